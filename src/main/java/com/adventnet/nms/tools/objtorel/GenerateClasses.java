/*
 * Generates the Java source of a relational class for each table entry in prepare.conf by filling
 * in a template file. generateRelationalClasses runs the loop that drives everything. On each
 * pass, clearAllVariables resets the shared fields, and getVariables reads one entry through a
 * single StreamTokenizer into those fields. The template is then tokenized again and walked token
 * by token. Placeholders and prepared-statement setter tokens are replaced by code built from the
 * key list, property names and type names. Output builds up in strBuf with brace depth kept in
 * tabs, a tab-separated conf line is kept in relconfBuf, and checkTamperError clears an entry that
 * lacks a statement or table name.
 */
package com.adventnet.nms.tools.objtorel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;
import java.util.StringTokenizer;
import java.util.Vector;

public class GenerateClasses{

	/**
	 * baseclass holds the second class argument, or "yes" once the entry marks its table with
	 * BASE. The extends and super handling in the template walk branch on that value.
	 */
	String baseclass, tablename, packname;
	/**
	 * These three lists are read by position. GETMETHOD walks getmethod and looks up primarykey at
	 * the same index, while SETMETHOD walks primarykey and looks up setmethod at the same index,
	 * so entry j of each must describe the same key.
	 */
	Vector primarykey= new Vector(), getmethod= new Vector(), setmethod= new Vector();
	String getstmt="", addstmt="", updatestmt="", deletestmt="";
	/**
	 * flag stays true until a generated delete setter has declared the local Properties p. The
	 * loop resets it before each entry, so the declaration is written once per class.
	 */
	boolean flag = true, ownerNamePresent = false;
	/**
	 * propertyname keeps each column name with its surrounding quote marks, as the tokenizer
	 * returns it. propertytype holds the type word at the same position, so every lookup wraps a
	 * bare key in quotes first.
	 */
	Vector propertyname = new Vector(),  propertytype = new Vector();
	StringTokenizer tok; String tokVal; 
	StreamTokenizer getVarTok;
	StringBuffer strBuf = new StringBuffer();
	/**
	 * tabs is the current brace depth of the generated source and drives doIntendation. index is
	 * scratch space for property lookups. br is the prepare.conf reader, which getVariables closes
	 * at end of file.
	 */
	String relconfBuf = null; int tabs = 0, index = 0; BufferedReader br=null;
	private String lineSep=System.getProperty("line.separator"); 

	/** 
	* Populates the attributes Table Name, Package Name, Primary Key, 
	* get,set methods, get,add,update,delete statements from prepare.conf
	* and builds the relational class source from the template.
	* @param moduleName name of the module used when none can be derived from the class names
	* @param protectedName not used
	* @param destFileLocation directory containing prepare.conf
	* @param argsTableName not used
	* @param templateFileLocation location of the template file
	* @param propertyName property names referred to by indexes
	* @param indexes indexes into propertyName of the primary key parameters
	* @param baseClass class names; the second one is taken as the base class
	 */
	 public void generateRelationalClasses(String moduleName, String protectedName, String destFileLocation, String argsTableName, String templateFileLocation,  String[] propertyName, int[] indexes, String[] baseClass) {

		try {
		// Any existing Testrelationalclasses.conf in the destination is deleted before generation
		// starts.
		File file = new File( destFileLocation+File.separator+"Testrelationalclasses.conf");
			if (file.exists())
			file.delete();

		br= new BufferedReader(new FileReader(destFileLocation+File.separator+"prepare.conf"));
		// One tokenizer serves the whole file, so each getVariables call resumes right after the
		// previous entry.
		getVarTok = new StreamTokenizer(br);
        	initializeTokens(getVarTok);
		// The non-null seed makes the loop run at least once. When getVariables returns null at
		// end of file, that last pass still walks the template before the loop stops.
		String nextString = "notnull";
		int i=0;

		while (nextString!=null) {

		// flag is reset here because clearAllVariables leaves it alone.
		clearAllVariables(); flag = true;
		nextString= getVariables( destFileLocation, moduleName, baseClass);
		// The template is re-read on every pass because a StringTokenizer can be walked only once.
		// Delimiters come back as tokens, so the branches below see spaces, tabs and newlines too.
		tok = createStringTokenizer(templateFileLocation);
			while(tok.hasMoreElements())
			{
				tokVal = tok.nextToken(); i=0;
				// Template spacing is dropped. Output spacing comes from the trailing space that
				// modify and the default branch append, and indentation is rebuilt after each
				// newline from tabs.
				if(tokVal.equals("\t") || tokVal.equals(" ") )
				continue;
				else
				if(tokVal.equals("\n")){
				strBuf.append(lineSep); 
				doIntendation();
				}
				else{
				// PACKAGE is substituted without appending, so the changed token falls through the
				// checks below and is appended by whichever branch matches it.
				if(tokVal.indexOf("PACKAGE")!=-1)
				tokVal = modify(tokVal,"PACKAGE",packname);
				if(tokVal.indexOf("TABLENAME")!=-1)
				strBuf.append(modify(tokVal,"TABLENAME",tablename));
				else
				if(tokVal.indexOf("extends")!=-1 && !(baseclass.equals("yes")))
				{
				// Adding the Super class
				tokVal=tok.nextToken();
				tokVal=tok.nextToken();
				strBuf.append(" extends Relational" + baseclass.substring(baseclass.lastIndexOf('.')+1));
				}
				else
				if(tokVal.indexOf("super.") != -1 && (tokVal.indexOf("super.init") == -1) && baseclass.equals("yes"))
				{
				if(tokVal.startsWith("=")) // SuperClass variable
				strBuf.append("= new Vector();");
				else
				if(tokVal.startsWith("super.getCustom")) //SuperClass method getCustomData
				strBuf.append(" new Vector();");
				else //SuperClass method
				strBuf.append("return;");
				}
				else
				if(tokVal.indexOf("GETMETHOD")!=-1)
				for(int j=0;j<getmethod.size(); j++)
				{
				// The key's quoted name must be in propertyname. Otherwise index is -1, elementAt
				// throws, and the outer catch ends the whole run.
				index = propertyname.indexOf("\""+primarykey.elementAt(j).toString()+"\"");
				if (propertytype.elementAt(index).equals("VARCHAR") )
				{
				if (flag) {
				strBuf.append("Properties p = obj.getProperties();"+lineSep);
				flag = false;
				}
				strBuf.append("preparedStatementForDelete.setString");
				// For key id with getter getId at j=0, this emits
				// preparedStatementForDelete.setString(1,db2str(obj.getId()));. VARCHAR keys go
				// through the getter, while the other types below read the key from p.
				strBuf.append("("+(j+1)+",db2str(obj."+getmethod.elementAt(j).toString()+"()));"+lineSep);
				}
				else
				if (propertytype.elementAt(index).equals("BOOLEAN") )
				{
				if (flag) {
				strBuf.append("Properties p = obj.getProperties();"+lineSep);
				flag = false;
				}
				strBuf.append("preparedStatementForDelete.setString");
				// BOOLEAN keys are bound as strings taken from the object's properties rather than
				// through the getter.
				strBuf.append("("+(j+1)+",db2str(p.getProperty(\""+primarykey.elementAt(j).toString()+"\")));"+lineSep);
				}
				else
				if (propertytype.elementAt(index).equals("LONG") )
				{
				if (flag) {
				strBuf.append("Properties p = obj.getProperties();"+lineSep);
				flag = false;
				}
				strBuf.append("preparedStatementForDelete.setLong");
				strBuf.append("("+(j+1)+",Long.parseLong(p.getProperty(\""+primarykey.elementAt(j).toString()+"\")));"+lineSep);
			
				}
		
				else
				if (propertytype.elementAt(index).equals("DOUBLE") )
				{
				if (flag) {
				strBuf.append("Properties p = obj.getProperties();"+lineSep);
				flag = false; }
				doIntendation();
				strBuf.append("preparedStatementForDelete.setDouble");
				strBuf.append("("+(j+1)+",Double.parseDouble(p.getProperty(\""+primarykey.elementAt(j).toString()+"\")));"+lineSep);
			
				}
				else
				if (propertytype.elementAt(index).equals("DECIMAL") )
				{
				if (flag) {
				strBuf.append("Properties p = obj.getProperties();"+lineSep);
				flag = false; }
				doIntendation();
				strBuf.append("preparedStatementForDelete.setDouble");
				strBuf.append("("+(j+1)+",Double.parseDouble(p.getProperty(\""+primarykey.elementAt(j).toString()+"\")));"+lineSep);
			
				}
				else
				if (propertytype.elementAt(index).equals("NUMBER") )
				{
				if (flag) {
				strBuf.append("Properties p = obj.getProperties();"+lineSep);
				flag = false; }
				doIntendation();
				strBuf.append("preparedStatementForDelete.setInt");
				strBuf.append("("+(j+1)+",Integer.parseInt(p.getProperty(\""+primarykey.elementAt(j).toString()+"\")));"+lineSep);
			
				}
				else
				if (propertytype.elementAt(index).equals("DATED") )
				{
				if (flag) {
				strBuf.append("Properties p=obj.getProperties();"+lineSep);
				flag = false; }
				doIntendation();
				strBuf.append("preparedStatementForDelete.setDate");
				strBuf.append("("+(j+1)+",java.sql.Date.valueOf(p.getProperty(\""+primarykey.elementAt(j).toString()+"\")));"+lineSep);
			
				}
				else
				if (propertytype.elementAt(index).equals("DATET") )
				{
				if (flag) {
				strBuf.append("Properties p=obj.getProperties();"+lineSep);
				flag = false; }
				doIntendation();
				strBuf.append("preparedStatementForDelete.setTime");
				strBuf.append("("+(j+1)+",java.sql.Time.valueOf(p.getProperty(\""+primarykey.elementAt(j).toString()+"\")));"+lineSep);
				}
				else
				if (propertytype.elementAt(index).equals("DATETIME") )
				{
				if (flag) {
				strBuf.append("Properties p=obj.getProperties();"+lineSep);
				flag = false; }
				doIntendation();
				strBuf.append("preparedStatementForDelete.setTimestamp");
				strBuf.append("("+(j+1)+",java.sql.Timestamp.valueOf(p.getProperty(\""+primarykey.elementAt(j).toString()+"\")));"+lineSep);
				}
				
				// A type outside the listed words emits no setter for that key, but the parameter
				// numbers of later keys still follow j+1.
				doIntendation();
				}
				else
				if(tokVal.indexOf("SETMETHOD")!=-1)
				{
				String modifiedVal = tokVal;
				for(int j=0;j<primarykey.size();j++){
				// Each pass starts again from the untouched template token, so SETMETHOD and
				// PRIMARYKEY are replaced fresh for each key.
				modifiedVal = modify(tokVal, "SETMETHOD", setmethod.elementAt(j).toString());
				if(modifiedVal.indexOf("PRIMARYKEY")!=-1) 
				{
				modifiedVal = modify(modifiedVal,"PRIMARYKEY","\""+primarykey.elementAt(j).toString()+"\"");
				strBuf.append(modifiedVal); 
				index = propertyname.indexOf("\""+primarykey.elementAt(j).toString()+"\"");
				String modifyType = propertytype.elementAt(index).toString();
				if (modifyType.equalsIgnoreCase("NUMBER"))
				{
				// The conversion wraps the last p.getProperty call in the buffer. Because modify
				// leaves a trailing space, a token ending in "));" has ") ;" plus that space as
				// its last three characters. The ")" inserted at length-3 therefore closes the
				// wrapper just before the call's closing parenthesis, giving Integer.parseInt(
				// p.getProperty("id"))).
				int pos = strBuf.toString().lastIndexOf("p.getProperty");
				strBuf.insert(pos,"Integer.parseInt( ");
				strBuf.insert(strBuf.length()-3,")");
				}
				
				if (modifyType.equalsIgnoreCase("BOOLEAN"))
				{
				int pos = strBuf.toString().lastIndexOf("p.getProperty");
				strBuf.insert(pos,"\"true\".equalsIgnoreCase(");
				strBuf.insert(strBuf.length()-3,")");
				}
				
				if (modifyType.equalsIgnoreCase("LONG"))
				{
				int pos = strBuf.toString().lastIndexOf("p.getProperty");
				strBuf.insert(pos,"Long.parseLong( ");
				strBuf.insert(strBuf.length()-3,")");
				}
				
				if (modifyType.equalsIgnoreCase("DOUBLE"))
				{
				int pos = strBuf.toString().lastIndexOf("p.getProperty");
				strBuf.insert(pos,"Double.parseDouble( ");
				strBuf.insert(strBuf.length()-3,")");
				}
				
				if (modifyType.equalsIgnoreCase("DECIMAL"))
				{
				int pos = strBuf.toString().lastIndexOf("p.getProperty");
				strBuf.insert(pos,"Double.parseDouble( ");
				strBuf.insert(strBuf.length()-3,")");
				}
				
				if (modifyType.equalsIgnoreCase("DATED"))
				{
				int pos = strBuf.toString().lastIndexOf("p.getProperty");
				strBuf.insert(pos,"java.sql.Date.valueOf( ");
				strBuf.insert(strBuf.length()-3,")");
				}
				
				if (modifyType.equalsIgnoreCase("DATET"))
				{
				int pos = strBuf.toString().lastIndexOf("p.getProperty");
				strBuf.insert(pos,"java.sql.Time.valueOf( ");
				strBuf.insert(strBuf.length()-3,")");
				}
				
				if (modifyType.equalsIgnoreCase("DATETIME"))
				{
				int pos = strBuf.toString().lastIndexOf("p.getProperty");
				strBuf.insert(pos,"java.sql.Timestamp.valueOf( ");
				strBuf.insert(strBuf.length()-3,")");
				}
				
				}
				// The line break and indentation are written for each key, even when the token had
				// no PRIMARYKEY and nothing else was appended.
				strBuf.append(lineSep); doIntendation();
				}
				}
				else
				if(tokVal.indexOf("PRIMARYKEY")!=-1)
				{
				if(i!=0) 
				{
				for(int j=0;j<primarykey.size();j++){
				strBuf.append(modify(tokVal,"PRIMARYKEY","\""+primarykey.elementAt(j).toString()+"\""));
				}		
				}
				else {
				// The key names are joined with ||, leaving out ownerName. For keys [name,
				// ownerName, id], ownerName is removed from index 1, and the token is emitted once
				// for "name" and once for "id" with || between them. ownerName is then put back at
				// index 1, so the positional GETMETHOD and SETMETHOD lookups keep their order.
				int ownerNameIndex = 0; // ownerName is left out of the concatenated key
				if (primarykey.contains("ownerName")) {
					ownerNamePresent = true;
					ownerNameIndex = primarykey.indexOf("ownerName");
					primarykey.remove("ownerName");
					}
				for (int j = 0; j< primarykey.size(); j++) {
				String tmpPk = "\""+primarykey.elementAt(j).toString()+"\"";
				strBuf.append(modify(tokVal,"PRIMARYKEY",tmpPk));
				strBuf.append("||");
				}
				if (ownerNamePresent) {
					primarykey.insertElementAt("ownerName", ownerNameIndex);
					ownerNamePresent = false;
				}
				// The two template tokens after the key expression are consumed without output,
				// and the ")" appended below takes their place.
				tokVal=tok.nextToken();
				tokVal=tok.nextToken();
				// This drops the final ||. It needs at least one key other than ownerName; with
				// none, the two characters removed would come from earlier output.
				strBuf.setLength(strBuf.length() -2);
				strBuf.append(")");			
                                }
				}
				else
				if(tokVal.indexOf("GETSTATEMENT")!=-1)
				strBuf.append(modify(tokVal,"GETSTATEMENT",getstmt));
				else
				if(tokVal.indexOf("ADDSTATEMENT")!=-1)
				strBuf.append(modify(tokVal,"ADDSTATEMENT",addstmt));
				else
				if(tokVal.indexOf("UPDATESTATEMENT")!=-1)
				strBuf.append(modify(tokVal,"UPDATESTATEMENT",updatestmt));
				else
				if(tokVal.indexOf("DELETESTATEMENT")!=-1)
				strBuf.append(modify(tokVal,"DELETESTATEMENT",deletestmt));
				else if(tokVal.indexOf("fillProperties")!=-1)
				{
				strBuf.append(tokVal+" ");
	            			i=1;
				}
				else
				if(tokVal.indexOf("preparedStatementForGet.set")!=-1)
				{
				for(int j=0;j<primarykey.size();j++){
				// Types here come from the caller's propertyName array, using indexes[j], while
				// the count comes from primarykey. Each binding reads args[j] into parameter j+1,
				// so for j=1 with type LONG the line is
				// preparedStatementForGet.setLong(2,Long.parseLong(args[1]));.
				index = propertyname.indexOf("\""+propertyName[indexes[j]]+"\"");
				String stmt;
				if (propertytype.elementAt(index).equals("NUMBER") )
				{
				stmt = "preparedStatementForGet.setInt("+(j+1)+",Integer.parseInt(args["+j+"]));";
				}
				else
				if (propertytype.elementAt(index).equals("DOUBLE") )
				{
				stmt = "preparedStatementForGet.setDouble("+(j+1)+",Double.parseDouble(args["+j+"]));";
				}
				else
				if (propertytype.elementAt(index).equals("DECIMAL") )
				{
				stmt = "preparedStatementForGet.setDouble("+(j+1)+",Double.parseDouble(args["+j+"]));";
				}
				else
				if (propertytype.elementAt(index).equals("BOOLEAN") )
				{
				stmt = "preparedStatementForGet.setString("+(j+1)+",args["+j+"]);";
				}
				else
				if (propertytype.elementAt(index).equals("LONG") )
				{
				stmt = "preparedStatementForGet.setLong("+(j+1)+",Long.parseLong(args["+j+"]));";
				}
				else
				if (propertytype.elementAt(index).equals("DATED") )
				{
				stmt = "preparedStatementForGet.setDate("+(j+1)+",java.sql.Date.valueOf(args["+j+"]));";
				}

				else
				if (propertytype.elementAt(index).equals("DATET") )
				{
				stmt = "preparedStatementForGet.setTime("+(j+1)+",java.sql.Time.valueOf(args["+j+"]));";
				}
				else
				if (propertytype.elementAt(index).equals("DATETIME") )
				{
				stmt = "preparedStatementForGet.setTimestamp("+(j+1)+",java.sql.Timestamp.valueOf(args["+j+"]));";
				}
				else
				{
				//All other types take the template statement with its indexes renumbered
				stmt = modify(tokVal, "0",j+"");
				stmt = modify(stmt, "1",(j+1)+""); 
				}
				strBuf.append(stmt+lineSep);
				doIntendation();
				}
				}
				else if (tokVal.indexOf("preparedStatementForAdd.set")!=-1)
				{ 
				// Every column is bound, in propertyname order, as parameter j+1. The stored name
				// already carries its quotes, so it lands in the generated code as a string
				// literal, for example p.getProperty("name").
				for (int j = 0; j < propertyname.size(); j++) {
				if(propertytype.elementAt(j).equals("VARCHAR") )
				{
				strBuf.append("preparedStatementForAdd.setString");
				strBuf.append("("+(j+1)+",db2str(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("BOOLEAN") )
				{
				strBuf.append("preparedStatementForAdd.setString");
				strBuf.append("("+(j+1)+",db2str(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("LONG") )
				{
				strBuf.append("preparedStatementForAdd.setLong");
				strBuf.append("("+(j+1)+",Long.parseLong(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DOUBLE") )
				{
				strBuf.append("preparedStatementForAdd.setDouble");
				strBuf.append("("+(j+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DECIMAL") )
				{
				strBuf.append("preparedStatementForAdd.setDouble");
				strBuf.append("("+(j+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DATED") )
				{
				strBuf.append("preparedStatementForAdd.setDate");
				strBuf.append("("+(j+1)+",java.sql.Date.valueOf(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DATET") )
				{
				strBuf.append("preparedStatementForAdd.setTime");
				strBuf.append("("+(j+1)+",java.sql.Time.valueOf(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DATETIME") )
				{
				strBuf.append("preparedStatementForAdd.setTimestamp");
				strBuf.append("("+(j+1)+",java.sql.Timestamp.valueOf(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("NUMBER") )
				{
				strBuf.append("preparedStatementForAdd.setInt");
				strBuf.append("("+(j+1)+",Integer.parseInt(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}

				}
				// One template token after the add setter line is consumed and dropped.
				tokVal = tok.nextToken();
				}
				else
				if(tokVal.indexOf("preparedStatementForUpdate.set")!=-1)
				{ 
				// pkNum counts the key columns passed so far. Non-key columns are numbered
				// j-pkNum+1, which packs them from 1 upward. For columns [a key, b, c, d key], b
				// gets 1 and c gets 2.
				int pkNum = 0;
				for (int j = 0; j < propertyname.size(); j++) 
				{
				String pVal = propertyname.elementAt(j).toString();
				// The quotes are stripped so the name can be compared with the bare names in
				// primarykey.
				pVal = pVal.substring(1,pVal.length()-1);
				if (primarykey.contains(pVal)) 
				{
				pkNum = pkNum + 1;
				}
				else
				if(propertytype.elementAt(j).equals("VARCHAR") )
				{
	
				strBuf.append("preparedStatementForUpdate.setString");
				strBuf.append("("+(j-pkNum+1)+",db2str(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DOUBLE") )
				{
				strBuf.append("preparedStatementForUpdate.setDouble");
				strBuf.append("("+(j-pkNum+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DECIMAL") )
				{
				strBuf.append("preparedStatementForUpdate.setDouble");
				strBuf.append("("+(j-pkNum+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DATED") )
				{
				strBuf.append("preparedStatementForUpdate.setDate");
				strBuf.append("("+(j-pkNum+1)+",java.sql.Date.valueOf(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DATET") )
				{
				strBuf.append("preparedStatementForUpdate.setTime");
				strBuf.append("("+(j-pkNum+1)+",java.sql.Time.valueOf(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("DATETIME") )
				{
				strBuf.append("preparedStatementForUpdate.setTimestamp");
				strBuf.append("("+(j-pkNum+1)+",java.sql.Timestamp.valueOf(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("BOOLEAN") )
				{
				strBuf.append("preparedStatementForUpdate.setString");
				strBuf.append("("+(j-pkNum+1)+",db2str(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("LONG") )
				{
				strBuf.append("preparedStatementForUpdate.setLong");
				strBuf.append("("+(j-pkNum+1)+",Long.parseLong(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if(propertytype.elementAt(j).equals("NUMBER") )
				{
				strBuf.append("preparedStatementForUpdate.setInt");
				strBuf.append("("+(j-pkNum+1)+",Integer.parseInt(p.getProperty("+propertyname.elementAt(j)+")));"+lineSep+lineSep);
				doIntendation();
				}
				}
				// Keys are bound after all non-key columns, in primarykey order, starting at
				// propertyname.size()-pkNum+1. In the four-column example, the keys a and d get
				// parameters 3 and 4.
				for(int j=0;j<primarykey.size();j++){
				index = propertyname.indexOf("\""+primarykey.elementAt(j).toString()+"\"");
				String modifyType = propertytype.elementAt(index).toString();
				if ( modifyType.equalsIgnoreCase("VARCHAR") )
				{
				strBuf.append("preparedStatementForUpdate.setString");
				strBuf.append("("+(propertyname.size()-pkNum+j+1)+",db2str(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if (modifyType.equalsIgnoreCase("DOUBLE") )
				{
				strBuf.append("preparedStatementForUpdate.setDouble");
				strBuf.append("("+(propertyname.size()-pkNum+j+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if (modifyType.equalsIgnoreCase("DECIMAL") )
				{
				strBuf.append("preparedStatementForUpdate.setDouble");
				strBuf.append("("+(propertyname.size()-pkNum+j+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if (modifyType.equalsIgnoreCase("DATED") )
				{
				strBuf.append("preparedStatementForUpdate.setDate");
				strBuf.append("("+(propertyname.size()-pkNum+j+1)+",java.sql.Date.valueOf(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if (modifyType.equalsIgnoreCase("DATET") )
				{
				strBuf.append("preparedStatementForUpdate.setTime");
				strBuf.append("("+(propertyname.size()-pkNum+j+1)+",java.sql.Time.valueOf(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if (modifyType.equalsIgnoreCase("DATETIME") )
				{
				strBuf.append("preparedStatementForUpdate.setTimestamp");
				strBuf.append("("+(propertyname.size()-pkNum+j+1)+",java.sql.Timestamp.valueOf(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
				doIntendation();
				}
				else
				if (modifyType.equalsIgnoreCase("BOOLEAN") )
				{
				strBuf.append("preparedStatementForUpdate.setString");
				strBuf.append("("+(propertyname.size()-pkNum+j+1)+",db2str(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
				doIntendation();				
				}
				else
				if (modifyType.equalsIgnoreCase("LONG") )
				{
				strBuf.append("preparedStatementForUpdate.setLong");
				strBuf.append("("+(propertyname.size()-pkNum+j+1)+",Long.parseLong(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
				doIntendation();				
				}
				else
				if (modifyType.equalsIgnoreCase("NUMBER") )
				{
				strBuf.append("preparedStatementForUpdate.setInt");
				strBuf.append("("+(propertyname.size()-pkNum+j+1)+",Integer.parseInt(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
				doIntendation();				
				}
				

				}					tokVal = tok.nextToken();}
				else
				if(tokVal.equals("{"))
				{
				// An opening brace raises the depth, so lines after the next newline get one more
				// tab.
				tabs++;
				String temp=tokVal;
				strBuf.append(temp.substring(0,temp.indexOf('{')) );
				strBuf.append('{'); 
				doIntendation();
				strBuf.append(temp.substring(temp.indexOf('{')+1));
				}
				else
				if(tokVal.equals("}"))
				{
				// The depth is lowered, and the last character is cut before the brace is written.
				// After a newline at depth 2, that removes one of the two indentation tabs, so the
				// brace sits one level out.
				tabs--;
				strBuf.setLength(strBuf.length()-1);
				strBuf.append(tokVal);
				}
				else 	strBuf.append(tokVal+" ");
				}
			}			
		// Both outcomes go on to the next entry. A failed check has already printed the fields
		// read and cleared them, including strBuf.
		if (checkTamperError()) continue;

		}
		
		} catch (Exception e){ e.printStackTrace();
		// Any exception, such as a missing prepare.conf, a missing template, a failed property
		// lookup or a malformed number in a type's parse call, ends the whole run after printing.
		// Entries not yet reached are not generated.
		System.out.println("Error has occurred : " +e.getMessage());
		}
	}

		
/** 
*	Initializes the tokenizer used for reading prepare.conf: digits become ordinary
*	characters and the ranges 33-64, 91-96 and 123-127 become word characters.
*/

private void initializeTokens(StreamTokenizer getVarTok) {

        // Digits lose numeric parsing and then become word characters along with most punctuation
        // in the three ranges. The quote mark, code 34, becomes a word character too, so a quoted
        // column name such as "name" comes back as a word with its quotes. Braces in 123-127 are
        // words as well, so { and } must be set off by whitespace to arrive as separate tokens.
        getVarTok.ordinaryChars(48, 57);
	   	getVarTok.wordChars(33, 64);
		    	getVarTok.wordChars(91,96);
		        getVarTok.wordChars(123,127);
	}



/** 
*	Reads the next table entry from prepare.conf and fills in the table name, package name,
*	primary keys, get and set methods, property names and types and the
*	get, add, update and delete statements. baseclass is set to yes when the table
*	name is followed by BASE.
*	@return the token that ended the entry, or null at the end of the file
*/

	private String getVariables(String destFileLocation, String moduleName, String[] classStr) throws Exception {

		String nextString2 = null, nextString1 = null;
		// Tokens are read two at a time until end of file or a closing brace. A key, method,
		// column or BASE line therefore has to be a pair.
		while (getVarTok.ttype != StreamTokenizer.TT_EOF) {        	
		getVarTok.nextToken();
		nextString1 = getVarTok.sval; 
		getVarTok.nextToken();
		nextString2 = getVarTok.sval; 
			// A second token of { opens a block. A first token without a dot names a statement
			// block read by getString. A dotted one is the fully qualified table class, and the
			// checks below still run for the same pair.
			if(nextString2!=null && nextString2.equals("{")) 
			if (nextString1.indexOf('.')<0) 
			getString(nextString1);
			else { 
			// This requires classStr to hold at least two entries.
			baseclass = classStr[1];
			tablename = nextString1.substring( nextString1.lastIndexOf('.')+1);
			packname = nextString1.substring( 0,nextString1.lastIndexOf('.')); 
			String tempModuleName = moduleName;
			// moduleName is cleared, so the module is always derived from the class names by
			// getModuleName. The caller's value is used only when that result is blank.
			moduleName = null;
			if (moduleName == null) {
				moduleName = getModuleName(nextString1, classStr);
				if (moduleName.trim().length() == 0)
					moduleName = tempModuleName;
			}
			appendEntry(destFileLocation,packname,tablename,moduleName);
			}
							
			// For a pair such as PrimaryKey id, the value stored is the second token, still held
			// in getVarTok.sval.
			if(nextString1.equals("PrimaryKey"))
				primarykey.addElement(getVarTok.sval); 
			else 
			if(nextString1.equals("GetMethod"))
				getmethod.addElement(getVarTok.sval);	
			else 
			if(nextString1.equals("SetMethod"))
				setmethod.addElement(getVarTok.sval);	
			else if(nextString1.startsWith("\"") && !(getVarTok.sval.equals("=")))
			{
				// A quoted first token followed by anything other than = is a column. For "name"
				// VARCHAR, the name is kept with its quotes and VARCHAR is recorded as its type.
				propertyname.addElement(nextString1);
				propertytype.addElement(getVarTok.sval);

			}
			else
			if(nextString1.equals("}")) 
			{ 	getVarTok.pushBack(); nextString2 = getVarTok.sval; break; }
			else
			if(nextString1.equals(tablename) && getVarTok.sval.equalsIgnoreCase("BASE"))
				baseclass ="yes";
			else 
		continue;

  		}

		// The reader is closed once the file runs out.
		if (getVarTok.ttype == StreamTokenizer.TT_EOF)
		br.close();
		// The value is null once the tokenizer has reached end of file, which stops the caller's
		// loop.
		return nextString2;
  	}

/**
*  Reads the tokens up to the closing } and stores them as the Get, Add, Update or
*  Delete statement named by nextString1
*/
	private void getString(String nextString1) throws IOException {
	String nextString2 = ""; getVarTok.nextToken();
		
	// Tokens are joined, each with a leading space, up to the closing brace. A body without a
	// closing brace makes sval null at end of file and throws.
	while(!(getVarTok.sval.equals("}"))) 
	{
	// Tokens starting with +" or +R begin a new line indented by two tabs. For example, "SELECT"
	// followed by +"FROM" becomes ' "SELECT"', a line break and two tabs, then ' +"FROM"'.
	if(getVarTok.sval.startsWith("+\"") || getVarTok.sval.startsWith("+R"))
	nextString2+=lineSep+"\t\t";

	nextString2 += " "+getVarTok.sval;getVarTok.nextToken();
	}
	// A block named anything other than Get, Add, Update or Delete is read and thrown away.
	if(nextString1.equals("Get"))  	{ getstmt = nextString2; }
	if(nextString1.equals("Add"))	{ addstmt = nextString2;}
	if(nextString1.equals("Update")){ updatestmt = nextString2;}
	if(nextString1.equals("Delete")){ deletestmt = nextString2;}
	}
  
/** Builds the relational classes.conf entry for the table */ 		
  private void appendEntry(String destFileLocation,String packname,String tablename,String moduleName) {
   			
		relconfBuf = new String();
		// For package com.x, table Foo and module topodb, the line is com.x.Foo, topodb,
		// RelationalFoo and Foo, separated by tabs and ending in the line separator.
		relconfBuf = packname+"."+tablename+"\t"+moduleName+"\t"+"Relational"+tablename+"\t"+tablename+ lineSep;
				      
	} 
       

/** Creates a new StringTokenizer over the template file that returns the line separator, tab and space as tokens too; null if the file does not exist */  
	private StringTokenizer createStringTokenizer(String templateFileLocation) throws Exception {
		
		File newFile = new File(templateFileLocation); 
		StringTokenizer tok = null;
		if (!newFile.exists()) {
			System.out.println("Template File not Found");
			return tok;
		}		
		FileReader fr = new FileReader(templateFileLocation); 
		// The array is sized from the file length and filled by a single read call.
		char[] characters = new char[(int)newFile.length()];
		fr.read(characters);
		fr.close();
		// Passing true returns the delimiters as tokens, which lets the template walk rebuild line
		// breaks and skip spacing.
		tok = new StringTokenizer( new String(characters), lineSep + "\t ",true); 
		return tok;
	}



/**
*  This method clears all variables after a parse error
*  @param primarykey resets content of vector primarykey
*  @param getmethod resets content of vector getmethodnames
*  @param setmethod resets content of vector setmethodnames
*  @param getstmt content of getstmt is set to empty string
*  @param addstmt content of addstmt is set to empty string
*  @param updatestmt content of updatestmt is set to empty string
*  @param deletestmt content of deletestmt is set to empty string
*  @param tablename content of tablename is set to empty string
*  @param packname content of packname is set to empty string
*  @param propertyname content of propertyname vector is removed
*  @param propertytype content of propertytype vector is removed
*  @param strBuf content of StringBuffer strBuf stored in memory is removed
*  @param tabs content of tabs is set to 0
*
*/
	private void clearAllVariables()
	{
			// relconfBuf and flag are left alone. The lists that hold keys and methods are
			// replaced with new Vectors, while the two property lists are emptied in place.
			packname = ""; baseclass = "";
			tablename = ""; primarykey = new Vector(); 
			getmethod = new Vector(); setmethod = new Vector(); 
			getstmt = ""; addstmt = ""; updatestmt = ""; deletestmt = "";
			propertyname.removeAllElements(); propertytype.removeAllElements();
			strBuf=new StringBuffer();tabs = 0; 
	}
		
/** Reports the variables read and clears them if any statement or the table name is missing */
	private boolean checkTamperError()
	{
			// The entry passes only when all four statements and the table name are non-empty.
			if ((!(getstmt.equals(""))) && (!(addstmt.equals(""))) && (!(updatestmt.equals(""))) && (!(deletestmt.equals(""))) && (!(tablename.equals(""))) && (getmethod!=null) && (setmethod!=null)) {
			return false;
			}
		StringBuffer errorStr = new StringBuffer();
		errorStr.append("Parse Error::\tImproper handling in ");
		errorStr.append("Configuration File(s).\nVariables Read as below");
		errorStr.append("\n\t\t\tGet statement :: "+getstmt);
		errorStr.append("\n\t\t\tAdd statement ::"+addstmt);
		errorStr.append("\n\t\t\tUpdate statement ::"+updatestmt);
		errorStr.append("\n\t\t\tDelete statement ::"+deletestmt);
		errorStr.append("\n\t\t\tGet method ::"+getmethod);
		errorStr.append("\n\t\t\tSet method ::"+setmethod);
		errorStr.append("\n\t\t\tPrimary Key ::"+primarykey);
		errorStr.append("\n\t\t\tTable Name ::"+tablename);
		errorStr.append("\n\t\t\tPackage Name ::"+packname);
		errorStr.append("\nClass \"Relational"+tablename+"\"");
		errorStr.append(" could not be generated");
		System.err.println(errorStr.toString());
		// Clearing here also empties strBuf, so getRelationalJava returns an empty string after a
		// rejected entry.
		clearAllVariables();
		return true;
	}
/** opens a file  with permissions set to overwrite and write information both in configuration file and java file*/
	private void writeToFile(String destFileLocation) throws IOException {

		String pathname = destFileLocation + File.separator;
		// The class file is named Relational plus the table name and replaces any existing file of
		// that name.
		File file = new File(pathname, "Relational"+tablename+".java");
			if(file.exists())
				file.delete();
	
		RandomAccessFile rfi = new RandomAccessFile(pathname + "Relational"+tablename+".java", "rw");
	 	// writeBytes keeps only the low eight bits of each char of the generated source.
	 	rfi.writeBytes(strBuf.toString());
		rfi.close();
		System.out.println("\n\nClass \"Relational"+tablename+"\" created ");
		// The conf line built by appendEntry goes to a file named after the table.
		rfi = new RandomAccessFile(pathname+ File.separator + tablename +"relationalclasses.conf", "rw");
	 	rfi.writeBytes(relconfBuf);
		rfi.close();
	}

	/**
	 * This returns the conf line of the most recent entry that reached appendEntry.
	 * clearAllVariables does not reset it.
	 */
	public String getRelClassConf(){
	return relconfBuf;
	}
	
	/**
	 * This returns the source built by the latest pass. Each pass and each failed check replace
	 * strBuf.
	 */
	public String getRelationalJava()
	{
	return strBuf.toString();
	}

/** Replaces the first occurrence of string in tokVal with str and appends a space;
returns "String not found" if string does not occur*/
	private String modify(String tokVal, String string, String str) {
		
		StringBuffer strBuf2 = new StringBuffer();
		int index = tokVal.indexOf(string);
		int length = string.length();
		if(index!=-1){		
		// Only the first occurrence is replaced and a space is added. For example,
		// modify("TABLENAME_X","TABLENAME","Foo") returns "Foo_X ". A missing match returns the
		// text "String not found" instead.
		strBuf2.append(tokVal.substring(0, index) +str+ tokVal.substring(index+length, tokVal.length())	);
		return strBuf2.toString()+" ";
		}
 
		else return "String not found";		

	}


/**
*  This method appends the current number of tabs to the generated source
*/
	private void doIntendation() {
	
		for (int temp=0; temp<tabs; temp++) strBuf.append("\t");	
	
	}
	/**
	 * Each class name is matched by prefix against the listed packages and the paired module word
	 * is taken. The break leaves only the inner loop, so a later class name that matches overrides
	 * an earlier one. For ["com.adventnet.nms.topodb.A", "com.adventnet.nms.event.B"] the result
	 * is eventdb, and the result is an empty string when nothing matches.
	 */
	private String getModuleName(String tableName, String[] classStr) throws Exception {
		String moduleNames[] = {"com.adventnet.nms.topodb", "com.adventnet.nms.map", "com.adventnet.nms.event", "com.adventnet.nms.alert", "com.adventnet.nms.poll", "com.adventnet.nms.provisioning.inventorydb"};
		String moduleVal[] = {"topodb", "mapdb", "eventdb", "alertdb", "polldb", "inventorydb"};
		String moduleName="";	
		for(int ind=0;ind<classStr.length;ind++) {
			for (int nmod=0;nmod<moduleNames.length;nmod++) {

			if (classStr[ind].startsWith(moduleNames[nmod])) {
				moduleName = moduleVal[nmod];
				break;
			}
			}
		}
		return moduleName;
	}
}

/*
 * Generates the Java source of a relational storage class for each class block in a prepare.conf
 * file by filling in a text template. generateRelationalClasses reads prepare.conf with a
 * StreamTokenizer that initializeTokens sets up. Each getVariables call fills the shared fields
 * for one block: table and package names, quoted column names with their SQL types, primary keys,
 * getter names and the Get, Add, Update and Delete SQL text. The template is then split into
 * tokens, and placeholder tokens are expanded from those fields into strBuf, with tabs tracking
 * brace depth for indentation. clearAllVariables must run before each block because all per-block
 * state lives in fields, and getRelationalJava and getRelClassConf return strBuf and relconfBuf as
 * they stand after the run.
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

public class GenerateUserRelClass {

    /**
     * baseclass holds "yes" when the block marks its table as BASE, which keeps the template's
     * extends clause and rewrites super. calls; otherwise it holds jarFiles[1] or is empty.
     * tablename is the last segment of the qualified class name and packname is everything before
     * it.
     */
    String baseclass,tablename,packname;



    /**
     * Key column names as read, without quotes; GETMETHOD and the update key bindings wrap them in
     * double quotes to find them in propertyname.
     */
    Vector primarykey = new Vector();

    /**
     * Getter names from GetMethod lines, paired by position with primarykey when GETMETHOD is
     * expanded.
     */
    Vector getmethod = new Vector();

    /**
     * Values of SetMethod lines; within this class they are read only when checkTamperError prints
     * its report.
     */
    Vector setmethod = new Vector();



    /**
     * The four statement strings are built by getString from the Get, Add, Update and Delete
     * blocks; an empty string means that block was not read for the current class.
     */
    String getstmt = "";

    String addstmt = "";

    String updatestmt = "";

    String deletestmt = "";

    /**
     * ownerNamePresent is true only while the PRIMARYKEY expansion has taken "ownerName" out of
     * primarykey.
     */
    boolean flag = true , ownerNamePresent = false;

    /**
     * Column names keep their surrounding double quotes as the tokenizer passes them; propertytype
     * holds the SQL type word at the same index, so the two vectors must stay parallel.
     */
    Vector propertyname = new Vector();

    Vector propertytype = new Vector();

    /**
     * tok splits the template and returns spaces, tabs and line separator characters as tokens, so
     * the layout can be rebuilt from them.
     */
    StringTokenizer tok;

    String tokVal;

    StreamTokenizer getVarTok;

    /**
     * strBuf accumulates the generated source for the current block; relconfBuf holds one
     * tab-separated configuration line.
     */
    StringBuffer strBuf = new StringBuffer();
    String relconfBuf = null;


    /**
     * tabs is the current brace depth used for indentation; index is scratch space for the latest
     * propertyname lookup.
     */
    int tabs = 0, index = 0;
    private String lineSep =
	    System.getProperty("line.separator");

    /**
     * Runs once per block of prepare.conf in moduleMapLoc: getVariables loads the block, the
     * template at templateLoc is expanded token by token into strBuf, and checkTamperError reports
     * blocks with missing parts. Any exception, such as a missing template or a key with no
     * matching property, ends the whole run and is printed.
     */
    public void generateRelationalClasses(String fileName, String outputDir,
                                     String moduleMapLoc, String databaseVersion,
                                     String templateLoc, String[]
                                     listOfStorageClassFiles,
                                     int[]  typeOfRel,
                                     String[] jarFiles) {
        try{
            // Removes any Testrelationalclasses.conf already present in the module map directory
            // before generation starts.
            File  toDelete = new File(moduleMapLoc+File.separator+"Testrelationalclasses.conf");
            if (toDelete.exists())
                toDelete.delete();
            String randvar = null ;
            BufferedReader br = new BufferedReader(new FileReader
                                                   (moduleMapLoc +
                    File.separator +
                                                    "prepare.conf"));
            getVarTok = new StreamTokenizer(br);
            initializeTokens(getVarTok);
            // randvar starts non-null so the first block is read; getVariables returns null at end
            // of file, which makes that pass the last one.
            randvar ="notnull";
            while(randvar != null){
                clearAllVariables();
                randvar = getVariables(moduleMapLoc,fileName,jarFiles);
                //read template to string buffer
                tok = createStringTokenizer(templateLoc);
                while(tok.hasMoreElements()){
                    int counter = 0;
                    tokVal = tok.nextToken();
                    // Spaces and tabs from the template are dropped; the spacing is rebuilt by
                    // appending a space after ordinary tokens and tabs after each newline.
                    if (tokVal.equals("\t") || tokVal.equals (" ")){
                        continue;
                    }
                    else if (tokVal.equals("\n")){
                        // A newline token becomes the platform line separator followed by one tab
                        // per open brace.
                        strBuf.append(lineSep);
                        doIntendation();
                        continue;
                    }
                    else if(tokVal.indexOf("PACKAGE") != -1) {
                        // The PACKAGE token is replaced without a continue, so it still passes
                        // through the checks below and normally ends up in the default append.
                        tokVal = modify(tokVal,"PACKAGE",packname);
                    }

                    if(tokVal.indexOf("TABLENAME") != -1){
                        tokVal = modify(tokVal,"TABLENAME",tablename);
                        strBuf.append(tokVal);
                        continue;
            }
                    // For a non-base table the extends clause is rewritten. The two tokens after
                    // "extends" are discarded; with a single space, those are the separator and
                    // the parent name. CommonRelationalObject is written in their place.
                    if (tokVal.indexOf("extends") !=- 1 && !baseclass.equals("yes") ){
                        tokVal = tok.nextToken();
                        tokVal = tok.nextToken();
                        strBuf.append("extends CommonRelationalObject");
                        continue;
                    }
                    // For a base table, each super. token other than super.init is replaced. A
                    // token starting with "=" becomes an assignment of a new Vector, a
                    // super.getCustom call becomes a new Vector expression, and anything else
                    // becomes a return.
                    if(tokVal.indexOf("super.")!=-1 &&  tokVal.indexOf("super.init") ==-1 && baseclass.equals("yes")){
                        if(tokVal.startsWith("="))
                            strBuf.append("= new Vector();");
                        else if(tokVal.startsWith("super.getCustom"))
                            strBuf.append(" new Vector();");
                        else strBuf.append("return;");
                        continue;
                    }
            // Emits one delete binding per GetMethod entry at position j+1, typed by the
            // primarykey entry at the same position, so keys and getters must be listed in the
            // same order with at least as many keys as getters. For example, key id of type NUMBER
            // with getter getId gives preparedStatementForDelete.setInt(1,obj.getId());. A key
            // that is not a quoted property makes index -1, and the elementAt call throws.
            if (tokVal.indexOf("GETMETHOD") !=-1){
            for (int j = 0 ; j < getmethod.size();j++){
            index = propertyname.indexOf("\""+primarykey.elementAt(j).toString()+"\"");
            if(propertytype.elementAt(index).equals("VARCHAR")){
                strBuf.append("preparedStatementForDelete.setString");
                        strBuf.append("(" + (j+1) + "," + "db2str(obj."+
                                      getmethod.elementAt(j).toString() + "()));" );
                strBuf.append(lineSep);
            }
            else if(propertytype.elementAt(index).equals("DECIMAL")){
                strBuf.append("preparedStatementForDelete.setFloat");
                strBuf.append("("+(j+1)+","+"obj."+getmethod.elementAt(j).toString() + "());");
                strBuf.append(lineSep);
            }else if(propertytype.elementAt(index).equals("NUMBER")){
                strBuf.append("preparedStatementForDelete.setInt");
                strBuf.append("("+(j+1)+","+"obj."+getmethod.elementAt(j).toString() + "());");
                strBuf.append(lineSep);
            }else if(propertytype.elementAt(index).equals("BOOLEAN")){
                strBuf.append("preparedStatementForDelete.setString");
                strBuf.append("("+(j+1)+","+"db2str(String.valueOf(obj."+
                                      getmethod.elementAt(j).toString() + "())));");
                strBuf.append(lineSep);
            }else if(propertytype.elementAt(index).equals("LONG")){
                strBuf.append("preparedStatementForDelete.setLong");
                strBuf.append("("+(j+1)+","+"obj."+getmethod.elementAt(j).toString() + "());");
                strBuf.append(lineSep);
            }else if(propertytype.elementAt(index).equals("DATED")){
                strBuf.append("preparedStatementForDelete.setDate");
                strBuf.append("("+(j+1)+","+"obj."+getmethod.elementAt(j).toString() + "());");
                strBuf.append(lineSep);
            }else if(propertytype.elementAt(index).equals("DATET")){
                strBuf.append("preparedStatementForDelete.setTime");
                strBuf.append("("+(j+1)+","+"obj."+getmethod.elementAt(j).toString() + "());");
                strBuf.append(lineSep);
            }else if(propertytype.elementAt(index).equals("DATETIME")){
                strBuf.append("preparedStatementForDelete.setTimestamp");
                strBuf.append("("+(j+1)+","+"obj."+getmethod.elementAt(j).toString() + "());");
                strBuf.append(lineSep);
            }
            // Indentation is added even when the type matched no branch, in which case no binding
            // is written for that key.
            doIntendation();
            }
                      continue;
            }
                    else if(tokVal.indexOf("SETMETHOD") != -1){
                        // Expands the line once per property: SETMETHOD becomes the setter built
                        // from the unquoted column name. The result is written only when the line
                        // also holds PRIMARYKEY, which is replaced by the quoted column name;
                        // otherwise only the newline and indentation are written.
                        String temp = tokVal;
                        for(int j=0; j < propertyname.size(); j++){
                            tokVal = modify(temp,"SETMETHOD",getSetterMethod(propertyname.elementAt(j).toString().
                                                                             substring(1,propertyname.elementAt(j).toString().length()- 1)));
                            if (tokVal.indexOf("PRIMARYKEY") != -1){
                                tokVal = modify(tokVal,"PRIMARYKEY",propertyname.elementAt(j).toString());
                                strBuf.append(tokVal);
                                // index equals j unless a column name repeats, since indexOf
                                // returns the first match.
                                index = propertyname.indexOf(propertyname.elementAt(j).toString());
				String type =propertytype.elementAt(index).toString();
				// Every type except VARCHAR wraps the last p.getProperty call in a parser. The
				// parser name goes in front of p.getProperty, and a closing parenthesis is
				// inserted three characters from the end, ahead of the ");" and the space that
				// modify appended. For example, setId(p.getProperty("id")); becomes
				// setId(Integer.parseInt( p.getProperty("id")));.
				if (type.equalsIgnoreCase("NUMBER")){
				    int tempindex = strBuf.toString().lastIndexOf("p.getProperty");
				    strBuf.insert(tempindex,"Integer.parseInt( ");
				    strBuf.insert(strBuf.length()-3,")");
				}
                                if (type.equalsIgnoreCase("BOOLEAN")){
                                    int tempindex = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(tempindex,"Boolean.parseBoolean( ");
                                    strBuf.insert(strBuf.length()-3,")");
                                }
                                if (type.equalsIgnoreCase("LONG")){
                                    int tempindex = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(tempindex,"Long.parseLong( ");
                                    strBuf.insert(strBuf.length()-3,")");
                                }
                                if (type.equalsIgnoreCase("DECIMAL")){
                                    int tempindex = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(tempindex,"Float.parseFloat( ");
                                    strBuf.insert(strBuf.length()-3,")");
                                }
                                if (type.equalsIgnoreCase("DATED")){
                                    int tempindex = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(tempindex,"java.sql.Date.valueOf( ");
                                    strBuf.insert(strBuf.length()-3,")");
                                }
                                if (type.equalsIgnoreCase("DATET")){
                                    int tempindex = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(tempindex,"java.sql.Time.valueOf( ");
                                    strBuf.insert(strBuf.length()-3,")");
                                }
                                if (type.equalsIgnoreCase("DATETIME")){
                                    int tempindex = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(tempindex,"java.sql.Timestamp.valueOf( ");
                                    strBuf.insert(strBuf.length()-3,")");
                                }

                            }
                            strBuf.append(lineSep);
                            doIntendation();
                        }
                        continue;
                    }

                    else if(tokVal.indexOf("PRIMARYKEY") != -1){
                        if (counter != 0){
                            for(int j=0;j<primarykey.size();j++){
                                strBuf.append(modify(tokVal,"PRIMARYKEY",
                                                "\""+primarykey.elementAt(j).toString()+"\""));
                            }
                              continue;
                        }
			// ownerName is taken out of primarykey while the condition is built, so it never
			// enters the joined expression. It is then put back at its old position because
			// GETMETHOD pairs keys with getters by position.
			int PKOwnerLoc=0;
			if (primarykey.contains("ownerName")){
        ownerNamePresent = true;
        PKOwnerLoc = primarykey.indexOf("ownerName");
			    primarykey.remove("ownerName");
        }

                        // Each remaining key adds the token with PRIMARYKEY replaced by the quoted
                        // name, followed by "||". Keys id and name give the id fragment, "||",
                        // then the name fragment and "||", with the trailing "||" cut below.
                        for(int j=0;j<primarykey.size();j++){
                            strBuf.append(modify(tokVal,"PRIMARYKEY",
                                            "\""+primarykey.elementAt(j).toString()+"\""));
                            strBuf.append("||");
                        }

                        if (ownerNamePresent){
                          primarykey.insertElementAt("ownerName",PKOwnerLoc);
                          ownerNamePresent = false;
                        }
                        // The next two template tokens are discarded, then the final "||" is
                        // removed and a closing parenthesis is written in its place.
                        tokVal = tok.nextToken();

                        tokVal = tok.nextToken();
                        strBuf.setLength(strBuf.length()-2);
                        strBuf.append(")");

                        continue;
                    }

                    else if(tokVal.indexOf("GETSTATEMENT") != -1){
                        // The collected SQL text replaces only the placeholder, so any text around
                        // it in the same token is kept.
                        tokVal = modify(tokVal,"GETSTATEMENT",getstmt);
                        strBuf.append(tokVal);
                        continue;
                    }

                    else if(tokVal.indexOf("ADDSTATEMENT") != -1){
                        tokVal = modify(tokVal,"ADDSTATEMENT",addstmt);
                        strBuf.append(tokVal);
                        continue;
                    }
                    else if(tokVal.indexOf("UPDATESTATEMENT") != -1){
                        tokVal = modify(tokVal,"UPDATESTATEMENT",updatestmt);
                        strBuf.append(tokVal);
                        continue;
                    }

                    else if(tokVal.indexOf("DELETESTATEMENT") != -1){
                        tokVal = modify(tokVal,"DELETESTATEMENT",deletestmt);
                        strBuf.append(tokVal);
                        continue;
                    }

                    else if(tokVal.indexOf("fillProperties") != -1){
                        strBuf.append(tokVal + " ");
                        continue;
                    }
                    else if(tokVal.indexOf("preparedStatementForGet.set") != -1){
                        // The generated get code binds every parameter as a string read from
                        // strTok at position index, whatever the column's type.
                        strBuf.append("preparedStatementForGet.setString(index,strTok.nextToken());");
                        continue;
                    }
                    else if(tokVal.indexOf("preparedStatementForAdd.set") != -1){
                        for (int i = 0; i < propertyname.size();i++){
                          String dbpropName = propertyname.elementAt(i).toString();
                          // Strips the surrounding quotes; the end index is taken from the trimmed
                          // length.
                          dbpropName = dbpropName.substring(1,dbpropName.trim().length()-1);
                           if(propertytype.elementAt(i).equals("VARCHAR")) {
                                strBuf.append("preparedStatementForAdd.setString");
                             strBuf.append("("+(i+1)+",db2str(obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"()));"+lineSep+
                                          lineSep);
                             doIntendation();
                           } else if(propertytype.elementAt(i).equals("DECIMAL")) {
                                strBuf.append("preparedStatementForAdd.setFloat");
                             strBuf.append("("+(i+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                           lineSep);
                             doIntendation();
                           } else if(propertytype.elementAt(i).equals("DATED")) {
                                strBuf.append("preparedStatementForAdd.setDate");
                             strBuf.append("("+(i+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                           lineSep);
                             doIntendation();
                           } else if(propertytype.elementAt(i).equals("DATET")) {
                                strBuf.append("preparedStatementForAdd.setTime");
                             strBuf.append("("+(i+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                           lineSep);
                             doIntendation();
                           } else if(propertytype.elementAt(i).equals("DATETIME")) {
                                strBuf.append("preparedStatementForAdd.setTimestamp");
                             strBuf.append("("+(i+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                     lineSep);
                             doIntendation();
                           } else if(propertytype.elementAt(i).equals("BOOLEAN")) {
                                strBuf.append("preparedStatementForAdd.setString");
                             strBuf.append("("+(i+1)+",db2str(String.valueOf(obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"())));"+lineSep+
                                                     lineSep);
                             doIntendation();
                           } else if(propertytype.elementAt(i).equals("LONG")) {
                                strBuf.append("preparedStatementForAdd.setLong");
                             strBuf.append("("+(i+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                     lineSep);
                             doIntendation();
                           } else if(propertytype.elementAt(i).equals("NUMBER")) {
                                strBuf.append("preparedStatementForAdd.setInt");
                             strBuf.append("("+(i+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                     lineSep);
                             doIntendation();
                           }

                        }
                        tokVal = tok.nextToken();

                        continue;
                    }
                    else if(tokVal.indexOf("preparedStatementForUpdate.set") != -1){

                        // primaryCount counts the key columns met so far, so non-key parameters
                        // are numbered without gaps. For properties id, name and status with key
                        // id, name gets 1 and status gets 2.
                        int primaryCount=0;
                        int i=0;
                        // non-key columns first; key columns are bound afterwards for the WHERE clause
                        for (i = 0; i < propertyname.size();i++){
                             String dbpropName = propertyname.elementAt(i).toString();
                          dbpropName = dbpropName.substring(1,dbpropName.trim().length()-1);
                           if (primarykey.indexOf(dbpropName)!=-1){
                               primaryCount++;
                               continue;
                           }

                           if (propertytype.elementAt(i).equals("VARCHAR")) {
                             strBuf.append("preparedStatementForUpdate.setString");
                             strBuf.append("("+(i-primaryCount+1)+",db2str(obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"()));"+lineSep+
                                                     lineSep);
                             doIntendation();
                             }

                           else if(propertytype.elementAt(i).equals("BOOLEAN")) {
                                strBuf.append("preparedStatementForUpdate.setString");
                             strBuf.append("("+(i-primaryCount+1)+",db2str(String.valueOf(obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"())));"+lineSep+
                                                     lineSep);
                             doIntendation();
                           }
                           else if(propertytype.elementAt(i).equals("LONG")) {
                                strBuf.append("preparedStatementForUpdate.setLong");
                             strBuf.append("("+(i-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                     lineSep);
                             doIntendation();
                           }
                           else if(propertytype.elementAt(i).equals("DECIMAL")) {
                                strBuf.append("preparedStatementForUpdate.setFloat");
                             strBuf.append("("+(i-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                     lineSep);
                             doIntendation();
                           }

			               else if(propertytype.elementAt(i).equals("DATED")) {
                                strBuf.append("preparedStatementForUpdate.setDate");
                             strBuf.append("("+(i-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                     lineSep);
                             doIntendation();
                           }
			                else if(propertytype.elementAt(i).equals("DATET")) {
                                strBuf.append("preparedStatementForUpdate.setTime");
                             strBuf.append("("+(i-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                     lineSep);
                             doIntendation();
                           }
			               else if(propertytype.elementAt(i).equals("DATETIME")) {
                                strBuf.append("preparedStatementForUpdate.setTimestamp");
                             strBuf.append("("+(i-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                     lineSep);
                             doIntendation();
                           }
                           else if(propertytype.elementAt(i).equals("NUMBER")) {
                                strBuf.append("preparedStatementForUpdate.setInt");
                             strBuf.append("("+(i-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                     lineSep);
                             doIntendation();
                           }
                        }

                        // Key columns take the positions after all non-key ones: with three
                        // properties and key id, i=0 gives 0+3-1+1 = 3. The getter comes from the
                        // key name itself, not from the GetMethod list.
                        for (i=0; i < primarykey.size();i++){
                            // Each key must also be declared as a quoted property, or index
                            // becomes -1 and the type lookup throws.
                            index = propertyname.indexOf("\""+primarykey.elementAt(i).toString()+"\"");

                            String tempStr = propertytype.elementAt(index).toString();
                            String dbpropName = primarykey.elementAt(i).toString();
                            if(tempStr.equalsIgnoreCase("VARCHAR")){
                                strBuf.append("preparedStatementForUpdate.setString");
                                strBuf.append("("+(i+propertyname.size()-primaryCount+1)+",db2str(obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"()));"+lineSep+
                                                        lineSep);
                                doIntendation();
                            }
                            else if(tempStr.equalsIgnoreCase("DECIMAL")){
                                strBuf.append("preparedStatementForUpdate.setFloat");
                                strBuf.append("("+(i+propertyname.size()-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                        lineSep);
                                doIntendation();
                            }
                            else if(tempStr.equalsIgnoreCase("BOOLEAN")){
                                strBuf.append("preparedStatementForUpdate.setString");
                                strBuf.append("("+(i+propertyname.size()-primaryCount+1)+",db2str(String.valueOf(obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"())));"+lineSep+
                                                        lineSep);
                                doIntendation();
                            }

			                else if(tempStr.equalsIgnoreCase("LONG")){
                                strBuf.append("preparedStatementForUpdate.setLong");
                                strBuf.append("("+(i+propertyname.size()-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                        lineSep);
                                doIntendation();
                            }
                            else if(tempStr.equalsIgnoreCase("DATED")){
                                strBuf.append("preparedStatementForUpdate.setDate");
                                strBuf.append("("+(i+propertyname.size()-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                        lineSep);
                                doIntendation();
                            }
                            else if(tempStr.equalsIgnoreCase("DATET")){
                                strBuf.append("preparedStatementForUpdate.setTime");
                                strBuf.append("("+(i+propertyname.size()-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                        lineSep);
                                doIntendation();
                            }
                            else if(tempStr.equalsIgnoreCase("DATETIME")){
                                strBuf.append("preparedStatementForUpdate.setTimestamp");
                                strBuf.append("("+(i+propertyname.size()-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                        lineSep);
                                doIntendation();
                            }
                            else if(tempStr.equalsIgnoreCase("NUMBER")){
                                strBuf.append("preparedStatementForUpdate.setInt");
                                strBuf.append("("+(i+propertyname.size()-primaryCount+1)+",obj.get"+dbpropName.substring(0,1).toUpperCase()+dbpropName.substring(1)+"());"+lineSep+
                                                        lineSep);
                                doIntendation();
                            }
                        }
                        tokVal = tok.nextToken();
                        continue;
                    }

                    else if(tokVal.equals("{")){
                        // An opening brace raises the depth and is followed by indentation at the
                        // new depth; because the token is exactly "{", the text before and after
                        // it is empty.
                        tabs++;
                        String tempStr = tokVal;
                        strBuf.append(tempStr.substring(0,tempStr.indexOf('{')));
                            strBuf.append("{");
                        doIntendation();
                        strBuf.append(tempStr.substring(tempStr.indexOf('{')+1));
                        continue;
                    }

                    else if(tokVal.equals("}")){
                        // A closing brace lowers the depth and removes the last character,
                        // normally one of the tabs written after the preceding newline, so the
                        // brace lands at the outer level.
                        tabs--;
                        strBuf.setLength(strBuf.length()-1);
                        strBuf.append(tokVal);
                        continue;
                    }
                    else
                        strBuf.append(tokVal  + " ");
                }
                // The return value is ignored. For a block with an empty statement or table name,
                // this call prints what was read and clears the block's state, strBuf included.
                if(checkTamperError()){}
            }

        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Error has occurred : "+e.getMessage());
        }

    }

    /**
     * With number parsing removed from digits, ASCII codes 33 to 64, 91 to 96 and 123 to 127
     * become word characters. Quoted names, digits, operators and braces therefore arrive as text
     * in sval, and a brace joins any adjacent non-space characters into one word.
     */
    private void initializeTokens(StreamTokenizer getVarTok) {
        getVarTok.ordinaryChars(48,57);
        getVarTok.wordChars(33,64);
        getVarTok.wordChars(91,96);
        getVarTok.wordChars(123,127);
    }

    /**
     * Reads one block as pairs of tokens, a name and the token after it, and files them into the
     * shared fields until a closing brace appears in the name position. The token after that brace
     * is pushed back so the next call starts with it, and its text is returned. At end of file
     * that text is null, which ends the caller's loop.
     */
    private String getVariables(String moduleMapLoc, String outputDir,String[]jarFiles) throws Exception {
        String variable = null,randvar = null;
        while(getVarTok.ttype != StreamTokenizer.TT_EOF){
            getVarTok.nextToken();
            variable = getVarTok.sval;
            getVarTok.nextToken();
            if(getVarTok.sval != null && getVarTok.sval.equals("{")){
                // A dotted name that opens a block is the qualified class name: com.x.Alarm gives
                // tablename Alarm and packname com.x. Any other name that opens a block is read as
                // a statement by getString.
                if (variable.indexOf('.') >= 0)
                {
                    // This requires jarFiles to have at least two entries.
                    baseclass = jarFiles[1];
                    tablename = variable.substring(variable.lastIndexOf('.')+1);
                    packname = variable.substring(0,variable.lastIndexOf('.'));

                    String temp = null;
                    if (temp == null){
                        temp = getModuleName(variable,jarFiles);
                    }
                    // fall back to the previously used module name
                    if (temp.trim().length() == 0)
                        temp = outputDir;
                    outputDir = temp;

                    appendEntry(moduleMapLoc,packname,tablename,outputDir);
                }else getString(variable);

            }
            // PrimaryKey, GetMethod and SetMethod lines add the following token to their vector,
            // and repeated lines accumulate in file order.
            if(variable.equals("PrimaryKey"))
                primarykey.addElement(getVarTok.sval);

            else if(variable.equals("GetMethod"))
                getmethod.addElement(getVarTok.sval);

            else if(variable.equals("SetMethod"))
                setmethod.addElement(getVarTok.sval);

            else if(variable.startsWith("\"") && !getVarTok.sval.equals("=")){
                // A quoted name followed by anything other than "=" is a column and its SQL type,
                // for example "status" VARCHAR.
                propertyname.addElement(variable);
                propertytype.addElement(getVarTok.sval);
            }
            else if(variable.equals("}")){
                // The token just read belongs to the next block, so it is pushed back for the next
                // call.
                getVarTok.pushBack();
                randvar = getVarTok.sval;
                break;
            }else if (variable.equals(tablename) && getVarTok.sval.equalsIgnoreCase("BASE")){
                baseclass ="yes";
            }
        }
        return randvar;
    }

    /**
     * Joins the tokens up to the closing brace into one string, each preceded by a space, and
     * starts a new line indented by two tabs before any token beginning with +" or +R. The result
     * goes to the statement field named by the block; other names are dropped. If the file ends
     * first, sval is null and the equals call throws.
     */
    private void getString(String variable)
        throws IOException{
        String tmpStr = "";
        getVarTok.nextToken();
        while(!getVarTok.sval.equals("}")){
            if(getVarTok.sval.startsWith("+\"") || getVarTok.sval.startsWith("+R"))
                tmpStr += lineSep+"\t\t";
            tmpStr += (" " + getVarTok.sval);
            getVarTok.nextToken();
        }

        if(variable.equals("Get"))
            getstmt = tmpStr;


        if(variable.equals("Add"))
            addstmt = tmpStr;

        if(variable.equals("Update"))
            updatestmt = tmpStr;

        if(variable.equals("Delete"))
            deletestmt = tmpStr;
    }

    /**
     * Replaces relconfBuf with one line. For package com.x, table Alarm and module topodb it is
     * com.x.Alarm, topodb, RelationalAlarm and Alarm, separated by tabs and ended by the line
     * separator.
     */
    private void appendEntry(String outputDir,String packname,String tablename,String module){
        relconfBuf = new String();
        relconfBuf = packname+ "." + tablename + "\t"+ module +
            "\t" + "Relational" + tablename +"\t"+ tablename + lineSep;

    }

    /**
     * The char array is sized from the file length in bytes and filled by a single read. The line
     * separator characters, tab and space are delimiters that are also returned as tokens.
     */
    private StringTokenizer createStringTokenizer(String path)
        throws Exception{
        File tmpName = new File(path);
        if(!tmpName.exists()){
            System.out.println("Template File not Found");
            return null;
        }

        FileReader fr = new FileReader(path);
        char [] tmp = new char[(int)tmpName.length()];
        fr.read(tmp);
        fr.close();
        return new StringTokenizer(new String(tmp),
                                   lineSep + "\t "
                                   ,true);
    }

    /**
     * Resets the per-block state between blocks. relconfBuf is left as it is, and propertyname and
     * propertytype are emptied in place rather than replaced.
     */
    private void clearAllVariables(){
        packname ="";
        baseclass="";
        tablename="";
        primarykey = new Vector();
        getmethod = new Vector();
        setmethod = new Vector();
        getstmt="";
        addstmt = "";
        updatestmt="";
        deletestmt="";
        propertyname.removeAllElements();
        propertytype.removeAllElements();
        strBuf = new StringBuffer();
        tabs =0;
    }

    /**
     * Returns true when any statement or the table name is empty. It then prints everything read
     * for the block to standard error and clears the block's state.
     */
    private boolean checkTamperError(){

        if(getstmt.equals("") || addstmt.equals("") || updatestmt.equals("") || deletestmt.equals("")
           ||tablename.equals("") || getmethod == null || setmethod == null){
            StringBuffer errorStmt = new StringBuffer("Parse Error::\tImproper handling in ");
            errorStmt.append("Configuration File(s).\nVariables Read as below");
            errorStmt.append("\n\t\t\tGet statement :: "+getstmt);
            errorStmt.append("\n\t\t\tAdd statement ::"+addstmt);
            errorStmt.append("\n\t\t\tUpdate statement ::"+updatestmt);
            errorStmt.append("\n\t\t\tDelete statement ::"+deletestmt);
            errorStmt.append("\n\t\t\tGet method ::"+getmethod);
            errorStmt.append("\n\t\t\tSet method ::"+setmethod);
            errorStmt.append("\n\t\t\tPrimary Key ::"+primarykey);
            errorStmt.append("\n\t\t\tTable Name ::"+tablename);
            errorStmt.append("\n\t\t\tPackage Name ::"+packname);
            errorStmt.append("\nClass ").append('\"').append("Relational").append(tablename).append('\"');
            errorStmt.append(" could not be generated");
            System.err.println(errorStmt.toString());
            clearAllVariables();
            return true;
        }
        return false;
    }

    /**
     * Writes strBuf to Relational<table>.java and relconfBuf to <table>relationalclasses.conf in
     * opDir. The source file is deleted first because opening a RandomAccessFile in rw mode does
     * not truncate, so a longer old file would otherwise keep its tail.
     */
    private void writeToFile(String opDir)
        throws IOException{

        String fileSep = opDir + File.separator ;
        File tempFName = new File(fileSep,"Relational"+tablename+".java");

        if(tempFName.exists()) {
            tempFName.delete();
        }

        RandomAccessFile javaFile = new RandomAccessFile(fileSep
                                                         +"Relational" +tablename
                                                         +".java","rw");
        // writeBytes keeps only the low eight bits of each char.
        javaFile.writeBytes(strBuf.toString());
        javaFile.close();
        System.out.println("\n\nClass \"Relational" +tablename+"\" created ");
        RandomAccessFile confFile = new RandomAccessFile(fileSep
                                        +File.separator +tablename
                                        +"relationalclasses.conf" ,"rw");
        confFile.writeBytes(relconfBuf);
        confFile.close();
    }

    public String getRelClassConf(){
        return relconfBuf;
    }

    public String getRelationalJava(){

        return strBuf.toString();
    }
    /**
     * Replaces the first occurrence of regExp and adds a trailing space, which the parser wrapping
     * under SETMETHOD relies on. modify("x=TABLENAME;","TABLENAME","Alarm") gives "x=Alarm; ".
     * When regExp is absent, it returns the text "String not found".
     */
    private String modify(String tokVal,String regExp,String toReplace){
        StringBuffer retVal = new StringBuffer();
        int index = tokVal.indexOf(regExp);
        if(index != -1)
            {
                retVal.append(tokVal.substring(0,index) + toReplace+
                              tokVal.substring(index+regExp.length(),tokVal.length()))  ;
                return retVal.toString() + " ";
            }
        return "String not found";
    }

    /**
     * Appends one tab per level in tabs; nothing is appended at depth zero.
     */
    private void doIntendation(){
        for(int j = 0; j < tabs;j++)
            strBuf.append("\t");
    }

    /**
     * Builds the setter name by capitalising the first letter, so "name" gives "setName"; an empty
     * argument makes substring throw.
     */
    private String getSetterMethod(String setter){
        StringBuffer str = new StringBuffer();
        str.append("set").append(setter.substring(0,1).toUpperCase()).append(setter.substring(1));

        return str.toString();

    }

    /**
     * Maps jar entries to a module name by package prefix, pairing the two arrays by index, and
     * returns userstoragedb when no entry matches. For example, an entry starting with
     * com.adventnet.nms.event gives eventdb.
     */
    private String getModuleName(String val,String[] jarFiles)throws Exception{
        String retString = null;
        final String[] uniqPKGNames = {"com.adventnet.nms.topodb",
                                       "com.adventnet.nms.map",
                                       "com.adventnet.nms.event",
                                       "com.adventnet.nms.alert",
                                       "com.adventnet.nms.poll"};
        final String[] uniqModNames = {"topodb","mapdb","eventdb","alertdb",
                                       "polldb"};
        retString = "userstoragedb";
        // The break leaves only the inner loop, so when several entries match, the last matching
        // entry decides the result.
        for(int i = 0;i<jarFiles.length;i++){
            
            for(int j = 0;j<uniqPKGNames.length;j++){

            if((jarFiles[i]).startsWith(uniqPKGNames[j])) {
                retString = uniqModNames[j];
                break;
            }

            }
        }
        return retString;
    }
}

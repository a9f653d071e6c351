/*
 * Builds a text script that describes relational tables. Each call to generatePreparedStatements
 * appends one block with column types, primary-key accessor names, and Get, Add, Update and Delete
 * SQL written as concatenated string pieces that call RelationalUtil.getAlias for column names.
 * The buffer grows across calls, and getPrepareScripts returns everything appended so far.
 */
package com.adventnet.nms.tools.objtorel;

public class Prepare {

	private StringBuffer strBuf = null;

	private String dbVendor = "";

	private String lineSep=System.getProperty("line.separator");
	public Prepare() {
		strBuf = new StringBuffer();
	}

	/**
	 * Maps the type codes 0 to 8 to schema type names, and any other code falls back to VARCHAR;
	 * each result ends with a line separator, so each column takes one line.
	 */
	private String getSchemaDataType( int dataType){
		switch(dataType){
			case 0:
				return "NUMBER" + lineSep;
			case 1:
				return "BOOLEAN" + lineSep;
			case 2:
				return "LONG" + lineSep;
			case 3:
				return "VARCHAR" + lineSep;
			case 4:
				return "DECIMAL" + lineSep;
			case 5:
				return "DATED" + lineSep;
			case 6:
				return "DATET" + lineSep;
			case 7:
				return "DATETIME" + lineSep;
			case 8:
				return "DOUBLE" + lineSep;
		}
		return "VARCHAR" + lineSep;
	}

	/**
	 * Appends the model definition of the given table, with its Get, Add,
	 * Update and Delete statements, to the prepared scripts.
	 * Primary keys are given as indexes into the column names.
	 */
   public void generatePreparedStatements(String TableName,
                                          String[] ColumnNames,
                                          int[] ColumnDataTypes,
                                          int[] PrimaryKeys,
                                          String indString,
                                          String indObject)
   {
		String[] getSetMethodNames= null;
		// Accessor names come in pairs: index 2k holds the getter and 2k+1 the setter of column k,
		// so a column 2 named "name" gives getName at 4 and setName at 5.
		getSetMethodNames = constructGetSetMethods( ColumnNames);
		strBuf.append(indString + " {" + lineSep + lineSep);
		strBuf.append(TableName + " " + indObject + lineSep + lineSep);
		// ColumnDataTypes must be at least as long as ColumnNames, and each primary key must be a
		// valid column index.
		for( int ii = 0;ii < ColumnNames.length; ii++ ){
			strBuf.append("\"" + ColumnNames[ii] + "\" ");
			strBuf.append(getSchemaDataType( ColumnDataTypes[ii] ));
		}
		for( int ii = 0; ii < PrimaryKeys.length; ii++ ){
			strBuf.append(lineSep + "PrimaryKey " + ColumnNames[ PrimaryKeys[ii] ] + lineSep + "GetMethod " + getSetMethodNames[ PrimaryKeys[ii]*2 ] + lineSep + "SetMethod " + getSetMethodNames[ PrimaryKeys[ii] * 2 +1] + lineSep + lineSep);
		}

		// Get Statement
		strBuf.append(new StringBuffer().append("Get {").append(lineSep).append("\"select * from ").append(TableName).append(" where ( \"").toString());
		// Each key clause ends with a space, AND, a space and a quote, six characters in all. The
		// cut below removes the last of these so the closing quote can be added. With no primary
		// keys the cut would eat into the where header, so at least one key is needed.
		for( int ii = 0; ii < PrimaryKeys.length; ii++){
			strBuf.append(new StringBuffer().append(lineSep).append("+\"( \" + RelationalUtil.getAlias(\"").append(ColumnNames[ PrimaryKeys[ii] ]).append("\" ) + \" = ? ) AND \"").toString());
		}
		strBuf.setLength(strBuf.length()-6);
		strBuf.append(new StringBuffer().append("\"").append(lineSep).append("+\")\"").append(lineSep).append("}").append(lineSep).append(lineSep).toString());

		// Add Statement
		strBuf.append(new StringBuffer().append("Add {").append(lineSep).append("\"insert into ").append(TableName).append(" values ( \"").toString());
		// With three columns the piece " ?," is appended three times, and dropping the last two
		// characters turns the final piece into " ? before the closing quote and " )" end the
		// list.
		for( int ii = 0; ii < ColumnNames.length; ii++){
			strBuf.append(new StringBuffer().append(lineSep).append("+\" ?,\"").toString());
		}
		strBuf.setLength(strBuf.length() -2 );
		strBuf.append(new StringBuffer().append("\"").append(lineSep).append("+\" )\"").append(lineSep).append("}").append(lineSep).append(lineSep).toString());

		// Update
		strBuf.append(new StringBuffer().append("Update {").append(lineSep).append("\"update ").append(TableName).append(" set \"").toString());
		// Key columns are left out of the set list, so at least one non-key column is needed or
		// the two-character cut reaches into the set header.
		for( int ii = 0; ii < ColumnNames.length; ii++){
			if( ! isFieldPrimary(PrimaryKeys,ii)){
				strBuf.append(new StringBuffer().append(lineSep).append("+ RelationalUtil.getAlias( \"").append(ColumnNames[ii]).append("\" ) + \" = ?,\"").toString());
			}
		}
		strBuf.setLength(strBuf.length()-2);
		strBuf.append(new StringBuffer().append("\"").append(lineSep).append("+\" where ( \"").toString());
		for( int ii = 0; ii < PrimaryKeys.length; ii++){
			strBuf.append(new StringBuffer().append(lineSep).append("+\"( \" + RelationalUtil.getAlias( \"").append(ColumnNames[ PrimaryKeys[ii] ]).append("\" ) + \" = ? ) AND \"").toString());
		}
		strBuf.setLength(strBuf.length() -6);
		strBuf.append(new StringBuffer().append("\"").append(lineSep).append("+\")\"").append(lineSep).append("}").append(lineSep).append(lineSep).toString());

		// Delete
		strBuf.append(new StringBuffer().append("Delete {").append(lineSep).append("\"delete from ").append(TableName).append(" where ( \"").toString());
		for( int ii = 0; ii < PrimaryKeys.length; ii++){
			strBuf.append(new StringBuffer().append(lineSep).append("+\"( \" + RelationalUtil.getAlias( \"").append(ColumnNames[ PrimaryKeys[ii] ]).append("\" ) + \" = ? ) AND \"").toString());
		}
		strBuf.setLength(strBuf.length() -6);
		strBuf.append(new StringBuffer().append("\"").append(lineSep).append("+\")\"").append(lineSep).append("}").append(lineSep).append(lineSep).toString());
		// Closes the block opened with indString at the start.
		strBuf.append("}").append(lineSep).append(lineSep);
		System.out.println("Prepared for " + TableName);
	}

	/**
	 * Linear scan, so a duplicate key index still counts as one match.
	 */
	public boolean isFieldPrimary( int[] primaryKeys, int columnNumber){
		for( int ii = 0; ii <primaryKeys.length;ii++){
			if( primaryKeys[ii] == columnNumber){
				return true;
			}
		}
		return false;
	}

	public String getPrepareScripts(){
		return strBuf.toString();
	}

	/**
	 * Only the first character is upper-cased, so each name must be non-empty or substring throws.
	 */
	String[] constructGetSetMethods( String[] MethodNames){
		String[] getSetMethodNames;
		getSetMethodNames = new String[ 2 * MethodNames.length ];
		for( int ii = 0; ii < MethodNames.length; ii++ ){
			getSetMethodNames[ ii*2 ] = "get" + MethodNames[ii].substring(0,1).toUpperCase() + MethodNames[ii].substring(1);
			getSetMethodNames[ ii * 2 + 1 ] = "set" + MethodNames[ii].substring(0,1).toUpperCase() + MethodNames[ii].substring(1);
		}
		return getSetMethodNames;
	}
}

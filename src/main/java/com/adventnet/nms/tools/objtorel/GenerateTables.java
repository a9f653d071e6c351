/*
 * Builds SQL text for one table per create_Alias_Schema call, collecting create, drop and index
 * blocks in schemabuf and column-to-value lines in aliasbuf. The two buffers are public and keep
 * growing across calls, and the getters return their current text. setDataBaseVendor must run
 * first, because column types are read from the vendor's javaDbSchemaMap.
 */
package com.adventnet.nms.tools.objtorel;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Class to hold the values for schema and alias.
 * This class also generates the table in which the tableName, fieldArray,columnArray are involved
 *
 */

public class GenerateTables {

	public StringBuffer schemabuf = new StringBuffer ();
	public StringBuffer aliasbuf = new StringBuffer ();
	private String dbVendor = "";
	private Element dbVendorNode = null;
	private String[][] javaDbSchemaMap = null;
	private String lineSep = System.getProperty ("line.separator");
	private int objectType = -1;

	/**
	 * Constructor
	 */
	public GenerateTables () {

	}

	/**
	 * Return the database schema
	 */
	public String getDatabaseSchema () {
		return schemabuf.toString ();
	}

    /**
     * Return the database alias
     */
	public String getDatabaseAlias () {
		return aliasbuf.toString ();

	}

	/**
	 * objectType is specified in the parameter
	 */
    public void setObjectType (int objType) {
        objectType = objType;
    }

    /**
     * Loads the vendor's type map that getFieldData indexes by column type.
     */
    public void setDataBaseVendor (String dbVendor) {
		this.dbVendor = dbVendor;
		DBUtil util = new DBUtil ();
		dbVendorNode = util.getDataBaseVendorNode (this.dbVendor);
		javaDbSchemaMap = util.getJavaDbSchemaMap (dbVendorNode);
    }

    /**
     * Quotes the name and appends its type from row 1 of the map, plus a size taken from table by
     * trimmed name; for example, "ID" with {"ID"->"10"} gives "\"ID\"  <type>(10)", or a trailing
     * space when there is no size.
     */
    String getFieldData (String name, int index, Hashtable table) {
	    return ("\"" + name + "\"" + "  " +  javaDbSchemaMap[1][index] + ((table.get (name.trim ()) == null)?" ":("(" + table.get (name.trim ()) + ")")));
    }

    void create_Alias_Schema (String tablename, String[] colName, int[] colType, int[] role_ids, String[] colValues, Hashtable table) {
		Hashtable colUnits = table;

		schemabuf.insert (0, lineSep + lineSep + "BeginCreateSchema" + lineSep + "create table " + tablename + " ( " + lineSep );
		aliasbuf.append ("#In Table " + tablename + lineSep);

	    String pkey = null;
	    String pbuf = new String ();
	    String dbuf = lineSep + lineSep + "BeginDropSchema" + lineSep + "drop table " + tablename + lineSep + "EndDropSchema";
        int ind = 0;

		for (int i = 0; i < colName.length; i++) {
	     schemabuf.append (getFieldData (colName[i].toUpperCase (), colType[i], colUnits));

	     // role_ids is read with one forward pointer, so key column indices must be ascending to
	     // all match.
	     if ((ind < role_ids.length) && (i == role_ids[ind])) {
                schemabuf.append ("  NOT NULL ");
                if (pkey == null) {
                    pkey = "PRIMARY KEY (\"" + colName[i].toUpperCase () + "\"";
                }
                else {
                    pkey = pkey + ", \"" + colName[i].toUpperCase () + "\"";
                }
                // Each key column gets its own index named from the table and key ordinal, e.g.
                // table "T" with its first key gives "T0_ndx".
                pbuf = pbuf + lineSep + lineSep + "BeginIndex" + lineSep + "CREATE INDEX " + tablename + ind + "_ndx ON " + tablename + " (" + "\"" + colName[i].toUpperCase () + "\"" + ") " + lineSep + "EndIndex " + lineSep + lineSep;
                // Key columns get alias lines only when objectType is 100; other columns always
                // do.
                if (objectType == 100) {
                    aliasbuf.append (colName[i] + "  " + colValues[i] + lineSep);
                }
                ind++;
      } else {
                    aliasbuf.append (colName[i] + "  " + colValues[i] + lineSep);
            }
      schemabuf.append (", " + lineSep);
		}
	      // The last column still ends with a comma, which the PRIMARY KEY clause follows; with no
	      // key columns, that comma is removed instead.
	      if (pkey != null) {
	          schemabuf.append (pkey + ")");
	      } else if (colName.length > 0) {
	          schemabuf.setLength (schemabuf.length () - (", " + lineSep).length ());
	      }
	      schemabuf.append (")" + lineSep + "EndCreateSchema" + lineSep);
	      schemabuf.append (dbuf);
	      schemabuf.append (pbuf);
  }
}
// EOF

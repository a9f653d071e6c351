package com.adventnet.nms.tools.objtorel;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class contains the methods which opearte on the SQLDataTypes.xml
 */
public class DBUtil 
{
	/**
	 * Relative by default, so conf/SQLDatatypes.xml is resolved against the working directory.
	 */
	private String nmsHome = ".";

	private String[] dbVendorNames = null;
    
	/**
	 * Overwrite the default nms home. set WebNMS.Home for 
	 * absolute path.
	 */
	public void setNmsHome(String nmsHome)
	{
		this.nmsHome = nmsHome;
	}

	/**
	 * Initialise the database vendor names supported by the WebNMS.
	 */
	public String[] getDbVendorNames()
    {
		   try 
		   {
               // The file name is spelled "SQLDatatypes.xml" and must match that case on case
               // sensitive file systems.
               File f = new File(nmsHome + File.separator + "conf" + File.separator + "SQLDatatypes.xml");
			   DocumentBuilderFactory df = DocumentBuilderFactory.newDefaultInstance();
			   // external entities are not resolved
			   df.setFeature("http://xml.org/sax/features/external-general-entities", false);
			   df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			   df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			   DocumentBuilder db = df.newDocumentBuilder();
			   Document dm = db.parse(f);
			   // Each DATABASE element gives one vendor, in document order; a missing name
			   // attribute becomes an empty string.
			   NodeList databaseNodes = dm.getElementsByTagName("DATABASE");
			   int max = databaseNodes.getLength();
			   dbVendorNames = new String[max];
			   for (int i = 0; i < max; i++) 
			   {
				    Element databaseNode = (Element)databaseNodes.item(i);
				    dbVendorNames[i] = databaseNode.getAttribute("name"); 
			   }
		   }
		   catch(FileNotFoundException ffe) 
		   {
			 // Any failure returns null rather than a partial array, so callers must check for
			 // null.
			 System.out.println("Check the input parameter <WebNMS Home>");
			 System.out.println(ffe.getMessage());
			 return null;
		   }
		   catch(Exception e) 
		   {
				System.err.println("Error has occurred : " +e.getMessage());
				e.printStackTrace();
				return null;
		   }
			
			return dbVendorNames;
			
    }
	
	/**
	 * Return an Element object of the specified vendor name.
	 */
	public Element getDataBaseVendorNode(String VendorName)
    {
		// The first DATABASE element whose name matches exactly, case included, is returned; if
		// none match, the result is null.
		if(VendorName == null)  return null;
		
		   try 
		   {
               // The file is parsed again on every call; nothing is cached between this method and
               // getDbVendorNames.
               File f = new File(nmsHome + File.separator + "conf" + File.separator + "SQLDatatypes.xml");
			   DocumentBuilderFactory df = DocumentBuilderFactory.newDefaultInstance();
			   // external entities are not resolved
			   df.setFeature("http://xml.org/sax/features/external-general-entities", false);
			   df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			   df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			   DocumentBuilder db = df.newDocumentBuilder();
			   Document dm = db.parse(f);
			   NodeList databaseNodes = dm.getElementsByTagName("DATABASE");
			   int max = databaseNodes.getLength();
			   for (int i = 0; i < max; i++) 
			   {
		            Element databaseNode = (Element)databaseNodes.item(i);
					if(databaseNode.getAttribute("name").equals(VendorName)) 
					{
						 return databaseNode;
					}
				 
			   }
		   }
		   catch(FileNotFoundException ffe) 
		   {
			 System.out.println("Check the input parameter <WebNMS Home>");
			 System.out.println(ffe.getMessage());
			 return null;
		   }
		   catch(Exception e) 
		   {
				System.err.println("Error has occurred : " +e.getMessage());
				e.printStackTrace();
				return null;
		   }
		   return null;
	   }	
	
	/** 
	 * Returns a 2D array which is used to keep the mapping between vendor datatypes and Java datatypes. 
	 * To access the mapped schema one may use as
	 * sourceToDestSchema[1][0], to get the mapped data type for int 
	 * of the vendors schema and sourceToDestSchema[2][0] contains the fieldsize.  
     */
	public String[][] getJavaDbSchemaMap(Element vendorNode)
	{
		if (vendorNode == null) return null;

		/**
		 * 2D array which is used to keep the mapping between vendor datatypes and 
		 * Java datatypes. To access the mapped schema one may use as
		 * sourceToDestSchema[1][0], to get the mapped data type for int 
		 * of the vendors schema and sourceToDestSchema[2][0] contains the fieldsize.  
		 */
		String sourceToDestSchema[][] = null;
		
		// getElementsByTagName also finds COLTYPE elements at any depth below the vendor node.
		NodeList ls = vendorNode.getElementsByTagName("COLTYPE");
		int max = ls.getLength();
		// Row 0 holds the Java type names, row 1 the SQL types, and row 2 the field sizes. Column
		// order matches the codes from ClassAnalyser.resolveFieldDataType.
		sourceToDestSchema = new String[3][9];
		String coltypes[] = { "int", "boolean", "long", "String", "float", 
			"Date", "Time", "Timestamp", "double" };
		// These space filled strings are the defaults, left in place when the XML gives no entry
		// for a type.
		String fieldsize[] = { "   ", "       ", "    ", 
							   "      ", "     ", "    ", "  ", "  ", " " };
		String nullString[] = { "   ", " ", " ", " ", " ", "  ", "  ", "  ", " " };
		sourceToDestSchema[0] = coltypes;
		sourceToDestSchema[1] = fieldsize;
		sourceToDestSchema[2] = nullString;
		// If a javaType appears more than once, the last entry wins. Field sizes are read only for
		// boolean, long, String, float and double.
		for (int i = 0; i < max; i++) 
		{
		   Element dataType = (Element)ls.item(i);
		   if (dataType.getAttribute("javaType").equals("int"))
		   {
			   sourceToDestSchema[1][0] = dataType.getAttribute("sqlType").trim();
		   }
		   if (dataType.getAttribute("javaType").equals("boolean")) 
		   {
			   sourceToDestSchema[1][1] = dataType.getAttribute("sqlType").trim();
			   if(dataType.hasAttribute("fieldSize"))
			   {
					sourceToDestSchema[2][1] = dataType.getAttribute("fieldSize").trim();
			   }
		   }
		   if (dataType.getAttribute("javaType").equals("long")) 
		   {
			   sourceToDestSchema[1][2] = dataType.getAttribute("sqlType").trim();
			   if(dataType.hasAttribute("fieldSize"))
			   {
					sourceToDestSchema[2][2] = dataType.getAttribute("fieldSize").trim();
			   }
		   }
		   if (dataType.getAttribute("javaType").equals("String")) 
		   {
			   sourceToDestSchema[1][3] = dataType.getAttribute("sqlType").trim();
			   if(dataType.hasAttribute("fieldSize"))
			   {
					sourceToDestSchema[2][3] = dataType.getAttribute("fieldSize").trim();
			   }
		   }
		   if (dataType.getAttribute("javaType").equals("float")) 
		   {
			   sourceToDestSchema[1][4] = dataType.getAttribute("sqlType").trim();
			   if(dataType.hasAttribute("fieldSize"))
			   {
					sourceToDestSchema[2][4] = dataType.getAttribute("fieldSize").trim();
			   }
		   }
		   if (dataType.getAttribute("javaType").equals("Date")) 
		   {
			   sourceToDestSchema[1][5] = dataType.getAttribute("sqlType").trim();
		   }
		   if (dataType.getAttribute("javaType").equals("Time")) 
		   {
			   sourceToDestSchema[1][6] = dataType.getAttribute("sqlType").trim();
		   }
		   if (dataType.getAttribute("javaType").equals("Timestamp")) 
		   {
			   sourceToDestSchema[1][7] = dataType.getAttribute("sqlType").trim();
		   }
		   if (dataType.getAttribute("javaType").equals("double")) 
		   {
			   sourceToDestSchema[1][8] = dataType.getAttribute("sqlType").trim();
			   if(dataType.hasAttribute("fieldSize"))
			   {
					sourceToDestSchema[2][8] = dataType.getAttribute("fieldSize").trim();
			   }
		   }
		}
		return sourceToDestSchema;
	}
}

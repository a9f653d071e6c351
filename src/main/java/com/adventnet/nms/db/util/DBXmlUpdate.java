package com.adventnet.nms.db.util;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Node;

/**
 * This class updates DB tree information with XML values and writes the
 * DB tree information back to XML.
 *
 * If the XML cannot be read then NmsStorageException will be thrown.
 * If there is already an existing entry in DB for the user name being updated
 * to DB then the update is not done.
 */


public class DBXmlUpdate
{
	/** connection through which the tree is read from the DB
	 */
	private Connection connection = null;
	/**
	 * This is taken from the constructor's connection. setConnection does not replace it, so it
	 * keeps using that connection.
	 */
	DBXmlUtility dbxmlUtility;

	/** Object instance of XMLReader for reading xml.
	 */
	XMLDataReader reader = null;

	Hashtable result = new Hashtable();
	public Hashtable pr = new Hashtable();




	/** The constructor must be given connection through which all the queries
	 * will be fired.
	 */
	public DBXmlUpdate(Connection con)
	{
		this.connection = con;
		dbxmlUtility = DBXmlUtility.getInstance (con);
	}


	/** This method resets the Connection object of the DXmlUpdate class */
	public void setConnection(Connection con)
	{
		this.connection = con;
	}


/** This method is used for updating the database for a particular user. First
 * checks whether there is an entry already existing for the particular user. If
 * yes, nothing is updated and false is returned.
 * @param user The user-name for whom the information from the XML will be 
 * inserted into the DB table.
 * @param fileName The file name from which the XML should be loaded. If the
 * file does not exist in the user's directory the default file will be used.
 */

public boolean updateDB(String user, String fileName) throws NmsStorageException,UserTransactionException
{

        // The user's own file is preferred. For example, user "root" and "Tree.xml" give rootDir +
        // users/root/Tree.xml; otherwise html/defaultsToAllUsers/Tree.xml is used. The fallback is
        // not checked, so a missing fallback fails when it is opened.
        String actualFileName = PureUtils.rootDir+"users"+File.separator+user+File.separator+fileName;
        try{
                File propFile = new File(actualFileName);

                if(!propFile.exists())
                {

                        actualFileName = PureUtils.rootDir+"html"+File.separator+"defaultsToAllUsers"+File.separator+fileName;
                }
        }
        catch(Exception e)
        {
                throw new NmsStorageException(e.getMessage (), e);
        }

        int peerHash = 0;
        boolean flag = true;
        boolean result1 = false;
        XMLNode rootNode = null;

        // "null" is the parent id that getAll stores for the top node, so this checks whether the
        // user already has a tree.
        result1     =       dbxmlUtility.isRootNodeExist (
            user,"null");

        if(!result1)
        //no user existing..hence go ahead and update the user info to DB
        {

                try{
                    InputStream filen = CommonUtil.openFile(new File(
                    actualFileName));
                    XMLDataReader reader = new XMLDataReader(filen);
                    rootNode     =
                    reader.getRootNode();
                }
                catch(Exception e)
                {
                        throw new NmsStorageException(e.getMessage (), e);
                }

                Hashtable attributeList = new Hashtable();

                Vector derived_ids = new Vector();
                // This is read before the walk. getAll removes every ID found in the user's XML,
                // so what remains are the "All" entries that the XML lacks.
                derived_ids = dbxmlUtility.getOrderedData
                                ("All");

                // Nodes of type 4 are not stored, the same rule getAll applies to children.
                if(rootNode.getNodeType()!=4)
                {
                        getAll(rootNode,user, derived_ids);
                }

                if(!dbxmlUtility.isDataExist("All"))
                //Tree Table is absolutely empty
                {

                }
                else
                {
                        // Each remaining "All" entry is copied to this user with ID set
                        // explicitly, so the user also gets entries that the XML does not have.
                        Enumeration e = derived_ids.elements();
                        String key = null;

                        while(e.hasMoreElements())
                        {
                                key = (String)e.nextElement();
                                Properties pr = new Properties();
                                pr = dbxmlUtility.getAllAttributes(
           "All",key);
                                pr.put("ID",key);

                                dbxmlUtility.updateNode(
           key,user,pr);
                        }
                }
        }
        else
        //user exists in DB
        {
                flag = false;
        }
        // True only when the user had no tree beforehand; otherwise nothing is written and false
        // is returned.
        return flag;
}



/** This method is used for writing the database contents to an XML. It
 * retrieves all the present entries for the corresponding
 * user into a dom Document. Later the created Document is written into the
 * Xml file specified.
 * @param user The user-name for whom the contents are being written
 * @param fileName The name of the file for which the xml document object needs
 * to be written into.
 */


public boolean writeToXml(String user, String fileName) throws NmsStorageException
{
        TreeAPI treeApi = new TreeAPI(connection, true);
        String nodeValue = " ";
        String actualFileName = PureUtils.rootDir +"users/"+user+"/"+fileName;

        Node node = null;
        try{
                 // A null id fetches the user's whole tree rather than one subtree.
                 node = treeApi.getNodeFromDB(user,null);
                //returns the node with "null" id which hepls to get back
                //the entire conplete tree.
        }
        catch(UserTransactionException ute)
                {
                throw new NmsStorageException(ute.getMessage(), ute);
                }

        node.getOwnerDocument();
        XmlDocument doc = new XmlDocument();
        // The node must be owned by the new document before appendChild, since DOM rejects nodes
        // that belong to another document.
        doc.changeNodeOwner(node);
        doc.appendChild(node);

        FileOutputStream st = null;
        try{
                // Overwrites any existing file. A missing users/<user> directory surfaces as
                // NmsStorageException.
                st = new FileOutputStream(actualFileName);
        }
        catch(FileNotFoundException fnfe)
        {
                throw new NmsStorageException(fnfe.getMessage(), fnfe);

        }
        try{
                         doc.write(st);

        }
        catch(Exception e)
        {
                throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
                // Close errors are ignored so they cannot hide an exception from the write.
                try{
                        st.close();
                }
                catch(Exception ce)
                {
                }
        }

// Always true; failures arrive as NmsStorageException.
return true;
}


//this private method is used for replacing any variable occuring in the form
//of ${..} in the XML with runtime values . For now its only user-name

private String replaceWithRuntimeVariables(String str, String userName)
{
        // Only ${USERNAME} is replaced, with the URL-encoded user name; for example,
        // "u/${USERNAME}" with "a b" gives "u/a+b". Any other ${NAME} is dropped along with its
        // braces, so "${FOO}x" gives "x". A null user name returns the string unchanged.
        if(userName != null)
        {
                // The delimiters come back as tokens, so "$", "{" and "}" can be matched one at a
                // time.
                StringTokenizer st = new StringTokenizer(str,"${}",true);
                String finalvalue = "";
                while(st.hasMoreTokens ())
                {
                        String temp = st.nextToken ();

                        if(temp.equals("$"))
                        {
                                String temp1 = st.nextToken ();

                                if(temp1.equals("{"))
                                {
                                        boolean replacement_done = false;

                String var = st.nextToken ();

                if(var.equals("USERNAME") && st.nextToken ().equals("}"))
                                        {
                                                String uname = userName;
                                                replacement_done = true;
                                                if(
           uname != null)
                                                {
                                                        finalvalue =
finalvalue+URLEncoder.encode(uname);
                                                }
                                        }
                                        if(!replacement_done)
                                        {
                                                st.nextToken ();
                                        }
                                }
                                else
                                {
                                        finalvalue = finalvalue+temp1;
                                }
                        }
                        else
                        {
                                finalvalue = finalvalue+temp;
                        }

                }
                return finalvalue;
        }
        else
        {
                return str;
        }
}

/**
 * Every value must be a String. Only values containing "${" are rewritten, in place, and the same
 * table is returned.
 */
private Hashtable replaceDollarUserName(Hashtable htable, String userName)
{
        Enumeration enu = htable.keys ();

        while(enu.hasMoreElements ())
        {
                String s = (String) enu.nextElement ();
                String value = (String) htable.get(s);

                if(value.indexOf("${") != -1)
                {
                        htable.put(s,replaceWithRuntimeVariables(value,userName));
                }
        }
        return htable;
}

/*The getAll Method walks the entire XML tree and stores the attributes of
 * every node into the DB. The pre-reqisite to call this method is that the
 * attributelist should contain "ID" as an attribute. Each stored ID is
 * removed from the given vector. Defaults are set for TARGET and URL if no
 * values have been found, and NODE-TYPE, PARENT and PREVIOUS-NODE are filled in.
*/
private void getAll(XMLNode rootNode, String user, Vector all_ids) throws NmsStorageException,UserTransactionException
{
	Hashtable attributeList = new Hashtable();
	if(rootNode == null)
	return;

        XMLNode parNode = rootNode.getParentNode ();
        // The top node gets parent "null", which is the value updateDB checks to see whether the
        // user already has a tree.
        String parEntry = "null";

        if(parNode!=null)
        {
                // The parent id comes from the parent's XML attributes, not from the database.
                parEntry = (String)parNode.getAttributeList ().get ("ID");
        }
        attributeList = rootNode.getAttributeList();
        //replacing the string in the form "${}" to a value for each and every attribute obtained from the xml tree.

        attributeList = replaceDollarUserName(attributeList,user);

        int i=0;
        String prev = null;

        // The previous sibling is the last child already stored under the parent, so siblings
        // chain in document order; the first child gets "START".
        String previousEntry = dbxmlUtility.getLastChild (user, parEntry);
        if( previousEntry == null)
            previousEntry = "START";


        String id =(String)attributeList.get("ID");

        if(all_ids == null || all_ids.isEmpty ())
        {
        //no IDs to be deleted here
        }
        else
        {
		// Removing the ID here stops updateDB from copying that entry from "All" afterwards.
		if(all_ids.contains(id))
		{
                	all_ids.remove (id);
                }
        }

        String teg = (String)attributeList.get ("TARGET");

        // Missing or empty TARGET and URL get fixed defaults before storing.
        if( teg == null || teg.equals (""))
                attributeList.put("TARGET","center");

                String teg1 = (String) attributeList.get("URL");
                if( teg1 == null || teg1.equals (""))
                {
                        attributeList.put("URL",
"jsp/ShowImage.jsp?imageName=../images/screen.png");
                }

		// These three keys overwrite any XML attributes with the same names.
		attributeList.put("NODE-TYPE",rootNode.getNodeName ());
        	attributeList.put("PARENT",parEntry);
        	attributeList.put("PREVIOUS-NODE",previousEntry);



		Properties values = new Properties();
		values.putAll(attributeList);

		// The node is stored before its children are walked, so each child finds its earlier
		// siblings already in the database.
		dbxmlUtility.updateNode(
   			id,user,values);


        Vector childVec = rootNode.getChildNodes();
        if(childVec == null)
        {
                return ;
        }

        i = childVec.size();
        // Depth-first recursion, so the recursion depth equals the XML nesting depth.
        for(int k = 0; k < i; k++)
        {
                XMLNode nd = (XMLNode)childVec.elementAt(k);
                if (nd==null||nd.getNodeType()==4)
            		continue;

		getAll(nd,user, all_ids);
	}
}



}

package com.adventnet.security.authorization;

import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Base of the relational authorization store: keeps the RelationalAPI and writes a copy of the
 * authorization tables to ROOT_DIR/conf/securitydbData.xml after each change; at the first start
 * (no user stored yet) the tables are filled from that file.
 */
abstract class RelationalAuthObject
{
    /**
     * The writer puts the tables into the file in this order, and readXML stores the rows in file
     * order.
     */
    static final String[] AUTH_TABLES = {"UserPasswordTable", "UserGroupTable", "UserConfTable", "ViewsToGroupTable", "ViewPropertiesTable", "ViewToOperationsTable", "OperationsTreeTable", "NamedViewToAuthorizedViewTable"};

    /** The database's name as the server knows it, e.g. "MYSQL" or "TIMESTEN". */
    static String databaseName = "";

    /**
     * Resolved against PureUtils.rootDir, both when read and when written.
     */
    static final String DATA_FILE = "conf/securitydbData.xml";

    RelationalAPI relapi = null;
    AuthXmlWriter authXmlWriter = null;

    public void init(RelationalAPI relapi)
    {
        // init must run before readXML or the writer, which both use relapi.
        this.relapi = relapi;
        String name = PureServerUtils.getDatabaseName();
        // When the server reports no name, databaseName keeps its last value. It is static, so
        // every store object sees the name set by the latest init.
        if(name != null)
        {
            databaseName = name.toUpperCase();
        }
        authXmlWriter = new AuthXmlWriter();
    }

    public abstract void executetheStatements(AuthorizationData data) throws AuthorizationException;

    /**
     * Stores the rows of the data file (elements named after their table, one attribute per
     * column) when UserPasswordTable is empty.
     */
    void readXML() throws AuthorizationException
    {
        try
        {
            File file = new File(PureUtils.rootDir, DATA_FILE);
            Statement stmt = relapi.getConnection().createStatement();
            // The file is loaded only at the first start, when UserPasswordTable is empty. If the
            // count query returns no row, empty stays false and nothing is loaded.
            ResultSet rs = stmt.executeQuery("select count(*) from UserPasswordTable");
            boolean empty = rs.next() && rs.getInt(1) == 0;
            stmt.close();
            if(!empty || !file.exists())
            {
                return;
            }
            // Each element child of the root is one row; the text nodes between elements are
            // skipped.
            NodeList rows = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(file).getDocumentElement().getChildNodes();
            for(int i = 0; i < rows.getLength(); i++)
            {
                if(!(rows.item(i) instanceof Element))
                {
                    continue;
                }
                NamedNodeMap columns = rows.item(i).getAttributes();
                AccessControlData row = new AccessControlData();
                String property = null;
                String value = null;
                // Attribute names match the column names the writer upper-cases. VIEWNAME and
                // AUTHORIZEDVIEWNAME both set the view name, and unknown attributes are ignored. A
                // number that does not parse ends the load, and the rows stored before it stay
                // stored.
                for(int c = 0; c < columns.getLength(); c++)
                {
                    String name = columns.item(c).getNodeName();
                    String text = columns.item(c).getNodeValue();
                    if(name.equals("USERNAME")) row.setUserName(text);
                    else if(name.equals("PASSWORD")) row.setPassword(text);
                    else if(name.equals("OWNERNAME")) row.setOwnerName(text);
                    else if(name.equals("GROUPNAME")) row.setGroupName(text);
                    else if(name.equals("VIEWNAME") || name.equals("AUTHORIZEDVIEWNAME")) row.setAuthorizedViewName(text);
                    else if(name.equals("NAMEDVIEWNAME")) row.setNamedViewName(text);
                    else if(name.equals("OPERATIONSNAME")) row.setOperationName(text);
                    else if(name.equals("OPERATIONSTYPE")) row.setOperationType(Integer.parseInt(text));
                    else if(name.equals("PARENTOPERATION")) row.setParentOperationName(text);
                    else if(name.equals("CHILDOPERATION")) row.setChildOperationName(text);
                    else if(name.equals("LEAFNODE")) row.setIsLeafNode(Integer.parseInt(text));
                    else if(name.equals("STATUS")) row.setStatus(text);
                    else if(name.equals("PASSWORDEXPIRYTIME")) row.setPasswdExpiryTime(Long.parseLong(text));
                    else if(name.equals("USEREXPIRYTIME")) row.setUserExpiryTime(Long.parseLong(text));
                    else if(name.equals("PASSWORDAGE")) row.setPasswdAge(Integer.parseInt(text));
                    else if(name.equals("USERAGE")) row.setUserAge(Integer.parseInt(text));
                    else if(name.equals("PROPERTYNAME")) property = text;
                    else if(name.equals("PROPERTYVALUE")) value = text;
                }
                // A view property is kept only when both its name and its value are present, so a
                // row holds at most one property.
                if(property != null && value != null)
                {
                    Properties props = new Properties();
                    props.setProperty(property, value);
                    row.setAuthorizedViewProperties(props);
                }
                // Rows are passed on one at a time, in file order.
                executetheStatements(row);
            }
        }
        catch(AuthorizationException e)
        {
            // Rethrown as it is, so the next catch does not wrap it a second time.
            throw e;
        }
        catch(Exception e)
        {
            // Wraps parse, file and SQL failures and keeps them as the cause.
            throw new AuthorizationException(e.getMessage(), e);
        }
    }

    /**
     * Writes every row of the authorization tables as an element named after its table, with one
     * attribute per column.
     */
    class AuthXmlWriter
    {
        void writer() throws Exception
        {
            // The whole document is built in memory, and the file is opened only after every table
            // has been read. A failed query therefore leaves the previous file as it was.
            StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AUTHDATA>\n");
            Statement stmt = relapi.getConnection().createStatement();
            try
            {
                for(int t = 0; t < AUTH_TABLES.length; t++)
                {
                    ResultSet rs = stmt.executeQuery("select * from " + AUTH_TABLES[t]);
                    ResultSetMetaData md = rs.getMetaData();
                    while(rs.next())
                    {
                        sb.append("  <").append(AUTH_TABLES[t]);
                        for(int i = 1; i <= md.getColumnCount(); i++)
                        {
                            String value = rs.getString(i);
                            // NULL columns get no attribute, so readXML leaves those fields unset.
                            if(value != null)
                            {
                                // Upper-cased to match the names readXML looks for, e.g. column
                                // userName becomes USERNAME.
                                sb.append(' ').append(md.getColumnName(i).toUpperCase()).append("=\"").append(escape(value)).append('"');
                            }
                        }
                        sb.append("/>\n");
                    }
                    // One statement serves every table; each result set is closed before the next
                    // query.
                    rs.close();
                }
            }
            finally
            {
                stmt.close();
            }
            sb.append("</AUTHDATA>\n");
            File file = new File(PureUtils.rootDir, DATA_FILE);
            // Creates ROOT_DIR/conf when it does not exist yet.
            file.getParentFile().mkdirs();
            // UTF-8, to match the encoding declared in the header.
            Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try
            {
                out.write(sb.toString());
            }
            finally
            {
                out.close();
            }
        }

        private String escape(String value)
        {
            // & must be replaced first, or the & of the other entities would be escaped again: "<"
            // would become "&amp;lt;".
            return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}

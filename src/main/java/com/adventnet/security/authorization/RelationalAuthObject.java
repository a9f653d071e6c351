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

/**
 * Base of the relational authorization store: keeps the RelationalAPI and writes a copy of the
 * authorization tables to ROOT_DIR/conf/AuthData.xml after each change.
 */
abstract class RelationalAuthObject
{
    static final String[] AUTH_TABLES = {"UserPasswordTable", "UserGroupTable", "UserConfTable", "ViewsToGroupTable", "ViewPropertiesTable", "ViewToOperationsTable", "OperationsTreeTable", "NamedViewToAuthorizedViewTable"};

    /** The database's name as the server knows it, e.g. "MYSQL" or "TIMESTEN". */
    static String databaseName = "";

    RelationalAPI relapi = null;
    AuthXmlWriter authXmlWriter = null;

    public void init(RelationalAPI relapi)
    {
        this.relapi = relapi;
        String name = PureServerUtils.getDatabaseName();
        if(name != null)
        {
            databaseName = name.toUpperCase();
        }
        authXmlWriter = new AuthXmlWriter();
    }

    /**
     * Writes every row of the authorization tables as an element named after its table, with one
     * attribute per column.
     */
    class AuthXmlWriter
    {
        void writer() throws Exception
        {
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
                            if(value != null)
                            {
                                sb.append(' ').append(md.getColumnName(i).toUpperCase()).append("=\"").append(escape(value)).append('"');
                            }
                        }
                        sb.append("/>\n");
                    }
                    rs.close();
                }
            }
            finally
            {
                stmt.close();
            }
            sb.append("</AUTHDATA>\n");
            File file = new File(PureUtils.rootDir, "conf/AuthData.xml");
            file.getParentFile().mkdirs();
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
            return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}

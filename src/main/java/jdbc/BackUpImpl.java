package jdbc;

import com.adventnet.management.backup.BackUpInterface;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Backs up the database tables (all, or only the given ones in selective mode) into
 * backup/BackUp_yyyyMMdd_HHmmss/ under the root directory: one file TABLE.data per table,
 * whose first line holds the column names and each further line one row, the values
 * URL-encoded and separated by tabs, \N for NULL. The connection is the server's when it runs
 * in the server, else one made from conf/database_params.conf.
 */
public class BackUpImpl implements BackUpInterface
{
    /**
     * Defaults to the process's root directory. setRootDir must come before runBackUp to take
     * effect, because both the backup folder and the conf file are found under it.
     */
    private String rootDir = PureUtils.rootDir;
    private boolean selective = false;
    private String[] tablesToBackUp = null;

    public void setRootDir(String rootDir)
    {
        this.rootDir = rootDir;
    }

    public void setSelectiveTableBackup(boolean selective)
    {
        this.selective = selective;
    }

    public void setTablesToBackUp(String[] tables)
    {
        tablesToBackUp = tables;
    }

    public void runBackUp(Date time)
    {
        // Names the folder after the time to the second, so 14:05:09 ends the name in _140509. Two
        // backups in the same second share a folder, and the later one overwrites its files.
        File dir = new File(rootDir, "backup" + File.separator + "BackUp_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(time));
        Connection con = null;
        // Set only for a connection opened here, so the server's shared connection is never closed
        // by the backup.
        boolean own = false;
        try
        {
            if (NmsUtil.relapi != null)
            {
                con = NmsUtil.relapi.getConnection();
            }
            else
            {
                DBParamsParser parser = DBParamsParser.getInstance(new File(rootDir, "conf" + File.separator + "database_params.conf"));
                Class.forName(parser.getDriverName());
                con = DriverManager.getConnection(parser.getURL(), parser.getUserName(), parser.getPassword());
                own = true;
            }
            dir.mkdirs();
            Vector tables = new Vector();
            // Selective mode with no table list set falls back to every table of the catalog.
            if (selective && tablesToBackUp != null)
            {
                for (int i = 0; i < tablesToBackUp.length; i++)
                    tables.addElement(tablesToBackUp[i]);
            }
            else
            {
                ResultSet rs = con.getMetaData().getTables(con.getCatalog(), null, "%", new String[] { "TABLE" });
                while (rs.next())
                    tables.addElement(rs.getString("TABLE_NAME"));
                rs.close();
            }
            for (int i = 0; i < tables.size(); i++)
                backUpTable(con, (String) tables.elementAt(i), dir);
            System.out.println("Backup of " + tables.size() + " tables written to " + dir);
        }
        catch (Exception e)
        {
            // A failure stops the backup at that table and is only printed. Tables already written
            // stay in the folder, and no exception reaches the caller.
            System.err.println("Error while taking the backup into " + dir + " : " + e);
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (own && con != null)
                    con.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    private void backUpTable(Connection con, String table, File dir) throws Exception
    {
        Statement st = con.createStatement();
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, table + ".data")), "UTF-8"));
        try
        {
            ResultSet rs = st.executeQuery("select * from " + table);
            ResultSetMetaData md = rs.getMetaData();
            int cols = md.getColumnCount();
            StringBuffer line = new StringBuffer();
            for (int c = 1; c <= cols; c++)
                line.append(c > 1 ? "\t" : "").append(md.getColumnName(c));
            out.println(line);
            while (rs.next())
            {
                line.setLength(0);
                for (int c = 1; c <= cols; c++)
                {
                    String value = rs.getString(c);
                    // A NULL becomes \N, while a string holding \N encodes to %5CN, so the two
                    // stay apart. Tabs and newlines encode to %09 and %0A, which keeps one row per
                    // line.
                    line.append(c > 1 ? "\t" : "").append(value == null ? "\\N" : URLEncoder.encode(value, "UTF-8"));
                }
                out.println(line);
            }
            rs.close();
        }
        finally
        {
            out.close();
            st.close();
        }
    }
}

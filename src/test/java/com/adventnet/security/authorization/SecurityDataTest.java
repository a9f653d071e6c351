package com.adventnet.security.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.audit.AuditAPIImpl;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

/**
 * The shipped conf/securitydbData.xml fills the empty tables at the first start (and only then),
 * and a change of the authorization data is written back to it, so that empty tables get it.
 */
public class SecurityDataTest {

    /**
     * The database is dropped and created again on every run, so the engine always starts on empty
     * tables.
     */
    static final String DB = "secdatatest";

    static int count(Statement st, String sql) throws Exception {
        ResultSet rs = st.executeQuery(sql);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void shippedDataIsLoadedOnceAndChangesAreKept() throws Exception {
        // The conf files are copied from ./conf, so the test must run from the project directory;
        // the authorization data is written back to these copies, never to the shipped file.
        File root = Files.createTempDirectory("secdata").toFile();
        new File(root, "conf").mkdir();
        String[] files = {"securitydbData.xml", "DatabaseSchema.conf", "database_params.conf"};
        for (int i = 0; i < files.length; i++) {
            Files.copy(new File("conf", files[i]).toPath(), new File(root, "conf/" + files[i]).toPath());
        }
        PureUtils.rootDir = root.getPath() + File.separator;
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
        c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
        c.createStatement().execute("CREATE DATABASE " + DB);
        Statement st = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "").createStatement();
        try {
            RelationalAPI relapi = new RelationalAPI("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "", "org.mariadb.jdbc.Driver", true);
            relapi.getConnectionPool().createConnection(1, 2);
            RelationalUtil.init(relapi);
            AuditAPIImpl audit = new AuditAPIImpl();
            audit.init(relapi);
            NmsUtil.setAPI("NmsAuditAPI", audit);
            AuthorizationEngineExtImpl engine = new AuthorizationEngineExtImpl();
            engine.init(relapi);
            // The second init must not load the data again; a single UserPasswordTable row proves
            // that no duplicates were made.
            engine.init(relapi);
            assertEquals(1, count(st, "select count(*) from UserPasswordTable"));
            assertTrue(engine.isAuthorized("root", "Shutdown Server"));
            assertTrue(engine.isAuthorized("root", "Clear Audit Trails"));

            CustomViewScopeAPIRelationalImpl admin = new CustomViewScopeAPIRelationalImpl();
            admin.init(relapi);
            AuthorizedViewObject view = new AuthorizedViewObject();
            view.setAuthorizedViewName("RouterView");
            Properties props = new Properties();
            props.setProperty("type", "router");
            view.setViewProperties(props);
            // Creating a view is a change of the authorization data, so it has to reach the copied
            // securitydbData.xml.
            admin.createAuthorizedView(view);
            // Every authorization table is emptied so that the next init treats them as a first
            // start and reloads them from the file.
            for (int i = 0; i < RelationalAuthObject.AUTH_TABLES.length; i++) {
                st.execute("delete from " + RelationalAuthObject.AUTH_TABLES[i]);
            }
            engine.init(relapi);
            // The RouterView row can come back only from the written-back file, since the tables
            // were empty.
            assertEquals(1, count(st, "select count(*) from ViewPropertiesTable where VIEWNAME='RouterView' and PROPERTYVALUE='router'"));
            assertTrue(engine.isAuthorized("root", "Shutdown Server"));
        } finally {
            // The cleanup runs even when an assertion fails; root.delete succeeds only if nothing
            // besides the conf files was written under root.
            c.createStatement().execute("DROP DATABASE " + DB);
            c.close();
            File[] confFiles = new File(root, "conf").listFiles();
            for (int i = 0; i < confFiles.length; i++) confFiles[i].delete();
            new File(root, "conf").delete();
            root.delete();
        }
    }
}

package com.adventnet.security.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.audit.AuditAPIImpl;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine, its audit and the custom view scope admin on a scratch MariaDB database: alice (group Operators) has the view
 * OpView, which includes Topo (with its children Add Object and Delete Object) and excludes
 * Delete Object, for devices of type router.
 */
public class AuthorizationTest {

    static final String URL = "jdbc:mariadb://127.0.0.1:3306/sectest";
    static AuthorizationEngineExtImpl engine;
    static AuditAPIImpl audit;

    @BeforeClass
    public static void setUp() throws Exception {
        File root = Files.createTempDirectory("sectest").toFile();
        new File(root, "conf").mkdir();
        FileWriter w = new FileWriter(new File(root, "conf/database_params.conf"));
        w.write("DatabaseName MYSQL\n");
        w.close();
        PureUtils.rootDir = root.getPath() + File.separator;
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
        c.createStatement().execute("CREATE DATABASE IF NOT EXISTS sectest");
        c.close();
        Statement st = DriverManager.getConnection(URL, "root", "").createStatement();
        String[] tables = {"UserPasswordTable", "UserGroupTable", "ViewsToGroupTable", "ViewPropertiesTable", "ViewToOperationsTable", "OperationsTreeTable", "NamedViewToAuthorizedViewTable", "UserConfTable", "AuthAuditExt"};
        for (int i = 0; i < tables.length; i++) {
            st.execute("DROP TABLE IF EXISTS " + tables[i]);
        }
        String v = " VARCHAR(100)";
        st.execute("CREATE TABLE UserPasswordTable (USERNAME" + v + ", PASSWORD" + v + ", OWNERNAME" + v + ")");
        st.execute("CREATE TABLE UserGroupTable (USERNAME" + v + ", GROUPNAME" + v + ", OWNERNAME" + v + ")");
        st.execute("CREATE TABLE ViewsToGroupTable (VIEWNAME" + v + ", GROUPNAME" + v + ", OWNERNAME" + v + ")");
        st.execute("CREATE TABLE ViewPropertiesTable (VIEWNAME" + v + ", PROPERTYNAME" + v + ", PROPERTYVALUE" + v + ")");
        st.execute("CREATE TABLE ViewToOperationsTable (VIEWNAME" + v + ", OPERATIONSNAME" + v + ", OPERATIONSTYPE INT)");
        st.execute("CREATE TABLE OperationsTreeTable (PARENTOPERATION" + v + ", CHILDOPERATION" + v + ", LEAFNODE INT)");
        st.execute("CREATE TABLE NamedViewToAuthorizedViewTable (NAMEDVIEWNAME" + v + ", AUTHORIZEDVIEWNAME" + v + ")");
        st.execute("CREATE TABLE UserConfTable (USERNAME" + v + ", OWNERNAME" + v + ", STATUS" + v + ", PASSWORDEXPIRYTIME BIGINT, USEREXPIRYTIME BIGINT, PASSWORDAGE INT, USERAGE INT)");
        st.execute("CREATE TABLE AuthAuditExt (authAuditId BIGINT PRIMARY KEY, userName" + v + ", operation" + v + ", auditTime TIMESTAMP NULL, status" + v + ", category" + v + ", auditedObj" + v + ")");
        st.execute("INSERT INTO UserPasswordTable VALUES ('alice', '" + Coding.convertToNewBase("secret") + "', 'NULL')");
        st.execute("INSERT INTO UserGroupTable VALUES ('alice', 'Operators', 'NULL')");
        st.execute("INSERT INTO ViewsToGroupTable VALUES ('OpView', 'Operators', 'NULL')");
        st.execute("INSERT INTO ViewPropertiesTable VALUES ('OpView', 'type', 'router')");
        st.execute("INSERT INTO ViewToOperationsTable VALUES ('OpView', 'Topo', 1), ('OpView', 'Delete Object', 0)");
        st.execute("INSERT INTO OperationsTreeTable VALUES ('Operation Tree Root', 'Topo', 0), ('Topo', 'Add Object', 1), ('Topo', 'Delete Object', 1), ('Operation Tree Root', 'Clear Audit Trails', 1)");
        RelationalAPI relapi = new RelationalAPI(URL, "root", "", "org.mariadb.jdbc.Driver", true);
        relapi.getConnectionPool().createConnection(1, 2);
        RelationalUtil.init(relapi);
        audit = new AuditAPIImpl();
        audit.init(relapi);
        NmsUtil.setAPI("NmsAuditAPI", audit);
        engine = new AuthorizationEngineExtImpl();
        engine.init(relapi);
    }

    @Test
    public void operationsOfTheViewsLessTheExcludedOnes() throws Exception {
        assertTrue(engine.isAuthorized("alice", "Add Object"));
        assertFalse(engine.isAuthorized("alice", "Delete Object"));
        assertFalse(engine.isAuthorized("alice", "Clear Audit Trails"));
        assertFalse(engine.isAuthorized("bob", "Add Object"));
    }

    @Test
    public void viewPropertiesLimitTheObjects() throws Exception {
        Properties router = new Properties();
        router.setProperty("type", "router,switch");
        Properties host = new Properties();
        host.setProperty("type", "host");
        assertTrue(engine.isAuthorized("alice", "Topo", router));
        assertFalse(engine.isAuthorized("alice", "Topo", host));
    }

    /** An audited check is written for its user; clearing from the authorization side empties it. */
    @Test
    public void auditedCheckIsRecordedAndCleared() throws Exception {
        assertTrue(engine.isAuthorized("alice", "Add Object", null, true));
        Vector trails = audit.getAuditTrails("AuthAuditExt", new Properties());
        assertEquals(1, trails.size());
        Properties row = (Properties) trails.elementAt(0);
        assertEquals("alice", row.getProperty("userName"));
        assertEquals("Add Object", row.getProperty("operation"));
        assertEquals("SUCCESS", row.getProperty("status"));
        engine.authAudit.clearAudit();
        assertEquals(0, audit.getAuditTrails(null, new Properties()).size());
    }

    /** An audited check refused for the object's properties is written as a failure. */
    @Test
    public void auditedCheckRefusedForThePropertiesIsRecorded() throws Exception {
        Properties host = new Properties();
        host.setProperty("type", "host");
        assertFalse(engine.isAuthorized("alice", "Topo", host, null, true));
        Vector trails = audit.getAuditTrails("AuthAuditExt", new Properties());
        engine.authAudit.clearAudit();
        assertEquals(1, trails.size());
        assertEquals("FAILURE", ((Properties) trails.elementAt(0)).getProperty("status"));
    }

    /** The admin, started after the engine, removes the properties of a view it created. */
    @Test
    public void adminRemovesThePropertiesOfAView() throws Exception {
        AuthorizationAdminImpl admin = new AuthorizationAdminImpl();
        admin.init(engine.authRelAPI);
        AuthorizedViewObject view = new AuthorizedViewObject();
        view.setAuthorizedViewName("HostView");
        Properties props = new Properties();
        props.setProperty("type", "host");
        view.setViewProperties(props);
        admin.createAuthorizedView(view);
        admin.removeAuthorizedView(view);
        ResultSet rs = DriverManager.getConnection(URL, "root", "").createStatement()
                .executeQuery("SELECT COUNT(*) FROM ViewPropertiesTable WHERE VIEWNAME='HostView'");
        rs.next();
        assertEquals(0, rs.getInt(1));
    }

    /** A scope made of OpView gives alice OpView's criteria, and the registered observer is told. */
    @Test
    public void customViewScopeGivesTheCriteriaOfItsViews() throws Exception {
        CustomViewScopeAPIRelationalImpl admin = new CustomViewScopeAPIRelationalImpl();
        admin.init(engine.authRelAPI);
        final Vector told = new Vector();
        admin.registerForAllUpdates(new AuthObserver() {
            public void update(String type, Properties criteria) throws RemoteException {
                told.addElement(type + " " + criteria.get("username"));
            }
        });
        admin.createCVScope("MapScope");
        admin.assignViewToCVScope("MapScope", "OpView");
        Properties[] criteria = admin.getCriteria("MapScope", "alice");
        assertEquals(1, criteria.length);
        assertEquals("router", criteria[0].getProperty("type"));
        assertEquals("[addedcustomview [alice]]", told.toString());
        assertEquals(0, admin.getCriteria("MapScope", "bob").length);
    }

    /** A user added without a password does not get his name as the password. */
    @Test
    public void userAddedWithoutPasswordHasNotHisNameAsPassword() throws Exception {
        AuthorizationAdminImpl admin = new AuthorizationAdminImpl();
        admin.init(engine.authRelAPI);
        admin.relAuthData.addUserAndGroup("carol", "Guests");
        ResultSet rs = DriverManager.getConnection(URL, "root", "").createStatement()
                .executeQuery("SELECT PASSWORD FROM UserPasswordTable WHERE USERNAME='carol'");
        rs.next();
        assertFalse(Coding.convertToNewBase("carol").equals(rs.getString(1)));
    }
}

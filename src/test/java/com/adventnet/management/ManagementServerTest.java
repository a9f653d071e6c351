package com.adventnet.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.beans.configuration.ConfigInfo;
import com.adventnet.beans.configuration.MOConfigurator;
import com.adventnet.beans.configuration.MoConfigEvent;
import com.adventnet.beans.configuration.MoSetResultListener;
import com.adventnet.management.cli.CLIProperty;
import com.adventnet.management.database.DBProperty;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.NmsStorageException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import org.junit.Test;

public class ManagementServerTest {

    static DBProperty query(String sql) {
        DBProperty p = new DBProperty();
        p.setDBDriver("org.mariadb.jdbc.Driver");
        p.setDBConnectionURL("jdbc:mariadb://127.0.0.1:3306/test?user=root");
        p.setDBSelectionStmnt(sql);
        p.setDBColumn("1");
        return p;
    }

    @Test
    public void syncSendGoesToTheProviderThatProviderXmlNames() {
        ManagementServerResultEvent e = ManagementServer.getInstance().syncSend(query("select 40+2"));
        assertNull(e.getErrString());
        assertEquals("42", e.getStringResult());
    }

    @Test
    public void aLongResultReadsABigintColumn() {
        DBProperty p = query("select 4000000000+2");
        p.setResultType(Property.RESULT_LONG);
        assertEquals(Long.valueOf(4000000002L), ManagementServer.getInstance().syncSend(p).getResult());
    }

    @Test
    public void registeredPropertyIsPolledUntilUnregistered() throws Exception {
        final Vector results = new Vector();
        DBProperty p = query("select 'up'");
        p.setPollInterval(100);
        p.setComponent(new ProtocolListener() {
            public void setProtocolResult(Property property, Object result) { results.addElement(result); }
            public void processError(Property property, int index, String error) { results.addElement(error); }
            public void processError(Property property, Object error) { results.addElement(error); }
        });
        ManagementServer ms = ManagementServer.getInstance();
        ms.registerClient(p);
        Thread.sleep(1000);
        ms.unregisterClient(p);
        int polls = results.size();
        assertTrue("polls: " + polls, polls >= 3);
        assertEquals("up", results.firstElement());
        Thread.sleep(400);
        assertTrue(results.size() <= polls + 1);
    }

    @Test
    public void noSessionForAPropertyWithoutAProvider() {
        assertNull(ManagementServer.getInstance().establishSession(new CLIProperty()));
    }

    /** The managed-object configurator, started twice on the same group, sends its value twice. */
    @Test
    public void aSecondConfigurationSendsTheValuesAgain() throws Exception {
        final Vector sent = new Vector();
        InvocationHandler h = new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                String n = m.getName();
                if (n.equals("syncSend")) sent.addElement(((Property) args[0]).getWriteValues()[0]);
                if (n.startsWith("getConfigIdentifier")) return new String[] {"sysName"};
                Properties value = new Properties();
                value.setProperty("value", "lab");
                return n.equals("getConfigValueFor") ? value : n.equals("validateConfigGroup") ? Boolean.TRUE : n.equals("isTableConfigGroup") ? Boolean.FALSE : null;
            }
        };
        final ManagementServices services = (ManagementServices) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ManagementServices.class}, h);
        MOConfigurator c = new MOConfigurator() { { mc = services; } };
        c.addGroup("system", (ConfigInfo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ConfigInfo.class}, h), null);
        final Semaphore done = new Semaphore(0);
        c.addMoSetResultListener(new MoSetResultListener() {
            public void configurationResult(MoConfigEvent event) { done.release(); }
        });
        c.startConfiguration();
        done.acquire();
        c.startConfiguration();
        done.acquire();
        assertEquals("[lab, lab]", sent.toString());
    }

    /** A pooled connection that breaks while lent is not lent again once given back. */
    @Test
    public void aConnectionBrokenWhileLentIsNotLentAgain() throws Exception {
        ConnectionPool pool = ConnectionPool.getInstance();
        pool.init("jdbc:mariadb://127.0.0.1:3306/test", "root", "", "org.mariadb.jdbc.Driver");
        pool.createConnection(0, 1);
        int id = pool.getPreparedStatementID("select connection_id()");
        PreparedStatementWrapper psw = pool.fetchPreparedStatement(id);
        ResultSet rs = pool.executeQuery(psw.getPreparedStatement());
        rs.next();
        DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "").createStatement().execute("kill " + rs.getLong(1));
        try {
            pool.executeQuery(psw.getPreparedStatement());
            fail();
        } catch (NmsStorageException e) {
        }
        pool.returnPreparedStatement(psw);
        psw = pool.fetchPreparedStatement(id);
        assertTrue(pool.executeQuery(psw.getPreparedStatement()).next());
        pool.returnPreparedStatement(psw);
    }
}

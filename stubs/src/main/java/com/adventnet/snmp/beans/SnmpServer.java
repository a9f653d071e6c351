// Stand-in for the SNMP API's bean base: the agent address, community or v3 user, OIDs, timeout
// and retries of requests, the last error, the MIBs (shared by all beans of the process) and the
// v3 users read from a database table. Requests go through an SnmpSession (org.snmp4j).
package com.adventnet.snmp.beans;

import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

public class SnmpServer
{
    static final int TIMEOUT = 21;
    static final int SEND_FAILED = 22;
    static final int BAD_OID = 23;

    private static MibOperations mibOps = new MibOperations();
    static SnmpAPI api = new SnmpAPI();

    SnmpSession session;
    private String targetHost = "localhost";
    private int targetPort = 161;
    private String community = "public";
    private String writeCommunity;
    private int version;
    private int retries;
    private int timeout = 5000;
    private String principal;
    private String contextName;
    private String contextID;
    SnmpOID[] oids = new SnmpOID[0];
    int errorCode;
    int errorIndex;
    String errorString;
    boolean attemptPartial;
    boolean attemptComplete;
    private int timeToWait;
    private long lastSend;
    private String[] jdbc;
    private boolean v3Database;

    public SnmpServer()
    {
        this(null);
    }

    SnmpServer(UDPProtocolOptions options)
    {
        session = new SnmpSession(api);
        session.setProtocolOptions(options);
        try
        {
            session.open();
        }
        catch (SnmpException e)
        {
            error(SEND_FAILED, 0, e.getMessage());
        }
    }

    public String getTargetHost() { return targetHost; }
    public void setTargetHost(String host) { targetHost = host; }
    public int getTargetPort() { return targetPort; }
    /** 0 or less keeps the SNMP port 161. */
    public void setTargetPort(int port) { targetPort = port > 0 ? port : 161; }
    public void setCommunity(String community) { this.community = community; }
    /** The community of set requests (the read community when not set). */
    public void setWriteCommunity(String community) { writeCommunity = community; }
    /** 0 v1, 1 v2c, 3 v3. */
    public int getSnmpVersion() { return version; }
    public void setSnmpVersion(int version) { this.version = version; }
    public int getRetries() { return retries; }
    public void setRetries(int retries) { this.retries = Math.max(0, retries); }
    /** Seconds. */
    public void setTimeout(int seconds) { timeout = seconds * 1000; }
    public void setTimeoutInMilliSec(int millis) { timeout = millis; }
    /** The v3 user name. */
    public String getPrincipal() { return principal; }
    public void setPrincipal(String principal) { this.principal = principal; }
    public String getContextName() { return contextName; }
    public void setContextName(String contextName) { this.contextName = contextName; }
    public String getContextID() { return contextID; }
    public void setContextID(String contextID) { this.contextID = contextID; }
    /** Milliseconds to keep between two requests of this bean. */
    public void setTimeToWait(int millis) { timeToWait = millis; }
    /** A multi-variable get that fails on one variable is sent again without it (it gives NULL). */
    public void setAttemptPartial(boolean flag) { attemptPartial = flag; }
    /** A request the agent finds too big is split into smaller ones. */
    public void setAttemptComplete(boolean flag) { attemptComplete = flag; }

    public int getErrorCode() { return errorCode; }
    public int getErrorIndex() { return errorIndex; }
    /** Null after a request that succeeded. */
    public String getErrorString() { return errorString; }

    /** An OID or MIB name ("sysDescr.0") of a loaded MIB. */
    public void setObjectID(String oid)
    {
        setObjectIDList(new String[] { oid });
    }

    public void setObjectIDList(String[] list)
    {
        SnmpOID[] o = new SnmpOID[list == null ? 0 : list.length];
        for (int i = 0; i < o.length; i++)
        {
            o[i] = mibOps.getSnmpOID(list[i]);
            if (o[i] == null)
                o[i] = new SnmpOID(list[i]);
        }
        oids = o;
    }

    public void setSnmpOID(SnmpOID oid)
    {
        oids = new SnmpOID[] { oid };
    }

    public void setSnmpOIDList(SnmpOID[] list)
    {
        oids = list == null ? new SnmpOID[0] : list.clone();
    }

    public SnmpOID[] getSnmpOIDList()
    {
        return oids;
    }

    /** The MIBs of this process, shared by every bean. */
    public MibOperations getMibOperations()
    {
        return mibOps;
    }

    /** Loads MIB files given as a space separated list; names may be quoted ("a b/MIB"). */
    public void loadMibs(String files) throws MibException, IOException
    {
        Vector names = new Vector();
        StringBuffer cur = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i <= files.length(); i++)
        {
            char c = i < files.length() ? files.charAt(i) : ' ';
            if (c == '"')
                quoted = !quoted;
            else if (c == ' ' && !quoted)
            {
                if (cur.length() > 0)
                    names.addElement(cur.toString());
                cur.setLength(0);
            }
            else
                cur.append(c);
        }
        for (int i = 0; i < names.size(); i++)
            mibOps.loadMibModule((String)names.elementAt(i));
    }

    public void setLoadFromCompiledMibs(boolean flag)
    {
        mibOps.setLoadFromCompiledMibs(flag);
    }

    public SecurityProvider getSecurityProvider()
    {
        return SnmpAPI.getSecurityProvider();
    }

    /** When on, setV3ConfigTable reads the v3 users from the database given by initJdbcParams. */
    public void setV3DatabaseFlag(boolean flag)
    {
        v3Database = flag;
    }

    public void initJdbcParams(String driver, String url, String user, String password)
    {
        jdbc = new String[] { driver, url, user, password };
    }

    /**
     * Reads the v3 users from the table: one row a user, columns USERNAME, AUTHPROTOCOL ("MD5" or
     * "SHA"), AUTHPASSWORD, PRIVPROTOCOL ("DES" or "AES") and PRIVPASSWORD; missing columns mean
     * no authentication / privacy.
     */
    public void setV3ConfigTable(String table)
    {
        if (!v3Database || jdbc == null || jdbc[1] == null)
            return;
        Connection con = null;
        try
        {
            if (jdbc[0] != null)
                Class.forName(jdbc[0]);
            con = DriverManager.getConnection(jdbc[1], jdbc[2], jdbc[3]);
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("SELECT * FROM " + table);
            ResultSetMetaData md = rs.getMetaData();
            String[] cols = { "USERNAME", "AUTHPROTOCOL", "AUTHPASSWORD", "PRIVPROTOCOL", "PRIVPASSWORD" };
            int[] idx = new int[cols.length];
            for (int i = 1; i <= md.getColumnCount(); i++)
                for (int j = 0; j < cols.length; j++)
                    if (md.getColumnLabel(i).equalsIgnoreCase(cols[j]))
                        idx[j] = i;
            while (idx[0] > 0 && rs.next())
            {
                String[] v = new String[cols.length];
                for (int j = 0; j < cols.length; j++)
                    v[j] = idx[j] > 0 ? rs.getString(idx[j]) : null;
                if (v[0] != null)
                    getSecurityProvider().addUser(new USMUserEntry(v[0], v[1], v[2], v[3], v[4]));
            }
            rs.close();
            st.close();
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the SNMPv3 users from " + table + ": " + e);
        }
        finally
        {
            try { if (con != null) con.close(); } catch (Exception e) { }
        }
    }

    /** Stops the bean's session; the bean sends nothing afterwards. */
    public void releaseResources()
    {
        session.close();
    }

    void error(int code, int index, String text)
    {
        errorCode = code;
        errorIndex = index;
        errorString = text;
    }

    /** A PDU for the bean's agent and settings. */
    SnmpPDU newPdu(byte command, SnmpOID[] list, SnmpVar[] values)
    {
        SnmpPDU pdu = new SnmpPDU();
        pdu.setCommand(command);
        pdu.setRemoteHost(targetHost);
        pdu.setRemotePort(targetPort);
        pdu.setCommunity(community);
        pdu.setWriteCommunity(writeCommunity);
        pdu.setVersion(version);
        pdu.setRetries(retries);
        pdu.setTimeout(timeout);
        if (version == 3)
        {
            pdu.setUserName(principal);
            pdu.setContextName(contextName);
            pdu.setContextID(contextID);
        }
        for (int i = 0; i < list.length; i++)
            pdu.addVariableBinding(new SnmpVarBind(list[i], values == null ? (SnmpVar)new SnmpNull() : values[i]));
        return pdu;
    }

    /** False, with the error set, when the list is empty or holds an OID that is not valid. */
    boolean checkOids(SnmpOID[] list)
    {
        error(0, 0, null);
        if (list.length == 0)
        {
            error(BAD_OID, 0, "No OID given");
            return false;
        }
        for (int i = 0; i < list.length; i++)
            if (list[i] == null || list[i].toValue() == null)
            {
                error(BAD_OID, i + 1, ErrorMessages.getErrorString(BAD_OID) + " " + list[i]);
                return false;
            }
        return true;
    }

    void pause()
    {
        long wait = lastSend + timeToWait - System.currentTimeMillis();
        if (wait > 0)
        {
            try { Thread.sleep(wait); } catch (InterruptedException e) { }
        }
        lastSend = System.currentTimeMillis();
    }

    /**
     * Sends one request and waits for it. Returns the bindings of the answer, or null with the
     * error set (timeout, send failure, or an error status the partial / complete modes could not
     * get around).
     */
    SnmpVarBind[] request(byte command, SnmpOID[] list, SnmpVar[] values)
    {
        if (!checkOids(list))
            return null;
        pause();
        SnmpPDU resp;
        try
        {
            resp = session.syncSend(newPdu(command, list, values));
        }
        catch (SnmpException e)
        {
            error(SEND_FAILED, 0, e.getMessage());
            return null;
        }
        if (resp == null)
        {
            error(TIMEOUT, 0, ErrorMessages.getErrorString(TIMEOUT) + " (" + targetHost + ":" + targetPort + ")");
            return null;
        }
        int stat = resp.getErrstat();
        int index = resp.getErrindex();
        if (stat == 0)
        {
            SnmpVarBind[] vb = new SnmpVarBind[resp.getVariableBindings().size()];
            resp.getVariableBindings().copyInto(vb);
            return vb;
        }
        if (attemptComplete && stat == 1 && list.length > 1)
        {
            int half = list.length / 2;
            SnmpVarBind[] a = request(command, part(list, 0, half), values == null ? null : (SnmpVar[])part(values, 0, half));
            SnmpVarBind[] b = a == null ? null
                : request(command, part(list, half, list.length), values == null ? null : (SnmpVar[])part(values, half, values.length));
            if (b == null)
                return null;
            SnmpVarBind[] all = new SnmpVarBind[a.length + b.length];
            System.arraycopy(a, 0, all, 0, a.length);
            System.arraycopy(b, 0, all, a.length, b.length);
            return all;
        }
        if (attemptPartial && command != -93 && list.length > 1 && index > 0 && index <= list.length)
        {
            SnmpOID[] rest = new SnmpOID[list.length - 1];
            System.arraycopy(list, 0, rest, 0, index - 1);
            System.arraycopy(list, index, rest, index - 1, list.length - index);
            SnmpVarBind[] r = request(command, rest, null);
            if (r == null)
                return null;
            SnmpVarBind[] all = new SnmpVarBind[list.length];
            System.arraycopy(r, 0, all, 0, index - 1);
            all[index - 1] = new SnmpVarBind(list[index - 1], new SnmpNull());
            System.arraycopy(r, index - 1, all, index, r.length - index + 1);
            if (errorCode == 0)
                error(stat, index, ErrorMessages.getErrorString(stat));
            return all;
        }
        error(stat, index, ErrorMessages.getErrorString(stat));
        return null;
    }

    private static Object[] part(Object[] a, int from, int to)
    {
        Object[] p = (Object[])java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), to - from);
        System.arraycopy(a, from, p, 0, p.length);
        return p;
    }

    private static SnmpOID[] part(SnmpOID[] a, int from, int to)
    {
        return (SnmpOID[])part((Object[])a, from, to);
    }
}

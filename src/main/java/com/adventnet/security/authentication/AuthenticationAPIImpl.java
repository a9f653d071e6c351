package com.adventnet.security.authentication;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authorization.Coding;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * Checks credentials against the users of UserPasswordTable (passwords stored through
 * Coding.convertToNewBase). A user whose UserConfTable status is "disabled" or "userExpired" is
 * refused. After <code>failed</code> wrong credentials in a row (0: no limit) the user is locked:
 * refused from then on, and his status is set to "disabled".
 */
public class AuthenticationAPIImpl extends UnicastRemoteObject implements AuthenticationAPI
{
    protected String databaseName = null;
    /** The maximum allowed number of login failures in a row; 0 for no limit. */
    protected Integer failed = new Integer(0);
    protected String securityConfPath = null;

    private RelationalAPI relapi = null;
    private int passwordStmtID;
    private int statusStmtID;
    private int setStatusStmtID;
    /**
     * One pending challenge per user. A new getChallenge replaces the old one, and matches removes
     * it, so each challenge serves one check only.
     */
    private Hashtable challenges = new Hashtable();
    /**
     * The count of wrong credentials in a row for each user. It is kept in this object, not in the
     * database, and is removed only by a successful match.
     */
    private Hashtable failures = new Hashtable();

    public AuthenticationAPIImpl() throws RemoteException
    {
    }

    /**
     * @param path the directory that holds the conf directory of the security data.
     */
    public void setSecurityConfPath(String path)
    {
        securityConfPath = path;
    }

    public void init(Object dataSource) throws RemoteException, AuthenticationException
    {
        if(!(dataSource instanceof RelationalAPI))
        {
            throw new AuthenticationException(NmsUtil.GetString("Need to pass RelationalAPI "));
        }
        relapi = (RelationalAPI)dataSource;
        // The statements are prepared once. query and setStatus fetch them by ID, so init must run
        // before any check.
        passwordStmtID = relapi.getPreparedStatementID("select " + RelationalUtil.getAlias("PASSWORD") + " from UserPasswordTable where USERNAME=?");
        statusStmtID = relapi.getPreparedStatementID("select STATUS from UserConfTable where USERNAME=?");
        setStatusStmtID = relapi.getPreparedStatementID("update UserConfTable set STATUS=? where USERNAME=?");
    }

    public String getChallenge(String userName) throws RemoteException, AuthenticationException
    {
        // A null name is refused here because a Hashtable key cannot be null.
        if(userName == null)
        {
            throw new AuthenticationException(NmsUtil.GetString("userName is null."));
        }
        String challenge = AuthUtil.getChallenge();
        challenges.put(userName, challenge);
        return challenge;
    }

    public boolean verifyCredentials(String userName, String credential) throws RemoteException, AuthenticationException
    {
        // A null name or credential is refused without counting as a failure.
        if(userName == null || credential == null)
        {
            return false;
        }
        // The password is read before the status, so an unknown user gets "No such user" whatever
        // his status.
        String password = query(passwordStmtID, userName);
        if(password == null)
        {
            throw new AuthenticationException(NmsUtil.GetString("No such user"));
        }
        try
        {
            // A stored value that Coding cannot decode reaches the caller as an
            // AuthenticationException, with the decoding error as cause.
            password = Coding.convertFromBase(password);
        }
        catch(IllegalArgumentException e)
        {
            throw new AuthenticationException(e.getMessage(), e);
        }
        String status = query(statusStmtID, userName);
        // The check, the count update and the lock all run under one lock, so two wrong attempts
        // at once cannot both read the same count.
        synchronized(failures)
        {
            Integer count = (Integer)failures.get(userName);
            int max = failed.intValue();
            // A refused user never reaches matches: his pending challenge stays and his count does
            // not grow. Once the count reaches max, this check refuses him even if his stored
            // status is later changed back.
            if("disabled".equals(status) || "userExpired".equals(status) || (max > 0 && count != null && count.intValue() >= max))
            {
                return false;
            }
            if(matches(userName, password, credential))
            {
                failures.remove(userName);
                return true;
            }
            // Example with failed = 3: the third wrong credential in a row makes the count 3, logs
            // the lock and stores "disabled".
            count = new Integer(count == null ? 1 : count.intValue() + 1);
            failures.put(userName, count);
            if(max > 0 && count.intValue() >= max)
            {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Login failed ") + count + NmsUtil.GetString(" times for user ") + userName + NmsUtil.GetString(", user is disabled"), 1);
                // If this update throws, the raised count is already stored, so later calls are
                // refused at the check above.
                setStatus(userName, "disabled");
            }
        }
        return false;
    }

    // the challenge key of the user's last challenge, or the password encrypted by the CryptoGraphAPI
    private boolean matches(String userName, String password, String credential) throws AuthenticationException
    {
        // The challenge is removed, not read, so it is spent even when the credential does not
        // match it.
        String challenge = (String)challenges.remove(userName);
        if(challenge != null && credential.equals(AuthUtil.getChallengeKey(userName, password, challenge)))
        {
            return true;
        }
        // If there is no CryptoGraphAPI, only challenge keys are accepted. Any failure while
        // decrypting counts as no match.
        CryptoGraphAPI crypto = NmsUtil.getCryptoGraphAPI();
        if(crypto != null)
        {
            try
            {
                return password.equals(crypto.deCrypt(credential));
            }
            catch(Exception e)
            {
                return false;
            }
        }
        return false;
    }

    private String query(int stmtID, String userName) throws AuthenticationException
    {
        PreparedStatementWrapper pstmtWrapper = null;
        ResultSet rs = null;
        try
        {
            pstmtWrapper = relapi.fetchPreparedStatement(stmtID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1, userName);
            rs = relapi.executeQuery(pstmt);
            // Only the first column of the first row is read; null when no row matches.
            return rs.next() ? rs.getString(1) : null;
        }
        catch(Exception e)
        {
            throw new AuthenticationException(e.getMessage(), e);
        }
        finally
        {
            try
            {
                if(rs != null)
                {
                    rs.close();
                }
            }
            catch(Exception e)
            {
            }
            // This runs on every path, including when the fetch failed and pstmtWrapper is still
            // null.
            relapi.returnPreparedStatement(pstmtWrapper);
        }
    }

    private void setStatus(String userName, String status) throws AuthenticationException
    {
        PreparedStatementWrapper pstmtWrapper = null;
        try
        {
            pstmtWrapper = relapi.fetchPreparedStatement(setStatusStmtID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1, status);
            pstmt.setString(2, userName);
            relapi.executeUpdate(pstmt);
        }
        catch(Exception e)
        {
            throw new AuthenticationException(e.getMessage(), e);
        }
        finally
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
    }
}

// Stand-in for the SNMP API's v3 user entry: a user name with its authentication (MD5/SHA) and
// privacy (DES/AES) settings, as the security provider uses them.
package com.adventnet.snmp.snmp2.usm;

import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpSession;

public class USMUserEntry
{
    private String userName;
    private String authProtocol;
    private String authPassword;
    private String privProtocol;
    private String privPassword;

    /** Protocols and passwords may be null or empty: no authentication / no privacy. */
    public USMUserEntry(String userName, String authProtocol, String authPassword, String privProtocol, String privPassword)
    {
        this.userName = userName;
        this.authProtocol = empty(authPassword) ? null : authProtocol;
        this.authPassword = this.authProtocol == null ? null : authPassword;
        this.privProtocol = this.authProtocol == null || empty(privPassword) ? null : privProtocol;
        this.privPassword = this.privProtocol == null ? null : privPassword;
    }

    private static boolean empty(String s)
    {
        return s == null || s.trim().equals("");
    }

    public String getUserName()
    {
        return userName;
    }

    public String getAuthProtocol()
    {
        return authProtocol;
    }

    public String getAuthPassword()
    {
        return authPassword;
    }

    public String getPrivProtocol()
    {
        return privProtocol;
    }

    public String getPrivPassword()
    {
        return privPassword;
    }

    /** 1 noAuthNoPriv, 2 authNoPriv, 3 authPriv. */
    public int getSecurityLevel()
    {
        return authProtocol == null ? 1 : (privProtocol == null ? 2 : 3);
    }

    /**
     * The digest of a received message is already checked while it is decoded; this checks that
     * the message used at least the security level configured for the user. Returns 0 when it
     * did, -1 when it came with less (session is not needed for that and may be null).
     */
    public int authenticateReceivedMessage(Snmp3Message msg, SnmpSession session)
    {
        return msg.getSecurityLevel() >= getSecurityLevel() ? 0 : -1;
    }
}

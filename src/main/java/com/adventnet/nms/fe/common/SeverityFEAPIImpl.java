package com.adventnet.nms.fe.common;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.authentication.RMIAccessAPI;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.awt.Color;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides clients access to the <code> SeverityInfo </code>, either the local
 * instance or one obtained from the BE, providing wrapper methods.
 */
public class SeverityFEAPIImpl extends UnicastRemoteObject implements SeverityFEAPI
{
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int EXCLUDE_NO_CRITICALITY = 3;

	// Factory object, defining the severities
	private SeverityInfo sevInfo;

	/**
	 * Both fields are filled in by isBESecure during construction and read right after it for the
	 * secure lookup.
	 */
	private String userName = null;
	private AuthTicket ticketFE = null;

	/**
	 * Uses the local SeverityInfo instance.
	 * @param dontCheck unused
	 */
	private SeverityFEAPIImpl (boolean dontCheck) throws RemoteException
	{
		// dontCheck is ignored. This constructor always uses the local instance, whatever the FE
		// or BE setup.
		this.sevInfo = SeverityInfo.getInstance();
	}
    
    // Singleton instance
    private static SeverityFEAPI sevAPI;
    
    /**
     * Returns the singleton, creating it with the local SeverityInfo instance if needed.
     * @return SeverityAPI
     */
	public static synchronized SeverityFEAPI getAPI (boolean runningInFE)
	{
        // Both getAPI overloads share one instance, so whichever runs first decides whether
        // severities are local or from the BE. The other overload then returns that same object.
        if (sevAPI == null)
        {
            try
            {
                sevAPI = new SeverityFEAPIImpl(runningInFE);
            }
            catch (RemoteException re)
            {
                // On failure the error is printed and null is returned. sevAPI stays null, so the
                // next call tries again.
                System.err.println("Exception occured while instantiating SeverityFEAPIImpl:"+re);
            }
        }
        return sevAPI;
	}


	public static synchronized SeverityFEAPI getAPI() {
		if (sevAPI == null)
		{
			try
			{
				sevAPI = new SeverityFEAPIImpl();
			}
			catch (RemoteException re)
			{
				System.err.println("Exception occured while instantiating SeverityFEAPIImpl:"+re);
			}
		}
		return sevAPI;
	}

    /**
	 * Takes the SeverityInfo object from the BE unless running in a single JVM,
	 * in which case the local instance is used.
	 */
	private SeverityFEAPIImpl () throws RemoteException
	{
        if(! NmsMainFE.singleJVM)
        {
			int be_registry_port = PureServerUtilsFE.be_registry_port; 		// No I18N
			String be_host = PureServerUtilsFE.be_host;

			try
			{
				// A configured host of "localhost" is replaced with this machine's host name
				// before the lookup.
				if(be_host.equals("localhost"))
				{
					be_host = InetAddress.getLocalHost().getHostName();
				}
				// isBESecure must run first because it sets userName and ticketFE for the secure
				// lookup. If its login steps fail, it returns false and the plain lookup is used.
				boolean secureBE = isBESecure(be_host);
				if(secureBE) {
				    sevInfo = SeverityInfo.getInstanceFromHost(be_host, be_registry_port, userName, ticketFE);
				} else {
				    sevInfo = SeverityInfo.getInstanceFromHost(be_host, be_registry_port);
				}
			}
			catch (Exception e)
			{
				NmsLogMgr.MISCERR.fail ("[ SeverityFEAPI ] : Exception in getting SeverityAPI from HOST : "+be_host+" : RMI Port : "+be_registry_port+" : "+e,null);
				// Any failure is rethrown as RemoteException, which getAPI catches and turns into
				// a null result.
				throw new RemoteException("Unable to get SeverityInfo from HOST : "+be_host+" : RMI Port : "+be_registry_port, e);
			}
		}
		else
		{	// Single JVM: use the local instance
			sevInfo = SeverityInfo.getInstance ();
		}
	}
	 
	 private boolean isBESecure(String be_host) {
	     Hashtable cmdOpts = NmsMainFE.getCommandLineProps();
	     String be_security_mode = (String)cmdOpts.get("BE_IN_SECURE_MODE");
	     // Secure mode is on only when BE_IN_SECURE_MODE is "true", ignoring case. Otherwise no
	     // credentials are read and the ticket stays unset.
	     if(be_security_mode != null && be_security_mode.equalsIgnoreCase("true")) {
	         
	         userName = (String)cmdOpts.get("USERNAME");
	         String password = (String)cmdOpts.get("PASSWORD");
	         int registryPort = PureServerUtilsFE.be_registry_port;
	         try {
	             RMIAccessAPI rmiAccessApi = (RMIAccessAPI) NmsUtil.lookupObjectInRegistry(be_host, registryPort, "RMIAccessAPI");
	             String challenge = rmiAccessApi.getChallenge(userName);
	             // The key is derived from the user, the password and the challenge the BE issued
	             // for that user.
	             String key = AuthUtil.getChallengeKey(userName, password, challenge);
	             ticketFE = new AuthTicket();
	             CryptoGraphAPI api = NmsUtil.getCryptoGraphAPI();
	             // Without a crypto API the ticket carries only the key and no password.
	             if(api != null) {
	                 password = api.enCrypt(password);
	                 ticketFE.setPassword(password);
	             }
	             ticketFE.setKey(key);
	             return true;
	         } catch(Exception e) {
	             NmsLogMgr.MISCERR.fail("[ SeverityFEAPI ] : Exception in getting RMIAccessAPI from HOST : "+be_host+" : RMI Port : "+registryPort+" : "+e,null);
	             return false;
	         }
	     }
	     return false;
	 }

	/**
	* Returns the user readable names of the severities.
	* @param sessionId
	* @return <code>Vector</code> containing the severity names.
	*/
	@Override
        public Vector getNames( String sessionId) throws RemoteException
	{
		// None of these wrappers uses the sessionId argument. Every call goes straight to the one
		// sevInfo, whichever client asks.
		return sevInfo.getNames();
	}

	/**
	* Returns the user readable names of the severities for the given option.
	*
	* @return <code>Vector</code> containing the severity names.
	*/
	@Override
        public Vector getNames(String sessionId,int direction) throws RemoteException
	{
		return sevInfo.getNames(direction);
	}

	/**
	* Use this method to get the color of the severity represented by the given user readable name.
	*
	* @return <code> java.awt.Color </code> the color of the severity represented
	* by the given <code> String</code>.
	* @param name <code>String</code> told as a Severity.
	*/
	@Override
        public Color getColor(String sessionId,String name) throws RemoteException
	{
		return sevInfo.getColor(name);
	}

	/**
	* Use this method to get the color of the given severity.
	*
	* @param severity the severity value.
	* @return <code> java.awt.Color </code> the color of the given severity.
	*/
	@Override
        public Color getColor(String sessionId, int severity) throws RemoteException
	{
		return sevInfo.getColor(severity);
	}

	/**
	* Use to get the <code> int </code> value of the severity which is represented
	* by the given <code> String </code>. 
	* 
	* @param name the name to look for
	* @return the int representing the severity's numeric value. 
	*/
	@Override
        public int getValue(String sessionId,String name) throws RemoteException
	{
		return sevInfo.getValue(name);
	}

	/**
	* Use to get the User-readable <code> String </code> for the given
	* Severity.
	*
	* @param direction the severity to get the name for.
	* @return <code>String</code> that corresponds to the given severity.
	*/
	@Override
        public String getName(String sessionId,int direction) throws RemoteException
	{
		return sevInfo.getName(direction);
	}

	/**
	* Returns the clear severity.
	*
	* @return <code>int</code> the value of <b>Clear</b>.
	*/
	@Override
        public int getClear(String sessionId) throws RemoteException
	{
		return sevInfo.getClear();
	}

	/**
	* Returns the info severity.
	*
	* @return <code>int</code> the value of <b>Info</b>.
	*/
	@Override
        public  int getInfo(String sessionId) throws RemoteException
	{
		return sevInfo.getInfo();
	}

	/**
	* Returns the unknown severity.
	*
	* @return <code>int</code> the value of <b>Unknown</b>.
	*/
	@Override
        public int getUnknown(String sessionId) throws RemoteException
	{
		return sevInfo.getUnknown();
	}

	/**
	* Returns the number of severities.
	*
	* @return <code>int</code> number of severities used.
	*/
	@Override
        public  int getSeverityCount(String sessionId) throws RemoteException
	{
		return sevInfo.getSeverityCount();
	}

	/**
	* Returns the number of severities for the given option.
	*
	* @param shortRange the counting option.
	* @return <code>int</code> number of severities used.
	*/
	@Override
        public int getSeverityCount(String sessionId, int shortRange) throws RemoteException
	{
		return sevInfo.getSeverityCount(shortRange);
	}

	/**
	* Compares two severities.
	*
	* @param lhs the severity on the left hand side
	* @param rhs the severity on the right hand side
	* @return <code> int </code>, 0, negative or positive
	*/
	@Override
        public int compare(String sessionId, int lhs, int rhs) throws RemoteException
	{
		return sevInfo.compare(lhs, rhs);
	}

	/**
	* Use this method to determine in which direction severity increases.
	*
	* @return the direction value
	*/
	@Override
         public int getDirectionOfHighestSeverity(String sessionId) throws RemoteException
	{
		return sevInfo.getDirectionOfHighestSeverity();
	}


	/**
	* Use this method to determine whether the given severity has no criticality.
	*
	* @param direction the severity value
	* @return true if the given severity is <B> NO CRITICALITY </B>
	*/
	@Override
        public boolean isNoCriticality(String sessionId,int direction) throws RemoteException
	{
		return sevInfo.isNoCriticality(direction);
	}

	/**
	* Use this method to determine whether a severity exists for the given value.
	*
	* @param direction the severity value
	* @return true if the given severity exists
	*/
	@Override
        public boolean contains(String sessionId,int direction) throws RemoteException
	{
		return sevInfo.contains(direction);
	}

	/**
	* Returns the special purpose severity.
	*
	* @param sessionId
	* @return <code>int</code> special purpose severity.
	*/
	@Override
        public int getSpecialPurposeSeverity(String sessionId) throws RemoteException
	{
		return sevInfo.getSpecialPurposeSeverity();
	}


	/**
	* isClear.
	*
	* @param s
	* @return true if the given severity is clear.
	*/
	@Override
        public boolean isClear(String sessionId,int s) throws RemoteException
	{
		return sevInfo.isClear(s);
	}

	/**
	* isInfo.
	*
	* @param s
	* @return true if the given severity is info.
	*/
	@Override
        public boolean isInfo(String sessionId,int s) throws RemoteException
	{
		return sevInfo.isInfo(s);
	}

	/**
	* isUnknown.
	*
	* @param s
	* @return true if the given severity is unknown.
	*/
	@Override
        public boolean isUnknown(String sessionId,int s) throws RemoteException
	{
		return sevInfo.isUnknown(s);
	}
}

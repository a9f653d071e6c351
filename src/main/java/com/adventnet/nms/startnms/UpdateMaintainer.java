/*
 * Keeps static registries for the back end: the socket sessions that receive broadcasts, the
 * sessions of front ends with connected clients, front-end details, and per-front-end lists of
 * Java and web clients. send walks every registered session, while sendCVUpdates walks a second
 * list from which deRegisterSingleMssbe can drop a session alone. Client details are indexed
 * twice, by session or client ID and by a front-end key of the form name:port. mssVsFE ties a key
 * given to addToFEList to its front end, so removeFromClientList can clear all that front end's
 * clients at once.
 */
package com.adventnet.nms.startnms;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Vector;

public class UpdateMaintainer
{
    /**
     * registerMssbe adds each session to both Vectors; mssbes feeds send and getAllMssbe, mssbes1
     * feeds sendCVUpdates.
     */
    private static Vector mssbes = new Vector(10);
    private static Vector mssbes1 = new Vector(1);

    public static void registerMssbe(MainSocketSessionBE mssbe)
    {
        mssbes.addElement(mssbe);
        mssbes1.addElement(mssbe);
    }

    public static void deRegisterMssbe(MainSocketSessionBE mssbe)
    {
        if((mssbes == null || mssbe == null))
        {
            return;
        }
        mssbes.removeElement(mssbe);
        mssbes1.removeElement(mssbe);
    }

    /**
     * Leaves the session in mssbes, so it still gets send broadcasts but no longer gets
     * sendCVUpdates.
     */
    public static void deRegisterSingleMssbe(MainSocketSessionBE mssbe)
    {
        if(mssbes1 == null || mssbe == null)
        {
           return;
        }
        mssbes1.removeElement(mssbe);
    }

    public static void send(String module, String m, byte[] data)
    {
        for(Enumeration e = mssbes.elements(); e.hasMoreElements(); )
        {
            ((MainSocketSessionBE)e.nextElement()).send(module, m, data);
        }
    }

    public static void sendCVUpdates(String module, String m, byte[] data)
    {
        for(Enumeration e = mssbes1.elements(); e.hasMoreElements(); )
        {
            ((MainSocketSessionBE)e.nextElement()).send(module, m, data);
        }
    }

    public static Vector getAllMssbe()
    {
        // Returns the field's own Vector, so callers see later registrations and removals.
        return mssbes;
    }

    private static ArrayList listOfFEsWithClients = new ArrayList();
    /**
     * True exactly while listOfFEsWithClients is non-empty: set by the first add and cleared when
     * the last entry is removed.
     */
    private static boolean clientConnected = false;

    public static boolean isClientConnected()
    {
        return clientConnected;
    }
    
    public static void addToListOfFEsWithClients(MainSocketSessionBE mss)
    {
        if(listOfFEsWithClients.size()==0)
        {
            clientConnected = true;
        }
        // ArrayList keeps duplicates and remove takes out one occurrence, so a session added twice
        // must be removed twice before clientConnected turns false.
        listOfFEsWithClients.add(mss);
    }

    public static void removeFromListOfFEsWithClients(MainSocketSessionBE mss)
    {
        listOfFEsWithClients.remove(mss);
        if(listOfFEsWithClients.size()==0)
        {
            clientConnected = false;
        }
    }

    public void sendToFEsWithClients(String module, String m, byte[] data)
    {
        ListIterator li = listOfFEsWithClients.listIterator();
        while(li.hasNext())
        {
            ((MainSocketSessionBE)li.next()).send(module, m, data);
        }
    }

    private static Hashtable feList = new Hashtable();

    public static void addToFEList(String key,Properties clientDetails)
    {
        NmsLogMgr.MISCUSER.log("Currently connected FE Information :  "+clientDetails,3);
        feList.put(key,clientDetails);
        String status =clientDetails.getProperty("FE_SERVER_TYPE");
        // Standby front ends are stored in feList but get no mssVsFE entry, so
        // removeFromClientList returns at once for their key.
        if(!status.equalsIgnoreCase("STANDBY"))
        		mssVsFE.put(key,clientDetails.getProperty("HOSTNAME")+":"+clientDetails.getProperty("WEBSERVER_PORT"));
    }

    public static void removeFromFEList(String key)
    {
        Properties value = (Properties)feList.get(key);
        NmsLogMgr.MISCUSER.log("FE Information removed :  "+value,3);
        feList.remove(key);
    }

    /**
     * Copies the values into a new Vector, so the caller may change it without touching feList.
     */
    public static Vector getFEList()
    {
        Vector vect = new Vector(10);
        for(Enumeration e = feList.elements(); e.hasMoreElements();)
        {
            vect.addElement(e.nextElement());
        }
        NmsLogMgr.MISCUSER.log("List of all FE :  "+vect,3);
        return vect;
    }

    /** For Java Client 
    */
    private static Hashtable sessVsClientDetails = new Hashtable();
    private static Hashtable mssVsFE = new Hashtable();
    private static Hashtable feVsSession = new Hashtable();

    /**
     * Java-client sessions are listed first, then web clients found by the key feServer:clientId;
     * for feServer host:9090 and client ID 7 the key is host:9090:7.
     */
    public static Vector getClientList(String feServer)
    {   
        Vector clientList = new Vector();
        Vector sessions = (Vector)feVsSession.get(feServer);
        if(sessions != null)
        {
        	for(int i=0;i<sessions.size();i++)
        	{
        		String sessionId = (String)sessions.get(i);
        		Properties prop = (Properties)sessVsClientDetails.get(sessionId);
        		clientList.add(prop);
        	}
        }
        sessions = null;

                /** For Web Client
                */
                
   		Vector webClients = (Vector)feVsWebClientID.get(feServer);
   		if(webClients == null)
   		{
   			return clientList;
   		}
   		for(int i=0;i<webClients.size();i++)
       	{
       			String clientId = (String)webClients.get(i);
       			Properties prop = (Properties)webClientDetails.get(feServer+":"+clientId);
       			clientList.add(prop);
       	}
                return clientList;
    }       

    public static Vector getAllClientList()
    {
        Vector allClient = new Vector();
        for(Enumeration e = sessVsClientDetails.elements(); e.hasMoreElements();)
        {
            Properties clients = (Properties)e.nextElement();
            allClient.add(clients);
        }
        /** For WebClient
        */
        for(Enumeration e = webClientDetails.elements();e.hasMoreElements();)
        {
                Properties client = (Properties)e.nextElement();
                allClient.add(client);
        }
        return allClient;
    }

    public static void addClientDetails(String msid,String session,byte[] data)
    {
        Properties prop = (Properties)CommonUtil.deSerializeObject(data);
        prop.setProperty("CLIENT_TIME",new Date(System.currentTimeMillis()).toString());
        // This key is built from FE_SERVER_NAME and FE_SERVER_PORT, while addToFEList stores
        // HOSTNAME and WEBSERVER_PORT; removeFromClientList finds these sessions only when both
        // strings match.
        String key = prop.getProperty("FE_SERVER_NAME")+":"+prop.getProperty("FE_SERVER_PORT");
        sessVsClientDetails.put(session,prop);
		Vector sessionList = (Vector)feVsSession.get(key);
		if(sessionList == null)
		{
			sessionList = new Vector();
		}
        sessionList.add(session);
        feVsSession.put(key,sessionList);
    }
    
    public static void removeFromClientList(String msid)
    {
    	// Removing the mapping first means a second call for the same msid finds nothing and
    	// returns early.
    	String feKey = (String)mssVsFE.remove(msid);
		if(feKey == null)
		{
			return;
		}
		// The front end's whole session list is removed along with each session's details; its web
		// clients are cleared the same way below.
		Vector sessions = (Vector)feVsSession.remove(feKey);
		if(sessions != null)
		{
			for(int i=0;i<sessions.size();i++)
			{
				String session = (String)sessions.get(i);
				sessVsClientDetails.remove(session);
			}
		}
		sessions = null;
		
 	    /** For Web Client
        */
		Vector clientId = (Vector)feVsWebClientID.remove(feKey);
		if(clientId == null)
		{
			return;
		}
		for(int i=0;i<clientId.size();i++)
		{
			String id = (String)clientId.get(i);;
			webClientDetails.remove(feKey+":"+id);
		}
    }

    public static void removeClientDetails(String msid,String session)
    {
        Object prop = sessVsClientDetails.remove(session);
        String key = (String)mssVsFE.get(msid);
        // The session list is kept while it still has entries and is removed from feVsSession once
        // its last session goes.
        Vector vect = (Vector)feVsSession.get(key);
        if(vect != null)
        {
            vect.remove(session);
            if(vect.size() > 0)
            {
                feVsSession.put(key,vect);
            }
            else
            {
                feVsSession.remove(key);
            }
        }
    }

	/** WebClient Info
	*/
	private static Hashtable webClientDetails = new Hashtable();
	private static Hashtable feVsWebClientID = new Hashtable();

	public static void addWebClient(Properties prop)
	{
		// CLIENT_TIME is written into the caller's Properties object, which is then stored as is.
		prop.setProperty("CLIENT_TIME",new Date(System.currentTimeMillis()).toString());
		String key = prop.getProperty("FE_SERVER_NAME")+":"+prop.getProperty("FE_SERVER_PORT");		
		String clientId = prop.getProperty("CLIENT_ID");
		Vector vect = (Vector)feVsWebClientID.get(key);		
		if(vect == null)
		{
			vect = new Vector();
		}
		// A client ID added twice appears twice in the Vector, while webClientDetails keeps only
		// the last Properties for it.
		vect.add(clientId);
		feVsWebClientID.put(key,vect);
		webClientDetails.put(key+":"+clientId,prop);
	}                       

	public static void removeWebClient(String key,String clientId)
	{
		// key must be the name:port front-end key and clientId the CLIENT_ID value, matching the
		// keys built in addWebClient.
		Object obj = webClientDetails.remove(key+":"+clientId);
		Vector vect = (Vector)feVsWebClientID.get(key);
		if(vect != null)
		{
			vect.remove(clientId);
			if(vect.size() > 0)
			{
				feVsWebClientID.put(key,vect);
			}
			else
			{
				feVsWebClientID.remove(key);
			}            
		}		        
	}		

}

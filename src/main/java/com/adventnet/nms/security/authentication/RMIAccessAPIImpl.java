/*
 * Remote gatekeeper for APIs held in NmsUtil: a client asks for a challenge for its user name,
 * then requests an API by name with either a key or an AuthenticationTicket. Each request is
 * verified through the AuthenticationAPI registered as "NmsAuthenticationAPI", which the
 * constructor fetches once. On success the object registered under the requested name is returned,
 * or null if none is registered. Errors reach the client as RMIAccessException.
 */
package com.adventnet.nms.security.authentication;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;
import com.adventnet.security.authentication.AuthenticationTicket;
import com.adventnet.security.authentication.RMIAccessAPI;
import com.adventnet.security.authentication.RMIAccessException;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RMIAccessAPIImpl extends UnicastRemoteObject implements RMIAccessAPI{

    AuthenticationAPI authenAPI = null;
    private static final String ENC = "ISO8859_1";

    public RMIAccessAPIImpl() throws RemoteException, RMIAccessException{
	authenAPI = (AuthenticationAPI)NmsUtil.getAPI("NmsAuthenticationAPI");
	if(authenAPI == null){
	    throw new RMIAccessException(NmsUtil.GetString("Not able to get a handle to AuthenticationAPI"));
	}
    }

    /**
     * Returns the authentication API's challenge as a String, or null when it has none; any
     * failure, including a challenge that is not a String, is rethrown as RMIAccessException.
     */
    public String getChallenge(String userName)
	throws RemoteException, RMIAccessException{
	Object obj = null;
	try{
	    if( (obj = authenAPI.getChallenge(userName)) != null )
		return (String)obj;
	}
	catch(Exception e){
	    throw new RMIAccessException(e.getMessage());
	}
	return null;
    }

    public Remote getAPI(String navigId,String key,String aName)
	throws RemoteException, RMIAccessException{
	return getAPI(navigId, key, aName, false);
    }

    /**
     * When encryptedInTicket is false, key is the client's raw secret and is transformed before
     * verification; when true, it came from a ticket password and is verified as given.
     */
    private Remote getAPI(String navigId,String key,String aName,boolean encryptedInTicket)
	throws RemoteException, RMIAccessException{

	if(navigId == null || ( aName == null ) ){
	    throw new RMIAccessException(NmsUtil.GetString(" userName/apiName is null"));
	}
	if( key == null ){
	    throw new RMIAccessException(NmsUtil.GetString("Authentication failed ... "));
	}
	if(authenAPI == null){
	    throw new RMIAccessException(NmsUtil.GetString("Not able to get a handle to AuthenticationAPI"));
	}

	boolean verified = false;

	try{

	    if (! encryptedInTicket ) {
		String pwd        = AuthUtil.getChallengeKey(navigId , key , authenAPI.getChallenge(navigId));
		CryptoGraphAPI cryptAPI = NmsUtil.getCryptoGraphAPI();
		
		// When a CryptoGraphAPI is configured, pwd becomes the encrypted key, replacing the
		// challenge-derived value computed above.
		if(cryptAPI != null) {
		    pwd = cryptAPI.enCrypt( key );
		}
		verified = authenAPI.verifyCredentials(navigId , pwd);
	    } else {
		verified = authenAPI.verifyCredentials( navigId , key ) ;
	    }

	}
	catch(com.adventnet.security.authentication.AuthenticationException ae){
	    // A "No such user" error ends in the same generic "Authentication failed" as a wrong key,
	    // while any other authentication error passes its own message on.
	    if(ae.getMessage().equals(NmsUtil.GetString("No such user"))){
		verified = false;
	    }
	    else{
		throw new RMIAccessException(ae.getMessage());
	    }
	}
	catch(Exception e){
	    throw new RMIAccessException(e.getMessage());
	}
	if( verified == false){
	    throw new RMIAccessException(NmsUtil.GetString("Authentication failed ... "));
	}
	else{
	    Object api = null;
	    try{
		// A registered object that is not Remote fails the cast and is reported as an access
		// violation.
		if( (api =  NmsUtil.getAPI(aName)) != null )
		    return (Remote)api;
	    }
	    catch(Exception e){
		throw new RMIAccessException(NmsUtil.GetString("Access Violation. Trying to get access to a non Remote object ") + e.getMessage());
	    }
	}
	return null;
    }

    /**
     * A ticket password takes precedence and is verified as already encrypted; the ticket key is
     * verified directly only when there is no password. Example: with password "p" and key "k"
     * both set, only "p" is checked.
     */
    public Remote getAPI(String navigId,AuthenticationTicket inputObj,String aName)
	throws RemoteException, RMIAccessException{

	if(inputObj == null){
	    throw new RMIAccessException(NmsUtil.GetString("Authentication failed ... "));
	}
	if( ( inputObj.getPassword() == null ) && ( inputObj.getKey() == null ) ){
	    throw new RMIAccessException(NmsUtil.GetString("Authentication failed ... "));
	}

	if( inputObj.getPassword() != null ){
	    return getAPI( navigId , inputObj.getPassword() , aName , true );
	}
	else if( inputObj.getKey() != null ){
	    boolean verified = false;

	    try{
		verified = authenAPI.verifyCredentials(navigId , inputObj.getKey());
	    }
	    catch(com.adventnet.security.authentication.AuthenticationException ae){
		if(ae.getMessage().equals(NmsUtil.GetString("No such user"))){
		    verified = false;
		}
		else{
		    throw new RMIAccessException(ae.getMessage());
		}
	    }
	    if( !( verified ) ){
		throw new RMIAccessException(NmsUtil.GetString("Authentication failed ... "));
	    }
	    else{
		Object api = null;
		try{
		    if( (api =  NmsUtil.getAPI(aName)) != null ){
			return (Remote)api;
		    }
		}
		catch(Exception e){
		    throw new RMIAccessException(NmsUtil.GetString("Access Violation. Trying to get access to a non Remote object ") + e.getMessage());
		}
	    }
	}
	return null;
    }
}

/*
 * Default authentication API that points the inherited implementation at the product root
 * directory for its security configuration and at the server's database name.
 */
package com.adventnet.nms.security.authentication;

import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.authentication.AuthenticationAPIImpl;

import java.rmi.RemoteException;

/**
 * Default AuthenticationAPI in NMS.
 */
public class NmsAuthenticationAPI extends AuthenticationAPIImpl implements CommonModuleAPI{


    public NmsAuthenticationAPI() throws RemoteException{
	String rootDir = PureUtils.rootDir;
	databaseName = PureServerUtils.getDatabaseName();
	super.setSecurityConfPath(rootDir);
    }

    /**
     * Creates the API with the given maximum allowed login failed count.
     */ 
    public NmsAuthenticationAPI(String count) throws RemoteException{
	String rootDir = PureUtils.rootDir;
	databaseName = PureServerUtils.getDatabaseName();
	super.setSecurityConfPath(rootDir);
	// count must parse as an integer, for example "5"; a non-numeric value throws
	// NumberFormatException out of the constructor.
	failed = new Integer(count);
    }

}

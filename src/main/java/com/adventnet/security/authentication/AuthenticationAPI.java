package com.adventnet.security.authentication;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Checks user credentials against the stored users.
 */
public interface AuthenticationAPI extends Remote
{
    /**
     * @param dataSource the RelationalAPI of the user tables.
     */
    public void init(Object dataSource) throws RemoteException, AuthenticationException;

    /**
     * Returns a new challenge for the user; the next key of the user must be made with it
     * (AuthUtil.getChallengeKey(user, password, challenge)).
     */
    public String getChallenge(String userName) throws RemoteException, AuthenticationException;

    /**
     * @param credential the challenge key of the user's password, or the password encrypted with
     * the server's CryptoGraphAPI.
     * @return true if the credential matches the stored password.
     * @throws AuthenticationException with the message "No such user" for an unknown user.
     */
    public boolean verifyCredentials(String userName, String credential) throws RemoteException, AuthenticationException;
}

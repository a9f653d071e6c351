package com.adventnet.security.authentication;

import java.io.Serializable;

/**
 * Credentials sent to RMIAccessAPI: an encrypted password and/or a challenge key.
 */
public interface AuthenticationTicket extends Serializable
{
    public String getPassword();

    public void setPassword(String password);

    /**
     * The challenge key built with AuthUtil.getChallengeKey from the last challenge.
     */
    public String getKey();

    public void setKey(String key);
}

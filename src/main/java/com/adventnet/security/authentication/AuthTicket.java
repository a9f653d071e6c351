package com.adventnet.security.authentication;

/**
 * Plain AuthenticationTicket holding the two credential strings.
 */
public class AuthTicket implements AuthenticationTicket
{
    /**
     * Both start null, so a ticket can carry just the password, just the key, or both.
     */
    private String password = null;
    private String key = null;

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }
}

package com.adventnet.security.authorization;

import java.io.Serializable;
import java.util.Properties;

/**
 * An authorized view: its name and the properties (criteria) that make it up.
 */
public class AuthorizedViewObject implements Serializable
{
    private String authorizedViewName = null;
    /**
     * Null until set; the getter returns this same Properties object, so changes made through it
     * change the view.
     */
    private Properties viewProperties = null;

    public String getAuthorizedViewName()
    {
        return authorizedViewName;
    }

    public void setAuthorizedViewName(String authorizedViewName)
    {
        this.authorizedViewName = authorizedViewName;
    }

    public Properties getViewProperties()
    {
        return viewProperties;
    }

    public void setViewProperties(Properties viewProperties)
    {
        this.viewProperties = viewProperties;
    }
}

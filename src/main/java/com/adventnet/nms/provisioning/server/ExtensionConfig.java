package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.ProvisioningException;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The list of provisioning extensions (conf/ProvisioningExtensions.xml) or of their FE
 * proxies (conf/ProvisioningExtensionProxies.xml):
 * <pre>
 * &lt;Extensions&gt;
 *   &lt;Extension name="sample" classname="..." proxyclass="..."/&gt;
 * &lt;/Extensions&gt;
 * </pre>
 */
public class ExtensionConfig
{
    private Vector extensions = new Vector();

    public ExtensionConfig(String xml) throws ProvisioningException
    {
        // A null document is rejected here, before it reaches SAP.loadXML.
        if(xml == null)
        {
            throw new ProvisioningException(com.adventnet.nms.util.NmsUtil.GetString("No extension configuration"));
        }
        // Only the Extension children are kept; getName, getClass and getProxyClass all index into
        // this list.
        extensions = TemplateInitializer.getChildren(SAP.loadXML(xml, "Extensions"), "Extension");
    }

    public int getNumber()
    {
        return extensions.size();
    }

    public String getName(int i)
    {
        // A missing attribute gives an empty string, as the DOM getAttribute defines, never null.
        return ((Element)extensions.elementAt(i)).getAttribute("name");
    }

    /**
     * The class of the i-th extension.
     */
    public String getClass(int i)
    {
        return ((Element)extensions.elementAt(i)).getAttribute("classname");
    }

    /**
     * The FE proxy class of the extension of the given name, or null if it has none.
     */
    public String getProxyClass(String name)
    {
        for(int i = 0; i < extensions.size(); i++)
        {
            if(getName(i).equals(name))
            {
                // The first entry with the name wins. null comes back only when no entry has the
                // name; a listed extension without proxyclass gives an empty string.
                return ((Element)extensions.elementAt(i)).getAttribute("proxyclass");
            }
        }
        return null;
    }
}

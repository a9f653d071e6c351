package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.nms.provisioning.TemplateInitializationException;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Prepares templates: opens the database contexts they declare, collects the values of
 * their InventoryInput and NEInput elements and fills those values into the $name$ tokens
 * of the template, and strips the server-only parts before a template goes to a client.
 * <pre>
 * &lt;Context name="inv" url="jdbc:..." user="..." password="..." persistent="false" keepAlive="60"/&gt;
 * &lt;InventoryInput name="port" context="inv" query="select PORT from Ports where NODE=?"&gt;&lt;Param value="$node$"/&gt;&lt;/InventoryInput&gt;
 * &lt;NEInput name="ip" ne="router1" property="ipAddress"/&gt;
 * </pre>
 */
class TemplateInitializer
{
    private ProvisioningModule module;
    /** the collected values, per operation (or per client for a template not yet provisioned) */
    private Hashtable variables = new Hashtable();

    TemplateInitializer(ProvisioningModule module, Element filters)
    {
        this.module = module;
    }

    /**
     * Opens a Connection for each Context element. A persistent context is kept under its
     * name; a volatile one is kept for the client of the template (clientID@n) and closed
     * keepAlive seconds after the request.
     */
    void initializeContexts(Template t) throws TemplateInitializationException
    {
        Vector contexts = getChildren(t.getElement(), "Context");
        String clientID = t.getAttribute("clientID");
        for(int i = 0; i < contexts.size(); i++)
        {
            Element ctx = (Element)contexts.elementAt(i);
            String name = ctx.getAttribute("name");
            boolean persistent = "true".equalsIgnoreCase(ctx.getAttribute("persistent"));
            // An open persistent context of the same name is reused; its url and credentials are
            // not compared.
            if(persistent && module.persistentContextHandlers.get(name) != null)
            {
                continue;
            }
            Connection con = null;
            try
            {
                // A failure stops the loop. Contexts opened before it stay registered.
                con = DriverManager.getConnection(ctx.getAttribute("url"), ctx.getAttribute("user"), ctx.getAttribute("password"));
            }
            catch(Exception e)
            {
                throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Could not open the context {0}: {1}"), name, e.getMessage()));
            }
            if(persistent)
            {
                module.persistentContextHandlers.put(name, con);
                continue;
            }
            String keepAlive = ctx.getAttribute("keepAlive").trim();
            // For example, clientID "7", name "inv" and keepAlive "60" give "7.inv@60". An empty
            // keepAlive becomes "0".
            String value = clientID + "." + name + "@" + (keepAlive.length() == 0 ? "0" : keepAlive);
            int j = 1;
            // Takes the first free slot: with 7@1 and 7@2 taken this gives 7@3. Lookups stop at
            // the first gap, so slots must stay consecutive.
            while(module.volatileContextHandlers.get(clientID + "@" + j) != null)
            {
                j++;
            }
            module.volatileContextHandlers.put(clientID + "@" + j, value);
            // The same client and context name give the same key, so a repeated request replaces
            // the connection and closes the old one. Both slots then name that key.
            Object old = module.volatileContextHandlers.put(value, con);
            if(old instanceof Connection)
            {
                try
                {
                    ((Connection)old).close();
                }
                catch(Exception ex){}
            }
        }
    }

    /**
     * Removes the Context elements (they hold database credentials) before the template goes
     * to a client.
     */
    Template filterTemplate(Template t)
    {
        Vector contexts = getChildren(t.getElement(), "Context");
        for(int i = 0; i < contexts.size(); i++)
        {
            // The children are collected first because removing while walking the live child list
            // would skip nodes. Only direct children are removed.
            t.getElement().removeChild((Element)contexts.elementAt(i));
        }
        return t;
    }

    /**
     * Runs the query of each InventoryInput and keeps the first column of its first row under
     * the name of the input.
     */
    void getInventoryData(Vector inventoryInputs, Template t) throws TemplateInitializationException
    {
        Properties vars = getVariables(t);
        for(int i = 0; i < inventoryInputs.size(); i++)
        {
            Element input = ((BaseElement)inventoryInputs.elementAt(i)).getElement();
            String name = input.getAttribute("name");
            PreparedStatement ps = null;
            ResultSet rs = null;
            try
            {
                ps = getConnection(t, input.getAttribute("context")).prepareStatement(input.getAttribute("query"));
                Vector params = getChildren(input, "Param");
                for(int p = 0; p < params.size(); p++)
                {
                    // Params bind in document order to ?1, ?2 and so on. Each value is filled
                    // first, so an input can use the values of inputs before it.
                    ps.setString(p + 1, fill(((Element)params.elementAt(p)).getAttribute("value"), vars));
                }
                rs = ps.executeQuery();
                // Only the first column of the first row is kept. No row or an SQL NULL gives "".
                vars.setProperty(name, rs.next() && rs.getString(1) != null ? rs.getString(1) : "");
            }
            catch(Exception e)
            {
                // The first failing input stops the rest; values collected before it are kept.
                throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Could not get the inventory input {0}: {1}"), name, e.getMessage()));
            }
            finally
            {
                try
                {
                    if(rs != null) rs.close();
                    if(ps != null) ps.close();
                }
                catch(Exception ex){}
            }
        }
        substitute(t);
    }

    /**
     * Reads the given property of each NEInput's managed object from the topology (through the
     * module's ProvToTopoIfc).
     */
    void getNEData(Vector neInputs, Template t) throws TemplateInitializationException
    {
        Properties vars = getVariables(t);
        for(int i = 0; i < neInputs.size(); i++)
        {
            Element input = ((BaseElement)neInputs.elementAt(i)).getElement();
            String name = input.getAttribute("name");
            // The ne name may itself hold $name$ tokens.
            String ne = fill(input.getAttribute("ne"), vars);
            try
            {
                ManagedObject mo = ProvisioningModule.provToTopoIfc.getByName(ne);
                // A missing managed object or property gives "".
                String value = mo == null ? null : mo.getProperties().getProperty(input.getAttribute("property"));
                vars.setProperty(name, value == null ? "" : value);
            }
            catch(Exception e)
            {
                throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Could not get the network input {0} from {1}: {2}"), name, ne, e.getMessage()));
            }
        }
        substitute(t);
    }

    /**
     * Fills the collected values into every attribute of the template. An element whose
     * attributes were backed up into a PlaceHolder gets them from the backup, so that a stage
     * processed again gets the new values.
     */
    void substitute(Template t)
    {
        Properties vars = getVariables(t);
        // With nothing collected the template is left as is, tokens included.
        if(vars.isEmpty())
        {
            return;
        }
        // Holds descendants only, so the template element's own attributes are never filled.
        NodeList all = t.getElement().getElementsByTagName("*");
        for(int i = 0; i < all.getLength(); i++)
        {
            Element e = (Element)all.item(i);
            // PlaceHolders hold the backups and must keep their $tokens$ for the next pass.
            if(e.getTagName().equals("PlaceHolder"))
            {
                continue;
            }
            Element backup = null;
            Vector holders = getChildren(e, "PlaceHolder");
            if(holders.size() != 0)
            {
                backup = (Element)holders.elementAt(0);
            }
            // Only the first PlaceHolder child is used. Attributes of e that are not in the backup
            // are left alone.
            NamedNodeMap attrs = (backup != null ? backup : e).getAttributes();
            for(int a = 0; a < attrs.getLength(); a++)
            {
                Attr attr = (Attr)attrs.item(a);
                // Only values that hold a '$' are rewritten.
                if(attr.getValue().indexOf('$') != -1)
                {
                    e.setAttribute(attr.getName(), fill(attr.getValue(), vars));
                }
            }
        }
    }

    void removeVariables(String operationId)
    {
        variables.remove(operationId);
    }

    /**
     * The connection of the named context: a persistent one, one opened for the client or the
     * operation of the template, or else a connection of the NMS database.
     */
    Connection getConnection(Template t, String contextName)
    {
        Object con = module.persistentContextHandlers.get(contextName);
        if(con instanceof Connection)
        {
            return (Connection)con;
        }
        // Contexts opened for the client are searched before those of the operation.
        String[] owners = {t.getAttribute("clientID"), t.getAttribute("operationId")};
        for(int k = 0; k < owners.length; k++)
        {
            for(int j = 1; ; j++)
            {
                String value = (String)module.volatileContextHandlers.get(owners[k] + "@" + j);
                if(value == null)
                {
                    break;
                }
                // The prefix ends in "@", so context "inv" does not match "7.inv2@60".
                if(value.startsWith(owners[k] + "." + contextName + "@") && module.volatileContextHandlers.get(value) instanceof Connection)
                {
                    return (Connection)module.volatileContextHandlers.get(value);
                }
            }
        }
        // Unknown context names fall back to the NMS database connection.
        return NmsUtil.relapi.getConnection();
    }

    private Properties getVariables(Template t)
    {
        String key = t.getAttribute("operationId");
        if(key.length() == 0)
        {
            // Before provisioning there is no operationId, so values are kept under e.g.
            // "client7".
            key = "client" + t.getAttribute("clientID");
        }
        Properties vars = (Properties)variables.get(key);
        if(vars == null)
        {
            vars = new Properties();
            variables.put(key, vars);
        }
        return vars;
    }

    /**
     * Replaces each $name$ token of value by the value collected under name.
     */
    static String fill(String value, Properties vars)
    {
        // Hashtable key order is unspecified. If a value holds another $token$, whether that token
        // is replaced depends on this order.
        for(Enumeration e = vars.keys(); e.hasMoreElements();)
        {
            String name = (String)e.nextElement();
            String token = "$" + name + "$";
            int pos = value.indexOf(token);
            while(pos != -1)
            {
                value = value.substring(0, pos) + vars.getProperty(name) + value.substring(pos + token.length());
                // The search resumes after the inserted value, so a value holding its own token,
                // e.g. x = "$x$", does not loop.
                pos = value.indexOf(token, pos + vars.getProperty(name).length());
            }
        }
        return value;
    }

    static Vector getChildren(Element parent, String tagName)
    {
        Vector children = new Vector();
        NodeList nodes = parent.getChildNodes();
        for(int i = 0; i < nodes.getLength(); i++)
        {
            Node n = nodes.item(i);
            // Direct children only; deeper elements of that name are not collected.
            if(n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tagName))
            {
                children.addElement(n);
            }
        }
        return children;
    }
}

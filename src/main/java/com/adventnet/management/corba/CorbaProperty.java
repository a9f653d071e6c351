/*
 * Holds the settings for a CORBA-typed Property: ORB class, service, initial host and port, name
 * reference, interface name, label, XML argument elements and an invocation object. It converts
 * them to and from a Hashtable keyed by field name. setProperties consumes the known keys from the
 * given table and passes every remaining entry to setUserProperty. getProperties rebuilds a table
 * from the non-null fields plus the user properties, so both methods use the same key strings.
 * getSessionKey joins the connection fields into one colon-separated key.
 */
package com.adventnet.management.corba;

import com.adventnet.management.Property;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class CorbaProperty extends Property implements Serializable
{
    Element[] XMLDoc;
    
    String interfaceName = null;
    
    String nameReference = null;
    
    String ORBClassName = null;
    
    String ORBService    = null;
    
    String ORBInitialHost= null;
    
    String ORBInitialPort= null;
    
    String label = null;
    
    String IORId = null;
    
    Object IOR = null;
    
    Object invokeObject = null;
    
    public static int OP_GET    = 10;
    public static int OP_SET    = 11;
	public static int OP_REMOVE = 12;
    
	public String    OBJECT_KEY   = null;
	public Object    OBJECT_VALUE = null;
    
    
    /**
     * Marks each instance with the property type "CORBA" on the inherited Property.
     */
    public CorbaProperty()
    {
        setPropertyType("CORBA");
    }
    
    public String getORBInitialPort()
    {
        return ORBInitialPort;
    }
    
    public void setORBInitialPort(String ORBInitialPort)
    {
        this.ORBInitialPort = ORBInitialPort;
    }
    
    public String getORBInitialHost()
    {
        return ORBInitialHost;
    }
    public void setORBInitialHost(String ORBInitialHost)
    {
        this.ORBInitialHost = ORBInitialHost;
    }
    
    public String getInterfaceName()
    {
        return interfaceName;
    }
    
    public void setInterfaceName(String interfaceName)
    {
        this.interfaceName = interfaceName;
    }
    
    public String getNameReference()
    {
        return nameReference;
    }
    
    public void setNameReference(String nameRef)
    {
        nameReference = nameRef;
    }
    public String getORBService()
    {
        return ORBService;
    }
    
    public void setORBService(String ORBService)
    {
        this.ORBService =ORBService;
    }
    
    public String getORBClassName()
    {
        return ORBClassName;
    }
    
    public void setORBClassName(String oRBClassName)
    {
        ORBClassName = oRBClassName;
    }
    
    /**
     * Returns the internal array itself, not a copy, so the table from getProperties shares this
     * same array.
     */
    public Element[] getXMLDoc()
    {
        return XMLDoc;
    }
    
    /**
     * Copies the element references into a new array of the same length, so later changes to the
     * caller's slots do not show here, though the elements themselves are shared. A null argument
     * throws NullPointerException at rDoc.length.
     */
    public void setXMLDoc(Element[] rDoc )
    {
        int size = rDoc.length;
        XMLDoc = new org.w3c.dom.Element[size];
        for(int idx = 0; idx < size; idx++)
        {
            XMLDoc[idx] = rDoc[idx] ;
        }
     }
    
    public String getLabel()
    {
        return label;
    }
    
    public void setLabel(String label)
    {
        this.label=label;
    }
    
    public Object getInvokeObject()
    {
        return invokeObject;
    }
    
    public void setInvokeObject(Object obj)
    {
        invokeObject = obj;
    }
    
    /**
     * Each known key is removed from the caller's table as it is applied, so the argument is
     * changed and only unknown keys reach the loop below. A Hashtable cannot hold null values, so
     * get() != null only tests whether the key is present. The table itself must not be null.
     */
    public void setProperties(Hashtable properties)
    {
        if(properties.get("XMLDoc") != null)
        {
            // The value must be an Element[]; any other type throws ClassCastException.
            setXMLDoc((Element[])properties.remove("XMLDoc"));
        }
        
        if(properties.get("interfaceName") != null)
        {
            setInterfaceName(properties.remove("interfaceName").toString());
        }
        
        if(properties.get("nameReference") != null)
        {
            setNameReference(properties.remove("nameReference").toString());
        }
        
        if(properties.get("ORBClassName") != null)
        {
            setORBClassName(properties.remove("ORBClassName").toString());
        }
        
        if(properties.get("ORBService") != null)
        {
            setORBService(properties.remove("ORBService").toString());
        }
        
        if(properties.get("ORBInitialHost") != null)
        {
            setORBInitialHost(properties.remove("ORBInitialHost").toString());
        }
        
        if(properties.get("ORBInitialPort") != null)
        {
            setORBInitialPort(properties.remove("ORBInitialPort").toString());
        }
        
        if(properties.get("methodName") != null)
        {
            // methodName and SessionId go to setters inherited from Property, not to fields of
            // this class.
            setMethodName(properties.remove("methodName").toString());
        }
        
        if(properties.get("SessionId") != null)
        {
            setSessionId(properties.remove("SessionId").toString());
        }
        
        if(properties.get("label") != null)
        {
            setLabel(properties.remove("label").toString());
        }
        
        if(properties.get("invokeObject") != null)
        {
            setInvokeObject(properties.remove("invokeObject"));
        }
        
        // Whatever is left is stored as user properties with key and value cast to String, so a
        // non-String entry throws ClassCastException.
        Enumeration enu = properties.keys();
        while(enu.hasMoreElements())
        {
            Object key = enu.nextElement();
            this.setUserProperty((String)key,(String) properties.get(key));
        }
    }
    
    /**
     * Only non-null fields are added, under the same keys setProperties reads, so passing the
     * result back through setProperties restores them. User properties are added last and replace
     * a built-in entry with the same key.
     */
    public Hashtable getProperties()
    {
        Hashtable h = new Hashtable();
        
        if(this.getXMLDoc() != null)
        {
            h.put("XMLDoc",this.getXMLDoc());
        }
        
        if(this.getInterfaceName() != null)
        {
            h.put("interfaceName", this.getInterfaceName());
        }
        
        if(this.getNameReference() != null)
        {
            h.put("nameReference", this.getNameReference());
        }
        
        if(this.getORBClassName() != null)
        {
            h.put("ORBClassName",this.getORBClassName());
        }
        
        if(this.getORBService() != null)
        {
            h.put("ORBService", this.getORBService());
        }
        
        if(this.getORBInitialHost() != null)
        {
            h.put("ORBInitialHost", this.getORBInitialHost());
        }
        
        if(this.getORBInitialPort() != null)
        {
            h.put("ORBInitialPort", this.getORBInitialPort());
        }
        
        if(this.getMethodName() != null)
        {
            h.put("methodName", this.getMethodName());
        }
        
        if(this.getSessionId() != null)
        {
            h.put("SessionId", this.getSessionId());
        }
        
        if(this.getLabel() != null)
        {
            h.put("label" , this.getLabel());
        }
        
        if(this.getInvokeObject() != null)
        {
            h.put("invokeObject",this.getInvokeObject());
        }
        
        Hashtable loadProps = this.getUserProperties();
        if(loadProps != null)
        {
            Enumeration enu = loadProps.keys();
            while(enu.hasMoreElements())
            {
                String key = enu.nextElement().toString();
                h.put(key,(String)loadProps.get(key));
            }
            return h;            
        }
        else
        {
            return h;
        }
    }


    /**
     * Builds the longest key the fields allow. Name reference and interface name must both be
     * non-blank after trim to go past host:port; the label then only has to be non-null, so an
     * empty label still adds a trailing colon. Example: host "h", port "900", name "NS", interface
     * "Acct", label "L" gives "h:900:NS:Acct:L"; with a null label it gives "h:900:NS:Acct"; with
     * a blank name it gives "h:900".
     */
    public String getSessionKey()
    {
        String sessionKey = null;
        if(this.getNameReference() != null && !this.getNameReference().trim().equals("") && this.getInterfaceName() != null && !this.getInterfaceName().trim().equals("") && this.getLabel()!= null )
        {
            sessionKey =  this.getORBInitialHost() + ":" + this.getORBInitialPort() + ":" + this.getNameReference()+":"+this.getInterfaceName()+":"+this.getLabel();
        }
        else if(this.getNameReference() != null && !this.getNameReference().trim().equals("") && this.getInterfaceName() != null && !this.getInterfaceName().trim().equals("") )
        {
            sessionKey =  this.getORBInitialHost() + ":" + this.getORBInitialPort() + ":" + this.getNameReference()+":"+this.getInterfaceName() ;
        }
        else
        {
            sessionKey = this.getORBInitialHost() + ":" + this.getORBInitialPort();
        }
        
        return sessionKey;
    }
    
    
    /**
     * No event key is derived from these fields; the result is an empty string.
     */
    public String getEventKey()
    {
        return "";
    }

    public String getCombinedPropKey()
    {
        return "";
    }
    
    public void copy(Property prop)
    {
		System.out.println( " NULLL Implementation of the copy method... " );
	}
    
}

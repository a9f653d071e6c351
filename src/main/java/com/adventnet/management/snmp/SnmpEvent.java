/*
 * Copies an event's standard fields to and from a flat Properties map. setProperties takes each
 * known key (Text, Category, Domain, Network, Node, Entity, Severity, Time) out of the map into
 * its field and stores every remaining entry as a user property. getProperties builds the reverse
 * map from the fields and then adds the user properties.
 */
package com.adventnet.management.snmp;

import com.adventnet.management.Event;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SnmpEvent extends Event 
{
    public SnmpEvent()
    {
    }

    public void copy(Event event)
    {
    }

    public void setProperties( Properties properties )
    {
	// Each known key is removed rather than just read, so the loop below sees only the leftovers;
	// the caller's map is changed by this call.
	if( properties.get("Text") != null ) 
	    setText((properties.remove("Text").toString()));
	if( properties.get("Category") != null ) 
	    setCategory((properties.remove("Category").toString()));
	if( properties.get("Domain") != null ) 
	    setDomain((properties.remove("Domain").toString()));
	if( properties.get("Network") != null ) 
	    setNetwork((properties.remove("Network").toString()));
	if( properties.get("Node") != null ) 		
	    setNode((properties.remove("Node").toString()));
	if( properties.get("Entity") != null ) 	
	    setEntity((properties.remove("Entity").toString()));
	// A Severity or Time value that is not a decimal number makes parseInt or parseLong throw, and
	// that exception leaves this method.
	if( (properties.get("Severity")) != null ) 
	    setSeverity(Integer.parseInt (properties.remove("Severity").toString()));
	if( (properties.get("Time")) != null ) 					
	    setTime(Long.parseLong(properties.remove("Time").toString()));
	// whatever is left becomes a user property
	Enumeration enumeration = properties.propertyNames();
	while( enumeration.hasMoreElements() )
	{
	    String key = (String)enumeration.nextElement();
	    // propertyNames also lists keys from the map's defaults, and getProperty reads through to
	    // them.
	    setUserProperty( key,properties.getProperty( key ) );
	}
    }

    public java.util.Properties getProperties()
    {
	Properties props=new Properties();  
	try
	{
	    if( getText() != null )
		props.put( "Text",getText() );
	    if( getCategory() != null )
		props.put( "Category",getCategory() );	
	    if( getDomain() != null )
		props.put( "Domain",getDomain() );	
	    if( getNetwork() != null )
		props.put( "Network",getNetwork() );
	    if( getNode() != null )
		props.put( "Node",getNode() );
	    if( getEntity() != null )
		props.put( "Entity",getEntity() );
	    // Severity and Time are always written as decimal strings, even when never set, unlike the
	    // text fields, which are skipped when null.
	    props.put( "Severity",Integer.toString(getSeverity()) );	
	    props.put( "Time",Long.toString(getTime()) );

	    final Hashtable hashtable = getUserProperties();	
	    if( hashtable != null )
	    {
		// Keys and values are gathered in two separate passes, so key i is paired with value i
		// only because keys() and elements() walk an unchanged Hashtable in the same order.
		String keys[]=new String[hashtable.size()];
		String values[]=new String[hashtable.size()];
		java.lang.Object object=null;
		int index=0;
		Enumeration enumeration = hashtable.keys();
		while(enumeration.hasMoreElements())
		{
		    object = enumeration.nextElement();
		    keys[index] = object.toString();
		    index++;
		}
		index = 0;
		enumeration = hashtable.elements();
		while(enumeration.hasMoreElements())
		{
		    object = enumeration.nextElement();
		    values[index] = object.toString();
		    index++;
		}
		for(int i=0;i<hashtable.size();i++)
		{
		    // A user property whose name matches a standard key, such as "Node", overwrites the
		    // standard value put above.
		    props.put(keys[i],values[i]);
		}
		return props;
	    }
	    return props;
	}catch(Exception e){
	    System.err.println("Error getting properties of SnmpEvent:"+e);
	    return null;
	}
    }
}

/*
 * Alarm event that keeps the raw TL1 autonomous message and converts itself to and from a flat
 * Properties. getProperties writes Text, Severity, Time and every user property as strings;
 * setProperties reads those three keys back and stores the rest as user properties; copy chains
 * the two.
 */
package com.adventnet.management.tl1;

import com.adventnet.management.Event;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class TL1Event extends Event {

  /**
   * Assigned by TL1EventFilter from the message's alarm code; the lower number is the more severe.
   */
  public static final int CRITICAL_ALARM = 1;
  public static final int MAJOR_ALARM = 2;
  public static final int MINOR_ALARM = 3;  
  public static final int NON_ALARM = 4;  
  
  /**
   * Not written by getProperties, so copy does not carry the raw message over.
   */
  private Object eventObject = null;

  public void copy(Event e)
  {
    if(null == e)
    {
      // A null source leaves this event unchanged; if the source's getProperties returns null,
      // setProperties then throws.
      return;
    }
    Properties props=e.getProperties();
    setProperties(props);
  }

  public Object getAutonomousMsg() {
   return eventObject;
  }

  public Properties getProperties()
  {
    Properties props=new Properties();
    try
    {
      // Text is skipped when null, because a Properties table rejects null values.
      if(getText()!=null)
      props.put("Text",getText());
      props.put("Severity",Integer.toString(getSeverity()));
      props.put("Time",Long.toString(getTime()));
      Hashtable userproperties=getUserProperties();
      if(null != userproperties)
      {
        // Keys and values are collected in two passes and paired by position, which relies on
        // Hashtable's keys() and elements() visiting entries in the same order.
        String keys[]=new String[userproperties.size()];
        String values[]=new String[userproperties.size()];
        Object key,value;
        int i1=0;
        Enumeration keysEnumeration=userproperties.keys();
        while(keysEnumeration.hasMoreElements())
        { 
          key=keysEnumeration.nextElement();
          keys[i1]=key.toString();
          i1++;
        }
        i1=0;
        Enumeration valueEnumeration = userproperties.elements();
        while(valueEnumeration.hasMoreElements())
        { 
          value=valueEnumeration.nextElement();
          values[i1]=value.toString();
          i1++;
        }
        for(int i=0;i<userproperties.size();i++)
        {
          // User properties are put last, so a user key named "Severity" or "Time" overwrites the
          // built-in value.
          props.put(keys[i],values[i]);
        }
      }
    }
    catch(Exception e)
    {
      System.err.println("Error getting properties of TL1Event:"+e);
      // Any failure, such as a null user value, returns null instead of a partial table.
      return null;
    }
    return props;
  }

  public void setAutonomousMsg(Object eventObject) {
    this.eventObject = eventObject;
  }

  /**
   * Removes Text, Severity and Time from the caller's Properties; a non-numeric Severity or Time
   * throws NumberFormatException.
   */
  public void setProperties(Properties prop)
  {
    if(prop.get("Text")!=null)
    {
      Object obj=prop.remove("Text");
      setText(obj.toString());
    }

    if(prop.get("Severity")!=null)
    {
      Object obj=prop.remove("Severity");
      setSeverity(Integer.parseInt(obj.toString()));
    }    

    if(prop.get("Time")!=null)
    {
      Object obj=prop.remove("Time");
      setTime(Long.parseLong(obj.toString()));
    }    
    
    // propertyNames and getProperty also take in the table's defaults.
    Enumeration propEnumeration = prop.propertyNames();
    while(propEnumeration.hasMoreElements())
    { 
      String key = (String)propEnumeration.nextElement();
      this.setUserProperty(key,prop.getProperty(key));
    }
  }
}

/*
 * Decides whether an Event matches criteria and runs actions on events that match. The criteria
 * are a template Event, an optional second Event used only as an upper time bound, and severity,
 * id and time patterns. doFilter is the entry point: it calls filterEvent, and on a match runs
 * either this filter's own FilterAction objects or notifiers looked up by name, passing each
 * action's result to the next. Patterns are expanded against the event's SNMP PDU with "%" and
 * then matched through NmsUtil.checkString. Criteria round-trip through Properties
 * (getProperties/setProperties) and through a binary form (encodeObj/decodeObj) that also carries
 * the actions and notifier names.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.ConfigurableObj;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * public class to filter criteria of the Event.
 */
public class EventFilter implements ConfigurableObj, Serializable {
    
    /**
     * Template event holding the property criteria; a non-zero time is the lower bound of the time
     * range.
     */
    Event fEvt = null;
    /**
     * Only its time is used, as an inclusive upper bound; null means no upper bound.
     */
    Event fEvt2 = null;
    /**
     * Severity name pattern; null means severity is not checked, and filterEvent also skips it
     * when empty or "all".
     */
    String stringseverity;
    public String name = "new filter";
    private boolean enabled = true;
    /**
     * List that setValues inserts this filter into, replacing entries with the same name.
     */
    public Vector filterList = null ;
    private String idString; 	//The event id given as a string containing variables
    private String timeString; 	//The event time given as a string containing variables

    /**
     * Actions run by doFilter when FilterList.commonAction is false; actionNames is used instead
     * when it is true.
     */
    public Vector actions = new Vector();
    public Vector actionNames = new Vector();
    
    /**
     * EventFilter Constructor
     */
    public EventFilter() {
        
        // Starts with an empty template, no upper time bound and no severity criterion.
        actions = new Vector();
        actionNames = new Vector();
        
        fEvt = new Event();
    }
    
    /**
     * EventFilter Constructor
     */
    public EventFilter(Event ievt,Event ievt2) {
        // The severity name is taken from the template's numeric severity only when SeverityInfo
        // returns a non-empty name.
        fEvt = ievt;
        fEvt2 = ievt2;
        if (fEvt == null)
            fEvt = new Event();
        else {
            String sev = SeverityInfo.getInstance().getName(fEvt.getSeverity());
            if(sev!=null && !sev.equals(""))
                stringseverity = sev;
        }
    }
    
    public EventFilter(Event ievt) {
        fEvt = ievt;
        if (fEvt == null)
            fEvt = new Event();
        else {
            String sev = SeverityInfo.getInstance().getName(fEvt.getSeverity());
            if(sev!=null && !sev.equals(""))
                stringseverity = sev;
        }
    }
    
    /**
     * Only UserFilter actions are initialised; other actions are left as they are.
     */
    public void init() {
        Enumeration en = actions.elements();
        FilterAction act;
        while ( en.hasMoreElements() ) {
            act = (FilterAction)en.nextElement();
            if ( act instanceof UserFilter)
                ((UserFilter)act).init();	
        }
    }
    
    /**
     * Returns the event unchanged when the filter is disabled or does not match, and null for a
     * null event. On a match it returns the last action's result, or null as soon as any action
     * returns null, in which case later actions are not run.
     */
    Event doFilter(Event evt) {
        
        if (!enabled) return evt;
        if ( evt == null) return null;
        
        if (CommonUtilCarrier.getInstance().getDEBUG()) CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Filter:")+name+" Event: "+evt.toLogString());
        
        if (filterEvent(evt) == null) return evt; 
        
        if (CommonUtilCarrier.getInstance().getDEBUG()) CommonUtilCarrier.getInstance().err("Matched Filter.");
        

        if (!FilterList.commonAction)
        {
            FilterAction act;
            Enumeration en = actions.elements();
            while ( en.hasMoreElements() ) {
                act = (FilterAction)en.nextElement();
                evt = act.runAction(evt);
                if (evt == null) return null;
            }
        }
        else
        {
            Enumeration actionList = actionNames.elements();
            while (actionList.hasMoreElements()) {
                String sNext = (String)actionList.nextElement();
                // Names with no entry in NotifierList.notifiers are skipped without error.
                FilterAction act = (FilterAction)NotifierList.notifiers.get(sNext);
                if (act == null)
                     continue;
                evt = act.runAction(evt);
                if (evt == null)
                    return null;
            }
        }
        
        return evt;
    }

    /**
     * Returns evt when every criterion matches and null on the first mismatch. Checks run in this
     * order: severity, id, time pattern, remaining template properties, then the numeric time
     * range.
     */
    public Event filterEvent(Event evt) {
        
        if (fEvt == null) return evt;
	
	SnmpPDU pdu =  evt.getSnmpPDU();
	String ruleNameString= null;
        
        // The severity pattern is matched against the event's severity name, so a numeric severity
        // with no name is compared as whatever getName returns.
        if(stringseverity!=null && !stringseverity.equals("") && !stringseverity.equalsIgnoreCase("all")){
		ruleNameString = Parsers.parseTrapDefn(stringseverity, pdu,"%");
		if(!checkString(SeverityInfo.getInstance().getName(evt.getSeverity()), ruleNameString))
			return null;

        }

	/* Check if event id and time are set */
	if(idString !=null){
		// The id is compared as its decimal string, so a pattern such as "12*" style text is
		// matched against "125".
		ruleNameString = Parsers.parseTrapDefn(idString, pdu,"%");
		if(!checkString( String.valueOf(evt.getId()), ruleNameString))
			return null;
	}
	if(timeString !=null){
		ruleNameString   = Parsers.parseTrapDefn(timeString, pdu,"%");
		if(!checkString( String.valueOf(evt.getTime()), ruleNameString))
			return null;
	}
	

        // Time, severity and id keys are removed because they were checked above or are checked by
        // the time range below.
        Properties props = this.fEvt.getProperties();
        Properties evtprops = evt.getProperties();
        
        /* Specially remove severity, event id and time as not checked here */
        props.remove("time");
        props.remove("stringseverity");
        props.remove("severity");
        props.remove("id");
        
        Enumeration names = props.propertyNames();
        while(names.hasMoreElements()) {

            String name = (String)names.nextElement();
            String value =Parsers.parseTrapDefn(props.getProperty(name), pdu, "%");
	    // A property whose expanded criterion is empty acts as a wildcard.
	    if( value == null || value.equals("")) continue;

            String evprop = evtprops.getProperty(name);

            // When the event has the property, its value must match the expanded criterion.
            if (evprop != null){
                if(!(checkString(evprop, value)))
                    return null;
            }
            else{

		// Otherwise the property name itself is expanded against the PDU. The match counts only
		// when it succeeds and at least one side changed during expansion, so a literal name
		// matched against an identical literal value is rejected.
		evprop=Parsers.parseTrapDefn(name, pdu, "%");

                if(!(checkString(evprop, value) && (!evprop.equals(name)||!(value.equals(props.getProperty(name))))))
                    //Both event name and filter criteria parameter should not be matched.
                    return null;
            }              
        }
        
        // The numeric range applies only when no time pattern is set; a zero bound is unset and
        // both bounds are inclusive. With bounds 1000 and 2000, time 1500 passes and 2500 is
        // rejected.
        if(timeString ==null){
            if(fEvt2 != null)  {
		if ( ( fEvt.getTime() != 0 ) && ( evt.getTime() < fEvt.getTime() ) )
			return null;
		if ( ( fEvt2.getTime() != 0 ) && ( evt.getTime() > fEvt2.getTime() ) )
			return null;
            }
            else {
		if ( ( fEvt.getTime() != 0 ) && ( evt.getTime() < fEvt.getTime() ) )
			return null;
            }
        }
        
        return evt;
    }
    
    /**
     * Returns a new vector of the matching events in their original order; actions are not run.
     */
    public Vector filterVector(Vector vect) {
        Vector addVect = new Vector ();
        Enumeration en = vect.elements();
        while (en.hasMoreElements()) {
            Event evt = (Event) en.nextElement();
            if ( filterEvent(evt) != null) addVect.addElement(evt);
        }
        return addVect;		
    }

    private boolean checkString(String attr,String regex) {

        return NmsUtil.checkString(attr, regex);
    }    
    
    public void setValues( ) {
        // Entries with this filter's name are removed before this filter is appended at the end.
        if (filterList != null) {
            for (int i = 0; i < filterList.size(); i++)
                if (name.equals(((EventFilter)filterList.elementAt(i)).name))
                    filterList.removeElementAt(i);
            filterList.addElement(this);
        }
    }
    
    /**
     * Layout: property count and UTF name/value pairs; action count and, for each action, class
     * name, byte length and bytes; notifier name count and UTF names. On an IOException the error
     * is reported and null is returned.
     */
    public byte[] encodeObj() {
        DataOutputStream out = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream(100);	
        byte bytes[] = null;
        try{
            out = new DataOutputStream(bout);
            
            Properties props = getProperties();
            out.writeInt(props.size());	
            Enumeration names = props.propertyNames();
            while(names.hasMoreElements()) {	
                String name = (String)names.nextElement();
                String val = props.getProperty(name);
                out.writeUTF(name);
                out.writeUTF(val);
            }
            
            /* Now write the actions */
            out.writeInt (actions.size());
            Enumeration list = actions.elements( );
            while ( list.hasMoreElements( ) ) {
                FilterAction act = (FilterAction)list.nextElement( );
                byte[] abytes = act.encodeObj( );
                out.writeUTF(act.getClass().getName());
                out.writeInt(abytes.length );
                out.write( abytes );
            }
            /* Store Notifier names */
            out.writeInt (actionNames.size());
            Enumeration nameList = actionNames.elements( );
            while ( nameList.hasMoreElements( ) ) {
                String sNext = (String) nameList.nextElement( );
                out.writeUTF(sNext);
            }

            out.flush ( );
            bytes=bout.toByteArray();
            
        } catch(IOException e) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Actions:")+e);
        } finally {	
            try {
                bout.reset();
                bout.close();
                out.close();
            }
            catch( IOException ie ) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ie);
            }
        }
        return bytes;		
    }
    
    
    public void decodeObj(byte[] bytes) throws IOException
    {
        
        // Reads the layout written by encodeObj. setProperties resets the criteria, but actions
        // and notifier names are appended to the existing vectors rather than replacing them.
        int size;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        
        size = in.readInt();
        Properties props = new Properties();
        
        for (int i=0; i< size;i++) {
            String key = in.readUTF();
            String val = in.readUTF();
            props.put(key,val);
        }
        setProperties(props);
        
        int actsize = in.readInt();
        FilterAction newact;
        for (int i = 0; i < actsize; i++) {
            String clname = in.readUTF();
            int cllength = in.readInt();
            int length = cllength;
            byte[] abytes = new byte[length];
            in.read(abytes,0,length );

            // Each action's bytes are read before its class is checked, so an entry that is
            // skipped does not shift the entries after it.
            newact = new FilterAction();
            
            try {
                // The class is loaded without initialisation and must be a FilterAction before an
                // instance is created and decoded.
                Class cle = Class.forName(clname, false, EventFilter.class.getClassLoader());
                if(cle==null) {
                    CommonUtilCarrier.getInstance().err("No such class found: "+clname)	;
                    continue;
                }
                if(!FilterAction.class.isAssignableFrom(cle)) {
                    CommonUtilCarrier.getInstance().err("Not a filter action class: "+clname)	;
                    continue;
                }
                newact = (FilterAction) cle.newInstance();
                newact.decodeObj(abytes);
                actions.addElement(newact);
            }catch (Exception e) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("EventFilter Error:")+e);
            }
        }
        /* Now store notifier names */
        int nameSize = in.readInt( );
        for (int i = 0; i < nameSize; i++) {
            String sNext = in.readUTF( );
            actionNames.addElement( sNext );
        }
        
        in.close();
        return;
    }
    
    
    /**
     * Display form of the criteria: time becomes "<between> s and s2", with an empty side for a
     * zero bound, so bounds 1000 and 0 give "<between> 1000 and ". A zero id and the
     * special-purpose severity are dropped.
     */
    public Properties getFilterProperties() {
        Properties props = fEvt.getProperties();
        String s = "";
        String s2 = "";
        if(fEvt!=null && fEvt.getTime()!=0)
            s=String.valueOf(fEvt.getTime());
        if(fEvt2!=null && fEvt2.getTime()!=0)
            s2=String.valueOf(fEvt2.getTime());
        if(s.equals("") && s2.equals("")) 
            props.remove("time");
        else props.put("time","<between> "+s+" and "+s2);
        if(fEvt.getId()==0)
            props.remove("id");
        else
            props.put("id",String.valueOf(fEvt.getId()));
        if(fEvt.getSeverity()==SeverityInfo.getInstance().getSpecialPurposeSeverity())
            props.remove("severity");
        props.remove("stringseverity");    	    		            	
        return props;
    }
    
    /**
     * Storage form read back by setProperties: adds name, enable, the id and time patterns and
     * stringseverity, and drops the numeric severity.
     */
    public Properties getProperties(){
        Properties props = fEvt.getProperties();
        
        /* Add the filter name to properties */
        props.put("name",name);
	props.put("enable",String.valueOf(enabled));
        props.remove("severity");

	if (idString != null)
		props.put("id", idString);	
	else
		props.remove("id");

	if (timeString != null)
		props.put("time", timeString);	
	else
        	props.remove("time");
        	
        if(stringseverity!=null)
                props.put("stringseverity", stringseverity);
        else
                props.remove("stringseverity");
		
        return props;
    }
    
    /**
     * Clears all criteria and starts a fresh template. Recognised keys are removed from newprops,
     * and the remaining entries become the template's properties.
     */
    public void setProperties(Properties newprops)
    {	          
        String str;
	stringseverity=null;
	timeString=null;
	idString=null;
        fEvt = new Event();
        
        if (( (str = (String)newprops.remove("name")) )!= null)
            name = str;
	
	if (( (str = (String)newprops.remove("enable")) ) != null)
            enabled=Boolean.valueOf(str).booleanValue();

	// A numeric severity is converted to its name; an unparsable value is shown as an error and
	// ignored.
	if ( (str = (String)newprops.remove("severity"))  != null) {
            try {
                int strseverity=Integer.parseInt(str);
                String sev = SeverityInfo.getInstance().getName(strseverity);
                if(sev!=null)
                    stringseverity = sev;
            }
            catch(NumberFormatException nfe) {
                CommonUtilCarrier.getInstance().showError(CommonUtilCarrier.getInstance().GetString("Invalid value for event Filter Severity Criteria:")+nfe);
            }
        }

	// A non-empty stringseverity other than "all" overrides the name derived from the numeric
	// severity.
	if ((  (str=(String) newprops.remove("stringseverity" ))) != null && !str.equals("") && !str.equalsIgnoreCase("all"))
 	        stringseverity = str;    
 	        
	if (( (str = (String)newprops.remove("id"))) != null && !str.equals(""))
		idString = str;
  	
	if (( (str = (String)newprops.remove("time"))) != null && !str.equals(""))
		timeString = str;    

        fEvt.setProperties(newprops);
        
    }
    
    public Vector getActionProperties(){
        return actions;
    }	
    
    /**
     * Text form: for each action, "[", the class name, a "#" line, a "#" line with the current
     * date, key=value lines, "]", then a blank line.
     */
    public String getActionsProps(){
        
        StringBuffer actionsProp= new StringBuffer();
        Enumeration actions_list = actions.elements();
        
        
        /*The Vector actions will contain the Classes UserFilter and Notifiers.
         *We get the properties of all the actions and retrieve the name and values
         *from the Properties object.
         *We also retrieve the class name to load the same class again in the server
         */
        
        while(actions_list.hasMoreElements()){
            FilterAction act = (FilterAction)actions_list.nextElement();
            Properties props= act.getProperties();
            
            //We add the class names to the property.
            StringBuffer sb= new StringBuffer();
            
            //First String to identify an action block
            sb.append("#\n");
            
            //Second String to identify the date,time of creation
            sb.append("#"+new Date()+"\n");
            
            
            
            // Keys come in Properties hashtable order, so the line order within a block is not
            // fixed.
            Enumeration props_enum = props.keys();
            
            
            while(props_enum.hasMoreElements()){
                String key = (String)props_enum.nextElement();
                String value = props.getProperty(key);
                sb.append(key+"="+value+"\n");
            }
            
            
            actionsProp.append("[\n"+act.getClass().getName()+"\n"+sb.toString()+"]\n\n");
        }
        
        return actionsProp.toString();
    }
    
    public Event getFilterEvent() {
        return fEvt;
    }
    public void setStringSeverity(String severity){
	// Null, empty or "all" leaves the previous severity criterion in place rather than clearing
	// it.
	if (severity == null || severity.equalsIgnoreCase("all") || severity.equals("")) return;
        stringseverity = severity;
    }
    
    public void setEnabled(boolean e) {
        enabled = e;
    }
    
    public boolean getEnabled() {
        return enabled;
    }

    public String getFilterName() {
	return name;
    }		

}   // EventFilter

package com.adventnet.management.policydb;

import com.adventnet.nms.store.DBExtendedInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This is the superclass of all policy objects that define policies. Provides capabilities to add conditions 
 * and action pair.Also this class defines name,current status and the group name to which the policy belongs 
 * to.
 *It can also be defined when to run this PolicyObject. This can be defined through the timeVector 
 consisting of a Vector which in turn consists of 31 vectors (one for each day of the month) or
 7 vectors (one for each day of the week).
*/
public abstract class PolicyObject implements Serializable, DBExtendedInterface
{
    /*
    PolicyObject Hold the list of actions to be performed and all the information regarding the same.
    */
    
    protected String name = "PolicyObject";
    public String getName(){ return name; }
    public void setName(String s){name = s;}

    protected String groupName = "default";
    public String getGroupName(){ return groupName; }
    public void setGroupName(String s){groupName = s;}

    // 34: active, 33: retired
    protected int 	status = 34;
    public int 	getStatus(){ return status; }
    public void setStatus(int s){ status = s; }
	
    protected Hashtable conditions = new Hashtable();   //Hashtable of conditions


    /**
     * This method adds the <CODE>PolicyCondition</CODE> object to the list <CODE>Hashtable</CODE>
     * <DT><B>Note:</B>
     * <DD><CODE>getKey()</CODE> shouldn't return <CODE>null</CODE> .
     * 
     *
     * @param <CODE>PolicyCondition</CODE> - the <CODE>PolicyCondition</CODE> object to be added to the list...
     *
     * @return <CODE>boolean</CODE> - <CODE>false</CODE> if the <CODE>PolicyCondition</CODE> object is <CODE>null</CODE>value or <CODE>getKey()</CODE> returns <CODE>null</CODE> value. 
     *                              otherwise, returns <CODE>true</CODE> 
     *
     */
    public boolean addCondition(PolicyCondition pc)
    {
        if(pc==null)
            return false;
	String tmp = pc.getKey();
	// Conditions are keyed by getKey(), so adding a second condition with the same key replaces
	// the first.
	if( tmp == null )
	    return false;
	conditions.put(tmp, pc);
	return true;
    }

    /**
     * Returns the condition for the given key wrapped in a Vector, or null if there is none.
     * See also getPolicyCondition() 
     * <kbd> public PolicyCondition getPolicyCondition(String key) </kbd>.
     * 
     */    
    public Vector getConditions(String key)
    {
	PolicyCondition pc = getPolicyCondition(key);
	if( pc == null )
	    return null;
	Vector v = new Vector();
	v.addElement( pc );
	return v;
    }
    
    /**
     * This method returns the <CODE>PolicyCondition</CODE> object for a particular <CODE>key</CODE>.
     *
     * @return <CODE>PolicyCondition</CODE> - the <CODE>PolicyCondition</CODE> object.
     *
     */    
    public PolicyCondition getPolicyCondition(String key)	
    {
        if(key==null)
            return null;
	return (PolicyCondition) conditions.get(key);
    }
	
	
    /**
     * @see com.adventnet.management.policydb.PolicyAction
     */
    protected Hashtable actions = new Hashtable();

    /**
     * This method adds the <CODE>PolicyAction</CODE> object to the list <CODE>Hashtable</CODE>
     * <DT><B>Note:</B>
     * <DD><CODE>getKey()</CODE> shouldn't return <CODE>null</CODE> .
     *
     * @param <CODE>PolicyAction</CODE> - the <CODE>PolicyAction</CODE> object to be added to the list.
     *
     * @return <CODE>boolean</CODE> - <CODE>false</CODE> if the <CODE>PolicyAction</CODE> object is <CODE>null</CODE> value or <CODE>getKey()</CODE> returns <CODE>null</CODE>
     *                         otherwise, returns <CODE>true</CODE> 
     *
     */
    public boolean addAction(PolicyAction pa)
    {
        if(pa==null)
            return false;
        String tmp = pa.getKey();
        if( tmp == null )
	    return false;
	actions.put(tmp, pa);
	return true;
    }

    /**
     * Returns the action for the given key wrapped in a Vector, or null if there is none.
     * See also getPolicyAction() 
     * <kbd> public PolicyAction getPolicyAction(String key) </kbd>
     *
     */
    public Vector getActions(String key)	
    {
	PolicyAction pa = getPolicyAction(key);
	if( pa == null )
	    return null;
	Vector v = new Vector();
	v.addElement( pa );
	return v;
    }

    /**
     * This method returns the <CODE>PolicyAction</CODE> object for a particular <CODE>key</CODE>.
     *
     * @return <CODE>PolicyAction</CODE> - the <CODE>PolicyAction</CODE> object.
     *
     */    
    public PolicyAction getPolicyAction(String key)	
    {
        if(key==null)
            return null;
	return (PolicyAction) actions.get(key);
    }

    // public methods to retrieve policyActions & policyConditions

    /**
     * This method returns the list of the <CODE>PolicyAction</CODE> object key.
     *
     * @return <CODE>Vector</CODE> - list of <CODE>PolicyAction</CODE> object key.
     *
     */ 
    public Vector getActionKeys( )	
    {
	Vector v = new Vector();
	Enumeration e = actions.keys();
	while( e.hasMoreElements() )
	{
	    v.addElement( e.nextElement() );
	}
	return v;
    }

    /**
     * This method returns the list of the <CODE>PolicyCondition</CODE> object key.
     *
     * @return <CODE>Vector</CODE> - list of <CODE>PolicyCondition</CODE> object key.
     *
     */ 

    public Vector getConditionKeys( )	
    {
	Vector v = new Vector();
	Enumeration e = conditions.keys();
	while( e.hasMoreElements() )
	{
	    v.addElement( e.nextElement() );
	}
	return v;
    }

    /**
     * This method adds the <CODE>PolicyAction</CODE>, <CODE>PolicyCondition</CODE> object to the list <CODE>Hashtable</CODE>
     * <DT><B>Note:</B>
     * <DD><CODE>getKey()</CODE> shouldn't return <CODE>null</CODE> .
     * 
     *
     * @param <CODE>PolicyAction</CODE> - the <CODE>PolicyAction</CODE> object to be added to the list...
     * @param <CODE>PolicyCondition</CODE> - the <CODE>PolicyCondition</CODE> object to be added to the list...
     *
     * @return <CODE>boolean</CODE> - <CODE>false</CODE> if either object is <CODE>null</CODE>, a <CODE>getKey()</CODE> returns <CODE>null</CODE> value or the keys differ. 
     *                              otherwise, returns <CODE>true</CODE> 
     *
     */

    public boolean addPolicyActionAndCondition( PolicyAction pa, PolicyCondition pc)
    {
        // Both keys must be present and equal, because executePolicy finds the action by the key
        // of the matched condition.
        if( pa == null || pa.getKey() == null || pc == null || pc.getKey() == null )
	{
            NmsLogMgr.POLICYERR.log(NmsUtil.GetString("null value is specified for any one of PolicyAction or PolicyCondition."),1);
            return false;
	}
	else if( !(pa.getKey()).equals( pc.getKey() ) )
	{
            NmsLogMgr.POLICYERR.log(NmsUtil.GetString("key doesn\'t match for PolicyAction and PolicyCondition. Please give same key for both PolicyAction and PolicyCondition"),1);
            return false;
	}
        conditions.put(pc.getKey(),pc);
        actions.put(pa.getKey(), pa);
        return true;
    }
	
    /****************************************************************************
     * Protected & Abstract methods
     */
    /**
     * This method executes the policies.
     * Runs the action of the first condition that is satisfied, or
     * <CODE>executeAction</CODE> if there are no conditions.
     * <DT><B>Note:</B>
     * <DD><CODE>This method can be overwritten by the policy writer.</CODE>
     * 
     *
     * @param <CODE>PolicyEvent</CODE> - the <CODE>PolicyEvent</CODE> object.
     *
     */
    protected void executePolicy(PolicyEvent pe){
        // With no conditions the policy always runs executeAction; once any condition exists,
        // executeAction is never called from here.
        if(conditions.size()==0){
            executeAction(pe);
            return;
        }
        // Hashtable key order is unspecified, so when several conditions match, which one's action
        // runs is arbitrary.
        Enumeration e = conditions.keys();
        while(e.hasMoreElements()){
            String tmp = (String) e.nextElement();
            boolean result = checkConditions(tmp,pe);
            if(result == true){
                performRequiredActions(tmp,pe);
                return;
            }
        }        
    }

    
    /**
     * executeAction
     * NOTE: This method has to be implemented by the policy writer.
     */
    protected abstract void executeAction(PolicyEvent pe);



    /**
     * Checks whether the condition stored under the given key is satisfied
     * for the event; returns false if there is no such condition or the check fails.
     */    
    protected boolean checkConditions( String key, PolicyEvent pe ){
	PolicyCondition pcObj = (PolicyCondition) conditions.get(key);
        if(pcObj==null){
            NmsLogMgr.POLICYERR.log(NmsUtil.GetString("Could not get PolicyCondition for the key - ")+key+" "+ NmsUtil.GetString("in the Policy - ")+name,1);
            return false;
        }
	try{

	    // An exception from the condition counts as "not satisfied", so evaluation moves on to the
	    // next key.
	    return pcObj.isConditionSatisfied(pe);
	}catch(Exception e){
		NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception checking if policy condition satisfied for PolicyCondition :")+key,e);
        }
	return false;
	
    }
    
    /**
     * Executes the action stored under the given key for the event.
     */    
    protected void performRequiredActions( String key , PolicyEvent pe)
    {
        PolicyAction pa = (PolicyAction) actions.get(key) ;
        if(pa==null){
          NmsLogMgr.POLICYERR.log(NmsUtil.GetString(" Could not find PolicyAction for the Key ")+key+" "+NmsUtil.GetString("in the Policy - ")+name,1);
          return;
        }
	try{
            pa.executeAction(pe);
        }
        catch(Exception e){
          NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception performing  action for PolicyAction:")+key,e);
        }
    }

    /**
     * Reads the base properties from the given Properties; the remaining
     * entries are stored as user properties.
     */
    protected void setBaseProperties( Properties p ) {

	// The name is never read from properties; it only changes through setName.
	p.remove( "name" );

	String s = null;
    // One exception, such as a non-numeric status, stops all later fields from being read, but
    // earlier fields stay applied.
    try {
	//Get the name of the group
	s = (String)p.remove( "groupName" );
	if( s != null )
	{
        if( s.length() > 0 )
		groupName = s;
	}

	//Get the name of the policyObjectCustomizer	
	s = (String)p.remove( "policyObjectCustomizer" );		
	if( s != null )
	{    	
        if( s.length() > 0 )
		policyObjectCustomizer = s;
	}
	
	//Get the status of the policy
	s = (String)p.remove( "status" );
	if( s != null )
	{    	
		// Only 34 (active) and 33 (retired) are accepted; any other number leaves the status
		// unchanged.
		if( s.length() > 0 )
		{
			int i = Integer.parseInt(s);
			if( i == 34 || i == 33 )
				status = i;
			else
				System.err.println(NmsUtil.GetString("Unknown status ")+" "+i+" "+NmsUtil.GetString("received for Policy ")+" "+name+". "+
				NmsUtil.GetString("Unable to change status "));
		}
	}

	//Get the help URL for the policy
	s = (String)p.remove( "helpURL" );
	if( s != null )
	{    	
		if( s.length() > 0 )
			helpURL = s;
	}

	// Periodic policies are scheduled by period alone, so they neither read nor write a
	// timeVector.
	if( !(this instanceof PeriodicPolicyObject ) )
	{
		Vector vector=(Vector)p.remove("timeVector");
		if(vector!= null)
			 timeVector = vector;
	}

	/*
	The remaining Properties will be user defined Properties
	*/
	for ( Enumeration e = p.keys(); e.hasMoreElements(); ) 
	{
	   	String key = (String) e.nextElement();
	   	this.setUserProperty(key,p.getProperty(key) );
	}




    }catch(Exception e)
    {
	NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception while setting the base properties of the policy object: ")+name,e);
    }
    }
    /**
     * Returns the base properties together with the user properties.
     */    
    protected Properties getBaseProperties()
    {
	String s = "";
	Properties p = new Properties();

	// User properties are added first, so a user property with a reserved name is overwritten by
	// the base value.
	for ( Enumeration e = userProperties.keys(); e.hasMoreElements() ; ) {
            String key = (String) e.nextElement();
            p.put(key,this.getUserProperty(key));
        }

	p.put( "name", name );
	p.put( "groupName", groupName );
	p.put( "status", Integer.toString( status ) );

	s = policyObjectCustomizer;
	if( s != null )
	    p.put( "policyObjectCustomizer", s );
	
	s = getHelpURL();
	if( s != null )
	    p.put( "helpURL", s );

	// The timeVector is stored as a Vector, not a String, so this Properties object cannot be
	// saved with Properties.store.
	if( !( this instanceof PeriodicPolicyObject ) && timeVector!=null )
		p.put( "timeVector", timeVector );
	
	return p;
    }


    /*******************************************************************************
     * Public Abstract methods
     */
    /**
     * Please refer to the specific policy class for the policy properties and 
     * their description.
     * @return <code>Properties</code> - the properties set for the policy object.
     */
    public abstract Properties getProperties();

    /** 
     * Please refer to the specific policy class for the valid properties.
     * Sets the properties to the policy object.
     * @param <code>Properties</code> - the properties set for the policy object.
     */
    public abstract void setProperties(Properties p);

    /*****************************************************************************
     * Public methods
     */

    /*
     PolicyObjectCustomizer represents the name of the class that has to be used
     as the customizer of this PolicyObject on UI.
     */

    protected String policyObjectCustomizer = "";
    public String getPolicyObjectCustomizer(){ return policyObjectCustomizer; }
    public void setPolicyObjectCustomizer(String s){ policyObjectCustomizer = s; }

    /*
     HelpURL can be used for getting more info regarding the policy and the purpose
     it can be used to serve.
     */

    protected String helpURL = "";
    public String getHelpURL(){ return helpURL; }
    public void setHelpURL(String s){ helpURL = s; }

	
    /*
     This variable holds the current running  instance of a runnable instance 
	 used for periodic policy schedule.
	 */
	protected transient Runnable runnableInst = null;
    protected void setRunnableInstance(Runnable r)
	{
		runnableInst = r;
	}
    protected Runnable getRunnableInstance()
	{
		return runnableInst;
	}

	/* timevector holds one vector per day (31 for the days of the month or 7 for the
	days of the week). the index represents the day starting from zero. each element is a
	vector of the sequential hours for the day.
	if the day is not selected it should be null.
	*/

	private Vector timeVector = new Vector();
	
	public Vector getTimeVector()
	{
		return timeVector;
	}
	public void setTimeVector(Vector vect)
	{
		timeVector= vect;
	}
	
	
	/*
	This method used for calculating next time for the policy to run at.
	It looks for the next selected hour of the current day in the time vector;
	if there is none, it moves on to the first selected hour of the next selected day.
	*/
	static Date getNextTime(PolicyObject policyObject)
	{
		// Periodic policies never use the time vector; their caller adds the period instead.
		if(policyObject instanceof PeriodicPolicyObject)
			return null;
		Date date= null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		// Minutes are reset to zero so that the returned time falls on the hour, but seconds and
		// milliseconds are kept.
		calendar.set (Calendar.MINUTE, 0);
		int day=calendar.get (Calendar.DAY_OF_MONTH); //returns 1 - 31 value.
		int dayofweek=calendar.get (Calendar.DAY_OF_WEEK); //returns 1 - 7 value.
		int hours=calendar.get (Calendar.HOUR_OF_DAY);//24 HOUR

		Vector timeVector=policyObject.getTimeVector();
		if(timeVector == null || timeVector.size()<=0)
			return null;
		int vectorSize=0;
		Vector vector_temp=null;
		// This stops at the first day with any selected hour; it only checks that at least one
		// hour exists somewhere.
		for ( Enumeration e = timeVector.elements() ; e.hasMoreElements() && vectorSize <=0 ;) 
		{
			if((vector_temp = (Vector)e.nextElement())!=null)
			vectorSize+=vector_temp.size();
        }
		if(vectorSize<=0)
		return null;
			 
		// Having 31 entries means day-of-month mode, and 7 entries means day-of-week mode; any
		// other size returns null.
		if(timeVector.size()==31)
		{
		Vector vector=(Vector)timeVector.elementAt(day-1);
		if( vector!=null && vector.size()>0)
			{
			// Hours must be Integer objects in ascending order, because indexOf and the "next
			// element" step rely on that.
			int index=vector.indexOf(new Integer(hours));
			if(index <0)
			{
			// If the current hour is not listed, the first later hour today is used; for example,
			// at 13 with [9,15] the result is 15:00.
			for (int count=0; count<vector.size();count++)
			   {
				int h=((Integer)vector.elementAt(count)).intValue();
				if(h>hours)
				{
				calendar.set (Calendar.HOUR_OF_DAY, ((Integer)vector.elementAt(count)).intValue());
				return calendar.getTime();
				}

			   }
			}
			// If the current hour is listed, the next entry is used; for example, at 9 with [9,15]
			// the result is 15:00 today.
			if(index >=0 && (vector.size()-1)>index)
			{
			calendar.set (Calendar.HOUR_OF_DAY, ((Integer)vector.elementAt(index+1)).intValue());
			return calendar.getTime();
			}
			}
			// This walks forward one calendar day at a time, wrapping from index 30 back to 0, and
			// returns the first selected hour of the first non-empty day.
			for(int count = day % 31 ;count<31;count++)
			{
			// Calendar.add rolls into the next month, and the index is taken from the resulting
			// date, so days that do not exist in a short month are skipped.
			calendar.add(Calendar.DATE,1); 
			if ((vector=(Vector)timeVector.elementAt(calendar.get(Calendar.DAY_OF_MONTH)-1))!=null &&(vector.size()>0))
			{
				calendar.set (Calendar.HOUR_OF_DAY, ((Integer)vector.elementAt(0)).intValue());
				return calendar.getTime();
			}
			// Setting count to -1 makes the increment restart at index 0; the non-empty check
			// above ensures the loop ends.
			if(count==30)
				count=-1;

			}
			return null;

		}
		if(timeVector.size()==7)
		{
		Vector vector=(Vector)timeVector.elementAt(dayofweek-1);
		if( vector!=null && vector.size()>0)
			{
			int index=vector.indexOf(new Integer(hours));
			if(index <0)
			{
			for (int count=0; count<vector.size();count++)
			   {
				int h=((Integer)vector.elementAt(count)).intValue();
				if(h>hours)
				{
				calendar.set (Calendar.HOUR_OF_DAY, ((Integer)vector.elementAt(count)).intValue());
				return calendar.getTime();
				}

			   }
			}
			if(index >=0 && (vector.size()-1)>index)
			{
			calendar.set (Calendar.HOUR_OF_DAY, ((Integer)vector.elementAt(index+1)).intValue());
			return calendar.getTime();
			}
			}
			// DAY_OF_WEEK starts at 1 for Sunday, so index count is the day after the current one;
			// it wraps from 6 back to 0.
			for(int count = dayofweek % 7 ;count<7;count++)
			{	  
			calendar.add(Calendar.DATE,1); 
			if (((vector=(Vector)timeVector.elementAt(count))!=null ) &&(vector.size()>0) )
			{
				calendar.set (Calendar.HOUR_OF_DAY, ((Integer)vector.elementAt(0)).intValue());
				return calendar.getTime();
			}
			if(count==6)
				count=-1;

			}
			return null;

		}
	return null;
	}
	


    protected boolean isAlreadyInExecution = false;

    void setAlreadyInExecution( boolean b )
    {
        isAlreadyInExecution = b;
    }

    boolean getAlreadyInExecution( )
    {
        return isAlreadyInExecution;
    }

    /**
     * Cloning is not supported; this method returns <CODE>null</CODE>.
     *
     */ 
    public Object clone()
    {
	// Returning null means callers cannot copy a policy through clone.
	return null;
    }
    /**
     * Returns the key of this <CODE>PolicyObject</CODE>, which is its name.
     *
     */ 
    public String getKey()
    {
        return name;
    }
	public String getKeyName()
    {
        return name;
    }

    /*
     This variable holds all the user definable properties of the PolicyObject
     */
    protected Properties userProperties = new Properties();

    /**
     * Returns all the user definable/user defined properties of the policy.
     * @return <code>Properties</code> - All the properties set
     */
    public Properties getUserProperties() 
    {
        return userProperties;   
    }

    public String getUserProperty(String key) 
    {
	return userProperties.getProperty(key);
    } 
    public String removeUserProperty(String key) 
    {
	return (String)userProperties.remove(key);
    }

    /**
     * Sets a user defined property for the policy; ignored if the key or value is null.
     */
    public void setUserProperty(String key,String value) 
    {
	// Properties rejects null keys and values, so nulls are silently ignored here instead of
	// throwing.
	if( key == null || value == null )
	    return;
        userProperties.put(key,value);
    }
}

package com.adventnet.management.config.telnet;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.cli.CLIProperty;
import com.adventnet.management.config.AttributeEvent;
import com.adventnet.management.config.ConfigException;
import com.adventnet.management.config.ConfigLogger;
import com.adventnet.management.config.ConfigProvider;
import com.adventnet.management.config.ConfigUtil;
import com.adventnet.management.config.ConfigurationUpload;
import com.adventnet.management.config.I18NUtil;
import com.adventnet.management.config.SessionMaintainer;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.Device;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This provider provides an interface to the Telnet Configuration Services of the Management Server. Using this
 * provider you can configure remote Devices using the Telnet Protocol.
 *
 * <p>See {@link #configureDevice configureDevice} documentation for details.</p>
 *
 */
public class TelnetConfigProvider extends ConfigProvider
{
	static int count = 0;

	/**
	 * Configure the device specified.
	 * The ConfigProvider does the following: 
	 * <ul>
	 * <li>Each Attribute is handled in the order specified in the XML configuration.</li>
	 * <li>Consecutive regular Attributes are collected and configured together.</li>
	 * <li>Group Attributes are configured recursively and their results are stored in a group AttributeResult.</li>
	 * <li>The commands to be configured are passed ( in a sequence ) to the Management Server and the reponses obtained are correlated
	 * to the attributes specified.</li>
	 * </ul>
	 * @param taskName Name of the task to be configured.
	 * @param attributes Attributes ( specifying the data ) to be configured.
	 * @param device Device to be configured.
	 * @return AttributeResult [] Results of each attribute.
	 */
	public AttributeResult[] configureDevice ( String taskName , Attribute[] attributes , Device device )
	{
		// The result array has one slot per attribute in this level, so a group takes one slot
		// holding its nested results and its children are not flattened here.
		int length = attributes.length;
		AttributeResult[] attrRes = new AttributeResult[length];
		Vector vec = new Vector();
		// p is the index of the first attribute in the current run of regular attributes; flag is
		// 1 while that run holds attributes not yet sent.
		int p =0,flag=0,id=0;
		int i = 0;
		// type 1 is a regular attribute, type 3 a group attribute
		for ( ; i< length; i++ )
		{
			// Attributes of any type other than 1 or 3 are skipped and leave their slot in the
			// result array null.
			if ( (id=attributes[i].getAttributeType() ) == 1 )
			{
				vec.addElement(attributes[i]);
				flag = 1;
			}
			else if ( id == 3 )
			{
				// configure the regular attributes collected before this group
				if ( flag != 0 )
				{
					// Sends the run from p up to the group at i, so results land in slots p to i-1
					// before the group's own slot is filled.
					setList( attrRes , vec , device , i , p);
					flag =0;
				}
				// configure the Group.
				AttributeResult gRes [] = null;
				if ( ConfigLogger.DEBUG )
					ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Device: ") + device.getDeviceName() +
							I18NUtil.getString(" Configuring Group Attribute Started"),1);
				Attribute[] atr = attributes[i].getAttributeList ();
				if ( atr != null && atr.length != 0 )
					gRes = this.configureDevice( taskName , atr , device );
				else if ( ConfigLogger.DEBUG )
					ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Device: ") + device.getDeviceName() + 
							I18NUtil.getString(" No Attributes defined in this group"),1);
				attrRes[i] = new AttributeResult ( gRes );
				// The next run of regular attributes starts right after this group.
				p = i+1;
				if ( ConfigLogger.DEBUG )
					ConfigLogger.CONFIGOUT.log(I18NUtil.getString( "Device: ") + device.getDeviceName() +
							I18NUtil.getString(" Configuring Group Attribute Finished"),1);
			}
		}
		// A run still pending at the end is sent with q equal to the array length.
		if ( flag != 0 )
		{
			setList( attrRes,vec,device,i,p);
		}
		return attrRes;
	}
	/**
	 * Copies the pending run into an array, configures it and empties the vector so the next run
	 * starts fresh. q is the end index (exclusive) and p the start index of the run in attrRes.
	 */
	private void setList( AttributeResult[] attrRes , Vector vec , Device device ,int q,int p )
	{
		int size = vec.size();
		if ( size > 0 )
		{
			Attribute[] atr = new Attribute[size];
			for ( int j=0; j<size ;j++ )
			{
				atr[j] = (Attribute)vec.elementAt(j);
			}
			this.configure ( atr , device , attrRes ,q,p);
			vec.removeAllElements();
		}
	}
	/**
	 * Fills every slot from p to q-1 that is still null with the same message; status is 0 only
	 * for the exact text "Success", otherwise -1. Slots already set by a response are kept. For
	 * example, p=2 and q=5 fill slots 2, 3 and 4 from attr[0], attr[1] and attr[2].
	 */
	private void fillResultString ( AttributeResult[] attrRes , String result , int q , int p,Attribute[] attr,String deviceName) 
	{
		int status = -1;
		if ( result.equals("Success") )
			status = 0;
		for ( int i = 0 , j = p; j < q; j++ , i++)
		{
			if ( attrRes[j] == null )
			{
				attrRes[j] = new AttributeResult ( attr[i].getIdentifier() , status , result );
				if (ConfigLogger.DEBUG)
					ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Device: ")+deviceName+I18NUtil.getString(" Attribute: ")+attr[i].getIdentifier()+I18NUtil.getString("  Message: ")+result,1);               
			}
		}
		return;
	}
	/**
	 * This method is used to generate an AttributeEvent. An AttributeEvent is generated for an Attribute and
	 * group events are generated for a GroupAttribute.
	 * @param targetDevice The name of the Device this Event is generated for.
	 * @param taskName Name of the Task for which the Event is generated.
	 * @param device Device Reference of the Device corresponding to the targetDevice.
	 * @param attribute Attribute for which the Event is generated.
	 * @param response Result of the Attribute sent earlier.
	 * @param isRecovery Whether the Configuration is for recovering a device or not.
	 */
	public AttributeEvent generateEvent ( String targetDevice , String taskName , Device device , Attribute attribute , AttributeResult response , boolean isRecovery )
	{
		AttributeEvent attrEvent = this.getEvent(targetDevice ,taskName, device , attribute , response , isRecovery );
		int type = attribute.getAttributeType();
		if ( type == 3 )
		{
			Attribute[] atr = attribute.getAttributeList();
			// The group result is indexed like the group's attribute list, so res must hold at
			// least as many entries as atr.
			AttributeResult[] res = response.getGroupResult();
			if ( atr != null && atr.length != 0 )
			{
				int length = atr.length;
				TelnetAttributeEvent[] groupEvent = new TelnetAttributeEvent[length];
				for ( int i = 0; i < length ; i++ )
					groupEvent[i] = this.getEvent(targetDevice,taskName , device , atr[i] , res[i] , isRecovery );
				attrEvent.setGroupEvents(groupEvent);
			}
		}
		attrEvent.setAttributeType(type);
		return ( attrEvent );
	}
	/**
	 * cmdArgs is always passed as null, so events carry only the identifier and value.
	 */
	private TelnetAttributeEvent getEvent(String targetDevice,String taskName , Device device , Attribute attribute , AttributeResult response , boolean isRecovery )
	{
		String identifier = attribute.getAttribute("identifier"); 
		String cmdArgs = null;
		String value = attribute.getAttribute("value");
		return ( new TelnetAttributeEvent ( targetDevice , taskName , device.getDeviceName() , identifier , cmdArgs , value , response.getStatus() ,
					response.getMessage() , isRecovery ) );
	}
	/**
	 * Sends all attributes as one command sequence on one session. Command i is identifier
	 * followed by cmdArgs, and prompt i is the attribute's value or else the device shell prompt.
	 * If an attribute has none of these, its array slot stays null.
	 */
	void configure ( Attribute[] attributes , Device device , AttributeResult[] attrRes , int q ,int p)
	{
		String result;
		ManagementServer msSrv = ManagementServer.getInstance();
		int length = attributes.length;
		String [] com = new String [length];
		String [] prompt = new String[length];
		for ( int i=0; i<length; i++ )
		{
			BaseElement element = attributes[i];
			if ( element.hasAttribute("identifier") && element.hasAttribute("cmdArgs") )
				com[i] = element.getAttribute("identifier") + element.getAttribute("cmdArgs");
			else if (element.hasAttribute("identifier"))
				com[i] = element.getAttribute("identifier");
			else if ( element.hasAttribute("cmdArgs"))
				com[i] = element.getAttribute("cmdArgs");
			if ( element.hasAttribute("value") )
				prompt[i] = element.getAttribute("value");
			else if (device.hasAttribute("shellPrompt"))
				prompt[i] = device.getAttribute("shellPrompt");
		}
		CLIProperty cliProp = new CLIProperty ();
		cliProp.setProperties(device.getProperties());
		cliProp.setTargetHost(device.getDeviceName());
		cliProp.setCommandList( com );
		cliProp.setPromptList( prompt );
		String sessionId = null;
		SessionMaintainer sMaintainer = SessionMaintainer.getInstance();
		// Sessions are shared per user, device name and port when the user's session is
		// maintained.
		String key = this.userName + "@" + device.getDeviceName() + "@" + device.getPort();
		if ( sMaintainer.isSessionMaintained( userName ) )
		{
			// The check and the put are done under one lock so that two concurrent configurations
			// do not both open a session for the same key.
			synchronized ( ConfigProvider.deviceSessionMap )
			{
				if ( !ConfigProvider.deviceSessionMap.containsKey(key) )
				{
					sessionId = msSrv.establishSession( cliProp );
					if ( sessionId == null )
					{
						result = "Request Timed Out";
						this.fillResultString(attrRes,result,q,p,attributes,device.getDeviceName());
						return;
					}
					ConfigProvider.deviceSessionMap.put( key , sessionId );
				}
				else
					sessionId = (String) ConfigProvider.deviceSessionMap.get (key);
			}
		}
		else
		{
			// Without a maintained session, the session id is cached on the device itself and
			// reused by later calls for that device.
			if ( !device.hasAttribute("sessionID"))
			{
				sessionId = msSrv.establishSession( cliProp );
				if ( sessionId == null )
				{
					result = "Request timed out";
					this.fillResultString( attrRes,result,q,p,attributes,device.getDeviceName());
					return;
				}
				device.setAttribute("sessionID",sessionId);
			}
			else
				sessionId = device.getAttribute("sessionID");
		}
		cliProp.setSessionId( sessionId );
		ManagementServerResultEvent resultEvent = msSrv.syncSend(cliProp);
		if ( resultEvent != null )
		{
			Hashtable error = (Hashtable)resultEvent.getErrObject();
			Hashtable resultTable = (Hashtable) resultEvent.getResult();
			Enumeration resultKeys = resultTable.keys();
			while ( resultKeys.hasMoreElements() ) 
			{
				Integer index = (Integer) resultKeys.nextElement();
				String finalResult = (String) resultTable.get(index);
				String errString = (String) error.get(index);
				// Response keys are zero-based positions within this batch, so p shifts them to
				// the caller's slot. The error code is parsed as the status, so a missing or
				// non-numeric entry makes this throw.
				attrRes[index.intValue()+p] = new AttributeResult( attributes[index.intValue()].getIdentifier() , Integer.parseInt(errString) ,finalResult );
			}
			if ( ConfigLogger.DEBUG ) 
			{
				for ( int j =0; j < attributes.length ;j++ )
				{
					if ( attrRes[j+p] != null )
						ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Device: ")+device.getDeviceName()+I18NUtil.getString(" Attribute: ")+attrRes[j+p].getIdentifier()+I18NUtil.getString(" Message: ")+attrRes[j+p].getMessage(),1);
				}
			}
		}
		else
		{
			result = "Request timed out";
			this.fillResultString( attrRes,result,q,p,attributes,device.getDeviceName() );
		}
	}

	/**
	 * Upload the Configuration from the Device specified. The commands are taken from the Attributes of the
	 * configuration task; if an upload class is configured for telnet, the upload is delegated to it.
	 * The response received for each command is stored as the value of the corresponding Attribute.
	 * @param device Device from which the Configuration has to be fetched.
	 * @return Attribute[] Copies of the task Attributes holding the responses as values.
	 */
	public Attribute[] getCurrentConfiguration ( Device device ) throws ConfigException
	{
		// A configured upload class overrides the built-in command upload completely, and any
		// failure creating or running it is turned into a ConfigException.
		String className = ConfigUtil.getConfigProvider().getValue("telnet","UPLOAD");
		if ( className != null )
		{
			try
			{
				Class cls = Class.forName( className );
				ConfigurationUpload config = ( ConfigurationUpload ) cls.newInstance();
				return (config.uploadConfiguration( this.configTask ));
			}
			catch ( Exception e )
			{
				throw new ConfigException(e.getMessage());
			}
		}
		Attribute[] attrArray = this.configTask.getConfigAttributes();
		if (attrArray == null || attrArray.length == 0)
			throw new ConfigException(I18NUtil.getString("No Attributes defined for Uploading Configuration"));
		int length = attrArray.length;
		Attribute[] cloneAttr = new Attribute[length];
		try
		{
			// The attributes are deep-copied so the responses written as values do not change the
			// task's own attributes.
			for ( int i = 0; i<length;i++ )
				cloneAttr[i] = new Attribute( (Element)attrArray[i].getElement().cloneNode(true));
		}
		catch (Exception e)
		{
			if ( ConfigLogger.DEBUG )
				e.printStackTrace();
			throw new ConfigException(e.toString());
		}
		CLIProperty cliProp = new CLIProperty ();
		Vector cVector = new Vector();
		Vector pVector = new Vector();
		cliProp.setProperties(device.getProperties());
		cliProp.setTargetHost(device.getDeviceName());
		cliProp.setTargetPort(device.getPort());
		int type;
		// Only one level of group nesting is flattened here; setResult consumes the responses in
		// the same order, so the two walks must stay in step.
		for ( int i=0; i<length; i++ )
		{
			type = cloneAttr[i].getAttributeType();
			if ( type == 1 )
			{
				if ( cloneAttr[i].hasAttribute("identifier") && cloneAttr[i].hasAttribute("cmdArgs"))
					cVector.addElement( cloneAttr[i].getAttribute("identifier") + cloneAttr[i].getAttribute("cmdArgs"));
				else if ( cloneAttr[i].hasAttribute("identifier")) 
					cVector.addElement( cloneAttr[i].getAttribute("identifier"));
				else if ( cloneAttr[i].hasAttribute("cmdArgs"))
					cVector.addElement( cloneAttr[i].getAttribute("cmdArgs"));
				if (cloneAttr[i].hasAttribute("value"))
					pVector.addElement( cloneAttr[i].getAttribute("value"));
				else if ( device.hasAttribute("shellPrompt") )
					pVector.addElement(device.getAttribute("shellPrompt"));
				else
					pVector.addElement(null);
			}
			else if ( type == 3 )
			{
				Attribute[] atrArray = cloneAttr[i].getAttributeList();
				if (atrArray != null && atrArray.length != 0)
				{
					for ( int j = 0; j<atrArray.length ;j++ )
					{
						if ( atrArray[j].hasAttribute("cmdArgs") && atrArray[j].hasAttribute("identifier") )
							cVector.addElement( atrArray[j].getAttribute("identifier") + atrArray[j].getAttribute("cmdArgs") );
						else if ( atrArray[j].hasAttribute("cmdArgs") )
							cVector.addElement ( atrArray[j].getAttribute("cmdArgs") );
						else if ( atrArray[j].hasAttribute("identifier") )
							cVector.addElement ( atrArray[j].getAttribute("identifier") );
						if (atrArray[j].hasAttribute("value"))
							pVector.addElement( atrArray[j].getAttribute("value"));
						else if ( device.hasAttribute("shellPrompt") )
							pVector.addElement(device.getAttribute("shellPrompt"));
						else
							pVector.addElement(null);
					}
				}
			}
		}
		if ( cVector.size() == 0 )
			throw new ConfigException(I18NUtil.getString("No Attributes defined for Uploading Configuration"));
		String[] commandList = new String[cVector.size()];
		// The prompt list is sized by its own vector, while the loop below runs over the commands.
		// Each attribute adds one prompt, null when it has no value and the device has no shell
		// prompt.
		String[] promptList = new String[pVector.size()];
		for ( int i=0;i<cVector.size();i++ )
		{
			commandList[i] =(String)cVector.elementAt(i);
			promptList[i] =(String)pVector.elementAt(i);
		}
		ManagementServer msServer = ManagementServer.getInstance();
		cliProp.setCommandList(commandList);
		cliProp.setPromptList(promptList);
		String sessionId = null;
		SessionMaintainer sMaintainer = SessionMaintainer.getInstance();
		String key = this.userName + "@" + device.getDeviceName() + "@" + device.getPort();
		if (sMaintainer.isSessionMaintained(this.userName))
		{
			synchronized ( ConfigProvider.deviceSessionMap )
			{
				if ( !ConfigProvider.deviceSessionMap.containsKey(key) )
				{
					sessionId = msServer.establishSession( cliProp );
					if ( sessionId == null )
						throw new ConfigException (I18NUtil.getString("Could not establish Session"));
					ConfigProvider.deviceSessionMap.put( key , sessionId );
				}
				else 
					sessionId = (String) ConfigProvider.deviceSessionMap.get(key);
			}
		}
		else
		{
			sessionId = msServer.establishSession( cliProp );
			if ( sessionId == null )
				throw new ConfigException (I18NUtil.getString("Could not establish Session"));
		}
		cliProp.setSessionId( sessionId );
		ManagementServerResultEvent result = msServer.syncSend(cliProp);
		if (result != null )
		{
			// sessions that are not maintained are closed after the upload
			if ( !ConfigProvider.deviceSessionMap.containsKey(key) )
				msServer.terminateSession( sessionId );
			Hashtable resultTable = (Hashtable) result.getResult();
			if ( resultTable == null )
			{
				throw new ConfigException (I18NUtil.getString("Configuration Upload failed for ") +
						device.getDeviceName()+" ( " + result.getErrString() + " )");
			}
			// Every command starts as "No Response Received", so missing keys in the result table
			// keep that text.
			Vector finalRes = new Vector();
			for (int i=0;i<cVector.size();i++)
			{
				finalRes.add(i,"No Response Received");
			}
			Enumeration resultKeys = resultTable.keys();
			while ( resultKeys.hasMoreElements() ) 
			{
				Integer index = (Integer) resultKeys.nextElement();
				String finalResult = (String) resultTable.get(index);
				finalRes.set(index.intValue(),finalResult);
			}
			return (this.setResult(cloneAttr,finalRes,0));
		}
		else
		{
			throw new ConfigException (I18NUtil.getString("Configuration Upload failed for ") + device.getDeviceName()+
					I18NUtil.getString(" ( ManagementServer Result Event is null )"));
		}
	}

	/**
	 * Walks the attributes in the same order the commands were built, assigning value j to each
	 * regular attribute starting at index i. For a group with 3 children starting at j=4, the
	 * children take values 4, 5 and 6 and j becomes 7. Only the children's own type-1 entries are
	 * set during the recursion.
	 */
	private Attribute[] setResult(Attribute[] attrArray , Vector value ,int i)
	{
		int j = i;
		int type ;
		for (int k=0;k<attrArray.length;k++)
		{
			type = attrArray[k].getAttributeType();
			if ( attrArray[k].getAttributeType() == 1 )
			{
				attrArray[k].setAttribute( "value" , (String)value.elementAt(j) );
				j++;
			}
			if ( attrArray[k].getAttributeType() == 3 )
			{
				Attribute[] tmp = attrArray[k].getAttributeList();
				if ( tmp != null && tmp.length != 0 )
				{
					this.setResult( tmp , value , j );
					j = j + tmp.length;
				}
			}
		}
		return attrArray;
	}
}

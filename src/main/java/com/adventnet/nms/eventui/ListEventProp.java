/*
 * Shows the details of the event selected in an EventBrowser, either in a built-in read-only form
 * or in a customizer named by the current node's "EVENT-DETAILS-FORM" property. showDetails copies
 * the selected row of app.eventsVector into devt and then hands control to getPropForm, which
 * fills a FormView, or to getSelectedPropertyVector, whose FormObjects go to
 * NmsClientUtil.invokeDataFormCustomizer. Both builders read field values through getStr, so devt
 * must be set before either is called. openWD and closeWD wrap the work with a wait cursor on the
 * enclosing frame, and propertyChange detaches this listener from the customizer.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

public class ListEventProp implements PropComponent,PropertyChangeListener
{
	int width =0, height=0, hht=22, spacing = 18, htoff =5, vtoff=5, soff = 50, doff = 150, moff = 380;
	EventBrowser app;
	/**
	 * Event being displayed; showDetails sets it, and getPropForm, getStr and
	 * getSelectedPropertyVector read it.
	 */
	DEvent devt = null;
	JFrame parentFrame;
	/**
	 * The built-in details window currently shown, if any; each default display replaces it.
	 */
	FormView fv;
	public ListEventProp(EventBrowser app)
	{
		this.app = app;
	}

	void showDetails()
	{
		JFrame jframe =NmsClientUtil.getFrame(app);
		if(jframe == null)
		{
			jframe = NmsClientUtil.getFrame(app);
		}

		// A negative selectedRow means nothing is selected, so only the error dialog is shown.
		if(app.selectedRow >= 0)
		{
			openWD();
			Vector eventPropertyVector = null;
			try
			{
				// If the lookup fails, for example because the row is beyond the vector's size,
				// the wait cursor is restored before the error is shown and the method returns.
				devt = (DEvent)app.eventsVector.elementAt(app.selectedRow);
			}
			catch(Exception e)
			{
				closeWD();
				NmsClientUtil.showError(jframe,NmsClientUtil.GetString("No event selected."));
				return;
			}	
			String beanName = "Events";
			if( beanName != null )
			{
				String customizerClassName = null;
				String customizerName =(String)app.getCurrentNodeProperties().get("EVENT-DETAILS-FORM");
				// A null, blank or "default" property selects the built-in form, and any other
				// value is treated as a customizer name.
				if((customizerName == null) || customizerName.equalsIgnoreCase("default") ||(customizerName.trim().equals("")))
				{
					// The previous window is hidden before a new one is built, so only one
					// built-in details window stays open.
					if( fv != null )
					{
						fv.setVisible(false);
						fv = null;
					}	
					
						fv = new FormView(getPropForm(), jframe);
						NmsClientUtil.centerWindow(fv);
						fv.setVisible(true);
				}
				else
				{
					try
					{
						eventPropertyVector =  getSelectedPropertyVector();
						// This object is passed as the listener, and propertyChange removes it
						// again when the customizer reports a change.
						NmsClientUtil.invokeDataFormCustomizer("EVENT-DETAILS-FORM",customizerName,app,eventPropertyVector,this,true);
					}
						catch(Exception e)
						{
							e.printStackTrace();
							NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up event details form.") + " \n" + NmsClientUtil.GetString("Please refer the logs for more details."));
						}
				}
				
			}	
			// Reached after both branches, including after a caught customizer failure, so the
			// cursor is reset in each of those cases.
			closeWD();
		}
		else
		{
			NmsClientUtil.showError(jframe,NmsClientUtil.GetString("No event selected."));
		}
	}
	/**
	 * Cached the first time openWD finds an enclosing frame and reused after that.
	 */
	JFrame wdFrame = null;
	void openWD()
	{
		if( wdFrame == null )
			{
				wdFrame = getFrame(app);
			}
			if(wdFrame != null) wdFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		}
	void closeWD()
	{
		if(wdFrame != null) wdFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	 /**
	  * Returns comp itself when it is a JFrame, otherwise the nearest JFrame up the parent chain,
	  * or null if there is none.
	  */
	 JFrame getFrame(Component comp) {
		if(comp instanceof JFrame)
			return(JFrame)comp;
		for(Component c = comp.getParent(); c!= null; c = c.getParent()) {
			if(c instanceof JFrame)
				return(JFrame)c;
		}
		return null;
	}

	PropForm form = null;
	public PropForm  getPropForm(){
		int size = 0;
		if(devt.userProperties != null)
		{
			// The entry is removed from the event's own userProperties, so it stays out of every
			// later form built from the same event; size counts only the remaining entries.
			devt.userProperties.remove("stringseverity");
			size = devt.userProperties.size() ;
		}
		// Twelve fixed label and field pairs take 24 slots, and each user property adds two more;
		// for example, three properties give 30 slots.
		GUIElement[] fl = new GUIElement[24+size*2];
		int index = 0;
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Index"));
		fl[index++]= new GUIElement("severity", "textfield",String.valueOf(devt.id),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Severity"));
		fl[index++]= new GUIElement("severity", "textfield",getStr("severity"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Message"));
		fl[index++]= new GUIElement("text", true ,"textarea",getStr("text"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Category"));
		fl[index++]= new GUIElement("category", "textfield", getStr("category"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Domain"));
		fl[index++]= new GUIElement("domain", "textfield",getStr("domain"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Network"));
		fl[index++]= new GUIElement("network", "textfield", getStr("network"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Node"));
		fl[index++]= new GUIElement("node", "textfield", getStr("node"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Failure Object"));
		fl[index++]= new GUIElement("entity", "textfield", getStr("entity"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Source"));
		fl[index++]= new GUIElement("source", "textfield", getStr("source"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Help URL"));
		fl[index++]= new GUIElement("source", "textfield", getStr("helpURL"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("Date/Time"));
		fl[index++]= new GUIElement("time", "textfield", getStr("time"),false,"false");
		fl[index++]= new GUIElement("label", NmsClientUtil.GetString("GroupName"));
		fl[index++]= new GUIElement("groupName", "textfield", getStr("groupName"),false,"false");
		if(size > 0) 
		{
			String str = null ;
			Enumeration keys = devt.userProperties.keys();
			while (keys.hasMoreElements())
			{
				str = (String)keys.nextElement(); //retrieve properties
				String str1 = (String)devt.userProperties.get(str); //retrieve Value

				// Only the first letter is raised, so "owner" becomes "Owner"; an empty key would
				// make substring(0,1) throw.
				String firstChar = str.substring(0,1); //change the first letter to uppercase
				str = firstChar.toUpperCase() + str.substring( 1,str.length() );
	
				fl[index++]= new GUIElement("label", NmsClientUtil.GetString(str));
				fl[index++]= new GUIElement(str, "textfield",str1,false,"false");
			}
	
		}	
		form = new PropForm( NmsClientUtil.GetString("Event"), fl, this);
		form.okLabel = NmsClientUtil.GetString("OK");
		form.helptext = NmsClientUtil.GetString("Event Details");
		// An event without its own help URL falls back to the "Events_Details" page, and either
		// value is prefixed with AIM_ROOT.
		String helpURL = getStr("helpURL");
		if(helpURL.trim().equals(""))
			helpURL = NmsClientUtil.getHelpURL("Events_Details");
		form.helpURL = NmsClientUtil.AIM_ROOT + helpURL;
		
		form.layout = "GRIDBAG";
		// Requires the EventBrowser to also be an NmsCustomPanel, otherwise the cast throws.
		form.applet = ((NmsCustomPanel)app).applet;
		return form;
	}

	/**
	 * Any name not listed, such as "text", yields devt.text; a severity of 0 and a date of 0 both
	 * give "", and any null result is turned into "".
	 */
	String getStr( String str)
	{
		if( devt == null ) return "";
		String ret  = devt.text;
		if( str.equals("category"))
			ret  = devt.category;
		else if( str.equals("domain"))
			ret = devt.domain;
		else if( str.equals("network"))
			ret = devt.network;
		else if( str.equals("node"))
			ret = devt.node;
		else if( str.equals("entity"))
			ret = devt.entity;
		else if( str.equals("source"))
			ret = devt.source;
		else if( str.equals("helpURL"))
			ret = devt.helpURL;
		else if( str.equals("groupName"))
			ret = devt.groupName;
		else if( str.equals("severity"))
		{
			if(devt.severity == 0){ ret = "";
			}	
			else
			{
				ret = DEvent.severityStr(devt.severity);
			}	
		}	
		else if( str.equals("time"))
		{
			if(devt.date != 0){ ret = devt.dateString(); }
			else{ ret = "";}
			Date d =new Date(devt.date);
		}	
		if( ret == null ) ret = "";
		return ret;
	}

	private Vector getSelectedPropertyVector()
	{
        // Starts with room for 10 elements and grows by 5.
        Vector v = new Vector(10,5);
        boolean readOnly = false;

        v.addElement(new FormObject("Index", null , readOnly,String.valueOf(devt.id)));

        v.addElement(new FormObject("Message", null , readOnly,getStr("text")));

        v.addElement(new FormObject("Category", null , readOnly,getStr("category")));

        v.addElement(new FormObject("Domain", null , readOnly,getStr("domain")));

        v.addElement(new FormObject("Network", null , readOnly,getStr("network")));

        v.addElement(new FormObject("Node", null , readOnly,getStr("node")));

        v.addElement(new FormObject("Failure Object", null , readOnly,getStr("entity")));

        v.addElement(new FormObject("Source", null , readOnly,getStr("source")));

        v.addElement(new FormObject("Help URL", null , readOnly,getStr("helpURL")));

        v.addElement(new FormObject("Date/Time", null , readOnly,getStr("time")));

        v.addElement(new FormObject("GroupName", null , readOnly,getStr("groupName")));

		if(devt.userProperties != null)
		{
            String str = null ;
            Enumeration keys = devt.userProperties.keys();
            while (keys.hasMoreElements())
            {
                    str = (String)keys.nextElement(); //retrieve properties
                    String str1 = (String)devt.userProperties.get(str); //retrieve Value
                    String firstChar = str.substring(0,1); //change the first letter to uppercase
                    str = firstChar.toUpperCase() + str.substring( 1,str.length() );
                    v.addElement(new FormObject(str, null , readOnly,str1));
            }
		}	
	
		// The Severity entry carries the choices from getSeverityNames, with "All" first, plus the
		// event's current severity as its value.
		String sev[] = getSeverityNames();
        Vector severityValues = new Vector();
        for(int i=0; i<sev.length; i++)
        severityValues.addElement(sev[i]);
        v.addElement(new FormObject("Severity", severityValues , readOnly,getStr("severity")));
    
        return v;
	}
	public void propertyChange(PropertyChangeEvent pcEvent)
	{
		if(pcEvent.getSource() instanceof DataFormCustomizer )
		{
			if(pcEvent.getSource() instanceof DataFormCustomizer)
				((DataFormCustomizer)pcEvent.getSource()).removePropertyChangeListener(this);
		}
	}

	/**
	 * Clears the form reference once the form's action fires; returning true lets the form
	 * proceed.
	 */
	public boolean PropAction(Event evt, Object o1)
	{
		form = null;
		return true;
	}

	public void setValues()
	{
	}

	public Properties getProperties()
	{
		return null;
	}
	public void setProperties(Properties p)
	{ 
	}
	/**
	 * Builds the severity choice list without the unknown severity and with "All" in front; for
	 * example, names Critical, Major and Unknown, where Unknown is the unknown name, give All,
	 * Critical, Major.
	 */
	private String[] getSeverityNames()
	{
		Vector sev = NmsClientUtil.severityInfo.getNames();
		String unknown = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getUnknown());
		if(unknown != null && sev.contains(unknown))
		{
			sev.removeElement(unknown); 
		}
		String allsev[] = new String[sev.size()+1];
		allsev[0] = "All";
		for(int i=0;i<sev.size();i++)
		{
				allsev[i+1] = (String)sev.elementAt(i);
		}
		return allsev;
	}
}

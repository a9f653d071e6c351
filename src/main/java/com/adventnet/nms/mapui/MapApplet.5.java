package com.adventnet.nms.mapui;

import com.adventnet.nms.alertui.AlertClientSession;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.ToolBarButton;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.JTextComponent;

public class MapApplet extends AbstractBaseNmsPanel implements
		MapListener,
		PropComponent,
	    WindowListener,
	    MouseListener,
	    PropertyChangeListener,
		MapModelListener,
                InternalFrameListener
{

	EditableMap emap;
	DefaultMapModel model= new DefaultMapModel();
	static JApplet applet; 					//Applet object
	public static MapClientInitializer mapClientInitializer = null;	//Handler object
	boolean isMapPresentOnTree = true;
	public Vector selectedSymbols = new Vector();			//Holds selected symbols


	public String currentMapViewed;					//Name of the map viewed currently
	/**
	 * Maps each map name to the MapApplet panel displaying it.
	 */
	static Hashtable mapAppletObjects = new Hashtable(25);
		
	protected static boolean openMultipleMaps = true;
        /**
         * When multiple maps can be opened, this panel accepts only Add New Map and is the parent
         * for the Add Map dialog.
         */
        static MapApplet firstInstance = null;
	private static FixedSizeVector mapsToBeRemembered = null;
    private Vector symbolsWhenGettingTheMoName = null;
	//Helper menu item used to run the menu functions.
	MapMenuItem dummyMapMenuItem = new MapMenuItem(this,editMenu);


 		
 	/**
 	 * All the actions from the user are listened to and propagated to the 
 	 * required handler.
 	 */
 			       			
	public void actionPerformed(ActionEvent ae)
    {
		// Commands are compared after trimming, mostly case-insensitively; Clear Alerts and Delete
		// Alerts must match case exactly.
		String action = ae.getActionCommand().trim();
		
		boolean isAddNewMap = action.equalsIgnoreCase("Add New Map");
		// On the "Maps" node every command except Add New Map is ignored, before the busy cursor
		// is set.
		if(currentMapViewed != null && currentMapViewed.equals("Maps") && !isAddNewMap)
		{
			return;						//Only adding a new map is handled on the "Maps" node
		}
		// While multiple maps may be opened, the first panel handles only Add New Map.
		if(this.equals(firstInstance) && !isAddNewMap && openMultipleMaps)
			return;
		NmsClientUtil.busyCursor(this);
        // Points the shared client at this panel before any handler runs.
        MapClientInitializer.masclient.app = this; 
		if( action.trim().startsWith("INVOKE_CLASS:"))
		{
			invokeUserClass(action);
		}
		else if(action.equalsIgnoreCase("Help"))
		{
			NmsClientUtil.showHelpBasedOnKey("Map_Client_Features");
		}		
		else if(action.equalsIgnoreCase("Find"))
		{
			this.dummyMapMenuItem.runFunction(null,this,"search");
		}
		else if(action.equalsIgnoreCase("Cut"))
		{
			if(selectedSymbols.size() ==  0)
			{
			    NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
				NmsClientUtil.normalCursor(this);
				return;
			}
			DefaultMapModel m = null;
			if(currentMapViewed != null)
				m = (DefaultMapModel)(MapClientInitializer.cacheMapTable.get(currentMapViewed));
			// Nothing is cut from an anchored map or when the current map is not cached; only the
			// first selected symbol is passed to the delete function.
			if( m!=null && !m.getAnchored())
			{
				this.dummyMapMenuItem.runFunction((MapSymbolComponent)this.selectedSymbols.firstElement(),this,"delete");
			}				
			updateMenuBar();
		}
        	else if(action.equalsIgnoreCase("Save"))
		{
				// Resets the cursor and returns before save, bypassing the common reset at the
				// end.
				NmsClientUtil.normalCursor(this);
				save();
				return;
		}
		else if(action.equalsIgnoreCase("Relayout Map"))
		{
			NmsClientUtil.busyCursor(this);
			DefaultMapModel newModel = getMapModel(this.currentMapViewed);
			if(newModel == null)
			{
				NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No map Selected"));
				NmsClientUtil.normalCursor(this);
				return;
			}
			this.model = newModel;
			this.model.reLayoutMap();
		} 
		else if(action.equalsIgnoreCase("Managed Object Properties"))
		{
			displayMangedObjectProp();
			return;
		}
		else if(action.equalsIgnoreCase("List Events"))
		{
			NmsClientUtil.busyCursor(this);
			Vector selectedSymbols = getSelectedManagedObjectNames(NmsClientUtil.GetString("List Events"));
			// A "cancel" entry marks an aborted selection; removeElement both tests for it and
			// drops it.
			if(selectedSymbols.removeElement("cancel"))
			{
				return;
			}
			String lable = "";
			String MoName = "";
			if(selectedSymbols == null || selectedSymbols.size() == 0 )
			{
		                NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
			}
			else if(selectedSymbols != null && selectedSymbols.size() > 0)
			{
				boolean	first = true;
				Enumeration e = selectedSymbols.elements();
				while(e.hasMoreElements() )
				{

					String mo = (String) e.nextElement();
					if(!first)
					{
						// Names are joined with ">,<" between them; ["a","b","c"] becomes
						// "a>,<b>,<c", and a single name is passed unchanged.
						MoName = MoName + '>' + ',' +'<' + mo ;
					}
					if(first)
					{
						 MoName = mo;
						 first = false;
					}
				}	
				showEvents(MoName);
			}
			NmsClientUtil.normalCursor(this);

		}
		else if(action.equalsIgnoreCase("Update Status"))
		{
			updateStatus();
		}
		else if(action.equals("Clear Alerts") ||  action.equals("Delete Alerts"))
		{			
		    clearOrDeleteAlerts(action);
		}
		else if(action.equalsIgnoreCase("List Alerts"))
		{
			NmsClientUtil.busyCursor(this);
			Vector selectedSymbols = getSelectedManagedObjectNames(NmsClientUtil.GetString("ListAlerts"));
			if(selectedSymbols.removeElement("cancel"))
			{
				return;
			}

			
			String lable = "";
			String MoName = "";
			if(selectedSymbols == null || selectedSymbols.size() == 0 )
			{

		                NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
			}
			else if(selectedSymbols != null && selectedSymbols.size() > 0)
			{
				boolean	first = true;
				Enumeration e = selectedSymbols.elements();
				while(e.hasMoreElements() )
				{

					String mo = (String) e.nextElement();
					if(!first)
					{
						// Same joining as for List Events: ["a","b"] becomes "a>,<b".
						MoName = MoName + '>' + ',' +'<' + mo ;
					}
					if(first)
					{
						 MoName = mo;
						 first = false;
					}
				}	
				showAlerts(MoName);
			}
			NmsClientUtil.normalCursor(this);
		}
		
		else if(action.equalsIgnoreCase("Manage"))
		{
			manage_the_symbols();
			
		}
		else if(action.equalsIgnoreCase("UnManage"))
		{
			unmanage_the_symbols();
			
		}
		else if(action.equalsIgnoreCase("Stop Discovery"))
		{
			stopDiscovery();
		}
		else if(action.equalsIgnoreCase("Start Discovery"))
		{
			if(selectedSymbols.size() == 1)
			{
				MapSymbolComponent msc = (MapSymbolComponent)selectedSymbols.firstElement();
				String status = msc.getUserProperty("discover");
				// A single symbol already under discovery has discovery stopped before it is
				// started again.
				if( status != null && status.equalsIgnoreCase("true"))
				{
					stopDiscovery();
				}
			}
			startDiscovery();
		}
	 	else if(action.equalsIgnoreCase("OK"))
		{
			JDialog jd = (JDialog)((JButton)ae.getSource()).getTopLevelAncestor();
			try
			{
				// The dialog's radio button and text field are looked up by component type; the
				// text field holds the group size.
				JRadioButton rb = (JRadioButton)com.adventnet.nms.mapui.MapClientUtil.getComponent(jd,"JRadioButton");
				JTextComponent tc = (JTextField)com.adventnet.nms.mapui.MapClientUtil.getComponent(jd,"JTextField");
				// Empty text changes nothing and keeps the dialog open. Any number first disables
				// grouping; a positive value is stored on the current map and groups are rebuilt;
				// zero leaves grouping off and closes the dialog; a negative value shows an error
				// and keeps the dialog open.
				if(tc.getText().trim().length() > 0)
				{
					int size = Integer.parseInt(tc.getText().trim());
					disableGrouping();
					if(size > 0)
					{
						((DefaultMapModel)(MapClientInitializer.cacheMapTable.get(currentMapViewed))).noOfSymbolsInEachGroup = size;
						reassignGroups(size);
					}
					else if(size != 0)
					{
						NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Enter valid value"));
					}
					if( size >= 0)
						jd.dispose();
				}
				// Reached only after parsing succeeded, since non-numeric text throws first; the
				// raw trimmed text is what gets saved for the user.
				if(rb.isSelected())
				{
					MapClientInitializer.masclient.sendSaveRequestForGroupSize(NmsClientUtil.getUserName(),this.model.name,tc.getText().trim());
				}
			}
			catch(NumberFormatException e)
			{
				System.err.println(NmsClientUtil.GetString("Exception occurred while setting GroupSize : ")+e);
			    NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Enter valid value"));
			}

		}
		else if(action.equalsIgnoreCase("Cancel")) 
		{
			JDialog jd = (JDialog)((JButton)ae.getSource()).getTopLevelAncestor(); 
			jd.dispose();
		}
		else if(action.equalsIgnoreCase("Add New Map"))
		{
			// The dialog is tied to the first panel whenever one exists.
			if(firstInstance != null)
				new AddMap(firstInstance,this.currentMapViewed);
			else
				new AddMap(this,this.currentMapViewed);
		}
		else if(action.equalsIgnoreCase("Delete Map"))
		{
			DefaultMapModel m =null;
			if(currentMapViewed!=null)
				m = (DefaultMapModel)(MapClientInitializer.cacheMapTable.get(currentMapViewed));
			if(m == null)
			{
				NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No map Selected"));
			}
			else
			{
				Object[] options = { NmsClientUtil.GetString("OK"), NmsClientUtil.GetString("Cancel") };

				getLabelForMap(this.currentMapViewed);
				String message = NmsClientUtil.GetString("Are you sure you want to delete the map:")+ this.model.mapTitle + " ?";
				NmsClientUtil.normalCursor(this);
				if(JOptionPane.showConfirmDialog(this,message,NmsClientUtil.GetString("Confirmation Message"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					setCursor(NmsClientUtil.wait_cursor);
					mapClientInitializer.deleteMap(this.currentMapViewed);
				}
			}
		}
		else if(action.equalsIgnoreCase("Refresh"))
		{
			NmsClientUtil.busyCursor(this);
			refresh();
		}
		else if(action.equalsIgnoreCase("SelectAll"))
		{
		    this.model.setSelectedSymbols( this.model.getMapObjects(true,true,true));
		    updateMenuBar();
		    emap.basicMap.alterBuffer();
		}
		else if (ae.getSource() instanceof ToolBarButton) 
		{
		    ToolBarButton tbb = (ToolBarButton) ae.getSource();
		    String atype = tbb.getActionType();
		    String aval  = tbb.getActionValue();
		    if(atype != null && aval != null)
		    {
			MapSymbolComponent msc = null;
			// A toolbar action gets a target symbol only when exactly one symbol is selected;
			// otherwise it runs with null.
			if(selectedSymbols != null && selectedSymbols.size() == 1)
			    msc =  (MapSymbolComponent) selectedSymbols.elementAt(0);
			dummyMapMenuItem.action(msc,atype.trim(),aval.trim());
		    }
		}
		else
		{
			super.actionPerformed(ae);
		}
		// Refresh is excluded, so the busy cursor set for it is not cleared here.
		if(!action.equalsIgnoreCase("Refresh"))
			NmsClientUtil.normalCursor(this);
    }


    private void clearOrDeleteAlerts(String action)
    {
        Vector selectedSymbols = getSelectedManagedObjectNames(NmsClientUtil.GetString("Clear or Delete Alerts"));
        if(selectedSymbols.removeElement("cancel"))
        {
            return;
        }
            
        Properties symbolProps_[] = null;
        
        if( this.symbolsWhenGettingTheMoName != null)
        {
            symbolProps_ = new Properties[symbolsWhenGettingTheMoName.size()];
            for(int i=0; i<this.symbolsWhenGettingTheMoName.size(); i++)
            {
                Properties tmpProps = ((MapSymbolComponent)this.symbolsWhenGettingTheMoName.elementAt(i)).getProperties();
                symbolProps_[i] = tmpProps;
            }
        }
        
        if (selectedSymbols != null
            && selectedSymbols.size() != 0)
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try
            {
                // Request codes for the alert server: 35 clears, 36 deletes
                if(action.equals("Clear Alerts"))
                {
                    dos.writeInt(35);
                }
                else if(action.equals("Delete Alerts"))
                {
                    dos.writeInt(36);
                }
                // Request layout: the request code, the number of keys, then each key as a UTF
                // string.
                dos.writeInt(selectedSymbols.size());
                for (int i = 0; i < selectedSymbols.size(); i++)
                {
                    String key = null;
                    if(symbolProps_[i].getProperty("ownerName") != null && 
                       !(symbolProps_[i].getProperty("ownerName").equals("")))
                    {
                        // The alert key is the MO name, a tab, then the owner when one is set,
                        // e.g. "router1" owned by "ops" becomes "router1\tops". symbolProps_ is
                        // read at the same index as the name, so it must hold one entry per
                        // selected name in the same order.
                        key = selectedSymbols.elementAt(i).toString()+"\t"+symbolProps_[i].getProperty("ownerName");
                    }
                    else
                    {
                        key = (String) selectedSymbols.elementAt(i);    
                    }
                    dos.writeUTF(key);
                }
                // Clears the symbols captured during the name lookup so a later request does not
                // reuse them.
                this.symbolsWhenGettingTheMoName = null;
                dos.flush();

                // toByteArray returns a copy, so resetting and closing the streams afterwards does
                // not alter the bytes sent; the finally block repeats the reset and close on every
                // path.
                byte[] command = bos.toByteArray();
                bos.reset();
                bos.close();
                dos.close();
                AlertClientSession.getInstance().send(command);

            }
            catch (Exception e)
            {                
                NmsClientUtil.err(NmsClientUtil.getFrame(applet),
                                 NmsClientUtil.GetString("Communication error with Alert Server:")+e);
            }
            finally
            {
                try
                {
                    bos.reset();
                    bos.close();
                    dos.close();
                }
                catch (IOException ioe)
                {
                    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+ioe);
                }
            }
        }
        else
        {
            NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
        }  	
    }

  	/**
 	 * Helper function the invoke a user class from the applet.
    */
  	public void invokeUserClass(String userclassstr)
  	{
		NmsClientUtil.busyCursor(this);
		StringTokenizer st  = new StringTokenizer(userclassstr,":,?");

		// The tokenizer splits on ':', ',' and '?', so the first token is the INVOKE_CLASS prefix
		// and the second is the class name; "INVOKE_CLASS:a.B?x=1" yields "a.B". A command with no
		// class token makes the second nextToken throw NoSuchElementException, outside the try
		// below.
		String userclass = st.nextToken();
		userclass = st.nextToken();
		Vector sym = getSelectedSymbols();
		Properties[] callbackMOProps = null;
		// "INVOKE_CLASS:" is 13 characters, so this keeps everything after the prefix, class name
		// and parameters alike; "INVOKE_CLASS:a.B?x=1" gives "a.B?x=1".
		String parameterString = userclassstr.trim().substring(13);
		if(sym != null && sym.size() > 0)
		{
			callbackMOProps = new Properties[sym.size()];
		
			Hashtable allMOProps = getSelectedManagedObjectProperties();

			for( int i=0; i< sym.size();i++)
			{
				MapSymbolComponent s=(MapSymbolComponent)sym.elementAt(i);
				Properties p = s.getProperties();

		
				String moname = p.getProperty("objName");  //Name of the managed object
				if( allMOProps != null && moname != null && !moname.trim().equals("") && !moname.trim().equals("null"))
				{
					Properties moProps = (Properties) allMOProps.get(moname);
					if( moProps != null)
					{
						p.put("MANAGED_OBJECT_PROPERTIES",moProps);
					}
				}
				callbackMOProps[i] =  MapMenuItem.getParameters(dummyMapMenuItem.parseVal(p, parameterString, "INVOKE_CLASS"));
				// When the parameter string yields nothing for a symbol, the symbol's whole
				// property set is passed instead.
				if(callbackMOProps[i] == null || callbackMOProps[i].size() == 0)
					callbackMOProps[i] = s.getProperties();

			}
		}
		else
		{
			callbackMOProps = new Properties[1];
			// Parameters are parsed only when a '?' appears after position 0; otherwise the single
			// slot stays null and the class receives a one-element array holding null.
			if(userclassstr.indexOf("?") > 0)
			{
				callbackMOProps[0] = ConsumeKnownEvents.getParameters(userclassstr);
			}
		}

		try
		{
			Class cls = null;
			cls = Class.forName(userclass.trim());
			Object obj = cls.newInstance();
			// The class is instantiated either way, but properties are handed over only when it
			// implements CustomClassInterface.
			if(obj instanceof CustomClassInterface)
			{
				CustomClassInterface int1 = (CustomClassInterface)obj;
				int1.setProperties(callbackMOProps);
			}
			NmsClientUtil.normalCursor(this);
		}
		catch(Exception ne)
		{
			NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+ ne );
		}
	

	
	}

	/**
	 * Gets the managed object properties of all selected symbols,
	 * the first selected symbol included.
	 */
  	Properties getSelectedManagedObjectProperties()
  	{
		return getSelectedManagedObjectProperties(true);
  	}

	/**
	 * Gets properties of all selected symbols, it also includes the first 
	 * selected symbol if the includeFirst is true;
	 */

    	Properties getSelectedManagedObjectProperties(boolean includeFirst)
    	{	
    		Vector allNames = getSelectedManagedObjectNames();
   		
    		Vector toConsiderName = new Vector();
    		// Returns null when there are no names, when the only name is the excluded first one,
    		// when every name is null, blank or the literal "null", or when the server returns
    		// nothing.
    		if(allNames == null || allNames.size() == 0)
    			 return null;
    		
    		if(!includeFirst && allNames.size() == 1)
    			return null;

    		String lable = "";
    		if(includeFirst)
    		{
    	 		String temp = (String) allNames.elementAt(0);
    			if(!(temp == null || temp.trim().equals("") || temp.trim().equals("null")) )
     	  			toConsiderName.addElement(temp);
    		}
    	
    		// Starts at 1 because the first name was handled above according to includeFirst.
    		for(int i=1; i<allNames.size();i++)
   	 	{
     			   String temp = (String) allNames.elementAt(i);
    			   if(!(temp == null || temp.trim().equals("") || temp.trim().equals("null")) )			   
           			toConsiderName.addElement(temp);
    		}
		if(toConsiderName.size() == 0)
			return null;
    		
		Vector tempProps  = MapClientInitializer.masclient.getSyncProperty(toConsiderName);
		Properties allProps = null;
		if(tempProps != null && tempProps.size() > 0)
		{
			allProps = new Properties();
			Properties tem = null;
			for(int i=0 ; i<tempProps.size();i++)
			{
				tem = (Properties)tempProps.elementAt(i);
				if(tem != null)
				{
					// Each result is keyed by its own "name" property, so the table maps an MO
					// name to that object's properties.
					allProps.put(tem.getProperty("name"),tem);
				}
			}
		}
		return allProps;
    	}

	void deleteMap(String maptodelete)
	{
		// Nothing happens when no panel is registered for the map; otherwise the close is
		// delegated with that panel's own tree flag.
		MapApplet na=  (MapApplet)mapAppletObjects.get(maptodelete);

		if(na != null)
		{
			na.deleteMap(maptodelete, na.isMapPresentOnTree);
		}
		return;
	}

	/**
	 * Closes the panel of an already opened map.
	 */

	void deleteMap(String maptodelete,boolean isOnTheTree)
	{
			MapApplet na; 
			if(maptodelete == null)
				return;
			na = (MapApplet)mapAppletObjects.get(maptodelete);	
                	if(na != null)
			{
			   	// The map is dropped from the remembered list and from the buffered submap state
			   	// before the close event is fired.
			   	if(mapsToBeRemembered != null)
		    	     	  mapsToBeRemembered.removeElement(maptodelete);
                        	checkOpenSubMapSWBuffAndDelFromBuffer(maptodelete,true);
                        	Properties p = new Properties();
                        	p.put("PANEL_NAME",maptodelete);
                        	p.put("DEFAULT-CLOSE-OPERATION","DISPOSE_ON_CLOSE");

				// 591 is the close panel event id
				Event e1 = new Event(this,591,p);
	       			fireNmsPanelEvent(new NmsPanelEvent(e1));						
			}
			return;
    	}

	/**
	 * Gets the MO names of the selected symbols.
	 */

    	Vector getSelectedManagedObjectNames()
    	{
    		return getSelectedManagedObjectNames("other");
    	}
}

/*
 * Extends the telnet frame for the NMS client: on Java 1.5 or later it first clears the frame's
 * forward focus-traversal keys, then runs the usual init. It then listens to a named NMS panel and
 * disconnects whenever that panel fires an event.
 */
package com.adventnet.telnet.telnetwindow;

import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.startclient.NmsPanel;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;
import com.adventnet.nms.util.NmsUiAPI;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JApplet;

public class NmsTelnetFrame extends TelnetFrame implements NmsFrame, NmsPanelEventListener {
    public void init (JApplet applet) 
    {
		String jVer = System.getProperty ("java.version");
		float vVer = 0;
		try 
		{
	    		// Finds the second dot so only major.minor is parsed, e.g. "1.6.0_45" gives 1.6. A
	    		// string with no second dot is parsed whole, and a parse failure leaves 0, which
	    		// skips the focus step.
	    		int updIdx = jVer.indexOf(".", (jVer.indexOf(".") + 1));
	    		if (updIdx > 0) {
					vVer = Float.parseFloat (jVer.substring (0, updIdx));
	    		}
	    		else  {
					vVer = Float.parseFloat (jVer);
	    		}

	   	}
	   	catch (NumberFormatException ex) 
			{
	    		ex.printStackTrace ();
	   	}
	  	if (vVer >= 1.5) {       
			// JDK 1.5
			// clears the forward Focus Traversal Keys of this component
			try 
			{
			    // we need to call from java.awt.KeyboardFocusManager
			    // public static final int FORWARD_TRAVERSAL_KEYS
			    Object forwardTraversalKeysField = Class.forName("java.awt.KeyboardFocusManager").getField("FORWARD_TRAVERSAL_KEYS").get(null); 
			    // Called reflectively with an empty set so Tab no longer moves focus away; any
			    // failure is printed and init continues.
			    Class.forName("java.awt.Component").getMethod("setFocusTraversalKeys",                                    // method we want call
					new Class[]    //first parameter type                
					{int.class ,                            //second parameter type   
					 Set.class	
					}).invoke (this, new Object [] { forwardTraversalKeysField, new HashSet()}); //call the method  
			}		                       
			catch (Exception ignore) 
			{   
			    ignore.printStackTrace ();
			}
      	}					
		super.init (applet);
        // Registers only when that panel instance exists; otherwise no event ever triggers a
        // disconnect.
        NmsPanel frm = NmsUiAPI.getNmsPanelInstance("CLOSETELNETCONNECTIONS");
        if(frm != null) {
            frm.addNmsPanelEventListener(this);
        }
    }

    public void handleNmsPanelEvent(NmsPanelEvent panelEvent) {
        disconnect();
    }
}

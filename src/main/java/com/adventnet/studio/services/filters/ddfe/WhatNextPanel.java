/*
 * Builds a panel that shows an image label above a localized description, using the same init
 * sequence and parameter handling as the source view but with no button and no event wiring. init
 * creates the components, lays them out and sets their properties once, and the ParameterObject is
 * shared with the description panel. Parameter lookup has no default for any name.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.studio.components.DescriptionPanel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WhatNextPanel extends JPanel implements ParameterChangeListener {

	private boolean initialized = false;
	private Applet  applet = null;
	private boolean running = false;
	JPanel          Top = null;    	// Master Container
	JPanel          whatNextPanel = null;
	JLabel          fillLabel = null;
	DescriptionPanel whatNextDescr = null;
	private ParameterObject po = null;

	public void stop() {
		if(!running) {
			return;
		}
		running = false;
	}

	public void start() {
		if(running) {
			return;
		}
		running = true;
	}

	/**
	 * Marks the panel initialized even when a step threw, so a partly built panel is kept rather
	 * than rebuilt.
	 */
	public void init() {
		if(initialized) {
			return;
		}
		setPreferredSize( new Dimension(this.getPreferredSize().width+500, this.getPreferredSize().height+375));
		setSize(getPreferredSize());
		Container container = this;
		container.setLayout( new BorderLayout() );
		try {
			initVariables();
			setUpGUI(container);
			setUpProperties();
			setUpConnections(); 
		}catch(Exception ex) {
			showStatus("Error in init method",ex);
		}
		initialized = true;

	}  

	/**
	 * Returns the ParameterObject value when it is non-null, else the applet's parameter, else
	 * Utility's; unlike the source view, a missing Host stays null.
	 */
	public String getParameter(String input) {
		if(po != null && po.getParameter(input) != null)
			return(String)po.getParameter(input);
		String value = null;
		if ( applet != null ) {value = applet.getParameter( input );}
		else {value =(String)Utility.getParameter(input);}
		return value;
	}

	public void setUpProperties() {
		try {
			fillLabel.setHorizontalAlignment(SwingConstants.LEFT);
			fillLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
			fillLabel.setForeground(new java.awt.Color(-16777216));
			fillLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		} catch(Exception ex) {
			showStatus("Exception while setting properties for bean "+ fillLabel ,ex); }
		// If the image is not found, the label keeps no icon and the panel still builds.
		ImageIcon icon1 = Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/whatnext.jpg",null,true);
		if(icon1 != null){ fillLabel.setIcon(icon1);}

		try {
			whatNextDescr.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
			whatNextDescr.setForeground(new java.awt.Color(-16777216));
			whatNextDescr.setPreferredSize(new java.awt.Dimension(554, 50));
		} catch(Exception ex) {
			showStatus("Exception while setting properties for bean "+ whatNextDescr ,ex); }
		whatNextDescr.setDescription(BuilderUtils.getString("DeepDiscovery.PreviewScreen.whatnextdesc"));
		// Runs after the icon is set, so the extra 444 by 254 is added on top of the icon's own
		// size; without an icon it pads an empty label.
		fillLabel.setPreferredSize(new java.awt.Dimension(fillLabel.getPreferredSize().width+444, fillLabel.getPreferredSize().height+254));
		// Grows the inner panel's preferred size by 10 in each direction over what its
		// BorderLayout computes from the label and the description.
		whatNextPanel.setPreferredSize(new java.awt.Dimension(whatNextPanel.getPreferredSize().width+10, whatNextPanel.getPreferredSize().height+10));
	}

	public void initVariables() {
		if(po == null) {
			po = new ParameterObject();
		}
		Top = new JPanel();
		whatNextPanel = new JPanel();
		fillLabel = new JLabel();
		whatNextDescr = new DescriptionPanel(applet);
		initializeParameters();
	}

	/**
	 * Top fills the panel; inside it the label takes the centre and the description sits below.
	 */
	public void setUpGUI(Container container) {

		container.add(Top,"Center");

		Top.setLayout(new BorderLayout(5,5));
		Top.add(whatNextPanel,"Center");

		whatNextPanel.setLayout(new BorderLayout(5,5));
		whatNextPanel.add(fillLabel,"Center");
		whatNextPanel.add(whatNextDescr,"South");

		
	}

	public void setUpConnections() {
}

	public void showStatus( String message ) {
		System.out.println( "Internal Error :" + message  );
	}

	public void showStatus( String message, Exception  ex ) {
		System.out.println( "Internal Error :" + message  );
		ex.printStackTrace();
	}    

	public WhatNextPanel(){
		init();
	}    

	/**
	 * The applet must be stored before init, since initVariables passes it to the
	 * DescriptionPanel.
	 */
	public WhatNextPanel(Applet applet){
		this.applet   =   applet;
		init();
	}    

	public void setProperties(Properties props) {if(po != null) { po.setParameters(props); }
	}
	/**
	 * Runs only with a non-null ParameterObject; it registers this panel as listener and shares
	 * the object with the description panel.
	 */
	private void initializeParameters() { if(po != null) { po.addParameterChangeListener(this); whatNextDescr.setParameterObject(po); }
	}
	public void destroy() { if(po != null) { po.removeParameterChangeListener(this); } }

	public void setParameterObject(ParameterObject paramObj) { po = paramObj; initializeParameters(); }
	public void parameterChanged(ParameterObject paramObj) {}
}

/*
 * Edits an object identifier as text, with a "..." button that opens an identifier chooser and
 * copies the picked name into the text field. init builds the field and button in a GridBagLayout,
 * and setUpConnections registers the panel as the button's listener, so clicks reach
 * actionPerformed. The chooser is created on the first click and kept in selectOID;
 * requiredIdentifier, set through setRequiredIdentifier, is passed to it on every click. setValue
 * and getValue read and write the field's text directly.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.apiutils.WindowUtil;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.filters.SelectIdentifier;
import com.adventnet.studio.framework.StudioMibController;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OIDPanel extends JPanel implements  ActionListener, TrapFilterEditorPanelInterface{
	//$$ Start Fields
	private boolean initialized=false;
	private Applet applet=null;
	private boolean running=false;
	JPanel Top=null;
	
	JPanel JPanel1=null;
	
	JTextField oidField=null;
	JButton select=null;

 	/**
 	 * Shared constraints object that setConstraints overwrites before each add; GridBagLayout
 	 * copies the constraints when a component is added, so reuse does not alter earlier
 	 * components.
 	 */
 	GridBagConstraints cons = new GridBagConstraints();
 	Insets inset;
 	private SelectIdentifier selectOID = null;
        /**
         * Passed unchanged to the chooser on each click; it stays -1 until setRequiredIdentifier
         * is called.
         */
        private int requiredIdentifier = -1;
	//$$ End Fields

	//$$ Begin Constructors
	
		public OIDPanel() 
		{		
			init();
		}
		
		public OIDPanel(Applet a) 
		{		
			applet=a;		
			init();
		}
	
	
		public void init(){
			// Runs only once; initialized is set even after an exception below, so a failed build
			// is not retried.
			if(initialized) return;
	
			setPreferredSize(new Dimension(getPreferredSize().width+350, getPreferredSize().height+81)); // Start Window Size 
			setSize(getPreferredSize()); // End Window Size 
			Container container =this;
			container.setLayout(new BorderLayout());
	
			try {
				// initVariables must come first, because the later steps use oidField, select and
				// the panels it creates.
				initVariables();
				setUpGUI(container);
				setUpProperties();
				setUpConnections();
		
	
 			} catch (Exception e) {
 				showStatus("Error in init method",e);				
 			}
			initialized=true;
		}
	
		
	
		public String getParameter(String parameterName){
			String parameterValue=null;
			if (applet!= null) {
				parameterValue=applet.getParameter(parameterName);
			}
			else {
				parameterValue = (String) Utility.getParameter(parameterName);
			}
			return parameterValue;
			
		}	
		
	public void stop(){
		if(!running) return;
		running=false;
	}
	public void start(){
		if(running) return;
		running=true;
	}
	
	public void setProperties(Properties prop){
	}
	
	public void setUpProperties(){
	try {		
					
					select.setText("...");
					
 			} catch (Exception e) {
				showStatus("Exception while setting properties for bean "+select,e);
 			}
			// Widens the inner panel's preferred size by 5 pixels and leaves its height unchanged.
			JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width+5, JPanel1.getPreferredSize().height+0)); // Start Container Size 
		
		}
	
	
	
	
	//CreateVariablesStart
	
	public void initVariables(){
		Top=new JPanel();
		JPanel1=new JPanel();
		oidField=new JTextField();
		select=new JButton();
	}


	/**
	 * Copies every argument into cons in place, so the caller must add its component before the
	 * next call overwrites them.
	 */
	public void setConstraints(int x, int y, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets inset, int ipadx, int ipady)
	{
		cons.gridx = x;
		cons.gridy = y;
		cons.gridwidth = gridwidth;
		cons.gridheight = gridheight;
		cons.weightx = weightx;
		cons.weighty = weighty;
		cons.anchor = anchor;
		cons.fill = fill;
		cons.insets = inset;
		cons.ipadx = ipadx;
		cons.ipady = ipady;
	}
	
	public void setUpGUI(Container parent){
		parent.add(Top, BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(5,5));
		Top.add(JPanel1, BorderLayout.CENTER);
		JPanel1.setLayout(new GridBagLayout());
				
		
				
		inset = new Insets(5,0,5,5);
		// The field in column 0, with weightx 0.1 and fill BOTH, takes all spare width, while the
		// button in column 1 has weight 0 and no fill and keeps its preferred size.
		setConstraints(0,0,1,1,0.1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0,0);
		JPanel1.add(oidField, cons);				
				
		inset = new Insets(5,5,5,5);
		setConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE, inset, 0,0);
		JPanel1.add(select, cons);
			
	}
	//CreateVariablesEnd
	
	
	public void setUpConnections() {

		select.addActionListener(this);
	}
	
	public void showStatus(String msg){
	System.out.println("Internal Error :"+msg);
	}
	public void showStatus(String msg,Exception excep){	
		System.out.println("Internal Error :"+msg);
		excep.printStackTrace();	
	}
	
	
	public void actionPerformed(ActionEvent ae)
	{
		// the identifier dialog is created once and reused on later clicks
		if( selectOID == null )
		{
			selectOID = new SelectIdentifier (FilterFrame.parentFrame);
			selectOID.init();
			// The project's MIB list is read only once, when the chooser is created; later clicks
			// reuse that list.
			final String[] modNameVer = StudioMibController.getSelectedMibs(FilterVariables.getProjectComponentData());
			selectOID.setLoadedMibsInProject(modNameVer);
		}
		// Set before each showing, so a value changed with setRequiredIdentifier after the first
		// click still reaches the chooser.
		selectOID.setRequiredIdentifier( requiredIdentifier );
		WindowUtil.positionWindow( selectOID , 4 );
		selectOID.setVisible( true );
			
		// Checked once setVisible returns; only an OK click changes the field, and only the first
		// element of the identifier details is used.
		if( selectOID.isOkClicked() )
		{
			final String[] identifierName = selectOID.getIdentifierDetails();
			oidField.setText( identifierName[ 0 ] );
		}
	}
	
	public void setValue ( String value )
	{
			
	      // Null or blank input is ignored and keeps the current text; other input is stored
	      // untrimmed, so " 1.3 " keeps its spaces.
	      if( value != null && ( ! value.trim().equals("") ) )
				oidField.setText( value );
	}
	
	public String getValue ()
	{
		// Returns the field text exactly as it stands, possibly empty and not trimmed.
		return oidField.getText();
	}
        
        public void setRequiredIdentifier ( int requiredIdentifier )
        {
            this.requiredIdentifier = requiredIdentifier;
        }
}

/*
 * Lets the user pick one of seven generic trap types from a combo box and exchanges the choice
 * with callers as a numeric code string. Either constructor calls init, which builds the
 * components, lays them out, then has setUpProperties fill the lookup tables and the combo box
 * model. setValue maps a code to its display label through the reverse table, and getValue maps
 * the selected label back to its code. Both tables are built once and shared by these calls.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class GenericPanel extends JPanel implements  TrapFilterEditorPanelInterface{
		//$$ Start Fields
		private boolean initialized=false;
		private Applet applet=null;
		private boolean running=false;
	JPanel Top=null;
	
	JPanel JPanel1=null;
	
	
	JComboBox genericComboBox=null;
	//$$ End Fields

	//$$ Begin Constructors
	
		public GenericPanel() 
		{		
			init();
		}
	
		public GenericPanel(Applet a) 
		{		
			applet=a;		
			init();
		}
	
	
		public void init(){
			// The guard makes init run only once; initialized is set even after an exception
			// below, so a failed build is not retried on a later call.
			if(initialized) return;
	
			// Grows the preferred size by 256 by 69 pixels over the empty panel's default, and the
			// current size is then matched to it.
			setPreferredSize(new Dimension(getPreferredSize().width+256, getPreferredSize().height+69)); // Start Window Size 
			setSize(getPreferredSize()); // End Window Size 
			Container container =this;
			container.setLayout(new BorderLayout());
	
			try {
				// initVariables must come first: setUpGUI and setUpProperties dereference the
				// components it creates, and a NullPointerException here would only be reported
				// through showStatus.
				initVariables();
				setUpGUI(container);
				setUpProperties();
				setUpConnections();
		
	
 			} catch (Exception e) {
 				showStatus("Error in init method",e);				
 			}
			initialized=true;
		}
	
		
		public String getParameter(String parameterName)
		{
			// Reads from the applet when one was passed to the constructor, otherwise from
			// Utility.getParameter, whose result is cast to String.
			String parameterValue = null;
			if (applet != null) 
			{
				parameterValue=applet.getParameter(parameterName);
			}
			else 
			{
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
					
							
			genericComboBox.setFont(new Font("SansSerif", Font.PLAIN, 12)); 
			
 			} catch (Exception e) {
				showStatus("Exception while setting properties for bean "+genericComboBox,e);
 			}
				
		// The tables must exist before genericData.size() is read below; labels enter the array in
		// Hashtable enumeration order, not insertion order, so the combo box need not list codes 0
		// to 6 in sequence.
		populateGenericTypeData();
		Object[] dataArr = new Object[ genericData.size() ];
		int i = 0;
		for( Enumeration e = genericData.keys() ; e.hasMoreElements() ; i++ )
		{
			dataArr[i] = e.nextElement();
		}
			
		DefaultComboBoxModel dcmodel = new DefaultComboBoxModel( dataArr );
		genericComboBox.setModel( dcmodel );
		
	}
	
	//CreateVariablesStart
	
	public void initVariables(){
		Top=new JPanel();
		JPanel1=new JPanel();
		genericComboBox=new JComboBox();
	}
	
	public void setUpGUI(Container parent){
		parent.add(Top, BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(5,5));
			Top.add(JPanel1, BorderLayout.CENTER);
				JPanel1.setLayout(new BorderLayout(5,5));
					JPanel1.add(genericComboBox, BorderLayout.CENTER);
	}
	//CreateVariablesEnd
	
	
	public void setUpConnections() {

	
	}
	
	public void showStatus(String msg){
	System.out.println("Internal Error :"+msg);
	}
	public void showStatus(String msg,Exception excep){	
		System.out.println("Internal Error :"+msg);
		excep.printStackTrace();	
	}
	
	public void setValue ( String value )
	{
		if( value != null )
		{
			// The code is trimmed before lookup, so " 3 " selects "Link Up(3)"; a code with no
			// entry looks up null.
			genericComboBox.setSelectedItem( genericValueData.get( value.trim() ) );
		}
	}
	
	public String getValue ()
	{
		// With nothing selected there is no key to look up, so null is returned.
		String generic = (String)genericComboBox.getSelectedItem();
		if( generic == null )
		{
			return null;
		}
		// Maps the selected label back to its code, e.g. "Link Down(2)" gives "2".
		return (String)genericData.get( generic );
	}
	
	private Hashtable genericData = null;
	private Hashtable genericValueData = null;
	
	private void populateGenericTypeData()
	{
		// Both tables are built only on the first call and kept for every later setValue and
		// getValue.
		if( genericData == null )
		{
			genericData = new Hashtable(6);
			genericData.put( "Cold Start(0)", "0" );
			genericData.put( "Warm Start(1)", "1" );
			genericData.put( "Link Down(2)", "2" );
			genericData.put( "Link Up(3)", "3" );
			genericData.put( "Authentication Failure(4)", "4" );
			genericData.put( "egpNeighbourLoss(5)", "5" );
			genericData.put( "Enterprise Specific(6)", "6" );
			
			// reverse lookup: trap type value -> display name
			genericValueData = new Hashtable(6);
			
			String key = null;
			for( Enumeration e = genericData.keys() ; e.hasMoreElements() ; )
			{
				key = (String)e.nextElement();
				// Swaps each pair so the code becomes the key, e.g. "4" maps to "Authentication
				// Failure(4)"; the seven codes are distinct, so all seven entries survive.
				genericValueData.put( genericData.get( key ) , key );
			}
		}
	
	}
}

/*
 * A dialog that shows a MapDetails panel at the top, a ListDetails panel in the centre and
 * OK/Cancel buttons below, and records which button closed it. Its components are built lazily:
 * the first setVisible(true) runs init, which calls initVariables, setUpGUI, setUpProperties and
 * setUpConnections in that order, only once. The device name must be given to the constructor,
 * because it is copied into both panels during that first init. Until the dialog has been shown
 * once, listDetails and mapDetails are null, so getListIconTable and isTransparent need it shown
 * first.
 */
package com.adventnet.nms.tools.menuconfigurator;

import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.ListDetails;
import com.adventnet.nms.tools.utils.MapDetails;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * <p> To display the Images for the View Menu and WorkSpace menu
 */

public class MapListDetails extends JDialog implements ActionListener
{
	/**
	 * Set at the end of init so that later calls to setVisible(true) reuse the components built
	 * the first time.
	 */
	private boolean initialized = false;
	private Applet applet = null;
	private boolean running = false;
	
	JPanel Top = null;
	JPanel JPanel1 = null;
	JButton okButton = null;
	JButton cancelButton = null;
	
	/**
	 * Becomes true only through OK and false through Cancel; closing the window another way leaves
	 * the previous value in place.
	 */
	private boolean confirm = false;
	private String devicename = null;
	private boolean firstTime = true;
	public MapDetails mapDetails = null;
	public ListDetails listDetails = null;
	
	public void stop()
	{
		if(!running) return;	
	    running = false ;
	}  
    
  	public void start()
	{
		if(running ) return;	
	    running = true;
	}
	
	public void init()
	{
		if (initialized) return;
		// pack ran in the constructor before any content existed, so this is the empty pane's
		// preferred size plus 676x392.
		setSize(getPreferredSize().width + 676, getPreferredSize().height + 392);
		setTitle("MapListDetails");
		Container contentPane = getContentPane();
	    contentPane.setLayout(new BorderLayout());
	    
		try
		{
			initVariables();
			setUpGUI(contentPane);
			setUpProperties();
			setUpConnections();
		}
		catch (Exception e) 
		{
			// Any failure in the four setup steps is only printed; initialized is still set
			// afterwards, so init does not run them again.
			showStatus("Error in init method", e);
		}
	    initialized = true;
	}
	
	public String getParameter(String key) 
	{
		String str = null ;
		// Looks the value up in the applet when there is one, otherwise in Utility.
		if (applet != null) 
		{
		    str = applet.getParameter(key);
		} 
		else 
		{
		   	str = (String) Utility.getParameter(key);
		}
		// When neither source supplies MS_MODE, it defaults to "3".
		if (str == null && key.equals("MS_MODE"))
		{
			str = "3" ;
		}
		return str;
	}	
	
	public void setUpProperties() 
	{  
	  	try 
	 	{
			okButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
			okButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			okButton.setText("OK");
		} 
		catch (Exception e) 
		{ 
			showStatus("Exception while setting properties for bean " + okButton, e); 
		}
		try 
		{
			cancelButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
			cancelButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			cancelButton.setText("Cancel");
		} 
		catch (Exception e) 
		{
			showStatus("Exception while setting properties for bean " + cancelButton, e);
		}
	}
	
	public void initVariables() 
	{
		Top = new JPanel();
	    JPanel1 = new JPanel();
	    okButton = new JButton();
	    cancelButton = new JButton();
	    // applet stays null when the device-name constructor was used.
	    mapDetails = new MapDetails(applet);
	    listDetails = new ListDetails(applet);
	    
	    // devicename stays null when the applet constructor was used.
	    mapDetails.setDeviceName(devicename);
	    listDetails.setDeviceName(devicename);
	   	   
	    okButton.addActionListener(this);
	    cancelButton.addActionListener(this);
	}
	
	public void setUpGUI(Container contentPane)
	{
		contentPane.add(Top,BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(5,5));
		Top.add(JPanel1,BorderLayout.SOUTH);
		JPanel1.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
		JPanel1.add(okButton);
		JPanel1.add(cancelButton);
		Top.add(mapDetails,BorderLayout.NORTH);
		Top.add(listDetails, BorderLayout.CENTER);
		// loadScreenData seeds the panels only once, guarded by firstTime.
		loadScreenData();
	}
	
	public void setUpConnections()
	{
	}
	
	public void showStatus(String s) 
	{
	    System.out.println ("Internal Error :" + s);
	}

	public void showStatus(String s,Exception e)
  	{
	    System.out.println ("Internal Error :" + s);
	    e.printStackTrace();
	}

	public MapListDetails(String devicename)
	{
		pack();
		this.devicename = devicename;
		// Only this variant is modal, so here setVisible(true) blocks until OK or Cancel is
		// pressed.
		setModal(true);
	}
	
	public MapListDetails(Applet applet)
	{
		this.applet=applet;
		pack();
		// The applet variant is disposed when its window is closed, rather than hidden.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	private void loadScreenData()
	{
		boolean check = false;
		
		if(firstTime)
		{
			// The initial image list is one element long and that element is null.
			String[] Images = new String[1];		
			listDetails.setImage(Images);		
			listDetails.setCheckBox(check);
			mapDetails.setImage();
			firstTime = false;
		}
	}
	
	public boolean getConfirm()
	{
		return confirm;
	}
	
	public JTable getListIconTable()
	{
		return listDetails.getListTable();
	}
	
	public String getDeviceName()
	{
		return devicename;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource() == okButton)
		{
			confirm = true;
			setVisible(false);
		}
		else if(ae.getSource() == cancelButton)
		{
			confirm = false;
			setVisible(false);
		}
	}
	
	public boolean isTransparent()
	{
		if(listDetails.isTransparent())
			return true;
		else
			return false;
	}		
	
	public void setVisible(boolean visible)
	{
    	if (visible)
    	{
      		// Building the components before super.setVisible matters because a modal show blocks
      		// there.
      		init();
	      	start();
    	}
    	else
    	{
     		stop();
    	}
    	super.setVisible(visible);
	}				
}

package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor panel holding one free-text field. Its value is the field's text as typed.
 */
public class FieldPanel extends JPanel implements TrapFilterEditorPanelInterface
{
	private boolean initialized = false;
	private Applet applet = null;
	private boolean running = false;
	JPanel Top = null;
	JPanel JPanel1 = null;
	JTextField textField = null;

		//Layout Manager
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;

	/**
	 * Initializes all components  of this panel
	 */
	
	public void init()
	{
		if ( initialized )
			return;

		// Grows the preferred size by 303 x 65 over the default.
		this.setPreferredSize(new Dimension(this.getPreferredSize().width + 303, this.getPreferredSize().height + 65 ));
		this.setSize( this.getPreferredSize() );

	
		Container cPane = this;
		cPane.setLayout(new BorderLayout());
		// A failed setup step is only printed. The panel is still marked initialized, and
		// textField may stay null, so setValue and getValue would then throw.
		try
		{
			initVariables();
			setUpGUI( cPane );
			setUpProperties();
			setUpConnections();
		}
		catch (Exception exception)
		{
			showStatus("Error in init method",exception);
		}// end of try
		
		
		initialized = true;

	}// end for init

	/**
	 * returns parameter value for the applet
	 * @param 		key
	 * @return 		String
	 */

	public String getParameter(String key)
	{
		String val = null;
		if(applet != null)
		{
			val = applet.getParameter(key);
		}
		else
		{
			val = (String) Utility.getParameter(key);
		}// end of if
		return val;
	}// end of getParameter

	/**
	 * Stops the applet
	 */

	public void stop()
	{
		if (!running)
		{
			return;
		}

		running = false;
	}

	/**
	 * Marks the panel as running
	 */			
	public void start()
	{
		if (running)
			return;

		running = true;
	}
	public void setProperties( Properties props )
	{

	}// end of setProperties

	public void setUpProperties()
	{

	}

	/**
	 * Initialize all the components and variables of this panel
	 */
	public void initVariables()
	{

		Top = new JPanel();
		JPanel1 = new JPanel();
		textField = new JTextField();

	}// end for initVariables

	
	/**
	 * Set Up the components in the required Layout
	 * @param cPane 
	 */
	public void setUpGUI(Container cPane)
	{
		cPane.add(Top,"Center");

	//Top
		Top.setLayout(new BorderLayout(5,5));
		Top.add(JPanel1,"Center");

	//JPanel1
		JPanel1.setLayout(new GridBagLayout());
		inset = new Insets(0, 0, 0, 0);
		// Fill BOTH with nonzero weights lets the text field fill the
		// whole cell.
		setConstraints( 0, 0, 1, 1, 0.1D, 0.1D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0 );
		JPanel1.add(textField,cons);

		
	}// End For SetGUI

	public void setUpConnections()
	{

	}// End of setUpConnections

	/**
	 * prints an internal error message
	 * @param 		msg
	 */
	public void showStatus(String msg)
	{
		System.out.println("Internal Error :" + msg);
	}// end of showStatus
	
	/**
	 * used to show the internal exceptions
	 * @param 		msg
	 * @param 		e
	 */
	public void showStatus(String msg,Exception e)
	{

		System.out.println("Internal Error :" + msg);
		e.printStackTrace();
	}// end of showStatus
	
	public FieldPanel()
	{
			init();
	}// end of no parameter constructor

	
	/**
	 * class constructor
	 * @param 		applet
	 */
	public FieldPanel(Applet applet)
	{
		this.applet = applet;
		init();
	}// end of AppletConstructor

	/**
	 * Overwrites all fields of the shared cons object; call it right before each add.
	 */
	public void setConstraints( int x, int y, int w, int h, double wtx, double wty, int anchor, int fill, Insets insets, int padx, int pady)
	{
		cons.gridx=x;
		cons.gridy=y;
		cons.gridwidth=w;
		cons.gridheight=h;
		cons.weightx=wtx;
		cons.weighty=wty;
		cons.anchor=anchor;
		cons.fill=fill;
		cons.insets=insets;
		cons.ipadx=padx;
		cons.ipady=pady;
	}

	public void setValue(String value)
	{
		// A null value leaves the current text unchanged instead of clearing it.
		if(value != null)
		{
			textField.setText(value);
		}
	}

	public String getValue()
	{
		return textField.getText();
	}
}

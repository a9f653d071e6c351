package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Editor panel with no input of its own. setValue discards its argument and getValue always
 * returns null.
 */
public class EmptyPanel extends JPanel implements TrapFilterEditorPanelInterface
{
	private boolean initialized = false;
	private Applet applet = null;
	private boolean running = false;
	JPanel Top = null;
	JPanel JPanel1 = null;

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
	
	public void init()
	{
		if ( initialized )
			return;

		// Grows the preferred size by 262 x 83 over the layout's default, then sizes the panel to
		// match.
		this.setPreferredSize(new Dimension(this.getPreferredSize().width + 262, this.getPreferredSize().height + 83 ));
		this.setSize( this.getPreferredSize() );
	
		Container cPane = this;
		cPane.setLayout(new BorderLayout());
		// A failure in any setup step is printed and skipped, and the panel is still marked
		// initialized, so it may be left half built.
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
	 * return parameter value for the applet
	 * @param 		key
	 * @return 		String
	 */

	public String getParameter(String key)
	{
		String val = null;
		// Parameters come from the applet when this panel was built with one, otherwise from
		// Utility.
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

	public void setUpProperties()
	{
		try
		{
			// A negative int Color is packed ARGB, so the alpha byte is nonzero and the border is
			// opaque.
			JPanel1.setBorder(new LineBorder(new Color(-7172980),1));
		}
		catch(Exception e)
		{
			showStatus
			(
				new StringBuffer()
				.append("Exception while setting properties for bean ")
				.append(JPanel1)
				.toString(),
				e
			);
		}
	}
	public void initVariables()
	{
		Top = new JPanel();
		JPanel1 = new JPanel();

	}

	public void setUpGUI(Container container)
	{
		container.add(Top,"Center");
		Top.setLayout(new BorderLayout(5,5));
		Top.add(JPanel1,"Center");
		JPanel1.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));

	}// End Of setGUI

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
	
	public void showStatus(String msg,Exception e)
	{

		System.out.println("Internal Error :" + msg);
		e.printStackTrace();
	}// end of showStatus
	
	public void setProperties(Properties props)
	{

	}// end of setProperties
	
	public EmptyPanel()
	{
		// Both constructors build the whole UI at once; init returns early on any later call.
		init();
	}// end of no parameter constructor

	
	/**
	 * class constructor
	 * @param 		applet
	 */
	public EmptyPanel(Applet applet)
	{
		this.applet = applet;
		init();
	}// end of AppletConstructor
	

	public void setValue(String value)
	{
		//do nothing
	}

	public String getValue()
	{
		return null;
	}
}

/*
 * Builds a read-only text preview on a Swing panel and hosts that panel inside a borderless
 * JWindow that a caller shows, hides and fills with text. The init method builds everything once,
 * in a fixed order: create the components, nest them in layouts, style the text area and size the
 * window, then wire connections. After that, setText and setWindowVisible act on the components it
 * created. A click on the text hides the window.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.apiutils.WindowUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

public class PreviewScreen extends JPanel 
{
	/**
	 * Guards init so a second call returns at once and no duplicate components are added.
	 */
	private boolean initialized = false;
	private Applet applet = null;
	private boolean running = false;

	JPanel Top = null;
	JPanel JPanel1 = null;
	JTextArea previewArea = null;

	JWindow window = null;
	JDialog parentDialog = null;

	public void stop() 
	{
		if(!running) 
		{
			return;
		}
		running = false;
	}    

	public void start() 
	{
		if(running) 
		{
			return;
		}

		running = true;
	}

	public void init() 
	{
		if(initialized) 
		{
			return;
		}
		// Adds 389 by 243 pixels to whatever preferred size the panel has before its layout is
		// set.
		setPreferredSize(new Dimension(getPreferredSize().width+389,getPreferredSize().height+243));
		setSize(getPreferredSize());
		Container container = this;        
		container.setLayout(new BorderLayout());
		try 
		{
			// The order matters because setUpGUI and setUpProperties use the components that
			// initVariables creates. If a step throws, the rest are skipped, but initialized is
			// still set, so init will not retry.
			initVariables();
			setUpGUI(container);
			setUpProperties();
			setUpConnections();

		}
		catch(Exception e) 
		{
			showStatus("Error in init method", e);
		}

		initialized = true;
	}

	/**
	* fetch the Parameter from the applet, or from Utility when there is no applet
	**/
	public String getParameter(String parameterName)
	{
		Object obj = null;
		String value = null;
		// Constructors other than the Applet one leave applet null, so lookups then go through
		// Utility.
		if (applet != null)
		{
			value = applet.getParameter(parameterName);
		}
		else
		{
			value = (String)Utility.getParameter(parameterName);
		}
		return value;
	}

	public void setUpProperties() {
		try 
		{
			previewArea.setEditable(false);
			previewArea.setWrapStyleWord(false);
			previewArea.setBackground(new Color(-3355444));
			previewArea.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		}
		catch(Exception e) 
		{
			showStatus("Exception while setting properties for bean " + previewArea, e);
		}
		JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width + 10,JPanel1.getPreferredSize().height + 10));
		// The window gets a fixed 350 by 180 size, whatever the panel's preferred size is.
		window.setSize(350,180);
		WindowUtil.positionWindow(window,4);
		// a click on the text hides the preview window
		previewArea.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
			    window.setVisible(false);
			} 
		});

	}
	public void initVariables() 
	{        
		Top = new JPanel();
		JPanel1 = new JPanel();
		previewArea = new JTextArea();
		window = new JWindow();
	}

	public void setUpGUI(Container container) 
	{        
		container.add(Top, BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(5,5));
		Top.add(JPanel1, BorderLayout.CENTER);
		JPanel1.setLayout(new BorderLayout(5,5));
		JPanel1.add(previewArea, BorderLayout.CENTER);
		// Places this panel in the window, so showing the window shows the preview.
		window.getContentPane().add(this,BorderLayout.CENTER);
    	}


    public void setUpConnections() {}
    
	public void showStatus(String str)
	{
		System.out.println("Internal Error :"+str);
	}

	public void showStatus(String str, Exception exp)
	{
			System.out.println("Internal Error :"+str); 
			exp.printStackTrace();
	}

    /**
     * Only stores the dialog and does not call init, so the components stay null until init runs.
     */
    public PreviewScreen(JDialog dialog)
    {
	parentDialog = dialog;
    }

	public PreviewScreen()
	{
		init();
	}    

    public PreviewScreen(Applet applet)
	{
        this.applet = applet;
        init();
    }


    /**
     * Does nothing.
     */
    public void setProperties(Properties prop)
    {
    }

    /**
     * shows/hides preview window
     */
	public void setWindowVisible(boolean value)
	{
		// Needs init to have run first, because window is created there.
		window.setVisible(value);
	}

    /**
     * Sets text to the preview 
     */
	public void setText(String text)
	{
		previewArea.setText(text);
	}

}

/*
 * Builds a display-only card: four labelled, non-editable text fields for file name, file
 * location, menu type and menu name, stacked above a centred image read from
 * images/menuconfigurator.png in the working directory. Both constructors call init, which runs
 * initVariables, setUpGUI, setUpProperties and setUpConnections in that order, once only, and
 * reports any failure through showStatus. getParameter reads from the applet passed in, or from
 * Utility when there is none.
 */
package com.adventnet.nms.tools.menuconfigurator;

import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class DefaultCard extends JPanel
{
	/**
	 * Makes a second call to init do nothing; it is set even when a setup step throws.
	 */
	private boolean initialized = false;
	/**
	 * Null with the no-argument constructor, which sends getParameter to Utility.getParameter
	 * instead.
	 */
	private Applet applet = null;
	JPanel Top =null;
	JPanel detailsPanel = null;
	JLabel lfFile = null,lfLocation = null,lfType = null,lfMenu = null;
	JTextField tfFile = null,tfLocation = null,tfType = null,tfMenu = null;
	JPanel imagePanel = null;
	JLabel lfImage = null;
	GridBagConstraints cons = new GridBagConstraints();
	/**
	 * Shared by the setConstraints calls in setUpGUI; each call replaces it with a new Insets
	 * object.
	 */
	Insets inset;

	public void init()
	{
		if(initialized){return;}
		// Adds 716x441 to the preferred size the panel reports while it is still empty and fixes
		// the result. With the empty panel's default flow layout reporting 10x10, the card becomes
		// 726x451.
		this.setPreferredSize(new Dimension(0 + getPreferredSize().width + 716,0 + getPreferredSize().height + 441));
		this.setSize(getPreferredSize());
		Container container =this;
		container.setLayout(new BorderLayout());
		// One try covers all four steps, so an exception skips the steps after it. initVariables
		// must run first because the other steps dereference the components it creates.
		try
		{
			initVariables();
			setUpGUI(container);
			setUpProperties();
			setUpConnections();
		}
		catch(Exception exception)
		{
			showStatus("Error in init method",exception);
		}
		initialized = true;
	}

	/**
	 * Returns null when the source has no value for the name; the Utility result is cast to
	 * String.
	 */
	public String getParameter(String parameter)
	{
		String parameterValue = null;
		if(applet !=null)
		{
			parameterValue= applet.getParameter(parameter);
		}
		else
		{
			parameterValue= (String)Utility.getParameter(parameter);
		}
		return parameterValue;
	}
	/**
	 * Each component is styled inside its own try, so a failure is printed and the remaining
	 * components are still styled. All four text fields are made non-editable.
	 */
	public void setUpProperties()
	{
		try
		{
			lfFile.setForeground(new Color(0x000000));

			lfFile.setText(MenuConfigurator.getString("File Name"));
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+lfFile,exception);
		}

		try
		{
			lfLocation.setText(MenuConfigurator.getString("File Location"));

			lfLocation.setForeground(new Color(0x000000));
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+lfLocation,exception);
		}

		try
		{
			lfType.setForeground(new Color(0x000000));

			lfType.setText(MenuConfigurator.getString("Menu Type"));
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+lfType,exception);
		}

		try
		{
			lfMenu.setForeground(new Color(0x000000));

			lfMenu.setText(MenuConfigurator.getString("Menu Name"));
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+lfMenu,exception);
		}

		try
		{
			tfFile.setEditable(false);
			tfFile.setToolTipText(MenuConfigurator.getString("Menu File Name"));
			tfFile.setBorder(new BevelBorder(BevelBorder.LOWERED));
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+tfFile,exception);
		}

		try
		{
			tfLocation.setBorder(new BevelBorder(BevelBorder.LOWERED));
			tfLocation.setToolTipText(MenuConfigurator.getString("Location of the Menu File"));
			tfLocation.setEditable(false);
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+tfLocation,exception);
		}

		try
		{
			tfType.setBorder(new BevelBorder(BevelBorder.LOWERED));
			tfType.setToolTipText(MenuConfigurator.getString("Object Specific Menu"));
			tfType.setEditable(false);
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+tfType,exception);
		}

		try
		{
			tfMenu.setBorder(new BevelBorder(BevelBorder.LOWERED));
			tfMenu.setEditable(false);
			tfMenu.setToolTipText(MenuConfigurator.getString("Menu Name"));
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+tfMenu,exception);
		}

		try
		{
			imagePanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+imagePanel,exception);
		}

		try
		{
			lfImage.setHorizontalTextPosition(SwingConstants.CENTER);
			lfImage.setHorizontalAlignment(SwingConstants.CENTER);
			// The icon path is built from the working directory, so the image is found only when
			// the program runs from the folder that contains images.
			lfImage.setIcon(new ImageIcon(System.getProperty("user.dir")+File.separator+"images"+File.separator+"menuconfigurator.png"));
		}
		catch(Exception exception)
		{
			showStatus("Exception while setting properties for bean "+lfImage,exception);
		}

		// Runs outside any try, after the icon is set, so the panel's current preferred size
		// includes the label's icon. Adding 10 pixels each way fixes that size from then on.
		imagePanel.setPreferredSize(new Dimension(0 + imagePanel.getPreferredSize().width + 10,0 + imagePanel.getPreferredSize().height + 10));
	}
	public void start()
	{
	}
	public void stop()
	{
	}

	/**
	 * Creates every component that setUpGUI lays out and setUpProperties styles.
	 */
	public void initVariables()
	{
		Top  = new JPanel();
		detailsPanel  = new JPanel();
		lfFile  = new JLabel();
		lfLocation  = new JLabel();
		lfType  = new JLabel();
		lfMenu  = new JLabel();
		tfFile  = new JTextField();
		tfLocation  = new JTextField();
		tfType  = new JTextField();
		tfMenu  = new JTextField();
		imagePanel  = new JPanel();
		lfImage  = new JLabel();
	}

	/**
	 * The details grid sits at NORTH of Top and the image panel fills CENTER, so any extra height
	 * goes to the image. Labels take column 0 of rows 1 to 4 with no weight. Fields take column 1
	 * with weight 0.1 and gridwidth 0 (REMAINDER), so they absorb the extra width and each ends
	 * its row.
	 */
	public void setUpGUI(Container container)
	{
		container.add(Top ,BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(5,5));
		Top.add(detailsPanel ,BorderLayout.NORTH);
		detailsPanel.setLayout(new GridBagLayout());
		inset = new Insets(5,5,5,5);
		setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.BOTH,inset,0,0);
		detailsPanel.add( lfFile ,cons);

		inset = new Insets(5,5,5,5);
		setConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.BOTH,inset,0,0);
		detailsPanel.add( lfLocation ,cons);

		inset = new Insets(5,5,5,5);
		setConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.BOTH,inset,0,0);
		detailsPanel.add( lfType ,cons);

		inset = new Insets(5,5,5,5);
		setConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.BOTH,inset,0,0);
		detailsPanel.add( lfMenu ,cons);

		inset = new Insets(5,5,5,5);
		setConstraints(1,1,0,1,0.1,0.0,GridBagConstraints.WEST,
			GridBagConstraints.BOTH,inset,0,0);
		detailsPanel.add( tfFile ,cons);

		inset = new Insets(5,5,5,5);
		setConstraints(1,2,0,1,0.1,0.0,GridBagConstraints.WEST,
			GridBagConstraints.BOTH,inset,0,0);
		detailsPanel.add( tfLocation ,cons);

		inset = new Insets(5,5,5,5);
		setConstraints(1,3,0,1,0.1,0.0,GridBagConstraints.WEST,
			GridBagConstraints.BOTH,inset,0,0);
		detailsPanel.add( tfType ,cons);

		inset = new Insets(5,5,5,5);
		setConstraints(1,4,0,1,0.1,0.0,GridBagConstraints.WEST,
			GridBagConstraints.BOTH,inset,0,0);
		detailsPanel.add( tfMenu ,cons);

		Top.add(imagePanel ,BorderLayout.CENTER);
		imagePanel.setLayout(new BorderLayout(5,5));
		imagePanel.add(lfImage ,BorderLayout.CENTER);
	}

	public void setUpConnections()
	{
	}
	/**
	 * Builds the whole card at construction time through init.
	 */
	public DefaultCard()
	{
		init();
	}

	public DefaultCard(Applet applet)
	{
		this.applet = applet;
		init();
	}
	public void setConstraints(int gridx,int gridy,int gridwidth,int gridheight,double weightx,double weighty,int anchor,int fill,Insets insets,int ipadx,int ipady)
	{
		cons.gridx = gridx;
		cons.gridy = gridy;
		cons.gridwidth = gridwidth;
		cons.gridheight = gridheight;
		cons.weightx = weightx;
		cons.weighty = weighty;
		cons.anchor = anchor;
		cons.fill = fill;
		cons.insets = insets;
		cons.ipadx = ipadx;
		cons.ipady = ipady;
	}
	/**
	 * Prints to standard output with an "Internal Error :" prefix; the two-argument form below
	 * also prints the stack trace.
	 */
	public void showStatus(String toBePrinted)
	{
		System.out.println("Internal Error :"+toBePrinted);
	}

	public void showStatus(String toBePrinted,Exception exception)
	{
		System.out.println("Internal Error :"+toBePrinted);
		exception.printStackTrace();
	}
}

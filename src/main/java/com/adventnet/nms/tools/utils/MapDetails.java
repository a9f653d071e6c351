package com.adventnet.nms.tools.utils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The map icon of a device type: shows the icon named for the type in conf/mapIcon.data (from the
 * images directory) and lets another image file be chosen. getMapIconFile() is the chosen path,
 * or "" when none was chosen.
 */
public class MapDetails extends JPanel implements ActionListener
{
	private Applet applet = null;
	private String deviceName = null;
	private JLabel preview = new JLabel();
	private JTextField iconFile = new JTextField(25);
	private JButton browse = new JButton("Browse");

	public MapDetails(Applet applet)
	{
		this.applet = applet;
		setLayout(new BorderLayout(5, 5));
		setBorder(new TitledBorder("Map Icon"));
		iconFile.setEditable(false);
		add(preview, BorderLayout.WEST);
		add(iconFile, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
		browse.addActionListener(this);
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	/**
	 * Shows the device type's current map icon.
	 */
	public void setImage()
	{
		String icon = readAttribute("mapIcon.data", deviceName, "iconName");
		// Without an icon for the type, the earlier preview stays.
		if(icon != null && icon.length() > 0)
		{
			preview.setIcon(new ImageIcon(imagesDir() + File.separator + icon));
			preview.setToolTipText(icon);
		}
	}

	public String getMapIconFile()
	{
		return iconFile.getText();
	}

	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser(imagesDir());
		chooser.setFileFilter(new ToolsFileFilter(new String[]{"png", "gif", "jpg"}, "Images"));
		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			iconFile.setText(chooser.getSelectedFile().getAbsolutePath());
			preview.setIcon(new ImageIcon(iconFile.getText()));
		}
	}

	static String imagesDir()
	{
		// This is resolved against the working directory on every call.
		return System.getProperty("user.dir") + File.separator + "images";
	}

	/**
	 * The attribute of the DATA element of the type in conf/&lt;file&gt;, or null.
	 */
	static String readAttribute(String file, String type, String attr)
	{
		// Without a device type the file is not read.
		if(type == null)
		{
			return null;
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			// This stops a DOCTYPE that names a missing DTD from failing the parse. A parser
			// without this feature throws, which is caught below and gives null.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The file is parsed again on every call.
			NodeList list = factory.newDocumentBuilder().parse(new File(System.getProperty("user.dir") + File.separator + "conf" + File.separator + file)).getElementsByTagName("DATA");
			for(int i = 0; i < list.getLength(); i++)
			{
				Element data = (Element)list.item(i);
				// TYPE is compared trimmed and ignoring case. The first matching DATA that has the
				// attribute wins.
				if(data.getAttribute("TYPE").trim().equalsIgnoreCase(type.trim()) && data.hasAttribute(attr))
				{
					return data.getAttribute(attr);
				}
			}
		}
		catch(Exception e)
		{
			// Any failure is only printed, and the method returns null.
			System.out.println("Unable to read conf/" + file + " : " + e.getMessage());
		}
		return null;
	}
}

package com.adventnet.nms.tools.menuconfigurator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Modal dialog listing the device types of conf/OIDType.data, to pick the device whose menus are
 * configured. getConfirm() is "OK" when closed with OK; the chosen name is in tSearch.
 */
public class MenuDevices extends JDialog implements ActionListener, ListSelectionListener
{
	JTextField tSearch = new JTextField(20);
	JList devicesList = null;
	private Vector types = new Vector();
	private Vector oids = new Vector();
	private String confirm = "Cancel";
	private JButton ok = new JButton(MenuConfigurator.getString("OK"));
	private JButton cancel = new JButton(MenuConfigurator.getString("Cancel"));

	public MenuDevices()
	{
		setModal(true);
		setTitle(MenuConfigurator.getString("Select Device"));
		// The list model is built from types, so the file must be read first. If the read fails,
		// the dialog opens with an empty list.
		readDevices();
		devicesList = new JList(types);
		devicesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		devicesList.addListSelectionListener(this);
		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.add(new JLabel(MenuConfigurator.getString("Device Name")), BorderLayout.WEST);
		top.add(tSearch, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(devicesList), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		tSearch.addActionListener(this);
		setSize(350, 400);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the 350x400 dialog. For example, a 1920x1080 screen gives the location (785,
		// 340).
		setLocation((screen.width - 350) / 2, (screen.height - 400) / 2);
	}

	private void readDevices()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			// The external DTD is not loaded, so a DOCTYPE naming a DTD file that is absent does
			// not stop the parse.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			NodeList list = factory.newDocumentBuilder().parse(new File(System.getProperty("user.dir") + File.separator + "conf" + File.separator + "OIDType.data")).getElementsByTagName("DATA");
			for(int i = 0; i < list.getLength(); i++)
			{
				Element data = (Element)list.item(i);
				types.addElement(data.getAttribute("TYPE"));
				// Both vectors are filled in step, so a list index is also an index into oids for
				// getOIDType. A missing attribute is added as "".
				oids.addElement(data.getAttribute("OID"));
			}
		}
		catch(Exception e)
		{
			System.out.println("Unable to read conf/OIDType.data : " + e.getMessage());
		}
	}

	public String getConfirm()
	{
		return confirm;
	}

	/**
	 * Selects the device of the given name; false when there is none.
	 */
	public boolean linearsearch(String name)
	{
		for(int i = 0; i < types.size(); i++)
		{
			if(types.elementAt(i).equals(name))
			{
				// Selecting fires valueChanged, which copies the name into tSearch.
				devicesList.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * The OID of the device at the list index, or "" for no device.
	 */
	public String getOIDType(int index)
	{
		if(index < 0 || index >= oids.size())
		{
			return "";
		}
		return (String)oids.elementAt(index);
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// The selected value is null when the selection is cleared, and tSearch then keeps its
		// text.
		if(devicesList.getSelectedValue() != null)
		{
			tSearch.setText(devicesList.getSelectedValue().toString());
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// Both the OK button and Enter in tSearch count as "OK". Closing the dialog from its frame
		// leaves confirm as it was, which is "Cancel" on the first showing.
		confirm = e.getSource() == cancel ? "Cancel" : "OK";
		setVisible(false);
	}
}

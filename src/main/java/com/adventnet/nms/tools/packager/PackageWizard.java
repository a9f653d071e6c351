package com.adventnet.nms.tools.packager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Packs a client application, or a device administration application (deviceSpecific), into a
 * NAR that the NAR installer takes: a jar holding &lt;name&gt;.xml (root CLIENT-APPLICATION with
 * CLASS_TYPE, CLASS_NAME, ARCHIVES, KEY, PARAMETERS and, for a device application, a DEVICE-INFO
 * child with DEVICE_TYPE and DEVICE_ICON), the archives, the device icon and, for an applet, an
 * HTML page that starts it.
 */
public class PackageWizard extends JPanel implements ActionListener
{
	private JFrame frame = null;
	private boolean deviceSpecific = false;
	private boolean standAlone = true;
	private ResourceBundle bundle = null;

	JTextField narName = new JTextField("Application", 25);
	JTextField outputDir = new JTextField(System.getProperty("user.dir"), 25);
	JComboBox classType = new JComboBox(new String[]{"NMSFRAME", "NMSPANEL", "APPLET"});
	JTextField className = new JTextField(25);
	JTextField key = new JTextField(25);
	JTextField parameters = new JTextField(25);
	JTextField deviceType = new JTextField(25);
	JTextField deviceIcon = new JTextField(25);
	DefaultListModel archives = new DefaultListModel();
	JList archiveList = new JList(archives);
	JButton addArchive, removeArchive, browseOutput, browseIcon, create, close;

	/**
	 * @param frame the frame the wizard is shown in (closed by Close when standAlone)
	 * @param classesDir directory the file choosers start in; null for the working directory
	 */
	public PackageWizard(JFrame frame, String classesDir, boolean deviceSpecific, boolean standAlone, ResourceBundle bundle)
	{
		this.frame = frame;
		this.deviceSpecific = deviceSpecific;
		this.standAlone = standAlone;
		this.bundle = bundle;
		// The file choosers open at whatever the output field holds when they are opened, so this
		// also sets where they start.
		if(classesDir != null)
		{
			outputDir.setText(classesDir);
		}
		addArchive = new JButton(text("Add"));
		removeArchive = new JButton(text("Remove"));
		browseOutput = new JButton(text("Browse"));
		browseIcon = new JButton(text("Browse"));
		create = new JButton(text("Create NAR"));
		close = new JButton(text("Close"));
		JPanel form = new JPanel(new GridBagLayout());
		int row = 0;
		row = addRow(form, row, "NAR Name", narName, null);
		row = addRow(form, row, "Output Directory", outputDir, browseOutput);
		row = addRow(form, row, "Class Type", classType, null);
		row = addRow(form, row, "Class Name", className, null);
		row = addRow(form, row, "Key", key, null);
		row = addRow(form, row, "Parameters", parameters, null);
		// These rows exist only for a device application, and createNar reads the device fields
		// only then.
		if(deviceSpecific)
		{
			row = addRow(form, row, "Device Type", deviceType, null);
			row = addRow(form, row, "Device Icon", deviceIcon, browseIcon);
		}
		JPanel archiveButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		archiveButtons.add(addArchive);
		archiveButtons.add(removeArchive);
		JScrollPane scroll = new JScrollPane(archiveList);
		// The returned row is dropped because Archives is the last row.
		addRow(form, row, "Archives", scroll, archiveButtons);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(create);
		buttons.add(close);
		setLayout(new BorderLayout(5, 5));
		add(form, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		JButton[] all = {addArchive, removeArchive, browseOutput, browseIcon, create, close};
		for(int i = 0; i < all.length; i++)
		{
			all[i].addActionListener(this);
		}
	}

	private int addRow(JPanel form, int row, String label, java.awt.Component field, java.awt.Component extra)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 5, 4, 5);
		c.gridy = row;
		c.anchor = GridBagConstraints.NORTHWEST;
		form.add(new JLabel(text(label)), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		form.add(field, c);
		if(extra != null)
		{
			c.gridx = 2;
			c.weightx = 0.0;
			c.fill = GridBagConstraints.NONE;
			form.add(extra, c);
		}
		return row + 1;
	}

	/**
	 * A missing key, or a null bundle (its NullPointerException is caught here), shows the key
	 * itself as the text.
	 */
	private String text(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch(Exception e)
		{
			return key;
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if(src == addArchive)
		{
			JFileChooser chooser = new JFileChooser(outputDir.getText());
			chooser.setMultiSelectionEnabled(true);
			if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				File[] files = chooser.getSelectedFiles();
				for(int i = 0; i < files.length; i++)
				{
					// The same absolute path is not listed twice. Two different paths with the
					// same file name still give two jar entries with one name, and the jar stream
					// then throws when the NAR is created.
					if(!archives.contains(files[i].getAbsolutePath()))
					{
						archives.addElement(files[i].getAbsolutePath());
					}
				}
			}
		}
		else if(src == removeArchive)
		{
			Object[] sel = archiveList.getSelectedValues();
			for(int i = 0; i < sel.length; i++)
			{
				archives.removeElement(sel[i]);
			}
		}
		else if(src == browseOutput || src == browseIcon)
		{
			JTextField field = src == browseOutput ? outputDir : deviceIcon;
			// The icon chooser also opens in the output directory, not the icon's directory.
			JFileChooser chooser = new JFileChooser(outputDir.getText());
			chooser.setFileSelectionMode(src == browseOutput ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
			if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				field.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		}
		else if(src == create)
		{
			try
			{
				File nar = createNar();
				JOptionPane.showMessageDialog(this, text("NAR created") + " : " + nar, text("Message"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this, ex.getMessage(), text("Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else if(src == close && standAlone && frame != null)
		{
			frame.dispose();
		}
	}

	/**
	 * Writes the NAR from the fields.
	 * @exception Exception with the reason when a field is missing or a file cannot be read
	 */
	File createNar() throws Exception
	{
		String name = narName.getText().trim();
		String cls = className.getText().trim();
		// Key, parameters, archives and the icon may be empty. Only the device type becomes
		// required, and only for a device application.
		if(name.length() == 0 || cls.length() == 0 || (deviceSpecific && deviceType.getText().trim().length() == 0))
		{
			throw new Exception(text("Enter the NAR name, the class name and the device type"));
		}
		Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("CLIENT-APPLICATION");
		doc.appendChild(root);
		root.setAttribute("CLASS_TYPE", classType.getSelectedItem().toString());
		root.setAttribute("CLASS_NAME", cls);
		StringBuffer names = new StringBuffer();
		for(int i = 0; i < archives.getSize(); i++)
		{
			// Only file names go in, comma-joined in list order. For example, "/a/x.jar" and
			// "/b/y.jar" give "x.jar,y.jar". An empty list gives "".
			names.append(i == 0 ? "" : ",").append(new File(archives.elementAt(i).toString()).getName());
		}
		root.setAttribute("ARCHIVES", names.toString());
		if(key.getText().trim().length() > 0)
		{
			root.setAttribute("KEY", key.getText().trim());
		}
		if(parameters.getText().trim().length() > 0)
		{
			root.setAttribute("PARAMETERS", parameters.getText().trim());
		}
		File icon = null;
		if(deviceSpecific)
		{
			Element info = doc.createElement("DEVICE-INFO");
			info.setAttribute("DEVICE_TYPE", deviceType.getText().trim());
			if(deviceIcon.getText().trim().length() > 0)
			{
				icon = new File(deviceIcon.getText().trim());
				// Only the file name is recorded, because the icon is packed at the top of the jar
				// under that name.
				info.setAttribute("DEVICE_ICON", icon.getName());
			}
			root.appendChild(info);
		}
		StringWriter xml = new StringWriter();
		Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(xml));

		// An existing NAR of the same name in the output directory is overwritten.
		File out = new File(outputDir.getText().trim(), name + ".nar");
		// The absolute file is used so that a relative output directory still has a parent to
		// create.
		out.getAbsoluteFile().getParentFile().mkdirs();
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(out));
		try
		{
			// The descriptor is the first entry, ahead of the archives and the icon.
			jar.putNextEntry(new ZipEntry(name + ".xml"));
			jar.write(xml.toString().getBytes("UTF-8"));
			for(int i = 0; i < archives.getSize(); i++)
			{
				addFile(jar, new File(archives.elementAt(i).toString()));
			}
			if(icon != null)
			{
				addFile(jar, icon);
			}
			if(classType.getSelectedItem().equals("APPLET"))
			{
				jar.putNextEntry(new ZipEntry(name + ".html"));
				StringBuffer html = new StringBuffer("<HTML><BODY>\n<APPLET code=\"").append(cls).append("\" width=\"600\" height=\"400\"\narchive=\"");
				// The applet's archive attribute repeats the ARCHIVES list. With no archives it is
				// empty.
				StringTokenizer st = new StringTokenizer(names.toString(), ",");
				while(st.hasMoreTokens())
				{
					html.append(st.nextToken()).append(st.hasMoreTokens() ? "," : "");
				}
				html.append("\">\n</APPLET>\n</BODY></HTML>\n");
				jar.write(html.toString().getBytes("UTF-8"));
			}
		}
		finally
		{
			// Closing writes the jar's end records. If a step above throws, the file written so
			// far stays at out.
			jar.close();
		}
		return out;
	}

	private void addFile(JarOutputStream jar, File f) throws Exception
	{
		// Entries are named by the file name alone, so the directory of the source is not kept in
		// the jar.
		jar.putNextEntry(new ZipEntry(f.getName()));
		FileInputStream in = new FileInputStream(f);
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the file.
		for(int n; (n = in.read(buf)) > 0;)
		{
			jar.write(buf, 0, n);
		}
		in.close();
	}
}

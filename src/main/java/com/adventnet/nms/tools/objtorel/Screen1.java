package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * First page of the object to relational wizard: the class to map (full name and the class path
 * it is loaded from), whether it is a base class (all its properties are mapped) or derived from
 * an already mapped class (only its own properties), the kind of object and the database. On Next
 * the class is analysed, Screen2 gets its properties, and the object type, the database name and
 * the database's Java-to-SQL type map are put in the container.
 */
public class Screen1 extends JPanel implements ActionListener, TransverseListener
{
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	TransverseContainer TransCon = null;
	ClassAnalyser cnr = new ClassAnalyser();
	JTextField className = new JTextField(30);
	/**
	 * Defaults to the classes directory under the working directory.
	 */
	JTextField classPath = new JTextField(System.getProperty("user.dir") + File.separator + "classes", 30);
	JButton browse = new JButton(resBundle.getString("Browse"));
	JRadioButton rdbBase = new JRadioButton(resBundle.getString("Base Class"), true);
	JRadioButton rdbDerived = new JRadioButton(resBundle.getString("Derived Class"));
	/** Object types as the generators know them: 0 to 4 managed objects, 100 user objects. */
	static final String[] OBJECT_TYPES = {"0", "1", "2", "3", "4", "100"};
	/**
	 * Entries must stay in the same order as OBJECT_TYPES, which is indexed by the selected
	 * position: "User Object" maps to "100".
	 */
	JComboBox objectType = new JComboBox(new String[]{resBundle.getString("ManagedObject"), resBundle.getString("TopoObject"), resBundle.getString("Node"), resBundle.getString("Network"), resBundle.getString("IpAddress"), resBundle.getString("User Object")});
	JComboBox database = new JComboBox();

	public Screen1(boolean isMO)
	{
		// With no vendors the combo stays empty, and Next refuses to continue.
		String[] vendors = new DBUtil().getDbVendorNames();
		for(int i = 0; vendors != null && i < vendors.length; i++)
		{
			database.addItem(vendors[i]);
		}
		ButtonGroup group = new ButtonGroup();
		group.add(rdbBase);
		group.add(rdbDerived);
		JTextArea instruction = new JTextArea(resBundle.getString("Enter the full name of the class to be mapped to relational tables and the class path from which it is loaded."));
		instruction.setEditable(false);
		instruction.setLineWrap(true);
		instruction.setWrapStyleWord(true);
		instruction.setBackground(getBackground());
		instruction.setFont(new Font(resBundle.getString("SansSerif"), Font.BOLD, 14));
		setLayout(new GridBagLayout());
		add(instruction, cons(0, 0, 3, 1.0));
		add(new JLabel(resBundle.getString("Class Name")), cons(0, 1, 1, 0.0));
		add(className, cons(1, 1, 2, 1.0));
		add(new JLabel(resBundle.getString("Class Path")), cons(0, 2, 1, 0.0));
		add(classPath, cons(1, 2, 1, 1.0));
		add(browse, cons(2, 2, 1, 0.0));
		add(rdbBase, cons(0, 3, 1, 0.0));
		add(rdbDerived, cons(1, 3, 1, 0.0));
		add(new JLabel(resBundle.getString("Object Type")), cons(0, 4, 1, 0.0));
		add(objectType, cons(1, 4, 2, 1.0));
		add(new JLabel(resBundle.getString("Database")), cons(0, 5, 1, 0.0));
		add(database, cons(1, 5, 2, 1.0));
		// The last row takes all spare height, so the fields stay at the top.
		GridBagConstraints filler = cons(0, 6, 3, 1.0);
		filler.weighty = 1.0;
		add(new JLabel(""), filler);
		browse.addActionListener(this);
		if(isMO)
		{
			// The managed object tool is fixed to ManagedObject, type "0".
			objectType.setSelectedIndex(0);
			objectType.setEnabled(false);
		}
	}

	/**
	 * Every cell fills horizontally, anchored west, with 5-pixel insets.
	 */
	private GridBagConstraints cons(int x, int y, int w, double wx)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = w;
		c.weightx = wx;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		return c;
	}

	/**
	 * For the managed object tool: the class and the class path it is loaded from are given and
	 * cannot be changed.
	 */
	public void setClassName(String name, String path)
	{
		className.setText(name);
		className.setEditable(false);
		// With a null path the class path and Browse stay editable.
		if(path != null)
		{
			classPath.setText(path);
			classPath.setEditable(false);
			browse.setEnabled(false);
		}
	}

	public void addTransverseContainer(TransverseContainer TransCon) throws NullPointerException
	{
		if(TransCon == null)
		{
			throw new NullPointerException("Trying to add a null TransverseContainer");
		}
		this.TransCon = TransCon;
	}

	public void actionPerformed(ActionEvent ae)
	{
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			String path = chooser.getSelectedFile().getAbsolutePath();
			String old = classPath.getText().trim();
			// The choice is appended with the platform separator, so "a" plus "/b" gives "a:/b" on
			// Unix.
			classPath.setText(old.length() == 0 ? path : old + File.pathSeparator + path);
		}
	}

	/**
	 * The class path entries as URLs.
	 */
	URL[] getClassPathURLs() throws Exception
	{
		Vector urls = new Vector();
		// StringTokenizer skips empty entries, so "a::b" yields two URLs. toURI ends an existing
		// directory's URL with '/'.
		StringTokenizer st = new StringTokenizer(classPath.getText(), File.pathSeparator);
		while(st.hasMoreTokens())
		{
			urls.addElement(new File(st.nextToken().trim()).toURI().toURL());
		}
		URL[] result = new URL[urls.size()];
		urls.copyInto(result);
		return result;
	}

	public int nextActionPerformed(String srcScreen)
	{
		// Acts only when leaving this screen.
		if(!srcScreen.equals("Screen1"))
		{
			return -1;
		}
		String name = className.getText().trim();
		if(name.length() == 0)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("Enter the Class Name"), resBundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		if(database.getSelectedItem() == null)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("No database types found in conf/SQLDatatypes.xml"), resBundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		try
		{
			cnr.getFullClassName(name, getClassPathURLs());
			Class cls = cnr.getAnalysedClass();
			// A base class, or one with no superclass, maps all its properties. Otherwise only
			// those not inherited from the superclass are mapped.
			if(rdbBase.isSelected() || cls.getSuperclass() == null)
			{
				cnr.analyseClass(cls);
			}
			else
			{
				cnr.analyseClass(cls, cls.getSuperclass(), true);
			}
		}
		catch(Throwable e)
		{
			JOptionPane.showMessageDialog(this, MessageFormat.format(resBundle.getString("Class {0} could not be loaded : {1}"), new Object[]{name, e.getMessage()}), resBundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		String[] props = cnr.getProperties();
		if(props.length == 0)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("The class has no properties that can be mapped"), resBundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		String vendor = database.getSelectedItem().toString();
		DBUtil util = new DBUtil();
		// These container entries are set before Screen2 is filled.
		TransCon.addTransverseComponent("JAVADBMAP", util.getJavaDbSchemaMap(util.getDataBaseVendorNode(vendor)));
		TransCon.addTransverseComponent("DATABASE_NAME", vendor);
		TransCon.addTransverseComponent("OBJECTTYPE", OBJECT_TYPES[objectType.getSelectedIndex()]);

		Hashtable types = cnr.getDataTypes();
		Hashtable keys = cnr.getPrimaryKeyFieldNames();
		Object[][] rows = new Object[props.length][4];
		int[] codes = new int[props.length];
		Vector keyRows = new Vector();
		for(int i = 0; i < props.length; i++)
		{
			// Each row is a number from 1, then the property name in columns 1 and 2. Every
			// property needs an Integer type code in types.
			rows[i][0] = String.valueOf(i + 1);
			rows[i][1] = props[i];
			rows[i][2] = props[i];
			codes[i] = ((Integer)types.get(props[i])).intValue();
			if(keys != null && keys.containsKey(props[i]))
			{
				// Key properties are kept as row indexes: keys at props 0 and 3 give nonEditable
				// {0, 3}.
				keyRows.addElement(new Integer(i));
			}
		}
		int[] nonEditable = new int[keyRows.size()];
		for(int i = 0; i < nonEditable.length; i++)
		{
			nonEditable[i] = ((Integer)keyRows.elementAt(i)).intValue();
		}
		Screen2 scr2 = (Screen2)TransCon.getTransverseComponent("Screen2");
		scr2.setFieldDataTypes(codes);
		// null, not an empty array, when the class has no key fields.
		scr2.setNonEditableRows(nonEditable.length == 0 ? null : nonEditable);
		scr2.populateTable(rows);
		return 0;
	}

	/**
	 * Going back is always allowed.
	 */
	public int previousActionPerformed(String srcScreen)
	{
		return 0;
	}

	public void cancelActionPerformed(String srcScreen)
	{
		if(srcScreen.equals("Screen1"))
		{
			// 0 is YES. The panel closes its enclosing dialog, and nothing is closed if it is not
			// inside one.
			if(JOptionPane.showConfirmDialog(null, resBundle.getString("Generation is not completed !! Do you really want to quit ??"), resBundle.getString("Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == 0)
			{
				Container c = this;
				while(!(c instanceof JDialog) && c.getParent() != null)
				{
					c = c.getParent();
				}
				if(c instanceof JDialog)
				{
					((JDialog)c).dispose();
				}
			}
		}
	}

	public boolean finishActionPerformed()
	{
		return true;
	}

	public void closeActionPerformed()
	{
	}
}

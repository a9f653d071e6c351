/*
 * Builds a wizard card where the user names a directory of custom classes, either typed into a
 * text field or picked with a directory chooser. Each time the field is confirmed by Enter, by
 * losing focus or through the chooser, the directory is scanned and the files accepted by its jar
 * and zip Filter instances are added to the editable archive list. The found arrays are kept so
 * removeRelatedJars can take those entries out again once the field is cleared. getPackageList
 * walks the same directory for folders holding class files. The constructor runs init, which
 * creates, lays out and configures the widgets in that order.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsFileFilter;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class CustomClasses extends CardPanel implements ActionListener,FocusListener
{

	private boolean initialized=false;

	JPanel Top  		= null;
	JPanel instDetails  = null;
	JTextArea customDesr=null;
	JLabel image4		= null;
	JPanel CustomDirPanel= null;
	JLabel custom = null;
	JButton browse = null;
	EditableList list = null;
	JTextField customDir = null;
	/**
	 * Shared constraints object that getConstraints overwrites and returns on every call.
	 */
	GridBagConstraints cons= new GridBagConstraints();
	Insets inset;
	/**
	 * Accumulator filled by getDirList; getPackageList replaces it before each walk.
	 */
	Vector dirList = null;
	JFileChooser jfc=null;
	/**
	 * Archives found by the latest directory scan, kept so removeRelatedJars can remove exactly
	 * those entries.
	 */
	private File jarList[] = null;
	private File zipList[] = null;

	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

	public  CustomClasses()
	{
		init();
	}

	public void initVariables()throws Exception
	{
		Top =new JPanel();
		instDetails =new JPanel();
		customDesr =new JTextArea();
		image4 =new JLabel();
		CustomDirPanel =new JPanel();
		custom =new JLabel();
		browse =new JButton();
		list = new EditableList(resBundle.getString("Archive List"));
		customDir = new JTextField();
		dirList = new Vector(1);
	}
	public void setUpGUI(Container contentPane ) throws Exception
	{
		contentPane .add("Center",Top);
		Top.setLayout(new GridBagLayout());
		inset=new Insets(5,5,5,5);
		cons = getConstraints(0,0,1,1,0.1,0.1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,inset,0,0);
		Top.add(instDetails,cons);

		instDetails.setLayout(new BorderLayout(5,5) );
		instDetails.add(image4,BorderLayout.WEST);
		instDetails.add(CustomDirPanel,BorderLayout.CENTER );

		CustomDirPanel.setLayout(new GridBagLayout() );
		inset=new Insets(5,5,5,5);
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description spans the rest of
		// its row; the text field and Browse button share row 2, and the list in row 3 takes the
		// remaining width and height.
		cons = getConstraints(0,0,0,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		CustomDirPanel.add(customDesr,cons);

		inset=new Insets(5,5,5,5);
		cons = getConstraints(0,1,0,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		CustomDirPanel.add(custom,cons);

		inset=new Insets(5,5,5,5);
		cons = getConstraints(0,2,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		CustomDirPanel.add(customDir,cons);

		inset=new Insets(5,5,5,5);
		cons = getConstraints(1,2,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		CustomDirPanel.add(browse,cons);

		inset=new Insets(5,5,5,5);
		cons = getConstraints(0,3,0,0,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		CustomDirPanel.add(list,cons);

	}
	/**
	 * Returning the one shared object works because GridBagLayout copies the constraints when a
	 * component is added, so the next call cannot disturb a component already placed.
	 */
	public GridBagConstraints getConstraints(int gridx, int gridy,int gridwidth,int gridheight,double weightx,double weighty,int anchor,int fill,Insets insets,int ipadx,int ipady)
	{
		cons.gridx=gridx;
		cons.gridy=gridy;
		cons.gridwidth=gridwidth;
		cons.gridheight=gridheight;
		cons.weightx=weightx;
		cons.weighty=weighty;
		cons.anchor=anchor;
		cons.fill=fill;
		cons.insets=insets;
		cons.ipadx=ipadx;
		cons.ipady=ipady;
		return cons;
	}

	public void setUpProperties() throws Exception
	{
		instDetails .setBorder(new TitledBorder(new LineBorder(new Color(-16777216), 1),resBundle.getString("Custom Class Information"),TitledBorder.LEFT,TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12),new Color(-16777216)) );
		customDesr .setBorder(new EtchedBorder(EtchedBorder.RAISED ) );
		customDesr .setWrapStyleWord(true);
		customDesr .setLineWrap(true);
		customDesr .setEditable(false);
		customDesr .setBackground(instDetails .getBackground());
		customDesr .setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		customDesr .setText(resBundle.getString("Select the Directory where the Customized classes are present. All the archives present in the directory will be listed in Archive list.Any other archives can also be added by using Add option.Ignore this option if no customized classes are present."));
		URL imageURL =null;
		// The image is looked up relative to this class's package.
		imageURL =CustomClasses.class.getResource("images/screen4.jpg");
		image4 .setIcon(new ImageIcon(ImgConv.getImage(imageURL.toString())));
		CustomDirPanel .setBorder(new BevelBorder(BevelBorder.RAISED ) );
		custom .setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		custom .setForeground(new Color(-16777216) );
		custom .setText(resBundle.getString("Enter the custom classes Directory"));
		browse .setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		browse .setText(resBundle.getString("Browse") );
		// Browse and the text field share this listener and are told apart by action command; the
		// field fires "dir" when Enter is pressed in it.
		browse .addActionListener(this);
		browse .setActionCommand("Browse");
		browse .setMnemonic('r');
		customDir .addActionListener(this);
		customDir .setActionCommand("dir");
		customDir .addFocusListener(this);
		list.setClasspathEditable();
		// This filter and the files-only mode apply to entries added through the list itself, not
		// to the directory scan.
		ToolsFileFilter toolsffjar = new ToolsFileFilter(new String[]{"jar","zip"},"Archive Files");
		list.setFileFilter(toolsffjar);
		list.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	public void init()
	{
		if (initialized)
		return;

		setSize(getPreferredSize().width + 553, getPreferredSize().height + 479);
		Container contentPane = this;
		contentPane.setLayout(new BorderLayout());
		try
		{
			// Order matters: setUpGUI adds the components initVariables creates, and
			// setUpProperties styles and wires them. If a step throws, only a message is printed,
			// the later steps are skipped, and initialized is still set so init does not run
			// again.
			initVariables();
			setUpGUI(contentPane);
			setUpProperties();
		}
		catch (Exception e)
		{
		System.out.println("Error in init method");
		}
		initialized=true;
	}

	public void actionPerformed(ActionEvent ae)
	{
		if(ae .getActionCommand() .equals("Browse"))
		{
			// Created once and reused, so the chooser reopens in the directory last visited.
			if(jfc == null)
				jfc=new JFileChooser(System.getProperty("user.dir"));
			jfc .setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			jfc .setApproveButtonToolTipText(resBundle.getString("select a file"));
			jfc .setDialogType(JFileChooser.CUSTOM_DIALOG);
			jfc .setDialogTitle(resBundle.getString("Select Custom classes directory"));
			jfc .setApproveButtonMnemonic('s');
			int ret = jfc .showDialog(this,resBundle.getString("Select"));
			if(ret == JFileChooser.APPROVE_OPTION)
			{
				File f=jfc .getSelectedFile();
				customDir .setText(f.toString());
				getAllArchives(f.toString().trim());
			}
			else if(ret == JFileChooser.CANCEL_OPTION)
				jfc .getSelectedFile();

		}
		// Enter in the field rescans the typed path; focusLost does the same, so editing and then
		// leaving the field scans twice.
		if(ae .getActionCommand() .equals("dir"))
		 getAllArchives(customDir .getText().trim());
	}

		public void focusGained(FocusEvent fe)
		{ }
		public void focusLost(FocusEvent fe)
		{
		 getAllArchives(customDir .getText().trim());
		 }

	/**
	 * Blank input and paths that are not directories leave the list and the stored arrays
	 * untouched. A directory scan replaces jarList and zipList with the new results.
	 */
	private void getAllArchives(String fileChosen)
	{
		if(fileChosen.trim().equals(""))
			return;
		File chosenFile = new File(fileChosen);
		if(chosenFile .isDirectory())
		{
			jarList = chosenFile .listFiles(new Filter("jar"));
			zipList = chosenFile .listFiles(new Filter("zip"));
			// listFiles returns null on an I/O error, which is counted as 0; for example 2 jars
			// and 1 zip give a limit of 3.
			list .setListMouseListenerLimit((jarList == null ? 0 : jarList.length)+(zipList == null ? 0 : zipList.length));
			if(jarList != null)
			{
				list .addToList(getString(jarList));
			}
			if(zipList != null)
			{
				list .addToList(getString(zipList));
			}
		}
	}
	/**
	 * Maps each File to its path string, keeping array order; callers pass only non-null arrays.
	 */
	private String[] getString(File f[])
	{
		String str[]= new String[f.length];
		for(int i=0;i<f.length;i++)
			str[i]=f[i].toString();
		return str;
	}
	public String getDirName()
	{
		return customDir .getText().trim();
	}
	/**
	 * A blank field gives a fresh empty Vector without walking anything. Otherwise dirList is
	 * reset first because getDirList adds into it rather than starting its own.
	 */
	public Vector getPackageList()
	{
		String dirName=customDir .getText().trim();
		if(dirName .equals(""))
		return new Vector();
		dirList = new Vector();
		return getDirList(new File(dirName));
	}
	// Recursively collects every directory below folder that directly holds .class files
	private Vector getDirList(File folder)
	{
		// A folder that cannot be listed yields null and is skipped.
		File currentList[] = folder.listFiles();
		if(currentList != null)
		{
			for(int i=0;i<currentList.length;i++)
			{
				if(currentList[i].isFile())
				{
					// The contains check keeps one entry per folder, so a folder with five class
					// files is added once; for root/a/X.class and root/a/b/Y.class the result is
					// [root/a, root/a/b].
					if(currentList[i].getName().endsWith(".class") && ! dirList.contains(currentList[i].getParentFile()))
						dirList.add(currentList[i].getParentFile());
				}
				else if(currentList[i].isDirectory())
					getDirList(currentList[i]);
			}
		}
		return dirList;
	}
	/**
	 * Acts only after the directory field has been cleared, removing the archives the last scan
	 * added.
	 */
	public void removeRelatedJars()
	{
		if(customDir .getText().trim().equals(""))
		{
			if(jarList != null)
				list .removeListElements(getString(jarList));
			// Clearing the arrays means a repeated call removes nothing further.
			jarList =null;
			if(zipList != null)
				list .removeListElements(getString(zipList));
			zipList =null;
		}
	}
}

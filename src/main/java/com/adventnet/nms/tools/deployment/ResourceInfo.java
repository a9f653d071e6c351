/*
 * Wizard card panel where the user builds a list of source files or directories, each paired with
 * a destination directory, shown as a two-column table. A source is chosen with Browse or typed
 * in. On Browse, or on Add or Modify with a blank destination, the destination is filled with a
 * default derived from where the source sits under the working directory. Add, Modify, Delete and
 * the Delete key edit two parallel vectors at the same row index, and the table model reads those
 * vectors directly. Every change must therefore keep sourceVector and destinationVector in step,
 * and clearFields repaints the table afterward.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.PathUtility;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * This is used to display the CardPanel for ResourceInfo
 * It displays UI for adding, deleting and modifying the 
 * misc files that the user wants to copy to webnms home
 *
 **/
public class ResourceInfo extends CardPanel implements ActionListener,KeyListener,MouseListener
{
	/**
	 * Its selected row index is used as the index into both sourceVector and destinationVector.
	 */
	JTable table;
	/**
	 * Holds a reference back to this panel and reads the vectors live, so it stores no rows of its
	 * own.
	 */
	FileTableModel model =null;
	// Get the String for the file in the JTextField
	private JTextField sourceFileField = new JTextField(15);
	/**
	 * When left blank, addRow and modifyRow fill it from getDefaultDestination before the row is
	 * stored.
	 */
	private JTextField destFileField = new JTextField(15);

	// Return value from FileChooser
	private boolean retFlag = true;

	//File Chooser
	private JFileChooser fd = null;

	//GridBagConstraints
	GridBagConstraints cons = new GridBagConstraints();
	/**
	 * A new Insets object is assigned before each setConstraints call, so every component gets its
	 * own insets object rather than one shared mutable one.
	 */
	Insets inset;

	//source files and destination directory vectors
	public Vector sourceVector ;
	/**
	 * Parallel to sourceVector: element i is the destination directory for source i.
	 */
	public Vector destinationVector = null;
	public Vector sanityVector = null;

	/**
	 * Declared before the button fields because field initializers run in textual order and the
	 * buttons read their labels from this bundle.
	 */
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

	JButton addButton = new JButton(resBundle.getString("Add"));
	JButton modifyButton = new JButton(resBundle.getString("Modify"));
	JButton deleteButton = new JButton(resBundle.getString("Delete"));
	JButton browseButton = new JButton(resBundle.getString("Browse"));
	JPanel all = null;
	private JLabel image = null;
	private JPanel mainPanel = null;

	/**
	 * Captured once when the class loads; default destinations are computed relative to this
	 * directory.
	 */
	static String currentDirectory    = System.getProperty("user.dir");
	/**
	 * Created lazily on the first Browse and then reused, so later dialogs open where the previous
	 * one left off.
	 */
	JFileChooser jfc = null;


	/**
	 * Main method is used for testing purpose
	 **/
	public static void main(String args[])
	{
		ResourceInfo resource = new ResourceInfo();
		JFrame wizardFr = new JFrame();
		wizardFr.getContentPane().add(resource,"Center");
		wizardFr.pack();
		wizardFr.setVisible(true);

	}

	/**
	 * Constructor
	 **/
	public ResourceInfo()
	{
	
		// sourceVector has no initializer, so it is null here. Both vectors must exist before
		// init, because the table model's getRowCount reads sourceVector as soon as the model is
		// set.
		if(sourceVector == null) {
			sourceVector = new Vector();
		}
		
		if(destinationVector == null) {
			destinationVector = new Vector();
		}
		init();

	}

	/**
	 * Method used to initialise UI and all members
	 **/
	public void init()
	{
		JPanel topPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		all = new JPanel();
		all.setBorder(new TitledBorder(new LineBorder(new Color(0), 1),resBundle.getString("Miscellaneous Files To Install"),TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(
							      "Dialog", Font.PLAIN, 12),new Color(0)));

		table = new JTable();

		image = new JLabel();
		mainPanel = new JPanel();

		table.addMouseListener(this);
		table.addKeyListener(this);

		// The model needs this panel to reach the vectors through the owner reference.
		model =  new FileTableModel(this);
		table.setModel(model);
		table.updateUI();

		String request = "images"+"/"+"screen6.jpg";
		// The image path is resolved relative to the MiscFiles class's package, and the Class
		// object is cached in a static field after the first lookup.
		if( miscFilesClass == null) {
			miscFilesClass = loadClass("com.adventnet.nms.tools.deployment.MiscFiles");
		}
		java.net.URL resource = miscFilesClass.getResource(request);
		image.setIcon(new ImageIcon(ImgConv.getImage(resource.toString())));


		browseButton.addActionListener(this);
		browseButton.setMnemonic('r');

		JPanel radioPanel = new JPanel();

		JTextArea arcDesr = new JTextArea();


		addButton.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		addButton.setActionCommand("addButton");
		addButton.addActionListener(this);
		addButton.setToolTipText(resBundle.getString("Adds the entered files to the List above"));
		addButton.setMnemonic('a');

		modifyButton.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		modifyButton.setActionCommand("modifyButton");
		modifyButton.addActionListener(this);
		modifyButton.setToolTipText(resBundle.getString("Modifies the selected row in the List above"));
		modifyButton.setMnemonic('m');

		deleteButton.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		deleteButton.addActionListener(this);
		deleteButton.setMnemonic('d');

		buttonPanel.add(addButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(deleteButton);
		browseButton.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(100,100));

		topPanel.setLayout(new BorderLayout());

		// getMenuUI overwrites the shared cons, so it runs before the setConstraints calls below
		// that lay out mainPanel.
		JPanel menuUI = getMenuUI();
		arcDesr.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		arcDesr.setWrapStyleWord(true);
		arcDesr.setEditable(false);
		arcDesr.setBackground(new Color(204,204,204));
		arcDesr.setLineWrap(true);
		arcDesr.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		arcDesr.setText(resBundle.getString("Specify the required miscellaneous files.The destination directory should be relative to WebNMS home"));
		topPanel.add(arcDesr,BorderLayout.NORTH);

		topPanel.add(scrollPane,BorderLayout.CENTER);
		topPanel.add(menuUI,BorderLayout.SOUTH);

		mainPanel.setLayout(new GridBagLayout());
		inset = new Insets(5,5,5,5);
		// Row 0 (table and fields) takes all spare space in both directions. Row 1 (buttons) has
		// zero vertical weight and only stretches horizontally.
		setConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0,0);
		mainPanel.add(topPanel,cons);
		inset = new Insets(5,5,5,5);
		setConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, inset, 0,0);
		mainPanel.add(buttonPanel,cons);
		mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));

		all.setLayout(new BorderLayout(5,5));
		all.add(mainPanel, BorderLayout.CENTER);
		all.add(image,BorderLayout.WEST);

		setLayout(new GridBagLayout());
		// A fresh constraints object for the panel's own layout, so values left over from
		// mainPanel do not carry over.
		cons = new GridBagConstraints();
		setConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(5,5,5,5), 0,0);
		add(all, cons);

	}

	/**
	 * Writes every field of the shared cons; gr becomes gridx and gc becomes gridy. GridBagLayout
	 * copies the constraints when a component is added, so the caller must add its component
	 * before the next call changes cons.
	 */
	public  void setConstraints(int gr, int gc, int gw, int gh, double wx, double wy, int anchor, int fill, Insets insets, int ix, int iy)
	{
		cons.gridx = gr;
		cons.gridy = gc;
		cons.gridwidth = gw;
		cons.gridheight = gh;
		cons.weightx = wx;
		cons.weighty = wy;
		cons.anchor = anchor;
		cons.fill   = fill;
		cons.insets = insets;
		cons.ipadx = ix;
		cons.ipady = iy;
	}


	/**
	 * Method returns source file Name given by the user
	 **/

	private String getSourceFile() {
		return sourceFileField.getText().trim();
	}

	/**
	 * Method returns destination Directory given by the user
	 **/

	private String getDestinationFile() {
		return destFileField.getText().trim();
	}


	// Shows the file chooser and returns the selected path, or null if cancelled
	private  String showDialog(final Component parent,
				   int type,
				   int dialogType) {
		// The chooser accepts either a file or a directory, one at a time, which matches the
		// Source column holding files or directories.
		jfc.setFileSelectionMode   (jfc.FILES_AND_DIRECTORIES);
		jfc.setMultiSelectionEnabled (false); //single selection enabled for JFileChooser
		
		// Cancel, closing the dialog or an error all give a value other than APPROVE_OPTION and
		// lead to a null return.
		int option = jfc.showOpenDialog (browseButton);
		String selectedFileName = "" ;
		if (option!=JFileChooser.APPROVE_OPTION){
			return null;
		}
		selectedFileName = jfc.getSelectedFile().toString() ;
		return selectedFileName;
		
	}




	/**
	 * ActionPerformed method for Buttons
	 **/
	public void actionPerformed(ActionEvent e)
	{
		String result = null;
		String cmd = e.getActionCommand();
		Object s = e.getSource();

			if (s==browseButton){
                  		// The chooser starts in the working directory the first time it is
                  		// created.
                  		if(jfc==null) {
						jfc = new JFileChooser(System.getProperty("user.dir"));
						jfc.setDialogTitle(resBundle.getString("Browse"));
					}
				result = showDialog(browseButton,JFileChooser.FILES_AND_DIRECTORIES,JFileChooser.OPEN_DIALOG);
				  
				//Result will be null if cancelled button is selected
				if(result == null)
					return;

				// A successful browse overwrites both fields, replacing any destination the user
				// typed with the derived default.
				sourceFileField.setText(result);	
				destFileField.setText(getDefaultDestination(result));
			}
			else if (s==addButton){ 
				// The three list buttons are told apart by identity, not by action command.
				addRow();
			}
			else if (s==modifyButton){ 
				modifyRow();
			}
			else if (s==deleteButton){ 
				removeRow();
			}
	}

	/**
	 * To generate the default Destination Directory
	 **/

	private String getDefaultDestination(String sFile)
	{
		String destPath = null;
		File sourceFile = null;
		String sourcePath = null;
		try{
			// Only wraps and re-stringifies the path; any exception yields null, which then blanks
			// the destination field.
			sourceFile = new File(sFile);
			sourcePath = sourceFile.toString();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		destPath = getDestinationPath(currentDirectory,sourcePath);
		return destPath;
	}

	/**
	 * Needed for KeyListener implementation 
	 **/

	public void keyPressed(KeyEvent e)
	{
	}

	/**
	 * When delete key is pressed the currently selected row of the JTable is deleted
	 **/

	public void keyReleased(KeyEvent e)
	{
		// removeRow already clears the fields, so the second clearFields only repeats that reset.
		if(e.getKeyCode() == KeyEvent.VK_DELETE)
		{
			removeRow();
			clearFields();
		}
	}

	/**
	 * Needed for KeyListener implementation 
	 **/

	public void keyTyped(KeyEvent e)
	{
	}


	/**
	 * Loads the clicked row into the source and destination fields
	 **/

	public void mouseClicked(MouseEvent e)
	{
		// Every click on the table triggers this; a click that leaves no row selected changes
		// nothing.
		editRow();
	}

	/**
	 * Copies the selected row into the source and destination fields
	 **/

	public void editRow()
	{
		int selRow = table.getSelectedRow();
		if(selRow == -1) {
			return;
		}

		// The same index into both vectors loads the source and its paired destination for
		// editing.
		sourceFileField.setText((String)sourceVector.elementAt(selRow));
		destFileField.setText((String)destinationVector.elementAt(selRow));
	}
	/**
	 * Modifies a particular row in the JTable
	 **/
	public void modifyRow()
	{
		// Modify replaces the selected row in place, so the row count stays the same.
		int selRow = table.getSelectedRow();
		if(selRow==-1) {
			JOptionPane.showMessageDialog(this,resBundle.getString("Please select a row to modify"),resBundle.getString("Message"),JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String source = getSourceFile();
		if(!validateSource(source))
			return;
		// A blank destination is replaced by the derived default, so a stored destination is
		// normally at least ".".
		if((getDestinationFile().equals(""))) {
			destFileField.setText(getDefaultDestination(source));
		}
		// The field is read again here rather than reusing source; getSourceFile trims, so both
		// give the same text.
		sourceVector.setElementAt(getSourceFile(),selRow);
		destinationVector.setElementAt(getDestinationFile(),selRow);
		clearFields();
	}

	private boolean validateSource(String source)
	{
		// Rejects null or blank input first and moves focus to the source field. A path that does
		// not exist on disk selects the field text so the user can retype it.
		if( (source == null) || (source.equals("")))
		{
			JOptionPane.showMessageDialog(DeploymentMain.mainFrame,resBundle.getString("Specify a valid File Name "),resBundle.getString("Invalid Entry"),JOptionPane.ERROR_MESSAGE);
			sourceFileField.requestFocus();
			return false;
		}
		else if(!(new File(source)).exists())
		{
			JOptionPane.showMessageDialog(DeploymentMain.mainFrame,resBundle.getString(" File ")+source+resBundle.getString(" does not exist !. Please verify."),resBundle.getString("Invalid Entry"),JOptionPane.ERROR_MESSAGE);
			sourceFileField.selectAll();
			return false;
		}
		return true;
	}

	/**
	 * Appends one source and one destination so both vectors grow together and the row indices
	 * stay aligned.
	 */
	public void addRow()
	{
		String source = getSourceFile();
		if( !validateSource(source))
			return;

		if((getDestinationFile().equals(""))) {
			destFileField.setText(getDefaultDestination(source));
		}
		sourceVector.addElement(source);
		if(destinationVector != null) {
			destinationVector.addElement(getDestinationFile());
		}

		clearFields();
	}
	/**
	 * Removes the specified row from the JTable
	 **/

	public void removeRow()
	{
		// Removing the same index from both vectors keeps the remaining pairs aligned.
		int selRow = table.getSelectedRow();
		if(selRow != -1) {
			sourceVector.removeElementAt(selRow);
			destinationVector.removeElementAt(selRow);
		}
		else
			JOptionPane.showMessageDialog(this,resBundle.getString("Please select a row to delete"),resBundle.getString("Message"),JOptionPane.INFORMATION_MESSAGE);
		// Runs whether or not a row was removed, so the fields and selection are reset either way.
		clearFields();
	}

	/**
	 * Clears the userEntered informatio
	 **/

	private void clearFields()
	{
		sourceFileField.setText("");
		destFileField.setText("");
		// Clearing the selection stops a later Modify or Delete from acting on a stale row.
		table.clearSelection();
		// The vectors are edited directly and no table-model event is fired, so updateUI is what
		// makes the table show the new rows.
		table.updateUI();
	}

	public void setValues() {
	}



	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}


	/**
	 * To layout the UI and set the constraints
	 **/

	public JPanel getMenuUI()
	{
		JLabel sourceLabel = new JLabel();


		sourceLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		sourceLabel.setForeground(new Color(0));
		sourceLabel.setText(resBundle.getString("Source"));

		JLabel destLabel = new JLabel();


		destLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		destLabel.setForeground(new Color(0));
		destLabel.setText(resBundle.getString("Destination"));

		JPanel mainPanelLocal = new JPanel();
		mainPanelLocal.setLayout(new GridBagLayout());
		// Column 0 holds the labels, column 1 the text fields (weightx 1.0, so they take the spare
		// width), and column 2 the Browse button on the source row only.
		inset = new Insets(10,5,0,0);
		setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0,0);
		mainPanelLocal.add(sourceLabel,cons);
		inset = new Insets(5,5,5,5);
		setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0,0);
		mainPanelLocal.add(destLabel,cons);
		inset = new Insets(10,5,5,5);
		setConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, inset, 0,0);
		mainPanelLocal.add(sourceFileField,cons);
		inset = new Insets(5,5,5,5);
		setConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, inset, 0,0);
		mainPanelLocal.add(destFileField,cons);
		inset = new Insets(10,5,5,5);
		setConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, inset, 0,0);
		mainPanelLocal.add(browseButton,cons);
		return mainPanelLocal;

	}

	/**
	 * To get the destination path from the given source path
	 **/

	public String getDestinationPath(String dir,String source)
	{

		// Derives a destination directory for source relative to dir. For example, with dir
		// /home/u/app, a file /home/u/app/conf/x.xml, and a relative path that reads conf/x.xml
		// after the first character is dropped, the result is conf. The same input as a directory
		// would return conf/x.xml.
		String sub=null;
		String prop = System.getProperty("os.name");
		int index=0;
		int start;

		// On Windows both strings are upper-cased, so C:\App and c:\app count as a match.
		if(prop.toLowerCase().startsWith("win")) {
			start=source.trim().toUpperCase().indexOf(dir.trim().toUpperCase());
		}
		else {
			// indexOf matches dir anywhere in source, not only at the start.
			start = source.trim().indexOf(dir.trim());
		}

		// A source outside the working directory is placed at the destination root ".".
		if(start == -1) {
			sub = ".";
		}
		else {
			String path = PathUtility.getRelativePath(dir,source,null);
			// The first character of the relative path (typically a leading separator) is dropped
			// before the path is compared and split.
			path = path.substring(1);
			// If the relative path is just the source itself, no relative part was found and "."
			// is used.
			if(path.equals(source)){
				sub = ".";
			}
			else{
				// A directory source keeps its whole relative path. A file source keeps only its
				// parent part, for example conf/x.xml becomes conf, and a bare name like x.xml
				// becomes ".".
				if((new File(source)).isDirectory()){
					sub = path;
				}
				else{
					if(path.indexOf(File.separator)>-1) {
						sub = path.substring(0,path.lastIndexOf(File.separator));
					}
					else {
						sub = ".";
					}
				}
			}
		}
		// An empty result, such as a relative path that is only a separator, is normalized to ".".
		if(sub.equals("")) {
			return ".";
		}
		return sub;
	}

	/**
	 * To return the vector of source files
	 **/

	public Vector getSourceFiles()
	{
		// Returns the live vector rather than a copy, so caller changes show up in the table.
		return sourceVector;
	}

	/**
	 * To return the vector of destination files
	 **/

	public Vector getDestinationFiles()
	{
		return destinationVector;
	}
	/**
	 * Cached so the MiscFiles class is looked up only once, for the image resource in init.
	 */
	static Class miscFilesClass = null;
	/**
	 * Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
	 * callers need no try block.
	 */
	static Class loadClass(java.lang.String name) {
		try {
			return Class.forName(name);
		} catch(java.lang.ClassNotFoundException fcnfe) {
			throw new java.lang.NoClassDefFoundError(fcnfe.getMessage());
		}
	}


	/**
	 * To implement AbstractTable Model for table model 
	 *
	 **/
	static class FileTableModel extends AbstractTableModel {
    
		/**
		 * Header texts come from the owner's bundle, so the model must be built after resBundle is
		 * set.
		 */
		String[] columnNames;
		Class[] classNames;
		static Class stringClass = null;
		private final ResourceInfo owner;
		FileTableModel(final ResourceInfo owner) {
			super();
			this.owner = owner;
			columnNames = new String[]{owner.resBundle.getString("Source Directory"),owner.resBundle.getString("Destination Directory")};
			// Both columns report String. The same Class object is loaded once and cached in
			// stringClass.
			classNames = new Class [] {
				(stringClass==null)?stringClass=loadClass("java.lang.String"):stringClass,
				(stringClass==null)?stringClass=loadClass("java.lang.String"):stringClass
			};
		}

		/**
		 * The row count comes from sourceVector alone, so destinationVector must be at least as
		 * long for getValueAt to succeed.
		 */
		public int getRowCount() { 
			return owner.sourceVector.size();
                             }
        
		public int getColumnCount() { 
			return columnNames.length; }
        
		public String getColumnName(int col) {
			return columnNames[col]; 
	}
        
		public Class getColumnClass(int col) {
			return classNames[col]; 
		}
        
		/**
		 * Cells are read-only; changes go through the text fields and the Modify button.
		 */
		public boolean isCellEditable(int row, int col) { 
			return false;
	}
        
		/**
		 * Column 0 comes from sourceVector and column 1 from destinationVector at the same row.
		 * Any other column yields null.
		 */
		public Object getValueAt(int row, int col) {
			if(col==0)
				return owner.sourceVector.elementAt(row);
			else if(col==1)
				return owner.destinationVector.elementAt(row);
			return null;
		}
        
		public void setValueAt(Object val, int row, int col) {
        
	}
	/**
	 * Same conversion as the outer loadClass, declared here so the model's field initializers can
	 * call it.
	 */
	static Class loadClass(java.lang.String name) {
		try {
			return Class.forName(name);
		} catch(java.lang.ClassNotFoundException fcnfe) {
			throw new java.lang.NoClassDefFoundError(fcnfe.getMessage());
		}
	}
}
}

/*
 * Swing panel that shows an ordered list of path entries under a title, with Add and Delete
 * buttons and optional Up and Down buttons. Entries live in a DefaultListModel, while jarList
 * keeps the bare file name of each entry so that the add and edit paths can refuse a second entry
 * with the same name. A single click on an already selected row lays a text field and a "..."
 * browse button over that row. Enter or the browse dialog commits the change through
 * EditActionListener, and any selection change removes the overlay. Entries can be read back
 * joined by the path separator or as a vector.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class EditableList extends JPanel implements ListSelectionListener{
	private JList list;
	/**
	 * Row hit by the previous single click; a second single click on the same row starts editing.
	 * It is -1 until the first click.
	 */
	private int lastIndex = -1;
	/**
	 * True while the text field and browse button are laid over a row, which stops a second
	 * overlay from being opened.
	 */
	private boolean editing = false;
	private int editX = 20;
	/**
	 * Width in pixels of the overlaid text field; the browse button is placed right after it.
	 */
	private int editWidth = 200;
	private DefaultListModel values;
	private JLabel classpath;
	private JButton newButton,delButton,upButton,dnButton;
	private JFileChooser dia;
	private EditActionListener editAction;
	private JPanel buttonPanel;
	private String ps = System.getProperty("path.separator"); //NO I18N
	private boolean editFlag = true, selectDir = false;
	private JButton dotButton;
	private JTextField editCell;
	private SingleClickListener singleMouseListener;
	/**
	 * With lib/a.jar listed, ext/a.jar counts as a duplicate because only the names are compared.
	 */
	private Vector jarList; // To store only the jar files name
	/**
	 * Rows with an index up to and including this value can be neither edited nor deleted, unless
	 * setClasspathEditable was called.
	 */
	private int classesNumber = 0;
	private boolean isDefaultClasspathEditable = false;
	private int fileSelectionMode = JFileChooser.FILES_AND_DIRECTORIES;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	public EditableList(String title) {
		values = new DefaultListModel();
		classpath =  new JLabel();
		classpath.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12)); //NO I18N
        classpath.setForeground(new Color(0x000000));
        classpath.setText(title);
		// Created before the click listener, whose constructor wires the edit cell and browse
		// button to this listener; its own constructor also creates the file chooser.
		editAction = new EditActionListener();
		newButton = new JButton(resBundle.getString("Add"));													 
		newButton.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12)); //NO I18N
		delButton = new JButton(resBundle.getString("Delete"));
		delButton.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12)); //NO I18N
		newButton.addActionListener(editAction);
		newButton.setMnemonic('a');
		delButton.addActionListener(editAction);
		delButton.setMnemonic('d');

		list = new JList(values);
		// A limit of 0 keeps row 0 from being edited until setListMouseListenerLimit or
		// setClasspathEditable changes that.
		singleMouseListener = new SingleClickListener(EditableList.this,list,0);
		list.addMouseListener(singleMouseListener);
		list.addListSelectionListener(this);

		JScrollPane scroll = new JScrollPane(list);
		buttonPanel = new JPanel();
		buttonPanel.add(newButton);
		buttonPanel.add(delButton);
		jarList = new Vector();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gb);

		// The title row takes no extra height, the list row below gets all vertical space through
		// weighty 1, and the button row keeps its natural size.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = gbc.BOTH;
		gb.setConstraints(classpath,gbc);
		add(classpath);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = gbc.BOTH;
		gb.setConstraints(scroll,gbc);
		add(scroll);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = gbc.NONE;
		gb.setConstraints(buttonPanel,gbc);
		add(buttonPanel);
	}

	/**
	 * The chooser normally exists already, because the constructor creates it through
	 * EditActionListener.
	 */
	public void setFileFilter(FileFilter f) {
		if(dia == null) {
			dia = new JFileChooser();
		}
		dia.setFileFilter(f);
	}
	
	/**
	 * Relies on the chooser created by the constructor.
	 */
	public void setFileSelectionMode(int mode) {
		fileSelectionMode = mode;
		dia.setFileSelectionMode(fileSelectionMode);
	}
	
	public int getFileSelectionMode() {
		return fileSelectionMode;
	}
	
	public void setSelectDir(boolean selectDir) {
		this.selectDir = selectDir;
	}
	
	public boolean isSelectDir() {
		return	selectDir;
	}

	/**
	 * The overlay is cancelled first because the new listener's constructor replaces editCell and
	 * dotButton; otherwise the old components would stay inside the list with no reference left to
	 * remove them. The limit is also stored for the Delete rule.
	 */
	public void setListMouseListenerLimit(int n) {
		cancelEdit();
		classesNumber = n;

		list.removeMouseListener(singleMouseListener);
		singleMouseListener = new SingleClickListener(EditableList.this,list,n);
		list.addMouseListener(singleMouseListener);
	}
	public void setBackgroundColor(Color color) {
		super.setBackground(color);
		list.setBackground(color);
	}
	
	/**
	 * Adds Up and Down buttons and lifts the row limit for both editing and deleting. Call it
	 * once, because each call adds another pair of buttons.
	 */
	public void setClasspathEditable() {
		upButton = new JButton(resBundle.getString("Up"));
		upButton.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12)); //NO I18N
		dnButton = new JButton(resBundle.getString("Down"));
		dnButton.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12)); //NO I18N
		buttonPanel.add(upButton);
		buttonPanel.add(dnButton);
		upButton.addActionListener(editAction);
		upButton.setMnemonic('u');
		dnButton.addActionListener(editAction);
		dnButton.setMnemonic('o');
		isDefaultClasspathEditable = true;
	}
	/* 
	* Splits the given string on the platform path separator
	* and lists each entry
	*/
	public void setClassPath(String classpath) {	
		// A null string leaves the current entries untouched.
		if(classpath == null) {
			return;
		}
		values.removeAllElements();
		jarList.removeAllElements();
		// StringTokenizer skips empty tokens, so "a.jar::b.jar" with ':' yields two entries.
		StringTokenizer st = new StringTokenizer(classpath,ps);
		while(st.hasMoreTokens()) {
			String s = (st.nextToken()).trim();
			// Entries added here are recorded in jarList, so duplicate checks see them.
			values.addElement(s);
			jarList.addElement(new File(s).getName());
		}	
		list.setSelectedIndex(0);
		list.repaint();
	}
	
	/**
	 * Paths must be non-null. A path is skipped when its last File.separator component is already
	 * in jarList, so with lib/a.jar listed, ext/a.jar is not added. Unlike setClassPath, existing
	 * entries are kept and paths are not trimmed.
	 */
	public void addToList(String paths[]) {
		for(int i=0;i<paths.length;i++){
			String filepath=paths[i];
			String filename="";
			if(filepath.indexOf(File.separator)!=-1){
				filename=filepath.substring(filepath.lastIndexOf(File.separator)+1);
			}
			else{
				filename=filepath;
			}
			if(!jarList.contains(filename)) {
				values.addElement(filepath);
				jarList.addElement(filename);
			}
		}
		list.setSelectedIndex(0);
		list.repaint();
	}
	
	/**
	 * Every entry is preceded by the separator, so entries a.jar and b.jar with ':' give
	 * ":a.jar:b.jar", and an empty list gives the empty string.
	 */
	public String getClassPath() {
		String classpath = "";
		for(int i=0;i<values.size();i++) {
			classpath = classpath + ps +values.elementAt(i).toString();
		}
		return classpath;
	}
	/**
	 * Blank entries, such as the single-space placeholder left by Add, are dropped; other entries
	 * are returned untrimmed.
	 */
	public Vector getList() {
		Vector list = new Vector(1);
		for(int i=0;i<values.size();i++) {
			if(!(values.elementAt(i).toString().trim()).equals("")) {
				list.addElement(values.elementAt(i).toString());
			}
		}
		return list;
	}
	
	/**
	 * Removing components that are not currently children of the list has no effect, so this can
	 * be called before and after every action.
	 */
	private void cancelEdit() {
		editing = false;
		if(editCell != null) {
			list.remove(editCell);
			list.remove(dotButton);
		}
	}
	
	/**
	 * Through editFlag this also decides whether clicks can start editing.
	 */
	public void setEditable(boolean value) {
		editFlag = value;
		if(!value) {
			removeButtons();
		} else {
			addButtons();
		}
	}
	
	private void removeButtons() {
		remove(buttonPanel);
		setBorder(new EmptyBorder(0,0,0,0));
	}
	
	/**
	 * The panel is re-added only when it was removed, so repeated setEditable(true) calls do not
	 * add it twice.
	 */
	private void addButtons() {
		if(buttonPanel.getParent() == null) {
			add("South",buttonPanel);//NO I18N
			setBorder(new TitledBorder(""));
		}
	}
	
	/**
	 * Any selection change, including one made by this class, removes the overlay, so steps that
	 * select a row must do so before starting an edit.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		if(lse.getSource() instanceof JList) {
			cancelEdit();
			list.repaint();
		}
		
	}

	/**
	 * Decides from mouse clicks when in-place editing begins. Its constructor creates fresh edit
	 * components on the owning EditableList and connects them to that list's action listener.
	 */
	protected static class SingleClickListener extends MouseAdapter {
		private JList list;
		private int numberOfClasses;
		private final EditableList eList;

		public SingleClickListener ( EditableList eList1, JList list1,int n1) {
			eList = eList1;
			list = list1;
			numberOfClasses = n1;
			eList.editCell =new JTextField();
			eList.dotButton = new JButton("..."); //NO I18N
			eList.editCell.addActionListener(eList.editAction);
			eList.dotButton.addActionListener(eList.editAction); 
		}
		
		public void mouseClicked(MouseEvent event) {
			if(eList.editFlag){
				int clicks = event.getClickCount();
				//start editing only when an already selected element is single clicked again
				if (clicks == 1) {
					Point point = event.getPoint();
					int index = list.locationToIndex(point);
					// Example with numberOfClasses 2: clicks on rows 0 to 2 only record the row,
					// while two separate single clicks on row 3 open the editor.
					if(eList.lastIndex == index && !eList.editing && (index > numberOfClasses || eList.isDefaultClasspathEditable)) {
						FontMetrics fm = eList.getFontMetrics(list.getFont());
						int cHeight = fm.getHeight();
						int cWidth = fm.stringWidth("Test");
						eList.editing = true;
						Rectangle cellRect = list. getCellBounds(index,index);	
						// No bounds come back for a row past the end, so a cell one font height
						// tall and as wide as "Test" is placed below the last row instead.
						if(cellRect == null) {
							cellRect = new Rectangle(0,cHeight*eList.values.size(),cWidth,cHeight);
						}
						if (index == -1) { 
      						return; 
    					}
						// Done before the overlay is added, since a selection change cancels
						// editing.
						list.setSelectedIndex(index);
						eList.startEditingRect(cellRect);
					
					} else {
						eList.lastIndex = index;
						eList.cancelEdit();
					}
				} else {
					// Double clicks and beyond close any open editor without starting one.
					eList.cancelEdit();
				}
				list.repaint();
			}			
		}
	}


	/**
	 * Lays the text field and browse button over the given cell. Example: a cell at (0,32) that is
	 * 16 pixels high gives the field bounds (0,32,200,16) and the button bounds (200,32,40,16).
	 * With no selection the field starts as a single space.
	 */
	private void startEditingRect(Rectangle rect) {
		String selectedElement = (String)list.getSelectedValue();
		if(selectedElement == null) {
			selectedElement = " ";//NO I18N
		}
		editCell.setText(selectedElement);

		editCell.setBounds(rect.x,rect.y,editWidth,rect.height);
		dotButton.setBounds(editWidth+rect.x,rect.y,40,rect.height);
		list.add(editCell);
		list.add(dotButton);
		editCell.requestFocus();
		editCell.selectAll();
		editCell.setCaretPosition(selectedElement.length());
	}

	
	/**
	 * Handles every edit action: Enter in the text field, the browse button, and the Add, Delete,
	 * Up and Down buttons. These are told apart by source or by action command, a button's command
	 * being its label.
	 */
	class EditActionListener implements ActionListener{
		
		public EditActionListener() {
			dia = new JFileChooser(".");
			dia.setDialogTitle(resBundle.getString("Browse"));
			dia.setFileSelectionMode(dia.FILES_AND_DIRECTORIES);
		}
		public void actionPerformed(ActionEvent ae) {
			String cmd = ae.getActionCommand();
			//For jar files
			if(ae.getSource() instanceof JTextField) {
				JTextField src = (JTextField) ae.getSource();
				int index =  list.getSelectedIndex();
				String jarfile = src.getText().trim();
				File file = new File(jarfile);	
				// A missing file returns before cancelEdit, which leaves the field open for
				// correction.
				if(!file.isFile()){
					JOptionPane.showMessageDialog(null,resBundle.getString("File ")+
												   jarfile+resBundle.getString(" doesn't exist"),
												   resBundle.getString("Message"),
												   JOptionPane.INFORMATION_MESSAGE);		
					return;
				}
				String filename = file.getName();
				
				String oldName = new File(values.elementAt(index).toString()).getName();
				boolean hadOld = jarList.removeElement(oldName);
				// Example: with lib/a.jar and lib/b.jar listed, changing row 0 to x/b.jar finds
				// b.jar and is refused, and a.jar goes back into jarList; changing it to x/a.jar
				// is accepted.
				if(!jarList.contains(filename)) {
					DefaultListModel model = (DefaultListModel)list.getModel();
					model.setElementAt(jarfile,index);
					// The name of the replaced entry is removed from jarList before the check.
					jarList.addElement(filename);
				} else {
					if(hadOld) {
						jarList.addElement(oldName);
					}
					JOptionPane.showMessageDialog(null,
												  MessageFormat.format(resBundle.getString("File {0} already added"),
																	   new String[]{filename}),
												  resBundle.getString("Message"),JOptionPane.INFORMATION_MESSAGE);
				}
				
				cancelEdit();
				list.repaint();
			} else if(cmd.equals("...")) { //NO I18N
				dia.setSelectedFile(new File(editCell.getText().trim())); 
				int retval = dia.showOpenDialog(list); 
				if(retval == dia.APPROVE_OPTION && dia.getSelectedFile() != null) {
					String rootDir = System.getProperty("user.dir"); 
					File currentDir = dia.getSelectedFile();
					if(!currentDir.isFile()) {
						JOptionPane.showMessageDialog(null,resBundle.getString("Select a valid file"),
													  resBundle.getString("Message"),JOptionPane.INFORMATION_MESSAGE);	
						return;
					}
					editCell.setText(currentDir.getAbsolutePath());
					int index =  list.getSelectedIndex();
					String jarname = editCell.getText();
					String jarFile = "";
					if(jarname.indexOf(File.separator)!=-1){
						jarFile=jarname.substring(jarname.lastIndexOf(File.separator)+1);
					} else{
						jarFile=jarname;
					}
					
					String oldJar = new File(values.elementAt(index).toString()).getName();
					boolean hadOldJar = jarList.removeElement(oldJar);
				    if(!jarList.contains(jarFile)){
						values.setElementAt(jarname,index);
						jarList.addElement(jarFile);
					}
					else{
						if(hadOldJar) {
							jarList.addElement(oldJar);
						}
						JOptionPane.showMessageDialog(null,resBundle.getString("File ")+
													  jarFile+resBundle.getString(" already exists"),
													  resBundle.getString("Message"),JOptionPane.INFORMATION_MESSAGE);		
					}
				}
				// Runs whether or not the dialog was approved, so closing the dialog also ends the
				// edit.
				cancelEdit();
				list.repaint();
			} else if(cmd.equals(resBundle.getString("Add"))) {
				cancelEdit();
				list.repaint();
				// At most one blank placeholder exists, and a second Add reuses it. Example:
				// [a.jar] becomes [a.jar, " "] and row 1 is edited.
				if(!values.contains(" ")) { 
					values.addElement(" ");
				}
				int index = values.indexOf(" ");
				// The selection changes before startEditingRect because the resulting selection
				// event cancels editing.
				list.setSelectedIndex(index);
				Rectangle cellRect = list.getCellBounds(index,index);
				list.scrollRectToVisible(cellRect);
				startEditingRect(cellRect);
			} else if(cmd.equals(resBundle.getString("Delete"))) {
				cancelEdit();
				list.repaint();
				int index =  list.getSelectedIndex();
				if(index != -1){
					String str=list.getSelectedValue().toString();
					File f = new File(str);
					// Same protection as editing: with classesNumber 2, rows 0 to 2 stay. After
					// row 3 is removed, row 2 is selected; after row 0 is removed, the new row 0
					// is selected.
					if(index > classesNumber || isDefaultClasspathEditable) {
						values.removeElementAt(index);
						jarList.removeElement(f.getName());
						int selectInd = 0; 
						if(values.size() >0) {
							if(index == 0) {
								selectInd = 0;
							} else {
								selectInd = index-1;
							}
							list.setSelectedIndex(selectInd);
						}
					}
				}
				cancelEdit();
				list.repaint();
			} else if(cmd.equals(resBundle.getString("Up"))) {
				cancelEdit();
				list.repaint();
				int index =  list.getSelectedIndex();
				// Swaps the entry with its neighbour. jarList is left alone since the names do not
				// change, and the row limit is not checked here.
				if(index != -1 && index != 0) {
					Object curr = values.elementAt(index);
					Object last = values.elementAt(index-1);
					values.setElementAt(curr,index-1);
					values.setElementAt(last,index);
					list.setSelectedIndex(index-1);
				}
				cancelEdit();
				list.repaint();
			} else if (cmd.equals(resBundle.getString("Down")))   {
				cancelEdit();
				list.repaint();
				int index =  list.getSelectedIndex();
				// The last row cannot move down.
				if(index != -1 && index < values.size()-1) {
					Object curr = values.elementAt(index);
					Object next = values.elementAt(index+1);
					values.setElementAt(curr,index+1);
					values.setElementAt(next,index);
					list.setSelectedIndex(index+1);
				}
				cancelEdit();
				list.repaint();
			}
		}	
	}

	//Custom FileFilter
	static class ExtensionFileFilter extends FileFilter {
		/**
		 * Chooser filter that accepts directories, so the dialog can navigate, and files whose
		 * names end with any added extension. With no extensions it accepts all files.
		 */
		private final EditableList eList;
		private String description;
		private Vector extensions;		
		//Constructor
		public ExtensionFileFilter(EditableList eList1) {
			eList = eList1;
			description = null;
			extensions = null;
			extensions = new Vector(1);
		}

		public void addExtension(String extension) {
			// Duplicate extensions are ignored.
			if(!extensions.contains(extension)){
				extensions.addElement(extension);
			}

		}

		//This is java Swing Overrided Method		
		public boolean accept(File pathName) {
			
			if (pathName == null) {
				return false;
			}
			if (pathName.isDirectory()) {
				return true;
			}
			
			if(extensions == null) {
				return true;
			}
			
			if(extensions.size() == 0) {
				return true;
			}

			// Plain endsWith, so the match is case-sensitive: with ".jar" added, a.jar passes and
			// A.JAR does not.
			for(int indx=0; indx < extensions.size(); indx++) {
				if (pathName.getName().endsWith(extensions.elementAt(indx).toString())) {
					return true;
				}
			}
			return false;
		}

	
		//Mutator for description
     	public void setDescription(String aDescription)  {
        	description = aDescription;
    	}

		//Accessor for description
		public String getDescription() {
			return description;
		}
	}
 
  
	/**
	  *@ desc : Returns the number of ';' separated tokens in a string
	  *@ param: token 
	  *@ return The number of tokens in the string
	  */
	public int getCount(String token) {
		// Empty tokens are skipped, so "a;;b" gives 2 and "" gives 0. The delimiter is always ';',
		// not the platform separator.
		return new StringTokenizer(token, ";").countTokens(); //NO I18N
	}
	
	/**
	 * Removes each exact path from the entries and its last File.separator component from jarList;
	 * a null array does nothing. The first row is selected afterwards if any rows remain.
	 */
	public void removeListElements(String[] paths){
		if(paths != null) {
			String filename="", filepath="";
			for(int i=0;i<paths.length;i++) {
				filepath = paths[i];
				if(filepath.indexOf(File.separator)!=-1){
					filename=filepath.substring(filepath.lastIndexOf(File.separator)+1);
				} else{
					filename=filepath;
				}
				values.removeElement(filepath);
				jarList.removeElement(filename);
			}
			list.repaint();
			if(values.size() > 0) {
				list.setSelectedIndex(0);
			}
		}
	}
}

package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/**
 * <P>
 * The customizable extensible representation of a list model API to add,
 * delete, or edit the filepath in a list box. .
 * <P>
 * <BR>
 * 
 */
public class EditableList extends JPanel implements ListSelectionListener {

  // Widgets
  private JList list = null;

  private int lastIndex = -1;

  private boolean editing = false;            // Edit state
  private int editX = 20;                     // x loc. of left edit edge
  private int editWidth = 200;                // Width of edit area
  private DefaultListModel values = null;       // Data model
  private JLabel classpath = null;
  private JButton newButton = null;
  private JButton delButton = null;
  private JButton upButton = null;
  private JButton dnButton = null;
  private JFileChooser dia = null;
  private EditActionListener editAction = null;
  private JPanel buttonPanel = null;

  private String ps = System.getProperty ("path.separator");

  private boolean editFlag = true;
  private boolean selectDir = false;
  private JButton dotButton = null;
  /**
   *
   * Widget to capture edit cell input
   **/
  private JTextField editCell = null;
  private SingleClickListener singleMouseListener = null;
  private int classesNumber = 0;
  private boolean isDefaultClasspathEditable = false;
  private int fileSelectionMode = 2;

  private BuilderResourceBundle resBundle = null;

  /**
   *Constructor
   */
  public EditableList (String path) {
    resBundle = ToolsUtil.getBundle ();
    values = new DefaultListModel();
    classpath = new JLabel ();
    classpath.setText (path);
    editAction = new EditActionListener ();
    newButton = new JButton (ToolsUtil.getMenuName (resBundle.getString ("Add"), 'a'));
    delButton = new JButton (ToolsUtil.getMenuName (resBundle.getString ("Delete"), 'd'));

    newButton.addActionListener (editAction);
    newButton.setMnemonic ('a');
    newButton.setActionCommand ("Add");

    delButton.addActionListener (editAction);
    delButton.setMnemonic ('d');
    delButton.setActionCommand ("Delete");

    list = new JList (values);
    singleMouseListener = new SingleClickListener (this, list, 0);
    list.addMouseListener (singleMouseListener);
    list.addListSelectionListener (this);

    JScrollPane sp = new JScrollPane (list);

    buttonPanel = new JPanel ();
    buttonPanel.add (newButton);
    buttonPanel.add (delButton);

    GridBagLayout gb = new GridBagLayout ();
    GridBagConstraints gbc = new GridBagConstraints ();

    //Layout start
    setLayout (gb);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gb.setConstraints (classpath, gbc);
    add (classpath);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gb.setConstraints (sp, gbc);
    add (sp);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gb.setConstraints (buttonPanel, gbc);
    add (buttonPanel);

    setBorder (new TitledBorder (""));
    //Layout end
  }

  /**
   *Sets the file filter
   */
  public void setFileFilter (FileFilter ff) {
    // The chooser is normally created by EditActionListener, so this only matters if that has not
    // happened yet.
    if (dia == null) {
      dia = new JFileChooser ();
    }
    dia.setFileFilter (ff);
  }

  /**
   *Sets the file selction mode for file chooser
   *Default mode is Dir and Files
   */
  public void setFileSelectionMode (int val) {
    // The chooser is used directly here, so this relies on the constructor's EditActionListener
    // having created it.
    fileSelectionMode = val;
    dia.setFileSelectionMode (fileSelectionMode);
  }

  /**
   *Gets the file selection mode for file chooser
   *Default mode is Dir and Files
   */
  public int getFileSelectionMode () {
    return fileSelectionMode;
  }

  /**
   *Only directories can be selected
   */
  public void setSelectDir (boolean bool) {
    selectDir = bool;
  }

  /**
   *Get the selection mode
   */
  public boolean isSelectDir () {
    return selectDir;
  }

  /**
   *Sets the number of jnls NOT to be allowed to be edited via mouse clicks
   */
  public void setListMouseListenerLimit (int number) {
    // The edit cell is removed before the listener is rebuilt, because the new listener creates a
    // fresh edit cell and the old one could not be removed afterwards.
    cancelEdit ();
    classesNumber = number;
    list.removeMouseListener (singleMouseListener);
    singleMouseListener = new SingleClickListener (this, list, number);
    list.addMouseListener (singleMouseListener);
  }

  /**
   *Sets the background color of the JList.
   */
  public void setBackgroundColor (Color color) {
    super.setBackground (color);
    list.setBackground (color);
  }

  /**
   *Sets the option to edit Default Classpath in JList
   */
  public void setClasspathEditable () {
    upButton = new JButton (ToolsUtil.getMenuName (resBundle.getString ("Up"), 'u'));
    dnButton = new JButton (ToolsUtil.getMenuName (resBundle.getString ("Down"), 'o'));
    buttonPanel.add (upButton);
    buttonPanel.add (dnButton);

    upButton.addActionListener (editAction);
    upButton.setMnemonic ('u');
    upButton.setActionCommand ("Up");

    dnButton.addActionListener (editAction);
    dnButton.setMnemonic ('o');
    dnButton.setActionCommand ("Down");
    isDefaultClasspathEditable = true;
  }

  /**
   *Set the classpath to be displayed in the list
   */
  public void setClassPath (String str) {
    if (str == null) {
      return;
    }
    values.removeAllElements ();
    // Entries are split on the platform path separator, not on semicolons, and each is trimmed;
    // the first entry is selected afterwards.
    StringTokenizer st = new StringTokenizer (str, ps);
    String s = null;
    while (st.hasMoreTokens ()) {
      s = st.nextToken ().trim ();
      values.addElement (s);
    }
    list.setSelectedIndex (0);
    list.repaint ();
  }

  /**
   * Adds contents of the array passed to the List
   * avoiding duplicates
   **/
  public void addToList (String names[]) {
    // Entries already in the list are skipped, so adding the same names twice leaves one copy of
    // each.
    for (int i = 0; i < names.length; i++) {
      if (!values.contains (names[i])) {
        values.addElement (names[i]);
      }
    }
    list.setSelectedIndex (0);
    list.repaint ();
  }

  /**
   * Returns the concatenated content of the JList as a String. Elements
   * are separated by pathSeparator as a delimiter
   */
  public String getClassPath () {
    Object obj = null;
    String str = "";
    // Every element is prefixed with the separator, so the result starts with one, e.g. ":a:b" for
    // entries a and b; an empty list gives "".
    for (int i = 0; i < values.size (); i++) {
      obj = values.elementAt (i);
      str = str + ps + obj.toString ();
    }
    return str;
  }

  /**
   * Returns the contents of the JList as a Vector
   */
  public Vector getList () {
    Vector vals = new Vector (1);
    Object obj = null;
    for (int i = 0; i < values.size (); i++) {
      obj = values.elementAt (i);
      vals.addElement (obj.toString ());
    }
    return vals;
  }

  /**
   * Aborts the Edit operation if currently in progress. Removes
   * The editCell and the dotButton from the JList.
   */
  private void cancelEdit () {
    editing = false;
    // Both widgets are created together by SingleClickListener, so a non-null edit cell implies
    // the button exists too.
    if (editCell != null) {
      list.remove (editCell);
      list.remove (dotButton);
    }
  }

  /**
   *EditableList is in non-editable mode if <b>b</b> is false.
   */
  public void setEditable (boolean b) {
    editFlag = b;
    if (!editFlag) {
      removeButtons ();
    }
    else {
      addButtons ();
    }
  }

  private void removeButtons () {
    remove (buttonPanel);
    setBorder (new EmptyBorder (0, 0, 0, 0));
  }

  private void addButtons () {
    if (buttonPanel.getParent () == null) {
      // Re-adding is skipped when the panel is still attached, which keeps it from being added
      // twice.
      GridBagConstraints gbc = new GridBagConstraints ();
      gbc.gridx = 0;
      gbc.gridy = 2;
      add (buttonPanel, gbc);
      setBorder (new TitledBorder (""));
    }
  }

  /**
   * Will cancel pending edit operation if an
   * item is selected from the JList.
   */
  public void valueChanged (ListSelectionEvent e) {
    if (e.getSource () instanceof JList) {
      cancelEdit ();
      list.repaint ();
    }
  }

  /**
   * The class which holds listener for Editable list and listens to
   * a single click on the JList.
   */
  protected static class SingleClickListener extends MouseAdapter {
    private JList list;
    private int numberOfClasses;
    private final EditableList owner;

    /**
     *Constructor
     */
    public SingleClickListener (EditableList owner, JList list, int cNo) {
      this.owner = owner;
      this.list = list;
      this.numberOfClasses = cNo;
      // Each new listener replaces the owner's edit cell and "..." button, so one built later
      // discards the widgets of the one before.
      owner.editCell = new JTextField ();
      owner.dotButton = new JButton ("...");
      owner.editCell.addActionListener (owner.editAction);
      owner.dotButton.addActionListener (owner.editAction);

    }

    /**
     * Starts editing the clicked item when it is clicked again while
     * selected, unless it is one of the entries not to be edited.
     */
    public void mouseClicked (MouseEvent event) {
      if (!owner.editFlag) {
        return;
      }

      if (event.getClickCount () == 1) {
        int loc = list.locationToIndex (event.getPoint ());
        // A click edits only when it lands on the row that was already selected by the previous
        // single click and no edit is open; the first numberOfClasses rows stay read-only unless
        // the default classpath was made editable.
        if ((owner.lastIndex == loc) && !owner.editing && ((loc >= numberOfClasses) || owner.isDefaultClasspathEditable)) {
          FontMetrics fm = owner.getFontMetrics (list.getFont ());
          int n = fm.getHeight ();
          int fontWidth = fm.stringWidth ("Test");
          owner.editing = true;
          Rectangle rect = list.getCellBounds (loc, loc);
          // getCellBounds returns null for an index outside the list, so a rectangle one row below
          // the last entry is built from the font height; for 3 entries of height 16 it starts at
          // y=48.
          if (rect == null) {
            rect = new Rectangle (0, n * owner.values.size (), fontWidth, n);
          }
          // The edit state is set before this check, so a click off any row leaves editing true
          // until the next cancelEdit.
          if (loc == -1) {
            return;
          }
          list.setSelectedIndex (loc);
          owner.startEditingRect (rect);
        }
        else {
          // Remembers the clicked row so that a second single click on it starts editing.
          owner.lastIndex = loc;
          owner.cancelEdit ();
        }
      }
      else {
        owner.cancelEdit ();
      }
      list.repaint ();
    }
  }

  /**
   *Edits the jnl in the EditableList
   */
  private void startEditingRect (Rectangle rect) {
    String cellValue = (String) list.getSelectedValue ();
    if (cellValue == null) {
      cellValue = " ";
    }
    editCell.setText (cellValue);
    editCell.setBounds (rect.x, rect.y, editWidth, rect.height);
    // The "..." button sits directly right of the fixed-width edit field and is 40 pixels wide.
    dotButton.setBounds (editWidth + rect.x, rect.y, 40, rect.height);
    list.add (editCell);
    list.add (dotButton);
    editCell.requestFocus ();
    editCell.selectAll ();
    // Selecting the text and then moving the caret to the end leaves nothing selected.
    editCell.setCaretPosition (cellValue.length ());
  }

  /**
   * Handles the button and edit cell events in the EditableList
   */
  class EditActionListener implements ActionListener {
    public EditActionListener () {
      dia = new JFileChooser (".");
      dia.setDialogTitle (resBundle.getString ("Browse"));
      dia.setFileSelectionMode (JFileChooser.FILES_AND_DIRECTORIES);
    }

    /**
     * Listens to events from the EditableList.
     */
    public void actionPerformed (ActionEvent event) {
      String command = event.getActionCommand ();

      if (event.getSource () instanceof JTextField) {
        JTextComponent textField = (JTextField) event.getSource ();
        int index = list.getSelectedIndex ();
        DefaultListModel m = (DefaultListModel) list.getModel ();
        // Pressing Enter in the edit cell writes its text into the selected row.
        m.setElementAt (textField.getText (), index);
        cancelEdit ();
        list.repaint ();
      }
      else if (command.equals ("...")) {
        dia.setSelectedFile (new File (editCell.getText ().trim ()));
        int val = dia.showOpenDialog (list);
        if ((val == JFileChooser.APPROVE_OPTION) && (dia.getSelectedFile () != null)) {
          String userdir = System.getProperty ("user.dir");
          editCell.setText (dia.getSelectedFile ().getAbsolutePath ());
          int index = list.getSelectedIndex ();
          //Make the path relative to the user directory
          String path = editCell.getText ();
          // A chosen path inside the working directory has that many leading characters
          // swapped for ".", e.g. "/home/x/lib" with user.dir "/home/x" becomes "./lib".
          if (path.equals (userdir) || path.startsWith (userdir + File.separator)) {
            String tempPath = path.substring (userdir.length ());
            path = "." + tempPath;
          }
          values.setElementAt (path, index);

        }
        cancelEdit ();
        list.repaint ();
      }

      else if (command.equals ("Add")) {
        cancelEdit ();
        list.repaint ();
        // A single-space entry marks the row being added; at most one such placeholder exists, and
        // Add reuses it.
        if (!values.contains (" ")) {
          values.addElement (" ");
        }
        int index = values.indexOf (" ");
        list.setSelectedIndex (index);
        Rectangle rect = list.getCellBounds (index, index);
        list.scrollRectToVisible (rect);

        startEditingRect (rect);
      }

      else if (command.equals ("Delete")) {
        cancelEdit ();
        list.repaint ();
        int index = list.getSelectedIndex ();
        // The first classesNumber rows cannot be deleted unless the default classpath is
        // editable; afterwards the row above, or the first row, is selected.
        if ((index != -1) && ((index >= classesNumber) || (isDefaultClasspathEditable))) {
          values.removeElementAt (index);
          if (values.size () > 0) {
            int selindex = (index == 0) ? 0 : index - 1;
            list.setSelectedIndex (selindex);
          }
        }
        cancelEdit ();
        list.repaint ();
      }
      else if (command.equals ("Up")) {
        cancelEdit ();
        list.repaint ();
        int selectedItem;
        int selectedIndex = list.getSelectedIndex ();
        // The top row cannot move up, and nothing happens when no row is selected.
        if ((selectedIndex == -1) || (selectedIndex == 0)) {
          cancelEdit ();
          list.repaint ();
          return;
        }
        selectedItem = selectedIndex;
        Object selObject = values.elementAt (selectedItem);
        Object objectAbove = values.elementAt (selectedItem - 1);

        values.setElementAt (selObject, selectedItem - 1);
        values.setElementAt (objectAbove, selectedItem);
        list.setSelectedIndex (selectedItem - 1);

        cancelEdit ();
        list.repaint ();
      }
      else if (command.equals ("Down")) {
        cancelEdit ();
        list.repaint ();
        int selectedItem;
        int selectedIndex = list.getSelectedIndex ();
        // The last row cannot move down.
        if ((selectedIndex == -1) || (selectedIndex >= values.size () - 1)) {
          cancelEdit ();
          list.repaint ();
          return;
        }
        selectedItem = selectedIndex;
        Object selObject = values.elementAt (selectedItem);
        Object objectBelow = values.elementAt (selectedItem + 1);

        values.setElementAt (selObject, selectedItem + 1);
        values.setElementAt (objectBelow, selectedItem);
        list.setSelectedIndex (selectedItem + 1);

        cancelEdit ();
        list.repaint ();
      }
    }
  }

  /**
   *To filter files/directories with specified filter
   */
  static class ExtensionFileFilter extends FileFilter {
    private String description;
    private Vector extensions;
    private final EditableList owner;

    public ExtensionFileFilter (EditableList owner) {
      this.owner = owner;
      this.description = null;
      this.extensions = null;
      this.extensions = new Vector (1);
    }

    /**
     *Adds a file extension to filter on
     */
    public void addExtension (String extension) {
      if (!extensions.contains (extension)) {
        extensions.addElement (extension);
      }
    }

    /**
     *Accepts files that match filter
     */
    public boolean accept (File f) {
      if (f == null) {
        return false;
      }
      if (f.isDirectory ()) {
        return true;
      }

      // With no extensions set, every file is accepted; matching is a plain name suffix, so "jar"
      // also matches "xjar".
      if (extensions == null) {
        return true;
      }
      if (extensions.size () == 0) {
        return true;
      }

      for (int i = 0; i < extensions.size (); i++) {
        if (f.getName ().endsWith (extensions.elementAt (i).toString ())) {
          return true;
        }
      }
      return false;
    }

    /**
     *Sets the description for the filter
     */
    public void setDescription (String description) {
      this.description = description;
    }

    /**
     *Returns the description for the filter
     */
    public String getDescription () {
      return this.description;
    }
  }

  /**
   * Returns the number of semicolon-separated tokens in the string passed to it.
   **/
  public int getCount (String str) {
    // Only semicolons split here, unlike the path separator used by setClassPath.
    StringTokenizer st = new StringTokenizer (str, ";");
    return st.countTokens ();

  }


  /**
   * Removes the given entries from the JList
   **/
  public void removeListElements (String names[]) {
    if (names == null) {
      return;
    }
    for (int i = 0; i < names.length; i++) {
      if (values.contains (names[i])) {
        values.removeElement (names[i]);
      }
    }
    list.repaint ();
    if (values.size () > 0) {
      list.setSelectedIndex (0);
    }
  }
}
// EOF EditableList

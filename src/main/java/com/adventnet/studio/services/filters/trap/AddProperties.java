/*
 * A modal Swing dialog for editing a list of user-defined name/value properties. The list is shown
 * in a two-column table whose model reads the dialog's own vector. Add, Modify and Delete validate
 * the name and value text fields and then change that vector. Selecting a row copies it back into
 * the fields. The value field can only be filled by the Select editor or by row selection, because
 * it is read-only. Callers load rows with setAddedProperties, show the dialog, then read
 * isCanceled and getAddedProperties once the modal call returns.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.apiutils.WindowUtil;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.nms.tools.utils.StudioUtility;
import com.adventnet.studio.components.TitleSeparator;
import com.adventnet.studio.filters.FilterFrame;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class AddProperties extends JDialog implements ActionListener,ListSelectionListener
{
    /**
     * Guards init so that the first call builds the GUI and any later call from setVisible does
     * nothing.
     */
    private boolean initialized = false;
    private Applet applet = null;
    /**
     * Toggled only by start and stop; none of the shown code reads it otherwise.
     */
    private boolean running = false;

    JPanel Top = null;
    JPanel mainPanel = null;
    JScrollPane addPropertiesScrollPane = null;
    JTable addPropertiesTable = null;
    TitleSeparator TitleSeparator1 = null;
    JPanel JPanel1 = null;
    JLabel propertyNameLabel = null;
    JTextField propertyNameField = null;
    JLabel propertyValueLabel = null;
    JTextField propertyValueField = null;
    JButton selectButton = null;
    JButton addButton = null;
    JButton modifyButton = null;
    JButton deleteButton = null;
    JPanel buttonPanel = null;
    JButton okButton = null;
    JButton cancelButton = null;
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;
    /**
     * Each element is an Object[2] holding the name and then the value. It stays null until a row
     * is added or setAddedProperties is called, and every reader in this class handles that null.
     */
    private Vector additionalProperties = null;
    /**
     * Built during field initialization, so its header strings are looked up when the dialog is
     * constructed, before init runs.
     */
    private AddPropertiesTableModel additionalPropertiesTM = new AddPropertiesTableModel(this);
    private AddPropertiesEditor addPropertiesEditor = null;
    /**
     * Set only by cancel and never reset, so once the dialog is dismissed through Cancel it
     * reports canceled for the rest of its life.
     */
    private boolean isCanceled=false;



    /**
     * Runs the build steps in a fixed order: components are created, placed, configured, then
     * wired. setUpProperties relies on the buttons already sitting in the content pane, for
     * example to find the root pane for the default button.
     */
    public void init() {
		if (initialized) return;
        setSize(getPreferredSize().width+513, getPreferredSize().height+399);
        setTitle("AddProperties");
        Container container = getContentPane();
       	container.setLayout(new BorderLayout());
        // One try block covers all four steps, so a failure in an early step skips the later ones
        // and is only logged.
        try {
			initVariables();
            setUpGUI(container);
			setUpProperties();
			setUpConnections();
        } catch (Exception ex) 	{
			showStatus("Error in init method",ex);
		}
		// Set even when building failed, so a failed init is not retried on the next
		// setVisible(true).
		initialized = true;
                setTitle(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.title"));
                // The model is attached after the GUI exists. updateButtonStatus then disables
                // Modify and Delete when there are no rows yet.
                setTableModel();
                updateButtonStatus();
		}

	/**
	 * Reads from the applet when one was passed to the constructor; otherwise it falls back to
	 * Utility.getParameter.
	 */
	public  String getParameter(String input) {
        String value = null;
        if (applet != null)
           value = applet.getParameter(input);
        else
           value = (String)Utility.getParameter(input);
           return value;
		}

	public void stop() {
		if (!running) return;
        running = false;
		}

	public void start() {
		if (running) return;
        running = true;
		}

   	public void setProperties(Properties props) {
			}


	/**
	 * Each component first gets a fixed English text inside its own try block and is then given
	 * the text from BuilderUtils. The localized text is what is finally shown.
	 */
	public void setUpProperties() {
        try {
				mainPanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        		} catch(Exception ex) {
					showStatus("Exception while setting properties for bean "+mainPanel,ex);
					}

        try {
				TitleSeparator1.setFont(new Font("sansserif",Font.BOLD,12));
              TitleSeparator1.setText("Add User Properties");
        		} catch(Exception ex) {
					showStatus("Exception while setting properties for bean "+TitleSeparator1,ex);
					}

                        TitleSeparator1.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.separatortitle"));

        try {
              propertyNameLabel.setText("Property Name");
        		} catch(Exception ex) {
      showStatus("Exception while setting properties for bean "+propertyNameLabel,ex);
					}
        // The N mnemonic on the label moves focus to the name field through setLabelFor.
        propertyNameLabel.setDisplayedMnemonic('N');
        propertyNameLabel.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.PropNameLabel.text"));
        propertyNameLabel.setLabelFor(propertyNameField);

        try {
            	propertyValueLabel.setText("Property Value");
        		} catch(Exception ex) {
  				showStatus("Exception while setting properties for bean "+propertyValueLabel,ex);
					}

                        propertyValueLabel.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.PropValueLabel.text"));
        try {
              selectButton.setText("Select");
        		} catch(Exception ex) {
   				showStatus("Exception while setting properties for bean "+selectButton,ex);
					}
       selectButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.SelectBtn.text"));
       selectButton.setMnemonic('s');
        selectButton.addActionListener(this);

        try {
            	addButton.setText("Add");
        		} catch(Exception ex) {
   				showStatus("Exception while setting properties for bean "+addButton,ex);
					}

        addButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.AddBtn.text"));
        addButton.setMnemonic('A');
        addButton.addActionListener(this);

        try {
            	modifyButton.setText("Modify");
        		} catch(Exception ex) {
 				showStatus("Exception while setting properties for bean "+modifyButton,ex);
					}

        modifyButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.ModifyBtn.text"));
        modifyButton.setMnemonic('M');
        modifyButton.addActionListener(this);

        try {
            	deleteButton.setText("Delete");
        		} catch(Exception ex) {
 				showStatus("Exception while setting properties for bean "+deleteButton,ex);
					}

        deleteButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.DeleteBtn.text"));
        deleteButton.setMnemonic('D');
        deleteButton.addActionListener(this);

        try {
            	okButton.setText("OK");
				okButton.setPreferredSize(new Dimension(73, 27));
				okButton.setMaximumSize(new Dimension(73, 27));
				okButton.setMinimumSize(new Dimension(73, 27));
        		} catch(Exception ex) {
	  			showStatus("Exception while setting properties for bean "+okButton,ex);
					}

         okButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.OkBtn.text"));
         okButton.addActionListener(this);
         // This works only because setUpGUI has already placed okButton in this dialog's content
         // pane; otherwise getRootPane would return null. Enter then triggers OK.
         JRootPane rp = okButton.getRootPane();
         rp.setDefaultButton(okButton);


        try {
            	cancelButton.setText("Cancel");
        		} catch(Exception ex) {
	  			showStatus("Exception while setting properties for bean "+cancelButton,ex);
					}

       cancelButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.CancelBtn.text"));

        cancelButton.addActionListener(this);

        // The panels are padded by 25/10 and 6/55 pixels over their computed preferred sizes,
        // which gives the later pack() calls room around the buttons and the table.
        buttonPanel.setPreferredSize(new Dimension(buttonPanel.getPreferredSize().width+25, buttonPanel.getPreferredSize().height+10));

		mainPanel.setPreferredSize(new Dimension(mainPanel.getPreferredSize().width+6, mainPanel.getPreferredSize().height+55));

                //To disable the Property value field. Such that the user will not be able to edit propertyvalue fields
                propertyValueField.setEditable(false);
        // Being modal, setVisible(true) blocks the caller until OK or Cancel hides the dialog,
        // which is what lets callers read results right afterwards.
        this.setModal(true);

       //This is to avoid the selection of multiple rows in the Table

        addPropertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Row clicks reach valueChanged, which copies the selected row into the text fields.
        ListSelectionModel rowSelectionModel = addPropertiesTable.getSelectionModel();
        rowSelectionModel.addListSelectionListener(this);


}

	/**
	 * TitleSeparator receives the applet field, which is null unless the Applet constructor was
	 * used.
	 */
	public void initVariables()
	{
      Top = new JPanel();
      mainPanel = new JPanel();
      addPropertiesScrollPane = new JScrollPane();
      addPropertiesTable = new JTable();
      TitleSeparator1 = new TitleSeparator(applet);
      JPanel1 = new JPanel();
      propertyNameLabel = new JLabel();
      propertyNameField = new JTextField();
      propertyValueLabel = new JLabel();
      propertyValueField = new JTextField();
      selectButton = new JButton();
      addButton = new JButton();
      modifyButton = new JButton();
      deleteButton = new JButton();
      buttonPanel = new JPanel();
      okButton = new JButton();
      cancelButton = new JButton();
  }

	/**
	 * The main panel is a three-row grid: the title separator in row 0, the table in row 1 and the
	 * edit panel in row 2. The OK and Cancel buttons sit in a flow panel to the south.
	 */
	public void setUpGUI(Container container) {
    	container.add(Top, BorderLayout.CENTER);
        Top.setLayout(new BorderLayout(5, 5));
        Top.add(mainPanel, BorderLayout.CENTER);
        mainPanel.setLayout(new GridBagLayout());
        inset = new Insets(5,5,5,5);
        // The scroll pane is the only cell with a nonzero weighty, so it takes all extra height
        // when the dialog grows.
        setConstraints(0, 1, 1, 1, 0.1, 0.2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        mainPanel.add(addPropertiesScrollPane, cons);
        addPropertiesScrollPane.getViewport().add(addPropertiesTable);
        inset=new Insets(0,0,0,0);
        setConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        mainPanel.add(TitleSeparator1, cons);
        inset=new Insets(5,5,0,5);
        setConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        mainPanel.add(JPanel1, cons);
        JPanel1.setLayout(new GridBagLayout());
        inset = new Insets(5,5,5,5);
        setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        JPanel1.add(propertyNameLabel, cons);
        inset = new Insets(5,0,5,5);
        // The name and value fields span grid columns 1–2. That leaves column 3 for Select, and
        // the Add, Modify and Delete buttons line up under columns 1 to 3.
        setConstraints(1, 0, 2, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel1.add(propertyNameField, cons);
        inset = new Insets(5,5,5,5);
        setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        JPanel1.add(propertyValueLabel, cons);
        inset= new Insets(5,0,5,5);
        setConstraints(1, 1, 2, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel1.add(propertyValueField, cons);
        inset=new Insets(5,0,5,5);
        setConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);
        JPanel1.add(selectButton, cons);
        inset=new Insets(5,5,5,5);
        // Add gets the only horizontal weight in its row and is anchored EAST, which pushes the
        // three action buttons toward the right edge.
        setConstraints(1, 2, 1, 1, 0.1, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel1.add(addButton, cons);
        inset=new Insets(5,0,5,5);
        setConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel1.add(modifyButton, cons);
        inset=new Insets(5,0,5,5);
        setConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel1.add(deleteButton, cons);
        Top.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
			}

	/**
	 * Hands StudioUtility a listener that routes its cancel action to cancel(), so that path also
	 * marks the dialog as canceled.
	 */
	public void setUpConnections() {
        	StudioUtility.setCancelAction(this,new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    cancel();
                }
            });
			}

	public  void showStatus(String message)
	{
		System.out.println("Internal Error :"+message);
	}

	/**
	 * Errors are only printed to standard output along with the stack trace; callers carry on
	 * after logging.
	 */
	public  void showStatus(String message,Exception ex)
	{
		System.out.println("Internal Error :"+message);
		ex.printStackTrace();
	}

	/**
	 * This constructor builds the GUI right away and then packs. pack() resizes the window to its
	 * layout's preferred size, replacing the size set in init.
	 */
	public  AddProperties(JFrame parent)
	{
		super(parent);
		init();
                pack();

	}
	 /**
	  * Does not call init. The components are built on the first setVisible(true).
	  */
	 public AddProperties()
         {
                 pack();
         }

	/**
	 * The applet is stored before any component is built, so TitleSeparator and getParameter can
	 * use it. Closing the window disposes the dialog.
	 */
	public  AddProperties(Applet applet) {
    	this.applet=applet;
                 pack();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}

    /**
     * Overwrites every field of the shared cons object. Each add must directly follow its
     * setConstraints call, and GridBagLayout copies the constraints at add time, so reusing the
     * object does not change earlier components.
     */
    public void setConstraints(int x, int y, int width, int height,
        	double wtX, double wtY, int anchor, int fill, Insets inset,
			int padX, int padY) {
                cons.gridx = x;
                cons.gridy = y;
                cons.gridwidth = width;
                cons.gridheight = height;
                cons.weightx = wtX;
                cons.weighty = wtY;
                cons.anchor = anchor;
                cons.fill = fill;
                cons.insets = inset;
                cons.ipadx = padX;
                cons.ipady = padY;
				}

	/**
	 * init runs before super.setVisible so the components exist before the dialog is shown.
	 * Because the dialog is modal, super.setVisible(true) returns only after the dialog is hidden.
	 */
	public void setVisible(boolean visible) {
                if (visible) {
						init();
						start();
						}
                else
						stop();
                super.setVisible(visible);
				}

           /**
            * A value that is empty or only whitespace is rejected with an error dialog.
            */
           private boolean checkForPropertyValueValidity()
           {
              String propertyValue = propertyValueField.getText();
              if((propertyValue == null) || propertyValue.trim().equals(""))
              {
                 JOptionPane.showMessageDialog(this,BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.NoPropValueErrorDlg.text") ,
                                               BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.NoPropValueErrorDlg.title"),
                                               JOptionPane.ERROR_MESSAGE);
                return false;
              }
              return true;
              }

           /**
            * selectedRow is -1 when adding and the edited row's index when modifying, so the
            * duplicate check can exclude the row being edited.
            */
           private boolean checkForPropertyNameValidity(int selectedRow)
           {
             String propertyName = propertyNameField.getText();
             if((propertyName == null) || propertyName.trim().equals(""))
             {
                JOptionPane.showMessageDialog(this,BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.NoPropNameErrorDlg.text") ,
                                              BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.NoPropNameErrorDlg.title"),
                                              JOptionPane.ERROR_MESSAGE);
                   return false;
             }
             // The duplicate check runs only after the name passes the emptiness test, so at most
             // one error dialog appears.
             return checkForDuplication(selectedRow,propertyName);
             }


          /**
           * Name matching ignores case. Only a row whose stored name exactly equals the selected
           * row's name is exempt from the check.
           */
          private boolean checkForDuplication(int selectedRow,String propertyName)
          {
            String selectedPropertyName = "";
            if(selectedRow>-1)
            {
              Object[] valueArray = (Object[])additionalProperties.elementAt(selectedRow);
              selectedPropertyName = (String)valueArray[0];
              }
              Enumeration enumeration = additionalProperties.elements();
              String tempPropertyName;
               while(enumeration.hasMoreElements())
               {
                 Object[] value = (Object[])enumeration.nextElement();
                 tempPropertyName = (String)value[0];
                 // Example: rows "Host" and "port" with row 0 selected. Typing "host" is allowed,
                 // because the only match is "Host", which equals the selected name. Typing "PORT"
                 // matches "port" and is rejected. When adding, the exempt name is "", so any
                 // case-insensitive match is rejected.
                 if(tempPropertyName.equalsIgnoreCase(propertyName) && (!tempPropertyName.equals(selectedPropertyName)))
                 {
                   JOptionPane.showMessageDialog(this,MessageFormat.format(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.DuplicatePropNameErrorDlg.text"),new String[]{propertyName}),
                                                 BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.DuplicatePropNameErrorDlg.title"),
                                                 JOptionPane.ERROR_MESSAGE);
                   return false;
                   }
                 }
                 return true;
                 }

              /**
               * The name is checked before the value; if the name fails, the value is never
               * checked.
               */
              private boolean canAddRow()
              {
                if(checkForPropertyNameValidity(-1))
                   return checkForPropertyValueValidity();
                return false;
                }

              private boolean canModifyRow(int selectedRow)
              {
                if(checkForPropertyNameValidity(selectedRow))
                    return checkForPropertyValueValidity();
                return false;
                }

              private void addRow()
              {
                // The vector is created before validation because checkForDuplication enumerates
                // it and would fail on null.
                if(additionalProperties == null)
                   additionalProperties = new Vector(3);
                if(canAddRow())
                {
                  Object[] value = new Object[2];
                  value[0] = propertyNameField.getText();
                  value[1] = propertyValueField.getText();
                  additionalProperties.addElement(value);
                  // Selecting the new last row fires valueChanged, which reloads that row into the
                  // fields. updateUI then refreshes the table from the model.
                  int rowToBeSelected = additionalProperties.size()-1;
                  addPropertiesTable.setRowSelectionInterval(rowToBeSelected,rowToBeSelected);
                  addPropertiesTable.updateUI();
                  }
                updateButtonStatus();
                }

             private void modifyRow()
             {
                // Nothing happens when no row is selected, and the button state is left as it was.
                int selectedRow = addPropertiesTable.getSelectedRow();
                if (selectedRow>-1)
                {
                  if(canModifyRow(selectedRow))
                  {
                    Object[] value = new Object[2];
                    value[0] = propertyNameField.getText();
                    value[1] = propertyValueField.getText();
                    additionalProperties.setElementAt(value,selectedRow);
                    addPropertiesTable.updateUI();
                    }
                  updateButtonStatus();
                  }
                }

             private void deleteRow()
             {
               int selectedRow = addPropertiesTable.getSelectedRow();
               if(selectedRow > -1)
               {
                 additionalProperties.removeElementAt(selectedRow);
                 int size = additionalProperties.size();
                 // After a delete, the last remaining row is selected, which loads it into the
                 // fields. When the list becomes empty, no row is selected and updateButtonStatus
                 // disables Modify and Delete.
                 if(size!=0)
                 {
                   addPropertiesTable.setRowSelectionInterval(size-1,size-1);
                   }
                 addPropertiesTable.updateUI();
                 updateButtonStatus();
                 }
               }

             /**
              * Modify and Delete are enabled whenever at least one row exists, whether or not a
              * row is selected; modifyRow and deleteRow themselves ignore the click when nothing
              * is selected.
              */
             private void updateButtonStatus()
             {
                if((additionalProperties == null) || (additionalProperties.size() == 0))
                {
                  modifyButton.setEnabled(false);
                  deleteButton.setEnabled(false);
                  return;
                  }
                       // This is to enable the modify/delete button in the property sheet.
                       modifyButton.setEnabled(true);
                       deleteButton.setEnabled(true);
                       }

	public void actionPerformed(ActionEvent ae)    {
        Object source = ae.getSource();
        if(source.equals(addButton))
        {
          addRow();
          }
        else if(source.equals(modifyButton))
        {
          modifyRow();
          }
        else if(source.equals(deleteButton))
        {
          deleteRow();
          }
        else if(source.equals(okButton))
        {
          setVisible(false);
          }
        else if(source.equals(cancelButton))
        {
          cancel();
        }
        else if(source.equals(selectButton))
        {
          // The editor is created on first use and reused afterwards, each time resized to 450x350
          // and repositioned.
          if(addPropertiesEditor == null)
            addPropertiesEditor=new AddPropertiesEditor(FilterFrame.parentFrame);
          addPropertiesEditor.setSize(450,350);
          WindowUtil.positionWindow(addPropertiesEditor,4);
          // The trimmed current value is passed in as the starting value. The result read back
          // through getValues becomes the new content of the read-only value field.
          addPropertiesEditor.setValues(propertyValueField.getText().trim());
          addPropertiesEditor.setVisible(true);
          String[] value = addPropertiesEditor.getValues();
          if(value[1] != "LITERAL_STRING")
            value[0] = value[0] + "$VARIABLE";
          propertyValueField.setText(value[0]);
          }
          }
     /**
      * Sets the flag before hiding, so a caller blocked in the modal setVisible(true) already sees
      * isCanceled() return true when the call returns. OK only hides the dialog.
      */
     void cancel()
     {
    this.isCanceled=true;
     setVisible(false);
     }

   /**
    * A static nested model that holds an explicit reference to its dialog and reads that dialog's
    * additionalProperties on every call, so replacing the vector needs no new model.
    */
   static class AddPropertiesTableModel extends AbstractTableModel
   {
     String[] columnHeaders;
     private final AddProperties addProperties;

     AddPropertiesTableModel(AddProperties addProperties)
     {
       this.addProperties = addProperties;
       columnHeaders = new String[]{BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.PropNameColumnHeader"),
                                    BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.PropValueColumnHeader") };
       }

       public int getRowCount()
       {
         // An absent list is shown as an empty table instead of failing.
         if(addProperties.additionalProperties != null)
           return addProperties.additionalProperties.size();
         return 0;
         }

         public String getColumnName(int columnIndex)
         {
            return columnHeaders[columnIndex];
            }

         public int getColumnCount()
         {
           return columnHeaders.length;
           }

        /**
         * Column 0 is the name and column 1 the value; any other column yields null.
         */
        public Object getValueAt(int row,int column)
         {
           Object[] valueArray = (Object[])addProperties.additionalProperties.elementAt(row);
           if(column==0)
             return valueArray[0];
           else if(column==1)
             return valueArray[1];
             return null;
             }

          }

          private void setTableModel()
          {
             addPropertiesTable.setModel(additionalPropertiesTM);
             addPropertiesTable.updateUI();
             }
          /**
           * Returns new three-element arrays of name, value and row index as a string, or null if
           * no list was ever set. For example, rows ("a","1") and ("b","2") give {"a","1","0"} and
           * {"b","2","1"}.
           */
          public Vector getAddedProperties()
          {
    if(additionalProperties != null)
    {
       int size = additionalProperties.size();
       Vector addedProperties = new Vector(size);
       for(int i=0; i<size ; i++)
       {
        Object[] finalArray = new Object[3];
        Object[] value = (Object[])additionalProperties.elementAt(i);
                finalArray[0] = value[0];
                finalArray[1] = value[1];
        // The index records each row's position in the table order at the moment of the call.
        finalArray[2] = String.valueOf(i);
                addedProperties.addElement(finalArray);
    }
    return addedProperties;
    }
    return null;
              }

              /**
               * Accepts the shape getAddedProperties returns. Each element must be an Object[]
               * with at least two entries, and only the name and value are kept, so the index
               * entry is dropped. A null or non-Vector argument leaves the current list untouched.
               */
              public void setAddedProperties(Object addedPropertiesArg)
              {
  if((addedPropertiesArg == null) || (!(addedPropertiesArg instanceof Vector)))
    return;

   Vector propertiesVector = (Vector)addedPropertiesArg;
   int size = propertiesVector.size();
   additionalProperties = new Vector(size);
   for(int i=0; i<size ; i++)
   {
             Object[] valueArray = (Object[])propertiesVector.elementAt(i);
             Object[] finalArray = new Object[2];
             finalArray[0] = valueArray[0];
             finalArray[1] = valueArray[1];
     // Copying into new two-element arrays keeps later table edits from changing the arrays inside
     // the caller's vector.
     additionalProperties.add(i,finalArray);
            }
     }

     /**
      * Copies the row's name and value into the text fields. This is the only path besides Select
      * that fills the read-only value field.
      */
     private void updateFields(int selectedRow)
     {
        Object[] value = (Object[])additionalProperties.elementAt(selectedRow);
        if(value != null)
        {
          propertyNameField.setText((String)value[0]);
          propertyValueField.setText((String)value[1]);
          }
          updateButtonStatus();
        }

    /**
     * With single selection, the minimum index is the selected row. An empty selection leaves the
     * fields as they were.
     */
    public void valueChanged(ListSelectionEvent lse)
    {
            ListSelectionModel lsm = (ListSelectionModel)lse.getSource();
            if (!lsm.isSelectionEmpty())
            {
                int selectedRow = lsm.getMinSelectionIndex();
                if (selectedRow >= 0)
                    updateFields(selectedRow);
                }
         }
boolean isCanceled(){
return this.isCanceled;
}
}

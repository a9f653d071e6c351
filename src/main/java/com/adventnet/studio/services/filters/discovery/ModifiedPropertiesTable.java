/*
 * Shows a modal dialog in which the user reorders or deletes a list of modified properties. Each
 * property is an Object array: slots 0 and 1 fill the two table columns, and slot 2 holds its
 * position as a string. The first setVisible(true) runs init, which creates the widgets, lays them
 * out, wires the listeners and then attaches the table model, so setManagedResourceName and
 * setModifiedPropertiesVector need init to have run first. The model reads the dialog's
 * propertyVector directly, so swaps and deletions show at once after updateUI. When the dialog
 * closes, the caller reads isOkAction and getPropertyVector.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.nms.tools.utils.StudioUtility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Modal dialog listing modified properties, letting the user reorder or delete them.
 */
public class ModifiedPropertiesTable extends JDialog implements ActionListener, MouseListener,
        ParameterChangeListener {

    /**
     * Set at the end of init so the widgets are built only once, on the first show.
     */
    private boolean initialized = false;
    private Applet applet;

    /**
     * Tracks whether the dialog is showing; start and stop return early when it already holds the
     * requested value.
     */
    private boolean running = false;
    JPanel Top;
    JPanel JPanel4;
    JScrollPane JScrollPane1;
    JTable modifiedPropertiesTable;
    JPanel JPanel2;
    JButton upButton;
    JButton downButton;
    JButton deleteButton;
    JLabel titleLabel;
    JPanel JPanel3;
    JButton okButton;
    JButton cancelButton;
    JLabel JLabel1;
    /**
     * Looked up first by getParameter; initVariables creates an empty one unless
     * setParameterObject supplied one earlier.
     */
    private ParameterObject po = null;
    /**
     * Overwritten by setConstraints before each add; reusing it works because GridBagLayout keeps
     * its own copy of the constraints for each added component.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;

    /**
     * Rows shown by the table, each an Object array with the two column values in slots 0 and 1
     * and the row position string in slot 2.
     */
    private Vector propertyVector;
    private ModifiedPropertiesTableModel modifiedPropertiesTM;
    /**
     * Name inserted into the title label's localized message; empty until setManagedResourceName
     * supplies one.
     */
    private String borderText = "";

    /**
     * Read by the caller after the dialog closes: it starts true, OK sets it true and cancel()
     * sets it false.
     */
    private boolean isOkAction = true;

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
    }

    public void init() {
        if (initialized) {
            return;
        }
        // Grows the packed size by a fixed 469 by 321 pixels so the table and the button column
        // fit.
        this.setSize(getPreferredSize().width + 469, getPreferredSize().height + 321);
        this.setTitle("ScreenTitle");
        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        // Order matters: widgets must exist before layout, and setUpProperties asks okButton for
        // its root pane, which is found only after setUpGUI has placed the button in the dialog.
        try {
            initVariables();
            setUpGUI(container);
            setUpProperties();
            setUpConnections();
        } catch (Exception e) {
            showStatus("Error in init method", e);
        }
        // Set even when a step threw, so a later show does not try to rebuild the widgets.
        initialized = true;
        this.setTitle(BuilderUtils.getString("FilterScreen.PropertyForm.ModifiedPropDialog.screenTitle"));
        // The model is attached last, once the table exists; its rows come from propertyVector.
        setTableModel();
    }

    /**
     * Checks the parameter object first; only when it has no value does the lookup fall back to
     * the applet, or to Utility's parameters when there is no applet.
     */
    public String getParameter(String key) {
        String val = null;
        if (po != null && po.getParameter(key) != null) {
            val = (String) po.getParameter(key);
        } else {
            if (applet != null) {
                val = applet.getParameter(key);
            } else {
                val = (String) Utility.getParameter(key);
            }
        }
        return val;
    }

    public void setUpProperties() {
        try {
            JPanel4.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + JPanel4, ex);
        }

        // Turns each row button into a borderless icon button with a rollover image; each button
        // has its own try block, so one failed lookup leaves the others configured.
        try {
            upButton.setText("");
            upButton.setBorder(new EmptyBorder(0, 0, 0, 0));
            upButton.setFocusPainted(false);
            upButton.setBorderPainted(false);
            upButton.setContentAreaFilled(false);
            upButton.setIcon(Utility.findImage("com/adventnet/studio/images/up.png", applet, true));
            upButton.setRolloverEnabled(true);
            upButton.setRolloverIcon(Utility.findImage("com/adventnet/studio/images/up_over.png", applet, true));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + upButton, ex);
        }
        // Listeners are added outside the try blocks, so a button still works even if setting its
        // look failed.
        upButton.addActionListener(this);

        try {
            downButton.setText("");
            downButton.setSelectedIcon(Utility.findImage("com/adventnet/studio/filters/images/down.png", applet, true));
            downButton.setBorder(new EmptyBorder(0, 0, 0, 0));

            downButton.setBorderPainted(false);
            downButton.setFocusPainted(false);
            downButton.setContentAreaFilled(false);
            downButton.setRolloverEnabled(true);

            downButton.setIcon(Utility.findImage("com/adventnet/studio/images/down.png", applet, true));
            downButton.setRolloverIcon(Utility.findImage("com/adventnet/studio/images/down_over.png", applet, true));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + downButton, ex);
        }
        downButton.addActionListener(this);

        try {
            deleteButton.setText("");
            deleteButton.setBorder(new EmptyBorder(0, 0, 0, 0));
            deleteButton.setFocusPainted(false);
            deleteButton.setBorderPainted(false);
            deleteButton.setContentAreaFilled(false);
            deleteButton.setRolloverEnabled(true);
            deleteButton.setIcon(Utility.findImage("com/adventnet/studio/images/delete.png", applet, true));
            deleteButton.setRolloverIcon(Utility.findImage("com/adventnet/studio/images/delete_over.png", applet, true));

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + deleteButton, ex);
        }
        deleteButton.addActionListener(this);

        // This fixed text is replaced just below by the localized pattern, with borderText as its
        // one argument.
        try {
            titleLabel.setText("Modified properties for "+borderText);
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + titleLabel, ex);
        }
        titleLabel.setText(MessageFormat.format(BuilderUtils.getString("FilterScreen.PropertyForm.ModifiedPropDialog.label"),new String[] {borderText}));

        try {
            okButton.setText("OK");
            okButton.setMaximumSize(new Dimension(72, 26));
            okButton.setMinimumSize(new Dimension(72, 26));
            okButton.setPreferredSize(new Dimension(72, 26));

        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + okButton, ex);
        }
        // The localized caption replaces the fixed text set above.
        okButton.setText(BuilderUtils.getString("FilterScreen.PropertyForm.ModifiedPropDialog.okBtn"));
        okButton.addActionListener(this);
        // OK becomes the root pane's default button, so Enter in the dialog triggers it.
        JRootPane rp = okButton.getRootPane();
        rp.setDefaultButton(okButton);

        try {
            cancelButton.setText("Cancel");
            cancelButton.setPreferredSize(new Dimension(80, 26));
            cancelButton.setMaximumSize(new Dimension(80, 26));
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + cancelButton, ex);
        }
        cancelButton.setText(BuilderUtils.getString("FilterScreen.PropertyForm.ModifiedPropDialog.cancelBtn"));
        cancelButton.addActionListener(this);

        try {
            JLabel1.setText("Modified properties for ShelfObject :");
        } catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + JLabel1, ex);
        }

        // Clicks on the table refresh the up, down and delete buttons for the newly selected row.
        modifiedPropertiesTable.addMouseListener(this);

        // Single selection lets every action work on the one index that getSelectedRow returns.
        modifiedPropertiesTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        // Modal, so setVisible(true) blocks the caller until OK or Cancel hides the dialog.
        this.setModal(true);
    }

    public void initVariables() {

        if (po == null) {
            po = new ParameterObject();
        }

        Top = new JPanel();
        JPanel4 = new JPanel();
        JScrollPane1 = new JScrollPane();

        modifiedPropertiesTable = new JTable();

        JPanel2 = new JPanel();
        upButton = new JButton();
        downButton = new JButton();
        deleteButton = new JButton();

        titleLabel = new JLabel();
        JPanel3 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        JLabel1 = new JLabel();

        // Registers the dialog as a listener on the parameter object; destroy removes it again.
        initializeParameters();

    }

    public void setUpGUI(Container container) {

        // Top holds JPanel4 in the center and the OK/Cancel row JPanel3 at the bottom. In JPanel4
        // the title label spans row 0, and in row 1 the scrolling table sits in column 0 with the
        // up/down/delete column JPanel2 in column 1.
        container.add(Top, "Center");
        Top.setLayout(new BorderLayout(5, 5));

        Top.add(JPanel4, "Center");
        JPanel4.setLayout(new GridBagLayout());

        inset = new Insets(5, 7, 5, 0);
        // The table's weights let it take the extra space when the dialog grows, while the button
        // column, with no horizontal weight, keeps its width.
        setConstraints(0, 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                inset, 0, 0);

        JPanel4.add(JScrollPane1, cons);

        JScrollPane1.getViewport().add(modifiedPropertiesTable);

        inset = new Insets(5, 0, 0, 0);
        setConstraints(1, 1, 1, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                inset, 0, 0);

        JPanel4.add(JPanel2, cons);
        JPanel2.setLayout(new GridBagLayout());

        inset = new Insets(10, 10, 10, 5);
        setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);

        JPanel2.add(upButton, cons);

        inset = new Insets(5, 10, 10, 5);
        setConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);

        JPanel2.add(downButton, cons);

        inset = new Insets(5, 10, 10, 5);
        setConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);

        JPanel2.add(deleteButton, cons);

        inset = new Insets(5, 5, 0, 0);
        // REMAINDER makes the title span both columns above the table.
        setConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                inset, 0, 0);
        JPanel4.add(titleLabel, cons);

        Top.add(JPanel3, "South");
        JPanel3.setLayout(new GridBagLayout());

        inset = new Insets(5, 10, 8, 5);
        setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 9, 0);
        JPanel3.add(okButton, cons);

        inset = new Insets(5, 5, 8, 10);
        setConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, inset, 0, 0);

        JPanel3.add(cancelButton, cons);
    }

    /**
     * Gives StudioUtility a listener that runs cancel(), so that action closes the dialog with
     * isOkAction false, as the Cancel button does.
     */
    public void setUpConnections() {
        StudioUtility.setCancelAction(this, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                cancel();
            }
        });
    }

    /**
     * Problems are only printed to standard output; the two-argument form also prints the stack
     * trace.
     */
    public void showStatus(String str) {
        System.out.println("Internal Error :" + str);
    }

    public void showStatus(String str, Exception ex) {
        System.out.println("Internal Error :" + str);
        ex.printStackTrace();
    }

    /**
     * The table model only keeps a reference to this dialog, so it can be built before any widget
     * or data exists.
     */
    public ModifiedPropertiesTable(JFrame pf) {
        super(pf);
        modifiedPropertiesTM = new ModifiedPropertiesTableModel(this);
    }

    public ModifiedPropertiesTable() {
        super();
        modifiedPropertiesTM = new ModifiedPropertiesTableModel(this);
        pack();
    }

    /**
     * The applet is also used by getParameter and to load the button icons; closing the window
     * disposes the dialog.
     */
    public ModifiedPropertiesTable(Applet applet) {
        this.applet = applet;
        modifiedPropertiesTM = new ModifiedPropertiesTableModel(this);
        pack();
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Does nothing while no parameter object exists, that is before initVariables or
     * setParameterObject.
     */
    public void setProperties(Properties managedResourceCodeFrameInput) {
        if (po != null) {
            po.setParameters(managedResourceCodeFrameInput);
        }
    }

    public void setParameterObject(ParameterObject paramObj) {
        this.po = paramObj;
    }

    private void initializeParameters() {
        if (po != null) {
            po.addParameterChangeListener(this);
        }

    }

    public void destroy() {
        if (po != null) {
            po.removeParameterChangeListener(this);
        }

    }

    /**
     * Parameter changes are received but not acted on.
     */
    public void parameterChanged(ParameterObject po) {
    }

    /**
     * Fills the shared cons object in place; the component must be added before the next call
     * overwrites it.
     */
    public void setConstraints(int x, int y, int w, int h, double wtx, double wty, int anchor, int fill,
            Insets inset, int padx, int pady) {
        cons.gridx = x;
        cons.gridy = y;
        cons.gridwidth = w;
        cons.gridheight = h;
        cons.weightx = wtx;
        cons.weighty = wty;
        cons.anchor = anchor;
        cons.fill = fill;
        cons.insets = inset;
        cons.ipadx = padx;
        cons.ipady = pady;
    }

    public boolean isOkAction() {
        return isOkAction;
    }

    /**
     * Writes each row's current position into slot 2 as a string, so the order reflects the user's
     * moves. For example, a row that started at index 2 and was moved up once gets "1". The row
     * arrays are the ones passed to setModifiedPropertiesVector, so the caller's arrays change
     * too. Returns null if no vector was set.
     */
    public Vector getPropertyVector() {
        int vecSize = 0;
        if (propertyVector != null) {
            vecSize = propertyVector.size();
            for (int i = 0; i < vecSize; i++) {
                Object objArray[] = (Object[]) propertyVector.elementAt(i);
                objArray[2] = String.valueOf(i);
            }
        }
        return propertyVector;
    }

    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        // Read once up front; -1 means no row is selected.
        int selectedRow = modifiedPropertiesTable.getSelectedRow();
        if (source.equals(okButton)) {
            isOkAction = true;
            setVisible(false);
        } else if (source.equals(cancelButton)) {
            cancel();
        } else if (source.equals(upButton)) {
            // Up needs a row above. The swap moves the selection along with the row, so repeated
            // clicks keep moving the same entry.
            if (selectedRow > 0) {
                swapRows(selectedRow, selectedRow - 1);
                updateButtonStatus();
            }
        } else if (source.equals(downButton)) {
            // Down needs a selected row that is not the last; with 4 rows, only rows 0 to 2 can
            // move down.
            if (selectedRow >= 0 && selectedRow < modifiedPropertiesTable.getRowCount() - 1) {
                swapRows(selectedRow, selectedRow + 1);
                updateButtonStatus();
            }
        } else if (source.equals(deleteButton)) {
            deleteAction(selectedRow);
        }
    }

    /**
     * Re-evaluates the buttons after the user picks a row; a click that leaves nothing selected
     * changes nothing.
     */
    public void mouseClicked(MouseEvent me) {
        Object source = me.getSource();
        if (source.equals(modifiedPropertiesTable)) {
            if (modifiedPropertiesTable.getSelectedRow() >= 0) {
                updateButtonStatus();
            }
        }
    }

    public void mousePressed(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Exchanges two rows in propertyVector and selects the destination row. The model fires no
     * change event, so updateUI forces the table to redraw in the new order.
     */
    private void swapRows(int selectedRowPosition, int toBeSelectedRowPosition) {
        Object originalSelectedRowData[] = (Object[]) propertyVector.elementAt(selectedRowPosition);
        Object toBeSelectedRowData[] = (Object[]) propertyVector.elementAt(toBeSelectedRowPosition);
        propertyVector.setElementAt(toBeSelectedRowData, selectedRowPosition);
        propertyVector.setElementAt(originalSelectedRowData, toBeSelectedRowPosition);
        modifiedPropertiesTable.setRowSelectionInterval(toBeSelectedRowPosition, toBeSelectedRowPosition);
        modifiedPropertiesTable.updateUI();
    }

    private void deleteAction(int selectedRow) {
        if (selectedRow == -1) {
            return;
        }
        // Removes the row only from this dialog's own vector; the vector given to
        // setModifiedPropertiesVector is not changed.
        if (!propertyVector.isEmpty()) {
            propertyVector.removeElementAt(selectedRow);
        }
        // Update Button and Table
        updateButtonStatus();
        // Selects the row above the deleted one, so deleting row 3 selects row 2; deleting row 0
        // makes no new selection here.
        int toBeSelectedRow = selectedRow - 1;
        if (toBeSelectedRow >= 0) {
            modifiedPropertiesTable.setRowSelectionInterval(toBeSelectedRow, toBeSelectedRow);
        }
        modifiedPropertiesTable.updateUI();

    }

    /**
     * With two or more rows, up and down are enabled except up on the first row and down on the
     * last. With one row only delete is enabled, and with none delete is disabled while up and
     * down keep their state. For example, 3 rows with row 2 selected enables delete and up and
     * disables down. Does nothing before a vector is set.
     */
    private void updateButtonStatus() {
        if (propertyVector != null) {
            int rowCount = modifiedPropertiesTM.getRowCount();
            if (rowCount >= 1) {
                enableButtonStatus(deleteButton, true);
                if (rowCount >= 2) {
                    enableButtonStatus(upButton, true);
                    enableButtonStatus(downButton, true);
                    int selectedRow = modifiedPropertiesTable.getSelectedRow();
                    if (selectedRow == 0) {
                        enableButtonStatus(upButton, false);
                    }
                    if (selectedRow == rowCount - 1) {
                        enableButtonStatus(downButton, false);
                    }
                } else {
                    enableButtonStatus(upButton, false);
                    enableButtonStatus(downButton, false);
                }
            } else {
                enableButtonStatus(deleteButton, false);
            }
        }

    }

    /**
     * Calls setEnabled only when the state actually changes.
     */
    private void enableButtonStatus(JButton buttonArg, boolean status) {
        if (status) {
            if (!buttonArg.isEnabled()) {
                buttonArg.setEnabled(status);
            }
        } else {
            if (buttonArg.isEnabled()) {
                buttonArg.setEnabled(status);
            }
        }
    }

    /**
     * Builds the widgets through init on the first show before the window appears; hiding runs
     * stop before the window goes away.
     */
    public void setVisible(boolean status) {
        if (status) {
            init();
            start();
        } else {
            stop();
        }
        super.setVisible(status);
    }

    /**
     * Read-only two-column model over the owner's propertyVector; it keeps no rows and fires no
     * events, so the dialog repaints through updateUI after each change.
     */
    static class ModifiedPropertiesTableModel extends AbstractTableModel {

        String columnHeaders[];
        private final ModifiedPropertiesTable owner;

        ModifiedPropertiesTableModel(ModifiedPropertiesTable owner) {
            this.owner = owner;
            columnHeaders = new String[]{
            BuilderUtils.getString("FilterScreen.PropertyForm.ModifiedPropDialog.colName1"),
            BuilderUtils.getString("FilterScreen.PropertyForm.ModifiedPropDialog.colName2") 
            };
        }

        public int getRowCount() {
            // Reads the owner's vector on every call, so removals show at once; propertyVector
            // must be set.
            return owner.propertyVector.size();
        }

        public int getColumnCount() {
            return columnHeaders.length;
        }

        public String getColumnName(int columnIndex) {
            return columnHeaders[columnIndex];
        }

        /**
         * Slot 2, the position, is never displayed; any column past 1 yields null.
         */
        public Object getValueAt(int rowIndex, int colIndex) {
            Object valArr[] = (Object[]) owner.propertyVector.elementAt(rowIndex);
            if (colIndex == 0) {
                return valArr[0];
            } else if (colIndex == 1) {
                return valArr[1];
            } else {
                return null;
            }
        }

    }

    /**
     * Shared by the Cancel button and the action from setUpConnections; it records the cancel
     * before hiding, so the caller sees isOkAction false.
     */
    void cancel() {
        isOkAction = false;
        setVisible(false);
    }

    private void setTableModel() {
        modifiedPropertiesTable.setModel(modifiedPropertiesTM);
        modifiedPropertiesTable.updateUI();
    }

    /**
     * Needs titleLabel, which exists only after init; the localized pattern takes the name as its
     * one argument.
     */
    public void setManagedResourceName(String label){
        borderText = label;
        titleLabel.setText(MessageFormat.format(BuilderUtils.getString("FilterScreen.PropertyForm.ModifiedPropDialog.label"),new String[] {borderText}));
    }
    /** Method to set the Modified properties Vector
     * @param propertyVectorArg
     */
    public void setModifiedPropertiesVector(Vector propertyVectorArg){
        // A null argument is ignored and the current rows stay. Otherwise a new vector replaces
        // propertyVector, holding the same row arrays as the argument.
        if (propertyVectorArg != null){
            int vecSize = propertyVectorArg.size();
            propertyVector = new Vector(vecSize);
            Object contentArray[][] = new Object[vecSize][1];
            Enumeration vecEnumeration = propertyVectorArg.elements();
            while (vecEnumeration.hasMoreElements()) {
                Object[] propertyArr = (Object[]) vecEnumeration.nextElement();
                // Slot 2 gives each row's place, so rows arriving as "1" then "0" end up swapped.
                // Positions must run from 0 to size-1. An out-of-range value throws
                // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
                // With a duplicate, the later row wins and the unnamed slot keeps its placeholder
                // one-element array.
                int order = (new Integer(propertyArr[2].toString())).intValue();
                contentArray[order] = propertyArr;
            }
            for (int i=0;i < contentArray.length ;i++ ) {
                Object[] propertyArr = contentArray[i];
                propertyVector.add(i,propertyArr);
            }
            if (propertyVector != null){
                // Selects the first row so the buttons have a row to act on; updateButtonStatus
                // then sets their states for that selection.
                if (propertyVector.size() > 0){
                   modifiedPropertiesTable.setRowSelectionInterval(0,0);
                }
            }
            updateButtonStatus();
            modifiedPropertiesTable.updateUI();
        }
    }

}

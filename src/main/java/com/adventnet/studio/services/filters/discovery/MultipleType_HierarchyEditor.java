/*
 * Edits two table columns with combo boxes: column 1 picks a class, column 2 a type value.
 * getInstance hands out one shared instance, and both combos are static, so all edits share their
 * items and selection. setVaulesForCombo fills the lists before editing.
 * getTableCellEditorComponent records in comboUsed which combo is active, so getCellEditorValue
 * and setValue act on that one. A combo action or focusLost ends the edit.
 */
package com.adventnet.studio.services.filters.discovery;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class MultipleType_HierarchyEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, FocusListener {

  /**
   * Shared by every table that uses this editor; setVaulesForCombo keeps a blank entry at index 0.
   */
  static JComboBox mrClasses = new CompatibleCombo();
  static JComboBox typeValues = new CompatibleCombo();
  /**
   * 0 while the class combo is active, 1 for the type combo, -1 before any edit.
   */
  int comboUsed = -1;
  /**
   * Type values from the last setVaulesForCombo call; column 2 editing reads them, so that call
   * must come first.
   */
  static String[] myValues = null;
  private      static MultipleType_HierarchyEditor editor;

  /**
   * Creates the single editor on the first call; its constructor adds it as action listener to
   * both combos once.
   */
  public static MultipleType_HierarchyEditor getInstance(){
    if (editor == null)
          editor = new MultipleType_HierarchyEditor();
    return editor;
  }

  private MultipleType_HierarchyEditor(){
    mrClasses.addActionListener(this);
    typeValues.addActionListener(this);
  }

  /**
   * The class list is rebuilt only when its entries, not counting the blank first entry,
   * differ from the new array.
   */
  public void setVaulesForCombo(String[] values,String[] myval){

      myValues = myval;
        // value in position 0 is an empty default entry
        int i = mrClasses.getModel().getSize();
        // i is the number of real entries, or -1 while the combo is still empty. For example, a
        // combo holding blank, A, B gives 2, and values {A, B} leave it untouched.
        i = i-1;
        if(i != values.length || !sameClasses(values)){
              // With only the blank entry nothing is removed and the items are appended after it.
              if(i > 0){
                  mrClasses.removeAllItems();
                  mrClasses.addItem("");
              }else if (i < 0){
                  mrClasses.addItem("");
              }

              for (int k=0; k<values.length; k++){
                  mrClasses.addItem(values[k]);
              }
        }

        // Unlike the class list, the type list is rebuilt on every call.
        i = typeValues.getItemCount();
        i = i-1;
        int vLength = myValues.length;
        if (i > 0) {
            // Ends any edit in progress before the items go; this uses the singleton, so
            // getInstance must have been called.
            editor.cancelCellEditing();
            typeValues.removeAllItems();
            typeValues.addItem("");
        } else if (i < 0) {
            typeValues.addItem("");
        }

        if (vLength == 0){
          return;
        }

        for (int k=0; k < myValues.length; k++)   typeValues.addItem(myValues[k]);
  }

  /**
   * Compares item k+1 with values[k], skipping the blank entry; null matches only null. Used only
   * when the counts already match.
   */
  private static boolean sameClasses(String[] values){
      for (int k=0; k<values.length; k++){
          Object item = mrClasses.getItemAt(k+1);
          if (item == null ? values[k] != null : !item.equals(values[k])) return false;
      }
      return true;
  }

    /**
     * Returns the active combo's selection, or Boolean.TRUE when no combo column is being edited.
     */
    public Object getCellEditorValue () {
        if (comboUsed == 0)
            return mrClasses.getSelectedItem();
        else if (comboUsed == 1)
            return typeValues.getSelectedItem();
        else
            return Boolean.TRUE;
    }

    public void setValue (Object value) {
        if (comboUsed == 0)
            mrClasses.setSelectedItem(value);
        else if (comboUsed == 1)
            typeValues.setSelectedItem(value);
    }

    public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column) {
        typeValues.setFont(table.getFont());
        mrClasses.setFont(table.getFont());
        // Only columns 1 and 2 have an editor; any other column gets null.
        if (column == 1) {
            comboUsed = 0;
            setValue(value);
            return mrClasses;
        }
        else if (column == 2) {
            comboUsed = 1;
            setValue(value);
             //To handle both Editable and non-editable scenario for this Combo...
             if(myValues.length == 0){
                // With no predefined type values the combo becomes free text, and the cell's
                // current value is added if missing so it can be shown and kept.
                DefaultComboBoxModel defcombo =(DefaultComboBoxModel)typeValues.getModel();
                int pos = defcombo.getIndexOf(value);
               if(pos == -1){
                  typeValues.addItem(value);
               }
               typeValues.setSelectedItem(value); // Setting the current value
               typeValues.setEditable(true);
             }else{
                 // Predefined values exist, so the choice is limited to the list.
                 typeValues.setEditable(false);
             }
            return typeValues;
        }
        return null;
    }

    /**
     * Any action in either combo ends editing at once.
     */
    public void actionPerformed (ActionEvent ae) {
        stopCellEditing();
    }

    public void focusLost (FocusEvent fe) {
        stopCellEditing();
    }

    public void focusGained (FocusEvent fe) {
    }

}

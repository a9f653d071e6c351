// Stand-in for the studio's user criteria editor: a table of criteria rows (connector, left
// operand, operator, right operand) ending with one empty row; the rows form a Java condition
// (see FilterUtil.getCriteriaAsString).
package com.adventnet.studio.filters;

import com.adventnet.beans.panels.CardInterface;
import com.adventnet.studio.services.filters.CriteriaEditorInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

public class Conditioner extends JPanel implements CriteriaEditorInterface, CardInterface, ActionListener
{
    private static final Object[] COLUMNS = { "Connector", "Left", "Operator", "Right" };
    private DefaultTableModel model = new DefaultTableModel(COLUMNS, 1);
    private JTable table = new JTable(model);
    private JTextArea description = new JTextArea("Each row: connector (AND, OR, ) AND (, ...), left operand, operator or method, right operand.");
    private JButton add = new JButton("Add row");
    private JButton delete = new JButton("Delete row");
    private Hashtable extra;

    public Conditioner()
    {
        super(new BorderLayout());
        description.setEditable(false);
        description.setLineWrap(true);
        description.setOpaque(false);
        add(description, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.add(add);
        p.add(delete);
        add(p, BorderLayout.SOUTH);
        add.addActionListener(this);
        delete.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == add)
            model.insertRow(Math.max(0, model.getRowCount() - 1), new Object[] { "", "", "", "" });
        else if (table.getSelectedRow() >= 0 && table.getSelectedRow() < model.getRowCount() - 1)
            model.removeRow(table.getSelectedRow());
    }

    public void setDescriptionPanelVisible(boolean flag)
    {
        description.setVisible(flag);
    }

    /** The rows (Vectors of four strings), the empty last row included. */
    public Vector getCriteriaData()
    {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        Vector rows = new Vector();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            Vector r = new Vector();
            for (int j = 0; j < COLUMNS.length; j++)
                r.addElement(model.getValueAt(i, j) == null ? "" : model.getValueAt(i, j).toString());
            rows.addElement(r);
        }
        return rows;
    }

    public void setCriteriaData(Vector rows)
    {
        model.setRowCount(0);
        for (int i = 0; rows != null && i < rows.size(); i++)
            model.addRow((Vector)((Vector)rows.elementAt(i)).clone());
        if (model.getRowCount() == 0 || !isEmpty(model.getRowCount() - 1))
            model.addRow(new Object[] { "", "", "", "" });
    }

    private boolean isEmpty(int row)
    {
        for (int j = 0; j < COLUMNS.length; j++)
            if (model.getValueAt(row, j) != null && !model.getValueAt(row, j).toString().trim().equals(""))
                return false;
        return true;
    }

    public void setExtraParameters(Hashtable variables)
    {
        extra = variables;
    }

    public Hashtable getExtraParameters()
    {
        return extra;
    }

    /** Every row but the last has a left operand and an operator, and the parentheses match. */
    public boolean isValidationSuccess()
    {
        Vector rows = getCriteriaData();
        for (int i = 0; i < rows.size() - 1; i++)
        {
            Vector r = (Vector)rows.elementAt(i);
            if (r.elementAt(1).toString().trim().equals("") || r.elementAt(2).toString().trim().equals(""))
                return false;
        }
        return new MatchParenthesis().matchParenthesis(this, new com.adventnet.studio.services.filters.FilterUtil().getCriteriaAsString(rows));
    }

    public void initialize(Object[] args)
    {
    }

    public void show(Object[] args)
    {
    }

    public void disappear()
    {
    }

    public void destroy()
    {
    }
}

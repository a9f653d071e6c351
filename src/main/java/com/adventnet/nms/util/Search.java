package com.adventnet.nms.util;

import com.adventnet.nms.startclient.NmsCustomPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The search dialog of a list panel: a field per column (with the values searched before for
 * it); Find shows the panel's objects matching the given values as a temporary view (the
 * panel's setProperties with Arg "temporary") and remembers the values.
 */
public class Search extends JDialog implements ActionListener
{
    private NmsCustomPanel panel;
    private SearchAttributes[] attributes;
    private JComboBox[] fields;
    private JButton find;
    private JButton close;

    public Search(String title, boolean modal, NmsCustomPanel panel, SearchAttributes[] attributes, JApplet applet)
    {
        // The owner is the panel's frame when the panel sits in one; otherwise the dialog has no
        // owner.
        super(SwingUtilities.getWindowAncestor(panel) instanceof java.awt.Frame ? (java.awt.Frame) SwingUtilities.getWindowAncestor(panel) : null, title, modal);
        this.panel = panel;
        this.attributes = attributes;
        JPanel grid = new JPanel(new GridLayout(0, 2, 4, 4));
        fields = new JComboBox[attributes.length];
        for (int i = 0; i < attributes.length; i++)
        {
            grid.add(new JLabel(NmsClientUtil.GetString(attributes[i].columnName)));
            // With no search history kept (searchHistory null), the fields start with no earlier
            // values and Find stores none.
            Vector history = (NmsCustomPanel.searchHistory == null) ? new Vector() : NmsCustomPanel.getSearchHistory(attributes[i].key);
            fields[i] = new JComboBox(history);
            fields[i].setEditable(true);
            // Each field starts blank rather than on the first earlier value, so a field left
            // alone adds no criterion.
            fields[i].setSelectedItem("");
            grid.add(fields[i]);
        }
        getContentPane().add(grid, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        find = new JButton(NmsClientUtil.GetString("Find"));
        close = new JButton(NmsClientUtil.GetString("Close"));
        find.addActionListener(this);
        close.addActionListener(this);
        buttons.add(find);
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        NmsClientUtil.centerWindow(this);
        // The constructor shows the dialog itself; with modal set, this call returns only once the
        // dialog is closed.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == close)
        {
            dispose();
            return;
        }
        Properties criteria = new Properties();
        for (int i = 0; i < attributes.length; i++)
        {
            // The editor's item is read rather than the selected item, so text typed but not
            // committed with Enter still counts.
            Object value = fields[i].getEditor().getItem();
            // Blank or all-space fields add no criterion, and values are kept trimmed.
            if (value != null && value.toString().trim().length() > 0)
                criteria.setProperty(attributes[i].key, value.toString().trim());
        }
        if (criteria.isEmpty())
        {
            NmsClientUtil.showError(NmsClientUtil.GetString("Enter a value to search for"));
            return;
        }
        if (NmsCustomPanel.searchHistory != null)
            NmsCustomPanel.setSearchHistory(criteria);
        // The history gets the criteria alone; only this copy carries the Arg key that makes the
        // view temporary.
        Properties props = new Properties();
        props.putAll(criteria);
        props.setProperty("Arg", "temporary");
        panel.setProperties(props);
        dispose();
    }
}

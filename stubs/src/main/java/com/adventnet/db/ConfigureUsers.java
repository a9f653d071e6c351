// Stand-in for the SNMPv3 user configuration panel: a table editing the rows of USERTABLE (the v3
// users the SNMP beans read: USERNAME, AUTHPROTOCOL, AUTHPASSWORD, PRIVPROTOCOL, PRIVPASSWORD
// and whatever other columns the table has), with Add, Delete, Save and Help.
package com.adventnet.db;

import com.adventnet.builder.utils.browser.BrowserControl;
import com.adventnet.utils.SnmpUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ConfigureUsers extends JPanel implements ActionListener
{
    private static final String TABLE = "USERTABLE";

    private Lookup lookup;
    private String helpFile;
    private DefaultTableModel model = new DefaultTableModel();
    private JTable table = new JTable(model);
    private JButton add = new JButton(SnmpUtils.getString("Add"));
    private JButton delete = new JButton(SnmpUtils.getString("Delete"));
    private JButton save = new JButton(SnmpUtils.getString("Save"));
    private JButton help = new JButton(SnmpUtils.getString("Help"));

    public ConfigureUsers(Lookup lookup, String helpFile)
    {
        super(new BorderLayout());
        this.lookup = lookup;
        this.helpFile = helpFile;
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel p = new JPanel();
        JButton[] b = { add, delete, save, help };
        for (int i = 0; i < b.length; i++)
        {
            p.add(b[i]);
            b[i].addActionListener(this);
        }
        add(p, BorderLayout.SOUTH);
        load();
    }

    private void load()
    {
        try
        {
            Statement st = lookup.getConnection().createStatement();
            ResultSet rs = st.executeQuery("SELECT * FROM " + TABLE);
            ResultSetMetaData md = rs.getMetaData();
            Vector cols = new Vector();
            for (int i = 1; i <= md.getColumnCount(); i++)
                cols.addElement(md.getColumnLabel(i));
            Vector rows = new Vector();
            while (rs.next())
            {
                Vector r = new Vector();
                for (int i = 1; i <= cols.size(); i++)
                    r.addElement(rs.getString(i));
                rows.addElement(r);
            }
            rs.close();
            st.close();
            model.setDataVector(rows, cols);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, SnmpUtils.getString("Cannot read the users: ") + e.getMessage());
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == add)
            model.addRow(new Object[model.getColumnCount()]);
        else if (e.getSource() == delete && table.getSelectedRow() >= 0)
            model.removeRow(table.getSelectedRow());
        else if (e.getSource() == save)
            save();
        else if (e.getSource() == help)
            BrowserControl.displayURL(new File(helpFile).getAbsolutePath());
    }

    /** Replaces the table's rows with the rows shown. */
    private void save()
    {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        Connection con = null;
        try
        {
            con = lookup.getConnection();
            con.setAutoCommit(false);
            Statement st = con.createStatement();
            st.executeUpdate("DELETE FROM " + TABLE);
            st.close();
            StringBuffer sql = new StringBuffer("INSERT INTO " + TABLE + " VALUES (");
            for (int i = 0; i < model.getColumnCount(); i++)
                sql.append(i > 0 ? ",?" : "?");
            PreparedStatement ps = con.prepareStatement(sql.append(")").toString());
            for (int r = 0; r < model.getRowCount(); r++)
            {
                for (int c = 0; c < model.getColumnCount(); c++)
                    ps.setObject(c + 1, model.getValueAt(r, c));
                ps.executeUpdate();
            }
            ps.close();
            con.commit();
        }
        catch (Exception ex)
        {
            try { if (con != null) con.rollback(); } catch (Exception ignore) { }
            JOptionPane.showMessageDialog(this, SnmpUtils.getString("Cannot save the users: ") + ex.getMessage());
        }
        finally
        {
            try { if (con != null) con.setAutoCommit(true); } catch (Exception ignore) { }
        }
    }
}

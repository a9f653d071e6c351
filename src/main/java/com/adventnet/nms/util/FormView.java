package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The dialog of a PropForm: its help text, its fields, and the buttons OK (the form's
 * okLabel), Close and Help. OK and Close go to the owner's PropAction; the dialog closes when
 * PropAction returns true, and always on Close.
 */
public class FormView extends JDialog implements ActionListener
{
    private PropForm form;
    private JButton okButton;
    private JButton closeButton;
    private JButton helpButton;

    public FormView(PropForm form, Component parent)
    {
        // A JDialog owner must be a Frame. Another component is traced to its Frame window;
        // otherwise the dialog has no owner.
        super(parent instanceof Frame ? (Frame) parent : frameOf(parent), form.title, false);
        this.form = form;
        getContentPane().setLayout(new BorderLayout(5, 5));
        // The help line appears only when the form has help text.
        if (form.helptext != null)
            getContentPane().add(new JLabel(" " + form.helptext), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(buildFields()), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton(form.okLabel);
        closeButton = new JButton(NmsClientUtil.GetString("Close"));
        buttons.add(okButton);
        buttons.add(closeButton);
        okButton.addActionListener(this);
        closeButton.addActionListener(this);
        if (form.helpURL != null)
        {
            helpButton = new JButton(NmsClientUtil.GetString("Help"));
            helpButton.addActionListener(this);
            buttons.add(helpButton);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // A size given by the form replaces the packed size.
        if (form.dim != null)
            setSize(form.dim);
        else
            pack();
    }

    private static Frame frameOf(Component c)
    {
        // A null component or one without a window gives no frame.
        Window w = (c == null) ? null : SwingUtilities.getWindowAncestor(c);
        // A Dialog window also gives null, since only a Frame can own this dialog.
        return (w instanceof Frame) ? (Frame) w : null;
    }

    private JPanel buildFields()
    {
        // Only GRIDBAG, in any case, puts labels beside fields; any other layout stacks every
        // element in one column.
        boolean grid = "GRIDBAG".equalsIgnoreCase(form.layout);
        JPanel panel = new JPanel(grid ? (java.awt.LayoutManager) new GridBagLayout() : new GridLayout(0, 1));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        int row = 0;
        for (int i = 0; form.elements != null && i < form.elements.length; i++)
        {
            GUIElement e = form.elements[i];
            // Null elements are skipped and take no row.
            if (e == null)
                continue;
            Component comp;
            // A label takes column 0 of the current row without advancing it, so the next field
            // shares its row.
            if ("label".equals(e.type))
            {
                comp = new JLabel(e.value);
                c.gridx = 0;
                c.gridy = row;
                c.weightx = 0;
                c.fill = GridBagConstraints.NONE;
            }
            else
            {
                // Cleared first so makeField can store the inner component, the text area inside
                // its scroll pane. Otherwise the returned component is kept.
                e.component = null;
                comp = makeField(e);
                if (e.component == null)
                    e.component = comp;
                c.gridx = 1;
                // Each field ends its row.
                c.gridy = row++;
                c.weightx = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
            }
            if (grid)
                panel.add(comp, c);
            else
                panel.add(comp);
        }
        return panel;
    }

    private Component makeField(GUIElement e)
    {
        // A null value shows as empty text.
        String value = (e.value == null) ? "" : e.value;
        if ("checkbox".equalsIgnoreCase(e.type))
        {
            // The box is ticked only for the text true, in any case.
            JCheckBox box = new JCheckBox("", "true".equalsIgnoreCase(value));
            // A checkbox cannot be made read-only, so a non-editable one is disabled.
            box.setEnabled(e.editable);
            return box;
        }
        if ("textarea".equalsIgnoreCase(e.type))
        {
            JTextArea area = new JTextArea(value, 4, 30);
            area.setLineWrap(e.wrap);
            area.setWrapStyleWord(e.wrap);
            area.setEditable(e.editable);
            e.component = area;
            return new JScrollPane(area)
            {
                // A fixed 300 by 80 size stops the scroll pane from growing with its text.
                public Dimension getPreferredSize()
                {
                    return new Dimension(300, 80);
                }
            };
        }
        // Any type not handled above becomes a 25-column text field, masked when the element is
        // masked or of type password.
        JTextField field = (e.masked || "password".equalsIgnoreCase(e.type)) ? new JPasswordField(value, 25) : new JTextField(value, 25);
        field.setEditable(e.editable);
        return field;
    }

    public void actionPerformed(ActionEvent ae)
    {
        Object src = ae.getSource();
        // Help works even when the form has no owner.
        if (src == helpButton)
        {
            new HelpUserClassImpl().showHelpURL(null, form.helpURL);
            return;
        }
        // Without an owner, OK and Close only close the dialog.
        if (form.owner == null)
        {
            dispose();
            return;
        }
        if (src == okButton)
        {
            // The owner gets the OK label as the command; a false result keeps the dialog open.
            if (form.owner.PropAction(new Event(okButton, Event.ACTION_EVENT, form.okLabel), form.okLabel))
                dispose();
        }
        else if (src == closeButton)
        {
            // Close is reported as "<Close>"; the owner's answer is ignored and the dialog always
            // closes.
            form.owner.PropAction(new Event(closeButton, Event.ACTION_EVENT, "<Close>"), "<Close>");
            dispose();
        }
    }
}

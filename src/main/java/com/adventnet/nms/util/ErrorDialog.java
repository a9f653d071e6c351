package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog that collects error messages, one per line, until it is closed.
 */
public class ErrorDialog extends JDialog
{
    private JTextArea text = new JTextArea(8, 40);

    public ErrorDialog()
    {
        // This dialog has no parent frame.
        this(null);
    }

    public ErrorDialog(Frame parent)
    {
        // The dialog is not modal, so messages can keep arriving while it is shown.
        super(parent, NmsClientUtil.GetString("Error"), false);
        text.setEditable(false);
        text.setLineWrap(true);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        JButton close = new JButton(NmsClientUtil.GetString("Close"));
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Closing clears the text, so the next messages start a new list.
                text.setText("");
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public void add(String message)
    {
        // A newline goes only between messages, never before the first.
        text.append((text.getText().length() > 0 ? "\n" : "") + message);
    }
}

// Stand-in for the studio's error window: a dialog showing a message (e.g. a stack trace).
package com.adventnet.studio.property;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ErrorDisplay extends JDialog
{
    private JTextArea text = new JTextArea(12, 50);

    public ErrorDisplay()
    {
        this(null);
    }

    public ErrorDisplay(JFrame owner)
    {
        super(owner, "Message");
        text.setEditable(false);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });
        JPanel p = new JPanel();
        p.add(ok);
        getContentPane().add(p, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setMessage(String message)
    {
        text.setText(message);
        text.setCaretPosition(0);
    }
}

// Stand-in for the studio's NAR uninstaller: after the user confirms, deletes the files an
// installed NAR put into the home directory (as recorded by NmsPwsNarInstaller) and its record.
package com.adventnet.studio.framework.installer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NmsPwsNarUninstaller extends JDialog implements ActionListener
{
    private String narName;
    private File home;
    private Vector files = new Vector();
    private boolean result;
    private JButton uninstall = new JButton("Uninstall");
    private JButton cancel = new JButton("Cancel");

    public NmsPwsNarUninstaller(String narName, String homeDir, JFrame owner)
    {
        super(owner, "Uninstall " + narName, true);
        this.narName = narName;
        home = new File(homeDir);
        String text = "Files to remove from " + home;
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(NmsPwsNarInstaller.record(home, narName)));
            String line;
            while ((line = in.readLine()) != null)
                files.addElement(line);
            in.close();
        }
        catch (Exception e)
        {
            text = narName + " is not installed";
            uninstall.setEnabled(false);
        }
        getContentPane().add(new JLabel(text), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JList(files)), BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.add(uninstall);
        p.add(cancel);
        getContentPane().add(p, BorderLayout.SOUTH);
        uninstall.addActionListener(this);
        cancel.addActionListener(this);
        setSize(450, 350);
        setLocationRelativeTo(owner);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == uninstall)
        {
            for (int i = 0; i < files.size(); i++)
                new File(home, (String)files.elementAt(i)).delete();
            result = NmsPwsNarInstaller.record(home, narName).delete();
        }
        setVisible(false);
    }

    public boolean getResult()
    {
        return result;
    }

    /** The NAR uninstalled (empty when it was not). */
    public String[] getUnInstalledNarsList()
    {
        return result ? new String[] { narName } : new String[0];
    }
}

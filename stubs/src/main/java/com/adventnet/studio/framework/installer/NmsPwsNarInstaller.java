// Stand-in for the studio's NAR installer: installs a NAR (a zip of files built by the studio
// for this server) into the home directory after the user confirms, and records the installed
// files in <home>/conf/nars/<nar name>.files for the uninstaller.
package com.adventnet.studio.framework.installer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NmsPwsNarInstaller extends JDialog implements ActionListener
{
    private File nar;
    private File home;
    private Vector entries = new Vector();
    private String problem;
    private boolean result;
    private JButton install = new JButton("Install");
    private JButton cancel = new JButton("Cancel");

    public NmsPwsNarInstaller(String narFile, String homeDir, JFrame owner)
    {
        super(owner, "Install " + new File(narFile).getName(), true);
        nar = new File(narFile);
        home = new File(homeDir);
    }

    /** Reads the NAR's file list; the dialog lists it. */
    public void init()
    {
        try
        {
            ZipFile z = new ZipFile(nar);
            for (Enumeration e = z.entries(); e.hasMoreElements(); )
            {
                ZipEntry en = (ZipEntry)e.nextElement();
                if (!en.isDirectory())
                    entries.addElement(en.getName());
            }
            z.close();
            if (record(home, nar.getName()).exists())
                problem = nar.getName() + " is installed already";
        }
        catch (Exception e)
        {
            problem = "Cannot read " + nar + ": " + e.getMessage();
        }
        getContentPane().add(new JLabel(problem != null ? problem : "Files to install into " + home), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JList(entries)), BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.add(install);
        p.add(cancel);
        getContentPane().add(p, BorderLayout.SOUTH);
        install.addActionListener(this);
        cancel.addActionListener(this);
        setSize(450, 350);
        setLocationRelativeTo(getOwner());
    }

    static File record(File home, String narName)
    {
        return new File(home, "conf/nars/" + narName + ".files");
    }

    /** False when the NAR cannot be read or is installed already. */
    public boolean canProceed()
    {
        if (problem != null)
            System.err.println(problem);
        return problem == null;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == install)
            result = install();
        setVisible(false);
    }

    /** Extracts the files and writes the record. */
    public boolean install()
    {
        try
        {
            ZipFile z = new ZipFile(nar);
            File rec = record(home, nar.getName());
            rec.getParentFile().mkdirs();
            PrintWriter w = new PrintWriter(new FileOutputStream(rec));
            for (int i = 0; i < entries.size(); i++)
            {
                String name = (String)entries.elementAt(i);
                File f = new File(home, name);
                if (!f.getCanonicalPath().startsWith(home.getCanonicalPath()))
                    continue;
                f.getParentFile().mkdirs();
                InputStream in = z.getInputStream(z.getEntry(name));
                FileOutputStream out = new FileOutputStream(f);
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0)
                    out.write(b, 0, n);
                out.close();
                in.close();
                w.println(name);
            }
            w.close();
            z.close();
            return true;
        }
        catch (Exception e)
        {
            System.err.println("Cannot install " + nar + ": " + e);
            return false;
        }
    }

    public boolean getResult()
    {
        return result;
    }

    /** The NAR installed (empty when it was not). */
    public String[] getInstalledNarsList()
    {
        return result ? new String[] { nar.getName() } : new String[0];
    }
}

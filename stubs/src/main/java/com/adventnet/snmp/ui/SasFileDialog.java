// Stand-in for the SNMP API's remote file dialog: a panel listing the files the applet server
// (SAServer) serves, for picking one. Its "Open" and "Close" buttons fire ActionEvents with those
// commands; getSelectedFileUrl() gives the picked file relative to the served directory.
package com.adventnet.snmp.ui;

import com.adventnet.management.transport.TcpSessionTransportImpl;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SasFileDialog extends JPanel implements ActionListener
{
    private Applet applet;
    private String directory = "";
    private JList list = new JList();
    private JLabel status = new JLabel(" ");
    private Vector listeners = new Vector();

    public SasFileDialog(Applet applet)
    {
        this.applet = applet;
    }

    public void init()
    {
        setLayout(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(status, BorderLayout.NORTH);
        JPanel buttons = new JPanel();
        JButton open = new JButton("Open");
        JButton close = new JButton("Close");
        open.setActionCommand("Open");
        close.setActionCommand("Close");
        open.addActionListener(this);
        close.addActionListener(this);
        buttons.add(open);
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                String sel = (String)list.getSelectedValue();
                if (e.getClickCount() == 2 && sel != null)
                {
                    if (sel.endsWith("/"))
                        setDirectory(sel.equals("../") ? parent(directory) : directory + sel);
                    else
                        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Open"));
                }
            }
        });
    }

    private static String parent(String dir)
    {
        int i = dir.lastIndexOf('/', dir.length() - 2);
        return i == -1 ? "" : dir.substring(0, i + 1);
    }

    public void addActionListener(ActionListener l)
    {
        listeners.addElement(l);
    }

    public void actionPerformed(ActionEvent e)
    {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand());
        for (int i = 0; i < listeners.size(); i++)
            ((ActionListener)listeners.elementAt(i)).actionPerformed(ev);
    }

    /** Shows the directory (relative to the served one, "" for the top); ends with '/'. */
    public void setDirectory(String dir)
    {
        directory = dir.equals("") || dir.endsWith("/") ? dir : dir + "/";
        Vector names = new Vector();
        if (!directory.equals(""))
            names.addElement("../");
        try
        {
            String answer = request("LIST " + directory);
            StringTokenizer st = new StringTokenizer(answer, "\n");
            String first = st.nextToken();
            if (!first.equals("OK"))
                throw new Exception(first);
            while (st.hasMoreTokens())
                names.addElement(st.nextToken());
            status.setText(directory.equals("") ? "/" : directory);
        }
        catch (Exception e)
        {
            status.setText("Cannot list " + directory + ": " + e.getMessage());
        }
        list.setListData(names);
    }

    /** The picked file, e.g. "conf/trap.filters"; null when none is picked. */
    public String getSelectedFileUrl()
    {
        String sel = (String)list.getSelectedValue();
        return sel == null || sel.endsWith("/") ? null : directory + sel;
    }

    /** One request to the applet server of the applet's host (port from html/SASPort.html). */
    private String request(String req) throws Exception
    {
        URL base = applet != null ? applet.getCodeBase() : new java.io.File("html/").toURI().toURL();
        BufferedReader in = new BufferedReader(new InputStreamReader(new URL(base, "SASPort.html").openStream()));
        String line = in.readLine();
        in.close();
        int port = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
        String host = base.getHost() == null || base.getHost().equals("") ? "127.0.0.1" : base.getHost();
        Socket sock = new Socket(host, port);
        try
        {
            TcpSessionTransportImpl t = new TcpSessionTransportImpl(sock);
            byte[] b = req.getBytes();
            t.write(b, b.length);
            return new String(t.read());
        }
        finally
        {
            sock.close();
        }
    }
}

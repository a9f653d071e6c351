// Stand-in for the telnet window: a terminal window connecting to host:port through telnet
// (commons-net). In an applet the connection goes through the server's telnet proxy (the RMI
// object "TELNET" that the FE binds, in the registry of the client's RMI_REG_PORT on the applet's
// host, as the client's other APIs), since the applet cannot connect to devices itself.
// Typed keys are sent as they are; received text is shown without terminal escape sequences.
package com.adventnet.telnet.telnetwindow;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Naming;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetFrame extends JFrame implements ActionListener
{
    private JApplet applet;
    private JTextField host = new JTextField("127.0.0.1", 15);
    private JTextField port = new JTextField("23", 5);
    private JButton connect = new JButton("Connect");
    private JButton disconnect = new JButton("Disconnect");
    private JTextArea screen = new JTextArea(24, 80);
    private TelnetClient telnet;
    private OutputStream out;
    private TelnetProxyClientAPI proxy;
    private int proxyId;
    private volatile boolean connected;

    public TelnetFrame()
    {
        super("Telnet");
    }

    /** Builds the window; the host comes from the applet parameter HOST (or is typed in). */
    public void init(JApplet applet)
    {
        this.applet = applet;
        if (applet != null && applet.getParameter("HOST") != null)
            host.setText(applet.getParameter("HOST"));
        JPanel top = new JPanel();
        top.add(new JLabel("Host"));
        top.add(host);
        top.add(new JLabel("Port"));
        top.add(port);
        top.add(connect);
        top.add(disconnect);
        getContentPane().add(top, BorderLayout.NORTH);
        screen.setFont(new Font("Monospaced", Font.PLAIN, 12));
        screen.setEditable(false);
        getContentPane().add(new JScrollPane(screen), BorderLayout.CENTER);
        connect.addActionListener(this);
        disconnect.addActionListener(this);
        screen.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e)
            {
                char c = e.getKeyChar();
                send(c == '\n' ? "\r\n" : String.valueOf(c));
            }
        });
        disconnect.setEnabled(false);
        pack();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == connect)
            connect(host.getText().trim(), Integer.parseInt(port.getText().trim()));
        else
            disconnect();
    }

    /** Connects and starts showing what the host sends. */
    public void connect(String h, int p)
    {
        try
        {
            if (applet != null)
            {
                String registryPort = applet.getParameter("RMI_REG_PORT") == null ? "1099" : applet.getParameter("RMI_REG_PORT");
                proxy = (TelnetProxyClientAPI)Naming.lookup("rmi://" + applet.getCodeBase().getHost() + ":" + registryPort + "/TELNET");
                proxyId = proxy.open(h, p);
            }
            else
            {
                telnet = new TelnetClient();
                telnet.connect(h, p);
                out = telnet.getOutputStream();
            }
        }
        catch (Exception ex)
        {
            append("Cannot connect to " + h + ":" + p + ": " + ex + "\n");
            return;
        }
        connected = true;
        connect.setEnabled(false);
        disconnect.setEnabled(true);
        screen.requestFocus();
        Thread reader = new Thread("telnet window") {
            public void run()
            {
                readLoop();
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop()
    {
        try
        {
            InputStream in = telnet == null ? null : telnet.getInputStream();
            byte[] b = new byte[1024];
            while (connected)
            {
                if (in != null)
                {
                    int n = in.read(b);
                    if (n < 0)
                        break;
                    append(new String(b, 0, n, "ISO-8859-1"));
                }
                else
                {
                    byte[] r = proxy.read(proxyId);
                    if (r == null)
                        break;
                    if (r.length == 0)
                        Thread.sleep(200);
                    else
                        append(new String(r, "ISO-8859-1"));
                }
            }
        }
        catch (Exception e)
        {
        }
        if (connected)
            disconnect();
    }

    private void send(String s)
    {
        if (!connected)
            return;
        try
        {
            if (proxy != null)
                proxy.write(proxyId, s.getBytes("ISO-8859-1"));
            else
            {
                out.write(s.getBytes("ISO-8859-1"));
                out.flush();
            }
        }
        catch (Exception e)
        {
            append("\n" + e + "\n");
        }
    }

    private void append(final String s)
    {
        final String text = s.replaceAll("\u001b\\[[0-9;?]*[A-Za-z]", "").replaceAll("\r", "");
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                screen.append(text);
                screen.setCaretPosition(screen.getDocument().getLength());
            }
        });
    }

    /** Closes the connection (the window stays open). */
    public void disconnect()
    {
        connected = false;
        try
        {
            if (proxy != null)
                proxy.close(proxyId);
            else if (telnet != null && telnet.isConnected())
                telnet.disconnect();
        }
        catch (Exception e)
        {
        }
        proxy = null;
        telnet = null;
        connect.setEnabled(true);
        disconnect.setEnabled(false);
        append("\n[disconnected]\n");
    }
}

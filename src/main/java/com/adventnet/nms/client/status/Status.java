package com.adventnet.nms.client.status;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows whether the server's services answer: for each service its port on the server host
 * and "Running" or "Not running", checked again with Refresh. The arguments are name/value
 * pairs: HOST (default localhost) and the ports NMS_BE_PORT (2000), RMI_REG_PORT (1099),
 * WEBSERVER_PORT (9090) and NMS_FE_PORT (shown only when given).
 */
public class Status extends JPanel implements ActionListener
{
    private static final String[] SERVICES = { "NMS_BE_PORT", "RMI_REG_PORT", "WEBSERVER_PORT", "NMS_FE_PORT" };
    private static final String[] DEFAULTS = { "2000", "1099", "9090", null };

    private String host = "localhost";
    private String[] ports = new String[SERVICES.length];
    private DefaultTableModel model = new DefaultTableModel(new String[] { "Service", "Port", "Status" }, 0);

    public Status(String[] args)
    {
        super(new BorderLayout());
        for (int i = 0; i < SERVICES.length; i++)
            ports[i] = DEFAULTS[i];
        for (int i = 0; args != null && i + 1 < args.length; i++)
        {
            if (args[i].equalsIgnoreCase("HOST"))
                host = args[++i];
            for (int k = 0; k < SERVICES.length; k++)
            {
                if (args[i].equalsIgnoreCase(SERVICES[k]) && i + 1 < args.length)
                    ports[k] = args[++i];
            }
        }
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(this);
        add(refresh, BorderLayout.SOUTH);
        refresh();
    }

    public void actionPerformed(ActionEvent e)
    {
        refresh();
    }

    void refresh()
    {
        model.setRowCount(0);
        for (int i = 0; i < SERVICES.length; i++)
        {
            if (ports[i] == null)
                continue;
            model.addRow(new Object[] { SERVICES[i], ports[i], isRunning(host, ports[i]) ? "Running" : "Not running" });
        }
    }

    static boolean isRunning(String host, String port)
    {
        Socket s = new Socket();
        try
        {
            s.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), 3000);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            try
            {
                s.close();
            }
            catch (Exception e)
            {
            }
        }
    }
}

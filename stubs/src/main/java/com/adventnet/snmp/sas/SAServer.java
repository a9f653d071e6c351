// Stand-in for the SNMP applet server (SAS): serves the files under its directory to clients
// that cannot read the server's disk (the applet's file dialog) and keeps a JDBC statement for
// them. It takes sessions from a TransportProvider when one is set, else listens on a TCP port
// (written to <dir>/SASPort.html as "port: N"). Requests, one a message: "LIST dir" (names, one a
// line, directories ending in '/'), "READ file", "WRITE file\n<bytes>" (refused with
// -no_file_output). Answers start with "OK\n" or "ERROR <text>\n".
package com.adventnet.snmp.sas;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.management.transport.TransportProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class SAServer
{
    private static TransportProvider provider;
    private static Statement statement;
    private static File root = new File("html");
    private static boolean debug;
    private static boolean noFileOutput;

    private SAServer()
    {
    }

    public static void setTransportProvider(TransportProvider tp)
    {
        provider = tp;
    }

    public static void initJdbcParams(String driver, String url, String user, String password) throws Exception
    {
        if (driver != null)
            Class.forName(driver);
        Connection con = DriverManager.getConnection(url, user, password);
        statement = con.createStatement();
    }

    /** The statement on the database given to initJdbcParams (null before). */
    public static Statement getStatement()
    {
        return statement;
    }

    /**
     * Options: -D (debug output), -p port (0: any free port), -d directory (served files and
     * SASPort.html, default html), -webserver_root directory (served files), -no_file_output.
     */
    public static void main(String[] args)
    {
        int port = 0;
        File portDir = root;
        for (int i = 0; i < args.length; i++)
        {
            String a = args[i];
            boolean hasValue = i + 1 < args.length;
            if (a.equals("-D"))
                debug = true;
            else if (a.equals("-no_file_output"))
                noFileOutput = true;
            else if (a.equals("-p") && hasValue)
                port = Integer.parseInt(args[++i].trim());
            else if (a.equals("-d") && hasValue)
                root = portDir = new File(args[++i]);
            else if (a.equals("-webserver_root") && hasValue)
                root = new File(args[++i]);
            else if (!a.equals("-restrict_sockets"))
                System.err.println("SAServer: option not supported: " + a);
        }
        try
        {
            if (provider != null)
            {
                while (true)
                {
                    SessionTransportProvider s = provider.open(null);
                    if (s == null)
                        return;
                    serve(s);
                }
            }
            ServerSocket ss = new ServerSocket(port);
            FileOutputStream out = new FileOutputStream(new File(portDir, "SASPort.html"));
            out.write(("port: " + ss.getLocalPort() + "\n").getBytes());
            out.close();
            if (debug)
                System.out.println("SAServer listening on port " + ss.getLocalPort() + ", files of " + root);
            while (true)
            {
                Socket sock = ss.accept();
                serve(new TcpSessionTransportImpl(sock));
            }
        }
        catch (Exception e)
        {
            System.err.println("SAServer stopped: " + e);
        }
    }

    private static void serve(final SessionTransportProvider s)
    {
        new Thread("SAServer session") {
            public void run()
            {
                try
                {
                    s.open(null);
                    while (true)
                    {
                        byte[] answer = answer(s.read());
                        s.write(answer, answer.length);
                    }
                }
                catch (Exception e)
                {
                    if (debug)
                        System.out.println("SAServer session closed: " + e);
                }
                try { s.close(); } catch (Exception e) { }
            }
        }.start();
    }

    static byte[] answer(byte[] request)
    {
        String req = new String(request);
        int nl = req.indexOf('\n');
        String line = nl == -1 ? req : req.substring(0, nl);
        int sp = line.indexOf(' ');
        String cmd = sp == -1 ? line : line.substring(0, sp);
        String path = sp == -1 ? "" : line.substring(sp + 1).trim();
        try
        {
            File f = new File(root, path).getCanonicalFile();
            if (!f.getPath().startsWith(root.getCanonicalPath()))
                throw new IOException("Outside the served directory: " + path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("OK\n".getBytes());
            if (cmd.equals("LIST"))
            {
                String[] names = f.list();
                if (names == null)
                    throw new IOException("Not a directory: " + path);
                java.util.Arrays.sort(names);
                for (int i = 0; i < names.length; i++)
                    out.write((names[i] + (new File(f, names[i]).isDirectory() ? "/" : "") + "\n").getBytes());
            }
            else if (cmd.equals("READ"))
            {
                FileInputStream in = new FileInputStream(f);
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0)
                    out.write(b, 0, n);
                in.close();
            }
            else if (cmd.equals("WRITE") && !noFileOutput)
            {
                FileOutputStream fo = new FileOutputStream(f);
                if (nl != -1)
                    fo.write(request, nl + 1, request.length - nl - 1);
                fo.close();
            }
            else
                throw new IOException("Request not allowed: " + cmd);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            return ("ERROR " + e.getMessage() + "\n").getBytes();
        }
    }
}

package com.adventnet.nms.smtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Base64;

/**
 * Sends a plain text mail through an SMTP server ("host" or "host:port", port 25 by default).
 * The connection is opened by the constructor; with a user name the login is AUTH LOGIN.
 * A reply other than the expected one throws an IOException with the server's reply.
 */
public class SmtpMailer
{
    private Socket socket;
    private BufferedReader in;
    private OutputStream out;
    private String from;
    private String[] to;
    private String subject;

    public SmtpMailer(String server, String from, String[] to, String subject, String user, String password) throws IOException
    {
        if (server == null || from == null || to == null)
            throw new IOException("SMTP server, sender and receivers are needed");
        this.from = from;
        this.to = to;
        this.subject = subject;
        // A colon at position 0 is not taken as a port separator. A non-numeric port throws
        // NumberFormatException.
        int colon = server.indexOf(':');
        socket = new Socket(colon > 0 ? server.substring(0, colon) : server,
                            colon > 0 ? Integer.parseInt(server.substring(colon + 1)) : 25);
        // Every reply must arrive within 60 s, otherwise a SocketTimeoutException (an IOException)
        // ends the exchange.
        socket.setSoTimeout(60000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
        out = socket.getOutputStream();
        // The server's greeting must be read before the first command.
        reply("220");
        command("HELO " + InetAddress.getLocalHost().getHostName(), "250");
        if (user != null && user.length() > 0)
        {
            command("AUTH LOGIN", "334");
            command(Base64.getEncoder().encodeToString(user.getBytes()), "334");
            // A null password is sent as an empty one. Both strings are encoded with the default
            // charset.
            command(Base64.getEncoder().encodeToString((password == null ? "" : password).getBytes()), "235");
        }
    }

    private String reply(String expected) throws IOException
    {
        String line;
        do
        {
            line = in.readLine();
            if (line == null)
                throw new IOException("SMTP connection closed");
        }
        while (line.length() > 3 && line.charAt(3) == '-');
        // A prefix match, so "25" accepts both 250 and 251 for RCPT.
        if (!line.startsWith(expected))
            throw new IOException("SMTP error : " + line);
        return line;
    }

    private void command(String cmd, String expected) throws IOException
    {
        out.write((cmd + "\r\n").getBytes("ISO-8859-1"));
        out.flush();
        reply(expected);
    }

    public void sendMessage(String body) throws IOException
    {
        command("MAIL FROM:<" + from + ">", "250");
        StringBuffer toList = new StringBuffer();
        for (int i = 0; i < to.length; i++)
        {
            command("RCPT TO:<" + to[i] + ">", "25");
            toList.append(i > 0 ? ", " : "").append(to[i]);
        }
        command("DATA", "354");
        StringBuffer msg = new StringBuffer();
        msg.append("From: ").append(from).append("\r\n");
        // All receivers appear in one To header, comma-separated.
        msg.append("To: ").append(toList).append("\r\n");
        msg.append("Subject: ").append(subject == null ? "" : subject).append("\r\n\r\n");
        // Bare LF line ends become CRLF, as SMTP requires.
        String text = (body == null) ? "" : body.replaceAll("\r?\n", "\r\n");
        msg.append(text.startsWith(".") ? "." + text : text.replaceAll("\r\n\\.", "\r\n.."));
        // Together with the CRLF that command appends, this writes the CRLF.CRLF that ends DATA.
        msg.append("\r\n.");
        command(msg.toString(), "250");
    }

    public void close()
    {
        // A failed QUIT is ignored, so the socket is still closed.
        try
        {
            command("QUIT", "221");
        }
        catch (IOException e)
        {
        }
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }
}

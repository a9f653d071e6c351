package com.adventnet.nms.smtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.util.MailConfigParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class SmtpMailerTest {

    @Test
    public void mailIsSentInOneSmtpDialogue() throws Exception {
        final ServerSocket ss = new ServerSocket(0);
        final StringBuffer dialogue = new StringBuffer();
        Thread server = new Thread() {
            public void run() {
                try (Socket s = ss.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    out.print("220 test\r\n"); out.flush();
                    String line;
                    boolean data = false;
                    while ((line = in.readLine()) != null) {
                        dialogue.append(line).append('\n');
                        if (data) {
                            if (line.equals(".")) { data = false; out.print("250 queued\r\n"); out.flush(); }
                            continue;
                        }
                        String reply = line.startsWith("DATA") ? "354 go" : line.startsWith("QUIT") ? "221 bye" : "250 ok";
                        data = line.startsWith("DATA");
                        out.print(reply + "\r\n"); out.flush();
                        if (line.startsWith("QUIT")) break;
                    }
                } catch (Exception e) {
                }
            }
        };
        server.start();
        SmtpMailer m = new SmtpMailer("127.0.0.1:" + ss.getLocalPort(), "nms@x", new String[] { "a@x", "b@x" }, "Memory 819 MB", null, null);
        m.sendMessage("line1\n.hidden");
        m.close();
        server.join(5000);
        ss.close();
        String d = dialogue.toString();
        assertTrue(d, d.contains("MAIL FROM:<nms@x>") && d.contains("RCPT TO:<a@x>") && d.contains("RCPT TO:<b@x>"));
        assertTrue(d, d.contains("Subject: Memory 819 MB") && d.contains("\n..hidden\n") && d.contains("QUIT"));
    }

    @Test
    public void mailerConfGivesServerAndNotification() {
        MailConfigParser p = MailConfigParser.getInstance("conf/mailer.conf");
        assertEquals("127.0.0.1", p.getMailServerDetails().get("SMTP_SERVER"));
        assertEquals("admin@localhost", p.getAllChildNodes("BE_MEMORY_NOTIFICATION").get("TO_ADDRESS"));
        assertTrue(MailConfigParser.getInstance("conf/none.conf").getAllChildNodes("BE_MEMORY_NOTIFICATION").isEmpty());
    }
}

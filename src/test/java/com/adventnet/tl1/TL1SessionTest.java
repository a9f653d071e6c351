package com.adventnet.tl1;

import static org.junit.Assert.*;

import com.adventnet.management.MSNotification;
import com.adventnet.management.MSNotifyListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.tl1.TL1EventFilter;
import com.adventnet.management.tl1.TL1Event;
import com.adventnet.management.tl1.TL1ProtocolProvider;
import com.adventnet.management.tl1.TL1Property;
import com.adventnet.tl1.message.TL1AutonomousMessage;
import com.adventnet.tl1.message.TL1ResponseMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The TL1 provider of the management server against a network element played by a ServerSocket:
 * commands are sent with their CTAG, the element answers RTRV-HDR with a response, acknowledges
 * REPT-X with "IP" before denying it, ignores DLT-X, and sends an alarm after the first command.
 */
public class TL1SessionTest
{
    private ServerSocket server;
    private TL1ProtocolProvider provider;
    private volatile MSNotification notified;

    @Before
    public void startElement() throws Exception
    {
        server = new ServerSocket(0);
        // The element reads characters up to ';', splits on ':' and takes the fourth field as the
        // CTAG, or "" when there are fewer fields. The asserts show this tag is the request ID.
        Thread t = new Thread() {
            public void run()
            {
                try
                {
                    // Only one connection is accepted. Each test gets a fresh element from
                    // @Before, so every session must share that one connection.
                    Socket s = server.accept();
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    StringBuffer cmd = new StringBuffer();
                    boolean alarmSent = false;
                    int c;
                    while ((c = in.read()) >= 0)
                    {
                        if (c != ';')
                        {
                            cmd.append((char)c);
                            continue;
                        }
                        String[] f = cmd.toString().trim().split(":");
                        String ctag = f.length > 3 ? f[3] : "";
                        cmd.setLength(0);
                        // This is the header shared by every message: source NE1, then date and
                        // time.
                        String head = "\r\n\n   NE1 24-01-01 10:00:00\r\n";
                        if (f[0].equals("RTRV-HDR"))
                            out.write((head + "M  " + ctag + " COMPLD\r\n   \"NE1:SHELF-1\"\r\n;").getBytes());
                        else if (f[0].equals("REPT-X"))
                            out.write(("IP " + ctag + "\r\n<" + head + "M  " + ctag + " DENY\r\n   \"IIAC\"\r\n;").getBytes());
                        // Only the first command, whatever it is, is followed by one autonomous
                        // alarm. Its "*C" code is what the event filter later grades as critical.
                        if (!alarmSent)
                            out.write((head + "*C 001 REPT ALM EQPT\r\n   \"CARD-1:CR,LOS\"\r\n;").getBytes());
                        alarmSent = true;
                        out.flush();
                    }
                }
                catch (Exception e)
                {
                }
            }
        };
        // A daemon thread, so an element still blocked in accept or read cannot keep the JVM
        // alive.
        t.setDaemon(true);
        t.start();
        provider = new TL1ProtocolProvider();
    }

    @After
    public void stop() throws Exception
    {
        // Closing the server socket makes a pending accept in the element thread throw, which ends
        // that thread.
        server.close();
    }

    private TL1Property property(String command, int requestId)
    {
        TL1Property p = new TL1Property();
        p.setTargetHost("127.0.0.1");
        p.setTargetPort(String.valueOf(server.getLocalPort()));
        p.setCommandCode(command);
        p.setTargetId("NE1");
        p.setRequestID(requestId);
        // Bounds the wait for DLT-X, which the element never answers.
        p.setTimeout(2);
        return p;
    }

    @Test
    public void commandsResponsesAndAlarms() throws Exception
    {
        TL1Property p = property("RTRV-HDR", 7);
        Hashtable conn = new Hashtable();
        conn.put("REMOTE_HOST", "127.0.0.1");
        conn.put("REMOTE_PORT", String.valueOf(server.getLocalPort()));
        p.setConnectionParameters(conn);
        String id = provider.establishSession(p);
        assertNotNull(id);
        p.setSessionId(id);
        // The listener must be in place before the first command, because the element sends its
        // alarm right after answering it.
        provider.addMSNotifyListener(new MSNotifyListener() {
            public void msNotify(MSNotification n)
            {
                notified = n;
            }
        });
        provider.registerForNotification(p);

        ManagementServerResultEvent ev = provider.syncSend(p);
        assertTrue(ev.getResult() instanceof TL1ResponseMessage);
        TL1ResponseMessage resp = (TL1ResponseMessage)ev.getResult();
        assertEquals("7", resp.getMessageTag());
        assertEquals("COMPLD", resp.getResponseId().getCompletionCode());
        assertTrue(resp.toString().indexOf("NE1:SHELF-1") != -1);

        // the alarm reaches the notification listener and the event filter grades it critical
        for (int i = 0; i < 50 && notified == null; i++)
            Thread.sleep(100);
        assertNotNull(notified);
        // The notification carries the request ID of the property registered for notification, 7.
        assertEquals("7", notified.requestId);
        TL1AutonomousMessage alarm = (TL1AutonomousMessage)notified.notifResult;
        assertEquals("REPT ALM EQPT", alarm.getOutputCode());
        assertEquals("NE1", alarm.getHeader().getSourceId());
        TL1Event event = (TL1Event)new TL1EventFilter().filterEvent(alarm);
        assertEquals(TL1Event.CRITICAL_ALARM, event.getSeverity());

        // "IP" keeps the request waiting for its final response
        TL1Property deny = property("REPT-X", 8);
        deny.setSessionId(id);
        ev = provider.syncSend(deny);
        assertEquals("DENY", ((TL1ResponseMessage)ev.getResult()).getResponseId().getCompletionCode());

        // no answer: the request times out
        TL1Property none = property("DLT-X", 9);
        none.setSessionId(id);
        ev = provider.syncSend(none);
        assertNull(ev.getResult());
        assertEquals("Timed Out", ev.getErrString());

        provider.terminateSession(p);
    }

    /** A CRAFT mode session of the provider still gets its responses parsed and matched by CTAG. */
    @Test
    public void craftModeSessionAnswersCommands() throws Exception
    {
        TL1Property p = property("RTRV-HDR", 11);
        p.setMode("CRAFT");
        String id = provider.establishSession(p);
        assertNotNull(id);
        p.setSessionId(id);
        ManagementServerResultEvent ev = provider.syncSend(p);
        assertEquals("COMPLD", ((TL1ResponseMessage)ev.getResult()).getResponseId().getCompletionCode());
        provider.terminateSession(p);
    }
}

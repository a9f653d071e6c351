// Stand-in for the TL1 API's session: one connection to a network element over a transport
// (TCP by default). In NORMAL mode input messages are sent with a correlation tag (CTAG),
// received text is cut into messages, parsed and handed to the TL1Clients; acknowledgments and
// responses are matched to the pending requests by CTAG, which time out (seconds) and are
// retried. The two-argument constructor opens a CRAFT mode session; its second argument says
// whether the received text goes to the clients as it is (rawcallback) or, as in NORMAL mode, cut
// into messages and parsed (callback).
package com.adventnet.tl1;

import com.adventnet.tl1.logging.Logger;
import com.adventnet.tl1.message.TL1AckMessage;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1ResponseMessage;
import com.adventnet.tl1.parser.TL1MessageParser;
import com.adventnet.tl1.parser.TL1Parser;
import com.adventnet.tl1.transport.TL1TransportProvider;
import com.adventnet.tl1.transport.tcp.TcpTransportImpl;

import java.io.IOException;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class TL1Session
{
    private static int count;

    private TL1API api;
    private boolean craft;
    private boolean raw;
    private String sessionId;
    private TL1TransportProvider transport;
    private TL1Parser parser = new TL1MessageParser();
    private MessageFormatter formatter;
    private MessageRationalizer rationalizer;
    private ConnectionHandler connectionHandler;
    private ConnectionListener connectionListener;
    private Vector clients = new Vector();
    private Hashtable loggers = new Hashtable();
    private Properties connectionProperties;
    private int timeout = 5;
    private int retries;
    private String appendFront;
    private String appendEnd;
    private String[] inputRetryCodes;
    private boolean accruePartial;
    private boolean dropInput;
    private boolean debug;
    private TL1Message keepAliveMessage;
    private int keepAliveInterval;
    private boolean keepAlive;
    private boolean keepAliveOnOpen;
    private long lastKeepAlive;
    private IdleTimeMonitor idleMonitor;
    private long idleInput;
    private long idleOutput;
    private long lastInput;
    private long lastOutput;
    private Hashtable requests = new Hashtable();
    private Hashtable partials = new Hashtable();
    private volatile boolean open;

    /** A request waiting for its acknowledgment / response. */
    private static class Request
    {
        TL1InputMessage msg;
        long deadline;
        int triesLeft;
        TL1Message result;
        boolean done;
    }

    public TL1Session(TL1API api)
    {
        this.api = api;
    }

    /** A CRAFT mode session; raw true: the received text is handed on unparsed (rawcallback). */
    public TL1Session(TL1API api, boolean raw)
    {
        this.api = api;
        this.craft = true;
        this.raw = raw;
    }

    /** "CRAFT" or "NORMAL". */
    public String getMode()
    {
        return craft ? "CRAFT" : "NORMAL";
    }

    /**
     * Connects with the connection properties (REMOTE_HOST, REMOTE_PORT, ... for the transport)
     * and returns the session id.
     */
    public String open(Hashtable properties) throws Exception
    {
        if (transport == null)
            transport = new TcpTransportImpl();
        transport.open(properties);
        connectionProperties = new Properties();
        if (properties != null)
            connectionProperties.putAll(properties);
        synchronized (TL1Session.class)
        {
            count++;
            sessionId = (properties == null ? "" : properties.get("REMOTE_HOST") + ":" + properties.get("REMOTE_PORT")) + "#" + count;
        }
        open = true;
        lastInput = lastOutput = lastKeepAlive = System.currentTimeMillis();
        api.addSession(this);
        Thread reader = new Thread("TL1Session reader " + sessionId) {
            public void run()
            {
                readLoop();
            }
        };
        reader.setDaemon(true);
        reader.start();
        Thread timer = new Thread("TL1Session timer " + sessionId) {
            public void run()
            {
                timerLoop();
            }
        };
        timer.setDaemon(true);
        timer.start();
        if (connectionHandler != null)
            connectionHandler.handleConnection(this);
        if (keepAliveOnOpen)
            startKeepAlive();
        return sessionId;
    }

    /** Disconnects; pending synchronous sends return null. */
    public void close()
    {
        open = false;
        try
        {
            if (transport != null)
                transport.close();
        }
        catch (IOException e)
        {
        }
        wakeAll();
    }

    /** Drops the session's clients, loggers and requests and takes it off its API. */
    public void cleanup()
    {
        api.removeSession(this);
        clients.removeAllElements();
        for (Enumeration e = loggers.elements(); e.hasMoreElements(); )
            ((Logger)e.nextElement()).close(this);
        loggers.clear();
        requests.clear();
        partials.clear();
    }

    public String getSessionId() { return sessionId; }
    public Properties getConnectionProperties() { return connectionProperties; }
    public TL1Parser getParser() { return parser; }
    public void setParser(TL1Parser parser) { this.parser = parser; }
    public MessageFormatter getMessageFormatter() { return formatter; }
    public void setMessageFormatter(MessageFormatter f) { formatter = f; }
    public void removeMessageFormatter() { formatter = null; }
    public MessageRationalizer getMessageRationalizer() { return rationalizer; }
    public void setMessageRationalizer(MessageRationalizer r) { rationalizer = r; }
    public void removeMessageRationalizer() { rationalizer = null; }
    public ConnectionHandler getConnectionHandler() { return connectionHandler; }
    public void setConnectionHandler(ConnectionHandler h) { connectionHandler = h; }
    public void removeConnectionHandler() { connectionHandler = null; }
    public void setConnectionListener(ConnectionListener l) { connectionListener = l; }
    public TL1TransportProvider getTransportProvider() { return transport; }
    public void setTransportProvider(TL1TransportProvider t) { transport = t; }
    /** Seconds a request waits for its answer. */
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public int getRetries() { return retries; }
    public void setRetries(int retries) { this.retries = retries; }
    public String getAppendFront() { return appendFront; }
    public void setAppendFront(String s) { appendFront = s; }
    public String getAppendEnd() { return appendEnd; }
    public void setAppendEnd(String s) { appendEnd = s; }
    /** Acknowledgment codes on which an input message is sent again (e.g. "RL"). */
    public String[] getInputRetryCodes() { return inputRetryCodes; }
    public void setInputRetryCodes(String[] codes) { inputRetryCodes = codes; }
    /** When on, a response continued with '>' is handed on once, as one message, when it ends. */
    public boolean isAccruePartial() { return accruePartial; }
    public void setAccruePartial(boolean flag) { accruePartial = flag; }
    /** When on, input messages the element echoes are not handed to the clients. */
    public boolean isDroppedInputMsgInCallback() { return dropInput; }
    public void dropInputMsgInCallback(boolean flag) { dropInput = flag; }
    /** Prints what is sent and received. */
    public void setLog(boolean flag) { debug = flag; }

    public void addTL1Client(TL1Client client)
    {
        if (!clients.contains(client))
            clients.addElement(client);
    }

    /** Loggers "RawLog" (text as sent / received) and "InfoLog" (messages). */
    public void addLogger(String name, Logger logger) { loggers.put(name, logger); }
    public Logger getLogger(String name) { return (Logger)loggers.get(name); }
    public void removeLogger(String name) { loggers.remove(name); }

    /** Configures the keep-alive message sent every interval seconds; see startKeepAlive. */
    public void setKeepAlive(TL1Message message, int interval)
    {
        keepAliveMessage = message;
        keepAliveInterval = interval;
        if (!open)
            keepAliveOnOpen = true;
    }

    public void startKeepAlive() { keepAlive = keepAliveMessage != null && keepAliveInterval > 0; }
    public void stopKeepAlive() { keepAlive = false; keepAliveOnOpen = false; }
    public boolean isKeepAlive() { return keepAlive; }
    public TL1Message getKeepAliveMessage() { return keepAliveMessage; }
    public int getKeepAliveInterval() { return keepAliveInterval; }

    /** The monitor is told after inputIdle / outputIdle milliseconds without input / output. */
    public void setIdleTimeMonitor(long inputIdle, long outputIdle, IdleTimeMonitor monitor)
    {
        idleInput = inputIdle;
        idleOutput = outputIdle;
        idleMonitor = monitor;
    }

    /** The input message sent with this CTAG while its answer is awaited, or null. */
    public TL1InputMessage getRequest(String ctag)
    {
        Request r = ctag == null ? null : (Request)requests.get(ctag);
        return r == null ? null : r.msg;
    }

    /**
     * Sends a message without waiting. An input message without CTAG gets one; its answer goes to
     * the clients. Returns the CTAG (null for other messages).
     */
    public String send(TL1Message message) throws IOException
    {
        if (!(message instanceof TL1InputMessage))
        {
            write(message.toString(), true);
            return null;
        }
        return request((TL1InputMessage)message).msg.getCorrelationTag();
    }

    private Request request(TL1InputMessage in) throws IOException
    {
        if (in.getCorrelationTag() == null || in.getCorrelationTag().equals(""))
            in.setCorrelationTag(String.valueOf(api.genCTag()));
        Request r = new Request();
        r.msg = in;
        r.triesLeft = in.getRetries() >= 0 ? in.getRetries() : retries;
        requests.put(in.getCorrelationTag(), r);
        try
        {
            transmit(r);
        }
        catch (IOException e)
        {
            requests.remove(in.getCorrelationTag());
            throw e;
        }
        return r;
    }

    /** Sends the bytes as they are; withAffixes puts the session's front / end text around them. */
    public void send(byte[] data, boolean withAffixes) throws IOException
    {
        write(new String(data, "ISO-8859-1"), withAffixes);
    }

    /** Sends and waits for the final acknowledgment or response; null on timeout. */
    public TL1Message syncSend(TL1Message message) throws IOException
    {
        if (!(message instanceof TL1InputMessage))
        {
            send(message);
            return null;
        }
        Request r = request((TL1InputMessage)message);
        synchronized (r)
        {
            while (!r.done && open)
            {
                try { r.wait(200); } catch (InterruptedException e) { break; }
            }
        }
        return r.result;
    }

    private void transmit(Request r) throws IOException
    {
        TL1InputMessage in = r.msg;
        r.deadline = System.currentTimeMillis() + 1000L * (in.getTimeout() > 0 ? in.getTimeout() : timeout);
        String front = in.getAppendFront() != null ? in.getAppendFront() : appendFront;
        String end = in.getAppendEnd() != null ? in.getAppendEnd() : appendEnd;
        String text = formatter != null ? formatter.format(in) : in.toString();
        write((front == null ? "" : front) + text + (end == null ? "" : end), false);
    }

    private void write(String text, boolean withAffixes) throws IOException
    {
        if (!open)
            throw new IOException("TL1 session not open");
        if (withAffixes)
            text = (appendFront == null ? "" : appendFront) + text + (appendEnd == null ? "" : appendEnd);
        transport.write(text.getBytes("ISO-8859-1"));
        lastOutput = System.currentTimeMillis();
        log("RawLog", "RAW_LOG", text);
        if (debug)
            System.out.println("TL1 " + sessionId + " sent: " + text);
    }

    private void log(String name, String type, String text)
    {
        Logger l = (Logger)loggers.get(name);
        if (l != null)
            l.log(this, type, text);
    }

    private void readLoop()
    {
        byte[] buf = new byte[4096];
        StringBuffer pending = new StringBuffer();
        try
        {
            int n;
            while (open && (n = transport.read(buf)) >= 0)
            {
                lastInput = System.currentTimeMillis();
                String s = new String(buf, 0, n, "ISO-8859-1");
                log("RawLog", "RAW_LOG", s);
                if (debug)
                    System.out.println("TL1 " + sessionId + " received: " + s);
                if (raw)
                {
                    for (int i = 0; i < clients.size(); i++)
                        ((TL1Client)clients.elementAt(i)).rawcallback(this, s);
                    continue;
                }
                pending.append(s);
                Vector msgs = rationalizer != null ? rationalizer.rationalize(pending) : split(pending);
                for (int i = 0; i < msgs.size(); i++)
                    handle((String)msgs.elementAt(i));
            }
        }
        catch (IOException e)
        {
            if (debug)
                System.out.println("TL1 " + sessionId + " read: " + e);
        }
        if (open)
        {
            open = false;
            wakeAll();
            if (connectionListener != null)
                connectionListener.processConnectionDown(this);
        }
    }

    /** Cuts whole messages (ending in ';', '>' or '<' outside quotes) off the buffer. */
    private static Vector split(StringBuffer sb)
    {
        Vector v = new Vector();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < sb.length(); i++)
        {
            char c = sb.charAt(i);
            if (c == '"' && (i == 0 || sb.charAt(i - 1) != '\\'))
                quoted = !quoted;
            else if (!quoted && (c == ';' || c == '>' || c == '<'))
            {
                String m = sb.substring(start, i + 1);
                // a lone '<' is the element's ready prompt
                if (!m.trim().equals("<"))
                    v.addElement(m);
                start = i + 1;
            }
        }
        sb.delete(0, start);
        return v;
    }

    private void handle(String text)
    {
        TL1Message m;
        try
        {
            m = parser.createTL1Message(text);
        }
        catch (ParseException e)
        {
            java.util.regex.Matcher tag = java.util.regex.Pattern.compile("\nM\\s+(\\S+)").matcher(text);
            String ctag = tag.find() ? tag.group(1) : null;
            for (int i = 0; i < clients.size(); i++)
                ((TL1Client)clients.elementAt(i)).error(this, (byte)2, ctag, text);
            return;
        }
        log("InfoLog", "INFO_LOG", text.trim());
        if (m instanceof TL1AckMessage)
        {
            TL1AckMessage ack = (TL1AckMessage)m;
            Request r = (Request)requests.get(ack.getMessageTag());
            if (r != null)
            {
                String code = ack.getAckCode();
                String[] retry = r.msg.getRetryCodes() != null ? r.msg.getRetryCodes() : inputRetryCodes;
                if (code.equals("IP") || code.equals("PF"))
                    r.deadline = System.currentTimeMillis() + 1000L * (r.msg.getTimeout() > 0 ? r.msg.getTimeout() : timeout);
                else if (contains(retry, code) && r.triesLeft > 0)
                {
                    r.triesLeft--;
                    try
                    {
                        transmit(r);
                    }
                    catch (IOException e)
                    {
                        finish(r, m);
                    }
                }
                else
                    finish(r, m);
            }
        }
        else if (m instanceof TL1ResponseMessage)
        {
            TL1ResponseMessage resp = (TL1ResponseMessage)m;
            String tag = resp.getMessageTag();
            TL1ResponseMessage before = (TL1ResponseMessage)partials.remove(tag);
            if (before != null)
                resp = before.append(resp);
            Request r = (Request)requests.get(tag);
            if (accruePartial && text.trim().endsWith(">"))
            {
                partials.put(tag, resp);
                if (r != null)
                    r.deadline = System.currentTimeMillis() + 1000L * (r.msg.getTimeout() > 0 ? r.msg.getTimeout() : timeout);
                return;
            }
            m = resp;
            if (r != null)
                finish(r, m);
        }
        else if (m.getType() == TL1Message.INPUT && dropInput)
            return;
        for (int i = 0; i < clients.size(); i++)
            ((TL1Client)clients.elementAt(i)).callback(this, sessionId, m);
    }

    private static boolean contains(String[] a, String s)
    {
        for (int i = 0; a != null && i < a.length; i++)
            if (a[i].equals(s))
                return true;
        return false;
    }

    private void finish(Request r, TL1Message result)
    {
        requests.remove(r.msg.getCorrelationTag());
        synchronized (r)
        {
            r.result = result;
            r.done = true;
            r.notifyAll();
        }
    }

    private void wakeAll()
    {
        for (Enumeration e = requests.elements(); e.hasMoreElements(); )
        {
            Request r = (Request)e.nextElement();
            synchronized (r)
            {
                r.notifyAll();
            }
        }
    }

    /** Times out / retries requests, sends keep-alives and tells the idle monitor. */
    private void timerLoop()
    {
        boolean inputIdleTold = false;
        boolean outputIdleTold = false;
        while (open)
        {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            long now = System.currentTimeMillis();
            for (Enumeration e = requests.elements(); e.hasMoreElements(); )
            {
                Request r = (Request)e.nextElement();
                if (r.done || now < r.deadline)
                    continue;
                if (r.triesLeft > 0)
                {
                    r.triesLeft--;
                    try
                    {
                        transmit(r);
                        continue;
                    }
                    catch (IOException ex)
                    {
                    }
                }
                finish(r, null);
                for (int i = 0; i < clients.size(); i++)
                    ((TL1Client)clients.elementAt(i)).error(this, (byte)1, r.msg.getCorrelationTag(), "Timed out: " + r.msg);
            }
            if (keepAlive && now - lastKeepAlive >= 1000L * keepAliveInterval)
            {
                lastKeepAlive = now;
                try
                {
                    if (keepAliveMessage instanceof TL1InputMessage)
                        request(new TL1InputMessage(keepAliveMessage.toString()));
                    else
                        send(keepAliveMessage);
                }
                catch (IOException ex)
                {
                }
            }
            if (idleMonitor != null)
            {
                boolean in = idleInput > 0 && now - lastInput >= idleInput;
                boolean out = idleOutput > 0 && now - lastOutput >= idleOutput;
                if (in && !inputIdleTold)
                    idleMonitor.inputIdle(this);
                if (out && !outputIdleTold)
                    idleMonitor.outputIdle(this);
                inputIdleTold = in;
                outputIdleTold = out;
            }
        }
    }
}

// Stand-in for the TL1 API's input (command) message: VERB[-MOD1[-MOD2]]:TID:AID:CTAG[:GB[:payload]];
// with the settings used when it is sent (timeout in seconds, retries, retry codes, text put
// before and after it).
package com.adventnet.tl1.message;

public class TL1InputMessage extends TL1Message
{
    private String commandCode;
    private String targetId;
    private String accessId;
    private String ctag;
    /** Everything after the CTAG field (general block and payload, with their ':'), or "". */
    private String rest;
    private int timeout;
    private int retries = -1;
    private String appendFront;
    private String appendEnd;
    private String[] retryCodes;

    /** text: the command without or with its ';'. */
    public TL1InputMessage(String text)
    {
        super(text);
        String s = text.trim();
        if (s.endsWith(";"))
            s = s.substring(0, s.length() - 1);
        String[] f = { "", "", "", "" };
        int from = 0;
        for (int i = 0; i < 4; i++)
        {
            int c = s.indexOf(':', from);
            if (c == -1)
            {
                f[i] = s.substring(from).trim();
                from = s.length();
                break;
            }
            f[i] = s.substring(from, c).trim();
            // the ':' after the CTAG stays with the rest
            from = i < 3 ? c + 1 : c;
        }
        commandCode = f[0];
        targetId = f[1];
        accessId = f[2];
        ctag = f[3];
        rest = s.substring(from);
    }

    public int getType()
    {
        return INPUT;
    }

    public String getCorrelationTag() { return ctag; }
    public void setCorrelationTag(String ctag) { this.ctag = ctag; }
    /** Seconds; 0 means the session's timeout. */
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    /** -1 means the session's retries. */
    public int getRetries() { return retries; }
    public void setRetries(int retries) { this.retries = retries; }
    public String getAppendFront() { return appendFront; }
    public void setAppendFront(String s) { appendFront = s; }
    public String getAppendEnd() { return appendEnd; }
    public void setAppendEnd(String s) { appendEnd = s; }
    /** Acknowledgment codes (e.g. "RL") on which the command is sent again. */
    public String[] getRetryCodes() { return retryCodes; }
    public void setRetryCodes(String[] codes) { retryCodes = codes; }

    /** The command as sent, with its current CTAG. */
    public String toString()
    {
        return commandCode + ":" + targetId + ":" + accessId + ":" + ctag + rest + ";";
    }
}

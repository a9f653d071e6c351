// Stand-in for the TL1 API's acknowledgment: "<code> CTAG" then "<", with the codes IP and PF (in
// progress), OK, NA, NG and RL.
package com.adventnet.tl1.message;

public class TL1AckMessage extends TL1Message
{
    private String ackCode;
    private String messageTag;

    public TL1AckMessage(String text)
    {
        super(text);
        String[] f = text.trim().split("\\s+");
        ackCode = f.length > 0 ? f[0] : "";
        messageTag = f.length > 1 ? f[1] : "";
    }

    public int getType() { return ACK; }
    public String getAckCode() { return ackCode; }
    public String getMessageTag() { return messageTag; }
}

// Stand-in for the TL1 API's autonomous (unsolicited) message: header, autonomous message
// identification (alarm code, ATAG, output code) and text block.
package com.adventnet.tl1.message;

public class TL1AutonomousMessage extends TL1Message
{
    private TL1Header header;
    private TL1AutonomousId autoId;
    private String textBlock;

    public TL1AutonomousMessage(String text, String headerLine, String idLine, String textBlock)
    {
        super(text);
        header = new TL1Header(headerLine);
        autoId = new TL1AutonomousId(idLine);
        this.textBlock = textBlock;
    }

    public int getType() { return AUTONOMOUS; }
    public TL1Header getHeader() { return header; }
    public TL1AutonomousId getAutoId() { return autoId; }
    public String getOutputCode() { return autoId.getOutputCode(); }
}

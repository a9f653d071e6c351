// Stand-in for the TL1 API's response message: header, response identification (CTAG and
// completion code) and the text block up to the terminator.
package com.adventnet.tl1.message;

public class TL1ResponseMessage extends TL1Message
{
    private TL1Header header;
    private TL1ResponseId responseId;
    private String textBlock;

    /** headerLine "SID date time", idLine "M  CTAG COMPLD", textBlock the lines after them. */
    public TL1ResponseMessage(String text, String headerLine, String idLine, String textBlock)
    {
        super(text);
        header = new TL1Header(headerLine);
        responseId = new TL1ResponseId(idLine);
        this.textBlock = textBlock;
    }

    public int getType() { return RESPONSE; }
    public TL1ResponseId getResponseId() { return responseId; }
    public String getMessageTag() { return responseId.getCtag(); }

    /** This partial response (ending in '>') continued by more: one response with both text blocks. */
    public TL1ResponseMessage append(TL1ResponseMessage more)
    {
        String body = text.trim();
        String tail = more.text.trim();
        body = body.substring(0, body.length() - 1) + more.textBlock + tail.charAt(tail.length() - 1);
        return new TL1ResponseMessage(body, header.toString(), more.responseId.toString(), textBlock + more.textBlock);
    }
}

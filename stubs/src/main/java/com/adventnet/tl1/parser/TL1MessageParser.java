// Stand-in for the TL1 API's default parser (GR-831 syntax). Output messages start with a
// header line "SID YY-MM-DD HH:MM:SS"; the next line tells a response ("M  CTAG COMPLD") from an
// autonomous message ("*C ATAG VERB MOD"); they end in ';' (or '>' when continued). An
// acknowledgment is "IP CTAG" then '<'. Anything else of the form VERB:TID:AID:CTAG...; is input.
package com.adventnet.tl1.parser;

import com.adventnet.tl1.message.TL1AckMessage;
import com.adventnet.tl1.message.TL1AutonomousMessage;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1ResponseMessage;

import java.text.ParseException;

public class TL1MessageParser implements TL1Parser
{
    private static final String ACK_CODES = " IP PF OK NA NG RL ";

    public TL1MessageParser()
    {
    }

    public TL1Message createTL1Message(String text) throws ParseException
    {
        if (text == null || text.trim().equals(""))
            throw new ParseException("Empty TL1 message", 0);
        String t = text.trim();
        if (t.endsWith("<") && t.length() > 3 && ACK_CODES.indexOf(" " + t.substring(0, 2) + " ") != -1)
            return new TL1AckMessage(t.substring(0, t.length() - 1));
        String[] lines = t.split("\r\n|\r|\n");
        int first = 0;
        while (first < lines.length && lines[first].trim().equals(""))
            first++;
        if (lines.length - first >= 2 && (t.endsWith(";") || t.endsWith(">")) && lines[first].trim().split("\\s+").length >= 3
            && lines[first].indexOf(':') != -1 && lines[first].indexOf('-') != -1)
        {
            String id = lines[first + 1];
            StringBuffer block = new StringBuffer();
            for (int i = first + 2; i < lines.length; i++)
            {
                String l = lines[i];
                if (i == lines.length - 1 && (l.trim().equals(";") || l.trim().equals(">")))
                    break;
                block.append(l).append("\r\n");
            }
            String idTrim = id.trim();
            if (idTrim.startsWith("M ") || idTrim.equals("M"))
                return new TL1ResponseMessage(text, lines[first], idTrim, block.toString());
            if (id.startsWith("*C") || id.startsWith("**") || id.startsWith("* ") || id.startsWith("A "))
                return new TL1AutonomousMessage(text, lines[first], id, block.toString());
            throw new ParseException("Unknown TL1 output message: " + id, t.indexOf(id));
        }
        if (t.endsWith(";") && t.indexOf(':') > 0 && t.indexOf('\n') == -1)
            return new TL1InputMessage(t);
        throw new ParseException("Not a TL1 message: " + t, 0);
    }
}

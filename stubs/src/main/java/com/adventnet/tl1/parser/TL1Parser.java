// Stand-in for the TL1 API's parser type: turns message text into TL1 message objects.
package com.adventnet.tl1.parser;

import com.adventnet.tl1.message.TL1Message;

import java.text.ParseException;

public interface TL1Parser
{
    /** The input, acknowledgment, response or autonomous message the text holds. */
    public TL1Message createTL1Message(String text) throws ParseException;
}

// Stand-in for the TL1 API's message formatter: gives the text sent for an input message.
package com.adventnet.tl1;

import com.adventnet.tl1.message.TL1Message;

public interface MessageFormatter
{
    public String format(TL1Message message);
}

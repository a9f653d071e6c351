// Stand-in for the TL1 API's message rationalizer: cuts the received text into whole messages.
package com.adventnet.tl1;

import java.util.Vector;

public interface MessageRationalizer
{
    /** Removes the complete messages at the start of buffer and returns their texts. */
    public Vector rationalize(StringBuffer buffer);
}

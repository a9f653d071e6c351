// Stand-in for the TL1 API's message base: the text of one TL1 message and its kind
// (1 input, 2 acknowledgment, 3 response, 4 autonomous).
package com.adventnet.tl1.message;

import java.io.Serializable;

public abstract class TL1Message implements Serializable
{
    public static final int INPUT = 1;
    public static final int ACK = 2;
    public static final int RESPONSE = 3;
    public static final int AUTONOMOUS = 4;

    /** The message as received (output messages) or as parsed (input messages). */
    protected String text;

    protected TL1Message(String text)
    {
        this.text = text;
    }

    public abstract int getType();

    public String toString()
    {
        return text;
    }
}

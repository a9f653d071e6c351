package com.adventnet.nms.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParseOptionsTest {

    @Test
    public void pairsFillValuesAndTheRestRemains() {
        String[] names = { "SAS_PORT", "SAS_DEBUG", "LOG_CLASS" };
        String[] values = { null, "false", null };
        ParseOptions p = new ParseOptions(new String[] { "SAS_PORT", "3000", "X", "SAS_DEBUG", "true", "LOG_CLASS" },
                                          names, values, "usage");
        assertEquals("3000", values[0]);
        assertEquals("true", values[1]);
        assertNull(values[2]);
        assertArrayEquals(new String[] { "X", "LOG_CLASS" }, p.remArgs);
    }

    @Test(expected = IllegalArgumentException.class)
    public void usageErrorRefuses() {
        new ParseOptions(new String[] { "BAD" }, new String[] { "A" }, new String[1], "A value").usage_error();
    }
}

package com.adventnet.nms.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColumnSorterTest {

    @Test
    public void columnsCompareByTheirType() {
        ColumnSorter up = new ColumnSorter(true);
        assertTrue(up.compare(ColumnSorter.IPADDR_TYPE, "10.0.0.9", "10.0.0.10") < 0);
        assertTrue(up.compare(ColumnSorter.NUMERIC_TYPE, "9", "10") < 0);
        assertTrue(up.compare(ColumnSorter.STRING_TYPE, "9", "10") > 0);
        assertTrue(up.compare(ColumnSorter.SEVERITY_TYPE, "Critical", "Minor") < 0);
        assertTrue(new ColumnSorter(false).compare(ColumnSorter.DATE_TYPE, "1000", "2000") > 0);
        assertTrue(up.compare(ColumnSorter.IPADDR_TYPE, "host-b", "host-a") > 0);
    }
}

package com.adventnet.nms.util;

import java.util.Vector;

/**
 * Writes rows (Properties) to a report file; the class is named by "exportData" in
 * conf/nmsInterfaces.conf. True when the file was written.
 */
public interface DataExport
{
    /**
     * headers label fields one for one; the report is written to fileName.
     */
    public boolean generateReport(Vector rows, String[] fields, String[] headers, String fileName);
}

package com.adventnet.nms.util;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The DataExport of the server: a comma separated file with the headers (or, when they are
 * missing, the field names) on its first line and one line per row (Properties, or the alarms'
 * Hashtables), values quoted where needed.
 */
public class DataExportImpl implements DataExport
{
    public boolean generateReport(Vector rows, String[] fields, String[] headers, String fileName)
    {
        PrintWriter out = null;
        try
        {
            out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
            // Headers are used only when their count equals the fields'. For example, 3 fields
            // with 2 headers fall back to the field names as titles.
            String[] titles = (headers != null && headers.length == fields.length) ? headers : fields;
            out.println(line(titles));
            // A null rows Vector gives a file with only the title line.
            for (int i = 0; rows != null && i < rows.size(); i++)
            {
                Object row = rows.elementAt(i);
                String[] values = new String[fields.length];
                for (int j = 0; j < fields.length; j++)
                    values[j] = (row instanceof Hashtable && ((Hashtable) row).get(fields[j]) != null) ? String.valueOf(((Hashtable) row).get(fields[j])) : "";
                out.println(line(values));
            }
            // PrintWriter does not throw on write errors; checkError flushes and reports them.
            return !out.checkError();
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error writing the report ") + fileName, e);
            return false;
        }
        finally
        {
            if (out != null)
                out.close();
        }
    }

    private static String line(String[] values)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < values.length; i++)
        {
            String v = (values[i] == null) ? "" : values[i];
            // Only values holding a comma, a quote or a newline are quoted.
            if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0)
                v = "\"" + v.replaceAll("\"", "\"\"") + "\"";
            buf.append(i > 0 ? "," : "").append(v);
        }
        return buf.toString();
    }
}

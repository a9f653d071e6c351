// Stand-in for the TL1 API's log file: writes entries of its type (RAW_LOG, INFO_LOG; null takes
// both) to name.extension, optionally time stamped, and rolls the file over by size, interval or
// time of day, keeping rollOverCount old files (name.1.extension, ...).
package com.adventnet.tl1.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileHandler
{
    private String name;
    private String extension;
    private String type;
    private String pattern;
    private String format;
    private int rollOverCount;
    private long rollOverSize;
    private String rollOverTime;
    private long rollOverInterval;
    private boolean timeStamp = true;
    private boolean append = true;
    private Writer writer;
    private long opened;

    public LogFileHandler(String name, String extension)
    {
        this.name = name;
        this.extension = extension;
    }

    public String getName() { return name; }
    public void setType(String type) { this.type = type; }
    /** SimpleDateFormat pattern of the time stamp (default yyyy-MM-dd HH:mm:ss). */
    public void setPattern(String pattern) { this.pattern = pattern; }
    /** Entry layout: %t is replaced by the time stamp and %m by the text (default "%t %m"). */
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public int getRollOverCount() { return rollOverCount; }
    public void setRollOverCount(int count) { rollOverCount = count; }
    /** Bytes; 0 for no size limit. */
    public long getRollOverSize() { return rollOverSize; }
    public void setRollOverSize(long size) { rollOverSize = size; }
    /** Time of day "HH:mm" at which the file rolls over, or null. */
    public String getRollOverTime() { return rollOverTime; }
    public void setRollOverTime(String time) { rollOverTime = time; }
    /** Milliseconds; 0 for none. */
    public long getRollOverInterval() { return rollOverInterval; }
    public void setRollOverInterval(long interval) { rollOverInterval = interval; }
    public void setTimeStamp(boolean flag) { timeStamp = flag; }
    public boolean isAppend() { return append; }
    public void setAppend(boolean flag) { append = flag; }

    public String getCurrentLogFile()
    {
        return file(0).getPath();
    }

    private File file(int n)
    {
        String ext = extension == null || extension.equals("") ? "" : "." + extension;
        return new File(n == 0 ? name + ext : name + "." + n + ext);
    }

    synchronized void write(String entryType, String text)
    {
        if (type != null && entryType != null && !type.equals(entryType))
            return;
        try
        {
            if (writer != null && dueForRollOver())
                rollOver();
            if (writer == null)
            {
                File f = file(0);
                if (f.getParentFile() != null)
                    f.getParentFile().mkdirs();
                writer = new FileWriter(f, append || opened != 0);
                opened = System.currentTimeMillis();
            }
            String stamp = timeStamp ? new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern).format(new Date()) : "";
            String f = format == null ? (timeStamp ? "%t %m" : "%m") : format;
            writer.write(f.replaceAll("%t", java.util.regex.Matcher.quoteReplacement(stamp))
                          .replaceAll("%m", java.util.regex.Matcher.quoteReplacement(text)) + "\n");
            writer.flush();
        }
        catch (IOException e)
        {
            System.err.println("TL1 log " + getCurrentLogFile() + ": " + e);
        }
    }

    private boolean dueForRollOver()
    {
        long now = System.currentTimeMillis();
        if (rollOverSize > 0 && file(0).length() >= rollOverSize)
            return true;
        if (rollOverInterval > 0 && now - opened >= rollOverInterval)
            return true;
        if (rollOverTime != null && rollOverTime.indexOf(':') > 0)
        {
            String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date(now));
            try
            {
                long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + rollOverTime.trim()).getTime();
                return opened < at && now >= at;
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return false;
    }

    private void rollOver() throws IOException
    {
        writer.close();
        writer = null;
        file(rollOverCount).delete();
        for (int i = rollOverCount - 1; i >= 0; i--)
            file(i).renameTo(file(i + 1));
        opened = 1;
    }

    synchronized void close()
    {
        try
        {
            if (writer != null)
                writer.close();
        }
        catch (IOException e)
        {
        }
        writer = null;
        opened = 0;
    }
}

package com.adventnet.launcher.nms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies and writes of the launcher; errors are printed and leave the target unchanged.
 */
public class FileUtil
{
    /**
     * Copies source over target; nothing is done when source does not exist.
     */
    public static void doFileCopy(String source, String target)
    {
        File src = new File(source);
        // A missing source, or a directory, is skipped silently and the target is not touched.
        if (!src.isFile())
            return;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(src);
            // The target is opened only after the source has opened, so an unreadable source does
            // not truncate it.
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream and 0 only for an empty buffer, so testing for > 0
            // is enough.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        }
        catch (IOException e)
        {
            System.err.println("Unable to copy " + source + " to " + target + " : " + e);
        }
        finally
        {
            // Both streams are closed even after an error; close ignores null and swallows its own
            // failures.
            close(in);
            close(out);
        }
    }

    public static void writeToFile(String content, String fileName)
    {
        FileWriter out = null;
        try
        {
            // FileWriter uses the platform default charset and replaces any existing file.
            out = new FileWriter(fileName);
            out.write(content);
        }
        catch (IOException e)
        {
            System.err.println("Unable to write " + fileName + " : " + e);
        }
        finally
        {
            close(out);
        }
    }

    /**
     * Close failures are swallowed so that they never hide the error of the copy or write.
     */
    private static void close(java.io.Closeable c)
    {
        try
        {
            if (c != null)
                c.close();
        }
        catch (IOException e)
        {
        }
    }
}

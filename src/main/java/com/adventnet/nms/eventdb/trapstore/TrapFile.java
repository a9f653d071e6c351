package com.adventnet.nms.eventdb.trapstore;

import com.adventnet.nms.util.PureUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The spool of received traps: each trap is written to a file of state/traps named by its count
 * (sender address, sender port, local port, length and bytes) until TrapReader takes it.
 */
public class TrapFile
{
    /**
     * The directory is rootDir + "state/traps". The constructor creates it if needed.
     */
    File dir = new File(PureUtils.rootDir + "state/traps");
    Vector pending = new Vector();

    public TrapFile()
    {
        dir.mkdirs();
    }

    public void saveTrap(byte[] buf, int len, String ip, int port, long count, int localPort) throws IOException
    {
        // The file is named by count, so a repeated count overwrites a trap that has not been read
        // yet.
        File f = new File(dir, String.valueOf(count));
        DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
        // This field order must match the reads in TrapReader.getTrapPDU.
        out.writeUTF(ip);
        out.writeInt(port);
        out.writeInt(localPort);
        out.writeInt(len);
        out.write(buf, 0, len);
        out.close();
        // The file is closed before it is queued, so take never returns a partly written file.
        synchronized (this)
        {
            pending.addElement(f);
            notifyAll();
        }
    }

    /** The oldest spooled trap file, waiting for one. */
    synchronized File take() throws InterruptedException
    {
        while (pending.isEmpty()) wait();
        // Files come out in the order they were queued (first in, first out).
        return (File) pending.remove(0);
    }
}

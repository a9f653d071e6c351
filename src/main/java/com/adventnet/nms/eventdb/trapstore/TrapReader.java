package com.adventnet.nms.eventdb.trapstore;

import com.adventnet.snmp.sas.ProtocolDataUnit;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Takes the spooled traps of a TrapFile in the order they came.
 */
public class TrapReader
{
    private TrapFile file;

    public TrapReader(TrapFile file)
    {
        this.file = file;
    }

    /** The next trap as a ProtocolDataUnit, waiting for one; null when interrupted or unreadable. */
    public Object getTrapPDU()
    {
        try
        {
            File f = file.take();
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            String ip = in.readUTF();
            int port = in.readInt();
            int localPort = in.readInt();
            // The reads follow the order TrapFile.saveTrap wrote them in.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            in.close();
            // The file is deleted only after it has been read in full.
            f.delete();
            return new ProtocolDataUnit(data, ip, port, localPort);
        }
        catch (Exception e)
        {
            // Interruption, a short file and a read error all return null.
            return null;
        }
    }
}

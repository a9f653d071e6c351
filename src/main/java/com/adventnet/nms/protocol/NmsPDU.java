package com.adventnet.nms.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The unit sent between client, FE and BE: a module id (the registration key of the
 * receiving session), a request id and the module's data. On a socket each PDU travels as
 * an int length followed by serializeNmsPDU's bytes: id and uniqueID as UTF strings, then the
 * data length and the data.
 */
public class NmsPDU
{
    /**
     * Marker array for a closed session.
     */
    public static final byte[] CLOSE_SESSION = new byte[0];

    public String id;
    public String uniqueID;
    public byte[] data;

    public NmsPDU(String id, String uniqueID, byte[] data)
    {
        this.id = id;
        this.uniqueID = uniqueID;
        // A null payload becomes an empty array, so serializeNmsPDU can always read its length.
        this.data = (data == null) ? new byte[0] : data;
    }

    public static byte[] serializeNmsPDU(NmsPDU pdu) throws IOException
    {
        // 32 spare bytes for the two ids and the length int; the buffer grows if the ids need
        // more.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(pdu.data.length + 32);
        DataOutputStream dos = new DataOutputStream(bos);
        // A null id is written as an empty string and is read back as that. writeUTF throws when a
        // string encodes to more than 65535 bytes.
        dos.writeUTF(pdu.id == null ? "" : pdu.id);
        dos.writeUTF(pdu.uniqueID == null ? "" : pdu.uniqueID);
        dos.writeInt(pdu.data.length);
        dos.write(pdu.data);
        dos.flush();
        return bos.toByteArray();
    }

    public static NmsPDU deSerializeNmsPDU(byte[] bytes) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
        String id = dis.readUTF();
        String uniqueID = dis.readUTF();
        int length = dis.readInt();
        // The data lies inside bytes, so a negative count or one larger than the whole array
        // cannot be valid. Rejecting it avoids a huge allocation.
        if (length < 0 || length > bytes.length)
            throw new IOException("Invalid NmsPDU data length " + length);
        byte[] data = new byte[length];
        dis.readFully(data);
        return new NmsPDU(id, uniqueID, data);
    }
}

package com.adventnet.management.mstransport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message between a management client and the server: its type (DATA carries an XML request
 * or result, KEEP_ALIVE nothing), the response type the result is to be sent with, and the data.
 */
public class MsPDU
{
	public static final int DATA = 1;
	public static final int KEEP_ALIVE = 2;

	public int type = DATA;
	public byte[] data = null;
	public int respType = 0;

	public MsPDU(int type, byte[] data, int respType)
	{
		this.type = type;
		this.data = data;
		this.respType = respType;
	}

	public static byte[] serializeMsPDU(MsPDU pdu) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Layout: type, respType and data length as 4-byte big-endian ints, then the data; e.g. 5
		// data bytes make 17 bytes. Null data is written as length 0.
		out.writeInt(pdu.type);
		out.writeInt(pdu.respType);
		int length = pdu.data == null ? 0 : pdu.data.length;
		out.writeInt(length);
		if(length > 0)
		{
			out.write(pdu.data);
		}
		out.flush();
		return bytes.toByteArray();
	}

	public static MsPDU deserializeMsPDU(byte[] bytes) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		int type = in.readInt();
		int respType = in.readInt();
		int length = in.readInt();
		// The length is checked against the bytes left, so a bad value neither allocates a huge
		// array nor reads past the end. Length 0 gives an empty array, not null.
		if(length < 0 || length > in.available())
		{
			throw new IOException("Invalid PDU length " + length);
		}
		byte[] data = new byte[length];
		in.readFully(data);
		return new MsPDU(type, data, respType);
	}
}

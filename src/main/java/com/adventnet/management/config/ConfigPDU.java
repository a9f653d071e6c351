package com.adventnet.management.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message between a configuration client and the server: the id of the request ("user|reqID"),
 * the command or work id and the data.
 */
public class ConfigPDU
{
	public String uniqueID = null;
	public int id = 0;
	public byte[] data = null;

	public ConfigPDU(String uniqueID, int id, byte[] data)
	{
		this.uniqueID = uniqueID;
		this.id = id;
		this.data = data;
	}

	public static byte[] serializeConfigPDU(ConfigPDU pdu) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// writeUTF fails on null, so uniqueID must be set; it may take at most 65535 bytes of
		// modified UTF-8.
		out.writeUTF(pdu.uniqueID);
		out.writeInt(pdu.id);
		// -1 marks null data, so null and an empty array both survive the round trip.
		out.writeInt(pdu.data == null ? -1 : pdu.data.length);
		if(pdu.data != null)
		{
			out.write(pdu.data);
		}
		out.flush();
		return bytes.toByteArray();
	}

	public static ConfigPDU deSerializeConfigPDU(byte[] bytes) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		String uniqueID = in.readUTF();
		int id = in.readInt();
		int length = in.readInt();
		byte[] data = null;
		// Any negative length gives null data.
		if(length >= 0)
		{
			// The stream is in memory, so available is the number of bytes left; the length is
			// checked before the array is allocated.
			if(length > in.available())
			{
				throw new IOException("Invalid PDU length " + length);
			}
			data = new byte[length];
			in.readFully(data);
		}
		return new ConfigPDU(uniqueID, id, data);
	}
}

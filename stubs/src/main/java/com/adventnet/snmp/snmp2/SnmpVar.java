// Stand-in for the SNMP API's variable base class: one SNMP value with its ASN.1 tag. Values are
// moved to and from org.snmp4j variables when PDUs are sent or received.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;
import java.net.InetAddress;
import java.math.BigInteger;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public abstract class SnmpVar implements Serializable
{
    /** The ASN.1 tag: 2 INTEGER, 4 OCTET STRING, 5 NULL, 6 OID, 64 IpAddress, 65 Counter,
     *  66 Gauge, 67 TimeTicks, 68 Opaque, 70 Counter64. */
    public abstract byte getType();

    /** The value as a Java object: Integer, Long, String, int[], BigInteger or null. */
    public abstract Object toValue();

    /** The raw bytes of the value. */
    public byte[] toBytes()
    {
        return toString().getBytes();
    }

    abstract Variable toVariable();

    /**
     * A value of the ASN.1 tag type (see getType) from its text: a number, the string, an OID
     * (see SnmpOID) or a dotted IP address.
     */
    public static SnmpVar createVariable(String value, byte type) throws SnmpException
    {
        try
        {
            switch (type)
            {
                case 2:
                    return new SnmpInt(Integer.parseInt(value.trim()));
                case 4:
                    return new SnmpString(value);
                case 6:
                    SnmpOID oid = new SnmpOID(value);
                    if (oid.toValue() == null)
                        throw new SnmpException("Invalid OID " + value);
                    return oid;
                case 64:
                    return new SnmpIpAddress(InetAddress.getByName(value.trim()).getAddress());
                case 65:
                case 66:
                case 67:
                    return new SnmpUnsigned32(type, Long.parseLong(value.trim()));
                case 70:
                    return new SnmpCounter64(new BigInteger(value.trim()));
                default:
                    throw new SnmpException("Unknown type " + type);
            }
        }
        catch (SnmpException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SnmpException("Invalid value " + value + " for type " + type);
        }
    }

    static SnmpVar fromVariable(Variable v)
    {
        if (v == null || v.isException() || v.getSyntax() == 5)
            return new SnmpNull();
        switch (v.getSyntax())
        {
            case 2:
                return new SnmpInt(v.toInt());
            case 4:
                return new SnmpString(((OctetString)v).getValue());
            case 68:
                return new SnmpString(((OctetString)v).getValue(), (byte)68);
            case 6:
                return new SnmpOID(((OID)v).getValue());
            case 64:
                return new SnmpIpAddress(((IpAddress)v).toByteArray());
            case 70:
                return new SnmpCounter64(new BigInteger(Long.toUnsignedString(v.toLong())));
            default:
                return new SnmpUnsigned32((byte)v.getSyntax(), v.toLong());
        }
    }

    static Variable toVariable(byte type, long value)
    {
        switch (type)
        {
            case 65:
                return new Counter32(value);
            case 67:
                return new TimeTicks(value);
            default:
                return new Gauge32(value);
        }
    }

    static Variable toVariable(byte[] value, byte type)
    {
        return type == 68 ? (Variable)new Opaque(value) : new OctetString(value);
    }

    static Variable toVariable(BigInteger value)
    {
        return new Counter64(value.longValue());
    }

    static Variable toVariable(int value)
    {
        return new Integer32(value);
    }
}

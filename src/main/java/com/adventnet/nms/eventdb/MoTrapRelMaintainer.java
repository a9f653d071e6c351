package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

/**
 * The traps that operations on managed objects generate themselves and that are not to become
 * events: conf/motraps.conf lists their trap OIDs (v2) or enterprise OIDs (v1), one a line.
 */
public class MoTrapRelMaintainer
{
    private Vector oids = new Vector();

    public MoTrapRelMaintainer()
    {
        File f = new File(PureUtils.rootDir + "conf/motraps.conf");
        // With no file the list stays empty and no trap is dropped.
        if (!f.exists()) return;
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(f));
            String line;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                // Blank lines and "#" lines are skipped. A leading dot is added, so "1.3.6" and
                // ".1.3.6" match alike.
                if (line.length() > 0 && !line.startsWith("#")) oids.addElement(line.startsWith(".") ? line : "." + line);
            }
            in.close();
        }
        catch (Exception e)
        {
            // A read error keeps the OIDs read so far.
            System.err.println("Cannot read conf/motraps.conf : " + e);
        }
    }

    /** True for a trap of one of the listed OIDs. */
    public boolean dropTheTrapPDU(SnmpPDU pdu)
    {
        if (oids.isEmpty()) return false;
        // SNMPv1 uses the enterprise OID. SNMPv2 uses the second varbind, which carries
        // snmpTrapOID, and has no OID with fewer than two varbinds.
        String oid = pdu.getVersion() == SnmpAPI.SNMP_VERSION_1 ? TrapParser.getOIDString(pdu.getEnterprise())
                : (pdu.getVariableBindings().size() > 1 ? TrapParser.getOIDString(pdu.getVariable(1)) : null);
        return oid != null && oids.contains(oid);
    }
}

// The protocol code: SNMP queries to the agent of the device (mo, an SnmpNode) for the methods above,
// e.g. queryValues(new String[] {".1.3.6.1.2.1.2.2.1.1"}, SINGLE_COLUMNAR_QUERY).
private com.adventnet.snmp.beans.SnmpTarget snmpTarget = null;

public Object queryValues(String[] oids, int type)
{
	if (snmpTarget == null)
	{
		snmpTarget = new com.adventnet.snmp.beans.SnmpTarget();
		snmpTarget.setTargetHost(((SnmpNode) mo).getIpAddress());
		snmpTarget.setTargetPort(((SnmpNode) mo).getSnmpport());
		snmpTarget.setCommunity(((SnmpNode) mo).getCommunity());
	}
	snmpTarget.setObjectIDList(oids);
	switch (type)
	{
		case SINGLE_SCALAR_QUERY:
			return snmpTarget.snmpGet();
		case MULTIPLE_SCALAR_QUERY:
			return snmpTarget.snmpGetList();
		case SINGLE_COLUMNAR_QUERY:
		case MULTIPLE_COLUMAR_QUERY:
			return snmpTarget.snmpGetAllList();
	}
	return null;
}

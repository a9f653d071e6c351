package com.evderel.ems.ipdslam.clientserver.ama.common.topodb;

import com.adventnet.nms.topodb.ManagedObject;

/**
 * An Ethernet port of an AMA DSLAM, named "<device>_EthernetPort<n>", a child of the device in the
 * topology. It has no properties of its own: the MiniDslamEthernetPort table keeps only the name and owner.
 */
public class MiniDslamEthernetPort extends ManagedObject {
}

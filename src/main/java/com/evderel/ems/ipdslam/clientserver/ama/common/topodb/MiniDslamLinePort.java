package com.evderel.ems.ipdslam.clientserver.ama.common.topodb;

import com.adventnet.nms.topodb.ManagedObject;

/**
 * An ADSL line port of an AMA DSLAM, named "<device>_AdslPort<n>", a child of the device in the
 * topology. It has no properties of its own: the MiniDslamLinePort table keeps only the name and owner.
 */
public class MiniDslamLinePort extends ManagedObject {
}

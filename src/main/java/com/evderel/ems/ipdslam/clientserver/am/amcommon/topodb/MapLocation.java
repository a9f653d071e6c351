package com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb;

import com.adventnet.nms.topodb.ManagedObject;

/**
 * A location container on the maps ("rootlocation" is the top one). Besides the managed object
 * properties it keeps the full location name and the contact details of the MapLocation table.
 */
public class MapLocation extends ManagedObject {

    static {
        // Runs once at class load, before any instance exists; the property names form one
        // space-separated string.
        define(MapLocation.class, "fullLocationName contactPersonTelephone contactPersonName "
                + "contactPersonEmail comment contactPersonMobile");
    }

    /**
     * The key is spelled exactly as in the define list above.
     */
    public void setFullLocationName(String fullLocationName) {
        set("fullLocationName", fullLocationName);
    }
}

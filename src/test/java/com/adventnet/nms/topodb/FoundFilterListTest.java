package com.adventnet.nms.topodb;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class FoundFilterListTest
{
    /** Drops the objects named lab*, marks the others. */
    public static class Lab implements FoundFilter
    {
        public ManagedObject filterObject(ManagedObject mo, TopoAPI api)
        {
            if (mo.getName().startsWith("lab")) return null;
            mo.setDisplayName("seen");
            return mo;
        }
    }

    @Test
    public void filtersTypesAndPresetsOfTheFile() throws Exception
    {
        File f = File.createTempFile("discovery", ".filters");
        FileWriter w = new FileWriter(f);
        w.write("<FILTERS><FILTER className=\"com.adventnet.nms.topodb.FoundFilterListTest$Lab\"/>"
                + "<FILTER className=\"no.such.Filter\"/>"
                + "<TYPE OID=\".1.3.6.1.4.1.9\" TYPE=\"Cisco\"/><TYPE OID=\".1.3.6.1.4.1.9.1\" TYPE=\"CiscoRouter\"/>"
                + "<PROPERTIES CLASSNAME=\"SnmpInterface\" statusPollEnabled=\"false\"/></FILTERS>");
        w.close();
        FoundFilterList list = new FoundFilterList(f.getPath());
        assertNull(list.applyFilters(new Node("lab1", "255.0.0.0", null), null));
        assertEquals("seen", list.applyFilters(new Node("n1", "255.0.0.0", null), null).getDisplayName());

        SnmpInterface ifc = new SnmpInterface();
        ifc.setSysOID(".1.3.6.1.4.1.9.1.122");
        assertEquals("CiscoRouter", list.types.get(list.getNearestOID(ifc)));
        ifc.setSysOID(".1.3.6.1.4.1.99.1");
        assertNull(list.getNearestOID(ifc));
        assertFalse(list.getMOProperties(ifc).getStatusPollEnabled());
        assertNull(list.getMOProperties(new Node("n2", "255.0.0.0", null)));
    }
}

package com.adventnet.studio.services.filters.ddfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * The abstract discovery filter and its adapter generated from a discovery model (an SnmpNode device
 * with a removable card of several ports of one type), written out and compiled against the topology
 * classes; the adapter takes its SNMP code from templates/SnmpCode.tpl.
 */
public class DiscoverySourceGeneratorTest
{
    @Test
    public void generatedFilterAndAdapterCompile() throws Exception
    {
        File dir = Files.createTempDirectory("ddfe").toFile();
        File mow = new File(dir, "DDFE_MOW.XML");
        // The model is a Dslam device, a removable Card that repeats, and a Port level that allows
        // several types, with AdslPort as the only type. The asserts below expect isCardPresent
        // and getPortIndices from this shape.
        Files.write(mow.toPath(), ("<DDFE><AbstractSource packageName=\"t\" name=\"AbstractDslamFilter\"/><AdapterSource packageName=\"t\" name=\"DslamAdapter\"/>"
                + "<HierarchyBlock><Hierarchy name=\"Dslam\" modeledMR=\"com.adventnet.nms.topodb.SnmpNode\" multipleType=\"false\" multipleCardinal=\"false\" removable=\"false\">"
                + "<Hierarchy name=\"Card\" modeledMR=\"t.Card\" multipleType=\"false\" multipleCardinal=\"true\" removable=\"true\">"
                + "<Hierarchy name=\"Port\" modeledMR=\"t.Port\" multipleType=\"true\" multipleCardinal=\"true\" removable=\"false\">"
                + "<Type name=\"AdslPort\" typeValue=\"1\" modeledMR=\"t.AdslPort\"/></Hierarchy></Hierarchy></Hierarchy></HierarchyBlock></DDFE>").getBytes());
        AbstractDiscoverySourceGenerator abs = new AbstractDiscoverySourceGenerator(mow.getPath());
        abs.generateSource();
        String abstractSource = abs.getSource();
        assertTrue(abstractSource, abstractSource.contains("abstract public boolean isCardPresent(Hashtable indexHash);"));
        assertTrue(abstractSource, abstractSource.contains("abstract public String[] getPortIndices(Hashtable indexHash);"));
        AdapterDiscoverySourceGenerator adapter = new AdapterDiscoverySourceGenerator(mow.getPath());
        adapter.generateSource();
        String adapterSource = adapter.getSource();
        assertTrue(adapterSource, adapterSource.contains("public class DslamAdapter extends AbstractDslamFilter"));
        assertTrue(adapterSource, adapterSource.contains("public Object queryValues(String[] oids, int type)"));

        Files.write(new File(dir, "AbstractDslamFilter.java").toPath(), abstractSource.getBytes());
        Files.write(new File(dir, "DslamAdapter.java").toPath(), adapterSource.getBytes());
        // The modeled classes are only empty ManagedObject subclasses in package t, just enough
        // for the generated sources to resolve.
        String[] mrs = { "Card", "Port", "AdslPort" };
        // Seven slots follow the stubs: the two generated sources, -d with its directory, -cp with
        // its path, and -proc:none. Indices 3 and 4 come right after the three stubs, so adding to
        // mrs means shifting every fixed index.
        String[] args = new String[mrs.length + 7];
        for (int i = 0; i < mrs.length; i++)
        {
            Files.write(new File(dir, mrs[i] + ".java").toPath(), ("package t; public class " + mrs[i] + " extends com.adventnet.nms.topodb.ManagedObject {}").getBytes());
            args[i] = new File(dir, mrs[i] + ".java").getPath();
        }
        args[3] = new File(dir, "AbstractDslamFilter.java").getPath();
        args[4] = new File(dir, "DslamAdapter.java").getPath();
        args[5] = "-d";
        args[6] = dir.getPath();
        args[7] = "-cp";
        // The test's own classpath supplies the topology classes the generated code refers to.
        args[8] = System.getProperty("java.class.path");
        args[9] = "-proc:none";
        // Null streams mean the compiler uses the standard streams for diagnostics; 0 means
        // success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
        // Because of -d, the class lands under the package directory t.
        assertTrue(new File(dir, "t/DslamAdapter.class").exists());
    }
}

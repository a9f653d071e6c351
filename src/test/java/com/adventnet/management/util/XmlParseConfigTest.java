package com.adventnet.management.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

/** The command-line dump of a provider list: each provider's param pairs as Property / Value. */
public class XmlParseConfigTest
{
    @Test
    public void mainPrintsTheParamsOfEachProvider() throws Exception
    {
        File f = File.createTempFile("providers", ".xml");
        Files.write(f.toPath(), ("<providerlist><provider><param name=\"TYPE\" value=\"TL1\"/>"
                + "<param name=\"PROVIDER_CLASS\" value=\"a.B\"/></provider></providerlist>").getBytes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out));
        try
        {
            XmlParseConfig.main(new String[] { f.getPath() });
        }
        finally
        {
            System.setOut(old);
            f.delete();
        }
        String s = out.toString().replaceAll("\\s+", " ");
        assertTrue(s, s.contains("key = provider Property = PROVIDER_CLASS Value = a.B Property = TYPE Value = TL1")
                || s.contains("key = provider Property = TYPE Value = TL1 Property = PROVIDER_CLASS Value = a.B"));
    }

    @Test
    public void anElementWithALoneAttributeKeepsTheParamsInside() throws Exception
    {
        File f = File.createTempFile("providers", ".xml");
        Files.write(f.toPath(), "<providerlist><provider id=\"tl1\"><param name=\"TYPE\" value=\"TL1\"/></provider></providerlist>".getBytes());
        Hashtable h = (Hashtable) new XmlParseConfig(f.getPath(), new String[] { "providerlist", "provider" }).getKeyWordVector("provider").elementAt(0);
        f.delete();
        assertTrue(h.toString(), h.containsKey("TYPE"));
    }
}

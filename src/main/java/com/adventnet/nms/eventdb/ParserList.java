package com.adventnet.nms.eventdb;

import com.adventnet.nms.store.serialize.CommonToSerialize;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.XMLNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The event parsers (conf/event.parsers), which make events of the input events: a PARSER
 * element each, whose attributes "match.NAME" give the values (with "*" wild cards) the input
 * property NAME must have and "set.NAME" the value the event property NAME gets ("$NAME" stands for
 * the input property). Each parser is kept as the Properties of its attributes.
 */
public class ParserList implements Serializable
{
    public Vector parsers = new Vector();

    public void loadParsers(String file)
    {
        Vector nodes = ConfXML.elements(file);
        parsers = new Vector();
        for (int i = 0; i < nodes.size(); i++) parsers.addElement(ConfXML.attributes((XMLNode) nodes.elementAt(i)));
    }

    /** Writes the parsers to the file on behalf of the user. */
    public void saveParsers(String file, String user) throws IOException
    {
        XMLNode root = ConfXML.element("PARSERS", null);
        for (int i = 0; i < parsers.size(); i++) root.addChildNode(ConfXML.element("PARSER", (Properties) parsers.elementAt(i)));
        ConfXML.write(file, root);
        NmsLogMgr.EVENTUSER.log("Event parsers saved to " + file + " by " + user, 3);
    }

    /** The properties of the event made of the input by the first matching parser (the input's own when none matches). */
    public static Properties parse(Vector parsers, Properties input)
    {
        // The first matching parser wins, so the order of parsers matters.
        for (int i = 0; i < parsers.size(); i++)
        {
            Properties parser = (Properties) parsers.elementAt(i);
            boolean match = true;
            // Each parser works on a fresh copy, so "set." values from a parser that then fails a
            // match do not leak into the next one.
            Properties out = (Properties) input.clone();
            // Keys come in Hashtable order, and checking stops at the first failed match.
            for (Enumeration e = parser.keys(); match && e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                String value = parser.getProperty(key);
                // substring(6) drops "match."; an absent input property is passed as null.
                if (key.startsWith("match.")) match = CommonToSerialize.matches(input.getProperty(key.substring(6)), value);
                else if (key.startsWith("set."))
                {
                    Vector names = new Vector(input.keySet());
                    // Longest names first, so "$hostname" is not cut by "$host". With host=a and
                    // hostname=b, "$hostname" gives "b", not "aname".
                    Collections.sort(names, new Comparator()
                    {
                        public int compare(Object a, Object b)
                        {
                            return ((String) b).length() - ((String) a).length();
                        }
                    });
                    for (Enumeration in = names.elements(); in.hasMoreElements();)
                    {
                        String n = (String) in.nextElement();
                        // Substitutes input values only, never values set by earlier "set." keys.
                        value = value.replace("$" + n, input.getProperty(n));
                    }
                    // substring(4) drops "set.".
                    out.put(key.substring(4), value);
                }
            }
            if (match) return out;
        }
        // With no match, the input itself is returned, not a copy.
        return input;
    }

    public byte[] encodeObj()
    {
        return ConfXML.encode(parsers);
    }

    public void decodeObj(byte[] bytes) throws IOException
    {
        parsers = (Vector) ConfXML.decode(bytes);
    }
}

// Stand-in for the builder tool's source reader: finds the user code blocks of a generated source,
// the text between the lines "//<Begin_NAME>" and "//<End_NAME>".
package com.adventnet.builder.builderparser.visitor;

import com.adventnet.builder.utils.string.UserCodeObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;

public class SourceProcessor
{
    private SourceProcessor()
    {
    }

    /** Block name -> UserCodeObject; empty when the file cannot be read. */
    public static Hashtable getUserCodeHash(String fileName)
    {
        Hashtable h = new Hashtable();
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            String line;
            String block = null;
            StringBuffer code = null;
            while ((line = in.readLine()) != null)
            {
                String t = line.trim();
                if (block == null && t.startsWith("//<Begin_") && t.endsWith(">"))
                {
                    block = t.substring(9, t.length() - 1);
                    code = new StringBuffer();
                }
                else if (block != null && t.equals("//<End_" + block + ">"))
                {
                    h.put(block, new UserCodeObject(code.toString()));
                    block = null;
                }
                else if (block != null)
                    code.append(line).append('\n');
            }
            in.close();
        }
        catch (Exception e)
        {
            System.err.println("Cannot read the user code of " + fileName + ": " + e);
        }
        return h;
    }
}

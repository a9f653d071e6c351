// Stand-in for the TL1 API's file logger: hands each entry to its LogFileHandlers.
package com.adventnet.tl1.logging;

import com.adventnet.tl1.TL1Session;

import java.util.Vector;

public class FileLogger extends Logger
{
    private Vector handlers = new Vector();

    public FileLogger()
    {
    }

    public void addHandler(LogFileHandler handler)
    {
        handlers.addElement(handler);
    }

    /** The handler writing the file name (without extension), or null. */
    public LogFileHandler getHandler(String name)
    {
        for (int i = 0; i < handlers.size(); i++)
            if (((LogFileHandler)handlers.elementAt(i)).getName().equals(name))
                return (LogFileHandler)handlers.elementAt(i);
        return null;
    }

    public Vector getHandlers()
    {
        return handlers;
    }

    public void log(TL1Session session, String type, String text)
    {
        for (int i = 0; i < handlers.size(); i++)
            ((LogFileHandler)handlers.elementAt(i)).write(type, text);
    }

    public void close(TL1Session session)
    {
        for (int i = 0; i < handlers.size(); i++)
            ((LogFileHandler)handlers.elementAt(i)).close();
    }
}

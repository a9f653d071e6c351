// Stand-in for the studio's identifier chooser: the filter plug-ins' own chooser
// (services.filters.discovery.SelectIdentifier, a MIB tree dialog), shared by the wizard pages,
// with the kind of identifier asked for.
package com.adventnet.studio.filters;

import javax.swing.JFrame;

public class SelectIdentifier extends com.adventnet.studio.services.filters.discovery.SelectIdentifier
{
    private static SelectIdentifier instance;

    public SelectIdentifier(JFrame parent)
    {
        super(parent);
    }

    /** The chooser of the host window, made and initialised on first use. */
    public static synchronized SelectIdentifier getInstance()
    {
        if (instance == null)
        {
            instance = new SelectIdentifier(FilterFrame.parentFrame);
            instance.init();
        }
        return instance;
    }

    /** 0: an index identifier (a table's key column); otherwise a column. */
    public void setRequiredIdentifier(int kind)
    {
        setIsForIndexIdentifier(kind == 0);
    }
}

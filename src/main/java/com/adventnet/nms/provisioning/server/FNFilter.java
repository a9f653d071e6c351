package com.adventnet.nms.provisioning.server;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the given suffix.
 */
class FNFilter implements FilenameFilter
{
    private String suffix;

    FNFilter(String suffix)
    {
        this.suffix = suffix;
    }

    public boolean accept(File dir, String name)
    {
        // The match is case-sensitive and looks at the name only, so a directory with the suffix
        // passes too.
        return name.endsWith(suffix);
    }
}

// Stand-in for the studio's MIB file filter: MIB files (.mib, .my, .txt or no extension) and
// directories.
package com.adventnet.studio.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MibsTcsFilter extends FileFilter
{
    public boolean accept(File f)
    {
        String n = f.getName().toLowerCase();
        return f.isDirectory() || n.endsWith(".mib") || n.endsWith(".my") || n.endsWith(".txt") || n.indexOf('.') == -1;
    }

    public String getDescription()
    {
        return "MIB files";
    }
}

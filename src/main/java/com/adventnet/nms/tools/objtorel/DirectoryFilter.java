/*
 * Swing file-chooser filter that accepts only directories this process can write to, hiding all
 * plain files.
 */
package com.adventnet.nms.tools.objtorel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This file filters only writable Directories.
 * @see javax.swing.filechooser.FileFilter
 */

class DirectoryFilter extends FileFilter
{
    public boolean accept(File f) {
            // Both tests must pass, so a read-only directory is rejected too.
            if ((f.isDirectory()) && (f.canWrite()) ) {
                return true;
            } else {
                return false;
            }
    }

    public String getDescription() {
        return "Directories Only";
    }
}

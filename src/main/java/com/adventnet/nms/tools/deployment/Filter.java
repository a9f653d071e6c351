/*
 * Filters directory listings by name suffix: accept keeps names ending with type and ignores the
 * directory argument.
 */
package com.adventnet.nms.tools.deployment;

import java.io.File;
import java.io.FilenameFilter;

public class Filter implements FilenameFilter
{
    String type = null;
    boolean recurse=false;

    public Filter(String obj)
    {
        this.type = obj;
    }
    public Filter(String obj,boolean increase)
    {
         recurse=increase;
         type = obj;
    }
    public boolean accept(File dir,String name)
    {
        // A blank or all-space type matches every name; type must not be null, since trim is
        // called on it.
        if(!type.trim().equals(""))
        {
            if(name.endsWith(type))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
            return true;
    }
}

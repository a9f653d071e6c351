package com.adventnet.nms.util;

import java.io.File;

/**
 * Paths shared by server, client and tools of one process. rootDir is the installation root
 * (ROOT_DIR) ending with a separator, so that callers append "conf/..." to it; usersDir is the
 * root under which the per-user folders (users/, mapdata/) are kept.
 */
public class PureUtils
{
    /**
     * Read once when the class loads; later changes to webnms.rootdir do not move it. The default
     * is "." plus the separator.
     */
    public static String rootDir = System.getProperty("webnms.rootdir", ".") + File.separator;

    /**
     * Equal to rootDir until it is assigned.
     */
    public static String usersDir = rootDir;
}

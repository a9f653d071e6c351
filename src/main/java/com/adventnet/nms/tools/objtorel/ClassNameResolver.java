package com.adventnet.nms.tools.objtorel;

import com.adventnet.nms.tools.utils.ToolsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * This <code>ClassLoader</code> is to resolve Class names through CLASSPATH.
 *
 * @see java.lang.ClassLoader
 */
class ClassNameResolver extends ClassLoader
{
    /**
     * resolves the class and returns the loaded <code>Class</code> to the
     * called program. <code>ClassNotFoundException</code> to be thrown
     * when the path could not be loaded to the memory.
     */
    public Class resolveClassName(String classPath)
    throws ClassNotFoundException
    {
        try
        {
            return findClass(classPath);
        }
        catch(ClassNotFoundException e)
        {
            throw e;
        }
    }

    /**
     * Returns the resolved form of the classPath.
     */
    public Class findClass(String classPath)throws ClassNotFoundException
    {
        // The array is sized from the file length and filled by a single read, which may return
        // fewer bytes than asked for.
        File cfile = new File(classPath);
        byte[] classData = null;
        FileInputStream fin = null;
        classData = new byte[(int)cfile.length()];
        try
        {
            fin = new FileInputStream(classPath);
            fin.read(classData);
            fin.close();
        }
        catch(IOException e)
        {
            String title = "title=Class Not Found=";
            String msg = "msg=Class not found in : " + classPath;
            throw new ClassNotFoundException(title + msg);
        }
        try
        {
            // A null name lets defineClass take the name from the bytes, so the argument only has
            // to be a file path.
            Class returnClass = defineClass(null,classData,0,classData.length);
            resolveClass(returnClass);
            return returnClass;
        }
        catch(java.lang.NoClassDefFoundError noExcep)
        {
            throw new ClassNotFoundException(ToolsUtil.getBundle().getString("Error while loading classes :")+noExcep.getMessage());
        }
        catch(LinkageError le)
        {
            // Covers other linkage failures such as a bad format or a duplicate definition in this
            // same loader.
            throw new ClassNotFoundException(MessageFormat.format(ToolsUtil.getBundle().getString("\nError : Class or dependent class could not be loaded. \nPlease include path for <{0}> class in CLASSPATH"),new String[]{cfile.toString()}));
        }
    }
}

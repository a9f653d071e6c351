package com.adventnet.nms.commonbe;

import java.io.Serializable;

/**
 * A file (or directory) under the BE's root directory as GenericBEAPI passes it: its name
 * relative to the root and its contents.
 */
public class FileData implements Serializable
{
    private String fileName;
    private byte[] fileContents;
    private boolean isDirectory;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public byte[] getFileContents()
    {
        return fileContents;
    }

    public void setFileContents(byte[] contents)
    {
        fileContents = contents;
    }

    public boolean isDirectory()
    {
        return isDirectory;
    }

    public void setIsDirectory(boolean isDirectory)
    {
        this.isDirectory = isDirectory;
    }
}

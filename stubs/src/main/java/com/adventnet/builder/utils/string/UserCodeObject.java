// Stand-in for the builder tool's user code block: code a user wrote inside a marked block of a
// generated source, kept when the source is generated again.
package com.adventnet.builder.utils.string;

public class UserCodeObject
{
    private String blockName;
    private String userCode;

    public UserCodeObject(String blockName, String userCode)
    {
        this.blockName = blockName;
        this.userCode = userCode;
    }

    public String getBlockName()
    {
        return blockName;
    }

    public String getUserCode()
    {
        return userCode;
    }
}

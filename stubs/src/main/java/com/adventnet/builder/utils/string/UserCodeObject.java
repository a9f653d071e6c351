// Stand-in for the builder tool's user code block: code a user wrote inside a marked block of a
// generated source, kept when the source is generated again.
package com.adventnet.builder.utils.string;

public class UserCodeObject
{
    private String userCode;

    public UserCodeObject(String userCode)
    {
        this.userCode = userCode;
    }

    public String getUserCode()
    {
        return userCode;
    }
}

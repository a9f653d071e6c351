// Stand-in for the licence API's key details. No key exists: nothing makes an instance.
package com.adventnet.tools.utils;

public class KeyDetails
{
    private KeyDetails()
    {
    }
}

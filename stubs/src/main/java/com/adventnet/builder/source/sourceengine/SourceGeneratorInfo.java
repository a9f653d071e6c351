// Part of the builder tool stand-in: the data a source generation runs on, as vectors by keyword.
package com.adventnet.builder.source.sourceengine;

import java.util.Map;
import java.util.Vector;

public class SourceGeneratorInfo
{
    private Map map;

    public SourceGeneratorInfo(Map keyWordToVector)
    {
        map = keyWordToVector;
    }

    /** The data of the keyword, or null. */
    public Vector getVector(String keyWord)
    {
        return (Vector)map.get(keyWord);
    }
}

// Stand-in for the builder tool's source generator plug-in base: a plug-in adds its code to the
// shared class under generation (sourceWrapper) from the generation data (sgInfo).
package com.adventnet.builder.source.sourceengine;

public abstract class AbstractSourceGeneratorPlugin
{
    protected SourceGeneratorInfo sgInfo;
    protected SourceWrapper sourceWrapper;

    public void init(SourceGeneratorInfo info, SourceWrapper wrapper)
    {
        sgInfo = info;
        sourceWrapper = wrapper;
    }

    public abstract void addCode();
}

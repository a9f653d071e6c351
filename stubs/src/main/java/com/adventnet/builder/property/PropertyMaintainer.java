// Stand-in for the builder tool's property maintainer: keeps the bean whose properties a property
// sheet edits.
package com.adventnet.builder.property;

public class PropertyMaintainer
{
    protected BeanWrapper wrapper;

    public PropertyMaintainer(BeanWrapper wrapper)
    {
        this.wrapper = wrapper;
    }

    public BeanWrapper getWrapper()
    {
        return wrapper;
    }
}

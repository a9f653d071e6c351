// Stand-in for the builder tool's parameter listener: told when a shared ParameterObject changes.
package com.adventnet.apiutils;

public interface ParameterChangeListener
{
    public void parameterChanged(ParameterObject po);
}

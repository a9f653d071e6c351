// Stand-in for the builder tool's user-defined property value: a value that gives its own text
// for the configuration file.
package com.adventnet.builder.property;

public interface UserDefPropValue
{
    public String stringToStoreInConfigFile();
}

// Stand-in for the licence API: a licence server that refuses everything. No module is licensed
// and there is no licence type, so every licence check of the code fails.
package com.adventnet.tools.prevalent;

import java.util.Properties;

public class Wield
{
    private static Wield instance = new Wield();

    private Wield()
    {
    }

    public static Wield getInstance()
    {
        return instance;
    }

    /** Always false: this server licenses no module. */
    public boolean isModulePresent(String module)
    {
        return false;
    }

    /** Always null: no module has licence properties. */
    public Properties getModuleProperties(String module)
    {
        return null;
    }

    /** Always null: there is no licence. */
    public String getLicenseTypeString()
    {
        return null;
    }
}

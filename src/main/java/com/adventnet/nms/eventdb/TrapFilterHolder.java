/*
 * Decides whether a received SNMP trap fits one set of criteria and hands a fitting trap to the
 * TrapFilter it holds. matchTrap checks a v1 trap against the enterprise OID and the generic and
 * specific types, and a v2c or v3 trap against the trap OID. The criteria come from the
 * constructors and setters, or from a Properties map through setProperties, which also builds the
 * filter from a class name; getProperties writes the same keys back. A disabled holder matches
 * nothing, and parseTrapPdu applies the filter without checking the match first.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.io.Serializable;
import java.util.Properties;

public class TrapFilterHolder implements Serializable
{

    /**
     * A new holder is enabled and its criteria are null, so it matches any v1 trap that carries an
     * enterprise and no v2c or v3 trap.
     */
    public TrapFilterHolder()
    {
        enableType = true;
    }

    public TrapFilterHolder(String generictype, String specifictype, String enterpriseoid, TrapFilter trapfilter)
    {
        enableType = true;
        genericType = generictype;
        specificType = specifictype;
        enterpriseOid = enterpriseoid;
        trapFilter = trapfilter;
    }

    /**
     * Because matchTrap rejects every v1 trap once trapOid is set, a holder built here can only
     * match v2c or v3 traps.
     */
    public TrapFilterHolder(String trapoid, TrapFilter trapfilter)
    {
        enableType = true;
        trapOid = trapoid;
        trapFilter = trapfilter;
    }

    public void setEnableType(boolean flag)
    {
        enableType = flag;
    }

    public boolean getEnableType()
    {
        return enableType;
    }

    public void setEnterpriseOID(String string)
    {
        enterpriseOid = string;
    }

    public String getEnterpriseOID()
    {
        return enterpriseOid;
    }

    public void setGenericType(String string)
    {
        genericType = string;
    }

    public String getGenericType()
    {
        return genericType;
    }

    public void setSpecificType(String string)
    {
        specificType = string;
    }

    public String getSpecificType()
    {
        return specificType;
    }

    public void setTrapOID(String string)
    {
        trapOid = string;
    }

    public String getTrapOID()
    {
        return trapOid;
    }

    public void setTrapFilter(TrapFilter trapfilter)
    {
        trapFilter = trapfilter;
    }

    public TrapFilter getTrapFilter()
    {
        return trapFilter;
    }

    public void setClassName(String string)
    {
        classname = string;
    }

    public String getClassName()
    {
        return classname;
    }

    /**
     * Keys mirror those read by setProperties, and enableType is always written as "true" or
     * "false". The filter is stored under the runtime class name of trapFilter rather than the
     * classname field.
     */
    public Properties getProperties()
    {
        Properties properties = new Properties();
        if(name != null)
            properties.put("name", name);
        if(String.valueOf(enableType) != null)
            properties.put("enableType", String.valueOf(enableType));
        if(enterpriseOid != null)
            properties.put("enterpriseOid", enterpriseOid);
        if(trapOid != null)
            properties.put("trapOid", trapOid);
        if(genericType != null)
            properties.put("genericType", genericType);
        if(specificType != null)
            properties.put("specificType", specificType);
        if(trapFilter != null)
            properties.put("classname", trapFilter.getClass().getName());
        return properties;
    }

    /**
     * Each key is taken out of the caller's map with remove, so the map loses every key read here.
     * An absent key leaves its field unchanged, and a null map changes nothing.
     */
    public void setProperties(Properties properties)
    {
        if(properties == null)
            return;
        String property = null;
        if((property = (String)properties.remove("enableType")) != null)
            enableType = Boolean.valueOf(property).booleanValue();
        if((property = (String)properties.remove("name")) != null)
            name = property;
        if((property = (String)properties.remove("enterpriseOid")) != null)
            enterpriseOid = property;
        if((property = (String)properties.remove("trapOid")) != null)
            trapOid = property;
        if((property = (String)properties.remove("genericType")) != null)
            genericType = property;
        if((property = (String)properties.remove("specificType")) != null)
            specificType = property;
        if((property = (String)properties.remove("classname")) != null)
            try
            {
                // The named class needs a public no-argument constructor. If loading, construction
                // or the cast fails, the error is logged and trapFilter and classname keep their
                // previous values.
                trapFilter = (TrapFilter)Class.forName(property).newInstance();
                classname = property;
            }
            catch(Exception e)
            {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured while instantiating TrapFilter Instance in TrapFilterHolder.setProperties() : ") + e, null);
            }
    }

    /**
     * Returns true only when every non-empty criterion agrees. Each OID criterion accepts either
     * the dotted OID string or its MIB label, looked up through the shared SnmpTarget's
     * MibOperations.
     */
    public boolean matchTrap(SnmpPDU trap)
    {
        if(!enableType)
            return false;
        SnmpTarget st = PureServerUtils.getSnmpTarget();
        MibOperations mib = st.getMibOperations();
        // Stays 1 for any version that is neither v1 nor recognised as v2 or v3, so such traps go
        // through the v1 checks.
        byte version = 1;
        if(trap.getVersion() == SnmpAPI.SNMP_VERSION_1)
            version = 1;
        else
            if(Parsers.isSnmpV2_V3(trap))
                version = 2;
        if(version == 1)
        {
            // A trap OID criterion marks the holder as one for v2c or v3 traps.
            if(trapOid != null)
                return false;
            String ent = null;
            if(trap.getEnterprise() != null)
            {
                ent = trap.getEnterprise().toString();
                MibNode entnode = mib.getMibNode(trap.getEnterprise());
                String entlabel = null;
                if(entnode != null)
                    entlabel = entnode.getLabel();
                // Null or empty criteria act as wildcards. For example, with enterpriseOid unset,
                // genericType "6" and specificType "1", a v1 trap with generic type 6 and specific
                // type 1 matches whatever its enterprise is.
                if(enterpriseOid != null && !enterpriseOid.equals(""))
                {
                    if(!checkString(enterpriseOid, ent) && !checkString(enterpriseOid, entlabel))
                        return false;
                }
                if(genericType != null && !genericType.equals(""))
                {
                    // The numeric trap types are compared as their decimal strings, so "6" is
                    // tested against String.valueOf(6).
                    if(!checkString(genericType, String.valueOf(trap.getTrapType())))
                        return false;
                }
                if(specificType != null && !specificType.equals(""))
                {
                    if(!checkString(specificType, String.valueOf(trap.getSpecificType())))
                        return false;
                }
                return true;
            } else
            {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Enterprise OID variable in the received trap is null.  No further matching for the trap."), null);
                return false;
            }
        } else
        if(version == 2)
            if(trapOid != null && !trapOid.equals(""))
            {
                // The varbind at index 1 is tried first, and the one at index 2 only when index 1
                // is missing or not an OID. If index 1 is an OID that fails to match, the result
                // is false and index 2 is never examined.
                SnmpVar trapvar = trap.getVariable(1);
                SnmpVar entvar = trap.getVariable(2);
                if(trapvar != null && (trapvar instanceof SnmpOID))
                {
                    MibNode trapnode = mib.getMibNode((SnmpOID)trapvar);
                    String traplabel = null;
                    if(trapnode != null)
                        traplabel = trapnode.getLabel();
                    if(checkString(trapOid, trapvar.toString()) || checkString(trapOid, traplabel))
                        return true;
                } else
                if(entvar != null && (entvar instanceof SnmpOID))
                {
                    MibNode entnode = mib.getMibNode((SnmpOID)entvar);
                    String entlabel = null;
                    if(entnode != null)
                        entlabel = entnode.getLabel();
                    if(checkString(trapOid, entvar.toString()) || checkString(trapOid, entlabel))
                        return true;
                } else
                {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Trap OID variable in the received trap is null.  No further matching for the trap."), null);
                    return false;
                }
            } else
            {
                return false;
            }
        // Reached when the OID that was examined matched neither as a string nor as a label.
        return false;
    }

    public Object parseTrapPdu(SnmpPDU trap)
    {
        // Throws NullPointerException if no filter was given to a constructor, set or loaded.
        return trapFilter.applyTrapFilter(trap);
    }

    private boolean checkString(String pattern, String checkWith)
    {
        // The value is passed first and the pattern second, the reverse of this method's own
        // parameter order.
        return NmsUtil.checkString(checkWith, pattern);
    }

    public void setFilterName(String string)
    {
        name = string;
    }

    public String getFilterName()
    {
        return name;
    }

    /**
     * These fields are package-private, so classes in the same package can read them without the
     * accessors.
     */
    boolean enableType;
    String genericType;
    String specificType;
    String enterpriseOid;
    String trapOid;
    /**
     * Set only by setClassName or by a successful load in setProperties; getProperties never reads
     * it.
     */
    String classname;
    TrapFilter trapFilter;
    private String name;
}

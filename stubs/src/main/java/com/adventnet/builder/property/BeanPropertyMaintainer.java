// Stand-in for the builder tool's bean property maintainer: sets edited properties on the bean
// and keeps the list of changed ones ({name, value} pairs, in the order first changed).
package com.adventnet.builder.property;

import java.beans.PropertyDescriptor;
import java.util.Vector;

public class BeanPropertyMaintainer extends PropertyMaintainer
{
    private Vector changed = new Vector();

    public BeanPropertyMaintainer(BeanWrapper wrapper)
    {
        super(wrapper);
    }

    /**
     * Records value (an object, or text such as a "$VARIABLE" reference) as the property's new
     * value and sets it on the bean when it converts to the property's type.
     */
    public void setPropertyValue(String name, Object value)
    {
        PropertyDescriptor pd = (PropertyDescriptor)wrapper.getClassDetails().getPropertyDescHt().get(name);
        if (pd == null)
            return;
        Object v = value instanceof String ? PropertyConvertor.getObject(pd.getPropertyType(), (String)value) : value;
        if (v != null || !pd.getPropertyType().isPrimitive())
        {
            try
            {
                pd.getWriteMethod().invoke(wrapper.getBean(), new Object[] { v });
            }
            catch (Exception e)
            {
                System.err.println("Cannot set " + name + ": " + e);
            }
        }
        for (int i = 0; i < changed.size(); i++)
        {
            Object[] pair = (Object[])changed.elementAt(i);
            if (pair[0].equals(name))
            {
                pair[1] = value;
                return;
            }
        }
        changed.addElement(new Object[] { name, value });
    }

    /** The changed properties, each an Object[] {name, value}. */
    public Vector getPropertyChangedVec()
    {
        return changed;
    }
}

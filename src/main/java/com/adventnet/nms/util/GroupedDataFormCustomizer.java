package com.adventnet.nms.util;

import java.util.Hashtable;

/**
 * A DataFormCustomizer whose fields come in groups (group name to Vector of FormObject).
 */
public interface GroupedDataFormCustomizer extends DataFormCustomizer
{
    public void setGroupFormProperties(Hashtable groups);

    /**
     * This has the same shape as setGroupFormProperties, for the custom view fields.
     */
    public void setGroupCustomViewFormProperties(Hashtable groups);
}

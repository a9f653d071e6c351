// Stand-in for the UI beans' extended property editor: a property editor that can write the
// complete source setting its value, take its value from a parameter and merge values.
package com.adventnet.beans.utils;

import java.beans.PropertyEditor;

public interface ExtendedPropertyEditor extends PropertyEditor
{
    public boolean canInitializeFromParameter();

    public String getJavaInitializationStringForParameter(String parameterField);

    public boolean canReturnCompleteSource();

    public String getCompleteSource(Class javaClass, String varName, String beanName, String decs, String propString, StringBuffer sb);

    public boolean canValueBeSetOnBean();

    public Object merge(Object oldValue, Object newValue);
}

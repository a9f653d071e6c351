// Stand-in for the UI beans' extended property editor type: a property editor that the
// project's property editors implement.
package com.adventnet.beans.utils;

import java.beans.PropertyEditor;

public interface ExtendedPropertyEditor extends PropertyEditor
{
}

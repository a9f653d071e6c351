// Stand-in for the builder tool's advanced property editor type: the editor window that hosts a
// plug-in's property editor panel; the panels only keep a reference to it.
package com.adventnet.builder.property;

public interface AdvancedPropertyEditor
{
}

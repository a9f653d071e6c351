// Stand-in for the UI beans' editor settings type, which the project's property editors
// implement.
package com.adventnet.beans.utils;

public interface PropertyEditorInterface
{
}

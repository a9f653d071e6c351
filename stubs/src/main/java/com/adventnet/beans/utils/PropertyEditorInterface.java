// Stand-in for the UI beans' editor settings: the frame an editor's dialogs belong to and the
// prefix / suffix / list of its internationalized texts.
package com.adventnet.beans.utils;

import java.util.Vector;

import javax.swing.JFrame;

public interface PropertyEditorInterface
{
    public void setParentFrame(JFrame frame);

    public void setI18N_PREFIX(String prefix);

    public void setI18N_SUFFIX(String suffix);

    public void setI18nVector(Vector texts);
}

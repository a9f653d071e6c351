// Stand-in for the tools launcher's customizer type: a panel where the arguments a tool is
// launched with are edited (as one string of options).
package com.adventnet.tools.launcher;

import javax.swing.JPanel;

public abstract class LauncherInterface extends JPanel
{
    /** Shows the options given as one string. */
    public abstract void setProperties(String options);

    /** Puts the default options back. */
    public abstract void setDefaultValues();
}

// Stand-in for the builder tool's window helper: places a window on the screen.
package com.adventnet.apiutils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class WindowUtil
{
    private WindowUtil()
    {
    }

    /**
     * position picks a cell of a 3x3 grid over the screen, row by row: 0 is top left, 4 the
     * centre, 8 bottom right.
     */
    public static void positionWindow(Window w, int position)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = w.getSize();
        int col = position % 3;
        int row = position / 3;
        int x = col * (screen.width - size.width) / 2;
        int y = row * (screen.height - size.height) / 2;
        w.setLocation(Math.max(0, x), Math.max(0, y));
    }
}

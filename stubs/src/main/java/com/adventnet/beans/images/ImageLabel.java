// Stand-in for the UI beans' image label: an ImageComponent showing its icon centred.
package com.adventnet.beans.images;

import javax.swing.SwingConstants;

public class ImageLabel extends ImageComponent
{
    public ImageLabel()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
    }
}

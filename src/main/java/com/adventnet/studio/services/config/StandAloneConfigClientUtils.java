package com.adventnet.studio.services.config;

import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.utils.browser.BrowserControl;
import com.adventnet.management.config.ConfigClient;
import com.adventnet.nms.config.AbstractConfigClientUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;


public class StandAloneConfigClientUtils extends AbstractConfigClientUtils
{

    /**
    * Gets an Image from the File System and returns it. 
    * Only the file name of the given path is used; the image is looked up in ../../images/.
    * @param imgPath the path of the Image.
    */
    public ImageIcon getImage(String imgPath)
    {
        String imagePath;
        
        // Without a '/', lastIndexOf gives -1 and the whole name is kept; backslashes are not
        // treated as separators.
        int ind = imgPath.lastIndexOf("/");
        imgPath = imgPath.substring(ind + 1);
        
        // The relative path resolves against the process working directory.
        imagePath = "../../images/"+imgPath;
        File file = new File(imagePath);
        // A missing file is only logged; an ImageIcon is still returned.
        if (!file.exists())
        {
            System.out.println("Image not exist"+imgPath);
        }
        
        return new ImageIcon(imagePath);
        
    }
    
    /**
    * Centers the Window on the screen. Dialogs are made modal.
    * @param obj the Window to be centered.
    */
    public void centerWindow(Component obj)
    {
        // Any JDialog passed here becomes modal, so a later setVisible(true) blocks the caller
        // until it closes.
        if(obj instanceof JDialog)
        {
            ((JDialog)obj).setModal(true);
        }
        Dimension oScrnSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension oBeanSize = obj.getSize();
        // Example: a 1920x1080 screen and an 800x600 window give (560, 240). A window larger than
        // the screen gets negative coordinates.
        obj.setLocation( (oScrnSize.width - oBeanSize.width)/2, (oScrnSize.height - oBeanSize.height) /2 );
    }
    
    /**
    * Gets the String representation for a key which is used by the system.
    * @param strKey the key for which we require the String representation.
    * @return the <CODE>String</CODE> representation of the <CODE>key</CODE>.
    */
    public String getString(String strKey)
    {
        // Keys are returned unchanged; no resource lookup happens here.
        return strKey; 
    }
    
    
    /**
    * Gets the <CODE>ConfigClient</CODE>.
    */
    public ConfigClient getConfigClientInstance()
    {
        // Always null, so callers must cope with having no ConfigClient.
        return null;
    }
    /**
    * Shows the help files for the <CODE>helpKey</CODE>.
    * @param helpKey the help key gets mapped to the help html file.
    */
    public void showHelp(String helpKey)
    {
         File hpFile = new File(BuilderVariables.getHelpFile(helpKey));
         if(!hpFile.exists())
         {
             // Fallback relative to the working directory when no help file exists for the key.
             hpFile = new File("./help/index.html");
         }
         BrowserControl.displayURL(hpFile.getAbsolutePath());
    }
    /**
    * Gets the Font which would be used for the <CODE>fontKey</CODE>.
    * @param fontKey the key by which we identify the <CODE>Font</CODE>.
    * @return the Native <CODE>Font</CODE> for the <CODE>fontKey</CODE>.
    */
    public Font getFont(String fontKey)
    {
        // The key is used directly as the font family name.
        return new Font(fontKey,Font.PLAIN,12);
    }
    /**
    * Sets the busy cursor on all components of the component's window.
    * @param component the component on which busy cursor has to be drawn. 
    */
    public void setBusyCursor(java.awt.Component component)
    {
        if(component != null)
        {
            Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
            // Only the descendants of the root get the cursor; the root itself is left unchanged.
            setCursorForAllComponents(SwingUtilities.getRoot(component), cursor);
        }
    }
    
    /**
    * Sets the normal cursor on all components of the component's window.
    * @param component the component on which the normal cursor has to be set.
    */
    public void setNormalCursor(java.awt.Component component)
    {
        if(component != null)
        {
            Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
            setCursorForAllComponents(SwingUtilities.getRoot(component), cursor);
        }
    }
    
    /**
     * Depth-first walk. Non-container components are set by their parent's loop and end the
     * recursion.
     */
    private void setCursorForAllComponents(Component component, Cursor cursor)
    {
        if(component instanceof Container)
        {
            Component[] comp = ((Container)component).getComponents();
            if(comp != null && comp.length > 0)
            {
                for(int i =0; i<comp.length; i++)
                {
                    comp[i].setCursor(cursor);
                    setCursorForAllComponents(comp[i], cursor);
                }
            }
        }
    }
  
    /**
     * Formats the given time as a date.
     * @param time The time in long which has the milliseconds from EPOCH.
     * @return The formatted date.
     **/
     public String formatDate(long time)
     {
         Date d = new Date(time);
         if(d==null)
         {
             return "Invalid Date";
         }
         TimeZone tz   = null;
         tz = TimeZone.getDefault();
         DateFormat dateformat = DateFormat.getDateInstance();
         if(tz != null)
         {
             // A raw offset of 0 formats the date at offset zero from UTC, apart from any
             // daylight-saving rule the zone still carries.
             tz.setRawOffset(0);
             dateformat.setTimeZone(tz);
         }
         
         return dateformat.format(d);
     }
    
}

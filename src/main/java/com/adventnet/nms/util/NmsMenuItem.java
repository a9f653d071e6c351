/*
 * Menu item that carries extra strings and a property-to-display-name table for its owner, plus
 * static helpers that open a URL, resolved against an applet's document base, through the applet
 * context. Both helpers pass the URL through encode, which turns each space into "%20". showURL
 * can also aim the document at a named browser frame, and showURLInNW always asks for a new
 * window.
 */
package com.adventnet.nms.util;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.JApplet;
import javax.swing.JMenuItem;
import javax.swing.event.EventListenerList;

public class NmsMenuItem extends JMenuItem
{
   public String        action_type  = "";
   public String        action_value = "";
   private String stateOnMultipleSelection = null;

   public NmsMenuItem (String text)
   {
      super (text);
   }

   public NmsMenuItem ()
   {
   	  super ();
   }
   public String defaultName =  null;
   public void setDefaultName(String defaultName)
   {
       this.defaultName =  defaultName;

   }
   /**
    * Falls back to the menu text while no default name has been set, or after it has been set to
    * null.
    */
   public String getDefaultName()
   {
       String defName =  defaultName;
       if(defName == null)
       {
           defName = getText();

       }
       return defName;
   }

   public Hashtable propertyVsDisplayName = new Hashtable();
   public void setPropertyVsDisplayName(Hashtable propName)
   {
       propertyVsDisplayName =  propName;

   }
   public Hashtable getPropertyVsDisplayName()
   {
       return propertyVsDisplayName;
   }

    /**
     * Replaces the component's whole Swing listener list, so listeners added to the earlier list
     * are no longer notified through this item.
     */
    public void setListenerList(EventListenerList listenerList){
        this.listenerList = listenerList;
    }

    public EventListenerList getListenerList(){
        return listenerList;
    }


    public static void showURL(JApplet currentApplet,String url)
    {
        // A null URL does nothing.
        if (url == null)
        {
            return;

        }
        String url_enc = encode(url);
        try
        {
            int targetPos = -1;
            String target = new String();
            // A literal " _target " splits the URL from the browser frame name. Its 9 characters
            // are skipped. The search happens on the unencoded URL, and only the URL part is
            // then encoded.
            if ((targetPos = url.indexOf(" _target ")) != -1)
            {
                // For "report.html _target main", targetPos is 11, target is "main", and only
                // "report.html" is encoded and opened in that frame.
                target = url.substring(targetPos + 9);
                url_enc = encode(url.substring(0, targetPos));
                URL newURL = new URL(currentApplet.getDocumentBase(), url_enc);

                currentApplet.getAppletContext().showDocument(newURL,target);
            }

            else
            {

                URL newURL = new URL(currentApplet.getDocumentBase(), url_enc);
                currentApplet.getAppletContext().showDocument(newURL);
            }
        }
        catch (Exception e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Cannot open new document")+e); //NOAPNOTR
        }
    }

    /**
   * This will launch a document in a new browser window.
   * @param targetURL the URL to be launched.
   */
  public static void showURLInNW(JApplet currentApplet,String targetURL)
  {
    // Unlike showURL, there is no null check and no " _target " split here, so such a suffix stays
    // part of the URL.
    String url_enc = encode(targetURL);

    try
    {
     URL newURL = new URL(currentApplet.getDocumentBase(),url_enc);
    currentApplet.getAppletContext().showDocument(newURL,"_blank");
    }
    catch (Exception e)
    {
      NmsClientUtil.err(NmsClientUtil.GetString("Cannot open new document")+e);  //NOAPNOTR
    }
  }
   private static String encode(String name)
    {

        if( name != null)
        {
            int length = name.length();
            StringBuffer url_enc = new StringBuffer(name);
            // Only spaces are replaced. Each replacement adds two characters, so length grows by 2
            // to keep the loop covering the whole buffer, and the inserted "2" and "0" are then
            // checked but are not spaces. For example, "a b" becomes "a%20b".
            for(int i=0; i<length; i++)
            {
                char ch = url_enc.charAt(i);
                if (ch == ' ')
                {
                    url_enc.replace(i,i+1,"%20");
                    length = length+2;
                }
            }
            name = url_enc.toString();
        }
            return name;
    }

    public void setStateOnMultipleSelection(String state)
    {
        stateOnMultipleSelection =  state;
    }
     public String getStateOnMultipleSelection()
     {
         return stateOnMultipleSelection;
     }
}

/*
 * Shows one image as a label filling a white panel, and runs INVOKE_CLASS action commands by
 * creating a named class and handing it parameters parsed from the command. setProperties takes
 * the image name from the current node's IMAGE-NAME property, not from its argument.
 * actionPerformed sends INVOKE_CLASS commands to invokeUserClass, which uses getParameters for the
 * query part after '?'.
 */
package com.adventnet.nms.util;

import com.adventnet.beans.images.ImageComponent;
import com.adventnet.beans.images.ImageLabel;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JApplet;

public class ImagePanel extends AbstractBaseNmsPanel {

    private String imageName = null;
    private String oldImageName = " ";

    public void init(javax.swing.JApplet applet)
    {
    }

    public void setProperties(Properties p)
    {
        imageName = (String)getCurrentNodeProperties().get("IMAGE-NAME");
        // The initial value " " makes the first call always build the label. Later calls with the
        // same name add nothing, and a new name's label takes the place of the old one.
        if(!oldImageName.equals(imageName))
        {
            oldImageName = imageName;
            removeAll();
            ImageComponent imgLable = new ImageLabel();
            // The image path is built by joining the document base URL, "../" and the name as
            // strings, so the image is looked up one directory above the document base.
            imgLable.setImageIcon(NmsClientUtil.getImageIcon(NmsClientUtil.applet.getDocumentBase()+"../"+imageName));
            setBackground(Color.white);
            setLayout( new BorderLayout() );
            this.add( imgLable, BorderLayout.CENTER);
        }
    }

    /*
     * Handles INVOKE_CLASS commands; all other commands go to the base panel.
     */
    public void actionPerformed ( ActionEvent ae ){
       String action = ae.getActionCommand();
       if(action.trim().startsWith("INVOKE_CLASS"))
           invokeUserClass(action);
       else
           super.actionPerformed(ae);
    }

    public void invokeUserClass(String action){

        StringTokenizer stktok = new StringTokenizer(action,":,?");
        stktok.nextToken();
        String classname = stktok.nextToken();
        Properties props[] =new Properties[2];
        // The 13 skips "INVOKE_CLASS" and one separator. For "INVOKE_CLASS:a.B?x=1&y=2" the class
        // name token is "a.B", parameters is "a.B?x=1&y=2", props[0] becomes {x=1, y=2} and
        // props[1] stays null.
        String parameters = action.trim().substring(13);
        props[0]= getParameters(parameters);
        try{
            Class classobj = Class.forName(classname.trim());
            // The class needs a no-argument constructor, and one that does not implement
            // CustomClassInterface is created but receives no properties.
            Object ourobj = classobj.newInstance();
            if(ourobj instanceof CustomClassInterface)
                 ((CustomClassInterface)ourobj).setProperties(props);
        }
        catch(Exception e){
            NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+e);
        }
    }

 public Properties getParameters(String action){

     Properties prop = new Properties();
     int index = action.indexOf('?');
     String queryString=null;
     if(index!=-1)
         queryString = action.substring(index+1);
     if(queryString == null) // no parameters
         return prop;

     index= -1;
     // Each pass reads a key up to the next '=' and a value up to the next '&' or the end. For
     // "x=1&y=2" the first pass gives key "x" and value "1" and moves index to 3, and the second
     // gives "y" and "2" with no '&', so the loop stops. A repeated key keeps its last value.
     while(true){

         int equals = queryString.indexOf('=', index+1);
         if(equals <0)
             break;
         String key = queryString.substring(index+1,equals);
         index =equals;
         int amp = queryString.indexOf('&' , index);
         if(amp >0 ){
             String value =queryString.substring(index+1,amp);
             prop.put(key,value);
             index = amp;
         }
         else{
             String value = queryString.substring(index+1);
             prop.put(key, value);
             break;
         }
     }
     return prop;
 }
}

package com.adventnet.beans.management;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * This class defines the default Renderer for the customized <code>MSJList</code>
 *
 *<P>
 * Users can even exclude the usage of the default renderer in the
 * <code>MSJList</code>, and implment their own renderer.
 *<P>
 * The <code>MSListRenderer</code> renders the values by appending the values
 * to all the elements in a row and separted by char (default '#')
 *<P>
 */

public class MSListRenderer extends javax.swing.DefaultListCellRenderer{

    private static String LISTSEP = "#";

    public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus){
        // value must be an Object[], or this throws. {"a","b","c"} renders as a#b#c, and an empty
        // array renders as empty text.
        Object[] ob = (Object[])value;
        String temp = "";
        int count = 0;
        for(int i=0;i<ob.length;i++){
            temp = temp + ob[i];
            count++;
            // count is below ob.length until the last element, so no separator trails.
            if(count<ob.length){
                temp = temp + LISTSEP;
            }
        }
        return super.getListCellRendererComponent(list,temp,index,isSelected,cellHasFocus);
    }
}

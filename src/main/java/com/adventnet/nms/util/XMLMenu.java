package com.adventnet.nms.util;

import java.applet.Applet;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;

/**
 * Builds the menus of a menu file: each MENU element (attributes name, mnemonic,
 * STATE-ON-MULTIPLE-SELECTION, APPEND-OBJECT-MENU) becomes an NmsMenu and each MENU-ITEM
 * (name, mnemonic, action_type, action_value, isEnabled, STATE-ON-MULTIPLE-SELECTION,
 * DOUBLE-CLICK="true") an NmsMenuItem whose action command is its name; a MENU-ITEM named
 * SEPARATOR is a separator and a MENU inside a MENU a submenu. Names are translated.
 */
public class XMLMenu
{
    /**
     * The menus of the file at url, each item reporting to listener; null when the file cannot
     * be read. props, when given, replaces ${name} in names and action values.
     */
    public static Vector createMenu(String url, Applet applet, ActionListener listener, Hashtable props)
    {
        XMLNode root;
        try
        {
            // Any read error, a missing file included, is printed and gives null rather than an
            // exception.
            root = new XMLDataReader(url, false).getRootNode();
        }
        catch (Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Error reading the menu file ") + url + " : " + e.getMessage());
            return null;
        }
        Vector menus = new Vector();
        Vector children = root.getChildNodes();
        for (int i = 0; i < children.size(); i++)
        {
            XMLNode node = (XMLNode) children.elementAt(i);
            // Only MENU elements directly under the root become menus; other top-level elements
            // are ignored.
            if (node.getNodeType() == 1 && "MENU".equals(node.getNodeName()))
                menus.addElement(buildMenu(node, listener, props));
        }
        return menus;
    }

    private static String attr(XMLNode node, String name, Hashtable props)
    {
        Object v = node.getAttribute(name);
        if (v == null)
            return null;
        String s = v.toString();
        // Each ${key} found in props is replaced by the value's text, and unknown placeholders
        // stay as written; props {host=a} turns "Ping ${host}" into "Ping a".
        if (props != null && s.indexOf("${") >= 0)
        {
            for (java.util.Enumeration e = props.keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                // Keys are taken in Hashtable order, so a value that itself holds a ${...}
                // placeholder may or may not be replaced in turn.
                s = s.replace("${" + key + "}", String.valueOf(props.get(key)));
            }
        }
        return s;
    }

    private static NmsMenu buildMenu(XMLNode node, ActionListener listener, Hashtable props)
    {
        String name = attr(node, "name", props);
        NmsMenu menu = new NmsMenu(NmsClientUtil.GetString(name == null ? "" : name));
        String mnemonic = attr(node, "mnemonic", props);
        // Only the first character counts.
        if (mnemonic != null && mnemonic.length() > 0)
            menu.setMnemonic(mnemonic.charAt(0));
        menu.setStateOnMultipleSelection(attr(node, "STATE-ON-MULTIPLE-SELECTION", props));
        menu.setAppendObjectMenu("true".equalsIgnoreCase(attr(node, "APPEND-OBJECT-MENU", props)));
        Vector children = node.getChildNodes();
        for (int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode) children.elementAt(i);
            if (child.getNodeType() != 1)
                continue;
            if ("MENU".equals(child.getNodeName()))
            {
                // Submenus recurse to any depth with the same listener and props and are not added
                // to items.
                JMenu sub = buildMenu(child, listener, props);
                menu.add(sub);
                continue;
            }
            if (!"MENU-ITEM".equals(child.getNodeName()))
                continue;
            String itemName = attr(child, "name", props);
            // The test uses the substituted, untranslated name.
            if ("SEPARATOR".equals(itemName))
            {
                menu.addSeparator();
                continue;
            }
            NmsMenuItem item = new NmsMenuItem(NmsClientUtil.GetString(itemName == null ? "" : itemName));
            // The default name and action command stay untranslated, so matching on them does not
            // depend on the language.
            item.setDefaultName(itemName);
            item.setActionCommand(itemName);
            String im = attr(child, "mnemonic", props);
            if (im != null && im.length() > 0)
                item.setMnemonic(im.charAt(0));
            String type = attr(child, "action_type", props);
            String value = attr(child, "action_value", props);
            item.action_type = (type == null) ? "" : type;
            item.action_value = (value == null) ? "" : value;
            // Only isEnabled equal to FALSE, in any case, disables the item; missing or other
            // values enable it.
            item.setEnabled(!"FALSE".equalsIgnoreCase(attr(child, "isEnabled", props)));
            item.setStateOnMultipleSelection(attr(child, "STATE-ON-MULTIPLE-SELECTION", props));
            if ("true".equalsIgnoreCase(attr(child, "DOUBLE-CLICK", props)))
                menu.doubleClickMenuItem = item;
            if (listener != null)
                item.addActionListener(listener);
            menu.add(item);
            // items holds only this menu's own items, without separators or submenus.
            menu.items.addElement(item);
        }
        return menu;
    }
}

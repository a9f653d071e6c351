/*
 * Launches a standalone Swing window for discovery configuration. main reads locale options from
 * the command line, loads a resource bundle, builds a frame with File and Help menus, and embeds a
 * MainScreen panel built from a session class name and a UI implementation class name. The static
 * mainScr and resourceBundle are shared by main, the window-closing handler and MenuToolBarAction,
 * and both are assigned before the frame becomes visible. Saving passes MainScreen's modified root
 * node back to its seed-file writer, and both exit paths ask to save only when MainScreen reports
 * changes.
 */
package com.adventnet.nms.tools.discoveryconfig;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.runtimeconfig.MainScreen;
import com.adventnet.nms.util.BrowserControl;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class DiscoveryConfigurator extends JFrame
{
    /* menu components */
    JMenuBar menuBar = null;
    JMenu FileMenu = null;
    JMenuItem Save_ChangesMenuItem = null;
    JMenuItem ExitMenuItem = null;
    JMenu HelpMenu = null;
    JMenuItem HelpMenuItem = null;

    /**
     * Static so the static nested action class can reach it; it is assigned in main after the
     * menus are wired but before the frame is shown, so no menu action can fire while it is still
     * null.
     */
    public static MainScreen mainScr = null;

    /* actions for the menu components */
    MenuToolBarAction menuToolBarAction = new MenuToolBarAction(this);
    PopupMenuMouseListener popupMenuMouseListener = new PopupMenuMouseListener(this);
    
    /**
     * Every menu label and dialog text is looked up here, so main must load it before calling
     * setUpMenus.
     */
    static BuilderResourceBundle resourceBundle = null;
    /**
     * Default bundle name, replaced when a RESOURCE_PROPERTIES parameter is present.
     */
    private static String localePropertiesFileName = "RuntimeAdministrationResources";
    private static Applet applet = null;

    DiscoveryConfigurator(){}

    public static void main(String args[])
    {
        /* setting the locale information */
        String[] paramNames = new String[3];
        String[] paramValues = new String[3];

        int k= 0;
        for(int i = 0;i< args.length;i++)
        {
            // A recognised flag is stored without its leading dash, and i is advanced past the
            // value that follows it; e.g. {"-RESOURCE_LOCALE", "en_US"} gives paramNames[0] =
            // "RESOURCE_LOCALE", and "en_US" is skipped by the loop.
            if(args[i].trim().equals("-NMS_RESOURCE_DIRECTORY") ||
               args[i].trim().equals("-RESOURCE_PROPERTIES")    ||
               args[i].trim().equals("-RESOURCE_LOCALE"))       
            {
                paramNames[k] = args[i].substring(1);
                i++;
                k++;
            }
        }
                                            
        // The collected names and the raw arguments go to Utility, whose getParameter results are
        // read just below.
        Utility.parseAndSetParameters(paramNames,args);
        
        if(Utility.getParameter("RESOURCE_PROPERTIES") != null)
            localePropertiesFileName = (String)Utility.getParameter("RESOURCE_PROPERTIES");
        resourceBundle = Utility.getBundle(localePropertiesFileName,
                                           (String)Utility.getParameter("RESOURCE_LOCALE"),
                                           applet);
   
        DiscoveryConfigurator dis = new DiscoveryConfigurator();
        dis.setSize(625,520);
        dis.setTitle(resourceBundle.getString("Discovery Configurator"));
        dis.setUpMenus();

        /* set up the icon */
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        dis.setIconImage(toolkit.getImage(System.getProperty("user.dir")+File.separator+"icons"+File.separator+"discconf.jpg"));//NO I18N

        /* centers the frame */
        Dimension screenSize = toolkit.getScreenSize();
        // Centres the fixed 625x520 frame using integer division; on a 1024x768 screen the
        // location is (199, 124).
        dis.setLocation((screenSize.width- 625)/2,(screenSize.height - 520)/2);

        mainScr = new MainScreen("com.adventnet.nms.tools.discoveryconfig.DiscoveryConfigSession", "com.adventnet.nms.runtimeconfig.CommonBuilderUIStandAloneImpl");//NO I18N

        dis.addWindowListener( new WindowAdapter(){
            public void windowClosing(WindowEvent e)
            {
                // Only a Yes answer saves; No or closing the dialog falls through, and the
                // application exits either way.
                if(mainScr.getIsModified())
                {
                    int sel = JOptionPane.showConfirmDialog(null,resourceBundle.getString("You have made some changes.\nDo you want to save it?"),resourceBundle.getString("Confirmation"),JOptionPane.YES_NO_OPTION);
                    if(sel == JOptionPane.YES_OPTION)
                        mainScr.writeToTheSeedFile(mainScr.getTheModifiedRootNode());
                }
                System.exit(0);
            }
        });

        // MainScreen fills the centre of the frame, below the menu bar set in setUpMenus.
        dis.getContentPane().add(mainScr,BorderLayout.CENTER);

        dis.setVisible(true);
        // Runs only after the frame has been made visible.
        mainScr.showingAutoDiscovery();
    }

    /* set up the menu bar */
    public void setUpMenus()
    {
        menuBar = new JMenuBar();
        FileMenu = new JMenu(resourceBundle.getString("File"));
        FileMenu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(FileMenu);

        // The action command is a fixed English string, so MenuToolBarAction matches it whatever
        // the localized label is.
        Save_ChangesMenuItem = new JMenuItem(resourceBundle.getString("Save Changes"), KeyEvent.VK_S);
        Save_ChangesMenuItem.setActionCommand("Save Changes");//NO I18N
        Save_ChangesMenuItem.addActionListener(menuToolBarAction);
        FileMenu.add(Save_ChangesMenuItem);

        ExitMenuItem = new JMenuItem(resourceBundle.getString("Exit"), KeyEvent.VK_X);
        ExitMenuItem.setActionCommand("Exit");//NO I18N
        ExitMenuItem.addActionListener(menuToolBarAction);
        FileMenu.add(ExitMenuItem);

        HelpMenu = new JMenu(resourceBundle.getString("Help"));
        HelpMenu.setMnemonic(KeyEvent.VK_H);

        HelpMenuItem = new JMenuItem(resourceBundle.getString("Help"), KeyEvent.VK_H);
        HelpMenuItem.setActionCommand("Help");//NO I18N
        HelpMenuItem.addActionListener(menuToolBarAction);
        HelpMenu.add(HelpMenuItem);
        menuBar.add(HelpMenu);

        setJMenuBar(menuBar);
    }

    /**
     * Dispatches on the action command of the File and Help items; one instance is shared by all
     * three items.
     */
    public static class MenuToolBarAction extends AbstractAction
    {   
        private final DiscoveryConfigurator discoveryConfigurator;
    
        public MenuToolBarAction(DiscoveryConfigurator discoveryConfigurator)
        {   
            this.discoveryConfigurator = discoveryConfigurator;
        }   
    
        public void actionPerformed(ActionEvent ae)
        {
            // After writing, the modified flag is cleared so a later Exit or window close does not
            // prompt again.
            if (ae.getActionCommand().equals("Save Changes"))
            {
                mainScr.writeToTheSeedFile(mainScr.getTheModifiedRootNode());
                mainScr.setIsModified(false);
            }
            if(ae.getActionCommand().equals("Help"))
            {
                // The help page is located relative to the working directory, like the icon loaded
                // in main.
                BrowserControl.displayURL(System.getProperty("user.dir") + File.separator + "help" + File.separator + "administrator_guide" + File.separator + "discovery" + File.separator + "discovery_configurator" + File.separator + "disc_configurator_intro.html");
            }
            // Mirrors the window-closing handler: prompt only if modified, then exit regardless of
            // the answer.
            if(ae.getActionCommand().equals("Exit"))
            {
                if(mainScr.getIsModified())
                {
                    int sel = JOptionPane.showConfirmDialog(null,resourceBundle.getString("You have made some changes.\nDo you want to save it?"),resourceBundle.getString("Confirmation"),JOptionPane.YES_NO_OPTION);
                    if(sel == JOptionPane.YES_OPTION)
                        mainScr.writeToTheSeedFile(mainScr.getTheModifiedRootNode());
                }
                System.exit(0);
            }
        }
    }

    public static class PopupMenuMouseListener extends MouseAdapter
    {
        private final DiscoveryConfigurator discoveryConfigurator;

        public PopupMenuMouseListener(DiscoveryConfigurator discoveryConfigurator)
        {
            this.discoveryConfigurator = discoveryConfigurator;
        }
        public void mouseClicked(MouseEvent evt)
        {
            if(evt.isMetaDown())
            {
            }
        }
    }
}

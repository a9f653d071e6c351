/*
 * Hosts a ConfigPanel inside a plain Swing panel so it can run outside a browser. The constructors
 * call init once: it enlarges the panel, switches it to BorderLayout, and places an empty
 * null-layout panel in the center. addConfigPanel builds a StandAloneApplet carrying file-based
 * base URLs and protocol parameters, passes it to ConfigPanel.init, adds the ConfigPanel at the
 * center, and places a row of buttons at the bottom. Each button's action command is forwarded to
 * the ConfigPanel's main UI menu handler. start and stop only toggle a flag.
 */
package com.adventnet.studio.services.config;

import com.adventnet.apiutils.Utility;
import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.nms.config.ConfigPanel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

/*This class is a wrapper one which has the ConfigPanel embedded */
public class StandAloneConfigPanel extends JPanel implements ActionListener {

  /**
   * Makes init idempotent, because both constructors call it.
   */
  private boolean initialized = false;
  /**
   * Set only by the Applet constructor; while it is null, getParameter falls back to
   * Utility.getParameter.
   */
  private Applet applet = null;
  private boolean running = false;
  JPanel Top = null;
  ConfigPanel configPanel = null;

  public void stop() {
    if (!running) return;
    running = false;
  }

/*-------------------------------------------------------------------------*/
  public void start() {
    if (running) return;
    running = true;
  }

/*-------------------------------------------------------------------------*/
  public void init() {
    if (initialized) return;

    // Grows the preferred size by 500 by 375 beyond what the still-empty panel reports.
    setPreferredSize(new Dimension(getPreferredSize().width+500,getPreferredSize().height+375));
    setSize(getPreferredSize());

    Container contentpane = this;
    contentpane.setLayout(new BorderLayout());
    try {
      initVariables();
      setUpGUI(contentpane);
      setUpProperties();
      setUpConnections();
    }
    catch (Exception ex) {
      showStatus("Error in init method", ex);
    }

    initialized = true;
  }
/*-------------------------------------------------------------------------*/
  public String getParameter(String paramName) {
    String paramValue = null;
    if (applet!=null)
      paramValue = applet.getParameter(paramName);
    else
      paramValue = (String)Utility.getParameter(paramName);
    return paramValue;
  }
  public void setUpProperties() {
  }
  public void initVariables() {
      Top = new JPanel();
  }
  public void setUpGUI(Container contentpane) {
    // addConfigPanel later adds configPanel at CENTER as well, and BorderLayout then lays out that
    // component instead of Top.
    contentpane.add(Top,BorderLayout.CENTER);
    Top.setLayout(null);
  }
  public void setUpConnections() {
  }
  public void showStatus(String msg) {
    System.out.println("Internal Error :"+msg);
  }
  public void showStatus(String msg,Exception ex) {
    System.out.println("Internal Error :"+msg);
    ex.printStackTrace();
  }
  public StandAloneConfigPanel() {
    init();
    
  }

   /**
    * The action command set here is the exact string that actionPerformed hands to
    * menuActionPerformed.
    */
   private JButton getButton(String key,String action,char mnemonic) {
        JButton configButton = new JButton(BuilderUtils.getString(key,mnemonic));
        configButton.setActionCommand(action);
        configButton.addActionListener(this);
        configButton.setMnemonic(mnemonic);
        return configButton;
    }

    public void addConfigPanel(String projectName,String protocol,String[] myFiles){
    
      JApplet sApplet = getStandAloneApplet(projectName,protocol,myFiles);
      // getStandAloneApplet returns null after printing any exception; in that case no panel or
      // buttons are added.
      if(sApplet == null){
          System.out.println("Applet not intialized");
          return;
      }
    configPanel = new ConfigPanel("com.adventnet.studio.services.config.StandAloneConfigClientUtils","com.adventnet.studio.services.config.StandAloneResponseHandler");
    configPanel.setStandAloneClient(true);
    // ConfigPanel reads its parameters from the prepared applet, so every setParameter call in
    // getStandAloneApplet must happen before this point.
    configPanel.init(sApplet);
    this.add(configPanel, BorderLayout.CENTER);

    JPanel pnl = new JPanel();
    pnl.add(getButton("studioservice.configuration.task.Button1.text","add task",'A'));
    pnl.add(getButton("studioservice.configuration.task.Button2.text","modify task",'M'));
    pnl.add(getButton("studioservice.configuration.task.Button3.text","remove task",'D'));
    pnl.add(getButton("studioservice.configuration.task.Button4.text","data source operations",'O'));
    pnl.add(getButton("studioservice.configuration.task.Button5.text","associate devices",'L'));
    this.add(pnl,BorderLayout.SOUTH);
      
    
  }
  /**
   * The applet is stored before init runs, so getParameter reads from it from the start.
   */
  public StandAloneConfigPanel(Applet a) {
    applet = a;
    init();
  }

    private JApplet getStandAloneApplet(String projectName,String configProtocol,String[] myFiles)
    {
        try
        {
            String projHome = null;
            StandAloneApplet standAAP = new StandAloneApplet();
            standAAP.setCodeBase(new URL("file:///"+System.getProperty("user.dir")+"/"));
            standAAP.setDocumentBase(new URL("file:///"+System.getProperty("user.dir")+"/"));

            standAAP.setParameter("RESOURCE_PROPERTIES","ElementConfigurationResources");
            standAAP.setParameter("RESOURCE_LOCALE",BuilderUtils.getLocale().toString());

            String fileSeparator = File.separator;
            projHome = JFCUTILS.getCurrentProjNodeWrapper().getProjectInfo().getProjectAbsPath();
            // Only for "snmp" (any case): base names of non-.xml files are joined with spaces.
            // Example: with separator "/", {"/m/A-MIB","/m/b.xml","/m/B-MIB"} gives "A-MIB B-MIB".
            // The caller's array entries are overwritten with the base names.
            if(configProtocol.equalsIgnoreCase("snmp")){
                String initialMibs = "";
                if(myFiles != null){
                    for(int i=0;i<myFiles.length;i++){
                        if(myFiles[i].endsWith(".xml")){
                            continue;
                        }
                        else{
                            myFiles[i] = myFiles[i].substring(myFiles[i].lastIndexOf(fileSeparator) + 1);
                        }
                        if(initialMibs.equals("")){
                            initialMibs = myFiles[i];
                        }
                        else{
                            initialMibs = initialMibs + " " + myFiles[i];
                        }
                    }
                    // Set whenever myFiles is non-null, even to an empty string if every entry
                    // ends in .xml.
                    standAAP.setParameter("INITIAL_MIBS",initialMibs);
                }
                //Setting the directory the mibs are loaded from.
                String mibsDir = projHome + fileSeparator + "WebNMS" + fileSeparator + "mibs";
                // Backslashes become forward slashes, so the path looks the same on every
                // platform.
                mibsDir = mibsDir.replace('\\','/');
                standAAP.setParameter("MIBS_DIR_PATH",mibsDir);
            }
            // This match is case-sensitive, unlike the snmp check, so only "CLI" is mapped to
            // "telnet".
            if(configProtocol.equals("CLI")){
                configProtocol = "telnet";
            }
            standAAP.setParameter("CONFIG_PROTOCOL",configProtocol);
            standAAP.setParameter("WORK_HOME",projHome + fileSeparator + "WebNMS");
            
            return standAAP;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Buttons exist only after configPanel is assigned in addConfigPanel, so configPanel is set
     * whenever this runs.
     */
    public void actionPerformed(ActionEvent e) {
       String action = e.getActionCommand();
       configPanel.getConfigMainUI().menuActionPerformed(action);
    }
}

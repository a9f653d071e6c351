/*
 * Hosts the discovery-configuration MainScreen in a dialog owned by the given frame, with File and
 * Help menus. The constructor picks known option names out of the command line and passes them,
 * along with the full arguments, to Utility before it creates the MainScreen. Save writes the
 * screen's modified root node to the seed file and clears the modified flag. Exit and the
 * window-close event both ask whether to save when the screen reports changes, then hide the
 * dialog instead of disposing it.
 */
package com.adventnet.studio.services.tools;

import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.utils.browser.BrowserAction;
import com.adventnet.builder.utils.window.CustomDialog;
import com.adventnet.nms.runtimeconfig.MainScreen;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/*** Dialog to configure the discovery seed file ***/
public class DiscoveryConfiguratorFrame extends CustomDialog{
	/**
	 * Package-visible so that the nested action and window-listener classes can reach it; it stays
	 * null when the no-argument constructor is used.
	 */
	MainScreen mainScreen=null;
		
	private JMenuBar		menuBar=null;
	// File Menu
	private JMenu fileMenu=null;
	// Help Menu
	private JMenu helpMenu=null;
	
	private JMenuItem saveMenuItem=null;
	private JMenuItem exitMenuItem=null;
	
	private JMenuItem helpMenuItem=null;
	
	/**
	 * One shared listener for Save and Exit, which it tells apart by action command.
	 */
	private MenuToolBarAction menuToolBarAction=new MenuToolBarAction(DiscoveryConfiguratorFrame.this);
	private String seedFilePath=null;	
	/**
	 * Builds no menus and no MainScreen.
	 */
	public DiscoveryConfiguratorFrame(){
	}
	public DiscoveryConfiguratorFrame(String[]args,JFrame rootFrame){
		super(rootFrame);
		this.setTitle(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DiscoveryConfigurator.title"));  
		// Three slots, one for each option that is recognised; any slot that no option fills stays
		// null.
		String[] argNames = new String[3];
		String[] argValues = new String[3];
		int k=0;
		for(int i=0;i<args.length;i++){
			String commandLine = args[i].trim();
			// For example, with {"-RESOURCE_LOCALE","en"} the name "RESOURCE_LOCALE" goes into
			// slot 0, and i then skips "en".
			if(commandLine.equals("-NMS_RESOURCE_DIRECTORY") || commandLine.equals("-RESOURCE_PROPERTIES") || commandLine.equals("-RESOURCE_LOCALE")){
				argNames[k]=args[i].substring(1);
				// skip the option's value
				i++;
				k++;
			}
		}
		Utility.parseAndSetParameters(argNames,args);
		setUpMenus();
		 // The static parent is set before the MainScreen is built, so it is already in place when
		 // the constructor runs.
		 MainScreen.setParentObject(rootFrame);
		// The session and UI classes are passed by name, and the UI class is the
		// CommonBuilderUIInterfaceImpl adapter in this package.
		mainScreen=new MainScreen("com.adventnet.nms.tools.discoveryconfig.DiscoveryConfigSession","com.adventnet.studio.services.tools.CommonBuilderUIInterfaceImpl");
		this.getContentPane().add(mainScreen,BorderLayout.CENTER);
		mainScreen.showingAutoDiscovery();
		// The close box goes through WindowCloser, which does not share closeWindow's localized
		// prompt.
		addWindowListener(new WindowCloser(this));
		}
	public void setUpMenus(){
		menuBar=new JMenuBar();
		
		// File menu
		fileMenu=new JMenu(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DiscoveryConfigurator.FileMenu.text",'F'));
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(fileMenu);
		
		saveMenuItem=new JMenuItem(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DiscoveryConfigurator.SaveMenuItem.text",'S'));
		saveMenuItem.setMnemonic(KeyEvent.VK_S);
		saveMenuItem.setActionCommand("Save");
		saveMenuItem.addActionListener(menuToolBarAction);
		fileMenu.add(saveMenuItem);
		
		exitMenuItem=new JMenuItem(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DiscoveryConfigurator.ExitMenuItem.text",'x'));
		exitMenuItem.setMnemonic(KeyEvent.VK_X);
		exitMenuItem.setActionCommand("Exit");
		exitMenuItem.addActionListener(menuToolBarAction);
		fileMenu.add(exitMenuItem);
		
		// Help menu
		helpMenu=new JMenu(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DiscoveryConfigurator.HelpMenu.text",'H'));
		helpMenu.setMnemonic(KeyEvent.VK_H);
		
		helpMenuItem=new JMenuItem(com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DiscoveryConfigurator.HelpMenuItem.text",'H'));
		helpMenuItem.setMnemonic(KeyEvent.VK_H);
		helpMenuItem.setActionCommand("Help");
		helpMenuItem.addActionListener(new BrowserAction(BuilderVariables.getHelpFile("discoveryconfigurator"),true));
		helpMenu.add(helpMenuItem);
		
		menuBar.add(helpMenu);	
		
		this.setJMenuBar(menuBar);
	}
	/**
	 * Clears the static MainScreen.exit flag before it deregisters the screen.
	 */
	public void deRegister(){
		MainScreen.exit=false;
		mainScreen.deRegister();
	}
	public static class MenuToolBarAction extends AbstractAction{
		private final DiscoveryConfiguratorFrame configuratorFrame;
		public MenuToolBarAction(DiscoveryConfiguratorFrame configuratorFrame){
			this.configuratorFrame=configuratorFrame;
		}
		public void actionPerformed(ActionEvent ae){
			if(ae.getActionCommand().equals("Save")){
				// Clearing the flag after writing means a later Exit or close does not prompt
				// again.
				configuratorFrame.mainScreen.writeToTheSeedFile(configuratorFrame.mainScreen.getTheModifiedRootNode());
				configuratorFrame.mainScreen.setIsModified(false);
				}
			else if(ae.getActionCommand().equals("Exit")){
				configuratorFrame.closeWindow();
				}
		}		
	}
	/**
	 * Goes through the same save prompt as the Exit menu item.
	 */
	public void windowClosing(WindowEvent ae){
		closeWindow();
		}
	  
  /**
   * The window is hidden only after the optional save, so the confirm dialog is still parented to
   * a visible window.
   */
  private void closeWindow()
  {
		if(mainScreen.getIsModified()==true){		
			int confirmation = JOptionPane.showConfirmDialog(this,com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DiscoveryConfigurator.SaveChangesConfirmationDialog.text"),com.adventnet.builder.framework.utils.general.BuilderUtils.getString("DiscoveryConfigurator.SaveChangesConfirmationDialog.title"),JOptionPane.YES_NO_OPTION);
			if(confirmation==JOptionPane.YES_OPTION){
				mainScreen.writeToTheSeedFile(mainScreen.getTheModifiedRootNode());
			}
		}	
    this.setVisible(false);
  }
	/**
	 * Repeats closeWindow's logic, but with fixed English prompt text and no parent component for
	 * the dialog.
	 */
	static class WindowCloser extends WindowAdapter
	{
	  private final DiscoveryConfiguratorFrame frame;
  
	  public void windowClosing(WindowEvent e)
	  {

	    if(frame.mainScreen.getIsModified()==true){
		int confirmation = JOptionPane.showConfirmDialog(null,"You have made some changes.\nDo you want to save it?","Confirmation",JOptionPane.YES_NO_OPTION);
		// Any answer but YES discards the changes.
		if(confirmation==JOptionPane.YES_OPTION){
			frame.mainScreen.writeToTheSeedFile(frame.mainScreen.getTheModifiedRootNode());
			}
		}
	    frame.setVisible(false);
	  }

	  WindowCloser(DiscoveryConfiguratorFrame frame)
	  {
	    this.frame = frame; //Initialize parent object reference
	  }
	}
}

/*
 * Runs a step-by-step deployment wizard inside a Swing panel. A CardLayout holds one screen per
 * step, and the Back and Next buttons move a step counter that decides which screen is created,
 * checked and shown. Each Next press checks the current screen before moving on, and rolls the
 * counter back when the check fails. At the last step the collected choices are written to
 * conf/DeployInfo.xml and summarized. Finish then starts a worker thread that copies that file out
 * under a chosen name and, unless only that file is wanted, hands it to XMLParser to build the
 * archive while a Swing Timer shows progress. A second worker thread fills the package screen from
 * the custom class directory.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.FileUtil;
import com.adventnet.nms.tools.utils.HelpConfReader;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.util.BrowserControl;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Serves as the listener for all four buttons and as the Runnable for both worker threads; run
 * tells the two tasks apart by the name of the thread stored in the thread field.
 */
public class Deployment extends JPanel implements ActionListener,Runnable{
    /**
     * Holds every wizard screen under a "screenN" key. Screens are added the first time they are
     * reached, so the container order matches the forward step order, which cl.previous relies on
     * when going back.
     */
    JPanel card=null;
    JPanel top=null;
    /**
     * Each screen is created lazily in actionPerformed and its added flag is set once it is placed
     * in card; optionalParameters and jarSelection are created one step before their screens are
     * added.
     */
    NameandDir nameAndDir=null;
    SelectArchitect selectArchitect=null;
    Options optionsScreen = null;
    CustomClasses customClasses= null;
    JREInfo jreInfo=null;
    ListAll listAll=null;
    FEServerOption feServerOption=null;
    HelpOption helpOption=null;
    ResourceInfo resourceInfo=null;
    JarSelection jarSelection=null;
    PackageSelection packageSelection = null;
    OptionalParameters optionalParameters = null;

    JPanel buttonPanel=null;
    JButton back=null;
    JButton next=null;
    JButton close=null;
    JButton help=null;
    CardLayout cl=null;
    GridBagConstraints cons=null;
    Vector values=null;
    /**
     * Filled in listSelectedOptions from jarSelection after it has split the chosen jars by side.
     */
    Vector clientSideJars=null;
    Vector clientAndServer = null;
    Vector serverSideJars=null;
    Vector otherJars=null;
    Vector zipClientJars=null;
    Vector zipServerJars = null;
    /**
     * Parallel lists from resourceInfo: element i of destinationFiles is the target path for
     * element i of sourceFiles.
     */
    Vector sourceFiles = null;
    Vector destinationFiles = null;
    Hashtable options = null;
    /**
     * Number of the current wizard step, 1 for the architecture screen. Next increments it before
     * checking and decrements it again when a check fails, so after each press it names the screen
     * on display.
     */
    int count=1;
    int maxCount=9; // index of the last wizard screen; addPanel increments it
    boolean firstTime=true;
    static boolean processState = true;

    /**
     * The most recent worker thread; run reads its name to choose the task, so it must be assigned
     * before start is called.
     */
    Thread thread = null;
    StringBuffer buf = null; // used for displaying all the information obtained for the user
    /**
     * Created in run on each Finish; the timer reads its progress values and its completed and
     * result flags from the event thread.
     */
    XMLParser parser = null;
    Timer timer = null;
    /**
     * Trimmed custom class directory read at step 4 and used by the package thread.
     */
    String dir = null;
    /**
     * Created on the first Help press and reused after that.
     */
    private HelpConfReader helpReader = null;

    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

	/**
	 * This flag indicates whether the deployment task is in progress or not.
	 * While it is set, the "Close" button does not close the tool.
	 */
    public boolean taskInProgress = false;

    /**
     * Builds the widgets, shows the architecture screen as screen1, then wires and lays out the
     * buttons; setUpProperties must follow initialize because it configures the buttons that
     * initialize creates.
     */
    public Deployment() {
    	processState = true;
        initialize();
        card.setLayout(new CardLayout());
        card.add(selectArchitect,"screen1");
        cl=(CardLayout)(card.getLayout());
        cl.show(card,"screen1");
        setUpProperties();
        setUpUI();
    }
    /**
     * Creates the first screen, the four buttons with labels and font name taken from the resource
     * bundle, the empty collections and the progress timer; every other screen is made later in
     * actionPerformed.
     */
    public void initialize() {
        card=new JPanel();
        top=new JPanel();
        selectArchitect=new SelectArchitect();
        buttonPanel=new JPanel();
        back=new JButton(resBundle.getString("Back"));
        back.setFont(new Font(resBundle.getString("SansSerif"),Font.PLAIN,12));

        next=new JButton(resBundle.getString(" Next "));
        next.setFont(new Font(resBundle.getString("SansSerif"),Font.PLAIN,12));

        close=new JButton(resBundle.getString("Cancel"));
        close.setFont(new Font(resBundle.getString("SansSerif"),Font.PLAIN,12));

        help=new JButton(resBundle.getString("Help"));
        help.setFont(new Font(resBundle.getString("SansSerif"),Font.PLAIN,12));

        cons=new GridBagConstraints();
        values=new Vector(1);
        zipClientJars=new Vector(1);
        zipServerJars=new Vector(1);
        sourceFiles=new Vector(1);
        destinationFiles=new Vector(1);
        options= new Hashtable(1);

        // Polls the parser every 100 ms on the event thread while a build runs. Once
        // parser.completed is set, it sets the bar to the maximum on success or to 0 on failure
        // and stops itself. It is only started in run after parser and listAll exist, because it
        // dereferences both.
        timer = new Timer(100,new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                listAll.progressBar.setValue(parser.getMinimumValue());
                if(parser.completed) {
                    if(parser.result) {
                        listAll.progressBar.setValue(parser.getMaximumValue());
                    } else {
                        listAll.progressBar.setValue(0);
                    }
                    timer.stop();
               }
            }
        });
    }
    /**
     * Puts the card stack in the centre of an inner panel with the buttons in a row beneath it,
     * and lets that inner panel fill this one.
     */
    public void setUpUI( ) {
                setLayout(new BorderLayout());
                add(top,"Center");
                top.setLayout(new BorderLayout());
                top.add(card,"Center");
                top.add(buttonPanel,"South");
                buttonPanel.setLayout(new FlowLayout());
                buttonPanel.add(back);
                buttonPanel.add(next);
                buttonPanel.add(close);
                buttonPanel.add(help);
        }
    /**
     * Gives each button the action command that actionPerformed matches on, a mnemonic, and this
     * panel as listener; Back starts disabled because count is 1 at construction.
     */
    public void setUpProperties() {
                back.setActionCommand("Back");
                next.setActionCommand("Next");
                close.setActionCommand("Close");
                help.setActionCommand("Help");

                back.setMnemonic('b');
                next.setMnemonic('n');
                close.setMnemonic('c');
                help.setMnemonic('h');

                back.addActionListener(this);
                next.addActionListener(this);
                close.addActionListener(this);
                help.addActionListener(this);

        if(count==1) {
            back.setEnabled(false);
        }
    }
    /**
     * Dispatches on the event's action command. The four commands differ, so each event runs one
     * branch, and changing the next button's command inside the Next branch only affects later
     * presses.
     */
    public void actionPerformed(ActionEvent evt) {
        if(evt.getActionCommand().equals("Back")) {
            // Steps back one card in container order; at step 1 nothing moves.
            if(count>1) {
                count--;
                cl.previous(card);
            }
            if(count==1) {
                back.setEnabled(false);
            }
            // Leaving the last step turns Finish back into Next: going from step 9 to 8 leaves
            // count 8, which differs from maxCount 9, so the label resets.
            if(count!=maxCount) {
                next.setText(resBundle.getString(" Next "));
                next.setActionCommand("Next");
            }

        }
        if(evt.getActionCommand().equals("Next") ) {
            // The counter moves before the switch, so each case handles arrival at that step; a
            // case that rejects input undoes the increment and leaves the current card showing.
            count++;

            // Only case 9 turns the button into Finish again.
            next.setText(resBundle.getString(" Next "));
            next.setActionCommand("Next");

            switch(count) {

                // Step 2 shows the JRE screen. optionalParameters is created here, long before its
                // screen appears at step 7, so it can be given the options for the chosen
                // architecture; addOptions runs on every arrival at step 2 with whichever radio is
                // selected.
                case 2: if(optionalParameters == null) {
                     optionalParameters = new OptionalParameters();
                    }
                    if(selectArchitect.feServer.isSelected()) {
                        optionalParameters.addOptions("fe");
                    } else if(selectArchitect.beServer.isSelected()) {
                        optionalParameters.addOptions("complete");
                    } else if(selectArchitect.appClient.isSelected()) {
                        optionalParameters.addOptions("applicationclient");
                    }
                    back.setEnabled(true);
                    if(jreInfo==null) {
                        jreInfo=new JREInfo();
                        card.add(jreInfo,"screen5");
                        jreInfo.added=true;
                    }
                    cl.show(card,"screen5");
                    break;

                case 3:
                    // Step 3, the custom classes screen, is reached only when the JRE screen
                    // accepts its entries.
                    if(!jreInfo.checkEntries( )) {
                        count--;
                        break;
                    }
                    if(customClasses==null) {
                        customClasses= new CustomClasses();
                        card.add(customClasses,"screen4");
                        customClasses.added=true;
                    }
                    cl.show(card,"screen4");
                    break;


                case 4:
                    // Step 4 shows the package screen. An empty directory means no custom classes,
                    // so the related jars are dropped; any other value must be an existing
                    // directory or the step is rejected.
                    dir = customClasses.getDirName().trim();
                    File file = new File(dir);
                    if(dir.equals("")) {
                        customClasses.removeRelatedJars();
                    } else if(!file.isDirectory()) {
                        JOptionPane.showMessageDialog(this,resBundle.getString("Select a valid customclass directory"));
                        count--;
                        break;
                    }
                    // The jar screen is built now but added to the card only at step 5, so it can
                    // already receive the jar list from the custom classes screen and whether this
                    // is an application client.
                    if(jarSelection==null) {
                        jarSelection=new JarSelection();
                    }
                    jarSelection.addJars(customClasses.list.getList(),selectArchitect.appClient.isSelected());

                    if(packageSelection==null) {
                        packageSelection= new PackageSelection();
                        card.add(packageSelection,"screen11");
                        packageSelection.added=true;
                    }
                    // This will make sure that old packages have been removed
                    packageSelection.removePackages();
                    cl.show(card,"screen11");

                    // This thread will show all the available packages under the custom class directory
                    thread = new Thread(this, "ShowPackages");
                    // run sees the name ShowPackages and reads the packages off the event thread,
                    // with the buttons disabled until the list is filled.
                    thread.start();
                    break;

                case 5:
                    // Step 5 shows the jar screen, which was created at step 4 and is added on
                    // first arrival here.
                    if(!jarSelection.added) {
                        card.add(jarSelection,"screen10");
                        jarSelection.added=true;
                    }
                    cl.show(card,"screen10");
                    break;
                case 6:
                    // Step 6 shows the resource screen, created and added on first arrival.
                    if(resourceInfo==null) {
                        resourceInfo=new ResourceInfo();
                        card.add(resourceInfo,"screen9");
                        resourceInfo.added=true;
                    }
                    cl.show(card,"screen9");
                    break;
                case 7:
                    // Step 7 adds and shows the options screen that was created and primed back at
                    // step 2.
                    if(!optionalParameters.added) {
                        card.add(optionalParameters,"screen12");
                        optionalParameters.added = true;
                    }
                    cl.show(card,"screen12");
                    break;
                case 8:
                    // Step 8 shows the name and directory screen. Choosing Provisioning without
                    // Configuration asks for confirmation; only an explicit No keeps the user on
                    // step 7, while closing the dialog returns a value other than NO_OPTION and
                    // lets the step proceed.
                    Vector depList = optionalParameters.getSelectedOptions();
                    if(depList.contains("Provisioning") &&
                                               !depList.contains("Configuration")) {
                        int depConfirm = JOptionPane.showConfirmDialog(
                                            DeploymentMain.mainFrame,
                                            resBundle.getString(
                                            "DeploymentMain.Deployment.ProvConfigDependencyConfirm"),
                                            resBundle.getString(
                                            "DeploymentMain.Deployment.Question"),
                                            JOptionPane.YES_NO_OPTION);
                        if(depConfirm==JOptionPane.NO_OPTION){
                            count--;
                            break;
                        }
                    }

                    // The architecture chosen on screen 1 becomes the mode passed to
                    // setDeployInfoName.
                    String mode = null;
                     if(selectArchitect.feServer.isSelected()) {
                        mode = "FE";
                     } else if(selectArchitect.beServer.isSelected()) {
                        mode = "BE";
                     } else if(selectArchitect.appClient.isSelected()) {
                        mode = "CLIENT";
                     }

                        // Created once with its defaults and reused; later visits only refresh the
                        // deploy info name for the current mode.
                        if(nameAndDir==null ) {
                            nameAndDir=new NameandDir("Archive.zip","COMPLETE");
                            card.add(nameAndDir,"screen13");
                            nameAndDir.added=true;
                        }
                        nameAndDir.setDeployInfoName(mode);
                        cl.show(card,"screen13");
                        break;
                case 9:
                    // Step 9 checks the name and directory screen in order: a non-empty
                    // destination, its existence (with an offer to create it), not a plain file,
                    // writable, an archive name, overwrite consent and a deploy info name. Each
                    // rejection refocuses the field, undoes the increment and returns.
                    if(nameAndDir.destText.getText().trim().equals("")){
                        JOptionPane.showMessageDialog(
                            DeploymentMain.mainFrame,
				  	        resBundle.getString("Enter the Deployment Directory"),
					        resBundle.getString("Message"),
                            JOptionPane.INFORMATION_MESSAGE);
                        nameAndDir.destText.requestFocus();
                        count--;
                        return;
                    }

                    File destDir = new File(nameAndDir.destText.getText().trim());

                    if(!destDir.exists()){
                      Object obj[] = { resBundle.getString("Yes"),
                                            resBundle.getString("No") };

                       String message[] ={resBundle.getString( " The Selected Directory does not exist "),
                                         resBundle.getString("       Do you want to create it        ")};
                       // No (obj[1]) is the default button; only Yes creates the directory, and
                       // mkdirs also creates any missing parents.
                       int result = JOptionPane.showOptionDialog(
                                            DeploymentMain.mainFrame,
                                            message,
                                            resBundle.getString("Question"),
                                            JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.QUESTION_MESSAGE,
                                            null,
                                            obj,
                                            obj[1]);
                      if ( result == JOptionPane.YES_OPTION)
                        destDir.mkdirs();
                      else {
                        nameAndDir.destText.requestFocus();
                        count--;
                        return;}
                    }
                     // An existing path that is a regular file cannot serve as the target
                     // directory.
                     if(destDir.isFile()) {
                        String message[] ={resBundle.getString("A File exists in the specified name"),
                                          resBundle.getString("     Please Enter another destination directory     ")};
                        JOptionPane.showMessageDialog(DeploymentMain.mainFrame,
                                                    message,
                                                    resBundle.getString("Error"),
                                                    JOptionPane.ERROR_MESSAGE
                                                  );
                        nameAndDir.destText.requestFocus();
                        count--;
                        return;
                    }//if-isFile close
                    if(!destDir.canWrite()){
                        String message[] ={resBundle.getString("The specified directory does not have write Permission"),
                                           resBundle.getString("             Please check it out\t              ") };
                        JOptionPane.showMessageDialog(DeploymentMain.mainFrame,
                                                    message,
                                                    resBundle.getString("Error"),
                                                    JOptionPane.ERROR_MESSAGE
                                                  );
                      nameAndDir.destText.requestFocus();
                      count--;
                      return;
                    }
                    // The archive name is required only while its field is enabled.
                    if(nameAndDir.archiveName.getText().trim().equals("")
                        && nameAndDir.archiveName.isEnabled()){

                        JOptionPane.showMessageDialog(
                        DeploymentMain.mainFrame,
				        resBundle.getString("Enter the Archive Name"),
					    resBundle.getString("Error"),
                        JOptionPane.INFORMATION_MESSAGE);
                        nameAndDir.archiveName.requestFocus();
                        count--;
                        return;
                    }
                    String archiveFileName = nameAndDir.archiveName.getText();
                    // A name with no dot gets .zip appended: "NmsClient" becomes "NmsClient.zip",
                    // while "nms.tar" stays as it is.
                    if(archiveFileName.lastIndexOf(".") == -1){
                       archiveFileName = archiveFileName + ".zip";
                    }
                    String destPath = nameAndDir.destText.getText().trim();
                    File archiveFile = new File(destPath,archiveFileName);
                    // Only an existing regular file with that name triggers the overwrite
                    // question; a directory with that name does not.
                    if(archiveFile.exists()&&archiveFile.isFile()){//Prompting for overwrite
                        int result = JOptionPane.showConfirmDialog(DeploymentMain.mainFrame,
                                                                   MessageFormat.format(
                                                                        resBundle.getString("File {0} already exists")+" \n"
                                                                        +resBundle.getString("     Do you want to overwrite"),
                                                                        new String[]{archiveFileName}
                                                                   ),
                                                                   resBundle.getString("Confirmation"),
                                                                   JOptionPane.YES_NO_OPTION
                                                    );
                        if(result != JOptionPane.YES_OPTION){
                            nameAndDir.archiveName.requestFocus();
                            count--;
                            return;
                        }
                    }//if-overwrite close
                    // When the build is skipped, the deploy info file is the only output, so its
                    // name must be given.
                    if(nameAndDir.jcBuildNotRequired.isSelected() &&
                       nameAndDir.jtfDeployInfoFileName.getText().trim().equals("")){
                        JOptionPane.showMessageDialog(
                                        DeploymentMain.mainFrame,
                                        resBundle.getString(
                                                "DeploymentMain.Deployment.GetDeployInfoFileName"),
                                        resBundle.getString(
                                                "DeploymentMain.Deployment.Error"),
                                        JOptionPane.INFORMATION_MESSAGE);

                        nameAndDir.jtfDeployInfoFileName.requestFocus();

                        count--;
                        return;
                    }
                    // On first arrival listAll is added directly with its flag set; the addPanel
                    // branch covers a listAll that exists but whose flag was cleared, and it also
                    // raises maxCount.
                    if(listAll==null) {
                        listAll=new ListAll();
                        card.add(listAll,"screen6");
                        listAll.added=true;
                    }
                    if(!listAll.added) {
                        addPanel(listAll,"screen6");
                    }
                    next.setText(resBundle.getString("Finish"));
                    // Writes conf/DeployInfo.xml and fills the summary before the screen appears;
                    // going Back and then Next again rewrites the file, and run reads whatever was
                    // written last.
                    listSelectedOptions();
                    next.setActionCommand("Finish");
                    cl.show(card,"screen6");
                    break;
            }
        }
        if(evt.getActionCommand().equals("Close")) {
		  if(taskInProgress){
			JOptionPane.showMessageDialog(
						DeploymentMain.mainFrame,
                        resBundle.getString(
							  "DeploymentMain.Deployment.TaskInProgress" ),
						resBundle.getString(
							  "DeploymentMain.Deployment.Message" ),
						JOptionPane.INFORMATION_MESSAGE);
		  }
		  else{

				// Asks for exit confirmation with No as the default; only Yes disposes the main
				// frame.
				Object obj[] = { resBundle.getString("Yes"),
						   resBundle.getString("No") };
				int result = JOptionPane.showOptionDialog(
								   DeploymentMain.mainFrame,
								   resBundle.getString("Do you really want to exit"),
								   resBundle.getString("Question"),
								   JOptionPane.DEFAULT_OPTION,
								   JOptionPane.WARNING_MESSAGE,
								   null,
								   obj,
								   obj[1]);

				if ( result == JOptionPane.YES_OPTION ){
				   DeploymentMain.mainFrame.dispose();
				}
			}
        }
        if(evt.getActionCommand().equals("Help")) {
             // Looks up the DEPLOY_WEBNMS help entry relative to the working directory. A lookup
             // failure is printed and leaves helpUrl null, so no browser is opened.
             if( helpReader == null )
                            helpReader = new HelpConfReader( );
                    String helpUrl = null;
                    try
                    {
                            helpUrl = helpReader.getHelpUrl( "DEPLOY_WEBNMS",
                                           System.getProperty("user.dir") );
                    }
                    catch( Exception e )
                    {
                            System.out.println("Exception while getting help URL for Deployment tool");
                            e.printStackTrace( );
                    }
                    if( helpUrl != null )
                    {
                            BrowserControl.displayURL(helpUrl);
                    }
        }
        // The build runs on a worker thread so the event thread stays free to repaint and to run
        // the progress timer.
        if(evt.getActionCommand().equals("Finish")) {
            thread = new Thread(this, "FinishDeploment");
            thread.start();
        }
    }

    /**
     * Entry point for both worker threads, chosen by the name of the thread held in the field.
     */
    public void run() {

        if(thread.getName().equals("FinishDeploment")) {
            // This will make the buttons disabled, so that the user cannot interrupt
            buttonsStatus(false);

            String userDir = System.getProperty("user.dir");
            File fileToCopy = new File( userDir +
                                       File.separator +
                                       "conf"+
                                       File.separator+
                                       "DeployInfo.xml");

            String destDir = nameAndDir.destText.getText().trim();
            String deployInfoFileName =
                        nameAndDir.jtfDeployInfoFileName.getText().trim();

            // With a deploy info name given, the file is copied into the destination and .xml is
            // added when missing: "myinfo" becomes "myinfo.xml". A separator is inserted only when
            // the destination lacks a trailing one, so "/opt/out" and "/opt/out/" both give
            // "/opt/out/myinfo.xml".
            if(deployInfoFileName != null &&
               !deployInfoFileName.trim().equals("")){
                if(!deployInfoFileName.endsWith(".xml")) {
                    deployInfoFileName = deployInfoFileName + ".xml";
                }
                String destFile = null;

                if(destDir.endsWith(File.separator)) {
                    destFile = destDir + deployInfoFileName;
                } else{
                    destFile = destDir+File.separator+deployInfoFileName;
                }
                FileUtil.copyFile(fileToCopy,new File(destFile));

                // If no build is wanted the copy is the final output, so the working copy is
                // deleted and the tool closes without building.
                if(nameAndDir.jcBuildNotRequired.isSelected()){
                    JOptionPane.showMessageDialog(DeploymentMain.mainFrame,
                             resBundle.getString("DeploymentMain.Deployment.DeployInforCreated"),
                             resBundle.getString("DeploymentMain.Deployment.Message"),
                             JOptionPane.INFORMATION_MESSAGE);
                    fileToCopy.delete();
                    DeploymentMain.mainFrame.dispose();
                    return;
                }

            }


            // XMLParser reads the same DeployInfo.xml; the bar's range is taken from it before the
            // timer starts polling.
            parser = new XMLParser( fileToCopy.toString(),userDir, listAll);
            listAll.progressBar.setMinimum(parser.getMinimumValue());
            listAll.progressBar.setMaximum(parser.getMaximumValue());
            listAll.progressBar.setStringPainted(true);
            timer.start();

            // Creates the logs directory (one level, with mkdir) if it is missing, then routes all
            // System.out output of the process from here on to logs/DeploymentOut.txt through the
            // parser's stream.
            File outputFile = new File(System.getProperty("user.dir")+File.separator+"logs");
            if(!outputFile.exists()) {
                outputFile.mkdir();
            }
            // Redirects standard output to the file DeploymentOut.txt
            System.setOut(new PrintStream(parser.getOutputStream(outputFile.toString()+File.separator+"DeploymentOut.txt")));

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // makeZip runs synchronously on this worker thread; the timer reports progress
            // meanwhile, and parser.result gives the outcome afterwards.
            parser.makeZip();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            // On success the working DeployInfo.xml is removed and the tool closes; on failure the
            // buttons come back so the user can change settings and press Finish again.
            if(parser.result) {
                    JOptionPane.showMessageDialog(
                                                      DeploymentMain.mainFrame,
                                                resBundle.getString("Deployed Successfully"),
                                                resBundle.getString("Message"),
                                                JOptionPane.INFORMATION_MESSAGE
                                               );
                    fileToCopy.delete();
                    DeploymentMain.mainFrame.dispose();
            } else {
                    JOptionPane.showMessageDialog(
                                                              DeploymentMain.mainFrame,
                                                        new StringBuffer().
                                                        append(resBundle.getString("Deployment Failed.Please refer")).
                                                        append(" \n").
                                                        append(resBundle.getString("     logs for more details")).
                                                        toString(),
                                                        resBundle.getString("Message"),
                                                        JOptionPane.INFORMATION_MESSAGE
                                                      );
                    // To make the buttons available once the task is complete
                    buttonsStatus(true);
            }

        } else if(thread.getName().equals("ShowPackages")) {
            // This will make the buttons disabled, so that the user cannot interrupt
            buttonsStatus(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The list from customClasses goes to the package screen together with dir, the
            // directory checked at step 4.
            Vector pkgList = customClasses.getPackageList();
            packageSelection.addPackages(pkgList, dir);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));


            // Buttons are made available to click again after the task is complete
            buttonsStatus(true);
        }
    }

    /**
     * Enables or disables Back, Next and Cancel together and sets taskInProgress to the opposite
     * value; Help stays usable during a task.
     */
    private void buttonsStatus(boolean status) {
         // While the task is in progress the flag "taskInProgress" is set to true.
         // "taskInProgress" is set to false once the task is completed.
         taskInProgress = !status;
         back.setEnabled(status);
         next.setEnabled(status);
         close.setEnabled(status);
    }

    /**
     * Reads each screen's current values and builds two things side by side: a USER_INFORMATION
     * XML tree and a readable summary in buf. It writes the tree to conf/DeployInfo.xml and shows
     * the summary on the last screen. It runs on the event thread at step 9, after every screen it
     * reads has been created.
     */
    private void listSelectedOptions() {
        String destination= nameAndDir.destText.getText().trim();
        String archiveName = nameAndDir.archiveName.getText().trim();
        String architecture=null;
        String jre= null;
        String checkJre =null;
        String customClassesDir=null;
        String name=null;
        String displayName=null;
        XMLNode node = null;
        XMLNode parent = null;
        String mode = null;
        // The radio on screen 1 supplies both the display text and the MODE attribute; the text is
        // compared later to leave out server jars for the application client.
        if(selectArchitect.feServer.isSelected()) {
            architecture="Distributed Server Architecture";
            mode = "FE";
        } else if(selectArchitect.beServer.isSelected()) {
            architecture = "Single Server Architecture";
            mode = "BE";
        } else if(selectArchitect.appClient.isSelected()) {
            architecture = "Application Client";
            mode = "CLIENT";
        }
        // The JRE value is "default", "none" or the path typed for another JRE.
        if(jreInfo.defaultJre.isSelected()) {
            jre="default";
        } else if(jreInfo.noJre.isSelected()) {
            jre=  "none";
        } else if(jreInfo.otherJre.isSelected()) {
            jre= jreInfo.jreDir.getText().trim();
        }
        customClassesDir = customClasses.customDir.getText().trim();
         // This will contain all the packages selected
        Vector packages = packageSelection.getSelectedPackages();
        // segregateJars must run before the four getters below because it decides which list each
        // chosen jar goes into; true leaves the server jars out.
        if(architecture.equals("Application Client")) {
            jarSelection.segregateJars(true); // For Application Client Architecture we dont need server jars
        } else {
            jarSelection.segregateJars(false);
        }
        clientAndServer = jarSelection.getClientAndServer();
        clientSideJars = jarSelection.getClientJars();
        serverSideJars = jarSelection.getServerJars();
        otherJars = jarSelection.getOtherJars();
        sourceFiles = resourceInfo.getSourceFiles();
        destinationFiles = resourceInfo.getDestinationFiles();
        // This local list of selected options hides the options field and is what goes under
        // OPTIONAL_PARAMETERS.
        Vector options = optionalParameters.getSelectedOptions();
        // Buffer used to display all the information obtained for the user
        buf = new StringBuffer();
        XMLNode preBuild = new XMLNode();
        preBuild.setNodeName("USER_INFORMATION");
        preBuild.setNodeType(1);
        // ArchiveName
        buf.append(resBundle.getString(" Archive Name : ")+archiveName+"\n");
        preBuild.setAttribute("ARCHIVENAME", archiveName);

        // Deploy Info FileName
        if(nameAndDir.jtfDeployInfoFileName.getText() != null &&
           !nameAndDir.jtfDeployInfoFileName.getText().trim().equals("")) {
            String lblText = resBundle.getString(
                    "DeploymentMain.Deployment.DeployInfoFileName");
            buf.append(lblText + nameAndDir.jtfDeployInfoFileName.getText() +
                       "\n");
        }

        // Destination Directory
        buf.append(resBundle.getString(" Deployment Directory : ") +
                   destination + "\n");
        // Paths written to the XML use forward slashes, while the summary keeps the text as typed.
        preBuild.setAttribute("DESTINATION", makePathCorrection(destination));

        // Architecture
        buf.append(resBundle.getString(" Architecture : ") + architecture + "\n");
        preBuild.setAttribute("MODE", mode);

        //Jre Information
        buf.append(resBundle.getString(" Jre Information") + "\n");
        buf.append(resBundle.getString("\tJre : ") + jre + "\n");
        preBuild.setAttribute("JRE", makePathCorrection(jre));

        // This XMLNode represents node for custom classes
        XMLNode customClassesNode  = new XMLNode();
        customClassesNode.setNodeName("CUSTOM_CLASSES");
        customClassesNode.setNodeType(1);

        XMLNode fileList = new XMLNode();
        fileList.setNodeName("FILELIST");
        fileList.setNodeType(1);

        // XMLNode for custom classes directory and packages
        XMLNode classesInfoNode  = new XMLNode();
        classesInfoNode.setNodeName("CLASSES");
        classesInfoNode.setNodeType(1);
        classesInfoNode.setAttribute("DIR", makePathCorrection(customClassesDir) );

        // Custom Classes
        if(packages.size() > 0) {
            buf.append(resBundle.getString(" Custom Classes: ") + "\n");
            buf.append(resBundle.getString("   Directory:")+customClassesDir+"\n");
            buf.append(resBundle.getString("     Packages:")+" \n");
            addJars(packages, node, classesInfoNode, null, "PACKAGE", customClassesDir);
            fileList.addChildNode(classesInfoNode);
            customClassesNode.addChildNode(fileList);
            preBuild.addChildNode(customClassesNode);
        }

        // XMLNode for Jars
        XMLNode jars = new XMLNode();
        jars.setNodeName("JARS");
        jars.setNodeType(1);

        XMLNode fileList1 = new XMLNode();
        fileList1.setNodeName("FILELIST");
        fileList1.setNodeType(1);

        // Custom Archives
        if( (clientAndServer.size() > 0) ||
            (clientSideJars.size() > 0) ||
            (serverSideJars.size() > 0) ||
            (otherJars.size() > 0)) {
            buf.append(resBundle.getString(" Custom Archives")+"\n");
            jars.addChildNode(fileList1);
            preBuild.addChildNode(jars);
        }
        if(clientAndServer.size() > 0) {
            buf.append(resBundle.getString("  Client And Server Archives")+" \n");
            addJars(clientAndServer, classesInfoNode,fileList1,"both", "FILE", null);
        }
        // ClientSpecific Archives
        if(clientSideJars.size() > 0) {
            buf.append(resBundle.getString("   Client Specific Archives")+"\n");
            addJars(clientSideJars, classesInfoNode,fileList1, "client", "FILE", null);
        }
        // Server Specific Archives
        if(!architecture.trim().equals("Application Client") &&
           serverSideJars.size() > 0) {
            buf.append(resBundle.getString("   Server Specific Archives")+" \n");
            addJars(serverSideJars, classesInfoNode,fileList1, "server", "FILE", null);
        }
        // Other Archives
        if(otherJars.size() > 0) {
            buf.append(resBundle.getString("   Other Archives")+" \n");
            addJars(otherJars, classesInfoNode,fileList1, "none", "FILE", null);
        }

        // XMLNode for miscellaneous files
        XMLNode miscNode = new XMLNode();
        miscNode.setNodeName("MISCELLANEOUS_FILES");
        miscNode.setNodeType(1);

        XMLNode fileList2 = new XMLNode();
        fileList2.setNodeName("FILELIST");
        fileList2.setNodeType(1);

        // Miscellaneous Files
        if( sourceFiles.size() > 0 ) {
            buf.append(resBundle.getString(" Miscellaneous Files")+"\n");
            miscNode.addChildNode(fileList2);
            preBuild.addChildNode(miscNode);

        }

        //We add unavailable miscellaneous files also to the xml node

        for(int i=0; i < sourceFiles.size();i++) {

            // sourceFiles and destinationFiles are read with the same index, so destinationFiles
            // must be at least as long.
            String fileName = sourceFiles.elementAt(i).toString();
            String destPath = destinationFiles.elementAt(i).toString();
            destPath = makePathCorrection(destPath);

            // Makes destinations relative with a leading "./": "lib/x" and "/lib/x" both become
            // "./lib/x", and ".conf" becomes "./conf". Backslashes have already become slashes, so
            // "conf\a" ends up as "./conf/a".
            if(!destPath.startsWith("./")) {
                if(destPath.startsWith(".")) {
                  destPath = "./"+destPath.substring(1);
                } else if(destPath.startsWith("/")){
                  destPath = "./"+destPath.substring(1);
                } else if(!destPath.startsWith("./")){
                    destPath = "./"+destPath;
                }
            }
            // A source that is not a regular file, including one that does not exist, is written
            // as a DIR node.
            File tempFile = new File(fileName);

            XMLNode miscNode1 = new XMLNode();
            if(tempFile.isFile()) {
                miscNode1.setNodeName("FILE");
            } else {
                miscNode1.setNodeName("DIR");
            }
            miscNode1.setNodeType(1);
            miscNode1.setAttribute("NAME", makePathCorrection(fileName));
            miscNode1.setAttribute("DESTINATION", destPath);
            fileList2.addChildNode(miscNode1);
            buf.append("\t"+fileName+"\n");
        }

        XMLNode optParam = new XMLNode();
        optParam.setNodeName("OPTIONAL_PARAMETERS");
        optParam.setNodeType(1);

        // Selected options become PARAMETER nodes without a SERVER_OR_CLIENT attribute.
        if(options.size() > 0 ) {
            buf.append(resBundle.getString(" Selected Options") + " \n");
            addJars(options, fileList2, optParam, null, "PARAMETER", null);
            preBuild.addChildNode(optParam);
        }


        // The same path that run reads later; XMLDataWriter is given this path and the root node.
        File deployInfo = new File(System.getProperty("user.dir") +
                                   File.separator +
                                   "conf"+
                                   File.separator+
                                   "DeployInfo.xml");
        // Writes the collected information into the file DeployInfo.xml
        new XMLDataWriter(deployInfo.toString(), preBuild);

        // The summary replaces the text on the last screen, and the caret is placed at offset 30.
        listAll.selection.setText(buf.toString());
        listAll.selection.setCaretPosition(30);
    }

    /**
     * Only turns backslashes into forward slashes: "C:\nms\classes" becomes "C:/nms/classes".
     */
    private String makePathCorrection(String path) {
        return path.replace('\\', '/');
    }

    public void addJars(Vector jars, XMLNode classesInfoNode, XMLNode node, String clientOrServer, String tagName, String parentDir ) {

         for(int i = 0; i < jars.size();i++) {
            String fileName = jars.elementAt(i).toString();
            if(parentDir != null) {
               fileName = makePathCorrection(fileName).replace('/', '.');
            }
            XMLNode childNode = new XMLNode();
            childNode.setNodeName(tagName);
            childNode.setNodeType(1);
            // For package names this second conversion changes nothing, since no backslashes
            // remain.
            childNode.setAttribute("NAME", makePathCorrection(fileName));
            // Checks whether needs a server attribute or a client attribute
            if(clientOrServer != null) {
                childNode.setAttribute("SERVER_OR_CLIENT", clientOrServer);
            }
            // Adds the child node
            node.addChildNode(childNode);
            buf.append("        "+fileName+"\n");
         }
    }

    /**
     * Adds a screen to the card container and counts it as one more step by raising maxCount,
     * which Back compares against to reset the Next label.
     */
    private void addPanel(CardPanel panel, String name) {
        card.add(panel,name);
        panel.added=true;
        maxCount++;
    }
    /**
     * Reverses addPanel: removes the screen, clears its flag and lowers maxCount.
     */
    private void removePanel(CardPanel panel) {
        card.remove(panel);
        panel.added=false;
        maxCount--;
    }

}

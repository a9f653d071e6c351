/*
 * Reads a process configuration file line by line and records each named process with its argument
 * string in the shared RunProcessSmall.commandList. Each new process is added to the shutdown list
 * and started on its own RunProcessSmall thread. A PROCESS line sets the current name and the next
 * ARGS line stores and launches it, so each ARGS line must come after its PROCESS line. With hot
 * standby enabled only names in hotStandbyProcesses are launched, and startRemainingProcesses
 * later launches the others. NmsUtil.webNMSModulesStarted is set once commandList reaches the size
 * of NmsUtil.runProcessModules.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ShutDownServer;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessSmall;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class parses the NmsProcessesBE.conf file & starts all the processes
 * in the file.
 */

class BeginSmallProcess {
    /**
     * Absolute path of the file being parsed, kept so errorToken can name it in its log message.
     */
    private String  filename = null;
    /**
     * Names allowed to start while hot standby is enabled; empty unless the three-argument
     * constructor supplies a vector.
     */
    private Vector hotStandbyProcesses = new Vector();

    
    /**
     * Parses the default file; an IOException while reading is logged here and not thrown to the
     * caller.
     */
    public BeginSmallProcess(){
        try {
            parseAndRunConfFile(null);
        } 
        catch(IOException e) {
            NmsLogMgr.MISCUSER.log(e.toString(), 2);
        } 
    }
    
    /**
     *  Creates a new BeginSmallProcess incorporating given configuration
     */
    public BeginSmallProcess(String config){
        try {
            // config is a file name resolved inside the conf directory under PureUtils.rootDir.
            parseAndRunConfFile(config);
        } 
        catch(IOException e) {
            NmsLogMgr.MISCUSER.log(e.toString(), 2);
        } 
    }
    

    /**
     *  Creating a Process with the specified config
     */
    public BeginSmallProcess(String config,Vector hSBProcesses) {
        // Assigned before parsing so the hot standby filter uses the caller's list; the same
        // vector object is kept, not a copy.
        this.hotStandbyProcesses = hSBProcesses;
        try {
            parseAndRunConfFile(config);
        } 
        catch(IOException e) {
            NmsLogMgr.MISCUSER.log(e.toString(), 2);
        } 
    }

    /**
     * Parses the NM Server BE process list config file and starts the processes listed in it.
     */

    void parseAndRunConfFile(String configFile) throws IOException {

        BufferedReader in                     = null;
        File          infile                  = null;
        String        line                    = null;
        String        token                   = null;
        StringTokenizer stk                   = null;
        String          processName         	= null;
        StringBuffer argsStr 					= new StringBuffer();

        try {
            // A null name selects conf/NmsProcessesBE.conf; any other name is joined to the same
            // directory, for example "X.conf" gives rootDir + "/conf/X.conf".
            if (configFile == null) {
                infile = new File(PureUtils.rootDir +"/conf/NmsProcessesBE.conf");
            }
            else {
                infile = new File(PureUtils.rootDir + "/conf/" + configFile);
            }
            filename = infile.getAbsolutePath();
        } catch (NullPointerException e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Config file error: ") + e.toString(),e);
            return; // return from here
        }

        // If the file cannot be found, the error is logged and printed and the JVM exits with
        // status 1, so the read loop below only runs with an open reader.
        try {
            in = new BufferedReader(new InputStreamReader(CommonUtil.openFile(infile)));
        } catch(FileNotFoundException e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in opening file ")
                                   + infile + "." + NmsUtil.GetString("Correct this error and try again"),e);
			SystemUtil.cout.println(NmsUtil.GetString("Error in opening file ") 
                                                             + infile + "." + NmsUtil.GetString("Correct this error and try again"));
						System.exit(1);
        }

        while((line = in.readLine()) != null) {

            // Only lines whose first character is # are skipped; a # after leading spaces is
            // tokenized like any other text.
            if (line.startsWith("#")) {
                continue;
            }

            stk = new StringTokenizer(line);

            while(stk.hasMoreTokens()){
                token = stk.nextToken();
                // PROCESS only sets the name for the next ARGS line and starts nothing; any tokens
                // after the name are ignored.
                if (token.equals("PROCESS")){					
                    processName = null;
					if (stk.hasMoreTokens()) { 
						processName = stk.nextToken();
					}
					// the rest of a PROCESS line is ignored
					break;
					
                }

                else if (token.equals("ARGS")) {
					// Each argument is followed by one space, so ARGS a b stores "a b "; an ARGS
					// line with no values stores "NULL " instead of an empty string.
					argsStr = new StringBuffer();
                    while (stk.hasMoreTokens()) { 
                        String arg = stk.nextToken();
						argsStr.append(arg + " ");
					}
					if(argsStr.length() == 0) { 
						argsStr = new StringBuffer("NULL ");
					}

                // check whether the process is already running
                if ((RunProcessSmall.commandList.get(processName)) == null) {
                    // Recorded before launching, so a later ARGS for the same name is logged as
                    // already running and is not started twice.
                    RunProcessSmall.commandList.put(processName,argsStr.toString());

					// Launches when hot standby is off, or when it is on and the name is listed;
					// otherwise the entry stays in commandList for startRemainingProcesses.
					if ((NmsUtil.isHotStandbyEnabled() && hotStandbyProcesses.contains(processName)) || (!NmsUtil.isHotStandbyEnabled())) {
                        if (runProcess(processName)) {
							NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Process Started :")+processName , 3);
						}
						else { 
							NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Problem executing Process :")+processName , 3);
						}
                    }

                } else {
                    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Process Already Running :") + processName, 3);
                }
					
                } else {	
                    // Any other token is logged as unknown and scanning goes on with the next
                    // token of the same line.
                    errorToken(token);
                }
            }
        }
        // Only without hot standby, waits in 100 ms steps, with no time limit, until commandList
        // and runProcessModules are the same size, then marks the modules as started.
        while(!NmsUtil.isHotStandbyEnabled()){
        	if(RunProcessSmall.commandList.size() != NmsUtil.runProcessModules.size()) {
                try {
                    Thread.sleep(100);
                } 
                catch(Exception e) {
                    NmsLogMgr.MISCERR.fail("", e);
                }
                continue;
            }
        	NmsUtil.webNMSModulesStarted=true;
        	break;
        }
        in.close();

	}  // End of method parseAndRunConfFile


	/**
     * Starts the given module in a new RunProcessSmall thread.
     */
    boolean runProcess(String processName) {

        // Add the module to Shutdown list
        ShutDownServer.addToShutDownList(processName);
        // The thread is started and true is returned in every case, so the caller logs every
        // process as started.
        new RunProcessSmall(processName).start();
        return true;
    }

	
	///////////////////////////////////////////////////////////// 
	// private utility methods

    String errorToken(String token) {
        // Returns null in every case; the caller uses only the log entry.
        NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error Reading File: ") + filename
                              + " " + NmsUtil.GetString("Unknown entry -") +token , 2);
        return null;
    }


	/*****************************************************
	* Method to Start the Remaining Modules, i.e. those not
	* already started as hot standby processes.
    */

    void startRemainingProcesses() {
        // Hot standby is switched off first, so later isHotStandbyEnabled checks see the server as
        // active.
        NmsUtil.setHotStandbyEnabled(false);
    	String processName = null;
            
    
        Enumeration processesEnum = RunProcessSmall.commandList.keys();
        while(processesEnum.hasMoreElements()){
            processName = (String)processesEnum.nextElement();
            // Listed names were already launched during parsing, so only the other recorded names
            // are started here.
            if(hotStandbyProcesses.contains(processName)){
                continue;
            }
            runProcess(processName);
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Process Started :") + processName, 3);
        }   
        // Waits in 100 ms steps, with no time limit, until the two collections match in size, then
        // sets the started flag.
        while (RunProcessSmall.commandList.size() != NmsUtil.runProcessModules.size() ) {
            try {
                Thread.sleep(100);
            } 
            catch(Exception e) {
            	NmsLogMgr.MISCERR.fail("", e);
            }
        }
        NmsUtil.webNMSModulesStarted=true;  
    }
		
}  // End of class BeginSmallProcess

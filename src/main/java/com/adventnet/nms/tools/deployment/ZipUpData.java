/*
 * Builds one deployment zip archive for an application client, a front-end server or a back-end
 * server, driven by an options table from the caller. The constructor copies the options into
 * fields, forces the archive name to end in .zip and opens the shared ZipTool at the destination.
 * A caller then runs one of the three zipUp methods. Each adds fixed entries listed in DefineVars,
 * then calls shared helpers that add the JRE, custom classes, optional data, and start scripts and
 * XML configs rewritten in memory. Every helper catches its own exceptions and calls
 * stopDeploymentProcess, and each zipUp method closes the zip even after a failure.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.tools.utils.ZipTool;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ZipUpData { 

    String installType = null;  
    /**
     * Jar and file lists taken from the options table; each may be null when its key is absent.
     */
    Vector values = null, clientJars = null, serverJars = null, zipClientJars = null, zipServerJars = null ,miscFiles = null;
    String nmsArchive = null; 
    String destDir = null; 
    String customDir = null; 
    String mode = null; 
    String arch = null, archiveName = null;
    /**
     * Optional features: a non-null value means include the matching files, and except for help
     * the string value itself is ignored.
     */
    String osExt = null, type = null, nativePing = null, dbutil = null, launcher = null, ldap = null, idls = null;
    String  mysql = null, help = null, helpDir = null, dirName = null; 
    /**
     * Relative prefix "./", so source paths and the entry names built from them are relative to
     * the working directory.
     */
    String userDir = null;  
    String jre = null; 
    Hashtable options = null;    
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
    /**
     * Zip writer shared by every add helper; it is created in the constructor and closed at the
     * end of each zipUp method.
     */
    ZipTool jt =  null;

    public ZipUpData(Hashtable options) {
    
    userDir = "." + File.separator;  
    
    this.options = options;
    
    // Sets osExt from the host OS, so every generated script later matches the platform that
    // builds the archive.
    initialize();
    
        nmsArchive ="SYNC38.jar";

    getArguments(this.options);

    // Everything from the first dot onward is dropped, so "build.tar.gz" becomes "build.zip" and
    // "deploy" becomes "deploy.zip".
    if(archiveName.indexOf(".") != -1) {
        archiveName = archiveName.substring(0, archiveName.indexOf(".")) + ".zip";  
    }
    else {
        archiveName = archiveName + ".zip";
    }
        
    jt = new ZipTool(destDir + File.separator + archiveName, "zip");  
    }

    /**
     * A missing Destination, ArchiveName, Architecture, Mode, Jre or CustomDir key makes toString
     * throw NullPointerException, and the constructor does not catch it.
     */
    private void getArguments(Hashtable options) {
    destDir = options.get("Destination").toString(); 
    archiveName = options.get("ArchiveName").toString();

    arch = options.get("Architecture").toString();
    mode = options.get("Mode").toString();
    jre = options.get("Jre").toString();
        
    customDir = options.get("CustomDir").toString();
    values  = (Vector)options.get("CustomArchive");

    clientJars = (Vector)options.get("ClientSideArchive");
    serverJars = (Vector)options.get("ServerSideArchive");
    zipClientJars = (Vector)options.get("ZipClientJars");
    zipServerJars = (Vector)options.get("ZipServerJars");
    miscFiles = (Vector)options.get("MiscFiles");
    nativePing = (String)options.get("NativePing");
    dbutil = (String)options.get("DBUtil");
    launcher = (String)options.get("Launcher");
    
    ldap = (String)options.get("Ldap");
    idls = (String)options.get("Idls");
    mysql = (String)options.get("Mysql");
        
    help = (String)options.get("Help");
    // helpDir is read only for custom help, and addOptionalData uses it only in that same case.
    if((help != null) &&(help.trim().equals("CustomHelp"))) { 
        helpDir = (String)options.get("HelpDir");
    }         

    }

    private void initialize() {
    
    // Any os.name starting with "win" in any case gives .bat, and everything else gives .sh, so
    // osExt only ever holds these two values.
    if((System.getProperty("os.name")).toLowerCase().trim().startsWith("win")) {
        osExt = ".bat";  
    }
    else {
        osExt  = ".sh"; 
    } 
   
    
   } 
    
    /**
     * Client archives hold the client class files and nmsArchive from classes, client jars only,
     * optional data, NetMonitor files, the license files, and a rewritten start script and setEnv.
     */
    public void zipUpAppClient() { 
    try { 
        for(int i = 0; i < DefineVars.appClientClassFiles.size(); i++) { 
                jt.addFile(userDir + "classes" + File.separator + DefineVars.appClientClassFiles.elementAt(i));  
        } 

        jt.addFile(userDir + "classes" + File.separator + nmsArchive); 
                                    
        // true selects the client branch: DefineVars.files is skipped and only zipClientJars go
        // into CustomClasses.
        addTheRest(true);
        addOptionalData();  
        addNetMonitorJars();
            
            jt.addFile(userDir + "COPYRIGHT");  
            jt.addFile(userDir + "LICENSE_AGREEMENT");
                
        // The script is read from disk and its CUSTOMPATH line is rebuilt with client jars because
        // the file name contains startApplicationClient; the buffer then replaces that same entry.
        StringBuffer newBuff = setCustomPath(userDir + "bin" + File.separator + "startApplicationClient" + osExt);
            
        jt.addFile(newBuff, userDir + "bin" + File.separator + "startApplicationClient" + osExt, "");
                    
        StringBuffer setEnv = setJavaHome();

        jt.addFile(setEnv, userDir + "setEnv" + osExt, "");
        }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess(); 
    }
                
    // Outside the try, so the zip is closed even when a step above failed and the error dialog was
    // shown.
    jt.stopZipProcess();
    } 
   
    
    public void zipUpFeServer() { 
    try {
    
            // Each front-end directory is passed as source path, entry name and base path alike,
            // so it keeps its relative layout in the zip.
            for(int i = 0; i < DefineVars.feDirs.size(); i++) { 
            jt.addDirectory(userDir + DefineVars.feDirs.elementAt(i), userDir + DefineVars.feDirs.elementAt(i), userDir + DefineVars.feDirs.elementAt(i));      
        }

    // The front-end server differs from the back end in its conf set, its bin scripts (startnmsFE
    // instead of startnms) and in never rewriting launcher_conf.txt.
    addConfFiles(false);
        addTheRest(false);
    addOptionalData();
    setUpBinDirectory(true);
        addLogsAndState(false);    
    setClientJarsInPath(false);
    }
    catch(Exception ex) {
                System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }             
    jt.stopZipProcess();
    } 


    public void zipUpBeServer() {
    try {
                     
            for(int i = 0; i < DefineVars.beDirs.size(); i++) {  
            jt.addDirectory(userDir + DefineVars.beDirs.elementAt(i), userDir + DefineVars.beDirs.elementAt(i), userDir + DefineVars.beDirs.elementAt(i));
            } 
   
    // Back-end builds add the full conf set, keep startnms as the start script, and may also patch
    // the launcher config.
    addConfFiles(true);
    addTheRest(false);
    addOptionalData();
    addLogsAndState(true);
    setUpBinDirectory(false);
        setClientJarsInPath(true);
    
    }
    catch(Exception ex) {
                System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }             
    jt.stopZipProcess();
    }

    /**
     * Opening a FileOutputStream creates an empty file, and an existing file is left untouched.
     */
    private void createFile(File file) {
    try {
    
        if(!file.exists()) {
        new FileOutputStream(file.toString());
        }
    }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }
    }
      
// Builds the FE start script from bin/startnms, replacing the first BE main class line with the FE one.
private StringBuffer getStartFEServer() {
        
    // Only the first line naming the BE main class is turned into the FE launch line; every later
    // match becomes an empty line.
    int once = 0;
    String javaHome = null, classPath = null, java = null, tomcat = null; 
    String server = null, codebase = null;  
    String pathSep = System.getProperty("path.separator"); 
    // Each token is written in the syntax of the target script, with %VAR% and set for .bat and
    // $VAR for .sh.
    if(osExt.trim().equals(".bat")) {
        java = "%JAVA_HOME%" + File.separator + "bin" + File.separator + "java";  
        classPath = "%CLASS_PATH%";  
        javaHome =  "set JAVA_HOME=.\\jre";   
        tomcat = "set CUSTOMPATH=CustomClasses"; 
            server = "-Dtomcat.home=%TOMCAT_HOME% -Dwebserver.rootdir=%WEBSERVER_HOME%"; 
        codebase = "%CODEBASE_LIST%";  
    }
    else if(osExt.trim().equals(".sh")) { 
        java = "$JAVA_HOME" + File.separator + "bin" + File.separator + "java";  
        classPath = "$CLASS_PATH"; 
        javaHome =  "JAVA_HOME=./jre";  
        tomcat = "CUSTOMPATH=CustomClasses";
            server = "-Dtomcat.home=$TOMCAT_HOME -Dwebserver.rootdir=$WEBSERVER_HOME";  
        codebase = "$CODEBASE_LIST";
    } 

    // The template is read from user.dir rather than from userDir, so it depends on the JVM
    // working directory.
    String startNms = System.getProperty("user.dir") + File.separator + "bin" + File.separator + "startnms" + osExt;  
    StringBuffer serverData = new StringBuffer(); 

    File startNmsFile = new File(startNms); 
    
    try {  
        BufferedReader br = new BufferedReader(new FileReader(startNmsFile));  
        
       
        String line = null; 
                
        while((line = br.readLine()) != null) { 
        // Lines that mention NmsProcessesBE.conf or "netstat -rn" are dropped, leaving no blank
        // line in the output.
        if((line.indexOf("NmsProcessesBE.conf") == -1) && (line.indexOf("netstat -rn") == -1)) { 
            
          if(line.indexOf("com.adventnet.nms.startnms.NmsMainBE") != -1) {
              if(once == 0) {
                  once = 1;
                  if(osExt.trim().equals(".sh")) {
                      // The .sh form quotes the codebase list. The FE process is started against a
                      // back end at localhost, port 2000.
                      line = java + " -Xmx100m " + server + " -Djava.rmi.server.codebase=" + "\"" + codebase + "\"" + " -cp " + classPath + " com.adventnet.nms.startnms.NmsMainFE BE_PORT 2000 BE_HOST localhost ROOT_DIR $NMS_HOME";
                  } 
             
                  else if(osExt.trim().equals(".bat")) {
                      line =  java + " -Xmx100m " + server + " -Djava.rmi.server.codebase=" + codebase + " -cp " + classPath + " com.adventnet.nms.startnms.NmsMainFE " + "BE_PORT 2000 BE_HOST localhost ROOT_DIR %NMS_HOME%";
                  }
              }
          else { 
                  // The BE line is blanked rather than removed, so the line separator below still
                  // adds an empty line.
                  line = "";
              }
          }
          
          // Checked after the main-class rewrite, so any line that contains JAVA_HOME= becomes the
          // fixed ./jre assignment.
          if(line.indexOf("JAVA_HOME=") != -1) { 
                line = javaHome;
          } 
           
           // The CUSTOMPATH line is rebuilt from scratch. With serverJars [a.jar, b.jar] on Unix
           // it becomes CUSTOMPATH=CustomClasses:CustomClasses/a.jar:CustomClasses/b.jar.
           if((line.indexOf("CUSTOMPATH=") != -1)) {  
               line = tomcat;      
               if(serverJars != null) {   
                   for(int i = 0; i < serverJars.size(); i++) {  
               line = line + pathSep + "CustomClasses" + File.separator + serverJars.elementAt(i);     
                       }
               }
           } 

           serverData.append(line);
           // Uses the platform line separator, whereas setJavaHome and setCustomPath always end
           // lines with "\n".
           serverData.append((System.getProperty("line.separator")));   
                  
    } 
        }
                
    br.close();
    }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }

    return serverData;

    } 
        
/**
 * Rewrites the JAVA_HOME line of setEnv from the working directory. Jre "Default" points it at
 * jre1.3, and "None" empties it. Any other Jre value is treated as a custom path and leaves the
 * line as it is.
 */
private StringBuffer setJavaHome() { 

    StringBuffer newData = new StringBuffer();

    try {
    File setEnv = new File("setEnv" + osExt);
 
    BufferedReader br = new BufferedReader(new FileReader(setEnv));  

    String line = null; 
    
    while((line = br.readLine()) != null) { 
    
        if((line.indexOf("JAVA_HOME=") != -1)) { 
       
        if(!(jre.trim().equals("None"))) { 
            
            if(jre.trim().equals("Default")) {
            
                if(osExt.trim().equals(".bat")) {
                line = "set JAVA_HOME=.\\jre1.3";
                }
                else if(osExt.trim().equals(".sh")) {
                line = "JAVA_HOME=./jre1.3";
                }
            }
            
            }
            else {  
            
            if(osExt.trim().equals(".bat")) {
            line = "set JAVA_HOME=";
            }
            else if(osExt.trim().equals(".sh")) {
                line = "JAVA_HOME=";
            }
        }
        } 
    newData.append(line);
    newData.append("\n");   
    }
    
    br.close();
    }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }

return newData;
} 

/**
 * Returns the script with its CUSTOMPATH line rebuilt. The line starts with CustomClasses when a
 * custom class directory was given and is empty otherwise. Client jars are added for the
 * Application Client architecture or the startApplicationClient script, and server jars are added
 * otherwise.
 */
private StringBuffer setCustomPath(String fileName) { 

    StringBuffer newData = new StringBuffer(); 
    try {

    File starter = new File(fileName);
    BufferedReader br = new BufferedReader(new FileReader(starter));  

        String pathSep = System.getProperty("path.separator");  

    String line = null;

    while((line = br.readLine()) != null) { 
             
        if((line.indexOf("CUSTOMPATH=") != -1)) {  
        
            if(!(customDir.trim().equals(""))) {   
        
            if(osExt.trim().equals(".bat")) {  
                line = "set CUSTOMPATH=CustomClasses" + pathSep; 
            } 
            else if(osExt.trim().equals(".sh")) {
                line = "CUSTOMPATH=CustomClasses" + pathSep;
            }
            }
            else { 
            if(osExt.trim().equals(".bat")) {
            line = "set CUSTOMPATH=";
            }
            else if(osExt.trim().equals(".sh")) {
            line = "CUSTOMPATH="; 
            }
        } 

        // Each jar is appended with a trailing separator. The last one is trimmed below, so
        // customDir "" and clientJars [x.jar] on Unix give CUSTOMPATH=CustomClasses/x.jar.
        if((arch.trim().equals("Application Client")) ||(fileName.indexOf("startApplicationClient") != -1)) {
            if(clientJars != null) {
            for(int i = 0; i < clientJars.size(); i++) {  
            line = line + "CustomClasses" + File.separator + clientJars.elementAt(i) + pathSep;
            }
            } 
        }    
        
        else {  
            if(serverJars != null) {   
                for(int i = 0; i < serverJars.size(); i++) {  
            line = line + "CustomClasses" + File.separator + serverJars.elementAt(i) + pathSep;    
                }
            }
                
        }
        } 
            
        // Applies to every line, not only CUSTOMPATH, so any line that ends in ":" or ";" (per
        // platform) loses that last character.
        if(line.endsWith(pathSep)) { 
        line = line.substring(0, (line.length()-1));  
        }
            
        newData.append(line);
    newData.append("\n");   
    }
            
    br.close();
      }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }
    
    return newData;
    }
    
    /**
     * feConfFiles go into every server archive. The back end also gets confFiles and both process
     * conf files, and the front end gets only NmsProcessesFE.conf.
     */
    private void addConfFiles(boolean be) {
    try {
    
    for(int i = 0; i < DefineVars.feConfFiles.size(); i++) {
            jt.addFile((String)DefineVars.feConfFiles.elementAt(i)); 
    }
        
    if(be) {
            
        for(int i = 0; i < DefineVars.confFiles.size(); i++) {
                jt.addFile((String)DefineVars.confFiles.elementAt(i));
        }

        jt.addFile(userDir + "conf" + File.separator + "NmsProcessesBE.conf");
        jt.addFile(userDir + "conf" + File.separator + "NmsProcessesFE.conf");
    }
    else {
        jt.addFile(userDir + "conf" + File.separator + "NmsProcessesFE.conf");
    }
    }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }
    }
    
    /**
     * flag is true only for the application client. Servers also get DefineVars.files and the
     * union of client and server jars.
     */
    private void addTheRest(boolean flag) { 
        
    try { 
    
    if(!flag) {

        for(int i = 0; i < DefineVars.files.size(); i++) {
            jt.addFile((String)DefineVars.files.elementAt(i));  
        } 
    }

        
    // A Default JRE is copied from ./jre1.3. Any other value except None is read as a directory
    // path and is stored under the jre1.3 entry name too.
    if(jre.trim().equals("Default")) {
            jt.addDirectory(userDir + "jre1.3", "jre1.3", userDir + "jre1.3");  
    }
    else if(!(jre.trim().equals("None"))){ 
    jt.addDirectory(jre, "jre1.3", jre);     
    } 

    if(!(customDir.trim().equals(""))) {
            // The custom class directory goes under the CustomClasses entry, which is the folder
            // that the rewritten CUSTOMPATH lines and config classpaths refer to.
            jt.addDirectory(customDir.trim(), true, "class", "CustomClasses"); 
    }
    
    if(flag) {
                
    for(int i = 0; i < zipClientJars.size();  i++) {
        jt.addFile((String)zipClientJars.elementAt(i), "CustomClasses");
    } 
    }
    else {
        
    // Keying by path removes jars listed as both client and server so each is added once.
    // Hashtable enumeration order is unspecified, so entry order can differ from the input lists.
    Hashtable htab = new Hashtable();

    for(int i = 0; i < zipClientJars.size();  i++) { 
            htab.put(zipClientJars.elementAt(i),zipClientJars.elementAt(i)); 
    } 

    for(int i = 0; i < zipServerJars.size();  i++) {
            htab.put(zipServerJars.elementAt(i), zipServerJars.elementAt(i));
    }
  
    Enumeration elems = htab.elements();

    while(elems.hasMoreElements()) {
            jt.addFile((String)elems.nextElement(), "CustomClasses");
    }
               
    }
                 
    // Misc paths missing on disk are skipped without notice. Directories and files both land under
    // MiscFiles by absolute source path.
    if(miscFiles != null) {
    for(int i = 0; i < miscFiles.size(); i++) { 

        String s = (String)miscFiles.elementAt(i); 

        File f = new File(s); 

        if(f.exists()) {
            if(f.isDirectory()) {
            jt.addDirectory(f.getAbsolutePath(), "MiscFiles",f.getAbsolutePath());
            }
            else
        jt.addFile(f.getAbsolutePath(), "MiscFiles");
        }  
    }
    } 
    }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }
    }
    
    
    /**
     * Each optional feature is included when its option is non-null. Only help looks at the value,
     * to choose between the bundled help and a custom help directory.
     */
    private void addOptionalData() { 

    try {

    if(help != null) {

    if(help.trim().equals("Help")) { 
        jt.addDirectory(userDir + "help", userDir + "help",
                    userDir + "help"); 
    } 

    if(help.trim().equals("CustomHelp")) { 
        jt.addDirectory(helpDir, "help", helpDir);
    }
    } 

    if(mysql != null) {
    jt.addDirectory(userDir + "mysql", userDir + "mysql",
                        userDir + "mysql"); 

        // startMySQL.bat is added on Windows hosts, and startMySQL.sh only when os.name starts
        // with "sun". Other Unix hosts get the mysql directory but no starter script.
        if(osExt.equals(".bat")) { 
            jt.addFile(userDir + "bin" + File.separator + "startMySQL.bat");   
        } 

    if(System.getProperty("os.name").toLowerCase().startsWith("sun"))  {
            jt.addFile(userDir + "bin" + File.separator + "startMySQL.sh");  
        }
    } 
   
    if(ldap != null) {
    jt.addFile(userDir + "bin" + File.separator + "ldapgui" + osExt);
    } 

    if(nativePing != null) {
            jt.addDirectory(userDir + "lib",userDir + "lib",
                    userDir + "lib");
    } 

    if(idls != null) {
            jt.addDirectory(userDir + "idls", userDir + "idls",
                    userDir + "idls");
    } 

    if(dbutil != null) { 
            jt.addDirectory(userDir + "dbutil", userDir + "dbutil",
                    userDir + "dbutil");
            } 

    if(launcher != null) {
    jt.addFile(userDir + "startNmsToolkit" + osExt);
    }
    }
    catch(Exception ex) {
    System.err.println(ex.getMessage());
    stopDeploymentProcess();
    }
} 
    
    /**
     * Adds the jar and zip files from NetMonitor/build and the .html pages from NetMonitor, each
     * picked by the Filter built with those strings.
     */
    private void addNetMonitorJars() {
    try {

    Filter jarFilter = new Filter("jar");
    Filter zipFilter = new Filter("zip");
    Filter htmlFilter = new Filter(".html");
    File netMonDir = new File(userDir + "NetMonitor" + File.separator + "build");
    File html = new File(userDir + "NetMonitor");
    
    // File.list returns null when the directory is missing, so the loops throw
    // NullPointerException, which the catch reports as a failed deployment.
    String[] jars = netMonDir.list(jarFilter);
    String[] zips = netMonDir.list(zipFilter);
    String[] htmls = html.list(htmlFilter);
    
    for(int i = 0; i < jars.length; i++) {
        jt.addFile(netMonDir.toString() + File.separator + jars[i]); 
    }
    for(int i = 0; i < zips.length; i++) {
        jt.addFile(netMonDir.toString() + File.separator + zips[i]);
    }
        for(int i = 0; i < htmls.length; i++) {
        jt.addFile(html.toString() + File.separator + htmls[i]);
    }
    }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }
    }

    
    /**
     * Writes setEnv, then the start script: startnmsFE built from startnms for the front end, or
     * startnms with a rebuilt CUSTOMPATH for the back end.
     */
    private void setUpBinDirectory(boolean fe) { 
    try {
    StringBuffer javaHome = setJavaHome();
        
    jt.addFile(javaHome, userDir + "setEnv" + osExt, ""); 
        
    if(fe) {
        StringBuffer backNms = getStartFEServer();
        jt.addFile(backNms, userDir + "bin" + File.separator + "startnmsFE" + osExt, "");

    }
    else {
        StringBuffer buffStart = setCustomPath(userDir + "bin" + File.separator + "startnms" + osExt);
        jt.addFile(buffStart, userDir + "bin" + File.separator + "startnms" + osExt, "");
    }

    // startApplicationClient gets client jars because of its name. ShutDown gets server jars
    // unless the architecture is Application Client.
    StringBuffer buffStart = setCustomPath(userDir + "bin" + File.separator + "startApplicationClient" + osExt);
    jt.addFile(buffStart, userDir + "bin" + File.separator + "startApplicationClient" + osExt, "");


    StringBuffer buffShut = setCustomPath(userDir + "bin" + File.separator + "ShutDown" + osExt);
    jt.addFile(buffShut, userDir + "bin" + File.separator + "ShutDown" + osExt, "");

    // These three scripts are copied unchanged.
    jt.addFile(userDir + "bin" + File.separator + "reinitialize_nms" + osExt);
    jt.addFile(userDir + "bin" + File.separator + "UserConfig" + osExt); 
        jt.addFile(userDir + "bin" + File.separator + "UpdateManager" + osExt);
        
    }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }
    
}

    /**
     * Both configs are read from user.dir/conf and stored under ./conf as rewritten XML.
     * launcher_conf.txt is included only for the back end when the launcher is "Nms Toolkit".
     */
    private void setClientJarsInPath(boolean be) {
    try {
    
    File client = new File(System.getProperty("user.dir") + File.separator + "conf" + File.separator + "clientparameters.conf");
    File launcherConf = new File(System.getProperty("user.dir") + File.separator + "conf" + File.separator + "launcher_conf.txt"); 
    XMLNode element = null; 
    
    if(be) {
    if((launcher != null) && (launcher.trim().equals("Nms Toolkit"))){ 
        element = setPathInLauncher(launcherConf);
        jt.addFile(element, "." + File.separator + "conf" + File.separator + "launcher_conf.txt", "");
    }
    } 
    
    element = setPathInClient(client);
    jt.addFile(element, "." + File.separator + "conf" + File.separator + "clientparameters.conf", "");
    }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }
    }
    
    /**
     * Appends every client jar to the ARCHIVE attribute of each element child of the root. For
     * example, ARCHIVE "a.jar" with clientJars [lib\x.jar] becomes
     * "a.jar,../CustomClasses/lib/x.jar". The tree is changed in place and its root is returned.
     */
    private XMLNode setPathInClient(File file) {
    
    XMLDataReader xmlData = new XMLDataReader(file.toString(), false);
    
    XMLNode  node = xmlData.getRootNode(); 
    
    Vector elem = node.getChildNodes();

    for(int i = 0; i < elem.size(); i++) {
    
        XMLNode n = (XMLNode)elem.elementAt(i); 
    
        // node type 1 is an element node
        if(n.getNodeType() == 1) { 
                Hashtable atts = n.getAttributeList();
        String arch = (String)atts.get("ARCHIVE"); 
        if(clientJars != null) {   
            for(int j = 0; j < clientJars.size(); j++) {
                String str = clientJars.elementAt(j).toString().trim();          
                // Backslashes become forward slashes so that Windows-style jar paths still form
                // valid relative archive URLs.
                String s = str.replace('\\', '/');  
            arch = arch + "," + "../CustomClasses/" + s;  
            }
        }    
        atts.put("ARCHIVE", arch);
    n.setAttributeList(atts);  
    }
    }
        
    return node;
    }
    

    /**
     * Looks inside each application element for the child whose Classname is the web client class
     * and appends client jars to its Classpath sibling. In RDBMS Mode it also appends server jars
     * to the Classpath next to the JDBC start class.
     */
    private XMLNode setPathInLauncher(File file) {
    
    XMLDataReader xmlData = new XMLDataReader(file.toString(), false); 
    XMLNode node = xmlData.getRootNode();    
    
    Vector rootNode  =  xmlData.getRootChildNodes();
        

    for(int i = 0; i < rootNode.size(); i++) {
    
        XMLNode appnode = (XMLNode)rootNode.elementAt(i);   
        
        // node type 1 is an element node
        if((appnode.getNodeType() == 1) &&(appnode.getNodeName().equals("application")))  { 
        
            Vector appchild  =  appnode.getChildNodes();

        for(int j = 0; j < appchild.size(); j++) {
    
            XMLNode childnode = (XMLNode)appchild.elementAt(j);
        
            if(childnode.getNodeType() == 1)  { 
            if(((String)childnode.getAttribute("name")).trim().equals("Classname")) { 
            if(((String)childnode.getAttribute("value")).trim().equals("com.adventnet.nms.startclient.WebNMSClient")) { 
                // Classpath sits beside Classname under the same application node, so the search
                // runs over the parent's children.
                Vector classpathnode  = childnode.getParentNode().getChildNodes(); 
        
                for(int k = 0; k < classpathnode.size(); k++) {
                XMLNode classnode = (XMLNode)classpathnode.elementAt(k); 
                if(((String)classnode.getAttribute("name")).trim().equals("Classpath")) {
                String classArch = (String)classnode.getAttribute("value");      
                if(clientJars != null) {   
                for(int l = 0; l < clientJars.size(); l++) {
                    String str = clientJars.elementAt(l).toString().trim();      
                    
                    String s = str.replace('\\', '/');  
                
                // Launcher classpaths use ";" and a ./ prefix, unlike the "," and ../ used for the
                // ARCHIVE attribute in clientparameters.conf.
                classArch = classArch + ";./CustomClasses/" + s;  
                }
                } 
                classnode.setAttribute("value", classArch); 
                }
                }
            } 
            if((mode.trim().equals("RDBMS Mode")) && ((String)childnode.getAttribute("value")).trim().equals("com.adventnet.launcher.nms.StartNmsJdbc")) { 
                Vector classpathnode  = childnode.getParentNode().getChildNodes(); 
        
                for(int k = 0; k < classpathnode.size(); k++) {
                XMLNode classnode = (XMLNode)classpathnode.elementAt(k); 
                if(((String)classnode.getAttribute("name")).trim().equals("Classpath")) {
                String classArch = (String)classnode.getAttribute("value");      
                if(serverJars != null) {   
                for(int l = 0; l < serverJars.size(); l++) {
                    String str = serverJars.elementAt(l).toString().trim();      
                    
                    String s = str.replace('\\', '/');  
                
                classArch = classArch + ";./CustomClasses/" + s;  
                }
                } 
                classnode.setAttribute("value", classArch); 
                }
                }
            }
            }
            }
        }
        }
    }

    return node;
    }
    
    /**
     * Makes sure logs/dummy.txt exists on disk so the archive carries a logs directory.
     */
    private void addLogsAndState(boolean be) {
    try {
            File logDir = new File(userDir + "logs");

        if(!(logDir.isDirectory())) {
        logDir.mkdirs();
        }
              
        File dummy = new File(userDir + "logs" + File.separator + "dummy.txt");
    
        createFile(dummy); 

        jt.addFile(dummy.toString());
    }
    catch(Exception ex) {
        System.err.println(ex.getMessage());
        stopDeploymentProcess();
    }
    }
    /**
     * Shows a modal error dialog and clears Deployment.processState, but does not throw. The
     * calling method therefore goes on with its remaining steps, and the zip is still closed.
     */
    private void stopDeploymentProcess() { 
            String[] msgArray = { resBundle.getString(" Error occured while creating the archive "), resBundle.getString("          Deployment Failed               ")};  
            JOptionPane.showMessageDialog(DeploymentMain.mainFrame,msgArray,resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
            Deployment.processState = false; 
    } 
    
}

/*
 * Serves a back-end server's files and status to remote RMI clients, and lets a single standby
 * server register with this primary. File reads resolve names against PureUtils.rootDir and refuse
 * anything whose canonical path falls outside it. Directory downloads walk the tree recursively,
 * using the instance fields v and maxDepth as scratch state that the synchronized directory method
 * sets up and clears around the walk. Each file in that walk goes back through the single-file
 * read. Standby registration stores the standby's properties, adds it to the front-end list,
 * broadcasts that list and starts a MonitorStandby thread; unregistering stops the thread, removes
 * the entry, deletes its database row and broadcasts the list again.
 */
package com.adventnet.nms.commonbe;

import com.adventnet.nms.admin.BEFailOverManager;
import com.adventnet.nms.rmi.RMIBindRunnable;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

public class GenericBEAPIImpl extends UnicastRemoteObject implements GenericBEAPI
{
    /**
     * Shared instance; the constructor overwrites it, so it holds whichever instance was
     * constructed last.
     */
    private static GenericBEAPI api = null;

    private static BEServerContext svrContext = null;

    public GenericBEAPIImpl() throws RemoteException
    {
        api = this;
    }

    /**
     * Creates the instance on first use; if export fails the error is printed and null is
     * returned.
     */
    public static GenericBEAPI getInstance()
    {
        if(api == null)
        {
            try
            {
                api = new GenericBEAPIImpl();
            }
            catch(Exception ex)
            {
                System.err.println("Error while instantiating GenericBEAPIImpl");
                ex.printStackTrace();
            }
        }
        return api;
    }

    /**
     * Get the file and its contents to the client, Files accessed from this method will be relative to the 'root' directory.
     * @param fileName File pathname, absolute or relative
     * @return FileData with the file contents, will throw IOException
     * @throws RemoteException
     * @throws IOException
     */
    public FileData getFileData(String fileName) throws RemoteException,IOException
    {
        byte[] fileContent = null;
        File f = new File(fileName);
        boolean absolutePath = false;
        // A missing name with a leading slash is retried without it, so "/conf/a.xml" becomes
        // "conf/a.xml" and is then resolved under the root.
        if (!f.exists() && fileName.startsWith("/"))
        {
            fileName = fileName.substring(1);
            f = new File(fileName);
        }
        if(f.isAbsolute())
        {
            absolutePath = true;
        }
        else
        {
            // Relative names are prefixed to rootDir by plain string concatenation.
            f = new File(PureUtils.rootDir+fileName);
        }
        // Rejects a file that is missing or whose canonical path lies outside the root, before
        // anything is read.
        checkFileAvailability(f);
        if(f.isFile())
        {
            // The buffer is sized from the file length, and readFully fills exactly that many
            // bytes or throws.
            fileContent = new byte[(int)f.length()];
            InputStream inputStream  = CommonUtil.openFile(f);
            DataInputStream  dataStream = new DataInputStream(inputStream);
            dataStream.readFully(fileContent);
            FileData fileData = new FileData();
            fileData.setFileContents(fileContent);
            fileData.setIsDirectory(false);
            if(absolutePath == false)
            {
            	fileData.setFileName(fileName);
            }
			else
			{
				// For absolute paths the returned name drops the root's absolute path, so root
				// "/opt/nms" and "/opt/nms/conf/a.xml" give "/conf/a.xml".
				String rootFolder = new File(PureUtils.rootDir).getAbsolutePath ();
				fileName = fileName.substring (rootFolder.length ());
				fileData.setFileName(fileName);
			}
            dataStream.close();
            inputStream.close();
            return fileData;
        }
        else
        {
            throw new IOException(fileName+" is not a file. This method is only for retrieving files. Please use the overloaded method \"public FileData[] getFileData(String dirName, int depth) throws RemoteException, IOException\" for retrieving all files with the given directory name");
        }
    }

    /**
     * Scratch state for one directory walk: collected entries and the depth limit, valid only
     * inside the synchronized directory method.
     */
    private Vector v = null;
    private int maxDepth = 1;
    /**
     * Gets the files and its contents to the client recursively until the specified depth level,
     * if depth level is zero, the depth is set to Integer.MAX_VALUE to support full recursion,
     * Files accessed from this method will be relative to the 'root' directory
     * @param dirName Directory name relative to the 'root' directory, to get the folder contents
     * @param depth  depth level, zero for full recursion, negative values default to 1
     * @return FileData array with file contents
     * @throws RemoteException
     * @throws IOException
     */
    public synchronized FileData[] getFileData(String dirName,int depth) throws RemoteException,IOException
    {
        // Normalizes depth: -3 becomes 1 and 0 becomes Integer.MAX_VALUE, meaning no limit.
        if(depth < 0)
        {
           NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Invalid depth level given ")+depth+" . "+NmsUtil.GetString("Only non negative integers are allowed. Defaulting to 1"),3);
            depth = 1;
        }
        if(depth == 0)
        {
           depth = Integer.MAX_VALUE;
        }
        File f = new File(PureUtils.rootDir+dirName);
        checkFileAvailability(f);
        if(f.isDirectory())
        {
            v = new Vector();
            maxDepth = depth;
            // The start directory is level 1. With depth 1 its own entry and its direct files are
            // returned, because the depth check applies only to directories, while subdirectories
            // at level 2 are skipped.
            recurseAndGetTheFiles(f,1);
            FileData[] tempData = new FileData[v.size()];
            for(int i=0; i<tempData.length; i++)
            {
                tempData[i] = (FileData)v.elementAt(i);
            }
            // Clears the scratch state so the next call starts fresh.
            v = null;
            maxDepth = 1;
            return tempData;
        }
        else
        {
            throw new IOException(dirName+" is not a directory. This method is only for retrieving files under directory. Please use the overloaded method \"public FileData getFileData(String fileName) throws RemoteException, IOException\" for retrieving specific files");
        }
    }

    /**
     * @param fileNames Array of filenames to get it contents,Files accessed from this method will be relative to the 'root' directory.
     * @return fileData array with the each file's contents
     * @throws RemoteException
     * @throws IOException
     */
    public FileData[] getFileData(String fileNames[]) throws RemoteException,IOException
    {
        FileData fileData[] = new FileData[fileNames.length];
        for(int i=0; i<fileNames.length; i++)
        {
            // Each name is read independently; the first failure propagates, and no partial array
            // is returned.
            fileData[i] = getFileData(fileNames[i]);
        }
        return fileData;
    }

    private void checkFileAvailability(File f) throws IOException
    {
        if(f.exists() == false || isInsideRoot(f) == false)
        {
            throw new IOException("The given file "+f+" is not available in the server");
        }
    }

    /**
     * Canonical paths resolve ".." segments before comparing. Adding a trailing separator to the
     * root stops root "/opt/nms" from matching "/opt/nms2/x".
     */
    private boolean isInsideRoot(File f) throws IOException
    {
        String root = new File(PureUtils.rootDir).getCanonicalPath();
        String path = f.getCanonicalPath();
        String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
        return path.equals(root) || path.startsWith(rootPrefix);
    }

    private void recurseAndGetTheFiles(File f, int level) throws RemoteException ,IOException
    {
        if(f.isFile())
        {
            // Files go back through the single-file read, which repeats the existence and root
            // checks.
            FileData tempData = getFileData(f.toString());
            v.addElement(tempData);
            return;
        }
        if(f.isDirectory())
        {
            // Directories beyond maxDepth are neither listed nor entered.
            if(level > maxDepth)
            {
                return;
            }
            FileData tempData = new FileData();
			String rootFolder = new File(PureUtils.rootDir).getAbsolutePath ();
            // Directory entries are named relative to the root by cutting off the root's absolute
            // path length.
            String dirTobeDownloaded =  f.getAbsolutePath ().substring(rootFolder.length ());
            tempData.setFileName(dirTobeDownloaded);
            // Logs which RMI client asked for the directory; the host is null outside an RMI call.
            System.out.println("Request from "+receiveClientHost()+" to download the directory "+tempData.getFileName());
            tempData.setIsDirectory(true);
            v.addElement(tempData);
            File[] files = f.listFiles();
            for(int i=0; i<files.length; i++)
            {
                recurseAndGetTheFiles(files[i],level+1);
            }
            return;
        }
    }

    /**
     * Returns the calling client's host, or null with a printed stack trace when the current
     * thread is not serving a remote call.
     */
    private String receiveClientHost()
    {
        String clientHost=null;
        try
        {
            clientHost = RemoteServer.getClientHost();
        }
        catch(ServerNotActiveException e)
        {
            e.printStackTrace ();
        }
        return clientHost;
    }

    /**
     * Delegates to the failover manager's heartbeat value.
     */
    public long checkHeartBeat() throws RemoteException
    {
        return BEFailOverManager.getInstance ().checkHeartBeat ();
    }

    /**
     * @return true if the BE is fully up and ready to accept connection ; false, otherwise.
     * @throws RemoteException
     * @throws IOException
     */
    public boolean isReadyForConnection() throws RemoteException, IOException
    {
        // Ready only when the modules have started, every run-process module reports initialized,
        // and no RMI binding has status 0. Empty module or binding tables do not block readiness.
        if(NmsUtil.webNMSModulesStarted == false)
        {
            return false;
        }
        Enumeration modules = NmsUtil.runProcessModules.elements();
        RunProcessInterface runter;
        while(modules.hasMoreElements()){
            runter = ((RunProcessInterface) modules.nextElement());
            if(runter.isInitialized() == false){
                //Threads not yet initialized
                return false;
            }
        }
        Enumeration beNames = RMIBindRunnable.bindStatus.keys();
        while(beNames.hasMoreElements()){
            if(RMIBindRunnable.getRMIBindStatus((String)beNames.nextElement()) == 0){
                return false;
            }
        }
        return true;
    }
    /**
     * Built once and cached in a static field, so later changes to the time zone, parameters or
     * system property are not reflected.
     */
    public BEServerContext getBEServerContext() throws RemoteException {

        if(svrContext == null) {

            svrContext = new BEServerContext();

            String timezoneid = TimeZone.getDefault().getID();
            svrContext.setProperty ("TimeZoneID",timezoneid);

            String rmisec = NmsUtil.getParameter("ENABLE_RMI_SECURITY");
            svrContext.setProperty ("ENABLE_RMI_SECURITY",rmisec);

            String standby = InternalUtil.getInternalValue("NMS_BE_FAILOVER");
            svrContext.setProperty ("NMS_BE_FAILOVER",standby);

            String webport = System.getProperty("webserver.port");
            svrContext.setProperty ("WebServerPort",webport);
        }

        return svrContext;
    }
    /**
     * Registered standby properties keyed by standby id; id is never changed in this class, so the
     * only id issued is "STANDBY_1".
     */
    private Hashtable standbyInfo = new Hashtable();
    private int id = 1;
    /**
     * Monitor thread for the currently registered standby; unregistering uses it.
     */
    private MonitorStandby mosby = null;

    /**
     * Registers the StandBy Server to Primary
     * @param prop  properties of standby servers
     * @return Standby Id
     * @throws RemoteException
     */
    public synchronized String registerForStandByServer(Properties prop) throws RemoteException {

        //Only one standby server is supported.

        String sOption = "false";
        // Only one standby is allowed; "-1" tells the caller one is already registered.
        if((standbyInfo.size() != 0)) //If standby is already registered.
        {
            return "-1";
        }

        String standbyid = "STANDBY_"+Integer.toString(id);
        prop.put("FE_SERVER_TYPE","STANDBY");

        Enumeration feEnums = UpdateMaintainer.getFEList().elements ();
        while(feEnums.hasMoreElements ()) {

            Hashtable fehash = (Properties) feEnums.nextElement ();
            // Hashtable.contains searches values, not keys, so this matches any front-end entry
            // with "PRIMARY" among its values.
            if(fehash.contains("PRIMARY")) {

                //Give primary server's clientserver value and retry count
                prop.put("CLIENT_SERVER",(String)fehash.get ("CLIENT_SERVER"));
                // Copies the primary's client-server and retry settings; if no primary entry is
                // found, these keys are not set.
                prop.put("MAX_RETRY_PERIOD",(String)fehash.get ("MAX_RETRY_PERIOD"));
                break;
            }
        }

        // The same Properties object is stored locally and in the front-end list before the list
        // is serialized and broadcast. STANDBY_ID is added afterwards, so it is not in the
        // broadcast bytes but is visible through the stored reference.
        standbyInfo.put(standbyid,prop);
        UpdateMaintainer.addToFEList(standbyid,prop);
        UpdateMaintainer.send ("FE_LIST","0",CommonUtil.serializeObject(UpdateMaintainer.getFEList()));
        prop.put("STANDBY_ID",standbyid);

        //Monitor the standby server
        mosby = new MonitorStandby(prop,this);
        // The monitor is given this object as well as the standby's properties.
        mosby.start();

        // A missing DB_REPLICATION parameter counts as false; only "true" in any case sends an
        // empty NOTIFY_ALL_FE message to every main socket session.
        sOption = NmsUtil.getParameter("DB_REPLICATION");
        if(sOption == null) {sOption = "false";}
        if(sOption.equalsIgnoreCase("TRUE")) //DBReplication is enabled
        {
            Enumeration MssbeEnums = UpdateMaintainer.getAllMssbe().elements();
            while(MssbeEnums.hasMoreElements()) {
                MainSocketSessionBE mssbe = (MainSocketSessionBE)MssbeEnums.nextElement();
                mssbe.scheduleSend("NOTIFY_ALL_FE","0",new byte[0]);
            }
        }
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Standby Server ")+prop.getProperty("HOSTNAME")+NmsUtil.GetString(" successfully registered."),3);
        return standbyid;
    }

    /**
     * UnRegister the standby servers from FE List.
     * @param standbyId standby_Id
     * @throws RemoteException
     */
    public synchronized void unregisterForStandByServer(String standbyId) throws RemoteException
    {
        // An unknown id is reported to the caller, and nothing is changed.
        if(!standbyInfo.containsKey(standbyId))
        {
            throw new RemoteException("Standby Id : "+standbyId+" does not exists.");
        }
        else
        {
            // Sets the stop flag before interrupting, so a monitor woken from a sleep or wait sees
            // that it should stop.
            mosby.setStopStandby(true); 
            mosby.interrupt();
        }
        // The entry is removed from the front-end list, the local map and the database, and then
        // the reduced list is broadcast.
        UpdateMaintainer.removeFromFEList(standbyId);
        Properties prop = (Properties)standbyInfo.remove(standbyId);
        removeStandbyEntryFromDB(prop);
        UpdateMaintainer.send ("FE_LIST","0",CommonUtil.serializeObject(UpdateMaintainer.getFEList()));
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Standby Server ")+prop.getProperty("HOSTNAME")+NmsUtil.GetString(" successfully unregistered."),3);
    }

    /**
     * Resolves the standby's host name to an IP address and deletes the matching STANDBY row,
     * using column names from RelationalUtil aliases. Any failure, such as an unresolvable host,
     * is printed and swallowed, so unregistering still completes.
     */
    private void removeStandbyEntryFromDB(Properties prop)
    {
        try {
            String hostname = prop.getProperty("HOSTNAME");
            String hostaddress = InetAddress.getByName(hostname).getHostAddress();
 
	    String query = "delete from BEFailOver where "+RelationalUtil.getAlias("HOSTADDRESS")+" ='"+hostaddress+"' AND "+RelationalUtil.getAlias("SERVERROLE")+" = 'STANDBY'";
            NmsUtil.relapi.executeTheStatement(query);
        }
        catch(Exception e) {
            System.err.println("Exception while remove the Standby Entry from DB.");
            e.printStackTrace();
        }
    }

    /**
     * Writes the fileData to the given slotName.
     * @param fileData FileData
     * @param slotName Directory name
     * @throws RemoteException
     */
     public void writeFileDataToDir(FileData fileData,String slotName) throws RemoteException {

        //FileName and SlotName combination
        String fileName = fileData.getFileName();
        // Keeps only the part after the last '/', so "conf/x/a.txt" becomes "a.txt"; backslashes
        // are not split here.
        fileName = fileName.substring(fileName.lastIndexOf('/')+1);
        if(null != slotName)
        {
            // With slot "backup" the name becomes "backup" plus the platform separator plus
            // "a.txt", which the next step turns into "backup/a.txt".
            fileName = slotName + File.separator + fileName;
        }
        fileName = fileName.replace('\\','/');
        boolean insideRoot;
        try
        {
            // Both the slot directory and the target file must resolve inside the root; a
            // canonicalization error counts as outside.
            insideRoot = isInsideRoot(new File(PureUtils.rootDir+slotName)) && isInsideRoot(new File(PureUtils.rootDir+fileName));
        }
        catch(IOException ie)
        {
            insideRoot = false;
        }
        if(!insideRoot)
        {
            throw new RemoteException("The given file "+fileName+" is not within the root directory");
        }
        //Check for the directory
        File f = new File(PureUtils.rootDir+slotName);
        // Creates the slot directory and any missing parents under the root.
        if(f.exists() == false)
        {
            f.mkdirs();
        }

        f = new File(PureUtils.rootDir+fileName);
        FileOutputStream fos = null;

        try
        {
             // FileOutputStream truncates an existing file, so a file with the same name in the
             // slot is overwritten.
             f.createNewFile();
             byte[] byteArray = fileData.getFileContents();
             fos = new FileOutputStream(f);
             fos.write(byteArray); fos.close();
        }
        catch(IOException ie)
        {
                ie.printStackTrace();
                // Write failures reach the client as a RemoteException wrapping the IOException.
                throw new RemoteException("Unable to write the file "+fileName, ie);
        }
        finally
        {
            try
            {
                // The stream may already be closed after a successful write; a second close is
                // harmless, and its errors are ignored.
                if(fos!=null)
                {
                    fos.close();
                }
            }
            catch(Exception ex){}
        }
    }
}

/*
 * Serves remote backup, restore and listing of device configuration files, plus two reachability
 * checks. backup fetches the device configuration over TFTP into the working directory, then moves
 * it into AMABackup/<ip> under a timestamped name. restore copies a chosen backup back into the
 * working directory under the device file name, pushes it over TFTP and deletes the staged copy.
 * backup, restore, getFiles and deleteBackupFile first check their names with isPlainName. backup
 * and restore are synchronized because both set the shared deviceCfgFileName field and stage the
 * same working-directory file.
 */
package com.evderel.ems.ipdslam.server.rmi;

import com.adventnet.management.log.Log;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.tftp.TftpClientAPI;
import com.adventnet.nms.tftp.TftpException;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunCmd;
import com.adventnet.nms.util.SnmpPing;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AMARemoteBackRestoreInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class AMARemoteBackRestoreImpl extends UnicastRemoteObject implements AMARemoteBackRestoreInterface, Serializable, CommonModuleAPI{
	/**
	 * Holds the device-side configuration file name for the call in progress, which is also the
	 * local staging file name; backup and restore write it under the object's lock.
	 */
	private String deviceCfgFileName = null;
	private String deviceType = null;
	TopoAPI topoAPI = null;


	public AMARemoteBackRestoreImpl() 
	throws java.rmi.RemoteException{
		topoAPI=(TopoAPI)NmsUtil.getAPI("TopoAPI");
	}
	
	
      /**
       * Looks up the node only to record its type in deviceType. The name returned is the fixed
       * ipdslam.cfg whatever the type, and any of the three lookup exceptions yields null.
       */
      private String getFileNameForDeviceType(String ipaddress){
    	
          try {
        	  deviceType = ((SnmpNode)topoAPI.getByName(ipaddress)).getType();
              return "ipdslam.cfg";
          } catch (UserTransactionException e) {
              return null;
          } catch (NmsStorageException e) {
              return null;
          } catch (RemoteException e) {
              return null;
          }
      }
      
      public synchronized boolean backup(String ipAddress, String fileName, String fileLocation,String created, String deviceModel) throws Exception, java.rmi.RemoteException {
    	  if(!isPlainName(ipAddress) || !isPlainName(fileName)){
    		  return false;
    	  }
    	  deviceCfgFileName = getFileNameForDeviceType(ipAddress);
          SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
          Date date = new Date();
          // The alias has the form yyyyMMdd_HHmmss_<fileName>, so AMA1011.cfg becomes
          // <timestamp>_AMA1011.cfg and lexical order in getFiles is time order.
          String alias = sdf.format(date) +"_"+ fileName;
          try {
              TftpClientAPI ap = new TftpClientAPI();
              // 5*60*1000 is 300000 ms, a five-minute timeout, with two retries.
              ap.setTimeout(5*60*1000);
              ap.setRetries(2);
              // The remote and local names are the same relative name, so the file lands in the
              // process working directory until moveFile relocates it.
              ap.get(ipAddress,deviceCfgFileName,deviceCfgFileName,"octet");
              NmsLogMgr.MISCUSER.log("Get cfg file SUCCESSFUL!", Log.DEBUG);
              // This is true only when both the copy into AMABackup/<ip> and the deletion of the
              // working-directory file succeed.
              if(moveFile(deviceCfgFileName, getPath(ipAddress), alias) == true){
            	  NmsLogMgr.MISCUSER.log("move cfg file SUCCESSFUL!", Log.DEBUG);
            	  return true;
              }else{
            	  return false;
              }
          } catch (TftpException e) {	 
            NmsLogMgr.MISCERR.logException(e, 2);
            e.printStackTrace();
            return false;
          }
      }
      
      public synchronized boolean restore(String ipAddress, String fileName, String fileLocation, String deviceModel) throws Exception, java.rmi.RemoteException {
    	  if(!isPlainName(ipAddress) || !isPlainName(fileName)){
    		  return false;
    	  }
    	  deviceCfgFileName = getFileNameForDeviceType(ipAddress);
          // The backup is read from AMABackup/<ip>/<fileName> and staged in the working directory
          // under the device file name that put then sends.
          String pathAndFile = getPath(ipAddress) +"/" + fileName;
          try{
              if(copyFile(pathAndFile, ".", deviceCfgFileName)==true){
                  TftpClientAPI ap = new TftpClientAPI();
                  ap.setTimeout(5*60*1000);
                  ap.setRetries(2);
                  File file = new File(deviceCfgFileName);
                  // A missing or unreadable staged copy returns false without contacting the
                  // device.
                  if (file.exists() && !file.canRead()) 
                  {
                	  return false;
                  }else if(!file.exists()){
                	  return false;
                  }
                  ap.put(ipAddress,deviceCfgFileName,deviceCfgFileName,"octet");
                  // Reaching this line means put returned without a TftpException; the result then
                  // reports only whether the staged copy was deleted.
                  return file.delete();
              }else{
                  return false;
              }
          }catch (TftpException e){	 
              NmsLogMgr.MISCERR.logException(e, 2);
              e.printStackTrace();
              return false;
        	  
          }
      }
      
      public boolean deleteBackupFile(String ipAddress, String fileName) throws Exception, java.rmi.RemoteException {
          if(!isPlainName(ipAddress) || !isPlainName(fileName)){
              return false;
          }
          // File.delete returns false when the file does not exist.
          return new File(getPath(ipAddress) + "/" +fileName).delete();
      }
      
      /**
       * Returns the backup names sorted, or null when the folder is missing or empty; a missing
       * folder is created as a side effect.
       */
      public String[] getFiles(String ipAddress) throws java.rmi.RemoteException {
          if(!isPlainName(ipAddress)){
              return null;
          }
          File folder = new File(getPath(ipAddress));
          String[] result = null;
          if(folder.exists()){
              File[] list = folder.listFiles();
              if(list == null || list.length == 0) {
                  return null;
              }
              // File ordering compares path names, and since all entries share one folder the
              // names sort lexically, which for backup aliases puts the oldest first.
              Arrays.sort(list);
              result = new String[list.length];
              for(int i = 0; i < list.length; i++){
                  result[i] = list[i].getName();
              }
          }else{
        	  newFolder(getPath(ipAddress));
          }
          return result;
      }
      
      public String ping(String host,int time) throws RemoteException{
          return execPing(host,time);
      }
      
      /**
       * Builds a ping command from os.name, runs it through RunCmd and returns its standard
       * output. A host rejected by isHostName returns an empty string without running anything.
       */
      private String execPing(String host,int time){
          if(!isHostName(host)){
              return "";
          }
          String osName = System.getProperty("os.name");
          String pingcmd = "ping -n ";
          String tcmd = host;
          String cmd = null;
          if(osName.startsWith("SunOS") || osName.startsWith("Solaris")){
              cmd = new String("/usr/sbin/ping "+" "+ tcmd + " " + time);
          }else if(osName.startsWith("Linux")){
              // For example, on Linux with time 3 and host h1 the command is "/bin/ping -c 3 -w 1
              // h1"; on Windows and unrecognised systems it is "ping -n 3 h1".
              pingcmd =  "/bin/ping -c "+time+" -w 1 ";
              cmd = new String(pingcmd +" "+ tcmd);
          }else if(osName.startsWith("FreeBSD")){
              pingcmd = "/sbin/ping -c "+ time;
              cmd = new String(pingcmd+" "+tcmd);
          }else if(osName.startsWith("Windows")){
              cmd =  new String(pingcmd + time + " " + tcmd);
          }else{
              pingcmd = "ping -n ";
              cmd = new String(pingcmd + time + " " + tcmd);
          }
          RunCmd r = new RunCmd(cmd);
          r.start();
          // wait until the command has finished
          do{
               try{
               // Polls r.result every 100 ms; interruptions are swallowed, so the loop keeps
               // waiting.
               Thread.sleep(100);
           }catch(Exception e){ }
          }while(!r.result);
          return r.stdout.toString(); 
      }
      
      /**
       * Accepts only letters, digits, dot, hyphen, colon and underscore, and refuses a leading
       * hyphen so ping can never read the host as an option; null or empty returns false.
       */
      private static boolean isHostName(String host){
          if(host == null || host.length() == 0 || host.charAt(0) == '-'){
              return false;
          }
          for(int i = 0; i < host.length(); i++){
              char c = host.charAt(i);
              boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                      || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == ':' || c == '_';
              if(!ok){
                  return false;
              }
          }
          return true;
      }
      
      
      /**
       * Uses the community string and SNMP port stored on the topology node; any failure,
       * including a missing node or a failed cast, returns false.
       */
      public boolean snmpping(String ipAddress) throws RemoteException{
      	try{
      		SnmpPing sp = new SnmpPing();
      		SnmpNode node = (SnmpNode)topoAPI.getByName(ipAddress);
      		String community = node.getCommunity();
      		if(sp.snmpping(ipAddress,community,node.getSnmpport())){
      			   return true;
      		   }else{
      			   return false;
      		   }
      	}catch(Exception e){
      		return false;
      	}
      	
      	
      }


/**
 * The path is relative to the working directory, so backups sit under AMABackup/<ip> beside the
 * staged file.
 */
private String getPath(String ipAddress){
    return "AMABackup/"+ipAddress;
}

/**
 * Rejects null, empty, "." and ".." and any name containing a slash or backslash, so a name
 * appended to getPath stays a single entry inside that folder.
 */
private static boolean isPlainName(String name){
    return name != null && name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && !name.equals(".") && !name.equals("..");
}


/**
 * Creates the folder and any missing parents; returns true when it already exists, and false when
 * mkdirs fails or throws.
 */
private boolean newFolder(String folderPath) {
    boolean result  = true;
    try {
        File myFilePath = new File(folderPath);
        if (!myFilePath.exists()) {
            if(myFilePath.mkdirs()==false){
                result  = false;
            }   
        }
    }
    catch (Exception e) {
        e.printStackTrace();
        result  = false;
     }
     return result;
} 

/**
 * Creates the destination folder if needed, returns false when the source is missing, and
 * otherwise copies in 1024-byte chunks; any I/O error is logged and returns false.
 */
private boolean copyFile(String oldPathFile, String newPath, String newFileName) {
    boolean result  = true;
    try {
        File f = new File(newPath);
        if(f.exists()==false){
            newFolder(newPath);
        }
    
        String newPathFile = newPath + "/" + newFileName; 
        int bytesum = 0;
        int byteread = 0; 	        
        File oldfile = new File(oldPathFile);
        if(oldfile.exists()==false){
            return false;
        }
        if (oldfile.exists()) { 
           InputStream inStream = new FileInputStream(oldPathFile); 
           FileOutputStream fs = new FileOutputStream(newPathFile);
           byte[] buffer = new byte[1024];

           while ( (byteread = inStream.read(buffer)) != -1) { 
              bytesum += byteread; 
              fs.write(buffer, 0, byteread); 
            }
            inStream.close();
            fs.flush();
            fs.close();
        } 
    }
    catch (Exception e) { 
        NmsLogMgr.MISCERR.logException(e, 2);
        e.printStackTrace(); 
        result  = false;	 	   
    }
    return result;
}

/**
 * The source is removed only after a successful copy, and the result is the outcome of that
 * delete.
 */
private boolean moveFile(String oldPathFile, String newPath, String newFileName) {
    boolean result  = true;	   
    if(copyFile(oldPathFile, newPath, newFileName)==true){
       File f = new File(oldPathFile);
       result = f.delete();
    }else{
       result  = false;
    }
    return result;
}
      /**
       * Runs one backup with fixed arguments; backup depends on the TopoAPI the constructor
       * fetches through NmsUtil.
       */
      public static void main(String[] args)
      {
    	  try {
			new AMARemoteBackRestoreImpl().backup("10.8.1.170","AMA1011.cfg", null, null, "AMA1011");
		} catch (Exception e) {
			e.printStackTrace();
		} 
      }
}

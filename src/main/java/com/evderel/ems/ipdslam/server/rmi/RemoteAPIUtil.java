/*
 * Gives RMI clients maintenance operations that the server runs on network elements and on its own
 * files. It edits the database backup schedule in conf/BackUp.conf and starts a database backup.
 * It fetches a file from an element over TFTP, downloads and restores element configuration by FTP
 * under NEBackup/<host>/cfg and md5, and uploads firmware. It also sends SNMP set requests for
 * write-to-flash and reboot. Several methods pass client-supplied names through isInside, which
 * compares canonical paths. writeFlash and reboot share one SnmpTarget and are synchronized so
 * their settings don't mix. backupToDB stores an object as an ISO-8859-1 string that
 * parseParameters turns back into an object.
 */
package com.evderel.ems.ipdslam.server.rmi;

import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.NEBackup;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.RemoteAPIInterface;
import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jdbc.BackUpImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * RemoteAPIUtil is an utility class which provide interface for remote access.
 * Client call the method of RemoteAPIUtil via java RMI.
 */
public class RemoteAPIUtil extends UnicastRemoteObject implements RemoteAPIInterface, Serializable, CommonModuleAPI {

    /**
     * Shared by all instances; execPing sets it on first use.
     */
    private static Runtime rt = null;
    /**
     * writeFlash and reboot reset every setting they rely on before each request.
     */
    SnmpTarget snmpTarget = new SnmpTarget();

    TopoAPI topoAPI = null;

    /**
     * Null until backupToDB fetches it.
     */
    UserStorageAPI storageAPI = null;

    public RemoteAPIUtil() throws java.rmi.RemoteException {
        topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
    }

    /**
     * Releases the SNMP target's resources; after this the topoAPI checks in writeFlash, reboot
     * and snmpping throw RemoteException.
     */
    public void close() {
        snmpTarget.releaseResources();
        topoAPI = null;
        storageAPI = null;
    }

    /**
     * data[0] is the day of the week and data[1] the hour, so {"2","3"} gives DAY_OF_THE_WEEK="2"
     * and HOUR="3". Null data removes the first BACKUP element. Otherwise that element is updated,
     * or created under the first BACKUP_CONF element.
     */
    public void setDatabaseBackupSetting(String[] data) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse("conf/BackUp.conf");

            Node node = doc.getElementsByTagName("BACKUP_CONF").item(0);
            if (data == null) {
                if (doc.getElementsByTagName("BACKUP").item(0) != null) {
                    node.removeChild(doc.getElementsByTagName("BACKUP").item(0));
                }
            } else if (data != null) {
                if (doc.getElementsByTagName("BACKUP").item(0) == null) {
                    Element element = doc.createElement("BACKUP");
                    element.setAttribute("className", "jdbc.BackUpImpl");
                    element.setAttribute("HOUR", data[1]);
                    element.setAttribute("DAY_OF_THE_WEEK", data[0]);
                    node.appendChild(element);
                } else {
                    Node node1 = doc.getElementsByTagName("BACKUP").item(0);
                    ((Element) node1).setAttribute("HOUR", data[1]);
                    ((Element) node1).setAttribute("DAY_OF_THE_WEEK", data[0]);
                }
            }

            // The whole document is written back over the same file, after parsing has finished
            // reading it.
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            PrintWriter pw = new PrintWriter(new FileOutputStream("conf/BackUp.conf"));
            StreamResult result = new StreamResult(pw);
            tf.transform(source, result);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no BACKUP element. On a parse error it returns an array of two
     * nulls. A missing attribute reads as an empty string, as DOM getAttribute returns.
     */
    public String[] getDatabaseBackupSetting() {
        String[] result = new String[2];
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse("conf/BackUp.conf");

            NodeList nodeList = doc.getElementsByTagName("BACKUP");
            Node node = nodeList.item(0);
            if (node == null)
                return null;
            else {
                result[0] = ((Element) node).getAttribute("DAY_OF_THE_WEEK");
                result[1] = ((Element) node).getAttribute("HOUR");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs one backup stamped with the current time; the round trip through a string keeps the
     * same millisecond value.
     */
    public void databaseBackup() {
        BackUpImpl b = new BackUpImpl();
        Date now = new Date();
        long n = now.getTime();
        b.runBackUp(new Date(Long.parseLong(n + "")));
    }

    /**
     * Deletes any earlier ServerSelt.dat first, so a leftover file is not taken as a fresh
     * download. A null host, or one starting with "-", returns null so the host cannot be read by
     * tftp as an option.
     */
    public byte[] getAMASeltFile(String s) throws java.rmi.RemoteException, Exception {
        File f1 = new File("ServerSelt.dat");
        if (f1.exists()) {
            f1.delete();
        }
        try {
            if (s == null || s.startsWith("-")) {
                return null;
            }
            Process proc = Runtime.getRuntime().exec(new String[] { "tftp", "-i", s, "get", "/sdram/user/seltraw.dat", "ServerSelt.dat" });
            File f = new File("ServerSelt.dat");
            int timeout = 0;
            // wait up to 60 seconds for the tftp transfer to finish the file
            while (true) {
                // timeout counts seconds in steps of 5. Waiting goes on while the file is missing
                // or tftp is still running, and ends with null once timeout passes 60, that is
                // after 13 sleeps or 65 seconds.
                if (timeout <= 5 * 12 && (f.exists() == false || isRunning(proc))) {
                    try {
                        Thread.sleep(5 * 1000);
                        timeout += 5;
                    } catch (InterruptedException e) {
                        // An interrupt stops waiting and falls through to reading. FileInputStream
                        // throws FileNotFoundException if the file never appeared.
                        break;
                    }
                } else {
                    if (timeout > 5 * 12) {
                        return null;
                    } else {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }
        File f = new File("ServerSelt.dat");
        FileInputStream fr = new FileInputStream(f);
        // The array is sized by available() and filled with one read call.
        byte[] bytes = new byte[fr.available()];
        fr.read(bytes);
        fr.close();
        return bytes;
    }

    /**
     * exitValue throws IllegalThreadStateException while the process has not ended, which this
     * method reports as running.
     */
    private static boolean isRunning(Process proc) {
        try {
            proc.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    /**
     * Canonical paths resolve ".." and links. The appended separator stops a sibling with the same
     * prefix, such as NEBackup2/x, from passing as inside NEBackup.
     */
    private static boolean isInside(File dir, File f) throws IOException {
        return f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }

    /**
     * Requires the host's cfg folder to sit under NEBackup and fn to resolve inside both cfg and
     * md5, so an fn of "../x" fails.
     */
    private static boolean isBackupPath(String host, String fn) throws IOException {
        File cfg = new File("NEBackup/" + host + "/cfg/");
        File md5 = new File("NEBackup/" + host + "/md5/");
        return isInside(new File("NEBackup"), cfg) && isInside(cfg, new File(cfg, fn)) && isInside(md5, new File(md5, fn));
    }

    /**
     * An IOException while resolving counts as outside, and so does a host such as "../x".
     */
    private static boolean isBackupDir(String host) {
        try {
            return isInside(new File("NEBackup"), new File("NEBackup/" + host));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * listFiles gives null when the folder does not exist.
     */
    public File[] getBgImageFiles() throws RemoteException {
        File f = new File("images/locationmap/");
        return f.listFiles();
    }

    /**
     * Rejects names that resolve outside the location map folder. Every failure, the rejection
     * included, reaches the client as a RemoteException carrying only the message.
     */
    public void saveBgImageFile(String fileName, byte[] bytes) throws RemoteException {
        try {
            File f = new File("images/locationmap/" + fileName);
            if (!isInside(new File("images/locationmap/"), f)) {
                throw new RemoteException("Invalid file name");
            }
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bytes);
            fos.close();
        } catch (Exception ex) {
            throw new RemoteException(ex.getMessage());
        }
    }

    /**
     * Returns the cfg file names sorted by path. It returns null when the host resolves outside
     * NEBackup, the folder is missing or unreadable, or the folder is empty.
     */
    public String[] getFiles(String host) throws RemoteException {
        String[] files = null;
        File f = new File("NEBackup/" + host + "/cfg/");
        if (!isBackupDir(host)) {
            return null;
        }
        if (f != null && f.exists()) {
            File[] ff = f.listFiles();
            if (ff != null) {
                Arrays.sort(ff);
                if (ff == null || ff.length == 0) {
                    return null;
                }
                files = new String[ff.length];
                for (int i = 0; i < ff.length; i++) {
                    files[i] = ff[i].getName();
                }
            }
        }
        return files;
    }

    /**
     * Creates the cfg, md5 and mac folders. mkdirs also returns false for a folder that already
     * exists, so "Failed" is printed then too.
     */
    public void createDIR(String host) throws RemoteException {
        if (!isBackupDir(host)) {
            throw new RemoteException("Invalid host name");
        }
        File file = new File("NEBackup/" + host + "/cfg/");
        if (file.mkdirs()) {
            System.out.println("Create Dir Success!");
        } else {
            System.err.println("Create Dir Failed!");
        }

        File file1 = new File("NEBackup/" + host + "/md5/");
        if (file1.mkdirs()) {
            System.out.println("Create Dir Success!");
        } else {
            System.err.println("Create Dir Failed!");
        }

        File file2 = new File("NEBackup/" + host + "/mac/");
        if (file2.mkdirs()) {
            System.out.println("Create Dir Success!");
        } else {
            System.err.println("Create Dir Failed!");
        }

    }

    /**
     * Connects, logs in, changes to "cfg:", sets binary mode and quits without transferring
     * anything.
     */
    public static void main(String[] args) {
        try {
            FTPClient ftp = new FTPClient("203.0.113.53");
            ftp.login("<username>", "<password>");
            ftp.chdir("cfg:");
            ftp.setType(FTPTransferType.BINARY);
            ftp.quit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the remote file name from Fwtype. An unrecognized value leaves fileName null, and a
     * null Fwtype throws NullPointerException before connecting. The bytes go into the directory
     * named by BackupPartition.
     */
    public boolean firmwareUpgrade(Properties p, byte[] file) throws java.rmi.RemoteException, Exception {
        String HOST = p.getProperty("HOST");
        String userName = p.getProperty("Username");
        String passwd = p.getProperty("Password");
        String dirName = p.getProperty("BackupPartition");
        String Fwtype = p.getProperty("Fwtype");

        String fileName = null;
        if (Fwtype.equals("DAS-4192")) {
            fileName = "am0031.enc";
        } else if (Fwtype.equals("MLA2031BR")) {
            fileName = "mla2031br.enc";
        } else if (Fwtype.equals("MLA2031FW")) {
            fileName = "mla2031fw.enc";
        } else if (Fwtype.equals("DAS-4672")) {
            fileName = "am0021.enc";
        } else if (Fwtype.equals("MLA2021BR")) {
            fileName = "mla2021br.enc";
        } else if (Fwtype.equals("MLA2021FW")) {
            fileName = "mla2021fw.enc";
        }
        try {
            FTPClient ftp = new FTPClient(HOST);
            ftp.login(userName, passwd);
            ftp.chdir(dirName);
            ftp.setType(FTPTransferType.BINARY);
            ftp.put(file, fileName);
            ftp.quit();
            return true;
        } catch (java.io.IOException e) {
            throw new RemoteException(e.getMessage());
        } catch (FTPException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Deletes the cfg copy and the md5 copy, which share a name. delete results are ignored, so a
     * missing file is not an error.
     */
    public void deleteBackupFile(String host, String fn) throws RemoteException, Exception {
        if (!isBackupPath(host, fn)) {
            throw new RemoteException("Invalid file name");
        }
        System.err.println("NEBackup/" + host + "/cfg/" + fn);
        File f = new File("NEBackup/" + host + "/cfg/" + fn);
        f.delete();
        File f1 = new File("NEBackup/" + host + "/md5/" + fn);
        f1.delete();
    }

    /**
     * Takes the node's address, communities and port from topology. It sends one integer set of 1
     * with 1 retry and timeout 5, and returns true only when the error code is 0.
     */
    public synchronized boolean writeFlash(String host) throws java.rmi.RemoteException, Exception {
        if (topoAPI == null) {
            throw new RemoteException("topoAPI == null");
        }
        SnmpNode sn = (SnmpNode) topoAPI.getByName(host);
        snmpTarget.setAttemptComplete(true);
        snmpTarget.setRetries(1);
        snmpTarget.setTimeout(5);
        snmpTarget.setTargetHost(sn.getIpAddress());
        snmpTarget.setCommunity(sn.getCommunity());
        snmpTarget.setWriteCommunity(sn.getWriteCommunity());
        snmpTarget.setTargetPort(sn.getSnmpport());
        snmpTarget.setSnmpVersion(1);
        snmpTarget.setObjectID(".1.3.6.1.4.1.3646.1300.2.1.10.0");
        snmpTarget.snmpSetVariable(new SnmpInt(1));
        int i = snmpTarget.getErrorCode();
        if (i != 0)
            return false;
        return true;
    }

    /**
     * Downloads default.cfg from "cfg:" and returns false when it is missing or empty. Otherwise
     * it saves it as directString_startMillis_suffix, so "manual", 12345 and "v1" give
     * "manual_12345_v1". default.md5 is saved under md5 with the same name, so restore and
     * deleteBackupFile find the pair by one name.
     */
    public boolean backup(String host, String suffix, String userName, String passwd, String directString)
            throws java.rmi.RemoteException, Exception {
        long startDate = (new Date()).getTime();
        try {
            FTPClient ftp = new FTPClient(host);
            ftp.login(userName, passwd);
            ftp.chdir("cfg:");
            ftp.setType(FTPTransferType.BINARY);

            byte[] bytes = ftp.get("default.cfg");
            if (bytes == null || bytes.length == 0) {
                return false;
            }
            File dir = new File("NEBackup/" + host + "/cfg/");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new RemoteException("Create Directory Fail!");
            }
            File f = new File("NEBackup/" + host + "/cfg/" + directString + "_" + startDate + "_" + suffix);
            FileOutputStream fr = new FileOutputStream(f);
            fr.write(bytes);
            fr.close();

            bytes = ftp.get("default.md5");
            if (bytes != null) {
                dir = new File("NEBackup/" + host + "/md5/");
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new Exception("Create Directory Fail!");
                }
                f = new File("NEBackup/" + host + "/md5/" + directString + "_" + startDate + "_" + suffix);
                fr = new FileOutputStream(f);
                fr.write(bytes);
                fr.close();
            }

            ftp.quit();
            return true;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }

    }

    /**
     * Same request as writeFlash with another object ID and a timeout of 180.
     */
    public synchronized boolean reboot(String host) throws java.rmi.RemoteException, Exception {
        if (topoAPI == null) {
            throw new RemoteException("topoAPI == null");
        }
        SnmpNode sn = (SnmpNode) topoAPI.getByName(host);
        snmpTarget.setAttemptComplete(true);
        snmpTarget.setRetries(1);
        snmpTarget.setTimeout(180);
        snmpTarget.setTargetHost(sn.getIpAddress());
        snmpTarget.setCommunity(sn.getCommunity());
        snmpTarget.setWriteCommunity(sn.getWriteCommunity());
        snmpTarget.setTargetPort(sn.getSnmpport());
        snmpTarget.setSnmpVersion(1);
        snmpTarget.setObjectID(".1.3.6.1.4.1.3646.1300.2.1.11.1.9.10500");
        snmpTarget.snmpSetVariable(new SnmpInt(1));
        int i = snmpTarget.getErrorCode();
        if (i != 0)
            return false;
        return true;
    }

    /**
     * Checks the name, then uploads the local cfg and md5 copies back as default.cfg and
     * default.md5. A failed check is also reported as a RemoteException.
     */
    public boolean restore(String host, String fn, String userName, String passwd) throws java.rmi.RemoteException,
            Exception {
        try {
            if (!isBackupPath(host, fn)) {
                throw new RemoteException("Invalid file name");
            }
            FTPClient ftp = new FTPClient(host);
            ftp.login(userName, passwd);
            ftp.chdir("cfg:");
            ftp.setType(FTPTransferType.BINARY);
            ftp.put("NEBackup/" + host + "/cfg/" + fn, "default.cfg");
            ftp.put("NEBackup/" + host + "/md5/" + fn, "default.md5");
            ftp.quit();
            return true;
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    public String ping(java.util.Properties p, int maxWaitSeconds) throws java.rmi.RemoteException {
        return execPing(p, maxWaitSeconds);
    }

    /**
     * Missing community defaults to "public" and a non-positive port to 161. An unknown node and
     * any other failure are both reported as RemoteException.
     */
    public boolean snmpping(String node) throws RemoteException {
        try {
            SnmpPing sp = new SnmpPing();
            if (topoAPI == null) {
                throw new RemoteException("topoAPI == null");
            }
            SnmpNode sn = (SnmpNode) topoAPI.getByName(node);
            if (sn == null) {
                throw new RemoteException("node == null");
            }
            String community = sn.getCommunity();
            int port = sn.getSnmpport();
            if (community == null)
                community = "public";
            if (port <= 0)
                port = 161;
            if (!sp.snmpping(node, community, port, 3)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }

    }

    /**
     * A missing IP property becomes the text "null" through String.valueOf. The IP is passed as
     * one argument, and a leading "-" is rejected so it cannot be read as an option.
     * maxWaitSeconds is used as the ping count. Linux also gets "-w 1", and an unrecognized OS
     * uses the Windows form.
     */
    private String execPing(java.util.Properties p, int maxWaitSeconds) {
        String[] OScommand;
        String os = System.getProperty("os.name");
        String ip = String.valueOf(p.getProperty("IP"));
        String count = String.valueOf(maxWaitSeconds);

        if (ip.startsWith("-")) {
            return "Ping fail. Invalid host: " + ip;
        }

        if (os.startsWith("SunOS") || os.startsWith("Solaris")) {
            OScommand = new String[] { "/usr/sbin/ping", ip, count };
        } else if (os.startsWith("Linux")) {
            OScommand = new String[] { "/bin/ping", "-c", count, "-w", "1", ip };
        } else if (os.startsWith("FreeBSD")) {
            OScommand = new String[] { "/sbin/ping", "-c", count, ip };
        } else if (os.startsWith("Windows")) {
            OScommand = new String[] { "ping", "-n", count, ip };
        } else {
            OScommand = new String[] { "ping", "-n", count, ip };
        }

        try {
            if (rt == null)
                rt = Runtime.getRuntime();
            StringBuffer rc = new StringBuffer();
            Process p1 = rt.exec(OScommand);

            BufferedReader br = new BufferedReader(new InputStreamReader(p1.getInputStream()));

            String line;
            boolean notrequired = false;
            boolean required;
            // collapse runs of blank lines: every second consecutive empty line is dropped
            while ((line = br.readLine()) != null) {

                // Each blank line flips notrequired and any text line resets it. For "a","","b"
                // the lone blank is dropped. For "a","","","b" the first blank is dropped and the
                // second kept.
                if (line.length() == 0)
                    notrequired = !notrequired;
                else
                    notrequired = false;
                required = !notrequired;
                if (required) {
                    rc.append(line);
                    rc.append("\n");
                }
            }
            // Called only after the output has been read to the end.
            p1.destroy();
            return rc.toString();

        } catch (java.io.IOException e) {
            return "Ping fail. " + e.getMessage();

        }
    }

    /**
     * Returns false and stores nothing when obj is null. Otherwise it serializes obj and stores it
     * as an NEBackup under getKey(). The storage API is fetched again on each call.
     */
    public boolean backupToDB(String nodeName, String fileName, String modNames, long backupTime, Object obj)
            throws Exception {
        if (obj != null) {
            storageAPI = (UserStorageAPI) NmsUtil.getAPI("UserStorageAPI");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            NEBackup nb = new NEBackup();
            nb.setBkNEName(nodeName);
            nb.setFileName(fileName);
            nb.setModuleName(modNames);
            nb.setBackupTime(backupTime);
            // ISO-8859-1 keeps one char per byte, which parseParameters reads back.
            nb.setParameters(bos.toString("ISO-8859-1"));
            this.storageAPI.addObject(nb, nb.getKey());
            return true;
        }
        return false;

    }

    public boolean backupToFile(String nodeName, String fileName, String modNames, long backupTime, Object obj)
            throws Exception {
        return true;
    }

    /**
     * StringBufferInputStream keeps the low 8 bits of each char, so a string made in backupToDB
     * yields the original bytes. Any failure is printed and null returned.
     */
    public Object parseParameters(String strParmater) throws Exception {
        try {
            StringBufferInputStream sbis = new StringBufferInputStream(strParmater);
            ObjectInputStream ois = new ObjectInputStream(sbis);
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads the bytes under the fixed name TEImage.bin.gz into "shdsl:", converting IOException
     * and FTPException to RemoteException.
     */
    public boolean shdslFirmwareUpgrade(Properties p, byte[] file) throws Exception, java.rmi.RemoteException {
        String HOST = p.getProperty("HOST");
        String userName = p.getProperty("Username");
        String passwd = p.getProperty("Password");
        String fileName = "TEImage.bin.gz";
        try {
            FTPClient ftp = new FTPClient(HOST);
            ftp.login(userName, passwd);
            ftp.chdir("shdsl:");
            ftp.setType(FTPTransferType.BINARY);
            ftp.put(file, fileName);
            ftp.quit();
            return true;
        } catch (java.io.IOException e) {
            throw new RemoteException(e.getMessage());
        } catch (FTPException e) {
            throw new RemoteException(e.getMessage());
        }
    }

}

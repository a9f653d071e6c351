/*
 * Writes and reads the small HTML port file through which a server publishes its port to applet
 * clients. writePortToHtml stores a line "key: port" under transporthome, where key is the file
 * name without its last five characters. readPort fetches the file from a URL and parses the same
 * line back.
 */
package com.adventnet.management.mstransport;

import com.adventnet.management.transport.TransportException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class TransportUtil {

    /**
     * Prefix for written port file paths, joined to the directory name without adding a separator;
     * set through setTransportHome.
     */
    private static String transporthome = "./";

    public static int readPort(URL u, String fName) throws TransportException {
        String s = null;
        int port = -1;
        StringBuffer sb = null;
        InputStreamReader isr = null;
        BufferedReader in = null;
        sb = new StringBuffer();

        try{
            isr = new InputStreamReader(u.openStream());
            in = new BufferedReader(isr);
            int index = 0;
            // The key drops the last five characters of the name, so port.html gives port; a name
            // shorter than five characters throws StringIndexOutOfBoundsException.
            String keyName = fName.substring(0, fName.length() - 5);
            while ((s=in.readLine()) !=null){
                if ((index = s.indexOf(keyName + ": ")) != -1) {
                     // Skipping the key and colon and then trimming turns the line "port: 9090"
                     // into 9090; a non-numeric value throws an unwrapped NumberFormatException.
                     port=(Integer.parseInt((s.substring(index + keyName.length() + 1)).trim()));		
                     return port;
                }
                else
                     sb.append(s+"\n");
	    }
            sb.toString();
            // -1 means no line held the key; the client transport uses it to try another URL.
            return -1;
        }
        catch (IOException e) {
            throw new TransportException (e.toString());
        }
    }

    public static void setTransportHome(String transporthome) {
        TransportUtil.transporthome = transporthome;
    }

    public static void writePortToHtml(int port, String portDirName, String fName) throws IOException {
        try{
            FileOutputStream fo = null;
            DataOutputStream in  =  null;
            StringBuffer sb = null;
            File f = new File(transporthome + portDirName + "/" + fName);
            if (f.exists() && !f.canWrite()) {
	        throw new IOException("Cannot open file for writing: " + fName);
            }
            fo = new FileOutputStream(f);
            in = new DataOutputStream(fo);
            sb = new StringBuffer();
            String keywrd = fName.substring(0, fName.length() - 5);
            sb.append("<HTML><HEAD><TITLE>"+fName+"</TITLE>\n");
            sb.append("<META HTTP-EQUIV=Pragma CONTENT=no-cache></HEAD>\n");
            sb.append(keywrd + ": " + port);
            sb.append("\n</HTML>");
            in.writeBytes(sb.toString());
            fo.close();
        }
        catch (Exception e) {
            // Every failure, including the read-only check above, is reported with the same
            // message, naming only the file.
            throw new IOException("Cannot write to: " + fName);
        }
    }
  
}

/*
 * Connects an applet to the server over one TCP socket and hands that socket out as sessions. init
 * finds the host and port, either from a port file read through TransportUtil.readPort or from
 * applet parameters, and then opens the socket. open wraps that same socket in a new
 * TcpSessionTransportImpl on each call, so init must come first, and close drops the socket for
 * every session.
 */
package com.adventnet.management.mstransport;

import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;

import java.applet.Applet;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;

public class TcpClientTransportImpl implements TransportProvider {
    /**
     * Shared by every session that open returns; null before init and after close.
     */
    Socket sock = null;
    String filename = null;
    public void close() throws TransportException {
        if (sock != null)
            try {
                sock.close();
            } catch (IOException e) {
                throw new TransportException (e.toString());
            }
            sock = null;
    }

    /**
     * connectpoint holds the applet at index 0, the port directory name (or null) at 1 and the
     * port file name at 2.
     */
    public void init(Object connectpoint[]) throws TransportException {
        URL url = null;
        int port = 0;
	URL cbase = null;
        Applet applet = (Applet) connectpoint[0];
        String portfile = (String) connectpoint[1];
	String host = null;
        cbase = applet.getCodeBase();
        filename = (String) connectpoint[2];
	if(cbase != null) {
            host = cbase.getHost();
            if(host.equals("")) host = "localhost";
            if(portfile != null) {
                try{
		    String docbase = applet.getDocumentBase().toString();
		    if(docbase.endsWith("MibBrowser/"))  {
		        docbase = docbase.substring(0,docbase.lastIndexOf("MibBrowser/"));
		    }
                    url = new URL ( docbase+portfile+"/"+filename );
		}catch(Exception ex) {
                    throw new TransportException(ex.toString());
		}
	        // If the URL cannot be read, readPort throws a TransportException, which ends init
	        // here without trying the server-root URL.
	        port = TransportUtil.readPort(url,filename);
                if(port == -1) {
                try{
		    // The second lookup, from the server root, is only used when the port was not
		    // found just above.
		    url = new URL(applet.getDocumentBase().getProtocol(),applet.getDocumentBase().getHost(),applet.getDocumentBase().getPort(),"/"+portfile+filename);           
		}catch(Exception ex) {
                    throw new TransportException(ex.toString());
		}
                port = TransportUtil.readPort(url,filename);
                }
	    }
	    else {
                try {    
                    url = new URL(applet.getDocumentBase(),filename);
	            port = TransportUtil.readPort (url,filename);
		    // Throwing on -1 lets one catch handle both a missing key and any URL or read error,
		    // retrying from the server root as /filename.
		    if(port == -1) throw new Exception();
		}
		catch(Exception xx) {
		    try { 
                        url = new URL(applet.getDocumentBase().getProtocol(),applet.getDocumentBase().getHost(),applet.getDocumentBase().getPort(),"/"+filename);
                    }catch(Exception e) {
                        throw new TransportException(e.toString());
                    }
                    port = TransportUtil.readPort (url,filename);
	        }
		
	    }
  
        }else {
	    // Without a code base, a missing or non-numeric PORT parameter makes parseInt throw an
	    // unchecked NumberFormatException.
	    host = applet.getParameter("HOST");
            String p1 = applet.getParameter("PORT");
            port = Integer.parseInt(p1);
        }
	   
        // A later init while a socket is still held keeps the existing connection and ignores the
        // newly found host and port.
        if (sock == null) {
            try {
                sock = new Socket(host,port);
            } catch (Exception e) {
                throw new TransportException (e.toString());
            }
        }
    }
 
    public SessionTransportProvider open(String connectinfo[]) throws TransportException {
        return new TcpSessionTransportImpl (sock);
    }

    /**
     * The log is not kept; nothing in this class logs.
     */
    public void setLogInterface(LogInterface log) {
   }
  
}

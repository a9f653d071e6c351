/*
 * Listens on a TCP server socket and turns each accepted connection into a
 * TcpSessionTransportImpl. init binds the socket and writes the bound port to the log, so
 * setLogInterface must be called before init. After that, each open call blocks until a client
 * connects, and close unbinds the listener.
 */
package com.adventnet.management.mstransport;

import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpServerTransportImpl implements TransportProvider {

    ServerSocket servSock = null;
    LogInterface log = null;
    boolean DEBUG = false;

    public void close() throws TransportException {
        if (servSock != null) {
            try {
                servSock.close();
            } catch (IOException e) {
                throw new TransportException (e.toString());
            }
            servSock = null;
        }
    }

    public void init(Object connectpoint[]) throws TransportException {
        if (servSock == null) {
            try {
                // connectpoint[0] is the port and [1] the backlog, both as decimal strings; port 0
                // binds any free port, which the log line then reports through getLocalPort.
                servSock = new ServerSocket (Integer.parseInt((String)connectpoint[0]), Integer.parseInt((String)connectpoint[1]));
            } catch (IOException ioe) {
                throw new TransportException (ioe.toString());
            }
        }
        log.out("Server Started on port: " + servSock.getLocalPort());
    }

    public SessionTransportProvider open(String connectinfo[]) throws TransportException {
        Socket tmpSock = null;
        try {
            tmpSock = servSock.accept();
        }
        catch (IOException ioe) {
            // An I/O failure while accepting, such as the listener having been closed, yields null
            // rather than an exception, so callers must check for null.
            return(null);
        }
        catch (Exception e) {
            throw new TransportException (e.getMessage());
        }

        return new TcpSessionTransportImpl (tmpSock);
    }

    public void setLogInterface(LogInterface log) {
        this.log = log;
   }

  
}

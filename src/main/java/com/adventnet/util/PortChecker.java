/*
 * Judges a port free by trying a TCP socket to the given host and opening a UDP socket on the
 * port. "ALL" needs both checks to report free, while "TCP" or "UDP" runs just one.
 */
package com.adventnet.util;

import com.adventnet.nms.util.SocketUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

public class PortChecker {

	public boolean isPortFree(String str, int port) {
		return isPortFree(str, port, "ALL");
	}
	public boolean isPortFree(String str, int port, String option) {
		// The option is matched ignoring case. A null option throws NullPointerException here.
		if (option.equalsIgnoreCase("ALL") ) {
			if ((isPortFreeForTCP(str,port) && isPortFreeForUDP(str,port)) )
				return true;
			else
				return false;
		}
		if (option.equalsIgnoreCase("TCP"))
			return isPortFreeForTCP(str,port);
		else if (option.equalsIgnoreCase("UDP"))
			return isPortFreeForUDP(str,port);
		else {
			System.out.println("unknow option "+option+" for PortChecker");
			return false;
		}
	}
	private boolean isPortFreeForTCP(String str,int port) {
		Socket tcpSocket = null;
		try {
			tcpSocket = SocketUtil.createTCPSocket(str, port);
			// The socket was created, so the port counts as taken. Any exception counts as free.
			return false;
		} catch (Exception e) {
			return true;
		} finally {
			if (tcpSocket != null) {
				try {
					tcpSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean isPortFreeForUDP(String str,int port) {
		DatagramSocket udpSocket = null;
		try {
			// Only the port is passed, so str plays no part in the UDP check. A SocketException
			// means the port counts as taken.
			udpSocket = SocketUtil.createDatagramSocket(port);
			return true;
		} catch (SocketException e) {
			return false;
		}finally{
			try {
				if(udpSocket!=null)
					udpSocket.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
}

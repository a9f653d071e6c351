package com.adventnet.management.mstransport;

/**
 * A request received by the server: its bytes, the session it came on, the response type asked
 * for and the client's host.
 */
public class SesssionRecvByteMap
{
	public byte[] recvBytes = null;
	public String sessionIdStr = null;
	public int respType = 0;
	/**
	 * Null when the session's transport is not a TcpSessionTransportImpl.
	 */
	public String clienthost = null;

	public SesssionRecvByteMap(byte[] recvBytes, String sessionIdStr, int respType, String clienthost)
	{
		this.recvBytes = recvBytes;
		this.sessionIdStr = sessionIdStr;
		this.respType = respType;
		this.clienthost = clienthost;
	}
}

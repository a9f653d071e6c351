/*
 * Starts a TFTP server and exposes it through the RMI registry as TftpAPI, either as a managed
 * process or standalone through main. callMain takes the root directory and port from the
 * arguments, then from server parameters, then from the defaults / and 69. It then builds the
 * TftpServer and wraps it in an NmsTftpImpl held in the static tftpApi. shutDown unbinds TftpAPI
 * when rmiBind is set and then stops the server.
 */
package com.adventnet.nms.tftp;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.File;
import java.text.MessageFormat;

public class NmsTftpServer implements RunProcessInterface {
	public static transient NmsTftpImpl tftpApi = null;
    
    private TftpServer tftpServer = null;
	private boolean isInitialized = false;

	public void callMain(String[] argv) {
		isInitialized = true;

		String sRootDirectory = null;
		String sPort = null;
		String singleArg = null;

		if (argv != null) {
			for (int index = 0; index < argv.length; index++) {
				singleArg = argv[index];
				// Keys match case-insensitively and take the next argument as their value; a
				// trailing key with no value is reported and stays null, so the configured or
				// default value is used.
				if (singleArg.equalsIgnoreCase("TFTP_ROOT_DIRECTORY")) {
					try {
						sRootDirectory = argv[++index];
						File fRootDir = new File(sRootDirectory);
						if (fRootDir.isDirectory()) {
						}
						else {
							String[] args = { sRootDirectory };
							String msg = NmsUtil.GetString("Invalid TFTP_ROOT_DIRECTORY {0} specified. NmsTftpServer process will not be started");
							msg = MessageFormat.format(msg, args);
							// Not caught by the handler below, so an invalid directory ends
							// callMain before any server is created.
							throw new RuntimeException(msg);
						}		
					}
					catch (ArrayIndexOutOfBoundsException AIOOBE) {
						System.err.println("Exception in parsing the argument TFTP_ROOT_DIRECTORY "+AIOOBE.toString());
					}
				}
				else if (singleArg.equalsIgnoreCase("PORT")) {
					try {
						sPort = argv[++index];
					}
					catch (ArrayIndexOutOfBoundsException AIOOBE) {
						System.err.println("Exception in parsing the argument PORT "+AIOOBE.toString());
					}
				}
			}
		}

		//If args are not getting passed, then get them from the conf file
		if (sRootDirectory == null) {
			sRootDirectory = NmsUtil.getParameter("TFTP_ROOT_DIRECTORY");
		}
		if (sPort == null) {
			sPort = NmsUtil.getParameter("PORT");
		}

		//set a default value if those are not present in the conf file too
		if (sRootDirectory == null) {
			sRootDirectory = "/";
		}
		if (sPort == null) {
			sPort = "69";
		}

		int nPort = getPort(sPort);

		tftpServer = new TftpServer(sRootDirectory, nPort);
		// The server is set up before registry binding; a binding failure is only printed and
		// leaves tftpServer in place.
		tftpServer.call(argv);

		try {

			tftpApi = new NmsTftpImpl(tftpServer);
			RMIUtil.bindObjectInRegistry(tftpApi,
					"TftpAPI",
					true);
		}
		catch (Exception ex) {
			System.err.println("Exception in binding TftpAPI in registry ");
			ex.printStackTrace();
		}

	}

	public boolean isInitialized() {
		return isInitialized;
	}

	public static void main(String[] args) {
		// Alone, it reads the server parameters (RMI_REG_PORT) of its ROOT_DIR, as the servers do.
		for (int index = 0; index + 1 < args.length; index++) {
			if (args[index].equalsIgnoreCase("ROOT_DIR")) {
				// The loop stops one short of the end so that every match has a value; a later
				// ROOT_DIR overrides an earlier one.
				PureUtils.rootDir = args[index + 1] + File.separator;
			}
		}
		try {
			NmsUtil.readServerParams();
		}
		catch (Exception ex) {
			System.err.println("Exception in reading the server parameters "+ex);
		}
		NmsTftpServer tftpServer = new NmsTftpServer();
		tftpServer.callMain(args);
	}

	public void shutDown() {
		try	{
			if (PureServerUtilsBE.rmiBind) {
				NmsUtil.unbindObjectFromRegistry("TftpAPI");
			}
			if (tftpServer != null) {
				// Skipped if the unbind above throws.
				tftpServer.stop();
			}
		}
		catch (Exception ex) {
			System.err.println("Exception in unbinding TftpAPI from registry");
			ex.printStackTrace();
		}
	}

	/**
	 * Non-numeric text falls back to 69, e.g. abc gives 69, while any parsable integer, even one
	 * outside the port range, is returned as is.
	 */
	private int getPort(String sPort) {
		int nPort = 69;
		try {
			nPort = Integer.parseInt(sPort);
		}
		catch (NumberFormatException NFE) {
			System.err.println("Tftp Server : Invalid PORT "+sPort+" , Taking default value "+nPort);
		}
		return nPort;
	}		

}

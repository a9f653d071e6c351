/*
 * Builds binary requests for the alert server and routes the server's replies to the alert
 * applet's dialogs, alert list and message boxes. Each request method writes an int code and its
 * fields into a new DataOutputStream over a byte buffer. It then passes the bytes to send when no
 * reply is read there, or to syncSend when the method reads the reply itself. Replies that arrive
 * on their own go to receiveTheData, which reads each code's fields in the order the server wrote
 * them. Annotation and history replies reach a waiting getAlertNotes call through the shared din
 * field and the stillHaveToWait flag. Alerts given to updateAlert are copied into DAlert rows and
 * replace the applet's shown list, and the property form saves the printed alert list to a file on
 * the server.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertConstants;
import com.adventnet.nms.alertdb.AlertFilter;
import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.alertdb.FilterList;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.EncodedObj;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Dimension;
import java.awt.Event;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;

/**
 * Client side of the alert server connection. Every request is written as an
 * int type code followed by the request data; responses are dispatched by
 * their type code in receiveTheData.
 */
public class ALSClient extends CustomClient implements PropComponent,
		AlertConstants {
	String hostname = null;

	int port = 0;

	/**
	 * Owning applet. The request and reply methods use its wait dialog, alert list, field vector,
	 * alert file name and grouping flag; some reply branches check it for null before closing the
	 * wait dialog.
	 */
	AlertApplet app = null;

	/**
	 * Identifier handed to the CustomClient superclass by the constructor.
	 */
	static String ALERTID = "ALERT_CLIENT";

	/**
	 * Name sent with pick-up actions. It stays null until setPickUpName runs, and getPickUpName
	 * then falls back to the inherited username.
	 */
	private String pickUpName = null;

	/**
	 * Shared session set in the constructor; send and syncSend pass all traffic through it.
	 */
	AlertClientSession clientSession = null;

	public ALSClient(AlertApplet app) {
		super(app, ALERTID, false);
		this.app = app;
		// The session is looked up with the applet's multiple-custom-view flag, so that flag
		// decides which shared session instance this client uses.
		clientSession = AlertClientSession.getInstance(new Boolean(app
				.isMultipleCustomView()).booleanValue());
	}

	boolean DEBUG = false;

	/**
	 * Sends request ALS_AUTH with the key. No reply is read here.
	 */
	void authorize(String key) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			dos.writeInt(ALS_AUTH);
			// writeUTF writes a two-byte length and then modified UTF-8, so a key longer than
			// 65535 encoded bytes throws UTFDataFormatException, which the catch below reports as
			// a communication error.
			dos.writeUTF(key);
			dos.flush();
			send = bos.toByteArray();
			// The boolean result of send is not checked; only a thrown exception reaches the error
			// dialog.
			send(send);
		} catch (Exception e) {
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app), NmsClientUtil
							.GetString("Communication error with Alert Server:")
							+ e);
		} finally {
			try {
				// The streams are reset and closed on every path; closing byte-array streams
				// releases nothing else, but the close methods declare IOException, hence the
				// inner catch.
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err((NmsClientUtil
								.GetString("Error in resetting streams:"))
								+ e);
			}
		}
	}

	/**
	 * Sends request ALS_GROUP_ALERTS_MODE. The reply with the same code is handled in receiveTheData, which sets
	 * app.groupAlerts.
	 */
	void getGroupAlertsMode() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			// The request carries nothing after its code, so the message is exactly four bytes.
			dos.writeInt(ALS_GROUP_ALERTS_MODE);
			dos.flush();
			send = bos.toByteArray();
			send(send);
		} catch (Exception e) {
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app), NmsClientUtil
							.GetString("Communication error with Alert Server:")
							+ e);
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting streams:")
								+ e);
			}
		}
	}

	/**
	 * Written only by alert_action's exception branch, which sets it to false.
	 */
	boolean alert_action_active = false;

	/**
	 * Encoded alert from the latest ALS_AUTH_OK reply to alert_action; it is kept after the call
	 * returns.
	 */
	EncodedObj eobj = null;

	/**
	 * Result of the latest alert_action call. It is a field, so the return after the catch gives
	 * whatever was built before an exception: a read failing after ALS_AUTH_OK returns a partly
	 * filled vector.
	 */
	Vector vectToSend = null;

	/**
	 * Sends request ALS_ALT_ACTION with the serialized properties and blocks in syncSend for the reply. It
	 * returns null when there is no reply or the reply code is not ALS_ALT_ACTIONRES. Inner code ALS_AUTH_OK gives
	 * [Boolean.TRUE, EncodedObj], ALS_NO_AUTH gives [Boolean.FALSE, error text], and any other inner code
	 * gives an empty vector.
	 */
	Vector alert_action(String name, Properties alist) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			int size = 0;
			dos.writeInt(ALS_ALT_ACTION);
			dos.writeUTF(name);
			// The properties go out as a four-byte length followed by that many serialized bytes,
			// so the server can read the block without a delimiter.
			byte[] ser = CommonUtil.serializeProperties(alist);
			size = ser.length;
			dos.writeInt(size);
			dos.write(ser, 0, size);
			dos.flush();
			byte ba[] = bos.toByteArray();
			// syncSend blocks until the session returns the reply bytes; a null reply ends the
			// call with a null result.
			byte[] arrImage = syncSend(ba);
			if (arrImage == null) {
				vectToSend = null;
				return vectToSend;
			}
			vectToSend = new Vector();
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(
					arrImage));
			int datatype = din.readInt();
			if (datatype == ALS_ALT_ACTIONRES) {
				// The reply holds the code, an inner status, then either an alert id and a
				// length-prefixed encoded block, or an error string.
				int authStatus = din.readInt();
				if (authStatus == ALS_AUTH_OK) {
					Boolean bVal = new Boolean(true);
					vectToSend.addElement(bVal);
					String alertId = din.readUTF();
					int buffLen = din.readInt();
					// buffLen comes from the server; a negative value throws
					// NegativeArraySizeException, and readFully throws EOFException if fewer bytes
					// follow. The catch below reports both.
					byte[] bytarr = new byte[buffLen];
					din.readFully(bytarr, 0, buffLen);
					eobj = new EncodedObj(alertId, bytarr);
					vectToSend.addElement(eobj);
				} else if (authStatus == ALS_NO_AUTH) {
					boolean boolObj = false;
					String errorStr = din.readUTF();
					Boolean bval = new Boolean(boolObj);
					vectToSend.addElement(bval);
					vectToSend.addElement(errorStr);
				}
			}

			else {
				vectToSend = null;
			}
			din.reset();
			din.close();

			return vectToSend;

		} catch (Exception e) {
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app), NmsClientUtil
							.GetString("Communication error with Alert Server:")
							+ e);
			alert_action_active = false;
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting streams:")
								+ e);
			}
		}
		return vectToSend;
	}

	// get list of notifiers
	synchronized void getNotifiers() {
		// Synchronized like putNotifiers, so the two notifier requests share the client's lock.
		// The reply is handled as ALS_NOTIFIERS in receiveTheData.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			dos.writeInt(ALS_GET_NOTIFIERS);
			dos.flush();
			send = bos.toByteArray();
			send(send);
		} catch (Exception e) {
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app),
							NmsClientUtil
									.GetString("Communication error with Event Server:")
									+ e);
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e);
			}
		}
	}

	// get list of filters
	void getFilters() {
		// The reply arrives as ALS_FILTERS in receiveTheData, which fills either the shared filter
		// config or the filter admin dialog.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			dos.writeInt(ALS_GET_FILTERS);
			dos.flush();
			send = bos.toByteArray();
			send(send);
		} catch (Exception e) {
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app), NmsClientUtil
							.GetString("Communication error with Alert Server:")
							+ e);
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting streams:")
								+ e);
			}
		}
	}

	// get the list of histories and annotations
	DataInputStream din = null;

	/**
	 * Handshake with receiveTheData. getAlertNotes waits while this is true, and replies ALS_GET_ANNOTATION and ALS_GET_HISTORY
	 * store their stream in din and clear it. After every wait it is set back to true.
	 */
	boolean stillHaveToWait = true;

	/**
	 * Sends request ALS_GET_ANNOTATION for "Get Annotation" or ALS_GET_HISTORY for "Get History", matched case-insensitively.
	 * It then waits for receiveTheData to deliver the reply stream, and returns null when the
	 * timeout ends the wait.
	 */
	public DataInputStream getAlertNotes(String alertid, String note) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte[] send = null;
		try {
			// The note text is itself sent after the code and before the alert id. A note that
			// matches neither text sends nothing but still enters the wait below.
			if (note.equalsIgnoreCase("Get Annotation")) {
				try {
					dos.writeInt(ALS_GET_ANNOTATION);
					dos.writeUTF(note);
					dos.writeUTF(alertid);
					dos.flush();
					send = bos.toByteArray();
					send(send);
				} catch (IOException io) {
					System.err.println(NmsClientUtil
							.GetString("Exception in receiving data from server ")
							+ io);
				}
			} else if (note.equalsIgnoreCase("Get History")) {
				try {
					dos.writeInt(ALS_GET_HISTORY);
					dos.writeUTF(note);
					dos.writeUTF(alertid);
					dos.flush();
					send = bos.toByteArray();
					send(send);
				} catch (IOException io) {
					System.err.println(NmsClientUtil
							.GetString("Exception in receiving data from server ")
							+ io);
				}
			}
			// Polls every 500 ms from start time t. The wait ends at the first check where t +
			// 10000 <= now, so about 20 sleeps at most, unless receiveTheData clears the flag
			// first.
			Date startWaitTime = new Date();
			long startWaitTimeMs = startWaitTime.getTime();
			while (stillHaveToWait) {
				try {
					Thread.sleep(500);
					long endtime = System.currentTimeMillis();
					long starttime = startWaitTimeMs;
					if (starttime + 10000 <= endtime) {
						// On timeout din is cleared, so the call returns null rather than a stream
						// left from an earlier reply.
						din = null;
						System.err.println(NmsClientUtil
								.GetString("Problem in receiving data from server. Response Time ")
								+ NmsClientUtil.GetString(" period expires "));
						stillHaveToWait = false;
					}
				} catch (InterruptedException ie) {
					// An interrupt is only logged; polling goes on until the flag or the timeout
					// ends the loop.
					System.err.println("InterruptedException " + ie);
				}
			}
		} catch (Exception ex) {
			System.err
					.println(NmsClientUtil
							.GetString("Problems is receiving data from server.")
							+ ex);
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e);
			}
		}
		// Resetting the flag readies the handshake for the next call. It runs after the try block,
		// so it also runs when an exception ended the wait.
		stillHaveToWait = true;
		return din;
	}

	// send alert action and pickup name
	public void newAlertAction(Vector uids, String name) {
		// A null or empty selection returns before anything is built, so the server never gets a
		// zero uid count.
		if ((uids == null) || (uids.size() == 0)) {
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte[] send = null;
		try {
			dos.writeInt(ALS_NEW_ACTION);
			// send type of action
			dos.writeUTF(name);

			// send uids of selected alerts
			dos.writeInt(uids.size());
			for (int i = 0; i < uids.size(); i++) {
				// Each element must be a String; any other type throws ClassCastException, which
				// the catch reports as a communication error.
				dos.writeUTF((String) uids.elementAt(i));
			}
			// send pickupname if action is pick up
			if (name.equals("Pick Up")) {
				// Only "Pick Up" appends the flag and the pick-up name. The flag is false here but
				// true in newAlertActionFromDialog, so both layouts must match what the server
				// reads for request ALS_NEW_ACTION.
				dos.writeBoolean(false);
				String s = getPickUpName();
				dos.writeUTF(s);
			}
			dos.flush();
			send = bos.toByteArray();
			// The bytes are already copied into send, so closing the buffer here is harmless, and
			// the repeat in finally has no further effect.
			bos.reset();
			bos.close();
			dos.close();
			send(send);
		} catch (Exception e) {
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app), NmsClientUtil
							.GetString("Communication error with Alert Server:")
							+ e);
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e);
			}
		}
	}

	/**
	 * A null or blank name, such as "  ", stores the inherited username instead.
	 */
	void setPickUpName(String name) {
		if (name == null || (name.trim()).equals("")) {
			this.pickUpName = username;
		} else {
			this.pickUpName = name;
		}
	}

	String getPickUpName() {
		// Defaults to username the first time it is read, so a pick-up request carries a name even
		// if setPickUpName was never called.
		if (pickUpName == null) {
			pickUpName = username;
		}
		return pickUpName;
	}

	/**
	 * Same layout as newAlertAction, except that the true flag and the pick-up name are written
	 * for every action name. The raw reply from syncSend is returned; null comes back for an empty
	 * selection, a failure or no reply.
	 */
	public byte[] newAlertActionFromDialog(Vector uids, String name) {
		if ((uids == null) || (uids.size() == 0)) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte[] send = null;
		try {
			dos.writeInt(ALS_NEW_ACTION);
			// send type of action
			dos.writeUTF(name);

			// send uids of selected alerts
			dos.writeInt(uids.size());
			for (int i = 0; i < uids.size(); i++) {
				dos.writeUTF((String) uids.elementAt(i));
			}
			// send pickupname
			dos.writeBoolean(true);
			String s = getPickUpName();
			dos.writeUTF(s);
			dos.flush();
			send = bos.toByteArray();
			bos.reset();
			bos.close();
			dos.close();
			// The finally block still resets and closes the streams after this return value is
			// computed.
			return syncSend(send);
		} catch (Exception e) {
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app), NmsClientUtil
							.GetString("Communication error with Alert Server:")
							+ e);
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e);
			}
		}
		return null;
	}

	// put notifiers to the server
	public synchronized void putNotifiers(NotifierList nl) {
		if (app != null) {
			// The wait dialog opened here is closed on both the success and the exception path of
			// this method.
			app.openWD();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			dos.writeInt(ALS_PUT_NOTIFIERS);
			// The encoded notifier list goes out as a four-byte length followed by its bytes.
			byte[] ser = nl.encodeObj();
			int size = ser.length;
			dos.writeInt(size);
			dos.write(ser);
			dos.flush();
			send = bos.toByteArray();
			bos.reset();
			bos.close();
			dos.close();
			send(send);
			if (app != null) {
				app.closeWD();
			}
		} catch (Exception e) {
			if (app != null) {
				app.closeWD();
			}
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app),
							NmsClientUtil
									.GetString("Communication error with Event Server:")
									+ e);
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e);
			}
		}
	}

	// put filters to the server
	public void putFilters(FilterList sList) {
		if (app != null) {
			// Same pattern as putNotifiers: the wait dialog is closed after sending or on failure,
			// and the encoded filter list is length-prefixed.
			app.openWD();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte[] send = null;
		try {
			dos.writeInt(ALS_PUT_FILTERS);
			byte[] ser = sList.encodeObj();
			int size = ser.length;
			dos.writeInt(size);
			dos.write(ser, 0, size);
			dos.flush();
			send = bos.toByteArray();
			send(send);
			if (app != null) {
				app.closeWD();
			}
		} catch (Exception e) {
			if (app != null) {
				app.closeWD();
			}
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app), NmsClientUtil
							.GetString("Communication error with Alert Server:")
							+ e);
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e);
			}
		}
	}

	// send commands to the server
	void runCommand(String command) {
		// The command string follows the code unchanged; no reply is read here, and any reply is
		// dispatched by receiveTheData.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			dos.writeInt(ALS_CMD);
			dos.writeUTF(command);
			dos.flush();
			send = bos.toByteArray();
			send(send);
		} catch (Exception e) {
			NmsClientUtil
					.err(NmsClientUtil.getFrame(app), NmsClientUtil
							.GetString("Communication error with Alert Server:")
							+ e);
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e);
			}
		}
	}

	/**
	 * Unlike most requests here, an IOException is passed on to the caller after the streams are
	 * reset in finally. Other exceptions are not caught, such as the NullPointerException thrown
	 * for null data.
	 */
	public void saveFile(String fileNamePath, String password, byte[] data,
			boolean exists) throws IOException {
		// The value returned by verifyPassword is what gets written, not the argument as given.
		password = NmsClientUtil.verifyPassword(password);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			dos.writeInt(ALS_SAVE);
			dos.writeUTF(fileNamePath);
			dos.writeUTF(password);
			// The exists flag is a one-byte boolean between the password and the length-prefixed
			// data.
			dos.writeBoolean(exists);
			int bytes = data.length;
			dos.writeInt(bytes);
			dos.write(data, 0, bytes);
			dos.flush();
			send = bos.toByteArray();
			send(send);
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e1) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e1);
			}
		}
	}

	/**
	 * Same contract as saveFile: IOExceptions reach the caller, and the mode string sits between
	 * the path and the length-prefixed data.
	 */
	public void appendFile(String fileNamePath, String fileMode, byte[] data)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			dos.writeInt(ALS_APPEND);
			dos.writeUTF(fileNamePath);
			dos.writeUTF(fileMode);
			int bytes = data.length;
			dos.writeInt(bytes);
			dos.write(data, 0, bytes);
			dos.flush();
			send = bos.toByteArray();
			send(send);
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e1) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e1);
			}
		}
	}

	/**
	 * Reads a four-byte length and then that block, deserializes it into a Vector, and wraps each
	 * element as a DAlert. An IOException or a null vector yields an empty vector with initial
	 * capacity 10.
	 */
	public Vector getTheObjectsVector(DataInputStream din) {
		Vector vect = new Vector(10, 5);
		try {
			int buflen = din.readInt();
			byte[] buf = new byte[buflen];
			din.read(buf, 0, buflen);
			Vector vec = NmsClientUtil.deSerializeVector(buf);
			if (vec != null) {
				Enumeration enumeration = vec.elements();
				while (enumeration.hasMoreElements()) {
					// Every element must be a Properties; any other type throws
					// ClassCastException, which the IOException catch does not handle.
					Properties p = (Properties) enumeration.nextElement();
					vect.addElement(new DAlert(p));
				}
				return vect;
			}
		} catch (IOException ioe) {
			System.err.println((NmsClientUtil
					.GetString("Error decoding alert data:"))
					+ ioe);
		}
		return vect;
	}

	/**
	 * Returns null for every table event.
	 */
	public Object getTheObject(NmsTableModelEvent eve) {
		return null;
	}

	/**
	 * Receives the reply code already read from din. Each branch must read exactly the fields
	 * written for that code, in order. An IOException from any branch is logged, and an unknown
	 * code only logs a message.
	 */
	public void receiveTheData(int datatype, DataInputStream din) {
		try {
			// handle setting configs
			if ((datatype == ALS_FILTERS)) {
				// COMMON_NOTIFICATION set to "false" sends the filter reply to the filter admin
				// dialog. Any other value, or no parameter at all, sends it to the shared filter
				// config.
				boolean configFound = true;
				String commonNotification = ((NmsCustomPanel) app).applet
						.getParameter("COMMON_NOTIFICATION");
				if (commonNotification != null && commonNotification.equals("false")) {
					configFound = false;
				}
				// authorizing stays true, so the admin dialog is packed, centered and shown after
				// every fill.
				boolean authorizing = true;
				int type = din.readInt();
				// ALS_NO_AUTH is an error reply that carries only a message. Otherwise a read-only
				// flag follows, then a length-prefixed encoded FilterList.
				if (type == ALS_NO_AUTH) {
					String error = din.readUTF();
					// In admin mode the dialog is shown marked unauthorized before the error
					// message appears.
					if (commonNotification != null && commonNotification.equals("false")) {
						if (AlertApplet.alertFilterAdmin != null) {
							AlertApplet.alertFilterAdmin.authorized = false;
							AlertApplet.alertFilterAdmin.pack();
							NmsClientUtil
									.centerWindow(AlertApplet.alertFilterAdmin);
							AlertApplet.alertFilterAdmin.setVisible(true);
						}
						NmsClientUtil.showError(error);
					} else {
						configFound = true;
						NmsClientUtil.showError(error);
					}
				} else {
					// The read-only flag is used only on the admin path, through
					// setEnabledButtons.
					boolean RO = din.readBoolean();
					int len = din.readInt();
					byte[] data = new byte[len];
					din.readFully(data, 0, len);
					if (configFound) {
						if (AlertApplet.sAlertFilterConfig != null) {
							AlertApplet.sAlertFilterConfig.filterList
									.decodeObj(data);
							AlertApplet.sAlertFilterConfig.init();
						}
					} else {
						if (AlertApplet.alertFilterAdmin != null) {
							FilterList fl = AlertApplet.alertFilterAdmin.alertFilterList;
							fl.decodeObj(data);
							// With at least one filter, the first filter's actions and details are
							// shown and index 0 is selected. An empty list skips this but still
							// sets the buttons and shows the dialog.
							if (fl.filters.size() > 0) {
								AlertApplet.alertFilterAdmin.actions = ((AlertFilter) fl.filters
										.elementAt(0)).actions;
								AlertApplet.alertFilterAdmin.fillFilterListData();
								AlertApplet.alertFilterAdmin.filterList
										.setSelectedIndex(0);
								AlertApplet.alertFilterAdmin
										.showFilterDetails(0);
								AlertApplet.alertFilterAdmin
										.fillFilterListData();
								AlertApplet.alertFilterAdmin.filterList
										.setSelectedIndex(0);
							}
							AlertApplet.alertFilterAdmin.setEnabledButtons(RO);
							if (authorizing) {
								AlertApplet.alertFilterAdmin.pack();
								NmsClientUtil
										.centerWindow(AlertApplet.alertFilterAdmin);
								AlertApplet.alertFilterAdmin.setVisible(true);
							}
						}
					}
				}
				// Closes the wait dialog on both the error and the success path of the filter
				// reply.
				if (app != null)
					app.closeWD();

			}// handle setting notification config

			else if ((datatype == ALS_NOTIFIERS)) {
				boolean configFound = true;
				String commonNotification = ((NmsCustomPanel) app).applet
						.getParameter("COMMON_NOTIFICATION");
				if (commonNotification != null && commonNotification.equals("false")) {
					configFound = false;
				}
				// Reads the same layout as ALS_FILTERS: an error message after ALS_NO_AUTH, otherwise a flag
				// and a length-prefixed block.
				int type = din.readInt();
				if (type == ALS_NO_AUTH) {
					// the error text is read but not shown
					din.readUTF();
				} else {
					// The flag is read only to move the stream to the length field.
					din.readBoolean();
					int len = din.readInt();
					byte[] data = new byte[len];
					din.readFully(data, 0, len);
					// The block is decoded into a new local NotifierList only when
					// COMMON_NOTIFICATION is not "false" and the filter config exists. Otherwise
					// the bytes are read and dropped.
					if (configFound && (AlertApplet.sAlertFilterConfig != null)) {
						NotifierList sNotifiers = new NotifierList();
						sNotifiers.decodeObj(data);
					}
				}
				if (app != null)
					app.closeWD();
			}

			else if ((datatype == ALS_DONE)) {

				if (app != null)
					app.closeWD();
			}
			else if ((datatype == ALS_STDERR)) {
				String status = din.readUTF();
				// An empty or blank message is not shown, but the wait dialog is still closed.
				if (status != null && (!(status.trim()).equals(""))) {
					NmsClientUtil.showError(NmsClientUtil.getFrame(app), status);
				}
				if (app != null)
					app.closeWD();
			}
			else if ((datatype == ALS_STDOUT)) {
				String status = din.readUTF();
				if (status != null && (!(status.trim()).equals(""))) {
					NmsClientUtil
							.showInfo(NmsClientUtil.getFrame(app), status);
				}
				if (app != null)
					app.closeWD();
			}

			// handle response about export action
			else if (datatype == ALS_EXPORT_SUCCESS) {
				String filename = din.readUTF();
				if (filename != null && (!(filename.trim()).equals(""))) {
					String s = "";
					String hostname = NmsClientUtil.applet.getDocumentBase()
							.getHost();
					int portNumber = NmsClientUtil.applet.getDocumentBase()
							.getPort();
					if (portNumber == -1)
						portNumber = NmsClientUtil.applet.getDocumentBase().getDefaultPort();
					s = new Integer(portNumber).toString();
					s = NmsClientUtil
							.GetString("feserver.exportdata.alertfe.alertclientdata.filesaved")
							+ "http://" + hostname + ":" + s + "/" + filename;
					NmsClientUtil.showInfo(NmsClientUtil.getFrame(app), s);
				}
				if (app != null)
					app.closeWD();
			}
			else if (datatype == ALS_EXPORT_ERROR) {
				String filename = din.readUTF();
				if (filename != null && (!(filename.trim()).equals(""))) {
					NmsClientUtil.showError(NmsClientUtil.getFrame(app),
							filename);
				}
				if (app != null)
					app.closeWD();
			} else if ((datatype == ALS_GROUP_ALERTS_MODE)) {
				String mode = din.readUTF();
				// Any mode other than "none" turns grouping on. readUTF never returns null, so
				// only "none" turns it off.
				if (mode != null && !mode.equals("none"))
					app.groupAlerts = true;
				else
					app.groupAlerts = false;
			}
			else if ((datatype == ALS_GET_ANNOTATION)) {
				// Hands the reply stream to the waiting getAlertNotes. din must be stored before
				// the flag is cleared, or the waiting call could return before the stream is set.
				this.din = din;
				stillHaveToWait = false;
			}
			else if ((datatype == ALS_GET_HISTORY)) {
				this.din = din;
				stillHaveToWait = false;
			} else {
				// An unknown code leaves its data unread in the stream.
				System.err.println(NmsClientUtil.GetString("Receive error :"));
			}
		} catch (IOException e) {
			System.err.println(NmsClientUtil.GetString("Receive error :") + e);
		}
	}

	public void close() {
		// ALS_CLOSE is sent only while connected. The flag is then cleared even if sending failed,
		// so a second call sends nothing.
		if (connected) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			byte[] send = null;
			try {
				dos.writeInt(ALS_CLOSE);
				dos.flush();
				send = bos.toByteArray();
				send(send);
			} catch (Exception e) {
				System.err.println(NmsClientUtil.GetString("Receive error :")
						+ e);
			} finally {
				try {
					bos.reset();
					bos.close();
					dos.close();
				} catch (IOException e1) {
					NmsClientUtil
							.err(NmsClientUtil
									.GetString("Error in resetting IO streams:")
									+ e1);
				}
			}
			connected = false;
		}
	}

	// ----PROPERTY FORM------

	PropForm form = null;

	/**
	 * One file-name field, prefilled from app.alertFile. PropAction reads it back under the name
	 * "filename", so the two names must match.
	 */
	public PropForm getPropForm() {
		String guide = NmsClientUtil.GetString("Save alert file on remote server");
		NmsClientUtil.getPasswordKey();

		GUIElement[] elements = { new GUIElement("label",
				NmsClientUtil.GetString("File name")),
				new GUIElement("filename", "textfield", app.alertFile, false)
		};

		form = new PropForm(NmsClientUtil.GetString("Properties"), elements,
				this);

		// PropAction compares the button argument with this translated label, so both must use the
		// same GetString key.
		form.okLabel = NmsClientUtil.GetString("Save file");
		form.helptext = guide;
		form.helpURL = NmsClientUtil.getAIM_ROOT()
				+ NmsClientUtil.getHelpURL("Alert_Save");
		form.applet = ((NmsCustomPanel) app).applet;
		form.dim = new Dimension(400, 200);
		form.layout = "GRIDBAG";
		return form;
	}

	/**
	 * The Save file button writes every shown alert's print text to the server. A blank name
	 * returns false and leaves the form open, and the "<Close>" argument clears app.fv.
	 */
	public boolean PropAction(Event e, Object arg) {
		if ((e.target instanceof JButton)
				&& arg.equals(NmsClientUtil.GetString("Save file"))) {
			String filename = form.getTextFieldVal("filename");
			if ((filename != null) && (!filename.trim().equals(""))) {
				String password = "";
				StringBuffer sb = new StringBuffer();
				DAlert alert = null;
				Enumeration enumeration = app.alertVector.elements();
				while (enumeration.hasMoreElements()) {
					alert = (DAlert) enumeration.nextElement();
					sb.append(alert.toPrintString(app.getFieldsVector()));
				}
				// getBytes uses the platform's default charset.
				byte[] data = sb.toString().getBytes();
				try {
					saveFile(filename, password, data, false);
				} catch (IOException e1) {
					NmsClientUtil.err(NmsClientUtil.getFrame(app),
							(NmsClientUtil.GetString("Error saving file"))
									+ " : " + filename + " : " + e1);
				}
				// app.fv is cleared after any save attempt, including one that failed and was
				// reported.
				app.fv = null;
				return true;
			}
			return false;
		}

		else if (arg.equals("<Close>")) {
			app.fv = null;
		}
		return false;
	}

	/**
	 * This and the two methods below meet the PropComponent interface without keeping any values.
	 */
	public void setValues() {
	}

	public Properties getProperties() {
		return null;
	}

	public void setProperties(Properties props) {
	}

	/**
	 * An alert with the special-purpose severity is a removal, so it is deleted from the applet
	 * instead of copied; any other is copied into the applet's alerts.
	 */
	void updateAlert(Alert mesg) {
		// An alert whose severity equals the special-purpose severity removes every shown alert
		// with the same entity. The loop runs backwards so deletions do not shift the indices
		// still to be checked.
		if (mesg.getSeverity() == NmsClientUtil.severityInfo
				.getSpecialPurposeSeverity()) {
			// the applet shows DAlerts: the removed alert's are those of its entity
			for (int i = app.alertVector.size() - 1; i >= 0; i--) {
				if (((DAlert) app.alertVector.elementAt(i)).entity.equals(mesg.getEntity())) {
					app.deleteAlert(app.alertVector.elementAt(i));
				}
			}
			return;
		}
		DAlert d = new DAlert();
		d.severity = mesg.getSeverity();
		d.message = mesg.getMessage();
		d.modTime = mesg.getModTime();
		d.createTime = mesg.getCreateTime();
		d.id = mesg.getId();
		if (mesg.getUserProperties() != null) {
			d.userProps = mesg.getUserProperties();
		}
		d.source = mesg.getSource();
		d.mapname = mesg.getMapname();
		d.ownerName = mesg.getOwnerName();
		if (mesg.getGroup() == null) {
			// A null group, category, entity or who is replaced by "" on the incoming alert
			// itself, so none of these DAlert fields is null and the entity comparison below
			// cannot hit a null.
			mesg.setGroup("");
		}
		d.group = mesg.getGroup();
		if (mesg.getCategory() == null) {
			mesg.setCategory("");
		}
		d.category = mesg.getCategory();
		if (mesg.getEntity() == null) {
			mesg.setEntity("");
		}
		d.entity = mesg.getEntity();

		if (mesg.getWho() == null) {
			mesg.setWho("");
		}
		d.who = mesg.getWho();
		if (d.message == null)
			d.message = "No message";
		// The copy takes the place of the shown alert of its entity, or is added after them.
		Vector alerts = (Vector) app.alertVector.clone();
		int i = 0;
		// Shown entities [a, b] with an incoming b stop the scan at 1, which is replaced; an
		// incoming c reaches 2 and is appended.
		while (i < alerts.size() && !d.entity.equals(((DAlert) alerts.elementAt(i)).entity)) {
			i++;
		}
		if (i < alerts.size()) {
			alerts.setElementAt(d, i);
		} else {
			alerts.addElement(d);
		}
		// The changes go to a clone, so the applet's own vector is unchanged until addObjects
		// receives the full list.
		app.addObjects(alerts);
	}

	/**
	 * Sends the same text that PropAction saves, as request ALS_PRINT with a length prefix.
	 */
	void printAlerts() {
		StringBuffer sb = new StringBuffer();
		DAlert alert = null;
		Enumeration enumeration = app.alertVector.elements();
		while (enumeration.hasMoreElements()) {
			alert = (DAlert) enumeration.nextElement();
			sb.append(alert.toPrintString(app.getFieldsVector()));
		}
		// The text is encoded with the platform's default charset and sent with a four-byte
		// length.
		byte[] data = sb.toString().getBytes();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] send = null;
		try {
			dos.writeInt(ALS_PRINT);
			int bytes = data.length;
			dos.writeInt(bytes);// data
			dos.write(data, 0, bytes);
			dos.flush();
			send = bos.toByteArray();
			send(send);
		} catch (Exception e) {
			NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil
					.GetString("Error printing."));
		} finally {
			try {
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException e) {
				NmsClientUtil
						.err(NmsClientUtil
								.GetString("Error in resetting IO streams:")
								+ e);
			}
		}
	}

	public boolean send(byte[] data) {
		// Passes this client to the session along with the data. The boolean result is ignored by
		// every caller in this class.
		return clientSession.send(data, this);
	}

	public byte[] syncSend(byte[] data) {
		// Blocks for the reply bytes; alert_action and newAlertActionFromDialog use it and read
		// the reply themselves.
		return clientSession.syncSend(data);
	}

	public void open() {
		// Only sets the flag; close relies on it to decide whether to send ALS_CLOSE.
		connected = true;
	}
}

/*
 * Runs a configured command as a filter action for an alert or an event, first passing the command
 * and timeout strings through parseStr with that alert or event. When neither append flag is set,
 * a fresh FilterCommand carrying only the parsed command, timeout and target runs on its own
 * thread, so runAction returns at once. Otherwise run() executes on the caller's thread and
 * appends the command's stdout or stderr to the event text or alert message. The stored settings
 * round-trip through encodeObj/decodeObj in a fixed field order and through Properties.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.RunCmd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Implements the Run Command Action.
 */

public class FilterCommand extends FilterAction implements Runnable {
	String command = "";

	String parsed_cmd = "";

	boolean append = false;

	boolean errappend = false;

	/**
	 * Timeout in milliseconds, set by runAction from the seconds in time.
	 */
	int timeout;

	/**
	 * Timeout in seconds as text, parsed on each runAction call; the default "60000" becomes
	 * 60000000 ms.
	 */
	String time = "60000";

	/**
	 * run() checks evt before alt, so it uses whichever target runAction set.
	 */
	Event evt = null;

	Alert alt = null;

	public FilterCommand() {

	}

	/**
	 * Executes the command for the Alert. By default commands are executed in a
	 * separate thread unless the user has specified either append or errappend
	 * in which case the command is executed synchronously.
	**/

	public Alert runAction(Alert a) {
		alt = a;
		parsed_cmd = parseStr(command, alt);

		try {
			// For example "30" becomes 30000 ms. Values above 2147483 seconds overflow int when
			// multiplied.
			timeout = Integer.parseInt(parseStr(time, alt));
			timeout = timeout * 1000;
		} catch (NumberFormatException e) {
			CommonUtilCarrier.getInstance()
				.err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Run Command - Alert Administration")
				+ e.getMessage());
			// On a non-numeric timeout, no command runs and the alert is returned as it came in.
			return a;
		}

		if ((append) || (errappend)) {
			run();
		} else {
			// The copy gets only the parsed command, timeout and target, so its append flags stay
			// false and its run() never changes the alert.
			FilterCommand fc = new FilterCommand();
			fc.parsed_cmd = parsed_cmd;
			fc.timeout = timeout;
			fc.alt = a;
			(new Thread(fc)).start();
		}

		return a;
	}

	/**
	 * Executes a command for an Event.
	 */
	public Event runAction(Event e) {
		evt = e;
		try {
			// Unlike the alert path, the timeout is parsed before the command, so a bad timeout
			// skips parsing the command.
			timeout = Integer.parseInt(parseStr(time, evt, true));
			timeout = timeout * 1000;
		} catch (NumberFormatException ne) {
			CommonUtilCarrier.getInstance()
				.err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Run Command - Event Filter Action")
						+ ne.getMessage());

			return e;
		}

		parsed_cmd = parseStr(command, evt, true);

		if ((append) || (errappend)) {
			run();
		} else {
			FilterCommand fc = new FilterCommand();
			fc.parsed_cmd = parsed_cmd;
			fc.timeout = timeout;
			fc.evt = e;
			(new Thread(fc)).start();
		}

		return e;
	}

	public void run() {
		Date dt = new Date();
		RunCmd cmd = null;

		// An empty command is logged at level 4 against whichever target is set, and nothing runs.
		if ((parsed_cmd == null) || parsed_cmd.trim().equals("")) {
			if (evt != null) {
				NmsLogMgr.EVENTERR.log(
					"Empty or null command specified . Cannot execute : "
					+ parsed_cmd + " for the event : "
					+ evt.getEntity(), 4);
			} else if (alt != null) {
				NmsLogMgr.ALERTERR.log(
					"Empty or null command specified . Cannot execute : "
					+ parsed_cmd + " for the Alert :"
					+ alt.getEntity(), 4);
			}
			return;
		}
		cmd = new RunCmd(parsed_cmd);
		cmd.start();

		// Polls every 100 ms until the command thread ends, checking the elapsed time against the
		// timeout on each pass.
		while (cmd.isAlive()) {
			try {
				Thread.sleep(100);
			} catch (Exception ee) {
			}

			if ((new Date().getTime()) > (dt.getTime() + timeout)) {
				cmd.stopCommand();
				if (evt != null)
					NmsLogMgr.EVENTERR.log("Command Error : Timed out after"
						+ (timeout / 1000) + " "
						+ CommonUtilCarrier.getInstance().GetString("secs") + ": "
						+ parsed_cmd
						+ " for the event :"
						+ evt.getEntity(), 4);
				else if (alt != null)
					NmsLogMgr.ALERTERR.log("Command Error : Timed out after"
						+ (timeout / 1000) + " "
						+ CommonUtilCarrier.getInstance().GetString("secs") + ": "
						+ parsed_cmd +" for the alert :" 
						+ alt.getEntity(), 4);
				// In asynchronous mode the thread gives up at the timeout; in synchronous mode it
				// keeps waiting so any captured output can still be appended.
				if ((!errappend) && (!append))
					return;
			}
		}

		// Event text gets a space before the output, while the alert message gets a trailing
		// newline; a null alert message is first replaced with "".
		if ((append) && (cmd.stdout != null)) {
			if (evt != null) {
				evt.setText(evt.getText() + CommonUtilCarrier.getInstance().GetString(" Command Output:") + " " 
						+ cmd.stdout.toString());
			}
			if (alt != null) {
				if (alt.getMessage() == null) {
					alt.setMessage("");
				}
				alt.setMessage(alt.getMessage() + CommonUtilCarrier.getInstance().GetString(" Command Output:") + cmd.stdout
						+ "\n");
			}

		}

		// Stderr is appended only when it holds non-blank text.
		if ((errappend) && (cmd.stderr != null)
				&& (!cmd.stderr.toString().trim().equals(""))) {
			if (evt != null) {
				evt.setText(evt.getText() + CommonUtilCarrier.getInstance().GetString("Command Error:") + cmd.stderr.toString());
			}
			if (alt != null) {
				if (alt.getMessage() == null) {
					alt.setMessage("");
				}
				alt.setMessage(alt.getMessage() + CommonUtilCarrier.getInstance().GetString(" Command Error:") + cmd.stderr 
						+ "\n");
			}
		}
	}

	/**
	 * Field order here must match decodeObj exactly; on an IOException the result stays null.
	 */
	public byte[] encodeObj() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(100);
		DataOutputStream dos = new DataOutputStream(bos);
		byte result[] = null;

		try {
			dos.writeUTF(name);
			dos.writeUTF(command);
			dos.writeBoolean(append);
			dos.writeBoolean(errappend);
			dos.writeUTF(time);
			dos.flush();
			result = bos.toByteArray();
		} catch (IOException e) {
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Parsers:") + e);
		} finally {
			try {
				// Resetting after toByteArray leaves result intact, since toByteArray returns its
				// own array.
				bos.reset();
				bos.close();
				dos.close();
			} catch (IOException ex) {
				CommonUtilCarrier.getInstance().err(
						CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);
			}
		}
		return result;
	}

	/**
	 * Reads name, command, both flags and time in encodeObj's order; a truncated buffer makes a
	 * read throw.
	 */
	public void decodeObj(byte buff[]) throws IOException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buff));

		name = dis.readUTF();
		command = dis.readUTF();
		append = dis.readBoolean();
		errappend = dis.readBoolean();
		time = dis.readUTF();
		dis.close();
	}

	public Properties getProperties() {
		Properties prop = new Properties();

		prop.put("name", name);
		prop.put("command", command);
		FilterAction.putBooleanProp(prop, "append", append);
		FilterAction.putBooleanProp(prop, "errappend", errappend);
		// The timeout key carries the seconds string held in time.
		prop.put("timeout", time);

		return prop;
	}

	public void setProperties(Properties prop) {
		Enumeration en = prop.propertyNames();

		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String value = (String) prop.get(key);

			// No continue follows here, so a name entry also passes through the remaining key
			// checks without matching.
			if (key.equals("name"))
				name = value;

			if (key.equals("command")) {
				command = value;
				continue;
			}

			if (key.equals("append")) {
				append = FilterAction.getBooleanProp(value);
				continue;
			}

			if (key.equals("errappend")) {
				errappend = FilterAction.getBooleanProp(value);
				continue;
			}

			// The value is kept as text and only checked as a number when runAction parses it.
			if (key.equals("timeout"))
				time = value;
		}
	}
}

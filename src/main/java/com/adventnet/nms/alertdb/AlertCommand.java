package com.adventnet.nms.alertdb;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunCmd;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Runs one command in a RunCmd thread under a time limit, then sends its stdout, its stderr, or
 * both to the session as framed messages.
 */
class AlertCommand extends Thread {

  // DEFAULT TIMEOUT OF 1 MINUTE, IN MILLISECONDS
  int TIMEOUT = 60000;
  String command = null;
  RunCmd runc = null;

  String uid;
  AlertSessionBE session;
  boolean DEBUG = false;

  /*
   * If the session is remote, listener_id identifies the remote listener;
   * if the session is local, listener_id is null
   */

  private String listener_id = null;

  //
  // COMMAND EXECUTOR
  //
  public AlertCommand(String command, AlertSessionBE session, int timeout) {

    this(command, session, timeout, null);
  }

  public AlertCommand(String command, AlertSessionBE session, int timeout,
                      String listener_id) {

    this.session = session;
    // timeout is given in seconds: 30 becomes 30000 ms. Values above 2147483 seconds overflow the
    // int product.
    this.TIMEOUT = timeout * 1000;
    this.command = command;
    this.listener_id = listener_id; // if it is remote
  }

  //
  // RUN A COMMAND (TIMED)
  //
  public void run() {
    Date start = new Date();
    // A null or blank command is reported as an error, and no process is started.
    if ((command == null) || command.trim().equals("")) {
      error(NmsUtil.GetString("Empty or null command specified. " +
                              "Cannot execute."));
      return;
    }

    runc = new RunCmd(command);

    runc.start();
    while (runc.isAlive()) {
      try {
        // Polls every 100 ms, so the timeout is detected up to about 100 ms late. Interruptions
        // are swallowed and polling continues.
        Thread.sleep(100);
      }
      catch(Exception e) {}

      Date now = new Date();
      if (now.getTime() > start.getTime() + this.TIMEOUT) {
        runc.stopCommand();
        error(NmsUtil.GetString("Timed out after") + " " + this.TIMEOUT / 1000 +
              " " + NmsUtil.GetString("secs") + ": " + command);
        return;
      }
    }

    // stdout is sent when it is non-null, and stderr after it when that holds text.
    if (runc.stdout != null) {
      String strErr = runc.stdout.toString();
      // A one-character stdout with empty or absent stderr is replaced by a fixed success message.
      if (strErr.length() == 1 && (runc.stderr == null || runc.stderr.
                                   toString().trim().equals(""))) {
        strErr = "Print job completed Successfully";
      }
      stdout(strErr);
      if (runc.stderr != null && !runc.stderr.toString().trim().equals(""))
        error(runc.stderr.toString());
      return;
    }
    else if (runc.stderr != null) {
      error(runc.stderr.toString());
    }

    return;
  }

  public void setUID(Object obj) {

    try {
      this.uid = (String) obj;
    }
    catch (ClassCastException cce) {
        NmsLogMgr.ALERTERR.fail("Exception while setting unique id : Setting uid to 0: ",cce);
      // A non-String uid becomes "0". A null obj casts without error and leaves uid null.
      this.uid = "0";
    }
  }

  //
  // ERROR MESSAGE FROM THE ServerApplet SENT TO THE CLIENT
  //
  void error(String errMsg) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    byte[] msg = null;
    try {
      // Frame layout is an int type code followed by a writeUTF string, cut to its 65535-byte
      // limit.
      dos.writeInt(AlertConstants.ALS_STDERR);
      dos.writeUTF(CommonUtil.fitUTF(errMsg));
      dos.flush();
      msg = baos.toByteArray();
      session.mainSessionSend(AlertSessionBE.ALERTID, uid, msg, false, listener_id);
    }
    catch (IOException ne) {
        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(
            "IO Error sending message to applet.") + errMsg + " : ",ne);
    }
    finally{
      try{
        baos.reset();
        baos.close();
        dos.close();
      }catch(IOException ie){
        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ie);
      }
    }
  }

  //
  // STANDARD OUTPUT FROM THE ServerApplet -> CLIENT
  //
  void stdout(String errMsg) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    byte[] msg = null;
    try {
      // Same frame layout as error, with the ALS_STDOUT code.
      dos.writeInt(AlertConstants.ALS_STDOUT);
      dos.writeUTF(CommonUtil.fitUTF(errMsg));
      dos.flush();
      msg = baos.toByteArray();
      session.mainSessionSend(AlertSessionBE.ALERTID, uid, msg, false, listener_id);
    }
    catch (IOException ne) {
        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(
            "IO Error sending message to applet.") + errMsg + " : " + ne, null);
    }
    finally{
      try{
        baos.reset();
        baos.close();
        dos.close();
      }catch(IOException ie){
        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ie);
      }
    }
  }
}

/*
 * Runs one external command through RunCmd on a separate thread, polls every 100 ms until it ends
 * or the timeout passes, and reports the outcome to the session. Each reply is a small binary
 * message: an int type code (EAS_STDOUT or EAS_STDERR) followed by a modified-UTF string. Replies
 * go through mainSessionSend with the uid and listener id. The uid is read only when a reply is
 * sent, so setUID has to run before start for replies to carry it.
 */
package com.adventnet.nms.eventdb;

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
 * Runs one external command on its own thread and reports the result back to the session as a
 * stdout message, a stderr message, or both, for this uid and listener.
 */
class EventCommand extends Thread { 
    EventSessionBE session;  
    /**
     * Milliseconds; both constructors overwrite it with seconds times 1000, so a timeout of 30
     * gives 30000.
     */
    int TIMEOUT=60000; 
    boolean DEBUG=false;
    String command=null, uid;  	
    RunCmd runc=null;
    private String listener_id = null;

    /**
     * Same as the four-argument form with no listener id, which is then passed as null to
     * mainSessionSend.
     */
    public EventCommand(String command, EventSessionBE s, int timeout) {
        this(command,s,timeout,null);
    }
    public EventCommand(String command, EventSessionBE s, int timeout, String listenerID) {
        this.TIMEOUT = timeout *1000;
        this.session = s;
        this.command=command;
        this.listener_id = listenerID;
    }

    public void run() {
        // Start time of the run; the polling loop ends once the current time exceeds this plus
        // TIMEOUT.
        Date now = new Date();     
    
		if(DEBUG)
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Free Memory:")+Runtime.getRuntime().freeMemory(),1);	
        // A null or blank command is reported as an stderr reply and no process is started.
        if(command == null || command.trim ().equals ("")) {
            error(NmsUtil.GetString("Empty or null command specified.Cannot execute."));
            return;
        }
        
        runc = new RunCmd(command);	//start the thread for running the process
        runc.start();
        do {
            
            // Once the RunCmd thread has finished, exactly one branch below reports the result and
            // run returns without waiting out the timeout.
            if( runc.isAlive() == false) { 
                if(runc.stdout != null) {	
                    String stdoutStr = runc.stdout.toString () ;			
                    // A one-character stdout with no non-blank stderr is replaced by a fixed
                    // success text; for example, stdout "\n" with stderr "" sends that text
                    // instead of the newline.
                    if ((stdoutStr.length () == 1) && ((runc.stderr == null) || (runc.stderr.toString().trim().equals(""))))
                    {
                        stdoutStr ="Print job completed Successfully";                           		
                    }
			stdout(stdoutStr);
                    // Stderr is sent after stdout only when it is non-blank, so one run can
                    // produce two replies in this order.
                    if ((runc.stderr != null) && !runc.stderr.toString().trim().equals(""))
                        error(runc.stderr.toString());
                } 
                else { 
                    // With no stdout buffer, stderr is sent as it is, even if blank.
                    if(runc.stderr != null) 
                        error(runc.stderr.toString());	
					if(DEBUG)	
						NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Execution completed. Command:")+command+"\nSTDOUT: "+runc.stdout+"\nSTDERR: "+runc.stderr,1);	
               		}
               	return;
                }    
            
            // Interruption of the sleep is ignored, so polling continues until completion or
            // timeout.
            try { 
                sleep(100); 
            } catch(Exception e) 
                {// Empty catch block
                }
        } while(new Date().getTime() <= now.getTime() + TIMEOUT);

        // Reached only when the loop times out; the process is stopped and a timeout reply names
        // the whole-second limit and the command.
        runc.stopCommand();

		error(NmsUtil.GetString("Timed out after")+" "+(TIMEOUT/1000)+" "+NmsUtil.GetString("secs")+": "+command);

    }

    /**
     * A non-String argument is caught and replaced by "0"; a null argument casts without error and
     * leaves uid null.
     */
    public void setUID(Object tuid) {
        try{
            this.uid=(String) tuid;
        }catch(ClassCastException e){
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while setting unique id : Setting uid to 0: "), e);
            this.uid="0"; 
	    }
           
    }
    
    /**
     * Sends s as an EAS_STDERR reply; s is passed through fitUTF before writeUTF, and an
     * IOException is logged rather than rethrown.
     */
    void error(String s) {

        ByteArrayOutputStream baout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(baout);
        byte[] bytes=null;
        try {


            dout.writeInt(EventConstants.EAS_STDERR);
            dout.writeUTF(CommonUtil.fitUTF(s));
            dout.flush();
            bytes=baout.toByteArray();
            session.mainSessionSend(session.EVENTID, uid, bytes, false, listener_id);
        }catch (IOException e) {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending message to applet.")+s+" : " +e, 2);
        }finally {
            // The streams are reset and closed whether or not the send succeeded; a failure here
            // is only reported.
            try {
                baout.reset();
                baout.close();
                dout.close();
            }
            catch( IOException ie ) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ie);
            }
        }
    }
    
    /**
     * Same layout and error handling as error, but with the EAS_STDOUT code.
     */
    void stdout(String s) {

        ByteArrayOutputStream baout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(baout);
        byte[] bytes=null;
        try {


            dout.writeInt(EventConstants.EAS_STDOUT);
            dout.writeUTF(CommonUtil.fitUTF(s));

            dout.flush();
            bytes=baout.toByteArray();
            session.mainSessionSend(session.EVENTID, uid, bytes, false, listener_id);		
        }catch (IOException e) {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending message to applet.")+s+" : " +e, 2);
        }	finally {
            try {
                baout.reset();
                baout.close();
                dout.close();
            }
            catch( IOException e ) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+e);
            }
        }
    }
} // EventCommand

/*
 * Listens for broadcast traffic from BroadcastClient and acts on two kinds of message. init builds
 * a non-modal dialog before registering, so the dialog and text area exist before any message
 * arrives. A "Message|" text is shown with a timestamp in that dialog. A "Force_Client_Logout|"
 * text closes this client when its session id matches NmsClientUtil.sessionId.
 */
package com.adventnet.nms.broadcast;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.NmsClientUtil;
import com.evderel.ems.ipdslam.client.common.util.UserClientObjectUtil;

import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BroadcastReceiver extends AbstractBaseNmsPanel implements BroadcastListener
{
    JTextArea textArea;
    JDialog    dialog;

    SimpleDateFormat format = new SimpleDateFormat("MMMdd HH:mm:ss");
	
    public BroadcastReceiver()
    {
    }

    public void setProperties( Properties properties ) 
    {
    }

    public void actionPerformed(ActionEvent event)
    {
    }

    public void init(JApplet applet)
    {
	initGui();
	BroadcastClient.getInstance().registerForResponse(this);
	UserClientObjectUtil.addUserClientObject();
    }
    
    public void receiveAndShow( String receivedMsg )
    {
	if(receivedMsg.startsWith("Message|"))
	{
	    // Everything up to the first '|' is dropped, so "Message|u1 : hi" becomes "u1 : hi" before
	    // the time is put in front.
	    int slashIndex = receivedMsg.indexOf('|');
	    receivedMsg=receivedMsg.substring(slashIndex+1);
	    receivedMsg = format.format(new Date(System.currentTimeMillis()))+" : "+receivedMsg;

	    // An open dialog gets the new line appended and is brought to the front; a hidden one is
	    // cleared to this single line and shown again.
	    if( dialog != null )
	    {
		if(dialog.isShowing())					
		{
		    textArea.append("\n"+receivedMsg);
		    dialog.toFront();
		}
		else
		{
		    textArea.setText(receivedMsg);
		    dialog.show();
		}
	    }
	}
	
	if(receivedMsg.startsWith("Force_Client_Logout|"))//NO I18N
	{
	    // The payload must be the user name, a second '|', then the session id:
	    // "Force_Client_Logout|u1|S1" gives user u1 and session S1.
	    int fIndex = receivedMsg.indexOf('|');//NO I18N
	    receivedMsg=receivedMsg.substring(fIndex+1);
	    int sIndex = receivedMsg.indexOf('|');//NO I18N
	    String userName = receivedMsg.substring(0,sIndex);
	    String sessionIdPart=receivedMsg.substring(sIndex+1);
	    if(sessionIdPart.equals(NmsClientUtil.sessionId))
	    {
		// Unregistering first stops further messages from reaching this panel while the client
		// closes.
		unRegisterFromBroadCastClient();
		String mesgToDisplay = "......\n The current client will be forced to logout by User: \n"+
		    "\""+userName+"\". \n......";
		NmsClientUtil.printOnConsole(NmsClientUtil.GetString(mesgToDisplay));
		NmsClientUtil.closeTheClient();
	    }
	}
    }
				
    private void unRegisterFromBroadCastClient()
    {
	BroadcastClient.getInstance().unRegisterForResponse(this);
    }

    public String key()
    {
	return "BROADCASTRECEIVER";
    }

    private void initGui()
    {
	textArea=new JTextArea("",5,25);
	// Disabled so the user cannot edit the received lines.
	textArea.setEnabled(false);
	JScrollPane       scrollPane=new JScrollPane(textArea);        
	JOptionPane pane = new JOptionPane(scrollPane, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null); 
	dialog = pane.createDialog(NmsClientUtil.getParentFrame(),NmsClientUtil.GetString("javaui.common.broadcast.title"));
        dialog.setModal(false);
	dialog.setResizable(true);
    }
}

/*
 * Shows a fixed-size window where the user types a text and broadcasts it through BroadcastClient,
 * then waits for one response. The constructor builds a message panel and a button panel, and adds
 * a panel with two radio buttons only when needforchoice is "true". actionPerformed checks the
 * text, registers this window with BroadcastClient, sends the text to FECLIENTS or ALLCLIENTS and
 * disposes the window. The response later arrives in receiveAndShow, which shows it and
 * unregisters the window.
 */
package com.adventnet.nms.broadcast;

import com.adventnet.nms.startclient.MainPanel;
import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class BroadcastMessage extends JFrame  implements NmsFrame,ActionListener,BroadcastListener
{
	GridBagLayout gb;
	GridBagConstraints gbc;
	JButton image,stop;
	JDialog jd;
	JButton broadcast,close;
	JLabel messagelabel1,messagelabel2,emptylabel;
	JTextField messageField;
	JRadioButton myclient,allclient;
	ButtonGroup bg;
	JPanel BroadcastMessage,two,three,four;
	Border etched;
	/**
	 * Static, so the value set by the latest constructor is shared by every instance; only the
	 * exact string "true" turns the option panel on.
	 */
	public static String needforchoice;

	public BroadcastMessage()
	{
		Font font = NmsClientUtil.getFont("DIALOG");
		gb = new GridBagLayout();
		gbc = new GridBagConstraints();
		setTitle(NmsClientUtil.GetString("AdventNet")+" "+NmsClientUtil.GetString("Broadcast Message"));
		needforchoice = NmsClientUtil.CHOICE_FOR_BROADCAST;	

		BroadcastMessage = new JPanel();
		BroadcastMessage.setLayout(new BorderLayout());
		two = new JPanel();
		two.setLayout(gb);
		gbc.insets = new Insets(5,5,5,5);
		messagelabel1 = new JLabel( NmsClientUtil.GetString("Message      :"));
		messagelabel1.setFont(font);
		messagelabel1.setForeground(Color.black);
		// The one gbc is reused for every component, and setConstraints keeps a copy, so values
		// such as weightx and gridwidth carry over to later components unless they are reset.
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.CENTER;
		gb.setConstraints(messagelabel1,gbc);
		two.add(messagelabel1);

		messageField = new JTextField(20);
		gbc.gridwidth = gbc.REMAINDER;
		gbc.weightx = 1;
		gb.setConstraints(messageField, gbc);
		two.add(messageField);
		etched = BorderFactory.createEtchedBorder();

        two.setBorder(etched);

		// When this is false, myclient and allclient stay null, which is why actionPerformed tests
		// needforchoice before reading them.
		if(needforchoice.equals("true"))
		{
			three = new JPanel();
			three.setLayout(gb);
			messagelabel2 = new JLabel( NmsClientUtil.GetString("Option           :"));
			messagelabel2.setFont(font);
			messagelabel2.setForeground(Color.black);
			gbc.fill = gbc.BOTH;
			gbc.anchor = gbc.CENTER;
			gbc.gridwidth = 2;
			gbc.gridheight = 2;
			gb.setConstraints(messagelabel2 ,gbc);
			three.add(messagelabel2);
			myclient = new JRadioButton( NmsClientUtil.GetString("Send to my FE client only"));
			myclient.setFont(font);
			gbc.gridwidth = gbc.REMAINDER;
			// RELATIVE places this button as next-to-last in its column; REMAINDER on allclient
			// makes it last.
			gbc.gridheight = gbc.RELATIVE;
			gb.setConstraints(myclient,gbc);
			three.add(myclient);
			allclient = new JRadioButton( NmsClientUtil.GetString("Sent to all clients"));
			allclient.setFont(font);
			allclient.setSelected(true);
			gbc.gridwidth = gbc.REMAINDER;
			gbc.gridheight = gbc.REMAINDER;
			gb.setConstraints(allclient,gbc);
			three.add(allclient);
			bg = new ButtonGroup();
			bg.add(myclient);
			bg.add(allclient);
			three.setBorder(etched);
		}

		four = new JPanel();
		four.setLayout(new FlowLayout());
		broadcast = new JButton( NmsClientUtil.GetString("BroadCast"));
		broadcast.setFont(font);
		four.add(broadcast);
		close = new JButton( NmsClientUtil.GetString("Close"));
		close.setFont(font);
		four.add(close);
		close.addActionListener(this);
		broadcast.addActionListener(this);

		// With options, the message row goes North and the radio panel takes Center; without them,
		// the message panel fills Center above the buttons.
		if(needforchoice.equals("true"))
		{
			BroadcastMessage.add(two,"North");
			BroadcastMessage.add(three,"Center");
			BroadcastMessage.add(four,"South");
		}
		else
		{
			BroadcastMessage.add(two,"Center");
			BroadcastMessage.add(four,"South");
		}

		setSize(375,200);
		NmsClientUtil.centerWindow(this);
		setResizable(false);
		Image img = null;
		if( ( img = NmsClientUtil.getFrameIcon() ) != null )
			this.setIconImage( img );
		getContentPane().add(BroadcastMessage);
		setDefaultCloseOperation(this.DISPOSE_ON_CLOSE);
		
	}

public void init(javax.swing.JApplet appletObj) {
}

public void actionPerformed(ActionEvent ae)
{
	if (ae.getSource().equals(close))
	{
		setVisible(false);
		dispose();
	}

	if(ae.getSource().equals(broadcast))
	{
		// Only an empty field is rejected; a text made only of spaces has a length above zero and
		// is sent.
		if(messageField.getText()==null || messageField.getText().length()== 0)
		{
			NmsClientUtil.showError(this,NmsClientUtil.GetString("The message field is empty"));
			return;
		}	
		// Registering before send puts the listener in place before the response can come back.
		BroadcastClient.getInstance().registerForResponse(this);
		// The && short-circuits, so myclient is read only when the option panel exists; with no
		// option panel the last branch sends to ALLCLIENTS. The payload is "Message|", the user
		// name, " : " and the text, so user u1 and text hi give "Message|u1 : hi", the prefix
		// BroadcastReceiver looks for.
		if(needforchoice.equals("true") && myclient.isSelected())
		{
			BroadcastClient.getInstance().send( "Message|"+ NmsClientUtil.getUserName() + " : " + messageField.getText(),"FECLIENTS");
		}
		else if(needforchoice.equals("true") && allclient.isSelected())
			BroadcastClient.getInstance().send("Message|"+ NmsClientUtil.getUserName() + " : " +messageField.getText(),"ALLCLIENTS");
		else
			BroadcastClient.getInstance().send( "Message|"+ NmsClientUtil.getUserName() + " : " + messageField.getText(),"ALLCLIENTS");

		// The window is disposed at once but stays registered until receiveAndShow handles the
		// response.
		setVisible(false);
		dispose();
	}
}

public void setVisible (boolean b)
{
	super.setVisible (b);
}

    static String BroadcastID="BROADCAST_CLIENT";

    public void receiveAndShow(String receivedMsg)
    {
	// The text goes to the status label when the main panel has a status bar, and to standard
	// output otherwise.
	MainPanel mainPanel = NmsClientUtil.getMainPanel();
	boolean statusBarAdded=mainPanel.isStatusBarAdded();
	if(statusBarAdded)
	    NmsClientUtil.showStatusOnLabel(receivedMsg,NmsClientUtil.BROADCAST_COLOR);
	else
	    System.out.println( "\r"+receivedMsg);
	
	// Unregistering here means each window handles only one reply.
	unRegisterFromBroadCastClient();
	this.dispose();
    }

    private void unRegisterFromBroadCastClient()
    {
	BroadcastClient.getInstance().unRegisterForResponse(this);
    }
}

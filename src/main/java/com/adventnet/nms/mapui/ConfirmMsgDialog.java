package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks how an operation on the managed objects is to treat the selected groups: the groups and
 * their members ("default"), the groups only ("groupOnly") or their members only
 * ("membersOnly"); closing or Cancel gives "cancel".
 */
public class ConfirmMsgDialog extends JDialog implements ActionListener
{
	/**
	 * CHOICES and LABELS go by index: button i shows LABELS[i] and yields CHOICES[i].
	 */
	private static final String[] CHOICES = {"default", "groupOnly", "membersOnly"};
	private static final String[] LABELS = {"Groups and their members", "Groups only", "Members only"};
	private JRadioButton[] buttons = new JRadioButton[CHOICES.length];
	/**
	 * Stays "cancel" when the dialog is closed from its window frame.
	 */
	private String result = "cancel";

	/**
	 * @param operation the operation asked for (manage, unmanage ...)
	 */
	public ConfirmMsgDialog(Frame owner, String operation)
	{
		// Modal, so showing the dialog returns only after it has closed and getResult can be read.
		super(owner, NmsClientUtil.GetString("Selected groups"), true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(NmsClientUtil.GetString("Apply") + " " + operation + " " + NmsClientUtil.GetString("to")), BorderLayout.NORTH);
		JPanel choices = new JPanel(new GridLayout(CHOICES.length, 1));
		ButtonGroup group = new ButtonGroup();
		for(int i = 0; i < CHOICES.length; i++)
		{
			// The first choice, "default", is selected at the start.
			buttons[i] = new JRadioButton(NmsClientUtil.GetString(LABELS[i]), i == 0);
			group.add(buttons[i]);
			choices.add(buttons[i]);
		}
		getContentPane().add(choices, BorderLayout.CENTER);
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(NmsClientUtil.GetString("OK"));
		JButton cancel = new JButton(NmsClientUtil.GetString("Cancel"));
		ok.setActionCommand("OK");
		cancel.setActionCommand("Cancel");
		ok.addActionListener(this);
		cancel.addActionListener(this);
		south.add(ok);
		south.add(cancel);
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Reset first, so any command other than OK gives "cancel".
		result = "cancel";
		if(e.getActionCommand().equals("OK"))
		{
			for(int i = 0; i < buttons.length; i++)
			{
				if(buttons[i].isSelected())
				{
					result = CHOICES[i];
				}
			}
		}
		setVisible(false);
		dispose();
	}

	/**
	 * The choice made, after the dialog has closed.
	 */
	public String getResult()
	{
		return result;
	}
}

/*
 * A modal, read-only text viewer centred on the screen, used to show the source of a configuration
 * file picked from the tree. The caller passes text in through setText and then shows the dialog.
 * The OK button, Escape or Enter on that button, and the window's close box all just hide the
 * dialog without disposing it, so the same instance can be filled and shown again.
 */
package com.adventnet.nms.tools.menuconfigurator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * <p> The JDialog to display the View Source option in the MenuConfigurator
 */

class LoadMenuDialog extends JDialog implements WindowListener, ActionListener
{
	private JTextArea tarea = new JTextArea();
	private JButton okButton = new JButton(MenuConfigurator.getString("OK"));
	
	/**
	 * <p> To set the Properties and layout of the components in this JDialog
	 */
	public LoadMenuDialog(JFrame parent)
	{
		// The parent frame becomes the dialog's owner, so the dialog stays tied to that window.
		super(parent);
		// Because the dialog is modal, setVisible(true) blocks the caller until one of the close
		// paths hides it.
		this.setModal(true);
		this.setTitle(MenuConfigurator.getString("View Source"));
		
		JPanel optionsPanel = new JPanel();
		optionsPanel.add(okButton);
		optionsPanel.setBorder(new EtchedBorder( EtchedBorder.RAISED));
		
		okButton.setHorizontalTextPosition(JButton.TRAILING);
		// Preferred, maximum and minimum sizes are all 73x27, so the layout keeps the button at a
		// fixed size.
		okButton.setPreferredSize(new Dimension(73, 27));
		okButton.setMaximumSize(new Dimension(73, 27));
		okButton.setMinimumSize(new Dimension(73, 27));
		okButton.setBorder(new BevelBorder(BevelBorder.RAISED));
		okButton.addActionListener(this);
		okButton.addKeyListener(new KeyAdapter()
						{
							public void keyPressed(KeyEvent evt)
							{
								// This listener is on the button itself, so Escape and Enter only
								// close the dialog while the button has keyboard focus.
								if(evt.getKeyCode() == KeyEvent.VK_ESCAPE || evt.getKeyCode() == KeyEvent.VK_ENTER)
								{
									setVisible(false);
								}	
							}	
						}
		);
		
		this.getContentPane().setLayout(new BorderLayout(5,5));
		this.getContentPane().add(optionsPanel, BorderLayout.SOUTH);
		this.getContentPane().add(new JScrollPane(tarea),BorderLayout.CENTER);
		this.addWindowListener(this);
		// With DO_NOTHING_ON_CLOSE, the close box only calls windowClosing below, which hides the
		// dialog instead of disposing it.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		tarea.setEditable(false);
		
		Toolkit tk =Toolkit.getDefaultToolkit();		
		setSize(550,400);
		Dimension screenSize = tk.getScreenSize();
		// Centres the 550x400 window; on a 1920x1080 screen, for example, it lands at (685, 340).
		setLocation((screenSize.width - 550) / 2 , (screenSize.height - 400) / 2);
	}

	/**
	 * <p> To set the text details for the ConfigurationFile selected from the Tree
	 */
	public void setText(String text)
	{
		tarea.setText(text);
		// Moves the caret back to the start so the scroll pane shows the top of the new text
		// rather than where the previous caret was.
		tarea.setCaretPosition(0);
	}
	
	/**
	 * <p> Event handling, when the user clicks the OK button
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == okButton)
		{
			setVisible(false);
		}
	}
	public void windowOpened(WindowEvent e)
	{
	}
	
	public void windowClosing(WindowEvent e)
	{
		setVisible(false);
	}
	public void windowClosed(WindowEvent e)
	{
	}
	public void windowIconified(WindowEvent e)
	{
	}
	public void windowDeiconified(WindowEvent e)
	{
	}
	public void windowActivated(WindowEvent e)
	{
	}
	public void windowDeactivated(WindowEvent e)
	{
	}							
}

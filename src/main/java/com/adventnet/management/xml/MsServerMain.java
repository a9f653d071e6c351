/*
 * Starts the MSXmlProcessor singleton with the command-line arguments and opens a small Swing
 * window. Its stop button stops the processor, and its restart button restarts it with the
 * original arguments.
 */
package com.adventnet.management.xml;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;

public class MsServerMain
{
	private static String[] mainArgs = new String[3];
	
	private static MSXmlProcessor ms = null;

	public static void main(String [] args)
        {
		JFrame frame=new JFrame();
		frame.getContentPane().setLayout(new FlowLayout());
		AbstractButton btnStop=new JButton("stop");
		AbstractButton btnRestart=new JButton("restart");
		
		ms = MSXmlProcessor.getInstance(args);
		// Keeps the launch arguments so the restart button can pass the same ones again later.
		mainArgs = args;
		ms.start();

		btnRestart.addActionListener(
			new ActionListener(){
			public void actionPerformed(ActionEvent e){
		 		ms.restart(mainArgs);
			}	
		});
		btnStop.addActionListener(
			new ActionListener(){
			public void actionPerformed(ActionEvent f){
		 		ms.stop();
			}	
		});

		frame.getContentPane().add(btnStop);
		frame.getContentPane().add(btnRestart);
		frame.setSize(300,200);
		frame.setVisible(true);
        }
}

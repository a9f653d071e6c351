/*
 * Opens a standalone window that hosts a Status panel built from the command-line arguments. main
 * collects the names of up to three resource options and hands them, with the full argument list,
 * to Utility. It then fills in the default locale and the "StatusViewer" bundle name when either
 * is missing, and loads the bundle used for all window text. The frame is centred on screen and
 * does not close on its own: closing asks for confirmation and then exits the JVM.
 */
package com.adventnet.nms.tools.status;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.client.status.Status;
import com.adventnet.nms.tools.utils.ImgConv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public class StatusViewer
{
	static BuilderResourceBundle resourceBundle=null;
	public static JFrame view=null;
	public static void main(String[] argv)
	{
		String str[]=new String[3];
		int j=0;
		for(int i=0;i<argv.length;i++)
		{
			if(argv[i].trim().equals("-NMS_RESOURCE_DIRECTORY") || argv[i].trim().equals("-RESOURCE_PROPERTIES") || argv[i].trim().equals("-RESOURCE_LOCALE"))
			{
				// Records the option name without its leading dash and skips the next argument,
				// which is taken as that option's value; for example "-RESOURCE_LOCALE fr_FR"
				// records "RESOURCE_LOCALE".
				str[j]=argv[i].substring(1);
				i=i+1;
				j++;
			}
		}
		
		Utility.parseAndSetParameters(str,argv);
		String locale=(String)Utility.getParameter("RESOURCE_LOCALE");
		String properties=(String)Utility.getParameter("RESOURCE_PROPERTIES");
		
		if (locale == null || locale.trim().equals(""))
		{
			locale=Locale.getDefault().toString();
			Utility.setParameter("RESOURCE_LOCALE",locale);
		}

		if (properties == null || properties.trim().equals(""))
		{
			properties = "StatusViewer";
			Utility.setParameter("RESOURCE_PROPERTIES",properties);
		}

		resourceBundle = Utility.getBundle(properties,locale,null);
		
		final Status script=new Status(argv);
		view = new JFrame(resourceBundle.getString("Status Viewer"));
		String iconFile = "file:///"+System.getProperty("user.dir")+File.separator+"icons"+File.separator+"statusviewer.jpg";
		view.setIconImage(ImgConv.getImage(iconFile));
		view.getContentPane().add(script,BorderLayout.CENTER);
		view.setSize(475, 500);
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed 475x500 frame; on a 1920x1080 screen this gives x=722 and y=290.
		int x = (d.width - 475)/2;
		int y = (d.height - 500)/2;
		view.setLocation(x, y);
		view.setVisible(true);
		// With DO_NOTHING_ON_CLOSE the window stays open unless the listener below gets a Yes
		// answer.
		view.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		view.addWindowListener(new WindowAdapter () {
		public void windowClosing(WindowEvent e) {
			if(JOptionPane.showConfirmDialog(view,resourceBundle.getString("Are you sure that you want to exit?"),resourceBundle.getString("Confirmation"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
			{
				System.exit(0);
			}
		}
		});
	}	
}

package com.adventnet.nms.tools.nar;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsFileFilter;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * The dialog in which the NAR file to install is chosen. After show(), option is 1 when a file was
 * chosen (getSelectedFile gives it) and 0 when the dialog was cancelled.
 */
public class NarInstaller implements ActionListener
{
	/**
	 * Static and so shared by all instances. show sets it to 0, and only an approved choice of an
	 * existing file sets it back to 1.
	 */
	public static int option = 1;

	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	JDialog nar_frame = null;
	JFileChooser chooser = null;
	private String selectedFile = null;

	public NarInstaller()
	{
		// The dialog is modal, so setVisible in show blocks until actionPerformed hides it.
		nar_frame = new JDialog(InstUninst.topFrame, resBundle.getString("Install NAR"), true);
		chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setFileFilter(new ToolsFileFilter(new String[]{"nar"}, resBundle.getString("NAR Files")));
		chooser.addActionListener(this);
	}

	/**
	 * Puts the file chooser into the given container (the dialog's content pane).
	 */
	public void layout(Container container)
	{
		container.setLayout(new BorderLayout());
		container.add(chooser, BorderLayout.CENTER);
	}

	/**
	 * Shows the dialog, at least w x h in size and centred, and blocks until a file is chosen or
	 * the dialog is closed.
	 */
	public void show(int w, int h)
	{
		// Cleared first, so closing the window leaves option 0 and no file.
		option = 0;
		selectedFile = null;
		nar_frame.pack();
		Dimension size = nar_frame.getSize();
		size.width = Math.max(size.width, w);
		size.height = Math.max(size.height, h);
		nar_frame.setSize(size);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		nar_frame.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
		nar_frame.setVisible(true);
	}

	public String getSelectedFile()
	{
		return selectedFile;
	}

	public void actionPerformed(ActionEvent ae)
	{
		if(JFileChooser.APPROVE_SELECTION.equals(ae.getActionCommand()))
		{
			File f = chooser.getSelectedFile();
			// Approving a directory or a nonexistent path keeps the dialog open.
			if(f == null || !f.isFile())
			{
				return;
			}
			selectedFile = f.getAbsolutePath();
			option = 1;
		}
		// Any other command, such as cancel, hides the dialog with option still 0.
		nar_frame.setVisible(false);
	}
}

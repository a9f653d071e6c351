package com.adventnet.nms.tools.configcheck;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Shows a checked file (taFile) with its messages (taError). The file can be edited, saved and
 * checked again, and Go To Line moves the caret to a line.
 */
public class ViewSource extends JDialog implements ActionListener
{
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	JTextArea taFile = new JTextArea();
	JTextArea taError = new JTextArea(4, 40);
	JButton bGoto = null, bSave = null, bCheck = null, bClose = null;
	String fileURL = null;
	ParseConfigFiles pcf = null;
	LineLocation lineLocation = null;

	/**
	 * This builds a bare dialog. The buttons stay null and no layout is set up.
	 */
	public ViewSource()
	{
		super();
	}

	/**
	 * fileName is only the first title. setFileURL sets the path that Save and Check use.
	 */
	public ViewSource(JFrame parent, String fileName)
	{
		super(parent, fileName, true);
		bGoto = new JButton(ToolsUtil.getMenuName(resBundle.getString("Go To Line"), 'G'));
		bSave = new JButton(ToolsUtil.getMenuName(resBundle.getString("Save"), 'S'));
		bCheck = new JButton(ToolsUtil.getMenuName(resBundle.getString("Check"), 'C'));
		bClose = new JButton(ToolsUtil.getMenuName(resBundle.getString("Close"), 'L'));
		taError.setEditable(false);
		taError.setLineWrap(true);
		taError.setWrapStyleWord(true);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(taFile), new JScrollPane(taError));
		// The file area gets 80% of any extra height when the dialog is resized.
		split.setResizeWeight(0.8);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		JButton[] all = {bGoto, bSave, bCheck, bClose};
		for(int i = 0; i < all.length; i++)
		{
			buttons.add(all[i]);
			all[i].addActionListener(this);
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 450);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 600x450 dialog. On a 1280x1024 screen, for example, it is placed at (340,
		// 287).
		setLocation((dim.width - 600) / 2, (dim.height - 450) / 2);
	}

	public void setPCF(ParseConfigFiles pcf)
	{
		this.pcf = pcf;
	}

	public void setFileURL(String fileURL)
	{
		this.fileURL = fileURL;
		setTitle(fileURL);
		// Moves the caret to the start so the top of the file is shown.
		taFile.setCaretPosition(0);
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object src = ae.getSource();
		if(src == bGoto)
		{
			gotoLine();
		}
		else if(src == bSave)
		{
			save();
		}
		else if(src == bCheck)
		{
			// Check saves first so that the parser reads the text in the editor. A failed save
			// skips the check. Without a pcf, the file is still saved.
			if(save() && pcf != null)
			{
				pcf.ProcessFile(fileURL, false, null, false);
				// Shows the status and messages that ProcessFile leaves on pcf.
				taError.setText(pcf.status + " : " + pcf.warnErr);
			}
		}
		else if(src == bClose)
		{
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Overwrites fileURL, used as a file path, with the editor text. Returns false after showing
	 * the I/O error.
	 */
	boolean save()
	{
		try
		{
			FileWriter fw = new FileWriter(fileURL);
			fw.write(taFile.getText());
			fw.close();
			return true;
		}
		catch(IOException ioe)
		{
			JOptionPane.showMessageDialog(this, ioe.getMessage(), resBundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	void gotoLine()
	{
		if(lineLocation == null)
		{
			// The line dialog is created once and reused on later calls.
			lineLocation = new LineLocation();
		}
		lineLocation.setVisible(true);
		int line = lineLocation.getLineNo();
		try
		{
			// The entered number is 1-based and the text area's lines are 0-based. A number below
			// 1 or past the last line throws BadLocationException and shows the error.
			int start = taFile.getLineStartOffset(line - 1);
			taFile.requestFocus();
			taFile.select(start, taFile.getLineEndOffset(line - 1));
		}
		catch(BadLocationException ble)
		{
			JOptionPane.showMessageDialog(this, resBundle.getString("Invalid Line Number"), resBundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}

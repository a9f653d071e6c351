package com.adventnet.nms.tools.configcheck;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Internet connection options of the checker: the HTTP proxy used to fetch remote DTDs. OK sets
 * (or clears) the http.proxyHost and http.proxyPort system properties.
 */
class OptionsDialog extends JDialog implements ActionListener
{
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	JCheckBox useProxy = new JCheckBox(resBundle.getString("Use HTTP Proxy"));
	/**
	 * The fields start from the current system properties, so reopening the dialog shows what OK
	 * last set.
	 */
	JTextField tfHost = new JTextField(System.getProperty("http.proxyHost", ""), 20);
	JTextField tfPort = new JTextField(System.getProperty("http.proxyPort", ""), 6);
	JButton ok = new JButton(resBundle.getString("OK"));
	JButton cancel = new JButton(resBundle.getString("Cancel"));

	OptionsDialog(JFrame owner, String title)
	{
		super(owner, title, true);
		// The box is ticked only when http.proxyHost is set. The port property alone does not tick
		// it.
		useProxy.setSelected(System.getProperty("http.proxyHost") != null);
		JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
		fields.setBorder(new EmptyBorder(10, 10, 5, 10));
		fields.add(useProxy);
		fields.add(new JLabel(""));
		fields.add(new JLabel(resBundle.getString("Proxy Host")));
		fields.add(tfHost);
		fields.add(new JLabel(resBundle.getString("Proxy Port")));
		fields.add(tfPort);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		useProxy.addActionListener(this);
		// Called once here so that the host and port fields start disabled when no proxy is set.
		enableFields();
	}

	private void enableFields()
	{
		tfHost.setEnabled(useProxy.isSelected());
		tfPort.setEnabled(useProxy.isSelected());
	}

	public void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource() == useProxy)
		{
			enableFields();
			return;
		}
		if(ae.getSource() == ok)
		{
			if(useProxy.isSelected())
			{
				String host = tfHost.getText().trim();
				String port = tfPort.getText().trim();
				try
				{
					// This only checks that the port parses as an int. The trimmed text is stored
					// as typed, and any int passes, including 0 or a negative number.
					Integer.parseInt(port);
				}
				catch(NumberFormatException nfe)
				{
					JOptionPane.showMessageDialog(this, resBundle.getString("Enter a Integer value"), resBundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The port is checked before the host, so an empty port is reported first even
				// when the host is empty too.
				if(host.length() == 0)
				{
					JOptionPane.showMessageDialog(this, resBundle.getString("Enter the Proxy Host"), resBundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				System.setProperty("http.proxyHost", host);
				System.setProperty("http.proxyPort", port);
			}
			else
			{
				// Unticking the box removes both properties, so neither names a proxy any more.
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
		}
		// Cancel, and OK after valid input, both just hide the dialog. On a validation error the
		// method returns above, and the dialog stays open.
		setVisible(false);
	}
}

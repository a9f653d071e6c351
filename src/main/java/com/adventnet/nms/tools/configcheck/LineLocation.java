/*
 * A modal dialog that asks for a line number, parses it and keeps it for the caller to read
 * through getLineNo once the dialog is hidden. The constructor first has init create the widgets,
 * then places the label and text field on row 0 and the button panel on row 1, refilling one
 * shared GridBagConstraints through setConstraints before each add. Go and Enter in the field both
 * run gotoLineNumber, while Cancel only hides the dialog and leaves lineNo as it was. Because the
 * dialog is modal, a caller's setVisible(true) blocks until one of these paths hides it.
 */
package com.adventnet.nms.tools.configcheck;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class LineLocation extends JDialog implements ActionListener
{
	JPanel panelMain;
	JPanel panelBut;
	JButton bGo;
	JButton bCancel;
	JTextField tfLineNo;
	JLabel lfLineNo;

	GridBagLayout gridbl = new GridBagLayout();
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;

	Container container;
	ViewSource views = new ViewSource();
	/**
	 * Last successfully parsed line number; it is 0 until a parse succeeds and is not reset by
	 * Cancel or by a failed parse.
	 */
	int lineNo;
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

	public LineLocation()
	{
		super();
		setTitle(resBundle.getString("Line Location"));
		setModal(true);
		container = getContentPane();

		container.setLayout(new BorderLayout());
		// Must run before the layout code below, which adds panelBut, bGo, bCancel, lfLineNo and
		// tfLineNo, all created in init.
		init();

		panelMain.setLayout(new GridBagLayout());
		inset = new Insets(5,5,5,5);
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button panel fills the whole of
		// row 1 beneath the label and field.
		setConstraints(0,1,0,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
		panelMain.add(panelBut,cons);
		panelBut.add(bGo);
		panelBut.add(bCancel);

		inset = new Insets(5,5,5,5);
		setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
		panelMain.add(lfLineNo,cons);

		inset = new Insets(5,5,5,5);
		// Only the field gets horizontal weight and fill, so it takes any width the label leaves
		// in row 0.
		setConstraints(1,0,1,1,0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,inset,0,0);
		panelMain.add(tfLineNo,cons);

		container.add(panelMain);
		bGo.addActionListener(this);
		bCancel.addActionListener(this);

		tfLineNo.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent ke)
			{
				// Enter runs the same parse-and-close path as the Go button.
				if(ke.getKeyCode() == ke.VK_ENTER)
				gotoLineNumber();
			}
		});
	}

	public void init()
	{
		panelMain = new JPanel();

		panelBut = new JPanel();
		// Centered, with gaps of 20 horizontally and 7 vertically.
		panelBut.setLayout(new FlowLayout(FlowLayout.CENTER,20,7));
		panelBut.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		bGo = new JButton(ToolsUtil.getMenuName(resBundle.getString("Go"),'O'));
		bGo.setMnemonic(KeyEvent.VK_O);
		bGo.setToolTipText(resBundle.getString("Go"));
		bGo.setHorizontalTextPosition(SwingConstants.CENTER);
		bGo.setFont(new Font("Dialog",Font.BOLD,12));
		bGo.setBorder(new BevelBorder(BevelBorder.RAISED));
		bGo.setMaximumSize(new Dimension(73,27));
		bGo.setMinimumSize(new Dimension(73,27));
		bGo.setPreferredSize(new Dimension( 73,27));

		bCancel = new JButton(ToolsUtil.getMenuName(resBundle.getString("Cancel"),'L'));
		bCancel.setMnemonic(KeyEvent.VK_L);
		bCancel.setToolTipText(resBundle.getString("Cancel"));
		bCancel.setHorizontalTextPosition(SwingConstants.CENTER);
		bCancel.setFont(new Font("Dialog",Font.BOLD,12));
		bCancel.setBorder(new BevelBorder(BevelBorder.RAISED));
		bCancel.setMaximumSize(new Dimension( 73,27));
		bCancel.setMinimumSize(new Dimension( 73,27));
		bCancel.setPreferredSize(new Dimension( 73,27));

		lfLineNo = new JLabel(resBundle.getString("Line Number"));
		lfLineNo.setForeground(new Color(-16777216));
		tfLineNo = new JTextField();
		tfLineNo.setFocusAccelerator('X');
		tfLineNo.setBorder(new BevelBorder(BevelBorder.LOWERED));

		setSize(250,115);
		setResizable(false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed 250x115 dialog; on a 1920x1080 screen it is placed at (835, 482).
		setLocation((screen.width - 250)/2, (screen.height - 115)/2);
		validate();
		repaint();
	}

	/**
	 * GridBagLayout copies the constraints when a component is added, so this single cons object
	 * can be refilled before each add.
	 */
	public void setConstraints(int gx, int gy, int gw, int gh, double wx, double wy,
			int an, int fi, Insets in, int ix, int iy)
	{
		cons.gridx = gx;
		cons.gridy = gy;
		cons.gridwidth = gw;
		cons.gridheight = gh;
		cons.weightx = wx;
		cons.weighty = wy;
		cons.anchor = an;
		cons.fill = fi;
		cons.insets = in;
		cons.ipadx = ix;
		cons.ipady = iy;
	}

	public void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource() == bGo)
		{
			gotoLineNumber();
		}
		else if(ae.getSource() == bCancel) {
			this.setVisible(false);
			}
	}

	/**
	 * Only meaningful after the dialog has closed; after Cancel it returns the earlier value, or 0
	 * if none was ever parsed.
	 */
	public int getLineNo() {
               return this.lineNo ;
        }
	public void gotoLineNumber()
	{
		int lineno = 0;

		try {
			// The text is trimmed, so " 12 " gives 12; zero and negative values such as "-3" also
			// parse and are stored unchecked.
			lineNo = Integer.parseInt(tfLineNo.getText().trim());
		} catch(NumberFormatException nfe) {
			JOptionPane.showMessageDialog(null,resBundle.getString("Enter a Integer value"), resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
			// Text like "1a" shows the error, clears the field and keeps the dialog open, so the
			// user can retry.
			tfLineNo.setText("");
			return;
		} catch(NullPointerException  nfe) {
			JOptionPane.showMessageDialog(null,resBundle.getString("Enter a Integer value"), resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only reached after a successful parse, which releases the blocked modal caller.
		setVisible(false);
	}
}

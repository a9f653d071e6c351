package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This is the main class which displays the Relational Object Installer
 * window with Transverse Panel
 * Options.
 *
 */

public class Initializer extends JDialog {

	/**
	 * MyTransversePanel for constructing the Relational Object Installer window
	 */
	MyTransversePanel mtp = null;
	/**
	 * DefaultListModel for storing the value from ObjectBuilder
	 */
	DefaultListModel defaultListModel = null;
	/**
	 * output directory given by the user.
	 */
	String outputDirectory = null;
	/**
	 * Status whether selected the finish button or not
	 */
	boolean isFinished = false;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle ();

	/**
	 * Constructor
	 */

	public Initializer(JDialog obj, String title) {
		super (obj, title, true);
		// Closing the window only disposes the dialog, the same as closeScreen.
		addWindowListener (new WindowAdapter () {
			public void windowClosing (WindowEvent e) {
				closeScreen ();
			}
		});
	}

        /**
         * Constructor
         */

        public Initializer(JFrame obj, String title) {
                super (obj, title, true);
                addWindowListener (new WindowAdapter () {
                        public void windowClosing (WindowEvent e) {
                                closeScreen ();
                        }
                });
        }

	/**
	 * Constructor for checking the Relational Object Installer from the command line
	 */

	public Initializer() {
		// This constructor makes a modeless dialog without an owner, for command-line use.
		setTitle ((resBundle.getString ("Relational Object Installer")));
		addWindowListener (new WindowAdapter () {
			public void windowClosing (WindowEvent e) {
				closeScreen ();
			}
		});
	}

	public void closeScreen () {
		dispose ();
	}

	public String getOutputDirectory () {
		return outputDirectory;
	}

	public void setOutputDirectory (String outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	/**
	 * Constructing the Relational Object Screen with MyTransversePanel
	 */
	public void buildScreen () {

		mtp = new MyTransversePanel ();
		getContentPane ().add (mtp, BorderLayout.CENTER);

		// The panel has to be added before invoke so that it is present in the dialog when it is
		// built.
		mtp.invoke ();
	}

	public void buildScreenForMO (String txtUrl, String txtUser, String txtPwd) {

		mtp = new MyTransversePanel ();
		getContentPane ().add (mtp, BorderLayout.CENTER);
		mtp.invokeMO (txtUrl, txtUser, txtPwd);
	}

	/**
	 *  to set the defaultListModel from ObjectBuilder
	 */
	public void setDefaultListModel (DefaultListModel dlm) {
		this.defaultListModel = dlm;
	}

	public DefaultListModel getDefaultListModel () {
		return this.defaultListModel;
	}
	/**
	 * For checking Finish is selected or not
	 */
	public void setFinishStatus (boolean b) {
		this.isFinished = b;
	}

	public boolean getFinishStatus () {
		return this.isFinished;
	}

	public static void main (String args[]) {
		Initializer in = new Initializer ();
		int w = 400;
		int h = 300;

		in.setSize (w, h);
		in.setVisible (true);
		// pack after setSize replaces the 400 by 300 size with the preferred size of the contents.
		in.pack ();
	}
}
// EOF

/*
 * Builds a read-only source viewer panel with a scrollable JavaTextPane, an empty image label on
 * the left, and a bottom strip holding a description and a Copy button. Construction runs init
 * once, which creates the components, lays them out, sets their properties and then wires the
 * button, in that order. Parameters resolve first from the shared ParameterObject, then from the
 * applet or Utility, and the Copy button sends the whole pane text to the system clipboard.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.editor.text.JavaTextPane;
import com.adventnet.studio.components.DescriptionPanel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class SourceView extends JPanel implements ParameterChangeListener {

	/**
	 * Set at the end of init even if a step threw, so later init calls return at once and never
	 * rebuild the components.
	 */
	private boolean initialized = false;
	private Applet  applet = null;
	private boolean running = false;
	JPanel          Top = null;    	// Master Container
	JScrollPane     JScrollPane1 = null;
	JavaTextPane    JavaTextPane1 = null;
	JLabel          ImageLabel = null;
	JPanel          JPanel1 = null;
	DescriptionPanel DescriptionPanel1 = null;
	JButton         copyButton = null;
	private ParameterObject po = null;

	/**
	 * Shared by every setConstraints call; GridBagLayout copies the constraints when a component
	 * is added, so reusing this one object between adds is fine.
	 */
	GridBagConstraints  cons = new GridBagConstraints();
	Insets      inset;

	/**
	 * start and stop only flip the running flag, returning early when it already holds the target
	 * state.
	 */
	public void stop() {
		if(!running) {
			return;
		}
		running = false;
	}

	public void start() {
		if(running) {
			return;
		}
		running = true;
	}

	public void init() {
		if(initialized) {
			return;
		}
		// Adds 500 by 375 to the preferred size the panel reports before its layout is replaced,
		// then sizes the panel to match.
		setPreferredSize( new Dimension(this.getPreferredSize().width+500, this.getPreferredSize().height+375));
		setSize(getPreferredSize());
		Container container = this;
		container.setLayout( new BorderLayout() );
		// Components must exist before they are placed, configured or wired; an exception in any
		// step is printed and the remaining steps are skipped.
		try {
			initVariables();
			setUpGUI(container);
			setUpProperties();
			setUpConnections(); 
		}catch(Exception ex) {
			showStatus("Error in init method",ex);
		}
		initialized = true;
	}  

	/**
	 * A non-null value in the ParameterObject wins, otherwise the applet's parameter if an applet
	 * was given, otherwise Utility's; only a missing Host falls back to localhost, so
	 * getParameter("Port") with no source returns null.
	 */
	public String getParameter(String input) {
		if(po != null && po.getParameter(input) != null)
			return(String)po.getParameter(input);
		String value = null;
		if ( applet != null ) {value = applet.getParameter( input );}
		else {value =(String)Utility.getParameter(input);}
		if( value == null) {
			if (input.equals("Host")) { value = "localhost";}}
		return value;
	}

	public void setUpProperties() {
		try {JavaTextPane1.setEditable(false);
		} catch(Exception ex) {
			showStatus("Exception while setting properties for bean "+ JavaTextPane1 ,ex); }
		
		DescriptionPanel1.setDescription(BuilderUtils.getString("DDFE.PropertySourceScreen.description"));

		try {
			copyButton.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
			copyButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			// VK_C matches the mnemonic character passed for the label.
			copyButton.setMnemonic(KeyEvent.VK_C);
		} catch(Exception ex) {
			showStatus("Exception while setting properties for bean "+ copyButton ,ex); }
		copyButton.setText(BuilderUtils.getString("DDFE.PropertySourceScreen.Copy",'C'));
		copyButton.setName("Copy");
}

	/**
	 * Keeps a ParameterObject that was already supplied and creates one only when none exists,
	 * then registers this panel on it and shares it with the description panel.
	 */
	public void initVariables() {
		if(po == null) {
			po = new ParameterObject();
		}
		Top = new JPanel();
		JScrollPane1 = new JScrollPane();
		JavaTextPane1 = new JavaTextPane();
		ImageLabel = new JLabel();
		JPanel1 = new JPanel();
		DescriptionPanel1 = new DescriptionPanel(applet);
		copyButton = new JButton();
		initializeParameters();
	}

	public void setUpGUI(Container container) {

		container.add(Top,"Center");

		Top.setLayout(new BorderLayout(5,5));
		Top.add(JScrollPane1,"Center");
		JScrollPane1.getViewport().add(JavaTextPane1);
		Top.add(ImageLabel,"West");
		Top.add(JPanel1,"South");

		JPanel1.setLayout(new GridBagLayout());
		inset = new Insets(0,0,0,0);
		// Weights above zero let the description panel take all extra width and height in the
		// strip, while the button, with zero weights and NONE fill, stays at its preferred size in
		// the next column.
		setConstraints(0,0,1,1,0.030000000,0.020000000,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		JPanel1.add(DescriptionPanel1,cons);
		inset = new Insets(0,0,0,0);
		setConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
		JPanel1.add(copyButton,cons);

		
	}

	public void setUpConnections() {
		copyButton_copyButton_conn copyButton_copyButton_conn1 = new copyButton_copyButton_conn();
		copyButton.addActionListener(copyButton_copyButton_conn1);
}

	public void showStatus( String message ) {
		System.out.println( "Internal Error :" + message  );
	}

	public void showStatus( String message, Exception  ex ) {
		System.out.println( "Internal Error :" + message  );
		ex.printStackTrace();
	}    

	public SourceView(){
		init();
	}    

	/**
	 * The applet is stored before init because initVariables hands it to the DescriptionPanel.
	 */
	public SourceView(Applet applet){
		this.applet   =   applet;
		init();
	}    

	public void setProperties(Properties props) {if(po != null) { po.setParameters(props); }
	}
	private void initializeParameters() { if(po != null) { po.addParameterChangeListener(this); DescriptionPanel1.setParameterObject(po); }
	}
	public void destroy() { if(po != null) { po.removeParameterChangeListener(this); } }

	/**
	 * Switches to the new ParameterObject and registers this panel and the description panel with
	 * it.
	 */
	public void setParameterObject(ParameterObject paramObj) { po = paramObj; initializeParameters(); }
	public void parameterChanged(ParameterObject paramObj) {}

	/**
	 * The buffer's contents are copied into a String, so later edits to the buffer do not change
	 * the pane.
	 */
	public void setTextAreaText(StringBuffer text){
		JavaTextPane1.setText(new String(text));
	}

	public String getTextAreaText(){ return JavaTextPane1.getText(); }

	public void setConstraints(int x,int y,int width,int height,double weightx,double weighty,int anchor,int fill,Insets inset,int ipadx,int ipady) {
		cons.gridx=x;cons.gridy=y;cons.gridwidth=width;cons.gridheight=height;cons.weightx=weightx;cons.weighty=weighty;cons.anchor=anchor;cons.fill=fill;cons.insets=inset;cons.ipadx=ipadx;cons.ipady=ipady;
	}

/**
 * Copies the full pane text, not a selection, to the system clipboard, with the StringSelection
 * also acting as clipboard owner.
 */
class copyButton_copyButton_conn implements ActionListener, Serializable {
	public void actionPerformed(ActionEvent event) {
		Toolkit kit = SourceView.this.getToolkit();
		StringSelection toBeCopied = new StringSelection(SourceView.this.getTextAreaText());
		Clipboard clip = kit.getSystemClipboard();
		clip.setContents(toBeCopied, toBeCopied);
	}
}

}

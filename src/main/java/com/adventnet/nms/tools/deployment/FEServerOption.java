/*
 * Builds a panel with a titled Options area: a picture on the left and, to its right, a raised box
 * holding a read-only description and Mysql, Ldap and Help checkboxes. The constructor calls init,
 * which creates the components, lays them out, then sets their text, borders and image. That order
 * matters because each step uses what the step before made. An exception in any step prints a
 * message and skips the rest of the setup.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class FEServerOption extends CardPanel{
	private boolean initialized = false;
	JPanel Top = null;
	JPanel optionPanel = null;
	JLabel image7 = null;
	JPanel optPanel = null;
	JTextArea optDesr = null;
	JLabel JLabel2 = null;
	JLabel JLabel3 = null;
	JCheckBox mysql = null;
	JCheckBox ldap = null;
	JCheckBox help = null;
	/**
	 * Shared by every getConstraints call. Reuse works because GridBagLayout keeps its own copy of
	 * the constraints passed with each add.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	public FEServerOption() { 
		init();
	}
	public void initVariables() throws Exception{

		Top = new JPanel();
		optionPanel = new JPanel();
		image7 = new JLabel();
		optPanel = new JPanel();
		optDesr = new JTextArea();
		JLabel2 = new JLabel();
		JLabel3 = new JLabel();
		mysql = new JCheckBox();
		ldap = new JCheckBox();
		help = new JCheckBox();
	}
	public void setUpGUI(Container container) throws Exception{
		container.add("Center",Top);//NO I18N
		Top.setLayout(new GridBagLayout());

		inset = new Insets(5,5,5,5);
		// Width and height 0 equal GridBagConstraints.REMAINDER, so the options area fills the
		// rest of its row and column.
		cons = getConstraints(0,0,0,0,0.1,0.1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,inset,0,0);
		Top.add(optionPanel,cons);
		optionPanel.setLayout(new BorderLayout(5,5));
		optionPanel.add("West",image7);//NO I18N
		optionPanel.add("Center",optPanel);//NO I18N
		optPanel.setLayout(new GridBagLayout());

		inset = new Insets(5,5,5,5);
		cons = getConstraints(0,0,1,1,.1,0,GridBagConstraints.WEST,
		GridBagConstraints.BOTH,inset,0,0);

		optPanel.add(optDesr,cons);

		inset = new Insets(5,5,5,5);
		cons = getConstraints(0,1,1,1,.1,.1,GridBagConstraints.WEST,
		GridBagConstraints.BOTH,inset,0,0);

		optPanel.add(JLabel2,cons);

		inset = new Insets(5,5,5,5);
		// Row 5 puts this label below the three checkboxes in rows 2 to 4, though it is added
		// before them.
		cons = getConstraints(0,5,1,1,.1,.1,GridBagConstraints.WEST,
		GridBagConstraints.BOTH,inset,0,0);

		optPanel.add(JLabel3,cons);

		inset = new Insets(5,5,5,5);
		cons = getConstraints(0,2,1,1,0,0,GridBagConstraints.WEST,
		GridBagConstraints.BOTH,inset,0,0);

		optPanel.add(mysql,cons);

		inset = new Insets(5,5,5,5);
		cons = getConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,
		GridBagConstraints.BOTH,inset,0,0);

		optPanel.add(ldap,cons);

		inset = new Insets(5,5,5,5);
		cons = getConstraints(0,4,1,1,0,0,GridBagConstraints.WEST,
		GridBagConstraints.BOTH,inset,0,0);

		optPanel.add(help,cons);

	}

	//Gets the gridbag constraint
	public GridBagConstraints getConstraints(int gridx,int gridy,int gridwidth,int gridheight,
	double weightx,double weighty,int anchor,int fill,Insets Insets,int ipadx,int ipady){
		// Overwrites every field of the shared cons and returns that same object, so the result
		// must be used before the next call.
		cons.gridx 	= gridx;
		cons.gridy 	= gridy;
		cons.gridwidth 	= gridwidth;
		cons.gridheight = gridheight;
		cons.weightx 	= weightx;
		cons.weighty 	= weighty;
		cons.anchor 	= anchor;
		cons.fill 	= fill;
		cons.insets 	= Insets;
		cons.ipadx 	= ipadx;
		cons.ipady 	= ipady;
		return cons;
	}

	//Sets the Properties for the GUI elements created.
	public void setUpProperties() throws Exception{

		// Start option

		optionPanel.setBorder(new TitledBorder(resBundle.getString("Options")));

		optPanel.setBorder(new BevelBorder(BevelBorder.RAISED));

		optDesr.setWrapStyleWord(true);

		optDesr.setLineWrap(true);

		optDesr.setEditable(false);

		optDesr.setFont(new Font(resBundle.getString("SansSerif"), Font.BOLD,15)); //NO I18N
				
		optDesr.setText(resBundle.getString("All CheckBoxes indicate an optional argument, Please select the options necessary for your application. If you Choose Mysql please check with the license agreement provided by its vendor"));

		// Matches the panel background so the text area reads as a label.
		optDesr.setBackground(optPanel.getBackground());

		mysql.setText("Mysql");

		ldap.setText("Ldap");

		help.setText("Help");

		// End option

		URL anURL = FEServerOption.class.getResource (new StringBuffer().append("images").append("/").append("screen7.jpg").toString()); //NO I18N
		
		// The image is looked up as a class resource built with '/'; a null URL throws
		// here and ends setup in init's catch block.
		image7.setIcon(new ImageIcon(ImgConv.getImage(anURL.toString())));

	}


	//Component initialization.
	public void init(){
		// Makes init run only once. The flag is set even after a failed setup, so a failure is not
		// retried.
		if(initialized){
			return;
		}
		// Adds 514 by 450 pixels to the size the panel would otherwise prefer.
		setPreferredSize(new Dimension(getPreferredSize().width+514,getPreferredSize().height+450));
		setSize(getPreferredSize());      
		Container container = this;

		//Change the layout manager
		container.setLayout(new BorderLayout());

		try {
			initVariables();
			setUpGUI(container);
			setUpProperties();

		} catch(Exception e) {
			System.out.println(resBundle.getString("Error in init method"));//NO I18N
		}
		initialized = true;
	}
}

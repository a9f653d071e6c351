/*
 * Builds a fixed wizard card with an image, a description and seven labelled feature check boxes
 * stacked in one GridBag column. The constructor calls init, which sets a 580 by 462 size and then
 * runs initVariables, setUpGUI and setUpProperties in that order. Each step dereferences fields
 * the previous step created. Any exception is reported with a localized message only, and the card
 * is still marked initialized.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.Container;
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

/**
 * screen to select the options during bundling
 */

public class Options extends CardPanel
{

	/**
	 * Makes init a no-op after the first call, so widgets are never created or added twice.
	 */
	private boolean initialized = false;

	//Top panel ->Top
	JPanel Top = null;
	JPanel osPanel = null;
    JLabel image3    = null;
    JTextArea osDesr = null;
    JPanel osSpec      = null;

	/**
	 * One instance is reused for every add; getConstraints mutates and returns it, and
	 * GridBagLayout copies it on each add.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	
	JCheckBox nativePing  = null;
	JCheckBox dbutil      = null;
	JCheckBox launcher    = null;
	JCheckBox ldap        = null;
	JCheckBox idls        = null;
	JCheckBox mysql       = null;
	JCheckBox help        = null;
    JLabel JLabel2    = null;
	JLabel JLabel3  = null;
    	
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

	public Options()
	{
	  init();
	}

	/**
	 * Creates every widget field; setUpGUI and setUpProperties would throw on null fields if this
	 * did not run first.
	 */
	public void initVariables() throws Exception {
		Top  = new JPanel();

		osPanel  = new JPanel();
        image3  = new JLabel();
        osDesr  = new JTextArea();
        osSpec   = new JPanel();

		nativePing = new JCheckBox();
		dbutil     = new JCheckBox();
		launcher   = new JCheckBox();
		ldap       = new JCheckBox();
		idls       = new JCheckBox();
		mysql      = new JCheckBox();
		help       = new JCheckBox();
        JLabel2   = new JLabel();
		JLabel3 = new JLabel();
	}

	/**
	 * Rows in osSpec are the description (0), spacer label (1), seven check boxes (2 to 8) and
	 * trailing label (9). The description has zero vertical weight while rows 1 to 9 each have
	 * 0.1, so the nine rows share extra height equally.
	 */
	public void setUpGUI(Container cont) throws Exception {
		// The string-keyed add form places Top in BorderLayout's centre region.
		cont.add("Center", Top);
		Top.setLayout(new GridBagLayout());
		
		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,0,1,1,0.1,0.1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,inset,0,0);
		Top.add(osPanel,cons);
		osPanel.setLayout(new BorderLayout(5, 5));
		osPanel.add(image3, BorderLayout.WEST);
		osPanel.add(osSpec, BorderLayout.CENTER);
		osSpec.setLayout(new GridBagLayout());

		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,0,1,1,0.1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(osDesr,cons);
		
		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,1,1,1,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(JLabel2,cons);
		
		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,2,1,1,0,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(nativePing,cons);
	
		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,3,1,1,0,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(dbutil,cons);
		
		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,4,1,1,0,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(launcher,cons);

		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,5,1,1,0,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(ldap,cons);
		
		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,6,1,1,0,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(idls,cons);
		
		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,7,1,1,0,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(mysql,cons);

		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,8,1,1,0,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(help,cons);
		
		inset =new Insets(5,5,5,5);
		cons = getConstraints(0,9,1,1,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		osSpec.add(JLabel3,cons);

	}
	 
	/**
	 * Returns the same shared cons object rather than a new one, so the assignments to cons in
	 * setUpGUI just reassign it to itself.
	 */
	public GridBagConstraints getConstraints(int gx,int gy,int gw, int gh,double wx,double wy,
											int anchor,int fill,Insets insets,int ix,int iy){
		cons.gridx=gx;
		cons.gridy=gy;
		cons.gridwidth=gw;
		cons.gridheight = gh;
		cons.weightx=wx;
		cons.weighty=wy;
		cons.anchor=anchor;
		cons.fill=fill;
		cons.insets=insets;
		cons.ipadx=ix;
		cons.ipady=iy;
		return cons;
	}



	public void setUpProperties()throws Exception{
		osPanel.setBorder(new TitledBorder(resBundle.getString("Options")));
		osDesr.setLineWrap(true);
		osDesr.setWrapStyleWord(true);
		osDesr.setEditable(false);
		// Copying the panel's background makes the read-only description blend into its border.
		osDesr.setBackground(osPanel.getBackground());
		osDesr.setFont(new Font(resBundle.getString("SansSerif"), Font.BOLD, 15));
		// The whole English sentence is the resource key, so a locale's bundle must use this exact
		// text as the key to translate it.
		osDesr.setText(resBundle.getString("All CheckBoxes indicate an optional argument, Please select the options necessary "
                            + "for your application."
                            + " "
                            + "If you Choose Mysql please check with the license agreement provided by its vendor "));
		
		osSpec.setBorder(new BevelBorder(BevelBorder.RAISED));
		
        // The Class object is resolved once and cached in the static optionsClass; the image path
        // is then resolved relative to this class's package.
        URL url1 =(optionsClass==null?optionsClass=classForName("com.adventnet.nms.tools.deployment.Options"):optionsClass).getResource("images"+"/"+"screen7.jpg");
		image3.setIcon(new ImageIcon(ImgConv.getImage(url1.toString()))); 
	
		nativePing.setText(resBundle.getString("Native Ping"));
		dbutil.setText(resBundle.getString("DB Utilities"));
		launcher.setText(resBundle.getString("Nms Toolkit"));
		ldap.setText(resBundle.getString("LDAP"));
		idls.setText(resBundle.getString("Corba IDLS"));
		mysql.setText(resBundle.getString("Mysql"));
		help.setText(resBundle.getString("Help"));
			
	}

	public void init()
	{
	  if (initialized)
	  {
		 return;
	  }
      int WINSIZE_X =580;
	  int WINSIZE_Y =462;
	  setSize(WINSIZE_X,WINSIZE_Y);

	  Container cont = this;
	  cont.setLayout(new BorderLayout());
	  try {
		 initVariables();
		 setUpGUI(cont);
		 setUpProperties();
	  }
	  catch (Exception ex) {
		 // Only a localized fixed message is printed; the exception's own text and stack trace are
		 // discarded.
		 System.out.println(resBundle.getString("Error in init method"));
	  }
	  initialized = true;
	}

    // cached class object, loaded lazily by name
    static Class optionsClass;
    
        /**
         * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error,
         * so the inline lookup needs no throws clause or try block.
         */
        static Class classForName(String className)
        
        {
            
            try {
                
                return Class.forName(className);
                
            } catch (ClassNotFoundException e) {
                
                throw new NoClassDefFoundError(e.getMessage());
                
            }
            
        }// ends classForName());
        
}

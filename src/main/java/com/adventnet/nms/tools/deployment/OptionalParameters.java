/*
 * Builds one card of the bundling wizard. It shows optional features as check boxes, grouped by
 * deployment mode. Construction runs init, which sizes the card, creates the widgets, lays them
 * out and styles them. It then reads conf/Deployment.xml into three per-mode name lists and a map
 * from feature name to its default selection. A caller must then invoke addOptions with a platform
 * key to fill the scrollable option panel. getSelectedOptions reads back the ticked names from the
 * check boxes built by the latest addOptions call.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * class which allows the user to select the option to be bundled
 */

public class OptionalParameters extends CardPanel {
	/**
	 * Guards init, so a second call returns early without rebuilding widgets or re-reading the XML
	 * and appending duplicate options.
	 */
	private boolean initialized;
    /**
     * Set only by the applet constructor; when it stays null, getParameter falls back to
     * Utility.getParameter.
     */
    private Applet applet;     

    //class variables

    JPanel Top;
    JPanel JPanel2;
    JLabel JLabel1;
    JPanel  JPanel1;
    JScrollPane JScrollPane1;
    JPanel optionPanel;
    JTextArea JTextArea1;

	/**
	 * Shared by every add in setUpGUI and addOptions; GridBagLayout copies the constraints when a
	 * component is added, so later changes to cons do not move earlier components.
	 */
	GridBagConstraints cons;
    Insets inset;
    
    /**
     * Feature names for the platform keys "complete", "fe" and "applicationclient" respectively,
     * filled once by getOptionalParameters.
     */
    Vector completeOptions;
    Vector feOptions;
    Vector clientOptions;
    /**
     * Maps each feature name to its DEFAULT_SELECTION attribute string; only the exact value
     * "true" makes addOptions pre-tick the box.
     */
    Hashtable optionVsRequired; 
     
    JCheckBox cBox;
    /**
     * Holds the check boxes created by the most recent addOptions call, in row order; stays null
     * until addOptions runs.
     */
    Vector checkBoxVector;
	
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

    public OptionalParameters() {
        Top            = null;
        JPanel2        = null;
        JLabel1        = null;
        JPanel1        = null;
        JScrollPane1   = null;
        optionPanel    = null;
        JTextArea1     = null;
        
        cons           = new GridBagConstraints();
        
        completeOptions = null;
        feOptions       = null;
        clientOptions   = null;
        optionVsRequired = null;
        
        cBox            = null;
        checkBoxVector  = null;
        
        init();
    }

    public OptionalParameters(Applet applet) {
        Top            = null;
        JPanel2        = null;
        JLabel1        = null;
        JPanel1        = null;
        JScrollPane1   = null;
        optionPanel    = null;
        JTextArea1     = null;
        
        cons           = new GridBagConstraints();

        completeOptions= null;
        feOptions      = null;
        clientOptions  = null;
        optionVsRequired = null;
        
        cBox           = null;
        checkBoxVector = null;
        
         this.applet = applet;
        init();        
    }

    public void init() {

       if (initialized) {
            return;
        }

        // Grows whatever preferred size the still-empty panel reports by 652 by 495 pixels, then
        // applies it as the actual size.
        setPreferredSize(new Dimension(getPreferredSize().width + 652,
                                       getPreferredSize().height + 495));
        setSize(getPreferredSize());

        Container container = this;
        container.setLayout(new BorderLayout());
        
        try {
            
            initVariables();

            setUpGUI(container);
            setUpProperties();
            setUpConnections();
            
        } catch (Exception ex) {
            // Any failure while building widgets is only printed, so initialized is still set and
            // the XML is still read below.
            showStatus("Error in init method", ex);
        }
        initialized = true;
		
		// Runs outside the try block, so a failure while reading the XML is not caught here and
		// propagates out of the constructor.
		getOptionalParameters();
		
    }

     /**
      * Reads a named parameter from the hosting applet when one was supplied, otherwise from
      * Utility's parameter store.
      */
     public String getParameter(String param)
    {
        String param1 =null;
        if(applet!=null) {
            param1 = applet.getParameter(param);
        }
        else {
            param1 = (String )Utility.getParameter(param);
        }
        return param1;
    }    
    
    
    public void setUpProperties() {

        //-------------------------  JPanel2 properties --------------------- 
        try {
            
            // Color(-16777216) is 0xFF000000, opaque black, used for both the line and the title
            // text.
            JPanel2.setBorder(new TitledBorder(new LineBorder(new Color(-16777216), 1),
                                          resBundle.getString("Optional Parameters"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
                                          new Font("Dialog", Font.PLAIN, 12),
                                          new Color(-16777216)));
        } catch (Exception ex) {
             showStatus("Exception while setting properties for bean " + JPanel2, ex);
        }

		//JLabel1 properties

        try {
            
		    JLabel1.setHorizontalAlignment(SwingConstants.LEFT);
			// The font family name is looked up in the resource bundle under the key "SansSerif",
			// so a locale can substitute another family.
			JLabel1.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
            JLabel1.setForeground(new Color(-16777216));
			JLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
        } catch (Exception ex) {
             showStatus("Exception while setting properties for bean " + JLabel1, ex);
        }


        //JPanel1 properties
		try {
         
		     JPanel1.setBorder(new BevelBorder(BevelBorder.RAISED));
		} catch (Exception ex) {
            showStatus("Exception while setting properties for bean " + JPanel1, ex);
        }

        //JTextArea1 properties
		
		try {
          
            JTextArea1.setBorder(new EtchedBorder(EtchedBorder.RAISED));
            JTextArea1.setWrapStyleWord(true);
            JTextArea1.setEditable(false);
            // -3355444 is 0xFFCCCCCC, an opaque light gray with red, green and blue all 204.
            JTextArea1.setBackground(new Color(-3355444));
            JTextArea1.setLineWrap(true);
        } catch (Exception ex) {
             showStatus("Exception while setting properties for bean " + JTextArea1, ex);
        }

        // Runs after setUpGUI has added JPanel1's children, so the extra 10 pixels each way pad
        // its laid-out preferred size.
        JPanel1.setPreferredSize(
					new Dimension(JPanel1.getPreferredSize().width + 10,
                                      JPanel1.getPreferredSize().height + 10));

        // The image is resolved relative to this class's package; if it is absent, url1 is null
        // and the next line throws, which init's catch reports, skipping setUpConnections.
        URL url1 = this.getClass().getResource("images"+ "/"+"screen7.jpg");
        JLabel1.setIcon(new ImageIcon(ImgConv.getImage(url1.toString())));  

        JTextArea1.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));	

        JTextArea1.setText(resBundle.getString("Select the required optional features to be bundled"));

     
    }

    public void start() {
    }

    public void stop() {
    }

    /**
     * Must run before setUpGUI and setUpProperties, which dereference every widget and collection
     * field created here.
     */
    public void initVariables() {
        Top = new JPanel();
        JPanel2 = new JPanel();
        JLabel1 = new JLabel();
        JPanel1 = new JPanel();
        JScrollPane1 = new JScrollPane();
		optionPanel  = new JPanel();
        JTextArea1 = new JTextArea();

        completeOptions= new Vector();
        feOptions      = new Vector();
        clientOptions  = new Vector();
        optionVsRequired = new Hashtable();

    }

    /**
     * Top fills the centre of the card, JPanel2 holds the image on the west and JPanel1 in the
     * centre. Inside JPanel1, the text area sits in row 0 with zero vertical weight so it keeps
     * its height, and the scroll pane in row 1 takes the remaining height.
     */
    public void setUpGUI(Container container) {

        container.add(Top,BorderLayout.CENTER);

        Top.setLayout(new GridBagLayout());

        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 0,1, 1,0.1, 0.1, GridBagConstraints.WEST,GridBagConstraints.BOTH,
						inset,0, 0);
        Top.add(JPanel2,cons);

		JPanel2.setLayout(new BorderLayout(5, 5));
        JPanel2.add(JLabel1, BorderLayout.WEST);
        JPanel2.add(JPanel1, BorderLayout.CENTER);

		JPanel1.setLayout(new GridBagLayout());

		inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 0,1, 1, 0.1, 0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, inset, 0, 0);
        JPanel1.add(JTextArea1,cons);
        
        inset = new Insets(5, 5, 5, 5);
		setConstraints(0, 1,1, 1, 0.1, 0.1, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, inset, 0, 0);
		JPanel1.add(JScrollPane1,cons);
        JScrollPane1.getViewport().add(optionPanel);
       
		optionPanel.setLayout(new GridBagLayout());
    }

	public void setUpConnections() {
    }

    public void showStatus(String msg) {
        System.out.println("Internal Error :"+msg);
    }

    public void showStatus(String msg, Exception e) {
        System.out.println("Internal Error :"+msg);
        e.printStackTrace();
    }

	/**
	 * Overwrites every field of the shared cons, so no setting leaks from one add to the next.
	 */
	public void setConstraints(int x, int y, int w, int h,double wx,double wy,int anchor,int fill,Insets inset,int ix, int iy) {

		cons.gridx	     = x;
		cons.gridy	     = y;
		cons.gridwidth   = w;
		cons.gridheight  = h;
		cons.weightx	 = wx;
		cons.weighty	 = wy;
		cons.anchor      = anchor;
		cons.fill		 = fill;
		cons.insets		 = inset;
		cons.ipadx		 = ix;
		cons.ipady		 = iy;
	}
    
    public void addOptions(String platForm){
        
        // Clears boxes from an earlier call so switching platforms does not stack two sets of
        // options.
        optionPanel.removeAll();
        Vector optionVector = null;
        // A fresh vector is made even for an unknown platform key; optionVector then stays null,
        // the panel stays empty, and getSelectedOptions returns an empty vector.
        checkBoxVector = new Vector();
        if (platForm.equals("complete")) {
            optionVector = completeOptions;
        }else if(platForm.equals("fe")) {
            optionVector = feOptions;
        }else if(platForm.equals("applicationclient")) {
            optionVector = clientOptions;
        }
        
        if(optionVector != null){
            
            int size = optionVector.size();
            
            for(int i =0;i < size;i++){
                String temp = (optionVector.elementAt(i).toString());
                // Every listed name was also put into optionVsRequired by getOptionalParameters;
                // the comparison is case-sensitive, so "TRUE" leaves the box unticked.
                if((optionVsRequired.get(temp).toString()).equals("true")){
                   cBox = new JCheckBox(temp,true); 
                }else {
                   cBox = new JCheckBox(temp,false); 
                }
                
                cBox.setFont(new Font(resBundle.getString("SansSerif"),Font.PLAIN,12));
               
				inset = new Insets(10, 10, 5, 5);
            	// Box i goes in row i with no weight or fill, so it keeps its natural size and
            	// hugs the left edge.
            	setConstraints(0,i,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,inset,0,0);
				optionPanel.add(cBox,cons);
                
                checkBoxVector.add(cBox);
            }
            
            // filler label that takes up the remaining space below the check boxes
            inset = new Insets(5,5,5,5);
			// With three options, boxes occupy rows 0 to 2 and the filler goes in row 3; its
			// weight absorbs all spare space and keeps the boxes packed at the top.
			setConstraints(0,size,1,1,0.1,0.1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
            optionPanel.add(new JLabel(),cons);
            
        }
        
    }
    
    // reads the optional features and the modes they belong to from conf/Deployment.xml
    private void getOptionalParameters() {
		// The path is built from the user.dir system property, so the file is found relative to
		// the JVM's working directory, not to the class location.
		File file =new File((System.getProperty("user.dir")) + File.separator + "conf" + File.separator + "Deployment.xml");
		XMLDataReader xmlDataReader = new XMLDataReader(file.toString(),false);
		Vector rootNodes = xmlDataReader.getRootChildNodes();
		for (int i = 0, len = rootNodes.size(); i < len; i++) {
			XMLNode xmlNode = (XMLNode)rootNodes.elementAt(i);
			if (xmlNode.getNodeType() == 1) {
				Vector xmlChildNodes = xmlNode.getChildNodes();
				for (int j = 0, len2 = xmlChildNodes.size(); j < len2; j++) {
					XMLNode xmlChildNode = (XMLNode)xmlChildNodes.elementAt(j);
					// Looks only one level below each root child for OPTIONAL_FEATURES elements;
					// every element child of those is treated as one feature entry.
					if (xmlChildNode.getNodeType() == 1 && (xmlChildNode.getNodeName()).equals("OPTIONAL_FEATURES")) {
						Vector childNodes = xmlChildNode.getChildNodes();
						for (int k = 0, len3 = childNodes.size(); k < len3; k++) {
							XMLNode node = (XMLNode)childNodes.elementAt(k);
							if (node.getNodeType() == 1) {
								String mode = (String)node.getAttribute("MODE");
								String name = (String)node.getAttribute("NAME");
								String defaultSelection = (String)node.getAttribute("DEFAULT_SELECTION");
								
								// Entries without a MODE attribute are skipped entirely and get no
								// default-selection entry either.
								if (mode != null) {
									// The trimmed MODE is matched case-sensitively. ALL, BEFE,
									// BECLIENT and BE feed "complete"; ALL, BEFE, FECLIENT and FE
									// feed "fe"; ALL, BECLIENT, FECLIENT and CLIENT feed the
									// client list. For example, " BEFE " lands in the first two
									// lists only.
									if (mode.trim().equals("ALL") || mode.trim().equals("BEFE") || mode.trim().equals("BECLIENT") || mode.trim().equals("BE")) {
										completeOptions.add(name);
									}
									if ( mode.trim().equals("ALL") ||  mode.trim().equals("BEFE") || mode.trim().equals("FECLIENT") || mode.trim().equals("FE") ) {
										feOptions.add(name);
									}
									if ( mode.trim().equals("ALL") || mode.trim().equals("BECLIENT") || mode.trim().equals("FECLIENT") || mode.trim().equals("CLIENT") ) {
										clientOptions.add(name);
									}
									// Stored even when MODE matched no list. A repeated NAME
									// overwrites the earlier default but is appended to the lists
									// again, so addOptions would show two boxes.
									optionVsRequired.put(name,defaultSelection);
									
								}
							}
						}
					}
				}
			}
		}
	}
    
    /**
     * Returns the labels of the ticked boxes in display order, drawn from the latest addOptions
     * call; before any call it returns an empty vector.
     */
    public Vector getSelectedOptions() {
    	Vector returnOptions = new Vector();
    	if (checkBoxVector != null) {
    		for (int i = 0; i < checkBoxVector.size(); i++) {
    			JCheckBox tempCheckBox = (JCheckBox)checkBoxVector.elementAt(i);
    			if (tempCheckBox.isSelected()) {
    				returnOptions.add(tempCheckBox.getText());
    			}	
    		}
    		return returnOptions;
    	}
    	return returnOptions;
    }
}

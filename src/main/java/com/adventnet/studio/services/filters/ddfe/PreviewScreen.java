/*
 * A Swing panel that previews generated source text in a read-only Java text pane, chosen with
 * four buttons stacked down its left side, plus a second card that holds a WhatNextPanel. The
 * constructors run init once. init creates the components, lays them out, styles the buttons and
 * subscribes this panel to them. The setters store up to three source strings. actionPerformed
 * switches the CardLayout card and loads the stored string for the pressed button. Parameters come
 * from a ParameterObject that is shared with the WhatNextPanel, with the applet or Utility as
 * fallbacks.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.editor.text.JavaTextPane;
import com.adventnet.nms.tools.utils.PreviewButton;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class PreviewScreen extends JPanel implements ActionListener, ParameterChangeListener

{
	
	/**
	 * Guards init so that the component tree is built at most once; it is set even when building
	 * fails.
	 */
	private boolean initialized = false;
	private Applet applet = null;

	private boolean running = false;

	JPanel Top = null;
	JPanel previewButtonPanel = null;
	PreviewButton abstractFilterButton = null;
	PreviewButton filterButton = null;
	PreviewButton whatNextButton = null;
	PreviewButton filterAdapterButton = null;
	
	JPanel previewLinkPanel = null;
	JScrollPane previewLinkScrollPane = null;
	JavaTextPane previewTextPane = null;
	
	WhatNextPanel WhatNextPanel1 = null;
	ButtonGroup ButtonGroup1 = null;
	
	/**
	 * Created in initVariables if still null, replaced by setParameterObject, and shared with
	 * WhatNextPanel1 through initializeParameters.
	 */
	private ParameterObject po = null;

	/**
	 * One constraints object is reused for every button; setConstraints overwrites all of its
	 * fields before each add, and GridBagLayout copies the constraints when a component is added.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	/**
	 * Each of the three source strings stays null until its setter runs; actionPerformed loads
	 * whichever one matches the pressed button.
	 */
	String filterSource = null;
	String abstractSource = null;
	String adapterSource = null;
	
	public void stop() {
		if (!running) {
			return;
		}
		running = false;
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
	}

	public void init() {
		 if (initialized)
		 {	 
			 return;
		 }
		// Adds a fixed 690 by 447 to the panel's current preferred size rather than setting an
		// absolute size.
		this.setPreferredSize(new Dimension(getPreferredSize().width+690,getPreferredSize().height+447));
		 this.setSize(this.getPreferredSize());
		Container container = this;
		container.setLayout(new BorderLayout());

		// The order matters: setUpGUI and setUpProperties dereference the fields that
		// initVariables creates. An exception stops the remaining steps, but initialized still
		// becomes true below, so init never retries.
		try {
			initVariables();
			setUpGUI(container);
			setUpProperties();
			setUpConnections();
			
		} catch (Exception exception) {
			showStatus("Error in init method",exception);
		}
		initialized = true;

	}

	/**
	 * Lookup precedence is the ParameterObject value if non-null, then the applet's parameter,
	 * then Utility when there is no applet.
	 */
	public String getParameter(String param) {
		if (po != null && po.getParameter(param) != null) {
			return (String) po.getParameter(param);
		}
		String value = null;
		if (applet != null) {
			value = applet.getParameter(param);
		} else {
			value = (String) com.adventnet.apiutils.Utility
					.getParameter(param);
		}
		return value;
	}

	/**
	 * Each button first gets hard-coded defaults inside its own try block. Outside the try, the
	 * listener is added and the text, tooltip and name are overwritten from BuilderUtils resource
	 * keys, so the resource strings win. A failure in those later calls escapes to init's catch.
	 */
	public void setUpProperties() {
		try {
			previewButtonPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		} catch (Exception exception) {
			showStatus("Exception while setting properties for bean " + previewButtonPanel,
					exception);
		}
		try {
			abstractFilterButton.setForeground(new java.awt.Color(-1));
			abstractFilterButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			abstractFilterButton.setHorizontalTextPosition(SwingConstants.CENTER);
			abstractFilterButton.setRolloverEnabled(true);
			abstractFilterButton.setMinimumSize(new Dimension(90,90));
			abstractFilterButton.setBackground(new java.awt.Color(-8355712));
			abstractFilterButton.setPreferredSize(new Dimension(90,90));
			abstractFilterButton.setSelected(false);
			abstractFilterButton.setText("Abstract Discovery Filter");
			abstractFilterButton.setToolTipText("Displays the Abstract Discovery Filter");
			abstractFilterButton.setName("AbstractFilterPreview");
			abstractFilterButton.setMnemonic('A');
			abstractFilterButton.setIcon(com.adventnet.apiutils.Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/Abstract_nor.png",applet,true));
			abstractFilterButton.setRolloverIcon(com.adventnet.apiutils.Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/Abstract_mou.png",applet,true)); 
		} catch (Exception exception) {
			      showStatus("Exception while setting properties for bean " + abstractFilterButton, exception);
	 	}
		// Subscribed outside the try so the button still reports clicks even if its styling or
		// icon loading failed.
		abstractFilterButton.addActionListener(this);
		abstractFilterButton.setText(BuilderUtils.getString("DDFE.PreviewScreen.abstractFilterButton.text"));
		abstractFilterButton.setToolTipText(BuilderUtils.getString("DDFE.PreviewScreen.abstractFilterButton.toolTipText"));
		abstractFilterButton.setName(BuilderUtils.getString("DDFE.PreviewScreen.abstractFilterButton.name"));
		try {
			filterButton.setHorizontalTextPosition(SwingConstants.CENTER);
			filterButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			filterButton.setForeground(new java.awt.Color(-1));
			filterButton.setRolloverEnabled(true);
			filterButton.setMinimumSize(new Dimension(90,90));
			filterButton.setBackground(new java.awt.Color(-8355712));
			filterButton.setPreferredSize(new Dimension(90,90));
			// Marks the source button as the initially selected one, which matches
			// selectByDefault.
			filterButton.setSelected(true);
			filterButton.setText("Discovery Filter");
			filterButton.setToolTipText("Displays the Discovery Filter Source");
			filterButton.setName("DiscoveryFilter Preview");
			filterButton.setMnemonic('F');
			
			filterButton.setIcon(com.adventnet.apiutils.Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/discovery_nor.png",applet,true)); 
			filterButton.setRolloverIcon(com.adventnet.apiutils.Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/discovery_mou.png",applet,true)); 
		} catch (Exception exception) {
			showStatus("Exception while setting properties for bean " + filterButton, exception);
	 	}
		filterButton.addActionListener(this);
		filterButton.setText(BuilderUtils.getString("DDFE.PreviewScreen.filterButton.text"));
		filterButton.setToolTipText(BuilderUtils.getString("DDFE.PreviewScreen.filterButton.toolTipText"));
		filterButton.setName(BuilderUtils.getString("DDFE.PreviewScreen.filterButton.name"));
		try {
			whatNextButton.setHorizontalTextPosition(SwingConstants.CENTER);
			whatNextButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			whatNextButton.setForeground(new java.awt.Color(-1));
			whatNextButton.setRolloverEnabled(true);
			whatNextButton.setMinimumSize(new Dimension(90,90));
			whatNextButton.setBackground(new java.awt.Color(-8355712));
			whatNextButton.setPreferredSize(new Dimension(90,90));
			whatNextButton.setText("What Next?");
			whatNextButton.setName("whatNext?");
			whatNextButton.setToolTipText("");
			whatNextButton.setMnemonic('N');
			// The icon calls after this try block replace these two icons with classpath-relative
			// images.
			whatNextButton.setRolloverIcon(com.adventnet.apiutils.Utility.findImage("./StudioTools/Studio/classes/com/adventnet/studio/services/filters/ddfe/images/whatnext_mou.png",applet,true));
			whatNextButton.setIcon(com.adventnet.apiutils.Utility.findImage("./StudioTools/Studio/classes/com/adventnet/studio/services/filters/ddfe/images/whatnext_nor.png",applet,true));
		} catch (Exception exception) {
			showStatus("Exception while setting properties for bean " + whatNextButton, exception);
	 	}
		whatNextButton.addActionListener(this);
		whatNextButton.setText(BuilderUtils.getString("DDFE.PreviewScreen.whatNextButton.text"));
		whatNextButton.setName(BuilderUtils.getString("DDFE.PreviewScreen.whatNextButton.name"));
		whatNextButton.setToolTipText(BuilderUtils.getString("DDFE.PreviewScreen.whatNextButton.text"));
		whatNextButton.setRolloverIcon(com.adventnet.apiutils.Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/whatnext_mou.png",applet,true));
		whatNextButton.setIcon(com.adventnet.apiutils.Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/whatnext_nor.png",applet,true));
		
		try {
			filterAdapterButton.setHorizontalTextPosition(SwingConstants.CENTER);
			filterAdapterButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			filterAdapterButton.setForeground(new java.awt.Color(-1));
			filterAdapterButton.setRolloverEnabled(true);
			filterAdapterButton.setMinimumSize(new Dimension(90,90));
			filterAdapterButton.setBackground(new java.awt.Color(-8355712));
			filterAdapterButton.setPreferredSize(new Dimension(90,90));
			filterAdapterButton.setText("Discovery Filter Adapter");
			filterAdapterButton.setToolTipText("Displays the Discovery Filter Adapter Source");
			filterAdapterButton.setName("Adapter Preview");
			filterAdapterButton.setMnemonic('P');
			filterAdapterButton.setRolloverIcon(com.adventnet.apiutils.Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/Adapter_mou.png",applet,true));
			filterAdapterButton.setIcon(com.adventnet.apiutils.Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/Adapter_nor.png",applet,true));
		} catch (Exception exception) {
			showStatus("Exception while setting properties for bean " + filterAdapterButton, exception);
	 	}
		filterAdapterButton.addActionListener(this);
		filterAdapterButton.setText(BuilderUtils.getString("DDFE.PreviewScreen.filterAdapterButton.text"));
		filterAdapterButton.setToolTipText(BuilderUtils.getString("DDFE.PreviewScreen.filterAdapterButton.toolTipText"));
		filterAdapterButton.setName(BuilderUtils.getString("DDFE.PreviewScreen.filterAdapterButton.name"));
		try {
			previewLinkPanel.setBorder(new EmptyBorder(0,0,0,0));
		} catch (Exception exception) {
			showStatus("Exception while setting properties for bean " + previewLinkPanel,
					exception);
		}
		try {
			previewTextPane.setEditable(false);
			previewTextPane.setName("SourcePreview");
		} catch (Exception exception) {
			showStatus("Exception while setting properties for bean " + previewTextPane, exception);
		}
		// Grouping keeps at most one of the four buttons selected, so the highlighted button
		// follows the visible preview.
		ButtonGroup1.add(filterButton);
		ButtonGroup1.add(abstractFilterButton);
		ButtonGroup1.add(filterAdapterButton);
		ButtonGroup1.add(whatNextButton);
		// Grows the card area by 2970 by 125 over its current preferred size, which is much wider
		// than the button column.
		previewLinkPanel.setPreferredSize(new Dimension(previewLinkPanel.getPreferredSize().width+2970,previewLinkPanel.getPreferredSize().height+125));
		previewButtonPanel.setPreferredSize(new Dimension(previewButtonPanel.getPreferredSize().width+18,previewButtonPanel.getPreferredSize().height+25));
        // These names replace both the hard-coded and the resource names, so anything that looks
        // the buttons up by name sees these values.
        filterButton.setName("Discovery_source_preview");
		abstractFilterButton.setName("Abstract_source_preview");
		filterAdapterButton.setName("Adapter_source_preview");
		whatNextButton.setName("What_next_preview");
	}

	/**
	 * Initialize the class variables.
	 */
	public void initVariables() {
		// Keeps an object already supplied through setParameterObject if initVariables is called
		// again.
		if(po == null)
			po = new ParameterObject();
		Top = new JPanel();
		previewButtonPanel = new JPanel();
		abstractFilterButton = new PreviewButton();
		filterButton = new PreviewButton();
		whatNextButton =  new PreviewButton();
		filterAdapterButton = new PreviewButton();
		previewLinkPanel = new JPanel();
		previewLinkScrollPane = new JScrollPane();
		previewTextPane = new JavaTextPane();
		// Built here, before initializeParameters, because that method hands po to this panel.
		WhatNextPanel1= new WhatNextPanel(applet);
		ButtonGroup1 = new ButtonGroup();
		// Must come last, since it needs both po and WhatNextPanel1 to exist.
		initializeParameters();
	}

	/**
	 * The grid rows set the visual order regardless of add order: source button in row 0, abstract
	 * in row 1, adapter in row 2 and what-next in row 3, all in column 0.
	 */
	public void setUpGUI(Container container) {
		container.add(Top, BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(5,5));
		Top.add(previewButtonPanel, BorderLayout.WEST);
		previewButtonPanel.setLayout(new GridBagLayout());
		inset = new Insets(0,0,0,0);
		setConstraints(0, 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
		previewButtonPanel.add(abstractFilterButton, cons);
		inset = new Insets(0,0,0,0);
		setConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
		previewButtonPanel.add(filterButton, cons);
		inset = new Insets(0,0,0,0);
		setConstraints(0, 3, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
		previewButtonPanel.add(whatNextButton, cons);
		inset = new Insets(0,0,0,0);
		setConstraints(0, 2, 1, 1, 0.2, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
		previewButtonPanel.add(filterAdapterButton, cons);
		Top.add(previewLinkPanel, BorderLayout.CENTER);
		// The two card keys, "previewLinkScrollPane" and "WhatNextPanel", must match the strings
		// that actionPerformed passes to show. The first card added is the one shown at start.
		previewLinkPanel.setLayout(new CardLayout(0, 0));
		previewLinkPanel.add(previewLinkScrollPane, "previewLinkScrollPane");
		previewLinkScrollPane.getViewport().add(previewTextPane);
		previewLinkPanel.add(WhatNextPanel1,"WhatNextPanel");
	}

	public void setUpConnections() {
	}

	public void showStatus(String message) {
		      System.out.println("Internal Error :"+message);
	}
 
	/**
	 * The message goes to standard output and the stack trace to standard error.
	 */
	public void showStatus(String message,Exception exception) {
		      System.out.println("Internal Error :"+message);
		      exception.printStackTrace();
	} 
	
	
	/**
	 * Does nothing when no ParameterObject exists, which after init only happens if
	 * setParameterObject(null) was called.
	 */
	public void setProperties(Properties props)
	{
		if(po != null)
		{
			po.setParameters(props);
	     }
	}
	/**
	 * Registers this panel for change notices and shares the same object with WhatNextPanel1. A
	 * null object skips both steps, so the WhatNextPanel keeps its previous object.
	 */
	private void initializeParameters()
	{
		if ( po != null)
		{
			po.addParameterChangeListener(this);
			WhatNextPanel1.setParameterObject(po);
		}
	}
	/**
	 * Unregisters only from the current ParameterObject.
	 */
	public void destroy()
	{
		if(po != null)
		{
			po.removeParameterChangeListener(this);
		}
	}

	/**
	 * Needs WhatNextPanel1 to exist, which holds once construction has run initVariables.
	 */
	public void setParameterObject(ParameterObject paramObj) {
		po = paramObj;
		initializeParameters();
	}

	public void parameterChanged(ParameterObject paramObj) {

	}

	public PreviewScreen() {
		init();
	}
	/**
	 * The applet is stored before init because image lookups, getParameter and the WhatNextPanel
	 * all receive it. The no-arg constructor leaves it null.
	 */
	public PreviewScreen(Applet app)
	{
	  this.applet=app;
	  init();
	}
	public void setConstraints(int gx, int gy, int gw, int gh, double wx,
			double wy, int anchor, int fill, Insets inset, int padx, int pady) {
		cons.gridx = gx;
		cons.gridy = gy;
		cons.gridwidth = gw;
		cons.gridheight = gh;
		cons.weightx = wx;
		cons.weighty = wy;
		cons.anchor = anchor;
		cons.fill = fill;
		cons.insets = inset;
		cons.ipadx = padx;
		cons.ipady = pady;
	}
	
	/**
	 * Matches the event source against the four buttons. Each source button shows the text card,
	 * loads its stored string and moves the caret to 0 so the view starts at the top. For example,
	 * pressing the adapter button shows adapterSource even if another setter ran later.
	 */
	public void actionPerformed(ActionEvent ae)	{
		Object somethingPressed = ae.getSource();
		if (somethingPressed.equals(filterButton)) {
			((CardLayout)previewLinkPanel.getLayout()).show(previewLinkPanel,"previewLinkScrollPane");
			 if (filterSource==null)
			 {
				 previewTextPane.setText("");
			 }
			 previewTextPane.setText(filterSource);
			 previewTextPane.setCaretPosition(0);
		 } 
		else if (somethingPressed.equals(abstractFilterButton)) {
			((CardLayout)previewLinkPanel.getLayout()).show(previewLinkPanel,"previewLinkScrollPane");
			if (abstractSource==null)
			 {
				 previewTextPane.setText("");
			 }
			previewTextPane.setText(abstractSource);
			previewTextPane.setCaretPosition(0);
		}
		else if (somethingPressed.equals(filterAdapterButton)) {
			((CardLayout)previewLinkPanel.getLayout()).show(previewLinkPanel,"previewLinkScrollPane");
			if (adapterSource==null)
			 {
				 previewTextPane.setText("");
			 }
			previewTextPane.setText(adapterSource);
			previewTextPane.setCaretPosition(0);
		}	    
		else if (somethingPressed.equals(whatNextButton))
		{
			((CardLayout)previewLinkPanel.getLayout()).show(previewLinkPanel,"WhatNextPanel");
		}
	}
	
	/**
	 * Each setter stores its string and displays it at once, without changing the card or the
	 * selected button. If setFilterSource, setAbstractSource and setAdapterSource run in that
	 * order, the pane shows the adapter text until a button is pressed.
	 */
	public void setFilterSource (String fs) {
		filterSource = fs;
		previewTextPane.setText(filterSource);
		previewTextPane.setCaretPosition(0);
	}
	public void setAbstractSource (String abs) {
		abstractSource =  abs;
		previewTextPane.setText(abstractSource);
		previewTextPane.setCaretPosition(0);
	}
	public void setAdapterSource (String ads) {
		adapterSource = ads;
		previewTextPane.setText(adapterSource);
		previewTextPane.setCaretPosition(0);
	}
	
	/**
	 * doClick fires actionPerformed just as a user click would, so this selects the source button
	 * and loads filterSource onto the text card.
	 */
	public void selectByDefault () {
		this.filterButton.doClick(); 	
	}
}

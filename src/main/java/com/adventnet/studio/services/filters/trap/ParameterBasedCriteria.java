/*
 * Builds a Swing panel where a user sets up to four trap filter criteria. Each criterion is a row
 * of a parameter combo, an operator combo and a CardPanel value editor, and the rows are joined by
 * a match-any or match-all choice. The constructor runs init, which creates the widgets and reads
 * the parameter names, display names, card names and operators from data/TrapFilterCriteria.xml
 * under the working directory, then lays out the grid and fills every parameter combo. Picking a
 * parameter fires itemStateChanged, which refills that row's operators and shows and resets the
 * matching card. setCriteriaData loads saved four-string rows by selecting the parameter first and
 * then the operator and value, while getCriteriaData and isValidationSuccess read the same rows
 * back.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardPanel;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.nms.tools.utils.XmlUtil;
import com.adventnet.studio.components.TitleSeparator;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.utils.StatusLabel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each of the four rows lives in three numbered fields (parametersComboBoxN, operatorsComboBoxN,
 * cardPanelN), and every method repeats its logic once per row instead of looping, so a change to
 * one row's behaviour has to be made in all four copies.
 */
public class ParameterBasedCriteria extends JPanel implements ItemListener { 
	/**
	 * Set at the end of init so a repeated init call returns at once; it is set even when setup
	 * threw, so a failed setup is not retried.
	 */
	@SuppressWarnings("rawtypes") private boolean initialized = false;
	/**
	 * Stays null when the no-argument constructor is used; getParameter then falls back to
	 * Utility.getParameter, and the CardPanels and TitleSeparator are built with a null applet.
	 */
	private Applet applet = null;
	/**
	 * Only start and stop touch this flag; nothing else in this class reads it.
	 */
	private boolean running = false;

	/**
	 * Outer panel placed in the Center of the BorderLayout; it holds the title separator, the
	 * radio-button strip and the criteria grid on grid rows 0, 1 and 2.
	 */
	JPanel Top = null;
	JPanel JPanel4 = null;
	JRadioButton matchAny = null;
	JRadioButton matchAll = null;
	/**
	 * Grid of criteria rows: column 0 is the parameter, column 1 the operator and column 2 the
	 * value card, on rows 0 to 3, with JLabel1 spanning row 4.
	 */
	JPanel JPanel631 = null;
        javax.swing.JComboBox parametersComboBox1 = null;
        javax.swing.JComboBox operatorsComboBox1 = null;
	CardPanel cardPanel1 = null;
        javax.swing.JComboBox parametersComboBox2 = null;
        javax.swing.JComboBox operatorsComboBox2 = null;
	CardPanel cardPanel2 = null;
        javax.swing.JComboBox parametersComboBox3 = null;
        javax.swing.JComboBox operatorsComboBox3 = null;
	CardPanel cardPanel3 = null;
        javax.swing.JComboBox parametersComboBox4 = null;
        javax.swing.JComboBox operatorsComboBox4 = null;
	CardPanel cardPanel4 = null;
	JLabel JLabel1 = null;
	TitleSeparator TitleSeparator1 = null;
	ButtonGroup ButtonGroup1 = null;

	/**
	 * One constraints object is reused for every add; setConstraints overwrites all of its fields
	 * first, and GridBagLayout stores its own copy on each add, so later changes do not move
	 * components already placed.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;

	/**
	 * Maps a variable name to its display name from the XML displayName attribute; the same table
	 * is given to the ComboRenderer, and updateRightComponent and isRowValidationSuccess look
	 * display names up in it.
	 */
	@SuppressWarnings("rawtypes") Hashtable parameterRendererMap = null;
	/**
	 * Maps a variable name to the operator names offered for it, read from its OPERATOR children
	 * in the XML, plus the fixed userdefined entry.
	 */
	Hashtable<String,String[]> parameterOperatorMap = null;
	/**
	 * Maps a variable name to the CardPanel card name (version, field, empty, numeric, oid or
	 * generic) that edits its value.
	 */
	@SuppressWarnings("rawtypes") Hashtable parameterComponentMap = null;
	
	/**
	 * Items of every parameter combo: index 0 is a single space meaning no parameter, followed by
	 * the XML variable names in document order.
	 */
	String[]  parameterList = null;
	ComboRenderer renderer =  null;

	@SuppressWarnings("deprecation")
	public void stop() {
        if(!running){
                return;
        }
        running = false;
	}
	/**
	 * start and stop only flip the running flag, and each returns early when the flag is already
	 * in the requested state.
	 */
	public void start() {
        if(running){
                return;
        }
        running = true;
	}
	/**
	 * The steps must keep this order: initVariables creates the widgets and fills the lookup
	 * tables from the XML, setUpGUI needs those widgets, and setUpProperties fills the combos from
	 * parameterList and registers listeners. Any exception from these steps is printed through
	 * showStatus, not thrown.
	 */
	public void init() {
        if(initialized){
                return;
        }
		// Grows the current preferred size by 584 by 375 pixels; an empty panel with the default
		// FlowLayout gaps reports 10 by 10, giving 594 by 385.
		setPreferredSize(new Dimension(getPreferredSize().width + 584, 
		getPreferredSize().height + 375));
		setSize(getPreferredSize());
		Container container = this;
		container.setLayout(new BorderLayout());
		try {
                        initVariables();
                        setUpGUI(container);
                        setUpProperties();
        	                setUpConnections();
		} catch(Exception ex) {
	                showStatus("Error in init method",ex);
		}
        initialized = true;
	}

	/**
	 * applet is deprecated and it is called here because it exists in already gen classes
 	 */
	@SuppressWarnings("deprecation")
	public String getParameter(String input) {
                // Reads the named parameter from the applet when one was supplied, otherwise from
                // Utility.getParameter.
                String value = null;
                if(applet != null)
                    value = applet.getParameter(input);
                else
                    value = (String) Utility.getParameter(input);
                return value;
	}
	/**
	 * Must run after initVariables, because it reads parameterList and the tables filled there.
	 */
	public void setUpProperties() {
                try {
           		// The literal text set here is replaced a few lines below by text looked up by key
           		// through BuilderUtils.getString; the same happens for matchAll and the title
           		// separator.
           		matchAny.setText("Match any of the following");
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+matchAny,ex);
                }
                matchAny.setName("Trap_Matchany");
				matchAny.setText(BuilderUtils.getString("TrapFilter.CriteriaOptions.MatchCriteria.AnyRButton.text")); 
            // Alt+A and Alt+L select the two radio buttons.
            matchAny.setMnemonic('a');
                try {
           		matchAll.setText("Match all of the following");
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+matchAll,ex);
                }
                matchAll.setName("Trap_Matchall");
				matchAll.setText(BuilderUtils.getString("TrapFilter.CriteriaOptions.MatchCriteria.AllRButton.text"));
            matchAll.setMnemonic('l');
                try {
           		// Indents the criteria grid 15 pixels from the left.
           		JPanel631.setBorder(new EmptyBorder(0,15,0,0));
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+JPanel631,ex);
                }
                try {
			                parametersComboBox1.setMaximumSize(new Dimension(60, 26));
			                parametersComboBox1.setMinimumSize(new Dimension(60, 26));
						parametersComboBox1.setPreferredSize(new Dimension(60, 26));
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+parametersComboBox1,ex);
                }
               
                    // Items are added before the listener is registered, so the automatic
                    // selection of the first added item does not run itemStateChanged.
                    addItems(parametersComboBox1);
                    parametersComboBox1.setRenderer(renderer);
                    parametersComboBox1.addItemListener(this);
                try {
           		                operatorsComboBox1.setMaximumSize(new Dimension(60, 26));
			                operatorsComboBox1.setMinimumSize(new Dimension(60, 26));
						operatorsComboBox1.setPreferredSize(new Dimension(60, 26));
                                                // Operator combos start empty and disabled;
                                                // updateOperator fills and enables one once a
                                                // non-blank parameter is picked.
                                                operatorsComboBox1.setEnabled(false);
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+operatorsComboBox1,ex);
                }
                try {
						((JComponent)cardPanel1).setPreferredSize(new Dimension(60, 27));
						((JComponent)cardPanel1).setMaximumSize(new Dimension(60, 27));
						((JComponent)cardPanel1).setMinimumSize(new Dimension(60, 27));
						((JComponent)cardPanel1).setEnabled(true);
						// Each entry is cardName=class name; these card names are the values the
						// XML componentName attribute must use, since updateRightComponent passes
						// them to showCard and getCard.
						String[] cardPanel1cardAndClassNames_array = new String[6];
						cardPanel1cardAndClassNames_array[0]="version=com.adventnet.studio.services.filters.trap.VersionPanel";
						cardPanel1cardAndClassNames_array[1]="field=com.adventnet.studio.services.filters.trap.FieldPanel";
						cardPanel1cardAndClassNames_array[2]="empty=com.adventnet.studio.services.filters.trap.EmptyPanel";
						cardPanel1cardAndClassNames_array[3]="numeric=com.adventnet.studio.services.filters.trap.NumericPanel";
						cardPanel1cardAndClassNames_array[4]="oid=com.adventnet.studio.services.filters.trap.OIDPanel";
						cardPanel1cardAndClassNames_array[5]="generic=com.adventnet.studio.services.filters.trap.GenericPanel";
						cardPanel1.setCardAndClassNames(cardPanel1cardAndClassNames_array);
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+cardPanel1,ex);
                }
                    // Every row starts on the empty card, matching the blank item selected at
                    // index 0 of its parameter combo.
                    cardPanel1.showCard("empty");
                try {
			                parametersComboBox2.setMaximumSize(new Dimension(60, 26));
			                parametersComboBox2.setMinimumSize(new Dimension(60, 26));
						parametersComboBox2.setPreferredSize(new Dimension(60, 26));
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+parametersComboBox2,ex);
                }
               
                    addItems(parametersComboBox2);
                    parametersComboBox2.setRenderer(renderer);
                    parametersComboBox2.addItemListener(this);
                try {
           		                operatorsComboBox2.setMaximumSize(new Dimension(60, 26));
			                operatorsComboBox2.setMinimumSize(new Dimension(60, 26));
						operatorsComboBox2.setPreferredSize(new Dimension(60, 26));
                                                operatorsComboBox2.setEnabled(false);
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+operatorsComboBox2,ex);
                }
                try {
						((JComponent)cardPanel2).setPreferredSize(new Dimension(60, 27));
						((JComponent)cardPanel2).setMaximumSize(new Dimension(60, 27));
						((JComponent)cardPanel2).setMinimumSize(new Dimension(60, 27));
						((JComponent)cardPanel2).setEnabled(true);
						String[] cardPanel2cardAndClassNames_array = new String[6];
						cardPanel2cardAndClassNames_array[0]="version=com.adventnet.studio.services.filters.trap.VersionPanel";
						cardPanel2cardAndClassNames_array[1]="field=com.adventnet.studio.services.filters.trap.FieldPanel";
						cardPanel2cardAndClassNames_array[2]="numeric=com.adventnet.studio.services.filters.trap.NumericPanel";
						cardPanel2cardAndClassNames_array[3]="empty=com.adventnet.studio.services.filters.trap.EmptyPanel";
						cardPanel2cardAndClassNames_array[4]="oid=com.adventnet.studio.services.filters.trap.OIDPanel";
						cardPanel2cardAndClassNames_array[5]="generic=com.adventnet.studio.services.filters.trap.GenericPanel";
						cardPanel2.setCardAndClassNames(cardPanel2cardAndClassNames_array);
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+cardPanel2,ex);
                }
                    cardPanel2.showCard("empty");
                try {
			                parametersComboBox3.setMaximumSize(new Dimension(60, 26));
			                parametersComboBox3.setMinimumSize(new Dimension(60, 26));
						parametersComboBox3.setPreferredSize(new Dimension(60, 26));
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+parametersComboBox3,ex);
                }
               
                    addItems(parametersComboBox3);
                    parametersComboBox3.setRenderer(renderer);
                    parametersComboBox3.addItemListener(this);
                try {
           		                operatorsComboBox3.setMaximumSize(new Dimension(60, 26));
			                operatorsComboBox3.setMinimumSize(new Dimension(60, 26));
						operatorsComboBox3.setPreferredSize(new Dimension(60, 26));
                                                operatorsComboBox3.setEnabled(false);
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+operatorsComboBox3,ex);
                }
                try {
						((JComponent)cardPanel3).setPreferredSize(new Dimension(60, 27));
						((JComponent)cardPanel3).setMaximumSize(new Dimension(60, 27));
						((JComponent)cardPanel3).setMinimumSize(new Dimension(60, 27));
						((JComponent)cardPanel3).setEnabled(true);
						String[] cardPanel3cardAndClassNames_array = new String[6];
						cardPanel3cardAndClassNames_array[0]="version=com.adventnet.studio.services.filters.trap.VersionPanel";
						cardPanel3cardAndClassNames_array[1]="field=com.adventnet.studio.services.filters.trap.FieldPanel";
						cardPanel3cardAndClassNames_array[2]="numeric=com.adventnet.studio.services.filters.trap.NumericPanel";
						cardPanel3cardAndClassNames_array[3]="empty=com.adventnet.studio.services.filters.trap.EmptyPanel";
						cardPanel3cardAndClassNames_array[4]="oid=com.adventnet.studio.services.filters.trap.OIDPanel";
						cardPanel3cardAndClassNames_array[5]="generic=com.adventnet.studio.services.filters.trap.GenericPanel";
						cardPanel3.setCardAndClassNames(cardPanel3cardAndClassNames_array);
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+cardPanel3,ex);
                }
                    cardPanel3.showCard("empty");
                try {
			                parametersComboBox4.setMaximumSize(new Dimension(60, 26));
			                parametersComboBox4.setMinimumSize(new Dimension(60, 26));
						parametersComboBox4.setPreferredSize(new Dimension(60, 26));
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+parametersComboBox4,ex);
                }
               
                    addItems(parametersComboBox4);
                    parametersComboBox4.setRenderer(renderer);
                    parametersComboBox4.addItemListener(this);
                try {
           		                operatorsComboBox4.setMaximumSize(new Dimension(60, 26));
			                operatorsComboBox4.setMinimumSize(new Dimension(60, 26));
						operatorsComboBox4.setPreferredSize(new Dimension(60, 26));
                                                operatorsComboBox4.setEnabled(false);
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+operatorsComboBox4,ex);
                }
                try {
						((JComponent)cardPanel4).setPreferredSize(new Dimension(60, 27));
						((JComponent)cardPanel4).setMaximumSize(new Dimension(60, 27));
						((JComponent)cardPanel4).setMinimumSize(new Dimension(60, 27));
						((JComponent)cardPanel4).setEnabled(true);
						String[] cardPanel4cardAndClassNames_array = new String[6];
						cardPanel4cardAndClassNames_array[0]="version=com.adventnet.studio.services.filters.trap.VersionPanel";
						cardPanel4cardAndClassNames_array[1]="field=com.adventnet.studio.services.filters.trap.FieldPanel";
						cardPanel4cardAndClassNames_array[2]="numeric=com.adventnet.studio.services.filters.trap.NumericPanel";
						cardPanel4cardAndClassNames_array[3]="empty=com.adventnet.studio.services.filters.trap.EmptyPanel";
						cardPanel4cardAndClassNames_array[4]="oid=com.adventnet.studio.services.filters.trap.OIDPanel";
						cardPanel4cardAndClassNames_array[5]="generic=com.adventnet.studio.services.filters.trap.GenericPanel";
						cardPanel4.setCardAndClassNames(cardPanel4cardAndClassNames_array);
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+cardPanel4,ex);
                }
                    cardPanel4.showCard("empty");
                try {
           		        JLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT );
						JLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+JLabel1,ex);
                }
                try {
           		                TitleSeparator1.setFont(new Font("sansserif", Font.BOLD, 12));
						TitleSeparator1.setText("Criteria for Traps that Match");
                } catch(Exception ex) {
                    showStatus("Exception while setting properties for bean "+TitleSeparator1,ex);
                }
				TitleSeparator1.setText(BuilderUtils.getString("TrapFilter.CriteriaOptions.MatchCriteria.seperatortext"));


                // Grouping makes the two radio buttons exclusive; matchAny is preselected, so
                // getLogicalOperator yields OR until matchAll is chosen.
                ButtonGroup1.add(matchAny);
                ButtonGroup1.add(matchAll);
                ButtonGroup1.setSelected(matchAny.getModel(), true);

                // Runs after the XML is parsed, so these puts replace any userdefined entries from
                // the file; nothing here adds userdefined to parameterList, so it appears in the
                // combos only if the XML lists it.
                parameterComponentMap.put("userdefined","field");
                parameterOperatorMap.put("userdefined",new String[]{"equals", "equalsIgnoreCase", "startsWith", "endsWith", ">", 
                                                                  ">=", "<", "<=", "==", "!=" });
	}
	/**
	 * Components must exist before setUpGUI and setUpProperties use them, and the three tables are
	 * created before parseTrapCriteriaXML because it writes into them.
	 */
	public void initVariables() {
                
		Top = new JPanel();
		JPanel4 = new JPanel();
		matchAny = new JRadioButton();
		matchAll = new JRadioButton();
		JPanel631 = new JPanel();
                parametersComboBox1 = new javax.swing.JComboBox();
                operatorsComboBox1 = new javax.swing.JComboBox();
		cardPanel1 = new CardPanel(applet);
                parametersComboBox2 = new javax.swing.JComboBox();
                operatorsComboBox2 = new javax.swing.JComboBox();
		cardPanel2 = new CardPanel(applet);
                parametersComboBox3 = new javax.swing.JComboBox();
                operatorsComboBox3 = new javax.swing.JComboBox();
		cardPanel3 = new CardPanel(applet);
                parametersComboBox4 = new javax.swing.JComboBox();
                operatorsComboBox4 = new javax.swing.JComboBox();
		cardPanel4 = new CardPanel(applet);
		JLabel1 = new JLabel();
		TitleSeparator1 = new TitleSeparator(applet);
		ButtonGroup1 = new ButtonGroup();

		parameterRendererMap = new Hashtable<String,String>();

		parameterOperatorMap = new Hashtable<String,String[]>();

		// The renderer receives parameterRendererMap before parseTrapCriteriaXML fills it.
		renderer = new ComboRenderer(parameterRendererMap);

		parameterComponentMap = new Hashtable<String,String>();

		parseTrapCriteriaXML(); 
		
	}

	/**
	 * Only the criteria grid gets vertical weight (0.1 against 0.0 for the separator and the radio
	 * strip), so it takes any extra height.
	 */
	public void setUpGUI(Container container) {
		container.add(Top, "Center");
		Top.setLayout(new GridBagLayout());
		inset = new Insets(0, 5, 0, 5);
		setConstraints( 0 , 1 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
		Top.add(JPanel4, cons); 
		JPanel4.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		JPanel4.add(matchAny);
		JPanel4.add(matchAll);
		inset = new Insets(0, 5, 0, 5);
		setConstraints( 0 , 2 , 1 , 1 , 0.1d , 0.1d , GridBagConstraints.CENTER, GridBagConstraints.BOTH , inset ,0,0);
		Top.add(JPanel631, cons); 
		JPanel631.setLayout(new GridBagLayout());
		// The first criteria row gets a top inset of 10 instead of 5, leaving extra space under
		// the radio buttons.
		inset = new Insets(10, 5, 5, 5);
		setConstraints( 0 , 0 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
                JPanel631.add(parametersComboBox1, cons); 
		inset = new Insets(10, 5, 5, 5);
		setConstraints( 1 , 0 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
                JPanel631.add(operatorsComboBox1, cons); 
		inset = new Insets(10, 5, 5, 5);
		setConstraints( 2 , 0 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
		JPanel631.add(cardPanel1, cons); 
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 0 , 1 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
                JPanel631.add(parametersComboBox2, cons); 
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 1 , 1 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
                JPanel631.add(operatorsComboBox2, cons); 
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 2 , 1 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
		JPanel631.add(cardPanel2, cons); 
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 0 , 2 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
                JPanel631.add(parametersComboBox3, cons); 
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 1 , 2 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
                JPanel631.add(operatorsComboBox3, cons); 
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 2 , 2 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
		JPanel631.add(cardPanel3, cons); 
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 0 , 3 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
                JPanel631.add(parametersComboBox4, cons); 
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 1 , 3 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
                JPanel631.add(operatorsComboBox4, cons); 
		inset = new Insets(5, 5, 5, 5);
		setConstraints( 2 , 3 , 1 , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
		JPanel631.add(cardPanel4, cons); 
		inset = new Insets(5, 5, 5, 5);
		// A gridwidth of GridBagConstraints.REMAINDER makes the label and the separator span to
		// the end of their row.
		setConstraints( 0 , 4 , GridBagConstraints.REMAINDER , 1 , 0.1d , 0.1d , GridBagConstraints.CENTER, GridBagConstraints.BOTH , inset ,0,0);
		JPanel631.add(JLabel1, cons); 
		inset = new Insets(0, 5, 0, 5);
		setConstraints( 0 , 0 , GridBagConstraints.REMAINDER , 1 , 0.1d , 0.0d , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , inset ,0,0);
		Top.add(TitleSeparator1, cons); 
	}
	public void setUpConnections() {
	}
	/**
	 * Both overloads write to standard output with an "Internal Error :" prefix; the two-argument
	 * form also prints the exception's stack trace.
	 */
	public void showStatus(String message) {
		System.out.println("Internal Error :" + message);
	}
	public void showStatus(String message,Exception ex) {
		System.out.println("Internal Error :" + message);
                ex.printStackTrace();
	}
	public void setProperties(Properties props) {
	}
	/**
	 * Fills every field of the shared cons object; callers set it right before each add, e.g. (2,
	 * 0, 1, 1, ...) puts cardPanel1 in column 2 of row 0.
	 */
	public void setConstraints(int x,int y,int width, int height,double wtX,double wtY,int anchor, int fill, Insets inset,int padX,int padY) {
        cons.gridx = x;
        cons.gridy = y;
        cons.gridwidth = width;
        cons.gridheight = height;
        cons.weightx = wtX;
        cons.weighty = wtY;
        
        cons.anchor = anchor;
        cons.fill = fill;
        
        cons.insets = inset;
        cons.ipadx = padX;
        cons.ipady = padY;
	}

    /**
     * Appends parameterList in order, so index 0 of each combo is the blank entry that
     * clearAllData and the row setters select to clear a row.
     */
    private void addItems(javax.swing.JComboBox combo){
        for(int i=0;i< parameterList.length;i++){
            combo.addItem(parameterList[i]);
        }
        
    }
    /**
     * Reads getSelectedItem rather than the event's item. A JComboBox change fires a deselect
     * event and a select event, and both apply the current selection, so the operator list and
     * card are refreshed on each.
     */
    public void itemStateChanged(ItemEvent e) {
        String selectedItem = null;
        if(e.getSource() == parametersComboBox1){
            selectedItem = parametersComboBox1.getSelectedItem().toString();
            // Only a non-blank choice in row 1 enables the row 2 parameter combo; rows 2 to 4
            // enable no other row.
            if(!selectedItem.trim().equals("")){
                parametersComboBox2.setEnabled(true);
            }
            // Both updates are keyed by the same selected variable name: first the operator list
            // is rebuilt, then the card is switched and reset.
            updateOperator(operatorsComboBox1,selectedItem);
            updateRightComponent(cardPanel1,selectedItem);
        }else if(e.getSource() == parametersComboBox2){
            selectedItem = parametersComboBox2.getSelectedItem().toString();
            updateOperator(operatorsComboBox2,selectedItem);
            updateRightComponent(cardPanel2,selectedItem);
        }else if(e.getSource() == parametersComboBox3){
            selectedItem = parametersComboBox3.getSelectedItem().toString();
            updateOperator(operatorsComboBox3,selectedItem);
            updateRightComponent(cardPanel3,selectedItem);
        }else if(e.getSource() == parametersComboBox4){
            selectedItem = parametersComboBox4.getSelectedItem().toString();
            updateOperator(operatorsComboBox4,selectedItem);
            updateRightComponent(cardPanel4,selectedItem);
        }
    }
    /**
     * A blank item (the space at index 0) disables the combo but leaves its old items in place.
     * Otherwise the items are replaced by the operators mapped to the variable, in XML order, and
     * adding to the emptied combo selects the first one.
     */
    private void updateOperator(javax.swing.JComboBox combo,String selectedItem){
        if(!selectedItem.trim().equals("")){
            combo.setEnabled(true);
            combo.removeAllItems();
            String[]operators = parameterOperatorMap.get(selectedItem);
            for(int i=0;i< operators.length;i++){
                combo.addItem(operators[i]);
            }
            
        }else{
            combo.setEnabled(false);
        }
    }
	/**
	 * Shows the cardpanel depending on the parameter passed and resets the 
	 * values entered by the user.
	 */
    private void updateRightComponent(CardPanel cardPanel,String parameter){
        // A blank parameter shows the empty card. Otherwise the card named by the variable's
        // componentName is shown and then reset, with the reset chosen by the variable's display
        // name.
        if(parameter.trim().equals("")){
            cardPanel.showCard("empty");
        }else{
            String cardToShow = parameterComponentMap.get(parameter).toString();
            cardPanel.showCard(cardToShow);
            
            String displayName = (String)parameterRendererMap.get(parameter);
            if(displayName.equals("Enterprise OID")){
                OIDPanel oidPanel = (OIDPanel)cardPanel.getCard("oid");
                // Pre-fills the field with the enterprise prefix of the device OID. Example:
                // .1.3.6.1.4.1.2021.250.10 loses the 13-character prefix to give 2021.250.10, is
                // cut at the first dot to 2021, and the field becomes .1.3.6.1.4.1.2021; with no
                // further dot the whole remainder is kept.
                String deviceOID = FilterVariables.getDeviceOID().trim();
                if(deviceOID.startsWith(".1.3.6.1.4.1.")){
                	/* Now get the enterprise number of the device */
                    int length = ".1.3.6.1.4.1.".length();
                    String enterprise = deviceOID.substring(length);
                    int dotIndex = enterprise.indexOf(".");
                    if(dotIndex != -1){
                        enterprise = enterprise.substring(0,dotIndex);
                    }
                    oidPanel.oidField.setText(".1.3.6.1.4.1."+enterprise); //.1.3.6.1.4.1.enterprise
                }else{ //not an enterprise OID
                    oidPanel.oidField.setText("");
                }
                // Both OID parameters share one OIDPanel, so each case sets its own required
                // identifier (-1 here, 2 for Trap OID) rather than keeping the previous
                // parameter's value.
                oidPanel.setRequiredIdentifier(-1);
            }else if(displayName.equals("Trap OID")){
                OIDPanel oidPanel = (OIDPanel)cardPanel.getCard("oid");
                oidPanel.setRequiredIdentifier(2);
                oidPanel.oidField.setText("");
            }else if(displayName.equals("SNMP Version")){
                VersionPanel versionPanel = (VersionPanel)cardPanel.getCard("version");
                // The remaining cards are reset to their first choice, to zero or to empty text,
                // so a value entered for a previous parameter does not carry over.
                versionPanel.versionComboBox.setSelectedIndex(0);
            }else if(displayName.equals("Agent Address")){
                FieldPanel fieldPanel = (FieldPanel)cardPanel.getCard("field");
                fieldPanel.textField.setText("");
            }else if(displayName.equals("Generic Type")){
                GenericPanel genericPanel = (GenericPanel)cardPanel.getCard("generic");
                genericPanel.genericComboBox.setSelectedIndex(0);
            }else if(displayName.equals("Specific Type")){
                NumericPanel numericPanel = (NumericPanel)cardPanel.getCard("numeric");
                numericPanel.NumericSpinControl1.setValue(0L);
            }
        }
    }
    /**
     * creates parameter criteria panel; loading from xml
     */ 
	public ParameterBasedCriteria() {
		// init runs from the constructor, so the XML is read and the widgets are built when the
		// panel is created.
		super();
		init();
	}
	public ParameterBasedCriteria(Applet applet) {
		super();
        this.applet = applet;
		init();
	}

	/**
	 * A missing file makes this return silently, leaving parameterList null and the tables without
	 * XML entries.
	 */
	private void parseTrapCriteriaXML() {
                File criteriaXML = new File(System.getProperty("user.dir") + File.separator +"data"+
        	          File.separator +  "TrapFilterCriteria.xml");
		if(!criteriaXML.isFile()) {
			return;
		}
        Document doc = XmlUtil.parseAndCreateDocument(criteriaXML.toString());
		Element rootElement = doc.getDocumentElement();
		// getElementsByTagName finds VARIABLE elements at any depth below the root, in document
		// order.
		NodeList list = rootElement.getElementsByTagName("VARIABLE");
		// One extra slot holds the blank entry: three VARIABLE elements give an array of length 4,
		// {" ", first, second, third}.
		parameterList = new String[list.getLength() + 1];
		parameterList[0] = " ";
		for(int i=0;i<list.getLength();i++) {
			// The list holds only elements, so this check passes for every item and every slot
			// after index 0 is filled.
			if(list.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element variable = (Element) list.item(i);
				String variableName = variable.getAttribute("name");
				parameterList[i+1] = variableName;
                // updating renderer hashtable
				parameterRendererMap.put(variableName, variable.getAttribute("displayName"));
                // componentName has to be one of the card names registered on the CardPanels,
                // because updateRightComponent passes it to showCard.
                parameterComponentMap.put(variableName, variable.getAttribute("componentName"));
				getOperatorList(variableName,variable.getElementsByTagName("OPERATOR"));
			}
		}
	}

	/**
	 * The array is sized to the number of OPERATOR elements and keeps their document order; the
	 * search is by descendant, so OPERATOR elements nested deeper under the VARIABLE are counted
	 * as well.
	 */
	private void getOperatorList(String variableName, NodeList operatorList) {
		String operator[] = new String[operatorList.getLength()];
		for(int i=0;i<operatorList.getLength();i++) {
			if(operatorList.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) operatorList.item(i);
				operator[i] = element.getAttribute("name");
			}
		}
		// A repeated variable name replaces the earlier operator list, just as the puts for the
		// other two tables replace earlier entries.
		parameterOperatorMap.put(variableName,operator);
	}
    
	/**
	 * Element i of the Vector fills criteria row i, and rows past its size are cleared. Example: a
	 * Vector of two rows loads rows 1 and 2 and sets rows 3 and 4 to the blank item. Elements
	 * after the fourth are ignored, and null clears all four rows.
	 */
	public void setCriteriaData(Vector criteriaDataArg) {
        if(criteriaDataArg != null) {
    	    int size = criteriaDataArg.size();
    	    int i = 0;
            if(i < size) {
                setFirstRowData((Vector)criteriaDataArg.elementAt(0));
            } else {
                parametersComboBox1.setSelectedIndex(0);
            }
            if(++i < size) {
                setSecondRowData((Vector)criteriaDataArg.elementAt(1));
            } else {
                parametersComboBox2.setSelectedIndex(0);
            }
            if(++i < size) {
                setThirdRowData((Vector)criteriaDataArg.elementAt(2));
            } else {
                parametersComboBox3.setSelectedIndex(0);
            }
            if(++i < size) {
                setFourthRowData((Vector)criteriaDataArg.elementAt(3));
            } else {
                parametersComboBox4.setSelectedIndex(0);
            }
        } else {
                clearAllData();
        }
    
	}
	/**
	 * Selecting index 0, the blank entry, fires itemStateChanged, which disables the operator
	 * combo and shows the empty card; when index 0 is already selected no event fires and the row
	 * stays as it is.
	 */
	private void clearAllData() {
        parametersComboBox1.setSelectedIndex(0);
        parametersComboBox2.setSelectedIndex(0);
        parametersComboBox3.setSelectedIndex(0);
        parametersComboBox4.setSelectedIndex(0);
	}
	/**
	 * Each non-blank row adds one four-string entry, and a closing row follows if any row was
	 * added. Example with matchAll, row 1 a equals x and row 3 b > 5: {"(", a, equals(""), x}, {"
	 * ) AND (", b, >, 5}, {")", "", "", ""}.
	 */
	public Vector getCriteriaData() {
        // A capacity of 5 covers four rows plus the closing row.
        Vector<Vector<String>> criteriaData = new Vector<Vector<String>>(5);
        boolean hasAtleastOneRow = false;
        Vector<String> rowVector = getFirstRowData();
        if(rowVector != null) {
    	    criteriaData.addElement(rowVector);
            hasAtleastOneRow = true;
        }
        rowVector = getSecondRowData();
        if(rowVector != null) {
    	    criteriaData.addElement(rowVector);
            hasAtleastOneRow = true;
        }
        rowVector = getThirdRowData();
        if(rowVector != null) {
    	    criteriaData.addElement(rowVector);
            hasAtleastOneRow = true;
        }
        rowVector = getFourthRowData() ;
        if(rowVector != null) {
    	    criteriaData.addElement(rowVector);
            hasAtleastOneRow = true;
        }
        if(hasAtleastOneRow) {
            criteriaData.addElement(getFinalRow()); //add ')'
        }
        return criteriaData;
	}
	/**
	 * Closes the group opened by the first row's "("; the other three slots are empty strings so
	 * every entry has four elements.
	 */
	private Vector<String> getFinalRow() {
		Vector<String> finalRow = new Vector<String>(4);
        finalRow.addElement(")");
        finalRow.addElement("");
        finalRow.addElement("");
        finalRow.addElement("");
		return finalRow;
	}
	public Hashtable getExtraParameters() {
		return null;
	}

	/**
	 * Expects {joiner, parameter, operator, value}; element 0 is not read. A null row or any other
	 * size clears the row instead.
	 */
	private void setFirstRowData(Vector data) {
		if(data == null || data.size() != 4) {
            parametersComboBox1.setSelectedIndex(0);
            return;
        }
        Object parameter = data.elementAt(1);
        // The parameter is selected first because the item event it triggers refills the operator
        // list and resets the card; setting operator or value before this would be overwritten.
        // The combo is not editable, so a name that is not among its items leaves the selection
        // unchanged.
        parametersComboBox1.setSelectedItem(parameter);
        // Stored operators carry the ("") suffix added by appendParenthesisIfRequired; it is
        // removed so the name matches an item in the operator combo.
        operatorsComboBox1.setSelectedItem(removeParenthesisIfRequired(data.elementAt(2)));
    	// Whichever card the selected parameter brought to the front has to implement
    	// TrapFilterEditorPanelInterface; it receives the stored value string.
    	TrapFilterEditorPanelInterface editorInterface = (TrapFilterEditorPanelInterface)cardPanel1.getSelectedCard();
        editorInterface.setValue((String)data.elementAt(3));
	}
	/**
	 * Returns null for a blank row. The first row always opens with "(" instead of the AND or OR
	 * joiner used by rows 2 to 4.
	 */
	private Vector<String> getFirstRowData() {
        Vector<String> data1 = new Vector<String>(4);
        Object value = parametersComboBox1.getSelectedItem();
        if(value == null) {
            return null;
        }
        String selectedValue = value.toString();
        if(!selectedValue.trim().equals("")) {
            data1.addElement("(");
            data1.addElement(selectedValue);
            String operator = operatorsComboBox1.getSelectedItem().toString();
            data1.addElement(appendParenthesisIfRequired(operator));
            TrapFilterEditorPanelInterface editorInterface = (TrapFilterEditorPanelInterface)cardPanel1.getSelectedCard();
            data1.addElement(editorInterface.getValue());
            return data1;
        } else {
            return null;
        }
	}

	private void setSecondRowData(Vector data) {
		if(data == null || data.size() != 4) {
            parametersComboBox2.setSelectedIndex(0);
            return;
        }
        Object parameter = data.elementAt(1);
        parametersComboBox2.setSelectedItem(parameter);
        operatorsComboBox2.setSelectedItem(removeParenthesisIfRequired(data.elementAt(2)));
    	TrapFilterEditorPanelInterface editorInterface = (TrapFilterEditorPanelInterface)cardPanel2.getSelectedCard();
        editorInterface.setValue((String)data.elementAt(3));
	}
	private Vector<String> getSecondRowData() {
        Vector<String> data2 = new Vector<String>(4);
        Object value = parametersComboBox2.getSelectedItem();
        if(value == null) {
            return null;
        }
        String selectedValue = value.toString();
        if(!selectedValue.trim().equals("")) {
            // Rows 2 to 4 start with the joiner from getLogicalOperator, which closes the previous
            // group and opens the next one.
            data2.addElement(getLogicalOperator());
            data2.addElement(selectedValue);
            String operator = operatorsComboBox2.getSelectedItem().toString();
            data2.addElement(appendParenthesisIfRequired(operator));
            TrapFilterEditorPanelInterface editorInterface = (TrapFilterEditorPanelInterface)cardPanel2.getSelectedCard();
            data2.addElement(editorInterface.getValue());
            return data2;
        } else {
            return null;
        }
	}
	private void setThirdRowData(Vector data) {
		if(data == null || data.size() != 4) {
            parametersComboBox3.setSelectedIndex(0);
            return;
        }
        Object parameter = data.elementAt(1);
        parametersComboBox3.setSelectedItem(parameter);
        operatorsComboBox3.setSelectedItem(removeParenthesisIfRequired(data.elementAt(2)));
    	TrapFilterEditorPanelInterface editorInterface = (TrapFilterEditorPanelInterface)cardPanel3.getSelectedCard();
        editorInterface.setValue((String)data.elementAt(3));
	}
	private Vector<String> getThirdRowData() {
        Vector<String> data3 = new Vector<String>(4);
        Object value = parametersComboBox3.getSelectedItem();
        if(value == null) {
            return null;
        }
        String selectedValue = value.toString();
        if(!selectedValue.trim().equals("")) {
            data3.addElement(getLogicalOperator());
            data3.addElement(selectedValue);
            String operator = operatorsComboBox3.getSelectedItem().toString();
            data3.addElement(appendParenthesisIfRequired(operator));
            TrapFilterEditorPanelInterface editorInterface = (TrapFilterEditorPanelInterface)cardPanel3.getSelectedCard();
            data3.addElement(editorInterface.getValue());
            return data3;
        } else {
            return null;
        }
	}
	private void setFourthRowData(Vector data) {
		if(data == null || data.size() != 4) {
            parametersComboBox4.setSelectedIndex(0);
            return;
        }
        Object parameter = data.elementAt(1);
        parametersComboBox4.setSelectedItem(parameter);
        operatorsComboBox4.setSelectedItem(removeParenthesisIfRequired(data.elementAt(2)));
    	TrapFilterEditorPanelInterface editorInterface = (TrapFilterEditorPanelInterface)cardPanel4.getSelectedCard();
        editorInterface.setValue((String)data.elementAt(3));
	}

	private Vector<String> getFourthRowData() {
        Vector<String> data4 = new Vector<String>(4);
        Object value = parametersComboBox4.getSelectedItem();
        if(value == null) {
            return null;
        }
        String selectedValue = value.toString();
        if(!selectedValue.trim().equals("")) {
            data4.addElement(getLogicalOperator());
            data4.addElement(selectedValue);
            String operator = operatorsComboBox4.getSelectedItem().toString();
            data4.addElement(appendParenthesisIfRequired(operator));
            TrapFilterEditorPanelInterface editorInterface = (TrapFilterEditorPanelInterface)cardPanel4.getSelectedCard();
            data4.addElement(editorInterface.getValue());
            return data4;
        } else {
            return null;
        }
	}
	/**
	 * matchAll gives " ) AND (", anything else gives " ) OR ("; because matchAny is preselected in
	 * setUpProperties, OR is the default.
	 */
	private String getLogicalOperator() {
        String and = " ) AND (";
        String or = " ) OR (";
        String operator = null;
		if (matchAll.isSelected()) {
                    operator = and; 
		}else {
                    operator = or;
		}
		return operator;
	}

	/**
	 * The four string operators get an empty argument list appended, e.g. equals becomes
	 * equals(""); comparison operators such as >= and != pass through unchanged.
	 * removeParenthesisIfRequired reverses this when rows are loaded.
	 */
	private String appendParenthesisIfRequired(String operator) {
                if(operator.equals("equals") 
                        || operator.equals("startsWith")
                        || operator.equals("endsWith")
                        || operator.equals("equalsIgnoreCase")){
                    return operator+"(\"\")";
                }
                return operator;
	}

	/**
	 * Null gives an empty string, and any value that is not one of the four suffixed forms comes
	 * back as its toString.
	 */
	private String removeParenthesisIfRequired(Object operatorObj) {
                if(operatorObj != null) {
                    String operator = operatorObj.toString();
                    if(operator.equals("equals(\"\")")) {
                        return "equals";
                    } else if(operator.equals("startsWith(\"\")")) {
                        return "startsWith";
                    } else if(operator.equals("endsWith(\"\")")) {
                        return "endsWith";
                    } else if(operator.equals("equalsIgnoreCase(\"\")")) {
                        return "equalsIgnoreCase";
                    } else {
                        return operatorObj.toString();
                    }
                }
                return "";
	}
	/**
	 * Rows are checked in order from 1 to 4, and checking stops at the first failure, so only that
	 * row's message is shown.
	 */
	public boolean isValidationSuccess() {
        boolean firstRowStatus = isRowValidationSuccess(cardPanel1,parametersComboBox1);
        if(!firstRowStatus) {
            return false;
        }
        boolean secondRowStatus = isRowValidationSuccess(cardPanel2,parametersComboBox2);
        if(!secondRowStatus) {
            return false;
        }
        boolean thirdRowStatus = isRowValidationSuccess(cardPanel3,parametersComboBox3);
        if(!thirdRowStatus) {
            return false;
        }
        boolean fourthRowSatus = isRowValidationSuccess(cardPanel4,parametersComboBox4);
        if(!fourthRowSatus) {
            return false;
        }

        return true;
	}

    /**
     * Checks only an enabled card panel (setUpProperties enables all four) showing the field or
     * oid card, and only for text that is blank after trimming; every other card passes, including
     * the empty card of a blank row.
     */
    private boolean isRowValidationSuccess(CardPanel cardPanel,javax.swing.JComboBox comboBox) {
        if(((Component)cardPanel).isEnabled()) {
            String cardName = cardPanel.getSelectedCardName();
            if(cardName.equals("field")) {
                FieldPanel fieldPanel = (FieldPanel)cardPanel.getCard("field");
                String value = fieldPanel.textField.getText().trim();
                if(value.equals("")) {
                    // Shows a message looked up by key and fails the row when the field card's
                    // text is blank.
                    StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.CriterOptions.statusLabelMessage2"), true);
                    return false; 
                }
                return true; 
            } else if(cardName.equals("oid")) {
                OIDPanel oidPanel = (OIDPanel)cardPanel.getCard("oid");
                String value = oidPanel.oidField.getText().trim();
                if(value.equals("")) {
                    // The oid message is formatted with the parameter's display name as argument 0
                    // through MessageFormat, e.g. Trap OID.
                    String actualValue = comboBox.getSelectedItem().toString().trim();
                    String displayName = (String)parameterRendererMap.get(actualValue);
                    StatusLabel.showMessage(MessageFormat.format(BuilderUtils.getString("TrapFilter.CriterOptions.statusLabelMessage3"),new String[]{displayName}), true);
                    return false; 
                }
                return true; 
            }
        }
        return true;
    }

}

/*
 * Builds a panel where the user picks one of two ways to define trap-filter criteria: a
 * parameter-based card or a user-defined Conditioner card. Both cards sit in a CardPanel and two
 * radio buttons switch between them. Both constructors call init, which builds, lays out and
 * configures the components once. selectedCardName records the visible card, and the
 * CriteriaEditorInterface methods pass validation, loading and reading of criteria to that card.
 * The ISPARAMETERBASED and ISMATCHANY flags restore and save the radio choices, and the preview
 * button shows the current criteria as text in a popup, or a status message when there are none.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardPanel;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.nms.tools.utils.PopupWindow;
import com.adventnet.studio.components.DescriptionPanel;
import com.adventnet.studio.components.TitleSeparator;
import com.adventnet.studio.filters.Conditioner;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.services.filters.CriteriaEditorInterface;
import com.adventnet.studio.services.filters.FilterUtil;
import com.adventnet.studio.utils.StatusLabel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

	public  class CriteriaEditor_TrapFilter extends JPanel implements ItemListener , CriteriaEditorInterface , MouseListener , ActionListener
	{
		/**
		 * Set at the end of init so that the components and listeners are built only once.
		 */
		private boolean initialized = false;
		private Applet applet = null;
		private boolean running = false;
		JPanel Top = null;
		JPanel JPanel1 = null;
		JPanel criteriaOptionsPanel = null;
		CardPanel cardPanel1 = null;
		TitleSeparator TitleSeparator1 = null;
		JRadioButton paramsBasedCriteria = null;
		JRadioButton userDefinedCriteria = null;
		JButton JButton1 = null;
		DescriptionPanel DescriptionPanel1 = null;
		ButtonGroup ButtonGroup1 = null;
		GridBagConstraints cons = new GridBagConstraints();
		Insets inset;
		private ParameterBasedCriteria parameterBasedCriteria = null;
		private Conditioner conditioner = null;
		/**
		 * Starts as "parameterCriteria" to match the card shown and the radio button selected in
		 * setUpProperties; only itemStateChanged changes it afterwards.
		 */
		private String selectedCardName = "parameterCriteria";
		/**
		 * One text area is shared by every preview; each showPreview call replaces its text.
		 */
		private JTextArea previewArea = new JTextArea();
		private PopupWindow previewWindow = null;
		public void init()
		{
			if (initialized) 
			{
				return;
			}
			
			
			// Adds fixed offsets to the panel's current preferred size; setSize then applies the
			// enlarged size right away.
			setPreferredSize(new Dimension(getPreferredSize().width +587, getPreferredSize().height +583));
			
			
			
			setSize(getPreferredSize());
			
			
			java.awt.Container container = this;
			container.setLayout(new java.awt.BorderLayout());
			
			try
			{
				
					// initVariables must run first because the next steps use the fields it fills,
					// and setUpProperties looks up cards only after setCardAndClassNames has
					// registered them.
					initVariables();
					setUpGUI(container);
					setUpProperties();
					setUpConnections();
				
					
			}
			catch(Exception ex)
			{
				// A failure is only printed; initialized is still set, so later init calls do not
				// retry the build.
				showStatus("Error in init method",ex);
			}
			initialized = true;
		}
		
		public String getParameter(String input)
    {
	String Value=null;
    if(applet != null)
            Value  = applet.getParameter(input);
    else
        Value  =(String)(Utility.getParameter(input));
            
			return Value;
    }
    
			public void stop()
			{
				if(!running)
				{
					return;
				}
				
				
				
				running = false;
			}
			
			public void start()
			{
				
				if (running)
				{
					return;
				}
				
				
				
				running = true;
			}
			
			public void setProperties(Properties props)
			{
			}
			
			public void setUpProperties()
			{
				try
				{
					((JComponent)cardPanel1).setEnabled(true);
					String[] cardPanel1cardAndClassNames_array = new String[2];
					// Each entry pairs a card name with a class name; "parameterCriteria" and
					// "userCriteria" are the keys used by showCard, getCard and selectedCardName
					// in this class, and later casts of getCard results depend on this pairing.
					cardPanel1cardAndClassNames_array[0] = "parameterCriteria=com.adventnet.studio.services.filters.trap.ParameterBasedCriteria";
					cardPanel1cardAndClassNames_array[1] = "userCriteria=com.adventnet.studio.filters.Conditioner";
					cardPanel1.setCardAndClassNames(cardPanel1cardAndClassNames_array);
				}
				catch(Exception ex)
				{
					showStatus("Exception while setting properties for bean " + cardPanel1,ex);
				}
				
				cardPanel1.showCard("parameterCriteria");
				((Conditioner)cardPanel1.getCard("userCriteria")).setDescriptionPanelVisible(false);
				try
				{
					TitleSeparator1.setFont(new Font("sansserif", Font.BOLD, 12));
					TitleSeparator1.setText("Criteria options");
				}
				catch(Exception ex)
				{
					showStatus("Exception while setting properties for bean " + TitleSeparator1,ex);
				}
                                
                                TitleSeparator1.setText(BuilderUtils.getString("TrapFilter.CriteriaOptions.headertext"));
				try
				{
					paramsBasedCriteria.setText("Generate criteria based on given parameters");
				}
				catch(Exception ex)
				{
					showStatus("Exception while setting properties for bean " + paramsBasedCriteria,ex);
				}
				paramsBasedCriteria.setName("Trap_Generate_Criteria");
                                paramsBasedCriteria.setText(BuilderUtils.getString("TrapFilter.CriteriaOptions.GivenParameterRButton.text"));
				paramsBasedCriteria.setMnemonic('g');
				// Only paramsBasedCriteria has the item listener. The ButtonGroup deselects it
				// whenever userDefinedCriteria is chosen, so this one listener also fires when the
				// user switches to the other option.
				paramsBasedCriteria.addItemListener(this);
				try
				{
					userDefinedCriteria.setText("User defined criteria");
				}
				catch(Exception ex)
				{
					showStatus("Exception while setting properties for bean " + userDefinedCriteria,ex);
				}
                                userDefinedCriteria.setName("Trap_Userdefined_Criteria");
                                userDefinedCriteria.setText(BuilderUtils.getString("TrapFilter.CriteriaOptions.UserParameterRButton.text"));
				userDefinedCriteria.setMnemonic('u');
				try
				{
					JButton1.setText("Preview criteria");
				}
				catch(Exception ex)
				{
					showStatus("Exception while setting properties for bean " + JButton1,ex);
				}
                                JButton1.setName("Trap_Preview_Criteria");
                                JButton1.setText(BuilderUtils.getString("TrapFilter.CriteriaOptions.PreviewCriteriaButton.text"));
				JButton1.setMnemonic('p');
				// The button is registered as both an action listener and a mouse listener;
				// actionPerformed and mouseClicked both lead to showPreview, and mouseClicked
				// clears StatusLabel first.
				JButton1.addActionListener(this);
				JButton1.addMouseListener(this);
				try
				{
					DescriptionPanel1.setText("Define the criteria for the Filter. Select \"Generate Criteria Based on Given Parameters\" to set the criteria based on the given set of  parameters alone, otherwise select \"User Defined Criteria \" to define your own criteria. ");
				}
				catch(Exception ex)
				{
					showStatus("Exception while setting properties for bean " + DescriptionPanel1,ex);
				}
                                
                                DescriptionPanel1.setText(BuilderUtils.getString("TrapFilter.CriteriaOptions.description"));
				ButtonGroup1.add(paramsBasedCriteria);
				ButtonGroup1.add(userDefinedCriteria);
				
				// The listener is already attached here, so this selection goes through
				// itemStateChanged and shows the parameter card again.
				ButtonGroup1.setSelected(paramsBasedCriteria.getModel(),true);
				criteriaOptionsPanel.setPreferredSize(new Dimension(criteriaOptionsPanel.getPreferredSize().width +107, criteriaOptionsPanel.getPreferredSize().height +253));
				JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width +10, JPanel1.getPreferredSize().height +53));
				previewArea.setEditable(false);
				previewArea.setLineWrap(true);
				previewArea.setWrapStyleWord(true);
				previewArea.setBackground(new Color(204, 204, 204));
			}
			
			public void initVariables()
			{
				Top  = new JPanel();
				JPanel1  = new JPanel();
				criteriaOptionsPanel  = new JPanel();
				cardPanel1  = new CardPanel(applet);
				TitleSeparator1  = new TitleSeparator(applet);
				paramsBasedCriteria  = new JRadioButton();
				userDefinedCriteria  = new JRadioButton();
				JButton1  = new JButton();
				DescriptionPanel1  = new DescriptionPanel(applet);
				ButtonGroup1  = new ButtonGroup();
			}
			
			public void setUpGUI(Container container)
			{
				container.add(Top,"Center");
			Top.setLayout(new BorderLayout(5, 5));
			Top.add(JPanel1,"Center");
			JPanel1.setLayout(new BorderLayout(5, 5));
			JPanel1.add(criteriaOptionsPanel,"Center");
			criteriaOptionsPanel.setLayout(new GridBagLayout());
			
			inset = new Insets(5,0,5,0);
			// A gridwidth of REMAINDER lets the card area and the title span every column of the
			// grid.
			setConstraints(0 , 2 , GridBagConstraints.REMAINDER , 1 , 0.1 , 0.1 , GridBagConstraints.CENTER , GridBagConstraints.BOTH ,inset,0,0);
			criteriaOptionsPanel.add(cardPanel1,cons);
			
			inset = new Insets(0,0,0,0);
			// The grid rows are: 0 for the title, 1 for the two radio buttons, 2 for the card
			// area, and 3 for the preview button in column 1, anchored east.
			setConstraints(0 , 0 , GridBagConstraints.REMAINDER , 1 , 0.1 , 0.0 , GridBagConstraints.CENTER , GridBagConstraints.HORIZONTAL ,inset,0,0);
			criteriaOptionsPanel.add(TitleSeparator1,cons);
			
			inset = new Insets(5,5,5,5);
			setConstraints(0 , 1 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.CENTER , GridBagConstraints.NONE ,inset,0,0);
			criteriaOptionsPanel.add(paramsBasedCriteria,cons);
			
			inset = new Insets(5,5,5,5);
			setConstraints(1 , 1 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.CENTER , GridBagConstraints.NONE ,inset,0,0);
			criteriaOptionsPanel.add(userDefinedCriteria,cons);
			
			inset = new Insets(5,5,5,5);
			setConstraints(1 , 3 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.EAST , GridBagConstraints.NONE ,inset,0,0);
			criteriaOptionsPanel.add(JButton1,cons);
			JPanel1.add(DescriptionPanel1,"South");
			}
			
			public void setUpConnections()
			{
			}
			
			public void showStatus(String message)
			{
				System.out.println("Internal Error :" + message);
			}
			
			public void showStatus(String message,Exception ex)
			{
				System.out.println("Internal Error :" + message);
				ex.printStackTrace();
			}
			
			public void setConstraints(int col,int row,int width,int height, double wtX,double wtY,int anchor,int fill,Insets inset,int padX,int padY)
			{
				cons.gridx = col;
				cons.gridy = row;
				cons.gridwidth = width;
				cons.gridheight = height;
				cons.weightx = wtX;
				cons.weighty = wtY;
				cons.anchor = anchor;
				cons.fill = fill;
				cons.insets = inset;
				cons.ipadx =  padX;
				cons.ipady = padY;
			}
			
			
			public void itemStateChanged(ItemEvent ie)
			{
				// The new card is chosen from the current radio state, not from the event. Both
				// the deselect and select events of one switch therefore give the same card and
				// selectedCardName.
				if (paramsBasedCriteria.isSelected())
				{
					cardPanel1.showCard("parameterCriteria");
					selectedCardName = "parameterCriteria";
				}
				else
				{
					cardPanel1.showCard("userCriteria");
					selectedCardName = "userCriteria";
				}
			}
			
			public  CriteriaEditor_TrapFilter()
			{
				init();
			}
			
			public  CriteriaEditor_TrapFilter(Applet applet)
			{
				this.applet = applet;
				init();
			}
			
			public boolean isValidationSuccess()
			{
				// Any value other than "userCriteria" sends the call to the parameter-based card,
				// and the same test is used by setCriteriaData and getCriteriaData.
				if (selectedCardName.equals("userCriteria"))
				{
					return getConditioner().isValidationSuccess();
				}
				else
				{
					return getParameterBasedCriteria().isValidationSuccess();
				}
			}
			
			public void setCriteriaData(Vector criteriaVector)
			{
				if (selectedCardName.equals("userCriteria"))
				{
					getConditioner().setCriteriaData(criteriaVector);
				}
				else
				{
					getParameterBasedCriteria().setCriteriaData(criteriaVector);
				}
			}
			
			public Vector getCriteriaData()
			{
				if (selectedCardName.equals("userCriteria"))
				{
					return getConditioner().getCriteriaData();
				}
				else
				{
					return getParameterBasedCriteria().getCriteriaData();
				}
			}
			
			public void setExtraParameters(Hashtable extraParametersArg)
			{
				// A non-empty table must hold a Boolean ISPARAMETERBASED and, when that is true, a
				// Boolean ISMATCHANY; otherwise the cast or unboxing fails. For example,
				// {ISPARAMETERBASED=true, ISMATCHANY=false} selects the parameter option and
				// matchAll. A null or empty table falls back to the parameter option.
				if (extraParametersArg != null && extraParametersArg.size()>0)
				{
					boolean isParameterBased = ((Boolean)extraParametersArg.get("ISPARAMETERBASED")).booleanValue();
					if (isParameterBased)
					{
						// Selecting a radio button fires itemStateChanged, so the visible card and
						// selectedCardName follow this choice.
						paramsBasedCriteria.setSelected(true);		
						boolean isMatchAny = ((Boolean)extraParametersArg.get("ISMATCHANY")).booleanValue();
						if (isMatchAny)
						{
							getParameterBasedCriteria().matchAny.setSelected(true);
						}
						else
						{
							getParameterBasedCriteria().matchAll.setSelected(true);
						}
					}
					else
					{
						userDefinedCriteria.setSelected(true);
					}
				}
				else
				{
					paramsBasedCriteria.setSelected(true);
				}
			}
			
			public Hashtable getExtraParameters()
			{
				// ISMATCHANY is read from the parameter card even when user-defined criteria are
				// selected, so the table always holds both keys that setExtraParameters reads
				// back.
				Hashtable extraParameters =new Hashtable(2);
				boolean isParameterBased = paramsBasedCriteria.isSelected();
				extraParameters.put("ISPARAMETERBASED",new Boolean(isParameterBased));
				
				boolean isMatchAny = getParameterBasedCriteria().matchAny.isSelected();
				extraParameters.put("ISMATCHANY",new Boolean(isMatchAny));
				
				return extraParameters;
			}
			
			
			private ParameterBasedCriteria getParameterBasedCriteria()
			{
				// The card is looked up in cardPanel1 once and cached, so later calls do not
				// repeat the lookup or the cast.
				if (parameterBasedCriteria == null)
				{
					Component com = cardPanel1.getCard("parameterCriteria");
					parameterBasedCriteria =(ParameterBasedCriteria)com;
				}
				return parameterBasedCriteria;
			}
			private Conditioner getConditioner()
			{
				// The Conditioner card is looked up and cached the same way as the parameter card.
				if (conditioner == null)
				{
					Component com = cardPanel1.getCard("userCriteria");
					conditioner =(Conditioner)com;
				}
				return conditioner;
			}
			
			
			public void mouseClicked(MouseEvent me)
			{
				// The status line is cleared before the preview, so a message from an earlier
				// empty preview does not stay on screen.
				StatusLabel.clear();
				Object obj = me.getSource();
				if (obj.equals(JButton1))
				{
					showPreview();
				}
			}
			
			
			public void mouseReleased(MouseEvent me)
			{
			}
			
			
			public void mousePressed(MouseEvent me)
			{
			}
			
			
			public void mouseExited(MouseEvent me)
			{
			}
			
			
			public void mouseEntered(MouseEvent me)
			{
			}
			
			
			public void actionPerformed(ActionEvent ae)
			{
				Object obj = ae.getSource();
				if (obj.equals(JButton1))
				{
					showPreview();
				}
			}
			private void showPreview()
			{
				// The popup position is the button's location moved 450 left and 575 up; a button
				// at (500, 600) gives (50, 25). The position is passed to showWindow together with
				// the button.
				Point location = JButton1.getLocation();
				int x = location.x -450;
				int y = location.y -575;
				FilterUtil filterUtil =new FilterUtil();
				String criteria=filterUtil.getCriteriaAsString(getCriteriaData());
				// Criteria that come back null or only whitespace are not previewed; a status
				// message is shown instead.
				if (criteria != null && !criteria.trim().equals(""))
				{
					// The popup is created on first use with FilterFrame.parentFrame as its owner;
					// later previews reuse it and only replace the text.
					if (previewWindow == null)
					{
						previewWindow =new PopupWindow(FilterFrame.parentFrame);
						previewWindow.setContentPane(new JScrollPane(previewArea));
						previewWindow.setSize(550,150);
						previewWindow.setTitle(BuilderUtils.getString("TrapFilter.CriteriaOptions.PreviewCriteriaDialog.title"));
					}
					// setText clears the previous preview and leaves one line separator, so the
					// criteria start on the second line, indented three spaces.
					previewArea.setText(System.getProperty("line.separator"));
					previewArea.append("   "+criteria);
					previewWindow.showWindow(x,y,JButton1);
				}
				else
				{
                                    StatusLabel.showMessage(BuilderUtils.getString("TrapFilter.CriterOptions.statusLabelMessage1"),true);
				}
			}
			
	}

/*
 * Lets the user edit a trap filter property through one of two editors, a token editor and a
 * method editor, which are held as cards in a CardPanel and switched with a combo box. init builds
 * the components, lays them out and registers the cards, as in the sibling panel. setValues picks
 * the card from the prefix of the value and forwards the data. The selectedEditorName field,
 * updated by itemStateChanged, decides which card getValues and getCurrentType read from. The card
 * components are looked up once and then cached.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardPanel;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.property.AdvancedPropertyEditor;
import com.adventnet.studio.filters.DefaultPropertyEditorPanel;
import com.adventnet.studio.services.filters.PropertyEditorInterface;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TrapFilterEditor extends JPanel implements PropertyEditorInterface,ItemListener{
	private boolean initialized=false;
	private Applet applet = null;
    
	public void init() {
		
		// Guards against a second run, since both constructors call init; exceptions in the setup
		// steps are logged, and the panel is still marked as initialized.
		if(initialized) return;
		this.setPreferredSize(new Dimension(554 + super.getPreferredSize().width,463 + super.getPreferredSize().height));
		this.setSize(this.getPreferredSize());
		Container container = this;
		container.setLayout(new BorderLayout());
		try{
			initVariables();
			setUpGUI(container);
			setUpProperties();
			setUpConnections();
			
		}
		catch(Exception ex){
            showStatus("Error in init method",ex);
        }
		initialized = true;
	}
	/**
	 * Looks up a parameter from the applet, or from the utility parameters when there is no applet.
	 * @param input the parameter name
	 * @return the parameter value
	 */
	public String getParameter(String input){
		String value = null;
		if(applet != null)
			value = applet.getParameter(input);
		else
			value = (String) Utility.getParameter(input);
		return value;
	}
	JPanel Top = null;
	
	JPanel JPanel1 = null;
	
	JPanel JPanel2 = null;
	CardPanel CardPanel1 = null;
	JPanel JPanel3 = null;
	JLabel editorLabel = null;
	JComboBox editorComboBox = null;
    public void stop(){
    	if (!running)
    	return;
    	running = false;
    }

    public void start(){
    	if (running)
    	return;
    	running = true;
    }

    private boolean running = false;
    
	public void setProperties(Properties prop) 
	{
	}
	
	public void setUpProperties() {
		
		try
		{
			// The card names "token" and "method" must match the names used by showCard, getCard
			// and selectedEditorName.
			String[] CardPanel1cardAndClassNames_array = new String[]{"token=com.adventnet.studio.services.filters.trap.EventTokens","method=com.adventnet.studio.filters.DefaultPropertyEditorPanel"};
			CardPanel1.setCardAndClassNames(CardPanel1cardAndClassNames_array);		}
		catch(Exception ex)
		{
				showStatus("Exception while setting properties for bean "+CardPanel1,ex);
		}
		try
		{
			editorLabel.setText("Select the required editor"); 
		}
		catch(Exception ex)
		{
			showStatus("Exception while setting properties for bean "+editorLabel,ex);        
		}
		editorLabel.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.AddPropsEditor.SelectLabel.text")); 
		// The listener is registered before the items are added, so adding "Token" as the first
		// item selects it and fires itemStateChanged, which shows the token card.
		editorComboBox.addItemListener(this);
		editorComboBox.addItem("Token");
		editorComboBox.addItem("Method");
		this.JPanel1.setPreferredSize(new Dimension(86 + this.JPanel1.getPreferredSize().width,0 + this.JPanel1.getPreferredSize().height));
	}
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	/**
	 * Instantiate and initialize the variables
	 */
	public void initVariables() 
	{
            Top = new JPanel();
            JPanel1 = new JPanel();
            JPanel2 = new JPanel();
            CardPanel1 = new CardPanel(applet);
            JPanel3 = new JPanel();
            editorLabel = new JLabel();
            editorComboBox = new JComboBox();
    
	}
	
	/**
	 * Add the visuals to the respective Panel
	 * @param container is the container for all the visuals.
	 */
	public void setUpGUI(Container container) 
	{
		container.add (Top,"Center");
		Top.setLayout(new BorderLayout(5, 5));

				Top.add (JPanel1,"Center");
				JPanel1.setLayout (new GridBagLayout());
					inset = new Insets (0, 0, 0, 0);
					// Both weights and BOTH fill let the inner panel take all the space, and the
					// card row's larger weighty gives the extra height to the editor cards.
					setConstraints(0,0,1,1,0.1,0.1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
					JPanel1.add (JPanel2,cons);
					JPanel2.setLayout (new GridBagLayout());
						inset = new Insets (10, 10, 10, 10);
						setConstraints(0,1,1,1,0.5,0.2,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
						JPanel2.add (CardPanel1,cons);
						inset = new Insets (10, 10, 10, 10);
						setConstraints(0,0,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
						JPanel2.add (JPanel3,cons);
						JPanel3.setLayout (new GridBagLayout());
							inset = new Insets (10, 10, 0, 10);
							setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
							JPanel3.add (editorLabel,cons);
							inset = new Insets (10, 10, 0, 10);
							setConstraints(1,0,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
							JPanel3.add (editorComboBox,cons);
    
	}
	
	/**
	 * Sets up the connections between the visuals; there are none.
	 */
	public void setUpConnections() 
	{
	}
	
  
	/**
	 * @param str is the message that is to be displayed
	 */
	public void showStatus(String str){
		System.out.println("Internal Error :" + str);
	}
	
	/**
	 * @param str is the message that is to be displayed
	 * @param ex is the exception object thrown.
	 */
	public void showStatus(String str,Exception ex){
		System.out.println("Internal Error :" + str);
		ex.printStackTrace();
	}
	
	/**
	 * constructor
	 */
	public TrapFilterEditor(){
		init();
	}
	
	/**
	 * 
	 * @param v the applet this panel belongs to
	 */
	public TrapFilterEditor(Applet v){
		applet = v ;
		init();
	}
	
	
	public void setConstraints(int gx, int gy, int gw, int gh, double wx, double wy, int cfill, int fi, Insets inset, int ix, int iy)
	{
		cons.gridx = gx;
		cons.gridy = gy;
		cons.gridwidth = gw;
		cons.gridheight = gh;
		cons.weightx = wx;
		cons.weighty = wy;
		cons.anchor = cfill;
		cons.fill = fi;
		cons.insets = inset;
		cons.ipadx = ix;
		cons.ipady = iy;
	}
	
	private EventTokens eventTokens=null;
	private DefaultPropertyEditorPanel defaultPropertyEditorPanel=null;
	private AdvancedPropertyEditor advancedPropertyEditor=null;
	/**
	 * Only a non-null two-element array is handled; any other input is ignored. Changing the combo
	 * selection fires itemStateChanged, which switches the card and selectedEditorName before the
	 * values are forwarded to that editor.
	 */
	public void setValues(String[] values) {
		if(values !=null){
			if(values.length==2){
				String propertyValue=values[0];
				// token values are edited in the token editor, all others in the method editor
				if(propertyValue.startsWith("\\PDUTOKEN@=")){
					editorComboBox.setSelectedItem("Token");
					getTokenEditor().setAdvancedPropertyEditor(advancedPropertyEditor);
					getTokenEditor().setValues(values);
				}
				else{
					editorComboBox.setSelectedItem("Method");
					getMethodEditor().setAdvancedPropertyEditor(advancedPropertyEditor);
					getMethodEditor().setValues(values);
				}
			}
		}

	}
	/**
	 * Defaults to "token" to match the card that is shown first.
	 */
	private String selectedEditorName="token";
	/**
	 * Reads from whichever card is current and returns null for any other editor name, which
	 * cannot happen through itemStateChanged.
	 */
	public String[] getValues() {
		if(selectedEditorName.equals("token"))
			return getTokenEditor().getValues();
		else if(selectedEditorName.equals("method"))
			return getMethodEditor().getValues();
		return null;
	}
    
	public String getCurrentType() {
		if(selectedEditorName.equals("token"))
			return getTokenEditor().getCurrentType();
		else if(selectedEditorName.equals("method"))
			return getMethodEditor().getCurrentType();
		return null;
	}
	public void setAdvancedPropertyEditor(AdvancedPropertyEditor advancedPropertyEditorArg) {
		advancedPropertyEditor=advancedPropertyEditorArg;
	}
	/**
	 * Only the method editor is refreshed; the token editor is not updated here.
	 */
	public void updateEditor() {
		//update the default editor here
		getMethodEditor().updateEditor();
	}
	public void itemStateChanged(ItemEvent ie){
		Object source=ie.getSource();
		int state=ie.getStateChange();
		// A JComboBox fires both DESELECTED and SELECTED events when the choice changes, so only
		// SELECTED is acted on.
		if(source.equals(editorComboBox) && (state==ItemEvent.SELECTED)){
			String selectedValue=(String)editorComboBox.getSelectedItem();
			if(selectedValue == null || selectedValue.trim().equals(""))
				return ;
			if(selectedValue.equals("Token")){
				selectedEditorName="token";
				CardPanel1.showCard(selectedEditorName);
			}
			else if(selectedValue.equals("Method")){
				// The method editor is refreshed before its card is shown, so it displays current
				// data each time the user switches to it.
				DefaultPropertyEditorPanel methodEditor=(DefaultPropertyEditorPanel)CardPanel1.getCard("method");
				methodEditor.updateEditor();
				selectedEditorName="method";
				CardPanel1.showCard(selectedEditorName);
			}
		}
	}
	/**
	 * The card is fetched by name and cast on first use, then cached; this relies on the card
	 * registered as "token" being an EventTokens.
	 */
	private EventTokens getTokenEditor(){
		if(eventTokens==null){
			Component editor=CardPanel1.getCard("token");
			eventTokens=(EventTokens)editor;
		}
		return eventTokens; 
	}
	private DefaultPropertyEditorPanel getMethodEditor(){
		if(defaultPropertyEditorPanel==null){
			Component editor=CardPanel1.getCard("method");
			defaultPropertyEditorPanel=(DefaultPropertyEditorPanel)editor;
		}
		return defaultPropertyEditorPanel; 
	}
}

/*
 * Hosts a four-card wizard that collects discovery filter settings and turns them into generated
 * source. setFilterWizardDocument shows the first card and fills it from an analyzed wizard
 * document. Each filterShowCard call saves the values of the card being left into dataHash, then
 * shows the requested card with arguments built for it. The tree and property cards get the
 * analyzer's data only on their first visit and later visits get lighter arguments. The Source
 * card runs a SourceGenerator over dataHash and keeps the result for getSource.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardPanel;
import com.adventnet.studio.filters.FilterFrameInterface;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.filters.Filter_ConfigAnalyzer;
import com.adventnet.studio.filters.SourceGenerator;
import com.adventnet.studio.services.filters.FilterUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import org.w3c.dom.Document;

public  class DiscoveryFilterFrame_Chassis extends JPanel implements  FilterFrameInterface,ParameterChangeListener{
	/**
	 * Set at the end of init so repeated init calls, including the one from each constructor,
	 * build the UI only once.
	 */
	private boolean initialized=false;   
	private Applet applet=null;   
	private boolean running=false;  	
	JPanel Top=null;
	JPanel JPanel1=null;
	CardPanel cardPanel=null;

	private ParameterObject po=null;	

	GridBagConstraints cons=new GridBagConstraints();
	Insets inset;
	
	private ArrayList classNamesList = null;
	/**
	 * Holds the values saved from the wizard cards under fixed upper-case keys, and is the input
	 * handed to the source generator.
	 */
	private Hashtable dataHash = new Hashtable(5);
	private SourceGenerator sourceGenerator = null;
	private String filterType = "DiscoveryFilter_Chassis";	
	private Filter_ConfigAnalyzer filterConfigAnalyzer=null;

	/**
	 * Each stays true until its card is first shown with the analyzer's data, and is restored when
	 * that first save fails.
	 */
	private boolean treeFirstTime = true;
	private boolean listFirstTime = true;
	/**
	 * Last generated source text; stays null until the Source card has been shown.
	 */
	private String discoverySource = null;

	public void stop(){
		if (!running)
			return ;
		running = false;
	
	}

	public void start(){
		if (running)
			return ;
		running = true;
	
	}

	public void init(){  
		if (initialized)
			return ;
		
		// Grows the panel from the inherited preferred size, so a 0x0 default gives 633x485.
		setPreferredSize(new Dimension(super.getPreferredSize().width+633,super.getPreferredSize().height+485));
		
		setSize(getPreferredSize());   
		Container container = this;   
		container.setLayout(new BorderLayout());  
	
		try {  
	   	        // Components are created before being laid out and configured, since setUpGUI and
	   	        // setUpProperties dereference them; any exception is printed and init still marks
	   	        // itself initialized.
	   	        initVariables();  
	   	        setUpGUI(container);  
	   	        setUpProperties();  
	   	        setUpConnections();   
	    	}catch(Exception e){  
	   	        showStatus("Error in init method"  ,e);   
		}  

	
		initialized = true;
		
		// Runs once per instance, because init returns early on later calls.
		new FilterVariables().createInstancesHash(this.filterType);
		FilterVariables.isShowQueryDevice = true;
	}

	/**
	 * Get a parameter value associated with the given name.
	 * @param key Name of the parameter.
	 * @return value of the parameter.
	 */
	public String getParameter(String key){
		// Looks in the ParameterObject first, then the applet when one was supplied, else Utility;
		// returns null if none has the key.
		if ((po != null)  && (po.getParameter(key)!=null) ) {
			return (String)po.getParameter(key);
		}
		Object p = null;
		if ( applet != null ){
			 p = applet.getParameter(key);
		}else{
			p = Utility.getParameter(key);
		}
		return (p != null ? ((String) p) : null);
	}

	
	/** This method will set the properties for the UI Components.*/
	
	public void setUpProperties()   {  
		try{
			// Each entry maps a card name to the class that card panel uses for it; the names
			// match getCardNames and the checks in filterShowCard.
			String[] o = {"FilterInfo=com.adventnet.studio.services.filters.discovery.DiscoveryFilterInfo","ResourceIdentifier=com.adventnet.studio.services.filters.discovery.ManagedResource_IdentifierInfo","PropertyInfo=com.adventnet.studio.services.filters.discovery.ManagedResource_PropertyInfo","Source=com.adventnet.studio.filters.SourceView"};
			cardPanel.setCardAndClassNames(o);  
		}catch(Exception e){  
			showStatus("Exception while setting properties for bean "+cardPanel ,e);  
		}  
	
	
		JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width+421,JPanel1.getPreferredSize().height+53));   
	}
	
	/**  This method will initialize all the UI components.  */  
	public void initVariables(){
		// Keeps a ParameterObject given before init and creates one otherwise, so po is non-null
		// after init.
		if ( po == null ){
			po = new ParameterObject();
		}
		Top=new JPanel();
		JPanel1=new JPanel();
		cardPanel= new CardPanel(applet);   
	
		initializeParameters();
	
	}  

	/** This method will add all the UI components to its container. */  
	public void setUpGUI(Container container){ 	container.add(Top,"Center");    
	
		Top.setLayout(new BorderLayout(5,5));
		Top.add(JPanel1,"Center");
		JPanel1.setLayout(new GridBagLayout()); 
		inset = new Insets(0,0,0,0);
		// CENTER and BOTH make the card panel fill JPanel1.
		setConstraints(0,0,1,1,0.50,0.50,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		JPanel1.add(cardPanel,cons);   
		cardPanel.setLayout(new CardLayout(5,5));
	}
	
	/**This method will register listeners for the UI components.  */
	public void setUpConnections(){

	}

	/**This method will print the error message in System logs.  */
	public void showStatus(String strStatus){    	
		System.out.println("Internal Error :"+strStatus);  
	}

	/**Displays status and the Exception.  */
	public void showStatus(String strStatus,Exception ex){
		System.out.println("Internal Error :"+strStatus);
		ex.printStackTrace(); 
   }
	
	public DiscoveryFilterFrame_Chassis(){
		init();
	}


	public DiscoveryFilterFrame_Chassis(Applet applet){

		this.applet=applet;
		init();
	}

	/**
	 * Passes the properties to the current ParameterObject, so they affect later getParameter
	 * calls.
	 */
	public void setProperties(Properties p){

		if ( po != null ){
			po.setParameters(p);
		} 
	}

	public void setParameterObject(ParameterObject po){

		this.po = po;
		// Registers this frame as listener on the newly given object; the previous object keeps
		// its registration.
		initializeParameters();
	}
	
	private void initializeParameters(){
		if ( po != null ){
			po.addParameterChangeListener(this);

		}
	}
	
	public void destroy(){
		if ( po != null ){
			po.removeParameterChangeListener(this);

		}
	}   

	public void parameterChanged(ParameterObject pObj){

	}

	/** This method will set GridBagConstraints values for the given parameters */ 
	public void setConstraints(int x,int y,int w, int h, double wx, double wy,int a, int f,java.awt.Insets ins,int pw,int ph){
		// Writes into the shared cons field, so it must be called right before each add that uses
		// cons.
		cons.gridx = x;
		cons.gridy = y;
		cons.gridwidth = w;
		cons.gridheight = h;
		cons.weightx = wx;
		cons.weighty = wy;
        cons.anchor = a;
        cons.fill = f;
        cons.insets = ins;
        cons.ipadx = pw;
        cons.ipady = ph;
	}
	
	/**
	 * Copies class, package, identifier flag and criteria from the filter info card; returns false
	 * only when that card's validation fails, and true without saving for any other card type.
	 */
	private boolean saveAndUpdateFilterInfoScreen(Object o){
		
		Hashtable temp = null;
		if (o instanceof  DiscoveryFilterInfo){
			
			DiscoveryFilterInfo tempObj = (DiscoveryFilterInfo)o;
			if (!tempObj.isValidationSuccess()) return false;
			temp = tempObj.getResource();
			
			// Hashtable rejects null values, so the card's resource must contain CLASS_NAME and
			// IS_IDENTIFIER here.
			dataHash.put("CLASS_NAME",temp.get("CLASS_NAME"));
			FilterVariables.filterName = (String)temp.get("CLASS_NAME");
			
			if (temp.containsKey("PACKAGE_NAME")) 
			    dataHash.put("PACKAGE_NAME",temp.get("PACKAGE_NAME"));
			
			dataHash.put("IS_IDENTIFIER",temp.get("IS_IDENTIFIER"));
			
			// Removing a missing criteria value keeps an earlier visit's value from reaching the
			// generator.
			if (temp.containsKey("CRITERIA_VALUE")){
				dataHash.put("CRITERIA_VALUE",temp.get("CRITERIA_VALUE"));
			}else{
				if (dataHash.containsKey("CRITERIA_VALUE")){
					dataHash.remove("CRITERIA_VALUE");
				}	
			}
			
		}
		return true;
	}

	
	/**
	 * Asks the identifier card to save and stores its tree model; returns false only when that
	 * save fails.
	 */
	private boolean saveResourceIdentifierInfo(Object o){
		   
	    Hashtable temp = null;    
	    if (o instanceof  ManagedResource_IdentifierInfo)
	    {    

	        ManagedResource_IdentifierInfo tempObj = (ManagedResource_IdentifierInfo)o;  

		if (!tempObj.saveResource()) return false;

	        temp = tempObj.getResource();    
	     		     	     
		dataHash.put("TREEMODEL",temp.get("TREEMODEL"));
	    }  
	    
	    return true;
	}

	/**Shows the card .  */
	public boolean filterShowCard(String cardName,String source,int type,boolean saveData){
		Object[] args = null;

		// This is the card being left, whose data is saved before the requested card is shown.
		Component c = cardPanel.getSelectedCard();
			
		if (cardName.equals("ResourceIdentifier")){

			if (treeFirstTime){
				
				args = new Object[1];		
				// Requires setFilterWizardDocument to have run first, since the analyzer is
				// created there.
				args[0] = filterConfigAnalyzer.getTreeNode();
				treeFirstTime = false;
			}else{
				args = new Object[1];
				args[0] = "Update";
			}
			
			// When the save fails on a first visit, the first-time flag is restored so the next
			// attempt still passes the analyzer's tree node.
			if (saveData && !saveAndUpdateFilterInfoScreen(c)){
				
				treeFirstTime = !"Update".equals(args[0]);
				return false;
			}
			
		}else if (cardName.equals("PropertyInfo")){

			if (saveData){
				// Property data goes along only on the first forward move; on later moves args
				// stays null and the card keeps its own state.
				if (listFirstTime){
					args = new Object[2];
					args[0] = filterConfigAnalyzer.getManagedResource_PropertyHash();
					args[1] = filterConfigAnalyzer.getReturnTypeForDeepDiscovery();  
					listFirstTime = false;
				}
				// This restores the flag on a failed first move for the same reason as the tree
				// card, since listFirstTime was already cleared above.
				if (!saveResourceIdentifierInfo(c)){
					
					listFirstTime = (args != null);
					return false;
				}	
			}
		
		}else if (cardName.equals("Source")){

			if (saveData){
				// Reads the property card's resource only when it is the card being left, then
				// generates source from everything saved so far.
				if  (c instanceof  ManagedResource_PropertyInfo)
				{    

					Hashtable temp = ((ManagedResource_PropertyInfo)c).getResource();   	     	     
					dataHash.put("MANAGEDRESOURCE_PROPERTY",temp.get("MANAGEDRESOURCE_PROPERTY"));  
					dataHash.put("returnType",temp.get("returnType"));
				}
			}			
			getSourceInstance().generateSource(getDataHash());
			// For example, a successful move to Source passes the generated text as the single
			// argument and also keeps it for getSource.
			discoverySource = getSourceInstance().getMapSource();
			args = new Object[1];
			args[0] = discoverySource;
			
		}else if (cardName.equals("FilterInfo")){
			// Moving back to FilterInfo still saves the identifier card, and a failed save keeps
			// the user on the current card.
			if (!saveResourceIdentifierInfo(c)){
			
				return false;
			}
		}

		// Reached only when every save for this move succeeded.
		cardPanel.showCard(cardName,args,null);
		return true;
	}
	
	private void setAllClassInfoScreenData(Document document){
		
		// A new analyzer per document, so the tree and property data used on first visits always
		// come from the latest document.
		filterConfigAnalyzer = new Filter_ConfigAnalyzer();
		filterConfigAnalyzer.analyzeWizardDocument(document);

		Hashtable generalHash = filterConfigAnalyzer.getGeneralHash();
		
		if (generalHash!= null){
			// Slots hold class name, package, identifier flag and criteria, in the order the
			// filter info card expects.
			Object[] obj = new Object[4];
			Object classObj = generalHash.get("classname");

			// A missing or blank class name is replaced by a name FilterUtil derives from the base
			// name and the known class names.
			if ((classObj == null) || classObj.toString().trim().equals(""))
			   classObj = FilterUtil.getAppropriateClassName("DeepDiscoveryFilter",classNamesList);

			obj[0] = classObj;

			Object packageObj = generalHash.get("packagename");

			if (packageObj == null) packageObj = "";

			obj[1] = packageObj;

			// Without an isidentifier entry the flag defaults to the string "true"; a missing
			// criteria value stays null.
			String isIdentifier = "true";
			if (generalHash.containsKey("isidentifier"))
				isIdentifier = (String)generalHash.get("isidentifier");

			obj[2] = isIdentifier;
			Object temp = null;

			if (generalHash.containsKey("criteriavalue"))
				temp = generalHash.get("criteriavalue");

			obj[3] = temp;
			((DiscoveryFilterInfo)(cardPanel.getCard("FilterInfo"))).setFilterSpecificScreenInfo(obj);
		}
	}

	
	/**
	 * Created on first use and reused, so every Source visit uses the same generator.
	 */
	private SourceGenerator getSourceInstance(){

		if(sourceGenerator == null){
			sourceGenerator = new SourceGenerator();
		}

		return(sourceGenerator);
	}  	
    
	public void dispose()
	{
 	
	}

	public CardPanel getCardPanelInstance(){

		return cardPanel;      
	}

	public void setClassNamesList(ArrayList list)
	{
		this.classNamesList = list;
		
	}
	
	/**
	 * Shows the FilterInfo card with the class name list before filling it, because
	 * setAllClassInfoScreenData reads that card back from the card panel.
	 */
	public void setFilterWizardDocument(Document document)
	{
		Object[] o = {classNamesList};
		cardPanel.showCard("FilterInfo",null,o);
		setAllClassInfoScreenData(document);
	}
	
	public String [] getCardNames()
	{
    	// Listed in wizard order, matching the names handled in filterShowCard.
    	return new String[]{
            "FilterInfo",
            "ResourceIdentifier",
            "PropertyInfo",
            "Source"
    	};
	}

	public String getSource(){
		return discoverySource;
	}

	public Hashtable getDataHash(){

		// Adds the filter type on every call, so callers always see FILTER_TYPE alongside the
		// saved card values.
		dataHash.put("FILTER_TYPE",filterType);
		return dataHash;
	}
	
}

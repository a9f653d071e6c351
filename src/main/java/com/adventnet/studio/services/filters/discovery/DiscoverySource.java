/*
 * Read-only source preview card that shows a text passed to it inside a scroll pane under a title
 * separator. init builds the components once, lays them out and sets the title from a resource
 * string. show puts the text from its first argument into a JavaTextPane and scrolls back to the
 * top; initialize and disappear do nothing.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardInterface;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.editor.text.JavaTextPane;
import com.adventnet.studio.components.TitleSeparator;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public  class DiscoverySource extends JPanel implements  CardInterface,ParameterChangeListener{
	private boolean initialized=false;   
	private Applet applet=null;   
	private boolean running=false;  	
	JPanel Top=null;
	JPanel JPanel1=null;
	JScrollPane sourceScrollPane=null;
	TitleSeparator TitleSeparator1=null;

	private ParameterObject po=null;	
	private JavaTextPane sourceTextPane = null;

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
		
		// Adds 503x404 to the inherited preferred size, so a 0x0 default gives 503x404.
		setPreferredSize(new Dimension(super.getPreferredSize().width+503,super.getPreferredSize().height+404));
		
		setSize(getPreferredSize());   
		Container container = this;   
		container.setLayout(new BorderLayout());  
	
		try {  
	   	        // The order matters because setUpGUI and setUpProperties use the components that
	   	        // initVariables creates.
	   	        initVariables();  
	   	        setUpGUI(container);  
	   	        setUpProperties();  
	   	        setUpConnections();  
		}catch(Exception e){
	   	        showStatus("Error in init method"  ,e);  
		}  
	
		initialized = true;
	}

	/**
	 * Get a parameter value associated with the given name.
	 * @param key Name of the parameter.
	 * @return value of the parameter.
	 */
	public String getParameter(String key){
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
		 TitleSeparator1.setForeground(new Color(0));
		 TitleSeparator1.setFont(new Font("sansserif",Font.BOLD,12));
		 TitleSeparator1.setText("Source View"); 
		}catch(Exception e){  
			showStatus("Exception while setting properties for bean "+TitleSeparator1 ,e);  
		}  
	
		// The resource string replaces the literal title set just above, so the literal only stays
		// if this lookup throws.
		TitleSeparator1.setText(BuilderUtils.getString("DeepDiscovery.PreviewScreen.separatorTitle"));
		sourceScrollPane.setPreferredSize(new Dimension(sourceScrollPane.getPreferredSize().width+6,sourceScrollPane.getPreferredSize().height+6));
		JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width+451,JPanel1.getPreferredSize().height+333));   
	}
	
	/**  This method will initialize all the UI components.  */  
	public void initVariables(){
		if ( po == null ){
			po = new ParameterObject();
		}
		Top=new JPanel();
		JPanel1=new JPanel();
		sourceScrollPane=new JScrollPane();
		TitleSeparator1= new TitleSeparator(applet);   
	
		// Runs after the title separator exists, because initializeParameters passes the
		// ParameterObject to it.
		initializeParameters();
	
		// The pane is not editable, so users can read and copy the preview but not change it.
		sourceTextPane = new JavaTextPane();
		sourceTextPane.setEditable(false);
		sourceTextPane.setToolTipText(BuilderUtils.getString("DeepDiscovery.PreviewScreen.sourceToolTip"));
		sourceScrollPane.getViewport().add(sourceTextPane);
	}  

	/** This method will add all the UI components to its container. */  
	public void setUpGUI(Container container){ 
		container.add(Top,"Center");   
		Top.setLayout(new BorderLayout(5,5));
		Top.add(JPanel1,"Center");
		JPanel1.setLayout(new BorderLayout(0,0));
		JPanel1.add(sourceScrollPane,"Center");   
		Top.add(TitleSeparator1,"North");   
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
	
	public DiscoverySource(){
		init();
	}


	public DiscoverySource(Applet applet){

		this.applet=applet;
		init();
	}

	public void setProperties(Properties p){

		if ( po != null ){
			po.setParameters(p);
		} 
	}

	public void setParameterObject(ParameterObject po){

		this.po = po;
		initializeParameters();
	}
	
	/**
	 * The title separator shares this panel's ParameterObject, so both see the same parameters.
	 */
	private void initializeParameters(){
		if ( po != null ){
			po.addParameterChangeListener(this);
			TitleSeparator1.setParameterObject(po);
		}
	}
	
	public void destroy(){
		if ( po != null ){
			po.removeParameterChangeListener(this);
		}
	}   

	public void parameterChanged(ParameterObject pObj){

	}


	public void disappear()
	{

	}


 
	public void initialize(java.lang.Object[] hmArgs)
	{

		
	}     

	/**
	 * Shows the card with the given source text.
	 */
	public void show(java.lang.Object[] hmArgs)
	{
		// A null argument array leaves the previous text in place; otherwise element 0 must be a
		// String.
		if(hmArgs!=null){
			
			sourceTextPane.setText((String)hmArgs[0]);
			// Moves the caret to the start so the view opens at the top of the text rather than at
			// its end.
			sourceTextPane.setCaretPosition(0);
		}
	}


 
}

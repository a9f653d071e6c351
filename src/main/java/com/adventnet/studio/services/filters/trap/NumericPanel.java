/*
 * Wraps a NumericSpinControl in two nested BorderLayout panels and exchanges its value with
 * callers as a decimal string. Either constructor calls init, which creates, lays out and sizes
 * the components once; setValue parses a string into a Long for the control and getValue formats
 * the control's long back to text.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.beans.utilbeans.NumericSpinControl;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JPanel;

public class NumericPanel extends JPanel implements  TrapFilterEditorPanelInterface
{
	//$$ Start Fields
	private boolean initialized=false;
	private Applet applet=null;
	private boolean running=false;
	
	JPanel Top=null;
	JPanel JPanel1=null;
	NumericSpinControl NumericSpinControl1=null;
	//$$ End Fields
		
	public void stop(){
		if(!running) return;
		running=false;
	}
   	public void start(){
		if(running) return;
		running=true;
	}		
	public void init(){
			// Runs only once; initialized is set even if a step below throws, so a failed build is
			// not retried.
			if(initialized) return;
	
			setPreferredSize(new Dimension(getPreferredSize().width+252, getPreferredSize().height+72)); // Start Window Size 
			setSize(getPreferredSize()); // End Window Size 
			Container container =this;
			container.setLayout(new BorderLayout());
	
			try {
				// initVariables must run first, because setUpGUI and setUpProperties use the
				// components it creates.
				initVariables();
				setUpGUI(container);
				setUpProperties();
				setUpConnections();
			} 
			catch (Exception e) 
			{
 				showStatus("Error in init method",e);				
 			}
			initialized=true;
		}
	
	public String getParameter(String parameterName){
			String parameterValue=null;
			if (applet!= null) {
				parameterValue=applet.getParameter(parameterName);
			}
			else {
				parameterValue = (String) Utility.getParameter(parameterName);
			}
			return parameterValue;
			
		}	
		
		
  public void setUpProperties() {
		// Pads the inner panel's preferred size by 10 pixels in each direction.
		JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width+10, JPanel1.getPreferredSize().height+10)); // Start Container Size 
		
  }
  
        
  
  public void initVariables() {
		Top=new JPanel();
		JPanel1=new JPanel();
		NumericSpinControl1=new NumericSpinControl();
  
   }
   public void setUpGUI(Container parent) 
   {
		
		parent.add(Top, BorderLayout.CENTER);
			Top.setLayout(new BorderLayout(5,5));
			Top.add(JPanel1, BorderLayout.CENTER);
				JPanel1.setLayout(new BorderLayout(5,5));
				JPanel1.add(NumericSpinControl1, BorderLayout.CENTER);
   }
//CreateVariablesEnd

  public void setUpConnections() 
  {
  }
		
  public void showStatus(String msg)
  {
	System.out.println("Internal Error :"+msg);
  }
  public void showStatus(String msg,Exception excep)
  {	
	System.out.println("Internal Error :"+msg);
	excep.printStackTrace();	
  }
  
	public NumericPanel() 
	{		
		init();
	}
	
	public NumericPanel(Applet a) 
	{		
		applet=a;		
		init();
	}
	
	public void setProperties(Properties prop)
	{
	}
	
	public void setValue ( String value )
	{
		if( value != null )
		{
			// Trims before parsing, so " 42 " sets 42; text that is not a decimal long throws
			// NumberFormatException to the caller, and null leaves the control unchanged.
			NumericSpinControl1.setValue( new Long( value.trim() ) );
		}
	}
	
	public String getValue ()
	{
		long value = NumericSpinControl1.getValue();
		// Returns the decimal form, e.g. 42 becomes "42", with a leading minus sign for negatives.
		return new Long( value ).toString();
	}
}

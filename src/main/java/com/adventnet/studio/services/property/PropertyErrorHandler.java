/*
 * Shows status, error, critical-error and info messages in one ErrorDisplay window by setting its
 * text and then making it visible. For both error kinds, a non-null exception's printed stack
 * trace is shown in place of the description. Any exception raised while building or showing an
 * error is printed to standard error instead of being passed to the caller.
 */
package com.adventnet.studio.services.property;

import com.adventnet.builder.framework.utils.errorhandling.StatusAndErrorInterface;
import com.adventnet.studio.property.ErrorDisplay;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

public class PropertyErrorHandler implements StatusAndErrorInterface {
    /**
     * Created once per handler, so every message replaces the previous text in the same window.
     */
    private ErrorDisplay errDisplay = null;
	
    public PropertyErrorHandler()
    {
		errDisplay = new ErrorDisplay();
    }
	
    /**
     * The given frame is handed to the ErrorDisplay, which the no-argument constructor does not
     * do.
     */
    public PropertyErrorHandler(JFrame framename)
    {
		errDisplay = new ErrorDisplay(framename);
    }
	
    public void showStatusMessage(String status) 
	{
		errDisplay.setMessage(status);
		errDisplay.setVisible(true);
    }
	
    public void showErrorMessage(String description, Exception ex) 
	{
		try{
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	String errMessage = "";
	    	// The description is dropped whenever an exception is present, since only the stack
	    	// trace text is set.
	    	if(ex != null) {
				// Printing into the byte buffer turns the trace into a String, which toString then
				// reads using the platform default charset.
				ex.printStackTrace(new PrintStream(baos));
				errDisplay.setMessage(baos.toString());
	    	}
	    	else {
				errDisplay.setMessage(description);
	    	}
	    	errDisplay.setVisible(true);
	    	baos.close();
		}
		catch(Exception exp){
	    	exp.printStackTrace();
		}
    }

    /**
     * Has the same body as showErrorMessage, so critical errors look no different to the user.
     */
    public void showCriticalErrorMessage(String description, Exception ex) 
	{
		try{
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	if(ex != null) {
				ex.printStackTrace(new PrintStream(baos));
				errDisplay.setMessage(baos.toString());
	    	}
	    	else {
				errDisplay.setMessage(description);
	    	}
	    	errDisplay.setVisible(true);
	    	baos.close();
		}
		catch(Exception exp){
	    	exp.printStackTrace();
		}
    }

	public void showInfoMessage(String information)
	{
		errDisplay.setMessage(information);
		errDisplay.setVisible(true);
	}

}

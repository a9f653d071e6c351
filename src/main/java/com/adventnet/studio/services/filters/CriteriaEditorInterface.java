package com.adventnet.studio.services.filters;

import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * <BR> This interface defines the methods to be provided 
 *         to support the CriteriaEditor(CDK) feature
 */

public interface CriteriaEditorInterface
{
       /** 
  	* returns the Criteria Data given by the user. 
  	*/
       public java.util.Vector getCriteriaData();

	/** 
	* Sets the Criteria Data to be used in the dialog. 
	*/
     public void setCriteriaData(java.util.Vector criteriaData);

       /**
         *The variable array length should be same as variableTypes.length in CriteriaData.
	 *This api should be  used to set the project associated information like requestScope / SessionScope / ApplicationScope / Request variables.
	 *This under the key "variables".
	 */
	public void setExtraParameters (Hashtable variables);
	/**
	 * Returns the table handed to setExtraParameters; the "variables" entry carries the project
	 * scope variables, sized to match variableTypes in CriteriaData.
	 */
	public Hashtable getExtraParameters ();

        /**
	*This method performs validation of the data set / got from the Criteria Editor.
	*This is to ensure that the specified component is context sensitive to the data.
	*So the Customizer will add the context sensitive component to the customizer frame
	*provided the vaidation result returned is <B>true</B>
	*Else a validation error message dialog is shown.
	*Sepcifies whether the Validation of the data set or retreived is successful or errored out.
	*@return True - if Validation is successful;False - if validation went wrong 
	*/
       public boolean isValidationSuccess();
}

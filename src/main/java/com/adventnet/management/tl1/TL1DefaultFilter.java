/*
 * Turns a TL1 response into its string form for display. getFilteredObject casts the property and
 * the object to TL1 types and returns the response text, whatever the operation. The private
 * helpers parse "name=value" option lists, pick options by "$n" position and join property values
 * into comma-separated lines.
 */
package com.adventnet.management.tl1;

import com.adventnet.management.Filter;
import com.adventnet.management.Property;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1ResponseMessage;

import java.applet.Applet;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class TL1DefaultFilter extends Filter {
    
    public TL1DefaultFilter() {
        // initDefaultFilter is empty, so the applet has no effect.
        this.initDefaultFilter(null);
    }
    
    public TL1DefaultFilter(Applet applet) {
        this.initDefaultFilter(applet);
    }
     
    public Object getFilteredObject(Property prop, Object obj,String operation)  
    {
        String filterString = new String(); 
	    // Throws ClassCastException if prop is not a TL1Property or obj is not a
	    // TL1ResponseMessage, and a null command code throws on trim.
	    TL1Property p = (TL1Property)prop;
	    TL1Message req = (TL1Message)obj;
	    TL1ResponseMessage response = (TL1ResponseMessage)req ;
	    String command = p.getCommandCode().trim();     
            
        return response.toString();
    }
    
    
    private void initDefaultFilter(Applet applet) {
      
    }
    
    /**
     * Each element is a Vector of "name=value" strings, and the part before the first '=' is kept,
     * e.g. {"a=1","b=2"} gives {"a","b"}.
     */
    private Vector getFullOptionsAsVector(Vector fullOptions) {
      Vector parameters = new Vector();
      for(int i=0; i<fullOptions.size() ; i++) {
	Vector guiValues = (Vector)fullOptions.elementAt(i);
	for(int n=0; n<guiValues.size(); n++) {
	  String paramStatement = (String) guiValues.elementAt(n);
	  StringTokenizer parsedString = new StringTokenizer(paramStatement,"=");
	  String param = parsedString.nextToken();
	  parameters.addElement(param);
	}
      }
      return parameters;
    }
    
    /**
     * Picks 1-based positions named as "$n", e.g. "$1, $3" over {x,y,z} gives {x,z}; a non-numeric
     * token or a position past the end returns all of fullOptions, and a position of 0 or less
     * throws.
     */
    private Vector getParamOptionsAsVector(String paramOption,Vector fullOptions) {
      Vector parameters = new Vector();
      int fullOptionsCount = fullOptions.size();
      StringTokenizer parsedParamOption = new StringTokenizer(paramOption,",");
      while(parsedParamOption.hasMoreTokens()) {
	String paramStatement = parsedParamOption.nextToken().trim();
	paramStatement = paramStatement.substring(paramStatement.indexOf("$")+1);
	int index = 0;
	try {
	  index = Integer.parseInt(paramStatement);
	}
	catch(Exception e) {
	  return fullOptions;
	}
	if (index > fullOptionsCount) return fullOptions;
	parameters.addElement(fullOptions.elementAt(index-1).toString().trim());
      }
      return parameters;
    }
    /**
     * Builds one line per Properties from the selected keys, e.g. keys {a,b} over two sets gives
     * "1,2\n3,4\n"; a missing key prints "null", and an empty selection throws on the substring.
     */
    private String getValueForParamOptions(Vector selectedOptions, Properties[] allFullOptions) {
      String paramOptionValue = new String();
      for(int k=0; k<allFullOptions.length; k++) {
	for(int i=0; i<selectedOptions.size(); i++) {
	  paramOptionValue += (allFullOptions[k].get(((String)selectedOptions.elementAt(i)).trim())+",");
	}
	String changedValue = paramOptionValue.trim();
	changedValue = changedValue.substring(0,changedValue.length()-1);
	paramOptionValue = changedValue+"\n";
      }
      return paramOptionValue;
    }
    
}

/*
 * Turns a criteria table (a Vector of row Vectors of strings) into the text of a Java boolean
 * expression, and offers helpers that classify and rewrite variable URLs against the project open
 * in the builder. getCriteriaAsString walks the rows and passes each row's first cell through
 * getConvertedString to map AND, OR and NOT to Java operators. getURLRelativeToProject and
 * getAbsoluteURL use getVariableTypeAsString to keep a leading tilde or backslash prefix. Those
 * two methods and isSyncChangeNeeded read the current project through JFCUTILS, so a project must
 * be open when they run. A tree icon is also loaded once and cached.
 */
package com.adventnet.studio.services.filters;

import com.adventnet.apiutils.Utility;
import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.utils.general.GeneralUtility;
import com.adventnet.studio.framework.StudioProjectInfo;
import com.adventnet.studio.framework.StudioProjectNodeWrapper;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 *
 * <BR> This class defines the Utilities used for the 
 *         CriteriaEditor(CDK) feature
 */

public class FilterUtil
{
      public FilterUtil()
      {
      }

	/**
	 *Interal Utility Methods
	 */
      public String getCriteriaAsString(Object data)
      {
      	  String criteriaText = null;
      	  if (data instanceof java.util.Vector)
	  {
	  	java.util.Vector dataVector = (java.util.Vector)data;
	  	criteriaText = getCriteriaAsString(dataVector);
  	  }
  	  return criteriaText;
      }

      /**
       * Compares the trimmed text but returns the untrimmed input when no keyword matches, so
       * spacing in ordinary cells survives. For example, " AND " gives " && " and "(" is returned
       * unchanged.
       */
      public String getConvertedString(String criteriaText)
      {
      	String retValue = criteriaText;
	criteriaText = criteriaText.trim ();
      	if(criteriaText.equals(") AND ("))
      		retValue = " ) && ( ";
      	else if(criteriaText.equals(") OR ("))
      		retValue = " ) || ( ";
      	else if(criteriaText.equals("AND"))
      		retValue = " && ";
      	else if(criteriaText.equals("OR"))
      		retValue = " || ";
      	else if(criteriaText.equals("NOT"))
		retValue = "! (";
      	return retValue;
      }
	
      /**
       * Each row adds its cell 0 through getConvertedString, cell 1 with no space, an operator in
       * cell 2 and any later cells with a leading space. One closing ")" is added at the end.
       * Example: rows ["(", "a", "==", "b"], ["AND", "c", "equals(\"\")", "x"] and a final row
       * give (a == b && c.equals("x")).
       */
      public String getCriteriaAsString(Vector criteriaVector)
      {
      	        if (criteriaVector == null)
		  return "";
      		int criteriaTableSize = criteriaVector.size();
      		String criteriaValue = "";
      		if ( criteriaTableSize == 0)
		  return criteriaValue;
	
		// The bound is size-1, so the last row is never read.
		for (int i=0;i<criteriaTableSize-1; i++)
		{
                        Vector vec = (Vector) criteriaVector.elementAt(i);
                        int vecsize = vec.size();
                        String var;
                        for(int j=0;j<vecsize;j++)
                        {
                                var = (String) vec.elementAt(j);
                                if(j == 0)
                                        criteriaValue = criteriaValue + getConvertedString(var);
                                else if((j==2) && (vec.elementAt(j).equals("equals()")))
                                {
                                        criteriaValue = criteriaValue+".equals(";
                                        String variable = (String) vec.elementAt(j+1);
                                        criteriaValue = criteriaValue + variable + ")";
                                        break;
                                }
                                else if (j==2)
                                {
                                        // The four string-literal operators open a quoted
                                        // argument. Any other operator is copied with a leading
                                        // space.
                                        if (vec.elementAt(j).equals("equals(\"\")"))
                                                criteriaValue = criteriaValue +".equals(\"";
                                        else if (vec.elementAt(j).equals("equalsIgnoreCase(\"\")"))
                                                criteriaValue = criteriaValue +".equalsIgnoreCase(\"";
                                        else if (vec.elementAt(j).equals("startsWith(\"\")"))
                                                criteriaValue = criteriaValue +".startsWith(\"";
                                        else if (vec.elementAt(j).equals("endsWith(\"\")"))
                                                criteriaValue = criteriaValue +".endsWith(\"";
                                        else
                                                criteriaValue = criteriaValue + " "+ vec.elementAt(j);
                                        if ((vec.elementAt(j).equals("equals(\"\")")) ||
                                                (vec.elementAt(j).equals("equalsIgnoreCase(\"\")")) ||
                                                (vec.elementAt(j).equals("startsWith(\"\")")) ||
                                                (vec.elementAt(j).equals("endsWith(\"\")"))
                                           )
                                        {
                                                        // The argument is the cell after the operator, so a
                                                        // row that ends at the operator makes elementAt
                                                        // throw.
                                                        String variable = (String) vec.elementAt(j+1);
                                                        criteriaValue = criteriaValue + variable + "\")";
                                                        break;
                                        }
                                }
                                else if(j==1)
                                        criteriaValue = criteriaValue+vec.elementAt(j);
                                else
                                        criteriaValue = criteriaValue+" "+vec.elementAt(j);
                        }
			// "NOT" became "! (", so its row needs this extra closing parenthesis.
			String strNot = ((String)vec.elementAt(0)).trim();
			if(strNot.equals("NOT"))
				criteriaValue = criteriaValue + " ) ";
		}
      		// When all that was built is a lone opening parenthesis, returns an empty string
      		// instead of "()".
      		if(criteriaValue.trim().equals("("))
      			return "";
      		criteriaValue = criteriaValue + ")";
      		return criteriaValue;
      }

	/**
	 * Stays null until a load succeeds.
	 */
	private ImageIcon treeImageIcon=null;
	
  	/**
  	 * If loading fails, this returns null and leaves the cache empty, so the next call tries
  	 * again.
  	 */
  	public ImageIcon getImageIcon()
	{
		if (treeImageIcon==null)
		{
         String imagePath = "com/adventnet/studio/filters/images/treeicon.png";
		 try{
				treeImageIcon = Utility.findImage(imagePath,null);
		    } catch (Exception e){return null;}
		}
		return treeImageIcon;
		
	}
	/**
	 * With a list, appends a counter from 1 until the name is not in the list. For example,
	 * "Filter" with ["Filter1"] gives "Filter2". The bare name is returned only when the list is
	 * null.
	 */
	public static String getAppropriateClassName(String className,ArrayList availableClassNames)
	{
		String finalClassName = null;
		if(availableClassNames!=null)
		{
			int i=1;
			do{
				finalClassName = className+i++;
			}while(availableClassNames.contains(finalClassName));
		}
		else
		{
			finalClassName = className;
		}
		return finalClassName;
	}
	/**
	 * Checks backslash-tilde first because it also starts with a backslash. Returns an empty
	 * string when there is no prefix, and returns null or blank input unchanged.
	 */
	public static String getVariableTypeAsString(String URL)
	{
		String variableType = "";
		if(URL!=null && !URL.trim().equals(""))
		{
			URL = URL.trim();
			if(URL.startsWith("\\~"))
			{
				variableType = "\\~";
			}
			else if(URL.startsWith("~"))
			{
				variableType = "~";
			}
			else if(URL.startsWith("\\"))
			{
				variableType = "\\";
			}
			return variableType;
		}
		else
		{
			return URL;
		}
	}
	/**
	 * True for tilde-prefixed values ending in "$VARIABLE", for "./" paths containing "#%", or for
	 * paths containing "<project>/WebNMS/mibs/" and "#%".
	 */
	public static boolean isSyncChangeNeeded(String variableValue)
	{
		if(variableValue!=null && !variableValue.trim().equals(""))
		{
		
			variableValue = variableValue.trim();
	
			if(variableValue.startsWith("\\~") && variableValue.endsWith("$VARIABLE"))
			{
				return true;
			}
			else if(variableValue.startsWith("~") && variableValue.endsWith("$VARIABLE"))
			{
				return true;
			}
			else if(variableValue.startsWith("./") && variableValue.indexOf("#%")!=-1)
			{
				return true;
			}
			else {
				// The project is only looked up after the cheaper prefix checks fail.
				StudioProjectNodeWrapper spnw = JFCUTILS.getCurrentProjNodeWrapper();
				StudioProjectInfo projectInfo = spnw.getProjectInfo();
				String projectName = projectInfo.getProjectName();
				if(variableValue.indexOf(projectName+"/WebNMS/mibs/")!=-1 && variableValue.indexOf("#%")!=-1)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}else
		{
			return false;
		}

	}
	/**
	 * Uses the same tilde checks as isSyncChangeNeeded but matches the relative "mibs/...xml#%"
	 * form, so it needs no project lookup.
	 */
	public static boolean isReadChangeNeeded(String variableValue)
	{
		if(variableValue!=null && !variableValue.trim().equals(""))
		{
			variableValue = variableValue.trim();
	
			if(variableValue.startsWith("\\~") && variableValue.endsWith("$VARIABLE"))
			{
				return true;
			}
			else if(variableValue.startsWith("~") && variableValue.endsWith("$VARIABLE"))
			{
				return true;
			}
			else if(variableValue.startsWith("mibs/") && variableValue.indexOf(".xml#%")!=-1)
			{
				return true;
			}
			else {
				return false;
			}
		}else
		{
			return false;
		}

	}
	/**
	 * Cuts everything before the mibs folder and then puts back any tilde or backslash prefix. The
	 * project lookup runs before the empty check, so a project must be open even for blank input.
	 */
	public static String getURLRelativeToProject(String absoluteURL)
	{
		//Project Dir?WebNMS/mibs/mib_Files
		StudioProjectNodeWrapper spnw = JFCUTILS.getCurrentProjNodeWrapper();
		StudioProjectInfo projectInfo = spnw.getProjectInfo();
		String projectName = projectInfo.getProjectName();
		String indexString = projectName+"/WebNMS/mibs";
		String variableType = getVariableTypeAsString(absoluteURL);
		if(absoluteURL!=null && !absoluteURL.trim().equals(""))
		{
			if(absoluteURL.indexOf(indexString)!=-1)
			{
				int index = absoluteURL.indexOf(indexString);
				// The -4 steps back over "mibs", the last four characters of indexString. For
				// example, ".../MyProj/WebNMS/mibs/a.xml" becomes "mibs/a.xml".
				absoluteURL = GeneralUtility.replaceBackSlash(absoluteURL.substring(index+indexString.length()-4));
			}
		}
		return variableType+absoluteURL;
	}
	
	/**
	 * Prepends the project directory plus "/WebNMS/" and keeps any prefix in front. For example,
	 * "~mibs/a.xml" with directory "/p" gives "~/p/WebNMS/mibs/a.xml".
	 */
	public static String getAbsoluteURL(String relativeURL)
	{
		StudioProjectNodeWrapper spnw = JFCUTILS.getCurrentProjNodeWrapper();
		StudioProjectInfo projectInfo = spnw.getProjectInfo();
		String projectDir =GeneralUtility.replaceBackSlash(projectInfo.getProjectAbsPath());
		String indexString = projectDir+"/WebNMS/";
		String variableType = getVariableTypeAsString(relativeURL);
		// An empty prefix fails the trim test, so the URL is joined to the directory unchanged.
		if(relativeURL.indexOf(variableType)!=-1 && !variableType.trim().equals(""))
		{
			if(variableType.length()>0)
			{
				return variableType+indexString+relativeURL.substring(variableType.length());
			}
			else
			{
				return indexString+relativeURL;
			}
		}		
		else
		{
			return indexString+relativeURL;
		}
	}
}

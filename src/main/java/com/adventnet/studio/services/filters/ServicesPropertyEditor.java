/*
 * Edits a Properties value as text in the "|key=value" form, shows a shared PropertiesCusEditor as
 * its custom editor, and writes Java source that rebuilds the same Properties. getAsText and
 * setAsText read and write that text form. getCompleteSource parses the same form to emit put
 * calls.
 */
package com.adventnet.studio.services.filters;

import com.adventnet.beans.utils.ExtendedPropertyEditor;
import com.adventnet.builder.property.PropertiesCusEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

public class ServicesPropertyEditor extends PropertyEditorSupport implements ExtendedPropertyEditor,com.adventnet.beans.utils.PropertyEditorInterface
{

    /**
     * These I18N setters do nothing.
     */
    public void setI18N_PREFIX(String i18n_prefix)
{}
public void setI18N_SUFFIX(String i18n_suffix)
{}
public void setI18nVector(java.util.Vector vector)
{}
	private JFrame parentFrame = null;
	/**
	 * Because this field is static, one editor is shared by every instance and is built with the
	 * parent frame of the first instance that asks for it.
	 */
	private static PropertiesCusEditor propsCusEditor;

	/**
	 * Each entry gets a leading "|", so {a=1, b=2} gives "|a=1|b=2" in Hashtable order.
	 */
	public String getAsText()
	{
		Hashtable propsTable = (Properties)getValue();
		if(propsTable!=null)
		{
			String text="";
			Enumeration enm = propsTable.keys();
			while(enm.hasMoreElements())
			{
				String key = enm.nextElement().toString();
				text=text+"|"+key+"="+(propsTable.get(key));
			}
			return text;
		}
		else
		{return null;}
	}
	/**
	 * StringTokenizer skips the empty token before the first "|". Each token splits at its first
	 * '=', so a token with no '=' makes substring throw.
	 */
	public void setAsText(String text)													   
	{
		Hashtable hashT=new Properties();
		StringTokenizer stT=new StringTokenizer(text,"|");
		while(stT.hasMoreTokens())
		{
			String token= stT.nextElement().toString();
			hashT.put(token.substring(0,token.indexOf('=')),token.substring(token.indexOf('=')+1));
		}
		setValue(hashT);
	}
	public void setParentFrame(JFrame frame)
	{
		this.parentFrame = frame;
	}

	public java.awt.Component getCustomEditor(){
		// The shared editor is rebound to this instance on every call.
		if(propsCusEditor == null)
			propsCusEditor = new PropertiesCusEditor(parentFrame);
			propsCusEditor.setEditor(this);
			return propsCusEditor;
	}
	 public boolean supportsCustomEditor(){
		 return true;	  
	 }

	 public boolean isPaintable()
	 {
		 return true;
	 }
	 public void paintValue(Graphics gfx, Rectangle box)
	 {
		 gfx.drawString("Click Here", box.x+2, box.y+10);
	 }
	 public String getJavaInitializationString(String varname)
	 {
		 return null;
	 }
	 public boolean canInitializeFromParameter()
	 {
		 return false;
	 }
	 public String getJavaInitializationStringForParameter(String parameterField)
	 {
		 return null;
	 }
	 public boolean canReturnCompleteSource()
	 {
		 return true;
	 }
	 /**
	  * Names the variable beanName+decs+"_properties" with spaces turned to underscores. Only
	  * values containing "$" emit code, using the text before the last "$". A LITERAL_STRING
	  * suffix gives a quoted string, APP_PARAM gives getParameter(...), and VARIABLE gives the
	  * bare expression. For example, "|h=x$LITERAL_STRING" emits a put of "h" and "x".
	  */
	 public String getCompleteSource(Class javaClass, String varName, String beanName, String decs, String propString, StringBuffer sB)
	 {
		 String dec = beanName+decs+"_properties";
		 dec=dec.replace(' ','_');
		 sB.append("	java.util.Properties "+dec+" = new java.util.Properties();\n");
		 StringTokenizer stT=new StringTokenizer(propString,"|");
		 String token = "";
		 String key = "";
		 String value = "";
		 String varTANDname  = "";
		 while(stT.hasMoreTokens())
		 {
			 token= stT.nextElement().toString();
			 key=token.substring(0,token.indexOf('='));
			 value=token.substring(token.indexOf('=')+1);
			 if(value.indexOf("$") != -1)
			 {
				 varTANDname = value.substring(0,value.lastIndexOf("$"));
				 if(token.endsWith("LITERAL_STRING"))
				 {
					 sB.append("	"+dec+".put(\""+key+"\""+",\""+varTANDname+"\");\n");
				 }
				 else if(token.endsWith("APP_PARAM"))
				 {
					 sB.append("	"+dec+".put(\""+key+"\""+",getParameter(\""+varTANDname+"\"));\n");
				 }
				 else if(token.endsWith("VARIABLE"))
				 {
					 sB.append("	"+dec+".put(\""+key+"\",");
					 sB.append(varTANDname+"");
					 sB.append(");\n");
				 }
			 }
	}
	return dec;
 }

 public boolean canValueBeSetOnBean()
 {
	return false;
 }

 /**
  * Copies every entry of newObj into oldObj, overwriting equal keys, and returns oldObj. A null
  * oldObj returns null.
  */
 public Object merge(Object oldObj, Object newObj)
 {
 	if(oldObj != null)
		{
	Properties properties = (Properties)newObj;
	if(properties != null)
	{
		String key = "";
		Enumeration enm = properties.propertyNames();
		while(enm.hasMoreElements())
		{
			key=(String)enm.nextElement();
			((Properties)oldObj).setProperty(key,properties.getProperty(key));
		}
		return oldObj;
	}
		}
    return oldObj;
	}
}

package com.adventnet.nms.tools.menuconfigurator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p> An object which will be stored in the JTree
 */

public class MenuDetails
{
	//The menu name, which will be set in the Tree while displaying the Menu
	private String menuName = null;
	/**
	 * Each property Vector holds Object[] pairs, with element 0 the String name and element 1 the
	 * String value; the lookups below cast on that layout.
	 */
	private Vector JavaUIProp = null;
    private Vector HtmlUIProp = null;
	private Vector OperationTag = null;
	
	private char menuType;
	private String[] UsersList = null;
	/**
		 * <p> Constructor
		 */
	public MenuDetails(String menuName, Vector uiProp, Vector uitProp, char menuType)
	{
        this.menuName = menuName;
        this.JavaUIProp = uiProp;
        this.HtmlUIProp = uitProp;
        this.menuType = menuType;
    }

	public Vector getOperationTag()
	{
		return OperationTag;
	}
	
    public void setOperationTag(Vector opTag)
	{
		this.OperationTag = opTag;
	}
	
	/**
	 * <p> To set the Menu Name
	 */
	public void setMenuName(String mName)
	{
		menuName=mName;
	}
	
	/**
	 * <p> To get the Menu Name
	 */
	public String getMenuName()
	{
		return menuName;
	}
	
	/**
	 * <p>To set the type of Menu
	 */
	public void setMenuType(char menuType)
	{
		this.menuType = menuType;
	}
	
	/**
	 * <p>To get the type of the Menu
	 */
	public char getMenuType() 
	{
		return menuType;
	}
	
	/**
	 * <p> To retrieve the Menu details 
	 */
	public String toString()
	{
		return menuName;
	}
	
	/**
	 * <p> To set the UI Property to this Object
	 */
	public void setProperty(Vector v)
	{
		JavaUIProp = v;
	}
    
	public void setProperty1(Vector v)
	{
		HtmlUIProp = v;
	}

	public String[] getUsersList()
	{
		return UsersList;
	}
	
	public void setUsersList(String[] UserList)
	{
		UsersList = UserList;	
	}

	/**
	 * <p> To retrieve the UI Property
	 */
	public Vector getProperty()
	{
		return JavaUIProp;
	}
    
	/**
	 * <p> To get the filename for content menu
	 */
	public String getFileName()
	{
		Enumeration e = JavaUIProp.elements();
		while(e.hasMoreElements())
		{
			Object[] prop = (Object[]) e.nextElement();
			String pName = (String)prop[0];
			String pValue = (String)prop[1];
			
			// The first "filename" entry wins; null is returned when there is none, and a null
			// JavaUIProp throws.
			if("filename".equals(pName))
			{
				return pValue;
			}
		}
		
		return null;
	}

	public String getActionOnHide()
	{
		// OperationTag is null until setOperationTag is called, and this loop then throws a
		// NullPointerException.
		Enumeration e = OperationTag.elements();
		while(e.hasMoreElements())
		{
			Object[] prop = (Object[]) e.nextElement();
			String pName = (String)prop[0];
			String pValue = (String)prop[1];
			
			if(pName.equals("ACTION-ON-NO-PRIVILEGE"))
			{
				return pValue;
			}
		}
		
		return null;
	}
	
	public String getOperationName()
	{
		Enumeration e = OperationTag.elements();
		while(e.hasMoreElements())
		{
			Object[] prop = (Object[]) e.nextElement();
			String pName = (String)prop[0];
			String pValue = (String)prop[1];
			
			if(pName.equals("name"))
			{
				return pValue;
			}
		}
		
		return null;
	}

    
    public Vector getProperty1()
	{
		return HtmlUIProp;
    }
    
	/**
	 * Returns the entries whose names are not the action keys; the spelling
	 * "ACTION-ON-NO-PRIVELEGE" here differs from the one used in getActionOnHide.
	 */
	public Vector getExtraProperties(Vector uiProp)
	{
		Vector extraProp = new Vector(0);
		Enumeration e = uiProp.elements();
		
		while(e.hasMoreElements())
		{
			Object[] prop = (Object[]) e.nextElement();
			String pName = (String)prop[0];
			if(!(pName.equals("name") || pName.equals("action_type") || pName.equals("action_value") || pName.equals("ACTION-ON-NO-PRIVELEGE") || pName.equals("action_command")))
			{
				extraProp.add(prop);
			}
		}
			
		return extraProp;
	}

    
	/**
	 * <p> To retrieve the attributes of the Menu in XML format to be used for
	 *     storing it in the XML file
	 */
	public String getPropertyStrings(int level)
	{
		StringBuffer strBuffer = new StringBuffer(100);
		// The indent, two spaces per level, is written only once before the first attribute, e.g.
		// level 3 gives six spaces.
		appendLevelString(strBuffer, level);

		Enumeration e = JavaUIProp.elements();
		while(e.hasMoreElements())
		{
			Object[] prop = (Object[]) e.nextElement();
			String pName = (String)prop[0];
			String pValue = (String)prop[1];
			
			// Names are trimmed only for this check, so "ACTION-ON-NO-PRIVILEGE" with surrounding
			// spaces is also skipped; name and filename are left out of the attribute list.
			if(pName.trim().equals("ACTION-ON-NO-PRIVILEGE"))
			{
				continue;
			}
			if(!(pName.equals("name") || pName.equals("filename")))
			{
				// Each attribute goes on its own line as name="value" with a trailing space;
				// values are escaped, names are not.
				strBuffer.append("\n").append(pName+"=\""+getXmlString(pValue)+"\" ");
			}
		}
		return strBuffer.toString();
	}
    

	public String getPropertyStrings1(int level)
	{
		StringBuffer strBuffer = new StringBuffer(100);
		
		appendLevelString(strBuffer, level);
	
		Enumeration e = HtmlUIProp.elements();
		while(e.hasMoreElements())
		{
			Object[] prop = (Object[]) e.nextElement();
			String pName = (String)prop[0];
			String pValue = (String)prop[1];			
			if(!(pName.equals("name")))
			{
				strBuffer.append("\n").append(pName+"=\""+getXmlString(pValue)+"\" ");
			}
		}
		return strBuffer.toString();
	}

	public String getDoubleClickProperties(int level)
	{
		StringBuffer strBuffer = new StringBuffer(100);
		
		appendLevelString(strBuffer, level);
	
		Enumeration e = JavaUIProp.elements();
		while(e.hasMoreElements())
		{
			Object[] prop = (Object[]) e.nextElement();
			String pName = (String)prop[0];
			String pValue = (String)prop[1];			
			
			// Unlike getPropertyStrings, every entry is written here, including name and filename.
			strBuffer.append("\n").append(pName+"=\""+getXmlString(pValue)+"\" ");
			
		}
		
		return strBuffer.toString();
	}
    
    /** method to replace xml entities   */
    public static String getXmlString(String str)
    {
        // Escapes only the double quote, <, > and &; apostrophes pass through unchanged, and a
        // null str throws.
        StringBuffer buf = new StringBuffer(str.length());
        char[] chars = str.toCharArray();
        char ch = '\u0020';
        for (char ch1 : chars) 
        {
            ch = ch1;
            if(ch == '"')
                buf.append("&quot;");
            else if(ch == '<')
                buf.append("&lt;");
            else if(ch == '>')
                buf.append("&gt;");
            else if(ch == '&')
                buf.append("&amp;");
            else
                buf.append(ch);
        }    
        return buf.toString();
    }

	private void appendLevelString(StringBuffer strBuffer, int value)
	{
		for(int i = 0; i < value; i++)
			strBuffer.append("  ");
	}
}

/*
 * Describes which attributes and methods of a named managed object to read or write, and converts
 * that description to and from a flat Hashtable of strings. mwVec holds an ordered mix of
 * attribute names (String) and MethodWrapper entries, filled through addMethod or addSubProperty.
 * getProperties writes the scalar settings as entries and serializes mwVec into an XML descriptor
 * under the "methods" key. setProperties reads the same keys back, rebuilding mwVec from that XML
 * when it is present and otherwise updating argument values of existing wrappers. Write values
 * inherited from Property are matched to mwVec entries by position.
 */
package com.adventnet.management.managedobject;

import com.adventnet.management.Property;
import com.adventnet.management.util.Params;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagedObjectProperty extends Property implements java.io.Serializable
{
	private String moName = "";

	public static boolean debug = (System.getProperty("Debug")==null);

	/**
	 * Ordered entries: a String for a plain attribute, a MethodWrapper for a method call.
	 * Positions line up with the write-values array. The field is null until the first addMethod,
	 * and getMethods hands out this same Vector.
	 */
	public Vector mwVec = null;
	private String updateType = "";
	private String userPropertyName = null;
	public String indexVal = null;
	public String heirarchy = "false";
	public String level="-1";
	
	/**
	 * Starts as a ManagedObject property with a poll interval of 0.
	 */
	public ManagedObjectProperty()
	{
		setPropertyType("ManagedObject");
		setPollInterval(0);
	}

	/**
	 * Returns a new table on each call. Hashtable rejects null values, so the optional write
	 * entries are guarded, and the unguarded ones (name, update type, hierarchy, level) must be
	 * non-null when this runs. If building or serializing the XML fails, the error is printed and
	 * the table is returned without a "methods" entry.
	 */
	public Hashtable getProperties ()
	{
		
		debug("** GetProperties called **");
		Hashtable vec = new Hashtable(17);

		vec.put("ManagedObjectName", moName);

		if(getUserProperty("RECONNECT_NMSHOST") != null)
		{
			vec.put("User", getUserProperty("RECONNECT_NMSHOST"));
		}


		vec.put("Heirarchy",heirarchy);
		vec.put("Level",level);
		vec.put("updateType", updateType);
		vec.put("PollInterval", String.valueOf(getPollInterval()));
		vec.put("OperationType", String.valueOf(getOperationType()));

		if (getWriteValue() != null)
			vec.put("WriteValue", getWriteValue());
		 			
		if (getWriteValues() != null)
		{
			vec.put("WriteValues", getWriteValues());
			debug("GetValues Not null");
		}
		else
		{
			debug("GetValues null");
		}
									
			if (mwVec != null)
			{
				try{					

				Document doc = DocumentBuilderFactory.newDefaultInstance()
		
										.newDocumentBuilder()
		
										.newDocument();
			 	Element methodRoot = doc.createElement("ManagedObjectMethodDescriptor");		
        		doc.appendChild(methodRoot);		
				Element methods = null;
				Element property = null;
				// args[i] pairs a write value with the i-th mwVec entry.
				String[] args = getWriteValues();
				for (int i=0; i< mwVec.size(); i++)
								{
				
									methods = null;

									property = null;
					
					if (mwVec.elementAt(i) instanceof String)
					{
						property = doc.createElement("Property");						
						String attrib = (String) mwVec.elementAt(i);
						debug("MO property : "+attrib+i);
						property.setAttribute("Name",attrib);

						// A String entry whose position has no write value uses its own name as
						// Value. For example, entry "sysName" at index 3 with a 2-slot array gives
						// Value="sysName".
						if (args != null && args.length > i && args[i] != null)
							property.setAttribute("Value",args[i]);
						else
							property.setAttribute("Value",attrib);						
					}
					else
					{
						methods = doc.createElement("MethodName");
						debug("MO Method : " + methods+i);
						MethodWrapper methodWrapper = (MethodWrapper) mwVec.elementAt(i);

						// For reads, each argument becomes a Params child whose Class, Name and
						// Value are read at the same index from the wrapper's three lists. For
						// writes, the element carries only the positional write value.
						if (getOperationType() != Property.OP_WRITE)
						{
							ArrayList classList = methodWrapper.paramClassList;
							if (classList != null )
							{
								for(int parG=0;parG<classList.size();parG++)
								{
									
									Element element = doc.createElement("Params");
									String className = String.valueOf(methodWrapper.paramClassList.get(parG));
									String paramsName = null;
									String value = String.valueOf((methodWrapper.valueList).get(parG));
									
									element.setAttribute("Class",className);
									debug("MO property : "+className);
									
									paramsName = (String) (methodWrapper.paramNamesList).get(parG);
									element.setAttribute("Name",paramsName);
									debug("MO property : "+paramsName);
									
									value = String.valueOf((methodWrapper.valueList).get(parG));
									element.setAttribute("Value",value);
									debug("MO property : "+value);
									methods.appendChild(element);
								
								}
							}
						}
						else
						{
							// As in the Property branch, positions beyond the write array
							// get no Value attribute.
							if (args != null && args.length > i && args[i] != null)
								methods.setAttribute("Value", args[i]);
						}
						methods.setAttribute("Name", methodWrapper.getMethodName());
					}
					// Exactly one of the two elements was created in this pass, so the null test
					// picks which one to attach. Elements keep mwVec order.
					if (property == null)
							methodRoot.appendChild(methods);
						else
							methodRoot.appendChild(property);							
								
				}
				// The descriptor is serialized as XML text without whitespace between the tags, as
				// setProperties parses it to rebuild mwVec.
				StringWriter text = new StringWriter();
				Transformer serializer = TransformerFactory.newDefaultInstance().newTransformer();
				serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				serializer.transform(new DOMSource(doc), new StreamResult(text));
				vec.put("methods", text.toString());

				}catch (Exception e )
				{
						System.err.println(" Exception  in getProperties ");
						e.printStackTrace();
				}
			}
		
		debug("** Get Properties Finished ** ");
		return vec;
	}

	/**
	 * Applies only the keys that are present and leaves the other fields unchanged. A PollInterval
	 * that fails to parse is ignored, while a non-numeric OperationType throws
	 * NumberFormatException out of this method. Operation type and write values are set before the
	 * descriptor is parsed because the XML branch tests getOperationType() and writes into
	 * getWriteValues().
	 */
	public void setProperties(Hashtable vec )
	{
		String moName = (String) vec.get("ManagedObjectName");
		String heirarchy = (String) vec.get("Heirarchy");
		String level = (String) vec.get("Level");
		String updateType = (String) vec.get("updateType");
		String pollInterval = (String) vec.get("PollInterval");
		String operationType = (String) vec.get("OperationType");
		if (vec.get("WriteValue") != null)
			setWriteValue((String) vec.get("WriteValue"));
		String[] writeValues = (String[]) vec.get("WriteValues");

		if (vec.get("User") != null)
		{
			setUserProperty("RECONNECT_NMSHOST",(String)vec.get("User"));
		}

		if (pollInterval != null)
		{
			
			try{
				setPollInterval(Long.parseLong(pollInterval));
				debug("In SetProperties Poll Interval "+pollInterval);
			}
			catch (Exception pEx)
			{
				debug("Exception In SetProperties Poll Interval");
			}
		}

		debug("** SetProperties called **");
		if (operationType != null)
			setOperationType(Integer.parseInt(operationType));

		if (writeValues != null)
		{
			setWriteValues(writeValues);
			debug("WriteValues set : "+writeValues);
		}

		if (heirarchy != null)
			this.heirarchy = heirarchy;

		if (level != null)
			this.level = level;
		
		if (updateType != null)
		   	this.updateType = updateType;

		
		if (moName != null)
		   	this.moName = moName;

		String methodsString = (String) vec.get("methods");

		// A descriptor replaces mwVec wholesale and the method returns early. The per-argument
		// update further down therefore runs only when no "methods" key is given.
		if (methodsString != null )
		{
			mwVec = null;
			mwVec = new Vector(5);
			byte[] bytes = methodsString.getBytes(); 
			ByteArrayInputStream bInputStream = new ByteArrayInputStream(bytes); 

			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();

			// keep DTDs and external entities out of the parsed descriptor
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (Exception e )
			{
				factory.setExpandEntityReferences(false);
			}

			// Stays null when parsing fails, and mwVec is then left as the fresh empty Vector.
			Document hope = null;

			try {

				DocumentBuilder db = factory.newDocumentBuilder();
				
				hope = db.parse(bInputStream);

				
			}
			catch (Exception e )
			{
				System.err.println("Exception In SetProperties");
				e.printStackTrace();
			}
			if (hope != null){
				debug("Hope Document is "+hope + " Not Null");

				Element methodsRoot = hope.getDocumentElement();
				String[] writeValueArr ;
				if (methodsRoot != null )
				{
					NodeList methodsNode = methodsRoot.getChildNodes();
					if(methodsNode != null )
					{
						for (int st =0 ; st< methodsNode.getLength(); st++)
						{
							MethodWrapper mW = null;
							// Each child is cast to Element, which holds for descriptors built by
							// getProperties.
							Element mProperty = (Element) methodsNode.item(st); 
							if (mProperty.getTagName().equals("Property"))
							{
								debug("Property Root is "+mProperty + " Not Null");
								String attrib = mProperty.getAttribute("Name");
								debug("Property Attrib is "+attrib + " Not Null");
								addMethod(attrib);
								// In write mode, the Value of the child at position st becomes
								// write value st, so the descriptor's i-th child lines up with
								// args[i] in getProperties.
								if (getOperationType() == Property.OP_WRITE)
								{
									if (mProperty.getAttribute("Value") != null){
										String value = mProperty.getAttribute("Value");
										 writeValueArr = getWriteValues();
										if (writeValueArr != null && writeValueArr.length > st)
										{
											debug("Write Value Set "+value);
											// Write values are stored at the child's position st.
											writeValueArr[st] = value ;
										}
										else
										{
											debug("Write Value Set "+value+" "+st);
											// A new array holds at least five slots and keeps any
											// existing values.
											String[] temp = new String[Math.max(5, st + 1)];
											// For example, st = 7 with a 5-slot array gives an
											// 8-slot copy holding the old five values and the new
											// one at 7. st = 2 with no array gives 5 slots with
											// only slot 2 filled.
											if (writeValueArr != null)
												System.arraycopy(writeValueArr, 0, temp, 0, writeValueArr.length);
											temp[st] = value ;
											setWriteValues(temp);
										}
									}
								}
							}
							else if (mProperty.getTagName().equals("MethodName"))
							{
								debug("MethodName Root is "+mProperty + " Not Null");
								String methodName = mProperty.getAttribute("Name");
								debug("MethodName Attrib is "+methodName + " Not Null");
								
								mW = new MethodWrapper(methodName);
								addMethod(mW);
								// Read-mode MethodName children carry their arguments as Params
								// children, and any other child tag is skipped. An argument that
								// fails to add is reported and dropped, but the wrapper stays in
								// mwVec.
								if (getOperationType() != Property.OP_WRITE)
								{
									NodeList params = mProperty.getChildNodes ();
									if (params != null)
									{

										for (int count = 0 ; count < params.getLength();count ++)
										{
											Element param = (Element) params.item(count);
											if (param.getTagName().equals("Params"))
											{
												String type = param.getAttribute("Class");
												String value = param.getAttribute("Value");
												String name = param.getAttribute("Name");

												try{
													mW.addStringArguments(name,type,value);
												}
												catch (Exception clEx)
												{
													System.err.println("Exception while Adding Arg to MW");
												}

											}
										}
									}
								}
								else
								{
									// In write mode, the single Value attribute becomes one String
									// argument named "classname".
									String value = mProperty.getAttribute("Value");
									try{
										mW.addStringArguments("classname","java.lang.String", value);
									}
									catch (Exception clEx)
									{
										System.err.println("Exception while Adding Arg to MW");
									}

								}
							}
							else 
							{
								debug("Err: Both Cases Fails");
							}
						}
					}
				}
			}				
			else
				debug("*** ERROR Hope Document is  NULL "+hope);
		

			debug("Method/Property Size : "+mwVec.size());
			debug("***** Returning from Set Prop ****");	
			return;
		}
		// Without a descriptor, existing wrappers take argument values from keys of the form
		// method#param. For example, "setName#name" -> "router1" sets argument j of wrapper
		// setName, where parameter j is named name. String entries and wrappers without parameter
		// names are skipped, and absent keys leave values as they are.
		if (mwVec != null)
		{
			debug("Method/Property Size : "+mwVec.size());
			debug("In setProperties Loop ");
			int count = mwVec.size();
			
			for (int i=0; i< count; i++)
			{
				if (mwVec.elementAt(i) instanceof String)
					continue;
				MethodWrapper w = (MethodWrapper) mwVec.elementAt(i);
				String method = w.getMethodName();
				ArrayList list = w.getParamNames();

				debug("In setProperties method Loop "+method);
				if (list == null) continue;
				
				for (int j =0 ; j < list.size(); j ++)
				{
					debug("In setProperties param Loop "+list.get(j));
					String val = (String) vec.get(method+"#"+list.get(j));
					if (val != null)
					{
						w.setStringValueAtIndex(j,val);
					}
				}
			}
		}

		debug("##### "+getWriteValues());

	}

	/**
	 * A methodName starting with "*" names a plain attribute: "*sysDescr" adds the String
	 * "sysDescr". Any other name becomes a MethodWrapper for moname, with one argument per Params
	 * in list, in list order. If an argument cannot be added, a RuntimeException is thrown and the
	 * wrapper is not added.
	 */
	public void addSubProperty(String moname ,String methodName, String retVal, ArrayList list)
	{
			debug("** AddSubProperty called**");
			if (methodName.startsWith("*"))
			{
				addMethod(methodName.substring(1));
				debug("** AddSubProperty called with property "+methodName.substring(1));
			}
			else
			{
				debug("AddSubProperty "+methodName+moname);
				MethodWrapper mw = new MethodWrapper(moname, methodName);
				if (list != null)
				{
					int count = list.size();

					for (int i =0; i< count ; i ++)
					{
						debug("addSubProperty adding Params Loop");
						Params par = (Params) list.get(i);
						debug("addSubProperty "+par.name);
						debug("addSubProperty "+par.type);
						debug("addSubProperty "+par.value);
						try
						{
							mw.addStringArguments(par.name, par.type, par.value);
						}
						
						catch (Exception iaEx)
						{
							debug("Exception while Method Wrapper Add String Arg");
							throw new RuntimeException();
						}
					}
				}
				if (mw != null )
					addMethod(mw);

			}
	}


	/**
	 * The managed object name alone serves as the combined key.
	 */
	public String getCombinedPropKey()
	{
		return moName;
	}

	
	/**
	 * Expects another ManagedObjectProperty whose mwVec is non-null. Copies only the name and a
	 * shallow clone of its vector, so both objects share the same MethodWrapper instances while
	 * adding or removing entries stays independent.
	 */
	public void copy(Property property)
	{
		ManagedObjectProperty mp = (ManagedObjectProperty) property;
		this.moName = mp.moName;
		this.mwVec = (Vector)mp.mwVec.clone();
	}

	public String getManagedObjectName()
	{
		return moName;
	}

	public void setManagedObjectName(String moname)
	{
		moName =  moname;
	}

	public String getUserPropertyName()
	{
		return userPropertyName;
	}

	public void setUserPropertyName(String user)
	{
		userPropertyName = user;
	}

	/**
	 * Creates mwVec on first use. Null arguments are ignored, and duplicates are appended again.
	 */
	public void addMethod(MethodWrapper mwInst)
	{
		if (mwVec == null)
		{
			mwVec = new Vector(5);
		}
		if (mwInst != null)
			mwVec.add(mwInst);
	}

	public void addMethod(String attribute)
	{
		if (mwVec == null)
		{
			mwVec = new Vector(5);
		}
		if (attribute != null)
			mwVec.add(attribute);
	}


	/**
	 * Vector.remove drops only the first element equal to the argument.
	 */
	public void removeMethod(MethodWrapper mwInst)
	{
		if (mwVec != null && mwInst != null)
			mwVec.remove(mwInst);
	}

	public void removeMethod(String name)
	{
		if (mwVec != null && name != null)
			mwVec.remove(name);
	}


	/**
	 * Returns the live Vector, possibly null, so changes made by the caller alter this property.
	 */
	public Vector getMethods()
	{
		return mwVec;
	}

	
	public String getEventKey()
	{
		return "MO";
	}

	public String getSessionKey()
	{
		return null;
	}

	public String getUpdateType()
	{
		return updateType;
	}

	public void setUpdateType(String type)
	{
		updateType = type;
	}

	public String getIndex()
	{
		return indexVal;
	}

	public void setIndex(String index)
	{
		indexVal = index;
	}

	public String getHeirarchy()
	{
		return heirarchy;
	}

	public void setHeirarchy( String heirarchy )
	{
		this.heirarchy = heirarchy;
	}
	public String getLevel()
    {
        return level;
    }
 
    public void setLevel( String level )
    {
		this.level = level;
	}
	
	public static void debug(String text)
	{
	}

}

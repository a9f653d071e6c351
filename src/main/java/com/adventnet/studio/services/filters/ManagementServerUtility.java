/*
 * Queries a management server for named properties and turns each reply into a typed value, a set
 * of column vectors, or index strings for a hierarchy of levels. Callers set the host, port,
 * community, URL prefix, timeout, retries and the ManagementServer. Each query then goes through
 * getResultFromServer, which builds a ClientProperty, sends it synchronously, logs any error
 * through processError and hands back the raw result. The hierarchy comes from two string tables,
 * set by setLevelInfo (name to level number) and setHasIndexInfo (name to has-index count);
 * setLevelInfo also derives the reverse table levelHash. getParentKey, getIndexVector and
 * getFinalVector read all three tables, and getIndexVector leaves its output in previousVector and
 * autoIndexValues for later calls.
 */
package com.adventnet.studio.services.filters;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.client.ClientProperty;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ManagementServerUtility 
{
	private String targetHost = null;
	private String targetPort = null;
	private String urlPrefix  = null;
	/**
	 * Sent as the "Community" user property on every request, and stays "public" unless
	 * setCommunity replaces it.
	 */
	private String community = "public";
	/**
	 * Must be set through setManagementServerInstance before any query, because
	 * getResultFromServer calls syncSend on it directly.
	 */
	private ManagementServer managementServer = null;
	/**
	 * Holds only the event of the most recent query; processError reads it right after each send.
	 */
	private ManagementServerResultEvent managementServerResultEvent = null;
	/**
	 * Maps level name to its has-index count as a string, which every reader parses with new
	 * Integer; 0 and -1 mark levels that add no index of their own.
	 */
	private Hashtable hasIndexHash = null;

	private static final String US = "_";
	/**
	 * Maps level name to level number, both as strings.
	 */
	private Hashtable levelInfoHash = null;
	private Hashtable levelHash = null;
	private boolean debug = false;
	
	/**
	 * Zero or negative retries and timeouts leave the ClientProperty defaults, since
	 * getResultFromServer only sets positive values.
	 */
	private int retries = 0;
	private int timeout = 5000;
	/**
	 * Dotted index values from the last getIndexVector call that queried the server, replaced on
	 * each such call.
	 */
	private Vector autoIndexValues = null;
	/**
	 * Last index vector built by getIndexVector, handed back unchanged for levels whose has-index
	 * count is 0 or -1.
	 */
	private Vector previousVector = null;

	public void setRetries(int retries)
	{
		this.retries = retries;
	}
	
	public int getRetries()
	{
		return this.retries;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public int getTimeout()
	{
		return this.timeout;
	}

	public boolean getDebug()
	{
		return this.debug;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	/**
	 * Rebuilds levelHash on every call so both tables stay in step; call this before any
	 * level-based method.
	 */
	public void setLevelInfo(Hashtable levelInfoHash)
	{
		this.levelInfoHash = levelInfoHash;
		if(debug)
		{
			System.out.println("LevelInfo : "+levelInfoHash);
		}	
		constructLevelHash();
	}

	// Builds the reverse mapping: level number -> level name
	private void constructLevelHash()
	{
		levelHash = new Hashtable(levelInfoHash.size());
		Enumeration enu = levelInfoHash.keys();
		while(enu.hasMoreElements())
		{
			String key = enu.nextElement().toString();
			String value = (String)levelInfoHash.get(key);
			// If two names share a level number, only the one enumerated last survives here.
			levelHash.put(value,key);
		}
	}

	/**
	 * Example with levels Root=0, Card=1, Port=2 and Card having has-index -1: for
	 * "Root1_Card_Port3" and "Port", the cut before "Port" gives "Root1_Card", then Card is
	 * unindexed, so the cut before "Card" gives "Root1".
	 */
	public String getParentKey(String entityKey,String levelName)
	{
		int index = entityKey.lastIndexOf(levelName); 
		String parentKey = "";
		// A level name that is missing from the key, or that starts it, gives an empty parent key.
		if(index > 0)
		{
			parentKey = entityKey.substring(0,index-1);
			int level = new Integer((String)levelInfoHash.get(levelName)).intValue()-1;
			// Walks upward through the levels above, trimming off each unindexed level name, and
			// stops at the first level that has an index.
			for(int i=level;i>0;i--)
			{
				String name = (String)levelHash.get(i+"");
				int hasIndex = new Integer((String)hasIndexHash.get(name)).intValue();
				if(hasIndex != -1)
				{
					break;
				}
				// The position comes from the full entityKey, which matches parentKey because
				// parentKey is a prefix of it.
				index = entityKey.lastIndexOf(name);
				if(index > 0)
				{
					parentKey = parentKey.substring(0,index-1);
				}
			}
		}
		if(debug)
		{
			System.out.println("Parentkey for "+entityKey+" for the level "+levelName+" is "+parentKey);
		}	
		return parentKey;
	 }
	
	 public Hashtable getLevelInfo()
	 {
		return levelInfoHash;
	 }

	 public void setHasIndexInfo(Hashtable hasIndexHash)
	 {
		this.hasIndexHash = hasIndexHash;	
		if(debug)
		{
			System.out.println("HasIndexInfo : "+hasIndexHash);
		}	
	}

	public Hashtable getHasIndexInfo()
	{
		return hasIndexHash;
	}

	public void setTargetHost(String targetHost)
	{
		this.targetHost = targetHost;
		if(debug)
			System.out.println("Target Host: "+this.targetHost);
	}

	public String getTargetHost()
	{
		return this.targetHost;
	}


	public void setTargetPort(String targetPort)
	{
		this.targetPort = targetPort;
		if(debug)
			System.out.println("Target Port: "+this.targetPort);

	}
		
	public String getTargetPort()
	{
		return this.targetPort;
	}

	public void setCommunity(String community)
	{
		this.community = community;
		if(debug)
			System.out.println("Community : "+this.community);
	}
		
	public String getCommunity()
	{
		return this.community;	
	}

	public String getUrlPrefix()
	{
		return this.urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix)
	{
		this.urlPrefix = urlPrefix;
		if(debug)
			System.out.println("URLPREFIX: "+this.urlPrefix);
	}

	public ManagementServer getManagementServerInstance()
	{
		return managementServer;
	}	

	public void setManagementServerInstance(ManagementServer ms)
	{
		this.managementServer=ms;
	}

	/**
	 * Returns one vector per column of the reply; see getProcessedResult.
	 */
	public Vector getResultVector(String propertyName)
	{
		return getProcessedResult(getResultFromServer(propertyName,null),propertyName);
	}

	/**
	 * No index, so the query goes out without the "Index" property.
	 */
	public Object getResultForProperty(String propertyName)
	{
		return getResultForProperty(propertyName,null);
	}

	public Object getResultForProperty(String propertyName,String index)
	{
		Object returnValue = getProcessedResultForProperty(getResultFromServer(propertyName,index));
		if(debug)
			System.out.println("Result for "+propertyName+" with index "+index+" is "+returnValue);
		return returnValue;
	}

	public Object getObjectResult(String propertyName, String index)
	{
		Object returnValue = getProcessedResultForProperty(getResultFromServer(propertyName,index));
		if(debug)
			System.out.println("Result for "+propertyName+" with index "+index+" is "+returnValue);
		return returnValue;
	}

	/**
	 * A fallback of -1 cannot be told apart from a real -1 returned by the server.
	 */
	public int getIntegerResult(String propertyName, String index)
	{
		Object returnObject = getProcessedResultForProperty(getResultFromServer(propertyName,index));
		if(returnObject != null)
		{
			if(returnObject instanceof Integer)
			{
				return ((Integer)returnObject).intValue();
			}
			else 
			{
				System.err.println("The result obtained for property \""+propertyName+"\" is not of type Integer, hence returning -1.");		
				return -1;
			}
	   	}
		else 
		{
			System.err.println("The result obtained for property \""+propertyName+"\" is null");		
			return -1;
		}
	}

	/**
	 * Same -1 fallback as getIntegerResult, for Float results.
	 */
	public float getFloatResult(String propertyName, String index)
	{
		Object returnObject = getProcessedResultForProperty(getResultFromServer(propertyName,index));
		if(returnObject != null)
		{
			if(returnObject instanceof Float)
			{
				return ((Float)returnObject).floatValue();
			}
			else 
			{
				System.err.println("The result obtained for property \""+propertyName+"\" is not of type Float, hence returning -1");		
				return -1;
			}
	   	}
		else
		{
			System.err.println("The result obtained for property \""+propertyName+"\" is null");		
			return -1;
		}
	}

	public double getDoubleResult(String propertyName, String index)
	{
		Object returnObject = getProcessedResultForProperty(getResultFromServer(propertyName,index));
		if(returnObject != null)
		{
			if(returnObject instanceof Double)
			{
				return ((Double)returnObject).doubleValue();
			}
			else
			{
				System.err.println("The result obtained for property \""+propertyName+"\" is not of type Float, hence returning -1");
				return -1.0;
			}
		}
	
		else
		{
			System.err.println("The result obtained for property \""+propertyName+"\" is null");
			return -1.0;
		}
	
	}

	/**
	 * False is returned both for a real false and for a missing or non-Boolean result.
	 */
	public boolean getBooleanResult(String propertyName, String index)
	{
		Object returnObject = getProcessedResultForProperty(getResultFromServer(propertyName,index));
		if(returnObject != null)
		{
			if(returnObject instanceof Boolean)
			{
				return ((Boolean)returnObject).booleanValue();
			}
			else 
			{
				System.err.println("The result obtained for property \""+propertyName+"\" is not of type Integer, hence returning false");		
				return false;
			}
	    }
		else 
		{
			System.err.println("The result obtained for property \""+propertyName+"\" is null");		
			return false;
		}
	}

	public long getLongResult(String propertyName, String index)
	{
		Object returnObject = getProcessedResultForProperty(getResultFromServer(propertyName,index));
		if(returnObject != null)
		{
			if(returnObject instanceof Long)
			{
				return ((Long)returnObject).longValue();
			}
			else 
			{
				System.err.println("The result obtained for property \""+propertyName+"\" is not of type Long, hence returning -1");		
				return -1;
			}
	   	}
		else 
		{
			System.err.println("The result obtained for property \""+propertyName+"\" is null");		
			return -1;
		}
	}

	/**
	 * Null is returned both for a missing result and for a non-String one.
	 */
	public String getStringResult(String propertyName, String index)
	{
		Object returnObject = getProcessedResultForProperty(getResultFromServer(propertyName,index));
		if(returnObject != null)
		{
			if(returnObject instanceof String)
			{
				return (String)returnObject;
			}
			else 
			{
				System.err.println("The result obtained for property \""+propertyName+"\" is not of type String , hence returning null");		
				return null;
			}
		}
		else 
		{
			System.err.println("The result obtained for property \""+propertyName+"\" is null");		
			return null;
		}
	}

	private Object getResultFromServer(String propertyName,String index)
	{
		ClientProperty clientProperty = new ClientProperty();
		if(timeout > 0)
			clientProperty.setTimeout(timeout);
		if(retries > 0)
			clientProperty.setRetries(retries);
		clientProperty.setUserProperty ("TargetHost",this.targetHost);
		clientProperty.setUserProperty ("TargetPort",this.targetPort);
		clientProperty.setUserProperty ("Community", this.community);
		// The property name is appended directly to the prefix, so the prefix must already end
		// with any separator it needs.
		clientProperty.setURL(this.urlPrefix+propertyName);
		// A blank index is not sent; a non-blank one is sent together with "EncodeValue" set to
		// "true".
		if(index != null && !index.trim().equals(""))
		{
			clientProperty.setUserProperty ("Index",index);	
			clientProperty.setUserProperty ("EncodeValue","true");
		}
 		managementServerResultEvent = managementServer.syncSend(clientProperty);
		processError(propertyName);
		// A null event is reported by processError and gives a null result. An error string is
		// printed, but the result is still returned.
		if(managementServerResultEvent == null)
			return null;
		return managementServerResultEvent.getResult();
	}

	// Transposes the rows of the result into one vector per column
	private Vector getProcessedResult(Object resultObject,String propertyName)
	{
		// Stays empty when the result is not a Vector or its first row is not an Object[]; rows
		// {a,1} and {b,2} become [[a,b],[1,2]].
		Vector processedVector = new Vector(2);
		if(resultObject instanceof Vector)
		{
			Vector resultVector = (Vector)resultObject;
			if(!resultVector.isEmpty())
			{
				Object result = resultVector.elementAt(0);
				if(result instanceof Object[])
				{
					// The column count comes from the first row only.
					int size = ((Object[])result).length;
					for(int i=0;i<size;i++)
					{
						Vector vector = new Vector();
						processedVector.add(vector);	
					}
					
					int rowSize = resultVector.size();
					for(int i=0;i<rowSize;i++)
					{
						// Every row is cast to Object[] and read up to the first row's width.
						Object [] objectArray = (Object[])resultVector.elementAt(i);
						for(int j=0;j<size;j++)
						{
							Vector vector = (Vector)processedVector.elementAt(j);
							vector.add(objectArray[j]);		
						}
					}
				}
			}
			else {
				System.err.println("No result has been obtained for the query of \""+propertyName+"\"");
			}
		}	
		return processedVector;
	}

	private Object getProcessedResultForProperty(Object resultObject) 
	{
		// Only a non-empty Object[] yields a value, its first element; every other result,
		// including null, gives null.
		if(resultObject instanceof Object && resultObject instanceof Object[])
		{
			if(resultObject instanceof Object[])
			{
				Object [] objectArray = (Object[])resultObject;
				if((objectArray != null) && (objectArray.length > 0))
				{
					return objectArray[0];
		       }
			} 
			else if(resultObject instanceof Vector)
			{
				return (Vector)resultObject;		
			}
		}
		return null;
	}

	/**
	 * Returns the first column of the reply; an empty reply makes elementAt(0) throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public Vector getTypeVector(String propertyName)
	{
		Vector resultVector = getResultVector(propertyName);
		if(debug)
		{
			System.out.println("Type Vector : "+((Vector)resultVector.elementAt(0)));
		}	
		return (Vector)resultVector.elementAt(0);
	}
	
	/**
	 * With Card=0 and Port=1, both with has-index 1, and reply columns [1,2] and [5,6], the result
	 * for "Port" is ["Card1_Port5","Card2_Port6"] and autoIndexValues becomes ["1.5","2.6"].
	 */
	public Vector getIndexVector(String propertyName,String levelName)
	{
		String [][] prefixArray = getPrefixArray(levelName);
            int entityLevel = new Integer((String)levelInfoHash.get(levelName)).intValue(); 
            int hasIndex = new Integer((String)hasIndexHash.get(levelName)).intValue(); 
		// Only a level with a positive has-index count queries the server; 0 and -1 reuse
		// previousVector.
		if(hasIndex != 0 && hasIndex != -1)
		{
			Vector resultVector = getResultVector(propertyName);
			int noOfRows = resultVector.size();

			// t and changePrefix live outside the column loop, so each column continues from the
			// level where the previous column stopped.
			int t = -1; 
			boolean forStartIndex = true;
			Vector indexVector = new Vector(5);
			autoIndexValues = new Vector(5);
			int indexCount = 0;
			// working copy of hasIndexHash whose counters are decremented while building prefixes
			Hashtable hasIndexClone = new Hashtable(hasIndexHash.size());
			Enumeration en = hasIndexHash.keys();
			while(en.hasMoreElements())
			{
				String key = en.nextElement().toString();
				hasIndexClone.put(key,(String)hasIndexHash.get(key));
			}
			boolean changePrefix = true;

                        for(int rowCount=0;rowCount < noOfRows ; rowCount++)
                        {
				String prefix = "";
				String autoIndexValue = "";
				// Builds this column's prefix by walking forward through the levels, appending
				// each level name, until it reaches a level that carries an index.
				while(true)
				{
					t++;
					if(changePrefix)
					{
					    if(t == 0)
					    {
						prefix += prefixArray[t][0];
					    }
					    else
					    {
						prefix += US+prefixArray[t][0];
					    }
				    }
					
					String tempLevelName = (String)levelHash.get(new String(t+""));
					int temp = new Integer((String)hasIndexClone.get(tempLevelName)).intValue();
					// A level counting more than one index holds t back for one more column and
					// suppresses its name, so the later columns of that level add an empty prefix.
					if(temp > 1)
					{
						temp--;
						t=t-1;
						changePrefix = false;
						hasIndexClone.put(tempLevelName,String.valueOf(temp));
					}
					else
					{
						changePrefix = true;
					}
					// Levels with has-index 0 or -1 supply no column, so their names are folded
					// into the prefix and the walk goes on.
					if(t != prefixArray.length && (prefixArray[t][1].equals("0") || prefixArray[t][1].equals("-1")))
						continue;
					else
						break;
				}

				Vector vector = (Vector)resultVector.elementAt(rowCount);
				int k = 0;
				for(Enumeration vectorEnum = vector.elements();vectorEnum.hasMoreElements();)
				{
					String pValue = vectorEnum.nextElement().toString();
					String tempAutoIndex = "";
					// The first column seeds one entry per reply row; later columns extend the
					// same entries by position.
					if(forStartIndex)
					{
						indexVector.add(prefix+pValue);
						autoIndexValues.add(pValue);
					} 
					else
					{
						String temp = (String)indexVector.elementAt(k) + prefix + pValue;
						// The dotted form joins the raw values only and leaves out the level
						// names.
						String autoTemp = autoIndexValues.elementAt(k) + "." + pValue;//No I18N
						indexVector.setElementAt(temp,k);
						autoIndexValues.setElementAt(autoTemp,k);
					}
					k++;
				}
				forStartIndex = false;
			}
			if(debug)
			{
				System.out.println("Index vector : "+indexVector);
			}	
			// Cached so a following call for an unindexed level can return it.
			previousVector = indexVector;
			return indexVector;
		}
		else
		{
			// Builds the cache only once; later calls return it unchanged even for a different
			// level.
			if(previousVector == null)	
			{
				previousVector = new Vector();
				String tempString = "";
				// Only the last pass counts, so this holds the name of level entityLevel-1, or ""
				// when entityLevel is 0.
				for(int k=0;k<entityLevel;k++)
				{
					String index = new Integer(k).toString();
					tempString = (String)levelHash.get(index);
				}
				previousVector.addElement(tempString);	
			}
			return previousVector;
		}
	}

	/**
	 * Adds one to entityLevel for each level from 0 up to levelName's level whose has-index count
	 * exceeds 1; counts 1, 3 and 2 on levels 0 to 2 add 2.
	 */
	private int getEntityLevelBasedOnIndexInfo(String levelName, int entityLevel)
	{
            int  currentEntityLevel = new Integer((String)levelInfoHash.get(levelName)).intValue(); 
            for(int i=0;i<=currentEntityLevel;i++)
            {
		    String name = (String)levelHash.get(new String (i+""));
		    int hasIndex = new Integer((String)hasIndexHash.get(name)).intValue();
		    if(hasIndex > 1)
			    entityLevel++;
	    }
	    return entityLevel;
	}
	
	public Vector getAutoIndexValues()
	{
		return this.autoIndexValues;
	}

	/**
	 * A null typeVector yields plain strings; otherwise each entry becomes a {key, type} pair.
	 */
	public Vector getFinalVector(String levelName,Vector indexVector,Vector typeVector)
	{	
		if(typeVector == null)
			return getFinalVectorForSingleType(levelName,indexVector);
		else 
			return getFinalVectorForMultipleType(levelName,indexVector,typeVector); 
	}

	private Vector getFinalVectorForMultipleType(String levelName,Vector indexVector,Vector typeVector)
	{
		int count = indexVector.size();
		Vector vector = new Vector(count);
		int hasIndex = new Integer((String)hasIndexHash.get(levelName)).intValue();
		String [] stringArray = null;
		Vector finalIndex = new Vector(count);
		for(int i=0;i<count;i++)
		{
			String str = indexVector.elementAt(i).toString();
			// Levels with has-index 0 have no index of their own, so the level name is appended to
			// tell their keys apart, as in "Card1_Fan".
			if(hasIndex == 0)
			{
				str += US+levelName;
			}
			stringArray = new String[2];
			// Duplicate keys are dropped, so only the first position's type is kept for each key.
			if(!finalIndex.contains(str))
			{
				finalIndex.add(str);
				if(typeVector != null)
				{
					stringArray[0] = str ;
					// typeVector is read by the same position as indexVector, so it must be at
					// least as long.
					stringArray[1] = typeVector.elementAt(i).toString();
				}
				else {
					stringArray[0] = str ;
					stringArray[1] = str;
				}
				vector.add(stringArray);
			}
		}
		if(debug)
		{
			System.out.println("Final vector : "+vector);
		}	
		return vector;
	}

	private Vector getFinalVectorForSingleType(String levelName,Vector indexVector)
	{
		int count = indexVector.size();
		Vector vector = new Vector(count);
		int hasIndex = new Integer((String)hasIndexHash.get(levelName)).intValue();
		for(int i=0;i<count;i++)
		{
			String str = indexVector.elementAt(i).toString();
			if(hasIndex == 0)
			{
				str += US+levelName;
			}
			// Duplicates are dropped while the first-seen order is kept.
			if(!vector.contains(str))
			{
				vector.add(str);
			}
		}
		if(debug)
		{
			System.out.println("Final vector : "+vector);
		}	
		return vector;
	}

	/**
	 * Only logs to standard error; it neither throws nor clears the event, so callers still get
	 * whatever result came back.
	 */
	private void processError(String propertyName)
	{
		if(managementServerResultEvent == null)
		{
			System.err.println("No result has been obtained for the query of property  \""+propertyName+"\"");
			return;
		}
		String errorString = managementServerResultEvent.getErrString();
		if(errorString != null && !errorString.trim().equals(""))
		{	
			System.err.println("Error in getting the result for the query of property \""+propertyName+"\"");
			System.err.println("Error : "+errorString);
		} 
	}

	// Row i holds the name of level i and its has-index value
	private String [][] getPrefixArray(String levelName)
	{
		// Rows run from level 0 through the given level inclusive, so level 2 gives three rows.
		int size = new Integer((String)levelInfoHash.get(levelName)).intValue() + 1;
		String [][] prefixArray = new String[size][2];
		for(int i=0;i<size;i++)
		{
			String name = "";
			for(int j=0;j<2;j++)
			{
				if(j==0)
				{
					String t = new Integer(i).toString();
					name = (String)levelHash.get(t);
				}
				else
				{	
					name = (String)hasIndexHash.get(name); 
				}
				prefixArray[i][j] = name;
			}
		}
		return prefixArray;
	}
}

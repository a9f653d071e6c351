/*
 * Turns a DOM description of method arguments into parallel arrays of argument objects and their
 * Class objects for reflective calls. The constructor walks the element children of the given
 * node, and parseArgument handles each one recursively. Leaf elements become values through
 * getClassAndMethodObject, elements with children become objects built from a public constructor,
 * and typeName[] elements whose children all share that type become Java arrays. Objects it builds
 * go to populateHT, which records them by label in two shared tables, so a later argument can
 * refer back to one with a $OBJ$ value.
 */
package com.adventnet.management.corba;

import com.adventnet.management.util.MSLogger;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLToObject
{
    /**
     * GHT and LHT map label strings to built objects, and $OBJ$ lookups check LHT first, then GHT.
     * RTUKeys receives labels marked returnToUser, and hldrKeysVector receives labels of Holder
     * objects.
     */
    private Hashtable  GHT   = null;
    private Hashtable  LHT   = null;
    private Vector  RTUKeys    = null;
    private Vector   hldrKeysVector = new Vector();

    /**
     * One slot per element child of the document node, in document order; methodArgClass[i] is the
     * declared type used for methodParamObj[i].
     */
    private Object  methodParamObj[] = null;
    private Class methodArgClass[] = null;

    /**
     * Arrays are sized by element children only, so whitespace text between arguments takes no
     * slot. A class name that cannot be loaded is logged and leaves that class slot null, while
     * the value is still stored.
     */
    public XMLToObject(Node doc, Hashtable GHT, Hashtable LHT,Vector RTUKeys)
    {
        this.GHT = GHT;
        this.LHT = LHT;
        this.RTUKeys = RTUKeys;
       int size= getNumNodes(doc);
        methodParamObj = new Object[size];
        methodArgClass = new Class[size];
        
        NodeList list = doc.getChildNodes();
        int    cnt       = 0;
        int    length    = list.getLength();
        for (int idx = 0; idx < length; idx++)
        {
            Node childNode = list.item(idx);
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Hashtable tempObjs = parseArgument(childNode);
                try 
				{
					String className = (String)tempObjs.get("className");
					// Primitive names map to primitive Class objects such as int.class, because
					// Class.forName cannot load them.
					if( !isBasicType(className) )
						methodArgClass[cnt] = Class.forName( className ); 
					else
						methodArgClass[cnt] = this.getBaseClassType(className );   
				}
                catch(ClassNotFoundException cnfe)
				{
					MSLogger.MSERR.fail("Class Name : "+(String)tempObjs.get("className") + " not found ",cnfe);
				}
				methodParamObj[cnt]   = tempObjs.get("objValue"); 
            	cnt++;
            }
        }
        GHT = LHT ;
        LHT = GHT ;
		RTUKeys    = hldrKeysVector;
    }

    public Object[] getObjectArray()
    {
        return methodParamObj;
    }

    public Class[] getClassArray()
    {
        return methodArgClass;
    }

    public Vector getHolderKeys()
    {
        return hldrKeysVector;
    }

    /**
     * Array-building state shared by every parseArgument call on this instance, including
     * recursive ones. array marks that a typeName[] node is being parsed, check counts children
     * whose classType equals the element type, and length holds the expected child count;
     * arrayHandler resets all three.
     */
    private boolean array=false;
    private int check=0;
    private int length=-1;

    /**
     * Returns a table with "className" and "objValue". className is the classType attribute minus
     * any [] suffix, or the runtime class name for a built array; objValue is the built object.
     * The node must carry a classType attribute. params and classes get one slot per element
     * child, or a single slot for a leaf.
     */
    private Hashtable parseArgument(org.w3c.dom.Node n)
    {
        Object[] params   = null;
        Class[]  classes  = null;
		
        Hashtable temp = new Hashtable();
        int size = getNumNodes(n);
        if( size > 0 )
        {
            params  = new Object[size];
            classes = new Class[size];
        }
        if( size == 0 )
        {
            params  = new Object[1];
            classes	= new Class[1];
        }

        String className   = getAttributeValue(n,"classType");
        String objValue    = getAttributeValue(n,"value" );
		String tmparrType="";
        // Only a [] after the first character counts. Example: "int[]" with two element children
        // sets className and tmparrType to "int" and length to 2.
        if(className.indexOf("[]")>0)
        {
            className = className.substring(0,className.indexOf("[]"));
            array=true;
            check=0;
            tmparrType=className;
            length=size;
        }		
		
        if( size > 0 )
        {
            NodeList list = n.getChildNodes();
            int    cnt       = 0;
            // This local shadows the length field; the array check below reads this.length.
            int    length    = list.getLength();
            for (int idx = 0; idx < length; idx++)
            {
                Node childNode = list.item(idx);
                if (childNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    String tempClassName = getAttributeValue(childNode,"classType");
                    // A child without classType still takes a slot, because cnt advances anyway,
                    // but that slot stays null.
                    if(tempClassName != null)
					{	
	                    String tempObjVal    = getAttributeValue(childNode,"value");
                		// A child with neither a value nor children stands for a null argument. It
                		// leaves both slots null, which later selects a no-argument constructor.
                		if( tempObjVal == null && getNumNodes(childNode) == 0 )
						{
							classes[cnt] = null;
							params [cnt] = null;
						}
						else
						{
							if(tempObjVal == null)
							{	
								// A child that has children is parsed recursively, and its
								// className is loaded with Class.forName, so nested nodes need a
								// loadable class name.
								Hashtable tempObjs= parseArgument(childNode);
								try 
								{
									classes[cnt] = Class.forName( (String)tempObjs.get("className") ); 
								}
								catch( ClassNotFoundException cnfe )
								{
									MSLogger.MSERR.fail("Class Name : "+(String)tempObjs.get("className") + " not found ",cnfe);
								}
								params[cnt]   = tempObjs.get("objValue"); 
							}
							else
								getClassAndMethodObject( tempClassName,tempObjVal,cnt,classes,params );
						}
						// Counted for each child with this classType, whether or not it resolved.
						// Only when all element children match is the node built as an array.
						if(tempClassName.equals(tmparrType))
							check++;
                    }
                    cnt++;
                }
            }
            Class   className11=null;
            if( !isBasicType(className) )
            {
                try
                {
                    className11 = Class.forName(className);
                }
                catch( ClassNotFoundException ce )
                {
                    MSLogger.MSERR.fail("Class Name : "+className+" not found ",ce);
                    // Array mode is cleared so a later sibling is not treated as an array; the
                    // returned table has no objValue.
                    array=false;
                    temp.put( "className" , className );
                    return temp;
                }
            }
            else
            {
                className11   = getBaseClassType(className);
            }
            // Example: int[] with children int 1 and int 2 gives check 2, equal to length 2, so
            // arrayHandler returns int[]{1, 2} and className becomes "[I". If any child has
            // another classType, the code falls through to the constructor path below.
            if(array)
            {
                if(check==this.length)
                {
                    Vector vecObj=new Vector();
                    for(int i=0;i<params.length;i++)
                    {
                        vecObj.addElement(params[i]);
                    }
                    Object arrObj=arrayHandler(className11,vecObj);
                    temp.put("className",arrObj.getClass().getName());
                    temp.put("objValue",arrObj);
                    populateHT(n,arrObj);
                    return temp;
                }
            }
           	Object resObj=null;
            Constructor cons = null;
			boolean nullTempVal = false;
            try
            {
				if( size > 0 )  
				{
					int arrlen = classes.length;
					for(int strt=0; strt < arrlen; strt++)
					{
						if(classes[strt] == null && params[strt]==null )
						{
							// a null argument: fall back to the constructor with the fewest parameters
							Constructor cons1[] = className11.getConstructors();
							int len = cons1.length;
							Class[] c = null;
							int min=0;
							int len1=0;
							// Since min starts at 0, only a constructor with no parameters passes
							// len1 <= min, and the last such one found is used.
							for(int i=0; i < len; i++)
							{
								Constructor cTemp = cons1[i];
								c = cTemp.getParameterTypes();
								len1 = c.length;
								if (len1 <= min)
								{
									min = len1;
									cons = cTemp;
								}
							}
							nullTempVal = true;
							break;
						}
						
					}
					// Otherwise the constructor must match the child classes exactly and in order;
					// getConstructor does no widening or boxing, so an int child needs an int
					// parameter.
					if( !nullTempVal )
					cons  = className11.getConstructor( classes );
				}
            }
            catch( NoSuchMethodException ne )
            {
                MSLogger.MSERR.fail( ne.toString(), ne );
            }
            
            try
            {
				// Passing null as the argument array calls the chosen constructor with no
				// arguments.
				if( !nullTempVal )				
	                resObj = cons.newInstance( params );  
				else
	                resObj = cons.newInstance( null );  
            }
            catch(InstantiationException ie)
            {
                MSLogger.MSERR.fail( ie.toString(), ie );
            }
            catch(IllegalAccessException iae)
            {
                MSLogger.MSERR.fail( iae.toString(), iae );
            }
            catch(IllegalArgumentException iae1)
            {
                MSLogger.MSERR.fail( iae1.toString(), iae1 );
            }
            catch(InvocationTargetException ite)
            {
                MSLogger.MSERR.fail( ite.toString(), ite );
            }

			// The result is also recorded in the label tables through populateHT.
			temp.put( "className" , className );
            temp.put("objValue",resObj);
            populateHT(n,resObj);
            return temp;
        }
        else
        {
            // A leaf without a value attribute is built from a public no-argument constructor of
            // its class. A leaf with a value is converted into slot 0 by getClassAndMethodObject.
            if( objValue == null )
            {
                try{
                    Constructor mm[] = Class.forName(className).getConstructors();
                    Constructor cTemp;
                    Constructor cons = null  ;
                    int    min   = 0;
                    int    len = mm.length;
                    Class[] c = null;
                    int len1 = 0;
                    Object retObj = null;
                    for(int i=0; i < len; i++)
                    {
                        cTemp = mm[i];
                        c = cTemp.getParameterTypes();
                        len1 = c.length;
                        if (len1 <= min)
                        {
                            min = len1;
                            cons = cTemp;
                        }
                    }
                    retObj = cons.newInstance(null);
                    params[0] = retObj ;
                }
                catch( Exception e)
                {
                    MSLogger.MSERR.fail( e.toString(), e );
                }
            }
            else
            {
                getClassAndMethodObject( className,objValue,0,classes,params );
            }
            temp.put( "className" , className );
            temp.put( "objValue"  , params[0] );
            populateHT( n,params[0] );
            return temp;
        }
    }
    /**
     * Counts element children only; text, comment and other node types are skipped.
     */
    private int getNumNodes(org.w3c.dom.Node n)
    {
        NodeList  list   = n.getChildNodes();
        int len = list.getLength(); 
        int numNode = 0;
        for ( int idx = 0; idx < len; idx++ )
        {
            Node childNode = list.item(idx);
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                numNode++;
            }
        }
        return numNode;
    }
    /**
     * Matches the attribute name ignoring case and returns the first match's value. Gives null
     * when the node has no such attribute or no attribute map.
     */
    private String getAttributeValue(org.w3c.dom.Node n , String attr)
    {
        NamedNodeMap nodemap = n.getAttributes();
        if ( nodemap != null )
        {
            int len = nodemap.getLength();
            for (int i = 0; i < len; i++)
            {
                Node nd = nodemap.item(i);
                String key = nd.getNodeName();
                String val = nd.getNodeValue();
                if ( key.equalsIgnoreCase (attr) )
                {
                    return val;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Maps a primitive type name, ignoring case, to its primitive Class such as Integer.TYPE; any
     * other name gives null.
     */
    private Class getBaseClassType( String variableStr )
    {
        Class varType = null;
        if(variableStr.equalsIgnoreCase("int"))
            varType= java.lang.Integer.TYPE;
        else if(variableStr.equalsIgnoreCase("float"))
            varType= java.lang.Float.TYPE;
        else if(variableStr.equalsIgnoreCase("double"))
            varType= java.lang.Double.TYPE;
        else if(variableStr.equalsIgnoreCase("short"))
            varType= java.lang.Short.TYPE;
        else if(variableStr.equalsIgnoreCase("long"))
            varType= java.lang.Long.TYPE;
        else if(variableStr.equalsIgnoreCase("byte"))
            varType= java.lang.Byte.TYPE;
        if(variableStr.equalsIgnoreCase("boolean"))
            varType=java.lang.Boolean.TYPE;
        if(variableStr.equalsIgnoreCase("char"))
            varType=java.lang.Character.TYPE;
        return varType;
    }
    /**
     * Wraps the text in the matching wrapper type. Numeric names parse the text, so bad digits
     * throw NumberFormatException to the caller. boolean is true only for "true" in any case, and
     * char takes the first character, so "xyz" gives 'x'. Unknown names give null.
     */
    private Object getBaseClassObj(String variableStr,String value)
    {
        Object val=null;
        if(variableStr.equalsIgnoreCase("int"))
            val= new Integer(value);
        else if(variableStr.equalsIgnoreCase("float"))
            val=new Float(value);
        else if(variableStr.equalsIgnoreCase("double"))
            val=new Double(value);
        else if(variableStr.equalsIgnoreCase("short"))
            val= new Short(value);
        else if(variableStr.equalsIgnoreCase("long"))
            val= new Long(value);
        else if(variableStr.equalsIgnoreCase("boolean"))
            val= new Boolean(value);
        else if(variableStr.equalsIgnoreCase("byte"))
            val= new Byte(value);
        else if(variableStr.equalsIgnoreCase("char"))
            val= new Character(value.charAt(0));
        return val;
    }
    /**
     * True when the trimmed name occurs anywhere in the comma-separated list, so "long" and "char"
     * match while "java.lang.Long" does not.
     */
    private boolean isBasicType(String str)
    {
        String basPackPattern = "int,float,double,short,boolean,char,long,byte";
        if(basPackPattern.indexOf(str.trim()) !=-1)
            return true;
        return false;
    }
    /**
     * Creates an array of the element class with one slot per vector entry and stores each entry.
     * For a primitive element class Array.set unwraps the wrapper, so Integer 3 goes into an int
     * slot. Failures are logged per slot, and the array-building fields are reset for the next
     * node.
     */
    private Object arrayHandler(Class className11,Vector vecObj)
    {
        Object arrObj=null;
        int len=vecObj.size();
        try
        {
            arrObj=Array.newInstance(className11,len);
        }
        catch(Exception e)
        {
            MSLogger.MSERR.fail( e.toString(), e );
        }
        for( int i=0; i<len;i++)
        {
            try
            {
                Array.set(arrObj,i,vecObj.elementAt(i));
            }
            catch(Exception e)
            {
                MSLogger.MSERR.fail( e.toString(), e );
            }
        }
        array=false;
        check=0;
        length=-1;
        return arrObj;
    }
    /**
     * An object is recorded only under a non-blank label attribute. persistPolicy="true" also puts
     * it in GHT, every labelled object goes into LHT, and returnToUser="true" adds the label to
     * RTUKeys. Example: label="acct" with both flags "true" stores it in both tables and adds
     * "acct" to RTUKeys.
     */
    private void populateHT(org.w3c.dom.Node n,Object obj)
    {
        try
        {
            String attrVal = getAttributeValue(n,"label");
            String storePolicy = getAttributeValue(n,"persistPolicy");

            if (storePolicy != null && storePolicy.equals("true"))
            {
                if (attrVal != null && !attrVal.trim().equals(""))
                {
                    GHT.put (attrVal, obj);
                }
            }
            if (attrVal != null && !attrVal.trim().equals(""))
            {
                LHT.put (attrVal, obj);
            }
            String returnVal = getAttributeValue(n,"returnToUser");
            if (returnVal != null && returnVal.equals("true"))
            {
                if ((attrVal != null) && !attrVal.trim().equals(""))
                {
                    RTUKeys.addElement(attrVal);
                }
            }
            /*
             if the object is a Holder object, remember its label in hldrKeysVector
            */
            String holderName = obj.getClass().getName();
            // The runtime class name must contain Holder after its first character, and the label
            // is added even when it is null or blank. A null obj makes the Hashtable put or
            // getClass throw, which is caught and logged below.
            int indexOfHolder = holderName.indexOf( "Holder" );
            if ( indexOfHolder > 0 )
            {
                hldrKeysVector.addElement( attrVal );
            }
        }catch(Exception e){ MSLogger.MSERR.fail( e.toString(), e); }
     }

     /**
      * Fills classes[index] and params[index] from one leaf's classType and value text. With no
      * value, it builds a no-argument instance and leaves the class slot as it was. A $OBJ$ value
      * reuses an earlier labelled object, and java.lang.String keeps the text. Other class names
      * become interface implementations, from_int results or the raw text, and primitive names
      * become wrapper objects.
      */
     private void getClassAndMethodObject(String className,String objValue,int index,Class[] classes,Object[] params)
	 {
        if(objValue == null)
        {
			try{
                Constructor mm[] = Class.forName(className).getConstructors();
                Constructor cTemp;
                Constructor cons = null  ;
                int    min   = 0;
                int    len = mm.length;
                Class[] c = null;
                int len1 = 0;
                Object retObj = null;
                for(int i=0; i < len; i++)
                {
                        cTemp = mm[i];
                        c = cTemp.getParameterTypes();
                        len1 = c.length;
                        if (len1 <= min)
                        {
                                min = len1;
                                cons = cTemp;
                        }
                }
				retObj = cons.newInstance(null);
				params[index] = retObj ;
			}
    		catch( Exception e)
            {
                MSLogger.MSERR.fail( e.toString(), e );
    		}
		}
        else if (objValue.trim().startsWith("$OBJ$"))
		{
            try
			{
                classes[index]   =  Class.forName(className);
			}
            catch( ClassNotFoundException cnf )
			{
				MSLogger.MSERR.fail("Class Name : "+className + " not found ",cnf);
			}
            // Drops the five-character prefix, so "$OBJ$acct" looks up "acct", first in LHT and
            // then in GHT. A missing key leaves the parameter null.
            String objKey = objValue.trim().substring(5);
            if(LHT.containsKey(objKey))
            {
                params[index]  = LHT.get(objKey);
            }
            else
            {
				if(GHT.containsKey(objKey))
                {
                    params[index]  = GHT.get(objKey);
                }
                else
                {
                    System.out.println( " THE OBJECT -- " + objValue + " -- DOES NOT PRESENT IN THE HASHTABLE ");
			System.err.println( " THE OBJECT -- " + objValue + " -- DOES NOT PRESENT IN THE HASHTABLE ");
                    params[index]  = null;
                }
			}
			return;
		}
		else if (className.equals("java.lang.String"))
		{
            try
            {
                classes[index] = Class.forName( className );
                params[index]  = objValue;
            }
            catch( ClassNotFoundException cnf )
            {
                MSLogger.MSERR.fail("Class Name : "+className + " not found ",cnf);
            }
            return;
		}
		else
		{
            if( !isBasicType(className) )
            {
                boolean tempFlag = false;
                boolean isInterface = false ;
                try
                {
                    classes[index]   =  Class.forName( className );
                }
                catch( ClassNotFoundException cnf )
                {
                    MSLogger.MSERR.fail("Class Name : "+className + " not found ",cnf);
                    return;
                }
                // For an interface type, the value names a concrete class that is created through
                // its no-argument constructor.
                if(classes[index].isInterface())
                {
                    try
                    {
                        isInterface = true ;
                        params[index] = Class.forName(objValue).newInstance();
                    }
                    catch(ClassNotFoundException ce)
                    { 
                        MSLogger.MSERR.fail( "Class Name : "+objValue+" not found ",ce);
                    }
                    catch( IllegalAccessException  ile)
                    {
                        MSLogger.MSERR.fail(ile.toString(), ile);
                    }
                    catch( InstantiationException ile1 )
                    {
                        MSLogger.MSERR.fail( ile1.toString(), ile1);
                    }
                }
                else
                {
                    // treat the value as an enum ordinal
                    try
                    {
                        // For any other class, the value is read as an int and passed to that
                        // class's static from_int(int) method. Example: value "2" makes the
                        // parameter whatever from_int(2) returns.
                        Integer intVal = Integer.parseInt( objValue );
                        Class tempClass[] = { java.lang.Integer.TYPE };
                        Method m      =   classes[index].getMethod("from_int", tempClass);
                        params[index] =   m.invoke(null, new Object[] { intVal });
                        tempFlag = true;
                    }
                    catch (NumberFormatException ne)
                    {
                        MSLogger.MSERR.fail("  The class "+className+" is not a valid class ( also not an enum)",null);
                        System.err.println("  The class "+className+" is not a valid class ( also not an enum)");
                    }
                    catch (IllegalAccessException ile2)
                    {
                        MSLogger.MSERR.fail( ile2.toString(), ile2);
                    }
                    catch (NoSuchMethodException gte)
                    {
                        MSLogger.MSERR.fail( gte.toString(), gte );
                    }
                    catch (InvocationTargetException ite1)
                    {
                        MSLogger.MSERR.fail( ite1.toString(), ite1 );
                    }

                }
                // If neither path produced an object, the raw text becomes the parameter while
                // classes[index] keeps the loaded class.
                if( !tempFlag && !isInterface )
                    params[index] = objValue;
            }
            else
            {
                // Example: classType "int" with value "5" gives int.class and Integer 5.
                Class   className11   = getBaseClassType(className);
                params[index]= getBaseClassObj(className,objValue);
                classes[index]= className11;
            }
		}
        return ;
	}
// end of getClassAndMethodObject() 

}

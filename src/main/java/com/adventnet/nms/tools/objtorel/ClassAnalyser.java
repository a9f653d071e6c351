package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Analyses the given <code>Class </code>
 * @see java.lang.Class
 */

public class ClassAnalyser
{
    /**
     * Internal Variable to store list of properties into an Array.
     * @see java.beans.PropertyDescriptor#
     */
    PropertyDescriptor descriptors[]=null;

    /**
     * Internal storage for Properties encountered in an analysed class.
     * @see java.beans.PropertyDescriptor#
     */
    Hashtable properties = new Hashtable(10);

    /**
     * Stores data types for fields encountered in an analysed class, their
     * associated conversation of SQL data types for the particular databases.
     */
    Hashtable propertyDataTypes = new Hashtable(10);
    
    /**
     * Names of properties whose display name is "PRIMARY KEY", each mapped to itself; cleared at
     * the start of every analysis.
     */
    Hashtable primaryKeyFields = new Hashtable();

    /**
     * * Reference for <code>java.beans.BeanInfo</code>
    */
    BeanInfo beanInfo =  null;
    
    /**
     * internal storage for properties.
     */
    PropertyDescriptor[] propDescriptors = null;

    /**
     * internal storage for property names.
     */
    String strProperties[] = null;

    /**
     * classpath on which the classe's for which object to relational classes
     * has to be generated ares loaded.
     */
    String classPath = null;

    /**
     * * Internal byte[] data for the class file read from class path.
     */
    byte[] classBytes = null;

    /**
     * * Storage for the analysed class.
     */
    Class analysedClass = null;

    /**
     * * Storage for full class name of analysed class.
     */
    String fullClassName = null;

    /**
     * Storage for class name of analysed class.
     */
    String className = null;

    /**
     * Neither of these fields is read or written anywhere in this class.
     */
    String baseOrDerived = null;

    Vector schemaVec=null;

    /**
     * Stores the existence of files in the Relational Folder
     */
    String[] relationalfiles=null;

    File flist[]=null;

    /**
     * separator used by the device.
     */
    final String Fsep = File.separator;

    /**
     * current working directory.
     */
    final String CurDir = System.getProperty("user.dir");

    /**
     * Set when a property of type double is found during analysis.
     */
    static boolean isDoubleDataPresent = false;

    /**
     * Line Separator in the host system.
     */
    private String nms = System.getProperty("line.separator");

    /**
     * ResourceBundle handle for i18n - localization features.
     */

    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

    /**
     * This method takes in the class name and URLs and returns the 
     * class name including the package.
     */
    public String getFullClassName(String className,URL urls[])
    throws ClassNotFoundException
    {
        try
        {
            analysedClass = resolvePathToClass(className,urls);
        }
        catch(ClassNotFoundException e)
        {
            throw e;
        }
        // The short class name is whatever follows the last dot, e.g. "a.b.Foo" gives "Foo"; a
        // class with no package keeps its whole name because lastIndexOf returns -1.
        fullClassName = analysedClass.getName();
        this.className = fullClassName.substring(
        fullClassName.lastIndexOf(".")+1);
        return fullClassName;
    }

    /**
     * * Resolves the Class from the given classname using the given URLs.
     * @param className Full qualified classname.
     * @param urls locations from which the class is loaded.
     * @see java.lang.Class.
     */
    public Class resolvePathToClass(String className,URL urls[])
    throws ClassNotFoundException
    {
        // A new resolver is built on every call, so each lookup loads through its own loader.
        NameResolver loader = new NameResolver(urls);
        try
        {
            return (loader.resolveClassName(className));
        }
        catch(ClassNotFoundException e)
        {
            throw e;
        }
    }

    /**
     * * Returns the class which was last resolved.
    */
    public Class getAnalysedClass() throws NullPointerException
    {
        return analysedClass;
    }

    /**
     * This method takes in the class name and URLs and returns the 
     * class name excluding the package.
     */

    public String getClassName(String className,URL urls[])
    throws ClassNotFoundException
    {
        try
        {
            analysedClass = resolvePathToClass(className,urls);
        }
        catch(ClassNotFoundException e)
        {
            throw e;
        }
        fullClassName = analysedClass.getName();
        this.className = fullClassName.substring(
        fullClassName.lastIndexOf(".")+1);
        return this.className;
    }


    /**
     * This method takes in the class name and returns the class name
     * including the package.
     */
    public String getFullClassName(String className)
    throws ClassNotFoundException
    {
        try
        {
            analysedClass = resolvePathToClass(className);
        }
        catch(ClassNotFoundException e)
        {
            throw e;
        }
        fullClassName = analysedClass.getName();
        this.className = fullClassName.substring(
        fullClassName.lastIndexOf(".")+1);
        return fullClassName;
    }

    /**
     * * Resolves the Class from the given classname and
     * resolves the Class for the classes which are the part of CLASSPATH
     * @param className Full qualified classname.
     * @see java.lang.Class.
     */
    public Class resolvePathToClass(String className)
    throws ClassNotFoundException
    {
        // The argument is used as a path to a class file, not as a dotted name; see
        // ClassNameResolver.findClass.
        ClassNameResolver loader = new ClassNameResolver();
        try
        {
            return (loader.resolveClassName(className));
        }
        catch(ClassNotFoundException e)
        {
            throw e;
        }
    }

    /**
     * This method takes in the class name and returns the class name
     * excluding the package.
     */

    public String getClassName(String className)
    throws ClassNotFoundException
    {
        try
        {
            analysedClass = resolvePathToClass(className);
        }
        catch(ClassNotFoundException e)
        {
            throw e;
        }
        fullClassName = analysedClass.getName();
        this.className = fullClassName.substring(
        fullClassName.lastIndexOf(".")+1);
        return this.className;
    }

    /**
     * Returns class name excluding the package.
     */
    public String getClassName()
    {
        return className;
    }

    /**
     * Returns class name including the package.
     */

    public String getFullClassName()
    {
        return fullClassName;
    }

    /**
     * Returns the names of the analysed class and its super classes.
     */

    public String[] getSuperClassNames(String className)
    throws ClassNotFoundException
    {
        int iLength = 0;
        String superClassNames[] = null;
        int iIndex = 0;
       
       try 
       {
           // Needs an earlier getClassName or getFullClassName call; the className argument is
           // used only in error messages.
           Class superClass = getAnalysedClass();

           if(superClass == null) 
           {
               throw new ClassNotFoundException(resBundle.getString("Full Class Name is Not Found"));
           }

           // Counts the classes above the analysed one, stopping at Object, e.g. C extends B
           // extends Object gives iLength 2. Because the loop runs at least once, calling this on
           // Object itself or on an interface, whose superclass is null, fails.
           do 
           {
               iLength++;
               superClass = superClass.getSuperclass();
           } 
           while(!(superClass.getName().equals("java.lang.Object")));

	   // One extra slot so Object can be added last; for C extends B the result is {C, B,
	   // java.lang.Object}.
	   superClassNames = new String[iLength+1];
	   Class superClass1 = getAnalysedClass();

	   for(iIndex = 0; iIndex< iLength; iIndex++) 
           {
	       superClassNames[iIndex] = superClass1.getName();
	       superClass1 = superClass1.getSuperclass();
	   }

	   superClassNames[iIndex] = "java.lang.Object";
        }
        catch(ClassNotFoundException cE) 
        {
	   System.out.println(MessageFormat.format(resBundle.getString("Please give the path for class : {0} in the CLASSPATH variable"),new String[]{className}));
	   throw new ClassNotFoundException(MessageFormat.format(resBundle.getString("Please give the path for class : {0} in the CLASSPATH variable"),new String[]{className}));
        }
        catch(NoClassDefFoundError ne)
        {
	   System.out.println(MessageFormat.format(resBundle.getString("Please give the path for class : {0} in the CLASSPATH variable"),new String[]{ne.getMessage()}));
        }
        catch(LinkageError le)
	{
            System.out.println(MessageFormat.format("\n" + resBundle.getString("Error : Class or dependent class could not be loaded.") + " \n" + resBundle.getString("Please include path for <{0}> class in CLASSPATH"),new String[]{le.getMessage()}));
        }
        return superClassNames;
    }

    /**
     * Return all the fields of the Given class.
     */
    public String[] getProperties() throws NullPointerException
    {
        // properties is set when the object is built and only ever cleared, so this check never
        // fires; an unanalysed class just yields an empty array.
        if(properties == null)
            throw new NullPointerException(resBundle.getString("Null Properties : Property of class requested before analysing it"));

        // Order follows Hashtable enumeration, not the declaration order of the bean.
        strProperties=new String[properties.size()];
        Enumeration enumeration = properties.keys();
        int i=0;
        while(enumeration.hasMoreElements())
            strProperties[i++] = (String)enumeration.nextElement();

        return strProperties;
    }

    /**
     * Return all the fields and their datatypes of the Given class.
     */
    public Hashtable getDataTypes()
    {
        return propertyDataTypes;
    }

    /**
     * To resolve the dataTypes of the fields.
     * If the datatype is not found,-1 is returned and
     * the field is avoided from analysis.
     */
    int resolveFieldDataType(String javaType)
    {
        // These codes index the columns of the table built by DBUtil.getJavaDbSchemaMap: 0 int, 1
        // boolean, 2 long, 3 String, 4 float, 5 Date, 6 Time, 7 Timestamp, 8 double. java.sql.Date
        // and java.util.Date share code 5. The input is Class.toString(), so reference types carry
        // a "class " prefix.
        if( (javaType.trim()).equals("int") )
        {
            return 0;
        }
        else if( (javaType.trim()).equals("boolean") )
        {
            return 1;
        }
        else if( (javaType.trim()).equals("long") )
        {
            return 2;
        }
        else if( (javaType.trim()).equals("class java.lang.String") )
        {
            return 3;
        }
        else if( (javaType.trim()).equals("float") )
        {
            return 4;
        }
        else if( (javaType.trim()).equals("class java.sql.Date") 
            || (javaType.trim()).equals("class java.util.Date") )
        {
            return 5;
        }
        else if( (javaType.trim()).equals("class java.sql.Time") )
        {
            return 6;
        }
        else if( (javaType.trim()).equals("class java.sql.Timestamp") )
        {
            return 7;
        }
        else if( (javaType.trim()).equals("double") )
        {
            return 8;
        }
        return(-1);
    }

    /**
     * To retrive all the array of Propertydescriptors.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        Enumeration enumeration=properties.keys();
        propDescriptors = new PropertyDescriptor[properties.size()];
        int i=0;
        while(enumeration.hasMoreElements())
        propDescriptors[i++] = (PropertyDescriptor)
        properties.get(enumeration.nextElement());
        return propDescriptors;
    }

    /**
     * Analyse the given Class,
     * for the
     * <i>beanInfos of the methods</i>.
     * <i>properties of the class</i>.
     * <i>datatypes of the fields</i>.
    */

    public void analyseClass(Class someClass)
    throws java.lang.NullPointerException
    {
        if(someClass == null )
            throw new NullPointerException(resBundle.getString("Class to be analysed cannot be null"));

        // Entries from earlier analyses are cleared.
        properties.clear();
        primaryKeyFields.clear();
        propertyDataTypes.clear();
        try
        {
            // If introspection fails, beanInfo keeps its earlier value (null on first use) and
            // findProperties works on that.
            beanInfo = Introspector.getBeanInfo(someClass);
        }
        catch(IntrospectionException e)
        {
        }
        findProperties(beanInfo,someClass);
    }

    private void findProperties(BeanInfo beanInfo, Class someClass)
    {
        descriptors = beanInfo.getPropertyDescriptors();
        for(int i=0;i<descriptors.length;i++)
        {
            try
            {
                // This flag is set before the getter and setter check, so a double property that
                // is later skipped still sets it.
                if((descriptors[i].getPropertyType().getName().trim()).equals("double"))
                    isDoubleDataPresent = true;
                // throws, and so skips the property, unless it has a standard getter and setter
                new PropertyDescriptor(
                descriptors[i].getName(),someClass);
                if(resolveFieldDataType(descriptors[i].getPropertyType().toString())!=-1)
                {
                    properties.put(descriptors[i].getName(),descriptors[i]);
                    // A property is marked as a primary key through its BeanInfo display name,
                    // which must be exactly "PRIMARY KEY" once trimmed.
                    if(descriptors[i].getDisplayName().trim().equals("PRIMARY KEY"))
                    {
                        primaryKeyFields.put(descriptors[i].getName(),descriptors[i].getName());
                    }
                    // Holds the same code that resolveFieldDataType returned just above, boxed.
                    propertyDataTypes.put(descriptors[i].getName(),
		    new Integer(resolveFieldDataType( descriptors[i].getPropertyType().toString())));
                }
            }
            catch(Exception e)
            {
            }
        }
    }
    
    /**
     * returns all the fieldnames and its associated object as table
     * (name,<code>PropertyDescriptor</code>) combination, which are defined as
     * Primary Key Fields.
     */
    
    public Hashtable getPrimaryKeyFieldNames()
    {
       // Callers get null rather than an empty table when no key was found.
       if(primaryKeyFields.size()==0)
       {
            return null;
       }
       else
       {
            return primaryKeyFields;
       }
    }
    
    /**
     * Analyse the given Class from its super class,
     * for the
     * <i>beanInfos of the methods</i>.
     * <i>properties of the class</i>.
     * <i>datatypes of the fields</i>.
     */
    public void analyseClass(Class someClass,Class superClass,boolean getOwnDeclaredFields)
    throws NullPointerException,ClassNotFoundException
    {
        String sup;

        if(someClass == null)
            throw new NullPointerException(resBundle.getString("Class to be Analysed cannot be Null"));

        // Three cases: no stop class with own fields analyses the full hierarchy; a stop class
        // with own fields analyses only the properties declared below it; otherwise the
        // flags-based introspection below is used.
        if((superClass==null) && (getOwnDeclaredFields) )
            analyseClass(someClass); // Analyse just from someClass.
        else
        {
            properties.clear();
            primaryKeyFields.clear();
            propertyDataTypes.clear();
            if((superClass!=null) && (getOwnDeclaredFields))
            {
                try
                {
                    beanInfo = Introspector.getBeanInfo(someClass,superClass);
                }
                catch(IntrospectionException e)
                {
                }
                findProperties(beanInfo,someClass);
                return;
            }
            sup = null;
            if(superClass == null)
                sup = "java.lang.Object";
            else
                sup = superClass.getName();
            try
            {
                // This uses the int flags overload of getBeanInfo, not a stop class, so the value
                // in sup is never used.
                beanInfo = Introspector.getBeanInfo(someClass,3);
            }
            catch(IntrospectionException e)
            {
            }
            catch(java.lang.NoClassDefFoundError noExcep)
            {
                // A missing dependent class is turned into ClassNotFoundException so callers
                // handle one exception type.
                throw new ClassNotFoundException(noExcep.getMessage());
            }
            findProperties(beanInfo,someClass);
        }
    }

    /**
     * updates the database schema with the user given database schemanames.
     * before updating old version of file is maintained with an extension
     * ".old", so that it can be used to retrived instead of parsing the xml
     * file, if the Input parameter is null at later stage.
     * @param schemaName new schema-module name which is added to the existing
     * file and replaces the old one.
     * @param homeLocation user give path to store classes, conf, etc.
     */

    public boolean updateDatabaseSchema(String schemaName,
    String homeLocation)throws IOException,FileNotFoundException
    {
	 /**
         * Holds all line entries.
         */
        Vector data = new Vector();

        /**
         * Defines a inputstream to read data from the file.
         */
        BufferedReader in = null;

        /**
         * Defines a outputstream to write data into the file.
         */
        FileOutputStream out = null;
        try
        {
            in = new BufferedReader(new FileReader(homeLocation+Fsep
            +"conf"+Fsep+"DatabaseSchema.conf"));
            out = new FileOutputStream(homeLocation+Fsep+"conf"+Fsep
            +"DatabaseSchema.conf.old");
            String line = null;
            // Every line gets the platform line separator added back, since readLine strips it;
            // the .old copy therefore keeps the original lines.
            while( (line = in.readLine()) != null)
            {
                line = line + nms;
                // A marker is added before the EndModules line so the new schema can be inserted
                // just ahead of it. With no EndModules line, lastIndexOf returns -1 and the add
                // throws.
                if((line.trim()).startsWith("EndModules"))
                {
                    data.add("#####");
                }
                data.add(line);
                out.write(line.getBytes());
            }
            data.add(data.lastIndexOf("#####"),schemaName.toString()+nms+
            nms);
            in.close();
            out.close();
            // The file is read and written under homeLocation.
            File dbFile = new File(homeLocation+Fsep+"conf"+Fsep
            +"DatabaseSchema.conf");
            if(!dbFile.canWrite())
                throw new FileNotFoundException(MessageFormat.format(resBundle.getString("Write Permission Denied : {0}"),new String[]{dbFile.toString()}));
            out = new FileOutputStream(dbFile);
            // Vector.remove(Object) drops only the first marker; if EndModules appears more than
            // once, later markers are written out as text.
            data.remove("#####");
            for(int i=0;i<data.size();i++)
                out.write( ((String)data.elementAt(i)).getBytes());
            out.close();
        }
        catch(FileNotFoundException fnfe)
        {
            throw fnfe;
        }
        catch(IOException ioe)
        {
            throw ioe;
        }
        return true;
    }
    /**
     * updates the database aliases with the user given database nick names.
     * before updating old version of file is maintained with an extension
     * ".old", so that it can be used to retrived instead of parsing the xml
     * file, if the Input parameter is null at later stage.
     * @param mappedDetails new line entry.
     * @param homeLocation user give path to store classes, conf, etc.
     */

    public boolean updateDatabaseAliases(String mappedDetails,
    String homeLocation)throws FileNotFoundException,IOException
    {
        BufferedReader lineOutPut = null;
        FileOutputStream out = null;
        Vector lineEntries = new Vector();
        try
        {
            lineOutPut = new BufferedReader( new FileReader(homeLocation+Fsep
            +"conf"+Fsep+"DatabaseAliases.conf"));
            out = new FileOutputStream(homeLocation+Fsep+"conf"+Fsep
            +"DatabaseAliases.conf.old");
            String temp = null;
            while( (temp = lineOutPut.readLine()) !=null)
            {
                temp = temp+nms;
                lineEntries.add(temp);
                out.write(temp.getBytes());
            }
            lineOutPut.close();
            out.close();
            // mappedDetails is appended as given, with no separator added, so the caller must
            // supply its own line ending.
            lineEntries.add(mappedDetails);
            File dbFile = new File(homeLocation+Fsep+"conf"+Fsep
            +"DatabaseAliases.conf");
            if(!dbFile.canWrite())
                throw new FileNotFoundException(MessageFormat.format(resBundle.getString("Write Permission Denied {0}"),new String[]{dbFile.toString()}));
            out = new FileOutputStream(dbFile);
            for(int i=0;i<lineEntries.size();i++)
            {
                out.write((((String)lineEntries.elementAt(i)).getBytes()));
            }
            out.close();
        }
        catch(FileNotFoundException fnfe)
        {
            throw fnfe;
        }
        catch(IOException ioe)
        {
            throw ioe;
        }
        return true;
    }
    /**
     * Appends the given entry to the relationalclasses.conf file of the
     * working directory. Before updating, the old version of the file is
     * maintained with an extension ".old".
     * @param deny new line entry.
     */
    public boolean updaterelationalclasses(String deny,String homeLocation)
    throws FileNotFoundException,IOException
    {
        BufferedReader reader = null;
        Vector lineEntries = new Vector();
        FileOutputStream out = null;
        File file;
        String temp = null;
        try
        {
            reader = new BufferedReader(new FileReader(CurDir+Fsep
            +"conf"+Fsep+"relationalclasses.conf"));
            while((temp=reader.readLine())!=null)
            {
                temp = temp +nms;
                lineEntries.add(temp);
            }
            reader.close();
            out = new FileOutputStream(CurDir+Fsep+"conf"+Fsep
            +"relationalclasses.conf.old");
            for(int i=0;i<lineEntries.size();i++)
            {
                out.write(((String)lineEntries.elementAt(i)).getBytes());
            }
            out.close();
            lineEntries.add(deny);
            // The reader was already closed above; closing a BufferedReader twice has no effect.
            reader.close();
            file=new File(CurDir+Fsep+"conf"+Fsep
            +"relationalclasses.conf");
            if(!file.canWrite())
                throw new FileNotFoundException(MessageFormat.format(resBundle.getString("Write Permission Denied {0}"),new String[]{file.toString()}));
            out = new FileOutputStream(file);
            for(int i=0;i<lineEntries.size();i++)
            {
                out.write((((String)lineEntries.elementAt(i)).getBytes()));
            }
            out.close();
        }
        catch(FileNotFoundException fnfe)
        {
            throw fnfe;
        }
        catch(IOException ioe)
        {
            throw ioe;
        }
        return true;
    }
    
    /**
     * Returns true only if the relational directory holds a file named exactly "Relational" +
     * text, including any extension; a name without a dot never matches. listFiles returns null if
     * the directory is missing, which makes flist.length throw.
     */
    public boolean getFileStatus(String text)
    {
        flist=new File(System.getProperty("user.dir") + Fsep + "classes" + Fsep + "com" + Fsep + "adventnet" + Fsep + "nms" + Fsep + "store" + Fsep + "relational" + Fsep).listFiles();
        relationalfiles=new String[flist.length];
        int i=0;
        boolean found=false;
        String onlyfile;
        while(i<flist.length)
        {
            onlyfile=flist[i].toString().substring(flist[i].toString().lastIndexOf(Fsep)+1);
            if(onlyfile.indexOf(".") !=-1)
            {
                // The extension, dot included, is recorded for each file, and slots for names
                // without a dot stay null.
                relationalfiles[i]=onlyfile.substring(onlyfile.lastIndexOf("."));
                if(onlyfile.equals("Relational" + text))
                {
                    found=true;
                }
            }
            i++;
        }
        return found;
    }
}

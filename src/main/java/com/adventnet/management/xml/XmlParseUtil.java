/*
 * Converts between DOM elements and Java collections for a management-server XML exchange. In one
 * direction it reads attributes, Value/ValueInt/ValueVec children and TableEntry rows into
 * Properties, arrays, Vectors and ErrorResult objects. In the other it builds elements from
 * Properties or Values arrays. getXMLDescriptors is the central dispatcher: it walks each
 * attributeDescriptors child and, by a result-type constant, either fills ProtocolPropertiesMap
 * objects or returns the first matching parsed value. String arrays travel as attribute values
 * wrapped in the ASEP separator. The static debug flag, per-name counter table and log limit are
 * shared by the debug-dump methods.
 */
package com.adventnet.management.xml;

import com.adventnet.management.client.xml.ErrorResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Utility methods for use in XML Processors.
 *
 */
public class XmlParseUtil {


    /**
     * Result-type selectors passed as TYPE to getXMLDescriptors; each one decides which child
     * element names are examined and what kind of object comes back.
     */
    public static final int SIMPLE_TABLE_RESULT = 0;
    public static final int PROPERTIES_RESULT = 1;
    public static final int VALUE_RESULT = 2;
    public static final int ERROR_RESULT = 3;
    public static final int STRING_RESULT = 4;
    public static final int XML_RESULT = 5;
    public static final int HASHTABLE_RESULT = 6;

    /**
     * Gates dumpBytesinXMLFileForDEBUG; it starts false and changes only through setMsDebugMode,
     * so dumps are off until a caller enables them.
     */
    private static boolean msDebugMode = false;

    /**
     * Copies every attribute of ele into a Properties as name to value. An attribute whose name
     * contains "array_array" is stored instead under the name cut at its last "array_array", with
     * the value decoded into a String[]. Example: attribute "hostsarray_array" with value
     * ASEP+"a"+ASEP+"b"+ASEP becomes key "hosts" mapped to {"a","b"}. Because such values are not
     * Strings, Properties.getProperty returns null for them and callers must use get.
     */
    public static Properties loadAttributes(Element ele)
    {
        Properties htlog = new Properties();

        NamedNodeMap atts = ele.getAttributes();

        for(int i = 0;i<atts.getLength();i++)
        {
            if(atts.item(i).getNodeName().indexOf("array_array") != -1)
            {
                String[] s = decodeStringArray(atts.item(i).getNodeValue());
                String s2 = atts.item(i).getNodeName();
                // lastIndexOf keeps any earlier "array_array" inside the key, so only the final
                // suffix is removed.
                htlog.put(s2.substring(0,s2.lastIndexOf("array_array")),s);
            }
            else
            {
                htlog.put(atts.item(i).getNodeName(),
                          atts.item(i).getNodeValue());
            }
        }
        return htlog;
    }


    /**
     * Walks the element's children in document order and appends one Vector entry per Value,
     * ValueInt or ValueVec child; any other child is skipped. Value gives its text or "" when
     * empty, ValueInt gives a Long or null when empty, and ValueVec gives a Vector of Object[]
     * rows or null when empty. Positions in the result therefore match the order of those three
     * child kinds only.
     */
    public static Vector getTextProperties(Element xml)
    {
        Properties res  = new Properties();

        NodeList fields = xml.getChildNodes();
        Vector v = new Vector();
        for(int j=0; j<fields.getLength(); j++) {
            Node field = fields.item(j);
            if ((field.getNodeType() == Node.ELEMENT_NODE) &&
                (field.getNodeName().equals("Value"))){
                // Only the first child node is read, so the entry is that single node's value.
                Node fname = field.getChildNodes().item(0);
                Object value = new Object();
                if(fname != null) {
                    value =fname.getNodeValue();
                    v.addElement(value);
                }
                else {
                    value = "";
                    v.addElement(value);
                }


            }

            else if ((field.getNodeType() == Node.ELEMENT_NODE) &&
                (field.getNodeName().equals("ValueInt"))){
                Node fname = field.getChildNodes().item(0);
                Object value = new Object();
                if(fname != null) {
                    // Long.parseLong throws NumberFormatException for non-numeric or out-of-range
                    // text, and nothing here catches it, so it reaches the caller.
                    String strvalue =fname.getNodeValue().toString();
                    Long longValue =new Long((Long.parseLong(strvalue)));
                    v.addElement(longValue);
                }
                else {
                    v.addElement(null);
                }
            }

            else if ((field.getNodeType() == Node.ELEMENT_NODE) &&
                (field.getNodeName().equals("ValueVec"))){
                    Node fname = field.getChildNodes().item(0);
                Object value = new Object();
                if(fname != null) {
                    Vector valueVec = null;
                    // ValueVec text is "m%n%cells..." where m is a row count, n a column count and
                    // the cells follow row by row. Example: "2%3%a%b%c%d%e%f" yields two Object[3]
                    // rows {a,b,c} and {d,e,f}.
                    StringTokenizer st1 = new StringTokenizer(fname.getNodeValue(),"%");
                    int m = Integer.parseInt(st1.nextToken());
                    // The initial capacity is only a sizing hint; it is capped by the number of
                    // tokens left, so a large m cannot allocate more slots than the text can fill.
                    valueVec  = new Vector(m < 0 ? m : Math.min(m, st1.countTokens()));
                    // When m is 0 the column count is never read and an empty Vector is added.
                    if(m>0) {
                        int n = Integer.parseInt(st1.nextToken());

                        // Rows are read until the tokens run out, so the number of rows comes from
                        // the text rather than from m. The cell count after n must be a multiple
                        // of n, or nextToken throws NoSuchElementException partway through a row.
                        while(st1.hasMoreElements()) {
                            Object[] ob = new Object[n];
                            for(int j1 = 0;j1<n;j1++) {
                                ob[j1] = st1.nextToken();
                            }
                            valueVec.addElement(ob);
                        }
                    }
                    v.addElement(valueVec);

                }
                else {
                    v.addElement(null);
                }
            }
        }
        return v;
    }


    /**
     * Builds a fixed-size array from the "length" or "columns" attribute, whichever appears last
     * in the attribute map, then fills it from Value and ValueInt children in order. Example:
     * length="2" with children Value "a" and an empty ValueInt gives {"a", null}. Slots left
     * unfilled because there are fewer matching children stay null. Returns null, with a message,
     * when the element has no attributes or the length is out of range. ValueVec children are not
     * read here.
     */
    public static Object[] getTextValuesArray( Element tableElement) {
        NodeList rows = tableElement.getChildNodes();
        int len   = 0;
        NamedNodeMap mp = tableElement.getAttributes();
        if(mp != null && mp.getLength() > 0)
        {
            for(int jj = 0; jj < mp.getLength(); jj++) {
                if(mp.item(jj).getNodeName().equals("length") ){
                    len   = Integer.parseInt(mp.item(jj).getNodeValue());
                }
                else if(mp.item(jj).getNodeName().equals("columns") ){
                    len   = Integer.parseInt(mp.item(jj).getNodeValue());
                }
            }
            // rows.getLength() counts every child node, whitespace text included, so this is only
            // an upper bound on the matching children.
            if(len < 0 || len > rows.getLength()){
                System.err.println("ManagementServer XmlProcessor : "+"Values array length is not valid ");
                return null;
            }
            if(len == 0)
            {
                return new Object[0];
            }
            Object[] res = new Object[len];


            int p=0;
            // Stopping at p<len drops any Value or ValueInt children past the declared length.
            for(int j=0; j<rows.getLength() && p<len; j++) {
                Node field = rows.item(j);
                if ((field.getNodeType() == Node.ELEMENT_NODE) &&
                    (field.getNodeName().equals("Value"))){
                    Node fname = field.getChildNodes().item(0);
                    Object value = new Object();
                    if(fname != null) {
                        value =fname.getNodeValue();
                        res[p] = value;
                        p++;
                    }
                    else {
                        value = "";
                        res[p] = value;
                        p++;
                    }
                }
                else if ((field.getNodeType() == Node.ELEMENT_NODE) &&
                    (field.getNodeName().equals("ValueInt"))){
                    Node fname = field.getChildNodes().item(0);
                    Object value = new Object();
                    if(fname != null) {
                        String strvalue =fname.getNodeValue().toString();
                        Long longValue =new Long((Long.parseLong(strvalue)));
                        res[p] = longValue;
                        p++;
                    }
                    else {
                        res[p] = null;
                        p++;

                    }
                }

            }
            return res;
        }
        else {
            System.err.println("ManagementServer XmlProcessor : "+"Values array length not specified ");
            return null;
        }
    }



    /**
     * Returns a one-element array holding the element's attributes (via loadAttributes) plus,
     * under "TableEntry", a String[][] with one row per TableEntry child. Each row is
     * getTextProperties converted with toString, so ValueInt becomes its decimal text and ValueVec
     * becomes the Vector's toString text. The "TableEntry" key is added only when at least one
     * such child exists.
     */
    public static Object[] getTableResultProperties(Element ele){
        // get properties for Table
        NodeList rows = ele.getChildNodes();
        Vector rowsv  = new Vector();

        Object[] retarr  = new Object[1];
        Properties htlog = new Properties();
        htlog = loadAttributes(ele);
        String result1[][] = null;
        int p= 0;
        for(int k = 0; k<rows.getLength();k++)
        {
            Node node = rows.item(k);
            if ((node.getNodeType() == Node.ELEMENT_NODE) &&
                (node.getNodeName().equals("TableEntry")))
            {
                Vector rArray = getTextProperties((Element)node);

                String prev[][] = result1;
                // The outer array grows by one row per entry, copying earlier rows. The inner
                // array allocated here is replaced at the next step, so rows may differ in length.
                result1 = new String[p+1][giveMeStringArray(rArray).length];
                // keep the rows read so far
                if(prev != null){System.arraycopy(prev,0,result1,0,p);}
                result1[p] = giveMeStringArray(rArray);
                p++;
            }
        }
        if(result1 != null){htlog.put("TableEntry",result1);}
        retarr[0] = htlog;
        return retarr;
    }


    /**
     * Returns a one-element array holding the element's attributes plus, under "TableEntry", an
     * Object[][] with one row per TableEntry child, each parsed by getTextValuesArray. Each entry
     * needs positive "rows" and "columns" attributes within the child counts checked below. The
     * first valid entry's rows value fixes the table height. Example: three entries each with
     * rows="2" make the third fail the p<result1.length test, so the whole call returns null.
     */
    public static Object[] getTableResultArray(Element ele){

        // get properties for Table
        NodeList rows = ele.getChildNodes();

        Object[] retarr;
        Object[][] result1 = null;
        Properties htlog = new Properties();
        htlog = loadAttributes(ele);
        int p= 0;
        for(int k = 0; k<rows.getLength();k++)
        {
            Node node = rows.item(k);
            if ((node.getNodeType() == Node.ELEMENT_NODE) &&
                (node.getNodeName().equals("TableEntry")))
            {
                NamedNodeMap mp = node.getAttributes();
                int cols = 0;
                int rws  = 0;
                if(mp != null && mp.getLength() > 0)
                {
                    for(int i2=0;i2<mp.getLength();i2++)
                    {
                        if(mp.item(i2).getNodeName().equals("rows"))
                            rws=Integer.parseInt(mp.item(i2).getNodeValue());
                        else if(mp.item(i2).getNodeName().equals("columns"))
                            cols=Integer.parseInt(mp.item(i2).getNodeValue());

                    }
                    // rws is bounded by the table element's child count and cols by the entry's
                    // own child count; both counts include text nodes.
                    if(rws > 0 && cols > 0 && rws <= rows.getLength()
                       && cols <= node.getChildNodes().getLength()
                       && (result1 == null || p < result1.length))
                    {
                        if(result1 == null){
                            // The placeholder rows of length cols are replaced whole at the next
                            // assignment. Each row's real length comes from the entry's own length
                            // or columns attribute, and a row can be null if getTextValuesArray
                            // rejects it.
                            result1 = new Object[rws][cols];
                        }
                        Object[] rArray = getTextValuesArray((Element)node);
                        result1[p] = rArray;
                        p++;
                    }
                    else {

                        System.err.println("ManagementServer XmlProcessor : "+"Values Table Entries not valid ");
                        return null;
                    }

                }
                else {
                    System.err.println("ManagementServer XmlProcessor : "+"Values table  not valid ");
                    return null;
                }
            }
        }
        if(result1 != null){htlog.put("TableEntry",result1);}
        retarr = new Object[1];
        retarr[0]=htlog;

        return retarr;
    }


    /**
     * Returns a Vector with one Object[] per TableEntry child, in document order, each produced by
     * getTextValuesArray. An entry that function rejects contributes a null element. Unlike
     * getTableResultArray, no rows or columns attributes are required.
     */
    public static Vector getTableResultVector(Element ele){
        // get properties for Table
        NodeList rows = ele.getChildNodes();
        Object result1 = null;
        Properties htlog = new Properties();
        htlog = loadAttributes(ele);
        Vector result2 = new Vector();

        for(int k = 0; k<rows.getLength();k++)
        {
            Node node = rows.item(k);
            if ((node.getNodeType() == Node.ELEMENT_NODE) &&
                (node.getNodeName().equals("TableEntry")))
            {
                Object[] rArray = getTextValuesArray((Element)node);
                result2.addElement(rArray);
            }
        }
        if(result2 != null){htlog.put("VectorTableEntry",result2);}

        return result2;
    }




    /**
     * Builds an ErrorResult from ErrorCode (into errorString), ErrorIndex (into errorStat) and
     * ErrorObject (into errorObject) children. If a kind repeats, the last one wins. Returns null
     * when none of the three appears, so callers can tell that no error was reported. ErrorCode
     * and ErrorIndex must have text content. ErrorIndex must parse as a byte, -128 to 127, or
     * Byte.valueOf throws NumberFormatException.
     */
    public static ErrorResult getTextErrorProperties( Element ele){

        Properties res  = new Properties();

        NodeList fields = ele.getChildNodes();

        ErrorResult eres = new ErrorResult();

        boolean isErr = false;
        for(int j=0; j<fields.getLength(); j++) {
            Node field = fields.item(j);
            if ((field.getNodeType() == Node.ELEMENT_NODE) &&
                (field.getNodeName().equals("ErrorCode"))){
                Node fname = field.getChildNodes().item(0);
                eres.errorString= fname.getNodeValue();
                isErr = true;
            }
            if ((field.getNodeType() == Node.ELEMENT_NODE) &&
                (field.getNodeName().equals("ErrorIndex"))){
                Node fname = field.getChildNodes().item(0);
                Byte b = Byte.valueOf(fname.getNodeValue());
                eres.errorStat = b.byteValue();
                isErr = true;
            }

            if ((field.getNodeType() == Node.ELEMENT_NODE) &&
                (field.getNodeName().equals("ErrorObject"))){
                Hashtable varOid_Obj = new Hashtable();
                NodeList fields1 = field.getChildNodes();
                if( fields1!= null){
                    for(int i=0; i<fields1.getLength(); i++) {
                        if(fields1.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            Element varOid_Obj_Ele = (Element)fields1.item(i);
                            // getAttribute returns an empty string for a missing attribute, so
                            // element children without name share the "" key and the later one
                            // overwrites the earlier.
                            varOid_Obj.put(varOid_Obj_Ele.getAttribute("name"),
                                           varOid_Obj_Ele.getAttribute("value"));
                        }
                    }
                }
                eres.errorObject = varOid_Obj;
                isErr = true;
            }
        }
        if(!isErr)
        {
            eres=null;
        }
        return eres;

    }


    /**
     * Returns the text of the last StringValue child, "" when that child is empty, or null when
     * there is no StringValue child at all.
     */
    public static String getTextStringProperties(Element ele){
        Properties res  = new Properties();

        NodeList fields = ele.getChildNodes();

        String err = null;

        for(int j=0; j<fields.getLength(); j++) {
            Node field = fields.item(j);
            if ((field.getNodeType() == Node.ELEMENT_NODE) &&
                (field.getNodeName().equals("StringValue"))){
                Node fname = field.getChildNodes().item(0);
                err = (fname != null) ? fname.getNodeValue() : "";
            }
        }

        return err;

    }





    /**
     * Creates an element named eleName carrying every property as an attribute, in the Properties'
     * hash enumeration order. Keys are cast to String, so a non-String key throws
     * ClassCastException.
     */
    public static Element createNode(Document doc, Properties results,
                                     String eleName) {

        Element ele = doc.createElement(eleName);
        Enumeration enu = results.keys();
        String temp = null;
        while(enu.hasMoreElements()) {
            temp = (String)enu.nextElement();
            ele.setAttribute(temp,results.getProperty(temp));
        }
        return ele;
    }



    /**
     * Creates an element named eleName and, for each key, passes that key's string value to
     * setNodeValue. The DOM specification defines an Element's nodeValue as null.
     */
    public static Element createNode1(Document doc, Properties results,
                                      String eleName) {

        Element ele = doc.createElement(eleName);
        Enumeration enu = results.keys();
        String temp = null;
        while(enu.hasMoreElements()) {
            temp = (String)enu.nextElement();
            ele.setNodeValue(results.getProperty(temp));
        }
        return ele;
    }


    /**
     * Reads each element child's "name" attribute as key and "value" attribute as value, which is
     * the shape createNodeFromProperties writes. Every element child must carry both attributes,
     * because Properties, being a Hashtable, throws NullPointerException on a null key or value.
     */
    public static Properties getProperties(Element xml) {
        Properties htlog = new Properties();
        NodeList children = xml.getChildNodes();
        for(int i = 0;i<children.getLength();i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Hashtable hash = loadAttributes((Element)node);
                htlog.put(hash.get("name"),hash.get("value"));
            }
        }
        return htlog;
    }

    /**
     * Creates an attribute-less element named eleName with one Property child per key. Example:
     * {a=1} gives <eleName><Property name="a" value="1"/></eleName>. Child order follows hash
     * enumeration, not insertion order.
     */
    public static Element createNodeFromProperties(Document doc, Properties props,
                                                   String eleName) {
        Properties tlog = new Properties();
        Element ele = createNode(doc, tlog, eleName);

        Enumeration allProps = props.keys();
        while(allProps.hasMoreElements()) {
            tlog = new Properties();
            String key = (String)allProps.nextElement();
            tlog.put("name",key);
            String value = props.getProperty(key);
            tlog.put("value",value);
            Element subele = createNode(doc, tlog, "Property");
            ele.appendChild(subele);
        }

        return ele;
    }
      /**
       * Puts each property directly on the element as an attribute, skipping every key that
       * contains a dot. Example: {host=x, snmp.port=161} yields only host="x".
       */
      public static Element createNodeFromPropertiesWithKey(Document doc, Properties props,
                                                   String eleName) {
        Properties tlog = new Properties();
        Element ele = createNode(doc, tlog, eleName);

        Enumeration allProps = props.keys();
        while(allProps.hasMoreElements()) {
               String key = (String)allProps.nextElement();
               if(key.indexOf(".") != -1)
                    continue;
               String value = props.getProperty(key);
               ele.setAttribute(key, value);           
        }
        return ele;
    }

    /**
     * Makes one element per key, named defaultName, holding the property's string value as a text
     * node. Once a key containing "Error" or "String" is met, defaultName is overwritten, so that
     * name also applies to every later key in the enumeration. The array is returned in reverse
     * enumeration order.
     */
    public static Element[] createNodeFromValuesOld(Document doc, Properties props,
                                                    String defaultName) {
        Vector nodes = new Vector();
        Enumeration allProps = props.keys();
        while(allProps.hasMoreElements()) {
            Properties tlog = new Properties();
            String key = (String)allProps.nextElement();
            tlog.put("name",key);
            String value = props.getProperty(key);
            tlog.put("value",value);

            if((key.indexOf("Error")!=-1)|| (key.indexOf("String")!=-1)){defaultName = key;}
            Element ele = createNode(doc, new Properties(), defaultName);
            Text txt = doc.createTextNode(props.getProperty(key));
            ele.appendChild(txt);
            nodes.addElement(ele);
        }
        int sval = nodes.size();
        Element[] temp = new Element[sval];
        // i1 runs forward while i2 runs backward, so with three nodes n0,n1,n2 the result is
        // [n2,n1,n0].
        for(int i1=0,i2=sval-1;i1<sval;i1++,i2--) {
            temp[i1]= (Element)nodes.elementAt(i2);
        }
        return temp;
    }

    /**
     * Makes one element per key with a text child holding the value, returned in reverse
     * enumeration order. The name is reset to defaultName for each key; it becomes "ValueInt" or
     * "ValueVec" when the key contains those words, and becomes the key itself when it contains
     * "Error" or "String". Example: key "ErrorCode" yields <ErrorCode>text</ErrorCode>. Values are
     * cast to String, so any other value type throws ClassCastException.
     */
    public static Element[] createNodeFromValues(Document doc, Properties props,
                                                 String defaultName) {
        Vector nodes = new Vector();
        Iterator allProps = props.keySet().iterator();
        while(allProps.hasNext()) {
            String sname = defaultName;
            Properties tlog = new Properties();
            String key = (String)allProps.next();


            tlog.put("name",key);
            if((key.indexOf("ValueInt")!=-1)){sname = "ValueInt";}
            else if((key.indexOf("ValueVec")!=-1)){sname = "ValueVec";}
            Object value = props.get(key);
            tlog.put("value",value);

            // This test comes after the ValueInt/ValueVec one, so a key containing both, such as
            // "StringValueInt", is named by the key itself.
            if((key.indexOf("Error")!=-1)|| (key.indexOf("String")!=-1)){sname = key;}
            Element ele = createNode(doc, new Properties(), sname);
            Text txt = doc.createTextNode((String)props.get(key));
            ele.appendChild(txt);
            nodes.addElement(ele);
        }
        int sval = nodes.size();
        Element[] temp = new Element[sval];
        for(int i1=0,i2=sval-1;i1<sval;i1++,i2--) {
            temp[i1] = (Element)nodes.elementAt(i2);
        }
        return temp;
    }

    /**
     * Makes one element per Values entry in array order and returns null for an empty array. Names
     * containing ValueInt or ValueVec collapse to those names. A name containing ErrorObject
     * becomes an ErrorObject element with one Value child per Hashtable entry, keys and values
     * converted with String.valueOf. Every other name is used unchanged, and that element gets the
     * entry's value field as its text.
     */
    public static Element[] createNodeFromValuesArray(Document doc, Values[] props,
                                                      String defaultName) {
        Element ele = null;
        String sname = null;
        if(props.length==0)
            return null;
        Element[] temp = new Element[props.length];
        for(int j = 0; j<props.length;j++) {
            sname = props[j].name;
            if((sname.indexOf("ValueInt")!=-1)){sname = "ValueInt";}
            else if((sname.indexOf("ValueVec")!=-1)){sname = "ValueVec";}
            else if((sname.indexOf("ErrorObject")!=-1)){ 
                ele = doc.createElement("ErrorObject");                 
                // If the object is not a Hashtable, the ErrorObject element is still emitted, just
                // without children.
                if(props[j].object instanceof Hashtable){
                    Hashtable th = (Hashtable)props[j].object;
                    Enumeration enm = th.keys();
                    while(enm.hasMoreElements()){
                        Object key = enm.nextElement();
                        String sKey = String.valueOf(key);
                        String sValue = String.valueOf(th.get(key));
                        Element vlEle = doc.createElement("Value");
                        vlEle.setAttribute("name",sKey);
                        vlEle.setAttribute("value",sValue);
                        ele.appendChild(vlEle);                    
                    }
                }             
                temp[j] =ele;
                continue;
            }
            else if((sname.indexOf("Error")!=-1)|| (sname.indexOf("String")!=-1)){sname = sname;}

            ele = doc.createElement(sname);
            Text txt = doc.createTextNode(props[j].value);
            ele.appendChild(txt);
            temp[j] = ele;
        }
        return temp;
    }

    /**
     * Returns the value of the element's single attribute. It returns null when the element has no
     * attributes or more than one, so a *Map element must carry exactly one attribute to be read.
     */
    public static String getMSValue(Element ele) {

        Properties result = new Properties();
        NamedNodeMap atts = ele.getAttributes();
        if(atts.getLength()==1)
        {
            return atts.item(0).getNodeValue();
        }
        else
        {
            return null;
        }
    }


    /**
     * Each wrapper fixes TYPE for getXMLDescriptors and casts the result; a PROPERTIES_RESULT call
     * always returns an array, empty when no attributeDescriptors child exists.
     */
    public static ProtocolPropertiesMap[] getAttributeDescriptors( Object xml) {
        return (ProtocolPropertiesMap[])getXMLDescriptors(xml,PROPERTIES_RESULT,null);
    }

    public static Object getResultDescriptors( Object xml) {
        return getXMLDescriptors(xml,SIMPLE_TABLE_RESULT,null);
    }

    /**
     * searchFor names the child element inside attributeDescriptors whose single attribute value
     * is returned; the result is null when no such element exists.
     */
    public static String getMCAttribute(Object xml, String searchFor) {
        return (String)getXMLDescriptors(xml,VALUE_RESULT,searchFor);
    }

    public static ErrorResult getErrorAttributes( Object xml) {
        return (ErrorResult)getXMLDescriptors(xml,ERROR_RESULT,"mcReqIDMap");
    }

    public static String getStringAttributes( Object xml) {
        return (String)getXMLDescriptors(xml,STRING_RESULT,"mcReqIDMap");
    }

    /**
     * Returns the first element child found inside an element whose name contains "XmlResult".
     */
    public static Node getNodeAttributes( Object xml) {
        return (Node)getXMLDescriptors(xml,XML_RESULT,"mcReqIDMap");
    }
      /**
       * Returns a Hashtable built from a "java.util.Hashtable" element's attributes, or null when
       * no such element is found.
       */
      public static Object getHashtableAttributes( Object xml) {
        return getXMLDescriptors(xml,HASHTABLE_RESULT,"mcReqIDMap");
    }

    /**
     * o must be a DOM Node, or the cast throws ClassCastException. For PROPERTIES_RESULT, each
     * attributeDescriptors child yields one ProtocolPropertiesMap, and later children of the same
     * name overwrite earlier fields. Every other type returns the first match found, in document
     * order across all descriptors, or null when none matches. Example: VALUE_RESULT with
     * searchFor "protocolMap" and <protocolMap p="snmp"/> returns "snmp".
     */
    public static Object getXMLDescriptors(Object o, int TYPE ,String searchFor) {
        Node xml = (Node)o;
        NodeList cns = xml.getChildNodes();
        int size = cns.getLength();
        Properties[] results = new Properties[2];
        Vector res = new Vector();
        Object[] obj = null;
        ProtocolPropertiesMap pmp =null;
        for(int i1=0;i1<size;i1++)
        {
            Node node = cns.item(i1);
            if((node.getNodeType()== Node.ELEMENT_NODE) &&
               (node.getNodeName().equals("attributeDescriptors")))
            {
                pmp = new ProtocolPropertiesMap();
                res.addElement(pmp);
                NodeList attrs = node.getChildNodes();
                int len = attrs.getLength();
                for(int j=0;j<len;j++)
                {
                    Node attr = attrs.item(j);
                    if((attr.getNodeType()== Node.ELEMENT_NODE))
                    {
                        if(TYPE == PROPERTIES_RESULT)
                        {
                            if(attr.getNodeName().equals("attribute"))
                            {
                                pmp.msProps = loadAttributes((Element)attr);
                            }
                            else if(attr.getNodeName().equals("protocolMap"))
                            {
                                pmp.msProtocol = getMSValue((Element)attr);
                            }
                            else if(attr.getNodeName().equals("mcReqIDMap"))
                            {
                                pmp.mcReqID = getMSValue((Element)attr);
                            }
                            else if(attr.getNodeName().equals("sessionMap"))
                            {
                                pmp.msSesReq= getMSValue((Element)attr);
                            }
                            else if(attr.getNodeName().equals("registerMap"))
                            {
                                pmp.msRegReq= getMSValue((Element)attr);
                            }
                            else if(attr.getNodeName().equals("eventMap"))
                            {
                                pmp.msEventReq= getMSValue((Element)attr);
                            }
                            else if(attr.getNodeName().equals("actionMap"))
                            {
                                pmp.msActionReq= getMSValue((Element)attr);
                            }
                            else if(attr.getNodeName().equals("adminMap"))
                            {
                                pmp.msAdminReq= getMSValue((Element)attr);
                            }

                            // This chain is separate from the one above; a result element sets
                            // msObject, and the last such element in a descriptor decides it. Any
                            // name containing "ResultValue" matches, not only an exact one.
                            if(attr.getNodeName().indexOf("ResultValue") != -1)
                            {
                                obj = getTextValuesArray((Element)attr);
                                pmp.msObject =obj;
                            }
                            else if(attr.getNodeName().equals("ResultTable"))
                            {
                                obj = getTableResultArray((Element)attr);
                                pmp.msObject =obj;
                            }
                            else if(attr.getNodeName().equals("VectorArray"))
                            {
                                // The VectorArray rows are flattened into an Object[] whose
                                // elements are the row arrays.
                                obj = giveMeObjectArray(getTableResultVector((Element)attr));
                                pmp.msObject =obj;
                            }

                        }
                        else if(TYPE == SIMPLE_TABLE_RESULT)
                        {
                            // The return type depends on which element matches first. ResultValue
                            // gives Object[] values, ResultTable and attribute give a one-element
                            // array holding Properties, and VectorArray gives a Vector, so callers
                            // must check the type.
                            if(attr.getNodeName().indexOf("ResultValue") != -1)
                            {
                                return getTextValuesArray((Element)attr);
                            }
                            else if(attr.getNodeName().equals("ResultTable"))
                            {
                                return getTableResultArray((Element)attr);
                            }
                            else if(attr.getNodeName().equals("VectorArray"))
                            {
                                return getTableResultVector((Element)attr);
                            }
                            else if(attr.getNodeName().equals("attribute"))
                            {
                                return getTableResultProperties((Element)attr);
                            }
                        }
                        else if(TYPE ==VALUE_RESULT)
                        {
                            if(attr.getNodeName().equals(searchFor))
                            {
                                return getMSValue((Element)attr);
                            }
                        }
                        else if(TYPE ==ERROR_RESULT)
                        {
                            if(attr.getNodeName().indexOf("ResultValue") != -1)
                            {
                                return getTextErrorProperties((Element)attr);
                            }
                        }
                        else if(TYPE ==STRING_RESULT)
                        {
                            if(attr.getNodeName().indexOf("ResultValue") != -1)
                            {
                                return getTextStringProperties((Element)attr);
                            }
                        }
                          else if(TYPE ==XML_RESULT)
                        {
                              // If the XmlResult element has no element child, the scan goes on to
                              // later siblings and descriptors.
                              if(attr.getNodeName().indexOf("XmlResult") != -1)
                            {
                                NodeList childNodes = attr.getChildNodes();
                                int listLength = childNodes.getLength();
                                Node xmlNode = null;
                              
                                for(int cCount = 0 ; cCount<listLength; cCount++){
                                    xmlNode =  childNodes.item(cCount);
                                      if(xmlNode instanceof Element)
                                            return (Element)xmlNode;                                          
                                }                                
                              }
                        } 
                          else if(TYPE == HASHTABLE_RESULT)
                              if(attr.getNodeName().equals("java.util.Hashtable"))
                              {
                                  
                                  // Each attribute name loses its first five characters, the
                                  // length of "index", without any check that they spell "index".
                                  // Example: index3="x" becomes key "3" mapped to "x". A name
                                  // shorter than five characters throws
                                  // StringIndexOutOfBoundsException.
                                  Hashtable th = new Hashtable();
                                  NamedNodeMap nm = attr.getAttributes();
                                   for(int cCount = 0 ; cCount<nm.getLength(); cCount++){
                                        String key = nm.item(cCount).getNodeName();
                                        String value = nm.item(cCount).getNodeValue();
                                        th.put(key.substring("index".length(),key.length()),value);
                                   }        
                                   return th;
                              }
                    }
                }
            }
        }
        // Reaching here with any other TYPE means nothing matched, so the result is null.
        if(TYPE==PROPERTIES_RESULT)
        {
            return giveMePropMapArray(res);
        }
        else
            return null;
    }



    /**
     * Serializes the whole document, indented, as XML with an ISO-8859-1 declaration, into a
     * String through a StringWriter, then strips control characters. Because the output goes to a
     * Writer, the result is Java characters; the encoding setting shapes the declaration rather
     * than producing bytes. Any exception is printed and turned into a null return.
     */
    public static String msXmlTransform(Document mydoc)
    {
        try{
            Properties oprops = new Properties();
            oprops.setProperty("indent","yes");
            oprops.setProperty("method","xml");
            oprops.setProperty("encoding","ISO-8859-1");
            Transformer oser = TransformerFactory.newDefaultInstance().newTransformer();
            
            Writer wt = new StringWriter();
            oser.setOutputProperties(oprops);
            oser.transform(new DOMSource(mydoc), new StreamResult(wt));
            wt.flush();
            wt.close();
            String msxml = wt.toString();

            String msx1 = removeCtrlCharsFromXML(msxml);

            return msx1;
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }



    private static String removeCtrlCharsFromXML(String msxml)
    {
        if(msxml == null)return msxml;

        for(int j = 0;j <= 31;j++)
        {
            if(j==10 || j==13) continue;
            int srt = 0;
            int index =0;
            int len = 0;
            len= msxml.length();
            
            while(srt < len)
            {
                byte[] byt1 = new byte[1];
                byt1[0] = (byte)j;
                
                try{


                    // ISO-8859-1 maps each byte to the code point of the same value, so this
                    // builds the one-character string with code j.
                    index = msxml.indexOf(new String(byt1,"ISO-8859-1"),srt);


                    if(index == -1)
                    {
                        break;
                    }

                    else
                    {
                        msxml = msxml.substring(0,index)+msxml.substring(index+1);                                           
                         // After a removal the next character shifts into index, so the search
                         // resumes there rather than one past it.
                         srt = index;
                    }
                }
                catch(Exception e){
                    System.err.println("ManagementServer XmlProcessor : "+" Exception in removeCtrlCharsFromXML "+e);
                    continue;
                }
            }
        }

        return msxml;
    }




    /**
     * Copies the Vector into a typed array in the same order; any element of another type throws
     * ClassCastException.
     */
    public static ProtocolPropertiesMap[] giveMePropMapArray(Vector dmyvec)
    {
        int size = dmyvec.size();
        ProtocolPropertiesMap[] markarr = new ProtocolPropertiesMap[size];
        for(int i=0;i<size;i++)
        {
            markarr[i] = (ProtocolPropertiesMap)dmyvec.elementAt(i);
        }
        return markarr;
    }
    public static Properties[] giveMePropertiesArray(Vector dmyvec)
    {
        int size = dmyvec.size();
        Properties[] markarr = new Properties[size];
        for(int i=0;i<size;i++)
        {
            markarr[i] = (Properties)dmyvec.elementAt(i);
        }
        return markarr;
    }
    /**
     * Converts each element with toString while keeping null elements null; a null Vector gives
     * null.
     */
    public static String[] giveMeStringArray(Vector dmyvec)
    {
        if(dmyvec == null)return null;
        int size = dmyvec.size();
        String[] markarr = new String[size];
        for(int i=0;i<size;i++)
        {
            markarr[i] = (dmyvec.elementAt(i) == null) ? null : dmyvec.elementAt(i).toString();
        }
        return markarr;
    }

    /**
     * Unlike the Vector overload, elements are dereferenced directly, so every element must be
     * non-null or NullPointerException is thrown.
     */
    public static String[] giveMeStringArray(Object[] dmyvec)
    {
        if(dmyvec == null)return null;
        int size = dmyvec.length;
        String[] markarr = new String[size];
        for(int i=0;i<size;i++)
        {
            markarr[i] = (dmyvec[i].toString());
        }
        return markarr;
    }
    public static Object[] giveMeObjectArray(Vector dmyvec)
    {
        int size = dmyvec.size();
        Object[] markarr = new Object[size];
        for(int i=0;i<size;i++)
        {
            markarr[i] = dmyvec.elementAt(i);
        }
        return markarr;
    }



    public static void setMsDebugMode(boolean debugCode)
    {
        msDebugMode=debugCode;
    }
    /**
     * Number of numbered debug files kept per file name; setMaxLogCount changes it for later dumps
     * without any range check.
     */
    private static int MAX_LOG_COUNT=10;
    public static void setMaxLogCount(int count){MAX_LOG_COUNT = count;}
    /**
     * Maps each debug file name to the last sequence number written for it; it is shared by every
     * caller of debugMSXml.
     */
    static Hashtable logfiles =new Hashtable();
    // ASEP used for attribute values of type String array
    public static final String ASEP = "|$&*&$|";

    /**
     * Does nothing unless setMsDebugMode(true) was called earlier.
     */
    public static void dumpBytesinXMLFileForDEBUG(byte[] bytes,String fileName)
    {
        if(!msDebugMode) return;
        debugMSXml(bytes,fileName);
    }

    /**
     * Writes the bytes to ./logs/<fileName><count>.xml, with count starting at 0 and rising by one
     * per call for that name. Once count reaches MAX_LOG_COUNT, the file from MAX_LOG_COUNT calls
     * back is deleted. Example with the limit at 10: the eleventh call has count 10, deletes
     * name0.xml and writes name10.xml. The ./logs directory must already exist; a failed write is
     * silently ignored.
     */
    static void debugMSXml(byte[] xmlBytes ,String fileName)
    {
        int count=0;
        if(logfiles.get(fileName)==null)
        {
            logfiles.put(fileName,(Object)new Integer(count));
        }
        else
        {
            count=((Integer)logfiles.get(fileName)).intValue();
            count++;
            if(count>=MAX_LOG_COUNT)
            //Now a new file is starting, so delete the old one
            {
                new File("./logs/"+fileName+""+(count-MAX_LOG_COUNT)+".xml").delete();
            }
            logfiles.put(fileName,(Object)new Integer(count));
        }
        try{
            FileOutputStream fout = new FileOutputStream("./logs/"+fileName+""+count+".xml");
            fout.write(xmlBytes);
            fout.flush();
            fout.close();
        }catch(Exception e){}
    }


    /**
     * ASEP is a compile-time constant, so this length of seven characters is fixed.
     */
    public static final int ASEP_SIZE = ASEP.length();

    /**
     * Expects the form encodeStringArray produces: a leading ASEP, then each element followed by
     * ASEP. Example: ASEP+"a"+ASEP+"b"+ASEP gives {"a","b"}. A string shorter than two separators,
     * 14 characters, gives an empty array, with a message unless it is empty. Exactly ASEP+ASEP
     * gives {""}. The first seven characters are skipped without checking they are ASEP, and text
     * after the last separator is dropped.
     */
    public static String[] decodeStringArray(String returnString)
    {
        String result = returnString;
        if(result.length() < 2*ASEP_SIZE)
        {
            if(result.length()!=0)
                System.err.println("ManagementServer XmlProcessor : "+"Does not contain the necessary array seperator"+ASEP);
            return new String[0];
        }
        ArrayList al = new ArrayList();
        int start = 0;
        start = ASEP_SIZE;
        int s = 0;
        while ((s = result.indexOf(ASEP, start)) > -1)
        {
             al.add(result.substring(start, s));
            start = s + ASEP_SIZE;
        }
        String[] arr = new String[0];
        arr = new String[al.size()];
        return (String[]) al.toArray(new String[al.size()]);
    }

    /**
     * An empty array encodes to ""; otherwise the result is a leading ASEP and then each value
     * followed by ASEP. Example: {"a","b"} gives ASEP+"a"+ASEP+"b"+ASEP. A null element becomes
     * the text "null", and a value that itself contains ASEP decodes as several elements.
     */
    public static String encodeStringArray(String[] values)
    {
        String retVal = "";
        if(values.length > 0)
            retVal = ASEP;
        for(int i=0;i<values.length;i++)
        {
            retVal += values[i]+ASEP;
        }
        return retVal;
    }








}

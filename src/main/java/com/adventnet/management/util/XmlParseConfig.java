package com.adventnet.management.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The parser is to parse the xml file given, this uses DOM parser to parse 
 * the xml file.
 */
public class XmlParseConfig {
   
   
    private String fileNameAbsPath=null;
    private boolean inited=false;
    
    private String keyWords[];
    
    /**
     * The vector that correponds to each key word is stored in this.
     */
    public Vector [] keyWordVectors;

    public static String version = " ";
    
    private void setKeyWords(String keyWords[]){
        this.keyWords = keyWords;
    }
    
    /**
     * Constructs a XmlParseConfig object, reading the file from the local file
     * system or, if the name starts with http://, from that URL.
     * @param fileName the complete filename of the configuration file to open
     * @param keyWords the keywords for which values are needed
     */
     public XmlParseConfig(String fileName, String keyWords[]){
         setKeyWords(keyWords);
         
        fileNameAbsPath=fileName;
	// inited becomes true only if the stream opened and readXmlFile returned; readXmlFile catches
	// its own parse errors, so a malformed file still leaves inited true with empty or absent
	// vectors.
	try{
	    if(fileNameAbsPath.startsWith("http://")){
                URL url = new URL(fileNameAbsPath);
                InputStream is=url.openStream();
	        readXmlFile(is);
                try {
                    is.close();
                } catch(Exception ex) {
                    System.err.println(" XmlParseConfig: Try to close inputstream " + ex);
                }
            }
            else{
    	        FileInputStream fis=new FileInputStream(fileNameAbsPath);
	        readXmlFile(fis);
                try{
                    fis.close ();
	        } catch(Exception e) {
                    System.err.println("XmlParseConfig: Try to close fileinputstream " + e);
                }
            }
	    inited=true;	
        }catch (Exception e){
            System.err.println("Exception while reading file = "+fileName+e);
        }
     }
         
    /**
     * Constructs a XmlParseConfig object, reading the file from the given
     * protocol, host and port.
     * @param fileName the complete filename of the configuration file to open
     * @param keyWords the keywords for which values are needed
     */
     public XmlParseConfig(String fileName, String protocol, String hostName, int port, String keyWords[]) {
        setKeyWords(keyWords);
       	fileNameAbsPath=fileName;
	try{
            URL url=new URL(protocol,hostName,port,fileNameAbsPath);
            InputStream is=url.openStream();
	    readXmlFile(is);
	    try {
                is.close();
            } catch(Exception ex) {
		System.err.println(" XmlParseConfig: Try to close inputstream " + ex);
    	    }
	    inited=true;
	}catch (Exception e) {
    	    System.err.println(" Exception while reading file "+fileName+e);
        }
    } 
    
    /**
     * Constructs a XmlParseConfig object, reading the file from the given URL.
     * @param url The url from where the Xml input stream used
     * @param keyWords the keywords for which values are needed
     */
    public XmlParseConfig(URL url, String[] keyWords) {
        setKeyWords(keyWords);
        try{
            InputStream is=url.openStream();
            readXmlFile(is);
            try { 
                is.close();
            } 
            catch(Exception ex) {
                System.err.println("XmlParseConfig: Try to close inputstream " + ex);
            }
            inited=true;
        } 
        catch (Exception e) {
            // This constructor never sets fileNameAbsPath, so this message always prints null for
            // the name.
            System.err.println(" Exception while reading file = "+fileNameAbsPath);
            System.err.println("Exception"+e);
        }
    } 

    /**
     * Does the necessary setting of Vector,Hashtables i.e creates the datastructure
     */
    void childFunc(Element elem, Hashtable hashTable)
    {
   	Node node;
        for (node = elem.getFirstChild (); node != null; node = node.getNextSibling ()) {
            if(node.getNodeType()!=Node.ELEMENT_NODE)
    		continue;
    	    Element newElem=(Element) node;
    	    // By default attributes go into the parent's table; only an element whose local name
    	    // is a keyword starts a new table, and that table is appended to the keyword's vector.
    	    // Nested non-keyword elements therefore merge their attributes into the nearest
    	    // enclosing keyword table.
    	    Hashtable elemTable = hashTable;
    	    int i;
    	    // getLocalName needs the namespace-aware factory of readXmlFile; it is null otherwise.
    	    if( (i=getKeyWordIndex(newElem.getLocalName())) !=-1){
                //create a new Hashtable and put into the appropriate vector
          		elemTable = new Hashtable();
          		keyWordVectors[i].addElement(elemTable);
            }
           
    	    NamedNodeMap nnp=newElem.getAttributes();
    	  	int nnplen=nnp.getLength();
            
            // attributes are taken in pairs: the first gives the name, the second the value; a
            // last one without a pair is left out
            for(i=0;i+1<nnplen;i++){
                Node nnpNode=nnp.item(i++);
                fillVector(elemTable,nnpNode.getNodeValue(),nnp.item(i).getNodeValue());
    	  	}
            childFunc(newElem,elemTable);
        }
    }
    
    void fillVector(Hashtable hashTable,String key, String value)
    {
        ParseHolder ph = new ParseHolder (key, value);

        // A later attribute pair with the same name replaces the earlier one in the same table.
        hashTable.put(ph.propertyName,ph);

    }
    private int getKeyWordIndex(String keyWord){
        // Keyword matching is exact and case sensitive; the first match wins if keywords repeat.
        for(int loopcount=0;loopcount<keyWords.length;loopcount++)
        if(keyWord.equals(keyWords[loopcount])){
			return loopcount;
        }
        return -1;
    }
    
    
    /**
     * Returns the vector which contains the information regarding the 
     * keyWord
     */
    public Vector getKeyWordVector(String keyword){
        for(int loopcount=0;loopcount<keyWords.length;loopcount++){
            if(keyword.equals(keyWords[loopcount])){
		return keyWordVectors[loopcount];
            }
        }
        // Returns null for an unknown keyword, and the vectors are null if parsing failed before
        // they were created.
        return null;
    }
    
    /**
     * @return The Word supplied when the class was initialized
     */
    public String[] getKeyWords(){
        return keyWords;
    }
    
    /**
     * @return The status of init. true if initialised
     */
    public boolean isInited(){
        return inited;
    } 

    public static void main(String args[]){   	
    	
        if (args.length==0) {
            System.out.println("Usage: XmlParseConfig file");
            System.exit(1);
        }
        String []keywords={"providerlist","provider"};
        XmlParseConfig xmlparse=new XmlParseConfig(args[0],keywords);
	if(!xmlparse.isInited()){
            System.out.println("error.........");
            System.exit(1);
            }
        for(int i=0;i<keywords.length;i++){
            Vector v=xmlparse.getKeyWordVector(keywords[i]);

            System.out.println("key = "+keywords[i]);
            System.out.println("\n");
            // v is null if the vectors were never built, which throws here.
            for(int j=0;j<v.size();j++){
		Hashtable h=(Hashtable)v.elementAt(j);
		Enumeration e=h.keys();
		while(e.hasMoreElements()){
                    String key=(String)e.nextElement();
                    ParseHolder ph=(ParseHolder)h.get(key);
                    System.out.println("Property = "+key);
                    System.out.println("Value = "+ph.propertyValue);
                    }
		System.out.println("\n\n\n");
                }
            System.out.println("\n\n\n");
            }
	}
    

       private void readXmlFile(InputStream is){     
        try{
           DocumentBuilderFactory dbf=DocumentBuilderFactory.newDefaultInstance();
           dbf.setNamespaceAware(true);
           try {
               // External entities are disabled where supported so the parsed file cannot pull in
               // other resources.
               dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
               dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           } catch (ParserConfigurationException pce) {
               // parser does not support these features; continue with its defaults
           }
		
           DocumentBuilder db=dbf.newDocumentBuilder();
            
           Document doc=db.parse(is);
               
           Element elem=doc.getDocumentElement();
            
           // The vectors are created only after a successful parse; a parse error leaves
           // keyWordVectors null.
           keyWordVectors=new Vector[keyWords.length];
		
           //init all the keyWordsVectors;
           for(int i=0;i<keyWords.length;i++) {
               keyWordVectors[i]=new Vector();
           }

           Hashtable hashTable = new Hashtable();
           // The root element's attributes are put into the table stored first in keyword 0's
           // vector. This fails with an index error if the keyword array is empty.
           keyWordVectors[0].addElement(hashTable);

           childFunc(elem,hashTable);
			
       }catch(SAXParseException err) {
	    System.out.println ("** Parsing error" + ", line " + err.getLineNumber () + ", uri " + err.getSystemId ());
	    System.out.println("   " + err.getMessage());
 	    Throwable x = err;
    	    if (err.getException() != null)
      		x = err.getException();
    	    x.printStackTrace ();
      }catch(SAXException e) {
    	    Throwable x = e;
    	    if (e.getException() != null)
      		x = e.getException();
    	    x.printStackTrace ();
        }catch (Throwable t) {
	    t.printStackTrace ();
        }
    }
    }

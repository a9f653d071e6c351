/*
 * Loads a provider configuration XML file (provider.xml under a "conf" directory) from the local
 * file system, or, when an applet is given, from the applet's code base or server root, and turns
 * it into a table of per-type property sets. Each provider's "param" elements become a Properties
 * object stored in a static table under its TYPE value, and each such object gets a "GROUP" table
 * that caches further XML files parsed on demand. The constructor runs the whole load, including
 * the default property files each type names. Later calls resolve group files relative to the
 * directory of the same configuration path, and reuse the DocumentBuilder that the first parse
 * created.
 */
package com.adventnet.management;

import com.adventnet.management.log.Log;
import com.adventnet.management.util.MSLogger;

import java.applet.Applet;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

 public class ProviderParser {

   /**
    * Keyed by each provider's TYPE param; each value is that provider's own Properties. Being
    * static, it is shared by every instance and replaced whenever providerXmlParser runs.
    */
   private  static  Properties    providerTable = null;
   private  Applet                applet        = null;
   /**
    * Path of the provider file; its directory part is the base that loadGroupProperties,
    * getInputStream and msConfDirName resolve other files against.
    */
   private  String                PROVIDER_CONFIG_FILE ;
   private  Properties            defPropertyHash;
   private  Properties            typeAndgrpPropHash;
 
/**
 * Set up by providerXmlParser and reused by groupXmlParser, so group files can only be parsed
 * after a provider parse has created the builder.
 */
private DocumentBuilderFactory docBuilderFactory = null;
private DocumentBuilder docBuilder = null;

/**
  * For Creating ProviderParserObject
  */
 public ProviderParser(Applet applet){

	 defPropertyHash = null;
         typeAndgrpPropHash = new Properties() ;
         this.applet = applet;
         // Without an applet the root comes from the MS_ROOT_DIR system property, and with one
         // from the applet parameter of that name; either way an unset root leaves the relative
         // path "conf" + separator + "provider.xml".
         if(applet == null){
                if(System.getProperty("MS_ROOT_DIR")!=null){
                    PROVIDER_CONFIG_FILE = System.getProperty("MS_ROOT_DIR")+File.separator+"conf"+File.separator+ "provider.xml";
                 }
                 else{
                    PROVIDER_CONFIG_FILE = "conf"+File.separator+ "provider.xml";
                  }

	 }else{
                if(applet.getParameter("MS_ROOT_DIR")!=null){
                    PROVIDER_CONFIG_FILE = applet.getParameter("MS_ROOT_DIR")+File.separator+"conf"+File.separator+ "provider.xml";
                }else{
                   PROVIDER_CONFIG_FILE = "conf"+File.separator+ "provider.xml";
                }			 
	 }
        InputStream xmlStream = null;
        try{
           File file = null;
            // Only the local case can check existence beforehand; a missing file logs an error and
            // returns before any parsing, leaving providerTable as it was.
            if(applet == null){
                file = new File(PROVIDER_CONFIG_FILE);
                if(!file.exists()){
                        MSLogger.MSERR.log("\n Error: "+PROVIDER_CONFIG_FILE+" not found ..",1);
                        System.err.println("MS ProviderParser : \n Error: "+PROVIDER_CONFIG_FILE+" not found ..");
		       return;
		}
             }       


	 boolean codeBase = false;
                 if((applet != null) || (file.exists())) {
                     URL url = null;
                     if(applet == null) {
                             try {
				 xmlStream = new URL("file:" +file.getAbsolutePath()).openStream();
                             } catch(Exception e){
                                   MSLogger.MSERR.log("MS ProviderParser : Exception Loading Provider : in code base.. "+e,1);
 			     }
                     } else {
                           try {
                                  // URLs need forward slashes, so Windows separators in the path
                                  // are converted before it is appended to the code base.
                                  PROVIDER_CONFIG_FILE = PROVIDER_CONFIG_FILE.replace('\\', '/');
				  url    = new URL(applet.getCodeBase()+PROVIDER_CONFIG_FILE);
                                  xmlStream = url.openStream();
                                  codeBase = true;
                            } catch(Exception e){System.err.println("MS ProviderParser : Exception Loading Provider : in code base.. "+e);}

        		  // codeBase becomes true only after a stream actually opened, so this fallback
        		  // runs whenever building the code-base URL or opening it failed, retrying at "/"
        		  // + path on the document base's protocol, host and port.
        		  if((url == null) || (codeBase == false)){ // check in the server root
                                try {
                                    xmlStream = new URL(applet.getDocumentBase().getProtocol(), applet.getDocumentBase().getHost(),
                                    applet.getDocumentBase().getPort(), "/"+PROVIDER_CONFIG_FILE).openStream();
				    codeBase=true;
                                }catch(Exception e){MSLogger.MSERR.fail("Cant able to read "+PROVIDER_CONFIG_FILE+" ",e );}
			}
                     }

	        if(xmlStream != null){
                        providerXmlParser(xmlStream);

                        //--Loading  default properties for all type
                           Enumeration e = providerTable.propertyNames();
                           while(e.hasMoreElements()){
                                  String propType = (String)e.nextElement();
                                  Properties prop = (Properties)providerTable.get(propType);
				  // Gives each type a fresh, empty group cache, discarding any that an earlier
				  // load had filled, before the default files below are loaded into it.
				  prop.put("GROUP",new Properties());
			          // The event defaults are stored in the group table under "defaultEvent" and
			          // the general defaults under "default"; a type that names no such file still
			          // gets an empty Properties there.
			          loadDefaultPropertiesForType(prop,propType ,"DefaultEventPropertyFile" ,"defaultEvent");
   			          loadDefaultPropertiesForType(prop,propType ,"DefaultPropertyFile","default");
                            }                                                                
	
                }else{
                    System.err.println(" MS ProviderParser : NULL File For Parsing ");
                }
                 }
	}
        catch(Exception e){
            MSLogger.MSERR.fail("Exception = ",e);
            e.printStackTrace();
        }
}
  //this is for loading provider.xml
  public void providerXmlParser(InputStream xmlStream){
      try{
         // The features below stop the parser from reading external general or parameter entities
         // and external DTDs; a factory that rejects a feature throws, which is ignored so parsing
         // still goes ahead.
         docBuilderFactory = DocumentBuilderFactory.newDefaultInstance();
         try{
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         }catch(Exception ignored){}
         docBuilderFactory.setExpandEntityReferences(false);
         docBuilder =docBuilderFactory.newDocumentBuilder();
         Document doc = docBuilder.parse (xmlStream);
         Node root =  doc.getDocumentElement();
         // The table is replaced only after the document parsed, so a malformed file leaves the
         // old table in place; the exception is only printed.
         providerTable = new Properties();
         getProviderDescriptors(root);         
      } catch(Exception e){
          e.printStackTrace();
        }
  }
  //this is for parsing provider.xml file 
  public void getProviderDescriptors(Object root){                  //Parsing for provider.xml
      Node node = (Node)root;
      NodeList serviceList = node.getChildNodes();
      Node serviceNode = null;
      for(int i =0 ; i< serviceList.getLength() ; ++i){
        serviceNode = serviceList.item(i);
        // Only element children named "provider" of the root count; text, comments and other
        // elements are skipped.
        if((serviceNode.getNodeType() ==Node.ELEMENT_NODE)&&(serviceNode.getNodeName().equals("provider"))){
           NodeList serviceChildList = serviceNode.getChildNodes();
           Node serviceChildNode = null;
           int childlen =  serviceChildList.getLength();
           Properties values =new Properties();
           for(int j =0; j < childlen ; ++j){
             serviceChildNode = serviceChildList.item(j);
            if((serviceChildNode.getNodeType() ==Node.ELEMENT_NODE)&&(serviceChildNode.getNodeName().equals("param"))){
               NamedNodeMap nodeattr = serviceChildNode.getAttributes();
               // A param must carry exactly two attributes; any other count is logged at debug
               // level and that param is skipped.
               if(nodeattr.getLength() != 2){
                  MSLogger.MSERR.log(" MS ProviderParser : Invalid Number of Values in param -"+nodeattr.getLength(),Log.DEBUG);
               }else{                
                 // The first attribute's value becomes the key and the second's the value, in the
                 // order the NamedNodeMap returns them; a repeated key keeps the later value.
                 values.put(nodeattr.item(0).getNodeValue(),nodeattr.item(1).getNodeValue());
               }
            }
          }
          // A provider without a TYPE param is dropped, and a second provider with the same TYPE
          // replaces the first in the table.
          if(values.get("TYPE") != null){
             providerTable.put(values.get("TYPE"),values);
          }
        }
      }
  }
  //this is for parsing group file which is specifed in provider file
  public Properties  getGroupDescriptors(Object root){
      Properties values =new Properties();
      Node node = (Node)root;
      NodeList serviceList = node.getChildNodes();
      Node serviceNode = null;
      int len = serviceList.getLength();
      // Only a root element named "properties" is accepted; its direct "param" children follow the
      // same two-attribute rule as in getProviderDescriptors.
      if(node.getNodeName().equals("properties")){
               for(int j =0; j < len ; ++j){
                serviceNode = serviceList.item(j);
                if((serviceNode.getNodeType() ==Node.ELEMENT_NODE)&&(serviceNode.getNodeName().equals("param"))){
                   NamedNodeMap nodeattr = serviceNode.getAttributes();
                  if(nodeattr.getLength() != 2){
                     MSLogger.MSERR.log(" MS ProviderParser : Invalid Number of Values in param -"+nodeattr.getLength(),Log.DEBUG);
                   }else{  
                      values.put(nodeattr.item(0).getNodeValue(),nodeattr.item(1).getNodeValue());
                    }
                 }
               }
         }else{
                // A wrong root name gives null, while a "properties" root with no valid params
                // gives an empty Properties.
                return null;
            }
        return values;
     }
    /**
     * Returns the shared static table, which is null until some instance has parsed a provider
     * file.
     */
    public Properties  getProviderTable(){
            return providerTable;
    }    
   public Properties loadGroupProperties(String propType,String groupName){   
	     // Needs the type to be in the table and to have a GROUP cache; the constructor creates
	     // that cache for each type it found.
	     Properties protyTable  = (Properties)providerTable.get(propType);
    	     if(protyTable ==null){
                MSLogger.MSERR.log("MS ProviderParser : Invalid PropType  "+propType,1);
                return null;
             }
             Properties grpSupport = (Properties)protyTable.get("GROUP");
    	     if(grpSupport ==null){
               MSLogger.MSERR.log("MS ProviderParser : No Group SupportPresnt  ",1);
               return null;
            }
	    // A group already loaded is returned from the cache without touching the file system or
	    // network.
	    if(grpSupport.get(groupName) != null){
               return (Properties)grpSupport.get(groupName);
             }
	   try{
                String fileName = null;
                String xmlFile = null;
		if(applet == null){
                  xmlFile =   PROVIDER_CONFIG_FILE;
                  // Keeps the directory of the provider path including its final separator; the
                  // applet branch splits on "/" because the constructor converted that path to
                  // forward slashes.
                  xmlFile = xmlFile.substring(0,xmlFile.lastIndexOf(File.separator)+1);
                  fileName = xmlFile + groupName;
                 }else{
                   xmlFile = PROVIDER_CONFIG_FILE;
                   xmlFile = xmlFile.substring(0,xmlFile.lastIndexOf("/")+1); 
                   fileName = xmlFile + groupName;                      
                  }                
                  // A name such as "alarms" with path "conf/provider.xml" becomes
                  // "conf/alarms.xml"; since the check looks for ".xml" anywhere, "a.xml.bak" is
                  // left unchanged.
                  if(fileName.indexOf(".xml") == -1){
                      fileName += ".xml";
                   }                   
		   File      file = null;
                   if(applet == null){
                                   file = new File(fileName);
                                   if(!file.exists()){
                                     MSLogger.MSERR.log("\n Error: "+fileName+" not found ..",1);
     		                     return null;
                                    }
                   }
                InputStream xmlStream = null;
                URL         url       = null;
                boolean     codeBase  = false;
		// Local and applet loading mirror the constructor: a file URL locally, else the code base
		// and then the server root as fallback.
		if((applet != null) || (file.exists())) {
                  if(applet == null) {
				try {
					xmlStream = new URL("file:" +file.getAbsolutePath()).openStream();
				} catch(Exception e){
                                  }
                           }else{
				try {
                                    fileName = fileName.replace('\\','/');
				    url = new URL(applet.getCodeBase()+fileName);
                                    xmlStream = url.openStream();
				    codeBase = true;

                                 }catch(Exception e){
				 }
				if((url == null) || (codeBase == false)){

                                   try {
                                     xmlStream = new URL(applet.getDocumentBase().getProtocol(), applet.getDocumentBase().getHost(),
                                     applet.getDocumentBase().getPort(), "/"+fileName).openStream();
				     codeBase=true;
                                     }catch(Exception e){
                                          MSLogger.MSERR.fail("Cant able to read "+fileName+" ",e );
                                     }
				}
			}
                  }
                  if(xmlStream != null){
                               Properties defaultHashObj ;
			       defaultHashObj = groupXmlParser(xmlStream);
  			       // The parsed result is cached under the requested name; a null from a failed
  			       // parse is stored too, since Properties rejects null values the put throws and
  			       // the catch returns null.
  			       grpSupport.put(groupName,defaultHashObj);
                               return defaultHashObj;
                   }else{
			System.err.println(" MS ProviderParser : NULL Stream For Parsing ");
                        return null;
		   }
          }catch(Exception e){
		 MSLogger.MSERR.fail("ProviderParser Exception = ",e);
                 return null;
           }
   }  
   //this is for group.xml for loading properties
   public Properties groupXmlParser(InputStream xmlStream){
        try{
                Properties defaultPropHashObj ;
                // Relies on the docBuilder set by providerXmlParser; without it the call throws,
                // and the method prints the trace and returns null.
                Document doc = docBuilder.parse (xmlStream);   
                Node root =  doc.getDocumentElement();
                defaultPropHashObj =  getGroupDescriptors(root);         
             return defaultPropHashObj;
           } catch(Exception e){
              e.printStackTrace();
              return null;
            }
  }        
  /**
   * Resolves a file name the same way as loadGroupProperties but adds no ".xml", does not parse
   * and caches nothing; the caller gets the open stream, or null, and is responsible for closing
   * it.
   */
  public InputStream getInputStream(String fileName){ 
	try{
                String xmlFile = null;
		if(applet == null){
                        xmlFile =   PROVIDER_CONFIG_FILE;
                        xmlFile = xmlFile.substring(0,xmlFile.lastIndexOf(File.separator)+1);
                        fileName = xmlFile + fileName;
                 }else{
                     xmlFile = PROVIDER_CONFIG_FILE;
                     xmlFile = xmlFile.substring(0,xmlFile.lastIndexOf("/")+1);
                     fileName = xmlFile + fileName;                       
                    }
                   File      file = null;
                   if(applet == null){
                                   file = new File(fileName);
                                   if(!file.exists()){
                                     MSLogger.MSERR.log("\n Error: "+fileName+" not found ..",1);
     		                     return null;
                                    }
                   }
                InputStream xmlStream = null;
                URL         url       = null;
                boolean     codeBase  = false;
		if((applet != null) || (file.exists())) {
                  if(applet == null) {
				try {
					xmlStream = new URL("file:" +file.getAbsolutePath()).openStream();
				} catch(Exception e){
                                  }
                           }else{
				try {
                                    fileName = fileName.replace('\\','/');
				    url = new URL(applet.getCodeBase()+fileName);
                                    xmlStream = url.openStream();
				    codeBase = true;

                                 }catch(Exception e){}

				if((url == null) || (codeBase == false)) { // check in the server root
				    try {
				    xmlStream = new URL(applet.getDocumentBase().getProtocol(), applet.getDocumentBase().getHost(),
				    applet.getDocumentBase().getPort(), "/"+fileName).openStream();
				    codeBase=true;
				    }catch(Exception e){
                                        MSLogger.MSERR.fail("Cant able to read "+fileName+" ",e );
                                     }
				}
			}
                  }
                  // Null here means every attempt to open the file failed.
                  return xmlStream;
          }catch(Exception e){
		MSLogger.MSERR.fail("Exception = ",e);
                return null;
	 }
   }
   
   /**
    * Builds a parser without an applet, so the provider file is read from the local path given by
    * MS_ROOT_DIR; the instance is then discarded.
    */
   public static void main(String args[]){
     new  ProviderParser(null);
   }
   public String msConfDirName(){
      try{
             // This takes the text up to and including the last separator; for
             // "conf/provider.xml" it gives "conf/". With no separator, idx is -1 and the result
             // is the empty string.
             int idx = PROVIDER_CONFIG_FILE.lastIndexOf(File.separator);
             return (PROVIDER_CONFIG_FILE.substring(0,idx+1));
        }catch(Exception e){
                  MSLogger.MSERR.fail("Error in Getting msConfDirName  :" ,e);
                  return null;
              }
    }

 /**
  * Reads the file name stored under property in a provider's params, loads it through
  * loadGroupProperties, and records the result in that provider's GROUP table under
  * defaultProperties.
  */
 private void loadDefaultPropertiesForType(Properties providerProperties, String propertyType, String property, String defaultProperties ){
        String               defaultPropertyFile  = null;
        Properties           defaultPropertyHash = null;
        if((providerProperties!=null)){
          if((providerProperties.get(property)!= null)){
            defaultPropertyFile = (String)providerProperties.get(property);
            if(defaultPropertyFile == null) return ;
             // The file name doubles as the group name, so the loaded file is also cached under
             // that name in addition to the defaultProperties key set below.
             defaultPropertyHash = loadGroupProperties(propertyType,defaultPropertyFile);
             Properties validGroupHashtable = (Properties) providerProperties.get("GROUP");
             // A load that fails still leaves an empty Properties under the key, so callers
             // reading "default" or "defaultEvent" get an object rather than null.
             if(defaultPropertyHash!= null) {
               validGroupHashtable.put(defaultProperties,defaultPropertyHash);
             } 
             else{
                 validGroupHashtable.put(defaultProperties,new Properties()); 
             }
          } 
          else { 
               // A provider that names no such file gets the same empty entry, which relies on the
               // constructor having put a GROUP table into it first.
               Properties validGroupHashtable = (Properties) providerProperties.get("GROUP");
               validGroupHashtable.put(defaultProperties,new Properties()); 
          }
        }   
   }
 }

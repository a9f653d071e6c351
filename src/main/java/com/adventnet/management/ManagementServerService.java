package com.adventnet.management;

import com.adventnet.management.util.ParseHolder;
import com.adventnet.management.util.XmlParseConfig;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This Class is used to Parse the XML file  which specifies the type,
* service class and the argument values and is used to start the services.
* Each service is started in its own Exruntime thread.
*
*/
public class ManagementServerService{

	private String[] serviceTypes=null;
	private String[] serviceClasses=null;
	private String[] argsValue=null;
	private String[] words=null;

/**
* This is the constructor of the class, it does the actual job of
* calling the parser class which parses the XML and
* calls the class which starts the services for the specified <code>type</code>:

* Specify the following tags in the XML file.Specify the tag as services in each line and then
* service.Specify the type of the TransportProvider inside the tag type,
* the ServiceClass tag specifies the class which has to be used for starting the service.
* The argument string has to be specified in the values tag in the XML file.
*
*/
	 public ManagementServerService(){

		 String file="";
		  file= "conf"+File.separator+"services.xml";
		 readConfFile(file);
		 startTransportProviders();
	 }

	 public static void main(String args[]){
		ManagementServerService m=new ManagementServerService();
	 }

	private  void parseString(String line)
	{
		StringTokenizer strToken=new StringTokenizer(line);
		int count=strToken.countTokens();
		this.words=new String[count];
		int index=0;
		while(strToken.hasMoreTokens())
			words[index++]=strToken.nextToken();
	}

	/**
	* Gets the object of the parser class which calls back the method . This method  parses each
	* step and it gets the call back to the parser class , which parses the element  and
	* returns a vector containing the hashtables . These tables are read and stored in array.
	*/
	private  void readConfFile(String FileLocation){

		 String[] fieldNames={"service"};
		 XmlParseConfig  readHandler =  new XmlParseConfig(FileLocation,fieldNames);
		 Vector keyWordVector = readHandler.getKeyWordVector("service");
		 Object keyObj = null;
		 String key1 = null;
		 Hashtable temph = null;
		 int i =0;
		 int j=0;
		 int k=0;
		// The list starts with the table of the root element, so n services fill n slots.
		this.serviceTypes = new String[keyWordVector.size()-1];
		this.serviceClasses = new String[keyWordVector.size()-1];
		this.argsValue = new String[keyWordVector.size()-1];
		
		for ( Enumeration f = keyWordVector.elements(); f.hasMoreElements(); ) {
			 temph = ( Hashtable ) f.nextElement();
			 
			 if( temph != null )
			 {
				 for( Enumeration h = temph.keys(); h.hasMoreElements();) {
			 		 key1 = h.nextElement().toString();
					 ParseHolder fill = ( ParseHolder ) temph.get( key1 );
					 
					 if( fill != null )
					  {
						  if( fill.propertyName.equals( "TYPE" ) )
						   {
							   this.serviceTypes[i++] = fill.propertyValue;
						   }
						  else if( fill.propertyName.equals( "SERVICE" ) )
						   {
							   this.serviceClasses[j++] = fill.propertyValue;
						   }
						  else if( fill.propertyName.equals( "ARGS" ) )
						   {
							   this.argsValue[k++] = fill.propertyValue;

						   }
						  else
						   {
							   // Unknown fields are ignored and advance no index, keeping ARGS
							   // aligned with the type and class entries.
						   }
				     } // End of if( fill != null )
			} // End of for( Enumeration h = temph.keys(); h.hasMoreElements();)
			} // End of if( temph != null )
		}
	}

	 /**
	 * Starts an Exruntime thread for each service class read from the XML file.
	 */
	private void startTransportProviders()
	{
	 	 // Loops over the class array; a null class name fails in its thread and is only printed.
	 	 for(int i=0;i<this.serviceClasses.length;i++)
	 	 {
		    System.err.println(" Try to start service " + this.serviceTypes[i]);

		    // Each service gets the words of its own ARGS line.
		    parseString(this.argsValue[i] == null ? "" : this.argsValue[i]);
		    Exruntime e = new Exruntime(this,this.serviceTypes[i],this.serviceClasses[i]);
   	      }
	}

	/** class Exruntime extends Thread
	*  This is the threaded class which does the job of starting
	* all the services which has been specified in the XML file .
	*/
	public static class Exruntime extends Thread{

		private final ManagementServerService msService;
		String type=null;
		String tClass=null;
		String[] words=null;

		public Exruntime(ManagementServerService msService,String type,String tClass){
			this.msService = msService;
		    this.type = type;
		    this.tClass = tClass;
		    this.words = msService.words;
		    // The thread starts in the constructor, so no caller needs to start it.
		    this.start();
	   	}
			/**
			* run method of the class which starts the service class, passing it the
			* parsed argument words.
			*/
		public void run(){
		  try{
			  Object obj = Class.forName(tClass).newInstance();
			  // Classes that are not TransPortServer are created but never started.
			  if(obj instanceof TransPortServer)
		      {

				  TransPortServer transportServer = (TransPortServer)obj;
				  transportServer.parse(words);
				  

				  transportServer.start();
		      }
		}catch(Exception ex){
			System.err.println("Exception " + ex);

		}
	}
  }
}

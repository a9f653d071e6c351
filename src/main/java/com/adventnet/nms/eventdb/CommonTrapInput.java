/*
 * Builds TrapParser objects from three sources: the traps and notifications defined in MIB
 * modules, an XML file whose root element is TRAP_PARSERS, or a text file of property blocks
 * enclosed in braces. When an applet is set, MIB and file names are resolved as URLs against the
 * applet's document base; otherwise they are opened locally. loadParsers reads the first non-blank
 * line to choose between the XML and text formats, then hands each entry to one of the readParser
 * overloads. loadParsersFromMib turns each MIB definition into a parser through one of the
 * createParser overloads.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.mibs.MibTrap;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;


/**
 * This class can be used to load TrapParsers from Mib, XML file or Trap parser file.
 * @see com.adventnet.nms.eventdb.TrapParser
 *
 */
public class CommonTrapInput {
	
    /**
     * When non-null, every name passed to the load methods is treated as a URL relative to
     * applet.getDocumentBase() rather than a local file path.
     */
    private Applet applet = null;


	/**
	 * Created on first use in loadParsersFromMib and then reused by every later call on this
	 * object.
	 */
	MibOperations mibOps   = null;

	/** 
	* Constructs a CommonTrapInput object.
	*/
	public CommonTrapInput(){ 

	}
	
	/**
	* Constructs a CommonTrapInput object.
	*@param applet the Applet object in which this object executes.
	*/

	public CommonTrapInput(Applet applet){
		this.applet = applet;
	}



	/**
	* Loads TrapParsers from a Mib.
	*@param mibNamez the space separated list of MIB file names.
	*@return  a Vector of TrapParser objects (which corresponds to the traps defined in the MIB file)
	*@throws IOException if any exception occurs while loading the traps from the MIB file.
	*/
	public Vector loadParsersFromMib(String mibNamez) throws IOException {
		
		Vector parsers  = new Vector(5,5);
		try{
		
		  // A null name list yields an empty Vector, not null.
		  if (mibNamez == null)
			return parsers;

		  // Only single spaces separate names, so "A.mib B.mib" gives two tokens, while
		  // tab-separated names stay one token.
		  StringTokenizer st= new StringTokenizer(mibNamez," ");
		  int n = st.countTokens();

		  
		  Enumeration defTraps =null;
		  Enumeration defNotif =null;
		  Enumeration mods =null;

		  MibNode trap = null;
		  boolean traprec =false;
		  Vector seenMods = new Vector();
		
		  
		  for (int i=0;i<n;i++){
			
			String mibName = st.nextToken();
			if (mibOps == null) 
			  mibOps = new MibOperations();

			MibModule module =null;

			if(applet!=null) {
				URL mibUrl = new URL(applet.getDocumentBase(),mibName);
				module = mibOps.loadMibModule(applet,mibUrl);
				mods = mibOps.getMibModules();

			} else {
				module = mibOps.loadMibModule(mibName);
				mods = mibOps.getMibModules();
        		}

			// The loop walks everything mibOps.getMibModules() returns rather than just the module
			// loaded for this token, so seenMods keeps any module from producing parsers twice
			// within one call.
			while(mods.hasMoreElements()){
		
			  MibModule modules = (MibModule)mods.nextElement();
		
			  if(modules == null) {
				  CommonUtilCarrier.getInstance().showInfo(CommonUtilCarrier.getInstance().GetString("No MIB Module."));
				  continue;
			  }
			  if (seenMods.contains(modules))
				  continue;
			  seenMods.addElement(modules);
			  // SMIv1 TRAP-TYPE definitions are named by getName(), while the SMIv2 notifications
			  // below are named by their MIB label.
			  defTraps = modules.getDefinedTraps();
			  if(defTraps.hasMoreElements()){
				  traprec = true;
				  while(defTraps.hasMoreElements()){
					MibTrap mibtrap = (MibTrap)defTraps.nextElement();
					TrapParser parser=createParser(mibtrap.getName(),mibtrap) ;
					parsers.addElement(parser);
				  }
			  } 

			  defNotif = modules.getDefinedNotifications();

			  if(defNotif.hasMoreElements()){
				  traprec = true;
				  while(defNotif.hasMoreElements()){
					trap = (MibNode)defNotif.nextElement();
					TrapParser parser=createParser(trap.getLabel(),trap) ;
					parsers.addElement(parser);
				  }
			  }
		   } // End of While Loop
		   // traprec is set once and never cleared across tokens, so after any module has yielded
		   // a trap, this message is no longer shown for later names; the message names only the
		   // module loaded for the current token.
		   if (!traprec){
 			  CommonUtilCarrier.getInstance().showInfo(CommonUtilCarrier.getInstance().GetString("No traps defined in MIB")+" "+module.getName());
		   }
		 }// End of For Loop
			
	  
	  } catch(MibException e){
		// Only the message of the MibException is carried into the IOException.
		throw new IOException(e.getMessage());
	  } catch(IOException e){
		throw e;
	  } catch(RuntimeException e){
		throw e;
	  }
		
	  return parsers;	
	}


	/**
	* Loads TrapParsers from a file.
	*@param fileName the name of the Trap Parser file.
	*@return  a Vector of TrapParser objects
	*@throws IOException if any exception occurs while loading the traps from the file.
	*/

	public Vector loadParsers(String fileName)throws IOException {
		Vector parsers;
		
		parsers = new Vector(5,5);

		InputStream is = null;
		BufferedReader in = null;

		try {
	
			// Local files are opened through CommonUtil.openFile; in applet mode the stream comes
			// from a URL relative to the document base.
			if(applet==null) {
				is =  CommonUtil.openFile(new File(fileName));
			}else {
            			URL url = new URL(applet.getDocumentBase(),fileName);
				is= url.openStream();	
			}

			in = new BufferedReader(new InputStreamReader(is));
		}catch (RuntimeException e){
				throw e;
		}catch (IOException ie){
				throw ie;
		}

		try{

			String line;
			// Skips leading blank lines, so line ends as the first non-blank trimmed line, or as
			// null when the file is empty or all blank, which returns an empty Vector.
			while((line = in.readLine()) != null){

				line = line.trim();
				if (line.equals("")){
					continue;
				} else {
					break;
				}
			}

			if (line == null){ 
				return parsers;
			}
			
			// The first line has already been consumed, so the reader is closed and the source is
			// reopened to let XMLDataReader parse the whole document from its start.
			if (line.startsWith("<?xml")) {

				in.close();

				InputStream xmlis =null;;
								
				if(applet==null) {
					xmlis =  CommonUtil.openFile(new File(fileName));
				}else {
            				URL xmlurl = new URL(applet.getDocumentBase(),fileName);
					xmlis= xmlurl.openStream();	
				}

				XMLDataReader xmlread = new XMLDataReader( xmlis);

				XMLNode xmlnode = xmlread.getRootNode();
				
				if(xmlnode == null) {
					CommonUtilCarrier.getInstance().showError(CommonUtilCarrier.getInstance().GetString("Error   while   loading  the Xml  file:")+fileName+xmlnode);
					// This path returns null, whereas a wrong root element returns an empty
					// Vector, so callers can receive either.
					return null; 
				}

				if(!xmlnode.getNodeName().equals("TRAP_PARSERS")) {

					CommonUtilCarrier.getInstance().showError(CommonUtilCarrier.getInstance().GetString("Please Load a Valid trap.parser file"));
					return parsers;
				}

				Vector chidnodes = xmlread.getRootChildNodes();
			        Enumeration eum = chidnodes.elements();			
				while(eum.hasMoreElements()) {
				   xmlnode = (XMLNode) eum.nextElement();
				   // Only element nodes describe a parser
				   if ( xmlnode.getNodeType() == 1 ){
				   		parsers.addElement(readParser(xmlnode));
				   } 
				}
				

			} else {				
				// In the text format, only a line exactly equal to "{" starts a block, and
				// readParser consumes the block through its closing "}"; any other line is
				// skipped. Only the first line was trimmed, so an indented "{" on a later line is
				// not recognized.
				while(line != null) {
 			   		if (line.equals("{")){
						parsers.addElement(readParser(in));
			 		} 
					line = in.readLine();
				}

			}    
		}catch(IOException ie){
		 CommonUtilCarrier.getInstance().showError(CommonUtilCarrier.getInstance().GetString("Error Reading File:")+ie);
		 throw ie;
		}

		return 	parsers;
	}


	/**
	 * Builds a type 1 parser for a notification. The OID is written in dotted form with a leading
	 * dot, so {1,3,6,1,4,1,9} becomes ".1.3.6.1.4.1.9"; the message is set only when a description
	 * exists.
	 */
	private TrapParser createParser(String name,MibNode trap) {

		if (trap==  null)
			return null;

		TrapParser parser = new TrapParser();
		parser.setTrapParserName(name);
		parser.setType(1);
					
		int []objectid = trap.getOID();
		int n = objectid.length;
		String oid = "";
		for(int h=0;h<n;h++){
			oid = oid+"."+objectid[h];
		}
		parser.setTrapOID(oid);
		if (trap.getDescription() != null )			
			parser.setMessage(trap.getDescription()+"  $*");

		return parser;
	}

	/**
	 * Builds a parser for a v1 trap, defaulting to generic type 6 and specific type 0. If the
	 * enterprise is "snmp", "11" or ".1.3.6.1.2.1.11", the trap value becomes the generic type;
	 * otherwise it becomes the specific type, so enterprise ".1.3.6.1.4.1.9" with value 3 gives GT
	 * 6, ST 3.
	 */
	private TrapParser createParser(String name,MibTrap trap) {

		if (trap==  null)
			return null;

		TrapParser parser = new TrapParser();
		parser.setTrapParserName(name);
		if ((trap.getEnterprise()) != null)
			parser.setEnterprise((trap.getEnterprise()).toString());
		else
			parser.setEnterprise(trap.getEnterpriseString());
					
		parser.setGT(6);
		parser.setST(0);

		if(parser.getEnterprise() != null) {
			
			if (parser.getEnterprise().equals("snmp") ||
						parser.getEnterprise().equals("11") ||
						parser.getEnterprise().equals(".1.3.6.1.2.1.11"))
					parser.setGT(trap.getValue());
			else 
				parser.setST(trap.getValue());
		}

		parser.setMessage(trap.getDescription()+"  $*");	
		
		return parser;
			
	}

	/**
	 * Attribute names map back to property keys by their first character: '_' becomes '%', '-'
	 * becomes '@' and ':' becomes '$', so "_foo" is stored as "%foo". For textDefn, underscores in
	 * the value are replaced by newlines through FaultUtil.
	 */
	private TrapParser readParser(XMLNode xmlnode) {
		
		Hashtable attlist = xmlnode.getAttributeList();
		Properties props = new Properties() ;
		
		if (attlist  != null && !attlist.isEmpty()) {
	
			Enumeration en = attlist.keys();
	
			String data =null;;
			while(en.hasMoreElements()){
	
				data = (String)en.nextElement();
	
				if ((data.equals("textDefn"))) {
					// Replace '_' with '\n'
					props.put(data,FaultUtil.replaceUnderscoreByNewline((String)attlist.get(data)));
				}
				else if (data.charAt(0) == '_') {
					StringBuffer strbuf =  new StringBuffer(data);
					strbuf.setCharAt(0,'%');
					props.put(strbuf.toString(),(String)attlist.get(data));
				}
				else if (data.charAt(0) == '-') {
					StringBuffer strbuf =  new StringBuffer(data);
					strbuf.setCharAt(0,'@');
					props.put(strbuf.toString(),(String)attlist.get(data));
				}
				else if (data.charAt(0) == ':') {
					StringBuffer strbuf =  new StringBuffer(data);
					strbuf.setCharAt(0,'$');
					props.put(strbuf.toString(),(String)attlist.get(data));
				}
				else
					props.put(data,(String)attlist.get(data));       
			}
       }

       TrapParser parser = new TrapParser();
	   parser.setProperties(props);

       return parser;

		
	}



	private TrapParser readParser(BufferedReader in) throws IOException {

		StringBuffer strb = new StringBuffer();
		
		String line = null;
		 
		// Collects lines up to a line exactly equal to "}" or the end of input, then parses them
		// with Properties.load, so the usual key=value syntax, comments and escapes apply.
		while( ((line = in.readLine()) != null) && (!line.equals("}")) )	{

			strb.append(line+"\n");
		}
	
		byte by[] = strb.toString().getBytes();

		ByteArrayInputStream bis = new ByteArrayInputStream(by);

		Properties props = new Properties();
	   	props.load(bis);
		
		// A numeric severity is kept as it is; any other text is looked up by name through
		// SeverityInfo and replaced by the resulting number in string form.
		String severityStr = props.getProperty("severity");	
		if (severityStr != null) {
			try {
				int i = Integer.parseInt(severityStr);
 			}
			catch(Exception e) {
				int severity = SeverityInfo.getInstance().getValue(severityStr);
				props.remove("severity");
				props.put("severity",String.valueOf(severity));
			}
		}	
		 
		TrapParser parser = new TrapParser();
	   	parser.setProperties(props);

		return parser;
	}
}

/*
 * Builds, once when the class is loaded, the fixed lists of directory names, archive names and
 * relative file paths for the front end, back end and application client. All state is
 * package-private static Vectors filled by the single static initializer. There are no methods,
 * and the private constructor keeps the class from being instantiated. File paths are built from
 * userDir, fs and conf, so each starts with "." and uses the platform separator. Directory entries
 * are bare names or conf sub-paths with no "." prefix.
 */
package com.adventnet.nms.tools.deployment;

import java.io.File;
import java.util.Vector;

// Holds the file and directory lists used for deployment
public class DefineVars
{
	//no instantiation
	private DefineVars()
	{
	}

	//create a vector to hold directory names
	static Vector dirNames=new Vector(7);

	//create a vector to hold the names of the directories to be tarred for front end
        static Vector feDirs = new Vector(19);

	//create a vector to hold front end configuration files
	static Vector feConfFiles =new Vector(28);

	//create a vector to hold the names of the directories to be tarred for back end
        static Vector beDirs = new Vector(22); 

	//create a vector to hold files to be tarred for client
	static Vector files =new Vector(5);

	//create a vector to hold client archives
	static Vector appClientClassFiles =new Vector(6);
 
	//create a vector to back end confFiles
	static Vector confFiles =new Vector(28);

	//user dir
	static String userDir=".";

        //file sepator 
	static String fs=File.separator;

	//conf directory
	static String conf="conf";
	
	//create a vector to hold application client batch files
	static Vector batchFiles = new Vector();

	//create a vector to hold application client script files
	static Vector scriptFiles = new Vector();

	//create a vector to hold front end batch files
	static Vector feBatchFiles = new Vector();

	//create a vector to hold back end script files
	static Vector beScriptFiles = new Vector();

	//create a vector to hold front end Script files
	static Vector feScriptFiles = new Vector();

	//create a vector to hold back end batch files
	static Vector beBatchFiles = new Vector();

		
	/**
	 * Runs once when the class is first initialized, after every static field initializer above
	 * it, because Java runs static initializers in textual order; that is why userDir, fs, conf
	 * and all the Vectors are declared before this block. A Vector field declared after the block
	 * would be reassigned to a new empty Vector after being filled here. Every path string is
	 * concatenated now, so changing userDir or fs later leaves the stored paths unchanged.
	 */
	static
	{
		//directory names
		dirNames.addElement("alerts");
		// Seven names, matching the initial capacity of 7; these are plain directory names with no
		// userDir or separator prefix.
		dirNames.addElement("events");
		dirNames.addElement("maps");
		dirNames.addElement("objects");
		dirNames.addElement("policy");
		dirNames.addElement("poll");
		dirNames.addElement("traps");

		//client files
		appClientClassFiles.addElement("NmsClientClasses.jar");
		// Thirteen archive names go into a Vector created with capacity 6; the capacity is only a
		// starting size, and Vector doubles it as needed (6, 12, 24), so all of them fit. These
		// are bare file names, unlike the files list below, which carries the "." prefix.
		appClientClassFiles.addElement("AdventNetSnmp.jar");
		appClientClassFiles.addElement("xml.jar");
		appClientClassFiles.addElement("JimiProClasses.zip");
		appClientClassFiles.addElement("ManagementClient.jar");
		appClientClassFiles.addElement("ClientExamples.jar");
		appClientClassFiles.addElement("crimson.jar");
		appClientClassFiles.addElement("jaxp.jar");
		appClientClassFiles.addElement("xalan.jar");
                appClientClassFiles.addElement("AdventNetCLIClient.jar");
                appClientClassFiles.addElement("AdventNetSnmpV3USM.jar");
                appClientClassFiles.addElement("AdventNetTL1.jar");
		appClientClassFiles.addElement("ApiUtils.jar");

		//add files in the user directory to the files vector
		files.addElement(userDir+fs+"COPYRIGHT");
		files.addElement(userDir+fs+"LICENSE_AGREEMENT");
		files.addElement(userDir+fs+"NETMREG.DATA");
		files.addElement(userDir+fs+"index.html");
		files.addElement(userDir+fs+"developer_readme.txt");
		files.addElement(userDir+fs+"AdventNetLicense.ali");
				
		//back end directories
		beDirs.addElement("AdventNetSNMPv3");
		// The back end list ends with 29 entries: the same 18 names the front end list starts
		// with, then NetMonitor, configuration and reports, then eight conf sub-directories.
		// feDirs is a separate Vector object, so editing one list leaves the other unchanged.
		beDirs.addElement("mapdata");
		beDirs.addElement("mibs");
		beDirs.addElement("configtasks");
		beDirs.addElement("listmenus");
		beDirs.addElement("users");
		beDirs.addElement("unauthenticatedservlets");
		beDirs.addElement("jsp");
		beDirs.addElement("classes");
		beDirs.addElement("template");
		beDirs.addElement("apache");
		beDirs.addElement("images");
		beDirs.addElement("admin_servlets");
		beDirs.addElement("servlets");
		beDirs.addElement("admin_jsp");
		beDirs.addElement("icons");
		beDirs.addElement("WEB-INF");
		beDirs.addElement("html");
		
        	beDirs.addElement("NetMonitor");
		beDirs.addElement("configuration");
		beDirs.addElement("reports");

		//conf sub directories
		beDirs.addElement("conf"+fs+"hsql");
		// Sub-directories of conf are joined with fs, e.g. "conf/hsql" on Unix, but carry no
		// userDir prefix; the same eight are added to feDirs further down.
		beDirs.addElement("conf"+fs+"jmx_agent");
		beDirs.addElement("conf"+fs+"examples");
		beDirs.addElement("conf"+fs+"MSSQL");
		beDirs.addElement("conf"+fs+"MySQL");
		beDirs.addElement("conf"+fs+"Oracle");
		beDirs.addElement("conf"+fs+"solid");
		beDirs.addElement("conf"+fs+"sybase");

		
		//front end configuration file names
		feConfFiles.addElement(userDir+fs+conf+fs+"DBObjects.conf");
		// Front end configuration paths take the form userDir + fs + conf + fs + name, e.g.
		// "./conf/DBObjects.conf"; 24 are added, below the starting capacity of 28.
		feConfFiles.addElement(userDir+fs+conf+fs+"DatabaseAliases.conf");
		feConfFiles.addElement(userDir+fs+conf+fs+"DatabaseSchema.conf");
		feConfFiles.addElement(userDir+fs+conf+fs+"NmsPanels.conf");
		feConfFiles.addElement(userDir+fs+conf+fs+"SeverityInfo.conf");
		feConfFiles.addElement(userDir+fs+conf+fs+"SnmpDefaultProperties.xml");
		feConfFiles.addElement(userDir+fs+conf+fs+"configprovider.xml");
		feConfFiles.addElement(userDir+fs+conf+fs+"database_params.conf");
                feConfFiles.addElement(userDir+fs+conf+fs+"listIcon.data");
                feConfFiles.addElement(userDir+fs+conf+fs+"logging_parameters.conf");
                feConfFiles.addElement(userDir+fs+conf+fs+"mapIcon.data");
                feConfFiles.addElement(userDir+fs+conf+fs+"mibsToBeLoaded.conf");
                feConfFiles.addElement(userDir+fs+conf+fs+"nmsInterfaces.conf");
                feConfFiles.addElement(userDir+fs+conf+fs+"provider.xml");
                feConfFiles.addElement(userDir+fs+conf+fs+"relationalclasses.conf");
                feConfFiles.addElement(userDir+fs+conf+fs+"serverparameters.conf");
		feConfFiles.addElement(userDir+fs+conf+fs+"services.xml");
                feConfFiles.addElement(userDir+fs+conf+fs+"tasklistener.conf");
                feConfFiles.addElement(userDir+fs+conf+fs+"threads.conf");
                feConfFiles.addElement(userDir+fs+conf+fs+"topodbUserTable.conf");
                feConfFiles.addElement(userDir+fs+conf+fs+"transportProvider.conf");
		feConfFiles.addElement(userDir+fs+conf+fs+"OIDType.data");
		feConfFiles.addElement(userDir+fs+conf+fs+"OIDType.data.dtd");
		feConfFiles.addElement(userDir+fs+conf+fs+"Themes.conf");

		// Back end configuration paths use the same prefix as the front end ones, and none of
		// these 40 names also appears in feConfFiles; the Vector grows past its starting capacity
		// of 28 to hold them.
		confFiles.addElement(userDir+fs+conf+fs+"Polling.conf");
		confFiles.addElement(userDir+fs+conf+fs+"Polling.filters");
		confFiles.addElement(userDir+fs+conf+fs+"PropertyGroup.conf");
		confFiles.addElement(userDir+fs+conf+fs+"Threshold.conf");
		confFiles.addElement(userDir+fs+conf+fs+"alert.filters");
		confFiles.addElement(userDir+fs+conf+fs+"corba_parameters.conf");
		confFiles.addElement(userDir+fs+conf+fs+"discovery.filters");
		confFiles.addElement(userDir+fs+conf+fs+"event.filters");
		confFiles.addElement(userDir+fs+conf+fs+"event.parsers");
		confFiles.addElement(userDir+fs+conf+fs+"map.filters");
		confFiles.addElement(userDir+fs+conf+fs+"maps.conf");
		confFiles.addElement(userDir+fs+conf+fs+"policy.conf");
		confFiles.addElement(userDir+fs+conf+fs+"propagation.filters");
		confFiles.addElement(userDir+fs+conf+fs+"reports.conf");
		confFiles.addElement(userDir+fs+conf+fs+"tl1browser.conf");
                confFiles.addElement(userDir+fs+conf+fs+"trap.filters");
                confFiles.addElement(userDir+fs+conf+fs+"trap.parsers");
                confFiles.addElement(userDir+fs+conf+fs+"BackUp.conf");
                confFiles.addElement(userDir+fs+conf+fs+"BaseMibDef.conf");
                confFiles.addElement(userDir+fs+conf+fs+"seed.file");
                confFiles.addElement(userDir+fs+conf+fs+"seed.file.dtd");
		confFiles.addElement(userDir+fs+conf+fs+"trapport.conf");
                confFiles.addElement(userDir+fs+conf+fs+"userdiscovery.conf");
                confFiles.addElement(userDir+fs+conf+fs+"help.dtd");
                confFiles.addElement(userDir+fs+conf+fs+"help.conf");
                confFiles.addElement(userDir+fs+conf+fs+"ProvisioningExtensions.dtd");
                confFiles.addElement(userDir+fs+conf+fs+"ProvisioningExtensions.xml");
                confFiles.addElement(userDir+fs+conf+fs+"ProvisioningFilters.dtd");
                confFiles.addElement(userDir+fs+conf+fs+"ProvisioningFilters.xml");
                confFiles.addElement(userDir+fs+conf+fs+"securitydbData.xml");
                confFiles.addElement(userDir+fs+conf+fs+"SourceGenerators.config");
                confFiles.addElement(userDir+fs+conf+fs+"HtmlAdaptor.prp");
                confFiles.addElement(userDir+fs+conf+fs+"FailOver.xml");
                confFiles.addElement(userDir+fs+conf+fs+"FailOver.dtd");
		confFiles.addElement(userDir+fs+conf+fs+"tl1seed.file");
		confFiles.addElement(userDir+fs+conf+fs+"corbaseed.file");
		confFiles.addElement(userDir+fs+conf+fs+"TL1DefaultProperties.xml");
		confFiles.addElement(userDir+fs+conf+fs+"SnmpDefaultEventProperties.xml");
		confFiles.addElement(userDir+fs+conf+fs+"SQLDatatypes.xml");
		confFiles.addElement(userDir+fs+conf+fs+"ldap.conf");
		
		//front end directories
		feDirs.addElement("AdventNetSNMPv3");
		feDirs.addElement("mapdata");
		feDirs.addElement("mibs");
		feDirs.addElement("configtasks");
		feDirs.addElement("listmenus");
		feDirs.addElement("users");
		feDirs.addElement("unauthenticatedservlets");
		feDirs.addElement("jsp");
		feDirs.addElement("classes");
		feDirs.addElement("template");
		feDirs.addElement("apache");
		feDirs.addElement("images");
                feDirs.addElement("admin_servlets");
		feDirs.addElement("servlets");
		feDirs.addElement("admin_jsp");
		feDirs.addElement("icons");
		feDirs.addElement("WEB-INF");
		feDirs.addElement("html");

                feDirs.addElement("NetMonitor");

		//conf sub directories
		feDirs.addElement("conf"+fs+"hsql");
		feDirs.addElement("conf"+fs+"jmx_agent");
		feDirs.addElement("conf"+fs+"examples");
		feDirs.addElement("conf"+fs+"MSSQL");
		feDirs.addElement("conf"+fs+"MySQL");
		feDirs.addElement("conf"+fs+"Oracle");
		feDirs.addElement("conf"+fs+"solid");
		feDirs.addElement("conf"+fs+"sybase");

		//application client batch and script files
		batchFiles.addElement(userDir+fs+"bin"+fs+"startApplicationClient.bat");
		// The application client has one Windows batch file and one shell script, kept in separate
		// lists by extension, both under bin.
		scriptFiles.addElement(userDir+fs+"bin"+fs+"startApplicationClient.sh");
		//front end batch and script files
		feBatchFiles.addElement(userDir+fs+"bin"+fs+"Shutdown.bat");
		// The front end batch and script lists name the same three programs, Shutdown, UserConfig
		// and BackUp, in the same order.
		feBatchFiles.addElement(userDir+fs+"bin"+fs+"UserConfig.bat");
		feBatchFiles.addElement(userDir+fs+"bin"+fs+"BackUp.bat");
		feScriptFiles.addElement(userDir+fs+"bin"+fs+"Shutdown.sh");
		feScriptFiles.addElement(userDir+fs+"bin"+fs+"UserConfig.sh");
		feScriptFiles.addElement(userDir+fs+"bin"+fs+"BackUp.sh");
		//back end batch and script files
		beBatchFiles.addElement(userDir+fs+"bin"+fs+"Shutdown.bat");
		// The back end batch list takes reinitialize_database.bat from the state directory, while
		// the matching script below comes from bin.
		beBatchFiles.addElement(userDir+fs+"state"+fs+"reinitialize_database.bat");
		beBatchFiles.addElement(userDir+fs+"bin"+fs+"BackUp.bat");
		beScriptFiles.addElement(userDir+fs+"bin"+fs+"Shutdown.sh");
		beScriptFiles.addElement(userDir+fs+"bin"+fs+"reinitialize_database.sh");
		// UserConfig.sh appears only in the back end script list, so it holds four entries against
		// three in beBatchFiles.
		beScriptFiles.addElement(userDir+fs+"bin"+fs+"UserConfig.sh");
		beScriptFiles.addElement(userDir+fs+"bin"+fs+"BackUp.sh");
	}	
}

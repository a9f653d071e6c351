/*
 * Launches the NMS server from a flat list of keyword/value argument pairs. The constructor
 * removes the SERVICE_STARTUP_WAIT pair and stores the remaining pairs in the static args array.
 * It then starts a thread that runs run() and, unless waiting was turned off, blocks until the
 * back-end API instance exists and accepts connections. run() splits the pairs into web-server
 * settings and back-end arguments, restores the web and container config files from their backup
 * copies, and publishes the settings as system properties. It then starts the web server through
 * InitWebSvr and finally hands the remaining pairs to NmsMainBE.
 */
package com.adventnet.launcher.nms;

import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.startnms.NmsMainBE;
import com.adventnet.nms.util.InitWebSvr;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

public class StartNmsJdbc implements Runnable
{
    /**
     * Shared between the constructor, which fills it from waitCheck before the thread starts, and
     * run(), which reads it on the new thread.
     */
    static String [] args = null;
    String osname;
    /**
     * Set by waitCheck when the SERVICE_STARTUP_WAIT value is FALSE, telling the constructor to
     * return without waiting for the back end.
     */
    boolean flag = false;

    /**
     * Returns the arguments with every SERVICE_STARTUP_WAIT keyword and its value removed, keeping
     * the others in order; for example [APACHE_DIR, /a, SERVICE_STARTUP_WAIT, FALSE] becomes
     * [APACHE_DIR, /a] with flag set. It also assigns the result to the static args.
     */
    private String [] waitCheck(String [] s_args)
    {
        Vector vec = new Vector();
        // Arguments are keyword/value pairs, so an odd count is rejected before any value is
        // looked up.
        if(s_args.length%2!=0)
        {
            System.out.println(
                    "Usage : StartNmsJdbc [APACHE_DIR apache_dir] "
                    + "[WEBSERVER_PORT webserver_port] [WEBCONTAINER_PORT webcontainer_port] "
                    + "[TOMCAT_SHUTDOWNPORT] tomcat_shutdown_port [TOMCAT_DIR tomcat_dir] "
                    + "SERVICE_STARTUP_WAIT TRUE/FALSE" );
            System.exit(1);
        }
        
        for(int i=0;i<s_args.length;i++)
        {
            if(s_args[i].equalsIgnoreCase("SERVICE_STARTUP_WAIT"))
            {
               if (s_args[i+1].equalsIgnoreCase("FALSE"))
               {
                   flag = true;
               }
               // Skips the value so it is neither tested as a keyword nor copied.
               i++; 
            }
            else
            {
                vec.addElement(s_args[i]);
            }
        }
        StartNmsJdbc.args = new String[vec.size()];
        vec.copyInto(StartNmsJdbc.args);
        return args;
    }
    public StartNmsJdbc(String [] args)
    {
        // args must be filtered before the thread starts, because run() reads the static field.
        StartNmsJdbc.args = waitCheck(args);
        (new Thread(this)).start();
        if (flag)
        {
            return; 
        }
        GenericBEAPI gen=null;
        try
        {
            // Polls every 100 ms, first until the back-end instance exists and then until it is
            // ready for connections; any exception, including an interrupt, ends the wait
            // silently.
            while(gen == null)
            {
                gen  = GenericBEAPIImpl.getInstance();
                Thread.sleep(100);
            }
            while(!gen.isReadyForConnection())
            {
                Thread.sleep(100);
            }
        }
        catch (Exception ex)
        {
        }
        
    }

    public void run()
    {
        // Four pairs are the fewest accepted: APACHE_DIR, WEBSERVER_PORT, WEBCONTAINER_PORT and
        // TOMCAT_DIR, none of which is forwarded to the back end.
        if(args.length<8)
        {
            System.out.println( 
                    "Usage : StartNmsJdbc [APACHE_DIR apache_dir] "
                    + "[WEBSERVER_PORT webserver_port] [WEBCONTAINER_PORT webcontainer_port] "
                    + "[TOMCAT_SHUTDOWNPORT] tomcat_shutdown_port [TOMCAT_DIR tomcat_dir]" );
            System.exit(1);
        }
	
        String apache_dir="", webcontainer_port="", webserver_port="", tomcat_dir="", rootdir="";
        String tomcat_shutdownport = null, tomcat_worker_file = null;
	String [] webArgs = null;
	
        String ssl_port = System.getProperty("ssl.port");
	String [] commonBEArgs  = null;
	
        //Count for checking tomcatshutdown_port and tomcat_worker_file.
	for(int i=0;i<args.length;i+=2)
	{
            if(args[i].equals("TOMCAT_SHUTDOWNPORT"))
                tomcat_shutdownport = args[i+1];
            if(args[i].equals("TOMCAT_WORKER_FILE"))
                tomcat_worker_file = args[i+1];
	}
	
	// Sizes the back-end array as all arguments minus eight for the four fixed pairs, and minus
	// two more for each optional Tomcat pair present; a missing optional value falls back to port
	// 8005 or workers.properties. For 12 arguments where only TOMCAT_SHUTDOWNPORT is optional,
	// 12-10 leaves room for one forwarded pair.
	if(tomcat_shutdownport==null && tomcat_worker_file==null)
	{
            commonBEArgs = new String[args.length-8];
            tomcat_shutdownport = "8005";
            tomcat_worker_file = "workers.properties";
	}
	else if(tomcat_shutdownport==null && tomcat_worker_file!=null)
	{
            commonBEArgs = new String[args.length-10];
            tomcat_shutdownport = "8005";
	}
	else if(tomcat_shutdownport!=null && tomcat_worker_file==null)
	{
            commonBEArgs = new String[args.length-10];
            tomcat_worker_file = "workers.properties";
	}
	else
            commonBEArgs = new String[args.length-12];

	// k counts the filled slots in commonBEArgs; every unrecognised pair, ROOT_DIR included, is
	// copied there in order.
	for(int i=0,k=0;i<args.length;i+=2)
	{
            if(args[i].equals("APACHE_DIR"))
                apache_dir = args[i+1];
            else if(args[i].equals("WEBSERVER_PORT"))
                webserver_port = args[i+1];
            else if(args[i].equals("WEBCONTAINER_PORT"))
                webcontainer_port = args[i+1];
            else if(args[i].equals("TOMCAT_DIR"))
                tomcat_dir = args[i+1];
            else if(args[i].equals("TOMCAT_SHUTDOWNPORT"))
                tomcat_shutdownport = args[i+1];
            else if(args[i].equals("TOMCAT_WORKER_FILE"))
                tomcat_worker_file = args[i+1];
            else
            {
                // ROOT_DIR is read for the webnms.rootdir property but still forwarded, so it also
                // takes space in the back-end array.
                if(args[i].equals("ROOT_DIR"))
                {
                    rootdir = args[i+1];
                }
		// A full array here means more pairs are left over than the sizing allowed, for instance
		// when a fixed keyword is missing and an extra pair took its place, so the usage is
		// printed and the process exits.
		if(commonBEArgs.length==k)
			{
				System.out.println("Usage : StartNmsJdbc [APACHE_DIR apache_dir] "
						+ "[WEBSERVER_PORT webserver_port] [WEBCONTAINER_PORT webcontainer_port] "
						+ "[TOMCAT_SHUTDOWNPORT] tomcat_shutdown_port [TOMCAT_DIR tomcat_dir]" );
				System.exit(1);
			}
                commonBEArgs[k] = args[i];
                k++;
                commonBEArgs[k] = args[i+1];
                k++;
            }
	}
	
	// Each live config file is overwritten by its copy under a backup directory, so every start
	// begins from the saved versions; ssl.conf is restored only when the ssl.port system property
	// is non-empty.
	FileUtil.doFileCopy(apache_dir+File.separator+"conf/backup/httpd.conf",apache_dir+File.separator+"conf/httpd.conf");
	FileUtil.doFileCopy(tomcat_dir+File.separator+"conf/backup/server.xml",tomcat_dir+File.separator+"conf/server.xml");
	if(ssl_port!=null && !ssl_port.equals(""))	
	    FileUtil.doFileCopy(apache_dir+File.separator+"ssl/backup/ssl.conf",apache_dir+File.separator+"ssl/ssl.conf");
	
	// The default worker file is kept under the Tomcat conf directory, and any other name is taken
	// from the Apache conf directory; the same rule picks webArgs[3] below.
	if(tomcat_worker_file.equals("workers.properties"))
	    FileUtil.doFileCopy(tomcat_dir+File.separator+"conf"+File.separator+"backup"+File.separator+tomcat_worker_file,tomcat_dir+File.separator+"conf"+File.separator+tomcat_worker_file);
	else
	    FileUtil.doFileCopy(apache_dir+File.separator+"conf"+File.separator+"backup"+File.separator+tomcat_worker_file,apache_dir+File.separator+"conf"+File.separator+tomcat_worker_file);
	    
        FileUtil.doFileCopy(tomcat_dir+File.separator+"conf/backup/mod_jk.conf-auto",tomcat_dir+File.separator+"conf/mod_jk.conf-nms");
        // apachectl is optional: whether its backup copy exists decides both whether it is
        // restored and whether its path is passed to the web server.
        File file = new File(apache_dir+File.separator+"bin/backup/apachectl");  
        if(file.exists())
            FileUtil.doFileCopy(apache_dir+File.separator+"bin/backup/apachectl",apache_dir+File.separator+"bin/apachectl");
        
	// webArgs holds four fixed paths, plus one slot for apachectl when its backup exists and one
	// for ssl.conf when ssl.port is set, giving four to six entries; the ssl.conf path always
	// takes the last slot.
	if(file.exists()&&(ssl_port!=null && !ssl_port.equals("")))
	    webArgs = (new String[6]);
	else if(!file.exists()&&(ssl_port!=null && !ssl_port.equals("")))
	    webArgs = (new String[5]);
	else if(file.exists()&&(ssl_port==null || ssl_port.equals("")))
	    webArgs = (new String[5]);
	else if(!file.exists()&&(ssl_port==null || ssl_port.equals("")))
    	    webArgs = (new String[4]);
        
	webArgs[0] = apache_dir+File.separator+"conf/httpd.conf";
	webArgs[1] = tomcat_dir+File.separator+"conf/server.xml";
	webArgs[2] = tomcat_dir+File.separator+"conf/mod_jk.conf-nms";
	
	if(tomcat_worker_file.equals("workers.properties"))
	    webArgs[3] = tomcat_dir+File.separator+"conf"+File.separator+tomcat_worker_file;
	else
	    webArgs[3] = apache_dir+File.separator+"conf"+File.separator+tomcat_worker_file;
     
	if(file.exists())
	{
	    webArgs[4] = apache_dir+File.separator+"bin/apachectl";
	    if(ssl_port!=null && !ssl_port.equals(""))
	        webArgs[5] = apache_dir+File.separator+"ssl/ssl.conf";
	}
	else if(ssl_port!=null && !ssl_port.equals(""))
	    webArgs[4] = apache_dir+File.separator+"ssl/ssl.conf";
                        	
	System.getProperties().put("webnms.rootdir", rootdir);
	System.getProperties().put("webserver.rootdir", apache_dir);
	System.getProperties().put("webserver.port", webserver_port);
	System.getProperties().put("webcontainer.port", webcontainer_port);
	System.getProperties().put("webcontainer.home", tomcat_dir);
	System.getProperties().put("tomcat.home", tomcat_dir);
	System.getProperties().put("catalina.home", tomcat_dir);
	System.getProperties().put("tomcatshutdown.port", tomcat_shutdownport);
	
	String codebase = System.getProperty("java.rmi.server.codebase");
	
	if(!webserver_port.equals("9090"))
	{
	    int j = codebase.indexOf("9090");
	    while ( j != -1) 
	    {  
		codebase = codebase.substring(0,j)+  webserver_port+ codebase.substring(j + 4);  
		j = codebase.indexOf("9090",j+4);
	    }
	}
	System.getProperties().put("java.rmi.server.codebase", codebase);
	
        // The web server is started on the restored files before the back end, which is launched
        // last on this same thread.
        InitWebSvr.main(webArgs);
        this.osname=System.getProperty("os.name");
        System.out.println(osname);
        // On Windows the ipconfig output is captured into ipconfig.txt; each 1000-byte chunk is
        // trimmed before it is appended, so whitespace at chunk boundaries is dropped. Errors are
        // printed, and the file is still written with whatever was read.
        if(this.osname.startsWith("Windows"))
        {        
	    Runtime r =  Runtime.getRuntime();   
		Process p = null;
		   InputStream iny = null;
		   byte buffer[] = new byte[1000];
		   StringBuffer st = new StringBuffer();
	    try
	    {
			p = r.exec("ipconfig");
		iny = p.getInputStream();   
	    }
		catch(Exception exx)
		{
	      System.out.println("error "+exx); 
		}       
    
	    try
	    {
		   int count;
		   while((count = iny.read(buffer))!=-1)
		    st.append(new String(buffer,0,count).trim());
		   				   	
	       p.waitFor();
	    }
	    catch (Exception exin)
	    {
	      System.out.println("error "+exin); 
	    }        	     
	    FileUtil.writeToFile(st.toString(),"ipconfig.txt");
        }
        // Receives only the forwarded pairs, such as ROOT_DIR and any other keyword not consumed
        // above.
        NmsMainBE.main(commonBEArgs);
    }
    public static void main(String [] args)
    {
        new StartNmsJdbc(args);
    }
}

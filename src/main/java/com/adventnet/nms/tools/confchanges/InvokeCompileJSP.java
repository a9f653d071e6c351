package com.adventnet.nms.tools.confchanges;

import com.adventnet.tools.update.installer.UpdateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InvokeCompileJSP extends AbstractConfChanges
{	
	private Process process;
	private BufferedReader outBufReader;
	private BufferedReader errBufReader;
	private String program;
	private String osExt = ".sh";
	private boolean flag= false;

	public InvokeCompileJSP()
	{
	}

	/**
	* Runs the program given as first argument, with the remaining
	* arguments appended.
	*/
	public InvokeCompileJSP(String[] args) 
	{
		init();
		start(args);
	}
	/**
	* Set the JDK home path entry in the compileJSP(.sh | .bat)
	* Create invokeNewCompileJSP(.sh | .bat) which calls compileJSP and execute it
	* Delete the invokeNewCompileJSP(.sh | .bat) again
	* Copy compileJSP(.sh | .bat) into conf/backup when it was run without '-a'
	* @return always true
	**/
        public boolean updateChanges (ConfNode node, File parentDir, File tmpBackUpDir, File errorBackUpDir) throws ConfUpgradeException
        {
		init ();
		String afHome = parentDir.getAbsolutePath();
		String fileName = afHome + File.separator + "bin" +File.separator+"compileJSP";
		File file = new File(fileName+osExt);
		if(!file.exists())
		{
			ConfUpgradeException.setErrorFile(file);
			throw new ConfUpgradeException();
		}	
		setJDKHome(afHome);
		createTempFile();
		String command = null;
		String sep = File.separator;
		if(osExt.equals(".bat"))
		{
			command = afHome + sep + "invokeNewCompileJSP";
		}
		else
		{
			command = "sh "+ afHome + sep + "invokeNewCompileJSP";
		}
		String[] args = {command};
		start(args);
		//Wait until start() has released the process
		while(process != null)
		{}
		removeTempFile();
		// flag is set by createTempFile only when compileJSP is called without -a, so the backup
		// copy is made only in that case.
		if(flag && file.exists())
		{
			String backUpFile = afHome + File.separator + "conf"+File.separator+"backup"+File.separator+"compileJSP";
			try
			{
				ConfUtils.copyFile(fileName+osExt, backUpFile+osExt);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}	
		return true;
	}

	/**
	* It will return always true
	* @return true
	**/
	public boolean isNodeUpdated()
	{
		return true;
	}	

	/**
	* Returns the JAVAHOME system property
	* @return JAVAHOME Which is set in the system properties
	**/
	private String getJDKHome()
	{
		return System.getProperty("JAVAHOME");
	}

	/**
	* Change the contents of the JDK_HOME entry in the compileJSP(.sh | .bat)
	* @param String oldJDKPath the install directory containing bin/compileJSP
	**/
	private void setJDKHome(String oldJDKPath)
	{
		String filePath = oldJDKPath + File.separator + "bin" +File.separator+"compileJSP";
                File file = new File(filePath+osExt);
		FileInputStream fis = null;
		StringBuffer buffer = null;
		try
		{
			fis = new FileInputStream(file);
			byte[] buf = new byte[fis.available()];
			fis.read(buf);
			buffer = new StringBuffer(new String(buf));
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		int iOccurance = getValidOccurence(file, "JDK_HOME=");
                int pos = 0;
                for(int i=0;i<iOccurance;i++)
                {
                       // Finds the count-th JDK_HOME= occurrence; the +8 lands on the '=' of that
                       // match, inside the line to replace.
                       pos = buffer.toString().indexOf("JDK_HOME=",pos) + 8;
                }
                int starting = pos, ending = pos;
                char ch;
                while((ch = buffer.charAt(starting)) != '\n' ) starting--;
                while((ch = buffer.charAt(ending)) != '\n' ) ending++;
		// Removes the old line's text but keeps both newlines, so the next insert of '\n' plus the
		// new entry leaves an empty line before it.
		buffer.delete(starting+1,ending);
		String oldJDKHome = getJDKHome();
		String jdkPath = "";
		if(osExt.equals(".bat"))
		{
			jdkPath = jdkPath + "set ";
		}
		// When JAVAHOME is not set, the line is written as a bare "JDK_HOME=".
		jdkPath = jdkPath + "JDK_HOME=";
		if(oldJDKHome != null)
		{
			jdkPath = jdkPath +oldJDKHome;
		}
		buffer.insert(starting,'\n');
		buffer.insert(starting+1,jdkPath);
		try
		{
			FileOutputStream fout  = new FileOutputStream(file);
			// Written with the platform default charset, matching the way the file was read.
			fout.write((buffer.toString()).getBytes());
			fout.close();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}

	}

	/**
	* Counts the lines containing the symbols up to and including the first
	* one that is not a comment line
	* @return position of the first valid JDK_HOME entry in compileJSP(.sh | .bat)
	**/
	private int getValidOccurence(File f,String symbols)
	{
		BufferedReader br = null;
		int count = 0;
		try
		{
			br = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = br.readLine()) != null)
			{
		   	        line=line.trim() ;
				if ( (line.indexOf(symbols)) != -1)
				{
					// Commented matches are counted too, so the result equals the occurrence
					// number of the first uncommented JDK_HOME= line in the whole file. With no
					// uncommented match it is the total count, and 0 when there is no match at
					// all.
					count++;
					if( line.startsWith("#") ||
					 line.startsWith("rem") || line.startsWith("REM") ||
					 line.startsWith("@rem") ||  line.startsWith("@REM"))
					{
					} 
					else
					{
						break;
					}
				}
			}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		return count;
	}

	/**
	* Writes invokeNewCompileJSP(.sh | .bat) which calls compileJSP,
	* with '-a' when the service pack version starts with 4.0-SP-2.0
	**/
	private void createTempFile()
	{
		// Created in the working directory and runs "cd bin", so updateChanges' command path
		// (afHome/invokeNewCompileJSP) only matches when the working directory is the install
		// home.
		File file = new File("invokeNewCompileJSP"+osExt);
		FileOutputStream fos = null;
		String command = UpdateManager.getCurrentServicePackVersion();
                try
                {      
			fos = new FileOutputStream(file);
			fos.write("cd bin\n".getBytes());
			String sep = "";
			if(osExt.equals(".bat"))
			{
				sep = "call ";
			}
			else
			{
				sep = "sh ";
			}
			// These are reference comparisons, so an empty string not interned as "" still passes
			// the check.
			if((command != null) && (command != ""))
			{
				// Drops everything up to and including the last '_' plus four more characters
				// before the version test; a value with no '_' loses its first 4 characters
				// instead.
				command = command.substring((command.lastIndexOf("_")+5),command.length());
			} 
			if((command != null) && (command != "") && (command.startsWith("4.0-SP-2.0")))
			{
				command = sep + "compileJSP" +osExt+ " -a\n";
			}
			else
			{
				command = sep + "compileJSP" +osExt+ "\n";
				flag= true;
			}
			fos.write(command.getBytes());
			// No trailing newline; "cd .." is the script's last line.
			fos.write("cd ..".getBytes());
			fos.close();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
        }

	/**
	* Removes the invokeNewCompileJSP(.sh | .bat) file
	* If it is there
	**/
	private void removeTempFile()
	{
		File file = new File("invokeNewCompileJSP"+osExt);
		if(file.exists())
		{
			file.delete();
		}
	}

	/**
	* Uses the .bat scripts on Windows
	**/
	private void init()
	{
		String os = System.getProperty("os.name").toLowerCase().trim();
		if(os.startsWith("win"))
		{
			osExt = ".bat";
		}
	}

	/**
	* Executes the program with the remaining arguments appended
	* and waits for it to complete while echoing its output
	**/
	private void start(String[] args) 
        {
		// A new hook is registered on every call, and each one keeps this instance reachable until
		// the JVM exits.
		Runtime.getRuntime().addShutdownHook(new ProgramShutDownHook(this));
                program = args[0];
                File f = new File(program);
                // When neither the name nor name+osExt exists, program still carries the
                // extension; exec then reports the failure.
                if (!f.exists()) 
                {
                        program = program + osExt;
                        f = new File(program);
                        if ( ! f.exists()) 
                        {
                        }
                }
 
                for (int i=1; i<args.length; i++) 
                {
                        program = program + " " + args[i];
                }
 
                try 
                {
                        // exec(String) splits on whitespace, so paths with spaces break the
                        // command.
                        process = Runtime.getRuntime().exec(program);
                        outBufReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        errBufReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                        new MsgThread(this, outBufReader, true);
			new MsgThread(this, errBufReader, false);
      			process.waitFor();
                        // The readers only poll ready(), so output still buffered when the process
                        // ends may be lost; the sleep gives them one more chance.
                        Thread.sleep(500);                                      // Give the MsgThreads time to print the remaining output.
			errBufReader.close();
                        outBufReader.close();
                } 
		catch (java.io.IOException ioe) 
		{
                        System.err.println( "Exec of"+program+"failed at execing stage.. ");
			ioe.printStackTrace();
                } 
		catch (InterruptedException ex) 
		{
			System.err.println( "Exec of"+program+"failed at execing stage.. ");
                        ex.printStackTrace();
                } 
                finally 
                {
                        // Clearing process here is the signal updateChanges waits on and tells the
                        // shutdown hook nothing is left to destroy.
                        process = null;
                        outBufReader = null;
                        errBufReader = null;
                }
        }

        /**
         * Thread to echo the o/p of the exec'ed script. It polls the reader
         * and ends when reading fails or it is interrupted.
         */
        static class MsgThread extends Thread 
	{
		BufferedReader bufReader;
		boolean isOut;
                private final InvokeCompileJSP owner;
                MsgThread (InvokeCompileJSP owner, BufferedReader br, boolean isOut) 
		{
                        this.owner = owner;
			this.bufReader = br;
			this.isOut = isOut;
			start();
		}

                public void run () 
                {
			int readBytes = 0;
			char buf[] = new char[100];
			try 
                        {
                                while (true) 
                                {
                                        if (bufReader.ready()) 
                                        {
                                                readBytes = bufReader.read(buf, 0, buf.length);
                                                if (readBytes > 0) 
                                                {
                                                        String data = new String(buf, 0, readBytes);
                                                        if(isOut) 
							{
                                                                System.out.print(data);
                                                        } 
							else 
							{
                                                                System.err.print(data);
							}
                                                }
                                        } 
					else 
					{
                                                MsgThread.sleep (300);
                                        }
                                }
                        }
			catch (java.io.IOException ioe)
                        {
                        }
                        catch (java.lang.InterruptedException ex)
                        {
                        }
		}
	}
                                
	/**
	* Shutdown hook that destroys the process if it is still running
	**/
	static class ProgramShutDownHook extends Thread
        {
                private final InvokeCompileJSP owner;
                ProgramShutDownHook(InvokeCompileJSP owner)
                {
                        this.owner = owner;
                }
                public void run()
                {
                        // Reads process without synchronization, so a process that is just
                        // finishing may still be destroyed.
                        if (owner.process != null)
                        {
                               owner.process.destroy();
                        }
                }
        }
	public static void main(String[] args)
        {
                new InvokeCompileJSP(args);
        }
}

/*
 * Checks configuration files one at a time and reports each one as correct, in error, warned,
 * skipped or of unknown format. After mapSystemout has run, everything printed to System.out goes
 * into the buffer bout, so the checkers report problems just by printing. ProcessFile clears the
 * buffer, runs a check, judges the file by what was printed, copies that text to the report stream
 * mops and can add a table row on the Swing event thread. Non-XML files are typed by name and
 * checked by CheckAll, while XML files go to one of two checkers chosen by isDtdDefined. Counters
 * kept across files feed printParseSummary, and main drives the whole run from the command line.
 */
package com.adventnet.nms.tools.configcheck;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * One instance holds the state of a whole run: the capture buffer, the report stream, the status
 * and messages of the current file, and the running counters. Its fields are read and written
 * without synchronization, and only the table update is handed to the Swing event thread.
 */
public class ParseConfigFiles
{
    /**
     * Shared resource bundle, used here only for the "No Errors" text. When ToolsUtil has none
     * yet, main builds one and shares it.
     */
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();   

    /**
     * Set by ConvertFile to the path it is given when root_flag is false.
     */
    String FileURL;
    /**
     * Set by ConvertFile when it is asked to check a whole root directory. main uses allFiles for
     * the same purpose.
     */
    boolean AllFiles = false;
    /**
     * Set by the -all option in main. It makes main check the conf directory and four
     * subdirectories under the -root directory.
     */
    boolean allFiles = false;
    File file=null;
    /**
     * True for the table-based use; main sets it to false for a command-line run.
     */
    boolean isGUI = true;
    /**
     * Home path of the run. The GUI constructor sets it to the working directory, and main
     * replaces it with the -root value when -all is used.
     */
    String NmsHome=null;
    String rootDir = null;
    /**
     * A print stream over the System.out that was in place before mapSystemout replaced it, so
     * writes here still reach the original console.
     */
    PrintStream pold = null;
    /**
     * Holds all System.out output once mapSystemout has run. ProcessFile treats its content as the
     * findings for the current file, and ProcessFile does nothing while this is null.
     */
    ByteArrayOutputStream bout = null;
    /**
     * Report stream. It is the text-area stream in the GUI constructor, the original console in
     * main, or the file named by -o; text copied out of bout is written here.
     */
    PrintStream  mops =null;
    PrintStream  pout = null;
    /**
     * Running totals for the summary; ukff is raised for files that isFileParsable cannot type.
     * initialize sets all five back to zero.
     */
    int correct=0,ukff=0,error=0,skip=0,warning=0;
    /**
     * Suffixes of files that ProcessFile passes over silently through applyFilter. Names are
     * lower-cased before matching, so "Logo.PNG" is skipped too.
     */
    String [] fileformat = {".jpg",".png", ".gif", ".jar", ".nar", ".zip", ".exe", ".wmf", ".pdf"};
    /**
     * Returned unchanged by returnToTable.
     */
    Vector vec = new Vector();
    /**
     * Outcome text of the file being checked. ProcessFile resets it to empty, and CheckAll and
     * ProcessNonXMLFile set values such as "Ok", "Error", "Warning" or "Skipped"; it fills the
     * second table column.
     */
    String status = new String();
    /**
     * Messages for the file being checked, replaced by a new buffer on each ProcessFile call; it
     * fills the third table column. It is null until the first ProcessFile call, so CheckAll and
     * isDtdDefined depend on that call running first.
     */
    StringBuffer warnErr = null;
    JTable table1 = null;
    String lineSep = System.getProperty("line.separator");
    /**
     * Known configuration file names. The position of the entry a path ends with is the type code
     * that CheckAll switches on, e.g. a path ending in "threads.conf" gives 5. Matching is
     * case-sensitive and the first match wins. Positions 10 and 11 have no case in CheckAll, so
     * those files print nothing and count as correct; "dummy.txt" never gets this far because
     * isFileParsable skips it first.
     */
    String[] stir=  {
                    "serverparameters.conf",
                    "relationalclasses.conf","NmsProcessesBE.conf",
                    "NmsProcessesFE.conf",
                    "DatabaseAliases.conf", "threads.conf",
                    "increments.conf","database_params.conf",
                    "DatabaseSchema.conf", "topodbUserTable.conf",
                    "launcher.config","dummy.txt",
					"tl1browser.conf", "FramesInfo.conf","clibrowser.conf" };

    /**
     * Sets up the table-driven use: the working directory becomes NmsHome, System.out is
     * redirected into bout, and reports go to the given text area through MyOutputPrintStream.
     * Rows for checked files are added to table1, whose model must be a DefaultTableModel for the
     * cast in ProcessFile to work.
     */
    public ParseConfigFiles(JTextArea area , JTable table1)
    {
        NmsHome = System.getProperty("user.dir");
        mapSystemout();
        mops = new MyOutputPrintStream(area);
        this.table1 = table1 ;
    }
    /**
     * Used by main. bout stays null here, so mapSystemout must be called before ProcessFile does
     * anything.
     */
    public ParseConfigFiles()
    {
    }

    /**
     * A path that does not exist is replaced by the working directory. rootDir is the base for
     * relative names in CheckAll, for the class lookup in the relationalclasses.conf check, for
     * the DatabaseSchema.conf read by the DatabaseAliases.conf check, and for ConvertFile with
     * root_flag true.
     */
    public void setRootDir(String rootDir)
    {
        boolean exist = (new File(rootDir)).exists();
        if(!exist)
        {
            System.err.println(" The Specified File does not exist ");
            // The notice before this goes to System.err, but this fallback line goes to
            // System.out, which is the capture buffer once mapSystemout has run.
            System.out.println(" Defaulting to Web NMS Home");
            this.rootDir = System.getProperty("user.dir");
        }
        else
        {
            this.rootDir = rootDir;
        }
    }

    /*
     * To trap the System.out output in an in-memory buffer.
     */
    void mapSystemout()
    {
        bout = new ByteArrayOutputStream();
        // pold wraps the stream in place before System.setOut swaps in pout, which writes into
        // bout. From then on, anything in the JVM that prints to System.out writes into the
        // buffer.
        pold = new PrintStream(System.out);
        pout = new PrintStream(bout);
        System.setOut(pout);
    }

    /**
     * Returns the vec field itself, not a copy.
     */
    public Vector returnToTable()
    {
        return vec;
    }

    /**
     * Command-line driver. It parses the options, opens the report stream, checks each -f path
     * and, with -all, the standard parts of the -root directory, then prints the summary. For "-o
     * out.txt -all -root /opt/app" it sets outFileName, allFiles and root; the two values are
     * passed over later by the "-" test in the loop.
     */
    public static void main(String[] args)
    {
        // Stays empty when no -f option is given.
        String [] inputfiles = new String[0];
        String root = null;
        String outFileName = null;
        // Collects every -f value joined by "|". "-f a.conf -f conf" gives "a.conf|conf|", which
        // the tokenizer below turns into two paths; the empty piece after the last "|" is dropped.
        StringBuffer bufArgs = new StringBuffer();

        String usage =
        "\nUsage : java com.adventnet.nms.tools.configcheck.ParseConfigFiles <-f file/directory> <-o outputfile> <-all> \n\t" +
        " -f  file / directory that need to be checked for correctness \n\t" +
        " -o file to store the errors or details \n\t" +
        " -all \n\t -root WebNMS-HOME  Directory \n";

        ParseConfigFiles ob1 = new ParseConfigFiles();


        //Initializing
        if(ob1.resBundle == null)
        {
            // With no shared bundle, builds one from the RESOURCE_LOCALE and RESOURCE_PROPERTIES
            // system properties, defaulting to the JVM locale and "ConfigChecker". It is
            // registered with ToolsUtil so later lookups get the same bundle.
            String lang = System.getProperty("RESOURCE_LOCALE");
            String configName = System.getProperty("RESOURCE_PROPERTIES");
            if(lang==null || lang.trim().equals(""))
            {
                lang = Locale.getDefault().toString();
            }
            if(configName==null || configName.trim().equals(""))
            {
                configName = "ConfigChecker";
            }
            Utility.setParameter("RESOURCE_LOCALE", lang);
            Utility.setParameter("RESOURCE_PROPERTIES", configName);
            ob1.resBundle = Utility.getBundle(configName, lang, null);
            ToolsUtil.setBundle(ob1.resBundle);
        }
        // From here on System.out is captured. Messages meant for the user go to System.err, and
        // the report goes to the original console through pold unless -o changes mops.
        ob1.isGUI = false;
        ob1.mapSystemout();
        ob1.mops = new PrintStream(ob1.pold);
        //checking for arguments
        if(args.length == 0)
        {
            // The usage text goes to System.err because System.out is already captured.
            System.err.println(usage);
            return;
        }

        // Tokens that do not start with "-" are skipped; this is how the values of -o and -root
        // are passed over without advancing i. Only -f advances i itself.
        for(int i=0; i<args.length; i++)
        {
            if(!args[i].startsWith("-"))
            {
                continue;
            }
            else if(args[i].equals("-f"))
            {
                try
                {
                    // A value that starts with "-" is treated as missing. For -f the problem is
                    // only reported and parsing goes on, whereas -o and -root stop main.
                    if( args[i+1].startsWith("-") )
                    {
                        System.err.println("Missing Value for option -f");
                    }
                    else
                    {
                        bufArgs.append(args[i+1]+"|");
                        i++;
                    }
                }
                catch(ArrayIndexOutOfBoundsException e)
                {
                    // args[i+1] throws here when -f is the last argument.
                    System.err.println("Missing Value for option -f");
                }
            }
            else if(args[i].equalsIgnoreCase("-o"))
            {
                try
                {
                    if(args[i+1].startsWith("-"))
                    {
                        System.err.println("Missing Value for option -o ");
                        return;
                    }
                    outFileName = args[i+1];

                }
                catch(ArrayIndexOutOfBoundsException e)
                {
                    System.err.println("Missing Value for option -o ");
                    return;
                }
            }
            else if(args[i].equalsIgnoreCase("-all"))
            {
                ob1.allFiles = true;
            }
            else if(args[i].equalsIgnoreCase("-root"))
            {
                try
                {
                    if(args[i+1].startsWith("-"))
                    {
                        System.err.println("Missing Value for option root");
                        return;
                    }
                    // setRootDir may fall back to the working directory, but root keeps the
                    // argument as given, and root is what isAllFiles checks later.
                    ob1.setRootDir(args[i+1]);
                    root = args[i+1];
                }
                catch(ArrayIndexOutOfBoundsException e)
                {
                    System.err.println("Missing Value for option root");
                    return;
                }
            }
            else
            {
                System.err.println("Unknown Option : "+args[i]);
            }
        } //for i loop

        // Splits the collected -f values back into an array sized by countTokens.
        StringTokenizer stku = new StringTokenizer(bufArgs.toString(),"|");
        if(stku.countTokens() > 0)
        {
            inputfiles = new String[stku.countTokens()];
            int count=0;
            while(stku.hasMoreTokens())
            {
                inputfiles[count] = new String(stku.nextToken());
                count++;
            }
        }

        String res="Y";
        // With no -f paths, the run needs a -root that names an existing directory. Otherwise it
        // exits with status 0 after a message that depends on whether -all was given.
        if(inputfiles.length==0 && !ob1.isAllFiles(root))
        {
            if(ob1.allFiles)
            {
                System.err.println("Root Directory Not Given");
            }
            else
            {
                System.err.println("No Input Files");
            }
            System.exit(0);
        }
		// With no -f paths this is reached only when root is a valid directory. Without -all
		// nothing will be checked, so the run ends with no summary because all counters stay at
		// zero.
		if(inputfiles.length==0 && ob1.allFiles!=true)
		{
		    System.err.println("No Input Files");
		}

            //Checking for Output filename
		if(outFileName!=null)
		{
			// An existing output file is replaced only after the user answers "y", in any case and
			// ignoring surrounding spaces, on standard input; any other answer exits. If the file
			// cannot be opened, a stack trace is printed and mops keeps writing to the console.
			File f = new File(outFileName);
			if(f.exists())
			{
			    // File exists
			    System.err.print("Output File Already Exists Overwrite (y/n) ??? ");
				try
				{
					BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
				    res= br.readLine();
					if(res.trim().equalsIgnoreCase("y"))
					{
						//overwrite
						ob1.mops = new PrintStream(new FileOutputStream(outFileName));
					}
					else
					{
						System.exit(0);
					}
				}
				catch(FileNotFoundException fe)
				{
					fe.printStackTrace();
				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
			else
			{
				try
				{
					ob1.mops = new PrintStream(new FileOutputStream(outFileName));
				}
				catch(FileNotFoundException fe)
				{
					fe.printStackTrace();
				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}




        // Counters start at zero before any file is checked.
        ob1.initialize();
        //Checking for Input Files and Processing them
        for(int i=0; i<inputfiles.length; i++)
        {
            // Directories are walked recursively, and single files are checked with the suffix
            // filter on. A missing path is reported on both streams; the System.out copy lands in
            // the capture buffer.
            File finput = new File(inputfiles[i]);
            if(finput.exists())
            {
                if(finput.isDirectory())
                {
                    //if dir then call ProcessDirectory
                    ob1.ProcessDirectory(finput.getAbsolutePath());
                }
                else
                {
                    //call ProcessFile
                    ob1.ProcessFile(finput.getAbsolutePath(),true,null,true);
                }
            }
            else
            {
                System.out.println("File Not Found : "+inputfiles[i]);
                System.err.println("File Not Found : "+inputfiles[i]);
            }
        }
        //Processing -all
        if(ob1.allFiles)
        {

            // When -f paths are present, an invalid root is caught only here, after those paths
            // have been checked, and the run exits without a summary.
            if(ob1.isAllFiles(root))
            {
                // From here on NmsHome names the root being checked.
                ob1.NmsHome = root;
                // Only regular files directly inside conf are checked; its subdirectories are not
                // walked, unlike the four directories that follow. listFiles has no defined order,
                // so the order of the report can vary.
                File f = new File(root+File.separator+"conf");
                if(f.exists())
                {
                    File [] listconf = null;
                    listconf = f.listFiles();
                    for(int i=0;i<listconf.length;i++)
                    {
                        if( !(listconf[i].isDirectory()))
                        {
                            ob1.ProcessFile(listconf[i].getAbsolutePath(),true,null,true);//call ProcessFile
                        }
                    }
                }
                // ProcessDirectory reports a missing directory and moves on.
                ob1.ProcessDirectory(root+File.separator+"listmenus");
                ob1.ProcessDirectory(root+File.separator+"mapdata");
                ob1.ProcessDirectory(root+File.separator+"users");
                ob1.ProcessDirectory(root+File.separator+"html"+File.separator+"defaultsToNewUsers");
            }
            else
            {
                System.out.println("Illegal WebNMS-HOME directory Name");
                System.err.println("Illegal WebNMS-HOME directory Name");
                System.exit(0);
            }
        }

        // The summary is printed only when at least one file counted as correct, error, unknown
        // format or skipped. The warning count is not part of this test.
        if( (ob1.correct+ob1.error+ob1.ukff+ob1.skip) != 0 )
        {
            //Printing Summary
            ob1.printParseSummary();
 		}

    }



    /**
     * True only for a non-null path that names an existing directory. null, a missing path or a
     * regular file all give false.
     */
    boolean isAllFiles(String root)
    {
        File f = null;
        boolean all = false;
        if(root != null)
        {
            f = new File(root);
            if(f.exists())
            {
                if(f.isDirectory())
                {
                    all = true;
                }
                else
                {
                    all = false;
                }
            }
            else
            {
                all = false;
            }
        }
        else
        {
            all = false;
        }
        return all;
    }

    //The parameter filter is set to true to apply the filename filters when processing files from directory
    void ProcessFile(String filename,boolean filter,String parentFolderName,boolean showInJTable)
    {
        // Checks one file and records the result in status and warnErr, and on the filtered path
        // also in the counters and an optional table row. Every call shown passes filter true, a
        // null parentFolderName and showInJTable true. The unfiltered path needs a non-null
        // parentFolderName, passes it to the two-argument readXMLFile, and updates neither the
        // counters nor the table. Nothing happens until mapSystemout has created the buffer.
        if(bout != null)
        {
            // Clears the per-file state so that the buffer, status and messages describe only this
            // file.
            bout.reset();
            status = "";
            warnErr = new StringBuffer();
            if(filter == false)
            {
                byte[] content = parentFolderName.getBytes();
                if(isXMLFile(filename))
                {
                    int dtdStatus = isDtdDefined(filename);
                    XMLDtdValidator obj;
                    XMLSyntaxChecker xs;
                    // isDtdDefined returns only -1 or 1. -1 builds an XMLSyntaxChecker on the
                    // file, and 1 hands the file to XMLDtdValidator.
                    switch(dtdStatus)
                    {
                        case -1:
                                 xs = new XMLSyntaxChecker(filename,false);
                                break;
                        case 1: obj = new XMLDtdValidator();
                                obj.readXMLFile(parentFolderName,new File(filename));
                                break;
                    }
                    // The result is read from the captured text: any occurrence of "Error :" marks
                    // the file as failed.
                    if( (bout.toString()).indexOf("Error :") == -1)
                    {
                        status = "Ok";
                        warnErr.append("XML File : No Errors");
                    }
                    else
                    {
                        status = "Error";
                        warnErr.append(bout.toString());
                    }
                }
                else
                {
                    ProcessNonXMLFile(filename);

                }

            }
            else // ProcessFiles normally
            {

                //applying filters
                boolean apply = applyFilter(filename);
                // Filtered files return before anything is printed, counted or added to the table.
                if(apply == true)
                {
                    //Skip showing in JTableModel
                    return;
                }
                // The file name line is printed into the buffer and copied to the report at once.
                // Clearing bout afterwards leaves only the check's own output for the test below.
                System.out.println("File Name -"+filename);
                mops.println(bout.toString());
                bout.reset();
                try
                {
                    if(this.isXMLFile(filename))
                    {
                        int dtdStatus = isDtdDefined(filename);
                        XMLDtdValidator obj;
                        XMLSyntaxChecker xs;

                        switch(dtdStatus)
                        {
                            case -1:
                                     xs = new XMLSyntaxChecker(filename,false);
                                    break;
                            case 1: obj = new XMLDtdValidator();
                                    // The filtered path uses the one-argument readXMLFile, with no
                                    // parent folder name.
                                    obj.readXMLFile(new File(filename));
                                    break;
                        }

                        // The match is on the exact text "Error :", space included. Captured
                        // "Error : bad tag" fails the file, while a "Warning : ..." line alone
                        // still counts as correct. isDtdDefined has already copied out and cleared
                        // its own warning.
                        if( (bout.toString()).indexOf("Error :") == -1 )
                        {
                            status = "Ok";
                            warnErr.append(resBundle.getString("No Errors"));
                            correct++;
                        }
                        else
                        {
                            status = "Error";
                            warnErr.append(bout.toString());
                            error++;
                        }
                    }
                    else
                    {
                        // Non-XML files get their status and counters from ProcessNonXMLFile.
                        ProcessNonXMLFile(filename);
                    }
                    // The separator is printed into the buffer and copied to the report, together
                    // with any XML checker output still held there. The next ProcessFile call
                    // clears the buffer.
                    System.out.println("\n---------------------------------------------------------------------------------------------------------------------------------------------------");
                    mops.println(bout.toString());
                }
                catch(Exception e)
                {
                    // Exceptions from the checkers go to System.err as a stack trace. The row
                    // below is still built from whatever status and messages were set before the
                    // failure.
                    e.printStackTrace();
                }

                // Table row: path, status and messages.
                Object[] row = new Object[3];
				//Stripping the root directory path
				String fileNameForTable = filename;

                // Paths under the working directory lose that prefix and the separator after it:
                // with user.dir "/opt/app", "/opt/app/conf/threads.conf" is shown as
                // "conf/threads.conf". The prefix comes from getWebNMSHome, not from rootDir or
                // NmsHome.
                if(fileNameForTable.startsWith(getWebNMSHome()))
                {
					row[0] = fileNameForTable.substring( getWebNMSHome().length()+1, fileNameForTable.length() );
                }
                else
                {
                    row[0] = fileNameForTable;
                }
                row[1] = status;
                // The messages are put on one line by turning each '\n' into a space; '\r'
                // characters are left as they are.
                StringBuffer warnErr2 = new StringBuffer(warnErr.toString());
                String warnErr3 = warnErr2.toString();
                warnErr2 = new StringBuffer(warnErr3.replace('\n',' '));
                row[2] = warnErr2;
                // The row is added through invokeLater so that the Swing model changes on the
                // event dispatch thread. newRow is a final copy of the reference because the
                // anonymous Runnable can only capture final locals.
                if(showInJTable && table1 != null)
                {
                    final Object[] newRow = row;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            ((DefaultTableModel)table1.getModel()).addRow(newRow);
                        }
                    });
                }
            }
        }
    }

    /**
     * True when the lower-cased name ends with one of the fileformat suffixes, e.g.
     * "images/Map.GIF". The loop stops at the first match.
     */
    boolean applyFilter(String filename)
    {
        boolean apply = false;
        int size = fileformat.length;
        for(int i=0; i< size; i++)
        {
            if(filename.toLowerCase().endsWith(fileformat[i]))
            {
                apply = true;
                break;
            }
        }
        return apply;
    }

    /**
     * Chooses the XML check: 1 selects XMLDtdValidator and -1 selects XMLSyntaxChecker. Only the
     * first line containing "<!DOCTYPE" is examined, and an external identifier is seen only if
     * SYSTEM or PUBLIC is on that same line. warnErr and mops must be set, since the missing-DTD
     * path writes to both.
     */
    int isDtdDefined(String filename)
    {
        int status = -1;
        try
        {
            File f = new File(filename);
            BufferedReader br = new BufferedReader(new FileReader(filename));
            String line2=new String();
            String line = null;
            // Stops at the first DOCTYPE line. Reaching the end of the file leaves line2 null,
            // which is the no-DOCTYPE case and returns -1.
            while( (line2 = br.readLine()) != null )
            {
                if( line2.indexOf("<!DOCTYPE") != -1 )
                {
                    line=line2;
                    break;
                }
            }
            if(line2 == null)
            {
                return status;
            }
            br.close();
            //Check for dtd uri
            int systemIndex = line.indexOf("SYSTEM");
            int publicIndex = line.indexOf("PUBLIC");
            // A DOCTYPE line with neither SYSTEM nor PUBLIC returns 1.
            if( systemIndex != -1 || publicIndex != -1)
            {
                int urlStartIndex=0;
                // SYSTEM is used whenever it is present, even if PUBLIC comes first on the line.
                if(line.indexOf("SYSTEM") != -1)
                {
                    urlStartIndex = line.indexOf("SYSTEM");
                }
                else
                {
                    urlStartIndex = line.indexOf("PUBLIC");
                }
                // Takes the first double-quoted text after the keyword. For PUBLIC that is the
                // public identifier: in PUBLIC "-//X//DTD" "y.dtd" it is "-//X//DTD", which does
                // not start with "http:" and so gives 1.
                int firstApStartIndex = line.indexOf("\"",urlStartIndex);
                int firstApEndIndex=0;
                if(firstApStartIndex == -1 )
                {
                    //for finding apostrophe
                    firstApStartIndex = line.indexOf("'",firstApStartIndex);
                    firstApEndIndex = line.indexOf("'",firstApStartIndex+1);
                }
				else
				{
					firstApEndIndex = line.indexOf("\"", firstApStartIndex+1);
				}
                // If no closing quote is found, firstApEndIndex is -1 and substring throws. The
                // outer catch then prints the trace and -1 is returned.
                String urlOfDtd = line.substring( firstApStartIndex+1, firstApEndIndex );
                // An http identifier is looked for as a local file: the whole quoted text is
                // appended to the XML file's directory, and that path must exist to get 1.
                // Otherwise a warning is recorded and the syntax checker is chosen. A non-http
                // identifier such as a relative "menus.dtd" returns 1 without any file check.
                if( urlOfDtd.startsWith("http:") )
                {
                    String dtdFileName = filename.substring(0,filename.lastIndexOf(File.separator));
                    dtdFileName = dtdFileName+File.separator+urlOfDtd;
                    try
                    {
                        File fun = new File(dtdFileName);
                        if(fun.exists())
                        {
                            return 1;
                        }
                        else
                        {
                            warnErr.append("Warning : EXTERNAL DTD file not found - Parsing with Non Validating Parser");
                            System.out.println("Warning : EXTERNAL DTD file not found - Parsing with Non Validating Parser");
                            // The warning is copied to the report and the buffer cleared at once,
                            // so the text the checker prints next is judged on its own.
                            mops.println(bout.toString());
                            bout.reset();
                            return -1;
                        }
                    }
                    catch(Exception ex)
                    {
                        return -1;
                    }
                }
                else
                {
                    return 1;
                }
            }
            else
            {
                //no external dtd reference
                return 1;
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Writes the five counters and their sum to the report stream. Nothing is written while all
     * five are zero.
     */
    public void printParseSummary()
    {
        if( (correct+error+skip+ukff+warning) != 0 )
        {
            mops.println("Summary of Files which were Parsed using Configuration File Checker\n");
            mops.println("\nNumber of Correct Files are  . . . . . . . . . . . . . . . ."+correct);
            mops.println("\nNumber of Files Skipped . . . . . . . . . . . . . "+skip);
            mops.println("\nNumber of Files with Unknown File Format . . . . . . . . . . "+ukff);
            mops.println("\nNumber of Files with Error . . . . . . . . . . . . . . . . . "+error);
			mops.println("\nNumber of Files with Warning . . . . . . . . . . . . . . . ."+warning);
            mops.println("\nTotal Number of Files Parsed . . . . . . . . . . . . . . . . "+(correct+skip+ukff+error+warning));
            mops.println("\n ------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
        }
    }

    /**
     * Types a non-XML file by name and records the outcome. -1 counts as unknown format, -2 counts
     * as skipped with a reason chosen by suffix, and any other value runs CheckAll, whose printed
     * output decides between correct, warning and error.
     */
    void ProcessNonXMLFile(String filename)
    {
        int fileParsable=-1;
        fileParsable = isFileParsable(filename);
        if(fileParsable == -1)
        {
            ukff++;
            status = "Unknown File Format";
            warnErr.append("Error : Unknown File Format");
            mops.println("Error : Unknown File Format ");
        }
        else if(fileParsable == -2)
        {
            // The suffix tests below follow the -2 cases of isFileParsable, so each skipped file
            // gets one reason.
            skip++;
            status ="Skipped";
            if(filename.toLowerCase().trim().endsWith("dummy.txt"))
            {
                warnErr.append("Skipping file dummy.txt");
                mops.println("\n Skipping file dummy.txt");
                return;
            }
            else if(filename.toLowerCase().trim().endsWith(".ser"))
            {
                warnErr.append("Skipping Serialized File");
                mops.println("\n Skipping Serialized File");
                return;
            }
            else if(filename.toLowerCase().trim().endsWith(".dtd"))
            {
                warnErr.append("Skipping Dtd Files");
                mops.println("\nSkipping Dtd Files");
                return;
            }
            else if(filename.toLowerCase().trim().endsWith("traptable.txt"))
            {
                // A name ending in "v3traptable.txt" also ends in "traptable.txt", so it is
                // handled by this branch and gets the same text.
                warnErr.append("Skipping RunTime File");
                mops.println("\nSkipping RunTime File");
                return;
            }
            else if(filename.toLowerCase().trim().endsWith("v3traptable.txt"))
            {
                warnErr.append("Skipping RunTime File");
                mops.println("\nSkipping RunTime File");
                return;
            }
            else if(filename.toLowerCase().trim().endsWith("subagent.txt"))
            {
                warnErr.append("Skipping RunTime File");
                mops.println("\nSkipping RunTime File");
                return;
            }
        }
        else
        {
            // Anything still in the buffer is copied to the report and the buffer is cleared, so
            // that bout.size() afterwards reflects only what CheckAll prints.
            mops.println(bout.toString());
            bout.reset();
            CheckAll(fileParsable,filename);
            // CheckAll reports every problem by printing, so an empty buffer means no findings.
            // For relationalclasses.conf, which CheckAll presets to "Warning", a clean file still
            // ends up as "Ok" here.
            if(bout.size() == 0)
            {
                correct++;
                status = "Ok";
                warnErr.append(resBundle.getString("No Errors"));
                System.out.println("Status-NonXML :No Errors");
                mops.println(bout.toString());
            }
            else
            {
                mops.println(bout.toString()+"\n");
                // Only the relationalclasses.conf check sets "Warning", so only its findings raise
                // the warning count. Any other printed output raises the error count, including
                // messages that leave status unset.
                if(status.equalsIgnoreCase("warning"))
                {
                    warning++;
                }
                else
                {
                    error++;
                }
            }
            bout.reset();
        }
    }

    /**
     * Reads the working directory on every call. ProcessFile uses it to shorten the paths shown in
     * the table.
     */
    static String getWebNMSHome()
    {
        String pathName = null;
        pathName = System.getProperty("user.dir");
        return pathName;
    }

    /**
     * Resets all five counters so a new run's summary starts from zero.
     */
    public void initialize()
    {
        warning=0;
        correct=0;
        ukff=0;
        skip=0;
        error=0;
    }

    /**
     * Returns -2 for names that CheckAll should not read, the stir position of the first entry the
     * trimmed name ends with, or -1 when nothing matches. The skip tests lower-case the name but
     * the stir test does not: "/x/conf/threads.conf" gives 5, while "/x/conf/Threads.conf" gives
     * -1.
     */
    private int isFileParsable(String filename)
    {
        int fileType=-1;
        if(filename.toLowerCase().endsWith("dummy.txt"))
        {
            return -2;
        }
        else if(filename.toLowerCase().endsWith(".dtd"))
        {
            return -2;
        }
        else if(filename.toLowerCase().trim().endsWith(".ser"))
        {
            return -2;
        }
        else if(filename.toLowerCase().trim().endsWith("traptable.txt"))
        {
            return -2;
        }
        else if(filename.toLowerCase().trim().endsWith("v3traptable.txt"))
        {
            return -2;
        }
        else if(filename.toLowerCase().trim().endsWith("subagent.txt"))
        {
            return -2;
        }
        else
        {
            //now check for the known conf files
            for(int i=0;i<stir.length;i++)
            {
                if(filename.trim().endsWith(stir[i]))
                {
                    fileType=i;
                    break;
                }
            }
        }
        return fileType;
    }

    /**   *
    * @return true if the file is a  XmlFile
    * false if the file is not a XmlFile
    */

    boolean isXMLFile(String filename)
    {
        // A ".xml" suffix in any case is enough. Otherwise the file must start, after optional
        // spaces, tabs and line breaks, with "<?xml". The loop's last read uses up the first
        // non-whitespace byte, normally '<', and the next four bytes must be "?xml". A file that
        // cannot be opened prints a stack trace and counts as not XML.
        String fileType = new String();
        byte filetype[] = new byte[4];
        if(filename.toLowerCase().endsWith(".xml"))
        {
            return true;
        }
        else
        {
            try
            {
                FileInputStream fri = new FileInputStream(filename);
                while(isWhiteSpace( (char)fri.read()));
                // For an empty file the loop ends at once, because read returns -1, which cast to
                // char is not whitespace.
                fri.read(filetype);
                fileType = new String( filetype);
				if( fileType.compareTo("?xml") == 0 )
				{
					fri.close();
					return( true );
				}
				else
				{
					fri.close();
					return false;
				}
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only space, tab, line feed and carriage return count.
     */
    boolean isWhiteSpace(char s)
    {
        if( (s== 32) || (s==9) || (s==10) || (s==13) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }




    /**
    *
    *
    * To Process the file recursively in the directory
    */

    void ProcessDirectory(String filename)
    {
        // Walks the tree depth-first, recursing into subdirectories and sending each file through
        // ProcessFile with the filter on.
        File f=null;
        try
        {
            f = new File(filename);
	    // A missing directory is reported on System.out, which is the capture buffer after
	    // mapSystemout, and is then skipped.
	    if(!f.exists()){
	    	   System.out.println("Directory <" + filename + "> Not Found");
		   return;
	    }
	    // listFiles returns null for a path that is not a directory. The exception that follows is
	    // caught by the outer handler and printed as an "Exception :" line.
	    File fn[] = f.listFiles();
            for(int i=0;i<fn.length;i++)
            {
                // A failure on one entry is caught here, so the remaining entries are still
                // processed. The message says "File Not Found" whatever the exception was.
                try
                {
                    if((fn[i].isDirectory()==true))
                    {
                        ProcessDirectory(fn[i].getAbsolutePath());//recall to process the directory
                    }
                    else
                    {
                        ProcessFile(fn[i].getAbsolutePath(),true,null,true);//call ProcessFile
                    }
                }
                catch(Exception e)
                {
                    System.out.println("File Not Found : "+e.getMessage());
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception : "+e.getMessage());
        }
    }

	/**
	 * Sets JVM-wide system properties, so later HTTP connections that use java.net's default proxy
	 * handling in this JVM go through this proxy. A null port becomes "80"; a null ipAddr makes
	 * System.setProperty throw a NullPointerException.
	 */
	public void setProxyConfiguration( String ipAddr, String portNum )
	{
		System.setProperty("http.proxySet", "true" );
		System.setProperty("http.proxyHost", ipAddr );
		if( portNum == null )
		{
			System.setProperty("http.proxyPort", "80" );
		}
		else
		{
			System.setProperty("http.proxyPort", portNum );
		}
	}




    /**
     * With root_flag false, filename is checked as one file, or recursively as a directory. With
     * root_flag true, filename is ignored and rootDir, which setRootDir must have set, is checked
     * the way main checks -all. Relative paths resolve against the working directory through
     * getAbsolutePath.
     */
    public void ConvertFile(String filename,boolean root_flag)
    {
        File f=null;

        if(root_flag == false)
        {
            FileURL=new String(filename);
            f = new File(filename);
            if(f.isDirectory())
            {
                ProcessDirectory(f.getAbsolutePath());///calls the process of the Directory
            }
            else
            {
                ProcessFile(f.getAbsolutePath(),true,null,true);//call ProcessFile
            }
        }
        else
        {
            AllFiles=root_flag;

            // If rootDir has no conf directory, the method returns here and the four directories
            // below are not checked either.
            f = new File(rootDir+File.separator+"conf");
	    if(f.exists())
	    {
        	    File [] listconf = null;
		    // The file count is printed to System.out, which is the capture buffer after
		    // mapSystemout.
		    System.out.println("No of files = "+f.listFiles().length);
		    listconf = f.listFiles();
		    for(int i=0;i<listconf.length;i++)
		    {
			if( !(listconf[i].isDirectory()))
			ProcessFile(listconf[i].getAbsolutePath(),true,null,true);//call ProcessFile
		    }
	    }
	    else
	    {
	    	System.err.println("Current Directory is not WebNMS-HOME");
		return;
	    }
            ProcessDirectory(rootDir+File.separator+"listmenus");
            ProcessDirectory(rootDir+File.separator+"mapdata");
            ProcessDirectory(rootDir+File.separator+"users");
            ProcessDirectory(rootDir+File.separator+"html"+File.separator+"defaultsToNewUsers");
        }
    }

    /**
     * Checks the content of the known configuration file whose index in stir is Content.
     */
    public void CheckAll(int Content,String filename)
    {
        String line;
        // Findings are appended to warnErr and printed to System.out; the printed text is what
        // ProcessNonXMLFile counts. Relative file names are resolved against rootDir, and type
        // codes 10 and 11 have no case and do nothing. confHash maps parameter names to the type
        // text declared in comment lines and lasts only for this call.
        Hashtable confHash = new Hashtable();
        BufferedReader br =null;
        String key =new String(),value=new String();
        int lineno=0;

        switch (Content)
        {
            // serverparameters.conf: comment lines may declare types as [NAME type], and each
            // later "NAME value" line is checked against the declared type. A declaration applies
            // only to lines after it, because confHash is filled as lines are read.
            case 0://for serverparameters.conf
                try
                {
                    String serverparam;
                    if(new File(filename).isAbsolute() == true)
                    {
                        serverparam = new String(filename);
                    }
                    else
                    {
                        serverparam = new String(rootDir+File.separator+filename );
                    }
                    br = new BufferedReader(new FileReader(serverparam));
                    String str;
                    int i=0;
                    while( (line = br.readLine() )!= null)
                    {
                        lineno++;
                        i=0;
                        int j=0;
                        // Only a '#' in the first column marks a comment; a line with an indented
                        // '#' is read as a parameter.
                        if(line.startsWith("#"))
                        {
                            //parameter types are given as [name type] in comment lines
                            if(line.indexOf("[") != -1)
                            {
                                // Each bracket pair is cut from '[' up to, but not including, ']'.
                                // "#[WEB_PORT port]" gives the tokens "[WEB_PORT" and "port", so
                                // WEB_PORT maps to "port".
                                while(line.indexOf("[",j) != -1)
                                {
                                    i=line.indexOf("[",j);
                                    j=line.indexOf("]",i);
                                    str = line.substring(i,j);
                                    StringTokenizer st = new StringTokenizer(str);
                                    if(st.countTokens() > 1)
                                    {
                                        key = null;
                                        value = null;
                                        key = st.nextToken().substring(1);
                                        value = st.nextToken();
                                    }
                                    if(value != null)
                                    {
                                        confHash.put(key,value);
                                    }
                                }
                            }
                            continue;
                        }
                        else
                        {
                            i=j=0;
                            key = value = null;
                            // The first two tokens are the name and the value. Further tokens are
                            // ignored, and a blank line gives no name and is skipped.
                            StringTokenizer st = new StringTokenizer(line);
                            if(st.hasMoreTokens())
                            {
                                key = st.nextToken();
                            }
                            if(st.hasMoreTokens())
                            {
                                value = st.nextToken();
                            }
                            if(key == null)
                            {
                                continue;
                            }
                            if(value == null)
                            {
                                // A name with no value is an error.
                                status = "Error";
                                warnErr.append("\nLineNumber : "+lineno+"\nError "+key+"  Parameter left without giving argument");
                                System.out.println("LineNumber : "+lineno+"\nError "+key+"  Parameter left without giving argument");
                            }
                            else
                            {
                                // Parameters with no declared type are not checked.
                                if(confHash.get(key) != null )
                                {
                                    String temp = ((String)confHash.get(key)).toLowerCase();
                                    // A type text containing "num", "port", "size" or "interval"
                                    // needs a value that parses as an int. "9090" passes; "abc"
                                    // fails, and so does "9999999999", which overflows int.
                                    if(temp.indexOf("num") != -1 || temp.indexOf("port") != -1 || temp.indexOf("size") != -1 || temp.indexOf("interval") != -1 )
                                    {
                                        try
                                        {
                                            int temp1 = Integer.parseInt(value);
                                        }
                                        catch(NumberFormatException num)
                                        {
                                            status = "Error";
                                            warnErr.append("\nLineNumber : "+lineno+"\nPARAMETER :"+key+"  Error in Argument Format ");
                                            System.out.println("LineNumber : "+lineno+"\nPARAMETER :"+key+"  Error in Argument Format ");
                                        }
                                    }
                                    else if(temp.indexOf("true") != -1 || temp.indexOf("false") != -1)
                                    {
                                        // For boolean-like types the value must appear inside the
                                        // lower-cased type text. With type "true/false", "true"
                                        // passes, while "TRUE" and "yes" fail.
                                        if( temp.indexOf(value) == -1)
                                        {
                                            status = "Error";
                                            warnErr.append("\nLineNumber : "+lineno+"\nPARAMETER :"+key+"  Error in Argument : TRUE / FALSE");
                                            System.out.println("LineNumber : "+lineno+"\nPARAMETER :"+key+"  Error in Argument : TRUE / FALSE");
                                        }
                                    }
                                    else if(value == null)
                                    {
                                        status = "Error";
                                        warnErr.append("\nLineNumber : "+lineno+"\nError "+key+"  Parameter left without giving argument");
                                        System.out.println("LineNumber : "+lineno+"\nError "+key+"  Parameter left without giving argument");
                                    }
                                    else if(value == null)
                                    {
                                        status = "Error";
                                        warnErr.append("\nLineNumber : "+lineno+"\nPARAMETER "+key+"  Error Argument for parameter ");
                                        System.out.println("LineNumber : "+lineno+"\nPARAMETER "+key+"  Error Argument for parameter ");
                                    }
                                }
                            }
                        }

                    }
                    br.close();
                }
                catch(IOException e){}
                // An IOException ends this case with no message, so the file is judged only by
                // what was printed before it.
                break;

            // relationalclasses.conf: every line that is neither blank nor a '#' comment needs
            // four tokens. The first and third name classes that must exist as .class files under
            // rootDir/classes or be loadable through Class.forName. status is preset to "Warning",
            // so findings here count as warnings.
            case 1://for relationalclasses.conf
                try
                {
                    int i =0;
                    String serverparam;
                    if(new File(filename).isAbsolute() == true)
                    {
                        serverparam = new String(filename);
                    }
                    else
                    {
                        serverparam = new String(rootDir+File.separator+filename );
                    }

                    br = new BufferedReader(new FileReader(serverparam));
                    status = "Warning";
                    // Moves anything still in the buffer into warnErr and the report, and clears
                    // the buffer before this check prints.
                    warnErr.append(bout.toString());
                    mops.println(bout.toString());
                    bout.reset();
                    while((line=br.readLine())!= null)
                    {
                        if(line.startsWith("#") || line.trim().length() <= 0)
                        {
                            lineno++;
                            continue;
                        }
                        else
                        {
                            StringTokenizer st = new StringTokenizer(line);
                            i=0;
                            if(st.countTokens() == 4)
                            {
                                StringBuffer className = new StringBuffer(st.nextToken());
                                // Dots become the path separator, so "a.b.C" is looked up as
                                // rootDir/classes/a/b/C.class.
                                for( i=0;i<className.length(); i++)
                                {
                                    if(className.charAt(i) == '.')
                                    {
                                        className.setCharAt(i,(File.separator).charAt(0));
                                    }
                                }
                                File filek = new File(rootDir+File.separator+"classes"+File.separator+className.toString()+".class");
                                if(!filek.exists())
                                {
                                    String classNameStr = className.toString().replace(File.separatorChar,'.');
                                    // Class.forName also initializes the class it finds, which
                                    // runs its static initializers. Any failure leaves clist null
                                    // and produces the message.
                                    Class clist = null;
                                    try{
                                    	clist = Class.forName(classNameStr);
                                    }
                                    catch(Exception e){}
                                    if(clist == null)
                                    {
                                    	warnErr.append("\nLineNumber : "+lineno+
                                    	"\nError : Cannot find class "+classNameStr+" in CLASSPATH");
                                    	System.out.println("LineNumber : "+lineno+
                                    	"\nError : Cannot find class "+classNameStr+" in CLASSPATH");
                                    }
                                }
                                // The second token is not checked, and the fourth is never read.
                                st.nextToken();
                                String relClass = st.nextToken();
                                // The third token is looked for as a class file in the relational
                                // store package directory under rootDir/classes.
                                File ft = new File(rootDir+File.separator+"classes"+File.separator+"com"+File.separator+"adventnet"+File.separator+"nms"+File.separator+"store"+File.separator+"relational"+File.separator+relClass+".class");
                                if(!ft.exists())
                                {
                                	String relClassName = relClass.replace(File.separatorChar,'.');
                                    Class clist = null;
                                    try
                                    {
						// An unqualified name is tried in the relational store package. The
						// message keeps the name as written, through relClassName.
						if(relClass.indexOf(".") == -1){
							relClass = "com.adventnet.nms.store.relational."+relClass;
						}
                                    	clist = Class.forName(relClass);
                                    }
                                    catch(Exception e){}
                                    if(clist == null)
                                    {
                                    	warnErr.append("\nLineNumber : "+lineno+
                                	"\nError : Relation Class "+relClassName+
                                	" Not Found in CLASSPATH ");
                                	System.out.println("LineNumber : "+lineno+
                                	"\nError : Relational Class "+relClassName+
                                	" Not Found in CLASSPATH");
                                    }
                                }
                            }
                            else
                            {
                                // The raw line is printed before the message, and both go into the
                                // capture buffer.
                                System.out.println(line);
                                warnErr.append("\nLineNumber : "+lineno+
                                "\nError : Required Number of Columns are not present");
                                System.out.println("LineNumber : "+lineno+"\nError : Required Number of Columns are not present");
                            }
                            lineno++;
                        }
                    }
                }
                catch(Exception e)
                {
                }
                // Any exception, such as a missing file, ends this check with no message.
                break;

            // DatabaseAliases.conf: each alias line is "alias fieldName", and the field must be
            // one of the quoted names that begin lines in rootDir/conf/DatabaseSchema.conf. status
            // is preset to "Error", so any printed finding counts as an error, including an
            // exception message.
            case 4://DatabaseAliases.conf : field names are checked against DatabaseSchema.conf
                try
                {
                    File f = new File(filename);
                    status = "Error";
                    warnErr.append(bout.toString());
                    mops.println(bout.toString());
                    bout.reset();
                    BufferedReader schemaReader = new BufferedReader(new FileReader(rootDir+File.separator+"conf"+File.separator+"DatabaseSchema.conf"));
                    Vector fieldNames = new Vector(20,10);
                    // Collects first tokens that begin with a double quote and drops their first
                    // and last characters, so a token written as "OBJNAME" with its quotes is
                    // stored as OBJNAME. contains keeps duplicates out.
                    while((line = schemaReader.readLine()) != null)
                    {
                        StringTokenizer st = new StringTokenizer(line);
                        if(st.hasMoreElements())
                        {
                            String firstToken = st.nextToken();
                            if(firstToken.startsWith("\""))
                            {
                                String fieldName = firstToken.substring(1, firstToken.length()-1);
                                if(!fieldNames.contains(fieldName))
                                {
                                    fieldNames.add(fieldName);
                                }
                            }
                        }
                    }
                    String serverparam;
                    if(f.isAbsolute())
                    {
                        serverparam = new String(filename);
                    }
                    else
                    {
                        serverparam = new String(rootDir+File.separator+filename );
                    }
                    BufferedReader br1 = new BufferedReader(new FileReader(serverparam));
                    while((line = br1.readLine()) != null)
                    {
                        // Line numbers here count from 1. Empty, '#' and '//' lines are skipped; a
                        // line of only spaces is not empty and fails the two-token test.
                        lineno++;
                        if(line.length() == 0 || line.startsWith("#") || line.startsWith("//"))
                        {
                            continue;
                        }
                        StringTokenizer st = new StringTokenizer(line);
                        // Exactly two tokens are needed: "alias1 OBJNAME" passes, while "alias1"
                        // or "a b c" fails.
                        if(st.countTokens() != 2)
                        {
                            status = "Error";
                            warnErr.append("\nLineNumber : "+lineno+"\nError : Alias / Field Name not found");
                            System.out.println("LineNumber : "+lineno+"\nError : Alias / Field Name not found");
                            continue;
                        }
                        st.nextToken();
                        String fieldName = st.nextToken();
                        if(!fieldNames.contains(fieldName))
                        {
                            status = "Error";
                            warnErr.append("\nLineNumber : "+lineno+"\nError : Field Name not valid  "+fieldName);
                            System.out.println("LineNumber : "+lineno+"\nError : Field Name not valid  "+fieldName);
                        }
                    }
                }
                catch(Exception e)
                {
                    // A missing schema or alias file ends the check with an "Exception :" line,
                    // which counts as an error.
                    System.out.println("Exception : "+e.getMessage());
                }
                break;
            // NmsProcessesBE.conf and NmsProcessesFE.conf: comment lines that mention java name a
            // process and may declare parameter types as [NAME type]. PROCESS lines are compared
            // with the declared process name, and ARGS lines are checked as name/value pairs
            // against those types.
            case 2:
            case 3://NmsProcessesBE.conf and NmsProcessesFE.conf : PROCESS-ARGS
                // javalabel becomes true only after a comment whose first token itself contains
                // "java", such as "#java", and the next ARGS line clears it. Only while it is true
                // is a PROCESS name compared.
                boolean javalabel = false;
                try
                {
                    String serverparam;
                    if(new File(filename).isAbsolute() == true)
                    {
                        serverparam = new String(filename);
                    }
                    else
                    {
                        serverparam = new String(rootDir+File.separator+filename );
                    }
                    br = new BufferedReader(new FileReader(serverparam));
                    String javaProcess = new String();
                    String words=new String();
                    int i=0,j=0;
                    String str;
                    //false when the previous ARGS token was a known parameter still to be checked
                    boolean flagg=true;

                    while( (line = br.readLine() )!= null)
                    {
                        // Only non-empty lines advance lineno, so the line numbers in messages
                        // skip empty lines.
                        if(line.length() > 0)
                        {
                            lineno++;
                        }
                        if(line.startsWith("#"))
                        {
                            StringTokenizer st = new StringTokenizer(line);
                            if(st.hasMoreTokens())
                            {
                                words = st.nextToken();
                            }
                            // A one-character first token such as "#" means the form "# java Name
                            // [..]". The second token must contain "java", the third is the
                            // process name and brackets add types, but javalabel is not set.
                            if(words.length() == 1)
                            {
                                if(st.hasMoreTokens())
                                {
                                    words = st.nextToken();
                                    if(words.indexOf("java") != -1)
                                    {
                                        if(st.hasMoreTokens())
                                        {
                                            javaProcess = st.nextToken();
                                            i=j=0;
                                            if(line.indexOf("[") != -1)
                                            {
                                                while(line.indexOf("[",j) != -1)
                                                {
                                                    i=line.indexOf("[",j);
                                                    j=line.indexOf("]",i);
                                                    str = line.substring(i,j);
                                                    StringTokenizer stg = new StringTokenizer(str);
                                                    if(stg.countTokens() > 1)
                                                    {
                                                        key = null;
                                                        value = null;
                                                        key = stg.nextToken().substring(1);
                                                        value = stg.nextToken();
                                                    }
                                                    if(value != null)
                                                    {
                                                        confHash.put(key,value);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Otherwise the first token, e.g. "#java", must itself contain
                                // "java"; the next token is then the process name and javalabel is
                                // set.
                                if(words.indexOf("java") == -1)
                                {
                                    continue;
                                }
                                else
                                {
                                    javalabel = true;
                                    if(st.hasMoreTokens())
                                    {
                                        javaProcess = st.nextToken();
                                        i=j=0;
                                        if(line.indexOf("[") != -1)
                                        {
                                            while(line.indexOf("[",j) != -1)
                                            {
                                                i=line.indexOf("[",j);
                                                j=line.indexOf("]",i);
                                                str = line.substring(i,j);
                                                StringTokenizer stg = new StringTokenizer(str);
                                                if(stg.countTokens() > 1)
                                                {
                                                    key = null;
                                                    value = null;
                                                    key = stg.nextToken().substring(1);
                                                    value = stg.nextToken();
                                                }
                                                if(value != null)
                                                {
                                                    confHash.put(key,value);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            continue;
                        }
                        else
                        {
                            String lineWord = new String();

                            StringTokenizer st = new StringTokenizer(line);
                            if(st.hasMoreElements())
                            {
                                lineWord = st.nextToken();
                            }
                            // With javalabel set, the name after PROCESS must equal the declared
                            // process name. PROCESS with nothing after it is an error in every
                            // case.
                            if(lineWord.equals("PROCESS"))
                            {
                                if(st.hasMoreElements())
                                {
                                    if(javalabel == true)
                                    {
                                        if(!st.nextToken().equals(javaProcess))
                                        {
                                            status = "Error";
                                            warnErr.append("\nLine Number : "+lineno+"\nError : Error in process name 1 "+javaProcess);
                                            System.out.println("Line Number : "+lineno+"\nError : Error in process name 1 "+javaProcess);
                                        }
                                    }
                                }
                                else
                                {
                                    status="Error";
                                    warnErr.append("\nLine Number : "+lineno+"\nError : Process Name Missing");
                                    System.out.println("Line Number : "+lineno+"\n Error : Process Name Missing");
                                }
                            }
                            else if(lineWord.equals("ARGS"))
                            {
                                // ARGS tokens are read as name/value pairs. Checking of the line
                                // stops at "NULL" or at the first name with no declared type, and
                                // the rest of the line is not checked.
                                javalabel = false;
                                while(st.hasMoreElements())
                                {
                                    value = null;
                                    // flagg false means the previous value slot held a declared
                                    // name; that name becomes this pair's name instead of a new
                                    // token being read.
                                    if( flagg==true )
                                    {
                                        key = st.nextToken();
                                        if(key.equals("NULL"))
                                        {
                                            break;
                                        }
                                    }
                                    else
                                    {
                                        flagg = true;
                                        key = lineWord;
                                    }
                                    if(st.hasMoreElements())
                                    {
                                        // With types PORT as "port" and DEBUG as "true/false",
                                        // "ARGS PORT DEBUG true" reports PORT as having no
                                        // argument, then checks DEBUG against "true", which
                                        // passes.
                                        value = st.nextToken();
                                        // a known parameter in place of a value is checked as the next parameter
                                        if((String)confHash.get(value) != null)
                                        {
                                            flagg=false;
                                            lineWord = value;
                                            value = null;
                                        }
                                        String temp = (String)confHash.get(key);
                                        if(temp == null)
                                        {
                                            break;
                                        }
                                        if(value == null)
                                        {
                                            status="Error";
                                            warnErr.append("\nLine Number : "+lineno+"\nError "+key+"Error :  Parameter  without  argument");
                                            System.out.println("Line Number : "+lineno+"\nError "+key+"\nError :  Parameter  without  argument");
                                        }
                                        else if(temp.indexOf("num") != -1 || temp.indexOf("port") != -1 || temp.indexOf("size") != -1 || temp.indexOf("interval") != -1)
                                        {
                                            // Values starting with "$", e.g. "$PORT", are accepted
                                            // for numeric types without parsing.
                                            if(!value.trim().startsWith("$"))
                                            {
                                                try{
                                                    int num = Integer.parseInt(value);
                                                } catch(NumberFormatException e)
                                                {
                                                    status="Error";
                                                    warnErr.append("\nLine Number : "+lineno+"\nPARAMETER :"+key+"Error : Wrong number format ");
                                                    System.out.println("Line Number : "+lineno+"\nPARAMETER :"+key+"\nError : Wrong number format ");
                                                }
                                            }
                                        }
                                        else if(temp.indexOf("true") != -1 || temp.indexOf("false") != -1)
                                        {
                                            // As in serverparameters.conf, the value must occur
                                            // inside the type text.
                                            if(temp.indexOf(value) == -1)
                                            {
                                                status = "Error";
                                                warnErr.append("\nLine Number "+lineno+"\nPARAMETER :"+key+"Error : Argument should be TRUE / FALSE ");
                                                System.out.println("Line Number "+lineno+"\nPARAMETER :"+key+"\nError : Argument should be TRUE / FALSE ");
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // A declared name at the end of the line has no value and
                                        // is an error; an undeclared one is ignored.
                                        String temp = (String)confHash.get(key);
                                        if(temp !=null)
                                        {
                                            status="Error";
                                            warnErr.append("\nLineNumber : "+lineno+"\nPARAMETER : "+key+"Error : No value for parameter");
                                            System.out.println("LineNumber : "+lineno+"\nPARAMETER : "+key+"\nError : No value for parameter");
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Any other line with a first token is flagged. A blank line gives
                                // an empty lineWord and passes.
                                if( lineWord != null && lineWord.length() > 0 )
                                {
                                    status = "Error";
                                    warnErr.append("\nLine Number : "+lineno+"\nError : Redundant Line ");
                                    System.out.println("Line Number : "+lineno+"\nError : Redundant Line ");
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Unlike most cases, an exception here is reported and marks the file as an
                    // error.
                    status="Error";
                    warnErr.append("\nError has occurred "+e.getMessage());
                    System.out.println("Error has occurred "+e.getMessage());
                    e.printStackTrace();
                }
                break;

            // threads.conf: each line that is neither blank nor a '#' comment must be a name and
            // one int, e.g. "test 1". "test one" fails the int test and "test 1 2" fails the
            // format test. Line numbers count from 1.
            case 5:// for threads.conf
               try{
                    String serverparam;
                    if(new File(filename).isAbsolute() == true)
                    {
                        serverparam = new String(filename);
                    }
                    else
                    {
                        serverparam = new String(rootDir+File.separator+filename );
                    }
                    BufferedReader brp = new BufferedReader(new FileReader(serverparam));
                    while( (line = brp.readLine() )!= null)
                    {
                        lineno++;
                        if(! (line.trim().equals("")))
                        {
                            if(!line.startsWith("#"))
                            {
                                StringTokenizer st = new StringTokenizer(line);
                                if(st.countTokens() != 2)
                                {
                                    status = "Error";
                                    warnErr.append("\nLineNumber : "+lineno+" Line is not in the required format "+"\n SAMPLE FORMAT : test 1 ");
                                    System.out.println("LineNumber : "+lineno+" Line is not in the required fromat \n SAMPLE FORMAT : test 1");
                                }

                                else
                                {
                                    if(st.hasMoreElements())
                                    {
                                        st.nextToken();
                                    }
                                    while(st.hasMoreElements())
                                    {
                                        try
                                        {
                                            Integer.parseInt(st.nextToken());
                                        }
                                        catch(NumberFormatException e)
                                        {
                                            status="Error";
                                            warnErr.append("\nLineNumber : "+lineno+"\nError : Integer is Expected ");
                                            System.out.println("LineNumber : "+lineno+"\nError : Integer is Expected ");
                                        }
                                    }

                                }
                            }
                            else
                                continue;
                        }
                    }
                }
                catch(Exception e)
                {}
                // Exceptions, including a missing file, end this check with no message.
                break;

            // increments.conf: each line that is neither blank nor a '#' comment needs at least
            // three tokens: a name, ":" and ints, as in "test : 123 124 125".
            case 6: // for increments.conf

                try
                {
                    String str = new String();

                    String serverparam;
                    if(new File(filename).isAbsolute() == true)
                    {
                        serverparam = new String(filename);
                    }
                    else
                    {
                        serverparam = new String(rootDir+File.separator+filename );
                    }



                    BufferedReader br1 = new BufferedReader(new FileReader(serverparam));
                    while((line = br1.readLine())!= null)
                    {
                        lineno++;
                        if(! (line.trim().equals("")))
                        {
                            if(!line.startsWith("#"))
                            {
                                StringTokenizer st = new StringTokenizer(line);
                                if(st.countTokens() >= 3)
                                {
                                    if(st.hasMoreTokens())
                                    {
                                        String st1 = st.nextToken();
                                    }
                                    if(st.hasMoreTokens())
                                    {
                                        str=st.nextToken();
                                        // A second token other than ":" prints a delimiter message
                                        // and is also parsed as an int. "test 5 6" gives only the
                                        // delimiter message, while "test x 6" also gives an
                                        // "Integer Expected" line.
                                        if(!str.equals(":"))
                                        {
                                            System.out.println("Delimiter - ':' expected ");
                                            try{
                                                int temp = Integer.parseInt(str);
                                            }catch(Exception j)
                                            {
                                                // These messages leave status unchanged, but their
                                                // printed text still makes ProcessNonXMLFile count
                                                // the file as an error.
                                                warnErr.append("Integer Expected at Line Number : "+lineno);
                                                System.out.println("FileName : "+serverparam+"Integer Expected at Line Number : "+lineno);
                                            }
                                        }
                                    }
                                    // Every remaining token must parse as an int, and each failure
                                    // adds a message.
                                    while(st.hasMoreTokens())
                                    {
                                        try
                                        {
                                            int temp = Integer.parseInt(st.nextToken());
                                        }catch(Exception j)
                                        {
                                            warnErr.append("Integer Expected at Line Number : "+lineno);
                                            System.out.println("FileName : "+serverparam+"Integer Expected at Line Number : "+lineno);
                                        }
                                    }
                                }
                                else
                                {
                                    // Lines with fewer than three tokens get the format message
                                    // with the sample line.
                                    status = "Error";
                                    warnErr.append("\nLineNumber : "+lineno+" Line is not in the required format \n SAMPLE FORMAT test : 123 124 125");
                                    System.out.println("LineNumber : "+lineno+" Line is not in the required format \n SAMPLE FORMAT test : 123 124 125");
                                }
                            }
                        }
                    }
                }
                catch(Exception e)
                {}
                // Exceptions end this check with no message.
                break;

            // database_params.conf: lines beginning with url, drivername, username or password, in
            // any case, need four tokens with "AppModules" third. Any other line that is neither
            // blank nor a '#' comment needs exactly two tokens. A wrong token count skips the rest
            // of that line.
            case 7://Database Parameters // for database_params.conf file

                try{

                    String temp = new String();
					String serverparam;
					if(new File(filename).isAbsolute() == true)
					{
						serverparam = new String(filename);
					}
					else
					{
						serverparam = new String(rootDir+File.separator+filename );
					}
                    BufferedReader br1 = new BufferedReader(new FileReader(serverparam));
                    while((line=br1.readLine()) != null)
                    {
                        lineno++;
                        // The tokenizer is built before the blank and comment tests but is used
                        // only after them.
                        StringTokenizer st = new StringTokenizer(line);
                        if(!(line.trim()).equals(""))
                        {
                            if(!(line.trim()).startsWith("#"))
                            {
                                //url, drivername, username and password lines need four tokens, others two

                                if(((line.trim()).toLowerCase()).startsWith("url") || ((line.trim()).toLowerCase()).startsWith("drivername") || ((line.trim()).toLowerCase()).startsWith("username") || ((line.trim()).toLowerCase()).startsWith("password"))
                                {
                                    if(st.countTokens() == 4)
                                    {
                                    }
                                    else
                                    {
                                        status = "Error";
                                        warnErr.append("LineNumber : "+lineno+"Line has less number of tokens than required ");
                                        System.out.println("LineNumber : "+lineno+"Line has less number of tokens than required ");
                                        continue;
                                    }
                                }
                                else if(st.countTokens() != 2)
                                {
                                    status = "Error";
                                    warnErr.append("LineNumber : "+lineno+"Line has less number of tokens than required ");
                                    System.out.println("LineNumber : "+lineno+"Line has less number of tokens than required ");
                                    continue;
                                }
                                if(st.hasMoreTokens())
                                {
                                    temp = st.nextToken();
                                }

                                // On a four-token line such as "url jdbc:x AppModules all", the
                                // second token is skipped and the third must be exactly
                                // "AppModules", with case.
                                if((temp.toLowerCase()).equals("url"))
                                {
                                    if(st.hasMoreTokens())
                                    {
                                        temp = st.nextToken();
                                        if(st.hasMoreTokens())
                                        {
                                            temp = st.nextToken();
                                            if(!temp.equals("AppModules"))
                                            {
                                                status = "Error";
                                                warnErr.append("Error : AppModules missing / could not be located - LineNumber :"+lineno);
                                                System.out.println("Error : AppModules missing / could not be located "+"\nLineNumber :"+lineno);
                                                continue;
                                            }
                                            if(st.hasMoreTokens())
                                            {
                                            }else
                                            {
                                                status = "Error";
                                                warnErr.append("Error : Application Modules missing "+"LineNumber "+lineno);
                                                System.out.println("Error : Application Modules missing "+"\nLineNumber "+lineno);
                                            }
                                        }else
                                        {
                                            status = "Error";
                                            warnErr.append("Error : AppModules missing/ could not be located - LineNumber : "+lineno);
                                            System.out.println("Error : AppModules missing/ could not be located "+"\nLineNumber : "+lineno);
                                        }
                                    }
                                }
                                else if((temp.toLowerCase()).equals("drivername"))
                                {
                                    // drivername lines follow the same rule as url.
                                    if(st.hasMoreTokens())
                                    {
                                        temp = st.nextToken();
                                        if(st.hasMoreTokens())
                                        {
                                            temp = st.nextToken();
                                            if(!temp.equals("AppModules"))
                                            {
                                                status = "Error";
                                                warnErr.append("Error : AppModules missing / could not be located - LineNumber : "+lineno);
                                                System.out.println("Error : AppModules missing / could not be located "+"\nLineNumber : "+lineno);
                                                continue;
                                            }
                                            if(st.hasMoreTokens())
                                            {
                                            }else
                                            {
                                                status = "Error";
                                                warnErr.append("Error : Application Modules missing "+"LineNumber : "+lineno);
                                                System.out.println("Error : Application Modules missing "+"\nLineNumber : "+lineno);
                                            }
                                        }else
                                        {
                                            status = "Error";
                                            warnErr.append("Error : AppModules missing / could not be located - LineNumber : "+lineno);
                                            System.out.println("Error : AppModules missing / could not be located "+"\nLineNumber : "+lineno);
                                        }
                                    }
                                }
                                else if((temp.toLowerCase()).equals("username"))
                                {
                                    // username lines follow the same rule, and a username line
                                    // with nothing after the name reports the missing user name.
                                    if(st.hasMoreTokens())
                                    {
                                        temp = st.nextToken();
                                        if(st.hasMoreTokens())
                                        {
                                            temp = st.nextToken();
                                            if(!temp.equals("AppModules"))
                                            {
                                                status = "Error";
                                                warnErr.append("Error : AppModules missing / could not be located - LineNumber  :"+lineno);
                                                System.out.println("Error : AppModules missing / could not be located "+"\nLineNumber  :"+lineno);
                                                continue;
                                            }
                                            if(st.hasMoreTokens())
                                            {
                                            }else
                                            {
                                                status = "Error";
                                                warnErr.append("Error : Application Modules missing "+" LineNumber : "+lineno);
                                                System.out.println("Error : Application Modules missing "+" \nLineNumber : "+lineno);
                                            }
                                        }else
                                        {
                                            status = "Error";
                                            warnErr.append("Error : AppModules missing / could not be located - LineNumber : "+lineno);
                                            System.out.println("Error : AppModules missing / could not be located "+"\nLineNumber : "+lineno);
                                        }
                                    }
                                    else
                                    {
                                        status = "Error";
                                        warnErr.append("Error : Missing User Name "+"LineNumber "+lineno);
                                        System.out.println("Error : Missing User Name "+"\nLineNumber "+lineno);
                                        continue;
                                    }
                                }
                                else if((temp.toLowerCase()).equals("password"))
                                {
                                    // After the name is read, a valid line has three tokens left.
                                    // The next two are consumed so that temp holds the third, and
                                    // the test after this block looks at the same temp.
                                    if(st.countTokens() > 2)
                                    {
                                        temp = st.nextToken();
                                        temp = st.nextToken();
                                        if(!temp.equals("AppModules")){
                                            status = "Error";
                                            warnErr.append("Error : AppModules missing / could not be located - LineNumber : "+lineno);
                                            System.out.println("Error : AppModules missing / could not be located "+"\nLineNumber : "+lineno);
                                        }
                                        else if(!st.hasMoreTokens())
                                        {
                                            status = "Error";
                                            warnErr.append("Error : Application Modules missing "+"LineNumber : "+lineno);
                                            System.out.println("Error : Application Modules missing "+"\nLineNumber : "+lineno);
                                        }
                                    }
                                    else
                                    {
                                        if(st.countTokens() < 2)
                                        {
                                            System.out.println("Inconsistent File Format  "+"\nLineNumber "+lineno);
                                        }
                                        else
                                        {
                                            temp = st.nextToken();
                                        }
                                    }
                                    if(!temp.equals("AppModules"))
                                    {
                                        status = "Error";
                                        warnErr.append("Error : AppModules missing / could not be located - LineNumber : "+lineno);
                                        System.out.println("Error : AppModules missing / could not be located "+"\nLineNumber : "+lineno);
                                    }
                                }
                            }
                        }
                    }
                }
                catch(Exception e)
                {}
                // Exceptions end this check with no message.
                break;

            // DatabaseSchema.conf: BeginModules and EndModules lines are counted, and inner
            // Begin.../End... tokens are paired only by order, so "BeginA" closed by "EndB" is
            // accepted.
            case 8: //DatabaseSchema.conf  for BeginModules .. EndModules
                try{
                    int startline=0;
                    String temp = new String();
                    BufferedReader br1 = null;
                    String beginmodule = new String();
                    File f = new File(filename);
                    String serverparam;
                    boolean begin = false;
                    int begincount=0;
                    boolean end = false;
                    if(f.isAbsolute())
                    {
                        serverparam = new String(filename);
                    }
                   else
                    {
                        serverparam = new String(rootDir+File.separator+filename );
                    }
                    br1 = new BufferedReader(new FileReader(serverparam));
                    while( (line = br1.readLine()) != null)
                    {
                        lineno++;
                        if(line.startsWith("BeginModules"))
                        {
                            // begincount counts BeginModules lines, plus EndModules lines that
                            // come after one. The final test reports 0 as a missing BeginModules
                            // and 1 as a missing EndModules; BeginModules followed by EndModules
                            // gives 2 and no message.
                            begincount++;
                            continue;
                        }
                        else if(line.startsWith("EndModules"))
                        {
                            if(begincount>0)
                               begincount++;
                            continue;
                        }
                        else if(line.startsWith("#"))
                        {
                            // Lines starting with '#' or '//' in the first column are skipped. The
                            // Begin/End checks below look at the first token, so indented lines
                            // count too.
                            continue;
                        }
                        else if(line.startsWith("//"))
                        {
                            continue;
                        }
                        StringTokenizer st = new StringTokenizer(line);
                        if(st.hasMoreTokens())
                        {
                            temp = st.nextToken();
                            if(temp.startsWith("Begin"))
                            {
                                // A second Begin before an End reports the open block, naming the
                                // expected closer by replacing its first five characters:
                                // "BeginTable" gives "EndTable". The new Begin then becomes the
                                // open block.
                                if(begin == true)
                                {
                                    StringBuffer sf = new StringBuffer(beginmodule);
                                    sf.replace(0,5,"End");
                                    status = "Error";
                                    warnErr.append("Error : A matching "+sf+" for "+beginmodule+" starting at line "+startline+" could not be found ");
                                    System.out.println("Error : A matching "+sf+" for "+beginmodule+" starting at line "+startline+" could not be found ");
                                    begin=true;
                                    startline=lineno;
                                    beginmodule=temp;
                                    continue;
                                }
                                else
                                {
                                    begin = true;
                                    startline = lineno;
                                    beginmodule = temp;
                                    end = false;
                                    continue;
                                }

                            }
                            if(temp.startsWith("End"))
                            {
                                if(end == true)
                                {
                                }
                                else
                                {
                                    if(begin == true)
                                    {
                                        end = false;
                                        begin = false;
                                        continue;
                                    }
                                    else
                                    {
                                        // An End with no open block names the expected opener by
                                        // replacing its first three characters: "EndTable" gives
                                        // "BeginTable".
                                        StringBuffer sf = new StringBuffer(temp);
                                        sf.replace(0,3,"Begin");
                                        status = "Error";
                                        warnErr.append("Error : A matching "+sf+" could not be found for "+temp+" found at "+"\nLineNumber : "+lineno);
                                        System.out.println("Error : A matching "+sf+" could not be found for "+temp+" found at "+"\nLineNumber : "+lineno);
                                        begin = false;
                                        end = false;
                                        continue;
                                    }
                                }
                            }

                        }
                    }
                    if(begincount==0)
                    {
                        status = "Error";
                        warnErr.append("Error  : BeginModules not found ");
                        System.out.println("Error  : BeginModules not found ");
                    }else
                        if(begincount==1)
                    {
                        status = "Error";
                        warnErr.append("Error  : EndModules not found ");
                        System.out.println("Error  : EndModules not found ");
                    }
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // topodbUserTable.conf: every line, trimmed, must equal the GroupTableProperties class
            // name. Every other line, blank lines included, adds one message.
            case 9://topodbUserTable.conf : GroupTableProperties
                try
                {
					if(!new File(filename).isAbsolute())
    	                            {
       					  filename = rootDir+File.separator+filename;
       					 }
					 // A missing file is reported and the method returns. The printed line makes
					 // the file count as an error.
					 if(!(new File(filename).exists()))
       					 {
					      System.out.println("File Not Found: "+filename);
					      return;
        				 }

					  br = new BufferedReader(new FileReader(filename));
					  while( (line = br.readLine() )!= null)
					  {
						    if(!((line.trim()).equals("com.adventnet.nms.store.relational.GroupTableProperties")))
						    {
							    status = "Error";
							    warnErr.append("Error in File Format : <com.adventnet.nms.store.relational.GroupTableProperties> missing ");
							    System.out.println("Error in File Format : <com.adventnet.nms.store.relational.GroupTableProperties> missing ");
						    }
					  }
					  br.close();
				}
				catch(java.io.IOException io)
				{
                                           io.printStackTrace();
				}
				break;

			// tl1browser.conf: each line not starting with '#' must split on '=' into at least two
			// non-empty pieces. The tokenizer drops empty pieces, so "key=", "=value" and a blank
			// line fail, while "a=b=c" passes.
			case 12: //tl1browser.conf
				try
				{
					File f = new File(filename);
					if(!f.isAbsolute())
					{
					  filename  = rootDir+File.separator+filename;
					}
					if(!(new File(filename).exists()))
       					{
					      System.out.println("File Not Found : "+filename);
					      return;
        				}

					try
					{
						br = new BufferedReader(new FileReader(filename));
					}
					catch( FileNotFoundException fn )
					{
					}
					while( (line = br.readLine() )!= null)
					{
						lineno++;
						if( !(line.startsWith("#")))
						{
							StringTokenizer stk = new StringTokenizer(line,"=");
							if(stk.countTokens()<2)
							{
								status = "Error";
							    	warnErr.append("Error at line number : "+lineno+" Attribute Value Pair Not Found");
								System.out.println("Error at line number : "+lineno+" \nAttribute Value Pair Not Found");
							}
						}
					}
				}
				catch(java.io.IOException e )
				{
					e.printStackTrace();
				}
				break;
            case 13:
            // FramesInfo.conf and clibrowser.conf use the same attribute=value rule as
            // tl1browser.conf.
            case 14://FramesInfo.conf and clibrowser.conf
				try
				{
					File f = new File(filename);
					if(!f.isAbsolute())
					{
					  filename  = rootDir+File.separator+filename;
					}
					if(!(new File(filename).exists()))
       					{
					      System.out.println("File Not Found : "+filename);
					      return;
        				}

					try
					{
						br = new BufferedReader(new FileReader(filename));
					}
					catch( FileNotFoundException fn )
					{
					}
					while( (line = br.readLine() )!= null)
					{
						lineno++;
						if( !(line.startsWith("#")))
						{
							StringTokenizer stk = new StringTokenizer(line,"=");
							if(stk.countTokens()<2)
							{
								status = "Error";
							    	warnErr.append("Error at line number : "+lineno+"Attribute Value Pair Not Found");
								System.out.println("Error at line number : "+lineno+" \nAttribute Value Pair Not Found");
							}
						}
					}
				}
				catch(java.io.IOException e )
				{
					e.printStackTrace();
				}
				break;
		}
	}
}

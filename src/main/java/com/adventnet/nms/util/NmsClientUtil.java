/*
 * Static client-side helper that the rest of the client reaches through class-level state instead
 * of instances. init(Applet) reads applet parameters and the files under ../conf and ../users
 * relative to the document base: severity info, map icons, NmsPanels.conf, help.conf and
 * listIcon.data. It stores the results in static fields that later calls read. Other calls route
 * messages to dialogs or the main panel's status bar and cascade windows tracked in componentVect.
 * They also format and parse dates in the chosen time zone, cache images, fonts and reflective
 * instances, and run wildcard search matching. The login, challenge and password-change exchanges
 * go to servlets over HTTP or HTTPS. Many methods dereference applet or the main panel, so init
 * must have run before them.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.map.common.MapIconDataReader;
import com.adventnet.nms.mapui.ListIcon;
import com.adventnet.nms.mapui.MapSymbolComponent;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startclient.ClientConnectionException;
import com.adventnet.nms.startclient.MainPanel;
import com.adventnet.nms.startclient.NmsExternalFrame;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NmsPanel;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationException;
import com.adventnet.security.crypto.CryptoGraphAPI;
import com.adventnet.snmp.mibs.MibOperations;
import com.evderel.ems.ipdslam.client.common.util.UserClientObjectUtil;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * This utility class is to be used on the web browser. Please don't use this
 * class on the server.
 */
public class NmsClientUtil extends CommonUtil 
{

  /**
   * When true, GetString translates through NmsUtil; otherwise it uses PureClientUtils.
   */
  public static boolean serverSide = false;
  public static String language="";
  public static String country="";
  /**
   * Set by the first init call; later calls to init return before panels, help, fonts, tree
   * colours and the date format are read again.
   */
  static boolean flag = false;
  /**
   * Filled by readHelp from the ClassName attribute of the HELP_INVOKER element, and instantiated
   * by init as the help handler.
   */
  public static String invokerClass = null;
  public static String userName = "";
  /**
   * Comma-separated group list of the logged-in user; getAllGroupsOfUser splits it and
   * verifyPassword compares it with "Admin".
   */
  public static String mode = "";
  public static String passwordKey = "";
  /**
   * The PASSWORD applet parameter exactly as received, still URL-encoded and encrypted;
   * getUserPassword undoes both steps, and changePassword may replace it with a newly encrypted
   * value.
   */
  private static String passwordString = null;
  public static String handle = "";
  /**
   * Set by authenticateUser from the challenge servlet's reply and sent back in the authentication
   * servlet URL so both requests share one server session.
   */
  public static String sessionId = null;
  static XMLDataReader xmlDataReader=null;
  static Class helpForm  = null;
  /**
   * Server-side millisecond value of the reference instant that adjustDate also builds locally;
   * null or empty leaves dateDiff untouched.
   */
  public static String jan1_98 = null;
  /**
   * Local minus server milliseconds for the same instant, computed by adjustDate and added by
   * correctTimeInLong.
   */
  static long dateDiff;

  /**
   * Zone applied by formatDate and parseDate; chosen in init from TIMEZONE_PREFERENCE and
   * replaceable through setUITimeZone.
   */
  private static TimeZone timeZone = null;
  public static String preferredTimeZone = null;
  public static String timeZonePreference = null;
  private static String beTimeZoneId="";
  private static String feTimeZoneId="";
  public static  String showFirstPage = null;
  /**
   * Raw zone offset that adjustDate applies to its calendar before taking the reference time.
   */
  public static int offset = 0;

  /**
   * These three strings are the keys of statusTextVsColor and statusTextVsFGColor and are the type
   * argument callers pass to showStatusOnLabel.
   */
  public static String ERROR_COLOR="error";
  public static String INFORMATION_COLOR="info";
  public static String BROADCAST_COLOR="broadcast";

  /**
   * Raw foreground parameters copied by init; they stay null when the parameter is absent, and the
   * white default is then stored in the colour table instead.
   */
  public static String ERROR_FGCOLOR="";
  public static String INFORMATION_FGCOLOR="";
  public static String BROADCAST_FGCOLOR="";

  public static String CHOICE_FOR_BROADCAST="";
  public static boolean DEBUG = false;
  /**
   * When true, out and err open a new dialog for every message; when false they append to one
   * shared dialog per kind.
   */
  public static boolean SINGLE_ENTRY = true;
  public static String USER_NAME = "";

  private static HelpUserClassInterface helpObj= null;
  public static String KEY = "";

  public static String AIM_ROOT=".";
  public static String panelBeingViewed="";

  static boolean notAccepted = true;
  static boolean licenseClosed = false;

  /**
   * Shared dialogs created lazily by out and err when SINGLE_ENTRY is false and reused for every
   * later message.
   */
  static ErrorDialog debugWin = null;
  static ErrorDialog errorWin = null;
  static InfoDialog infoWin = null;

  public static String MIBDIR;
  /**
   * Names of MIB modules already loaded; addMIBModule skips any name found here, and every init
   * call appends an empty name.
   */
  public static Vector mibFiles= new Vector();

  public static boolean forStandAlone = false;
  static String lineSep = "\n";

  public static Applet applet = null;

  static public boolean jdk2=true;

  public static SeverityInfo severityInfo = null;
  public static MapIconDataReader mapIconDataReader = null;
  /**
   * True when the client-type parameter reads ApplicationClient; getImage then prefers local image
   * files and printOnConsole also writes to defaultErrStream.
   */
  private static boolean isApplicationClient = false;
  /**
   * Text of the document base; getImage strips it as a prefix to find the local copy of an image.
   */
  private static String docBase = null;
  /**
   * Set only when NmsPanels.conf is in XML form, to the number of root child nodes.
   */
  public static int countOfNmsPanels = 0;

  private static Color treeForegroundColor = null;
  private static Color treeBackgroundColor = null;
  private static String treeBackgroundImage = null;

  /**
   * Background colour per status type, keyed by ERROR_COLOR, INFORMATION_COLOR and
   * BROADCAST_COLOR; init fills all three from parameters or a grey default.
   */
  private static Hashtable statusTextVsColor = new Hashtable(3);
  /**
   * Foreground colour per status type under the same keys; init fills all three, defaulting to
   * white.
   */
  private static Hashtable statusTextVsFGColor=new Hashtable(3);
  public static ListIcon listIcon = null;
  /**
   * Windows placed by centerWindow, in placement order; the last one is the anchor for cascading
   * the next window, and MyWindowAdapter drops each one when it closes.
   */
  private static Vector componentVect = new Vector(10);
  /**
   * Captured System.err; printOnConsole writes to it as well as to the current System.err for the
   * application client.
   */
  private static PrintStream defaultErrStream = System.err;
  public static final int LEFT_OF_LABEL = 0;
  public static final int RIGHT_OF_LABEL = 1;

  private static Color loadingTreeColor = null;

  private static boolean quickClient = false;
  private static Color defaultBackground = null;
  public static MibOperations mibOps = null;
  /**
   * Set by setScreenSize, which init calls first; getLocation reads screenCenter, so centerWindow
   * needs setScreenSize to have run.
   */
  static Point screenCenter = null;
  static Dimension screenSize = null;
  /**
   * Help key to document path pairs read from help.conf; a later duplicate key replaces the
   * earlier value.
   */
  private static Hashtable help = new Hashtable();
  
  /**
   * Trimmed, non-comment lines of a plain-text NmsPanels.conf, or the root child nodes when that
   * file is XML.
   */
  public static Vector nmsPanelList = new Vector();

  /**
   * To store the components that has no child components.
   */
  private static Vector childlessComponents = null;

  public static Cursor wait_cursor = new Cursor(Cursor.WAIT_CURSOR);
  public static Cursor normal_cursor = new Cursor(Cursor.DEFAULT_CURSOR);
  public static Cursor hand_cursor = new Cursor(Cursor.HAND_CURSOR);

  /**
   * Button whose action command is "stop", picked out by getChildlessComponents; busyCursor keeps
   * the normal cursor on it.
   */
  public static JButton stop_button = null;
  /**
   * At most one wait dialog exists; showWaitDialog1 creates it only while this is null and
   * hideWaitDialog clears it.
   */
  public static NmsWaitDialog waitdialog = null;

  /**
   * getFont loads all fonts from parameters on its first call only, so later changes to the font
   * parameters are not seen.
   */
  private static boolean firstTimeforFonts = true;

  private static Font defaultFont = null;
  private static Font menuFont = null;
  private static Font dialogFont = null;
  private static Font treeFont = null;
  private static Font mapFont = null;
  private static Font tableHeaderFont = null;

  /**
   * File extension chosen once by getImageType and reused afterwards.
   */
  private static String imageType = null;
  /**
   * Icon cache keyed either by file-name string or by URL; the two key kinds never match each
   * other, and failed loads are not cached.
   */
  private static Hashtable hstImageIcon = new Hashtable(100);

  /**
   * One reusable instance per class name for invokeClass calls that do not ask for a new instance.
   */
  private static Hashtable interfaceTable = new Hashtable(1);

  /**
   * Every call re-reads the user name, password, locale, colours, MIB directory and time zone and
   * appends to mibFiles. Panels, help, the help handler, tree colours, list icons, the date format
   * and the first-page and debug settings are read only on the first call, because of the flag
   * check. The order matters: userName must be set before readNmsPanels builds the per-user path,
   * and readHelp must run before invokerClass is instantiated.
   */
  public static synchronized void init(Applet app)
  {
    // the client's windows are centred on this screen (centerWindow)
    setScreenSize(Toolkit.getDefaultToolkit().getScreenSize());
    // Without USER_NAME, userName keeps its previous value, initially empty, which also shapes the
    // users/ path used by readNmsPanels and getMenuVector.
    if (app.getParameter("USER_NAME") != null)
    {
      userName = app.getParameter("USER_NAME");
    }
    passwordString = app.getParameter("PASSWORD");
   
   // A locale is made only when both LANGUAGE and COUNTRY are present, and only an NmsMainApplet
   // receives it as the RESOURCE_LOCALE parameter.
   Locale locale = null;
   if(app.getParameter("LANGUAGE") != null && app.getParameter("COUNTRY") != null)
   {
      locale = new Locale(app.getParameter("LANGUAGE"), app.getParameter("COUNTRY"));
      language = app.getParameter("LANGUAGE");
      country = app.getParameter("COUNTRY");
   }
   if(app instanceof NmsMainApplet && locale != null)
   {
   		NmsMainApplet nmsApplet = (NmsMainApplet)app;
   		nmsApplet.setParameter("RESOURCE_LOCALE",locale.toString());
	}
   
    mibFiles.addElement("");
    applet = app;
    // The conf files below are found by appending text to the document base; with a base ending in
    // html/, the request is for html/../conf/SeverityInfo.conf.
    docBase = applet.getDocumentBase().toString();
    String serverType = applet.getParameter("WebNMSClient"); 
	if(serverType != null && serverType.equals("ApplicationClient"))
	{
		isApplicationClient = true;
		defaultErrStream = System.err;
	}
    createSeverityInfo(applet.getDocumentBase()+"../conf/SeverityInfo.conf");

    readMapIconData();

    // Colour parameters use the red-green-blue form parsed by getColorFromRGBValue, for example
    // 255-0-0; an unparsable value becomes green rather than the grey default used when the
    // parameter is absent.
    String colorValueTemp = applet.getParameter("ERROR_COLOR");
    
    if (colorValueTemp!= null)
    {
      statusTextVsColor.put (ERROR_COLOR, getColorFromRGBValue(colorValueTemp));
    }
	else
	{
		statusTextVsColor.put (ERROR_COLOR, new Color(223, 223, 223));
	}

    colorValueTemp = applet.getParameter("INFORMATION_COLOR");
    
    if (colorValueTemp!= null)
    {
       statusTextVsColor.put(INFORMATION_COLOR, getColorFromRGBValue(colorValueTemp));
    }
	else
	{
		statusTextVsColor.put (INFORMATION_COLOR, new Color(223, 223, 223));
    }

    colorValueTemp = applet.getParameter("BROADCAST_COLOR");
    if (colorValueTemp != null)
    {
       statusTextVsColor.put(BROADCAST_COLOR, getColorFromRGBValue(colorValueTemp));
    }
	else
	{
		statusTextVsColor.put(BROADCAST_COLOR, new Color(223, 223, 223));
    }
    
    colorValueTemp = applet.getParameter("DEFAULT_BACKGROUND");
    if (colorValueTemp != null)
    {
       defaultBackground = getColorFromRGBValue(colorValueTemp);
    }
    ERROR_FGCOLOR = applet.getParameter("ERROR_FGCOLOR");
    if(ERROR_FGCOLOR != null)
    {
      statusTextVsFGColor.put(ERROR_COLOR,getColorFromRGBValue(ERROR_FGCOLOR));
    }
	else
	{
		statusTextVsFGColor.put (ERROR_COLOR, Color.white);
	}
    
    INFORMATION_FGCOLOR = applet.getParameter("INFORMATION_FGCOLOR");
    if(INFORMATION_FGCOLOR != null)
    {
      statusTextVsFGColor.put(INFORMATION_COLOR,getColorFromRGBValue(INFORMATION_FGCOLOR));
    }
	else
	{
		statusTextVsFGColor.put (INFORMATION_COLOR, Color.white);
	}
    
    BROADCAST_FGCOLOR = applet.getParameter("BROADCAST_FGCOLOR");
    if(BROADCAST_FGCOLOR != null)
    {
      statusTextVsFGColor.put(BROADCAST_COLOR,getColorFromRGBValue(BROADCAST_FGCOLOR));
    }
	else
	{
		statusTextVsFGColor.put (BROADCAST_COLOR, Color.white);
	}
    
    
    if (applet.getParameter("CHOICE_FOR_BROADCAST") != null)
    {
      CHOICE_FOR_BROADCAST=applet.getParameter("CHOICE_FOR_BROADCAST");
    }
    if (applet.getParameter("MIBS_DIR") != null)
    {
      MIBDIR = applet.getParameter("MIBS_DIR").trim()+"/";
    }
	// Either id may be null when the parameter is missing; the preference check below then falls
	// through to the JVM default zone.
	beTimeZoneId = applet.getParameter("BE_TIMEZONE_ID");
	feTimeZoneId = applet.getParameter("FE_TIMEZONE_ID");
	timeZonePreference = applet.getParameter("TIMEZONE_PREFERENCE");
    
	// For example, preference "fe" with FE_TIMEZONE_ID set uses that id (case-insensitive match),
	// while an unknown id yields GMT from TimeZone.getTimeZone. Any other preference uses the JVM
	// default and records its id in preferredTimeZone.
	try	
	{
		if("BE".equalsIgnoreCase(timeZonePreference) && beTimeZoneId != null)
		{
			timeZone = TimeZone.getTimeZone(beTimeZoneId);
			preferredTimeZone = beTimeZoneId;			
		}
		else if("FE".equalsIgnoreCase(timeZonePreference) && feTimeZoneId != null)
		{
			timeZone = TimeZone.getTimeZone(feTimeZoneId);
			preferredTimeZone = feTimeZoneId;
		}
		else
		{
			timeZone = TimeZone.getDefault();
			preferredTimeZone = timeZone.getID();
		}
	}
	catch (NumberFormatException ne)
    {
		System.err.println(GetString("Exception in converting the timeZone parameter in NmsClientUtil"));
    }
    
    // Everything above runs on every call; the once-only initialisation follows.
    if (flag==true)
    {
      return;
    }
    flag = true;

    try
    {
      // Reads the per-user panel list, falling back to the common one; failures are only reported.
      readNmsPanels();
    }
    catch (IOException e)
    {
      System.err.println(GetString("Error in reading NmsPanels.conf"));
    }

    // readHelp sets invokerClass, which the next block needs; a missing or unusable class name
    // makes Class.forName or the cast fail, and the built-in HelpUserClassImpl is used instead.
    readHelp();
    
    try
    {
      helpForm = Class.forName (invokerClass);
      helpObj = (HelpUserClassInterface) helpForm.newInstance ();
    }
    catch(Exception exp)
    {
      System.out.println(GetString("Unable to instantiate")+invokerClass);
      helpObj = new HelpUserClassImpl();
    }

    // A version such as 1.2.2 sets jdk2 to true, while 1.3.1 sets it to false.
    String tempstr = System.getProperty("java.version");

    if (tempstr.indexOf("1.2") != -1)
      jdk2 = true;
    else
      jdk2 = false;

	tempstr = applet.getParameter("QUICK_CLIENT");
    
	if(tempstr != null && tempstr.equalsIgnoreCase("true"))
	{
		quickClient = true;	
	}
    
    // The second argument picks the fallback used on a malformed value: 1 gives blue, 2 gives
    // white.
    if (applet.getParameter("TREE_FOREGROUND_COLOR") != null)
    {
      treeForegroundColor = parseAndGiveTheColor (applet.getParameter("TREE_FOREGROUND_COLOR"), 1);
    }
	else
	{
		treeForegroundColor = new Color(0, 0, 255);		
	}	
   
    tempstr = applet.getParameter("LOADING_TREE_FGCOLOR");
   
	if(tempstr != null)
	{
		loadingTreeColor = parseAndGiveTheColor(tempstr, 1);	
	}
	else
	{
		loadingTreeColor = new Color(100, 100, 255);
	}
    
    if (applet.getParameter("TREE_BACKGROUND_COLOR") != null)
    {
      treeBackgroundColor = parseAndGiveTheColor (applet.getParameter("TREE_BACKGROUND_COLOR"), 2);
    }
	else
	{
		treeBackgroundColor = new Color(255, 255, 255);
	}

    treeBackgroundImage = applet.getParameter("TREE_BACKGROUND_IMAGE");
    createListIcon();
    setTheDateFormat();
    showFirstPage = applet.getParameter("SHOW_FIRST_PAGE");
    
	// Unlike QUICK_CLIENT, this match is case-sensitive, and debugMode is only ever switched on
	// here, never off.
	tempstr = applet.getParameter("DEBUG_MODE");
	
	if(tempstr != null && tempstr.equals("true"))
	{
		debugMode = true;
	}
  }


  /**
  	This method is used to create the listIcon of the type ListIcon
  	*/
  private static void createListIcon()
  {

    // Text of the whole file, or an empty string when it cannot be read; ListIcon receives it
    // unchanged.
    String fileStr = getSyncFile ("conf/listIcon.data");

    listIcon = new ListIcon (fileStr);
  }


  /**
   * Reads the file at the document base plus "../" plus file and ends every line with "\n". It
   * returns "" when the stream cannot be opened and the text read so far if reading fails midway.
   */
  private static String getSyncFile( String file)
   {
    String result = "";
    String temp;

    try
    {
      URL url = new URL (applet.getDocumentBase() + "../" + file);
      InputStream inputStreamObj=null;

          inputStreamObj = url.openStream();

    if(inputStreamObj != null) {

        BufferedReader dis = new BufferedReader
                                 (new InputStreamReader(inputStreamObj));
 
		  StringBuffer sbf = new StringBuffer();
		  try
	      {
	        while((temp = dis.readLine())!=null)
	        {
				sbf.append(temp+"\n");
	        }
	      }
	      catch (Exception ex1)
	      {
	        System.err.println(NmsUtil.GetString("Cannot read file") + file);
	      }

			result = sbf.toString();
      }
    }
    catch(Exception ex)
    {
      System.err.println(GetString("Exception in reading file: ")+file+"\n"+ex);
    }
    return result;
  }


  /**
   * Stores in dateDiff how far the local clock's value for the reference instant is from the
   * server's. For example, a local value of 5000 and a server value of 2000 give dateDiff 3000.
   */
  static void adjustDate()
  {
    if (jan1_98 == null)
      return;

    Calendar gregCal = Calendar.getInstance();
    gregCal.set(1998, 0, 1, 0, 0, 0);
    gregCal.getTimeZone().setRawOffset(offset);
    
    Date dt = gregCal.getTime();

    if (!jan1_98.equals(""))
    {
      // A non-numeric jan1_98 throws NumberFormatException to the caller.
      long serverCurrDateInLong = Long.parseLong (jan1_98);
      dateDiff = dt.getTime() - serverCurrDateInLong;
    }
  }


  /**
   * Shifts a server timestamp by dateDiff; with dateDiff 3000, an input of 10000 returns 13000,
   * and the input is unchanged until adjustDate has set dateDiff.
   */
  public static long correctTimeInLong (long in)
   {
     long tempCurrTime = in;
     tempCurrTime +=dateDiff;   //correcting time here
     return tempCurrTime;
   }
  			
  /**
   * Undoes the URL encoding of the PASSWORD parameter and then decrypts it through AuthUtil;
   * returns null when no PASSWORD parameter was given.
   */
  public static String getUserPassword()
  {   
    if(passwordString != null)
    {
      String key = "";
      String decodedPasswd= URLDecoder.decode(passwordString);	
      String decryptedPasswd = AuthUtil.decryptString(decodedPasswd,key);
      return decryptedPasswd;
    }
    return null;
  }
  
  /**
    * Returns formatted date of long number of milliseconds. If the date format
    * has been set in the clientparamters.conf file, the same format is used.
    * The date is formatted using the TimeZone set by the client whereever it may be.
    */

  public static String formatDate(long value)
  {
    return formatDate(value, null);
  }

  /**
   * Returns formatted date of long number of milliseconds using the format as specified in the Format.
   * The date is formatted using the TimeZone set by the client whereever it may be.
   */
  public static String formatDate(long value, String Format)
  {
    Date date = new Date(value);
    if (date == null)
    {
      return GetString("Invalid Date");
    }
    String dateStr = null;
    SimpleDateFormat formatter = NmsFormatter;
    if(Format == null)
    {
      formatter = NmsFormatter;
    }
    else
    {
      formatter = new SimpleDateFormat(Format);
    }
    if(timeZone != null)
      formatter.setTimeZone(timeZone);
    dateStr = formatter.format(date);
    return dateStr;
  }


  /**
   * Uses the same shared pattern as formatDate(long), so text produced there parses back here;
   * concateDate relies on this. Unparsable text throws ParseException.
   */
  public static Date parseDate(String str) throws ParseException
  {
   SimpleDateFormat formatter = NmsFormatter;
   if(timeZone != null)
      formatter.setTimeZone(timeZone);
    return formatter.parse(str);
   }

  /**
   * Mirrors formatDate(long, String): a null pattern falls back to NmsFormatter, and the zone is
   * applied either way.
   */
  public static Date parseDate(String str, String Format)throws ParseException
  {
   
   SimpleDateFormat formatter = null;
   if(Format == null)
   {
      formatter=NmsFormatter;
   }
   else
   {
	   formatter = new SimpleDateFormat(Format);
   }
  
    if(timeZone != null)
      formatter.setTimeZone(timeZone);
    return formatter.parse(str);
   }
  
  
  public synchronized static void dbg(String str)
  {
    if (!DEBUG)
      return;
	 System.err.println (str);
  }

  public synchronized static void out(String str)
  {
    out  (null, str);
  }

  
  /**
   * In single-entry mode each message opens its own status dialog over the main frame. Otherwise
   * messages accumulate in one InfoDialog, whose window is the static InfoDialog.statusWin.
   */
  public synchronized static void out(JFrame parentFrame, String str)
  {
    if (SINGLE_ENTRY)
    {
      if (parentFrame == null)
      {
        parentFrame = getParentFrame ();
      }
      showInfo (parentFrame, str);      
    }
    else
    {
      if (infoWin == null)
        infoWin = new InfoDialog();
      infoWin.add(str);
      centerWindow(InfoDialog.statusWin);
      InfoDialog.statusWin.setVisible(true);
    }
    
  }

  public synchronized static void err(String str)
  {	
    err (null, str);
  }
   
  /**
   * Same routing as out, but shows error dialogs, and in accumulating mode it uses the ErrorDialog
   * held in errorWin.
   */
  public synchronized static void err(JFrame parentFrame, String str)
  {	
     if (SINGLE_ENTRY)
     {
      if (parentFrame == null)
      {
        parentFrame = getParentFrame();
      }

      showError (parentFrame, str);      
    }
    else
    {
      if (errorWin == null)
        errorWin = new ErrorDialog ();
    
      errorWin.add(str);
      centerWindow (errorWin);
      errorWin.setVisible(true);
    }
  }

/**
 * Returns MIB file that had been loaded.
 */
  public static Vector getMibFiles()
  {
    return mibFiles;
  }

/**
 * Returns directory where MIB files are placed.
 */
  public static String getMIBDIR()
  {
    return MIBDIR;
  }

/**
 * Returns the MibOperations class instance. MibOperations class is a
 * toolkit that could be used for all MIB related operations.
  */
  public static MibOperations getMibOperations()
  {
    return mibOps;
  }


  public static String getAIM_ROOT()
  {
    return AIM_ROOT;
  }

  public static void setAIM_ROOT(String sNewAIM_ROOT)
  {
    AIM_ROOT = sNewAIM_ROOT;
  }

  public static boolean getDEBUG()
  {
    return DEBUG;
  }

  public static void setDEBUG(boolean newDEBUG)
  {
    DEBUG = newDEBUG;
  }

  public synchronized static void showError(String str)
  {
    showError (null, str);
  }

  /**
   * Before init has set applet, the message only goes to standard error. The dialog is non-modal,
   * so the caller continues while it is open.
   */
  public static synchronized void showError (JFrame parentFrame, String str)
  {    
    if (applet == null)
    {
      System.err.println (str);
      return;
    }

    String title = GetString(GetString("AdventNet")) +" "+GetString("Error Message");

    if (parentFrame == null)
    {
      parentFrame = getParentFrame ();
    }

    JOptionPane op = new JOptionPane(str, JOptionPane.ERROR_MESSAGE);
    JDialog md = op.createDialog(parentFrame, title);
    md.setModal(false);
    md.setVisible(true);
  }


  public synchronized static void showStatusOnLabel(String str)
  {
    showStatusOnLabel(str, NmsClientUtil.INFORMATION_COLOR);
  }
  
  /**
   * ERROR_COLOR also beeps. An unknown type gives null colours, and failures such as a missing
   * main panel are printed rather than thrown.
   */
  public synchronized static void showStatusOnLabel(String str, String type)
  {
    try
    {
      if(type.equals(NmsClientUtil.ERROR_COLOR))
      {
        java.awt.Toolkit.getDefaultToolkit().beep();
      } 
      Color bgColor = (Color)statusTextVsColor.get(type);
      Color fgColor =(Color)statusTextVsFGColor.get(type);
      getMainPanel().setTheStatusText(GetString(str),bgColor,fgColor);
    }
    catch(Exception e)
    { 
      System.err.println("Exception occurred while setting the text on status label");
      e.printStackTrace();
    }
  }

  /**
   * Same as the keyed variant but with caller-supplied colours and no beep.
   */
  public synchronized static void showStatusOnLabel(String str, Color bgColor, Color fgColor)
  {
    try
    {  
      getMainPanel().setTheStatusText(GetString(str),bgColor,fgColor);
    }
    catch(Exception e)
    {
      System.err.println("Exception occurred while setting the text on status label");
      e.printStackTrace();
    }
  }
  // the number could be either LEFT_OF_LABEL or RIGHT_OF_LABEL
  // constant defined in NmsClientUtil
  
  public static void addComponentToStatusBar(JComponent comp, int panelNumber, int position)
  {
    getMainPanel().addComponentToStatusBar(comp, panelNumber, position);
  }

  public static boolean removeComponentFromStatusBar(int position)
  {
  	return getMainPanel().removeComponentFromStatusBar(position);
  }


  public synchronized static void showInfo(String str)
  {
    showInfo (null, str);
  }


  /**
   * Builds a fresh 400 by 200 status window on every call, translating the text before it is
   * shown.
   */
  public static synchronized void showInfo (JFrame parentFrame, String str)
  { 
    if (parentFrame == null)
    {
      parentFrame = getParentFrame ();
    }
	ErrorDialog dialog = new ErrorDialog (parentFrame);
	dialog.setTitle(GetString("AdventNet")+" "+ GetString("Status Message"));
	dialog.setSize (400, 200);
	dialog.add(GetString(str));
	centerWindow (dialog);
    dialog.setVisible (true);
  }

  /**
   * Each module is loaded from MIBDIR at most once, and it is recorded only after a successful
   * load. mibOps is set only from outside this class; any load failure, including a null mibOps,
   * is reported through err.
   */
  public synchronized static void addMIBModule (String module_name)
  {
    if (module_name == null)
    {
      return;
    }

    try
    {
      if (mibFiles.contains (module_name)==true) return;

      System.err.println (GetString("Loading MIB file: ") + module_name+" \n");
      mibOps.loadMibModule (new String(MIBDIR + module_name));
      System.err.println (GetString("Done with ") + module_name);      
      mibFiles.addElement (module_name);
    }
    catch (Exception e)
    {
      err (null, e.toString());
    }
  }


  
  /**
   * Strips one leading "../" and escapes spaces before handing the path over; it does nothing
   * until init has set helpObj.
   */
  public static void showHelp(String helpDocum)
  {
	if(helpDocum.startsWith("../"))
	{
		helpDocum = helpDocum.substring(3);
	}	
    
    helpDocum =  encode (helpDocum);

    if (helpObj != null)
      {
	helpObj.showHelpURL (null, helpDocum);
      }
  }
  
  public static void showHelp (String key, String helpDocum)
  {
    helpDocum =  encode (helpDocum);

    if (helpObj != null)
    {
	helpObj.showHelpURL (key, helpDocum);
    }
  }
  
  
  /**
   * Looks the path up in the help.conf table; an unknown key passes a null path to the help
   * handler.
   */
  public static void showHelpBasedOnKey (String key)
  {
    String helpDocum =  getHelpURL (key);
    helpDocum =  encode (helpDocum);

    if (helpObj != null)
    {
	helpObj.showHelpURL (key, helpDocum);
    }
  }
  
  /**
   * Resolves newDoc against the document base of the nearest applet ancestor of comp, or the
   * static applet, and opens it in a new browser window.
   */
  public static void showURLInNW (Component comp, String newDoc)
  {
	newDoc = encode (newDoc);
     
    try
    {
      Applet applet1 = getAppletParent(comp);
      if (applet1 == null)
      {
		applet1 = applet;
      }

      if (applet == null && applet1 == null)
      {
		NmsClientUtil.err(null,GetString("Show Document Error. Cannot get Applet.Doc:") +newDoc);
		return;
      }
      URL newDocumentURL = new URL (applet1.getDocumentBase(), newDoc);
      applet1.getAppletContext().showDocument (newDocumentURL, "_blank");
    }
    catch (MalformedURLException mue)
    {
      System.err.println (GetString("Cannot open new document:") + mue);
    }
  }

/**
 * Replaces each space with %20. The buffer grows by two characters per replacement, so l grows
 * with it, and stepping past the inserted % meets only '2' and '0'. For example, "my file.html"
 * becomes "my%20file.html"; null stays null.
 */
private static String encode (String urlString)
{
	String result = null;

	if (urlString != null)
	{
		
		int l = urlString.length();
		StringBuffer sbf = new StringBuffer (urlString);
		int i = 0;
		while (i < l)
		{
			if (sbf.charAt (i) == ' ')
			{
				sbf.replace (i, i+1, "%20");
				l+= 2;
			}
			i++;
		}

		result = sbf.toString();
	}

	return result != null ? result: urlString;
}

   /**
    * Same resolution as showURLInNW, but the document is shown in the browser frame named "Main
    * Page".
    */
   public static void showURLInMainPage (Component comp, String newDoc)
  {
    try
    {
		newDoc = encode (newDoc);
      Applet applet1 = getAppletParent(comp);
      if (applet1 == null)
      {
	applet1 = applet;
      }

      if (applet == null && applet1 == null)
      {
		  NmsClientUtil.err(null,GetString("Show Document Error. Cannot get Applet.Doc:") +newDoc);
		return;
      }
      URL newDocumentURL = new URL (applet1.getDocumentBase(), newDoc);      
      applet1.getAppletContext().showDocument (newDocumentURL, "Main Page");
    }
    catch (MalformedURLException mue)
    {
      System.err.println (GetString("Cannot open new document:") + mue);
    }
  }


/**
 * Returns base itself when it is an applet; otherwise it climbs from base's parent through at most
 * 20 further parents and returns null if no applet is found or base is null.
 */
public static Applet getAppletParent (Component base)
{
	Component result = base;

	if (result != null && !(result instanceof Applet))
	{
		int i = 0;
		int maxStep = 20;
		Container parent = result.getParent();
		while (!(parent instanceof Applet) && i++ < maxStep && parent != null)
		{
			parent = parent.getParent();
		}
		result = parent;

		if (!(result instanceof Applet))
		{
			result = null;
		}
	}

	return (Applet)result;
   }


/**
 * Also derives the centre point that getLocation uses.
 */
public static void setScreenSize (Dimension size)
{
	screenCenter = new Point (size.width/2, size.height/2);
	screenSize = size;
}

public static Dimension getScreenSize()
{
	return screenSize;
}

/**
 * The first tracked window is centred. Each later window is placed 20 pixels right and down from
 * the last tracked window unless that would go off screen or both dimensions differ. For example,
 * a last window at (100,100) puts the next same-sized window at (120,120).
 */
public static void centerWindow (Component window)
{
  if (window == null)
  {
    return;
  }

  if (componentVect.size() == 0)
  {
    addListener (window);
	window.setLocation (getLocation(window));
    return;
  }

	Dimension screenSize = getScreenSize();
	int screenHeight = screenSize.height;
	int screenWidth = screenSize.width;

	int win_width	= window.getWidth();
	int win_height	= window.getHeight();

        Component lastWindow = (Component)componentVect.lastElement();
	Point lastWindowLocation = lastWindow.getLocation();
	lastWindowLocation.translate(20, 20);
                                                                                                                
	addListener(window);
	 // Windows that differ in both height and width, or whose cascaded position would cross the
	 // right or bottom screen edge, are centred instead.
	 if ((win_height != lastWindow.getHeight() && win_width != lastWindow.getWidth()) ||
		(lastWindowLocation.x + win_width > screenWidth || lastWindowLocation.y + win_height > screenHeight))
	 {
		window.setLocation (getLocation(window));
        return;
	 }
	
	window.setLocation (lastWindowLocation);
}

/**
 * Centres the window horizontally and places it 50 pixels above vertical centre, clamped to the
 * top-left corner. On a 1024 by 768 screen, a 400 by 200 window lands at (312, 234).
 */
private static Point getLocation (Component win)
{
	Point result;
	int x = screenCenter.x - win.getSize().width/2;
	int y = screenCenter.y - win.getSize().height/2 - 50;

	if (x < 0)
	{
		x = 0;
	}

	if (y < 0)
	{
		y = 0;
	}

	result = new Point (x, y);

	return result;
}


/**
 * Any component stands for its enclosing window; a component not yet in a window is neither
 * tracked nor given a listener.
 */
private static void addListener (Component window)
{
	Window win = null;
	
	if (window instanceof Window)
	{
		win = (Window)window;
	}
	else
	{
		win = SwingUtilities.windowForComponent (window);

		if (win == null)
			return;
	}

	win.addWindowListener (new MyWindowAdapter());
	 componentVect.addElement (win);
}

/**
 * Drops a window from the cascade stack on both closing and closed, so a window hidden without
 * closing stays the anchor; removing an absent element is harmless.
 */
static class MyWindowAdapter extends WindowAdapter
{
	public void windowClosed (WindowEvent e)
	{
		Object obj = e.getSource();
		componentVect.remove (obj);
		obj = null;
	}

	public void windowClosing (WindowEvent e)
	{
		Object obj = e.getSource();
		 componentVect.remove (obj);
		 obj = null;
	}
}


  /**************************************************************
  *			GetString Method
  *
  **************************************************************/
  public static String GetString(String UnTranslated)
  {
	  String result = null;

	  if (UnTranslated != null)
	  {
		  if (serverSide)
		  {
			  result = NmsUtil.GetString(UnTranslated); 
		  }
		  else
		  {           
               result = PureClientUtils.GetString (UnTranslated);
		  }
	  }

	  return result;
  }

  /**
   * The mnemonic is upper-cased before being passed to shortcut, so the appended marker is always
   * a capital letter.
   */
  public static String GetString (String UnTranslated, char mnemonic)
  {
	mnemonic = Character.toUpperCase (mnemonic);
	String result = GetString (UnTranslated);

	result = shortcut (result, mnemonic);

	return result;
  }

  /**
   * Leaves the text as it is when c is not a letter or digit, or when the text already contains c
   * in either case. Otherwise it appends the marker before any trailing dots and spaces: "Save..."
   * with 'X' becomes "Save(X)...". validateMenuText strips this marker again.
   */
  public static String shortcut(String str, char c)
  {
	String result = str;

	if(!Character.isLetterOrDigit(c))
	{
	   return result;
	}
	
	if (result.indexOf (Character.toUpperCase (c)) != -1 ||
		result.indexOf (Character.toLowerCase (c)) != -1)
	{
		return result;
	}

	// trailing dots and spaces are moved behind the mnemonic
	String tail ="";
	while (true)
	{
		if (result.endsWith("."))
		{
			tail += ".";
		}
		else if (result.endsWith (" "))
		{
			tail += " ";
		}
		else
		{
			break;
		}
		result = result.substring(0, result.length()-1);
	}

	result +=  "(" + c + ")" + tail;

	return result;   
}

/**
 * An unusable pattern falls back to the fixed pattern below, whether the constructor or the trial
 * format rejects it. A missing or empty DATE_FORMAT leaves NmsFormatter as it was and only prints
 * a hint.
 */
private static void setTheDateFormat()
{
	String dateFormat = applet.getParameter("DATE_FORMAT"); 
	
	if(dateFormat != null && !dateFormat.equals(""))
	{      
		try
		{
			NmsFormatter = new SimpleDateFormat(dateFormat);        
			Date date= new Date();
			// checks that the format is usable
			NmsFormatter.format(date);
 		 }
  		catch( IllegalArgumentException exp)
		{	
     		NmsFormatter = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a");
	  		System.err.println(GetString(" DATE_FORMAT specified is unacceptable. "));
	  		System.err.println(GetString(" Using the format : MMM dd,yyyy hh:mm:ss a "));  
  	     }
     }
 	else
     {     
    	System.err.println( GetString("You can avail yourself of the DATE_FORMAT variable present in WebNMS/conf/clientparameters.conf file to specify the format of dates. "));
        System.err.println(GetString(" Using the default format : MMM dd,yyyy hh:mm:ss a "));   
     }
  }


	/* help related stuff goes here*/
    public static void readHelp()
    {    
	String helpFile = applet.getDocumentBase() + "../conf/help.conf";
       
	try 
	{
		xmlDataReader = new XMLDataReader(helpFile);
	    Vector childNodes = xmlDataReader.getRootChildNodes(false);
	    XMLNode childNode = null;
	    for(int i=0; i< childNodes.size(); i++)
	    {
		childNode = (XMLNode) childNodes.elementAt(i);
		// Type 1 is the DOM element node type, so text and comment nodes are skipped.
		if(childNode.getNodeType() == 1)
		{
		    if((childNode.getNodeName()).equals("HELP_INVOKER"))
			{
				invokerClass = (String)childNode.getAttribute("ClassName");
			}
		    else
		    {
			Vector nodeChildren = childNode.getChildNodes();
			for(int j=0; j< nodeChildren.size(); j++)
			{
			    Hashtable helpK ;
			    XMLNode childOfChild = (XMLNode) nodeChildren.elementAt(j);
			    if(childOfChild.getNodeType() == 1)
			    { 
				helpK = childOfChild.getAttributeList();
				String key = (String)	helpK.get("key");
			        String value = (String)helpK.get("value");
			        help.put(key,value);
			    }
			}
		    }
		}
		
	    }
       }
	catch(Exception exp)
	{
		System.out.println(GetString("Error while trying to read help.conf"));
		exp.printStackTrace();
	}
	
     
  }
    /**
     * Returns null for a key absent from help.conf.
     */
    public static String getHelpURL (String key)
    {
	return (String)help.get(key);
    }
    
    public static Enumeration getHelpKeys()
    {
        return help.keys();
    }
    public static Enumeration getHelpValues()
    {
        return help.elements();
    }


  /**
   * The response code of an http URL; a URL of another protocol (the files of the application
   * client) answers HTTP_OK once its stream opens.
   */
  private static int getResponseCode(URL url) throws IOException
  {
	URLConnection c = url.openConnection();
	return (c instanceof HttpURLConnection) ? ((HttpURLConnection)c).getResponseCode() : HttpURLConnection.HTTP_OK;
  }

  /**
   * Tries users/<userName>/NmsPanels.conf first and falls back to conf/NmsPanels.conf when that
   * stream is missing or the answer is not HTTP 200. The first non-blank line then decides the
   * format: XML replaces nmsPanelList with root child nodes, and plain text appends one entry per
   * line.
   */
  public static void readNmsPanels()throws IOException
  {
	InputStream ins = null;
	BufferedReader br = null;
	String protocolName = getProtocolName();
	int responseCode = -1;

	URL nmsPanelUrl = null;
	nmsPanelUrl = new URL(applet.getDocumentBase(), "../users/" + userName +"/NmsPanels.conf");

	// the user specific file is tried first
	try
	{
		if (protocolName.equalsIgnoreCase("https"))
		{		
			// SSLUtil returns a two-element array holding the stream and the response code as an
			// Integer.
			Object[] ret = SSLUtil.getHttpsStreamObject(nmsPanelUrl);		
			ins = (InputStream) ret[0];
			responseCode = ((Integer) ret[1]).intValue();					
		}
		else
		{
			ins = nmsPanelUrl.openStream();
			responseCode = getResponseCode(nmsPanelUrl);
		}
	}
	catch(Exception exp)
	{	
	}
	// falls back to the common file under conf/
	try
	{
		// Reached with ins still null when the user file failed, since the empty catch above only
		// leaves state unchanged.
		if (protocolName.equalsIgnoreCase("https"))
		{
			if (ins == null || responseCode != HttpURLConnection.HTTP_OK)
			{
				nmsPanelUrl = new URL(applet.getDocumentBase(), "../conf/NmsPanels.conf");
				Object[] ret = SSLUtil.getHttpsStreamObject(nmsPanelUrl);
				ins = (InputStream) ret[0];
				responseCode = ((Integer) ret[1]).intValue();
			}
		}
		else
		{
			if (ins == null || responseCode != HttpURLConnection.HTTP_OK)
			{
				nmsPanelUrl = new URL(applet.getDocumentBase(), "../conf/NmsPanels.conf");				
				ins = nmsPanelUrl.openStream();
				responseCode = getResponseCode(nmsPanelUrl);				
			}
		}
	}
	catch (Exception ex)
	{
		
	}
	// Neither location worked; the list is left as it was and nothing is thrown.
	if (ins == null || responseCode != HttpURLConnection.HTTP_OK)
	{
		System.out.println(" The File NmsPanels.conf is not present either under conf/ or users/" + userName);
	}
	else
	{
			br = new BufferedReader(new InputStreamReader(ins));
		try
		{
			// Skips leading blank lines so the format check sees the first line with content.
			String a=br.readLine();
			while(a != null)
			{
				a = a.trim();
				if (!a.equals(""))
					break;
				else
					a = br.readLine();
			}                   

			// The reader has already consumed the first line, so the stream is opened again for
			// the XML parser to read from the start.
			if (a != null && a.startsWith("<?xml"))
			{
				try
				{ 
					br.close();
					br = null;
				}
				catch (Exception ex){}

				ins = nmsPanelUrl.openStream();
				XMLDataReader reader = new XMLDataReader(ins);
				Vector nodes = reader.getRootChildNodes(false);
				countOfNmsPanels = nodes.size();
				nmsPanelList = nodes;				
				return;
			}
			// Lines starting with # and blank lines are skipped; for example, "# comment", "" and
			// "Network Database" add one entry, "Network Database".
			while(a!=null)
			{
				a=a.trim();
				if(a.startsWith("#"))
				{
					a=br.readLine();
					continue;
				}
				else if(a.equals(""))
				{
					a=br.readLine();
					continue;
				}
				else
				{
					nmsPanelList.addElement(a.trim());
					a=br.readLine();
				}
			}
		}
		catch (IOException ex)
		{
				System.err.println(GetString("Fatal Error : Cannot Open File ")+ nmsPanelUrl+" "+ ex);
				ex.printStackTrace();
		}
        
    }
}

  public static String getPasswordKey()
  {
      return NmsClientUtil.passwordKey;
  }
  /**
    * Client specific method.
    * Returns user name with which the user has logged in now.
    */
  public static String getUserName()
  {
    return userName;
  }

  /**
    * Returns the handle in the client side
    */
  public static String getHandle()
  {
     return handle;
   }

  /**
    * Returns all user's groups. The user might have more than one group.
    * @return Vector of Strings of all the user's group. Each string is a
    * user group.
    */
  public static Vector getAllGroupsOfUser()
  {

    // For example, mode "Admin,Users" gives the vector ["Admin", "Users"]; an empty mode gives an
    // empty vector.
    StringTokenizer stk=new StringTokenizer(mode,",");
    Vector v=new Vector();
    while(stk.hasMoreTokens())
    {
        v.add(stk.nextToken());
    }
    return v;
  }

  /**
    * Returns user realm of the currently logged on user.
    */
  public static String getUserRealm()
  {
    return mode;
    }

    /**
      * Returns the password unchanged for an Admin user, otherwise its hash.
      */
  public static String verifyPassword(String pass)
  {
    // The comparison is case-sensitive, so "admin" takes the hash path.
    if (mode.equals("Admin"))
    {
      return pass;
    }
    else
    {
		String j = new Integer(getIntHash (pass, 831178)).toString();
      return j;
    }

  }

  /**
   * Each non-whitespace character is XORed in and the result shifted left by 2, so early
   * characters of long strings are shifted out of the int. The total is then XORed with itself
   * shifted left by 6, and finally with theInt. For example, "ab" gives 97, then 388, then 486,
   * then 1944, then 123288 before the final XOR.
   */
  public static int getIntHash(String theString, int theInt)
	{
		int result = 0;
		for (int i=0;i<theString.length();i++)
		{
			if(!Character.isWhitespace(theString.charAt(i)))
			{
			result ^= theString.charAt(i);
			result <<= 2;
			}
		}
		result ^= result << 6;
		result ^= theInt;

		return result;
	}

  			//this function takes in a vector and returns a byte[]
			public  static byte[] serializeVector(Vector obj)
			{
					
					ByteArrayOutputStream ostream = new ByteArrayOutputStream();
					try
					{
						ObjectOutputStream p = new ObjectOutputStream(ostream);

						p.writeObject (obj);
						byte [] imageByte = ostream.toByteArray();
								
						ostream.reset();
						ostream.close();
						return imageByte;
					}

					catch(Exception ex)
					{
					 System.err.println(GetString("Error encoding vector: ")+ex);
					 ex.printStackTrace ();
					}

					return null;
			}

 			//function to get a vector from byte array
 	 		public  static Vector deSerializeVector(byte[] imageByte)
 	 		{
 					Vector vector = null;
				
					try
					{
						ObjectInputStream p = new ObjectInputStream(new ByteArrayInputStream (imageByte));

						vector = (Vector) p.readObject();
						p.close();
					}
					catch(Exception ex)
					{
						ex.printStackTrace ();
						return new Vector();
					}
					return vector;
			}
     

  		//this function takes in a String[] and returns a byte[]
		 public  static byte[] serializeStringArray(String[] obj)
		 {
					ByteArrayOutputStream ostream = new ByteArrayOutputStream();
					try
					{
						ObjectOutputStream p = new ObjectOutputStream(ostream);

						p.writeObject (obj);
						byte [] imageByte = ostream.toByteArray();
						ostream.reset();
						ostream.close();
						return imageByte;
					}

					catch(Exception ex)
					{
						System.err.println(GetString("Error encoding properties: ")+ex);
						ex.printStackTrace ();
					}

					return null;
			}

 			//function to get a String[] from byte array
 	 		public  static String[] deSerializeStringArray(byte[] imageByte)
 	 		{
 					String[] value = null;
				
					try
					{
						ObjectInputStream p = new ObjectInputStream(new ByteArrayInputStream (imageByte));

						value = (String[]) p.readObject();
						p.close();
					}
					catch(Exception ex)
					{
						ex.printStackTrace ();
						return new String[0];
					}

					return value;
			}
     
   /**
    * Walks up the parent chain to the first JFrame. With no JFrame ancestor, it returns a new,
    * unshown JFrame rather than null.
    */
   public static JFrame getFrame(Component comp)
   {
   	Object w = comp;
	
	if(w instanceof JFrame)
		return (JFrame)w;
	
    do
	{
		if(w == null)
		{
			return new JFrame();
		}
		w = ((Component)w).getParent();  
	  }
	  while(!(w instanceof JFrame));

	  return (JFrame)w;
   }

	
	/**
	 * Runs later on the Swing event thread and swallows every exception. With USE_INTERNALFRAME
	 * missing or "true", the main frame also gives every internal frame the wait cursor and shows
	 * "loading..." on the status bar, and an NmsExternalFrame shows the text itself.
	 */
	public static void busyCursor (final Component comp)
	{
			SwingUtilities.invokeLater(new Runnable()
			{
       			public void run()
				{
           			try
					{
						JFrame fm = NmsClientUtil.getFrame (comp);
           		

						if (fm != null)
           					fm.setCursor (wait_cursor);

						boolean use_internalFrame = true;
      					// Any value other than "true", compared case-insensitively, turns the
      					// internal-frame handling off and leaves only the frame cursor changed.
      					String temp_valu = applet.getParameter("USE_INTERNALFRAME");
      			
						if (temp_valu != null)
      					{
       						if (temp_valu.equalsIgnoreCase("true"))
	   						use_internalFrame = true;
       						else 
	   						use_internalFrame = false;
      					}

	  					if (!use_internalFrame)
		  					return;

       					
           				// The main frame is recognised by its component name, not by its class.
           				if  (fm.getName().equals ("NmsMainFrame"))
           				{
               				JInternalFrame IFrames[]= NmsUiAPI.getDesktopPane().getAllFrames();
							
               				for (int i=0; i<IFrames.length; i++)
           	   						IFrames[i].setCursor (wait_cursor);

           					NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("loading..."),NmsClientUtil.BROADCAST_COLOR);
							
							if (stop_button != null)
           						stop_button.setCursor (normal_cursor);   

           				}
			   			else if (fm instanceof NmsExternalFrame)
			   			{
			   				((NmsExternalFrame)fm).setTheText (GetString("loading..."), NmsClientUtil.BROADCAST_COLOR);
			   			}
           			}
					catch (Exception ex)
					{
					}
				}
			});
		}
 
  /**
   * Recursively collects buttons, tables, trees, text fields, combo boxes, table headers and
   * internal frames into childlessComponents, which must already exist. A button whose action
   * command is "stop" is kept in stop_button instead.
   */
  private static void getChildlessComponents (Component comp)
  {
	if (!(comp instanceof Container))
	{
	  return;
	}

	Component children[] = null;
	
	// A split pane contributes its two sides, chosen by orientation, instead of its raw component
	// list.
	if (comp instanceof JSplitPane)
	{
		children = new Component [2];
		if (((JSplitPane)comp).getOrientation() == JSplitPane.VERTICAL_SPLIT)
	   	{
				children[0] = ((JSplitPane)comp).getTopComponent();
		   		children[1] = ((JSplitPane)comp).getBottomComponent();
	   	}
	   	else
	   	{
		   children[0] = ((JSplitPane)comp).getLeftComponent();
		   children[1] = ((JSplitPane)comp).getRightComponent();
	   	}
	}
	else
	{
		children = ((Container)comp).getComponents();
	}

	for (int i=0; i<children.length; i++)
	{
	  if (!(children[i] instanceof Container))
	  {
		return;
	  }
	  else
	  {
		if (children[i] instanceof JButton ||
			children[i] instanceof JTable ||
			children[i] instanceof JTree ||
			children[i] instanceof JTextField ||
			children[i] instanceof JComboBox ||
			children[i] instanceof JTableHeader ||
			children[i] instanceof JInternalFrame)
			{
				if (children[i] instanceof JButton && ((JButton)children[i]).getActionCommand().equalsIgnoreCase ("stop"))
				{
					stop_button = (JButton)children[i];
				}
				else
				{
			 		childlessComponents.addElement (children[i]);
				}
	  		}
	  	else
	  	{
			getChildlessComponents (children[i]);
		}
	}
   }
 }

     /**
      * Reverses busyCursor on the Swing event thread, under the same USE_INTERNALFRAME rule, and
      * reports "Done." in the information colours.
      */
     public static void normalCursor( final Component comp)
     {

      SwingUtilities.invokeLater(new Runnable()
			{
       public void run()
		{
       try
       {
           JFrame fm = NmsClientUtil.getFrame (comp);

           if (fm != null)
           fm.setCursor(normal_cursor);

           boolean use_internalFrame = true;
           String temp_valu = applet.getParameter("USE_INTERNALFRAME");
		
           if (temp_valu != null)
           {
               if (temp_valu.equalsIgnoreCase("true"))
                   use_internalFrame = true;
               else 
                   use_internalFrame = false;
           }

           
	   if (!use_internalFrame)
	       return;

           

           if  (fm.getName().equals("NmsMainFrame"))
           {
               JInternalFrame IFrames[]= NmsUiAPI.getDesktopPane().getAllFrames();
               for(int i=0; i<IFrames.length; i++)
                   IFrames[i].setCursor(normal_cursor);

               NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."),NmsClientUtil.INFORMATION_COLOR);
           }
			else if (fm instanceof NmsExternalFrame)
			{
				((NmsExternalFrame)fm).setTheText (GetString("Done."), NmsClientUtil.INFORMATION_COLOR);
			}
		}
		catch(Exception ex)
		{
		}
		}});
       
	  
    }

    /**
     * Does nothing while a wait dialog already exists, so repeated calls show one dialog.
     */
    public static void showWaitDialog1 (JFrame fm, String str, boolean status)
    {
    	if (waitdialog == null)
		{
			waitdialog = new NmsWaitDialog(fm, str, status);
			NmsWaitDialog.nmslogo = getImage(applet.getDocumentBase() + ""+getImageType());
			centerWindow (waitdialog);
			waitdialog.setVisible(true);
		}
	}
    
    public static void showWaitDialog(JFrame fm, String str, boolean status)
    {   		
    }

	/**
	 * Re-enables the frame even when no dialog is showing; a null frame returns before the dialog
	 * is hidden.
	 */
	public static void hideWaitDialog(JFrame fm)
	{
		if (fm == null)
			return;

		fm.setEnabled(true);

		if (waitdialog != null && waitdialog.isShowing ())
		{
			waitdialog.setVisible(false);
			waitdialog = null;
		}
	}
	
	// Stops the client sockets and the scheduler.
	public static void cleanUpForAppletReload()
	{		
		// The whole sequence, including the generic socket and session reset, runs only when
		// commonSocket is set. Clearing commonSocket makes a second call do nothing.
		if (PureClientUtils.commonSocket != null)
		{
			PureClientUtils.commonSocket.killMeSilently();	
			PureClientUtils.stop();	        
			PureClientUtils.scheduler.deregisterThisScheduler("main");
			PureClientUtils.scheduler.cleanUp();
			PureClientUtils.commonSocket = null;
			PureClientUtils.genericSocket.killMeSilently();						
			PureClientUtils.genericSocket = null;
			GenericSession.genericSession  = null;
		}
		
	}


  /**
   * Menus are read from the per-user folder users/<userName>/ beside the document base; a null or
   * empty name, or a null result from XMLMenu, gives an empty vector.
   */
  public static Vector getMenuVector(String menuFileName,ActionListener listener)
  {
	if(menuFileName == null || menuFileName.equals("")){ 
	   return new Vector ();
	}	
	Vector vct = null;
	String menufile = applet.getDocumentBase()+"../users/"+userName+"/"+menuFileName;	
	vct = XMLMenu.createMenu(menufile,applet,listener,null);
	
	if(vct != null) 
	{		
		return vct;
	}
	else
	{
		return new Vector();
	}
 }

  
  	public static  Font getFont()
	{
		return getFont ("DEFAULT");
	}

 		/**
 		 * Region names are matched case-sensitively, and any unknown region returns the default
 		 * font.
 		 */
 		public static  Font getFont(String region)
		{
		      
			if (firstTimeforFonts)
		    {
			    setTheFonts ();
			    firstTimeforFonts = false;
			}

		    if (region.equals ("MENU"))
			{
				return menuFont;
			}
			else if (region.equals ("DIALOG"))
			{
				return dialogFont;
			}
			else if (region.equals ("TREE"))
			{
				return treeFont;
			}
		    else if (region.equals ("MAP"))
			{
				return mapFont;
			}
			else if (region.equals ("TABLE_HEADER"))
			{
				return tableHeaderFont;
			}
			else
			{
				return defaultFont;
			}
		}
		
  /**
   * Expects red-green-blue, such as 0-0-255. A wrong token count gives the blue or white fallback
   * for when 1 or 2. Non-numeric or out-of-range parts throw inside the try, and the retry with a
   * one-token string lands on that same fallback.
   */
  private static Color parseAndGiveTheColor (String str, int when)
    {
		//red-green-blue syntax
		StringTokenizer stk = new StringTokenizer (str, "-");
		if (stk.countTokens () != 3)
		{
				 System.err.println (GetString(" Color not specified properly: ")+str);
				 if (when == 1)
						return new Color (0, 0, 255);
				else if (when == 2)
						return new Color (255, 255, 255);
		}

		try
		{
     			int red = Integer.parseInt (stk.nextToken());
		 		int green = Integer.parseInt (stk.nextToken());
		 		int blue = Integer.parseInt (stk.nextToken());

		 		return new Color (red, green, blue);
 		}
	 	catch (Exception e)
		{
		 		return parseAndGiveTheColor ("something", when);
		}
	}

	public static ImageIcon getTreeBackgroundImage ()
	{
		if (treeBackgroundImage != null)
		{
			return getImageIcon(applet.getDocumentBase()+treeBackgroundImage);
		}
		
		return null;
	}

	public  static Color getTreeBackgroundColor ()
	{
		return  treeBackgroundColor;
	}

	public  static Color getTreeForegroundColor ()
	{
		return  treeForegroundColor;
	}


/**
 * Expects name,style,size, such as Dialog,1,14 for bold 14 point, since Font.BOLD is 1. Any wrong
 * count or number falls back to plain Helvetica 12, through the one-token retry when parsing
 * fails.
 */
private static Font parseAndGiveTheFont (String str)
{
		//fontName,fontStyle,fontSize
		StringTokenizer stk = new StringTokenizer (str, ",");
		if (stk.countTokens () != 3)
		{
         		System.err.println (GetString(" Font not specified properly: ")+str);
				return new Font ("Helvetica", Font.PLAIN, 12);
		}

		try
		{
     			String fontName = stk.nextToken();
		 		int fontStyle = Integer.parseInt (stk.nextToken());
		 		int fontSize = Integer.parseInt (stk.nextToken());

		 		return new Font (fontName, fontStyle, fontSize);
 		}
	 	catch (Exception e)
		{
		 		return parseAndGiveTheFont ("something");
		}
	}
   
  private static void setDefaultFonts ()
  {
  		Font font = new Font ("Dialog", Font.PLAIN, 12);

		defaultFont = menuFont =  dialogFont =  treeFont = 	mapFont = font;
  }


 
	/**
	 * Without an applet, the shared Dialog 12 font is used; otherwise each region reads its own
	 * parameter and defaults to plain Helvetica 12.
	 */
	private static void setTheFonts ()
	{  	
		if (applet == null)
		{
	      setDefaultFonts();
		  return;
		}
 		
		String fontStr = "";

		if ((fontStr= applet.getParameter ("DEFAULT_FONT")) != null)
	    	defaultFont = parseAndGiveTheFont (fontStr);
   		else
	    	defaultFont = new Font ("Helvetica", Font.PLAIN, 12);
   		
   		if ((fontStr= applet.getParameter ("MENU_FONT")) != null)
	    	menuFont = parseAndGiveTheFont (fontStr);
   		else
	    	menuFont = new Font ("Helvetica", Font.PLAIN, 12);
   		
		if ((fontStr= applet.getParameter ("DIALOG_FONT")) != null)
	   		dialogFont = parseAndGiveTheFont (fontStr);
   		else
	    	dialogFont = new Font ("Helvetica", Font.PLAIN, 12);

		if ((fontStr= applet.getParameter ("TREE_FONT")) != null)
			treeFont = parseAndGiveTheFont (fontStr);
   		else
	    	treeFont = new Font ("Helvetica", Font.PLAIN, 12);
   		
		if ((fontStr = applet.getParameter ("MAP_FONT")) != null)
       		mapFont = parseAndGiveTheFont (fontStr);
   		else
	    	mapFont = new Font ("Helvetica", Font.PLAIN, 12);

		if ((fontStr = applet.getParameter ("TABLE_HEADER_FONT")) != null)
       		tableHeaderFont = parseAndGiveTheFont (fontStr);
   		else
	    	tableHeaderFont = new Font ("Helvetica", Font.PLAIN, 12);
	}

	/**
	 * Maps the translated "Image Type" text, case-insensitively, to an extension; any unrecognised
	 * or missing value gives ".png".
	 */
	public static String getImageType()
	{
		if (imageType == null)
		{
			String temp = GetString ("Image Type");
			if (temp != null)
			{
				if (temp.equalsIgnoreCase ("gif"))
					imageType = ".gif";
				else if (temp.equalsIgnoreCase ("jpg"))
					imageType = ".jpg";
				else if (temp.equalsIgnoreCase("jpeg"))
					imageType = ".jpeg";
				else if (temp.equalsIgnoreCase ("bmp"))
					imageType = ".bmp";
				else if (temp.equalsIgnoreCase ("png"))
					imageType = ".png";
				else
					imageType = ".png";
			}
			else
			{
				imageType = ".png";
			}	
		}

		return imageType;
	}


	/**
	 * Caches by the exact name string, so two spellings of the same file load twice; a failed load
	 * returns null and is retried on the next call.
	 */
	public static ImageIcon getImageIcon (String imageFileName)
	{
		ImageIcon icon = (ImageIcon) hstImageIcon.get (imageFileName);

		if (icon != null)
		{
			return icon;
		}

		Image image = getImage (imageFileName);
		
		if (image != null)
		{
			icon = new ImageIcon(image);
			
			hstImageIcon.put (imageFileName, icon); 
			
			return icon;
		}

	 	return null;
	}

	/**
	 * Keyed by the URL object, separate from the string-keyed entries of the other overload.
	 */
	public static ImageIcon getImageIcon (URL url)
	{
		ImageIcon icon = (ImageIcon) hstImageIcon.get (url);

		if (icon != null)
		{
			return icon;
		}

		Image image = getImage (url);
		
		if (image != null)
		{
			icon = new ImageIcon(image);
			
			hstImageIcon.put (url, icon); 
			
			return icon;
		}

	 	return null;
	}


	/**
	 * For the application client, an image under the document base is first looked up relative to
	 * a local images folder, unless the client type is javawebstart. Spaces are escaped before the
	 * URL is built, and any failure returns null.
	 */
	public static Image getImage (String sim)
	{
		if (sim == null)
		{
			return null;
		}

		if (isApplicationClient)
		{
			String sim1 = sim;

			if (sim1.startsWith (docBase))
			{
				int len = docBase.length ();
				sim1 = sim1.substring (len);
				String clientType = getClientType();
				if(!"javawebstart".equalsIgnoreCase(clientType))
				{
					File file = new File ("images/"+sim1);
					if (file.exists())
					{
						sim = "file:"+file.getAbsolutePath();
					}
				}	
			}
		}

	
		
		try
		{
			sim = encode (sim);
			return ImageConverter.getImage(new URL (sim));

		}
		
		catch (Exception ex)
		{
		}

	 	return null;    
	} 

	public static Image getImage (URL url)
	{   
		return ImageConverter.getImage (url);
	} 
	
	 //This method accepts a string  as a arg and returns the string in  DATE_FORMAT as a output
	 public static String[] splitDate(String str) 
	 	
	 {  return  splitDate( str, null );
 	}                                                                       
	 /**
	  * Accepts "<between> A and B" with millisecond values and returns both formatted. For
	  * example, "<between> 0 and 60000" gives formatDate(0) and formatDate(60000). A missing "and"
	  * leaves the second part empty; input not starting with "<between>" gives two empty strings.
	  */
	 public static String[] splitDate(String str, String Format)
	 {
         String result[] = new String[2];
         result[0] = "";
         result[1] = "";
         if ( str == null || str == "" )
             return result;
         if ( str.trim().startsWith("<between>") )
         {
	    int index = str.indexOf( "and" );
	    if ( index < 0)
            {
         	 index = str.length();					
		 result[1] = "";
	    }
	    else
		{
		result[1] = str.substring( index + 3 ).trim();
		}
		// The first part lies between the first ">" and "and", trimmed.
		result[0] = str.substring( str.indexOf(">")+1,index).trim();
	        for(int i=0; i<result.length; i++ )
		{
         	  try
	    	  {
	      	   if(result[i] != null && !result[i].trim().equals("") )
		      {     
       	               long ll = Long.parseLong(result[i]);
		       if(Format == null)
		       result[i] = formatDate(ll);
		       else
		       result[i] = formatDate(ll,Format);
		         // Text beginning "Inv", as the untranslated invalid-date message does, is blanked
		         // like a non-numeric part.
		         if(result[i].startsWith("Inv"))
        	           {
				      result[i] = "";
		           }
		      }
		   else
		       result[i] = "";					
		  }
		  catch( Exception exp )
		   {
		    result[i] = "";
	     	   }      
	        }
	return result;
 	}
	return result;
	} 
               
                

	/**
	 * Inverse of splitDate: both texts are parsed with parseDate and joined as millisecond values.
	 * An unparsable or empty side becomes empty, so only a valid end gives "<between>  and 60000",
	 * and two empty sides give "".
	 */
	public static String concateDate(String strFrm, String strTo)
	{
	String result = "";
        if( strFrm != null && !strFrm.trim().equals("") )
	  {
	    try
	    {
              Date newdate1 = parseDate( strFrm );
	      strFrm = String.valueOf( newdate1.getTime() );
	    }
	    catch( Exception ex )
	    {
	      strFrm = "";
	    }
	  }
	else
	  {
	    strFrm = "";
	  }
	  if( strTo != null && !strTo.trim().equals("") )
	    {
	      try
	      {
		Date newdate2 = parseDate( strTo );
		strTo = String.valueOf( newdate2.getTime() );
	      }
	      catch( Exception exp )
	      {
		strTo = "";
	      }
	    }
	  else
	    {
		strTo = "";
	    }
          if( !strFrm.equals("") || !strTo.equals("") )
              result = "<between> "+strFrm+" and "+strTo;
          return result;
	}

	/**
	 * Returns null when no main frame exists yet; a non-NmsMainApplet or null applet is caught,
	 * printed and also gives null.
	 */
	public static MainPanel getMainPanel()
	{
		try
		{
			NmsMainFrame nmsMainFrame = ((NmsMainApplet)applet).getNmsMainFrame();
			if (nmsMainFrame != null)
			{
				return nmsMainFrame.mp;
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			System.err.println ("Exception while getting MainPanel instance: "+e.getMessage());
		}
		return null;
	}

   // returns true if any element of array is equal to given int
   
   public static boolean isPresentInIntArray(int array[], int num)
   {
          boolean bln = false;
	  
	  for(int i = 0 ; i < array.length ; i++)
	  {
	      if(array[i] == num)
	      {
		 bln = true;
		 break;
	      }
          }	  
	  return bln;
   }

	
   /**
    * Null unless the applet is an NmsMainApplet; the frame itself may still be null.
    */
   public static JFrame getParentFrame()
   {
       if (applet == null)
       {
           return null;
       }

       if (applet instanceof NmsMainApplet)
       {
           return ((NmsMainApplet)applet).getNmsMainFrame();
       }

       return null;
   }

	/**
	 * Splits on whitespace; for example, "a  b\tc" gives ["a", "b", "c"].
	 */
	public static String[] getArgs(String s)
	{
		StringTokenizer strtok = new StringTokenizer(s);
		int size = strtok.countTokens();
		String temp[] = new String[size];
		int tempindex = 0;
    		while(strtok.hasMoreTokens())
		{
			temp[tempindex] = strtok.nextToken();
			tempindex++;
		}
		return temp;
    }	

	/**
	 * Class.forName runs every time, but with isNewInstance false the instance is reused from
	 * interfaceTable and created and stored only on the first call. The class needs a public
	 * no-argument constructor and must implement UserClassInterface, otherwise an Exception is
	 * thrown.
	 */
	public static String invokeClass (String className, String args[], boolean isNewInstance) throws Exception
	{
		Class clientClass = Class.forName (className);

		Object obj = null;

		if (!isNewInstance)
		{
			obj = interfaceTable.get(className);
		}

	 	if(obj == null)
		{
    		 obj = clientClass.newInstance();
    		 if (!isNewInstance)
    		 {
    			interfaceTable.put (className, obj);
    	   }
		}

		if ( obj instanceof UserClassInterface)
		{
		 	UserClassInterface cust = (UserClassInterface)obj;
			return cust.getResultString (args);
		}
	 	else
	 	{
		 	throw new Exception (GetString("User class ")+className+GetString(" not an instance of InvokeCustomClass"));
	 	}
	}

	/**
	 * Always builds a fresh instance and never touches the cache.
	 */
	public static String invokeClass (String className, String args[]) throws Exception
	{
		
		Class clientClass = Class.forName (className);
		
		Object obj = clientClass.newInstance();
		
		if ( obj instanceof UserClassInterface)
		{
		 	UserClassInterface cust = (UserClassInterface)obj;
			return cust.getResultString (args);
		}
	 	else
	 	{
		 	throw new Exception (GetString("User class ")+className+GetString(" not an instance of InvokeCustomClass"));
	 	}
	}

    					  
/**
 * Breaks a menu line into at most nine tokens with nextToken, and slots after the input runs out
 * stay null. For example, Open 'open.png' "Open file" gives Open, open.png and Open file, followed
 * by six nulls.
 */
public static String []  addMenuAndGifs(String menuItem) 
    {
		String unOrderedTokens[] = new String[9];
		String tokens[];

		tokens = nextToken (menuItem);
		
		if (tokens == null)
		{
		    return null;
		}
		unOrderedTokens[0] = tokens[0];

		if (tokens[1] != null)
		{
		    tokens = nextToken (tokens[1]);
		    
		    if (tokens != null)
		    {   
		    	unOrderedTokens[1] = tokens[0];
		    }
		}

		if (tokens[1] != null)
		{
		    tokens = nextToken (tokens[1]);

		    if (tokens != null)
		    {
		    	unOrderedTokens[2] = tokens[0];	
		    }
		}

		if (tokens[1] != null)
		{
		    tokens = nextToken (tokens[1]);

		    if (tokens != null)
		    {
		    	unOrderedTokens[3] = tokens[0];
		    }
		}

		if (tokens[1] != null)
		{
		    tokens = nextToken (tokens[1]);
	
		    if (tokens != null)
		    {
		    	unOrderedTokens[4] = tokens[0];
		    }
		}

		if (tokens[1] != null)
		{
		    tokens = nextToken (tokens[1]);

		    if (tokens != null)
		    {
		    	unOrderedTokens[5] = tokens[0];
		    }
		}

		if (tokens[1] != null)
		{
		    tokens = nextToken (tokens[1]);

		    if (tokens != null)
		    {
		    	unOrderedTokens[6] = tokens[0];
		    }
		}

		if (tokens[1] != null)
		{
		    tokens = nextToken (tokens[1]);

		    if (tokens != null)
		    {
		    	unOrderedTokens[7] = tokens[0];
		    }
		}

		if (tokens[1] != null)
		{
		    tokens = nextToken (tokens[1]);
		    
		    if (tokens != null)
		    {
		    	unOrderedTokens[8] = tokens[0];
		    }
		}
		
		return unOrderedTokens;
	}
	
	/**
	 * Reset by cloneMenu(JMenu) before every top-level clone.
	 */
	private static boolean firsttime = true;
	private static boolean disable = false;
	
	/**
	 * Starts a clone with no inherited disabling.
	 */
	public static JMenu cloneMenu (JMenu menu)
	{
		firsttime = true;
		disable = false;
		return cloneMenu(menu, disable,firsttime);
	}

	/**
	 * The first disabled menu reached while isFirstTime is true marks itself and everything cloned
	 * beneath it as disabled. The flags are passed down by value, so the siblings of a disabled
	 * submenu keep their own state.
	 */
	public static JMenu cloneMenu (JMenu menu, boolean isDisabled, boolean isFirstTime)
	{   
		JMenu menuCloned = null;

		if (menu instanceof NmsMenu)
		{
		   menuCloned = new NmsMenu (menu.getText());
		   ((NmsMenu)menuCloned).doubleClickMenuItem = ((NmsMenu)menu).doubleClickMenuItem;
		   ((NmsMenu)menuCloned).setStateOnMultipleSelection (((NmsMenu)menu).getStateOnMultipleSelection());
		}
		else
		{
			menuCloned = new JMenu (menu.getText());
		}

		menuCloned.setMnemonic (menu.getMnemonic());

		if(menu.isEnabled()== false && isFirstTime == true )
		{
			isDisabled=true;
			isFirstTime=false;
		}
		if(isDisabled)
		{
			menuCloned.setEnabled(false);	
		}
		else
                {
                        menuCloned.setEnabled (menu.isEnabled());
                }


		menuCloned.setFont (menu.getFont());

		Component cmp[] = menu.getMenuComponents();

		NmsMenuItem temp = null;

		// Null entries and separators both become separators in the clone.
		for (int index = 0; index < menu.getMenuComponentCount(); index++)
		{
			if (cmp[index] == null)
			{
				menuCloned.addSeparator();
			}
			else if (cmp[index] instanceof JSeparator)
			{
				menuCloned.addSeparator ();
			}
			else if (cmp[index] instanceof JMenu)
			{
				menuCloned.add (cloneMenu ((JMenu)cmp[index],isDisabled, isFirstTime));
			}
			else
		 	{
        		// Every other entry must be an NmsMenuItem; its text, state rule, command, action
        		// fields, accelerator, font and mnemonic are copied.
        		temp = (NmsMenuItem)cmp[index];

        		NmsMenuItem item =  new NmsMenuItem (temp.getText());
				item.setStateOnMultipleSelection (temp.getStateOnMultipleSelection());
        		item.setActionCommand (temp.getActionCommand());
				item.action_type = temp.action_type;
				item.action_value = temp.action_value;
        		item.setAccelerator(temp.getAccelerator());
        		item.setFont(temp.getFont());
				item.setMnemonic (temp.getMnemonic());

				// The listener objects themselves are shared with the source item, added from the
				// last to the first.
				EventListener listeners[] = JDK13Util.getListeners (temp.getListenerList(),ActionListener.class);
				
				if(listeners != null)
				{
					for (int i=listeners.length; i > 0; )
					{
			    		item.addActionListener ((ActionListener) listeners[--i]);
					}
				}
				
        		// A disabled cloned menu disables all its items regardless of the source item's
        		// state.
        		if(menuCloned.isEnabled()==false)
				{
			 		item.setEnabled(false);
		
				}
				else
				{
			 		item.setEnabled(temp.isEnabled());	
              	}

            	menuCloned.add (item);

			}
		}
 
		return menuCloned;
    }


  	/**
  	 * Returns the first token and the rest of the input, or null for null, blank or unterminated
  	 * quoted input. A quoted token drops its quotes: "'a b' c" gives "a b" and " c". An unquoted
  	 * token ends at a space, or at a tab when there is no space, and the remainder keeps its
  	 * leading whitespace for the next call to trim.
  	 */
  	static String[] nextToken(String str)
  	{
		if (str == null)
	  	{
	    	return null;
	  	}

		str = str.trim ();
		if (str.equals (""))
	  	{
	    	return null;
	  	}

		String result[] = new String[2];
		result[0] = "";
    	int tempIndex = -1;

		if (str.startsWith ("'"))
	 	{
	    	tempIndex = str.substring (1).indexOf ("'");
	    	tempIndex++;
				
	    	if (tempIndex == 0)//this means, no matching quote found
	      	{
				return null;
			}
			
	    	result[0] = str.substring (1, tempIndex);
			
	    	// A closing quote at the very end leaves no remainder, signalled by null.
	    	if (tempIndex == str.length()-1)
	      		result[1] = null;
	    	else
		    	result[1] = str.substring (tempIndex+1);
	  	}
		else if (str.startsWith ("\""))
	  	{
	    	tempIndex = str.substring (1).indexOf ("\"");
	    	tempIndex++;
				
	    	if (tempIndex == 0)//this means, no matching quote found
	    	{
				return null;
			}
			
	    	result[0] = str.substring (1, tempIndex);
			
	    	if (tempIndex == str.length()-1)
	      		result[1] = null;
	    	else
		    	result[1] = str.substring (tempIndex+1);
	  	}
		else
	  	{
			if ((tempIndex = str.indexOf (" ")) != -1)
			{
			    result[1] = str.substring (tempIndex);
		 	}
			else if ((tempIndex = str.indexOf ("\t")) != -1)
			{
			    result[1] = str.substring (tempIndex);
		    }
			else
			{
				result[1] = null;
			}
			result[0] = tempIndex != -1 ? str.substring(0,tempIndex) : str;
	  }

	  return result;
  	}


	/**
	 * Replaces the shared severity info with the instance loaded from path.
	 */
	public static void createSeverityInfo(String path)
	{
		severityInfo = SeverityInfo.getInstance(path);
	}	


	/**
	 * Failures are only printed, leaving mapIconDataReader unset and no object types added.
	 */
	private static void readMapIconData()
	{
		try
		{
			URL sourceURL = new URL (applet.getDocumentBase() + "../conf/mapIcon.data");
			mapIconDataReader = new MapIconDataReader (sourceURL);
		
			MapSymbolComponent.addObjTypes (mapIconDataReader.getObjTypes());
		}
		catch (Exception e)
		{
			System.err.println (GetString("Error occurred while reading mapIcon.data :")+e);
		}
	}


   /**
    * Requires the main panel; with none, the call throws.
    */
   public static void showLedPanel(Color color, int mode)
   {
       getMainPanel().ledpanel.glowColor(color, mode);
   }

   
   public static void clearLed(int whichOne)
   {
       getMainPanel().ledpanel.clearLed(whichOne);
   }

   
	/**
	 * The class must implement DataFormCustomizer and have a no-argument constructor; otherwise
	 * the exception reaches the caller.
	 */
	public static void invokeDataFormCustomizer (String formName, String className, NmsPanel defaultPanel, Vector formProperties, PropertyChangeListener listener, boolean useProperties) throws Exception
	{
		DataFormCustomizer customizer = null;
	 	customizer = (DataFormCustomizer)Class.forName(className).newInstance();

		invokeDataFormCustomizer (formName, className, defaultPanel, formProperties, listener, useProperties, customizer);
	}

 
   
	/**
	 * Does nothing when cust is null. A grouped customizer given a Hashtable gets group
	 * properties; any customizer given a Vector gets plain properties. Any other combination sets
	 * no properties, and in every case the window is then centred and shown.
	 */
	public static void invokeDataFormCustomizer (String formName, String className, NmsPanel defaultPanel, Object formProperties, PropertyChangeListener listener, boolean useProperties, Object cust) throws Exception
	{
		if(cust == null)
			return;
			
		DataFormCustomizer customizer =  ((DataFormCustomizer)cust);
			
		customizer.setParentPanel (defaultPanel);
		
		JFrame parentFrame = getFrame((Component)defaultPanel);
		
		customizer.setParentFrame (parentFrame);
		
		customizer.setFormName (formName);
		
		if (customizer instanceof GroupedDataFormCustomizer && formProperties instanceof Hashtable)
		{
		 	GroupedDataFormCustomizer grpCustomizer = (GroupedDataFormCustomizer) customizer;
		 	Hashtable formProps = (Hashtable) formProperties;

  			if (useProperties)
            {
             	grpCustomizer.setGroupFormProperties (formProps);
            }
		 	else
        	{
             	grpCustomizer.setGroupCustomViewFormProperties (formProps);
            }
			
		}
        else if (formProperties instanceof Vector)
        {
			Vector formProps = (Vector) formProperties;

			if (useProperties)
            {
             	customizer.setFormProperties (formProps);
            }
            else
            {
             	customizer.setCustomViewProperties (formProps);
            }
		}

		customizer.addPropertyChangeListener (listener);

		Window customFrame = customizer.getCustomizer();
		NmsClientUtil.centerWindow (customFrame);
		customFrame.setVisible (true);
  }
   
	/**
	 * The file holds two UTF strings; the first is skipped and the second parsed as the port. Any
	 * failure returns -1.
	 */
	public static int readPortFromFile(String fileName)
	{
		try
		{
			URL portUrl = new URL (fileName);
			DataInputStream dis = new DataInputStream (portUrl.openStream ());
			dis.readUTF ();
			String portString = dis.readUTF ();

			return Integer.parseInt (portString);
		}
		catch (Exception e)
		{
			System.err.println (GetString(GetString("Exception caught while reading port from file") + fileName));
		}
		return -1;
	}

	/**
	 * Joins with a tab; for example, "node1" with a null user name becomes "node1", a tab, then
	 * the logged-in name.
	 */
	public static String getKey(String prmrykey, String username)
	{
		if (username == null)
		{
			username = getUserName();
		}
		return prmrykey+"\t"+username;
	}

	/*****************************************************************************************
	This checkOneString function is to be used only on the client side.
	***********************************************************************************/

	public synchronized static boolean checkOneString(String key, String searchString)
	{
		try
		{
				if(key == null || searchString == null)
				{
					return false;
				}

				key = key.trim(); 
				searchString = searchString.trim();
				if (key == null || key.equals(""))
				{
					//key is made "" because user clicked on search with null key
					return true;
				} 

				else if(key.charAt(0)=='<' && key.charAt(key.length()-1)=='>' && !key.substring(1,key.length()-1).equalsIgnoreCase("between"))
				{//exact matching
					return key.substring(1,key.length()-1).equals(searchString);
				}
				else if(key.substring(1).trim().length()>0 && key.charAt(0)=='!' && (key.substring(1).trim()).charAt(0)=='<' && (key.substring(1).trim()).charAt((key.substring(1).trim()).length()-1)=='>' && !(key.substring(1).trim()).substring(1,(key.substring(1).trim()).length()-1).equalsIgnoreCase("between"))
				{
					return !((key.substring(1).trim()).substring(1,(key.substring(1).trim()).length()-1).equals(searchString));
				}
				else if(key.endsWith("*") && key.length()==1)
				{
					//just a '*' is being considered as null and everything has been satisfied
					return true;
			    }
		 		else if(key.startsWith("!"))
				{
					key = key.substring(1);
		    		// Without "*", a negated key that is not a prefix falls through to the final
		    		// return and matches.
		    		if (key.indexOf("*") >= 0)
					{
						boolean temp = checkOneString(key,searchString);
						return !temp;
					}
			    	else if (searchString.startsWith(key))
					{
						return false;
					}
             	}		
			else
		 		if(key.indexOf("*")!=-1)
		      	{
		    	    //found a '*'
				    StringTokenizer strtok = new StringTokenizer(key,"*",true);
				    int index = 0;
				    String searchToken = searchString;
				    if(strtok.hasMoreTokens())
		       		{
						key = strtok.nextToken();

						if (!key.equals("*"))
						{
							// A literal first piece must be a prefix of the search string.
							if(!searchToken.startsWith(key))
							{
								return false;
							}
							index = key.length();
						}

						while(strtok.hasMoreTokens())
	       				{
							key = strtok.nextToken();

							if (key.equals("*"))
							{
								continue;
							}
					
							// Middle pieces are found in order after the previous match; for
							// example, "a*b*c" against "axbyc" finds "b" after index 1.
							if (strtok.hasMoreTokens())//still more * found
							{
								index = searchToken.indexOf(key,index);
								if(index==-1)
								{
									return false;
								}
								index = index + key.length();//setting index to remaining token starting point
								if(index < searchToken.length())
								{
									continue;
								}
								// search string is used up: matches only if the key ends with this '*'
								key = strtok.nextToken();
								// For example, "a*b*" against "ab" uses up the input at "b", and
								// only the trailing "*" remains, so it matches.
								if(strtok.hasMoreTokens())
								{
									return false;
								}
								return true;
							}

							// The last literal piece must end the search string; for example,
							// "ab*cd" matches "abxcd" but not "abxce".
							if(!searchToken.endsWith(key))
							{
								return false;
				   			}
		        		}//strtok.hasMoreTokens() ends here

						return true;
			    	}
		      	}
		    	else
		      	{
		   			if(!searchString.startsWith(key))
		     		{
				  		return false;
		     	  	}
                        }
		}
		catch(Exception ex)
		{
			NmsClientUtil.err(GetString("error while checking object properties ")+ex);
			ex.printStackTrace();
		}
		return true;
	}
      
	/**
	 * The FRAME_ICON parameter names a file in the images folder beside the document base; without
	 * an applet the result is null.
	 */
	public static Image getFrameIcon()
	{
		Image image = null;
		if(applet != null)
		{
			String imagefile = applet.getParameter("FRAME_ICON");
			image = getImage(applet.getDocumentBase()+"../images/"+imagefile);
		}	
		return image;
	}


	/**
	 * For the application client, the text goes to the captured error stream and also to the
	 * current System.err, so it appears twice if they are the same stream.
	 */
	public static void printOnConsole(String str)
	{
		if(str == null)
			return;
				
		if(isApplicationClient)
		{
			if(defaultErrStream != null)
			{
				defaultErrStream.println(str);
			}			
		}	
		System.err.println(str);	
	}	 
   
   /**
    * Expects red-green-blue, such as 255-0-0 for red; tokens beyond the third are ignored. Fewer
    * than three, non-numeric or out-of-range parts print an error and give green (0,128,0).
    */
   public static Color getColorFromRGBValue(String colorString)
   {
	    Color color=null;	
	    try{	
				
			StringTokenizer st=new StringTokenizer(colorString,"-");
			int count = st.countTokens();
            int colorValue[]=new int[count];	    
			int loop =0;
		
			while(st.hasMoreTokens() )
			{
				colorValue[loop]=Integer.parseInt(st.nextToken());
				loop++;
			}

			color=new Color(colorValue[0],colorValue[1],colorValue[2]);
			colorValue=null;	
		}
		catch(Exception e)
		{
			System.err.println("Error occured while parsing the color value "+colorString);
			return new Color(0,128,0);
		}
	return color;
   }
   
   

   /**
    * The main panel's shutdown is preferred; without one, sockets are closed directly only if
    * commonSocket is still open.
    */
   public static void closeTheClient()
   {
		UserClientObjectUtil.deleteUserClientObject();
		MainPanel mp = getMainPanel();
		if(mp != null)
		{
	   		mp.shutDown(null);
		}
		else
		{
			if (PureClientUtils.commonSocket != null)
			{
				cleanUpForAppletReload ();
			}
		}
   }

   /**
    * Same as closeTheClient() but passes the reason on to the main panel.
    */
   public static void closeTheClient(String reason)
   {
   		UserClientObjectUtil.deleteUserClientObject();
		MainPanel mp = getMainPanel();

		if(mp != null)
		{
	      mp.shutDown(reason);
		}
		else
		{
			if (PureClientUtils.commonSocket != null)
			{
	   			cleanUpForAppletReload ();
			}
		}
	}

	/**
	 * Builds the servlet URL from the applet's code base, or from host, port and protocol in prop
	 * when there is no applet. With a password property it sends the encrypted, URL-encoded
	 * current and new passwords and the age; without one it requests a reset. Only a first reply
	 * line of "success" returns true; any exception, including an empty reply, gives false.
	 */
	public static boolean changePassword(Properties prop)
	{
		try
		{ 					
			URL changePassword = null;	
			String protocolName = null;

			if(applet != null)
			{
				int portNo = applet.getCodeBase().getPort();
				String host = applet.getCodeBase().getHost();
				protocolName = applet.getCodeBase().getProtocol();
				changePassword = new URL(protocolName+"://"+host+":"+portNo+"/servlets/com.adventnet.nms.servlets.ChangePasswordServlet;jsessionid="+applet.getParameter("jsessionid")); 
			}
			else
			{
				String portNo = prop.getProperty("port");
				String host = prop.getProperty("host");
				protocolName = getProtocolName();
				changePassword = new URL(protocolName+"://"+host+":"+portNo+"/servlets/com.adventnet.nms.servlets.ChangePasswordServlet;jsessionid="+prop.getProperty("jsessionid")); 
			}
					
			URLConnection uc = null;

			if(protocolName.equalsIgnoreCase("https"))
			{	
				uc = SSLUtil.getHttpsURLConnection(changePassword);				 
			}
			else
			{
			uc = changePassword.openConnection();
			}
	
			if (prop.getProperty("password") != null)
			{
				uc.setRequestProperty("userName", prop.getProperty("userName"));
				String key = "";
				String egPass = null;
				String curPasswd = prop.getProperty("curpassword");
				if(curPasswd != null)
				{
					egPass = AuthUtil.encryptString(prop.getProperty("curpassword"),key);					
					egPass = URLEncoder.encode(egPass);
					uc.setRequestProperty("curPassword",egPass);					
				}				
				egPass = AuthUtil.encryptString(prop.getProperty("password"),key);
				egPass = URLEncoder.encode(egPass);
				uc.setRequestProperty("newPassword",egPass);					
				uc.setRequestProperty("passwordAge", prop.getProperty("age"));
			}
			else
			{
				uc.setRequestProperty("userName", prop.getProperty("userName"));
				uc.setRequestProperty("resetPassword", "true");
			}

			DataInputStream dis = new DataInputStream(uc.getInputStream());
	  		BufferedReader br=new BufferedReader(new InputStreamReader(dis));

			String verdict = br.readLine();

			if(verdict.equals("success"))
			{
				// With EXPOSE_PASSWORD true, the stored password is replaced so getUserPassword
				// returns the new one.
				if((applet != null) && (applet.getParameter("EXPOSE_PASSWORD") != null) && (applet.getParameter("EXPOSE_PASSWORD").equalsIgnoreCase("true")))
					{
						String k = "";
						passwordString = AuthUtil.encryptString(prop.getProperty("password"),k);
					}
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Authenticates in two requests. The challenge servlet returns a session id and challenge; the
	 * authentication servlet then receives a password answer in the same session. Missing user
	 * name, password, host or port throws before any request, and network errors are rethrown as
	 * ClientConnectionException.
	 */
	public static void authenticateUser(Properties prop) throws ClientConnectionException
	{
		String userName = prop.getProperty("USER_NAME");
		String host = prop.getProperty("HOST");
		String port = prop.getProperty("PORT");
		String passwd = prop.getProperty("PASSWORD");
		String hostAddress = prop.getProperty("HOSTADDRESS");
		String encyptPassWd=prop.getProperty("ENCRYPT_PASSWORD");
		
		String customClass = null;
		if(prop.containsKey("CRYPTO_CLASS"))
		{
			customClass = prop.getProperty("CRYPTO_CLASS");
		}
		
		if(userName == null  ||  passwd == null  ||  host == null || port == null)
		{
				throw new ClientConnectionException(GetString("Required Parameters are Missing"));
				
				}

		else
		{
			try 
			{
			String protocolName = getProtocolName();
			String manipulatedPassword = null;

			DataInputStream dis = null;
			BufferedReader br = null;

			URL secreturl = null;
			URLConnection uc = null;
			
			String challenge = null;
			secreturl = new URL (protocolName+"://"+host+":"+port+"/servlets/com.adventnet.nms.servlets.GetChallengeServlet");
			if (protocolName.equalsIgnoreCase("https"))
			{
				uc = SSLUtil.getHttpsURLConnection(secreturl);
			}
			else
			{
				uc = secreturl.openConnection();	
			}
			uc.setRequestProperty("userName",userName);
			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.setRequestProperty("Content-type","application/x-www-form-urlencoded");
			dis = new DataInputStream(uc.getInputStream());
			br = new BufferedReader(new InputStreamReader(dis));
		
			String str = null;
			// An empty reply and the reply "No such user" both mean the user is unknown.
			if(((str = br.readLine()) == null) || str.equals("No such user"))// the servlet returns null when the user does not exist
			{
				throw new ClientConnectionException("unAuthorized");
			}
			else
			{
				// The reply is split at its first "=" and ";" and the next "=": "s=AB;c=XY" gives
				// session "AB" and challenge "XY". Without ";", challenge stays null and decoding
				// below fails.
				int firstIndex = str.indexOf(";");
				int startIndex = str.indexOf("=");				
				if(firstIndex != -1)
				{
					sessionId = str.substring(startIndex+1,firstIndex);
					startIndex = str.indexOf("=",firstIndex);
					challenge = str.substring(startIndex+1);			
				}
			}
			try
			{
				challenge = URLDecoder.decode(challenge);
			}
			catch(Exception e)
			{
				throw new ClientConnectionException(e.getMessage());
			}
			// A custom CRYPTO_CLASS takes precedence. Otherwise ENCRYPT_PASSWORD "false" sends the
			// password as typed, and anything else sends the challenge answer from AuthUtil. An
			// AuthenticationException there only prints and sends no digest.
			if(customClass != null && !customClass.equals(""))
			{
				if (passwd != null)
				{
				 	manipulatedPassword =  getEncryptedPassword(customClass,passwd);
					manipulatedPassword = URLEncoder.encode(manipulatedPassword);
				} 
			}
			else// if the custom class is not mentioned in conf file
			{
				if("false".equals(encyptPassWd))
				{
					manipulatedPassword = URLEncoder.encode(passwd);
				}
				else
				{
					try
					{
						if (challenge != null)
						{
							// do the manipulation on password and store it to manipulatedPasswd
							manipulatedPassword = AuthUtil.getChallengeKey(userName,passwd,challenge);
							manipulatedPassword = URLEncoder.encode(manipulatedPassword);
						}
					}
					catch(AuthenticationException e)
					{
						System.out.println(GetString("Exception while validating the UserName /Password : ")+e);
					}
				}
			}

			secreturl = new URL( protocolName+"://"+host+":"+port
									  	   +"/servlets/com.adventnet.nms.servlets.AuthenticationServlet;jsessionid="+sessionId+"?&hostaddress="+hostAddress); 
			if (protocolName.equalsIgnoreCase("https"))
			{
				uc = SSLUtil.getHttpsURLConnection(secreturl);
			}
			else
			{
				uc = secreturl.openConnection();
			}
			uc.setRequestProperty("userName",userName);	
			if(manipulatedPassword != null)
			{
				uc.setRequestProperty("messageDigest",manipulatedPassword);
			}
			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.setRequestProperty("Content-type","application/x-www-form-urlencoded");
			dis = new DataInputStream(uc.getInputStream());
	  		br = new BufferedReader(new InputStreamReader(dis));
			// Every reply line must read "Success", ignoring case; the first other line becomes
			// the exception message, and an empty reply counts as success.
			while ((str = br.readLine()) != null)
			{
				if (!str.equalsIgnoreCase("Success"))
				{
					throw new ClientConnectionException(str);
				}
			}
			
			return;
			} 
			catch ( MalformedURLException me ) 
			{
				throw new ClientConnectionException(me.getMessage());                              
			}
			catch ( UnknownHostException excep) 
			{
				
				throw new ClientConnectionException(GetString("The host: ")+host+GetString(" is unknown"),excep);
				
			}
			catch ( IOException ioexp ) 
			{
				throw new ClientConnectionException(GetString("Unable to establish connection with host")+"\n"+GetString("Please try reconnecting"),ioexp);       
			}
		}
 }

   /**
    * The class must implement CryptoGraphAPI; any failure to load, cast or encrypt becomes a
    * ClientConnectionException.
    */
   private static String getEncryptedPassword(String customClass, String passwd )throws ClientConnectionException
   {
	    Object obj = null;
		String passWd =null;
		try
		{
			if( customClass != null )
			{
				obj = Class.forName(customClass).newInstance();
				passWd = ((CryptoGraphAPI) obj).enCrypt(passwd);
			}
		}
		catch ( Exception ex )
		{
			throw new ClientConnectionException("Custom Authentication has failed",ex);
		}
		
		return passWd;
   }


  private static String clientType = null;

	/**
	 * getImage skips local image files when this reads javawebstart.
	 */
	public static String getClientType()
    	 {
       	 	 return (clientType );
   	 }

	public static void setClientType(String ctype)
    	 {
       	     clientType = ctype;
   	 }

	/**
	 * A "(X)" marker enclosing exactly one character, as shortcut adds, is removed before
	 * comparing: "Save(S)..." equals "Save...". Null on either side gives false.
	 */
	public static boolean validateMenuText(String menutext, String str)
	{
		if(menutext == null || str == null)
		{
			return false;
		}
		
		int start = menutext.indexOf("(");
		int last = menutext.indexOf(")");

		if(start != -1 && start == last-2)
		{			
			menutext = menutext.substring(0,start)+menutext.substring(last+1);  // this is to remove mnemonic text from menu text
		}
		
		return menutext.equals(str);
	}
	
	public static Color getBGStatusColor(String state)
	{
		return (Color)statusTextVsColor.get(state);
	}

	public static Color getFGStatusColor(String state)
	{
		return (Color)statusTextVsFGColor.get(state);
	}

	private static String STR_WEBSTART_PROTOCOL = null;

	/**
	 * Must be set before the first getProtocolName call, because that result is cached.
	 */
	public static void setProtocolforWebStart(String proc)
    	 {
       	     STR_WEBSTART_PROTOCOL = proc;
   	 }

	public static String getProtocolforWebStart()
    	 {
       	     return (STR_WEBSTART_PROTOCOL );
   	 }
	
	private static String strRetProtocolName = null;
	
	/**
	 * Computed once and cached. The order is the applet's code base protocol, then the web start
	 * setting, then "https" if the trust store system property is set, and otherwise "http".
	 */
	public static String getProtocolName ()
	{		
		if(strRetProtocolName != null)
		{
			return strRetProtocolName;
		}		
		
		if (strRetProtocolName == null)
		{
			 Applet app = applet;
			 if(app != null)
				strRetProtocolName = app.getCodeBase().getProtocol();
		}

		if (strRetProtocolName == null)
		{
		  strRetProtocolName = getProtocolforWebStart();
		}

		
		if (strRetProtocolName == null)
		{
			strRetProtocolName = System.getProperty( "javax.net.ssl.trustStore" );
			if(strRetProtocolName != null)
			{
				strRetProtocolName = "https";
			}
			else
			{
				strRetProtocolName = "http";
			}
		}
		
		return strRetProtocolName;
	}


	private static XMLNode xmlRootnodeURL = null;

	/**
	 * Loads WebClientUrls.xml once and caches its root; a failed load is not cached, so it is
	 * retried. Returns the group's attribute table plus a NAME to VALUE table of its children, or
	 * null when children are absent. A missing VALUE becomes a single space, and an unknown group
	 * returns null.
	 */
	public static  Object[] getWebURLParams(String groupName)
	{
		try
		{
			if (xmlRootnodeURL == null)
			{
				InputStream ins = null;
				int responseCode = -1;
				URL confURL = new URL(applet.getDocumentBase()+"../conf/WebClientUrls.xml");
				if (confURL.getProtocol().equalsIgnoreCase("https"))
				{					
					Object[] ret = SSLUtil.getHttpsStreamObject(confURL);		
					ins = (InputStream) ret[0];
					responseCode = ((Integer) ret[1]).intValue();					
					ret = null;
				}
				else
				{
					HttpURLConnection conn = (HttpURLConnection)(confURL.openConnection());
					ins = confURL.openStream();
					responseCode = conn.getResponseCode();
				}
				
				if (ins == null || responseCode != HttpURLConnection.HTTP_OK)
				{
					xmlRootnodeURL = null;
					return null;
				}
				XMLDataReader reader = new XMLDataReader(ins);
				xmlRootnodeURL = reader.getRootNode();				
				
				ins.close();
				ins = null;
			}
			
			if (xmlRootnodeURL != null)
			{
				XMLNode rootnode =  xmlRootnodeURL;
				Object[] obj = null;				
				Enumeration childrens = null;
				childrens = rootnode.children();
				while (childrens.hasMoreElements())
				{
					XMLNode tempnode =  (XMLNode)childrens.nextElement();
					String nodeName = (String)tempnode.getAttribute("NAME");	
					if(nodeName == null)
					{	
						nodeName = "";
					}							
					if(nodeName.equals(groupName))
					{
						obj = new Object[2];                                                               
                		obj[0] = tempnode.getAttributeList();
						if(tempnode.getChildCount() > 0)
						{
							Hashtable ht = new Hashtable(tempnode.getChildCount());
							XMLNode nestedchild = null;
							Enumeration nestedchldrns = tempnode.children();
							while ( nestedchldrns.hasMoreElements() )
							{
							nestedchild = (XMLNode)nestedchldrns.nextElement();
							String mode =  (String)nestedchild.getAttribute("NAME");
							String value = (String)nestedchild.getAttribute("VALUE");
							if(value == null)
							{
								value=" ";
							}
							ht.put (mode, value);
							}
							obj[1] = ht;
							nestedchild = null;
						}
						else
						{
							obj[1] = null;
						}						
						break;
					}
				}		
				return obj;
			}
		}		
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}	

	public static boolean isQuickClient ()
	{
		return quickClient;
	}

	
	public static Color getTreeLoadingFGColor ()
	{
		return loadingTreeColor;
	}

	private static Dimension dimension = null;

	/**
	 * TOOLBAR_DIMENSION may give one number for a square or "width,height", such as "40,30";
	 * absent or invalid values keep 35 by 35. The result is computed once and the same object
	 * returned afterwards.
	 */
	public static Dimension getButtonDimension ()
	{
		if(dimension != null)
		{
			return dimension;
		}

		dimension = new Dimension (35, 35);
		String dimensionStr = "";

		if ((dimensionStr = applet.getParameter ("TOOLBAR_DIMENSION")) != null && !dimensionStr.trim().equals(""))
		{
			StringTokenizer stk = new StringTokenizer (dimensionStr, ",");
			if (stk.countTokens() <= 2)
			{
				try
				{
					int dim = Integer.parseInt(stk.nextToken());
	
					dimension.height = dimension.width = dim;

					if (stk.hasMoreTokens())
					{
						dimension.height = Integer.parseInt (stk.nextToken());
					}
				}
				catch (NumberFormatException nfe)
				{
					System.err.println(GetString("Invalid Toolbar dimension specified:") + dimensionStr);
				}
			}
			else
			{
				System.err.println (GetString("Invalid toolbar dimension:")+dimensionStr);
			}
		}

		return dimension;  
	}

	public static boolean debugMode = false;
	/**
	 * Also updates the debug menu item, so a main panel must exist.
	 */
	public static void setDebugMode(boolean mode)
	{
		debugMode = mode;
		MainPanel mp = getMainPanel();
		mp.setDebugMenuItemState(mode);
	}

	public static void printDebugs()
	{
		MainPanel mp = getMainPanel();
		System.out.println("MainPanel.panelList=" +mp.panelList );
		System.out.println("MainPanel.keyTreeList=" +mp.keyTreeList );
		System.out.println("MainPanel.panelkeyVsToolbars=" +mp.getPanelkeyVsToolbars() );
		System.out.println("NmsClientUtil.sessionID=" +sessionId );
		System.out.println("NmsClientUtil.timeZone="+timeZone);
		System.out.println("NmsClientUtil.timeZonePreference="+timeZonePreference);
		System.out.println("NmsClientUtil.language="+language);
		System.out.println("NmsClientUtil.country="+country);
		System.out.println("NmsClientUtil.docBase="+docBase);
		System.out.println("NmsClientUtil.NmsFormatter="+NmsFormatter);
	}
   
	public static void setUITimeZone(TimeZone tzone)
	{
		timeZone = tzone;
	}
	
	public static TimeZone getUITimeZone()
	{
		return timeZone;
	}
	//Returns the Java system properties specific to the Java applet
	public static Properties getJVMSystemProperties()
	{
		return System.getProperties();
	}
	//Returns the FEServerdDetails such as host. port and protocol used
	public static Hashtable getFEServerDetails()
	{
		Hashtable feServerDetails = new Hashtable();					
		String host = applet.getDocumentBase().getHost().toString();
		feServerDetails.put("FE_SERVER_NAME",host);
		feServerDetails.put("FE_SERVER_PORT", String.valueOf(applet.getDocumentBase().getPort()));
		feServerDetails.put("PROTOCOL",applet.getParameter("CLIENT_SERVER"));
		Vector feList = PureClientUtils.feList;
		if(feList!=null)
		{	
			Enumeration e = feList.elements();
			while(e.hasMoreElements())
			{
				Properties props = (Properties)e.nextElement();
				if((props.get("HOSTNAME")).equals(host))
				{
					 String feServerType = props.getProperty("FE_SERVER_TYPE");
					 feServerDetails.put("FE_SERVER_TYPE",feServerType);
					 String feIpAddress =  props.getProperty("HOSTADDRESS");
					 feServerDetails.put("FE_IPADDRESS",feIpAddress);
					 String rmiPort =  props.getProperty("RMI_REG_PORT");
					 feServerDetails.put("RMI_REG_PORT",rmiPort);
					 String maxRetryPeriod = props.getProperty("MAX_RETRY_PERIOD");
					 feServerDetails.put("MAX_RETRY_PERIOD",maxRetryPeriod);
				}	
			}
		}	
		return feServerDetails;
	}
	//Returns the NMS version as String
	public static String getNmsVersion()
	{
		return GetString("WebNMS Version x.x");
	}

	 public static long time = 0;

	 /**
	  * Stores the start time in time for stop(String).
	  */
	 public static long start()
    	{
		System.out.println(" ********************************************** ");

		time = System.currentTimeMillis();
          
        return time;
    	}

	 /**
	  * Reports elapsed time in whole seconds and milliseconds, for example 2sec and 2500 for 2500
	  * ms. It returns the current time so calls can be chained.
	  */
	 public static long stop(String id, long time)
    	{
        long time1 =  System.currentTimeMillis() - time;

        System.out.println(" Elapsed time for "+id+" :"+(time1/1000)+"sec");
        System.out.println(" in msec:"+time1);
        
		System.out.println(" ********************************************** ");

        return System.currentTimeMillis() ;
    	}

	 /**
	  * Measures from the last start() call.
	  */
	 public static long stop(String id)
   		{
		long time1 =  System.currentTimeMillis() - time;

		    System.out.println(" Elapsed time for "+id+" :"+(time1/1000)+"sec");
		    System.out.println(" in msec:"+time1);
		    
			System.out.println(" ********************************************** ");

		    return System.currentTimeMillis() ;
		}
	

	/**
	 * Changes the shared Swing defaults, which affect components created afterwards; background
	 * entries change only when DEFAULT_BACKGROUND was given. Fonts always come from getFont, and
	 * this may be the call that first loads them.
	 */
	public static void changeLookAndFeel ()
	{
		UIDefaults defaults = UIManager.getDefaults ();
		
		if (defaultBackground != null)
		{
			defaults.put ("Label.background", defaultBackground);
			defaults.put ("Button.background", defaultBackground);
			defaults.put ("Panel.background", defaultBackground);
			defaults.put ("MenuBar.background", defaultBackground);
			defaults.put ("Menu.background", defaultBackground);
			defaults.put ("MenuItem.background", defaultBackground);
			defaults.put ("RadioButtonMenuItem.background", defaultBackground);
			defaults.put ("CheckBoxMenuItem.background", defaultBackground);
			
			defaults.put ("CheckBox.background", defaultBackground);
			defaults.put ("ComboBox.background", defaultBackground);
			defaults.put ("RadioButton.background", defaultBackground);
			defaults.put ("OptionPane.background", defaultBackground);
			defaults.put ("ScrollPane.background", defaultBackground);
			defaults.put ("Viewport.background", defaultBackground);
			defaults.put ("ToolBar.background", defaultBackground);

			defaults.put ("Slider.background", defaultBackground);
			defaults.put ("ComboBox.disabledBackground", Color.white);
			defaults.put ("ComboBox.disabledForeground", new Color(153, 153, 153));

			defaults.put ("TabbedPane.background",defaultBackground);

			defaults.put("Table.background",defaultBackground);
			defaults.put("TableHeader.background",defaultBackground);
			defaults.put("Table.selectionBackground",new Color(180,180,180));
		}
		
		defaults.put ("Label.font", getFont());
		defaults.put ("RadioButton.font",getFont());
		defaults.put ("Table.font",getFont());
		defaults.put ("TableHeader.font",getFont());
		defaults.put("Button.font",getFont());
		defaults.put("FileChooser.cancelButtonToolTipText","Cancel");
    }

}

/*
 * Edits event filter definitions in a swappable frame and writes the edited filters back. The
 * no-argument constructor, used by main, sets NmsFilterFrame.standAlone to true, reads conf files
 * from local disk and writes XML files. The EventBrowser constructor sets the flag to false, asks
 * the browser's client to fetch filters and notifiers from the server, and sends changes back
 * through that client. The static flag must be set before initNmsFilterFrame runs, and it also
 * picks the branch in getNmsIcon, updateFilterList, saveFilters and loadFilters. init turns each
 * filter into a Properties row with a comma-joined "action" key, and updateFilterList reverses
 * that for rows read back from the frame.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsCommonUtilClientImpl;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class SpecialEventFilterConfig implements ActionListener
{
    public static boolean      standAlone = false;
    /**
     * Set from filterList.filters on each init call, so it refers to the list that was last shown.
     */
    Vector filters=null;
    Hashtable notifiers=null;
    /**
     * Created by initNmsFilterFrame and null until then; it stays null if neither frame class can
     * be instantiated.
     */
    NmsFilterFrame frame=null;
    EventBrowser evtBrowser=null;
    public FilterList filterList=null;
    public NotifierList notifierList=null;
    /**
     * A missing notifications.conf is only reported, but a failure to load event.filters returns
     * before any frame is built or shown.
     */
    public SpecialEventFilterConfig()
    {
        NmsFilterFrame.standAlone = true;
        filterList = new FilterList();
        notifierList = new NotifierList();
        // Set before loadFilters, as loadFilters in this class also does for its temporary list.
        filterList.commonAction= true;
        try {
            notifierList.loadNotifiers("conf/notifications.conf");
        } catch(Exception e1) {
            System.err.println("notifications.conf file does not exists");
        }
        try{
            filterList.loadFilters("conf/event.filters");
        }catch(Exception e){
            System.err.println("Error while loading event.filter file :"+e);
            return;
        }
        initNmsFilterFrame();  //default frame
        NmsClientUtil.centerWindow(frame);
        frame.show();
        // Fills the frame's rows from filterList after the empty frame has been shown.
        init();
    }

    /**
     * Does not call init; the frame is shown first and the client is then asked for the
     * server-side filters and notifiers.
     */
    public SpecialEventFilterConfig(EventBrowser evtBrowser) {
        this.evtBrowser=evtBrowser;
        filterList = new FilterList(((NmsCustomPanel)this.evtBrowser).applet);
        notifierList = new NotifierList(((NmsCustomPanel)this.evtBrowser).applet);
        // Must be set before initNmsFilterFrame, which reads it to attach the applet and to choose
        // "/conf/event.filters".
        NmsFilterFrame.standAlone = false;
        NmsFilterFrame.type="EventFilter";
        initNmsFilterFrame();
        // Closing the window from the title bar does not hide or dispose the frame.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        NmsClientUtil.centerWindow(frame);
        frame.show();
        this.evtBrowser.client.getFilters(); //this will load the filter from the server side
        this.evtBrowser.client.getNotifiers(); //this loads the notifiers from the server side to get the action names

    }
    /**
     * Rebuilds the frame's rows from filterList.filters on every call, so loadFilters can swap the
     * list and call this again. Each row is the filter's Properties plus "action", and this object
     * is passed to the frame with them.
     */
    public void init() {

        if(frame == null)
            initNmsFilterFrame();
        this.filters = filterList.filters;
        Vector v = new Vector();
        Enumeration enumeration = filters.elements();
        EventFilter filter;
        Properties properties;
        while(enumeration.hasMoreElements()){
            filter = (EventFilter)enumeration.nextElement();
            properties = filter.getProperties();
            // Example: actionNames ["mail","beep"] gives "mail,beep"; a null vector gives "".
            properties.setProperty("action",getActionString(filter.actionNames));
            v.addElement(properties);
        }

        //setIconImage
        String url="images/adventneticon.jpg";
        if(NmsClientUtil.applet != null){
            // In an applet the icon path comes from the FRAME_ICON parameter, not the default
            // image path.
            url= NmsClientUtil.applet.getParameter("FRAME_ICON");
            frame.setIconImage(((ImageIcon)getNmsIcon(url)).getImage());
        }
        else{
            frame.setIconImage(((ImageIcon)getNmsIcon(url)).getImage());
        }

        frame.setProperties(v,this);
        frame.show();
    }


    /**
     * With an applet the path is prefixed with the document base. In embedded mode the icon is
     * loaded from that URL; in standalone mode it is loaded from the unprefixed path as a local
     * file. Any exception is printed and null is returned.
     */
    private Icon getNmsIcon(String iconUrl)
    {
        ImageIcon icon = null;
        String url = iconUrl;
        if (NmsClientUtil.applet != null)
            url = NmsClientUtil.applet.getDocumentBase() + url;

        // Only reachable as null without an applet, because string concatenation never yields
        // null.
        if (url == null) {
            return null;
        }
        try{
            if(!(NmsFilterFrame.standAlone)){
                return NmsClientUtil.getImageIcon(new URL(url));
            } else{
                return new ImageIcon(iconUrl);
            }

        }catch(Exception e){
            System.err.println(e.getMessage());
        }
        return null;
    }


    /**
     * Uses the class named by the NMS_FILTER_FRAME applet parameter, or DefaultNmsFilterFrame when
     * there is none. If that class cannot be instantiated it falls back to the default class, and
     * if that also fails it returns with frame unchanged. Afterwards it sets the mode-specific
     * file name and title, and makes this object the frame's listen target.
     */
    public void initNmsFilterFrame()
    {
        String frameClassName = null;
        if(NmsClientUtil.applet != null)
            frameClassName = NmsClientUtil.applet.getParameter("NMS_FILTER_FRAME");

        if( frameClassName == null) {
            frameClassName="com.adventnet.nms.eventui.DefaultNmsFilterFrame";
        }
        try{
            frame = (NmsFilterFrame)Class.forName(frameClassName).newInstance();
        }catch(Exception e){
            try{
                frame = (NmsFilterFrame)Class.forName("com.adventnet.nms.eventui.DefaultNmsFilterFrame").newInstance();
            }catch(Exception ex) {
                System.out.println("Cannot Invoke FilterUI");
                return;
            }
        }

        if(!NmsFilterFrame.standAlone) {
            frame.applet=((NmsCustomPanel)evtBrowser).applet;
            frame.nmsPanel=(NmsCustomPanel)evtBrowser;
            NmsFilterFrame.standAlone=false;
            // Embedded mode uses a leading slash, while standalone mode uses a path relative to
            // the working directory.
            frame.fileName="/conf/"+"event.filters";
        }
        else frame.fileName="conf/"+"event.filters";
        frame.setTitle(NmsClientUtil.GetString("Event Filters"));
        frame.listen=this;
    }

    /**
     * Joins with a bare comma and no spaces; an empty vector gives "".
     */
    public String getActionString(Vector act){

        if(act==null)return "";
        String actionStr="";
        Enumeration enumeration = act.elements();
        while(enumeration.hasMoreElements()){
            String str=(String)enumeration.nextElement();
            if(actionStr.equals(""))actionStr=str;
            else{
                actionStr+=",";
                actionStr+=str;
            }
        }
        return actionStr;
    }

    /**
     * Splits a string from getActionString back into names. The first nextToken(",") switches the
     * delimiter to comma for all later calls, so spaces stay in the names. Example: "a, b" gives
     * ["a"," b"]; "" or null gives an empty vector.
     */
    public Vector getActionNameVector(String actionStr){
        Vector actionNames=new Vector();
        if(actionStr==null) return actionNames;
        String curAction=actionStr;
        StringTokenizer stk=new StringTokenizer(curAction);
        while(stk.hasMoreTokens()){
            actionNames.add(stk.nextToken(","));
        }
        return actionNames;
    }

    public void actionPerformed(ActionEvent e) {
        String actionCommand=e.getActionCommand();

        if(actionCommand.startsWith("load:")) {
            String id=actionCommand;
            int index = actionCommand.indexOf(":");
            if(index== -1) return;
            loadFilters(id.substring(index+1).trim());
        } else if(actionCommand.startsWith("save:")) {
            int index = actionCommand.indexOf(":");
            if(index== -1) return;
            updateFilterList(actionCommand.substring(index+1));
        } else if(actionCommand.equals("Apply")) {

            // Apply, Load and Save all use frame.fileName, set in initNmsFilterFrame, and stop
            // with a status message when it is empty.
            String fileName=frame.fileName;
            if(fileName.equals("")) {
                showStatus("File not found");
                return;
            }
            updateFilterList(fileName);
        } else if(actionCommand.equals("Load")) {

            String fileName=frame.fileName;
            if(fileName.equals("")) {
                showStatus("File not found");
                return;
            }
            loadFilters(fileName);
        } else if(actionCommand.equals("Save")) {

            String fileName=frame.fileName;
            if(fileName.equals("")) {
                showStatus("File not found");
                return;
            }
            // Unlike Apply, this writes filterList as it is held, without reading edits from the
            // frame.
            saveFilters(filterList,fileName, "");
        }
    }

    /**
     * Rebuilds the filters from the frame's rows and replaces filterList. Embedded mode sends them
     * to the server along with an empty NotifierList; standalone mode writes them to fileName.
     * Rows whose "saveoption" is "true" in any case are also written to "../conf/event.filters"
     * with a null option.
     */
    public void updateFilterList(String fileName){
        Vector v =frame.getProperties();
        Properties properties;
        Vector filters=new Vector();
        Vector sfilters=new Vector();

        String actionStr;
        String net;
        EventFilter filter;
        String message;
        Enumeration enumeration = v.elements();
        while(enumeration.hasMoreElements()){
            properties=(Properties)enumeration.nextElement();
            net=properties.getProperty("saveoption");
            // Removed so that the joined action string is not stored as a filter property; it
            // becomes actionNames instead.
            actionStr=(String)properties.remove("action");
            Vector act=getActionNameVector(actionStr);
            filter=new EventFilter();
            filter.actionNames=act;
            if(properties.containsKey("message")){
                message=properties.getProperty("message");
                // The frame's "message" column is stored under the key "text".
                properties.remove("message");
                properties.setProperty("text",message);
            }
            filter.setProperties(properties);
            filters.addElement(filter);
            if(net!=null&&net.equalsIgnoreCase("true")) sfilters.addElement(filter);
        }

        // A new list, without commonAction set, replaces the one that was loaded.
        filterList=new FilterList();
        filterList.filters=filters;

        if(!NmsFilterFrame.standAlone) {
            evtBrowser.client.putFilters(filterList); //this data will save in the server
            evtBrowser.client.putNotifiers(new NotifierList());
        }else
            saveFilters(filterList,fileName, "");

        if(sfilters.size()>0 ){
            FilterList flist=new FilterList();
            flist.filters=sfilters;
            saveFilters(flist,"../conf/event.filters", null);
        }
    }

    /**
     * Builds an XMLNode with FilterList.saveFilters. Embedded mode serializes it and sends it to
     * the client's saveFile with "../" in front, so "/conf/event.filters" becomes
     * "..//conf/event.filters". Standalone mode reports an error for an existing read-only file
     * and otherwise hands the node to XMLDataWriter.
     */
    public void saveFilters(FilterList filterList,String fileName,String option){
        XMLNode node= filterList.saveFilters(fileName);
        if(node != null) {
            if(!NmsFilterFrame.standAlone) {
                try {
                    byte []data=CommonUtil.serializeObject(node);
                    evtBrowser.client.saveFile("../"+fileName,option,data, true);
                } catch (IOException ex) {
                    NmsClientUtil.err(NmsClientUtil.GetString("Error saving Event Filters."));
                }
            }else {
                File filterFile = new File(fileName);
                if(filterFile.exists()  && !filterFile.canWrite())
                    NmsClientUtil.err(NmsClientUtil.GetString("Cannot open file for writing Event Filters: ")+ fileName);
                else
                    new XMLDataWriter(fileName,node);
            }
        }
        // Shown on every call, including when the node is null or an error was reported.
        showStatus("Filters are saved in event.filter file");
    }

    /**
     * Loads into a temporary list so that filterList is left untouched when the file has no
     * filters or loading throws. On success the filters are copied over and init redraws the
     * frame.
     */
    public void loadFilters(String fileName){
        try{
            Vector filters=null;
            FilterList filter=null;
            if(NmsFilterFrame.standAlone) filter= new FilterList();
            else filter= new FilterList(((NmsCustomPanel)evtBrowser).applet);
            filter.commonAction=true;
            filter.loadFilters(fileName);
            if(filter.filters==null) {
                JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("There are no filters in the file."),NmsClientUtil.GetString("Error"),JOptionPane.ERROR_MESSAGE);
                return;
            }
            filterList.filters=filter.filters;
            init();

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Requires frame to be non-null.
     */
    public void  showStatus(String msg) {
        frame.showStatus(msg);
    }

    /**
     * Client utilities are set in finally, so they are in place even when reading the server
     * params fails. The look and feel and severity info are set up before the standalone
     * constructor opens the frame.
     */
    public static void main(String [] args)
    {
        try {
            NmsUtil.readServerParams();
            FrameworkAPI.initializeResourceBundle();
        } catch(IOException ioe) {
            ioe.printStackTrace();
        } finally {
            CommonUtilCarrier.setInstance(new NmsCommonUtilClientImpl());
            NmsClientUtil.serverSide = true;
            NmsClientUtil.forStandAlone = true;
        }
        NmsClientUtil.setScreenSize(Toolkit.getDefaultToolkit().getScreenSize());
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }catch(Exception e) {
            System.out.println(NmsClientUtil.GetString("Error while trying to set System Look and Feel ")+ e);
        }
        NmsClientUtil.createSeverityInfo("file:"+ new File("./conf/SeverityInfo.conf").getAbsolutePath());
        new SpecialEventFilterConfig();
    }

}

package com.adventnet.nms.config;

import com.adventnet.management.config.ConfigClient;
import com.adventnet.management.config.ConfigClientAPI;
import com.adventnet.management.config.ConfigResultEvent;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The configuration task screens: the list of tasks and the XML of the selected one. A
 * stand-alone screen keeps the tasks as files NAME.xml in conf/configtasks under the applet's
 * WORK_HOME, data sources as conf/configdatasources/NAME.xml, device lists as
 * conf/devicelists/NAME.xml and the device lists of a task as conf/configtasks/NAME.devicelists;
 * otherwise they go through the configuration server's client API. The menu actions "add task",
 * "modify task", "remove task", "data source operations" and "associate devices" come through
 * getConfigMainUI. The applet's CONFIG_PROTOCOL is the protocol of new tasks and device lists;
 * for SNMP the MIBs of INITIAL_MIBS (file names in MIBS_DIR_PATH) are listed, and the objects
 * selected there become the attributes of a new task. Texts come from the bundle named by the
 * applet's RESOURCE_PROPERTIES.
 */
public class ConfigPanel extends JPanel
{
    private AbstractConfigClientUtils utils;
    private boolean standAlone = false;
    private JApplet applet;
    private DefaultListModel tasks = new DefaultListModel();
    private JList taskList = new JList(tasks);
    private JTextArea taskXML = new JTextArea();
    private ConfigMainUI mainUI = new ConfigMainUI();
    private DefaultListModel mibNodes = new DefaultListModel();
    private JList mibList = new JList(mibNodes);
    private ResourceBundle texts;

    /**
     * utilsClass names the AbstractConfigClientUtils of the hosting program; responseHandlerClass
     * the handler of the server's answers in the hosting program (the screens show the answers
     * themselves).
     */
    public ConfigPanel(String utilsClass, String responseHandlerClass)
    {
        super(new BorderLayout());
        try
        {
            utils = (AbstractConfigClientUtils) Class.forName(utilsClass).newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Unable to load " + utilsClass + " : " + e);
        }
    }

    public void setStandAloneClient(boolean standAlone)
    {
        this.standAlone = standAlone;
    }

    public void init(JApplet applet)
    {
        this.applet = applet;
        taskXML.setEditable(false);
        taskList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting())
                    showTask((String) taskList.getSelectedValue());
            }
        });
        try
        {
            texts = ResourceBundle.getBundle(applet.getParameter("RESOURCE_PROPERTIES"), locale(applet.getParameter("RESOURCE_LOCALE")));
        }
        catch (Exception e)
        {
            texts = null;
        }
        String mibs = applet.getParameter("INITIAL_MIBS");
        if ("snmp".equalsIgnoreCase(protocol()) && mibs != null)
            loadMibs(applet.getParameter("MIBS_DIR_PATH"), mibs);
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(taskList), new JScrollPane(mibList));
        left.setResizeWeight(0.5);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mibNodes.isEmpty() ? (java.awt.Component) new JScrollPane(taskList) : left, new JScrollPane(taskXML));
        split.setDividerLocation(250);
        add(split, BorderLayout.CENTER);
        refresh();
    }

    private static Locale locale(String name)
    {
        if (name == null || name.trim().length() == 0)
            return Locale.getDefault();
        String[] p = name.trim().split("_");
        return p.length > 1 ? new Locale(p[0], p[1]) : new Locale(p[0]);
    }

    /** The text of key from the applet's bundle, else from the hosting program. */
    String text(String key)
    {
        try
        {
            return texts.getString(key);
        }
        catch (Exception e)
        {
            return utils.getString(key);
        }
    }

    /** CONFIG_PROTOCOL of the applet, or null. */
    String protocol()
    {
        return applet == null ? null : applet.getParameter("CONFIG_PROTOCOL");
    }

    /** Lists the objects (nodes with a syntax) of the MIB files named in mibs (space-separated) under dir. */
    private void loadMibs(String dir, String mibs)
    {
        MibOperations ops = new MibOperations();
        for (StringTokenizer t = new StringTokenizer(mibs, " "); t.hasMoreTokens();)
        {
            String name = t.nextToken();
            try
            {
                MibModule module = ops.loadMibModule(new File(dir, name).getPath());
                for (Enumeration e = module.getDefinedNodes(); e.hasMoreElements();)
                {
                    MibNode node = (MibNode) e.nextElement();
                    if (node.getSyntax() != null && node.getOID() != null)
                        mibNodes.addElement(new MibObject(node));
                }
            }
            catch (Exception e)
            {
                taskXML.append(text("Cannot load the MIB") + " " + name + " : " + e + "\n");
            }
        }
    }

    /** An object of a loaded MIB: its label and its identifier (with instance .0 for a scalar). */
    static class MibObject
    {
        String label;
        String identifier;

        MibObject(MibNode node)
        {
            label = node.getLabel();
            StringBuffer oid = new StringBuffer();
            int[] o = node.getOID();
            for (int i = 0; i < o.length; i++)
                oid.append('.').append(o[i]);
            identifier = node.isTableColumn() ? oid.toString() : oid + ".0";
        }

        public String toString()
        {
            return label + " (" + identifier + ")";
        }
    }

    public ConfigMainUI getConfigMainUI()
    {
        return mainUI;
    }

    private File taskDir()
    {
        return dir("configtasks");
    }

    /** The folder conf/NAME under the applet's WORK_HOME. */
    private File dir(String name)
    {
        String home = (applet == null) ? null : applet.getParameter("WORK_HOME");
        File dir = new File(home == null ? "." : home, "conf" + File.separator + name);
        dir.mkdirs();
        return dir;
    }

    /** The names of the files NAME.xml in dir, sorted. */
    private static String[] names(File dir)
    {
        String[] files = dir.list();
        Arrays.sort(files);
        DefaultListModel names = new DefaultListModel();
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].endsWith(".xml"))
                names.addElement(files[i].substring(0, files[i].length() - 4));
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    private static void write(File file, String text) throws Exception
    {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    private ConfigClientAPI serverAPI() throws Exception
    {
        ConfigClient client = utils.getConfigClientInstance();
        if (client == null)
            throw new Exception(text("No configuration server"));
        return new ConfigClientAPI(client, "0");
    }

    /** The configuration server's answer to the request id with the arguments args, waited for. */
    private ConfigResultEvent ask(int id, String[] args) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        for (int i = 0; i < args.length; i++)
            out.writeUTF(args[i]);
        out.close();
        ConfigResultEvent answer = serverAPI().getConfigClient().syncSend(id, bytes.toByteArray());
        if (answer.getErrorCode() != 0)
            throw new Exception(answer.getErrorString());
        return answer;
    }

    void refresh()
    {
        tasks.clear();
        try
        {
            if (standAlone)
            {
                String[] names = taskDir().list();
                Arrays.sort(names);
                for (int i = 0; i < names.length; i++)
                {
                    if (names[i].endsWith(".xml"))
                        tasks.addElement(names[i].substring(0, names[i].length() - 4));
                }
            }
            else
            {
                Hashtable list = ask(19, new String[0]).getTaskList();
                for (Enumeration e = list == null ? null : list.elements(); e != null && e.hasMoreElements();)
                {
                    Vector names = (Vector) e.nextElement();
                    for (int i = 0; i < names.size(); i++)
                        tasks.addElement(names.elementAt(i));
                }
            }
        }
        catch (Exception e)
        {
            taskXML.setText(e.toString());
        }
    }

    void showTask(String name)
    {
        if (name == null)
            return;
        try
        {
            taskXML.setText(standAlone ? read(new File(taskDir(), name + ".xml")) : ask(5, new String[] { name }).getTask());
        }
        catch (Exception e)
        {
            taskXML.setText(e.toString());
        }
    }

    private static String read(File file) throws Exception
    {
        FileReader in = new FileReader(file);
        StringBuffer buf = new StringBuffer();
        char[] chars = new char[4096];
        int n;
        while ((n = in.read(chars)) > 0)
            buf.append(chars, 0, n);
        in.close();
        return buf.toString();
    }

    void saveTask(String name, String xml) throws Exception
    {
        if (standAlone)
        {
            FileWriter out = new FileWriter(new File(taskDir(), name + ".xml"));
            out.write(xml);
            out.close();
        }
        else
        {
            serverAPI().saveTask(xml);
        }
    }

    void removeTask(String name) throws Exception
    {
        if (standAlone)
            new File(taskDir(), name + ".xml").delete();
        else
            serverAPI().deleteTask(name);
    }

    /** A new task of CONFIG_PROTOCOL, with an attribute for each MIB object selected. */
    String newTask(String name)
    {
        StringBuffer xml = new StringBuffer("<ConfigTask taskName=\"" + name + "\"");
        if (protocol() != null)
            xml.append(" protocol=\"" + protocol() + "\"");
        xml.append(">\n");
        Object[] objects = mibList.getSelectedValues();
        for (int i = 0; i < objects.length; i++)
            xml.append("<Attribute identifier=\"" + ((MibObject) objects[i]).identifier + "\" value=\"\"/>\n");
        return xml.append("</ConfigTask>\n").toString();
    }

    /**
     * Asks for a name among names (or a new one); null when cancelled or empty.
     */
    private String askName(String title, String[] names)
    {
        JComboBox box = new JComboBox(names);
        box.setEditable(true);
        if (JOptionPane.showConfirmDialog(this, new Object[] { title, box }, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return null;
        Object name = box.getEditor().getItem();
        return (name == null || name.toString().trim().length() == 0) ? null : name.toString().trim();
    }

    /** Shows xml for editing; the edited text, or null when cancelled. */
    private String edit(String title, String xml)
    {
        JTextArea editor = new JTextArea(xml, 20, 60);
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(editor), title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return null;
        return editor.getText();
    }

    /** Edits and saves a data source (a new one starts empty). */
    void editDataSource() throws Exception
    {
        String name = askName(text("Data source name"), standAlone ? names(dir("configdatasources")) : new String[0]);
        if (name == null)
            return;
        File file = new File(dir("configdatasources"), name + ".xml");
        String xml = standAlone && file.exists() ? read(file) : "<DataSource dataSourceName=\"" + name + "\">\n</DataSource>\n";
        xml = edit(name, xml);
        if (xml == null)
            return;
        if (standAlone)
            write(file, xml);
        else
            serverAPI().saveDataSource(xml);
    }

    /**
     * Edits and saves a device list (a new one starts with an empty device of CONFIG_PROTOCOL)
     * and associates it with the task.
     */
    void associateDevices(String task) throws Exception
    {
        String name = askName(text("Device list name"), standAlone ? names(dir("devicelists")) : new String[0]);
        if (name == null)
            return;
        File file = new File(dir("devicelists"), name + ".xml");
        String xml = standAlone && file.exists() ? read(file)
            : "<DeviceList deviceListName=\"" + name + "\"" + (protocol() == null ? "" : " protocol=\"" + protocol() + "\"")
            + ">\n<Device host=\"\" port=\"\"/>\n</DeviceList>\n";
        xml = edit(name + " : " + task, xml);
        if (xml == null)
            return;
        if (standAlone)
        {
            write(file, xml);
            File map = new File(taskDir(), task + ".devicelists");
            String lists = map.exists() ? read(map).trim() : "";
            if (!("," + lists + ",").contains("," + name + ","))
                write(map, lists.length() == 0 ? name : lists + "," + name);
        }
        else
        {
            serverAPI().saveDeviceList(xml);
            serverAPI().saveDeviceListMap(task, new String[] { name });
        }
    }

    /**
     * The actions of the hosting program's menus and buttons.
     */
    public class ConfigMainUI
    {
        public void menuActionPerformed(String action)
        {
            String selected = (String) taskList.getSelectedValue();
            try
            {
                if (action.equalsIgnoreCase("add task") || action.equalsIgnoreCase("modify task"))
                {
                    boolean add = action.equalsIgnoreCase("add task");
                    String name = add ? JOptionPane.showInputDialog(ConfigPanel.this, text("Task name")) : selected;
                    if (name == null || name.trim().length() == 0)
                        return;
                    JTextArea editor = new JTextArea(add ? newTask(name.trim()) : taskXML.getText(), 20, 60);
                    if (JOptionPane.showConfirmDialog(ConfigPanel.this, new JScrollPane(editor), name, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
                        saveTask(name.trim(), editor.getText());
                }
                else if (action.equalsIgnoreCase("remove task") && selected != null)
                {
                    removeTask(selected);
                }
                else if (action.equalsIgnoreCase("data source operations"))
                {
                    editDataSource();
                }
                else if (action.equalsIgnoreCase("associate devices") && selected != null)
                {
                    associateDevices(selected);
                }
                else
                {
                    JOptionPane.showMessageDialog(ConfigPanel.this, text("Select a task"));
                }
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(ConfigPanel.this, e.toString());
            }
            refresh();
        }
    }
}

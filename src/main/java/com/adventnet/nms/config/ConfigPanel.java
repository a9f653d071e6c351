package com.adventnet.nms.config;

import com.adventnet.management.config.ConfigClient;
import com.adventnet.management.config.ConfigClientAPI;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JApplet;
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
 * WORK_HOME; otherwise they are saved, read and deleted through the configuration server.
 * The menu actions "add task", "modify task" and "remove task" come through getConfigMainUI.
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
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(taskList), new JScrollPane(taskXML)), BorderLayout.CENTER);
        refresh();
    }

    public ConfigMainUI getConfigMainUI()
    {
        return mainUI;
    }

    private File taskDir()
    {
        String home = (applet == null) ? null : applet.getParameter("WORK_HOME");
        File dir = new File(home == null ? "." : home, "conf" + File.separator + "configtasks");
        dir.mkdirs();
        return dir;
    }

    private ConfigClientAPI serverAPI() throws Exception
    {
        ConfigClient client = utils.getConfigClientInstance();
        if (client == null)
            throw new Exception(utils.getString("No configuration server"));
        return new ConfigClientAPI(client, "0");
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
                taskXML.setText(serverAPI().requestTaskList());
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
            taskXML.setText(standAlone ? read(new File(taskDir(), name + ".xml")) : serverAPI().requestTask(name));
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
                    String name = add ? JOptionPane.showInputDialog(ConfigPanel.this, utils.getString("Task name")) : selected;
                    if (name == null || name.trim().length() == 0)
                        return;
                    JTextArea editor = new JTextArea(add ? "<ConfigTask taskName=\"" + name.trim() + "\">\n</ConfigTask>\n" : taskXML.getText(), 20, 60);
                    if (JOptionPane.showConfirmDialog(ConfigPanel.this, new JScrollPane(editor), name, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
                        saveTask(name.trim(), editor.getText());
                }
                else if (action.equalsIgnoreCase("remove task") && selected != null)
                {
                    removeTask(selected);
                }
                else
                {
                    JOptionPane.showMessageDialog(ConfigPanel.this, utils.getString("Select a task and edit its devices and data sources in its XML : ") + action);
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

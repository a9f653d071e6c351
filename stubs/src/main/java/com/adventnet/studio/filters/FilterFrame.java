// Stand-in for the studio's filter wizard host: a window that loads a filter wizard
// (a FilterFrameInterface panel) by class name, starts it from a wizard document (new filter, or
// an existing one named in its GENERAL classname), steps through its pages with Back / Next, and
// on Finish saves the generated source as <out dir>/<class name>.java (with the abstract and
// adapter classes a discovery filter builds on) and shows it. A plug-in that is a dialog of its
// own (discovery type chooser, property source wizard) is opened as a dialog.
// Start: java com.adventnet.studio.filters.FilterFrame [-wizard CLASS] [-project DIR] [-doc FILE]
//        [-out DIR] [-NMS_RESOURCE_DIRECTORY DIR] [-RESOURCE_PROPERTIES NAME] [-RESOURCE_LOCALE LOC]
package com.adventnet.studio.filters;

import com.adventnet.apiutils.Utility;
import com.adventnet.builder.beanbuilder.frame.Editor;
import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.projecthandling.CommonProjectInfo;
import com.adventnet.builder.utils.wizard.WizardController;
import com.adventnet.builder.utils.wizard.WizardControllerListener;
import com.adventnet.studio.framework.StudioProjectInfo;
import com.adventnet.studio.services.filters.discovery.DiscoveryFilterDialog;
import com.adventnet.studio.utils.StatusLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class FilterFrame extends JFrame implements WizardControllerListener, ActionListener
{
    /** The host window, owner of the plug-ins' dialogs. */
    public static JFrame parentFrame;

    private FilterFrameInterface wizard;
    private WizardController controller = new WizardController();
    private JButton back = new JButton("< Back");
    private JButton next = new JButton("Next >");
    private JButton finish = new JButton("Finish");
    private JButton cancel = new JButton("Cancel");
    private File outDir;
    private File saved;

    public FilterFrame(String wizardClass, Document doc, File outDir) throws Exception
    {
        super("Filter Wizard");
        parentFrame = this;
        BuilderVariables.setTopFrame(this);
        this.outDir = outDir;
        wizard = (FilterFrameInterface)Class.forName(wizardClass).newInstance();
        getContentPane().add((Component)wizard, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        JPanel buttons = new JPanel();
        buttons.add(back);
        buttons.add(next);
        buttons.add(finish);
        buttons.add(cancel);
        south.add(StatusLabel.getInstance(), BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        getContentPane().add(south, BorderLayout.SOUTH);
        finish.addActionListener(this);
        cancel.addActionListener(this);
        controller.setBackBtn(back);
        controller.setNextBtn(next);
        controller.setFinishBtn(finish);
        controller.setWizardControllerListener(this);
        wizard.setClassNamesList(existingClasses());
        // a document naming its class edits that filter: the class name is then fixed
        org.w3c.dom.NodeList g = doc.getElementsByTagName("GENERAL");
        FilterVariables.filterWizardStatus = String.valueOf(g.getLength() > 0
            && !((org.w3c.dom.Element)g.item(0)).getAttribute("classname").trim().equals(""));
        wizard.setFilterWizardDocument(doc);
        controller.setCardNames(wizard.getCardNames());
        setSize(800, 600);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Names of the classes already in the output directory. */
    private ArrayList existingClasses()
    {
        ArrayList l = new ArrayList();
        String[] f = outDir.list();
        for (int i = 0; f != null && i < f.length; i++)
            if (f[i].endsWith(".java"))
                l.add(f[i].substring(0, f[i].length() - 5));
        return l;
    }

    public FilterFrameInterface getWizard()
    {
        return wizard;
    }

    public boolean showCard(String cardToShow, String currentCard, int index, boolean forward)
    {
        boolean ok = wizard.filterShowCard(cardToShow, currentCard, index, forward);
        if (ok && FilterVariables.filterName != null)
            FilterVariables.setFilterFileName(new File(outDir, FilterVariables.filterName + ".java").getPath());
        return ok;
    }

    /** Finish saves the source; the file is returned. */
    public File finish() throws Exception
    {
        String source = wizard.getSource();
        if (source == null)
            throw new Exception("No source was generated");
        Object name = wizard.getDataHash().get("CLASS_NAME");
        outDir.mkdirs();
        saved = new File(outDir, (name == null ? "Filter" : name) + ".java");
        FileWriter w = new FileWriter(saved);
        w.write(source);
        w.close();
        // the classes a discovery filter builds on, each in the file of the class it declares
        String[] more = { "ABSTRACT_SOURCE", "ADAPTER_SOURCE" };
        for (int i = 0; i < more.length; i++)
        {
            String s = (String)wizard.getDataHash().get(more[i]);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\bclass\\s+(\\w+)").matcher(s == null ? "" : s);
            if (!m.find())
                continue;
            w = new FileWriter(new File(outDir, m.group(1) + ".java"));
            w.write(s);
            w.close();
        }
        Editor.getJMacs().getJMTextPane().getJavaTextPane().setText(source);
        return saved;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == cancel)
        {
            wizard.dispose();
            dispose();
            return;
        }
        try
        {
            File f = finish();
            StatusLabel.showMessage("Saved " + f, false);
            JDialog d = new JDialog(this, f.getName());
            d.getContentPane().add(Editor.getJMacs());
            d.setSize(600, 500);
            d.setVisible(true);
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Filter Wizard", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The wizards that the discovery type chooser's options (shallow, deep, enhanced) lead to. */
    private static final String[] DISCOVERY_WIZARDS = { null,
        "com.adventnet.studio.services.filters.discovery.DiscoveryFilterFrame_Chassis",
        "com.adventnet.studio.services.filters.ddfe.EnhancedDiscoveryFilter" };

    /**
     * A plug-in that is a dialog of its own (the discovery type chooser, the property source
     * wizard) is opened as one, owned by the host window, which holds the editor that it inserts
     * into. Returns the wizard of the type chosen in the discovery type chooser, else null.
     */
    static String openDialog(Class c) throws Exception
    {
        JFrame host = new JFrame("Filter Wizard");
        parentFrame = host;
        BuilderVariables.setTopFrame(host);
        host.getContentPane().add(Editor.getJMacs());
        host.setSize(800, 600);
        host.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        host.setVisible(true);
        JDialog d = (JDialog)c.getConstructor(new Class[] { JFrame.class }).newInstance(new Object[] { host });
        d.setVisible(true);
        if (!(d instanceof DiscoveryFilterDialog))
            return null;
        // the chooser is modal: it has been closed here
        host.dispose();
        DiscoveryFilterDialog chooser = (DiscoveryFilterDialog)d;
        return chooser.isOkAction() ? DISCOVERY_WIZARDS[chooser.getSelectedOptionStatus()] : null;
    }

    public static void main(String[] args) throws Exception
    {
        String wizard = "com.adventnet.studio.services.filters.trap.TrapFilter";
        String docFile = null;
        String out = null;
        String[] names = { "NMS_RESOURCE_DIRECTORY", "RESOURCE_PROPERTIES", "RESOURCE_LOCALE" };
        Utility.parseAndSetParameters(names, args);
        for (int i = 0; i + 1 < args.length; i++)
        {
            if (args[i].equals("-wizard"))
                wizard = args[++i];
            else if (args[i].equals("-project"))
                CommonProjectInfo.setCurrentProjectInfo(new StudioProjectInfo(new File(args[++i])));
            else if (args[i].equals("-doc"))
                docFile = args[++i];
            else if (args[i].equals("-out"))
                out = args[++i];
        }
        if (JDialog.class.isAssignableFrom(Class.forName(wizard)))
            wizard = openDialog(Class.forName(wizard));
        if (wizard == null)
            return;
        Document doc;
        if (docFile != null)
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(docFile));
        else
        {
            // a new filter: in the project's package; the model holds the device, the top level of
            // a discovery hierarchy
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement("FILTER_WIZARD"));
            doc.getDocumentElement().setAttribute("packageName", CommonProjectInfo.getCurrentProjectInfo().getProjectName().toLowerCase().replaceAll("\\W", ""));
            org.w3c.dom.Element device = doc.createElement("Hierarchy");
            device.setAttribute("name", "Device");
            device.setAttribute("multipleType", "false");
            device.setAttribute("multipleCardinal", "false");
            device.setAttribute("removable", "false");
            doc.getDocumentElement().appendChild(doc.createElement("HierarchyBlock")).appendChild(device);
        }
        File outDir = new File(out != null ? out : CommonProjectInfo.getCurrentProjectInfo().getProjectAbsPath() + "/src");
        FilterFrame f = new FilterFrame(wizard, doc, outDir);
        f.setVisible(true);
    }
}

/*
 * A modal Swing dialog for picking one node from MIB files loaded into a ProtocolXmlTree and
 * returning its identifier, node URL and name. Showing it builds the widgets once, reloads any
 * preset URL and selects that node, and queues loading of the project's MIBs. Tree clicks record
 * the chosen element and fill the read-only text field; OK checks the element against the index or
 * type rule before closing. Callers set the URL, mode and MIB list first, call setVisible(true),
 * which blocks while modal, and then read isOkClicked and getIdentifierDetails.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.protocol.xml.XmlTreeUtility;
import com.adventnet.nms.tools.utils.ProtocolXmlTree;
import com.adventnet.nms.tools.utils.StudioUtility;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.filters.MibsTcsFilter;
import com.adventnet.studio.framework.StudioMibController;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Listens to its own buttons for actions and to the tree for clicks; parameterChanged is an empty
 * hook for the ParameterObject listener registration.
 */
public  class SelectIdentifier extends JDialog implements ActionListener ,MouseListener,ParameterChangeListener {
    private boolean initialized = false;
    private Applet applet = null ;
    /**
     * Toggled by start and stop only; nothing else reads it.
     */
    private boolean     running = false;
    JPanel Top = null;
    JPanel button_Panel = null;
    JButton ok_Button = null;
    JButton cancel_Button = null;
    JPanel xml_panel = null;
    JTextField selected_info = null;
    JButton load_Button = null;
    JScrollPane JScrollPane1 = null;
    ProtocolXmlTree ProtocolXmlTree1 = null;
    JButton unload_Button = null;
    JButton clear_Button = null;
    /**
     * Parameter source checked first by getParameter; it is created in initVariables when no
     * caller supplied one through setParameterObject.
     */
    private ParameterObject po = null;
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;
    /**
     * Preset node URL from setURLString; when non-null, every showing reloads its MIB and
     * reselects that node.
     */
    private String urlString = null;
    private JFileChooser mib_Chooser = null;
    private String PWS="./";
    /**
     * Concatenation gives ".//mibs", the directory the file chooser opens in the first time Load
     * is used.
     */
    private String PWS_MIBS=PWS+"/mibs";
    private boolean isFirstTime=true;
    /**
     * OID, URL_STR and attr_name are the three results handed out by getIdentifierDetails; they
     * are overwritten by preset loading, tree clicks and getDisplayString, and blanked when OK is
     * pressed with an empty text field.
     */
    private String OID = null;
    private String URL_STR = null;
    private String attr_type = null;
    private String attr_name = null;
    private String  mibNameWithPath=null;
    /**
     * Set true only by an accepted OK; every close path through cancel or the window's close box
     * resets it to false.
     */
    boolean okClicked = false;
    /**
     * Chooses which OK validation applies: true demands an index (key) column, false demands any
     * column element.
     */
    private boolean isForIndexIdentifier = true;
    /**
     * Element behind the current choice; while it is null, OK does nothing, so the dialog stays
     * open until a node is clicked or a preset URL resolves.
     */
    private Element selectedElement = null;
    /**
     * Kept from setLoadedMibsInProject and reloaded on every showing, so MIBs load again each time
     * the dialog opens.
     */
    private String[] loadedMibsInProject = null;
    
    
    
    
    /**
     * Showing runs init and start before the superclass call, because for a modal dialog that call
     * blocks until the dialog is hidden again.
     */
    public void setVisible(boolean b) {
        if(b) {
            init();
            start();
        } else {
            stop();
        }
        super.setVisible(b);
    }
    
    
    public void stop() {
        if(!running) return;
        running = false;
    }
    
    /**
     * Preset loading must come first: loadAndSelectCurrentvalue fills the tree and text field, and
     * setIdentifierDetails then sets selectedElement, which the former leaves unset. Without a
     * preset the text field and tree selection are cleared, so a previous choice does not carry
     * over.
     */
    public void start() {
        if (urlString != null ){
        loadAndSelectCurrentvalue(urlString) ;
        setIdentifierDetails(urlString);
        } 
        else {
          
            selected_info.setText(""); 
            ProtocolXmlTree1.clearSelection();
        }
      
        
        if(loadedMibsInProject != null && loadedMibsInProject.length != 0)
        {
            // Only queues the loads; the MIBs enter the tree later on the event thread.
            loadSelectedMibs(loadedMibsInProject);
        }
   if(running) return;
        running=true;
    }
    
    /**
     * Runs once per instance; the guard keeps a second showing from rebuilding and re-registering
     * listeners. The steps must stay in this order: widgets are created, then placed, and only
     * then configured, because setUpProperties asks the OK button for its root pane, which exists
     * only after the button is in the dialog.
     */
    public void init() {
        if (initialized)
            return;
        // Grows the packed preferred size by 461 by 375 pixels to give the tree room.
        this.setSize(new Dimension (this.getPreferredSize().width+461 , this.getPreferredSize().height+375));  
        this.setTitle("ScreenTitle");
        Container par = getContentPane();
        par.setLayout(new BorderLayout());
        try {
            //Creating the objects
            initVariables();
            
            //Layout the GUI
            setUpGUI(par);
            
            //Registers listeners and adapters
            setUpProperties();
            
            //Connect the listeners and adapters to the GUI
            setUpConnections();
        }
        catch(Exception e) {
            // A failure here is only printed, and initialized is still set below, so the dialog
            // will not retry the build.
            showStatus("Error in init method",e);
        }
        initialized = true;
        this.setTitle("Select Identifier  ");
    }
    
    /**
     * Looks the key up in the ParameterObject first, then in the applet if one was given,
     * otherwise through Utility; a non-String value would fail the cast.
     */
    public String getParameter (String key) {
        if (po != null && po.getParameter(key) != null) {
            return (String)po.getParameter(key);
        }
        Object parameter = null ;
        if (applet!= null )   {
            parameter = applet.getParameter(key);
        } else {
            parameter = Utility.getParameter(key);
        }
        return (String)parameter;    
    }
    
    public void setUpProperties() {
        try {
            ok_Button.setText("OK");
        }
        catch(Exception e) {
            showStatus("Exception while setting properties for bean "+ok_Button,e);
        }
        // Makes Enter trigger OK; this needs the button to already sit inside the dialog's root
        // pane.
        ok_Button.getRootPane().setDefaultButton(ok_Button);
        try {
            cancel_Button.setText("Cancel");
        }
        catch(Exception e) {
            showStatus("Exception while setting properties for bean "+cancel_Button,e);
        }
        try {
            xml_panel.setBorder(new SoftBevelBorder(0));
        }
        catch(Exception e) {
            showStatus("Exception while setting properties for bean "+xml_panel,e);
        }
        try {
            selected_info.setToolTipText("For not selecting any Identifier clear the text field using Clear Button");
        }
        catch(Exception e) {
            showStatus("Exception while setting properties for bean "+selected_info,e);
        }
        // Kept read-only so the text can only come from a tree click, a preset, or Clear emptying
        // it.
        selected_info.setEditable(false);
        try {
            load_Button.setText("Load");
            load_Button.setMnemonic('L');
        }
        catch(Exception e) {
            showStatus("Exception while setting properties for bean "+load_Button,e);
        }
        try {
            unload_Button.setText("Unload");
            unload_Button.setMnemonic('U');
        }
        catch(Exception e) {
            showStatus("Exception while setting properties for bean "+unload_Button,e);
        }
        try {
            clear_Button.setText("Clear");
            clear_Button.setToolTipText("Click for not selecting any  identifier");
            clear_Button.setMnemonic('C');
        }
        catch(Exception e) {
            showStatus("Exception while setting properties for bean "+clear_Button,e);
        }
        // Widens OK by 26 and Cancel by 4 pixels so the two buttons come out at similar widths.
        cancel_Button.setPreferredSize(new Dimension (cancel_Button.getPreferredSize().width+4 , cancel_Button.getPreferredSize().height+0));
        ok_Button.setPreferredSize(new Dimension (ok_Button.getPreferredSize().width+26 , ok_Button.getPreferredSize().height+0));
        ok_Button.addActionListener(this);
        cancel_Button.addActionListener(this);
        load_Button.addActionListener(this);
        unload_Button.addActionListener(this);
        ProtocolXmlTree1.addMouseListener(this);
        clear_Button.addActionListener(this);
    }
    
    /**
     * Creates every widget afresh, registers this dialog on the parameter object, and gives the
     * tree a model whose only node is the root "Xml Tree".
     */
    public void initVariables() {
        if (po==null) {
            po = new ParameterObject() ;
        }
        
        Top = new JPanel();
        button_Panel = new JPanel();
        ok_Button = new JButton();
        cancel_Button = new JButton();
        xml_panel = new JPanel();
        selected_info = new JTextField();
        load_Button = new JButton();
        JScrollPane1 = new JScrollPane();
        ProtocolXmlTree1 = new ProtocolXmlTree();
        unload_Button = new JButton();
        clear_Button = new JButton();
        initializeParameters();
        ProtocolXmlTree1.setModel(getTreeModel());
    }
    
    //------------- Program Code - Input by Bean Developer ----------------- //
    public void setUpGUI(Container par) {
        par.add(Top , BorderLayout.CENTER);
        Top.setLayout(new GridBagLayout ());
        
        inset = new Insets(5,0,5,0);
        setConstraints(0 ,1 ,1 ,1, 0.1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, inset, 0 ,0);
        Top.add(button_Panel , cons);
        
        button_Panel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
        button_Panel.add(ok_Button);
        
        
        button_Panel.add(cancel_Button);
        
        inset = new Insets(0,0,0,0);
        setConstraints(0 ,0 ,1 ,1, 0.1,0.1, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0 ,0);
        Top.add(xml_panel , cons);
        
        xml_panel.setLayout(new GridBagLayout ());
        
        inset = new Insets(5,5,5,5);
        setConstraints(0 ,2 ,1 ,1, 0.1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, inset, 0 ,0);
        xml_panel.add(selected_info , cons);
        
        inset = new Insets(5,5,5,5);
        setConstraints(1 ,0 ,1 ,1, 0,0.1, GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL, inset, 0 ,0);
        xml_panel.add(load_Button , cons);
        
        inset = new Insets(15,5,5,5);
        setConstraints(0 ,0 ,1 ,2, 0.1,0.1, GridBagConstraints.EAST,GridBagConstraints.BOTH, inset, 0 ,0);
        xml_panel.add(JScrollPane1 , cons);
        
        JScrollPane1.getViewport().add(ProtocolXmlTree1);
        
        inset = new Insets(5,5,5,5);
        setConstraints(1 ,1 ,1 ,1, 0,0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, inset, 0 ,0);
        xml_panel.add(unload_Button , cons);
        
        inset = new Insets(5,5,5,5);
        setConstraints(1 ,2 ,1 ,1, 0,0, GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL, inset, 0 ,0);
        xml_panel.add(clear_Button , cons);
    }
    
    /*
     * Set up the event connections between the GUI and the beans
     */
    public void setUpConnections() {
        //For Closing the Window
        StudioUtility.setCancelAction(this, new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent event) {
                cancel();
            }
        }) ;
    }
    
    public void showStatus(String str) {
        System.out.println("Internal Error :"+str);
    }
    
    /**
     * Prints the message and the stack trace; nothing is shown to the user.
     */
    public void showStatus(final String str,final Exception e) {
        System.out.println("Internal Error :"+str);
        e.printStackTrace();
    }
    
    /**
     * Any close from the window frame counts as not confirmed; the same listener is attached by
     * each constructor.
     */
    public SelectIdentifier(String headertitle)   {
        this.pack();
        this.setModal(true) ;
        this.setTitle("Select Identifier  ");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                okClicked = false;
                setVisible(false);
            }
        });
    }
    
    public SelectIdentifier(JFrame parentFrame) {
        super(parentFrame);
        this.setModal(true) ;
        this.setTitle("Select Identifier  ");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                okClicked = false;
                setVisible(false);
            }
        });
    }
    
    public   SelectIdentifier() {
        this.pack();
        this.setModal(true) ;
        this.setTitle("Select Identifier  ");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                okClicked = false;
                setVisible(false);
            }
        });
    }
    
    /**
     * The applet is kept so getParameter can fall back to applet parameters; this variant also
     * disposes the dialog on close.
     */
    public SelectIdentifier(Applet applet) {
        this.applet=applet;
        this.pack();
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setModal(true) ;
        this.setTitle("Select Identifier  ");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                okClicked = false;
                setVisible(false);
            }
        });
    }
    
    /**
     * Ignored until po exists, that is before initVariables has run unless setParameterObject was
     * called.
     */
    public void setProperties(Properties p ) {
        if (po != null )
            po.setParameters(p) ;
    }
    
  
    /**
     * Overwrites the shared cons field; each caller adds a component right after, and
     * GridBagLayout copies the constraints on add, so reusing one object is fine.
     */
    public void setConstraints(int x ,int y ,int w ,int h ,
   double wx ,double wy ,int a ,int f ,Insets ins ,
   int px,int py) {
        cons.gridx = x ;
        cons.gridy = y ;
        cons.gridwidth = w ;
        cons.gridheight = h ;
        cons.weightx = wx ;
        cons.weighty = wy ;
        cons.anchor = a ;
        cons.fill = f ;
        cons.insets = ins ;
        cons.ipadx = px ;
        cons.ipady = py ;
    }
    /**
     * Resolves the URL to its XML node; a null node leaves every field unchanged. attr_name keeps
     * its earlier value when the element has no name attribute.
     */
    private void setIdentifierDetails( String urlString) {
        try {
            Node node = XmlTreeUtility.getXmlElement(urlString);
            if(node != null) {
                URL_STR = urlString;
                Element element = (Element) node ;
                if(element.hasAttribute("name")) {
                    attr_name = element.getAttribute("name");
                }
                //to set the OID .When screen opens up first time
                OID = XmlTreeUtility.getIdentifier(element);
                selectedElement = element;
            }
        } catch (Exception ex) { 
            System.out.println("Exception while getting values from URL");
            ex.printStackTrace();
        }
    }
    
    /**
     * Order is identifier, URL, name; after OK on an empty field all three are empty strings.
     */
    public String[] getIdentifierDetails() {
        return new String[] {OID , URL_STR , attr_name };
    }
    
    public void actionPerformed(ActionEvent event) {
        Object object = event.getSource();
        if (object.equals(load_Button)) {
            // Cleared before the chooser opens, so a cancelled chooser leaves it null and nothing
            // is loaded.
            mibNameWithPath = null;
            if (mib_Chooser == null){
                mib_Chooser = new JFileChooser();
                mib_Chooser.setCurrentDirectory(new File(PWS_MIBS));
                mib_Chooser.setFileFilter(new MibsTcsFilter());
                
            }
            if(mib_Chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                mibNameWithPath=mib_Chooser.getSelectedFile().getPath();
                try{
                    // The tree load is queued for later, while the file is registered with the
                    // project right away in the next statement; a failed tree load shows only on
                    // the console and does not undo that registration.
                    SwingUtilities.invokeLater(new LoadMIBInThread(mibNameWithPath));
                    if(mibNameWithPath !=null)
                    {
                        StudioMibController.addMibs(FilterVariables.getProjectComponentData(), new String[]{mibNameWithPath});
                    }
                }
                catch(Exception exoc) {
                    System.out.println("Exception while loading the MIB   "+mibNameWithPath);
                    exoc.printStackTrace();
                }
            }
        }
        else if(object.equals(unload_Button)) {
            try {
                ProtocolXmlTree1.unloadXml();
            } catch(Exception e) {
                System.out.println("Exception while unloading XML");
                e.printStackTrace();
            }
        } else if (object.equals(ok_Button)) {
            // Without a chosen element OK is ignored, even if the text field was emptied with
            // Clear.
            if (selectedElement == null)  {
                return;
            }
          
            
            // Validation runs only when the field shows a choice. In index mode a scalar or table
            // element is refused, and so is any element that is neither a primary nor a foreign
            // key; in type mode any non-column element is refused.
            if (!selected_info.getText().trim().equals("")) {
                if(isForIndexIdentifier ) {
                    if (XmlTreeUtility.isScalarElement(selectedElement)) {
                        JOptionPane.showMessageDialog(FilterFrame.parentFrame,"Select Valid Index Identifier  " ," message  ..  ",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (XmlTreeUtility.isTableElement(selectedElement)) {
                        JOptionPane.showMessageDialog(FilterFrame.parentFrame,"Select Valid Index Identifier  " ," message  ..  ",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    
                    if (!(XmlTreeUtility.isPrimaryKey(selectedElement) ||  XmlTreeUtility.isForeignKey(selectedElement))) {
                        JOptionPane.showMessageDialog(FilterFrame.parentFrame,"Select Valid Index Identifier  " ," message  ..  ",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } else {
                    if (!XmlTreeUtility.isColumnElement(selectedElement)) {
                        JOptionPane.showMessageDialog(FilterFrame.parentFrame,"Select Valid Type Identifier  " ," message  ..  ",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (XmlTreeUtility.isEnumerated(selectedElement)){
                    }
                }
            }
            // An empty field means "no identifier": the results are blanked, yet OK still counts
            // as confirmed.
            if (selected_info.getText().trim().equals(""))
            {
                OID = "";
                URL_STR = "";
                attr_name = "";
            }
            okClicked = true;
            setVisible(false);
        } else if (object.equals(clear_Button)) {
            selected_info.setText("");
        } else if (object.equals(cancel_Button)) {
            cancel();
        }
    }
    
    void cancel() {
        okClicked =  false;
        setVisible(false) ;
    }
    
    public void mouseEntered(MouseEvent e) {
        
    }
    
    /**
     * Handles only single clicks on the tree. Clicking the root, whose user object is the "Xml
     * Tree" string, fails the Element cast and is only printed, leaving the previous choice in
     * place.
     */
    public void mouseClicked(MouseEvent mouseEvent) {
        if (mouseEvent.getSource() != ProtocolXmlTree1) {
            return;
        }
        if (mouseEvent.getClickCount() == 1) {
            try {
                Object selectedObject = ProtocolXmlTree1.getLastSelectedPathComponent();
                if (selectedObject == null) {
                    return;
                }
                
                DefaultMutableTreeNode selTreeNode = (DefaultMutableTreeNode) selectedObject;
                Element selectedElement =(Element) selTreeNode.getUserObject();
                this.selectedElement = selectedElement;
                // URL_STR comes from the node itself, while OID and attr_name are set as side
                // effects of getDisplayString.
                URL_STR = XmlTreeUtility.getURLForNode(selectedElement);
                
                String dispName = getDisplayString(selectedElement);
                
                selected_info.setText(dispName);
            } catch (ClassCastException ce) {
                System.out.println("Clicked   Xml Tree");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    private DefaultTreeModel getTreeModel() {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Xml Tree");
        return new  DefaultTreeModel(rootNode);
    }
    
    public boolean isOkClicked() {
        return okClicked;
    }
    
    public void mousePressed(MouseEvent e) {
        
    }
    
    public void mouseReleased(MouseEvent e) {}
    
    public void mouseExited(MouseEvent e) {}
    
    
    //Loads a MIB into the tree; run on the event dispatch thread
    
    class LoadMIBInThread implements Runnable {
        String mibName = null;
        public LoadMIBInThread(String mibname){
            mibName = mibname;
        }
        public void run() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                if (mibName != null &&
                !mibName.toString().equals(""))  {
                    ProtocolXmlTree1.loadXml(mibName);
                }} catch (Exception ex) {
                System.out.println("Exception while trying load MIB  \n"+ex);
                ex.printStackTrace();
            }     
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    
    public void setParameterObject(ParameterObject po) {
        this.po = po;
    }
    
    // Listeners to the Parameter Change
    
    private void initializeParameters() {
        if (po!= null ){
            po.addParameterChangeListener(this);
        }
    }
    
    //destroy() Would be fn for unRegistering the listeners
    public void destroy() {
        if (po != null )            {
            po.removeParameterChangeListener(this);
        }
    }
    
    public void parameterChanged(ParameterObject po1) {
        
    }
    
    /* To Load the MIB having this URL and select the Current value 
     *Value(Mib name) of the corresponding URL is the part before #.
     *for e.g- /ADVENT-HTTP-MIB.xml#Null-0-1  the value is /ADVENT-HTTP-MIB.xml 
     */
    void loadAndSelectCurrentvalue(String URLString)
    {
        
        if(URLString != null && !URLString.toString().equals(""))
        {
            try {
                int index = URLString.indexOf('#');
                String treeNameString =  URLString.substring(0,index);
                
                
                try{
                    if(ProtocolXmlTree1 == null) {
                        
                    }
                    
                    ProtocolXmlTree1.loadXml(treeNameString);                   
                    
                } catch(Exception e){
                    System.out.println("Exception While loading MIB");
                    e.printStackTrace();
                }
                
                // The node is found by the full URL, fragment included; its path is expanded,
                // scrolled into view and selected, and the text field is filled from the selected
                // node.
                DefaultMutableTreeNode defaultMutableTreeNode = XmlTreeUtility.getTreeNodeByName(URLString);
                XmlTreeUtility.expandLoadedModule(ProtocolXmlTree1,defaultMutableTreeNode);
                TreeNode[] treeNodesArray = defaultMutableTreeNode.getPath();
                TreePath treePath = new TreePath(treeNodesArray);
                ProtocolXmlTree1.scrollPathToVisible(treePath);
                ProtocolXmlTree1.setSelectionPath(treePath);
                
                DefaultMutableTreeNode selTreeNode = (DefaultMutableTreeNode) ProtocolXmlTree1.getLastSelectedPathComponent();
                Element selectedElement =(Element) selTreeNode.getUserObject();
                // selectedElement is not set here; the setIdentifierDetails call that follows in
                // start does that.
                this.URL_STR = URLString;
                String dispName = getDisplayString(selectedElement);
                
                
                selected_info.setText(dispName);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    
    /**
     * Builds "name - identifier" and also stores attr_name and OID as side effects. For example,
     * name "sysDescr" with identifier "1.3.6.1.2.1.1.1" gives "sysDescr - 1.3.6.1.2.1.1.1".
     * Without a name attribute the text starts with " - " and attr_name keeps its old value; a
     * null identifier drops that part and sets OID to null.
     */
    private String getDisplayString(Element element)
    {
        String dispName = "";
        StringBuffer sb = new StringBuffer();
        if(element.hasAttribute("name"))
        {
            attr_name = element.getAttribute("name");
            sb.append(attr_name);
        }         
        String ident =XmlTreeUtility.getIdentifier(element);
        if(ident != null) {
            sb.append(" - "+ident);
        }
        OID = ident;
        dispName = sb.toString();
        return dispName;        
    }
    public void setURLString(String urlStr)
    {
        urlString =  urlStr;
    }
    public void setIsForIndexIdentifier(boolean isIndex)
    {
        isForIndexIdentifier = isIndex;
    }
    
    /**
     * A null or empty array leaves the previous list in place.
     */
    public void setLoadedMibsInProject(String[] mibnames)
    {
        if (mibnames != null && mibnames.length != 0)
            loadedMibsInProject = mibnames;
    }
    /**
     * This function is used to Display the MIBS which were selected in Project 
     *  wizard.
     */
    void loadSelectedMibs(String mibnames[])
    {
        
        int mibCount = mibnames.length;
        try 
        {
            // Queues one load per non-null name, in array order; the loads run after the current
            // event is done.
            for(int k=0;k<mibCount;k++)
            {
                if(mibnames[k] != null)
                {        
                    try
                    {
                        SwingUtilities.invokeLater(new LoadMIBInThread(mibnames[k]));
                        
                    }
                    catch(Exception ex) 
                    {
                        System.out.println("Exception while loading the MIB "+mibNameWithPath);
                        ex.printStackTrace();
                    } 
                }
            }
        }
        catch(Exception ex) 
        {
            System.out.println("Exception while loading mibs Selected in Project Wizard");
            ex.printStackTrace();
        } 
    }
    
}

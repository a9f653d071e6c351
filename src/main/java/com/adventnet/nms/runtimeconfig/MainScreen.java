package com.adventnet.nms.runtimeconfig;

import com.adventnet.nms.util.CommonBuilderUIInterface;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.ResultEventAdapter;
import com.adventnet.nms.util.ResultEventListener;
import com.adventnet.nms.util.ResultEventObject;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The discovery configuration screen: the seed (conf/seed.file), read and saved through the
 * configuration session (requests 600/504 and 600/505), shown as a tree of its entries with
 * the attributes of the selected entry in an editable table. Entries can be added under the
 * selected one and removed.
 */
public class MainScreen extends JPanel implements ResultEventListener, TreeSelectionListener
{
    /** When set, ending the session also ends the program. */
    public static boolean exit = true;

    /**
     * Shared by all instances as the owner of their dialogs; null until setParentObject is called.
     */
    private static JFrame parentObject = null;

    private ResultEventAdapter session;
    private CommonBuilderUIInterface ui = null;
    private XMLNode root = null;
    private XMLNode selected = null;
    private boolean modified = false;
    private JTree tree = new JTree(new DefaultTreeModel(null));
    private DefaultTableModel attributes = new DefaultTableModel(new String[] { "Attribute", "Value" }, 0);
    /**
     * True while valueChanged refills the table.
     */
    private boolean loading = false;

    public MainScreen(String sessionClass, String uiClass)
    {
        super(new BorderLayout());
        try
        {
            // The session class needs a public constructor taking one String; it receives the UI
            // class name.
            session = (ResultEventAdapter) Class.forName(sessionClass).getConstructor(new Class[] { String.class })
                      .newInstance(new Object[] { uiClass });
            ui = (CommonBuilderUIInterface) Class.forName(uiClass).newInstance();
        }
        catch (Exception e)
        {
            // Any failure to load or create either class aborts the constructor with an
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unable to start the configuration session " + sessionClass + " : " + e);
        }
        // Registered before the request at the end of the constructor, so the reply can reach
        // callBack.
        session.register(this);
        tree.addTreeSelectionListener(this);
        JTable table = new JTable(attributes);
        attributes.addTableModelListener(new javax.swing.event.TableModelListener()
        {
            public void tableChanged(javax.swing.event.TableModelEvent e)
            {
                applyAttributes();
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(table));
        split.setDividerLocation(220);
        add(split, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton addEntry = new JButton("Add Entry");
        JButton removeEntry = new JButton("Remove Entry");
        JButton addAttribute = new JButton("Add Attribute");
        buttons.add(addEntry);
        buttons.add(removeEntry);
        buttons.add(addAttribute);
        add(buttons, BorderLayout.SOUTH);
        addEntry.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                addEntry();
            }
        });
        removeEntry.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                removeEntry();
            }
        });
        addAttribute.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // An empty row is ignored by applyAttributes until a name is typed in its first
                // column.
                attributes.addRow(new Object[] { "", "" });
            }
        });
        if (ui != null)
            setFont(ui.getFont());
        // Asks for the seed; the tree stays empty until callBack receives the 504 reply.
        request(504, null);
    }

    public static void setParentObject(JFrame parent)
    {
        parentObject = parent;
    }

    /**
     * Layout: int 600, int toolID, then, when data is given, int length and the bytes. E.g.
     * request(504, null) sends 8 bytes.
     */
    private void request(int toolID, byte[] data)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeInt(600);
            out.writeInt(toolID);
            if (data != null)
            {
                out.writeInt(data.length);
                out.write(data);
            }
            out.flush();
            // send(byte[]) is looked up at run time; a session class without it fails here and is
            // reported in a dialog.
            session.getClass().getMethod("send", new Class[] { byte[].class }).invoke(session, new Object[] { bos.toByteArray() });
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(parentObject, "Error in the configuration session : " + e);
        }
    }

    public void callBack(ResultEventObject event)
    {
        try
        {
            DataInputStream in = new DataInputStream(event.getResultEventData());
            // Only a 504 reply is read: the code, an int length, then the serialized seed.
            if (in.readInt() != 504)
                return;
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            root = (XMLNode) CommonUtil.deSerializeObject(bytes);
            tree.setModel(new DefaultTreeModel(root));
            // A newly loaded seed replaces the tree and counts as unmodified, so edits to the
            // previous tree are lost.
            modified = false;
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(parentObject, "Error reading the discovery configuration : " + e);
        }
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        TreePath path = e.getNewLeadSelectionPath();
        selected = (path == null) ? null : (XMLNode) path.getLastPathComponent();
        // setRowCount(0) and addRow fire tableChanged; loading keeps applyAttributes from writing
        // those rows back to the node.
        loading = true;
        attributes.setRowCount(0);
        if (selected != null)
        {
            for (Enumeration en = selected.getAttributeList().keys(); en.hasMoreElements();)
            {
                Object key = en.nextElement();
                attributes.addRow(new Object[] { key, selected.getAttribute((String) key) });
            }
        }
        loading = false;
    }

    private void applyAttributes()
    {
        if (loading || selected == null)
            return;
        // The node's attributes are rebuilt wholly from the table: rows with a blank name are
        // dropped and names are trimmed.
        selected.getAttributeList().clear();
        for (int i = 0; i < attributes.getRowCount(); i++)
        {
            Object key = attributes.getValueAt(i, 0);
            Object value = attributes.getValueAt(i, 1);
            if (key != null && key.toString().trim().length() > 0)
                selected.setAttribute(key.toString().trim(), value == null ? "" : value.toString());
        }
        modified = true;
    }

    private void addEntry()
    {
        if (selected == null)
            return;
        String name = JOptionPane.showInputDialog(parentObject, "Name of the new entry");
        if (name == null || name.trim().length() == 0)
            return;
        XMLNode node = new XMLNode();
        node.setNodeType(1);
        node.setNodeName(name.trim());
        selected.addChildNode(node);
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(selected);
        modified = true;
    }

    private void removeEntry()
    {
        // The root has no parent and cannot be removed.
        if (selected == null || selected.getParentNode() == null)
            return;
        XMLNode parent = selected.getParentNode();
        parent.deleteChildNode(selected);
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(parent);
        modified = true;
    }

    /**
     * Selects the DISCOVERY entry of the seed.
     */
    public void showingAutoDiscovery()
    {
        // Does nothing before the seed has arrived in callBack.
        if (root == null)
            return;
        Vector children = root.getChildNodes();
        for (int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode) children.elementAt(i);
            if ("DISCOVERY".equals(child.getNodeName()))
            {
                // Only a direct child of the root named DISCOVERY is matched; selecting it fills
                // the table through valueChanged.
                tree.setSelectionPath(new TreePath(new Object[] { root, child }));
                return;
            }
        }
    }

    public boolean getIsModified()
    {
        return modified;
    }

    public void setIsModified(boolean modified)
    {
        this.modified = modified;
    }

    public XMLNode getTheModifiedRootNode()
    {
        return root;
    }

    public void writeToTheSeedFile(XMLNode node)
    {
        if (node == null)
            return;
        // Sends the given node, not necessarily root, as the 505 payload: int 600, int 505,
        // length, serialized bytes.
        request(505, CommonUtil.serializeObject(node));
        modified = false;
    }

    public void deRegister()
    {
        session.deRegister(this);
    }
}

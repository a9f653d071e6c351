/*
 * A wizard card that lists the packages found under a chosen directory in a two-column table, with
 * a package name and a selection checkbox on each row, plus a "select all" checkbox kept in step
 * with the table. Callers fill the table with addPackages, clear it with removePackages and read
 * the result with getSelectedPackages. The checkbox and the table model notify this panel, which
 * pushes changes each way: ticking the checkbox sets every row, and editing a row recomputes the
 * checkbox. A single shared label is restyled and returned by the renderer to paint every package
 * name cell.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.ImgConv;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PackageSelection extends CardPanel implements ActionListener, TableModelListener {
  
      /**
       * Makes init idempotent, because both constructors call it and the card framework may call
       * it again.
       */
      private boolean          initialized = false;
      private Applet         applet = null;
      
  
    JPanel Top = null;
    JPanel JPanel2 = null;
    JPanel JPanel3 = null;
    JLabel JLabel1 = null;
    JPanel JPanel1 = null;

    JScrollPane JScrollPane1 = null;
    JTable JTable1=null;
    JCheckBox selectAll = null;
    /**
     * Shared by every setConstraints call, so each add must follow its own setConstraints call.
     */
    GridBagConstraints cons=new GridBagConstraints();
    Insets inset;
  
    PackageSelectionTableModel model = null;
    TableColumn column = null;
  
    JTextArea area=null;
  
    JLabel renderLabel = null;
    PackageRenderer renderer = null;

    private BuilderResourceBundle resBundle; 
	  
  //Construct the panel
	  public PackageSelection()
	    {
	      this.resBundle=ToolsUtil.getBundle();
	      init();
	      
	    }
	  //Construct the panel
	  public PackageSelection(Applet applet)
	    {
		  this.applet=applet;
	      this.resBundle=ToolsUtil.getBundle();
	      init();
	    }
	  
	  
	  //Initialize the panel
	  
	  public void init() 
	    {
	      // A second call returns at once, so components are not created or added twice.
	      if(initialized)
	          return;
	
	      int width = getPreferredSize().width;
	      int height = getPreferredSize().height;
	      // Grows the panel by a fixed 553 x 479 pixels over the default preferred size.
	      setPreferredSize(new Dimension(width+553,height+479));
	      setSize(getPreferredSize());
	      
	      Container cp=this;
	      cp.setLayout(new BorderLayout());
	
	      // The order matters: components must exist before they are laid out, and the model must
	      // exist before setUpProperties installs it and sizes its columns. A failure is only
	      // logged, and the panel is still marked initialized.
	      try  
	        { 
		   initVariables();
	           setUpGUI(cp); 
	           setUpProperties(); 
	           setUpConnections(); 
	        } 
	      catch (Exception ex) 
	        { 
	          showStatus("Error in init method",ex);
	        }
	
	
	     initialized=true;
	    }
	  public String getParameter(String key)
	   {

		 // Reads from the hosting applet when one was given; otherwise falls back to Utility.
		 String param = null;
		if(applet != null)
		 param = applet.getParameter(key);
		else
		 param = (String)Utility.getParameter(key);
		
		 	 
		   return param;
		}  
	  
	  public void setUpProperties()
	   {  
	      
	      try {
		    JPanel2.setBorder(
		      new TitledBorder(
			new LineBorder
			(new Color(-16777216), 1), resBundle.getString("Package Selection"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, 
			new Font("Dialog", Font.PLAIN, 12), new Color(-16777216)));
	      }
	      catch(Exception ex){
		      showStatus("Exception while setting properties for bean "+JPanel2,ex);
	      }
	      
	      try {
		    JLabel1.setHorizontalAlignment(JLabel.LEFT);
		    JLabel1.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		    JLabel1.setForeground(new Color(-16777216));
		    JLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
	      }
	      catch(Exception ex){
		      showStatus("Exception while setting properties for bean "+JLabel1,ex);
	      }
	      
	      try {
		    JPanel1.setBorder(
		      new BevelBorder(BevelBorder.RAISED));
	      }
	      catch(Exception ex){
		      showStatus("Exception while setting properties for bean "+JPanel1,ex);
	      }
	      
	      try {
		    selectAll.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
		    selectAll.setHorizontalTextPosition(SwingConstants.RIGHT);
	            selectAll.setText(resBundle.getString("Select All Packages"));
	      }
	      catch(Exception ex){
		      showStatus("Exception while setting properties for bean "+selectAll,ex);
	      }
	      String Url="images"+"/"+"screen7.jpg";
	      URL url=this.getClass().getResource(Url);
	      JLabel1.setIcon(new ImageIcon(ImgConv.getImage(url.toString())));

	      // The model must be set before the columns are read, because the column model is built
	      // from getColumnCount, which is fixed at 2.
	      JTable1.setModel(model );
	      JTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	      column = JTable1.getColumnModel().getColumn(0);
	      // The name column gets 282 pixels and the checkbox column 16, so nearly all the width
	      // goes to names.
	      column.setPreferredWidth(282);
	      column = JTable1.getColumnModel().getColumn(1);
	      column.setPreferredWidth(16);
	      area.setLineWrap(true);
	      area.setWrapStyleWord(true);
	      area.setEditable(false);
	      area.setBackground(JPanel1.getBackground());
	      area.setBorder(new EtchedBorder(EtchedBorder.RAISED));
	      area.setText(resBundle.getString("All the Packages present under the given CustomClasses directory will be listed.Select the required Packages"));
	      // Only the name column uses the custom renderer; the checkbox column keeps the default
	      // renderer for its column class.
	      JTable1.getColumnModel().getColumn(0).setCellRenderer(renderer);
	      // The renderer only sets a background colour, which shows only on an opaque label.
	      renderLabel.setOpaque(true);
	      renderLabel.setForeground(new Color(-16777216));
	      renderLabel.setFont(new Font(resBundle.getString("SansSerif"), Font.PLAIN, 12));
	   }
	  
	  public void start()
	    {
	    }
	  
	  public void stop()
	     {
	    
	     }
	  
	  
	  public void initVariables()
	   {
	
	      Top =  new JPanel();
	      JPanel2 =  new JPanel();
	      JLabel1 =  new JLabel();
	      JPanel1 =  new JPanel();
	      JPanel3= new JPanel();
	      JScrollPane1=new JScrollPane();
	      JTable1=new JTable();
	      selectAll=new JCheckBox();
	      // The model keeps this panel so it can reach the resource bundle for its column headers.
	      model=new PackageSelectionTableModel(this);
	      selectAll.addActionListener(this);
	      // From here on, every row insert, delete or value change calls tableChanged.
	      model.addTableModelListener(this);
	      area=new JTextArea();
	      renderLabel=new JLabel();
	      renderer=new PackageRenderer();
	   }
	  
	  public void setUpGUI(Container cp)
	   {
	      cp.add(Top,BorderLayout.CENTER);
	      Top.setLayout(new GridBagLayout());
	      inset = new Insets(5,5,5,5);
	      setConstraints(0,0,1, 1, 0.1,0.1, GridBagConstraints.WEST,1,inset,0,0);
	      Top.add(JPanel2,cons);
	
	      JPanel2.setLayout(new BorderLayout(5,5) );
	      JPanel2.add(JLabel1,BorderLayout.WEST);
	      JPanel2.add(JPanel1,BorderLayout.CENTER);
	
	      	      
	      JPanel1.setLayout(new GridBagLayout());
	      inset=new Insets(5,5,5,5);
	      // A fill of 1 is GridBagConstraints.BOTH. The text area and checkbox have zero vertical
	      // weight, so all spare height goes to the scroll pane in row 2.
	      setConstraints(0,0,1,1,0.1,0,GridBagConstraints.WEST,1, inset,0,0);
	      JPanel1.add(area,cons);
	      inset=new Insets(5,5,5,5);
	      setConstraints(0,1,1,1,0.1,0,GridBagConstraints.WEST,1, inset,0,0);
	      JPanel1.add(selectAll,cons);
	      inset=new Insets(5,5,5,5);
	      setConstraints(0,2,1,1,0.1,0.1,GridBagConstraints.WEST,1, inset,0,0);
	      JPanel1.add(JScrollPane1,cons);
	      JScrollPane1.getViewport().add(JTable1);
	
	   }
	  
	  public void setUpConnections()
	  { 
	        
	  }
	  
	  public void showStatus(String str)
	   {
		System.out.println("Internal Error :"+ str);
	   }
	  
	  public void showStatus(String str,Exception ex)
	   { 
	  	System.out.println("Internal Error :"+ str);
		ex.printStackTrace();
		return ;
	   }
	 
	  public void removePackages(){
	    // The row count is read once and row 0 is removed each time, because removing a row shifts
	    // the remaining rows up.
	    int rows = model.getRowCount();
	    for(int i=0;i<rows;i++){
	      model.removeRow(0);
	    }
	  }
	  
	  public void addPackages(Vector packages, String path){
	    // Rows are added already ticked. Insert events do not name column 1, so tableChanged does
	    // not update the checkbox and it is set here instead.
	    selectAll.setSelected(true);
	    Object[] rows=new Object[2];
	    rows[1]=new Boolean(true);
	    for(int i=0;i<packages.size();i++){
	      String toAdd=packages.elementAt(i).toString();
	      // Each entry is expected to start with path. An entry equal to path becomes "" (classes
	      // with no package); otherwise path and one separator character are removed, so
	      // "/src/com/x" under "/src" gives "com/x".
	      if(toAdd.length()==path.length()){
		rows[0]="";
	      }else{
		rows[0]=toAdd.substring(path.length()+1);
	      }
	      // The same array is passed for every row; only rows[0] changes between calls.
	      model.addRow(rows);
	    }
	  }
	  
	  
	  public void setConstraints(int x, int y, int width, int height, double wx, double wy, int anchor, int fill, Insets inset, int padx, int pady)
	   {
	    cons.gridx=x;
	    cons.gridy=y;
	    cons.gridwidth=width;
	    cons.gridheight=height;
	    cons.weightx=wx;
	    cons.weighty=wy;
	    cons.anchor=anchor;
	    cons.fill=fill;
	    cons.insets=inset;
	    cons.ipadx=padx;
	    cons.ipady=pady;
	    
	   }
	
	  
	public void actionPerformed(ActionEvent e)
	{
          if(e.getSource().equals(selectAll)){
	    // Copies the checkbox state to every row. Each resulting cell change calls tableChanged,
	    // which sets the checkbox again to the same value.
	    if(selectAll.isSelected()){
	      setSelection(true);
	    }else{
	      setSelection(false);
	    }
	  }
	}
	  
          public static class PackageSelectionTableModel extends DefaultTableModel
	  {
	    private final PackageSelection owner;
	    
	    public PackageSelectionTableModel(PackageSelection owner){
	      this.owner=owner;
	    }
	    public boolean isCellEditable(int row, int col){
	      // Only the checkbox column can be edited; package names are read-only.
	      if(col==0){
		return false;
	      }
	      return true;
	    }
	    
	
          public int getColumnCount(){
	    return 2;  
	  }
          
          public String getColumnName(int column)
	  {
	        if (column==0) 
		   return owner.resBundle.getString("Package");
		else 
		  return owner.resBundle.getString("Select");
	   }
        
	  public Class getColumnClass(int column){
	    // The class is taken from row 0's value, so the Boolean column gets JTable's checkbox
	    // renderer and editor.
	    return getValueAt(0,column).getClass();
	  }
	 }
  
	private void setSelection(boolean st){
		int rows=model.getRowCount();
		for(int i=0;i<rows;i++){
		// Each setValueAt fires its own column-1 change event, so tableChanged runs once per row.
		model.setValueAt(new Boolean(st),i,1);
		}
	}
	
	public void tableChanged(TableModelEvent e){
	      
	  e.getFirstRow();
	  // Only changes to the checkbox column matter. The checkbox is ticked exactly when every row
	  // is selected, and an empty table counts as all selected (0 == 0).
	  if(e.getColumn()==1){
	    Vector selected=getSelectedPackages();
	    if(selected.size()==model.getRowCount()){
	      selectAll.setSelected(true);
	    }else{
	      selectAll.setSelected(false);
	    }
	  }
	}
	
	public Vector getSelectedPackages(){
	  Vector toRet=new Vector();
	  int rowsCount=model.getRowCount();
	  for(int i=0;i<rowsCount;i++){
	    // Returns the stripped names as shown in column 0, so the package without a name appears
	    // as "" in the result.
	    String check=model.getValueAt(i,0).toString();
	    // The cast works because column 1 only ever holds Boolean values, set by addPackages or
	    // setSelection, or produced by the checkbox editor.
	    Boolean sel=(Boolean)model.getValueAt(i,1);
	    if(sel.booleanValue()){
	      toRet.add(check);
	    }
	  }
	  return toRet;
	}
	  
	public class PackageRenderer implements TableCellRenderer{
	  public Component getTableCellRendererComponent(JTable table,
					      Object value,
					      boolean isSelected,
					      boolean hasFocus,
					      int row,
					      int column){
	    // An empty or whitespace-only name is the package without a name, so it is shown with a
	    // localized label instead of a blank cell.
	    if(value!=null){
	      String str=value.toString();
	      if(str.trim().equals("")){
		renderLabel.setText(resBundle.getString("Classes With out Package"));
	      }else{
		renderLabel.setText(str);
	      }
	    }else{
	      renderLabel.setText("");
	    }
	    // The shared label keeps whatever background it was last given, so it must be reset on
	    // every call to match this row's selection state.
	    if(isSelected){
	      renderLabel.setBackground(table.getSelectionBackground());
	    }else{
	      renderLabel.setBackground(table.getBackground());
	    }
	    return renderLabel;
	  }
	}
	
	
}

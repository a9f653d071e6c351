/*
 * A panel listing checked files in a three-column table of file name, status and message, backed
 * by a read-only MyTableModel. Clicking a column header wraps that model in a fresh SortFilter
 * sorted on the clicked column and makes it the table's model. A double-click on a row, or the
 * View Source button with a row selected, opens a ViewSource window. That window shows the file
 * named in column 0, the message from column 2 and the ParseConfigFiles given through setPCF. If
 * setPCF has not been called first, the window receives null.
 */
package com.adventnet.nms.tools.configcheck;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

public class TableView extends JPanel implements ActionListener , MouseListener {
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	JPanel panelTable;
	JButton bViewSource;
	JTable table = null;
	Object[] tableHdr = {resBundle.getString("FileName"),resBundle.getString("Status"),resBundle.getString("Error/Warning Message")};
	/**
	 * Holds the rows in their original order; sorting wraps it and never reorders it.
	 */
	MyTableModel model = new MyTableModel(this,tableHdr,0);
	SortFilter sorter = null;
	JScrollPane tableScroller = null;
	GridBagLayout gridbl = new GridBagLayout();
	GridBagConstraints gridbc = new GridBagConstraints();
	Insets inset;
	ViewSource scr2 = null;
	JFrame parent;
	ParseConfigFiles pcf =null ;


	static class MyTableModel extends DefaultTableModel {
		private final TableView view;

		MyTableModel(TableView view,Object[] columnNames,int rowCount) {
			// The rowCount argument is ignored and 0 is passed, so the table always starts empty.
			super(columnNames,0);
			this.view = view;
		}

		public boolean isCellEditable(int row,int column) {
		    	// Every cell is read-only, and SortFilter asks this model, so sorted views are
		    	// read-only too.
		    	return false;
		}
	}


	public TableView(JFrame parent) {
		this.parent = parent;
		this.setLayout(gridbl);
		panelTable = new JPanel();
		panelTable.setLayout(new GridBagLayout());
		init();
		inset = new Insets(5,5,5,5);
		// The table panel takes the remaining width, spans rows 0 to 3 and gets all extra space in
		// both directions.
		setConstraints(0,0,0,4,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		this.add(this.panelTable,gridbc);

		inset = new Insets(5,5,5,5);
		setConstraints(0,0,0,4,0.1,0.1,GridBagConstraints.EAST,GridBagConstraints.BOTH,inset,0,0);
		panelTable.add(tableScroller,gridbc);
		inset = new Insets(5,5,5,5);
		setConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,inset,0,0);
		// The button sits in row 4, just below the four rows the table spans, and has no weight,
		// so it keeps its 110x27 size.
		this.add(this.bViewSource,gridbc);

		bViewSource.addActionListener(this);
		// Double-clicks on the table body are handled by mouseClicked below; header clicks have
		// their own listener in init.
		table.addMouseListener(this);
	}

	public void setConstraints(int gx, int gy, int gw, int gh, double wx, double wy,
								int an, int fi, Insets in, int ix, int iy)
	{
		gridbc.gridx = gx;
		gridbc.gridy = gy;
		gridbc.gridwidth = gw;
		gridbc.gridheight = gh;
		gridbc.weightx = wx;
		gridbc.weighty = wy;
		gridbc.anchor = an;
		gridbc.fill = fi;
		gridbc.insets = in;
		gridbc.ipadx = ix;
		gridbc.ipady = iy;
	}

	public void init() {
		bViewSource = new JButton(ToolsUtil.getMenuName(resBundle.getString("View Source"),'V'));
		bViewSource.setToolTipText(resBundle.getString("Click here to view the Source"));
		bViewSource.setHorizontalTextPosition(SwingConstants.CENTER);
		bViewSource.setFont(new Font("Dialog",Font.BOLD,12));
		bViewSource.setBorder(new BevelBorder(BevelBorder.RAISED));
		bViewSource.setMaximumSize(new Dimension(110,27));
		bViewSource.setMinimumSize(new Dimension(110,27));
		bViewSource.setPreferredSize(new Dimension( 110,27));
		bViewSource.setMnemonic(KeyEvent.VK_V);
		panelTable.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		table = new JTable();
		tableScroller = new JScrollPane();
		tableScroller.setViewportView(table);
		table.setModel(model);
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getTableHeader().addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent event) 
			{
				int col = table.columnAtPoint(event.getPoint());
				// Header reordering is disabled, but mapping still turns the clicked view column
				// into the model column that SortFilter sorts on.
				int modelCol = table.convertColumnIndexToModel(col);

				// Each click builds a new SortFilter from the unsorted model instead of re-sorting
				// the previous one, so ties keep model order rather than the earlier sort's order.
				sorter = new SortFilter(model);
				sorter.sort(modelCol);
				// From here on table.getValueAt reads through the sorter, so callingViewSource
				// reads the row the user sees.
				table.setModel(sorter);
				table.updateUI();
			}
		});
		validate();
		repaint();
    }

	public void mouseClicked(MouseEvent me) {
		// Ignores single clicks and double-clicks made when no row is selected.
		if((table.getSelectedRowCount() == 0) || (me.getClickCount() != 2))
		return;
		callingViewSource();
	}
	public void mousePressed(MouseEvent me) {
	}
	public void mouseReleased(MouseEvent me) {
	}
	public void mouseEntered(MouseEvent me) {
	}
	public void mouseExited(MouseEvent me) {
	}

	String getWebNMSHome() {
		return System.getProperty("user.dir");
	}
	public void actionPerformed(ActionEvent ae) {
		// bViewSource is the only source this listener is registered on, so in practice the
		// message appears only when no row is selected.
		if((table.getSelectedRowCount() == 0) || ((ae.getSource() != bViewSource)))
		{
			JOptionPane.showMessageDialog(this,resBundle.getString("You have not selected any item in the table."),resBundle.getString("Information"),JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		callingViewSource();
	}

	public void callingViewSource() {
		int rowNo = table.getSelectedRow();
		// Column 0 is cast to String, and backslashes become the platform separator, so
		// "conf\a.xml" is opened as "conf/a.xml" on Unix.
		String fileName = (String) table.getValueAt(rowNo,0);
		fileName = fileName.replace('\\',File.separatorChar);

		scr2 = new ViewSource(parent,fileName);
		scr2.setPCF(pcf);
		StringBuffer  s = new StringBuffer();
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			String s1 ;
			while((s1 = br.readLine()) != null)
			{
				// readLine strips line endings, so each line is re-joined with "\n" and CRLF files
				// are shown with LF only.
				s.append(s1).append("\n");
			}
			br.close();
		}
		catch(Exception e)
		{
			;
		}
		scr2.taFile.append(s.toString());
		// The message in column 2 of the same row becomes the viewer's error text.
		StringBuffer buffer = new StringBuffer((table.getValueAt(rowNo,2)).toString());
		buffer.toString();
		int b=0;
		scr2.taError.setText(buffer.toString());
		// The path passed here has already had its separators converted.
		scr2.setFileURL(fileName);
		scr2.setVisible(true);
	}

	public void setPCF(ParseConfigFiles pcf)
	{
		this.pcf = pcf;
	}
}

package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Screen of the application specific deployment where each custom archive is marked as client
 * side and/or server side. Each row of dataModel is [client flag, server flag, archive path]; for
 * an application client the server column cannot be ticked.
 */
public class ClientServerArchives extends CardPanel
{
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	DefaultTableModel dataModel = null;
	JTable table = null;
	JTextArea description = new JTextArea();
	boolean appClient = false;

	public ClientServerArchives()
	{
		setLayout(new BorderLayout(5, 5));
		setBorder(new EmptyBorder(5, 5, 5, 5));
		dataModel = new DefaultTableModel(new Object[]{resBundle.getString("Client Side"), resBundle.getString("Server Side"), resBundle.getString("Archive Name")}, 0)
		{
			public Class getColumnClass(int column)
			{
				// The Boolean class makes JTable draw the first two columns as check boxes.
				return column == 2 ? String.class : Boolean.class;
			}

			public boolean isCellEditable(int row, int column)
			{
				// appClient is read at each edit, so the flag set by init takes effect without a
				// new model.
				return column == 0 || (column == 1 && !appClient);
			}
		};
		table = new JTable(dataModel);
		description.setEditable(false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		description.setBackground(getBackground());
		add(description, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Lists the archives again, keeping the ticks of archives that were already listed.
	 */
	public void init(Vector archives, boolean appClient)
	{
		this.appClient = appClient;
		// These are the model's current rows, read before setDataVector replaces them, so kept
		// rows carry their ticks over.
		Vector old = dataModel.getDataVector();
		Vector rows = new Vector();
		for(int i = 0; i < archives.size(); i++)
		{
			String name = archives.elementAt(i).toString();
			Vector row = null;
			for(int j = 0; j < old.size(); j++)
			{
				// The name is matched against column 2. If two equal names are listed, they share
				// one row object.
				if(name.equals(((Vector)old.elementAt(j)).elementAt(2)))
				{
					row = (Vector)old.elementAt(j);
				}
			}
			if(row == null)
			{
				row = new Vector();
				row.addElement(Boolean.TRUE);
				// A new archive is ticked as client side, and as server side unless this is an
				// application client.
				row.addElement(Boolean.valueOf(!appClient));
				row.addElement(name);
			}
			if(appClient)
			{
				// For an application client the server flag is forced off, even on kept rows.
				row.setElementAt(Boolean.FALSE, 1);
			}
			rows.addElement(row);
		}
		Vector columns = new Vector();
		for(int i = 0; i < dataModel.getColumnCount(); i++)
		{
			columns.addElement(dataModel.getColumnName(i));
		}
		dataModel.setDataVector(rows, columns);
		// setDataVector rebuilds the table's columns, so the width can only be set after it.
		table.getColumnModel().getColumn(2).setPreferredWidth(300);
		description.setText(resBundle.getString(appClient ? "Select the archives that need to be included as client side archives." : "Select the archives that need to be included as client side archives,or server side archives or both."));
	}
}

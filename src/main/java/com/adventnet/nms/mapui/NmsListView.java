package com.adventnet.nms.mapui;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The list panel of a module ("LIST_CLIENT" for the managed objects): a table of the objects of
 * the view, one column per field, kept up to date with the updates of the server. A managed
 * object of a type of conf/listIcon.data shows the image of its status in the first column and,
 * on a right click, the menu of its type, which acts as on the object's symbol of the map.
 */
public class NmsListView extends NmsCustomPanel
{
	/** the image attributes of listIcon.data by status (1 Critical ... 5 Clear, 7 Unknown) */
	static final String[] STATUS_IMG = {"DEFAULT_TRANSPARENT_IMG", "CRITICAL_IMG", "MAJOR_IMG", "MINOR_IMG", "WARN_IMG", "CLEAR_IMG", "DEFAULT_TRANSPARENT_IMG", "UNKNOWN_IMG"};
	/** the property names of the columns */
	protected Vector fieldsVector = new Vector();
	/** the headers of the columns */
	protected Vector headersVector = new Vector();
	/** the widths of the columns */
	protected Vector widthsVector = new Vector();
	/** the objects (rows) shown */
	protected Vector rows = new Vector();
	protected JTable table;
	protected ListTableModel tableModel = new ListTableModel();

	public NmsListView()
	{
		// Each column is header=property=width, separated by ';'.
		setColumns("Name=name=150;Type=type=100;Status=status=80;IpAddress=ipAddress=120");
	}

	/**
	 * The client of the panel; subclasses give their own.
	 */
	protected void createClient()
	{
		cclient = new ListClient(this);
	}

	public void customizeThePanel()
	{
		if(cclient == null)
		{
			createClient();
		}
		choiceRequired = true;
		nextprevButtonRequired = true;
		// The key is the simple class name, for example "NmsListView" for this class.
		keyForIncrements = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
		table = new JTable(tableModel);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
				// The renderer is reused for every cell, so the icon must be reset to null outside
				// the first column. The row index is used as a model index because no sorter is
				// set on the table.
				setIcon(column == 0 ? getStatusIcon(rows.elementAt(row)) : null);
				return this;
			}
		});
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent me)
			{
				int row = table.rowAtPoint(me.getPoint());
				// rowAtPoint gives -1 for a click below the rows, and that shows no menu.
				Properties type = row < 0 ? null : getTypeData(rows.elementAt(row));
				if(SwingUtilities.isRightMouseButton(me) && type != null && type.getProperty("MENU") != null)
				{
					showMenu(type.getProperty("MENU"), row, me);
				}
			}
		});
		// a column resized keeps its width for the view (Save Custom View State sends it)
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent me)
			{
				for(int i = 0; i < widthsVector.size() && i < table.getColumnCount(); i++)
				{
					// widthsVector is indexed by model column. Converting to the view index keeps
					// each width with its column when columns are moved.
					widthsVector.setElementAt(Integer.valueOf(table.getColumnModel().getColumn(table.convertColumnIndexToView(i)).getWidth()), i);
				}
			}
		});
		setWidths();
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * The first node given is the panel's own: its key and its ID, the parent of the panel's views.
	 * A view's node shown first in this session (one the FE kept) gives its name to typeVsName.
	 */
	public synchronized void setCurrentNodeProperties(Hashtable props)
	{
		super.setCurrentNodeProperties(props);
		// The first name seen for a view's ID is kept; later nodes with the same ID do not replace
		// it.
		if(props.get("ID") != null && props.get("TREE-NAME") != null && !typeVsName.containsKey(props.get("ID")))
		{
			typeVsName.put(props.get("ID"), props.get("TREE-NAME"));
		}
		// An empty panelkey marks the first node. A missing PANEL-KEY or ID is stored as the text
		// "null".
		if(panelkey.equals(""))
		{
			panelkey = String.valueOf(props.get("PANEL-KEY"));
			parentNameInTreeView = String.valueOf(props.get("ID"));
		}
	}

	public void createMenuBar()
	{
		menuBar = new JMenuBar();
		menuBar.add(new JMenu(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1)));
	}

	/**
	 * Runs an item of the panel's menu whose action value is a user class
	 * (INVOKE_CLASS:class?...), as the map panel runs it on its selected symbols, here on the
	 * selected rows; the other items by their names.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Sources other than NmsMenuItem get an empty action and go to the panel's own handling.
		String action = (e.getSource() instanceof NmsMenuItem) ? ((NmsMenuItem)e.getSource()).action_value.trim() : "";
		if(action.startsWith("INVOKE_CLASS:"))
		{
			invokeUserClass(action);
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	/**
	 * Gives the properties of the selected rows, none when no row is selected, to the user class
	 * of the action (a CustomClassInterface).
	 */
	public void invokeUserClass(String action)
	{
		// With no row selected, the user class gets an empty array.
		int[] selected = table.getSelectedRows();
		Properties[] props = new Properties[selected.length];
		try
		{
			for(int i = 0; i < selected.length; i++)
			{
				props[i] = getProperties(rows.elementAt(selected[i]));
			}
			// For "INVOKE_CLASS:com.x.Cls?a=b" the second token, "com.x.Cls", is the class. The
			// rest of the text is not used.
			StringTokenizer tok = new StringTokenizer(action, ":,?");
			tok.nextToken();
			Object obj = Class.forName(tok.nextToken().trim()).newInstance();
			// A class that is not a CustomClassInterface is still created but gets no properties.
			if(obj instanceof CustomClassInterface)
			{
				((CustomClassInterface)obj).setProperties(props);
			}
		}
		catch(Exception e)
		{
			NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :") + " " + e);
		}
	}

	/**
	 * The properties of a row: the row itself, its getProperties(), else its public fields (as
	 * the alert rows have).
	 */
	protected Properties getProperties(Object row) throws Exception
	{
		if(row instanceof Properties)
		{
			return (Properties)row;
		}
		try
		{
			// Only a missing getProperties falls back to the fields. Any other failure of the call
			// is passed to the caller.
			return (Properties)row.getClass().getMethod("getProperties", new Class[0]).invoke(row, new Object[0]);
		}
		catch(NoSuchMethodException e)
		{
			Properties props = new Properties();
			Field[] fields = row.getClass().getFields();
			for(int i = 0; i < fields.length; i++)
			{
				// Null fields are skipped because Properties cannot hold null.
				if(fields[i].get(row) != null)
				{
					props.setProperty(fields[i].getName(), String.valueOf(fields[i].get(row)));
				}
			}
			return props;
		}
	}

	public void addObjects(Vector v)
	{
		// A clone, so the caller's later changes to its vector do not change the rows. The
		// elements are shared.
		rows = v == null ? new Vector() : (Vector)v.clone();
		// allPropertyVector and rows are the same vector.
		allPropertyVector = rows;
		tableModel.fireTableDataChanged();
	}

	/**
	 * Adds, removes or changes the rows the event gives (type 1, -1 or 0) at their indexes in
	 * the table (the event's start and end index are those of the page), or shows its rows
	 * as the whole page (any other type): the objects the panel's client makes of them
	 * (getTheObject), else their properties.
	 */
	public void doTheUpdate(NmsTableModelEvent evt)
	{
		Object objects = cclient.getTheObject(evt);
		Vector props = (objects instanceof Vector) ? (Vector)objects : evt.getProperties();
		int[] at = evt.getRowIndexesOfClientTableModel();
		switch(evt.getType())
		{
			case 1:
				// Each row goes in at its index, capped at the end. Rows are inserted in the order
				// given, so each index counts the rows inserted before it.
				for(int i = 0; props != null && i < props.size(); i++)
				{
					rows.insertElementAt(props.elementAt(i), Math.min(at[i], rows.size()));
				}
				break;
			case -1:
				// Removing from the last index backwards keeps the earlier indexes valid. With
				// {2,5}, removing 2 first would shift 5 to 4.
				for(int i = at.length - 1; i >= 0; i--)
				{
					if(at[i] < rows.size())
					{
						rows.removeElementAt(at[i]);
					}
				}
				break;
			case 0:
				// Updating stops at the first index beyond the rows.
				for(int i = 0; props != null && i < props.size() && at[i] < rows.size(); i++)
				{
					rows.setElementAt(props.elementAt(i), at[i]);
				}
				break;
			default:
				if(props != null)
				{
					// A null list leaves the rows as they were.
					rows = (Vector)props.clone();
				}
		}
		// The default case may have replaced rows, so allPropertyVector is pointed at them again.
		allPropertyVector = rows;
		tableModel.fireTableDataChanged();
	}

	/**
	 * Asks for the criteria of a filter as property=value pairs separated by ';' (for Add, first
	 * the name of the new view) and saves them: a new view with that TREE-NAME, or the view shown.
	 */
	public void handleCallForFilter(String mode)
	{
		// Add asks for a name; other modes use the view shown. Cancelling either dialog saves
		// nothing.
		String name = mode.equals("Add") ? JOptionPane.showInputDialog(this, "Name of the view", mode, JOptionPane.PLAIN_MESSAGE) : displayType;
		String criteria = name == null ? null : JOptionPane.showInputDialog(this, "Filter criteria (property=value;...)", mode, JOptionPane.PLAIN_MESSAGE);
		if(criteria != null)
		{
			filterProp = new Properties();
			Properties attributes = new Properties();
			// A blank name gives the filter no TREE-NAME.
			if(mode.equals("Add") && name.trim().length() > 0)
			{
				attributes.setProperty("TREE-NAME", name);
			}
			// attributeList holds a Properties object, so it is stored with put and not
			// setProperty.
			filterProp.put("attributeList", attributes);
			StringTokenizer tok = new StringTokenizer(criteria, ";");
			while(tok.hasMoreTokens())
			{
				String pair = tok.nextToken();
				int eq = pair.indexOf('=');
				if(eq > 0)
				{
					// "status=1; type=router" gives status=1 and type=router. Pairs without '='
					// are dropped.
					filterProp.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
			addNewFilter(filterProp, name);
		}
	}

	/**
	 * The columns as header=property=width separated by ';'.
	 */
	public String getTableColumnWidths()
	{
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < fieldsVector.size(); i++)
		{
			// Before the table exists the kept widths are used. After that, column i is read in
			// view order.
			int width = table == null ? ((Integer)widthsVector.elementAt(i)).intValue() : table.getColumnModel().getColumn(i).getWidth();
			buf.append(i == 0 ? "" : ";").append(headersVector.elementAt(i)).append('=').append(fieldsVector.elementAt(i)).append('=').append(width);
		}
		return buf.toString();
	}

	/**
	 * Shows the columns given as header=property=width separated by ';' and keeps them for the
	 * view in displayTypeVsColumns; null takes the view's kept columns, else those of its node
	 * (TABLE-COLUMNS), else the columns shown.
	 */
	public void changeColumnsOfTable(String dtype, String columnLists)
	{
		Object[] details = (Object[])displayTypeVsColumns.get(dtype);
		if(columnLists == null && details == null)
		{
			// A node without TABLE-COLUMNS keeps the columns shown.
			columnLists = getCurrentNodeProperties().getProperty("TABLE-COLUMNS", getTableColumnWidths());
		}
		if(columnLists != null)
		{
			setColumns(columnLists);
		}
		else
		{
			headersVector = new Vector(Arrays.asList((String[])details[0]));
			fieldsVector = (Vector)details[1];
			widthsVector = (Vector)details[2];
		}
		// Stored as {headers array, fields, widths}, the form read back in the else branch above.
		displayTypeVsColumns.put(dtype, new Object[] {headersVector.toArray(new String[0]), fieldsVector, widthsVector});
		// A structure change rebuilds the columns and drops their widths, so setWidths must run
		// after it.
		tableModel.fireTableStructureChanged();
		setWidths();
	}

	/**
	 * Gives the columns of the table the widths kept for them.
	 */
	private void setWidths()
	{
		// The table is null until customizeThePanel has run; until then nothing is set.
		for(int i = 0; table != null && i < widthsVector.size() && i < table.getColumnCount(); i++)
		{
			table.getColumnModel().getColumn(i).setPreferredWidth(((Integer)widthsVector.elementAt(i)).intValue());
		}
	}

	private void setColumns(String columnLists)
	{
		fieldsVector = new Vector();
		headersVector = new Vector();
		widthsVector = new Vector();
		StringTokenizer tok = new StringTokenizer(columnLists, ";");
		while(tok.hasMoreTokens())
		{
			// "Name=name=150" gives header Name, property name and width 150. "Name" alone gives
			// property Name and width 75. A width that is not a number throws.
			StringTokenizer parts = new StringTokenizer(tok.nextToken(), "=");
			String header = parts.nextToken();
			String field = parts.hasMoreTokens() ? parts.nextToken() : header;
			headersVector.addElement(header);
			fieldsVector.addElement(field);
			widthsVector.addElement(Integer.valueOf(parts.hasMoreTokens() ? parts.nextToken().trim() : "75"));
		}
	}

	/**
	 * Sorts the rows shown by the first column, then by the second.
	 * @return the first sort column
	 */
	public int setSortColumn(final int sortColumn1, final boolean colsOrder1, final int sortColumn2, final boolean colsOrder2, String columnName)
	{
		if(sortColumn1 >= 0 && sortColumn1 < fieldsVector.size())
		{
			// The rows are sorted in place, and allPropertyVector shares them. Values compare as
			// text ignoring case, so "10" comes before "9".
			Collections.sort(rows, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					int c = compareColumn(a, b, sortColumn1, colsOrder1);
					// The second column only breaks ties of the first.
					return (c == 0 && sortColumn2 >= 0 && sortColumn2 < fieldsVector.size()) ? compareColumn(a, b, sortColumn2, colsOrder2) : c;
				}
			});
			tableModel.fireTableDataChanged();
		}
		return sortColumn1;
	}

	private int compareColumn(Object a, Object b, int column, boolean ascending)
	{
		String x = String.valueOf(getValue(a, column));
		String y = String.valueOf(getValue(b, column));
		int c = x.compareToIgnoreCase(y);
		return ascending ? c : -c;
	}

	public void selectRowsOfTable(int[] selected)
	{
		if(table == null)
		{
			return;
		}
		table.clearSelection();
		for(int i = 0; selected != null && i < selected.length; i++)
		{
			// Indexes outside the rows are ignored.
			if(selected[i] >= 0 && selected[i] < rows.size())
			{
				table.addRowSelectionInterval(selected[i], selected[i]);
			}
		}
	}

	public Vector getFieldsVector()
	{
		return fieldsVector;
	}

	public Vector getAllPropertyVector()
	{
		return allPropertyVector;
	}

	/**
	 * The rows shown, for the export of an alarm list.
	 */
	public Vector getAlertVector()
	{
		return rows;
	}

	/**
	 * The rows shown, for the export of an event list.
	 */
	public Vector getEventVector()
	{
		return rows;
	}

	/**
	 * The data of the row's type in conf/listIcon.data (MENU and the status images), null for a
	 * row that is no managed object of a type there.
	 */
	private Properties getTypeData(Object row)
	{
		String type = (row instanceof Properties) ? ((Properties)row).getProperty("type") : null;
		return (type == null || NmsClientUtil.listIcon == null) ? null : (Properties)NmsClientUtil.listIcon.data.get(type);
	}

	/**
	 * The image of the row's type for its status (images under the client's root), null for none.
	 */
	private ImageIcon getStatusIcon(Object row)
	{
		Properties type = getTypeData(row);
		if(type == null)
		{
			return null;
		}
		// The default transparent image is taken first, for when no status image applies.
		String image = type.getProperty(STATUS_IMG[0]);
		try
		{
			// The status indexes STATUS_IMG: "3" gives MAJOR_IMG and "6" the transparent image. A
			// missing, non-numeric or out-of-range status, or a status with no image in the type,
			// keeps the default.
			image = type.getProperty(STATUS_IMG[Integer.parseInt(((Properties)row).getProperty("status").trim())], image);
		}
		catch(Exception e)
		{
			// no status, or none of the table: the default transparent image
		}
		try
		{
			return NmsClientUtil.getImageIcon(new URL(NmsClientUtil.applet.getDocumentBase() + "../" + image));
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Shows the map menu of the name (mapmenus/NAME.xml) for the row, as the map panel shows the
	 * menu of a symbol: its items run on the map panel's selection, which becomes the row's object.
	 * A client that has not opened the map panel yet has MainPanel make it, with its map session.
	 */
	private void showMenu(String menuName, int row, MouseEvent me)
	{
		MapApplet app = MapClientAPI.getInstance().getMapPanel();
		table.setRowSelectionInterval(row, row);
		if(app != null)
		{
			app.clearAllSelectedSymbols();
			// The symbol gets a clone because getProperties writes x and y into its properties,
			// which would otherwise land in the row.
			app.addSelectedSymbol(new MapSymbolComponent((Properties)((Properties)rows.elementAt(row)).clone()));
		}
		CustomPopupMenu popup = new CustomPopupMenu();
		// Adding an item to the popup takes it out of the MapMenu. Working from the array returned
		// keeps the loop over all of them.
		Component[] items = new MapMenu(menuName, app).getMenuComponents();
		for(int i = 0; i < items.length; i++)
		{
			popup.add(items[i]);
		}
		popup.show(me.getComponent(), me.getX(), me.getY());
	}

	/**
	 * The value of a column of a row: the property of a Properties row, or of the
	 * getProperties() of another object, else its public field of the property's name (as
	 * the alert and event rows have).
	 */
	protected Object getValue(Object row, int column)
	{
		Properties props = null;
		if(row instanceof Properties)
		{
			props = (Properties)row;
		}
		else if(row != null)
		{
			try
			{
				Method m = row.getClass().getMethod("getProperties", new Class[0]);
				props = (Properties)m.invoke(row, new Object[0]);
			}
			catch(Exception e)
			{
				try
				{
					// The public field with the column's property name is used, as alert and event
					// rows have.
					Object value = row.getClass().getField((String)fieldsVector.elementAt(column)).get(row);
					return value == null ? "" : value;
				}
				catch(Exception fe)
				{
					// A row with neither shows its toString in the first column and blanks
					// elsewhere.
					return column == 0 ? row.toString() : "";
				}
			}
		}
		String value = props == null ? null : props.getProperty((String)fieldsVector.elementAt(column));
		return value == null ? "" : value;
	}

	protected class ListTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return rows.size();
		}

		public int getColumnCount()
		{
			return fieldsVector.size();
		}

		public String getColumnName(int column)
		{
			return (String)headersVector.elementAt(column);
		}

		public Object getValueAt(int row, int column)
		{
			return getValue(rows.elementAt(row), column);
		}
	}
}

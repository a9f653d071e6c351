package com.adventnet.nms.fe.utils;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.SQLUtility;
import com.adventnet.nms.db.util.RelationalInterface;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.SeverityFEAPI;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Fetches the rows of the custom views of one module from its tables, and filters, sorts and
 * pages them. A criterion is a property name with a pattern: '*' matches any text, several
 * patterns are separated by ',', a pattern starting with '!' excludes what it matches, and "<x>"
 * matches the value x alone (as NmsUtil.checkOneString).
 * Property names are compared without regard to case.
 */
public abstract class CustomViewUtility
{
	protected String moduleName;
	protected Connection connection;
	protected SQLUtility sqlUtil;
	protected SQLQueryGenerator queryGen;
	protected String userPropertyTable;
	/** the table the rows are read from, when the module has a single one */
	protected String moduleTable;
	protected JdbcAPI jdbcAPI;
	protected SeverityFEAPI severityAPI;

	/** the property of the first column of the module table: the key of the rows */
	protected String keyColumn;

	/** the columns of the stored views, by user and view id */
	private Hashtable viewColumns = new Hashtable();

	public CustomViewUtility(String moduleName, Connection connection)
	{
		this.moduleName = moduleName;
		this.connection = connection;
	}

	public void setJDBCAPI(JdbcAPI jdbcAPI)
	{
		this.jdbcAPI = jdbcAPI;
	}

	public void setSeverityAPI(SeverityFEAPI severityAPI)
	{
		this.severityAPI = severityAPI;
	}

	public SQLQueryGenerator getSQLQueryGenerator()
	{
		return queryGen;
	}

	public SQLUtility getSQLUtility()
	{
		return sqlUtil;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	/**
	 * The columns of a view that defines none.
	 */
	protected abstract TableColumn[] getDefaultColumns();

	/**
	 * The tables the rows of the module are read from.
	 */
	public Vector getTablesToQuery(ViewCriteria criteria, Properties groupingProps) throws CustomViewException
	{
		Vector tables = new Vector();
		// A module with a single table never consults the query generator.
		if(moduleTable != null)
		{
			tables.addElement(moduleTable);
			return tables;
		}
		try
		{
			tables = queryGen.getTablesBelongingToThisModule();
		}
		catch(Exception e)
		{
			throw new CustomViewException(e.getMessage(), e);
		}
		// An empty table list is an error, not an empty view.
		if(tables == null || tables.isEmpty())
		{
			throw new CustomViewException("No table for the module " + moduleName);
		}
		return tables;
	}

	/**
	 * Hook for the properties a module adds to each view it creates.
	 */
	protected void addSpecialProperties(Properties cvProps)
	{
		cvProps.setProperty("MODULE-NAME", moduleName);
	}

	public Properties getSpecialProperties()
	{
		Properties props = new Properties();
		addSpecialProperties(props);
		return props;
	}

	/**
	 * The properties each row of the page carries: all of them for a request with
	 * allProperties set (null is returned then), else the columns of the view with the
	 * default columns.
	 */
	protected String[] getRequiredColumnNames(ViewCriteria criteria) throws CustomViewException
	{
		if(criteria.isAllProperties())
		{
			// Null means no selection, and getData then passes each whole row.
			return null;
		}
		Vector columns = new Vector();
		TableColumn[] tcs = criteria.getTableColumns();
		if(tcs != null)
		{
			for(int i = 0; i < tcs.length; i++)
			{
				columns.addElement(tcs[i].getColumnName());
			}
		}
		else
		{
			try
			{
				columns = getAllColumnNamesForCustomView(criteria.getUserName(), criteria.getViewId());
			}
			catch(SQLException e)
			{
				throw new CustomViewException(e.getMessage(), e);
			}
		}
		// The defaults go after the view's own columns, without duplicates. For example,
		// [ipAddress, owner] with the topology defaults gives [ipAddress, owner, name, type,
		// status].
		return vectToStrArray(addDefaultColumns(columns));
	}

	public void setColumnsForCustomView(String userName, String viewId, TableColumn[] columns)
	{
		String key = userName + "\t" + viewId;
		if(columns == null)
		{
			viewColumns.remove(key);
		}
		else
		{
			viewColumns.put(key, columns);
		}
	}

	/**
	 * The column names of a stored view (its own columns, or the default ones).
	 */
	protected Vector getAllColumnNamesForCustomView(String userName, String viewId) throws SQLException
	{
		TableColumn[] cols = (TableColumn[])viewColumns.get(userName + "\t" + viewId);
		if(cols == null)
		{
			cols = getDefaultColumns();
		}
		Vector names = new Vector();
		for(int i = 0; cols != null && i < cols.length; i++)
		{
			names.addElement(cols[i].getColumnName());
		}
		return names;
	}

	protected Vector addDefaultColumns(Vector columns)
	{
		// Copied so the caller's vector stays unchanged.
		Vector all = new Vector(columns);
		TableColumn[] defaults = getDefaultColumns();
		for(int i = 0; defaults != null && i < defaults.length; i++)
		{
			if(!all.contains(defaults[i].getColumnName()))
			{
				all.addElement(defaults[i].getColumnName());
			}
		}
		return all;
	}

	protected String[] vectToStrArray(Vector v)
	{
		String[] array = new String[v.size()];
		v.copyInto(array);
		return array;
	}

	/**
	 * Reads the rows of the module that match the criteria.
	 */
	public Vector getRows(ViewCriteria viewCriteria, Properties criteria) throws CustomViewException
	{
		// Only the first table is read.
		Vector tables = getTablesToQuery(viewCriteria, null);
		RelationalInterface relIfc = null;
		try
		{
			// Without a relational interface, the database column names serve as the property
			// names.
			relIfc = queryGen.getRelationalInterface();
		}
		catch(Exception e)
		{
			relIfc = null;
		}
		Vector rows = new Vector();
		Statement st = null;
		ResultSet rs = null;
		try
		{
			st = connection.createStatement();
			rs = st.executeQuery("select * from " + tables.elementAt(0));
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			for(int i = 0; i < names.length; i++)
			{
				String col = md.getColumnName(i + 1);
				String prop = null;
				try
				{
					// Maps the column back to its property name. On failure or null the column
					// name is kept.
					prop = relIfc == null ? null : relIfc.getAntiAlias(col);
				}
				catch(Exception e)
				{
					prop = null;
				}
				names[i] = prop == null ? col : prop;
			}
			keyColumn = names.length == 0 ? null : names[0];
			while(rs.next())
			{
				Properties row = new Properties();
				for(int i = 0; i < names.length; i++)
				{
					String value = rs.getString(i + 1);
					// unset string columns hold the text "NULL" (as the BE stores them): no value
					row.setProperty(names[i], value == null || value.equals("NULL") ? "" : value);
				}
				// Rows are filtered while reading, so non-matching rows are never kept. Null or
				// empty criteria keep every row.
				if(criteria == null || criteria.isEmpty() || matches(row, criteria, viewCriteria.isPerformOR()))
				{
					rows.addElement(row);
				}
			}
		}
		catch(SQLException e)
		{
			throw new CustomViewException(e.getMessage(), e);
		}
		finally
		{
			try
			{
				if(rs != null) rs.close();
				if(st != null) st.close();
			}
			catch(SQLException e){}
		}
		return rows;
	}

	/**
	 * Filters, sorts and pages the rows of the module for a request.
	 * @param criteria the criteria of the view with those of the request
	 */
	public ViewData getData(ViewCriteria viewCriteria, Properties criteria) throws CustomViewException
	{
		Vector rows = getRows(viewCriteria, criteria);
		final String order = viewCriteria.getOrderbyColumn();
		final boolean ascending = viewCriteria.isAscendingOrder();
		if(order != null)
		{
			// The whole filtered result is sorted in memory before paging, so pages follow the
			// chosen order across the entire result.
			Collections.sort(rows, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					int c = compareValues(getProperty((Properties)a, order), getProperty((Properties)b, order));
					// Descending order simply negates the result, so null values come first when
					// ascending and last when descending.
					return ascending ? c : -c;
				}
			});
		}
		int total = rows.size();
		// A length of zero or less puts all rows on one page.
		int length = viewCriteria.getViewLength() <= 0 ? total : viewCriteria.getViewLength();
		// The index is 1-based; zero or less means the first row.
		int from = viewCriteria.getFromIndex() <= 0 ? 1 : viewCriteria.getFromIndex();
		if(from > total && viewCriteria.isAdjustFromIndex())
		{
			// With adjustment, a start past the end shows the last page. For example, total 30,
			// length 25 and from 40 gives from 6, rows 6 to 30. Without it, the page is empty.
			from = Math.max(1, total - length + 1);
		}
		String[] columns = getRequiredColumnNames(viewCriteria);
		ViewData vd = new ViewData();
		Vector page = new Vector();
		Vector keys = new Vector();
		for(int i = from - 1; i < total && i < from - 1 + length; i++)
		{
			Properties row = (Properties)rows.elementAt(i);
			keys.addElement(getKey(row));
			page.addElement(columns == null ? row : select(row, columns));
		}
		vd.setData(page);
		vd.setKeys(keys);
		vd.setTotalLength(total);
		vd.setViewLength(length);
		// An empty result reports from index 0 and end index 0.
		vd.setFromIndex(total == 0 ? 0 : from);
		// Inclusive 1-based end, for example 6 + 25 - 1 = 30.
		vd.setEndIndex(page.isEmpty() ? 0 : from + page.size() - 1);
		vd.setEnablePrevious(from > 1);
		vd.setEnableNext(from - 1 + page.size() < total);
		vd.setOrderBy(order);
		vd.setAscendingOrder(ascending);
		vd.setAdditionalCriteria(viewCriteria.getCriteria());
		vd.setPerformOR(viewCriteria.isPerformOR());
		vd.setAppendCriteria(viewCriteria.isAppendCriteria());
		return vd;
	}

	/**
	 * The key of a row: the value of its first column.
	 */
	public String getKeyOf(Properties row)
	{
		return getKey(row);
	}

	public TableColumn[] getDefaultColumnsOfModule()
	{
		return getDefaultColumns();
	}

	protected String getKey(Properties row)
	{
		String key = keyColumn == null ? null : row.getProperty(keyColumn);
		// A row without a key column value gets "" as its key.
		return key == null ? "" : key;
	}

	private static Properties select(Properties row, String[] columns)
	{
		Properties selected = new Properties();
		for(int i = 0; i < columns.length; i++)
		{
			String value = getProperty(row, columns[i]);
			// Properties absent from the row are left out, since Properties cannot hold null.
			if(value != null)
			{
				selected.setProperty(columns[i], value);
			}
		}
		return selected;
	}

	/**
	 * The value of a property, its name compared without regard to case.
	 */
	public static String getProperty(Properties row, String name)
	{
		// An exact name is found directly; otherwise names are scanned ignoring case. If several
		// names differ only by case, whichever the hashtable yields first wins.
		String value = row.getProperty(name);
		if(value != null)
		{
			return value;
		}
		for(Enumeration e = row.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			if(key.equalsIgnoreCase(name))
			{
				return row.getProperty(key);
			}
		}
		return null;
	}

	/**
	 * True when the row satisfies all the criteria (any of them with performOR).
	 */
	public static boolean matches(Properties row, Properties criteria, boolean performOR)
	{
		boolean any = false;
		for(Enumeration e = criteria.keys(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			String value = getProperty(row, name);
			// A criterion on a property the row lacks never matches.
			boolean match = value != null && matchesPattern(value, criteria.getProperty(name));
			if(match && performOR)
			{
				return true;
			}
			if(!match && !performOR)
			{
				return false;
			}
			any = true;
		}
		// With AND, every criterion matched. With OR, none matched, so the result is false unless
		// there were no criteria at all.
		return !performOR || !any;
	}

	static boolean matchesPattern(String value, String patterns)
	{
		// A matching '!' pattern rejects the value at once, whatever came before. Otherwise any
		// positive pattern must match. Only negative patterns, or an empty list, accept the value.
		// For example, "a*,!ab*" rejects "abc".
		StringTokenizer tok = new StringTokenizer(patterns, ",");
		boolean positive = false;
		boolean matched = false;
		while(tok.hasMoreTokens())
		{
			String pattern = tok.nextToken().trim();
			if(pattern.startsWith("!"))
			{
				if(glob(value, pattern.substring(1)))
				{
					return false;
				}
			}
			else
			{
				positive = true;
				matched = matched || glob(value, pattern);
			}
		}
		return matched || !positive;
	}

	static boolean glob(String value, String pattern)
	{
		if(pattern.length() > 1 && pattern.startsWith("<") && pattern.endsWith(">"))
		{
			// "<x>" compares exactly and with case, with no wildcard.
			return value.equals(pattern.substring(1, pattern.length() - 1));
		}
		int star = pattern.indexOf('*');
		if(star == -1)
		{
			// Without '*', the whole value must equal the pattern, ignoring case.
			return value.equalsIgnoreCase(pattern);
		}
		String head = pattern.substring(0, star);
		if(!value.toLowerCase().startsWith(head.toLowerCase()))
		{
			return false;
		}
		String rest = pattern.substring(star + 1);
		// The rest is tried at every later position, the end included, so a trailing '*' matches
		// empty text. For example, "ro*er" against "router" tries "uter", "ter", then matches
		// "er".
		for(int i = head.length(); i <= value.length(); i++)
		{
			if(glob(value.substring(i), rest))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Numbers compare as numbers, other values as text.
	 */
	static int compareValues(String a, String b)
	{
		if(a == null || b == null)
		{
			// Null sorts before any value.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		try
		{
			// Only when both parse as numbers; then "9" comes before "10". If either one fails to
			// parse, both are compared as text, ignoring case.
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch(NumberFormatException e)
		{
			return a.compareToIgnoreCase(b);
		}
	}
}

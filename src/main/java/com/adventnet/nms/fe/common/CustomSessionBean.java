package com.adventnet.nms.fe.common;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.log.LogAPI;
import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The custom views of one module for all its users, and the data of those views. A view is a
 * node of the user's tree (kept through DBXmlUtility) whose node properties also hold the
 * criteria (VIEW-CRITERIA, "name=value;" pairs as the client reads them) and the columns (TABLE-COLUMNS) of the view; the view whose id is
 * the module name is the whole module. The rows are read, filtered, sorted and paged by the
 * CustomViewUtility of the module.
 */
public abstract class CustomSessionBean
{
	protected boolean latest;
	protected CustomViewUtility cvu;
	protected DBXmlUtility dbUtility;
	protected String tableName;
	protected CommonAPI api;
	protected LogAPI logAPI;
	protected JdbcAPI jdbcAPI;
	protected SeverityFEAPI severityAPI;
	protected CustomViewScopeAPI cvScopeAPI;

	/** the views read or written so far, by user and view id */
	private Hashtable views = new Hashtable();

	public CustomSessionBean()
	{
		tableName = getModuleName();
	}

	protected abstract String getModuleName();

	/**
	 * The node properties of a new view of the module.
	 */
	protected abstract Properties getDefaultPanelProps();

	public abstract void setConnection(Connection con);

	public boolean getLatest()
	{
		return latest;
	}

	public void setAPI(CommonAPI api)
	{
		this.api = api;
	}

	public void setLogAPI(LogAPI logAPI)
	{
		this.logAPI = logAPI;
	}

	public void setJdbcAPI(JdbcAPI jdbcAPI)
	{
		this.jdbcAPI = jdbcAPI;
		if(cvu != null)
		{
			cvu.setJDBCAPI(jdbcAPI);
		}
	}

	public void setSeverityAPI(SeverityFEAPI severityAPI)
	{
		this.severityAPI = severityAPI;
		if(cvu != null)
		{
			cvu.setSeverityAPI(severityAPI);
		}
	}

	public void setCustomViewScopeAPI(CustomViewScopeAPI cvScopeAPI)
	{
		this.cvScopeAPI = cvScopeAPI;
	}

	//============================== the views ==============================

	public boolean createCustomView(String userName, String viewId, String treeName, String parent,
			TableColumn[] columns, Properties nodeProps, Properties criteria) throws RemoteException, CustomViewException
	{
		if(viewId == null || viewId.trim().length() == 0)
		{
			throw new CustomViewException("The view id can not be empty");
		}
		if(getView(userName, viewId) != null)
		{
			throw new CustomViewException("A view with the id " + viewId + " exists already");
		}
		Properties props = getDefaultPanelProps();
		if(nodeProps != null)
		{
			props.putAll(nodeProps);
		}
		props.putAll(cvu.getSpecialProperties());
		props.setProperty("TREE-NAME", treeName == null ? viewId : treeName);
		String parentNode = props.getProperty("parent", parent == null ? getModuleName() : parent);
		props.remove("parent");
		CustomViewProperties cvp = new CustomViewProperties(viewId, props, criteria == null ? new Properties() : criteria, columns);
		if(dbUtility != null)
		{
			try
			{
				if(!dbUtility.addNode(viewId, "CUSTOMVIEW", userName, parentNode, tableName, toNodeProps(cvp), null))
				{
					return false;
				}
			}
			catch(Exception e)
			{
				throw new CustomViewException(e.getMessage(), e);
			}
		}
		putView(userName, cvp);
		return true;
	}

	public boolean modifyCustomView(String userName, String viewId, TableColumn[] columns,
			Properties nodeProps, Properties criteria) throws RemoteException, CustomViewException
	{
		CustomViewProperties old = getView(userName, viewId);
		if(old == null)
		{
			throw new CustomViewException("No view with the id " + viewId);
		}
		Properties props = (Properties)old.getViewProperties().clone();
		if(nodeProps != null)
		{
			props.putAll(nodeProps);
			props.remove("parent");
		}
		CustomViewProperties cvp = new CustomViewProperties(viewId, props,
				criteria == null ? old.getCriteriaProperties() : criteria,
				columns == null ? old.getTableColumns() : columns);
		storeView(userName, cvp);
		return true;
	}

	public boolean removeCustomView(String userName, String viewId) throws RemoteException, CustomViewException
	{
		if(getView(userName, viewId) == null)
		{
			return false;
		}
		if(dbUtility != null)
		{
			try
			{
				if(!dbUtility.removeNode(viewId, userName, tableName, true))
				{
					return false;
				}
			}
			catch(Exception e)
			{
				throw new CustomViewException(e.getMessage(), e);
			}
		}
		views.remove(userName + "\t" + viewId);
		cvu.setColumnsForCustomView(userName, viewId, null);
		return true;
	}

	public boolean renameCustomView(String userName, String oldName, String newName) throws RemoteException, CustomViewException
	{
		CustomViewProperties cvp = getView(userName, oldName);
		if(cvp == null)
		{
			return false;
		}
		Properties props = (Properties)cvp.getViewProperties().clone();
		props.setProperty("TREE-NAME", newName);
		storeView(userName, new CustomViewProperties(oldName, props, cvp.getCriteriaProperties(), cvp.getTableColumns()));
		return true;
	}

	/**
	 * Keeps the page, order and columns the user left the view with.
	 */
	public boolean saveViewState(String userName, String viewId, int fromIndex, String sortColumn,
			boolean ascending, TableColumn[] columns) throws RemoteException, CustomViewException
	{
		CustomViewProperties cvp = getView(userName, viewId);
		if(cvp == null)
		{
			return false;
		}
		Properties props = (Properties)cvp.getViewProperties().clone();
		props.setProperty("FROM-INDEX", String.valueOf(fromIndex));
		props.setProperty("ASCENDING", String.valueOf(ascending));
		if(sortColumn != null)
		{
			props.setProperty("SORT-COLUMN", sortColumn);
		}
		storeView(userName, new CustomViewProperties(viewId, props, cvp.getCriteriaProperties(),
				columns == null ? cvp.getTableColumns() : columns));
		return true;
	}

	public CustomViewProperties getViewProperties(String userName, String viewId) throws RemoteException, CustomViewException
	{
		CustomViewProperties cvp = getView(userName, viewId);
		if(cvp == null)
		{
			if(viewId.equals(getModuleName()))
			{
				return new CustomViewProperties(viewId, getDefaultPanelProps(), new Properties(), cvu.getDefaultColumnsOfModule());
			}
			throw new CustomViewException("No view with the id " + viewId);
		}
		return cvp;
	}

	/**
	 * The views of a user, by view id.
	 */
	public Hashtable getAllViewIDsAndProps(String userName) throws CustomViewException
	{
		Hashtable result = new Hashtable();
		String prefix = userName + "\t";
		if(dbUtility != null)
		{
			try
			{
				Hashtable nodes = dbUtility.getPanelTreeData(userName);
				for(Enumeration e = nodes.keys(); e.hasMoreElements();)
				{
					String id = (String)e.nextElement();
					if(getModuleName().equals(((Properties)nodes.get(id)).getProperty("MODULE-NAME")))
					{
						getView(userName, id);
					}
				}
			}
			catch(Exception e)
			{
				throw new CustomViewException(e.getMessage(), e);
			}
		}
		for(Enumeration e = views.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			if(key.startsWith(prefix))
			{
				CustomViewProperties cvp = (CustomViewProperties)views.get(key);
				result.put(cvp.getViewId(), cvp.getViewProperties());
			}
		}
		return result;
	}

	//============================== the data ==============================

	public ViewData getData(ViewCriteria criteria) throws RemoteException, CustomViewException
	{
		Properties all = getEffectiveCriteria(criteria);
		ViewData vd = cvu.getData(criteria, all);
		CustomViewProperties cvp = criteria.isTemporaryCustomView() ? null : getView(criteria.getUserName(), criteria.getViewId());
		vd.setCriteriaProperties(cvp == null ? null : cvp.getCriteriaProperties());
		return vd;
	}

	public int getTotalCount(String userName, String viewId) throws RemoteException, CustomViewException
	{
		return getTotalCount(new ViewCriteria(userName, viewId));
	}

	public int getTotalCount(ViewCriteria criteria) throws RemoteException, CustomViewException
	{
		return cvu.getRows(criteria, getEffectiveCriteria(criteria)).size();
	}

	/**
	 * The properties of the object (row) of the module with the given key.
	 */
	public Properties getPropertiesOfObject(String userName, String objectId) throws RemoteException
	{
		try
		{
			ViewCriteria vc = new ViewCriteria(userName, getModuleName());
			Vector rows = cvu.getRows(vc, null);
			for(int i = 0; i < rows.size(); i++)
			{
				Properties row = (Properties)rows.elementAt(i);
				if(objectId.equals(cvu.getKeyOf(row)))
				{
					return row;
				}
			}
		}
		catch(CustomViewException e)
		{
			throw new RemoteException(e.getMessage());
		}
		return null;
	}

	/**
	 * The criteria of the stored view (none for a temporary view or the whole module) with
	 * those of the request.
	 */
	private Properties getEffectiveCriteria(ViewCriteria criteria) throws CustomViewException
	{
		Properties all = new Properties();
		if(!criteria.isTemporaryCustomView() && !criteria.getViewId().equals(getModuleName()))
		{
			CustomViewProperties cvp = getView(criteria.getUserName(), criteria.getViewId());
			if(cvp == null)
			{
				throw new CustomViewException("No view with the id " + criteria.getViewId());
			}
			if(criteria.getTableColumns() == null)
			{
				criteria.setTableColumns(cvp.getTableColumns());
			}
			all.putAll(cvp.getCriteriaProperties());
		}
		if(criteria.getCriteria() != null)
		{
			all.putAll(criteria.getCriteria());
		}
		return all;
	}

	//============================== storage ==============================

	private CustomViewProperties getView(String userName, String viewId)
	{
		CustomViewProperties cvp = (CustomViewProperties)views.get(userName + "\t" + viewId);
		if(cvp == null && dbUtility != null)
		{
			Properties node = null;
			try
			{
				node = dbUtility.getNodeAttributes(viewId, userName, null);
			}
			catch(Exception e)
			{
				node = null;
			}
			if(node != null && node.getProperty("VIEW-CRITERIA") != null)
			{
				cvp = fromNodeProps(viewId, node);
				putView(userName, cvp);
			}
		}
		return cvp;
	}

	private void putView(String userName, CustomViewProperties cvp)
	{
		views.put(userName + "\t" + cvp.getViewId(), cvp);
		cvu.setColumnsForCustomView(userName, cvp.getViewId(), cvp.getTableColumns());
	}

	private void storeView(String userName, CustomViewProperties cvp) throws CustomViewException
	{
		if(dbUtility != null)
		{
			try
			{
				if(!dbUtility.modifyNode(cvp.getViewId(), userName, tableName, toNodeProps(cvp), null))
				{
					throw new CustomViewException("Could not store the view " + cvp.getViewId());
				}
			}
			catch(CustomViewException e)
			{
				throw e;
			}
			catch(Exception e)
			{
				throw new CustomViewException(e.getMessage(), e);
			}
		}
		putView(userName, cvp);
	}

	private static Properties toNodeProps(CustomViewProperties cvp) throws CustomViewException
	{
		Properties node = (Properties)cvp.getViewProperties().clone();
		StringBuffer criteria = new StringBuffer();
		for(Enumeration e = cvp.getCriteriaProperties().keys(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			criteria.append(name).append("=").append(cvp.getCriteriaProperties().getProperty(name)).append(";");
		}
		node.setProperty("VIEW-CRITERIA", criteria.toString());
		TableColumn[] cols = cvp.getTableColumns();
		if(cols != null)
		{
			StringBuffer buf = new StringBuffer();
			for(int i = 0; i < cols.length; i++)
			{
				buf.append(i == 0 ? "" : ";").append(cols[i].toString());
			}
			node.setProperty("TABLE-COLUMNS", buf.toString());
		}
		return node;
	}

	private static CustomViewProperties fromNodeProps(String viewId, Properties node)
	{
		Properties props = (Properties)node.clone();
		Properties criteria = new Properties();
		StringTokenizer pairs = new StringTokenizer((String)props.remove("VIEW-CRITERIA"), ";");
		while(pairs.hasMoreTokens())
		{
			String pair = pairs.nextToken();
			if(pair.indexOf('=') > 0)
			{
				criteria.setProperty(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		TableColumn[] cols = null;
		String colString = (String)props.remove("TABLE-COLUMNS");
		if(colString != null && colString.length() > 0)
		{
			StringTokenizer tok = new StringTokenizer(colString, ";");
			cols = new TableColumn[tok.countTokens()];
			for(int i = 0; i < cols.length; i++)
			{
				StringTokenizer parts = new StringTokenizer(tok.nextToken(), "=");
				String display = parts.nextToken();
				String name = parts.hasMoreTokens() ? parts.nextToken() : display;
				int width = parts.hasMoreTokens() ? Integer.parseInt(parts.nextToken()) : 75;
				cols[i] = new TableColumn(name, display, width);
			}
		}
		return new CustomViewProperties(viewId, props, criteria, cols);
	}
}

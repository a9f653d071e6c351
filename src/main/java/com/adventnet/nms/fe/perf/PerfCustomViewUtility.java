package com.adventnet.nms.fe.perf;

import com.adventnet.nms.db.SQLPerfUtility;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.utils.CustomViewUtility;

import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

/**
 * Custom views of the polled data ("Stats Admin", table PolledData). Each page also tells the
 * agents of its polls.
 */
public class PerfCustomViewUtility extends CustomViewUtility
{
	public PerfCustomViewUtility(Connection con)
	{
		super("Stats Admin", con);
		// Points the base view at the poll tables: the PolledData rows and their user properties
		// in POLLUSERPROPS.
		sqlUtil = new SQLPerfUtility(con);
		moduleTable = "PolledData";
		userPropertyTable = "POLLUSERPROPS";
		queryGen = new SQLQueryGenerator(con, "PollDB", "PolledData", userPropertyTable);
	}

	protected TableColumn[] getDefaultColumns()
	{
		return new TableColumn[] {new TableColumn("name"), new TableColumn("agent"), new TableColumn("oid"), new TableColumn("period")};
	}

	public ViewData getData(ViewCriteria viewCriteria, Properties criteria) throws CustomViewException
	{
		ViewData vd = super.getData(viewCriteria, criteria);
		PerfViewData pvd = new PerfViewData();
		// Every field of vd is copied over one by one; a field added to ViewData needs a line here
		// too.
		pvd.setData(vd.getData());
		pvd.setKeys(vd.getKeys());
		pvd.setTotalLength(vd.getTotalLength());
		pvd.setViewLength(vd.getViewLength());
		pvd.setFromIndex(vd.getFromIndex());
		pvd.setEndIndex(vd.getEndIndex());
		pvd.setEnableNext(vd.isEnableNext());
		pvd.setEnablePrevious(vd.isEnablePrevious());
		pvd.setOrderBy(vd.getOrderBy());
		pvd.setAscendingOrder(vd.isAscendingOrder());
		pvd.setAdditionalCriteria(vd.getAdditionalCriteria());
		pvd.setPerformOR(vd.isPerformOR());
		pvd.setAppendCriteria(vd.isAppendCriteria());
		// Groups the keys by agent, as data and keys are parallel: row i has key i. Rows with
		// agents a, b, a give agents [a, b], a -> [k0, k2], b -> [k1]. Rows without an agent are
		// left out.
		for(int i = 0; i < vd.getData().size(); i++)
		{
			String agent = getProperty((Properties)vd.getData().elementAt(i), "agent");
			if(agent == null)
			{
				continue;
			}
			Vector keys = (Vector)pvd.getAgentVsKeys().get(agent);
			if(keys == null)
			{
				keys = new Vector();
				pvd.getAgentVsKeys().put(agent, keys);
				pvd.getAgents().addElement(agent);
			}
			keys.addElement(vd.getKeys().elementAt(i));
		}
		return pvd;
	}
}

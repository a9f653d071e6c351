package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * One page of a view: the rows (data) and their keys, the place of the page in the whole
 * view (fromIndex and endIndex, counted from 1, of totalLength rows) and the criteria, order
 * and length it was fetched with.
 */
public class ViewData implements Serializable, Cloneable
{
	/**
	 * data and keys are parallel: keys element i is the key of data row i.
	 */
	private Vector data = new Vector();
	private Vector keys = new Vector();
	/**
	 * 0 marks an empty page.
	 */
	private int fromIndex;
	private int endIndex;
	private int totalLength;
	private int viewLength;
	private boolean enableNext;
	private boolean enablePrevious;
	private String orderBy;
	private boolean ascendingOrder;
	private Properties additionalCriteria;
	private Properties criteriaProperties;
	private boolean performOR;
	private boolean appendCriteria;
	private long uniqueIdForUpdate;

	public Vector getData()
	{
		return data;
	}

	public void setData(Vector data)
	{
		this.data = data;
	}

	public Vector getKeys()
	{
		return keys;
	}

	public void setKeys(Vector keys)
	{
		this.keys = keys;
	}

	public int getFromIndex()
	{
		return fromIndex;
	}

	public void setFromIndex(int fromIndex)
	{
		this.fromIndex = fromIndex;
	}

	public int getEndIndex()
	{
		return endIndex;
	}

	public void setEndIndex(int endIndex)
	{
		this.endIndex = endIndex;
	}

	public int getTotalLength()
	{
		return totalLength;
	}

	public void setTotalLength(int totalLength)
	{
		this.totalLength = totalLength;
	}

	public int getViewLength()
	{
		return viewLength;
	}

	public void setViewLength(int viewLength)
	{
		this.viewLength = viewLength;
	}

	public boolean isEnableNext()
	{
		return enableNext;
	}

	public void setEnableNext(boolean enableNext)
	{
		this.enableNext = enableNext;
	}

	public boolean isEnablePrevious()
	{
		return enablePrevious;
	}

	public void setEnablePrevious(boolean enablePrevious)
	{
		this.enablePrevious = enablePrevious;
	}

	/**
	 * True when the page is the first one of the view.
	 */
	public boolean isTopEdge()
	{
		// A fromIndex of 0, as on an empty page, also counts as the first page.
		return fromIndex <= 1;
	}

	public String getOrderBy()
	{
		return orderBy;
	}

	public void setOrderBy(String orderBy)
	{
		this.orderBy = orderBy;
	}

	public boolean isAscendingOrder()
	{
		return ascendingOrder;
	}

	public void setAscendingOrder(boolean ascendingOrder)
	{
		this.ascendingOrder = ascendingOrder;
	}

	/**
	 * The criteria given with the request, on top of those of the view.
	 */
	public Properties getAdditionalCriteria()
	{
		return additionalCriteria;
	}

	public void setAdditionalCriteria(Properties additionalCriteria)
	{
		this.additionalCriteria = additionalCriteria;
	}

	/**
	 * The criteria of the view itself.
	 */
	public Properties getCriteriaProperties()
	{
		return criteriaProperties;
	}

	public void setCriteriaProperties(Properties criteriaProperties)
	{
		this.criteriaProperties = criteriaProperties;
	}

	public boolean isPerformOR()
	{
		return performOR;
	}

	public void setPerformOR(boolean performOR)
	{
		this.performOR = performOR;
	}

	public boolean isAppendCriteria()
	{
		return appendCriteria;
	}

	public void setAppendCriteria(boolean appendCriteria)
	{
		this.appendCriteria = appendCriteria;
	}

	/**
	 * Ties the updates sent for the view to this page of it.
	 */
	public long getUniqueIdForUpdate()
	{
		return uniqueIdForUpdate;
	}

	public void setUniqueIdForUpdate(long uniqueIdForUpdate)
	{
		this.uniqueIdForUpdate = uniqueIdForUpdate;
	}

	/**
	 * A copy with its own data and key vectors.
	 */
	public Object clone()
	{
		try
		{
			// The row objects themselves are shared with the original.
			ViewData copy = (ViewData)super.clone();
			copy.data = (Vector)data.clone();
			copy.keys = (Vector)keys.clone();
			return copy;
		}
		catch(CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}

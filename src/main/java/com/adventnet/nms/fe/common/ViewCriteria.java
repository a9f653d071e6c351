/*
 * A serializable holder for the settings of one view request. The constructor requires a non-empty
 * user name and view id. Paging, ordering, filter properties, flags, table columns and scope
 * criteria are then set through setters, and each has a default until set. toString writes every
 * field on its own line for logging.
 */
package com.adventnet.nms.fe.common;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Properties;

public class ViewCriteria implements Serializable  
{

	String userName;
	
	/**
	 * Null and empty strings are rejected for both arguments, but " " passes. setUserName and
	 * setViewId do not repeat this check, so they can later store null or "".
	 */
	public ViewCriteria( String userName , String viewId ) 
		throws IllegalArgumentException {

		if ( userName == null || userName.equals("") || viewId == null || viewId.equals("") ){
			throw new IllegalArgumentException( "User name and view id can not be null or empty");
		}

		this.userName = userName;
		this.viewId = viewId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	String viewId;
	
	public String getViewId() {
    		return viewId;
    	}

	public void setViewId(String viewId) {
    		this.viewId = viewId;
    	}
	
	/**
	 * The default is 25 until setViewLength is called. No range check is made, so zero or negative
	 * values are kept as given.
	 */
	int viewLength = 25;
	
	public int getViewLength() {
    		return viewLength;
    	}

	public void setViewLength(int viewLength) {
    		this.viewLength = viewLength;
    	}
	
	/**
	 * Starts at 0. Like viewLength, any int is stored unchecked.
	 */
	int fromIndex = 0;
	
	public int getFromIndex() {
    		return fromIndex;
    	}

	public void setFromIndex(int fromIndex) {
    		this.fromIndex = fromIndex;
    	}

	String orderbyColumn = null;

	public String getOrderbyColumn() {
		return orderbyColumn;
	}

	/**
	 * A null or whitespace-only argument is stored as null, so both "" and "   " read back as
	 * null. Any other value is stored untrimmed, so " name " stays " name ".
	 */
	public void setOrderbyColumn(String orderbyColumn) {
		if(orderbyColumn!=null){
			if(orderbyColumn.trim().equals("")){
				orderbyColumn=null;
			}
		}
		this.orderbyColumn = orderbyColumn;
	}
	
	/**
	 * The field starts null. The setter and getter hand over the same Properties object, so
	 * changes a caller makes to it afterwards are seen here.
	 */
	Properties criteria = null;
	
	public Properties getCriteria() {
		return criteria;
	}

	public void setCriteria(Properties criteria) {
		this.criteria = criteria;
	}
	
	boolean allProperties = false;
	
	public boolean isAllProperties() {
		return allProperties;
	}

	public void setAllProperties(boolean allProperties) {
		this.allProperties = allProperties;
	}
	
	boolean performOR = false;
	
	public boolean isPerformOR() {
		return performOR;
	}

	public void setPerformOR(boolean performOR) {
		this.performOR = performOR;
	}
 
	
	/**
	 * Unlike the fields around it, this has no initialiser, so it holds Java's default of false.
	 */
	boolean adjustFromIndex;
	
	public boolean isAdjustFromIndex() {
		return adjustFromIndex;
	}

	public void setAdjustFromIndex(boolean adjustFromIndex) {
		this.adjustFromIndex = adjustFromIndex;
	}
	private boolean appendCriteria;
	public boolean isAppendCriteria() {
		return appendCriteria;
	}

	public void setAppendCriteria(boolean appendCriteria) {
		this.appendCriteria = appendCriteria;
	}
	private boolean isAscendingOrder=false;
	
	public boolean isAscendingOrder() {
		return isAscendingOrder;
	}

	public void setAscendingOrder(boolean isAscendingOrder) {
		this.isAscendingOrder = isAscendingOrder;
	}
	/**
	 * Both arrays are stored and returned by reference, so later changes to their elements show
	 * through this object.
	 */
	TableColumn[] tableColumns;
	boolean temporaryCustomView;
	private Properties[] scopeCriteria;
	
	public TableColumn[] getTableColumns() {
		return tableColumns;
	}

	public void setTableColumns(TableColumn[] tableColumns) {
		this.tableColumns = tableColumns;
	}

	public boolean isTemporaryCustomView() {
		return temporaryCustomView;
	}

	public void setTemporaryCustomView(boolean temporaryCustomView) {
		this.temporaryCustomView = temporaryCustomView;
	}
	public Properties[] getScopeCriteria() 
	{
		return scopeCriteria;
	}
	public void setScopeCriteria(Properties[] scopeCriteria) 
	{
		this.scopeCriteria = scopeCriteria;
	}

	/**
	 * Fields are read through the getters, each prefixed by a newline. The arrays need explicit
	 * null branches because Arrays.asList on a null array throws NullPointerException. A non-null
	 * array prints each element's toString inside brackets.
	 */
	public String toString(){
		StringBuffer strBuf=new StringBuffer();
		strBuf.append("\nUser Name : "+getUserName());
		strBuf.append("\nView Id : "+getViewId());
		strBuf.append("\nView Length : "+getViewLength());
		strBuf.append("\nFrom Index :"+getFromIndex());
		strBuf.append("\nOrder By : "+getOrderbyColumn());
		strBuf.append("\nCriteria Properties : "+getCriteria());
		strBuf.append("\nAll Properties : "+isAllProperties());
		strBuf.append("\nPerform OR : "+isPerformOR());
		strBuf.append("\nAdjust From Index : "+isAdjustFromIndex());
		strBuf.append("\nAppend Criteria : "+isAppendCriteria());
		strBuf.append("\nAscending Order : "+isAscendingOrder());
		if(tableColumns!=null){
			strBuf.append("\nTable Columns : "+Arrays.asList(tableColumns));
		}else{
			strBuf.append("\nTable Columns : null");
		}
		if(scopeCriteria != null){
			strBuf.append("\nscopeCriteria : "+Arrays.asList(scopeCriteria));
		}else{
			strBuf.append("\nscopeCriteria : null");
		}
		strBuf.append("\nTemporary Custom View : "+temporaryCustomView);
		strBuf.append("\nSpecial Properties : "+getSpecialProperties());
		return strBuf.toString();
	}
	/**
	 * The field starts null. toString prints it last, after every other field.
	 */
	Properties specialProps = null;
	/**
	 * @return Returns the specialProps.
	 */
	public Properties getSpecialProperties() {
		return specialProps;
	}

	/**
	 * @param specialProps the specialProps to set.
	 */
	public void setSpecialProperties(Properties specialProps) {
		this.specialProps = specialProps;
	}

}

package com.adventnet.management.client.xml;

/**
 * A part of a table result: rows firstRowCntVal to lastRowCntVal, and isEndOfTable 1 on the last
 * part.
 */
public class MCTableResult
{
	/**
	 * Starts empty, so a part with no rows needs no null check.
	 */
	public Object[][] rowArray = new Object[0][0];
	public int firstRowCntVal = 0;
	public int lastRowCntVal = 0;
	public int isEndOfTable = 0;
}

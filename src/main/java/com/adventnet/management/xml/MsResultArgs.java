package com.adventnet.management.xml;

import com.adventnet.management.Property;

import java.util.Properties;

/**
 * A mutable holder for one outgoing result. Fields are package-private and are filled by the code
 * that builds the result.
 */
public class MsResultArgs 
{
	public static final int SIMPLE_RESULT = 0;
	public static final int TABLE_RESULT  = 1;
	public static final int EVENT_RESULT  = 2;
	public static final int XML_RESULT    = 3;
	public static final int VECTOR_OBJECT_ARRAY = 4;
	/**
	 * The value 5 is not used among these constants.
	 */
	public static final int HASHTABLE_RESULT    = 6;

	//to maintain result type, one of the constants above
	int resultType 			= SIMPLE_RESULT;

	/**
	 * The value -1 marks that no event subtype is set.
	 */
	int eventSubType 		= -1;

	//name of the descriptor used for the result
	String resultDescriptor = null;

	/**
	 * A single-element array in every shown use.
	 */
	Properties [] prop 		= null;

	//named and typed values of the result
	Values [][] values 		= null;

	//array of protocol names
	String [] protocol 			= null;

	String sessionId 		= null;

	String mcReqID 		= null;

	int respType 			= 0;

	//to maintain result size
	int length 				= 0;

	/**
	 * The request property echoed back with the result; it stays null for tables, hashtables and
	 * events.
	 */
	Property property 		= null;

	//column count of the table
	int colCntVal			= 0;

	//row count of the table
	int rowCntVal			= 0;

	/**
	 * The row range of the chunk, copied from MCTableResult.
	 */
	int firstRowCntVal  = 0;
	int lastRowCntVal  = 0;

	String[] columns 		= null;

	Object[][] table			=null;
	
	/**
	 * 1 marks the final chunk of a table result.
	 */
	int isEndOfTable 		= 0;
	
	String sessionEvent		=null;
}

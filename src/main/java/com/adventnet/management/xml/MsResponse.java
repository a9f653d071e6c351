/*
 * Turns callback results, errors and exceptions for one request into MsResultArgs records and
 * hands each one to MsUtils.sendMSResult. Every record carries the session id, request id,
 * protocol and response type captured by the constructor, so an instance is tied to a single
 * request. setProtocolResult picks the record layout from the runtime type of the result. Arrays,
 * strings and parsed XML share a common simple-result tail at the end of the method, while
 * Hashtable, Vector and MCTableResult build and send their own records and return early. The two
 * processError forms wrap an error object, or an index and a code, as named values, and
 * processException hands the work to MsUtils.
 */
package com.adventnet.management.xml;

import com.adventnet.management.ExceptionListener;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.client.xml.MCTableResult;
import com.adventnet.management.util.MSLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/* 
 * Class for handling MC Response
 */

public class MsResponse implements ProtocolListener,ExceptionListener 
{
	private String sessionId = null;
	private String mcReqID = null;
	
	public String protocol = null;
        public int    respType = 1;

	/**
	 * Stores the identifiers that every outgoing MsResultArgs built by this instance is stamped
	 * with; respType is the default response type, which some paths override with 1.
	 */
	public MsResponse(String sessionId, String prot, String id, int respType)
	{
		this.sessionId  = sessionId;
		this.protocol   = prot;
		this.mcReqID    = id;
                this.respType   = respType;
	}

	public void processError(Property property, Object error)
	{
		Properties prop = new Properties();

		Values[] val = new Values[1];

		MSLogger.MSERR.log("Error in MS Response : "+error,1);
	
		// Only a Hashtable is wrapped, as a Values entry named ErrorObject. Any other error object
		// is logged and val[0] is left null in the record that is sent.
		if(error instanceof Hashtable )
		{
			val[0] = new Values();
			val[0].name = "ErrorObject";
			val[0].type = "Hashtable";
			val[0].object = error;

		}
		else
		{
			MSLogger.MSERR.log("Unexpected Error Object in MsResponse" + error,1);
                 }

		Properties[] propertyArray = new Properties[1];
		propertyArray[0] = prop;

		String[] protocolArray = new String[1];
		protocolArray[0] = protocol;

		MsResultArgs mra = new MsResultArgs();

		mra.resultType = MsResultArgs.SIMPLE_RESULT;
		mra.prop       = propertyArray;
		mra.values     = new Values[1][1];
		mra.values[0]  = val;
		mra.protocol   = protocolArray;
		mra.sessionId  = sessionId;
		mra.mcReqID    = mcReqID;
		mra.respType   = this.respType;
		mra.resultDescriptor = "ResponseDescriptor";
		mra.property   = property;
		// A send failure is logged rather than rethrown, so the error callback itself never throws
		// from sending.
		try
                {
			MsUtils.sendMSResult(mra);
		}
		catch(Exception e)
                {
			MSLogger.MSERR.fail(" Exception in Sending MsResponse",e);
		}
	}

	public void processError(Property property, int errorIndex, String errorCode)
        {
		Properties prop = new Properties();

		Values[] val = new Values[2];

		// The TargetHost user property is read only to add the host to the log message.
		String host = property.getUserProperty("TargetHost");
		if(host!=null)
			MSLogger.MSERR.log("Error in MS Response for host "+host+" : "+errorCode,1);
		else
			MSLogger.MSERR.log("Error in MS Response : "+errorCode,1);
	
		// Two named values go out together; for example, index 2 and code "timeout" become
		// ErrorIndex/Int/"2" and ErrorCode/String/"timeout".
		val[0] = new Values();
		val[0].name = "ErrorIndex";
		val[0].type = "Int";
		val[0].value = Integer.toString(errorIndex);

		val[1] = new Values();
		val[1].name = "ErrorCode";
		val[1].type = "String";
		val[1].value = errorCode;

		Properties[] propertyArray = new Properties[1];
		propertyArray[0] = prop;

		String[] protocolArray = new String[1];
		protocolArray[0] = protocol;

		MsResultArgs mra = new MsResultArgs();

		mra.resultType = MsResultArgs.SIMPLE_RESULT;
		mra.prop       = propertyArray;
		mra.values     = new Values[1][1];
		mra.values[0]  = val;
		mra.protocol   = protocolArray;
		mra.sessionId  = sessionId;
		mra.mcReqID    = mcReqID;
                
		mra.property   = property;

                // A TableError user property is consumed here, because removing it both tests for
                // it and clears it, and it forces response type 1 instead of the instance default.
                if(property.removeUserProperty("TableError") != null)
			mra.respType = 1;
		else
			mra.respType = this.respType;
		mra.resultDescriptor = "ResponseDescriptor";
		
		try{
			MsUtils.sendMSResult(mra);
		}
		catch(Exception e)
		{
			MSLogger.MSERR.fail(" Exception While Sending MsResponse ",e);
                }
	}

	public void setProtocolResult(Property property, Object result)
	{
		MsResultArgs mra = new MsResultArgs();

		Properties prop = new Properties();
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
		Values[] val = null;

		// Each array element becomes one Values entry: a Number becomes ValueInt/Int, anything
		// else becomes Value/String through toString, and a null element leaves a null slot. For
		// example, {5, "up"} gives ValueInt/Int/"5" and Value/String/"up".
		if( result instanceof Object[] )
		{
			Object[] resultArray = (Object[]) result;
			int size = resultArray.length;
			String tempString = new String();
			val = new Values[size];
			
			// An empty array gives a zero-length val, which the check near the end replaces with a
			// single NULL placeholder.
			if(size == 0)
			{
				mra.length = 0;
			}
			for(int loop = 0; loop < size; loop++)
			{
				val[loop] = new Values();

				if( resultArray[loop] != null)
				{
					String valname ;
					String valtype ;
					String valvalue ;
					if( resultArray[loop] instanceof Number )
					{ 
						tempString = resultArray[loop].toString();
						valname = "ValueInt";
						valtype = "Int";
						valvalue = tempString ;

						val[loop].name = valname;
						val[loop].type = valtype;
						val[loop].value = valvalue;
					}

					else
					{
						tempString = resultArray[loop].toString();
						valname = "Value";
						valtype = "String";
						valvalue = tempString ;

						val[loop].name = valname;
						val[loop].type = valtype;
						val[loop].value = valvalue;
					}
				}
				else
				{
					val[loop] = null;
				}
			}
		}

		else if ( result instanceof String )
		{
			String tempString = result.toString();
			val = new Values[1];
			String valname = "StringValue";
			String valtype = "String";
			String valvalue = tempString ;

			val[0] = new Values();

			val[0].name = valname;
			val[0].type = valtype;
			val[0].value = valvalue;
		}
		else if (result instanceof Hashtable)
		{
			Hashtable table = (Hashtable) result;
			// Both branches store the table size, so length is simply the number of entries.
			if(table.size()==0)
				mra.length = 0;
			else
				mra.length = table.size();
			val = new Values[1];
			String[] protocolArray = new String[1];
			protocolArray[0] = protocol;
			// The table itself travels as the object of one Values entry; unlike the simple tail,
			// no Properties array or Property is attached here.
			mra.resultType = MsResultArgs.HASHTABLE_RESULT;
			mra.protocol   = protocolArray;
			mra.sessionId  = sessionId;
			mra.mcReqID    = mcReqID;
			mra.respType   = respType;
			mra.resultDescriptor = "ResponseDescriptor";
			mra.values = new Values[1][1];
			val[0] = new Values();
			val[0].name = "HashTableResult";
			val[0].type = "Hashtable";
			val[0].object = table;
			mra.values[0] = val;
			try
			{
				MsUtils.sendMSResult(mra);
			}
			catch(Exception e)
			{
				MSLogger.MSERR.fail(" Exception In Sending Hashtable in MsResponse =",e);
			}
			return;
		}
		else if (result instanceof Vector)
		{
			Vector table = (Vector) result;
			// Every element must be an Object[] row, and the column count is taken from the first
			// row. For example, 3 rows of 4 give rowCntVal 3 and colCntVal 4.
			if( table.size() != 0 )
			{
				int rowSize = table.size();
				int colSize = (((Object[])table.elementAt(0)).length);
				mra.length = rowSize;
				Object[][] rowArray = new Object[rowSize][colSize];
				for(int k=0;k<rowSize;k++)
				{
					// The row arrays are referenced directly from the Vector, so the record shares
					// them with the caller.
					rowArray[k] = (Object [])table.elementAt(k);
				}
				mra.colCntVal = colSize;
				mra.rowCntVal = rowSize;
				mra.table = rowArray;
			}
			else
			{
				mra.length = 0;
			}
			String[] protocolArray = new String[1];
			protocolArray[0] = protocol;
			mra.resultType = MsResultArgs.VECTOR_OBJECT_ARRAY;
			mra.protocol   = protocolArray;
			mra.sessionId  = sessionId;
			mra.mcReqID    = mcReqID;
			mra.respType   = respType;
			mra.resultDescriptor = "ResponseDescriptor";
			try
			{
				MsUtils.sendMSResult(mra);
			}
			catch(Exception e)
			{
				MSLogger.MSERR.fail(" Exception In Sending MSTableResult in MsResponse =",e);
			}
			return;
		}
		else if ( result instanceof byte[] ){
			Document doc = null;
			val = new Values[1] ;

			val[0]= new Values();

			mra.resultType = MsResultArgs.XML_RESULT;

			// The bytes are parsed into a DOM Document. External general and parameter entities
			// and external DTD loading are switched off where the parser supports them, and any
			// remaining entity lookup resolves to empty input.
			try {
				// keep external entities out of the parsed result
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch(ParserConfigurationException pce) {
					// parser does not support these features; use its defaults
				}
				try {
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				}
				catch(ParserConfigurationException pce) {
					// parser does not support this feature; use its defaults
				}
				InputStream stream = new ByteArrayInputStream((byte[]) result);
				DocumentBuilder builder = dbf.newDocumentBuilder();
				builder.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				doc = builder.parse( stream );

				String valname  = "ValueNode";
				String valtype  = "Node";
				Object valvalue = doc;

				val[0].name = valname;
				val[0].type = valtype;
				val[0].object = valvalue;
    			}
			catch(Exception e) {
				// If parsing fails, the error is logged and the unnamed Values entry still goes
				// out through the common tail as an XML_RESULT.
				MSLogger.MSERR.fail("Exception in MsResponse for XML Result=",e);
		    	}
		}
		else if (result instanceof MCTableResult)
		{
			MCTableResult tableResult = (MCTableResult)result;
			String[] protocolArray = null;
			int rowSize = 0;
			int colSize = 0;
			rowSize = tableResult.rowArray.length;
			// An empty chunk is sent only when it is the end of the table (isEndOfTable 1), so
			// that the receiver learns the table is finished; empty intermediate chunks are
			// dropped without sending.
			if(rowSize > 0)
			{
				colSize = tableResult.rowArray[0].length;
			}
			else if(tableResult.isEndOfTable != 1)
			{
				return;
			}
			protocolArray = new String[1];
			protocolArray[0] = protocol;
			mra.resultType = MsResultArgs.TABLE_RESULT;
			mra.protocol   = protocolArray;
			mra.sessionId  = sessionId;
			mra.mcReqID    = mcReqID;
                        // Table chunks always use response type 1, whatever the instance default
                        // is.
                        mra.respType   = 1;
			mra.resultDescriptor = "ResponseDescriptor";
			mra.colCntVal = colSize;
			mra.rowCntVal = rowSize;
			mra.firstRowCntVal = tableResult.firstRowCntVal;
			mra.lastRowCntVal = tableResult.lastRowCntVal;
			mra.table = tableResult.rowArray;
			mra.isEndOfTable = tableResult.isEndOfTable;
			try
                        {
				MsUtils.sendMSResult(mra);
			}
			catch(Exception e)
                        {
				MSLogger.MSERR.fail(" Exception In Sending MCTableResult in MsResponse =",e);
			}
			return;
		}

		Properties[] propertyArray = new Properties[1];
		propertyArray[0] = prop;

		String[] protocolArray = new String[1];
		protocolArray[0] = protocol;

		// Only the byte[] branch has set XML_RESULT by now; every other path reaching here is sent
		// as a simple result.
		if(mra.resultType != MsResultArgs.XML_RESULT)
		{
			mra.resultType = MsResultArgs.SIMPLE_RESULT;
		}

		mra.prop         = propertyArray;
		mra.values       = new Values[1][1];
		// Covers an unrecognised result type (val still null), an empty array, and an array whose
		// first element is null. All of these are sent as one Value entry with type and value
		// NULL.
		if(val == null || val.length == 0 ||val[0] == null)
		{
			MSLogger.MSERR.log("NULL Result in MsResponse",1);
			val = new Values[1];
			val[0] = new Values();
			val[0].name = "Value";
			val[0].type = "NULL";
			val[0].value = "NULL";
		}


		mra.values[0]    = val;
		mra.protocol     = protocolArray;
		mra.sessionId    = sessionId;
		mra.mcReqID      = mcReqID;
		mra.respType     = this.respType;
		mra.resultDescriptor = "ResponseDescriptor";


		mra.property     = property;

		// Like TableError above, a TABLE_COLUMNS user property is removed and switches the
		// response type to 1.
		if(property.removeUserProperty("TABLE_COLUMNS") != null)
			mra.respType = 1;

		// Unlike the other branches, this send is not wrapped in a try block, so anything it
		// throws propagates to the caller.
		MsUtils.sendMSResult(mra);

	}


	public void processException(Property property, java.lang.Exception exception) 
	{
			MsUtils.msSendException(exception,sessionId,protocol,mcReqID, this.respType, property);
       }
}

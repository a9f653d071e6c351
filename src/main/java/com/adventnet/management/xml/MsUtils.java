package com.adventnet.management.xml;

import com.adventnet.management.Property;
import com.adventnet.management.log.Log;
import com.adventnet.management.mstransport.MainSocketSession;
import com.adventnet.management.util.MSLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes results as XML and sends them to the client session they belong to. A result is a root
 * element named by its descriptor holding one attributeDescriptors element with
 * the protocol, the client's request id, the values (ResultValue elements, a ResultTable, a
 * VectorArray, an XmlResult or a java.util.Hashtable element) and then the attributes, as
 * XmlParseUtil reads them.
 */
public class MsUtils
{
	private static boolean DEBUG = false;

	public static void setDebug(boolean debug)
	{
		DEBUG = debug;
	}

	public static void sendMSResult(MsResultArgs mra)
	{
		MainSocketSession session = MainSocketSession.getSessionFromId(mra.sessionId);
		if(session == null)
		{
			// The result is dropped when the session has gone, with only a log line.
			MSLogger.MSERR.log("MsUtils : no client session " + mra.sessionId + " for the result of request " + mra.mcReqID, 1);
			return;
		}
		byte[] bytes = toXml(mra);
		if(bytes == null)
		{
			// toXml has already logged the failure.
			return;
		}
		XmlParseUtil.dumpBytesinXMLFileForDEBUG(bytes, "mstx");
		if(DEBUG)
		{
			MSLogger.MSOUT.log("MsUtils : result of request " + mra.mcReqID + " to session " + mra.sessionId, Log.DEBUG);
		}
		session.send(bytes, mra.respType);
	}

	static byte[] toXml(MsResultArgs mra)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
			// A null descriptor becomes "ResponseDescriptor"; only the first protocol is written.
			Element root = doc.createElement(mra.resultDescriptor == null ? "ResponseDescriptor" : mra.resultDescriptor);
			doc.appendChild(root);
			Element desc = doc.createElement("attributeDescriptors");
			root.appendChild(desc);
			desc.appendChild(valueNode(doc, "protocolMap", mra.protocol == null ? null : mra.protocol[0]));
			desc.appendChild(valueNode(doc, "mcReqIDMap", mra.mcReqID));
			desc.appendChild(valueNode(doc, "resultTypeMap", String.valueOf(mra.resultType)));
			// -1 means no event subtype.
			if(mra.eventSubType != -1)
			{
				desc.appendChild(valueNode(doc, "eventTypeMap", String.valueOf(mra.eventSubType)));
			}
			if(mra.sessionEvent != null)
			{
				desc.appendChild(valueNode(doc, "sessionEventMap", mra.sessionEvent));
			}
			// Only one kind of value is written: a table first, then a vector array, then the
			// values. A table of vector type comes out as a VectorArray with its entries.
			if(mra.table != null || mra.resultType == MsResultArgs.TABLE_RESULT || mra.eventSubType == 1)
			{
				desc.appendChild(tableNode(doc, mra));
			}
			else if(mra.resultType == MsResultArgs.VECTOR_OBJECT_ARRAY || mra.eventSubType == 4)
			{
				desc.appendChild(doc.createElement("VectorArray"));
			}
			else if(mra.values != null)
			{
				for(int i = 0; i < mra.values.length; i++)
				{
					if(mra.values[i] != null)
					{
						desc.appendChild(valuesNode(doc, mra.values[i]));
					}
				}
			}
			// the attributes follow the values: a reader of the result takes the first of them
			if(mra.prop != null && mra.prop.length > 0 && mra.prop[0] != null)
			{
				desc.appendChild(XmlParseUtil.createNode(doc, stringProperties(mra.prop[0]), "attribute"));
			}
			// Characters outside ISO-8859-1 become '?' in the bytes.
			return XmlParseUtil.msXmlTransform(doc).getBytes("ISO-8859-1");
		}
		catch(Exception e)
		{
			MSLogger.MSERR.fail("MsUtils : cannot write the result of request " + mra.mcReqID, e);
			return null;
		}
	}

	private static Properties stringProperties(Hashtable props)
	{
		Properties strings = new Properties();
		for(Enumeration e = props.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			Object value = props.get(key);
			// Only String values under keys passing isName are kept; the rest are dropped without
			// notice.
			if(value instanceof String && isName(key.toString()))
			{
				strings.put(key.toString(), value);
			}
		}
		return strings;
	}

	private static boolean isName(String name)
	{
		// First character a letter or '_', the rest letters, digits, '_', '-' or '.'. Example:
		// "ifIndex.1" passes, "1abc" and "a b" do not.
		if(name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_'))
		{
			return false;
		}
		for(int i = 1; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if(!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.'))
			{
				return false;
			}
		}
		return true;
	}

	private static Element valueNode(Document doc, String name, String value)
	{
		Element ele = doc.createElement(name);
		// A null value becomes an empty attribute, so the element always carries one.
		ele.setAttribute("value", value == null ? "" : value);
		return ele;
	}

	private static Element valuesNode(Document doc, Values[] values)
	{
		// Only the first element decides a Node or Hashtable result; a Node result is copied
		// deeply into this document.
		if(values.length > 0 && values[0] != null && "Node".equals(values[0].type) && values[0].object instanceof Document)
		{
			Element xml = doc.createElement("XmlResult");
			xml.appendChild(doc.importNode(((Document)values[0].object).getDocumentElement(), true));
			return xml;
		}
		if(values.length > 0 && values[0] != null && "Hashtable".equals(values[0].type) && "HashTableResult".equals(values[0].name))
		{
			Element table = doc.createElement("java.util.Hashtable");
			Hashtable h = (Hashtable)values[0].object;
			for(Enumeration e = h.keys(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				// Keys become attributes prefixed "index", e.g. key 3 becomes index3; keys that do
				// not make a name are skipped.
				if(isName("index" + key))
				{
					table.setAttribute("index" + key, String.valueOf(h.get(key)));
				}
			}
			return table;
		}
		Element result = doc.createElement("ResultValue");
		Values[] filled = new Values[values.length];
		for(int i = 0; i < values.length; i++)
		{
			// The array is copied but the Values objects are shared, so a null value becomes "" in
			// the caller's objects as well.
			filled[i] = values[i];
			if(filled[i] == null)
			{
				filled[i] = new Values();
				filled[i].name = "Value";
			}
			if(filled[i].value == null)
			{
				filled[i].value = "";
			}
		}
		result.setAttribute("length", String.valueOf(filled.length));
		Element[] children = XmlParseUtil.createNodeFromValuesArray(doc, filled, "Value");
		for(int i = 0; children != null && i < children.length; i++)
		{
			result.appendChild(children[i]);
		}
		return result;
	}

	private static Element tableNode(Document doc, MsResultArgs mra)
	{
		boolean vector = mra.resultType == MsResultArgs.VECTOR_OBJECT_ARRAY || mra.eventSubType == 4;
		Element table = doc.createElement(vector ? "VectorArray" : "ResultTable");
		Object[][] rows = mra.table == null ? new Object[0][0] : mra.table;
		table.setAttribute("rows", String.valueOf(rows.length));
		// rows counts the rows actually present, while columns is the count the caller gave; each
		// entry carries its own length.
		table.setAttribute("columns", String.valueOf(mra.colCntVal));
		table.setAttribute("firstRow", String.valueOf(mra.firstRowCntVal));
		table.setAttribute("lastRow", String.valueOf(mra.lastRowCntVal));
		table.setAttribute("isEndOfTable", String.valueOf(mra.isEndOfTable));
		for(int r = 0; r < rows.length; r++)
		{
			Element entry = doc.createElement("TableEntry");
			int columns = rows[r] == null ? 0 : rows[r].length;
			if(vector)
			{
				entry.setAttribute("length", String.valueOf(columns));
			}
			else
			{
				entry.setAttribute("rows", String.valueOf(rows.length));
				entry.setAttribute("columns", String.valueOf(columns));
			}
			for(int c = 0; c < columns; c++)
			{
				Object value = rows[r][c];
				// Long and Integer cells become ValueInt; a null cell is an empty element, keeping
				// cell positions.
				Element cell = doc.createElement(value instanceof Long || value instanceof Integer ? "ValueInt" : "Value");
				if(value != null)
				{
					cell.appendChild(doc.createTextNode(value.toString()));
				}
				entry.appendChild(cell);
			}
			table.appendChild(entry);
		}
		return table;
	}

	/**
	 * Sends the exception to the client as the ExceptionDescriptor result of its request.
	 */
	public static void msSendException(Exception e, String sessionId, String protocol, String mcReqID, int respType, Property p)
	{
		Properties props = new Properties();
		props.put("ExceptionClass", e.getClass().getName());
		// A null message is sent as the text "null".
		props.put("ExceptionMessage", String.valueOf(e.getMessage()));
		try
		{
			new MsException(sessionId, protocol, mcReqID, respType).sendExceptionResult(p, props);
		}
		catch(Exception ex)
		{
			// Failures are logged, not thrown, so the caller goes on.
			MSLogger.MSERR.fail("MsUtils : cannot send the exception of request " + mcReqID, ex);
		}
	}
}

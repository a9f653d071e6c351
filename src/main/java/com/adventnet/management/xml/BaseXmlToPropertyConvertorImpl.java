/*
 * Turns an XML object element into a Property through a template method: addProperty reads the
 * element's protocolMap child and params, and subclasses decide which Property to create, how
 * protocol and parameter data are stored in it, and whether parameters are read at all.
 */
package com.adventnet.management.xml;

import com.adventnet.management.Property;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class BaseXmlToPropertyConvertorImpl implements
        XmlToPropertyConvertor {

    public abstract void addCreatedPropertiesToList(ArrayList list);

    public abstract String getProtocolType();

    public abstract Property getNewProperty();

    public abstract boolean shouldProcessParams(Property p);

    public abstract void addParameterInfo(Property p, String paramName, String paramType, String value);

    public abstract void addProtocolInfo(Property p, String protocolType, String protocolKey);

    public void addProperty(Element objectNode) {
        Property p = getNewProperty();
        Element pmapNode = ClientXmlParser.getElement(objectNode,"protocolMap");
        addProtocolInfo(p, pmapNode.getAttribute("type"), pmapNode.getAttribute("identifier"));
        // Only the direct children of params that are elements are passed on, one call each, in
        // document order; a protocolMap without a params child simply adds no parameters.
        if (shouldProcessParams(p)) {
            Node paramsNode =  ClientXmlParser.getElement(pmapNode,"params");
            if (paramsNode != null) {
                NodeList children = paramsNode.getChildNodes();
                int len = children.getLength();
                for (int i = 0; i < len; i++) {
                    Node n = children.item(i);
                    if (n instanceof Element) {
                        Element ele = (Element) n;
                        addParameterInfo(p,ele.getAttribute("name"), ele.getAttribute("type"), ele.getAttribute("value"));
                    }
                }
            }
        }
    }
}

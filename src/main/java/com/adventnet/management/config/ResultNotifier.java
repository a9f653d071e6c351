/*
 * Collects the configuration results for one task as a DOM tree and sends the XML to the client
 * session when the task ends. In the generating mode, the first constructor creates a ConfigResult
 * root and keeps one DeviceResult element per device sequence in a vector. attributeSetStatus and
 * deviceTaskStatus fill those slots and grow the vector when an index lies past its end.
 * taskStatus appends every filled slot to the root, sends the XML as a length-prefixed byte
 * payload under the set work ID, and deregisters the listener. The second constructor wraps a
 * prebuilt document and skips element building, and with device-level results enabled
 * single-device XML is also sent early through sendDeviceResult.
 */
package com.adventnet.management.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * It is TaskListener which is alive till the main task finishes its
 * execution. This obtains the result on the task
 * level, device level and attribute level. This class constructs the
 * appropriate XML Document based on the inputs and finally sends the result
 * to the client when the main task finishes.
 */
class ResultNotifier implements ConfigTaskListener
{
    /**
     * Identifier passed with every send to the client session.
     */
    String uniqueID = null;
    /**
     * Work ID for the final result, 1 unless setWorkID changes it before taskStatus runs.
     */
    int workID = 1;
    GenericConfigSession mainSession = null;

    Document doc;
    Element root;
    int noOfDevices = 0;
    /**
     * One slot per device sequence number, holding its DeviceResult element or null until an event
     * for that device arrives; the vector also serves as the lock for growing it, and it stays
     * null in the prebuilt-document mode.
     */
    Vector deviceResultsVec = null;
    /**
     * True only for the prebuilt-document constructor; attribute events are then ignored and no
     * device slots are appended at the end.
     */
    boolean doNotGenerateXML = false;
    /**
     * Used in log lines and, with the task name, as the key for deregistering at task end.
     */
    private String userName = "user";
    /**
     * When true, device results are also pushed to the client individually as they become final,
     * besides the final document.
     */
    private boolean deviceLevelResult = false;

    public ResultNotifier(GenericConfigSession replier, String uniqueID, int noOfDevices)
    {
        // Pre-filling with nulls lets elementAt and setElementAt work on indexes 0 to
        // noOfDevices-1 without growth; with 3 devices, slots 0, 1 and 2 start as null.
        this.noOfDevices = noOfDevices;
        deviceResultsVec = new Vector(this.noOfDevices);
        for (int i =0; i < noOfDevices; i++)
        {
            deviceResultsVec.addElement(null);
        }
        this.mainSession = replier;
        this.uniqueID = uniqueID;
        // Must run before any event arrives, since the handlers create elements from doc.
        writeHead();
    }

    public ResultNotifier(GenericConfigSession mainSession, String uniqueID, Document doc)
    {
        doNotGenerateXML = true;
        this.mainSession = mainSession;
        this.uniqueID = uniqueID;
        this.doc = doc;
        // The existing document element becomes the root that taskStatus stamps with the task
        // attributes.
        root = doc.getDocumentElement();
    }

    /**
     * Appends count null slots and raises noOfDevices by the same amount, keeping the two equal so
     * the final loop in taskStatus visits every slot; the callers hold the vector's lock while
     * calling it.
     */
    void extendResultVector(int count)
    {
        for (int i = 0; i < count; i ++)
        {
            this.deviceResultsVec.addElement(null);
        }
          this.noOfDevices = this.noOfDevices + count;
    }

    void setUserName(String userName)
    {
        this.userName = userName;
    }

    void setWorkID(int workID)
    {
        this.workID = workID;
    }

    void enableDeviceResult(boolean flag)
    {
        deviceLevelResult = flag;
    }

    private void writeHead()
    {
        try
        {
            // Every result element in this listener is created from this one document.
            doc = DocumentBuilderFactory.newDefaultInstance().
                newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException pce)
        {
            pce.printStackTrace();
        }
        root = doc.createElement("ConfigResult");
        doc.appendChild(root);
    }

    public void attributeSetStatus(AttributeEvent e)
    {
        if (doNotGenerateXML)
        {
            return;
        }
        Element deviceRoot=null;
        int seq=e.index;
        int type=e.getAttributeType();
        // Growth happens under the vector lock; with size 2 and index 4, 4 - 2 + 1 = 3 nulls are
        // added, giving size 5 so that index 4 is valid.
        synchronized(deviceResultsVec)
        {
            if (deviceResultsVec.size() <= e.index)
            {
                extendResultVector(e.index - deviceResultsVec.size()+1);
            }
        }
        // The first event for a device creates and stores its DeviceResult; later events with the
        // same index reuse it, so attribute and device results end up under one element.
        if(deviceResultsVec.elementAt(seq) == null)
        {
            deviceRoot = doc.createElement("DeviceResult");
            if (e.getSubTaskName() != null)
            {
                deviceRoot.setAttribute("subTaskName", e.getSubTaskName());
            }
            deviceRoot.setAttribute("deviceName",e.getDeviceName());
            deviceResultsVec.setElementAt(deviceRoot,seq);
        }
        else
        {
            deviceRoot = (Element)(deviceResultsVec.elementAt(seq));
        }
        if(type == 3)
        {
            // group results are written only when every child succeeded or the retries are over
            boolean toGenerate = true;
            AttributeEvent[] children = e.getGroupEvents();
            // A group without children still leaves an empty GroupResult under the device.
            if(children==null || children.length==0)
            {
                Element groupResult=doc.createElement("GroupResult");
                deviceRoot.appendChild(groupResult);
                return;
            }
            else if(!e.isEndOfRetry()) /* all the retry-events are going to set the tag also */
            {
                for(int i=0;i<children.length;i++)
                {
                    if(children[i].getStatus()!=0)
                    {
                        toGenerate = false;
                        break;
                    }
                }
            }

            //composite should be set in Retry operations also
            if(toGenerate || e.isEndOfRetry())
            {
                // Each emitted group gets a fresh GroupResult, and generateXMLForTheEvent adds
                // only the children that succeeded or whose retries ended.
                Element groupResult=doc.createElement("GroupResult");
                deviceRoot.appendChild(groupResult);
                for(int i=0;i<children.length;i++)
                {
                    generateXMLForTheEvent(children[i],groupResult);
                }
            }
        }
        else if(type == 1
               ||type == 2)
        {
            generateXMLForTheEvent(e ,deviceRoot);
        }
        else
        {
            // Other type values produce only a console message and no XML.
            System.out.println(I18NUtil.getString("unknown type ..."));//No I18N
        }
    }


    public void deviceTaskStatus(ConfigTaskEvent e)
    {
        // sequence plays the same role as index in attribute events: it selects the device's slot.
        int seq = e.sequence;
        Element deviceRoot = null;
        if (!doNotGenerateXML)
        {
        
            synchronized(deviceResultsVec)
            {
                if(deviceResultsVec.size() <= e.sequence)
                {
                    extendResultVector(e.sequence - deviceResultsVec.size()+1);
                }
            }
            // Unlike attributeSetStatus, a newly created element is stored in its slot only at the
            // end of this block, after its attributes are set.
            if(deviceResultsVec.elementAt(seq) ==null)
            {
                deviceRoot = doc.createElement("DeviceResult");
                if (e.getSubTaskName() != null)
                {
                    deviceRoot.setAttribute("subTaskName", e.getSubTaskName());
                }
                deviceRoot.setAttribute("deviceName",e.getDeviceName());
            }
            else
            {
                deviceRoot = (Element)(deviceResultsVec.elementAt(seq));
            }
            
            if ( e.getRollbackStatus() != null )
            {
                deviceRoot.setAttribute("rollbackStatus",e.getRollbackStatus());
            }
            String taskStatus = e.getStatus();
            // getStatus must not return null here, since equals is called on it; Ignored and
            // NotStarted both give configuration Ignored and any other status gives Attempted,
            // which taskStatus reads later when deciding what still has to be sent.
            if ( taskStatus.equals("Ignored") || taskStatus.equals("NotStarted") )
            {
                deviceRoot.setAttribute("configuration","Ignored");
            }
            else
            {
                deviceRoot.setAttribute("configuration","Attempted");
            }

            if ( e.getRollback() != null )
            {
                deviceRoot.setAttribute("rollback",e.getRollback());
            }
            deviceResultsVec.setElementAt(deviceRoot,seq);
        }
        else
        {
            // In the prebuilt-document mode the slot, if any, is read as it is; a missing element
            // leads to the log and early return below.
            deviceRoot = (deviceResultsVec == null) ? null : (Element)(deviceResultsVec.elementAt(seq));
        }
        if (deviceRoot == null)
        {
            ConfigLogger.CONFIGOUT.log("User: " + userName + " Task: " +e.getTaskName()+" Device: "+e.getDeviceName()+" is null", 1);//No I18N
            return;
        }
        if (!deviceLevelResult)
        {
            return;
        }
        // The sequence attribute is added only when device-level results are on.
        deviceRoot.setAttribute("sequence", String.valueOf(seq));

        // The device result goes out now when no rollback is set, when a rollback device was
        // Ignored, when the status is NotStarted, or when its rollback status is already known; a
        // rollback device with any other status and no rollback status waits for taskStatus.
        if (e.getRollback() == null || (e.getRollback() != null && e.getStatus().equals("Ignored")) || e.getStatus().equals("NotStarted") || ((e.getRollback() != null) && (e.getRollbackStatus() != null)))
        {
            Element rootElement = doc.createElement("ConfigResult");
            rootElement.setAttribute("taskName", e.getTaskName());
            if (e.getRollback() == null)
            {
                rootElement.setAttribute("rollbackEnabled", "false");
            }
            else
            {
                rootElement.setAttribute("rollbackEnabled", "true");
            }
            // A DOM node has a single parent, so appendChild moves the DeviceResult under this
            // temporary root; the final loop in taskStatus appends it to the main root again,
            // moving it back.
            rootElement.appendChild(deviceRoot);
            sendDeviceResult(rootElement);
        }
    }

    public void taskStatus(ConfigTaskOverEvent e)
    {
        // Sends the held-back results: each attempted device whose rollbackStatus attribute is
        // empty, which includes an absent attribute because getAttribute returns an empty string
        // for it.
        if ((deviceLevelResult) && (e.isRollbackEnabled()))
        {
            for (int i = 0; i < deviceResultsVec.size(); i ++)
            {
                if (deviceResultsVec.elementAt(i) != null)
                {
                    Element temp = (Element)deviceResultsVec.elementAt(i);
                    String rollbackStatus = temp.getAttribute("rollbackStatus");
                    if (!(temp.getAttribute("configuration").equals("Ignored")) && ((rollbackStatus == null) || (rollbackStatus.trim().length() == 0)))
                    {
                        Element rootElement = doc.createElement("ConfigResult");
                        rootElement.setAttribute("taskName", e.getTaskName());
                        rootElement.setAttribute("rollbackEnabled", "true");
                        rootElement.appendChild(temp);
                        sendDeviceResult(rootElement);
                    }
                }
            }
        }
        // These attributes are stamped on the root in both modes.
        root.setAttribute("taskName", e.getTaskName());
        root.setAttribute("rollbackEnabled", String.valueOf(e.isRollbackEnabled()));
        root.setAttribute("id", String.valueOf(e.getExecutionID()));

        StringWriter writer = new StringWriter();
        try
        {
            if (!doNotGenerateXML)
            {
                // Because extendResultVector keeps noOfDevices equal to the vector size, every
                // slot is visited; null slots, for devices that had no events, are left out.
                for(int i = 0; i < noOfDevices; i++)
                {
                    Node result = (Node)deviceResultsVec.elementAt(i);
                    if (result != null)
                    {
                        root.appendChild(result);
                    }
                }
            }
            if (ConfigLogger.DEBUG)
            {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Result XML: \n  ")+CommonUtil.transform(doc.getDocumentElement()), 1);//No I18N
            }
            writer.write(CommonUtil.transform(doc.getDocumentElement()));
            writer.flush();
            writer.close();
        }
        catch ( java.io.IOException io )
        {
            System.err.println(io.toString());
        }
        ObjectOutputStream oos = null;
        ByteArrayOutputStream bytearrayos = null;
        try
        {
            bytearrayos = new ByteArrayOutputStream();
            // Payload layout: the ObjectOutputStream header, the byte count as an int, then the
            // XML bytes in the platform default charset; a 120-byte document gives writeInt(120)
            // followed by those 120 bytes.
            oos = new ObjectOutputStream(bytearrayos);
            byte[] temp = writer.toString().getBytes();
            oos.writeInt(temp.length);
            oos.write(temp);
            oos.flush();
        }
        catch ( java.io.IOException io )
        {
            System.err.println(io.toString());
            if (ConfigLogger.DEBUG)
            {
                io.printStackTrace();
            }
        }
        try
        {
            // Sent under workID; the finally block deregisters this listener by user and task name
            // whether or not the send succeeds.
            mainSession.send(uniqueID, workID, bytearrayos.toByteArray());
        }
        catch (Exception e1)
        {
            System.err.println(I18NUtil.getString("Exception in sending the response to the Client ")+e1.toString());
            if (ConfigLogger.DEBUG)
            {
                e1.printStackTrace();
            }
        }
        finally
        {
            ConfigServer.getInstance().deregisterTaskListener(userName, e.getTaskName(), this);
            close(bytearrayos);
            close(oos);
        }
    }

    /**
     * Sends a ConfigResult wrapping one device's result, logged first and framed like the final
     * result, but under the fixed work ID 39 instead of workID; errors are printed and not
     * rethrown.
     */
    private void sendDeviceResult(Element rootElement)
    {
        StringWriter writer = new StringWriter();
        ObjectOutputStream oos = null;
        ByteArrayOutputStream bytearrayos = null;
        try
        {
            ConfigLogger.CONFIGOUT.log(" Device Result: \n "+CommonUtil.transform(rootElement), 1);//No I18N
            writer.write(CommonUtil.transform(rootElement));
            writer.flush();
            bytearrayos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bytearrayos);
            byte[] temp = writer.toString().getBytes();
            oos.writeInt(temp.length);
            oos.write(temp);
            oos.flush();
            mainSession.send(uniqueID, 39, bytearrayos.toByteArray());
        }
        catch (Exception e1)
        {
            System.err.println(I18NUtil.getString("Exception in sending DeviceResult to Client ")+e1.toString());
            if (ConfigLogger.DEBUG)
            {
                e1.printStackTrace();
            }
        }
        finally
        {
            close(bytearrayos);
            close(oos);
            close(writer);
        }
    }


    /**
     * Writes an AttributeResult only for status 0 or after the retries end; any other event adds
     * nothing. The element carries the identifier, a label if it is not blank, errorStatus as
     * decimal text and the message if it is non-null.
     */
    private void generateXMLForTheEvent(AttributeEvent e,Element deviceRoot)
    {
        Element attRes=null;
        if(e.getStatus()==0 || e.isEndOfRetry() )
        {

            attRes=doc.createElement("AttributeResult");
            deviceRoot.appendChild(attRes);

            attRes.setAttribute("identifier",
                e.getAttribute());
            if(e.getLabel()!=null && e.getLabel().trim().length() != 0) {
                attRes.setAttribute("label",e.getLabel());
            }
                attRes.setAttribute("errorStatus",
                    Integer.toString(e.getStatus()));
            String message=e.getMessage();
            if(message!=null)
                attRes.setAttribute("message",message);
        }
    }
    /**
     * Returns the document being built or wrapped.
     */
    Document getDocument()
    {
        return doc;
    }
    
    /**
     * Closes the object if it is an InputStream, OutputStream or Writer; null and other types are
     * skipped, and an IOException is swallowed so cleanup in finally blocks cannot throw.
     */
    private static void close(Object o)
    {
        try
        {
            if (o instanceof InputStream)
            {
                ((InputStream)o).close();
            }    
            else if (o instanceof OutputStream)
            {
                ((OutputStream)o).close();
            }    
            else if (o instanceof Writer)
            {
                ((Writer)o).close();
            }    
        }
        catch (IOException ioe)
        {
            //Ignored
        }
    }
}

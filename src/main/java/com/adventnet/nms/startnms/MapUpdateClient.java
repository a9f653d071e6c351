/*
 * Receives map updates that the main front-end socket client delivers under "MAP_UPDATE" and
 * forwards them to every registered map session forwarder. A payload is decoded as an int, two UTF
 * strings and an Instruction; under some settings the named entries are first removed from the
 * custom API's memory table. The update id "RESYNC_WITH_DB" skips decoding and sends a resync
 * instruction for "ALL". Forwarders are added and removed through the register methods, and the
 * Hashtable holds them.
 */
package com.adventnet.nms.startnms;

import com.adventnet.nms.commonfe.GenericFEAPIImpl;
import com.adventnet.nms.fe.map.MapFE;
import com.adventnet.nms.fe.map.MapSessionForwarder;
import com.adventnet.nms.util.Instruction;
import com.adventnet.nms.util.PureServerUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MapUpdateClient implements UpdateClient {

    /**
     * Keyed by forwarder, so registering the same forwarder twice keeps one entry and only
     * replaces its number.
     */
    Hashtable sessions = new Hashtable(10);

    int count = 1;
    public static final String updateID="MAP_UPDATE";

    public static final int RESYNC_WITH_DB=1232;

    public MapUpdateClient(MainSocketClientFE mainFE){
        mainFE.registerForUpdates("MAP_UPDATE", this);

    }

    public void registerMapSessionForwarder(MapSessionForwarder session){
        sessions.put(session,new Integer(count));
        count++;
    }

    public void deRegisterMapSessionForwarder(MapSessionForwarder session){
        sessions.remove(session);
    }


    public void send(String updateId,String clientID,byte[] file){
        // With no sessions the payload is neither decoded nor applied to the memory table.
        if(sessions.size()==0){
            return ;
        }
        // The resync branch ignores the file bytes.
        if(updateId.equals("RESYNC_WITH_DB"))
        {
            Instruction finalit=new Instruction(RESYNC_WITH_DB,"ALL");
            Enumeration enum1=sessions.keys();
            while(enum1.hasMoreElements()){
                MapSessionForwarder session=(MapSessionForwarder)enum1.nextElement();
                session.mapUpdate(RESYNC_WITH_DB,"ALL","RESYNC_WITH_DB",finalit);
            }
            return;
        }
        int updateRequest = 0;
        String key1 = null;
        String key2 = null;
        Instruction finalIt = null;

        ByteArrayInputStream bos = new ByteArrayInputStream(file);
        ObjectInputStream stream = null;
        try {
            // only the instruction and the java.lang and java.util objects of its parameters are read
            stream = new ObjectInputStream(bos) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Passing false to Class.forName means the class is not initialized before the
                    // check. Arrays are unwrapped to their element type, so String[] is checked as
                    // java.lang.String.
                    Class type = Class.forName(desc.getName(), false, MapUpdateClient.class.getClassLoader());
                    while (type.isArray()) type = type.getComponentType();
                    String pkg = type.getPackage() == null ? "" : type.getPackage().getName();
                    if (type != Instruction.class && !type.isPrimitive() && !pkg.equals("java.lang") && !pkg.equals("java.util")) {
                        throw new InvalidClassException(desc.getName(), "not allowed in a map update");
                    }
                    return super.resolveClass(desc);
                }
            };
            // The order int, UTF, UTF, object must match the order in which the sender wrote the
            // fields.
            updateRequest = stream.readInt();
            key1 = stream.readUTF();
            key2 = stream.readUTF();
            finalIt = (Instruction) stream.readObject();
        } catch(Exception ex) {
            GenericFEAPIImpl.log(ex.toString());
        } finally {
            try{
                stream.close();
                bos.reset();
                bos.close();
            } catch (IOException e) {
            }
        }

        // The memory table is touched only when JDBC is in use, the front end is not in a single
        // JVM and a custom API is set.
        if(PureServerUtils.useJDBC && !NmsMainFE.singleJVM && MapFE.getCustomAPI() != null ) {
        // For "symbols" the parameter is a comma-separated list: "a, b" becomes the entries "a"
        // and "b" after trimming.
        if (key2.equals("symbols")) {
                //remove all the listed symbols from Memory Table
                String symbolList = (String) finalIt.getParameter(key2);
                StringTokenizer st = new StringTokenizer(symbolList,",");
                Vector symbolVector = new Vector();
                while(st.hasMoreElements()) {
                    symbolVector.addElement(((String)st.nextElement()).trim());
                }
                MapFE.getCustomAPI().removeFromMemoryTable(symbolVector);
        }
        else {
            //remove only the entry given by this parameter
                MapFE.getCustomAPI().removeFromMemoryTable(finalIt.getParameter(key2));
        }
        }
        // Each forwarder gets the same decoded values, including after a read failure.
        Enumeration enum1 = sessions.keys();
        while(enum1.hasMoreElements()){
            MapSessionForwarder session = (MapSessionForwarder)enum1.nextElement();
            session.mapUpdate(updateRequest,key1,key2,finalIt);
        }
    }

    public void callWipeOut() {
       // Uses the same three conditions as send before it clears the memory table.
       if(PureServerUtils.useJDBC && !NmsMainFE.singleJVM && MapFE.getCustomAPI() != null ) {
        MapFE.getCustomAPI().wipeOutThingsFromMemoryTable();
       }
    }


}

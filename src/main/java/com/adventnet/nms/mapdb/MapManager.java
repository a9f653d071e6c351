package com.adventnet.nms.mapdb;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoActionListener;
import com.adventnet.nms.topodb.TopoNotificationEvent;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.WatchUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The map module of the back end server: it opens the map store, publishes the MapAPI, and keeps
 * the maps in step with the topology: a new network gets a symbol in ipnet.netmap and a map of its
 * own, a new node or interface a symbol in each existing map of its networks and of the network of
 * its address (after the map filters of conf/map.filters); the symbols of a changed object take its
 * status and managed state, those of a deleted object are deleted.
 * Arguments: [MAP_OBJECTS_IN_MEMORY number].
 */
public class MapManager implements RunProcessInterface, TopoActionListener
{
    /**
     * Static and shared by the module; stays null until callMain has opened the store.
     */
    public static MapAPI mapapi = null;
    public static MapManager mapmgr = null;
    static CommonMapAPI comapi = null;
    private MapFilterList filterList;
    private boolean initialized = false;

    public void callMain(String[] args)
    {
        String[] options = { "MAP_OBJECTS_IN_MEMORY" };
        String[] values = { null };
        new ParseOptions(args, options, values, "java com.adventnet.nms.mapdb.MapManager [MAP_OBJECTS_IN_MEMORY number]");
        try
        {
            // 1000 objects stay in memory when MAP_OBJECTS_IN_MEMORY is not given. A value that is
            // not a number fails the start through the catch below.
            int inMemory = values[0] == null ? 1000 : Integer.parseInt(values[0]);
            comapi = new CommonMapAPI(inMemory, PureServerUtils.useJDBC);
            mapapi = new MapAPIImpl(comapi);
            mapmgr = this;
            // The API is published before the filters are loaded and before ipnet.netmap exists,
            // so early callers can see a map store without that map.
            RMIUtil.bindObjectInRegistry(mapapi, "MapAPI", true);
            filterList = MapFilterList.load();
            // The top map of the networks is made only when the store lacks it, so later starts
            // keep the existing one.
            if (!mapapi.doesTheMapExist("ipnet.netmap")) mapapi.addCustomMap("ipnet.netmap", label("IPNet"), null);
            // Registration runs on its own thread, so the start does not wait for the topology
            // module to come up.
            new Thread("MapTopoRegistration")
            {
                public void run()
                {
                    registerWithTopo();
                }
            }.start();
        }
        catch (Exception e)
        {
            // Any failure leaves initialized false.
            NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Map module not initialised"), e);
            return;
        }
        initialized = true;
        NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Module MAP (BE) Initialised."), 3);
    }

    private void registerWithTopo()
    {
        // Tries once a second, at most 600 times (about ten minutes), until TopoAPI is published.
        // If it never appears, the loop ends without a log entry.
        for (int i = 0; i < 600; i++)
        {
            TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            if (topo != null)
            {
                try
                {
                    topo.register(this);
                    return;
                }
                catch (RemoteException e)
                {
                    // A failed register is logged and not retried.
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot register with the topology module"), e);
                    return;
                }
            }
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // An interrupt stops the waiting without registering.
                return;
            }
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void shutDown()
    {
        // Cleared first, so isInitialized is false even if unexporting fails.
        initialized = false;
        try
        {
            // true forces the unexport even while calls are in progress.
            UnicastRemoteObject.unexportObject(mapapi, true);
        }
        catch (Exception e)
        {
            NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception in unexporting MapAPI"), e);
        }
    }

    /**
     * The properties of a new map: its label and the Ring topology.
     */
    private static Properties label(String name)
    {
        Properties p = new Properties();
        p.put("label", name);
        p.put("topology", "Ring");
        return p;
    }

    /** The symbol of the managed object in the map. */
    static MapSymbol symbolFor(ManagedObject obj, String mapName)
    {
        MapSymbol s = new MapSymbol();
        // Name and objName are both the object's name, so the symbol's key is that name, a tab,
        // and the map name.
        s.setName(obj.getName());
        s.setObjName(obj.getName());
        s.setMapName(mapName);
        Properties p = new Properties();
        p.put("label", obj.getDisplayName());
        p.put("type", obj.getType());
        p.put("managed", String.valueOf(obj.getManaged()));
        // The symbols of an unmanaged object show the unknown severity instead of its status.
        p.put("status", String.valueOf(obj.getManaged() ? obj.getStatus() : SeverityInfo.getInstance().getUnknown()));
        s.setProperties(p);
        return s;
    }

    /** The maps the symbols of a new object go to: those of its networks and of the network of its address, that exist. */
    private Vector mapsOf(ManagedObject obj) throws Exception
    {
        Vector maps = new Vector();
        // A network's symbol goes to ipnet.netmap, never to the network's own map.
        if (obj instanceof Network) maps.addElement("ipnet.netmap");
        else if (obj instanceof Node)
        {
            Vector nets = ((Node) obj).getParentNets();
            for (int i = 0; i < nets.size(); i++) maps.addElement(nets.elementAt(i) + ".netmap");
        }
        else if (obj instanceof IpAddress && ((IpAddress) obj).getParentNet() != null)
        {
            maps.addElement(((IpAddress) obj).getParentNet() + ".netmap");
        }
        // The network of the address and netmask is added unless it is already listed, so no map
        // appears twice.
        if ((obj instanceof Node || obj instanceof IpAddress) && ((TopoObject) obj).getNetmask() != null)
        {
            String net = WatchUtil.getNetAddr(((TopoObject) obj).getIpAddress(), ((TopoObject) obj).getNetmask()) + ".netmap";
            if (!maps.contains(net)) maps.addElement(net);
        }
        // Walked backwards so that removing an element does not skip the one after it.
        for (int i = maps.size() - 1; i >= 0; i--)
        {
            if (!mapapi.doesTheMapExist((String) maps.elementAt(i))) maps.removeElementAt(i);
        }
        return maps;
    }

    /** Keeps the maps in step with a change of the topology. */
    public void update(TopoNotificationEvent event) throws RemoteException
    {
        // Events without a new object are ignored.
        ManagedObject obj = event.getNewManagedObject();
        if (obj == null) return;
        String type = event.getUpdateType();
        try
        {
            if ("Added".equals(type))
            {
                // A new network gets its own map, labelled with the network's name.
                if (obj instanceof Network) mapapi.addCustomMap(obj.getName() + ".netmap", label(obj.getName()), null);
                Vector maps = mapsOf(obj);
                Vector symbols = new Vector();
                for (int i = 0; i < maps.size(); i++) symbols.addElement(symbolFor(obj, (String) maps.elementAt(i)));
                // Each filter gets the symbols the one before returned and may change, add or drop
                // them.
                for (int f = 0; f < filterList.filters.size(); f++)
                {
                    symbols = ((ExtendedMapFilter) filterList.filters.elementAt(f)).filterMapSymbols(symbols, obj, mapapi);
                }
                // A null result from the filters adds nothing.
                for (int i = 0; symbols != null && i < symbols.size(); i++) comapi.addObject(symbols.elementAt(i));
                // Additions end here; the filters' update step runs only for the other event
                // types.
                return;
            }
            Properties criteria = new Properties();
            criteria.put("objName", obj.getName());
            // Every symbol of the object, in any map, found by objName.
            Vector symbols = mapapi.getObjects("MapSymbol", criteria);
            for (int i = 0; i < symbols.size(); i++)
            {
                MapSymbol s = (MapSymbol) symbols.elementAt(i);
                if ("Deleted".equals(type))
                {
                    comapi.deleteObject(s.getKey());
                }
                else
                {
                    // Rebuilt from the object, so the stored symbol takes its current label, type,
                    // managed state and status.
                    MapSymbol fresh = symbolFor(obj, s.getMapName());
                    Properties p = fresh.getProperties();
                    // The name is left out so the stored symbol keeps its own name and therefore
                    // its key.
                    p.remove("name");
                    s.setProperties(p);
                    comapi.updateObject(s);
                }
            }
            // The filters see each change other than an addition, after the symbols have been
            // dealt with.
            for (int f = 0; f < filterList.filters.size(); f++)
            {
                ((ExtendedMapFilter) filterList.filters.elementAt(f)).update(type, obj, mapapi);
            }
        }
        catch (Exception e)
        {
            // A failure is logged with the object's name, and the event is not handled again.
            NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot update the maps for ") + obj.getName(), e);
        }
    }
}

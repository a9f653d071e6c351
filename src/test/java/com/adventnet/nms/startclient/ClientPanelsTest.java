package com.adventnet.nms.startclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertFilter;
import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.alertui.AlertApplet;
import com.adventnet.nms.alertui.AlertClientSession;
import com.adventnet.nms.authaudit.AuthAuditBrowser;
import com.adventnet.nms.broadcast.BroadcastClient;
import com.adventnet.nms.broadcast.BroadcastListener;
import com.adventnet.nms.broadcast.BroadcastMessage;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.eventui.DEvent;
import com.adventnet.nms.eventui.EventClientSession;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.event.EventCustomViewAPI;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.management.WebNMSMgmtFESession;
import com.adventnet.nms.eventui.EventBrowser;
import com.adventnet.nms.mapui.DefaultMapModel;
import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.mapui.MapClientInitializer;
import com.adventnet.nms.mapui.MapSymbolComponent;
import com.adventnet.nms.mapui.NmsListView;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.ImagePanel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PureClientUtils;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.audit.AuditAPI;
import com.adventnet.security.authentication.RMIAccessException;
import com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client started the way its users start it (NmsMainApplet.main) against a BE and an FE
 * (own ROOT_DIR and registry) in child JVMs: the BE refuses it for want of a client licence and
 * the client says so. Behind that check, as the client goes on after a granted licence: the
 * login at the FE, and the panels' jobs through the FE's client port (lists paged, sorted and
 * filtered, events and alarms with their updates, the map, broadcasts, provisioning, and the
 * requests the FE passes on to the BE).
 */
public class ClientPanelsTest {

    static final String DB = "clientpanelstest";
    static File beRoot, feRoot;
    static Process be, fe;
    static int reg, feReg, fePort, feSecondaryPort, trapPort;
    static NmsMainApplet applet;
    static String statusAfterStart;
    static boolean connectedAfterStart;
    static boolean loggedIn;

    public static int port() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    public static int udpPort() throws Exception {
        DatagramSocket s = new DatagramSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    public static void sql(String statement) throws Exception {
        DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "").createStatement().execute(statement);
    }

    /** A copy of conf/, provisioningtemplates/ and the users' default tree with the given replacements (file, from, to, ...). */
    public static File root(String... edits) throws Exception {
        File root = Files.createTempDirectory("nmsclient").toFile();
        new File(root, "html").mkdir();
        String[] dirs = { "conf", "provisioningtemplates", "html/defaultsToAllUsers" };
        for (int d = 0; d < dirs.length; d++) {
            new File(root, dirs[d]).mkdir();
            File[] files = new File(dirs[d]).listFiles();
            for (int i = 0; i < files.length; i++) {
                Files.copy(files[i].toPath(), new File(root, dirs[d] + "/" + files[i].getName()).toPath());
            }
        }
        for (int i = 0; i < edits.length; i += 3) {
            File f = new File(root, "conf/" + edits[i]);
            String s = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
            assertTrue(edits[i + 1], s.contains(edits[i + 1]));
            Files.write(f.toPath(), s.replace(edits[i + 1], edits[i + 2]).getBytes("ISO-8859-1"));
        }
        return root;
    }

    public static Process start(File root, String... args) throws Exception {
        String[] cmd = new String[args.length + 3];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        System.arraycopy(args, 0, cmd, 3, args.length);
        return new ProcessBuilder(cmd).directory(root).redirectErrorStream(true).redirectOutput(new File(root, "out.txt")).start();
    }

    public static Object lookup(String url, Process p) throws Exception {
        for (int i = 0; i < 180 && p.isAlive(); i++) {
            try {
                return Naming.lookup(url);
            } catch (Exception e) {
                Thread.sleep(1000);
            }
        }
        throw new AssertionError("not bound: " + url);
    }

    /** Waits (60 s at most) until the condition holds. */
    static void await(String what, Callable condition) throws Exception {
        for (int i = 0; i < 120; i++) {
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(500);
        }
        fail(what);
    }

    static Object onScreen(final Callable job) throws Exception {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = job.call();
                } catch (Exception e) {
                    result[0] = e;
                }
            }
        });
        if (result[0] instanceof Exception) throw (Exception) result[0];
        return result[0];
    }

    static String labels(Component c) {
        String s = (c instanceof JLabel) ? ((JLabel) c).getText() + "\n" : "";
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) s += labels(children[i]);
        return s;
    }

    @BeforeClass
    public static void startServersAndClient() throws Exception {
        reg = port();
        feReg = port();
        fePort = port();
        feSecondaryPort = port();
        int bePort = port();
        beRoot = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + (trapPort = port()), "NmsProcessesBE.conf", "PORT 6969", "PORT " + port(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + port());
        feRoot = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + feReg, "database_params.conf", "/NmsDB?", "/" + DB + "?");
        sql("DROP DATABASE IF EXISTS " + DB);
        be = start(beRoot, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", beRoot.getPath(), "NMS_BE_PORT", "" + bePort);
        GenericBEAPI beApi = (GenericBEAPI) lookup("//127.0.0.1:" + reg + "/GenericBEAPI", be);
        for (int i = 0; i < 120 && !beApi.isReadyForConnection(); i++) Thread.sleep(1000);
        TopoAPI topo = (TopoAPI) Naming.lookup("//127.0.0.1:" + reg + "/TopoAPI");
        EventAPI events = (EventAPI) Naming.lookup("//127.0.0.1:" + reg + "/EventAPI");
        for (int i = 1; i <= 3; i++) {
            Node n = new Node();
            n.setName("node" + i);
            n.setIpAddress("127.0.0." + (10 + i));
            n.setManaged(false);
            topo.addObject(n);
            events.addEvent(event(i));
        }
        fe = start(feRoot, "com.adventnet.nms.startnms.NmsMainFE", "BE_PORT", "" + bePort, "BE_HOST", "127.0.0.1", "BE_REGISTRY_PORT", "" + reg,
                "ROOT_DIR", feRoot.getPath(), "NMS_FE_PORT", "" + fePort, "NMS_FE_SECONDARY_PORT", "" + feSecondaryPort);
        lookup("//127.0.0.1:" + feReg + "/RMIAccessAPI", fe);
        String out = "";
        for (int i = 0; i < 120 && out.split("\\[ Started \\]", -1).length - 1 < 10; i++) {
            Thread.sleep(1000);
            out = new String(Files.readAllBytes(new File(feRoot, "out.txt").toPath()), "ISO-8859-1");
        }

        NmsMainApplet.main(new String[] { "USER_NAME", "root", "PASSWORD", "public", "HOST", "127.0.0.1", "NMS_SOCKETPORT", "" + fePort,
                "RMI_REG_PORT", "" + feReg, "NMS_FE_SECONDARY_PORT", "" + feSecondaryPort });
        applet = (NmsMainApplet) NmsClientUtil.applet;
        statusAfterStart = labels(applet.getNmsMainFrame());
        connectedAfterStart = PureClientUtils.commonSocket.isConnected();
    }

    static Event event(int i) {
        Event e = new Event();
        e.setSource("node" + i);
        e.setEntity("node" + i + "_status");
        e.setText("test event " + i);
        e.setSeverity(i + 1);
        e.setCategory("Topology");
        e.setTime(System.currentTimeMillis());
        return e;
    }

    /** The client behind the licence check: connected and logged in as after a granted licence. */
    static MainPanel client() throws Exception {
        if (!loggedIn) {
            PureClientUtils.connect(applet);
            applet.login();
            loggedIn = true;
        }
        return applet.getNmsMainFrame().mp;
    }

    /** Clicks the item of the client's menu on the screen's thread. */
    static void clickMenuItem(final String menu, final String item) throws Exception {
        onScreen(new Callable() {
            public Object call() {
                return click(menu, item);
            }
        });
    }

    /** Clicks the item of the client's menu; on the screen's thread. */
    static Object click(String menu, String item) {
        for (int i = 0; i < applet.getJMenuBar().getMenuCount(); i++)
            if (menu.equals(applet.getJMenuBar().getMenu(i).getText()))
                for (int j = 0; j < applet.getJMenuBar().getMenu(i).getItemCount(); j++)
                    if (applet.getJMenuBar().getMenu(i).getItem(j) != null && item.equals(applet.getJMenuBar().getMenu(i).getItem(j).getText())) {
                        applet.getJMenuBar().getMenu(i).getItem(j).doClick();
                        return null; // the item may have changed the menu bar
                    }
        return null;
    }

    static Window showingAssignDialog() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof com.adventnet.nms.alertui.AlertAssignDialog && windows[i].isShowing()) return windows[i];
        return null;
    }

    static NmsPanel open(final String key) throws Exception {
        final MainPanel mp = client();
        return (NmsPanel) onScreen(new Callable() {
            public Object call() {
                return mp.openPanel(key);
            }
        });
    }

    @Test
    public void clientReportsTheRefusalOfTheBE() {
        assertTrue(statusAfterStart, statusAfterStart.contains("The server refused the client : No licence for client connections"));
        assertFalse(connectedAfterStart);
    }

    /** The client's windows take their texts from the bundle and their status colours from conf/clientparameters.conf, not the bare keys and the background. */
    @Test
    public void clientTextsAndStatusColoursComeFromTheClientParameters() throws Exception {
        client();
        assertEquals("Add Node", NmsClientUtil.GetString("javaclient.topo.addnode.addnode"));
        assertEquals("Export Data", NmsClientUtil.GetString("javaui.exportdata.title"));
        assertFalse(new java.awt.Color(223, 223, 223).equals(NmsClientUtil.getBGStatusColor(NmsClientUtil.ERROR_COLOR)));
        assertFalse(new java.awt.Color(223, 223, 223).equals(NmsClientUtil.getBGStatusColor(NmsClientUtil.INFORMATION_COLOR)));
    }

    @Test
    public void loginChecksThePasswordAtTheFE() throws Exception {
        if (!loggedIn) PureClientUtils.connect(applet);
        applet.setParameter("PASSWORD", "wrong");
        try {
            applet.login();
            fail("wrong password accepted");
        } catch (RMIAccessException e) {
        } finally {
            applet.setParameter("PASSWORD", "public");
        }
        applet.login();
        loggedIn = true;
    }

    @Test
    public void listPanelPagesSortsAndFiltersTheManagedObjects() throws Exception {
        final NmsListView list = (NmsListView) open("Network Database");
        await("nodes listed", new Callable() {
            public Object call() {
                return Boolean.valueOf(list.getAllPropertyVector().toString().contains("name=node3"));
            }
        });
        Properties nodes = new Properties();
        nodes.setProperty("type", "Node");
        list.cclient.getTemporaryFilteredObjects("All", "next", 2, 1, "name", false, nodes);
        await("page 1 of the nodes, by name descending", new Callable() {
            public Object call() {
                Vector rows = list.getAllPropertyVector();
                return Boolean.valueOf(rows.size() == 2 && "node3".equals(((Properties) rows.elementAt(0)).getProperty("name"))
                        && "node2".equals(((Properties) rows.elementAt(1)).getProperty("name")));
            }
        });
    }

    /** A Network Database row's menu acts on the row's object in a client that has not opened the map panel (JUnit's order of the names runs this before the map tests). */
    @Test
    public void listRowMenuActsWithoutTheMapPanelOpened() throws Exception {
        final NmsListView list = (NmsListView) open("Network Database");
        await("nodes listed", new Callable() {
            public Object call() {
                return Boolean.valueOf(list.getAllPropertyVector().toString().contains("name=node3"));
            }
        });
        assertEquals(null, MapClientInitializer.mapp);
        onScreen(new Callable() {
            public Object call() {
                JTable table = (JTable) find(list, JTable.class, null);
                java.awt.Rectangle cell = table.getCellRect(0, 0, true);
                table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
                        cell.x + 2, cell.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
                ((AbstractButton) find((Component) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0], AbstractButton.class, "Properties")).doClick();
                return null;
            }
        });
        final String name = ((Properties) list.getAllPropertyVector().elementAt(0)).getProperty("name");
        await("properties of the row's object", new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof java.awt.Dialog && windows[i].isShowing() && ("Properties of " + name).equals(((java.awt.Dialog) windows[i]).getTitle()))
                        return Boolean.TRUE;
                return Boolean.FALSE;
            }
        });
    }

    /** Events and Alarms of a Network Database row's menu open Network Events and Alarms showing only the row's object's. */
    @Test
    public void rowMenuShowsOnlyTheObjectsEventsAndAlarms() throws Exception {
        final NmsListView list = (NmsListView) open("Network Database");
        await("node1 listed", new Callable() {
            public Object call() {
                return Boolean.valueOf(list.getAllPropertyVector().toString().contains("name=node1"));
            }
        });
        final String[] items = { "Events", "Alarms" }, keys = { "Network Events", "Alarms" };
        for (int n = 0; n < 2; n++) {
            final int item = n;
            open("Network Database");
            onScreen(new Callable() {
                public Object call() {
                    JTable table = (JTable) find(list, JTable.class, null);
                    for (int row = 0; row < list.getAllPropertyVector().size(); row++)
                        if ("node1".equals(((Properties) list.getAllPropertyVector().elementAt(row)).getProperty("name"))) {
                            java.awt.Rectangle cell = table.getCellRect(row, 0, true);
                            table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
                                    cell.x + 2, cell.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
                            ((AbstractButton) find((Component) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0], AbstractButton.class, items[item])).doClick();
                        }
                    return null;
                }
            });
            await("only the " + items[n] + " of node1", new Callable() {
                public Object call() {
                    Object panel = MainPanel.panelList.get(keys[item]);
                    Vector rows = panel instanceof EventBrowser ? ((EventBrowser) panel).getEventVector() : panel instanceof AlertApplet ? ((AlertApplet) panel).getAlertVector() : new Vector();
                    TreeSet sources = new TreeSet();
                    for (int i = 0; i < rows.size(); i++) sources.add(rows.elementAt(i) instanceof DEvent ? ((DEvent) rows.elementAt(i)).source : ((DAlert) rows.elementAt(i)).source);
                    return Boolean.valueOf(sources.toString().equals("[node1]"));
                }
            });
            onScreen(new Callable() {
                public Object call() {
                    Properties all = new Properties();
                    all.setProperty("Type", "All");
                    all.setProperty("REFRESH_EACH_TIME", "true"); // all the rows again, for the other tests
                    ((NmsPanel) MainPanel.panelList.get(keys[item])).setProperties(all);
                    return null;
                }
            });
        }
    }

    /**
     * Tools > Export Data of the main window writes the alarms the panel shows, and all the events of the
     * user's view, with the columns of the view (FieldsWanted of its tree node), to a file of the FE.
     */
    @Test
    public void exportWindowWritesTheShownAlarmsAndAllTheEvents() throws Exception {
        final AlertApplet alarms = (AlertApplet) open("Alarms");
        await("three alarms", new Callable() {
            public Object call() {
                return Boolean.valueOf(alarms.getAlertVector().size() == 3);
            }
        });
        final File alarmFile = new File(feRoot, "alarms.csv");
        final File eventFile = new File(feRoot, "events.csv");
        for (int n = 0; n < 2; n++) {
            final boolean all = n == 1;
            if (all) open("Network Events");
            onScreen(new Callable() {
                public Object call() {
                    for (int i = 0; i < applet.getNmsMainFrame().getJMenuBar().getMenuCount(); i++)
                        if ("Tools".equals(applet.getNmsMainFrame().getJMenuBar().getMenu(i).getText()))
                            for (int j = 0; j < applet.getNmsMainFrame().getJMenuBar().getMenu(i).getItemCount(); j++)
                                if ("Export Data".equals(applet.getNmsMainFrame().getJMenuBar().getMenu(i).getItem(j).getText()))
                                    applet.getNmsMainFrame().getJMenuBar().getMenu(i).getItem(j).doClick();
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        if (windows[i] instanceof com.adventnet.nms.util.ExportDataUI && windows[i].isShowing()) {
                            if (all) ((AbstractButton) find(windows[i], AbstractButton.class, "Export the entire data")).doClick();
                            ((JTextField) find(windows[i], JTextField.class, null)).setText((all ? eventFile : alarmFile).getPath());
                            ((AbstractButton) find(windows[i], AbstractButton.class, "Export")).doClick();
                        }
                    }
                    return null;
                }
            });
        }
        await("the alarms and the events written by the FE", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(alarmFile.exists() && eventFile.exists()
                        && new String(Files.readAllBytes(eventFile.toPath())).contains("test event 3"));
            }
        });
        String written = new String(Files.readAllBytes(alarmFile.toPath()));
        assertTrue(written, written.startsWith("Severity,Entity,Source,Date,Message") && written.contains("node2_status,node2"));
        assertTrue(new String(Files.readAllBytes(eventFile.toPath())).startsWith("Severity,Source,Date,Message"));
    }

    @Test
    public void eventAndAlarmPanelsShowTheBEsAndFollowItsUpdates() throws Exception {
        final EventBrowser events = (EventBrowser) open("Network Events");
        final NmsListView alarms = (NmsListView) open("Alarms");
        await("three events", new Callable() {
            public Object call() {
                return Boolean.valueOf(events.getEventVector().size() == 3);
            }
        });
        assertTrue(((DEvent) events.getEventVector().elementAt(0)).text.startsWith("test event"));
        await("three alarms", new Callable() {
            public Object call() {
                return Boolean.valueOf(alarms.getAlertVector().size() == 3);
            }
        });
        assertTrue(((DAlert) alarms.getAlertVector().elementAt(0)).entity.endsWith("_status"));
        ((EventAPI) Naming.lookup("//127.0.0.1:" + reg + "/EventAPI")).addEvent(event(4));
        await("the new event pushed to the panel", new Callable() {
            public Object call() {
                return Boolean.valueOf(events.getEventVector().size() == 4);
            }
        });
    }

    /**
     * The events of the panel are its client's event objects (EASClient): a listed event and one pushed while the panel
     * is open carry the index, category, node and failure object that Event Details shows, the pushed one its date.
     */
    @Test
    public void eventsPushedToThePanelAreItsClientsObjects() throws Exception {
        final EventBrowser events = (EventBrowser) open("Network Events");
        await("events listed", new Callable() {
            public Object call() {
                return Boolean.valueOf(events.getEventVector().size() >= 3);
            }
        });
        DEvent listed = (DEvent) events.getEventVector().elementAt(0);
        assertTrue(listed.id > 0);
        assertEquals("Topology", listed.category);
        assertTrue(listed.entity, listed.entity.endsWith("_status"));
        Event e = event(1);
        e.setText("pushed event");
        e.setNode("node1");
        ((EventAPI) Naming.lookup("//127.0.0.1:" + reg + "/EventAPI")).addEvent(e);
        final DEvent[] pushed = new DEvent[1];
        await("the pushed event as the client's event", new Callable() {
            public Object call() {
                for (int i = 0; i < events.getEventVector().size(); i++)
                    if (events.getEventVector().elementAt(i) instanceof DEvent && "pushed event".equals(((DEvent) events.getEventVector().elementAt(i)).text))
                        pushed[0] = (DEvent) events.getEventVector().elementAt(i);
                return Boolean.valueOf(pushed[0] != null);
            }
        });
        assertTrue(pushed[0].id > listed.id);
        assertEquals("Topology", pushed[0].category);
        assertEquals("node1", pushed[0].node);
        assertEquals("node1_status", pushed[0].entity);
        assertEquals(e.getTime(), pushed[0].date);
    }

    /** An event the server sends alone to the events panel's client (EAS_UPDATE) is shown in the panel. */
    @Test
    public void eventSentAloneToTheEventsPanelIsShown() throws Exception {
        final EventBrowser events = (EventBrowser) open("Network Events");
        await("events listed", new Callable() {
            public Object call() {
                return Boolean.valueOf(events.getEventVector().size() >= 3);
            }
        });
        Event e = event(1);
        e.setText("event sent alone");
        byte[] event = e.encodeObj();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(8);
        out.writeInt(event.length);
        out.write(event);
        events.client.receive(bytes.toByteArray());
        DEvent last = (DEvent) events.getEventVector().lastElement();
        assertEquals("event sent alone", last.text);
    }

    /** The alarm panel's client asks the BE's alert session through the FE: alert filters are kept and shown in the filter window of the panel's menu, an alarm is picked up from the panel's menu and its history read back, an unknown action is refused. */
    @Test
    public void alarmPanelRequestsAreServedByTheBEsAlertSession() throws Exception {
        final AlertApplet alarms = (AlertApplet) open("Alarms");
        await("three alarms", new Callable() {
            public Object call() {
                return Boolean.valueOf(alarms.getAlertVector().size() == 3);
            }
        });
        AlertFilter filter = new AlertFilter();
        Properties p = filter.getProperties();
        p.setProperty("name", "criticalFilter");
        filter.setProperties(p);
        com.adventnet.nms.alertdb.FilterList filters = new com.adventnet.nms.alertdb.FilterList();
        filters.filters.addElement(filter);
        alarms.getClient().putFilters(filters);
        applet.setParameter("COMMON_NOTIFICATION", "false");
        clickMenuItem("Alarms", "Alert Filters");
        await("the alert filter window with the filter the BE keeps", new Callable() {
            public Object call() {
                return Boolean.valueOf(AlertApplet.alertFilterAdmin != null && AlertApplet.alertFilterAdmin.isVisible());
            }
        });
        applet.setParameter("COMMON_NOTIFICATION", "true");
        assertEquals("criticalFilter", ((AlertFilter) AlertApplet.alertFilterAdmin.alertFilterList.filters.elementAt(0)).getProperties().getProperty("name"));
        AlertApplet.alertFilterAdmin.dispose();
        assertTrue(new String(Files.readAllBytes(new File(beRoot, "conf/alert.filters").toPath())).contains("criticalFilter"));

        final String key = ((DAlert) alarms.getAlertVector().elementAt(0)).entity;
        onScreen(new Callable() {
            public Object call() {
                alarms.selectRowsOfTable(new int[] { 0 });
                return null;
            }
        });
        clickMenuItem("Alarms", "Pick Up");
        final AlertAPI alertApi = (AlertAPI) Naming.lookup("//127.0.0.1:" + reg + "/AlertAPI");
        await("the alarm picked up by the user from the panel's menu", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(alarms.getClient().username.equals(alertApi.getAlert(key).getWho()));
            }
        });
        DataInputStream history = alarms.getClient().getAlertNotes(key, "Get History");
        String notes = "";
        for (int i = history.readInt(); i > 0; i--) {
            history.readUTF();
            history.readLong();
            notes += history.readUTF();
        }
        assertTrue(notes, notes.contains("picked up"));
        Vector keys = new Vector();
        keys.addElement(key);
        assertEquals(14, new DataInputStream(new ByteArrayInputStream(alarms.getClient().newAlertActionFromDialog(keys, "Escalate"))).readInt());
    }

    /** Pick Up from the alarms panel's menu records the logged-in user as the alarm's owner, the FE pushes the change to the panel, and Unpick by the same user frees the alarm. */
    @Test
    public void alarmPickedUpByTheUserIsShownLiveAndUnpicked() throws Exception {
        final AlertApplet alarms = (AlertApplet) open("Alarms");
        await("three alarms", new Callable() {
            public Object call() {
                return Boolean.valueOf(alarms.getAlertVector().size() == 3);
            }
        });
        final String key = ((DAlert) alarms.getAlertVector().elementAt(1)).entity;
        final AlertAPI alertApi = (AlertAPI) Naming.lookup("//127.0.0.1:" + reg + "/AlertAPI");
        final Callable whoInPanel = new Callable() {
            public Object call() {
                for (int i = 0; i < alarms.getAlertVector().size(); i++)
                    if (alarms.getAlertVector().elementAt(i) instanceof DAlert && key.equals(((DAlert) alarms.getAlertVector().elementAt(i)).entity))
                        return String.valueOf(((DAlert) alarms.getAlertVector().elementAt(i)).who);
                return null;
            }
        };
        // the panel has taken the updates of earlier changes (which rebuild its rows) before a row is selected
        await("the panel shows the owners the BE holds", new Callable() {
            public Object call() throws Exception {
                for (int i = 0; i < alarms.getAlertVector().size(); i++) {
                    DAlert a = (DAlert) alarms.getAlertVector().elementAt(i);
                    if ("root".equals(alertApi.getAlert(a.entity).getWho()) != "root".equals(a.who)) return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
        });
        for (int n = 0; n < 2; n++) {
            final String action = n == 0 ? "Pick Up" : "Unpick";
            onScreen(new Callable() {
                public Object call() {
                    for (int i = 0; i < alarms.getAlertVector().size(); i++)
                        if (key.equals(((DAlert) alarms.getAlertVector().elementAt(i)).entity)) alarms.selectRowsOfTable(new int[] { i });
                    return null;
                }
            });
            clickMenuItem("Alarms", action);
            await(action + " of the alarm by root, in the BE and in the panel", new Callable() {
                public Object call() throws Exception {
                    String who = alertApi.getAlert(key).getWho();
                    return Boolean.valueOf(action.equals("Pick Up") ? "root".equals(who) && "root".equals(whoInPanel.call())
                            : (who == null || who.length() == 0) && !"root".equals(whoInPanel.call()));
                }
            });
        }
    }

    /** Assign of the alarms menu opens the assign dialog for the selected alarm (picked by the user, assigned by its owner): closed, it sends nothing; OK picks the alarm up as user/assignee. */
    @Test
    public void alarmAssignedFromTheMenuIsPickedUpUnderTheDialogsName() throws Exception {
        final AlertApplet alarms = (AlertApplet) open("Alarms");
        final AlertAPI alertApi = (AlertAPI) Naming.lookup("//127.0.0.1:" + reg + "/AlertAPI");
        final String key = "node3_status";
        alertApi.unPickAlert(alertApi.getAlert(key), "root", true);
        final Callable row = new Callable() {
            public Object call() {
                for (int i = 0; i < alarms.getAlertVector().size(); i++)
                    if (key.equals(((DAlert) alarms.getAlertVector().elementAt(i)).entity)) return ((DAlert) alarms.getAlertVector().elementAt(i));
                return null;
            }
        };
        await("the free alarm in the panel", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(row.call() != null && ("" + ((DAlert) row.call()).who).replace("null", "").length() == 0);
            }
        });
        for (int n = 0; n < 2; n++) {
            final Window[] dialog = new Window[1];
            // selected and clicked in one task of the screen's thread (an update of the table between the two drops the selection); again while no dialog shows
            final Runnable selectAndAssign = new Runnable() {
                public void run() {
                    if (showingAssignDialog() != null) return;
                    try {
                        alarms.selectRowsOfTable(new int[] { alarms.getAlertVector().indexOf(row.call()) });
                    } catch (Exception e) {
                        return;
                    }
                    click("Alarms", "Assign"); // the modal dialog holds this task until it is closed
                }
            };
            final int[] checks = new int[1];
            await("the assign dialog", new Callable() {
                public Object call() {
                    if (checks[0]++ % 10 == 0) SwingUtilities.invokeLater(selectAndAssign);
                    dialog[0] = showingAssignDialog();
                    return Boolean.valueOf(dialog[0] != null);
                }
            });
            final boolean ok = n == 1;
            onScreen(new Callable() {
                public Object call() {
                    Vector fields = new Vector();
                    textFields(dialog[0], fields);
                    assertEquals("root", ((JTextField) fields.elementAt(0)).getText());
                    ((JTextField) fields.elementAt(1)).setText("guest");
                    if (ok) ((AbstractButton) find(dialog[0], AbstractButton.class, "OK")).doClick();
                    else dialog[0].dispatchEvent(new java.awt.event.WindowEvent(dialog[0], java.awt.event.WindowEvent.WINDOW_CLOSING));
                    return null;
                }
            });
        }
        // a pick up sent on closing would have made root the owner, whom the BE keeps against the assigned name
        await("the alarm picked up as root/guest, in the BE and in the panel", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf("root/guest".equals(alertApi.getAlert(key).getWho()) && "root/guest".equals(((DAlert) row.call()).who));
            }
        });
        alertApi.unPickAlert(alertApi.getAlert(key), "root", true);
    }

    /** Fault > Clear Alerts and Delete Alerts of the map, in a client that has not opened the alarms panel (JUnit's order of the names runs this before it), clear and then delete the alarms of the selected symbol's object in the BE. */
    @Test
    public void mapClearAndDeleteAlertsActOnTheSymbolsAlarmsWithoutTheAlarmsPanel() throws Exception {
        MapApplet map = (MapApplet) open("Network Maps");
        MapSymbolComponent network = network(map);
        assertEquals(null, AlertClientSession.getInstance());
        Event e = event(1);
        e.setSource("127.0.0.0");
        e.setEntity("127.0.0.0_test");
        ((EventAPI) Naming.lookup("//127.0.0.1:" + reg + "/EventAPI")).addEvent(e);
        final AlertAPI alertApi = (AlertAPI) Naming.lookup("//127.0.0.1:" + reg + "/AlertAPI");
        await("the network's alarm", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(alertApi.getAlert("127.0.0.0_test") != null);
            }
        });
        pressOnMap(map, network);
        final String[] items = { "Clear Alerts", "Delete Alerts" };
        for (int n = 0; n < 2; n++) {
            final int item = n;
            SwingUtilities.invokeLater(new Runnable() { // an error dialog waits for its answer
                public void run() {
                    click("Fault", items[item]);
                }
            });
            await(items[n] + " of the network's alarm in the BE", new Callable() {
                public Object call() throws Exception {
                    Alert a = alertApi.getAlert("127.0.0.0_test");
                    return Boolean.valueOf(item == 0 ? a != null && a.getSeverity() == 5 : a == null);
                }
            });
        }
        pressOnMap(map, null);
        sql("delete from " + DB + ".Event where entity = '127.0.0.0_test'"); // the events that other tests count
    }

    /** Edit > SelectAll of the map selects its objects in the selection that the map's actions read. */
    @Test
    public void selectAllOfTheMapSelectsAllTheSymbolsForTheActions() throws Exception {
        MapApplet map = (MapApplet) open("Network Maps");
        network(map);
        clickMenuItem("Edit", "SelectAll");
        assertEquals(map.getModel().getMapObjects(true, true, true), map.selectedSymbols);
        pressOnMap(map, null);
    }

    /** A click on the network's symbol shows its own menu (Network) in the main window, a click on the empty map the generic Object menu again. */
    @Test
    public void clickedMapSymbolShowsItsOwnMenuInTheMainWindow() throws Exception {
        MapApplet map = (MapApplet) open("Network Maps");
        pressOnMap(map, network(map));
        assertEquals("[Tools, File, Map, Edit, Fault, Actions, Network]", frameMenuNames());
        pressOnMap(map, null);
        assertEquals("[Tools, File, Map, Edit, Fault, Actions, Object]", frameMenuNames());
    }

    /** Open Map of the network shows its map in a window of its own, and the main window keeps the menus of the map it shows, for its selection. */
    @Test
    public void openMapShowsTheSubmapInAWindowAndTheMainWindowKeepsTheShownMapsMenus() throws Exception {
        final MapApplet map = (MapApplet) open("Network Maps");
        final MapSymbolComponent network = network(map);
        pressOnMap(map, network);
        onScreen(new Callable() {
            public Object call() {
                map.openSubMapInNewWindow(network.getObjName() + ".netmap");
                return null;
            }
        });
        final Window[] window = new Window[1];
        await("the map of 127.0.0.0 in its window, and the menus of the network selected in the main window", new Callable() {
            public Object call() throws Exception {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof NmsExternalFrame && windows[i].isShowing() && "127.0.0.0".equals(((NmsExternalFrame) windows[i]).getTitle())) window[0] = windows[i];
                return Boolean.valueOf(window[0] != null && "[Tools, File, Map, Edit, Fault, Actions, Network]".equals(frameMenuNames()));
            }
        });
        window[0].dispose();
    }

    /** The symbol of the network 127.0.0.0 in the map that the map panel shows (ipnet.netmap), once the panel has it. */
    static MapSymbolComponent network(final MapApplet map) throws Exception {
        final MapSymbolComponent[] found = new MapSymbolComponent[1];
        await("the network in the map", new Callable() {
            public Object call() {
                DefaultMapModel model = map.getModel();
                for (int i = 0; model != null && i < model.getSymbols().size(); i++)
                    if ("127.0.0.0".equals(((MapSymbolComponent) model.getSymbols().elementAt(i)).getObjName())) found[0] = (MapSymbolComponent) model.getSymbols().elementAt(i);
                return Boolean.valueOf(found[0] != null);
            }
        });
        return found[0];
    }

    /** Presses the mouse on the shown map at the symbol, or on the empty map (null), as a click selects. */
    static void pressOnMap(final MapApplet map, final MapSymbolComponent symbol) throws Exception {
        onScreen(new Callable() {
            public Object call() {
                Component basic = find(map, com.adventnet.nms.mapui.BasicMap.class, null);
                DefaultMapModel model = map.getModel();
                int x = symbol == null ? basic.getWidth() - 2 : (int) ((symbol.p.x + 2) * model.zoomRatio) - model.zoomX;
                int y = symbol == null ? basic.getHeight() - 2 : (int) ((symbol.p.y + 2) * model.zoomRatio) - model.zoomY;
                basic.dispatchEvent(new java.awt.event.MouseEvent(basic, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                        java.awt.event.MouseEvent.BUTTON1));
                return null;
            }
        });
    }

    /**
     * Pick Up, Clear, Delete and Unpick on the open alarms panel, then new events that raise the cleared and the deleted
     * alarm again: after each the panel lists exactly the BE's alarms, each once with its state, and the open events
     * panel the events where a fresh page of its view has them.
     */
    @Test
    public void openPanelsPlacePushedChangesAtTheirRows() throws Exception {
        final EventBrowser events = (EventBrowser) open("Network Events");
        final AlertApplet alarms = (AlertApplet) open("Alarms");
        final AlertAPI alertApi = (AlertAPI) Naming.lookup("//127.0.0.1:" + reg + "/AlertAPI");
        // the BE's alarms as entity/owner/severity, followed by the panel's where they differ or a row is there twice
        final Callable beAndPanel = new Callable() {
            public Object call() throws Exception {
                Vector be = alertApi.getAlerts(new Alert()), rows = alarms.getAlertVector();
                TreeSet[] shown = { new TreeSet(), new TreeSet() };
                for (int i = 0; i < be.size() + rows.size(); i++) {
                    DAlert a = i < be.size() ? new DAlert(((Alert) be.elementAt(i)).getProperties()) : (DAlert) rows.elementAt(i - be.size());
                    shown[i < be.size() ? 0 : 1].add(a.entity + "/" + (a.who == null ? "" : a.who) + "/" + a.severity);
                }
                return shown[0] + (shown[0].equals(shown[1]) && rows.size() == be.size() ? "" : " shown as " + rows.size() + " " + shown[1]);
            }
        };
        await("the BE's alarms in the panel", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(!beAndPanel.call().toString().contains("shown"));
            }
        });
        final String[] actions = { "Pick Up", "Clear", "Delete", "Unpick" }, after = { "node1_status/root/2", "node2_status//5", "node3_status", "node1_status//2" };
        for (int n = 0; n < actions.length; n++) {
            final int step = n;
            onScreen(new Callable() {
                public Object call() {
                    for (int i = 0; i < alarms.getAlertVector().size(); i++)
                        if ((after[step] + "/").startsWith(((DAlert) alarms.getAlertVector().elementAt(i)).entity + "/")) alarms.selectRowsOfTable(new int[] { i });
                    return null;
                }
            });
            clickMenuItem("Alarms", actions[n]);
            await(actions[n] + " of " + after[n] + " in the BE and the panel", new Callable() {
                public Object call() throws Exception {
                    String now = (String) beAndPanel.call();
                    return Boolean.valueOf(now.contains(after[step]) != (step == 2) && !now.contains("shown"));
                }
            });
        }
        EventAPI eventApi = (EventAPI) Naming.lookup("//127.0.0.1:" + reg + "/EventAPI");
        eventApi.addEvent(event(2));
        eventApi.addEvent(event(3));
        final EventCustomViewAPI view = (EventCustomViewAPI) Naming.lookup("//127.0.0.1:" + feReg + "/EventCustomViewAPI");
        view.initForUser("root");
        await("the raised alarms and the new events in the open panels", new Callable() {
            public Object call() throws Exception {
                Vector page = view.getData(null, null, new ViewCriteria("root", "Events")).getData();
                String fresh = "", shown = "";
                for (int i = 0; i < page.size(); i++) fresh += ((Properties) page.elementAt(i)).getProperty("id") + ",";
                for (int i = 0; i < events.getEventVector().size(); i++) shown += ((DEvent) events.getEventVector().elementAt(i)).id + ",";
                return Boolean.valueOf("[node1_status//2, node2_status//3, node3_status//4]".equals(beAndPanel.call()) && fresh.equals(shown));
            }
        });
    }

    /** The event filters the events panel sends go through the FE to the BE's event session, which keeps them and sends them back. */
    @Test
    public void eventFiltersOfTheEventsPanelAreKeptByTheBE() throws Exception {
        EventBrowser events = (EventBrowser) open("Network Events");
        EventFilter filter = new EventFilter();
        Properties p = filter.getProperties();
        p.setProperty("name", "downFilter");
        p.setProperty("text", "*down*");
        filter.setProperties(p);
        FilterList filters = new FilterList();
        filters.filters.addElement(filter);
        events.client.putFilters(filters);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(EventClientSession.getInstance().syncSend(new byte[] { 0, 0, 0, 24 })));
        assertEquals(28, in.readInt());
        assertEquals(44, in.readInt());
        assertTrue(in.readBoolean());
        byte[] list = new byte[in.readInt()];
        in.readFully(list);
        filters.decodeObj(list);
        assertEquals("*down*", ((EventFilter) filters.filters.elementAt(0)).getProperties().getProperty("text"));
        assertTrue(new String(Files.readAllBytes(new File(beRoot, "conf/event.filters").toPath())).contains("downFilter"));
    }

    /**
     * The events panel's menu (users/root/eventmenu.xml) opens the filter window and then the trap parser window,
     * which the BE's trap input fills: the filter window's answer leaves the client's connection as it was.
     */
    @Test
    public void eventsMenuOpensTheFilterAndTrapParserWindowsOfTheBE() throws Exception {
        open("Network Events");
        onScreen(new Callable() {
            public Object call() {
                JMenu menu = null;
                for (int i = 0; i < applet.getJMenuBar().getMenuCount(); i++)
                    if ("Events".equals(applet.getJMenuBar().getMenu(i).getText())) menu = applet.getJMenuBar().getMenu(i);
                for (int i = 0; i < menu.getItemCount(); i++)
                    if (menu.getItem(i) != null && "Event Filters".equals(menu.getItem(i).getText())) menu.getItem(i).doClick();
                for (int i = 0; i < menu.getItemCount(); i++)
                    if (menu.getItem(i) != null && "Trap Parsers".equals(menu.getItem(i).getText())) menu.getItem(i).doClick();
                return null;
            }
        });
        await("the trap parser window with the BE's trap port", new Callable() {
            public Object call() {
                return Boolean.valueOf(EventBrowser.trapConfig != null && EventBrowser.trapConfig.isVisible());
            }
        });
        assertEquals(trapPort, Integer.parseInt(EventBrowser.trapConfig.TrapPortTxt.getText().trim()));
        assertTrue(EventBrowser.sevtFilterConfig != null);
        EventBrowser.trapConfig.dispose();
    }

    /**
     * The trap parser window's save goes to the BE (EASClient.putTrapParsers), which keeps the parsers in its
     * conf/trap.parsers; the BE's event session saves a client's file under its conf/ and refuses a name outside it.
     */
    @Test
    public void parserSavesLandInTheBEsFiles() throws Exception {
        EventBrowser events = (EventBrowser) open("Network Events");
        clickMenuItem("Events", "Trap Parsers");
        await("the trap parser window with the BE's trap port", new Callable() {
            public Object call() {
                return Boolean.valueOf(EventBrowser.trapConfig != null && EventBrowser.trapConfig.TrapPortTxt.getText().trim().equals("" + trapPort));
            }
        });
        File mib = File.createTempFile("SAVE-TRAP-MIB", "");
        Files.write(mib.toPath(), ("SAVE-TRAP-MIB DEFINITIONS ::= BEGIN\nIMPORTS enterprises FROM RFC1155-SMI TRAP-TYPE FROM RFC-1215;\n"
                + "saveTraps OBJECT IDENTIFIER ::= { enterprises 9998 }\nfanFailed TRAP-TYPE\n ENTERPRISE saveTraps\n DESCRIPTION \"A fan failed\"\n ::= 1\nEND\n").getBytes());
        EventBrowser.trapConfig.loadParsersFromMib(mib.getPath());
        mib.delete();
        EventBrowser.trapConfig.saveParsers("../conf/trap.parsers", "");
        EventBrowser.trapConfig.dispose();
        final File parsers = new File(beRoot, "conf/trap.parsers");
        await("the trap parsers in the BE's file", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(new String(Files.readAllBytes(parsers.toPath())).contains("fanFailed"));
            }
        });
        events.client.saveFile("../conf/saved.events", "public", "saved\n".getBytes(), false);
        events.client.saveFile("../../outside.events", "public", "saved\n".getBytes(), false);
        final File saved = new File(beRoot, "conf/saved.events");
        await("the file saved under the BE's conf", new Callable() {
            public Object call() {
                return Boolean.valueOf(saved.exists());
            }
        });
        Thread.sleep(1000);
        assertFalse(new File(beRoot.getParentFile(), "outside.events").exists());
    }

    @Test
    public void mapPanelShowsTheMapOfTheBE() throws Exception {
        MapApplet map = (MapApplet) open("Network Maps");
        assertEquals("ipnet.netmap", map.key());
        assertEquals("no tab of the panel of Network Maps beside its map's", null, ((Component) client().getPanel("Network Maps")).getParent());
        await("map loaded", new Callable() {
            public Object call() {
                return Boolean.valueOf(MapClientInitializer.cacheMapTable.get("ipnet.netmap") != null
                        && ((DefaultMapModel) MapClientInitializer.cacheMapTable.get("ipnet.netmap")).getSymbols().size() > 0);
            }
        });
        MapSymbolComponent network = (MapSymbolComponent) ((DefaultMapModel) MapClientInitializer.cacheMapTable.get("ipnet.netmap")).getSymbols().elementAt(0);
        assertEquals("127.0.0.0", network.getObjName());
    }

    /** The map's symbols carry no "NULL" text for unset columns, so they take the menu and icon of their type (conf/mapIcon.data), the network's menu opening its map on a double click. */
    @Test
    public void mapSymbolsTakeTheMenuAndIconOfTheirType() throws Exception {
        MapApplet map = (MapApplet) open("Network Maps");
        await("map loaded", new Callable() {
            public Object call() {
                return Boolean.valueOf(MapClientInitializer.cacheMapTable.get("ipnet.netmap") != null
                        && ((DefaultMapModel) MapClientInitializer.cacheMapTable.get("ipnet.netmap")).getSymbols().size() > 0);
            }
        });
        MapSymbolComponent network = (MapSymbolComponent) ((DefaultMapModel) MapClientInitializer.cacheMapTable.get("ipnet.netmap")).getSymbols().elementAt(0);
        assertFalse(network.getProperties().toString(), network.getProperties().containsValue("NULL"));
        assertEquals("networkmenu", network.getMenuName());
        assertEquals("network.png", network.getIconName());
        assertEquals("Open Map", new com.adventnet.nms.mapui.MapMenu(network.getMenuName(), map).doubleClickMenuItem.getText());
    }

    /** Actions > Stop Discovery sets "discover" of the selected network 127.0.0.0 to false in the BE; Start Discovery sets it to true for node1, which has no isNetwork of a network, and asks whether to manage the unmanaged network. */
    @Test
    public void discoveryOfTheActionsMenuIsSetOnTheSelectedObjectsInTheBE() throws Exception {
        Properties symbol = new Properties();
        symbol.setProperty("name", "node1");
        symbol.setProperty("objName", "node1");
        com.adventnet.nms.mapdb.MapAPI maps = (com.adventnet.nms.mapdb.MapAPI) Naming.lookup("//127.0.0.1:" + reg + "/MapAPI");
        assertTrue(maps.addSymbol("ipnet.netmap", symbol));
        final MapApplet map = (MapApplet) open("Network Maps");
        MapClientInitializer.masclient.refreshMap("ipnet.netmap"); // fetched again, if the map was fetched before the symbol
        await("node1 in the map shown", new Callable() {
            public Object call() {
                DefaultMapModel model = (DefaultMapModel) MapClientInitializer.cacheMapTable.get("ipnet.netmap");
                return Boolean.valueOf(model != null && model.getSymbols().toString().contains("node1"));
            }
        });
        final Vector symbols = ((DefaultMapModel) MapClientInitializer.cacheMapTable.get("ipnet.netmap")).getSymbols();
        final TopoAPI topo = (TopoAPI) Naming.lookup("//127.0.0.1:" + reg + "/TopoAPI");
        for (int n = 0; n < 2; n++) {
            final boolean start = n == 1;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    map.selectedSymbols.removeAllElements();
                    for (int i = 0; i < symbols.size(); i++)
                        if (start || "127.0.0.0".equals(((MapSymbolComponent) symbols.elementAt(i)).getObjName())) map.selectedSymbols.addElement(symbols.elementAt(i));
                    click("Actions", start ? "Start Discovery" : "Stop Discovery");
                }
            });
            if (start) {
                Window question = showing("Confirmation Message");
                assertTrue(labels(question), labels(question).contains("manage and start discovery for the network(s) [127.0.0.0]"));
                press(question, "No");
            }
            final String name = start ? "node1" : "127.0.0.0";
            await(name + " discover " + start, new Callable() {
                public Object call() throws Exception {
                    return Boolean.valueOf(String.valueOf(start).equals(topo.getByName(name).getProperties().getProperty("discover")));
                }
            });
        }
        maps.deleteSymbol("ipnet.netmap", "node1");
        MapClientInitializer.masclient.refreshMap("ipnet.netmap");
    }

    /** Network Maps shows the map's menu: Add New Map refuses an empty name, saves a named map in the BE and adds its node under Network Maps, kept in the user's tree for the next login; Delete Map removes them. */
    @Test
    public void mapMenuAddsAndDeletesMaps() throws Exception {
        open("Network Maps");
        assertEquals("[Tools, File, Map, Edit, Fault, Actions, Object]", frameMenuNames());
        clickMenuItem("Map", "Add New Map");
        final Window form = showing("Add Map");
        press(form, "Add Map");
        showing("Error").dispose();
        onScreen(new Callable() {
            public Object call() {
                Vector fields = new Vector();
                textFields(form, fields);
                ((JTextField) fields.elementAt(0)).setText("testmap"); // under the map shown (ParentNode ipnet.netmap): Network Maps
                return null;
            }
        });
        press(form, "Add Map");
        final java.sql.Statement db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "").createStatement();
        await("the map in the BE", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(db.executeQuery("select * from MapDB where name = 'testmap.netmap'").next());
            }
        });
        await("the map's node under Network Maps, shown", new Callable() {
            public Object call() {
                return Boolean.valueOf(NmsUiAPI.getNmsTree().getModel().getChildCount(NmsUiAPI.getNmsTree().getModel().getChild(NmsUiAPI.getNmsTree().getModel().getRoot(), 0)) == 1
                        && MainPanel.panelList.get("testmap.netmap") != null && ((Component) MainPanel.panelList.get("testmap.netmap")).isShowing());
            }
        });
        // a second map with the label of one under Network Maps is refused
        clickMenuItem("Map", "Add New Map");
        final Window second = showing("Add Map");
        onScreen(new Callable() {
            public Object call() {
                Vector fields = new Vector();
                textFields(second, fields);
                ((JTextField) fields.elementAt(0)).setText("testmap2");
                ((JTextField) fields.elementAt(1)).setText("testmap");
                ((JTextField) fields.elementAt(8)).setText("ipnet.netmap");
                return null;
            }
        });
        press(second, "Add Map");
        await("the label refused", new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i].isShowing() && labels(windows[i]).contains("label testmap already exists at the same level")) {
                        windows[i].dispose();
                        return Boolean.TRUE;
                    }
                return Boolean.FALSE;
            }
        });
        second.dispose();
        // the tree as the next login reads it from the FE: the map's node under Network Maps, which shows the map
        final MainPanel mp = client();
        final Callable kept = new Callable() {
            public Object call() throws Exception {
                onScreen(new Callable() {
                    public Object call() {
                        mp.loadTree();
                        return null;
                    }
                });
                return treeNode("testmap") == null ? null : treeNode("testmap").getParent().toString();
            }
        };
        await("the map's node kept under Network Maps", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf("Network Maps".equals(kept.call()));
            }
        });
        open("Network Database");
        select("testmap");
        await("the kept node shows the map", new Callable() {
            public Object call() {
                return Boolean.valueOf(((Component) MainPanel.panelList.get("testmap.netmap")).isShowing());
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < applet.getJMenuBar().getMenuCount(); i++)
                    for (int j = 0; "Map".equals(applet.getJMenuBar().getMenu(i).getText()) && j < applet.getJMenuBar().getMenu(i).getItemCount(); j++)
                        if ("Delete Map".equals(applet.getJMenuBar().getMenu(i).getItem(j).getText())) applet.getJMenuBar().getMenu(i).getItem(j).doClick();
            }
        });
        press(showing("Confirmation Message"), "Yes");
        await("the map and its node gone", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(!db.executeQuery("select * from MapDB where name = 'testmap.netmap'").next()
                        && NmsUiAPI.getNmsTree().getModel().getChildCount(NmsUiAPI.getNmsTree().getModel().getChild(NmsUiAPI.getNmsTree().getModel().getRoot(), 0)) == 0);
            }
        });
        await("the map's node no longer kept", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(kept.call() == null);
            }
        });
    }

    /** The map's stored properties reach the client: Map > Save writes ipnet.netmap's label and topology back as the BE keeps them, and Delete Map's confirmation names its label. */
    @Test
    public void mapSaveKeepsTheStoredPropertiesAndDeleteMapNamesTheLabel() throws Exception {
        open("Network Maps");
        await("map loaded", new Callable() {
            public Object call() {
                return Boolean.valueOf(MapClientInitializer.cacheMapTable.get("ipnet.netmap") != null
                        && ((DefaultMapModel) MapClientInitializer.cacheMapTable.get("ipnet.netmap")).getSymbols().size() > 0);
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                click("Map", "Save");
            }
        });
        press(showing("WARNING MESSAGE"), "Yes");
        final java.sql.Statement db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "").createStatement();
        final java.sql.ResultSet[] saved = new java.sql.ResultSet[1];
        await("the map saved", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf((saved[0] = db.executeQuery("select label, topology from MapDB where name = 'ipnet.netmap' and anchored = 'false'")).next());
            }
        });
        assertEquals("IPNet Ring", saved[0].getString(1) + " " + saved[0].getString(2));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                click("Map", "Delete Map");
            }
        });
        Window confirm = showing("Confirmation Message");
        assertTrue(labels(confirm), labels(confirm).contains("delete the map:IPNet ?"));
        press(confirm, "No");
    }

    /** Edit > Cut removes the first selected symbol (node3, put in ipnet.netmap) from the map shown and its MapSymbol row; node3 stays in the Network Database. */
    @Test
    public void cutRemovesTheFirstSelectedSymbolFromTheMapShown() throws Exception {
        Properties symbol = new Properties();
        symbol.setProperty("name", "node3");
        symbol.setProperty("objName", "node3");
        assertTrue(((com.adventnet.nms.mapdb.MapAPI) Naming.lookup("//127.0.0.1:" + reg + "/MapAPI")).addSymbol("ipnet.netmap", symbol));
        final MapApplet map = (MapApplet) open("Network Maps");
        MapApplet.mapClientInitializer.refreshMap("ipnet.netmap");
        await("node3 cut from the map shown", new Callable() {
            public Object call() throws Exception {
                return onScreen(new Callable() {
                    public Object call() {
                        MapSymbolComponent node3 = map.getModel().getSymbolByName("node3");
                        if (node3 == null) return Boolean.FALSE;
                        map.selectedSymbols.addElement(node3);
                        click("Edit", "Cut");
                        return Boolean.valueOf(map.getModel().getSymbolByName("node3") == null);
                    }
                });
            }
        });
        final java.sql.Statement db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "").createStatement();
        await("its row gone, node3 kept", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(!db.executeQuery("select * from MapSymbol where name = 'node3'").next()
                        && db.executeQuery("select * from ManagedObject where name = 'node3'").next());
            }
        });
    }

    /** The window of the title, once it shows. */
    static Window showing(final String title) throws Exception {
        final Window[] found = new Window[1];
        await(title + " shown", new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof java.awt.Dialog && windows[i].isShowing() && title.equals(((java.awt.Dialog) windows[i]).getTitle())) found[0] = windows[i];
                return Boolean.valueOf(found[0] != null);
            }
        });
        return found[0];
    }

    /** Presses the button of the window later on the screen's thread, as a dialog it opens waits for its answer. */
    static void press(final Window window, final String button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((AbstractButton) find(window, AbstractButton.class, button)).doClick();
            }
        });
    }

    /** Show Map of the events and the alarms menus opens the map that holds the selected row's source (node2, put in the map of 127.0.0.0) with its symbol selected; with no row selected the class says so. */
    @Test
    public void showMapOfTheFaultMenusSelectsTheRowsSourceInItsMap() throws Exception {
        final Properties symbol = new Properties();
        symbol.setProperty("name", "node2");
        symbol.setProperty("objName", "node2");
        final com.adventnet.nms.mapdb.MapAPI maps = (com.adventnet.nms.mapdb.MapAPI) Naming.lookup("//127.0.0.1:" + reg + "/MapAPI");
        await("node2 put in the map of the discovered 127.0.0.0", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(maps.addSymbol("127.0.0.0.netmap", symbol));
            }
        });
        MapClientInitializer.cacheMapTable.remove("127.0.0.0.netmap"); // a copy fetched before the symbol is fetched again
        final String[] keys = { "Network Events", "Alarms", "Network Events" }, menus = { "Events", "Alarms", "Events" };
        for (int n = 0; n < 3; n++) {
            final NmsListView panel = (NmsListView) open(keys[n]);
            final int item = n;
            final boolean select = n < 2;
            await("the row of node2 selected, or none", new Callable() {
                public Object call() throws Exception {
                    return onScreen(new Callable() {
                        public Object call() {
                            for (java.util.Enumeration e = MapClientInitializer.cacheMapTable.elements(); e.hasMoreElements();)
                                ((DefaultMapModel) e.nextElement()).setSelectedSymbols(new Vector());
                            JTable table = (JTable) find(panel, JTable.class, null);
                            table.clearSelection();
                            for (int i = 0; i < table.getRowCount(); i++)
                                for (int c = 0; c < table.getColumnCount(); c++)
                                    if (select && "Source".equals(table.getColumnName(c)) && table.getValueAt(i, c).equals("node2")) table.setRowSelectionInterval(i, i);
                            if (table.getSelectedRowCount() != (select ? 1 : 0)) return Boolean.FALSE;
                            click(menus[item], "Show Map"); // with the row still selected: the panel may show its rows again
                            return Boolean.TRUE;
                        }
                    });
                }
            });
            if (n == 2) break;
            await("the map of node2 shown with its symbol selected", new Callable() {
                public Object call() {
                    for (java.util.Enumeration e = MapClientInitializer.cacheMapTable.keys(); e.hasMoreElements();) {
                        String map = (String) e.nextElement();
                        DefaultMapModel model = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(map);
                        MapApplet shown = com.adventnet.nms.mapui.MapClientAPI.getInstance().getMapCanvas(map);
                        if (model.getSelectedSymbols().size() == 1 && "node2".equals(((MapSymbolComponent) model.getSelectedSymbols().elementAt(0)).getObjName())
                                && shown != null && shown.isShowing()) return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
            });
        }
        await("the message of no row selected", new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i].isShowing() && labels(windows[i]).contains("Select a row to show its source in the map")) {
                        windows[i].dispose();
                        return Boolean.TRUE;
                    }
                return Boolean.FALSE;
            }
        });
    }

    static DataInputStream request(String module, int code, String argument) throws Exception {
        client();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(code);
        if (argument != null) out.writeUTF(argument);
        byte[] answer = PureClientUtils.commonSocket.syncSend(module, bytes.toByteArray());
        assertNotNull(module + " " + code, answer);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(answer));
        assertEquals(code, in.readInt());
        return in;
    }

    @Test
    public void provisioningTemplatesAreListedByTheFE() throws Exception {
        DataInputStream in = request("PROVISIONING", 1, null);
        assertTrue(in.readBoolean());
        assertTrue(in.readUTF().contains("SetSysName"));
    }

    /** A template too long for the reply's string is refused with a message, not sent cut off. */
    @Test
    public void provisioningTemplateTooLongForTheReplyIsRefused() throws Exception {
        String note = String.format("%070000d", 0);
        Files.write(new File(beRoot, "provisioningtemplates/Long.xml").toPath(),
                ("<Template name=\"Long\" owner=\"root\" priority=\"1\" note=\"" + note + "\"/>").getBytes("ISO-8859-1"));
        DataInputStream in = request("PROVISIONING", 2, "Long");
        assertFalse(in.readBoolean());
        assertTrue(in.readUTF().length() > 0);
    }

    @Test
    public void requestsTheFEDoesNotServeGoOnToTheBE() throws Exception {
        assertEquals("BE", request("GENERIC_ID", 804, null).readUTF());
        DataInputStream in = request("MGMT_ID", 20000, null);
        byte[] list = new byte[in.readInt()];
        in.readFully(list);
        Vector fes = (Vector) ((Hashtable) CommonUtil.deSerializeObject(list)).get("FE");
        assertEquals(1, fes.size());
    }

    @Test
    public void eventViewsAreServedOverTheFEsRMI() throws Exception {
        EventCustomViewAPI api = (EventCustomViewAPI) Naming.lookup("//127.0.0.1:" + feReg + "/EventCustomViewAPI");
        api.initForUser("root");
        ViewCriteria criteria = new ViewCriteria("root", "Events");
        criteria.setViewLength(2);
        criteria.setFromIndex(1);
        criteria.setOrderbyColumn("source");
        criteria.setAscendingOrder(true);
        ViewData page = api.getData(null, null, criteria);
        assertTrue(page.getTotalLength() >= 3);
        assertEquals(2, page.getData().size());
        assertEquals("node1", ((Properties) page.getData().elementAt(0)).getProperty("source"));
    }

    @Test
    public void appletServerOfTheFEServesItsFiles() throws Exception {
        String port = new String(Files.readAllBytes(new File(feRoot, "html/SASPort.html").toPath())).replaceAll("\\D", "");
        Socket s = new Socket("127.0.0.1", Integer.parseInt(port));
        s.setSoTimeout(30000);
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        byte[] request = "READ NMSSocketPort.html".getBytes();
        out.writeInt(request.length);
        out.write(request);
        out.flush();
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] answer = new byte[in.readInt()];
        in.readFully(answer);
        s.close();
        assertTrue(new String(answer), new String(answer).startsWith("OK\n") && new String(answer).contains("NMSSocketPort: " + fePort));
    }

    @Test
    public void genericConnectionGoesToTheSecondSocketOfTheFE() throws Exception {
        client();
        assertTrue(PureClientUtils.genericSocket.isConnected());
        assertTrue(new String(Files.readAllBytes(new File(feRoot, "html/NMS_FE_SecondaryPort.html").toPath())).contains("NMS_FE_SecondaryPort: " + feSecondaryPort));
    }

    /** The FE's management session of a client adds the polls of the client's JVM through the BE's PollAPI and stops them at its close. */
    @Test
    public void clientJvmPollsGoThroughThePollAPIOfTheBE() throws Exception {
        PureServerUtils.getDatabaseParams();
        PureServerUtilsFE.be_host = "127.0.0.1";
        PureServerUtilsFE.be_registry_port = reg;
        NmsMainFE.isStarted = true;
        WebNMSMgmtFESession session = new WebNMSMgmtFESession(new MainSocketSessionFE(null, "900", true));
        Hashtable details = new Hashtable();
        details.put("HOSTNAME", "127.0.0.1");
        details.put("CLIENT_TYPE", "APPLICATIONCLIENT");
        details.put("CLIENT_JVM_SNMP_PORT", "16199");
        NmsFEUtil.getClientJVMDetails().put(InetAddress.getLocalHost().getHostName() + "900", details);
        assertTrue(session.receive("0", new byte[] { 0, 0, 78, 34 }));
        PollAPI polls = (PollAPI) Naming.lookup("//127.0.0.1:" + reg + "/PollAPI");
        String key = "CLIENT_16199_MonitorThread\t127.0.0.1\t.1.3.6.1.4.1.42.2.145.3.163.1.1.3.1.0\tJVMPD";
        assertTrue(polls.getPolledData(key).getActive());
        session.close();
        assertFalse(polls.getPolledData(key).getActive());
    }

    /** The Stats Admin panel lists the BE's polls through the FE's PerfSessionBean, and its Threshold menu opens the threshold window with a size. */
    @Test
    public void statsAdminPanelListsThePollsAndOpensTheThresholdWindow() throws Exception {
        com.adventnet.nms.poll.PolledData pd = new com.adventnet.nms.poll.PolledData();
        pd.setName("statsAdminPoll");
        pd.setAgent("127.0.0.11");
        pd.setOid(".1.3.6.1.2.1.1.3.0");
        pd.setActive(false);
        ((PollAPI) Naming.lookup("//127.0.0.1:" + reg + "/PollAPI")).addPoll(pd);
        final NmsListView stats = (NmsListView) open("Stats Admin");
        await("the poll listed", new Callable() {
            public Object call() {
                return Boolean.valueOf(stats.getAllPropertyVector().toString().contains("name=statsAdminPoll"));
            }
        });
        clickMenuItem("Threshold", "Add Threshold");
        await("the threshold window shown with a size", new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof com.adventnet.nms.pollui.ThresholdConfiguration && windows[i].isShowing() && windows[i].getWidth() > 100) {
                        windows[i].dispose();
                        return Boolean.TRUE;
                    }
                return Boolean.FALSE;
            }
        });
    }

    /** The broadcast panel records the client's session, the id the FE gave it at the login, in the BE's user storage, reached through the FE's RMIAccessAPI. */
    @Test
    public void broadcastPanelRecordsTheClientSessionInTheBE() throws Exception {
        open("Broadcast");
        assertNotNull(NmsClientUtil.sessionId);
        Vector records = ((UserStorageAPI) Naming.lookup("//127.0.0.1:" + reg + "/UserStorageAPI")).getObjects("UserClientObject", null);
        assertEquals(NmsClientUtil.sessionId, ((UserClientObject) records.elementAt(0)).getClientSessionID());
    }

    /**
     * The client's panel tree is the user's tree that the FE serves (TreeAPI, from the user's Tree.xml in the database):
     * its nodes and no others, a node added to the user's tree shown, one whose OPERATION the user lacks left out.
     */
    @Test
    public void panelTreeIsTheUsersTreeAsTheFEServesIt() throws Exception {
        final MainPanel mp = client();
        assertEquals("[Network Maps, Network Database, Network Events, Alarms, Stats Admin, Audit Trails, Provisioning Results]", treeNames());
        String[] rows = { "Extra", "NODETYPE", "PANEL", "Extra", "PARENT", "Client", "Extra", "PREVIOUS-NODE", "ProvisionResult", "Extra", "TREE-NAME", "Extra View",
                "Secret", "NODETYPE", "PANEL", "Secret", "PARENT", "Client", "Secret", "PREVIOUS-NODE", "Extra", "Secret", "TREE-NAME", "Secret View",
                "Secret", "OPERATION", "No Such Operation" };
        java.sql.PreparedStatement insert = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "").prepareStatement("insert into PANELTREE values ('root', ?, ?, ?)");
        for (int i = 0; i < rows.length; i += 3) {
            insert.setString(1, rows[i]);
            insert.setString(2, rows[i + 1]);
            insert.setString(3, rows[i + 2]);
            insert.executeUpdate();
        }
        Callable reload = new Callable() {
            public Object call() {
                mp.loadTree();
                return null;
            }
        };
        try {
            onScreen(reload);
            assertEquals("[Network Maps, Network Database, Network Events, Alarms, Stats Admin, Audit Trails, Provisioning Results, Extra View]", treeNames());
        } finally {
            insert.getConnection().createStatement().execute("delete from PANELTREE where NODEID in ('Extra', 'Secret')");
            onScreen(reload);
        }
    }

    static String treeNames() {
        javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) com.adventnet.nms.util.NmsUiAPI.getNmsTree().getModel().getRoot();
        Vector names = new Vector();
        for (int i = 0; i < root.getChildCount(); i++) names.addElement(root.getChildAt(i).toString());
        return names.toString();
    }

    /** The selected panel's menus (its MENU-FILE-NAME) show in the main window beside the frame menu, and go with the panel. */
    @Test
    public void panelMenusShowInTheMainWindowBesideTheFrameMenu() throws Exception {
        open("Network Events");
        assertEquals("[Tools, File, Events, Custom Views]", frameMenuNames());
        open("Network Database");
        assertEquals("[Tools, File, Custom Views]", frameMenuNames());
    }

    /**
     * Custom Views > Add Custom View of Network Events saves, in the FE, a view with the name and the criterion typed, whose
     * node under Network Events shows only the matching events; a view without a name is refused.
     */
    @Test
    public void addCustomViewSavesTheViewWithItsNodeInTheTree() throws Exception {
        final EventBrowser events = (EventBrowser) open("Network Events");
        addCustomView("", "source=node2");
        addCustomView("Node2 Events", "source=node2");
        await("the view's node under Network Events", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(treeNode("Node2 Events") != null && "[Node2 Events: source=node2]".equals(views("Events")));
            }
        });
        Callable onlyNode2 = new Callable() {
            public Object call() {
                Vector rows = events.getEventVector();
                return Boolean.valueOf(rows.size() == 1 && "node2".equals(((DEvent) rows.elementAt(0)).source));
            }
        };
        select("Node2 Events");
        await("only the events of node2", onlyNode2);
        open("Network Events");
        await("all the events", new Callable() {
            public Object call() {
                return Boolean.valueOf(events.getEventVector().size() > 1);
            }
        });
        // the tree as the next login reads it from the FE: the kept view shows its events again
        onScreen(new Callable() {
            public Object call() throws Exception {
                client().loadTree();
                return null;
            }
        });
        select("Node2 Events");
        await("only the events of node2 in the view the FE kept", onlyNode2);
        open("Network Events");
    }

    /** Rename Custom View, Filter Settings and Remove Custom View rename a view of Network Events, change its criterion and remove it, in the FE and in the tree. */
    @Test
    public void customViewIsRenamedChangedAndRemoved() throws Exception {
        final EventBrowser events = (EventBrowser) open("Network Events");
        addCustomView("Some Events", "source=node1");
        await("the view's node", new Callable() {
            public Object call() {
                return Boolean.valueOf(treeNode("Some Events") != null);
            }
        });
        select("Some Events");
        clickMenuItem("Custom Views", "Rename Custom View");
        onScreen(new Callable() {
            public Object call() {
                javax.swing.JTree tree = com.adventnet.nms.util.NmsUiAPI.getNmsTree();
                tree.startEditingAtPath(tree.getSelectionPath());
                ((JTextField) find(tree, JTextField.class, null)).setText("Node3 Events");
                return Boolean.valueOf(tree.stopEditing());
            }
        });
        await("the view renamed in the FE", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(views("Events").contains("Node3 Events") && treeNode("Node3 Events") != null);
            }
        });
        new Thread() {
            public void run() {
                try {
                    clickMenuItem("Custom Views", "Filter Settings");
                } catch (Exception e) {
                }
            }
        }.start();
        answer("source=node3", "OK");
        await("only the events of node3, and the view changed in the FE", new Callable() {
            public Object call() throws Exception {
                Vector rows = events.getEventVector();
                return Boolean.valueOf(rows.size() == 1 && "node3".equals(((DEvent) rows.elementAt(0)).source)
                        && views("Events").contains("Node3 Events: source=node3"));
            }
        });
        new Thread() {
            public void run() {
                try {
                    clickMenuItem("Custom Views", "Remove Custom View");
                } catch (Exception e) {
                }
            }
        }.start();
        answer(null, "Yes");
        await("the view and its node removed", new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(!views("Events").contains("Node3 Events") && treeNode("Node3 Events") == null);
            }
        });
        open("Network Events");
    }

    /** Save Custom View State of a view of Network Events keeps, in the FE, the view's columns with the widths the user gave them, its first row and its sort. */
    @Test
    public void saveCustomViewStateKeepsTheViewsColumnsAndSortInTheFE() throws Exception {
        final EventBrowser events = (EventBrowser) open("Network Events");
        addCustomView("Node1 State", "source=node1");
        await("the view's node", new Callable() {
            public Object call() {
                return Boolean.valueOf(treeNode("Node1 State") != null);
            }
        });
        await("only the events of node1", new Callable() {
            public Object call() {
                Vector rows = events.getEventVector();
                return Boolean.valueOf(rows.size() == 1 && "node1".equals(((DEvent) rows.elementAt(0)).source));
            }
        });
        final String columns = (String) onScreen(new Callable() {
            public Object call() {
                events.sortOnServerSide("source", true);
                JTable table = (JTable) find(events, JTable.class, null);
                table.getColumnModel().getColumn(2).setWidth(222); // the Date column resized by its header
                table.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(table.getTableHeader(), java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
                return events.getTableColumnWidths();
            }
        });
        assertTrue(columns, columns.startsWith("Severity=severity=") && columns.contains(";Date=time=222;"));
        // saved again until the answer to the sort is in: a page asked for before the sort may come after it
        await("the view's state in the FE", new Callable() {
            public Object call() throws Exception {
                clickMenuItem("Custom Views", "Save Custom View State");
                Thread.sleep(500);
                return Boolean.valueOf(state("Node1 State").equals("[ASCENDING=true, FROM-INDEX=1, SORT-COLUMN=source, TABLE-COLUMNS=" + columns + "]"));
            }
        });
        onScreen(new Callable() {
            public Object call() {
                return Boolean.valueOf(events.removeFilter((String) events.getCurrentNodeProperties().get("ID"), false));
            }
        });
        open("Network Events");
    }

    /** The state the FE keeps for the view of the name: its ASCENDING, FROM-INDEX, SORT-COLUMN and TABLE-COLUMNS. */
    static String state(String name) throws Exception {
        java.sql.Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "");
        try {
            java.sql.PreparedStatement ps = c.prepareStatement("select b.PROPNAME, b.PROPVAL from PANELTREE a, PANELTREE b where a.USERNAME='root' and b.USERNAME='root'"
                    + " and a.NODEID=b.NODEID and a.PROPNAME='TREE-NAME' and a.PROPVAL=? and b.PROPNAME in ('ASCENDING', 'FROM-INDEX', 'SORT-COLUMN', 'TABLE-COLUMNS')");
            ps.setString(1, name);
            java.sql.ResultSet rs = ps.executeQuery();
            TreeSet names = new TreeSet();
            while (rs.next()) names.add(rs.getString(1) + "=" + rs.getString(2));
            return names.toString();
        } finally {
            c.close();
        }
    }

    /** Types the name and the criteria into the dialogs of Add Custom View. */
    static void addCustomView(String name, String criteria) throws Exception {
        new Thread() {
            public void run() {
                try {
                    clickMenuItem("Custom Views", "Add Custom View");
                } catch (Exception e) {
                }
            }
        }.start();
        answer(name, "OK");
        answer(criteria, "OK");
    }

    /** Answers the option dialog shown: types the text, if given, and presses the button. */
    static void answer(final String text, final String button) throws Exception {
        await("a dialog to answer", new Callable() {
            public Object call() throws Exception {
                return onScreen(new Callable() {
                    public Object call() {
                        Window[] windows = Window.getWindows();
                        for (int i = 0; i < windows.length; i++)
                            if (windows[i].isShowing() && find(windows[i], javax.swing.JOptionPane.class, null) != null) {
                                if (text != null) ((JTextField) find(windows[i], JTextField.class, null)).setText(text);
                                ((AbstractButton) find(windows[i], AbstractButton.class, button)).doClick();
                                return Boolean.TRUE;
                            }
                        return Boolean.FALSE;
                    }
                });
            }
        });
    }

    /** The views of the module that the FE keeps in the user's tree, each as "name: criteria". */
    static String views(String module) throws Exception {
        java.sql.ResultSet rs = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "").createStatement()
                .executeQuery("select a.PROPVAL, b.PROPVAL from PANELTREE a, PANELTREE b where a.USERNAME='root' and b.USERNAME='root' and a.NODEID=b.NODEID"
                        + " and a.PROPNAME='TREE-NAME' and b.PROPNAME='VIEW-CRITERIA' and a.NODEID like '" + module + ".%'");
        TreeSet names = new TreeSet();
        while (rs.next()) names.add(rs.getString(1) + ": " + rs.getString(2).replaceAll(";$", ""));
        return names.toString();
    }

    static javax.swing.tree.TreeNode treeNode(String name) {
        return treeNode((javax.swing.tree.TreeNode) com.adventnet.nms.util.NmsUiAPI.getNmsTree().getModel().getRoot(), name);
    }

    static javax.swing.tree.TreeNode treeNode(javax.swing.tree.TreeNode node, String name) {
        if (name.equals(node.toString())) return node;
        for (int i = 0; i < node.getChildCount(); i++)
            if (treeNode(node.getChildAt(i), name) != null) return treeNode(node.getChildAt(i), name);
        return null;
    }

    /** Selects the tree node of the name, as a click on it does. */
    static void select(final String name) throws Exception {
        onScreen(new Callable() {
            public Object call() {
                javax.swing.JTree tree = com.adventnet.nms.util.NmsUiAPI.getNmsTree();
                tree.setSelectionPath(new javax.swing.tree.TreePath(((javax.swing.tree.DefaultTreeModel) tree.getModel()).getPathToRoot(treeNode(name))));
                return null;
            }
        });
    }

    static String frameMenuNames() throws Exception {
        return (String) onScreen(new Callable() {
            public Object call() {
                Vector names = new Vector();
                for (int i = 0; i < applet.getNmsMainFrame().getJMenuBar().getMenuCount(); i++)
                    names.addElement(applet.getNmsMainFrame().getJMenuBar().getMenu(i).getText());
                return names.toString();
            }
        });
    }

    /** Tools > Broadcast Message of the main window (html/defaultsToAllUsers/framemenu.xml) opens the window that broadcasts a message. */
    @Test
    public void frameMenuOpensTheBroadcastWindow() throws Exception {
        client();
        final LinkedBlockingQueue messages = new LinkedBlockingQueue();
        BroadcastClient.getInstance().registerForResponse(new BroadcastListener() {
            public void receiveAndShow(String message) {
                messages.add(message);
            }
        });
        onScreen(new Callable() {
            public Object call() {
                ((JMenuItem) applet.getNmsMainFrame().getJMenuBar().getMenu(0).getMenuComponent(0)).doClick();
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof BroadcastMessage && windows[i].isVisible()) {
                        ((JTextField) find(windows[i], JTextField.class, null)).setText("from the window");
                        ((AbstractButton) find(windows[i], AbstractButton.class, "BroadCast")).doClick();
                    }
                }
                return null;
            }
        });
        Object message = null;
        while ((message = messages.poll(30, TimeUnit.SECONDS)) != null && !message.equals("Message|root : from the window"));
        assertEquals("Message|root : from the window", message);
    }

    /** Tools > Telnet opens the telnet window, which reaches a device through the FE's TELNET proxy in the registry of the client's RMI_REG_PORT. */
    @Test
    public void telnetWindowReachesTheDeviceThroughTheFE() throws Exception {
        client();
        final ServerSocket device = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try {
                    Socket s = device.accept();
                    s.getOutputStream().write("device banner\r\n".getBytes());
                    s.getOutputStream().flush();
                    Thread.sleep(30000);
                    s.close();
                } catch (Exception e) {
                }
            }
        }.start();
        final Window[] telnet = new Window[1];
        onScreen(new Callable() {
            public Object call() {
                for (int i = 0; i < applet.getNmsMainFrame().getJMenuBar().getMenuCount(); i++)
                    if ("Tools".equals(applet.getNmsMainFrame().getJMenuBar().getMenu(i).getText()))
                        for (int j = 0; j < applet.getNmsMainFrame().getJMenuBar().getMenu(i).getItemCount(); j++)
                            if ("Telnet".equals(applet.getNmsMainFrame().getJMenuBar().getMenu(i).getItem(j).getText()))
                                applet.getNmsMainFrame().getJMenuBar().getMenu(i).getItem(j).doClick();
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof com.adventnet.telnet.telnetwindow.NmsTelnetFrame && windows[i].isShowing()) telnet[0] = windows[i];
                Vector fields = new Vector();
                textFields(telnet[0], fields);
                ((javax.swing.text.JTextComponent) fields.elementAt(0)).setText("127.0.0.1");
                ((javax.swing.text.JTextComponent) fields.elementAt(1)).setText("" + device.getLocalPort());
                ((AbstractButton) find(telnet[0], AbstractButton.class, "Connect")).doClick();
                return null;
            }
        });
        try {
            await("the device's text in the telnet window", new Callable() {
                public Object call() {
                    Vector fields = new Vector();
                    textFields(telnet[0], fields);
                    return Boolean.valueOf(((javax.swing.text.JTextComponent) fields.elementAt(2)).getText().contains("device banner"));
                }
            });
        } finally {
            telnet[0].dispose();
            device.close();
        }
    }

    /**
     * The Audit Trails panel's menu (users/root/authauditmenu.xml) on two records written by the BE's NmsAuditAPI: Search finds
     * one by its operation, Attribute Audit shows a row's details, Clear Audit removes a row from the panel and the database;
     * with no row selected both say so.
     */
    @Test
    public void auditTrailsMenuSearchesShowsAndClearsTheRecords() throws Exception {
        AuditAPI audits = (AuditAPI) Naming.lookup("//127.0.0.1:" + reg + "/NmsAuditAPI");
        for (int i = 1; i <= 2; i++) {
            Properties p = new Properties();
            p.setProperty("operation", "audited operation " + i);
            p.setProperty("status", "SUCCESS");
            p.setProperty("auditedObj", "node" + i);
            audits.audit("root", p);
        }
        AuthAuditBrowser panel = (AuthAuditBrowser) open("Audit Trails");
        assertEquals("[Tools, File, Audit]", frameMenuNames());
        final JTable table = (JTable) find(panel, JTable.class, null);
        await("both records listed", new Callable() {
            public Object call() {
                return Boolean.valueOf(row(table, "audited operation 1") != -1 && row(table, "audited operation 2") != -1);
            }
        });
        clickMenuItem("Audit", "Attribute Audit");
        clickMenuItem("Audit", "Clear Audit");
        awaitWindow(Window.class, "Please select a row for viewing its Details ...").dispose();
        awaitWindow(Window.class, "Please select the Auth Audit to be cleared from the Database ...").dispose();
        new Thread() {
            public void run() {
                try {
                    clickMenuItem("Audit", "Search");
                } catch (Exception e) {
                }
            }
        }.start();
        final Window search = awaitWindow(com.adventnet.nms.util.Search.class, "Operation Name");
        onScreen(new Callable() {
            public Object call() {
                Vector fields = new Vector();
                textFields(search, fields);
                ((javax.swing.text.JTextComponent) fields.elementAt(1)).setText("audited operation 2");
                ((AbstractButton) find(search, AbstractButton.class, "Find")).doClick();
                return null;
            }
        });
        await("only the record found", new Callable() {
            public Object call() {
                return Boolean.valueOf(row(table, "audited operation 1") == -1 && row(table, "audited operation 2") != -1);
            }
        });
        Callable select = new Callable() {
            public Object call() {
                table.setRowSelectionInterval(row(table, "audited operation 2"), row(table, "audited operation 2"));
                return null;
            }
        };
        onScreen(select);
        clickMenuItem("Audit", "Attribute Audit");
        awaitWindow(com.adventnet.nms.util.FormView.class, "node2").dispose();
        onScreen(select);
        clickMenuItem("Audit", "Clear Audit");
        await("the cleared record gone, the other listed", new Callable() {
            public Object call() {
                return Boolean.valueOf(row(table, "audited operation 1") != -1 && row(table, "audited operation 2") == -1);
            }
        });
        java.sql.ResultSet rs = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "").createStatement()
                .executeQuery("select OPERATION from AuthAuditExt where OPERATION like 'audited operation%'");
        assertTrue(rs.next());
        assertEquals("audited operation 1", rs.getString(1));
        assertFalse(rs.next());
    }

    /** The image panel shows the image of its node's IMAGE-NAME: one image, also after the node's image changed. */
    @Test
    public void imagePanelShowsOnlyTheImageOfItsNodesImageName() throws Exception {
        client();
        ImagePanel panel = new ImagePanel();
        String[] names = { "images/alarm.png", "images/audit.png" };
        for (int i = 0; i < names.length; i++) {
            Properties p = new Properties();
            p.setProperty("IMAGE-NAME", names[i]);
            panel.setCurrentNodeProperties(p);
            panel.setProperties(p);
        }
        assertEquals(1, panel.getComponentCount());
    }

    /** The row of the table that shows the text, or -1. */
    static int row(JTable table, String text) {
        for (int i = 0; i < table.getRowCount(); i++)
            for (int j = 0; j < table.getColumnCount(); j++)
                if (text.equals(String.valueOf(table.getValueAt(i, j)))) return i;
        return -1;
    }

    /** Waits for a shown window of the type whose labels or text fields hold the text, and gives it. */
    static Window awaitWindow(final Class type, final String text) throws Exception {
        final Window[] found = new Window[1];
        await("a window with " + text, new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    String s = labels(windows[i]);
                    Vector fields = new Vector();
                    textFields(windows[i], fields);
                    for (int j = 0; j < fields.size(); j++) s += ((javax.swing.text.JTextComponent) fields.elementAt(j)).getText() + "\n";
                    if (type.isInstance(windows[i]) && windows[i].isShowing() && s.contains(text)) found[0] = windows[i];
                }
                return Boolean.valueOf(found[0] != null);
            }
        });
        return found[0];
    }

    static void textFields(Component c, Vector found) {
        if (c instanceof javax.swing.text.JTextComponent) found.addElement(c);
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) textFields(children[i], found);
    }

    static Component find(Component c, Class type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) {
            Component found = find(children[i], type, text);
            if (found != null) return found;
        }
        return null;
    }

    @AfterClass
    public static void stop() throws Exception {
        if (PureClientUtils.commonSocket != null) PureClientUtils.commonSocket.killMeSilently();
        if (fe != null) fe.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        sql("DROP DATABASE IF EXISTS " + DB);
        delete(beRoot);
        delete(feRoot);
    }

    public static void delete(File f) {
        File[] children = (f == null) ? null : f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        if (f != null) f.delete();
    }
}

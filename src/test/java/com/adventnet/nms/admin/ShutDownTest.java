package com.adventnet.nms.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.adventnet.management.util.Scheduler;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class ShutDownTest {

    /**
     * Static, so modules built by the test record their shutdown in one shared list.
     */
    static Vector stopped = new Vector();

    static class Module implements RunProcessInterface {
        String name;
        Module(String name) { this.name = name; }
        public void callMain(String[] args) { }
        public boolean isInitialized() { return true; }
        public void shutDown() { stopped.addElement(name); }
    }

    /** The shutdown stops all schedulers of the JVM; later tests get fresh ones. */
    @After
    public void freshSchedulers() {
        // Shutdown stops every scheduler in the JVM; removing them and clearing STOP_ALL lets
        // later tests start fresh ones.
        Vector list = Scheduler.getSchedulerList();
        for (int i = 0; i < list.size(); i++)
            Scheduler.deregisterThisScheduler(((Scheduler) list.elementAt(i)).getName());
        Scheduler.STOP_ALL = false;
    }

    @Test
    public void unknownUserIsRefusedAndModulesStopInReverseOnce() throws Exception {
        try {
            ShutDownAPIImpl.getInstance().shutDownServer("nobody", "x");
            fail("shutdown without authentication");
        } catch (ShutDownException e) {
            assertEquals(ShutDownException.AUTHENTICATION_FAILURE, e.getErrorCode());
        }
        // Registered in the order first, second; shutdown must stop them in reverse.
        NmsUtil.runProcessModules.put("first", new Module("first"));
        NmsUtil.runProcessModules.put("second", new Module("second"));
        ShutDownServer.addToShutDownList("first");
        ShutDownServer.addToShutDownList("second");
        ShutDownAPIImpl.getInstance().shutDownNMSServer(false);
        // Called twice: the second call must stop nothing again, or the list would be longer.
        ShutDownAPIImpl.getInstance().shutDownNMSServer(false);
        assertEquals("[second, first]", stopped.toString());
    }
}

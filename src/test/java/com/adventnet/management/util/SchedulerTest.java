package com.adventnet.management.util;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class SchedulerTest {

    @Test
    public void tasksRunAtTheirTimeInOrderAndRemovedOnesDoNot() throws Exception {
        final Vector ran = new Vector();
        Scheduler sch = Scheduler.createScheduler("SchedulerTest", 1);
        sch.start();
        long now = System.currentTimeMillis();
        Runnable removed = task(ran, "removed");
        sch.scheduleTask(task(ran, "late"), now + 400);
        sch.scheduleTask(task(ran, "early"), new DateTime(now + 100));
        sch.scheduleTask(removed, now + 200);
        sch.removeTask(removed);
        Thread.sleep(250);
        assertEquals("[early]", ran.toString());
        Thread.sleep(400);
        assertEquals("[early, late]", ran.toString());
    }

    static Runnable task(final Vector ran, final String name) {
        return new Runnable() {
            public void run() { ran.addElement(name); }
        };
    }
}

package com.adventnet.nms.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeepAliveMonitorTest {

    static class Peer extends KeepAliveObject {
        volatile int gone = 0;
        Peer() { super("peer", 200, 1); }
        public void run() { gone++; }
    }

    @Test
    public void silentPeerIsDroppedOnceLivelyPeerIsKept() throws Exception {
        Peer silent = new Peer();
        Peer lively = new Peer();
        KeepAliveMonitor.register(silent);
        KeepAliveMonitor.register(lively);
        for (int i = 0; i < 40; i++) {
            lively.receivedKeepAlive();
            Thread.sleep(100);
        }
        KeepAliveMonitor.deRegister(lively);
        assertEquals(1, silent.gone);
        assertEquals(0, lively.gone);
    }
}

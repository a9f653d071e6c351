package com.adventnet.nms.startnms;

import static org.junit.Assert.assertEquals;

import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The FE's connection to a stand-in BE: when the BE drops it, the FE's BE fail-over listeners
 * (the proxies of the BE's APIs) hear of it, and again once the FE is connected anew, with the
 * host of the BE to look the APIs up at.
 */
public class MainSocketClientFETest {

    @Test(timeout = 60000)
    public void failOverListenersHearOfTheReconnection() throws Exception {
        ServerSocket be = new ServerSocket(0);
        MainSocketClientFE fe = new MainSocketClientFE("127.0.0.1", be.getLocalPort(), new Properties());
        Socket first = be.accept();
        final LinkedBlockingQueue calls = new LinkedBlockingQueue();
        fe.registerBEFailOverListener(new BEFailOverListener() {
            public void preBEFailOverNotification(BEFailOverEvent event) {
                calls.add("pre " + event.getNewBEHost());
            }

            public void postBEFailOverNotification(BEFailOverEvent event) {
                calls.add("post " + event.getNewBEHost());
            }
        });
        first.close();
        assertEquals("pre 127.0.0.1", calls.poll(10, TimeUnit.SECONDS));
        Socket second = be.accept();
        assertEquals("post 127.0.0.1", calls.poll(20, TimeUnit.SECONDS));
        fe.shutDown();
        second.close();
        be.close();
    }
}

// Stand-in for the JDK's ORB class of that name (left the JDK in Java 11), the default ORB of the
// management server's CORBA provider: the served glassfish ORB under this name, so that
// ORB.init with org.omg.CORBA.ORBClass set to it (and -ORBInitialHost/-ORBInitialPort) gives a
// working ORB. Its management beans' type library refuses some types of this Java unless told to
// let them pass.
package com.sun.corba.se.internal.iiop;

import com.sun.corba.ee.impl.orb.ORBImpl;

public class ORB extends ORBImpl
{
    public ORB()
    {
        System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
    }
}

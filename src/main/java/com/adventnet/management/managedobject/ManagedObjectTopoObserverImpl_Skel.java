/*
 * Serves remote calls for the single operation of ManagedObjectTopoObserverImpl, update. A call is
 * accepted either by index 0 with the interface hash or by update's own method hash. It reads a
 * TopoNotificationEvent argument, passes it to update, and returns an empty normal result.
 */
package com.adventnet.management.managedobject;

import com.adventnet.nms.topodb.TopoNotificationEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class ManagedObjectTopoObserverImpl_Skel implements Skeleton {
   private static final Operation[] operations;
   private static final long interfaceHash = 3691913889662238183L;

   public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
      // a negative operation number means the call is identified by its method hash
      if (opnum < 0) {
         // Only one method hash is known; any other is refused before the target object is cast.
         if (hash != -609419594532153303L) {
            throw new UnmarshalException("invalid method hash");
         }

         opnum = 0;
      } else {
         // Index-based calls must carry this interface hash, or they fail with
         // SkeletonMismatchException.
         if (hash != 3691913889662238183L) {
            throw new SkeletonMismatchException("interface hash mismatch");
         }
      }

      ManagedObjectTopoObserverImpl impl = (ManagedObjectTopoObserverImpl)remote;
      switch(opnum) {
      case 0:
         TopoNotificationEvent event;
         try {
            ObjectInput in = call.getInputStream();
            event = (TopoNotificationEvent)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            // Releasing in finally frees the stream whether or not reading the event succeeds, and
            // always before update runs.
            call.releaseInputStream();
         }

         impl.update(event);

         try {
            // Opening the result stream with nothing written signals a normal void return to the
            // caller.
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      default:
         // Any index other than 0 ends here.
         throw new UnmarshalException("invalid method number");
      }
   }

   public Operation[] getOperations() {
      try {
         return (Operation[])operations.clone();
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * T is inferred as RuntimeException where getOperations calls this, so any Throwable escapes
    * unchecked.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      // The only entry; its index 0 is the one index dispatch accepts.
      operations = new Operation[]{new Operation("void update(com.adventnet.nms.topodb.TopoNotificationEvent)")};
   }
}

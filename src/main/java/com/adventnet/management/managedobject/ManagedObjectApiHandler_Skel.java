/*
 * Serves remote calls on a ManagedObjectApiHandler. An incoming call names one of five operations,
 * either by an index or by a method hash. The arguments are read from the call's input stream, the
 * matching handler method is invoked, and the result, if there is one, is written to the result
 * stream. The indices 0 to 4 follow the order of the operations array. That order must match the
 * order the client stub in this package uses when it sends an index. The interface hash is checked
 * only when an index is supplied.
 */
package com.adventnet.management.managedobject;

import com.adventnet.management.ManagementServerResultEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class ManagedObjectApiHandler_Skel implements Skeleton {
   /**
    * Descriptors in index order; getOperations hands out a copy of this shared array.
    */
   private static final Operation[] operations;
   /**
    * An index-based call must carry exactly this value; any other hash is rejected with
    * SkeletonMismatchException.
    */
   private static final long interfaceHash = 6258997141463743677L;

   public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
      // a negative operation number means the call is identified by its method hash
      if (opnum < 0) {
         // Each known method hash is mapped to its operation's position in operations, e.g. the
         // hash the stub sends for getMOResult becomes index 0.
         if (hash == -2215976894205720632L) {
            opnum = 0;
         } else if (hash == -4944299256149359658L) {
            opnum = 1;
         } else if (hash == -5450796613417331492L) {
            opnum = 2;
         } else if (hash == -3195502464907809318L) {
            opnum = 3;
         } else {
            // A hash matching none of the five operations is refused before the remote object is
            // cast or touched.
            if (hash != 2141917775684415504L) {
               throw new UnmarshalException("invalid method hash");
            }

            opnum = 4;
         }
      } else {
         if (hash != 6258997141463743677L) {
            throw new SkeletonMismatchException("interface hash mismatch");
         }
      }

      // The cast assumes this skeleton is only dispatched for ManagedObjectApiHandler instances;
      // any other target fails with ClassCastException.
      ManagedObjectApiHandler handler = (ManagedObjectApiHandler)remote;
      ManagementServerResultEvent moResult;
      String initString;
      switch(opnum) {
      case 0:
         ManagedObjectPropertyWrapper wrapper;
         try {
            ObjectInput in = call.getInputStream();
            wrapper = (ManagedObjectPropertyWrapper)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            // Releasing in finally frees the input stream whether unmarshalling succeeds or fails,
            // and always before the handler method runs.
            call.releaseInputStream();
         }

         // Exceptions thrown by the handler leave dispatch unchanged; no result stream is opened
         // for them here.
         moResult = handler.getMOResult(wrapper);

         try {
            // Passing true marks a normal return; the event is then written as a serialized
            // object.
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(moResult);
            // The break is reached only after a successful write; the catch covers write failures
            // alone.
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 1:
         try {
            ObjectInput in = call.getInputStream();
            initString = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         handler.init(initString);

         try {
            // The operation is void, but the result stream is still opened so the caller sees a
            // normal return carrying no value.
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 2:
         MOObserver observer;
         try {
            ObjectInput in = call.getInputStream();
            observer = (MOObserver)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         boolean registered = handler.register(observer);

         try {
            ObjectOutput out = call.getResultStream(true);
            // Written as a primitive boolean, matching the stub's readBoolean on the other side.
            out.writeBoolean(registered);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 3:
         boolean debug;
         try {
            ObjectInput in = call.getInputStream();
            // The argument is a primitive boolean, so only IOException can occur; there is no
            // ClassNotFoundException branch as with object reads.
            debug = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         handler.setDebug(debug);

         try {
            call.getResultStream(true);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 4:
         MOObserver unregisterObserver;
         try {
            ObjectInput in = call.getInputStream();
            unregisterObserver = (MOObserver)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         boolean unregistered = handler.unregister(unregisterObserver);

         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeBoolean(unregistered);
            break;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      default:
         // Any index above 4, even one sent with a valid interface hash, ends here.
         throw new UnmarshalException("invalid method number");
      }

   }

   public Operation[] getOperations() {
      try {
         // The clone keeps callers from replacing entries in the shared static array.
         return (Operation[])operations.clone();
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * At the call site T is inferred as RuntimeException, so any Throwable can be rethrown without
    * a throws clause; no value is ever returned.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      // The position of each entry defines its operation index, used both by the hash mapping
      // above and by the stub.
      operations = new Operation[]{new Operation("com.adventnet.management.ManagementServerResultEvent getMOResult(com.adventnet.management.managedobject.ManagedObjectPropertyWrapper)"), new Operation("void init(java.lang.String)"), new Operation("boolean register(com.adventnet.management.managedobject.MOObserver)"), new Operation("void setDebug(boolean)"), new Operation("boolean unregister(com.adventnet.management.managedobject.MOObserver)")};
   }
}

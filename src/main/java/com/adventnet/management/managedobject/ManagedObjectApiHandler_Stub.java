/*
 * Acts as a client-side proxy for ManagedObjectApiHandlerIfc, forwarding each of its five methods
 * over RMI through the RemoteRef held by RemoteStub. The static initializer chooses one calling
 * style, once, for all instances. If RemoteRef offers invoke(Remote, Method, Object[], long), each
 * call passes the interface Method and a per-method hash. Otherwise a RemoteCall is opened with an
 * operation index and the interface hash; the arguments are written, the call is invoked, any
 * result is read, and done is called. These indices and hashes must match the ones
 * ManagedObjectApiHandler_Skel.dispatch checks.
 */
package com.adventnet.management.managedobject;

import com.adventnet.management.ManagementServerResultEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ManagedObjectApiHandler_Stub extends RemoteStub implements ManagedObjectApiHandlerIfc, Remote {
   /**
    * Same order as the skeleton's array; the index passed to newCall selects an entry here.
    */
   private static final Operation[] operations;
   private static final long interfaceHash = 6258997141463743677L;
   private static final long serialVersionUID = 2L;
   /**
    * Set only by the static initializer, and true only when the reflective invoke and all five
    * Method lookups succeed.
    */
   private static boolean useNewInvoke;
   /**
    * Filled only on the reflective path, where they identify the remote method in place of an
    * operation index.
    */
   private static Method $method_getMOResult_0;
   private static Method $method_init_1;
   private static Method $method_register_2;
   private static Method $method_setDebug_3;
   private static Method $method_unregister_4;
   /**
    * Class objects cached on first lookup through class$ in the static initializer.
    */
   static Class remoteRefClass;
   static Class remoteClass;
   static Class methodClass;
   static Class objectArrayClass;
   static Class handlerIfcClass;
   static Class propertyWrapperClass;
   static Class stringClass;
   static Class observerClass;

   public ManagedObjectApiHandler_Stub() {
   }

   /**
    * The superclass keeps ref, and every remote method below calls through it.
    */
   public ManagedObjectApiHandler_Stub(RemoteRef ref) {
      super(ref);
   }

   public ManagementServerResultEvent getMOResult(ManagedObjectPropertyWrapper wrapper) throws RemoteException {
      try {
         ManagementServerResultEvent result;
         if (useNewInvoke) {
            // The reflective path sends the argument array and the method hash, leaving
            // marshalling to the runtime; the cast assumes the reply is a
            // ManagementServerResultEvent.
            result = (ManagementServerResultEvent)this.ref.invoke(this, $method_getMOResult_0, new Object[]{wrapper}, -2215976894205720632L);
            return result;
         } else {
            // Index-based path: index 0 in operations plus the interface hash, which the skeleton
            // verifies.
            RemoteCall call = this.ref.newCall(this, operations, 0, 6258997141463743677L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(wrapper);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            // Sends the call and waits for the reply, so the result is read only after the server
            // has answered.
            this.ref.invoke(call);

            try {
               ObjectInput in = call.getInputStream();
               result = (ManagementServerResultEvent)in.readObject();
               return result;
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               // Calling done in finally releases the call even when reading the return value
               // fails.
               this.ref.done(call);
            }
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * This method declares throws Exception and has no wrapping block, so whatever newCall or
    * invoke throws reaches the caller unchanged.
    */
   public void init(String initString) throws Exception {
      if (useNewInvoke) {
         this.ref.invoke(this, $method_init_1, new Object[]{initString}, -4944299256149359658L);
      } else {
         RemoteCall call = this.ref.newCall(this, operations, 1, 6258997141463743677L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(initString);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);
         // With no return value to read, done follows invoke directly.
         this.ref.done(call);
      }
   }

   public boolean register(MOObserver observer) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            // The reflective invoke returns the boolean boxed as a Boolean, which is unboxed here.
            result = (Boolean)this.ref.invoke(this, $method_register_2, new Object[]{observer}, -5450796613417331492L);
            return result;
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 2, 6258997141463743677L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(observer);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean registered;
            try {
               ObjectInput in = call.getInputStream();
               registered = in.readBoolean();
               return registered;
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void setDebug(boolean debug) throws RemoteException {
      try {
         if (useNewInvoke) {
            // A primitive argument must be boxed to fit in the Object[] passed to invoke.
            this.ref.invoke(this, $method_setDebug_3, new Object[]{new Boolean(debug)}, -3195502464907809318L);
            return;
         }

         RemoteCall call = this.ref.newCall(this, operations, 3, 6258997141463743677L);

         try {
            ObjectOutput out = call.getOutputStream();
            // Written as a primitive boolean to match the skeleton's readBoolean; writeObject
            // would not match what the server reads.
            out.writeBoolean(debug);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);
         this.ref.done(call);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public boolean unregister(MOObserver observer) throws RemoteException {
      try {
         boolean result;
         if (useNewInvoke) {
            // Each method has its own hash; the skeleton maps this one to index 4.
            result = (Boolean)this.ref.invoke(this, $method_unregister_4, new Object[]{observer}, 2141917775684415504L);
            return result;
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 4, 6258997141463743677L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(observer);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean unregistered;
            try {
               ObjectInput in = call.getInputStream();
               unregistered = in.readBoolean();
               return unregistered;
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * A missing class becomes NoClassDefFoundError, so the static initializer fails with an Error
    * rather than a checked exception it cannot declare.
    */
   static Class class$(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      operations = new Operation[]{new Operation("com.adventnet.management.ManagementServerResultEvent getMOResult(com.adventnet.management.managedobject.ManagedObjectPropertyWrapper)"), new Operation("void init(java.lang.String)"), new Operation("boolean register(com.adventnet.management.managedobject.MOObserver)"), new Operation("void setDebug(boolean)"), new Operation("boolean unregister(com.adventnet.management.managedobject.MOObserver)")};

      // the reflective RemoteRef.invoke is used when the runtime provides it
      try {
         // This probes RemoteRef for the four-argument invoke. If it is absent, getMethod throws
         // NoSuchMethodException, which jumps to the catch with the Method fields still null.
         Class declaringClass = remoteRefClass != null ? remoteRefClass : (remoteRefClass = class$("java.rmi.server.RemoteRef"));
         Class[] paramTypes = new Class[]{remoteClass != null ? remoteClass : (remoteClass = class$("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = class$("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = class$("[Ljava.lang.Object;")), Long.TYPE};
         declaringClass.getMethod("invoke", paramTypes);
         // The flag is set before the Method lookups; if any lookup throws NoSuchMethodException,
         // the catch sets it back to false.
         useNewInvoke = true;
         // Each Method is looked up on the interface, with parameter types matching the signatures
         // listed in operations.
         declaringClass = handlerIfcClass != null ? handlerIfcClass : (handlerIfcClass = class$("com.adventnet.management.managedobject.ManagedObjectApiHandlerIfc"));
         paramTypes = new Class[]{propertyWrapperClass != null ? propertyWrapperClass : (propertyWrapperClass = class$("com.adventnet.management.managedobject.ManagedObjectPropertyWrapper"))};
         $method_getMOResult_0 = declaringClass.getMethod("getMOResult", paramTypes);
         declaringClass = handlerIfcClass != null ? handlerIfcClass : (handlerIfcClass = class$("com.adventnet.management.managedobject.ManagedObjectApiHandlerIfc"));
         paramTypes = new Class[]{stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))};
         $method_init_1 = declaringClass.getMethod("init", paramTypes);
         declaringClass = handlerIfcClass != null ? handlerIfcClass : (handlerIfcClass = class$("com.adventnet.management.managedobject.ManagedObjectApiHandlerIfc"));
         paramTypes = new Class[]{observerClass != null ? observerClass : (observerClass = class$("com.adventnet.management.managedobject.MOObserver"))};
         $method_register_2 = declaringClass.getMethod("register", paramTypes);
         declaringClass = handlerIfcClass != null ? handlerIfcClass : (handlerIfcClass = class$("com.adventnet.management.managedobject.ManagedObjectApiHandlerIfc"));
         // Boolean.TYPE is the class for primitive boolean, matching setDebug(boolean) rather than
         // setDebug(Boolean).
         paramTypes = new Class[]{Boolean.TYPE};
         $method_setDebug_3 = declaringClass.getMethod("setDebug", paramTypes);
         declaringClass = handlerIfcClass != null ? handlerIfcClass : (handlerIfcClass = class$("com.adventnet.management.managedobject.ManagedObjectApiHandlerIfc"));
         paramTypes = new Class[]{observerClass != null ? observerClass : (observerClass = class$("com.adventnet.management.managedobject.MOObserver"))};
         $method_unregister_4 = declaringClass.getMethod("unregister", paramTypes);
      } catch (NoSuchMethodException e) {
         useNewInvoke = false;
      }

   }
}

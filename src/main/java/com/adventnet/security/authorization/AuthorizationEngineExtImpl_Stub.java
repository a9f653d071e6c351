/*
 * Gives a client a local object that forwards each call on the authorization engine interfaces to
 * a remote implementation over Java RMI. A static initializer first tests whether RemoteRef offers
 * the reflective invoke(Remote, Method, Object[], long). If it does, the initializer resolves one
 * Method per remote operation and sets useNewInvoke, which every method checks before it does
 * anything else. With the flag set, a method hands its arguments as an Object array to ref.invoke.
 * Without it, the method opens a RemoteCall by operation index, writes the arguments, invokes,
 * reads the result and releases the call. Both paths end in the same exception filter, which
 * passes RemoteException, AuthorizationException and runtime exceptions through and wraps any
 * other checked exception.
 */
package com.adventnet.security.authorization;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final stub whose calls all go through the ref field inherited via RemoteStub. Operations of
 * AuthorizationEngine and AuthorizationEngineExt share that one ref, so a single stub instance
 * serves both interfaces.
 */
public final class AuthorizationEngineExtImpl_Stub extends RemoteStub implements AuthorizationEngineExt, AuthorizationEngine, Remote {
	/**
	 * Signatures of the 23 remote operations, used only by the legacy path. Each method passes its
	 * position in this array to newCall, so getAllGroupNames uses 0 and isPropertyPresent uses 22.
	 * Inserting, removing or reordering an entry shifts every later index, and the remote side
	 * would then run a different operation than the one the caller asked for.
	 */
	private static final Operation[] operations = { new Operation("java.util.Vector getAllGroupNames(java.lang.String)"),
	new Operation("java.util.Vector getAuthorizedOperations(java.lang.String, java.lang.String)"),
	new Operation("java.util.Vector getAuthorizedOperations(java.lang.String, java.util.Vector)"),
	new Operation("java.util.Hashtable getAuthorizedViewAndNamedView(java.lang.String)"),
	new Operation("java.util.Vector getAuthorizedViewNames(java.lang.String)"),
	new Operation("java.util.Vector getAuthorizedViewNames(java.lang.String, java.lang.String)"),
	new Operation("java.util.Vector getAuthorizedViewObjects(java.lang.String)"),
	new Operation("java.util.Vector getAuthorizedViewObjectsForView(java.lang.String)"),
	new Operation("java.util.Vector getOperationsForUser(java.lang.String)"),
	new Operation("void init(java.lang.Object)"),
	new Operation("boolean isAuthorized(java.lang.String, java.lang.String)"),
	new Operation("boolean isAuthorized(java.lang.String, java.lang.String, java.lang.String)"),
	new Operation("boolean isAuthorized(java.lang.String, java.lang.String, java.lang.String, java.util.Properties, boolean)"),
	new Operation("boolean isAuthorized(java.lang.String, java.lang.String, java.util.Properties)"),
	new Operation("boolean isAuthorized(java.lang.String, java.lang.String, java.util.Properties, java.lang.String)"),
	new Operation("boolean isAuthorized(java.lang.String, java.lang.String, java.util.Properties, java.lang.String, java.util.Properties, boolean)"),
	new Operation("boolean isAuthorized(java.lang.String, java.lang.String, java.util.Properties, java.util.Properties, boolean)"),
	new Operation("boolean isAuthorized(java.lang.String, java.lang.String, java.util.Properties, boolean)"),
	new Operation("boolean isAuthorized(java.lang.String, java.util.Vector, java.lang.String)"),
	new Operation("boolean isAuthorized(java.lang.String, java.util.Vector, java.lang.String, java.util.Properties, boolean)"),
	new Operation("boolean isAuthorized(java.lang.String, java.util.Vector, java.util.Properties)"),
	new Operation("boolean isAuthorized(java.lang.String, java.util.Vector, java.util.Properties, java.util.Properties, boolean)"),
	new Operation("boolean isPropertyPresent(java.lang.String, java.util.Properties)") };
    /**
     * Passed to every legacy newCall together with the operation index, so the remote side can
     * tell which interface the index refers to. The reflective path never reads it, and it must
     * stay equal to the value the server side expects.
     */
    private static final long interfaceHash = 2179430694179505484L;
    
    /**
     * Fixed stream identity for serialized stubs. A stub written on one side is read back on the
     * other only when both copies of this class declare the same value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Selects the call protocol for every method of the stub. It starts false, becomes true only
     * after the RemoteRef.invoke lookup succeeds, and is written only inside the static
     * initializer, so methods see a settled value.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles, one per remote operation, filled in by the static initializer only on
     * the reflective path. Each is passed to ref.invoke so the remote reference knows which
     * interface method to run. The numeric suffix equals the method's index in operations, which
     * keeps both protocols aimed at the same operation.
     */
    private static java.lang.reflect.Method $method_getAllGroupNames_0;
    private static java.lang.reflect.Method $method_getAuthorizedOperations_1;
    private static java.lang.reflect.Method $method_getAuthorizedOperations_2;
    private static java.lang.reflect.Method $method_getAuthorizedViewAndNamedView_3;
    private static java.lang.reflect.Method $method_getAuthorizedViewNames_4;
    private static java.lang.reflect.Method $method_getAuthorizedViewNames_5;
    private static java.lang.reflect.Method $method_getAuthorizedViewObjects_6;
    private static java.lang.reflect.Method $method_getAuthorizedViewObjectsForView_7;
    private static java.lang.reflect.Method $method_getOperationsForUser_8;
    private static java.lang.reflect.Method $method_init_9;
    private static java.lang.reflect.Method $method_isAuthorized_10;
    private static java.lang.reflect.Method $method_isAuthorized_11;
    private static java.lang.reflect.Method $method_isAuthorized_12;
    private static java.lang.reflect.Method $method_isAuthorized_13;
    private static java.lang.reflect.Method $method_isAuthorized_14;
    private static java.lang.reflect.Method $method_isAuthorized_15;
    private static java.lang.reflect.Method $method_isAuthorized_16;
    private static java.lang.reflect.Method $method_isAuthorized_17;
    private static java.lang.reflect.Method $method_isAuthorized_18;
    private static java.lang.reflect.Method $method_isAuthorized_19;
    private static java.lang.reflect.Method $method_isAuthorized_20;
    private static java.lang.reflect.Method $method_isAuthorized_21;
    private static java.lang.reflect.Method $method_isPropertyPresent_22;
    
    /**
     * Class objects cached on first use by the static initializer. Each lookup is written as a
     * null check followed by an assignment, so a class named in many parameter lists, such as
     * String, goes through classForName only once.
     */
    static java.lang.Class remoteRefClass;
    static java.lang.Class remoteClass;
    static java.lang.Class methodClass;
    static java.lang.Class objectArrayClass;
    static java.lang.Class AuthorizationEngineClass;
    static java.lang.Class StringClass;
    static java.lang.Class VectorClass;
    static java.lang.Class ObjectClass;
    static java.lang.Class AuthorizationEngineExtClass;
    static java.lang.Class PropertiesClass;
    
    static {
        // Runs once when the class is loaded and before any method can run, so no call ever sees a
        // half-decided protocol.
        try {
            // Probe for the JDK 1.2 RemoteRef.invoke(Remote, Method, Object[], long); fall back to the 1.1 call protocol if absent
            ((remoteRefClass != null) ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).
		getMethod("invoke", (remoteClass != null) ? remoteClass : (remoteClass = classForName("java.rmi.Remote")), (methodClass != null) ? methodClass: (methodClass = classForName("java.lang.reflect.Method")), (objectArrayClass != null) ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")), long.class);
            // Reached only if the probe above did not throw, which means the reflective invoke
            // exists. The Method lookups that follow are needed only in this case, because the
            // legacy path works from the operations array instead.
            useNewInvoke = true;
            // Each handle is looked up on the interface the code names for it. getAllGroupNames
            // through isAuthorized(String, String, String) are taken from AuthorizationEngine.
            // Parameter class lists must match the declared signature exactly, or getMethod
            // throws.
            $method_getAllGroupNames_0 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("getAllGroupNames", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_getAuthorizedOperations_1 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("getAuthorizedOperations", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_getAuthorizedOperations_2 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("getAuthorizedOperations", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (VectorClass != null) ? VectorClass : (VectorClass = classForName("java.util.Vector")));
            $method_getAuthorizedViewAndNamedView_3 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("getAuthorizedViewAndNamedView", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_getAuthorizedViewNames_4 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("getAuthorizedViewNames", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_getAuthorizedViewNames_5 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("getAuthorizedViewNames", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_getAuthorizedViewObjects_6 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("getAuthorizedViewObjects", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_getAuthorizedViewObjectsForView_7 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("getAuthorizedViewObjectsForView", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_getOperationsForUser_8 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("getOperationsForUser", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_init_9 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("init", (ObjectClass != null) ? ObjectClass : (ObjectClass = classForName("java.lang.Object")));
            $method_isAuthorized_10 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_isAuthorized_11 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            // This overload, and the ones stored in fields 15, 16, 17, 19 and 21, is looked up on
            // AuthorizationEngineExt instead. Its primitive parameter is matched with
            // boolean.class; the Boolean class would not match, and getMethod would throw
            // NoSuchMethodException.
            $method_isAuthorized_12 = ((AuthorizationEngineExtClass != null) ? AuthorizationEngineExtClass : (AuthorizationEngineExtClass = classForName("com.adventnet.security.authorization.AuthorizationEngineExt"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), boolean.class);
            $method_isAuthorized_13 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")));
            $method_isAuthorized_14 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_isAuthorized_15 = ((AuthorizationEngineExtClass != null) ? AuthorizationEngineExtClass : (AuthorizationEngineExtClass = classForName("com.adventnet.security.authorization.AuthorizationEngineExt"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), boolean.class);
            $method_isAuthorized_16 = ((AuthorizationEngineExtClass != null) ? AuthorizationEngineExtClass : (AuthorizationEngineExtClass = classForName("com.adventnet.security.authorization.AuthorizationEngineExt"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), boolean.class);
            $method_isAuthorized_17 = ((AuthorizationEngineExtClass != null) ? AuthorizationEngineExtClass : (AuthorizationEngineExtClass = classForName("com.adventnet.security.authorization.AuthorizationEngineExt"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), boolean.class);
            $method_isAuthorized_18 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (VectorClass != null) ? VectorClass : (VectorClass = classForName("java.util.Vector")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")));
            $method_isAuthorized_19 = ((AuthorizationEngineExtClass != null) ? AuthorizationEngineExtClass : (AuthorizationEngineExtClass = classForName("com.adventnet.security.authorization.AuthorizationEngineExt"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (VectorClass != null) ? VectorClass : (VectorClass = classForName("java.util.Vector")), (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), boolean.class);
            $method_isAuthorized_20 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (VectorClass != null) ? VectorClass : (VectorClass = classForName("java.util.Vector")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")));
            $method_isAuthorized_21 = ((AuthorizationEngineExtClass != null) ? AuthorizationEngineExtClass : (AuthorizationEngineExtClass = classForName("com.adventnet.security.authorization.AuthorizationEngineExt"))).getMethod("isAuthorized", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (VectorClass != null) ? VectorClass : (VectorClass = classForName("java.util.Vector")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")), boolean.class);
            // Last lookup. If every getMethod above succeeded, all 23 handles are set and
            // useNewInvoke stays true.
            $method_isPropertyPresent_22 = ((AuthorizationEngineClass != null) ? AuthorizationEngineClass : (AuthorizationEngineClass = classForName("com.adventnet.security.authorization.AuthorizationEngine"))).getMethod("isPropertyPresent", (StringClass != null) ? StringClass : (StringClass = classForName("java.lang.String")), (PropertiesClass != null) ? PropertiesClass : (PropertiesClass = classForName("java.util.Properties")));
        }
        catch (java.lang.NoSuchMethodException ex) {
            // Falls back to the stream-based protocol. A NoSuchMethodException from any lookup in
            // the block lands here, not only one from the RemoteRef probe, so a single failed
            // method lookup also switches every call to the legacy path. Handles assigned before
            // the failure stay set, but every read of them is guarded by useNewInvoke.
            useNewInvoke = false;
        }
    }
    
    /**
     * Builds a stub with no remote reference yet. RemoteObject's no-argument constructor leaves
     * ref null, so ref has to be set before any method is called; otherwise the first ref access
     * throws NullPointerException.
     */
    public AuthorizationEngineExtImpl_Stub() {}
    
    /**
     * Wraps the given remote reference. All methods below send their calls through this ref.
     */
    public AuthorizationEngineExtImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    /**
     * Resolves a class by name for the static initializer and turns ClassNotFoundException into
     * NoClassDefFoundError. Because that is an Error and not a NoSuchMethodException, a missing
     * class is not caught by the fallback. It makes class initialization fail rather than choosing
     * the legacy path.
     */
    static java.lang.Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Remote call for operation index 0, taking one String and returning the remote Vector. Both
     * protocols must deliver the argument in the same single position, since the remote
     * implementation receives it as its first parameter either way.
     */
    public java.util.Vector getAllGroupNames(java.lang.String p0) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            // The reflective branch returns from inside this if, so none of the legacy code below
            // runs. The long constant identifies this exact method signature to the remote side
            // and belongs to it alone.
            if (useNewInvoke) {
                return (java.util.Vector) (ref.invoke(this, $method_getAllGroupNames_0, new java.lang.Object[] {p0}, -1653517810403752294L));
            }
            // Legacy path: newCall selects the operation by its position in operations, here 0,
            // and returns a call whose streams carry the arguments out and the result back.
            RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // Arguments must be written in parameter order, because the receiving side reads
                // them back in that same order.
                out.writeObject(p0);
            }
            catch (java.io.IOException e) {
                // A write failure becomes MarshalException, which is a RemoteException, so the
                // outer filter rethrows it unchanged.
                throw new MarshalException("error marshalling arguments", e);
            }
            // Sends the call and blocks. When it returns normally, the input stream holds the
            // result; a failure on the remote side surfaces as an exception from here instead.
            ref.invoke(call);
            // The finally attached to this try calls ref.done on the call whether reading succeeds
            // or fails. The call is released only after the result has been read.
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The cast relies on the remote method returning a Vector. Any other type ends in
                // ClassCastException, which leaves through the RuntimeException catch.
                return (java.util.Vector) in.readObject();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (java.lang.ClassNotFoundException e) {
                // Arises when the class of the returned object cannot be loaded on this side. It
                // is wrapped the same way as an I/O error, so callers see a single exception type
                // for a result that cannot be read.
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            // Runtime exceptions, including a ClassCastException from either cast above, pass
            // through untouched.
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            // MarshalException and UnmarshalException from the legacy path are RemoteExceptions.
            // Catching them here, ahead of the generic Exception catch, keeps them from being
            // wrapped.
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            // The interface's own declared exception reaches the caller as it was thrown.
            throw e;
        }
        catch (java.lang.Exception e) {
            // Anything else is a checked exception the method does not declare. For example, the
            // reflective ref.invoke is declared to throw Exception. Wrapping it in
            // UnexpectedException keeps the throws clause valid while still carrying the cause.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 1, the getAuthorizedOperations overload that takes two Strings. It differs
     * from the next overload only by its second parameter type, so the index and the Method handle
     * are what tell them apart remotely.
     */
    public java.util.Vector getAuthorizedOperations(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // Slots in the argument array map to parameters by position, so {p0, p1} must
                // follow the signature's order.
                return (java.util.Vector) (ref.invoke(this, $method_getAuthorizedOperations_1, new java.lang.Object[] {
                                                                                                                          p0, p1 }, 884802235404957136L));
            }
            // Index 1 must match the (String, String) signature in operations. Using 2 would send
            // two Strings to an operation that expects a Vector second.
            RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                // p1 is written after p0; swapping these two writes would swap the strings on the
                // remote side without raising any error.
                out.writeObject(p1);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read before the finally releases the call. After ref.done, the call's streams
                // are no longer meant to be read.
                return (java.util.Vector) in.readObject();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            // Same filter as every method: only undeclared checked exceptions are wrapped.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 2, the getAuthorizedOperations overload whose second parameter is a Vector.
     * It returns a Vector in the same way as index 1.
     */
    public java.util.Vector getAuthorizedOperations(java.lang.String p0, java.util.Vector p1) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // The Vector is placed in the array as a single object; its elements travel inside
                // it, not as separate arguments.
                return (java.util.Vector) (ref.invoke(this, $method_getAuthorizedOperations_2, new java.lang.Object[] {
                                                                                                                          p0, p1 }, 8024462226070853338L));
            }
            // Index 2 pairs with the (String, Vector) entry in operations.
            RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                // Written with writeObject like any object. If an element cannot be serialized,
                // the IOException becomes the MarshalException below, and no remote call is made
                // because invoke has not yet run.
                out.writeObject(p1);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A null result is legal here, because casting null to Vector does not throw.
                return (java.util.Vector) in.readObject();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 3 and the only operation that returns a Hashtable. Both branches cast to
     * Hashtable, so a result of another type fails with ClassCastException rather than with an RMI
     * exception.
     */
    public java.util.Hashtable getAuthorizedViewAndNamedView(java.lang.String p0) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // Result of the reflective call, cast straight to Hashtable; no copying or
                // conversion happens in the stub.
                return (java.util.Hashtable) (ref.invoke(this, $method_getAuthorizedViewAndNamedView_3, new java.lang.Object[] {p0}, 4248907851493261978L));
            }
            // Index 3 pairs with the getAuthorizedViewAndNamedView entry in operations.
            RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The object read here is whatever the remote side wrote as its return value; its
                // class has to be loadable on this side, or the catch for ClassNotFoundException
                // below applies.
                return (java.util.Hashtable) in.readObject();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 4, the getAuthorizedViewNames overload with one String. The two-String
     * overload at index 5 shares the name, so only the index and handle separate them.
     */
    public java.util.Vector getAuthorizedViewNames(java.lang.String p0) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // Uses the one-parameter handle, so the array holds exactly one element.
                return (java.util.Vector) (ref.invoke(this, $method_getAuthorizedViewNames_4, new java.lang.Object[] {p0}, -7829145146497596962L));
            }
            // Index 4 pairs with getAuthorizedViewNames(java.lang.String) in operations.
            RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Returns the deserialized Vector once the stream has been read; the finally then
                // releases the call.
                return (java.util.Vector) in.readObject();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 5, the two-String overload of getAuthorizedViewNames. Its arguments go out
     * in order p0 then p1 on both paths.
     */
    public java.util.Vector getAuthorizedViewNames(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // The array length, two here, must match the parameter count of the handle, or the
                // remote side cannot apply the arguments.
                return (java.util.Vector) (ref.invoke(this, $method_getAuthorizedViewNames_5, new java.lang.Object[] {
                                                                                                                          p0, p1 }, -8403952404729528827L));
            }
            // Index 5, one past the single-String overload at 4.
            RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                // The second string follows the first. The remote side reads them back in this
                // same order.
                out.writeObject(p1);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return (java.util.Vector) in.readObject();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 6, one String in and one Vector out. It follows the same steps as the other
     * Vector-returning operations.
     */
    public java.util.Vector getAuthorizedViewObjects(java.lang.String p0) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // Reflective path with the getAuthorizedViewObjects handle and its own method
                // constant.
                return (java.util.Vector) (ref.invoke(this, $method_getAuthorizedViewObjects_6, new java.lang.Object[] {p0}, 913361968304304960L));
            }
            // Index 6 pairs with getAuthorizedViewObjects in operations.
            RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // The cast to Vector happens after deserialization, so a type mismatch shows up as
                // ClassCastException and not as UnmarshalException.
                return (java.util.Vector) in.readObject();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 7, a separate remote operation from getAuthorizedViewObjects at index 6,
     * though both take one String and return a Vector.
     */
    public java.util.Vector getAuthorizedViewObjectsForView(java.lang.String p0) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // The handle and constant here are distinct from those of index 6; mixing them up
                // would run the other operation silently.
                return (java.util.Vector) (ref.invoke(this, $method_getAuthorizedViewObjectsForView_7, new java.lang.Object[] {p0}, -3963687345473205003L));
            }
            // Index 7 pairs with getAuthorizedViewObjectsForView in operations.
            RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Same read-then-release order as the other Vector results.
                return (java.util.Vector) in.readObject();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 8, one String in and one Vector out.
     */
    public java.util.Vector getOperationsForUser(java.lang.String p0) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // Reflective path with the getOperationsForUser handle.
                return (java.util.Vector) (ref.invoke(this, $method_getOperationsForUser_8, new java.lang.Object[] {p0}, -8502187772166612804L));
            }
            // Index 8 pairs with getOperationsForUser in operations.
            RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Deserialized result, cast to Vector, read before the call is released.
                return (java.util.Vector) in.readObject();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 9 and the only void operation. The reflective branch ignores what ref.invoke
     * returns, and the legacy branch never opens an input stream because there is no result to
     * read.
     */
    public void init(java.lang.Object p0) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // Uses if/else instead of an early return, since there is no value to return from
                // the reflective branch.
                ref.invoke(this, $method_init_9, new java.lang.Object[] {p0}, -5959005821997279769L);
            }
            else {
                // Index 9 pairs with the init entry in operations. The argument is declared as
                // Object, so whatever is passed must still be serializable for writeObject to
                // succeed.
                RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(p0);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // Releases the call straight after invoke, because there is nothing to read
                // between the two steps.
                ref.done(call);
            }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            // Same undeclared-exception wrapping as the value-returning methods.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 10, the first boolean-returning isAuthorized overload. The reflective path
     * gets a Boolean object back and unboxes it with booleanValue; the legacy path reads a
     * primitive with readBoolean.
     */
    public boolean isAuthorized(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // ref.invoke returns Object, so a boolean result arrives boxed and must be cast to
                // Boolean before it is unwrapped.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_10, new java.lang.Object[] {
                                                                                                                   p0, p1 }, -4546879238077604488L))).booleanValue();
            }
            // Index 10 is the two-String isAuthorized entry. Overloads 10 through 21 share the
            // name, so the index alone selects which one runs.
            RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // readBoolean loads no class, which is why this try has no ClassNotFoundException
                // catch, unlike the methods that return objects.
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 11, the three-String isAuthorized overload. The three strings go out in
     * order p0, p1, p2.
     */
    public boolean isAuthorized(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // The array holds the three strings in parameter order.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_11, new java.lang.Object[] {
                                                                                                                   p0, p1, p2 }, 8678880921719387503L))).booleanValue();
            }
            // Index 11 follows the two-String entry at 10 in operations.
            RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                // Last of the three writes; the remote side reads p2 third.
                out.writeObject(p2);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 12, looked up on AuthorizationEngineExt, taking three Strings, Properties
     * and a primitive boolean. The throws clause lists AuthorizationException first, which does
     * not change how the catches below behave.
     */
    public boolean isAuthorized(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.Properties p3, boolean p4) throws com.adventnet.security.authorization.AuthorizationException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The boolean p4 is boxed with new Boolean because the argument array holds only
                // objects. For example, p4 == true is sent as a Boolean whose booleanValue is
                // true, in the fifth slot.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_12, new java.lang.Object[] {
                                                                                                                   p0,
                                                                                                                   p1,
                                                                                                                   p2,
                                                                                                                   p3,
                                                                                                                   new java.lang.Boolean(p4) }, -3029485989803797216L))).booleanValue();
            }
            // Index 12 pairs with the (String, String, String, Properties, boolean) entry in
            // operations.
            RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                out.writeObject(p2);
                // The Properties object travels as one serialized object, so any change the remote
                // side makes to it does not alter p3 here.
                out.writeObject(p3);
                // The primitive is written with writeBoolean rather than writeObject, matching how
                // the remote side reads a boolean parameter.
                out.writeBoolean(p4);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 13: two Strings and a Properties object. Unlike index 17, it has no trailing
     * boolean and is looked up on AuthorizationEngine.
     */
    public boolean isAuthorized(java.lang.String p0, java.lang.String p1, java.util.Properties p2) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // Three object arguments, none of them primitive, so nothing needs boxing.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_13, new java.lang.Object[] {
                                                                                                                   p0, p1, p2 }, -3528656127040684500L))).booleanValue();
            }
            // Index 13 pairs with the (String, String, Properties) entry.
            RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                // Properties is written last for this overload.
                out.writeObject(p2);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 14: two Strings, a Properties object and then a third String. This parameter
     * order is what separates it from index 11, which has three Strings and no Properties.
     */
    public boolean isAuthorized(java.lang.String p0, java.lang.String p1, java.util.Properties p2, java.lang.String p3) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // Four slots in signature order, with the Properties in the third slot and the
                // String in the fourth.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_14, new java.lang.Object[] {
                                                                                                                   p0, p1, p2, p3 }, 3008524230874204069L))).booleanValue();
            }
            // Index 14 pairs with the (String, String, Properties, String) entry.
            RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                out.writeObject(p2);
                // The trailing String goes after the Properties, mirroring the signature.
                out.writeObject(p3);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 15, the longest overload, with six parameters: String, String, Properties,
     * String, Properties, boolean. It is looked up on AuthorizationEngineExt.
     */
    public boolean isAuthorized(java.lang.String p0, java.lang.String p1, java.util.Properties p2, java.lang.String p3, java.util.Properties p4, boolean p5) throws com.adventnet.security.authorization.AuthorizationException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // Only the last parameter is primitive, so only p5 is boxed; the two Properties
                // objects fill slots three and five.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_15, new java.lang.Object[] {
                                                                                                                   p0,
                                                                                                                   p1,
                                                                                                                   p2,
                                                                                                                   p3,
                                                                                                                   p4,
                                                                                                                   new java.lang.Boolean(p5) }, -4371856233940380473L))).booleanValue();
            }
            // Index 15 pairs with the six-parameter entry in operations.
            RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                out.writeObject(p2);
                out.writeObject(p3);
                // The second Properties object, p4, is written separately from p2. They are
                // serialized into the same call stream, so if both are the same object they are
                // read back as one shared object, following standard object stream behaviour.
                out.writeObject(p4);
                // The boolean is written last, as a primitive.
                out.writeBoolean(p5);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 16: two Strings, two Properties objects and a boolean. It is looked up on
     * AuthorizationEngineExt.
     */
    public boolean isAuthorized(java.lang.String p0, java.lang.String p1, java.util.Properties p2, java.util.Properties p3, boolean p4) throws com.adventnet.security.authorization.AuthorizationException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The boolean p4 is boxed in the fifth slot; the other four slots are objects
                // passed as given.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_16, new java.lang.Object[] {
                                                                                                                   p0,
                                                                                                                   p1,
                                                                                                                   p2,
                                                                                                                   p3,
                                                                                                                   new java.lang.Boolean(p4) }, 3487838283710978209L))).booleanValue();
            }
            // Index 16 pairs with the (String, String, Properties, Properties, boolean) entry.
            RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                out.writeObject(p2);
                out.writeObject(p3);
                // Primitive write for the final boolean, after all four object writes.
                out.writeBoolean(p4);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 17: two Strings, a Properties object and a boolean. It is the boolean-flag
     * form of index 13 and is looked up on AuthorizationEngineExt.
     */
    public boolean isAuthorized(java.lang.String p0, java.lang.String p1, java.util.Properties p2, boolean p3) throws com.adventnet.security.authorization.AuthorizationException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // p3 is boxed into the fourth slot; a caller passing false sends a Boolean whose
                // booleanValue is false.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_17, new java.lang.Object[] {
                                                                                                                   p0,
                                                                                                                   p1,
                                                                                                                   p2,
                                                                                                                   new java.lang.Boolean(p3) }, -6309389785052228018L))).booleanValue();
            }
            // Index 17 pairs with the (String, String, Properties, boolean) entry.
            RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                out.writeObject(p2);
                // writeBoolean for p3, matching the primitive parameter type.
                out.writeBoolean(p3);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 18, the first isAuthorized overload with a Vector as its second parameter
     * and a String third. It is looked up on AuthorizationEngine.
     */
    public boolean isAuthorized(java.lang.String p0, java.util.Vector p1, java.lang.String p2) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // The Vector sits in the second slot and is sent as one object, elements included.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_18, new java.lang.Object[] {
                                                                                                                   p0, p1, p2 }, 6576465608563979427L))).booleanValue();
            }
            // Index 18 pairs with the (String, Vector, String) entry.
            RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                // A Vector holding an element that cannot be serialized fails here, before invoke,
                // as MarshalException.
                out.writeObject(p1);
                out.writeObject(p2);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 19: String, Vector, String, Properties, boolean. It is the flag form of
     * index 18 and is looked up on AuthorizationEngineExt.
     */
    public boolean isAuthorized(java.lang.String p0, java.util.Vector p1, java.lang.String p2, java.util.Properties p3, boolean p4) throws com.adventnet.security.authorization.AuthorizationException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // Four objects followed by the boxed boolean in the fifth slot.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_19, new java.lang.Object[] {
                                                                                                                   p0,
                                                                                                                   p1,
                                                                                                                   p2,
                                                                                                                   p3,
                                                                                                                   new java.lang.Boolean(p4) }, 6927232008775119417L))).booleanValue();
            }
            // Index 19 pairs with the (String, Vector, String, Properties, boolean) entry.
            RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                out.writeObject(p2);
                out.writeObject(p3);
                // The final boolean is written as a primitive after the four objects.
                out.writeBoolean(p4);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 20: String, Vector and Properties, with no boolean. It is looked up on
     * AuthorizationEngine.
     */
    public boolean isAuthorized(java.lang.String p0, java.util.Vector p1, java.util.Properties p2) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // Three object slots in signature order, with nothing to box.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_20, new java.lang.Object[] {
                                                                                                                   p0, p1, p2 }, 5478907292346982784L))).booleanValue();
            }
            // Index 20 pairs with the (String, Vector, Properties) entry.
            RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                // The Properties object is written last for this overload.
                out.writeObject(p2);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 21: String, Vector, two Properties objects and a boolean. It is the flag
     * form of index 20 and is looked up on AuthorizationEngineExt.
     */
    public boolean isAuthorized(java.lang.String p0, java.util.Vector p1, java.util.Properties p2, java.util.Properties p3, boolean p4) throws com.adventnet.security.authorization.AuthorizationException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // p4 is boxed into the fifth slot; the two Properties objects stay in slots three
                // and four.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isAuthorized_21, new java.lang.Object[] {
                                                                                                                   p0,
                                                                                                                   p1,
                                                                                                                   p2,
                                                                                                                   p3,
                                                                                                                   new java.lang.Boolean(p4) }, 3529888287229734612L))).booleanValue();
            }
            // Index 21 pairs with the (String, Vector, Properties, Properties, boolean) entry.
            RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                out.writeObject(p1);
                out.writeObject(p2);
                out.writeObject(p3);
                // Primitive write for the trailing boolean, matching the order the remote side
                // reads.
                out.writeBoolean(p4);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Operation index 22, the last entry in operations. It takes a String and a Properties object
     * and returns a boolean, in the same way as the isAuthorized overloads.
     */
    public boolean isPropertyPresent(java.lang.String p0, java.util.Properties p1) throws java.rmi.RemoteException, com.adventnet.security.authorization.AuthorizationException {
        try {
            if (useNewInvoke) {
                // The boxed Boolean result is unwrapped with booleanValue, just as in the
                // isAuthorized methods.
                return ((java.lang.Boolean) (ref.invoke(this, $method_isPropertyPresent_22, new java.lang.Object[] {
                                                                                                                       p0, p1 }, -7774436221798218853L))).booleanValue();
            }
            // Index 22 pairs with the isPropertyPresent entry, the final position in operations.
            RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(p0);
                // The Properties object is sent as a serialized copy, after the String.
                out.writeObject(p1);
            }
            catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // A primitive read with no class loading, so only IOException needs wrapping.
                return in.readBoolean();
            }
            catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally { ref.done(call); }
        }
        catch (java.lang.RuntimeException e) {
            throw e;
        }
        catch (java.rmi.RemoteException e) {
            throw e;
        }
        catch (com.adventnet.security.authorization.AuthorizationException e) {
            throw e;
        }
        catch (java.lang.Exception e) {
            // The final filter shared by all 23 operations: declared and runtime exceptions pass
            // through, and anything else is wrapped in UnexpectedException.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
}

/*
 * Receives incoming remote calls on the server side and routes each one to a method of
 * AuthorizationEngineExtProxyImpl. dispatch first settles on an operation number: a negative
 * number means the caller named the method by a 64-bit hash, which is mapped to an index, while a
 * non-negative number is used directly once the caller's interface hash matches. The chosen case
 * then reads the arguments from the call's input stream in parameter order, releases that stream,
 * invokes the server method, and writes any return value to the result stream. The static
 * operations table is the only shared state, and each entry's position equals the switch case that
 * handles it.
 */
package com.adventnet.nms.fe.security.authorization;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Holds no per-call or per-server state, so a single instance can serve any number of calls on any
 * AuthorizationEngineExtProxyImpl object passed to dispatch.
 */
public final class AuthorizationEngineExtProxyImpl_Skel
    implements Skeleton 
{
    /**
     * Signature table in which each entry's index equals the case number in dispatch. For example,
     * entry 9 is init and case 9 calls server.init. Inserting, removing or reordering an entry
     * without renumbering the cases and the hash mapping would send calls to the wrong method.
     */
    private static final Operation[] operations = {
	new Operation("java.util.Vector getAllGroupNames(java.lang.String)"),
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
	new Operation("boolean isPropertyPresent(java.lang.String, java.util.Properties)")
    };
    
    /**
     * Compared against the incoming hash only when the caller sends a non-negative operation
     * number. A caller built against a different method list would send a different value and be
     * turned away before any argument is read.
     */
    private static final long interfaceHash = 2179430694179505484L;
    
    /**
     * Returns a copy of the array, so a caller that replaces an element changes only its own copy
     * and never the static table that dispatch relies on.
     */
    public Operation[] getOperations() {
	return (Operation[]) operations.clone();
    }
    
    /**
     * The warning suppression sits on the whole method because each case casts a raw readObject
     * result to a concrete type, Vector among them. Any exception from a server method leaves
     * dispatch unwrapped, so the result stream for that call is never requested.
     */
    @SuppressWarnings("unchecked")
    public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
	throws Exception
    {
	// Two addressing modes share this entry point. A negative opnum carries no index at all, so
	// only the hash is meaningful. A non-negative opnum is trusted as an index, and the hash then
	// only has to prove that both sides agree on the interface.
	if (opnum < 0) {
	    if (hash == -1653517810403752294L) {
		opnum = 0;
	    } else if (hash == 884802235404957136L) {
		opnum = 1;
	    } else if (hash == 8024462226070853338L) {
		opnum = 2;
	    } else if (hash == 4248907851493261978L) {
		opnum = 3;
	    } else if (hash == -7829145146497596962L) {
		opnum = 4;
	    } else if (hash == -8403952404729528827L) {
		opnum = 5;
	    } else if (hash == 913361968304304960L) {
		opnum = 6;
	    } else if (hash == -3963687345473205003L) {
		opnum = 7;
	    } else if (hash == -8502187772166612804L) {
		opnum = 8;
	    } else if (hash == -5959005821997279769L) {
		opnum = 9;
	    } else if (hash == -4546879238077604488L) {
		opnum = 10;
	    } else if (hash == 8678880921719387503L) {
		opnum = 11;
	    } else if (hash == -3029485989803797216L) {
		opnum = 12;
	    } else if (hash == -3528656127040684500L) {
		opnum = 13;
	    } else if (hash == 3008524230874204069L) {
		opnum = 14;
	    } else if (hash == -4371856233940380473L) {
		opnum = 15;
	    } else if (hash == 3487838283710978209L) {
		opnum = 16;
	    } else if (hash == -6309389785052228018L) {
		opnum = 17;
	    } else if (hash == 6576465608563979427L) {
		opnum = 18;
	    } else if (hash == 6927232008775119417L) {
		opnum = 19;
	    } else if (hash == 5478907292346982784L) {
		opnum = 20;
	    } else if (hash == 3529888287229734612L) {
		opnum = 21;
	    } else if (hash == -7774436221798218853L) {
		opnum = 22;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // With a non-negative opnum the hash is only a consistency check. If it passes, an opnum
	    // outside 0 to 22 still gets through this step and is rejected by the default branch
	    // instead.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast assumes the remote runtime pairs this skeleton only with
	// AuthorizationEngineExtProxyImpl objects. Any other Remote object passed in would throw
	// ClassCastException here, before any argument is read.
	AuthorizationEngineExtProxyImpl server =
	    (AuthorizationEngineExtProxyImpl) obj;
        // Every case follows the same four steps: unmarshal the arguments, release the input
        // stream, call the server, then marshal the result. Only the argument list, the target
        // method and the way the result is written differ between cases.
        switch (opnum) {
	// Handles getAllGroupNames. It reads one String and sends the returned Vector back through
	// writeObject.
	case 0:
	{
	    java.lang.String $param_String_1;
	    try {
		// Arguments must be read in exactly the order and with exactly the types the caller wrote
		// them. Reading a Properties where the caller wrote a String would shift every later read.
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		// Both IOException and ClassNotFoundException are wrapped in UnmarshalException, so the
		// caller sees one failure type whether the bytes were corrupt or a class could not be
		// loaded.
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Runs in finally so the input stream is released even when unmarshalling fails. The
		// server method is called only after this, so it never runs while the call is still in its
		// argument-reading phase.
		theCall.releaseInputStream();
	    }
	    // A null Vector returned here is passed straight to writeObject, which writes a null
	    // reference rather than failing.
	    java.util.Vector $result = server.getAllGroupNames($param_String_1);
	    try {
		// Passing true marks this as a normal return. It must come after the server call, because
		// an exception from that call has to leave dispatch before a normal-return header is
		// written.
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Handles getAuthorizedOperations with two Strings. Case 2 shares the method name but takes a
	// Vector second, so the two are told apart only by their index or hash.
	case 1:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    java.util.Vector $result = server.getAuthorizedOperations($param_String_1,
								      $param_String_2);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// The second argument is read as a whole Vector object. Its element types are not checked here
	// and are whatever the caller serialized.
	case 2:
	{
	    java.lang.String $param_String_1;
	    java.util.Vector $param_Vector_2;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_Vector_2 = (java.util.Vector) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    java.util.Vector $result = server.getAuthorizedOperations($param_String_1,
								      $param_Vector_2);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// The only method in this table that returns a Hashtable. It is still written with writeObject
	// like the Vector results.
	case 3:
	{
	    java.lang.String $param_String_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    java.util.Hashtable $result = server.getAuthorizedViewAndNamedView($param_String_1);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Handles getAuthorizedViewNames with one String. Case 5 is the two-String overload of the
	// same name.
	case 4:
	{
	    java.lang.String $param_String_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    java.util.Vector $result = server.getAuthorizedViewNames($param_String_1);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Reads two Strings in order. If the caller passes them in the wrong order, both still
	// deserialize as Strings, so nothing here detects the swap.
	case 5:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    java.util.Vector $result = server.getAuthorizedViewNames($param_String_1,
								     $param_String_2);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Handles getAuthorizedViewObjects, reading a single String. Case 7 calls a separately named
	// method with the same parameter shape.
	case 6:
	{
	    java.lang.String $param_String_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    java.util.Vector $result = server.getAuthorizedViewObjects($param_String_1);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Handles getAuthorizedViewObjectsForView. Apart from the target method, it is identical to
	// case 6.
	case 7:
	{
	    java.lang.String $param_String_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    java.util.Vector $result = server.getAuthorizedViewObjectsForView($param_String_1);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Handles getOperationsForUser, reading one String and returning a Vector.
	case 8:
	{
	    java.lang.String $param_String_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    java.util.Vector $result = server.getOperationsForUser($param_String_1);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Handles init, whose parameter is typed Object, so the cast accepts any deserialized value,
	// including null.
	case 9:
	{
	    java.lang.Object $param_Object_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_Object_1 = (java.lang.Object) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    server.init($param_Object_1);
	    try {
		// The result stream is still requested for a void method. This writes the normal-return
		// header that tells the caller the call completed, even though no value follows.
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Starts the isAuthorized overloads in cases 10 to 21, all of which return a primitive boolean
	// written with writeBoolean rather than writeObject.
	case 10:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_String_2);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		// A primitive boolean needs no class information. The caller reads it with the matching
		// readBoolean, so no object header is sent.
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Handles the three-String isAuthorized overload, reading the Strings in parameter order.
	case 11:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.lang.String $param_String_3;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_String_3 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_String_2,
						  $param_String_3);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// The trailing boolean is read with readBoolean, not readObject. The caller must have written
	// it as a primitive after the Properties, or the stream falls out of step.
	case 12:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.lang.String $param_String_3;
	    java.util.Properties $param_Properties_4;
	    boolean $param_boolean_5;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_String_3 = (java.lang.String) in.readObject();
		$param_Properties_4 = (java.util.Properties) in.readObject();
		// This boolean is the last item read for this case. If the stream ends before it, an
		// IOException is raised and reported as an unmarshalling error.
		$param_boolean_5 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_String_2,
						  $param_String_3,
						  $param_Properties_4,
						  $param_boolean_5);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Handles isAuthorized with two Strings and a Properties. Cases 13, 14, 16 and 17 differ only
	// in what follows the Properties.
	case 13:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.util.Properties $param_Properties_3;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_Properties_3 = (java.util.Properties) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_String_2,
						  $param_Properties_3);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Here a String follows the Properties. This is the only isAuthorized overload whose last
	// parameter is an object after a Properties with no boolean flag.
	case 14:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.util.Properties $param_Properties_3;
	    java.lang.String $param_String_4;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_Properties_3 = (java.util.Properties) in.readObject();
		$param_String_4 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_String_2,
						  $param_Properties_3,
						  $param_String_4);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Takes the longest argument list in the table, six values. Two Properties objects are read in
	// declaration order, then the primitive flag.
	case 15:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.util.Properties $param_Properties_3;
	    java.lang.String $param_String_4;
	    java.util.Properties $param_Properties_5;
	    boolean $param_boolean_6;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_Properties_3 = (java.util.Properties) in.readObject();
		$param_String_4 = (java.lang.String) in.readObject();
		$param_Properties_5 = (java.util.Properties) in.readObject();
		$param_boolean_6 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_String_2,
						  $param_Properties_3,
						  $param_String_4,
						  $param_Properties_5,
						  $param_boolean_6);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Reads the same parameters as case 15 without the String between the two Properties, so their
	// positions in the stream are not interchangeable.
	case 16:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.util.Properties $param_Properties_3;
	    java.util.Properties $param_Properties_4;
	    boolean $param_boolean_5;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_Properties_3 = (java.util.Properties) in.readObject();
		$param_Properties_4 = (java.util.Properties) in.readObject();
		$param_boolean_5 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_String_2,
						  $param_Properties_3,
						  $param_Properties_4,
						  $param_boolean_5);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Reads the two Strings, one Properties and then a primitive boolean read with readBoolean.
	case 17:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.util.Properties $param_Properties_3;
	    boolean $param_boolean_4;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_Properties_3 = (java.util.Properties) in.readObject();
		$param_boolean_4 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_String_2,
						  $param_Properties_3,
						  $param_boolean_4);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Starts the overloads in cases 18 to 21, where the second argument is a Vector instead of a
	// String. Each mirrors an earlier String-based case, for example 18 against 11.
	case 18:
	{
	    java.lang.String $param_String_1;
	    java.util.Vector $param_Vector_2;
	    java.lang.String $param_String_3;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_Vector_2 = (java.util.Vector) in.readObject();
		$param_String_3 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_Vector_2,
						  $param_String_3);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Reads a Vector between two Strings, then a Properties and a primitive boolean, for five
	// values in all.
	case 19:
	{
	    java.lang.String $param_String_1;
	    java.util.Vector $param_Vector_2;
	    java.lang.String $param_String_3;
	    java.util.Properties $param_Properties_4;
	    boolean $param_boolean_5;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_Vector_2 = (java.util.Vector) in.readObject();
		$param_String_3 = (java.lang.String) in.readObject();
		$param_Properties_4 = (java.util.Properties) in.readObject();
		$param_boolean_5 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_Vector_2,
						  $param_String_3,
						  $param_Properties_4,
						  $param_boolean_5);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Reads String, Vector and Properties. It is the Vector-based counterpart of case 13.
	case 20:
	{
	    java.lang.String $param_String_1;
	    java.util.Vector $param_Vector_2;
	    java.util.Properties $param_Properties_3;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_Vector_2 = (java.util.Vector) in.readObject();
		$param_Properties_3 = (java.util.Properties) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_Vector_2,
						  $param_Properties_3);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Reads a String, a Vector, two Properties and a primitive boolean. It is the Vector-based
	// counterpart of case 16.
	case 21:
	{
	    java.lang.String $param_String_1;
	    java.util.Vector $param_Vector_2;
	    java.util.Properties $param_Properties_3;
	    java.util.Properties $param_Properties_4;
	    boolean $param_boolean_5;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_Vector_2 = (java.util.Vector) in.readObject();
		$param_Properties_3 = (java.util.Properties) in.readObject();
		$param_Properties_4 = (java.util.Properties) in.readObject();
		$param_boolean_5 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isAuthorized($param_String_1,
						  $param_Vector_2,
						  $param_Properties_3,
						  $param_Properties_4,
						  $param_boolean_5);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// The last table entry. It calls isPropertyPresent with a String and a Properties and returns
	// its boolean result.
	case 22:
	{
	    java.lang.String $param_String_1;
	    java.util.Properties $param_Properties_2;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_Properties_2 = (java.util.Properties) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean $result = server.isPropertyPresent($param_String_1,
						       $param_Properties_2);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
        // Reached only with a non-negative opnum above 22 that passed the interface-hash check,
        // because every negative opnum was either mapped to 0 to 22 or rejected earlier.
        default:
	    throw new UnmarshalException("invalid method number");
        }
    }
}

/*
 * Forwards each call on the authorization engine interfaces to a remote object through Java RMI
 * and returns the remote result to the caller. A static initializer chooses one of two call paths
 * once per class load. One is the reflective RemoteRef.invoke, which takes a Method and a hash.
 * The other is the older stream protocol, where arguments are written to a RemoteCall picked by
 * operation index. Each method writes its arguments in declaration order, runs the call, reads
 * back a Vector, Hashtable, boolean or nothing, and releases the call. Runtime, remote and
 * authorization exceptions reach the caller unchanged, while any other checked exception is
 * wrapped.
 */
package com.adventnet.nms.fe.security.authorization;

import com.adventnet.security.authorization.AuthorizationEngine;
import com.adventnet.security.authorization.AuthorizationEngineExt;
import com.adventnet.security.authorization.AuthorizationException;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Implements both AuthorizationEngine and AuthorizationEngineExt, so a caller holding either type
 * reaches the same remote object. The ref field inherited from RemoteStub carries the connection
 * that every method here uses.
 */
public final class AuthorizationEngineExtProxyImpl_Stub extends RemoteStub implements AuthorizationEngineExt, AuthorizationEngine, Remote {
	/**
	 * Signature table for the older protocol. Each method passes its own position here to newCall:
	 * 0 for getAllGroupNames through 22 for isPropertyPresent. Entries must keep this order and
	 * stay in step with the receiving side, because inserting or reordering one would send calls
	 * to the wrong remote method.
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
	 * Interface hash sent with every newCall on the older path. The receiving side compares it to
	 * check that both ends agree on the same interface, so it has to change whenever the set of
	 * remote methods changes.
	 */
	private static final long interfaceHash = 2179430694179505484L;
	
	/**
	 * Fixed serialization version for the stub, which is serializable through RemoteStub. The side
	 * that deserializes the stub must see the same value or loading it fails.
	 */
	private static final long serialVersionUID = 2;
	
	/**
	 * True only when the static block finds RemoteRef.invoke(Remote, Method, Object[], long) and
	 * resolves every Method handle below. Every proxy method branches on it, and nothing outside
	 * the static block assigns it.
	 */
	private static boolean useNewInvoke;
	/**
	 * Method handles for the reflective path, one per remote method, numbered to match the
	 * operations table. Some or all stay null when useNewInvoke ends up false, and the older path
	 * never reads them.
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
	/**
	 * The twelve isAuthorized handles, numbered 10 through 21, differ only in their parameter
	 * lists, so each must be paired with the matching hash in its own method.
	 */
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
	
	static {
		// Looking up the four-argument invoke is a feature probe: if this RemoteRef type lacks it,
		// NoSuchMethodException jumps to the catch before any handle is resolved.
		try {
			Class cl = class$("java.rmi.server.RemoteRef");
			// The probe passes the exact parameter types, including long.class for the primitive
			// hash. The returned Method is not kept; only whether it exists matters.
			cl.getMethod("invoke", new Class[] {
							class$("java.rmi.Remote"),
							class$("java.lang.reflect.Method"),
							class$("[Ljava.lang.Object;"),
							long.class
							});
			// The flag is set before the handle lookups. A NoSuchMethodException from any of the
			// getMethod calls that follow also lands in the catch and sets it back to false, which
			// leaves the whole class on the older path.
			useNewInvoke = true;
			// Each handle is fetched from a named interface. Here and in the lines below, methods
			// whose last parameter is not a boolean come from AuthorizationEngine.
			$method_getAllGroupNames_0 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("getAllGroupNames", new Class[] { class$("java.lang.String") });
			$method_getAuthorizedOperations_1 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("getAuthorizedOperations", new Class[] { class$("java.lang.String"), class$("java.lang.String") });
			$method_getAuthorizedOperations_2 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("getAuthorizedOperations", new Class[] { class$("java.lang.String"), class$("java.util.Vector") });
			$method_getAuthorizedViewAndNamedView_3 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("getAuthorizedViewAndNamedView", new Class[] { class$("java.lang.String") });
			$method_getAuthorizedViewNames_4 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("getAuthorizedViewNames", new Class[] { class$("java.lang.String") });
			$method_getAuthorizedViewNames_5 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("getAuthorizedViewNames", new Class[] { class$("java.lang.String"), class$("java.lang.String") });
			$method_getAuthorizedViewObjects_6 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("getAuthorizedViewObjects", new Class[] { class$("java.lang.String") });
			$method_getAuthorizedViewObjectsForView_7 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("getAuthorizedViewObjectsForView", new Class[] { class$("java.lang.String") });
			$method_getOperationsForUser_8 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("getOperationsForUser", new Class[] { class$("java.lang.String") });
			$method_init_9 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("init", new Class[] { class$("java.lang.Object") });
			$method_isAuthorized_10 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.lang.String") });
			$method_isAuthorized_11 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.lang.String"), class$("java.lang.String") });
			// This is the first of the six isAuthorized overloads that end in a boolean flag, all
			// looked up on AuthorizationEngineExt. boolean.class is needed because the parameter
			// is primitive, and Boolean.class would not match it.
			$method_isAuthorized_12 = class$("com.adventnet.security.authorization.AuthorizationEngineExt").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.lang.String"), class$("java.lang.String"), class$("java.util.Properties"), boolean.class });
			$method_isAuthorized_13 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.lang.String"), class$("java.util.Properties") });
			$method_isAuthorized_14 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.lang.String"), class$("java.util.Properties"), class$("java.lang.String") });
			$method_isAuthorized_15 = class$("com.adventnet.security.authorization.AuthorizationEngineExt").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.lang.String"), class$("java.util.Properties"), class$("java.lang.String"), class$("java.util.Properties"), boolean.class });
			$method_isAuthorized_16 = class$("com.adventnet.security.authorization.AuthorizationEngineExt").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.lang.String"), class$("java.util.Properties"), class$("java.util.Properties"), boolean.class });
			$method_isAuthorized_17 = class$("com.adventnet.security.authorization.AuthorizationEngineExt").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.lang.String"), class$("java.util.Properties"), boolean.class });
			$method_isAuthorized_18 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.util.Vector"), class$("java.lang.String") });
			$method_isAuthorized_19 = class$("com.adventnet.security.authorization.AuthorizationEngineExt").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.util.Vector"), class$("java.lang.String"), class$("java.util.Properties"), boolean.class });
			$method_isAuthorized_20 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.util.Vector"), class$("java.util.Properties") });
			$method_isAuthorized_21 = class$("com.adventnet.security.authorization.AuthorizationEngineExt").getMethod("isAuthorized", new Class[] { class$("java.lang.String"), class$("java.util.Vector"), class$("java.util.Properties"), class$("java.util.Properties"), boolean.class });
			$method_isPropertyPresent_22 = class$("com.adventnet.security.authorization.AuthorizationEngine").getMethod("isPropertyPresent", new Class[] { class$("java.lang.String"), class$("java.util.Properties") });
		} catch (NoSuchMethodException e) {
			// Any missing method lands here and leaves the stub on the stream protocol. A missing
			// class is not caught here, because class$ reports it as NoClassDefFoundError, which
			// is an Error.
			useNewInvoke = false;
		}
	}
	
	/**
	 * Leaves ref unset until RemoteObject deserialization fills it in. A method called before then
	 * has no reference to call through.
	 */
	public AuthorizationEngineExtProxyImpl_Stub() {
		super();
	}
	
	/**
	 * Binds the stub to the given remote reference, which every later call in this class goes
	 * through.
	 */
	public AuthorizationEngineExtProxyImpl_Stub(RemoteRef ref) {
		super(ref);
	}
	
  
	/**
	 * Sends one user name and expects a Vector back. A null reply comes through as null, since the
	 * cast on either path accepts null.
	 */
	public Vector getAllGroupNames(String userName) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				// The last argument is the hash the RMI runtime sends so the server can pick the
				// method. It pairs with $method_getAllGroupNames_0 and must change if that
				// signature does.
				Object $result = ref.invoke(this, $method_getAllGroupNames_0, new java.lang.Object[] {userName}, -1653517810403752294L);
				return ((Vector)$result);
			} else {
				// On the older path, operation 0 is the position of this signature in the
				// operations table.
				RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
				try {
					// Arguments are written in parameter order, and the remote side reads them
					// back in the same order.
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
				} catch (java.io.IOException e) {
					// Write failures become MarshalException, a RemoteException subtype, so the
					// outer catch passes them through unchanged.
					throw new MarshalException("error marshalling arguments", e);
				}
				
				// Exceptions thrown by the remote method, such as AuthorizationException, are
				// raised from this call, so the read below runs only on a normal reply.
				ref.invoke(call);
				
				// Declared outside the try so the value read inside it can be returned after
				// finally has released the call.
				Vector $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					// The stream returns Object, so a reply of another type fails at this cast
					// with ClassCastException. That exception is not wrapped, and the outer catch
					// rethrows it as a RuntimeException.
					$result = (Vector)in.readObject();
				} catch (java.io.IOException e) {
					// ClassNotFoundException is wrapped as well, since the returned Vector may
					// hold objects whose classes cannot be loaded on this side.
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// done runs in finally, so the call is released whether or not the reply could
					// be read.
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			// Reached only by a checked exception none of the earlier clauses match. The caught
			// exception is kept as the cause.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Two-string variant, operation 1: user name, then URL name, returning a Vector.
	 */
	public Vector getAuthorizedOperations(String userName, String urlName) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getAuthorizedOperations_1, new java.lang.Object[] {userName, urlName}, 884802235404957136L);
				return ((Vector)$result);
			} else {
				// Index 1 matches the (String, String) table entry, while the Vector overload
				// below uses 2. On the older path the index, not the Java overload, tells the two
				// apart.
				RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					// urlName follows userName on the stream. Reversing these writes would hand
					// the remote method its arguments swapped, with no error raised.
					out.writeObject(urlName);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				Vector $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (Vector)in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Same name as the method above but takes a Vector of group names. On both paths it is a
	 * separate remote operation, with index 2 and its own Method and hash.
	 */
	public Vector getAuthorizedOperations(String _userName, Vector groupNames) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getAuthorizedOperations_2, new java.lang.Object[] {_userName, groupNames}, 8024462226070853338L);
				return ((Vector)$result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(_userName);
					// The Vector is serialized whole, so every element must be serializable.
					// Otherwise the write throws an IOException, which becomes a MarshalException.
					out.writeObject(groupNames);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				Vector $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (Vector)in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * The only method here that returns a Hashtable. Its argument is a group name rather than a
	 * user name, and both paths cast the reply to Hashtable.
	 */
	public Hashtable getAuthorizedViewAndNamedView(String userGroup) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getAuthorizedViewAndNamedView_3, new java.lang.Object[] {userGroup}, 4248907851493261978L);
				return ((Hashtable)$result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userGroup);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				Hashtable $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (Hashtable)in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * One-string variant, operation 4, returning a Vector for the given user.
	 */
	public Vector getAuthorizedViewNames(String userName) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				// Handle 4 with its hash selects this one-string overload, and handle 5 with its
				// own hash selects the two-string one below.
				Object $result = ref.invoke(this, $method_getAuthorizedViewNames_4, new java.lang.Object[] {userName}, -7829145146497596962L);
				return ((Vector)$result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				Vector $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (Vector)in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Adds a client host as operation 5. The host is sent as a plain string after user, and what
	 * it means is decided by the remote side.
	 */
	public Vector getAuthorizedViewNames(String user, String clientHost) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getAuthorizedViewNames_5, new java.lang.Object[] {user, clientHost}, -8403952404729528827L);
				return ((Vector)$result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(user);
					out.writeObject(clientHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				Vector $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (Vector)in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
		
  
	/**
	 * Operation 6: sends the user name and returns the Vector the remote side builds.
	 */
	public Vector getAuthorizedViewObjects(String userName) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getAuthorizedViewObjects_6, new java.lang.Object[] {userName}, 913361968304304960L);
				return ((Vector)$result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				Vector $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (Vector)in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Operation 7. Its arguments and result handling match getAuthorizedViewObjects; only the
	 * remote method it reaches differs.
	 */
	public Vector getAuthorizedViewObjectsForView(String userName) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				// Uses handle 7 and its own hash. Copying a call line between these near-identical
				// methods without updating both would invoke the wrong remote method.
				Object $result = ref.invoke(this, $method_getAuthorizedViewObjectsForView_7, new java.lang.Object[] {userName}, -3963687345473205003L);
				return ((Vector)$result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				Vector $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (Vector)in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Operation 8: one user name in, one Vector out, handled like the other single-string lookups.
	 */
	public Vector getOperationsForUser(String userName) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getOperationsForUser_8, new java.lang.Object[] {userName}, -8502187772166612804L);
				return ((Vector)$result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				Vector $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = (Vector)in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * The only void method. The reflective path ignores the value invoke returns, and the older
	 * path reads no reply at all.
	 */
	public void init(Object obj) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_init_9, new java.lang.Object[] {obj}, -5959005821997279769L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					// obj must be serializable, or an exported remote object that RMI replaces
					// with its stub. Otherwise the write fails and a MarshalException is thrown.
					out.writeObject(obj);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				// With no reply to read, the call is released right after invoke.
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Two-argument isAuthorized, operation 10. Every boolean-returning method below uses this same
	 * layout.
	 */
	public boolean isAuthorized(String userName, String urlName) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isAuthorized_10, new java.lang.Object[] {userName, urlName}, -4546879238077604488L);
				// The reflective path returns the primitive result boxed as a Boolean, so it is
				// unboxed here.
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlName);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				// Any exception the remote method throws is raised here, so a returned false comes
				// from a normal reply and not from a failure.
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					// The result is read as a raw boolean with readBoolean, not readObject, so no
					// ClassNotFoundException can arise and only IOException is caught.
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Operation 11: user, URL and client host, in that order on the wire.
	 */
	public boolean isAuthorized(String userName, String urlName, String clientHost) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				// The three arguments go into the Object[] in parameter order, which must match
				// the parameter list of $method_isAuthorized_11.
				Object $result = ref.invoke(this, $method_isAuthorized_11, new java.lang.Object[] {userName, urlName, clientHost}, 8678880921719387503L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlName);
					out.writeObject(clientHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * The first overload declared on AuthorizationEngineExt, operation 12. Its trailing checkHost
	 * flag travels differently on each path.
	 */
	public boolean isAuthorized(String userName, String urlName, String clientHost, Properties urlFormParams, boolean checkHost) throws AuthorizationException, RemoteException
    {
		try {
			if (useNewInvoke) {
				// The primitive checkHost is boxed into a Boolean for the Object[] argument array.
				Object $result = ref.invoke(this, $method_isAuthorized_12, new java.lang.Object[] {userName, urlName, clientHost, urlFormParams, new Boolean(checkHost)}, -3029485989803797216L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlName);
					out.writeObject(clientHost);
					out.writeObject(urlFormParams);
					// On the older path the flag is written with writeBoolean after the four
					// objects, so the remote side must read it last with readBoolean.
					out.writeBoolean(checkHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					// Read failures, including a reply that ends early, become UnmarshalException.
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
		
  
	/**
	 * Operation 13. The Properties object is serialized with all its entries, and a null argument
	 * is written as null.
	 */
	public boolean isAuthorized(String userName, String urlName, Properties userProperties) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isAuthorized_13, new java.lang.Object[] {userName, urlName, userProperties}, -3528656127040684500L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlName);
					out.writeObject(userProperties);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
		  
	/**
	 * Operation 14: the same types as operation 13 plus a trailing host string. Here the
	 * Properties come before the host, unlike in operation 12.
	 */
	public boolean isAuthorized(String userName, String urlName, Properties userProperties, String clientHost) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isAuthorized_14, new java.lang.Object[] {userName, urlName, userProperties, clientHost}, 3008524230874204069L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlName);
					out.writeObject(userProperties);
					out.writeObject(clientHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * The widest overload, operation 15. Six values go out on the older path: five with
	 * writeObject, then checkHost with writeBoolean.
	 */
	public boolean isAuthorized(String userName, String urlName, Properties userProps, String clientHost, Properties requestProps, boolean checkHost) throws AuthorizationException, RemoteException
    {
		try {
			if (useNewInvoke) {
				// The Object[] holds all six values in parameter order, with checkHost boxed last.
				Object $result = ref.invoke(this, $method_isAuthorized_15, new java.lang.Object[] {userName, urlName, userProps, clientHost, requestProps, new Boolean(checkHost)}, -4371856233940380473L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlName);
					out.writeObject(userProps);
					out.writeObject(clientHost);
					out.writeObject(requestProps);
					// The flag goes out last, after both Properties objects and the host.
					out.writeBoolean(checkHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Operation 16: like operation 15 without the host string, with both Properties objects
	 * written before the flag.
	 */
	public boolean isAuthorized(String userName, String urlName, Properties userProperties, Properties requestProperties, boolean checkHost) throws AuthorizationException, RemoteException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isAuthorized_16, new java.lang.Object[] {userName, urlName, userProperties, requestProperties, new Boolean(checkHost)}, 3487838283710978209L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlName);
					out.writeObject(userProperties);
					out.writeObject(requestProperties);
					out.writeBoolean(checkHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Operation 17: user, URL, properties and the flag, with the flag written last on the older
	 * path.
	 */
	public boolean isAuthorized(String userName, String urlName, Properties userProperties, boolean checkHost) throws AuthorizationException, RemoteException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isAuthorized_17, new java.lang.Object[] {userName, urlName, userProperties, new Boolean(checkHost)}, -6309389785052228018L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlName);
					out.writeObject(userProperties);
					out.writeBoolean(checkHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Operation 18 takes a Vector of URL names instead of one name, plus the user's host. The
	 * remote side returns a single boolean for the whole Vector.
	 */
	public boolean isAuthorized(String userName, Vector urlNames, String userHost) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				// urlNames travels inside the argument array as one serialized Vector, not as one
				// call per name.
				Object $result = ref.invoke(this, $method_isAuthorized_18, new java.lang.Object[] {userName, urlNames, userHost}, 6576465608563979427L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlNames);
					out.writeObject(userHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Operation 19: the Vector counterpart of operation 12, with its handle looked up on
	 * AuthorizationEngineExt.
	 */
	public boolean isAuthorized(String _userName, Vector urlName, String host, Properties userProp, boolean checkHost) throws AuthorizationException, RemoteException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isAuthorized_19, new java.lang.Object[] {_userName, urlName, host, userProp, new Boolean(checkHost)}, 6927232008775119417L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(_userName);
					out.writeObject(urlName);
					out.writeObject(host);
					out.writeObject(userProp);
					out.writeBoolean(checkHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Operation 20: the Vector counterpart of operation 13, handled on both paths like the other
	 * three-argument overloads.
	 */
	public boolean isAuthorized(String userName, Vector urlnames, Properties userProp) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isAuthorized_20, new java.lang.Object[] {userName, urlnames, userProp}, 5478907292346982784L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlnames);
					out.writeObject(userProp);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Operation 21: the Vector counterpart of operation 16, and the last isAuthorized entry in the
	 * table.
	 */
	public boolean isAuthorized(String userName, Vector urlNames, Properties userProp, Properties reqProp, boolean checkHost) throws AuthorizationException, RemoteException
    {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isAuthorized_21, new java.lang.Object[] {userName, urlNames, userProp, reqProp, new Boolean(checkHost)}, 3529888287229734612L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(userName);
					out.writeObject(urlNames);
					out.writeObject(userProp);
					out.writeObject(reqProp);
					out.writeBoolean(checkHost);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
  
	/**
	 * Operation 22, the last table entry: sends a property name and a Properties object and
	 * returns the remote side's boolean answer.
	 */
	public boolean isPropertyPresent(String property, Properties urlProperties) throws RemoteException, AuthorizationException
    {
		try {
			if (useNewInvoke) {
				// Handle 22 and its hash are the last pair set in the static block. If that block
				// fell back to the older path, this line is not reached.
				Object $result = ref.invoke(this, $method_isPropertyPresent_22, new java.lang.Object[] {property, urlProperties}, -7774436221798218853L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(property);
					out.writeObject(urlProperties);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				
				ref.invoke(call);
				
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// Released in finally, as in every value-returning method here.
					ref.done(call);
				}
				
				return $result;
			}
		} catch (RuntimeException e) {
			// The same three-way rethrow as every method above, so an AuthorizationException from
			// the remote side reaches the caller unchanged.
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Loads a class by name and turns a missing class into NoClassDefFoundError. Because that is
	 * an Error, it escapes the static block's NoSuchMethodException handler and class
	 * initialization fails with it.
	 */
	static java.lang.Class class$(String className) {
		try {
			// Uses the class loader that loaded this stub, so every named interface must be
			// visible to that loader.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

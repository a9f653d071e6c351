/*
 * Client-side RMI stub that forwards each ExtensionAPI and ProvisioningAPI call made on it to a
 * remote object through the RemoteRef held by RemoteStub. A static initializer checks once whether
 * RemoteRef offers the four-argument reflective invoke. If it does, the methods listed in the
 * operations table send their Method object, argument array and a per-method hash. Otherwise they
 * use the older protocol: open a call with newCall using an operation index and the interface
 * hash, write the arguments, invoke, read the return value, then call done. The methods after
 * invokeAPI use only the reflective path, and every method passes runtime, remote and declared
 * exceptions through unchanged while wrapping any other checked exception in UnexpectedException.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.ext.ExtensionAPI;
import com.adventnet.nms.provisioning.ext.RemoteMO;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements both interfaces so one stub serves callers of either; getRemoteMO is the only method
 * resolved against ExtensionAPI, and every other method is resolved against ProvisioningAPI.
 */
public final class GenericExtensionProxy_Stub
    extends RemoteStub
    implements ExtensionAPI, ProvisioningAPI, Remote
{
    /**
     * Fixed serialVersionUID, so Java serialization of the stub checks against this value rather
     * than one computed from the class shape.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Set once in the static initializer: true only when the reflective RemoteRef.invoke exists
     * and every Method lookup below succeeded; each method of the operations table reads it to
     * pick the call protocol.
     */
    private static boolean useNewInvoke;
    /**
     * Operation descriptors for the older protocol; each method passes its position in this array
     * to newCall (0 for cleanUpResources through 9 for provision), so reordering or inserting an
     * entry would send calls under the wrong index.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void cleanUpResources()"),
	new java.rmi.server.Operation("com.adventnet.nms.provisioning.ProvisioningAPI getExtensionAPI(java.lang.String)"),
	new java.rmi.server.Operation("com.adventnet.nms.provisioning.ext.RemoteMO getRemoteMO(java.lang.String)"),
	new java.rmi.server.Operation("java.lang.String getResult(java.lang.String)"),
	new java.rmi.server.Operation("java.lang.String getStatus(java.lang.String)"),
	new java.rmi.server.Operation("java.lang.String getTemplate(java.lang.String)"),
	new java.rmi.server.Operation("java.lang.String getTemplate(java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("java.lang.String getTemplateList()[]"),
	new java.rmi.server.Operation("java.lang.String getTemplateParameters(java.lang.String)"),
	new java.rmi.server.Operation("java.lang.String provision(java.lang.String)")
    };
    
    /**
     * Interface hash sent with every older-protocol newCall; the receiving side compares it with
     * its own, so it has to change together with the operations table.
     */
    private static final long interfaceHash = -1370396445613398831L;
    
    /**
     * Method objects for the reflective protocol, resolved once in the static initializer against
     * the interface declaring each method; methodGetTemplateWithParameters is the two-String
     * overload of getTemplate.
     */
    private static Method methodCleanUpResources;
    private static Method methodGetExtensionAPI;
    private static Method methodGetRemoteMO;
    private static Method methodGetResult;
    private static Method methodGetStatus;
    private static Method methodGetTemplate;
    private static Method methodGetTemplateWithParameters;
    private static Method methodGetTemplateList;
    private static Method methodGetTemplateParameters;
    private static Method methodProvision;

    /**
     * Class objects cached by the static initializer; each ternary loads a class only while its
     * field is still null, so String and ProvisioningAPI are loaded once although they are named
     * many times.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class provisioningApiClass;
    static Class stringClass;
    static Class extensionApiClass;
    
    static {
	// Probe: getMethod throws NoSuchMethodException when RemoteRef lacks invoke(Remote, Method,
	// Object[], long), jumping to the catch before useNewInvoke is set, which leaves every Method
	// field null and the older protocol in use.
	try {
	    (remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke",new Class[] { 
		remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")), 
		methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")), 
		objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")),
	        Long.TYPE });
	    // Set before the interface lookups; if any of them throws NoSuchMethodException the catch
	    // resets it to false, so a partly filled set of Method fields is never used.
	    useNewInvoke = true;
	    methodCleanUpResources = (provisioningApiClass != null ? provisioningApiClass : (provisioningApiClass = classForName("com.adventnet.nms.provisioning.ProvisioningAPI"))).getMethod("cleanUpResources",new Class[] {});
	    methodGetExtensionAPI = (provisioningApiClass != null ? provisioningApiClass : (provisioningApiClass = classForName("com.adventnet.nms.provisioning.ProvisioningAPI"))).getMethod("getExtensionAPI",new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
	    methodGetRemoteMO = (extensionApiClass != null ? extensionApiClass : (extensionApiClass = classForName("com.adventnet.nms.provisioning.ext.ExtensionAPI"))).getMethod("getRemoteMO",new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
	    methodGetResult = (provisioningApiClass != null ? provisioningApiClass : (provisioningApiClass = classForName("com.adventnet.nms.provisioning.ProvisioningAPI"))).getMethod("getResult",new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
	    methodGetStatus = (provisioningApiClass != null ? provisioningApiClass : (provisioningApiClass = classForName("com.adventnet.nms.provisioning.ProvisioningAPI"))).getMethod("getStatus",new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
	    methodGetTemplate = (provisioningApiClass != null ? provisioningApiClass : (provisioningApiClass = classForName("com.adventnet.nms.provisioning.ProvisioningAPI"))).getMethod("getTemplate",new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
	    methodGetTemplateWithParameters = (provisioningApiClass != null ? provisioningApiClass : (provisioningApiClass = classForName("com.adventnet.nms.provisioning.ProvisioningAPI"))).getMethod("getTemplate",new Class[] { 
		stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))
	    });
	    methodGetTemplateList = (provisioningApiClass != null ? provisioningApiClass : (provisioningApiClass = classForName("com.adventnet.nms.provisioning.ProvisioningAPI"))).getMethod("getTemplateList",new Class[] {});
	    methodGetTemplateParameters = (provisioningApiClass != null ? provisioningApiClass : (provisioningApiClass = classForName("com.adventnet.nms.provisioning.ProvisioningAPI"))).getMethod("getTemplateParameters",new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
	    methodProvision = (provisioningApiClass != null ? provisioningApiClass : (provisioningApiClass = classForName("com.adventnet.nms.provisioning.ProvisioningAPI"))).getMethod("provision",new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
	}
	catch (NoSuchMethodException e) {
	    // ClassNotFoundException never reaches this catch: classForName turns it into
	    // NoClassDefFoundError, which escapes and fails class initialization.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves ref unset; calls on such a stub only work once RemoteObject holds a ref, as when the
     * stub is restored by deserialization.
     */
    public GenericExtensionProxy_Stub() {
    }
    
    /**
     * The supplied RemoteRef carries every call this stub makes.
     */
    public GenericExtensionProxy_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Converts a missing class into NoClassDefFoundError, an unchecked error, so the static
     * initializer can throw it without declaring it.
     */
    static Class classForName(String s) { try { return Class.forName(s); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
    
    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void cleanUpResources()	throws java.rmi.RemoteException {
	try {
	    // The long argument is the method hash the receiving side uses to find the method, so it
	    // must match the hash for this exact signature there; null stands for no arguments.
	    if (useNewInvoke) { this.ref.invoke(this, methodCleanUpResources, null, -7754621102471510122L); }
	    else {
		// Older protocol: open a call for operation 0 under the interface hash, send it, then
		// release it with done; a no-argument void method has nothing to write or read back.
		RemoteCall rc = this.ref.newCall(this,operations,0,interfaceHash);
		this.ref.invoke(rc);
		this.ref.done(rc);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    // Any other checked exception is not declared by the interface, so it is wrapped rather
	    // than thrown as is.
	    throw new UnexpectedException("undeclared checked exception",e);
	}
    }
    
    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public ProvisioningAPI getExtensionAPI(String nwEntityId)	throws java.rmi.RemoteException, com.adventnet.nms.provisioning.ExtensionNotFoundException {
	try {
	    // The reply comes back as Object and is cast to the declared return type.
	    if (useNewInvoke) { return (ProvisioningAPI)ref.invoke(this, methodGetExtensionAPI, new Object[] {nwEntityId}, -5223205193717519407L); }
	    // Index 1 selects the getExtensionAPI descriptor in operations.
	    java.rmi.server.RemoteCall rc = this.ref.newCall(this, operations, 1, interfaceHash);
	    try {
		ObjectOutput outObj = rc.getOutputStream();
		// Arguments are written in parameter order; an IOException here becomes MarshalException,
		// a RemoteException that the outer catch rethrows.
		outObj.writeObject(nwEntityId);
	    }
	    catch (IOException e) { throw new MarshalException("error marshalling arguments", e); }
	    // Sends the call and waits for the reply; an exception thrown by the remote method
	    // surfaces here and the matching catch below passes it on.
	    this.ref.invoke(rc);
	    ObjectInput input;
	    Object result;
	    try {
	        // The reply is read only after invoke returns normally; a stream or class-loading
	        // failure becomes UnmarshalException.
	        input = rc.getInputStream();
		result = input.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		// done runs in finally so the call is released even when reading the reply fails.
		this.ref.done(rc);
	    }
	    // A reply of the wrong type fails here with ClassCastException, a RuntimeException that
	    // the first catch passes through unchanged.
	    return (ProvisioningAPI)result;
	} catch(RuntimeException e) { throw e; }
	catch (RemoteException e) { throw e; }
	catch (com.adventnet.nms.provisioning.ExtensionNotFoundException e) { throw e; }
	catch (Exception exc) { throw new UnexpectedException("undeclared checked exception", exc); }
    }
    
    // from com.adventnet.nms.provisioning.ext.ExtensionAPI
    public RemoteMO getRemoteMO(String nwEntityId)	throws java.rmi.RemoteException {
	try {
	    // The reflective path uses methodGetRemoteMO, which was looked up on ExtensionAPI rather
	    // than ProvisioningAPI.
	    if (useNewInvoke) { return (RemoteMO)ref.invoke(this, methodGetRemoteMO, new Object[] {nwEntityId}, -839459272032905487L); }
	    // Index 2 is the getRemoteMO entry; the rest follows the same write, invoke, read, done
	    // sequence as getExtensionAPI.
	    java.rmi.server.RemoteCall rc = this.ref.newCall(this, operations, 2, interfaceHash);
	    try {
		ObjectOutput outObj = rc.getOutputStream();
		outObj.writeObject(nwEntityId);
	    }
	    catch (IOException e) { throw new MarshalException("error marshalling arguments", e); }
	    this.ref.invoke(rc);
	    ObjectInput input;
	    Object result;
	    try {
	        input = rc.getInputStream();
		result = input.readObject();
	    } catch (IOException e) {        
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		this.ref.done(rc);
	    }
	    return (RemoteMO)result;
	} catch (RuntimeException e) { throw e;}
	catch (RemoteException e) { throw e;}
	catch (Exception exc) { throw new UnexpectedException("undeclared checked exception", exc); }
    }
    
    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public String getResult(String executionId)	throws java.rmi.RemoteException, com.adventnet.nms.provisioning.IncompleteOperationException {
	try {
	    // executionId is the single argument; an IncompleteOperationException from the remote side
	    // is passed on by its own catch below.
	    if (useNewInvoke) { return (String)ref.invoke(this, methodGetResult, new Object[] {executionId}, 8206639354068456018L); }
	    // Index 3, the getResult descriptor.
	    java.rmi.server.RemoteCall rc = this.ref.newCall(this, operations, 3, interfaceHash);
	    try {
		ObjectOutput outObj = rc.getOutputStream();
		outObj.writeObject(executionId);
	    }
	    catch (IOException e) { throw new MarshalException("error marshalling arguments", e); }
	    this.ref.invoke(rc);
	    ObjectInput input;
	    Object result;
	    try {
	        input = rc.getInputStream();
		result = input.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		this.ref.done(rc);
	    }
	    return (String)result;
	} catch (RuntimeException e) { throw e; }
	catch (RemoteException e) { throw e; }
	catch (com.adventnet.nms.provisioning.IncompleteOperationException e) { throw e; }
	catch (Exception exc) { throw new UnexpectedException("undeclared checked exception", exc); }
    }
    
    public String getStatus(String executionId)	throws java.rmi.RemoteException, com.adventnet.nms.provisioning.NoSuchOperationException {
	try {
	    // Same two-protocol sequence as getResult, under index 4; NoSuchOperationException is the
	    // declared exception passed through.
	    if (useNewInvoke) { return (String)ref.invoke(this, methodGetStatus, new Object[] {executionId}, -6196225113709580999L); }
	    java.rmi.server.RemoteCall rc =	this.ref.newCall(this, operations, 4, interfaceHash);
	    try {
		ObjectOutput outObj = rc.getOutputStream();
		outObj.writeObject(executionId);
	    }
	    catch (IOException e) { throw new MarshalException("error marshalling arguments", e); }
	    this.ref.invoke(rc);
	    ObjectInput input;
	    Object result;
	    try {
	        input = rc.getInputStream();
		result = input.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		this.ref.done(rc);
	    }
	    return (String)result;
	} catch (RuntimeException e) { throw e; }
	catch (RemoteException e) { throw e; }
	catch (com.adventnet.nms.provisioning.NoSuchOperationException e) { throw e; }
	catch (Exception exc) { throw new UnexpectedException("undeclared checked exception", exc); }
    }
    
    public String getTemplate(String tName)	throws java.rmi.RemoteException, com.adventnet.nms.provisioning.TemplateNotFoundException, com.adventnet.nms.provisioning.TemplateInitializationException {
	try {
	    // One-argument overload: methodGetTemplate and index 5, kept apart from the two-argument
	    // overload by both the Method and the operation index.
	    if (useNewInvoke) { return (String)ref.invoke(this, methodGetTemplate, new Object[] {tName}, -593804649185801458L); }
	    java.rmi.server.RemoteCall rc = this.ref.newCall(this, operations, 5, interfaceHash);
	    try {
		ObjectOutput outObj = rc.getOutputStream();
		outObj.writeObject(tName);
	    }
	    catch (IOException e) { throw new MarshalException("error marshalling arguments", e); }
	    this.ref.invoke(rc);
	    ObjectInput input;
	    Object result;
	    try {
	        input = rc.getInputStream();
		result = input.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		this.ref.done(rc);
	    }
	    return (String)result;
	} catch (RuntimeException e) { throw e; }
	catch (RemoteException e) { throw e; }
	catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) { throw e; }
	catch (com.adventnet.nms.provisioning.TemplateInitializationException e) { throw e; }
	catch (Exception exc) { throw new UnexpectedException("undeclared checked exception", exc); }
    }
    
    public String getTemplate(String param1, String param2)	throws java.rmi.RemoteException, com.adventnet.nms.provisioning.TemplateNotFoundException, com.adventnet.nms.provisioning.TemplateInitializationException {
        try {
            // Uses the Method looked up with two String parameters; methodGetTemplate here would
            // select the one-argument overload instead.
            if(useNewInvoke) { return (String)ref.invoke(this, methodGetTemplateWithParameters, new Object[] {param1, param2}, -4396855540849127780L); }
            // Index 6 is the two-String getTemplate descriptor.
            java.rmi.server.RemoteCall rc = this.ref.newCall(this, operations, 6, interfaceHash);
            try {
                ObjectOutput outObj = rc.getOutputStream();
                // param1 is written before param2 and the receiving side reads them in that order,
                // so swapping the writes would swap the arguments.
                outObj.writeObject(param1);
		outObj.writeObject(param2);
            }
            catch (IOException e) { throw new MarshalException("error marshalling arguments", e); }
            this.ref.invoke(rc);
            ObjectInput input;
            Object result;
            try {
                input = rc.getInputStream();
                result = input.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                this.ref.done(rc);
            }
            return (String)result;
        } catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) { throw e; }
        catch (com.adventnet.nms.provisioning.TemplateInitializationException e) { throw e; }
        catch (Exception exc) { throw new UnexpectedException("undeclared checked exception", exc); }
    }
    
    public String[] getTemplateList()	throws java.rmi.RemoteException {
	try {
	    // A null argument array for this no-argument method, as in cleanUpResources; the reply is
	    // cast to String[].
	    if (useNewInvoke) { return (String[])ref.invoke(this, methodGetTemplateList, null, -1091654325474735445L); }
	    java.rmi.server.RemoteCall rc = this.ref.newCall(this, operations, 7, interfaceHash);
	    // With no parameters nothing is written, so the call goes straight from newCall to invoke.
	    this.ref.invoke(rc);
	    ObjectInput input;
	    Object result;
	    try {
	        input = rc.getInputStream();
		result = input.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		this.ref.done(rc);
	    }
	    return (String[])result;
	} catch (RuntimeException e) { throw e; }
	catch (RemoteException e) { throw e; }
	catch (Exception exc) { throw new UnexpectedException("undeclared checked exception", exc); }
    }
    
    public String getTemplateParameters(String tName)	throws java.rmi.RemoteException, com.adventnet.nms.provisioning.TemplateNotFoundException {
	try {
	    if (useNewInvoke) { return (String)ref.invoke(this, methodGetTemplateParameters, new Object[] {tName}, 6614465449435406615L); }
	    // Index 8 is the one-argument getTemplateParameters; the two-argument overload further
	    // down has no entry in operations and only ever uses invokeAPI.
	    java.rmi.server.RemoteCall rc = this.ref.newCall(this, operations, 8, interfaceHash);
	    try {
		ObjectOutput outObj = rc.getOutputStream();
		outObj.writeObject(tName);
	    }
	    catch (IOException e) { throw new MarshalException("error marshalling arguments", e); }
	    this.ref.invoke(rc);
	    ObjectInput input;
	    Object result;
	    try {
	        input = rc.getInputStream();
		result = input.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		this.ref.done(rc);
	    }
	    return (String)result;
	} catch(RuntimeException e) { throw e; }
	catch (RemoteException e) { throw e; }
	catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) { throw e; }
	catch (Exception exc) { throw new UnexpectedException("undeclared checked exception", exc); }
    }
    
    public String provision(String request)	throws java.rmi.RemoteException, InvalidTemplateException, com.adventnet.nms.provisioning.OperationFailedException {
	try {
	    // The request string is the single argument; InvalidTemplateException and
	    // OperationFailedException each get their own rethrowing catch.
	    if (useNewInvoke) { return (String)ref.invoke(this, methodProvision, new Object[] {request}, -6277716210360945238L); }
	    // Index 9, the last entry of operations.
	    java.rmi.server.RemoteCall rc = this.ref.newCall(this, operations, 9, interfaceHash);
	    try {
		ObjectOutput outObj = rc.getOutputStream();
		outObj.writeObject(request);
	    }
	    catch (IOException e) { throw new MarshalException("error marshalling arguments", e); }
	    this.ref.invoke(rc);
	    ObjectInput input;
	    Object result;
	    try {
	        input = rc.getInputStream();
		result = input.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		this.ref.done(rc);
	    }
	    return (String)result;
	} catch (RuntimeException e) { throw e; }
	catch (RemoteException e) { throw e; }
	catch (InvalidTemplateException e) { throw e; }
	catch (com.adventnet.nms.provisioning.OperationFailedException e) { throw e; }
	catch (Exception exc) { throw new UnexpectedException("undeclared checked exception", exc); }
    }

    /**
     * The methods below belong to the ProvisioningAPI this stub was generated without; they go
     * through the reflective invoke of the RemoteRef, with the method hashes of the
     * ProvisioningAPI stub.
     */
    private Object invokeAPI(String name, Class[] types, Object[] args, long hash) throws Exception {
	// Looks the Method up on ProvisioningAPI at every call instead of caching it, and does not
	// read useNewInvoke; a NoSuchMethodException from the lookup is checked, so each caller below
	// wraps it in UnexpectedException.
	return ref.invoke(this, ProvisioningAPI.class.getMethod(name, types), args, hash);
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public String[] getTemplateList(String p0) throws java.rmi.RemoteException {
	try {
	    // The class array and the hash must describe the same signature: here the one-String
	    // overload of getTemplateList, distinct from the no-argument one above.
	    return (String[])invokeAPI("getTemplateList", new Class[] {String.class}, new Object[] {p0}, -8459674467550492783L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public String getTemplate(String p0, String p1, String p2) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.TemplateNotFoundException, com.adventnet.nms.provisioning.TemplateInitializationException {
	try {
	    // Three-String getTemplate; its own type array and hash keep it apart from the one- and
	    // two-argument overloads.
	    return (String)invokeAPI("getTemplate", new Class[] {String.class, String.class, String.class}, new Object[] {p0, p1, p2}, 877026301674140653L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) { throw e; } catch (com.adventnet.nms.provisioning.TemplateInitializationException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public String getTemplateParameters(String p0, String p1) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.TemplateNotFoundException {
	try {
	    // Two-String overload of getTemplateParameters, separate from the index-8 one-argument
	    // version.
	    return (String)invokeAPI("getTemplateParameters", new Class[] {String.class, String.class}, new Object[] {p0, p1}, 4363612944506364L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public boolean registerScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener p0) throws java.rmi.RemoteException {
	try {
	    // The reply to a boolean method is expected boxed as Boolean and is unboxed here.
	    return ((Boolean)invokeAPI("registerScheduledInfoListener", new Class[] {com.adventnet.nms.provisioning.ScheduledInfoListener.class}, new Object[] {p0}, 4488871166686114019L)).booleanValue();
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public boolean deRegisterScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener p0) throws java.rmi.RemoteException {
	try {
	    // Same shape as registerScheduledInfoListener, with its own name and hash.
	    return ((Boolean)invokeAPI("deRegisterScheduledInfoListener", new Class[] {com.adventnet.nms.provisioning.ScheduledInfoListener.class}, new Object[] {p0}, 4233819612430381729L)).booleanValue();
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public java.util.Hashtable getAllScheduledInfo() throws java.rmi.RemoteException {
	try {
	    // An empty argument array here and null in getTemplateList() both mean no arguments.
	    return (java.util.Hashtable)invokeAPI("getAllScheduledInfo", new Class[] {}, new Object[] {}, 5605838664698334408L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void modifyScheduledInfo(long p0, java.util.Properties p1) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidScheduledInfoException {
	try {
	    // Long.TYPE in the type list makes getMethod find the primitive long parameter, while the
	    // value travels boxed: an id of 42 is sent as new Long(42).
	    invokeAPI("modifyScheduledInfo", new Class[] {Long.TYPE, java.util.Properties.class}, new Object[] {new Long(p0), p1}, -4494247174734727672L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void modifyScheduledInfo(long p0, String p1, String p2) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidScheduledInfoException {
	try {
	    // Overload taking two Strings in place of the Properties; its type array and hash differ
	    // from the one above, and both must change together.
	    invokeAPI("modifyScheduledInfo", new Class[] {Long.TYPE, String.class, String.class}, new Object[] {new Long(p0), p1, p2}, -2578546989694576715L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void enableScheduledInfo(long p0) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidScheduledInfoException {
	try {
	    // As with the other scheduled-info calls, the id is boxed as Long and
	    // InvalidScheduledInfoException is passed on unchanged.
	    invokeAPI("enableScheduledInfo", new Class[] {Long.TYPE}, new Object[] {new Long(p0)}, 8140725800156718141L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void disableScheduledInfo(long p0) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidScheduledInfoException {
	try {
	    invokeAPI("disableScheduledInfo", new Class[] {Long.TYPE}, new Object[] {new Long(p0)}, -4355920913219581656L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void deleteScheduledInfo(long p0) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidScheduledInfoException {
	try {
	    invokeAPI("deleteScheduledInfo", new Class[] {Long.TYPE}, new Object[] {new Long(p0)}, -5290627144871552443L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public java.util.Properties getUserInputs(long p0) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException {
	try {
	    // The reply is cast to Properties; InvalidProvisionResultException and NmsStorageException
	    // are passed on unchanged.
	    return (java.util.Properties)invokeAPI("getUserInputs", new Class[] {Long.TYPE}, new Object[] {new Long(p0)}, 7938525876559116087L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void setUserInputs(long p0, String p1, java.util.Properties p2) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException {
	try {
	    invokeAPI("setUserInputs", new Class[] {Long.TYPE, String.class, java.util.Properties.class}, new Object[] {new Long(p0), p1, p2}, -4556181777730234840L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public String getProvisionResultStatus(long p0) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException {
	try {
	    return (String)invokeAPI("getProvisionResultStatus", new Class[] {Long.TYPE}, new Object[] {new Long(p0)}, -1219628682605520980L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public String getProvisionResultDetails(long p0) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException {
	try {
	    return (String)invokeAPI("getProvisionResultDetails", new Class[] {Long.TYPE}, new Object[] {new Long(p0)}, -1005548151481337531L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void updateStatus(long p0, String p1) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException {
	try {
	    invokeAPI("updateStatus", new Class[] {Long.TYPE, String.class}, new Object[] {new Long(p0), p1}, 199528642132179959L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void updateDetails(long p0, String p1) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException {
	try {
	    invokeAPI("updateDetails", new Class[] {Long.TYPE, String.class}, new Object[] {new Long(p0), p1}, 6957862691707682376L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void updateStatusAndDetails(long p0, String p1, String p2) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException {
	try {
	    invokeAPI("updateStatusAndDetails", new Class[] {Long.TYPE, String.class, String.class}, new Object[] {new Long(p0), p1, p2}, -4707068790019845719L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void cancelExecution(long p0) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.ProvisioningException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException {
	try {
	    // Declares three exceptions besides RemoteException, each with its own rethrowing catch;
	    // any other checked exception is wrapped.
	    invokeAPI("cancelExecution", new Class[] {Long.TYPE}, new Object[] {new Long(p0)}, 5096554685375198019L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.ProvisioningException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void deleteProvisionResult(long p0) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException, com.adventnet.nms.provisioning.ProvisioningException {
	try {
	    invokeAPI("deleteProvisionResult", new Class[] {Long.TYPE}, new Object[] {new Long(p0)}, -5319630111924890055L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; } catch (com.adventnet.nms.provisioning.ProvisioningException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }

    // from com.adventnet.nms.provisioning.ProvisioningAPI
    public void deleteProvisionResult(long p0, boolean p1) throws java.rmi.RemoteException, com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException, com.adventnet.nms.provisioning.ProvisioningException {
	try {
	    // Boolean.TYPE selects the (long, boolean) overload of deleteProvisionResult, and the flag
	    // travels boxed as a Boolean.
	    invokeAPI("deleteProvisionResult", new Class[] {Long.TYPE, Boolean.TYPE}, new Object[] {new Long(p0), new Boolean(p1)}, 1321650676581902064L);
	} catch (RuntimeException e) { throw e; }
	catch (java.rmi.RemoteException e) { throw e; } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) { throw e; } catch (com.adventnet.nms.store.NmsStorageException e) { throw e; } catch (com.adventnet.nms.provisioning.ProvisioningException e) { throw e; }
	catch (Exception e) { throw new UnexpectedException("undeclared checked exception", e); }
    }
}

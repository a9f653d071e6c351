/*
 * Serves remote calls on the server side for a ProvisioningAPIProxyImpl object, turning each
 * incoming RemoteCall into a direct Java call on that object. dispatch first resolves which of the
 * thirty listed operations is wanted, either from a per-method hash or from an operation number
 * checked against the interface hash. It then reads the arguments from the call's input stream and
 * releases that stream. Next it invokes the matching server method and opens the result stream to
 * send back any return value. The static operations table and the switch cases share one
 * numbering, so position in the table is the contract between the two.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.ScheduledInfoListener;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Holds no per-call or per-instance state; every field is static and final, so one instance can
 * dispatch calls concurrently as long as the target server object copes with that.
 */
public final class ProvisioningAPIProxyImpl_Skel
    implements Skeleton
{
    /**
     * The index of each entry is the operation number used by the switch in dispatch, so entry 4,
     * "void deleteProvisionResult(long, boolean)", is served by case 4, which reads a long and
     * then a boolean. Overloads such as the three getTemplate forms differ only by position here
     * and by how many Strings their case reads. Inserting or reordering entries without
     * renumbering the matching cases and hash mappings would route calls to the wrong method.
     */
    private static final Operation[] operations = {
	new Operation("void cancelExecution(long)"),
	new Operation("void cleanUpResources()"),
	new Operation("boolean deRegisterScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener)"),
	new Operation("void deleteProvisionResult(long)"),
	new Operation("void deleteProvisionResult(long, boolean)"),
	new Operation("void deleteScheduledInfo(long)"),
	new Operation("void disableScheduledInfo(long)"),
	new Operation("void enableScheduledInfo(long)"),
	new Operation("java.util.Hashtable getAllScheduledInfo()"),
	new Operation("com.adventnet.nms.provisioning.ProvisioningAPI getExtensionAPI(java.lang.String)"),
	new Operation("java.lang.String getProvisionResultDetails(long)"),
	new Operation("java.lang.String getProvisionResultStatus(long)"),
	new Operation("java.lang.String getResult(java.lang.String)"),
	new Operation("java.lang.String getStatus(java.lang.String)"),
	new Operation("java.lang.String getTemplate(java.lang.String)"),
	new Operation("java.lang.String getTemplate(java.lang.String, java.lang.String)"),
	new Operation("java.lang.String getTemplate(java.lang.String, java.lang.String, java.lang.String)"),
	new Operation("java.lang.String getTemplateList()[]"),
	new Operation("java.lang.String getTemplateList(java.lang.String)[]"),
	new Operation("java.lang.String getTemplateParameters(java.lang.String)"),
	new Operation("java.lang.String getTemplateParameters(java.lang.String, java.lang.String)"),
	new Operation("java.util.Properties getUserInputs(long)"),
	new Operation("void modifyScheduledInfo(long, java.lang.String, java.lang.String)"),
	new Operation("void modifyScheduledInfo(long, java.util.Properties)"),
	new Operation("java.lang.String provision(java.lang.String)"),
	new Operation("boolean registerScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener)"),
	new Operation("void setUserInputs(long, java.lang.String, java.util.Properties)"),
	new Operation("void updateDetails(long, java.lang.String)"),
	new Operation("void updateStatus(long, java.lang.String)"),
	new Operation("void updateStatusAndDetails(long, java.lang.String, java.lang.String)")
    };
    
    /**
     * Has the same value as the literal compared in dispatch when a non-negative operation number
     * arrives; a caller that sends a different interface hash is refused with
     * SkeletonMismatchException.
     */
    private static final long interfaceHash = 2516781862339696854L;
    
    /**
     * Returns a copy of the array so a caller cannot replace entries in the shared static table;
     * the copy is shallow, so the Operation objects themselves are shared.
     */
    public Operation[] getOperations() {
	return (Operation[]) operations.clone();
    }
    
    /**
     * Exceptions thrown by the server method itself are not caught here and leave dispatch
     * unchanged, while stream failures become UnmarshalException (reading arguments) or
     * MarshalException (writing the return). Each case follows the same order: read arguments,
     * release the input stream, invoke the server, then open the result stream.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the method is identified by its hash.
	if (opnum < 0) {
	    // Each hash maps to exactly one index in operations; for example, 5096554685375198019L
	    // selects index 0, cancelExecution(long), and the last branch selects 29,
	    // updateStatusAndDetails. After this chain the code takes the same path as a numbered
	    // call, so a hash and its index must stay paired with the table entry.
	    if (hash == 5096554685375198019L) {
		opnum = 0;
	    } else if (hash == -7754621102471510122L) {
		opnum = 1;
	    } else if (hash == 4233819612430381729L) {
		opnum = 2;
	    } else if (hash == -5319630111924890055L) {
		opnum = 3;
	    } else if (hash == 1321650676581902064L) {
		opnum = 4;
	    } else if (hash == -5290627144871552443L) {
		opnum = 5;
	    } else if (hash == -4355920913219581656L) {
		opnum = 6;
	    } else if (hash == 8140725800156718141L) {
		opnum = 7;
	    } else if (hash == 5605838664698334408L) {
		opnum = 8;
	    } else if (hash == -5223205193717519407L) {
		opnum = 9;
	    } else if (hash == -1005548151481337531L) {
		opnum = 10;
	    } else if (hash == -1219628682605520980L) {
		opnum = 11;
	    } else if (hash == 8206639354068456018L) {
		opnum = 12;
	    } else if (hash == -6196225113709580999L) {
		opnum = 13;
	    } else if (hash == -593804649185801458L) {
		opnum = 14;
	    } else if (hash == -4396855540849127780L) {
		opnum = 15;
	    } else if (hash == 877026301674140653L) {
		opnum = 16;
	    } else if (hash == -1091654325474735445L) {
		opnum = 17;
	    } else if (hash == -8459674467550492783L) {
		opnum = 18;
	    } else if (hash == 6614465449435406615L) {
		opnum = 19;
	    } else if (hash == 4363612944506364L) {
		opnum = 20;
	    } else if (hash == 7938525876559116087L) {
		opnum = 21;
	    } else if (hash == -2578546989694576715L) {
		opnum = 22;
	    } else if (hash == -4494247174734727672L) {
		opnum = 23;
	    } else if (hash == -6277716210360945238L) {
		opnum = 24;
	    } else if (hash == 4488871166686114019L) {
		opnum = 25;
	    } else if (hash == -4556181777730234840L) {
		opnum = 26;
	    } else if (hash == 6957862691707682376L) {
		opnum = 27;
	    } else if (hash == 199528642132179959L) {
		opnum = 28;
	    } else if (hash == -4707068790019845719L) {
		opnum = 29;
	    } else {
		// An unknown hash is rejected before anything is read from the call, so no argument bytes
		// are consumed and the server object is never touched.
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // On this path the operation number is trusted as sent once the interface hash matches;
	    // its range is only checked by the default branch of the switch below.
	    if (hash != 2516781862339696854L)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	// A remote object of any other class fails here with ClassCastException before any argument is
	// read.
	ProvisioningAPIProxyImpl server = (ProvisioningAPIProxyImpl) remote;
	switch (opnum) {
	// Reads one primitive long, cancels with it, and returns nothing but the success header.
	case 0: {
	    long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		// Releasing in finally frees the input side even when reading fails, and it happens before
		// the server method runs, so a long-running server call does not hold the argument stream
		// open.
		call.releaseInputStream();
	    }
	    server.cancelExecution($param_long_1);
	    try {
		// Passing true marks the reply as a normal return; for a void method nothing else is
		// written, and opening the stream is still required so the caller receives a reply.
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 1: {
	    // cleanUpResources takes no arguments, so the input stream is released at once without
	    // being opened.
	    call.releaseInputStream();
	    server.cleanUpResources();
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// The listener arrives via readObject; only IOException and ClassNotFoundException are
	// wrapped, so a received object that is not a ScheduledInfoListener fails the cast with a
	// plain ClassCastException.
	case 2: {
	    ScheduledInfoListener $param_ScheduledInfoListener_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_ScheduledInfoListener_1
		    = ((ScheduledInfoListener)
		       in.readObject());
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    boolean $result = server.deRegisterScheduledInfoListener
				  ($param_ScheduledInfoListener_1);
	    try {
		// The boolean result is written as a primitive, matching the primitive read that the
		// calling side is expected to perform for a boolean return.
		call.getResultStream(true).writeBoolean($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Cases 3, 5, 6 and 7 share one shape: one long in, the server call, and an empty success
	// reply.
	case 3: {
	    long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.deleteProvisionResult($param_long_1);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Arguments must be read in declared order, long first then boolean; reading them the other
	// way would misparse the bytes the caller wrote.
	case 4: {
	    long $param_long_1;
	    boolean $param_boolean_2;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
		$param_boolean_2 = in.readBoolean();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.deleteProvisionResult($param_long_1, $param_boolean_2);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 5: {
	    long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.deleteScheduledInfo($param_long_1);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 6: {
	    long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.disableScheduledInfo($param_long_1);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 7: {
	    long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.enableScheduledInfo($param_long_1);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 8: {
	    // No arguments are expected, so the stream is released immediately and the whole Hashtable
	    // is sent back as one serialized object.
	    call.releaseInputStream();
	    Hashtable $result = server.getAllScheduledInfo();
	    try {
		// writeObject also handles a null result by writing a null reference, so the caller
		// receives null rather than an error.
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// The extension name is read as a serialized String; a null name arrives as null and is passed
	// on unchanged to getExtensionAPI.
	case 9: {
	    String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    // The returned ProvisioningAPI is written as an object like any other result, so it must
	    // be serializable or otherwise marshallable by the RMI stream, or the write fails with
	    // MarshalException.
	    ProvisioningAPI $result = server.getExtensionAPI($param_String_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Cases 10 and 11 read one long and return a String, differing only in which server getter
	// they call.
	case 10: {
	    long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.getProvisionResultDetails($param_long_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 11: {
	    long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.getProvisionResultStatus($param_long_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Cases 12, 13 and 14 read a single String and return a String; they are told apart only by
	// operation number.
	case 12: {
	    String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.getResult($param_String_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 13: {
	    String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.getStatus($param_String_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 14: {
	    String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.getTemplate($param_String_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Second overload of getTemplate; it reads two Strings in order, while case 14 reads one and
	// case 16 reads three.
	case 15: {
	    String $param_String_1;
	    String $param_String_2;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
		$param_String_2 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.getTemplate($param_String_1,
						$param_String_2);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Three-String overload of getTemplate; a stream that carries fewer objects than this case
	// expects ends in an IOException, reported as UnmarshalException.
	case 16: {
	    String $param_String_1;
	    String $param_String_2;
	    String $param_String_3;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
		$param_String_2 = (String) in.readObject();
		$param_String_3 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.getTemplate($param_String_1,
						$param_String_2,
						$param_String_3);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// getTemplateList with no arguments; the String array is serialized whole, and a null or empty
	// array goes back as it is.
	case 17: {
	    call.releaseInputStream();
	    String[] $result = server.getTemplateList();
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Overload of getTemplateList taking one String, chosen by operation 18 rather than 17.
	case 18: {
	    String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String[] $result = server.getTemplateList($param_String_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Cases 19 and 20 are the one- and two-String forms of getTemplateParameters, reading that
	// many Strings before the call.
	case 19: {
	    String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.getTemplateParameters($param_String_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 20: {
	    String $param_String_1;
	    String $param_String_2;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
		$param_String_2 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.getTemplateParameters($param_String_1,
							  $param_String_2);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Reads a long identifier and returns the Properties from getUserInputs as a single serialized
	// object.
	case 21: {
	    long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    Properties $result = server.getUserInputs($param_long_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// A primitive read followed by object reads: the long comes from readLong and the two Strings
	// from readObject, in that order.
	case 22: {
	    long $param_long_1;
	    String $param_String_2;
	    String $param_String_3;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
		$param_String_2 = (String) in.readObject();
		$param_String_3 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.modifyScheduledInfo($param_long_1, $param_String_2,
				       $param_String_3);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Second overload of modifyScheduledInfo; the Properties argument is cast after
	// deserialization, and a different object type fails with an uncaught ClassCastException.
	case 23: {
	    long $param_long_1;
	    Properties $param_Properties_2;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
		$param_Properties_2 = (Properties) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.modifyScheduledInfo($param_long_1, $param_Properties_2);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Passes one String to provision and sends its String result back; any exception from
	// provision propagates out of dispatch unchanged.
	case 24: {
	    String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    String $result = server.provision($param_String_1);
	    try {
		call.getResultStream(true).writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Mirror of case 2 for registration: the listener is deserialized, passed to the server, and
	// its boolean outcome written back as a primitive.
	case 25: {
	    ScheduledInfoListener $param_ScheduledInfoListener_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_ScheduledInfoListener_1
		    = ((ScheduledInfoListener)
		       in.readObject());
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    boolean $result = server.registerScheduledInfoListener
				  ($param_ScheduledInfoListener_1);
	    try {
		call.getResultStream(true).writeBoolean($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Three arguments in declared order: a long, a String, then a Properties, all read before the
	// input stream is released.
	case 26: {
	    long $param_long_1;
	    String $param_String_2;
	    Properties $param_Properties_3;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
		$param_String_2 = (String) in.readObject();
		$param_Properties_3 = (Properties) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.setUserInputs($param_long_1, $param_String_2,
				 $param_Properties_3);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Cases 27 and 28 read a long and a String and return nothing, differing only in the server
	// method invoked.
	case 27: {
	    long $param_long_1;
	    String $param_String_2;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
		$param_String_2 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.updateDetails($param_long_1, $param_String_2);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 28: {
	    long $param_long_1;
	    String $param_String_2;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
		$param_String_2 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.updateStatus($param_long_1, $param_String_2);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// The last table entry: a long and two Strings are read and then passed to
	// updateStatusAndDetails in the same order.
	case 29: {
	    long $param_long_1;
	    String $param_String_2;
	    String $param_String_3;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
		$param_String_2 = (String) in.readObject();
		$param_String_3 = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
					     e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.updateStatusAndDetails($param_long_1, $param_String_2,
					  $param_String_3);
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// Reached only through the numbered path, since the hash path always sets a value from 0 to
	// 29; any other number, such as 30 or a value above it, is refused here.
	default:
	    throw new UnmarshalException("invalid method number");
	}
    }
}

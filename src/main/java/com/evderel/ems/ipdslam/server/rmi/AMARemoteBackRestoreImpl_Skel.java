/*
 * Receives remote calls for the backup object, maps each to one of six operations, reads its
 * arguments, invokes the matching AMARemoteBackRestoreImpl method and writes the result back. A
 * call names its method either by a per-method hash, when opnum is negative, or by an index
 * checked against the interface hash. Case numbers 0 to 5 follow the order of the operations
 * array, so that array, the hash mapping and the switch must change together.
 */
package com.evderel.ems.ipdslam.server.rmi;

import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class AMARemoteBackRestoreImpl_Skel
    implements Skeleton
{
    /**
     * A call with a non-negative opnum must carry this interface hash; dispatch compares the
     * incoming hash with the same value.
     */
    private static final long interfaceHash = -3403398412156563188L;

    public AMARemoteBackRestoreImpl_Skel()
    {
    }

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A negative opnum means the caller sent a method hash instead of an index. Each known
        // hash is translated to its case number, and an unknown one is rejected with
        // UnmarshalException.
        if(opnum < 0)
        {
            if(hash == 9129312534859683089L)
                opnum = 0;
            else
            if(hash == 3582208031079441979L)
                opnum = 1;
            else
            if(hash == -1356890367220971832L)
                opnum = 2;
            else
            if(hash == 1802974556750301084L)
                opnum = 3;
            else
            if(hash == 3012021966829396055L)
                opnum = 4;
            else
            if(hash == 5437660779285658080L)
                opnum = 5;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        if(hash != -3403398412156563188L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The cast fails with ClassCastException for any exported object that is not an
        // AMARemoteBackRestoreImpl.
        AMARemoteBackRestoreImpl server = (AMARemoteBackRestoreImpl)obj;
        switch(opnum)
        {
        // Arguments are read in the order of backup's five parameters; this order must match the
        // order in which they were written.
        case 0: // 'backup'
		{
            java.lang.String ipAddress;
            java.lang.String fileName;
            java.lang.String fileLocation;
            java.lang.String created;
            java.lang.String deviceModel;
            try
			{
	            java.io.ObjectInput in = call.getInputStream();
	            ipAddress = (java.lang.String) in.readObject();
	            fileName = (java.lang.String) in.readObject();
	            fileLocation = (java.lang.String) in.readObject();
	            created = (java.lang.String) in.readObject();
	            deviceModel = (java.lang.String) in.readObject();
            }
			catch (java.io.IOException e)
			{
                // Both kinds of read failure are wrapped in UnmarshalException, keeping the
                // original exception as the cause.
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			catch (java.lang.ClassNotFoundException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			finally
			{
                // Running in finally releases the input side whether or not unmarshalling
                // succeeded, and before the server method runs.
                call.releaseInputStream();
            }
            // Exceptions thrown by the server method are not caught here and propagate out of
            // dispatch.
            boolean backupResult = server.backup(ipAddress, fileName, fileLocation, created, deviceModel);
            try
			{
                // getResultStream(true) marks a normal return, and the boolean is written as a
                // primitive.
                call.getResultStream(true).writeBoolean(backupResult);
            }
			catch (java.io.IOException e)
			{
                // A failure while writing the result becomes MarshalException.
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
        // This follows the same pattern as backup, with two string arguments and a boolean result.
        case 1: // 'deleteBackupFile'
		{
            java.lang.String ipAddress;
            java.lang.String fileName;
            try
			{
                java.io.ObjectInput in = call.getInputStream();
                ipAddress = (java.lang.String) in.readObject();
                fileName = (java.lang.String) in.readObject();
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			catch (java.lang.ClassNotFoundException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			finally
			{
                call.releaseInputStream();
            }
            boolean deleteResult = server.deleteBackupFile(ipAddress, fileName);
            try
			{
                call.getResultStream(true).writeBoolean(deleteResult);
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
        case 2: // 'getFiles'
		{
            java.lang.String ipAddress;
            try
			{
                java.io.ObjectInput in = call.getInputStream();
                ipAddress = (java.lang.String) in.readObject();
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			catch (java.lang.ClassNotFoundException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			finally
			{
                call.releaseInputStream();
            }
            java.lang.String files[] = server.getFiles(ipAddress);
            try
			{
                // A null array from getFiles is written as a null object.
                call.getResultStream(true).writeObject(files);
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
        case 3: // 'ping'
		{
            java.lang.String host;
            int count;
            try
			{
                java.io.ObjectInput in = call.getInputStream();
                host = (java.lang.String) in.readObject();
                // The count is read as a primitive int after the host object, matching ping's
                // parameter order.
                count = in.readInt();
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			catch (java.lang.ClassNotFoundException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			finally
			{
                call.releaseInputStream();
            }
            java.lang.String pingResult = server.ping(host, count);
            try
			{
                call.getResultStream(true).writeObject(pingResult);
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
        // Reads four string arguments in restore's parameter order and returns a boolean.
        case 4: // 'restore'
		{
            java.lang.String ipAddress;
            java.lang.String fileName;
            java.lang.String fileLocation;
            java.lang.String deviceModel;
            try
			{
                java.io.ObjectInput in = call.getInputStream();
                ipAddress = (java.lang.String) in.readObject();
                fileName = (java.lang.String) in.readObject();
                fileLocation = (java.lang.String) in.readObject();
                deviceModel = (java.lang.String) in.readObject();
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			catch (java.lang.ClassNotFoundException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			finally
			{
                call.releaseInputStream();
            }
            boolean restoreResult = server.restore(ipAddress, fileName, fileLocation, deviceModel);
            try
			{
                call.getResultStream(true).writeBoolean(restoreResult);
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
        // Reads one string argument and returns a boolean.
        case 5: // 'snmpping'
		{
            java.lang.String ipAddress;
            try
			{
                java.io.ObjectInput in = call.getInputStream();
                ipAddress = (java.lang.String) in.readObject();
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			catch (java.lang.ClassNotFoundException e)
			{
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
			finally
			{
                call.releaseInputStream();
            }
            boolean snmppingResult = server.snmpping(ipAddress);
            try
			{
                call.getResultStream(true).writeBoolean(snmppingResult);
            }
			catch (java.io.IOException e)
			{
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
        default:
            // Any opnum outside 0 to 5 is rejected.
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns a clone so callers cannot alter the shared operations array; any Throwable from
     * clone is rethrown unchanged through intern.
     */
    public java.rmi.server.Operation[] getOperations()
    {
        Operation results[];
        try
		{
            results = (java.rmi.server.Operation[]) operations.clone();
        }
		catch (java.lang.Throwable t)
		{
            throw intern(t);
        }
        return results;
    }

    // rethrows any throwable without declaring it
    private static <T extends java.lang.Throwable> RuntimeException intern(Throwable t)
		throws T
    {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; no
        // value is ever returned, and the RuntimeException return type lets callers write throw
        // intern(t).
        throw (T) t;
    }

    /**
     * Holds the signatures of the six remote methods in case-number order; each entry's index is
     * the opnum that dispatch expects.
     */
    private static final java.rmi.server.Operation operations[] = {
        new Operation("boolean backup(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)"),
        new Operation("boolean deleteBackupFile(java.lang.String, java.lang.String)"),
        new Operation("java.lang.String getFiles(java.lang.String)[]"),
        new Operation("java.lang.String ping(java.lang.String, int)"),
        new Operation("boolean restore(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"),
        new Operation("boolean snmpping(java.lang.String)")
    };

}

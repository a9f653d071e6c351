/*
 * Forwards each ProvisioningAPI call over Java RMI to a remote object through the inherited
 * RemoteRef ref, and hands the reply or the remote exception back to the caller. A static
 * initializer chooses once, per class load, between two call paths and records the choice in
 * useNewInvoke. One path is the reflective RemoteRef.invoke, which takes a Method, an argument
 * array and a per-method hash. The other is the older RemoteCall path, which names the operation
 * by its index in operations and writes arguments and reads results through the call's object
 * streams by hand. Every method branches on useNewInvoke and then sends failures through one catch
 * chain that rethrows runtime, remote and declared exceptions and wraps any other checked
 * exception in UnexpectedException. The operations array, the $method_ fields and the index each
 * method passes must stay aligned, because on the older path the index alone picks the operation.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.provisioning.ProvisioningAPI;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final, so no subclass can change how a call is dispatched. It extends RemoteStub to inherit the
 * ref field that every method calls through, and implements ProvisioningAPI so callers can hold it
 * as that interface without knowing the call is remote.
 */
public final class ProvisioningAPIImpl_Stub extends RemoteStub implements ProvisioningAPI, Remote {
    /**
     * Signatures of the 30 remote operations, sorted alphabetically by signature text. On the
     * older path a method names its operation only by its position here; getTemplate(String,
     * String, String) passes 16 because operations[16] is that signature. Inserting or reordering
     * an entry shifts every later position, so each newCall index below would have to change with
     * it. Array returns are written with the brackets after the parameter list, as in
     * "getTemplateList()[]".
     */
    private static final Operation[] operations = { new Operation("void cancelExecution(long)"), new Operation("void cleanUpResources()"),
            new Operation("boolean deRegisterScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener)"), new Operation("void deleteProvisionResult(long)"),
            new Operation("void deleteProvisionResult(long, boolean)"), new Operation("void deleteScheduledInfo(long)"), new Operation("void disableScheduledInfo(long)"), new Operation("void enableScheduledInfo(long)"), new Operation("java.util.Hashtable getAllScheduledInfo()"), new Operation("com.adventnet.nms.provisioning.ProvisioningAPI getExtensionAPI(java.lang.String)"),
            new Operation("java.lang.String getProvisionResultDetails(long)"), new Operation("java.lang.String getProvisionResultStatus(long)"), new Operation("java.lang.String getResult(java.lang.String)"), new Operation("java.lang.String getStatus(java.lang.String)"), new Operation("java.lang.String getTemplate(java.lang.String)"), new Operation("java.lang.String getTemplate(java.lang.String, java.lang.String)"),
            new Operation("java.lang.String getTemplate(java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.lang.String getTemplateList()[]"), new Operation("java.lang.String getTemplateList(java.lang.String)[]"), new Operation("java.lang.String getTemplateParameters(java.lang.String)"), new Operation("java.lang.String getTemplateParameters(java.lang.String, java.lang.String)"), new Operation("java.util.Properties getUserInputs(long)"), new Operation("void modifyScheduledInfo(long, java.lang.String, java.lang.String)"),
            new Operation("void modifyScheduledInfo(long, java.util.Properties)"), new Operation("java.lang.String provision(java.lang.String)"), new Operation("boolean registerScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener)"), new Operation("void setUserInputs(long, java.lang.String, java.util.Properties)"), new Operation("void updateDetails(long, java.lang.String)"), new Operation("void updateStatus(long, java.lang.String)"),
            new Operation("void updateStatusAndDetails(long, java.lang.String, java.lang.String)") };

    /**
     * Interface hash for the older RemoteCall path. Each newCall below passes this same value
     * written out as a literal instead of reading the field, so the literals and this constant
     * only agree while they are kept equal by hand.
     */
    private static final long interfaceHash = 2516781862339696854L;

    /**
     * True once the static block has found the reflective RemoteRef.invoke and resolved every
     * listed ProvisioningAPI method; false sends all calls down the RemoteCall path. It is written
     * only during class initialization and is then read on every call, so it stays fixed for the
     * life of the class.
     */
    private static   boolean useNewInvoke;
    /**
     * Reflective handles for the interface methods, one per operations entry, each numbered with
     * the same index as its entry. They are assigned only in the static block and read only when
     * useNewInvoke is true, so on the older path they may be left null without harm.
     */
    private static   Method $method_cancelExecution_0;
    private static   Method $method_cleanUpResources_1;
    private static   Method $method_deRegisterScheduledInfoListener_2;
    private static   Method $method_deleteProvisionResult_3;
    private static   Method $method_deleteProvisionResult_4;
    private static   Method $method_deleteScheduledInfo_5;
    private static   Method $method_disableScheduledInfo_6;
    private static   Method $method_enableScheduledInfo_7;
    private static   Method $method_getAllScheduledInfo_8;
    private static   Method $method_getExtensionAPI_9;
    private static   Method $method_getProvisionResultDetails_10;
    private static   Method $method_getProvisionResultStatus_11;
    private static   Method $method_getResult_12;
    private static   Method $method_getStatus_13;
    private static   Method $method_getTemplate_14;
    private static   Method $method_getTemplate_15;
    private static   Method $method_getTemplate_16;
    private static   Method $method_getTemplateList_17;
    private static   Method $method_getTemplateList_18;
    private static   Method $method_getTemplateParameters_19;
    private static   Method $method_getTemplateParameters_20;
    private static   Method $method_getUserInputs_21;
    private static   Method $method_modifyScheduledInfo_22;
    private static   Method $method_modifyScheduledInfo_23;
    private static   Method $method_provision_24;
    private static   Method $method_registerScheduledInfoListener_25;
    private static   Method $method_setUserInputs_26;
    private static   Method $method_updateDetails_27;
    private static   Method $method_updateStatus_28;
    private static   Method $method_updateStatusAndDetails_29;
    /**
     * Cached Class objects for the static block. Each starts null and is filled on first use by
     * the check-and-assign expressions there, so a class such as String is loaded through class$
     * once even though it appears in many parameter lists.
     */
    static   Class cls_class$java$rmi$server$RemoteRef;
    static   Class cls_class$java$rmi$Remote;
    static   Class cls_class$java$lang$reflect$Method;
    static   Class cls_class$$Ljava$lang$Object;
    static   Class cls_class$com$adventnet$nms$provisioning$ProvisioningAPI;
    static   Class cls_class$com$adventnet$nms$provisioning$ScheduledInfoListener;
    static   Class cls_class$java$lang$String;
    static   Class cls_class$java$util$Properties;

    /**
     * As a RemoteStub this class is Serializable; deserialization fails with InvalidClassException
     * when the writer and the reader disagree on this value.
     */
    private static final long serialVersionUID = 2;

    /**
     * Asks the remote side to cancel the execution identified by param0. Nothing is returned, so
     * success is simply the absence of an exception; the three provisioning and storage exceptions
     * are the remote side's ways of refusing.
     */
    public void cancelExecution(long param0) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.provisioning.ProvisioningException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            // Reflective path: invoke takes an Object array, so the primitive long is boxed into a
            // Long, and the final literal identifies this method to the remote side. A void method
            // ignores whatever invoke returns.
            if (useNewInvoke) {
                ref.invoke(this, $method_cancelExecution_0  , new Object[] { new Long(param0) }, 5096554685375198019L);
                return;
            }
            // Older path: opens a call for operations[0], "void cancelExecution(long)", tagged
            // with the interface hash.
            RemoteCall call = ref.newCall(this, operations, 0, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // Written as a primitive long, matching the (long) parameter in operations[0]; no
                // boxing is needed on this path.
                out.writeLong(param0);
            } catch (java.io.IOException e) {
                // A stream failure while sending the argument becomes MarshalException. That is a
                // RemoteException, so the catch chain below passes it on unchanged instead of
                // wrapping it.
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            // Sends the call and waits for the reply. A declared exception raised remotely comes
            // back out of this call, which is declared to throw Exception; that is why the chain
            // below must sort exceptions by type.
            ref.invoke(call);
            // Releases the call once the reply is in; as the method is void there is no result to
            // read before this.
            ref.done(call);
        } catch (RuntimeException e) {
            // Unchecked exceptions are rethrown untouched. This clause has to come before catch
            // (Exception), or they would be wrapped as undeclared checked exceptions.
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            // The declared application exceptions are rethrown as they are, so callers can catch
            // them by type exactly as with a local implementation.
            throw e;
        } catch (com.adventnet.nms.provisioning.ProvisioningException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            // Any checked exception outside the throws clause is wrapped in UnexpectedException, a
            // RemoteException, so the method still keeps to its signature.
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Loads a class by name for the static block. A missing class becomes NoClassDefFoundError, an
     * Error that the block's NoSuchMethodException handler does not catch, so class initialization
     * fails outright instead of falling back to the older path.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static {
        // The first getMethod checks RemoteRef for invoke(Remote, Method, Object[], long). If it
        // or any later lookup throws NoSuchMethodException, control jumps straight to the catch,
        // so none of the remaining $method_ assignments run and the partly filled set is never
        // used.
        try {
            // Probe for the reflective RemoteRef.invoke; older runtimes fall back to the RemoteCall protocol
            (cls_class$java$rmi$server$RemoteRef == null ? (cls_class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef")) : cls_class$java$rmi$server$RemoteRef).getMethod("invoke", new Class[] { (cls_class$java$rmi$Remote == null ? (cls_class$java$rmi$Remote = class$("java.rmi.Remote")) : cls_class$java$rmi$Remote), (cls_class$java$lang$reflect$Method == null ? (cls_class$java$lang$reflect$Method = class$("java.lang.reflect.Method")) : cls_class$java$lang$reflect$Method), (cls_class$$Ljava$lang$Object == null ? (cls_class$$Ljava$lang$Object = class$("[Ljava.lang.Object;")) : cls_class$$Ljava$lang$Object), Long.TYPE });
            // Set before the interface lookups on purpose: if one of them fails, the catch below
            // turns it back to false, so true survives only when every lookup in the block
            // succeeded.
            useNewInvoke = true;
            // Each interface method is resolved by name and exact parameter types. Long.TYPE is
            // the primitive long class; the wrapper Long.class would not match a (long) parameter
            // and would throw NoSuchMethodException.
            $method_cancelExecution_0  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("cancelExecution", new Class[] { Long.TYPE });
            // An empty Class array selects the overload with no parameters.
            $method_cleanUpResources_1  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("cleanUpResources", new Class[] {});
            $method_deRegisterScheduledInfoListener_2  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("deRegisterScheduledInfoListener", new Class[] { (cls_class$com$adventnet$nms$provisioning$ScheduledInfoListener == null ? (cls_class$com$adventnet$nms$provisioning$ScheduledInfoListener = class$("com.adventnet.nms.provisioning.ScheduledInfoListener")) : cls_class$com$adventnet$nms$provisioning$ScheduledInfoListener) });
            $method_deleteProvisionResult_3  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("deleteProvisionResult", new Class[] { Long.TYPE });
            // Long.TYPE and Boolean.TYPE together match deleteProvisionResult(long, boolean); the
            // one-argument overload resolved just above is a separate Method.
            $method_deleteProvisionResult_4  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("deleteProvisionResult", new Class[] { Long.TYPE, Boolean.TYPE });
            $method_deleteScheduledInfo_5  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("deleteScheduledInfo", new Class[] { Long.TYPE });
            $method_disableScheduledInfo_6  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("disableScheduledInfo", new Class[] { Long.TYPE });
            $method_enableScheduledInfo_7  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("enableScheduledInfo", new Class[] { Long.TYPE });
            $method_getAllScheduledInfo_8  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getAllScheduledInfo", new Class[] {});
            $method_getExtensionAPI_9  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getExtensionAPI", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_getProvisionResultDetails_10  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getProvisionResultDetails", new Class[] { Long.TYPE });
            $method_getProvisionResultStatus_11  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getProvisionResultStatus", new Class[] { Long.TYPE });
            $method_getResult_12  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getResult", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_getStatus_13  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getStatus", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            // The three getTemplate overloads differ only in how many String types their arrays
            // hold (one, two or three), and those arrays alone tell them apart.
            $method_getTemplate_14  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getTemplate", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_getTemplate_15  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getTemplate", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String), (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_getTemplate_16  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getTemplate", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String), (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String), (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            // getTemplateList is resolved twice, here with no parameters and on the next line with
            // one String.
            $method_getTemplateList_17  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getTemplateList", new Class[] {});
            $method_getTemplateList_18  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getTemplateList", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_getTemplateParameters_19  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getTemplateParameters", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_getTemplateParameters_20  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getTemplateParameters", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String), (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_getUserInputs_21  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("getUserInputs", new Class[] { Long.TYPE });
            // The two modifyScheduledInfo overloads are told apart by the types after the long:
            // two Strings here, Properties on the next line.
            $method_modifyScheduledInfo_22  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("modifyScheduledInfo", new Class[] { Long.TYPE, (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String), (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_modifyScheduledInfo_23  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("modifyScheduledInfo", new Class[] { Long.TYPE, (cls_class$java$util$Properties == null ? (cls_class$java$util$Properties = class$("java.util.Properties")) : cls_class$java$util$Properties) });
            $method_provision_24  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("provision", new Class[] { (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_registerScheduledInfoListener_25  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("registerScheduledInfoListener", new Class[] { (cls_class$com$adventnet$nms$provisioning$ScheduledInfoListener == null ? (cls_class$com$adventnet$nms$provisioning$ScheduledInfoListener = class$("com.adventnet.nms.provisioning.ScheduledInfoListener")) : cls_class$com$adventnet$nms$provisioning$ScheduledInfoListener) });
            // Parameter types must follow the declared order; long, String, Properties here, which
            // a swapped array would fail to find.
            $method_setUserInputs_26  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("setUserInputs", new Class[] { Long.TYPE, (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String), (cls_class$java$util$Properties == null ? (cls_class$java$util$Properties = class$("java.util.Properties")) : cls_class$java$util$Properties) });
            $method_updateDetails_27  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("updateDetails", new Class[] { Long.TYPE, (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_updateStatus_28  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("updateStatus", new Class[] { Long.TYPE, (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
            $method_updateStatusAndDetails_29  = (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI == null ? (cls_class$com$adventnet$nms$provisioning$ProvisioningAPI = class$("com.adventnet.nms.provisioning.ProvisioningAPI")) : cls_class$com$adventnet$nms$provisioning$ProvisioningAPI).getMethod("updateStatusAndDetails", new Class[] { Long.TYPE, (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String), (cls_class$java$lang$String == null ? (cls_class$java$lang$String = class$("java.lang.String")) : cls_class$java$lang$String) });
        } catch (NoSuchMethodException ex) {
            // Reached when RemoteRef lacks the reflective invoke or ProvisioningAPI lacks one of
            // the listed signatures; every method then uses the RemoteCall path.
            useNewInvoke = false;
        }
    }

    /**
     * Leaves the inherited ref unset. Every method dereferences ref, so a reference must be in
     * place before any call is made on an instance built this way.
     */
    public ProvisioningAPIImpl_Stub() {
    }

    /**
     * Binds the stub to the remote reference through which every call goes.
     */
    public ProvisioningAPIImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Overload at index 4 that adds a boolean to deleteProvisionResult(long). The two share the
     * same declared exceptions but reach the remote side as distinct operations with distinct
     * hashes.
     */
    public void deleteProvisionResult(long param0, boolean param1) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.provisioning.ProvisioningException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // For example, (42, true) is sent as {Long 42, Boolean TRUE} together with this
                // overload's hash, which differs from the hash used by the one-argument form.
                ref.invoke(this, $method_deleteProvisionResult_4  , new Object[] { new Long(param0), new Boolean(param1) }, 1321650676581902064L);
                return;
            }
            // Index 4 selects "void deleteProvisionResult(long, boolean)"; index 3 would select
            // the one-argument overload instead.
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 4, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // The long and then the boolean are written as primitives, in parameter order.
                out.writeLong(param0);
                out.writeBoolean(param1);
            } catch (java.io.IOException e) {
                // Either write failing makes the whole call fail as MarshalException before
                // anything is sent with invoke.
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.ProvisioningException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Takes no arguments and declares only RemoteException, so its catch chain has no application
     * exceptions to pass through; anything else checked is wrapped.
     */
    public void cleanUpResources() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // A null argument array stands for a method with no parameters.
                ref.invoke(this, $method_cleanUpResources_1  , null, -7754621102471510122L);
                return;
            }
            // With nothing to marshal, invoke follows newCall directly, for operations[1].
            RemoteCall call = ref.newCall(this, operations, 1, 2516781862339696854L);
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the remote side's boolean outcome for removing the given listener.
     */
    public boolean deRegisterScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener param0) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The boolean comes back boxed as a Boolean, and booleanValue unwraps it.
                Object $result = ref.invoke(this, $method_deRegisterScheduledInfoListener_2  , new Object[] { param0 }, 4233819612430381729L);
                return (((Boolean) $result).booleanValue());
            }
            // Index 2 is "boolean deRegisterScheduledInfoListener(...ScheduledInfoListener)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // The listener is written with writeObject, so marshalling succeeds only if it is
                // serializable or a remote object that RMI can send as a reference; otherwise
                // MarshalException results.
                out.writeObject(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            boolean $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Read as a primitive boolean, so only IOException can arise here; no class has to
                // be resolved, which is why there is no ClassNotFoundException clause.
                $result = in.readBoolean();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Single-argument form of deleteProvisionResult at index 3; it declares the same three
     * application exceptions as the (long, boolean) overload.
     */
    public void deleteProvisionResult(long param0) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.provisioning.ProvisioningException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The hash here is specific to this overload, and mixing it up with the
                // two-argument one would address the wrong method.
                ref.invoke(this, $method_deleteProvisionResult_3  , new Object[] { new Long(param0) }, -5319630111924890055L);
                return;
            }
            // Index 3 is "void deleteProvisionResult(long)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.ProvisioningException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Removes the scheduled entry with id param0. Unlike the provision-result calls, it declares
     * only InvalidScheduledInfoException, and the catch chain lists exactly that one.
     */
    public void deleteScheduledInfo(long param0) throws com.adventnet.nms.provisioning.InvalidScheduledInfoException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_deleteScheduledInfo_5  , new Object[] { new Long(param0) }, -5290627144871552443L);
                return;
            }
            // Index 5 is "void deleteScheduledInfo(long)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 5, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Same shape as deleteScheduledInfo, at index 6; the only differences are the operation index
     * and the method hash.
     */
    public void disableScheduledInfo(long param0) throws com.adventnet.nms.provisioning.InvalidScheduledInfoException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_disableScheduledInfo_6  , new Object[] { new Long(param0) }, -4355920913219581656L);
                return;
            }
            // Index 6 is "void disableScheduledInfo(long)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 6, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Counterpart of disableScheduledInfo, at index 7, with the same single declared exception.
     */
    public void enableScheduledInfo(long param0) throws com.adventnet.nms.provisioning.InvalidScheduledInfoException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_enableScheduledInfo_7  , new Object[] { new Long(param0) }, 8140725800156718141L);
                return;
            }
            // Index 7 is "void enableScheduledInfo(long)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 7, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Fetches every scheduled entry as one Hashtable, deserialized whole from the reply; it
     * declares no application exceptions.
     */
    public java.util.Hashtable getAllScheduledInfo() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // No parameters, so the argument array is null; the untyped result is cast to
                // Hashtable.
                Object $result = ref.invoke(this, $method_getAllScheduledInfo_8  , null, 5605838664698334408L);
                return ((java.util.Hashtable) $result);
            }
            // Index 8 is "java.util.Hashtable getAllScheduledInfo()". No arguments are written, so
            // invoke follows at once.
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 8, 2516781862339696854L);
            ref.invoke(call);
            java.util.Hashtable $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // readObject can also throw ClassNotFoundException when a class in the reply
                // cannot be loaded locally; it and IOException both become UnmarshalException.
                Object $result$$ = in.readObject();
                // A reply of another type fails this cast with ClassCastException, a
                // RuntimeException that the chain below passes through unwrapped.
                $result = (java.util.Hashtable) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                // Runs after the return value has been read, or after an unmarshalling failure, so
                // the call is always released once invoke has returned.
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Looks up another ProvisioningAPI by the name in param0. The result is typed as the same
     * interface this stub implements, so it can be used like this one.
     */
    public com.adventnet.nms.provisioning.ProvisioningAPI getExtensionAPI(java.lang.String param0) throws com.adventnet.nms.provisioning.ExtensionNotFoundException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // A null param0 is placed in the array as is; the stub itself does not check for
                // it.
                Object $result = ref.invoke(this, $method_getExtensionAPI_9  , new Object[] { param0 }, -5223205193717519407L);
                return ((com.adventnet.nms.provisioning.ProvisioningAPI) $result);
            }
            // Index 9 is "com.adventnet.nms.provisioning.ProvisioningAPI
            // getExtensionAPI(java.lang.String)".
            RemoteCall call = ref.newCall(this, operations, 9, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // writeObject sends a null String as a null reference rather than failing.
                out.writeObject(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            com.adventnet.nms.provisioning.ProvisioningAPI $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                // The returned object must implement ProvisioningAPI, or this cast throws
                // ClassCastException.
                $result = (com.adventnet.nms.provisioning.ProvisioningAPI) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.ExtensionNotFoundException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the details text stored for the provision result param0. Storage failures arrive as
     * NmsStorageException, and an unknown id as InvalidProvisionResultException.
     */
    public java.lang.String getProvisionResultDetails(long param0) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getProvisionResultDetails_10  , new Object[] { new Long(param0) }, -1005548151481337531L);
                return ((java.lang.String) $result);
            }
            // Index 10 is "java.lang.String getProvisionResultDetails(long)".
            RemoteCall call = ref.newCall(this, operations, 10, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                // A null String reply passes the cast and is returned as null.
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Same shape as getProvisionResultDetails but at index 11, returning the status text instead
     * of the details.
     */
    public java.lang.String getProvisionResultStatus(long param0) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getProvisionResultStatus_11  , new Object[] { new Long(param0) }, -1219628682605520980L);
                return ((java.lang.String) $result);
            }
            // Index 11 is "java.lang.String getProvisionResultStatus(long)".
            RemoteCall call = ref.newCall(this, operations, 11, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the result text for the operation named by the String param0; it may throw
     * IncompleteOperationException, so callers that poll getStatus first can avoid it.
     */
    public java.lang.String getResult(java.lang.String param0) throws com.adventnet.nms.provisioning.IncompleteOperationException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getResult_12  , new Object[] { param0 }, 8206639354068456018L);
                return ((java.lang.String) $result);
            }
            // Index 12 is "java.lang.String getResult(java.lang.String)".
            RemoteCall call = ref.newCall(this, operations, 12, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.IncompleteOperationException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the status text for the operation named by param0; NoSuchOperationException is its
     * one declared application failure.
     */
    public java.lang.String getStatus(java.lang.String param0) throws com.adventnet.nms.provisioning.NoSuchOperationException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getStatus_13  , new Object[] { param0 }, -6196225113709580999L);
                return ((java.lang.String) $result);
            }
            // Index 13 is "java.lang.String getStatus(java.lang.String)".
            RemoteCall call = ref.newCall(this, operations, 13, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.NoSuchOperationException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * One-String overload of getTemplate at index 14; all three overloads declare
     * TemplateInitializationException and TemplateNotFoundException.
     */
    public java.lang.String getTemplate(java.lang.String param0) throws com.adventnet.nms.provisioning.TemplateInitializationException, com.adventnet.nms.provisioning.TemplateNotFoundException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The argument array length matches the overload: one element here, two and three
                // in the overloads below.
                Object $result = ref.invoke(this, $method_getTemplate_14  , new Object[] { param0 }, -593804649185801458L);
                return ((java.lang.String) $result);
            }
            // Index 14 is "java.lang.String getTemplate(java.lang.String)".
            RemoteCall call = ref.newCall(this, operations, 14, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.TemplateInitializationException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Two-String overload at index 15; it differs from the one-String form only in the extra
     * argument and in its hash and index.
     */
    public java.lang.String getTemplate(java.lang.String param0, java.lang.String param1) throws com.adventnet.nms.provisioning.TemplateInitializationException, com.adventnet.nms.provisioning.TemplateNotFoundException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getTemplate_15  , new Object[] { param0, param1 }, -4396855540849127780L);
                return ((java.lang.String) $result);
            }
            // Index 15 is "java.lang.String getTemplate(java.lang.String, java.lang.String)".
            RemoteCall call = ref.newCall(this, operations, 15, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // Both Strings are written in parameter order, param0 first.
                out.writeObject(param0);
                out.writeObject(param1);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.TemplateInitializationException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Three-String overload at index 16, the last of the getTemplate group in operations.
     */
    public java.lang.String getTemplate(java.lang.String param0, java.lang.String param1, java.lang.String param2) throws com.adventnet.nms.provisioning.TemplateInitializationException, com.adventnet.nms.provisioning.TemplateNotFoundException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getTemplate_16  , new Object[] { param0, param1, param2 }, 877026301674140653L);
                return ((java.lang.String) $result);
            }
            // Index 16 is "java.lang.String getTemplate(java.lang.String, java.lang.String,
            // java.lang.String)".
            RemoteCall call = ref.newCall(this, operations, 16, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // The three Strings are written in parameter order; swapping them would shift
                // their meaning on the remote side.
                out.writeObject(param0);
                out.writeObject(param1);
                out.writeObject(param2);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.TemplateInitializationException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the template names as a String array; with no parameters it is the zero-argument
     * partner of getTemplateList(String).
     */
    public java.lang.String[] getTemplateList() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // Null argument array for the no-argument overload; the result is cast to
                // String[].
                Object $result = ref.invoke(this, $method_getTemplateList_17  , null, -1091654325474735445L);
                return (java.lang.String[])$result;
            }
            // Index 17 is "java.lang.String getTemplateList()[]", where the trailing brackets mark
            // the array return.
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 17, 2516781862339696854L);
            ref.invoke(call);
            java.lang.String[] $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                // The whole array arrives as one serialized object, so a single readObject and
                // cast recover it.
                $result = (java.lang.String[]) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * One-String overload of getTemplateList at index 18, declaring only RemoteException like the
     * no-argument form.
     */
    public java.lang.String[] getTemplateList(java.lang.String param0) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getTemplateList_18  , new Object[] { param0 }, -8459674467550492783L);
                return (java.lang.String[])$result;
            }
            // Index 18 is "java.lang.String getTemplateList(java.lang.String)[]".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 18, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String[] $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String[]) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the parameter description of the template named by param0, or throws
     * TemplateNotFoundException.
     */
    public java.lang.String getTemplateParameters(java.lang.String param0) throws com.adventnet.nms.provisioning.TemplateNotFoundException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getTemplateParameters_19  , new Object[] { param0 }, 6614465449435406615L);
                return ((java.lang.String) $result);
            }
            // Index 19 is "java.lang.String getTemplateParameters(java.lang.String)".
            RemoteCall call = ref.newCall(this, operations, 19, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Two-String overload at index 20, with the same single declared application exception as the
     * one-String form.
     */
    public java.lang.String getTemplateParameters(java.lang.String param0, java.lang.String param1) throws com.adventnet.nms.provisioning.TemplateNotFoundException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getTemplateParameters_20  , new Object[] { param0, param1 }, 4363612944506364L);
                return ((java.lang.String) $result);
            }
            // Index 20 is "java.lang.String getTemplateParameters(java.lang.String,
            // java.lang.String)".
            RemoteCall call = ref.newCall(this, operations, 20, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(param0);
                out.writeObject(param1);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.TemplateNotFoundException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the user inputs kept for the provision result param0 as Properties, deserialized
     * from the reply.
     */
    public java.util.Properties getUserInputs(long param0) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The long id is boxed, and the untyped result is cast to Properties.
                Object $result = ref.invoke(this, $method_getUserInputs_21  , new Object[] { new Long(param0) }, 7938525876559116087L);
                return ((java.util.Properties) $result);
            }
            // Index 21 is "java.util.Properties getUserInputs(long)".
            RemoteCall call = ref.newCall(this, operations, 21, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.util.Properties $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.util.Properties) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Changes the scheduled entry param0 using two Strings; the Properties overload below reaches
     * the remote side as a different operation.
     */
    public void modifyScheduledInfo(long param0, java.lang.String param1, java.lang.String param2) throws com.adventnet.nms.provisioning.InvalidScheduledInfoException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // Three elements in parameter order: a boxed Long and then the two Strings.
                ref.invoke(this, $method_modifyScheduledInfo_22  , new Object[] { new Long(param0), param1, param2 }, -2578546989694576715L);
                return;
            }
            // Index 22 is "void modifyScheduledInfo(long, java.lang.String, java.lang.String)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 22, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // Mixed arguments: the long as a primitive, the Strings as objects, all in
                // declared order.
                out.writeLong(param0);
                out.writeObject(param1);
                out.writeObject(param2);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Changes the scheduled entry param0 from a Properties object, at index 23.
     */
    public void modifyScheduledInfo(long param0, java.util.Properties param1) throws com.adventnet.nms.provisioning.InvalidScheduledInfoException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_modifyScheduledInfo_23  , new Object[] { new Long(param0), param1 }, -4494247174734727672L);
                return;
            }
            // Index 23 is "void modifyScheduledInfo(long, java.util.Properties)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 23, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
                // The Properties object is serialized whole, so later changes made by the caller
                // do not reach the remote side.
                out.writeObject(param1);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidScheduledInfoException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Sends the String param0 to the remote side to run a provisioning operation and returns the
     * reply text. InvalidTemplateException comes from a different package than the other
     * exceptions, and so it is imported.
     */
    public java.lang.String provision(java.lang.String param0) throws InvalidTemplateException, com.adventnet.nms.provisioning.OperationFailedException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_provision_24  , new Object[] { param0 }, -6277716210360945238L);
                return ((java.lang.String) $result);
            }
            // Index 24 is "java.lang.String provision(java.lang.String)".
            RemoteCall call = ref.newCall(this, operations, 24, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            java.lang.String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                Object $result$$ = in.readObject();
                $result = (java.lang.String) $result$$;
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (InvalidTemplateException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.OperationFailedException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the remote side's boolean outcome for adding the listener; it mirrors
     * deRegisterScheduledInfoListener at index 25.
     */
    public boolean registerScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener param0) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The Boolean reply is unwrapped; a reply of another type fails the cast with
                // ClassCastException.
                Object $result = ref.invoke(this, $method_registerScheduledInfoListener_25  , new Object[] { param0 }, 4488871166686114019L);
                return ((Boolean) $result).booleanValue();
            }
            // Index 25 is "boolean registerScheduledInfoListener(...ScheduledInfoListener)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 25, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(param0);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            boolean $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                // Primitive read, so only IOException needs handling, as in
                // deRegisterScheduledInfoListener.
                $result = in.readBoolean();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Stores user inputs for the provision result param0: a String and then a Properties object,
     * sent in that order.
     */
    public void setUserInputs(long param0, java.lang.String param1, java.util.Properties param2) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // Argument array in parameter order: boxed Long, String, Properties.
                ref.invoke(this, $method_setUserInputs_26  , new Object[] { new Long(param0), param1, param2 }, -4556181777730234840L);
                return;
            }
            // Index 26 is "void setUserInputs(long, java.lang.String, java.util.Properties)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 26, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // The long is written first as a primitive, then the two objects in order.
                out.writeLong(param0);
                out.writeObject(param1);
                out.writeObject(param2);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Replaces the details text of provision result param0; updateStatus and
     * updateStatusAndDetails follow the same pattern at the next two indices.
     */
    public void updateDetails(long param0, java.lang.String param1) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_updateDetails_27  , new Object[] { new Long(param0), param1 }, 6957862691707682376L);
                return;
            }
            // Index 27 is "void updateDetails(long, java.lang.String)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 27, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
                out.writeObject(param1);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Replaces the status text of provision result param0, at index 28.
     */
    public void updateStatus(long param0, java.lang.String param1) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_updateStatus_28  , new Object[] { new Long(param0), param1 }, 199528642132179959L);
                return;
            }
            // Index 28 is "void updateStatus(long, java.lang.String)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 28, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeLong(param0);
                out.writeObject(param1);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Sends status and details together in one remote call, rather than two calls through
     * updateStatus and updateDetails.
     */
    public void updateStatusAndDetails(long param0, java.lang.String param1, java.lang.String param2) throws com.adventnet.nms.provisioning.InvalidProvisionResultException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // Three elements in order: boxed id, status text, details text.
                ref.invoke(this, $method_updateStatusAndDetails_29  , new Object[] { new Long(param0), param1, param2 }, -4707068790019845719L);
                return;
            }
            // Index 29, the last entry of operations, is "void updateStatusAndDetails(long,
            // java.lang.String, java.lang.String)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 29, 2516781862339696854L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // Status (param1) is written before details (param2), matching the declared
                // parameter order.
                out.writeLong(param0);
                out.writeObject(param1);
                out.writeObject(param2);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.adventnet.nms.provisioning.InvalidProvisionResultException e) {
            throw e;
        } catch (com.adventnet.nms.store.NmsStorageException e) {
            throw e;
        } catch (Exception ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
        }
    }
}

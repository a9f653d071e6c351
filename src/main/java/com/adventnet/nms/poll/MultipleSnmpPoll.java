/*
 * Polls one agent for a group of polled data entries by walking their OID columns with SNMP
 * get-next requests, and stores each row's value in a CollectedInfo. The constructor configures an
 * SnmpRequestServer from the first entry and splits the entries into plain OIDs and an expression
 * entry. run sends the first get-next request and registers a listener; its callback hands each
 * response to manipulateTheVarbind. That method decodes the values and sends the next request with
 * the returned OIDs until the walk leaves the subtree, ends, or fails. Counter and averaged values
 * are computed against the previous sample kept per entry key and instance in the static
 * lastValuesTable, which every instance shares. Failure and end-of-walk paths call
 * removeResultListener and then DataCollector.setResult; when Collector is not initialized, the
 * listener is removed without that report.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;
import com.adventnet.snmp.beans.ErrorMessages;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance serves one walk for one agent. After removeResultListener its request server is
 * null, so it can no longer send.
 */
class MultipleSnmpPoll {

    /**
     * Set to null by removeResultListener; the expression block in run checks for that null before
     * sending.
     */
    private SnmpRequestServer requestSvr = null;//SnmpRequestServer objtct for doins snmp get

    /**
     * Holds the previous raw sample for each entry key. Each key maps to an inner table from
     * instance suffix to the last value as a string; for expression operands the key also carries
     * the operand OID. The table is static, so samples survive between poll cycles and are shared
     * by all instances.
     */
    static Hashtable lastValuesTable = new Hashtable();
    private String tableid;
    /**
     * Root OIDs of the current request, index-aligned with the response varbinds. They stay fixed
     * while the request list advances, so subtree checks and instance suffixes are always measured
     * against the column roots.
     */
    private SnmpOID[] refsnmpoid = null;
    /**
     * Timestamp of this poll, passed in by the caller. Its difference with getLastTimeValue() is
     * the divisor for time averaging and the source of $DELTA_TIME.
     */
    private long timeVal = 0L;
    /**
     * Created at construction and used only as the time shown in log messages.
     */
    private java.util.Date dnow = new java.util.Date();
    private CollectedInfo collinfo = null;
    private ExpressionParser eParser = new ExpressionParser();
    private Vector responseVarbind = null;//to hold the response varbind
    private Vector mpdsVect = new Vector();//holds the non-expression polled data
    private PolledData expd = null;  //holds the polled data whose oid is an expression
    private DataCollector dlist = null;//to send the result of the data collection back
    /**
     * Set in the constructor. 'v1' covers every non-v3, non-expression group, including v2c.
     */
    private String type = "";//indicates wethere it is a expressionpoll,v1 or v3 poll
    private ResultListener listener = null;//listener to listen the response of the snmp packet
    /**
     * Last error text. setErrorMsg copies it to the affected entries, so it must be assigned
     * before that call.
     */
    private String errorMsg = null;
    /**
     * Current OIDs and entry IDs, used only to build log messages.
     */
    private String[] oidNames = null;
    private Long[] PolledDataids = null;

    /**
     * Expects a non-empty vector whose elements are MultiplePolledData for one agent. The first
     * element supplies the host, port and community for the shared request server.
     */
    public MultipleSnmpPoll(Vector mpdsVector, String tableid, CollectedInfo cinfo, long timeVal) {
        this.tableid = tableid;
        collinfo = cinfo;
        this.timeVal = timeVal;
        // The first element must cast to MultiplePolledData. Its agent is recorded on cinfo, and
        // its settings configure the server for the whole group.
        MultiplePolledData mpd = (MultiplePolledData) mpdsVector.elementAt(0);
        StringBuffer buffy = new StringBuffer();
        buffy.append(mpd.getAgent()).append("::").append(mpd.getPeriod()).append("::").append(mpd.getProtocol());
        cinfo.setAgent(mpd.getAgent());

        requestSvr = new SnmpRequestServer();
        requestSvr.setTimeout(DataCollectionConstants.SNMP_TIMEOUT);
        requestSvr.setTimeToWait(DataCollectionConstants.INTERPACKET_DELAY);
        String tempComm = mpd.getCommunity();

        try {
            // When stored values are encrypted, a community starting with 0x is decoded from the
            // rest of the string. If decoding throws, the assignment does not happen and the
            // original string is used.
            if (NmsUtil.isStoreEncryptedFormat()) {
                if (tempComm != null && tempComm.startsWith("0x")) {
                    tempComm = Coding.convertFromBase(tempComm.substring(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestSvr.setCommunity(tempComm);
        requestSvr.setTargetHost(mpd.getDnsName());
        requestSvr.setTargetPort(mpd.getPort());
        requestSvr.setRetries(DataCollectionConstants.snmpRetries);
        requestSvr.setSendTimeoutEvents(true);

        PolledData tempMpd = null;
        // Splits the entries. Those whose OID the parser reports as an expression go to expd and
        // mark the group as expression; if several exist, the last one wins. The rest are batched
        // in mpdsVect.
        for (int i = 0; i < mpdsVector.size(); i++) {
            tempMpd = (PolledData) mpdsVector.elementAt(i);
            if (eParser.getIsExpression((tempMpd.getOid()))) {
                expd = tempMpd;
                type = "expression";
            } else {
                mpdsVect.addElement(tempMpd);

            }
        }
        // Without an expression, the group type comes from the first entry's version alone: v3
        // gives 'v3', and anything else gives 'v1'.
        if (!type.equals("expression")) {
            tempMpd = (PolledData) mpdsVector.elementAt(0);
            if (tempMpd.getSnmpVersion().equals("v3")) {
                type = "v3";
            } else {
                type = "v1";
            }
        }

    }

    /**
     * Starts the walk; responses come back through the listener built here, and completion is
     * reported by calling dl.setResult(). The listener is registered before any request is sent.
     */
    public void run(DataCollector dl) {
        dlist = dl;
        int retval = 0;
        ResultListener rl = new ResultListener() {
            public void setNumericResult(long l1) {

            }

            public void setStringResult(String s1) {

            }

            // Runs for every response, the first one and each follow-up get-next. A non-success
            // result, a missing PDU, a non-zero error status or a missing varbind list ends the
            // walk, with the error recorded on the group's entries.
            public void setResult(ResultEvent r) {
                // If the collector is not initialized, the response is dropped and the listener
                // removed, without reporting a result.
                if (Collector.isInitialized) {
                    String hostName = requestSvr.getTargetHost();
                    SnmpPDU pdu = (SnmpPDU) r.getResponse();
                    if (!r.isSuccess()) {// If result is not success then no need to process
                        if (DataCollectionConstants.DEBUGGING_MODE) {
                            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")
                                            + NmsUtil.GetString("not get proper response from ") + hostName
                                            + NmsUtil.GetString(" at ") + dnow.toString()
                                            + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidNames)
                                            + " " + r.getErrorString()
                                            + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")
                                            + Arrays.asList(PolledDataids)
                                    , 3);
                        }
                        // The server's error string is read here, before removeResultListener sets
                        // requestSvr to null.
                        errorMsg = requestSvr.getErrorString();
                        setErrorMsg();
                        removeResultListener();
                        dlist.setResult();
                    } else {

                        if (pdu != null) {
                            // The error status is turned into text even when it is zero; the text
                            // is only used if the check below fails.
                            int errstat = pdu.getErrstat();
                            errorMsg = ErrorMessages.getErrorString(errstat);
                        }
                        // A missing PDU or a non-zero error status ends the walk here. The return
                        // keeps the code from reading the varbinds.
                        if ((pdu == null) || (pdu.getErrstat() != 0)) {
                            if (DataCollectionConstants.DEBUGGING_MODE) {
                                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")
                                                + NmsUtil.GetString("not get proper response from ") + hostName
                                                + NmsUtil.GetString(" at ") + dnow.toString()
                                                + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidNames)
                                                + " " + errorMsg
                                                + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")
                                                + Arrays.asList(PolledDataids)
                                        , 3);
                            }
                            removeResultListener();
                            setErrorMsg();
                            dlist.setResult();
                            return;
                        }

                        Vector varbindVect = pdu.getVariableBindings();
                        if (varbindVect == null) {
                            errorMsg = "Varbind is null";
                            if (DataCollectionConstants.DEBUGGING_MODE) {
                                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")
                                                + NmsUtil.GetString("not get proper response from ") + hostName
                                                + NmsUtil.GetString(" at ") + dnow.toString()
                                                + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidNames)
                                                + " " + errorMsg
                                                + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")
                                                + Arrays.asList(PolledDataids)
                                        , 3);
                            }
                            removeResultListener();
                            setErrorMsg();
                            dlist.setResult();
                        } else {
                            // Stores the varbinds for manipulateTheVarbind, which may send the
                            // next request from inside this same callback.
                            responseVarbind = varbindVect;
                            try {
                                manipulateTheVarbind();
                            } catch (Exception ex) {
                                // An exception escaping manipulateTheVarbind is logged and ends
                                // the walk, with the error set on the group's entries.
                                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for oids ")
                                        + Arrays.asList(oidNames) + NmsUtil.GetString(" for the agent ") + hostName
                                        + NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")
                                        + Arrays.asList(PolledDataids), ex);
                                errorMsg = ex.getMessage();
                                setErrorMsg();
                                removeResultListener();
                                dlist.setResult();
                            }
                        }
                    }
                } else {
                    removeResultListener();
                }
            }
        };

        requestSvr.addResultListener(rl);
        listener = rl;

        // All plain OIDs go into one get-next request. The arrays kept in oidNames and
        // PolledDataids are used only for logging.
        if (mpdsVect.size() != 0) {
            Long[] PolledDataids1 = null;
            String[] oids = null;
            PolledData mpd = (PolledData) mpdsVect.elementAt(0);
            oids = new String[mpdsVect.size()];
            PolledDataids1 = new Long[mpdsVect.size()];
            for (int i = 0; i < oids.length; i++) {
                oids[i] = ((MultiplePolledData) mpdsVect.elementAt(i)).getOid();
                PolledDataids1[i] = new Long(((MultiplePolledData) mpdsVect.elementAt(i)).getId());
            }
            oidNames = oids;
            PolledDataids = PolledDataids1;
            requestSvr.setObjectIDList(oids);
            // Captures the column roots right after the list is set. Later requests replace the
            // list with the returned OIDs, but refsnmpoid stays at the roots.
            refsnmpoid = requestSvr.getSnmpOIDList();

            // The version comes from the first plain entry. 'v3' enables the user-based settings,
            // any string starting with 'v2' selects v2c, and everything else selects v1.
            if (mpd.getSnmpVersion().equals("v3")) {
                setVersionThree(mpd);
            } else if (mpd.getSnmpVersion().startsWith("v2")) {
                requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);
            } else {
                requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
            }
            if (Collector.isInitialized) {
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    printSendRequestMessage(oids, PolledDataids1);
                }
                // A return of -1 means the request could not be sent; that path records the error,
                // removes the listener and reports completion at once.
                retval = requestSvr.sendGetNextRequestList();
            } else {
                // When not initialized, the listener is removed and requestSvr becomes null.
                // retval stays 0, so no error is recorded and no result is reported.
                removeResultListener();
            }

            if (retval == -1) {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Could not send request to ")
                                + requestSvr.getTargetHost() + NmsUtil.GetString("at ") + dnow.toString()
                                + " " + requestSvr.getErrorString()
                        , 2);
                errorMsg = requestSvr.getErrorString();
                setErrorMsg();
                removeResultListener();
                dlist.setResult();
            }
        }

        // The expression entry uses the same server. This block is skipped when requestSvr was set
        // to null above. When both plain and expression entries exist, the same server sends both
        // requests.
        if (expd != null && requestSvr != null) {
            MultiplePolledData mpd = (MultiplePolledData) expd;
            if (mpd.getSnmpVersion().equals("v3")) {
                setVersionThree(mpd);
            } else if (mpd.getSnmpVersion().startsWith("v2")) {
                requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);
            } else {
                requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
            }
            // The expression's operand OIDs become the request list. Their order must match the
            // varbind order that getValuesForEval reads by index.
            evalOids = eParser.getOIDsFromExpression(expd.getOid());
            oidNames = evalOids;
            // From here the log IDs refer to the expression entry only.
            Long[] polIDs = new Long[1];
            polIDs[0] = new Long(expd.getId());
            PolledDataids = polIDs;
            requestSvr.setObjectIDList(evalOids);
            refsnmpoid = requestSvr.getSnmpOIDList();
            if (Collector.isInitialized) {
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    printSendRequestMessage(evalOids, polIDs);
                }
                retval = requestSvr.sendGetNextRequestList();
            } else {
                removeResultListener();
            }
            // Same send-failure handling as for the plain OIDs.
            if (retval == -1) {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Could not send request to ")
                                + requestSvr.getTargetHost() + NmsUtil.GetString(" at ") + dnow.toString()
                                + " " + requestSvr.getErrorString()
                        , 2);
                errorMsg = requestSvr.getErrorString();
                setErrorMsg();
                removeResultListener();
                dlist.setResult();
            }
        }
    }

    /**
     * Last decoded value of the current varbind, kept in fields so the debug log in
     * manipulateTheVarbind can show it. stringVals is null when the value was numeric.
     */
    private long currentValue =0L;
    private String stringVals = null;

    //meth to be ivoked in the callbakc of the snmp poll
    private void manipulateTheVarbind() {
        // val stays 1 unless a varbind yields a value, and 1 ends the walk. For example, if every
        // returned OID lies outside its column, no value is set and the walk finishes.
        int val = 1;
        //Continues the walk with the returned oids; stops when no response stays in the subtree
        //or a response carries an endOfMibView.
        String[] traverseoids = new String[responseVarbind.size()];
        // Varbind i answers request OID i, so refsnmpoid[i] and getPolledDataAt(i, type) refer to
        // the same column.
        for (int i = 0; i < responseVarbind.size(); i++) { 
            SnmpVarBind response = (SnmpVarBind) responseVarbind.elementAt(i);
            SnmpOID refoid = response.getObjectID();
            traverseoids[i] = refoid.toString();
            // A response beyond its column is skipped. It still fills traverseoids[i], so the list
            // stays index-aligned.
            if (!isInSubTree(refsnmpoid[i].toString(), traverseoids[i])) {
                continue;
            }
            // An end-of-MIB marker on any column stops the walk for all columns, even if earlier
            // columns produced values in this pass.
            if (response.getErrindex() == 130) {//endOfMibView
                val = 1;
                break;
            }
            // For plain groups, a non-zero per-varbind index records the error on that single
            // entry. Processing of the varbind still continues below.
            if ((type.startsWith("v1") || type.startsWith("v3")) && response.getErrindex() != 0) {
                errorMsg = ErrorMessages.getErrorString(response.getErrindex());
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could not get proper response from ") + requestSvr.getTargetHost()
                                    + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidNames)
                                    + NmsUtil.GetString(" Reason is  ") + errorMsg
                                    + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")
                                    + Arrays.asList(PolledDataids)
                            , 3);
                }
                setErrorMsg(getPolledDataAt(i, type));
            }
            String instanceOid = traverseoids[i].substring(refsnmpoid[i].toString().length());
            // A varbind without a variable is skipped and does not by itself keep the walk going.
            if (response.getVariable() == null) {
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response for the oid ")
                            + refoid.toString() + NmsUtil.GetString(" for ") +
                                    requestSvr.getTargetHost() + NmsUtil.GetString(" at ") + dnow.toString()
                            , 2);
                }
                continue;
            }
            val = 0;

            // Plain groups decode each column separately. An exception ends the whole walk and
            // marks every plain entry in error.
            if (type.equals("v1") || type.equals("v3")) {
                try {
                    getValueFromVar(response, instanceOid, i, type);
                } catch (Exception ex) {
                    val = 1;
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for oids ")
                            + Arrays.asList(oidNames) + NmsUtil.GetString(" for the agent ")
                            + requestSvr.getTargetHost()
                            + NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")
                            + Arrays.asList(PolledDataids), ex);
                    errorMsg = ex.getMessage();
                    setErrorMsg();
                    break;
                }
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    // The debug log shows stringVals when getValueFromVar produced text, and
                    // currentValue otherwise.
                    MultiplePolledData multTemp = getPolledDataAt(i, type);
                    if (stringVals == null) {
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ")
                                        + NmsUtil.GetString(" during data collection for ")
                                                + requestSvr.getTargetHost() + ":"
                                        + refoid.toString() + NmsUtil.GetString(" is ") + currentValue
                                        + NmsUtil.GetString(". This response corresponds to the PolledData of ID ")
                                        + multTemp.getId()
                                , 2);
                    } else {
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ")
                                        + NmsUtil.GetString(" during data collection for ")
                                                + requestSvr.getTargetHost() + ":"
                                        + refoid.toString() + NmsUtil.GetString(" is ") + stringVals
                                        + NmsUtil.GetString(". This response corresponds to the PolledData of ID ")
                                        + multTemp.getId()
                                , 2);
                    }
                }
            } else {
                // Expression groups evaluate once per response, using the instance of the first
                // in-subtree column. The code then copies all returned OIDs and leaves the loop.
                try {
                    getValuesForEval(instanceOid);
                } catch (Exception ex) {
                    val = 1;
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for expression oids ")
                            + Arrays.asList(oidNames) + NmsUtil.GetString(" for the agent ") + requestSvr.getTargetHost()
                            + NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")
                            + Arrays.asList(PolledDataids), ex);
                    errorMsg = ex.getMessage();
                    setErrorMsg();
                    break;
                }
                // Refills traverseoids for every column, including those after the current index,
                // so the next request advances all operands together.
                for (int s = 0; s < responseVarbind.size(); s++) {//traverse oids
                    traverseoids[s] = ((SnmpVarBind) responseVarbind.elementAt(s)).getObjectID().toString();
                }
                break;


            }
        }

        // val 0 means at least one value was produced. The next get-next is then sent with the
        // returned OIDs, and its response re-enters setResult and this method. Otherwise the walk
        // is over and completion is reported.
        if (val != 0) {
            removeResultListener();
            dlist.setResult();
        } else {

            // oidNames now lists the returned OIDs, not the roots, for later log messages.
            requestSvr.setObjectIDList(traverseoids);
            oidNames = traverseoids;
            int retVal = 0;
            if (Collector.isInitialized) {
                retVal = requestSvr.sendGetNextRequestList();
            } else {
                removeResultListener();
            }
            if (retVal == -1) {

                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Could not send request to ") + requestSvr.getTargetHost()
                                + NmsUtil.GetString("at ") + dnow.toString() + " " + requestSvr.getErrorString()
                        , 2);
                errorMsg = requestSvr.getErrorString();
                setErrorMsg();
                removeResultListener();
                dlist.setResult();
            }
        }
    }

    /**
     * Decodes one varbind by its type code and stores the value for this entry and instance in
     * collinfo. For counters and averaged values, the first sample has no previous value; only
     * addPolledData is called then, and no value is stored.
     */
    private void getValueFromVar(SnmpVarBind response, String instanceOID, int i, String type) {
        SnmpVar var = response.getVariable();
        //Non Expression data is stored in the CollectedInfo object

        stringVals = null;
        MultiplePolledData mpd = getPolledDataAt(i, type);
        // An SnmpNull is stored as its text, with currentValue reset to 0.
        if (var instanceof SnmpNull) {
            currentValue=0L;
            stringVals = var.toString();
            collinfo.setValue(mpd, stringVals, instanceOID);
        } else if (var.getType() == 65) {
            currentValue=((Long) var.toValue()).longValue();
            handleCounter(currentValue, instanceOID, mpd);
        } else if (var.getType() == 2) {

            Integer currentValueInteger = (Integer) var.toValue();
            currentValue=currentValueInteger.longValue();
            // Time averaging example: current 5000, last 2000 and timeVal - lastTime = 60000 give
            // (3000 * 1000) / 60000 = 50. A zero interval throws ArithmeticException, which
            // manipulateTheVarbind catches.
            if (mpd.getTimeAvg()) {///check if the time avergaing is enabled
                long lastTime = mpd.getLastTimeValue();
                // Always records the new sample, even when no average can be computed yet.
                String strLastVal = handleAndUpdateLastVal(mpd.getKey(), String.valueOf(currentValue), instanceOID);
                if (strLastVal == null) {//checks the last value of the key
                    collinfo.addPolledData(mpd);//calls the addPolledData() of the collinfo
                    return;
                }
                long lastVal = Long.parseLong(strLastVal);
                currentValue =  (currentValue - lastVal) * 1000 / (timeVal - lastTime);//calculates the average value
            }
            collinfo.setValue(mpd, currentValue, instanceOID);
        } else if (var.getType() == 70) {//checks for the counter64
            BigInteger bigint = ((SnmpCounter64) var).toBigInteger();
            handleCounter64(bigint, instanceOID, mpd);
        } else if (var.getType() == 4) {
            // Type 4 is formatted through the MIB operations, then cut after the first colon and
            // after a '-->' marker if one is present. For example, 'a: b --> c' becomes ' c'.
            stringVals = requestSvr.getMibOperations().toString(response);
            int val2 = stringVals.indexOf(":");
            if (val2 != -1) {
                stringVals = stringVals.substring(val2 + 1);
                String val4 = "-->";
                int val5 = stringVals.indexOf(val4);
                if (val5 != -1) {
                    stringVals = stringVals.substring(val5 + 3);
                }
            }
            collinfo.setValue(mpd, stringVals, instanceOID);
        } else {
            try {
                currentValue =  ((Long) var.toValue()).longValue();
                if (mpd.getTimeAvg()) {
                    long lastTime = mpd.getLastTimeValue();
                    String strLastVal = handleAndUpdateLastVal(mpd.getKey(), String.valueOf(currentValue), instanceOID);
                    if (strLastVal == null) {
                        collinfo.addPolledData(mpd);
                        return;
                    }
                    long lastVal = Long.parseLong(strLastVal);
                    // Same averaging as in the integer branch.
                    currentValue =  (currentValue - lastVal) * 1000 / (timeVal - lastTime);
                }
                collinfo.setValue(mpd, currentValue, instanceOID);
            } catch (ClassCastException e) {
                currentValue=0L;
                stringVals = var.toString();
                collinfo.setValue(mpd, stringVals, instanceOID);
            }
        }
    }

    /**
     * Swaps in the new sample and returns the previous one for this key and instance, or null on
     * the first sample. The inner table is created on demand and put back into the outer table
     * each time.
     */
    private String handleAndUpdateLastVal(String key, String currentVal, String oid) {
        Hashtable lastValues = (Hashtable) lastValuesTable.get(key);
        if (lastValues == null) {
            lastValues = new Hashtable();
        }
        String lastVal = (String) lastValues.get(oid);
        lastValues.put(oid, currentVal);
        lastValuesTable.put(key, lastValues);
        return lastVal;
    }

    /**
     * Stores either the raw counter, optionally time-averaged, or the wrap-corrected delta since
     * the last sample, as getSaveAbsolutes selects. The new sample is saved before any branch, so
     * a first poll that stores nothing still seeds the next one.
     */
    private void handleCounter(long val, String instanceOID, MultiplePolledData mpd) {
        long diff = 0;
        long lastTime = 0;
        String strLastVal = handleAndUpdateLastVal(mpd.getKey(), String.valueOf(val), instanceOID);
        lastTime = mpd.getLastTimeValue();
        // diff is only computed when a previous sample exists; findCounterDiff may also set a
        // counter-reset info message.
        if (strLastVal != null) {
            diff = findCounterDiff(val, Long.parseLong(strLastVal), mpd, mpd.getOid(), instanceOID);
        }
        /**** If absolutes of counters are to be saved****/
        if (mpd.getSaveAbsolutes()) {
            if (mpd.getTimeAvg()) {
                if (strLastVal == null) {
                    collinfo.addPolledData(mpd);
                    return;
                }
                long lastVal = Long.parseLong(strLastVal);
                // Averaging of absolutes uses the raw difference val - lastVal rather than diff.
                val = (val - lastVal) * 1000 / (timeVal - lastTime);
            }
            collinfo.setValue(mpd, val, instanceOID);
        } else {///************ IF the actual absolutes are not to be saved *******************
            if (strLastVal == null) {
                collinfo.addPolledData(mpd);
                return;
            }
            if (mpd.getTimeAvg()) {//*********** If time averaging is done*****************
                // For example, diff 600 over an interval of 60000 gives 600 * 1000 / 60000 = 10.
                diff = diff * 1000 / (timeVal - lastTime);
            }
            collinfo.setValue(mpd, diff, instanceOID);
        }
    }

    /**
     * Mask that clears the sign bit; getLastVal uses it.
     */
    private long negatelastBit = Long.MAX_VALUE;

    /**
     * Works like handleCounter but for 64-bit counters. The sample is stored as a signed long, so
     * values of 2^63 or more are saved as negatives. getLastVal rebuilds the unsigned form before
     * the BigInteger difference is taken.
     */
    private void handleCounter64(BigInteger bi, String instanceOID, MultiplePolledData mpd) {
        long diff = 0;
        long val;
        String key = mpd.getKey();
        val = bi.longValue();
        String strLastVal = handleAndUpdateLastVal(key, Long.toString(val), instanceOID);
        long lastTime = mpd.getLastTimeValue();
        currentValue=val;
        if (strLastVal != null) {
            diff = findCounter64Diff(bi, getLastVal(Long.parseLong(strLastVal)), mpd, mpd.getOid(), instanceOID);
        }
        if (mpd.getSaveAbsolutes()) {
            if (mpd.getTimeAvg()) {
                if (strLastVal == null) {
                    collinfo.addPolledData(mpd);
                    return;
                }
                long lastVal = Long.parseLong(strLastVal);
                // Averaging of absolutes uses signed long arithmetic on the stored samples.
                val = (val - lastVal) * 1000 / (timeVal - lastTime);
            }
            collinfo.setValue(mpd, val, instanceOID);
        } else {
            if (strLastVal == null) {
                collinfo.addPolledData(mpd);
                return;
            }
            if (mpd.getTimeAvg()) {
                diff = diff * 1000 / (timeVal - lastTime);
            }
            collinfo.setValue(mpd, diff, instanceOID);
        }
    }

    //rebuilds the unsigned 64 bit value that was stored as a signed long
    private BigInteger getLastVal(long l) {
        BigInteger bi;
        // A non-negative long is taken as is. A negative one has its sign bit cleared and bit 63
        // set again, so -1 becomes 2^64 - 1.
        if (l >= 0) {
            bi = BigInteger.valueOf(l);
        } else {
            bi = (BigInteger.valueOf(l & negatelastBit)).or(BigInteger.valueOf(1).shiftLeft(63));
        }
        return bi;
    }

    private BigInteger getMax() {
        // 2^63 - 1 with bit 63 set, which is 2^64 - 1, the largest unsigned 64-bit value.
        return (BigInteger.valueOf(Long.MAX_VALUE)).or((BigInteger.valueOf(1)).shiftLeft(63));
    }

    /**
     * Expression groups have a single entry, so the index is ignored there. Otherwise i indexes
     * mpdsVect in request order.
     */
    private MultiplePolledData getPolledDataAt(int i, String type) {
        MultiplePolledData mpd = null;
        if (type.equals("expression")) {
            mpd = (MultiplePolledData) expd;
        } else {
            mpd = (MultiplePolledData) mpdsVect.elementAt(i);
        }
        return mpd;
    }

    /**
     * Fields for expression polling. evalOids is set in run and read by index in getValuesForEval;
     * exPdIndex stays 0.
     */
    private String postfix = "";
    private String[] evalOids;
    private int exPdIndex = 0;

    /**
     * Builds the expression's operand map from this response in evalOids order, then evaluates it
     * and stores the result under the instance. A null operand sets the error and returns without
     * evaluating.
     */
    private void getValuesForEval(String instanceOID) {
        boolean isError = false;
        // The expression is converted again on each call, before getVariablesHash is read.
        postfix = eParser.convert_toPostFix(expd.getOid());

        Hashtable allVariables = eParser.getVariablesHash();
        MultiplePolledData mpd = getPolledDataAt(exPdIndex, "expression");
        for (int i = 0; i < evalOids.length; i++) {
            // Operand i is taken from varbind i.
            SnmpVar var = ((SnmpVarBind) responseVarbind.elementAt(i)).getVariable();
            if (var == null || var instanceof SnmpNull) {
                errorMsg = "Null variable in response";
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response.") + NmsUtil.GetString(" during data collection for ") + expd.getAgent() + ":" + evalOids[i] + " " + errorMsg + ":"
                            , 2);
                }
                setErrorMsg();
                return;
            }
            String val = var.toString();
            String strLastVal = null;
            long diff = 0;
            if (var.getType() == 65) {
                // Operand samples are keyed by entry key plus ':' plus operand OID, so the
                // operands of one entry keep separate histories.
                strLastVal = handleAndUpdateLastVal(mpd.getKey() + ":" + evalOids[i], val, instanceOID);
                if (strLastVal != null) {
                    diff = findCounterDiff(Long.parseLong(val), Long.parseLong(strLastVal), mpd, evalOids[i], instanceOID);
                }
                // With absolutes, the raw value is used. Otherwise the delta is used, and a first
                // sample without history sets isError, so the expression is not evaluated this
                // time.
                if (mpd.getSaveAbsolutes()) {
                    allVariables.put(evalOids[i], val);
                } else {

                    if (strLastVal == null) {
                        isError = true;
                    } else {
                        allVariables.put(evalOids[i], String.valueOf(diff));
                    }

                }
            } else if (var.getType() == 70) {
                // Counter64 operands are kept as unsigned decimal strings, so their history is
                // parsed back with new BigInteger, unlike in handleCounter64.
                val = ((SnmpCounter64) var).toBigInteger().toString();
                strLastVal = handleAndUpdateLastVal(mpd.getKey() + ":" + evalOids[i], val, instanceOID);
                if (strLastVal != null) {
                    diff = findCounter64Diff(((SnmpCounter64) var).toBigInteger(), new BigInteger(strLastVal), mpd, evalOids[i], instanceOID);
                }
                if (mpd.getSaveAbsolutes()) {
                    allVariables.put(evalOids[i], val);
                } else {
                    if (strLastVal == null) {
                        isError = true;
                    } else {
                        allVariables.put(evalOids[i], String.valueOf(diff));
                    }
                }
            } else {
                // Other types enter the expression as their text.
                allVariables.put(evalOids[i], val);
            }
        }

        String dollar = "$";
        // Placeholders are filled only if the expression uses them. $POLL_PERIOD gets the entry's
        // period, and $DELTA_TIME gets (timeVal - lastTime) / 1000, for example 300000 / 1000 =
        // 300.
        if (allVariables.containsKey("$POLL_PERIOD")) {
            allVariables.put(dollar + "POLL_PERIOD", String.valueOf(mpd.getPeriod()));
        }
        if (allVariables.containsKey("$DELTA_TIME")) {
            long lastTime = mpd.getLastTimeValue();
            allVariables.put(dollar + "DELTA_TIME", String.valueOf((timeVal - lastTime) / 1000));
        }
        // The variables are written back before the isError check, so the operands are updated
        // even when evaluation is skipped.
        eParser.setVariablesHash(allVariables);
        if (isError) {
            return;
        }
        // A null result records an error message on the entry instead of a value.
        BigInteger val = eParser.evaluateExpr(postfix);
        if (val != null) {
            // The BigInteger result is narrowed to a long with longValue().
            long currentValue = val.longValue();
            collinfo.setValue(mpd, currentValue, instanceOID);
            if (DataCollectionConstants.DEBUGGING_MODE) {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained during data collection for the ExpressionOID ")
                        + mpd.getOid() + NmsUtil.GetString(" for the instance ") + instanceOID + NmsUtil.GetString(" from ") + requestSvr.getTargetHost() + NmsUtil.GetString(" is :") + currentValue + NmsUtil.GetString(". This response corresponds to the PolledData of ID ") + mpd.getId(), 2);
            }
        } else {
            collinfo.setErrorMessage(mpd, "The evaluated expression value is null. The values might be invalid. ");
            if (DataCollectionConstants.DEBUGGING_MODE) {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Null value obtained ") + NmsUtil.GetString(" during data collection for the Expression OID ") + mpd.getOid() + NmsUtil.GetString(" from ") + requestSvr.getTargetHost() + NmsUtil.GetString(". This response corresponds to the PolledData of ID ") + mpd.getId(), 2);
            }
        }
    }

    /**
     * Computes the delta of a 32-bit counter. A drop is treated as a wrap and noted in the info
     * message, appended to an existing one if present. For example, last 4294967290 and now 10
     * give (10 + 4294967295 - 4294967290) + 1 = 16. Any result outside 0..4294967295 becomes 0.
     */
    private long findCounterDiff(long val, long lastVal, MultiplePolledData mpd, String oid, String instanceOID) {
        long diff = val - lastVal;
        if (diff < 0) {
            String infoMsg = collinfo.getInfoMessage(mpd.getKey());
            if (infoMsg != null) {
                collinfo.setInfoMessage(mpd, infoMsg + " , " + oid + instanceOID);
            } else {
                collinfo.setInfoMessage(mpd, "Counter is reset for " + oid + instanceOID);
            }
            diff = ((val + 4294967295L) - lastVal);
            diff++;
        }
        if (diff < 0 || diff > 4294967295L) {
            diff = 0;
        }
        return diff;
    }

    /**
     * Computes the delta of a 64-bit counter. A negative difference is noted as in findCounterDiff
     * and corrected by adding getMax(); for example, last 20 and now 4 give 4 + (2^64 - 1) - 20.
     * The result is returned through longValue().
     */
    private long findCounter64Diff(BigInteger bi, BigInteger lastVal, MultiplePolledData mpd, String oid, String instanceOID) {
        BigInteger diff;
        diff = bi.subtract(lastVal);
        if (diff.compareTo(new BigInteger("0")) < 0) {
            String infoMsg = collinfo.getInfoMessage(mpd.getKey());
            if (infoMsg != null) {
                collinfo.setInfoMessage(mpd, infoMsg + " , " + oid + instanceOID);
            } else {
                collinfo.setInfoMessage(mpd, "Counter is reset for " + oid + instanceOID);
            }
            BigInteger max = getMax();
            diff = ((bi.add(max)).subtract(lastVal));
        }
        return diff.longValue();
    }

    /**
     * Sets v3 and takes the user and context name from the entry. The context engine ID is set
     * only when the contextEngineID user property is non-empty.
     */
    private void setVersionThree(PolledData polldata) {
        requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_3);
        requestSvr.setPrincipal(polldata.getUserName());
        requestSvr.setContextName(polldata.getContextName());
        String contextID = polldata.getUserProperty("contextEngineID");
        if (contextID != null && !contextID.equals("")) {
            requestSvr.setContextID(contextID);
        }
    }

    private boolean isInSubTree(String refoid, String nextoid) {
        // Only OIDs below refoid count; a sibling OID such as .1.10 is not inside .1.1.
        if (nextoid.startsWith(refoid + ".")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the group type set in the constructor: 'expression', 'v3' or 'v1'.
     */
    String getType() {
        return type;
    }

    /**
     * Detaches the listener and sets requestSvr to null, so any code that reads requestSvr must
     * run before this call.
     */
    void removeResultListener() {
        requestSvr.removeResultListener(listener);
        listener = null;
        requestSvr = null;
    }

    /**
     * Records errorMsg on one entry; used for per-varbind errors.
     */
    private void setErrorMsg(PolledData pd) {
        collinfo.setErrorMessage(pd, errorMsg);
    }

    /**
     * Records errorMsg on the expression entry when there is one, and otherwise on every plain
     * entry. When both kinds are present, the plain entries get no message.
     */
    private void setErrorMsg() {
        if (expd == null) {
            Enumeration enu = mpdsVect.elements();
            while (enu.hasMoreElements()) {
                PolledData mpd = (PolledData) enu.nextElement();
                collinfo.setErrorMessage(mpd, errorMsg);
            }
        } else {
            collinfo.setErrorMessage(expd, errorMsg);
        }
    }

    /**
     * Debug log of an outgoing request. The community is masked, and for v3 the context engine ID
     * appears only when it is set.
     */
    private void printSendRequestMessage(String[] oidsBeingSent, Long[] poldataIds) {
        int version = requestSvr.getSnmpVersion();
        String versionString = "";
        // Any version other than v1 or v2c is logged as v3.
        if (version == SnmpAPI.SNMP_VERSION_1) {
            versionString = "v1";
        } else if (version == SnmpAPI.SNMP_VERSION_2C) {
            versionString = "v2";
        } else {
            versionString = "v3";
        }
        String host = requestSvr.getTargetHost();
        int port = requestSvr.getTargetPort();
        String user = "";
        String contextName = "";
        String contextID = "";
        if (version == SnmpAPI.SNMP_VERSION_1 || version == SnmpAPI.SNMP_VERSION_2C) {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ") + versionString + NmsUtil.GetString(" request to ") + host + NmsUtil.GetString(" at port = ") + port + NmsUtil.GetString(" with community = ") + "*****" + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidsBeingSent) + NmsUtil.GetString(". This request corresponds to the PolledData of IDs ") + Arrays.asList(poldataIds), 3);
        } else {
            user = requestSvr.getPrincipal();
            contextName = requestSvr.getContextName();
            contextID = requestSvr.getContextID();
            if (contextID != null && !contextID.equals("")) {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ") + versionString + NmsUtil.GetString(" request to ") + host + NmsUtil.GetString(" at port = ") + port + NmsUtil.GetString(" with userName = ") + user + NmsUtil.GetString(" and contextName = ") + contextName + NmsUtil.GetString(" and contextEngineID = ") + contextID + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidsBeingSent) + NmsUtil.GetString(". This request corresponds to the PolledData of IDs ") + Arrays.asList(poldataIds), 3);
            } else {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ") + versionString + NmsUtil.GetString(" request to ") + host + NmsUtil.GetString(" at port = ") + port + NmsUtil.GetString(" with userName = ") + user + NmsUtil.GetString(" and contextName = ") + contextName + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidsBeingSent) + NmsUtil.GetString(". This request corresponds to the PolledData of IDs ") + Arrays.asList(poldataIds), 3);
            }

        }
    }
}

/*
 * Polls one SNMP agent for a batch of polled data with a single asynchronous get request, and
 * turns the response into values, rates or error messages in a CollectedInfo. The constructor
 * configures an SnmpRequestServer from the first polled data, and addData appends more entries for
 * the same agent. init must then attach the result listener and the CollectedInfo, and run sends
 * the request and keeps the DataCollector that the callback notifies through setResult. A type
 * starting with v1, v2 or v3 reads each varbind into the matching polled data, while the type
 * "expression" fetches every OID of one expression and evaluates it, with counter history kept in
 * a static table shared by all instances.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;
import com.adventnet.snmp.beans.ErrorMessages;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.beans.SnmpServer;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpNull;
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
 * Poll class for SNMP Polls (version 1/version2c/version3).
 */
class SnmpPoll {
    
    /**
     * removeResultListener sets this to null, so every use of the request server on this instance
     * must happen before that call.
     */
    private SnmpRequestServer requestSvr;
    private DataCollector dlist = null;
    /**
     * Static and so shared by all instances; keys are a polled data key, a colon and an OID, and
     * values are the previous counter reading as decimal text.
     */
    static Hashtable exprHash = new Hashtable (); // To hold expr oids -> lastvalue
    /**
     * Non-expression polled data in request order; response varbinds are matched to these entries
     * by position.
     */
    private Vector pdatas = new Vector(); // vector of polled data objects
    /**
     * Timestamp of this poll, compared with each polled data's last time value to form rates.
     * Scaling by 1000 here, and dividing by 1000 for $DELTA_TIME, treats it as milliseconds.
     */
    private long thisTime = 0;
    private CollectedInfo cinfo = null;
    private String agent = "";
    /**
     * Non-null only when the constructor's polled data holds an expression; setErrorMsg() then
     * targets it instead of pdatas.
     */
    private PolledData expd = null; // expression polled data
    private ExpressionParser eparser ;    
    /**
     * Chooses the branch both in run and in the listener: a prefix of v1, v2 or v3, or exactly
     * "expression".
     */
    private String  type = ""; //NOI18N
    private ResultListener listener = null;
    private String errorMsg = null;
    /**
     * oidNames and PolledDataids are filled by run just before sending. The callback uses them in
     * its log lines, and evaluateExprPds reads oidNames as its OID list, so run must come before
     * any result arrives.
     */
    private String[] oidNames = null;
    private Long[] PolledDataids = null;
	/**
	 * When true, each polled data's non-empty suffix is appended to its OID before the request is
	 * built.
	 */
	private static boolean useDynamicOid = false; 
	static {
			// Boolean.getBoolean is true only when the system property exists and equals "true",
			// ignoring case; the flag is read once, when the class loads.
			useDynamicOid = Boolean.getBoolean("useDynamicOid");
			if(useDynamicOid) {
				System.out.println("dynamic oid feature is enabled");
			}
	}
    /**
     * Every request setting comes from this polled data, so entries added later through addData go
     * to the same host, port and community.
     */
    public SnmpPoll (PolledData expd, long thisTime, String type) {
        this.type = type;
        this.thisTime = thisTime;
        eparser = new ExpressionParser(); 
        //initialize the request server
        requestSvr = new SnmpRequestServer();
        requestSvr.setRetries(DataCollectionConstants.snmpRetries);
        ((SnmpServer)requestSvr).setTimeToWait(DataCollectionConstants.INTERPACKET_DELAY);
        requestSvr.setTargetHost(expd.getDnsName());
        requestSvr.setTimeout(DataCollectionConstants.SNMP_TIMEOUT); 
        agent = expd.getAgent();
        requestSvr.setTargetPort(expd.getPort());
        String comm = expd.getCommunity();
        try {
            // When communities are stored encrypted, a value starting with 0x is decoded from the
            // rest of the string. If decoding throws, the trace is printed and the undecoded value
            // is used.
            if(NmsUtil.isStoreEncryptedFormat()) {
                if(comm != null && comm.startsWith("0x")) {
                    comm = Coding.convertFromBase(comm.substring(2));
                }
            }
        } catch(Exception e) {
             e.printStackTrace();
        }
        requestSvr.setCommunity(comm);
        requestSvr.setSendTimeoutEvents(true);        
        // The OID text decides the role: an expression is kept in expd and pdatas stays empty,
        // while any other data starts the batch.
        if (eparser.getIsExpression(expd.getOid())) {
            this.expd = expd;
        } else {
            pdatas.addElement(expd); // normal snmp pds
        }
    }

    int getPdatasSize() {
        return pdatas.size();
    }

    /**
     * Appended data is sent with the host, port and community set in the constructor, and its
     * position in pdatas becomes its varbind position.
     */
    void addData(PolledData data) {
        pdatas.addElement(data);
    }

    /**
     * Must be called before run, because the listener writes into cinfo; it also stamps this
     * poll's agent onto cinfo.
     */
    void init(CollectedInfo cinfo) {
        this.cinfo = cinfo;
        this.cinfo.setAgent(agent);

        // Every path through setResult ends in removeResultListener. Each path taken while the
        // collector is initialized also calls dlist.setResult exactly once.
        ResultListener tmpListener  = new ResultListener() {
            //callback method when the result is returned. We get the result, and process it.
            public void setResult(ResultEvent re) {
                // Once the collector is no longer initialized, the result is dropped and only the
                // listener is detached; dlist is not notified.
                if(Collector.isInitialized) {
                    String targetHost = requestSvr.getTargetHost();
                    Date date = new Date();
                    
                    int reqID = re.getRequestID();
                    SnmpPDU response = (SnmpPDU) re.getResponse();
                    // A failed event marks every entry of the batch, or the expression data, with
                    // the server's error string.
                    if(!re.isSuccess()) {
                        if (DataCollectionConstants.DEBUGGING_MODE) {
                            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")
                            + NmsUtil.GetString("not get proper response from ") + targetHost + NmsUtil.GetString(" at ")
                            + date.toString() + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidNames) + " "
                            + re.getErrorString() + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")
                            + Arrays.asList(PolledDataids),3);
                        }  
                        // The error string is read from requestSvr before removeResultListener
                        // clears that field.
                        errorMsg = requestSvr.getErrorString();
                        removeResultListener();
                        setErrorMsg();
                        dlist.setResult();
                        return;
                    }
                    
                    // errorMsg is preset from the PDU error status, so the failure branch below
                    // has a reason to log and store.
                    if(response != null) {
                        int pduType = response.getErrstat();                        
                        errorMsg = com.adventnet.snmp.beans.ErrorMessages.getErrorString(pduType);                        
                    }
                    
                    String result = "";
                   
                    // Only an error status of zero is parsed; any other status falls to the else
                    // branch, which marks every entry with the message just set.
                    if (response != null && response.getErrstat() == 0) {
                        
                        Vector varBindVec= response.getVariableBindings();
                        if (varBindVec == null){
                            errorMsg = "Varbind is null";                            
                            if (DataCollectionConstants.DEBUGGING_MODE) {
                                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")
                                        + NmsUtil.GetString("not get proper response from ") + targetHost + NmsUtil.GetString(" at ")
                                        + date.toString() + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidNames) + " "
                                        + errorMsg + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")
                                        + Arrays.asList(PolledDataids),3);
                            } 
                            setErrorMsg();
                            
                        } else {
                            // Exceptions while reading values are caught here, so the listener is
                            // still removed and dlist is still notified below.
                            if (type.startsWith("v1") ||
                                    type.startsWith("v2") ||
                                    type.startsWith("v3") ) {
                                try {
                                    getValues(varBindVec);
                                } catch(Exception e) {
                                    errorMsg = e.getMessage();
                                    setErrorMsg();
                                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for oids") + Arrays.asList(oidNames) + NmsUtil.GetString(" for the agent ") + targetHost
                                    + NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")
                                    + Arrays.asList(PolledDataids),e);    
                                }
                                
                            } else if (type.equals("expression")){
                                try {
                                    evaluateExprPds(varBindVec);
                                } catch(Exception e) {
                                    errorMsg = e.getMessage();
                                    setErrorMsg();
                                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for  expression oids ")
                                    + Arrays.asList(oidNames) + NmsUtil.GetString(" for the agent ") + targetHost
                                    + NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")
                                    + Arrays.asList(PolledDataids),e);    
                                }
                            }
                        }
                        removeResultListener();
                        dlist.setResult();
                    }else {
                        if (DataCollectionConstants.DEBUGGING_MODE) {
                            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")
                                + NmsUtil.GetString("not get proper response from ") + targetHost + NmsUtil.GetString(" at ")
                                + " " + date.toString() + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidNames) + " "
                                + errorMsg + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")
                                + Arrays.asList(PolledDataids),3);
                        } 
                        removeResultListener();
                        setErrorMsg();
                        dlist.setResult();
                        return;
                   
                    }    
                    
                } else {
                    removeResultListener();                    
                }
            }

            public void setStringResult(String res) {
            }

            public void setNumericResult(long res) {
            }
        };
        requestSvr.addResultListener(tmpListener);
        this.listener = tmpListener;
    }

    /**
     * Needs init first, since the reply arrives in the listener. If the send fails at once, the
     * error is stored and dlist is notified here instead of in the callback.
     */
    void run(DataCollector dlist) {
        this.dlist = dlist;
        String targetHost = requestSvr.getTargetHost();
        Date date = new Date();
        int send = 0;
        // This branch requires a non-empty pdatas, since the first entry is read unconditionally
        // and supplies the SNMP version for the whole batch.
        if (type.startsWith("v1")  ||
                type.startsWith("v2") ||
                type.startsWith("v3")) {
            
            int size = pdatas.size();								
            PolledData pdata = null;
            PolledData firstPolledData = (PolledData) pdatas.elementAt(0);            
                        
            String[] OIDs = new String[size];       
			Long[] ids = new Long[size];
            for (int i = 0; i < size; i++ ) {
                pdata = (PolledData) pdatas.elementAt(i);
                String suffix = pdata.getSuffix();
				if(!useDynamicOid || suffix == null || suffix.equals("")) {
					OIDs[i] = pdata.getOid();
				} else {
					OIDs[i] = pdata.getOid() + suffix; 
				}
                ids [i] = new Long(pdata.getId());
            }
            oidNames = OIDs;
            PolledDataids = ids;
            // Only an exact "v3" gets user and context settings; any other value starting with v2
            // becomes v2c, and everything else becomes v1.
            if(firstPolledData.getSnmpVersion().equals("v3")) {
                setVersionThree(firstPolledData);
            } else if(firstPolledData.getSnmpVersion().startsWith("v2")) {
                requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);
            } else {
                requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
            }
            requestSvr.setObjectIDList(OIDs);
            // If the collector is not initialized, nothing is sent and send stays 0, so the
            // failure block below is skipped.
            if (Collector.isInitialized) {
				
				if (DataCollectionConstants.DEBUGGING_MODE) {						
                    printSendRequestMessage(OIDs,ids);
                    
                }
                send = requestSvr.sendGetRequestList();
            } else {
                removeResultListener();
            }

            // A result of -1 means no request went out, so this path stores the error and notifies
            // dlist itself.
            if (send == -1) {
                NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Could not send request to ")
                + requestSvr.getTargetHost() + " " + requestSvr.getErrorString(),2);
                errorMsg = requestSvr.getErrorString();
                setErrorMsg();
                removeResultListener();
                dlist.setResult();
               
            }
        }
        if (type.equals("expression")) {
            // The expression is sent as one get for all of its OIDs, and only one polled data ID
            // is recorded because the whole expression yields one value.
            String []tempOIDs = eparser.getOIDsFromExpression(expd.getOid());          
            Long []ids = new Long[1];            
            ids[0] = new Long(expd.getId());
            // One suffix, taken from the expression data, is appended to each OID of the
            // expression.
            String suffix = expd.getSuffix();            						
			for (int i = 0; i < tempOIDs.length; i++ ) {
                String oid = tempOIDs[i];
				if(!useDynamicOid || suffix == null || suffix.equals("")) {
					tempOIDs[i] = oid;
				} else {
					tempOIDs[i] = oid + suffix; 
				}
            }
            oidNames = tempOIDs;
            PolledDataids = ids;
            if(expd.getSnmpVersion().equals("v3")) {
                setVersionThree(expd);
            } else if(expd.getSnmpVersion().startsWith("v2")) {
                requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);
            } else {
                requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
            }
            requestSvr.setObjectIDList(tempOIDs);            
            if (Collector.isInitialized) {
				if (DataCollectionConstants.DEBUGGING_MODE) {						
				    printSendRequestMessage(tempOIDs,ids);
				}
                send = requestSvr.sendGetRequestList();
            } else {
                removeResultListener();
            }

            if (send == -1) {
                NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Could not send request to ") + requestSvr.getTargetHost()
                + " " + requestSvr.getErrorString(),2);
                                
                errorMsg = requestSvr.getErrorString();
                setErrorMsg();
                removeResultListener();
                dlist.setResult();
               
            }

            return;
        }
    }

/**
  * Sets the value of the Polled data
  *
  * @param varBindVec the variable bindings of the response
  */
    private void getValues(Vector varBindVec) {
	// Stores the error on every entry and returns without touching any value.
	if ( varBindVec == null){
	    errorMsg = "Varbind is null";
	    if (DataCollectionConstants.DEBUGGING_MODE) {
		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could not get proper response from ") + requestSvr.getTargetHost() + NmsUtil.GetString(" for the " +
    			"oids ") + Arrays.asList(oidNames) + NmsUtil.GetString(" Reason is  ") + errorMsg + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ") + Arrays.asList(PolledDataids),3);
	    }
	    setErrorMsg();
	    return;
	}
	// count walks pdatas in step with the varbinds, so the response must list one varbind per
	// polled data in request order. An extra varbind makes elementAt throw, and the listener's
	// catch stores that as the error.
	int count = 0;

	Enumeration enum1 = varBindVec.elements();
	while (enum1.hasMoreElements()) {
	    PolledData pdata = (PolledData) pdatas.elementAt(count);
	    SnmpVarBind varBind = (SnmpVarBind) enum1.nextElement();
	    // Per-varbind error indexes are checked only for v2 and v3; the error is stored on that
	    // entry, yet its variable is still read below.
	    if ((type.startsWith("v2")) || type.startsWith("v3")) {
		if(varBind.getErrindex() != 0) {
		    errorMsg = ErrorMessages.getErrorString(varBind.getErrindex());
		    if (DataCollectionConstants.DEBUGGING_MODE) {
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could not get proper response from ") + requestSvr.getTargetHost() + NmsUtil.GetString(" for the oids ") + Arrays.asList(oidNames) + " " + errorMsg + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ") + Arrays.asList(PolledDataids),3);
		    }
		    setErrorMsg(pdata);
		}
	    }
	    SnmpVar var = varBind.getVariable();
	    count++;
	    // A null variable is only logged here; the entry gets neither a value nor an error
	    // message.
	    if (var == null) {
		errorMsg = "Null variable in response";
		if (DataCollectionConstants.DEBUGGING_MODE) {
		    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response.") + NmsUtil.GetString(" during data collection for ") + pdata.getAgent() + ":" + varBind.getObjectID().toString() + " " + errorMsg + ":",2);
		}
	    } else {
		manipulateSnmpVar(varBind, var, pdata);
	    }
	}
    }

    private void manipulateSnmpVar(SnmpVarBind tmpvar, SnmpVar var, PolledData pd) {
	// The previous counter and time are read before any setter runs, so rates compare against the
	// last poll and not the current one.
	long last1 = pd.getLastCounterValue();
	long last2 = pd.getLastTimeValue();
	long result = 0;
	String strResult = null;
	// An SnmpNull is kept only as text for the debug log; nothing is stored in cinfo for it.
	if (var instanceof SnmpNull) {
	    strResult = var.toString();
	} else if (var.getType() == 2) {
	    Integer no = (Integer) var.toValue();
	    result = new Long(no.longValue()).longValue();
	    pd.setLastCounterValue(result);
	    if (pd.getTimeAvg()) {
		if (last2 != 0) {
		    result = (result - last1) * 1000 / (thisTime - last2);
		    cinfo.setValue(pd, result, "-1");
		} else {
		    cinfo.addPolledData(pd);
		}
	    } else {
		cinfo.setValue(pd, result, "-1");
	    }
	} else if (var.getType() == 65) {
	    long backup = ((Long) var.toValue()).longValue();
	    Long tmp = handleCounterType(backup, last1, last2, pd.getSaveAbsolutes(), pd.getTimeAvg(), pd);
	    pd.setLastCounterValue(backup);
	    if (tmp != null) {
		result = tmp.longValue();
		cinfo.setValue(pd, result, "-1");
	    } else {
		cinfo.addPolledData(pd);
	    }
	    // result is reset to the raw reading so the debug line below shows the reading rather than
	    // the computed value.
	    result = backup;
	} else if (var.getType() == 70) {
	    // Type 70 is read as SnmpCounter64. longValue keeps only the low 64 bits, so readings
	    // above Long.MAX_VALUE are stored as negative numbers, which getLastVal turns back into
	    // unsigned values.
	    BigInteger tmp = ((SnmpCounter64) var).toBigInteger();
	    Long tmp1 = handleCounter64Type(tmp, last1, last2, pd.getSaveAbsolutes(), pd.getTimeAvg(), pd);
	    pd.setLastCounterValue(tmp.longValue());
	    if (tmp1 != null) {
		long temp = tmp1.longValue();
		cinfo.setValue(pd, temp, "-1");
	    } else {
		cinfo.addPolledData(pd);
	    }
	    result = tmp.longValue();
	} else if (var.getType() == 4) {
	    // String OID obtained. Just put it in cinfo
	    strResult = requestSvr.getMibOperations().toString(tmpvar);
	    int ind = strResult.indexOf(":");
	    if (ind != -1) {
		strResult = strResult.substring(ind + 1);
		ind = strResult.indexOf("-->");
		if (ind != -1) {
		    strResult = strResult.substring(ind + 3);
		}
	    }
	    cinfo.setValue(pd, strResult, "-1");
	} else {
	    // Any other type is tried as a Long with the same rate logic as type 2; a value that is
	    // not a Long is stored as its text instead.
	    try {
		result = ((Long) var.toValue()).longValue();
		pd.setLastCounterValue(result);
		if (pd.getTimeAvg()) {
		    if (last2 != 0) {
			result = (result - last1) * 1000 / (thisTime - last2);
			cinfo.setValue(pd, result, "-1");
		    } else {
			cinfo.addPolledData(pd);
		    }
		} else {
		    cinfo.setValue(pd, result, "-1");
		}
	    } catch (ClassCastException e) {
		// Bogus snmp var
		strResult = var.toString();
		cinfo.setValue(pd, strResult, "-1");
	    }
	}
	if (DataCollectionConstants.DEBUGGING_MODE) {
	    if (strResult == null) {
		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ") + NmsUtil.GetString(" during data collection for ") + pd.getAgent() + ": " + tmpvar.getObjectID().toString() + NmsUtil.GetString(" is ") + result + NmsUtil.GetString(". This response corresponds to the PolledData of ID ") + pd.getId(),2);
	    } else {
		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ") + NmsUtil.GetString(" during data collection for ") + pd.getAgent() + ":" + tmpvar.getObjectID().toString() + NmsUtil.GetString(" is ") + strResult + NmsUtil.GetString(". This response corresponds to the PolledData of ID ") + pd.getId(),2);
	    }
	}
    }

    /**
     * With saveAbsolutes and no averaging, the raw reading is returned. Otherwise the delta from
     * findCounterDiff is used, as a per-second rate when averaging, and null comes back whenever
     * no previous time exists. findCounterDiff runs first in every case, so its reset note can be
     * set even when the delta is discarded.
     */
    private Long handleCounterType(long backup, long last, long last2, boolean absolutes, boolean timeAvg, PolledData pd) {
	long diffValue = findCounterDiff(backup, last, pd, pd.getKey());
	Long tmp = null;
	if (absolutes) {
	    if (timeAvg) {
		if (last2 != 0) {
		    return new Long(diffValue * 1000 / (thisTime - last2));
		} else {
		    return null; //no value stored
		}
	    } else {
		return new Long(backup);
	    }
	} else {
	    if (last2 != 0) {
		if (timeAvg) {
		    tmp = new Long(diffValue * 1000 / (thisTime - last2));
		} else {
		    tmp = new Long(diffValue);
		}
	    }
	    return tmp; //can be null
	}
    }

    /**
     * Mask that clears the sign bit; OR-ing bit 63 back in lets a stored negative long be read as
     * an unsigned 64-bit value.
     */
    private long negatelastBit = 0x7FFFFFFFFFFFFFFFl;

    /**
     * Makes the same choice of raw value, delta or rate as handleCounterType. The stored last
     * value is first widened to unsigned by getLastVal, and the difference is taken in BigInteger.
     */
    private Long handleCounter64Type(BigInteger backup, long last, long last2, boolean absolutes, boolean timeAvg, PolledData pd) {
	BigInteger lstVal = getLastVal(last);
	long diffValue = findCounter64Diff(backup, lstVal, pd, pd.getKey());

	long backup1 = backup.longValue();
	if (absolutes) {
	    if (timeAvg) {
		if (last2 != 0) {
		    return new Long(diffValue * 1000 / (thisTime - last2));
		} else {
		    return null; //no value stored
		}
	    } else {
		return new Long(backup1);
	    }
	} else {
	    if (last2 != 0) {
		if (timeAvg) {
		    return new Long(diffValue * 1000 / (thisTime - last2));
		} else {
		    return new Long(diffValue);
		}
	    } 
	    else {
		return null; //no value stored
	    }
	}

    }

    /**
     * Called with negatelastBit, this yields 2^64 - 1, the wrap allowance used by
     * findCounter64Diff.
     */
    private BigInteger getMax(long max) {
	BigInteger retValue = BigInteger.valueOf(max).or(BigInteger.valueOf(1l).shiftLeft(63)); //will express negative if the maxval is neg.
	return retValue;
    }

    private BigInteger getLastVal(long backup) {
	BigInteger lstVal;
	// Non-negative values pass through unchanged; for example, -1 keeps its low 63 bits and gains
	// bit 63, giving 2^64 - 1.
	if (backup >= 0) {
	    lstVal = BigInteger.valueOf(backup);
	} else {
	    long bk1 = backup & negatelastBit;
	    lstVal = BigInteger.valueOf(bk1).or(BigInteger.valueOf(1l).shiftLeft(63));
	    // treat the value as an unsigned 64-bit number
	}

	return lstVal; //will not be a negative value.
    }

    /**
     * Fills the parser's variable table with one value per OID, then evaluates the postfix form.
     * Counters supply either the raw reading or the change since the previous poll kept in
     * exprHash.
     */
    private void evaluateExprPds(Vector varBindVec){
        PolledData pdata = expd;
        ExpressionParser parser = eparser;
        boolean overflow = false;
        String exprStr = parser.convert_toPostFix(pdata.getOid());
        Hashtable vars = parser.getVariablesHash();
        String[] oids = this.oidNames;

		if ( varBindVec == null){
			if (DataCollectionConstants.DEBUGGING_MODE) {
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could not get proper response from ") + requestSvr.getTargetHost() + NmsUtil.GetString(" Reason is  ") + NmsUtil.GetString(" for the " +
					"oids ") + Arrays.asList(this.oidNames) + " " + errorMsg + NmsUtil.GetString(". This response corresponds to the PolledData of IDs ") + Arrays.asList(PolledDataids),3);
			}
			setErrorMsg();
			return;
		}
        // Relies on oidNames set by run, and on the varbinds coming back in that same order.
        for (int i = 0; i < oids.length; i++) {
            SnmpVar x = ((SnmpVarBind) varBindVec.elementAt(i)).getVariable();
            if (x != null) {
                if (!(x instanceof SnmpNull)) {
                    String val = x.toString();
                    Long tmp = null;
                    if (x.getType() == 65) {
                        // The history key joins the polled data key and the OID, so the same OID
                        // under different polled data keeps separate history.
                        String lastVal = handleAndUpdateLastVal(pdata.getKey() + ":" + oids[i], x);
                        long diffVal = 0;
                        if (lastVal != null) {
                            diffVal = findCounterDiff(Long.parseLong(val), Long.parseLong(lastVal), pdata, oids[i]);
                        } else {
                            diffVal = 0;
                        }
                        // With saveAbsolutes, the raw text is used even on the first poll.
                        // Otherwise the first poll has no previous value, so it sets overflow and
                        // leaves the variable out, and no value is produced this round.
                        if (pdata.getSaveAbsolutes()) {
                            vars.put(oids[i], val);
                        } else {
                            if (lastVal != null) {
                                vars.put(oids[i], String.valueOf(diffVal));
                            } else {
                                overflow = true;
                                continue;
                            }
                        }
                    } else if (x.getType() == 70) {
                        String lastVal = handleAndUpdateLastVal64(pdata.getKey() + ":" + oids[i], x);
                        long diffVal = 0;
                        if (lastVal != null) {
                            // The previous reading is parsed back from the decimal text stored by
                            // handleAndUpdateLastVal64.
                            diffVal = findCounter64Diff(((SnmpCounter64) x).toBigInteger(), new BigInteger(lastVal), pdata, oids[i]);
                        } else {
                            diffVal = 0;
                        }
                        if (pdata.getSaveAbsolutes()) {
                            vars.put(oids[i], ((SnmpCounter64) x).toBigInteger().toString());
                        } else {
                            if (lastVal != null) {
                                vars.put(oids[i], String.valueOf(diffVal));
                            } else {
                                overflow = true;
                                continue;
                            }
                        }
                    } else {
                        vars.put(oids[i], val);
                    }
                } else {
                    // An SnmpNull aborts the whole expression: the error is stored on the
                    // expression data and nothing is evaluated.
                    errorMsg = "Null variable in response";
                if (DataCollectionConstants.DEBUGGING_MODE) {
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response.") + NmsUtil.GetString(" during data collection for ") + expd.getAgent() + ":" + oids[i] + " " + errorMsg + ":",2);
                    }
                    setErrorMsg();
                    return;
                }
            } else {
                // A missing variable likewise aborts the expression before evaluation.
                errorMsg = "Null variable in response";
                    if (DataCollectionConstants.DEBUGGING_MODE) {
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response.") + NmsUtil.GetString(" during data collection for ") + expd.getAgent() + ":" + oids[i] + " " + errorMsg + ":",2);
                    }
                    setErrorMsg();
                    return;
            }
        }

        // These two variables are replaced only when the expression uses them. $DELTA_TIME is in
        // whole seconds, so 65500 between the times gives 65.
        if (vars.containsKey("$POLL_PERIOD")) {
            vars.put("$POLL_PERIOD", String.valueOf(pdata.getPeriod()));
        }
        if (vars.containsKey("$DELTA_TIME")) {
            long last2 = pdata.getLastTimeValue();
            vars.put("$DELTA_TIME", String.valueOf((thisTime - last2) / 1000));
        }

        parser.setVariablesHash(vars);
        // If a first counter sample left a variable out, evaluation is skipped, and the polled
        // data gets neither a value nor an error this round.
        if (!overflow) {
            BigInteger expr = parser.evaluateExpr(exprStr);
            if (expr != null) {
                // longValue keeps only the low 64 bits of the evaluated BigInteger.
                long result = expr.longValue();
                cinfo.setValue(pdata, result, "-1");
                pdata.setLastCounterValue(result);
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ") + NmsUtil.GetString(" during data collection for the Expression OID ") + pdata.getOid() + NmsUtil.GetString(" from ") + requestSvr.getTargetHost() + NmsUtil.GetString(" is :") + result + NmsUtil.GetString(". This response corresponds to the PolledData of ID ") + pdata.getId(),2);
                }
            } else {
                cinfo.setErrorMessage(pdata, "The evaluated expression value is null. The values might be invalid. "); //No18n
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLERR.log(NmsUtil.GetString("Null value obtained ") + NmsUtil.GetString(" during data collection for the Expression OID ") + pdata.getOid() + NmsUtil.GetString(" from ") + requestSvr.getTargetHost() + NmsUtil.GetString(". This response corresponds to the PolledData of ID ") + pdata.getId(),2);
                }
            }
        }
    }

    /**
     * A negative difference is treated as a reset or wrap and noted in the info message, with
     * later OIDs of the same data appended after a comma. The wrap adds 2^32, so a last value of
     * 4294967290 and a new value of 10 give 10 + 4294967295 - 4294967290 + 1 = 16.
     */
    private long findCounterDiff(long backupVal, long lastVal, PolledData pdata, String oid) {
        long diffVal = backupVal - lastVal;
        if(diffVal < 0) {
						String msg = cinfo.getInfoMessage(pdata.getKey());
						if(msg != null ) {
							cinfo.setInfoMessage(pdata, msg + " , " + oid);
						} else {
              cinfo.setInfoMessage(pdata, "Counter is reset for " + oid);
						}
            // the 32-bit counter wrapped around
            diffVal = (backupVal + ((1L << 32) - 1)) - lastVal + 1;
        }
        // A difference outside 0 to 2^32 - 1 becomes 0; for example, a last value of 5000000000
        // and a new value of 10 still give a negative number after the wrap.
        if ((diffVal < 0) || (diffVal > ((1L << 32) - 1))) {
            diffVal = 0;
        }
        return diffVal;
    }

    /**
     * Nothing overflows until the final longValue. After a wrap it adds 2^64 - 1, so a last value
     * of 2^64 - 5 and a new value of 3 give 3 + (2^64 - 1) - (2^64 - 5) = 7, and the reset is
     * noted the same way as for 32-bit counters.
     */
    private long findCounter64Diff(BigInteger backupVal, BigInteger lastVal, PolledData pdata, String oid) {
        //there is an overflow issue here - use BigInteger
        BigInteger val = backupVal.subtract(lastVal);
				if (val.compareTo(new BigInteger("0")) < 0) {
					String msg = cinfo.getInfoMessage(pdata.getKey());
					if(msg != null ) {
						cinfo.setInfoMessage(pdata, msg + " , " + oid);
					} else {
						cinfo.setInfoMessage(pdata, "Counter is reset for " + oid);
					}
					val = backupVal.add(getMax(negatelastBit)).subtract(lastVal);
				}
				return val.longValue();
		}
    /**
     * On the first sighting of a key, the reading is stored and null is returned, which tells
     * callers there is no previous sample.
     */
    private String handleAndUpdateLastVal(String oid, SnmpVar x) { //returns last Value and sets new one.
        String oldValue = (String) exprHash.get(oid);
        if (oldValue == null) {
            // first value seen for this oid
            exprHash.put(oid, x.toString());
            return null;
        }
        exprHash.put(oid, x.toString());
        return oldValue;
    }

    /**
     * Stores the reading as BigInteger decimal text and returns the old text, which is null for a
     * key seen for the first time.
     */
    private String handleAndUpdateLastVal64(String oid, SnmpVar x) { //returns last Value and sets new one.
        String oldValue = (String) exprHash.get(oid);
        String currentValue = ((SnmpCounter64) x).toBigInteger().toString();
        exprHash.put(oid, currentValue);
        return oldValue;
    }

    /**
     * The context engine ID is set only when the data's contextEngineID property is non-empty;
     * otherwise the server keeps its existing value.
     */
    private void setVersionThree(PolledData pd) {
        requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_3);
        requestSvr.setPrincipal(pd.getUserName());
        requestSvr.setContextName(pd.getContextName());
        String contextID = pd.getUserProperty("contextEngineID");
        if(contextID != null && !contextID.equals("")) {
            requestSvr.setContextID(contextID);
        }
    }

    String getType() {
	return type;
    }

    /**
     * Detaches the listener and drops the request server, so this call must come after every use
     * of requestSvr on this instance.
     */
    void removeResultListener() {
        requestSvr.removeResultListener(listener);
        listener = null;
        requestSvr = null;
    }
    private void setErrorMsg(PolledData pdata) {
	cinfo.setErrorMessage(pdata, errorMsg);
    }
    /**
     * Stores the current errorMsg on the expression data when there is one, and otherwise on every
     * entry of the batch.
     */
    private void setErrorMsg() {
	if(expd == null){
	    Enumeration e = pdatas.elements();
	    while(e.hasMoreElements()) {
		PolledData pollData = (PolledData) e.nextElement();
		cinfo.setErrorMessage(pollData,errorMsg);			
	    }
	} else {
	    cinfo.setErrorMessage(expd,errorMsg);
	}
    }
		
		
	/**
	 * Logs the outgoing request with the community masked. Any version other than v1 or v2c is
	 * reported as v3, together with its user and context details.
	 */
	private void printSendRequestMessage(String[] tempOIDs,Long[] ids) {
		int versionNo = requestSvr.getSnmpVersion();
		String versionStr = "";
		if(versionNo == SnmpAPI.SNMP_VERSION_1) {
			versionStr = "v1";
		} else if(versionNo == SnmpAPI.SNMP_VERSION_2C) {
			versionStr = "v2";
		} else {
			versionStr = "v3";
		}
		String ip = requestSvr.getTargetHost();
		int port = requestSvr.getTargetPort();
		if (versionNo == SnmpAPI.SNMP_VERSION_1 || versionNo == SnmpAPI.SNMP_VERSION_2C) {
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ") + versionStr + NmsUtil.GetString(" request to ") + ip + NmsUtil.GetString(" at port = ") + port + NmsUtil.GetString(" with community = ") + "*****" + NmsUtil.GetString(" for the oids ") + Arrays.asList(tempOIDs) + NmsUtil.GetString(". This request corresponds to the PolledData of IDs ") + Arrays.asList(ids),3);
		} else {
			String userName = requestSvr.getPrincipal();
			String contextName = requestSvr.getContextName();
			String contextID = requestSvr.getContextID();
			if(contextID != null && !contextID.equals("")) {
			   NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ") + versionStr + NmsUtil.GetString(" request to ") + ip + NmsUtil.GetString(" at port = ") + port + NmsUtil.GetString(" with userName = ") + userName + NmsUtil.GetString(" and contextName = ") + contextName + NmsUtil.GetString(" and contextEngineID = ") + contextID + NmsUtil.GetString(" for the oids ") + Arrays.asList(tempOIDs) + NmsUtil.GetString(". This request corresponds to the PolledData of IDs ") + Arrays.asList(ids),3);
			} else {
			   NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ") + versionStr + NmsUtil.GetString(" request to ") + ip + NmsUtil.GetString(" at port = ") + port + NmsUtil.GetString(" with userName = ") + userName + NmsUtil.GetString(" and contextName = ") + contextName + NmsUtil.GetString(" for the oids ") + Arrays.asList(tempOIDs) + NmsUtil.GetString(". This request corresponds to the PolledData of IDs ") + Arrays.asList(ids),3);
			}
		}
	}

}

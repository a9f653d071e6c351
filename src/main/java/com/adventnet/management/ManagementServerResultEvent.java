package com.adventnet.management;

import java.io.Serializable;

/**
* ManagementServerResultEvent can be used to access result of a submitted Request.
* It is like ResultSet in database, the result is obtained from service is stored in this object.
* This object is serialized during remote Operation.
*
*/
public class ManagementServerResultEvent implements Serializable {

	private int reqID=0;
	private long numResult=0;
	private Object obj=null;
	private String strResult=null;
	private byte errStat=0;
	private String errStr=null;
	private Object errObj=null;
	private int code=0;

	/**
	 * These are public and not final, so any code can change the success code values.
	 */
	public static int SUCCESS =0;
	public static int PARTIAL = 1;
	public static int NOSUCCESS = 2;
    
/** 
	@see #ManagementServerResultEvent(int requestId,Object result)
*/
	public ManagementServerResultEvent(){
	}
	
	/**
	   ManagementServerResultEvent is the object that contains the result of a message.
	   Use the ManagementServer.send(Property) to send an request.
	   The method that returns this object associates a unique requestId to it so that
	   the user can identify this object when more than one request is getting processed.
       @param requestId is the identifier of this object.
       @param result is the Object which represents the result of the processing.
	*/
	public ManagementServerResultEvent(int requestId,Object result){
        reqID=requestId;
		// Long fills the numeric result, Byte the error status and String the string result; the
		// raw object is kept in every case.
		if(result instanceof Long)
			numResult = ((Long)result).longValue();
		else if(result instanceof Byte)
			errStat = (((Byte)result).byteValue());
		else if(result instanceof String)
			strResult = result.toString();
		obj=result;
	}

	/**
	   Returns the request identifier associated with this object.
	   Every message that is being processed by ManagementServer is associated with 
	   a requestID. This is common for both the parameters of the send(Property property)
       method and the result returned by the other parameter returnResult. 
	*/
	public int getRequestID(){
		return reqID;
	}

	public void setRequestID(int id){
		reqID = id;
	}

	/**
	   This method should be used for getting the result when the polling has been
       for numeric value.
	   This ManagementServerResultEvent must be obtained from the
	   registered MSListener for processing events.
	*/
	public long getNumericResult(){
		return numResult;
	}

	/**
	   This method should be used for getting the result when the polling has been
       for String value or any other values.
	   This ManagementServerResultEvent must be obtained from the
	   registered MSListener for processing events.
	*/
	public String getStringResult(){
		
		return strResult;
	}

	/**
	   getResult() method returns the Object which represents the result of the polling:
	   The result Object cannot be used by the user except for validating for null.
	   The ManagementServerResultEvent must be obtained from the
	   registered MSListener for processing events.
	*/
	public Object getResult(){
		return obj;
	}

	public void setResult(Object result){
		obj = result;
		// Unlike the constructor, a Byte result here does not set the error status.
		if(obj instanceof Long){
			
			numResult = ((Long)result).longValue();
		}
		else if(result instanceof String)
			strResult = result.toString();
	}
	public int getSuccessCode(){
		return code;
	}
	public void setSuccessCode(int code){
		this.code=code;
	}
    ////////Err Objects 

    /**
       This method is used to indicate that some exception has occurred
	   during the processing of request and the value of the error is specified
	   by the errStat argument.
	*/
    public void setErrStat(byte errStat){
		this.errStat = errStat;
     }

	/**
	   This is method returns the type of error and it could be any
	   of the values defined in ManagementServerConstants.
	*/
	public byte getErrStat(){
	    return errStat;
	}

	/**
	   This method is for internal use. It can  be used by the
	   Server to set the error Object has been specified in the error Status.
	   The error Object can be of different types, which depends on the error.
	*/
	public Object getErrObject(){
	    return errObj;
	}
	
	public void setErrObject(Object errObj){
		this.errObj = errObj;
	}
        
	/**
	   This method should be used to get more information about the Exception
	   using the errStat passed on during the send method
	   @return the error string.
	*/
     public String getErrString(){
	    return errStr;
	 }
    
	/**
	   Sets an error string for this object which can be sometime used by the user.
	*/
	public void setErrString(String errStr)
	{
        this.errStr = errStr;
	 }
	
	private boolean inProg=false;

	/**
	   returns true if the ManagementServer sends this object for an intermediate
	   purpose, that is to update the client as some processing is being done.
	*/
	public boolean isInProgress(){
		return inProg;
	}
	
	/**
		This method sets the in progress flag
		This is called only by the ManagementServers
	*/
	public void setInProgress(boolean inprog){
		this.inProg=inprog;
	}
}

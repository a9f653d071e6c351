/*
 * Runs a batch of TFTP get and put transfers described by a TftpProperty, one transfer per index
 * of its parallel command, source, destination and mode arrays. syncSend does the transfers in
 * order and records a status code and a message for each index in two Hashtables keyed by Integer
 * index. send wraps syncSend: it turns the code table into an index-ordered array, stamps the
 * request ID and hands the event synchronously to every registered callback listener. The fields
 * msre and result are overwritten by each syncSend call. Most other provider methods do nothing or
 * return null or a constant.
 */
package com.adventnet.management.tftp;

import com.adventnet.management.MSCallbackListener;
import com.adventnet.management.MSConnectionListener;
import com.adventnet.management.MSNotifyListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolProvider;
import com.adventnet.management.util.MiniVector;
import com.adventnet.nms.tftp.TftpClientAPI;

import java.util.Hashtable;
import java.util.Vector;

public class TftpProtocolProvider implements ProtocolProvider {

      private Object result = null;
      private int reqID=-1;
      private static int prevId =0;
      private String error = "No Error.";
      private TftpProperty p ;
      private MiniVector mscallbacklistener = null;
      private ManagementServerResultEvent msre = null;
      /**
       * Only read and written through get/setCommunicationMode; send and syncSend do not consult
       * it.
       */
      private int sendType = 1;
  
	  /** construct a TftpProtocolProvider with an empty callback listener list
	  */
	  
	  public TftpProtocolProvider() throws Exception
	  {
	  	 // Created here so that the add, remove and callback methods never see a null list.
	  	 mscallbacklistener = new MiniVector();
	  }
	  
	  /**
	   * Always returns null, because results reach callers through the send callbacks instead.
	   */
	  public ManagementServerResultEvent receive( int reqID) {
        
      return null;
      }  
	
      /** Perform the transfers and hand the result to the registered callback listeners. 
	  *@param prop a TftpProperty describing the transfers
	  */
	 
      public int send(Property prop) throws Exception
      {
		ManagementServerResultEvent msre = syncSend(prop);
  		// syncSend always sets a Hashtable of Integer index to "0" or "-1", so this cast holds;
  		// the table is replaced by an array in index order.
  		msre.setErrObject(convertTableToObjs((Hashtable)msre.getErrObject()));
  		// The request ID comes from the property, and send returns the same value, so callers can
  		// match the callback to the call.
  		msre.setRequestID(prop.getRequestID());
  		// Listeners run on the caller's thread before send returns.
  		callback(msre);
      	return prop.getRequestID();
      }
  		/**
  		 * Looks up keys 0 to size-1, so it needs keys that run without gaps from 0; syncSend gives
  		 * every index an entry, so three commands give, for example, {"0","-1","0"}.
  		 */
  		private Object[] convertTableToObjs(Hashtable resultTable)
  		{
			Object[] obj = new Object[resultTable.size()];
			for(int i=0;i<resultTable.size();i++)
			{
				obj[i] = resultTable.get(new Integer(i));
			}
			return obj;
		}
      /**
       * Errors from building the client or parsing the port propagate as they are; errors inside
       * the try, such as short source or destination arrays, are rethrown as a plain Exception
       * carrying only the message.
       */
      public ManagementServerResultEvent syncSend(Property prop) throws Exception {
     	// This local shadows the field p, which stays unset.
     	TftpProperty p = (TftpProperty)prop;
  
     	TftpClientAPI tftp = new TftpClientAPI();
  		msre = new ManagementServerResultEvent();
  		result = null;
	  	// The port is held as a string; a non-numeric value throws NumberFormatException before
	  	// the try.
	  	tftp.setTftpPort(Integer.parseInt(p.getTargetPort()));
		tftp.setTimeout(p.getTimeout()) ;	
	  	try	{
	  		String target = p.getTargetHost();
			String []command = p.getCommandList();
			String [] srcFile = p.getSourceFileList();
			String [] destFile = p.getDestinationFileList();
			boolean isBinary[] = p.getBinaryModeList();
			String mode ;
			Hashtable errorTable = new Hashtable();
            Hashtable resultTable = new Hashtable ();
		
			
			
			// srcFile and destFile, and isBinary when non-empty, must be at least as long as
			// command, or the whole batch fails through the outer catch.
			for (int i=0;i<command.length ;i++)	{
			  	String tempcommand = command[i];
			  	String tempSrcFile = srcFile[i] ;
			  	String tempDestFile = destFile[i] ;
				Integer index = new Integer (i);
				// A null command or source records a failure for this index only, and the batch
				// goes on.
				if (tempSrcFile !=null && tempcommand !=null) {
				   
				    // A null or empty destination reuses the source name, e.g. get of "cfg.txt"
				    // with no destination writes "cfg.txt".
				    if (tempDestFile == null || tempDestFile.length () ==0){
					tempDestFile =tempSrcFile;
				    }
				    // "octet" is the TFTP binary mode and "netascii" the text mode; a null or
				    // empty flag array sends everything as netascii.
				    if ( isBinary != null && isBinary.length != 0) {
					mode =isBinary[i]?"octet":"netascii";
			  	
				    }
				    else {
					mode ="netascii";

				    }
	   				System.out.println("Sending -> Host: " + target +" command: " +tempcommand +" src: " + tempSrcFile + " dest " + tempDestFile + " mode " + mode);
				try {
				    // The match ignores case, so "GET" and "Put" are accepted.
				    if ( tempcommand.equalsIgnoreCase ("get")) {
					tftp.get (target,tempSrcFile,tempDestFile,mode);
				    }
				    else if (tempcommand.equalsIgnoreCase ("put") ) {
					tftp.put (target,tempSrcFile,tempDestFile,mode);
				    }
				    else {
						errorTable.put (index, "-1" ); // Invalid Command
						resultTable.put (index, "Invalid Command: " + tempcommand );
					    // Skips the success entries below, so the "-1" code stands.
					    continue;
				    }
						// Reached only when get or put returned without throwing.
						errorTable.put (index, "0" ); 
						resultTable.put (index, "File transfered Successfully" );
				}
				catch (Exception ex ) {
						// A failed transfer stores its exception text, and later transfers still
						// run.
						errorTable.put (index, "-1" );
						resultTable.put (index, ex.toString() );
				}
				
				
			}
			else {
				    // Either tempSrcFile or tempcommand is null.
	
					errorTable.put (index, "-1" ); 
					resultTable.put (index, "sourceFileName or command is null" );
		    }
		}
		// errObject holds the codes and result holds the messages, both keyed by the same index.
		msre.setErrObject(errorTable);
		msre.setResult(resultTable);
		return msre ;
	  	} catch (Exception e)  {
			throw new Exception ("Exception while sending request " + e.getMessage ());
	  	}  
	}
  	
	  public int getCommunicationMode()
		{
			return sendType;
		}

		public void setCommunicationMode(int type)
		{
		    this.sendType = type;
		}

		/**
		 * Always returns null, because no pending responses are tracked.
		 */
		public synchronized int[] checkResponses()
   	  {
  		 return null;
   	}

      public void addMSCallbackListener(MSCallbackListener cbl) 
		{
		  // A listener already in the list is not added a second time, so it is not called twice.
		  if(! mscallbacklistener.contains(cbl)){
			mscallbacklistener.addElement(cbl);
		  }
		}

      public void removeMSCallbackListener(MSCallbackListener cbl) 
		{
		  if(mscallbacklistener.contains(cbl))
			mscallbacklistener.removeElement(cbl);
		}		
		/**
		 * Always returns 1; send uses the property's request ID rather than this.
		 */
		public synchronized int genReqID()
		{
			return 1;
		}	
		public String getErrorString(byte key)
		{
  		   return null;
		}
		public void setDebug(boolean debug)
		{
		   
		}
		public void close(){
		   
		   
		}
		protected void callback(ManagementServerResultEvent msre)
		{
		  // Listeners are called in the order they were added.
		  for(int i=0;i<mscallbacklistener.size();i++)
		  {
			((MSCallbackListener)mscallbacklistener.elementAt(i)).callback(msre);
		  }
		}

      public void addMSNotifyListener(MSNotifyListener msnl) throws Exception
	      {
	            
	      }
		public void removeMSNotifyListener(MSNotifyListener msnl)
	      {

	      }

      public void registerForNotification(Property prop) {
          
      }
      public void unregisterForNotification(Property prop) {
       
      }
      
      public String establishSession(Property prop) {
         
		  return null;
		  
      }
      
      public void terminateSession(Property prop) {
         
      }

		/**
		 * Always reports shared sessions; setShareSessions ignores its flag.
		 */
		public boolean getShareSessions()
	    {
			return true;
	    }
	    public void setShareSessions(boolean flag) throws Exception  {
      }
	  

	  
      public void combineSend(Property[] prop) throws Exception {
      }

      public void addMSConnectionListener(MSConnectionListener mscl) throws Exception {
        
      }
	  public void removeMSConnectionListener(MSConnectionListener mscl) {
        
	  }
	  
	  public Vector filterProperties(Object context,Vector operations) {
	      return null;
	  }
	  
	  public void sendAction(Property prop) {
	      
	  }
	  
     }

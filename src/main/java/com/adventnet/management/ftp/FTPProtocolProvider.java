/*
 * Performs FTP transfers synchronously. syncSend connects an FTPClient to the property's host and
 * port, logs in, then runs each get or put from the FTPProperty lists in order on that one
 * session. It reports a status per step in a ManagementServerResultEvent with two tables keyed by
 * step index: error codes ("0" or "-1") and messages. The other ProtocolProvider methods have
 * empty bodies or return fixed values; the only state is the debug flag, which switches console
 * tracing.
 */
package com.adventnet.management.ftp;

import com.adventnet.management.MSCallbackListener;
import com.adventnet.management.MSConnectionListener;
import com.adventnet.management.MSNotifyListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolProvider;
import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class FTPProtocolProvider implements ProtocolProvider
{
	private boolean debug = false;

	public ManagementServerResultEvent receive(int reqID)
	{
	return null;
	}

	public int send(Property property) throws Exception
	{
  	  return 0;
	}
		
	/**
     * Runs the commands of the FTPProperty on the FTP server and returns 
     * the management server result event holding the outcome per index.
     *
     * @param   property  Property information to request.
     * @return ManagementServerResultEvent management server result event.
     * @see ManagementServerResultEvent
     */
	public ManagementServerResultEvent syncSend(Property property) throws Exception
	{
		FTPClient ftp = null;
		FTPProperty ftpProperty = (FTPProperty)property;
		ManagementServerResultEvent msre = new ManagementServerResultEvent();
		try
		{
			// create an instance of FTP client
			if( debug )
			{
				System.out.println("Trying to connect ( FTP-host )  --> "+ ftpProperty.getTargetHost() +":"+ ftpProperty.getTargetPort());
			}
			// If construction throws, ftp stays null and the finally block skips quit().
			ftp = new FTPClient( ftpProperty.getTargetHost() , ftpProperty.getTargetPort() );
			if( debug )	
			{
				// use this if the response codes need to be displayed
				ftp.debugResponses( debug );
				// The password itself is never printed, only a mask.
				System.out.println("FTP connection established, now going for login with the user name of "+
							ftpProperty.getUserName()+" ( password - ****** )" );
			}
			ftp.login( ftpProperty.getUserName() , ftpProperty.getPassword() );

			String commandList[] = ftpProperty.getCommandList();
			String srcFileNameList[] = ftpProperty.getSourceFileList();
			String destFileNameList[] = ftpProperty.getDestinationFileList();
			String modeList[] = ftpProperty.getModeList();

			Hashtable errorObject = new Hashtable();
			Hashtable opResult = new Hashtable();

			if( debug )	
 			{
				System.out.println("total no. of attributes passed for this request - "+commandList.length);
			}
			Integer iObj = null;

			// The other three lists are indexed by the same i. A shorter list throws
			// ArrayIndexOutOfBoundsException, which is neither IOException nor FTPException and so
			// is rethrown to the caller.
			for( int i=0; i< commandList.length; i++ )
			{
				if( debug )	
				{
					System.out.println(i+" . "+
									   " command "+commandList[i] + " , srcFileName "+srcFileNameList[i]+
								   		" , destFileName "+destFileNameList[i]+" , mode "+modeList[i] );
				}
				iObj = new Integer(i);

				// change the transfer mode
				if( modeList[i].equals( FTPProperty.BINARY_MODE) )
				{
					ftp.setType( FTPTransferType.BINARY );
				}
				else
				{
					ftp.setType( FTPTransferType.ASCII );
				}
				
				try
				{
					if( commandList[i].equals( FTPProperty.GET_COMMAND ) )
					{
						// Unlike put below, the destination name is passed first here.
						ftp.get( destFileNameList[i] , srcFileNameList[i] );
					}
					else if( commandList[i].equals( FTPProperty.PUT_COMMAND) )
					{
						ftp.put( srcFileNameList[i] , destFileNameList[i] );
					}
					else
					{
						if( debug )	
						{
							System.out.println("Invalid command ( "+commandList[i]+" ) passed for the attribute index "+i);
						}
						// An unknown command records "-1" with a message and moves on to the next
						// step without stopping the job.
						errorObject.put(iObj, "-1" );
						opResult.put(iObj, "Invalid command - "+commandList[i]);
						continue;
					}
				}
				catch( Exception e )
				{
					// An I/O or FTP failure on one step is recorded as "-1" with the exception
					// message, and the loop carries on with the remaining steps on the same
					// session; any other exception aborts the whole request.
					if( e instanceof IOException || e instanceof FTPException )
					{
						if( debug )	
						{
							System.out.println("Error occured for the attribute index of "+i);
						}
						if( debug )
						{
							System.out.println("Error string - "+e.getMessage());
						}
						errorObject.put(iObj, "-1" );
						opResult.put(iObj, e.getMessage());
						continue;
					}
					else
					{
						throw e;
					}
				}
				if( debug )	
				{
					System.out.println(i+"th attribute successfully completed");
				}
 			  	// Example: commands {"get","bad","put"} with the put failing give codes
 			  	// {0:"0",1:"-1",2:"-1"} and messages {0:"Success",1:"Invalid command - bad",2: the
 			  	// exception message}.
 			  	errorObject.put(iObj, "0" );
				opResult.put(iObj, "Success");
			}
			msre.setErrObject(errorObject);
			msre.setResult(opResult);

			if( debug )	
			{
				System.out.println("Error Object - "+errorObject);
				System.out.println("Result table - "+opResult);
			}
		}
		catch( Exception e )
		{
			// A failure outside the per-step try, such as during connect or login, marks the event
			// NOSUCCESS with the message. The error and result tables are not set then, because
			// setErrObject and setResult were not reached.
			if( e instanceof IOException || e instanceof FTPException )
			{
				if( debug )	
				{
					System.out.println("Error str - "+e.getMessage());
				}
				msre.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
				msre.setErrString( e.getMessage() );
			}
			else
			{
				throw e;
			}
		}
		finally
		{
			if( ftp != null )
			{
				if( debug )
				{
					System.out.println("finally closing the connection");
				}
				// quit() runs whether the transfers succeeded or not; an exception thrown by
				// quit() escapes syncSend even after a handled failure.
				ftp.quit();	
			}
		}
		return msre;
	} // end of the syncSend()
		
	/**
     * Returns the communication mode.
     *
     * @return  int  communication mode.
     */
	public int getCommunicationMode()
	{
		// Always synchronous; setCommunicationMode ignores its argument, so this stays 1.
		return 1;
	}
		
	public void setCommunicationMode( int type ) throws Exception
	{
	}	
	
	public int[] checkResponses()
	{
	return null;
	}
	
	public void addMSCallbackListener( MSCallbackListener callBackListener) throws Exception
	{
	}
	
	public void addMSNotifyListener(MSNotifyListener notifyListener) throws Exception
	{
	}
	
	public void removeMSNotifyListener(MSNotifyListener notifyListener)
	{
	}

	public void addMSConnectionListener(MSConnectionListener connectionListener) throws Exception
	{
	}

	public void removeMSConnectionListener(MSConnectionListener connectionListener)
	{
	}

	public void removeMSCallbackListener( MSCallbackListener callBackListener)
	{
	}

	public int  genReqID()
	{
	return 1;
	}

	/**
     * Debug mode of ProtocolProvider.
     *
     * @param   in  True for debug mode and False for normal mode.
     */
	public void setDebug(boolean in )
	{	
		debug = in;
	}

	public void setShareSessions( boolean flag ) throws Exception
	{
	}

	/** 
     * Returns the flag to share session or not.
     *
     * @return  boolean    true for sharing session else false.
     */
	public boolean getShareSessions()
	{
	return false;
	}

	public String establishSession(Property property)
	{
	return null;
	}
		
	public void terminateSession(Property property)
	{
	}
		
	public void close() throws Exception
	{
	}

	public void registerForNotification( Property prop )
	{
	}

	public void unregisterForNotification(Property prop )
	{
	}
    
	public String getErrorString(byte stat)
	{
	return null;
	}

	public  void combineSend(Property[] propArray) throws Exception
	{
	}

	public void sendAction(Property property) throws Exception
	{
	}

	public Vector filterProperties(Object customizer,Vector property_vector) throws Exception
	{
	return null;
	}

}

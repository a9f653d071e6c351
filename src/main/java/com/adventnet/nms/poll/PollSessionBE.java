/*
 * Serves poll-management requests that arrive through the main socket session under the POLLID
 * tag. receive reads a leading int request code, and receiveTheData uses it to choose a handler.
 * When PollUtil.enableSecurity is set, each handler first asks mainSession.checkAuthorization; if
 * that fails, it returns an error reply. Otherwise it calls PollMgr to add, change, remove or
 * fetch polled data, threshold objects, polling objects or poll filters. Replies are built in
 * memory as an int type followed by UTF text or a length-prefixed serialized blob. Manager and IO
 * errors are mostly logged instead of being reported to the client.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.startnms.GenericConstants;
import com.adventnet.nms.startnms.GenericSessionBE;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class handles client request through Socket session and generates
 * response to client
 */
class PollSessionBE implements SocketSessionConnectionBE, PollConstants {

    /**
     * Performs every poll operation this handler forwards; set once by the constructor.
     */
    PollMgr pmgr = null;

    /**
     * Key this handler registers under with the main session, and the tag passed with every reply
     * it sends.
     */
    static String POLLID = "POLL_CLIENT";

    /**
     * Reply type written ahead of the message text by sendErrorToApplet, so the client can tell a
     * denial from a normal response.
     */
    static int ERROR = 89;

    Vector olist;

    int numoftimespollcalled = 0;

    Vector clientSpecificFields = new Vector();

    Hashtable filterVsClientSpecificFields = new Hashtable();

    /**
     * Used for user lookup, authorization checks and most replies; runtime-admin replies go
     * through its generic session instead.
     */
    MainSocketSessionBE mainSession = null;
	
	/**
	 * Session id of the latest request, overwritten on each receive. sendPolledDataDetails replies
	 * to this id rather than taking one as a parameter.
	 */
	String uniqueID = null;

	/**
	 * Takes the manager and the main session that delivers client messages.
	 */
	public PollSessionBE(PollMgr pollM, MainSocketSessionBE mSession) {

        pmgr = pollM;
		mainSession = mSession;
        // Both fields are assigned before registering, so a message delivered right after
        // registration finds them set.
        mainSession.registerForResponses(this, POLLID);
    }
	
	/**
     * Method called by the mainsession to indicate data has arrived from a
     * principal.
     *
     * @param id the session id of the principal.
     * @param data the received bytes; the first int is the request type.
     */
    public void receive(String id, byte[] data)
	{		
		// Recorded before dispatch so that later replies addressed through uniqueID reach this
		// caller.
		uniqueID = id;
		
		DataInputStream dini = null;
		ByteArrayInputStream bins = null;
		
		try
		{
			bins = new ByteArrayInputStream(data);
			dini = new DataInputStream(bins);

			// Reads the first four bytes as a big-endian int. The stream stays positioned after it
			// for the handler. Data shorter than four bytes throws EOFException, which is logged
			// below.
			int type = dini.readInt();
			
			// receiveTheData catches its own IOExceptions, so the catch here mainly covers a
			// failed readInt.
			receiveTheData(id, type, dini);
		}
        catch (IOException ie)
		{
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error in Fe session in PollSessionBE") + NmsUtil.GetString(".Aborting  Session.") + ie, 2);
			NmsLogMgr.POLLUSER.log(ie.toString(), 2);
        }
		finally
		{
            // Close failures are ignored because both streams only wrap the in-memory array.
            try
			{
				if(bins != null)
					bins.close();
				if(dini != null)
					dini.close();
			}
			catch (IOException exc) {}
        }
	}

	/**
	 * Expects dini to be positioned just past the request code. It can be called directly as well
	 * as from receive, and it also sets uniqueID.
	 */
	public void receiveTheData(String id, int type, DataInputStream dini)
	{
		try
		{
			uniqueID = id;
			// The user name is only used to build the denial messages below.
			String currentUser = mainSession.getUserNameForSession(id);
			String failureMessage = "User does not have the permission to do the requested operation";
			
			// type Deletes the PolledData
			if (type == 26) 
			{
				String name = dini.readUTF();
				// Returns null when no PolledData matches. The audit name then becomes "@", while
				// a name "cpu" on agent "hostA" gives "cpu@hostA".
				Properties pollDataProps = getPolledData(name);
				if(PollUtil.enableSecurity)
				{
					String polledName = (pollDataProps == null) ? "" : pollDataProps.getProperty("name", "");
					String agent = (pollDataProps == null) ? "" : pollDataProps.getProperty("agent", "");
					String auditObject =  polledName + "@" +agent;
					Properties auditProps = new Properties();
					auditProps.setProperty("auditedObj", auditObject);
					auditProps.setProperty("category", "Performance");
					// The four-argument check receives both the stored object's properties and the
					// audit details. On denial, the client gets an ERROR reply and the method
					// returns before anything is removed.
					if(!mainSession.checkAuthorization(id, "Remove Polling Units",pollDataProps,auditProps))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+ currentUser+ NmsUtil.GetString(" is not allowed to remove PolledDatas "),id);
						return;
					}
				}
				
				// Runs even if the lookup above found nothing. removePolledData logs any failure
				// from the manager.
				removePolledData(name);
			} 
			// Sends all the details for the PolledData
			else if (type == 20) 
			{
				String name = dini.readUTF();
				Properties pollDataProps = getPolledData(name);
				if(PollUtil.enableSecurity)
				{
					String polledName = (pollDataProps == null) ? "" : pollDataProps.getProperty("name", "");
					String agent = (pollDataProps == null) ? "" : pollDataProps.getProperty("agent", "");
					String auditObject =  polledName + "@" +agent;
					Properties auditProps = new Properties();
					auditProps.setProperty("auditedObj", auditObject);
					auditProps.setProperty("category", "Performance");
					if(!mainSession.checkAuthorization(id, "Get Polling Unit",pollDataProps,auditProps))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+currentUser+NmsUtil.GetString(" is not allowed to view PolledDatas"),id);
						return;
					}
				}
				// Replies to uniqueID, which equals id here because it was set at the top of this
				// method.
				sendPolledDataDetails(name);
			} 
			//Add the threshold object
			else if(type == 27) 
			{
				if(PollUtil.enableSecurity)
				{
					if(!mainSession.checkAuthorization(id, "Add Threshold Object"))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+ currentUser+ NmsUtil.GetString(" is not allowed to add ThresholdObjects "),id);
						return;
					}
				}
				// The payload is an int byte count followed by that many bytes of serialized
				// Properties. readFully waits for all of them or throws EOFException.
				byte[] propArray = new byte[dini.readInt()];
				dini.readFully(propArray);
				Properties tProps = CommonUtil.deSerializeProperties(propArray);
				addThresholdObject(tProps);
			}
			//Modify the threshold object
			else if(type == 28) 
			{
				// The properties are read before the check because checkAuthorization inspects
				// them.
				byte[] propArray = new byte[dini.readInt()];
				dini.readFully(propArray);
				Properties tProps = CommonUtil.deSerializeProperties(propArray);
				if(PollUtil.enableSecurity)
				{
					if(!mainSession.checkAuthorization(id, "Modify Threshold Object",tProps))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+currentUser+NmsUtil.GetString(" is not allowed to modify ThresholdObjects "),id);
						return;
					}
				}
				
				modifyThresholdObject(tProps);
			}
			//Delete the threshold object
			else if(type == 29)  
			{
				byte[] propArray = new byte[dini.readInt()];
				dini.readFully(propArray);
				Properties tProps = CommonUtil.deSerializeProperties(propArray);
				if(PollUtil.enableSecurity)
				{
					if(!mainSession.checkAuthorization(id, "Delete Threshold Object",tProps))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+currentUser+NmsUtil.GetString(" is not allowed to delete ThresholdObjects "),id);
						return;
					}
				}
				deleteThresholdObject(tProps);
			}
			//get all the threshold objects 
			else if(type == 30)  
			{
				if(PollUtil.enableSecurity)
				{
					if(!mainSession.checkAuthorization(id, "Get Threshold Objects"))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+ currentUser+NmsUtil.GetString(" is not allowed to view ThresholdObjects"),id);
						return;
					}
				}
				// Replies with the code 30, then the byte length and the serialized vector, the
				// same layout the request payloads use.
				Vector allNames = pmgr.getAllThresholdObjects();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);

				dos.writeInt(30);
				
				byte[] objArray = NmsUtil.serializeVector(allNames);
				dos.writeInt(objArray.length);
				dos.write(objArray, 0, objArray.length);

				mainSession.send(POLLID, id, baos.toByteArray());
			} 
			//Modify the properties of the PolledData
			else if (type == 21) 
			{
				// The leading key string has to be read so the stream sits at the properties
				// length. The lookup key is rebuilt later from the properties themselves.
				String str = dini.readUTF();
				String fileName = "root";
		
				byte[] propArray = new byte[dini.readInt()];
				dini.readFully(propArray);
				Properties pollProperties = CommonUtil.deSerializeProperties(propArray);
				if(PollUtil.enableSecurity)
				{
					// The audit name comes from the submitted properties, not the stored object.
					String polledName = pollProperties.getProperty("name", "");
					String agent = pollProperties.getProperty("agent", "");
					String auditObject =  polledName + "@" +agent;
					Properties auditProps = new Properties();
					auditProps.setProperty("auditedObj", auditObject);
					auditProps.setProperty("category", "Performance");
					if(!mainSession.checkAuthorization(id, "Modify Polling Units",pollProperties,auditProps))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+currentUser+NmsUtil.GetString(" is not allowed to modify PolledDatas "),id);
						return;
					}
				}
				modifyPolledObjectDetails(pollProperties);
			} 
			// Add a new PolledData
			else if (type == 22) 
			{
				byte[] propArray = new byte[dini.readInt()];
				dini.readFully(propArray);
				Properties pollProperties = CommonUtil.deSerializeProperties(propArray);
				// The audit details are built before the security test. Null is passed as the
				// object properties because the PolledData does not exist yet.
				String polledName = pollProperties.getProperty("name", "");
				String agent = pollProperties.getProperty("agent", "");
				String auditObject =  polledName + "@" +agent;
				Properties auditProps = new Properties();
				auditProps.setProperty("auditedObj", auditObject);
				auditProps.setProperty("category", "Performance");
				if(PollUtil.enableSecurity)
				{
					if(!mainSession.checkAuthorization(id, "Add Polling Units",null,auditProps))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+ currentUser+ NmsUtil.GetString(" is not allowed to add PolledDatas "),id);
						return;
					}
				}
				addPolledObject(pollProperties);
			}
			//add PollingObject
			else if(type == 31)
			{
				byte[] propArray = new byte[dini.readInt()];
				dini.readFully(propArray);
				Properties pollingObjectProps = CommonUtil.deSerializeProperties(propArray);
				if(PollUtil.enableSecurity)
				{
					String polledName = pollingObjectProps.getProperty("name", "");
					Properties auditProps = new Properties();
					// A polling object is audited by its name alone, with no agent part.
					auditProps.setProperty("auditedObj", polledName);
					auditProps.setProperty("category", "Performance");
					if(!mainSession.checkAuthorization(id, "Add Polling Object",null,auditProps))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+ currentUser+ NmsUtil.GetString(" is not allowed to add PollingObjects "),id);
						return;
					}
				}
				addPollingObject(pollingObjectProps);

			}
			//Modify Polling Object
			else if(type == 32)
			{
				byte[] propArray = new byte[dini.readInt()];
				dini.readFully(propArray);
				Properties pollingObjectProps = CommonUtil.deSerializeProperties(propArray);
				if(PollUtil.enableSecurity)
				{
					String polledName = pollingObjectProps.getProperty("name", "");
					Properties auditProps = new Properties();
					auditProps.setProperty("auditedObj", polledName);
					auditProps.setProperty("category", "Performance");					
					if(!mainSession.checkAuthorization(id, "Modify Polling Object",pollingObjectProps,auditProps))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+currentUser+NmsUtil.GetString(" is not allowed to modify PollingObjects "),id);
						return;
					}
				}
				modifyPollingObject(pollingObjectProps);
			}
			//delete PollingObject
			else if(type == 33) 
			{
				String objectName = dini.readUTF();
				// Stays null when the lookup fails. The check then runs with null, and the delete
				// below is still attempted, with its failure logged separately.
				Properties pollingProps = null;
				try
				{//checking whether the object with the given name exists 
					PollingObject pollObject = pmgr.getPollingObject(objectName);
					pollingProps = pollObject.getProperties();
				}
				catch(Exception e)
				{
					NmsLogMgr.POLLERR.fail(NmsUtil.GetString("No Polling object with this name "+objectName+" available"),e);
				}
				if(PollUtil.enableSecurity)
				{
					Properties auditProps = new Properties();
					auditProps.setProperty("auditedObj", objectName);
					auditProps.setProperty("category", "Performance");
					if(!mainSession.checkAuthorization(id, "Delete Polling Object",pollingProps,auditProps))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+ currentUser+ NmsUtil.GetString(" is not allowed to delete PollingObjects "),id);
						return;
					}
				}
				try
				{
					pmgr.deletePollingObject(objectName);
				}
				catch(Exception e)
				{
					NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Delete Polling object operation failed"),e);
				}
			}
			//get Polling objects 
			else if(type == 34) 
			{
				if(PollUtil.enableSecurity)
				{
					if(!mainSession.checkAuthorization(id, "Get Polling Objects"))
					{
						sendErrorToApplet(NmsUtil.GetString("user ")+currentUser+NmsUtil.GetString(" is not allowed to view PollingObjects"),id);
						return;
					}
				}
				try
				{
					Vector pollingVector = pmgr.getPollingObjects();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);

					dos.writeInt(34);
					
					// When no polling objects exist, the serialized vector holds threshold names
					// instead; see getPropertiesOfPollingObjects.
					byte[] objArray = NmsUtil.serializeVector(getPropertiesOfPollingObjects(pollingVector));
					dos.writeInt(objArray.length);
					dos.write(objArray, 0, objArray.length);

					mainSession.send(POLLID, id, baos.toByteArray());
				}
				catch(Exception e)
				{
					NmsLogMgr.POLLERR.fail(NmsUtil.GetString("get Polling Objects operation failed"),e);
				}
			}
			// get the polled data names matching the search properties
			else if(type == 36) 
			{
				try
				{
					// Searches with the deserialized properties and replies with code 36 and the
					// matching names, using the same length-prefixed layout.
					byte[] objArray = new byte[dini.readInt()];
					dini.readFully(objArray);
					Properties searchProperties = CommonUtil.deSerializeProperties(objArray);
					Vector objectNamesVector=pmgr.getObjectNamesWithProps(searchProperties);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);

					dos.writeInt(36);
					
					byte[] poVector = NmsUtil.serializeVector(objectNamesVector);
					dos.writeInt(poVector.length);
					dos.write(poVector, 0, poVector.length);

					mainSession.send(POLLID, id, baos.toByteArray());
				}
				catch(Exception e)
				{
					NmsLogMgr.POLLERR.fail(NmsUtil.GetString("get all Polled Data operation failed"),e);
				}
			} 
			// set the status of the polling object
            else if(type == 35) 
			{
                try
				{

                	String name=dini.readUTF();
                	boolean status;
					// Only the exact string "false" disables the polling object. Any other value,
					// such as "FALSE" or "no", enables it because equals is case-sensitive.
					String readString = dini.readUTF();
					if(name !=null){
						if(PollUtil.enableSecurity)
						{
							Properties auditProps = new Properties();
							auditProps.setProperty("auditedObj", name);
							auditProps.setProperty("category", "Performance");
							if(!(mainSession.checkAuthorization(id, "Change Polling Object Status",null,auditProps)))
							{
								sendErrorToApplet(NmsUtil.GetString("user ")+currentUser+NmsUtil.GetString(" is not allowed to change status of PolledDatas "),id);
								return;
							}
						}
						if (readString != null && readString.equals("false"))
						{
							status=false;
							pmgr.setPollingObjectStatus(name,status);
						}
						else 
						{
							status=true;
							pmgr.setPollingObjectStatus(name,status);
						}	
                	}
				}
				catch(Exception e)
				{
					NmsLogMgr.POLLERR.fail(NmsUtil.GetString("set status Polling object operation failed"),e);
				}
			}
			// runtime commands on the poll filters
			else if (type == GenericConstants.RUNTIME_ADMIN)
			{
				// cname and rno are echoed back in every reply so the client can match it to its
				// request. A ctype other than GET, SET or RELOAD gets no reply.
				String cname = dini.readUTF();
				int rno = dini.readInt();
				int ctype = dini.readInt();
				if (ctype == GenericConstants.GET)
				{
					if(PollUtil.enableSecurity)
					{
						if(!mainSession.checkAuthorization(id, "Get Poll Filters"))
						{
							sendRuntimeAuthFailure(rno,GenericConstants.GET,NmsUtil.GetString("User is not allowed to get Poll Filters"),id);
							return;
						}
					}
					Vector allFilterNames = getPollingFilters();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					// The success reply mirrors the request header (RUNTIME_ADMIN, cname, rno,
					// ctype) and adds AUTH_OK before the length-prefixed list of filter class
					// names.
					dos.writeInt(GenericConstants.RUNTIME_ADMIN);
					dos.writeUTF(cname);
					dos.writeInt(rno);
					dos.writeInt(ctype);
					dos.writeInt(GenericConstants.AUTH_OK);	
					//Write Filter Names
					byte[] objArray = NmsUtil.serializeVector(allFilterNames);
					dos.writeInt(objArray.length);
					dos.write(objArray, 0, objArray.length);
					dos.flush();
					((GenericSessionBE)mainSession.getGenericSession()).send(POLLID,id,baos.toByteArray());
				}
				else if (ctype == GenericConstants.SET)
				{
					if(PollUtil.enableSecurity)
					{
						if(!mainSession.checkAuthorization(id, "Update Poll Filters"))
						{
							sendRuntimeAuthFailure(rno,GenericConstants.SET,NmsUtil.GetString("User is not allowed to set Poll Filters"),id);
							return;
						}
					}
					// The explicit length decides how many bytes are read. The serialized vector
					// holds filter class names in their wanted order.
					int filterLength = dini.readInt();
					byte[] filterNames = new byte[filterLength];
					dini.readFully(filterNames, 0, filterLength);
					Vector allFilterNames = NmsUtil.deSerializeVector(filterNames);
					setPollingFilters(allFilterNames);
					// The confirmation is sent once setPollingFilters returns. Per-filter failures
					// there are only logged, so it does not mean every filter was loaded.
					sendConfirmMessage(GenericConstants.RUNTIME_ADMIN,cname,rno,ctype,id);
				}
				else if (ctype == GenericConstants.RELOAD)
				{
					if(PollUtil.enableSecurity)
					{
						if(!mainSession.checkAuthorization(id, "Reload Poll Filters"))
						{
							sendRuntimeAuthFailure(rno,GenericConstants.RELOAD,NmsUtil.GetString("User is not allowed to get Poll Filters"),id);
							return;
						}
					}
					int filterLength = dini.readInt();
					byte[] filterNames = new byte[filterLength];
					dini.readFully(filterNames, 0, filterLength);
					Vector allFilterNames = NmsUtil.deSerializeVector(filterNames);
					// Only names already in the filter list are reloaded; others are ignored. The
					// confirmation follows either way.
					reloadPollingFilters(allFilterNames);
					sendConfirmMessage(GenericConstants.RUNTIME_ADMIN,cname,rno,ctype,id);
				}					
			}
            else 
			{
                // Unknown codes are only logged; the client receives no reply.
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("In PollSessionBE - unknown type ")+type+NmsUtil.GetString(" received"), 1);
            }
        } 
		catch (IOException ie) 
		{
            // Reached when a request is shorter than its declared fields, because the read hits
            // the end of the data.
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error in Client Session.Aborting Session.") + ie, 2);
            NmsLogMgr.POLLUSER.log(ie.toString(), 2);
        }
	}	
	
	/**
	 * Builds the NO_AUTH runtime-admin reply. Unlike the success path, it writes POLLID into the
	 * component-name slot instead of the request's cname, then appends the message text.
	 */
	private void sendRuntimeAuthFailure(int rno, int ctype, String message, String id)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
		try
        {
			out.writeInt(GenericConstants.RUNTIME_ADMIN);
			out.writeUTF(POLLID);
			out.writeInt(rno);
			out.writeInt(ctype);
			out.writeInt(GenericConstants.NO_AUTH);			
			out.writeUTF(message);
			out.flush();	
			byte[] data = baos.toByteArray();
			((GenericSessionBE)mainSession.getGenericSession()).send(POLLID,id,data);
			data = null;
        }
        catch(IOException exc)
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("IO Error sending confirm message to client.")+exc, 2);
        }
		finally
		{
			try
			{
				baos.reset();
				baos.close();
				out.close();
			}
			catch (IOException eio)
        	{
            	NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error in resetting IO Streams")+" "+ eio, 1);
        	}
		}
	}

    /**
     * Sends the runtime-admin header with AUTH_OK and no payload. SET and RELOAD use it to
     * acknowledge success.
     */
    private void sendConfirmMessage(int msgType, String cname, int rno, int ctype, String id)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
		try
        {
			out.writeInt(msgType);
			out.writeUTF(cname);
			out.writeInt(rno);
			out.writeInt(ctype);
			out.writeInt(GenericConstants.AUTH_OK);			
			out.flush();// Confirmation Message
			byte[] data = baos.toByteArray();
			((GenericSessionBE)mainSession.getGenericSession()).send(POLLID,id,data);
			data = null;
        }
        catch(IOException exc)
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("IO Error sending confirm message to client.")+exc, 2);
        }
		finally
		{
			try
			{
				baos.reset();
				baos.close();
				out.close();
			}
			catch (IOException eio)
        	{
            	NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error in resetting IO Streams")+" "+ eio, 1);
        	}
		}
    }

    /**
     * Holds no resources of its own; each reply creates and closes its own streams.
     */
    public void close() 
	{
    }
	
	/**
	 * Failures from the manager are logged with their message and not reported to the client.
	 */
	public void removePolledData(String name)
	{
		try
		{
			pmgr.removePoll(name);
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(e.getMessage(),e);
		}
	}

	/**
	 * Looks the PolledData up again, so the reply reflects its state at send time. The reply is
	 * code 20, then the byte length and the serialized properties.
	 */
	public void sendPolledDataDetails(String name)
	{
		PolledData pd = null;
		try
		{
			pd = pmgr.getPolledData(name);
		}
		catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail(ex.getMessage(),ex);
			return;
		}
		// A missing PolledData is only logged; the client gets no reply.
		if (pd == null)
		{
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("PolledData with the key :")+name+NmsUtil.GetString(" is not found"), 2);
			return;
		}
		Properties props = pd.getProperties();

        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try 
		{
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
		
            dos.writeInt(20);

			byte[] propsArray = CommonUtil.serializeProperties(props);
            int length = propsArray.length;
            dos.writeInt(length);
            dos.write(propsArray, 0, length);

            dos.flush();

			mainSession.send(POLLID, uniqueID, baos.toByteArray());
        } 
		catch (IOException io)
		{
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("IO Error sending Response to applet.")+io, 2);
        }
		finally
		{
			try
            {
                if(baos!=null)
					baos.close();
				if(dos!=null)
					dos.close();
            }
            catch (IOException io2){}
		}
	}

    /**
     * Finds the stored PolledData by a key rebuilt from the properties, replaces its id and
     * properties, and hands it back to the manager.
     */
    public void modifyPolledObjectDetails(Properties pollProperties)
	{
		String oldKey = "";
		String name = "";
		try
		{
			name = (String)pollProperties.get("name");
			String ip = (String)pollProperties.get("agent");
			String oid = (String)pollProperties.get("oid");
			String tempOwner = (String)pollProperties.get("ownerName");
			// Example: name "cpu", agent "hostA", oid "oidA" and owner "ownerA" give
			// "cpu\thostA\toidA\townerA". An empty owner or "NULL" drops the last part.
			oldKey = name + "\t" + ip + "\t" + oid;
			if (tempOwner != null && !tempOwner.equalsIgnoreCase("") && !tempOwner.equals("NULL"))
			{
				oldKey += "\t" +tempOwner;
			}
            // A key that matches nothing leaves ppd null, and the exception that follows is caught
            // below and logged.
            PolledData ppd = pmgr.getPolledData(oldKey);
			// After this loop ppd holds no user properties. Any it has afterwards come from
			// setProperties with the submitted set.
			Hashtable userProps = ppd.getUserProperties();
			if(userProps != null && userProps.size() != 0)
			{
				for(Enumeration k = userProps.keys();k.hasMoreElements();)
				{
					ppd.removeUserProperty((String)k.nextElement());
				}
			}
            // A missing or non-numeric id throws NumberFormatException, caught below, so nothing
            // is modified. The id is removed from the properties and applied through setId
            // instead.
            long id = Long.parseLong(pollProperties.getProperty("id"));
			pollProperties.remove("id");
			ppd.setId(id);
			ppd.setProperties(pollProperties);
            pmgr.modifyPoll(ppd);
        } 
		catch (Exception ae) 
		{
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while modifying PolledData properties in PollSessionBE"), ae);
        }
	}

    /**
     * Builds a new ThresholdObject named from the properties and gives it the whole property set.
     */
    public void addThresholdObject(Properties pollProperties)
	{
        String name = pollProperties.getProperty("name");
        ThresholdObject tObject = new ThresholdObject(name);
        
		tObject.setProperties(pollProperties);
        try
		{
            pmgr.addThresholdObject(tObject);
        }
		catch(Exception exc)
		{
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Add Poll object operation failed"), exc);
        }
    }

    /**
     * Builds a fresh object from the submitted properties instead of loading the stored one, so
     * the manager receives a complete replacement.
     */
    public void modifyThresholdObject(Properties pollProperties)
	{
        String name = pollProperties.getProperty("name");
        ThresholdObject tObject = new ThresholdObject(name);
        tObject.setProperties(pollProperties);
        try
		{
            pmgr.modifyThresholdObject(tObject);
        }
		catch(Exception exc)
		{
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Add Poll object operation failed"), exc);
        }
    }

    /**
     * Only the name matters for deletion; the object is built just to read it back through
     * getName.
     */
    public void deleteThresholdObject(Properties pollProperties)
	{
        String name = pollProperties.getProperty("name");
        ThresholdObject tObject = new ThresholdObject(name);
        tObject.setProperties(pollProperties);
        try
		{
            pmgr.deleteThresholdObject(tObject.getName());
        }
		catch(Exception exc)
		{
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Add Poll object operation failed"), exc);
        }
    }

    /**
     * An owner of "NULL" is treated as no owner. The owner is set before the rest of the
     * properties are applied.
     */
    public void addPolledObject(Properties pollProperties)
	{
        PolledData pd = new PolledData();
		String tempOwner = (String)pollProperties.get("ownerName");
		if (tempOwner != null && !tempOwner.equals("NULL"))
			pd.setOwnerName(tempOwner);

        pd.setProperties(pollProperties);
        try
		{
            pmgr.addPoll(pd,true);
        }
		catch(Exception exc)
		{
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Add Poll object operation failed"), exc);
        }
    }

    //This method is called to add a polling object
    public void addPollingObject(Properties pollingProperties)
    {
        // The status and updateMOs entries are read as flags and removed before the properties are
        // stored on the object.
        PollingObject pollingObject = new PollingObject();
        String name = (String) pollingProperties.get("name");
        if(name != null && !name.equals(""))
            pollingObject.setName(name);

        // Only "false" disables; any other status value enables.
        if(((String)pollingProperties.get("status")).equals("false"))
            pollingObject.setStatus(false);
        else
            pollingObject.setStatus(true);

		pollingProperties.remove("status");

		String updateMOs = (String) pollingProperties.get("updateMOs");
		boolean updateMOFlag = false;
		if (updateMOs != null && updateMOs.equals("true"))
        {
            updateMOFlag = true;   
        }
        pollingProperties.remove("updateMOs");

		// The same property set goes to both setMCProperties and setProperties.
		pollingObject.setMCProperties(pollingProperties);
        pollingObject.setProperties(pollingProperties);

		try
        {
            pmgr.addPollingObject(pollingObject, updateMOFlag);
        }
        catch(Exception exc)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Add Polling  object operation failed"), exc);
        }
	}

	//this method is called to modify a polling object
    public void modifyPollingObject(Properties pollingObjectProperties)
    {
         PollingObject pollingObject = new PollingObject();
		 String name = (String) pollingObjectProperties.get("name");
		 if(name != null && !name.equals(""))
		 pollingObject.setName(name);
		 String status = (String) pollingObjectProperties.get("status");
		 pollingObjectProperties.remove("status");
		 if(status.equals("false"))
			pollingObject.setStatus(false);
		 else
		   	pollingObject.setStatus(true);

		 String updateMOs = (String) pollingObjectProperties.get("updateMOs");
		 pollingObjectProperties.remove("updateMOs");
		 boolean updateMOFlag = false;
		 if (updateMOs != null && updateMOs.equals("true"))
         {
             updateMOFlag = true;   
         }

		 pollingObject.setProperties(pollingObjectProperties);
        try
        {
            pmgr.modifyPollingObject(pollingObject, updateMOFlag);
        }
        catch(Exception exc)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Modify Polling  object operation failed"), exc);
        }

    }

	/**
	 * Reply layout is the ERROR code followed by the UTF message.
	 */
	public void sendErrorToApplet(String errorMessage, String id)
	{
		sendOneString(ERROR,errorMessage,id);
	}

	/**
	 * Replies to the given id, not uniqueID, with an int type and one UTF string. Any failure is
	 * logged.
	 */
	public void sendOneString(int type, String message, String id)
	{
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try 
		{
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
		
            dos.writeInt(type);
            dos.writeUTF(message);
            dos.flush();

            mainSession.send(POLLID, id, baos.toByteArray());
        } 
		catch (Exception e)
		{
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error communicating to ")+POLLID+e, 2);
        }
		finally
		{
			try 
			{
                if(baos!=null) baos.close();
                if(dos!=null) dos.close();
            } 
			catch (IOException io2){}
		}
	}

	/**
	 * Turns polling objects into property tables with a "status" entry of "true" or "false" from
	 * getStatus. With no polling objects, it returns threshold names instead.
	 */
	private Vector getPropertiesOfPollingObjects(Vector pollingVector)
	{
		if(pollingVector == null || pollingVector.size() == 0)
        {   
            Vector allNames = PollInitializer.getNamesOfTheThresholdObjects();   
                     
            if (allNames == null)
            {
                return null;   
            }
            else
            {
                Properties allProperties = new Properties();	
                // Keys are numbered from 1: names [a, b] give {thresholdName1=a,
                // thresholdName2=b}, wrapped in a one-element vector. If there are no names, the
                // method returns null.
                for (int i=1; i <= allNames.size(); i++)
                {
                    allProperties.put("thresholdName" + i ,(String)allNames.elementAt(i-1));   
                }
            	Vector v = new Vector();
                v.addElement(allProperties);
            	return v;
            }    
        }

		PollingObject pollingObject = null;
		Hashtable properties = null;
		Vector propertiesOfPollObj = new Vector();
        for(Enumeration pollingObjects = pollingVector.elements() ;pollingObjects.hasMoreElements();)
        {
        	pollingObject = (PollingObject)pollingObjects.nextElement();
           	properties = pollingObject.getProperties();
			
			if(pollingObject.getStatus())
				properties.put("status","true");
			else
				properties.put("status","false");   
 
        	propertiesOfPollObj.addElement(properties);
		}
		return propertiesOfPollObj;
	}
	
	//get Polling Filters
	private Vector getPollingFilters()
	{
		// Filters are identified by the class name of each instance. The method returns an empty
		// vector when none are loaded.
		Vector filterList = pmgr.initializer.getFilterList();
		Vector allFilterNames = new Vector();
		if (filterList == null || filterList.size() == 0)
		{
			return allFilterNames;
		}
		else
		{
			for (int i = 0; i < filterList.size(); i++)
			{
				PollFilter filter = (PollFilter)filterList.elementAt(i);	
				allFilterNames.addElement(filter.getClass().getName());
			}
		}
		return allFilterNames;
	}

	// Set Polling Filters 
	private void setPollingFilters(Vector filterNames)
	{
		// Rebuilds the filter list in the requested order. Existing instances are reused by class
		// name, new names are registered and instantiated, and existing names not requested are
		// deleted. Example: existing [A, B], requested [B, C] gives [B, C], with A deleted.
		Vector filterList = pmgr.initializer.getFilterList();
		Vector existingFilterNames = new Vector();
		Vector newFilterList = new Vector();
		if (filterList == null || filterList.size() == 0)
		{	
		}
		else
		{
			// existingFilterNames runs parallel to filterList, so position i in one matches
			// position i in the other.
			existingFilterNames = new Vector();
			for (int i = 0; i < filterList.size(); i++)
			{
				PollFilter filter = (PollFilter)filterList.elementAt(i);
				existingFilterNames.addElement(filter.getClass().getName());	
			}

		}
		if (filterNames != null)
		try
		{
			for (int i = 0; i < filterNames.size(); i++)
			{
				String fN = (String)filterNames.elementAt(i);
				if (existingFilterNames.contains(fN)) 
				{
					int index = existingFilterNames.indexOf(fN);
					PollFilter pf = (PollFilter)filterList.elementAt(index);
					newFilterList.addElement(pf);
					// Both vectors lose the same index so they stay aligned. A name requested
					// twice is reused only once; its second occurrence goes through addPollFilter.
					existingFilterNames.removeElementAt(index);
					filterList.removeElementAt(index);
					continue;
				}
				// Registered with the manager before instantiation. If instantiation fails, the
				// filter stays registered but is missing from the new list.
				pmgr.addPollFilter(fN);	
				try 
				{
					// Needs a public no-argument constructor on the named class.
					PollFilter filter = (PollFilter)Class.forName(fN).newInstance(); 	
					newFilterList.addElement(filter);
				}
				catch(Exception e)
				{
            		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error in instantiating PollFilters ")+POLLID+e, 2);
				}
			}
			// The names left here are existing filters that the request did not list.
			for (int i = 0; i < existingFilterNames.size(); i++)
			{
				String fN = (String)existingFilterNames.elementAt(i);
				pmgr.deletePollFilter(fN);
			}
		}
		catch (UserTransactionException persistExcp)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception occurred while setting Poll Filters "), persistExcp);
		} 
		catch (NmsPollException e)
		{
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error in communication while set operation of PollFilters ")+e.getMessage(),2);	
		}
		// Runs even after a caught exception. The new list then holds only the filters handled
		// before the failure.
		pmgr.initializer.setFilterList(newFilterList);
	}

	// Reload Polling Filters
	void reloadPollingFilters(Vector filterNames)
	{
		// Replaces each requested filter that is already loaded with a new instance of its class,
		// loaded again from the classes directory under PureUtils.rootDir. The list keeps its
		// order.
		Vector filterList = pmgr.initializer.getFilterList();
		Vector existingFilterNames = new Vector();
		if (filterList == null || filterList.size() == 0)
		{	
		}
		else
		{
			existingFilterNames = new Vector();
			for (int i = 0; i < filterList.size(); i++)
			{
				PollFilter filter = (PollFilter)filterList.elementAt(i);
				existingFilterNames.addElement(filter.getClass().getName());	
			}
		}
		if (filterNames != null)
		{
			for (int i = 0; i < filterNames.size(); i++)
			{
				String fN = (String)filterNames.elementAt(i);
				if (existingFilterNames.contains(fN)) 
				{
					int index = existingFilterNames.indexOf(fN);
					PollFilter fil = (PollFilter)filterList.elementAt(index);
					PollFilter oldFil = fil;
					fil = null;
					// The old instance is removed first so the new one can be inserted at the same
					// index.
					filterList.removeElementAt(index);
					try
					{
						String fullpath = PureUtils.rootDir+"/classes";
						Class c = NmsUtil.reloadClass(fullpath,fN);
						fil = (PollFilter)c.newInstance();
						filterList.insertElementAt(fil, index);		
					}
					catch(Exception e)
					{
            			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error in instantiating PollFilters ")+e.getMessage(), 2);
						// If loading or instantiation fails, the old instance goes back into its
						// slot, so the list length and order stay unchanged.
						filterList.insertElementAt(oldFil, index);
					}
				}
			}
		}
		// Installs the same list object back. If no filters were loaded, this passes along the
		// null or empty list unchanged.
		pmgr.initializer.setFilterList(filterList);
	}		
        
    /**
     * Returns the properties of the named PolledData, or null when the lookup throws or finds
     * nothing. Both cases are logged.
     */
    private Properties getPolledData(String name) 
	{
        PolledData pd = null;
        try 
		{
            pd = pmgr.getPolledData(name);
        } 
		catch(Exception ex)
		{
            NmsLogMgr.POLLERR.fail(ex.getMessage(),ex);
        }
        if (pd == null)
		{
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("PolledData with the key :")+name+NmsUtil.GetString(" is not found"), 2);
            return null;
        }
        return pd.getProperties();
    }
    
}

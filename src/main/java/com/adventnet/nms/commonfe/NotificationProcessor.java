/*
 * Relays database update notifications to the main server, holding them back while a relational
 * transaction is open on the calling thread. The constructor registers the instance with
 * DBXmlUtility for one URI, and notifications then arrive through update, either directly or as a
 * five-element Vector through the Observer callback. Outside a transaction each one goes straight
 * to sendUpdate. Inside one it is stored as a Hashtable in a NotificationCacheMaintainer under
 * this handler and thread, and the transaction API later calls notifyCommit to send the stored
 * list in order, or notifyRollback to drop it. sendUpdate serializes the fields and hands the
 * network send to the shared scheduler.
 */
package com.adventnet.nms.commonfe;

import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.nms.db.util.DBXMLNodeListener;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.store.NotificationCacheMaintainer;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

/**<P>
 * Processes the DB updates notifications received from the server.
 */

public class NotificationProcessor implements DBXMLNodeListener,TransactionHandler,Observer
{
   /**
    * Kept so deRegisterForUpdates can remove the listener from the same utility it was registered
    * with.
    */
   private DBXmlUtility dbUtility = null;
   /**
    * Created lazily on the first notification seen inside a transaction; notifyCommit and
    * notifyRollback use it directly, so they rely on an earlier cached notification having created
    * it.
    */
   private NotificationCacheMaintainer cacheMaintainer = null;

/**
 * Creates a new NotificationProcessor.
 */
   public NotificationProcessor(String uri)
   {
      // obtaining an instance of DBXMLUtility
                        dbUtility = DBXmlUtility.getInstance(null);
                        dbUtility.registerForUpdates(uri,this);
   }

   public void update(String userName,int type,String idType,String id)
   {
                // Types above 100000 are ignored; sendUpdate writes every type shifted by 100000,
                // so a type of 5 goes out as 100005, a value this check would reject.
                if(type<=100000)
                {
			if ((NmsUtil.relapi != null) && NmsUtil.relapi.isInTransaction())
					{
							Hashtable notification = new Hashtable();
							notification.put("userName",userName);
							notification.put("type",new Integer(type));
							notification.put("id",idType);
							notification.put("parent",id);
							// This path carries no fetched data, so an empty Properties is cached
							// and later written as an empty property block.
							notification.put("props",new Properties());
							// Registers for commit and rollback callbacks on the current thread;
							// this is done for each cached notification, not once per transaction.
							NmsUtil.relapi.getTransactionAPI().addTransactionHandler(this,Thread.currentThread());
							if(cacheMaintainer == null)
							{
								cacheMaintainer = new NotificationCacheMaintainer();
							}
							cacheMaintainer.addNotificationCache(this,notification);
					}
			else
				sendUpdate(userName,type,idType,id,new Properties());
		}
        }

   public void deRegisterForUpdates(String uri)
   {
                dbUtility.deRegisterForUpdates(uri,this);
        }


        public void notifyCommit(Thread t)
        {
                                // Returns the notifications cached for this handler and thread;
                                // the instanceof test also skips a null result when nothing was
                                // cached.
                                Vector notifications = cacheMaintainer.removeNotificationCache(this,t);
                                if(notifications instanceof Vector)
                                {
					Vector notificationList = notifications;
					// Removing from the head sends notifications in the order they were cached and
					// leaves the list empty.
					while(notificationList.size() > 0)
					{
						Hashtable eachNotification = (Hashtable)notificationList.remove(0);
						sendUpdate((String)eachNotification.get("userName"),(Integer)eachNotification.get("type"),(String)eachNotification.get("id"),(String)eachNotification.get("parent"),(Properties)eachNotification.get("props"));
					}
				}
        }

        public void notifyRollback(Thread t)
        {
                cacheMaintainer.removeNotificationCache(this,t);//ignore cached notifications;
        }

    public void sendUpdate(String userName,int type,String idType,String id,Properties fetchedData)
    {
        try
        {
            final ByteArrayOutputStream bStream= new ByteArrayOutputStream();
            final DataOutputStream oStream = new DataOutputStream(bStream);

            //first write the host and port of the webserver
            oStream.writeUTF(NmsFEUtil.FEHost+NmsFEUtil.WEBSERVER_PORT);
            oStream.writeUTF(userName);
            oStream.writeUTF(idType);
            oStream.writeUTF(id);
            // Field order is host plus port, user, idType, id, shifted type, then the properties
            // in Properties.save text form; the receiver must read them in this order.
            oStream.writeInt(type+100000);
            fetchedData.save(oStream, "DBProperty Response");
            oStream.flush();

          // The buffer is complete before scheduling, so the task only ships finished bytes, and
          // the send runs on the scheduler thread rather than the caller's.
          Runnable sendTask = new Runnable()
	{
          public void run()
          {
            // sending the response to the mainserver
                                        PureServerUtilsFE.clientSocketFE.send("NOTIFICATION_CLIENT", "0", bStream.toByteArray());
          }
	};

	// Scheduled for the current time, so it runs as soon as the scheduler picks it up.
	NmsUtil.scheduler.scheduleTask(sendTask,System.currentTimeMillis());

        }
        catch(IOException exc)
        {
            // A write failure is only logged; nothing is scheduled and that notification is not
            // sent.
            exc.printStackTrace();
            System.err.println("Error while writing the data in NotificationProcessor");
        }
    }

        public void update(Observable observed,Object Source) {
                // Only Vector arguments are handled; elements 0 to 4 must be user, Integer type,
                // idType, id and Properties, or the casts throw.
                if(Source instanceof Vector)
                {
							update((String)((Vector)Source).elementAt(0),((Integer)((Vector)Source).elementAt(1)).intValue(),(String)((Vector)Source).elementAt(2),(String)((Vector)Source).elementAt(3),(Properties)((Vector)Source).elementAt(4));
                }
         }

	
   /**
    * Same buffering rules as the public update, but the supplied Properties are cached or sent
    * instead of an empty set.
    */
   private void update(String userName,int type,String idType,String id,Properties props)
   {
                if(type<=100000)
                {
					 	if ((NmsUtil.relapi != null) && NmsUtil.relapi.isInTransaction())
            		{
									Hashtable notification = new Hashtable();
									notification.put("userName",userName);
									notification.put("type",new Integer(type));
									notification.put("id",idType);
									notification.put("parent",id);
									notification.put("props",props);
									NmsUtil.relapi.getTransactionAPI().addTransactionHandler(this,Thread.currentThread());
									if(cacheMaintainer == null)
									{
										cacheMaintainer = new NotificationCacheMaintainer();
									}
									cacheMaintainer.addNotificationCache(this,notification);
							}
				else
					sendUpdate(userName,type,idType,id,props);
            }
		}

}

/*
 * Encodes event-server requests as binary frames and hands them to a shared EventClientSession,
 * and decodes the server's replies to update the browser's event list and its filter, parser and
 * trap configuration dialogs. Request methods build a frame in a ByteArrayOutputStream through a
 * DataOutputStream: an int request code, then UTF strings, ints and length-prefixed byte blocks.
 * They send it with send and close the buffers in a finally block. receiveTheData dispatches on
 * the reply type, reads the matching layout, fills the dialogs held in static EventBrowser fields,
 * and closes the wait display that the put methods open. As a PropComponent it also drives a save
 * form: getPropForm builds the form and PropAction renders the shown events to text and uploads
 * them through saveFile.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventConstants;
import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.ParserList;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;

/**
 * Registered with CustomClient under EVENTID, with false as the third constructor argument;
 * implementing PropComponent lets the save form call back into PropAction.
 */
public class EASClient extends CustomClient implements PropComponent, EventConstants {
  String hostname = null;
  int port = 0;

  /**
   * Supplies the event vector, the field list, the wait display and the applet that the reply
   * handlers and the save form use.
   */
  EventBrowser app = null;
  static String EVENTID = "EVENT_CLIENT";
     /**
      * Set once in the constructor; send and syncSend delegate to it.
      */
     EventClientSession clientSession= null;
    /**
     * The session instance is chosen by whether the browser uses multiple custom views.
     */
    public EASClient(EventBrowser app) {
    super(app,EVENTID,false);
    this.app = app;
    clientSession = EventClientSession.getInstance(Boolean.valueOf(app.isMultipleCustomView()).booleanValue());
  }
  boolean DEBUG = false;

  /**
   * Most request methods are synchronized on this client, so only one of them builds and sends a
   * frame at a time. Frame: code EAS_AUTH, then the name as modified UTF-8. writeUTF throws
   * UTFDataFormatException if the encoded name exceeds 65535 bytes; that lands in the catch below.
   */
  synchronized void authorize(String name) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_AUTH);
      dos.writeUTF(name);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
    }
    catch (Exception e) {
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      // toByteArray has already copied the frame, so resetting and closing these in-memory streams
      // cannot affect the bytes that were sent.
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }
  /**
   * The frame is only the four-byte code EAS_GET_PARSERS with no payload; nothing is read back
   * here, since send returns only a boolean.
   */
  synchronized void getParsers() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_GET_PARSERS);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
    }
    catch (Exception e) {
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }
  /**
   * A bare four-byte EAS_GET_NOTIFIERS code; an EAS_NOTIFIERS reply is decoded in receiveTheData.
   */
  synchronized void getNotifiers() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_GET_NOTIFIERS);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
    }
    catch (Exception e) {
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }
  /**
   * A bare four-byte EAS_GET_FILTERS code; an EAS_FILTERS reply is decoded in receiveTheData and
   * fills one of the two filter dialogs.
   */
  synchronized void getFilters() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_GET_FILTERS);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
    }
    catch (Exception e) {
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }
  /**
   * A bare four-byte EAS_GET_TI code; an EAS_TI reply is decoded in receiveTheData and fills the
   * trap configuration dialog.
   */
  synchronized void getTI() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_GET_TI);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
    }
    catch (Exception e) {
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }

  /**
   * Opens the wait display before encoding. closeWD runs after send, and also when encoding or send throws.
   * Frame: code EAS_PUT_NOTIFIERS, byte length of the encoded list, then the bytes. The length lets the receiver
   * read exactly that many bytes.
   */
  public synchronized void putNotifiers(NotifierList notifierl) {
    if (app != null) {
      app.openWD();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_PUT_NOTIFIERS);
      // If encodeObj throws, the catch block closes the wait display and shows the error, and
      // nothing is sent.
      byte[] bytes = notifierl.encodeObj();
      dos.writeInt(bytes.length);
      dos.write(bytes);
      dos.flush();
      b = baos.toByteArray();
      // b already holds a copy of the frame, so clearing the buffer before send is harmless; the
      // finally block resets and closes it again.
      baos.reset();
      baos.close();
      dos.close();
      send( ( (byte[]) b));
      if (app != null) {
        app.closeWD();
      }
    }
    catch (Exception e) {
      if (app != null) {
        app.closeWD();
      }
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);

      }
    }
  }

  /**
   * Same framing as putNotifiers, with request code EAS_PUT_FILTERS and the encoded filter list.
   */
  public synchronized void putFilters(FilterList filterl) {
    if (app != null) {
      app.openWD();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_PUT_FILTERS);
      byte[] bytes = filterl.encodeObj();
      dos.writeInt(bytes.length);
      dos.write(bytes);
      dos.flush();
      b = baos.toByteArray();
      baos.reset();
      baos.close();
      dos.close();
      send( ( (byte[]) b));
      if (app != null) {
        app.closeWD();
      }
    }
    catch (Exception e) {
      if (app != null) {
        app.closeWD();
      }
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }

  /**
   * Same framing with code EAS_PUT_PARSERS. The buffer is reset only in the finally block, after send.
   */
  public synchronized void putParsers(ParserList parserl) {
    if (app != null) {
      app.openWD();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_PUT_PARSERS);
      byte[] bytes = parserl.encodeObj();
      dos.writeInt(bytes.length);
      dos.write(bytes);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
      if (app != null) {
        app.closeWD();
      }
    }
    catch (Exception e) {
      if (app != null) {
        app.closeWD();
      }
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }

  /**
   * Frames the literal request code 20, then the trap port as a UTF string, then the length and
   * bytes of the serialized vector. It opens and closes the wait display the same way as
   * putNotifiers.
   */
  public synchronized void putTrapParsers(String trapPort,Vector tps) {
    if (app != null) {
      app.openWD();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(20);
      dos.writeUTF(trapPort);

      // The vector is serialized whole; its byte length is written first so the block can be read
      // back with an exact count.
      byte[] bytes = NmsClientUtil.serializeVector(tps);
      dos.writeInt(bytes.length);
      dos.write(bytes);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
      if (app != null) {
        app.closeWD();
      }
    }
    catch (Exception e) {
      if (app != null) {
        app.closeWD();
      }
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }

    }
  }
  /**
   * Frame: code EAS_CMD, then the command as one UTF string, subject to the same 65535-byte UTF limit.
   */
  synchronized void runCommand(String cmd) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_CMD);
      dos.writeUTF(cmd);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
    }
    catch (Exception e) {
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Communication error with Event Server:") +
                        e);
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }
  /**
   * Frame: EAS_SAVE, file name, the password as returned by verifyPassword, the append flag, the
   * buffer length, then the buffer. Unlike the request methods above, an IOException reaches the
   * caller. filebuff must be non-null, and an empty buffer sends a zero-length block.
   */
  public synchronized void saveFile(String filename, String pwd, byte[] filebuff,
                                    boolean append) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      String pwdstr = com.adventnet.nms.util.NmsClientUtil.verifyPassword(pwd);
      dos.writeInt(EAS_SAVE);
      dos.writeUTF(filename);
      dos.writeUTF(pwdstr);
      dos.writeBoolean(append);
      int len = filebuff.length;
      dos.writeInt(len);
      dos.write(filebuff, 0, len);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
    }
    catch (IOException ioe) {
      // Rethrown unchanged, so the catch adds nothing except letting the finally block clean up
      // first.
      throw ioe;
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }
  /**
   * Frame: EAS_APPEND, the two names as UTF strings, the buffer length, then the buffer. No
   * password field is written, and an IOException propagates to the caller as in saveFile.
   */
  public synchronized void appendFile(String filename, String newfile, byte[] filebuff) throws
      IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object b = null;
    try {
      dos.writeInt(EAS_APPEND);
      dos.writeUTF(filename);
      dos.writeUTF(newfile);
      int len = filebuff.length;
      dos.writeInt(len);
      dos.write(filebuff, 0, len);
      dos.flush();
      b = baos.toByteArray();
      send( ( (byte[]) b));
    }
    catch (IOException ioe) {
      throw ioe;
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }

  /**
    * The getTheObjectsVector() function.
    * This returns a vector of {@link DEvent} objects.
    * @param dis The Data Input Stream from which the {@link DEvent}
    * objects need to be fetched.
    */
  public Vector getTheObjectsVector(DataInputStream dis) {
    // Starts with capacity 10 and grows by 5 elements at a time.
    Vector vObjects = new Vector(10, 5);
    try {

      // The payload is a length followed by exactly that many bytes of a serialized vector of
      // Properties, one per event. A null vector yields an empty result, and a non-Properties
      // element throws ClassCastException, which the IOException catch does not handle.
      int len = dis.readInt();
      byte[] bytes = readBytes(dis, len);
      Vector properties = NmsClientUtil.deSerializeVector(bytes);
      if(properties != null){
	Enumeration ee = properties.elements();
	while(ee.hasMoreElements()){
          Properties prop = (Properties)ee.nextElement();
          vObjects.addElement( (Object) new DEvent(prop) );
	}
      }
    }
    catch (IOException e) {
      System.err.println(NmsClientUtil.GetString("Error decoding alert data:") + e);
    }
    return vObjects;
  }

  /**
    * The getTheObject() function.
    * Builds a vector of DEvent objects from the properties of the table model event.
    * @param evt The event that is used to create the DEvent Object.
    */
  public Object getTheObject(NmsTableModelEvent evt) {
    try {
      Vector ve = evt.getProperties();
      // An empty property vector returns null rather than an empty vector. Any exception,
      // including a null vector, prints a stack trace and also returns null; otherwise the result
      // is a Vector of DEvent objects.
      if (ve.size() < 1) {
        return null;
      }
      Vector vData = new Vector();
      Enumeration en = ve.elements();
      while (en.hasMoreElements()) {
	Properties prop = (Properties)en.nextElement();
        vData.addElement((Object)new DEvent(prop));
      }
      return (Object) vData;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return (Object) null;
  }
  /**
   * Each branch reads exactly the fields its message type carries, in order. An IOException part
   * way through a branch skips that branch's closeWD.
   */
  public void receiveTheData(int msgType, DataInputStream dis) {
    try {
      if (msgType == EAS_UPDATE) {
        // One event: a length, then that many bytes holding an encoded Event.
        int len = dis.readInt();
        byte[] bytes = readBytes(dis, len);
        Event evt = new Event();
        evt.decodeObj(bytes);
        updateEvent(evt);
      }
      else if (msgType == EAS_UPDATES) {
        // A count, then count length-prefixed events. They are gathered in a local vector and
        // added with one addAll, so addObjects runs once per batch; for a count of 3 that means
        // three readInt and readBytes pairs and one display refresh.
        int count = dis.readInt();

        Vector vec = new Vector();
        for (int i = 0; i < count; i++) {
          int len = dis.readInt();
          byte[] bytes = readBytes(dis, len);
          Event evt = new Event();
          evt.decodeObj(bytes);
          addToEvents(vec,evt);
        }
        app.eventsVector.addAll(vec);
        app.addObjects(app.eventsVector);
      }
        else if(msgType == EAS_FILTERS) {
	  // flag is 0 only when the applet parameter COMMON_NOTIFICATION is exactly "false"; a missing
	  // parameter or any other value leaves it at 1. flag 1 fills sevtFilterConfig and flag 0
	  // fills evtFilterConfig. The cast needs app to be an NmsCustomPanel.
	  int flag = 1 ;
	  String commonNotification = ((NmsCustomPanel)app).applet.getParameter("COMMON_NOTIFICATION");
	  if(commonNotification != null && commonNotification.equals("false"))
	      flag = 0;

	  // An auth value of 45 selects the short form, where only a message text follows and is shown
	  // as an error. Any other value is followed by an authorized flag, a length and an encoded
	  // filter list.
	  int authflag = dis.readInt();
	  if( authflag == 45 ) {
             String msg = dis.readUTF();
	     if(commonNotification != null && commonNotification.equals("false") ) {
		if (EventBrowser.evtFilterConfig != null) {
		    EventBrowser.evtFilterConfig.authorized = false;
                    EventBrowser.evtFilterConfig.pack();
		    EventBrowser.evtFilterConfig.show();
		}
	        NmsClientUtil.showError(msg);
	     }
	     else {
		 flag = 1;
	        NmsClientUtil.showError(msg);
	     }
	  }
	  else	{
	       // The flag, length and bytes are consumed before either dialog is checked, so they are
	       // read even when no dialog exists.
	       boolean authorized = dis.readBoolean();
	       int len = dis.readInt();
	       byte[] bytes = readBytes(dis, len);
	       if(flag == 1 )	{
		  if(EventBrowser.sevtFilterConfig != null) {
		      EventBrowser.sevtFilterConfig.filterList.decodeObj(bytes);
		      EventBrowser.sevtFilterConfig.init();
		  }
	       } else {
		 if (EventBrowser.evtFilterConfig != null) {
              FilterList fl = EventBrowser.evtFilterConfig.filterList;
              fl.decodeObj(bytes);

              // The first filter is selected and shown only when the list is non-empty; the
              // buttons are enabled from authorized in every case.
              if (fl.filters.size()>0) {
                EventBrowser.evtFilterConfig.actions = ( (EventFilter) fl.filters.elementAt(0)).actions;
                EventBrowser.evtFilterConfig.fillFilterListData();
                EventBrowser.evtFilterConfig.FilterList.setSelectedIndex(0);
                EventBrowser.evtFilterConfig.showFilterDetails(0);
              }
              EventBrowser.evtFilterConfig.setEnabledButtons(authorized);
              EventBrowser.evtFilterConfig.pack();
	      NmsClientUtil.centerWindow(EventBrowser.evtFilterConfig);
              EventBrowser.evtFilterConfig.show();
		 }
	    }
 	 }
	// Runs after both the short and the full reply form.
	if (app != null) {
	    app.closeWD();
	}
     }
	else if(msgType == EAS_NOTIFIERS) {
	    // Uses the same COMMON_NOTIFICATION rule as the filter reply to choose between the two
	    // dialogs.
	    int flag = 1 ;
	    String commonNotification = ((NmsCustomPanel)app).applet.getParameter("COMMON_NOTIFICATION");
	    if(commonNotification != null && commonNotification.equals("false"))
		flag = 0;

	    int authflag = dis.readInt();
	    if( authflag == 45 ) {
             String msg = dis.readUTF();
	     if( flag == 0 ) {
		if (EventBrowser.evtFilterConfig != null) {
		    EventBrowser.evtFilterConfig.authorized = false;
                    EventBrowser.evtFilterConfig.pack();
		    EventBrowser.evtFilterConfig.show();
		}
	        NmsClientUtil.showError(msg);
	     }
	     else {
 	        NmsClientUtil.showError(msg);
	     }
	  }
	  else {
 	       // Here the authorized flag is read and discarded.
 	       dis.readBoolean();
	       // The length and bytes are consumed before the flag test, whatever its outcome.
	       int len1 = dis.readInt();
               byte[] bytes1 = readBytes(dis, len1);
	       if( flag != 0 ) {
		  if(EventBrowser.sevtFilterConfig != null) {
		      NotifierList nl = new NotifierList();
		      nl.decodeObj(bytes1);
		  }
 	       }
	    }
	    if (app != null) {
		app.closeWD();
	    }
	}
   else if(msgType == EAS_PARSERS)
      {
	// Same reply layout as type EAS_FILTERS: code 45 plus a text, or an authorized flag, a length and an
	// encoded parser list.
	int authflag = dis.readInt();
	if( authflag == 45 ) {
             String msg = dis.readUTF();
 	     if (EventBrowser.evtParserConfig != null ) {
		    EventBrowser.evtParserConfig.authorized = false;
                    EventBrowser.evtParserConfig.pack();
		    EventBrowser.evtParserConfig.show();
             }
	     NmsClientUtil.showError(msg);
	} else {
	    boolean authorized = dis.readBoolean();
	    int len2 = dis.readInt();
	    byte[] bytes2 = readBytes(dis, len2);
        if(EventBrowser.evtParserConfig != null){
	   ParserList parserl = EventBrowser.evtParserConfig.parserList;
	   parserl.decodeObj(bytes2);
	   // As with filters, the first parser is selected only when the list is non-empty, while the
	   // buttons and the dialog are updated either way.
	   if (parserl.parsers.size() > 0) {
	       EventBrowser.evtParserConfig.fillEventParserListData();
	       EventBrowser.evtParserConfig.EventParserList.setSelectedIndex(0);
	       EventBrowser.evtParserConfig.showEventParserDetails(0);
	   }
	   EventBrowser.evtParserConfig.setEnabledButtons(authorized);
	   EventBrowser.evtParserConfig.pack();
	   EventBrowser.evtParserConfig.show();
       }
	}
	if (app != null) {
	    app.closeWD();
	}
      }
      else if(msgType == EAS_DONE)
      {
        if (app != null) {
	    app.closeWD();
	}
      }
      else if(msgType == EAS_TI)
      {
        // The short form is 45 plus a message. Otherwise an ignored boolean, the trap port text, a
        // length and a serialized vector of trap parsers follow.
        if(dis.readInt() == 45) {
             String msg = dis.readUTF();
 	     if (EventBrowser.trapConfig != null ) {
		    EventBrowser.trapConfig.authorized = false;
		    EventBrowser.trapConfig.enableTrapButtons();
                    EventBrowser.trapConfig.pack();
		    EventBrowser.trapConfig.show();
             }
	     NmsClientUtil.showError(msg);
	} else {
	    dis.readBoolean();
            String customizedPort = dis.readUTF();
	    int len2 = dis.readInt();
	    byte[] bytes2 = readBytes(dis, len2);
	    Vector res = NmsClientUtil.deSerializeVector(bytes2);
	    if(EventBrowser.trapConfig != null){
              // A null vector keeps the dialog's previous trapParsers, but the port text and
              // buttons are still refreshed.
              if(res != null) {
		      EventBrowser.trapConfig.trapParsers = res;
  		      if(EventBrowser.trapConfig.trapParsers.size() != 0 ) {
		          EventBrowser.trapConfig.fillTrapListData();
			  EventBrowser.trapConfig.TrapList.setSelectedIndex(0);
		          EventBrowser.trapConfig.showTrapDetails(0);
		      }
	      }
	      EventBrowser.trapConfig.TrapPortTxt.setText(customizedPort);
	      EventBrowser.trapConfig.enableTrapButtons();
		   EventBrowser.trapConfig.pack();
		   EventBrowser.trapConfig.show();
	   }
	}
	if (app != null) {
	    app.closeWD();
	}
      }
      else if(msgType == EAS_EXPORT_SUCCESS)
      {
        // A blank or whitespace-only file name shows nothing, but the wait display is still
        // closed.
        String savefile = dis.readUTF();
        if (savefile != null && !savefile.trim().equals("")) {
          String host = (NmsClientUtil.applet).getDocumentBase().getHost();
          int port = (NmsClientUtil.applet).getDocumentBase().getPort();
          if(port == -1)
            port = (NmsClientUtil.applet).getDocumentBase().getDefaultPort();
          String portStr = (new Integer(port)).toString();
          String usedstr =
              NmsClientUtil.GetString("feserver.exportdata.eventfe.eventclientdata.filesaved") + "http://" + host + ":" + portStr +
              "/" +
              savefile;
          NmsClientUtil.showInfo(NmsClientUtil.getFrame(app), usedstr);
        }
        if (app != null) {
          app.closeWD();
        }
      }
      else if(msgType == EAS_EXPORT_ERROR)
      {
        // A blank error text shows no dialog, but the wait display still closes.
        String errorfile = dis.readUTF();
        if (errorfile != null && !errorfile.trim().equals("")) {
          NmsClientUtil.showError(NmsClientUtil.getFrame(app), errorfile);
        }
        if (app != null) {
          app.closeWD();
        }
      }
      else if(msgType == EAS_STDERR)
      {
        // Same rule as export errors: only a non-blank text is shown, then the wait display is
        // closed.
        String errorMessage = dis.readUTF();
        if (errorMessage != null && !errorMessage.trim().equals("")) {
          NmsClientUtil.showError(NmsClientUtil.getFrame(app), errorMessage);
        }
        if (app != null) {
          app.closeWD();
        }
      }
      else if(msgType == EAS_STDOUT)
      {
        // A non-blank text is shown as an information dialog; the wait display is closed either
        // way.
        String infoMessage = dis.readUTF();
        if (infoMessage != null && !infoMessage.trim().equals("")) {
          NmsClientUtil.showInfo(NmsClientUtil.getFrame(app), infoMessage);
        }
        if (app != null) {
          app.closeWD();
        }
      }
      else {
        // An unknown type reads no bytes and leaves the wait display open.
        System.err.println(NmsClientUtil.GetString("Receive error :"));
      }
    }
    catch (IOException ioe) {
      System.err.println(NmsClientUtil.GetString("Receive error :") + ioe);
    }

  }
  /**
   * Assigned by getPropForm and read by PropAction, so the form must be built before its Save
   * action arrives.
   */
  PropForm pf = null;
  /**
   * Builds a form with one text field, "filename", prefilled with app.eventFile. The OK label is
   * set to the localized "Save File" text, which PropAction compares against to recognise the save
   * button.
   */
  public PropForm getPropForm() {
    String title = NmsClientUtil.GetString("Save Event file on Remote Server"); //NO I18N
    NmsClientUtil.getPasswordKey();
    GUIElement[] elems = null;

    elems = new GUIElement[] {
        new GUIElement("label", NmsClientUtil.GetString("File Name")),
        new GUIElement("filename", "textfield", app.eventFile, false),
    };
    pf = new PropForm(NmsClientUtil.GetString("Properties"), elems, this);
    pf.okLabel = NmsClientUtil.GetString("Save File");
    pf.helptext = title;
    pf.helpURL = NmsClientUtil.getAIM_ROOT() + NmsClientUtil.getHelpURL("Events_Save");
    pf.applet = ( (NmsCustomPanel) app).applet;
    pf.dim = new Dimension(400, 200);
    pf.layout = "GRIDBAG"; //NO I18N
    return pf;
  }

  /**
   * A save needs a JButton target and the localized "Save File" label. An empty or blank file name
   * returns false without sending. The shown events are uploaded with an empty password and append
   * set to false, and app.fv is cleared afterwards, even when the save failed.
   */
  public boolean PropAction(java.awt.Event evt, Object what) {
    if ( (evt.target instanceof JButton) &&
        (what.equals(NmsClientUtil.GetString("Save File")))) {
      String fname = pf.getTextFieldVal("filename"); //NO I18N
      if (fname == null || fname.trim().equals("")) {
       return false;
      }
      String pass = ""; //NO I18N
      boolean appendcheck = false;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      String temp = null;
      Enumeration e1 = app.eventsVector.elements();
      // The loop with a break is a plain walk over the enumeration. Each event's print string is
      // concatenated with no separator, and getBytes uses the platform default charset.
      do {
        if (!e1.hasMoreElements()) {
          break;
        }
        DEvent sdb = (DEvent) e1.nextElement();
        temp = sdb.toPrintString(app.getFieldsVector());
        byte[] tempBytes = temp.getBytes();
        baos.write(tempBytes, 0, tempBytes.length);
      }
      while (true);
      byte b[] = baos.toByteArray();
      try {
        saveFile(fname, pass, b, appendcheck);
      }
      catch (IOException ioexc) {
        NmsClientUtil.err(NmsClientUtil.getFrame(app),
                          NmsClientUtil.GetString("Error saving file") +
                          fname + " : " + ioexc);
      }
      app.fv = null;
      return true;
    }
    else if (what.equals("<Close>")) {
      app.fv = null;
    }
    return false; //NO I18N
  }

  /**
   * No-op PropComponent methods; getProperties returns null.
   */
  public void setValues() {
  }

  public Properties getProperties() {

    return null;
  }

  public void setProperties(Properties p) {
  }

  /**
   * Builds a DEvent from the decoded event and adds it to the events shown. A null text becomes
   * "No text" and a null source becomes "".
   */
  void updateEvent(Event evt) {
    DEvent clEvt = new DEvent();
    clEvt.severity = evt.getSeverity();
    clEvt.text = evt.getText();
    clEvt.source = evt.getSource();
    clEvt.helpURL = evt.getHelpURL();
    clEvt.date = evt.getTime();
    clEvt.id = evt.getId();
    clEvt.category = evt.getCategory();
    clEvt.domain = evt.getDomain();
    clEvt.network = evt.getNetwork();
    clEvt.node = evt.getNode();
    clEvt.entity = evt.getEntity();
    clEvt.groupName = evt.getGroupName();
    clEvt.ownerName = evt.getOwnerName();

    if (clEvt.text == null) {
      clEvt.text = "No text";
    }
    if (clEvt.source == null) {
      clEvt.source = "";
    }
    clEvt.userProperties = evt.getUserProperties();
    app.eventsVector.addElement(clEvt);
    // addObjects receives the whole event vector after each single event is appended.
    app.addObjects(app.eventsVector);
  }
  /**
   * Maps fields exactly as updateEvent does but only appends to the given vector without
   * refreshing the display; the caller must call addObjects, as the EAS_UPDATES branch does. A
   * field added to one mapping should be added to the other.
   */
  void addToEvents(Vector addvector,Event evt) {
    DEvent clEvt = new DEvent();
    clEvt.severity = evt.getSeverity();
    clEvt.text = evt.getText();
    clEvt.source = evt.getSource();
    clEvt.helpURL = evt.getHelpURL();
    clEvt.date = evt.getTime();
    clEvt.id = evt.getId();
    clEvt.category = evt.getCategory();
    clEvt.domain = evt.getDomain();
    clEvt.network = evt.getNetwork();
    clEvt.node = evt.getNode();
    clEvt.entity = evt.getEntity();
    clEvt.groupName = evt.getGroupName();
    clEvt.ownerName = evt.getOwnerName();

    if (clEvt.text == null) {
      clEvt.text = "No text";
    }
    if (clEvt.source == null) {
      clEvt.source = "";
    }
    clEvt.userProperties = evt.getUserProperties();
    addvector.addElement(clEvt);
  }

  /**
   * The export text is built exactly as in PropAction, then sent as code EAS_PRINT, a length, and the
   * bytes. On failure only a generic print error is shown; the exception detail is not shown.
   */
  synchronized void printEvents() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    String temp = null;
    Enumeration e1 = app.eventsVector.elements();
    do {
      if (!e1.hasMoreElements()) {
        break;
      }
      DEvent sdb = (DEvent) e1.nextElement();
      temp = sdb.toPrintString(app.getFieldsVector());
      byte[] tempBytes = temp.getBytes();
      baos.write(tempBytes, 0, tempBytes.length);
    }
    while (true);
    byte b[] = baos.toByteArray();
    // A fresh buffer holds the frame; the rendered text is already copied into b.
    baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    Object bres = null;
    try {
      dos.writeInt(EAS_PRINT);
      int len = b.length;
      dos.writeInt(len);
      dos.write(b, 0, len);
      dos.flush();
      bres = baos.toByteArray();
      send( ( (byte[]) bres));
    }
    catch (Exception e) {
      NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Error printing."));
    }
    finally {
      try {
        baos.reset();
        baos.close();
        dos.close();
      }
      catch (IOException ioe) {
         NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ioe);
      }
    }
  }
 /**
  * Passes this client along with the frame. The request methods above ignore the returned boolean,
  * so a false return shows no error.
  */
 public boolean send(byte[] b) {
    return clientSession.send(b,this);
  }
  /**
   * Returns whatever the session's syncSend returns for the given frame.
   */
  public byte[] syncSend(byte[] b) {
    return clientSession.syncSend(b);
  }
  /**
   * Reads exactly len bytes in chunks of at most 8192, so an allocation only grows as data
   * actually arrives. For len 20000 the chunks are 8192, 8192 and 3616, and len 0 returns an empty
   * array. A negative length throws, and readFully throws EOFException if the stream ends early.
   */
  private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
    if (len < 0) {
      throw new IOException("Invalid data length: " + len);
    }
    int chunkSize = Math.min(len, 8192);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = len;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      dis.readFully(chunk, 0, n);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }
  /**
   * Only marks the inherited connected flag as true; no I/O is done here.
   */
  public void open(){
   connected=true;
  }

}

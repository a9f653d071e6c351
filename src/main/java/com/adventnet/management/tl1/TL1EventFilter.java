/*
 * Converts each incoming TL1 autonomous message into a TL1Event. The event's time is the moment of
 * conversion, its text is the message's string form, and the raw message is kept. The severity is
 * mapped from the alarm code, and the output code, header and source ID are added as user
 * properties.
 */
package com.adventnet.management.tl1;

import com.adventnet.management.Event;
import com.adventnet.management.MSEventFilter;
import com.adventnet.tl1.message.TL1AutonomousMessage;

import java.applet.Applet;
import java.util.Date;

/**
 * This class implement the MSEventFilter interface,which is responsible for filtering autonomous messages coming from the agent.
 *
 */
public class TL1EventFilter implements MSEventFilter {

  public TL1EventFilter() {
  }

  public TL1EventFilter(Applet applet) {
  }

  public Event filterEvent(Object inObj) {

    // Throws ClassCastException for any object that is not a TL1AutonomousMessage.
    TL1AutonomousMessage incomingMessage =
	(TL1AutonomousMessage)inObj;

    // Now convert the Object to Event. 
    TL1Event outgoingEvent = new TL1Event();
   
    // Records when this host handled the message, not any time carried inside it.
    long currTime = new java.util.Date().getTime();
    outgoingEvent.setTime(currTime);
    outgoingEvent.setText(inObj.toString());
    outgoingEvent.setAutonomousMsg(incomingMessage);
    String alarmCode = incomingMessage.getAutoId().getAlarmCode();
    // Exact match: "*C" is critical, "**" major and "* " (star then space) minor; any other code
    // becomes NON_ALARM, and a null code throws.
    if( alarmCode.equals ( "*C" ) ) {
      outgoingEvent.setSeverity(TL1Event.CRITICAL_ALARM);
    }
    else if( alarmCode.equals ( "**" ) ) {
      outgoingEvent.setSeverity(TL1Event.MAJOR_ALARM);
    }
    else if( alarmCode.equals ( "* " ) ) {
      outgoingEvent.setSeverity(TL1Event.MINOR_ALARM);
    }
    else {
      outgoingEvent.setSeverity(TL1Event.NON_ALARM);
    }
    // These user properties are written into the Properties form by TL1Event.getProperties.
    outgoingEvent.setUserProperty("OutputCode",
                                  incomingMessage.getAutoId().getOutputCode());
    outgoingEvent.setUserProperty("Header",
                                  incomingMessage.getHeader().toString());
    outgoingEvent.setUserProperty("Source",
                                  incomingMessage.getHeader().getSourceId());
    
    return outgoingEvent;

  }

}

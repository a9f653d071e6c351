package com.adventnet.nms.util;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

/**
 *<code>LockOutController</code> is registered to listen to the system's events
 *and records the time at which an event was fired last. The idle time is
 *checked against the allowed idle times read from the applet parameters, and
 *"intimate" or "terminate" property changes are fired to the registered
 *listeners when they are exceeded.
 */

public class LockOutController implements AWTEventListener
{

  /**
   * Both limits are milliseconds read from applet parameters given in minutes. A value of 0
   * disables that check.
   */
  private static long duration = 0;
  private static long termination = 0;
  public long valueSinceEventFired = 0;
  private static Applet applet = NmsClientUtil.applet;
  private static LockOutController lockout;
  private static boolean separateThread = false;
  private Vector listeners;

  public LockOutController ( )
  {

  }

  public void eventDispatched(AWTEvent evt)
  {
      if(evt instanceof KeyEvent || evt instanceof MouseEvent)
      {
       valueSinceEventFired = System.currentTimeMillis();
       // Any key or mouse input resets the warning counter, so warnings restart from the first
       // interval.
       noOfTimes = 1;
      }
      return;
  }

  private int noOfTimes = 1;

  public void checkAndDispatch()
  {
    if(valueSinceEventFired > 0){
              long present = System.currentTimeMillis();
              long diff = present - valueSinceEventFired;
              // Termination takes priority over warnings. With duration=5 min, warnings fire at 5,
              // 10, 15 min of idleness, because noOfTimes grows after each one.
              if((termination > 0) && (diff >= termination))
              {
                  firePropertyChange("terminate");
              }
              else if((duration > 0) && (diff >= duration)){
                  if(diff >= (noOfTimes * duration)){
                      noOfTimes += 1;
                      firePropertyChange("intimate");
                  }
              }
    }
  }

  /*
   * starts listening to the system events
   */

  public static void start()
  {
      String lockoutParam = applet.getParameter("ALLOWED_IDLE_TIME_BEFORE_LOCKOUT");
      if (lockoutParam == null)
      {
          lockoutParam = "0";
      }
      String terminateParam = applet.getParameter("ALLOWED_IDLE_TIME_BEFORE_TERMINATION");
      if (terminateParam == null)
      {
          terminateParam = "0";
      }
      duration = convertToLong(lockoutParam);
      termination = convertToLong(terminateParam);

      // A termination limit shorter than the lockout limit is discarded. For example, lockout=10
      // with termination=5 means no termination.
      if(duration > termination)
      {
          termination = 0;
      }
      try

      {
          if(duration > 0 || termination > 0){
              // lockout is the instance from getInstance(), so that method must run first or a
              // null listener is registered.
              Toolkit.getDefaultToolkit().addAWTEventListener(lockout, 1000L);
          }
      }
      catch(SecurityException se)
      {
        // Without AWT permission, the idle clock is never started and no thread runs.
        JOptionPane.showMessageDialog(NmsClientUtil.getParentFrame(), NmsClientUtil.GetString("Client lockout functionality is disabled due to security restrictions. Please edit the policy file to give awt permission which will enable the lockout functionality."), "Lockout failure information", JOptionPane.ERROR_MESSAGE);
        return;
      }

      if(separateThread)
      {
        Thread LockOutThread = new Thread (new LockOutThread()) ;
        LockOutThread.start();
      }
      lockout.valueSinceEventFired = System.currentTimeMillis();
  }

  /*
   * Converts a time given in minutes to milliseconds. If the value is not a
   * valid number, zero is returned so that no lockout is performed.
   */

  private static long convertToLong(String value)
  {
      long duration = 0;
      try
      {
          // The product is computed in int before widening. Minute values above about 35791
          // overflow.
          duration = Integer.parseInt(value) * 60 * 1000;
      }
      catch(Exception e)
      {
        e.printStackTrace();
        duration = 0;
      }
      return  duration;
  }

  public void stop()
  {
      try
      {
          Toolkit.getDefaultToolkit().removeAWTEventListener(this);
      }
      catch(SecurityException se){}
  }

  public void restart()
  {
      try
      {

            Toolkit.getDefaultToolkit().addAWTEventListener(this, 1000L);
            noOfTimes = 1;
      }
      catch(SecurityException se){}
  }

  /*
   * @return the LockOutController Instance used for lockout of the client.
   */

  public static LockOutController getInstance()
  {
      if(lockout == null)
      {
          lockout = new LockOutController();
      }
      return lockout;
  }

  public void setApplet(JApplet applet)
  {
      // This assigns the shared static applet field, affecting every instance.
      this.applet = applet;
      start();
  }

  /**
   * Sets whether <code>start</code> launches a separate thread for checking
   * the time since the last event was fired.
   * @param newThread true to create a separate thread.
   */

  public static void startNewThread(boolean newThread)
  {
      separateThread = newThread;
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener pl)
  {
      if(listeners == null){
          listeners = new Vector();
      }
      listeners.addElement(pl);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener pl)
  {
      if(listeners == null)
          return;
      listeners.removeElement(pl);
  }

  public void firePropertyChange(String action)
  {
      Vector temp;
      synchronized(this)
      {
          if(listeners == null){
              return;
          }
          // The listener list is copied under the lock so listeners can add or remove themselves
          // during dispatch.
          temp = (Vector)listeners.clone();
      }
      PropertyChangeEvent event = new PropertyChangeEvent(this, action, null, null);
      for(int i=0; i<temp.size(); i++)
          ((PropertyChangeListener)temp.elementAt(i)).propertyChange(event);
  }
}

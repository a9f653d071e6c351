package com.adventnet.management.util;

/**
 * This is a generic worker thread.  It's not meant to run
 * specific tasks, but instead, is a generic mechanism that can be
 * used for any tasks implementing the <code>Runnable</code> 
 * interface.  Each worker thread is "hired" (created) by the scheduler.
 * It receives a Runnable, runs it, and then goes back to
 * the Scheduler for more work.
 * <br> It waits on a lock of its own object until the Scheduler
 * has ready tasks.
 * <br> It stops when the Scheduler asks all threads or this
 * Scheduler's threads to stop.
 */
public class WorkerThread extends Thread{

  private Scheduler scheduler=null;
  public WorkerThread(Scheduler s, String name){  
      super(name);
      setPriority(Thread.NORM_PRIORITY);
      scheduler=s;
  }
        
  public void run() {
           
      // The loop re-checks both stop flags only between tasks, so a running task is never cut
      // short; a stop request takes effect after the current task returns.
      while (!Scheduler.STOP_ALL && !scheduler.STOP_THIS) {
          try {
              waitUntilAsked ();
              // Another worker may take the task first, so getNextTask can return null; the loop
              // then just waits again.
              Runnable task=scheduler.getNextTask();
              if (task!= null){
                  task.run();
              }     
          } catch (Exception _ex) {
                  System.err.println ("Exception running task: " + _ex);
                  _ex.printStackTrace ();
          }
      }
      // These counters are updated without synchronization, so concurrent exits from several
      // workers can lose updates.
      scheduler.NUM_THREADS_STOPPED++;
      Scheduler.TOTAL_THREADS--;
  }

  synchronized void waitUntilAsked () {
      // The timed wait means the thread wakes at least every 100 ms to re-check the queue and
      // STOP_ALL, even if wakeUp is never called. STOP_THIS is checked here too, so a worker
      // stopped while idle leaves this loop and then exits run.
      while (scheduler.ready_tasks.size() == 0 && !Scheduler.STOP_ALL && !scheduler.STOP_THIS){
          try{
              wait (100);     
          } catch (InterruptedException _e) {}
      }
  }
  
  //Used to notify
  synchronized void wakeUp(){
      notifyAll();
  }

}

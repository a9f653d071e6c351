package com.adventnet.nms.startnms;

import com.adventnet.nms.util.RunProcessInterface;

/**
This is a <code>RunProcessInterface</code> implementation for the Admin Module
which creates the <code>AdminRequestHandler</code>
*/
public class AdminModuleInit implements RunProcessInterface
{
  private boolean init = false;
  
  /**
   * Creating the handler registers it with the BE server socket; the flag is set only after that
   * returns.
   */
  public void callMain(String args[])
  {
    new AdminRequestHandler();
    init = true;
  }
  

  public boolean isInitialized()
  {
    return init;
  }
  
  public void shutDown()
  {
  }
  
  
}

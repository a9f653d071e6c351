package com.adventnet.studio.services.tools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Window listener with the same close rule as closeWindow, but with fixed English text and no
 * parent for the prompt.
 */
class DiscoveryConfiguratorFrame$1 extends WindowAdapter
{
  private final DiscoveryConfiguratorFrame frame;
  
  public void windowClosing(WindowEvent e)
  {

    if(frame.mainScreen.getIsModified()==true){
	int confirmation = JOptionPane.showConfirmDialog(null,"You have made some changes.\nDo you want to save it?","Confirmation",JOptionPane.YES_NO_OPTION);
	// Zero is the YES option of the prompt; any other answer discards the changes.
	if(confirmation==0){
		frame.mainScreen.writeToTheSeedFile(frame.mainScreen.getTheModifiedRootNode());
		}
	}
    frame.setVisible(false);
  }

  DiscoveryConfiguratorFrame$1(DiscoveryConfiguratorFrame frame)
  {
    this.frame = frame; //Initialize parent object reference
  }
}

/*
 * Text field whose isManagingFocus override always returns true.
 */
package com.adventnet.studio.services.filters.discovery;

import javax.swing.JTextField;

public class TextField_Focus extends JTextField
{
	  public boolean isManagingFocus() {
      return true;
    }
}

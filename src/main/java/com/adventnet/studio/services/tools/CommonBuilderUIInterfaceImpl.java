/*
 * Adapts the CommonBuilderUIInterface hooks to this tool: fonts and window centering come from
 * NmsClientUtil, cursor changes go through NmsClientUtil, and images are found through Utility.
 * Both image methods end in the two-argument form, which always builds its path from the fixed
 * runtimeadmin directory.
 */
package com.adventnet.studio.services.tools;

import com.adventnet.apiutils.Utility;
import com.adventnet.nms.util.CommonBuilderUIInterface;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.util.Properties;

import javax.swing.ImageIcon;

public class CommonBuilderUIInterfaceImpl extends CommonBuilderUIInterface {

  /**
   * The wait and default cursors are made once and reused on every call.
   */
  private Cursor busyCursor = new Cursor ( Cursor.WAIT_CURSOR );
  private Cursor normalCursor = new Cursor ( Cursor.DEFAULT_CURSOR );

  /**
   * The given properties are ignored.
   */
  public void initialize(Properties props) {
  }

  public Font getFont() {
    return NmsClientUtil.getFont();
  }

  public void centerWindow(Component component) {
    NmsClientUtil.centerWindow(component);
  }

  /**
   * The parent gets the wait cursor as well, so the busy cue also shows over the surrounding
   * container; a null component is ignored.
   */
  public void setBusyCursor(Component component) {
    if(component != null) {
      Component parent = component.getParent();
      if(parent != null) {
        parent.setCursor(busyCursor);
      }
      component.setCursor(busyCursor);
      NmsClientUtil.busyCursor(component);
    }
  }

  /**
   * Undoes setBusyCursor on the same two components, so callers should pair the two calls on the
   * same component.
   */
  public void setDefaultCursor(Component component) {
    if(component != null) {
      Component parent = component.getParent();
      if(parent != null) {
        parent.setCursor(normalCursor);
      }
      component.setCursor(normalCursor);
      NmsClientUtil.normalCursor(component);
    }
  }

  /**
   * For example "icon.png" resolves to "../../images/runtimeadmin/icon.png".
   */
  public ImageIcon getImage(String nmsResource) {
    return getImage(nmsResource, "../../images/runtimeadmin/");
  }

  // Images are always looked up under the runtimeadmin directory; relativePath is not used
  public ImageIcon getImage(String nmsResource,String relativePath) {
    return Utility.findImage(new StringBuffer().
    append("../../images/runtimeadmin/").append(nmsResource).toString(),null);
  }
}

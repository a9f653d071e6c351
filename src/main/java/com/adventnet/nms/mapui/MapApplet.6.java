package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.ToolBar;
import java.awt.Event;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel implements PropComponent,
    WindowListener,
    MouseListener,
    PropertyChangeListener,
    MapListener,
    InternalFrameListener, //To notify of iconfying, maximization etc.
    MapModelListener
  {

  EditableMap emap;
  DefaultMapModel model = new DefaultMapModel();
  public static MapClientInitializer mapClientInitializer;

  public String mapFile = "ipnet.netmap";
  /**
   * Static, so pending sub-map names are shared by every MapApplet instance.
   */
  static Vector openSubMapSWBuffer = new Vector();
  Hashtable menus = new Hashtable();
  public Vector selectedSymbols = new Vector();
  public Vector containSymbols = new Vector();
  public String currentMapViewed;

  public boolean changeMenuBar = false;

  protected Vector menusVector = new Vector(); 

  /**
   * Static registry of open map panels keyed by map name. openSubMapInSameWindow uses it to decide
   * whether a panel already exists.
   */
  static Hashtable mapAppletObjects = new Hashtable(25);
  protected static boolean openMultipleMaps = true; 

  private boolean addObjectMenu = false;
  private boolean addMapSpecificMenu = false;

  boolean saveMenuUpdated;
  boolean mapChanged = false;

  private Vector symbolsWhenGettingTheMoName = null;

  /**
   * Static, so the captured enabled tooltip is shared by all instances. An empty value means it
   * has not been captured yet.
   */
  private static String mapToolbarEnabledTooltip = "";
  
  //Return Names only - MIB Names not returned.
Vector getSelectedManagedObjectNames(String un)
  {

  Vector v = new Vector();
  String groupChoice = "membersOnly";

  // Rebuilt on every call. Holds the component behind each name added to v, in the same order, so
  // position i here matches name i in the result.
  symbolsWhenGettingTheMoName = new Vector();
  boolean groupExists = false;
  /*
   * If a named group is among the selected symbols and the choice is not
   * "other", ask the user how to treat the group.
   */
  if (un != null && un.trim().equals("other") == false)
  {
	// The scan runs only when un is non-null and not "other". Otherwise groupChoice stays
	// "membersOnly", so groups add only their members and links, never their own name.
	for ( int groupChk = 0; groupChk < selectedSymbols.size(); groupChk++ )
    {
	  MapSymbolComponent selSymbol = (MapSymbolComponent) selectedSymbols.elementAt(groupChk);
	  if (selSymbol instanceof MapGroupComponent)
	  {
		 MapGroupComponent group = (MapGroupComponent)selSymbol;
		 String moName = group.getObjName();
		 if ((moName != null) && (!moName.trim().equals("null")) && (!moName.trim().equals("null")))
		 {
          	   groupExists = true;
          	   break;
         	 }
    	    }
     }
 }
  if (groupExists == true)
  {
    groupChoice = confirmMOOperationsOnGroups(un);
  }
  /*
   * A missing or "cancel" choice aborts the operation.
   */
  if ((groupChoice == null) || ((groupChoice != null) && groupChoice.trim().equals("cancel")))
  {
    v.addElement("cancel");
    return v;
  }
  else
  {
    String ret = new String();
    for (int i = 0; i < selectedSymbols.size(); i++)
    {
      Object component = selectedSymbols.elementAt(i);
      if (component instanceof MapGroupComponent)
      {
        MapGroupComponent group = (MapGroupComponent)component;
        // "default" adds both the group's own name and its members. "groupOnly" and "membersOnly"
        // each add one of the two.
        if (groupChoice.trim().equals("default") ||
            groupChoice.trim().equals("groupOnly"))
        {
          String moName = group.getObjName();
          if (moName != null && !moName.trim().equals("null") && !moName.trim().equals("null"))
          {
            v.addElement(moName);
            symbolsWhenGettingTheMoName.addElement(group);
          }
        }
        if (groupChoice.trim().equals("default") ||
            groupChoice.trim().equals("membersOnly"))
        {
          //must enumerate through each member of this group and add those
          //names also.
          for (int j = 0; j < group.getSymbolCount(); j++)
          {
            MapSymbolComponent sym = (MapSymbolComponent)group.getSymbol(j);
            String moName = group.getSymbol(j).getObjName();
            if (moName != null)
            {
              v.addElement(moName);
              symbolsWhenGettingTheMoName.addElement(sym);
            }
          }
          //After the symbols, the links of the group are added
          for (int k = 0; k < group.getLinkCount(); k++)
          {
            MapLinkComponent link = (MapLinkComponent)group.getLink(k);
            String linkName = (String) group.getLink(k).getObjName();
            if (linkName != null)
            {
              v.addElement(linkName);
              symbolsWhenGettingTheMoName.addElement(link);
            }
          }
        }
      }
      else
      {
        MapSymbolComponent sym = (MapSymbolComponent)component;
        String moName = ((MapSymbolComponent)component).getObjName();
        if (moName != null)
        {
          v.addElement(moName);
          symbolsWhenGettingTheMoName.addElement(sym);
        }
      }
    }
  }

 return v;
  }
  void showEvents(String mainPanelTitle)
  {

  Hashtable eventProperty = new Properties();
  eventProperty.put ("PANEL_NAME","EventBrowser");
  eventProperty.put ("source","<" + mainPanelTitle + ">");
  eventProperty.put ("tobeselected", "Events");

  Event openWindowEvent = new Event(this, 583,  eventProperty);
  fireNmsPanelEvent(new NmsPanelEvent (openWindowEvent));
  }

  void showAlerts(String mainPanelTitle)
  {
  Hashtable eventProperty = new Properties();
  eventProperty.put ("PANEL_NAME","AlertApplet");
  eventProperty.put ("source","<" + mainPanelTitle + ">");
  eventProperty.put ("tobeselected", "Alerts");

  Event openWindowEvent = new Event(this, 583,  eventProperty);
  fireNmsPanelEvent(new NmsPanelEvent (openWindowEvent));
  } 

  Vector getSelectedSymbols()
  {
  return selectedSymbols;
  }

  void clearAllSelectedSymbols()
  {
  for (int i = 0;i< selectedSymbols.size();i++)
  {
  ((MapSymbolComponent)selectedSymbols.elementAt(i)).setSelected(false);
  }
  selectedSymbols.removeAllElements();
  }

  int getNumOfSelectedSymbols()
  {
  return selectedSymbols.size();
  }

  void addSelectedSymbol(MapSymbolComponent symbol)
  {
  if (symbol != null)
  {
  symbol.setSelected(true);
  // The symbol is marked selected even when already present. The contains check keeps the vector
  // free of duplicates.
  if (!selectedSymbols.contains(symbol))
  selectedSymbols.addElement(symbol);
  }
  }

  void deSelectSelectedSymbol(MapSymbolComponent symbol)
  {
  if (symbol != null)
  {
  symbol.setSelected(false);
  selectedSymbols.removeElement(symbol);
  // Deselecting also drops the symbol from containSymbols.
  containSymbols.removeElement(symbol);
  }
  }

  String getCurrentMapViewed()
  {
  return currentMapViewed;
  }

  void showManagedObjectProperties(Properties props)
  {
  // A custom form is used only when a class name other than "default" is configured. The class is
  // instantiated just to check that it implements DataFormCustomizer. If it does not, no form
  // appears.
  String formName = (String)getCurrentNodeProperties().get("MANAGED-OBJECT-FORM");
  if (formName != null && !formName.trim().equalsIgnoreCase("default"))
  {
  try
  {
  Class prop = Class.forName(formName, true, this.getClass().getClassLoader());
  Object instance = prop.newInstance();
  if (instance instanceof DataFormCustomizer)
  {
  NmsClientUtil.invokeDataFormCustomizer("MANAGED-OBJECT-FORM", formName, this, MapClientUtil.createFormObjects(props, "MANAGEDOBJECTPROPERTIES"), this, true);
  }
  }
  catch (Exception e)
  {
  e.printStackTrace();
  NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up managed object properties form.") + "\n" + NmsClientUtil.GetString("Please refer the logs for more details."));
  }
  }
  else
  {
  new ListObjectProp(this).showDetails(props);
  }
  // Restores the cursor on every path, including failure.
  NmsClientUtil.normalCursor(this);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
  if ((evt.getSource()) != null)
  {
  // The source is cast without a check, so a source that is not a DataFormCustomizer throws
  // ClassCastException.
  DataFormCustomizer dfc = (DataFormCustomizer)evt.getSource();
  Vector v = dfc.getFormProperties();
  if (v == null)
  {
  System.out.println(NmsClientUtil.GetString("Problem in getting form properties"));
  return;
  }
  Properties props = MapClientUtil.convertFormObjectHash(v);
  mapClientInitializer.setManagedObjectProperties(props);
  }
  }
  //FOR GROUPS

  void openGroup(MapGroupComponent group)
  {
  //first get the reference.
  //set the currently open groups in this reference.
  //later reset it back to the basicMap.
  model.setCurrentGroup(group);
  model.currentlyOpenGroupSymbols.removeAllElements();
  model.currentlyOpenGroupSymbols.addElement(group);
  model.currentlyOpenGroupLinkSymbols.removeAllElements();

  model.setCurrentView(MapConstants.EXPANDED_VIEW);
  // The cache entry for the current map must exist, or this throws NullPointerException. The
  // symbol vectors are shared by reference with the cached model, not copied.
  DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
  dmm.currentGroup = model.getCurrentGroup();
  dmm.currentView = model.getCurrentView();
  dmm.currentlyOpenGroupSymbols = model.currentlyOpenGroupSymbols;
  dmm.currentlyOpenGroupLinkSymbols = model.currentlyOpenGroupLinkSymbols;
  if (model.zoomRatio == 1)
  {
  model.setWidth(model.getWindowWidth());
  model.setHeight(model.getWindowHeight());
  }

  //ungroup this group temporarily.
  //i.e. for this iteration turn off anchoring.
  Vector groups = new Vector();
  groups.add(group);
  // Members are unanchored so layoutMap can move them. The layout has to follow this step.
  unanchorGroupedSymbols(groups);

  model.layoutMap();
  // The selection is cleared before updateMenuBar, so the menus reflect an empty selection.
  clearAllSelectedSymbols();
  updateMenuBar();
  emap.basicMap.alterBuffer();
  }
  //UNANCHOR THE GROUPED SYMBOLS TEMPORARILY

  protected void unanchorGroupedSymbols(Vector groups)
  {
  if (groups == null)
  return; //nothing to do
  int sz = groups.size();
  for (int i = 0; i < sz; i++)
  {
  Vector symbols = ((MapGroupComponent)groups.elementAt(i)).getSymbols();
  int sz1 = symbols.size();
  for (int j = 0; j < sz1; j++)
  ((MapSymbolComponent)symbols.elementAt(j)).setAnchored(false);
  }
  }
  void unGroup(MapGroupComponent group)
  {
  if (group == null)
  return; //nothing to do

  for (int i = 0; i < group.getSymbolCount(); i++)
  {
  // An empty group name detaches the member. Symbols are also unanchored so the next layout can
  // move them.
  group.getSymbol(i).setGroupName("");
  group.getSymbol(i).setAnchored(false);
  }
  for (int i = 0; i < group.getLinkCount(); i++)
  group.getLink(i).setGroupName("");

  model.groups.removeElement(group);
  // The view falls back to DEFAULT only when no groups remain, and to MIXED otherwise.
  if(model.groups.size() == 0)
  model.setCurrentView(MapConstants.DEFAULT_VIEW);
  else
  model.setCurrentView(MapConstants.MIXED_VIEW);

  DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
  dmm.currentView = model.getCurrentView();
  dmm.groups = model.groups;
  clearAllSelectedSymbols();
  updateMenuBar();
  model.layoutMap();
  emap.basicMap.alterBuffer();
  }
  /**
   * Splits the model's symbols into consecutive groups of the given size, in model order. For
   * example, 10 symbols with a size of 4 give groups of 4, 4 and 2. If the size is at least the
   * symbol count, one group takes every symbol and link and becomes the current group.
   */
  public void reassignGroups(int noOfSymbolsInEachGroup)
  {
  model.deleteAllGroups();//first remove any existing groups
  model.setNoOfSymbolsInEachGroup(noOfSymbolsInEachGroup);
  if(model.getNoOfSymbolsInEachGroup() >= model.symbols.size())
  {
  MapGroupComponent grp = new MapGroupComponent();
  model.addGroup(grp);
  model.setCurrentView(MapConstants.GROUP_VIEW);//We are installing groups for the 1st time so set the currentView to GROUP_VIEW
  model.setCurrentGroup(grp); //set this group as the current group to be seen.
  for(int i=0; i<model.symbols.size(); i++)
  {
  MapSymbolComponent curSymbol = (MapSymbolComponent)model.symbols.elementAt(i);
  grp.addSymbol(curSymbol);
  }
  for(int i=0; i<model.links.size(); i++)
  {
  MapLinkComponent curLink = (MapLinkComponent)model.links.elementAt(i);
  grp.addLink(curLink);
  }
  }//end of if
  else
  {
  MapGroupComponent grp = new MapGroupComponent();
  model.addGroup(grp);
  model.setCurrentView(MapConstants.GROUP_VIEW);//We are installing groups for the 1st time so set the currentView to GROUP_VIEW
  for(int i=0; i<model.symbols.size(); i++)
  {
  MapSymbolComponent curSymbol = (MapSymbolComponent)model.symbols.elementAt(i);
  // With a size of 0 or less this test never passes, so the first group stays empty and each
  // symbol gets a group of its own.
  if(grp.getSymbolCount() < model.getNoOfSymbolsInEachGroup())
  grp.addSymbol(curSymbol);
  else //new grp needed
  {
  grp = new MapGroupComponent();
  model.addGroup(grp);
  grp.addSymbol(curSymbol);
  }
  }//end of for
  // A link joins a group only when its source symbol is found and both ends share a group name.
  // Links with an unknown source are skipped. A link whose destination is unknown goes to its
  // source's group.
  for(int i=0; i<model.links.size(); i++)
  {
  MapLinkComponent curLink = (MapLinkComponent)model.links.elementAt(i);
  //find the src for this link.
  MapSymbolComponent src = (MapSymbolComponent)model.getSymbolByName(curLink.getSource());
  MapSymbolComponent dest = (MapSymbolComponent)model.getSymbolByName(curLink.getDest());
  if(src == null)
  continue;
  if(src != null && dest != null)
  {
  if(!src.getGroupName().equals(dest.getGroupName())) //link spans two groups
  continue;
  }

  MapGroupComponent grpHoldingThisLink = (MapGroupComponent)model.getGroupByName(src.getGroupName());
  if(grpHoldingThisLink != null)
  grpHoldingThisLink.addLink(curLink);
  }//end of for
  }//end of else

  // Keeps the cached model for this map in step with the regrouped model.
  DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
  dmm.groups = model.groups;
  dmm.links = model.links;
  dmm.currentView = model.getCurrentView();
  dmm.currentGroup = model.getCurrentGroup();

  model.layoutMap();
  emap.basicMap.alterBuffer();
  }
  public void editToolTipText(String tmp)
  {
  BasicMap.setToolTipProperty(tmp);
  }
  public void disableGrouping()
  {
  model.deleteAllGroups();//first remove any existing groups
  model.setCurrentView(MapConstants.DEFAULT_VIEW);//Since grouping is now disabled, but the background is still acp, to accomodate the grouping stuffs we set the currentView as DEFAULT_VIEW
  model.setNoOfSymbolsInEachGroup(0); //set this as zero so tht menuBar doesnt display this item as checked.
  DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
  dmm.currentView = model.getCurrentView();
  dmm.noOfSymbolsInEachGroup = model.getNoOfSymbolsInEachGroup();
  dmm.groups = model.groups;
  dmm.currentGroup = model.currentGroup;
  dmm.currentlyOpenGroupSymbols = model.currentlyOpenGroupSymbols;
  dmm.currentlyOpenGroupLinkSymbols = model.currentlyOpenGroupLinkSymbols;
  // Every symbol and link gets the literal group name "null" and is unanchored, which detaches it
  // from any group.
  for(int i=0; i<model.symbols.size(); i++)
  {
  ((MapSymbolComponent)model.symbols.elementAt(i)).setGroupName("null");
  ((MapSymbolComponent)model.symbols.elementAt(i)).setAnchored(false);
  }
  for(int i=0; i<model.links.size(); i++)
  {
  ((MapLinkComponent)model.links.elementAt(i)).setGroupName("null");
  }
  model.layoutMap();
  clearAllSelectedSymbols();
  updateMenuBar();
  emap.basicMap.alterBuffer();
  }
  /**
  * Rebuilds the menu list of this panel, filling in the object specific
  * and map specific menus, and fires an event to install it.
  */
  protected void changeMenuBar(JMenu[] objSpecificMenu)
  {
  // No menu event is fired when neither object nor map specific menus are enabled.
  if (!addObjectMenu && !addMapSpecificMenu)
  return;

  Vector menus = new Vector();
  int menuLen = NmsClientUtil.getMainPanel().returnmenusFromBegining().size();
  int fixedMenus = 0;
  JMenuBar mainMenu = null;
  JFrame jf = getFrame(MapApplet.this);

  if (jf != null)
  {
  mainMenu = jf.getJMenuBar();
  }

  if (mainMenu != null)
  {
  fixedMenus = mainMenu.getMenuCount();
  }
  AbstractButton curItem = null;
  
  //Console
  if (NmsClientUtil.getFrame(MapApplet.this) instanceof NmsMainFrame)
  {
  for (int i = 0; i < menuLen; i++)
  menus.addElement((JMenu)NmsClientUtil.getMainPanel().returnmenusFromBegining().elementAt(i));
  }
  //Iterate through all menus; the ones that are not object or map
  //specific are added as they are, the specific ones are replaced by their items.
  saveMenuUpdated = false;
  for (int i = 0; i < menusVector.size(); i++)
  {
  JMenu curMenu = (JMenu)menusVector.elementAt(i);
  // Menus are matched by their localized text, so the placeholder menus must carry exactly these
  // translated labels.
  if (!curMenu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")) && !curMenu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC")))
  {
  if (!saveMenuUpdated)
  saveMenuUpdated = updateSaveMenu(curMenu);
  menus.addElement(curMenu);
  }
  else
  {
  //update the object specific Menu with items.
  if (addObjectMenu)
  {
  if (curMenu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")))
  {
  for(int j=0; j<objSpecificMenu.length; j++) 
  {
  // With nothing selected, the object-specific menus are still added but disabled with their
  // popups hidden. Entries with null or blank text are dropped.
  if(selectedSymbols.size() == 0)
  {
  objSpecificMenu[j].setPopupMenuVisible(false);
  objSpecificMenu[j].setEnabled(false);
  }
  curItem = objSpecificMenu[j];
  if ( (curItem != null) && (curItem.getText() != null) && (curItem.getText().trim().length() > 0))
  menus.addElement(curItem);
  }//end of for loop. 
  }
  }
  if (addMapSpecificMenu)
  {
  if (curMenu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC")))
  {
  JMenu[] mapSpecificMenu = updateMapSpecificMenu();
  if (mapSpecificMenu != null)
  {
  for(int i1=0; i1<mapSpecificMenu.length; i1++)
  {
  curItem = mapSpecificMenu[i1];
  if ( (curItem != null) && (curItem.getText() != null) && (curItem.getText().trim().length() > 0))
  menus.addElement(curItem);
  }//end of for loop. 
  }
  }
  }
  }//end of else
  } //end of for loop
  
  //Console
  if (NmsClientUtil.getFrame(MapApplet.this) instanceof NmsMainFrame)
  {
  int endMenuLen = NmsClientUtil.getMainPanel().returnmenusFromEnd().size();
  for (int i = 0; i < endMenuLen; i++)
  menus.addElement((JMenu)NmsClientUtil.getMainPanel().returnmenusFromEnd().elementAt(i));
  }
  Hashtable mapEvent = new Hashtable();
  mapEvent.put("menus", menus);
  mapEvent.put("panelkey", mapFile);
  Event e = new Event(this, 100, mapEvent);
  fireNmsPanelEvent( (new NmsPanelEvent(e))); 
  }
  
  private boolean updateSaveMenu(JMenu mapMenu)
  {
  JMenuItem saveMenuItem = null;
  ToolBar tb = null;
  JButton saveButton = null;
  // mapChanged is consumed here. Without it, the save controls are left alone when the zoom is
  // unchanged or stays above 1. Returning true still tells the caller the menu was handled.
  if (mapChanged)
  mapChanged = false;
  else
  {
  if (model.oldZoomRatio == model.zoomRatio || ((model.oldZoomRatio > 1) && (model.zoomRatio > 1)))
  return true;
  }
  String disabledTooltip = NmsClientUtil.GetString("map.toolbar.disabledtooltip");
  
  for (int i = 0; i < mapMenu.getItemCount(); i++)
  {
  if ((saveMenuItem = mapMenu.getItem(i)) != null)
  {
  if (saveMenuItem.getActionCommand().equalsIgnoreCase("save"))
  {
  tb = (ToolBar)NmsClientUtil.getMainPanel().getPanelkeyVsToolbars().get("MapApplet");
  if (tb != null)
  saveButton = (JButton)tb.getButtons().get("save");
  // Saving is disabled while zoomed in. The save button's enabled tooltip is kept in a static
  // field before being replaced, so it can be put back at zoom 1. A zoom below 1 matches neither
  // branch and leaves the controls as they are.
  if (model.zoomRatio > 1)
  {
  saveMenuItem.setEnabled(false);
  if (saveButton != null)
  {
  if (mapToolbarEnabledTooltip.equals(""))
  {
  mapToolbarEnabledTooltip = saveButton.getToolTipText();
  }
  saveButton.setEnabled(false);
  saveButton.setToolTipText(disabledTooltip);
  }
  }
  else if (model.zoomRatio == 1)
  {
  saveMenuItem.setEnabled(true);
  if (saveButton != null)
  {
  saveButton.setEnabled(true);
  // On the first enable the tooltip is only captured, because no disabled tooltip has been set
  // yet.
  if (mapToolbarEnabledTooltip.equals(""))
  {
  mapToolbarEnabledTooltip = saveButton.getToolTipText();
  }
  else
  saveButton.setToolTipText(mapToolbarEnabledTooltip);
  }
  }
  return true;
  }
  }
  }
  return false;
  }
  
  private void refresh()
  {
  // Refresh is skipped when not connected, so the busy cursor is set only when a request is
  // actually sent.
  if (mapClientInitializer.connected)
  {
  NmsClientUtil.busyCursor(MapApplet.this);
  mapClientInitializer.refreshMap(model.name);
  }
  }
  
  void openSubMapInSameWindow(String mapName)
  {
  boolean mapExists = doesTheMapExist(mapName);

  // A map whose panel is not open yet is either requested from the server or shown here. If the
  // connection is up and the map is not present locally, the name is queued in the shared buffer
  // and a refresh is requested. Otherwise the panel is switched directly.
  if (!mapAppletObjects.containsKey(mapName))
  {
  if (mapClientInitializer.connected && !mapExists)
  {
  openSubMapSWBuffer.addElement(mapName);
  mapClientInitializer.refreshMap(mapName);
  showWaitDialog();
  }
  else
  setPanelProperties(mapName);
  }
  else
  {
  //Send an open window event to bring that sub map to the foreground without creating it
  if (!mapExists)
  {
  Hashtable eventProperty = new Properties();
  eventProperty.put ("PANEL_NAME",mapName);
  Event openWindowEvent = new Event(this, 583,  eventProperty);
  fireNmsPanelEvent(new NmsPanelEvent (openWindowEvent));
  }
  }
  
  if (mapExists)
  {
  Hashtable eventProperty = new Properties();
  // With multiple maps allowed, each map has its own panel. Otherwise the single MapApplet panel
  // is told which map to open.
  if (openMultipleMaps == true)
  {
  eventProperty.put ("PANEL_NAME",mapName);
  eventProperty.put ("tobeselected", mapName);
  }
  else
  {
  eventProperty.put ("PANEL_NAME","MapApplet");
  eventProperty.put ("OPEN_MAP",mapName);
  }
  Event openWindowEvent = new Event(this, 583,  eventProperty);
  fireNmsPanelEvent(new NmsPanelEvent (openWindowEvent));
  }
  }

}

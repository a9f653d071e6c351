package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.PropComponent;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel implements PropComponent,WindowListener,MouseListener,PropertyChangeListener,MapListener,InternalFrameListener,MapModelListener {

	EditableMap emap;

	public Vector selectedSymbols = new Vector();

	public String currentMapViewed;

	DefaultMapModel model = new DefaultMapModel();


	Hashtable menus= new Hashtable();

	static Hashtable mapNameVsLabel = new Hashtable(25);

	private boolean mapBeingLoaded = false;

	JMenu currentMenu;

	public String webNMS="";
	public String groupName="";

	private boolean disable = false;
	private boolean firsttime = true;


	private String tempTopo = "grid";	
	
	private void setParameter(DefaultMapModel model,String param, String value){

	if (param == null || value == null ) return;	

	// Blank or literal "null" values (after trimming) become null, so every branch below treats
	// them as absent; other values arrive trimmed.
	value = (value.trim().equals("")) ? null : ( (value.trim().equals("null")) ? null : value.trim() );	
	
	if (param.equals("name")){
		model.name = value;
	}else if (param.equals("label")){

		String origMapName = model.getMapName();

		if (value == null){

			// With no label given, the map name minus its ".netmap" suffix is used, e.g.
			// "Campus.netmap" gives "Campus".
			String label = model.getMapName();

			int index = label.indexOf(".netmap");

			if (index != -1) label = label.substring(0,index);

	    	value = label;
		}	

		if (!doesTheMapExist(model.getMapName())){

			changeLabel(origMapName,value);

	    	model.setTitle(value);
		}

	   if (model.getTitle() == null || model.getTitle().equals("")){
		
    		model.setTitle(value);

        }else if (!model.getTitle().equals(value)){

			// The label map and tree node are updated only for a map that already exists and whose
			// title actually changes.
			if (doesTheMapExist(origMapName)){

				String parentName = getParentMapName(model);

				mapNameVsLabel.remove(origMapName);
				mapNameVsLabel.put(origMapName,value);

				modifyTreeLabel(origMapName,parentName,value);

				model.setTitle(value);
			}
		}

	}else if (param.equals("treeIconFileName")){
		
		String origMapName = model.getMapName();
		
		if (!doesTheMapExist(origMapName)){

			changeTreeIcon(model.getMapName(),value);

			model.setTreeIconFileName(value);

	        }else if ((value != null) && !value.equals(model.treeIconFileName)){

			changeTreeIconFileName(origMapName,"Maps",value);		
		}
	}else if (param.equals("helpDoc")){
		model.helpDoc = value;
	}else if (param.equals("menuName")){
		model.menuName = value;
	}else if (param.equals("imageName")){
		model.backgroundImage = value;
	}else if (param.equals("groupName")){
		groupName = value;
	}else if (param.equals("webNMS")){
		webNMS = value;
	}else if (param.equals("autoPlacement")){
		model.autoPlacement = getBool(value);
	}else if (param.equals("currentTopology")){


		// Captured before the change so setupMap runs only when the layout really differs.
		String oldTopo = model.layout;

		if (value != null){

			// Leading "$" characters and everything from the first comma are dropped, e.g.
			// "$$mesh,3" gives "mesh".
			if (value.startsWith("$")){

				while (true){

					if (value.startsWith("$")) value = value.substring(1);
					else break;
				}
			}

			int index = value.indexOf(",");
            if(index != -1)value = value.substring(0,index);	

		}else if (tempTopo != null){

			if (tempTopo.startsWith("$")){

				while (true){

					if (tempTopo.startsWith("$")) tempTopo = tempTopo.substring(1);
					else break;
				}
			}

			int index = tempTopo.indexOf(",");
      		if(index != -1)tempTopo = tempTopo.substring(0,index);	

			if( (tempTopo.indexOf("(") != -1) && (tempTopo.indexOf(")") != -1)){

				tempTopo = tempTopo.substring(0,tempTopo.indexOf("("));	
			}
		
			value = tempTopo;
		}else{
			value = "grid";
		}

		// A registered layout contributes its own name; an unknown value is stored as given.
		AutoLayout layout = (AutoLayout)MapClientInitializer.mapLayouts.get(value);

		if (layout != null) model.layout = layout.getName();
		else model.layout = value;
 
		if (model.layout != null && !model.layout.equals(oldTopo)) setupMap(model,true);
	}else if (param.equals("topology")){
	
		 model.topology = value;

	}else if (param.equals("mapSymbolRenderer")){
 
		if (value == null || value.equals("null")){

    		value = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
    	}

		// A "(...)" suffix carries renderer properties, e.g. "a.B(x=1)" loads class "a.B" with
		// props "x=1"; without one the props are cleared.
		if ((value.indexOf("(") > -1) && (value.indexOf(")") > -1)){

            String param1 = value.substring(value.indexOf("(")+1,value.indexOf(")"));

            value = value.substring(0,value.indexOf("("));

            model.setSymbolRendererProps(param1);
        }else {

            model.setSymbolRendererProps(null);
        }

		if (model.mapSymbolRenderer != null){

			// The renderer is re-created only when the class name changes, so repeating the same
			// setting keeps the existing instance.
			if (!model.mapSymbolRenderer.getClass().getName().equals(value)){

				try{

					MapSymbolRendererInterface mapRenderer = (MapSymbolRendererInterface)Class.forName(value).newInstance();
					model.mapSymbolRenderer = mapRenderer;
				}catch(Exception ex){
					// On failure the default renderer is tried; if that also fails, the previous
					// renderer stays in place.
					System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapSymbolRenderer : ")+value+" "+ex);
					String defMap = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
					try{
						MapSymbolRendererInterface mapRenderer = (MapSymbolRendererInterface)Class.forName(defMap).newInstance();
						model.mapSymbolRenderer = mapRenderer;
					}catch(Exception e){
						System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapSymbolRenderer : ")+defMap+" "+e);
					}
				}
			} 

		}else{
			try{

				MapSymbolRendererInterface mapRenderer =(MapSymbolRendererInterface)Class.forName(value).newInstance();
				model.mapSymbolRenderer = mapRenderer;
					
			}catch(Exception ex){

				System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapSymbolRenderer : ")+value+" "+ex);
					
				String defMap = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
                                
                if ((defMap.indexOf("(") > -1) && (defMap.indexOf(")") > -1)){

                    String linkParams = defMap.substring(defMap.indexOf("(")+1,defMap.indexOf(")"));
                                        
                defMap = defMap.substring(0,defMap.indexOf("("));                                    
                                                
				model.setLinkRendererProps(linkParams);
                                        
                }else {
	                                            
                    model.setLinkRendererProps(null);
				}
                
				try{

					MapSymbolRendererInterface mapRenderer = (MapSymbolRendererInterface)Class.forName(defMap).newInstance();
											
					model.mapSymbolRenderer = mapRenderer;
				}catch(Exception ex2){
					System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapSymbolRenderer : ")+defMap+" "+ex2);
				}
			}
		}
	}else if (param.equals("mapLinkRenderer")){
	
		if (value == null || value.equals("null")){

			value = "com.adventnet.nms.mapui.MapLinkRendererImpl";
	    }

		 	
		if (model.mapLinkRenderer != null){
			
			// Same rule as the symbol renderer: a new instance only when the class changes,
			// falling back to the default on failure. No property suffix is parsed here.
			if (!model.mapLinkRenderer.getClass().getName().equals(value)){
			
				try{

					MapLinkRendererInterface linkRenderer = (MapLinkRendererInterface)Class.forName(value).newInstance();
					model.mapLinkRenderer = linkRenderer;

				}catch(Exception ex){
					System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapLinkRenderer : ")+value+" "+ex);
					String defMap = "com.adventnet.nms.mapui.MapLinkRendererImpl";
					try{
						MapLinkRendererInterface mapRenderer = (MapLinkRendererInterface)Class.forName(defMap).newInstance();
						model.mapLinkRenderer = mapRenderer;
					}catch(Exception e){
						System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapLinkRenderer : ")+defMap+" "+e);
					}
				}
			} 
		} else{

			try{

				MapLinkRendererInterface linkRenderer = (MapLinkRendererInterface)Class.forName(value).newInstance();
				model.mapLinkRenderer = linkRenderer;
					
			}catch(Exception ex){

				System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapLinkRenderer : ")+value+" "+ex);										
				
				String defMap = "com.adventnet.nms.mapui.MapLinkRendererImpl";
				
				try{

					MapLinkRendererInterface mapRenderer = (MapLinkRendererInterface)Class.forName(defMap).newInstance();
					model.mapLinkRenderer = mapRenderer;
				}catch(Exception ex2){
					System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapLinkRenderer : ")+defMap+" "+ex2);
				}
			}
		}
	}else if (param.equals("mapListener")){
			
		if (value == null || value.trim().equals("null")) return;

		value = value.trim();	
		
		// Each call instantiates and adds another listener rather than replacing one.
		try{
			model.addMapListener((MapListener)Class.forName(value).newInstance());	
		}catch(Exception ex){
			System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapListener : ")+value+" "+ex);	
		}

	}else if (param.equals("anchored")){
		model.anchored = getBool(value);
	}
	
	}

	/**
	 * Only "true", ignoring case and surrounding blanks, is true; null and anything else are
	 * false.
	 */
	boolean getBool(String bool){

		if (bool ==null) return false;

		if (bool.trim().equalsIgnoreCase("true")) return true;

		return false;
	}


	public void mouseExited(MouseEvent e){}

	public void mouseEntered(MouseEvent e){}

	/**
	 * Pushes this applet's selection into the cached model of the viewed map before refreshing the
	 * menu bar.
	 */
	public void mousePressed(MouseEvent e){

		if (!emap.isDoubleClick) return;

		if (currentMapViewed == null) return;
		
		DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);

		if (model == null) return;

		model.selectedSymbols = selectedSymbols;
		updateMenuBar();

	}

	public void mouseReleased(MouseEvent e){

		if (!emap.isDoubleClick) return;

		if (currentMapViewed == null) return;
		
		DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);

		if (model == null) return;

		model.selectedSymbols = selectedSymbols;
		
		// The menu bar is refreshed on release only while something is selected.
		if (getNumOfSelectedSymbols () > 0)	updateMenuBar();

	}


	/**
	 * The worker thread only hands the event back to the Swing event thread, so handleMouseClick
	 * always runs there.
	 */
	static class ActionThread extends Thread{

		final  MapApplet owner;
		MouseEvent mE=null;

		public ActionThread(MapApplet owner, MouseEvent me){

			this.owner = owner;
			this.mE=null;

			mE = me;	
		}

		public void run(){

			if (mE != null)	SwingUtilities.invokeLater(
					new Runnable(){
					public void run(){
	
						owner.handleMouseClick(mE);
	
					}
			}
			);
		}
	}

	public void mouseClicked(MouseEvent me){		
		
		// Clicks are ignored while a map is loading.
		if (mapBeingLoaded)return;

		if (!emap.isDoubleClick) return;
	
		new MapApplet.ActionThread(this,me).start();				
	        		
	}

	final void handleMouseClick(MouseEvent me){

			NmsClientUtil.busyCursor(this);
		
			// Double-click order: the menu's double-click item, else "properties" for a single
			// symbol without its own menu, else the menu's first item. The symbol is null unless
			// exactly one is selected.
			if (me.getClickCount() == 2){
			
				 boolean mapMenuDefined = false;

				// With nothing selected, the map-specific menu becomes currentMenu, and its first
				// item may run.
				if (selectedSymbols.size()==0){

                	JMenu[] defaultMenu = updateMapSpecificMenu();

                	if (defaultMenu != null){

                    	currentMenu = defaultMenu[0];
                    	mapMenuDefined = true;

                	}
            	}

				MapMenu mapMenu = null;

				if (currentMenu != null && currentMenu instanceof MapMenu) mapMenu = (MapMenu)currentMenu;
			
				if (mapMenu != null){
			
					MapSymbolComponent symbol = null;
					if (selectedSymbols.size()==1)symbol = (MapSymbolComponent)selectedSymbols.firstElement();				
			
					if (mapMenu.doubleClickMenuItem != null) mapMenu.doubleClickMenuItem.actions(symbol);
					else if (symbol != null && symbol.getMenuName() == null){

						MapMenuItem defaultItem = new MapMenuItem(this,null);
						Vector types = new Vector();
						types.addElement("function");
						Vector values = new Vector();
						values.addElement("properties");
						defaultItem.types = types;
						defaultItem.values = values;
						defaultItem.actions(symbol);
					
					}else {
						// The first item runs only for a map-defined menu or a non-empty
						// selection.
						if ( (mapMenu.items != null) && (mapMenuDefined || (selectedSymbols.size()!=0)) && mapMenu.getItemCount() > 0) ((MapMenuItem)mapMenu.items.firstElement()).actions(symbol);
					}
				}			
			}else if ( (me.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK){

				// The cursor is restored before building the popup so it does not show busy.
				NmsClientUtil.normalCursor(this);
			
				CustomPopupMenu popupmenu = null;
			
				JMenu[] validMenus = null;
				
				String objMenu = null;

				boolean ignoreAppendState = false;

				int objSize = selectedSymbols.size();
				
				
				if (objSize > 0){
					
						// For a multiple selection the append state of the object menu is ignored.
						if (objSize > 1) ignoreAppendState = true;

				
						objMenu = getCommonObjectMenu(objSize);
				}else objMenu = model.menuName;				
				
				if (objMenu != null && !objMenu.equals("null")){

					popupmenu = new CustomPopupMenu();
					
					StringTokenizer st = new StringTokenizer(objMenu,",");

					validMenus = new JMenu[st.countTokens()];

					String mName = null;

					int index = 0;

					while(st.hasMoreTokens()){

						mName = st.nextToken();

						// Menus are cached by name and created on first use, so later clicks reuse
						// the same instances.
						validMenus[index] = (JMenu)menus.get(mName);
						
						if (validMenus[index]==null){
						
							MapMenu createMenu;
							validMenus[index] = (createMenu = new MapMenu(mName,this));
							menus.put(mName,createMenu);
						}
						index++;
					}

					validMenus = cloneAndGiveValidMenus(validMenus,ignoreAppendState);
					
					if (validMenus == null || validMenus.length == 0) return;

					if (validMenus[0] instanceof NmsMenu){

						JMenu popMenu = validMenus[0];
					
						if (((NmsMenu)popMenu).getAppendObjectMenu()) updateDefaultMenuItems (popMenu,popMenu.getText ());						
					}

					final CustomPopupMenu popup = popupmenu;

					// a single menu is flattened into the popup, several are added as submenus
					boolean onlyOneObjectMenu = (validMenus.length == 1)? true:false;
					final int x = me.getX();
					final int y = me.getY();
					final Component c = me.getComponent();

					for (int i=0; i< validMenus.length; i++){

						if (!onlyOneObjectMenu){
								
							popup.add(validMenus[i]);

							if (st.hasMoreTokens()) popup.addSeparator ();  
						} else {
							final Component[] items = validMenus[i].getMenuComponents ();
							for (int j = 0; j < items.length; j++){
								popup.add (items[j]); 				
							}
						}
					}

                			// Showing is deferred until the current event has finished being
                			// handled.
                			SwingUtilities.invokeLater(new Runnable(){
                				
                				public void run(){
                					
                					popup.show(c,x,y);
                				}
                			});
				}
			}
		NmsClientUtil.normalCursor(this);
	}	
	
	/**
	 * Returns a comma-separated list of menu names. With several symbols this is the
	 * case-insensitive intersection of their menus, each name cut at its first "."; e.g. "a.x,b"
	 * and "B,c" give "b,". If any symbol lacks a menu, or nothing is common, the result is
	 * "objectmenu". One symbol returns its raw menu name, which may be null; zero symbols return
	 * "".
	 */
	private String getCommonObjectMenu (int symbolsSelected){
	
		String commonObjectMenu = "";

		if (symbolsSelected > 1){

			MapSymbolComponent comp = (MapSymbolComponent)selectedSymbols.elementAt (0);

			String menuName = comp.getMenuName ();

			if (menuName == null || menuName.trim ().equals ("") || menuName.trim ().equals ("null")){

				return "objectmenu";
			}

			StringTokenizer strToken = new StringTokenizer (menuName,",");

			Vector commonObjectMenu1 = new Vector ();

			while (strToken.hasMoreTokens ()){

				String mName = strToken.nextToken ();

				int index = mName.indexOf (".");

				if (index != -1) mName = mName.substring (0,index);

				commonObjectMenu1.addElement (mName);
			}

			for (int i = 1; i < symbolsSelected; i++){

				comp = (MapSymbolComponent)selectedSymbols.elementAt (i);

				menuName = comp.getMenuName ();

				if (menuName == null || menuName.trim ().equals ("") || menuName.trim ().equals ("null")){

					return "objectmenu";
				}

				strToken = new StringTokenizer (menuName,",");

				Vector temp = new Vector ();

				while (strToken.hasMoreTokens ()){

					String mName = strToken.nextToken ();

					int index = mName.indexOf (".");

					if (index != -1) mName = mName.substring (0,index);

					temp.addElement (mName);
				}

				for (int j = 0; j < commonObjectMenu1.size(); j++){

					if (!(getCommonMenu ((String)commonObjectMenu1.elementAt (j),temp))){
	
						commonObjectMenu1.removeElementAt (j);

						 // Steps back after a removal so the element shifted into this slot is
						 // still checked.
						 j--;
					}
				}
			}

			if (commonObjectMenu.equals ("") && commonObjectMenu1.size () > 0){

				while (commonObjectMenu1.size () > 0){
					
					String param = (String)commonObjectMenu1.remove (0);

					commonObjectMenu = commonObjectMenu + param + ",";
				}			
			}

			if (commonObjectMenu.equals ("")){

				commonObjectMenu = "objectmenu";
			}
		}else if (symbolsSelected == 1){

			MapSymbolComponent comp = (MapSymbolComponent)selectedSymbols.firstElement();

			commonObjectMenu = comp.getMenuName ();
		}

		return commonObjectMenu;
	}

	private boolean getCommonMenu (String mName,Vector menu){

		for (int i = 0; i < menu.size (); i++){
				
			String menuName = (String)menu.elementAt (i);			
				
			if (mName.equalsIgnoreCase (menuName)){

				return true;
			}
		}

		return false;
	}

	private JMenu cloneMenu (JMenu tempMenu,boolean toplevel){
	
		// Resets the recursion state so each top-level clone starts fresh.
		firsttime = true;

		disable = false;

		return cloneMenu (tempMenu,disable,firsttime,toplevel);
	}

	private JMenu cloneMenu(JMenu tempMenu){

		firsttime = true;

		disable = false;

		return cloneMenu(tempMenu,disable,firsttime,false);
	}
}

package com.adventnet.nms.mapui;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 *
 *  This class contains methods for to launch the associated maps from Fault UI
 *
 */
public class ShowMapFromFault implements CustomClassInterface
{
    public ShowMapFromFault()
    {
    }
    
   
   
   /**
    * This method deselects all selected symbols and links in the associated map of the
    * specified resource and selects the symbol of that resource. If the associated
    * symbol is not present a corresponding message will be displayed
    */
    public void setProperties(Properties[] props)
    {
        if(props == null || props.length  <= 0)
        {
            NmsClientUtil.showError(NmsClientUtil.GetString("javaui.showmapfromfault.message2"));
            return;
        }

        try
        {
             // Only the first Properties entry is read; any others are ignored.
             String parent=props[0].getProperty("source");
		String map=null; 

             map=getMapNameForSource(parent);
             if(map == null)
             {
                String mess = NmsClientUtil.GetString("javaui.mapui.nomaperror");//No map definition is attached to this Map
                JOptionPane.showConfirmDialog(NmsClientUtil.getParentFrame(),mess,NmsClientUtil.GetString("javaui.mapui.errormessage"),JOptionPane.DEFAULT_OPTION);
                return;
            }


             MapClientAPI mcapi = MapClientAPI.getInstance();
             DefaultMapModel symMap = mcapi.getMapModel(map);
             //If map not open, load the map
             if(symMap == null)
             {
                    // A map not yet in the client is loaded before it is opened, so symMap is set
                    // before it is used below.
                    symMap = mcapi.loadMap(map);
             }
             mcapi.openMap(map);

             /*
              * If there are any selected symbol in the map, unselect them
              */
             Vector selectedSymbols = symMap.getSelectedSymbols();
             // Existing selections are cleared first so that only the resource's symbol is
             // selected afterwards.
             for(int i=0;i<selectedSymbols.size();i++)
             {
                 MapSymbolComponent selectedSymbol = (MapSymbolComponent)selectedSymbols.elementAt(i);
                 selectedSymbol.setSelected(false);
                 symMap.updateSymbol(selectedSymbol.getKey(),selectedSymbol.getProperties(),false);
             }
             Vector selectedLinks = symMap.getSelectedLinks();
             for(int i=0;i<selectedLinks.size();i++)
             {
                 MapLinkComponent selectedLink = (MapLinkComponent)selectedLinks.elementAt(i);
                 selectedLink.setSelected(false);
                 // Links are updated through updateSymbol as well, with the same key and
                 // properties handling as symbols.
                 symMap.updateSymbol(selectedLink.getKey(),selectedLink.getProperties(),false);
             }
             /*
              * Now try to get a symbol with name parent.
              */
             MapSymbolComponent symbol = symMap.getSymbolByName(parent); 

	      // Check whether the symbol is part of a group

             String group_name=null;

             if(symbol==null)
             {
                 MapLinkComponent dest = symMap.getLinkByName(parent);
                 if(dest == null)
                 {
                     // The name may also belong to a container; if none matches, symbol stays null
                     // and the error message below is shown.
                     MapContainer container = symMap.getContainerByName(parent);
                     symbol = container;
                 }
                 else
                 {
                     symbol = dest;
                 }
             }
             else
             {
                   // A symbol inside a group is replaced by its group container, so the group is
                   // what gets selected and scrolled to.
                   group_name=symbol.getGroupName();
                   if(group_name!=null)
                   {
                       MapContainer cont=symMap.getGroupByName(group_name);
                       symbol=cont;
                   }
             }

             if (symbol!=null)
             {
                 symbol.setSelected(true);
                 Vector v = new Vector();
                 v.add(symbol);
                 symMap.setSelectedSymbols(v);
                 if(symbol instanceof MapLinkComponent)
                 {
                     // A link has no single position of its own, so scrolling centres on its
                     // source symbol instead.
                     MapSymbolComponent p = ((MapLinkComponent)symbol).getSourceObj();
                     symbol = p;
                 }
                 handleScrolling(map,symbol);           
             }
             else
             {
                 NmsClientUtil.showError(NmsClientUtil.GetString("javaui.showmapfromfault.message1"));
 	 }


         }
         catch(Exception e)
         {
            e.printStackTrace();
         }
    }

    private void handleScrolling(String mapName,MapSymbolComponent symbol)
    {
     MapClientAPI mcapi = MapClientAPI.getInstance();
     MapApplet map = mcapi.getMapCanvas(mapName);

			boolean whatsVisible = true;
			// A zero window height or width means nothing is shown yet, so the centring below is
			// skipped and only the scroll bars and buffer are refreshed.
			if (map.model.windowHeight==0 || map.model.windowWidth==0) 
				whatsVisible=false;

     // When the whole virtual map fits inside the view there is nothing to scroll, so the zoom
     // origin is left unchanged.
     if((map.model.virtualWidth<= map.model.viewWidth) && (map.model.virtualHeight <= map.model.viewHeight))
           {
            //nothing to do
           }
           else
           {
                      
		// go to center of symbol
		
		if (whatsVisible) {
			int home_X,home_Y;
			
			// The view origin that puts the symbol's centre at the view's centre; e.g. symbol at
			// x=100, width 40, view 600 gives 100+20-300 = -180, which is negative and handled
			// next.
			home_X=symbol.p.x + symbol.dim.width/2 - map.model.viewWidth/2;
		      if (home_X<0) {
		      	// A negative origin is not used; the view starts at the symbol's left edge when
		      	// the virtual width leaves room for a full view from there, otherwise it is pulled
		      	// back so its right side meets the virtual width.
		      	if (map.model.virtualWidth>(symbol.p.x+ map.model.viewWidth)) 	// center at selected symbol left edge
		      		map.model.zoomX = symbol.p.x;	
		        else		
		       			map.model.zoomX = symbol.p.x-( symbol.p.x+ map.model.viewWidth-map.model.virtualWidth);		//  center at selected symbol right edge
		      } else {
		       // Clamps the origin so the view never runs past the right end of the virtual map.
		       if (home_X>(map.model.virtualWidth-map.model.viewWidth))
		        	map.model.zoomX=map.model.virtualWidth-map.model.viewWidth;
		        else
		        	map.model.zoomX = home_X;    
		      }
		      
		      home_Y=symbol.p.y + symbol.dim.height/2 - map.model.viewHeight/2;
		      // Same rules as for x, applied to height and the top and bottom edges.
		      if (home_Y<0) {
		      	if (map.model.virtualHeight>(symbol.p.y+ map.model.viewHeight)) 	// center at selected symbol top edge
		      		map.model.zoomY = symbol.p.y;	
		        else		
		       			map.model.zoomY = symbol.p.y-( symbol.p.y+ map.model.viewHeight-map.model.virtualHeight);		//  center at selected symbol bottom edge
		      } else {
		       if (home_Y>(map.model.virtualHeight-map.model.viewHeight))
		        	map.model.zoomY=map.model.virtualHeight-map.model.viewHeight;
		        else
		        	map.model.zoomY = home_Y;    
		      }

        	map.emap.setupScrollBars();
		} 
           }
           map.emap.setupScrollBars();
           map.emap.basicMap.alterBuffer();
	    map.updateMenuBar();
    }
   
   
    /**
    * This method will take a resource name as the input parameter
    * and tries to get the corresponding Map definition name with
    * which the resource is associated.
    */
    private String getMapNameForSource(String deviceName)
    {
        String  mapname = null;
        Properties request = new Properties();
        byte[] dummy_data = null;

        request.setProperty("source",deviceName);
        dummy_data = CommonUtil.serializeProperties(request);
        // Request type GET_MAP_NAME is written ahead of the serialized properties; a null reply means no map
        // name is returned.
        byte[] returnBytes = sendDataToServer( com.adventnet.nms.mapdb.MapConstants.GET_MAP_NAME, dummy_data);

        if(returnBytes != null)
        {
            byte[] result = extractResult(returnBytes);
            Properties propres = CommonUtil.deSerializeProperties(result);
            // A reply without a "mapname" entry makes this method return null, which the caller
            // reports as no map attached.
            mapname = (String)propres.get("mapname");
            if(mapname != null)
                return mapname;
        }
        return null;
    }

    /**
     * To extract the response data
     * @param data : obtained from the server
     * @return the payload bytes of the reply
     */
    private byte[] extractResult(byte[] data)
    {
	  byte[] resultbyte = null;
        ByteArrayInputStream bais = null;
        DataInputStream reply = null;

        try
        {
            bais = new ByteArrayInputStream(data);
            reply = new DataInputStream(bais);
            // reply type, not used
            reply.readInt();

            // The reply is laid out as type int, payload length int, then exactly that many
            // payload bytes; a short reply makes readFully throw, and null is returned.
            int settingsLength = reply.readInt();
	     resultbyte = new byte[settingsLength];
            reply.readFully(resultbyte);
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
        finally
        {
           try
           {
                reply.close();
                reply = null;
            }
            catch(Exception e){}

            try
            {
                bais.close();
                bais = null;
            }
            catch(Exception e){}
        }
	return resultbyte;
    }

    /**
    * For sending the request and receiving the response from the server
    */
    private byte[] sendDataToServer(int type, byte[] data)
    {
       ByteArrayOutputStream baos = null;
       DataOutputStream request = null;

       try
       {
            baos = new ByteArrayOutputStream();
            request = new DataOutputStream( baos );

            // Request layout matches what extractResult reads back: type int, length int, then the
            // bytes, which are written only when the length is above zero.
            request.writeInt( type );
            int duLength = data.length;
            request.writeInt(duLength);
            if( duLength > 0)
                request.write( data );
            request.flush();
            byte[] payload = baos.toByteArray();
            byte[] returnBytes = null;
            // Blocks until the server replies on the "MAP_CLIENT" channel.
            returnBytes = PureClientUtils.commonSocket.syncSend("MAP_CLIENT",payload);
            return returnBytes;
       }
       catch (IOException e)
       {
            e.printStackTrace();
       }
       finally
       {
            try
            {
                request.close();
                request = null;
            }
            catch(Exception e){}

            try
            {
                baos.reset();
                baos.close();
                baos = null;
            }
            catch(Exception e){}
       }
        return null;
    }
}

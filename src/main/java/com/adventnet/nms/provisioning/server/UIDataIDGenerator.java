/*
 * Hands out increasing ids for the UIDataIdVsPRId table from a static counter shared by all
 * callers. The counter starts at -1, meaning not yet loaded. The first call loads it from the
 * table's current maximum, or sets it to 0 on a fresh start, and each getNextID then adds one.
 * Both public methods are synchronized on the class, so two callers in this process never get the
 * same id.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <code>UIDataIDGenerator</code> generates unique ids for the
 * UIDataIdVsPRId table.
 * 
 */
public class UIDataIDGenerator
{
    private static long UI_ID = -1l;
    
    public static synchronized long getNextID()
    {
        // Loading happens only once; e.g. a stored maximum of 41 makes the first id 42, then 43.
        if(UI_ID == -1)
        {
            getMaxID();
        }
        return ++UI_ID;
    }
    
    /**
     * Returns the maximum value of the uiDataId column in UIDataIdVsPRId table.
     * 
     * @return the maximum value.
     */
    public static synchronized long getMaxID()
    {
        
        // A fresh start skips the query and begins at 0, so the first id handed out is 1.
        if(UI_ID == -1l && NmsUtil.isFreshStart())
        {
            UI_ID = 0l;
            return UI_ID;
        }
        else if(UI_ID == -1l) 
        {
            // If queryDB throws, UI_ID stays -1 and the next call tries the query again.
            UI_ID = queryDB();
        }
        return UI_ID;
    }
    
    private static long queryDB()
    {
        Statement st = null;
        ResultSet rs = null;
        long MAX_ID = 0l;
       
        try
        {
            st = NmsUtil.relapi.getConnection().createStatement();
            
            String sql = "select max("+RelationalUtil.getAlias("uiDataId")+") from UIDataIdVsPRId";
            rs = st.executeQuery( sql );
            if(rs.next()) {
            	// MAX over an empty table is SQL NULL, which getLong reads as 0.
            	MAX_ID = rs.getLong( 1 );
            }
        } 
        catch ( SQLException ex )
        {
            System.err.println ("Exception while getting the Max Value of the UIDATAID in UIDataVsPRId table. "+ ex);
            throw new IllegalStateException("Unable to read the Max Value of the UIDATAID in UIDataVsPRId table.", ex);
        }
        finally
        {
            if( rs != null )
            {
                try
                {
                    rs.close();
                }
                catch ( SQLException sqlexp ) {}
            }
            if( st != null )
            {
                try
                {
                    st.close();
                }
                catch ( SQLException sqlexp ) {}
            }
        }
        return MAX_ID;
    }
}

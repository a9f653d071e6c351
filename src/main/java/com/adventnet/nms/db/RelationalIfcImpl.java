package com.adventnet.nms.db;

import com.adventnet.nms.db.util.RelationalInterfaceImpl;

/**
 * A RelationalInterface that asks a JdbcAPI for the aliases of the columns.
 */
public class RelationalIfcImpl extends RelationalInterfaceImpl
{
    private JdbcAPI jdbcapi;

    public RelationalIfcImpl(JdbcAPI jdbcapi)
    {
        this.jdbcapi = jdbcapi;
    }

    public String getAlias(String name)
    {
        // Any failure, including a RemoteException, falls back to the aliases known locally.
        try
        {
            return jdbcapi.getAlias(name);
        }
        catch (Exception e)
        {
            return super.getAlias(name);
        }
    }

    public String getAntiAlias(String column)
    {
        try
        {
            return jdbcapi.getAntiAlias(column);
        }
        catch (Exception e)
        {
            return super.getAntiAlias(column);
        }
    }
}

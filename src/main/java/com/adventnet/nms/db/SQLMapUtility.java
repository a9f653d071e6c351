package com.adventnet.nms.db;

import java.sql.Connection;

/**
 * The SQLUtility of the maps (tables MapDB, MapSymbol, ...); the aliases come from the JdbcAPI
 * set on it.
 */
public class SQLMapUtility extends SQLUtility
{
    private JdbcAPI jdbcapi = null;

    public SQLMapUtility(Connection con)
    {
        super(con);
        init("MapDB", "com.adventnet.nms.mapdb.MapSymbol", "MAPUSERPROPS");
    }

    public void setJdbcAPI(JdbcAPI jdbcapi)
    {
        this.jdbcapi = jdbcapi;
    }

    public String getAlias(String name)
    {
        try
        {
            // Without a JdbcAPI, or when it fails, the local alias is used.
            if (jdbcapi != null) return jdbcapi.getAlias(name);
        }
        catch (Exception e)
        {
        }
        return super.getAlias(name);
    }
}

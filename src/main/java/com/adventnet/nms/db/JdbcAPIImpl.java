package com.adventnet.nms.db;

import com.adventnet.nms.store.relational.RelationalUtil;

/**
 * The JdbcAPI of the server, answered from conf/DatabaseAliases.conf.
 */
public class JdbcAPIImpl implements JdbcAPI
{
    private static JdbcAPIImpl api = null;

    private JdbcAPIImpl()
    {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized JdbcAPI getAPI()
    {
        if (api == null) api = new JdbcAPIImpl();
        return api;
    }

    /**
     * Answered locally; no RemoteException is thrown.
     */
    public String getAlias(String name)
    {
        return RelationalUtil.getAlias(name);
    }

    public String getAntiAlias(String column)
    {
        return RelationalUtil.getAntiAlias(column);
    }
}

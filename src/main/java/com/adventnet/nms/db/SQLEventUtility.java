package com.adventnet.nms.db;

import java.sql.Connection;

/** The SQLUtility of the events (table Event, user properties EVENTUSERPROPS). */
public class SQLEventUtility extends SQLUtility
{
    public SQLEventUtility(Connection con)
    {
        super(con);
        // init follows the constructor at once, so the module fields are set before any query.
        init("EventDB", "com.adventnet.nms.eventdb.Event", "EVENTUSERPROPS");
    }
}

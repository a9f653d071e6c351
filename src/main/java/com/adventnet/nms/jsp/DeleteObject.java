package com.adventnet.nms.jsp;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Deletes the topology objects named (comma separated) in the property "name" and answers with
 * a message for the user.
 */
public class DeleteObject
{
    public String deleteObject(Properties props) throws ModuleNotInitializedException
    {
        TopoAPI api;
        try
        {
            api = AddNode.getTopoAPI();
        }
        catch (Exception e)
        {
            // Any failure to reach the topology becomes ModuleNotInitializedException before any
            // name is read.
            throw new ModuleNotInitializedException("The topology module is not reachable : " + e.getMessage());
        }
        // "name" wins, and "objName" is read only when "name" is absent.
        String names = props.getProperty("name", props.getProperty("objName"));
        if (names == null)
            return NmsUtil.GetString("No object given");
        StringBuffer failed = new StringBuffer();
        int deleted = 0;
        // Each name is deleted on its own, and a failure does not stop the rest. StringTokenizer
        // skips empty names between commas.
        for (StringTokenizer st = new StringTokenizer(names, ","); st.hasMoreTokens();)
        {
            String name = st.nextToken().trim();
            try
            {
                ManagedObject mo = api.getByName(name);
                if (mo == null)
                    throw new Exception("not found");
                api.deleteObject(mo, true, true);
                deleted++;
            }
            catch (Exception e)
            {
                // A name that is not found and a delete that throws are both reported here the
                // same way.
                failed.append(failed.length() > 0 ? ", " : "").append(name);
            }
        }
        // When some names fail, the answer lists only those and not how many were deleted, so some
        // objects may already be gone.
        if (failed.length() > 0)
            return NmsUtil.GetString("Unable to delete : ") + failed;
        return NmsUtil.GetString("Deleted Successfully : ") + deleted;
    }
}

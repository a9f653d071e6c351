package com.adventnet.nms.util;

import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * Publishes CORBA objects in a naming service, under a root context that is made when missing.
 */
public class CorbaNamingServiceUtil
{
    /**
     * Binds ref as rootContextName/name (rebinding an earlier object of the name).
     */
    public static void publishWithNamingService(NamingContext context, String name, String rootContextName,
                                                org.omg.CORBA.Object ref) throws Exception
    {
        NamingContext target = context;
        // Without a root name, the object is bound directly in context.
        if (rootContextName != null && rootContextName.length() > 0)
        {
            NameComponent[] root = { new NameComponent(rootContextName, "") };
            try
            {
                // A root name bound to something other than a context makes narrow throw
                // BAD_PARAM.
                target = NamingContextHelper.narrow(context.resolve(root));
            }
            catch (NotFound e)
            {
                // Only NotFound makes a new root context. Other naming errors reach the caller.
                target = context.bind_new_context(root);
            }
        }
        // rebind replaces an earlier binding of the name instead of failing with AlreadyBound.
        target.rebind(new NameComponent[] { new NameComponent(name, "") }, ref);
    }
}

package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Runs the InventoryUpdate elements of a stage. Each child element of an InventoryUpdate is
 * one statement on a context of the template:
 * <pre>
 * &lt;InventoryUpdate&gt;
 *   &lt;Query when="onSuccess" context="inv" query="update Ports set USED=? where PORT=?"&gt;
 *     &lt;Param value="yes"/&gt;&lt;Param value="$port$"/&gt;
 *   &lt;/Query&gt;
 * &lt;/InventoryUpdate&gt;
 * </pre>
 * A statement without a "when" attribute always runs.
 */
class InventoryUpdater
{
    private ProvisioningModule module;

    InventoryUpdater(ProvisioningModule module)
    {
        this.module = module;
    }

    /**
     * @param result "success" or "failed": the outcome of the config tasks of the stage
     */
    void doInventoryUpdates(Operation operation, Vector updates, String result) throws OperationFailedException
    {
        for(int i = 0; i < updates.size(); i++)
        {
            Vector statements = TemplateInitializer.getChildren(((BaseElement)updates.elementAt(i)).getElement(), "Query");
            for(int s = 0; s < statements.size(); s++)
            {
                Element st = (Element)statements.elementAt(s);
                // A missing when attribute gives "", which matches neither test below, so that
                // statement always runs.
                String when = st.getAttribute("when");
                // Any result other than "success" or "failed" skips both the onSuccess and the
                // onFailure statements.
                if((when.equals("onSuccess") && !result.equals("success")) || (when.equals("onFailure") && !result.equals("failed")))
                {
                    continue;
                }
                PreparedStatement ps = null;
                try
                {
                    // The context attribute picks one of the template's connections; the query
                    // runs as written, with its ? placeholders bound below.
                    ps = module.templateInitializer.getConnection(operation.template, st.getAttribute("context")).prepareStatement(st.getAttribute("query"));
                    Vector params = TemplateInitializer.getChildren(st, "Param");
                    for(int p = 0; p < params.size(); p++)
                    {
                        // JDBC parameters start at 1: the first Param binds the first ?. Every
                        // value is bound as a string.
                        ps.setString(p + 1, ((Element)params.elementAt(p)).getAttribute("value"));
                    }
                    ps.executeUpdate();
                }
                catch(Exception e)
                {
                    // The first failing statement ends the whole call; the statements and updates
                    // after it are not run.
                    throw new OperationFailedException(MessageFormat.format(NmsUtil.GetString("Inventory update failed: {0}"), e.getMessage()));
                }
                finally
                {
                    try
                    {
                        // Errors while closing are ignored, so they cannot replace the outcome of
                        // the update itself.
                        if(ps != null) ps.close();
                    }
                    catch(Exception ex){}
                }
            }
        }
    }
}

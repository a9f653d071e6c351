package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;

import java.sql.Connection;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Runs at the end of each stage: sets the status of the result from the status of its
 * stages, and at the end of an operation closes the contexts opened for it.
 */
class PostProvisioner
{
    private ProvisioningModule module;

    PostProvisioner(ProvisioningModule module, Element filters)
    {
        this.module = module;
    }

    TemplateResult postProvision(TemplateResult result, Template t)
    {
        // The result starts as SUCCEEDED and becomes FAILED if any one StageResult says FAILED.
        // With no StageResult at all it stays SUCCEEDED.
        String status = "SUCCEEDED";
        try
        {
            Vector stages = ((BaseElement)result).getSubTagsByName("StageResult");
            for(int i = 0; i < stages.size(); i++)
            {
                if("FAILED".equals(((BaseElement)stages.elementAt(i)).getAttribute("status")))
                {
                    status = "FAILED";
                }
            }
        }
        catch(Exception e)
        {
            // If reading the stages throws, the status set below is whatever was found before the
            // exception.
            SAP.err(e, e.getMessage());
        }
        ((BaseElement)result).setAttribute("status", status);
        return result;
    }

    /**
     * Closes and forgets the volatile contexts kept for the operation (operationId@n).
     */
    void cleanupResources(String operationId)
    {
        // Entries are numbered from 1, and the loop stops at the first missing number. If @2 is
        // gone, @3 stays in the map.
        for(int j = 1; ; j++)
        {
            Object value = module.volatileContextHandlers.remove(operationId + "@" + j);
            if(value == null)
            {
                break;
            }
            // The first remove gives the key of the connection (clientID.name@keepAlive). This
            // second remove drops the connection itself.
            Object con = module.volatileContextHandlers.remove(value);
            if(con instanceof Connection)
            {
                try
                {
                    ((Connection)con).close();
                }
                catch(Exception e)
                {
                    SAP.err(e, e.getMessage());
                }
            }
        }
    }
}

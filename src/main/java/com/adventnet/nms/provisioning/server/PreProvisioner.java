package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.xml.Template;

import org.w3c.dom.Element;

/**
 * Runs before the ConfigTasks and InventoryUpdates of a stage: fills the values collected
 * for the operation into the template, so that the tasks see them.
 */
class PreProvisioner
{
    private ProvisioningModule module;

    PreProvisioner(ProvisioningModule module, Element filters)
    {
        this.module = module;
    }

    Template preProvision(Template t)
    {
        // Fills the values kept for the template's operationId, or for its client before there is
        // one. Does nothing when no values were collected.
        module.templateInitializer.substitute(t);
        return t;
    }

    /**
     * Forgets the values collected for the operation.
     */
    void cleanupResources(String operationId)
    {
        module.templateInitializer.removeVariables(operationId);
    }
}

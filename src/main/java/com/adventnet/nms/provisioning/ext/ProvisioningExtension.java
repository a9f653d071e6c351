package com.adventnet.nms.provisioning.ext;

import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.server.ProvisioningModule;

/**
 * A plug-in of the provisioning module, listed in conf/ProvisioningExtensions.xml. The module
 * starts it at its own start and stops it at its own stop.
 */
public interface ProvisioningExtension
{
	/**
	 * Gives the extension a handle to the module that lists, starts and stops it.
	 */
	public void setModule(ProvisioningModule module);

	public void start();

	public void stop();

	/**
	 * @return the API that ProvisioningAPI.getExtensionAPI hands out for this extension
	 */
	public ProvisioningAPI getProvisioningAPI();
}

package com.adventnet.nms.provisioning;

import com.adventnet.management.config.xml.InvalidTemplateException;

import java.rmi.RemoteException;

/**
 * Starts, stops and reloads the provisioning module.
 */
public interface ProvControlAPI
{
	/**
	 * Every method here is remote, so each one can fail with RemoteException.
	 */
	public void start() throws RemoteException;

	public void stop() throws RemoteException;

	public void reloadTemplates() throws RemoteException;

	/**
	 * The only method here that can reject its input, with InvalidTemplateException.
	 */
	public void addTemplate(String template) throws RemoteException, InvalidTemplateException;
}

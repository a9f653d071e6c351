package com.adventnet.studio.services.config;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.JApplet;

/**
 * An applet that runs without a browser: its code base, document base and parameters are set by
 * the code that creates it, so panels written for applets can run inside the builder.
 */
public class StandAloneApplet extends JApplet
{
	private URL codeBase = null;
	private URL documentBase = null;
	private Hashtable parameters = new Hashtable();

	public void setCodeBase(URL codeBase)
	{
		this.codeBase = codeBase;
	}

	/**
	 * Overrides JApplet's version, which relies on an applet stub; returns null until setCodeBase
	 * is called.
	 */
	public URL getCodeBase()
	{
		return codeBase;
	}

	public void setDocumentBase(URL documentBase)
	{
		this.documentBase = documentBase;
	}

	public URL getDocumentBase()
	{
		return documentBase;
	}

	public void setParameter(String name, String value)
	{
		// Hashtable rejects a null name or value with NullPointerException.
		parameters.put(name, value);
	}

	public String getParameter(String name)
	{
		return (String)parameters.get(name);
	}
}

package com.adventnet.nms.tools.deployment;

/**
 * Architecture screen of the application specific deployment: the same choice of Single Server,
 * Distributed Server (FE alone) or Application Client as the complete deployment's screen.
 */
public class Architecture extends SelectArchitect
{
	/**
	 * Everything comes from SelectArchitect.
	 */
	public Architecture()
	{
		super();
	}
}

package com.adventnet.nms.tools.nar;

/**
 * An installer of one kind of NAR (NMS archive). The lists give the NAR names added or removed by
 * the last install or uninstall.
 */
public interface NarInstUnInstInterface
{
	/**
	 * install takes the path of a .nar file, unInstall the name of an installed NAR.
	 */
	public boolean install(String narFileName);

	public boolean unInstall(String narName);

	public String[] getInstalledNarsList();

	public String[] getUnInstalledNarsList();
}

package com.adventnet.nms.tools.confchanges;

import java.io.File;

/**
 * One kind of configuration change of an upgrade. updateChanges applies the change described by a
 * ConfNode (the file is home/path/name), keeping a copy of the file under the backup directory at
 * the same path; revertChanges puts that copy back.
 */
public abstract class AbstractConfChanges
{
	public abstract boolean isNodeUpdated();

	public abstract boolean updateChanges(ConfNode node, File installDir, File referenceDir, File backUpDir) throws ConfUpgradeException;

	/**
	 * Copies backUpDir/path/name back over installDir/path/name, when the backup exists.
	 */
	public void revertChanges(ConfNode node, File installDir, File referenceDir, File backUpDir)
	{
		// The backup lies at the same relative path as the installed file, under backUpDir.
		String rel = node.getAttribute("path") + File.separator + node.getName();
		File backup = new File(backUpDir, rel);
		// A missing backup is not an error, because the file may not have been changed.
		if(!backup.exists())
		{
			System.out.println("No backup of " + rel + " to revert");
			return;
		}
		try
		{
			ConfUtils.copyFile(backup.getPath(), new File(installDir, rel).getPath());
		}
		catch(Exception e)
		{
			// Failures are printed rather than thrown, so the caller can go on reverting other
			// nodes.
			System.out.println("Failed to revert " + rel);
			e.printStackTrace();
		}
	}
}

package com.adventnet.nms.tools.deployment;

import static org.junit.Assert.*;

import com.adventnet.nms.tools.nar.InstUninst;
import com.adventnet.nms.tools.utils.UnzipTool;
import com.adventnet.nms.tools.utils.ZipTool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The application specific deployment (Deployment tab) taken through its pages to the archive:
 * the custom classes and the launcher configuration of the working folder, edited, are in it.
 */
public class ExtractorTest
{
	@Test
	public void applicationSpecificArchive() throws Exception
	{
		File custom = Files.createTempDirectory("custom").toFile();
		new File(custom, "com/acme").mkdirs();
		FileWriter w = new FileWriter(new File(custom, "com/acme/Widget.class"));
		w.write("class");
		w.close();
		File dest = Files.createTempDirectory("deploy").toFile();
		// the tool's start; its Deployment tab starts the application specific deployment (the default choice)
		InstUninst.main(new String[0]);
		final AbstractButton start = (AbstractButton)find(InstUninst.topFrame.getContentPane(), AbstractButton.class, "Start Deployment");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				start.doClick();
			}
		});
		final Extractor x = (Extractor)find(DeploymentMain.mainFrame.getContentPane(), Extractor.class, null);
		x.scr1.destText.setText(dest.getPath());
		for (int i = 2; i <= 8; i++)
		{
			if (i == 4)
				x.scr4.customDir.setText(custom.getPath());
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					x.next.doClick();
				}
			});
		}
		JDialog done = null;
		for (int i = 0; i < 200 && done == null; i++)
		{
			Thread.sleep(100);
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++)
				if (ws[j] instanceof JDialog && ws[j].isShowing())
					done = (JDialog)ws[j];
		}
		assertNotNull("message shown", done);
		assertTrue("deployment succeeded", Extractor.processState);
		ZipFile nar = new ZipFile(new File(dest, "Archive.nar"));
		assertNotNull(nar.getEntry("CustomClasses/com/acme/Widget.class"));
		assertNotNull(nar.getEntry("./conf/launcher_conf.txt"));
		nar.close();
		done.dispose();
		InstUninst.topFrame.dispose();
		// the archive's descriptor, which the tool writes to the working folder
		new File("Archive.xml").delete();
	}

	/** A folder whose only file is left out of the archive gives the folder's entry, not that file. */
	@Test
	public void leftOutFileOfAFolderStaysOut() throws Exception
	{
		File dir = Files.createTempDirectory("misc").toFile();
		File secret = new File(dir, "secret.txt");
		new FileWriter(secret).close();
		File zip = new File(Files.createTempDirectory("deploy").toFile(), "misc.zip");
		ZipTool jt = new ZipTool(zip.getPath(), "zip");
		Vector left = new Vector();
		left.addElement(secret.getAbsolutePath());
		assertTrue(jt.addDirectory(dir.getAbsolutePath(), "MiscFiles", dir.getAbsolutePath(), left));
		jt.stopZipProcess();
		ZipFile z = new ZipFile(zip);
		assertNull(z.getEntry("MiscFiles/secret.txt"));
		assertNotNull(z.getEntry("MiscFiles/dummy.txt"));
		z.close();
	}

	/** The jars of a folder packed into a jar in one of its subfolders: the archive is left out and the other jars are in it. */
	@Test
	public void archiveInAWalkedFolderStaysOut() throws Exception
	{
		File dir = Files.createTempDirectory("jars").toFile();
		File lib = new File(dir, "lib");
		lib.mkdirs();
		new FileWriter(new File(lib, "util.jar")).close();
		File jar = new File(lib, "all.jar");
		ZipCreator zc = new ZipCreator(jar.getPath(), "jar");
		zc.addDirectory(dir.getPath(), true, "jar");
		zc.stopZipProcess();
		ZipFile z = new ZipFile(jar);
		assertNotNull(z.getEntry(new File(lib, "util.jar").getPath()));
		assertNull(z.getEntry(jar.getPath()));
		z.close();
	}

	/** A file that is no archive is refused when the unzip tool is made for it, not at its first unzip. */
	@Test(expected = IllegalArgumentException.class)
	public void unzipToolRefusesAFileThatIsNoArchive() throws Exception
	{
		File nar = File.createTempFile("broken", ".nar");
		new FileWriter(nar).append("no archive").close();
		new UnzipTool(nar.getPath(), "jar");
	}

	private static Component find(Container c, Class type, String text)
	{
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (type.isInstance(cs[i]) && (text == null || text.equals(((AbstractButton)cs[i]).getText())))
				return cs[i];
			if (cs[i] instanceof Container && find((Container)cs[i], type, text) != null)
				return find((Container)cs[i], type, text);
		}
		return null;
	}
}

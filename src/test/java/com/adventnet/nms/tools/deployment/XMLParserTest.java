package com.adventnet.nms.tools.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;

public class XMLParserTest
{
	private static File write(File f, String text) throws Exception
	{
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/** The complete deployment packs the files of the mode, of the chosen features and the extra files. */
	@Test
	public void completePackage() throws Exception
	{
		File root = Files.createTempDirectory("nms").toFile();
		File dest = new File(root, "out");
		// Mode BE packs the conf folder and start.sh, and mode FE packs only fe.sh. Both features
		// may be chosen in any mode.
		write(new File(root, "conf/Deployment.xml"), "<DEPLOYMENT><MODES>"
			+ "<MODE NAME=\"BE\"><DIR NAME=\"conf\"/><FILE NAME=\"bin/start.sh\"/></MODE>"
			+ "<MODE NAME=\"FE\"><FILE NAME=\"bin/fe.sh\"/></MODE></MODES>"
			+ "<FEATURES><OPTIONAL_FEATURES><FEATURE NAME=\"Provisioning\" MODE=\"ALL\"><DIR NAME=\"templates\"/></FEATURE>"
			+ "<FEATURE NAME=\"Help\" MODE=\"ALL\"><DIR NAME=\"help\"/></FEATURE></OPTIONAL_FEATURES></FEATURES></DEPLOYMENT>");
		write(new File(root, "bin/start.sh"), "start");
		write(new File(root, "bin/fe.sh"), "fe");
		write(new File(root, "templates/t1.xml"), "<t/>");
		write(new File(root, "help/index.html"), "help");
		File misc = write(new File(root, "extra/readme.txt"), "readme");
		// Chooses mode BE and the Provisioning feature, not Help. The extra file goes under
		// ./docs.
		File info = write(new File(root, "DeployInfo.xml"), "<USER_INFORMATION ARCHIVENAME=\"Archive.zip\" DESTINATION=\"" + dest.getPath() + "\" MODE=\"BE\" JRE=\"none\">"
			+ "<MISCELLANEOUS_FILES><FILELIST><FILE NAME=\"" + misc.getPath() + "\" DESTINATION=\"./docs\"/></FILELIST></MISCELLANEOUS_FILES>"
			+ "<OPTIONAL_PARAMETERS><PARAMETER NAME=\"Provisioning\"/></OPTIONAL_PARAMETERS></USER_INFORMATION>");
		XMLParser parser = new XMLParser(info.getPath(), root.getPath(), null);
		// 4 equals the four entries asserted present below.
		assertEquals(4, parser.getMaximumValue());
		parser.makeZip();
		assertTrue(parser.completed && parser.result);
		// When makeZip finishes, progress has reached the maximum.
		assertEquals(4, parser.getMinimumValue());
		ZipFile zip = new ZipFile(new File(dest, "Archive.zip"));
		assertNotNull(zip.getEntry("bin/start.sh"));
		assertNotNull(zip.getEntry("conf/Deployment.xml"));
		assertNotNull(zip.getEntry("templates/t1.xml"));
		assertNotNull(zip.getEntry("docs/readme.txt"));
		// Files of the other mode and of unchosen features are left out.
		assertNull(zip.getEntry("bin/fe.sh"));
		assertNull(zip.getEntry("help/index.html"));
		zip.close();
	}

	/**
	 * Without conf/Deployment.xml the run still completes, but it reports failure and writes no
	 * archive.
	 */
	@Test
	public void withoutDeploymentXmlNothingIsBuilt() throws Exception
	{
		File root = Files.createTempDirectory("nms").toFile();
		File info = write(new File(root, "DeployInfo.xml"), "<USER_INFORMATION ARCHIVENAME=\"a.zip\" DESTINATION=\"" + root.getPath() + "\" MODE=\"BE\"/>");
		XMLParser parser = new XMLParser(info.getPath(), root.getPath(), null);
		parser.makeZip();
		assertTrue(parser.completed);
		assertFalse(parser.result);
		assertFalse(new File(root, "a.zip").exists());
	}
}

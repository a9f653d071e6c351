package com.adventnet.nms.tools.configcheck;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class ParseConfigFilesTest
{
	private static void write(File f, String text) throws Exception
	{
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/** The command line checker counts well-formed and DTD-valid files as correct, the rest as errors. */
	@Test
	public void commandLineCheckCountsErrors() throws Exception
	{
		File dir = Files.createTempDirectory("confcheck").toFile();
		// The DTD lets ROOT hold only A. invalid.xml is well-formed but fails validation, and
		// broken.xml is not well-formed: 2 correct, 2 errors.
		String dtd = "<!DOCTYPE ROOT [<!ELEMENT ROOT (A)*><!ELEMENT A EMPTY>]>";
		write(new File(dir, "good.xml"), "<?xml version=\"1.0\"?>\n<ROOT><A/></ROOT>\n");
		write(new File(dir, "broken.xml"), "<?xml version=\"1.0\"?>\n<ROOT><A></ROOT>\n");
		write(new File(dir, "valid.xml"), "<?xml version=\"1.0\"?>\n" + dtd + "\n<ROOT><A/></ROOT>\n");
		write(new File(dir, "invalid.xml"), "<?xml version=\"1.0\"?>\n" + dtd + "\n<ROOT><B/></ROOT>\n");
		File out = new File(dir, "result.txt");
		// System.out is put back afterwards, whatever main does with it.
		PrintStream stdout = System.out;
		try
		{
			ParseConfigFiles.main(new String[]{"-f", dir.getPath(), "-o", out.getPath()});
		}
		finally
		{
			System.setOut(stdout);
		}
		String result = new String(Files.readAllBytes(out.toPath()));
		// The count follows dots or spaces; \b keeps 2 from matching 20.
		assertTrue(result, result.matches("(?s).*Correct Files are[ .]*2\\b.*"));
		assertTrue(result, result.matches("(?s).*Files with Error[ .]*2\\b.*"));
		assertTrue(result, result.matches("(?s).*File Name -[^\\n]*invalid.xml\\s*\\n\\s*Error :.*"));
	}

	private static String check(String[] args) throws Exception
	{
		PrintStream stdout = System.out;
		try
		{
			ParseConfigFiles.main(args);
		}
		finally
		{
			System.setOut(stdout);
		}
		// The last argument is read as the output file, so callers must end with -o and its path.
		return new String(Files.readAllBytes(new File(args[args.length - 1]).toPath()));
	}

	/** The shipped schema and aliases pass; an alias naming no column of the schema is an error. */
	@Test
	public void schemaAndAliasesOfTheRoot() throws Exception
	{
		File dir = Files.createTempDirectory("confroot").toFile();
		// -root . checks the shipped files of the working directory against its own schema.
		String result = check(new String[]{"-f", "conf/DatabaseSchema.conf", "-f", "conf/DatabaseAliases.conf", "-root", ".", "-o", new File(dir, "shipped.txt").getPath()});
		assertTrue(result, result.matches("(?s).*Correct Files are[ .]*2\\b.*"));
		assertTrue(result, result.matches("(?s).*Files with Error[ .]*0\\b.*"));
		new File(dir, "conf").mkdir();
		Files.copy(new File("conf/DatabaseSchema.conf").toPath(), new File(dir, "conf/DatabaseSchema.conf").toPath());
		write(new File(dir, "conf/DatabaseAliases.conf"), "time TTIME\nstate XSTATE\n");
		result = check(new String[]{"-f", new File(dir, "conf/DatabaseAliases.conf").getPath(), "-root", dir.getPath(), "-o", new File(dir, "wrong.txt").getPath()});
		assertTrue(result, result.matches("(?s).*LineNumber : 2\\s*Error : Field Name not valid  XSTATE.*"));
		assertTrue(result, result.matches("(?s).*Files with Error[ .]*1\\b.*"));
	}

	/** A typed parameter followed by another parameter is an error, and the lines after it are still checked. */
	@Test
	public void parameterWithoutValueInProcessList() throws Exception
	{
		File dir = Files.createTempDirectory("confprocs").toFile();
		File procs = new File(dir, "NmsProcessesBE.conf");
		write(procs, "# java com.acme.Poller [PORT port] [DEBUG true/false]\nPROCESS com.acme.Poller\nARGS PORT DEBUG true\n"
			+ "PROCESS com.acme.Poller\nARGS PORT abc DEBUG true\n");
		String result = check(new String[]{"-f", procs.getPath(), "-o", new File(dir, "result.txt").getPath()});
		assertTrue(result, result.matches("(?s).*Line Number : 3\\s*Error PORT\\s*Error :  Parameter  without  argument.*"));
		assertTrue(result, result.matches("(?s).*Line Number : 5\\s*PARAMETER :PORT\\s*Error : Wrong number format.*"));
	}
}

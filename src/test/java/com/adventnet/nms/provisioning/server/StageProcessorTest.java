package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.xml.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StageProcessorTest
{
	/** The first request for a template stops at its first Form and tells the client where. */
	@Test
	public void firstRequestStopsAtTheFirstForm() throws Exception
	{
		ProvisioningModule module = new ProvisioningModule(null);
		// initFilters runs before the StageProcessor is built on this module, so the processor
		// sees the filters in place.
		module.initFilters();
		Template t = new Template(SAP.getFileAsString("provisioningtemplates/SampleTemplate.xml"));
		// processStage returns the XML it would send to the client; parsing it again as a Template
		// lets the test read the stage and form it stopped at.
		Template back = new Template(new StageProcessor(module).processStage(t));
		assertEquals("input", back.getAttribute("stageId"));
		assertEquals("device", back.getAttribute("formId"));
	}

	/** Server-only Context elements (database credentials) never reach the client. */
	@Test
	public void contextsAreFilteredOut() throws Exception
	{
		ProvisioningModule module = new ProvisioningModule(null);
		module.initFilters();
		Template t = new Template("<Template name=\"t\"><Context name=\"db\" url=\"jdbc:x\" password=\"secret\"/>"
				+ "<Stage label=\"s\"><Form id=\"f\"/></Stage></Template>");
		String out = new StageProcessor(module).processStage(t);
		// The output is the failure message, so a failing run shows what was sent.
		assertFalse(out, out.indexOf("secret") != -1);
	}

	/** A comment inside an InventoryUpdate is no update: the first request is answered. */
	@Test
	public void commentInAnInventoryUpdateIsSkipped() throws Exception
	{
		ProvisioningModule module = new ProvisioningModule(null);
		module.initFilters();
		Template t = new Template("<Template name=\"t\"><Stage label=\"s\"><InventoryUpdate><!-- the node's row -->"
				+ "<Query when=\"onSuccess\" context=\"inv\" query=\"update Ports set USED=1\"/></InventoryUpdate></Stage></Template>");
		String out = new StageProcessor(module).processStage(t);
		// Passes only while the reply still carries the InventoryUpdate, that is, the stage was
		// sent back to the client rather than taken as an update.
		assertFalse(out, out.indexOf("InventoryUpdate") == -1);
	}
}

package com.adventnet.studio.services.filters.ddfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class FilterDetailsScreenTest
{
	/** The class names come from the wizard document and must be new, valid and not keywords. */
	@Test
	public void namesFromTheWizardDocument() throws Exception
	{
		FilterDetailsScreen screen = new FilterDetailsScreen();
		screen.initializeUIWithData(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream("<Filter name=\"RouterFilter\"><AdapterSource name=\"RouterAdapter2\"/></Filter>".getBytes())), false);
		assertEquals("RouterFilter", screen.getFilterName());
		assertEquals("AbstractRouterFilter", screen.getAbstractFilterName());
		assertEquals("RouterAdapter2", screen.getAdapterName());
		assertTrue(FilterDetailsScreen.isIdentifier("Router_1"));
		assertFalse(FilterDetailsScreen.isIdentifier("1Router"));
		assertTrue(screen.validateForKeyword());
		ArrayList existing = new ArrayList();
		existing.add("Other");
		assertTrue(screen.validateUIData(existing));
	}
}

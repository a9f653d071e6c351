package com.adventnet.nms.provisioning.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PopulateTemplateParamsTest
{
	/** Every $TemplateParam$ token is replaced by its value, the longer name winning over its prefix. */
	@Test
	public void substitutesTheValues() throws Exception
	{
		Template t = new Template("<Template name=\"t\"><Stage label=\"$TemplateParam$Router on $TemplateParam$R\"/></Template>");
		TemplateParams params = new TemplateParams("<Params><Property name=\"R\" value=\"1\"/><Property name=\"Router\" value=\"gw\"/></Params>");
		PopulateTemplateParams.substituteParams(t, params.getTokenProperties());
		assertEquals("gw on 1", ((Stage)t.getStages().elementAt(0)).getLabel());
	}
}

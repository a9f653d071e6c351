package com.adventnet.nms.provisioning.xml;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Fills the values of the template parameters into a template.
 */
public class PopulateTemplateParams
{
	/**
	 * Replaces, in every attribute value of the template, each token of tokens by its value.
	 * @return the same template, changed in place
	 */
	public static Template substituteParams(Template template, Properties tokens)
	{
		Element root = template.getElement();
		// The root is handled apart because getElementsByTagName("*") lists only descendants, not
		// the element itself.
		substitute(root, tokens);
		NodeList all = root.getElementsByTagName("*");
		for(int i = 0; i < all.getLength(); i++)
		{
			substitute((Element)all.item(i), tokens);
		}
		return template;
	}

	private static void substitute(Element element, Properties tokens)
	{
		NamedNodeMap attributes = element.getAttributes();
		for(int i = 0; i < attributes.getLength(); i++)
		{
			Attr attr = (Attr)attributes.item(i);
			String value = attr.getValue();
			// Values without a token are left as they are and skip the sort.
			if(value.indexOf(TemplateParams.TOKEN) == -1)
			{
				continue;
			}
			// longer tokens first, so that $TemplateParam$R does not eat $TemplateParam$Router
			String[] names = tokens.keySet().toArray(new String[0]);
			Arrays.sort(names, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					return ((String)b).length() - ((String)a).length();
				}
			});
			for(int j = 0; j < names.length; j++)
			{
				value = replace(value, names[j], tokens.getProperty(names[j]));
			}
			attr.setValue(value);
		}
	}

	/**
	 * Replaces each occurrence left to right without rescanning inserted text, e.g.
	 * replace("a$Xb$X", "$X", "1") gives "a1b1". token must not be empty, or the loop never ends.
	 */
	static String replace(String value, String token, String replacement)
	{
		StringBuffer buf = new StringBuffer();
		int from = 0;
		int pos;
		while((pos = value.indexOf(token, from)) != -1)
		{
			buf.append(value.substring(from, pos)).append(replacement);
			from = pos + token.length();
		}
		return buf.append(value.substring(from)).toString();
	}
}

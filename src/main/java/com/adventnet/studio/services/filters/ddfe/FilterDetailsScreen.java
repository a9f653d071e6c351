package com.adventnet.studio.services.filters.ddfe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * First card of the enhanced discovery filter wizard: the names of the filter class, of its
 * abstract class and of its adapter class. They are read from the wizard document (the root's
 * name, and the AbstractSource and AdapterSource elements) and checked to be new, valid Java class
 * names.
 */
public class FilterDetailsScreen extends JPanel
{
	/**
	 * Reserved words and literals. isIdentifier accepts these, so validateForKeyword checks them
	 * separately. The match is exact, so "Class" passes.
	 */
	static final List KEYWORDS = Arrays.asList(new String[]{"abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends", "false", "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native", "new", "null", "package", "private", "protected", "public", "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "true", "try", "void", "volatile", "while"});

	JTextField filterName = new JTextField(25);
	JTextField abstractName = new JTextField(25);
	JTextField adapterName = new JTextField(25);

	public FilterDetailsScreen()
	{
		setLayout(new GridBagLayout());
		String[] labels = {"Filter Class Name", "Abstract Filter Class Name", "Adapter Class Name"};
		JTextField[] fields = {filterName, abstractName, adapterName};
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		for(int i = 0; i < fields.length; i++)
		{
			// The label in column 0 keeps its size, and the field in column 1 takes all the extra
			// width.
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0.0;
			c.fill = GridBagConstraints.NONE;
			add(new JLabel(labels[i]), c);
			c.gridx = 1;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(fields[i], c);
		}
		// An empty label with weighty 1 below the last row takes the extra height, which keeps the
		// rows at the top.
		c.gridy = fields.length;
		c.weighty = 1.0;
		add(new JLabel(""), c);
	}

	/**
	 * Fills the names from the wizard document; when modifying an existing filter they cannot be
	 * changed.
	 */
	public void initializeUIWithData(Document doc, boolean modify)
	{
		Element root = doc.getDocumentElement();
		// getAttribute gives "" for a missing attribute. A missing element leaves its field empty,
		// so the getters fall back to the default names.
		filterName.setText(root.getAttribute("name"));
		Element abs = (Element)doc.getElementsByTagName("AbstractSource").item(0);
		abstractName.setText(abs != null ? abs.getAttribute("name") : "");
		Element adapter = (Element)doc.getElementsByTagName("AdapterSource").item(0);
		adapterName.setText(adapter != null ? adapter.getAttribute("name") : "");
		// The names are read-only when modifying.
		filterName.setEditable(!modify);
		abstractName.setEditable(!modify);
		adapterName.setEditable(!modify);
	}

	public String getFilterName()
	{
		return filterName.getText().trim();
	}

	/** The abstract class name, "Abstract" + filter name when left empty. */
	public String getAbstractFilterName()
	{
		String name = abstractName.getText().trim();
		// With filter name "Foo" an empty field gives "AbstractFoo"; if the filter name is empty
		// too, the result is just "Abstract".
		return name.length() > 0 ? name : "Abstract" + getFilterName();
	}

	/** The adapter class name, filter name + "Adapter" when left empty. */
	public String getAdapterName()
	{
		String name = adapterName.getText().trim();
		return name.length() > 0 ? name : getFilterName() + "Adapter";
	}

	/**
	 * True when the names are valid Java identifiers, all different, and no filter of that name
	 * exists yet (existing holds the names of the existing classes).
	 */
	public boolean validateUIData(ArrayList existing)
	{
		// Defaults are already applied, so an empty field is checked under its default name.
		// Checking stops at the first problem, with one message. Each name is compared only with
		// the names before it, so typing "Foo" as both filter and adapter name fails on the
		// adapter.
		String[] names = {getFilterName(), getAbstractFilterName(), getAdapterName()};
		for(int i = 0; i < names.length; i++)
		{
			if(!isIdentifier(names[i]))
			{
				return error("\"" + names[i] + "\" is not a valid class name");
			}
			for(int j = 0; j < i; j++)
			{
				if(names[i].equals(names[j]))
				{
					return error("The class names must be different");
				}
			}
			// existing may be null, and then no name counts as existing; contains uses equals, so
			// the match is case-sensitive.
			if(existing != null && existing.contains(names[i]))
			{
				return error("A class named " + names[i] + " already exists");
			}
		}
		return true;
	}

	/**
	 * False (with a message) when a name is a Java keyword.
	 */
	public boolean validateForKeyword()
	{
		String[] names = {getFilterName(), getAbstractFilterName(), getAdapterName()};
		for(int i = 0; i < names.length; i++)
		{
			if(KEYWORDS.contains(names[i]))
			{
				return error("\"" + names[i] + "\" is a Java keyword");
			}
		}
		return true;
	}

	static boolean isIdentifier(String name)
	{
		// An empty name is never an identifier. Only characters are checked here, not keywords.
		if(name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0)))
		{
			return false;
		}
		for(int i = 1; i < name.length(); i++)
		{
			if(!Character.isJavaIdentifierPart(name.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}

	private boolean error(String message)
	{
		// The dialog is modal. Returning false lets callers write return error(...).
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
		return false;
	}
}

package com.adventnet.nms.pollui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The fields of one kind of threshold; the first ones must not be left empty.
 */
abstract class ThresholdPanel extends JPanel
{
	private String[] keys;
	private int required;
	private JTextField[] fields;
	private ThresholdDetails threshold;

	ThresholdPanel(String[] keys, int required)
	{
		// One row per key, with the label first and then the field; gaps of 4 pixels.
		super(new GridLayout(keys.length, 2, 4, 4));
		this.keys = keys;
		// required counts the leading keys that must not be empty. It must not exceed keys.length,
		// or getTextValue indexes past the fields.
		this.required = required;
		fields = new JTextField[keys.length];
		for(int i = 0; i < keys.length; i++)
		{
			fields[i] = new JTextField(15);
			add(new JLabel(NmsClientUtil.GetString(keys[i])));
			add(fields[i]);
		}
	}

	/**
	 * The threshold the fields are written to.
	 */
	public void setThreshold(ThresholdDetails threshold)
	{
		this.threshold = threshold;
	}

	public void setProperties(Properties props)
	{
		for(int i = 0; i < keys.length; i++)
		{
			// A key that is missing clears its field instead of keeping the old text.
			fields[i].setText(props.getProperty(keys[i], ""));
		}
	}

	/**
	 * Writes the fields into the threshold.
	 * @return false when a required field is empty
	 */
	public boolean getTextValue()
	{
		// Every required field is checked before anything is written, so a failed check leaves the
		// threshold unchanged.
		for(int i = 0; i < required; i++)
		{
			if(fields[i].getText().trim().length() == 0)
			{
				return false;
			}
		}
		// With no threshold set, only the check is done and nothing is stored.
		if(threshold != null)
		{
			for(int i = 0; i < keys.length; i++)
			{
				// Values are stored trimmed; an optional field left empty is stored as an empty
				// string.
				threshold.getProperties().setProperty(keys[i], fields[i].getText().trim());
			}
		}
		return true;
	}

	public void clearValues()
	{
		for(int i = 0; i < fields.length; i++)
		{
			fields[i].setText("");
		}
	}

	public void setDisable()
	{
		for(int i = 0; i < fields.length; i++)
		{
			fields[i].setEnabled(false);
		}
	}
}

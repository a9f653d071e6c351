package com.adventnet.nms.pollui;

/**
 * The fields of a threshold of kind string.
 */
public class StringThreshold extends ThresholdPanel
{
	public StringThreshold()
	{
		// All three keys are required, so both the allowed and the disallowed value must be filled
		// in.
		super(new String[] {"allowedValue", "disAllowedValue", "category"}, 3);
	}
}

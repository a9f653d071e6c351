package com.adventnet.nms.pollui;

/**
 * The fields of a threshold of kind long.
 */
public class LongThreshold extends ThresholdPanel
{
	public LongThreshold()
	{
		// The first three keys, up to category, are required; thresholdType may be left empty.
		super(new String[] {"rearmValue", "thresholdValue", "category", "thresholdType"}, 3);
	}
}

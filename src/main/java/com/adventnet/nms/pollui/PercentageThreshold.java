package com.adventnet.nms.pollui;

/**
 * The fields of a threshold of kind percentage.
 */
public class PercentageThreshold extends ThresholdPanel
{
	public PercentageThreshold()
	{
		// The first four keys, up to oid, are required; thresholdType may be left empty.
		super(new String[] {"rearmValue", "thresholdValue", "category", "oid", "thresholdType"}, 4);
	}
}

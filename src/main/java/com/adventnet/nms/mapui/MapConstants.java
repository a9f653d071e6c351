package com.adventnet.nms.mapui;

/**
 * The constants of the map client: the map message codes of the server, with the views of a
 * map and the length of a symbol label.
 */
public interface MapConstants extends com.adventnet.nms.mapdb.MapConstants
{
	/** the symbols of the map, ungrouped */
	static final int DEFAULT_VIEW = 0;
	/** the groups of the map */
	static final int GROUP_VIEW = 1;
	/** the symbols of one group */
	static final int EXPANDED_VIEW = 2;
	/** groups and ungrouped symbols */
	static final int MIXED_VIEW = 3;

	/**
	 * A longer label is drawn as its first 20 characters plus "...", so 23 characters at most.
	 */
	static final int MAX_LABEL_LENGTH = 20;
}

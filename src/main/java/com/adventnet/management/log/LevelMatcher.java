/*
 * Converts between log4j Level objects and integer levels 0 to 4 through two static tables that
 * init() fills and the two getLevel overloads read, so init() must run before any lookup.
 */
package com.adventnet.management.log;

import java.util.Hashtable;

import org.apache.log4j.Level;

public class LevelMatcher{
	
	private static Hashtable nms = new Hashtable();
	private static Hashtable log4j = new Hashtable();
	
	private static int[] nms_level = {0, 1, 2, 3, 4};
	private static Object[] log4j_level = new Object[]{Level.ALL,Level.TRACE,Level.DEBUG,Level.INFO,Level.WARN,Level.ERROR,Level.FATAL,Level.OFF};

	public static void init(){

		// ALL, TRACE and DEBUG all map to 4, INFO to 3, WARN and ERROR to 2, FATAL to 1 and OFF to
		// 0.
		log4j.put(log4j_level[0], new Integer(nms_level[4]));
		log4j.put(log4j_level[1], new Integer(nms_level[4]));
		log4j.put(log4j_level[2], new Integer(nms_level[4]));
		log4j.put(log4j_level[3], new Integer(nms_level[3]));
		log4j.put(log4j_level[4], new Integer(nms_level[2]));
		log4j.put(log4j_level[5], new Integer(nms_level[2]));
		log4j.put(log4j_level[6], new Integer(nms_level[1]));
		log4j.put(log4j_level[7], new Integer(nms_level[0]));
	
		// The reverse direction keeps one Level per number, so ERROR becomes 2 here and then comes
		// back as WARN.
		nms.put(new Integer(nms_level[4]) , log4j_level[2]);
		nms.put(new Integer(nms_level[3]) , log4j_level[3]);
		nms.put(new Integer(nms_level[2]) , log4j_level[4]);
		nms.put(new Integer(nms_level[1]) , log4j_level[6]);
		nms.put(new Integer(nms_level[0]) , log4j_level[7]);
	}
	
	public static int getLevel(Level lvl){
		return  ((Integer)log4j.get(lvl)).intValue();
	}
	
	public static Level getLevel(int lvl){
		Integer level = new Integer(lvl);
		return ((Level)nms.get(level));
	}
	
}

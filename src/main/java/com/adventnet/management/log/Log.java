package com.adventnet.management.log;

/**
 * The levels of the messages of a LogUser: a message is written when its level is at most the
 * user's level (1 for failures, 4 for debugging, Log4j's DEBUG in LevelMatcher).
 */
public class Log
{
	/**
	 * A level-4 message is written only by users whose level is 4 or more.
	 */
	public static final int DEBUG = 4;
}

/*
 * Adapts LogUser to log4j: each instance writes through the log4j logger of its own name,
 * converting the integer level with LevelMatcher, which maps for example 3 to INFO.
 */
package com.adventnet.management.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4jLogUser extends LogUser{

	Logger logger = null;
	
	public Log4jLogUser(String name,int level,LogBaseWriter writer){
		
		super(name,level,writer);
		logger = Logger.getLogger(name);		
	}


	public void log(String msg,int lvl){

		if (logger != null)
		{
			Level level = LevelMatcher.getLevel(lvl);
			logger.log(level,msg);
			
		}
		else
		{
			System.out.println("The logger  "+m_name+" doensn't exist. Please check with the log4j conf file--");
		}
	}
	public void flush(){
	
		
	}
	public void logException(Throwable th,int lvl){
		
		Level level = LevelMatcher.getLevel(lvl);
		logger.log(level,th.getMessage(),th);
	}
	
	public void logStackTrace(int level){
	
		// A new Throwable carries the current call stack into the log.
		logException(new Throwable(),level);
		
	}
	
	
}

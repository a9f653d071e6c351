/*
 * Replaces System.out and System.err with PrintStreams that send each print and println call, for
 * text, numbers, chars and booleans, to a log4j logger at INFO instead of writing bytes.
 */
package com.adventnet.management.log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4jPrintStream extends PrintStream {

	private Logger stdLogger = null;
	private StringBuffer sbuf = new StringBuffer();
	
	public Log4jPrintStream(OutputStream out,boolean autoFlush,Logger logger){
	
		super(out,autoFlush);
		stdLogger = logger;		
	}

	
	public static void init(Logger out,Logger err){

		// The ByteArrayOutputStream only satisfies the PrintStream constructor; the overridden
		// print methods never write to it.
		System.setOut(new Log4jPrintStream(new ByteArrayOutputStream(),false,out));
		System.setErr(new Log4jPrintStream(new ByteArrayOutputStream(),false,err));
	}
	
	private void print(String str,boolean newLine){

		// Locks the stream so concurrent callers hand their messages to the logger one at a time.
		synchronized(this)
		{
			try
			{
				// print and println both produce one whole log event per call, so print("a")
				// followed by print("b") gives two events.
				stdLogger.log(Level.INFO,str);
			}
			catch(Exception ex)
			{
				System.err.println("Error in redirecting System.err and System.out streams to log4j");
				ex.printStackTrace();
			}
		}
		
	}
	
	public void println(String x){
		print(x,true);
	}
	
	public void println(Object x){
		print(String.valueOf(x),true);
	}
	
	public void println(long x){

		print(String.valueOf(x),true);
	}
	
	public void println(int x){

		print(String.valueOf(x),true);
	}
	
	public void println(float x){

		print(String.valueOf(x),true);
	}
	public void println(double x){

		print(String.valueOf(x),true);
	}
	
	public void println(char[] x){

		print(String.valueOf(x),true);
	}
	public void println(char x){

		print(String.valueOf(x),true);
	}
	public void println(boolean x){

		print(x?"true":"false",true);
	}
	public void println(){

		// An empty println logs the platform line separator as its message.
		print(System.getProperty("line.separator"),true);
	}
	public void print(String x){
		print(x,false);
	}
	
	public void print(Object x){
		print(String.valueOf(x),false);
	}
	
	public void print(long x){

		print(String.valueOf(x),false);
	}
	
	public void print(int x){

		print(String.valueOf(x),false);
	}
	
	public void print(float x){

		print(String.valueOf(x),false);
	}
	public void print(double x){

		print(String.valueOf(x),false);
	}
	
	public void print(char[] x){

		print(String.valueOf(x),false);
	}
	public void print(char x){

		print(String.valueOf(x),false);
	}
	public void print(boolean x){

		print(x?"true":"false",false);
	}
	
	
}

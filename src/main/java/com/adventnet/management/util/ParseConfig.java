/*
 * Reads a tag-structured text file, found either as a local file path or relative to an applet's
 * code or document base. For each keyword the caller supplies, it collects one Hashtable per
 * <keyword>…</keyword> block, mapping each param name to a ParseHolder. The constructors call
 * initParse, which opens the stream and passes a StreamTokenizer to load. load scans for keyword
 * tags and hands each block to fillUpVector, and every reader goes through nextToken to get
 * normalised tokens. If opening or parsing throws, isInited stays false.
 */
package com.adventnet.management.util;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class ParseConfig {

	private String fileNameAbsPath=null;
	private Applet applet=null;
	private boolean inited=false;
	private  String keyWords[];
	private  Vector keyWordVectors[];
	/**
	 * Sentinel value marking a param whose value is the run of tokens up to the matching closing
	 * tag.
	 */
	private static String multiLine="__MULTILINE__";
	/**
	 * Static, so every instance shares it; load resets it to " " before scanning, and any other
	 * value means the file declared a version.
	 */
	private static String version=" ";


	public ParseConfig(Applet ap, String fileName, String[] keyWords)
	{

		initParse(ap,fileName,keyWords);
	}

	public ParseConfig(String fileName,String[] keyWords)
	{
		initParse(null,fileName,keyWords);
	}

	/**
	 * Exceptions from load are swallowed here, so callers must check isInited rather than expect a
	 * throw.
	 */
	public void initParse(Applet ap, String fileName, String[] keyWords)
	{
		applet=ap;
		setKeyWords(keyWords);
		fileNameAbsPath=fileName;
		try
		{
			load(fileName);
			inited = true;
		}
		catch (Exception ex)
		{
		}
	}

	public boolean isInited()
	{
		return inited;
	}

	private void eofError(StreamTokenizer st)
	{
		System.err.println("Unexpected end of file while reading File: "+fileNameAbsPath+" Line: "+st.lineno());
	}

	/**
	 * Always throws, so the String return type is never used; callers rely on the throw to stop
	 * parsing.
	 */
	private String error(String string, StreamTokenizer st) throws IOException
	{
		throw new IOException("Error reading map: " + string + "\n" +
				"File: " + fileNameAbsPath+" Line: "+st.lineno() );
	}

	private int getKeyWordIndex(String keyWord)
	{
		for(int i=0;i<keyWords.length;i++)
			if (keyWord.equals(keyWords[i]))
				return i;
		return -1;
	}

	public Vector getKeyWordVector(String keyword)
	{
		for(int i=0;i<keyWords.length;i++)
			if (keyword.equals(keyWords[i]))
				return keyWordVectors[i];
		return null; 
	}

	public String[] getKeyWords()
	{
		return keyWords;
	}

	/**
	 * Returns null at end of input. Tag names and bare words come back lowercased, with closing
	 * tags as "/name". Numbers come back as integers with the fraction truncated, so 2.5 becomes
	 * "2". Quoted strings keep their case, and any other character is returned as a one-character
	 * string.
	 */
	private String nextToken(StreamTokenizer st) throws IOException
	{
		if (st.nextToken() == StreamTokenizer.TT_EOF)
			return null;
		if (st.ttype == '<')
		{
			st.nextToken();
			if (st.ttype == StreamTokenizer.TT_WORD)
			{
				if (!st.sval.equals("/"))
				{
					return  st.sval.toLowerCase();
				}
				st.nextToken();
				if (st.ttype == StreamTokenizer.TT_WORD)
					return '/' + st.sval.toLowerCase();
				error("< / ? in map", st);
			}
			error("< ? in map", st);
		}
		if (st.ttype == StreamTokenizer.TT_WORD)
			return st.sval.toLowerCase();
		if (st.ttype == StreamTokenizer.TT_NUMBER)
			return Integer.toString((int) st.nval);
		if (st.ttype == '"')
			return st.sval;
		else
			return new Character((char) st.ttype).toString();
	}

	/**
	 * Expects "=" followed by one more token, as in name="a"; throws through error otherwise.
	 */
	private String param(StreamTokenizer st) throws IOException
	{
		String e = nextToken(st);
		String tok;
		if (e == null || !e.equals("="))
			error("Invalid parameter", st);
		tok = nextToken(st);
		if (tok == null)
			error("Premature EOF?", st);
		return tok;
	}

	private void fillUpVector(int keyid,StreamTokenizer st) throws IOException
	{
		// get the vector of this keyword
		// start till you see /keyword
		Hashtable hashtable = new Hashtable();
		// Each block gets its table added before parsing, so an empty or truncated block still
		// appears in the keyword's vector.
		keyWordVectors[keyid].addElement(hashtable);
		String token = nextToken(st);
		// Consumes the ">" that closes the opening tag.
		if (token == null)
			return;
		token = nextToken(st);
		if (token == null)
		{
			eofError(st);
			return;
		}
		do
		{
			if(token.equals("/"+keyWords[keyid]))
				return;
			if (token.equals("param"))
			{
				String name = null;
				String value = null;
				// Reads name/value pairs until a token that is neither. Without a version, the
				// first value ends the param.
				while((token = nextToken(st))!=null)
				{
					if(token.equals("name"))
					{
						name=param(st);
						continue;
					}
					if(!token.equals("value"))
						break;
					value=param(st);
					// Only files that declared a version get multi-line values; others fall
					// through to the '$' replacement below.
					if(!version.equals(" "))// multi line support
					{
						if(value.equalsIgnoreCase(multiLine))
						{
							String tempvalue="";
							String newline="";
							// skip the two tokens that follow the value
							nextToken(st);
							nextToken(st);
							String line=nextToken(st);
							String tillwhere="/"+multiLine;
							while (!line.equalsIgnoreCase(tillwhere))
							{
								tempvalue+=newline+line;
								newline="\n";
								line=nextToken(st);
							}
							value=tempvalue;
							break;
						}
						continue;
					}
					// clean the values to include the $ to equivalent \n
					String newvalue="";
					// Each '$' becomes a newline, so "x$y" yields "x" and "y" on separate lines.
					for(int i=0;i<value.length();i++)
					{
						char c=value.charAt(i);
						if(String.valueOf(c).equals("$"))
							newvalue+="\n";
						else
							newvalue+=c;
					}
					value=newvalue;
					break;
				}
				ParseHolder ph =new ParseHolder(name,value);
				// Hashtable rejects null keys and values, so a param needs both name and value. A
				// repeated name replaces the earlier entry.
				hashtable.put(ph.propertyName,ph);
			}
			token = nextToken(st);
		}  
		while (token!=null);
		// Input ended before the closing keyword tag. The message is printed without throwing, so
		// loading still counts as successful.
		eofError(st);
	}

	private void load(StreamTokenizer st) throws IOException
	{
		// Makes almost every printable character part of a word. Then '"', '=', '<' and '>' are
		// set back to quote or single-character tokens, so tags and assignments split correctly.
		st.wordChars('!', '}');
		st.quoteChar('"');
		st.ordinaryChar('=');
		st.ordinaryChar('<');
		st.ordinaryChar('>');

		version=" ";
		String token;
		while ((token = nextToken(st))!=null)
		{
			// Consumes a version declaration, skipping "=", and reads the following token in its
			// place so it can still be a keyword.
			if(token.equals("version"))
			{
				nextToken(st);
				version=nextToken(st);
				token=nextToken(st);
			}
			// Keywords must be lowercase to match, since nextToken lowercases tag names.
			int keywordID=getKeyWordIndex(token);
			if (keywordID!=-1)
				fillUpVector(keywordID,st);
		}
		// this is not an error but its a special condition in which a node is specified 
		// but does not have a matching "/node" tag.
		// we do no error recovery
	}

	private void load(String fileName) throws Exception
	{
		StreamTokenizer st;
		keyWordVectors=new Vector[keyWords.length];
		for(int i=0;i<keyWords.length;i++)
			keyWordVectors[i]=new Vector();
		if (applet != null)
		{
			try
			{
				// Tries the applet code base first, then falls back to the document host's root
				// path.
				InputStream is=new URL(String.valueOf(applet.getCodeBase())+fileNameAbsPath).openStream();
				InputStreamReader r=new InputStreamReader(is);
				st=new StreamTokenizer(new BufferedReader(r));
			}
			catch(Exception e)
			{
				try
				{
					InputStream is=new URL(applet.getDocumentBase().getProtocol(),applet.getDocumentBase().getHost(),applet.getDocumentBase().getPort(),"/"+fileNameAbsPath).openStream();
					InputStreamReader r=new InputStreamReader(is);
					st=new StreamTokenizer(new BufferedReader(r));
				}
				catch(Exception ee)
				{
					System.err.println(" Cannot open file: "+fileNameAbsPath+": "+ee);
					throw ee;
				}

			}
		}
		else
		{
			try
			{
				// Builds a file: URL from the name, so fileName is treated as an absolute path.
				InputStream is =new URL("file","","//"+fileNameAbsPath).openStream();
				InputStreamReader r=new InputStreamReader(is);
				BufferedReader br=new BufferedReader(r);
				st=new StreamTokenizer(br);
			}
			catch (Exception e)
			{
				System.err.println("Cannot open file: " + fileNameAbsPath+": "+e);
				throw e;
			}

		}
		try
		{
			load(st);
		}
		catch (IOException ee)
		{
			System.err.println("Reading map file: " + fileNameAbsPath+": "+ee);
			throw ee;
		}
	}

	private void setKeyWords(String[] keyWords)
	{
		this.keyWords=keyWords;
	}

}

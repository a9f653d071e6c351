package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.ParserList;

import java.util.Vector;

import javax.swing.JList;

/**
 * The event parsers of the server, as read through the events panel; they can be loaded from
 * and saved to a parser file.
 */
public class EventParserConfig extends ListConfigFrame
{
	public ParserList parserList = new ParserList();
	public JList EventParserList = list;

	public EventParserConfig()
	{
		super("Event Parsers");
		addLoadSaveButtons("Event Parser", new String[] {"Load File", "Save File"});
	}

	protected Vector getItems()
	{
		return parserList.parsers;
	}

	public void fillEventParserListData()
	{
		fillList();
	}

	public void showEventParserDetails(int index)
	{
		showDetails(index);
	}

	public void loadParsers(String fileName)
	{
		parserList = new ParserList();
		parserList.loadParsers(fileName);
		fillEventParserListData();
	}

	public void saveParsers(String fileName, String password)
	{
		try
		{
			parserList.saveParsers(fileName, password);
		}
		catch(java.io.IOException e)
		{
			javax.swing.JOptionPane.showMessageDialog(this, "Could not save the parsers to " + fileName + " : " + e.getMessage());
		}
	}
}

package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.ParserList;

import java.util.Vector;

import javax.swing.JList;

/**
 * The event parsers of the server, as read through the events panel; they can be loaded from
 * a parser file and saved to the BE.
 */
public class EventParserConfig extends ListConfigFrame
{
	public ParserList parserList = new ParserList();
	/**
	 * This is the same JList as list, under another name.
	 */
	public JList EventParserList = list;
	/** the client of the events panel, which saves the parsers to the BE */
	public EASClient client = null;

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
		// A new list is used so that parsers from an earlier load do not remain.
		parserList = new ParserList();
		parserList.loadParsers(fileName);
		fillEventParserListData();
	}

	/**
	 * Saves the parsers through the events panel's client to the BE, which keeps them in its
	 * conf/event.parsers.
	 */
	public void saveParsers(String fileName, String password)
	{
		// client must be set first. EventBrowser sets it when it opens this window.
		client.putParsers(parserList);
	}
}

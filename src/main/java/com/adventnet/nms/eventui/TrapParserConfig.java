package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.CommonTrapInput;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The trap parsers of the server and the port the traps are received on, as read through the
 * events panel; they can be loaded from a file and saved to the BE.
 */
public class TrapParserConfig extends ListConfigFrame
{
	public Vector trapParsers = new Vector();
	/**
	 * The inherited JList itself, not a copy.
	 */
	public JList TrapList = list;
	public JTextField TrapPortTxt = new JTextField(6);
	/** the client of the events panel, which saves the parsers to the BE */
	public EASClient client = null;

	public TrapParserConfig()
	{
		super("Trap Parsers");
		buttons.add(TrapPortTxt);
		addLoadSaveButtons("Trap", new String[] {"Load MIB", "Load File", "Save File"});
	}

	protected Vector getItems()
	{
		return trapParsers;
	}

	public void enableTrapButtons()
	{
		setEnabledButtons(authorized);
	}

	public void fillTrapListData()
	{
		fillList();
	}

	public void showTrapDetails(int index)
	{
		showDetails(index);
	}

	public void loadParsers(String fileName)
	{
		// Replaces the parsers with the Vector in the file. On any failure a dialog is shown and
		// the earlier parsers stay.
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName));
			// Assigned only once both the read and the cast have succeeded.
			trapParsers = (Vector)in.readObject();
			in.close();
			fillTrapListData();
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(this, "Could not load the trap parsers from " + fileName + " : " + e.getMessage());
		}
	}

	/**
	 * Adds a parser for each trap that the MIB files (space separated) define.
	 */
	public void loadParsersFromMib(String fileName) throws IOException
	{
		// Appends to the parsers already there. An IOException goes to the caller before anything
		// is added.
		trapParsers.addAll(new CommonTrapInput(null).loadParsersFromMib(fileName));
		fillTrapListData();
	}

	/**
	 * Saves the parsers and the trap port through the events panel's client to the BE, which keeps
	 * them in its conf/trap.parsers (and conf/trapport.conf).
	 */
	public void saveParsers(String fileName, String password)
	{
		// client is null by default and must be set first. The port text is sent as typed, only
		// trimmed.
		client.putTrapParsers(TrapPortTxt.getText().trim(), trapParsers);
	}
}

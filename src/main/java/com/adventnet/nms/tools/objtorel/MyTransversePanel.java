/*
 * Builds a step-by-step wizard: pages sit in a CardLayout panel above a row of Previous, Next,
 * Finish, Cancel and optional Help buttons. Pages are registered with addComponents and listeners
 * with addTransverseListener. Next pairs the listener at index i with the page name at index i, so
 * both must be added in the same order, as invoke and invokeMO do. Each button press asks the
 * listeners through TransverseListener callbacks, and a result of -1 from next or previous keeps
 * the current page. The counters and button states assume every page is added before navigation
 * starts.
 */
package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class MyTransversePanel extends JPanel implements ActionListener
{
	private JPanel cardPanel  = new JPanel();
	private CardLayout card;
	/**
	 * nextCounter is the index of the visible page, and previousCounter counts down from
	 * noOfPanels as pages advance, so their sum stays equal to noOfPanels; with 6 pages, page 0
	 * has 0 and 6 and page 2 has 2 and 4.
	 */
	private int nextCounter=0,previousCounter;
	private int noOfPanels = 0;
	/**
	 * Page names in card order; the same names are passed to listener callbacks to say which page
	 * is current.
	 */
	private Vector panelList = new Vector();

	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	private JButton nextButton     = new JButton(ToolsUtil.getMenuName (resBundle.getString("Next >>"),'N'));
	private JButton previousButton = new JButton(ToolsUtil.getMenuName (resBundle.getString("<< Previous"),'P'));
	private JButton finishButton   = new JButton(ToolsUtil.getMenuName (resBundle.getString("Finish"),'F'));
	private JButton cancelButton   = new JButton(ToolsUtil.getMenuName (resBundle.getString("Cancel"),'C'));
	private JButton helpButton     = new JButton(resBundle.getString("Help"));
	/**
	 * Listeners in registration order; Next looks a listener up by the current page index.
	 */
	private Vector listenerList    = new Vector();
	JDialog dialog =null;

	public MyTransversePanel()
	{
		this(null);
	}
	
	public MyTransversePanel(String helpData)
	{
		super();

		JPanel bottomPanel = new JPanel();
		GridBagLayout bagLayout = new GridBagLayout ();
		GridBagConstraints cons = new GridBagConstraints ();


		this.setLayout(new BorderLayout());
		bottomPanel.setLayout(bagLayout);

		card = new CardLayout();

		cardPanel.setLayout (card);

		
		//Add buttons to the page
		cons.fill = cons.NONE;
		cons.anchor = cons.CENTER;
		cons.insets = new Insets (10, 5, 5, 5);

		cons.gridx = 0;
		cons.gridy = 0;
		bagLayout.setConstraints (previousButton, cons);
		bottomPanel.add (previousButton);

		cons.gridx = 1;
		cons.gridy = 0;
		bagLayout.setConstraints (nextButton, cons);
		bottomPanel.add (nextButton);


		cons.gridx = 2;
		cons.gridy = 0;
		bagLayout.setConstraints (finishButton, cons);
		bottomPanel.add (finishButton);


		cons.gridx = 3;
		cons.gridy = 0;
		bagLayout.setConstraints (cancelButton, cons);
		bottomPanel.add (cancelButton);

		// The help button is only shown when help data is given
		cons.gridx = 4;
		cons.gridy = 0;
		bagLayout.setConstraints (helpButton, cons);
		if (helpData != null)
			bottomPanel.add (helpButton);

		this.add (cardPanel, "Center");
		this.add (bottomPanel, "South");

		// Previous has nothing to go back to on the first page, and Finish stays off until Next
		// reaches the last page or setEnableFinishButton turns it on.
		previousButton.setEnabled (false);

		previousButton.addActionListener(this);
		nextButton.addActionListener(this);
		finishButton.addActionListener(this);
		cancelButton.addActionListener(this);

		previousButton.setMnemonic(KeyEvent.VK_P);
		nextButton.setMnemonic(KeyEvent.VK_N);
		finishButton.setMnemonic(KeyEvent.VK_F);
		cancelButton.setMnemonic(KeyEvent.VK_C);

		finishButton.setEnabled(false);
		
	}

	/**
	 * A listener already present is ignored, so the index of each listener never shifts on a
	 * repeat call.
	 */
	public void addTransverseListener(TransverseListener listener)
	{
		if (!listenerList.contains(listener))
		{
			listenerList.addElement(listener);
		}
	}

	public void removeTransverseListener(TransverseListener listener)
	{
		if (listenerList.contains(listener))
		{
			listenerList.removeElement(listener);
		}
	}

	public void actionPerformed(ActionEvent evt)
	{
		
		Object source = evt.getSource();
		if (source == nextButton)
		{
			int result = 0;

			Vector cloneList = null;
			
			// Callbacks run on a snapshot, so a listener that adds or removes listeners during a
			// callback does not change the list this handler is walking.
			synchronized(this)
			{
				cloneList = (Vector)listenerList.clone();
			}

			
			// The listener whose index matches the current page decides whether the page may be
			// left; -1 keeps the wizard here with counters and buttons unchanged.
			result = ((TransverseListener)cloneList.elementAt(nextCounter)).nextActionPerformed((String)panelList.elementAt(nextCounter));
			if ( result == -1)
				return;
			previousButton.setEnabled(true);
			nextCounter ++;
			card.next(cardPanel);
			previousCounter  --;
			
			// With 6 pages, arriving at index 5 disables Next and enables Finish.
			if ( nextCounter == (noOfPanels - 1) )
			{
				nextButton.setEnabled(false);
				finishButton.setEnabled(true);
			}
		}
		else if (source == previousButton)
		{
			int result = 0;

			Vector cloneList = null;
			
			synchronized(this)
			{
				cloneList = (Vector)listenerList.clone();
			}
			
			// Going back is always decided by the first registered listener, given the name of the
			// page being left.
			TransverseListener listener = (TransverseListener)cloneList.elementAt(0);

			// An exception from the listener is printed and swallowed, and then no counter or page
			// changes.
			try
			{

				result = listener.previousActionPerformed((String)panelList.elementAt(nextCounter));

				// A refusal also disables Finish, while the page and counters stay as they were.
				if ( result == -1)
				{
					finishButton.setEnabled(false);
					return;
				}
				nextButton.setEnabled(true);
				nextCounter --;
				previousCounter ++;
				card.previous(cardPanel);
				// previousCounter gets back to noOfPanels only when nextCounter is back to 0, that
				// is on the first page.
				if ( previousCounter == noOfPanels )
					previousButton.setEnabled(false);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else if (source == cancelButton)
		{
			Vector cloneList = null;
			TransverseListener listener = null;
			
			synchronized(this)
			{
				cloneList = (Vector)listenerList.clone();
			}
			
			// Every listener is told which page was current at cancel; one that throws is reported
			// and the others are still called.
			int count = cloneList.size(); 

			for(int i=0 ; i < count ; ++i)
			{
				listener =  (TransverseListener)cloneList.elementAt(i);
				try
				{
					listener.cancelActionPerformed((String)panelList.elementAt(nextCounter));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (source == finishButton)
		{
			int result = 0;

			Vector cloneList = null;
			
			synchronized(this)
			{
				cloneList = (Vector)listenerList.clone();
			}

			for(int i=0 ; i < cloneList.size() ; ++i)
			{
				TransverseListener listener = (TransverseListener)cloneList.elementAt(i);
				
				// Each listener's answer overwrites the last one, so the Finish state ends up set
				// by the last listener alone; true disables it and false enables it.
				if (listener.finishActionPerformed() )
				{
					finishButton.setEnabled(false);
				}
				else
				{
					finishButton.setEnabled(true);
				}
			}
		}
	}
	
	public void setEnableFinishButton(boolean value){
		finishButton.setEnabled(value);
	}

	/**
	 * Uses doClick on the real button, so each step passes through the same listener checks as a
	 * user click.
	 */
	public void showFirstComponent(){
		while( nextCounter > 0 )
			previousButton.doClick();
	}
	
	/**
	 * Clicks Next until the visible index reaches noOfPanels - 1.
	 */
	public void showLastComponent(){
		while( nextCounter < noOfPanels -1 )
			nextButton.doClick();
	}
	
	/**
	 * Initializes the pages
	 */
	public void invoke(){
		// Builds six pages, gives each a shared TransverseContainer that holds all of them by
		// name, and then adds them as cards and as listeners in the same order, so listener i
		// answers for page i.
		Screen1 s1 = new Screen1(false);
		Screen2 s2 = new Screen2();
		Screen3 s3 = new Screen3();
		Screen4 s4 = new Screen4(false);
		Screen5 s5 = new Screen5();
		Screen6 s6 = new Screen6(false);
		
		TransverseContainer container = new TransverseContainer();
		try{
			container.addTransverseComponent("Screen1",s1);
			container.addTransverseComponent("Screen2",s2);
			container.addTransverseComponent("Screen3",s3);
			container.addTransverseComponent("Screen4",s4);
			container.addTransverseComponent("Screen5",s5);
			container.addTransverseComponent("Screen6",s6);		
			
			s1.addTransverseContainer(container);
			s2.addTransverseContainer(container);
			s3.addTransverseContainer(container);
			s4.addTransverseContainer(container);
			s5.addTransverseContainer(container);
			s6.addTransverseContainer(container);
		}catch(java.lang.NullPointerException e){
			System.out.println(e.getMessage());
		}
		
		addComponents("Screen1",s1);
		addComponents("Screen2",s2);
		addComponents("Screen3",s3);
		addComponents("Screen4",s4);
		addComponents("Screen5",s5);
		addComponents("Screen6",s6);	
		
		this.addTransverseListener(s1);
		this.addTransverseListener(s2);
		this.addTransverseListener(s3);
		this.addTransverseListener(s4);
		this.addTransverseListener(s5);
		this.addTransverseListener(s6);	
	}

	/**
	 * Initializes the pages for the ManagedObject tool,
	 * using the given class name, output directory and
	 * namespace of the ManagedObjects
	 */
	public void invokeMO(String className, String outputDir, String omNameSpace){
		// Same wiring as invoke, but Screen1, Screen4 and Screen6 are built with true, and the
		// class name, namespace and output directory go to Screen1 and Screen4 before the pages
		// are registered.
		Screen1 s1 = new Screen1(true);
		s1.setClassName(className,omNameSpace);
		Screen2 s2 = new Screen2();
		Screen3 s3 = new Screen3();
		Screen4 s4 = new Screen4(true);
		s4.setOutputDir(outputDir);
		Screen5 s5 = new Screen5();
		Screen6 s6 = new Screen6(true);
		
		TransverseContainer container = new TransverseContainer();
		try{
			container.addTransverseComponent("Screen1",s1);
			container.addTransverseComponent("Screen2",s2);
			container.addTransverseComponent("Screen3",s3);
			container.addTransverseComponent("Screen4",s4);
			container.addTransverseComponent("Screen5",s5);
			container.addTransverseComponent("Screen6",s6);		
			
			s1.addTransverseContainer(container);
			s2.addTransverseContainer(container);
			s3.addTransverseContainer(container);
			s4.addTransverseContainer(container);
			s5.addTransverseContainer(container);
			s6.addTransverseContainer(container);
		}catch(java.lang.NullPointerException e){
			System.out.println(e.getMessage());
		}
		
		addComponents("Screen1",s1);
		addComponents("Screen2",s2);
		addComponents("Screen3",s3);
		addComponents("Screen4",s4);
		addComponents("Screen5",s5);
		addComponents("Screen6",s6);	
		
		this.addTransverseListener(s1);
		this.addTransverseListener(s2);
		this.addTransverseListener(s3);
		this.addTransverseListener(s4);
		this.addTransverseListener(s5);
		this.addTransverseListener(s6);	

	}

	/**
	 * Adds a card under the given name; the same name is what card navigation and listener
	 * callbacks use.
	 */
	public void addComponents(String name,Component com)
	{
		cardPanel.add(name,com);

		panelList.addElement(name);
		
		noOfPanels ++;
		
		// Resetting previousCounter to the new page count keeps its sum with nextCounter equal to
		// noOfPanels only while nextCounter is still 0.
		previousCounter = noOfPanels;
	}
}

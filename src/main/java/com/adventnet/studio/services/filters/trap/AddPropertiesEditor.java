/*
 * Builds a modal dialog that wraps a TrapFilterEditor with OK and Cancel buttons, so a caller can
 * load one value into the editor and read it back. setVisible(true) runs init and then start, and
 * setVisible(false) runs stop; init builds the widgets only once. Within init the steps run in a
 * fixed order: initVariables creates the components, setUpGUI lays them out and creates the
 * editor, setUpProperties styles the buttons and registers listeners, and setUpConnections binds
 * the cancel action. setValues splits a "$VARIABLE" marker off its text into a two-element
 * value/kind array for the editor, and getValues returns the editor's array unchanged.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.nms.tools.utils.StudioUtility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

	public  class AddPropertiesEditor extends JDialog implements ActionListener
	{
		/**
		 * Showing the dialog calls init first because the no-arg and Applet constructors never
		 * build the widgets; init returns at once if it has already run.
		 */
		public void setVisible(boolean b)
		{
			if(b)
			{
				init();
				start();
			}
			else
			{
				stop();
			}
			super.setVisible(b);
		}
	
	/**
	 * Set at the end of init so a second init call cannot add the panels and listeners again.
	 */
	private boolean initialized = false;
	private Applet applet = null;
	/**
	 * Only start and stop read or change this flag; it has no other effect in this class.
	 */
	private boolean running = false;
	JPanel Top = null;
	JPanel JPanel1 = null;
	JPanel editorPanel = null;
	JPanel JPanel3 = null;
	JButton okButton = null;
	JButton cancelButton = null;
	/**
	 * A single constraints object is refilled by setConstraints before each add; GridBagLayout
	 * keeps its own copy on add, so reusing it does not change components already placed.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	private TrapFilterEditor trapFilterEditor = null;
		
	public void init()
	{
		if (initialized) 
		{
			return;
		}
		
		
		// The pack call that follows init in the JFrame constructor resizes the dialog to its
		// layout size, replacing this size.
		setSize(getPreferredSize().width +537, getPreferredSize().height +388);
		
		
		// This placeholder title is replaced by the localized title once init finishes.
		setTitle("AddPropertiesEditor");
		java.awt.Container container = getContentPane();
		container.setLayout(new java.awt.BorderLayout());
		
		try
		{
			
				// The order matters: setUpGUI and setUpProperties use the fields filled by
				// initVariables, and setUpProperties needs okButton already inside the dialog so
				// that getRootPane returns the dialog's root pane.
				initVariables();
				setUpGUI(container);
				setUpProperties();
				setUpConnections();
			
				
		}
		catch(Exception ex)
		{
			// A failure is only printed; initialized is still set below, so later calls do not
			// retry the build.
			showStatus("Error in init method",ex);
		}
		initialized = true;
		setTitle(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.AddPropsEditor.title"));
	}
	
	/**
	 * Reads from the applet when one was passed to the constructor, and from Utility.getParameter
	 * otherwise.
	 */
	public String getParameter(String input)
	{
	String Value=null;
    if(applet != null)
            Value  = applet.getParameter(input);
    else
        Value  =(String)(Utility.getParameter(input));
           
			return Value;
    }
    
		public void stop()
		{
			if(!running)
			{
				return;
			}
			
			
			
			running = false;
		}
		
		public void start()
		{
			
			if (running)
			{
				return;
			}
			
			
		   	running = true;
		}
		
		public void setProperties(Properties props)
		{
		}
		
		public void setUpProperties()
		{
			try
			{
				okButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
				okButton.setHorizontalTextPosition(SwingConstants.RIGHT);
				okButton.setText("OK");
				okButton.setPreferredSize(new Dimension(73, 27));
				okButton.setMaximumSize(new Dimension(73, 27));
				okButton.setMinimumSize(new Dimension(73, 27));
			}
			catch(Exception ex)
			{
				showStatus("Exception while setting properties for bean " + okButton,ex);
			}
                        // The localized text replaces the "OK" set in the try block above.
                        okButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.AddPropsEditor.OkBtn.text"));
			okButton.addActionListener(this);
			JRootPane rp = okButton.getRootPane();
			// Makes okButton the dialog's default button, so Enter triggers OK while the dialog
			// has focus.
			rp.setDefaultButton(okButton);
			try
			{
				cancelButton.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
				cancelButton.setHorizontalTextPosition(SwingConstants.RIGHT);
				cancelButton.setText("Cancel");
			}
			catch(Exception ex)
			{
				showStatus("Exception while setting properties for bean " + cancelButton,ex);
			}
                        cancelButton.setText(BuilderUtils.getString("TrapFilter.PropertyForm.AddPropsDlg.AddPropsEditor.CancelBtn.text"));
			cancelButton.addActionListener(this);
			// As a modal dialog, setVisible(true) blocks the caller until OK or Cancel hides the
			// dialog.
			setModal(true);
		}
		
		public void initVariables()
		{
			Top  = new JPanel();
			JPanel1  = new JPanel();
			editorPanel  = new JPanel();
			JPanel3  = new JPanel();
			okButton  = new JButton();
			cancelButton  = new JButton();
		}
		
		public void setUpGUI(Container container)
		{
			container.add(Top,"Center");
		Top.setLayout(new BorderLayout(5, 5));
		Top.add(JPanel1,"Center");
		JPanel1.setLayout(new GridBagLayout());
		
		inset = new Insets(0,0,0,0);
		// Row 0 holds the editor, which fills its cell and takes the spare height; row 1 holds the
		// button strip with weighty 0, so it keeps its natural height.
		setConstraints(0 , 0 , 1 , 1 , 0.1 , 0.1 , GridBagConstraints.CENTER , GridBagConstraints.BOTH ,inset,0,0);
		JPanel1.add(editorPanel,cons);
		editorPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		inset = new Insets(0,0,0,0);
		setConstraints(0 , 1 , 1 , 1 , 0.1 , 0.0 , GridBagConstraints.CENTER , GridBagConstraints.HORIZONTAL ,inset,0,0);
		JPanel1.add(JPanel3,cons);
		JPanel3.setLayout(new GridBagLayout());
		
		inset = new Insets(10,10,10,10);
		setConstraints(0 , 0 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.CENTER , GridBagConstraints.NONE ,inset,0,0);
		JPanel3.add(okButton,cons);
		
		inset = new Insets(10,0,10,10);
		setConstraints(1 , 0 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.CENTER , GridBagConstraints.NONE ,inset,0,0);
		JPanel3.add(cancelButton,cons);
		// This replaces the FlowLayout set above with a BorderLayout, so the TrapFilterEditor
		// fills the whole editor area.
		editorPanel.setLayout(new BorderLayout(5, 5));
		trapFilterEditor=new TrapFilterEditor();
		editorPanel.add(trapFilterEditor,"Center");
		}
		
		
		public void setUpConnections()
		{
			// Registers cancel() with StudioUtility.setCancelAction as this dialog's cancel
			// handler.
			StudioUtility.setCancelAction(this,new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						cancel();
					}
				});
			
		}
		
		public void showStatus(String message)
		{
			System.out.println("Internal Error :" + message);
		}
		
		public void showStatus(String message,Exception ex)
		{
			System.out.println("Internal Error :" + message);
			ex.printStackTrace();
		}
		
		/**
		 * Only this constructor runs init before pack; the other constructors leave the build to
		 * the first setVisible(true).
		 */
		public AddPropertiesEditor(JFrame p)
		{
			super(p);
			init();
			pack();
		}
		
		public AddPropertiesEditor()
		{
			
			pack();
		}
		
		/**
		 * The applet is kept for getParameter, and closing the window disposes the dialog.
		 */
		public AddPropertiesEditor(Applet applet)
		{
			this.applet = applet;
			pack();
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			
		}
		
		public void setConstraints(int col,int row,int width,int height, double wtX,double wtY,int anchor,int fill,Insets inset,int padX,int padY)
		{
			cons.gridx = col;
			cons.gridy = row;
			cons.gridwidth = width;
			cons.gridheight = height;
			cons.weightx = wtX;
			cons.weighty = wtY;
			cons.anchor = anchor;
			cons.fill = fill;
			cons.insets = inset;
			cons.ipadx =  padX;
			cons.ipady = padY;
		}
		public void actionPerformed(ActionEvent ae)
		{
			Object obj = ae.getSource();
			// OK and Cancel both only hide the dialog; the entered values stay in trapFilterEditor
			// for getValues to read.
			if (obj.equals(okButton))
			{
				 this.setVisible(false);
			}
			else if (obj.equals(cancelButton))
			{
				cancel();
			}
		}
		void cancel()
		{
			this.setVisible(false);
		}
		public String[] getValues()
		{
			// Valid only after init has created trapFilterEditor.
			return trapFilterEditor.getValues();
		}
		/**
		 * With "abc$VARIABLE", indexOf returns 3, so the editor gets {"abc", "VARIABLE"}; with
		 * "abc" it gets {"abc", "LITERAL_STRING"}. Any text after the marker is dropped:
		 * "a$VARIABLEx" gives "a". val must not be null.
		 */
		public void setValues(String val)
		{
			String[] vals=new String[2];
			int indx=val.indexOf("$VARIABLE");
			if ( indx>=0)
			{
				val=val.substring(0,indx);
				vals[1]="VARIABLE";
			}
			else
			{
				vals[1]="LITERAL_STRING";
			}
			vals[0]=val;
			trapFilterEditor.setValues(vals);
		}
	}

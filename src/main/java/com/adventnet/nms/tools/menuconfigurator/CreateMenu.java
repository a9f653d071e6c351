/*
 * Modal dialog that collects a new menu's file name and menu name, whether the menu file goes
 * under the listmenus folder, the mapdata/menus folder or both, and optionally which users it is
 * for. The constructor builds the form, wires the buttons and the user box to this object's
 * listeners, and fills the left user list from MenuConfigurator.userslist. OK runs the checks in
 * actionPerformed, including the overwrite prompts in checkForFileExist, and only when every check
 * passes does it record "Ok" and hide the dialog; Cancel records "Cancel". Because the dialog is
 * modal, the caller's setVisible(true) returns once the dialog is hidden, and the caller then
 * reads getChoice and the fields.
 */
package com.adventnet.nms.tools.menuconfigurator;

import com.adventnet.nms.tools.utils.HelpConfReader;
import com.adventnet.nms.util.BrowserControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class CreateMenu extends JDialog implements WindowListener,ItemListener,ActionListener
{
	JLabel lMenuName,lMenuFile;
	JTextField tMenuName, tMenuFile;
	JList userList1,userList2;
	JButton Ok,Cancel,Help,Add,Delete;
	JPanel Top,userPanel,emptyPanel,buttonPanel,addDelPanel;
	GridBagConstraints cons = new GridBagConstraints();
	Insets insets;
	/**
	 * listmodal2 backs the right-hand list of chosen users: Add appends to it, Delete removes from
	 * it, and OK needs it to be non-empty when user configuration is ticked.
	 */
	DefaultListModel listmodal1,listmodal2= new DefaultListModel();
	JCheckBox userCheck,listCheck,mapCheck;
	JScrollPane scrollPane2,scrollPane3;
	Container container;
	Border blackline;
	BorderLayout bor = new BorderLayout();
	/**
	 * Outcome read through getChoice: it starts as "Cancel" and becomes "Ok" only when every OK
	 * check passes; closing the window leaves it unchanged.
	 */
	String Confirm="Cancel";

	private Object[] user_sel;
	/**
	 * Taken from MenuConfigurator.userslist in the constructor; addUser casts each element to
	 * String, so it must hold strings.
	 */
	private Vector userlist = null;

	//Help Related members
	public BrowserControl bc = null;
	/**
	 * Created on the first Help press and reused on later presses.
	 */
	private HelpConfReader helpReader = null;

	/**
	 * Modality is set first so that showing the dialog blocks the caller until the dialog is
	 * hidden.
	 */
	CreateMenu()
	{
		setModal(true);
		this.setTitle(MenuConfigurator.getString("Create Menu"));

		userlist=MenuConfigurator.userslist;
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(400,400);
		// Centres the fixed 400x400 dialog; on a 1920x1080 screen it is placed at (760, 340).
		this.setLocation((screenSize.width-400)/2,(screenSize.height-400)/2);
		this.container=getContentPane();

		Top = new JPanel();
		Top.setLayout(new GridBagLayout());
		userPanel = new JPanel();
		buttonPanel = new JPanel();
		userPanel.setLayout(new GridBagLayout());
		container.setLayout(new GridBagLayout());
		buttonPanel.setLayout(new GridBagLayout());

		lMenuName      = new JLabel(MenuConfigurator.getString("Menu Name"));
		lMenuName.setForeground(new Color(0x000000));

		lMenuFile      = new JLabel(MenuConfigurator.getString("Menu File Name"));
		lMenuFile.setForeground(new Color(0x000000));

		tMenuName = new JTextField(20);
		tMenuName.setBorder(new BevelBorder(BevelBorder.LOWERED));

		tMenuFile = new JTextField(20);
		tMenuFile.setBorder(new BevelBorder(BevelBorder.LOWERED));

		userCheck = new JCheckBox(MenuConfigurator.getString("User Configuration"));

		listCheck = new JCheckBox(MenuConfigurator.getString("List Menu"));
		mapCheck = new JCheckBox(MenuConfigurator.getString("Map Menu"));

		Add      = new JButton(MenuConfigurator.getString("Add"));
		Add.setToolTipText(MenuConfigurator.getString("Add"));
		Add.setBorder(new BevelBorder(BevelBorder.RAISED));
		Add.setHorizontalTextPosition(SwingConstants.CENTER);
		Add.setPreferredSize(new Dimension(73,27));
		Add.setMinimumSize(new Dimension(73,27));
		Add.setMaximumSize(new Dimension(73,27));
		Add.setMnemonic('A');
		Add.setActionCommand("Add");

		Delete   = new JButton(MenuConfigurator.getString("Delete"));
		Delete.setToolTipText(MenuConfigurator.getString("Delete"));
		Delete.setBorder(new BevelBorder(BevelBorder.RAISED));
		Delete.setHorizontalTextPosition(SwingConstants.CENTER);
		Delete.setPreferredSize(new Dimension(73,27));
		Delete.setMinimumSize(new Dimension(73,27));
		Delete.setMaximumSize(new Dimension(73,27));
		Delete.setMnemonic('D');

		Ok       = new JButton(MenuConfigurator.getString("OK"));
		Ok.setToolTipText(MenuConfigurator.getString("OK"));
		Ok.setBorder(new BevelBorder(BevelBorder.RAISED));
		Ok.setHorizontalTextPosition(SwingConstants.CENTER);
		Ok.setPreferredSize(new Dimension(73,27));
		Ok.setMinimumSize(new Dimension(73,27));
		Ok.setMaximumSize(new Dimension(73,27));
		Ok.setMnemonic('O');

		Cancel   = new JButton(MenuConfigurator.getString("Cancel"));
		Cancel.setToolTipText(MenuConfigurator.getString("Cancel"));
		Cancel.setBorder(new BevelBorder(BevelBorder.RAISED));
		Cancel.setHorizontalTextPosition(SwingConstants.CENTER);
		Cancel.setPreferredSize(new Dimension(73,27));
		Cancel.setMinimumSize(new Dimension(73,27));
		Cancel.setMaximumSize(new Dimension(73,27));
		Cancel.setMnemonic('C');

		Help     = new JButton(MenuConfigurator.getString("Help"));
		Help.setToolTipText(MenuConfigurator.getString("Help"));
		Help.setBorder(new BevelBorder(BevelBorder.RAISED));
		Help.setHorizontalTextPosition(SwingConstants.CENTER);
		Help.setPreferredSize(new Dimension(73,27));
		Help.setMinimumSize(new Dimension(73,27));
		Help.setMaximumSize(new Dimension(73,27));
		Help.setMnemonic('H');

		listmodal1 = new DefaultListModel();
		userList1 = new JList(listmodal1);
		userList2 = new JList(listmodal2);
		addDelPanel = new JPanel();
		buttonPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		scrollPane2 = new JScrollPane(userList1);
		scrollPane2.setPreferredSize(new Dimension(100,100));
		scrollPane3 = new JScrollPane(userList2);
		scrollPane3.setPreferredSize(new Dimension(100,100));

		userCheck.addItemListener(this);
		Add.addActionListener(this);
		Delete.addActionListener(this);
		Ok.addActionListener(this);
		Cancel.addActionListener(this);
		Help.addActionListener(this);

		// Every add below first loads the shared cons through setConstraints; a gridwidth of 0 is
		// GridBagConstraints.REMAINDER, so that cell ends its row.
		insets = new Insets(5,5,5,5);
		userCheck.setSelected(false);
		setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE,insets,0,0);
		container.add( lMenuFile,cons);

		setConstraints(1,0,0,1,1.0,0.0,GridBagConstraints.WEST,
		   GridBagConstraints.HORIZONTAL,insets,0,0);
		container.add( tMenuFile,cons);

		setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE,insets,0,0);
		container.add( lMenuName,cons);

		setConstraints(1,1,2,1,1.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL,insets,0,0);
		container.add( tMenuName,cons);

		setConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE,insets,0,0);
		container.add( listCheck,cons);

		setConstraints(1,2,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE,insets,0,0);
		container.add( mapCheck,cons);

		setConstraints(2,2,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE,insets,0,0);
		container.add( userCheck,cons);

		// Row 3 holds the user panel (left list, Add/Delete column, right list), and its weights
		// of 1.0 give it all extra space in both directions.
		setConstraints(0,3,0,1,1.0,1.0,GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,insets,0,0);
		container.add( userPanel,cons);
		userPanel.setLayout(new GridBagLayout());

		addDelPanel.setLayout(new GridBagLayout());
		setConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,insets,0,0);
		userPanel.add(scrollPane2,cons);

		setConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,
			GridBagConstraints.NONE,insets,0,0);
		userPanel.add( addDelPanel,cons);

		// Add gets a 10-pixel bottom inset and Delete a 10-pixel top inset, which leaves a
		// 20-pixel gap between the two buttons.
		insets = new Insets(5,0,10,0);
		setConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,
			GridBagConstraints.NONE,insets,0,0);
		addDelPanel.add(Add,cons);

		insets = new Insets(10,0,5,0);
		setConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.CENTER,
			GridBagConstraints.NONE,insets,0,0);
		addDelPanel.add( Delete,cons);

		// insets was not reset after Delete, so the right-hand list gets Delete's insets (10 top,
		// 5 bottom, none at the sides).
		setConstraints(2,0,0,1,1.0,1.0,GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,insets,0,0);
		userPanel.add(scrollPane3,cons);

		// Row 5 holds the OK/Cancel/Help strip across the full width; no component uses row 4.
		setConstraints(0,5,0,1,1.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL,insets,0,0);
		container.add( buttonPanel,cons);

		// This flow layout replaces the grid bag set earlier, so the three buttons sit centred
		// with 20-pixel horizontal and 10-pixel vertical gaps.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,10));
		buttonPanel.add(Ok);
		buttonPanel.add(Cancel);
		buttonPanel.add(Help);

		addWindowListener(this);
		// Fills the left list once userList1 exists.
		addUser();
	}

	/**
	 * Overwrites every field of the one shared cons. GridBagLayout copies the constraints when a
	 * component is added, so reusing cons for the next add does not change components already
	 * placed.
	 */
	public void setConstraints(int gridx,int gridy,int gridwidth,int gridheight,double weightx,double weighty,int anchor,int fill,Insets insets,int ipadx,int ipady)
	{
		cons.gridx = gridx;
		cons.gridy = gridy;
		cons.gridwidth = gridwidth;
		cons.gridheight = gridheight;
		cons.weightx = weightx;
		cons.weighty = weighty;
		cons.fill = fill;
		cons.insets = insets;
		cons.anchor = anchor;
		cons.ipadx = ipadx;
		cons.ipady = ipady;
	}

	/**
	 * Puts the two fixed entries first, then each user in userlist order; for userslist
	 * ["u1","u2"] the left list shows <All Existing Users>, <Any NewUser>, u1, u2.
	 */
	private void addUser()
	{
		Vector vector=new Vector();
		vector.addElement("<All Existing Users>");
		vector.addElement("<Any NewUser>");
		for(int i=0;i<userlist.size();i++)
		{
			vector.addElement(userlist.elementAt(i));
		}
		String[] ss = new String[vector.size()];

		for(int i=0,index=0;i<vector.size();i++,index++)
		{
			ss[index] =(String) vector.elementAt(i);
		}
		userList1.setListData(ss);
	}

	/**
	 * Strips everything from the last dot of the typed file name and, for each ticked box, looks
	 * for that name plus .xml under listmenus or mapdata/menus in the working directory;
	 * "net.menu.xml" becomes "net.menu" and is tested as net.menu.xml. Returns false if the user
	 * declines an overwrite and true otherwise, including when neither box is ticked.
	 */
	public boolean checkForFileExist()
	{
		String tempFile=tMenuFile.getText();
		if(tempFile.indexOf(".")!=-1)
			tempFile=tempFile.substring(0,tempFile.lastIndexOf("."));

		if(listCheck.isSelected())
		{
			File tempListMenu = new File(System.getProperty("user.dir")+File.separator+"listmenus"+File.separator+tempFile+".xml");
			if(tempListMenu.exists())
			{
				int confirm=JOptionPane.showConfirmDialog(null,MenuConfigurator.getString("This Menu File already exist. Do You want to OverWrite?"),
				MenuConfigurator.getString("Confirmation"),JOptionPane.YES_NO_OPTION);

				// A no for the list file returns at once; a yes goes on to ask about an existing
				// map file when both boxes are ticked.
				if(confirm!=JOptionPane.YES_OPTION)return false;
			}
		}
		if(mapCheck.isSelected())
		{
			File tempMapMenu = new File(System.getProperty("user.dir")+File.separator+"mapdata"+File.separator+"menus"+File.separator+tempFile+".xml");
			if(tempMapMenu.exists())
			{
				int confirm=JOptionPane.showConfirmDialog(null,MenuConfigurator.getString("This Menu File is already exist. Do You want to OverWrite?"),
				MenuConfigurator.getString("Confirmation"),JOptionPane.YES_NO_OPTION);

				// The answer about the map file decides the result, once any list-file prompt has
				// been answered yes.
				if(confirm==JOptionPane.YES_OPTION)return true;
				else return false;
			}
		}
		return true;
	}

	public String getChoice()
	{
		return Confirm;
	}

	/**
	 * Closing the window only hides the dialog, so the caller's modal wait ends with Confirm as it
	 * was.
	 */
	public void windowClosing(WindowEvent event){this.setVisible(false);}
	public void windowDeactivated(WindowEvent event){;}
	public void windowClosed(WindowEvent event){;}
	public void windowOpened(WindowEvent event){;}
	public void windowActivated(WindowEvent event){;}
	public void windowDeiconified(WindowEvent event){;}
	public void windowIconified(WindowEvent event){;}

	/**
	 * Enables or disables both user lists, Add, Delete and the user panel together to match the
	 * User Configuration box; userCheck is the only component registered with this listener.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		if(userCheck.isSelected())
		{
			userList1.setEnabled(true);
			userList2.setEnabled(true);
			Add.setEnabled(true);
			Delete.setEnabled(true);
			userPanel.setEnabled(true);
		}
		else
		{
			userPanel.setEnabled(false);
			userList1.setEnabled(false);
			userList2.setEnabled(false);
			Add.setEnabled(false);
			Delete.setEnabled(false);
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		// Copies the left list's selected entry to the right list unless a trimmed right-hand
		// entry already equals it, then clears the left selection; nothing happens when no entry
		// is selected.
		if(event.getSource()==Add)
		{
			if(!userList1.isSelectionEmpty())
			{
				for(int i=0;i<listmodal2.getSize();i++)
				{
					String selected=(String)listmodal2.elementAt(i);
					String listdata=(String)userList1.getSelectedValue();
					selected=selected.trim();
					if(selected.equals(listdata))
						return;
				}
				listmodal2.addElement(userList1.getSelectedValue());
				userList1.clearSelection();
			}
		}
		else if(event.getSource()==Delete)
		{
			// Removes only the first selected row of the right list.
			if(!userList2.isSelectionEmpty())
			listmodal2.remove(userList2.getSelectedIndex());
		}
		else if(event.getSource()==Ok)
		{
			// Checks run in this order: both text fields non-blank, overwrite prompts, at least
			// one of list or map ticked, then at least one chosen user if user configuration is
			// ticked. The dialog stays open after any failure.
			if(!tMenuName.getText().trim().equals("") && !tMenuFile.getText().trim().equals(""))
            {
				// The overwrite prompts run before the list/map check, so with neither box ticked
				// no prompt appears and the next branch reports the error.
				if(!checkForFileExist())
				{
					this.setVisible(true);
				}
				else
                if(!(listCheck.isSelected() || mapCheck.isSelected()))
                {
                	JOptionPane.showMessageDialog(this,MenuConfigurator.getString("Please Select list or map to this menu has to associate"),MenuConfigurator.getString("Error"),JOptionPane.ERROR_MESSAGE);
                	this.setVisible(true);
                }
                else
                if( userCheck.isSelected() && ((userList2.getModel()).getSize()) == 0)
				{
					JOptionPane.showMessageDialog(this,MenuConfigurator.getString("Please Select to Which Users menu has to associate"),MenuConfigurator.getString("Error"),JOptionPane.ERROR_MESSAGE);
					this.setVisible(true);
				}
	            else
	            {
	            	// This is the only place that sets "Ok"; hiding the modal dialog returns
	            	// control to the caller.
	            	Confirm="Ok";
	            	this.setVisible(false);
	            }
            }
            else
            {
            	JOptionPane.showMessageDialog(this,MenuConfigurator.getString("Please Mention the Filename and Menunode name"),MenuConfigurator.getString("Error"),JOptionPane.ERROR_MESSAGE);
            	this.setVisible(true);
            }
        }
        else if(event.getSource()==Cancel)
        {
        	Confirm="Cancel";
        	this.setVisible(false);
        }
        else if (event.getSource()==Help)
		{
			if (helpReader == null)
			{
				helpReader = new HelpConfReader();
			}
			try
			{
				// Looks up the help URL keyed MENU_CONFIGURATOR relative to the working directory;
				// a null result is only logged.
				String url = helpReader.getHelpUrl("MENU_CONFIGURATOR",System.getProperty("user.dir"));
				bc = new BrowserControl();
				if ( url != null)
				{
					BrowserControl.displayURL(url);
				}
				else
				{
					System.out.println("The URL for MENU_CONFIGURATOR not found");
				}
			}
			catch(Exception excep)
			{
				// Any failure while looking up or opening help is printed to the console and not
				// shown in the dialog.
				System.out.println("Error while getting help URL");
				excep.printStackTrace();
			}
		}
	}
}

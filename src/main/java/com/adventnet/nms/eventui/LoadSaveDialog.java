/*
 * Runs a modal dialog that collects a file name and then loads or saves trap parsers, event
 * parsers, event filters or alarm filters, or builds trap parsers from a MIB. The constructor
 * picks the message, field label, default file and action button label from type and calledFrom.
 * The browse button opens a JFileChooser when running standalone or a SasFileDialog hosted in jf
 * otherwise, and both send their events back to the same actionPerformed, which writes the chosen
 * path into FileNameTxt. The action button then checks that a name was entered, calls the matching
 * method on the parent frame, cast by calledFrom, and closes the dialog.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.alertui.AlertFilterAdmin;
import com.adventnet.nms.util.EditorPane;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.ui.SasFileDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LoadSaveDialog extends JDialog implements ActionListener ,KeyListener{
    JLabel Message = new JLabel();
    JButton LoadSaveButton = new JButton();
    JButton CloseButton = new JButton();
    JLabel FileNameLabel = new JLabel();
    JLabel PasswordLabel = new JLabel();
    JTextField PasswordTxt = new JTextField( 20);
    JTextField FileNameTxt = new JTextField( 20);
    /**
     * Must be the frame type matching calledFrom, because actionPerformed casts it to
     * TrapParserConfig, EventParserConfig, EventFilterConfig or AlertFilterAdmin.
     */
    JFrame parent = null;
    String calledFrom;
    /**
     * Prefix for default file names and for names picked in the browsers: "." when standalone,
     * ".." otherwise.
     */
    String path;
    private Font font = NmsClientUtil.getFont("DIALOG");
    static JFrame helpFrame;
    JPanel FileNameBrowsePanel = new JPanel();
    JPanel TxtFieldPanel = new JPanel();
    JButton browseButton = new JButton();

    String fileUrl = null;
    JFileChooser chooser = null;
	/**
	 * Modal window, owned by a separate new JFrame, that hosts the SasFileDialog; it is hidden and
	 * disposed once a file is chosen.
	 */
	JDialog jf = new JDialog(new JFrame() , true);
    SasFileDialog browseDialog = null;


    public LoadSaveDialog( JFrame frame, String title, String calledFrom, String type) {
        super( frame,title, true);
        Container mainPanel = new JPanel();
        Container fieldsPanel = new JPanel();
        Container buttonPanel= new JPanel();
        this.parent = frame;
        this.calledFrom = calledFrom;
        mainPanel.setLayout( new BorderLayout());
        fieldsPanel.setLayout( new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0; gbc.gridy=0;
        gbc.gridwidth=1; gbc.gridheight=1;
        gbc.weightx=1.0; gbc.weighty=0.0;
        gbc.anchor = gbc.CENTER;
        gbc.fill=gbc.BOTH;
        gbc.insets=new Insets( 10,10,10,10);
        FileNameLabel.setFont(font);
        fieldsPanel.add( FileNameLabel, gbc);
        gbc.gridx=1;
        FileNameBrowsePanel.setLayout(new BorderLayout());
        TxtFieldPanel.setLayout(new BorderLayout());
        TxtFieldPanel.add( FileNameTxt,BorderLayout.NORTH);
        FileNameBrowsePanel.add(TxtFieldPanel,BorderLayout.CENTER);
        browseButton.setFont(font);
        browseButton.setIcon(getNmsIcon("images/browse.png"));
        browseButton.setMargin(new Insets(0,0,0,0));
        browseButton.addActionListener(this);

        FileNameBrowsePanel.add(browseButton,BorderLayout.EAST);
        fieldsPanel.add(FileNameBrowsePanel,gbc);
        if(NmsClientUtil.forStandAlone)
        {
            path = ".";
        }
        else
        {
            path = "..";
        }

        // The "Create Parsers" button set here is handled in actionPerformed only when calledFrom
        // is "Trap".
        if( type.equals("Load MIB")){
            setText(   NmsClientUtil.GetString("Specify MIB File - Be sure to set Severities after Loading Parsers"),
                        NmsClientUtil.GetString("Load MIB Filename"),
                        path + "/mibs/",
                        NmsClientUtil.GetString("Create Parsers"));
        }
        if( type.equals("Load File")){
            // For a calledFrom value not listed, setText is not called, so the message, label and
            // button keep their empty text.
            if( calledFrom.equals("Trap"))
                setText(   NmsClientUtil.GetString("Specify File to Load Trap Parsers"),
                        NmsClientUtil.GetString("Filename"),
                        path + "/conf/trap.parsers",
                        NmsClientUtil.GetString("Load"));
            else if( calledFrom.equals("Event Parser"))
                setText(   NmsClientUtil.GetString("Specify File to Load Event Parsers"),
                        NmsClientUtil.GetString("Filename"),
                        path + "/conf/event.parsers",
                        NmsClientUtil.GetString("Load"));
            else if( calledFrom.equals("Event Filter"))
                setText(   NmsClientUtil.GetString("Specify File to Load Event Filters"),
                        NmsClientUtil.GetString("Filename"),
                        path + "/conf/event.filters",
                        NmsClientUtil.GetString("Load"));
            else if( calledFrom.equals("Alert Filter"))
                setText(   NmsClientUtil.GetString("Specify File to Load Alarm Filters"),
                        NmsClientUtil.GetString("Filename"),
                        path + "/conf/alert.filters",
                        NmsClientUtil.GetString("Load"));
        }

        if( type.equals("Save File")){
            if( calledFrom.equals("Trap"))
                setText(   NmsClientUtil.GetString("Specify File to save Trap Parsers"),
                        NmsClientUtil.GetString("Filename"),
                        path + "/conf/trap.parsers",
                        NmsClientUtil.GetString("Save"));
            else if( calledFrom.equals("Event Parser"))
                setText(   NmsClientUtil.GetString("Specify File to save Event Parsers"),
                        NmsClientUtil.GetString("Filename"),
                        path + "/conf/event.parsers",
                        NmsClientUtil.GetString("Save"));
            else if( calledFrom.equals("Event Filter"))
                setText(   NmsClientUtil.GetString("Specify File to save Event Filters"),
                        NmsClientUtil.GetString("Filename"),
                        path + "/conf/event.filters",
                        NmsClientUtil.GetString("Save"));
            else if( calledFrom.equals("Alert Filter"))
                setText(   NmsClientUtil.GetString("Specify File to save Alarm Filters"),
                        NmsClientUtil.GetString("Filename"),
                        path + "/conf/alert.filters",
                        NmsClientUtil.GetString("Save"));

            gbc.gridx=0; gbc.gridy=1;
            gbc.gridwidth=1; gbc.ipadx = 0;
            gbc.gridx=1;
            PasswordLabel.setText( NmsClientUtil.GetString("Password"));
            PasswordLabel.setFont(font);
            // Whatever this field holds is passed as the second argument of every save call.
            PasswordTxt.setText("public");
        }

        CloseButton.setFont(font);
        LoadSaveButton.setFont(font);
        CloseButton.setText( NmsClientUtil.GetString("Close"));
        CloseButton.addActionListener( this);
        LoadSaveButton.addActionListener( this);
        getContentPane().add( mainPanel);
        mainPanel.add( Message, BorderLayout.NORTH);
        mainPanel.add( fieldsPanel, BorderLayout.CENTER);
        mainPanel.add( buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add( LoadSaveButton, null);
        buttonPanel.add( CloseButton, null);
        // Lets the Escape key close the dialog through keyPressed.
        addKeyListener( this);
    }

    /**
     * Handles the dialog's own buttons and both file browsers. The browse source and the browser
     * commands are checked before the calledFrom dispatch, and the action buttons are matched by
     * their localized labels, so these must stay equal to the texts given to setText.
     */
    public void actionPerformed( ActionEvent e) {

        if(e.getSource() == browseButton)
        {
            invokeFileChooser();
        }
        else if(e.getActionCommand().equalsIgnoreCase("Open"))
        {

			// "Open" comes from the SasFileDialog; the URL it returns is appended to path, and a
			// null result leaves the field unchanged.
			fileUrl = browseDialog.getSelectedFileUrl();
			jf.setVisible(false);
			jf.dispose();
			if(fileUrl != null)
			{
				FileNameTxt.setText(path+fileUrl);
			}

		}
		else if(e.getActionCommand().equalsIgnoreCase("ApproveSelection"))
		{
            // Replaces rootDir in the canonical path with path. With rootDir "/opt/nms/",
            // "/opt/nms/conf/a" becomes "./conf/a"; a file outside rootDir keeps its full path.
            try
			{
                String root = new File(PureUtils.rootDir).getCanonicalPath();
                String selected = chooser.getSelectedFile().getCanonicalPath();
                fileUrl = selected.startsWith(root + File.separator) ? path + selected.substring(root.length()) : selected;
                jf.setVisible(false);
                jf.dispose();
            }
			catch(Exception ee)
			{
                // If canonicalization fails, jf is not closed and the field receives whatever
                // fileUrl held before.
                ee.printStackTrace();
            }
            FileNameTxt.setText(fileUrl);
        }
		else if( e.getSource() == CloseButton)
		{
            dispose();
        }
		else if(e.getActionCommand().equalsIgnoreCase("Close"))
		{
			jf.setVisible(false);
			jf.dispose();
        }
        else if(e.getActionCommand().equalsIgnoreCase("CancelSelection"))
        {
            // Cancelling in the JFileChooser only hides it and leaves the file field unchanged.
            chooser.setVisible(false);
        }
        else if( calledFrom.equals("Trap"))
		{
			if( e.getActionCommand().equals(NmsClientUtil.GetString("Create Parsers")))
			{
				// A blank name shows an error and returns, so the dialog stays open for another
				// try.
				if(validationForFile()) return;
				try{

					((TrapParserConfig)parent).loadParsersFromMib( FileNameTxt.getText());
				}catch( IOException exception){

					// A failed MIB load shows an error and keeps the dialog open; every other
					// outcome reaches dispose below.
					JOptionPane.showMessageDialog( this, NmsClientUtil.GetString("Please specify a valid file name"), NmsClientUtil.GetString("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			else if( e.getActionCommand().equals(NmsClientUtil.GetString("Load")))
			{
				if(validationForFile()) return;
				((TrapParserConfig)parent).loadParsers( FileNameTxt.getText());
			}
			else if( e.getActionCommand().equals(NmsClientUtil.GetString("Save")))
			{
				if(validationForFile()) return;
				((TrapParserConfig)parent).saveParsers( FileNameTxt.getText(), PasswordTxt.getText());
			}
			// Closes the dialog after any Trap command that did not return early, including
			// commands with unmatched labels.
			dispose();
		}
		else if( calledFrom.equals("Event Parser"))
		{
			if( e.getActionCommand().equals(NmsClientUtil.GetString("Load")))
			{
				if(validationForFile()) return;

				((EventParserConfig)parent).loadParsers( FileNameTxt.getText());
			}
			else if( e.getActionCommand().equals(NmsClientUtil.GetString("Save")))
			{
				if(validationForFile()) return;
				((EventParserConfig)parent).saveParsers( FileNameTxt.getText(), PasswordTxt.getText());
			}
			// As with traps, the dialog closes after the load or save unless validation stopped
			// it.
			dispose();
		}
		else if( calledFrom.equals("Event Filter"))
		{
			if( e.getActionCommand().equals(NmsClientUtil.GetString("Load")))
			{
				if(validationForFile()) return;
				((EventFilterConfig)parent).loadFilters( FileNameTxt.getText());
			}
			else if( e.getActionCommand().equals(NmsClientUtil.GetString("Save")))
			{
				if(validationForFile()) return;
				((EventFilterConfig)parent).saveFilters( FileNameTxt.getText(), PasswordTxt.getText());
			}
			// Same close-after-action rule for event filters.
			dispose();
		}
		else if( calledFrom.equals("Alert Filter"))
		{
			if( e.getActionCommand().equals(NmsClientUtil.GetString("Load")))
			{
				if(validationForFile()) return;
				((AlertFilterAdmin)parent).loadFilters( FileNameTxt.getText());
			}
			else if( e.getActionCommand().equals(NmsClientUtil.GetString("Save")))
			{
				if(validationForFile()) return;
				((AlertFilterAdmin)parent).saveFilters( FileNameTxt.getText(), PasswordTxt.getText());
			}
			// Same close-after-action rule for alarm filters.
			dispose();
		}
		else if( e.getSource() == CloseButton)
		{
			dispose();
		}
	}
        
	/**
	 * Escape closes the dialog without loading or saving anything.
	 */
	public void keyPressed( KeyEvent e) {
            if( e.getKeyCode() == KeyEvent.VK_ESCAPE){
                dispose();
            }
        }

	public void keyReleased( KeyEvent e) {}
	public void keyTyped( KeyEvent e) {}

	/**
	 * Returns true when the name is blank, meaning the caller must stop; after the error it puts
	 * focus back on the file field.
	 */
	private boolean validationForFile(){

            String errorMessage  = NmsClientUtil.GetString("File Name cannot be Null");

            if(FileNameTxt.getText().trim().equals("")){
                 JOptionPane.showMessageDialog( null, errorMessage, NmsClientUtil.GetString("Error"), JOptionPane.ERROR_MESSAGE);
                 FileNameTxt.requestFocus();
                 return true;
            }
            return false;
        }

        /**
         * Sets the prompt, the field label, the default file name and the text of the action
         * button.
         */
        void setText( String msg, String flabel, String fname, String button){
            Message.setText( msg);
            FileNameLabel.setText( flabel);
            FileNameTxt.setText( fname);
            LoadSaveButton.setText( button);
        }
        /**
         * The static help window is built only on the first call, for that call's fname; later
         * calls show the same window whatever fname they pass.
         */
        public static void loadHelp( String fname) {

        try
		{
            if( helpFrame == null)
			{
                helpFrame = new EditorPane(fname);
                helpFrame.setSize( new Dimension( 780, 560)) ;
            }

            helpFrame.show();
		}
		catch( Exception ee)
		{
			System.err.println(NmsClientUtil.GetString("Exception while trying to load help file ") + ee);
			ee.printStackTrace();
		}
	}
	
	/**
	 * When standalone, a new JFileChooser rooted at rootDir is made on every call; otherwise one
	 * SasFileDialog is built on the first call and the same jf is shown again afterwards.
	 */
	private void invokeFileChooser()
	{
        if(NmsClientUtil.forStandAlone)
        {
            chooser = new JFileChooser(PureUtils.rootDir);
            chooser.addActionListener(this);
            chooser.setApproveButtonText("Select");
            chooser.showOpenDialog(new JFrame());
        }
        else
        {
			if(browseDialog == null)
			{
				browseDialog = new SasFileDialog(NmsClientUtil.applet);
				browseDialog.addActionListener(this);
				browseDialog.init();
				browseDialog.setDirectory("");
				jf.getContentPane().add(browseDialog);
				jf.setTitle(NmsClientUtil.GetString("Browse.."));
				jf.pack();
				jf.setVisible(true);
			}
			else
			{
				jf.setVisible(true);
			}
		}
    }
    /**
     * With an applet, the path is resolved as the document base plus "../" plus relativePath; it
     * is loaded as a URL when not standalone and as a file otherwise, and any failure prints the
     * message and returns null.
     */
    private Icon getNmsIcon(String relativePath)
    {
        Icon icon = null;
		String fullPath = null;
		if(NmsClientUtil.applet != null)
		fullPath = NmsClientUtil.applet.getDocumentBase() + "../" + relativePath;
		else
		fullPath = relativePath;
        try
        {
            if(!NmsClientUtil.forStandAlone) icon = NmsClientUtil.getImageIcon(new URL(fullPath));
            else icon = new ImageIcon(fullPath);
        }catch (Exception e)
		{
            System.err.println(e.getMessage());
        }
        return icon;
    }

}

/*
 * A Swing wizard step that collects an output directory, a template file and a home directory,
 * checks them when Next is pressed, and then drives generation of the database schema, alias text,
 * prepared statements and relational class source. Shared state comes through the
 * TransverseContainer: the OBJECTTYPE and DATABASE_NAME entries and the Screen1, Screen2, Screen3,
 * Screen5 and Screen6 panels are all looked up there. addTransverseContainer must run before
 * setTemplateDir or nextActionPerformed, because both read TransCon. Object types 0 to 4 go
 * through GenerateClasses and type 100 through GenerateUserRelClass. The results are pushed into
 * Screen5 and Screen6 for display.
 */
package com.adventnet.nms.tools.objtorel;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *This Screen allows the user to input the output Directories :
 * Output File Directory ,
 * Template Property File
 * Webnms Home
 * Option to install Relational Object
 */
public class Screen4 extends JPanel implements ActionListener , TransverseListener
{

    //variable holding the status of Installing checkbox
    JCheckBox check_install = null;
    //JTextField to get the Output Directory
    JTextField outputDir = null;
    //JTextField to get the Template Property File
    JTextField templateDir = null;
    //JTextField to get the WebNMS Directory
    JTextField NmsHome = null;
    //Labels for the Textfields
    JLabel label_output = null , label_template = null , label_nmsHome = null;
    //Buttons to select the Output ,Template Directory and Home Directory from the filesystem
    JButton but_NMSHOME = null , but_output = null , but_template = null;
    //FileChoosers for T,O,W directory
    JFileChooser choose_output = null ,choose_template = null , choose_NMSHOME = null;

    /**
     * Registry shared across the wizard screens; set only through addTransverseContainer.
     */
    TransverseContainer TransCon = null;
    /**
     * Generators are created anew on each generateDatabaseSchema call, so no output carries over
     * between runs.
     */
    GenerateTables gtl = null;
    Prepare prep = null;
    GenerateClasses gc = null;
    GenerateUserRelClass guc = null;
    /**
     * Separator placed before every line of the alias file that writeRelClassAlias builds.
     */
    private String lineSep = System.getProperty("line.separator");
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

    /**
     * When bool is true, the install checkbox is still laid out but hidden.
     */
    public Screen4 (boolean bool) {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gridC = new GridBagConstraints();

        //check box to indicate whether Relation Object is to be installed or not
        check_install = new JCheckBox(resBundle.getString("Install the Relational Object"), false);

		label_output = new JLabel(resBundle.getString("Output Directory"));
		label_template = new JLabel(resBundle.getString("Template File"));
		label_nmsHome = new JLabel(resBundle.getString("WebNMS Home"));

        NmsHome = new JTextField(20);
        outputDir = new JTextField(20);
        templateDir = new JTextField(20);

		// The home field defaults to the JVM working directory, so an untouched field always
		// points at an existing folder.
		NmsHome.setText(System.getProperty("user.dir"));
        but_output = new JButton(resBundle.getString("Browse"));
        but_template = new JButton(resBundle.getString("Browse"));
        but_NMSHOME = new JButton(resBundle.getString("Browse"));

        setLayout(gridbag);
        but_output.addActionListener(this);
        but_template.addActionListener(this);
        but_NMSHOME.addActionListener(this);

        // Rows 0 to 2 each hold a label, a text field and a Browse button; RELATIVE makes the
        // field the next-to-last cell and REMAINDER ends the row with the button.
        setConsAddComp(0 , 0 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST ,
          GridBagConstraints.NONE , new Insets(0 , 0 , 0 , 0 ) , 0 , 0 ,
           label_output , gridbag,gridC );
        setConsAddComp(1 , 0 , GridBagConstraints.RELATIVE , 1 , 1.0 , 0.0 , GridBagConstraints.CENTER ,
          GridBagConstraints.HORIZONTAL , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 , outputDir, gridbag,gridC );
        setConsAddComp(2 , 0 , GridBagConstraints.REMAINDER , 1 , 0.0 , 0.0 , GridBagConstraints.CENTER ,
          GridBagConstraints.NONE , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 , but_output, gridbag,gridC );

        setConsAddComp(0 , 1 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST ,
          GridBagConstraints.NONE , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 , label_template, gridbag,gridC );
        setConsAddComp(1 , 1 , GridBagConstraints.RELATIVE , 1 , 1.0 , 0.0 , GridBagConstraints.CENTER ,
          GridBagConstraints.HORIZONTAL , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 , templateDir, gridbag,gridC );
        setConsAddComp(2 , 1 , GridBagConstraints.REMAINDER , 1 , 0.0 , 0.0 , GridBagConstraints.CENTER ,
          GridBagConstraints.NONE , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 , but_template, gridbag,gridC );

        setConsAddComp(0 , 2 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST ,
          GridBagConstraints.NONE , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 , label_nmsHome, gridbag,gridC );
        setConsAddComp(1 , 2 , GridBagConstraints.RELATIVE , 1 , 0.1 , 0.1 , GridBagConstraints.CENTER ,
         GridBagConstraints.HORIZONTAL , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 , NmsHome , gridbag,gridC );
        setConsAddComp(2 , 2 , GridBagConstraints.REMAINDER , 1 , 0.0 , 0.0 , GridBagConstraints.EAST ,
          GridBagConstraints.NONE , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 , but_NMSHOME, gridbag,gridC );

        // The checkbox spans the label and field columns of row 3.
        setConsAddComp(0 , 3 , 2 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST ,
          GridBagConstraints.NONE , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 ,check_install, gridbag,gridC );

        // Blank filler label with weight 1.0 on both axes and BOTH fill absorbs all spare space,
        // keeping the rows above packed at the top.
        setConsAddComp(0 , 4 , GridBagConstraints.REMAINDER  , 1 , 1.0 ,1.0, GridBagConstraints.CENTER ,
          GridBagConstraints.BOTH , new Insets(5 , 5 , 5 , 5 ) , 0 , 0 , new JLabel("                  ") , gridbag,gridC );

        // Only visibility changes; the checkbox keeps its unchecked state either way.
        if(bool)
        {
          check_install.setVisible(false);
        }
    }
    //method to set default value for template directory
    void setTemplateDir()
    {
        int objType ;
        try
        {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric entry, so a
            // missing OBJECTTYPE also falls back to 0.
            objType = Integer.parseInt((String)TransCon.getTransverseComponent("OBJECTTYPE"));
        }
        catch(NumberFormatException ne)
        {
            //default the template directory for Relational Object type
            objType=0;
        }
        // Types 0 to 4 share the managed-object template and 100 uses the user-object template,
        // both under <user.dir>/dbutil; any other value leaves the field unchanged.
        switch(objType)
        {
            case 0 :
            case 1 :
            case 2 :
            case 3:
            case 4 :
                templateDir.setText(System.getProperty("user.dir")+File.separator+"dbutil"+File.separator+"template_ManagedObject.conf");
                break;
            case 100:
                templateDir.setText(System.getProperty("user.dir")+File.separator+"dbutil"+File.separator+"template_userObject.conf");
                break;
        }
    }
    //method used for setting Output directory
    public void setOutputDir(String dirname)
    {
        // Locks both the field and its Browse button so the given directory cannot be changed on
        // this screen.
        outputDir.setText(dirname);
        outputDir.setEnabled(false);
        but_output.setEnabled(false);
    }
    //function handling the events
    public void actionPerformed(ActionEvent evt)
    {
        // Dispatch compares object identity with the three Browse buttons; events from any other
        // source are ignored.
        if(evt.getSource()==but_output)
            outputDir_Clicked(evt);
        else if(evt.getSource()==but_template)
            templateDir_Clicked(evt);
        else if(evt.getSource()==but_NMSHOME)
            NmsHome_Clicked(evt);
    }

    void NmsHome_Clicked(ActionEvent evt) {
        int retval =0;
        // Created on first use and then kept, so a later click reopens in the folder last browsed.
        if(choose_NMSHOME==null)
        {
			choose_NMSHOME=new JFileChooser();
			choose_NMSHOME.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));
	    choose_NMSHOME.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    choose_NMSHOME.setFileFilter(new DirectoryFilter());
        }
        // Cancel or close leaves the text field unchanged; only APPROVE_OPTION copies the
        // selection.
        retval=choose_NMSHOME.showOpenDialog(this);
        if(retval==JFileChooser.APPROVE_OPTION)
		{
            NmsHome.setText((choose_NMSHOME.getSelectedFile()).toString());
        }
    }

	void outputDir_Clicked(ActionEvent evt) {
		int retval=0;
        // Same lazy, reused chooser as the home button, limited to directories.
        if(choose_output==null) {
			choose_output=new JFileChooser();
			choose_output.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));
            choose_output.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            choose_output.setFileFilter(new DirectoryFilter());
        }
        retval=choose_output.showOpenDialog(this);

        if(retval==JFileChooser.APPROVE_OPTION)	{
            outputDir.setText((choose_output.getSelectedFile()).toString());
        }
    }

 /* The cancelActionPerformed method will be called when the user clicks
  * the cancel button when in this Visualpanel
  */
    public void  cancelActionPerformed(String source) {
        // Reacts only when this screen is the source; other screens handle their own cancel.
        if(source.equals("Screen4"))  {
            int selection =  JOptionPane.showConfirmDialog(null,
                                                resBundle.getString("Generation is not completed !! Do you really want to quit ??"),
                                                resBundle.getString("Warning"),JOptionPane.YES_NO_OPTION,
                                                JOptionPane.INFORMATION_MESSAGE);
            // 0 is JOptionPane.YES_OPTION; disposing closes the whole wizard dialog holding this
            // panel.
            if(selection==0)
            {
                ((JDialog)getParentContainer(this)).dispose();
            }
        }
    }
  /**
   *The getParentContainer method gets an instance of the parent Dialog Box.
   */
    public Container getParentContainer(Container cont) {
       // The panel must sit inside a JDialog: the walk follows getParent upward until it reaches
       // one, and a component that is itself a JDialog is returned at once.
       Container cont1 =null;
       String str = " ";
       while(!(cont instanceof JDialog)) {
           cont1 =cont.getParent();
           str = cont1.getClass().getName();
           cont = cont1;
       }
       return cont;
  }
 /* The finishActionPerformed method will be called when the user
  * clicks the finish button when in this Visualpanel
  */
    public boolean finishActionPerformed() {
       // Finish needs no checks on this screen, so it always allows completion.
       return true;
    }
/**
 * The closeActionPerformed method will be called when the user closes
 * the dialog box
 */
  public void  closeActionPerformed() {

  }
 /* The nextActionPerformed method will be called when the user
  * clicks the next button when in this Visualpanel
  */
    public int nextActionPerformed(String source) {
        // Returns 0 only after every check passes and generation has run; any failed check, or a
        // source other than Screen4, yields -1.
        if(source.equals("Screen4")) {
            // Only the output path is trimmed, here and when it is used; the template and home
            // paths are used as typed.
            if(outputDir.getText().trim().length()==0) {
                JOptionPane.showMessageDialog(null,resBundle.getString("Please enter the output directory"),resBundle.getString("Message"),JOptionPane.ERROR_MESSAGE);
                return -1;
            }

            //Checking whether the output directory is a valid one
            File outFile = new File(outputDir.getText().trim());
            // For a missing directory the user may create it; File.mkdir makes only the last path
            // level, so a path with missing parents stays absent.
            boolean outExist = outFile.exists();
            if(outExist==false){
                int selection = JOptionPane.showConfirmDialog(null,MessageFormat.format(resBundle.getString("Output Directory : {0} does not exist.Do You Want to create it?"), new String [] {outputDir.getText()}),resBundle.getString("Directory Not Found"),JOptionPane.YES_NO_OPTION);
                // Closing the dialog gives CLOSED_OPTION, which neither creates nor returns; the
                // canWrite check below then fails, because canWrite is false for a path that does
                // not exist.
                if(selection==JOptionPane.YES_OPTION)
                    outFile.mkdir();
                if(selection==JOptionPane.NO_OPTION)
                    return -1;
                }
            // Also catches a directory that mkdir could not create, since canWrite is false for a
            // missing path.
            boolean write = outFile.canWrite();
            if(write==false){
                JOptionPane.showMessageDialog(null,resBundle.getString("Output Directory : ")+outputDir.getText()+resBundle.getString(" does not have write Permission"),resBundle.getString("Write Permission Denied"),JOptionPane.ERROR_MESSAGE);
                return -1;
            }

            //Checking whether the template file exists
            File templFile = new File(templateDir.getText());
            // Only existence is checked, so a directory named as the template passes here.
            boolean exists = templFile.exists();
            if(exists==false) {
                JOptionPane.showMessageDialog(null,resBundle.getString("Template File : ")+templateDir.getText()+resBundle.getString(" does not exist"),resBundle.getString("File Not Found"),JOptionPane.ERROR_MESSAGE);
                return -1;
            }

            //Checking whether the webnms Home is valid
            File nmsFile = new File(NmsHome.getText());
            // The home path is checked for existence only; it is not passed into generation below.
            exists = nmsFile.exists();
            if(exists==false) {
                JOptionPane.showMessageDialog(null,resBundle.getString("WebNMS Home : ")+NmsHome.getText()+resBundle.getString(" does not exist"),resBundle.getString("WebNMS Home Directory Not Found "),JOptionPane.ERROR_MESSAGE);
                return -1;
            }
            // Generation runs synchronously on the event thread before the wizard moves on.
            generateDatabaseSchema(outputDir.getText(),templateDir.getText());
            return 0;
        }
        // Any other source is refused so this screen's checks never run for another screen.
        return -1;
    }
	//method which will call the methods of GenerateTables and GenerateClasses for generating alias,schema ,columns and conf file .
  void generateDatabaseSchema(String outputPath,String templatePath) {
        // Each lookup is cast straight to its screen type, so the container must hold these keys
        // with matching panels.
        Screen1 scr1 = (Screen1)TransCon.getTransverseComponent("Screen1");
        Screen2 scr2 = (Screen2)TransCon.getTransverseComponent("Screen2");
        Screen3 scr3 = (Screen3)TransCon.getTransverseComponent("Screen3");
        Screen5 scr5 = (Screen5)TransCon.getTransverseComponent("Screen5");
        Screen6 scr6 = (Screen6)TransCon.getTransverseComponent("Screen6");
        gtl = new GenerateTables();
        gtl.setDataBaseVendor((String)TransCon.getTransverseComponent("DATABASE_NAME"));
        prep = new Prepare();
		// Unlike setTemplateDir, this parse has no fallback, so a missing or non-numeric
		// OBJECTTYPE throws NumberFormatException out of nextActionPerformed.
		int objType = Integer.parseInt((String)TransCon.getTransverseComponent("OBJECTTYPE"));
        gtl.setObjectType(objType);
        // Only one generator is created: GenerateClasses for any type up to 4,
        // GenerateUserRelClass for exactly 100.
        if(objType<=4) {
            gc = new GenerateClasses();
        }
        else
        if(objType==100)
            guc = new GenerateUserRelClass();
        // Class kind follows the Screen1 base radio button: BASE when selected, DERIVED otherwise.
        String classType = "DERIVED";
        if(scr1.rdbBase.isSelected() == true)
          classType = "BASE";

        // Schema and aliases are built first, because both switch branches read gtl's schema and
        // alias text afterwards.
        gtl.create_Alias_Schema(scr1.cnr.getClassName(),scr3.getSelectedFields(), scr2.getFieldDataTypes(),scr2.getPrimaryKeyIndex(),scr2.getAliasNames(), scr3.getFieldSize());
        prep.generatePreparedStatements(scr1.cnr.getClassName(),scr3.getSelectedFields(),scr2.getFieldDataTypes(),scr2.getPrimaryKeyIndex(),scr1.cnr.getFullClassName(),classType);

        FileOutputStream writeStatement = null;
        try{
            // prepare.conf is written to the output directory on every run, replacing any earlier
            // file; write or close failures are dropped silently.
            writeStatement = new FileOutputStream(outputPath + File.separator+"prepare.conf");
            writeStatement.write(prep.getPrepareScripts().getBytes());
            writeStatement.close();
        }
        catch(Exception e){}

        // For types 0 to 4 and 100, one class generator writes into the trimmed output directory
        // and then both review screens receive the same results; other values generate no class
        // code.
        switch(objType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                try{
                gc.generateRelationalClasses(scr1.cnr.getClassName(),scr1.cnr.getFullClassName(),outputDir.getText().trim(),classType,templatePath,scr3.getSelectedFields(),scr2.getPrimaryKeyIndex(),scr1.cnr.getSuperClassNames("   "));
                }
                catch(java.lang.ClassNotFoundException e) {

                }
				// Screen5 gets the full result set, and its display shows the trimmed schema text.
				scr5.setOutputDir(outputDir.getText().trim());
				scr5.setSchema(gtl.getDatabaseSchema().trim());
				scr5.setAlias(gtl.getDatabaseAlias().trim());
				scr5.setRelJava(gc.getRelationalJava().trim());
				scr5.setRelClass(gc.getRelClassConf());
				scr5.setClassName(scr1.cnr.getClassName());
				scr5.display.setText(gtl.getDatabaseSchema().trim());
			// Screen6 gets the same values, but its text area shows the generated relational Java
			// source instead.
			scr6.setOutputDir(outputDir.getText().trim());
			scr6.setSchema(gtl.getDatabaseSchema().trim());
			scr6.setAlias(gtl.getDatabaseAlias().trim());
			scr6.setRelJava(gc.getRelationalJava().trim());
			scr6.setRelClass(gc.getRelClassConf());
			scr6.setClassName(scr1.cnr.getClassName());
			scr6.textSource.setText(gc.getRelationalJava().trim());
			break;
			// Same flow as above, with the user-object generator's Java and class configuration.
			case 100:
                try{
                guc.generateRelationalClasses(scr1.cnr.getClassName(),scr1.cnr.getFullClassName(),outputDir.getText().trim(),classType,templatePath,scr3.getSelectedFields(),scr2.getPrimaryKeyIndex(),scr1.cnr.getSuperClassNames("   "));
                }
                catch(java.lang.ClassNotFoundException e){

                }
			scr5.setOutputDir(outputDir.getText().trim());
			scr5.setSchema(gtl.getDatabaseSchema().trim());
			scr5.setAlias(gtl.getDatabaseAlias().trim());
			scr5.setRelJava(guc.getRelationalJava().trim());
			scr5.setRelClass(guc.getRelClassConf());
			scr5.setClassName(scr1.cnr.getClassName());
			scr5.display.setText(gtl.getDatabaseSchema().trim());
			scr6.setOutputDir(outputDir.getText().trim());
			scr6.setSchema(gtl.getDatabaseSchema().trim());
			scr6.setAlias(gtl.getDatabaseAlias().trim());
			scr6.setRelJava(guc.getRelationalJava().trim());
			scr6.setRelClass(guc.getRelClassConf());
			scr6.setClassName(scr1.cnr.getClassName());
			scr6.textSource.setText(guc.getRelationalJava().trim());
			break;
		}
    }

	/**
	 * Builds an alias file for one table: a "#In table <table>" header, then for each non-excluded
	 * index a line with the alias, four spaces, the buffer value and four spaces. excFields must
	 * be ascending and aliasBuffer at least as long as buffer.
	 */
	void writeRelClassAlias(String[] buffer,String[] aliasBuffer,
							int[] excFields,String table) {
		String alias = new String (lineSep +"#In table "+table);
		// When buffer is empty, nothing is built and no file is written.
		if(buffer.length==0){

		}else{
			int index = 0;
			// index points at the next excluded position; with buffer length 4 and excFields
			// {1,3}, i=1 and i=3 are skipped and only entries 0 and 2 are written. If excFields
			// were {3,1}, index 1 would no longer be matched once i had passed it.
			for(int i=0;i<buffer.length;i++){
				// skip the excluded field indices, write the rest as alias lines
				if(index!=excFields.length&&i==excFields[index]){
					index++;
				}else

			alias+=lineSep+
			aliasBuffer[i]+"    "+
			buffer[i]+"    ";
		}

		// Writes <table>DatabaseAliases.conf in the trimmed output directory, replacing an
		// existing file; open and write failures are swallowed.
		try{

		FileOutputStream write = new FileOutputStream(outputDir.getText().trim()+File.separator+table+"DatabaseAliases.conf");
                                        write.write(alias.getBytes());
		write.close();
		}catch(FileNotFoundException fe){
		}
		catch(IOException ie){
		}//catch
	}//if
  }

  /**
   * Writes the given schema text unchanged to <table>DatabaseSchema.conf in the trimmed output
   * directory, replacing any existing file; errors are swallowed.
   */
  void writeRelClassSchema(String schema,String table) {
   try
   {
   FileOutputStream write = new FileOutputStream(outputDir.getText().trim()+File.separator+table+"DatabaseSchema.conf");
                                    write.write(schema.getBytes());
   write.close();
   		}catch(FileNotFoundException fe){
		}
		catch(IOException ie){
		}
  }// method
    /**
     * Going back always succeeds and runs no checks on this screen.
     */
    public int previousActionPerformed(String source) {

       return 0;
    }
    public void  addTransverseContainer(TransverseContainer tc) throws NullPointerException
    {
        // A null container is refused at once, so a missing registry shows up here and not in the
        // screen methods that use TransCon.
        if(tc==null)
            throw new NullPointerException("Trying to add a null TransverseContainer");
        TransCon = tc;
    }

    void templateDir_Clicked(ActionEvent evt) {
        int retval =0;

        // No directory-only mode or filter is set, so this chooser lets the user pick a single
        // template file.
        if(choose_template==null) {
		choose_template=new JFileChooser();
		choose_template.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));
        }
        // The dialog is modal and opens over this panel; only an approved selection replaces the
        // field text.
        retval=choose_template.showOpenDialog(this);
        if(retval==JFileChooser.APPROVE_OPTION)
	{
            templateDir.setText((choose_template.getSelectedFile()).toString());
        }
    }
	//method to define the method of layout of the components
	void setConsAddComp(int gridx, int gridy, int gridwidth, int gridheight,double weightx,
     double weighty, int anchor, int fill, Insets ins, int ipadx, int ipady,JComponent comp,GridBagLayout layout,GridBagConstraints gridC) {
      // All eleven constraint fields are reset on each call, so values from the previous component
      // never carry over in the shared GridBagConstraints.
      gridC.gridx = gridx;
      gridC.gridy = gridy;
      gridC.gridwidth = gridwidth;
      gridC.gridheight=gridheight;
      gridC.weightx = weightx;
      gridC.weighty = weighty;
      gridC.anchor = anchor;
      gridC.fill = fill;
      gridC.insets = ins;
      gridC.ipadx = ipadx;
      gridC.ipady = ipady;
      // GridBagLayout.setConstraints keeps its own copy, so reusing gridC for the next component
      // does not change this one.
      layout.setConstraints(comp, gridC);
      add(comp);
    }
}

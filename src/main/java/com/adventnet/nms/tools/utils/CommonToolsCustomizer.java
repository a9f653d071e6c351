/*
 * Provides a launcher settings panel where the user sees and edits the resource directory, the
 * properties file name and the locale passed to a tool. init loads the resource bundle, then
 * builds the widgets, lays them out on a grid and sets their text and looks, building them only
 * once. setProperties parses an option string into the fields and the language and country combos,
 * and getProperties rebuilds such a string from them. The Default button feeds defaultValues back
 * through setProperties. Parameters come from the applet when one was given, otherwise from
 * Utility.
 */
package com.adventnet.nms.tools.utils;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.tools.launcher.Launcher;
import com.adventnet.tools.launcher.LauncherInterface;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class CommonToolsCustomizer extends LauncherInterface implements ActionListener{
    /**
     * Set at the end of init, so a later call only reloads the bundle and does not rebuild the
     * panel.
     */
    private boolean initialized = false;
    private Applet applet = null;
	public String localePropertiesFileName=null;
	/**
	 * Static, so each init call replaces the bundle for every instance of this class.
	 */
	static BuilderResourceBundle resourceBundle=null;
    JPanel Top = null;
    JLabel lfDirectory = null;
    JLabel lfProperties = null;
	JLabel lfLang = null;
    JTextField tfDirectory = null;
    JTextField tfProperties = null;
    JLabel lfEmpty1 = null;
    JLabel lfEmpty2 = null;
    JLabel lfEmpty3 = null;
    JPanel butPanel = null;
    JButton defaultButton = null;
	JLabel lfCountry = null;
    JComboBox comboLang = null;
    JComboBox comboCountry = null;
	/**
	 * Shared constraints object that setConstraints rewrites before each add; GridBagLayout keeps
	 * its own copy on add, so reusing it is fine.
	 */
	GridBagConstraints cons=new GridBagConstraints();
	Insets inset;
	ReadLanguageCountry readLangCount=new ReadLanguageCountry();
    /**
     * Option string applied by the Default button and by setProperties when it gets null or empty
     * input; only the constructors set it.
     */
    private String defaultValues;
	/**
	 * These fallbacks are replaced from the launcher's default locale in the constructor and in
	 * initVariables.
	 */
	String country="US";
	String language="en";
    /**
     * Creates every widget and preselects the combo items whose first two characters match the
     * default locale's codes; for example, locale fr_CA selects the language item starting "fr"
     * and the country item starting "CA".
     */
    public void initVariables()
	{
		
		Top = new JPanel();
		lfDirectory = new JLabel();
		lfProperties = new JLabel();
		lfLang = new JLabel();
		tfDirectory = new JTextField();
		tfProperties = new JTextField();
		lfEmpty1 = new JLabel();
		lfEmpty2 = new JLabel();
		lfEmpty3 = new JLabel();
		butPanel = new JPanel();
		defaultButton = new JButton();
		lfCountry = new JLabel();
		comboLang = new JComboBox();
		comboCountry = new JComboBox();
		Locale loc=Launcher.getDefaultLocale();
		language =loc.getLanguage();
		country=loc.getCountry();
		// Replaces the empty combos created above with ones filled from readLangCount's vectors.
		comboLang=new JComboBox(readLangCount.langVector);
		comboCountry=new JComboBox(readLangCount.countryVector);
		int k=comboLang.getItemCount();
		for(int i=0;i<k;i++)
		{
			String item1=(String)comboLang.getItemAt(i);
			// Each item must have at least two characters, or substring throws; since the loop
			// does not stop early, the last matching item wins.
			String one=item1.substring(0,2);
			if(language.compareTo(one) == 0)
			{
				comboLang.setSelectedItem(item1);
			}
		}
		k=comboCountry.getItemCount();
		for(int i=0;i<k;i++)
        {
			String item1=(String) comboCountry.getItemAt(i);
			String one=item1.substring(0,2);
			if(country.compareTo(one) == 0)
			{
				comboCountry.setSelectedItem(item1);
			}
		}
	
	    // Only the Default button reports here, and actionPerformed reacts to its "default"
	    // command.
	    defaultButton.addActionListener(this);
    }
    
   /**
    * Copies all eleven arguments into cons; a gridwidth of 0 (REMAINDER) stretches a cell to the
    * end of its row, and a gridheight of 0 stretches it to the last row.
    */
   public void setConstraints(int gridx,int gridy,int gridwidth,int gridheight,double weightx,double weighty,int anchor,int fill,Insets inset,int ipadx,int ipady)
   {
		cons.gridx=gridx;
		cons.gridy=gridy;
		cons.gridwidth=gridwidth;
		cons.gridheight=gridheight;
		cons.weightx=weightx;
		cons.weighty=weighty;
		cons.anchor=anchor;
		cons.fill=fill;
		cons.insets=inset;
		cons.ipadx=ipadx;
		cons.ipady=ipady;
   }

   /**
    * Lays out the grid: spacer in row 0, labels in column 0 for rows 3 to 6 with their editors
    * from column 1 to the row end, spacers in rows 7 and 9, and the Default button in row 8. It
    * needs initVariables to have run first, since it adds the widgets created there.
    */
   public void setUpGUI(Container parent)
   {
		
		parent.add(Top,BorderLayout.CENTER);
		Top.setLayout(new GridBagLayout());
		inset=new Insets(5,5,5,5);
		setConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		Top.add(lfDirectory,cons);
		inset=new Insets(5,5,5,5);
        setConstraints(0,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        Top.add(lfProperties,cons);
		inset=new Insets(5,5,5,5);
		setConstraints(0,5,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		Top.add(lfLang,cons);
		inset=new Insets(5,5,5,5);
        setConstraints(1,3,0,1,0.1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        Top.add(tfDirectory,cons);    
        inset=new Insets(5,5,5,5);
        setConstraints(1,4,0,1,0.1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        Top.add(tfProperties,cons);
		inset=new Insets(2,2,2,2);
		setConstraints(0,0,0,1,0.1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		Top.add(lfEmpty1,cons);
		inset=new Insets(2,2,2,2);
		setConstraints(0,7,0,1,0.1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		Top.add(lfEmpty2,cons);
		inset=new Insets(2,2,2,2);
		// lfEmpty3 is the only component with a vertical weight, so any extra height goes to row 9
		// and keeps the other rows at the top.
		setConstraints(0,9,0,0,0.1,0.1,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        Top.add(lfEmpty3,cons);
		inset=new Insets(2,2,2,2);
		setConstraints(0,8,0,1,0.1,0,GridBagConstraints.WEST, GridBagConstraints.BOTH,inset,0,0);
        Top.add(butPanel,cons);
		butPanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
        butPanel.add(defaultButton,null);
		inset=new Insets(5,5,5,5);
		setConstraints(0,6,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
		Top.add(lfCountry,cons);
		inset=new Insets(5,5,5,5);
        setConstraints(1,5,0,1,0.1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,inset,0,0);
        Top.add(comboLang,cons);
		inset=new Insets(5,5,5,5);
		setConstraints(1,6,0,1,0.1,0,GridBagConstraints.WEST, GridBagConstraints.BOTH,inset,0,0);
        Top.add(comboCountry,cons);
    }

    /**
     * Relative path resolved against the working directory, e.g. "./html" on Unix.
     */
    String getNMSHome() {
        return "." + File.separator + "html";
    }

    /**
     * Each widget is set up in its own try block, so an exception (for instance from a bundle
     * lookup) is reported through showStatus and the remaining widgets are still configured.
     * resourceBundle must already be loaded.
     */
    public void setUpProperties()
    {
        try
        {
			lfDirectory.setHorizontalTextPosition(SwingConstants.LEFT);
			lfDirectory.setHorizontalAlignment(SwingConstants.LEFT);
			// Color(0) is black; Color(16777215), used further down, is white (0xFFFFFF).
			lfDirectory.setForeground(new  Color(0));
            lfDirectory.setFont(new  Font("Dialog",Font.PLAIN,12));
			lfDirectory.setText(resourceBundle.getString("RESOURCE DIRECTORY"));
        }
        catch(Exception e)
        {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ") + lfDirectory,e);
        }
        try
        {
			lfProperties.setHorizontalTextPosition(SwingConstants.LEFT);
			lfProperties.setHorizontalAlignment(SwingConstants.LEFT);
			lfProperties.setForeground(new  Color(0));
            lfProperties.setFont(new  Font("Dialog",Font.PLAIN,12));
			lfProperties.setText(resourceBundle.getString("RESOURCE PROPERTIES"));
        }
        catch(Exception e)
        {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ") + lfProperties,e);
        }

		try
		{
			lfLang.setHorizontalTextPosition(SwingConstants.LEFT);
            lfLang.setHorizontalAlignment(SwingConstants.LEFT);
            lfLang.setForeground(new  Color(0));
            lfLang.setFont(new  Font("Dialog",Font.PLAIN,12));
			lfLang.setText(resourceBundle.getString("LANGUAGE"));
        }
        catch(Exception e)
		{
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + lfLang,e);
		}
        try
        {
            tfDirectory.setText(getNMSHome());
			tfDirectory.setHorizontalAlignment(JTextField.LEFT);
            tfDirectory.setFont(new  Font("SansSerif",Font.PLAIN,12));
			tfDirectory.setToolTipText(resourceBundle.getString("Nms Resource Directory"));
			// Read-only for the user; its text changes only through setProperties.
			tfDirectory.setEditable(false);
			tfDirectory.setBorder(new BevelBorder(BevelBorder.LOWERED));
			tfDirectory.setText(resourceBundle.getString(""));
        }
        catch(Exception e)
		{
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + tfDirectory,e);
        }
        try
		{
			tfProperties.setHorizontalAlignment(JTextField.LEFT);
			tfProperties.setFont(new  Font("SansSerif",Font.PLAIN,12));
			tfProperties.setToolTipText(resourceBundle.getString("Specify the Internationalized properties file."));
			tfProperties.setBorder(new BevelBorder(BevelBorder.LOWERED));
			tfProperties.setText(resourceBundle.getString(""));
        }
        catch(Exception e)
		{
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + tfProperties,e);
        }
        try
		{
			lfEmpty1.setHorizontalTextPosition(SwingConstants.LEFT);
			lfEmpty1.setHorizontalAlignment(SwingConstants.LEFT);
			lfEmpty1.setFont(new  Font("SansSerif",Font.PLAIN,12));
			lfEmpty1.setForeground(new  Color(0));
        }
        catch(Exception e)
		{
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + lfEmpty1,e);
		}
		try
		{
			lfEmpty2.setHorizontalTextPosition(SwingConstants.LEFT);
            lfEmpty2.setHorizontalAlignment(SwingConstants.LEFT);
            lfEmpty2.setFont(new  Font("SansSerif",Font.PLAIN,12));
            lfEmpty2.setForeground(new  Color(0));
        }
        catch(Exception e)
		{
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + lfEmpty2,e);
		}
        try
		{
			lfEmpty3.setHorizontalTextPosition(SwingConstants.LEFT);
            lfEmpty3.setHorizontalAlignment(SwingConstants.LEFT);
			lfEmpty3.setFont(new  Font("SansSerif",Font.PLAIN,12));
            lfEmpty3.setForeground(new  Color(0));
        }
        catch(Exception e)
		{
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + lfEmpty3,e);
		}
        try
		{
			defaultButton.setText(resourceBundle.getString("Default"));
			defaultButton.setBorder(new BevelBorder(BevelBorder.RAISED));
			defaultButton.setPreferredSize(new  Dimension(73,27));
            defaultButton.setMaximumSize(new  Dimension(73,27));
            defaultButton.setMinimumSize(new  Dimension(73,27));
			defaultButton.setFont(new  Font("Dialog",Font.PLAIN,12));
			// Matched by actionPerformed to trigger setDefaultValues.
			defaultButton.setActionCommand("default");
        }
        catch(Exception e)
		{
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + defaultButton,e);
        }

        try
        {
            lfCountry.setHorizontalTextPosition(SwingConstants.LEFT);
            lfCountry.setHorizontalAlignment(SwingConstants.LEFT);
            lfCountry.setForeground(new  Color(0));
            lfCountry.setFont(new  Font("Dialog",Font.PLAIN,12));
            lfCountry.setText(resourceBundle.getString("COUNTRY"));
        }
        catch(Exception e)
        {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ") + lfCountry,e);
        }
         try
        {
			comboLang.setFont(new  Font("SansSerif",Font.PLAIN,12));
			comboLang.setBackground(new  Color(16777215));
			comboLang.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        }
        catch(Exception e)
        {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ") + comboLang,e);
        }
        try
        {
			comboCountry.setFont(new  Font("SansSerif",Font.PLAIN,12));
			comboCountry.setBackground(new  Color(16777215));
			comboCountry.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        }
        catch(Exception e)
        {
            showStatus(resourceBundle.getString("Exception while setting properties for bean ") + comboCountry,e);
        }
        // Widens the fixed 73x27 preferred size set above to 75x27.
        defaultButton.setPreferredSize(new Dimension(defaultButton.getPreferredSize().width+2,defaultButton.getPreferredSize().height+0));
    }

	/**
	 * Reloads the bundle on every call but builds the GUI only the first time. The preferred size
	 * grows by 470x365 over whatever the panel reported before. An exception while building is
	 * printed and initialized is still set, so a failed build is not retried.
	 */
	public void init()
    {
		if(getParameter("RESOURCE_PROPERTIES")!= null)
		localePropertiesFileName=getParameter("RESOURCE_PROPERTIES");
		resourceBundle = Utility.getBundle(localePropertiesFileName,getParameter("RESOURCE_LOCALE"),applet);
       if(initialized) return;
	   this.setPreferredSize(new Dimension(this.getPreferredSize().width+470,this.getPreferredSize().height+365));
	   this.setSize(this.getPreferredSize());
       Container parent=this;
       parent.setLayout(new BorderLayout());
        try
        {
            initVariables();
            setUpGUI(parent);            
			setUpProperties();
			setUpConnections();
        }
        catch(Exception e)
        {
            showStatus(resourceBundle.getString("Error in init method"),e);
        }
        initialized=true;
    }

    public void start()
    {
    }

    public void stop()
    {
    }

    /**
     * Parses a whitespace-separated option string in which each recognised flag consumes the next
     * token as its value and other tokens are skipped; fields whose flag is absent keep their
     * text. For example, " -RESOURCE_PROPERTIES Foo -RESOURCE_LOCALE de_DE" sets the properties
     * field to Foo and selects the items starting "de" and "DE". A flag given as the last token
     * makes nextToken throw. init must have run, since this writes to the widgets.
     */
    public void setProperties(String str)
    {
        if(str==null || str.length()==0)
           str= defaultValues;
        StringTokenizer tok= new StringTokenizer(str);
        while (tok.hasMoreTokens())
        {
           String key=tok.nextToken();
             key=key.trim();
            if(key.equals("-NMS_RESOURCE_DIRECTORY"))
            tfDirectory.setText(tok.nextToken());
			if(key.equals("-RESOURCE_PROPERTIES"))
            tfProperties.setText(tok.nextToken());
            if(key.equals("-RESOURCE_LOCALE"))
			{
				String locale=tok.nextToken();
				StringTokenizer stok=new StringTokenizer(locale,"_");
				// Splits at underscores, so "de" alone gives one part and only the language combo
				// changes; any parts after the second are ignored.
				String locale_strings[]=new String[stok.countTokens()];
				for(int k=0;k<locale_strings.length;k++)
				{
					locale_strings[k]=stok.nextToken();
				}
				int k=comboLang.getItemCount();
				for(int i=0;i<k;i++)
				{
					String item1=(String)comboLang.getItemAt(i);
					String one=item1.substring(0,2);
					// The length checks let a locale without a country leave the country combo
					// unchanged.
					if(locale_strings.length>0 && locale_strings[0].equals(one))
					{
						comboLang.setSelectedItem(item1);
					}
				}
				k=comboCountry.getItemCount();
				for(int i=0;i<k;i++)
				{
					String item1=(String) comboCountry.getItemAt(i);
					String one=item1.substring(0,2);
					if(locale_strings.length>1 && locale_strings[1].equals(one))
					{
						comboCountry.setSelectedItem(item1);
					}
				}
            }
		}
	}

    /**
     * Reverse of setProperties: the directory and properties flags appear only for non-blank
     * fields, while the locale flag is always added from the first two characters of each combo
     * selection. For example, "./html", an empty properties field, and selections starting "fr"
     * and "CA" give " -NMS_RESOURCE_DIRECTORY ./html -RESOURCE_LOCALE fr_CA". Both combos need a
     * selected item.
     */
    public String getProperties()
    {
		String result="";
        String key="";
		String val="";
        if(!(val=tfDirectory.getText().trim()).equals(""))
           key= key + " -NMS_RESOURCE_DIRECTORY " + val;
		
		if(!(val=tfProperties.getText().trim()).equals(""))
           key= key + " -RESOURCE_PROPERTIES " + val;
		String language=((String)comboLang.getSelectedItem()).substring(0,2);
		String country=((String)comboCountry.getSelectedItem()).substring(0,2);
		result=key + " -RESOURCE_LOCALE " + language + "_" + country;
		return   result ;
	}

    /**
     * Reports to standard output with an "Internal Error :" prefix.
     */
    public void showStatus(String s)
    {
        System.out.println("Internal Error :" + s);
    }

    /**
     * Same message as the one-argument form, plus the exception's stack trace on standard error.
     */
    public void showStatus(String s,Exception e)
    {
        System.out.println("Internal Error :" + s);
        e.printStackTrace();
    }

    /**
     * With the applet constructor, defaultValues has no properties flag, so this leaves the
     * properties field as it is.
     */
    public void setDefaultValues()
    {
        setProperties(defaultValues);
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getActionCommand().equals("default"))
            setDefaultValues();
    }

    public void setUpConnections()
    {
		
    }

     /**
      * Reads from the applet when one was supplied, otherwise from the parameters Utility holds,
      * and casts the value to String.
      */
     public String getParameter(String str){
		Object obj = null;
		if(applet != null) 
			obj = applet.getParameter(str);
		else 
			obj =  Utility.getParameter(str);
		return (String)obj;
	}



   /**
    * Returns localePropertiesFileName unchanged; it stays null until init finds a
    * RESOURCE_PROPERTIES parameter.
    */
   public String setLocalePropertiesFileName()
   {
	   return localePropertiesFileName;
   }
   
	/**
	 * Builds defaultValues from the given file name and the launcher's default locale, e.g. "
	 * -NMS_RESOURCE_DIRECTORY ./html -RESOURCE_PROPERTIES StatusViewer -RESOURCE_LOCALE en_US" for
	 * "StatusViewer" and en_US. It does not call init, so the widgets stay null until init runs.
	 */
	public CommonToolsCustomizer(String str)
	{
		Locale loc=Launcher.getDefaultLocale();
		language =loc.getLanguage();
		country=loc.getCountry();
		defaultValues =" -NMS_RESOURCE_DIRECTORY " + getNMSHome() + " -RESOURCE_PROPERTIES " + str + " -RESOURCE_LOCALE " + language + "_" + country;
	}
   /**
	*Constructor for the CommonToolsCustomizer object
	*/
	public    CommonToolsCustomizer(Applet applet)
	{
		// Must be stored before init, because getParameter reads from the applet whenever it is
		// non-null.
		this.applet = applet;
		init();
		// Set after init, so language and country come from initVariables; this default has no
		// properties flag.
		defaultValues =" -NMS_RESOURCE_DIRECTORY " + getNMSHome() + " -RESOURCE_LOCALE " + language + "_" + country;
	}
}

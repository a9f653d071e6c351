/*
 * Builds the trap-filter wizard as a Swing panel that hosts one CardPanel of wizard steps, and
 * turns the user's answers into generated filter source. filterShowCard is the driver: at each
 * step change it saves or validates the card being left, gathers class info and the criteria tree
 * model into the shared dataHash, and shows the next card. On the Source step it hands dataHash to
 * SourceGenerator and displays the result. The Variable and TrapCriteria steps read
 * filterConfigAnalyzer, which only setFilterWizardDocument creates, so that call has to come
 * before them. init also loads event-token lookup tables into static FilterVariables fields, once
 * per process.
 */
package com.adventnet.studio.services.filters.trap;

import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardPanel;
import com.adventnet.studio.filters.Criteria_PropertyView;
import com.adventnet.studio.filters.FilterFrameInterface;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.filters.Filter_ConfigAnalyzer;
import com.adventnet.studio.filters.SourceGenerator;
import com.adventnet.studio.services.filters.FilterUtil;
import com.adventnet.studio.utils.StatusLabel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TrapFilter extends  JPanel implements FilterFrameInterface
{
	/**
	 * Guards init so that both constructors and any later init call build the GUI only once.
	 */
	private boolean	initialized = false;
	private Applet	applet = null;
	private boolean running = false;
	JPanel	Top = null;
	JPanel	JPanel1 = null;
	CardPanel	CardPanel1 = null;
	/**
	 * A single constraints object shared by every GridBag add; setConstraints overwrites all of it
	 * before each use.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	/**
	 * True until the first visit to the Variable card, which is the only visit that passes the
	 * analyzer's tree node.
	 */
	private boolean firstTime = true;
	/**
	 * Cached lazily, either when leaving the Variable card or on the first forward move to it; the
	 * Criteria, Property and backward steps assume it is set.
	 */
	private Criteria_PropertyView criteriaPropertyView = null;
	/**
	 * Values collected for source generation: CLASS_NAME, PACKAGE_NAME, EVENT_CLASSNAME, TREEMODEL
	 * and FILTER_TYPE.
	 */
	private Hashtable  dataHash = new Hashtable(5) ;
	private SourceGenerator sourceGenerator = null;
	private Filter_ConfigAnalyzer filterConfigAnalyzer = null;
	private ArrayList classNamesList = null;
	private String trapFilterSource = null;

	public TrapFilter()
	{
		init();
	}
	public TrapFilter(Applet applet)
	{
		// Set before init because initVariables passes applet to the CardPanel constructor.
		this.applet = applet;
		init();
	}

	public void stop()
	{
		if(!running)
		return;
		running = false;
	}

	/**
	 * Sizes the panel to 83% of the screen, truncated; a 1920x1080 screen gives 1593x896.
	 */
	public void start()
	{
		if(running)
		return;
		running = true;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		double width = ( (double) screenSize.width) * 0.83;
		double height = ( (double) screenSize.height) * 0.83;
		this.setSize(new Double(width).intValue(), new Double(height).intValue());
	}

	public void init()
	{
		if(initialized)   return;
		// Grows the default preferred size by 555x373 pixels and applies it as the current size.
		this.setPreferredSize(new  Dimension(this.getPreferredSize().width  + 555 ,this.getPreferredSize().height + 373));
		this.setSize(this.getPreferredSize());

		Container thiscontainer = (Container) this;
		thiscontainer.  setLayout ( new  BorderLayout  ());
		try
		{
			initVariables();
			setUpGUI(thiscontainer);
			setUpProperties();
			setUpConnections();
		}
		catch(Exception ex)
		{
			// A failure here is only printed; initialized still becomes true below, so init is not
			// retried.
			showStatus("Error in init method",ex);
		}
         initialized = true;
		 FilterVariables filterVariables = new FilterVariables();
		 filterVariables.parsePropertyInfoFile();
		 filterVariables.createInstancesHash("TrapFilter");
		 // The token tables are static, so a later instance skips parsing once any instance has
		 // loaded them.
		 if(FilterVariables.getPDUToken_MethodNameData() == null)
		 {
		 parseTokens();
		 }
	}
	/**
	 * Reads from the applet when one was supplied, otherwise from Utility's parameter store.
	 */
	public String getParameter(String name)
	{
		String result = null;
		if (applet != null)
		{
			result = applet.getParameter(name);
		}
		else
		{
			result = (String )  Utility.getParameter(name);
		}
		return result;
	}

	public void setUpProperties()
	{
		try
		{
		    // Each entry has the form name=className; these names are the ones later passed to
		    // showCard and getCard.
		    String[] cardName = new String[4];
			cardName[0] = "ClassInfo=com.adventnet.studio.services.filters.trap.TrapFilterClassInfo";
			cardName[1] = "Variable=com.adventnet.studio.filters.Criteria_PropertyView";
			cardName[2] = "Source=com.adventnet.studio.filters.SourceView";
			cardName[3] = "TrapCriteria=com.adventnet.studio.services.filters.trap.TrapFilterCriteria";
            CardPanel1.  setCardAndClassNames  (cardName);
		}
		catch(Exception ex)
		{
			showStatus("Exception while setting properties for bean " +CardPanel1,ex);
		}
		// Enlarges the inner panel's preferred size by 723x155 pixels.
		JPanel1.setPreferredSize(new  Dimension(JPanel1.getPreferredSize().width  + 723 ,JPanel1.getPreferredSize().height + 155));
	}

	public void initVariables()
	{
		Top  	=new JPanel();
		JPanel1   =new JPanel();
		CardPanel1	  =new  CardPanel (applet);
	}

	public void setUpGUI(Container thiscontainer)
	{
		thiscontainer.add(Top, BorderLayout.CENTER);
		Top. setLayout  (new  BorderLayout(5,5));
		Top.add(JPanel1, BorderLayout.CENTER);
		JPanel1. setLayout  (new  GridBagLayout  ());
		inset = new Insets(0,0,0,0);
		// CENTER and BOTH make the card panel fill JPanel1 and stay centered.
		setConstraints(0, 0, 1, 1, 0.1D, 0.1D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
		JPanel1. add (CardPanel1,  cons);
	}

	public void setUpConnections()
	{

	}

	public void showStatus(String data) 
	{
		System.out.println("Internal Error :"+data);
	}

	public void showStatus(String error, Exception ex) 
	{
		System.out.println("Internal Error :"+error);
		ex.printStackTrace();
	}

    public void setConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill,  Insets insets, int ipadx, int ipady)
    {
		cons.gridx =gridx;
		cons.gridy =gridy;
		cons.gridwidth =gridwidth;
		cons.gridheight =gridheight;
		cons.weightx =weightx;
		cons.weighty =weighty;
		cons.anchor =anchor;
		cons.fill =fill;
		cons.insets =insets;
		cons.ipadx =ipadx;
		cons.ipady =ipady;
    }
    
    /**
     * Created on first use and reused for every visit to the Source step.
     */
    private SourceGenerator getSourceGeneratorInstance()
    {
        if(sourceGenerator == null)
        {
            sourceGenerator = new SourceGenerator();
        }
        return sourceGenerator;
    }
   
	public void dispose()
	{
	}
	
	/**
	 * Shows the ClassInfo card with the known class names as its argument, then fills its fields
	 * from the wizard document.
	 */
	public void setFilterWizardDocument(Document filterWizardDoc)
	{
		Object[] classnamearg = new Object[1];
		classnamearg[0] = classNamesList;
		CardPanel1.showCard("ClassInfo", null,classnamearg); 
		setAllClassInfoScreenData(filterWizardDoc);
	}
	
	/**
	 * Defaults: a missing or blank class name becomes a name derived from SampleTrapFilter and
	 * classNamesList, a missing package becomes "", and a missing event class becomes
	 * com.adventnet.nms.eventdb.Event. If the analyzer returns no general hash, all three entries
	 * stay null.
	 */
	private void setAllClassInfoScreenData(Document doc)
	{
		filterConfigAnalyzer = new Filter_ConfigAnalyzer();
		filterConfigAnalyzer.analyzeWizardDocument(doc);
		Hashtable  generalHash = filterConfigAnalyzer.getGeneralHash();
		String[] classInfoDataArray = new String[3];
		if(generalHash != null)
		{
			if(generalHash.get("classname") != null && (!((String)generalHash.get("classname")).trim().equals("")))
			{
			classInfoDataArray[0] = (String)generalHash.get("classname");
			}
			else
			{
			classInfoDataArray[0] = FilterUtil.getAppropriateClassName("SampleTrapFilter",classNamesList);
			}

			if(generalHash.get("packagename") != null)
			{
			classInfoDataArray[1] = (String)generalHash.get("packagename");
			}
			else
			{
			classInfoDataArray[1] = "";
			}
		    
			if(generalHash.get("eventClassName") != null)
			{
				classInfoDataArray[2] = (String)generalHash.get("eventClassName");
			}
			else
			{
				classInfoDataArray[2] ="com.adventnet.nms.eventdb.Event";
			}
		}
		
		((TrapFilterClassInfo)(CardPanel1.getCard("ClassInfo"))).setFilterSpecificScreenInfo(classInfoDataArray);
	}
	
	/**
	 * Criteria and Property are not CardPanel cards; filterShowCard shows them as sub-views inside
	 * the Variable card's Criteria_PropertyView.
	 */
	public String[] getCardNames()
	{
		return new String[] {
			"ClassInfo", "Variable", "Criteria", "Property", "Source"
		};
	}
	
	/**
	 * Null until the Source step has been shown at least once.
	 */
	public String getSource()
	{
		return trapFilterSource;
	}
	/**
	 * Moves from prevCard to cardname; returning false keeps the wizard on the current card
	 * because validation or saving failed.
	 */
	public boolean filterShowCard(String cardname, String prevCard, int cardlength, boolean forward)
	{
		StatusLabel.showMessage("", false);
		Hashtable data = null;
		String strcard = prevCard;
		Object[] args = null;
		Component currentcard = CardPanel1.getSelectedCard();
		Vector trapCriteriaVector = null;
		Object[] classnamearg = null;
		// Leaving the Variable card, the selected card is the Criteria_PropertyView, so it is
		// cached here if not yet known.
		if(prevCard.equals("Variable") && criteriaPropertyView == null)
		{
			criteriaPropertyView =(Criteria_PropertyView) currentcard;
		}
		if(cardname.equals("ClassInfo"))
		{
			// Going back to ClassInfo saves the Variable view's current sub-view first.
			if(!forward)
			{
				criteriaPropertyView.saveResource(strcard);
			}
				CardPanel1.showCard(cardname, null,null); 
		}
		
		else if(cardname.equals("Variable"))
		{
			String propertyname1 = "variable";
			if(firstTime)
			{
              args  = new Object[2];
              firstTime = false;
			  args[0]=propertyname1;
			  args[1]=filterConfigAnalyzer.getTreeNode();  
			}
            else
            {
              args = new Object[1];
              args[0] = propertyname1;
            }
          
			if(forward)
			{
				// When moving forward from ClassInfo, invalid input stops the move; otherwise its
				// values go into dataHash, and the class name also goes into
				// FilterVariables.filterName.
				if(currentcard instanceof TrapFilterClassInfo)
				{
					if(!((TrapFilterClassInfo)currentcard).isValidationSuccess())
					{
						return false;
					}
					data = ((TrapFilterClassInfo)currentcard).getResource( );
					dataHash.put("CLASS_NAME", data.get("CLASS_NAME"));
					FilterVariables.filterName = (String) data.get("CLASS_NAME");
                    // PACKAGE_NAME is copied only when present, so an earlier value stays in
                    // dataHash.
                    if(data.containsKey("PACKAGE_NAME"))
                    {
					dataHash.put("PACKAGE_NAME", data.get("PACKAGE_NAME"));
                    }
					dataHash.put("EVENT_CLASSNAME", data.get("EVENT_CLASSNAME"));
				}
                // On the first forward move, the Variable card is given its three sub-screens and
                // initialized with FILTER_TYPE, which getDataHash always sets to TrapFilter.
                if(criteriaPropertyView == null)
                {
                    Object filtertype=getDataHash().get("FILTER_TYPE");
                    Object[] propertyobj=new Object[1];
                    propertyobj[0]=filtertype;
                    criteriaPropertyView = (Criteria_PropertyView) CardPanel1.getCard("Variable");
                    String[] cardname1= new String[]{"variable=com.adventnet.studio.filters.VariableDeclareScreen","editor=com.adventnet.studio.services.filters.trap.CriteriaEditor_TrapFilter",
                "property=com.adventnet.studio.services.filters.trap.TrapProperty"};
                    criteriaPropertyView.setCardAndClassNames(cardname1);
				criteriaPropertyView.initialize(propertyobj);
                }
				CardPanel1.showCard(cardname, args,null); 
			}
			else
			{
				// Coming back from a later sub-view, its state must save successfully before the
				// variable sub-view is shown again.
				if (!criteriaPropertyView.saveResource(strcard))
				{
					return false;
				}
				criteriaPropertyView.show(args);
			}
		}
		else if(cardname.equals("Property"))
		{
			String propertyname1 = "property";
			Object[] objsArray = null;
			objsArray=new Object[1];
			objsArray[0]=propertyname1;
			if (!criteriaPropertyView.saveResource(strcard))
			{
				return false;
			}
			// Backward shows the Variable card at its property sub-view; forward switches the
			// sub-view in place.
			if(!forward)
			{
				CardPanel1.showCard("Variable", objsArray,null); 
			}
			else
			{
				criteriaPropertyView.show(objsArray);
			}
		}
		else if(cardname.equals("TrapCriteria"))
		{
            // Stores the view's tree model, then passes the analyzer's trap criteria vector as the
            // TrapCriteria card's argument.
            criteriaPropertyView.saveResource(strcard);
			if(currentcard instanceof Criteria_PropertyView)
			{
				data = ((Criteria_PropertyView)currentcard).getResource( );
				dataHash.put("TREEMODEL", data.get("TREEMODEL"));
			}
				trapCriteriaVector  = filterConfigAnalyzer.getTrapCriteriaVector();   
				classnamearg    = new Object[1];
		        classnamearg[0] = trapCriteriaVector; 
		        CardPanel1.showCard(cardname, null,classnamearg);
		}
		else if(cardname.equals("Source"))
		{
			// Only a forward move refreshes TREEMODEL; moving back to Source regenerates from what
			// dataHash already holds.
			if(forward)
			{
				criteriaPropertyView.saveResource(strcard);
				if(currentcard instanceof Criteria_PropertyView)
				{
					data = ((Criteria_PropertyView)currentcard).getResource( );
					dataHash.put("TREEMODEL", data.get("TREEMODEL"));
				}
			}
			
// Source is regenerated on every visit, so it reflects the latest dataHash.
getSourceGeneratorInstance().generateSource(getDataHash());
		trapFilterSource = getSourceGeneratorInstance().getMapSource();
		classnamearg    = new Object[1];
		classnamearg[0] = trapFilterSource;
			CardPanel1.showCard(cardname, new Object[]{
				trapFilterSource
			},null);
		}
		else if(cardname.equals("Criteria"))
		{
			// Shows the editor sub-view after the current sub-view has saved successfully.
			String propertyname = "editor";
			Object[] objsArray = null;
			objsArray=new Object[1];
			objsArray[0]=propertyname;
			if (!criteriaPropertyView.saveResource(strcard))
			{
				return false;
			}
				criteriaPropertyView.show(objsArray);
		}
		return true; 
	}
	
	public Hashtable getDataHash()
	{
   // Sets FILTER_TYPE on every call, so every caller sees it even before any step has run.
   dataHash.put("FILTER_TYPE", "TrapFilter");
		return dataHash ;
	}
	
	public CardPanel getCardPanelInstance()
	{
		return CardPanel1 ;
	}
	
	public void setClassNamesList(ArrayList classNamesList)
	{
		this.classNamesList = classNamesList;
	}
	
	public void setProperties(Properties properties)
	{
		
	}
	/**
	 * Loads EventTokens.xml from the BUILDER_DATA_DIR system property. If the file is absent,
	 * nothing is stored, the tables stay null and the next instance tries again; parse errors are
	 * only printed.
	 */
	private void parseTokens()
	{
		 try
		 {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			// Keep external entities and DTDs from being resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentbuilder = factory.newDocumentBuilder();
		    String file = System.getProperty("BUILDER_DATA_DIR")+File.separator+"EventTokens.xml";
			File f =new File(file);
			Document doc = null;
			if(f.exists())
			{
			doc = documentbuilder.parse(f);
			parseDocument(doc);
			}
		 }
		 catch(ParserConfigurationException ex){ex.printStackTrace();}
		 catch(SAXException ex){ex.printStackTrace();}
		 catch(IOException ex){ex.printStackTrace();}
	}
	/**
	 * Reads each direct child token element of the root, for example token name="a"
	 * description="b" methodName="c", into two tables keyed by name. A repeated name keeps its
	 * last values. Each token is expected to carry all three attributes.
	 */
	private void parseDocument(Document doc)
	{
		Element root = doc.getDocumentElement();
		NodeList properties = root.getChildNodes();
		int number = properties.getLength();
		Node node = null;
		Hashtable description = new Hashtable(number);
		Hashtable methodName = new Hashtable(number);
		for(int i=0;i<number;i++)
		{
			node = properties.item(i);
			// Text and comment nodes between tokens are skipped.
			if(node.getNodeType()==Node.ELEMENT_NODE)
			{
				if((node.getNodeName()).equals("token"))
				{   
					NamedNodeMap attributes = node.getAttributes();
					String key = (( Attr )attributes.getNamedItem("name")).getValue();
					description.put(key,(( Attr )attributes.getNamedItem("description")).getValue());
					methodName.put(key,(( Attr )attributes.getNamedItem("methodName")).getValue());
				}
			}
		}
		// Replaces both static tables, and init checks the method-name table to decide whether
		// parsing is needed.
		FilterVariables.setPDUToken_DescriptionData(description);
		FilterVariables.setPDUToken_MethodNameData(methodName);
	}
}

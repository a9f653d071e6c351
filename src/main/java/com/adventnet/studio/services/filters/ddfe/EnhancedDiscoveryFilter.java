/*
 * Hosts a three-card Swing wizard (filter details, device hierarchy, preview) that builds a
 * discovery filter from an XML document. The constructors call init, which creates the parameter
 * object and the CardPanel, lays them out and registers the card classes. setFilterWizardDocument
 * copies the caller's document into wizardDoc and seeds the first two cards. filterShowCard
 * validates each forward move and, on reaching the preview card, writes names into the document,
 * generates sources and fills dataHash. getSource and getDataHash then hand those results out, so
 * setFilterWizardDocument must run before any forward move.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.beans.panels.CardPanel;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.studio.filters.FilterFrameInterface;
import com.adventnet.studio.filters.FilterVariables;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EnhancedDiscoveryFilter extends JPanel implements FilterFrameInterface,ParameterChangeListener {

	/**
	 * Guards init so the layout and card setup run only once per instance.
	 */
	private boolean initialized = false;
	private Applet applet = null;
	/**
	 * Only start and stop read or change this flag.
	 */
	private boolean running = false;
	JPanel Top = null;
	CardPanel cardPanel = null;
	/**
	 * Consulted first by getParameter; this panel registers itself as a change listener on it.
	 */
	private ParameterObject po = null;
	/**
	 * Wizard results keyed by WIZARD_DOC, CLASS_NAME, ABSTRACT_SOURCE, ADAPTER_SOURCE (only when
	 * not modifying) and FILTER_TYPE.
	 */
	Hashtable dataHash = new Hashtable();
	/**
	 * Merged source generated on reaching the preview card; stays null until then.
	 */
	String filterSource = null;
	/**
	 * Private copy built by setFilterWizardDocument, later replaced by the hierarchy screen's
	 * document when moving to the preview card.
	 */
	Document wizardDoc = null;
	/**
	 * Passed to the details screen's validation when creating a new filter.
	 */
	ArrayList existingFilesList = null;
	/**
	 * When true, name and keyword checks are skipped and no ADAPTER_SOURCE entry is stored.
	 */
	boolean wizardModify = false;

	public void stop() {
		if (!running) {
			return;
		}
		running = false;
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
	}

	public void init() {
		if (initialized) {
			return;
		}
		// Adds 573 by 448 to whatever preferred size the panel reports before any children are
		// added.
		setPreferredSize(new Dimension((int)getPreferredSize().getWidth()+573,(int)getPreferredSize().getHeight()+448));
		setSize(getPreferredSize());
		Container container = this;
		container.setLayout(new java.awt.BorderLayout());
		// initVariables must run first because setUpGUI and setUpProperties use Top and cardPanel;
		// any exception is only printed, and init still marks itself initialized.
		try {
			initVariables();
			setUpGUI(container);
			setUpProperties();
			setUpConnections();
		} catch (Exception ex) {
			showStatus("Error in init method", ex);
		}
		initialized = true;
	}

	/**
	 * Lookup order is the parameter object, then the applet, then Utility; a key the parameter
	 * object maps to null falls through to the next source.
	 */
	public String getParameter(String input) {
		if (po != null) {
			if (po.getParameter(input) != null) {
				return (String) po.getParameter(input);
			}
		}
		String value = null;
		if (applet != null) {
			value = applet.getParameter(input);
		} else {
			value = (String) Utility.getParameter(input);
		}
		return value;
	}

	// set the properties for the components in the GUI

	public void setUpProperties() {
		try {
			// Each entry pairs a card name with a class name in name=class form; the names match
			// those used by getCardNames and filterShowCard.
			String[] cardPanelcardAndClassNames_array = new String[3];
			cardPanelcardAndClassNames_array[0] = "filterDetailsScreen" + "=" + "com.adventnet.studio.services.filters.ddfe.FilterDetailsScreen";
			cardPanelcardAndClassNames_array[1] = "deviceHierarchyScreen" + "=" + "com.adventnet.studio.services.filters.ddfe.DeviceHierarchyScreen";
			cardPanelcardAndClassNames_array[2] = "previewScreen" + "=" + "com.adventnet.studio.services.filters.ddfe.PreviewScreen";
			cardPanel.setCardAndClassNames(cardPanelcardAndClassNames_array);
			cardPanel.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
			
		} catch (Exception ex) {
			showStatus("Exception while setting properties for bean " + cardPanel, ex);
		}
	}

	// initialize the variables used in the GUI


	public void initVariables() {
		if (po == null) {
			po = new ParameterObject();
		}
		
		Top = new JPanel();
		// The applet is null when the no-argument constructor was used.
		cardPanel = new CardPanel(applet);
		
		initializeParameters();
	}

	// set up the GUI

	public void setUpGUI(Container container) {
		
		container.add(Top, "Center");
		Top.setLayout(new BorderLayout(5, 5));	
		Top.add(cardPanel, BorderLayout.CENTER);
	}

	// set up the connections between the components

	public void setUpConnections() {
	
	}

	public void showStatus(String message) {
		System.out.println("Internal Error :" + message);
	}

	public void showStatus(String message, Exception ex) {
		System.out.println("Internal Error :" + message);
		ex.printStackTrace();
	}

	/**
	 * Ignored when no parameter object is set.
	 */
	public void setProperties(Properties props) {
		if (po != null) {
			po.setParameters(props);
		}
	}
	private void initializeParameters() {
		
		if (po != null) {
			po.addParameterChangeListener(this);
		}
	}

	public void destroy() {
		
		if (po != null) {
			po.removeParameterChangeListener(this);
		}
	}

	/**
	 * Replaces the parameter object and registers this panel as a listener on the new one.
	 */
	public void setParameterObject(ParameterObject paramObj) {
		po = paramObj;
		initializeParameters();
	}
	public void parameterChanged(ParameterObject paramObj) {
	}

	/**
	 * The default public constructor
	 */

	public EnhancedDiscoveryFilter() {
		init();
	}

	/**
	 * The public constructor which gets the applet as the argument
	 */

	public EnhancedDiscoveryFilter(Applet applet) {
		this.applet = applet;
		init();
	}
	
	/**
	 * Filter Specific Methods.
	 * 
	 * 
	 */
	
	public boolean filterShowCard( String cardToShowArg, String currentCardArg, int currentIndexArg,boolean isNextArg )	{
		
		if ( isNextArg ) {
			if ( cardToShowArg.equals("deviceHierarchyScreen" ) ) {
				FilterDetailsScreen fds =  (FilterDetailsScreen)cardPanel.getCardIfAlreadyCreated("filterDetailsScreen");
				
				
				// In modify mode only the managed-resource check below still applies.
				if(!wizardModify) {
				if ( !fds.validateUIData(existingFilesList) ) {
					return false;
				}	
				
				if ( !fds.validateForKeyword() ) {
					return false;
				}
				}
				// At least one managed resource class must be defined; otherwise an error dialog
				// is shown and the move is refused.
				if( FilterVariables.getClassesList().size() == 0 ) {
					JOptionPane.showMessageDialog( this, BuilderUtils.getString("ddfe.filterWizardScreen.noManagedResourceDefined.text"), BuilderUtils.getString("ddfe.filterwizardScreen.infodialog.titleText"),JOptionPane.ERROR_MESSAGE );
					return false;
				}
			
				
			}
			else if ( cardToShowArg.equals( "previewScreen" ) ) {
				DeviceHierarchyScreen dhs =  (DeviceHierarchyScreen)cardPanel.getCardIfAlreadyCreated("deviceHierarchyScreen");
				
				if ( !dhs.validateForMultipleType() ) {
					return false;
				}
				
				FilterDetailsScreen fds =  (FilterDetailsScreen)cardPanel.getCardIfAlreadyCreated("filterDetailsScreen");
				// The root element takes the filter name; AbstractSource and AdapterSource
				// children are reused if present or appended if not, and both copy the root's
				// packageName.
				Element filterNode = wizardDoc.getDocumentElement();
				filterNode.setAttribute( "name", fds.getFilterName() );
				
				Element abstractElement = (Element)wizardDoc.getElementsByTagName("AbstractSource").item(0);
				if ( abstractElement == null ) {
				abstractElement = wizardDoc.createElement("AbstractSource");
				filterNode.appendChild(abstractElement);
				} 
				abstractElement.setAttribute( "packageName", filterNode.getAttribute("packageName") );
				abstractElement.setAttribute( "name", fds.getAbstractFilterName() );
				
				Element adapterElement = (Element)wizardDoc.getElementsByTagName("AdapterSource").item(0);
				if ( adapterElement == null ) {
					adapterElement = wizardDoc.createElement("AdapterSource");
					filterNode.appendChild(adapterElement);
				}
				adapterElement.setAttribute( "packageName", filterNode.getAttribute("packageName") );
				adapterElement.setAttribute( "name", fds.getAdapterName() );
			
				// The name attributes above were written into the previous wizardDoc; generation
				// and storage below read the hierarchy screen's document.
				this.wizardDoc = dhs.wizardDoc;
			
				// The config path is resolved against the process working directory.
				CustomDiscoverySourceGenerator cdsg = new CustomDiscoverySourceGenerator("./conf/SourceGenerators.config");            
				filterSource = cdsg.generateMergedCustomDiscoverySource(wizardDoc, FilterVariables.getFilterFileName());
				
				PreviewScreen ps = (PreviewScreen)cardPanel.getCard( "previewScreen" );
				ps.setAbstractSource( cdsg.generateNewAbstractSource(wizardDoc) );
				ps.setAdapterSource( cdsg.generateNewAdapterSource(wizardDoc) );
				ps.setFilterSource( filterSource );
				ps.selectByDefault();
				
				
				// The abstract and adapter sources are generated again here rather than reusing
				// the strings given to the preview screen.
				dataHash.put( "WIZARD_DOC", wizardDoc );
				dataHash.put( "CLASS_NAME" , wizardDoc.getDocumentElement().getAttribute("name"));
				dataHash.put( "ABSTRACT_SOURCE" , cdsg.generateNewAbstractSource(wizardDoc) );
				if(!wizardModify)
				dataHash.put( "ADAPTER_SOURCE" , cdsg.generateNewAdapterSource(wizardDoc) );
			
					 
				
				
			}
			
			
		}
		
		
		// Reached by backward moves and by forward moves that passed every check.
		cardPanel.showCard( cardToShowArg , null, null );
		return true;
		
		}
		/**
		 * Sets the flag to true if we are in the Modify Wizard and false otherwise
		 * @param b
		 */
		public void setModify( boolean b )	{
			 this.wizardModify = b;
		}
		
		/**
		 * dispose method
		 */
		
		public void dispose()	{
		
		}

		/**
		 * Returns the CardPanel instance used in the current filter wizard
		 */
		public CardPanel getCardPanelInstance() {
			return cardPanel;
		}


		
		/**
		 * Stores the list of existing class names
		 */
		
		public void setClassNamesList(ArrayList classNamesListArg)	{
		
			existingFilesList = classNamesListArg;
									
			
		}
		
/**
		 * Sets the initial Document with Xml data in to the Filter Screens 
		 */
		
		public void setFilterWizardDocument(Document filterWizardDocument ) {
			
		
			// On parser failure the error is printed and the screens are left uninitialized.
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				wizardDoc = db.newDocument();
				 
				} catch(Exception e) {
				 e.printStackTrace();
				 return;
				}
				// Deep-cloning and importing into a new document keeps later edits from touching
				// the caller's document.
				Element rootElement = (Element) filterWizardDocument.getDocumentElement().cloneNode (true);
				rootElement = (Element) wizardDoc.importNode(rootElement, true);
				wizardDoc.appendChild(rootElement);
				
				FilterDetailsScreen fds =  (FilterDetailsScreen)cardPanel.getCard("filterDetailsScreen");
				// The details screen receives wizardModify at this point, so setModify must be
				// called before this method for the flag to take effect here.
				fds.initializeUIWithData( wizardDoc , wizardModify);
				DeviceHierarchyScreen dhs =  (DeviceHierarchyScreen)cardPanel.getCard("deviceHierarchyScreen");
				dhs.initializeUIWithData( wizardDoc );
                PreviewScreen ps = (PreviewScreen) cardPanel.getCard("previewScreen");
                // Always returns the wizard to its first card.
                cardPanel.showCard( "filterDetailsScreen", null, null );
		
		}
		
		/**
		 * Returns the cardNames array
		 */
		
		public String[] getCardNames() {
			
			String[] cardNames = {"filterDetailsScreen","deviceHierarchyScreen","previewScreen"};
			return cardNames;
		}
		
		/**
		 * Returns the filter source
		 */
		
		public String getSource()	{
			
			// Before the preview card has been reached, an empty string is returned.
			if ( filterSource == null ) {
				return new String();
				
			}
			
			return filterSource;
		}
		
		/**
		 * Returns the collected wizard data, tagged with the filter type
		 */
		
		public Hashtable getDataHash()	{
			
				// Written on every call, overwriting any earlier value.
				dataHash.put( "FILTER_TYPE" , "EnhancedDiscoveryFilter" );
				return dataHash;
		}

}

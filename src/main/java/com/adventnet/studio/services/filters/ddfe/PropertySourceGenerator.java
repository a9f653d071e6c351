/*
 * Runs a two-card wizard dialog that turns the properties recorded for a selected value into
 * source text and pastes that text into the code editor. setVisible decides whether the dialog may
 * open: the project must have entries in getMOList, and the CompilerDialog must not be cancelled.
 * It then calls init, which builds the widgets, lays them out, sets their properties and wires the
 * buttons. The WizardController moves between cards through showCard, which regenerates the source
 * when the SourceView card is entered. Insert copies that source to the system clipboard and runs
 * the editor's paste action. One ParameterObject is shared with both card panels.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.apiutils.ParameterChangeListener;
import com.adventnet.apiutils.ParameterObject;
import com.adventnet.apiutils.Utility;
import com.adventnet.builder.beanbuilder.frame.Editor;
import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.utils.wizard.WizardController;
import com.adventnet.builder.utils.wizard.WizardControllerListener;
import com.adventnet.editor.JMTextPane;
import com.adventnet.editor.JMacs;
import com.adventnet.editor.text.JavaEditorKit;
import com.adventnet.editor.text.JavaTextPane;
import com.adventnet.studio.filters.DefaultPropertyEditorPanel;
import com.adventnet.studio.filters.ObjectProperties;
import com.adventnet.studio.framework.ProjectComponentsActionListener;
import com.adventnet.studio.framework.StudioProjectNodeWrapper;
import com.adventnet.studio.tool.forms.CompilerDialog;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.text.DefaultEditorKit;

public class PropertySourceGenerator extends JDialog implements WizardControllerListener, ActionListener, ParameterChangeListener {
	/**
	 * Blocks init from running twice, but checkForUnCompiledMOs clears it on every successful
	 * check, so init rebuilds the whole dialog each time it is shown.
	 */
	private boolean initialized = false;
	private Applet applet = null;
	private boolean running = false;
	//Bean Variable Declaration
	JPanel Top = null;
	JPanel ButtonsPanel = null;
	JButton backButton = null;
	JButton nextButton = null;
	JButton insertButton = null;
	JButton closeButton = null;
	JPanel JPanel1 = null;
	PropertyValueSelection PropertyValueSelection1 = null;
	SourceView SourceView1 = null;
	JLabel ImageLabel = null;
	WizardController WizardController1 = null;

	private ParameterObject po = null;

	private int numberofcards = 0;
	private int counter = 1;
	private CompilerDialog dialog = null;
	private ProjectComponentsActionListener pcal = null;

	/**
	 * Returns false only when the list from getUnCompiledMOList is non-empty and the user cancels
	 * the CompilerDialog. One CompilerDialog is created lazily and reused for later checks.
	 * Whenever this returns true it also resets initialized, so the next init builds the widgets
	 * again.
	 */
	private boolean checkForUnCompiledMOs() {
		ArrayList moList = pcal.getUnCompiledMOList();
		if(moList.size() > 0) {
			if(dialog == null) {
				dialog = new CompilerDialog();
			}
			dialog.addMos(moList);
			dialog.setVisible(true);
			if(dialog.isCancelPressed()) {
				return false;
			}
		}
		initialized = false;
		return true;
	}

	/**
	 * The wizard can open only when the project returns at least one entry from getMOList. An
	 * empty list gives false.
	 */
	private boolean showThisWizard() {
		ArrayList moList = pcal.getMOList();
		if(moList.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * These checks also run when hiding. Close and Insert call setVisible(false), which queries
	 * the project again and may show the error message again. The project name has to be set on
	 * pcal before either list is read.
	 */
	public void setVisible(boolean visible) {
			StudioProjectNodeWrapper spnw = JFCUTILS.getCurrentProjNodeWrapper();
			pcal = new ProjectComponentsActionListener();
			pcal.setProjectName(spnw.getProjectInfo().getProjectName());
			if(!showThisWizard()) {
				JOptionPane.showMessageDialog(this,BuilderUtils.getString("DeepDiscovery.SingleType.statusLabelMessage2"),BuilderUtils.getString("DeepDiscovery.FilterDetails.optionpaneTitle"),JOptionPane.ERROR_MESSAGE);
				// The caller's request is overridden, so the rest of the method follows the hide
				// path.
				visible = false;
			}
			if(visible) {
				if(!checkForUnCompiledMOs()) {
					visible = false;
				}
			}
			// start only sets the running flag. super.setVisible is always called with the final
			// value of visible.
			if(visible) {
				init();
				start();
			}
			else {
				stop();
			}
			super.setVisible(visible);
	}
	//This method will initialize the Component.

	public void init()
	{
		if (initialized) {
			return;
		}

		//PROP:PreferredSize
		setSize(getPreferredSize().width + 665,getPreferredSize().height + 468);

		setTitle("Property Source");
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		// The four steps must run in this order. setUpGUI and setUpProperties use the components
		// created in initVariables. An exception skips the remaining steps, yet initialized is
		// still set to true below.
		try
		{
			initVariables();
			setUpGUI(container);
			setUpProperties();
			setUpConnections();
		}

		catch(Exception ex)
		{
			showStatus("Error in init method", ex);
		}
		initialized = true;

	}

	//This method will return the parameter value

	public String getParameter(String input) {
		// Lookup order is the ParameterObject, then the applet, then Utility. "Host" falls back to
		// "localhost" only when every source returns null.
		if (po != null && po.getParameter(input) != null) {
			return (String) po.getParameter(input);
		}
		String value = null;
		if (applet != null) {
			value = applet.getParameter(input);
		}
		else {
			value = (String) Utility.getParameter(input);
		}
		if (value == null && input.equals("Host")) {
			value = "localhost";
		}
		return value;
	}

	// This method will be called when the Component should stop it's process

	public void stop() {
		// Only clears the running flag; no other work is stopped.
		if(!running) {
			return;
		}
		running=false;
	}

	//This method marks the Component as running.

	public void start() {
		if(running) {
			return;
		}

		running=true;
	}

	//This method will set the properties

	public void setUpProperties()
	{
		try
		{
			//PROP: PreferredSize
			Top.setPreferredSize(new Dimension(0,0));
		}
		catch(Exception ex)
		{
			showStatus("Exception while setting properties for bean " + Top, ex);
		}
		try
		{
			backButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
			backButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			//PROP:Enabled
			backButton.setEnabled(false);
			//PROP:Text
			backButton.setText("Back");
			backButton.setMnemonic(KeyEvent.VK_B);

		}
		catch(Exception ex)
		{
			showStatus("Exception while setting properties for bean " + backButton, ex);
		}

		// Replaces the literal text set inside the try above with a text looked up by key, using
		// 'B' as the extra argument. The buttons below follow the same pattern.
		backButton.setText(BuilderUtils.getString("FilterScreen.backButton",'B'));

		backButton.setName("Back");
		try
		{
			nextButton.setFont(new Font("SansSerif",Font.PLAIN,12));
			nextButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			//PROP:Text
			nextButton.setText("Next");
			nextButton.setMnemonic(KeyEvent.VK_N);

		}
		catch(Exception ex)
		{
			showStatus("Exception while setting properties for bean " + nextButton, ex);
		}
		nextButton.setText(BuilderUtils.getString("FilterScreen.nextButton",'N'));
		nextButton.setName("Next");
		try
		{
			insertButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
			insertButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			//PROP:Text
			insertButton.setText("Insert");
			//PROP:Enabled
			insertButton.setEnabled(false);
			//PROP:ActionCommand
			insertButton.setActionCommand("Insert");
			insertButton.setMnemonic(KeyEvent.VK_I);
			//PROP:Label
			insertButton.setLabel("Insert");

		}
		catch(Exception ex)
		{
			showStatus("Exception while setting properties for bean " + insertButton, ex);
		}

		insertButton.setText(BuilderUtils.getString("DDFE.PropertySourceGenerator.Insert",'I'));


		insertButton.setName("Insert");
		try
		{
			closeButton.setFont(new Font("SansSerif",Font.PLAIN,12));
			closeButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			//PROP:Text
			closeButton.setText("Close");

		}
		catch(Exception ex)
		{
			showStatus("Exception while setting properties for bean " + closeButton, ex);
		}

		closeButton.setText(BuilderUtils.getString("DDFE.PropertySourceGenerator.Close"));


		closeButton.setName("Close");
		// Only Close is routed to this class's actionPerformed. Insert gets its own listener in
		// setUpConnections.
		closeButton.addActionListener(this);

		try
		{
			//PROP:Border
			JPanel1.setBorder(new SoftBevelBorder(0));

		}
		catch(Exception ex)
		{
			showStatus("Exception while setting properties for bean " + JPanel1, ex);
		}




		// If the image is not found, the label is left without an icon and still takes the West
		// slot.
		ImageIcon icon = Utility.findImage("com/adventnet/studio/services/filters/ddfe/images/propertysource.jpg",null,true);
		if (icon != null) {
			ImageLabel.setIcon(icon);
		}





		try
		{

			// Insert is registered as the controller's finish button, so the controller manages it
			// together with Back and Next.
			WizardController1.setBackBtn(backButton);

			WizardController1.setFinishBtn(insertButton);

			WizardController1.setNextBtn(nextButton);

		}
		catch(Exception ex)
		{
			showStatus("Exception while setting properties for bean " + WizardController1, ex);
		}


		// These names must match the constraints used with the CardLayout in setUpGUI and the
		// "SourceView" check in showCard. Otherwise cl.show finds no card.
		WizardController1.setCardNames(new String[]{"PropertySelection","SourceView"});



		// Both panels get fixed growth over their computed preferred sizes.
		JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width + 176,JPanel1.getPreferredSize().height + 66));
		ButtonsPanel.setPreferredSize(new Dimension(ButtonsPanel.getPreferredSize().width + 257,ButtonsPanel.getPreferredSize().height + 2));




	}

	//This method will initiate the components

	public void initVariables()
	{
		setLocationRelativeTo(BuilderVariables.getTopFrame());
		// A ParameterObject supplied through setParameterObject is kept. A new one is created only
		// when none was set.
		if (po == null) {
      		po = new ParameterObject();
		}



		Top = new JPanel();
		ButtonsPanel = new JPanel();
		backButton = new JButton();
		nextButton = new JButton();
		insertButton = new JButton();
		closeButton = new JButton();
		JPanel1 = new JPanel();
		PropertyValueSelection1 = new PropertyValueSelection(applet);
		SourceView1 = new SourceView(applet);
		ImageLabel = new JLabel();

		WizardController1 = new WizardController();

		// Must come after the components are created, because it registers this dialog on the new
		// WizardController and hands po to both card panels.
		initializeParameters();
		showThisWizard();

	}

	//Setting all the properties

	public void setProperties(Properties props) {
		// Before init or setParameterObject, po is null and these properties are dropped.
		if (po != null) {
			po.setParameters(props);
		}
	}

	//This method will set the parameterObject

	public void setParameterObject(ParameterObject paramObj)
	{
		po = paramObj;
	}

	//Initializing the parameter

	private void initializeParameters() {
		//AddingListener for WizardController
		WizardController1.setWizardControllerListener(this);





		// This dialog registers as a listener on po here, and destroy removes it. parameterChanged
		// does nothing with the callbacks.
		if(po != null)
		{
		//Adding ParameterChangeListener To Parameter Object

		po.addParameterChangeListener(this);


			PropertyValueSelection1.setParameterObject(po);
			SourceView1.setParameterObject(po);
		}
	}



	public void destroy()
	{
		if (po != null)
		{
			po.removeParameterChangeListener(this);
		}
	}

	//This method will be called when the parameters change

	public void parameterChanged(ParameterObject paramObj) {
	}

	//This method will set the GUI

	public void setUpGUI(Container container)
	{
		// Clears the pane first, so a repeated init does not leave the old component tree next to
		// the new one.
		container.removeAll();
		
		container.add(Top, "Center");
		Top.setLayout(new BorderLayout(0,0));
		
		Top.add(ButtonsPanel, "South");
		ButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
		
		ButtonsPanel.add(backButton);
		
		ButtonsPanel.add(nextButton);
		
		ButtonsPanel.add(insertButton);
		
		ButtonsPanel.add(closeButton);
		
		Top.add(JPanel1, "Center");
		// CardLayout shows the first card added, so the wizard opens on PropertySelection.
		JPanel1.setLayout(new CardLayout(5,5));
		
		JPanel1.add(PropertyValueSelection1, "PropertySelection");
		
		JPanel1.add(SourceView1, "SourceView");
		Top.add(ImageLabel, "West");
	}

	//This method will catch the action performed on the Beans

	public void setUpConnections() {
		finishButton_finishButton_conn finishButton_finishButton_conn1 =new finishButton_finishButton_conn ();



		insertButton.addActionListener(finishButton_finishButton_conn1);
	}

        /**
         * Handles Insert in this order: clear the editor panel flag, put the generated text on the
         * system clipboard, hide the dialog, then paste into the current Java text pane.
         */
        class finishButton_finishButton_conn implements ActionListener, Serializable{
                public void actionPerformed(ActionEvent event)
                {
			DefaultPropertyEditorPanel.setPropertySourceInitiated(false);
			Toolkit toolkit=getToolkit();
			StringSelection toBeCopied=new StringSelection(SourceView1.getTextAreaText());
			Clipboard clip=toolkit.getSystemClipboard();
			// StringSelection is also passed as the clipboard owner.
			clip.setContents(toBeCopied,toBeCopied);
			setVisible(false);
			JMacs jmacs = Editor.getJMacs();
			JMTextPane jmTextPane = jmacs.getJMTextPane();
			JavaTextPane javaTextPane = jmTextPane.getJavaTextPane();
			JavaEditorKit editorKit = javaTextPane.getJavaEditorkit();
			Action[] actions = editorKit.getActions();
			int len = actions.length;
			// Only the first enabled PasteAction runs, then the loop breaks. If none is enabled,
			// the text stays on the clipboard and is not inserted.
			for(int i = 0; i < len; i++)	{
				if(actions[i] instanceof DefaultEditorKit.PasteAction)	{
					if(actions[i].isEnabled())	{
						actions[i].actionPerformed(new ActionEvent(javaTextPane,ActionEvent.ACTION_PERFORMED,
						    "paste-from-clipboard"));
						break;
					}
				}
			}
                }
        }
	
	//This method will show the status

	public void showStatus(String message)
	{
		System.out.println("Internal Error :" + message);
	}

	//This method will show the status

	public void showStatus(String message, Exception ex) {
		System.out.println("Internal Error :" + message);
		ex.printStackTrace();
	}

	//Constructs the dialog

	public PropertySourceGenerator() {
		pack();

	}

	//Constructs the dialog with Applet

	public PropertySourceGenerator(Applet applet) {
		this.applet=applet;
		pack();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

	}

	//When ever the next/previous button is pressed first those related components are setup and then those components are displayed.
	public boolean showCard(String cardToShow, String currentCard, int cardNumber, boolean next) {
		// Called by the WizardController for both Next and Back. Returning false keeps the current
		// card.
		CardLayout cl = (CardLayout)(JPanel1.getLayout());





			// Only entering SourceView does work; going back to PropertySelection just switches
			// the card. The selected value is looked up in the table stored under
			// "MANAGEDRESOURCE_PROPERTY" in the resource.
			if(cardToShow.equals("SourceView"))
			{
				Hashtable resource = PropertyValueSelection1.getResource();
				Hashtable managedResource = (Hashtable)resource.get("MANAGEDRESOURCE_PROPERTY");


				String selectedValue = PropertyValueSelection1.getSelectedValue();
				ObjectProperties objProps = (ObjectProperties)managedResource.get(selectedValue);
				// No entry for the selected value, or an entry with an empty property vector,
				// shows the same message and stays on the first card.
				if(objProps == null)	{
					JOptionPane.showMessageDialog(this,BuilderUtils.getString("DDFE.PropertySourceGenerator.NoPropertiesModified"),BuilderUtils.getString("DeepDiscovery.FilterDetails.optionpaneTitle"),JOptionPane.ERROR_MESSAGE);
					return false;
				}
				Vector modifiedProps = objProps.getProperties();
				int size = modifiedProps.size();
				if(size == 0)	{
					JOptionPane.showMessageDialog(this,BuilderUtils.getString("DDFE.PropertySourceGenerator.NoPropertiesModified"),BuilderUtils.getString("DeepDiscovery.FilterDetails.optionpaneTitle"),JOptionPane.ERROR_MESSAGE);
					return false;
				}
				Enumeration enumeration = modifiedProps.elements();
				while(enumeration.hasMoreElements())	{
					// Each element of the vector is cast to Object[], so an element of any other
					// type throws here before any source is generated.
					Object[] objectArray = (Object[])enumeration.nextElement();
				}
				// The text area gets newly generated source on every forward move, replacing any
				// earlier text or edits.
				PropertySourceEngine sourceEngine = new PropertySourceEngine(modifiedProps);
				SourceView1.setTextAreaText(sourceEngine.getGeneratedSource());
			}





			
		cl.show(JPanel1,cardToShow);
		return true;




	}
	
        /**
         * The cast assumes the event comes from a JButton. Only closeButton is registered with
         * this listener.
         */
        public void actionPerformed(ActionEvent e) {
                JButton source = (JButton)e.getSource();
                if(source == closeButton)       {
			// The dialog is hidden before the flag is cleared. Insert clears the flag first.
			setVisible(false);
			DefaultPropertyEditorPanel.setPropertySourceInitiated(false);
                }
        }

	/**
		* Constructs a PropertySourceGenerator Dialog owned by the given frame.
		*
		* @param feDialog The frame of the parent component.
		*/
		public PropertySourceGenerator( JFrame feDialog) {
			// pack runs before any components exist, so init later sizes the dialog from that
			// empty preferred size.
			super( feDialog );
			pack();
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}

}

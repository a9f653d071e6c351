package com.adventnet.nms.authaudit;

import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Event;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is used to display details of an authaudit passed to it as a Properties
 * object.
 */
public class AuthAuditAttributeDetails implements PropComponent {
	private AuthAuditBrowser auditBrowser = null;
	private Properties prop = null;
	
	/**
	 * Constructor for AuthAuditAttributeDetails class
	 * @param	auditBrowser	AuthAuditBrowser instance
	 */
	public AuthAuditAttributeDetails(AuthAuditBrowser auditBrowser){
		this.auditBrowser = auditBrowser;
	}
        /**
         * Shows the given properties in a modal form, or an error when none are given.
         */
        public void showDetails(Properties prop){
            this.prop = prop;
            // An empty Properties object is treated as no row selected.
            if(prop.size() > 0){
                if("AuthAudit" != null) {
		FormView dg = new FormView(getPropForm(), NmsClientUtil.getFrame(auditBrowser));                    
                NmsClientUtil.centerWindow(dg);
                dg.setVisible(true);
                }
            }else{
                NmsClientUtil.showError(NmsClientUtil.getFrame(auditBrowser),NmsClientUtil.GetString("Please select a row for viewing its Details."));
            }
        }

	PropForm form = null;
	/**
	 * Returns the PropForm instance displaying the values in the authaudit object passed to
	 * this class. 
	 * @return	PropForm instance of the authaudit
	 */
	public PropForm getPropForm() {
		int count = 0;
		// Each key gets one label and one text field, so three properties need six elements.
		GUIElement gui[] = new GUIElement[prop.size() * 2];

		Enumeration keys = prop.keys();

		while (keys.hasMoreElements()){
			String name = (String)(keys.nextElement());
			String value = prop.getProperty(name);
			// The label shows the key upper-cased, while the text field keeps the key as given.
			gui[count++] = new GUIElement("label", name.toUpperCase());

			gui[count++] = new GUIElement(name, "textfield", value, false, "false");

			form = new PropForm(NmsClientUtil.GetString("AlertAudit"),gui, this);

			form.layout = "GRIDBAG";

			form.okLabel = NmsClientUtil.GetString("OK");

			form.helptext = NmsClientUtil.GetString("AuthAudit Details");

			String helpURL = NmsClientUtil.getHelpURL("Security_Administration");
			form.helpURL = NmsClientUtil.AIM_ROOT + helpURL;
                        // This cast requires the browser passed to the constructor to be an
                        // NmsCustomPanel; otherwise it throws ClassCastException.
                        form.applet = ((NmsCustomPanel)auditBrowser).applet;
		}
		// With no properties the loop never runs and the current value of form is returned.
		return form;
	}

	/**
	 * Called when some action is performed over the form. Sets the form variable to null.
	 * @param evt	evt that occurred.
	 * @param o		Object that has propagated this event
	 * @return	always true.
	 */
	public boolean PropAction(Event evt, Object o) {
		// Clears the cached form on any action and always reports the event as handled.
		form = null;
		return true;
	}

	/**
	 * Method is empty.
	 */
	public void setValues(){
	}

	/**
	 * Returns the properties associated with this class.
	 * @return	always null.
	 */
	public Properties getProperties(){
		return null;
	}

	/**
	 * Sets the properties of this class. Method is empty.
	 * @param	props	Properties associated with this class.
	 */
	public void setProperties(Properties props){
	}

}

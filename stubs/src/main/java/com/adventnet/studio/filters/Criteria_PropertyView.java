// Stand-in for the studio's criteria / property page of a filter wizard: a card panel with the
// sub-pages "variable" (VariableDeclareScreen), "editor" (a CriteriaEditorInterface) and
// "property" (a PropertyFormInterface). getResource() gives everything as one tree (TREEMODEL):
// root with the children "variables", "criteria" (rows), "criteriaOptions" (the editor's own
// settings), "properties" (instance -> ObjectProperties) and "returnType".
package com.adventnet.studio.filters;

import com.adventnet.beans.panels.CardInterface;
import com.adventnet.beans.panels.CardPanel;
import com.adventnet.beans.probeans.AdventNetTreeNode;
import com.adventnet.studio.services.filters.CriteriaEditorInterface;
import com.adventnet.studio.utils.StatusLabel;

import java.applet.Applet;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

public class Criteria_PropertyView extends CardPanel implements CardInterface
{
    private String filterType;
    private Vector criteria = new Vector();
    private Hashtable criteriaOptions;
    private Hashtable properties = new Hashtable();
    private String returnType;

    public Criteria_PropertyView()
    {
        super();
    }

    public Criteria_PropertyView(Applet applet)
    {
        super(applet);
    }

    /** args[0]: the filter type. */
    public void initialize(Object[] args)
    {
        if (args != null && args.length > 0 && args[0] != null)
            filterType = args[0].toString();
    }

    /** args[0]: the sub-page to show; args[1]: the saved tree for the variable page. */
    public void show(Object[] args)
    {
        if (args == null || args.length == 0)
            return;
        String name = args[0].toString();
        Component c = getCard(name);
        if (c instanceof CriteriaEditorInterface)
        {
            CriteriaEditorInterface ed = (CriteriaEditorInterface)c;
            ed.setExtraParameters(criteriaOptions);
            if (criteria.size() > 0)
                ed.setCriteriaData(criteria);
        }
        if (c instanceof PropertyFormInterface && returnType != null)
            ((PropertyFormInterface)c).setReturnType(returnType);
        Object[] more = null;
        if (args.length > 1)
            more = new Object[] { args[1] };
        showCard(name, more, null);
    }

    /** Keeps what the sub-page shows; false (with a status message) when it does not validate. */
    public boolean saveResource(String cardName)
    {
        Component c = getSelectedCard();
        if (c instanceof CriteriaEditorInterface)
        {
            CriteriaEditorInterface ed = (CriteriaEditorInterface)c;
            if (!ed.isValidationSuccess())
            {
                StatusLabel.showMessage("The criteria are not valid", true);
                return false;
            }
            criteria = ed.getCriteriaData() == null ? new Vector() : ed.getCriteriaData();
            criteriaOptions = ed.getExtraParameters();
        }
        else if (c instanceof PropertyFormInterface)
        {
            PropertyFormInterface pf = (PropertyFormInterface)c;
            PropertyForm form = pf.getPropertyFormInstance();
            if (form != null)
            {
                form.updateChangedProperties();
                properties = form.getObjectPropertyHash();
            }
            returnType = pf.getReturnType();
        }
        return true;
    }

    public Hashtable getResource()
    {
        AdventNetTreeNode root = new AdventNetTreeNode(filterType == null ? "filter" : filterType);
        Component v = getCardIfAlreadyCreated("variable");
        root.add(v instanceof VariableDeclareScreen ? ((VariableDeclareScreen)v).getRoot() : new AdventNetTreeNode("variables"));
        root.add(new Named("criteria", criteria));
        root.add(new Named("criteriaOptions", criteriaOptions));
        root.add(new Named("properties", properties));
        root.add(new Named("returnType", returnType));
        Hashtable h = new Hashtable();
        h.put("TREEMODEL", root);
        return h;
    }

    public void disappear()
    {
    }

    public void destroy()
    {
    }

    /** A node named by its part, carrying the part's data as user object. */
    private static class Named extends AdventNetTreeNode
    {
        private String name;

        Named(String name, Object data)
        {
            super(data);
            this.name = name;
        }

        public String toString()
        {
            return name;
        }
    }
}

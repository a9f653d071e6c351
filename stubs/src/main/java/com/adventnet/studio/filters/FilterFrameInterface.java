// Stand-in for the studio's filter wizard type: a wizard panel the host (FilterFrame) steps
// through card by card and asks for the generated source.
package com.adventnet.studio.filters;

import com.adventnet.beans.panels.CardPanel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Document;

public interface FilterFrameInterface
{
    /** Shows cardName coming from prevCard (index: position of cardName); false stays on prevCard. */
    public boolean filterShowCard(String cardName, String prevCard, int index, boolean forward);

    public void dispose();

    public CardPanel getCardPanelInstance();

    /** The class names already used in the project (a new filter's default name avoids them). */
    public void setClassNamesList(ArrayList classNames);

    /** The saved wizard answers to start from (an empty document for a new filter). */
    public void setFilterWizardDocument(Document doc);

    public String[] getCardNames();

    /** The source generated on the last card. */
    public String getSource();

    public Hashtable getDataHash();

    public void setProperties(Properties props);
}

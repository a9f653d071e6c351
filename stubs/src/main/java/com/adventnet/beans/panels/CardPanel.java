// Stand-in for the UI beans' card panel: pages ("cards") given as "name=class.Name" are created
// by class name when first needed (with an Applet constructor if there is one) and shown one at
// a time through the panel's CardLayout; cards implementing CardInterface get initialize / show /
// disappear calls.
package com.adventnet.beans.panels;

import java.applet.Applet;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CardPanel extends JPanel
{
    private Applet applet;
    private Hashtable classNames = new Hashtable();
    private Hashtable cards = new Hashtable();
    private String selected;

    public CardPanel()
    {
        this(null);
    }

    public CardPanel(Applet applet)
    {
        this.applet = applet;
        setLayout(new CardLayout());
    }

    /** Entries "name=fully.qualified.ClassName". */
    public void setCardAndClassNames(String[] names)
    {
        for (int i = 0; names != null && i < names.length; i++)
        {
            int eq = names[i].indexOf('=');
            if (eq > 0)
                classNames.put(names[i].substring(0, eq).trim(), names[i].substring(eq + 1).trim());
        }
    }

    /** The card, created when needed; null for a name without class. */
    public Component getCard(String name)
    {
        Component c = (Component)cards.get(name);
        if (c != null || classNames.get(name) == null)
            return c;
        String cls = (String)classNames.get(name);
        try
        {
            Class k = Class.forName(cls);
            try
            {
                c = (Component)k.getConstructor(new Class[] { Applet.class }).newInstance(new Object[] { applet });
            }
            catch (NoSuchMethodException e)
            {
                c = (Component)k.newInstance();
            }
        }
        catch (Throwable e)
        {
            System.err.println("Cannot create the card " + name + " (" + cls + "): " + e);
            c = new JLabel("Cannot show " + cls + ": " + e);
        }
        cards.put(name, c);
        add(c, name);
        return c;
    }

    public Component getCardIfAlreadyCreated(String name)
    {
        return (Component)cards.get(name);
    }

    public Component getSelectedCard()
    {
        return selected == null ? null : (Component)cards.get(selected);
    }

    public String getSelectedCardName()
    {
        return selected;
    }

    public void showCard(String name)
    {
        showCard(name, null, null);
    }

    /** Shows the card: initialize(initArgs) when given, then show(showArgs). */
    public void showCard(String name, Object[] showArgs, Object[] initArgs)
    {
        Component c = getCard(name);
        if (c == null)
            return;
        Component old = getSelectedCard();
        if (old != c && old instanceof CardInterface)
            ((CardInterface)old).disappear();
        if (c instanceof CardInterface)
        {
            if (initArgs != null)
                ((CardInterface)c).initialize(initArgs);
            ((CardInterface)c).show(showArgs);
        }
        selected = name;
        // through the panel's own layout, which its user may have set (a CardLayout with gaps)
        ((CardLayout)getLayout()).show(this, name);
        revalidate();
        repaint();
    }
}

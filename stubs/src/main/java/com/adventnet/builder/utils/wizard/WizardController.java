// Stand-in for the builder tool's wizard controller: steps through the card names with the
// Back / Next buttons, asking the listener to show each card, and enables Back, Next and Finish
// for the position reached (Finish on the last card only).
package com.adventnet.builder.utils.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class WizardController implements ActionListener
{
    private String[] cardNames = new String[0];
    private int current;
    private JButton back;
    private JButton next;
    private JButton finish;
    private WizardControllerListener listener;

    public void setCardNames(String[] names)
    {
        cardNames = names == null ? new String[0] : names;
        current = 0;
        update();
    }

    public void setBackBtn(JButton b)
    {
        back = b;
        b.addActionListener(this);
        update();
    }

    public void setNextBtn(JButton b)
    {
        next = b;
        b.addActionListener(this);
        update();
    }

    public void setFinishBtn(JButton b)
    {
        finish = b;
        update();
    }

    public void setWizardControllerListener(WizardControllerListener l)
    {
        listener = l;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean forward = e.getSource() == next;
        int to = forward ? current + 1 : current - 1;
        if (to < 0 || to >= cardNames.length)
            return;
        if (listener != null && !listener.showCard(cardNames[to], cardNames[current], to, forward))
            return;
        current = to;
        update();
    }

    private void update()
    {
        if (back != null)
            back.setEnabled(current > 0);
        if (next != null)
            next.setEnabled(current < cardNames.length - 1);
        if (finish != null)
            finish.setEnabled(cardNames.length > 0 && current == cardNames.length - 1);
    }
}

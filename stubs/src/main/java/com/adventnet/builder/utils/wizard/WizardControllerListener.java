// Stand-in for the builder tool's wizard listener: asked to show a card when Back / Next is pressed.
package com.adventnet.builder.utils.wizard;

public interface WizardControllerListener
{
    /** Returns false to stay on currentCard. */
    public boolean showCard(String cardToShow, String currentCard, int cardNumber, boolean next);
}

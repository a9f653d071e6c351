// Stand-in for the UI beans' card type: a page a CardPanel creates by class name and shows.
package com.adventnet.beans.panels;

public interface CardInterface
{
    /** Called with the init arguments the card is shown with (when there are some). */
    public void initialize(Object[] initArgs);

    /** Called each time the card is shown. */
    public void show(Object[] showArgs);

    /** Called when another card replaces this one. */
    public void disappear();
}

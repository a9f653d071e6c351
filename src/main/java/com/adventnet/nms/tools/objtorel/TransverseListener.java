package com.adventnet.nms.tools.objtorel;

/**
 * A page of the object to relational wizard. The wizard panel asks it before it moves: next and
 * previous return -1 to stop the move (0 lets it go on); finish returns true when the generation
 * is done. The argument is the name of the page shown.
 */
public interface TransverseListener
{
	public int nextActionPerformed(String srcScreen);

	public int previousActionPerformed(String srcScreen);

	/**
	 * Cancel and close return nothing, so a page cannot stop them.
	 */
	public void cancelActionPerformed(String srcScreen);

	public boolean finishActionPerformed();

	public void closeActionPerformed();
}

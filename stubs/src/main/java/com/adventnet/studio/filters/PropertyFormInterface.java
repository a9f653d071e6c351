// Stand-in for the studio's property card type: a card that edits instance properties with a
// PropertyForm and chooses the value the generated method returns.
package com.adventnet.studio.filters;

public interface PropertyFormInterface
{
    public PropertyForm getPropertyFormInstance();

    public String getReturnType();

    public void setReturnType(String returnType);
}

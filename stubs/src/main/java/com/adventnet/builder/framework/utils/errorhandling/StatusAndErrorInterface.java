// Stand-in for the builder tool's message sink: where a component shows status, errors and
// information.
package com.adventnet.builder.framework.utils.errorhandling;

public interface StatusAndErrorInterface
{
    public void showStatusMessage(String status);

    public void showErrorMessage(String description, Exception ex);

    public void showCriticalErrorMessage(String description, Exception ex);

    public void showInfoMessage(String information);
}

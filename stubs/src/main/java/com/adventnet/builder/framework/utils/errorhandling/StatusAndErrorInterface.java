// Stand-in for the builder tool's message sink: where a component shows its errors.
package com.adventnet.builder.framework.utils.errorhandling;

public interface StatusAndErrorInterface
{
    public void showErrorMessage(String description, Exception ex);
}

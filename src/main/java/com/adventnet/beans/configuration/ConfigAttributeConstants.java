package com.adventnet.beans.configuration;

/**
 * Marks the classes that work on configuration attributes.
 */
public interface ConfigAttributeConstants
{
}

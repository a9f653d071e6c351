package com.adventnet.nms.eventdb;

/**
 * A filter action written by the user: init is called once its settings are loaded, before it
 * runs on events.
 */
public abstract class UserFilter extends FilterAction
{
    /**
     * Setup that depends on the loaded settings goes here.
     */
    public abstract void init();
}

package com.caltero.d2drop.session;

/**
 * UpdateListener can be notified of data updates
 */
public interface UpdateListener
{
    public void statusUpdate(String updater,
                             Object miscInfo);
}

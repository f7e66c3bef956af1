package com.ca.harvest.jhsdk;

import java.util.EventListener;

/**

 The IJCaCredentialsListener interface defines the methods implemented by listeners to
 receive credential notifications from the underlying JHSDK components.
 */
public interface IJCaCredentialsListener extends EventListener {
    /**
     *This method is invoked by the underlying JHSDK native code to
     *pass credentials to the listener.
     * @param cr Common Repository reference
     * @param eventid Event ID
     * @param message Message of the login
     * @param username Username
     */
    public void handleCredentials(JCaHarvest cr, int eventid, String message, String username);
}

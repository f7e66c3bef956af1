package com.ca.harvest.jhsdk;

import java.util.EventListener;

/**

 The IJCaLogStreamListener interface defines the methods implemented by listeners to
 receive log messages from the underlying JHSDK components
 */
public interface IJCaLogStreamListener extends EventListener 
{
    /**
     *This method is invoked by the underlying JHSDK native code for
     *any log messages originating from underlying SDK tasks.
     * @param message Log message
     */
    void handleMessage(String message);
}

/*
 * Wraps a native log-stream handle, sends each appended message to registered listeners, and
 * parses severity and condition codes out of message text. The constructor gets the handle from
 * initializePointer, and finalize releases it with deletePointer. getSeverityLevel and
 * getConditionCode first call hasSeverity. hasSeverity accepts text whose first character is a
 * severity prefix, followed by one to eight hex digits, then a colon, where the hex value is above
 * zero. appendToStream copies the listener set while holding the set's lock, then calls each
 * listener after releasing it.
 */
package com.ca.harvest.jhsdk;

import java.util.HashSet;
import java.util.Set;

public class JCaHarvestLogStream {
    /**
     * Native handle from initializePointer. Zero means there is no native object, and finalize
     * then skips the delete.
     */
    private long m_lpLogStream;

    /**
     * Every access in this class synchronizes on the set itself. Being a HashSet, adding the same
     * listener twice registers it once, and the order of notification is not fixed.
     */
    private Set logStreamListeners = new HashSet(5);
    
    /**
     * Levels returned by getSeverityLevel. OK is also the result for empty text or text that
     * hasSeverity rejects.
     */
    public static final int ERROR   = 3,
                            WARNING = 2,
                            INFO    = 1,
                            OK      = 0;
    
    static{
        // Loads the native library when the class is initialized, before any native method here
        // can be called.
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }
    
    public JCaHarvestLogStream() {
        super();
        // This object owns the handle; finalize deletes it.
        m_lpLogStream = initializePointer();
    }
    
    private native long initializePointer();
    
    private native void deletePointer(long j_ptr);

    /**
     * Frees the native handle on collection, but only when one was obtained (non-zero).
     */
    protected void finalize() throws Throwable {
        if (m_lpLogStream != 0L) {
            deletePointer(m_lpLogStream);
        }
        
        super.finalize();
    }

    /**
     * The raw handle is deleted when this object is finalized, so anyone using it must keep this
     * object reachable meanwhile.
     */
    public long getNativeLog() {
		return m_lpLogStream;
	}

	/**
	 * sData must not be null, because length() is called first. Example, if 'W' is one of
	 * HAR_SEVERITY_PREFIXES: "W0001: text" passes hasSeverity, and 'W' maps to WARNING.
	 */
	public static int getSeverityLevel(String sData) {
        int iReturn = JCaHarvestLogStream.OK;
        
        if (sData.length() == 0) {
            return iReturn;
        }
        
        if (hasSeverity(sData) == false) {
            return iReturn;
        }
        
        // 'E' and 'H' give ERROR, 'I' and 'S' give INFO, and 'W' gives WARNING. Any other prefix
        // character that hasSeverity accepted also gives ERROR.
        switch (sData.charAt(0)) {
            case 'E':       // Error
            case 'H':
            {
                iReturn = JCaHarvestLogStream.ERROR;
                break;
            }
                
            case 'I':       // Information
            case 'S':
            {
                iReturn = JCaHarvestLogStream.INFO;
                break;
            }
                
            case 'W':       // Warning
            {
                iReturn = JCaHarvestLogStream.WARNING;
                break;
            }
                
            default:
            {
                iReturn = JCaHarvestLogStream.ERROR;
                break;
            }
        } 

        return iReturn;
    }
    
    /**
     * Returns true only for text that starts with a character from HAR_SEVERITY_PREFIXES, then hex
     * digits, then a colon, where the hex value parses to a positive int. If 'E' is a prefix,
     * "E0003: msg" has its colon at index 5, digits "0003" and value 3, so the result is true.
     */
    protected static boolean hasSeverity(String sData) {
        boolean fReturn = false;
        String sNumbers = "0123456789abcdefABCDEF";
        
        if (sData.length() == 0) {
            return fReturn;
        }
        
        if (JCaConst.HAR_SEVERITY_PREFIXES.indexOf(sData.charAt(0)) != -1) {       // 1st is valid sev char
            final int iVal = sData.indexOf(':');
            
            // A colon at index 9 or earlier leaves at most eight characters between the prefix and
            // the colon.
            if (iVal == -1 || iVal > 9) {  // no colon, or beyond bounds.
                return false;
            }
            else {
                // The substring starts at index 1 to skip the prefix. It is empty when the colon
                // is at index 1, and then decoding "0x" throws and false is returned.
                final String sCond = sData.substring(1, iVal);
                
                for (int j=0; j < sCond.length(); j++) {
                    if (sNumbers.indexOf(sCond.charAt(j)) == -1) {
                        return false;  // we stumbled onto a non hexa digit.
                    }
                }
                
                String sDecode = new StringBuffer("0x").append(sCond).toString();
                
                try {
                    // The value must be positive. "E0:" decodes to 0 and is rejected. "EFFFFFFFF:"
                    // exceeds int range, and the NumberFormatException leads to false.
                    if (Integer.decode(sDecode).intValue() > 0) {
                        fReturn = true;         // sev char and hex integer > 0
                    }
                } catch (NumberFormatException e) {
                    // Value does not fit into an int. Return false.
                    return false;
                }
            }
        }
        
        return fReturn;
    }
    
    /**
     * Returns the hex number between the prefix and the colon, or 0 when hasSeverity rejects the
     * text. If 'E' is a prefix, "E001A: msg" gives 0x1A = 26. sData must not be null.
     */
    public static int getConditionCode(String sData) {
        int iReturn = 0;
        
        if (sData.length() == 0) {
            return iReturn;
        }
        
        if (hasSeverity(sData) == false) {
            return iReturn;
        }
        
        String sCond = null;
        final int iVal = sData.indexOf(':');
        
        if (iVal == -1) {
            return iReturn;
        }
        else {
            sCond = sData.substring(1, iVal);
        }
        
        String sDecode = new StringBuffer("0x").append(sCond).toString();
        Integer intReturn = null;
        
        try {
            intReturn = Integer.decode(sDecode);
        }
        catch (NumberFormatException e) {
            intReturn = new Integer(-1);
        }
        
        return intReturn.intValue();
    }
    
    public void addLogStreamListener(IJCaLogStreamListener listener) {
        synchronized (logStreamListeners) {
            logStreamListeners.add(listener);
        }
    }
    
    public void removeLogStreamListener(IJCaLogStreamListener listener) {
        synchronized (logStreamListeners) {
            logStreamListeners.remove(listener);
        }
    }

    /**
     * Listeners run outside the lock on a snapshot, so one may add or remove listeners inside
     * handleMessage without a ConcurrentModificationException. An exception thrown by one listener
     * stops delivery to the rest.
     */
    public void appendToStream(String sData) {
        IJCaLogStreamListener[] listeners;
        
        synchronized (logStreamListeners) {
            listeners = new IJCaLogStreamListener[logStreamListeners.size()];
            listeners = (IJCaLogStreamListener[]) logStreamListeners.toArray(listeners);
        }
        
        for (int j=0; j < listeners.length; j++) {
            listeners[j].handleMessage(sData);
        }
    }
}

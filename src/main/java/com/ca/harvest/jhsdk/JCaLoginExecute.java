/*
 * Logs in through a JCaHarvest object and reports credential failures to registered listeners.
 * Each login overload stores the connection and credentials in fields, then calls run on the
 * calling thread. run records the result code and last message, which getResult and getMessage
 * return. Listeners sit in a set guarded by its own lock and are notified from a snapshot.
 */
package com.ca.harvest.jhsdk;

import java.util.HashSet;
import java.util.Set;

public class JCaLoginExecute implements Runnable {
    private JCaHarvest m_harvest;
    private String m_sBrokerName = new String("");
    private String m_sUserName = new String("");
    private String m_sPassword = new String("");
    private boolean m_bNewConnection = false;
    private int m_iResult = 0;
    private String m_sMessage = new String("");

    /**
     * Package-private. Every access in this class synchronizes on the set itself, and duplicates
     * are stored once.
     */
    Set credentialsListeners = new HashSet(5);

    /**
     * Requires m_harvest to be set by a login call first. Run on a fresh instance, m_harvest is
     * null and the call throws NullPointerException.
     */
    public void run() {
        m_iResult = m_harvest.login(m_sUserName, m_sPassword, m_sBrokerName);
        m_sMessage = m_harvest.getLastMessage();

        // A bad login, a lockout and an expired password trigger credentials handling; every other
        // code is just stored.
        switch (m_iResult) {
            case JCaConst.HARVEST_BAD_LOGIN:
            case JCaConst.HARVEST_USER_LOCKOUT:
            case JCaConst.HARVEST_PW_EXPIRED:
            {
                // The first bad login on a new connection is not handed to the listeners
                if (m_bNewConnection && m_iResult == JCaConst.HARVEST_BAD_LOGIN) {
                    // The new-connection flag is used once: later runs hand a bad login on like a
                    // lockout or an expired password.
                    m_bNewConnection = false;
                }
                else {
                    handleCredentials(m_harvest, m_iResult, m_sMessage, m_sUserName);
                }
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * This overload leaves m_bNewConnection unchanged. A true value from an earlier five-argument
     * call therefore still applies if no bad login has used it up.
     */
    public void login(JCaHarvest harvest, String sBrokerName, String sUserName, String sPassword) {
        m_harvest = harvest;
        m_sBrokerName = sBrokerName;
        m_sUserName = sUserName;
        m_sPassword = sPassword;

        run();
    }

    public void login(JCaHarvest harvest, String sBrokerName, String sUserName, String sPassword, boolean fNewConnection) {
        m_harvest = harvest;
        m_sBrokerName = sBrokerName;
        m_sUserName = sUserName;
        m_sPassword = sPassword;
        m_bNewConnection = fNewConnection;

        run();
    }

    public int getResult() {
        return m_iResult;
    }

    public String getMessage() {
        return m_sMessage;
    }
    
    /**
     * Overwrites the values that getResult and getMessage return.
     */
    public void setResults(int iLoginResult, String sMessage) {
    	m_iResult = iLoginResult;
    	m_sMessage = sMessage;
    }

    public void addCredentialsListener(IJCaCredentialsListener listener) {
        synchronized (credentialsListeners) {
            credentialsListeners.add(listener);
        }
    }
    
    public void removeCredentialsListener(IJCaCredentialsListener listener) {
        synchronized (credentialsListeners) {
            credentialsListeners.remove(listener);
        }
    }

    /**
     * Public, so it can also be called directly. Listeners run outside the lock on a snapshot, in
     * no fixed order.
     */
    public void handleCredentials(JCaHarvest harvest, int iCode, String sMessage, String sUserName) {
        IJCaCredentialsListener[] listeners;
        
        synchronized (credentialsListeners) {
            listeners = new IJCaCredentialsListener[credentialsListeners.size()];
            listeners = (IJCaCredentialsListener[]) credentialsListeners.toArray(listeners);
        }
        
        for (int j=0; j < listeners.length; j++) {
            listeners[j].handleCredentials(harvest, iCode, sMessage, sUserName);
        }
    }
}

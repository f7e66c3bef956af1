/*
 * Represents one native session object, and other wrappers such as JCaForm take its address from
 * here. The public constructors create a new native object, optionally for a named broker, and own
 * it. The package-private constructor wraps an address owned elsewhere. Login, password, project,
 * user, context and form calls go through private native overloads with the session address
 * appended, and list results are wrapped in JCaContainer or JCaContext. Two log streams are kept,
 * one static and shared by all instances and one per instance. The first successful form or
 * package listener registration on an instance starts a single background thread that calls
 * startNotification.
 */
package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.IJCaFormListener;
import com.ca.harvest.jhsdk.hutils.IJCaPackageListener;
import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;

import java.util.Vector;

public class JCaHarvest {
    /**
     * Address of the native session. It is passed as the last argument of every instance native
     * call and returned by getNativePointer.
     */
    private long m_lpHarvest = 0;
    /**
     * Static, so it is shared by every instance. setLog on any instance and setStaticLog both
     * replace it for all of them.
     */
    private static JCaHarvestLogStream m_LogStream = new JCaHarvestLogStream();
    /**
     * Per-instance log stream, changed only through setLog2.
     */
    private JCaHarvestLogStream m_LogStream2 = new JCaHarvestLogStream();
    /**
     * True for objects made by the public constructors and false for wrapped addresses. Finalize
     * frees only owned memory.
     */
    private boolean bOwnsData = true;
    /**
     * Shared by both listener kinds, so whichever registration succeeds first starts the only
     * notification thread for this instance.
     */
    private boolean bStartNotification = false ;
	
	 private native long initializePointer();

    private native long initializePointer(String sBrokerName);

    private native int login(String sUserName, String sPassword, String sDatabase, long lpHarvest);

    private native int login(String sUserName, String sPassword, long lpHarvest);

    private native int changePassword(String szNewPassword, long lpHarvest);

    private native void logout(long lpHarvest) throws JCaHarvestException;

    private native String getLastMessage(long lpHarvest);

    private native long getProjectList(long lpHarvest) throws JCaHarvestException;

    private native long getActiveProjectList(long lpHarvest) throws JCaHarvestException;

    private native long getInactiveProjectList(long lpHarvest) throws JCaHarvestException;

    private native long getUserList(long lpHarvest) throws JCaHarvestException;

    private native long getContext(long lpHarvest) throws JCaHarvestException;

    private native String getBrokerName(long lpHarvest);

    private native void deletePointer(long lpHarvest);

    private native void setLog(long lpHarvest, long lpLog);

    private native void setLog2(long lpHarvest, long lpLog);

    private static native void setStaticLog(long lpLog);

    private static native String getHarvestHomeNative();

    private native int setFileAccess(String sUserName, String sPassword, long lpHarvest);

    private native boolean useOSAuthentication(long lpHarvest);

    private native String getDefaultBrokerName(long lpHarvest);

    private native boolean getAuthenticationSetting(int nIndex, long lpHarvest);

    private native boolean getCaseSensLogin(long lpHarvest);

    private native JCaFormType[] getFormTypeList(boolean bActive, long lpHarvest)
            throws JCaHarvestException;

    private native JCaForm[] getFormList(boolean bActive, long lpHarvest)
            throws JCaHarvestException;

    private native JCaContainer getProductInfo(long lpHarvest);

    private native boolean startNotification(long lpHarvest);

    private native boolean addFormListener(Vector listeners, long lpHarvest);

    private native boolean addPackageListener(Vector listeners, long lpHarvest);

    private native int setBroker(String sBroker, long lpHarvest);

    public static native String getOSUserName();

    static {
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }

    public JCaHarvest() {
        m_lpHarvest = initializePointer();
    }

    public JCaHarvest(String sBrokerName) {
        m_lpHarvest = initializePointer(sBrokerName);
    }

    /**
     * Wraps an address created elsewhere and clears ownership, so finalize never deletes it.
     */
    JCaHarvest(long lpHarvest) {
        m_lpHarvest = lpHarvest;
        bOwnsData = false;
    }

    /**
     * Runs when the garbage collector finalizes the object. It frees an owned, non-zero address
     * and zeroes it so the memory is not freed twice.
     */
    protected void finalize() throws Throwable {
        if (bOwnsData && m_lpHarvest != 0) {
            deletePointer(m_lpHarvest);
            m_lpHarvest = 0;
        }
        super.finalize();
    }

    public final long getNativePointer() {
        return m_lpHarvest;
    }

    public int login(String sUserName, String sPassword, String sDatabase) {
        return login(sUserName, sPassword, sDatabase, m_lpHarvest);
    }

    public int login(String sUserName, String sPassword) {
        return login(sUserName, sPassword, m_lpHarvest);
    }

    public int changePassword(String szNewPassword) {
        return changePassword(szNewPassword, m_lpHarvest);
    }

    public void logout() throws JCaHarvestException {
        logout(m_lpHarvest);
    }

    public String getLastMessage() {
        return getLastMessage(m_lpHarvest);
    }

    /**
     * Returns the shared static stream, not the per-instance one from getLog2.
     */
    public static JCaHarvestLogStream getLog() {
        return m_LogStream;
    }

    /**
     * Replaces the shared static field, so getLog on every instance now returns this stream. Only
     * this instance's native object is given the stream's native log.
     */
    public void setLog(JCaHarvestLogStream log) {
        m_LogStream = log;
        setLog(m_lpHarvest, m_LogStream.getNativeLog());
    }

    /**
     * Sets the same static field as setLog, but registers the native log through the static native
     * call instead of on a session.
     */
    public static void setStaticLog(JCaHarvestLogStream log) {
        m_LogStream = log;
        setStaticLog(m_LogStream.getNativeLog());
    }

    public JCaHarvestLogStream getLog2() {
        return m_LogStream2;
    }

    public void setLog2(JCaHarvestLogStream log2) {
        m_LogStream2 = log2;
        setLog2(m_lpHarvest, m_LogStream2.getNativeLog());
    }

    /**
     * Each list call gets a native address and wraps it in a new JCaContainer. JCaHarvestException
     * from native code propagates to the caller.
     */
    public JCaContainer getProjectList() throws JCaHarvestException {
        return new JCaContainer(getProjectList(m_lpHarvest));
    }

    public JCaContainer getActiveProjectList() throws JCaHarvestException {
        return new JCaContainer(getActiveProjectList(m_lpHarvest));
    }

    public JCaContainer getInactiveProjectList() throws JCaHarvestException {
        return new JCaContainer(getInactiveProjectList(m_lpHarvest));
    }

    public JCaContainer getUserList() throws JCaHarvestException {
        return new JCaContainer(getUserList(m_lpHarvest));
    }

    /**
     * The native address is wrapped in a new JCaContext instead of a container.
     */
    public JCaContext getContext() throws JCaHarvestException {
        return new JCaContext(getContext(m_lpHarvest));
    }

    public String getBrokerName() {
        return getBrokerName(m_lpHarvest);
    }

    /**
     * Static and needs no session object, only the loaded library.
     */
    public static String getHarvestHome() {
        return getHarvestHomeNative();
    }

    public int setFileAccess(String sUserName, String sPassword) {
        return setFileAccess(sUserName, sPassword, m_lpHarvest);
    }

    public boolean useOSAuthentication() {
        return useOSAuthentication(m_lpHarvest);
    }

    public String getDefaultBrokerName() {
        return getDefaultBrokerName(m_lpHarvest);
    }

    /**
     * nWhichSetting is passed to native code without any check.
     */
    public boolean getAuthenticationSetting(int nWhichSetting) {
        return getAuthenticationSetting(nWhichSetting, m_lpHarvest);
    }

    public boolean getCaseSensLogin() {
        return getCaseSensLogin(m_lpHarvest);
    }

    /**
     * bActive is passed through unchanged, and the array comes back fully built from native code.
     */
    public JCaFormType[] getFormTypeList(boolean bActive) throws JCaHarvestException {
        return getFormTypeList(bActive, m_lpHarvest);
    }

    public JCaForm[] getFormList(boolean bActive) throws JCaHarvestException {
        return getFormList(bActive, m_lpHarvest);
    }

    public JCaContainer getProductInfo() {
        return getProductInfo(m_lpHarvest);
    }

    /**
     * The flag is set once registration succeeds, so a failed call leaves the thread to the next
     * one. This method is not synchronized.
     */
    public boolean addFormListener(Vector listeners) {
        boolean status = false;
        if (!bStartNotification) {
            if ((status = addFormListener(listeners, m_lpHarvest)) == true) {
                bStartNotification = true;
                // The thread calls startNotification with this session's address and discards its
                // boolean result. Nothing here joins or stops the thread.
                new Thread(new Runnable() {
                    public void run() {
                        startNotification(m_lpHarvest);
                    }
                }).start();
            }
        } else {
            // Once the thread has started, later calls only register the list with the native
            // session.
            status = addFormListener(listeners, m_lpHarvest);
        }
        return status;
    }

    /**
     * Edits only the given Vector and makes no native call. It returns false when the listener is
     * absent, and it removes only the first occurrence, so a listener added twice needs two calls.
     */
    public boolean removeFormListener(Vector listeners, IJCaFormListener formlistener) {
        boolean rv = false;
        if (listeners.contains(formlistener))
            rv = listeners.remove(formlistener);
        return rv;
    }

    /**
     * Uses the same pattern and the same flag as addFormListener, so no second thread starts if
     * form listeners already started one.
     */
    public boolean addPackageListener(Vector listeners) {
        boolean status = false;
        if (!bStartNotification) {
            if ((status = addPackageListener(listeners, m_lpHarvest)) == true) {
                bStartNotification = true;
                new Thread(new Runnable() {
                    public void run() {
                        startNotification(m_lpHarvest);
                    }
                }).start();
            }
        } else {
            status = addPackageListener(listeners, m_lpHarvest);
        }
        return status;
    }

    public boolean removePackageListener(Vector listeners, IJCaPackageListener pkglistener) {
        boolean rv = false;
        if (listeners.contains(pkglistener))
            rv = listeners.remove(pkglistener);
        return rv;
    }

    /**
     * Passes the broker name to the native session and returns its int result.
     */
    public int setBroker(String pzBrokerName) {
        return setBroker(pzBrokerName, m_lpHarvest);
    }

}

package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.IJCaExecutionListener;
import com.ca.harvest.jhsdk.hutils.IJCaSignatureListener;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;

/**

 The JCaCheckout class implements to checkout the items from the
 Harvest repository
 */
public
class JCaCheckout {
    static {
        // This loads the same native library as the other wrappers. The class cannot initialize
        // without it.
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }

    /**
     * The listener is held so it stays reachable while native code holds the callback.
     */
    private IJCaExecutionListener m_listener;

    private IJCaSignatureListener m_signatureListener;


    /**
     * The native checkout handle. Zero means invalid, as isValid() tests; the methods pass it on
     * without checking.
     */
    private long m_lpCheckout = 0;

    JCaCheckout(long lpCheckout) {
        m_lpCheckout = lpCheckout;
    }

    private native boolean setCheckoutMode(int nMode, long lpInstance);


    private native boolean setPathOption(int nMode, long lpInstance);


    private native boolean setClientDir(String dirName, long lpInstance);


    private native boolean setViewPath(String path, long lpInstance);


    private native boolean setAddEmptyDirOption(boolean bEmptyDirOption, long lpInstance);

    private native boolean setReplaceFile(boolean bReplaceFile, long lpInstance);

    private native boolean setReplaceWriteableFile(boolean bReplaceWriteable, long lpInstance);

    private native boolean setShareWorkDir(boolean bShareWorkDir, long lpInstance);

    private native boolean setUseCITimeStamp(boolean bUseCITimeStamp, long lpInstance);

    private native boolean setMVSFileTypes(int nMVSFileTypes, long lpInstance);

    private native boolean setExecuteCallback(IJCaExecutionListener listener, long lpInstance)
            throws JCaHarvestException;

    private native int getCheckoutMode(long lpInstance);

    private native int getPathOption(long lpInstance);

    private native String getClientDir(long lpInstance);

    private native String getViewPath(long lpInstance);

    private native boolean getAddEmptyDirOption(long lpInstance);

    private native boolean getBrowseMode(long lpInstance);

    private native boolean getConcUpdateMode(long lpInstance);

    private native boolean getSyncMode(long lpInstance);

    private native boolean getUpdateMode(long lpInstance);

    private native boolean getReplaceFile(long lpInstance);

    private native boolean getReplaceWriteableFile(long lpInstance);

    private native boolean getShareWorkDir(long lpInstance);

    private native boolean getUseCITimeStamp(long lpInstance);

    private native int getMVSFileTypes(long lpInstance);

    private native int execute(long lpInstance) throws JCaHarvestException;

    private native void setRemoteMachineName(String machineName, long lpInstance);

    private native void setAgentPortNumber(String portNumber, long lpInstance);

    private native void setRemoteUserName(String userName, long lpInstance);

    private native void setRemotePassword(String remotePassword, long lpInstance);

    private native String getRemoteMachineName(long lpInstance);

    private native String getAgentPortNumber(long lpInstance);

    private native String getRemoteUserName(long lpInstance);

    private native String getRemotePassword(long lpInstance);

    private native void deleteExecuteCallback(long lpInstance) throws JCaHarvestException;

    private native void setSignatureOption(boolean bEnable, long lpInstance);

    private native boolean setSignatureCallback(IJCaSignatureListener listener, long lpInstance);

    private native void deleteSignatureCallback(long lpInstance);

    /**

     @param mode checkout mode to use
     */
    public boolean setCheckoutMode(int mode) {
        return setCheckoutMode(mode, m_lpCheckout);
    }

    /************************************************************************
     * SETTERS In this section are all the functions related to the perpose
     *		 of configuring the checkout object.

     @param pathoption path option of the checkout
     *************************************************************************/
    public boolean setPathOption(int pathoption) {
        return setPathOption(pathoption, m_lpCheckout);
    }


    /**

     @param clientDir
     Sets the client directory the items are checked out to.
     */
    public boolean setClientDir(String clientDir) {

        return setClientDir(clientDir, m_lpCheckout);
    }


    public boolean setViewPath(String viewPath) {

        return setViewPath(viewPath, m_lpCheckout);
    }


    public boolean setAddEmptyDirOption(boolean bEmptyDirOption) {
        return setAddEmptyDirOption(bEmptyDirOption, m_lpCheckout);
    }


    public boolean setReplaceFile(boolean bReplaceFile) {
        return setReplaceFile(bReplaceFile, m_lpCheckout);
    }


    public boolean setReplaceWriteableFile(boolean bReplaceWriteable) {
        return setReplaceWriteableFile(bReplaceWriteable, m_lpCheckout);
    }


    public boolean setShareWorkDir(boolean bShareWorkDir) {
        return setShareWorkDir(bShareWorkDir, m_lpCheckout);
    }


    public boolean setUseCITimeStamp(boolean bUseCITimeStamp) {
        return setUseCITimeStamp(bUseCITimeStamp, m_lpCheckout);
    }


    public boolean setMVSFileTypes(int nMVSFileTypes) {
        return setMVSFileTypes(nMVSFileTypes, m_lpCheckout);
    }

    /**

     Registers a listener of type
     JCaExecutionListener which will be notified during the checkout.
     @param listener listener to get the events from the checkout
     about its progress, states.
     */
    public void setExecuteListener(IJCaExecutionListener listener)
            throws JCaHarvestException {
        // Null is refused here, unlike in JCaCheckin. Removal goes through deleteExecuteListener
        // instead of registering null.
        if (listener == null) {
            throw new JCaHarvestException("Invalid Checkout Listener");
        }
        m_listener = listener;

        // Registration happens after the field is set, so the listener is already strongly
        // referenced when native code stores it. The native call can also throw
        // JCaHarvestException.
        setExecuteCallback(m_listener, m_lpCheckout);
    }

    /**

     This function specifis if signature check for checked out
     files is enabled or disabled.
     @param bEnable TRUE or FALSE
     */
    public void setSignatureOption(boolean bEnable) {
        setSignatureOption(bEnable, m_lpCheckout);
    }

    /************************************************************************
     * GETTERS
     * @return the checkout mode for which this object is set
     *************************************************************************/
    public int getCheckoutMode() {
        return getCheckoutMode(m_lpCheckout);
    }

    /**

     @return int the path option of the checkout
     */
    public int getPathOption() {
        return getPathOption(m_lpCheckout);
    }

    /**

     @return local destination path
     */
    public String getClientDir() {
        return getClientDir(m_lpCheckout);
    }


    public String getViewPath() {
        return getViewPath(m_lpCheckout);
    }


    public boolean getAddEmptyDirOption() {
        return getAddEmptyDirOption(m_lpCheckout);
    }


    public boolean getBrowseMode() {
        return getBrowseMode(m_lpCheckout);
    }


    public boolean getConcUpdateMode() {
        return getConcUpdateMode(m_lpCheckout);
    }


    public boolean getSyncMode() {
        return getSyncMode(m_lpCheckout);
    }


    public boolean getUpdateMode() {
        return getUpdateMode(m_lpCheckout);
    }


    public boolean getReplaceFile() {
        return getReplaceFile(m_lpCheckout);
    }


    public boolean getReplaceWriteableFile() {
        return getReplaceWriteableFile(m_lpCheckout);
    }


    public boolean getShareWorkDir() {
        return getShareWorkDir(m_lpCheckout);
    }


    public boolean getUseCITimeStamp() {
        return getUseCITimeStamp(m_lpCheckout);
    }

    public int getMVSFileTypes() {
        return getMVSFileTypes(m_lpCheckout);
    }

    /**

     Function execute
     @return result code of the checkout

     This function allows you to start the checkout operation.
     If an execution listener was set it is notified
     on the progress of the checkout.
     */
    public int execute() throws JCaHarvestException {
        // The listener registered earlier, if any, is notified from within this native call.
        // Failures can come back either as a result code or as JCaHarvestException.
        return execute(m_lpCheckout);
    }

    /************************
     * @param machineName
     *     * Connection setup APIs
     */
    public void setRemoteMachineName(String machineName) {
        setRemoteMachineName(machineName, m_lpCheckout);
    }

    /**************************
     * @param portNumber
     */
    public void setAgentPortNumber(String portNumber) {
        setAgentPortNumber(portNumber, m_lpCheckout);
    }

    /**************************
     * @param userName
     */
    public void setRemoteUserName(String userName) {
        setRemoteUserName(userName, m_lpCheckout);
    }

    /**************************
     * @param remotePassword
     */
    public void setRemotePassword(String remotePassword) {
        setRemotePassword(remotePassword, m_lpCheckout);
    }

    /**

     @return String remote machinename
     */
    public String getRemoteMachineName() {
        return getRemoteMachineName(m_lpCheckout);
    }

    /**

     @return String agent port number
     */
    public String getAgentPortNumber() {
        return getAgentPortNumber(m_lpCheckout);
    }

    /**

     @return String remote user name
     */
    public String getRemoteUserName() {
        return getRemoteUserName(m_lpCheckout);
    }

    /**

     @return String remote password
     */
    public String getRemotePassword() {
        return getRemotePassword(m_lpCheckout);
    }

    /**

     @return this function returns true if this checkout
     is valid one false otherwise.
     */
    public boolean isValid() {
        // This tests only for a non-zero handle. It says nothing about whether native state is
        // still alive.
        return m_lpCheckout != 0;
    }

    /***************************
     * This function deletes the previously set execution callback.

     @returns nothing
     */
    public void deleteExecuteListener() throws JCaHarvestException {
        m_listener = null;
        // Here removal uses the native delete call rather than registering null. The Java
        // reference is dropped first, so an exception from the native call still leaves the field
        // null.
        deleteExecuteCallback(m_lpCheckout);
    }

    @Override
    protected void finalize() throws Throwable {
        // No native handle is freed here. Finalization just defers to Object.
        super.finalize();
    }


    /**

     @param listener of type JCaSignatureListener
     This function sets the signature callback for an instance of signing
     the item.
     */
    public void setSignatureListener(IJCaSignatureListener listener) {
        m_signatureListener = listener;
        setSignatureCallback(m_signatureListener, m_lpCheckout);
    }

    /**

     This function removes the callback set for signing the items
     being checked out.
     */
    public void removeSignatureListener() {
        m_signatureListener = null;
        // The signature callback is cleared by registering null, unlike the execution callback,
        // which has its own delete call.
        setSignatureCallback(null, m_lpCheckout);
    }
}

package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.IJCaExecutionListener;
import com.ca.harvest.jhsdk.hutils.IJCaSignatureListener;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;

/**

 The JCaCheckin class implements various mechanisms to
 check in items to the Harvest repository
 */
public
class JCaCheckin {
    static {
        // Loading the library when the class is first used binds every native method below. If
        // JHSDK64 is not on the library path, class initialization fails before any handle is
        // touched.
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }

    /**
     * A Java reference is kept to the listener handed to native code. This keeps the listener
     * reachable for as long as native code may call back into it.
     */
    private IJCaExecutionListener m_listener;

    /**
     * The signature listener is kept for the same reason as the execution listener, so it cannot
     * be collected while registered natively.
     */
    private IJCaSignatureListener m_signatureListener;

    /**
     * The native check-in handle. Zero means no valid instance, which isValid() reports; all other
     * calls pass it through without checking.
     */
    private long m_lpCheckin = 0;

    /**
     * This constructor is package-private, so instances come only from other classes in this
     * package that own a native handle.
     */
    JCaCheckin(long lpCheckin) {
        m_lpCheckin = lpCheckin;
    }

    private native void clearParentTrunkMappedVersionList(long lpInstance);

    private native int createItemPath(String path, String itemName, long lpInstance)
            throws JCaHarvestException;

    private native int execute(boolean bSyncMode, long lpInstance);

    private native int getCheckinMode(long lpInstance);

    private native String getClientDir(long lpInstance);

    private native boolean getDeleteAfterCI(long lpInstance);

    private native boolean getNewOnly(long lpInstance);

    private native boolean getNewOrExisting(long lpInstance);

    private native boolean getExistingOnly(long lpInstance);

    private native boolean getOwnerOnly(long lpInstance);

    private native String getDescription(long lpInstance);

    private native String[] getFileList(long lpInstance);

    private native boolean getForceDescription(long lpInstance);

    private native int getItemOption(long lpInstance);

    private native String[] getParentTrunkMappedVersionList(long lpInstance);

    private native int getPathOption(long lpInstance);

    private native String getRemoteMachineName(long lpInstance);

    private native String getAgentPortNumber(long lpInstance);

    private native String getRemotePassword(long lpInstance);

    private native String getRemoteUserName(long lpInstance);

    private native String getViewPath(long lpInstance);

    private native boolean setCheckinMode(int nCheckinMode, long lpInstance);

    private native boolean setClientDir(String workDir, long lpInstance);

    private native void setRecursive(String recursive, long lpInstance);

    private native boolean setDeleteAfterCI(boolean delAfterCI, long lpInstance);

    private native boolean setDescription(String description, long lpInstance);

    private native void setFileList(String[] list, long lpInstance);

    private native boolean setItemOption(int option, long lpInstance);

    private native void setParentTrunkMappedVersionList(String[] list, long lpInstance);

    private native boolean setPathOption(int nPathOption, long lpInstance);

    private native void setRemoteMachineName(String machineName, long lpInstance);

    private native void setAgentPortNumber(String portNumber, long lpInstance);

    private native void setRemotePassword(String remotePassword, long lpInstance);

    private native void setRemoteUserName(String userName, long lpInstance);

    private native boolean setViewPath(String path, long lpInstance);

    private native boolean setExecuteCallback(IJCaExecutionListener listener, long lpInstance);

    private native void deleteExecuteCallback(long lpInstance);

    private native void setSignatureOption(boolean bEnable, long lpInstance);

    private native boolean setSignatureCallback(IJCaSignatureListener listener, long lpInstance);

    private native void deleteSignatureCallback(long lpInstance);

    private native boolean getBranchOut(long lpInstance);

    private native boolean getNewItemOnTrunk(long lpInstance);

    private native boolean getNewItemOnBranch(long lpInstance);

    private native boolean setBranchOut(boolean bBranchOut, long lpInstance);

    /**

     This function clears parent trunk mapped version list.
     */
    public void clearParentTrunkMappedVersionList() {
        clearParentTrunkMappedVersionList(m_lpCheckin);
    }

    /**

     @param path
     @param itemName
     @returns result code

     This function creates an item path.
     */
    public int createItemPath(String path, String itemName)
            throws JCaHarvestException {
        return createItemPath(path, itemName, m_lpCheckin);
    }

    /**

     This function performs the check-in with the options set
     on this object.
     @returns result code of the check-in
     */
    public int execute() {
        // This call runs the check-in with true as the first native argument. The native parameter
        // is named bSyncMode, so execute() matches execute(true).
        return execute(true, m_lpCheckin);
    }

    /**

     @param useDbServer
     @returns result code of the check-in
     */
    public int execute(boolean useDbServer) {
        // The flag reaches the same native parameter that execute() fixes at true. Calling
        // execute(false) is therefore the only way to pass false.
        return execute(useDbServer, m_lpCheckin);
    }

    /****************************
     * Setter/Getter's
     ***************************/

    /**

     This function returns the check-in mode.
     */
    public int getCheckinMode() {
        return getCheckinMode(m_lpCheckin);
    }

    /**

     This function returns the client directory used for the check-in.

     @returns String client directory

     */
    public String getClientDir() {
        return getClientDir(m_lpCheckin);
    }

    /**

     This function returns the state of the delete after check-in option.
     */
    public boolean getDeleteAfterCI() {
        return getDeleteAfterCI(m_lpCheckin);
    }

    /**

     This function returns whether only new files are checked in
     from the source directory.
     */
    public boolean getNewOnly() {
        return getNewOnly(m_lpCheckin);
    }

    /**

     This function returns whether both new and existing files
     are checked in.
     */
    public boolean getNewOrExisting() {
        return getNewOrExisting(m_lpCheckin);
    }

    /**

     This function returns whether only existing files are checked in
     from the source directory.
     */
    public boolean getExistingOnly() {
        return getExistingOnly(m_lpCheckin);
    }

    /**

     This function returns whether files are checked in in owner
     mode.
     */
    public boolean getOwnerOnly() {
        return getOwnerOnly(m_lpCheckin);
    }

    /**

     This function gets the note that is
     specified with the check-in.
     */
    public String getDescription() {
        return getDescription(m_lpCheckin);
    }

    /**

     This function returns the file list of the check-in.
     */
    public String[] getFileList() {
        return getFileList(m_lpCheckin);
    }

    /**

     This function returns whether the description
     for check-in will be forced to all the items in the check-in.
     */
    public boolean getForceDescription() {
        return getForceDescription(m_lpCheckin);
    }

    /**

     This function gets the item option, which specifies
     which items are included in the check-in.
     */
    public int getItemOption() {
        return getItemOption(m_lpCheckin);
    }

    /**

     This function returns the parent trunk mapped version list.
     */
    public String[] getParentTrunkMappedVersionList() {
        return getParentTrunkMappedVersionList(m_lpCheckin);
    }

    /**

     This function returns the path option of the check-in.
     */
    public int getPathOption() {
        return getPathOption(m_lpCheckin);
    }

    /**

     This function is to get the name of the
     target remote machine on which check in has to happen.
     */
    public String getRemoteMachineName() {
        return getRemoteMachineName(m_lpCheckin);
    }

    /**

     This function gets the port number of the agent on the
     remote machine.
     */
    public String getAgentPortNumber() {
        return getAgentPortNumber(m_lpCheckin);
    }

    /**

     This function gets the password of the
     remote user to be used for check-in.
     */
    public String getRemotePassword() {
        return getRemotePassword(m_lpCheckin);
    }

    /**

     This function gets the login name of the
     remote user to be used for check-in.
     */
    public String getRemoteUserName() {
        return getRemoteUserName(m_lpCheckin);
    }

    /**

     @returns String the view path from which the items will be
     checked in.
     */
    public String getViewPath() {
        return getViewPath(m_lpCheckin);
    }

    /**

     This function is used to set the Harvest check-in mode.
     */
    public boolean setCheckinMode(int modeFlag) {
        return setCheckinMode(modeFlag, m_lpCheckin);
    }

    /**

     @param workDir
     This function is used to set the
     name of client work area, from which check-ins are to happen.
     */
    public boolean setClientDir(String workDir) {
        // The result of the native call is returned as is. A false value is not turned into an
        // exception here, so callers must check it.
        return setClientDir(workDir, m_lpCheckin);
    }

    /**

     This function is used to set the delete after check-in option.
     */
    public boolean setDeleteAfterCI(boolean isTrue) {
        return setDeleteAfterCI(isTrue, m_lpCheckin);
    }

    /**

     @param desc
     This function is used to set the
     text note that is to be associated with the current check in.
     */
    public boolean setDescription(String desc) {
        return setDescription(desc, m_lpCheckin);
    }

    /**

     This function sets the recursive option of the check-in.
     */
    public void setRecursive(String state) {
        setRecursive(state, m_lpCheckin);
    }

    /**

     This function sets the file list of the check-in.
     */
    public void setFileList(String[] list) {
        setFileList(list, m_lpCheckin);
    }

    /**

     @param option
     This function is used to set the item option, which
     specifies which states of items to include in the check-in operation.
     */
    public boolean setItemOption(int option) {
        return setItemOption(option, m_lpCheckin);
    }

    /**

     @param pathOption

     This function is used to set the path option of the check-in.
     */
    public boolean setPathOption(int pathOption) {
        return setPathOption(pathOption, m_lpCheckin);
    }

    /**

     @param list
     Function setParentTrunkMappedVersionList
     This function allows you to set the list of parent trunk mapped versions
     with those you get by using getParentTrunkMappedVersionList.
     */
    public void setParentTrunkMappedVersionList(String[] list) {
        setParentTrunkMappedVersionList(list, m_lpCheckin);
    }

    /**

     @param machineName
     This function is to set the name of
     the target remote machine on which check in has to happen.
     */
    public void setRemoteMachineName(String machineName) {
        setRemoteMachineName(machineName, m_lpCheckin);
    }

    /**

     @param portNumber
     This function is used to set the port number of the agent
     on the remote machine.
     */
    public void setAgentPortNumber(String portNumber) {
        setAgentPortNumber(portNumber, m_lpCheckin);
    }

    /**

     @param remotePassword
     This function is to set the password of
     the remote user to be used for check-in.
     */
    public void setRemotePassword(String remotePassword) {
        // The password is handed to native code as a plain String. The matching getter reads it
        // back from native code in the same form.
        setRemotePassword(remotePassword, m_lpCheckin);
    }

    /**

     @param userName
     This function is to set the login name
     of the remote user to be used for check-in. The function
     setRemotePassword() should be called with corresponding password for
     the user.
     */
    public void setRemoteUserName(String userName) {
        // Both this and setRemotePassword must be set for remote check-ins. Each is stored on its
        // own, and neither checks for the other.
        setRemoteUserName(userName, m_lpCheckin);
    }

    /**

     @param viewPath
     @returns
     This function is used to set the
     view path from which the items will be checked in.
     */
    public boolean setViewPath(String viewPath) {
        return setViewPath(viewPath, m_lpCheckin);
    }

    /**

     @param bEnable Enables or disables the signature for the
     checked in files.
     This function instructs the checkin
     to enable or disable the signature for checked in files.
     */
    public void setSignatureOption(boolean bEnable) {
        setSignatureOption(bEnable, m_lpCheckin);
    }

    /**

     This function sets a object of JCaExecutionListener
     with the current checkin to get the callback through the object implementing
     the JCaExecutionListener's interface.
     @param listener object implements JCaExecutionListener interface
     */
    public void setExecuteListener(IJCaExecutionListener listener) {
        m_listener = listener;
        // The field is assigned before registration, so the listener stays referenced once native
        // code holds it. A null argument is not rejected here.
        setExecuteCallback(m_listener, m_lpCheckin);
    }

    /**

     This function returns checkin is valid or not. if object returned
     from getCheckin is not a valid one this function returns false.
     */
    public boolean isValid() {
        // This only tests for a non-zero handle. It cannot detect a handle that native code has
        // already released.
        return m_lpCheckin != 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // This adds no cleanup of its own. The native handle is not released here.
        super.finalize();
    }


    /**

     This function set a signature callback. It is mainly used
     for signing the check-in.
     @param listener of type JCaSignatureListener.

     */
    public void setSignatureListener(IJCaSignatureListener listener) {
        m_signatureListener = listener;
        setSignatureCallback(m_signatureListener, m_lpCheckin);
    }

    /**

     This function removes the callback set for executing the
     check-in.
     */
    public void removeExecuteListener() {
        m_listener = null;
        // Passing null to the setter is how the callback is cleared here; deleteExecuteCallback is
        // not used. The field is cleared first so the Java side drops its reference as well.
        setExecuteCallback(null, m_lpCheckin);
    }

    /**

     This function removes the signature callback set for the
     check-in.
     */
    public void removeSignatureListener() {
        m_signatureListener = null;
        // The signature callback is cleared the same way, by registering null in its place.
        setSignatureCallback(null, m_lpCheckin);
    }

    /**

     This function return branch out option is set or not.
     @returns boolean
     */
    public boolean getBranchOut() {
        return getBranchOut(m_lpCheckin);
    }

    /**

     This function returns the new item on trunk option.
     @returns boolean
     */
    public boolean getNewItemOnTrunk() {
        return getNewItemOnTrunk(m_lpCheckin);
    }

    /**

     This function returns the new item on branch option.
     @returns boolean
     */
    public boolean getNewItemOnBranch() {
        return getNewItemOnBranch(m_lpCheckin);
    }

    /**

     This function sets the branch out option.

     param boolean
     */
    public boolean setBranchOut(boolean on) {
        return setBranchOut(on, m_lpCheckin);
    }
}

/*
 * Represents one form backed by native memory whose address is stored once by a constructor.
 * Constructors create the native form from a package, from a form type with a new name, or from
 * both. Each of these has a variant that also gives the native initializer the JCaHarvest
 * session's address, and one constructor simply wraps an address already held. After construction
 * every public method forwards to a private native overload with the form address appended.
 * JCaPackage and JCaData arguments are first unwrapped to their own native addresses. Column
 * values, linked packages, attachments, history, notification and the form name are read and
 * changed this way, and update, delete and get return the native int result.
 */
package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaData;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;

public class JCaForm {

    /**
     * Address of the native form that every method below passes to native code. It is assigned
     * only in the constructors.
     */
    private long m_lpForm = 0;

    static {
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }
	
	private native long initializePointer(long pckgPtr)
            throws JCaHarvestException;
    private native long initializeFormTypePointer(long ftPtr, String sNewFormName)
            throws JCaHarvestException;
    private native long initializeFormTypePackagePointer(long ftPtr, String sNewFormName,
                                                         long pckgPtr) throws JCaHarvestException;
    private native long initializePointerM(long harvestPtr, long packagePtr)
            throws JCaHarvestException;
    private native long initializeFormTypePointerM(long harvestPtr, long ftPtr,
                                                   String sNewFormName) throws JCaHarvestException;
    private native long initializeFormTypePackagePointerM(long harvestPtr, long ftPtr,
                                                          String sNewFormName, long pckgPtr) throws JCaHarvestException;
    private native JCaContainer getHistory(long lpForm) throws JCaHarvestException;
    private native boolean getColumnHasValue(String sColumnName, long lpForm);
    private native JCaFormType getFormType(long lpForm);
    private native JCaData getColumnValue(String sColumnName, long lpForm);
    private native boolean setColumnValue(String sColumnName, long lpValue, long lpForm);
    private native String getFormTypeName(long lpForm);
    private native int getFormTypeObjId(long lpForm);
    private native int getFormObjId(long lpForm);
    private native boolean addPackage(long lpPackage, long lpForm);
    private native boolean removePackage(long lpPackage, long lpForm);
    private native JCaPackage[] getPackageList(long lpForm) throws JCaHarvestException;
    private native JCaPackage[] getNotInPackageList(long lpForm) throws JCaHarvestException;
    private native JCaContainer getFormAttachmentList(long lpForm) throws JCaHarvestException;
    private native boolean addFormAttachment(String sFileName, int nAttachmentType, boolean bCompress,
                                             long lpForm) throws JCaHarvestException;
    private native boolean removeFormAttachment(String sFileName, long lpForm);
    private native boolean removeFormAttachment(int nFormAttachmentId, long lpForm);
    private native int update(long lpForm);
    private native int delete(long lpForm);
    private native int get(int nFormObjId, long lpForm);
    private native void setFileAgent(String sBrokerServer, String sAgent, String sFileName,
                                     String sPassword, long lpForm);
    private native void setFileAgent(String sBrokerServer, String sAgent, String sFileName,
                                     String sPassword, String sJavaClassPath, long lpForm);
    private native long getFormAttachmentById(int nFormAttachmentId, long lpForm)
            throws JCaHarvestException;
    private native boolean setName(String sNewFormName, long lpForm);
    private native String getName(long lpForm);
    private native boolean setNotification(boolean bNotify, long lpForm);

    /**
     * Constructors that take wrapper objects call getNativePointer on them before any native call,
     * so a null argument throws NullPointerException. A JCaHarvestException from the initializer
     * leaves no object constructed.
     */
    public JCaForm(JCaPackage pckg) throws JCaHarvestException {
        m_lpForm = initializePointer(pckg.getNativePointer());
    }

    /**
     * Stores the given address directly with no native call, so the caller must supply a valid
     * form address.
     */
    public JCaForm(long lpForm) {
        m_lpForm = lpForm;
    }

    /**
     * The M constructors differ from their plain counterparts only in also handing the session
     * address to the native initializer.
     */
    public JCaForm(JCaHarvest jcaHarvest, JCaPackage pckg) throws JCaHarvestException {
        m_lpForm = initializePointerM(jcaHarvest.getNativePointer(), pckg.getNativePointer());
    }

    public JCaForm(JCaFormType ft, String sNewFormName) throws JCaHarvestException {
        m_lpForm = initializeFormTypePointer(ft.getNativePointer(), sNewFormName);
    }

    public JCaForm(JCaFormType ft, String sNewFormName, JCaPackage pkg) throws JCaHarvestException {
        m_lpForm = initializeFormTypePackagePointer(ft.getNativePointer(), sNewFormName,
                pkg.getNativePointer());
    }

    public JCaForm(JCaHarvest jcaHarvest, JCaFormType ft, String sNewFormName) throws JCaHarvestException {
        m_lpForm = initializeFormTypePointerM(jcaHarvest.getNativePointer(), ft.getNativePointer(),
                sNewFormName);
    }

    public JCaForm(JCaHarvest jcaHarvest, JCaFormType ft, String sNewFormName, JCaPackage pkg)
            throws JCaHarvestException {
        m_lpForm = initializeFormTypePackagePointerM(jcaHarvest.getNativePointer(),
                ft.getNativePointer(), sNewFormName, pkg.getNativePointer());
    }

    /////////////////////////////////////////////////////////////
    // Member Functions
    /////////////////////////////////////////////////////////////
    public boolean getColumnHasValue(String sColumnName) {
        return getColumnHasValue(sColumnName, m_lpForm);
    }

    public JCaFormType getFormType() {
        return getFormType(m_lpForm);
    }

    public JCaData getColumnValue(String sColumnName) {
        return getColumnValue(sColumnName, m_lpForm);
    }

    /**
     * The value is passed by its native address, so a null lpValue throws NullPointerException
     * before any native call. The boolean returned is the native result.
     */
    public boolean setColumnValue(String sColumnName, JCaData lpValue) {
        return setColumnValue(sColumnName, lpValue.getNativePointer(), m_lpForm);
    }

    public String getFormTypeName() {
        return getFormTypeName(m_lpForm);
    }

    public int getFormTypeObjId() {
        return getFormTypeObjId(m_lpForm);
    }

    public int getFormObjID() {
        return getFormObjId(m_lpForm);
    }

    /**
     * Packages are passed by native address. addPackage and removePackage return the native
     * success flag.
     */
    public boolean addPackage(JCaPackage lpPackage) {
        return addPackage(lpPackage.getNativePointer(), m_lpForm);
    }

    public boolean removePackage(JCaPackage lpPackage) {
        return removePackage(lpPackage.getNativePointer(), m_lpForm);
    }

    /**
     * The arrays come back fully built from native code, and nothing is copied or wrapped here.
     */
    public JCaPackage[] getPackageList() throws JCaHarvestException {
        return getPackageList(m_lpForm);
    }

    public JCaPackage[] getNotInPackageList() throws JCaHarvestException {
        return getNotInPackageList(m_lpForm);
    }

    public JCaContainer getHistory() throws JCaHarvestException {
        return getHistory(m_lpForm);
    }

    public JCaContainer getFormAttachmentList() throws JCaHarvestException {
        return getFormAttachmentList(m_lpForm);
    }

    /**
     * No check is made here on nAttachmentType. It goes straight to native code along with the
     * file name and bCompress.
     */
    public boolean addFormAttachment(String sFileName, int nAttachmentType, boolean bCompress)
            throws JCaHarvestException {
        return addFormAttachment(sFileName, nAttachmentType, bCompress, m_lpForm);
    }

    /**
     * Selects the attachment by file name, while the next overload selects it by attachment id.
     */
    public boolean removeFormAttachment(String sFileName) {
        return removeFormAttachment(sFileName, m_lpForm);
    }

    public boolean removeFormAttachment(int nFormAttachmentId) {
        return removeFormAttachment(nFormAttachmentId, m_lpForm);
    }

    public int update() {
        return update(m_lpForm);
    }

    public int delete() {
        return delete(m_lpForm);
    }

    /**
     * Passes an object id to the native form and returns the native int status. The stored address
     * is not changed.
     */
    public int get(int nFormObjID) {
        return get(nFormObjID, m_lpForm);
    }

    /**
     * The four strings are forwarded in the order given. The next overload adds a Java class path
     * before the form address.
     */
    public void setFileAgent(String sBrokerServer, String sAgentPath, String sPrimaryFileSystemName,
                             String sSecondaryFileSystemName) {
        setFileAgent(sBrokerServer, sAgentPath, sPrimaryFileSystemName, sSecondaryFileSystemName,
                m_lpForm);
    }

    public void setFileAgent(String sBrokerServer, String sAgentPath, String sPrimaryFileSystemName,
                             String sSecondaryFileSystemName, String sJavaClassPath) {
        setFileAgent(sBrokerServer, sAgentPath, sPrimaryFileSystemName, sSecondaryFileSystemName,
                sJavaClassPath, m_lpForm);
    }

    /**
     * Wraps the returned native address with ownership set to true, so the new JCaFormAttachment
     * frees that native memory when it is finalized.
     */
    public JCaFormAttachment getFormAttachmentById(int nFormAttachmentId) throws JCaHarvestException {
        return new JCaFormAttachment(getFormAttachmentById(nFormAttachmentId, m_lpForm), true);
    }

    /**
     * Returns the native result, and no Java field records the notification setting.
     */
    public boolean setNotification(boolean bNotify) {
        return setNotification(bNotify, m_lpForm);
    }

    public boolean setName(String sNewName) {
        return setName(sNewName, m_lpForm);
    }

    public String getName() {
        return getName(m_lpForm);
    }
}

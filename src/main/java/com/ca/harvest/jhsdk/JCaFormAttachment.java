/*
 * Wraps a native form attachment held by address and may own it. Ownership is fixed at
 * construction: the two-argument constructor sets it explicitly, as JCaForm.getFormAttachmentById
 * does with true, while the one-argument constructor leaves it false. Only an owning wrapper
 * releases the native object, and only when the garbage collector finalizes it. The other methods
 * forward to native overloads with the address appended, covering file-agent settings,
 * compression, attachment type, form id, file size and copyFileData.
 */
package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaHarvestException;

public class JCaFormAttachment {

    /**
     * Native attachment address. Finalize sets it to 0 after releasing it, so the memory is not
     * freed twice.
     */
    private long m_lpFormAttachment = 0;
    /**
     * When false, finalize leaves the native object alone.
     */
    private boolean m_bOwnsData = false;

    static {
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }

    JCaFormAttachment(long lpFormAttachment, boolean bOwnsData) {
        m_lpFormAttachment = lpFormAttachment;
        m_bOwnsData = bOwnsData;
    }

    JCaFormAttachment(long lpFormAttachment) {
        m_lpFormAttachment = lpFormAttachment;
    }

    /**
     * Frees the memory only when this wrapper owns it and the address is non-zero, then clears the
     * address. super.finalize runs in every case.
     */
    protected void finalize() throws Throwable {
        if (m_bOwnsData && m_lpFormAttachment != 0) {
            deletePointer(m_lpFormAttachment);
            m_lpFormAttachment = 0;
        }
        super.finalize();
    }

    private native void setFileAgent(String sBrokerServer, String sAgentPath, String sPrimaryFileSystemName,
                                    String sSecondaryFileSystemName, long lpFormAttachment);
    private native void setFileAgent(String sBrokerServer, String sAgentPath, String sPrimaryFileSystemName,
                                    String sSecondaryFileSystemName, String sJavaClassPath, long lpFormAttachment);
    
    private native boolean getCompression(long lpFormAttachment);
    private native void setCompression(boolean bValue, long lpFormAttachment);
    private native int getAttachmentType(long lpFormAttachment);
    private native void setAttachmentType(int nAttachmentType, long lpFormAttachment);
    private native void setFormObjId(int nFormObjId, long lpFormAttachment);
    private native int getFileSize(long lpFormAttachment);
    private native boolean copyFileData(long lpFormAttachment) throws JCaHarvestException;
    public native void deletePointer(long lpFormAttachment);
	
    public void setFileAgent(String sBrokerServer, String sAgentPath, String sPrimaryFileSystemName,
                             String sSecondaryFileSystemName) {
        setFileAgent(sBrokerServer, sAgentPath, sPrimaryFileSystemName, sSecondaryFileSystemName,
                m_lpFormAttachment);
    }

    public void setFileAgent(String sBrokerServer, String sAgentPath, String sPrimaryFileSystemName,
                             String sSecondaryFileSystemName, String sJavaClassPath) {
        setFileAgent(sBrokerServer, sAgentPath, sPrimaryFileSystemName, sSecondaryFileSystemName,
                sJavaClassPath, m_lpFormAttachment);
    }

    public boolean getCompression() {
        return getCompression(m_lpFormAttachment);
    }

    public void setCompression(boolean bValue) {
        setCompression(bValue, m_lpFormAttachment);
    }

    public int getAttachmentType() {
        return getAttachmentType(m_lpFormAttachment);
    }

    public void setAttachmentType(int nAttachmentType) {
        setAttachmentType(nAttachmentType, m_lpFormAttachment);
    }

    public void setFormObjId(int nFormObjID) {
        setFormObjId(nFormObjID, m_lpFormAttachment);
    }

    public int getFileSize() {
        return getFileSize(m_lpFormAttachment);
    }

    /**
     * May throw JCaHarvestException from native code. Otherwise it returns the native boolean
     * result.
     */
    public boolean copyFileData() throws JCaHarvestException {
        return copyFileData(m_lpFormAttachment);
    }
}

/*
 * Forwards execution of a native list-version object, and its two display flags, to native methods
 * keyed by the handle given to the public constructor.
 */
package com.ca.harvest.jhsdk;

public class JCaListVersion {
    private long m_lpListVersion = 0L;
    
    public JCaListVersion(long j_ptr) {
        m_lpListVersion = j_ptr;
    }
    
    private native int execute(long j_ptr);
    private native boolean getShowActualChangesFlag(long j_ptr);
    private native boolean getShowDescriptionFlag(long j_ptr);
    /**
     * The setters return the native boolean. No value is kept in Java, so the getters read the
     * native state.
     */
    private native boolean setShowActualChangesFlag(boolean fFlag, long j_ptr);
    private native boolean setShowDescriptionFlag(boolean fFlag, long j_ptr);
    
    public int execute() {
        return execute(m_lpListVersion);
    }
    
    public boolean getShowActualChangesFlag() {
        return getShowActualChangesFlag(m_lpListVersion);
    }
    
    public boolean getShowDescriptionFlag() {
        return getShowDescriptionFlag(m_lpListVersion);
    }
    
    public boolean setShowActualChangesFlag(boolean fFlag) {
        return setShowActualChangesFlag(fFlag, m_lpListVersion);
    }
    
    public boolean setShowDescriptionFlag(boolean fFlag) {
        return setShowDescriptionFlag(fFlag, m_lpListVersion);
    }
}

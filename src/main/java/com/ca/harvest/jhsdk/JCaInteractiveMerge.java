/*
 * Exposes the settings and actions of a native interactive-merge object through a handle given at
 * construction. Each public method forwards to the private native method of the same name, with
 * the stored handle as its last argument. Nothing is cached on the Java side: a setter writes into
 * the native object, and the matching getter reads the value back from there. Settings made
 * through the setters are therefore already in the native object when resolve or execute runs on
 * it.
 */
package com.ca.harvest.jhsdk;

public class JCaInteractiveMerge {
    /**
     * Handle to the native merge object. It is set once by the constructor and passed unchanged to
     * every native call.
     */
    private long m_lpInteractiveMerge = 0L;
    
    static{
        // Loads the native library before any native method of this class can be called.
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }
    
    /**
     * Package-private, so only classes in this package can wrap a handle. The value is stored
     * without any check, including zero.
     */
    JCaInteractiveMerge(long j_ptr) {
        m_lpInteractiveMerge = j_ptr;
    }

    private native String getCompress(long j_ptr);
    private native String getDescription(long j_ptr);
    private native int getExecuteFlag(long j_ptr);
    private native String getParentPackageName(long j_ptr);
    private native String getParentStateName(long j_ptr);
    private native String getParentMappedVer(long j_ptr);
    private native String getMergedEnvName(long j_ptr);
    private native String getMergedStateName(long j_ptr);
    private native String getMergedPackageName(long j_ptr);
    private native String getMergedMappedVer(long j_ptr);
    private native boolean getExtMergeToolFlag(long j_ptr);
    private native String getMergedFile(long j_ptr);
    private native String getResolveFlag(long j_ptr);
    private native String getScriptFile(long j_ptr);
    private native int resolve(int iStartOption, long j_ptr);
    private native int execute(int iStartOption, long j_ptr);
    private native boolean setDescription(String sDescription, long j_ptr);
    private native void setExecuteFlag(int iFlag, long j_ptr);
    private native void setExtMergeToolFlag(boolean fFlag, long j_ptr);
    private native void setMergedFile(String sFile, long j_ptr);
    private native void setResolveFlag(String sFlag, long j_ptr);
    private native void setScriptFile(String sFile, long j_ptr);
    
    public String getCompress() {
        return getCompress(m_lpInteractiveMerge);
    }
    
    public String getDescription() {
        return getDescription(m_lpInteractiveMerge);
    }

    /**
     * The execute flag is an int, the resolve flag a String and the external merge tool flag a
     * boolean. Each setter takes the same type its getter returns.
     */
    public int getExecuteFlag() {
        return getExecuteFlag(m_lpInteractiveMerge);
    }

    public String getParentPackageName() {
        return getParentPackageName(m_lpInteractiveMerge);
    }
    
    public String getParentStateName() {
        return getParentStateName(m_lpInteractiveMerge);
    }

    public String getParentMappedVer() {
        return getParentMappedVer(m_lpInteractiveMerge);
    }

    public String getMergedEnvName() {
        return getMergedEnvName(m_lpInteractiveMerge);
    }

    public String getMergedStateName() {
        return getMergedStateName(m_lpInteractiveMerge);
    }

    public String getMergedPackageName() {
        return getMergedPackageName(m_lpInteractiveMerge);
    }

    public String getMergedMappedVer() {
        return getMergedMappedVer(m_lpInteractiveMerge);
    }

    public boolean getExtMergeToolFlag() {
        return getExtMergeToolFlag(m_lpInteractiveMerge);
    }

    public String getMergedFile() {
        return getMergedFile(m_lpInteractiveMerge);
    }

    public String getResolveFlag() {
        return getResolveFlag(m_lpInteractiveMerge);
    }

    public String getScriptFile() {
        return getScriptFile(m_lpInteractiveMerge);
    }

    /**
     * Forwards to the native resolve; the merged file, resolve flag and script file settings are
     * read from the native object at that time.
     */
    public int resolve(int iStartOption) {
        return resolve(iStartOption, m_lpInteractiveMerge);
    }

    /**
     * Returns the native int result unchanged.
     */
    public int execute(int iStartOption) {
        return execute(iStartOption, m_lpInteractiveMerge);
    }

    /**
     * Returns the native side's boolean. The other setters here return nothing.
     */
    public boolean setDescription(String sDescription) {
        return setDescription(sDescription, m_lpInteractiveMerge);
    }

    public void setExecuteFlag(int iFlag) {
        setExecuteFlag(iFlag, m_lpInteractiveMerge);
    }

    public void setExtMergeToolFlag(boolean fFlag) {
        setExtMergeToolFlag(fFlag, m_lpInteractiveMerge);
    }

    public void setMergedFile(String sFile) {
        setMergedFile(sFile, m_lpInteractiveMerge);
    }

    public void setResolveFlag(String sFlag) {
        setResolveFlag(sFlag, m_lpInteractiveMerge);
    }

    public void setScriptFile(String sFile) {
        setScriptFile(sFile, m_lpInteractiveMerge);
    }
}

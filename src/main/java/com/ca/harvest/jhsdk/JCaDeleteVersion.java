/*
 * Holds the address of a native version-deletion object and runs it through execute, which returns
 * the native int result.
 */
package com.ca.harvest.jhsdk;

public class JCaDeleteVersion {
    private long m_lpDeleteVersion = 0;

    JCaDeleteVersion(long lpDeleteVersion) {
        m_lpDeleteVersion = lpDeleteVersion;
    }

    private native int execute(long lpDeleteVersion);

    /**
     * True only for a positive address, so zero or a negative value counts as invalid.
     */
    public boolean isValid() {
        return m_lpDeleteVersion > 0;
    }

    static {
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }

    public int execute() {
        return execute(m_lpDeleteVersion);
    }
}

/*
 * Wraps a native demote operation by address. The getters and setters read and change its
 * package-dependency and package-group-bind checks, the target state can be read back by name or
 * id, and execute runs the operation and returns the native int result.
 */
package com.ca.harvest.jhsdk;

public class JCaDemote {
    private long m_lpDemote = 0;

    public JCaDemote(long lpDemote) {
        m_lpDemote = lpDemote;
    }
	
	private native boolean getCheckPackageDependencies(long lpJCaDemote);
    private native boolean getCheckPackageGroupBind(long lpJCaDemote);
    private native boolean setCheckPackageDependencies(boolean bVal, long lpJCaDemote);
    private native boolean setCheckPackageGroupBind(boolean bVal, long lpJCaDemote);
    private native String getToStateName(long lpJCaDemote);
    private native int getToStateObjId(long lpJCaDemote);
    private native int execute(long lpJCaDemote);

    public int execute() {
        return execute(m_lpDemote);
    }

    public boolean getCheckPackageDependencies() {
        return getCheckPackageDependencies(m_lpDemote);
    }

    public boolean getCheckPackageGroupBind() {
        return getCheckPackageGroupBind(m_lpDemote);
    }

    /**
     * The boolean returned is whatever the native setter reports, not the value just passed in.
     */
    public boolean setCheckPackageDependencies(boolean bValue) {
        return setCheckPackageDependencies(bValue, m_lpDemote);
    }

    public boolean setCheckPackageGroupBind(boolean bValue) {
        return setCheckPackageGroupBind(bValue, m_lpDemote);
    }

    public String getToStateName() {
        return getToStateName(m_lpDemote);
    }

    public int getToStateObjId() {
        return getToStateObjId(m_lpDemote);
    }

    /**
     * Makes no native call and only tests whether a non-zero address was supplied.
     */
    public boolean isValid() {
        return m_lpDemote != 0;
    }
}

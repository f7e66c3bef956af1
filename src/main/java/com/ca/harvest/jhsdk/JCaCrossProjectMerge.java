/*
 * Wraps a native cross-project merge object that lives outside the JVM; this class keeps only its
 * address. Every public method forwards its arguments to a private native overload of the same
 * name, adds that address as the last argument, and returns the native result unchanged. The
 * setters record the source project and state plus the merge rule, placement and version
 * description on the native object, and the getters read them back. execute returns an int from
 * the native side. The constructor is package-private, so instances are only built inside this
 * package from an address already obtained.
 */
package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaHarvestException;

public class JCaCrossProjectMerge {
    /**
     * Address of the native merge object, assigned only in the constructor and passed to every
     * native call below.
     */
    private long m_lpCPMerge = 0;

    JCaCrossProjectMerge(long lpCPMerge) {
        m_lpCPMerge = lpCPMerge;
    }

    static {
        // Loads the JNI library when the class is initialized, before any native method here can
        // be bound. A missing library makes initialization fail with UnsatisfiedLinkError.
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }

    private native void setFromState(String sProjectName, String sStateName, long lpCPMerge)
            throws JCaHarvestException;

    private native void setFromState(int nProjectObjID, int nStateObjID, long lpCPMerge)
            throws JCaHarvestException;

    private native void setMergeRule(String sRule, long lpCPMerge);

    private native void setPlacement(String sPlacement, long lpCPMerge);

    private native void setVersionDescription(String sDesc, long lpCPMerge);

    private native int getFromProjectId(long lpCPMerge);

    private native final String getFromProjectName(long lpCPMerge);

    private native int getFromStateId(long lpCPMerge);

    private native final String getFromStateName(long lpCPMerge);

    private native final String getMergeRule(long lpCPMerge);

    private native final String getPlacement(long lpCPMerge);

    private native final String getVersionDescription(long lpCPMerge);

    private native int execute(long lpCPMerge);

    private native void deletePointer(long lpCPMerge);

    /**
     * Names the source by project and state name, while the overload below takes object ids.
     * Either one can throw JCaHarvestException from the native side.
     */
    public void setFromState(String sProjectName, String sStateName) throws JCaHarvestException {
        setFromState(sProjectName, sStateName, m_lpCPMerge);
    }

    public void setFromState(int nProjectObjId, int nStateObjId) throws JCaHarvestException {
        setFromState(nProjectObjId, nStateObjId, m_lpCPMerge);
    }

    public void setMergeRule(String sRule) {
        setMergeRule(sRule, m_lpCPMerge);
    }

    public void setPlacement(String sPlacement) {
        setPlacement(sPlacement, m_lpCPMerge);
    }

    public void setVersionDescription(String sDesc) {
        setVersionDescription(sDesc, m_lpCPMerge);
    }

    public int getFromProjectId() {
        return getFromProjectId(m_lpCPMerge);
    }

    public final String getFromProjectName() {
        return getFromProjectName(m_lpCPMerge);
    }

    public int getFromStateId() {
        return getFromStateId(m_lpCPMerge);
    }

    public final String getFromStateName() {
        return getFromStateName(m_lpCPMerge);
    }

    public final String getMergeRule() {
        return getMergeRule(m_lpCPMerge);
    }

    public final String getPlacement() {
        return getPlacement(m_lpCPMerge);
    }

    public final String getVersionDescription() {
        return getVersionDescription(m_lpCPMerge);
    }

    /**
     * Returns the native int result. No Java-side check is made that a source state was set first.
     */
    public int execute() {
        return execute(m_lpCPMerge);
    }
}

/*
 * Moves a package to a target state through a native object whose handle is given to the public
 * constructor. setToState sets the target, either by project and state names or by their ids, and
 * the getToProject and getToState getters read it back from the native object. execute then runs
 * the move.
 */
package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaHarvestException;

public class JCaMovePackage {
    private long m_lpMovePackage = 0L;
    
    public JCaMovePackage(long j_ptr) {
        m_lpMovePackage = j_ptr;
    }
    
    private native int execute(long j_ptr);
    private native int getToProjectId(long j_ptr);
    private final native String getToProjectName(long j_ptr);
    private native int getToStateId(long j_ptr);
    private final native String getToStateName(long j_ptr);
    
    private native void setToState(String sProjectName, String sStateName, long j_ptr) throws JCaHarvestException;
    private native void setToState(int iProjectId, int iStateId, long j_ptr) throws JCaHarvestException;
    
    private native void setIncludePkgHistory(boolean fFlag, long j_ptr);
    private final native boolean getIncludePkgHistory(long j_ptr);

    public int execute() {
        return execute(m_lpMovePackage);
    }

    public int getToProjectId() {
        return getToProjectId(m_lpMovePackage);
    }

    public final String getToProjectName() {
        return getToProjectName(m_lpMovePackage);
    }

    public int getToStateId() {
        return getToStateId(m_lpMovePackage);
    }

    public final String getToStateName() {
        return getToStateName(m_lpMovePackage);
    }

    /**
     * Both overloads pass on any JCaHarvestException thrown by the native setter, for example when
     * the target cannot be set.
     */
    public void setToState(String sProjectName, String sStateName) throws JCaHarvestException {
        setToState(sProjectName, sStateName, m_lpMovePackage);
    }

    public void setToState(int iProjectId, int iStateId) throws JCaHarvestException {
        setToState(iProjectId, iStateId, m_lpMovePackage);
    }
}

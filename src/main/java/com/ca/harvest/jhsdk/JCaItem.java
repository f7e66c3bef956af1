/*
 * Wraps a native item handle and reads the item's attributes, child items and versions through
 * native methods keyed by that handle. Whether the handle is freed when this wrapper is collected
 * depends on the ownership flag passed at construction. The list methods return JCaItem and
 * JCaVersion arrays created by the native side.
 */
package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaTimeStamp;

public class JCaItem {
    /**
     * Native item handle. Zero marks the wrapper as invalid for isValid.
     */
    private long m_lpItem = 0L;
    /**
     * True only when the two-argument constructor was given true. In that case finalize deletes
     * the handle.
     */
    private boolean m_bOwnsData = false;
    
    static{
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }
    
    /**
     * Package-private. This form leaves ownership false, so collecting this wrapper never deletes
     * the native item.
     */
    JCaItem(long j_ptr) {
        super();
        m_lpItem = j_ptr;
    }

    JCaItem(long j_ptr, boolean fOwnsData) {
        super();
        m_lpItem = j_ptr;
        m_bOwnsData = fOwnsData;
    }
    
    /**
     * Deletes only an owned, non-zero handle. The handle is then set to zero, so isValid reports
     * false and a repeated call skips the delete.
     */
    protected void finalize() throws Throwable {
        if (m_bOwnsData) {
            if (m_lpItem != 0L) {
                deletePointer(m_lpItem);
                m_lpItem = 0L;
            }
        }
        
        super.finalize();
    }

    private native String getName(long j_ptr);
    private native int getObjId(long j_ptr);
    private native String getCreatorName(long j_ptr);
    private native int getCreatorObjId(long j_ptr);
    private native JCaTimeStamp getCreationTime(long j_ptr);
    private native String getModifierName(long j_ptr);
    private native int getModifierObjId(long j_ptr);
    private native JCaTimeStamp getModifiedTime(long j_ptr);
    private native int getParentRepositoryObjId(long j_ptr);
    private native int getViewObjId(long j_ptr);
    private native boolean isItemPath(long j_ptr);
    private native String getParentPathName(long j_ptr);
    private native String getPathFullName(long j_ptr);
    private native String getViewType(long j_ptr);

    private native JCaItem[] getItemList(boolean fRecursive, long j_ptr);
    private native JCaItem[] getItemPathList(boolean fRecursive, long j_ptr);
    private native JCaVersion[] getVersionList(boolean fAllVersion, int iSort, int iFilter, long j_ptr);
    public native void deletePointer(long j_ptr);

    public String getName() {
        return getName(m_lpItem);
    }
    
    public int getObjId() {
    	return getObjId(m_lpItem);
    }

    public String getCreatorName() {
        return getCreatorName(m_lpItem);
    }
    
    public int getCreatorObjId() {
    	return getCreatorObjId(m_lpItem);
    }
    
    public JCaTimeStamp getCreationTime() {
        return getCreationTime(m_lpItem);
    }

    public String getModifierName() {
    	return getModifierName(m_lpItem);
    }
    
    public int getModifierObjId() {
    	return getModifierObjId(m_lpItem);
    }
    
    public JCaTimeStamp getModifiedTime() {
        return getModifiedTime(m_lpItem);
    }
    
    public int getParentRepositoryObjId() {
        return getParentRepositoryObjId(m_lpItem);
    }

    public int getViewObjId() {
        return getViewObjId(m_lpItem);
    }

    public boolean isItemPath() {
    	return isItemPath(m_lpItem);
    }

    public String getParentPathName() {
    	return getParentPathName(m_lpItem);
    }

    public String getPathFullName() {
    	return getPathFullName(m_lpItem);
    }

    public String getViewType() {
    	return getViewType(m_lpItem);
    }
    
    /**
     * The no-argument list forms pass false for fRecursive.
     */
    public JCaItem[] getItemList() {
        return getItemList(false, m_lpItem);
    }

    public JCaItem[] getItemList(boolean fRecursive) {
        return getItemList(fRecursive, m_lpItem);
    }

    public JCaItem[] getItemPathList() {
        return getItemPathList(false, m_lpItem);
    }

    public JCaItem[] getItemPathList(boolean fRecursive) {
        return getItemPathList(fRecursive, m_lpItem);
    }

    public JCaVersion[] getVersionList() {
        // Default sort and filter flags passed to the native layer
        return getVersionList(false, 16, JCaConst.VERSION_FILTER_ALL_TAG, m_lpItem);
    }
    
    public JCaVersion[] getVersionList(boolean fAllVersion, int iSort, int iFilter) {
        return getVersionList(fAllVersion, iSort, iFilter, m_lpItem);
    }

    /**
     * Only tests that the handle is non-zero; it does not query the native side.
     */
    public boolean isValid() {
    	return m_lpItem != 0L;
    }
}

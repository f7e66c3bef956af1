/*
 * Wraps a native form type by address and exposes its column schema. That schema covers a column
 * count, a lookup from column name to index, and each index's name, type, maximum length and
 * default value, plus the table name and type name. getNativePointer hands the address to
 * JCaForm's constructors so a form can be created from this type. Every other public method
 * forwards to a native overload with the address appended.
 */
package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaData;

public class JCaFormType {
    private long m_lpFormType = 0;

    static {
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }
	
	private native int getColumnCount(long lpFormType);
    private native JCaData getColumnDefaultValue(int nIndex, long lpFormType);
    private native int getColumnIndex(String sColumn, long lpFormType);
    private native int getColumnMaxLength(int nIndex, long lpFormType);
    private native String getColumnName(int nIndex, long lpFormType);
    private native int getColumnType(int nIndex, long lpFormType);
    private native String getTableName(long lpFormType);
    private native int get(int nFormTypeObjId, long lpFormType);
    private native boolean setNotification(boolean bNotify, long lpFormType);
    private native String getName(long lpFormType);

    /**
     * Stores the address as given, with no native call.
     */
    public JCaFormType(long lpFormType) {
        m_lpFormType = lpFormType;
    }

    /////////////////////////////////////////////////////
    //Member Functions
    /////////////////////////////////////////////////////
    public final long getNativePointer() {
        return m_lpFormType;
    }

    public int getColumnCount() {
        return getColumnCount(m_lpFormType);
    }

    public JCaData getColumnDefaultValue(int nColumnIndex) {
        return getColumnDefaultValue(nColumnIndex, m_lpFormType);
    }

    /**
     * The index returned here is the one the per-column getters take. What comes back for an
     * unknown name is left to native code.
     */
    public int getColumnIndex(String sColumnName) {
        return getColumnIndex(sColumnName, m_lpFormType);
    }

    public int getColumnMaxLength(int nColumnIndex) {
        return getColumnMaxLength(nColumnIndex, m_lpFormType);
    }

    public String getColumnName(int nColumnIndex) {
        return getColumnName(nColumnIndex, m_lpFormType);
    }

    public int getColumnType(int nColumnIndex) {
        return getColumnType(nColumnIndex, m_lpFormType);
    }

    public String getTableName() {
        return getTableName(m_lpFormType);
    }

    /**
     * Sends a form type object id to native code and returns its int result. The stored address is
     * unchanged.
     */
    public int get(int nFormTypeObjID) {
        return get(nFormTypeObjID, m_lpFormType);
    }

    public boolean setNotification(boolean bNotify) {
        return setNotification(bNotify, m_lpFormType);
    }

    public String getName() {
        return getName(m_lpFormType);
    }
}

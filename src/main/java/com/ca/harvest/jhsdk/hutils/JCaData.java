package com.ca.harvest.jhsdk.hutils;

import com.ca.harvest.jhsdk.JCaConst;

/**
 * Harvest data value class.
 * 
 */
public class JCaData {
	
	/**
	 * Native address of the data value; zero means no value.
	 */
	long m_lpData;
	
	/**
	 * counter object
	 */
	
	private static JRefCounter m_refCounter = new JRefCounter();
	
	/**
	 * ownership flag
	 */
	private boolean m_bOwnsData = true;
	
	static{
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}
	
	/**
	 * Constructs a JCaData object.
	 */
	public JCaData() {
		// Allocates a new native value owned by this wrapper and counted in the shared static
		// counter.
		m_lpData = initializePointer();
		Long ref = new Long(m_lpData);
		m_refCounter.AddRef(ref);
	}
	
	/**
	 * Constructs a JCaData object wrapping an existing native pointer, without owning it.
	 */
	public JCaData(long lpData) {
		
		// Wraps an address owned elsewhere; the count is still increased, but finalize never
		// deletes it.
		m_lpData = lpData;
		Long ref = new Long(m_lpData);
		m_refCounter.AddRef(ref);
		m_bOwnsData = false;
	}
	
	/**
	 * Implementation of native data container; memory allocator
	 * @return Native pointer on memory piece
	 */
	private native long initializePointer();
	
	/**
	 * Void data setter. Makes data container invalid for further work.
	 * @param lpData Native pointer
	 */                  
	private native void setNull(long lpData);
	
	/**
	 * Is data container marked by void or not
	 * 
	 * @param lpData native pointer
	 * 
	 * @return Flag
	 */
	private native boolean isNull(long lpData);
	
	/**
	 * Integer value data setter.
	 * 
	 * @param iVal integer value
	 * @param lpData native pointer
	 */                   
	private native void setInt(int iVal, long lpData);
	
	/**
	 * Integer value data getter.
	 * 
	 * @param lpData native pointer
	 * 
	 * @return integer value
	 */
	private native int getInt(long lpData);
	
	/**
	 * String value data setter.
	 * 
	 * @param sVal String value
	 * @param lpData native pointer
	 */                
	private native void setString(String sVal, long lpData);
	
	/**
	 * String value data getter.
	 * 
	 * @param lpData native pointer
	 * 
	 * @return String value
	 */
	private native String getString(long lpData);
	
	/**
	 * Time Stamp value data setter.
	 * 
	 * @param timeStamp Time Stamp
	 * @param lpData native pointer
	 */
	private native void setTimeStamp(long timeStamp, long lpData);
	
	/**
	 * Time Stamp value data getter.
	 * 
	 * @param lpData native pointer
	 * 
	 * @return Time Stamp
	 */
	private native JCaTimeStamp getTimeStamp(long lpData);
	
	/**
	 * Binary data value setter.
	 * 
	 * @param blob Binary data
	 * @param lpData native pointer
	 */               
	private native void setBlob(long blob, long lpData);
	
	/**
	 * Blob value data getter.
	 * 
	 * @param lpData native pointer
	 * 
	 * @return Binary Data
	 */
	private native JCaBlob getBlob(long lpData);
	
	/**
	 * Get type of data.
	 * 
	 * @param lpData native pointer
	 * 
	 * @return Data type
	 */
	private native int getType(long lpData);
	
	/**
	 * Clean memory
	 * @param lpData native pointer
	 */
	private native void deletePointer(long lpData);

	protected void finalize() throws Throwable {
		Long ref = new Long(getNativePointer());
		// Deletion needs both the last counted release and ownership; a borrowed value is left to
		// its owner.
		if (m_refCounter.ReleaseRef(ref)) {
			if (m_lpData != 0 && m_bOwnsData == true) {
				deletePointer(m_lpData);
				m_lpData = 0;
			}
		}
		super.finalize();
	}
	
	/**
	 * Retrieve the pointer variable.
	 * 
	 * @return The pointer variable.
	 */
	public final long getNativePointer() {
		return m_lpData;
	}
	
	/**
	 * Sets data container to null value
	 */
	public void setNull(){
		// Marks the value as void on the native side; the wrapper still holds its address, so
		// isValid stays true.
		setNull(m_lpData);
	}
	
	/**
	 * Checks if the object is null
	 * 
	 * @return <code>true</code> if the object is null, <code>false</code> otherwise
	 */
	public boolean isNull(){
		return isNull(m_lpData);
	}
	
	/**
	 * Sets the int value
	 * 
	 * @param lValue
	 * 			  The value.
	 */
	public void setInt(int lValue) {
		setInt(lValue, m_lpData);
	}
	
	/**
	 * Gets the int value
	 * 
	 * @return The int value.
	 */
	public int getInt() {
		return getInt(m_lpData);
	}
	
	/**
	 * Sets the string value
	 * 
	 * @param sVal
	 *            The value.
	 */
	public void setString(String sVal) {
		setString(sVal, m_lpData);
	}
	
	/**
	 * Gets the string value
	 * 
	 * @return The string.
	 */
	public String getString() {
		return getString(m_lpData);
	}
	
	/**
	 * Sets the JCaTimeStamp value
	 * 
	 * @param ts
	 *            The time stamp value.
	 */
	public void setTimeStamp(JCaTimeStamp ts) {
		// Passes only the timestamp's native address, so ts must not be null.
		setTimeStamp(ts.m_lpTimeStamp, m_lpData);
	}
	
	/**
	 * Gets the JCaTimeStamp value
	 * 
	 * @return The JCaTimeStamp.
	 */
	public JCaTimeStamp getTimeStamp() {
		return getTimeStamp(m_lpData);
	}
	
	/**
	 * Sets the JCaBlob value
	 * 
	 * @param blob
	 *            The JCaBlob value.
	 */
	public void setBlob(JCaBlob blob) {
		// Passes only the blob's native address, so blob must not be null.
		setBlob(blob.m_lpBlob, m_lpData);
	}
	
	/**
	 * Gets the JCaBlob value.
	 * 
	 * @return The JCaBlob value.
	 */
	public JCaBlob getBlob() {
		// The returned JCaBlob is created by native code rather than through the constructors
		// shown here.
		return getBlob(m_lpData);
	}
	
	/**
	 * Get type of data.
	 * 
	 * @return The type of data.
	 */
	public int getType() {
		return getType(m_lpData);
	}
	
	/**
	 * Checks if the object is valid.
	 * 
	 * @return <code>true</code> if the object is valid, <code>false</code> otherwise.
	 */
	public boolean isValid(){
		// A non-zero address counts as valid even after setNull; use isNull to check the stored
		// value.
		return m_lpData != 0;
	}
}

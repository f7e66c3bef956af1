package com.ca.harvest.jhsdk.hutils;

import com.ca.harvest.jhsdk.JCaConst;

/**
 * Implementation of Harvest attribute container
 * 
 */
public class JCaContainer {
	
	/**
	 * Native address of the attribute container; zero means no container.
	 */
	private long m_lpContainer;
	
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
	 * Constructs a JCaContainer object.
	 */
	public JCaContainer() {		
		// The owning constructor allocates a new native container; finalize frees it when the last
		// counted wrapper for this address is collected.
		m_lpContainer = initializePointer();
		Long ref = new Long(m_lpContainer);
		m_refCounter.AddRef(ref);
	}
	
	/**
	 * Constructs a JCaContainer object by the piece id native pointer
	 */
	public JCaContainer(long lpContainer) {
		
		// Wraps an address owned elsewhere; finalize will not delete it, but it still takes part
		// in the shared count so an owning wrapper is not freed early.
		m_lpContainer = lpContainer;
		Long ref = new Long(m_lpContainer);
		m_refCounter.AddRef(ref);
		m_bOwnsData = false;
	}
	
	/**
	 * Implementation of native container; memory allocator
	 * @return Native pointer on memory piece
	 */
	private native long initializePointer();
	
	/**
	 * Clear container
	 * @param lpContainer Native pointer
	 */
	private native void clear(long lpContainer);
	
	/**
	 * Get key value count
	 * 
	 * @param lpContainer Native pointer
	 * 
	 * @return count
	 */
	private native int getKeyCount(long lpContainer);
	
	/**
	 * Get key value count
	 * 
	 * @param key value name
	 * @param lpContainer Native pointer
	 *          
	 * @return count of values with the same key name
	 */
	private native int getKeyElementCount(String key, long lpContainer);
	
	/**
	 * Retrieve key names in the container
	 * 
	 * @param lpContainer Native pointer
	 * 
	 * @return key names
	 */
	private native String[] getKeyList(long lpContainer);
	
	/**
	 * Is object empty or not
	 * 
	 * @param lpContainer Native pointer
	 * 
	 * @return emptiness
	 */
	private native boolean isEmpty(long lpContainer);

	/**
	 * Check if the key exists
	 * 
	 * @param key name
	 * @param lpContainer Native pointer
	 *          
	 * @return flag
	 */
	private native boolean isKeyExist(String key, long lpContainer);
	
	/**
	 * Set value for key
	 * 
	 * @param key name
	 * @param value
	 * @param field Position
	 * @param lpContainer Native pointer
	 * 
	 */
	private native void setInt(String key, int value, int field, long lpContainer);
	
	/**
	 * Get value by key
	 * 
	 * @param key name
	 * @param field Position
	 * @param lpContainer Native pointer
	 *          
	 * @return the value
	 */
	private native int getInt(String key, int field, long lpContainer);
	
	/**
	 * Set string Value
	 * 
	 * @param key name
	 * @param value
	 * @param field Position
	 * @param lpContainer Native pointer
	 */
	private native void setString(String key, String value, int field, long lpContainer);
	
	/**
	 * Get string Value
	 * 
	 * @param key name
	 * @param field Position
	 * @param lpContainer Native pointer
	 *          
	 * @return the value
	 */
	private native String getString(String key, int field, long lpContainer);	
	
	/**
	 * Set Time Stamp value
	 * 
	 * @param key name
	 * @param timeValue
	 * @param field Position
	 * @param lpContainer Native pointer
	 */
	private native void setTimeStamp(String key, long timeValue, int field, long lpContainer);
	
	/**
	 * Get Time Stamp value
	 * 
	 * @param key name
	 * @param field Position
	 * @param lpContainer Native pointer
	 *          
	 * @return Time value
	 */
	private native long getTimeStamp(String key, int field, long lpContainer);
		
	/**
	 * Perform search by substring
	 * 
	 * @param key name
	 * @param value
	 * @param lpContainer Native pointer
	 *          
	 * @return Found results
	 */
	private native int [] find(String key, String value, long lpContainer);
	
	/**
	 * Perform search by bit flag mask
	 * 
	 * @param key name
	 * @param ulMask bit flag mask
	 * @param lpContainer Native pointer
	 *          
	 * @return Found results
	 */
	private native int [] find(String key, int ulMask, long lpContainer);

	/**
	 * Cleanup
	 * @param lpContainer Native pointer
	 */
	private native void deletePointer(long lpContainer);

	/**
	 * The count is decremented for every wrapper, owned or not, and memory is deleted only if the
	 * release reports the last reference and this wrapper owns it.
	 */
	protected void finalize() throws Throwable {
		Long ref = new Long(getNativePointer());
		if (m_refCounter.ReleaseRef(ref)) {
			if (m_lpContainer != 0 && m_bOwnsData == true) {
				deletePointer(m_lpContainer);
				m_lpContainer = 0;
			}
		}
		super.finalize();
	}
	
	/**
	 * Retrieve the pointer variable
	 * 
	 * @return Native pointer
	 */
	public final long getNativePointer() {
		// Callers may hand this address to native code; it stays valid only while some counted
		// wrapper for it is still reachable.
		return m_lpContainer;
	}
	
	/**
	 * Clears the container.
	 */
	public void clear(){
		clear(m_lpContainer);
	}
	
	/**
	 * Gets the key count.
	 * 
	 * @return The key count.
	 */
	public int getKeyCount(){
		return getKeyCount(m_lpContainer);
	}
	
	/**
	 * Gets the key element count.
	 * 
	 * @param sKey
	 *            The key.
	 * 
	 * @return The key element count.
	 */
	public int getKeyElementCount(String sKey) {
		return getKeyElementCount(sKey, m_lpContainer);
	}
	
	/**
	 * Gets the String elements.
	 * 
	 * @param sKey
	 *            The key.
	 * 
	 * @return The string elements.
	 */
	public String[] getStringElements(String sKey) {
		// Returns null rather than an empty array when the key has no values, so callers must
		// check for null.
		String[] aElements = null;
		int iElementCount = getKeyElementCount(sKey, m_lpContainer);
		// A count of zero or less skips allocation; for a key with 3 values, indices 0, 1 and 2
		// are read in order.
		if (iElementCount > 0) {
			aElements = new String[iElementCount];
			for (int i = 0; i < iElementCount; i++) {
				aElements[i] = getString(sKey,i,m_lpContainer);
			}
		}
		
		return aElements;
	}
	
	/**
	 * Gets the key list.
	 * 
	 * @return The key list.
	 */
	public String[] getKeyList(){
		return getKeyList(m_lpContainer);
	}

	/**
	 * Checks if the object is empty
	 * 
	 * @return <code>true</code> if the object is empty, <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		return isEmpty(m_lpContainer);
	}

	/**
	 * Checks the key existence
	 * 
	 * @param sKey
	 *            The key.
	 * 
	 * @return <code>true</code> if the key exists, <code>false</code> otherwise.
	 */
	public boolean isKeyExist(String sKey) {
		return isKeyExist(sKey, m_lpContainer);
	}
	
	/**
	 * Set the Int value.
	 * 
	 * @param sKey
	 *            The key.
	 * @param lValue
	 *            The value.
	 * @param uiField
	 *            index number
	 */
	public void setInt(String sKey, int lValue, int uiField) {
		setInt(sKey, lValue, uiField, m_lpContainer);
	}
	
	/**
	 * Set the Int value.
	 * 
	 * @param sKey
	 *            The key.
	 * @param lValue
	 *            The value.
	 */
	public void setInt(String sKey, int lValue) {
		// Without a field index, position 0 is written, which is also the position the
		// single-argument getters read.
		setInt(sKey, lValue, 0, m_lpContainer);
	}
	
	/**
	 * Gets the int.
	 * 
	 * @param sKey
	 *            The key.
	 * 
	 * @return The integer.
	 */
	public int getInt(String sKey) {
		return getInt(sKey, 0, m_lpContainer);
	}
	
	/**
	 * Gets the int.
	 * 
	 * @param sKey
	 *            The key.
	 * @param uiField
	 *            The index number
	 * 
	 * @return The integer.
	 */
	public int getInt(String sKey, int uiField) {
		return getInt(sKey, uiField, m_lpContainer);
	}
	
	/**
	 * Sets the string value for the specified key.
	 * 
	 * @param sKey
	 *            The key.
	 * @param sValue
	 *            The value.
	 */
	public void setString(String sKey, String sValue) {
		setString(sKey, sValue, 0, m_lpContainer);
	}
	
	/**
	 * Sets the string value for the specified key.
	 * 
	 * @param sKey
	 *            The key.
	 * @param sValue
	 *            The value.
	 * @param uiField
	 *            index number
	 */
	public void setString(String sKey, String sValue, int uiField) {
		setString(sKey, sValue, uiField, m_lpContainer);
	}
	
	/**
	 * Gets the string.
	 * 
	 * @param sKey
	 *            The key.
	 * @param uiField
	 *            The index number.
	 * 
	 * @return The string.
	 */
	public String getString(String sKey, int uiField) {
		return getString(sKey, uiField, m_lpContainer);
	}
	
	/**
	 * Gets the string.
	 * 
	 * @param sKey
	 *            The key.
	 * 
	 * @return The string.
	 */
	public String getString(String sKey) {
		return getString(sKey, 0, m_lpContainer);
	}
	
	/**
	 * Set the Time Stamp value
	 * 
	 * @param sKey
	 *            The key.
	 * @param ts
	 *            The JCaTimeStamp.
	 */
	public void setTimeStamp(String sKey, JCaTimeStamp ts) {
		// Passes the timestamp's native address, so ts must not be null.
		setTimeStamp(sKey, ts.m_lpTimeStamp, 0, m_lpContainer);
	}
	
	/**
	 * Set the Time Stamp value
	 * 
	 * @param sKey
	 *            The key.
	 * @param ts
	 * 	    The JCaTimeStamp.
	 * @param uiField
	 *            index number
	 */
	public void setTimeStamp(String sKey, JCaTimeStamp ts, int uiField) {
		setTimeStamp(sKey, ts.m_lpTimeStamp, uiField, m_lpContainer);
	}
	
	/**
	 * Gets the time stamp.
	 * 
	 * @param sKey
	 *            The key.
	 * 
	 * @return The time stamp.
	 */
	public JCaTimeStamp getTimeStamp(String sKey) {
		// The address returned by the native side is wrapped in a new JCaTimeStamp for each call.
		return new JCaTimeStamp(getTimeStamp(sKey, 0, m_lpContainer));
	}
	
	/**
	 * Gets the time stamp.
	 * 
	 * @param sKey
	 *            The key.
	 * @param uiField
	 *            The index number.
	 * 
	 * @return The time stamp.
	 */
	public JCaTimeStamp getTimeStamp(String sKey, int uiField) {
		return new JCaTimeStamp(getTimeStamp(sKey, uiField, m_lpContainer));
	}
	
	/**
	 * Performs search by substring.
	 * 
	 * @param key
	 *            The key.
	 * @param substring
	 *            The substring.
	 * 
	 * @return The array of search indexes.
	 */
	public int[] find(String key, String substring) {
		// Returns the indexes of matching values under the key, as reported by native code.
		return find(key, substring, m_lpContainer);		
	}
	
	/**
	 * Perform search by bit flag mask.
	 * 
	 * @param key
	 *            The key.
	 * @param mask
	 *            The bit flag mask.
	 * 
	 * @return The array of search indexes.
	 */
	public int[] find(String key, int mask) {
		return find(key, mask, m_lpContainer);		
	}
	
	/**
	 * Checks if the object is valid.
	 * 
	 * @return <code>true</code> if the object is valid, <code>false</code> otherwise.
	 */
	public boolean isValid(){
		// Only checks for a zero address; it does not query the native container.
		return m_lpContainer != 0;
	}
	
	

}

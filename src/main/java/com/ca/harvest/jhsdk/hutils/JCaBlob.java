package com.ca.harvest.jhsdk.hutils;

import com.ca.harvest.jhsdk.JCaConst;

/**
 * Harvest binary object class.
 * 
 */
public class JCaBlob {
	
	/**
	 * Holder for memory pointer
	 */
	long m_lpBlob;
	
	/**
	 * counter object
	 */
	
	private static JRefCounter m_refCounter = new JRefCounter();
	
	/**
	 * ownership flag
	 */
	private boolean m_bOwnsData = true;
	
	static{
		// Every wrapper class loads the same native library in its static block, so whichever
		// class is touched first triggers the load; loading it again is a no-op for the JVM.
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}
	
	/**
	 * Constructs a JCaBlob with the specified size and data.
	 * 
	 * @param iSize
	 *            The size of data.
	 * @param arrData
	 *            The data.
	 */
	public JCaBlob(long iSize, byte[] arrData) {
		
		// The native side allocates the memory and returns its address, which this object owns and
		// frees in finalize once its reference count is released.
		m_lpBlob = initializePointer(iSize, arrData);
		// The shared static counter is keyed by pointer value, so two wrappers around the same
		// address are counted together.
		Long ref = new Long(m_lpBlob);
		m_refCounter.AddRef(ref);
	}
	
	/**
	 * Constructs a JCaBlob wrapping an existing native pointer, without owning it.
	 * 
	 * @param lpBlob
	 *            Binary object native pointer
	 */
	public JCaBlob(long lpBlob) {
		
		// A borrowed pointer is still counted, so that a wrapper that owns the same address does
		// not free it while this one is alive.
		m_lpBlob = lpBlob;
		Long ref = new Long(m_lpBlob);
		m_refCounter.AddRef(ref);
		m_bOwnsData = false;
	}
	
	/**
	 * Initialize blob native pointer after JCaBlob construction
	 * 
	 * @param iSize Size of binary data
	 * @param arrData binary data itself 
	 * 
	 * @return Native pointer on memory piece
	 */
	private native long initializePointer(long iSize, byte[] arrData);
	
	
	/**
	 * Is binary object valid
	 * 
	 * @param lpBlob Native pointer
	 * 
	 * @return Valid flag
	 */                  
	private native boolean isValid(long lpBlob);
	
	/**
	 * Get size of binary data
	 * 
	 * @param lpBlob Native pointer
	 * 
	 * @return Size
	 */  
	private native long getSize(long lpBlob);
	
	/**
	 * Get binary data
	 * 
	 * @param lpBlob Native pointer
	 * 
	 * @return binary data
	 */  
	private native byte[] getData(long lpBlob);
	
	/**
	 * delete memory piece regarding object
	 * @param lpBlob Native pointer
	 */
	private native void deletePointer(long lpBlob);
	
	//finalizer
	protected void finalize() throws Throwable {
		Long ref = new Long(m_lpBlob);
		if (m_refCounter.ReleaseRef(ref)) {
			// Memory is freed only when the count says this was the last release and this wrapper
			// allocated it; a borrowed pointer is never deleted here.
			if (m_lpBlob != 0 && m_bOwnsData == true) {
				deletePointer(m_lpBlob);
				m_lpBlob = 0;
			}
		}
		super.finalize();
	}
		
	/**
	 * Gets the size.
	 * 
	 * @return The size of blob.
	 */
	public long getSize() {
		return getSize(m_lpBlob);
	}
	
	/**
	 * Gets the data.
	 * 
	 * @return The data of blob.
	 */
	public byte[] getData() {
		return getData(m_lpBlob);
	}
	
	/**
	 * Is object valid
	 * 
	 * @return Validness
	 */
	public boolean isValid(){
		// Only checks for a zero address; the native isValid is not consulted.
		return m_lpBlob != 0;
	}
}

package com.ca.harvest.jhsdk.hutils;

/**
 * This exception is thrown when there are some errors in Harvest SDK execution.
 * 
 */

public class JCaHarvestException extends Exception {
	
	/**
	 * Harvest SDK return code
	 */
	private int m_iReturnCode = -1;
	
	/**
	 * Separates an explicit return code from the default of -1, since -1 could also be a real
	 * code.
	 */
	private boolean m_bReturnCodeSet = false;
	
	/**
	 * Creates an exception without a message.
	 */
	public JCaHarvestException() {
		
	}
	/**
	 * Creates
	 * 
	 * @param strMessage
	 *            The message.
	 */
	public JCaHarvestException(final String strMessage){
        super(strMessage);        
    }
	
	/**
	 * Creates
	 * 
	 * @param strMessage
	 *            The message.
	 * @param iReturnCode
	 *            Return code
	 */
	public JCaHarvestException(final String strMessage, int iReturnCode){
        super(strMessage);
        // Setting the code through this constructor marks it as set, so isReturnCodeSet returns
        // true even when the code given is -1.
        m_iReturnCode = iReturnCode;
        m_bReturnCodeSet = true;
    }
	
	/**
	 * Set the return code.
	 * 
	 * @param iReturnCode
	 *            The return code.
	 */
	public void setReturnCode(int iReturnCode)
	{
		m_iReturnCode = iReturnCode;
		m_bReturnCodeSet = true;
	}
	
	/**
	 * Gets the return code.
	 * 
	 * @return The return code.
	 */
	public int getReturnCode(){
		// Returns -1 when no code was given; check isReturnCodeSet to tell that apart from a real
		// -1.
		return m_iReturnCode;
	}
	
	/**
	 * Checks if the return code set.
	 * 
	 * @return <code>true</code> if the return code set, <code>false</code> otherwise.
	 */
	public boolean isReturnCodeSet()
	{
		return m_bReturnCodeSet;
	}
}

package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaContainer;

/**
 * <code>JCaSQL Class</code> represents the SQL command and its result set<br>
 */
public class JCaSQL
{
	/**
	 * Native handle for the SQL command object; zero means none is attached.
	 */
	private long m_lpSQL;

	static
	{
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}

	JCaSQL(long nativePointer)
	{
		m_lpSQL = nativePointer;
	}

	private native void setSQLStatement(String sqlstmt, long lpObject);
	private native long getSQLResult(long lpObject);
	private native int execute(long lpObject);
	/**
	 * Declared but never called in this class, so this wrapper frees no native memory.
	 */
	private native void deletePointer(long lpObject);

	/**
     * Sets the SQL statement
     * @param sqlstmt the SQL statement
     */
	public void setSQLStatement(String sqlstmt)
	{
		setSQLStatement(sqlstmt, m_lpSQL);
	}

	/**
     * Returns the SQL execution result
     * @return the result
	 */
	public JCaContainer getSQLResult()
	{
		// Wraps the native result in a new container on each call, so calling it twice gives two
		// container objects.
		return new JCaContainer(getSQLResult(m_lpSQL));
	}

	/**
     * Runs the SQL command
     * @return the return code of the native call
	 */
	public int execute()
	{
		return execute(m_lpSQL);
	}

	public boolean isValid()
	{
		return (m_lpSQL != 0);
	}

}

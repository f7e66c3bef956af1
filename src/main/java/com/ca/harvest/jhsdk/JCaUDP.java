package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaHarvestException;

/**
 * <code>JCaUDP Class</code> is responsible for executing a User-Defined Program (<code>event</code>).
 *             The program can only be executed within one of the following contexts:
 *             <ul>
 *               <li>View and filter for candidate members</li>
 *               <li>Container and filter: <code>JCaContainer</code></li>
 *             </ul>
 *            The program must accept input through stdin and input files, and produce error and
 *            message output to serializable output files.
 */
public class JCaUDP
{
	/**
	 * Native handle for the user-defined program object.
	 */
	private long m_lpUDP;

	/**
	 * JCaUDP 構造体を取得
	 *
	 * @param nativePointer	構造体ポインタ
	 */
	public JCaUDP(long nativePointer)
	{
		m_lpUDP = nativePointer;
	}

	/* Get methods */
	private native boolean getUserCanModifyInput(long lpObject);
	/**
	 * The getters read straight from the native object, and nothing is cached in Java.
	 */
	private native boolean getUsePackageList(long lpObject);
	private native boolean getUseVersionList(long lpObject);
	private native String getUDPType(long lpObject);
	private native String getProgramName(long lpObject);
	private native String getDescription(long lpObject);
    private native String getAddCmdLineArg(long lpObject);
    private native String getInput(long lpObject);
    private native String getNote(long lpObject);

	/* Set methods */
    private native boolean setUsePackageList(boolean v, long lpObject);
    private native boolean setUseVersionList(boolean v, long lpObject);
    /**
     * The void setters give no result, so a failure can only surface from the native side.
     */
    private native void setInput(String v, long lpObject);
    private native void setAddCmdLineArg(String v, long lpObject);

	/**
     * Returns if the user can modify the input or not
     * @return if the user can modify the input or not
	 */
	public boolean getUserCanModifyInput()
	{
		return getUserCanModifyInput(m_lpUDP);
	}

	/**
     * Returns if the package list will be used or not
     * @return if the package list will be used or not
	 */
	public boolean getUsePackageList()
	{
		return getUsePackageList(m_lpUDP);
	}

	/**
     * Returns if the version list will be used or not
     * @return if the version list will be used or not
	 */
	public boolean getUseVersionList()
	{
		return getUseVersionList(m_lpUDP);
	}

	/**
     * Returns <code>programname</code> as either as a value in \@UDPTYPE (Built-in or External),
     * or the name of the service associated with a user-defined program
     * @return The program name
	 */
	public String getUDPType()
	{
		return getUDPType(m_lpUDP);
	}

	/**
     * Returns the name of the user-defined program
     * @return The name of the udp program
	 */
	public String getProgramName()
	{
		return getProgramName(m_lpUDP);
	}

	/**
     * Returns the description of the user-defined program
     * @return The description of the udp program
	 */
	public String getDescription()
	{
		return getDescription(m_lpUDP);
	}

	/**
     * Returns the command line attribute for additional arguments to be passed to the program
     * @return The command line attribute
	 */
	public String getAddCmdLineArg()
	{
		return getAddCmdLineArg(m_lpUDP);
	}

	/**
     * Returns the name of a serializable file containing the input to provide to the event
     * @return the name of a serializable file containing the input
	 */
	public String getInput()
	{
		return getInput(m_lpUDP);
	}

	/**
     * Returns the name of a file in which the Harvest subsystem records information about the
     * last user-defined program
     * @return the name of a file in which the Harvest subsystem records information
	 */
	public String getNote()
	{
		return getNote(m_lpUDP);
	}

	/**
     * Sets to usepackagelist flag
     * @param usePackageList true if package list will be used
     * @return true if set successfully
	 */
	public boolean setUsePackageList(boolean usePackageList)
	{
		return setUsePackageList(usePackageList, m_lpUDP);
	}

	/**
     * Sets to useversionlist flag
     * @param useVersionList true if version list will be used
     * @return true if set successfully
	 */
	public boolean setUseVersionList(boolean useVersionList)
	{
		return setUseVersionList(useVersionList, m_lpUDP);
	}

	/**
     * Sets the name of serialized filename with candidate items as input
     * @param serializableFilename the name of serializable filename
     * @throws JCaHarvestException set fails
	 */
	public void setInput(String serializableFilename) throws JCaHarvestException
	{
		// Declares JCaHarvestException, yet the native call it wraps declares none.
		setInput(serializableFilename, m_lpUDP);
	}

	/**
     * Sets the command line attribute for additional arguments to be passed to the program
     * @param opt The command line arguments
     * @throws JCaHarvestException if execution fails
	 */
	public void setAddCmdLineArg(String opt) throws JCaHarvestException
	{
		// As with setInput, the declared exception is not thrown by any Java code here.
		setAddCmdLineArg(opt, m_lpUDP);
	}

	/**
     * Runs the UDP operation
     * @return the return code of the native call
	 */
	public int execute()
	{
		return execute(m_lpUDP);
	}

	/**
	 * Declared after its public wrapper; Java method order has no effect on its behavior.
	 */
	private native int execute(long lpObject);
}

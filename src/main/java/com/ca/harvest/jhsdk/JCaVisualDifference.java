package com.ca.harvest.jhsdk;

/**
 * <code>JCaVisualDifference Class</code> executes a visual difference operation between the user's client 
 *             work file (obtained via a checkout, or using the operating system/platform file
 *             system) and the selected version from the Harvest repository.
 */
public class JCaVisualDifference
{
	/**
	 * Native handle for the visual difference; it is passed last to every native call.
	 */
	private long m_lVisDiff;

	static
	{
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}

	JCaVisualDifference(long nativePointer)
	{
		m_lVisDiff = nativePointer;		
	}

	/**
	 * These native methods are package-private, not private, so other classes in this package can
	 * call them directly.
	 */
	native int execute(int itemObjId, int branchObjId, long pointer);
	native void setscriptfile(String scriptFile, long pointer);
	native String getscriptfile(long pointer);

	/**
	 * Sets the compare script file
	 *
	 * @param strScriptFile The compare script file
	 */
	public void SetScriptFile(String strScriptFile)
	{
		setscriptfile(strScriptFile,m_lVisDiff);
	}

	/**
	 * Capitalized names break the pattern of the other wrappers, so callers must use these exact
	 * names.
	 */
	public int Execute(int itemObjId, int branchObjId)
	{
		return execute(itemObjId,branchObjId,m_lVisDiff);
	}

	public String GetScriptFile()
	{
		return getscriptfile(m_lVisDiff);
	}

	
}

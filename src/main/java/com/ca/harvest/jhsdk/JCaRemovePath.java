package com.ca.harvest.jhsdk;

/**
 * 
 * This class Wraps a C++ CA Harvest SCM JCaRemovePath. Provides methods
 * 1. To provide the item path and other information required
 * for removing paths
 * 2. To execute the Remove Path
 * @custom.packagedoc
 */

public class JCaRemovePath 
{
	/**
	 * Native remove-path pointer; it is never freed by this class.
	 */
	private long m_lpRemovePath;
	
	/**
	 * Package-private, so only code in this package builds these.
	 */
	JCaRemovePath(long lpRemovePath)
	{
		m_lpRemovePath = lpRemovePath;
	}
	
	/**
	 * Unlike JCaMovePath, this declares no refactor-mode methods, so those cannot be set through
	 * this class.
	 */
	private native int execute(long lpRemovePath);
	
	private native boolean setDescription(String description, long lpRemovePath);

	private native boolean setCreateOnBranch(boolean create, long lpRemovePath);
	
	private native boolean setCreateOnTrunk(boolean create, long lpRemovePath);

	private native boolean setBranchOut(boolean branch, long lpRemovePath);
	
	private native void setItemPath(String path, long lpRemovePath);
	
	private native void setItemPathObjId(int objId, long lpRemovePath);
	
	private native boolean getCreateOnBranch(long lpRemovePath);
	
	private native boolean getBranchOut(long lpRemovePath);
	
	private native boolean getCreateOnTrunk(long lpRemovePath);
	
	private native String getDescription(long lpRemovePath);
	
	private native String getItemPath(long lpRemovePath);
	
	private native int getItemPathObjId(long lpRemovePath);
	
	/**
	 * Sets the description.
	 * @param description 
	 * description of the removal.
	 * @return true if successful, false otherwise.
	 */
	public boolean setDescription(String description)
	{
		return setDescription(description, m_lpRemovePath);
	}
	
	/**
	 * Gets the description.
	 * @return 
	 * the description.
	 */
	public final String getDescription()
	{
		return getDescription(m_lpRemovePath);
	}
	
	/**
	 * Sets the path Object ID of the Item to remove.
	 * @param objId 
	 * item path Object ID.
	 */
	public void setItemPathObjId(int objId)
	{
		// Both the path and its object ID are passed to native code unchecked; nothing here keeps
		// the two consistent.
		setItemPathObjId(objId, m_lpRemovePath);
	}
	
	/**
	 * Gets the item path Object ID of the Item to remove.
	 * @return int
	 * item path Object ID.
	 */
	public int getItemPathObjId()
	{
		return getItemPathObjId(m_lpRemovePath);
	}
	
	/**
	 * Set the path to remove.
	 * @param path	String
	 *				file path to remove.
	 */
	public void setItemPath(String path)
	{
		setItemPath(path, m_lpRemovePath);
	}

	/**
	 * Gets the file path to remove.
	 * @return 
	 * item path.
	 */
	public final String getItemPath()
	{
		return getItemPath(m_lpRemovePath);
	}
	
	/**
	 * Sets this flag to create the container for the item on 
	 * the branch provided that the containers do not exist.
	 * @param create 	Boolean
	 * 					true to create the container, false otherwise.
	 * @return 			Boolean
	 *					true if successfully set the CreateOnBranch flag, false otherwise.
	 */
	public boolean setCreateOnBranch(boolean create)
	{
		return setCreateOnBranch(create, m_lpRemovePath);
	}
	
	/**
	 * Returns the value of on branch create container flag.
	 * @return	flag
	 * 			true or false.
	 */
	public boolean getCreateOnBranch()
	{
		return getCreateOnBranch(m_lpRemovePath);
	}
	
	/**
	 * Sets this flag to create the container for the item.
	 * @param create 	Boolean
	 * 					true to create the container, false otherwise.
	 * @return 			Boolean
	 * 					true if the create on trunk flag is set successfully, false otherwise.
	 */
	public boolean setCreateOnTrunk(boolean create)
	{
		return setCreateOnTrunk(create, m_lpRemovePath);
	}
	
	/**
	 * Returns the value of the create container flag.
	 * @return	flag
	 * 			true or false.
	 */
	public boolean getCreateOnTrunk()
	{
		return getCreateOnTrunk(m_lpRemovePath);
	}
	
	/**
	 * Sets the branch out flag.
	 * @param branch 	Boolean
	 * 					value to set the branch out flag to.
	 * @return 			Boolean
	 *					true if set value is successful, false otherwise.
	 */
	public boolean setBranchOut(boolean branch)
	{
		return setBranchOut(branch, m_lpRemovePath);
	}
	
	/**
	 * Gets the branch out flag.
	 * @return 	Boolean
	 *			true if the branch out flag is set, false otherwise.
	 */
	public boolean getBranchOut()
	{
		return getBranchOut(m_lpRemovePath);
	}
	
	/**
	 * This method executes the remove path function. 
	 * @return Int representing the status of the execute function.
	 */
	public int execute()
	{
		// Uses the settings on the native object at call time; the int status is returned without
		// being turned into an exception.
		return execute(m_lpRemovePath);
	}
	
	public boolean isValid()
	{
		return m_lpRemovePath != 0;
	}
	
	static{
		// Static initialisation loads the native library before any native method can run.
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}
}

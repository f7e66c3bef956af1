package com.ca.harvest.jhsdk;

/**
 * 
 * This class Wraps a C++ CA Harvest SCM JCaMovePath. Provides methods
 * 1. To provide the item path, target item path and other information required
 * for moving Items
 * 2. To execute the Move Path
 * @custom.packagedoc
 */

public class JCaMovePath 
{
	/**
	 * Address of the native move-path object that every native call in this class receives; zero
	 * marks a wrapper with no native object behind it, as isValid reports.
	 */
	private long m_lpMovePath;
	
	/**
	 * Package-private, so instances come only from code in this package that already holds a
	 * native pointer; this class never frees that pointer, and no finalizer or deletePointer is
	 * declared here.
	 */
	JCaMovePath(long lpMovePath)
	{
		m_lpMovePath = lpMovePath;
	}
	
	/**
	 * Each native method takes the pointer as its last argument, so the public overloads differ
	 * from these only by dropping it.
	 */
	private native int execute(long lpMovePath);
	
	private native boolean setDescription(String description, long lpMovePath);

	private native String getDescription(long lpMovePath);
	
	private native boolean setCreateOnBranch(boolean create, long lpMovePath);
	
	private native boolean getCreateOnBranch(long lpMovePath);
	 
	private native boolean setCreateOnTrunk(boolean create, long lpMovePath);
	
	private native boolean getCreateOnTrunk(long lpMovePath);
	
	private native boolean setBranchOut(boolean branch, long lpMovePath);
	
	private native boolean getBranchOut(long lpMovePath);
	
	private native void setItemPath(String path, long lpMovePath);
	
	private native String getItemPath(long lpMovePath);
	
	private native void setItemPathObjId(int objId, long lpMovePath);
	
	private native int getItemPathObjId(long lpMovePath);
	
	private native void setTargetItemPathObjId(int objId, long lpMovePath);
	
	private native int getTargetItemPathObjId(long lpMovePath);
	
	private native void setTargetItemPath(String path, long lpMovePath);
	
	private native String getTargetItemPath(long lpMovePath);
	
	/**
	 * The mode is an int passed straight through; this class defines no constants and checks no
	 * range for it.
	 */
	private native boolean setRefactorMode (int refactor, long lpMovePath);
	
	private native int getRefactorMode (long lpMovePath);
	
	/**
	 * Sets the description.
	 * @param description 
	 * description of the move.
	 * @return true if successful, false otherwise.
	 */
	public boolean setDescription(String description)
	{
		// Forwards the stored pointer with no zero check, so calling this on a wrapper whose
		// isValid is false hands zero to native code.
		return setDescription(description, m_lpMovePath);
	}

	
	/**
	 * Gets the description.
	 * @return 
	 * the description.
	 */
	public final String getDescription()
	{
		return getDescription(m_lpMovePath);
	}

	
	/**
	 * Sets the item path Object ID.
	 * @param objId 
	 * item path Object ID.
	 */
	public void setItemPathObjId(int objId)
	{
		setItemPathObjId(objId, m_lpMovePath);
	}
	
	/**
	 * Gets the item path Object ID.
	 * @return int 	
	 * item path Object ID.
	 */
	public int getItemPathObjId()
	{
		return getItemPathObjId(m_lpMovePath);
	}
	
	/**
	 * Sets the item path.
	 * @param path
	 * item path to move.
	 */
	public void setItemPath(String path)
	{
		setItemPath(path, m_lpMovePath);
	}

	/**
	 * Gets the item path.
	 * @return String 	
	 * item path.
	 */
	public final String getItemPath()
	{
		return getItemPath(m_lpMovePath);
	}
	
	/**
	 * Sets the target item path.
	 * @param targetPath 
	 * target item path.
	 */
	public void setTargetItemPath(String targetPath)
	{
		setTargetItemPath(targetPath, m_lpMovePath);
	}
	
	/**
	 * Gets the target item path.
	 * @return String 	
	 * target item path.
	 */
	public String getTargetItemPath()
	{
		return getTargetItemPath(m_lpMovePath);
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
		return setCreateOnBranch(create, m_lpMovePath);
	}

	
	/**
	 * Gets the value of this flag for Creating Container on Branch.
	 * @return 	Boolean
	 *			true if 'CreateOnBranch' is set, false otherwise.
	 */
	public boolean getCreateOnBranch()
	{
		return getCreateOnBranch(m_lpMovePath);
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
		return setCreateOnTrunk(create, m_lpMovePath);
	}

	
	/**
	 * Gets the value for the create container flag.
	 *
	 * @return	 	Boolean
	 *				true if the create container flag is set, false otherwise.
	 */
	public boolean getCreateOnTrunk()
	{
		return getCreateOnTrunk(m_lpMovePath);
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
		return setBranchOut(branch, m_lpMovePath);
	}

	
	/**
	 * Gets the value of this branch out flag.
	 * @return 	Boolean
	 *			true if the branch out flag is set, false otherwise.
	 */
	public boolean getBranchOut()
	{
		return getBranchOut(m_lpMovePath);
	}

	
	/**
	 * Sets the target item path Object ID.
	 * @param objId target item path Object ID.
	 */
	public void setTargetItemPathObjId(int objId)
	{
		setTargetItemPathObjId(objId, m_lpMovePath);
	}
	
	/**
	 * Gets the target item path Object ID.
	 *       
	 * @return int 	
	 * target item path Object ID.
	 */
	public int getTargetItemPathObjId()
	{
		return getTargetItemPathObjId(m_lpMovePath);
	}
	
	
	/**
	 * Sets the refactor mode.
	 * @param refactor
	 *        int - The refactor mode
	 */
	public boolean setRefactorMode(int refactor)
	{
		// The success flag comes from the native side; the Java code adds no validation of the
		// mode value.
		return setRefactorMode(refactor, m_lpMovePath);
	}	
	
	/**
	 * Gets the refactor mode.
	 * @return An int representing the refactor mode.
	 */
	public int getRefactorMode()
	{
		return getRefactorMode(m_lpMovePath);
	}	
	
	/**
	 * Executes the move path
	 * @return An int value representing return code of the function. 
	 */
	public int execute()
	{
		// The int returned is the native return code unchanged; this wrapper does not turn it into
		// an exception.
		return execute(m_lpMovePath);
	}
	
	public boolean isValid()
	{
		// Only zero counts as invalid here, while JCaPackage and JCaPromote use a
		// greater-than-zero test.
		return m_lpMovePath != 0;
	}
	
	static{
		// Runs once when the class is initialised, before any native method can be called; if the
		// library cannot be found, class initialisation fails and the class cannot be used.
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}
}

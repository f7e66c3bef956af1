package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.IJCaExecutionListener;
import com.ca.harvest.jhsdk.hutils.IJCaSignatureListener;

/**
 * 
 * This class Wraps a C++ CA Harvest SCM JCaRemoveItem. Provides methods
 * 1. To provide the item name, item path and other information required
 * for removing Items
 * 2. To execute the Remove Item
 * @custom.packagedoc
 */
public class JCaRemoveItem 
{
	private long m_lpRemoveItem;
	
	/**
	 * Kept as fields, yet no method here assigns them; the native execution-callback and signature
	 * methods are declared but no public method calls them.
	 */
	private IJCaExecutionListener m_listener;
	private IJCaSignatureListener m_signatureListener;
	
	/**
	 * Package-private; this class never frees the native object, since deletePointer is declared
	 * but nothing calls it.
	 */
	JCaRemoveItem(long lpRemoveItem)
	{
		m_lpRemoveItem = lpRemoveItem;
	}
	
	private native boolean setDescription(String description, long lpRemoveItem);

	private final native String getDescription(long lpRemoveItem);
	
	private native int execute(long lpRemoveItem);
	
	private native void setItemObjId(int objId, long lpRemoveItem);

	private native void setItemName(String itemName, long lpRemoveItem);
	
	private native void setItemPath(String path, long lpRemoveItem);

	/**
	 * Sets whether subitems are removed too; like every setter here it acts on the native object,
	 * not on Java state.
	 */
	private native void setRecursive(boolean recursive, long lpRemoveItem);

	private native boolean setCreateOnBranch(boolean create, long lpRemoveItem);
	
	private native boolean setCreateOnTrunk(boolean create, long lpRemoveItem);

	private native boolean setBranchOut(boolean branch, long lpRemoveItem);
	
	private native boolean setRefactorMode (int refactor, long lpRemoveItem);
	
	private native int getItemObjId(long lpRemoveItem);
	
	private final native String getItemName(long lpRemoveItem);
	
	private final native String getItemPath(long lpRemoveItem);
	
	private native boolean getRecursive(long lpRemoveItem);
	
	private native void deletePointer(long lpRemoveItem);
	
	private native boolean getCreateOnBranch(long lpRemoveItem);
	
	private native boolean getCreateOnTrunk(long lpRemoveItem);

	private native boolean getBranchOut(long lpRemoveItem);
	
	private native int getRefactorMode (long lpRemoveItem);
	
	private native boolean setExecuteCallback(IJCaExecutionListener listener, long lpRemoveItem);

	private native void deleteExecuteCallback(long lpRemoveItem);

	private native void setSignatureOption(boolean bUseSignature, long lpRemoveItem);
	/**
	 * Sets the description.
	 * @param description 
	 * description of the removal.
	 * @return true if successful, false otherwise.
	 */
	public boolean setDescription(String description)
	{
		return setDescription(description, m_lpRemoveItem);
	}
	
	/**
	 * Gets the description.
	 * @return 
	 * the description.
	 */
	public final String getDescription()
	{
		return getDescription(m_lpRemoveItem);
	}
	
	/**
	 * This method executes the remove item function. 
	 * @return Int representing the status of the execute function.
	 */
	public int execute()
	{
		// Runs the removal with whatever item, path and flags are set at that moment; the status
		// int is returned unchanged.
		return execute(m_lpRemoveItem);
	}
	
	/**
	 * Sets the item object id to remove
	 * @param objId
	 * item object id.
	 */
	public void setItemObjId(int objId)
	{
		// Object ID, name and path are separate native settings, and this class does not check
		// that they agree with each other.
		setItemObjId(objId, m_lpRemoveItem);
	}
	/**
	 * Sets the item name to remove
	 * @param itemName
	 * item name.
	 */
	public void setItemName(String itemName)
	{
		setItemName(itemName, m_lpRemoveItem);
	}
	
	/**
	 * Sets the item path to remove
	 * @param path
	 * item path.
	 */
	public void setItemPath(String path)
	{
		setItemPath(path, m_lpRemoveItem);
	}

	/**
	 * Sets the remove subitems recursively.
	 * @param	recursive 		Boolean
	 *							true if you wish to recursively process, false otherwise.             		        	                     
	 */
	public void setRecursive(boolean recursive)
	{
		setRecursive(recursive, m_lpRemoveItem);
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
		return setCreateOnBranch(create, m_lpRemoveItem);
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
		return setCreateOnTrunk(create, m_lpRemoveItem);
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
		return setBranchOut(branch, m_lpRemoveItem);
	}
	
	/**
	 * Sets the refactor mode.
	 * @param refactor
	 *        int - The refactor mode
	 */
	public boolean setRefactorMode(int refactor)
	{
		return setRefactorMode(refactor, m_lpRemoveItem);
	}	
	
	/**
	 * Gets the object id of the item being removed
	 * @return objId
	 * object id.
	 */
	public int getItemObjId()
	{
		return getItemObjId(m_lpRemoveItem);
	}
	
	/**
	 * Gets the name of the item being removed
	 * @return 
	 * item name.
	 */
	public final String getItemName()
	{
		return getItemName(m_lpRemoveItem);
	}
	
	/**
	 * Gets the path of the item being removed.
	 * @return 
	 * path.
	 */
	public final String getItemPath()
	{
		return getItemPath(m_lpRemoveItem);
	}
	
	/**
	 * Returns the value of the subitem recursion flag.
	 * 
	 * @return	true if recursive processing occurs, false otherwise.
	 */
	public boolean getRecursive()
	{
		return getRecursive(m_lpRemoveItem);
	}
	
	/**
	 * Gets the value of this flag for Create Container on Branch.
	 * @return 	Boolean
	 *	        true if 'CreateOnBranch' is set, false otherwise.	
	 */
	public boolean getCreateOnBranch()
	{
		return getCreateOnBranch(m_lpRemoveItem);
	}
	
	/**
	 * Gets the value for the create container flag.
	 *
	 * @return	 	Boolean
	 *				true if the create container flag is set, false otherwise.
	 */
	public boolean getCreateOnTrunk()
	{
		return getCreateOnTrunk(m_lpRemoveItem);
	}
	
	/**
	 * Gets the value of this branch out flag.
	 * @return 	Boolean
	 *			true if the branch out flag is set, false otherwise.
	 */
	public boolean getBranchOut()
	{
		return getBranchOut(m_lpRemoveItem);
	}
	
	/**
	 * Gets the refactor mode.
	 * @return An int representing the refactor mode.
	 */
	public int getRefactorMode()
	{
		return getRefactorMode(m_lpRemoveItem);
	}
	
	
	
	public boolean isValid()
	{
		// Zero marks a wrapper with no native object behind it; none of the public methods check
		// this before calling native code.
		return m_lpRemoveItem != 0;
	}
	
	static{
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}
}

package com.ca.harvest.jhsdk;

/**
 * <code>JCaRenamePath</code> supports the renaming/refactoring of objects in a single repository.
 * Refactoring includes:
 *   <ul>                                                                        
 *      <li>In the simplest case, in a repository, the renaming an item at shallow level affects
 *          only the repository version at that level.</li>           
 *      <li>Renaming an item by refactoring by copying (refactoring the related projects) allows
 *          one version created and filed to a different project in an enterprise branch. It
 *          supports allowing versions that are lower in a path from where the operation is directed
 *          than the item being renamed. This creates a new enterprise branch for the item.</li>
 *     <li>Renaming an item with refactoring to a shallow level (choosing to refactor into 
 *          upper level shared projects) allows the item to be regarded in Harvest according
 *          to the functions or methods represented in higher levels of the view hierarchy.
 *          When an item is referenced in a lower-level view that contains separate
 *          references to the same item object, all such references in lower-level views
 *          should be changed in the pathname.</li>
 *    </ul>
 */
public class JCaRenamePath
{
	/**
	 * Native handle for the path rename; zero marks an unattached object, as isValid reports.
	 */
	private long m_lpRenPath;

	/**
	 * Loads the native library when the class is first initialized, so the native methods below
	 * resolve before any instance is used.
	 */
	static
	{
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}

	/**
	 * Package-private; the pointer is stored as given and no native memory is freed by this class.
	 */
	JCaRenamePath(long nativePointer)
	{
		super();
		m_lpRenPath = nativePointer;
	}

	/**
	 * Every native method takes the handle last; the public methods below only forward to it.
	 */
	private native int execute(long lpObjectPointer);
	private native boolean setDescription(String description, long lpObjectPointer);
	private native boolean setCreateOnBranch(boolean createonbranch, long lpObjectPointer);
	private native boolean setCreateOnTrunk(boolean CreateOnTrunk, long lpObjectPointer);
	private native boolean setBranchOut(boolean branchout, long lpObjectPointer);
	private native boolean setRefactorMode(int mode, long lpObjectPointer);
	private native boolean setNewItemPathName(String newitempathname, long lpObjectPointer);
	private native void setItemPath(String itempath, long lpObjectPointer);
	/**
	 * The path may be named either by object id or by full name through setItemPath; which one
	 * wins is decided natively.
	 */
	private native void setItemPathObjId(int itempathobjid, long lpObjectPointer);
	private native boolean getCreateOnBranch(long lpObjectPointer);
	private native boolean getBranchOut(long lpObjectPointer);
	private native boolean getCreateOnTrunk(long lpObjectPointer);
	private native int getRefactorMode(long lpObjectPointer);
	private native int getItemPathObjId(long lpObjectPointer);
	private native String getDescription(long lpObjectPointer);
	private native String getItemPathName(long lpObjectPointer);
	private native String getNewItemPathName(long lpObjectPointer);

	public boolean setDescription(String description)
	{
		return setDescription(description, m_lpRenPath);
	}

	final public String getDescription()
	{
		return getDescription(m_lpRenPath);
	}

	public void setItemPathObjId(int itempathobjid)
	{
		setItemPathObjId(itempathobjid, m_lpRenPath);
	}

	public int getItemPathObjId()
	{
		return getItemPathObjId(m_lpRenPath);
	}

	public void setItemPath(String itempath)
	{
		setItemPath(itempath, m_lpRenPath);
	}

	final public String getItemPathName()
	{
		return getItemPathName(m_lpRenPath);
	}

	public boolean setCreateOnBranch(boolean createonbranch)
	{
		return setCreateOnBranch(createonbranch, m_lpRenPath);
	}

	public boolean getCreateOnBranch()
	{
		return getCreateOnBranch(m_lpRenPath);
	}

	public boolean setCreateOnTrunk(boolean createontrunk)
	{
		return setCreateOnTrunk(createontrunk, m_lpRenPath);
	}

	public boolean getCreateOnTrunk()
	{
		return getCreateOnTrunk(m_lpRenPath);
	}

	public boolean setBranchOut(boolean branchout)
	{
		return setBranchOut(branchout, m_lpRenPath);
	}

	public boolean getBranchOut()
	{
		return getBranchOut(m_lpRenPath);
	}

	/**
	 * A false result means the new path name was not accepted.
	 */
	public boolean setNewItemPathName(String NewItemPathName)
	{
		return setNewItemPathName(NewItemPathName, m_lpRenPath);
	}

	public String getNewItemPathName()
	{
		return getNewItemPathName(m_lpRenPath);
	}

	public boolean setRefactorMode(int mode)
	{
		return setRefactorMode(mode, m_lpRenPath);
	}

	public int getRefactorMode()
	{
		return getRefactorMode(m_lpRenPath);
	}

	/**
	 * Returns the native status code unchanged and throws no exception for a failure.
	 */
	public int execute()
	{
		return execute(m_lpRenPath);
	}
	
	public boolean isValid()
	{
		return (m_lpRenPath != 0);
	}
}

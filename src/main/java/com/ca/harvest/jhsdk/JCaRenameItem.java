package com.ca.harvest.jhsdk;

/**
 * <code>JCaRenameItem</code> renames an item in the repository and
 *             optionally creates a new version in your current view/peviewset and/or branch it out to a 
 *             new package in the repository.  The default settings for 
 *             'create on branch' and 'branch out to a new package' are TRUE.
 */
public class JCaRenameItem
{
	/**
	 * Handle to the native rename object; every public call forwards it to the native side, and
	 * zero means no object is attached.
	 */
	private long m_lpRenameItem;

	/**
	 * Package-private, so instances come only from code in this package that already holds a
	 * native pointer; the pointer is stored as given and never checked here.
	 */
	JCaRenameItem( long nativePointer )
	{
		m_lpRenameItem = nativePointer;
	}
	
	/**
	 * Each native method takes the handle as its last argument, so the Java object itself holds no
	 * state beyond that pointer.
	 */
	private native void     setItemObjId(int itemObjId, long lpObject);
	private native void     setItemName(String itemName, long lpObject);
	private native void     setItemPath(String itemPath, long lpObject);
	/**
	 * The setters that return boolean report whether the native side accepted the value; the void
	 * setters give no such signal.
	 */
	private native boolean  setDescription(String desc, long lpObject);
	private native boolean  setNewItemName(String newItemName, long lpObject);
	private native boolean  setCreateOnBranch(boolean bFlag, long lpObject);
	private native boolean  setCreateOnTrunk(boolean bFlag, long lpObject);
	private native boolean  setBranchOut(boolean bFlag, long lpObject);
	private native boolean  setRefactorMode(int nFlag, long lpObject);
	
	private native int     getItemObjId(long lpObject);
	private native String  getItemName(long lpObject);
	private native String  getItemPath(long lpObject);
	private native String  getDescription(long lpObject);
	private native String  getNewItemName(long lpObject);
	private native boolean getCreateOnBranch(long lpObject);
	private native boolean getCreateOnTrunk(long lpObject);
	
	private native boolean getBranchOut(long lpObject);
	private native int 	   getRefactorMode(long lpObject);
	/**
	 * Returns the native return code unchanged; no exception is raised here on failure.
	 */
	private native int     execute(long lpObject);
	
	
	/**
     * Sets the object id of the item to be renamed
     * @param itemObjId object id of item to be renamed
	 */
	public void setItemObjId(int itemObjId)
	{
		// Either the object id or the name and path may identify the item; this wrapper does not
		// enforce which one, or both, must be set before execute.
		setItemObjId(itemObjId, m_lpRenameItem);
	}
	
	/**
     * Sets the name of the item to be renamed
     * @param itemName name of the item
	 */
	public void setItemName(String itemName)
	{
		setItemName(itemName, m_lpRenameItem);
	}

	/**
     * Sets the path containing the item
     * @param itemPath the parent path of the item
	 */
	public void setItemPath(String itemPath)
	{
		setItemPath(itemPath, m_lpRenameItem);
	}
	
	/**
     * Sets the description of the version
     * @param desc the version description
     * @return <code>true</code> if the description is < 2GB, or <code>false</code> if not
	 */
	public boolean setDescription(String desc)
	{
		return setDescription(desc, m_lpRenameItem);
	}
	
	/**
     * Sets the new name of the item
     * @param newItemName the new item name
     * @return <code>true</code> if the item name is unique and accepted, or <code>false</code> if not
	 */
	public boolean setNewItemName(String newItemName)
	{
		// A false result means the native side rejected the new name, so callers should check it
		// before calling execute.
		return setNewItemName(newItemName, m_lpRenameItem);
	}
	
	/**
     * Sets the option to rename on branch or not
     * @param bFlag If <code>true</code>, the renamed item version will have its
     *      @branch status promoted; if <code>false</code>, the renamed item version
     *      will not have its branch status promoted.  The default value is <code>true</code>.
     * @return <code>true</code> if the rename on branch status is correctly set, or <code>false</code> if not
	 */
	public boolean setCreateOnBranch(boolean bFlag)
	{
		return setCreateOnBranch(bFlag, m_lpRenameItem);
	}
	
	/**
     * Sets the option to rename on trunk or not
     * @param bFlag If <code>true</code>, the renamed item version will have its
     *      @trunk status promoted; if <code>false</code>, the renamed item version
     *      will not have its trunk status promoted.  The default value is <code>false</code>.
     * @return <code>true</code> if the rename on trunk status is correctly set, or <code>false</code> if not
	 */
	public boolean setCreateOnTrunk(boolean bFlag)
	{
		return setCreateOnTrunk(bFlag, m_lpRenameItem);
	}
	
	/**
     * Sets the option to create new branches or not
     * @param bFlag If <code>true</code>, when renaming an enterprise item that has branched out
     *      to other projects, the refactoring will create
     *      mapped branches in those projects that correspond to the new path name.
     *      If this renamed item has not branched out, this has no affect.
     *      This action can only be performed if the refactoring mode of operation 
     *      for this item is HSDK_REFACTOR_COPY.
     * @return <code>true</code> if the branch out status is correctly set, or <code>false</code> if not
	 */
	public boolean setBranchOut(boolean bFlag)
	{
		// Only meaningful when the refactor mode allows branching out, so set the refactor mode as
		// well; this wrapper does not order or check the two calls.
		return setBranchOut(bFlag, m_lpRenameItem);
	}
	
	/**
     * Sets the refactoring mode 
     * @param nFlag A flag indicating how to create objects in the paths of the rename action.
     *              Possible values are:
     *              <ul>
     *                <li>@HSDK_REFACTOR_SHALLOW<br>When renaming an enterprise item: include it in existing projects
     *                      that reference the named item path; references from other projects are not created.
     *                      When renaming a view/pathname: there is no branch out and the paths are not
     *                      replaced for this item in any View. This option supports allowing views 
     *                      that are 1 level above this level. Physical changes in this and higher-level 
     *                      views are not made.</li>
     *                <li>@HSDK_REFACTOR_PRIVATE<br> When renaming an enterprise item: include it in projects
     *                      that match the rooted sub-tree within which the @JCaRenameItem.execute
     *                      operation occurs.<br>
     *                      When renaming a view/path name: there is no branch out and the paths are not
     *                      replaced for this item in any View. If this view is refactored into 
     *                      different view/path names, then physical changes are made.</li>
     *                <li>@HSDK_REFACTOR_COPY<br>   When renaming an enterprise item: existing mappings of hte
     *                      specified item to the original project path name reference the enterprise
     *                      item with the new pathname.<br>
     *                      Optionally create a mapped branch of the item in 
     *                      different projects if the item has locally branched in those 
     *                      projects. Optionally creates a replacement version; see "create on branch".
     *                      In a potential merge situation, if the other projects have other 
     *                      references to the item by the same name, then the refactoring causes the same 
     *                      item to be renamed in the other projects (transitive refactoring).
     *                      That is, when renaming an enterprise item: if other projects: if other 
     *                      projects contain mappings to the named item, then transitively rename the item;
     *                      for each, optionally create a mapped branch and/or creat a replacement version
     *                      (see "Branch Out" and "Create on Branch"). Otherwise, simple rename.
     *                      When renaming a view/path name: transitively rename all existing versions
     *                      the item object(s) referenced in the View structure and replace those with
     *                      corresponding paths in the destination view. This option supports allowing
     *                      views that are 1 level above it. Physical changes in this and higher level 
     *                      Views are not made. Each item referenced that matches versions visible
     *                      to this view is replaced with the path, item name and new version of the 
     *                      referenced item in the same position as the current version.
     *              </ul>
     *
	 */
	public boolean setRefactorMode(int nFlag)
	{
		// The int is passed through unchecked; any range validation is left to the native side,
		// which reports it through the boolean result.
		return setRefactorMode(nFlag, m_lpRenameItem);
	}
	
	/**
     * Returns the object id of the item to be renamed
     * @return object id of the item
     */
	public int getItemObjId()
	{
		return getItemObjId(m_lpRenameItem);
	}
	
	/**
     * Returns the current name of the item
     * @return item name
     */
	public String getItemName()
	{
		return getItemName(m_lpRenameItem);
	}
	
	/**
     * Returns the path containing the item
     * @return  path containing the item
     */
	public String getItemPath()
	{
		return getItemPath(m_lpRenameItem);
	}

	/**
     * Returns the description of the rename action
     * @return description
     */
	public String getDescription()
	{
		return getDescription(m_lpRenameItem);
	}

	/**
     * Returns the new name for the item
     * @return new item name
     */
	public String getNewItemName()
	{
		return getNewItemName(m_lpRenameItem);
	}
	
	/**
     * Returns the status of the rename on branch option
     * @return the rename on branch option
     */
	public boolean getCreateOnBranch()
	{
		return getCreateOnBranch(m_lpRenameItem);
	}
	
	/**
     * Returns the status of the rename on trunk option
     * @return the rename on trunk option
     */
	public boolean getCreateOnTrunk()
	{
		return getCreateOnTrunk(m_lpRenameItem);
	}
	
	/**
     * Returns the status of the branch out option
     * @return the branch out option
     */
	public boolean getBranchOut()
	{
		return getBranchOut(m_lpRenameItem);
	}
	
	/**
     * Returns the refactoring mode
     * @return the refactoring mode 
     */
	public int getRefactorMode()
	{
		return getRefactorMode(m_lpRenameItem);
	}
	
	/**
     * Runs the rename item operation 
	 */
	public int execute()
	{
		// All settings must be applied before this call, because it acts on whatever the native
		// object holds at that moment.
		return execute(m_lpRenameItem);
	}

	/**
	 * Only tests for a zero handle; a non-zero pointer is not proven to still refer to a live
	 * native object.
	 */
	public boolean isValid()
	{
		return (m_lpRenameItem != 0);
	}

}

package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import com.ca.harvest.jhsdk.hutils.JCaTimeStamp;

/**
 * <code>JCaVersionChooser Class</code> represents the hierarchical version selection process
 *     in Harvest.
 */
public class JCaVersionChooser
{

	/**
	 * Package-private rather than private, so other classes in this package can read the handle.
	 */
	long m_lpVersionChooser;

	static
	{
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}

	JCaVersionChooser( long nativePointer )
	{
		m_lpVersionChooser = nativePointer;
	}

	/**
	 * The overloads below always pass the handle as their last argument.
	 */
	private native void clear(long lpObject);
	private native void execute(long lpObject);
	private native long getVersionList(long lpObject);
	private native JCaVersion[] getVersionListAsList(long lpObject);
	private native void setBranchOption(int option, long lpObject);
	private native void setFromDate(long pTimeStamp, long lpObject);
	private native void setItemName(String itemname, long lpObject);
	/**
	 * Item type zero leaves the version type open, as the overload without a type shows.
	 */
	private native void setItemObjId(int itemobjid, int itemtype, long lpObject);
	private native void setVersionObjId(int versionobjid, int itemtype, long lpObject);
	private native void setPackageObjId(int packageobj, int option, long lpObject);
	private native void setParentPath(String parentpath, long lpObject);
	private native void setRecursive(boolean recursive, long lpObject);
	private native void setToDate(long pTimeStamp, long lpObject);
	private native void setVersionDateOption(int versiondateoption, long lpObject);
	private native void setVersionItemOption(int versionitemoption, long lpObject);
	private native void setVersionNumber(String versionnumber, long lpObject);
	private native void setVersionOption(int versionoption, long lpObject);
	private native void setVersionStatusOption(int versionstatus, long lpObject);
	private native void setExcludePaths(boolean excludepaths, long lpObject);
	private native void setIncludeEmptyPaths(boolean includeemptypaths, long lpObject);

	/**
	 * Only this native method declares the checked exception, so it may throw from the native
	 * side.
	 */
	private native void removeVersionFromList(int objId, long lpObject) throws 
			                                           JCaHarvestException;

	private native void setPluginOption(boolean plugin, long lpObject);

	/**
     * PlugIn option, which enables the Version Advanced to be embedded as a component
     * within another application. This is ignored in HarvestJava.
     * When <code>true</code>, a user can move from panel-to-panel through the version 
     * select process, but
     * only one select dialog is displayed when running in this mode.
     * @param plugin <code>false</code> by default
	 */
	public void setPluginOption(boolean plugin)
	{
		setPluginOption(plugin, m_lpVersionChooser);
	}
	
	/**
     * This method clears the data members of the object and puts it back to a modifiable state.
	 */
	public void clear()
	{
		clear(m_lpVersionChooser);
	}
	
	/**
     * This selects the version based on item parent path (translated to ItemObjId).
     * @param parentname The full-path name of the item you want to 
     *        perform a version selection operation on, relative to a
     *        package/view. Specifically, this selects view/path Items 
     *        and their current versions in projects. The Version Select dialog box
     *        may not be displayed if only 1 candidate item 
     *        matches the search criteria once the filter has been applied.
     * @throws JCaHarvestException if the input items' entire paths have not been filled in
	 */
	public void setParentPath(String parentname) throws JCaHarvestException
	{
		setParentPath(parentname, m_lpVersionChooser);
	}
	
	/**
     * This selects the version based on itemobjid.
     * @param itemobjid ObjId of an Item structure.
     * @param itemtype version type; if zero, the user is free to select the actual version type.
	 */
	public void setItemObjId(int itemobjid, int itemtype)
	{
		setItemObjId(itemobjid, itemtype, m_lpVersionChooser);
	}

	/**
     * This selects the version based on itemobjid, with an item type of zero
     * @param itemobjid ObjId of an Item structure
	 */
	public void setItemObjId(int itemobjid)
	{
		// Passes item type zero, leaving the version type open to selection.
		setItemObjId(itemobjid, 0, m_lpVersionChooser);
	}
	
	/**
     * Set version by version object id.
     * @param versionobjid The version object id 
     * @param itemtype type of item
	 */
	public void setVersionObjId(int versionobjid, int itemtype)
	{
		setVersionObjId(versionobjid, itemtype, m_lpVersionChooser);
	}

	/**
     * Remove the version from selected version list.
     * @param objId The version object id to remove
	 */
	public void removeVersionFromList(int objId) throws JCaHarvestException
	{
		removeVersionFromList(objId, m_lpVersionChooser);
	}
	
	/**
     * Set version object id.
     * @param versionobjid The version object id 
	 */
	public void setVersionObjId(int versionobjid)
	{
		// Also defaults the item type to zero.
		setVersionObjId(versionobjid, 0, m_lpVersionChooser);
	}

	/**
     * This sets the version based on an item's name (not a fully qualified pathname).
     * This is an alternative selection for setting a parent path.
     * @param itemname Specifies an item name.
	 */
	public void setItemName(String itemname)
	{
		setItemName(itemname, m_lpVersionChooser);
	}

	/**
     * Specifies the objid of a packagename.
     * @param packageobjid object id of a package
     * @param defpackage 0: use default package first;
     *      1: ignore default package (ie. NO DDMMPP)
	 */
	public void setPackageObjId(int packageobjid, int defpackage)
	{
		setPackageObjId(packageobjid, defpackage, m_lpVersionChooser);
	}

	/**
     * Specifies the objid of a packagename.
     * @param packageobjid object id of a package
	 */
	public void setPackageObjId(int packageobjid)
	{
		// Passes zero, meaning the default package is used first.
		setPackageObjId(packageobjid, 0, m_lpVersionChooser);
	}

	/**
     * To perform recursive selections (all children of the specified parent object)
     * @param recursive <code>true</code> performs a recursive select operation; <code>false</code>, not.
	 */
	public void setRecursive(boolean recursive)
	{
		setRecursive(recursive, m_lpVersionChooser);
	}
	
	/**
     * Specifies an exclude option when performing recursive selects, which allows one to
     * prevent the inclusion of paths (i.e. items of type VIEWPATH) on recursive selects.
     * When performing a select with setRecursive( true ) on a path named
     * \\Repos\Project\System\Src\main, we would normally obtain
     * these 3 items: \\Repos\Project\System, \\Repos\Project\System\Src, and \\Repos\Project\System\Src\main.
     * With setExcludePaths( true ), we only obtain \\Repos\Project\System\Src\main.
     * Default value is <code>false</code>.
     * This argument is ignored for non-recursive selects (ie. everything is selected).
     * @param exclude <code>true</code> or <code>false</code>.
	 */
	public void setExcludePaths(boolean exclude)
	{
		setExcludePaths(exclude, m_lpVersionChooser);
	}
	
	/**
     * This option applies only to the select process and recursive selects.
     * This boolean is to return paths with no item version names associated with them in the
     * "recursive" version select criteria.  The default for this boolean is to be true ("on").
     * To exclude "items with no versions" from recursive lookups (FindVersions operation does
     * not return items with no names) you must explicitly set this option to "false".
     * For a non-recursive lookup, this option applies only to the case where a name is known.
     * In this case, The version select process returns the item name matching this pattern and
     * any paths with no name specified (i.e. empty names) ie. returns all paths on a non-recursive
     * select prior to name resolution, which is the default selection of all current versions
     * in the parent path.
     * If there are empty paths that match a name, that match appears to the user with
     * <code>"?"</code> as the name, and they displayed last in the version select dialog box.
     * @param includeempty <code>false</code> by default
	 */
	public void setIncludeEmptyPaths(boolean includeempty)
	{
		setIncludeEmptyPaths(includeempty, m_lpVersionChooser);
	}

	/**
     * This sets so that promote status (ie. branch, etc.) determines the version returned
     * @param branchoption one of the @JC_VERSION constants.
	 */
	public void setBranchOption(int branchoption)
	{
		setBranchOption(branchoption, m_lpVersionChooser);
	}

	/**
     * Selects a version via snapshot, attribute, etc.
     * @param versionoption one of the @FALSE_ENUM StateEnum_type constants.
	 */
	public void setVersionOption(int versionoption)
	{
		setVersionOption(versionoption, m_lpVersionChooser);
	}
	
	/**
     * Selects a version via action: pending or complete.
     * @param versionitemoption one of the @FALSE_ENUM isPendingAction constants.
	 */
	public void setVersionItemOption(int versionitemoption)
	{
		setVersionItemOption(versionitemoption, m_lpVersionChooser);
	}
	
	/**
     * Sets the option to select version by the specified version number.
     * @param versionnumber If VersionNumber is non-blank, it takes precedence over any other selection criteria.
	 */
	public void setVersionNumber(String versionnumber)
	{
		setVersionNumber(versionnumber, m_lpVersionChooser);
	}

	/**
     * Sets the option to select the version by type (approved or pending)
     * @param versionstatus one of the @FALSE_ENUM ApproveState_type constants.
	 */
	public void setVersionStatusOption(int versionstatus)
	{
		setVersionStatusOption(versionstatus, m_lpVersionChooser);
	}
	
	/**
     * This enables the sub-setting of versions selected by date.
     * @param versiondateoption one of the @FALSE_ENUM and @JC_BY_DATE
     * constants (0, 1, or 2), when setFromDate is set to zero.
	 */
	public void setVersionDateOption(int versiondateoption)
	{
		setVersionDateOption(versiondateoption, m_lpVersionChooser);
	}
	
	/**
     * Selects the earliest date depending on the value of VersionDateOption.
     * @param ts If you select a date range for the Version Choice, you
     * specify dates using this call.
	 */
	public void setFromDate(JCaTimeStamp ts)
	{
		// A null timestamp makes this line throw NullPointerException, because no null
		// substitution is done here, unlike in JCaTakeSnapshot.
		setFromDate(ts.getNativePointer(), m_lpVersionChooser);
	}
	
	/**
     * Selects the latest date depending on the value of the VersionDateOption option.
     * @param ts If you select a date range for the Version Choice, you
     * specify dates using this call.
	 */
	public void setToDate(JCaTimeStamp ts)
	{
		// The same null rule as setFromDate applies.
		setToDate(ts.getNativePointer(), m_lpVersionChooser);
	}
	
	/**
     * Runs the version choice operation after you have set all the necessary parameters.
     * @throws JCaHarvestException if execution fails
	 */
	public void execute() throws JCaHarvestException
	{
		// Must follow all the set calls, because the result lists read the state left by this run.
		execute(m_lpVersionChooser);
	}
	
	/**
     * Returns the result set as a container, where each item of the container is a 
     * @JCaVersion object.
     * @return result set
     * @throws JCaHarvestException
	 */
	public JCaContainer getVersionList() throws JCaHarvestException
	{
		// Each call wraps a new native list pointer in a fresh container.
		return new JCaContainer( getVersionList(m_lpVersionChooser) );
	}

	/**
	 * Returns the result set as an array of version objects.
	 *
	 * @return Version version items in the result set<br>
	 * @throws JCaHarvestException
	 */
	public JCaVersion[] getVersionListAsList() throws JCaHarvestException
	{
		// Returns the array built natively, with no copy made in Java.
		return getVersionListAsList(m_lpVersionChooser);
	}
	
    /**
     * Returns whether the native object pointer is set.
     *
     * @return The validity of the object
     */
    public boolean isValid()
    {
    	return (m_lpVersionChooser != 0);
    }
}

package com.ca.harvest.jhsdk;

/**
 * This class Wraps a native CA Harvest SCM promote object. Provides methods
 * 1. To set and get flags that control how the promotion is carried out
 * 2. To execute the promote
 * @custom.packagedoc
 */

public class JCaPromote 
{
	/**
	 * Defaults to zero, but the constructor always overwrites it.
	 */
	private long m_lpPromote = 0;

	/**
	 * This constructor is public, so any caller can wrap an arbitrary long as the promote
	 * pointer.
	 */
	public JCaPromote(long lpPromote){
		this.m_lpPromote = lpPromote;
	}


	private native int execute(long lpPromote);
	private native boolean getCheckPackageDependencies(long lpPromote);
	private native boolean getCheckPackageGroupBind(long lpPromote);
	private native boolean getMergedPkgsOnly(long lpPromote);
	private native boolean setCheckPackageDependencies(boolean checkPkgDepend, long lpPromote);
	private native boolean setCheckPackageGroupBind(boolean checkPkgGroupBind, long lpPromote);
	private native boolean setMergedPkgsOnly(boolean merged, long lpPromote);
	private native String getToStateName(long lpPromote);

	private native int getToStateObjId(long lpPromote);


	/**
	 * This function executes the promote.
	 * @return An int value representing return code of the function.
	 */
	public int execute()
	{
		// Returns the native return code as is; failure is signalled only through this int.
		return execute(m_lpPromote);
	}
	
	/**
	 * This function sets the MergedPkgsOnly flag value.
	 * @param merged
	 * 			Set it to true if you only want to select
	 * 			packages that have been completely merged.
	 * 			Set it to false if you want to select packages from the
	 * 			PopulatedPackages list.
	 * @return True is successful, false otherwise.
	 */
	public boolean setMergedPkgsOnly(boolean merged)
	{
		return setMergedPkgsOnly(merged, m_lpPromote);
	}
	
	/**
	 * This function sets the CheckPackageDependencies flag.
	 * Set it to true if you wish to process dependent
	 * packages during a promotion.
	 * @param checkPkgDepend
	 *        boolean - true if you wish to process dependent packages.
	 * @return boolean
	 * 		   True is successful, false otherwise.
	 */
	public boolean setCheckPackageDependencies(boolean checkPkgDepend)
	{
		return setCheckPackageDependencies(checkPkgDepend, m_lpPromote);
	}
	
	/**
	 * This function sets the CheckPackageGroupBind flag.
	 * Set it to true if you wish to process packages
	 * within package groups during a promotion.
	 * @param checkPkgGroupBind
	 *        boolean - true if you wish to process packages within package groups.
	 * @return boolean
	 * 		   True is successful, false otherwise.
	 */
	public boolean setCheckPackageGroupBind(boolean checkPkgGroupBind)
	{
		return setCheckPackageGroupBind(checkPkgGroupBind, m_lpPromote);
	}
	
	/**
	 * This function gets the MergedPkgsOnly flag value.
	 * @return boolean - Returns true if only merged packages are selected.
	 * 					          Returns false if only packages in the
	 * 					          PopulatedPackages list are selected.
	 */
	public boolean getMergedPkgsOnly()
	{
		return getMergedPkgsOnly(m_lpPromote);
	}

	/**
	 * This function gets the CheckPackageDependencies flag.
	 * @return boolean - true if set: dependent packages will be processed. false if not set.
	 */
	public boolean getCheckPackageDependencies()
	{
		return getCheckPackageDependencies(m_lpPromote);
	}

	/**
	 * This function gets the CheckPackageGroupBind flag.
	 * @return boolean - true if set: check package bind packages. false if not set.
	 */
	public boolean getCheckPackageGroupBind()
	{
		return getCheckPackageGroupBind(m_lpPromote);
	}

	/**
	 * This function gets the to state name.
	 * @return String - The state name that will be used for the promotion.
	 */
	public String getToStateName()
	{
		return getToStateName(m_lpPromote);
	}

	/**
	 * This function gets the to state Obj Id.
	 * @return int - The state Object Id that will be used for the promotion.
	 */
	public int getToStateObjId()
	{
		return getToStateObjId(m_lpPromote);
	}
	
	public boolean isValid()
	{
		// Treats negative pointer values as invalid as well as zero, as JCaPackage does.
		return m_lpPromote > 0;
	}

}

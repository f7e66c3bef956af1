package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import com.ca.harvest.jhsdk.hutils.JCaTimeStamp;

/**
 * This class Wraps a C++ CA Harvest SCM JCaPackageChooser. Provides methods
 * To select packages based on filters and get packages. The set methods
 * allow you to specify filters to use in selecting packages. Some of these filters include
 * package status, package ID, package name, project ID, state ID, package group ID,
 * assignee, creator, modifier and approver IDs, priority and from/to dates.
 *
 * The setSubstring method is used to define what string or strings, if any, must be found
 * in the package names. The strings are separated by a semi-colon (;). For example:
 *
 * "dep;Rel;Drop;test;AA;BB"
 *
 */

public class JCaPackageChooser 
{
	/**
	 * Native chooser pointer, set once by the constructor and never freed here.
	 */
	private long m_lpPackageChooser;
	
	/**
	 * Shared message for the setters that reject negative object IDs. setPackageObjId, setPriority
	 * and setPkgStatus have no such check and pass negatives straight through.
	 */
	private static final String BAD_OBJID = "Cannot have a negative Object ID.";
	
	/**
	 * Constructor is package-private.
	 */
	JCaPackageChooser(long lpPackageChooser)
	{
		this.m_lpPackageChooser = lpPackageChooser;
	}
	
	/**
	 * This function clears (set values to their default values) the JCaPackageChooser object.
	 */
	private native void clear(long lpPackageChooser);
	
	/**
	 * This function sets the package names to select for or ignore.
	 * @param packageName 
	 *  			Package name to select.
	 * @param ignore
	 * 				0 if you wish to select the package name.
	 *        		1 if you wish to ignore the package name.
	 */
	private native void setPackageName(String packageName, int ignore, long lpPackageChooser);

	/**
	 * This function sets the package obj ids to select for or ignore.
	 * @param packageObjId 
	 *  			Package obj id to select.
	 * @param ignore
	 * 				0 if you wish to select the package obj id.
	 *        		1 if you wish to ignore the package obj id.
	 */
	private native void setPackageObjId(int packageObjId, int ignore, long lpPackageChooser);
	
	/**
	 * This function sets the project obj id for the package chooser.
	 * @param projectObjId 
	 *  			Project obj id the package chooser will use to search packages.
	 */
	private native void setProjectObjId(int projectObjId, long lpPackageChooser);
	
	/**
	 * This function sets the state obj id for the package chooser.
	 * @param stateObjId 
	 *  		State obj id the package chooser will use to search packages.
	 */
	private native void setStateObjId(int stateObjId, long lpPackageChooser);
	
	/**
	 * This function sets the package group obj id for the package chooser.
	 * @param pkgGroupObjId 
	 *  		Package group obj id the package chooser will use to search packages.
	 */
	private native void setPkgGroupObjId(int pkgGroupObjId, long lpPackageChooser);

	/**
	 * This function sets the assignee obj id for the package chooser.
	 * @param assigneeObjId  
	 *        	 		Assignee obj id the package chooser will use to search packages.	
	 */
	private native void setAssigneeObjId(int assigneeObjId, long lpPackageChooser);
	
	/**
	 * This function sets the from date for the package chooser.
	 * @param lpTimeStamp native pointer of the JCaTimeStamp representing the starting date and time for the 
	 * the search.
	 */
	private native void setFromDate(long lpTimeStamp, long lpPackageChooser);
	
	/**
	 * This function sets the to date for the package chooser.
	 * @param lpTimeStamp native pointer of the JCaTimeStamp representing the ending date and time for the 
	 * the search.
	 */
	private native void setToDate(long lpTimeStamp, long lpPackageChooser);
	
	/**
	 * This function sets the creator obj id for the package chooser.
	 * @param creatorObjId  
	 *        		 Creator obj id the package chooser will use to search packages.
	 */
	private native void setCreatorObjId(int creatorObjId, long lpPackageChooser);
	
	/**
	 * This function sets the Modifier obj id for the package chooser.
	 * @param modifierObjId  
	 *        		 Modifier obj id the package chooser will use to search packages.
	 */
	private native void setModifierObjId(int modifierObjId, long lpPackageChooser);
	
	/**
	 * This function sets the approval user obj id for the package chooser.
	 * @param approveUserObjId  
	 *        		   Approval User obj id the package chooser will use to search packages.
	 */
	private native void setApproveUserObjId(int approveUserObjId, long lpPackageChooser);
	
	/**
	 * This function sets the package priority  for the package chooser.
	 * @param priority  
	 *        		Package Priority level the package chooser will use to search packages.
	 */
	private native void setPriority(int priority, long lpPackageChooser);
	
	
	/**
	 * This function sets the subString to search for in the package name. Can have
	 * multiple names passed in semicolon separated sequence e.g "dep;Rel;drop;AA;BB"
	 * package chooser will use it to search packages.
	 * @param subString		SubString to search for.
	 */
	private native void setSubString(String subString, long lpPackageChooser);
	
	/**
	 * This function sets the package promotion level  for the package chooser.
	 * @param pkgStatus  
	 *        		Package promotion level the package chooser will use to search packages.
	 */
	private native void setPkgStatus(int pkgStatus, long lpPackageChooser);
	
	
	/**
	 * This function sets the from date to search for for the package chooser.
	 * @param lpTimeStamp native pointer of the JCaTimeStamp representing the starting date and time for the 
	 * the search.
	 */
	private native void setPkgEntryFromDate(long lpTimeStamp, long lpPackageChooser);
	 
	/**
	 * This function sets the to date to search for for the package chooser.
	 * @param lpTimeStamp native pointer of the JCaTimeStamp representing the ending date and time for the 
	 * the search.
	 */
	private native void setPkgEntryToDate(long lpTimeStamp, long lpPackageChooser);

	/**
	 * This function executes the find operation using the specified filters.
	 * @param pkgGroupsOnly
	 * 		                true if the package chooser object returns package groups only.
	 *                      false if the package chooser object returns packages (no package groups included).
	 */
	private native void execute(boolean pkgGroupsOnly, long lpPackageChooser);
		
	/**
	 * The JHPackageChooser object stores search results singularly until this method
	 * is called.  This method returns the search results as a linked list. 
	 * 
	 * @return native pointer of the list of search results.
	 * @throws JCaHarvestException  If there is a Harvest error such as CA_BROKER_COMM.
	 *  
	 */
	private native long getPackageList(long lpPackageChooser) throws JCaHarvestException;
	
	  /**
	   * JCaPackageChooser object stores search results singularly until this method
	   * is called.  This method returns the search results as an array. 
	   * 
	   * @return JCaPackage array
	   *  
	   */
	private native JCaPackage[] getPackageListAsList(long lpPackageChooser);
	
	/**
	 * This function clears (set values to their default values) this JCaPackageChooser.
	 */
	public void clear()
	{
		clear(m_lpPackageChooser);
	}
	
	/**
	 * This function sets the package name to select.
	 * @param packageName 	String
	 *        				Package name to select.
	 */
	public void setPackageName(String packageName)
	{
		// An ignore value of 0 selects the name; the two-argument overload lets a caller pass 1 to
		// exclude it instead.
		setPackageName(packageName, 0, m_lpPackageChooser);
	}

	
	/**
	 * This function sets this ignore flag.  This allows inclusion or exclusion
	 * of the package for the find operation.
	 * @param packageName 	String
	 *        				Package name to select.
	 * @param ignore 	Integer
	 * 					0 if you wish to select the package name.
	 * 					1 if you wish to ignore the package name.
	 */
	public void setPackageName(String packageName, int ignore)
	{
		setPackageName(packageName, ignore, m_lpPackageChooser);
	}

	
	/**
	 * This function sets the package obj id to select.
	 * @param packageObjId 	Integer
	 *        				Package obj id to select.
	 */
	public void setPackageObjId(int packageObjId)
	{
		setPackageObjId(packageObjId, 0, m_lpPackageChooser);
	}

	
	/**
	 * This function sets this ignore flag.  This allows inclusion or exclusion
	 * of the package for the find operation.
	 * @param packageObjId 	Integer
	 *        				Package obj id to select.
	 * @param ignore 	Integer
	 * 					0 if you wish to select the package obj id.
	 * 					1 if you wish to ignore the package obj id.
	 */
	public void setPackageObjId(int packageObjId, int ignore)
	{
		setPackageObjId(packageObjId, ignore, m_lpPackageChooser);
	}

	
	/**
	 * This function sets this project obj id.
	 * @param projectObjId 	Integer
	 *        				Project obj id to select.
	 * @throws IllegalArgumentException Thrown if the Object ID is negative.
	 */
	public void setProjectObjId(int projectObjId) throws IllegalArgumentException
	{
		// The check happens before the native call, so a negative ID leaves the chooser's filter
		// unchanged.
		if(projectObjId < 0)
			throw new IllegalArgumentException(BAD_OBJID);
		setProjectObjId(projectObjId, m_lpPackageChooser);
	}

	
	/**
	 * This function sets this state obj id.
	 * @param stateObjId 	Integer 
	 *        				State obj id to select.
	 * @throws IllegalArgumentException Thrown if the Object ID is negative.
	 */
	public void setStateObjId(int stateObjId) throws IllegalArgumentException
	{	
		if(stateObjId < 0)
			throw new IllegalArgumentException(BAD_OBJID);
		setStateObjId(stateObjId, m_lpPackageChooser);
	}

	
	/**
	 * This function sets this package group obj id.
	 * @param pkgGroupObjId 	Integer 
	 *        				Package group obj id to select.
	 */
	public void setPkgGroupObjId(int pkgGroupObjId) throws IllegalArgumentException
	{
		if(pkgGroupObjId < 0)
			throw new IllegalArgumentException(BAD_OBJID);		
		setPkgGroupObjId(pkgGroupObjId, m_lpPackageChooser);
	}

	
	/**
	 * This function sets the assignee obj id
	 * @param assigneeObjId  Integer 
	 *        				Assignee obj id to select.
	 */
	public void setAssigneeObjId(int assigneeObjId) throws IllegalArgumentException
	{
		if(assigneeObjId < 0)
			throw new IllegalArgumentException(BAD_OBJID);		
		setAssigneeObjId(assigneeObjId, m_lpPackageChooser);
	}

	
	/**
	 * This function sets the from date for the find operation.
	 * @param dateRef JCaTimeStamp object representing the starting date and time for the 
	 * the search.
	 */
	public void setFromDate(JCaTimeStamp dateRef)
	{
		// Passes the timestamp's native pointer, so a null dateRef throws NullPointerException
		// before reaching native code. The chooser may keep using that timestamp, so the
		// JCaTimeStamp should stay alive until execute has run.
		setFromDate(dateRef.getNativePointer(), m_lpPackageChooser);
	}

	
	/**
	 * This function sets the to date for the find operation.
	 * @param dateRef JCaTimeStamp object representing the ending date and time for the 
	 * the search.
	 */
	public void setToDate(JCaTimeStamp dateRef)
	{
		setToDate(dateRef.getNativePointer(), m_lpPackageChooser);
	}

	
	/**
	 * This function sets the creator obj id for the find operation.
	 * @param creatorObjId  Integer 
	 *        				Creator obj id to select.
	 */
	public void setCreatorObjId(int creatorObjId) throws IllegalArgumentException
	{
		if(creatorObjId < 0)
			throw new IllegalArgumentException(BAD_OBJID);				
		setCreatorObjId(creatorObjId, m_lpPackageChooser);
	}

	
	/**
	 * This function sets the modifier obj id for the find operation.
	 * @param modifierObjId  Integer 
	 *        				Modifier obj id to select.
	 */
	public void setModifierObjId(int modifierObjId) throws IllegalArgumentException
	{
		if(modifierObjId < 0)
			throw new IllegalArgumentException(BAD_OBJID);				
		setModifierObjId(modifierObjId, m_lpPackageChooser);
	}

	
	/**
	 * This function sets the approval user obj id for the find operation.
	 * @param approveUserObjId  Integer 
	 *        				Approved User obj id to select.
	 */
	public void setApproveUserObjId(int approveUserObjId) throws IllegalArgumentException
	{
		if(approveUserObjId < 0)
			throw new IllegalArgumentException(BAD_OBJID);				
		setApproveUserObjId(approveUserObjId, m_lpPackageChooser);
	}
	
	
	/**
	 * This function sets the priority for the find operation.
	 * @param priority  Integer 
	 *        				Priority to select.
	 */
	public void setPriority(int priority)
	{
		setPriority(priority, m_lpPackageChooser);
	}
	
	
	/**
	 * Sets the subString to search for in the package name.
	 * @param subString		String
	 * 						SubString to search for.
	 */
	public void setSubString(String subString)
	{
		setSubString(subString, m_lpPackageChooser);
	}
	
	
	/**
	 * This function sets the package promotion level  for the package chooser.
	 * @param pkgStatus  
	 *        		Package promotion level the package chooser will use to search packages.
	 */
	public  void setPkgStatus(int pkgStatus) throws IllegalArgumentException
	{
		// Declares IllegalArgumentException but never checks the value, so any int, including a
		// negative one, reaches native code.
		setPkgStatus(pkgStatus, m_lpPackageChooser);
	}
	
	/**
	 * Sets the from date to search for for the package chooser.
	 * @param dateRef JCaTimeStamp object representing the starting date and time for the 
	 * the search.
	 */
	public  void setPkgEntryFromDate(JCaTimeStamp dateRef)
	{
		setPkgEntryFromDate(dateRef.getNativePointer(), m_lpPackageChooser);
	}
	
	/**
	 * Sets the to date to search for for the package chooser.
	 * @param dateRef JCaTimeStamp object representing the ending date and time for the 
	 * the search.
	 */
	public  void setPkgEntryToDate(JCaTimeStamp dateRef)
	{
		setPkgEntryToDate(dateRef.getNativePointer(), m_lpPackageChooser);
	}
	
	
	
	/**
	 * This function executes the find operation using the specified filters.
	 * @param pkgGroupsOnly boolean
	 * 		                true if the package chooser object returns package groups only.
	 *                      false if the package chooser object returns packages (no package groups included).
	 * @throws JCaHarvestException  If there is a Harvest error such as CA_BROKER_COMM.
	 */
	public void execute(boolean pkgGroupsOnly) throws JCaHarvestException
	{
		// The native execute declares no exception, so the declared JCaHarvestException cannot
		// come from this call.
		execute(pkgGroupsOnly, m_lpPackageChooser);
	}

	
	/**
	 * This function executes the find operation using the specified filters.
	 * Same as calling execute(true).
	 * @throws JCaHarvestException  If there is a Harvest error such as CA_BROKER_COMM.
	 */
	public void execute() throws JCaHarvestException
	{
		// With no argument this searches package groups only, not ordinary packages; call
		// execute(false) to get packages.
		execute(true, m_lpPackageChooser);
	}

	
	
	/**
	 * The JCaPackageChooser object stores search results singularly until this method
	 * is called.  This method returns the search results as a JCaContainer. 
	 * 
	 * @return 						A JCaContainer of JCaPackage objects representing the search results, or an empty container on failure.
	 * @throws JCaHarvestException 	If there is a Harvest error such as CA_BROKER_COMM.
	 */
	public JCaContainer getPackageList() throws JCaHarvestException
	{
		// The native side returns a raw list pointer, and JCaContainer takes it from here; the
		// documented result on failure is an empty container.
		long lpInfoNodeList = getPackageList(m_lpPackageChooser);
		
		return new JCaContainer(lpInfoNodeList);
	}

  /**
   * The JCaPackageChooser object stores search results singularly until this method
   * is called.  This method returns the search results as a JCaPackage array. 
   * 
   * @return 						JCaPackage array or an empty array on failure.
   * @throws JCaHarvestException 	If there is a Harvest error such as CA_BROKER_COMM.
   */
  public JCaPackage[] getPackageListAsList() throws JCaHarvestException
  {
    return getPackageListAsList(m_lpPackageChooser);
  }
  
	
	public boolean isValid()
	{
		return m_lpPackageChooser != 0;
	}
	
	static{
		// Loads the same library as the other wrappers; loading it more than once in the same
		// class loader has no further effect.
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}
}

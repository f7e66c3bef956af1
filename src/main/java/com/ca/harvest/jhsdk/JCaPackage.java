package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import com.ca.harvest.jhsdk.hutils.JCaTimeStamp;

/**
 * This class Wraps a C++ CA Harvest SCM JHPackage. Provides methods
 * 1. To get the package info
 * 2. To set the package info
 * 3. To update, delete the package
 * 4. Get the versions of the package
 * 5. Get the Forms in the package
 * 6. Get the History for the package
 * 
 */

public class JCaPackage 
{
/**
 * Native package pointer shared by every call; equals compares this value, so two wrappers around
 * the same native object are equal.
 */
private long m_lpPackage;
/**
 * True only when this wrapper must free the native object; the one-argument constructor leaves it
 * false, and that wrapper then never frees anything.
 */
private boolean m_bOwnsData;

	
	JCaPackage(long lpPackage)
	{
		// Borrowing by default means a wrapper built from a pointer owned elsewhere never deletes
		// it.
		this(lpPackage, false);
	}
	
	JCaPackage(long lpPackage, boolean bOwnsData)
	{
		m_lpPackage = lpPackage;
		m_bOwnsData = bOwnsData;
	}
	
	/**
	 * Frees the native object only if this wrapper owns it and the pointer is non-zero, then sets
	 * the pointer to zero so a second run cannot free it twice. Any copy of the pointer taken
	 * earlier through getNativePointer is left dangling once this runs.
	 */
	protected void finalize() throws Throwable
	{
		if(m_bOwnsData && m_lpPackage != 0)
		{
			deletePointer(m_lpPackage);
			m_lpPackage = 0;
		}
		// Called last so the native object is already released before the superclass cleanup runs.
		super.finalize();
	}
	
	/**
	 * Returns the package name.
	 * 
	 * @return 		The name, or an empty string if there is a problem retrieving the name.
	 */
	private native String getName(long lpPackage);
	
	/**
	 * Returns the package Object Id.
	 * 
	 *  @return		The package Object id, or 0 if there is a problem retrieving the Object Id.
	 */
	private native int getObjId(long lpPackage);
	
	/**
	 * Returns the creator name.
	 * 
	 * @return 		String representing the creator Name.
	 * 				Empty (default constructed) string if no creator name.
	 */
	private native String getCreatorName(long lpPackage);
	

	/**
	 * Returns the creator object id.
	 * 
	 *  @return		The creator object id, or 0 if there is a problem retrieving the Object Id.
	 */
	private native int getCreatorObjId(long lpPackage);
	
	/**
	 * Returns the time the package was created.
	 * 
	 *  @return		JCaTimeStamp object representing the creation time, or null if there is a problem retrieving the creation time.
	 */
	private native JCaTimeStamp getCreationTime(long lpPackage);
	

	/**
	 * Returns the modifier Name for the package.
	 * 
	 * @return	String representing the modifier Name.
	 * 			Empty (default constructed) string if no modifier name.
	 */
	private native String getModifierName(long lpPackage);

	/**
	 * Returns the modifier obj id for the package.
	 * 
	 *  @return		The modifier Object id, or 0 if there is a problem retrieving the Object Id.
	 */
	private native int getModifierObjId(long lpPackage);

	/**
	 * Returns the time the package was last modified.
	 * 
	 *  @return		JCaTimeStamp object representing the last modified time, or null if there is a problem retrieving the modified time.
	 */
	private native JCaTimeStamp getModifiedTime(long lpPackage);

	/**
	 * Gets the version objects for the package.
	 * @param bGetAllVersions	Boolean
	 * 							true if you wish to get all versions, false if you wish to
	 * 							load specific versions.
	 * @param filterType		Integer
	 * 							type of version files to be included (ie basefile, packagedata,
	 * 							etc).
	 * @param masterType		Integer
	 * 							type of resource to load the parent versions.  Used if 'GetAllVersions'
	 * 							is set to false.
	 * @return 					JCaVersion
	 * 							Requested versions.
	 */
	private native JCaVersion[] getVersionList(boolean bGetAllVersions, int filterType, int masterType, long lpPackage);


	/**
	 * Returns the project Object Id.
	 * 
	 *  @return		The project Object id.
	 */
	private native int getProjectObjId(long lpPackage);

	/**
	 * Returns the package state Object Id.
	 * 
	 *  @return		The package state Object id, or 0 if there is a problem retrieving the Object Id.
	 */
	private native int getStateObjId(long lpPackage);
	
	/**
	 * Returns the Project Name.
	 * 
	 * @return 		The project Name, or an empty string if there is a problem retrieving the name.
	 */
	private native String getProjectName(long lpPackage);

	/**
	 * Returns the package State Name.
	 * 
	 * @return 		The pkgState Name, or an empty string if there is a problem retrieving the name.
	 */
	private native String getStateName(long lpPackage);

	/**
	 * Returns the package's associated view Object Id.
	 * 
	 *  @return		The package's associated view Object id, or 0 if there is a problem retrieving the Object Id.
	 */
	private native int getViewObjId(long lpPackage);

	/**
	 * Returns the Name of the view for this package.
	 * 
	 * @return 		The view name, or and empty string if there is a problem retrieving the name.
	 */
	private native String getViewName(long lpPackage);

	/**
	 * Returns the Object Id of the assigned user.
	 * 
	 *  @return		The assigned user's Object id, or 0 if there is a problem retrieving the Object Id.
	 */
	private native int getAssignedUserObjId(long lpPackage);

	/**
	 * Returns the name of the assigned user.
	 * 
	 * @return 		The assigned user's Name, or an empty string if there is a problem retrieving the name.
	 */
	private native String getAssignedUserName(long lpPackage);

	/**
	 * Returns the last time the package was promoted.
	 * 
	 *  @return		JCaTimeStamp object representing the last state entry time, or null if there is a problem retrieving the state entry time.
	 */
	private native JCaTimeStamp getStateEntryTime(long lpPackage);

	/**
	 * Returns the package priority as an integer.
	 * 
	 *  @return		The priority.
	 */
	private native int getPriority(long lpPackage);

	/**
	 * Returns the description.
	 * 
	 * @return 		The description, or an empty string if there is a problem retrieving the description.
	 */
	private native String getDescription(long lpPackage);

	/**
	 * Returns the bind package group Object Id.
	 * 
	 *  @return		The Object Id for the bind package group, or 0 if there is a problem retrieving the Object Id.
	 */
	private native int getBindPackageGroupObjId(long lpPackage);


	/**
	 * Returns the form list.
	 * <p>
	 * The forms are returned as a linked list.
	 * The list will have one entry for each form
	 * building block defined for this package.
	 * See {@link JCaForm} for more information
	 * on the fields that the building block stores.
	 * </p>
	 * 
	 * @return 					JCaContainer of JHForm objects representing the the form building block information or an empty container if there is a problem retrieving the data.
	 * @throws JCaHarvestException  If there is a Harvest error such as CA_BROKER_COMM.
	 */
	private native JCaContainer getFormList(long lpPackage) throws JCaHarvestException;

  /**
   * Returns the form list.
   * <p>
   * The list will have one entry for each form
   * building block defined for this package.
   * See {@link JCaForm} for more information
   * on the fields that the building block stores.
   * </p>
   * 
   * @return 					JCaForm array representing the the form building block information or an empty array if there is a problem retrieving the data.
   * @throws JCaHarvestException  If there is a Harvest error such as CA_BROKER_COMM.
   */  
  private native JCaForm[] getFormListAsList(boolean bGetRealName, long lpPackage) throws JCaHarvestException;

	/**
	 * Returns the history data.
	 * 
	 * The history records are returned as a linked list.
	 * See JCaPkgHistoryProp for more information
	 * on the fields that the building block stores.
	 * The 'doHistory' flag must be true when the package is viewed.
	 * 
 	 * @return 						JCaContainer of JCaPkgHistoryProp objects representing the the history information associated with the package or an empty container if there is a problem retrieving the data.
	 * @throws JCaHarvestException 	If there is a Harvest error such as CA_BROKER_COMM.
	 */
	private native JCaContainer getHistory(long lpPackage) throws JCaHarvestException;

	/**
	 * Returns the approval report.
	 * 
	 * The records are returned as a Container.
	 * 
 	 * @return 						Container representing the approval information associated with the package. 
	 * @throws JCaHarvestException 	If there is a Harvest error such as CA_BROKER_COMM.
	 */
	private native JCaContainer getApprovalReport(long lpPackage) throws JCaHarvestException;


	/**
	 * Gets user access info for all items in the package.
	 * <p>
	 * * Before calling this function, the package MUST have been loaded with
	 * the doAccess flag set to true.
	 * </p>
	 * 
	 * 
	 * @return		true if allow to update the package, false if not allowed.
	 */
	private native boolean getUpdatePkgAccess(long lpPackage);

	/**
	 * Sets the package name.
	 * 
 	 * @param name 	String representing the package name.
	 * @return		true if successful, false otherwise.
	 */
	private native boolean setName(String name, long lpPackage);

	/**
	 * Assigns the package to another user with their user name.
	 * 
 	 * @param userName 	String representing the user's name.
	 * @return			true if successful, false otherwise.					
	 */
	private native boolean setAssignedUser(String userName, long lpPackage);
	
	/**
	 * Assigns the package to another user with their user obj id.
	 * 
 	 * @param userObjId 	int representing the user's id.
	 * @return				true if successful, false otherwise.					
	 */
	private native boolean setAssignedUser(int userObjId, long lpPackage);
	
	/**
	 * Change the package priority.
	 * 
 	 * @param priority 	The new priority level.
	 * @return			true if successful, false otherwise.					
	 */
	private native boolean setPriority(int priority, long lpPackage);

	/**
	 * Change the package description.
	 * 
 	 * @param description 	String representing the package description.
	 * @return				true if successful, false otherwise.					
	 */
	private native boolean setDescription(String description, long lpPackage);
	
	/**
	 * Updates the package.
	 * 
	 * Any changes made to the package will be used to update the package.
	 * @return			true if successful, false otherwise.
	 */
	private native boolean update(long lpPackage);

	/**
	 * Deletes the package.
	 * 
	 * @return			true if successful, false otherwise.
	 */
	private native boolean delete(long lpPackage);

	/**
	 * Removes the JHPackage object pointed to by the native
	 * pointer.
	 */
	private native void deletePointer(long lpPackage);

	/**
	 * Sets the notification flag.
	 * <p>
	 * Use this flag to enable or disable notifications for the
	 * Package.
	 * </p>
	 * 
	 * @param notify 	boolean representing the notification flag.
	 * 					true enables notification, false disables notification.
	 * @return			true if successful, false otherwise.
	 */
	private native boolean setNotification(boolean notify, long lpPackage);

	/**
	 * Returns the value of the notification flag.
	 * 
	 * @return			true if notification is enabled, false if notification is disabled.
	 */
	private native boolean getNotification(long lpPackage);

	/**
	 * Returns the raw address with no transfer of ownership; a caller must not free it, and it
	 * stops being usable once an owning wrapper is finalized.
	 */
	public final long getNativePointer()
	{
		return m_lpPackage;
	}
	
	public String getName()
	{
		return getName(m_lpPackage);
	}
	
	public int getObjId()
	{
		return getObjId(m_lpPackage);
	}
	
	public String getCreatorName()
	{
		return getCreatorName(m_lpPackage);
	}

	public int getCreatorObjId()
	{
		return getCreatorObjId(m_lpPackage);
	}
	
	public JCaTimeStamp getCreationTime()
	{
		return getCreationTime(m_lpPackage);
	}

	public String getModifierName()
	{
		return getModifierName(m_lpPackage);
	}

	public int getModifierObjId()
	{
		return getModifierObjId(m_lpPackage);
	}

	public JCaTimeStamp getModifiedTime()
	{
		return getModifiedTime(m_lpPackage);
	}

	public JCaVersion[] getVersionList(boolean bGetAllVersions, 
										int filterType, int masterType)
	{
		return getVersionList(bGetAllVersions, filterType, masterType, m_lpPackage);
	}
	
	public JCaVersion[] getVersionList()
	{
		// Fixed defaults of false, 16 and every version tag are passed for all-versions, filter
		// type and master type; changing them changes what the no-argument call returns.
		return getVersionList(false, 16, JCaConst.VERSION_FILTER_ALL_TAG, m_lpPackage);
	}
	
	public int getProjectObjId()
	{
		return getProjectObjId(m_lpPackage);
	}

	public String getProjectName()
	{
		return getProjectName(m_lpPackage);
	}

	public int getStateObjId()
	{
		return getStateObjId(m_lpPackage);
	}

	public String getStateName()
	{
		return getStateName(m_lpPackage);
	}

	public int getViewObjId()
	{
		return getViewObjId(m_lpPackage);
	}

	public String getViewName()
	{
		return getViewName(m_lpPackage);
	}

	public int getAssignedUserObjId()
	{
		return getAssignedUserObjId(m_lpPackage);
	}

	public String getAssignedUserName()
	{
		return getAssignedUserName(m_lpPackage);
	}

	public JCaTimeStamp getStateEntryTime()
	{
		return getStateEntryTime(m_lpPackage);
	}

	public int getPriority()
	{
		return getPriority(m_lpPackage);
	}

	public String getDescription()
	{
		return getDescription(m_lpPackage);
	}

	public int getBindPackageGroupObjId()
	{
		return getBindPackageGroupObjId(m_lpPackage);
	}

	/**
	 * Unlike the native list call in JCaPackageChooser, this native method returns the container
	 * object directly, so nothing further is wrapped here.
	 */
	public JCaContainer getFormList() throws JCaHarvestException
	{
		return getFormList(m_lpPackage);
	}
	
  public JCaForm[] getFormListAsList(boolean bGetRealName) throws JCaHarvestException
  {
    return getFormListAsList(bGetRealName, m_lpPackage);
  }	

	public JCaContainer getHistory() throws JCaHarvestException
	{
		return getHistory(m_lpPackage);
	}

	public JCaContainer getApprovalReport() throws JCaHarvestException
	{
		return getApprovalReport(m_lpPackage);
	}

	public boolean getUpdatePkgAccess()
	{
		return getUpdatePkgAccess(m_lpPackage);
	}

	public boolean setName(String name)
	{
		return setName(name, m_lpPackage);
	}

	public boolean setAssignedUser(String userName)
	{
		return setAssignedUser(userName, m_lpPackage);
	}

	public boolean setAssignedUser(int objId)
	{
		return setAssignedUser(objId, m_lpPackage);
	}

	public boolean setPriority(int priority)
	{
		return setPriority(priority, m_lpPackage);
	}

	public boolean setDescription(String description)
	{
		return setDescription(description, m_lpPackage);
	}

	/**
	 * Changes made through the setters are sent by this call, according to the native method's own
	 * doc.
	 */
	public boolean update()
	{
		return update(m_lpPackage);
	}

	public boolean delete()
	{
		return delete(m_lpPackage);
	}

	public boolean setNotification(boolean notify)
	{
		return setNotification(notify, m_lpPackage);
	}

	public boolean getNotification()
	{
		return getNotification(m_lpPackage);
	}
	
	/**
	 * Compares only the native pointer, so null or any non-JCaPackage gives false. hashCode is not
	 * overridden to match, so equal packages can land in different hash buckets.
	 */
	public boolean equals (Object o)
	{
		if (!(o instanceof JCaPackage))
			return false;
		else
			return m_lpPackage == ((JCaPackage) o).m_lpPackage;
	}
	
	/**
	 * Unlike the zero test in most of these wrappers, this treats any value at or below zero as
	 * invalid.
	 */
	public boolean isValid()
	{
		return (m_lpPackage > 0);
	}
}

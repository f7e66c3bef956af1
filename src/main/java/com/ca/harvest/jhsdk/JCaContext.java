package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;

/**
 *   This class reflects harvest classes that handle specific situations.
 */
public class JCaContext{
	// Broker and repository related data 
	long m_lpContext; // handle to the selected context

	static {
		// The native library is loaded once, when the class is first initialized. If JHSDK64
		// cannot be found on java.library.path, class initialization fails with
		// UnsatisfiedLinkError, so no JCaContext can be created and none of the native methods
		// below can be linked.
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}

	/**
	 * Constructor - stores the native context handle
	 */
	JCaContext(long lpCont){
		// The handle comes from the native layer and is only stored here. This class never frees
		// or replaces it. Every public method forwards it unchanged, so a zero handle reaches the
		// native side as zero, and isValid reports it as unusable.
		m_lpContext = lpCont;
	}

	/**
	 * IsProcessSet - Test to see if a process has been set. The process id has to match the process id passed to this method
	 * 	
	 * @param procId This is the process id that is being checked
	 * 
	 */
	private native boolean isProcessSet(int procId, long lpContext);

	/**
	 * GetHarvestSession - Returns the native handle of the harvest session
	 */
	private native long getHarvestSession(long lpContext);

	/*------------------ A special set of selection methods -------------------------*/
	//-- And get methods for the messages types like checkin & checkout
	/**
	 * GetProjectName - The name of the projects selected for the message
	 */
	private native String getProjectName(long lpContext); // returns the project name

	/**  
	 * GetProjectId - The id of the project selected for the message 
	 */  
	private native int getProjectId(long lpContext); 

	/**  
	 * GetStateName - Name of the message state 
	 */  
	private native String getStateName(long lpContext); 

	/**  
	 * GetStateId -  Id of the state 
	 */  
	private native int getStateId(long lpContext); 

	/**  
	 * GetPackageName Name of the package 
	 */  
	private native String getPackageName(long lpContext); 

	/**  
	 * GetPackageId - Id of the selected package 
	 */  
	private native int getPackageId(long lpContext); 

	/**  
	 * GetViewName - Name of the view(workarea) 
	 */  
	private native String getViewName(long lpContext); 

	/**  
	 * GetViewId - Id of the view(workarea)
	 */  
	private native int getViewId(long lpContext); 

	/**  
	 * GetUserName - Name of the harvest user issuing the message 
	 */  
	private native String getUserName(long lpContext); 

	/**  
	 *  GetUserId - ID of the harvest user issuing the message 
	 */ 
	private native int getUserId(long lpContext); 

	/**  
	 * GetSnapshotViewName - Name of the selected snapshot file name 
	 */  
	private native String getSnapshotViewName(long lpContext); 

	/**  
	 *  GetCheckoutName - The name of the checkout 
	 */   
	private native String getCheckoutName(long lpContext); 

	/**  
	 * GetCheckout - To allow the user to access all checkout properties
	 * 	
	 * 
	 * @return JCaCheckout - To ease your access to this information you can use the returned class reference
	 */  
	private native long getCheckout(long lpContext) throws JCaHarvestException; 

	/**  
	 * GetCheckinName - The name of the checkin 
	 */ 
	private native String getCheckinName(long lpContext); 

	/**  
	 * GetCheckin - To allow the user to access all checkin properties
	 *
	 *  
	 * @return JCaCheckin - To ease your access to this information you can use the returned class reference
	 */  
	private native long getCheckin(long lpContext) throws JCaHarvestException; 

	/**  
	 *  GetApproveName - The name of the Approve 
	 */  
	private native String getApproveName(long lpContext); 

	/**  
	 * GetApprove - To allow the user to access all approve properties
	 *
	 * 
	 * @return JCaApprove - To ease your access to this information you can use the returned class reference
	 */  
	private native long getApprove(long lpContext) throws JCaHarvestException; 

	/**  
	 * GetPromoteName - The name of the promotion text
	 */   
	private native String getPromoteName(long lpContext); 

	/**  
	 * GetPromote - To allow the user to access all promotion properties
	 *
	 *
	 *  
	 * @return JCaPromote - To ease your access to this information you can use the returned class reference
	 */  
	private native long getPromote(long lpContext) throws JCaHarvestException; 

	/**  
	 * GetDemoteName -  The name of demotion text
	 */   
	private native String getDemoteName(long lpContext); 

	/**  
	 *  GetDemote - To allow the user to access all demote properties
	 *
	 *  
	 *  
	 * @return  JCaDemote - To ease your access to this information you can use the returned class reference 
	 */  
	private native long getDemote(long lpContext) throws JCaHarvestException; 

	/**  
	 * GetCreatePackageName - Name of package to be created
	 */   
	private native String getCreatePackageName(long lpContext); 

	/**  
	 * GetCreatePackage - To allow you to access all attributes of the
	 * new package
	 *
	 *  
	 * @return  JCaCreatePackage - To ease your access to this information you can use the returned class reference
	 */  
	private native long getCreatePackage(long lpContext) throws JCaHarvestException; 

	/**  
	 * GetDeleteVersionName  - Name of file version to be deleted
	 */   
	private native String getDeleteVersionName(long lpContext); 

	/**  
	 * GetDeleteVersion - To allow you to access all attributes of the
	 * deleted file
	 *
	 *  
	 * @return  JCaDeleteVersion - To ease your access to this information you can use the returned class reference
	 */  
	private native long getDeleteVersion(long lpContext) throws JCaHarvestException; 

	/**  
	 * GetRemoveItemName  - Name of item to be removed
	 */   
	private native String getRemoveItemName(long lpContext); 

	/**  
	 * GetRemoveItem -  To allow you to access all attributes of the
	 * removed item
	 *
	 *  
	 * @return  JCaRemoveItem - Class to remove an item from a project.
	 */  
	private native long getRemoveItem(long lpContext) throws JCaHarvestException; 

	/**  
	 * GetRenameItemName     - Name of item to be renamed
	 */   
	private native String getRenameItemName(long lpContext); 

	/**  
	 * GetRenameItem - To allow you to access all attributes of the
	 * renamed item
	 *
	 *  
	 * @return  JCaRenameItem - Class to rename an item.
	 */  
	private native long getRenameItem(long lpContext) throws JCaHarvestException; 

	/**  
	 * GetConcurrentMergeName      - Gets the name of the concurrent merge selection
	 */   
	private native String getConcurrentMergeName(long lpContext); 

	/**  
	 * GetConcurrentMerge - To allow you to access all attributes of the
	 *  concurrent merge
	 * 
	 * @return  JCaConcurrentMerge - Class to merge two versions into a target version. 
	 */  
	private native long getConcurrentMerge(long lpContext) throws JCaHarvestException; 

	/**  
	 *  GetInteractiveMergeName     - Gets the name of the interactive merge selection
	 */   
	private native String getInteractiveMergeName(long lpContext); 

	/**  
	 * GetInteractiveMerge - To allow you to access all attributes of the
	 *  interactive merge
	 *
	 * 
	 * @return  JCaInteractiveMerge - Class to merge two versions into a target version. 
	 */  
	private native long getInteractiveMerge(long lpContext) throws JCaHarvestException; 
	
	/**  
	 * GetCrossProjectMergeName     - Gets the name of the cross project merge selection
	 */   
	private native String getCrossProjectMergeName(long lpContext); 

	/**  
	 * GetCrossProjectMerge - To allow you to access all attributes of the
	 * cross project merge
	 *
	 * 
	 * @return  JCaCrossProjectMerge - Class to merge versions across projects. 
	 */  
	private native long getCrossProjectMerge(long lpContext) throws JCaHarvestException; 
	

	/**
	 * GetSQL - Generates a new class JCaSQL and returns the native pointer
	 */
	private native long getSQL(long lpContext) throws JCaHarvestException; 

	/**  
	 * GetViewPath -  Get user's view path while this message was occured
	 */
	private native String getViewPath(long lpContext); 

	/** 
	 * GetProcessId  -  Get process id for current step
	 * 	
	 * @param procId The id of the process in which scope to check this
	 * @return process id
	 */
	private native int getProcessId(int procId, long lpContext); 

	/**
	 * GetViewPathItem    - Get item associated with user's active view path 
	 * while this message was occured
	 */
	private native long getViewPathItem(long lpContext) throws JCaHarvestException; 

	/**
	 * GetItem  - Retrieve the item information for the specified item id
	 * 	
	 * @param itemId     The number of the Item whose information will be returned
	 */
	private native long getItemById(int itemId, long lpContext) throws JCaHarvestException; 

	/**  
	 * GetItemPathInView  - Retrieve the item information for the specified path in the context view
	 * 	
	 * @param sItemPath The path of the Item in the view whose information will be returned
	 */ 
	private native long getItemPathInView(String sItemPath, long lpContext) throws JCaHarvestException; 

	/**
	 * GetVersion  - Retrieve the version with given version id 
	 * 	
	 * @param verId  The number of the Version whose information is returned
	 */
	private native long getVersionById(int verId, long lpContext) throws JCaHarvestException; 

	/**
	 * GetPackage  -  Retrieve the package with given package name in current project 
	 * 	
	 * @param pkgName  - Pakage name
	 * @returns Package with requested name
	 */
	private native long getPackageByName(String pkgName, long lpContext) throws JCaHarvestException; 

	/**
	 * GetPackage  - Retrieve the package with given package id 
	 * 	
	 * @param pkgId - Pakage id
	 * @returns Package with requested pkgId number
	 */
	private native long getPackageById(int pkgId, long lpContext) throws JCaHarvestException; 

	/**
	 * @return GetItemList   returns a list of items based on users's current filters 
	 * 		  
	 */
	private native JCaItem[] getItemList(boolean bFilesOnly, int maxItems, long lpContext) throws JCaHarvestException;

	
	/**  
	 * GetWebserverName - Gets the default web server name
	 */ 
	private native String getWebserverName(long lpContext); 

	/**  
	 * GetClientPath - Get the clients view path
	 */ 
	private native String getClientPath(long lpContext); 

	/**
	 * GetPackageChooser - returns a JCaPackageChooser class that can be used to 
	 * access package information.
	 *
	 * 
	 * @return JCaPackageChooser pointer is the selector used
	 */
	private native long getPackageChooser(long lpContext) throws JCaHarvestException; 

	/**
	 * GetVersionChooser - returns a JCaVersionChooser class that can be used to 
	 * access versions information.
	 *
	 * 
	 * @return JCaVersionChooser pointer is the selector used
	 */
	private native long getVersionChooser(long lpContext) throws JCaHarvestException; 

	/**
	 * GetStateList - returns a JCaContainer class that can be used to 
	 * access information of states associated with selected package or project.
	 *
	 * 
	 * @return JCaContainer pointer is the container used
	 */
	private native long getStateList(long lpContext) throws JCaHarvestException;

	/**
	 * GetViewList - returns a JCaContainer class that can be used to 
	 * access information of view associated with selected package.
	 *
	 * 
	 * @return JCaContainer pointer is the container used
	 */
	private native long getViewList(long lpContext) throws JCaHarvestException; 

	/**
	 * GetProcessList - returns a JCaContainer class that can be used to 
	 * access informatio about processes associated with selected package.
	 *
	 * 
	 * @return JCaContainer pointer is the container used
	 */
	private native long getProcessList(long lpContext) throws JCaHarvestException; 
	
	/**
	 *  GetTakeSnapshotName     - Gets the name of the take snapshot selection
	 */
	private native String getTakeSnapshotName(long lpContext); 
	
	/**
	 * GetTakeSnapshot - To allow you to access all attributes of the
	 *  take snapshot selection
	 *
	 * 
	 * @return  JCaTakeSnapshot - Class to take a snapshot. 
	 */
	private native long getTakeSnapshot(long lpContext) throws JCaHarvestException; 

	/**
	 *  GetSwitchPackageName     - Gets the name of the switch package selection
	 */
	private native String getSwitchPackageName(long lpContext); 
	
	/**
	 * GetSwitchPackage - To allow you to access all attributes of the
	 *  switch package selection
	 *
	 * 
	 * @return  JCaSwitchPackage - Class to switch the currently selected package. 
	 */
	private native long getSwitchPackage(long lpContext) throws JCaHarvestException; 

	/**
	 *  GetMovePackageName     - Gets the name of the move package selection
	 */
	private native String getMovePackageName(long lpContext); 
	
	/**
	 * GetMovePackage - To allow you to access all attributes of the
	 *  move package selection
	 * 
	 * @return  JCaMovePackage - Class to move the currently selected package. 
	 */
	private native long getMovePackage(long lpContext) throws JCaHarvestException; 

	/**
	 *  GetListVersionName     - Gets the name of the list version selection
	 */
	private native String getListVersionName(long lpContext); 
	
	/**
	 * GetListVersion - To allow you to access all attributes of the
	 *  list version selection
	 *
	 * 
	 * @return  JCaListVersion - Class to list all versions matching the selection criteria in a container.
	 */
	private native long getListVersion(long lpContext) throws JCaHarvestException; 

	/**
	 * Get UDP
	 *
	 * 
	 * @return  Class to deal with User Defined Processes and Web Services User Defined Processes.
	 */
	private native long getUDP(long lpContext) throws JCaHarvestException;

	/**
	  * Get UDP name
	 *
	 * 
	 * @return  Name of currently selected process
	 */
	private native String getUDPName(long lpContext);  
	
	/**
	 * GetViewPathId -  Returns the id of item representing user's active viewpath while selecting view in checkin.  
	 */
	private native int getViewPathId(long lpContext);  
	
	/**
	 * This method and isPackageSet are bound by JNI name. Because several natives here are
	 * overloaded, any change to a parameter list also changes the native symbol the JVM looks for,
	 * and the call then fails at run time with UnsatisfiedLinkError.
	 */
	private native void setViewPathById(int id, long lpContext) throws JCaHarvestException;
	
	/**
	 * This has no by-id or by-name variant. The public isPackageSet forwards straight to it.
	 */
	private native boolean isPackageSet(long lpContext);
	
	/*------------------ A special set of selection methods -------------------------*/
	/**
	 *  setProject - select the project via name
	 * @returns true if the project was selected, false otherwise
	 */
	private native boolean setProject(String sProject, long lpContext) throws JCaHarvestException; // checks to see if they exist

	/**
	 * setProject - select the project via id
	 * @returns true if the project was selected, false otherwise
	 */
	private native boolean setProject(int iProjectId, long lpContext) throws JCaHarvestException;

	/**
	 * setState - select the state via name
	 * @returns true if the state was selected, false otherwise
	 */
	private native boolean setState(String sStateName, long lpContext) throws JCaHarvestException; 

	/**
	 * setState - select the state via the id
	 * @returns true if the state was selected, false otherwise
	 */
	private native boolean setState(int iStateId, long lpContext) throws JCaHarvestException; 

	/**
	 * setCheckout - select the checkout via the name
	 * @returns true if the checkout was selected, false otherwise
	 */
	private native boolean setCheckout(String sCheckoutName, long lpContext); 
	
	/**
	 * setCheckout - select the checkout via the id
	 * @returns true if the checkout was selected, false otherwise
	 */
	private native boolean setCheckout(int iCheckoutId, long lpContext); 
	
	/**
	 * setApprove - select the approve via the name
	 * @returns true if the approve was selected, false otherwise
	 */
	private native boolean setApprove(String sApprove, long lpContext); 
	
	/**
	 * setApprove - select the approve via the id
	 * @returns true if the approve was selected, false otherwise
	 */
	private native boolean setApprove(int iApproveId, long lpContext); 
	
	/**
	 * setPromote - select the promote via the name
	 * @returns true if the promote was selected, false otherwise
	 */
	private native boolean setPromote(String sPromote, long lpContext); 
	
	/**
	 * setPromote - select the promote via the id
	 * @returns true if the promote was selected, false otherwise
	 */
	private native boolean setPromote(int iPromoteId, long lpContext); 
	
	/**
	 * setDemote - select the demote via the id
	 * @returns true if the demote was selected, false otherwise
	 */
	private native boolean setDemote(int id, long lpContext);
	
	/**
	 * setDemote - select the demote via the name
	 * @returns true if the demote was selected, false otherwise
	 */
	private native boolean setDemote(String name, long lpContext);
	
	/**
	 * setSnapshotView - select the snapshot view via the name
	 * @returns true if the snapshot view was selected, false otherwise
	 */
	private native boolean setSnapshotView(String name, long lpContext);
	
	/**
	 * setPackage -  select the package via the name
	 * @returns true if the package was selected, false otherwise
	 */
	private native boolean setPackage(String name, long lpContext) throws JCaHarvestException;
	
	/**
	 * setPackage -  select the package via the id
	 * @returns true if the package was selected, false otherwise
	 */
	private native boolean setPackage(int id, long lpContext) throws JCaHarvestException;
	
	/**
	 * setCheckin - select the checkin via the id
	 * @returns true if the checkin was selected, false otherwise
	 */
	private native boolean setCheckin(int id, long lpContext);
	
	/**
	 * setCheckin - select the checkin via the name
	 * @returns true if the checkin was selected, false otherwise
	 */
	private native boolean setCheckin(String name, long lpContext);

	/**
	 * SetCreatePackage    - Select the package to be created via name
	 * @returns true if package was selected
	 */
	private native boolean setCreatePackage(String sPackageName, long lpContext);
	
	/**
	 * SetCreatePackage    - Select the package to be created via id
	 * @returns true if package was selected
	 */
	private native boolean setCreatePackage(int iPackageId, long lpContext);
	
	/**
	 * SetDeleteVersion using version name
	 * @returns true if the delete version was selected
	 */
	private native boolean setDeleteVersion(String sDeleteVersionName, long lpContext);
	
	/**
	 * SetDeleteVersion using version id
	 * @returns true if the delete version was selected
	 */
	private native boolean setDeleteVersion(int iDeleteVersionId, long lpContext);
	
	/**
	 * SetRemoveItem using item name
	 * @returns true if the remove item was selected
	 */
	private native boolean setRemoveItem(String sRemoveItemName, long lpContext);
	
	/**
	 * SetRemoveItem using item id
	 * @returns true if the remove item was selected
	 */
	private native boolean setRemoveItem(int iRemoveItemId, long lpContext);
	
	/**
	 * SetRenameItem using item name
	 * @returns true if the rename item was selected
	 */
	private native boolean setRenameItem(String sRenameItemName, long lpContext);
	
	/**
	 * SetRenameItem using item id
	 * @returns true if the rename item was selected
	 */
	private native boolean setRenameItem(int iRenameItemId, long lpContext);
	
	/**
	 * SetConcurrentMerge via string
	 * @returns true if the concurrent merge was selected
	 */
	private native boolean setConcurrentMerge(String sMerge, long lpContext);
	
	/**
	 * SetConcurrentMerge via integer
	 * @returns true if the concurrent merge was selected
	 */
	private native boolean setConcurrentMerge(int iMergeId, long lpContext);
	
	/**
	 * SetInteractiveMerge via string
	 * @returns true if the interactive merge was selected
	 */
	private native boolean setInteractiveMerge(String sMerge, long lpContext);
	
	/**
	 * SetInteractiveMerge via integer
	 * @returns true if the interactive merge was selected
	 */
	private native boolean setInteractiveMerge(int iMergeId, long lpContext);
	
	/**
	 * SetCrossProjectMerge via string
	 * @returns true if the cross project merge was selected
	 */
	private native boolean setCrossProjectMerge(String sMerge, long lpContext);
	
	/**
	 * SetCrossProjectMerge via integer
	 * @returns true if the cross project merge was selected
	 */
	private native boolean setCrossProjectMerge(int iMergeId, long lpContext);
	
	/*------------------ special commands and navigation help -------------------------*/
	/**
	 * setClientPath - Sets the client path
	 * @param sPath The client path
	 */
	private native void setClientPath(String sPath, long lpContext) throws JCaHarvestException; 

	/**
	 * setViewPath - Used to switch the user's view command. 
	 * @param sPath The path being switched to
	 */
	private native void setViewPath(String sPath, long lpContext) throws JCaHarvestException; 

	/**
	 * Used to define webserver name. 
	 * @param sWebserverName The name of the webserver
	 */
	private native void setWebserverName(String sWebserverName, long lpContext) throws JCaHarvestException; 

	/**
	 * setTakeSnapshot - Used to set the snapshot selection
	 *
	 * @returns true if the selection was set
	 */
	private native boolean setTakeSnapshot(String sPkgName, long lpContext);
	
	/**
	 * setTakeSnapshot - Used to set the snapshot selection
	 *
	 * @returns true if the selection was set
	 */
	private native boolean setTakeSnapshot(int iPkgId, long lpContext);
	
	/**
	 * setSwitchPackage - Used to set the switch package selection
	 *
	 * @returns true if the selection was set
	 */
	private native boolean setSwitchPackage(String sPkgName, long lpContext);
	
	/**
	 * setSwitchPackage - Used to set the switch package selection
	 *
	 * @returns true if the selection was set
	 */
	private native boolean setSwitchPackage(int iPkgId, long lpContext);
	
	/**
	 * setMovePackage - Used to set the move package selection
	 *
	 * @returns true if the selection was set
	 */	
	private native boolean setMovePackage(String sPkgName, long lpContext);
	
	/**
	 * setMovePackage - Used to set the move package selection
	 *
	 * @returns true if the selection was set
	 */
	private native boolean setMovePackage(int iPkgId, long lpContext);
	
	/**
	 * setListVersion - Used to set the list version selection
	 *
	 * @returns true if the selection was set
	 */	
	private native boolean setListVersion(String sVersionName, long lpContext);
	
	/**
	 * setListVersion - Used to set the list version selection
	 *
	 * @returns true if the selection was set
	 */	
	private native boolean setListVersion(int iVersionId, long lpContext);
	
	/**
	 * This is the by-id overload of the user defined process selection. The public setUDP(int)
	 * forwards to it, and Java picks between this overload and the next one by the static type of
	 * the argument.
	 */
	private native boolean setUDP(int iid, long lpContext);
	/**
	 * This is the by-name overload of the same selection. Passing a null String still resolves
	 * here, because null is never taken for an int.
	 */
	private native boolean setUDP(String sName, long lpContext);
	
	/**
	 * MoveItem - Access to the move item selection
	 */	
	private native String getMoveItemName(long lpContext);
	/**
	 * This returns a raw handle, and getMoveItem wraps it in a JCaMoveItem. Unlike most handle
	 * getters here, it declares no JCaHarvestException, yet the public wrapper still declares one.
	 */
	private native long getMoveItem(long lpContext);
	/**
	 * Setting the move item by name or by id follows the same convention as the other selections:
	 * true when the native side accepted the selection.
	 */
	private native boolean setMoveItem(String name,  long lpContext);
	/**
	 * This is the by-id twin of setMoveItem(String). Both must keep their parameter order, because
	 * the JNI symbol encodes the full signature of overloaded natives.
	 */
	private native boolean setMoveItem(int id, long lpContext);

	/**
	 * RemovePath - Access to the remove path selection
	 */	
	private native String getRemovePathName(long lpContext);
	/**
	 * This returns a raw handle, and getRemovePath wraps it in a JCaRemovePath. It declares no
	 * checked exception at the native level.
	 */
	private native long getRemovePath(long lpContext);
	/**
	 * This selects the remove path by name and returns true when the selection was taken.
	 */
	private native boolean setRemovePath(String name, long lpContext);
	/**
	 * This selects the remove path by id. It is the overload chosen for int arguments.
	 */
	private native boolean setRemovePath(int id,  long lpContext);

	
	/**
	 * MovePath - Access to the move path selection
	 */	
	private native String getMovePathName(long lpContext);
	/**
	 * This returns a raw handle, and getMovePath wraps it in a JCaMovePath.
	 */
	private native long getMovePath(long lpContext);
	/**
	 * This selects the move path by name and returns true when the selection was taken.
	 */
	private native boolean setMovePath(String name, long lpContext);
	/**
	 * This selects the move path by id. It is the overload chosen for int arguments.
	 */
	private native boolean setMovePath(int id,  long lpContext);

	
	/**
	 * RenamePath - Access to the rename path selection
	 */	
	private native String getRenamePathName(long lpContext);
	/**
	 * This returns a raw handle, and getRenamePath wraps it in a JCaRenamePath.
	 */
	private native long getRenamePath(long lpContext);
	/**
	 * This selects the rename path by name and returns true when the selection was taken.
	 */
	private native boolean setRenamePath(String name, long lpContext);
	/**
	 * This selects the rename path by id. It is the overload chosen for int arguments.
	 */
	private native boolean setRenamePath(int id,  long lpContext);
	
	/**
	 * GetDeletePackageName     - Gets the name of the delete package selection
	 */
	private native String getDeletePackageName(long lpContext); 
	
	/**
	 * GetDeletePackage - To allow you to access all attributes of the
	 *  delete package selection
	 *
	 * 
	 * @return  JCaDeletePackage - Class for deleting of an existing package. 
	 */
	private native long getDeletePackage(long lpContext) throws JCaHarvestException; 

	/**
	 * setDeletePackage - Used to set the delete package selection
	 *
	 * @returns true if the selection was set
	 */	
	private native boolean setDeletePackage(String sPkgName, long lpContext);
	
	/**
	 * setDeletePackage - Used to set the delete package selection
	 *
	 * @returns true if the selection was set
	 */	
	private native boolean setDeletePackage(int iPkgId, long lpContext);

	/** GetVisualDifference  - Returns class JCaVisualDifference that may be used to show visual difference between items. */
	private native long getVisualDifference(long lpContext); 

	/*----------- Data access methods to the selection criterias ---------------*/
	
	/**
	 * IsProcessSet - Test to see if a process has been set. The process id has to match the process id passed to this method
	 * 	
	 * @param procId This is the process id that is being checked
	 * 
	 */
	public boolean isProcessSet(int procId){
		// procId must match the process id the native side holds for the check to return true.
		return isProcessSet(procId, m_lpContext);	
	}
	
	/**
	 * GetHarvestSession - Returns the harvest session of this context
	 */
	
	public JCaHarvest getHarvestSession(){
		// A new JCaHarvest wrapper is built on every call around the session handle of this
		// context. Callers must not rely on getting the same Java object back twice.
		return new JCaHarvest(getHarvestSession(m_lpContext));
	}

	/*------------------ A special set of selection methods -------------------------*/
	//-- And get methods for the messages types like checkin & checkout
	/**
	 * GetProjectName - The name of the projects selected for the message
	 */
	public String getProjectName(){
		return getProjectName(m_lpContext);
	}

	/**  
	 * GetProjectId - The id of the project selected for the message 
	 */  
	public int getProjectId(){
		return getProjectId(m_lpContext);
	}

	/**  
	 * GetStateName - Name of the message state 
	 */  
	public String getStateName(){
		return getStateName(m_lpContext);
	}

	/**  
	 * GetStateId -  Id of the state 
	 */  
	public int getStateId(){
		return getStateId(m_lpContext);
	}

	/**  
	 * GetPackageName Name of the package 
	 */  
	public String getPackageName(){
		return getPackageName(m_lpContext);
	}

	/**  
	 * GetPackageId - Id of the selected package 
	 */  
	public int getPackageId(){
		return getPackageId(m_lpContext);
	}

	/**  
	 * GetViewName - Name of the view(workarea) 
	 */  
	public String getViewName(){
		return getViewName(m_lpContext);
	}

	/**  
	 * GetViewId - Id of the view(workarea)
	 */  
	public int getViewId(){
		return getViewId(m_lpContext);
	}

	/**  
	 * GetUserName - Name of the harvest user issuing the message 
	 */  
	public String getUserName(){
		return getUserName(m_lpContext);
	}

	/**  
	 *  GetUserId - ID of the harvest user issuing the message 
	 */ 
	public int getUserId(){
		return getUserId(m_lpContext);
	}

	/**  
	 * GetSnapshotViewName - Name of the selected snapshot file name 
	 */  
	public String getSnapshotViewName(){
		return getSnapshotViewName(m_lpContext);
	}

	/**  
	 *  GetCheckoutName - The name of the checkout 
	 */   
	public String getCheckoutName(){
		return getCheckoutName(m_lpContext);
	}

	/**  
	 * GetCheckout - To allow the user to access all checkout properties
	 * 	
	 * 
	 * @return JCaCheckout - To ease your access to this information you can use the returned class reference
	 */  
	public JCaCheckout getCheckout() throws JCaHarvestException{
		// The native call may throw JCaHarvestException before any wrapper is built. When it
		// returns, the handle is wrapped as is, with no zero check. The same pattern holds for
		// every get-object method in this class.
		return new JCaCheckout(getCheckout(m_lpContext));
	}

	/**  
	 *  GetApproveName - The name of the Approve 
	 */  
	public String getApproveName(){
		return getApproveName(m_lpContext);
	}

	/**  
	 * GetApprove - To allow the user to access all approve properties
	 *
	 * 
	 * @return JCaApprove - To ease your access to this information you can use the returned class reference
	 */  
	public JCaApprove getApprove() throws JCaHarvestException{
		// This wraps the approve handle without checking it; JCaApprove has no validity test.
		return new JCaApprove(getApprove(m_lpContext));
	}

	/**  
	 * GetPromoteName - The name of the promotion text
	 */   
	public String getPromoteName(){
		return getPromoteName(m_lpContext);
	}

	/**  
	 * GetPromote - To allow the user to access all promotion properties
	 *
	 *
	 *  
	 * @return JCaPromote - To ease your access to this information you can use the returned class reference
	 */  
	public JCaPromote getPromote() throws JCaHarvestException{
		// This wraps the promote handle without checking it.
		return new JCaPromote(getPromote(m_lpContext));
	}

	/**  
	 * GetDemoteName -  The name of demotion text
	 */   
	public String getDemoteName(){
		return getDemoteName(m_lpContext);
	}

	/**  
	 *  GetDemote - To allow the user to access all demote properties
	 *
	 *  
	 *  
	 * @return  JCaDemote - To ease your access to this information you can use the returned class reference 
	 */  
	public JCaDemote getDemote() throws JCaHarvestException{
		// This wraps the demote handle without checking it.
		return new JCaDemote(getDemote(m_lpContext));
	}

	/**  
	 * GetCheckinName - The name of the checkin 
	 */ 
	public String getCheckinName(){
		return getCheckinName(m_lpContext);
	}

	/**  
	 * GetCheckin - To allow the user to access all checkin properties
	 *
	 *  
	 * @return JCaCheckin - To ease your access to this information you can use the returned class reference
	 */  
	public JCaCheckin getCheckin() throws JCaHarvestException{
		// This wraps the checkin handle without checking it.
		return new JCaCheckin(getCheckin(m_lpContext));
	}

	/**  
	 * GetCreatePackageName - Name of package to be created
	 */   
	public String getCreatePackageName(){
		return getCreatePackageName(m_lpContext);
	}

	/**  
	 * GetCreatePackage - To allow you to access all attributes of the
	 * new package
	 *
	 *  
	 * @return  JCaCreatePackage - To ease your access to this information you can use the returned class reference
	 */  
	public JCaCreatePackage getCreatePackage() throws JCaHarvestException{
		// The returned JCaCreatePackage keeps this handle. Its isValid then reports whether the
		// native side returned zero.
		return new JCaCreatePackage(getCreatePackage(m_lpContext));
	}

	/**  
	 * GetDeleteVersionName  - Name of file version to be deleted
	 */   
	public String getDeleteVersionName(){
		return getDeleteVersionName(m_lpContext);
	}

	/**  
	 * GetDeleteVersion - To allow you to access all attributes of the
	 * deleted file
	 *
	 *  
	 * @return  JCaDeleteVersion - To ease your access to this information you can use the returned class reference
	 */  
	public JCaDeleteVersion getDeleteVersion() throws JCaHarvestException{
		// This wraps the delete version handle without checking it.
		return new JCaDeleteVersion(getDeleteVersion(m_lpContext));
	}

	/**  
	 * GetRemoveItemName  - Name of item to be removed
	 */   
	public String getRemoveItemName(){
		return getRemoveItemName(m_lpContext);
	}

	/**  
	 * GetRemoveItem -  To allow you to access all attributes of the
	 * removed item
	 *
	 *  
	 * @return  JCaRemoveItem - Class to remove an item from a project.
	 */  
	public JCaRemoveItem getRemoveItem() throws JCaHarvestException{
		// This wraps the remove item handle without checking it.
		return new JCaRemoveItem(getRemoveItem(m_lpContext));
	}


	/**  
	 * GetRenameItemName     - Name of item to be renamed
	 */   
	public String getRenameItemName(){
		return getRenameItemName(m_lpContext);
	}

	/**  
	 * GetRenameItem - To allow you to access all attributes of the
	 * renamed item
	 *
	 *  
	 * @return  JCaRenameItem - Class to rename an item.
	 */  
	public JCaRenameItem getRenameItem() throws JCaHarvestException{
		// This wraps the rename item handle without checking it.
		return new JCaRenameItem(getRenameItem(m_lpContext));
	}

	/**  
	 * GetConcurrentMergeName      - Gets the name of the concurrent merge selection
	 */   
	public String getConcurrentMergeName(){
		return getConcurrentMergeName(m_lpContext);
	}

	/**  
	 * GetConcurrentMerge - To allow you to access all attributes of the
	 *  concurrent merge
	 * 
	 * @return  JCaConcurrentMerge - Class to merge two versions into a target version. 
	 */  
	public JCaConcurrentMerge getConcurrentMerge()throws JCaHarvestException{
		// This wraps the concurrent merge handle without checking it.
		return new JCaConcurrentMerge(getConcurrentMerge(m_lpContext));
	}

	/**  
	 *  GetInteractiveMergeName     - Gets the name of the interactive merge selection
	 */   
	public String getInteractiveMergeName(){
		return getInteractiveMergeName(m_lpContext);
	}

	/**  
	 * GetInteractiveMerge - To allow you to access all attributes of the
	 *  interactive merge
	 *
	 * 
	 * @return  JCaInteractiveMerge - Class to merge two versions into a target version. 
	 */  
	public JCaInteractiveMerge getInteractiveMerge()throws JCaHarvestException{
		// This wraps the interactive merge handle without checking it.
		return new JCaInteractiveMerge(getInteractiveMerge(m_lpContext));
	}

	/**  
	 *  GetTakeSnapshotName     - Gets the name of the take snapshot selection
	 */   
	public String getTakeSnapshotName(){
		return getTakeSnapshotName(m_lpContext);
	}

	/**  
	 * GetTakeSnapshot - To allow you to access all attributes of the
	 *  take snapshot selection
	 * 
	 * @return  JCaTakeSnapshot - Class to take a snapshot. 
	 */  
	public JCaTakeSnapshot getTakeSnapshot()throws JCaHarvestException{
		// This wraps the take snapshot handle without checking it.
		return new JCaTakeSnapshot(getTakeSnapshot(m_lpContext));
	}
	
	/**  
	 *  GetSwitchPackageName     - Gets the name of the switch package selection
	 */   
	public String getSwitchPackageName(){
		return getSwitchPackageName(m_lpContext);
	}

	/**  
	 * GetSwitchPackage - To allow you to access all attributes of the
	 *  switch package selection
	 *
	 * 
	 * @return  JCaSwitchPackage - Class to switch the currently selected package. 
	 */  
	public JCaSwitchPackage getSwitchPackage()throws JCaHarvestException{
		// This wraps the switch package handle without checking it.
		return new JCaSwitchPackage(getSwitchPackage(m_lpContext));
	}

	/**
	 *  GetMovePackageName     - Gets the name of the move package selection
	 */   
	public String getMovePackageName(){
		return getMovePackageName(m_lpContext);
	}
	
	/**
	 * GetMovePackage - To allow you to access all attributes of the
	 *  move package selection
	 *
	 * 
	 * @return  JCaMovePackage - Class to move the currently selected package. 
	 */  
	public JCaMovePackage getMovePackage()throws JCaHarvestException{
		// This wraps the move package handle without checking it.
		return new JCaMovePackage(getMovePackage(m_lpContext));
	}
	
	/**
	 *  GetListVersionName   - Gets the name of the list version selection
	 */   
	public String getListVersionName(){
		return getListVersionName(m_lpContext);
	}
	
	/**
	 * GetListVersion - To allow you to access all attributes of the
	 *  list version selection
	 *
	 * 
	 * @return  JCaListVersion - Class to Retrieve a list of versions matching one or more search criteria.
	 */  
	public JCaListVersion getListVersion()throws JCaHarvestException{
		// This wraps the list version handle without checking it.
		return new JCaListVersion(getListVersion(m_lpContext));
	}
	
	
	/**
	 * GetCrossProjectMergeName     - Gets the name of the cross project merge selection
	 */   
	public String getCrossProjectMergeName(){
		return getCrossProjectMergeName(m_lpContext);
	}

	/**
	 * GetCrossProjectMerge - To allow you to access all attributes of the
	 *  cross project merge
	 *
	 * 
	 * @return  JCaCrossProjectMerge - Class to merge versions across projects. 
	 */  
	public JCaCrossProjectMerge getCrossProjectMerge()throws JCaHarvestException{
		// This wraps the cross project merge handle without checking it.
		return new JCaCrossProjectMerge(getCrossProjectMerge(m_lpContext));
	}

	
	/**
	 * GetSQL - Returns the JCaSQL class associated with this context
	 */
	public JCaSQL getSQL() throws JCaHarvestException{
		// Each call yields a fresh JCaSQL wrapper around whatever handle the native side returns
		// for this context.
		return new JCaSQL(getSQL(m_lpContext));
	}

	/**  
	 * GetViewPath -  Get user's view path while this message was occured
	 */
	public String getViewPath(){
		return getViewPath(m_lpContext);
	}

	/**
	 * GetViewPathItem    - Get item associated with user's active view path 
	 * while this message was occured
	 */
	public JCaItem getViewPathItem() throws JCaHarvestException{
		// The view path item uses the one-argument JCaItem constructor, unlike the lookups by id
		// or path below.
		return new JCaItem(getViewPathItem(m_lpContext));
	}

	/**
	 * GetItem  - Retrieve the item information for the specified item id
	 * 	
	 * @param itemId     The number of the Item whose information will be returned
	 */
	public JCaItem getItemById(int itemId) throws JCaHarvestException{
		long lp = getItemById(itemId, m_lpContext);
		// This item is built with the two-argument JCaItem constructor passing true, while
		// getViewPathItem uses the one-argument form. Keep each call site's form as it is, since
		// the constructors are not interchangeable without knowing JCaItem.
		return new JCaItem(lp, true);
	}

	/**  
	 * GetItemPathInView  - Retrieve the item information for the specified path in the context view
	 * 	
	 * @param sItemPath The path of the Item in the view whose information will be returned
	 */ 
	public JCaItem getItemPathInView(String sItemPath) throws JCaHarvestException{
		long lp = getItemPathInView(sItemPath, m_lpContext);
		// This uses the same two-argument JCaItem form as getItemById, unlike getViewPathItem.
		return new JCaItem(lp, true);
	}

	/**
	 * GetVersion  - Retrieve the version with given version id 
	 * 	
	 * @param verId  The number of the Version whose information is returned
	 * @returns Version with given verId version id
	 */
	public JCaVersion getVersionById(int verId) throws JCaHarvestException{
		long lp = getVersionById(verId, m_lpContext);
		// Version lookups by id use the two-argument JCaVersion constructor with true.
		return new JCaVersion(lp, true);
	}

	/**
	 * GetPackage  -  Retrieve the package with given package name in current project 
	 * 	
	 * @param pkgName  - Pakage name
	 * @returns Package with requested name
	 */
	public JCaPackage getPackageByName(String pkgName) throws JCaHarvestException{
		long lp = getPackageByName(pkgName, m_lpContext);
		// Package lookup by name is resolved in the project currently selected in this context.
		// Call setProject first if a different project is meant.
		return new JCaPackage(lp, true);
	}

	/**
	 * GetPackage  - Retrieve the package with given package id 
	 * 	
	 * @param pkgId - Pakage id
	 * @returns Package with requested pkgId number
	 */
	public JCaPackage getPackageById(int pkgId) throws JCaHarvestException{
		long lp = getPackageById(pkgId, m_lpContext);
		// Like getPackageByName, this wraps the handle with the two-argument JCaPackage
		// constructor passing true.
		return new JCaPackage(lp, true);
	}

	/**
	 * GetItemList   returns a list of items based on users's current filters 
	 * @param maxItems the maximum number of items
	 * @returns the list of items according to the context view
	 */
	public JCaItem[] getItemList(boolean bFilesOnly, int maxItems) throws JCaHarvestException{
		// The native side builds and returns the whole JCaItem array directly, so no wrapper is
		// created here. It depends on the user's current filters as held by the context.
		return getItemList(bFilesOnly, maxItems, m_lpContext);
	}
	
	/** 
	 * GetItemList   returns a list of items based on users's current filters 
	 * @returns the list of items found
	 */
	public JCaItem[] getItemList() throws JCaHarvestException{
		// The defaults are all items rather than files only, and maxItems of 0. What 0 means as a
		// limit is decided by the native implementation, not here.
		return getItemList(false, 0);
	}

	
	/**  
	 * GetWebserverName - Gets the default web server name
	 */ 
	public String getWebserverName(){
		return getWebserverName(m_lpContext); 
	}

	/**  
	 * GetClientPath - Get the clients view path
	 */ 
	public String getClientPath(){
		return getClientPath(m_lpContext); 
	}

	/**
	 * GetPackageChooser - returns a JCaPackageChooser class that can be used to 
	 * access package information.
	 *
	 * 
	 * @return JCaPackageChooser pointer is the selector used
	 */
	public JCaPackageChooser getPackageChooser() throws JCaHarvestException{
		// Each call returns a new chooser wrapper, and nothing is cached on the Java side.
		return new JCaPackageChooser(getPackageChooser(m_lpContext));
	}

	/**
	 * GetVersionChooser - returns a JCaVersionChooser class that can be used to 
	 * access versions information.
	 *
	 * 
	 * @return JCaVersionChooser pointer is the selector used
	 */
	public JCaVersionChooser getVersionChooser()throws JCaHarvestException{
		// Each call returns a new version chooser wrapper.
		return new JCaVersionChooser(getVersionChooser(m_lpContext));
	}

	/**
	 * GetStateList - returns a JCaContainer class that can be used to 
	 * access information of states associated with selected package or project.
	 *
	 * 
	 * @return JCaContainer pointer is the container used
	 */
	public JCaContainer getStateList() throws JCaHarvestException{
		// The state list depends on the package or project selected at call time. Select those
		// first if a specific list is wanted.
		return new JCaContainer(getStateList(m_lpContext));
	}

	/**
	 * GetViewList - returns a JCaContainer class that can be used to 
	 * access information of view associated with selected package.
	 *
	 * 
	 * @return JCaContainer pointer is the container used
	 */
	public JCaContainer getViewList() throws JCaHarvestException{
		// The view list reflects the package selected at call time.
		return new JCaContainer(getViewList(m_lpContext));
	}

	/**
	 * GetProcessList - returns a JCaContainer class that can be used to 
	 * access informatio about processes associated with selected package.
	 *
	 * 
	 * @return JCaContainer pointer is the container used
	 */
	public JCaContainer getProcessList() throws JCaHarvestException{
		// The process list reflects the package selected at call time.
		return new JCaContainer(getProcessList(m_lpContext));
	}

	/**
	 * GetUDP - Get the User defined process 
	 *
	 * 
	 * @return Class to deal with User Defined Processes and Web Services User Defined Processes.
	 */
	public JCaUDP getUDP() throws JCaHarvestException{
		// The UDP handle is wrapped without checking it. Select the process with setUDP first if
		// the context has none.
		return new JCaUDP(getUDP(m_lpContext));
	}

	/**
	  * Get UDP name
	 *
	 * 
	 * @return  name of currently selected process
	 */
	public String getUDPName(){
			// This returns the name of the selection currently held by the native context, not of
			// any JCaUDP object created earlier.
			return getUDPName(m_lpContext);
	} 

	/**
	 * This forwards the check on whether a package is selected. It is useful before calls that
	 * depend on the selected package, such as getViewList or getProcessList.
	 */
	public boolean isPackageSet(){return isPackageSet(m_lpContext);}
	
	
	/**
	 * GetProcessId  -  Retrieves the process id appropriate for the 
	 * message type associated with the current context. 
	 * 
	 * @param procId The process constant to resolve
	 * @return The current process id of the context
	 */
	public int getProcessId(int procId){
		// procId is passed through unchanged, and the native side resolves it against the message
		// type of this context.
		return getProcessId(procId, m_lpContext);
	}

	/**  
	 * GetViewPathId -  Returns the id of item representing user's active viewpath while selecting view in checkin.  
	 */
	public int getViewPathId(){ return getViewPathId(m_lpContext);}
	
	/**
	 * This is the by-id counterpart of setViewPath(String). Native failures surface as
	 * JCaHarvestException instead of a false return.
	 */
	public void setViewPathById(int id) throws JCaHarvestException{ setViewPathById(id, m_lpContext);}

	/*------------------ A special set of selection methods -------------------------*/
	/**
	 *  setProject - select the project via name
	 * @returns true if the project was selected, false otherwise
	 */
	public boolean setProject(String sProject) throws JCaHarvestException {
		// Project selection is the base for later lookups such as getPackageByName, so select the
		// project before the package and state. A false return leaves the selection to the native
		// side.
		return setProject(sProject, m_lpContext); 
		} // checks to see if they exist

	/**
	 * setProject - select the project via id
	 * @returns true if the project was selected, false otherwise
	 */
	public boolean setProject(int iProjectId) throws JCaHarvestException{
		// This is the id form of the selection. Java picks it over the String form only for int
		// arguments.
		return setProject(iProjectId, m_lpContext);
	}

	/**
	 * setState - select the state via name
	 * @returns true if the state was selected, false otherwise
	 */
	public boolean setState(String sStateName) throws JCaHarvestException {
				// State selection by name may throw JCaHarvestException, unlike the operation
				// selections below, which only return false.
				return setState(sStateName, m_lpContext); 
	}

	/**
	 * setState - select the state via the id
	 * @returns true if the state was selected, false otherwise
	 */
	public boolean setState(int iStateId) throws JCaHarvestException{
		// This is the id form of state selection.
		return setState(iStateId, m_lpContext);
	}

	/**
	 * setCheckout - select the checkout via the name
	 * @returns true if the checkout was selected, false otherwise
	 */
	public boolean setCheckout(String sCheckoutName) { 
		// On failure this returns false and never throws. Check the result before calling
		// getCheckout.
		return setCheckout(sCheckoutName, m_lpContext);
	}
	
	/**
	 * setCheckout - select the checkout via the id
	 * @returns true if the checkout was selected, false otherwise
	 */
	public boolean setCheckout(int iCheckoutId) { 
		// This is the id form of the checkout selection. It also reports failure only through the
		// return value.
		return setCheckout(iCheckoutId, m_lpContext);
	}
	
	/**
	 * setApprove - select the approve via the name
	 * @returns true if the approve was selected, false otherwise
	 */
	public boolean setApprove(String sApprove) { 
		// This returns false rather than throwing when the approve is not selected.
		return setApprove(sApprove, m_lpContext);
	}
	
	/**
	 * setApprove - select the approve via the id
	 * @returns true if the approve was selected, false otherwise
	 */
	public boolean setApprove(int iApproveId) { 
		// This is the id form of the approve selection.
		return setApprove(iApproveId, m_lpContext);
	}
	
	/**
	 * setPromote - select the promote via the name
	 * @returns true if the promote was selected, false otherwise
	 */
	public boolean setPromote(String sPromote) { 
		// This returns false rather than throwing when the promote is not selected.
		return setPromote(sPromote, m_lpContext);
	}
	
	/**
	 * setPromote - select the promote via the id
	 * @returns true if the promote was selected, false otherwise
	 */
	public boolean setPromote(int iPromoteId) { 
		// This is the id form of the promote selection.
		return setPromote(iPromoteId, m_lpContext);
	}
	
	/**
	 * setDemote - select the demote via the name
	 * @returns true if the demote was selected, false otherwise
	 */
	public boolean setDemote(String name){
		// The public overloads are declared in the opposite order to their natives, which has no
		// effect. Resolution goes by argument type.
		return setDemote(name, m_lpContext);
	}
	
	/**
	 * setDemote - select the demote via the id
	 * @returns true if the demote was selected, false otherwise
	 */
	public boolean setDemote(int id){
		// This is the id form of the demote selection.
		return setDemote(id, m_lpContext);
	}
	
	/**
	 * setSnapshotView - select the snapshot view via the name
	 * @returns true if the snapshot view was selected, false otherwise
	 */
	public boolean setSnapshotView(String name){
		// Only a by-name form exists for the snapshot view selection.
		return setSnapshotView(name, m_lpContext);
	}
	
	/**
	 * setPackage -  select the package via the name
	 * @returns true if the package was selected, false otherwise
	 */
	public boolean setPackage(String name) throws JCaHarvestException{
		// Package selection can throw JCaHarvestException as well as return false.
		return setPackage(name, m_lpContext);
	}
	
	/**
	 * setPackage -  select the package via the id
	 * @returns true if the package was selected, false otherwise
	 */
	public boolean setPackage(int id) throws JCaHarvestException{
		// This is the id form of package selection. It has the same exception behaviour as the
		// by-name form.
		return setPackage(id, m_lpContext);
	}
	
	/**
	 * setCheckin - select the checkin via the name
	 * @returns true if the checkin was selected, false otherwise
	 */
	public boolean setCheckin(String name){
		// This returns false rather than throwing when the checkin is not selected.
		return setCheckin(name, m_lpContext);
	}
	
	/**
	 * setCheckin - select the checkin via the id
	 * @returns true if the checkin was selected, false otherwise
	 */
	public boolean setCheckin(int id){
		// This is the id form of the checkin selection.
		return setCheckin(id, m_lpContext);
	}

	/**
	 * SetCreatePackage    - Select the package to be created via name
	 * @returns true if package was selected
	 */
	public boolean setCreatePackage(String sPackageName) { 
		// Selecting here decides which handle getCreatePackage later returns.
		return setCreatePackage(sPackageName, m_lpContext); 
	}
	
	/**
	 * SetCreatePackage    - Select the package to be created via id
	 * @returns true if package was selected
	 */
	public boolean setCreatePackage(int iPackageId) { 
		// This is the id form of the create package selection.
		return setCreatePackage(iPackageId, m_lpContext); 
	}
	
	/**
	 * SetDeleteVersion using version name
	 * @returns true if the delete version was selected
	 */
	public boolean setDeleteVersion(String sDeleteVersionName) { 
		// The selection decides what getDeleteVersion later wraps.
		return setDeleteVersion(sDeleteVersionName, m_lpContext); 
	}
	
	/**
	 * SetDeleteVersion using version id
	 * @returns true if the delete version was selected
	 */
	public boolean setDeleteVersion(int iDeleteVersionId) { 
		// This is the id form of the delete version selection.
		return setDeleteVersion(iDeleteVersionId, m_lpContext); 
	}
	
	/**
	 * SetRemoveItem using item name
	 * @returns true if the remove item was selected
	 */
	public boolean setRemoveItem(String sRemoveItemName) { 
		// The selection decides what getRemoveItem later wraps.
		return setRemoveItem(sRemoveItemName, m_lpContext); 
	}
	
	/**
	 * SetRemoveItem using item id
	 * @returns true if the remove item was selected
	 */
	public boolean setRemoveItem(int iRemoveItemId) { 
		// This is the id form of the remove item selection.
		return setRemoveItem(iRemoveItemId, m_lpContext); 
	}

	/**
	 * SetRenameItem using item name
	 * @returns true if the rename item was selected
	 */
	public boolean setRenameItem(String sRenameItemName) { 
		// The selection decides what getRenameItem later wraps.
		return setRenameItem(sRenameItemName, m_lpContext); 
	}
	
	/**
	 * SetRenameItem using item id
	 * @returns true if the rename item was selected
	 */
	public boolean setRenameItem(int iRenameItemId) { 
		// This is the id form of the rename item selection.
		return setRenameItem(iRenameItemId, m_lpContext); 
	}
	
	/**
	 * SetConcurrentMerge via string
	 * @returns true if the concurrent merge was selected
	 */
	public boolean setConcurrentMerge(String sMerge) { 
		// The selection decides what getConcurrentMerge later wraps.
		return setConcurrentMerge(sMerge, m_lpContext); 
	}
	
	/**
	 * SetConcurrentMerge via integer
	 * @returns true if the concurrent merge was selected
	 */
	public boolean setConcurrentMerge(int iMergeId) { 
		// This is the id form of the concurrent merge selection.
		return setConcurrentMerge(iMergeId, m_lpContext); 
	}
	
	/**
	 * SetInteractiveMerge via string
	 * @returns true if the interactive merge was selected
	 */
	public boolean setInteractiveMerge(String sMerge) { 
		// The selection decides what getInteractiveMerge later wraps.
		return setInteractiveMerge(sMerge, m_lpContext); 
	}
	
	/**
	 * SetInteractiveMerge via integer
	 * @returns true if the interactive merge was selected
	 */
	public boolean setInteractiveMerge(int iMergeId) { 
		// This is the id form of the interactive merge selection.
		return setInteractiveMerge(iMergeId, m_lpContext); 
	}
	
	/**
	 * SetCrossProjectMerge via string
	 * @returns true if the cross project merge was selected
	 */
	public boolean setCrossProjectMerge(String sMerge) { 
		// The selection decides what getCrossProjectMerge later wraps.
		return setCrossProjectMerge(sMerge, m_lpContext); 
	}
	
	/**
	 * SetCrossProjectMerge via integer
	 * @returns true if the cross project merge was selected
	 */
	public boolean setCrossProjectMerge(int iMergeId) { 
		// This is the id form of the cross project merge selection.
		return setCrossProjectMerge(iMergeId, m_lpContext);
	}

	/**
	 * setTakeSnapshot - Used to set the snapshot selection
	 *
	 * @returns true if the selection was set
	 */
	public boolean setTakeSnapshot(String sPkgName) { 
		// The name is passed to the native side as given. Failure shows only as a false return.
		return setTakeSnapshot(sPkgName, m_lpContext); 
	}
	
	/**
	 * setTakeSnapshot - Used to set the snapshot selection
	 *
	 * @returns true if the selection was set
	 */
	public boolean setTakeSnapshot(int iPkgId) { 
		// This is the id form of the take snapshot selection.
		return setTakeSnapshot(iPkgId, m_lpContext); 
	}
	
	/**
	 * setSwitchPackage - Used to set the switch package selection
	 *
	 * @returns true if the selection was set
	 */
	public boolean setSwitchPackage(String sPkgName) { 
		// The selection decides what getSwitchPackage later wraps.
		return setSwitchPackage(sPkgName, m_lpContext); 
	}
	
	/**
	 * setSwitchPackage - Used to set the switch package selection
	 *
	 * @returns true if the selection was set
	 */
	public boolean setSwitchPackage(int iPkgId) { 
		// This is the id form of the switch package selection.
		return setSwitchPackage(iPkgId, m_lpContext); 
	}
	
	/**
	 * setMovePackage - Used to set the move package selection
	 *
	 * @returns true if the selection was set
	 */	
	public boolean setMovePackage(String sPkgName) { 
		// The selection decides what getMovePackage later wraps.
		return setMovePackage(sPkgName, m_lpContext); 
	}
	
	/**
	 * setMovePackage - Used to set the move package selection
	 *
	 * @returns true if the selection was set
	 */
	public boolean setMovePackage(int iPkgId) { 
		// This is the id form of the move package selection.
		return setMovePackage(iPkgId, m_lpContext); 
	}
	
	/**
	 * setListVersion - Used to set the list version selection
	 *
	 * @returns true if the selection was set
	 */	
	public boolean setListVersion(String sVersionName) { 
		// The selection decides what getListVersion later wraps.
		return setListVersion(sVersionName, m_lpContext); 
	}
	
	/**
	 * setListVersion - Used to set the list version selection
	 *
	 * @returns true if the selection was set
	 */	
	public boolean setListVersion(int iVersionId) { 
		// This is the id form of the list version selection.
		return setListVersion(iVersionId, m_lpContext); 
	}

	/*------------------ special commands and navigation help -------------------------*/
	/**
	 * setClientPath - Sets the client path
	 * @param sPath The client path
	 */
	public void setClientPath(String sPath) throws JCaHarvestException{
		// Unlike the selection setters, this returns nothing. Errors arrive only as
		// JCaHarvestException.
		setClientPath(sPath, m_lpContext); 
	}

	/**
	 * setViewPath - Used to switch the user's view command. 
	 * @param sPath The path being switched to
	 */
	public void setViewPath(String sPath) throws JCaHarvestException{
		// This changes the view path the context reports through getViewPath and getViewPathItem
		// afterwards. Errors arrive as JCaHarvestException.
		setViewPath(sPath, m_lpContext); 
	}

	/**
	 * Used to define webserver name. 
	 * @param sWebserverName The name of the webserver
	 */
	public void setWebserverName(String sWebserverName) throws JCaHarvestException{
		// This changes what getWebserverName reports. Errors arrive as JCaHarvestException.
		setWebserverName(sWebserverName, m_lpContext); 
	}
	
	/**
	 * This selects the user defined process by id. Check the result before calling getUDP.
	 */
	public boolean setUDP(int iid) { return setUDP(iid, m_lpContext);}
	/**
	 * This selects the user defined process by name.
	 */
	public boolean setUDP(String sName) { return setUDP(sName, m_lpContext);}
	
	/**
	 * MoveItem - Access to the move item selection
	 */	
	public boolean setMoveItem(String name) { return setMoveItem(name, m_lpContext);}
	/**
	 * This is the id form of the move item selection.
	 */
	public boolean setMoveItem(int id) { return setMoveItem(id, m_lpContext);}
	/**
	 * This reports the move item selection currently held by the native context.
	 */
	public String getMoveItemName() { return getMoveItemName(m_lpContext);}
	public JCaMoveItem getMoveItem() throws JCaHarvestException{
		// The public method declares JCaHarvestException, although its native helper does not.
		return new JCaMoveItem(getMoveItem(m_lpContext));
	}
	
	/**
	 * RemovePath - Access to the remove path selection
	 */	
	public boolean setRemovePath(String name) { return setRemovePath(name, m_lpContext);}
	/**
	 * This is the id form of the remove path selection.
	 */
	public boolean setRemovePath(int id) { return setRemovePath(id, m_lpContext);}
	/**
	 * This reports the remove path selection currently held by the native context.
	 */
	public String getRemovePathName() { return getRemovePathName(m_lpContext);}
	public JCaRemovePath getRemovePath() throws JCaHarvestException{
		// This wraps the handle without checking it, as the other getters do.
		return new JCaRemovePath(getRemovePath(m_lpContext));
	}
	
	
	/**
	 * MovePath - Access to the move path selection
	 */	
	public boolean setMovePath(String name) { return setMovePath(name, m_lpContext);}
	/**
	 * This is the id form of the move path selection.
	 */
	public boolean setMovePath(int id) { return setMovePath(id, m_lpContext);}
	/**
	 * This reports the move path selection currently held by the native context.
	 */
	public String getMovePathName() { return getMovePathName(m_lpContext);}
	public JCaMovePath getMovePath() throws JCaHarvestException{
		// This wraps the handle without checking it.
		return new JCaMovePath(getMovePath(m_lpContext));
	}

	
	/**
	 * RenamePath - Access to the rename path selection
	 */	
	public boolean setRenamePath(String name) { return setRenamePath(name, m_lpContext);}
	/**
	 * This is the id form of the rename path selection.
	 */
	public boolean setRenamePath(int id) { return setRenamePath(id, m_lpContext);}
	/**
	 * This reports the rename path selection currently held by the native context.
	 */
	public String getRenamePathName() { return getRenamePathName(m_lpContext);}
	public JCaRenamePath getRenamePath() throws JCaHarvestException{
		// This wraps the handle without checking it.
		return new JCaRenamePath(getRenamePath(m_lpContext));
	}

	/** 
	 * Tests for non using of the context.
	 *
	 * @returns true during actual context
	 */
	public boolean isValid(){	return (m_lpContext != 0);}
	
	/**  
	 *  GetDeletePackageName     - Gets the name of the delete package selection
	 */   
	public String getDeletePackageName(){
		// This reports the delete package selection set through setDeletePackage.
		return getDeletePackageName(m_lpContext);
	}

	/**  
	 * GetDeletePackage - To allow you to access all attributes of the
	 *  delete package selection
	 * 
	 * @return  JCaDeletePackage - Class for deleting of an existing package. 
	 */  
	public JCaDeletePackage getDeletePackage()throws JCaHarvestException{
		// This wraps the delete package handle without checking it.
		return new JCaDeletePackage(getDeletePackage(m_lpContext));
	}

	/** GetVisualDifference  - Returns class JCaVisualDifference that may be used to show visual difference between items. */
	public JCaVisualDifference getVisualDifference() throws JCaHarvestException
	{
		// The native helper declares no checked exception, but this wrapper does. Callers must
		// handle it either way.
		return new JCaVisualDifference(getVisualDifference(m_lpContext));
	}

	/**
	 * setDeletePackage - Used to set the delete package selection
	 *
	 * @returns true if the selection was set
	 */	
	public boolean setDeletePackage(String sPkgName) { 
		// The name is passed through, and false means the selection was not taken.
		return setDeletePackage(sPkgName, m_lpContext); 
	}
	
	/**
	 * setDeletePackage - Used to set the delete package selection
	 *
	 * @returns true if the selection was set
	 */	
	public boolean setDeletePackage(int iPkgId) { 
		// This is the id form of the delete package selection.
		return setDeletePackage(iPkgId, m_lpContext); 
	}

}

package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaContainer;

/**
 * JCaCreatePackage Class Implement the creating package functionality. 
 */
public class JCaCreatePackage
{
	/**
	 * The native create package handle. Zero means the object has nothing to act on, and isValid
	 * reports false.
	 */
	private long m_lpCreatePackage;

	/**
	 * The constructor - stores the native create package handle; it is used by the JCaContext class
	 */
	public JCaCreatePackage(long lpCreatePackage)
	{
		m_lpCreatePackage = lpCreatePackage;
	}

	/**
	 * Execute - any changes made to the selected createpackage are propagated
	 *
	 *@return the result code of the operation
	 */
	private native int execute(long lpCreatePackage);
	
	/**
	 * The execute version that uses an associted container if required
	 */
	private native int execute(long lpContainer, long lpCreatePackage);

	/**
	 * GetAssignedUserName    - Return name of the assigned user
	 * 	
	 * 
	 * @return  The assigned user name
	 */
	private native String getAssignedUserName(long lpCreatePackage);

	/**
	 * GetDefaultName   - Return default package name
	 * 	
	 * 
	 * @return  Default package name.
	 */
	private native String getDefaultName(long lpCreatePackage);

	/**
	 * GetDescription     - Return description of the new package
	 * 	
	 * 
	 * @return  Description string.
	 */
	private native String getDescription(long lpCreatePackage);

	/**
	 * GetPackageName       - Return name of the new package
	 * 	
	 * 
	 * @return String
	 */
	private native String getPackageName(long lpCreatePackage);

	/**
	 * GetPriority      - Returns package priority.
	 */
	private native int getPriority(long lpCreatePackage);

	/**
	 * SetAssignedUserName   - Specify name of the user that will get this package assigned.
	 * 
	 * @param     name Assigned user's name
	 */
	private native void setAssignedUserName(String name, long lpCreatePackage);

	/**
	 * SetDescrition   - Set the description of the package
	 * 	
	 * 
	 * @param description  The package description
	 */
	private native void setDescription(String description, long lpCreatePackage);

	/**
	 * SetPackageName  - Set the name of the package to create
	 * 	
	 * 
	 * @param packageName  The package name
	 */
	private native void setPackageName(String packageName, long lpCreatePackage);

	
	/**
	 * SetPriority    - Define new package priority.
	 * 
	 * @param      priority New package priority.
	 */
	private native void setPriority(int priority, long lpCreatePackage);

	/** GetInitialState  - Gets Id of the initial state 
	 * of the package. 
	 * @return  Initial state id. 
	 */
	private native int getInitialStateId(long lpCreatePackage);

	
	/**
	 * Execute - any changes made to the selected createpackage are propagated
	 *
	 *@return the result code of the operation
	 */
	public int execute()
	{
		// Any values set through the setters are applied by this call. The result code comes
		// straight from the native side.
		return execute(m_lpCreatePackage);
	}
	
	/**
	 * The execute version that uses an associted container if required
	 */
	public int execute(JCaContainer nativeCont)
	{
		// A null container fails with NullPointerException on getNativePointer before the native
		// call is made. Call execute() for the form without a container.
		return execute(nativeCont.getNativePointer(), m_lpCreatePackage);

	}

	
	/**
	 * GetAssignedUserName    - Return name of the assigned user
	 * 	
	 * 
	 * @return  The assigned user name
	 */
	public String getAssignedUserName()
	{
		return getAssignedUserName(m_lpCreatePackage);
	}

	/**
	 * GetDefaultName   - Return default package name
	 * 	
	 * 
	 * @return  Default package name.
	 */
	public String getDefaultName()
	{
		return getDefaultName(m_lpCreatePackage);
	}

	/**
	 * GetDescription     - Return description of the new package
	 * 	
	 * 
	 * @return  Description string.
	 */
	public String getDescription()
	{
		return getDescription(m_lpCreatePackage);
	}

	/**
	 * GetPackageName       - Return name of the new package
	 * 	
	 * 
	 * @return String
	 */
	public String getPackageName()
	{
		return getPackageName(m_lpCreatePackage);
	}

	/**
	 *  GetPriority      - Returns package priority.
	 */
	public int getPriority()
	{
		return getPriority(m_lpCreatePackage);
	}

	/**
	 * SetAssignedUserName   - Specify name of the user that will get this package assigned.
	 * 
	 * @param     name Assigned user's name
	 */
	public void setAssignedUserName(String name)
	{
		// Setters only change native state. Nothing is applied until execute runs.
		setAssignedUserName(name, m_lpCreatePackage);
	}

	/**
	 * SetDescrition   - Set the description of the package
	 * 	
	 * 
	 * @param description  The package description
	 */
	public void setDescription(String description)
	{
		setDescription(description, m_lpCreatePackage);
	}

	/**
	 * SetPackageName  - Set the name of the package to create
	 * 	
	 * 
	 * @param name  The package name
	 */
	public void setPackageName(String name)
	{
		// The name set here is the one getPackageName returns afterwards. getDefaultName is what
		// the native side offers by default.
		setPackageName(name, m_lpCreatePackage);
	}

	/**
	 * SetPriority    - Define new package priority.
	 * 
	 * @param      priority New package priority.
	 */
	public void setPriority(int priority)
	{
		// The priority is passed as given, and any range rules are left to the native side.
		setPriority(priority, m_lpCreatePackage);
	}
	
	
	/**
	 * IsValid - Checks to see if the class is valid to use
	 */
	public boolean isValid()
	{
		// A zero handle is the only case this treats as unusable. It does not check whether the
		// native object still exists.
		if (m_lpCreatePackage != 0)
			return true;
		return false;
	}
	
	/** GetInitialState  - Gets Id of the initial state 
	 * of the package. 
	 * @return  Initial state id. 
	 */
	public int getInitialStateId(){
		// This reports the state a new package starts in, as the native side decides it.
		return getInitialStateId(m_lpCreatePackage);
	}
}

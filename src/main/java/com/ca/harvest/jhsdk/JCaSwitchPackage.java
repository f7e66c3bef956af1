package com.ca.harvest.jhsdk;

/**
 * <code>JCaSwitchPackage Class</code> is responsible for switching
 *             the package for a view/path.  If the view in the specified package does not exist,
 *             then it will be created.  The view's access rights must include 'read' access for
 *             the delegate user of the current package and operation and 'insert' access in the 
 *             package and view of the destination of the view.<br>
 *             When you specify that simple branching is to be performed, simple 
 *             view synchronization is performed; only package and view access rights affect the
 *             result.<br>
 *             When you specify that version branching is required, there is an existing branch
 *             and version context, and there is enterprise branching behavior:
 *             <ul>
 *               <li>View paths are mapped transitively to the destination package and mapped name
 *                    using the enterprise synchronization rules.</li>
 *               <li>"Create on branch" is assumed.</li>
 *               <li>When a view path is referenced from another package, there is an implied branchout.</li>
 *               <li>When a view path is private to package and the source is another package, 
 *                    a private copy is made.</li>
 *               <li>When a view path is refactored into higher levels, the replacement object in 
 *                    the destination view becomes the current version of the higher-level path mapped
 *                    from the current path.</li>
 *            </ul>
 */
public class JCaSwitchPackage
{
	/**
	 * Handle passed to every native overload; zero means none is attached.
	 */
	private long m_lpSwitchPackage;

	public JCaSwitchPackage(long nativePointer)
	{
		m_lpSwitchPackage = nativePointer;
	}

	private native int execute(long lpObject);
	/**
	 * The name-based and id-based overloads differ only in how the path and the destination
	 * package are identified.
	 */
	private native int execute(String pathfullname, String packagename, long lpObject);
	private native int execute(int pathobjid, int packageobjid, long lpObject);

	/**
     * Switches the package for the current path
     * @return the return code of the native call
	 */
	public int execute() 
	{
		// With no arguments, the path and package already held by the native object are used.
		return execute(m_lpSwitchPackage);
	}

	/**
     * Switches the package for the path with the path's full name and the destination
     * package name
     * @return the return code of the native call
     * @param pathfullname the path's full name
     * @param destpackagename full name of the destination package
	 */
	public int execute(String pathfullname, String destpackagename) 
	{
		return execute(pathfullname, destpackagename, m_lpSwitchPackage);
	}

	/**
     * Switches the package for the path with the path's object id and the destination
     * package object id
     * @return the return code of the native call
     * @param pathobjid the path's object id
     * @param destpackageobjid object id of the destination package
	 */
	public int execute(int pathobjid, int destpackageobjid)
	{
		return execute(pathobjid, destpackageobjid, m_lpSwitchPackage);
	}
	
}

package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaTimeStamp;

/**
 *  <code>JCaVersion Class</code> represents the individual items in the
 *              result set returned by invoking the Find Versions operation.
 */

public class JCaVersion
{
	/**
	 * Native handle; zero or a negative value makes isValid report false.
	 */
	private long m_lpVersion;
	/**
	 * True only when this wrapper must free the native data itself, which happens in finalize.
	 */
	private boolean m_bOwnsData;

	static
	{
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}

	
	/**
	 * Constructor for only when the Version Data doesn't need to be deleted
	 *
	 * @param nativePointer Native pointer
	 */
	JCaVersion( long nativePointer )
	{
		// Borrowed by default: the native data belongs elsewhere and is not freed here.
		this(nativePointer, false);
	}

	/**
	 * Constructor
	 *
	 * @param nativePointer Native pointer
	 * @param ownsData Whether memory for this item should be deleted or not
	 */
	JCaVersion( long nativePointer,
			    boolean ownsData )
	{
		m_lpVersion = nativePointer; 
		m_bOwnsData = ownsData;
	}

	/**
	 * Finalizer (delete version memory)
	 */
	protected void finalize() throws Throwable
	{

		// Frees the data only when owned and non-zero; the pointer is then set to zero so it
		// cannot be freed a second time.
		if((m_bOwnsData) && (m_lpVersion != 0))
		{
			deletePointer(m_lpVersion);
			m_lpVersion = 0;
		}

		// The parent finalizer runs after the native memory has been released.
		super.finalize();
	}
	
	private native String getName(long nativePointer);
	private native int getObjId(long nativePointer);
	private native String getCreatorName(long nativePointer);
	private native int getCreatorObjId(long nativePointer);
	/**
	 * The timestamp objects are built natively and returned directly.
	 */
	private native JCaTimeStamp getCreationTime(long nativePointer);
	private native String getModifierName(long nativePointer);
	private native int getModifierObjId(long nativePointer);
	private native JCaTimeStamp getModifiedTime(long nativePointer);
	private native int getViewObjId(long nativePointer);
	private native String getPathFullName(long nativePointer);
	private native int getItemObjId(long nativePointer);
	private native int getItemType(long nativePointer);
	private native int getParentVersionObjId(long nativePointer);
	private native int getMergedVersionId(long nativePointer);
	private native String getMappedVersionName(long nativePointer);
	private native String getVersionStatus(long nativePointer);
	private native int getVersionDataObjId(long nativePointer);
	private native String getDescription(long nativePointer);
	private native String getPackageName(long nativePointer);
	private native int getPackageObjId(long nativePointer);
	private native String getClientMachine(long nativePointer);
	private native String getClientPath(long nativePointer);

	/* Native delete function */
	private native void deletePointer(long nativePointer);


	/**
	 * Returns the version name.
	 *
	 * @return Version name.
	 */
	public String getName()
	{
		return getName(m_lpVersion);
	}

	/**
	 * Returns the version objid.
	 *
	 * @return Version objid.
	 */
	public int getObjId()
	{
		return getObjId(m_lpVersion);
	}

	/**
	 * Returns the name of the creator.
	 *
	 * @return Creator name.
	 */
	public String getCreatorName()
	{
		return getCreatorName(m_lpVersion);
	}

	/**
	 * Returns the objid of the creator.
	 *
	 * @return Creator objid
	 */
	public int getCreatorObjId()
	{
		return getCreatorObjId(m_lpVersion);
	}

	/**
	 * Returns version creation time.
	 *
	 * @return Creation time
	 */
	public JCaTimeStamp getCreationTime()
	{
		return getCreationTime(m_lpVersion);
	}

	/**
	 * Returns name of the user who last modified the version.
	 *
	 * @return Name of the user who last modified the version
	 */
	public String getModifierName()
	{
		return getModifierName(m_lpVersion);
	}

	/**
	 * Returns the objid of the user who last modified the version.
	 *
	 * @return Objid of the user who last modified the version
	 */
	public int getModifierObjId()
	{
		return getModifierObjId(m_lpVersion);
	}

	/**
	 * Returns version modification time.
	 *
	 * @return Version modification time
	 */
	public JCaTimeStamp getModifiedTime()
	{
		return getModifiedTime(m_lpVersion);
	}

	/**
	 * Returns view objid.
	 *
	 * @return View objid
	 */
	public int getViewObjId()
	{
		return getViewObjId(m_lpVersion);
	}

	/**
	 * Returns full pathname in the repository.
	 *
	 * @return Full pathname in the repository
	 */
	public String getPathFullName()
	{
		return getPathFullName(m_lpVersion);
	}

	/**
	 * Returns item objid.
	 *
	 * @return Item objid
	 */
	public int getItemObjId()
	{
		return getItemObjId(m_lpVersion);
	}

	/**
	 * Returns item type.
	 * 
	 * @return item type
	 */
	public int getItemType()
	{
		return getItemType(m_lpVersion);
	}

	/**
	 * Returns objid of the parent of the version.
	 *
	 * @return Objid of the parent of the version
	 */
	public int getParentVersionObjId()
	{
		return getParentVersionObjId(m_lpVersion);
	}

	/**
	 * Returns objid of the merged version.
	 *
	 * @return Objid of the merged version
	 */
	public int getMergedVersionId()
	{
		return getMergedVersionId(m_lpVersion);
	}

	/**
	 * Returns the mapped version name.
	 *
	 * @return Mapped version name
	 */
	public String getMappedVersionName()
	{
		return getMappedVersionName(m_lpVersion);
	}

	/**
	 * Returns the version status.
	 * 
	 * @return version status
	 */
	public String getVersionStatus()
	{
		return getVersionStatus(m_lpVersion);
	}

	/**
	 * Returns objid of the version data.
	 *
	 * @return Objid of the version data
	 */
	public int getVersionDataObjId()
	{
		return getVersionDataObjId(m_lpVersion);
	}

	/**
	 * Returns the version description.
	 *
	 * @return Version description
	 */
	public String getDescription()
	{
		return getDescription(m_lpVersion);
	}

	/**
	 * Returns the package name.
	 *
	 * @return Package name
	 */
	public String getPackageName()
	{
		return getPackageName(m_lpVersion);
	}

	/**
	 * Returns objid of the associated package.
	 *
	 * @return Objid of the associated package
	 */
	public int getPackageObjId()
	{
		return getPackageObjId(m_lpVersion);
	}

	/**
	 * Returns the client machine name.
	 *
	 * @return Client machine name
	 */
	public String getClientMachine()
	{
		return getClientMachine(m_lpVersion);
	}

	/**
	 * Returns the file path on the client machine for the version data.
	 *
	 * @return File path on the client machine for the version data
	 */
	public String getClientPath()
	{
		return getClientPath(m_lpVersion);
	}

	public boolean isValid()
	{
		// This test is stricter than the other wrappers: any pointer that is not greater than zero
		// counts as invalid.
		return (m_lpVersion > 0);
	}
}

package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.JCaTimeStamp;

/**
 * <code>JCaTakeSnapshot Class</code> represents the take snapshot (label) function and
 *             its associated parameters. 
 */
public class JCaTakeSnapshot
{
	/**
	 * Native handle for the snapshot operation; it is passed as the last argument to every native
	 * call.
	 */
	private long m_lpTakeSnapshot;

	public JCaTakeSnapshot(long nativePointer)
	{
		m_lpTakeSnapshot = nativePointer;
	}

	private native int execute(String snapshotName, long lpTimeStamp, String parentViewPathName, long lpObject);
	private native int execute(boolean flag, String snapshotName, long lpObject);
	private native boolean getCanViewExternallyFlag(long lpObject);
	private native boolean setCanViewExternallyFlag(boolean canViewExternally, long lpObject);
	private native boolean setParentPathId(int parentPathId, long lpObject);
	private native int getParentPathId(long lpObject);

	/**
     * Runs the Take Snapshot operation with the specified name, timestamp, and parent view path
     * @param snapshotName the new name of the snapshot
     * @param timestamp timestamp for the new snapshot; <code>null</code> uses an empty timestamp
     * @param parentViewPathName the name of the parent view path
	 */
	public int execute(String snapshotName, JCaTimeStamp timestamp, String parentViewPathName)
	{
		// A null timestamp is replaced with a new empty timestamp so that a valid native
		// pointer always reaches the native call.
		if(timestamp == null)
		{
			timestamp = JCaTimeStamp.NULL_JCATIMESTAMP();
		}
		return execute(snapshotName, timestamp.getNativePointer(), parentViewPathName, m_lpTakeSnapshot);
	}

	/**
     * Runs the Take Snapshot operation with the specified flag and name
     * @param flag <code>true</code> if taken only when all participating repositories are online
     *           and sufficient encryption is available.
     * @param snapshotName the name of the snapshot
	 */
	public int execute(boolean flag, String snapshotName)
	{
		// Takes a different native route from the other overload: no timestamp and no parent path
		// are passed.
		return execute(flag, snapshotName, m_lpTakeSnapshot);
	}

	/**
     * Returns true if can view externally
     * @return true if can view externally
	 */
	public boolean getCanViewExternallyFlag()
	{
		return getCanViewExternallyFlag(m_lpTakeSnapshot);
	}

	/**
     * Sets the view externally flag
     * @param canViewExternally true if can view externally
     * @return true if success
	 */
	public boolean setCanViewExternallyFlag(boolean canViewExternally)
	{
		return setCanViewExternallyFlag(canViewExternally, m_lpTakeSnapshot);
	}

	/**
	 * Returns the parent path id
	 * @return parent path id
	 */
	public int getParentPathId()
	{
		return getParentPathId(m_lpTakeSnapshot);
	}

	/**
	 * Sets the parent path id
	 * @param parentPathId parent path id
	 * @return true if success
	 */
	public boolean setParentPathId(int parentPathId)
	{
		return setParentPathId(parentPathId, m_lpTakeSnapshot);
	}

}

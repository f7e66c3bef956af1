/*
 * Configures and runs a native move-item operation through a handle given to the package-private
 * constructor. The setters write the item, its target path, branch and trunk options, refactor
 * mode, client directory and remote agent details into the native object. execute then performs
 * the move using those settings. An optional execution listener is handed to the native side
 * through setExecuteCallback; the Java field only mirrors the last one given.
 */
package com.ca.harvest.jhsdk;

import com.ca.harvest.jhsdk.hutils.IJCaExecutionListener;

public class JCaMoveItem {
	static{
		// Loads the native library before any native method of this class can be called.
		System.loadLibrary(JCaConst.JHSDK_LIBRARY);
	}
	
	/**
	 * Native handle. Zero means isValid reports false.
	 */
	private long m_lpMoveItem = 0L;
	/**
	 * Holds a Java reference to the listener last handed to the native side. removeExecuteListener
	 * resets it to null.
	 */
	private IJCaExecutionListener m_listener = null;
	
	/**
	 * Package-private. The handle is stored without any check.
	 */
	JCaMoveItem(long j_MoveItem) {
		super();
		
        m_lpMoveItem = j_MoveItem;
	}
	
	private native int execute(long j_ptr);
	
	/**
	 * These setters return the native boolean, while the item, path and remote setters below
	 * return nothing.
	 */
	private native boolean setDescription(String sDescription, long j_ptr);
	private native boolean setCreateOnBranch(boolean fFlag, long j_ptr);
	private native boolean setCreateOnTrunk(boolean fFlag, long j_ptr);
	private native boolean setBranchOut(boolean fFlag, long j_ptr);
	private native boolean setRefactorMode(int iMode, long j_ptr);
	private native boolean setClientDir(String sClientDir, long j_ptr);
    
    private native boolean setExecuteCallback(IJCaExecutionListener listener, long j_ptr);
    private native void deleteExecuteCallback(long j_ptr);
	
	private native void setItemObjId(int iObjId, long j_ptr);
	private native void setItemName(String sItemName, long j_ptr);
	private native void setItemPath(String sItemPath, long j_ptr);
	private native void setTargetItemPathObjId(int iPathId, long j_ptr);
	private native void setTargetItemPath(String sTargetPath, long j_ptr);
	private native void setRemoteMachine(String sRemoteMachine, long j_ptr);
	private native void setAgentPortNumber(String sPortNo, long j_ptr);
	private native void setRemoteUserName(String sUserName, long j_ptr);
	private native void setRemotePassword(String sPassword, long j_ptr);
	
	private native boolean getCreateOnBranch(long j_ptr);
	private native boolean getBranchOut(long j_ptr);
	private native boolean getCreateOnTrunk(long j_ptr);
	private native int getRefactorMode(long j_ptr);
	private native int getItemObjId(long j_ptr);
	private native int getTargetItemPathObjId(long j_ptr);
	
	private native String getDescription(long j_ptr);
	private native String getItemName(long j_ptr);
	private native String getItemPath(long j_ptr);
	private native String getTargetItemPath(long j_ptr);
	private native String getRemoteMachineName(long j_ptr);
	private native String getAgentPortNumber(long j_ptr);
	private native String getRemoteUserName(long j_ptr);
	private native String getRemotePassword(long j_ptr);
	private native String getClientDir(long j_ptr);
	
	/**
	 * Like every setter here, this writes straight into the native object. Nothing is cached in
	 * Java, and the getter reads the value back from the native side.
	 */
	public boolean setDescription(String sDescription) {
		return setDescription(sDescription, m_lpMoveItem);
	}
	
	public final String getDescription() {
		return getDescription(m_lpMoveItem);
	}
	
	public boolean setClientDir(String sClientDir) {
		return setClientDir(sClientDir, m_lpMoveItem);
	}
	
	public String getClientDir() {
		return getClientDir(m_lpMoveItem);
	}
	
    public boolean setCreateOnBranch(boolean fFlag) {
        return setCreateOnBranch(fFlag, m_lpMoveItem);
    }

    public boolean getCreateOnBranch() {
        return getCreateOnBranch(m_lpMoveItem);
    }
    
    public boolean setCreateOnTrunk(boolean fFlag) {
        return setCreateOnTrunk(fFlag, m_lpMoveItem);
    }

    public boolean getCreateOnTrunk() {
        return getCreateOnTrunk(m_lpMoveItem);
    }
    
    public boolean setBranchOut(boolean fFlag) {
    	return setBranchOut(fFlag, m_lpMoveItem);
    }
    
    public boolean getBranchOut() {
    	return getBranchOut(m_lpMoveItem);
    }
    
	public void setItemObjId(int iItemObjId) {
		setItemObjId(iItemObjId, m_lpMoveItem);
	}
	
    public int getItemObjId() {
        return getItemObjId(m_lpMoveItem);
    }
    
    public void setItemName(String sItemName) {
    	setItemName(sItemName, m_lpMoveItem);
    }
    
    public final String getItemName() {
        return getItemName(m_lpMoveItem);
    }
    
    public void setItemPath(String sItemPath) {
    	setItemPath(sItemPath, m_lpMoveItem);
    }
    
    public final String getItemPath() {
    	return getItemPath(m_lpMoveItem);
    }
    
    public void setTargetItemPath(String sPath) {
    	setTargetItemPath(sPath, m_lpMoveItem);
    }
    
    public String getTargetItemPath() {
    	return getTargetItemPath(m_lpMoveItem);
    }
    
	public boolean setRefactorMode(int iMode) {
		return setRefactorMode(iMode, m_lpMoveItem);
	}
	
	public int getRefactorMode() {
		return getRefactorMode(m_lpMoveItem);
	}
	
	public void setRemoteMachine(String sMachineName) {
		setRemoteMachine(sMachineName, m_lpMoveItem);
	}
	
	public void setAgentPortNumber(String sPortNo) {
		setAgentPortNumber(sPortNo, m_lpMoveItem);
	}
	
	/**
	 * Calls the native getRemoteMachineName, whose name differs from this getter's.
	 */
	public String getRemoteMachine() {
		return getRemoteMachineName(m_lpMoveItem);
	}
	
	public String getAgentPortNumber() {
		return getAgentPortNumber(m_lpMoveItem);
	}
	
	public void setRemoteUserName(String sUserName) {
		setRemoteUserName(sUserName, m_lpMoveItem);
	}
	
	public String getRemoteUserName(){
		return getRemoteUserName(m_lpMoveItem);
	}
	
	public void setRemotePassword(String sPassword) {
		setRemotePassword(sPassword, m_lpMoveItem);
	}
	
	public String getRemotePassword() {
		return getRemotePassword(m_lpMoveItem);
	}
	
	public void setTargetItemPathObjId(int iTargetItemObjId) {
		setTargetItemPathObjId(iTargetItemObjId, m_lpMoveItem);
	}
    
    public int getTargetItemPathObjId() {
    	return getTargetItemPathObjId(m_lpMoveItem);
    }
	
	/**
	 * Runs with whatever settings the native object holds at call time, and returns its int result
	 * unchanged.
	 */
	public int execute() {
		return execute(m_lpMoveItem);
	}
	
    public boolean isValid() {
    	return m_lpMoveItem != 0L;
    }

    /**
     * Stores the listener, then registers it natively. The boolean from setExecuteCallback is
     * discarded.
     */
    public void setExecuteListener(IJCaExecutionListener listener) {
        m_listener = listener;
        setExecuteCallback(m_listener, m_lpMoveItem);
    }

    /**
     * Unregisters by passing null to the same native setter. This does not call
     * deleteExecuteCallback.
     */
    public void removeExecuteListener() {
        m_listener = null;
        setExecuteCallback(null, m_lpMoveItem);
    }
    
    /**
     * A separate native call. It leaves m_listener as it is.
     */
    public void deleteExecuteCallback() {
        deleteExecuteCallback(m_lpMoveItem);
    }
}

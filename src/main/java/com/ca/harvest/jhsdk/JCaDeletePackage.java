/*
 * Wraps a native package-deletion object held by address. Each execute overload forwards to a
 * native one with that address appended and returns its int result.
 */
package com.ca.harvest.jhsdk;

public class JCaDeletePackage {
    private long m_lpDeletePackage = 0;
	
	private native int execute(int nPackageObjID, long lpJCaDeletePackage);
    private native int execute(String sPkgName, long lpJCaDeletePackage);
    private native int execute(long lpJCaDeletePackage);

    JCaDeletePackage(long lpJCaDeletePackage) {
        m_lpDeletePackage = lpJCaDeletePackage;
    }

    static {
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }

    /**
     * No package argument is passed here. The two overloads below pass a single package by name or
     * by object id.
     */
    public int execute() {
        return execute(m_lpDeletePackage);
    }

    public int execute(String sPkgName) {
        return execute(sPkgName, m_lpDeletePackage);
    }

    public int execute(int nPackageObjID) {
        return execute(nPackageObjID, m_lpDeletePackage);
    }
}

package com.ca.harvest.jhsdk;

/**

 The JCaConcurrentMerge class is used to provide support for Concurrent Merge
 feature in Harvest. It is used to pass Merge Rule and Version Description.
 */
public class JCaConcurrentMerge {

    static {
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }

    /**
     * The native merge handle. It has no initializer, so it is zero by default.
     */
    private long m_lpConcurrentMerge;

    JCaConcurrentMerge(long lpConcurrentMerge) {
        m_lpConcurrentMerge = lpConcurrentMerge;
    }

    private native void setMergeRule(String mergeRule, long lpConcurrentMerge);

    private native void setVersionDescription(String versionDescription,
                                              long lpConcurrentMerge);

    private final native String getMergeRule(long lpConcurrentMerge);

    private final native String getVersionDescription(long lpConcurrentMerge);

    private native int execute(boolean bDBServer, long lpConcurrentMerge);

    /**

     This function sets the MergeRule.
     @param mergeRule
     */
    public void setMergeRule(String mergeRule) {
        setMergeRule(mergeRule, m_lpConcurrentMerge);
    }

    /**

     This function sets the version description.
     @param versionDescription version description
     */
    public void setVersionDescription(String versionDescription) {
        setVersionDescription(versionDescription, m_lpConcurrentMerge);
    }

    /**

     This function returns MergeRule
     @return MergeRule
     */
    public final String getMergeRule() {
        return getMergeRule(m_lpConcurrentMerge);
    }

    /**

     This function returns Version description.
     @return Version description
     */
    public final String getVersionDescription() {
        return getVersionDescription(m_lpConcurrentMerge);
    }

    /**

     This function executes the the request
     */
    public int execute() {
        // The default run passes false as the first native argument. This is the opposite of
        // JCaCheckin.execute(), which passes true.
        return execute(false, m_lpConcurrentMerge);
    }

    /**

     This function executes the the request.
     param bDBServer
     */
    public int execute(boolean bDBServer) {
        return execute(bDBServer, m_lpConcurrentMerge);
    }

    /**

     This function returns validity of the concurrent merge
     instance
     */
    public boolean isValid() {
        // Validity here is "greater than zero", not "not zero". A handle whose value reads as
        // negative when held in a signed long would be reported invalid.
        return m_lpConcurrentMerge > 0;
    }
}

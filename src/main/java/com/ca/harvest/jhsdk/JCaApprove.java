package com.ca.harvest.jhsdk;

/**
 * Wraps a native approval handle. Every method passes that handle to native code, so an instance
 * is only usable while the handle it was built with stays live.
 */
public class JCaApprove {
    private long m_lpApprove = 0;

    /**
     * The handle is stored as given. A zero handle is not rejected here, and it would reach every
     * native call.
     */
    public JCaApprove(long lpApprove) {
        m_lpApprove = lpApprove;
    }

    private native int execute(long lpInstance);

    private native void setDescription(String hdescription, long lpInstance);

    private native void setApprove(boolean app, long lpInstance);

    private native String getDescription(long lpInstance);

    private native boolean getApprove(long lpInstance);

    /**
     *This function executes the approval.
     * @return result code of the operation
     */
    public int execute() {
        // Returns the native result code unchanged. The setters below must be called first so the
        // approval state and description go with this call.
        return execute(m_lpApprove);
    }

    /**
     *This method sets the state to approve or reject to the approval form.
     * @param app if set true approves the form else rejects the form.
     */
    public void setApprove(boolean app) {
        setApprove(app, m_lpApprove);
    }

    /**
     *This method sets the description for the approval form.
     * @param description approval comments
     */
    public void setDescription(String description) {
        setDescription(description, m_lpApprove);
    }

    /**
     *This method gets the description for the approval form.
     * @return description.
     */
    public String getDescription() {
        return getDescription(m_lpApprove);
    }

    /**
     *This method gets the approval state of the form.
     * @return state of approval.
     */
    public boolean getApprove() {
        return getApprove(m_lpApprove);
    }
}

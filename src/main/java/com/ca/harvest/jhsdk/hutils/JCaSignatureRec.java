package com.ca.harvest.jhsdk.hutils;

import com.ca.harvest.jhsdk.JCaConst;

/**
 * JCaSignatureRec class represents Signature of an Package/View/File.
 */

public class JCaSignatureRec {
    
    //jni methods.
    private native void deletePointer(long lpSignatureRec);
    
    /**
     * Every native accessor takes the raw native address as its last argument. All of them act on
     * the record that m_lpSignatureRec points to.
     */
    private native String getFileName(long lpSignatureRec);
    private native void setFileName(String fileName, long lpSignatureRec);
    
    private native String getItem(long lpSignatureRec);
    private native void setItem(String item, long lpSignatureRec);
    
    private native String getTag(long lpSignatureRec);
    private native  void setTag(String tag, long lpSignatureRec);
    
    private native  String getPackage(long lpSignatureRec);
    private native  void setPackage(String packageName, long lpSignatureRec);
    
    private native  String getEnvironment(long lpSignatureRec);
    private native  void setEnvironment(String environment, long lpSignatureRec);
    
    private native  String getState(long lpSignatureRec);
    private native  void setState(String state, long lpSignatureRec);
    
    private native  String getViewPath(long lpSignatureRec);
    private native  void setViewPath(String viewPath, long lpSignatureRec);
    
    private native  String getDirectory(long lpSignatureRec);
    private native  void setDirectory(String directory, long lpSignatureRec);
    
    private native long getStatus(long lpSignatureRec);
    private native void setStatus(long status, long lpSignatureRec);
    
    private native long getSize(long lpSignatureRec);
    private native void setSize(long size, long lpSignatureRec);
    
    private native  String getMappedVersion(long lpSignatureRec);
    private native  void setMappedVersion(String mappedVersion, long lpSignatureRec);
    
    private native long getVersionID(long lpSignatureRec);
    private native void setVersionID(long versionID, long lpSignatureRec);
    
    private native String getUser(long lpSignatureRec);
    private native void setUser(String user, long lpSignatureRec);
    
    private native String getAuthor(long lpSignatureRec);
    private native void setAuthor(String author, long lpSignatureRec);
    
    private native int getCreateYear(long lpSignatureRec);
    private native void setCreateYear(int Year, long lpSignatureRec);
    
    private native int getCreateMonth(long lpSignatureRec);
    private native void setCreateMonth(int month, long lpSignatureRec);
    
    private native int getCreateDay(long lpSignatureRec);
    private native void setCreateDay(int day, long lpSignatureRec);
    
    private native int getCreateHour(long lpSignatureRec);
    private native void setCreateHour(int hour, long lpSignatureRec);
    
    private native int getCreateMinute(long lpSignatureRec);
    private native void setCreateMinute(int minute, long lpSignatureRec);
    
    private native int getCreateSecond(long lpSignatureRec);
    private native void setCreateSecond(int Second, long lpSignatureRec);
    
    private native int getCreateFraction(long lpSignatureRec);
    private native void setCreateFraction(int Fraction, long lpSignatureRec);
    
    private native long getModifiedTime(long lpSignatureRec);
    private native void setModifiedTime(long date, long lpSignatureRec);
    
    // end of jni methods.
    
    private long m_lpSignatureRec;
    /**
     * The map inside JRefCounter is static, so counts are shared across every JRefCounter
     * instance. That includes the one JCaTimeStamp uses. One address therefore has a single count,
     * no matter which class or instance registered it.
     */
    private  static JRefCounter m_refCounter     = new JRefCounter();
    /**
     * This field decides whether finalize frees the native record. The only constructor leaves it
     * false.
     */
    private  boolean m_bOwnsData;
    
    static {
        // The native library must be loaded before any native method of this class is called. The
        // static block does this when the class is initialised.
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }
    
    /**
     * Creates a new instance of { @link JCaSignatureRec } with the given pointer to the
     * <code>SignatureRec</code> structure in the JNI code.
     *
     * @param lSignatureRec The long value representing the pointer to the <code>SignatureRec</code> in JNI code.
     */
    public JCaSignatureRec(long lSignatureRec) {
        
        m_lpSignatureRec = lSignatureRec;
        
        // The address is boxed as a Long so it can be a map key. Two wrappers around the same
        // address then increment the same count.
        Long val = new Long(m_lpSignatureRec);
        m_refCounter.AddRef(val);
        //the pointer is handed over by native code, so it is never
        //deleted from java.
        m_bOwnsData = false;
    }
    
    /**
     * This decrements the shared count for the address. deletePointer runs only when the count
     * reaches zero, the address is non-zero and m_bOwnsData is true. With this constructor
     * m_bOwnsData is always false, so the native record is never freed from here.
     */
    protected void finalize() throws Throwable {
        Long  val = new Long(m_lpSignatureRec);
        // ReleaseRef is called before the zero check, so a zero address is counted and released
        // like any other. The count drops even when nothing is deleted.
        if((m_refCounter.ReleaseRef(val)) && m_lpSignatureRec != 0){
            if (m_bOwnsData){
                deletePointer(m_lpSignatureRec);
                // The address is cleared after deletion, so later native calls through this
                // instance see 0 instead of the freed address.
                m_lpSignatureRec = 0;
            }
        }
        // The superclass finalizer runs last, whether or not anything was deleted.
        super.finalize();
    }
    
    /**
     * Retrieves the Name of the File.
     * @return Returns the name of the file as a <code>String</code>.
     */
    public String getFileName(){
        // Every getter and setter passes m_lpSignatureRec straight to native code. Nothing here
        // checks isValid first, so callers should test it when the address may be 0.
        return getFileName(m_lpSignatureRec);
    }
    
    /**
     * Sets the name of the File related to the rec.
     *
     * @param fileName Name of the file to set.
     */
    public void setFileName(String fileName) {
        setFileName(fileName,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Item name of the File.
     * @return Returns the Item name of the File.
     */
    public String getItem(){
        return getItem(m_lpSignatureRec);
    }
    
    /**
     * Sets the name of the item related to the rec.
     *
     * @param arg String value.
     */
    public void setItem(String arg){
        setItem(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Tag name of the File.
     * @return Returns the Tag name of the File.
     */
    public String getTag(){
        return getTag(m_lpSignatureRec);
    }
    
    /**
     * Sets the name of the tag related to the rec.
     *
     * @param arg String value.
     */
    public void setTag(String arg){
        setTag(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the package name of the File.
     * @return Returns the package name of the File.
     */
    public String getPackage(){
        return getPackage(m_lpSignatureRec);
    }
    
    /**
     * Sets the package of the Tag related to the rec.
     *
     * @param arg String value.
     */
    public void setPackage(String arg){
        setPackage(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the environment of the File.
     * @return Returns the environment of the File.
     */
    public String getEnvironment(){
        return getEnvironment(m_lpSignatureRec);
    }
    
    /**
     * Sets the environment of the Tag related to the rec.
     *
     * @param arg String value.
     */
    public void setEnvironment(String arg){
        setEnvironment(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the state of the File.
     * @return Returns the state of the File.
     */
    public String getState(){
        return getState(m_lpSignatureRec);
    }
    
    /**
     * Sets the state of the Tag related to the rec.
     *
     * @param arg String value.
     */
    public void setState(String arg){
        setState(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the View path of the File.
     * @return Returns the View Path of the File.
     */
    public String getViewPath(){
        return getViewPath(m_lpSignatureRec);
    }
    
    /**
     * Sets the View Path of the Tag related to the rec.
     *
     * @param arg String value.
     */
    public void setViewPath(String arg){
        setViewPath(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the directory name of the File.
     * @return Returns the directory Name of the File.
     */
    public String getDirectory(){
        return getDirectory(m_lpSignatureRec);
    }
    
    /**
     * Sets the directory name of the Tag related to the rec.
     *
     * @param arg String value.
     */
    public void setDirectory(String arg){
        setDirectory(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the status of the File.
     * @return Returns the status of the File.
     */
    public long getStatus(){
        // The status is passed through as a raw long. Its meaning is defined by the native record.
        return getStatus(m_lpSignatureRec);
    }
    
    /**
     * Sets the status of the Tag related to the rec.
     *
     * @param arg long value.
     */
    public void setStatus(long arg){
        setStatus(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Size of the File.
     * @return Returns the Size of the File.
     */
    public long getSize(){
        return getSize(m_lpSignatureRec);
    }
    
    /**
     * Sets the size of the Tag related to the rec.
     *
     * @param arg long value.
     */
    public void setSize(long arg){
        setSize(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Mapped Version of the File.
     * @return Returns the Mapped Version of the File.
     */
    public String getMappedVersion(){
        return getMappedVersion(m_lpSignatureRec);
    }
    
    /**
     * Sets the Mapped Version of the Tag related to the rec.
     *
     * @param arg String value.
     */
    public void setMappedVersion(String arg){
        setMappedVersion(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Version ID of the File.
     * @return Returns the Version ID of the File.
     */
    public long  getVersionID(){
        return getVersionID(m_lpSignatureRec);
    }
    
    /**
     * Sets the Version ID of the Tag related to the rec.
     *
     * @param arg long value.
     */
    public void setVersionID(long arg){
        setVersionID(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the user Name of the Object.
     * @return Returns user Name of the Object.
     */
    public String getUser(){
        return getUser(m_lpSignatureRec);
    }
    
    /**
     * Sets the user name of the Tag related to the rec.
     *
     * @param arg String value.
     */
    public void setUser(String arg) {
        setUser(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Author of the Object.
     * @return Returns Author of the Object.
     */
    public String getAuthor(){
        return getAuthor(m_lpSignatureRec);
    }
    
    /**
     * Sets the Author name of the Tag related to the rec.
     *
     * @param arg String value.
     */
    public  void setAuthor(String arg){
        setAuthor(arg,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Create year of the Object.
     * @return Returns create year of the Object.
     */
    public  int getCreateYear(){
        // The creation date is held as separate year, month, day, hour, minute, second and
        // fraction fields. They are read one by one, with no single atomic snapshot.
        return getCreateYear(m_lpSignatureRec);
    }
    
    /**
     * Sets the Creadtd Year name of the Tag related to the rec.
     *
     * @param nYear To set the year of the Object.
     */
    public void setCreateYear(int nYear){
        setCreateYear(nYear,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Create Month of the Object.
     * @return Returns create month of the Object.
     */
    public int getCreateMonth(){
        return getCreateMonth(m_lpSignatureRec);
    }
    
    /**
     * Sets the Creadtd Month name of the Tag related to the rec.
     *
     * @param nMonth To set the Month of the Object.
     */
    public void setCreateMonth(int nMonth){
        setCreateMonth(nMonth,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Create Day of the Object.
     * @return Returns create Day of the Object.
     */
    public int getCreateDay(){
        return getCreateDay(m_lpSignatureRec);
    }
    
    /**
     * Sets the Creadtd Day name of the Tag related to the rec.
     *
     * @param nDay To set the Day of the Object.
     */
    public void setCreateDay(int nDay){
        setCreateDay(nDay,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Created Hour of the Object.
     * @return Returns create Hour of the Object.
     */
    public int getCreateHour(){
        return getCreateHour(m_lpSignatureRec);
    }
    
    /**
     * Sets the Creadtd Hour name of the Tag related to the rec.
     *
     * @param nHour To set the Hour of the Object.
     */
    public void setCreateHour(int nHour){
        setCreateHour(nHour,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Created Minute of the Object.
     * @return Returns create Minute of the Object.
     */
    public int getCreateMinute(){
        return getCreateMinute(m_lpSignatureRec);
    }
    
    /**
     * Sets the Creadtd Minute name of the Tag related to the rec.
     *
     * @param nMin To set the Minute of the Object.
     */
    public void setCreateMinute(int nMin){
        setCreateMinute(nMin,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Created Second of the Object.
     * @return Returns Created Second of the Object.
     */
    public int getCreateSecond(){
        return getCreateSecond(m_lpSignatureRec);
    }
    
    /**
     * Sets the Creadtd Second name of the Tag related to the rec.
     *
     * @param nSec To set the Second of the Object.
     */
    public void setCreateSecond(int nSec){
        setCreateSecond(nSec,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Created Fraction of the Object.
     * @return Returns Created Fraction of the Object.
     */
    public int getCreateFraction(){
        return getCreateFraction(m_lpSignatureRec);
    }
    
    /**
     * Sets the Creadtd Fraction name of the Tag related to the rec.
     *
     * @param nFraction To set the Fraction of the Object.
     */
    public void setCreateFraction(int nFraction){
        setCreateFraction(nFraction,m_lpSignatureRec);
    }
    
    /**
     * Retrieve the Modified Time of the Object.
     * @return Returns Modified Time of the Object.
     */
    public long getModifiedTime(){
        // The modified time is one long, unlike the split creation fields. Its unit and epoch come
        // from native code.
        return getModifiedTime(m_lpSignatureRec);
    }
    
    /**
     * Sets the Modified Time name of the Tag related to the rec.
     *
     * @param lModifiedTime To set the Modified Time of the Object.
     */
    public void setModifiedTime(long lModifiedTime){
        setModifiedTime(lModifiedTime,m_lpSignatureRec);
    }
    /**
     * A record is valid exactly when its native address is non-zero. This says nothing about
     * whether the native memory is still live.
     */
    public boolean isValid(){
        boolean bRet = false;
        if(m_lpSignatureRec == 0)
            bRet = false;
        else
            bRet = true;
        return bRet;
    }
    
} //end of the class

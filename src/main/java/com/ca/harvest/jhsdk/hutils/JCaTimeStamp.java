package com.ca.harvest.jhsdk.hutils;

import com.ca.harvest.jhsdk.JCaConst;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The JCaTimeStamp class represents a date and time.
 */

public class JCaTimeStamp {

    //jni methods.
    private native long initializePointer();

    /**
     * This returns the address of a newly created native timestamp. The constructors register that
     * address in the shared reference count.
     */
    private native long initializePointer(int nYear, int nMonth, int nDay, int nHour, int nMinute, int second, int nFraction);

    private native void changeTime(int TimeZone,long lpTimeStamp);

    private native void convertGMTime(long lpTimeStamp);

    private native int getYear(long lpTimeStamp);

    private native int getMonth(long lpTimeStamp);

    private native int getDay(long lpTimeStamp);

    private native int getHour(long lpTimeStamp);

    private native int getMinute(long lpTimeStamp);

    private native int getSecond(long lpTimeStamp);

    private native int getFraction(long lpTimeStamp);

    private native void setYear (int arg, long lpTimeStamp);

    private native void setMonth (int arg, long lpTimeStamp);

    private native void setDay (int arg, long lpTimeStamp);

    private native void setHour (int arg, long lpTimeStamp);

    private native void setMinute (int arg, long lpTimeStamp);

    private native void setSecond (int arg, long lpTimeStamp);

    private native void setFraction (int arg, long lpTimeStamp);

    private native boolean equals(long ljCaTimeStamp, long lpTimeStamp);

    private native String toString(long lpTimeStamp);

    private native void deletePointer (long lpTimeStamp);

    // end of the jni methods.

    static {
        // The same library is loaded as in JCaSignatureRec. Loading it again in the same class
        // loader has no further effect.
        System.loadLibrary(JCaConst.JHSDK_LIBRARY);
    }

    /**
     * Returns the timestamp indicated by Null.
     * @return  Returns the <CODE>NULL TimeStamp.</CODE>.
     */

    public static JCaTimeStamp NULL_JCATIMESTAMP() {
        // Each call builds a new instance with every field set to 0. Compare results with
        // equals(JCaTimeStamp), not with ==.
        return new JCaTimeStamp(0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Constructs an empty TimeStamp object.
     */
    public JCaTimeStamp() {
        // m_bOwnsData keeps its initialiser value of true on this path. When the last reference is
        // released, finalize frees this native timestamp.
        m_lpTimeStamp = initializePointer();
        Long val = new Long(m_lpTimeStamp);
        m_refCounter.AddRef(val);
    }

    /**
     * Constructs a  TimeStamp object with the given datevalues.
     * The given date values must be valid.
     * </b> Here is an example:
     * <blockquote><pre>
     *       //Create a TimeStamp object
     *      JCaTimeStamp timeStamp = new JCaTimeStamp(2004, 12, 31, 22, 59, 59, 0);
     *    </blockquote></pre>
     * @param nYear    the year to set for this <CODE> TimeStamp </CODE> object.
     * @param nMonth   the month to set for this <CODE> TimeStamp </CODE> object.
     * @param nDay     the nDay to set for this <CODE> TimeStamp </CODE> object.
     * @param nHour    the Hours to set for this <CODE> TimeStamp </CODE> object.
     * @param nMinute  the Minutes to set for this <CODE> TimeStamp </CODE> object.
     * @param nSecond  the Seconds to set for this <CODE> TimeStamp </CODE> object.
     * @param nFraction the Fraction of the Second to set for this <CODE> TimeStamp </CODE> object.
     */
    public JCaTimeStamp(int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond, int nFraction) {
        m_lpTimeStamp = initializePointer(nYear, nMonth, nDay, nHour, nMinute, nSecond, nFraction);
        Long val = new Long(m_lpTimeStamp);
        m_refCounter.AddRef(val);
    }

    /**
     * Constructs a  TimeStamp object with the given datevalues.</p>
     * @param nYear    the year to set for this <CODE> TimeStamp </CODE> object.
     * @param nMonth   the month to set for this <CODE> TimeStamp </CODE> object.
     * @param nDay     the nDay to set for this <CODE> TimeStamp </CODE> object.
     * @param nHour    the Hours to set for this <CODE> TimeStamp </CODE> object.
     * @param nMinute  the Minutes to set for this <CODE> TimeStamp </CODE> object.
     * @param nSecond  the Seconds to set for this <CODE> TimeStamp </CODE> object.
     */
    public JCaTimeStamp(int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond) {
        // The fraction defaults to 0. For example, (2004, 12, 31, 22, 59, 59) is the same as
        // passing 0 as the seventh argument.
        m_lpTimeStamp = initializePointer(nYear, nMonth, nDay, nHour, nMinute, nSecond, 0);
        Long val = new Long(m_lpTimeStamp);
        m_refCounter.AddRef(val);
    }

    /**
     * This constructor has package access and wraps an address created elsewhere. It sets
     * m_bOwnsData to false, so finalize never deletes this memory. The address is still counted,
     * so it shares a count with any other wrapper of the same address.
     */
    JCaTimeStamp(long lpTimeStamp) {
        m_lpTimeStamp = lpTimeStamp;
        Long val = new Long(m_lpTimeStamp);
        m_refCounter.AddRef(val);
        m_bOwnsData = false;
    }

    /**
     * Changes the time of this TimeStamp by the given time zone value.
     * @param nTimeZone The TimeZone value to be changed.
     * @return  Returns this JCaTimeStamp object after the change.
     */
    public JCaTimeStamp changeTime(int nTimeZone) {
        // This changes the native timestamp in place and returns this, so the calls can be
        // chained. Every wrapper sharing the address sees the change.
        changeTime(nTimeZone, m_lpTimeStamp);
        return this;
    }

    /**
     * Converts this TimeStamp to GMT.
     * @return  Returns a JCaTimeStamp object after the conversion.
     */
    public JCaTimeStamp convertGMTime() {
        // This converts in place, not into a copy. The returned object is this one.
        convertGMTime(m_lpTimeStamp);
        return this;
    }

    /**
     * Retrieve the Year of the TimeStamping.
     * @return Returns Year of the TimeStamping Object.
     */
    public int getYear() {
        return getYear(m_lpTimeStamp);
    }

    /**
     * Retrieve the Month of the TimeStamping.
     * @return Returns Month of the TimeStamping Object.
     */
    public int getMonth() {
        return getMonth(m_lpTimeStamp);
    }

    /**
     * Retrieve the Day of the TimeStamping.
     * @return Returns Day of the TimeStamping Object.
     */
    public int getDay() {
        return getDay(m_lpTimeStamp);
    }

    /**
     * Retrieve the Hour of the TimeStamping.
     * @return Returns Hour of the TimeStamping Object.
     */
    public int getHour() {
        return getHour(m_lpTimeStamp);
    }

    /**
     * Retrieve the Minute of the TimeStamping.
     * @return Returns Minute of the TimeStamping Object.
     */
    public int getMinute() {
        return getMinute(m_lpTimeStamp);
    }

    /**
     * Retrieve the Second of the TimeStamping.
     * @return Returns Second of the TimeStamping Object.
     */
    public int getSecond() {
        return getSecond(m_lpTimeStamp);
    }

    /**
     * Retrieve the Fraction of Second of the TimeStamping.
     * @return Returns Fraction of Second of the TimeStamping Object.
     */
    public int getFraction() {
        return getFraction(m_lpTimeStamp);
    }

    /**
     * Set the Year of the TimeStamping.
     * @param nYear   Sets the year of the TimeStamping Object.
     * @return Returns a JCaTimeStamp object after set Year method.
     */
    public JCaTimeStamp setYear(int nYear) {
        setYear(nYear, m_lpTimeStamp);
        return this;
    }

    /**
     * Set the Month of the TimeStamping.
     * @param nMonth   Sets the month of the TimeStamping Object.
     * @return Returns a JCaTimeStamp object after set month method.
     */
    public JCaTimeStamp setMonth(int nMonth) {
        setMonth(nMonth, m_lpTimeStamp);
        return this;
    }

    /**
     * Set the Day of the TimeStamping.
     * @param nDay   Sets the Day of the TimeStamping Object.
     * @return Returns a JCaTimeStamp object after set Day method.
     */
    public JCaTimeStamp setDay(int nDay) {
        setDay(nDay, m_lpTimeStamp);
        return this;
    }

    /**
     * Set the Hour of the TimeStamping.
     * @param nHour   Sets the Hour of the TimeStamping Object.
     * @return Returns a JCaTimeStamp object after set Hour method.
     */
    public JCaTimeStamp setHour(int nHour) {
        setHour(nHour, m_lpTimeStamp);
        return this;
    }

    /**
     * Set the Minute of the TimeStamping.
     * @param nMinute   Sets the Minutes of the TimeStamping Object.
     * @return Returns a JCaTimeStamp object after set minute method.
     */
    public JCaTimeStamp setMinute(int nMinute) {
        setMinute(nMinute, m_lpTimeStamp);
        return this;
    }

    /**
     * Set the Second of the TimeStamping.
     * @param nSecond   Sets the seconds of the TimeStamping Object.
     * @return Returns a JCaTimeStamp object after set second method.
     */
    public JCaTimeStamp setSecond(int nSecond) {
        setSecond(nSecond, m_lpTimeStamp);
        return this;
    }

    /**
     * Set the Fraction of the TimeStamping.
     * @param nFraction   Sets the Fraction of the Second of the TimeStamping Object.
     * @return Returns a JCaTimeStamp object after set Fraction method.
     */
    public JCaTimeStamp setFraction(int nFraction) {
        setFraction(nFraction, m_lpTimeStamp);
        return this;
    }

    /**
     * Method is compared with this <CODE>TimeStamp</CODE> object
     * @param timeStamp  given date.
     * @return Returns true if this <CODE>TimeStamp</CODE> object is equal to
     * the given <CODE>TimeStamp</CODE> object.false, otherwise.</p>
     */
    public boolean equals(JCaTimeStamp timeStamp) {
        // timeStamp must not be null, because its field is read directly. The comparison itself
        // happens in native code on the two addresses.
        return equals(m_lpTimeStamp, timeStamp.m_lpTimeStamp);
    }

    /**
     * Method converts this <CODE>TimeStamp </CODE> object to a string.
     * <p>
     * <b> Here is an example:
     * <blockquote><pre>
     *    //Output the string of the given ToString object datevalues.
     *     System.out.println(timeStamp.toString());
     *    </blockquote></pre>
     * @return This method also returns a String object.</p>
     */
    public String toString() {
        return toString(m_lpTimeStamp);
    }

    /**
     * Method converts this <CODE>TimeStamp</CODE> object to an object of class Date.
     * @return This method also returns a Date object.</p>
     */
    public Date toDate() {
        int nYear = getYear();
        // Example: a stored month of 12 gives 11, which GregorianCalendar reads as December.
        int nMonth   = getMonth()-1;//since GregorianCalender constructor starts month value from 0.
        int nDay     = getDay();
        int nHours   = getHour();
        int nMinutes = getMinute();
        int nSeconds = getSecond();
        // The fraction is not passed, so the Date has whole-second precision. GregorianCalendar
        // uses the default time zone and leniently rolls over out-of-range fields. For example,
        // day 32 of month 1 becomes February 1.
        GregorianCalendar gc = new GregorianCalendar(nYear, nMonth, nDay, nHours, nMinutes, nSeconds);
        return gc.getTime();
    }

    protected void finalize() throws Throwable {
        Long val = new Long(m_lpTimeStamp);
        // Only the last wrapper of an address, and only one that owns it, frees the native
        // timestamp. Wrappers that don't own it just decrement the count.
        if ((m_refCounter.ReleaseRef(val)) && m_lpTimeStamp != 0 ) {
            if ( m_bOwnsData ) {
                deletePointer(m_lpTimeStamp);
                m_lpTimeStamp = 0;
            }
        }
        super.finalize();
    }

    /**
     * This field has package access so that JCaData and JCaContainer can read a timestamp's
     * address.
     * getNativePointer exposes it publicly.
     */
    long m_lpTimeStamp;
    private static JRefCounter m_refCounter = new JRefCounter();
    /**
     * Owning is the default here, unlike JCaSignatureRec. Only the package-access pointer
     * constructor clears it.
     */
    private  boolean m_bOwnsData = true;

    public final long getNativePointer() {
        return m_lpTimeStamp;
    }

    public boolean isValid(){
        boolean bValid = false;
        if( m_lpTimeStamp != 0 )
            bValid = true;
        else
            bValid = false;
        return bValid;
    }
} //end of the class

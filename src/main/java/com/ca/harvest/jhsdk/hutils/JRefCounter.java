/*
 * Counts references per key in one static map shared by every JRefCounter instance, so equal keys
 * share a count; AddRef increments it, and ReleaseRef decrements it and returns true only when it
 * reaches zero, removing the key.
 */
package com.ca.harvest.jhsdk.hutils;

import java.util.HashMap;

/**
 * This class is used to maintain the reference counting of the Native objects
 */

public final class JRefCounter{
    private static HashMap s_refCounts =new HashMap();

    public void AddRef(Object item) {
        Integer count = (Integer)s_refCounts.get(item);
        if(count==null)
            s_refCounts.put(item, new Integer(1));
        else
        {
            count=new Integer(count.intValue()+1);
            s_refCounts.put(item, count);
        }
    }

    public boolean  ReleaseRef(Object item) {
        boolean bRet = false;
        int i=((Integer)s_refCounts.get(item)).intValue();
        i=i-1;
        // Example: after two AddRef calls, the first release leaves 1 and returns false; the
        // second reaches 0 and returns true.
        if(i==0)
        {
            bRet = true;
            s_refCounts.remove(item);
        }
        else
        {
            bRet = false;
            Integer ref=new Integer(i);
            s_refCounts.put(item, ref);
        }
        return bRet;
    }
}

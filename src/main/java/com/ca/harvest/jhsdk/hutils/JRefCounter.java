package com.ca.harvest.jhsdk.hutils;

import java.util.HashMap;

/**
 * This class is used to maintain the reference counting of the Native objects
 */

public final class JRefCounter{
    /**
     * This map is static, so all JRefCounter instances share one map of key to live count. A key
     * is present only while its count is at least 1.
     */
    private static HashMap _hm =new HashMap();

    public void AddRef(Object item) {
        Integer reff = (Integer)_hm.get(item);
        if(reff==null)
            _hm.put(item, new Integer(1));
        else
        {
            reff=new Integer(reff.intValue()+1);
            _hm.put(item, reff);
        }
    }

    public boolean  ReleaseRef(Object item) {
        boolean bRet = false;
        // The item must have been added earlier. For an unknown key, get returns null and unboxing
        // throws NullPointerException.
        int i=((Integer)_hm.get(item)).intValue();
        i=i-1;
        // At zero the key is removed rather than stored as 0. A later AddRef therefore starts
        // again at 1.
        if(i==0)
        {
            bRet = true;
            _hm.remove(item);
        }
        else
        {
            bRet = false;
            Integer ref=new Integer(i);
            _hm.put(item, ref);
        }
        return bRet;
    }
}

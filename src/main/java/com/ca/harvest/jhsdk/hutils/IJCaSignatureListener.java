package com.ca.harvest.jhsdk.hutils;

import java.util.EventListener;

/**
 * The <code>IJCaSignatureListener</code> interface. This listener is ability to receive
 * events when the Harvest client performs reads and writes the Harvest repository. 
 * 
 */

public interface IJCaSignatureListener extends EventListener {
	/**
	 * The listener receives the Signal's code on the performed action for
	 * information data read. Please refer to the HClient's documentation to see
	 * the list of possible codes.
	 * 
	 * @param lSignal
	 *            The Signal's code
	 * @param lDataType
	 *            The Type of signal
	 */
	public void readSignature(int lSignal, long lDataType);

	/**
	 * The listener receives the Signal's code on the performed action for
	 * information data write. Please refer to the HClient's documentation to
	 * see the list of possible codes.
	 * 
	 * @param lSignal
	 *            The Signal's code
	 * @param lDataType
	 *            The Type of signal
	 */
	public void writeSignature(int lSignal, long lDataType);
}

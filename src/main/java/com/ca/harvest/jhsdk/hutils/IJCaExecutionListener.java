package com.ca.harvest.jhsdk.hutils;

import java.util.EventListener;

/**
 * The <code>IJCaExecutionListener</code> interface is ability to monitor the
 * Harvest client activity.
 * 
 */

public interface IJCaExecutionListener extends EventListener {

	/**
	 * Makes actions upon the Harvest client performs executions.
	 * 
	 * @param code
	 *            The return code
	 * @param lProgress
	 *            The progress
	 */
	void executionPerformed(int code, long lProgress);

}

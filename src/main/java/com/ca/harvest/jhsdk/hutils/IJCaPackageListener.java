package com.ca.harvest.jhsdk.hutils;

import java.util.EventListener;

/**
 * The <code>IJCaPackageListener</code> interface. This interface is ability to
 * monitor package lifecycle.
 * 
 */

public interface IJCaPackageListener extends EventListener {

	/**
	 * Receives a notification of successful package promotion.
	 * 
	 * @param jEntity
	 *            The package being promoted
	 */
	void promoted(JCaContainer jEntity);

	/**
	 * Receives a notification of successful package demotion.
	 * 
	 * @param jEntity
	 *            The package being demoted
	 */
	void demoted(JCaContainer jEntity);

	/**
	 * Receives a notification of successful package deletion.
	 * 
	 * @param jEntity
	 *            The package being deleted
	 */
	void deleted(JCaContainer jEntity);

	/**
	 * Receives a notification of successful package renaming.
	 * 
	 * @param jEntity
	 *            The package being renamed
	 */
	void renamed(JCaContainer jEntity);

	/**
	 * Receives a notification of successful package moving.
	 * 
	 * @param jEntity
	 *            The package being moved
	 */
	void moved(JCaContainer jEntity);

}

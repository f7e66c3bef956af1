package com.ca.harvest.jhsdk.hutils;

import java.util.EventListener;

/**
 * The <code>IJCaFormListener</code> interface.
 * 
 */

public interface IJCaFormListener extends EventListener {

	/**
	 * Receives a notification of the Harvest object that has been changed by
	 * form engine.
	 * 
	 * @param jEntity
	 *            The Harvest object that has been changed by form engine. This
	 *            can be a view, a project, a package, a user, or just
	 *            <code>JHSDK_ENTITY_TYPE_UNKNOWN</code>.
	 */
	void updated(JCaContainer jEntity);

}

package com.dorviza.webcenter.src.accesscontrol;

/**
 * Contains reasons which cause a tentative login to fail.
 */
public enum TentativeLoginReason {

	/**
	 * Failed on the check if the maximum number of Active Sessions per User has been reached.
	 */
	TOO_MANY_SESSIONS_FOR_USER;

}

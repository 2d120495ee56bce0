package com.dorviza.webcenter.typeaware.valuewrapper;

import java.util.List;

/**
 * A list setting. How the list is stored depends on its element type, so each concrete list
 * wrapper supplies its own database and JSON forms.
 *
 * @param <T> element type
 */
public abstract class ListValueWrapper<T> extends AValueWrapper<List<T>> {

	private static final long serialVersionUID = 1L;

	/**
	 * The default list is also the initial value, not a copy. Changing the list from get() before
	 * any set changes the default too.
	 */
	protected ListValueWrapper(String keyName, List<T> defaultValue) {
		super(keyName, defaultValue);
	}
}

package com.dorviza.webcenter.configuration.migration.data;

/**
 * A stored file name split into prefix, guid and suffix. The suffix getter is left to the
 * subclasses, which return it in different forms.
 */
public abstract class ARemoteFileURL {

	/**
	 * These fields are protected and final, so subclasses read them directly but cannot change
	 * them.
	 */
	protected final String prefix;
	protected final String guid;
	protected final String suffix;

	protected ARemoteFileURL(String prefix, String guid, String suffix) {
		this.prefix = prefix;
		this.guid = guid;
		this.suffix = suffix;
	}
}

/*
 * Caching base for smartname providers. resolveSmartName checks a per-instance map and otherwise
 * calls the subclass's lookupSmartName, wrapping any non-null collection in a SmartNameResult.
 * Subclasses can fill several entries during one lookup through setCachedValueFor and read them
 * back with getCachedValueFor.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public abstract class AbstractCachedSmartNameProvider implements SmartNameProvider {
	private static final long serialVersionUID = 1076620648335273230L;
	/**
	 * Transient, so it is null after construction and after deserialization. resolveSmartName
	 * creates it, and the protected get and set helpers assume that has already happened, as it
	 * has when they run inside lookupSmartName.
	 */
	private transient Map<SmartName, Collection<String>> cachedSmartNameVals;
	private int timeZoneOffsetMillies = 0;

	protected static final Logger log = LogMgr.getLogger(SmartName.class);

	protected AbstractCachedSmartNameProvider(int timeZoneOffsetMillies) {
		this.timeZoneOffsetMillies = timeZoneOffsetMillies;
	}

	@Override
	public SmartNameResult resolveSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {
		if (cachedSmartNameVals == null) {
			cachedSmartNameVals = new HashMap<SmartName, Collection<String>>();
		}

		Collection<String> cachedVal = null;
		// Only names with more than two arguments are read from or stored in the cache here, so a
		// name with two or fewer arguments reaches lookupSmartName on every call.
		if (name.getArguments().size() > 2) {
			cachedVal = cachedSmartNameVals.get(name);
		}
		if (cachedVal != null) {
			return SmartNameResult.withValues(cachedVal);
		}

		Collection<String> retrievedVal = lookupSmartName(ctx, name, resolver);
		if (retrievedVal != null) {
			if (name.getArguments().size() > 2) {
				cachedSmartNameVals.put(name, retrievedVal);
			}
			return SmartNameResult.withValues(retrievedVal);
		}
		// null tells the caller that this provider has no value for the name.
		return null;
	}

	protected void setCachedValueFor(SmartName name, Collection<String> value) {
		cachedSmartNameVals.put(name, value);
	}

	protected void setCachedValueFor(SmartName name, String value) {
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(value);

		cachedSmartNameVals.put(name, tempList);
	}

	protected int getTimeZoneOffset() {
		return this.timeZoneOffsetMillies;
	}

	protected void setTimeZoneOffset(int timeZoneOffsetMillies) {
		this.timeZoneOffsetMillies = timeZoneOffsetMillies;
	}

	protected Collection<String> getCachedValueFor(SmartName name) {
		return cachedSmartNameVals.get(name);
	}

	public abstract Collection<String> lookupSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver);

	/**
	 * Does nothing when the map has not been created yet.
	 */
	public void clearCache() {
		if (cachedSmartNameVals != null) {
			cachedSmartNameVals.clear();
		}
	}
}

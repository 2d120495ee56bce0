/*
 * Compares two view cache accessors on cache directory and maximum cache size, calling a separate
 * hook for each difference.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.filestore.ViewCacheAccessor;

import java.util.Objects;

public interface ViewCacheAccessorComparator extends ConfigurationComparator<ViewCacheAccessor> {

	@Override
	default void compare(ViewCacheAccessor obj1, ViewCacheAccessor obj2) {
		if (!Objects.equals(obj1.getViewCacheDirVal(), obj2.getViewCacheDirVal())) {
			handleLocationDifference(obj1, obj2);
		}
		// Objects.equals compares the size values, so a null size on both sides counts as equal.
		if (!Objects.equals(obj1.getMaxCacheSize(), obj2.getMaxCacheSize())) {
			handleMaxSizeDifference(obj1, obj2);

		}
	}

	void handleLocationDifference(ViewCacheAccessor obj1, ViewCacheAccessor obj2);

	void handleMaxSizeDifference(ViewCacheAccessor obj1, ViewCacheAccessor obj2);

}

/*
 * Reports differences between two structured-content configurations by checking each setting in
 * turn and calling a matching handler for each one that differs. The default compare tests eight
 * saved-search values, two dashboard values and two permission flags. Each check stands alone, so
 * one call can fire several handlers, always in the order listed. Implementations supply only the
 * handlers, which decide what to do with each difference.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.structuredcontent.StructuredContentConfig;

/**
 * Bounded by StructuredContentConfig so that compare can read the saved-search, dashboard and flag
 * getters from any subtype, such as the resolved config used by the license-aware comparator.
 */
public interface StructuredContentConfigComparator<T extends StructuredContentConfig> extends ConfigurationComparator<T> {
	/**
	 * The saved-search and dashboard values go through StringUtils.valueEqualsIgnoringZero, while
	 * the last two flags use StringUtils.valueEquals, so the two groups follow different equality
	 * rules. When adding a field, pick the helper that matches its group.
	 */
	@Override
	default void compare(T obj1, T obj2) {
		// differences regarding SavedSearchId object(s)
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getStructContentSavedSearchIDReuse(), obj2.getStructContentSavedSearchIDReuse())){
			handleStructContentSavedSearchIDReuseDifference(obj1, obj2);
		}
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getStructContentSavedSearchIDNew(), obj2.getStructContentSavedSearchIDNew())){
			handleStructContentSavedSearchIDNewDifference(obj1, obj2);
		}
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getStructContentSavedSearchIDArtworkTemplate(), obj2.getStructContentSavedSearchIDArtworkTemplate())){
			handleStructContentSavedSearchIDArtworkTemplateDifference(obj1, obj2);
		}
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getStructContentSavedSearchIDMappedArtworkTemplate(), obj2.getStructContentSavedSearchIDMappedArtworkTemplate())){
			handleStructContentSavedSearchIDMappedArtworkTemplateDifference(obj1, obj2);
		}
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getStructContentSavedSearchIDGraphic(), obj2.getStructContentSavedSearchIDGraphic())){
			handleStructContentSavedSearchIDGraphicDifference(obj1, obj2);
		}
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getStructContentSavedSearchIDPCM(), obj2.getStructContentSavedSearchIDPCM())){
			handleStructContentSavedSearchIDPCMDifference(obj1, obj2);
		}
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getStructContentSavedSearchIDSegments(), obj2.getStructContentSavedSearchIDSegments())){
			handleStructContentSavedSearchIDSegmentsDifference(obj1, obj2);
		}
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getStructContentSavedSearchIDConref(), obj2.getStructContentSavedSearchIDConref())){
			handleStructContentSavedSearchIDConrefDifference(obj1, obj2);
		}

		// differences regarding Dashboard object(s)
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getDashboardRoot(), obj2.getDashboardRoot())){
			handleDashboardRootDifference(obj1, obj2);
		}
		if(!StringUtils.valueEqualsIgnoringZero(obj1.getDashboardFocus(), obj2.getDashboardFocus())){
			handleDashboardFocusDifference(obj1, obj2);
		}

		// From here the plain valueEquals helper is used, not the zero-ignoring one used above.
		if (!StringUtils.valueEquals(obj1.getStructContentAllowResolveComments(), obj2.getStructContentAllowResolveComments())) {
			handleStructContentAllowResolveCommentsDifference(obj1, obj2);
		}
		if (!StringUtils.valueEquals(obj1.getStructContentOwnersPermissionElevation(), obj2.getStructContentOwnersPermissionElevation())) {
			handleStructContentOwnersPermissionElevationDifference(obj1, obj2);
		}
	}


	/**
	 * Handlers take the base StructuredContentConfig rather than T, so an implementation must cast
	 * if it needs subtype-specific data.
	 */
	void handleStructContentSavedSearchIDReuseDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleStructContentSavedSearchIDNewDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleStructContentSavedSearchIDArtworkTemplateDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleStructContentSavedSearchIDMappedArtworkTemplateDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleStructContentSavedSearchIDGraphicDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleStructContentSavedSearchIDPCMDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleStructContentSavedSearchIDSegmentsDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleStructContentSavedSearchIDConrefDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleDashboardRootDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleDashboardFocusDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleStructContentAllowResolveCommentsDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

	void handleStructContentOwnersPermissionElevationDifference(StructuredContentConfig obj1, StructuredContentConfig obj2);

}

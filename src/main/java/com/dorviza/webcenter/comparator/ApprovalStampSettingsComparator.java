package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;

import java.util.Arrays;
import java.util.Objects;

/**
 * ApprovalStampSettingsComparator 
 * void compare(ProfileDefault obj1, ProfileDefault obj2): 
 * - if not equal addApprovalInformation-> handleAddApprovalInfoDifference 
 * - if not equal orientation -> handleApprovalInfoOrientationDifference 
 * - if not equal prependApproval -> handlePrependApprovalInfoDifference 
 * - if not equal approvalInfoLocation -> handleApprovalInfoLocationDifference
 * - if not equal approvalInfoProjectAttributes -> handleApprovalInfoProjectAttributesDifference 
 * - if not equal approvalInfoDocumentAttributes -> handleApprovalInfoDocumentAttributesDifference
 * 
 */
public interface ApprovalStampSettingsComparator extends ConfigurationComparator<ProfileDefault> {
	
	/**
	 * Each check is independent. The getters are compared as objects, so a null on both sides
	 * counts as equal.
	 */
	@Override
	default void compare(ProfileDefault obj1, ProfileDefault obj2) {
		if(!Objects.equals(obj2.getAddApprovalInformation(), obj1.getAddApprovalInformation())) {
			handleAddApprovalInfoDifference(obj1, obj2);
		}
		if(!Objects.equals(obj2.getApprovalInformationOrientation(), obj1.getApprovalInformationOrientation())) {
			handleApprovalInfoOrientationDifference(obj1, obj2);
		}
		if(!Objects.equals(obj2.getPrependApprovalInformation(), obj1.getPrependApprovalInformation())) {
			handlePrependApprovalInfoDifference(obj1, obj2);
		}
		if(!Objects.equals(obj2.getApprovalInformationLocation(), obj1.getApprovalInformationLocation())) {
			handleApprovalInfoLocationDifference(obj1, obj2);
		}
		// Attribute lists are normalised before comparing, so only order, case of sort order and
		// blank entries are ignored; a null list equals only another null list.
		if(!Objects.equals(sortCommaSeparated(obj2.getApprovalInfoProjectAttributes()), sortCommaSeparated(obj1.getApprovalInfoProjectAttributes()))) {
			handleApprovalInfoProjectAttributesDifference(obj1, obj2);
		}
		if(!Objects.equals(sortCommaSeparated(obj2.getApprovalInfoDocumentAttributes()), sortCommaSeparated(obj1.getApprovalInfoDocumentAttributes()))) {
			handleApprovalInfoDocumentAttributesDifference(obj1, obj2);
		}
	}

	/**
	 * called when ApprovalStampSettings the addApprovalInformation flag differ
	 * 
	 * @param oldApprovalStampSettings  the old ProfileDefault in comparison
	 * @param newApprovalStampSettings  the new ProfileDefault in comparison
	 */
	void handleAddApprovalInfoDifference(ProfileDefault oldApprovalStampSettings, ProfileDefault newApprovalStampSettings);
	
	/**
	 * called when ApprovalStampSettings approvalInfoOrientation indicators differ
	 * 
	 * @param oldApprovalStampSettings  the old ProfileDefault in comparison
	 * @param newApprovalStampSettings  the new ProfileDefault in comparison
	 */
	void handleApprovalInfoOrientationDifference(ProfileDefault oldApprovalStampSettings, ProfileDefault newApprovalStampSettings);
	
	/**
	 * called when ApprovalStampSettings indications for prependApprovalInfo differ
	 * 
	 * @param oldApprovalStampSettings  the old ProfileDefault in comparison
	 * @param newApprovalStampSettings  the new ProfileDefault in comparison
	 */
	void handlePrependApprovalInfoDifference(ProfileDefault oldApprovalStampSettings, ProfileDefault newApprovalStampSettings);
	
	/**
	 * called when ApprovalStampSettings indications for approvalInfoLocations differ
	 * 
	 * @param oldApprovalStampSettings  the old ProfileDefault in comparison
	 * @param newApprovalStampSettings  the new ProfileDefault in comparison
	 */
	void handleApprovalInfoLocationDifference(ProfileDefault oldApprovalStampSettings, ProfileDefault newApprovalStampSettings);
	
	/**
	 * called when ApprovalStampSettings the project attributes differ
	 * 
	 * @param oldApprovalStampSettings  the old ProfileDefault in comparison
	 * @param newApprovalStampSettings  the new ProfileDefault in comparison
	 */
	void handleApprovalInfoProjectAttributesDifference(ProfileDefault oldApprovalStampSettings, ProfileDefault newApprovalStampSettings);
	
	/**
	 * called when ApprovalStampSettings the document attributes differ
	 * 
	 * @param oldApprovalStampSettings  the old ProfileDefault in comparison
	 * @param newApprovalStampSettings  the new ProfileDefault in comparison
	 */
	void handleApprovalInfoDocumentAttributesDifference(ProfileDefault oldApprovalStampSettings, ProfileDefault newApprovalStampSettings);
	
	
	/**
	 * Splits on a pipe if one is present, otherwise on commas, then trims, drops empty entries,
	 * sorts case-insensitively and rejoins with the same separator. For example, "b, A,,c" becomes
	 * "A,b,c". An input with no entries yields "".
	 */
	private static String sortCommaSeparated(final String attributeIds) {
		if (attributeIds == null) {
			return null;
		}
		// The pipe must be escaped because split takes a regular expression, yet the escaped form
		// is also used as the join separator, so the rejoined text holds a backslash before each
		// pipe. Both sides go through the same steps, so the comparison stays consistent.
		final String separator = attributeIds.contains("|") ? "\\|" : ",";
		return Arrays.stream(attributeIds.split(separator))
		.map(String::trim)
		.filter(StringUtils::checkForValue)
		.sorted(String::compareToIgnoreCase)
		.reduce((a, b) -> a + separator + b)
		.orElse("");
	}

}

/*
 * Compares two document type settings objects in two stages: first five blank-project and autoname
 * flags from their system configs, then the per-type configurations. All five flag differences are
 * computed before any handler runs. This lets handleGlobalSettingsDifference be called once, ahead
 * of the specific handlers, whenever at least one flag differs. The per-type lists then go to
 * CollectionUtils.compareCollections, keyed by each wrapper's doc type object ID, with
 * compareDocumentType as the callback. This second stage runs whether or not any global flag
 * differs.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.doctypes.DocTypeWrapper;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;

import java.util.Optional;

public interface DocumentTypeSettingsComparator extends ConfigurationComparator<DocumentTypeSettings> {
	@Override
	default void compare(DocumentTypeSettings obj1, DocumentTypeSettings obj2) {
		boolean autonameDocInBlankProjectDifferent = obj2.getSystemConfig().isAutonameDocInBlankProject() != obj1.getSystemConfig().isAutonameDocInBlankProject();
		boolean applyAttCatToDocInBlankProjectDifferent = obj2.getSystemConfig().applyAttCatToDocInBlankProject() != obj1.getSystemConfig().applyAttCatToDocInBlankProject();
		boolean applyTaskToDocInBlankProjectDifferent = obj2.getSystemConfig().applyTaskToDocInBlankProject() != obj1.getSystemConfig().applyTaskToDocInBlankProject();
		boolean applyTaskToDocVersionInBlankProjectDifferent = obj2.getSystemConfig().applyTaskToDocVersionInBlankProject() != obj1.getSystemConfig().applyTaskToDocVersionInBlankProject();
		boolean isDocAutonameTypeSpecificDifferent = obj2.getSystemConfig().isDocAutonameTypeSpecific() != obj1.getSystemConfig().isDocAutonameTypeSpecific();
		// Example: if only the attribute category flag and the task flag differ, the calls are
		// handleGlobalSettingsDifference, then handleApplyAttCatToDocInBlankProjectDifference,
		// then handleApplyTaskToDocInBlankProjectDifference. If no flag differs, no flag handler
		// runs at all.
		if (autonameDocInBlankProjectDifferent
				|| applyAttCatToDocInBlankProjectDifferent
				|| applyTaskToDocInBlankProjectDifferent
				|| applyTaskToDocVersionInBlankProjectDifferent
				|| isDocAutonameTypeSpecificDifferent) {
			handleGlobalSettingsDifference(obj1, obj2);
			if (autonameDocInBlankProjectDifferent) {
				handleAutonameDocInBlankProjectDifference(obj1, obj2);
			}
			if (applyAttCatToDocInBlankProjectDifferent) {
				handleApplyAttCatToDocInBlankProjectDifference(obj1, obj2);
			}
			if (applyTaskToDocInBlankProjectDifferent) {
				handleApplyTaskToDocInBlankProjectDifference(obj1, obj2);
			}
			if (applyTaskToDocVersionInBlankProjectDifferent) {
				handleApplyTaskToDocVersionInBlankProjectDifference(obj1, obj2);
			}
			if (isDocAutonameTypeSpecificDifferent) {
				handleDocAutonameTypeSpecificDifference(obj1, obj2);
			}
		}

		// The specific flag handlers above run in the order of the if blocks, not the order in
		// which they are declared below.
		CollectionUtils.compareCollections(
			obj1.getDocumentTypesConfig(),
			obj2.getDocumentTypesConfig(),
			wrapper -> wrapper.getDocType().getObjectID(),
			this::compareDocumentType
		);
	}

	void handleGlobalSettingsDifference(DocumentTypeSettings obj1, DocumentTypeSettings obj2);
	void handleDocAutonameTypeSpecificDifference(DocumentTypeSettings obj1, DocumentTypeSettings obj2);
	void handleAutonameDocInBlankProjectDifference(DocumentTypeSettings obj1, DocumentTypeSettings obj2);
	void handleApplyTaskToDocInBlankProjectDifference(DocumentTypeSettings obj1, DocumentTypeSettings obj2);
	void handleApplyTaskToDocVersionInBlankProjectDifference(DocumentTypeSettings obj1, DocumentTypeSettings obj2);
	void handleApplyAttCatToDocInBlankProjectDifference(DocumentTypeSettings obj1, DocumentTypeSettings obj2);

	/**
	 * Both arguments are Optionals, so implementations must handle an empty argument on either
	 * side.
	 */
	void compareDocumentType(Optional<DocTypeWrapper> wrapper1, Optional<DocTypeWrapper> wrapper2);
}

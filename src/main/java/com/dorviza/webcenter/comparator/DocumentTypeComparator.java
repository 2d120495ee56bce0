/*
 * Compares two document-type wrappers: it reports a change in the enabled flag, then passes both
 * autonaming settings on to compareAutonaming.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.doctypes.DocTypeWrapper;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;

public interface DocumentTypeComparator extends ConfigurationComparator<DocTypeWrapper> {
	@Override
	default void compare(DocTypeWrapper obj1, DocTypeWrapper obj2) {
		// Only obj1's type is checked here. When DocTypeIdUtils reports it as not editable,
		// nothing at all is reported for the pair.
		if (!DocTypeIdUtils.isEditableDocType(obj1.getDocType().getObjectID(),
				true, true, true, true)) {
			return;
		}

		if (obj1.getDocType().isEnabled() != obj2.getDocType().isEnabled()) {
			handleEnabledDifference(obj1, obj2);
		}

		// Missing autoname settings are replaced by a fresh DocTypeAutonaming, so
		// compareAutonaming receives two objects instead of null.
		DocTypeAutonaming autonaming1 = obj1.getAutonameSettings().orElse(new DocTypeAutonaming());
		DocTypeAutonaming autonaming2 = obj2.getAutonameSettings().orElse(new DocTypeAutonaming());

		compareAutonaming(autonaming1, autonaming2);
	}

	void compareAutonaming(DocTypeAutonaming autonaming1, DocTypeAutonaming autonaming2);
	void handleEnabledDifference(DocTypeWrapper obj1, DocTypeWrapper obj2);
}

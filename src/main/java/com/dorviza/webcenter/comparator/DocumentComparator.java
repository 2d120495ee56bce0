/*
 * Walks two documents field by field and, for each field whose values differ, calls the matching
 * handle method that an implementer supplies. Nothing is returned, so all output comes from those
 * callbacks. The checks are independent and run in a fixed order, so several handlers can fire for
 * one pair. After the scalar fields, both sides' characteristic lists go to
 * CollectionUtils.compareCollections, keyed by characteristic ID, with
 * compareDocumentCharacteristic as the per-item callback.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.CharacteristicObject;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public interface DocumentComparator extends ConfigurationComparator<Document> {
	@Override
	default void compare(Document obj1, Document obj2) {

		// Objects.equals treats two null names as equal and does not throw when only one side is
		// null; the other Objects.equals checks below behave the same way.
		if (!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getDescription(), obj2.getDescription())) {
			handleDescriptionDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getCheckedOwnerID(), obj2.getCheckedOwnerID())) {
			handleCheckedOwnerDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getCheckedOutTimestamp(), obj2.getCheckedOutTimestamp())) {
			handleCheckedDateDifference(obj1, obj2);
		}
		// Unless an implementer overrides getThumbnailHash, both arguments here are null, so the
		// thumbnail check only becomes meaningful once a hash is supplied.
		if (!StringUtils.valueEquals(getThumbnailHash(obj1), getThumbnailHash(obj2))) {
			handleThumbnailDifference(obj1, obj2);
		}
		if (obj1.isUrl() != obj2.isUrl()) {
			handleIsUrlDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getUrlName(), obj2.getUrlName())) {
			handleUrlNameDifference(obj1, obj2);
		}
		if (obj1.getLastRevision() != obj2.getLastRevision()) {
			handleLastRevisionDifference(obj1, obj2);
		}
		if (obj1.getVersionIndex() != obj2.getVersionIndex()) {
			handleVersionIndexDifference(obj1, obj2);
		}
		if (obj1.getTotalThreads() != obj2.getTotalThreads()) {
			handleTotalThreadsDifference(obj1, obj2);
		}

		// A document with no characteristic list is treated as having an empty one, so the
		// collection comparison receives two lists instead of a null.
		List<DocumentCharacteristic> dChars1 = obj1.getDocCharList().orElse(Collections.emptyList());
		List<DocumentCharacteristic> dChars2 = obj2.getDocCharList().orElse(Collections.emptyList());

		CollectionUtils.compareCollections(
				dChars1, dChars2,
				CharacteristicObject::getCharacteristicID,
				this::compareDocumentCharacteristic
		);
	}

	default String getThumbnailHash(Document source) {
		return null;
	}

	void handleNameDifference(Document obj1, Document obj2);
	void handleDescriptionDifference(Document obj1, Document obj2);
	void handleCheckedOwnerDifference(Document obj1, Document obj2);
	void handleCheckedDateDifference(Document obj1, Document obj2);
	void handleThumbnailDifference(Document obj1, Document obj2);
	void handleIsUrlDifference(Document obj1, Document obj2);
	void handleUrlNameDifference(Document obj1, Document obj2);
	void handleLastRevisionDifference(Document obj1, Document obj2);
	void handleVersionIndexDifference(Document obj1, Document obj2);
	void handleTotalThreadsDifference(Document obj1, Document obj2);

	/**
	 * The arguments are Optionals, so implementations must handle either argument being empty.
	 */
	void compareDocumentCharacteristic(
			Optional<DocumentCharacteristic> dChar1,
			Optional<DocumentCharacteristic> dChar2
	);
}

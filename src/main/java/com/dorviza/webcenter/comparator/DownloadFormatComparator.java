/*
 * Compares two download presets and reports each differing field through its handler. Fields are
 * turned into text with String.valueOf, so a null side compares as the text null instead of
 * throwing. The resize settings are read as two exclusive modes chosen by scale: a nonzero scale
 * means scale mode and zero means dimension mode. Only the fields of the mode in use are compared.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.downloadpresets.DownloadPresetsData;

public interface DownloadFormatComparator extends ConfigurationComparator<DownloadPresetsData> {
	@Override
	default void compare(DownloadPresetsData obj1, DownloadPresetsData obj2) {
		// Graphic, image and other ignore case. The extension lists, format, dimension and unit
		// below are compared case-sensitively.
		if (!String.valueOf(obj1.getGraphic()).equalsIgnoreCase(String.valueOf(obj2.getGraphic()))) {
			handleGraphicDifference(obj1, obj2);
		}
		if (!String.valueOf(obj1.getImage()).equalsIgnoreCase(String.valueOf(obj2.getImage()))) {
			handleImageDifference(obj1, obj2);
		}
		if (!String.valueOf(obj1.getOther()).equalsIgnoreCase(String.valueOf(obj2.getOther()))) {
			handleOtherDifference(obj1, obj2);
		}
		if (!String.valueOf(obj1.getGraphicExtensions()).equals(String.valueOf(obj2.getGraphicExtensions()))) {
			handleGraphicExtensionsDifference(obj1, obj2);
		}
		if (!String.valueOf(obj1.getImageExtensions()).equals(String.valueOf(obj2.getImageExtensions()))) {
			handleImageExtensionsDifference(obj1, obj2);
		}
		if (!String.valueOf(obj1.getOtherExtensions()).equals(String.valueOf(obj2.getOtherExtensions()))) {
			handleOtherExtensionsDifference(obj1, obj2);
		}
		if (!String.valueOf(obj1.getFormat()).equals(String.valueOf(obj2.getFormat()))) {
			handleFormatDifference(obj1, obj2);
		}
		boolean obj1HasScale = obj1.getScale() != 0;
		boolean obj2HasScale = obj2.getScale() != 0;
		// Example: obj1 with scale 2 and obj2 with scale 0 report a switch from Scale to
		// Dimensions, with obj1's mode passed as the old type. The dimension fields that obj2 now
		// uses are then compared.
		if (obj1HasScale && !obj2HasScale) {
			handleModificationTypeDiff("Scale", "Dimensions");
			if (!String.valueOf(obj1.getDimension()).equals(String.valueOf(obj2.getDimension()))) {
				handleDimensionDifference(obj1, obj2);
			}
			if (obj1.getFactor() != obj2.getFactor()) {
				handleFactorDifference(obj1, obj2);
			}
			if (!String.valueOf(obj1.getUnit()).equals(String.valueOf(obj2.getUnit()))) {
				handleUnitDifference(obj1, obj2);
			}
		} else if (!obj1HasScale && obj2HasScale) {
			handleModificationTypeDiff("Dimensions", "Scale");
			// In this branch obj1's scale is zero and obj2's is not, so this check is always true
			// and the scale handler always fires.
			if (obj1.getScale() != obj2.getScale()) {
				handleScaleDifference(obj1, obj2);
			}
		} else if (obj1HasScale) {
			// Both sides are in scale mode here, so only the scale value is compared and the
			// dimension fields are ignored.
			if (obj1.getScale() != obj2.getScale()) {
				handleScaleDifference(obj1, obj2);
			}
		} else {
			// Both scales are zero, so both sides are in dimension mode and only dimension, factor
			// and unit are compared.
			if (!String.valueOf(obj1.getDimension()).equals(String.valueOf(obj2.getDimension()))) {
				handleDimensionDifference(obj1, obj2);
			}
			if (obj1.getFactor() != obj2.getFactor()) {
				handleFactorDifference(obj1, obj2);
			}
			if (!String.valueOf(obj1.getUnit()).equals(String.valueOf(obj2.getUnit()))) {
				handleUnitDifference(obj1, obj2);
			}
		}
	}

	void handleGraphicDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleGraphicExtensionsDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleImageExtensionsDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleImageDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleOtherDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleOtherExtensionsDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleFormatDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleScaleDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleDimensionDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleFactorDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleUnitDifference(DownloadPresetsData obj1, DownloadPresetsData obj2);
	void handleModificationTypeDiff(String oldType, String newType);
}

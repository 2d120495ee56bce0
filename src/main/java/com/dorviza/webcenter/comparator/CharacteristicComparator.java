/*
 * Compares two characteristics and reports name or readable full path differences through the
 * matching handler, ignoring letter case in both checks.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.Characteristic;

public interface CharacteristicComparator extends ConfigurationComparator<Characteristic> {

	@Override
	default void compare(Characteristic obj1, Characteristic obj2) {
		// Both checks run independently, so one compare call can fire both handlers.
		if (!(obj1.getName().equalsIgnoreCase(obj2.getName()))) {
			handleNameDifference(obj1, obj2);
		}
		if (!(obj1.getReadableFullPath().equalsIgnoreCase(obj2.getReadableFullPath()))) {
			handleReadableFullPathDifference(obj1, obj2);
		}
	}

	void handleNameDifference(Characteristic oldCharacteristic, Characteristic newCharacteristic);
	void handleReadableFullPathDifference(Characteristic oldCharacteristic, Characteristic newCharacteristic);

}

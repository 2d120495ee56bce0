package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.customization.Color;

import java.util.Objects;

public interface ColorComparator extends ConfigurationComparator<Color> {

	/**
	 * Colors are equal only when their hex strings match exactly, with case significant.
	 */
	@Override
	default void compare(final Color obj1, final Color obj2) {
		if(!Objects.equals(obj1.getHexVal(), obj2.getHexVal())) {
			handleHexDifference(obj1, obj2);
		}
	}

	/**
	 * Call will be executed whenever the hex values differ
	 *
	 * @param leftColor		left color
	 * @param rightColor	right color
	 */
	void handleHexDifference(Color leftColor, Color rightColor);
}

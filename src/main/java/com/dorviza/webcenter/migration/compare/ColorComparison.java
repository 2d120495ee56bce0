/*
 * Compares two colors by hex value only, adding one COLOR_HEX row when they differ. It defines no
 * field list.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ColorComparator;
import com.dorviza.webcenter.customization.Color;

public class ColorComparison extends ConfigComparison<Color> implements ColorComparator
{
    public ColorComparison(Color source, Color target)
    {
        super(source, target);
    }

    @Override
    public void handleHexDifference(Color obj1, Color obj2)
    {
        addDifference("COLOR_HEX", Color::getHexVal);
    }
}

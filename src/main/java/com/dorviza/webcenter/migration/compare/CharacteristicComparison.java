/*
 * Records name and readable full path differences between two characteristics.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.CharacteristicComparator;
import com.dorviza.webcenter.src.root.Characteristic;

public class CharacteristicComparison extends ConfigComparison<Characteristic> implements CharacteristicComparator
{
    /**
     * Unlike the other field lists here, this is a plain array. CharacteristicListComparison
     * passes it to addFields as the column keys.
     */
    public static final String[] fields = new String[]{"NAME", "READABLE_FULL_PATH"};

    public CharacteristicComparison(Characteristic obj1, Characteristic obj2)
    {
        super(obj1, obj2);
    }

    @Override
    public void handleNameDifference(Characteristic obj1, Characteristic obj2)
    {
        addDifference("NAME", Characteristic::getName);
    }

    @Override
    public void handleReadableFullPathDifference(Characteristic obj1, Characteristic obj2)
    {
        addDifference("READABLE_FULL_PATH", Characteristic::getReadableFullPath);
    }
}

/*
 * Compares two characteristic lists under the CHARACTERISTIC entity type and builds a
 * CharacteristicComparison for each pair. Entries are paired by readable full path, not by name.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Characteristic;

import java.util.List;

public class CharacteristicListComparison extends ConfigListComparison<Characteristic>
{
    public CharacteristicListComparison(List<Characteristic> objects1, List<Characteristic> objects2)
    {
        // Because the key is the readable full path, a pair can still match after a name change as
        // long as the path is the same.
        super(objects1, objects2, Characteristic::getReadableFullPath, EntityType.CHARACTERISTIC);
    }

    @Override
    protected ConfigComparison<Characteristic> getComparison(Characteristic source, Characteristic target)
    {
        return new CharacteristicComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences()
    {
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(CharacteristicComparison.fields);
        return coll;
    }
}

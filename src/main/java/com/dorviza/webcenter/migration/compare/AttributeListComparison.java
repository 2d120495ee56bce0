/*
 * Compares a source list of attributes with a target list, pairing entries by name under the
 * ATTRIBUTE entity type and building an AttributeComparison for each pair. createDifferences
 * extends the inherited collection with the attribute columns, so rows from every pair share one
 * set of keys.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Attribute;

import java.util.List;

public class AttributeListComparison extends ConfigListComparison<Attribute>
{
    public AttributeListComparison(List<Attribute> sourceConfigs, List<Attribute> targetConfigs)
    {
        // Attribute::getName is the key that pairs source and target entries.
        super(sourceConfigs, targetConfigs, Attribute::getName, EntityType.ATTRIBUTE);
    }

    @Override
    protected ConfigComparison<Attribute> getComparison(Attribute source, Attribute target)
    {
        return new AttributeComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences()
    {
        DifferenceCollection coll = super.createDifferences();
        // The attribute keys are added to whatever columns the base collection already has.
        coll.addFields(AttributeComparison.fields);
        return coll;
    }
}

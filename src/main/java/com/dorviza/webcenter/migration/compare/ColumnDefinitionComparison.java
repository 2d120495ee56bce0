/*
 * Compares two list column definitions, adding rows for input column, list column, uniqueness and
 * column index. A flag passed to the constructor decides whether list column and index differences
 * are raised to BLOCKING. The input column and uniqueness rows always keep the default level.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ColumnDefinitionComparator;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.src.root.lists.ColumnDefinition;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ColumnDefinitionComparison extends ConfigComparison<ColumnDefinition> implements ColumnDefinitionComparator
{
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"INPUT_COLUMN",
                                                                                      "LIST_COLUMN",
                                                                                      "UNIQUE",
                                                                                      "COLUMN_INDEX"});

    /**
     * Fixed for the life of the comparison. When true, handleListColumnDifference and
     * handleColumnIndexDifference mark their rows BLOCKING.
     */
    private final boolean shouldBlockDifference;

    /**
     * The constructor is protected, so instances are created from within this package or from
     * subclasses.
     */
    protected ColumnDefinitionComparison(ColumnDefinition obj1, ColumnDefinition obj2, boolean shouldBlockDifference)
    {
        super(obj1, obj2);

        this.shouldBlockDifference = shouldBlockDifference;
    }

    @Override
    public void handleInputColumnDifference(ColumnDefinition obj1, ColumnDefinition obj2)
    {
        addDifference("INPUT_COLUMN", ColumnDefinition::getInputColumn);
    }

    @Override
    public void handleListColumnDifference(ColumnDefinition obj1, ColumnDefinition obj2)
    {
        // Both branches add the same row; the flag only decides whether withLevel is applied.
        if (shouldBlockDifference)
        {
            addDifference("LIST_COLUMN", ColumnDefinition::getListColumn)
                    .withLevel(DifferenceLevel.BLOCKING);
        }
        else
        {
            addDifference("LIST_COLUMN", ColumnDefinition::getListColumn);
        }
    }

    @Override
    public void handleIsUniqueDifference(ColumnDefinition obj1, ColumnDefinition obj2)
    {
        addDifference("UNIQUE", ColumnDefinition::isUnique);
    }

    @Override
    public void handleColumnIndexDifference(ColumnDefinition obj1, ColumnDefinition obj2)
    {
        if (shouldBlockDifference)
        {
            addDifference("COLUMN_INDEX", ColumnDefinition::getIndex)
                    .withLevel(DifferenceLevel.BLOCKING);
        }
        else
        {
            addDifference("COLUMN_INDEX", ColumnDefinition::getIndex);
        }
    }
}

/*
 * Contract for a component that receives a ComparisonContext through configure and exposes its
 * differences as a DifferenceCollection.
 */
package com.dorviza.webcenter.migration.compare.interfaces;

import com.dorviza.webcenter.migration.compare.data.ComparisonContext;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

public interface ICompareDifferences {

    void configure (final ComparisonContext context);
    DifferenceCollection getDifferences ();
}

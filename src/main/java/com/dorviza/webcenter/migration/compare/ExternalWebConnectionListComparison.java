/*
 * Compares two lists of external web connections, keyed by connection name, and creates an
 * ExternalWebConnectionComparison for each pair.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.extweb.ExternalWebConnection;

import java.util.List;

public class ExternalWebConnectionListComparison extends ConfigListComparison<ExternalWebConnection> {

    public ExternalWebConnectionListComparison(List<ExternalWebConnection> source, List<ExternalWebConnection> target) {
        super(source, target, ExternalWebConnection::getName);
    }

    @Override
    protected ConfigComparison<ExternalWebConnection> getComparison(ExternalWebConnection source, ExternalWebConnection target) {
        return new ExternalWebConnectionComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Starts from the base collection and appends the per-connection keys, so the list result
        // carries NAME, URL and TYPE as fields.
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(ExternalWebConnectionComparison.fields);
        return coll;
    }

}

/*
 * Reports name, URL and type differences between a source and a target external web connection,
 * each under its own key from fields. ExternalWebConnectionListComparison builds one of these for
 * each pair of connections.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ExternalWebConnectionComparator;
import com.dorviza.webcenter.src.extweb.ExternalWebConnection;

public class ExternalWebConnectionComparison extends ConfigComparison<ExternalWebConnection> implements ExternalWebConnectionComparator {

    /**
     * ExternalWebConnectionListComparison adds these keys as fields, and they match the keys used
     * by the three handlers below.
     */
    public static final String[] fields = { "NAME", "URL", "TYPE" };

    public ExternalWebConnectionComparison(final ExternalWebConnection source, final ExternalWebConnection target) {
        super(source, target);
    }

    @Override
    public void handleNameDifference(ExternalWebConnection obj1, ExternalWebConnection obj2) {
        addDifference("NAME", ExternalWebConnection::getName);
    }

    @Override
    public void handleUrlDifference(ExternalWebConnection obj1, ExternalWebConnection obj2) {
        addDifference("URL", ExternalWebConnection::getUrl);
    }

    @Override
    public void handleTypeDifference(ExternalWebConnection obj1, ExternalWebConnection obj2) {
        addDifference("TYPE", ExternalWebConnection::getType);
    }
}

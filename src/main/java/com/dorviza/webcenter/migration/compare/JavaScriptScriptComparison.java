/*
 * Compares a source and a target script by name, description and script body, recording each
 * difference under NAME, DESCRIPTION or SCRIPT.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.JavaScriptScriptComparator;
import com.dorviza.webcenter.javascript.JavaScriptScript;

import java.util.Collection;
import java.util.List;

public class JavaScriptScriptComparison extends ConfigComparison<JavaScriptScript> implements JavaScriptScriptComparator {

    /**
     * The list is immutable because it is built with List.of; JavaScriptScriptListComparison adds
     * these keys to its result collection.
     */
    public static final Collection<String> fields = List.of("NAME", "DESCRIPTION", "SCRIPT");

    public JavaScriptScriptComparison(final JavaScriptScript source, final JavaScriptScript target) {
        super(source, target);
    }

    @Override
    public void handleNameDifference(final JavaScriptScript obj1, final JavaScriptScript obj2) {
        addDifference("NAME", JavaScriptScript::getName);
    }

    @Override
    public void handleDescriptionDifference(final JavaScriptScript obj1, final JavaScriptScript obj2) {
        addDifference("DESCRIPTION", JavaScriptScript::getDescription);
    }

    @Override
    public void handleScriptDifference(final JavaScriptScript obj1, final JavaScriptScript obj2) {
        // The whole script text is passed as one value under the SCRIPT key.
        addDifference("SCRIPT", JavaScriptScript::getScript);
    }
}

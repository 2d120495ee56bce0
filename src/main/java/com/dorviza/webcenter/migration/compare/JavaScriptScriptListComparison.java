/*
 * Compares lists of scripts keyed by script name, creates a JavaScriptScriptComparison for each
 * pair and adds its three field keys to the result collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.javascript.JavaScriptScript;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

import java.util.List;

public class JavaScriptScriptListComparison extends ConfigListComparison<JavaScriptScript> {

    public JavaScriptScriptListComparison(final List<JavaScriptScript> source, final List<JavaScriptScript> target) {
        // Script names act as keys, so a renamed script does not share a key with its old name.
        super(source, target, JavaScriptScript::getName);
    }

    @Override
    protected ConfigComparison<JavaScriptScript> getComparison(final JavaScriptScript source, final JavaScriptScript target) {
        return new JavaScriptScriptComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(JavaScriptScriptComparison.fields);
        return coll;
    }

}

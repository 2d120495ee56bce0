/*
 * Describes a search field's data for display: which property it belongs to, the section-specific
 * field id of the property's owner, and an optional callback that fills sample values.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;

public class SearchFieldDataDescription implements Serializable {

    private static final long serialVersionUID = -5477122632024505328L;
    
    private String propertyOf;
    private String propertyOwnerSectionSpecificFieldId;
    private ExampleDataProvider exampleData = null;

    /**
     * Replaces only the example callback and leaves both owner fields as they are.
     */
    public void setDisplayExampleData(ExampleDataProvider dataExample) {
       this.exampleData = dataExample;
    }
    
    /**
     * Overwrites all three fields together, including with nulls.
     */
    public void describe(String propertyOf, String propertyOwnerSectionSpecificFieldId, ExampleDataProvider dataExample) {
        this.propertyOf = propertyOf;
        this.propertyOwnerSectionSpecificFieldId = propertyOwnerSectionSpecificFieldId;
        this.exampleData = dataExample;
    }

    @FunctionalInterface
    public interface TranslationProvider {
        String t(String key);
    }
    
    @FunctionalInterface
    public interface ExampleDataProvider {
        /**
         * Writes sample values into the given ValueData and fetches translated text for keys
         * through the provider.
         */
        void fill(ValueData fakeData, TranslationProvider translationProvider);
    }

    public String getPropertyOf() {
        return propertyOf;
    }

    public String getPropertyOwnerSectionSpecificFieldId() {
        return propertyOwnerSectionSpecificFieldId;
    }

    /**
     * Returns null until a provider is set.
     */
    public ExampleDataProvider getDisplayExampleData() {
        return exampleData;
    }

}

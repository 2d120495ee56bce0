package com.dorviza.webcenter.attributes;

import com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags;

/**
 * Options builder class for the {@link AttributeValueLoader}
 */
@SuppressWarnings("WeakerAccess")
public class AttributeValueLoaderOptionsBuilder {

    /**
     * If true, the attributes will be load in the way to support the category logic
     */
    boolean loadUsingCategory = false;

    /**
     * If true and loadUsingCategory is true then attributes where there is no value provided will also be loaded
     */
    boolean includeEmptyAttributes = false;

    /**
     * This boolean determines whether the basic document information (such as its name, type or status) will be loaded together with the value
     * if true the document information will be loaded and can be accessed in the DocumentReferenceAttributeView,
     * if false, only the objectID of the document will be loaded and basic attributes of the document won't be stored in the attribute value
     */
    boolean loadBasicDocumentInfo = false;

    /**
     * If true, only not-deleted attributes will be loaded
     */
    boolean applyDeletedFlag = true;

    /**
     * Depending of this flag the loader either uses joins to get the parent objects or executes simple queries,
     * default is set by a flag
     */
    boolean loadUsingJoins;

    AttributeValueLoaderOptionsBuilder() {
        // The default for joins comes from a feature flag read at builder creation and has no
        // public setter here.
        this.loadUsingJoins = ProfileDefaultFeatureFlags.LOAD_ATTRIBUTE_VALUES_USING_JOINS.value();
    }

    public void loadBasicDocumentInfo(boolean loadBasicDocumentInfo) {
        this.loadBasicDocumentInfo = loadBasicDocumentInfo;
    }

    public void applyDeletedFlag(boolean applyDeletedFlag) {
        this.applyDeletedFlag = applyDeletedFlag;
    }

    public void loadUsingCategory(boolean loadUsingCategory) {
        this.loadUsingCategory = loadUsingCategory;
    }

    public void includeEmptyAttributes(boolean includeEmptyAttributes) {
        this.includeEmptyAttributes = includeEmptyAttributes;
    }
}

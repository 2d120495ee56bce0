package com.dorviza.webcenter.search.fields;

import com.dorviza.util.StringUtils;

/**
 * Container to store a fieldid of various parts.
 */
public class FacetIdData {

    /**
     * 
     * The actual field id for this base facet.
     */
    private String fieldid;

    /**
     * 
     * The additional identifier for the specific facet value (not for folder values)
     */
    private String optSubFacetSuffix;

    /**
     * 
     * The additional identifier that is needed to calculate the correct sub values of the specific facet values (folder
     * values)
     */
    private String optVariation;

    public FacetIdData(String fieldid) {
        this.fieldid = fieldid;
    }

    /**
     * Empty suffix or variation strings are not stored, so the fields stay null unless
     * checkForValue accepts the value.
     */
    public FacetIdData(String fieldid, String optSubFacetSuffix, String optVariation) {
        this.fieldid = fieldid;
        if (StringUtils.checkForValue(optSubFacetSuffix)) {
            this.optSubFacetSuffix = optSubFacetSuffix;
        }
        if (StringUtils.checkForValue(optVariation)) {
            this.optVariation = optVariation;
        }
    }

    public String getActualFieldId() {
        return fieldid;
    }

    public void setActualFieldId(String fieldid) {
        this.fieldid = fieldid;
    }

    public String getOptSubFacetSuffix() {
        return optSubFacetSuffix;
    }

    /**
     * A value rejected by checkForValue clears the suffix to null instead of keeping the old one.
     */
    public void setOptSubFacetSuffix(String optSubFacetSuffix) {
        if (StringUtils.checkForValue(optSubFacetSuffix)) {
            this.optSubFacetSuffix = optSubFacetSuffix;
        } else {
            this.optSubFacetSuffix = null;
        }

    }

    /**
     * 
     * @return the fieldid that is specific for the facet value of this (sub)facet data. It is <b>not</b> the fieldid
     *         that is to be used to calculate sub-sub values.
     */
    public String getSubFacetId() {
        // Example: fieldid "status" with suffix "open" gives "status_open"; without a suffix it
        // gives just "status".
        if (fieldid == null) {
            return null;
        }

        String result = fieldid;
        if (optSubFacetSuffix != null) {
            result = result + "_" + optSubFacetSuffix;
        }

        return result;
    }

    public String getOptVariation() {
        return optVariation;
    }

    /**
     * Same rule as the suffix setter: a value checkForValue rejects is stored as null.
     */
    public void setOptVariation(String optVariation) {
        if (StringUtils.checkForValue(optVariation)) {
            this.optVariation = optVariation;
        } else {
            this.optVariation = null;
        }
    }

}

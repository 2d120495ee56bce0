/*
 * Defines error tags raised when deleting a company, location, characteristic or task status that
 * something else still references.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class InUseErrorTags extends ErrorTag {

    private static final long serialVersionUID = 1L;

    /**
     * Key strings here differ from the field names, for example COMPANYINUSE_TAG for
     * COMPANY_IN_USE.
     */
    public final static ErrorTag COMPANY_IN_USE = makeErrorTag("COMPANYINUSE_TAG",
            "Cannot delete the Company as it's used in a Template");

    public final static ErrorTag LOCATION_IN_USE = makeErrorTag("LOCATIONINUSE_TAG",
            "Cannot delete the Location as it is used by a User");

    public final static ErrorTag CHARINUSE_TAG = makeErrorTag("CHARINUSE_TAG",
            "Cannot delete the characteristic as it is used by Project(s) and/or Document(s)");

    public final static ErrorTag TASKSTATUSINUSE_TAG = makeErrorTag("TASKSTATUSINUSE_TAG", "Status is in use by Tasks.");

}

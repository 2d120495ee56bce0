/*
 * Serializable set of download switches, all false by default, plus a map from document type to
 * perspective name. getPerspective looks a type up in that map and treats a null type, an absent
 * entry or a value rejected by StringPredicates.NotBlank as no perspective.
 */
package com.dorviza.webcenter.document.dto;

import com.dorviza.webcenter.enums.DocumentTypes;
import com.dorviza.webcenter.functional.StringPredicates;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

/**
 * A number of options for downloading documents.
 * A perspective can be supplied for each document type.
 *
 */

public class DownloadConfigurationOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean useDocVersionDownloadName = false;
    private boolean asProofReportCall = false;
    private boolean disableApprovalStamp = false;
    private Map<DocumentTypes, String> perspectives;

    public void setDisableApprovalStamp( boolean value ) {
        this.disableApprovalStamp = value;
    }

    public boolean isDisableApprovalStamp() {
        return disableApprovalStamp;
    }

    public void setUseDocVersionDownloadName( boolean useDocVersionDownloadName ) {
        this.useDocVersionDownloadName = useDocVersionDownloadName;
    }

    public boolean useDocVersionDownloadName() {
        return useDocVersionDownloadName;
    }

    public boolean isProofReportCall() {
        return asProofReportCall;
    }

    public void setAsProofReportCall( boolean asProofReportCall ) {
        this.asProofReportCall = asProofReportCall;
    }

    public void setPerspectives( Map<DocumentTypes, String> perspectives ) {
        this.perspectives = perspectives;
    }

    /**
     * Never returns null: an unset map reads as an empty immutable map, so entries can only be
     * added through setPerspectives.
     */
    public Map<DocumentTypes, String> getPerspectives() {
        if ( perspectives == null ) {
            return Collections.emptyMap();
        }
        return perspectives;
    }

    public Optional<String> getPerspective( final DocumentTypes docType ) {
        // Returns early on null so the map is never queried with a null key.
        if ( docType == null ) {
            return Optional.empty();
        }

        // A type mapped to a value that NotBlank rejects yields empty, just like a type with no
        // entry.
        return Optional.ofNullable( getPerspectives().get( docType ) ).filter( StringPredicates.NotBlank );
    }
}

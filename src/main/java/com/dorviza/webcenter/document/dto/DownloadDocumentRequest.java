/*
 * Serializable request for one document version in one perspective, optionally carrying a proof
 * report request. Callers fill it through the setters and then call validate, which rejects a
 * malformed version identifier or a missing perspective.
 */
package com.dorviza.webcenter.document.dto;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.reports.proofreport.ProofReportRequest;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;

/**
 * Bean that contains a document version identifier with a certain perspective,
 * and optionally a ProofReportRequest.
 *
 */
@SuppressWarnings("CdiInjectionPointsInspection")
public class DownloadDocumentRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String documentVersionID;
    private String perspective;
    private ProofReportRequest proofReportRequest;

    public String getDocumentVersionID() {
        return documentVersionID;
    }

    public String getPerspective() {
        return perspective;
    }

    public void setDocumentVersionID(String documentVersionID) {
        this.documentVersionID = documentVersionID;
    }

    public void setPerspective(String perspective) {
        this.perspective = perspective;
    }

    /**
     * May be null; nothing in this class requires it.
     */
    public ProofReportRequest getProofReportRequest() {
        return proofReportRequest;
    }

    public void setProofReportRequest( ProofReportRequest proofReportRequest ) {
        this.proofReportRequest = proofReportRequest;
    }

    /**
     * Checks the identifier before the perspective, so when both are bad only the identifier error
     * is reported. Both failures throw WebCenterRemoteException tagged INVALIDPARAMETER_TAG, and
     * the proof report request is not checked.
     */
    public void validate() {
        if ( !IdGenerator.isIDFormat( getDocumentVersionID() ) ) {
            throw new WebCenterRemoteException( GeneralErrorTags.INVALIDPARAMETER_TAG, "No valid document version identifier specified" );
        }

        if ( !StringUtils.checkForValue( getPerspective() ) ) {
            throw new WebCenterRemoteException( GeneralErrorTags.INVALIDPARAMETER_TAG, "No perspective specified" );
        }
    }
}

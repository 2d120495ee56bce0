/*
 * A serializable request that names a project id and a version id. validate rejects the request
 * unless both ids have the generated-id format.
 */
package com.dorviza.webcenter.vdp.dto;

import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;

public class ArtworkRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String projectId;
    private String versionId;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getVersionId() {
        return versionId;
    }

    /**
     * Checks run in order, so when both ids are invalid only the project-identifier error is
     * thrown. Both failures use the illegal-argument error tag.
     */
    public void validate() throws WebCenterRemoteException {
        if (!IdGenerator.isIDFormat(getProjectId())) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "No valid project identifier specified");
        }
        if (!IdGenerator.isIDFormat(getVersionId())) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "No valid version identifier specified");
        }

    }

}

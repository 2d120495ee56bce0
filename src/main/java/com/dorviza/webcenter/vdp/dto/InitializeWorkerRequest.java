/*
 * A Gson-backed, serializable request carrying a repository id, a site id and an artwork name.
 * Each starts null and is filled through its setter, so a reader cannot assume any of them is
 * present.
 */
package com.dorviza.webcenter.vdp.dto;

import com.dorviza.webcenter.gson.GSONObject;

import java.io.Serializable;

public class InitializeWorkerRequest extends GSONObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String repositoryId;
    private String siteId;
    private String artworkName;

    public String getArtworkName() {
        return artworkName;
    }

    public void setArtworkName(String artworkName) {
        this.artworkName = artworkName;
    }

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

}

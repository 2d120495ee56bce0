/*
 * A Gson-backed response pairing a ticket with an upload URL. It can be built directly with both
 * values or parsed from JSON through fromJSON.
 */
package com.dorviza.webcenter.vdp.dto;

import com.dorviza.webcenter.gson.GSONObject;
import com.dorviza.webcenter.gson.GSONProvider;

import java.io.Serializable;

public class InitializeWorkerResponse extends GSONObject implements Serializable {

    private static final long serialVersionUID = 1L;
    private String ticket;
    private String uploadURL;

    public InitializeWorkerResponse() {

    }

    public InitializeWorkerResponse(String ticket, String uploadURL) {
        this.ticket = ticket;
        this.uploadURL = uploadURL;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUploadURL() {
        return uploadURL;
    }

    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
    }

    /**
     * Gson maps the JSON keys "ticket" and "uploadURL" onto the fields by name. Any key that is
     * absent leaves its field null.
     */
    public static InitializeWorkerResponse fromJSON(String json) {
        return GSONProvider.gson.fromJson(json, InitializeWorkerResponse.class);
    }

}

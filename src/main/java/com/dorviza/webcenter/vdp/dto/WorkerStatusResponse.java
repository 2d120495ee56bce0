/*
 * A Gson-backed, serializable worker status holding a download URL, a report URL, a status value
 * and a status message. Every field stays null until set, including the status.
 */
package com.dorviza.webcenter.vdp.dto;

import com.dorviza.webcenter.gson.GSONObject;

import java.io.Serializable;

public class WorkerStatusResponse extends GSONObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String downloadURL;
    private String reportURL;
    private StatusResponseType status;
    private String statusMessage;

    public WorkerStatusResponse() {

    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public StatusResponseType getStatus() {
        return status;
    }

    public void setStatus(StatusResponseType status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getReportURL() {
        return reportURL;
    }

    public void setReportURL(String reportURL) {
        this.reportURL = reportURL;
    }

}

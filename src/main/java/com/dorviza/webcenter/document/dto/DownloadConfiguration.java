/*
 * Serializable description of one document version download: the version and document it targets
 * are fixed at construction, while callers set the strategy, file name, perspective, length, URL,
 * approval stamp options and task message afterwards. Optional-returning getters expose unset
 * values as empty, and whether approval stamp options are present is the only thing
 * isAddApprovalStamp checks. clone builds a copy aimed at another version and document, and
 * calculateETag derives a cache tag from the file name and content length.
 */
package com.dorviza.webcenter.document.dto;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.io.Serializable;
import java.net.URL;
import java.util.Optional;

public class DownloadConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DocVersion version;
    private final Document document;
    private DownloadStrategy downloadStrategy;
    private String downloadFileName;
    private String perspectiveName;

    private long contentLength;
    private URL downloadURL;
    private ApprovalStampConfiguration approvalStampConfiguration;
    private String taskMessage;

    public DownloadConfiguration(final DocVersion version, final Document document) {
        this.version = version;
        this.document = document;
    }

    /**
     * Overloads rather than overrides Object.clone. It always returns a plain
     * DownloadConfiguration, so a subclass's extra state and overrides, such as a content stream's
     * name and ETag, are not carried over; the approval stamp object is shared by reference, not
     * copied.
     */
    public DownloadConfiguration clone(final DocVersion docVersion, final Document doc) {
        final DownloadConfiguration copy = new DownloadConfiguration( docVersion, doc );
        copy.downloadFileName = this.downloadFileName;
        copy.contentLength = this.contentLength;
        copy.downloadURL = this.downloadURL;
        copy.downloadStrategy = this.downloadStrategy;
        copy.perspectiveName = this.perspectiveName;
        copy.taskMessage = this.taskMessage;
        copy.approvalStampConfiguration = this.approvalStampConfiguration;
        return copy;
    }

    public void setApprovalStampConfiguration(final ApprovalStampConfiguration config) {
        this.approvalStampConfiguration = config;
    }

    public void setPerspectiveName(final String perspective) {
        this.perspectiveName = perspective;
    }

    public Document getDocument() {
        return document;
    }

    public void setDownloadFileName(final String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public Optional<ApprovalStampConfiguration> getApprovalStampConfiguration() {
        return Optional.ofNullable( approvalStampConfiguration );
    }

    public Optional<String> getTaskMessage() {
        return Optional.ofNullable( taskMessage );
    }

    /**
     * True as soon as any ApprovalStampConfiguration is set, whatever its contents; setting null
     * turns it off again.
     */
    public boolean isAddApprovalStamp() {
        return approvalStampConfiguration != null;
    }

    public void setTaskMessage(final String message) {
        this.taskMessage = message;
    }

    public DownloadStrategy getDownloadStrategy() {
        return downloadStrategy;
    }

    public void setDownloadStrategy(final DownloadStrategy strategy) {
        this.downloadStrategy = strategy;
    }

    public Optional<String> getPerspectiveName() {
        return Optional.ofNullable( this.perspectiveName );
    }

    public Optional<URL> getDownloadURL() {
        return Optional.ofNullable( downloadURL );
    }

    public void setDownloadURL( URL url ) {
        this.downloadURL = url;
    }

    public DocVersion getVersion() {
        return version;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setContentLength( final long length ) {
        this.contentLength = length;
    }

    /**
     * Defaults to 0 when never set, and that 0 still feeds into calculateETag.
     */
    public long getContentLength() {
        return contentLength;
    }

    /**
     * Provides a pseudo ETag for the download file.
     *
     * @return Optional.empty() if download data not found.
     */
    public Optional<String> calculateETag() {
        // Without a usable file name no tag is produced, whatever the length.
        if ( !StringUtils.checkForValue( downloadFileName ) ) {
            return Optional.empty();
        }

        // Example: name "a" (hashCode 97) with length 1024 gives "97-1024"; different names can
        // share a hashCode, so equal tags do not prove equal files.
        return Optional.of( downloadFileName.hashCode() + "-" + contentLength );
    }
}

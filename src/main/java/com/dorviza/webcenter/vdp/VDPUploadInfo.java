/*
 * A serializable holder for four optional string identifiers: a folder name, a folder id, an
 * artwork version id and a document reference id. Callers fill it through the setters after using
 * the no-argument constructor. Equality and hashing both use all four fields, so the two stay
 * consistent when instances are used in sets or as map keys.
 */
package com.dorviza.webcenter.vdp;

import java.io.Serializable;
import java.util.Objects;
import java.util.Optional;

public class VDPUploadInfo implements Serializable {
    private static final long serialVersionUID = 1220771516140666257L;

    private String folderName;
    private String folderId;
    private String artworkVersionId;
    private String docRefId;

    public VDPUploadInfo() {
    }

    /**
     * Returns an empty Optional when no folder name was set. The folder id and doc reference
     * getters follow the same pattern, but getArtworkVersionId returns its raw field, which may be
     * null.
     */
    public Optional<String> getFolderName() {
        return Optional.ofNullable(folderName);
    }
    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
    public String getArtworkVersionId() {
        return artworkVersionId;
    }
    public void setArtworkVersionId(String artworkVersionId) {
        this.artworkVersionId = artworkVersionId;
    }
    public Optional<String> getDocRefId() {
        return Optional.ofNullable(docRefId);
    }
    public void setDocRefId(String docRefId) {
        this.docRefId = docRefId;
    }
    public Optional<String> getFolderId() {
        return Optional.ofNullable(folderId);
    }
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VDPUploadInfo other = (VDPUploadInfo) obj;
        // Each field goes through Objects.equals, so two instances that both leave a field null
        // still count as equal on that field.
        return Objects.equals(folderName, other.folderName) && Objects.equals(artworkVersionId, other.artworkVersionId)
                && Objects.equals(docRefId, other.docRefId) && (Objects.equals(folderId, other.folderId));
    }

    @Override
    public int hashCode() {
        return Objects.hash(folderName, artworkVersionId, docRefId, folderId);
    }
}

/*
 * Holds one secure share link: who created it, the recipient email, the link and verification-code
 * expirations, and the documents shared through it. Setters for scalar fields assign a new value
 * and raise the inherited _Modified flag only when the value differs by Objects.equals, so setting
 * an equal value leaves the object unmarked. The setters for the document list and the creator
 * user name assign without touching the flag.
 */
package com.dorviza.webcenter.sharelink;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ShareSecureLink extends BaseObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String shareId;
    private String createdBy;
    private String email;
    private long linkExpiration;
    private String verificationCode;
    /**
     * Starts at -1 rather than 0, so a link whose code expiration was never set holds -1 until
     * setCodeExpiration is called with a different value.
     */
    private long codeExpiration = -1;
    private List<ShareSecureLinkDocument> shareSecureLinkDocuments;
    private String creatorUserName;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        if (!Objects.equals(shareId, this.shareId)) {
            this.shareId = shareId;
            _Modified = true;
        }
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        if (!Objects.equals(createdBy, this.createdBy)) {
            this.createdBy = createdBy;
            _Modified = true;
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        if (!Objects.equals(email, this.email)) {
            this.email = email;
            _Modified = true;
        }
    }

    public long getLinkExpiration() {
        return linkExpiration;
    }

    public void setLinkExpiration(long linkExpiration) {
        // The long arguments are autoboxed to Long for Objects.equals, which compares by value, so
        // setting 5 over 5 leaves _Modified unchanged.
        if (!Objects.equals(linkExpiration, this.linkExpiration)) {
            this.linkExpiration = linkExpiration;
            _Modified = true;
        }
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        if (!Objects.equals(verificationCode, this.verificationCode)) {
            this.verificationCode = verificationCode;
            _Modified = true;
        }
    }

    public long getCodeExpiration() {
        return codeExpiration;
    }

    public void setCodeExpiration(long codeExpiration) {
        if (!Objects.equals(codeExpiration, this.codeExpiration)) {
            this.codeExpiration = codeExpiration;
            _Modified = true;
        }
    }

    public List<ShareSecureLinkDocument> getShareSecureLinkDocuments() {
        return shareSecureLinkDocuments;
    }

    /**
     * Assigns the caller's list reference without any comparison, so this change never sets
     * _Modified.
     */
    public void setShareSecureLinkDocuments(List<ShareSecureLinkDocument> shareSecureLinkDocuments) {
        this.shareSecureLinkDocuments = shareSecureLinkDocuments;
    }

    public String getCreatorUserName() {
        return creatorUserName;
    }

    /**
     * Like the document list setter, this does not raise _Modified.
     */
    public void setCreatorUserName(String creatorUserName) {
        this.creatorUserName = creatorUserName;
    }
}

package com.dorviza.wcr.urid;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * <UL>
 * <LI>Encrypted ID: This is the identifier of the encrypted file
 * <LI>Request ID: Used to give related requests the same id
 * <LI>URI: Requested URI
 * </UL>
 */
public final class URID implements Serializable {

    private static final long serialVersionUID = -3775419641098793987L;

    /**
     * Immutable: setEncryptedID returns a new instance that keeps the request ID, URI and
     * timestamp.
     */
    private final UUID encryptedID;
    private final UUID requestID;
    private final String uri;
    private final Date timestamp;
    /**
     * Transient and filled lazily, so after deserialization it is rebuilt on first use.
     */
    private transient String fragment = null;

    public URID(UUID encryptedID, String uri) {

        // Each new URID gets a fresh random request ID; related requests share one only through
        // setEncryptedID copies.
        this(encryptedID, UUID.randomUUID(), uri, new Date());
    }

    URID(UUID encryptedID, UUID requestID, String uri, Date timestamp) {
        this.encryptedID = encryptedID;
        this.requestID = requestID;
        this.uri = uri;
        this.timestamp = timestamp;
    }

    public URID setEncryptedID(UUID encryptedID) {
        return new URID(encryptedID, requestID, uri, timestamp);
    }

    public URID setEncryptedID(String encryptedID) {
        // A null or empty string gives a null encrypted ID; a non-empty string that is not a UUID
        // throws IllegalArgumentException.
        return setEncryptedID(StringUtils.checkForValue(encryptedID) ? UUID.fromString(encryptedID) : null);
    }

    public UUID getEncryptedID() {
        return encryptedID;
    }

    public UUID getRequestID() {
        return requestID;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Returns the second half of the string form of the encrypted ID and of the request ID, joined by ':'
     * ('?' for a null UUID). The result is cached.
     */
    public String getFragment() {

        if ( fragment == null ) {

            String encryptedIDPart;

            if ( encryptedID != null ) {
                encryptedIDPart = encryptedID.toString();
                // A UUID string has 36 characters, so this keeps the last 18, starting at the
                // hyphen before the fourth group.
                encryptedIDPart = encryptedIDPart.substring(encryptedIDPart.length() / 2);
            } else {
                encryptedIDPart = "?";
            }

            String requestIDPart;
            if ( requestID != null ) {
                requestIDPart = requestID.toString();
                requestIDPart = requestIDPart.substring(requestIDPart.length() / 2);
            } else {
                requestIDPart = "?";
            }

            fragment = encryptedIDPart + ":" + requestIDPart;
        }

        return fragment;
    }
}

/*
 * Wraps a list of ShareSecureLink objects in one serializable value; the accessors pass and return
 * the list by reference.
 */
package com.dorviza.webcenter.sharelink;

import java.io.Serializable;
import java.util.List;

public class ShareSecureLinkRequests implements Serializable {
    private List<ShareSecureLink> shareSecureLinkRequests;

    public List<ShareSecureLink> getShareSecureLinkRequests() {
        return shareSecureLinkRequests;
    }

    public void setShareSecureLinkRequests(List<ShareSecureLink> shareSecureLinkRequests) {
        this.shareSecureLinkRequests = shareSecureLinkRequests;
    }

}

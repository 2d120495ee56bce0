/*
 * Describes the one built-in external API connection, WEBCENTER_SDK, with its fixed id, default
 * base URL, default authentication method and a set of page names that parseSDKPath refuses. The
 * static validate methods throw WebCenterRemoteException when a call would delete or insert a
 * connection carrying that id, or would change its base URL or authentication method. parseSDKPath
 * reduces a relative URL to a page name and filters it against the block list.
 */
package com.dorviza.webcenter.enums;

import com.dorviza.util.StringUtils;
import com.dorviza.util.UrlUtil;
import com.dorviza.webcenter.src.externalapi.ExternalAPI;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

public enum ExternalAPIDefinition {

    WEBCENTER_SDK("00001_0000000001","https://localhost", "NONE", Sets.newHashSet("OpenSession.jsp", "CloseSession.jsp"));

    private final String id;
    private final String defaultBaseURL;
    private final String defaultAuthenticationMethod;
    private final Set<String> blockList;

    ExternalAPIDefinition(String id, String defaultBaseURL, String defaultAuthenticationMethod, Set<String> blockList) {
        this.id = id;
        this.defaultBaseURL = defaultBaseURL;
        this.defaultAuthenticationMethod = defaultAuthenticationMethod;
        // A null block list becomes an empty set, so getBlockList never returns null; a given set
        // is wrapped in a read-only view.
        this.blockList = (blockList == null) ? Collections.emptySet() : Collections.unmodifiableSet(blockList);
    }

    public String getId() {
        return id;
    }

    public String getDefaultAuthenticationMethod() {
        return defaultAuthenticationMethod;
    }

    public String getDefaultBaseURL() {
        return defaultBaseURL;
    }

    public Set<String> getBlockList() {
        return blockList;
    }

    public static void validateDestroy(String id) {
        if (WEBCENTER_SDK.getId().equals(id)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "The WebCenter SDK connection may not be destroyed");
        }
    }

    public static void validatInsert(String id) {
        if (WEBCENTER_SDK.getId().equals(id)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "The WebCenter SDK connection cannot not be inserted through method calls");
        }
    }

    /**
     * Only the connection whose object id equals the SDK id is checked, and any other connection
     * passes. Both comparisons call equals on the defaults, so a null authentication method or
     * base URL on base also fails.
     */
    public static void validateUpdate(ExternalAPI base) {
        // The authentication method and base url of the SDK connection cannot be changed
        if (WEBCENTER_SDK.getId().equals(base.getObjectID())) {
            if (!WEBCENTER_SDK.getDefaultAuthenticationMethod().equals(base.getAuthenticationMethod())) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, String.format("The WebCenter SDK connection authentication method cannot be changed, expected %s", WEBCENTER_SDK.getDefaultAuthenticationMethod()));
            }
            if (!WEBCENTER_SDK.getDefaultBaseURL().equals(base.getBaseUrl())) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, String.format("The WebCenter SDK connection base url cannot be changed, expected %s", WEBCENTER_SDK.getDefaultBaseURL()));
            }
        }
    }

    public final Optional<String> parseSDKPath(String relativeURL) {
        if (!StringUtils.checkForValue(relativeURL)) {
            return Optional.empty();
        }

        // remove inner paths
        relativeURL = UrlUtil.trimChildPath(relativeURL);
        if (relativeURL.isEmpty()) {
            return Optional.empty();
        }

        // If the trimmed value is "OpenSession.jsp?x=1", indexOf gives 15, the substring is
        // "OpenSession.jsp", and the block-list check then returns empty. A value that starts with
        // '?' has no page name and returns empty at once.
        int queryParamStart = relativeURL.indexOf('?');
        if (queryParamStart == 0) {
            return Optional.empty();
        } else if (queryParamStart > 0) {
            relativeURL = relativeURL.substring(0, queryParamStart);
        }

        // The match is exact and case-sensitive, because Set.contains compares the string as it
        // stands after trimming.
        if (getBlockList().contains(relativeURL)) {
            return Optional.empty();
        }

        return Optional.of(relativeURL);
    }
}

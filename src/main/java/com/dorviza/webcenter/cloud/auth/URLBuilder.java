/*
 * Appends URL-encoded query parameters to a base URL in the order they are added. The firstParam
 * flag chooses "?" for the first parameter and "&" for every later one, so a?x=1&y=2 results from
 * two calls.
 */
package com.dorviza.webcenter.cloud.auth;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLBuilder {

    private final StringBuilder url;

    private boolean firstParam = true;

    public URLBuilder(String base) {
        this.url = new StringBuilder(base);
    }

    public void addParam(String paramName, String value) {
        if (firstParam) {
            firstParam = false;
            url.append("?");
        } else {
            url.append("&");
        }
        try {
            url.append(URLEncoder.encode(paramName, "UTF-8"));
            url.append("=");
            url.append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java platforms, so this branch only wraps the checked
            // exception.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    public String get() {
        return this.url.toString();
    }
}

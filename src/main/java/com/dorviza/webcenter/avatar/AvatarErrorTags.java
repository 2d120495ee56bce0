/*
 * Declares the error tag raised when an uploaded avatar's file type is unsupported.
 */
package com.dorviza.webcenter.avatar;

import com.valvonex.wc.ejb.ErrorTag;

public class AvatarErrorTags extends ErrorTag {

    private static final long serialVersionUID = 353918667403877938L;
    public static final ErrorTag INVALID_IMAGE_TYPE = makeErrorTag("INVALID_IMAGE_TYPE", "The file type uploaded is not supported");

}

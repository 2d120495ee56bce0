package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * ColladaManifestException is thrown when an error occurred when trying to parse the manifest.xml file.
 */
public class ColladaManifestException extends WebCenterRemoteException {

	private static final long serialVersionUID = 1L;

	/**
	 * Messages passed without a tag are reported under the general unknown-exception tag.
	 */
	public ColladaManifestException(String msg) {
		super(GeneralErrorTags.UNKNOWN_EXCEPTION, msg);
	}
	
	public ColladaManifestException(ErrorTag tag) {
		super(tag);
	}

	/**
	 * The add-on message is extra text shown with the tag's own message.
	 */
	public ColladaManifestException(ErrorTag tag, String addonMessage) {
		super(tag, addonMessage);
	}
}

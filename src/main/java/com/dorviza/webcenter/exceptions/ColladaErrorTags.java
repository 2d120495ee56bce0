/*
 * Defines error tags for turning 3D Collada data into JSON views, for licensing and generator
 * load, and for texture generation. Most constants use the three-argument form of makeErrorTag,
 * passing the identifier string a second time as the third value; the last three use the
 * two-argument form. The class is final and its constructor private, so it only holds these
 * constants, which are created when the class is initialised.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public final class ColladaErrorTags extends ErrorTag {
	private static final long	serialVersionUID								= -7083614611847050326L;

	public static final ErrorTag COLLADA_TO_JSON_WV3DS_ERROR = makeErrorTag("COLLADA_TO_JSON_WV3DS_ERROR", "Error during Collada to JSON conversion by \"WV3DConversion.exe\", reason: \"{0}\"", "COLLADA_TO_JSON_WV3DS_ERROR");
	public static final ErrorTag NO_COLLADA_PERSPECTIVE_AVAILABLE = makeErrorTag("NO_COLLADA_PERSPECTIVE_AVAILABLE", "No Collada Perspective was found or could be generated to convert to JSON for file: \"{0}\"", "NO_COLLADA_PERSPECTIVE_AVAILABLE");
	/**
	 * Takes three values in this order: the base file name, the size limit in megabytes, then the
	 * actual size, for example {0}=box.dae, {1}=50, {2}=80.
	 */
	public static final ErrorTag COLLADA_TO_JSON_WV3DS_LIMIT_SIZE_ERROR = makeErrorTag("COLLADA_TO_JSON_WV3DS_LIMIT_SIZE_ERROR", "No HTML5 JSON Collada Perspective could be created due to size limitations on basefile \"{0}\", it can not be bigger than {1} Mb and it's {2} Mb.", "COLLADA_TO_JSON_WV3DS_LIMIT_SIZE_ERROR");
	/**
	 * Mind the order here: {0} is the extension and {1} is the base file name.
	 */
	public static final ErrorTag COLLADA_TO_JSON_WV3DS_INVALID_EXTENSION = makeErrorTag("COLLADA_TO_JSON_WV3DS_INVALID_EXTENSION", "No HTML5 JSON Collada Perspective could be generated since the extension \"{0}\" of basefile \"{1}\" is not supported.", "COLLADA_TO_JSON_WV3DS_INVALID_EXTENSION");
	public static final ErrorTag NOT_CORRECT_LICENSE_FOR_COLLADA = makeErrorTag("NOT_CORRECT_LICENSE_FOR_COLLADA", "An Advanced Approval License is needed to use the Collada Viewer.", "NOT_CORRECT_LICENSE_FOR_COLLADA");
	public static final ErrorTag GENERATOR_3D_VIEW_TOO_BUSY = makeErrorTag("GENERATOR_3D_VIEW_TOO_BUSY", "The 3D view generator is too busy, try again later.", "GENERATOR_3D_VIEW_TOO_BUSY");
	public static final ErrorTag COLLADA_TO_JSON_RENAME_ERROR = makeErrorTag("COLLADA_TO_JSON_RENAME_ERROR", "Could not rename \"{0}\" when trying to generate json.");
	public static final ErrorTag PRINT_MODELING_NO_PROFILE_ERROR = makeErrorTag("PRINT_MODELING_NO_PROFILE_ERROR", "No Finishing Perspective was found to generate Textures.");
	
	public static final ErrorTag MIRRORED_CAD_OVERLAY_NOT_SUPPORTED = makeErrorTag("MIRRORED_CAD_OVERLAY_NOT_SUPPORTED", "A flipped orientation of the CAD file is no longer supported for 3D viewing since 23.11, contact support for more information");

	private ColladaErrorTags() {
		super();
	}
	
}

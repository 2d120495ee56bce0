/*
 * A Delta fixed to the IMAGE data type; the constructor adds nothing beyond passing its five
 * arguments and DataType.IMAGE to Delta.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.List;

public class DeltaImage extends Delta implements Serializable {

	private static final long serialVersionUID = -905832465461170081L;

	/**
	 * @param id
	 * @param docRefId
	 * @param type
	 * @param deltaRefProps
	 * @param deltaAttributes
	 */
	public DeltaImage(String id, String docRefId, DeltaType type, List<DeltaAttribute> deltaRefProps, List<DeltaAttribute> deltaAttributes) {
		super(id, docRefId, type, deltaRefProps, deltaAttributes, DataType.IMAGE);
	}

}

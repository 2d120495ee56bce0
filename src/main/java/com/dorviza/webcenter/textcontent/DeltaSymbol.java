/*
 * A Delta fixed to the SYMBOL data type; its constructor forwards the id, the document reference
 * id, the delta type and both attribute lists to Delta.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.List;

public class DeltaSymbol extends Delta implements Serializable {

	private static final long serialVersionUID = 185391873460993030L;

	/**
	 * @param id
	 * @param docRefId
	 * @param type
	 * @param deltaRefProps
	 * @param deltaAttributes
	 */
	public DeltaSymbol(String id, String docRefId, DeltaType type, List<DeltaAttribute> deltaRefProps, List<DeltaAttribute> deltaAttributes) {
		super(id, docRefId, type, deltaRefProps, deltaAttributes, DataType.SYMBOL);
	}

}

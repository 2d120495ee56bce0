/*
 * A Delta fixed to the TABLE data type; the constructor adds nothing beyond passing its five
 * arguments and DataType.TABLE to Delta.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.List;

public class DeltaTable extends Delta implements Serializable {

	private static final long serialVersionUID = 872546062455153238L;

	/**
	 * @param id
	 * @param docRefId
	 * @param type
	 * @param deltaRefProps
	 * @param deltaAttributes
	 */
	public DeltaTable(String id, String docRefId, DeltaType type, List<DeltaAttribute> deltaRefProps, List<DeltaAttribute> deltaAttributes) {
		super(id, docRefId, type, deltaRefProps, deltaAttributes, DataType.TABLE);
	}

}

/*
 * Extends WcList with one flag, listBroken, which stays false until setIsListBroken changes it.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.src.root.WcList;

public class ResolvedList extends WcList {
	private static final long serialVersionUID = 1L;

	private boolean listBroken = false;

	public boolean isListBroken() {
		return listBroken;
	}

	public void setIsListBroken(boolean isListBroken) {
		this.listBroken = isListBroken;
	}
}

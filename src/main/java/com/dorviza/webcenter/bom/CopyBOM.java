/*
 * Serializable settings for copying a BOM: a flag, off by default, and a set of integer positions
 * to exclude.
 */
package com.dorviza.webcenter.bom;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class CopyBOM implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean copyBOM = false;
	private Set<Integer> excludePositions = new HashSet<Integer>();

	public boolean isCopyBOM() {
		return copyBOM;
	}

	public void setCopyBOM(boolean copyBOM) {
		this.copyBOM = copyBOM;
	}

	/**
	 * Returns the live set, so callers can add positions without calling the setter.
	 */
	public Set<Integer> getExcludePositions() {
		return excludePositions;
	}

	public void setExcludePositions(Set<Integer> excludePositions) {
		this.excludePositions = excludePositions;
	}

}

/*
 * Top-level report configuration read from JSON: a list of layouts that can be iterated directly
 * or looked up by name.
 */
package com.dorviza.webcenter.pcm.report.setup;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ContentSheetReportSetup implements Serializable, Iterable<ContentSheetReportLayoutSetup> {

	private static final long serialVersionUID = 8600404060702977584L;

	private List<ContentSheetReportLayoutSetup> layouts;

	public List<ContentSheetReportLayoutSetup> getLayouts() {
		return layouts;
	}

	public void setLayouts(List<ContentSheetReportLayoutSetup> layouts) {
		this.layouts = layouts;
	}

	/**
	 * The match ignores case and the first match wins, so "Grid" finds a layout named "grid";
	 * layouts must be non-null both here and in iterator.
	 */
	public ContentSheetReportLayoutSetup getLayoutByName(String name) {
		if (!StringUtils.checkForValue(name)) {
			return null;
		}

		for (ContentSheetReportLayoutSetup layout : layouts) {
			if (name.equalsIgnoreCase(layout.getName())) {
				return layout;
			}
		}

		return null;
	}

	@Override
	public Iterator<ContentSheetReportLayoutSetup> iterator() {
		return layouts.iterator();
	}

}

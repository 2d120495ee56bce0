package com.dorviza.webcenter.pcm.report.setup;

import java.io.Serializable;

/**
 * PDF part of a report layout. A layout of type printLayout names it; the PDF output takes no
 * options of its own yet, so the object only marks that the layout has a PDF setup.
 */
public class ContentSheetReportPDFSetup implements Serializable {

	/**
	 * Kept fixed so stored layouts holding this object still deserialize.
	 */
	private static final long serialVersionUID = -5312875418306471937L;

}

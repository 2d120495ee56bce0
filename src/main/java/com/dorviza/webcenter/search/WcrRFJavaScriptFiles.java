/*
 * Gathers the file names of the search filter JavaScript files as string constants, so Java code
 * refers to each script through one shared name instead of repeating the literal.
 */
package com.dorviza.webcenter.search;

public class WcrRFJavaScriptFiles {
	/**
	 * Each value is a bare file name with no directory part, so whatever loads it must supply the
	 * location. Renaming a script file on disk means changing its constant here as well.
	 */
	public static final String FILE_FILTER_CASCADING_DROPDOWN_NEW_JS = "Filter_cascading_dropdown_new.js";
	public static final String FILE_FILTER_CHARACTERISTICS_JS = "Filter_characteristics.js";
	public static final String FILE_FILTER_DATE_JS = "Filter_date.js";
	public static final String FILE_FILTER_DOCREF_JS = "Filter_docref.js";
	public static final String FILE_FILTER_DROPDOWN_JS = "Filter_dropdown.js";
	public static final String FILE_FILTER_FLOAT_PERCENT_JS = "Filter_float_percent.js";
	public static final String FILE_FILTER_FLOAT_JS = "Filter_float.js";
	public static final String FILE_FILTER_INKS_JS = "Filter_inks.js";
	public static final String FILE_FILTER_INTEGER_PERCENT_JS = "Filter_integer_percent.js";
	public static final String FILE_FILTER_INTEGER_JS = "Filter_integer.js";
	public static final String FILE_FILTER_LOCATION_JS = "Filter_location.js";
	public static final String FILE_FILTER_OPERATOR_JS = "Filter_operator.js";
	public static final String FILE_FILTER_REVISION_JS = "Filter_revision.js";
	public static final String FILE_FILTER_SIMPLEMULTIMODETEXT_JS = "Filter_simplemultimodetext.js";
	public static final String FILE_FILTER_TEXT_JS = "Filter_text.js";
	public static final String FILE_FILTER_TEXTCONTENT_JS = "Filter_textcontent.js";
	public static final String FILE_FILTER_USERORME_JS = "Filter_userorme.js";
	public static final String FILE_FILTER_USERORMEORGROUP_JS = "Filter_userormeorgroup.js";
	public static final String FILE_FILTER_FOLDERORROOT_JS = "Filter_folderorroot.js";
	public static final String FILE_FILTER_XDROPDOWN_JS = "Filter_xdropdown.js";
	public static final String FILE_FILTER_GRAPH_JS = "Filter_graph.js";
	public static final String FILE_FILTER_FACET_JS = "Filter_facet.js";
	public static final String FILE_FILTER_FACET_COUNTER_BAR_JS = "Filter_facet_counter_bar.js";
	public static final String FILE_FILTER_FIRSTORANY_JS = "Filter_firstorany.js";

	/**
	 * The private constructor keeps this holder of constants from being instantiated from outside.
	 */
	private WcrRFJavaScriptFiles() {}
}

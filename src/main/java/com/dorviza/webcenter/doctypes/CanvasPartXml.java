/*
 * String constants naming the XML elements for a part list and for each canvas-part property,
 * including board, caliper, grain-direction and default-side values. The names match the fields of
 * CanvasPart.
 */
package com.dorviza.webcenter.doctypes;

public class CanvasPartXml {
	
	public static final String PART_LIST = "part_list";
	public static final String PART = "part";
	
	public static final String INDEX = "index";
	public static final String NAME = "name";
	public static final String PATH = "path";
	public static final String PATHISMANAGED = "path_is_managed";
	public static final String PATHPROJECTNAME = "path_project_name";
	public static final String PATHDOCUMENTNAME = "path_document_name";
	public static final String PATHDOCUMENTVERSIONNUM = "path_document_version_num";
	public static final String COUNT = "count";
	public static final String BOARDCODE = "board_code";
	public static final String BOARDDESCRIPTION = "board_description";
	public static final String BOARDFLUTE = "board_flute";
	public static final String CALIPER = "caliper";
	public static final String GRAINDIRECTION = "grain_direction";
	public static final String DEFAULTSIDE = "default_side";
}

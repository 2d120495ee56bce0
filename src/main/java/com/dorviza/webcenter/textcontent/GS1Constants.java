/*
 * Gathers fixed string values for GS1 export. They cover the message header and document
 * identification, sender and receiver details, and the POA block. They also cover barcode and
 * graphic element names, export file naming, and the HTML tag and attribute names used for table
 * markup.
 */
package com.dorviza.webcenter.textcontent;

/**
 * gs1 constants
 * 
 */
public class GS1Constants {

	public static final String HEADER_VERSION = "1.0";

	public static final String SENDER_AUTHORITY = "GS1";

	/**
	 * Constants set to null carry no preset value, so any code reading them gets null and has to
	 * handle it.
	 */
	public static final String SENDER_CONTACT = null;

	public static final String SENDER_EMAIL_ADDRESS = null;

	public static final String SENDER_FAX_NUMBER = null;

	public static final String SENDER_TELEPHONE_NUMBER = "+1-212-555-0100";

	public static final String SENDER_CONTACT_TYPE_IDENTIFIER = "Buyer";

	public static final String RECEIVER_AUTHORITY = "GS1";

	public static final String RECEIVER_CONTACT = null;

	public static final String RECEIVER_EMAIL_ADDRESS = null;

	public static final String RECEIVER_FAX_NUMBER = null;

	public static final String RECEIVER_TELEPHONE_NUMBER = null;

	public static final String RECEIVER_CONTACT_TYPE_IDENTIFIER = null;

	/**
	 * Standard, type version and type for the document identification block;
	 * DOCUMENT_STRUCTURE_VERSION holds the same version string as the type version.
	 */
	public static final String DOCUMENT_ID_STANDARD = "GS1";

	public static final String DOCUMENT_ID_TYPE_VERSION = "3.2";

	public static final String DOCUMENT_ID_TYPE = null;
	
	public static final String ENTITY_IDENTIFICATION =  null;
	
	public static final String SENDER_GLN = null;
	
	public static final String SENDER_PARTYNAME = null;
	
	public static final String RECEIVER_GLN = null;
	
	public static final String RECEIVER_PARTYNAME = null;
	
	/**
	 * Values for the POA block; of these, only the description language and the version identifier
	 * are preset, and the rest are null.
	 */
	public static final String POA_DESCRIPTION_LANGUAGE = "en";
	
	public static final String POA_DESCRIPTION_VALUE = null;
	
	public static final String POA_GROUPING_IDENTIFIER = null;
	
	public static final String POA_COMPONENT_DESCRIPTION_LANGUAGE = null;
	
	public static final String POA_COMPONENT_DESCRIPTION_VALUE = null;
	
	public static final String POA_ENTITY_IDENTIFICATION = null;
	
	public static final String POA_CONTENT_OWNER_GLN = null;
	
	public static final String POA_VERSION_IDENTIFIER = "1";
	
	public static final String DOCUMENT_STRUCTURE_VERSION = "3.2";
	
	public static final String DOCUMENT_ACTION_CODE = "ADD";
	
	public static final String STATUS_SIGNEDOFF = "signed-off";
	
	public static final String CODE_LIST_AGENCY_CODE = "9";
	
	public static final String UTF8 = "UTF-8";
	
	public static final String GS1_FILE_NAME_PREFIX = "WebCenter_GS1_Export_";
	
	public static final String GS1_FILE_NAME_SUFFIX = ".xml";
	
	public static final String GS1_INSTANCE_SEQUENCE_DEFAULT = "1";
	
	public static final String REFERENCE_SOURCE_NAME = "WEBCENTER";
	
	public static final String GRAPHIC_ELEMENT_ICON = "ICON";
	
	public static final String GRAPHIC_ELEMENT_DESIGN_GRAPHIC = "DESIGN_GRAPHIC";
	
	/**
	 * Barcode-related names follow: component kinds, a type prefix, a component separator, a code
	 * list URN, a resource file name for application identifier formats, and a parameter
	 * namespace.
	 */
	public static final String LINEAR_COMPONENT = "LINEAR_COMPONENT";
	
	public static final String TWO_D_COMPOSITE_COMPONENT = "2D_COMPOSITE_COMPONENT";
	
	public static final String GS1_BARCODETYPE_PREFIX = "GS1_";
	
	public static final String BARCODE_COMPONENT_SEPARATOR = "[F1]";

	public static final String BARCODE_CODELISTURI = "urn:gs1:gdd:cl:BarCodeTypeCode";
	
	public static final String GS1_BARCODE_AI_FORMAT_FILENAME = "GS1_ApplicationIdentifiers.txt";
	
	public static final String EGB_VERSION = "1.0"; 
	
	public static final String BARCODE_PARAMS_NAMESPACE = "http://ns.esko-graphics.com/barcodeparams/1.0/";
	
	/**
	 * "table", "tr" and "td" are the standard HTML table, row and cell tags. The data- names are
	 * HTML custom data attributes, and colspan is the standard cell span attribute.
	 */
	public static final String TABLE_TAG = "table";
	
	public static final String CELL_TAG = "td";
	
	public static final String ROW_TAG = "tr";
	
	public static final String DATA_INSTANCE ="data-instance";
	
	public static final String DATA_ELEMENT_TYPE = "data-elemtype";
	
	public static final String COL_SPAN = "colspan";
	
	public static final String INDENTATION_COUNT = "indentationcount";

	public static final String INDENTATION_SYMBOL = "custom-indentationsymbol";
	
	public static final String FF_TABLE_ID_PREFIX = "FF_Table_";
	
	public static final String FF_NAME = "FREE_FORM";
	
	public static final String DEFAULT_OPTIMIZED = "DefaultOptimized";
	
	/**
	 * The delimiter includes a space on each side, so joined parts read "a / b".
	 */
	public static final String DELIMITER = " / ";
	
	public static final String EGT_VERSION = "1.0";
	
}

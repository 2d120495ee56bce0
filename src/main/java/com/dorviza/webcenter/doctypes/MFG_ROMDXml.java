/*
 * Serializes an MFG_ROMD into two XML strings: a metadata document built from element names
 * declared below, and a Lucene search-data document built from key/display/value triplets.
 * getInXml writes fields in a fixed order inside nested metadata and layout elements and delegates
 * each print item to EmbeddedDesPrintItemXml. getInLuceneXml writes board, machine, sheet and
 * print-item entries through LuceneXml_Utils. Both methods build a local StringBuffer, so no state
 * is shared between calls. If an Xml helper throws InvalidParameterException, the text appended so
 * far is returned.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlGenerator;

/**
 * This class is reponsible for converting an MFG_ROMD object to XML
 */
public class MFG_ROMDXml extends XmlGenerator {

	/**
	 * Element names written by getInXml; several also serve as keys in getInLuceneXml, so renaming
	 * one changes both outputs.
	 */
	public static final String METADATA = "metadata";
	public static final String LAYOUT = "layout";
	public static final String LAYOUTNAME = "layoutnname";
	public static final String REVISION = "revision";
	public static final String REVISIONCHAR = "revision_char";
	public static final String REVISIONDESC = "revision_desc";
	public static final String DESCRIPTION = "description";
	public static final String OWNER = "owner";
	public static final String CUSTOMER = "customer";
	public static final String DESIGNER = "designer";
	public static final String SALESPERSON = "salesperson";
	public static final String AUTHORIZATION = "authorization";
	public static final String REVDESC = "rev_desc";
	public static final  String SHEET_WIDTH = "sheet_width";
	public static final  String SHEET_LENGTH = "sheet_length";
	public static final String RUN_LENGTH = "run_length";
	public static final String GRAIN_DIRECTION = "grain_direction";
	public static final String DEFAULT_SIDE = "default_side";
	public static final String DIE_SIDE = "die_side";
	public static final String BOARD_CODE = "board_code";
	public static final String BOARD_DESCRIPTION = "board_description";
	public static final String BOARD_FLUTE = "board_flute";
	public static final String CALIPER = "caliper";
	public static final String DIE_PRESS = "die_press";
	public static final String PRINTING_PRESS = "printing_press";
	public static final String USERFIELD_LIST = "userfield_list";
	
	/**
	 * Wrapper element for the nested print item XML, written between the printing press field and
	 * the closing layout tag.
	 */
	public static final String PRINTITEM_LIST = "print_item_list";
	
	/**
	 * Dates are read as strings and passed through encodeString like the other text fields.
	 */
	public static final String SAVEDDATE = "saved_date";
	public static final String REVISIONDATE = "revision_date";
	public static final String DESCRIPTIONS = "descriptions";
	
	/**
	 * Lucene key for the board code and board description
	 */
	public static final String BOARD_NAME = "board_name";	
	
	/**
	 * Lucene key for the die press and printing press names
	 */
	public static final String MACHINES = "machines";
	
	/**
	 * ROMDs can have print items and each print item has a name and doc id. 'print_items' is
	 * the display key and the design name is kept associated with the print item name.
	 */
	public static final String PRINT_ITEMS = "print_items";
	/**
	 * Design name of a print item
	 */
	public static final String DESGIN_NAME = "design_name";
	/**
	 * This field contains the WebCenter doc id of the print item
	 */
	public static final String PRINT_ITEMS_DOC_ID = "print_item_doc_id";
	
	/**
	 * Written first inside the layout element, ahead of description.
	 */
	public static final String MIGRATION_GUID = "migration_guid";

	/**
	 * Constructor
	 */
	public MFG_ROMDXml( ) {

	} 

	/** 
	 * Converts the ROMD to its metadata XML
	 */	
	public String getInXml(MFG_ROMD romd) {

		// Each begin tag is followed by CRLF, while getFieldXml output is appended as is.
		StringBuffer buf = new StringBuffer();

		// The catch below is empty, so an InvalidParameterException stops appending and the
		// partial buffer is still returned at the end.
		try {

			// Metadata is opened before layout, and they are closed in reverse order at the end to
			// keep the nesting valid.
			buf.append( Xml.getBeginTag( METADATA ) ).append( "\r\n" );
			
			buf.append( Xml.getBeginTag( LAYOUT ) ).append( "\r\n" );
			
			// Text fields go through encodeString before getFieldXml, while numeric fields such as
			// sheet width, run length and caliper are passed straight to getFieldXml.
			buf.append(Xml.getFieldXml(MIGRATION_GUID, encodeString( romd.getMigrationGUID() )));
			// <description>
			buf.append( Xml.getFieldXml( DESCRIPTION, encodeString( romd.getDescription() ) ) );
			// <rev_desc>
			buf.append( Xml.getFieldXml( REVDESC, encodeString( romd.getRevDesc() ) ));
			// <authorization>
			buf.append( Xml.getFieldXml( AUTHORIZATION, encodeString( romd.getAuthorization() ) ) );
			// <customer>
			buf.append( Xml.getFieldXml( CUSTOMER, encodeString( romd.getCustomer() ) ) );
			// <owner>
			buf.append( Xml.getFieldXml( OWNER, encodeString( romd.getOwner() ) ) );	
			// <salesperson>
			buf.append( Xml.getFieldXml( SALESPERSON, encodeString( romd.getSalesperson() ) ) );
			// <designer>
			buf.append( Xml.getFieldXml( DESIGNER, encodeString( romd.getDesigner() ) ) );
			// <saved_date>
			buf.append( Xml.getFieldXml( SAVEDDATE, encodeString( romd.getSavedDate() ) ) );			
			// <revision_date>
			buf.append( Xml.getFieldXml( REVISIONDATE, encodeString( romd.getRevisionDate() ) ) );
			
			// <sheet_width>
			buf.append( Xml.getFieldXml(SHEET_WIDTH, romd.getSheetWidth() ));
			// <sheet_length>
			buf.append( Xml.getFieldXml(SHEET_LENGTH, romd.getSheetLength() ));
			// <run_length>
			buf.append( Xml.getFieldXml(RUN_LENGTH, romd.getRunLength() ));
			// <grain_direction>
			buf.append( Xml.getFieldXml(GRAIN_DIRECTION, romd.getGrainDirection()) );
			// <default_side>
			buf.append( Xml.getFieldXml(DEFAULT_SIDE, romd.getDefaultSide() ) );
			// <die_side>
			buf.append( Xml.getFieldXml(DIE_SIDE, romd.getDieSide() ) );							
			
			// <board_code>
			buf.append( Xml.getFieldXml( BOARD_CODE , encodeString(romd.getBoardCode())) );
			// <board_description>
			buf.append( Xml.getFieldXml( BOARD_DESCRIPTION , encodeString(romd.getBoardDesc())) );
			// <board_flute>
			buf.append( Xml.getFieldXml( BOARD_FLUTE , encodeString(romd.getBoardFlute())) );
			// <caliper>
			buf.append( Xml.getFieldXml(CALIPER, romd.getCaliper()));
			
			// <die_press>
			buf.append( Xml.getFieldXml( DIE_PRESS, encodeString( romd.getDiePressName() ) ));
			// <printing_press>
			buf.append( Xml.getFieldXml( PRINTING_PRESS, encodeString( romd.getPrintingPressName() ) ));				

			// The wrapper is written even when there are no print items, so an empty list gives a
			// begin tag followed directly by an end tag.
			buf.append( Xml.getBeginTag( PRINTITEM_LIST ) ).append( "\r\n" );
			
			// The size check skips creating the item generator when the list is empty.
			if( romd.getPrintItemList().size() > 0 ){
				
				// One generator instance is reused for every item in the loop.
				EmbeddedDesPrintItemXml printItemXml = new EmbeddedDesPrintItemXml();
				
				for(int i = 0; i < romd.getPrintItemList().size(); i++){
					 
					// Every list element must be an EmbeddedDesPrintItem; the cast throws
					// ClassCastException otherwise, and that exception is not caught here.
					EmbeddedDesPrintItem printItem = (EmbeddedDesPrintItem) romd.getPrintItemList().elementAt(i);
					// Null entries are skipped without leaving any trace in the output.
					if( null != printItem )
						buf.append(printItemXml.getInXml(printItem));
				}
			} 
			
			// Closes the print item list, then layout and metadata in that order.
			buf.append( Xml.getEndTag( PRINTITEM_LIST ) ).append( "\r\n" );																
			
			buf.append( Xml.getEndTag( LAYOUT ) ).append( "\r\n" );
			
			buf.append( Xml.getEndTag( METADATA ) ).append( "\r\n" );			
			
		} catch( InvalidParameterException ex ) {

		}

		return buf.toString();
	} 
	
	/**
	 * Builds the Lucene search data XML for the ROMD: board, machine, sheet and
	 * print item key/display/value triplets inside a lucene_search_data element.
	 * 
	 * @throws IllegalArgumentException
	 */
	public String getInLuceneXml(MFG_ROMD romd) throws IllegalArgumentException{

		// getInXml has no matching check; this method rejects a null romd before any output is
		// built.
		if( null == romd)
			throw new IllegalArgumentException("parameter is invalid");

		// A fresh buffer per call, so the method can be called repeatedly on one instance.
		StringBuffer buf = new StringBuffer();

		try {

			// Only the Lucene output gets an XML declaration; the metadata string from getInXml
			// has none.
			buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\r\n");
			
			// The root element holds all triplets. Board and machine entries pass true as the last
			// flag, numeric ones pass false. Numbers are formatted with Double, Integer or Short
			// toString, so a sheet width of 40 is indexed as "40.0".
			buf.append( Xml.getBeginTag( "lucene_search_data" ) ).append( "\r\n" ); 				

			// board_name
			// <kpv key="board_name">
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(BOARD_NAME, encodeString(romd.getBoardCode()), true));
			// board description
			buf.append(LuceneXml_Utils.getKPVTripletWithCustomDisplayKeyXMLString(BOARD_NAME, BOARD_DESCRIPTION, encodeString(romd.getBoardDesc()), null, true));			
			// machine
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(MACHINES, encodeString(romd.getDiePressName()), true));
			// machine
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(MACHINES, encodeString(romd.getPrintingPressName()), true));			
			// flute type
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(BOARD_FLUTE, encodeString(romd.getBoardFlute()), true));			
			// sheet width
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(SHEET_WIDTH, Double.toString(romd.getSheetWidth()), false));			
			// sheet length
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(SHEET_LENGTH, Double.toString(romd.getSheetLength()), false));
			// caliper
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(CALIPER, Double.toString(romd.getCaliper()), false));			
			// run_length
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(RUN_LENGTH, Integer.toString(romd.getRunLength()), false));									
			// grain_direction
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(GRAIN_DIRECTION, Short.toString(romd.getGrainDirection()), false));									
			// default_side
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(DEFAULT_SIDE, Short.toString(romd.getDefaultSide()), false));									
			// die_side
			buf.append(LuceneXml_Utils.getKPVTripletXMLString(DIE_SIDE, Short.toString(romd.getDieSide()), false));												

			// print_items
			for(int i = 0; i < romd.getPrintItemList().size(); i++){
				// Same cast rule as in getInXml; here there is no size guard because the loop
				// simply does not run for an empty list.
				EmbeddedDesPrintItem designPrintItem = (EmbeddedDesPrintItem) romd.getPrintItemList().elementAt(i);
				// Each non-null item adds three triplets: its doc id, its design name under the
				// print_items key with design_name as display key, and its print item name under
				// print_items.
				if( null != designPrintItem){
					//  doc_id of print item
					buf.append(LuceneXml_Utils.getKPVTripletXMLString(PRINT_ITEMS_DOC_ID, encodeString(designPrintItem.getPrintItemDocId()), false));												
					// print_items
					// design_name
					// <kpv key="print_items">
					buf.append(LuceneXml_Utils.getKPVTripletWithCustomDisplayKeyXMLString(PRINT_ITEMS, DESGIN_NAME, encodeString(designPrintItem.getDesignName()), null, false));
					// print item name
					buf.append(LuceneXml_Utils.getKPVTripletXMLString(PRINT_ITEMS, encodeString(designPrintItem.getPrintItemName()), false));												
				}
			}

			// Closes the root; after an InvalidParameterException this tag is missing from the
			// returned text.
			buf.append( Xml.getEndTag( "lucene_search_data" ) ).append( "\r\n" );			

		} catch( InvalidParameterException ex ) {

		}

		// Returns whatever was appended, complete or partial.
		return buf.toString();

	}  

}

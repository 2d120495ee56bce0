/*
 * Turns an ARD_ROMD into XML text in two shapes. getInXml writes a metadata element wrapping a
 * design element, with one child per header field in a fixed order, followed by the print item
 * list rendered by DesPrintItemXml. getInLuceneXml writes a standalone document with a
 * lucene_search_data root holding key/value triplets from LuceneXml_Utils for the board, dimension
 * and part fields. Both build the text in a StringBuffer, pass string values through encodeString
 * and swallow InvalidParameterException, returning whatever was appended up to that point.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlGenerator;

public class ARD_ROMDXml extends XmlGenerator 
{
	
    /**
     * These strings become element and key names in the output, so changing one changes the XML
     * format that consumers of it see.
     */
    static public final String METADATA       = "metadata";
    static public final String DESIGN         = "design";
	static public final String DESIGNNAME     ="designname";
	static public final String REVISION		  ="revision";
	static public final String REVISIONCHAR   ="revision_char";
    static public final String REVISIONDESC   ="revision_desc";	
	static public final String DESCRIPTION	  ="description";
	static public final String OWNER		  = "owner";
	static public final String CUSTOMER		  ="customer";
	static public final String DESIGNER		  ="designer";
	static public final String SALESPERSON    ="salesperson";
	static public final String AUTHORIZATION  ="authorization";
	/**
	 * getInXml writes the revision description under REVISIONDESC (revision_desc), not under this
	 * constant.
	 */
	static public final String REVDESC		  ="rev_desc";
	static public final String SHORTDESC1     ="short_desc1";
	static public final String SHORTDESC2     ="short_desc2";
	static public final String SHORTDESC3     ="short_desc3";
	static public final String LENGTH		  ="length";	
	static public final String WIDTH		  ="width";
	static public final String DEPTH 		  ="depth";
	static public final String BLANK_LENGTH   ="blank_length";
	static public final String BLANK_HEIGHT   ="blank_height";
	static public final String AREA			  ="area";
	static public final String RULE_LENGTH    ="rule_length";
	static public final String GRAIN_DIRECTION="grain_direction";
    static public final String DEFAULT_SIDE   = "default_side" ;
	static public final String BOARD_CODE     ="board_code";
	static public final String BOARD_DESCRIPTION="board_description";
	static public final String BOARD_FLUTE    = "board_flute";
	static public final String CALIPER        = "caliper";
    static public final String USERFIELD_LIST =	"userfield_list" ;
	
	static public final String CHARACTERISTIC_LIST     = "characteristic_list";
	static public final String	PRINTITEM_LIST         = "print_item_list";
    static public final String SAVEDDATE              = "saved_date";
    static public final String REVISIONDATE = "revision_date";
    static public final String DESCRIPTIONS = "descriptions";
	/**
	 * getInLuceneXml keys the board code under this name, and the board description too, with
	 * BOARD_DESCRIPTION as its display key.
	 */
	static public final String BOARD_NAME = "board_name";
	
	static public final String MIGRATION_GUID = "migration_guid";
	static public final String CANVASPARTNAME = "part_name";

   /**
    * romd must be non-null: there is no check, so null fails with a NullPointerException at the
    * first getter, which the catch below does not handle.
    */
   public  	String getInXml(ARD_ROMD romd)
   {
        StringBuffer buf = new StringBuffer();
        try
        {
           
            // Tags open as metadata, then design, and close in reverse at the end; if an
            // InvalidParameterException is thrown first, the closes are skipped and the returned
            // text stops mid-element.
            buf.append(Xml.getBeginTag(METADATA)).append("\r\n");
            buf.append(Xml.getBeginTag(DESIGN)).append("\r\n"); 
			buf.append(Xml.getFieldXml(MIGRATION_GUID	,encodeString(romd.getMigrationGUID())));
            buf.append(Xml.getFieldXml(SHORTDESC1       ,encodeString(romd.getShortDesc1())));
			buf.append(Xml.getFieldXml(SHORTDESC2       ,encodeString(romd.getShortDesc2())));
			buf.append(Xml.getFieldXml(SHORTDESC3       ,encodeString(romd.getShortDesc3())));
            buf.append(Xml.getFieldXml(DESCRIPTION      ,encodeString(romd.getDescription())));
            buf.append(Xml.getFieldXml(REVISIONDESC     ,encodeString(romd.getRevDescription())));
            buf.append(Xml.getFieldXml(AUTHORIZATION    ,encodeString(romd.getAuthorization())));
            buf.append(Xml.getFieldXml(CUSTOMER         ,encodeString(romd.getCustomer())));
            buf.append(Xml.getFieldXml(OWNER            ,encodeString(romd.getOwner())));
            buf.append(Xml.getFieldXml(SALESPERSON      ,encodeString(romd.getSalesperson())));
            buf.append(Xml.getFieldXml(DESIGNER         ,encodeString(romd.getDesigner())));
            // Dates go out as the raw strings held in ARD_ROMD, not in the millisecond form built
            // by createMetadataUserfieldValueList.
            buf.append(Xml.getFieldXml(SAVEDDATE    ,encodeString(romd.getSavedDate())));
			buf.append(Xml.getFieldXml(REVISIONDATE,encodeString(romd.getRevisionDate())));
            // Numeric fields use the double or short overloads of getFieldXml and do not pass
            // through encodeString.
            buf.append(Xml.getFieldXml(LENGTH           ,romd.getLength()));
            buf.append(Xml.getFieldXml(WIDTH            ,romd.getWidth()));
            buf.append(Xml.getFieldXml(DEPTH            ,romd.getDepth()));
            buf.append(Xml.getFieldXml(BLANK_LENGTH     ,romd.getBlankLength()));
            buf.append(Xml.getFieldXml(BLANK_HEIGHT     ,romd.getBlankHeight()));
            buf.append(Xml.getFieldXml(AREA             ,romd.getArea()));
            buf.append(Xml.getFieldXml(RULE_LENGTH      ,romd.getRuleLength()));
            buf.append(Xml.getFieldXml(GRAIN_DIRECTION  ,romd.getGrainDirection()));
            buf.append(Xml.getFieldXml(DEFAULT_SIDE     ,romd.getDefaultSide()));
            buf.append(Xml.getFieldXml(BOARD_CODE       ,encodeString(romd.getBoardCode())));
            buf.append(Xml.getFieldXml(BOARD_DESCRIPTION,encodeString(romd.getBoardDesc())));
            buf.append(Xml.getFieldXml(BOARD_FLUTE      ,encodeString(romd.getBoardFlute())));
            buf.append(Xml.getFieldXml(CALIPER          ,romd.getCaliper()));
                    
            // The print_item_list element is written even with no items, giving an empty element
            // in that case.
            buf.append(Xml.getBeginTag(PRINTITEM_LIST)).append("\r\n");
	        if(romd.getPrintItemList().size()>0) 
			{
				// One DesPrintItemXml is created only when the list is non-empty and is reused for
				// every item.
				DesPrintItemXml printItemXml = new DesPrintItemXml();

		        for(int i=0; i<romd.getPrintItemList().size(); i++) 
				{                   
		            // Each element is cast to DesPrintItem, so an element of any other type throws
		            // ClassCastException, which the catch below does not handle.
		            DesPrintItem printItem = (DesPrintItem)romd.getPrintItemList().elementAt(i);

	                // Null entries are skipped and leave nothing in the output.
	                if(null != printItem) {
	                    buf.append(printItemXml.getInXml(printItem));
	                }
				}
            }                                    
            buf.append(Xml.getEndTag(PRINTITEM_LIST)).append("\r\n");
					
           buf.append(Xml.getEndTag(DESIGN)).append("\r\n");
           buf.append(Xml.getEndTag(METADATA)).append("\r\n");
		}
        catch ( InvalidParameterException err)
        {
        }
        // After an InvalidParameterException, the partial buffer is returned with no error signal.
        return buf.toString();
   }
   
   /**
    * Unlike getInXml, this method rejects null up front with IllegalArgumentException.
    */
   public String getInLuceneXml(ARD_ROMD romd) throws IllegalArgumentException {
       String rc = "";

       if (null == romd)
       {
           throw new IllegalArgumentException("parameter is invalid");
       }
       
       StringBuffer buf = new StringBuffer();
        
       try
       {
           // The declaration makes the result a complete standalone document, whereas getInXml
           // returns a fragment.
           buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\r\n");
           buf.append(Xml.getBeginTag("lucene_search_data")).append("\r\n");
           
           // board name uses string encoding
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(BOARD_NAME, encodeString(romd.getBoardCode()), true));
           // board description also uses string encoding
           buf.append(LuceneXml_Utils.getKPVTripletWithCustomDisplayKeyXMLString(BOARD_NAME, BOARD_DESCRIPTION, encodeString(romd.getBoardDesc()), null, true));
           // true is passed with the encoded text values and false with the numeric values below.
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(BOARD_FLUTE, encodeString(romd.getBoardFlute()), true));
           // Numbers are written with Double.toString, e.g. 12.5 gives "12.5" and an unset
           // dimension gives "0.0".
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(LENGTH, Double.toString(romd.getLength()), false));
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(WIDTH, Double.toString(romd.getWidth()), false));
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(DEPTH, Double.toString(romd.getDepth()), false));
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(BLANK_LENGTH, Double.toString(romd.getBlankLength()), false));
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(BLANK_HEIGHT, Double.toString(romd.getBlankHeight()), false));
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(AREA, Double.toString(romd.getArea()), false));
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(RULE_LENGTH, Double.toString(romd.getRuleLength()), false));
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(CALIPER, Double.toString(romd.getCaliper()), false));
           // Short values go through Short.toString, so a default of 0 is written as "0".
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(GRAIN_DIRECTION, Short.toString(romd.getGrainDirection()), false));
           buf.append(LuceneXml_Utils.getKPVTripletXMLString(DEFAULT_SIDE, Short.toString(romd.getDefaultSide()), false));
           
           // parts
           if ( VectorUtils.isEmptyOrNull(romd.getPartList()) == false )
           {
        	   // Writes one triplet per part, all under the same part_name key and in list order;
        	   // a null or empty part list adds none.
        	   for ( CanvasPart part : romd.getPartList() )
        	   		buf.append(LuceneXml_Utils.getKPVTripletXMLString(CANVASPARTNAME, encodeString(part.getName()), true));
           }					
                    
            // Reached only if every append succeeds; otherwise the root element is left unclosed
            // in the returned text.
            buf.append(Xml.getEndTag("lucene_search_data")).append("\r\n");
        } 
        catch ( InvalidParameterException err)
        {
            // not relevant here
        }
       
        rc = buf.toString();

        return rc;
    }

}

/*
 * Serializes a Flute as a flute element with an id attribute, the base-object fields from
 * BaseObjectXml, its code, and whichever of height, pitch, takeup factor and the depended flag are
 * set. Any depended boards are nested in a board_depended_list element, each in BoardXml's short
 * form. getInXml wraps dumpFieldsInXml and adds a CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Board;
import com.dorviza.webcenter.src.root.Flute;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;

public class FluteXml extends BaseObjectXml
{


    Xml xmlBuffer = new Xml();

		
		public static final String XMLLISTTAG = "flute_list";
		public static final String XMLTAG = "flute";
		public static final String XMLCODETAG = "code";
    public static final String XMLHEIGHTTAG = "height";
    public static final String XMLPITCHTAG = "pitch";
    public static final String XMLTAKEUPTAG = "takeup_factor";
    public static final String XML_ISDEPENDED_TAG="is_depended";
    public static final String XMLDEPENDEDLISTTAG = "board_depended_list";


   
   /**
    * Null numeric and flag values are left out rather than written empty, so a reader has to treat
    * a missing element as unset; the code is written without a null check.
    */
   public String dumpFieldsInXml(Flute task)
   throws XmlException, IOException, InvalidParameterException
   {
     StringBuffer xmlBuffer = new StringBuffer();
 		 xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, task.getObjectID()));
     xmlBuffer.append(super.getFieldsInXml(task));
     xmlBuffer.append(Xml.getFieldXml(XMLCODETAG, task.getCode()));
     if (task.getHeight() != null)
       xmlBuffer.append(Xml.getFieldXml(XMLHEIGHTTAG, task.getHeight().doubleValue()));
     if (task.getPitch() !=null)
       xmlBuffer.append(Xml.getFieldXml(XMLPITCHTAG, task.getPitch().doubleValue()));
     if (task.getTakeupFactor() !=null)
       xmlBuffer.append(Xml.getFieldXml(XMLTAKEUPTAG, task.getTakeupFactor().doubleValue()));
     if (task.isDepended() !=null)
       xmlBuffer.append(Xml.getFieldXml(XML_ISDEPENDED_TAG, task.isDepended().booleanValue()));

     //board_depended
     if(task.getDependedBoardList() != null && task.getDependedBoardList().size()>0){
       // One BoardXml instance is reused for every board in the list.
       BoardXml boardXml = new BoardXml();
       xmlBuffer.append(Xml.getBeginTag(XMLDEPENDEDLISTTAG));
       for (int i = 0; i< task.getDependedBoardList().size(); i++){
         Board elem = task.getDependedBoardList().get(i);
         xmlBuffer.append(boardXml.getInXmlShortVersion(elem));
       }
       xmlBuffer.append(Xml.getEndTag(XMLDEPENDEDLISTTAG));
     }

     xmlBuffer.append(Xml.getEndTag(XMLTAG));
     return xmlBuffer.toString();
   }






    /**
     * Adds a CRLF after the element and leaves the element from dumpFieldsInXml unchanged.
     */
    public String getInXml(Flute task)
    throws XmlException, IOException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
    xmlBuffer.append(dumpFieldsInXml(task));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}


}

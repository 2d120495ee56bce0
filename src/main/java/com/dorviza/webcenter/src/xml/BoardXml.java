/*
 * Serializes a Board into one XML element string: an opening board tag that carries the object id,
 * the base fields from BaseObjectXml, then code, description and each optional property, followed
 * by two nested lists and the closing tag. getInXml wraps the full dump with a trailing CRLF.
 * getInXmlShortVersion emits only the identity fields, and it is the form used for every entry of
 * the depended-board list. Location-visibility entries are handed to a BoardLocationVisibilityXml
 * kept as a field. Numeric wrappers are unwrapped with doubleValue or intValue, which decides
 * which Xml.getFieldXml overload writes them.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Board;
import com.dorviza.webcenter.src.root.BoardLocationVisibility;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class BoardXml
	extends BaseObjectXml
{
  Xml xmlBuffer = new Xml();

  public BoardXml()
  {

  }

  /**
   * Element name shared by the full and the short form, both of which put the object id on this
   * opening tag as an attribute.
   */
  public static final String XMLTAG = "board";
  public static final String XMLCODETAG = "code";
  public static final String XMLDESCRIPTIONTAG = "description";
  public static final String XMLFLUTEIDTAG = "flute_id";
  public static final String XMLCALIPERDTAG = "caliper";
  public static final String XMLVALIDATEDTAG = "validated";

  public static final String XMLTESTCODETAG = "test_code";
  public static final String XMLTESTVALUETAG = "test_value";
  public static final String XMLINSIDELOSSTAG = "inside_loss";
  public static final String XMLOUTSIDEGAINTAG = "outside_gain";

  public static final String XMLROUNDVALUETAG = "rounding_value";
  public static final String XMLBASISWEIGHTTAG = "basis_weight";
  public static final String XMLBASESCOSTTAG = "basis_cost";

  public static final String XMLL1TAG = "liner1_id";
  public static final String XMLL2TAG = "liner2_id";
  public static final String XMLL3ATAG = "liner3a_id";
  public static final String XMLL3BTAG = "liner3b_id";
  public static final String XMLL4TAG = "liner4_id";
  public static final String XMLL5TAG = "liner5_id";

  public static final String XMLM1TAG = "medium1_id";
  public static final String XMLM2TAG = "medium2_id";
  public static final String XMLM3TAG = "medium3_id";
  public static final String XMLM4TAG = "medium4_id";

  public static final String XMLTRANSPARENCYTAG = "transparency";
  public static final String XMLOUTISDE_DIF_COLOR_TAG = "outside_diffuse_color";
  public static final String XMLOUTISDE_AMBIENT_COLOR_TAG = "outside_ambient_color";
  public static final String XMLOUTISDE_SPECULAR_COLOR_TAG = "outside_specular_color";

  public static final String XMLINSIDE_DIF_COLOR_TAG = "inside_diffuse_color";
  public static final String XMLINSIDE_AMBIENT_COLOR_TAG = "inside_ambient_color";
  public static final String XMLINSIDE_SPECULAR_COLOR_TAG = "inside_specular_color";

  public static final String XMLOUTISDE_TEXTURE_IMAGE_TAG = "outside_texture_image";
  public static final String XMLOUTISDE_TEXTURE_HEIGHT_TAG = "outside_texture_height";
  public static final String XMLOUTISDE_TEXTURE_WIDTH_TAG = "outside_texture_width";

  public static final String XMLINSIDE_TEXTURE_IMAGE_TAG = "inside_texture_image";
  public static final String XMLINSIDE_TEXTURE_HEIGHT_TAG = "inside_texture_height";
  public static final String XMLINSIDE_TEXTURE_WIDTH_TAG = "inside_texture_width";

  public static final String XMLFLUTE_TEXTURE_IMAGE_TAG = "flute_texture_image";
  public static final String XMLFLUTE_TEXTURE_OPTION_TAG = "flute_texture_option";
  public static final String XMLFLUTE_TEXTURE_WIDTH_TAG = "flute_texture_width";

  public static final String XMLADHESIVE_WEIGT_TAG = "adhesive_weight";
  public static final String XMLADHESIVE_COST_TAG = "adhesive_cost";

  public static final String XML_ISDEPENDED_TAG = "is_depended";

  /**
   * Wrapper element for the depended boards, written only when that list has at least one entry.
   */
  public static final String XMLDEPENDEDLISTTAG = "board_depended_list";

  /**
   * Wrapper element for the location-visibility entries, written under the same non-empty rule as
   * the depended list.
   */
  public static final String XMLLOCATIONLISTTAG = "board_location_def_vis_list";
  /**
   * One serializer per BoardXml, reused for every location entry, so each entry's markup comes
   * entirely from BoardLocationVisibilityXml.getInXml.
   */
  BoardLocationVisibilityXml _boardLocationXml = new BoardLocationVisibilityXml();

  /**
   * Builds the full board element with no trailing line break; getInXml adds that. The order is
   * fixed: opening tag, base fields, code, description, flute id, caliper and validated. Then come
   * the test, loss, gain and rounding values, basis weight and cost, the liner and medium ids,
   * transparency, colors, textures, adhesive values and is_depended. The two lists come last,
   * before the closing tag.
   */
  public String dumpFieldsInXml(Board task)
	  throws XmlException, InvalidParameterException, java.io.IOException
  {
	StringBuffer xmlBuffer = new StringBuffer();

	xmlBuffer.append(Xml.getBeginTagWithIdAttribute(BoardXml.XMLTAG, task.
		getObjectID()));
	// Base-object fields come right after the opening tag, ahead of every board-specific field.
	xmlBuffer.append(super.getFieldsInXml(task));
	// Code and description go straight to Xml.getFieldXml with no null check, unlike the
	// properties below.
	xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLCODETAG, task.getCode()));
	xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLDESCRIPTIONTAG,
									 task.getDescription()));

	// Every later property except validated is guarded by a null check, so an unset property
	// produces no element at all rather than an empty one.
	if(task.getFluteID() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLFLUTEIDTAG,
		  task.getFluteID()));

	// Wrappers such as caliper are unwrapped with doubleValue, which selects the double overload
	// of Xml.getFieldXml.
	if(task.getCaliper() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLCALIPERDTAG,
		  task.getCaliper().doubleValue()));

	// validated is written on every call, with no guard.
	xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLVALIDATEDTAG, task.
		getValidated()));

	if(task.getTestCode() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLTESTCODETAG, task.
		  getTestCode()));
	if(task.getTestValue() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLTESTVALUETAG, task.
		  getTestValue().doubleValue()));
	if(task.getInsideLoss()!= null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLINSIDELOSSTAG, task.
		  getInsideLoss().doubleValue()));
	if(task.getOutsideGain()!= null)
	  xmlBuffer.append(Xml.getFieldXml(XMLOUTSIDEGAINTAG, task.
		  getOutsideGain().doubleValue()));
	if(task.getRoundingValue()!= null)
	  xmlBuffer.append(Xml.getFieldXml(XMLROUNDVALUETAG, task.
		  getRoundingValue().doubleValue()));



	if(task.getBasisWeight() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLBASISWEIGHTTAG, task.
		  getBasisWeight().doubleValue()));
	if(task.getBasisCost() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLBASESCOSTTAG, task.
		  getBasisCost().doubleValue()));

	// Liner ids L1 to L5, including both L3A and L3B, and the medium ids below are each written
	// only when set. A board with only L1 and M1 set yields just those two id elements here.
	if(task.getL1() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLL1TAG, task.
		  getL1()));
	if(task.getL2() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLL2TAG, task.
		  getL2()));
	if(task.getL3A() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLL3ATAG, task.
		  getL3A()));
	if(task.getL3B() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLL3BTAG, task.
		  getL3B()));

	if(task.getL4() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLL4TAG, task.
		  getL4()));
	if(task.getL5() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLL5TAG, task.
		  getL5()));

	if(task.getM1() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLM1TAG, task.
		  getM1()));
	if(task.getM2() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLM2TAG, task.
		  getM2()));
	if(task.getM3() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLM3TAG, task.
		  getM3()));
	if(task.getM4() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLM4TAG, task.
		  getM4()));

	if(task.getTransparency() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLTRANSPARENCYTAG, task.
		  getTransparency().doubleValue()));

	// Colors are unwrapped with intValue, so they go through the int overload rather than the
	// double one used for measures.
	if(task.getOutsideDiffuseColor() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLOUTISDE_DIF_COLOR_TAG, task.
		  getOutsideDiffuseColor().intValue()));

	if(task.getOutsideAmbientColor() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLOUTISDE_AMBIENT_COLOR_TAG,
									   task.
									   getOutsideAmbientColor().
									   intValue()));

	if(task.getOutsideSpecularColor() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLOUTISDE_SPECULAR_COLOR_TAG,
									   task.
									   getOutsideSpecularColor().
									   intValue()));

	if(task.getInsideDiffuseColor() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLINSIDE_DIF_COLOR_TAG, task.
		  getInsideDiffuseColor().intValue()));

	if(task.getInsideAmbientColor() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLINSIDE_AMBIENT_COLOR_TAG,
									   task.
									   getInsideAmbientColor().
									   intValue()));

	if(task.getInsideSpecularColor() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLINSIDE_SPECULAR_COLOR_TAG,
									   task.
									   getInsideSpecularColor().
									   intValue()));

	if(task.getOutsideTextureImage() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLOUTISDE_TEXTURE_IMAGE_TAG,
									   task.
									   getOutsideTextureImage()));

	// Texture height uses doubleValue while the matching width below uses intValue, so the two
	// dimensions are written through different overloads.
	if(task.getOutsideTextureHeight() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLOUTISDE_TEXTURE_HEIGHT_TAG,
									   task.
									   getOutsideTextureHeight().
									   doubleValue()));

	if(task.getOutsideTextureWidth() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLOUTISDE_TEXTURE_WIDTH_TAG,
									   task.
									   getOutsideTextureWidth().
									   intValue()));

	if(task.getInsideTextureImage() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLINSIDE_TEXTURE_IMAGE_TAG,
									   task.
									   getInsideTextureImage()));

	if(task.getInsideTextureHeight() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLINSIDE_TEXTURE_HEIGHT_TAG,
									   task.
									   getInsideTextureHeight().
									   doubleValue()));

	if(task.getInsideTextureWidth() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLINSIDE_TEXTURE_WIDTH_TAG,
									   task.
									   getInsideTextureWidth().
									   intValue()));

	if(task.getFluteTextureImage() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLFLUTE_TEXTURE_IMAGE_TAG,
									   task.
									   getFluteTextureImage()));

	if(task.getFluteTextureOption() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLFLUTE_TEXTURE_OPTION_TAG,
									   task.
									   getFluteTextureOption().intValue()));

	if(task.getFluteTextureWidth() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLFLUTE_TEXTURE_WIDTH_TAG,
									   task.getFluteTextureWidth().intValue()));

	if(task.getAdhesiveWeight() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLADHESIVE_WEIGT_TAG,
									   task.getAdhesiveWeight().doubleValue()));

	if(task.getAdhesiveCost() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLADHESIVE_COST_TAG,
									   task.getAdhesiveCost().doubleValue()));

	// isDepended returns a Boolean wrapper: null writes nothing, otherwise its primitive value is
	// written.
	if(task.isDepended() != null)
	  xmlBuffer.append(Xml.getFieldXml(BoardXml.XML_ISDEPENDED_TAG,
									   task.isDepended().booleanValue()));

	// A null list and an empty list give the same result: no wrapper element.
	if(task.getDependedBoardList() != null && task.getDependedBoardList().size() >0 )
	{
	  xmlBuffer.append(Xml.getBeginTag(BoardXml.XMLDEPENDEDLISTTAG));
	  for(int i = 0; i < task.getDependedBoardList().size(); i++)
	  {
		Board elem = task.getDependedBoardList().get(i);
		// Each depended board is written in the short form, which carries no lists, so nesting
		// stops at one level even when depended boards have depended boards of their own.
		xmlBuffer.append(getInXmlShortVersion(elem));
	  }
	  xmlBuffer.append(Xml.getEndTag(BoardXml.XMLDEPENDEDLISTTAG));
	}

	if(task.getLocationList() != null && task.getLocationList().size() >0 )
	{
	  xmlBuffer.append(Xml.getBeginTag(BoardXml.XMLLOCATIONLISTTAG));
	  for(int i = 0; i < task.getLocationList().size(); i++)
	  {
		BoardLocationVisibility elem = task.getLocationList().get(i);
		// Each entry's markup is appended exactly as the location serializer returns it, inside
		// the wrapper.
		xmlBuffer.append(_boardLocationXml.getInXml(elem));
	  }
      xmlBuffer.append(Xml.getEndTag(BoardXml.XMLLOCATIONLISTTAG));
	}


	// The closing tag comes after both lists, so they stay nested inside the board element.
	xmlBuffer.append(Xml.getEndTag(BoardXml.XMLTAG));

	return xmlBuffer.toString();
  }

  /**
   * Full form plus a CRLF, so boards written one after another each end their own line.
   */
  public String getInXml(Board task)
	  throws XmlException, InvalidParameterException, java.io.IOException
  {
	StringBuffer xmlBuffer = new StringBuffer();
	xmlBuffer.append(this.dumpFieldsInXml(task));
	xmlBuffer.append("\r\n");

	return xmlBuffer.toString();
  }

  // Writes only the id, base fields, code and description of the board.
  public String getInXmlShortVersion(Board task)
	  throws XmlException, InvalidParameterException, java.io.IOException
  {
	StringBuffer xmlBuffer = new StringBuffer();

	xmlBuffer.append(Xml.getBeginTagWithIdAttribute(BoardXml.XMLTAG, task.
		getObjectID()));
	xmlBuffer.append(super.getFieldsInXml(task));
	xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLCODETAG, task.getCode()));
	xmlBuffer.append(Xml.getFieldXml(BoardXml.XMLDESCRIPTIONTAG,
									 task.getDescription()));
	xmlBuffer.append(Xml.getEndTag(BoardXml.XMLTAG));
    // This CRLF makes each entry inside board_depended_list end its own line, unlike the full
    // dump, which leaves the line break to getInXml.
    xmlBuffer.append("\r\n");
	return xmlBuffer.toString();
  }



}

/*
 * Serializes one CartItem as a cart_item element with its object id as an attribute. getInXml
 * writes the opening tag, then dumpFieldsInXml supplies the base fields followed by the cart,
 * project and document-version ids, and finally the closing tag and a CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.CartItem;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class CartItemXml extends BaseObjectXml
{
  public CartItemXml()
  {

  }

  public static final String XMLTAG = "cart_item";

  public static final String XMLCARTIDTAG = "cart_id";
  public static final String XMLPROJECTIDTAG = "project_id";
  public static final String XMLDOCVERSIONIDTAG = "doc_version_id";

  /**
   * Returns only the inner fields with no wrapper element, so the caller must write the
   * surrounding tags. The three ids are written on every call, with no null checks.
   */
  protected String dumpFieldsInXml(CartItem cartItem)
	  throws XmlException, InvalidParameterException
  {
	StringBuffer xmlBuffer = new StringBuffer();
	xmlBuffer.append(super.getFieldsInXml(cartItem));
	xmlBuffer.append(Xml.getFieldXml(CartItemXml.XMLCARTIDTAG, cartItem.getCartID()));
	xmlBuffer.append(Xml.getFieldXml(CartItemXml.XMLPROJECTIDTAG, cartItem.getProjectID()));
	xmlBuffer.append(Xml.getFieldXml(CartItemXml.XMLDOCVERSIONIDTAG, cartItem.getDocVersionID()));
	return xmlBuffer.toString();
  }

  /**
   * One complete element per call, ending in CRLF, which lets CartItemListXml concatenate items
   * directly.
   */
  public String getInXml(CartItem cartItem)
		  throws XmlException, InvalidParameterException
  {
	StringBuffer xmlBuffer = new StringBuffer();
	xmlBuffer.append(Xml.getBeginTagWithIdAttribute(CartItemXml.XMLTAG,
		cartItem.getObjectID()));
	xmlBuffer.append(this.dumpFieldsInXml(cartItem));
	xmlBuffer.append(Xml.getEndTag(CartItemXml.XMLTAG));
	xmlBuffer.append("\r\n");

	return xmlBuffer.toString();
  }




}

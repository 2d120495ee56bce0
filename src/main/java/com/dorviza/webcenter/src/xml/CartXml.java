/*
 * Serializes a Cart with its name, user id and any nested cart items. Every path ends in
 * dumpFieldsInXml(Cart, boolean), which builds the whole string in memory. The Writer overloads
 * build that string and write it in one call, and getInXml writes the wrapped form. Items are
 * delegated to a CartItemListXml held per instance.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Cart;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class CartXml extends BaseObjectXml
{
  public CartXml()
  {

  }

  public static final String XMLTAG = "cart";

  public static final String XMLNAMETAG = "name";
  public static final String XMLUSERIDTAG = "user_id";

  CartItemListXml _cartItemListXml = new CartItemListXml();

  public String dumpFieldsInXml(Cart cart)
		throws java.io.IOException,XmlException, InvalidParameterException
  {
    // The default form includes the cart wrapper element.
    return dumpFieldsInXml(cart, true);
  }

  // addBeginTag controls whether the fields are wrapped in the cart element.
  public String dumpFieldsInXml(Cart cart, boolean addBeginTag)
		throws java.io.IOException,XmlException, InvalidParameterException
  {
	StringBuffer xmlBuffer = new StringBuffer();

	// When addBeginTag is false, the opening tag, the closing tag and the trailing CRLF are all
	// left out, leaving only the base fields, name, user id and items for a caller that writes its
	// own wrapper.
	if(addBeginTag)
      xmlBuffer.append(Xml.getBeginTagWithIdAttribute(CartXml.XMLTAG, cart.getObjectID()));

	xmlBuffer.append(super.getFieldsInXml(cart));
	xmlBuffer.append(Xml.getFieldXml(CartXml.XMLNAMETAG, cart.getName()));
	xmlBuffer.append(Xml.getFieldXml(CartXml.XMLUSERIDTAG, cart.getUserID()));

	// A cart with no items writes no cart_item_list element at all, rather than an empty one.
	if(cart.getCartItems().size() > 0)
	{
      xmlBuffer.append(_cartItemListXml.getInXml(cart.getCartItems()));
	}

	if(addBeginTag)
    xmlBuffer.append(Xml.getEndTag(CartXml.XMLTAG)+"\r\n");

	return xmlBuffer.toString();
  }

  protected void dumpFieldsInXml(Cart cart, java.io.Writer xmlWriterStream)
		throws java.io.IOException, XmlException, InvalidParameterException
  {
    dumpFieldsInXml(cart,xmlWriterStream, true);
  }

  protected void dumpFieldsInXml(Cart cart, java.io.Writer xmlWriterStream, boolean addBeginTag)
		throws java.io.IOException, XmlException, InvalidParameterException
  {
    // The whole cart, items included, is built as one String before anything reaches the writer.
    String xmlCompany = dumpFieldsInXml(cart, addBeginTag);
    xmlWriterStream.write(xmlCompany);
  }

  public void getInXml(Cart cart, java.io.Writer xmlWriterStream)
	  throws java.io.IOException, XmlException, InvalidParameterException
  {
    dumpFieldsInXml(cart, xmlWriterStream);
  }

}

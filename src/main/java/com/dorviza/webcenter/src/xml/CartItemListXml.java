/*
 * Writes a list of cart items as a cart_item_list element, either returned as a String or written
 * to a Writer. Both forms open the tag, append each item through a CartItemXml created per call,
 * and then close the tag, with each tag line ending in CRLF. An empty list yields just the opening
 * and closing tags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.CartItem;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Iterator;
import java.util.List;

public class CartItemListXml
{
  public CartItemListXml()
  {

  }


  public String getInXml(List<CartItem> cartList)
	  throws XmlException, InvalidParameterException
  {
	StringBuffer xmlBuffer = new StringBuffer();
	CartItemXml cartItemXml = new CartItemXml();
	xmlBuffer.append(Xml.getBeginTag(CartItemListXml.XMLTAG)).append("\r\n");
	CartItem cartItem = null;
	// Items are written in the list's iteration order; a null list fails here with a
	// NullPointerException from iterator().
	for (Iterator iter = cartList.iterator(); iter.hasNext(); )
	{
	  cartItem = (CartItem) iter.next();
	  xmlBuffer.append(cartItemXml.getInXml(cartItem));
	}
	xmlBuffer.append(Xml.getEndTag(CartItemListXml.XMLTAG)).append("\r\n");

	return xmlBuffer.toString();
  }

  public void getInXml(List<CartItem> cartList, java.io.Writer xmlWriterStream)
	  throws java.io.IOException, XmlException, InvalidParameterException
  {
	CartItemXml cartItemXml = new CartItemXml();
	xmlWriterStream.write(Xml.getBeginTag(CartItemListXml.XMLTAG) + "\r\n");
	CartItem cartItem = null;
	for (Iterator iter = cartList.iterator(); iter.hasNext(); )
	{
	  cartItem = (CartItem) iter.next();
	   // Each item is built as a complete String before it is written, so only one item's markup
	   // is held at a time.
	   xmlWriterStream.write(cartItemXml.getInXml(cartItem));
	}
	xmlWriterStream.write(Xml.getEndTag(CartItemListXml.XMLTAG) + "\r\n");

  }



  public static final String XMLTAG = "cart_item_list";

}

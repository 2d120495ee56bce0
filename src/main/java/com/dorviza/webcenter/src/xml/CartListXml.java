/*
 * Writes a list of carts inside a cart_list element, as a String or to a Writer, handing each cart
 * to one CartXml kept per instance.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Cart;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Iterator;
import java.util.List;

public class CartListXml
{
  public CartListXml()
  {

  }

  protected Xml _xml = new Xml();

  /**
   * Reused across calls; it carries its own CartItemListXml for each cart's items.
   */
  protected CartXml _cartXml = new CartXml();

  public static final String LISTTAG = "cart_list";



  public String getInXml(List<Cart> cartList)
	  throws XmlException, InvalidParameterException,java.
	  io.IOException
  {
	StringBuffer xmlBuffer = new StringBuffer();
	xmlBuffer.append(Xml.getBeginTag(CartListXml.LISTTAG)).append("\r\n");
	Cart cart = null;
	for (Iterator iter = cartList.iterator(); iter.hasNext(); )
	{
	  cart = (Cart) iter.next();
      // dumpFieldsInXml(cart) defaults to wrapping the cart in its own element with a trailing
      // CRLF, so the String output matches the writer form.
      xmlBuffer.append(_cartXml.dumpFieldsInXml(cart));
	}
	xmlBuffer.append(Xml.getEndTag(CartListXml.LISTTAG)).append("\r\n");

	return xmlBuffer.toString();
  }


  public void getInXml(List<Cart> cartList, java.io.Writer xmlWriterStream)
	  throws java.io.IOException, XmlException, InvalidParameterException
  {
	xmlWriterStream.write(Xml.getBeginTag(CartListXml.LISTTAG) + "\r\n");
	Cart cart = null;
	for (Iterator iter = cartList.iterator(); iter.hasNext(); )
	{
	  cart = (Cart) iter.next();
	  // Goes through CartXml.getInXml, which writes the same wrapped string that the String form
	  // appends.
	  _cartXml.getInXml(cart, xmlWriterStream);
	}
	xmlWriterStream.write(Xml.getEndTag(CartListXml.LISTTAG) + "\r\n");

  }

}

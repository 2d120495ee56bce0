/*
 * Wraps every DigitalFilm of a Vector, each rendered by DigitalFilmXml, in one
 * digital_film_set_list element.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DigitalFilm;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class DigitalFilmListXml {

	public static final String XMLTAG = "digital_film_set_list";

	public String getInXml(Vector filmList) throws XmlException, InvalidParameterException {
      StringBuffer xmlBuffer = new StringBuffer();
      DigitalFilmXml filmXml = new DigitalFilmXml();

		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
      // filmList must be non-null because it is not checked, and each element must be a
      // DigitalFilm or the cast throws.
      for (int i = 0; i < filmList.size(); i++) {
         xmlBuffer.append(filmXml.getInXml((DigitalFilm) filmList.elementAt(i)));
      }
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
      return xmlBuffer.toString();
   }

}

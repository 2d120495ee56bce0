/*
 * Serializes a DigitalFilm into a digital_film_set element with nine child fields: path, file
 * name, ink book, ink name, ink type, the R, G and B values and the file order. The markup comes
 * out in two forms. dumpInXml streams it to a Writer, and getInXml returns it as a String. The two
 * methods give identical output only while both list the fields in the same order. Each field is
 * formatted by Xml.getFieldXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DigitalFilm;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

public class DigitalFilmXml
{    
    /**
     * Element names used by both serializing methods, so changing a value here renames that
     * element in both outputs.
     */
    public final static String DIGITAL_FILM_SET_TAG     = "digital_film_set";
    public final static String DIGITAL_FILM_PATH_TAG    = "path";
    public final static String DIGITAL_FILM_FILENAME_TAG= "file_name";
    public final static String DIGITAL_FILM_INK_BOOK_TAG= "ink_book";
    public final static String DIGITAL_FILM_INK_NAME_TAG= "ink_name";
    public final static String DIGITAL_FILM_INK_TYPE_TAG= "ink_type";
    public final static String DIGITAL_FILM_R_TAG       = "R";
    public final static String DIGITAL_FILM_G_TAG       = "G";
    public final static String DIGITAL_FILM_B_TAG       = "B";
    public final static String DIGITAL_FILM_ORDER_TAG   = "order";

    public void dumpInXml(Writer xmlWriterStream, DigitalFilm film) throws IOException, XmlException, InvalidParameterException {
        // Nothing is written for a missing film, so no unclosed tag is left behind
        if(film == null)
            return;
        // Only the opening and closing tags get an explicit CRLF. Any line breaks between the
        // field elements come only from what Xml.getFieldXml returns.
        xmlWriterStream.write(Xml.getBeginTag(DIGITAL_FILM_SET_TAG) + "\r\n");
        
        xmlWriterStream.write(Xml.getFieldXml(DIGITAL_FILM_PATH_TAG, film.getPath()));
        xmlWriterStream.write(Xml.getFieldXml(DIGITAL_FILM_FILENAME_TAG, film.getFileName()));
        xmlWriterStream.write(Xml.getFieldXml(DIGITAL_FILM_INK_BOOK_TAG, film.getInkBook()));
        xmlWriterStream.write(Xml.getFieldXml(DIGITAL_FILM_INK_NAME_TAG, film.getInkName()));
        xmlWriterStream.write(Xml.getFieldXml(DIGITAL_FILM_INK_TYPE_TAG, film.getInkType()));
        // The colour channels are written as three separate elements in R, G, B order, after the
        // ink fields and before the order field.
        xmlWriterStream.write(Xml.getFieldXml(DIGITAL_FILM_R_TAG, film.getR()));
        xmlWriterStream.write(Xml.getFieldXml(DIGITAL_FILM_G_TAG, film.getG()));
        xmlWriterStream.write(Xml.getFieldXml(DIGITAL_FILM_B_TAG, film.getB()));
        xmlWriterStream.write(Xml.getFieldXml(DIGITAL_FILM_ORDER_TAG, film.getFileOrder()));
        xmlWriterStream.write(Xml.getEndTag(DIGITAL_FILM_SET_TAG) + "\r\n");
    }
    
    public String getInXml(DigitalFilm film) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        // A null film yields null rather than an empty string. A caller that concatenates the
        // result without checking gets the text "null" in its XML.
        if(film == null)
            return null;
        
        xmlBuffer.append(Xml.getBeginTag(DIGITAL_FILM_SET_TAG) + "\r\n");

        xmlBuffer.append(Xml.getFieldXml(DIGITAL_FILM_PATH_TAG, film.getPath()));
        xmlBuffer.append(Xml.getFieldXml(DIGITAL_FILM_FILENAME_TAG, film.getFileName()));
        xmlBuffer.append(Xml.getFieldXml(DIGITAL_FILM_INK_BOOK_TAG, film.getInkBook()));
        xmlBuffer.append(Xml.getFieldXml(DIGITAL_FILM_INK_NAME_TAG, film.getInkName()));
        xmlBuffer.append(Xml.getFieldXml(DIGITAL_FILM_INK_TYPE_TAG, film.getInkType()));
        xmlBuffer.append(Xml.getFieldXml(DIGITAL_FILM_R_TAG, film.getR()));
        xmlBuffer.append(Xml.getFieldXml(DIGITAL_FILM_G_TAG, film.getG()));
        xmlBuffer.append(Xml.getFieldXml(DIGITAL_FILM_B_TAG, film.getB()));
        xmlBuffer.append(Xml.getFieldXml(DIGITAL_FILM_ORDER_TAG, film.getFileOrder()));
        xmlBuffer.append(Xml.getEndTag(DIGITAL_FILM_SET_TAG) + "\r\n");
        
        return xmlBuffer.toString();
    }
}

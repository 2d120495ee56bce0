/*
 * Writes a Vector of categories inside a list element, handing each category to one CategoryXml
 * held per instance. The String forms build the whole output in memory. The Writer form streams
 * each category through CategoryXml. getInXml4SDK uses the category serializer's SDK variant under
 * the same category_list tag.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Iterator;
import java.util.Vector;

public class CategoryListXml {

	public CategoryListXml() {
	}

	protected CategoryXml _categoryXml = new CategoryXml();

	public static final String LISTTAG = "category_list";

	/**
	 * Uses the default category_list element name.
	 */
	public String getInXml(Vector<Category> categoryList) throws XmlException,
			InvalidParameterException,
			java.io.UnsupportedEncodingException {
		String tag = LISTTAG;
		return getInXml(categoryList, tag);

	}

	/**
	 * listTag lets callers reuse this layout under another element name. Each tag line ends in
	 * CRLF, and an empty vector yields only the opening and closing tags.
	 */
	public String getInXml(Vector<Category> categoryList, String listTag) throws
			XmlException,
			InvalidParameterException,
			java.io.UnsupportedEncodingException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(listTag)).append("\r\n");
		Category category = null;
		for (int i = 0; i < categoryList.size(); i++) {
			category = categoryList.elementAt(i);
			xmlBuffer.append(_categoryXml.getInXml(category));
		}
		xmlBuffer.append(Xml.getEndTag(listTag)).append("\r\n");
		return xmlBuffer.toString();
	}

	/**
	 * Takes a raw Vector and casts each element to Category, so any other element type fails with
	 * a ClassCastException. The element name is always category_list here, with no custom-tag
	 * variant.
	 */
	public void getInXml(Vector categoryList, java.io.Writer xmlWriterStream)
			throws
			java.io.IOException,
			XmlException,
			InvalidParameterException {
		xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
		Category category = null;
		for (int i = 0; i < categoryList.size(); i++) {
			category = (Category) categoryList.elementAt(i);
			_categoryXml.getInXml(category, xmlWriterStream);
		}
		xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");

	}


	/**
	 * Same structure as getInXml, but each category goes through getInXml4SDK, and the wrapper is
	 * always category_list.
	 */
	public String getInXml4SDK(Vector<Category> categoryList) throws XmlException,
			InvalidParameterException,
			java.io.UnsupportedEncodingException {
		StringBuffer buf = new StringBuffer();
		buf.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

		for (Iterator iter = categoryList.iterator(); iter.hasNext(); ) {
			Category category = (Category) iter.next();
			buf.append(_categoryXml.getInXml4SDK(category));
		}

		buf.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		return buf.toString();
	}
}

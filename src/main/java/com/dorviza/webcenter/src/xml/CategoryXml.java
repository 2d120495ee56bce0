/*
 * Serializes a Category into XML text, sent to a Writer, appended to a StringBuffer or returned as
 * a String. Every dumpFieldsInXml overload ends in the five-argument StringBuffer version. That
 * version writes the inherited base fields, the timestamp, name, id and description, then the
 * stored category XML, then the attribute category list unless information is limited, and last
 * the attribute list. The getInXml methods wrap those fields in a category element whose id is an
 * attribute. getInXmlBasic and getInXml4SDK write their smaller field sets directly. The class
 * declares no instance fields.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeCategory;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Utility class for the conversion of a Category between Objects and Xml
 */
public class CategoryXml extends BaseObjectXml
{

	public CategoryXml()
	{
	}

	public static final String XMLTAG = "category";
	public static final String XMLNAMETAG = "name";
	public static final String XMLIDTAG = "id";
	public static final String XMLDESCTAG = "description";
	public static final String XMLCATXMLTAG = "category_XML";
	public static final String XMLATTR_CATEGORY_LIST_TAG = "attribute_category_list";
	public static final String XMLCATXMLDIRTYTAG = "requires_save";

	/**
	 * Gets an Category's information and places it in an Xml string.
	 * 
	 * @param ch_obj
	 *                   Category.
	 * @param xmlWriterStream
	 *                   Writer where to place the Category's information.
	 */
	public void dumpFieldsInXml(Category ch_obj, Writer xmlWriterStream)
		throws IOException, XmlException, InvalidParameterException
	{
		// Defaults to full information and a null categories map, which is passed on to the
		// attribute serializers.
		dumpFieldsInXml(ch_obj, xmlWriterStream, false, null);
	}

	public void dumpFieldsInXml(Category ch_obj, Writer xmlWriterStream,
			boolean limitInformation, Hashtable<String, Category> categories)
		throws IOException, XmlException, InvalidParameterException
	{
		// The whole fragment is built in memory before the single write, so nothing reaches the
		// stream if building throws.
		String xmlString = dumpFieldsInXml(ch_obj, limitInformation,
				categories);
		xmlWriterStream.write(xmlString);

	}

	private String dumpFieldsInXml(Category ch_obj, boolean limitInformation,
			Map<String, Category> categories)	throws XmlException,
			InvalidParameterException, UnsupportedEncodingException
	{
		// Never inserts the migrated flag; only the public getInXml(Category, boolean, HashMap)
		// asks for it.
		return dumpFieldsInXml(ch_obj, limitInformation, false, categories);
	}

	private String dumpFieldsInXml(Category ch_obj, boolean limitInformation,
			boolean addMigrated, Map<String, Category> categories)
		throws XmlException, InvalidParameterException,
			UnsupportedEncodingException
	{
		StringBuffer XMLString = new StringBuffer();
		dumpFieldsInXml(ch_obj, XMLString, limitInformation, addMigrated,
				categories);
		return XMLString.toString();
	}

	public void dumpFieldsInXml(Category ch_obj, StringBuffer buf)
		throws XmlException, InvalidParameterException,
			UnsupportedEncodingException
	{
		// Appends straight into the caller's buffer with full information, no migrated flag and no
		// categories map.
		dumpFieldsInXml(ch_obj, buf, false, false, null);
	}

	/**
	 * Inserts a migrated element right after the first exact, case-sensitive "<attributeCategory>"
	 * and returns the input unchanged when there is none; a tag that carries attributes does not
	 * match.
	 */
	public String addMigratedFlag (String categoryXML)
	{
		String attCategoryTag = "<attributeCategory>";
		int indexAttCat = categoryXML.indexOf(attCategoryTag);
		if (indexAttCat >= 0)
		{
			// For "<a><attributeCategory><b/>" the result is
			// "<a><attributeCategory><migrated>1</migrated><b/>".
			return categoryXML.substring(0, indexAttCat
					+ attCategoryTag.length())
					+ "<migrated>1</migrated>"
					+ categoryXML.substring(indexAttCat
							+ attCategoryTag.length());
		}
		return categoryXML;
	}
	public void dumpFieldsInXml(Category ch_obj, StringBuffer buf,
			boolean limitInformation, boolean addMigrated, Map<String, Category> categories)
		throws XmlException, InvalidParameterException,
			UnsupportedEncodingException
	{
		buf.append(super.getFieldsInXml(ch_obj));
		// Written as epoch milliseconds; getModTimeStamp() must not be null or this throws
		// NullPointerException.
		buf.append(Xml.getFieldXml("mod_time_stamp", ch_obj.getModTimeStamp()
				.getTime()));//(long)
		buf.append(Xml.getFieldXml(XMLNAMETAG, ch_obj.getName()));//(String)
		buf.append(Xml.getFieldXml(XMLIDTAG, ch_obj.getObjectID()));
		buf.append(Xml.getFieldXml(XMLDESCTAG, ch_obj.getDescription()));
			//(String)
		
		if (ch_obj.getCategoryXML() != null)
		{
			// The stored bytes are decoded as UTF-8, which is where UnsupportedEncodingException
			// can come from; with no bytes the element is left out entirely.
			String categoryXML = new String(ch_obj.getCategoryXML(), "UTF-8");
			if (addMigrated) categoryXML = addMigratedFlag(categoryXML);

			buf.append(Xml.getXMLFieldXml(XMLCATXMLTAG, categoryXML));
		}
		// Limiting drops only the attribute category list; the attribute list below is still
		// written, with the flag passed on.
		if (limitInformation)
		{
			// skip it
		}
		else
		{
			Vector<AttributeCategory> attributeCategoryList = ch_obj.getAttributeCategoryList();
			// A null list writes nothing, while an empty list writes an empty wrapper element.
			if (attributeCategoryList != null)
			{
				AttributeCategoryXml attrCategoryXml = new AttributeCategoryXml();
				buf.append(Xml.getBeginTag(XMLATTR_CATEGORY_LIST_TAG));
				buf.append("\r\n");
				for (int i = 0; i < attributeCategoryList.size(); i++)
				{
					AttributeCategory attributeCategory = attributeCategoryList
							.get(i);
					buf.append(attrCategoryXml.getInXml(attributeCategory,
							false, categories));
				}
				buf.append(Xml.getEndTag(XMLATTR_CATEGORY_LIST_TAG));
				buf.append("\r\n");
			}
		}

		// Written in every mode, so it always comes last in the output.
		Vector<Attribute> attributeList = ch_obj.getAttributeList();
		if (attributeList != null)
		{
			AttributeListXml attListXml = new AttributeListXml();
			buf.append(attListXml.getInXml(attributeList, limitInformation,
					categories));
		}
	}

	/**
	 * Gets an Category's information and writes it as Xml to the given writer.
	 * 
	 * @param ch_obj
	 *                   Category.
	 */
	public void getInXml(Category ch_obj, Writer xmlWriterStream)
		throws IOException, XmlException, InvalidParameterException
	{
		// Produces the same full content as getInXml(Category), but streamed in three writes
		// around the buffered field block.
		xmlWriterStream.write(Xml.getBeginTagWithIdAttribute(
				XMLTAG, ch_obj.getObjectID()));
		dumpFieldsInXml(ch_obj, xmlWriterStream);
		xmlWriterStream.write(Xml.getEndTag(XMLTAG));
		xmlWriterStream.write("\r\n");
	}

	public String getInXml(Category ch_obj)
		throws XmlException, InvalidParameterException,
			UnsupportedEncodingException
	{
		// No migrated flag and no categories map.
		return getInXml(ch_obj, false, null);
	}

	/**
	 * Always writes full information; addMigratedFlag only affects the embedded category XML.
	 */
	public String getInXml(Category ch_obj, boolean addMigratedFlag,
		HashMap<String, Category> categories) throws XmlException,
		InvalidParameterException, UnsupportedEncodingException
	{
		StringBuffer buf = new StringBuffer();
		buf.append(Xml.getBeginTagWithIdAttribute(XMLTAG, ch_obj.getObjectID()));
		buf.append(dumpFieldsInXml(ch_obj,
				false /* do not limit the information */, addMigratedFlag,
				categories));
		buf.append(Xml.getEndTag(XMLTAG));
		buf.append("\r\n");

		return buf.toString();
	}

	/**
	 * Creates a simplified xml for a given Category. This simplified xml
	 * is intended to be included in other xmls (like the xml of an asset).
	 * It contains only a limited amount of information elements (no categoryXML for example). 
	 * @param ch_obj - Category object to create the xml for.
	 * @return	 - Simplified xml.
	 */
	public String getInXmlBasic(Category ch_obj) 
		throws InvalidParameterException, XmlException
	{
		// Unlike the full form, there is no id element (the id is only the tag attribute), no
		// category XML and no attribute lists.
		StringBuilder sb = new StringBuilder();
		sb.append(Xml.getBeginTagWithIdAttribute(XMLTAG, ch_obj.getObjectID()));
		sb.append(super.getFieldsInXml(ch_obj));
		sb.append(Xml.getFieldXml("mod_time_stamp", ch_obj.getModTimeStamp().getTime()));
		sb.append(Xml.getFieldXml(XMLNAMETAG, ch_obj.getName()));//(String)
		sb.append(Xml.getFieldXml(XMLDESCTAG, ch_obj.getDescription()));
		sb.append(Xml.getEndTag(XMLTAG));
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Writes only name and description inside the tagged element, with no base fields or
	 * timestamp.
	 */
	public String getInXml4SDK(Category ch_obj)
	    throws XmlException, InvalidParameterException,
	        UnsupportedEncodingException
	{
	    StringBuffer buf = new StringBuffer();
	    buf.append(Xml.getBeginTagWithIdAttribute(XMLTAG, ch_obj.getObjectID()));
	    buf.append(Xml.getFieldXml(XMLNAMETAG, ch_obj.getName()));
	    buf.append(Xml.getFieldXml(XMLDESCTAG, ch_obj.getDescription()));
	    buf.append(Xml.getEndTag(XMLTAG)+"\r\n");
	    
	    return buf.toString();
	}

}

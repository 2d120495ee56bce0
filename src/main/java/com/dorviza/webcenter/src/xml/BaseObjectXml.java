/*
 * Shared base for the XML writers. It holds common tag names plus helpers that build small
 * fragments through Xml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;

import java.sql.Timestamp;

public class BaseObjectXml{

	public static final String ITEMTAG ="item";
	public static final String ITEMNAMETAG ="name";
	public static final String MTS_TAG ="mod_time_stamp";
	public static final String ID_ATTRTAG ="id";
	public static final String DELETED_TAG = "deleted";
	public static final String LOADED_TAG = "loaded";
	public static final String XMLLAYOUTEMPTY = "layout_empty";
	
	protected Xml _xml = new Xml();

	/**
	 * Subclasses append this right after their opening tag, and it emits only the deleted field.
	 */
	protected String getFieldsInXml(BaseObject baseObject) throws InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getFieldXml(DELETED_TAG, baseObject.isDeleted()));
		return xmlBuffer.toString();
	}

	/**
	 * Builds an item element with the given name first and the object's id second, both written as
	 * child fields rather than tag attributes.
	 */
	public static String getNameIDInXML(BaseObject object, String name) {
		StringBuilder itemXML = new StringBuilder();
		itemXML.append(Xml.getBeginTag(ITEMTAG));
		itemXML.append(Xml.getFieldXml(ITEMNAMETAG, name));
		itemXML.append(Xml.getFieldXml(ID_ATTRTAG, object.getObjectID()));
		itemXML.append(Xml.getEndTag(ITEMTAG));
		return itemXML.toString();
	}
	/**
	 * The id goes into an attribute of the opening tag. mod_time_stamp is written as
	 * Timestamp.getTime(), which is milliseconds since the epoch, so modDate must not be null.
	 */
	public static String writeLayoutInfo(String tagName,String id,String name,Timestamp modDate,boolean layoutIsEmpty) {
		StringBuffer buf = new StringBuffer();
		buf.append(Xml.getBeginTagWithIdAttribute(tagName,id));
		buf.append(Xml.getFieldXml(MTS_TAG,modDate.getTime()));
		buf.append(Xml.getFieldXml(ITEMNAMETAG,name));
		buf.append(Xml.getFieldXml(XMLLAYOUTEMPTY,layoutIsEmpty));
		buf.append(Xml.getEndTag(tagName));	
		return buf.toString();
	}
	
}

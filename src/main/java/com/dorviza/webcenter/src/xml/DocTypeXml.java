package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocType;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Serializes a single DocType, writing the base object fields before its own fields.
 */
public class DocTypeXml extends BaseObjectXml
{

	public static final String XMLTAG = "doc_type";

	private static final String XMLNAMETAG = "name";

	private static final String XMLLABELTAG = "label_tag";

	private static final String XMLUPLOADNAMETAG = "upload_name_tag";

	private static final String XMLADVSEARCHJSPTAG = "adv_search_jsp";

	private static final String XMLVIEWSPTAG = "view_jsp";

	private static final String XMLOPENNEWVIEWWINDOWTAG = "open_new_view_window";

	private static final String XMLAUTOGENTHUMBTAG = "auto_gen_thumb";

	private static final String XMLENABLEDTAG = "enabled";

	private static final String XMLUPLOADHINTTAG = "upload_hint";

	/**
	 * Unlike the other tags this one is mixed case, so it must match exactly in any consumer.
	 */
	private static final String UPLOADJSP = "Upload_JSP";

	Xml xmlUtility = new Xml();

	public DocTypeXml()
	{
	}

	/**
	 * Builds one doc_type element with the object ID as its id attribute. Inherited fields come
	 * first, then the type-specific fields in a fixed order that readers may depend on.
	 */
	public String getInXml(DocType docType) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		//BEGIN TAG
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, docType.getObjectID()));
		//Super Fields
		xmlBuffer.append(super.getFieldsInXml(docType));
		//Document Type Name
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, docType.getName()));
		//Document Type Label
		xmlBuffer.append(Xml.getFieldXml(XMLLABELTAG, docType.getLabelTag()));
		//Document Type Upload Name Tag
		xmlBuffer.append(Xml.getFieldXml(XMLUPLOADNAMETAG, docType.getUploadNameTag()));
		//Document Type Search JSP
		xmlBuffer.append(Xml.getFieldXml(XMLADVSEARCHJSPTAG, docType.getAdvSearchJSP()));
		//Document Type View JSP
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWSPTAG, docType.getViewJSP()));
		//Document Type Open New View Window
		xmlBuffer.append(Xml.getFieldXml(XMLOPENNEWVIEWWINDOWTAG, docType.isOpenNewViewWindow()));
		//Document Type Recreate Thumbnail
		xmlBuffer.append(Xml.getFieldXml(XMLAUTOGENTHUMBTAG, docType.isRecreateThumbnail()));
		//Document Type Enabled
		xmlBuffer.append(Xml.getFieldXml(XMLENABLEDTAG, docType.isEnabled()));
		//Document Type Upload JSP Value
		xmlBuffer.append(Xml.getFieldXml(UPLOADJSP, docType.getUploadJSP()));
		//Document Type Upload hint
		xmlBuffer.append(Xml.getFieldXml(XMLUPLOADHINTTAG, docType.getUploadHint()));
		//END TAG
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// CRLF after each element keeps list output one entry per line.
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

}

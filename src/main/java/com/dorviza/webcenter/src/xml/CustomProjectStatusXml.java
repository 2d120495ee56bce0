/*
 * Renders CustomProjectStatus objects as XML fragments in several shapes. The full status element
 * carries the id as an attribute and can include a base64 icon. A list element holds every known
 * status type, taken from the static CustomProjectStatus.statusTypesM map, and two small fragments
 * hold only the id or only the name. getInXml writes the full fragment to a Writer, while the dump
 * methods return strings for callers to embed. No state is kept between calls.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

public class CustomProjectStatusXml extends BaseObjectXml {

	/**
	 * STATUS_ID_TAG names the element that wraps a whole status, while STATUS_ONLY_ID_TAG is a
	 * separate element holding just the id, used by dumpFieldsIdsInXml.
	 */
	public static final String		STATUS_ID_TAG						   = "custom_project_status";
    public static final String      STATUS_ONLY_ID_TAG                     = "custom_project_status_id";
	public static final String		STATUS_NAME_TAG						   = "status_name";
	public static final String      STATUS_ICONURL_TAG 					   = "icon_url";
	public static final String      STATUS_ICON_ENCODED		  			   = "icon_image";
	public static final String      STATUS_DISPLAY_ORDER_TAG			   = "display_order";
	public static final String	    STATUS_IS_ACTIVE_FLAG_TAG 			   = "is_active";
    public static final String      STATUS_IS_DELETED_FLAG_TAG 			   = "is_deleted";
	public static final String      STATUS_LANG_TAG 					   = "translation_tag";
    public static final String      STATUS_LANG_NAME_TAG 				   = "translated_name";
    public static final String      STATUS_COLOR_RGB 					   = "color_rgb";
    public static final String      STATUS_TYPE_LIST_TAG 				   = "project_status_type_list";
    public static final String      STATUS_TYPE_TAG 					   = "status_type";
    public static final String      STATUS_TYPE_CODE_ATTR   			   = "code";
    
	/**
	 * Writes the fragment from the one-argument dumpFieldsInXml, so no icon image is included; an
	 * IOException from the writer propagates to the caller.
	 */
	public void getInXml(CustomProjectStatus status, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
		xmlWriterStream.write(dumpFieldsInXml(status));
	}

	public String dumpFieldsInXml(CustomProjectStatus status) throws XmlException, InvalidParameterException {
		return dumpFieldsInXml(status, null);
	}
	
	public String dumpFieldsInXml(CustomProjectStatus status, String base64EncodedImage) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuf = new StringBuffer();
		// add the objectid to the xml
		xmlBuf.append(Xml.getBeginTagWithIdAttribute(STATUS_ID_TAG, status.getObjectID()));
		xmlBuf.append(Xml.getFieldXml(STATUS_NAME_TAG, status.getStatusName()));
		xmlBuf.append(Xml.getFieldXml(STATUS_ICONURL_TAG, status.getIconURL()));
		// icon_image is added only when StringUtils.checkForValue accepts the argument, and it
		// then sits between icon_url and display_order.
		if (StringUtils.checkForValue(base64EncodedImage)) {
			xmlBuf.append(Xml.getFieldXml(STATUS_ICON_ENCODED, base64EncodedImage));
		}
		xmlBuf.append(Xml.getFieldXml(STATUS_DISPLAY_ORDER_TAG, status.getDisplayOrder()));
		xmlBuf.append(Xml.getFieldXml(STATUS_IS_ACTIVE_FLAG_TAG, status.isIsActive()));
        xmlBuf.append(Xml.getFieldXml(STATUS_IS_DELETED_FLAG_TAG, status.isDeleted()));
        // status_type carries the type tag as its content and the numeric type code, turned into a
        // string, in the code attribute. This is the same shape as each entry of the type list
        // built by the no-argument dumpFieldsInXml.
        xmlBuf.append(Xml.getTagWithAttribute(STATUS_TYPE_TAG, status.getProjectStatusTypeTag(), STATUS_TYPE_CODE_ATTR, String.valueOf(status.getProjectStatusType())));
        xmlBuf.append(Xml.getFieldXml(STATUS_LANG_TAG, status.getTranslationTag()));
        xmlBuf.append(Xml.getFieldXml(STATUS_LANG_NAME_TAG, status.getTranslatedName()));
        xmlBuf.append(Xml.getFieldXml(STATUS_COLOR_RGB, status.getColorRGB()));
		xmlBuf.append(Xml.getEndTag(STATUS_ID_TAG));
		return xmlBuf.toString();
	}
	
	/**
	 * Lists every code-to-tag pair in CustomProjectStatus.statusTypesM inside
	 * project_status_type_list; the entries follow the map's keySet iteration order.
	 */
	public String dumpFieldsInXml() throws XmlException, InvalidParameterException {
	    StringBuffer xmlBuf = new StringBuffer();
	    xmlBuf.append(Xml.getBeginTag(STATUS_TYPE_LIST_TAG));
        for (short statusTypeCode : CustomProjectStatus.statusTypesM.keySet()) {
            xmlBuf.append(Xml.getTagWithAttribute(STATUS_TYPE_TAG, CustomProjectStatus.statusTypesM.get(statusTypeCode), STATUS_TYPE_CODE_ATTR, String.valueOf(statusTypeCode)));
        }
        xmlBuf.append(Xml.getEndTag(STATUS_TYPE_LIST_TAG));
	    return xmlBuf.toString();
	}

    /**
     * Emits only a custom_project_status_id element, without the wrapping status element.
     */
    public String dumpFieldsIdsInXml(CustomProjectStatus status) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuf = new StringBuffer();
        xmlBuf.append(Xml.getFieldXml(STATUS_ONLY_ID_TAG, status.getObjectID()));
        return xmlBuf.toString();
    }
    
    public String dumpStatusNameInXml(CustomProjectStatus status) throws InvalidParameterException  {
        return Xml.getFieldXml(STATUS_NAME_TAG, status.getStatusName());
    }
}

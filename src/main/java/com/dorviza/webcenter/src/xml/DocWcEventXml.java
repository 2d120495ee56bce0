/*
 * Serializes a document event link into one doc_wc_event element holding the event, project and
 * document IDs, the two fire flags and the notify time.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocWcEvent;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class DocWcEventXml extends BaseObjectXml
{
    public static final String VIEWTAG	= "doc_wc_event";

    private final static String XMLEVENTIDTAG    = "event_id";
    private final static String XMLPROJECTIDTAG  = "project_id";
    private final static String XMLDOCIDTAG    	 = "doc_id";
    private final static String XMLFIREHISTORY_TAG		= "fire_history_event";
    private final static String XMLFIREMAIL_TAG			= "fire_mail_event";
    private final static String XMLNOTIFYAT_TAG			= "notify_at";
	WcEventXml eventXml = new WcEventXml();

    /**
     * Despite its name, this method emits the whole element, from the begin tag with the object ID
     * as id attribute through the end tag and CRLF, not just the child fields.
     */
    public String dumpFieldsInXml(DocWcEvent docWcEventObj) throws XmlException, InvalidParameterException
    {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(DocWcEventXml.VIEWTAG,docWcEventObj.getObjectID()));
		xmlBuffer.append(Xml.getFieldXml(DocWcEventXml.XMLEVENTIDTAG,docWcEventObj.getEventID()));
		xmlBuffer.append(Xml.getFieldXml(DocWcEventXml.XMLPROJECTIDTAG,docWcEventObj.getProjectID()));
		xmlBuffer.append(Xml.getFieldXml(DocWcEventXml.XMLDOCIDTAG,docWcEventObj.getDocID()));

		// The flags are passed exactly as isFireHistoryEvent and isFireMailEvent return them, so
		// their text form is whatever getFieldXml makes of that type.
		xmlBuffer.append(Xml.getFieldXml(XMLFIREHISTORY_TAG, docWcEventObj.isFireHistoryEvent()));
		xmlBuffer.append(Xml.getFieldXml(XMLFIREMAIL_TAG, docWcEventObj.isFireMailEvent()));
		xmlBuffer.append(Xml.getFieldXml(XMLNOTIFYAT_TAG, docWcEventObj.getNotifyAt()));

		xmlBuffer.append(Xml.getEndTag(DocWcEventXml.VIEWTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();

    }
}

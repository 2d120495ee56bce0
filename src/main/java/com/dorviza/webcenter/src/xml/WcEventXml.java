/*
 * Serializes WcEvent objects into XML text through the shared Xml helper. dumpFieldsInXml writes
 * one event as an element tied to its object ID, and dumpListInXML wraps any number of those
 * elements in a single list element. No state is kept between calls, so the methods can be called
 * in any order.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.WcEvent;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;

/**
 * Used to dump/import xml data for WcEvent objects
 */
public class WcEventXml extends BaseObjectXml {
	public WcEventXml() {
	}

	/**
	 * These two element names, for a single event and for the list wrapper, are public; the field
	 * tags below stay private to this class.
	 */
	public static final String XMLTAG = "wc_event";
	public static final String XMLLISTTAG = "wc_event_list";
	private static final String XMLNAMETAG = "event_name";
	private static final String XMLLANGUAGESTRTAG = "language_string";
	private static final String XMLTYPETAG = "event_type";
	private static final String XMLFIREHISTORY_TAG = "fire_history_event";
	private static final String XMLFIREMAIL_TAG = "fire_mail_event";
	private static final String XMLSYNCWORKFLOW_TAG = "sync_with_workflow";
	private static final String XMLDISPLAYLANGUAGESTRTAG = "display_language_string";
	private static final String XMLNOTIFYATTAG = "notify_at";

	/**
	 * Dumps Event to XML, using Xml Class
	 * 
	 * @throws XmlException
	 */
	public String dumpFieldsInXml(WcEvent inEvent) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();

		// The event's object ID is passed to the opening tag rather than written as a child field.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, inEvent.getObjectID()));

		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, inEvent.getName()));
		xmlBuffer.append(Xml.getFieldXml(XMLLANGUAGESTRTAG, inEvent.getLanguageString()));
		xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, inEvent.getType()));
		xmlBuffer.append(Xml.getFieldXml(XMLFIREHISTORY_TAG, inEvent.isFireHistoryEvent()));
		// Child fields are written in this fixed order, so sync_with_workflow comes before
		// fire_mail_event even though the tag constants are declared the other way round.
		xmlBuffer.append(Xml.getFieldXml(XMLSYNCWORKFLOW_TAG, inEvent.isSyncWithWorkflow()));
		xmlBuffer.append(Xml.getFieldXml(XMLFIREMAIL_TAG, inEvent.isFireMailEvent()));
		xmlBuffer.append(Xml.getFieldXml(XMLDISPLAYLANGUAGESTRTAG, inEvent.getDisplayLanguageString()));
		xmlBuffer.append(Xml.getFieldXml(XMLNOTIFYATTAG, inEvent.getNotifyAt()));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// Each event element ends with CRLF, so a list dump puts every event on its own line,
		// while the closing list tag gets no line break.
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

	/**
	 * makes a list of all events and their fields in XML
	 * 
	 * @param inEventList
	 * @return XML String of all events
	 * @throws InvalidParameterException
	 * @throws XmlException
	 */
	public String dumpListInXML(List<WcEvent> inEventList) throws InvalidParameterException, XmlException {
		StringBuffer eventListXML = new StringBuffer();

		eventListXML.append(Xml.getBeginTag(XMLLISTTAG));

		// An empty list yields only the begin and end list tags, and a null list throws
		// NullPointerException at size().
		for (int i = 0; i < inEventList.size(); i++) {
			WcEvent event = inEventList.get(i);

			eventListXML.append(dumpFieldsInXml(event));
		}

		eventListXML.append(Xml.getEndTag(XMLLISTTAG));

		return eventListXML.toString();
	}

}

/*
 * Turns ProjectWcEvent objects into XML, either one element per event or a list element wrapping
 * many; the list method hands each entry to the single-event method.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectWcEvent;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;

public class ProjectWcEventXml extends BaseObjectXml 
{
	public static final String XMLPROJEVENTLISTTAG = "project_wc_event_list";
	public static final String VIEWTAG = "project_wc_event";
	public static final String XMLEVENTIDTAG = "event_id";
	private static final String XMLPROJECTIDTAG = "project_id";
	public static final String XMLFIREHISTORY_TAG = "fire_history_event";
	public static final String XMLFIREMAIL_TAG = "fire_mail_event";
	public static final String XMLNOTIFYAT_TAG = "notify_at";
	public static final String XMLSYNCWORKFLOW_TAG = "sync_with_workflow";

	
	WcEventXml eventXml = new WcEventXml();
	
	/**
	 * Fields are written in a fixed order: event id, project id, the fire-history,
	 * sync-with-workflow and fire-mail flags, then notify-at. The element carries the event's
	 * object id as its attribute and ends with a CRLF.
	 */
	public String dumpFieldsInXml(ProjectWcEvent event) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(VIEWTAG, event.getObjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLEVENTIDTAG, event.getEventID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, event.getProjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLFIREHISTORY_TAG, event.isFireHistoryEvent()));
		xmlBuffer.append(Xml.getFieldXml(XMLSYNCWORKFLOW_TAG, event.isSyncWithWorkflow()));
		xmlBuffer.append(Xml.getFieldXml(XMLFIREMAIL_TAG, event.isFireMailEvent()));
		xmlBuffer.append(Xml.getFieldXml(XMLNOTIFYAT_TAG, event.getNotifyAt()));
		xmlBuffer.append(Xml.getEndTag(VIEWTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
	public String dumpFieldsInXml(List<ProjectWcEvent> eventList) throws XmlException, InvalidParameterException
	{
		// A null list yields an empty string, but an empty non-null list still yields an empty
		// project_wc_event_list element.
		if(eventList == null) return "";
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(XMLPROJEVENTLISTTAG));
		for(ProjectWcEvent event:eventList) {
			xmlBuffer.append(dumpFieldsInXml(event));
		}
		xmlBuffer.append(Xml.getEndTag(XMLPROJEVENTLISTTAG));
		return xmlBuffer.toString();
	}
}

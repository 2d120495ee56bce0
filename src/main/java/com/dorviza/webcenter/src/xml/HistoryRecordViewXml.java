/*
 * Writes the fields of a history record view as XML fragments without an enclosing element. It
 * emits the event ID, operator ID, optional event date and the old and new values, then wrapped
 * operator and delegator user blocks. Each user block uses UserXml's short form with the user's
 * deleted flag added after it.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.AHistoryRecordView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;

public class HistoryRecordViewXml extends BaseObjectXml
{
	protected String XMLEVENTIDTAG 		= "event_id"; 
	protected String XMLOPERATORIDTAG	= "operator_id";
	protected String XMLEVENTDATETAG	= "event_date";
	protected String XMLOLDVALUETAG		= "old_value";
	protected String XMLNEWVALUETAG		= "new_value";
	protected String XMLOPERATORTAG		= "operator";
	protected String XMLDELEGATORTAG	= "delegator";
	
	UserXml  _userXml;
	WcEventXml _eventXml;
	
	public HistoryRecordViewXml()
	{
		super();
		_userXml = new UserXml();
		_eventXml = new WcEventXml();
	}

	/**
	 * The caller must supply the surrounding element. The date tag is omitted when the date is
	 * null, and each user block appears only when that user is non-null.
	 */
	protected String getHistoryViewInXml(AHistoryRecordView<?> historyView) throws IOException, XmlException, InvalidParameterException
	{
		User operator = historyView.getOperator();
		StringBuffer xmlBuffer = new StringBuffer();
		
		xmlBuffer.append(Xml.getFieldXml(XMLEVENTIDTAG		, historyView.getHistory().getEventID()));
		// operator_id comes from the history record's own operator, so it is written even when the
		// view has no operator user and the operator block below is skipped.
		xmlBuffer.append(Xml.getFieldXml(XMLOPERATORIDTAG	, historyView.getHistory().getOperator().getOperatorId()));
		if ((historyView.getHistory().getEventDate() != null))
			xmlBuffer.append(Xml.getFieldXml(XMLEVENTDATETAG , historyView.getHistory().getEventDate()));
		xmlBuffer.append(Xml.getFieldXml(XMLOLDVALUETAG, historyView.getHistory().getOldValue()));
		xmlBuffer.append(Xml.getFieldXml(XMLNEWVALUETAG, historyView.getHistory().getNewValue()));
		if(operator != null)
		{
			xmlBuffer.append(Xml.getBeginTag(XMLOPERATORTAG));
			xmlBuffer.append(this._userXml.getSimpleInfoInXml(operator));
			xmlBuffer.append(Xml.getFieldXml("deleted" , operator.isDeleted()));
			xmlBuffer.append(Xml.getEndTag(XMLOPERATORTAG));
		}
		User delegator = historyView.getDelegator();
		if(delegator != null)
		{
			xmlBuffer.append(Xml.getBeginTag(XMLDELEGATORTAG));
			xmlBuffer.append(_userXml.getSimpleInfoInXml(delegator));
			xmlBuffer.append(Xml.getFieldXml( "deleted" , delegator.isDeleted()));
			xmlBuffer.append(Xml.getEndTag(XMLDELEGATORTAG));
		}
		return xmlBuffer.toString();
	}

}

/*
 * Appends the XML body of a dictionary notification to a buffer supplied by the caller.
 * writeFullDictionaryDataXML wraps everything in a dictionary_notification element and fills it in
 * a fixed order. Language data from NotificationXMLUtil comes first, then the word and its
 * approval status, then the request and approval details. Each field is followed by CRLF.
 * Exceptions come from the Xml and language helpers, and anything already appended stays in the
 * buffer when one is thrown.
 */
package com.dorviza.webcenter.mail.xml;

import com.dorviza.webcenter.mail.DictionaryManagerProperties;
import com.dorviza.webcenter.mail.EmailLanguageMgr;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class DictionaryXMLUtil {

	private static final String WORDTAG = "word";
	private static final String DICTIONARYNOTIFICATIONSTAG = "dictionary_notification";
	private static final String APPROVALSTATUSTAG = "approval_status";
	private static final String REQUESTDATETAG = "request_date";
	private static final String APPROVALDATETAG = "approval_date";
	private static final String REQUESTLANGUAGETAG = "request_language";
	private static final String APPROVALLANGUAGETAG = "approval_language";
	private static final String APPROVALCOMMENTTAG = "approval_comment";
	private static final String REQUESTCOMMENTTAG = "request_comment";
	private static final String APPROVEDBYTAG = "approved_by";
	private static final String PAGELINKTAG = "page_link";
	private static final String HOSTURLTAG = "host_url";

	public static void writeFullDictionaryDataXML(StringBuffer buf, EmailLanguageMgr _languageMgr, DictionaryManagerProperties data) throws XmlException, InvalidParameterException {
		buf.append(Xml.getBeginTag(DICTIONARYNOTIFICATIONSTAG));
		// A CRLF follows the opening tag, but the closing tag gets none, so text the caller
		// appends next continues on the same line.
		buf.append("\r\n");
		NotificationXMLUtil.writeLanguagesDataXML(buf, _languageMgr, data.getLanguage());
		writeWordDataXML(buf, data.getWord(), data.getApprovalStatus());
		writeApprovalDataXML(buf, data);		
		buf.append(Xml.getEndTag(DICTIONARYNOTIFICATIONSTAG));
	}

	/**
	 * Writes the word and then its status, each followed by CRLF; either value goes to
	 * Xml.getFieldXml as given.
	 */
	public static void writeWordDataXML(StringBuffer buf, String word, String approvalStatus)throws XmlException, InvalidParameterException{
		buf.append(Xml.getFieldXml(WORDTAG,word));
		buf.append("\r\n");
		buf.append(Xml.getFieldXml(APPROVALSTATUSTAG, approvalStatus));
		buf.append("\r\n");
	}

	/**
	 * Fields are written in this order: request date, approval date, request language, approval
	 * language, approval comment, request comment, approver. The output keeps this order.
	 */
	public static void writeApprovalDataXML(StringBuffer buf, DictionaryManagerProperties data)throws XmlException, InvalidParameterException{
		buf.append(Xml.getFieldXml(REQUESTDATETAG, data.getRequestDate()));
		buf.append("\r\n");
		buf.append(Xml.getFieldXml(APPROVALDATETAG, data.getApprovalDate()));
		buf.append("\r\n");
		buf.append(Xml.getFieldXml(REQUESTLANGUAGETAG, data.getRequestLanguage()));
		buf.append("\r\n");
		buf.append(Xml.getFieldXml(APPROVALLANGUAGETAG, data.getApprovalLanguage()));
		buf.append("\r\n");
		buf.append(Xml.getFieldXml(APPROVALCOMMENTTAG, data.getApprovalComment()));
		buf.append("\r\n");
		buf.append(Xml.getFieldXml(REQUESTCOMMENTTAG, data.getRequestComment()));
		buf.append("\r\n");
		buf.append(Xml.getFieldXml(APPROVEDBYTAG, data.getApprovedBy()));
		buf.append("\r\n");	
	}
	
	/**
	 * The given link goes into a page_link element, followed by CRLF.
	 */
	public static void writeHostURL(StringBuffer buf, String pageLink) throws XmlException, InvalidParameterException{
		buf.append(Xml.getFieldXml(PAGELINKTAG, pageLink));
		buf.append("\r\n");
	}
	
}

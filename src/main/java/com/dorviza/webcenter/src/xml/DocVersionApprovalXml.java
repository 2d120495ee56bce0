/*
 * Serializes DocVersionApprovalInfo records into XML text fragments. dumpFieldsInXml writes one
 * record's fields as sibling elements with no enclosing tag. The single-record getInXml adds a
 * trailing CRLF to that. The list overload wraps each record in doc_version_approval inside
 * version_stage_list. Several elements are written only when their value passes a check, so
 * consumers must allow for missing elements.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class DocVersionApprovalXml extends BaseObjectXml {

	public final static String XMLVERSIONSTAGELISTTAG = "version_stage_list";
	public final static String XMLTAG = "doc_version_approval";
	public final static String XMLDELETEDTAG = "doc_version_approval_deleted";
	public final static String XMLDOCVERIDTAG = "document_version_id";
	public final static String XMLPROJECTTAG = "project_id";
	public final static String XMLAPPROVALSTATE = "approval_state";
	public final static String XMLAPPROVALCYCLESTATE = "approval_cycle_state";
	public final static String XMLAPPROVALDUEDATE = "approval_due_date";
	public final static String XMLHASAPPROVALDUEDATE = "has_approval_due_date";
	public final static String XMLSTAGEID = "stage_id";
	public final static String XMLSTAGECOUNTER = "stage_counter";
	public final static String XMLSTAGENAME = "stage_name";
	public final static String XMLSTAGECOPIEDFROM = "stage_copied_from";
	public final static String XMLCYCLE_STARTEDXML = "cycle_started";
	public final static String XMLCYCLE_STOPPEDXML = "cycle_stopped";
	public final static String XMLCYCLE_FINISHEDXML = "cycle_finished";
	public final static String XMLCYCLE_WAITING_WFXML = "cycle_waiting_wf";
	public final static String XMLNOAPPRREQUIREDXML = "no_approval_rule";
	public final static String XMLSTARTEDDATEXML = "started_date";
	public final static String XMLSTARTEDUSERIDXML = "started_user";
	public final static String XMLWORKFLOWTASKID = "workflow_task_id";

	Xml xmlUtility = new Xml();

	/**
	 * Writes the fields of the approval info as XML elements, without an
	 * enclosing tag.
	 */
	public String dumpFieldsInXml(DocVersionApprovalInfo docVersionApproval)
			throws com.dorviza.webcenter.src.util.XmlException, InvalidParameterException {

		// Elements are appended in a fixed order: the flags and IDs, then the stage data, then the
		// optional workflow task, the cycle state, the due date and the start details.
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getFieldXml(XMLDELETEDTAG, docVersionApproval.isDeleted()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCVERIDTAG, docVersionApproval.getDocVersionID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTTAG, docVersionApproval.getProjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALSTATE, docVersionApproval.getApprovalState()));
		xmlBuffer.append(Xml.getFieldXml("mod_time_stamp", docVersionApproval.getModTimeStamp()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTAGEID, docVersionApproval.getStageID()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTAGENAME, docVersionApproval.getStageName()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTAGECOUNTER, docVersionApproval.getStageCounter()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTAGECOPIEDFROM, docVersionApproval.getStageCopiedFrom()));
		// The workflow_task_id element is left out entirely unless IdGenerator.isIDFormat accepts
		// the value, so a malformed or empty ID never reaches the output.
		if (IdGenerator.isIDFormat(docVersionApproval.getWorkflowTaskID()))
			xmlBuffer.append(Xml.getFieldXml(XMLWORKFLOWTASKID, docVersionApproval.getWorkflowTaskID()));

		// 0 = stopped, 1 = started, 2 = finished, 3 = waiting for workflow
		switch (docVersionApproval.getApprovalCycleState()) {
		// Cycle state codes map to fixed text values. Any code outside STOPPED to
		// WAITING_FOR_WORKFLOW, negative ones included, is written as no_approval_rule.
		case DocVersionApprovalInfo.ApprovalCycleStates.STOPPED:
			xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALCYCLESTATE, XMLCYCLE_STOPPEDXML));
			break;

		case DocVersionApprovalInfo.ApprovalCycleStates.STARTED:
			xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALCYCLESTATE, XMLCYCLE_STARTEDXML));
			break;

		case DocVersionApprovalInfo.ApprovalCycleStates.FINISHED:
			xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALCYCLESTATE, XMLCYCLE_FINISHEDXML));
			break;

		case DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW:
			xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALCYCLESTATE, XMLCYCLE_WAITING_WFXML));
			break;

		default:
			xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALCYCLESTATE, XMLNOAPPRREQUIREDXML));
			break;
		}

		// The presence test uses the normalized due date, while the element carries the value of
		// getApprovalDueDate.
		if (docVersionApproval.getNormalizedApprovalDueDate() != null) {
			xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALDUEDATE, docVersionApproval.getApprovalDueDate()));
		}

		// The flag is always written, as "1" exactly when the approval_due_date element above was
		// written and "0" otherwise, so readers can test presence without parsing a date.
		if (docVersionApproval.getNormalizedApprovalDueDate() != null) {
			xmlBuffer.append(Xml.getFieldXml(XMLHASAPPROVALDUEDATE, "1"));
		} else {
			xmlBuffer.append(Xml.getFieldXml(XMLHASAPPROVALDUEDATE, "0"));
		}

		// Skipped when null or when it is the very BaseAttrValue.zeroTime instance; the !=
		// compares references, not time values.
		if (docVersionApproval.getStartedDate() != null
				&& docVersionApproval.getStartedDate() != BaseAttrValue.zeroTime) {
			xmlBuffer.append(Xml.getFieldXml(XMLSTARTEDDATEXML, docVersionApproval.getStartedDate()));
		}
		// started_user appears only for a non-null user ID.
		if (docVersionApproval.getStartedUserID() != null) {
			xmlBuffer.append(Xml.getFieldXml(XMLSTARTEDUSERIDXML, docVersionApproval.getStartedUserID()));
		}

		return xmlBuffer.toString();
	}

	/**
	 * Gives the bare fields plus CRLF; callers that need an element must add the wrapper tags, as
	 * the list overload does.
	 */
	public String getInXml(DocVersionApprovalInfo docVersion)
			throws com.dorviza.webcenter.src.util.XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(dumpFieldsInXml(docVersion));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

	public String getInXml(Vector<DocVersionApprovalInfo> versionStageList)
			throws com.dorviza.webcenter.src.util.XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		// A null or empty list yields only "\r\n", with no version_stage_list element at all.
		if (versionStageList != null && versionStageList.size() > 0) {
			xmlBuffer.append(Xml.getBeginTag(XMLVERSIONSTAGELISTTAG));

			// Each record gets its own doc_version_approval wrapper, so a two-entry list yields
			// version_stage_list holding two doc_version_approval elements, each containing its
			// fields and a CRLF.
			for (int i = 0; i < versionStageList.size(); i++) {
				xmlBuffer.append(Xml.getBeginTag(XMLTAG));
				DocVersionApprovalInfo elem = versionStageList.elementAt(i);
				xmlBuffer.append(getInXml(elem));
				xmlBuffer.append(Xml.getEndTag(XMLTAG));

			}

			xmlBuffer.append(Xml.getEndTag(XMLVERSIONSTAGELISTTAG));
		}

		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

}

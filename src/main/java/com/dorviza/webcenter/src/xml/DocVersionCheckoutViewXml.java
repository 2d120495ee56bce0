/*
 * Builds one doc_version_checkout element for a checked-out document version. The element holds an
 * optional owner section, an optional delegate section, the document version view XML from
 * DocVersionViewXml, and an optional approval fragment supplied by the caller, in that order. The
 * one-argument getInXml is the same as passing no approval fragment.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;

public class DocVersionCheckoutViewXml extends BaseObjectXml {

	public final static String XMLTAG = "doc_version_checkout";
	public final static String DOC_VERSION_XMLTAG = "doc_version";
	public final static String CHECK_OUT_XMLTAG = "check_out_owner";
	public final static String DELEGATE_XMLTAG = "delegate";

	private DocVersionViewXml _docVersionViewXml = new DocVersionViewXml();
	private UserXml _userXml = new UserXml();

	/**
	 * Passing null means no approval section is appended.
	 */
	public String getInXml(DocVersionCheckoutView docVersionCheckoutView) throws XmlException, InvalidParameterException,
			IOException {
		return getInXml(docVersionCheckoutView, null);
	}

	public String getInXml(DocVersionCheckoutView docVersionCheckoutView, String approvalInfo) throws XmlException,
			InvalidParameterException, IOException {
		StringBuffer xmlBuffer = new StringBuffer();

		User checkedOutUser = docVersionCheckoutView.getCheckedOwner();
		User delegateUser = docVersionCheckoutView.getDelegateUser();

		xmlBuffer.append(Xml.getBeginTag(XMLTAG));

		// The owner section carries the user's ID as an attribute plus the full user field dump;
		// it is omitted when no owner is set.
		if (checkedOutUser != null) {
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(CHECK_OUT_XMLTAG, checkedOutUser.getObjectID()));
			xmlBuffer.append(_userXml.dumpFieldsInXml(checkedOutUser));
			xmlBuffer.append(Xml.getEndTag(CHECK_OUT_XMLTAG));
		}

		// A delegate is written only if present and loaded, and then only with the simple user
		// info rather than the full fields used for the owner.
		if (delegateUser != null && delegateUser.isLoaded()) {
			xmlBuffer.append(Xml.getBeginTag(DELEGATE_XMLTAG));
			xmlBuffer.append(_userXml.getSimpleInfoInXml(delegateUser));
			xmlBuffer.append(Xml.getEndTag(DELEGATE_XMLTAG));
		}
		xmlBuffer.append(_docVersionViewXml.getInXml(docVersionCheckoutView));

		// The string is appended as given, so it must already be well-formed XML, such as the
		// output of DocVersionApprovalXml.getInXml for a stage list.
		if (approvalInfo != null) {
			xmlBuffer.append(approvalInfo);
		}

		xmlBuffer.append(Xml.getEndTag(XMLTAG));

		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

}

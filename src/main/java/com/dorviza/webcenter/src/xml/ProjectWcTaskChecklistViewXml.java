/*
 * Serializes task checklist views into XML, either as a single item element or as a list element
 * whose entries come from the single-item method.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskChecklistView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.sql.Timestamp;
import java.util.List;

public class ProjectWcTaskChecklistViewXml extends BaseObjectXml {
	public static final String XMLLISTTAG = "project_wctask_checklist";
	public static final String XMLTAG = "project_wctask_checklist_item";
	public static final String XMLITEMNAMETAG = "item_name";
	public static final String XMLITEMIDTAG = "item_id";
	public static final String XMLCHECKOWNERIDTAG = "user_operator_id";
	public static final String XMLCHECKDELEGATE = "check_delegate";
	public static final String XMLISCHECKEDTAG = "is_checked";
	public static final String XMLCHECKDATETAG = "check_date";
	private UserXml _UserXml = new UserXml();

	public String getListInXml(List<ProjectWcTaskChecklistView> checklistViewList) throws InvalidParameterException, XmlException {
		StringBuilder xmlBuilder = new StringBuilder();
		// If CollectionUtils.checkForValue rejects the list, the result is an empty string with no
		// list element at all.
		if(CollectionUtils.checkForValue(checklistViewList)) {
			xmlBuilder.append(Xml.getBeginTag(XMLLISTTAG));
			for (ProjectWcTaskChecklistView checklistView : checklistViewList) {
				xmlBuilder.append(getInXml(checklistView));
			}
			xmlBuilder.append(Xml.getEndTag(XMLLISTTAG));
		}
		return xmlBuilder.toString();
	}

	public String getInXml(ProjectWcTaskChecklistView checklistView) throws XmlException, InvalidParameterException {
		StringBuilder xmlBuffer = new StringBuilder();
		User checkUser = checklistView.getCheckUser();
		// The id attribute is the item's object id, while item_id carries its checklist id; the
		// item must be non-null because it is read unconditionally.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, checklistView.getItem().getObjectID()) );
		xmlBuffer.append(Xml.getFieldXml(XMLITEMNAMETAG,checklistView.getItemName()));
		xmlBuffer.append(Xml.getFieldXml(XMLITEMIDTAG,checklistView.getItem().getChecklistID()));
		xmlBuffer.append(Xml.getFieldXml(XMLCHECKOWNERIDTAG,checklistView.getItem().getCheckUserID()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCHECKEDTAG,checklistView.getItem().isIsChecked()));
		Timestamp checkedDate = checklistView.getItem().getCheckDate();
		// check_date is left out entirely when the item has no check date.
		if (checkedDate!=null)
			xmlBuffer.append(Xml.getFieldXml(XMLCHECKDATETAG,checkedDate));
		
		// The check user's full XML is added only when that user is loaded. A delegate only needs
		// to be non-null and gets the short form inside check_delegate.
		if (checkUser != null && checkUser.isLoaded()) {
			xmlBuffer.append(_UserXml.getInXml(checkUser));
		} 
		User checkDelegate = checklistView.getCheckDelegate();
		if (checkDelegate!=null)
		{
			xmlBuffer.append(Xml.getBeginTag(XMLCHECKDELEGATE));
			xmlBuffer.append(_UserXml.getSimpleInfoInXml(checkDelegate));
			xmlBuffer.append(Xml.getEndTag(XMLCHECKDELEGATE));
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}

package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.doctypes.xmp.dynamicart.ArtworkElementLocation;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.textcontent.util.ContentUtil;
import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One language version of a text content, bound to XML by JAXB. Only annotated members are mapped
 * (access type NONE), so parentContent, locationList and the review flag are never serialized.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "")
@XmlRootElement(name = "element")
public class TextContentElement implements Serializable, Cloneable {

	private static final long serialVersionUID = -3507074640374920972L;
	@XmlElement
	protected List<Approval> approvals = new ArrayList<Approval>();
	@XmlElement
	protected List<Comment> comments = new ArrayList<Comment>();
	@XmlElement
	@XmlJavaTypeAdapter(TextDataAdapter.class)
	protected TextData content;
	@XmlAttribute(name = "created")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date created;

	@XmlAttribute(name = "language", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected String language;

	@XmlAttribute(name = "master")
	@XmlJavaTypeAdapter(BooleanAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected Boolean master;

	@XmlAttribute(name = "state")
	@XmlJavaTypeAdapter(ContentStateEnumAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected ContentState state;

	@XmlAttribute(name = "updated")
	@XmlJavaTypeAdapter(DateAdapter.class)
	protected Date updated;

	@XmlAttribute(name = "approvalType")
	@XmlJavaTypeAdapter(ContentApprovalEnumAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected ContentApprovalType approvalType;

	@XmlAttribute(name = "inheritContentFrom")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected String inheritContentFrom;

	/**
	 * The back-reference is not written to XML. It is restored in afterUnmarshal and set again by
	 * clone(parent).
	 */
	protected transient TextContent parentContent;

	/**
	 * Starts as true, so a new element still counts as needing review until a caller clears it.
	 */
	@XmlTransient
	protected boolean isReviewalStillNeeded = true;

	@XmlTransient
	protected List<ArtworkElementLocation> locationList;

	public TextContentElement() {
		parentContent = null;
	}

	public TextContentElement(TextContent parent) {
		parentContent = parent;
	}

	/**
	 * The id is the parent id and the language joined by "_", e.g. "abc" and "en" give "abc_en".
	 * With no parent id it is just the language. Throws if there is no parent.
	 */
	public String getContentId() {
		if (StringUtils.checkForValue(parentContent.getContentId()))
			return parentContent.getContentId() + "_" + this.language;
		else
			return this.language;
	}

	/**
	 * Encodes the language for XML before joining, and uses the parent's XML-safe id.
	 */
	public String getContentIdXMLSafe() {
		String langXMLSafe = XMLUtils.safeEncodeXml(this.language);
		if (StringUtils.checkForValue(parentContent.getContentIdXMLSafe()))
			return parentContent.getContentIdXMLSafe() + "_" + langXMLSafe;
		else
			return langXMLSafe;
	}

	/**
	 * Gets the value of the approvals property.
	 * <p/>
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the approvals property.
	 * <p/>
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <p/>
	 * <pre>
	 * getApprovals().add(newItem);
	 * </pre>
	 * <p/>
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Approval }
	 */
	public List<Approval> getApprovals() {
		return approvals;
	}

	/**
	 * Gets the value of the comments property.
	 * <p/>
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object.
	 * <p/>
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <p/>
	 * <pre>
	 * getComments().add(newItem);
	 * </pre>
	 * <p/>
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Comment }
	 */
	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public void addComments(List<Comment> commentsList) {
		if (null != commentsList)
			this.comments.addAll(commentsList);
	}

	/**
	 * Retrieve the internal {@link TextData}. Does not contain
	 * information about located text elements.
	 */
	public TextData getTextData() {
		return content;
	}

	/**
	 * Set the internal {@link TextData}. Does not support information
	 * about located text elements.
	 */
	public void setTextData(TextData content) {
		this.content = content;
	}

	/**
	 * Gets the value of the created property.
	 *
	 * @return possible object is {@link Date }
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * Sets the value of the created property.
	 *
	 * @param value allowed object is {@link Date }
	 */
	public void setCreated(Date value) {
		this.created = value;
	}

	/**
	 * Gets the value of the language property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Sets the value of the language property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setLanguage(String value) {
		this.language = value;
	}

	/**
	 * Gets the value of the master property.
	 * <p/>
	 * <p>
	 * possible object is {@link Boolean }
	 */
	public Boolean isMaster() {
		// A missing attribute counts as not master.
		if (null == this.master)
			return false;
		else
			return this.master;
	}

	/**
	 * Sets the value of the master property.
	 *
	 * @param value allowed object is {@link Boolean }
	 */
	public void setMaster(Boolean value) {
		this.master = value;
	}

	/**
	 * Gets the value of the state property.
	 *
	 * @return possible object is {@link ContentState }
	 */
	public ContentState getState() {
		return state;
	}

	/**
	 * Sets the value of the state property.
	 *
	 * @param value allowed object is {@link ContentState }
	 */
	public void setState(ContentState value) {
		// Returning early on an unchanged state skips clearing approvals, the document-state
		// update and the timestamp.
		if (this.state == value)
			return;

		if (null == value)
			throw new IllegalArgumentException("Invalid new state was passed to a TextContentElement.");

		// A smart-name statement in a single content must be resolved before it can leave draft.
		// The cast assumes SMARTNAME elements hold TextDataSmartName.
		if (value != ContentState.DRAFT && getParentContent().getType() == ContentTextType.SMARTNAME) {
			if (TextDataResolvedStatus.RESOLVED != ((TextDataSmartName) getTextData()).getStatus()
					&& getParentContent() instanceof SingleTextContent)
				throw new WebCenterRemoteException(ContentErrorTags.CONTENT_PERM_UNRESOLVED_TEXT,
						"You can't change the state of the statement which has unresolved smart text.");
		}

		// Resending for approval from any state except draft drops earlier approvals, so old
		// sign-offs do not carry into a new round.
		if (this.state != ContentState.DRAFT && value == ContentState.READY_FOR_APPROVAL) {
			// if the current state is not draft and someone wants to send it to
			// "ready for approval", first all the existing approvals should be
			// removed.
			this.approvals.clear();
		}

		this.state = value;
		// Going back to draft always clears the approvals and the approval type.
		if (this.state == ContentState.DRAFT) {
			// clear approvals
			this.approvals.clear();
			this.approvalType = null;
		}

		if (this.state == ContentState.READY_FOR_APPROVAL) {
			// Each approval round copies the parent's approval type at the time it is sent.
			this.approvalType = this.parentContent.getApprovalType();
		}

		// Table cells also refresh their table. The update must happen after the state is set so
		// the parents see the new value.
		if (getParentContent() instanceof TableTextContent) {
			TableTextContent tableTextContent = (TableTextContent) getParentContent();
			tableTextContent.updateDocumentState();

			TableContent tableContent = tableTextContent.getParentTable();
			if (tableContent != null)
				tableContent.updateDocumentState();
		} else {

			TextContent textContent = getParentContent();
			textContent.updateDocumentState();
		}

		setUpdated(new Date());
	}

	/**
	 * Adds a record without touching the element state. Both timestamps are the current time.
	 */
	public void addApproval(ContentState state, String userDisplayString, String userName) {
		Approval approval = new Approval();
		approval.setState(state);
		approval.setUser(userDisplayString);
		approval.setUserName(userName);
		approval.setTs(new Date());
		approval.setCreated(new Date());
		this.approvals.add(approval);
	}

	/**
	 * Gets the value of the updated property.
	 *
	 * @return possible object is {@link Date }
	 */
	public Date getUpdated() {
		return this.updated;
	}

	/**
	 * Sets the value of the updated property.
	 *
	 * @param value allowed object is {@link Date }
	 */
	public void setUpdated(Date value) {
		this.updated = value;
	}

	/**
	 * Retrieve the internal {@link ArtworkElementLocation} information
	 * identifying the points where the text is located in artwork.
	 */
	public List<ArtworkElementLocation> getLocationList() {
		return locationList;
	}

	/**
	 * Set the internal {@link ArtworkElementLocation} information identifying
	 * the points where the text is located in artwork.
	 */
	public void setLocationList(List<ArtworkElementLocation> locationList) {
		this.locationList = locationList;
	}

	/**
	 * Gets the value of the approvalType property.
	 *
	 * @return possible object is {@link ContentApprovalType }
	 */
	public ContentApprovalType getApprovalType() {
		return approvalType;
	}

	/**
	 * Sets the value of the approvalType property.
	 *
	 * @param value allowed object is {@link ContentApprovalType }
	 */
	public void setApprovalType(ContentApprovalType value) {
		this.approvalType = value;
	}

	/**
	 * Gets the value of the inheritContentFrom property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getInheritContentFrom() {
		// A null value reads as NONE, never as null.
		if (null == this.inheritContentFrom)
			return TextContentConstants.NONE;
		else
			return this.inheritContentFrom;
	}

	/**
	 * Sets the value of the inheritContentFrom property.
	 *
	 * @param inheritContentFrom allowed object is {@link String }
	 */
	public void setInheritContentFrom(String inheritContentFrom) {
		// A language cannot inherit from itself; that request is stored as NONE. Throws if the
		// language is unset.
		if (getLanguage().equals(inheritContentFrom)) {
			setInheritContentFrom(TextContentConstants.NONE);
		} else {
			this.inheritContentFrom = inheritContentFrom;
		}
	}

	public TextContent getParentContent() {
		return parentContent;
	}

	public void setParentContent(TextContent parent) {
		parentContent = parent;
	}

	public void setIsReviewalStillNeeded(boolean isReviewalStillNeeded) {
		this.isReviewalStillNeeded = isReviewalStillNeeded;
	}

	public boolean isReviewalStillNeeded() {
		return isReviewalStillNeeded;
	}

	/**
	 * @return true if the parent content is hidden, false otherwise.
	 */
	public boolean isHidden() {
		if (parentContent == null)
			return false;

		return parentContent.isHidden();
	}

	/**
	 * Edit permission comes first. After that, only draft elements are editable, and each other
	 * state returns its own error tag.
	 */
	public Pair<Boolean, ErrorTag> canEdit() {
		Pair<Boolean, ErrorTag> result = hasEdit();
		if (!result.getLeft())
			return result;

		if (this.state == ContentState.READY_FOR_APPROVAL) {
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_EDIT_READY_FOR_APPROVAL);
		} else if (this.state == ContentState.APPROVED) {
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_EDIT_SIGNEDOFF);
		} else if (this.state == ContentState.REJECTED) {
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_EDIT_SIGNOFF_REJECTED);
		} else if (this.state != ContentState.DRAFT) {
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_EDIT_STATE);
		}
		return new Pair<Boolean, ErrorTag>(true, null);
	}

	public Pair<Boolean, ErrorTag> hasEdit() {
		return this.parentContent.hasEdit(this.language);
	}

	public Pair<Boolean, ErrorTag> canReview() {
		Pair<Boolean, ErrorTag> result = hasReview();
		if (!result.getLeft())
			return result;

		// A translation can only be reviewed once its master is approved. This is checked before
		// the element's own state.
		if (!isMaster() && !this.parentContent.isMasterApprovedFor(this)) {
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_MASTER_NOT_SIGNEDOFF);
		} else if (this.state == ContentState.APPROVED) {
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_REVIEW_SIGNEDOFF);
		} else if (this.state == ContentState.REJECTED) {
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_REVIEW_REJECTED);
		} else if (this.state != ContentState.READY_FOR_APPROVAL && this.state != ContentState.DRAFT) {
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_REVIEW_STATE);
		} else if (getParentContent().getType() == ContentTextType.SMARTNAME) {
			if (TextDataResolvedStatus.RESOLVED != ((TextDataSmartName) getTextData()).getStatus()
					&& getParentContent() instanceof SingleTextContent)
				return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_UNRESOLVED_TEXT);
		}

		// Passing every check still fails once the element has been reviewed.
		if (isReviewalStillNeeded()) {
			return new Pair<Boolean, ErrorTag>(true, null);
		} else {
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_ALREADY_REVIEWED);
		}
	}

	public Pair<Boolean, ErrorTag> hasReview() {
		return this.parentContent.hasReview(this.language);
	}

	@Override
	public String toString() {
		StringBuilder approvalSb = new StringBuilder();
		for (Approval approvalInfo : this.approvals) {
			approvalSb = approvalSb.append(approvalInfo);
		}

		StringBuilder commentSb = new StringBuilder();
		for (Comment comment : this.comments) {
			commentSb = commentSb.append(comment);
		}

		return "\nCreated:" + this.created + "; Language:" + this.language + "; IsMaster:" + this.master + "; State:"
				+ this.state + "; Content:" + this.content + "\nApproval:[" + approvalSb + "]" + "\nComment:[" + commentSb
				+ "]\nLocationList:" + this.locationList;
	}

	/**
	 * JAXB callback: the parent passed here is the enclosing object, which must be a TextContent,
	 * or the cast fails.
	 */
	public void afterUnmarshal(Unmarshaller u, Object parent) {
		setParentContent((TextContent) parent);
	}

	@Override
	public int hashCode() {
		// The hash comes from the text, the parent type and the language. Needs both text data and
		// a parent. equals is not overridden.
		return ContentUtil.hashCodeForString(getTextData().getTextDataString(), getParentContent().getType(),
				this.language);
	}

	/**
	 * Deep copy of the approvals, comments, text data and locations, so edits to the copy leave
	 * this element unchanged. The copy is attached to the given parent.
	 */
	public TextContentElement clone(TextContent parent) throws CloneNotSupportedException {
		TextContentElement textContentElement = (TextContentElement) super.clone();

		List<Approval> cloneApprovals = new ArrayList<Approval>();
		for (Approval approval : this.approvals) {
			cloneApprovals.add(approval.clone());
		}
		textContentElement.approvals = cloneApprovals;

		List<Comment> cloneComments = new ArrayList<Comment>();
		for (Comment comment : this.comments) {
			cloneComments.add(comment.clone());
		}
		textContentElement.setComments(cloneComments);

		if (this.content != null) {
			textContentElement.setTextData(this.content.clone());
		}

		if (this.locationList != null) {
			List<ArtworkElementLocation> cloneLocationList = new ArrayList<ArtworkElementLocation>();
			for (ArtworkElementLocation location : this.locationList) {
				cloneLocationList.add(location.clone());
			}
			textContentElement.setLocationList(cloneLocationList);
		}

		textContentElement.setParentContent(parent);

		return textContentElement;

	}
}

/*
 * Serializable row of the deliverables summary for a project: one approval status with its name,
 * icon, label tag, display order and cycle, plus a count. ProjectDocBOMDB fills it from the
 * summary view columns and DeliverableSummaryXml writes it out; fields hold whatever the loader
 * sets, nulls included.
 */
package com.dorviza.webcenter.bom;

import java.io.Serializable;

public class DeliverablesSummaryView implements Serializable {

	private static final long serialVersionUID = -7711515712595383762L;

	private String projectId = null;
	private String approvalStatusId = null;
	private String approvalStatus = null;
	private String icon = null;
	/**
	 * Filled by the loader but not part of the XML produced by DeliverableSummaryXml.
	 */
	private int displayOrder = 0;
	/**
	 * -1 until set; the loader overwrites it with the view's cycle column.
	 */
	private int approvalCycle = -1;
	private int approvalStatusCount = 0;
	private String labelTag = null;
	
	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getApprovalStatusId() {
		return approvalStatusId;
	}

	public void setApprovalStatusId(String approvalStatusId) {
		this.approvalStatusId = approvalStatusId;
	}

	public String getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getApprovalCycle() {
		return approvalCycle;
	}

	public void setApprovalCycle(int approvalCycle) {
		this.approvalCycle = approvalCycle;
	}

	public int getApprovalStatusCount() {
		return approvalStatusCount;
	}

	public void setApprovalStatusCount(int approvalStatusCount) {
		this.approvalStatusCount = approvalStatusCount;
	}

	public void setLabelTag(String labelTag) {
		this.labelTag = labelTag;
	}

	public String getLabelTag() {
		return labelTag;
	}

}

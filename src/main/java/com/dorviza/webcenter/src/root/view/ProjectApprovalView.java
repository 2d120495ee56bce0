package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ApprovalRule;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>
 * Title: ProjectApproval ViewModel
 * </p>
 *
 */
public class ProjectApprovalView implements Serializable
{
    /**
     * projectID starts as an empty string rather than null, and clear() resets it to the same
     * value.
     */
    String projectID = "";

    ApprovalRule projectApprovalRule = new ApprovalRule();

    /**
     * A raw Vector, so its element type is not checked. Callers must cast the elements when they
     * read them.
     */
    Vector userViewList = new Vector();

    public ProjectApprovalView()
    {
    }

    /**
     * Throws if the rule or the list was set to null.
     */
    public void clear()
    {
        this.projectID = "";
        this.projectApprovalRule.clear();
        userViewList.removeAllElements();
    }

    /**
     * @return Returns the projectApprovalRule.
     */
    public ApprovalRule getProjectApprovalRule()
    {
        return projectApprovalRule;
    }

    /**
     * @param projectApprovalRule The projectApprovalRule to set.
     */
    public void setProjectApprovalRule(ApprovalRule projectApprovalRule)
    {
        this.projectApprovalRule = projectApprovalRule;
    }

    /**
     * @return Returns the userViewList.
     */
    public Vector getUserViewList()
    {
        return userViewList;
    }

    /**
     * @param userViewList The userViewList to set.
     */
    public void setUserViewList(Vector userViewList)
    {
        this.userViewList = userViewList;
    }

    /**
     * @return Returns the projectID.
     */
    public String getProjectID()
    {
        return projectID;
    }

    /**
     * @param projectID The projectID to set.
     */
    public void setProjectID(String projectID)
    {
        this.projectID = projectID;
    }
}

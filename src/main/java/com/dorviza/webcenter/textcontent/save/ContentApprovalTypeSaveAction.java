/*
 * Changes the approval type of a content when a new type is given and it differs from the current
 * one. It first requires manage permission and then a save based on the latest version. If both
 * pass, it stores the new type and records its string form in the version comment.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentApprovalType;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.valvonex.wc.ejb.ErrorTag;

public class ContentApprovalTypeSaveAction extends ContentSaveAction {

    private static final long serialVersionUID = 8395641207932752890L;

    public static final String TYPE = "ContentApprovalTypeSaveAction";

    private static final transient short precedence = 5;

    private ContentApprovalType newApprovalType;

    private transient boolean successfullApplied = false;

    @Override
    public Content applyTo(Content content, SaveContext saveContext) {
        // A null type means no change was requested, so nothing is checked and successfullApplied
        // stays false.
        if(null == newApprovalType) return content;

        // The types are compared by reference with !=, and the checks below run only when they
        // differ.
        if(newApprovalType != content.getApprovalType()){
            Pair<Boolean, ErrorTag> canManage = content.canManage();
            if(!canManage.getLeft()){
                throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()),canManage.getRight());
            }

            // This check runs after the permission check, so a caller without rights gets the
            // permission error even if the save is also stale.
            if(!saveContext.isSaveBasedOnLatestVersion()){
                throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(content.getContentIdXMLSafe()));
            }
            content.setApprovalType(newApprovalType);
            successfullApplied = true;
            generateVersionComment("approvaltype",newApprovalType.toString(),null);

        }
        return content;


    }

    @Override
    public boolean isSuccessFullyApplied() {
        return successfullApplied;
    }

    @Override
    public short getPrecedence() {
        return precedence;
    }

}

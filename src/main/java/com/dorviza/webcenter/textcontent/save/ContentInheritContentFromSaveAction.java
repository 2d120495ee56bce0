/*
 * Sets the value the content inherits its content from. The comparison ignores case, so a value
 * that differs only in case is not treated as a change. For a real change, it requires manage
 * permission and then a save based on the latest version, stores the new value and records it in
 * the version comment.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.valvonex.wc.ejb.ErrorTag;

public class ContentInheritContentFromSaveAction extends ContentSaveAction {

    private static final long serialVersionUID = -9188689129533055075L;

    public static final String TYPE = "ContentInheritContentFromSaveAction";

    private static final transient short precedence = 23;

    private String inheritContentFrom = "";

    private transient boolean successfullApplied = false;

    @Override
    public Content applyTo(Content content, SaveContext saveContext) {
        // equalsIgnoreCase returns false for a null argument, so content with no current value
        // always goes through the checks. By contrast, "abc" against "ABC" counts as equal and is
        // skipped.
        if(!inheritContentFrom.equalsIgnoreCase(content.getInheritContentFrom())){

            Pair<Boolean, ErrorTag> canManage = content.canManage();
            if(!canManage.getLeft()){
                throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()),canManage.getRight());
            }

            if(!saveContext.isSaveBasedOnLatestVersion()){
                throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(content.getContentIdXMLSafe()));
            }

            // The stored value is the request's own spelling, with its case as given, not the old
            // value's.
            content.setInheritContentFrom(inheritContentFrom);
            successfullApplied = true;
            generateVersionComment("Inherit Content From",inheritContentFrom,null);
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

/*
 * Turns auto-suggest on or off for a content. The change is made only when it differs from the
 * current setting, the caller can manage the content and the save is based on the latest version.
 * It then stores the value and records "Set" or "Unset" in the version comment.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.valvonex.wc.ejb.ErrorTag;

public class ContentAutoSuggestSaveAction extends ContentSaveAction {

    private static final long serialVersionUID = -1879967289525910243L;

    public static final String TYPE = "ContentAutoSuggestSaveAction";

    private static final transient short precedence = 20;

    /**
     * Defaults to true, so an action with no value given asks to enable auto-suggest.
     */
    private boolean enableAutoSuggest = true;

    private transient boolean successfullApplied = false;

    @Override
    public Content applyTo(Content content, SaveContext saveContext) {
        // If the setting already matches, nothing is checked or changed, and isSuccessFullyApplied
        // stays false.
        if(enableAutoSuggest != content.isAutoSuggestEnabled()){
            Pair<Boolean, ErrorTag> canManage = content.canManage();
            if(!canManage.getLeft()){
                throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()), canManage.getRight());
            }

            // A stale save fails only after the permission check has passed.
            if(!saveContext.isSaveBasedOnLatestVersion()){
                throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(content.getContentIdXMLSafe()));
            }
            content.setAutoSuggest(enableAutoSuggest);
            successfullApplied = true;
            generateVersionComment("autosuggest", enableAutoSuggest ? "Set" : "Unset", null);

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

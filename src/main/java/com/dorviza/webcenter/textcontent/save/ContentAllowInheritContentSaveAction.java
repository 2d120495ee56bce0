/*
 * Sets or clears the allow-inherit-content flag on a content. It does nothing when the flag
 * already has the requested value. Otherwise it requires manage permission, applies the value and
 * records whether the flag was set or unset.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.valvonex.wc.ejb.ErrorTag;

public class ContentAllowInheritContentSaveAction extends ContentSaveAction {

    private static final long serialVersionUID = -8439844745800977061L;

    public static final String TYPE = "ContentAllowInheritContentSaveAction";

    private static final transient short precedence = 22;

    /**
     * Defaults to true, so an action built with no value given requests enabling the flag.
     */
    private boolean newValue = true;

    private transient boolean successfullApplied = false;

    @Override
    public Content applyTo(Content content, SaveContext saveContext) {
        // Permission is checked only when the value would change, so a request that matches the
        // current value succeeds even for a caller without manage rights.
        if(newValue != content.isAllowInheritContentEnabled()){
            Pair<Boolean, ErrorTag> canManage = content.canManage();
            if(!canManage.getLeft()){
                // The permission check's own error tag is passed along as a second argument next
                // to the content's id.
                throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()),canManage.getRight());
            }

            content.setAllowInheritContent(newValue);
            successfullApplied = true;
            generateVersionComment("Allow Inherit Content",newValue ? "Set" : "Unset",null);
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

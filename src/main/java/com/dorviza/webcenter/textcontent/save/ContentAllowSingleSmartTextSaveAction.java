/*
 * Toggles single smart-text mode. It acts only on single-text content of type SMARTNAME whose flag
 * differs from the request, and returns every other content unchanged. It requires manage
 * permission. When the mode is turned on, it also replaces every element's text with empty
 * smart-name data and sets each element back to draft.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentState;
import com.dorviza.webcenter.textcontent.ContentTextType;
import com.dorviza.webcenter.textcontent.SingleTextContent;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextDataSmartName;
import com.valvonex.wc.ejb.ErrorTag;

public class ContentAllowSingleSmartTextSaveAction extends ContentSaveAction {

    private static final long serialVersionUID = -7489229144253618668L;

    public static final String TYPE = "ContentAllowSingleSmartTextSaveAction";

    /**
     * Fixed precedence for this action class: 17.
     */
    private static final transient short precedence = 17;

    private boolean newValue = false;

    private transient boolean successfullApplied = false;

    @Override
    public Content applyTo(Content content, SaveContext saveContext) {
        // Content of any other kind is returned untouched, with no permission check and no version
        // comment.
        if(!(content instanceof SingleTextContent)) return content;
        if(ContentTextType.SMARTNAME != content.getType()) return content;


        // The permission check below is reached only when the value would actually change.
        if(newValue == content.isAllowSingleSmartTextEnabled()) return content;

        Pair<Boolean, ErrorTag> canManage = content.canManage();
        if(!canManage.getLeft()){
            throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()),canManage.getRight());
        }

        content.setAllowSingleSmartText(newValue);
        // Only enabling the mode clears the elements. Turning it off keeps whatever text data the
        // elements already have.
        if(newValue){
            //Clean out textcontent elements
            TextContent textcontent = (TextContent)content;
            for(TextContentElement element : textcontent.getElements()){
                element.setTextData(TextDataSmartName.createEmptySmartNameTextData());
                element.setState(ContentState.DRAFT);//reset to draft
            }
        }

        successfullApplied = true;
        generateVersionComment("allowsinglesmarttext",newValue ? "Set" : "Unset",null);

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

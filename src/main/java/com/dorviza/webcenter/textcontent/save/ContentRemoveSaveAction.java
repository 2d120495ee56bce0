/*
 * Removes one element from a table content, chosen by element type and instance id. The content
 * must be a table content, the caller must be able to manage it, and the save must be based on the
 * latest version. The first text content whose type matches, ignoring case, and whose instance id
 * equals the parsed id is removed, and the content's updated date is set. The action is marked
 * applied and a version comment written whether or not a match was found.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TableTextContent;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.Date;

public class ContentRemoveSaveAction extends ContentSaveAction {

    private static final long serialVersionUID = -9199016513739967058L;
    /**
     * Held as text and parsed to an Integer only when an element's type matches, so a non-numeric
     * value then fails with NumberFormatException.
     */
    private String instanceIdToBeRemoved;
    private String elementTypeToBeRemoved;

    public static final String TYPE = "ContentRemoveSaveAction";

    private static final transient short precedence = 70;

    private transient boolean successfullApplied = false;

    @Override
    public Content applyTo(Content content, SaveContext saveContext) {
        // The cast throws ClassCastException for any other kind of content.
        TableContent tc  = (TableContent)content;

        Pair<Boolean, ErrorTag> canManage = tc.canManage();
        if (canManage.getLeft()) {
            if (!saveContext.isSaveBasedOnLatestVersion()) {
                throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(content.getContentIdXMLSafe()));
            }
            for (TableTextContent textContent : tc.getTextContents()) {
                if (textContent.getElementType().equalsIgnoreCase(elementTypeToBeRemoved) && textContent.getInstanceId().equals(Integer.valueOf(instanceIdToBeRemoved))) {
                    tc.removeElement(textContent);
                    // The updated date changes only when an element is actually removed.
                    tc.setUpdated(new Date());
                    // Stops after the first match, so a second element with the same type and id
                    // stays, and the loop does not continue over the collection it just changed.
                    break;
                }
            }
            successfullApplied = true;
            generateVersionComment("ElementType(s) Removed", elementTypeToBeRemoved, null);
            return tc;
        } else {
            throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(tc.getContentIdXMLSafe()), canManage.getRight());
        }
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

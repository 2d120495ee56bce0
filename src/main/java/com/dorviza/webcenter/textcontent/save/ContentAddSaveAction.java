/*
 * Handles a save request that adds one new row to a table content. It checks that the caller may
 * either add rows in the requested language or manage the table, and that the save is based on the
 * latest version. Only then does it append a new draft row with the requested element type and
 * instance id, and record a version comment.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentState;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TableTextContent;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.Date;

public class ContentAddSaveAction extends ContentSaveAction {

    private static final long serialVersionUID = -1654458831481545321L;

    public static final String TYPE = "ContentAddSaveAction";

    /**
     * Each save action class returns its own fixed precedence, here 35.
     */
    private static final transient short precedence = 35;

    private String newElementType;
    private String newInstanceId;
    private String newElementLanguage;

    /**
     * Transient, so it is not serialised with the action. It starts false and becomes true only
     * after applyTo succeeds.
     */
    private transient boolean successfullApplied = false;

    @Override
    public Content applyTo(Content content, SaveContext saveContext) {
        // The cast throws ClassCastException if the content is not a table.
        TableContent tableContent = (TableContent)content;
        Pair<Boolean, ErrorTag> canManage = tableContent.canManage();
        Pair<Boolean, ErrorTag> canAdd = tableContent.canAdd(newElementLanguage);
        // The add is refused only when both checks fail. Either the add permission for
        // newElementLanguage or the manage permission is enough on its own.
        if(!canAdd.getLeft() && !canManage.getLeft()){
            throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_OPERATION_NO_ADD_PERMISSION.parameterize(newElementLanguage));
        }

        if(!saveContext.isSaveBasedOnLatestVersion()){
            throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(content.getContentIdXMLSafe()));
        }

        TableTextContent tableTextContent = new TableTextContent();
        tableTextContent.setUpdated(new Date());
        tableTextContent.setState(ContentState.DRAFT);
        tableTextContent.setParentTable(tableContent);
        tableTextContent.setElementType(newElementType);
        // Integer.parseInt throws NumberFormatException if newInstanceId is null or not a whole
        // number, for example "1a". This happens after both checks have passed and before the row
        // is appended.
        tableTextContent.setInstanceId(Integer.parseInt(newInstanceId));

        // The row is added after it is fully built, so a parse failure leaves the table unchanged.
        tableContent.getTextContents().add(tableTextContent);
        successfullApplied = true;
        generateVersionComment("ElementType(s) Added",newElementType,null);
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

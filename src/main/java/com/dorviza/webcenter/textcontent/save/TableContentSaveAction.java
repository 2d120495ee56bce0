package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.TableContent;

/**
 * Common base class for the table content save actions.
 */
public abstract class TableContentSaveAction extends ContentSaveAction {

    private static final long serialVersionUID = 3982464613426513154L;

    public TableContentSaveAction() {
        super();
    }

    /**
     * Override the abstract method of the base class to cast to the correct
     * type and call the abstract method
     */
    @Override
    public Content applyTo(Content content, SaveContext saveContext) {
        // Content that is not a TableContent is returned unchanged and the typed applyTo is never
        // called, so subclasses see only table content.
        if (content instanceof TableContent) {
            TableContent tableContent = (TableContent) content;
            applyTo(tableContent, saveContext);
        }

        return content;
    }

    public abstract void applyTo(TableContent tableContent,
            SaveContext saveContext);
}

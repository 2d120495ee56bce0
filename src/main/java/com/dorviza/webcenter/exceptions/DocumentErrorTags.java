package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Error tags for use with documents.
 * 
 */
public final class DocumentErrorTags extends ErrorTag {

    /**
     * Changing this value makes previously serialized instances incompatible on deserialization.
     */
    private static final long serialVersionUID = -7223566091605383748L;

    /**
     * Private so the class is used only as a holder of static tags, never instantiated.
     */
    private DocumentErrorTags() {
    };

    /**
     * If the client attempts to add a document that has the same name of an existing document in a Project, this is the error tag
     * which will be returned.
     */
    public static final ErrorTag DOCALREADYEXISTSEXCEPTION_TAG = makeErrorTag("DOCALREADYEXISTSEXCEPTION_TAG",
            "There is already a document with that name in the project.");

    /**
     * Error tag if the document name can not be used
     */
    public static final ErrorTag NAMECONFLICTEXCEPTION_TAG = makeErrorTag("NAMECONFLICTEXCEPTION_TAG",
            "Request Denied. A document with that name already exists in the project.");

    /**
     * Error tag if the document name can not be used
     */
    public static final ErrorTag NAMECONFLICTEXCEPTION_SPECIFIC_TAG = makeErrorTag("NAMECONFLICTEXCEPTION_SPECIFIC_TAG",
            "A Document with the name &quot;{0}&quot; already exists in the Project.");

    /**
     * If the client attempts to add a document that has the same name of an existing document in a Project, this is the error tag
     * which will be returned.
     */
    public static final ErrorTag NONUNIQUEDOCNAMEEXCEPTION_TAG = makeErrorTag("NONUNIQUEDOCNAMEEXCEPTION_TAG",
            "There is already a document with that name in the system.");

    /**
     * Invalid Document Name Exception
     */
    public static final ErrorTag INVALIDDOCNAMEMSG = makeErrorTag("INVALIDDOCNAMEMSG",
            "The Document name cannot be left blank. Enter a valid name.");

    /**
     * Duplicate Document Name in upload Exception
     */
    public static final ErrorTag DUPLICATEDOCNAMEMSG = makeErrorTag("DUPLICATEDOCNAMEMSG",
            "You uploaded multiple documents with the same name. Enter a new name.");

    /**
     * Error tag if a perspective cannot be added to a document version.
     */
    public static final ErrorTag ADD_PERSPECTIVE_EXCEPTION = makeErrorTag("ADD_PERSPECTIVE_EXCEPTION",
            "Unable to add perspective to document version.");

    /**
     * Raised when a Cape file has no uploaded report, so no report perspective exists to show.
     */
    public static final ErrorTag NO_CAPEREPORT_PERSPECTIVE_EXCEPTION = makeErrorTag("NO_CAPEREPORT_PERSPECTIVE_EXCEPTION",
            "Cannot view Cape report. No report was uploaded for this Cape file.");

    /**
     * A URL document has no content to lock, so locking it is refused with this tag.
     */
    public static final ErrorTag URLCHECKOUTEXCEPTION_TAG = makeErrorTag("URLCHECKOUTEXCEPTION_TAG",
            "The document being locked is a URL and cannot be locked.");

    /**
     * Shares its message with the undo tag below; the key, not the text, tells them apart.
     */
    public static final ErrorTag CHECKOUTFAILEDEXCEPTION_TAG = makeErrorTag("CHECKOUTFAILEDEXCEPTION_TAG",
            "The document requested is not locked.");

    /**
     * The document to lock was not found in the database.
     */
    public static final ErrorTag DOCCHECKEDOUTDOESNOTEXISTEXCEPTION_TAG = makeErrorTag("DOCCHECKEDOUTDOESNOTEXISTEXCEPTION_TAG",
            "The document being locked could not be found in the database.");

    /**
     * Same message as the lock failure tag; callers must choose the tag by key.
     */
    public static final ErrorTag UNDOCHECKOUTFAILEDEXCEPTION_TAG = makeErrorTag("UNDOCHECKOUTFAILEDEXCEPTION_TAG",
            "The document requested is not locked.");

    /**
     * Unlike the deleted tag below, this one names only a missing database row.
     */
    public static final ErrorTag INVALIDDOCUMENT_TAG = makeErrorTag("INVALIDDOCUMENT_TAG",
            "The document requested could not be found in the database.");

    /**
     * One message covers both missing view permission and deletion, so the two cases are not told
     * apart.
     */
    public static final ErrorTag DELETEDDOCUMENT_TAG = makeErrorTag("DELETEDDOCUMENT_TAG",
            "You don't have view permissions on the Document or it was deleted.");

    /**
     * Raised when deleting a list document fails.
     */
    public static final ErrorTag LIST_ERR_DELETION_LIST_DOC = makeErrorTag("LIST_ERR_DELETION_LIST_DOC",
            "Error when deleting the list document.");

    /**
     * The third argument differs from the first key; it holds the extra value makeErrorTag takes,
     * and the two must not be assumed equal.
     */
    public static final ErrorTag PERSPECTIVE_DOESNOTEXIST = makeErrorTag("PERSPECTIVE_DOESNOTEXIST",
            "The requested perspective does not exist.", "PERSPECTIVE_DOESNOTEXIST_TAG");

    /**
     * Error tag to disallow copy of PageList documents
     */
    public static final ErrorTag PAGE_LIST_CANNOT_COPY = makeErrorTag("PAGE_LIST_CANNOT_COPY",
            "You cannot copy Page List documents. Please ensure that none of the selected documents is a Page List document");

    /**
     * Error tag to disallow remove a document reference which is still used by other documents
     */
    public static final ErrorTag DOCREF_DELERROR_HAS_DEPENDENCY = makeErrorTag("DOCREF_DELERROR_HAS_DEPENDENCY",
            "The document has a blocking document reference dependency.", "DOCREF_DELERROR_HAS_DEPENDENCY");

    /**
     * Takes two placeholders: {0} is the document and {1} the project, in that order.
     */
    public static final ErrorTag DOCREF_DELERROR_HAS_DEP_DETAILS = makeErrorTag("DOCREF_DELERROR_HAS_DEP_DETAILS",
            "Cannot delete Document {0} from Project {1} as it is in use by document reference attributes");

    /**
     * Its single {0} is filled by the document name passed to DocumentUsedAsReference.
     */
    public static final ErrorTag DOCREF_DELERROR_DOCUMENT = makeErrorTag("DOCREF_DELERROR_DOCUMENT",
            "Cannot delete Document {0} as it is in use as a document reference attribute.");

    /**
     * Error tag to disallow move of documents when approval is ongoing on one or more documents
     */
    public static final ErrorTag ERROR_CANNOT_MOVE__APPROVAL_ONGOING = makeErrorTag("ERROR_CANNOT_MOVE__APPROVAL_ONGOING",
            "Cannot move Document(s) because the Approval cycle is ongoing on one or more Documents.");

    /**
     * Error tag to disallow move of documents when any of them is checked out
     */
    public static final ErrorTag ERROR_CANNOT_MOVE_CHECKEDOUT = makeErrorTag("ERROR_CANNOT_MOVE_CHECKEDOUT",
            "You cannot move a locked Document.");

    /**
     * Error tag to disallow copy-as-link of documents when the selected document is of type PageList.
     */
    public static final ErrorTag ERROR_CANNOT_COPYLINK_PAGELIST = makeErrorTag("ERROR_CANNOT_COPYLINK_PAGELIST",
            "Cannot copy as link PageList documents.");

    /**
     * Error tag to disallow remove of documents if they still have Approval actions
     */
    public static final ErrorTag ERR_CANNOT_MOVE_APP_ACTION_BLOCKING = makeErrorTag("ERR_CANNOT_MOVE_APP_ACTION_BLOCKING",
            "Cannot remove Document(s) from this Project because it has Approval actions.");

    /**
     * Error tag to disallow move of documents when one of the selected document versions' already exists at the destination
     * Project.
     */
    public static final ErrorTag ERR_CANNOT_MOVE_DOC_ALREADY_IN_PROJECT = makeErrorTag("ERR_CANNOT_MOVE_DOC_ALREADY_IN_PROJECT",
            "Cannot move a Document because the Document version is already in the Project");

    /**
     * Error tag to disallow "Copy as Link" when any of the selected documents is waiting for Approval
     */
    public static final ErrorTag ERROR_CANNOT_LINK__APPROVAL_ONGOING = makeErrorTag("ERROR_CANNOT_LINK__APPROVAL_ONGOING",
            "Cannot link Document(s) because Approval is required on one or more Documents");

    /**
     * Disallow of copy or deletion of documents within an inactive project
     */
    public static final ErrorTag ERR_DEL_COPY_DOC_WITHIN_INACTIVE_PROJECT_DOC_OPERATIONS_BLOCKING = makeErrorTag("ERR_DEL_COPY_DOC_WITHIN_INACTIVE_PROJECT_DOC_OPERATIONS_BLOCKING",
            "You do not have permission to copy the selected Document(s) within this Project as it is currently inactive.");

    /**
     * Companion to the copy tag above, for deletion from an inactive project.
     */
    public static final ErrorTag ERR_DEL_DOC_FROM_INACTIVE_PROJECT_DOC_OPERATIONS_BLOCKING = makeErrorTag("ERR_DEL_DOC_FROM_INACTIVE_PROJECT_DOC_OPERATIONS_BLOCKING",
            "You do not have permission to delete the selected Document(s) from this Project as it is currently inactive.");

    /**
     * Error tag to disallow deletion of documents when one or more documents are currently checked out
     */
    public static final ErrorTag ERROR_CANNOT_DEL_DOC_CHECKED_OUT = makeErrorTag("ERROR_CANNOT_DEL_DOC_CHECKED_OUT",
            "Cannot delete document(s) because one or more documents is currently locked.");

    /**
     * Error tag when copy/paste a Text Content document from one project to another.
     */
    public static final ErrorTag TEXTCONTENT_DOCUMENT_CANNOT_BE_lINKED = makeErrorTag("TEXTCONTENT_DOCUMENT_CANNOT_BE_lINKED",
            "Text Content documents cannot be linked from different project.");

    /**
     * This error is shown when trying to Run this Document as a Standard and the Board Information is missing
     */
    public static final ErrorTag RUN_STANDARD_ERROR_BOARD_MISSING = makeErrorTag("RUN_STANDARD_ERROR_BOARD_MISSING",
            "Cannot Run a Standard using this document. The board information is missing or cannot be loaded.");

    /**
     * This error is shown when trying to Run this Document as a Standard and the Board Information or dimensions are missing
     */
    public static final ErrorTag RUN_STANDARD_ERROR_INFO_MISSING = makeErrorTag("RUN_STANDARD_ERROR_INFO_MISSING",
            "Cannot Run a Standard using this document. The board information or dimensions are missing or cannot be loaded.");

    /**
     * Raised when a document version cannot be loaded.
     */
    public static final ErrorTag DOCUMENT_VERSION_LOADING_FAILED = makeErrorTag("DOCUMENT_VERSION_LOADING_FAILED",
            "Failed to load Document Version.");

    /**
     * One tag covers both upload and copy failures, with no count of documents that failed.
     */
    public static final ErrorTag PROJ_DOC_UPLOAD_FAILED = makeErrorTag("PROJ_DOC_UPLOAD_FAILED",
            "Failed to upload or copy one or more documents to the project.");

    /**
     * Same as the tag above, but the cause is an incorrect target folder.
     */
    public static final ErrorTag PROJ_DOC_UPLOAD_FAILED_INVALID_FOLDER = makeErrorTag("PROJ_DOC_UPLOAD_FAILED_INVALID_FOLDER",
            "Failed to upload or copy one or more documents to the project due to the folder being incorrect");

    /**
     * The key keeps its spelling as written; callers look tags up by this exact string.
     */
    public static final ErrorTag DOC_CREATION_DOC_TEMPLATE_LOADIND_FAILED = makeErrorTag("DOC_CREATION_DOC_TEMPLATE_LOADIND_FAILED",
            "Loading of document template failed during document creation.");

    /**
     * Template was not found, as opposed to found but failing to load.
     */
    public static final ErrorTag DOC_CREATION_DOC_TEMPLATE_NOT_FOUND = makeErrorTag("DOC_CREATION_DOC_TEMPLATE_NOT_FOUND",
            "Document template not found during document creation.");

    /**
     * {0} takes the name of the document whose creation failed.
     */
    public static final ErrorTag DOC_CREATION_DOC_CREATION_FAILED = makeErrorTag("DOC_CREATION_DOC_CREATION_FAILED",
            "Document creation failed for the following document: {0}.");

    /**
     * {0} takes the item whose custom thumbnail failed to upload.
     */
    public static final ErrorTag PROJ_DOC_UPLOAD_THUMBNAIL_FAILED = makeErrorTag("PROJ_DOC_UPLOAD_THUMBNAIL_FAILED",
            "Failed to upload a custom thumbnail for: {0}");

    /**
     * {0} is placed inside single quotes in the message.
     */
    public static final ErrorTag DOCUMENT_NO_UPDATE_PERMISSION = makeErrorTag("DOCUMENT_NO_UPDATE_PERMISSION",
            "You do not have sufficient permissions to update Document '{0}'.");

    /**
     * Raised when a document has no Attribute Category assigned.
     */
    public static final ErrorTag NO_ATTR_CAT_FOUND = makeErrorTag("NO_ATTR_CAT_FOUND",
            "No Attribute Category assigned for document.");

}

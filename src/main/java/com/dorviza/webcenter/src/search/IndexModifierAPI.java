package com.dorviza.webcenter.src.search;

import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.util.AppContext;

/**
 * Contract that the reflectively loaded implementation behind IndexModifier must fulfil; every
 * method may throw any exception to the caller.
 */
public interface IndexModifierAPI {
    /**
     * Method to add all found revisions of the document to the search index.
     *
     * @param context     Application context
     * @param origDocType Type of the document
     * @param objectID    Object id of the document
     * @throws Exception on any error
     */
    public void updateDocVersionByIDAndDocumentType(AppContext context,
                                                    String origDocType, String objectID) throws Exception;

    /**
     * Updates all project related information and documents which need to be
     * updated in the search index of a project and / or it's related documents.
     *
     * @param ctx     application context
     * @param project the project's document
     * @throws Exception on any error
     */
    public void updateProjectDocs(AppContext ctx, Document project)
            throws Exception;

    /**
     * Updates the search index after the given project has been changed in some way.
     *
     * @param ctx       application context
     * @param projectId the project's document id
     * @param update    flag indicating if we have to add (true) or delete
     *                  (false)
     * @param modify    flag indicating if the project was changed.
     * @throws Exception on any error
     */
    public void updateProject(AppContext ctx, String projectId, boolean update,
                              boolean modify) throws Exception;

    /**
     * Updates all task entries which are related to the given project in the
     * search index.
     *
     * @param ctx       application context
     * @param projectId the project's document id
     * @throws Exception on any error
     */
    public void modifyTaskByProjId(AppContext ctx, String projectId)
            throws Exception;
}

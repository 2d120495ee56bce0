package com.dorviza.webcenter.src.search;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.util.AppContext;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A centralized "relay" class that directs calls to implementation functions defined in another project,
 * obtained at class load time through reflection.
 */
@Deprecated
public class IndexModifier {

    /**
     * Every delegated call logs a warning, so each use of this class shows up in the log.
     */
    public static final Logger log = LogMgr.getLogger(IndexModifier.class);

    private static final IndexModifierAPI proxy;

    static {
        log.warning("making use of deprecated class");

        try {
            // The implementation is found by name at class load time; it must expose a static
            // no-argument method returning an IndexModifierAPI, because invoke is given a null
            // target.
            Method m = IndexModifier.class.getClassLoader().loadClass("com.dorviza.webcenter.search12.IndexModifierBean").getMethod("doNotUseThisMethod");
            // A wrong return type fails with ClassCastException, which the catch below also
            // handles.
            proxy = (IndexModifierAPI) m.invoke(null);
        } catch (Exception e) {
            String m = "Failed to aquire access to IndexModifierBean";
            log.log(Level.SEVERE, m, e);
            // Throwing here makes class initialization fail, so this class then stays unusable for
            // the rest of the JVM run.
            throw new RuntimeException(m);
        }
    }

//
// Delegated Methods:
//

    /**
     * Method to add all found revisions of the document to the search index.
     *
     * @param context     Application context
     * @param origDocType Type of the document
     * @param objectID    Object id of the document
     * @throws Exception on any error
     */
    public static void updateDocVersionByIDAndDocumentType(AppContext context,
                                                           String origDocType, String objectID) throws Exception {
        // The call goes straight to the loaded implementation, and its exceptions pass through
        // unchanged.
        log.warning("making use of deprecated class");
        proxy.updateDocVersionByIDAndDocumentType(context, origDocType,
                objectID);
    }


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
    public static void updateProject(AppContext ctx, String projectId, boolean update, boolean modify) throws Exception {
        log.warning("making use of deprecated class");
        proxy.updateProject(ctx, projectId, update, modify);
    }

    /**
     * Updates all project related information and documents which need to be
     * updated in the search index of a project and / or it's related documents.
     *
     * @param ctx     application context
     * @param project the project's document
     * @throws Exception on any error
     */
    public static void updateProjectDocs(AppContext ctx, Document project) throws Exception {
        log.warning("making use of deprecated class");
        proxy.updateProjectDocs(ctx, project);
    }

    /**
     * Updates all task entries which are related to the given project in the
     * search index.
     *
     * @param ctx       application context
     * @param projectId the project's document id
     * @throws Exception on any error
     */
    public static void modifyTaskByProjId(AppContext ctx, String projectId) throws Exception {
        log.warning("making use of deprecated class");
        proxy.modifyTaskByProjId(ctx, projectId);
    }
}

/*
 * Deletes the rendered view files of document versions and makes sure a task exists to render them
 * again. The public entry points turn a document ID, a version ID or a list of versions into
 * DocVersion objects and call the private deleteViewFiles. That method keeps only files that pass
 * hasViewFileExtension, deletes them through ViewsAPI, evicts the version from ViewFileNTFSCache
 * and then decides whether to create or update a DocTask. Only the document-level entry passes
 * flushFailedTasks as true, which lets a version whose task is in the failed status be reset even
 * when no files were deleted.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.ViewFile;
import com.dorviza.webcenter.filestore.ViewsAPI;
import com.dorviza.webcenter.filestore.viewscache.ViewFileNTFSCache;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class DocVersionViewMgr {

    /**
     * Stateless helpers shared by every static call of this class.
     */
    private static final DocumentDB documentDB = new DocumentDB();
    private static final DocVersionDB docVersionDB = new DocVersionDB();

    /**
     * delete Views for given docID
     *
     * @param ctx Context
     * @param docID Document ID
     */
    public static void deleteDocumentViewFiles(AppContext ctx
            , String docID) throws java.sql.SQLException, java.lang.Exception {

        Vector<DocVersion> versionList = new Vector<>();
        // loadVersionsList fills the vector passed in; each version is then handled with
        // flushFailedTasks set to true.
        documentDB.loadVersionsList(ctx, docID, versionList);

        if (versionList != null) {
            for (int i = 0; i < versionList.size(); i++) {
                DocVersion docVersion = versionList.elementAt(i);
                deleteViewFiles(ctx, docVersion, true);
            }
        }
    }

    /**
     * Loads the version into a new DocVersion and returns how many view files were deleted,
     * without flushing failed tasks.
     */
    public static int deleteViewFiles(AppContext ctx, String docVersionID) throws java.sql.SQLException, java.lang.Exception {
        DocVersion docVersion = new DocVersion();
        docVersionDB.load(ctx, docVersionID, docVersion);
        return deleteViewFiles(ctx, docVersion, false);
    }

    /**
     * Checked exceptions are wrapped in WebCenterRemoteException so they can leave the lambda. The
     * first failure stops the versions that follow it in the list.
     */
    public static void deleteViewFilesForDocVersions(AppContext ctx, final List<DocVersion> docVersions) {
        docVersions.forEach(docVersion -> {
            try {
                deleteViewFiles(ctx, docVersion, false);
            } catch (java.sql.SQLException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
            } catch (java.lang.Exception e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            }
        });
    }

    /**
     * Returns 0 for a null version, a page list document or a PDFForProofing value of 2. It also
     * returns 0, after files may already have been deleted and evicted, when the existing task has
     * the failed status and flushFailedTasks is false. Otherwise it returns the number of files
     * deleted.
     */
    private static int deleteViewFiles(AppContext ctx, DocVersion docVersion, boolean flushFailedTasks) throws java.sql.SQLException, java.lang.Exception {

        if (docVersion == null) {
            return 0;
        }

        if (docVersion.isPageListDocument()) {
            // no view files are deleted for page list documents
            return 0;
        }

        if (docVersion.getPDFForProofing() == 2) {
            return 0;
        }

        ViewsAPI viewsAPI = ctx.fileAPI().views(docVersion);
        // An AtomicInteger is used because the forEach lambda cannot assign to a local int.
        AtomicInteger nrDeleted = new AtomicInteger(0);
        viewsAPI.getViewFiles(true)
                .filter(viewFile -> hasViewFileExtension(viewFile.getFileName()))
                .forEach(viewFile -> {
                    viewsAPI.deleteViewFile(viewFile);
                    nrDeleted.incrementAndGet();
                });

        // evict deleted view files from cache
        ViewFileNTFSCache.get().evict(docVersion.getObjectID());

        // Cache eviction happens above, before any task lookup, so the cache is cleared even on
        // the early return below.
        DocTaskMgrDB docTaskMgrDB = new DocTaskMgrDB();
        DocTask docTask = docTaskMgrDB.loadStatusByDocVersionID(ctx, docVersion.getObjectID());

        // check for failed task and decide if they need to be reset
        if (null != docTask) {
            // Traces: with flush false and a failed task, the method returns 0 before touching the
            // task. With flush true, a failed task and no files deleted, the existing task is set
            // to the re-render status and updated. With no task and 3 files deleted, a new task is
            // inserted and the method returns 3.
            if (docTask.getStatusID().equalsIgnoreCase("00001_0000000005") && !flushFailedTasks) {
                return 0;
            }
        }

        // only create task if there exists a view file or a failed task exists
        if (nrDeleted.get() > 0 || (null != docTask && docTask.getStatusID().equalsIgnoreCase("00001_0000000005"))) {
            if (docTask != null) {
                // change status of existing task to force rerender
                docTask.setStatusID("00001_0000000006");
                DocTaskDB docTaskDB = new DocTaskDB();
                docTaskDB.update(ctx, docTask);
            } else {
                // create task for re-render
                docTask = new DocTask();
                docTask.setDocVersionID(docVersion.getObjectID());
                docTask.setViewType(0);
                docTask.setStatusID("00001_0000000006");

                DocTaskDB docTaskDB = new DocTaskDB();
                // The new task's row ID comes from the site's ID generator before the insert.
                String id = ctx.getIdGenerator().getDocTaskID(ctx.getSiteID());
                docTaskDB.insert(ctx, id, docTask);
            }
        }

        return nrDeleted.get();
    }

    /**
     * Delegates on the file name, so file must not be null.
     */
    public static boolean hasViewFileExtension(ViewFile file) {
        return hasViewFileExtension(file.getFileName());
    }

    /**
     * The extension includes its leading dot. "a.svg" and "a.MP4" give true. "a.12" gives true
     * because parseInt("12") succeeds, and so does "a.-5". "a.pdf", "a." (length 1), a number
     * beyond int range, and a null or empty name all give false.
     */
    public static boolean hasViewFileExtension(String fileName) {
        if (StringUtils.checkForValue(fileName)) {
            String ext = FileUtils.getFileExtension(fileName);

            // view files are svg, mp4 or have a numeric extension
            if (".svg".equalsIgnoreCase(ext) || ".mp4".equalsIgnoreCase(ext)) {
                return true;
            } else {
                try {
                    if (null != ext && ext.length() > 1) {
                        Integer.parseInt(ext.substring(1));
                        return true;
                    } else {
                        return false;
                    }
                } catch (NumberFormatException numberFormatException) {
                    return false;
                }
            }
        } else {
            return false;
        }
    }
}

/*
 * Refreshes a document version's derived assets once its view files have been produced.
 * updateAssetInfo gathers view files from the root and, for multi-page documents, from the first
 * page. It keeps page-list page counts and per-page records in step when the version has page-list
 * properties. It builds a ROMD file from an XML view or from MP4 cloud parameters, picks a
 * document type ID from it, writes a search perspective and reindexes. Finally it stores the
 * largest eligible JPG as the thumbnail and completes the doc task. isViewFileProcessing decides
 * when the call must stop early and return null, and the PDF annotation setting is cached in
 * static fields shared by every caller.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.FileUtils;
import com.dorviza.util.VideoUtils;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.ViewFile;
import com.dorviza.webcenter.filestore.ViewFilePredicates;
import com.dorviza.webcenter.filestore.ViewPage;
import com.dorviza.webcenter.filestore.ViewsAPI;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.ndl.TextScraperUtil;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.pagelist.PageListUtils;
import com.dorviza.webcenter.src.root.DocTask;
import com.dorviza.webcenter.src.root.DocTaskDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionViewMgr;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.PageListDocProperties;
import com.dorviza.webcenter.src.root.PageListDocPropertiesDB;
import com.dorviza.webcenter.src.root.PageListDocVersionProperties;
import com.dorviza.webcenter.src.root.PageListDocVersionPropertiesDB;
import com.dorviza.webcenter.src.root.PageListPageProperties;
import com.dorviza.webcenter.src.root.PageListPagePropertiesDB;
import com.dorviza.webcenter.src.root.Perspective;
import com.dorviza.webcenter.src.root.PerspectiveDB;
import com.dorviza.webcenter.src.search.IndexModifier;
import com.dorviza.webcenter.src.util.AppConfig;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.ProjectUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphicFileAssets {
    private static final Logger logger = LogMgr.getLogger(GraphicFileAssets.class);
    /**
     * Cached profile setting read by getShowPDFWithAnnotations; the initial 1 is replaced on the
     * first call, and after that the value is never reloaded while the class stays loaded.
     */
    private static int showPDFAnnotations = 1;
    private static boolean showPDFAnnotationsInit = false;
    /**
     * Predicates that classify view files; isExtensionExclusion marks .jdf, .log and .lock files,
     * which stay in the root when root files are moved into page 1.
     */
    public static Predicate<ViewFile> hasViewFileExtension = DocVersionViewMgr::hasViewFileExtension;
    public static Predicate<ViewFile> isJpg = ViewFilePredicates.jpgExtension;
    public static Predicate<ViewFile> isXML = ViewFilePredicates.xmlExtension;
    public static Predicate<ViewFile> isMp4 = ViewFilePredicates.mp4Extension;
    public static Predicate<ViewFile> isTsvg = ViewFilePredicates.textScraperFileExtension;
    public static Predicate<ViewFile> isExtensionExclusion = ViewFilePredicates.hasExtension(".jdf",".log", ".lock");

    /**
     * Returns null when isViewFileProcessing says the views are not ready, before the ROMD, type,
     * index and task steps but after any page-list updates and file moves. When a thumbnail is
     * requested but no eligible JPG exists, the task comes back without its status being updated.
     */
    public static DocTask updateAssetInfo(AppContext ctx, ViewsAPI viewsApi, String docVersionID, DocTask docTask, @Nullable String metadataOperations) throws Exception {
        boolean task_warning = false;
        DocVersionDB docVersionDB = new DocVersionDB();
        DocumentDB documentDB = new DocumentDB();
        DocVersion version = new DocVersion();
        docVersionDB.load(ctx, docVersionID, version);
        boolean updateThumbnail = true;
        List<ViewFile> viewFiles = new ArrayList<>();
        // An AtomicBoolean is used because the first-page lambda below must set it, and a plain
        // local boolean cannot be reassigned inside a lambda.
        AtomicBoolean hasViewFiles = new AtomicBoolean(false);
        boolean pagelistDocument = false;
        ViewPage firstPage = null;
        // Collected into a list because the stream can be read only once, and these root files are
        // walked again if they must be moved into page 1.
        List<ViewFile> rootFiles = viewsApi.getViewFiles().collect(Collectors.toList());
        List<ViewPage> pages = new ArrayList<>();

        for (ViewFile file : rootFiles) {
            // Root XML, JPG, text-scraper and MP4 files become candidates for the ROMD and
            // thumbnail; other root files only count toward hasViewFiles.
            if (isXML.test(file) || isJpg.test(file)|| isTsvg.test(file) || isMp4.test(file)) {
                viewFiles.add(file);
            }
            if(!hasViewFiles.get()) {
                if(hasViewFileExtension.test(file)) {
                    hasViewFiles.set(true);
                }

            }
        }

        // is multi-page file
        if (viewsApi.isMultiPageDocument()) {
            // Pages are sorted ascending by page number, so pages.get(0) is the lowest-numbered
            // page.
            viewsApi.getViewPages().sorted((a, b) -> a.getPageNumber() - b.getPageNumber()).forEachOrdered(pages::add);
            if(!pages.isEmpty()) {
                // get first page
                firstPage = pages.get(0);
                // add first page viewfiles
                firstPage.getViewFiles().forEach( file -> {
                    // Only JPGs are taken from the first page, so a ROMD can still come only from
                    // a root XML or MP4 file.
                    if (isJpg.test(file)) {
                        viewFiles.add(file);
                    }
                    if(!hasViewFiles.get()) {
                        if(hasViewFileExtension.test(file)) {
                            hasViewFiles.set(true);
                        }
                    }
                });
            }
        }

        // Page-list and thumbnail eligibility are evaluated only when some candidate view file was
        // found; otherwise updateThumbnail stays true and pagelistDocument stays false.
        if (!viewFiles.isEmpty()) {
            // check for pagelist properties
            PageListDocPropertiesDB pageListDocPropertiesDB = new PageListDocPropertiesDB();
            PageListDocVersionPropertiesDB pageListDocVersionPropertiesDB = new PageListDocVersionPropertiesDB();
            PageListDocProperties pageListDocProperties = pageListDocPropertiesDB.loadByDocumentID(ctx, version.getDocumentID());
            PageListDocVersionProperties pageListDocVersionProperties = pageListDocVersionPropertiesDB.loadByDocVersionID(ctx, docVersionID);

            // A version counts as a page-list document only when both the document-level and the
            // version-level page-list records exist.
            if (pageListDocVersionProperties != null && pageListDocProperties != null) { // pagelist document
                pagelistDocument = true;
                // When there is no page 1 yet, the root files become page 1: the page is fetched,
                // put at the head of the page list, and every non-excluded root file is moved into
                // it.
                if (firstPage == null || firstPage.getPageNumber() != 1) {
                    firstPage = viewsApi.getViewPage(1);
                    pages.add(0, firstPage);
                    for (ViewFile rootFile : rootFiles) {
                        if (isExtensionExclusion.test(rootFile)) {
                            continue;
                        } //Don't move excluded files such as the .lock file.
                        viewsApi.move(rootFile, firstPage);
                    }
                }

                // update pagelistdocproperties page-amount and version spread
                int nrpagesInPagelist = pages.size() + pageListDocVersionProperties.getIndex();
                int currentNrPages = pageListDocProperties.getNrPages();
                if (currentNrPages < (nrpagesInPagelist - 1)) {
                    pageListDocProperties.setNrPages(nrpagesInPagelist - 1);
                }
                pageListDocPropertiesDB.update(ctx, pageListDocProperties);
                pageListDocVersionProperties.setVersionNrPages(pages.size());
                pageListDocVersionPropertiesDB.update(ctx, pageListDocVersionProperties);

                // create/update pagelistpageproperties
                PageListPagePropertiesDB pageListPagePropertiesDB = new PageListPagePropertiesDB();
                // One page record per version page: with index 5, pages 0, 1 and 2 are named "5",
                // "6" and "7", with versionPageIndex set to 0, 1 and 2.
                for (int i = 0; i < pages.size(); i++) {
                    PageListPageProperties pageListPageProperties = new PageListPageProperties();
                    pageListPageProperties.setDocVersionID(version.getObjectID());
                    pageListPageProperties.setPageName(Integer.toString(pageListDocVersionProperties.getIndex() + i));
                    pageListPageProperties.setVersionPageIndex(i);

                    // Existing records are matched by version ID and zero-based page position; a
                    // missing one is inserted under a freshly generated ID.
                    PageListPageProperties existingPageProperties = pageListPagePropertiesDB.loadByDocVersionIDandPageNr(ctx, version.getObjectID(), i);
                    if (existingPageProperties != null && existingPageProperties.isLoaded()) {
                        pageListPagePropertiesDB.update(ctx, pageListPageProperties);
                    } else {
                        String id = ctx.getIdGenerator().getNextPageListPagePropertiesIndex(ctx.getSiteID());
                        pageListPagePropertiesDB.insert(ctx, id, pageListPageProperties);
                    }
                }
            }

            // Set thumbnail?
            Document doc = new Document();
            documentDB.load(ctx, version.getDocumentID(), doc);
            // Only the document's current version at its latest revision may set the document
            // thumbnail.
            updateThumbnail = doc.getVersionIndex() == version.getVersionCounter() && doc.getLastRevision() == version.getRevision();

            if (updateThumbnail && pagelistDocument) {
                if (version.getVersionCounter() == 1) {
                    updateThumbnail = true;
                } else {
                    // determine if version is first pagelist version
                    List<DocVersion> versionList = new ArrayList<>();
                    documentDB.loadVersionsList(ctx, version.getDocumentID(), versionList);
                    String versionIDOfFirstPage = null;
                    int pageOffset = -1;
                    if (!versionList.isEmpty()) {
                        for (int i = 0; i < versionList.size(); i++) {
                            DocVersion docVersion = versionList.get(i);
                            pageListDocVersionProperties = pageListDocVersionPropertiesDB.loadByDocVersionID(ctx, docVersion.getObjectID());
                            if (pageListDocVersionProperties != null) {
                                int index = pageListDocVersionProperties.getIndex();
                                if (i == 0) {
                                    pageOffset = index;
                                    versionIDOfFirstPage = pageListDocVersionProperties.getDocVersionID();
                                }
                                if (index <= pageOffset) {
                                    pageOffset = index;
                                    versionIDOfFirstPage = pageListDocVersionProperties.getDocVersionID();
                                }
                            }
                        }
                    }
                    // When no version qualified, versionIDOfFirstPage is null, equals returns
                    // false, and the thumbnail is not set.
                    updateThumbnail = version.getObjectID().equals(versionIDOfFirstPage);
                }
            }
        }

        // create ROMD and search data file
        String docOrigName = version.getOrigFileName();
        // Splits the comma list and drops blanks, so " pyramid, ,text" becomes {pyramid, text};
        // null or "" gives an empty set, which isViewFileProcessing treats as all operations.
        Set<String> metadataOperationSet = metadataOperations != null && !metadataOperations.isEmpty() ? Arrays.stream(metadataOperations.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet()) : Collections.emptySet();
        if (isViewFileProcessing(metadataOperationSet, viewFiles, hasViewFiles, docOrigName)) return null;
        // Captured before setDocTypeID overwrites it, so the type change can be detected for
        // reindexing.
        String origDocType = version.getDocTypeID();
        Optional<RemoteFile> optROMD = createROMD(ctx, docTask, viewFiles);
        if (optROMD.isPresent()) {
            RemoteFile romdFile = optROMD.get();
            String extension = "";
            // The extension is taken after the last dot, so "a.b.PDF" gives "PDF". A name whose
            // only dot is the first character, such as ".pdf", yields no extension.
            if ((docOrigName != null) && (docOrigName.length() > 0)) {
                int index = docOrigName.lastIndexOf(".");
                if (index > 0) extension = docOrigName.substring(index + 1, docOrigName.length());
            }

            GraphicXmp xmp = new GraphicXmp(romdFile);

            // determine document type
            String newDocTypeId;
            // Checked in order: page-list documents always get the page-list type, a version
            // already of type 00001_0000000005 keeps it, images keep 00001_0000000007 or else get
            // 00001_0000000012, PDF proxies are typed by their master file, and anything else gets
            // 00001_0000000009.
            if (pagelistDocument) {
                newDocTypeId = "00001_0000000014";
            } else if ("00001_0000000005".equals(version.getDocTypeID())) {
                newDocTypeId = "00001_0000000005";
            } else if (xmp.isImage()) {
                if (version.getDocTypeID().equalsIgnoreCase("00001_0000000007")) {
                    newDocTypeId = "00001_0000000007";
                } else {
                    newDocTypeId = "00001_0000000012";
                }
            } else if ("pdf".equalsIgnoreCase(extension) && xmp.isProxy()) {
                URL url = xmp.getMasterFile();
                String masterFilename = url.getFile();
                // The master URL's path extension is compared lowercased, so ".../job.PLA" matches
                // "pla".
                String masterExtension = FilenameUtils.getExtension(masterFilename).toLowerCase();
                if ("pla".equals(masterExtension)) {
                    newDocTypeId = "00001_0000000006";
                } else {
                    newDocTypeId = "00001_0000000004";
                }
            } else {
                newDocTypeId = "00001_0000000009";
            }

            version.setROMDFile(romdFile);
            version.setModified(true);
            version.setDocTypeID(newDocTypeId);

            // Create or update the Lucene_20.0 perspective
            Optional<TempFile> optLuceneTempFile = createSearchDataFile(romdFile);
            if(optLuceneTempFile.isPresent()) {
                TempFile luceneTempFile = optLuceneTempFile.get();
                updatePerspective(ctx, docVersionID, "Lucene_20.0", luceneTempFile);
                // The temp file is only a source for the saved perspective copy, so a failure to
                // delete it is ignored.
                try {
                    luceneTempFile.delete();
                } catch (WebCenterRemoteException wcre) {}
            }

            // Proofing with comments is chosen only when the XMP reports notes and the cached
            // profile setting is non-zero.
            if (xmp.getNotes() > 0 && GraphicFileAssets.getShowPDFWithAnnotations(ctx) != 0) {
                version.setPDFForProofing(DocVersion.PDFForProofingOption.PRODUCTIONPDFWITHCOMMENTS);
            }

            // The version is written through the "Doctype" filter. The document is then reloaded
            // so that the project index update sees its current state.
            docVersionDB.updateWithFilter(ctx, version, "Doctype");
            Document document = new Document();
            documentDB.load(ctx, version.getDocumentID(), document);

            // update now indexed document search items
            if (!newDocTypeId.equals(origDocType)) {
                // Search items indexed under the old type are updated when the type changed.
                IndexModifier.updateDocVersionByIDAndDocumentType(ctx, origDocType, version.getObjectID());
            }

            if (document.isLoaded()) {
                IndexModifier.updateProjectDocs(ctx, document);
            }
        }

        // complete the doc task without a thumbnail when no thumbnails operation is requested
        if (metadataOperations != null && metadataOperations.isEmpty() || (metadataOperations != null && !metadataOperationSet.contains("thumbnails"))) {
            completeDocTask(docTask, task_warning, pagelistDocument, ctx, version);
        } else {
            // The thumbnail file is saved even when updateThumbnail is false, but it is linked to
            // the document only when updateThumbnail is true.
            Optional<RemoteFile> optThumbnail = createBestThumbnail(ctx, viewFiles, docOrigName);

            if (optThumbnail.isPresent()) {
                try {
                    if (updateThumbnail) {
                        documentDB.setThumbnailUrl(ctx, version.getDocumentID(), optThumbnail.get());
                        Document document = new Document();
                        documentDB.load(ctx, version.getDocumentID(), document);
                        ProjectUtils.checkForUpdatingProjectThumbnail(ctx, version, document);
                    }
                    completeDocTask(docTask, task_warning, pagelistDocument, ctx, version);
                } catch (SQLException ex) {
                    // SQL failures from the thumbnail update or task completion are rethrown
                    // wrapped with the generic SQL error tag.
                    throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
                }
            }
        }
        return docTask;
    }


    private static Optional<TempFile> createSearchDataFile(WCRFile romdFile) throws Exception {
        try {
            // The transform stylesheet is read from the configured doctype directory, and any
            // exception from building the file is turned into an empty result.
            File xslFile = new File(AppConfig.getInstance().getDoctypeDir(), "graphicsearchdata.xsl");
            return new TransformPlugin().generateLuceneFile(romdFile, xslFile);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "GraphicFileAssets::createSearchDataFile", e);
            return Optional.empty();
        }
    }

    /**
     * Saves the temp file as a perspective file and attaches it to the perspective with this
     * version ID and name. A deleted match is undeleted and updated; when none is found, a new
     * perspective is inserted under a generated ID.
     */
    private static void updatePerspective(AppContext ctx, String versionId, String perspectiveName, TempFile tempFile) throws Exception {
        RemoteFile perspectiveFile = ctx.fileAPI().savePerspectiveFile(tempFile);
        PerspectiveDB perspectiveDB = new PerspectiveDB();
        Perspective perspective = new Perspective();
        if (!perspectiveDB.findByVersionIdAndName(ctx, versionId, perspectiveName, perspective, false)) {
            perspective.setVersionID(versionId);
            perspective.setName(perspectiveName);
        }
        perspective.setRemoteFile(perspectiveFile);
        perspective.setModified(true);
        if (perspective.isLoaded()) {
            if (perspective.isDeleted()) {
                perspective.setDeleted(false);
            }
            perspectiveDB.update(ctx, perspective);
        } else {
            String id = ctx.getIdGenerator().getNextPerspectiveID(ctx.getSiteID());
            perspectiveDB.insert(ctx, id, perspective);
        }
    }

    /**
     * Reads profile key WC_SHOW_PDF_WITH_ANNOTATIONS on the first call only: "1" gives 1, while a
     * missing or any other value gives 0.
     */
    public static int getShowPDFWithAnnotations(AppContext appContext) throws SQLException, Exception {
        if (!showPDFAnnotationsInit) {
            ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
            String showPDFWithAnnotations = profileDefaultDB.loadKey(appContext, "WC_SHOW_PDF_WITH_ANNOTATIONS");
            if (showPDFWithAnnotations != null && showPDFWithAnnotations.equalsIgnoreCase("1")) {
                showPDFAnnotations = 1;
            } else {
                showPDFAnnotations = 0;
            }
            showPDFAnnotationsInit = true;
        }
        return showPDFAnnotations;
    }

    /**
     * A value must first pass the ID format check; then it counts as a graphic type only if it
     * matches, ignoring case, one of the eight listed IDs.
     */
    public static boolean isGraphicFileType(String docTypeId) {
        if (!IdGenerator.isIDFormat(docTypeId)) {
            return false;
        }
        if (docTypeId.equalsIgnoreCase("00001_0000000004")
                || docTypeId.equalsIgnoreCase("00001_0000000014")
                || docTypeId.equalsIgnoreCase("00001_0000000009")
                || docTypeId.equalsIgnoreCase("00001_0000000011")
                || docTypeId.equalsIgnoreCase("00001_0000000012")
                || docTypeId.equalsIgnoreCase("00001_0000000013")
                || docTypeId.equalsIgnoreCase("00001_0000000007")
                || docTypeId.equalsIgnoreCase("00001_0000000006")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first XML or MP4 file in list order wins, and root files come before first-page JPGs.
     * XML content is copied as is, while MP4 gets a ROMD built from the task's cloud data. Either
     * way the file is saved under a random UUID name with an xml extension.
     */
    private static Optional<RemoteFile> createROMD(AppContext ctx, DocTask docTask, List<ViewFile> viewFiles) throws IOException, FileDoesNotExistException {
        for (ViewFile file : viewFiles) {
            String ext = file.getExtensionWithDot();
            if (".xml".equals(ext)) {
                try (InputStream in = file.openInputStream()) {
                    return Optional.of(ctx.fileAPI().saveROMDFile(in, FileUtils.safeExtensionConCat(UUID.randomUUID().toString(), "xml")));
                }
            }
            if(".mp4".equalsIgnoreCase(ext)) {
                try {
                    String cloudData = docTask.getCloudData();
                    // The cloud data must be JSON with integer width and height and a
                    // frameParameters object holding an integer interval. A missing or mistyped
                    // key is logged as a warning and yields no ROMD.
                    JSONObject parameters = new JSONObject(cloudData);
                    int width = parameters.getInt("width");
                    int height = parameters.getInt("height");
                    JSONObject frameParameters = parameters.getJSONObject("frameParameters");
                    int frameInterval = frameParameters.getInt("interval");
                    String romData = VideoUtils.getROMDString(width, height, frameInterval);
                    // getBytes uses the platform default charset.
                    try (InputStream in = new ByteArrayInputStream(romData.getBytes())) {
                        return Optional.of(ctx.fileAPI().saveROMDFile(in, FileUtils.safeExtensionConCat(UUID.randomUUID().toString(), "xml")));
                    }
                }catch(JSONException e) {
                    logger.log(Level.WARNING, "GraphicFileAssets::createROMD", e);
                    return Optional.empty();
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Picks the largest JPG or JPEG, skipping names containing "_frame" and a file named like the
     * original document (ignoring case). On equal sizes the earlier file is kept, so sizes 10, 30,
     * 30 select the second file.
     */
    private static Optional<RemoteFile> createBestThumbnail(AppContext ctx, List<ViewFile> viewFiles, String docOrigName) throws IOException, FileDoesNotExistException {
        ViewFile bestThumbFile = null;
        for (ViewFile file : viewFiles) {
            String filename = file.getFileName();
            String ext = FilenameUtils.getExtension(filename).toLowerCase();
            if ("jpg".equals(ext) || "jpeg".equals(ext)) {
                if (filename.contains("_frame")) continue;
                if (docOrigName != null && docOrigName.compareToIgnoreCase(filename) == 0) continue;
                if (bestThumbFile != null && file.size() <= bestThumbFile.size()) continue;
                bestThumbFile = file;
            }
        }
        if(bestThumbFile != null) {
            try (InputStream in = bestThumbFile.openInputStream()) {
                return Optional.of(ctx.fileAPI().saveDocumentThumbnail(in,
                        FileUtils.safeExtensionConCat(UUID.randomUUID().toString(),
                                FileUtils.getFileExtension(bestThumbFile.getFileName()))));
            }
        }
        return Optional.empty();
    }
    /**
     * True means the views are not ready for the requested operations and the caller should stop.
     * An empty set waits until there are candidate files and hasViewFiles is true. {metadata} with
     * candidate files proceeds at once, and {pyramid} alone waits only for hasViewFiles.
     */
    protected static boolean isViewFileProcessing(Set<String> metadataOperationSet, List<ViewFile> viewFiles, AtomicBoolean hasViewFiles, String docOrigName) {
        boolean isPyramid = metadataOperationSet.contains("pyramid");
        boolean isText = metadataOperationSet.contains("text");
        boolean isMetadata = metadataOperationSet.contains("metadata");
        boolean isThumbnails = metadataOperationSet.contains("thumbnails");
        boolean viewFilesEmpty = viewFiles.isEmpty();
        boolean hasNumberedViews = hasViewFiles.get();
        int operationCount = metadataOperationSet.size();
        boolean shouldWaitForViewsToExist = metadataOperationSet.isEmpty()
                || isPyramid
                || (viewFilesEmpty && (isMetadata || isThumbnails || isText));
        if (!shouldWaitForViewsToExist) {
            return false;
        }
        // A pyramid-only request ignores candidate files and depends only on hasViewFiles.
        if (isPyramid && operationCount == 1) {
            return !hasNumberedViews;
        }
        // For text requests on types the scraper does not support, text alone never waits.
        // Combined operations wait for a pyramid lacking hasViewFiles, or for metadata or
        // thumbnails lacking candidate files; {text, thumbnails} with no candidates returns true.
        if (isText) {
            if (!TextScraperUtil.supportedFileType(docOrigName)) {
                if (operationCount == 1) {
                    return false;
                }
                boolean waitForPyramid = isPyramid && !hasNumberedViews;
                boolean waitForViews = (isMetadata || isThumbnails) && viewFilesEmpty;
                return  waitForPyramid || waitForViews;
            }
            // For supported types the text request needs candidate files, and together with
            // pyramid it also needs hasViewFiles.
            if(isPyramid) {
                return viewFilesEmpty || !hasNumberedViews;
            }
            return viewFilesEmpty;
        }
        // Wait if views files are not processed yet.
        return viewFilesEmpty || !hasNumberedViews;
    }
    /**
     * Sets the status ID by the warning flag and records an annotation flag. The flag is 1 only
     * for page-list documents whose built page list has an annotation, and 0 for all others,
     * before the task is saved.
     */
    private static void completeDocTask(DocTask docTask, boolean task_warning, boolean pagelistDocument,
                                       AppContext ctx, DocVersion version) throws SQLException, Exception {
        // all finished; but were there any warning issued?
        if (!task_warning) {
            docTask.setStatusID("00001_0000000003");
        } else {
            docTask.setStatusID("00001_0000000004");
        }
        int hasAnnotation = 0;
        if (pagelistDocument) {
            hasAnnotation = PageListUtils.hasAnnotation(PageListUtils.buildPageList(ctx, version.getDocumentID(), true)) ? 1 : 0;
        }
        docTask.setAnnotation(hasAnnotation);
        DocTaskDB docTaskDB = new DocTaskDB();
        docTaskDB.update(ctx, docTask);
    }
}

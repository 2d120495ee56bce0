/*
 * Gives access to the view storage of one document version by handing most work to a
 * ViewDirectory, which it fetches from a process-wide cache keyed by the sanitised id. File
 * lookup, page access, copying, moving, deleting and persisting are delegated to that directory.
 * Persisting also evicts the NTFS cache entry for the id and then writes the location record to
 * the database. The deprecated in-progress directory is recorded in a static map, so that
 * cleanupInProgressDirectory on any instance with the same id can delete it later. The class also
 * manages a text-scraper lock file and the syncing of annotation files between the local cache and
 * the store.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.viewscache.ViewFileNTFSCache;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;

public class ViewsAPI implements ViewFileProvider
{
    private static final Logger logger = LogMgr.getLogger(ViewsAPI.class);
    /**
     * Shared by all instances and synchronized; it records which directory
     * cleanupInProgressDirectory may later delete.
     */
    private static final Map<String, File> docVerIdToInProgressDir = Collections.synchronizedMap(new HashMap<>());

    /**
     * Entries expire once they have gone unaccessed for the number of seconds in the named system
     * property, default 60. Instances for the same id within that window share one ViewDirectory
     * and its in-memory state.
     */
    @VisibleForTesting
    static final Cache<String, ViewDirectory> VIEWDIR_CACHE = CacheBuilder.newBuilder()
            .expireAfterAccess(Long.getLong("com.dorviza.webcenter.viewsapi.viewdir.timeout", 60), TimeUnit.SECONDS)
            .build();

    private static final String TEXTSCRAPER_LOCKFILE = "textscraper1.lock";
    public static final String JDF_TICKET_NAME = "taskinfo.jdf";
    public static final String INPROGRESS_SUFFIX = "_inProgress";


    private final AppContext ctx;
    private final String docVersionId;
    private final Accessor accessor;
    private final Supplier<ViewDirectory> viewDirectory;

    public ViewsAPI(AppContext ctx, Accessor accessor, String docVersionID)
    {
        this.ctx = ctx;
        // The sanitised id is used both as the cache key and in every accessor call.
        this.docVersionId = IdGenerator.safeObjectId(docVersionID);
        this.accessor = accessor;
        // Because this is a supplier, the directory is looked up on each get rather than at
        // construction, and an expired entry is rebuilt on the next use.
        this.viewDirectory = initViewDirectory();
    }

    protected Supplier<ViewDirectory> initViewDirectory()
    {
        return () -> {
            try
            {
                // The key is the id alone, so whichever accessor builds the entry first is the one
                // the cached directory uses until the entry expires.
                return VIEWDIR_CACHE.get(this.docVersionId, () -> new ViewDirectory(this.accessor, this.docVersionId));
            } catch (ExecutionException e)
            {
                // A failure while building the directory surfaces as an unchecked exception that
                // carries the original cause.
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, e.getCause());
            }
        };
    }

    @Override
    public ViewFile getViewFile(String filename)
    {
        return this.viewDirectory.get().getRootViewFile(filename);
    }

    public boolean isMultiPageDocument()
    {
        return this.viewDirectory.get().isMultiPageDocument();
    }

    @Override
    public Stream<ViewFile> getViewFiles()
    {
        return getViewFiles((Predicate) null);
    }

    @Override
    public Stream<ViewFile> getViewFiles(Predicate<ViewFile> filter)
    {
        Stream<ViewFile> fileStream = this.viewDirectory.get().getRootViewFiles();
        if (filter != null)
            fileStream = fileStream.filter(filter);
        return fileStream;
    }

    @Override
    public Stream<ViewFile> getViewFiles(boolean includePageDirectories)
    {
        Stream<ViewFile> rootFiles = getViewFiles();
        if (!includePageDirectories)
            return rootFiles;

        // Root files come first, followed by each page's files in the order getViewPages yields
        // the pages.
        return Stream.concat(rootFiles, getViewPages().flatMap(ViewPage::getViewFiles));
    }

    public Stream<ViewPage> getViewPages()
    {
        return this.viewDirectory.get().getViewPages();
    }

    public ViewPage getViewPage(int index)
    {
        // Pages are numbered from 1; zero or a negative index is rejected before the directory is
        // touched.
        if (index <= 0)
            throw new IndexOutOfBoundsException();

        return this.viewDirectory.get().getViewPage(index);
    }

    public boolean exists()
    {
        return this.viewDirectory.get().exists();
    }

    public ViewDirectory getDirectory()
    {
        return this.viewDirectory.get();
    }

    public void cleanup()
    {
        ViewDirectory docVersionDir = this.viewDirectory.get();
        docVersionDir.cleanup();

        // Passes false so the directory is only looked up, not created just to be deleted; the
        // static map entry is left as it is.
        File inProgressDir = getInProgressDirectory(false);
        if (inProgressDir.exists()) {
            FileUtils.deleteDirectory(inProgressDir);
        }
    }

    public int copyContentTo(ViewsAPI other, @Nullable Predicate<ViewFile> filter)
    {
        // A null target or this same instance copies nothing and returns 0.
        if (other == null || other == this)
            return 0;
        return this.viewDirectory.get().copyViewFiles(other.viewDirectory.get(), filter);
    }

    @Override
    public String toString()
    {
        return super.toString() + ": " + String.valueOf(this.viewDirectory.get());
    }

    public Optional<ViewFile> getThumbnailFile()
    {
        return getDefaultFile(ViewFilePredicates.jpgExtension);
    }

    /**
     * 1. Look for file in root dir based on predicate
     * 2. Otherwise look for predicate in first page dir
     *
     * @param predicate predicate applied on a view file
     */
    public Optional<ViewFile> getDefaultFile(Predicate<ViewFile> predicate)
    {
        Optional<ViewFile> rootThumbnail = getViewFiles(predicate).findFirst();
        if (rootThumbnail.isPresent())
            return rootThumbnail;

        // Page 1 is consulted only when the root holds no match; the result is empty if neither
        // has one.
        return getViewPage(1).getViewFiles(predicate).findFirst();
    }

    public TempFile createTempFile(String filename)
    {
        return new TempFile(this.accessor.getTempDir(), filename);
    }

    public TempFile copyToTempFile(ViewFile src) throws FileDoesNotExistException
    {
        // The temp file takes the source's name and lives in the accessor's temp directory.
        TempFile output = new TempFile(this.accessor.getTempDir(), src.getFileName());
        src.copyTo(output);
        return output;
    }

    public ViewFile copyToViewFile(TempFile src, String filename) throws FileDoesNotExistException
    {
        // getViewFile yields a root-level file, creating its entry if absent, so the copy always
        // lands in the root and not in a page.
        ViewFile output = getViewFile(filename);
        src.copyTo(output);
        return output;
    }

    public void move(ViewFile viewFile, ViewPage firstPage) throws IOException
    {
        this.viewDirectory.get().move(viewFile, firstPage);
    }

    @Override
    public void deleteViewFile(ViewFile viewFile)
    {
        this.viewDirectory.get().deleteViewFile(viewFile);
    }

    public void persist(IPersistableViewFiles input) throws FileNotFoundException, IOException, SQLException, Exception
    {
        ViewDirectory viewDir = this.viewDirectory.get();
        // Files are persisted first, then the NTFS cache entry is evicted, then the location is
        // recorded; a database failure at the last step leaves the files already persisted.
        viewDir.persist(input);
        ViewFileNTFSCache.get().evict(this.docVersionId);
        storeLocationInDB();
    }

    public void storeLocationInDB() throws SQLException, Exception
    {
        ViewFileLocation location = new ViewFileLocation();
        location.setDocVersionID(this.docVersionId);
        location.setAccessorID(this.accessor.getObjectID());
        // The record pairs the accessor's id with its relative view location for this document
        // version.
        location.setLocationRef(this.accessor.getViewRelativeLocation(this.docVersionId));
        new ViewLocationDB().saveViewFiles(this.ctx, this.docVersionId, location);
    }

    /**
     * Returns true only when this call created the lock file, and false if the file already exists
     * or creating it fails.
     */
    public boolean tryCreateTextScraperLock()
    {
        ViewFile lockFile = getDirectory().getRootViewFile(TEXTSCRAPER_LOCKFILE);
        if (lockFile.exists())
            return false;
        // Opening and closing the output stream creates an empty file; nothing is written to it.
        try (OutputStream os = lockFile.openOutputStream())
        { // create a file
            return true;
        } catch (IOException e)
        {
            logger.log(Level.SEVERE, "THIS SHOULD NOT HAPPEN", e);
        }
        return false;
    }

    /**
     * Returns the inProgress directory for this document version, creating it if it does not exist yet.
     *
     * @return file pointing to the inProgress dir
     * @see #cleanupInProgressDirectory
     */
    @Deprecated
    public File getInProgressDirectory()
    {
        return getInProgressDirectory(true);
    }

    @Deprecated
    private File getInProgressDirectory(boolean create)
    {
        File inProgressDir = this.accessor.getInProgressDir(this.docVersionId);
        // Only the call that creates the directory registers it, so if the directory already
        // existed, cleanupInProgressDirectory finds no entry and only logs.
        if (create && !inProgressDir.exists())
        {
            inProgressDir.mkdirs();
            // For an S3Accessor the accessor's temp directory is registered instead of the
            // returned path, so that temp directory is what cleanupInProgressDirectory deletes.
            if (this.accessor instanceof S3Accessor)
                // if this is s3 we need to clean this up later
                docVerIdToInProgressDir.put(this.docVersionId, this.accessor.getTempDir());
            else
                docVerIdToInProgressDir.put(this.docVersionId, inProgressDir);
        }

        return inProgressDir;
    }

    public void cleanupInProgressDirectory()
    {

        if (!docVerIdToInProgressDir.containsKey(this.docVersionId))
        {
            logger.log(Level.SEVERE, "not clearing in progress directory for {0}", this.docVersionId);
            return;
        }
        // The entry is removed before the checks below, so a second call for the same id finds
        // nothing and only logs.
        File inProgressDir = docVerIdToInProgressDir.remove(this.docVersionId);
        if (inProgressDir == null || !inProgressDir.exists() || !inProgressDir.isDirectory())
        {
            logger.log(Level.WARNING, "not clearing in progress directory for {0} since it''s in the wrong format", this.docVersionId);
            return;
        }
        FileUtils.deleteDirectory(inProgressDir);
    }

    /**
     * @param file - original file to pull to NTFS
     * @return File pointer to virtual/ntfs directory
     * @throws FileDoesNotExistException
     */
    @Deprecated
    public File pullToNTFS(ViewFile file) throws FileDoesNotExistException
    {
        ViewDirectory viewDir = this.viewDirectory.get();
        // A missing annotation file is served from the NTFS cache: the whole view directory is
        // pulled into the local directory, which is created if needed, and the file's path under
        // it is returned.
        if (ViewFilePredicates.annotationFileExtension.test(file) && !file.exists())
        { // annotations are read from ntfs, first pull the directory
            ViewFileNTFSCache.get().pullToNTFS(this.docVersionId, null, () -> {
                File cacheDir = this.accessor.getViewDirectory(this.docVersionId);
                cacheDir.mkdirs();
                return cacheDir;
            });
            return FileUtils.safeConcat(this.accessor.getViewDirectory(this.docVersionId), file.getFileName());
        }
        return viewDir.pullToNTFS(file);
    }

    @Deprecated
    public ViewerReference relativize(ViewFile file) throws FileDoesNotExistException
    {
        return new ViewerReference(this.docVersionId, file);
    }

    @Deprecated
    public void persist(AnnotationFile annotationFile)
    {
        File ntfsDir = this.accessor.getViewDirectory(this.docVersionId);
        // The local copy sits under a page-number subfolder when the annotation has a page,
        // otherwise directly in the view directory; page 2 and "a.xfdf" give <viewDir>/2/a.xfdf.
        File cachedFile = new File(annotationFile.pageNumber().map(i -> new File(ntfsDir, "" + i)).orElse(ntfsDir), annotationFile.name());
        ViewDirectory viewDir = this.viewDirectory.get();
        ViewFile viewFile = annotationFile.pageNumber().map(i -> viewDir.getViewPage(i).getViewFile(annotationFile.name()))
                .orElseGet(() -> viewDir.getRootViewFile(annotationFile.name()));
        // Whether the local copy exists decides the outcome: if it exists it is reported as added,
        // otherwise the stored view file is deleted and the deletion is reported.
        if (cachedFile.exists())
            this.accessor.getAnnotationPersister().onAnnotationAdded(viewFile, cachedFile);
        else
        {
            viewDir.deleteViewFile(viewFile);
            this.accessor.getAnnotationPersister().onAnnotationDeleted(viewFile, this.docVersionId);
        }
    }

    public String getAnnotationFileName(@Nullable Integer pageIndex, @Nullable String suffix)
    {
        Stream<ViewFile> viewFiles;
        // With no page index the root and every page are searched; with an index only that page is
        // searched.
        if (pageIndex == null)
            viewFiles = getViewFiles(true);
        else
            viewFiles = this.viewDirectory.get().getViewPage(pageIndex).getViewFiles();
        // Uses the extension-less name of the first esvg or view-extension file that has a
        // non-empty base name, else "annotation"; with no match and suffix "_2" the result is
        // "annotation_2.xfdf".
        String annotationFileName = viewFiles
                .filter(ViewFilePredicates.esvgFile.or(ViewFilePredicates.hasViewFileExtension))
                .map(vw -> FilenameUtils.removeExtension(vw.getFileName()))
                .filter(StringUtils::checkForValue)
                .findFirst()
                .orElse("annotation");
        if (StringUtils.checkForValue(suffix))
            annotationFileName = annotationFileName + suffix;
        annotationFileName = annotationFileName + ".xfdf";
        return annotationFileName;
    }

}

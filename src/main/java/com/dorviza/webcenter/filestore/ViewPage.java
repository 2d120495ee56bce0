/*
 * Keeps the view files of one numbered page of a document version in an in-memory list.
 * getViewFile and persist add to the list, and deleteViewFile and cleanup remove from it. A name
 * lookup ignores case, and on a miss it creates and records a new file through the accessor, so a
 * lookup never comes back empty-handed. Once the list is empty after a delete or a cleanup, an
 * accessor that implements OnDeleteCallBack is told that the page is gone. Stream queries run over
 * a copy of the list, so callers may add or delete files while they consume one.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.filestore.interfaces.OnDeleteCallBack;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ViewPage implements ViewFileProvider
{
    private static final Logger logger = LogMgr.getLogger(ViewPage.class);
    /**
     * Matches only positive decimal numbers without a leading zero: "1" and "12" pass, while "0"
     * and "01" do not.
     */
    private static final Pattern VIEW_DIR_PATTERN = Pattern.compile("^[1-9]\\d*$");
    /**
     * A page folder is a directory whose name passes the pattern above; any other entry is not
     * treated as a page.
     */
    static final Predicate<File> isPage = f -> (f.isDirectory() && VIEW_DIR_PATTERN.matcher(f.getName()).matches());

    private final String docVersionID;
    private final Accessor accessor;
    private final int page;

    /**
     * Its emptiness is what lets checkCleanup notify the accessor, so every path that removes
     * entries should end in checkCleanup.
     */
    private final List<ViewFile> viewFiles;

    ViewPage(String docVersionID, Accessor accessor, int pageNumber)
    {
        this.docVersionID = docVersionID;
        this.accessor = accessor;
        this.page = pageNumber;

        this.viewFiles = new ArrayList<>();
    }

    public boolean isEmpty()
    {
        return this.viewFiles.isEmpty();
    }

    public String getDocVersionID()
    {
        return this.docVersionID;
    }

    void add(ViewFile viewFile)
    {
        this.viewFiles.add(viewFile);
    }

    void remove(ViewFile viewFile)
    {
        this.viewFiles.remove(viewFile);
    }

    @Override
    public ViewFile getViewFile(String filename)
    {
        // Names match case-insensitively, so a request for "PAGE.JPG" returns a stored "page.jpg".
        for (ViewFile vf : this.viewFiles)
            if (vf.getFileName().equalsIgnoreCase(filename))
                return vf;

        // On a miss a pointer is created for this page and name and then recorded, so a later
        // lookup of the same name returns this same instance.
        ViewFile vf = new ViewFile(this.docVersionID, this.accessor, this.accessor.createNewViewFilePointer(this.docVersionID, this, filename));
        add(vf);
        return vf;
    }

    @Override
    public Stream<ViewFile> getViewFiles()
    {
        return getViewFiles(null);
    }

    @Override
    public Stream<ViewFile> getViewFiles(boolean includeDescendants)
    {
        return getViewFiles(null);
    }

    @Override
    public Stream<ViewFile> getViewFiles(Predicate<ViewFile> filter)
    {
        // Streams a copy of the list, so calling add, remove or deleteViewFile while consuming the
        // stream does not disturb the iteration.
        Stream<ViewFile> stream = new ArrayList<>(this.viewFiles).stream();
        if (filter != null)
            stream = stream.filter(filter);
        return stream;
    }

    public int getPageNumber()
    {
        return this.page;
    }

    public Optional<ViewFile> getROMDFile()
    {
        // Takes the first xml-extension file in list order, or an empty Optional if the page has
        // none.
        return getViewFiles(ViewFilePredicates.xmlExtension).findFirst();
    }

    public Optional<ViewFile> getThumbnailFile()
    {
        return getViewFiles(ViewFilePredicates.jpgExtension).findFirst();
    }

    @Override
    public String toString()
    {
        return String.format("ViewPage<%s,%d>", this.accessor.toString(), this.page);
    }

    public void cleanup()
    {
        // Only the first failure is kept; the loop still tries every remaining file.
        Exception exception = null;

        Iterator<ViewFile> viewFileIterator = this.viewFiles.iterator();
        while (viewFileIterator.hasNext())
        {
            ViewFile file = viewFileIterator.next();
            try
            {
                file.forceDelete();
                // A file leaves the list only after its delete succeeds, so failed files stay
                // listed and the page is then not reported as deleted.
                viewFileIterator.remove();
            } catch (Exception e)
            {
                if (exception == null)
                    exception = e;
            }
        }

        // This runs with failGracefully false, so if the page callback fails, its exception
        // propagates from here in place of the collected delete failure.
        checkCleanup(false);

        // Raised only after every file was attempted, and it wraps the first delete failure.
        if (exception != null)
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
                    String.format("Failed to cleanup ViewPage %d, docversion %s", this.page, this.docVersionID), exception);
    }

    void checkCleanup(boolean failGracefully)
    {
        // The callback fires only when no file is left and only for accessors that implement
        // OnDeleteCallBack.
        if (this.viewFiles.isEmpty() && accessor instanceof OnDeleteCallBack)
        {
            try
            {
                ((OnDeleteCallBack) this.accessor).onDeletePage(this);
            } catch (Exception e)
            {
                // deleteViewFile passes true, so a callback failure does not fail a delete that
                // already happened; cleanup passes false, so the failure is rethrown wrapped.
                if (!failGracefully)
                    throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
                            String.format("Failed to cleanup ViewPage %d, docversion %s", this.page, this.docVersionID), e);
            }
        }
    }

    @Override
    public void deleteViewFile(ViewFile viewFile)
    {
        // A file whose pointer has no page folder is refused before the list or the storage is
        // touched.
        if (!viewFile.pointer().folder().isPresent())
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
                    String.format("Cannot remove %s from %s since the folder precondition is not valid", viewFile.toString(), toString()));

        // The entry is dropped before the delete, so if forceDelete throws, the list no longer
        // holds the file.
        this.viewFiles.remove(viewFile);
        viewFile.forceDelete();
        checkCleanup(true);
    }

    public boolean hasViewFiles()
    {
        return CollectionUtils.checkForValue(this.viewFiles);
    }

    /**
     * Persist files that match a given predicate.
     *
     * @param inputDir   - input directory containing files that want to be persisted
     * @param acceptFile - predicate that indicates whether or not a file should be persisted
     * @return - amount of copied files
     */
    public int persist(File inputDir, Predicate<File> acceptFile) throws IOException
    {
        // A missing input directory counts as zero files persisted.
        if (!inputDir.exists())
            return 0;

        int amount = 0;
        for (File file : inputDir.listFiles())
        {
            // Subdirectories are not descended into; they are only logged.
            if (file.isDirectory())
                logger.log(Level.WARNING, () ->
                        String.format("Found an unexpected subdirectory %s when persisting view files in ViewPage<%s> for docversion %s",
                                file.getAbsoluteFile(), ViewPage.this.toString(), this.docVersionID));
            else
            {
                // An IOException from opening a file propagates and ends the loop, and files
                // copied before it stay persisted.
                if (acceptFile.test(file))
                {
                    try (InputStream in = new FileInputStream(file))
                    {
                        // getViewFile finds or creates the entry for this name, ignoring case, so
                        // persisting over an existing file overwrites it.
                        getViewFile(file.getName()).copyFrom(in);
                        amount++;
                    }
                }
            }
        }
        return amount;
    }
}

/*
 * Wraps one view file of a document version and routes every read, write, size, move, rename and
 * delete through an Accessor, addressing the file by a ViewFilePointer. The pointer is replaced
 * after a move or rename so later calls reach the file's new location. When the accessor asks for
 * view files to be pulled to NTFS, closing a stream from openOutputStream hands the view cache a
 * task that copies the stored file into the local path computed by getFile.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.viewscache.ViewFileNTFSCache;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

/**
 * Represents a single file in the <em>view</em> folder of a document version, with the physical
 * file itself accessed through an {@link Accessor}.
 * <p>
 * When the accessor requires view files to be pulled to NTFS, closing the output stream of this
 * file refreshes its weight in the {@link ViewFileNTFSCache} and copies the file to the local view
 * directory.
 */
public class ViewFile extends WCRFile {
    private static final Logger logger = LogMgr.getLogger(ViewFile.class);
    private final String docVersionID;
    private final Accessor accessor;
    /**
     * Not final because moveTo and renameTo swap in the pointer the accessor returns; it also
     * holds the size that size() caches.
     */
    private ViewFilePointer pointer;

    ViewFile(String docVersionID, Accessor accessor, ViewFilePointer pointer) {
        this.docVersionID = docVersionID;
        this.accessor = accessor;
        this.pointer = pointer;
    }

    public boolean matches(Predicate<ViewFile> filter) {
        return filter.test(this);
    }
    /**
     * Deletes the view file
     */
    void forceDelete() {
        accessor.delete(pointer);
    }

    public ViewFilePointer pointer() {
        return pointer;
    }
    /**
     * Moves a view file to another view page
     *
     * @param page page to move this file to
     */
    void moveTo(ViewPage page) throws IOException {
        // The accessor returns a new pointer for the moved file; keeping the old one would leave
        // this object addressing the former page.
        pointer = accessor.moveViewFile(docVersionID, page, pointer);
    }
    /**
     * Renames the view file
     *
     * @param newName the new name
     */
    public void renameTo(String newName) {
        pointer = accessor.renameViewFile(docVersionID, newName, pointer);
    }

    @Override
    public String toString() {
        return String.format("ViewFile <%s,%s>", accessor.toString(), pointer.toString());
    }

    /**
     * Passes every write and flush through unchanged and adds the NTFS pull step on close.
     */
    private class DelegateOutputStream extends OutputStream {
        private final OutputStream os;

        public DelegateOutputStream(OutputStream os) {
            this.os = os;
        }

        @Override
        public void write(int b) throws IOException {
            os.write(b);
        }

        @Override
        public void write(byte[] b) throws IOException {
            os.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            os.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            os.flush();
        }

        @Override
        public void close() throws IOException {
            // The underlying stream is closed first so the stored file is complete before any task
            // copies it locally.
            os.close();
            if (accessor.shouldPullViewFilesToNTFS()) {
                ViewFileNTFSCache.get().refreshWeight(
                    docVersionID,
                    pointer.folder().orElse(null),
                    () -> {
                        // The task pulls this file into the local view directory; a missing file
                        // is only logged, so closing still returns normally.
                        try {
                            pullFile();
                        } catch (FileDoesNotExistException e) {
                            // should not happen
                            logger.log(
                                Level.SEVERE,
                                String.format(
                                    "SHOULD NOT HAPPEN - couldn't find viewfile %s after closing"
                                        + " output stream",
                                    getFile()),
                                e);
                        }
                    });
            }
        }
    }

    @Override
    public OutputStream openOutputStream() {
        return new DelegateOutputStream(accessor.open(pointer));
    }

    @Override
    public ResettableInputStreamWithHashSaving openInputStream() throws FileDoesNotExistException {
        return accessor.read(pointer);
    }

    @Override
    public String getFileName() {
        return pointer.getName();
    }

    @Override
    public long size() throws FileDoesNotExistException {
        // A zero size counts as unknown: it is fetched from the accessor and stored in the
        // pointer, so later calls read the cached value, while a truly empty file is asked for
        // again on each call.
        long size = pointer.size();
        if (size == 0) {
            pointer.size(accessor.size(pointer));
        }
        return pointer.size();
    }

    @Override
    protected File getTempDir() {
        return accessor.getTempDir();
    }

    public URI getURI() throws FileDoesNotExistException {
        return accessor.getURI(pointer);
    }

    public boolean exists() {
        return accessor.exists(pointer);
    }

    void pullFile() throws FileDoesNotExistException {
        // Does nothing unless the accessor requires the pull; an IOException from opening or
        // copying is rethrown as an unchecked WebCenterRemoteException with the generic IO tag.
        if (accessor.shouldPullViewFilesToNTFS()) {
            File file = getFile();
            // make sure the local view folder (and page subfolder) exists
            file.getParentFile().mkdirs();
            try (InputStream is = openInputStream();
                    OutputStream os = new FileOutputStream(file)) {
                // Overwrites any earlier local copy with the full stored content.
                IOUtils.copyLarge(is, os);
            } catch (IOException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
            }
        }
    }

    File getFile() {
        File viewRoot = accessor.getViewDirectory(docVersionID);
        // The folder number becomes a subdirectory name: folder 3 and name page.svg give
        // viewRoot/3/page.svg, while no folder gives viewRoot/page.svg.
        File dir = pointer.folder().map(i -> new File(viewRoot, i + "")).orElse(viewRoot);
        return new File(dir, pointer.getName());
    }

    public String getDocVersionID() {
        return docVersionID;
    }
}

/*
 * Stores and serves files on a filesystem under one base directory, which is persisted in JSON
 * under the UNC key and must be absolute when built through the public constructors. A pointer's
 * location is a path relative to that base, built by getLocation from a subdirectory derived from
 * the pointer ID plus the file name. openFile joins base and location for every read, write, size,
 * URI and delete call. View files of a document version sit under a subdirectory and docVersionID
 * folder, with pages as numbered subfolders. Listing, move, rename and the delete callbacks all
 * work on that layout, and the inherited read-only flag gates deletion and view-directory
 * selection.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.interfaces.OnDeleteCallBack;
import com.dorviza.webcenter.filestore.iostreams.OutputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.hash.Funnel;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.common.hash.HashingInputStream;
import com.veracode.annotation.FilePathCleanser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * <font color='red'> This class is Serializable -> therefore: /!\, WARNING!!!!!!!</font><br>
 * make sure each time it holds a reference to a non serializable object, such an object field
 * declared as transient
 *
 */
class NTFSAccessor extends Accessor implements OnDeleteCallBack {

    /**
     * A static logger is not part of the serialized state.
     */
    private static final Logger logger = LogMgr.getLogger(NTFSAccessor.class);
    
    /**
     * Root that every relative pointer location and view path is resolved against; compared by
     * File.equals in the equality and audit checks.
     */
    protected final File baseDir;
    
    private static final long serialVersionUID = 1L;

    /**
     * JSON key under which the base directory is stored and read back; json.getString throws if
     * the key is absent.
     */
    static final String PATH = "UNC";

    /**
     * Label used for the base directory in audit-trail entries, separate from the storage key.
     */
    static final String PATH_FIELD = "path";
    
    ////////////////////////////////////////////// construction 
                
    /**
     * un-persist constructor,
     * @param json
     */
    public NTFSAccessor(TempAccessor tempAccessor, ViewCacheAccessor viewCacheAccessor, JSONObject json) {
        // A relative base path raises WebCenterRemoteException, which is not caught here and
        // leaves construction failed. A failure to create the directories is only logged, so the
        // accessor still exists.
        super(tempAccessor, viewCacheAccessor, json);
        
        baseDir = new File(json.getString(PATH));
        try {
            if (! baseDir.isAbsolute()) {
                throw new WebCenterRemoteException(FileAPIErrorTags.NTFS_BASEDIR_CANNOT_BE_RELATIVE);            
            }
            // Creates the base directory and any missing parents; an existing directory is left as
            // is.
            Files.createDirectories(baseDir.toPath());            
        } catch (IOException e) {
            logger.log(Level.SEVERE, "NTFSAccessor::constructor", e);
        }
    }
    

    /**
     * Same checks as the constructor above, but with no view-cache accessor passed to the
     * superclass.
     */
    public NTFSAccessor(TempAccessor tempAccessor, JSONObject json) {
        super(tempAccessor, null, json);

        baseDir = new File(json.getString(PATH));
        try {
            if (!baseDir.isAbsolute()) {
                throw new WebCenterRemoteException(FileAPIErrorTags.NTFS_BASEDIR_CANNOT_BE_RELATIVE);
            }
            Files.createDirectories(baseDir.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "NTFSAccessor::constructor", e);
        }
    }

    /**
     * Creates the accessor from its config only, without creating the base directory
     */
    private NTFSAccessor(JSONObject config) {
        // Neither checks that the path is absolute nor creates the directory, and passes no temp
        // or view-cache accessor. It only holds the configuration.
        super(null, null, config);
        baseDir = new File(config.getString(PATH));
    }

    /**
     * Builds an accessor from a config object alone, for example to inspect or compare a base
     * directory without touching the disk.
     */
    public static NTFSAccessor fromJson(JSONObject config) {
        return new NTFSAccessor(config);
    }
    
    /**
     * Needs no preparation before migration, since the files are already on a filesystem.
     */
    @Override
    public void setupForMigration() {
        // do nothing
    }

    /////////////////////////////////////////// persist/un-persist 
        
    @Override
    protected JSONObject getDBJSONImpl() {
       // Writes the absolute base path under the same key the constructors read, so the JSON
       // round-trips.
       return new JSONObject().put(PATH, baseDir.getAbsolutePath());
    }

    ////////////////////////////////////////////////// open/read/write/exists/delete 
    
    @Override
    ResettableInputStreamWithHashSaving read(IPointer pointer) throws FileDoesNotExistException {
        
        try {
            // A missing file is logged with its canonical path and reported as
            // FileDoesNotExistException; getCanonicalPath can itself throw IOException, which is
            // wrapped below.
            final File file = openFile(pointer);
            if (!file.exists()) {
                logger.log(Level.SEVERE, "Could not find the file " + file.getCanonicalPath() + "(accessor:" + this.getObjectID() + ",IPointer:" + pointer.getObjectID() + ")");
                throw new FileDoesNotExistException();
            }

            // The stream is opened through a supplier, so the reset behaviour of
            // ResettableInputStreamWithHashSaving can open the file again. The pointer is passed
            // only when it is a FilePointer.
            return new ResettableInputStreamWithHashSaving(FilePointer.tryCast(pointer).orElse(null), () -> new FileInputStream(file));
        } catch (IOException e) {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    /**
     * create the folder and the file if they do not exist
     * overwrite if the file exists
     */
    @Override
    OutputStreamWithHashSaving openImpl(IPointer pointer) {
        // A null hasher makes open truncate an existing file rather than append to it.
        return open(pointer, null);
    }

    @Override
    boolean exists(IPointer pointer) {
        // Does not distinguish between a file and a directory at the resolved path.
        return openFile(pointer).exists();
    }

    /**
     * create the folder and the file if they do not exist
     * ! append the file if it already exists
     */
    @Override
    OutputStreamWithHashSaving openAppendableImpl(IPointer pointer) {
        // Appending needs a hash that covers the bytes already on disk. So when the pointer is a
        // FilePointer whose stored hash passes StringUtils.checkForValue, the existing file is
        // read once through a SHA-256 hasher. That hasher then keeps being fed by the append
        // stream. Otherwise the hasher stays null and the file is truncated instead.
        Hasher hasher = FilePointer.tryCast(pointer)
                                   .filter(fp -> StringUtils.checkForValue(fp.getFileHash()))
                                   .map(fp -> {
                                       Hasher hashInstance = Hashing.sha256().newHasher();
                                       // Guava's HashingInputStream obtains its hasher by calling
                                       // newHasher() on the given function. Returning the prepared
                                       // instance lets the state built from the existing bytes be
                                       // handed back afterwards. No other method of this function
                                       // is called on this path.
                                       try (HashingInputStream is = new HashingInputStream(new HashFunction() {

                                                    @Override
                                                    public int bits() {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }

                                                    @Override
                                                    public Hasher newHasher(int expectedInputSize) {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }

                                                    @Override
                                                    public Hasher newHasher() {
                                                        return hashInstance;
                                                    }

                                                    @Override
                                                    public HashCode hashUnencodedChars(CharSequence input) {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }

                                                    @Override
                                                    public HashCode hashString(CharSequence input, Charset charset) {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }

                                                    @Override
                                                    public <T> HashCode hashObject(T instance, Funnel<? super T> funnel) {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }

                                                    @Override
                                                    public HashCode hashLong(long input) {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }

                                                    @Override
                                                    public HashCode hashInt(int input) {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }

                                                    @Override
                                                    public HashCode hashBytes(byte[] input, int off, int len) {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }

                                                    @Override
                                                    public HashCode hashBytes(byte[] input) {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }

                                                    @Override
                                                    public HashCode hashBytes(ByteBuffer input) {
                                                        throw new UnsupportedOperationException("This method is not implemented - will not be used");
                                                    }
                                                }, new FileInputStream(openFile(pointer)));) {
                            // The data is read only to feed the hasher; each chunk is discarded.
                            // The loop stops when read returns -1 at end of file.
                            byte[] buffer = new byte[8192];
                            while (is.read(buffer) > 0) {
                                ;
                            }

                            // Returned after the loop, so the hasher now covers the whole existing
                            // file.
                            return hashInstance;
                        } catch (IOException e) {
                            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
                        }
                    })
                    .orElse(null);
        // With a hasher the stream appends and starts from the current file length; without one it
        // overwrites.
        return open(pointer, hasher);
    }

    private OutputStreamWithHashSaving open(IPointer pointer, @Nullable Hasher hasher) {
        try {
            File file = openFile(pointer);
            // Creates the parent folders and an empty file on first write, so a new location needs
            // no separate setup.
            if (!file.exists()) {
                Files.createDirectories(file.getParentFile().toPath());                
                Files.createFile(file.toPath());
            }
            if (hasher == null) {
                // FileOutputStream(file) truncates any existing content, which gives the overwrite
                // behaviour of openImpl.
                return new OutputStreamWithHashSaving(FilePointer.tryCast(pointer).orElse(null), new FileOutputStream(file));
            } else {
                // file.length() is read after the file is ensured to exist, so a file that was
                // just created gives 0.
                return new OutputStreamWithHashSaving(FilePointer.tryCast(pointer).orElse(null), new FileOutputStream(file, true), hasher, file.length());
            }
        } catch (IOException e) {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }
    
    File openFile(IPointer pointer) {
        // The location is stored relative, so the same pointer resolves under whichever base
        // directory this accessor has.
        return new File(baseDir, pointer.getLocation());    
    }

    @Override
    String getLocation(String IPointerID, String fileName) {
        // Prefixes the file name with the subdirectory that IdGenerator.extractSubDir derives from
        // the pointer ID.
        return new File(new File(IdGenerator.extractSubDir(IPointerID)), fileName).getPath();
    }

    @Override
    public Optional<FileAPILink> getLocationFromAbsoluteLocation(String absoluteLocation) {
        // Maps an absolute path back to this accessor's name and relative location. The path must
        // be absolute, must exist, must not be a directory and must lie under the base directory;
        // anything else gives an empty result.
        File absoluteFile = new File(absoluteLocation);

        if (!absoluteFile.isAbsolute()) {
            return Optional.empty();
        }
        if (absoluteFile.isDirectory()) {
            return Optional.empty();
        }
        if (!absoluteFile.exists()) {
            return Optional.empty();
        }

        // The prefix check compares whole path elements, so a sibling directory whose name starts
        // with the base path does not pass it.
        if (!absoluteFile.getAbsoluteFile().toPath().normalize()
                         .startsWith(baseDir.getAbsoluteFile().toPath().normalize())) {
            return Optional.empty();
        }

        // The relative path is taken against the base as configured, which is absolute when built
        // by the public constructors.
        Path p = baseDir.toPath()
                        .relativize(Paths.get(absoluteLocation));

        // The link carries the accessor name, the relative location and the bare file name.
        return Optional.of(new FileAPILink(this.getName(), p.toString(), absoluteFile.getName()));
    }

    @Override
    void deleteImpl(IPointer pointer) {
        try {
            File file = openFile(pointer);
            // Deleting a file that is already gone does nothing and raises no error.
            if (file.exists()) {
                Files.delete(file.toPath());
            }
        } catch (IOException e) {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    @Override
    long fetchSize(IPointer pointer) throws FileDoesNotExistException {
        
        try {
            final File file = openFile(pointer);
            if (!file.exists()) {
                logger.log(Level.SEVERE, "Could not find the file " + file.getCanonicalPath() + "(accessor:" + this.getObjectID() + ",IPointer:" + pointer.getObjectID() + ")");
                throw new FileDoesNotExistException();
            }
            
            // File.length() is taken only after the existence check, because it returns 0 for a
            // missing file.
            return file.length();
            
        } catch (IOException e) {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }


    @Deprecated
    String getBaseDirPath() throws IOException{
        // The canonical path resolves symbolic links and relative elements, so it can differ from
        // the absolute path that is persisted.
        return baseDir.getCanonicalPath();
    }
    
    @Override
    URI getURI(IPointer pointer) throws FileDoesNotExistException {
        try {
            final File file = openFile(pointer);
            if (! file.exists()){
                logger.log(Level.SEVERE, "Could not find the file " + file.getCanonicalPath() + "(accessor:" + this.getObjectID() + ",IPointer:" + pointer.getObjectID() + ")");
                throw new FileDoesNotExistException();
            }      

            // The URI points straight at the local file.
            return file.toURI();
            
        } catch (IOException e) {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    @Override
    Optional<URL> getDirectDownloadableURL(IPointer pointer, String filename) throws FileDoesNotExistException {
        // A filesystem store offers no direct download URL, so this is always empty.
        return Optional.empty();
    }

    @Override
    Optional<URL> getUploadURLImpl(IPointer pointer) {
        // Uploads likewise get no URL and always return empty.
        return Optional.empty();
    }

    ////////////////////////////////////////////////// utilities
    
    @Override
    public String toString() {
        return  super.toString() + "," + baseDir.getAbsolutePath();
    }

    @Override
    JSONObject sanitizeDBConfig(final JSONObject dbConfig) {
        // Returns the stored config unchanged.
        return dbConfig;
    }

    @Override
    boolean baseLocationEquals(Accessor other) {
        // Only another NTFSAccessor, including the no-subdirectory subclass, can share a base
        // location. File.equals compares the path strings, not the resolved directories.
        if (other instanceof NTFSAccessor) {
            final NTFSAccessor otherNTFS = (NTFSAccessor) other;
            return Objects.equals(baseDir, otherNTFS.baseDir);
        }
        return false;
    }

    @Override
    public StorageInformation getStorageInformation() {
        try {
            // A missing base directory is reported inside StorageInformation rather than thrown,
            // and so is any other exception.
            if (!baseDir.exists()) {
                return new StorageInformation(new IOException(String.format("Base Directory: %s does not exist", baseDir)));
            }
            // Total and usable space are queried on the base directory's file system.
            return new StorageInformation(true, baseDir.getTotalSpace(), baseDir.getUsableSpace());
        } catch (Exception e) {
            logger.log(Level.SEVERE, "NTFSAccessor::getStorageInformation", e);
            return new StorageInformation(e);
        }
    }
    
    @Override
    public boolean isConfigAuditTrailEqual(Accessor other) {
        // The audit-trail configuration of this type is only its base directory.
        if (!(other instanceof NTFSAccessor)) {
            return false;
        }
        
        return Objects.equals(this.baseDir, ((NTFSAccessor) other).baseDir);
    }

    @Override
    public NTFSAccessor createNewAccessorOfSameType(String config) {
        // The config is parsed through the NTFS accessor type. The base directory must be
        // identical, so a config change cannot move stored files.
        NTFSAccessor newAccessor = (NTFSAccessor) AccessorType.NTFS.getAccessor(config);
        if (!Objects.equals(this.baseDir, newAccessor.baseDir)) {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "It is not allowed to change the location for an NTFS accessor");
        }

        return newAccessor;
    }

    @Override
    protected File getViewRootLocation() {
        // Views are rooted directly at the base directory.
        return this.baseDir;
    }

    @Override
    protected File getInProgressDir(String docVersionID) {
        // The in-progress folder is named docVersionID followed by "_inProgress", inside the path
        // that IdGenerator.constructFullPathToSubDir builds from the base and the docVersionID.
        return new File(IdGenerator.constructFullPathToSubDir(baseDir.getAbsolutePath(), docVersionID), String.format("%s%s", docVersionID, "_inProgress"));
    }

    private File getSourceViewDirectory(String docVersionID) {
        // Always the view folder under this accessor's own base, whichever directory
        // getViewDirectory returns.
        return new File(this.baseDir, getViewRelativeLocation(docVersionID));
    }

    @Override
    protected File getViewDirectory(String docVersionID) {
        // When the accessor is read-only, view files are taken from the superclass's directory
        // instead of this base directory.
        if (this.shouldPullViewFilesToNTFS()) {
            return super.getViewDirectory(docVersionID);
        }
        return this.getSourceViewDirectory(docVersionID);
    }

    @Override
    @FilePathCleanser(userComment = "{The docVersionID must match a specific pattern - see IdGenerator class.}")
    protected String getViewRelativeLocation(String docVersionID) {
        // Gives the extracted subdirectory followed by a folder named after the docVersionID.
        return new File(IdGenerator.extractSubDir(docVersionID), docVersionID).getPath();
    }

    @Override
    protected List<ViewFilePointer> getViewFilePointers(String docVersionID) {
        // Scans the view folder two levels deep. Files directly inside it become pointers without
        // a page number, and each subdirectory whose name parses as an integer is a page folder.
        // The order follows listFiles, which guarantees none.
        File viewDir = getSourceViewDirectory(docVersionID);

        // A version that has no view folder yet yields an empty list rather than an error.
        if (!viewDir.exists()) {
            return Collections.emptyList();
        }

        List<ViewFilePointer> result = new ArrayList<>();

        for (File rootFile : viewDir.listFiles()) {
            if (rootFile.isDirectory()) {
                String folder = rootFile.getName();

                // ignore the unpaf directory
                if ("unpaf".equals(folder)) {
                    // The unpaf folder is skipped whole, so its files never appear as view
                    // pointers.
                    continue;
                }

                for (File file : rootFile.listFiles()) {
                    if (file.isDirectory()) {
                        // A directory nested inside a page folder is logged and skipped.
                        logger.log(Level.WARNING,
                                   () -> "Sub directory found in a view page directory of docversion: " + docVersionID);
                    } else {
                        try {
                            // The page number comes from the folder name, and the location is made
                            // relative to the base so that openFile can resolve it again.
                            result.add(new ViewFilePointer(Integer.parseInt(folder), file.getName(),
                                                           baseDir.toPath()
                                                                  .relativize(file.toPath())
                                                                  .toString(),
                                                           file.length()));
                        } catch (NumberFormatException e) {
                            // A non-numeric folder is logged once for each file it holds, and
                            // those files are left out.
                            logger.log(Level.SEVERE, () -> String.format("View directory of %s contains a " +
                                    "non-numeric subfolder: %s", docVersionID, folder));
                        }
                    }
                }
            } else {
                // Root-level view files keep their real size and a base-relative location.
                result.add(new ViewFilePointer(rootFile.getName(), baseDir.toPath().relativize(rootFile.toPath()).toString(), rootFile.length()));
            }
        }

        return result;
    }

    @Override
    protected ViewFilePointer createNewViewFilePointer(final String docVersionID, @Nullable final ViewPage page, final String filename) {
        // New pointers start with size 0. Without a page the file goes straight into the version
        // folder; with page 3 it goes into a folder named 3 inside it.
        if(page==null){
            return new ViewFilePointer(filename,
                                       new File(getSubLocation(docVersionID), filename).getPath(),
                                       0);
        } else{
            return new ViewFilePointer(page.getPageNumber(),
                                       filename,
                                       new File(new File(getSubLocation(docVersionID), "" + page.getPageNumber()), filename).getPath(),
                                       0);
        }
    }

    @Override
    protected ViewFilePointer moveViewFileImpl(String docVersionID, ViewPage targetPage, ViewFilePointer pointerToMove) {
        //source
        File source = openFile(pointerToMove);
        //target
        File target = new File(new File(this.getSourceViewDirectory(docVersionID), "" + targetPage.getPageNumber())
                , pointerToMove.getName());

        // The target is the numbered page folder inside this accessor's own view folder.
        this.move("move", source, target);

        // The returned location is relative, built the same way as in createNewViewFilePointer,
        // and the size is carried over from the moved pointer.
        File location = new File(new File(getSubLocation(docVersionID), "" + targetPage.getPageNumber())
                , pointerToMove.getName());

        return new ViewFilePointer(targetPage.getPageNumber(), pointerToMove.getName(), location.getPath(), pointerToMove.size());
    }

    @Override
    protected ViewFilePointer renameViewFileImpl(String docVersionID, String targetName, ViewFilePointer pointerToRename) {
        //source
        File source = openFile(pointerToRename);
        //target
        File target = new File(source.getParentFile(), targetName);

        // A rename keeps the file in its current folder, so its page does not change.
        this.move("rename", source, target);

        // With a page folder the location becomes subdirectory/docVersionID/page/targetName;
        // without one it becomes subdirectory/docVersionID/targetName.
        String location = new File(getSubLocation(docVersionID), pointerToRename.folder()
                                                                           .map(f -> new File("" + f, targetName).getPath())
                                                                           .orElse(targetName)).getPath();

        return new ViewFilePointer(pointerToRename.folder().orElse(null), targetName, location, pointerToRename.size());
    }

    @Override
    boolean shouldPullViewFilesToNTFS() {
        // Read-only accessors pull their view files elsewhere and never delete view files here.
        return isReadOnly;
    }


    private File getSubLocation(String docVersionID) {
        return new File(IdGenerator.extractSubDir(docVersionID), docVersionID);
    }

    private void move(String label, File source, File target) {
        try {
            // Files.move does not create missing parents, so the target folder is created first.
            Files.createDirectories(target.getParentFile().toPath());

            // Without REPLACE_EXISTING, an existing target raises FileAlreadyExistsException,
            // which is logged and wrapped like any other IOException.
            Files.move(source.toPath(), target.toPath());
        } catch (IOException e) {
            // The label tells whether a move or a rename failed.
            logger.log(Level.SEVERE, () -> String.format("%s Failed to %s view file from %s to %s", this.toString(), label, source.toString(), target.toString()));
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    @Override
    public void onDeletePage(ViewPage page) {
        File viewDir = getSourceViewDirectory(page.getDocVersionID());
        // A page folder is named after the page number, inside the version's view folder.
        File pageDir = new File(viewDir, "" + page.getPageNumber());
        if (pageDir.exists()) {
            // Nothing is removed for a read-only accessor.
            if (!isReadOnly) {
                try {
                    // Files.delete removes only an empty directory; a page folder that still holds
                    // files raises DirectoryNotEmptyException, which is wrapped.
                    Files.delete(pageDir.toPath());
                } catch (IOException e) {
                    throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
                }
            }
        }
    }

    @Override
    public void onDeleteRoot(String docVersionID) {
        File viewDir = getSourceViewDirectory(docVersionID);
        // Unlike page deletion, this removes the whole view folder and all its contents
        // recursively, unless the accessor is read-only.
        if (viewDir.exists() && !isReadOnly) {
            try {
                FileUtils.deleteDirectory(viewDir);
            } catch (IOException e) {
                throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
            }
        }
    }

    @Override
    public AccessorAuditTrailValues getAuditTrailConfigVals(@Nullable Accessor oldAccessorState) {
        AccessorAuditTrailValues vals = new AccessorAuditTrailValues();

        // With a previous state only a changed base directory is recorded, as new and old absolute
        // paths. With no previous state the current path is recorded as is.
        if (oldAccessorState != null) {

            // Comparing against another accessor type is refused.
            if (!(oldAccessorState instanceof NTFSAccessor)) {
                throw new IllegalStateException(
                        "Attempting to compare Accessors of a different Accessor Type - that is not allowed.");
            }

            NTFSAccessor oldStateNTFSAccessor = (NTFSAccessor) oldAccessorState;

            // compare basedir
            if (!Objects.equals(this.baseDir, oldStateNTFSAccessor.baseDir)) {
                vals.addDiffValue(PATH_FIELD, this.baseDir.getAbsolutePath(),
                                  oldStateNTFSAccessor.baseDir.getAbsolutePath());
            }
            
        } else {
            
            // Print all
            vals.addCurrentValue(PATH_FIELD, baseDir.getAbsolutePath());
            
        }

        return vals;
    }
    
    @Override
    protected AnnotationPersister getAnnotationPersister() {
        // Annotation changes need no extra persistence step here, so both callbacks do nothing.
        return new AnnotationPersister() {
            @Override
            public void onAnnotationDeleted(ViewFile removedFile, String docVersionID) {
                // do nothing
            }
            
            @Override
            public void onAnnotationAdded(ViewFile viewFile, File fileOnDisk) {
                // do nothing
            }
        };
    }

}

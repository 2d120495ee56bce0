/*
 * Provides one entry point for storing and finding asset files. Most methods ask RemoteFileDB to
 * create or look up a RemoteFile for an AssetType, then copy content in or hand back the result.
 * Older records that have no file pointer ID go through getRemoteFile and handleLegacy. These find
 * or insert a FilePointer for the legacy location, holding a per-location lock until the
 * transaction ends. A callback then writes the new pointer ID back to the owning row. Dictionary,
 * prompt and logo files are resolved under legacy directories with a canonical-path containment
 * check. onStartup must run first, because it fills the static accessors that later calls read.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.FileUtils;
import com.dorviza.util.FileUtils.DirectoryDeletionFeedback;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.viewscache.ViewFileNTFSCache;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.documentversionsubdata.DocVersionContentStream;
import com.dorviza.webcenter.src.root.Avatar;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Icon;
import com.dorviza.webcenter.src.root.Perspective;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 *
 * The main entry point for the file store api
 */
public class FileAPI {
    private static final Logger logger = LogMgr.getLogger(FileAPI.class);
    // Keep package private since other api's need to access it
    static TempAccessor tempAccessor;
    /**
     * Set only through setViewCacheAccessor, normally from onStartup; onStartup and
     * clearViewFileCacheDirectory read it, so both need it loaded first.
     */
    static ViewCacheAccessor viewCacheAccessor;
    /**
     * Stays null until onStartup or setJDFHotfolderAccessor runs; getJDFHotfolderDir reads it with
     * no null check.
     */
    static JDFHotfolderAccessor jdfHotfolderAccessor;

    private final AppContext ctx;
    /**
     * Shared by the create and lookup methods of this instance; getRemoteFile builds its own
     * RemoteFileDB instead of using this one.
     */
    private final RemoteFileDB remoteFileDB;
    private final ReportAPI report;
    private final InstantUploadAPI instantUpload;

    /**
     * Subfolder names under the prompt and logo roots; lookups try the custom folder before the
     * default folder.
     */
    private static final String CUSTOM_FOLDER = "custom";
    private static final String DEFAULT_FOLDER = "default";

    /**
     * Does no I/O; the report and instant-upload APIs are built once here with the same context
     * and reused by report() and instantUpload().
     */
    public FileAPI(AppContext ctx) {
        this.ctx = ctx;
        this.remoteFileDB = new RemoteFileDB();
        this.report = new ReportAPI(ctx);
        this.instantUpload = new InstantUploadAPI(ctx);
    }

    /**
     * @returns the document dir
     */
    public File getDocumentDir() {
        // Builds a new File on each call from the fixed legacy document directory path.
        return new File(LegacyAccessor.DOCUMENT_DIR);
    }

    public RemoteFile saveDocumentVersionFile(String docTypeID, InputStream input, String filename) {
        // The doc type ID selects the AssetType, and with it the accessor that stores the file;
        // the remote file exists before any content is copied into it.
        RemoteFile result = remoteFileDB.createRemoteFileOfType(ctx, AssetType.getAssetTypeFromDocTypeID(docTypeID), filename);
        result.copyFrom(input);
        return result;
    }

    public RemoteFile saveDocumentVersionFile(String docTypeID, TempFile input, String filename) throws FileDoesNotExistException {
        RemoteFile result = remoteFileDB.createRemoteFileOfType(ctx, AssetType.getAssetTypeFromDocTypeID(docTypeID), filename);
        // The copy runs in the opposite direction to the InputStream overload: the temp file
        // writes itself into the new remote file, and it can throw FileDoesNotExistException if
        // the temp file is gone.
        input.copyTo(result);
        return result;
    }

    public RemoteFile createBlankWorkflowBlob() {
        // A random UUID name gives each blob its own name without the caller supplying one.
        return remoteFileDB.createRemoteFileOfType(ctx, AssetType.WORKFLOW_BLOB_STORAGE, UUID.randomUUID().toString());
    }

    public RemoteFile createBlankContentStream() {
        // Content streams are stored under the Perspective asset type, each with a random UUID
        // name.
        return remoteFileDB.createRemoteFileOfType(ctx, AssetType.Perspective, UUID.randomUUID().toString());
    }

    public RemoteFile getDataStoreEntry(String filePointerID) {
        // Input that is not in IdGenerator's ID format is rejected with an illegal-argument error
        // before any database lookup.
        if (!IdGenerator.isIDFormat(filePointerID)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Not a filepointer id");
        }
        // This method declares no checked exceptions, so the FileDoesNotExistException the lookup
        // can throw is handled by wrap.
        return WebCenterRemoteException.wrap(() -> remoteFileDB.getRemoteFileByFilePointerID(ctx, filePointerID));
    }

    public RemoteFile getContentStream(DocVersionContentStream stream) throws FileDoesNotExistException {
        // Unlike getDataStoreEntry, the ID is not format-checked here, and
        // FileDoesNotExistException reaches the caller.
        return remoteFileDB.getRemoteFileByFilePointerID(ctx, stream.filePointerID());
    }

    public RemoteFile createBlankDocumentVersion(String docTypeID, String fileName) {
        // Creates the entry with no content; the caller fills it afterwards.
        return remoteFileDB
                .createRemoteFileOfType(ctx, AssetType.getAssetTypeFromDocTypeID(docTypeID), fileName);
    }

    public TempFile createTempDocVersionFile(String filename) {
        // Temp files for every document type go in the temp directory of the DocumentData
        // accessor, whatever the doc type is.
        Accessor accessor = remoteFileDB.getAccessorFor(ctx, AssetType.DocumentData);
        return new TempFile(accessor.getTempDir(), filename);
    }

    public TempFile createTempDocVersionFile(String prefix, String suffix) {
        Accessor accessor = remoteFileDB.getAccessorFor(ctx, AssetType.DocumentData);
        return new TempFile(accessor.getTempDir(), prefix, suffix);
    }

    public RemoteFile getDocVersionFile(DocVersion docVersion) throws FileDoesNotExistException {
        // If the version has no valid file pointer ID, the legacy file is found by object ID and
        // encoded name. The fallback then attaches the file to the version and stores its new ID
        // in Doc_Version.Doc_Data_FP_ID, so later calls take the direct lookup path.
        return getRemoteFile(docVersion.getDocumentDataRemoteID(), docVersion.getObjectID(),
                docVersion.getEncodedName(), AssetType.getAssetTypeFromDocTypeID(docVersion.getDocTypeID()),
                file -> {
                    docVersion.setDocumentDataFile(file);
                    updateRemoteID("Doc_Version", "Doc_Data_FP_ID", file, docVersion);
                });
    }

    public Optional<URL> getDirectDocVersionDownloadURL(DocVersion docVersion) throws FileDoesNotExistException {
        // A null file name is passed on, leaving the name choice to the remote file.
        return getDirectDocVersionDownloadURL(docVersion, null);
    }

    public Optional<URL> getDirectDocVersionDownloadURL(DocVersion docVersion, @Nullable String fileName) throws FileDoesNotExistException {
        // Resolving the file first may create its legacy file pointer; whether a URL is available
        // depends on the remote file's accessor.
        return getDocVersionFile(docVersion).getDirectDownloadableURL(fileName);
    }

    public RemoteFile createBlankAvatar(String prefix, String suffix) {
        // The name is the prefix, a random UUID and then the suffix with nothing between them. For
        // example, "av_" and ".png" give "av_<uuid>.png".
        return remoteFileDB.createRemoteFileOfType(ctx, AssetType.AVATAR, getFileNameFromPrefixAndSuffix(prefix, suffix));
    }

    public Optional<RemoteFile> getAvatarFile(Avatar avatar) throws FileDoesNotExistException {
        // Avatars have no legacy write-back: on the legacy path this fallback throws after the
        // pointer has been found or inserted. handleLegacy's generic catch then rethrows it
        // wrapped with the unknown-exception tag. Optional.of means the result is never empty.
        return Optional.of(getRemoteFile(avatar.getFilePointerId(), avatar.getObjectID(), avatar.getFileName(), AssetType.AVATAR, file -> {
            throw new WebCenterRemoteException(GeneralErrorTags.FILENOTFOUNDEXCEPTION_TAG, "Avatar asset file not found on the Storage Location");
        }));
    }

    public RemoteFile createBlankDocumentThumbnail(String fileName) {
        return remoteFileDB.createRemoteFileOfType(ctx, AssetType.DocumentThumbnail, fileName);
    }

    public RemoteFile createBlankDocumentThumbnail(String prefix, String ext) {
        return createBlankDocumentThumbnail(getFileNameFromPrefixAndSuffix(prefix, ext));
    }

    public RemoteFile saveDocumentThumbnail(InputStream input, String filename) {
        RemoteFile file = remoteFileDB.createRemoteFileOfType(ctx, AssetType.DocumentThumbnail, filename);
        file.copyFrom(input);
        return file;
    }

    public RemoteFile saveDocumentThumbnail(InputStream input, String prefix, String ext) {
        return saveDocumentThumbnail(input, getFileNameFromPrefixAndSuffix(prefix, ext));
    }

    public RemoteFile saveDocumentThumbnail(WCRFile temp, String prefix, String ext) throws FileDoesNotExistException {
        RemoteFile file = remoteFileDB.createRemoteFileOfType(ctx, AssetType.DocumentThumbnail, getFileNameFromPrefixAndSuffix(prefix, ext));
        temp.copyTo(file);
        return file;
    }

    public RemoteFile saveDocumentThumbnail(WCRFile temp, String filename) throws FileDoesNotExistException {
        RemoteFile file = remoteFileDB.createRemoteFileOfType(ctx, AssetType.DocumentThumbnail, filename);
        temp.copyTo(file);
        return file;
    }

    public Optional<RemoteFile> getDocumentThumbnailFile(Document doc) throws FileDoesNotExistException {
        // A document without a thumbnail gives an empty result without touching storage.
        if (!doc.hasThumbnail()) {
            return Optional.empty();
        }

        // Same legacy pattern as doc versions; the fallback writes the new pointer ID into
        // Documents.Thumbnail_FP_ID.
        return Optional.of(getRemoteFile(doc.getThumbnailRemoteID(), doc.getObjectID(),
                doc.getEncodedThumbnailUrl(), AssetType.DocumentThumbnail, file -> {
                    doc.setThumbnailFile(file);
                    updateRemoteID("Documents", "Thumbnail_FP_ID", file, doc);
                })
        );
    }

    public RemoteFile createBlankFolderThumbnail(String prefix, String ext) {
        return remoteFileDB.createRemoteFileOfType(ctx, AssetType.FolderThumbnail, getFileNameFromPrefixAndSuffix(prefix, ext));
    }

    public Optional<RemoteFile> getFolderThumbnailFile(Folder folder) throws FileDoesNotExistException {
        // As with documents, no thumbnail means an empty result; otherwise a legacy hit writes
        // Project_Folder.Thumbnail_FP_ID.
        if (!folder.hasThumbnail()) {
            return Optional.empty();
        }

        return Optional.of(getRemoteFile(folder.getThumbnailRemoteID(), folder.getObjectID(),
                folder.getEncodedThumbnailUrl(), AssetType.FolderThumbnail, file -> {
                    folder.setThumbnailFile(file);
                    updateRemoteID("Project_Folder", "Thumbnail_FP_ID", file, folder);
                })
        );
    }

    public RemoteFile createBlankProjectThumbnail(String prefix, String ext) {
        return remoteFileDB.createRemoteFileOfType(ctx, AssetType.ProjectThumbnail, getFileNameFromPrefixAndSuffix(prefix, ext));
    }

    public Optional<RemoteFile> getProjectThumbnailFile(Project proj) throws FileDoesNotExistException {
        // Project thumbnails follow the same rule, writing Projects.Thumbnail_FP_ID on a legacy
        // hit.
        if (!proj.hasThumbnail()) {
            return Optional.empty();
        }

        return Optional.of(getRemoteFile(proj.getThumbnailRemoteID(), proj.getObjectID(),
                proj.getEncodedThumbnailUrl(), AssetType.ProjectThumbnail, file -> {
                    proj.setThumbnailFile(file);
                    updateRemoteID("Projects", "Thumbnail_FP_ID", file, proj);
                }));
    }

    public RemoteFile getDocVersionROMDFile(DocVersion docVersion) throws FileDoesNotExistException {
        // ROMD data uses its own remote ID and name; a legacy hit updates
        // Doc_Version.ROMD_Data_FP_ID, not the document data column.
        return getRemoteFile(docVersion.getROMDRemoteID(), docVersion.getObjectID(),
                docVersion.getROMD(), AssetType.ROMD, file -> {
                    docVersion.setROMDFile(file);
                    updateRemoteID("Doc_Version", "ROMD_Data_FP_ID", file, docVersion);
                });
    }

    public Optional<RemoteFile> getIconFile(Icon icon) throws FileDoesNotExistException {
        // Like avatars, icons cannot be recovered from a legacy location. Reaching the fallback
        // ends in an exception.
        return Optional.of(getRemoteFile(
                icon.getFilePointerID(), icon.getObjectID(),
                icon.getFileName(), AssetType.Icon, file -> {
                    throw new WebCenterRemoteException(
                            GeneralErrorTags.FILENOTFOUNDEXCEPTION_TAG,
                            "Icon asset file not found on the Storage Location");
                }));
    }

    public RemoteFile createBlankIcon(String fileName) {
        // Only the extension of fileName is kept. The stored name is "ico_", a random UUID, then
        // whatever FileUtils.getFileExtension returns.
        return remoteFileDB.createRemoteFileOfType(ctx, AssetType.Icon, getFileNameFromPrefixAndSuffix("ico_", FileUtils.getFileExtension(fileName)));
    }

    public RemoteFile saveROMDFile(InputStream romdTempFile, String filename) {
        // Same create-then-copy order as the other save methods, under the ROMD asset type.
        RemoteFile result = remoteFileDB.createRemoteFileOfType(ctx, AssetType.ROMD, filename);
        result.copyFrom(romdTempFile);
        return result;
    }

    public RemoteFile saveROMDFile(InputStream romdTempFile, String prefix, String ext) {
        return saveROMDFile(romdTempFile, getFileNameFromPrefixAndSuffix(prefix, ext));
    }

    public RemoteFile saveROMDFile(WCRFile romdTempFile, String prefix, String ext) throws FileDoesNotExistException {
        RemoteFile result = remoteFileDB.createRemoteFileOfType(ctx, AssetType.ROMD, getFileNameFromPrefixAndSuffix(prefix, ext));
        romdTempFile.copyTo(result);
        return result;
    }

    public RemoteFile getPerspectiveFile(Perspective perspective) throws FileDoesNotExistException {
        // The legacy fallback key is the perspective's version ID, not its object ID; a hit writes
        // Perspectives.FP_ID.
        return getRemoteFile(perspective.getRemoteID(), perspective.getVersionID(),
                perspective.getFileName(), AssetType.Perspective, file -> {
                    perspective.setRemoteFile(file);
                    updateRemoteID("Perspectives", "FP_ID", file, perspective);
                });
    }

    public TempFile createTempPerspective(String prefix, String suffix) {
        // Perspective temp files live in the Perspective accessor's temp directory, not the
        // DocumentData one.
        Accessor accessor = remoteFileDB.getAccessorFor(ctx, AssetType.Perspective);
        return new TempFile(accessor.getTempDir(), prefix, suffix);
    }

    public RemoteFile savePerspectiveFile(InputStream input, String filename) {
        RemoteFile result = remoteFileDB.createRemoteFileOfType(ctx, AssetType.Perspective, filename);
        result.copyFrom(input);
        return result;
    }

    public RemoteFile savePerspectiveFile(TempFile perspectiveTempFile) throws FileDoesNotExistException {
        // The remote file takes the temp file's own name.
        RemoteFile result = remoteFileDB.createRemoteFileOfType(ctx, AssetType.Perspective, perspectiveTempFile.getFileName());
        perspectiveTempFile.copyTo(result);
        return result;
    }

    public RemoteFile savePerspectiveFile(TempFile perspectiveTempFile, String prefix, String suffix) throws FileDoesNotExistException {
        RemoteFile result = remoteFileDB.createRemoteFileOfType(ctx, AssetType.Perspective, getFileNameFromPrefixAndSuffix(prefix, suffix));
        perspectiveTempFile.copyTo(result);
        return result;
    }

    private String getFileNameFromPrefixAndSuffix(String prefix, String suffix) {
        // No separator is added, so callers include any dot in the suffix themselves, e.g.
        // "thumb_" and ".jpg".
        return prefix + UUID.randomUUID().toString() + suffix;
    }

    /**
     * Try to return the RemoteFile either by its Look Up by file pointer id if it exists
     * or by using the fallback id/name for legacy clients and if the file does not exist
     * either use the fallback to create the file or an exception will be thrown
     *
     * @param filepointerID the file pointer id of the file
     * @param fallbackID the fallback id of the file when there is no file pointer
     * @param fallbackName the fallback name of the file when there is no file pointer
     * @param assetType the AssetType of the remote file
     * @param fallback the code to run if the file pointer lookup fails and the file exists in the legacy directory
     * @return the Remote File that was requested
     * @throws FileDoesNotExistException when the file was not saved first by WebCenter and could not be found on the file system
     */
    private RemoteFile getRemoteFile(@Nullable String filepointerID, String fallbackID, String fallbackName,
                                     AssetType assetType, Consumer<RemoteFile> fallback) throws FileDoesNotExistException {
        // A null or non-ID value takes the legacy path. The legacy accessor comes from the asset
        // type, and it must be an NTFSAccessor because handleLegacy casts to it and opens the file
        // directly.
        if (!IdGenerator.isIDFormat(filepointerID)) {
            Accessor accessor = new AccessorDB().load(ctx, assetType.getLegacyAccessorID());
            if (!(accessor instanceof NTFSAccessor)) {
                throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
                        "It is not possible to use a non NTFS accessor as a Legacy Accessor");
            }

            return handleLegacy(accessor, assetType, fallbackID, fallbackName, fallback);
        }
        // A well-formed ID goes straight to the file pointer lookup; no legacy fallback or
        // write-back runs.
        return new RemoteFileDB().getRemoteFileByFilePointerID(ctx, filepointerID);
    }

    public Optional<File> getDictionary(String name) {
        // Blank or null names return empty before any path is built.
        if (!StringUtils.checkForValue(name)) {
            return Optional.empty();
        }
        File rootDir = LegacyAccessor.getDictionaryAccessor();
        // The name is lower-cased, and the canonical containment check rejects names such as
        // "../x" that resolve outside the dictionary root. The file must also exist.
        File dictionaryFile = new File(rootDir, name.toLowerCase());
        if (isWithinDirectory(rootDir, dictionaryFile) && dictionaryFile.exists()) {
            return Optional.of(dictionaryFile);
        }
        return Optional.empty();
    }

    /**
     * Creates a new dictionary file within the specified dictionary accessor directory.
     *
     * @return an Optional containing the created dictionary file, or an empty Optional if the file could not be created
     */
    public Optional<File> createDictionary(String fileName) {
        File rootDir = LegacyAccessor.getDictionaryAccessor();
        // The name is used as given here, while getDictionary lower-cases its argument. A file
        // created here with capitals is found there only on file systems that ignore case.
        File dictionary = new File(rootDir, fileName);
        if (!isWithinDirectory(rootDir, dictionary)) {
            return Optional.empty();
        }
        try {
            // An existing file is returned as is. Otherwise the parent directories are created
            // first; if createNewFile returns false because the file already exists, the result is
            // empty.
            if (!dictionary.exists() && org.apache.commons.io.FileUtils.createParentDirectories(dictionary) != null) {
                if (dictionary.createNewFile()) {
                    return Optional.of(dictionary);
                } else {
                    return Optional.empty();
                }
            }
            return Optional.of(dictionary);
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    /**
     * Recursively lists all the dictionary files within the specified folder in the dictionary accessor directory.
     *
     * @param folderName the name of the folder to list the files from
     * @return an Optional containing a List of File objects representing the dictionary files within the specified folder, or an empty Optional if the folder does not exist or is not a directory
     */
    public Optional<List<File>> getAllDictionaryFiles(String folderName) {
        File rootDir = LegacyAccessor.getDictionaryAccessor();
        File folderDir = new File(rootDir, folderName);
        // The folder must stay inside the dictionary root, exist and be a directory; a plain file
        // with that name gives an empty result.
        if (isWithinDirectory(rootDir, folderDir) && folderDir.exists() && folderDir.isDirectory()) {
            // TrueFileFilter as both the file and directory filter makes listFiles descend into
            // every subdirectory and return only files, not the directories themselves.
            @SuppressWarnings("unchecked") List<File> fileList = (List<File>) org.apache.commons.io.FileUtils.listFiles(folderDir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
            return Optional.of(fileList);
        }
        return Optional.empty();
    }


    public File getPromptRootDir() {
        // Returns the prompts root itself; it is not checked for existence.
        return LegacyAccessor.getPromptsAccessor();
    }

    /**
     * Gets a prompt file by its name. The name is lower-cased.
     * The method will return the first file found in the following subdirectories of the prompts directory:
     * (1) custom
     * (2) default
     *
     * @param name the name of the prompt file
     * @return an Optional containing the File object if found, or empty if not found
     */
    public Optional<File> getPrompt(String name) {
        if (!StringUtils.checkForValue(name)) {
            return Optional.empty();
        }
        File rootDir = LegacyAccessor.getPromptsAccessor();
        // The lower-cased name is tried under custom first. For example, "Intro.TXT" checks
        // custom/intro.txt, then default/intro.txt.
        File promptFile = new File(rootDir, CUSTOM_FOLDER + File.separator + name.toLowerCase());
        // Containment is checked against the custom subfolder, not the root, so a name like
        // "../default/x" cannot reach another subfolder through this branch.
        if (isWithinDirectory(new File(rootDir, CUSTOM_FOLDER), promptFile) && promptFile.exists()) {
            return Optional.of(promptFile);
        }
        File defaultPromptFile = new File(rootDir, DEFAULT_FOLDER + File.separator + name.toLowerCase());
        // The default branch runs only when the custom file is missing or outside its folder, and
        // it is checked against its own subfolder in the same way.
        if (isWithinDirectory(new File(rootDir, DEFAULT_FOLDER), defaultPromptFile) && defaultPromptFile.exists()) {
            return Optional.of(defaultPromptFile);
        }
        return Optional.empty();
    }


    /**
     * Gets a logo file by its name. The name is appended with a supported extension.
     * Supported extensions are .png, .jpg, and .jpeg.
     * The method will look for the file in the logoAccessor directory: (1) custom, (2) default.
     * (1) Will use the first matching file found with a supported extension.
     * (2) Will only check for a lower-cased .png file.
     *
     * @param name the name of the logo file without extension
     * @return an Optional containing the File object if found, or empty if not found
     */
    public Optional<File> getReportLogo(String name) {
        if (!StringUtils.checkForValue(name)) {
            return Optional.empty();
        }
        File rootDir = LegacyAccessor.getReportLogoAccessor();
        File customDir = new File(rootDir, CUSTOM_FOLDER);
        // The order matters: in custom, the first existing name wins, so .png beats .jpg, which
        // beats .jpeg.
        String[] extensions = {".png", ".jpg", ".jpeg"};
        // Custom folder validation and lookup
        if (customDir.exists() && customDir.isDirectory()) {
            for (String ext : extensions) {
                // Custom names keep their case. "Acme" finds custom/Acme.jpg only if
                // custom/Acme.png does not exist.
                File file = new File(customDir, name + ext);
                if (isWithinDirectory(customDir, file) && file.exists()) {
                    return Optional.of(file);
                }
            }
        }
        // Default logo lookup: Always only check for PNG files
        File defaultReportLogoFile = new File(rootDir, DEFAULT_FOLDER + File.separator + name.toLowerCase() + ".png");
        // The default lookup lower-cases the name and tries only .png, so "Acme" looks for
        // default/acme.png.
        if (isWithinDirectory(new File(rootDir, DEFAULT_FOLDER), defaultReportLogoFile) && defaultReportLogoFile.exists()) {
            return Optional.of(defaultReportLogoFile);
        }
        return Optional.empty();
    }

    /**
     * Saves a logo file to the custom directory.
     * Before saving, deletes all existing logo files in the custom directory.
     *
     * @param logoData the byte array of the logo file
     * @param filename the new filename (with extension)
     * @throws Exception if directory creation fails or file write operation fails
     */
    public void saveLogoFile(byte[] logoData, String filename) throws Exception {
        File rootDir = LegacyAccessor.getReportLogoAccessor();
        File customDir = new File(rootDir, CUSTOM_FOLDER);

        File logoFile = new File(customDir, filename);
        File tempLogoFile = new File(customDir, filename + ".tmp");
        // Both the final and the temp name must resolve inside custom, because the ".tmp" suffix
        // creates a second path that could also escape.
        if (!isWithinDirectory(customDir, logoFile) || !isWithinDirectory(customDir, tempLogoFile)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                    "Invalid logo file name: " + filename);
        }

        // The custom directory is created on first save; if mkdirs fails, an error is thrown
        // before anything is deleted.
        if (!customDir.exists()) {
            boolean created = customDir.mkdirs();
            if (!created) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
                        "Failed to create custom logo directory: " + customDir.getAbsolutePath());
            }
        }

        // Old logos are removed because getReportLogo takes the first extension it finds. If an
        // old logo.png stayed next to a new logo.jpg, the png would still be returned. If the
        // later write fails, custom is left empty and lookups fall back to default.
        cleanCustomDirectory(customDir);

        // Writing to a temp name first means readers never see a half-written logo under the real
        // name.
        Files.write(tempLogoFile.toPath(), logoData, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);

        // ATOMIC_MOVE makes the switch all at once. On file systems that cannot move atomically,
        // NIO throws and the temp file stays behind.
        Files.move(tempLogoFile.toPath(), logoFile.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);

        logger.log(Level.INFO, "Logo file saved: {0}", logoFile.getAbsolutePath());
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Path.startsWith compares whole name
     * elements, so "/r/custom2/a" is not inside "/r/custom". Any IOException counts as outside.
     */
    private static boolean isWithinDirectory(File baseDir, File file) {
        try {
            Path base = baseDir.getCanonicalFile().toPath();
            return file.getCanonicalFile().toPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void cleanCustomDirectory(File customDir) {
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        File[] existingFiles = customDir.listFiles();
        if (existingFiles != null) {
            for (File file : existingFiles) {
                // Only regular files are removed; subdirectories and their contents stay.
                if (file.isFile()) {
                    boolean deleted = file.delete();
                    // A failed delete is only logged, so an old logo can survive and still take
                    // priority in getReportLogo.
                    if (!deleted) {
                        logger.log(Level.WARNING, "Failed to delete existing logo file: {0}", file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * A static map shared by all FileAPI instances. Each key, the accessor ID plus the location,
     * maps to one fair write lock while the key is present, so callers for the same legacy file
     * take turns.
     */
    private static Map<String, WriteLock> lockMap = new ConcurrentHashMap<>();

    RemoteFile handleLegacy(Accessor accessor, AssetType assetType, String fallbackID, String fallbackName,
                            Consumer<RemoteFile> fallback) {
        // The accessor turns the fallback ID and name into the location, which is both the lookup
        // key for the file pointer and part of the lock key.
        String location = accessor.getLocation(fallbackID, fallbackName);

        String lockKey = accessor.getObjectID() + location;
        // computeIfAbsent returns the lock already in the map for this key, or stores a new one,
        // so every caller of the same key locks the same object.
        WriteLock lock = lockMap.computeIfAbsent(lockKey, k -> new ReentrantReadWriteLock(true).writeLock());
        // True while the catch blocks must still release the lock. It becomes false once the lock
        // has been released, or once its release has been handed to the transaction callbacks.
        boolean unlockOnError = true;

        try {
            lock.lock();

            FilePointerDB filePointerDB = new FilePointerDB();
            // Looking again under the lock catches a pointer that another caller inserted while
            // this one was waiting.
            Optional<FilePointer> optFilePointer = filePointerDB.findByLocationAndAccessorID(ctx, location, accessor.getObjectID());
            FilePointer filePointer;
            if (optFilePointer.isPresent()) {
                filePointer = optFilePointer.get();
                // A pointer marked deleted is revived and saved, so the legacy file gets its old
                // pointer back instead of a second one.
                if (filePointer.isDeleted()) {
                    filePointer.setDeleted(false);
                    filePointerDB.update(ctx, filePointer);
                }
                // With an existing row there is nothing to insert, so the lock is released at once
                // and its key is dropped from the map.
                lock.unlock();
                lockMap.remove(lockKey);
                unlockOnError = false;
            } else {
                // getRemoteFile only calls this after checking that the accessor is an
                // NTFSAccessor.
                NTFSAccessor ntfsAccessor =  (NTFSAccessor) accessor;

                filePointer = new FilePointer();
                filePointer.setLocation(accessor.getLocation(fallbackID, fallbackName));
                filePointer.setAccessorID(accessor.getObjectID());

                // The legacy file on disk supplies the modification time and name.
                // java.io.File.lastModified returns 0 for a missing file, which gives an epoch
                // timestamp.
                File f = ntfsAccessor.openFile(filePointer);
                filePointer.setModTimeStamp(new Timestamp(f.lastModified()));
                filePointer.setName(f.getName());

                filePointer.setAssetType(assetType);
                // The anonymous subclass adds a last_modified column to the insert. filePointer
                // and pointer are the same object, the one passed to insert. The new row gets an
                // ID from the site's file pointer sequence.
                new FilePointerDB() {
                    @Override
                    protected void setupData(SqlUpdateFormatter formatter, FilePointer pointer) {
                        super.setupData(formatter, filePointer);
                        formatter.addTimestampField("last_modified", pointer.getModTimeStamp());
                    }

                }.insert(ctx, ctx.getIdGenerator().getNextFilePointerID(ctx.getSiteID()), filePointer);

                // The lock is held until the transaction that inserted the file pointer ends
                ctx.getConnection().afterTransaction(() -> {
                    // The lock stays held until the inserting transaction commits or rolls back.
                    // Until then, another caller cannot see the pointer as missing and insert a
                    // second one for the same location.
                    lock.unlock(); // NOSONAR
                    lockMap.remove(lockKey);
                });
                ctx.getConnection().onTransactionRollback(() -> {
                    // The rollback path releases in the same way, so an aborted insert does not
                    // leave the key locked.
                    lock.unlock(); // NOSONAR
                    lockMap.remove(lockKey);
                });
                unlockOnError = false;
            }
            // The fallback runs after the pointer exists, so its write-back can store the
            // pointer's ID on the owning object.
            RemoteFile file = new RemoteFile(accessor, filePointer);
            fallback.accept(file);

            return file;
        } catch (SQLException e) {
            // The lock is released only if this method still owns its release; otherwise it was
            // already released or is left to the transaction callbacks.
            if (unlockOnError) {
                lock.unlock();
            }
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        } catch (Exception e) {
            // Any other failure, including one thrown by the fallback, is wrapped with the
            // unknown-exception tag under the same unlock rule.
            if (unlockOnError) {
                lock.unlock();
            }
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    private void updateRemoteID(String table, String column, RemoteFile file, BaseObject object) {
        // The formatter belongs to the context and may still hold an earlier statement, so it is
        // cleared before use.
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(table);
        // Builds an UPDATE that sets the given column to the file's remote ID where ID equals the
        // object's ID. It runs on the context's connection, so it is part of the same transaction
        // as the file pointer insert.
        formatter.addIdField(column, file.getRemoteID());
        formatter.addIdWhereField(object.getObjectID(), "ID");
        try(Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(formatter.getUpdateStatement());
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    /**
     * Get the View Files API
     *
     * @param docVersion the DocVersion for the view file api
     * @return the view api
     */
    public ViewsAPI views(DocVersion docVersion) {
        // Uses the version's object ID with legacy directory support on.
        return views(docVersion.getObjectID());
    }

    public ViewsAPI views(String docVersionID) {
        // Legacy view directory support is on by default; only the three-argument overload can
        // turn it off.
        return views(docVersionID, true);
    }

    public ViewsAPI views(String docVersionID, boolean withLegacyViewDirectorySupport)  {
        try {
            AccessorDB accessorDB = new AccessorDB();
            // Resolution order: a location already stored for the version, then a non-empty legacy
            // view directory, then the active accessor.
            Optional<ViewFileLocation> optViewFileLocation = new ViewLocationDB().loadViewFilesLocation(ctx, docVersionID);
            if (optViewFileLocation.isPresent()) {
                return new ViewsAPI(ctx, accessorDB.load(ctx, optViewFileLocation.get().getAccessorID()), docVersionID);
            }

            // With legacy support it checks whether the legacy view directory of this doc version
            // contains any files.
            if (withLegacyViewDirectorySupport) {
                Accessor legacyAccessor = accessorDB.load(ctx, AssetType.ViewFiles.getLegacyAccessorID());
                // Only a legacy directory that actually holds files counts. An empty or missing
                // directory falls through to the active accessor.
                File[] legacyFiles = legacyAccessor.getViewDirectory(IdGenerator.safeObjectId(docVersionID)).listFiles();
                if (CollectionUtils.checkForValue(legacyFiles)) {
                    return handleLegacy(docVersionID, legacyAccessor);
                }
            }

            ViewsAPI views = new ViewsAPI(ctx, accessorDB.load(ctx, AssetType.ViewFiles.getActiveAccessorID()), docVersionID);
            // Saving the chosen location means the next call for this version returns from the
            // first branch.
            views.storeLocationInDB();
            return views;
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        } catch (WebCenterRemoteException e) { // NOSONAR exception handling
            throw e;
        } catch (Exception e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    /**
     * Unlike lockMap, this map is per instance, so only calls through the same FileAPI object are
     * serialized per doc version ID.
     */
    private ConcurrentHashMap<String, WriteLock> viewsLockMap = new ConcurrentHashMap<>();

    private ViewsAPI handleLegacy(String docVersionID, Accessor legacyAccessor) {
        AccessorDB accessorDB = new AccessorDB();
        ViewLocationDB viewFileDB = new ViewLocationDB();
        WriteLock lock = this.viewsLockMap.computeIfAbsent(docVersionID, k -> new ReentrantReadWriteLock(true).writeLock());

        try {
            lock.lock();
            // Looking again under the lock returns the location that another caller stored while
            // this one waited.
            Optional<ViewFileLocation> optLocation = viewFileDB.loadViewFilesLocation(ctx, docVersionID);
            if (optLocation.isPresent()) {
                lock.unlock();
                this.viewsLockMap.remove(docVersionID);
                return new ViewsAPI(ctx, accessorDB.load(ctx, optLocation.get().getAccessorID()), docVersionID);
            }

            ViewsAPI api = new ViewsAPI(ctx, legacyAccessor, docVersionID);
            // Saves the legacy accessor as the version's view location. The lock is held until the
            // transaction ends so that no other caller stores a second location first.
            api.storeLocationInDB();

            ctx.getConnection().afterTransaction(() -> {
                lock.unlock();
                this.viewsLockMap.remove(docVersionID);
            });
            ctx.getConnection().onTransactionRollback(() -> {
                lock.unlock();
                this.viewsLockMap.remove(docVersionID);
            });
            return api;
        } catch (SQLException e) {
            // Failures release the lock at once, and the exception is wrapped with the SQL or
            // unknown tag.
            lock.unlock();
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        } catch (Exception e) {
            lock.unlock();
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    /**
     * @return the report api for all report actions
     */
    public ReportAPI report() {
        return report;
    }

    /**
     * @return the instant upload api for all instant upload related actions
     */
    public InstantUploadAPI instantUpload() {
        return instantUpload;
    }

    public void onStartup() {
        // The order matters. Legacy and default accessor rows are inserted first so the loads
        // below can find them, and the view cache accessor must be loaded before its size limit is
        // read. Temporary directories are cleared only after the temp accessor is set.
        new AccessorDB().insertLegacyAndDefaultAccessors(ctx);
        loadTempAccessor();
        loadJDFHotfolderAccessor();
        loadViewCacheAccessor();
        ViewFileNTFSCache.get().updateMaxWeight(viewCacheAccessor.getMaxCacheSizeInBytes());
        AssetType.loadFromDB(ctx);
        clearAllTemporaryDirectories(); //Cleans up temporary data, only used at startup.
        try {
            // A failure to clear the view cache is logged and startup goes on.
            clearViewFileCacheDirectory();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Failed to clear view file cache on startup", e);
        }
    }

    private void loadTempAccessor() {
        // Loads a fixed accessor ID. The setter rejects it if it is not a TempAccessor.
        Accessor accessor = new AccessorDB().load(ctx, "00001_0000000007");
        setTempAccessor(accessor);
    }

    public void setTempAccessor(Accessor accessor) {
        // Public so the temp accessor can also be set outside onStartup; any other type is
        // rejected without changing the field.
        if (accessor instanceof TempAccessor) {
            tempAccessor = (TempAccessor) accessor;
        } else {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
                    "TempAccessor must be an instance of TempAccessor");
        }
    }

    private void loadJDFHotfolderAccessor() {
        // Loads the JDF hotfolder accessor by its fixed ID and checks its type in the same way.
        Accessor accessor = new AccessorDB().load(ctx, "00001_0000000012");
        setJDFHotfolderAccessor(accessor);
    }

    public void setJDFHotfolderAccessor(Accessor accessor) {
        if (accessor instanceof JDFHotfolderAccessor) {
            jdfHotfolderAccessor = (JDFHotfolderAccessor) accessor;
        } else {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
                    "JDF Hotfolder Accessor must be an instance of JDFHotfolderAccessor");
        }
    }

    public File getJDFHotfolderDir() {
        return jdfHotfolderAccessor.getJDFHotfolderDir();
    }

    private void loadViewCacheAccessor() {
        // Loads the view cache accessor by its fixed ID; onStartup reads its maximum cache size
        // right after this call.
        Accessor accessor = new AccessorDB().load(ctx, "00001_0000000011");
        setViewCacheAccessor(accessor);
    }

    public void setViewCacheAccessor(Accessor accessor) {
        if (accessor instanceof ViewCacheAccessor) {
            viewCacheAccessor = (ViewCacheAccessor) accessor;
        } else {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
                    "View Cache Accessor must be an instance of ViewCacheAccessor");
        }
    }

    private void clearAllTemporaryDirectories() {
        try {
            File tempDirRoot = new File(tempAccessor.getBaseDirPath());
            // cleanDirectory empties the temp root but keeps it. Any failure, including a missing
            // accessor, is only logged.
            org.apache.commons.io.FileUtils.cleanDirectory(tempDirRoot);
        } catch (Exception e) {
            logger.log(Level.WARNING, "FileAsPI::clearAllTemporaryDirectories", e);
        }
    }

    public DirectoryDeletionFeedback clearViewFileCacheDirectory() throws IOException {
        // The feedback is set to record file sizes and delete subdirectories. After deletion it is
        // passed to the view cache so the cache can account for files that could not be removed.
        DirectoryDeletionFeedback feedback = new DirectoryDeletionFeedback().recordFileSize(true).deleteSubDirs(true);
        FileUtils.deleteDirectory(viewCacheAccessor.getBaseDirPath(), feedback);

        ViewFileNTFSCache.get().updateFailedDeletions(feedback);

        // Recreate the view cache directory
        File dir = new File(viewCacheAccessor.getBaseDirPath());
        // mkdirs does nothing if the directory still exists; its result is ignored.
        dir.mkdirs();
        return feedback;
    }


    public void cleanup(AtomicBoolean running) {
        // The running flag is checked before the query and before each deletion, so a stop request
        // ends the work between files rather than partway through one.
        if (!running.get()) {
            return;
        }
        List<String> danglingFilePointers;
        try {
            danglingFilePointers = new FilePointerDB().findAllDanglingFilePointers(ctx);
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "FileAPI::cleanup", e);
            // A failed query is logged and rethrown, while a failure for one pointer below is only
            // logged and the loop moves on to the next.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }

        for (String filePointerID : danglingFilePointers) {// deleting items
            if (!running.get()) {
                return;
            }

            try {
                // Each dangling pointer is loaded and then deleted through its RemoteFile, using
                // the same context as the query.
                RemoteFile file = remoteFileDB.getRemoteFileByFilePointerID(ctx, filePointerID, false);
                file.delete(ctx);
            } catch (FileDoesNotExistException e) {
                logger.log(Level.SEVERE, "FileAPI::cleanup, SHOULD NEVER HAPPEN", e);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "FileAPI::cleanup", e);
            }
        }
    }
}

/*
 * Keeps directory paths in static fields filled through the setters, and builds accessors or plain
 * File handles from them on demand. Each getter reads the current static value and constructs a
 * new object, so the setters must run before the getters. The perspective and document-thumbnail
 * accessors fall back to the document directory when checkForValue finds no value in their own
 * path. The JDF hotfolder and view cache paths are derived from the document and views
 * directories.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Builds accessors from the legacy directory settings.
 *
 * @deprecated
 */
@Deprecated
public class LegacyAccessor
{
    /**
     * Package-visible, unlike the other private paths. It also serves as the fallback for the
     * perspective and document-thumbnail accessors and as the anchor for the JDF hotfolder.
     */
    static String DOCUMENT_DIR = null;
    private static String THUMBNAIL_DIR = null; // thumbnail has its own accessor because it does not support sub folders
    private static String DOCUMENT_THUMBNAIL_DIR = null;
    private static String DOCUMENT_PERSPECTIVES_DIR = null;
    private static String AVATAR_DIR = null;
    private static String WC_STATUSES_DIR = null;
    private static String TEMP_DIR;

    public static String VIEWS_DIR;
    public static String DICTIONARY_DIR;
    public static String PROMPTS_DIR;
    public static String REPORT_LOGO_DIR;


    public static void setThumbnailDir(String thumbnailDir)
    {
        LegacyAccessor.THUMBNAIL_DIR = thumbnailDir;
    }

    public static void setDocumentDir(String documentDir)
    {
        LegacyAccessor.DOCUMENT_DIR = documentDir;
    }

    public static void setDocumentThumbnailDir(String documentThumbnailDir)
    {
        LegacyAccessor.DOCUMENT_THUMBNAIL_DIR = documentThumbnailDir;
    }

    public static void setDocumentPerspectivesDir(String documentPerspectivesDir)
    {
        LegacyAccessor.DOCUMENT_PERSPECTIVES_DIR = documentPerspectivesDir;
    }

    public static void setAvatarDir(String avatarDir)
    {
        LegacyAccessor.AVATAR_DIR = avatarDir;
    }

    public static void setStatusesDir(String statusesDir)
    {
        LegacyAccessor.WC_STATUSES_DIR = statusesDir;
    }

    public static void setTempDir(String tempDir)
    {
        LegacyAccessor.TEMP_DIR = tempDir;
    }

    public static void setViewsDir(String viewsDir)
    {
        LegacyAccessor.VIEWS_DIR = viewsDir;
    }

    public static void setDictionaryDir(String dictionaryDir)
    {
        LegacyAccessor.DICTIONARY_DIR = dictionaryDir;
    }

    public static void setPromptsDir(String promptsDir)
    {
        LegacyAccessor.PROMPTS_DIR = promptsDir;
    }

    public static void setReportLogoDir(String reportLogoDir)
    {
        LegacyAccessor.REPORT_LOGO_DIR = reportLogoDir;
    }

    static NTFSAccessor getDocumentAccessor()
    {
        return getNTFSAccessor(DOCUMENT_DIR);
    }

    static NTFSAccessor getPerspectiveAccessor()
    {
        // checkForValue decides the fallback: when the perspectives path has no value, documents
        // and perspectives share DOCUMENT_DIR.
        return getNTFSAccessor(StringUtils.checkForValue(DOCUMENT_PERSPECTIVES_DIR) ? DOCUMENT_PERSPECTIVES_DIR : DOCUMENT_DIR);
    }

    static NTFSAccessor getDocumentThumbnailAccessor()
    {
        return getNTFSAccessor(StringUtils.checkForValue(DOCUMENT_THUMBNAIL_DIR) ? DOCUMENT_THUMBNAIL_DIR : DOCUMENT_DIR);
    }

    static NTFSAccessor getAvatarAccessor()
    {
        return getNTFSAccessor(AVATAR_DIR);
    }

    static NTFSAccessor getIconAccessor()
    {
        return getNTFSAccessor(WC_STATUSES_DIR);
    }

    static NTFSAccessor getViewAccessor()
    {
        return getNTFSAccessor(VIEWS_DIR);
    }

    static File getDictionaryAccessor()
    {
        // Returns a plain File, not an accessor. The setter must run first, because a null path
        // makes the File constructor throw NullPointerException.
        return new File(DICTIONARY_DIR);
    }

    static File getPromptsAccessor()
    {
        return new File(PROMPTS_DIR);
    }

    public static File getReportLogoAccessor()
    {
        return new File(REPORT_LOGO_DIR);
    }

    static NTFSAccessor getNTFSAccessor(String path)
    {
        // Builds a new accessor on each call from the given path. The path is stored under the UNC
        // key, and FileAPI.tempAccessor is passed along with it.
        return new NTFSAccessor(FileAPI.tempAccessor, new JSONObject().put("UNC", path));
    }

    static NTFSNoSubDirAccessor getThumbnailAccessor()
    {
        return new NTFSNoSubDirAccessor(FileAPI.tempAccessor, new JSONObject().put("UNC", THUMBNAIL_DIR));
    }

    static TempAccessor getTempAccessor()
    {
        return new TempAccessor(new JSONObject().put("UNC", TEMP_DIR));
    }

    static JDFHotfolderAccessor getJDFHotfolderAccessor()
    {
        // For a DOCUMENT_DIR of /data/docs this gives /data/JDFHotfolder, which sits beside the
        // document directory rather than inside it.
        return new JDFHotfolderAccessor(new JSONObject().put("UNC", new File(new File(DOCUMENT_DIR).getParentFile(), JDFHotfolderAccessor.JDF_HOTFOLDER_ROOT).getAbsolutePath()));
    }

    static ViewCacheAccessor getViewCacheAccessor()
    {
        // The cache folder is VIEWS_DIR/cache made absolute, such as /srv/views/cache, with
        // maxCacheSize given as the string 10.
        return new ViewCacheAccessor(new JSONObject().put("UNC", new File(VIEWS_DIR, "cache").getAbsolutePath()).put("maxCacheSize", "10"));
    }

}

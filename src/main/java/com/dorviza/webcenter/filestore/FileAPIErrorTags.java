/*
 * Collects the error tags the file store raises, each built by makeErrorTag from a key and a
 * default message. The migration failure messages carry a {0} placeholder that is filled with a
 * count. The IO tag is not new and reuses the general one.
 */
package com.dorviza.webcenter.filestore;

import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.GeneralErrorTags;

public class FileAPIErrorTags extends ErrorTag {

    private static final long serialVersionUID = 1L;

    // FILESTORE
    public static final ErrorTag UNSUPPORTED_OPERATION = makeErrorTag("UNSUPPORTED_OPERATION", "The current operation is not supported");
    /**
     * Raised through FileDoesNotExistException.getAsWCRRemote, which wraps the checked exception
     * with this tag.
     */
    public static final ErrorTag FILE_DOES_NOT_EXISTS = makeErrorTag("FILE_DOES_NOT_EXISTS", "The file does not exist");
    
    /**
     * Alias of the general IO tag, so file store code can reach all of its tags through this
     * class.
     */
    public static final ErrorTag UNKNOWNIOEXCEPTION_TAG = GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG;
    
    // FILE MIGRATION
    public static final ErrorTag ACCESSOR_MIGRATION_IMPOSSIBLE = makeErrorTag("ACCESSOR_MIGRATION_IMPOSSIBLE",
            "It is currently not possible to migrate data to a new location due to conflicting data from a previous migration. " +
            "Please run the migration cleanup and try again.");
    /**
     * Used when a user stops a migration, as opposed to ACCESSOR_MIGRATION_IMPOSSIBLE, which
     * blocks a migration before it starts.
     */
    public static final ErrorTag ACCESSOR_MIGRATION_CANCELLED = makeErrorTag("ACCESSOR_MIGRATION_CANCELLED", "User cancelled the migration to the new location.");
    
    // NTFS VALIDATION
    public static final ErrorTag NTFS_BASEDIR_CANNOT_BE_RELATIVE = makeErrorTag("NTFS_BASEDIR_CANNOT_BE_RELATIVE", "The base directory of an NTFS storage location cannot be relative.");
    
    //Temporary Location path
    public static final ErrorTag TEMPORARY_LOCATION_INACCESSIBLE = makeErrorTag("TEMPORARY_LOCATION_INACCESSIBLE","It is not possible to change the temporary files location to an inaccessible UNC path.");

    // JDF Hotfolder work files location path
    public static final ErrorTag JDFHOTFOLDER_LOCATION_INACCESSIBLE = makeErrorTag("JDFHOTFOLDER_LOCATION_INACCESSIBLE","It is not possible to change the JDF Hotfolder work files location to an inaccessible UNC path.");

    // View Files Cache path
    public static final ErrorTag VIEW_CACHE_LOCATION_INACCESSIBLE = makeErrorTag("VIEW_CACHE_LOCATION_INACCESSIBLE","It is not possible to change the view files cache location to an inaccessible UNC path.");

    // migration failure tags
    public static final ErrorTag MISSING_FILES_DURING_MIGRATION    = makeErrorTag("MISSING_FILES_DURING_MIGRATION",    "Failed to migrate {0} files, the files could not be found in the FileStore.");
    /**
     * {0} is the number of files whose checksum did not match after copying.
     */
    public static final ErrorTag CHECKSUM_VALIDATION_FAILED_DURING_MIGRATION = makeErrorTag(
            "CHECKSUM_VALIDATION_FAILED_DURING_MIGRATION", "Failed to migrate {0} files, the checksum validation failed.");
    /**
     * {0} is the number of task XML records that failed to migrate.
     */
    public static final ErrorTag TASK_MIGRATION_FAILED    = makeErrorTag("TASK_MIGRATION_FAILED",    "Failed to migrate {0} task xml records.");
    
    // ZIP
    public static final ErrorTag UNABLE_TO_PARSE_ZIP_FILE = makeErrorTag("UNABLE_TO_PARSE_ZIP_FILE", "Failed to parse zip file");
    
    

}

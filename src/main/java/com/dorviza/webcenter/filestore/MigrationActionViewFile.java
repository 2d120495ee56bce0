/*
 * Specializes the migration skeleton for view file locations held in VIEW_LOCATION. The target
 * pointer is a clone whose location reference comes from the target accessor's view-relative
 * location for the document version. Data is copied with a MultiThreadedViewFileCopier, and unlike
 * remote files there is no hash comparison. Cleanup removes both the stored view data and its
 * VIEW_LOCATION row.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.MigrationAction.MigrationType;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;

public class MigrationActionViewFile extends MigrationActionSkeleton<ViewFileLocationWrapper, ViewFileLocation> {
    protected MigrationActionViewFile(String sourceAccessor) {
        super(sourceAccessor);
    }

    @Override
    protected IPointerDB<ViewFileLocation> getPointerDB() {
        return new ViewLocationDB();
    }

    @Override
    protected ViewFileLocation getTargetPointer(ViewFileLocation sourcePointer, Accessor targetAccessor) {
        // Cloning keeps the source location unchanged while the target gets a new location
        // reference and accessor ID.
        ViewFileLocation location = sourcePointer.clone();
        location.setLocationRef(targetAccessor.getViewRelativeLocation(location.getDocVersionID()));
        location.setAccessorID(targetAccessor.getObjectID());
        return location;
    }

    @Override
    protected ViewFileLocationWrapper source(Accessor sourceAccessor, ViewFileLocation sourcePointer) {
        return new ViewFileLocationWrapper(sourceAccessor, sourcePointer);
    }

    @Override
    protected ViewFileLocationWrapper target(Accessor targetAccessor, ViewFileLocation targetPointer) {
        return new ViewFileLocationWrapper(targetAccessor,targetPointer);
    }

    @Override
    protected void copy(ViewFileLocationWrapper source, ViewFileLocationWrapper target) throws FileDoesNotExistException {
        source.copyTo(target, new MultiThreadedViewFileCopier(source.getDocVersionID()));
    }

    /**
     * Data is deleted before the VIEW_LOCATION row is destroyed. If deleting the data throws, the
     * row stays and the failure reaches the skeleton's cleanup, which logs it.
     */
    @Override
    protected void cleanupRow(AppContext ctx, String pointerID) throws FileDoesNotExistException, SQLException {
        ViewFileLocationWrapper location = new ViewLocationDB().loadLocationWrapperByID(ctx, pointerID);
        location.deleteData();
        BaseObjectDB.destroy(ctx, pointerID, "VIEW_LOCATION");
    }

    @Override
    MigrationType getMigrationType() {
        return MigrationType.ViewFile;
    }
}

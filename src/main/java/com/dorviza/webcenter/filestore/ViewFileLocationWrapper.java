/*
 * Pairs a view file location with its accessor so a document version's whole view folder can be
 * copied, compared or deleted as one migratable unit, each operation building ViewDirectory
 * objects from an accessor and the doc version ID.
 */
package com.dorviza.webcenter.filestore;

import java.util.Objects;

class ViewFileLocationWrapper implements IMigratableLocation<ViewFileLocationWrapper> {
    private final Accessor accessor;
    private final ViewFileLocation location;

    ViewFileLocationWrapper(Accessor accessor, ViewFileLocation location) {
        this.accessor = accessor;
        this.location = location;
    }

    String getDocVersionID() {
        return location.getDocVersionID();
    }

    void copyTo(ViewFileLocationWrapper target, ViewFileCopier submitter) {
        ViewDirectory sourceDir = new ViewDirectory(accessor, location.getDocVersionID());
        ViewDirectory targetDir =
                new ViewDirectory(target.accessor, target.location.getDocVersionID());

        // The individual file copies are handed to the submitter, which decides how and when they
        // run.
        sourceDir.copyViewFiles(targetDir, null, submitter);
    }

    @Override
    public boolean isSameLocation(ViewFileLocationWrapper target) {
        // the location references must match
        if (!Objects.equals(location.getLocation(), target.location.getLocation())) {
            return false;
        }
        // and the accessors must share the same base location
        if (!accessor.baseLocationEquals(target.accessor)) {
            return false;
        }
        return true;
    }

    @Override
    public void deleteData() {
        ViewDirectory dir = new ViewDirectory(accessor, location.getDocVersionID());
        dir.cleanup();
    }
}

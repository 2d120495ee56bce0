/*
 * Identifies one view file by an optional page folder number, its name and an accessor-specific
 * location, and carries a mutable size that ViewFile fills in on first request.
 */
package com.dorviza.webcenter.filestore;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

@SuppressWarnings("java:S2975")//clone
public class ViewFilePointer extends IPointer {
    private final String name;
    private final Integer folder;
    private final String location;
    private long size;

    public ViewFilePointer(String name, String location, long size) {
        this(null, name, location, size);
    }

    /**
     * folder is null for files directly in the view root; folder() exposes it as an Optional.
     */
    public ViewFilePointer(@Nullable Integer folder, String name, String location, long size) {
        this.folder = folder;
        this.name = name;
        this.location = location;
        this.size = size;
    }

    public Optional<Integer> folder() {
        return Optional.ofNullable(folder);
    }

    @SuppressWarnings("PMD.EqualsNull")
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ViewFilePointer)) {
            return false;
        }
        ViewFilePointer other = (ViewFilePointer) obj;
        // size is left out of equality and hashing, so a pointer keeps its identity and hash
        // bucket after its size is set.
        return Objects.equals(folder, other.folder)
            && Objects.equals(name, other.name)
            && Objects.deepEquals(location, other.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(folder, name, location);
    }

    @Override
    public String toString() {
        return String.format("ViewFilePointer<%s,%s,%s>", folder, name, location);
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getObjectID() {
        // identified by folder, name and location
        return toString();
    }

    @Override
    public String getName() {
        return name;
    }

    public long size() {
        return size;
    }

    public void size(long size) {
        this.size = size;
    }

    @Override
    public void setModified(boolean modified) {
        // modification tracking is not used for view file pointers
    }

    @Override
    public AssetType getAssetType() {
        return AssetType.ViewFiles;
    }
}

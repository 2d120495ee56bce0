/*
 * Holds the persisted record that links a document version to the accessor and opaque location
 * reference of its view folder, with modification tracking inherited from IPointer.
 */
package com.dorviza.webcenter.filestore;

import java.util.Objects;

@SuppressWarnings("java:S2975") //clone
class ViewFileLocation extends IPointer implements Cloneable {
    private static final long serialVersionUID = 1L;
    private String docVersionID;
    private String accessorID;
    private String locationRef;

    @Override
    public ViewFileLocation clone() {
        ViewFileLocation result = new ViewFileLocation();
        // copy(this) carries over the inherited pointer state, then the three own fields are
        // assigned directly rather than through the setters, so they do not touch the clone's
        // modified flag.
        result.copy(this);
        result.docVersionID = docVersionID;
        result.accessorID = accessorID;
        result.locationRef = locationRef;
        return result;
    }

    public String getLocationRef() {
        return locationRef;
    }

    public void setLocationRef(String locationRef) {
        // Null-safe comparison; the modified flag is raised only on an actual change, so setting
        // the same value again leaves the flag as it was.
        if (!Objects.equals(this.locationRef, locationRef)) {
            setModified(true);
            this.locationRef = locationRef;
        }
    }

    public String getAccessorID() {
        return accessorID;
    }

    public void setAccessorID(String accessorID) {
        if (!Objects.equals(this.accessorID, accessorID)) {
            setModified(true);
            this.accessorID = accessorID;
        }
    }

    public String getDocVersionID() {
        return docVersionID;
    }

    public void setDocVersionID(String docVersionID) {
        if (!Objects.equals(this.docVersionID, docVersionID)) {
            setModified(true);
            this.docVersionID = docVersionID;
        }
    }

    @Override
    public String getLocation() {
        return locationRef;
    }

    @Override
    public String getName() {
        // A label built from the object ID rather than a file name, for example ViewFileLocation
        // <42>.
        return String.format("ViewFileLocation <%s>", getObjectID());
    }

    @Override
    public AssetType getAssetType() {
        return AssetType.ViewFiles;
    }
}

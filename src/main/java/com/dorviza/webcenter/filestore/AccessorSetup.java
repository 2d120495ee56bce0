package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Objects;

import org.json.JSONObject;

public class AccessorSetup extends BaseObject {
    private static final long serialVersionUID = 1L;


    //Accessor ID is the field is connected to the ID field of the linked file accessor
    private String accessorID;
    //Asset Type is same thing as type code, but many places in code base refer to this more by this name
    private AssetType assetType;
    //Whetehr or not a specific accessor is active for the respective asset type
    private boolean isActive;

    public AccessorSetup(){
        //needed for DB object creation. You would not use this constructor if you want an AccessorSetup object filled with
        //any data.
    }

    public AccessorSetup(String accessorID, AssetType assetType, boolean isActive){
        this.accessorID = accessorID;
        this.assetType = assetType;
        this.isActive = isActive;
    }

    /**
     *
     * @return accessor id
     */
    public String getAccessorID() {
        return accessorID;
    }

    /**Sets the accessor ID associated with a specific accessor setup.
     *
     * @param accessorID uuid that points to the accessor
     */
    public void setAccessorID(String accessorID) {
        // The modified flag is raised only on a real change, so setting the same ID twice leaves
        // an unchanged object unmodified.
        if (!Objects.equals(this.accessorID, accessorID)) {
            this.accessorID = accessorID;
            _Modified = true;
        }
    }

    /**
     *
     * @return the asset type belonging to the accessor setup
     */
    public AssetType getAssetType() {
        return assetType;
    }

    /**
     *
     * @param typeCode the typeCode associated for a specific asset type
     */
    public void setAssetType(int typeCode) {
        // The lookup result is compared by identity with the current type, and the field is
        // replaced only when the two differ.
        AssetType targetType = AssetType.getAssetTypeByTypeCode(typeCode);
        if (targetType != this.assetType) {
            this.assetType = AssetType.getAssetTypeByTypeCode(typeCode);
            _Modified = true;
        }
    }

    /**
     *
     * @return whether or not the linked accessor is active
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Specifies whether or not the linked accessor is active
     *
     * @param active flag to set the active state of the linked accessor
     */
    public void setIsActive(boolean active) {
        // The flag is marked modified only when the value actually flips.
        if (!(this.isActive == active)) {
            this.isActive = active;
            _Modified = true;
        }
    }

    @Override
    public String toString() {
        // Throws NullPointerException when assetType is unset, which is the case for an object
        // built with the no-argument constructor.
        return this.getClass().getSimpleName() + "Accessor ID:" + accessorID + "; Asset Type = " + assetType.toString() + "; isActive: " + isActive;
    }

    /**
     * Serializes the object as JSONObject
     *
     * @return JSONObject generated based on the AccessorSetup data
     */
    public JSONObject toJSON() {
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("accessor_setup_id", getObjectID());
        jsonObj.put("accessor_id", getAccessorID());
        // Stores the numeric type code, not the enum name. This also fails while assetType is
        // null.
        jsonObj.put("asset_type", getAssetType().getTypeCode());
        jsonObj.put("is_active", isActive());
        return jsonObj;
    }
}

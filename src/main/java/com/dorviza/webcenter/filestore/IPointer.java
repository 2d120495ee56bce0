/*
 * Abstract base for stored-file pointers, requiring location, name and asset type accessors within
 * the package; FilePointer implements them.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.src.root.BaseObject;

public abstract class IPointer extends BaseObject
{
    abstract String getLocation();

    abstract String getName();

    abstract AssetType getAssetType();
}

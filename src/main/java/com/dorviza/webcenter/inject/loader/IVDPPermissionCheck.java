package com.dorviza.webcenter.inject.loader;

import com.dorviza.webcenter.vdp.permission.VDPPermission;

/**
 * Reports the VDP permission that applies to a project, a product or one of their folders.
 */
public interface IVDPPermissionCheck {

    /**
     * Method used to get the VDP permission of a folder for a specific
     * project/product.
     *
     * @param profileDataHandle
     * @param objectID
     * @return The VDP Permission of the requested folder
     */
    VDPPermission getFolderPermission(String profileDataHandle, String objectID);

    /**
     * Method used to get the VDP permission of the project/product
     *
     * @param objectID Project/Product objectID
     * @return The VDP permission of the requested project/product
     */
    VDPPermission getProjectPermission(String objectID);
}

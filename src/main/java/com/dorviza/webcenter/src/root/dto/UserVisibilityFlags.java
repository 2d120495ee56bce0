package com.dorviza.webcenter.src.root.dto;

/**
 * Container for visibility flags relevant to a specific user.
 *
 * @param isAdmin               true if the user is an administrator
 * @param isUserFullVisibility  true if the user has full visibility
 * @param isUserLimitedVisibility true if the user has limited visibility
 */
public record UserVisibilityFlags(
        boolean isAdmin,
        boolean isUserFullVisibility,
        boolean isUserLimitedVisibility
) {

}

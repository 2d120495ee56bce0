/*
 * Chooses whether loading users includes unregistered users or only registered ones.
 */
package com.dorviza.webcenter.src.root;

public enum LoadRegisteredUsersMode {
    
    UNREGISTERED_AND_REGISTERED,
    
    REGISTERED_ONLY
    
}

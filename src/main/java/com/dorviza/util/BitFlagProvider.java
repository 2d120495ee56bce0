package com.dorviza.util;

/**
 * Used by _ENUM_ objects to provide (static) bit flag values. It is not enough
 * for ENUM instances to have a "serial number" generated since bit patterns may
 * not overlap, and making sure of that can get messy.
 * 
 */
public interface BitFlagProvider {

    /**
     * This method provides the contract for specific BitFlag enums.
     * 
     * @return a bitflag value
     */
    int getBitFlag();
}

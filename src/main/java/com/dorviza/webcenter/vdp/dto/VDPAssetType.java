/*
 * The two asset kinds: IMAGE and PLACED_ART.
 */
package com.dorviza.webcenter.vdp.dto;

public enum VDPAssetType {
    IMAGE, PLACED_ART
}

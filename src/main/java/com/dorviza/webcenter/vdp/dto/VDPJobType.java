/*
 * The two job kinds: PREFLIGHT and EXPANSION.
 */
package com.dorviza.webcenter.vdp.dto;

public enum VDPJobType {
    PREFLIGHT, EXPANSION
}

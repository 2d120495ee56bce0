package com.dorviza.webcenter.vdp.dto;

/**
 * Severity of a message returned by a VDP job.
 */
public enum VDPMessageLevel {
    /**
     * Constants run from least to most severe, so compareTo and ordinal follow severity.
     */
    INFO, WARNING, ERROR
}

/*
 * Two expansion modes, one of which puts several variants in one PDF.
 */
package com.dorviza.webcenter.vdp.dto;

public enum ExpansionMode {
    ONE_VARIANT_PER_PDF, MULTI_VARIANT_PDF
}

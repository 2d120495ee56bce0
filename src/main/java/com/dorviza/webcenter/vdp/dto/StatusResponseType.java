/*
 * Status values a worker response can report, from NONE through ERROR.
 */
package com.dorviza.webcenter.vdp.dto;

public enum StatusResponseType {
    NONE, INITIALIZED, STARTED, FINISHED, ERROR
}

/*
 * Choices held in DownloadConfiguration's downloadStrategy field, which stays null until set.
 */
package com.dorviza.webcenter.document.dto;

public enum DownloadStrategy {

    PAGELIST,
    STRUCTURED_CONTENT,
    DOWNLOAD_URL,
    DEFAULT_DOCUMENT,
    DEFAULT_PERSPECTIVE,
    CHILI_PERSPECTIVE,
    CONVERSION_TASK;

}

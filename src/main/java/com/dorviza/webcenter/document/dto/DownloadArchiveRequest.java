package com.dorviza.webcenter.document.dto;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A list of documents to download.  A {@link DownloadDocumentRequest} contains a single document
 * version identifier and perspective to be downloaded.
 *
 */
public class DownloadArchiveRequest {

    private List<DownloadDocumentRequest> values;
    private Map<String, String> perspectives;

    /**
     * Never returns null; a request without values gives an empty list, so callers can iterate
     * without checks.
     */
    public List<DownloadDocumentRequest> getValues() {
        if ( values == null ) {
            return Collections.emptyList();
        }
        return values;
    }

    /**
     * Never returns null; a missing map gives an empty, unmodifiable map.
     */
    public Map<String, String> getPerspectives() {
        if ( perspectives == null ) {
            return Collections.emptyMap();
        }
        return perspectives;
    }

}

/*
 * Walks a VDP graph only to detect whether any document version is newer than the client's last
 * known change. It starts with dataset, fonts and assets all included. The first newer version
 * sets hasChanges and switches all three off, and asset documents are limited to the file names
 * the request lists.
 */
package com.dorviza.webcenter.vdp.data;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.vdp.VDPGraph;
import com.dorviza.webcenter.vdp.VDPGraphOptions;
import com.dorviza.webcenter.vdp.dto.IsOutdatedRequest;

import java.sql.Timestamp;
import java.util.function.Predicate;

public class VDPGraphDateCheckData extends VDPGraphData {

    private final IsOutdatedRequest request;
    private boolean hasChanges = false;

    public VDPGraphDateCheckData(IsOutdatedRequest request) {
        super(new VDPGraph(), new VDPGraphOptions());
        getOptions().includeDataset(true);
        getOptions().includeFonts(true);
        getOptions().includeAssets(true);
        this.request = request;
    }

    @Override
    public void onDocumentVersion(DocVersion version, String label) {
        Timestamp ts = version.getCreatedDate();
        if (ts == null) {
            // a version without a creation date is skipped rather than treated as an error
            return;
        }
        // The comparison is strict: with lastChange 1000, a version created at 1000 ms is not a
        // change, while one at 1001 ms is.
        if (ts.getTime() > request.getLastChange()) {
            this.hasChanges = true;
            // shortcut whole switch to include nothing.
            getOptions().includeDataset(false);
            getOptions().includeFonts(false);
            getOptions().includeAssets(false);
        }
    }

    @Override
    public Predicate<Document> getAcceptAssetDocument() {
        return doc -> {
            return request.getFiles().contains(doc.getName());
        };
    }

    public boolean hasChanges() {
        return hasChanges;
    }

}

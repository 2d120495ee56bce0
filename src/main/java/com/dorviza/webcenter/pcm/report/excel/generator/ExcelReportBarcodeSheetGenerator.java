/*
 * Defines the barcode sheet generator, which takes barcode documents grouped by reference name and
 * passes them unchanged to the shared tabular sheet base, together with the thumbnail provider,
 * the download-URL provider and the layout flag.
 */
package com.dorviza.webcenter.pcm.report.excel.generator;

import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportThumbnailProvider;
import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportUrlProvider;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportBarcodeSheetSetup;
import com.dorviza.webcenter.textcontent.ReferencedBarcodeContentDocument;

import java.util.List;
import java.util.Map;

public class ExcelReportBarcodeSheetGenerator extends ExcelReportTabularSheetGenerator<ReferencedBarcodeContentDocument, ExcelReportBarcodeSheetSetup> {

    /**
     * Adds no behaviour of its own. ExcelReportGenerator builds it only when at least one barcode
     * document was classified, and then calls the inherited generate.
     */
    public ExcelReportBarcodeSheetGenerator(Map<String, List<ReferencedBarcodeContentDocument>> referencedBarcodeContents,
                                            ExcelReportThumbnailProvider thumbnailProvider,
                                            ExcelReportUrlProvider downloadUrlProvider,
                                            boolean isGridLayout) {
        super(referencedBarcodeContents, thumbnailProvider, downloadUrlProvider, isGridLayout);
    }
}

/*
 * Defines the document sheet generator, which passes a map of referenced documents keyed by
 * reference name, the two providers and the layout flag straight to the tabular sheet base.
 */
package com.dorviza.webcenter.pcm.report.excel.generator;

import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportThumbnailProvider;
import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportUrlProvider;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportDocSheetSetup;
import com.dorviza.webcenter.textcontent.ReferencedContentDocument;

import java.util.List;
import java.util.Map;

public class ExcelReportDocSheetGenerator extends ExcelReportTabularSheetGenerator<ReferencedContentDocument, ExcelReportDocSheetSetup> {

    /**
     * ExcelReportGenerator passes either only the unclassified documents or all documents,
     * depending on the sheet setup's other-docs-only flag.
     */
    public ExcelReportDocSheetGenerator(final Map<String, List<ReferencedContentDocument>> referencedDocuments,
                                        final ExcelReportThumbnailProvider thumbnailProvider,
                                        final ExcelReportUrlProvider downloadUrlProvider,
                                        final boolean isGridLayout) {
        super(referencedDocuments, thumbnailProvider, downloadUrlProvider, isGridLayout);
    }
}

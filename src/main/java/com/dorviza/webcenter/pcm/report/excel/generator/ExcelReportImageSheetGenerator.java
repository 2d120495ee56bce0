package com.dorviza.webcenter.pcm.report.excel.generator;

import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportThumbnailProvider;
import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportUrlProvider;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportImageSheetSetup;
import com.dorviza.webcenter.textcontent.ReferencedImageContentDocument;

import java.util.List;
import java.util.Map;

/**
 * Sheet generator for image references; behaviour comes from the tabular base class, with the
 * types fixed to image documents and the image sheet setup.
 */
public class ExcelReportImageSheetGenerator extends ExcelReportTabularSheetGenerator<ReferencedImageContentDocument, ExcelReportImageSheetSetup> {

    /**
     * Built by ExcelReportGenerator only when the image map is non-empty, keyed by document
     * reference name.
     */
    public ExcelReportImageSheetGenerator(Map<String, List<ReferencedImageContentDocument>> referencedImageContents,
                                          ExcelReportThumbnailProvider thumbnailProvider,
                                          ExcelReportUrlProvider downloadUrlProvider,
                                          boolean isGridLayout) {
        super(referencedImageContents, thumbnailProvider, downloadUrlProvider, isGridLayout);
    }
}

/*
 * Builds an Excel report for one document version from its referenced content. The constructor
 * sorts every referenced document by runtime type into per-kind maps keyed by reference name.
 * generate then walks the sheet setups in the order given and, for each one, builds the matching
 * sheet generator with the right map, writing into one shared ExcelReport. A content sheet is
 * skipped when its kind has no documents, while an info setup always yields a sheet. The thumbnail
 * and download-URL providers are read when generate runs, so they must be set through the setters
 * before that call.
 */
package com.dorviza.webcenter.pcm.report.excel.generator;

import com.dorviza.webcenter.pcm.lists.ElementType;
import com.dorviza.webcenter.pcm.report.excel.ExcelReport;
import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportThumbnailProvider;
import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportUrlProvider;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportBarcodeSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportDocSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportImageSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportInfoSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTableContentSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTextSheetSetup;
import com.dorviza.webcenter.pcm.report.setup.ContentSheetReportExcelSetup;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.textcontent.DocumentReferenceContents;
import com.dorviza.webcenter.textcontent.ReferencedBarcodeContentDocument;
import com.dorviza.webcenter.textcontent.ReferencedContentDocument;
import com.dorviza.webcenter.textcontent.ReferencedImageContentDocument;
import com.dorviza.webcenter.textcontent.ReferencedTableContentDocument;
import com.dorviza.webcenter.textcontent.ReferencedTextContentDocument;
import com.dorviza.webcenter.textcontent.TextContentLanguageSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelReportGenerator {

    private DocVersionView parentDocVersionView;
    /**
     * Input map from reference name to its referenced documents. classifyRefContentDocs iterates
     * it, and generate checks it for emptiness when an unrestricted document sheet is requested.
     */
    private Map<String, DocumentReferenceContents> referencedContent;
    private TextContentLanguageSet languageSet;
    private Map<String, ElementType> elementTypes;

    /**
     * Per-kind groupings, filled once by classifyRefContentDocs and keyed by the same reference
     * names as the input; a name appears in a map only if it has at least one document of that
     * kind.
     */
    private Map<String, List<ReferencedTextContentDocument>> referencedTextContents = new HashMap<>();
    private Map<String, List<ReferencedTableContentDocument>> referencedTableContents = new HashMap<>();
    private Map<String, List<ReferencedBarcodeContentDocument>> referencedBarcodeContents = new HashMap<>();
    private Map<String, List<ReferencedImageContentDocument>> referencedImageContents = new HashMap<>();
    /**
     * Documents that match none of the four specific kinds.
     */
    private Map<String, List<ReferencedContentDocument>> referencedOtherDocs = new HashMap<>();
    /**
     * Every document regardless of kind, in the order it was met, used when a document sheet is
     * not limited to other docs.
     */
    private Map<String, List<ReferencedContentDocument>> referencedAllDocs = new HashMap<>();

    /**
     * Passed to every sheet generator built in generate; in the info sheet it selects grid column
     * sizing over the printable-sheet sizing.
     */
    protected boolean isGridLayout = true;

    /**
     * Null until the setters are called. generate passes whatever value is held at that moment to
     * the text, image, barcode and document sheet generators.
     */
    private ExcelReportThumbnailProvider thumbnailProvider;
    private ExcelReportUrlProvider downloadUrlProvider;

    /**
     * Classification runs here, so the input map must be non-null and fully populated when the
     * generator is built. Later changes to it do not reach the per-kind maps, but the emptiness
     * check for unrestricted document sheets reads it live.
     */
    public ExcelReportGenerator(DocVersionView parentDocVersionView,
                                Map<String, DocumentReferenceContents> referencedContent,
                                TextContentLanguageSet languageSet,
                                Map<String, ElementType> elementTypes, boolean isGridLayout) {
        this.parentDocVersionView = parentDocVersionView;
        this.languageSet = languageSet;
        this.referencedContent = referencedContent;
        this.elementTypes = elementTypes;

        this.isGridLayout = isGridLayout;
        classifyRefContentDocs();
    }

    /**
     * Creates one report using the setup's label background colour, then adds sheets in the order
     * the setup lists them. Each call builds fresh sheet generators, so calling it twice gives two
     * independent reports from the same classified maps.
     */
    public ExcelReport generate(ContentSheetReportExcelSetup excelSetup) {
        ExcelReport excelReport = new ExcelReport(excelSetup.getLabelBackgroundColor());
        final List<ExcelReportSheetSetup> sheets = excelSetup.getSheets();
        for (ExcelReportSheetSetup sheetSetup : sheets) {
            // The info sheet needs only the document version view, so it is written even when no
            // content is referenced.
            if (sheetSetup instanceof ExcelReportInfoSheetSetup) {
                final ExcelReportInfoSheetGenerator sheetGenerator = new ExcelReportInfoSheetGenerator(parentDocVersionView, isGridLayout);
                sheetGenerator.generate(excelReport, (ExcelReportInfoSheetSetup) sheetSetup);
            }
            // A content sheet is built only when its kind has at least one document; for example,
            // a text sheet setup with no text documents adds nothing to the workbook.
            if (sheetSetup instanceof ExcelReportTextSheetSetup && !referencedTextContents.isEmpty()) {
                final ExcelReportTextSheetGenerator sheetGenerator = new ExcelReportTextSheetGenerator(languageSet, referencedTextContents, elementTypes, thumbnailProvider, downloadUrlProvider, isGridLayout);
                sheetGenerator.generate(excelReport, (ExcelReportTextSheetSetup) sheetSetup);
            } else if (sheetSetup instanceof ExcelReportTableContentSheetSetup && !referencedTableContents.isEmpty()) {
                final ExcelReportTableContentSheetGenerator sheetGenerator = new ExcelReportTableContentSheetGenerator(languageSet, elementTypes, referencedTableContents, isGridLayout);
                sheetGenerator.generate(excelReport, (ExcelReportTableContentSheetSetup) sheetSetup);
            } else if (sheetSetup instanceof ExcelReportImageSheetSetup && !referencedImageContents.isEmpty()) {
                final ExcelReportImageSheetGenerator sheetGenerator = new ExcelReportImageSheetGenerator(referencedImageContents, thumbnailProvider, downloadUrlProvider, isGridLayout);
                sheetGenerator.generate(excelReport, (ExcelReportImageSheetSetup) sheetSetup);
            } else if (sheetSetup instanceof ExcelReportBarcodeSheetSetup && !referencedBarcodeContents.isEmpty()) {
                final ExcelReportBarcodeSheetGenerator sheetGenerator = new ExcelReportBarcodeSheetGenerator(referencedBarcodeContents, thumbnailProvider, downloadUrlProvider, isGridLayout);
                sheetGenerator.generate(excelReport, (ExcelReportBarcodeSheetSetup) sheetSetup);
            } else if (sheetSetup instanceof ExcelReportDocSheetSetup) {
                ExcelReportDocSheetSetup docSheetSetup = (ExcelReportDocSheetSetup)sheetSetup;
                if(docSheetSetup.isShowOtherDocsOnly() && !referencedOtherDocs.isEmpty()) {
                    final ExcelReportDocSheetGenerator sheetGenerator = new ExcelReportDocSheetGenerator(referencedOtherDocs, thumbnailProvider, downloadUrlProvider, isGridLayout);
                    sheetGenerator.generate(excelReport, docSheetSetup);
                } else if(!docSheetSetup.isShowOtherDocsOnly() && !referencedContent.isEmpty()){
                    final ExcelReportDocSheetGenerator sheetGenerator = new ExcelReportDocSheetGenerator(referencedAllDocs, thumbnailProvider, downloadUrlProvider, isGridLayout);
                    sheetGenerator.generate(excelReport, docSheetSetup);
                }
            }
        }
        return excelReport;
    }


    /**
     * Puts each referenced document into exactly one per-kind map and also into referencedAllDocs,
     * creating a reference name's list the first time that name is used. For example, input {"A":
     * [text1, image1, other1]} gives text {"A": [text1]}, image {"A": [image1]}, other {"A":
     * [other1]} and all {"A": [text1, image1, other1]}, while the table and barcode maps stay
     * empty, so generate later skips those sheets.
     */
    private void classifyRefContentDocs() {
        for (String docRefName : referencedContent.keySet()) {
            for (ReferencedContentDocument refContentDoc : referencedContent.get(docRefName)) {
                // The instanceof checks run in a fixed order and the first match wins, so a
                // document that is an instance of two of the listed types lands only in the
                // earlier one's map.
                if (refContentDoc instanceof ReferencedTextContentDocument) {
                    List<ReferencedTextContentDocument> docRefTextContents = referencedTextContents.computeIfAbsent(docRefName,
                            k -> new ArrayList<>());
                    docRefTextContents.add((ReferencedTextContentDocument) refContentDoc);
                } else if (refContentDoc instanceof ReferencedTableContentDocument) {
                    List<ReferencedTableContentDocument> docRefTableContents = referencedTableContents.computeIfAbsent(docRefName,
                            k -> new ArrayList<>());
                    docRefTableContents.add((ReferencedTableContentDocument) refContentDoc);
                } else if (refContentDoc instanceof ReferencedBarcodeContentDocument) {
                    List<ReferencedBarcodeContentDocument> docRefBarcodeContents = referencedBarcodeContents.computeIfAbsent(docRefName,
                            k -> new ArrayList<>());
                    docRefBarcodeContents.add((ReferencedBarcodeContentDocument) refContentDoc);
                } else if (refContentDoc instanceof ReferencedImageContentDocument) {
                    List<ReferencedImageContentDocument> docRefImageContents = referencedImageContents.computeIfAbsent(docRefName,
                            k -> new ArrayList<>());
                    docRefImageContents.add((ReferencedImageContentDocument) refContentDoc);
                } else {
                    // Any type not matched above ends up here, and this map is what a document
                    // sheet in other-docs-only mode shows.
                    List<ReferencedContentDocument> docRefOtherContents = referencedOtherDocs.computeIfAbsent(docRefName,
                            k -> new ArrayList<>());
                    docRefOtherContents.add(refContentDoc);
                }
                // Runs for every document after the kind branch, so referencedAllDocs holds all
                // documents per name, in input order.
                List<ReferencedContentDocument> docRefAllDoc = referencedAllDocs.computeIfAbsent(docRefName,
                        k -> new ArrayList<>());
                docRefAllDoc.add(refContentDoc);
            }
        }
    }

    public ExcelReportThumbnailProvider getThumbnailProvider() {
        return thumbnailProvider;
    }

    /**
     * Takes effect from the next generate call, because generate builds new sheet generators each
     * time and hands them the current value.
     */
    public void setThumbnailProvider(ExcelReportThumbnailProvider thumbnailProvider) {
        this.thumbnailProvider = thumbnailProvider;
    }

    public ExcelReportUrlProvider getDownloadUrlProvider() {
        return downloadUrlProvider;
    }

    public void setDownloadUrlProvider(ExcelReportUrlProvider downloadUrlProvider) {
        this.downloadUrlProvider = downloadUrlProvider;
    }

    /**
     * Returns the internal map itself, so changes the caller makes also affect later generate
     * calls.
     */
    public Map<String, List<ReferencedTableContentDocument>> getReferencedTableContents() {
        return referencedTableContents;
    }
}

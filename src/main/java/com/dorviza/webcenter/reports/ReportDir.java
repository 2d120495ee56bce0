/*
 * Wraps one report's stored definition in its own temporary directory. Either constructor writes
 * the definition bytes into a temp file and creates an empty "definition" subdirectory next to it.
 * The first constructor loads the bytes from the database; the second takes them from the caller.
 * getDefinitionDir and findReportDefinition share the isExtracted flag, so a ZIP_JRXML archive is
 * unpacked into that subdirectory at most once, and only when a caller needs it. cleanup deletes
 * the whole temp root, including any extracted files handed out earlier.
 */
package com.dorviza.webcenter.reports;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.src.root.WcReport;
import com.dorviza.webcenter.src.root.WcReportDB;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Optional;

public class ReportDir {

    private final WcReport report;
    private final TempFile reportDefinition;
    private final File rootDir, sourceDir;
    /**
     * Stays false until extractReport runs. findReportDefinition reads it to choose between the
     * unpacked directory and the still-packed archive.
     */
    private boolean isExtracted = false;

    public ReportDir(AppContext ctx, WcReport report) throws IOException, SQLException {
        this.report = report;
        reportDefinition = ctx.fileAPI().createTempDocVersionFile("wcreportdefinition" + report.getReportFormatExt());
        WcReportDB reportDB = new WcReportDB();
        // Copies the Definition column of the WC_Reports row with this report's object ID into the
        // temp file. SQL and IO failures propagate out of the constructor.
        reportDB.loadBlobIntoFile(ctx, "WC_Reports", "Definition", report.getObjectID(), reportDefinition);
        rootDir = reportDefinition.getTempDir();
        sourceDir = new File(rootDir, "definition");
        // Created empty here and filled only by extractReport.
        sourceDir.mkdir();
    }

    /**
     * Builds the same layout from in-memory bytes, with no database access.
     */
    public ReportDir(AppContext ctx, WcReport report, byte[] definition) {
        this.report = report;
        reportDefinition = ctx.fileAPI().createTempDocVersionFile("wcreportdefinition" + report.getReportFormatExt());
        reportDefinition.copyFrom(new ByteArrayInputStream(definition));
        rootDir = reportDefinition.getTempDir();
        sourceDir = new File(rootDir, "definition");
        sourceDir.mkdir();
    }

    /**
     * Runs at most once per instance; ZIP_JRXML definitions are unpacked as archives, any other
     * format is only marked extracted and sourceDir stays empty.
     */
    private void extractReport() throws IOException, FileDoesNotExistException {
        if (!isExtracted) {
            if (report.getFormat() == WcReport.FormatCode.ZIP_JRXML) {
                try (ResettableInputStreamWithHashSaving input = reportDefinition.openInputStream()) {
                    FileUtils.extractFiles(input, sourceDir, true);
                }
            }
            // Set even for formats other than ZIP_JRXML, so a later call never retries extraction.
            isExtracted = true;
        }
    }

    /**
     * Forces extraction on the first call. For formats other than ZIP_JRXML the returned directory
     * stays empty.
     */
    public File getDefinitionDir() throws IOException, FileDoesNotExistException {
        extractReport();
        return sourceDir;
    }

    /**
     * With fullExtract false and nothing extracted yet, ZIP_JRXML searches the archive root without
     * unpacking; formats other than ZIP_JRXML always return the stored definition file itself.
     */
    public Optional<TempFile> findReportDefinition(boolean fullExtract) throws FileDoesNotExistException, IOException {
        if (report.getFormat() == WcReport.FormatCode.ZIP_JRXML) {
            if (fullExtract && !isExtracted) {
                extractReport();
            }
            // Example: a first call with fullExtract false reads the .jrxml straight from the
            // archive root. After any getDefinitionDir call, later lookups search the unpacked
            // sourceDir instead.
            if (isExtracted) {
                return FileUtils.locateFileWithExtension(sourceDir, ".jrxml", false, false).map(TempFile::getTempFile);
            } else {
                return FileUtils.findFileInRootOfZipUsingExtension(reportDefinition, ".jrxml");
            }
        }
        return Optional.of(reportDefinition);
    }

    public void cleanup() {
        FileUtils.deleteDirectory(rootDir);
    }

}

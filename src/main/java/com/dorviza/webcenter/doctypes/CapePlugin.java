/*
 * Serves CAPE documents, which arrive either as a ZCP zip holding a CLF file plus optional XML and
 * report files or as a single CLF file. generatePerspective matches the perspective name ignoring
 * case. It extracts the first zip entry with the wanted extension, or for ZCP returns the zip
 * itself or wraps a lone CLF into a new one. Read failures are logged and give null or empty
 * results rather than exceptions. Static helpers build a ZCP from parts, measure the CLF size, and
 * open a stream positioned at the CLF entry.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.ArchiveUtils;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nullable;

public class CapePlugin extends TransformPlugin {

    public static final String CLF = ".clf";

    private static final Logger log = LogMgr.getLogger(CapePlugin.class);

    public static final String NAMEINZIP = "capedoc";

    @Override
    public void getPerspectiveList(final Vector<PerspectiveName> plist) throws IllegalArgumentException, Exception {

    }

    @Override
    public String getPluginName() {
        return "Cape plugin";
    }

    @Override
    public TempFile generatePerspective(final AppContext ctx, final String perspectiveName, final DocVersion docVersion,
            final String projectID, final TempFile inputFile, final String managedPath,
            final Map<String, RemoteFile> perspectives, final Map<String, Object> options) {
        try {
            if (null == ctx) {
                throw new IllegalArgumentException("Application context parameter cannot be null");
            }

            if (null == perspectiveName) {
                throw new IllegalArgumentException("perspectiveName parameter cannot be null");
            }

            if (inputFile == null) {
                throw new IllegalArgumentException("romdFileName parameter cannot be null or blank");
            }
            // XML - ROMD.xml
            if (0 == perspectiveName.compareToIgnoreCase(CapePerspectives.XML_PERSPECTIVE_NAME)) {
                // Get the ROMD .xml from ZCP file
                return unzipFileByExtension(inputFile, ".xml").orElse(null);
            }

            // CLF
            if (0 == perspectiveName.compareToIgnoreCase(CapePerspectives.CLF_PERSPECTIVE_NAME)) {
                // if zcp file don't contain CLF File then treat this as individual CLF
                // file
                return unzipFileByExtension(inputFile, ".clf").orElse(inputFile);
            }
            // REPORT
            if (0 == perspectiveName.compareToIgnoreCase(CapePerspectives.REPORT_PERSPECTIVE_NAME)) {
                // The report is the first .jpg entry; the .pdf lookup runs only when no .jpg is
                // found, and the result is null if neither exists.
                return unzipFileByExtension(inputFile, ".jpg")
                        .orElseGet(() -> unzipFileByExtension(inputFile, ".pdf").orElse(null));
            }
            // ZCP
            if (0 == perspectiveName.compareToIgnoreCase(CapePerspectives.ZCP_PERSPECTIVE_NAME)) {
                // A file that ZipFile accepts is already a ZCP and is returned unchanged.
                // Otherwise it is treated as a single CLF and zipped under the name "capedoc".
                boolean zipFile = isZcpFile(inputFile);
                if (zipFile) {
                    return inputFile;
                }
                return CapePlugin.makeZippedCapeFromIndividual(CapePlugin.NAMEINZIP,
                    new CapeSource(inputFile, null, null));
            }

        } catch (IOException | FileDoesNotExistException e) {
            log.log(Level.WARNING, "Could not read information from Zipped Cape File.", e);
        }

        return null;
    }

    private boolean isZcpFile(TempFile file_) throws IOException {
        try {
            // A ZipException means the file is not a zip; other IOExceptions propagate to
            // generatePerspective.
            ZipFile zipf = new ZipFile(file_.getAbsolutePath());
            zipf.close();
            return true;
        } catch (ZipException e) {
            return false;
        }
    }

    /**
     * An inner, non-static class, so it can only be created through a CapePlugin instance, as
     * generatePerspective does. The CLF file is required; the XML and report files may be null.
     */
    public class CapeSource {
        private final TempFile clfFile;
        private final TempFile xmlFile;
        private final TempFile reportFile;

        public CapeSource(final TempFile clfFile, @Nullable final TempFile xmlFile, @Nullable TempFile reportFile) {
            this.clfFile = clfFile;
            this.xmlFile = xmlFile;
            this.reportFile = reportFile;
        }

        /**
         * Builds a new list in the order CLF, XML, report, skipping null parts;
         * makeZippedCapeFromIndividual writes entries in this order.
         */
        public List<TempFile> getSources() {
            final List<TempFile> sources = new ArrayList<>();
            sources.add(clfFile);
            if (xmlFile != null) {
                sources.add(xmlFile);
            }
            if (reportFile != null) {
                sources.add(reportFile);
            }
            return sources;
        }

        public TempFile getCLFFile() {
            return clfFile;
        }

        public Optional<TempFile> getXMLFile() {
            return Optional.ofNullable(xmlFile);
        }

        public Optional<TempFile> getReportFile() {
            return Optional.ofNullable(reportFile);
        }
    }

    /**
     * Supplies a fresh stream of the stored document on each call; getDirectNativeClfStream may
     * call it twice.
     */
    public interface InputStreamProvider {
        InputStream stream(AppContext ctx) throws FileDoesNotExistException, IOException, SQLException;
    }

    public static TempFile makeZippedCapeFromIndividual(final String nameOfFiles, final CapeSource source)
            throws IOException, FileDoesNotExistException {
        // Zip all CAPE sources under the common name nameOfFiles
        final TempFile zip = source.getCLFFile().createTempFile("cape_", ".zcp");

        try (ZipOutputStream zos = new ZipOutputStream(zip.openOutputStream())) {
            for (TempFile src : source.getSources()) {
                try (InputStream in = src.openInputStream()) {
                    ArchiveUtils.addEntry(nameOfFiles + src.getExtensionWithDot(), in, zos);
                }
            }
        }
        return zip;
    }

    private static Optional<TempFile> unzipFileByExtension(final WCRFile inputFile, final String extension) {
        try (final ZipInputStream zipStream = new ZipInputStream(inputFile.openInputStream())) {
            for (ZipEntry entry = zipStream.getNextEntry(); entry != null; entry = zipStream.getNextEntry()) {
                // The entry name is lowercased before comparison, so the extension argument must
                // be lowercase to match.
                if (entry.getName().toLowerCase().endsWith(extension)) {
                    final TempFile output = inputFile.createTempFile("persp_", extension);
                    // The stream is positioned at the matching entry, so only that entry's bytes
                    // are copied. Later entries are never read.
                    output.copyFrom(zipStream);
                    return Optional.of(output);
                }
            }
        } catch (IOException | FileDoesNotExistException e) {
            log.log(Level.SEVERE, "CapePlugin::unzipSpecificFile", e);
        }
        return Optional.empty();
    }

    /**
     * Returns the size of the extracted CLF entry, or the main file's size when it yields none.
     * The extracted copy is deleted in finally. A missing file gives 0.
     */
    public static long getCapeFileSize(final AppContext ctx, final RemoteFile mainFile) {

        TempFile clfFile = null;
        try {
            Optional<TempFile> optCLFFile = unzipFileByExtension(mainFile, ".clf");
            if (optCLFFile.isPresent()) {
                clfFile = optCLFFile.get();
                return clfFile.size();
            } else {
                return mainFile.size(); // treated as individual CLF file
            }
        } catch (FileDoesNotExistException e) {
            log.log(Level.SEVERE, "CapePlugin::getCapeFileSize");
        } finally {
            if (clfFile != null) {
                clfFile.delete();
            }
        }
        return 0L;
    }

    // Reads the zip entry ending with .clf directly from the document stream;
    // falls back to a fresh document stream if no such entry exists.
    public static InputStream getDirectNativeClfStream(final AppContext ctx,
            final InputStreamProvider storedDocumentStream)
            throws FileDoesNotExistException, IOException, SQLException {
        // The flag tracks whether the stream is returned to the caller; only then is it left open,
        // and the caller must close it.
        boolean close = true;
        final InputStream in = storedDocumentStream.stream(ctx);

        try {
            final BufferedInputStream bin = new BufferedInputStream(in);
            final ZipInputStream zin = new ZipInputStream(bin);

            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                // Unlike unzipFileByExtension, this name check is case-sensitive.
                if (ze.getName().endsWith(".clf")) {
                    close = false;
                    return zin;
                }
            }
        } finally {
            if (close) {
                in.close();
            }
        }
        // Scanning consumed the first stream, which the finally block has closed, so a second
        // stream is requested.
        return storedDocumentStream.stream(ctx);
    }

}

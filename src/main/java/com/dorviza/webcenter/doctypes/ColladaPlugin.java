/*
 * Document-type plugin for Collada files that builds perspectives on request. ROMD produces an XML
 * summary of the parsed document, and 3DVIEWCOLLADA_CBOR hands off to ColladaJsonZipUtils to
 * create a zipped JSON payload. generateLuceneFile turns a ROMD file into search-index XML. Both
 * XML paths parse with XMLParser into a Collada_ROMDHandler and serialize through Collada_ROMDXml.
 * The plugin lists no perspectives of its own, needs a working environment and allows any
 * perspective to be buffered.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.exceptions.ColladaManifestException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.ColladaJsonZipUtils;
import com.dorviza.webcenter.src.util.XMLParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

public class ColladaPlugin implements DocTypePlugin {
    public static Logger logger = LogMgr.getLogger(DocTypePlugin.class);

    @Override
    public boolean isWorkingEnvironmentNeeded(String perspectiveName) {
        return true;
    }

    @Override
    public TempFile generatePerspective(AppContext ctx, String perspectiveName, DocVersion docVersion, String projectID, TempFile inputFile, String managedPath,
            Map<String, RemoteFile> perspectives, Map<String, Object> options)
            throws IOException, FileNotFoundException, IllegalArgumentException, Exception {
        // Arguments are checked before the try block, so an invalid call throws
        // IllegalArgumentException without being logged below.
        if (null == ctx) {
            throw new IllegalArgumentException("Application context parameter cannot be null");
        }

        if (null == perspectiveName) {
            throw new IllegalArgumentException("perspectiveName parameter cannot be null");
        }

        if (inputFile == null) {
            throw new IllegalArgumentException("romdFileName parameter cannot be null or blank");
        }

        TempFile outputFile = null;
        try {
            // Perspective names match case-insensitively; an unrecognised name leaves outputFile
            // null, and null is returned.
            if (0 == perspectiveName.compareToIgnoreCase("THUMBNAIL")) {
                outputFile = generateThumbnail(ctx, inputFile);
            } else if (0 == perspectiveName.compareToIgnoreCase("ROMD")) {
                outputFile = generateROMD(ctx, inputFile);
            } else if (0 == perspectiveName.compareToIgnoreCase("3DVIEWCOLLADA_CBOR")) {
                outputFile = ColladaJsonZipUtils.createZippedJSon(inputFile);
            }
        } catch (Exception e) {
            // Each failure from the dispatch is logged once with the method name and then rethrown
            // unchanged.
            logger.log(Level.SEVERE, "ColladaPlugin::generatePerspective", e);
            throw e;
        }

        return outputFile;
    }

    @Override
    public boolean isManagedPathNeeded(String perspectiveName) {
        return false;
    }


    /**
     * Parses the input with the handler and writes the handler's ROMD as UTF-8 XML into a new temp
     * .doc file. Any failure, from opening the streams to writing, becomes a
     * ColladaManifestException that carries only the message.
     */
    private TempFile generateROMD(AppContext ctx, TempFile inputFile) throws ColladaManifestException {
        TempFile output = inputFile.createTempFile("temp_", ".doc");

        // Try-with-resources closes both streams before the method returns or throws.
        try (InputStream in = inputFile.openInputStream(); OutputStream out = output.openOutputStream();) {
            Collada_ROMDHandler handler = new Collada_ROMDHandler();
            XMLParser xmlParser = new XMLParser();

            xmlParser.parse(in, handler, false);
            final Collada_ROMDXml romdXml = new Collada_ROMDXml();
            // save output ...
            IOUtils.write(romdXml.getInXml(handler.getROMD()).getBytes("UTF-8"), out);
            return output;
        } catch (Exception e) {
            throw new ColladaManifestException(e.getMessage());
        }
    }

    private TempFile generateThumbnail(AppContext ctx, TempFile inputFile) {
        return null;
    }

    @Override
    public void getPerspectiveList(Vector<PerspectiveName> plist) throws IllegalArgumentException, Exception {
        // Clears any entries the caller supplied and adds none; a null list is tolerated.
        if (plist != null)
            plist.clear();
    }

    @Override
    public String getPluginName() {
        return "Collada plugin";
    }

    @Override
    public boolean canPerspectiveBeBuffered(AppContext ctx, String perspectiveName, String docTypeID) throws SQLException, Exception {
        return true;
    }

    @Override
    public Optional<TempFile> generateLuceneFile(WCRFile romdFile, File file) throws IllegalArgumentException, Exception {
        // The temp file is created beside the ROMD source before parsing, so it can be deleted if
        // anything below fails.
        TempFile output = romdFile.createTempFile("temp_", ".doc");

        try (InputStream in = romdFile.openInputStream(); OutputStream out = output.openOutputStream();) {
            Collada_ROMD romd = new Collada_ROMD();
            Collada_ROMDHandler handler = new Collada_ROMDHandler();

            // The handler is given this instance, and the same instance is serialized after
            // parsing.
            handler.setROMD(romd);
            XMLParser xmlParser = new XMLParser();
            xmlParser.parse(in, handler, false);

            Collada_ROMDXml gen = new Collada_ROMDXml();

            IOUtils.write(gen.getInLuceneXml(romd).getBytes("UTF-8"), out);
            return Optional.of(output);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "generateLuceneFile", ex);
            // Removes the partial output before rethrowing, so no half-written index file is left
            // behind.
            output.delete();
            throw ex;
        }
    }

}

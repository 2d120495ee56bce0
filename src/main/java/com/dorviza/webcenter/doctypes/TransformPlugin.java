/*
 * Provides a base document-type plugin whose own perspective methods produce nothing, plus helpers
 * that subclasses build on. The Collada path goes from generateZippedColladaJSON to
 * findOrGenerateColladaPerspective. That method first tries findColladaPerspective, which looks in
 * the given map or the database for the 3DVIEWCOLLADA perspective, and otherwise calls
 * generatePerspective. Because generatePerspective returns null here, the Collada helper raises an
 * error unless a subclass overrides it. The materials helper combines the caller's option map, CAD
 * metadata and a profile document version into textures and zips them as JSON. Other helpers run
 * an XSLT over a ROMD file for the search index, look up download-format caching and normalize
 * thumbnail perspective names.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.doctypes.collada.texture.ColladaTextureGeneratorOptions;
import com.dorviza.webcenter.downloadformats.DownloadFormat;
import com.dorviza.webcenter.downloadformats.DownloadFormatDB;
import com.dorviza.webcenter.exceptions.CadXException;
import com.dorviza.webcenter.exceptions.ColladaErrorTags;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.PerspectiveDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.ColladaJsonZipUtils;
import com.dorviza.webcenter.src.util.XMLParserException;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.src.util.XsltTemplatesCache;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.stream.StreamResult;

/**
 * <p> Base plugin providing shared transform helpers for document type plugins </p> 
 *
 * This plugin implements functionality : <br> 
 *      - Zip the results 
 *
 */
public class TransformPlugin implements DocTypePlugin
{
    private static final Logger logger = LogMgr.getLogger(TransformPlugin.class);

    /**
     * Adds no names, so this plugin lists no perspectives of its own.
     */
    @Override
    public void getPerspectiveList(Vector<PerspectiveName> list) throws IllegalArgumentException, Exception
    {
    }

    /** 
     *  Get the name of this plugin
     *  
     *  @return Name of this plugin
     */
    @Override
    public String getPluginName()
    {
        return "Transform plugin";
    }

    /** 
     *  Generate the perspective for the given perspective name
     *  and file for this given document type; this base implementation generates nothing
     *  
     *  @param perspectiveName name of the perspective to generate
     *  @param docVersion document version to generate preview for
     *  @param inputFile      file to generate preview for
     *  @param perspectives   map with available perspectives   
     *  @param options        map with the perspective generating options
     *  @return always null
     */
    @Override
    public TempFile generatePerspective(AppContext ctx, String perspectiveName, DocVersion docVersion, String projectID, TempFile inputFile, String managedPath,
            Map<String, RemoteFile> perspectives, Map<String, Object> options) throws IOException, FileNotFoundException, IllegalArgumentException, Exception
    {
        // Returning null is what makes findOrGenerateColladaPerspective hand back null, and
        // generateZippedColladaJSON then fail, unless a subclass overrides this method.
        return null;
    }

    @Override
    public boolean isManagedPathNeeded(String perspectiveName)
    {
        return false;
    }

    @Override
    public boolean isWorkingEnvironmentNeeded(String perspectiveName)
    {
        return true;
    }

    /**
     * The ROMD file is transformed with the XSLT into a new temp file. An empty result means the
     * document type has no template; it is not an error.
     */
    @Override
    public Optional<TempFile> generateLuceneFile(WCRFile romdFile, File xslFile) throws IllegalArgumentException, Exception
    {
        if (xslFile != null && xslFile.exists())
        {
            // The output is created before the streams open so that the catch block can remove it.
            TempFile output = romdFile.createTempFile("temp_", ".doc");
            try (InputStream in = romdFile.openInputStream();
                    OutputStream out = output.openOutputStream())
            {
                // The compiled templates come from XsltTemplatesCache, and each call gets a fresh
                // Transformer from them. The source is wrapped by
                // SecureXmlProcessingFactoryProvider.
                XMLUtils.transformUsingCacheWithSurrogateCharactersWorkaround(XsltTemplatesCache.getTemplates(xslFile, true).newTransformer(),
                        SecureXmlProcessingFactoryProvider.getSecureTransformSource(in), new StreamResult(out));
                return Optional.of(output);
            }
            catch (Exception ex)
            {
                logger.log(Level.SEVERE, "generateLuceneFile", ex);
                // A failed transform leaves no partial temp file behind, and the exception still
                // reaches the caller.
                output.delete();
                throw ex;
            }
        }
        else
        {
            logger.log(Level.FINEST, "Doc type does not have a XSLT template. No lucene file will be generated for ROMD {0}", romdFile);
            return Optional.empty();
        }
    }

    public void generateLuceneDBData(AppContext ctx, String romdFileName, String docVersionID) throws IllegalArgumentException, FileNotFoundException, XMLParserException, Exception
    {
    }

    /**
     * Return a Zipped JSON representation of the input file.<br>
     * If an existing perspective is available, that will be used.
     * Otherwise, generates a new perspective.
     */
    protected TempFile generateZippedColladaJSON(AppContext ctx, DocVersion docVersion, String projectID, TempFile inputFile, Map<String, RemoteFile> perspectives)
            throws CadXException, IOException, SQLException, Exception
    {

        // This yields either a temp copy of an existing 3DVIEWCOLLADA perspective or whatever
        // generatePerspective returns, which is null in this class.
        TempFile inputColladaFile = findOrGenerateColladaPerspective(ctx, docVersion, projectID, inputFile, perspectives);
        if (inputColladaFile == null)
            throw new WebCenterRemoteException(ColladaErrorTags.NO_COLLADA_PERSPECTIVE_AVAILABLE.parameterize(inputFile.toString()));

        return ColladaJsonZipUtils.createZippedJSon(inputColladaFile);

    }

    /**
     * Return a Zipped JSON representation of the material texture file;
     */
    protected TempFile generateZippedMaterialsJSON(AppContext ctx, TempFile inputFile, DocVersion docVersion, String projectID, Map<String, Object> inputOptions)
            throws CadXException, IOException, SQLException, Exception
    {

        // The width and height entries must be Double and pageNumber must be Integer, or the casts
        // throw ClassCastException.
        ColladaTextureGeneratorOptions options = new ColladaTextureGeneratorOptions((Double) inputOptions.get("width"), (Double) inputOptions.get("height"));
        options.setPageNumber(((Integer) inputOptions.get("pageNumber")));

        // When CAD metadata is present, it can override the orientation and anchoring of the
        // texture.
        GraphicsPlugin.getCADMetadata(ctx, docVersion, projectID, false).ifPresent(cadData ->
        {
            // For the two listed doc type IDs the CAD data is ignored and the options keep only
            // size and page.
            if (!Objects.equals("00001_0000000017", cadData.cadDocVersion().getDocTypeID()) && !Objects.equals("00001_0000000016", cadData.cadDocVersion().getDocTypeID()))
            {
                options.setOrientation(cadData.orientation());
                // Missing left or bottom entries count as 0.0. Present entries must be Double for
                // the unboxing cast to work.
                options.setCadAnchorOffset((double) inputOptions.getOrDefault("left", 0.0d), (double) inputOptions.getOrDefault("bottom", 0.0d));
                options.setArtworkAnchor(ColladaTextureGenerator.Anchor.TopLeft);
                options.setArtworkOffset(cadData.xOffset(), cadData.yOffset());
            }
        });

        // Retrieve profile:
        String profileDocVerId = null;
        if (inputOptions != null && inputOptions.containsKey("profileDocVersion"))
            profileDocVerId = (String)inputOptions.get("profileDocVersion");
        // A missing, non-String or blank profile version stops the call before any database work.
        if (!StringUtils.checkForValue(profileDocVerId))
            throw new WebCenterRemoteException(ColladaErrorTags.PRINT_MODELING_NO_PROFILE_ERROR);
        
        @SuppressWarnings("deprecation")
        DocumentDB docdb = new DocumentDB();
        DocVersion profileDocVer = new DocVersion();
        // This loads the latest version for the given version ID into profileDocVer. If nothing is
        // found, isLoaded stays false and the check below raises the same no-profile error.
        docdb.loadLatestVersionByVersionId(ctx, profileDocVerId, profileDocVer);
        if (!profileDocVer.isLoaded())
            throw new WebCenterRemoteException(ColladaErrorTags.PRINT_MODELING_NO_PROFILE_ERROR);
        WCRFile profileFile = ctx.fileAPI().getDocVersionFile(profileDocVer);

        if (inputFile == null || profileFile == null)
            throw new WebCenterRemoteException(ColladaErrorTags.NO_COLLADA_PERSPECTIVE_AVAILABLE.parameterize(String.valueOf(inputFile)));

        double height = (double) inputOptions.get("height");
        double width = (double) inputOptions.get("width");
        // Textures are generated from the input file, the profile file and the assembled options,
        // and the result is zipped as JSON.
        return ColladaJsonZipUtils.zipJSON(ColladaTextureGenerator.createTextures(inputFile, profileFile, options));
    }

    private Optional<TempFile> findColladaPerspective(AppContext ctx, DocVersion docVersion, String projectId, TempFile inputFilePath, Map<String, RemoteFile> perspectives)
            throws SQLException, FileDoesNotExistException
    {
        RemoteFile perspectiveFile = null;
        // When a perspective map is given, only that map is consulted. A map without a
        // 3DVIEWCOLLADA entry therefore yields empty with no database fallback.
        if (CollectionUtils.checkForValue(perspectives))
        {
            String perspectiveName = "3DVIEWCOLLADA";
            perspectiveFile = perspectives.get(perspectiveName);
        }
        else
        {
            // lookup by name the perspective
            com.dorviza.webcenter.src.root.Perspective perspective = new com.dorviza.webcenter.src.root.Perspective();
            PerspectiveDB perspectiveDB = new PerspectiveDB();
            // The lookup is by this version's object ID and the fixed name. Perspectives that are
            // unloaded or flagged deleted are treated as absent.
            perspectiveDB.findByVersionIdAndName(ctx, docVersion.getObjectID(), "3DVIEWCOLLADA", perspective, false);
            if (perspective.isLoaded() && !perspective.isDeleted())
            {
                perspectiveFile = ctx.fileAPI().getPerspectiveFile(perspective);
            }
        }

        if (perspectiveFile != null)
        {
            // The caller receives a temp file named with the temp_ prefix and the perspective's
            // own extension.
            return Optional.of(perspectiveFile.copyAsTempFile("temp_", perspectiveFile.getExtensionWithDot()));
        }
        else
        {
            return Optional.empty();
        }
    }

    protected TempFile findOrGenerateColladaPerspective(AppContext ctx, DocVersion docVersion, String projectId, TempFile inputFile, Map<String, RemoteFile> perspectives)
            throws SQLException, IOException, Exception
    {
        Optional<TempFile> colladaTmp = findColladaPerspective(ctx, docVersion, projectId, inputFile, perspectives);
        if (colladaTmp.isPresent())
        {
            return colladaTmp.get();
        }
        else
        {
            // A null managed path and null options are passed, so an overriding
            // generatePerspective must accept both for 3DVIEWCOLLADA.
            return generatePerspective(ctx, "3DVIEWCOLLADA", docVersion, projectId, inputFile, null, perspectives, null);
        }
    }

    @Override
    public boolean canPerspectiveBeBuffered(AppContext ctx, String perspectiveName, String docTypeID) throws SQLException, Exception
    {
        // This base plugin lets every perspective be buffered. The static download-format lookup
        // below serves plugins that need a per-format answer.
        return true;
    }

    static boolean canPerspectiveBeBufferedDownloadFormatLookup(AppContext ctx, String perspectiveName, String docTypeID) throws SQLException, Exception
    {
        // Check what is defined in the download format of the doc type
        DownloadFormatDB dfDb = new DownloadFormatDB();
        DownloadFormat df = dfDb.findFormat(ctx, docTypeID, perspectiveName, true);
        // If the doc type has no download format for this perspective, buffering defaults to
        // allowed. Otherwise the format's caching flag decides.
        return df != null ? df.isCachingEnabled() : true;
    }

    /**
     * Matching is case-insensitive. For example, "maxdim_200" and "MaxHeight_200" both map to
     * "THUMBNAIL_200".
     */
    static String defaultArtiosThumbnailPerspectiveMapping(String perspectiveName)
    {
        if ("THUMBNAIL_50".equalsIgnoreCase(perspectiveName) || "MAXHEIGHT_50".equalsIgnoreCase(perspectiveName) || "MAXDIM_50".equalsIgnoreCase(perspectiveName))
        {
            return "THUMBNAIL_50";
        }
        else if ("THUMBNAIL_100".equalsIgnoreCase(perspectiveName) || "MAXHEIGHT_100".equalsIgnoreCase(perspectiveName) || "MAXDIM_100".equalsIgnoreCase(perspectiveName))
        {
            return "THUMBNAIL_100";
        }
        else if ("THUMBNAIL_200".equalsIgnoreCase(perspectiveName) || "MAXHEIGHT_200".equalsIgnoreCase(perspectiveName) || "MAXDIM_200".equalsIgnoreCase(perspectiveName))
        {
            return "THUMBNAIL_200";
        }
        else if ("THUMBNAIL_500".equalsIgnoreCase(perspectiveName) || "MAXHEIGHT_500".equalsIgnoreCase(perspectiveName) || "MAXDIM_500".equalsIgnoreCase(perspectiveName))
        {
            return "THUMBNAIL_500";
        }

        // Any other name, including null, is returned unchanged, because equalsIgnoreCase returns
        // false for null.
        return perspectiveName;
    }
}

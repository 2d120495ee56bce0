package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.utils.DitaParser;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * StructuredContent plugin transforms DITA file to a text only version
 *
 */
public class SCPlugin implements DocTypePlugin {

	private static final Logger logger = LogMgr.getLogger(SCPlugin.class);
	
   /**
	 * Loads full list of perspectives that this plugin provides
	 * 
	 * @param plist Vector to load data into
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	@Override
	public void getPerspectiveList( Vector<PerspectiveName> plist ) throws IllegalArgumentException, Exception{		
		// The list is only validated, never filled, so this plugin advertises no perspectives, yet
		// generatePerspective still handles TEXT_IN_DOCUMENT.
		if( null == plist )
			throw new IllegalArgumentException("list vector parameter cannot be null");
	}  	
    
	/**
	 * Indicates whether we need a managed path for a perspective. This plugin
	 * does not need managed path
	 */
	@Override
	public boolean isManagedPathNeeded(String perspectiveName) {
	    return false;
	}

	@Override
	public boolean isWorkingEnvironmentNeeded(String perspectiveName) {
	    return true;
	}
	
	/**
	 * Returns plugn's name
	 * @return
	 */
	@Override
	public String getPluginName() {
		return "Structured Content plugin";
	}
	
   /**
	* Generates requested perspective for the DITA file
	* 
	* @param ctx
	* @param perspectiveName
	* @param docVersion
	* @param projectID
	* @param inputFile
	* @param managedPath
	* @param perspectives
	* @param options
	* @return
	* @throws IllegalArgumentException
	* @throws Exception
	*/
	@Override
	public TempFile generatePerspective(
			AppContext ctx, 
			String perspectiveName, 
			DocVersion docVersion, 
			String projectID, 
			TempFile inputFile, 
			String managedPath,
			Map<String,RemoteFile> perspectives,
			Map<String, Object> options )
					throws IllegalArgumentException, Exception {

		// Only TEXT_IN_DOCUMENT is produced. Any other name returns null rather than throwing, so
		// callers must check the result for null.
		if ("TEXT_IN_DOCUMENT".equals(perspectiveName)) {
			TempFile output = inputFile.createTempFile(FilenameUtils.getBaseName(inputFile.getFileName()) + ".txt");
			// If the file already exists, it is reused with a warning instead of failing the
			// request.
			if (!output.getFile().createNewFile()) {
				logger.warning(() -> output.getFileName() + " already exists and will not be re-created.");
			}
			String docVersionId = docVersion.getObjectID();
			// The callback opens a new output stream for each non-empty chunk. If the parser
			// invokes it more than once, each write may replace earlier text, depending on how
			// openOutputStream opens the file.
			DitaParser.parseDITA(inputFile.openInputStream(), docVersionId, s -> {
				if (s != null && s.length() > 0) {
					try (OutputStream out = output.openOutputStream()) {
						IOUtils.write(s, out, StandardCharsets.UTF_8);
					} catch (IOException e) {
						String message = "IOException while writing content to a perspective for docVersion " + docVersionId;
						logger.log(Level.SEVERE, message, e);
					}
				}
			});
			// The file is returned even when nothing was written, because it was already created
			// above.
			return output;
		} else {
			return null;
		}
	}
	
	/**
	 * No Lucene file is generated for this doc type
	 * @param romdFile
	 * @param transformFile
	 * @return
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	@Override
	public Optional<TempFile> generateLuceneFile( WCRFile romdFile, File transformFile) throws IllegalArgumentException, Exception{
		// Returning empty tells the caller that this doc type has no Lucene file, so both
		// arguments are ignored.
		return Optional.empty();
		
	}
	
	/**
	 * Checks if it possible to buffer the perspective
	 */
	@Override
	public boolean canPerspectiveBeBuffered(AppContext ctx, String  perspectiveName, String docTypeID) throws Exception{
		return true;
	}
	
}

package com.dorviza.webcenter.doctypes;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.CadXException;
import com.dorviza.webcenter.exceptions.CadXNotLoadedException;
import com.dorviza.webcenter.exceptions.ColladaManifestException;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.exceptions.PerspectiveFileGeneratorException;
import com.dorviza.webcenter.exceptions.PerspectiveGenerationErrorTags;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocTask;
import com.dorviza.webcenter.src.root.DocTaskMgrDB;
import com.dorviza.webcenter.src.root.DocType;
import com.dorviza.webcenter.src.root.DocTypeDB;
import com.dorviza.webcenter.src.root.DocTypeListDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionMgrDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.Perspective;
import com.dorviza.webcenter.src.root.PerspectiveDB;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocDB;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.ColladaManifestXmlHandler;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLParser;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Prepares the working file needed to generate the next version's perspective(s).
 * Calls plugin.generatePerspective(...)
 */

public class PerspectiveFileGenerator {
	/* Static fields */
	private final static Logger _logger = LogMgr.getLogger(PerspectiveFileGenerator.class);
	private final static String COLLADA_PREVIEW_NAMES[] = { "thumbnail.jpg", "thumbnail.gif", "thumbnail.png",
			"preview.jpg", "preview.gif", "preview.png" };
	private final static String COLLADA_MANIFEST_FILENAME = "manifest.xml";

	/* Fields */
	private AppContext ctx = null; // Application context
	private DocTypePlugin plugin = null; // The current doctype plugin
	private Document doc = null; // The current document
	private DocVersion docVersion = null; // The current docVersion
	private String projectID = null; // The current project ID (could be null)

	private Map<String, RemoteFile> curDocPerspectivesMap = null; // The
																	// perspectives
																	// map.
	private boolean isWorkFileEnvInitialized = false; // Signifies if (true)
														// or not (false)
														// the working
														// file is
														// initialized.
	private TempFile workingFile = null; // The working copy of the source
										// file where all the preparation
										// takes place.

	private DocumentDB docDB = new DocumentDB();
	private DocVersionDB dvDB = new DocVersionDB();
	private ProjectMgrDB projMgrDB = new ProjectMgrDB();

	/** Constructor
	 * 
	 * @param ctx the application context
	 * @param plugin The DocTypePlugin handling the current processing
	 * @param doc The Document being processed
	 * @param docVersion The DocVersion being processed
	 * @param projectID The current Project ID
	 * 
	 */
	public PerspectiveFileGenerator(AppContext ctx, DocTypePlugin plugin, Document doc, DocVersion docVersion,
			String projectID) {
		this.ctx = ctx; // The application context
		this.plugin = plugin; // The docType plugin
		this.doc = doc;
		this.docVersion = docVersion;
		// The project ID is trimmed so the ID-format and length checks see no surrounding spaces.
		// Null stays null.
		this.projectID = projectID == null ? null : projectID.trim();

	}

	/** Set the perspective map. It should contain (if available) the THUMBNAIL
	 * and ROMD existing perspectives from a previous document version.
	 * 
	 * @param sourceMap the perspective map
	 * 
	 */
	public void setPerspectiveMapRef(Map<String, RemoteFile> sourceMap) {
		this.curDocPerspectivesMap = sourceMap;
	}

	/** Get the perspective map
	 * 
	 * @return the perspectives map.
	 * 
	 */
	public Map<String, RemoteFile> getPerspectiveMap() {
		return this.curDocPerspectivesMap;
	}

	/** Initialize the working environment */
	private TempFile initializeWorkingEnv(String perspectiveName) throws Exception {
		_logger.log(Level.INFO, "Preparing working file for Document Version (ID: " + this.docVersion.getObjectID()
				+ ")");

		workingFile = prepareToGeneratePerspective(perspectiveName);
		// The flag is set only after preparation returns. If prepareToGeneratePerspective throws,
		// it stays false and cleanWorkingEnv does nothing.
		isWorkFileEnvInitialized = true;
		_logger.log(Level.INFO, "Working File (and Directory) for Document Version (ID: "
				+ this.docVersion.getObjectID() + ") is initialized.");
		return workingFile;
	}

	/**
	 * Cleans up the working environment folder
	 */
	public void cleanWorkingEnv() {
		// Deletes the temp folder only if a working file was prepared. The flag is not reset
		// afterwards.
		if (isWorkFileEnvInitialized) {
			_logger.log(Level.INFO,
					"Cleanup of working file for Document Version (ID: " + this.docVersion.getObjectID() + ") started.");
			workingFile.deleteTempFolderAndFiles();
			_logger.log(Level.INFO,
					"Cleanup of working file for Document Version (ID: " + this.docVersion.getObjectID() + ") complete.");
		}
	}

	/**
	 * Returns the working copy of the source file, preparing it if needed.
	 *
	 * @return Working copy of the actual document version file.
	 * @throws Exception
	 */
	public TempFile getWorkingFileForPerspective(String perspectiveName) throws Exception {
		// Once prepared, the same working file is returned for any later perspective name. The
		// name only matters on the first call.
		if (!isWorkFileEnvInitialized) {
			return initializeWorkingEnv(perspectiveName);
		}
		return workingFile;
	}

	/**
	 * Gets the source file and creates a temporary working copy of it
	 *
	 * @return a temporary file to be used for the source file
	 */
	private TempFile prepareToGeneratePerspective(String perspectiveName) throws PerspectiveFileGeneratorException {
		try {
			RemoteFile realFile = this.ctx.fileAPI().getDocVersionFile( this.docVersion);
			_logger.log(Level.FINE, "Preparing environment for perspective:"+ perspectiveName + " of document " + realFile.toString());

			// File is copied with the proper name in work folder
			String baseName = plugin.copyFileWithOriginalFilename(perspectiveName) ? doc.getName()
					: docVersion.getEncodedName();
			String realFileName = FileUtils.createValidFilename(baseName, true);
			TempFile tempFile = realFile.copyAsTempFile(realFileName);

			// An A3D companion is fetched only when the project ID has ID format and the plugin is
			// the ARD one. It is copied under the document name with the extension replaced by
			// ".a3d". The companion is not returned; only the main working copy is.
			if (IdGenerator.isIDFormat(projectID)
					&& 0 == plugin.getPluginName().compareToIgnoreCase("ArtiosCAD ARD plugin")) {
				Optional<DocVersion> a3dDocVerOpt = getCorrespondingA3DFileDocVersion();
				if (a3dDocVerOpt.isPresent()) {
					RemoteFile a3dRemoteFile = this.ctx.fileAPI().getDocVersionFile(a3dDocVerOpt.get());
					TempFile a3dWorkFile = realFile.createTempFile(getA3DFileName(doc.getName()));
					try (OutputStream out = a3dWorkFile.openOutputStream(); InputStream in = a3dRemoteFile.openInputStream()){
						IOUtils.copy(in, out);
					}
				}
			}
			return tempFile;


		} catch (Exception e) {
			_logger.log(Level.SEVERE, "PerspectiveFileGenerator::prepareToGeneratePerspective", e);
			throw new PerspectiveFileGeneratorException(e);
		}
	}

	/** Computes the name of the file as A3D. 
	 * 
	 * @param docName file name
	 * @return new file name changed to a3d
	 */
	private String getA3DFileName(String docName) {
		String extension = FileUtils.getFileExtension(docName);
		// Removes as many trailing characters as the extension returned by
		// FileUtils.getFileExtension, then appends ".a3d".
		return docName.substring(0, docName.length() - extension.length()) + ".a3d";
	}

	/** Get the a3d document version that correspond with the document version being processed
	 * 
	 * @return document version that matches the processed document name
	 * @throws SQLException
	 */
	private Optional<DocVersion> getCorrespondingA3DFileDocVersion() throws SQLException {
		try {
			String a3dFileName = getA3DFileName(doc.getName());
			ProjectDoc pd = new ProjectDoc();
			(new ProjectDocDB()).loadByProjectIdAndName(this.ctx, this.projectID, a3dFileName, pd);
			if (pd.isLoaded()) {
				DocVersion dv = new DocVersion();
				dvDB.load(this.ctx, pd.getVersionID(), dv);
				if (dv.isLoaded())
					return Optional.of(dv);
			}
			return Optional.empty();
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "PerspectiveFileGenerator::getCorrespondingA3DFileDocVersion", e);
			throw e;
		}
	}

	/**
	 * Generates a default thumbnail for the current document version, using
	 * the given DocumentVersion file.
	 *
	 * @param force
	 *            If true, then the thumbnail is generated also when it already
	 *            exists.
	 * @return an empty Optional; the generated thumbnail is stored on the document
	 */
	public Optional<RemoteFile> generateThumbnail(boolean force) {
		// A thumbnail already recorded on the document is regenerated only when force is true.
		boolean exists = StringUtils.checkForValue(doc.getEncodedThumbnailUrl());
		if (!exists || force) {
			TempFile thumbnailGenerated = null;
			try {
				if (!isWorkFileEnvInitialized) {
					initializeWorkingEnv(null);
					if (!isWorkFileEnvInitialized) {
						_logger.log(Level.WARNING,
								"Working File path reference is invalid. ROMD perspective will not be generated for the currently processed Document Version.");
						return Optional.empty();
					}
				}
				// The project ID is passed here, while the ROMD call passes null.
				thumbnailGenerated = plugin.generatePerspective(ctx, "THUMBNAIL", docVersion, projectID, this.workingFile, null,
																null, null);

				if ((thumbnailGenerated != null)) {
					RemoteFile thumbnail = ctx.fileAPI().saveDocumentThumbnail(thumbnailGenerated, "dtn_",
																			thumbnailGenerated.getExtensionWithDot());
					docDB.setThumbnailUrl(this.ctx, doc.getObjectID(), thumbnail);
					doc.setThumbnailFile(thumbnail);
				}
			} catch (SQLException e) {
				_logger.log(Level.WARNING, "ProjectMgrDB.generateThumbnail encountered an SQL exception. Details: "
						+ e.getMessage());
			} catch (FileNotFoundException e) {
				_logger.log(Level.WARNING, "ProjectMgrDB.generateThumbnail encountered a file not found exception. Details: "
						+ e.getMessage());
			} catch (IllegalArgumentException e) {
				_logger.log(
						Level.WARNING,
						"ProjectMgrDB.generateThumbnail encountered an illegal argument exception. Details: "
								+ e.getMessage());
			} catch (IOException e) {
				_logger.log(
						Level.WARNING,
						"ProjectMgrDB.generateThumbnail encountered an IO exception. Details: " + e.getMessage());
			} catch (CadXNotLoadedException e) {
				_logger.log(
						Level.WARNING,
						"ProjectMgrDB.generateThumbnail encountered a CADX not loaded exception. Details: "
								+ e.getMessage());
			} catch (CadXException e) {
				_logger.log(
						Level.WARNING,
						"ProjectMgrDB.generateThumbnail encountered a CADX exception. Details: " + e.getMessage());
			} catch (Exception e) {
				_logger.log(Level.WARNING,
						"ProjectMgrDB.generateThumbnail encountered an exception. Details: " + e.getMessage());
			} finally {
				// The temp thumbnail is deleted whether or not saving and recording succeeded.
				if (thumbnailGenerated != null)
					thumbnailGenerated.delete();
			}
		}
		// Always empty. The result is recorded on the document and in the database instead.
		return Optional.empty();
	}

	/**
	 * Generates and saves the ROMD file for the current document version.
	 *
	 * @return Optional containing the RemoteFile representing the ROMD file (if it is generated) 	  
	 */
	public Optional<RemoteFile> generateROMD() {
		TempFile romdTempFile = null;
		try {
			if (!this.isWorkFileEnvInitialized) {
				initializeWorkingEnv(null);
				if (!this.isWorkFileEnvInitialized) {
					_logger.log(
							Level.WARNING,
							"Working File path reference is invalid. ROMD perspective will not be generated for the currently processed Document Version.");
					return Optional.empty();
				}
			}

			// Check if a ROMD file exists
			if (!StringUtils.checkForValue(docVersion.getROMD())) {
				_logger.log(Level.INFO, "Calling DocTypePlugin to generate the appropriate ROMD file");
				romdTempFile = plugin.generatePerspective(ctx, "ROMD",
						docVersion, null, this.workingFile, null, null, null);

				if (romdTempFile == null) {
					_logger.log(Level.INFO,
							"Temporary ROMDFileName reference is empty. The DocTypePlugin did not generate the requested ROMD file. Finishing ROMD file generation process.");
					return Optional.empty();
				}
				_logger.log(Level.INFO, "Persisting the generated ROMD file (for Document Version ID: "
						+ docVersion.getObjectID() + ").");
				// The ROMD file is stored with a ".doc" extension, and the version record is then
				// updated to point at it.
				RemoteFile romdFile = ctx.fileAPI().saveROMDFile(romdTempFile, "romd_", ".doc");
				docVersion.setROMDFile(romdFile);
				dvDB.update(ctx, docVersion);

				_logger.log(Level.INFO, "New ROMD file was generated: " + romdFile.toString());
				return Optional.of(romdFile);
			} else {
				_logger.log(Level.INFO,
						"ROMD Data File exists for Document Version (ID: " + docVersion.getObjectID()
								+ "). Retrieving file reference.");
				return  Optional.of(ctx.fileAPI().getDocVersionROMDFile(docVersion));
			}
		} catch (IOException e) {
			_logger.log(Level.WARNING,
					"PerspectiveFileGenerator.generateROMD encountered IO exception. Details: " + e.getMessage(), e);
		} catch (SQLException e) {
			_logger.log(Level.WARNING,
					"PerspectiveFileGenerator.generateROMD encountered an SQL exception. Details: " + e.getMessage(),
					e);
		} catch (Exception e) {
			_logger.log(Level.WARNING,
					"PerspectiveFileGenerator.generateROMD encountered an Exception. Details: " + e.getMessage(), e);
		} finally {
			if (null != romdTempFile) {
				romdTempFile.delete();
			}
		}
		return Optional.empty();
	}

	/**
	 * Generates and saves the Lucene XML file for the current document version
	 * 
	 */
	public void generateLucene() {
		_logger.log(Level.INFO, "Starting Lucene XML file generation for Document Version: " + docVersion.getObjectID());

		// For this doc type ID the document data remote ID is used as the ROMD when none is set.
		if (!docVersion.hasROMD()) {
			if ("00001_0000000019".equals(this.docVersion.getDocTypeID())) {
				// For this document type the document data serves as the ROMD file
				this.docVersion.setROMDRemoteID(docVersion.getDocumentDataRemoteID());
			}
		}

		// Stop execution if no ROMD file is available
		if ( !docVersion.hasROMD() ) {
			_logger.log(Level.INFO,
					"Filepath reference to the ROMD source file is empty. No lucene file will be generated for Document Version (ID "
							+ docVersion.getObjectID() + ").");
			return;
		}
		TempFile luceneTempFile = null;
		try {
			RemoteFile romdFile = this.ctx.fileAPI().getDocVersionROMDFile(this.docVersion);
			DocType docType = new DocType();
            File transformFile = null;

			// The XSL file is passed only if the doc type loads and names one. Otherwise the
			// plugin receives a null transform file.
			if (new DocTypeDB().load(this.ctx, this.docVersion.getDocTypeID(), docType) && docType.isLoaded()) {
				if ( StringUtils.checkForValue(docType.getSearchGenXSL()) ) {
					transformFile = new File(this.ctx.getDoctypeDir(), docType.getSearchGenXSL());
				}
			}

			Optional<TempFile> optLuceneTempFile = plugin.generateLuceneFile(romdFile, transformFile);
			if (!optLuceneTempFile.isPresent()) {
				_logger.log(Level.INFO, "LuceneFileName is empty. No lucene file generated.");
				return;
			}

			luceneTempFile = optLuceneTempFile.get();
			RemoteFile luceneFile = ctx.fileAPI().savePerspectiveFile(luceneTempFile, "persp_", ".luc");

			// Save the reference to the new Lucene file in a perspective entry
			PerspectiveDB perspectiveDB = new PerspectiveDB();
		    Perspective perspective = new Perspective();
			// First check whether a perspective entry exists already
			if (!perspectiveDB.findByVersionIdAndName(this.ctx, docVersion.getObjectID(),
					"Lucene_20.0", perspective, false)) {
				// No perspective entry found. Create a new one.
				projMgrDB.addPerspective(this.ctx, "Lucene_20.0",
						docVersion.getObjectID(), luceneFile);
			} else {
				// Update the existing perspective entry
				projMgrDB.updatePerspective(this.ctx, "Lucene_20.0",
						docVersion.getObjectID(), luceneFile);
			}
		} catch (SQLException e) {
			_logger.log(Level.WARNING,
					"PerspectiveFileGenerator.generateLucene encountered SQL exception. Details: " + e.getMessage());
		} catch (FileNotFoundException e) {
			_logger.log(
					Level.WARNING,
					"PerspectiveFileGenerator.generateLucene encountered FileNotFound exception. Details: "
							+ e.getMessage());
		} catch (Exception e) {
			_logger.log(Level.WARNING,
					"PerspectiveFileGenerator.generateLucene encountered an exception. Details: " + e.getMessage());
		} finally {
			if (luceneTempFile != null)
				luceneTempFile.delete();
		}
	}

	/**
	 * Generates the ESVG file for the current document version and records
	 * the outcome in the document task.
	 *
	 * @param esvgPerspTypeName
	 *            The name of the SVG perspective.
	 */
	public void generateESVG(String esvgPerspTypeName) {
		try {
			if (!this.isWorkFileEnvInitialized) {
				initializeWorkingEnv(esvgPerspTypeName);
				if (!this.isWorkFileEnvInitialized) {
					_logger.log(
							Level.WARNING,
							"Working File path reference is invalid. ESVG perspective will not be generated for the currently processed Document Version.");
					return;
				}
			}
			TempFile esvgTempFile = plugin.generatePerspective(ctx, esvgPerspTypeName, docVersion, null,
					this.workingFile, null, this.curDocPerspectivesMap, null);

			DocTaskMgrDB docTaskMgrDB = new DocTaskMgrDB();
			DocTask docTask = docTaskMgrDB.loadStatusByDocVersionID(ctx, docVersion.getObjectID());
			// Without an existing task a new one is created and saved for this version.
			if (docTask == null)
				docTask = new DocTask();
			// The status ID depends only on whether the generated file exists.
			String taskStatus = (esvgTempFile != null && esvgTempFile.exists()) ? "00001_0000000003" : "00001_0000000005";
			if (taskStatus.equals("00001_0000000005"))
				docTask.setMessage("ESVG file generation wasnt successful");
			else
				docTask.setMessage("ESVG file was created successfully");

			docTask.setDocVersionID(docVersion.getObjectID());
			docTask.setStatusID(taskStatus);
			docTask.setFinishedDate(new Timestamp(System.currentTimeMillis()));
			docTask.setViewType(1);

			docTaskMgrDB.saveDocTask(ctx, docTask);
		} catch (IOException e) {
			_logger.log(Level.WARNING,
					"PerspectiveFileGenerator.generateESVGFile encountered IO exception. Details: " + e.getMessage());
		} catch (SQLException e) {
			_logger.log(Level.WARNING,
					"PerspectiveFileGenerator.generateESVGFile encountered an SQL exception. Details: " + e.getMessage());
		} catch (Exception e) {
			_logger.log(Level.WARNING,
					"PerspectiveFileGenerator.generateESVGFile encountered an Exception. Details: " + e.getMessage());
		}
	}

	/**
	 * Generates the default perspectives for the current document version,
	 * depending on the doctype plugin: THUMBNAIL, ROMD, LUCENE and ESVG.
	 * Chili documents are handled by the Chili plugin itself.
	 *
	 * @param latestDocVersion
	 *            the latest document version (used for Chili documents)
	 * @throws IOException 
	 * @throws ColladaManifestException 
	 * @throws SQLException 
	 * @throws ObjectDoesNotExistException 
	 * @throws Exception 
	 */
	public void generateDefaultPerspectives(DocVersion latestDocVersion)
			throws IOException, ColladaManifestException, SQLException, ObjectDoesNotExistException, Exception {
		_logger.entering("PerspectiveFileGenerator", "generateDefaultPerspectives");

		try {
			String curPluginName = plugin.getPluginName();

			//Chili perspective are generated in a different workspace
			if (curPluginName.equalsIgnoreCase("Chili plugin")) {
				try {
					( (ChiliPackagePlugin) plugin).generateChiliPerspective(ctx, doc, latestDocVersion, docVersion);
				} catch (IOException e) {
					_logger.log(Level.WARNING,
							"IOException thrown while generating default CHILI perspectives data. Details: "
									+ e.getMessage());
					throw e;
				} catch (SQLException e) {
					_logger.log(Level.WARNING,
							"SQLException thrown while generating default CHILI perspectives data. Details: "
									+ e.getMessage());
					throw e;
				} catch (ObjectDoesNotExistException e) {
					_logger.log(Level.WARNING,
							"ObjectDoesNotExistException thrown while generating default CHILI perspectives data. Details: "
									+ e.getMessage());
					throw e;
				}
				return;
			} else {

				// Determine which perspectives to generate ...
				final boolean doGenerateThumbnail = curPluginName.equalsIgnoreCase("ArtiosCAD ARD plugin")
						|| curPluginName.equalsIgnoreCase("ArtiosCAD MFG plugin")
						|| curPluginName.equalsIgnoreCase("ArtiosCAD A3D plugin")
						|| curPluginName.equalsIgnoreCase("Collada plugin")
						|| curPluginName.equalsIgnoreCase("Text Content plugin")
						;
				final boolean doGenerateROMD = curPluginName.equalsIgnoreCase("ArtiosCAD ARD plugin")
						|| curPluginName.equalsIgnoreCase("ArtiosCAD MFG plugin")
						|| curPluginName.equalsIgnoreCase("Collada plugin")
						|| curPluginName.equalsIgnoreCase("Cape plugin")
						|| curPluginName.equalsIgnoreCase("Zipped Collada plugin")
						;
				final boolean doGenerateLucene = curPluginName.equalsIgnoreCase("ArtiosCAD ARD plugin")
						|| curPluginName.equalsIgnoreCase("ArtiosCAD MFG plugin")
						|| curPluginName.equalsIgnoreCase("Collada plugin")
						|| curPluginName.equalsIgnoreCase("Cape plugin")
						|| curPluginName.equalsIgnoreCase("Zipped Collada plugin")
						|| curPluginName.equalsIgnoreCase("Text Content plugin")
						;
				final boolean doGenerateESVG =
						curPluginName.equalsIgnoreCase("ArtiosCAD ARD plugin") ||
						curPluginName.equalsIgnoreCase("ArtiosCAD MFG plugin");


				// The zipped Collada thumbnail comes from the archive, not from generateThumbnail,
				// because that plugin is not in the thumbnail list.
				if (doGenerateThumbnail) {
					generateThumbnail(false);
				} else {
					if (curPluginName.equalsIgnoreCase("Zipped Collada plugin")) {
						generateZippedColladaThumbnail();
					}
				}
				if (doGenerateROMD) {
					generateROMD();
				}
				// This must run after generateROMD and before generateLucene, so the Lucene step
				// finds a ROMD for Text Content documents.
				if (curPluginName.equalsIgnoreCase("Text Content plugin")) {
					// For Text Content documents, the encoded name plays the role of the ROMD file.
					docVersion.setROMD(docVersion.getEncodedName());
					docVersion.setROMDRemoteID(docVersion.getDocumentDataRemoteID());
				}
				if (doGenerateLucene) {
					generateLucene();
				}
				if (doGenerateESVG) {
					String esvgPerspTypeName = curPluginName.equalsIgnoreCase("ArtiosCAD ARD plugin") ? "ESVG"
							: "ESVG";
					generateESVG(esvgPerspTypeName);
				}

				// If the document version being processed serves a Project
				// (projectID not null) and is an A3D ArtiosCAD document,
				// then the now invalid 3D view perspective data of the
				// corresponding ARD document is removed.
				if (curPluginName.equalsIgnoreCase("ArtiosCAD A3D plugin") && StringUtils.checkForValue(projectID)
						&& IdGenerator.FullIDLength == projectID.length()) {
					try {
						projMgrDB.removeARDDoc3DViewPerspective(this.ctx,projectID, doc.getName());
					} catch (SQLException e) {
						_logger.log(Level.WARNING,
								"SQLException thrown while removing newly invalid A3D perspectives data. Details: "
										+ e.getMessage());
					} catch (Exception e) {
						_logger.log(Level.WARNING,
								"An exception thrown while removing newly invalid A3D perspectives data. Details: "
										+ e.getMessage());
					}
				}
			}
		} finally {
			// Runs on every exit, including rethrown exceptions, so the temp working folder never
			// outlives this call.
			cleanWorkingEnv();
		}
		_logger.exiting("PerspectiveFileGenerator", "generateDefaultPerspectives");
	}

	/**
	 * Generates a custom perspective for the given DocVersion.
	 *
	 * @param perspectiveName
	 *            input parameter constituting the name of the requested
	 *            perspective
	 * @param managedPath
	 *            input parameter constituting the path of the SVG document the
	 *            client is interested in
	 * @param options
	 *            input parameter constituting the options for the requested
	 *            perspectives
	 *
	 * @return The saved file of the newly generated perspective.
	 */
	public RemoteFile generateCustomPerspective(String perspectiveName, String managedPath,
			HashMap<String, Object> options) throws PerspectiveFileGeneratorException {
		TempFile perspectiveTempFile = null;

		try {
			// A working file is prepared only if the plugin needs it for this perspective.
			// Otherwise the plugin may receive a null workingFile.
			if (!isWorkFileEnvInitialized && plugin.isWorkingEnvironmentNeeded(perspectiveName)) {
				initializeWorkingEnv(perspectiveName);
				if (!this.isWorkFileEnvInitialized)
					throw new PerspectiveFileGeneratorException("Cannot generate a workingFile.");
			}

			perspectiveTempFile = plugin.generatePerspective(ctx, perspectiveName, docVersion, projectID,
					workingFile, managedPath, null, options);
			// A null result from the plugin means the perspective is treated as unavailable and is
			// reported as an exception.
			if (perspectiveTempFile == null) {
				throw new PerspectiveFileGeneratorException(
						"PERSPECTIVE_DOESNOTEXIST_TAG: The perspective requested could not be found in the database.");
			}
			//if the generatedPerspective is a 3DPerspective then also save in the DocVersionTable that the version is 3DEnabled
         if (DocTypePlugin.Perspective.is3DPerspective(perspectiveName)) 
         {
				DocVersionMgrDB docVerMgr = new DocVersionMgrDB();
				docVerMgr.saveDocVersionView3D(ctx, docVersion.getObjectID(), 1, false);
			}
			// The saved file keeps the extension of the generated temp file.
			return ctx.fileAPI().savePerspectiveFile(perspectiveTempFile, "persp_",perspectiveTempFile.getExtensionWithDot());
		} catch (WebCenterRemoteException e) {
			_logger.log(Level.SEVERE, "PerspectiveFileGenerator::generateCustomPerspective");
			throw new PerspectiveFileGeneratorException(e);
		} catch (Exception e) {
			_logger.log(Level.SEVERE, "PerspectiveFileGenerator::generateCustomPerspective");
			throw new PerspectiveFileGeneratorException(e);
		} finally {
			// The temporary perspective file is no longer needed once saved
			if (perspectiveTempFile != null) {
				perspectiveTempFile.delete();
			}
		}

	}

	/**
	 * Builds the thumbnail of a zipped Collada document. Sources are tried in order: the plugin's
	 * THUMBNAIL perspective, then the manifest's preview entry, then the first entry matching
	 * COLLADA_PREVIEW_NAMES. A missing manifest or DAE entry raises ColladaManifestException.
	 * Every caught exception is logged and rethrown.
	 */
	public void generateZippedColladaThumbnail() throws ColladaManifestException, IOException, SQLException, ObjectDoesNotExistException, Exception {
			TempFile generatedManifest;
			Optional<? extends ZipEntry> optManifestEntry;
			Optional<? extends ZipEntry> optDaeZipEntry;
			TempFile generatedThumbnail = null;
			String thumbnailFinal = null;
			ColladaManifestXmlHandler handler = new ColladaManifestXmlHandler();
	        // This local plugin is resolved from the version's doc type ID and shadows the field.
	        // All plugin calls in this method use it.
	        DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin(docVersion.getDocTypeID());

	         try
	         {
				// If initialization still leaves the flag false, processing continues anyway. The
				// zip lookups below then depend on workingFile.
				if (!this.isWorkFileEnvInitialized) {
					initializeWorkingEnv(null);
					if (!this.isWorkFileEnvInitialized) {
						_logger.log(
								Level.WARNING,
								"Working File path reference is invalid. ROMD perspective will not be generated for the currently processed Document Version.");
					}
				}

				// Search zip for Collada Manifest file
				optManifestEntry = getZipEntryByName(COLLADA_MANIFEST_FILENAME);
				if (!optManifestEntry.isPresent()) {
					throw new ColladaManifestException(
							PerspectiveGenerationErrorTags.ZIPPED_COLLADA_MISSING_MANIFEST_FILE);
				}

				// Copy manifest file into temp file

				try {
					generatedManifest = getTempFileFromZipEntry(optManifestEntry.get(), ".xml");
				} catch (IOException e) {
					_logger.log(Level.SEVERE, "PerspectiveFileGenerator::generateZippedColladaThumbnail");
					throw new ColladaManifestException(
							PerspectiveGenerationErrorTags.ZIPPED_COLLADA_CANNOT_SAVE_TEMP_MANIFEST_FILE);
				}

				// Parse the manifest file, to determine the appropriate zipEntry for
				// the Document perspective
				boolean daeEntryProcessed = false;
				optDaeZipEntry = Optional.empty();
				// If the manifest cannot be parsed, the first entry whose name ends in "dae" is
				// used instead. That entry counts as already chosen, so the DaeRoot lookup below
				// is skipped.
				try (InputStream input = generatedManifest.openInputStream()) {
					XMLParser xmlParser = new XMLParser();
					xmlParser.parse(input, handler, false);
				} catch (Exception e){
					// manifest file xml cannot be parsed
					// So look for a file with .dae extension
					optDaeZipEntry = getZipEntryBySuffix("dae");
					if (!optDaeZipEntry.isPresent()) {
						throw new ColladaManifestException(
								PerspectiveGenerationErrorTags.ZIPPED_COLLADA_NO_DAE_FILE);
					}
					daeEntryProcessed = true;
				}

				// If DaeRoot attribute was parsed successfully from the xml file...
				if (!daeEntryProcessed) {
					// Use it to guide the selection of the appropriate collada file
					optDaeZipEntry = getZipEntryByName(handler.getDaeRoot());
					// The manifest names a DAE root that is not in the archive. This is reported
					// as its own error tag, separate from the no-DAE case.
					if (!optDaeZipEntry.isPresent()) {
						throw new ColladaManifestException(
								PerspectiveGenerationErrorTags.ZIPPED_COLLADA_MISSING_MANIFESTED_DAE_FILE);
					}
				}
				// Save the collada file in a temporary local file, so it can be
				// processed
				getTempFileFromZipEntry(optDaeZipEntry.get(), ".dae");

				generatedThumbnail = plugin.generatePerspective(ctx, "THUMBNAIL",
						docVersion, null, this.workingFile, null, null, null);

				// If generatedThumbnail does not exist attempt to parse the preview.
				if (generatedThumbnail == null) {

					if (StringUtils.checkForValue(handler.getPreview())) {
						Optional<? extends ZipEntry> optZipEntry = getZipEntryByName(handler.getPreview());
						if (optZipEntry.isPresent()) {
							// The temp copy always gets the ".jpg" suffix, whatever the image type
							// of the entry in the archive.
							generatedThumbnail = getTempFileFromZipEntry(optZipEntry.get(), ".jpg");
						}
					}
				}

				// If thumbnail still does not exist search for valid values within
				// the zip file
				if (generatedThumbnail == null) {
					// The names are tried in array order: all "thumbnail.*" names before any
					// "preview.*" name, and jpg, then gif, then png within each group.
					Optional<? extends ZipEntry> optZipEntry = getFirstZipEntryByNames(COLLADA_PREVIEW_NAMES);
					if (optZipEntry.isPresent()) {
						generatedThumbnail = getTempFileFromZipEntry(optZipEntry.get(), ".jpg");
					}
				}

				// When no source produced an image, the document's thumbnail is left unchanged.
				if (generatedThumbnail != null) {
					RemoteFile thumbnail = ctx.fileAPI().saveDocumentThumbnail(generatedThumbnail, "dtn_", generatedThumbnail.getExtensionWithDot());
					docDB.setThumbnailUrl(this.ctx, doc.getObjectID(), thumbnail);
					doc.setThumbnailFile(thumbnail);
				}
			} catch (ColladaManifestException e) {
				_logger.log(
						Level.WARNING,
						"PerspectiveFileGenerator.generateZippedColladaDefaultPerspectives encountered ColladaManifestException. Details: "
								+ e.getMessage());
				throw e;
			} catch (IOException e) {
				_logger.log(
						Level.WARNING,
						"PerspectiveFileGenerator.generateZippedColladaDefaultPerspectives encountered IOException. Details: "
								+ e.getMessage());
				throw e;
			} catch (IllegalArgumentException e) {
				_logger.log(
						Level.WARNING,
						"PerspectiveFileGenerator.generateZippedColladaDefaultPerspectives encountered IllegalArgumentException. Details: "
								+ e.getMessage());
				throw e;
			} catch (SQLException e) {
				_logger.log(
						Level.WARNING,
						"PerspectiveFileGenerator.generateZippedColladaDefaultPerspectives encountered SQLException. Details: "
								+ e.getMessage());
				throw e;
			} catch (ObjectDoesNotExistException e) {
				_logger.log(
						Level.WARNING,
						"PerspectiveFileGenerator.generateZippedColladaDefaultPerspectives encountered ObjectDoesNotExistException. Details: "
								+ e.getMessage());
				throw e;
			} catch (Exception e) {
				_logger.log(
						Level.WARNING,
						"PerspectiveFileGenerator.generateZippedColladaDefaultPerspectives encountered an Exception. Details: "
								+ e.getMessage());
				throw e;
			}
	}

	private Optional<? extends ZipEntry> getFirstZipEntryByNames(String zipEntryNames[]) throws IOException {
		Optional<? extends ZipEntry> zipEntry;
		for (String zipEntryName : zipEntryNames) {
			zipEntry = getZipEntryByName(zipEntryName);
			if (zipEntry.isPresent())
				return zipEntry;
		}
		return Optional.empty();
	}

	private Optional<? extends ZipEntry> getZipEntryByName(String name) throws IOException {
		// Names are compared case-insensitively against the entry name with its folder path
		// removed.
		return getZipEntryByNameCondition(zipEntryName -> name.equalsIgnoreCase(zipEntryName));
	}

	private Optional<? extends ZipEntry> getZipEntryBySuffix(String suffix) throws IOException {
		// The suffix is compared case-sensitively and with no dot, so "dae" also matches any name
		// that merely ends in those letters.
		return getZipEntryByNameCondition(zipEntryName -> zipEntryName.endsWith(suffix));
	}

	// Matches the condition against the entry's file name without its folder path
	private Optional<? extends ZipEntry> getZipEntryByNameCondition(Predicate<String> condition) throws IOException {
		// Every lookup opens the working file as a zip again and closes it before returning. The
		// entry is searched for and found while the zip is still open. Its content is read later,
		// through another ZipFile opened in getTempFileFromZipEntry.
		try (ZipFile zipFile = new ZipFile(this.workingFile.getAbsolutePath())) {
			return zipFile.stream().filter(entry -> {
				String name = entry.getName();
				// Only the part after the last '/' is tested, so folders inside the archive are
				// ignored. For example, "models/box/scene.dae" is matched as "scene.dae". If
				// several entries match, the first one in archive order wins.
				int idx = name.lastIndexOf('/');
				if (idx != -1) {
					name = name.substring(idx + 1);
				}
				return condition.test(name);
			}).findFirst();
		}
	}

	private TempFile getTempFileFromZipEntry(ZipEntry entry, String suffix) throws IOException {
		TempFile output = workingFile.createTempFile("temp_", suffix);
		try (ZipFile zipFile = new ZipFile(this.workingFile.getAbsolutePath());
				OutputStream out = output.openOutputStream()) {
			IOUtils.copy(zipFile.getInputStream(entry), out);
		}
		return output;
	}
}

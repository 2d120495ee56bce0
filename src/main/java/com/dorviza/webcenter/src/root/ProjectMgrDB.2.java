package com.dorviza.webcenter.src.root;
import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.cache.CategoryCache;
import com.dorviza.webcenter.doctypes.ARDPlugin;
import com.dorviza.webcenter.doctypes.CapePlugin;
import com.dorviza.webcenter.doctypes.DocTypePlugin;
import com.dorviza.webcenter.doctypes.MFGPlugin;
import com.dorviza.webcenter.doctypes.PerspectiveFileGenerator;
import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.document.DocumentAutonamingReturnValue;
import com.dorviza.webcenter.document.upload.DocumentUploadWrapper;
import com.dorviza.webcenter.exceptions.ColladaManifestException;
import com.dorviza.webcenter.exceptions.DocAlreadyExistsInProjectException;
import com.dorviza.webcenter.exceptions.DocNotLoadedException;
import com.dorviza.webcenter.exceptions.DocVersionNotLoadedException;
import com.dorviza.webcenter.exceptions.InvalidDocumentArchiveException;
import com.dorviza.webcenter.exceptions.InvalidDocumentUploadParameterException;
import com.dorviza.webcenter.exceptions.InvalidFilterParameter;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.pcm.rck.PCMFormatter;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.profile.defaults.UserProfileDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.ProjectUtils;
import com.dorviza.webcenter.src.util.XMLParserException;
import com.dorviza.webcenter.src.util.sql.SubTransaction;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentWrapper;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.util.TextContentSchemaValidation;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import org.apache.commons.io.IOUtils;

public class ProjectMgrDB extends BaseMgr
{

	private static final Logger _logger = LogMgr.getLogger(ProjectMgrDB.class);

	/**
	 * evaluates calculated attributes for a doc version and stores them into DocVerAttr.
	 * The calculated attributes are defined by the category of the doc version
	 * @param ctx application context
	 * @param docVersion doc version that we are operating on
	 * @throws Exception
	 */
    public void updateCalculatedAttributes(AppContext ctx, DocVersion docVersion) throws Exception {
		String docTypeID = docVersion.getDocTypeID();
		// Calculated attributes are evaluated only for these three doc type ids. For all other doc
		// types, and for versions with no category, this method does nothing.
		boolean docTypeIsArtios = docTypeID.equals("00001_0000000001") || docTypeID.equals("00001_0000000002") || docTypeID.equals("00001_0000000020");
		if (docTypeIsArtios) {
			String categoryID = docVersion.getAttributeCategoryID();
			if(StringUtils.checkForValue(categoryID)) {
				Category category = CategoryCache.get(ctx, categoryID);
				if (category != null && category.hasCalculatedAttributes()) {
					PerspectiveFileGenerator perspFileGenerator = null;
					try {
						Document doc = new Document();
						DocumentDB docDB = new DocumentDB();
						docDB.load(ctx, docVersion.getDocumentID(), doc);
						if (!doc.isLoaded()) {
							ObjectDoesNotExistException ex = new ObjectDoesNotExistException("document being loaded does not exist");
							_logger.logp(Level.SEVERE, "ProjectMgrDB", "updateCalculatedAttributesOnCheckin", ex.getMessage());
							throw ex;
						}
						DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin(docTypeID);
						String workingProjectId = null;
						// if document is associated to a project, get project id
						ProjectDocMgrDB pdmdb = new ProjectDocMgrDB();
						// A document may be linked to several projects. Only the first link
						// returned is used to build the managed path.
						Vector<ProjectDoc> projectList = new Vector<>(5, 5);
						pdmdb.loadByDocumentId(ctx, doc.getObjectID(), projectList);
						if (projectList.size() > 0) {
							workingProjectId = projectList.elementAt(0).getProjectID();
						}
						String managedPath = null;
						if (workingProjectId != null) {
							ProjectDB projDB = new ProjectDB();
							Project project = new Project();
							// A project link that points to a missing project is an error.
							// Documents with no project link at all fall back to the perspective
							// working file below.
							if (!projDB.load(ctx, workingProjectId, project)) {
								ObjectDoesNotExistException ex = new ObjectDoesNotExistException("The project requested could not be found in the database");
								_logger.logp(Level.SEVERE, "ProjectMgrDB", "updateCalculatedAttributesOnCheckin", ex.getMessage());
								throw ex;
							}
							// The managed path is built from the project name, document name and
							// version counter. The plugin evaluates attributes from that path
							// rather than from a temp working file.
							managedPath = FileUtils.makeProjectContextPath(project.getName(), doc.getName(), null, docVersion.getVersionCounter());
						}

						perspFileGenerator = new PerspectiveFileGenerator(ctx, plugin, doc, docVersion, workingProjectId);

						AttrValuesContainer calcAttributes;
						if (managedPath != null) {
							calcAttributes = plugin.evaluateCalculatedAttributesByManagedPath(ctx, managedPath, docVersion, category);
						} else {
							calcAttributes = plugin.evaluateCalculatedAttributes(ctx, perspFileGenerator.getWorkingFileForPerspective(null), docVersion, category);
						}
						if (calcAttributes != null) {
							DocVerAttrMgrDB.setAttributesOnDocVersion(ctx, docVersion, calcAttributes);
						}
					} catch (Exception ex) {
						_logger.logp(Level.SEVERE, "ProjectMgrDB", "updateCalculatedAttributesOnCheckin", ex.getMessage());
						throw ex;
					} finally {
						if (perspFileGenerator != null) {
							perspFileGenerator.cleanWorkingEnv();
						}
					}
				}
			}
		}		

    }


	/**
	 * Adds a document to a project folder
	 * 
	 * @param ctx AppContext This is the context in which the document gets added.
	 * @param operator User Delegate information grouped in a data bean
	 * @param projectID String The internal id of the project the document is added to
	 * @param folderID String The internal id of the folder in the given project
	 * @param docArchive BackendDocArchive 
	 * @param docTypeID String The id of the doctype the file belong to
	 * @param categoryID String The internal id of the category to which we want to bind the document
	 * @param attributes AttrValuesContainer Object that holds user-defined attribute values for the doc version
	 * @return DocVersionPair The pair of newly added document id and version id.
	 * @throws NameConflictException
	 * @throws IOException
	 * @throws SQLException
	 * @throws DocNotLoadedException
	 * @throws DocVersionNotLoadedException
	 * @throws DocAlreadyExistsInProjectException
	 * @throws ColladaManifestException
	 * @throws XMLParserException
	 * @throws InvalidDocumentUploadParameterException
	 * @throws ObjectDoesNotExistException
	 * @throws InvalidFilterParameter
	 * @throws Exception
	 * @throws InvalidDocumentArchiveException
	 */
	public DocVersionPair addDocToProject(AppContext ctx, Operator operator, String projectID, String folderID, BackendDocArchive docArchive, String docTypeID, String categoryID, AttrValuesContainer attributes, Pattern smartInheritWhiteListPattern)
			throws IllegalArgumentException, SQLException, DocNotLoadedException, DocVersionNotLoadedException, DocAlreadyExistsInProjectException, ColladaManifestException, NameConflictException,
			InvalidDocumentUploadParameterException, IOException, XMLParserException, InvalidDocumentArchiveException, InvalidFilterParameter, ObjectDoesNotExistException, Exception {

		// This overload never raises the revision and passes no document description.
		return addDocToProject(ctx, operator, projectID, folderID, docArchive, docTypeID, categoryID, false, null, attributes, smartInheritWhiteListPattern);

	}

	/**
	 * Adds a document to a project folder
	 * 
	 * @param ctx AppContext This is the context in which the document gets added.
	 * @param operator User Delegate information grouped in a data bean
	 * @param projectID String The internal id of the project the document is added to
	 * @param folderID String The internal id of the folder in the given project
	 * @param docArchive BackendDocArchive 
	 * @param docTypeID String The id of the doctype the file belong to
	 * @param raiseRevision boolean indicating if the revision of the doc version has to be raised
	 * @param documentDescription description of the new document, may be null
	 * @param categoryID String The internal id of the category to which we want to bind the document
	 * @param attributes AttrValuesContainer Object that holds user-defined attribute values for the doc version
	 * @return DocVersionPair The pair of newly added document id and version id.
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 * @throws DocNotLoadedException
	 * @throws DocVersionNotLoadedException
	 * @throws DocAlreadyExistsInProjectException
	 * @throws ColladaManifestException
	 * @throws NameConflictException
	 * @throws InvalidDocumentUploadParameterException
	 * @throws IOException
	 * @throws XMLParserException
	 * @throws InvalidDocumentArchiveException
	 * @throws InvalidFilterParameter
	 * @throws ObjectDoesNotExistException
	 * @throws Exception
	 */
	public DocVersionPair addDocToProject(AppContext ctx, Operator operator, String projectID, String folderID, BackendDocArchive docArchive, String docTypeID, String categoryID, boolean raiseRevision, String documentDescription, AttrValuesContainer attributes,Pattern smartInheritWhiteListPattern)
			throws Exception {

		// Verify ID's
		if (!IdGenerator.isIDFormat(projectID))
			throw new IllegalArgumentException("The project id parameter is invalid. It must be a valid ID.");

		if (!IdGenerator.isIDFormat(docTypeID))
			throw new IllegalArgumentException("The doc type parameter is invalid. It must be a valid ID.");

		// categoryID and folderID are optional. They are checked only when a value is present, but
		// projectID and docTypeID must always be valid ids.
		if (StringUtils.checkForValue(categoryID) && !IdGenerator.isIDFormat(categoryID))
			throw new IllegalArgumentException("The category id parameter is invalid. If specified it must be a valid ID.");

		if (StringUtils.checkForValue(folderID) && !IdGenerator.isIDFormat(folderID))
			throw new IllegalArgumentException("The folder id parameter is invalid. If specified it must be a valid ID.");

		// The document and doc version will be returned in the end
		DocVersionPair resultingDocVersionPair = new DocVersionPair();
		
		// Safe measure that makes sure we never have a null pointer for the following method calls
		if (attributes == null) {
			attributes = new AttrValuesContainer();
		}

		DocumentUploadWrapper uploader = new DocumentUploadWrapper(docArchive);
		
		// Autonaming runs before the uniqueness check, so the check below is done against the
		// resolved name rather than the uploaded one. When the result is empty, the uploaded name
		// is kept.
		handleDocumentAutonamingSettings(ctx, operator, projectID, folderID, docTypeID, uploader.getDocumentName(), uploader.getOriginalDocumentName(), attributes)
		.ifPresent(documentAutonamingReturnValue -> {
			uploader.setDocumentName(documentAutonamingReturnValue.getCurrentName());
			resultingDocVersionPair.setDocumentAutonamingSettings(documentAutonamingReturnValue.getAutonamingSettings().orElse(null));
		}
		);

		// Check that we are not trying to upload a doc with the same name
		if (!ctx.isAllowDuplicateDocName() && !new ProjectDocMgrDB().isDocNameUnique(ctx, uploader.getDocumentName()))
			throw new NameConflictException("A document with the name - " + uploader.getDocumentName() + " - already exists in the system.");
		
		// Setup the transaction and the data to make the rollback
		SubTransaction transaction = SubTransaction.getSubTransaction(ctx.getConnection());

		try {
			Map<String, RemoteFile> perspectives = uploader.getPerspectives();
			
			handlePCMValidation(ctx, docTypeID, perspectives, attributes, smartInheritWhiteListPattern);
			
			// Create Document
			Document document = createAndInsertDocument(ctx, uploader, documentDescription);
			resultingDocVersionPair.setDocID(document.getObjectID());

			//Load Category -------------------------------------------------------------------
			categoryID = getDefaultCategoryID(ctx, categoryID, projectID, docTypeID, attributes).orElse(null);

			// Create Doc Version
			String comment = null;
			// A new document always starts at version counter 1 with no comment.
			short versionNumber = 1;
			DocVersion docVersion = createAndInsertDocumentVersion(ctx, operator, uploader, document, versionNumber, docTypeID, raiseRevision, comment, categoryID);
			resultingDocVersionPair.setVersionID(docVersion.getObjectID());

			// Add the doc to the project
			createAndInsertProjectDoc(ctx, resultingDocVersionPair, projectID, folderID);
	
			// If there are any attributes to link the doc version to then link it here
			if (attributes != null && attributes.getNrAttributes() > 0) {
				DocVerAttrMgrDB.setAttributesOnDocVersion(ctx, docVersion, attributes);
			}

			// Generate all perspectives
			createAndInsertPerspectives(ctx, operator, perspectives, document, docVersion, attributes);

			// Calculated attributes are evaluated once the real transaction completes
			transaction.addListener(info -> {
				if (info.real()) {
					try {
						updateCalculatedAttributes(ctx, docVersion);
					} catch (Exception e) {
						throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Exception occured in updateCalculatedAttributesOnCheckin " + e.getMessage());
					}
				}
			});

			// The commit comes before the thumbnail update. That update therefore runs outside the
			// rollback scope, and a failure in it still triggers the rollback call in the catch
			// block.
			transaction.commit();

			// Update thumbnail in linked project
			ProjectUtils.checkForUpdatingProjectThumbnail(ctx, docVersion, document);

		} catch (Exception ex) {
			// Any exception from validation through perspective generation rolls back the
			// sub-transaction, including the document, version, project link and attribute rows.
			// The original exception is then rethrown unchanged.
			transaction.rollback();
			throw ex;

		} finally {
			transaction.close();
		}

		return resultingDocVersionPair;
	}


	private String getUnitString(AppContext ctx, Operator operator) throws SQLException {
		// The unit is taken from the user profile first, then from the site default, and finally
		// falls back to "metric".
		String unitString = new UserProfileDB().loadUserProfileValueByKey(ctx, "WC_UNIT", operator.getUserID(), true);
		if (!StringUtils.checkForValue(unitString)) {
			unitString = new ProfileDefaultDB().loadKey(ctx, "WC_UNIT");
		}
		if (!StringUtils.checkForValue(unitString)) {
			unitString = "metric";
		}
		return unitString;
	}

	protected Optional<DocumentAutonamingReturnValue> handleDocumentAutonamingSettings(AppContext ctx, Operator operator, String projectID, String folderID, String docTypeID,
																					   String docName, String diskName, AttrValuesContainer attributes) throws IllegalArgumentException, SQLException {
		// The resolved unit is stored on the attributes container so that name resolution can use
		// it. This changes the caller's container.
		attributes.putProperty("userunit", getUnitString(ctx, operator));

		// Names are resolved for normal uploads, and for template copies whose upload_doc_type is
		// doc_source_new (compared case-insensitively). Other template copies keep their name, and
		// an empty result is returned.
		if (!attributes.containsProperty("copyFromTemplate")) {
			DocumentDB documentDB = new DocumentDB();
			return Optional.of(documentDB.resolveDocumentName(ctx, projectID, folderID, docTypeID, operator.getUserID(), docName, diskName, attributes));
		} else if (attributes.containsProperty("upload_doc_type") && attributes.getProperty("upload_doc_type").equalsIgnoreCase("doc_source_new")) {
			DocumentDB documentDB = new DocumentDB();
			return Optional.of(documentDB.resolveDocumentName(ctx, projectID, folderID, docTypeID, operator.getUserID(), docName, diskName, attributes));
		}
		/* Document Name Will be generated from creating document in template creation flow**/
		return Optional.empty();
	}

	protected void handlePCMValidation(AppContext ctx, String docTypeID, Map<String, RemoteFile> perspectives, AttrValuesContainer attributes,Pattern smartInheritWhiteListPattern) throws FileDoesNotExistException, IOException, JAXBException, SQLException {

		// Only doc type 00001_0000000019 is validated. Its datadoc must pass schema validation
		// before anything else happens, even outside copy flows.
		if ("00001_0000000019".equals(docTypeID) && attributes != null) {
			RemoteFile datadoc = perspectives.get("datadoc");
			TextContentSchemaValidation.validateTextContentAsError(datadoc);
			boolean isCopyFlow = attributes.containsProperty("copyFromTemplate") || attributes.containsProperty("copyAttributesDocID");
			// Outside copy flows nothing further is done: the datadoc is neither reset nor given
			// template properties.
			if(!isCopyFlow)
				return;
			boolean isRetainTextContentElementStatus = Boolean.valueOf(attributes.getProperty("textcontent"));
			String textContentTemplateDocVersionId = attributes.getProperty("textcontent_template_docversionId");

			String srcDocId = attributes.getProperty("copyAttributesDocID");

			// Reset applies in two cases: a template copy with no source doc that asks to keep
			// text content, or a copy from a non-empty source doc that does not ask to keep it. A
			// null source with the flag off, or an empty source id, leaves element status as it
			// is.
			boolean isResetTextContentElementStatus =  (srcDocId == null && isRetainTextContentElementStatus ) || (null != srcDocId && !srcDocId.isEmpty() && !isRetainTextContentElementStatus) ;

			if(isResetTextContentElementStatus) {
				// The datadoc is written to a fresh file under a random name before it is
				// rewritten. The uploaded RemoteFile is never changed in place, and the
				// perspectives map then points at the copy.
				try (InputStream in = datadoc.openInputStream()) {
					RemoteFile copy = ctx.fileAPI().saveDocumentVersionFile(docTypeID, in, UUID.randomUUID().toString() + datadoc.getExtensionWithDot());
					perspectives.put("datadoc", copy);
					datadoc = copy;
				}
			}

			applyTextContentSettings(ctx, datadoc, isResetTextContentElementStatus, textContentTemplateDocVersionId,smartInheritWhiteListPattern);
		}

	}

	private void applyTextContentSettings(AppContext ctx, RemoteFile file, boolean isResetTextContentElementStatus, String textContentTemplateDocVersionId,Pattern smartInheritWhiteListPattern)
			throws IOException, FileDoesNotExistException, JAXBException, SQLException {
		
		try (InputStream fileInputStream = file.openInputStream()) {
			ProfileDefault defaults = new ProfileDefault();
			ProfileDefaultDB defaultsDB = new ProfileDefaultDB();
			defaultsDB.load(ctx, defaults);
			// Invalid XML characters are fixed before parsing. Content that fails to parse into a
			// known type is logged and left unchanged, including template properties.
			byte[] binaryData = PCMFormatter.fixInvalidXmlChars(fileInputStream);
			ContentWrapper actualContentWrapper = new ContentWrapper(new ByteArrayInputStream(binaryData));
			Content content = actualContentWrapper.getContent();
			if(null == content) {
				_logger.logp(Level.SEVERE, "ProjectMgrDB", "applyTextContentSettings", "Content can not be null while resetting state of elements.");
				return;
			}
			boolean isClearCommentsStatusResetToDraft = false;
			boolean isCommentsClearedAlready = false;
			// The site default PCM comment setting decides comment handling. "2" clears comments
			// during the reset, "3" clears them now regardless of reset, and "1" keeps them.
			if(defaults.getPcmClearOrKeepComments().equals("2")) {
				isClearCommentsStatusResetToDraft = true;
			}else if(defaults.getPcmClearOrKeepComments().equals("3")) {
				if (content instanceof TextContent) {
					TextContent sourceTextContent = (TextContent) content;
					sourceTextContent.clearTextContentElementComments();
					isCommentsClearedAlready = true;
				} else if (content instanceof TableContent) {
					TableContent sourceTableContent = (TableContent) content;
					sourceTableContent.ClearTableContentComments();
					isCommentsClearedAlready = true;
				}
			}else if(defaults.getPcmClearOrKeepComments().equals("1")) {
			}
			// To Modify state To Reset to Draft
			if (isResetTextContentElementStatus) {
				// With setting "3" the comments are already gone, so the reset does not clear them
				// a second time. Only setting "2" makes the reset itself clear comments.
				isClearCommentsStatusResetToDraft = isCommentsClearedAlready ? false : isClearCommentsStatusResetToDraft;
				if(content instanceof TextContent) {
					TextContent sourceTextContent = (TextContent) content;
					sourceTextContent.resetTextContentDocumentStatusToDraft(isClearCommentsStatusResetToDraft);
				}else if(content instanceof TableContent) {
					TableContent sourceTableContent = (TableContent) content;
					sourceTableContent.resetTableContentDocumentStatusToDraft(isClearCommentsStatusResetToDraft);
				}
			}
			ContentWrapper finalContentWrapper = new ContentWrapper(content);
			ByteArrayOutputStream baos = finalContentWrapper.marshallContentObj();
			// The marshalled content overwrites the datadoc file, which is the copy when a reset
			// was applied.
			try (OutputStream fileOutputStream = file.openOutputStream()) {
				IOUtils.write(baos.toByteArray(), fileOutputStream);
			}
			// copy content properties from the template doc version
			copyContentPropertiesFromTemplate(ctx, textContentTemplateDocVersionId, file, smartInheritWhiteListPattern); 
		}catch (SQLException e) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "applyTextContentSettings", e.getMessage());
			throw e;
		}
	}

	protected Document createAndInsertDocument(AppContext ctx, DocumentUploadWrapper uploadType, String description) throws SQLException, Exception {
		Document document = new Document();
		document.setName(uploadType.getDocumentName());

		if (description != null) {
			document.setDescription(description);
		}

		if (uploadType.getPerspectives().containsKey("thumbnail")) {
			document.setThumbnailFile(uploadType.getPerspectives().get("thumbnail"));
		}
		String docID = ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID());
		new DocumentDB().insert(ctx, docID, document);

		// Successful operation
		return document;
	}

	protected DocVersion createAndInsertDocumentVersion(AppContext ctx, Operator operator, DocumentUploadWrapper uploadType, Document document, short versionCounter, String targetDocTypeID, boolean raiseRevision, String comment, String categoryID)
			throws SQLException, Exception {

		DocVersion docVersion = new DocVersion();
		RemoteFile mainDataFile = uploadType.getPerspectives().get("datadoc");

		// Setup the doc version
		docVersion.setDocumentID(document.getObjectID());
		docVersion.setDocumentDataFile(mainDataFile);
		docVersion.setComments(comment);
		// The stored doc type may differ from the requested one, because it is derived from the
		// data file and the target doc type.
		docVersion.setDocTypeID(getDocType(ctx, mainDataFile, targetDocTypeID));
		docVersion.setOrigFileName(uploadType.getOriginalDocumentName());
		if(uploadType.getPerspectives().containsKey("romd")){
			docVersion.setROMDFile(uploadType.getPerspectives().get("romd"));
		}
		docVersion.setAuthorID(operator.getUserID());
		docVersion.setDelegateId(operator.getDelegateID());
		docVersion.setAttributeCategoryID(categoryID);
		docVersion.setVersionCounter(versionCounter);
		// The revision starts from the document's last revision and is raised by one only on
		// request.
		docVersion.setRevision(document.getLastRevision());
		if (raiseRevision) {
			docVersion.incrementRevision();
		}

		double filesize = mainDataFile.size();
		// For this doc type the size is computed by the plugin rather than taken from the raw data
		// file size.
		if ("00001_0000000008".equals(docVersion.getDocTypeID())) {
			filesize = CapePlugin.getCapeFileSize(ctx, mainDataFile);
		}
		docVersion.setFileSize(filesize);

		// Generate Id, and insert data into DB 
		String docVersionID = ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID());
		new DocVersionDB().insert(ctx, docVersionID, docVersion);

		return docVersion;
	}

	protected ProjectDoc createAndInsertProjectDoc(AppContext ctx, DocVersionPair docVersionPair, String projectID, String folderID) throws SQLException, NameConflictException, Exception {
		ProjectDoc projectDoc = new ProjectDoc();
		projectDoc.setDocumentID(docVersionPair.getDocID());
		projectDoc.setVersionID(docVersionPair.getVersionID());
		projectDoc.setProjectID(projectID);
		projectDoc.setFolderID(folderID);

		new ProjectDocDB().insert(ctx, ctx.getIdGenerator().getNextProjectDocID(ctx.getSiteID()), projectDoc);

		return projectDoc;
	}

	protected void createAndInsertPerspectives(AppContext ctx, Operator operator, Map<String, RemoteFile> perspectives, Document doc, DocVersion docVersion, AttrValuesContainer attributes)
			throws IOException, ObjectDoesNotExistException, SQLException, Exception {

		String docTypeID = docVersion.getDocTypeID();

		// ARD, MFG and custom no content documents without a ROMD perspective get their userfields converted here
		boolean docTypeIsArtios = docTypeID.equals("00001_0000000001") || docTypeID.equals("00001_0000000002") || docTypeID.equals("00001_0000000020");

		// Get the plugin and initiate the perspective file generator
		DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin(docTypeID);
		PerspectiveFileGenerator perspFileGen = new PerspectiveFileGenerator(ctx, plugin, doc, docVersion, null);

		//modify "userfield" string values with matching attribute ids

		if (docTypeIsArtios) {
			// Userfield conversion is skipped when a ROMD perspective was uploaded. When the user
			// cannot be loaded it is skipped silently, but a missing working file is an error.
			if (!perspectives.containsKey("romd")) {
				TempFile workingFile = perspFileGen.getWorkingFileForPerspective(null);
				if (workingFile == null) {
					throw new ObjectDoesNotExistException("working file does not exist");
				} else {
					UserDB userDB = new UserDB();
					User user = new User();
					if (userDB.load(ctx, operator.getUserID(), user)) {
						String locationId = user.getLocationID();
						// Doc types ...01 and ...20 use the ARD plugin, which also converts
						// description characters. Doc type ...02 uses the MFG plugin. The casts
						// rely on the plugin registered for each id.
						if (docTypeID.equals("00001_0000000001") || docTypeID.equals("00001_0000000020")) {
							((ARDPlugin) plugin).convertUserfieldToAttributes(ctx, workingFile, locationId, docTypeID, docVersion, attributes);
							((ARDPlugin) plugin).convertDesCharsToChars(ctx, workingFile, locationId, docVersion.getDocumentID());
						} else if (docTypeID.equals("00001_0000000002")) {
							((MFGPlugin) plugin).convertUserfieldToAttributes(ctx, workingFile, locationId, docTypeID, docVersion, attributes);
						}
					}
				}
			}
		}



		//perspective map ref
		perspFileGen.setPerspectiveMapRef(perspectives);
		//fill in perspectives map with default files
		perspFileGen.generateDefaultPerspectives(docVersion);
		//add remaining uploaded
		addOtherPerspectives(ctx, docVersion, perspectives);

	}


}

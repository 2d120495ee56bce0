package com.dorviza.webcenter.src.root;
import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.doctypes.DocTypePlugin;
import com.dorviza.webcenter.doctypes.PerspectiveFileGenerator;
import com.dorviza.webcenter.document.upload.DocumentUploadWrapper;
import com.dorviza.webcenter.exceptions.DocAlreadyExistsInProjectException;
import com.dorviza.webcenter.exceptions.InvalidDocumentArchiveException;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.DocumentnameUtils;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.SmartNameResolver;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.StringHelper;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProjectMgrDB extends BaseMgr {
	private static final Logger _logger = LogMgr.getLogger( ProjectMgrDB.class );

	protected Optional<String> getDefaultCategoryID(AppContext ctx, String defaultCategoryID, String projectID, String docTypeID, AttrValuesContainer attributes)
			throws SQLException {
		// An explicit "categoryId" attribute overrides the caller's default before any format
		// check.
		if (attributes.containsProperty("categoryId")) {
			defaultCategoryID = attributes.getProperty("categoryId");
		}

		// Only a value already in ID format short-circuits the lookups; otherwise a template
		// document wins first, then the project/doctype resolution, then the source document's
		// category as the last fallback.
		if (!IdGenerator.isIDFormat(defaultCategoryID)) {
			DocumentDB documentDB = new DocumentDB();

			String templateDocumentID = attributes.getProperty("copyAttributesTemplateID");
			if (IdGenerator.isIDFormat(templateDocumentID)) {
				DocVersion docVersion = new DocVersion();
				documentDB.loadLatestVersion(ctx, templateDocumentID, docVersion);

				// When a template ID is given, its category is returned even if it is empty or
				// malformed, in which case the result is empty and the other fallbacks are never
				// tried.
				return checkIDFormat(docVersion.getAttributeCategoryID());
			}

			defaultCategoryID = documentDB.resolveDocumentCategory(ctx, projectID, docTypeID, defaultCategoryID);

			String srcDocId = attributes.getProperty("copyAttributesDocID");
			// The source document is consulted only when resolution did not yield a valid ID, so a
			// resolved category always takes precedence over the copied one.
			if (!IdGenerator.isIDFormat(defaultCategoryID) && IdGenerator.isIDFormat(srcDocId)) {
				DocVersion docVersion = new DocVersion();
				documentDB.loadLatestVersion(ctx, srcDocId, docVersion);

				defaultCategoryID = docVersion.getAttributeCategoryID();
			}
		}

		return checkIDFormat(defaultCategoryID);
	}

	/**
	 * Maps anything not in ID format, including null, to an empty Optional so callers never
	 * receive a malformed category ID.
	 */
	private Optional<String> checkIDFormat(String id) {
		return IdGenerator.isIDFormat(id) ? Optional.of(id) : Optional.empty();
	}

	/**
	 * Returns the absolute path of the copied file, an empty string when the folder has no active
	 * push-through configuration, or null when the copy failed; callers must distinguish the empty
	 * string from null.
	 */
	@SuppressWarnings("resource")
	public String copyDocumentToDestinationUNC(AppContext ctx, String folderID, String projectID, DocVersion docVersion, String documentName)  throws Exception
	{
		String returnValue = "";

		if (IdGenerator.isIDFormat(folderID)) {
			Folder folder = new Folder();
			FolderDB folderDB = new FolderDB();
			folderDB.load( ctx, folderID, folder);
			// A folder with no LAN configuration, or one that is missing or deleted, skips the
			// push-through entirely and leaves the return value empty.
			if (folder.isLoaded() && !folder.isDeleted() && folder.getLanConfig() != null && folder.getLanConfig().length() > 0)
			{
				PushThroughconfigDB pushThoughDB = new PushThroughconfigDB();
				PushThroughconfig pushThough = new PushThroughconfig();
				pushThoughDB.load( ctx, folder.getLanConfig(), pushThough);
				if (pushThough != null && !pushThough._Deleted && pushThough.isActive())
				{
					String destinationUNC =  pushThough.getDestinationUNC();

					RemoteFile dataDoc = ctx.fileAPI().getDocVersionFile(docVersion);

					ProjectDB projDB = new ProjectDB();
					Project project = new Project();
					projDB.load(ctx, projectID, project);

					String companyName = null;
					String companyLegalName = null;

					if (IdGenerator.isIDFormat(project.getCustomerID())) {
						CompanyDB compDB = new CompanyDB();
						Company comp = new Company();
						compDB.load(ctx, project.getCustomerID(), comp);
						companyName = comp.getName();
						companyLegalName = comp.getLegalName();
					}

					String final_docname = SmartNameResolver.ResolveSmartName("", project.getName(), companyName, companyLegalName, documentName,
							docVersion.getVersionCounter(), -1L, pushThough.getRenameTo());
					// The smart name may contain characters not allowed in file names, so they are
					// replaced before being used as the target file name.
					final_docname = StringHelper.replaceIllegalChars(final_docname);

					// do the copy of the document
					try
					{
						switch (pushThough.getType()) {
							case 0:
							{
								// copy the file to the destination
								File targetFile = copyMainFileToDestination(dataDoc, destinationUNC, final_docname);

								returnValue = targetFile.getAbsolutePath();
							}
							break;

							case 1:
							{
								File targetFile = copyMainFileToDestination(dataDoc, destinationUNC, final_docname);

								returnValue = targetFile.getAbsolutePath();
							}
							break;

							case 2:
							case 3:
							{
								// Types 2 and 3 copy into a newly created unique subfolder so the
								// main file and its webcenter.xml sit together without clashing
								// with earlier pushes.
								String realDestinationUNC = FileUtils.createUniqueFolder(destinationUNC, final_docname);

								File targetFile = copyMainFileToDestination(dataDoc, realDestinationUNC, final_docname);

								//write webcenter.xml file
								Folder lFolder = new Folder();
								FolderDB lFolderDB = new FolderDB();
								lFolderDB.load(ctx, folderID, lFolder);

								//prepare xml attributes
								HashMap<String, String> lMap = new HashMap<String, String>();
								lMap.put("ProjectName", project.getName());
								lMap.put("ProjectID", project.getObjectID());
								lMap.put("ProjectSubFolder", lFolder.getName());
								lMap.put("DocumentName", documentName);

								org.w3c.dom.Document lWebCenterXMLDocument = new DocumentImpl();
								Element lRoot = lWebCenterXMLDocument.createElement("WebCenter");

								Iterator<String> lMapIterator = lMap.keySet().iterator();
								while (lMapIterator.hasNext())
								{
									String lKey = lMapIterator.next();
									String lValue = lMap.get(lKey);

									Element lElement = lWebCenterXMLDocument.createElement(lKey);
									Node lTextNode = lWebCenterXMLDocument.createTextNode(lValue);
									lElement.appendChild(lTextNode);
									lRoot.appendChild(lElement);
								}
								lWebCenterXMLDocument.appendChild(lRoot);

								// The XML is first written to "webcenter.xml" relative to the
								// process working directory and then copied next to the target
								// file, so concurrent pushes share that intermediate file.
								File lWebCenterXML = new File("webcenter.xml");
								lWebCenterXML.createNewFile();

								FileOutputStream lOutputStream = new FileOutputStream(lWebCenterXML);
								// The XML is declared and written as ISO-8859-1, so project,
								// folder or document names outside that charset may not
								// round-trip.
								OutputFormat lOutputFormat = new OutputFormat("XML", "ISO-8859-1", true);
								lOutputFormat.setIndent(1);
								lOutputFormat.setIndenting(true);

								XMLSerializer lSerializer = new XMLSerializer(lOutputStream, lOutputFormat);
								lSerializer.asDOMSerializer();
								lSerializer.serialize(lWebCenterXMLDocument.getDocumentElement());
								lOutputStream.close();

								File xmlFile = new File(targetFile.getParent(),"webcenter.xml");
								FileUtils.copyFile(lWebCenterXML.getAbsolutePath(), xmlFile.getAbsolutePath());

								returnValue = targetFile.getAbsolutePath();
							}
							break;
						}

						// update the pushthough config table.
						pushThoughDB.load( ctx, folder.getLanConfig(), pushThough);
						// On success the configuration status becomes 0 and the project document
						// push-through status 1; on failure they become 1 and 2 respectively.
						pushThough.setStatus((short) 0);
						pushThoughDB.update(ctx, pushThough);

						// update the status in the projectDoc table
						ProjectDoc projectDoc = new ProjectDoc();
						ProjectDocDB projectDocDB = new ProjectDocDB();
						projectDocDB.loadByProjectIdAndVersionId(ctx, projectID, docVersion.getObjectID(), projectDoc);
						projectDoc.setPushThroughStatus((short) 1);
						projectDocDB.update(ctx, projectDoc);
					}
					catch (Exception e) { // error, mark the push-through config and the project document as failed.
						// update the pushthough config table.
						pushThoughDB.load( ctx, folder.getLanConfig(), pushThough);
						pushThough.setStatus((short) 1);
						pushThoughDB.update(ctx, pushThough);

						// update the status in the projectDoc table
						ProjectDoc projectDoc = new ProjectDoc();
						ProjectDocDB projectDocDB = new ProjectDocDB();
						projectDocDB.loadByProjectIdAndVersionId(ctx, projectID, docVersion.getObjectID(), projectDoc);
						projectDoc.setPushThroughStatus((short) 2);
						projectDocDB.update(ctx, projectDoc);

						returnValue = null;
					}
				}
			}
		}

		return returnValue;
	}

	/**
	 * Creates or truncates the target file and holds an exclusive lock on it while streaming the
	 * source, so other processes honouring file locks do not read a partial copy.
	 */
	private File copyMainFileToDestination(RemoteFile sourceDataFile, String destinationFolder, String targetFileName) throws IOException, FileDoesNotExistException {
		File targetFile = new File(destinationFolder, targetFileName);
		targetFile.createNewFile();

		try (
				InputStream in = sourceDataFile.openInputStream();
				FileOutputStream out = new FileOutputStream(targetFile);
				FileLock lock = out.getChannel().lock())
		{
			IOUtils.copyLarge(in, out);
		}

		return targetFile;
	}

	/**
	 * Method that will add a url document to a project.
	 *
	 * @param ctx
	 * 		The app context.
	 * @param projectID
	 * 		The id of the project.
	 * @param folderID
	 * 		The id of the folder.
	 * @param url
	 * 		The url to add.
	 * @param authorID
	 * 		The id of the author.
	 * @param description
	 * 		The description of document.
	 *
	 * @return
	 * 		The ids of the newly created document and its version.
	 *
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	public DocVersionPair addURLToProject(AppContext ctx, String projectID, String folderID, String url, String authorID, String description) throws SQLException, IllegalArgumentException, Exception {
		//Validate the input parameters.
		if(null == ctx) {
			throw new IllegalArgumentException("The app context parameter is invalid. It cannot be null");
		}
		if(null == projectID) {
			throw new IllegalArgumentException("The project id parameter is invalid. It cannot be null or an invalid size");
		}

		projectID = projectID.trim();
		// Project and author IDs must be exactly 16 characters after trimming; folder IDs of any
		// other length are ignored instead of rejected.
		if(16 != projectID.length()) {
			throw new IllegalArgumentException("The project id parameter is invalid. It cannot be an invalid size");
		}

		if(null == url) {
			throw new IllegalArgumentException("The url parameter is invalid. It cannot be null");
		}

		url = url.trim();
		if(0 == url.length()) {
			throw new IllegalArgumentException("The url parameter is invalid. It cannot be blank");
		}

		if(null == authorID) {
			throw new IllegalArgumentException("The author id parameter is invalid. It cannot be null");
		}

		authorID = authorID.trim();
		if(16 != authorID.length()) {
			throw new IllegalArgumentException("The author id parameter is invalid. It cannot be an invalid size");
		}

		// create the pair (return value of the method)
		DocVersionPair dvp = new DocVersionPair();

		boolean add = true;
		// The URL is matched against existing project documents; an active match causes
		// DocAlreadyExistsInProjectException, while a deleted match is revived and reused for the
		// insert.
		ProjectDoc projectDoc = this.doesDocAlreadyExistInProject(ctx, projectID, url);
		if(projectDoc.isLoaded()) {
			if(!projectDoc.isDeleted()) {
				add = false;
			}
			else {
				projectDoc.setDeleted(false);
			}
		}

		if(add) {
			// create the definition of the document
			Document doc = new Document();
			DocumentDB docDB = new DocumentDB();

			// create the definition of the docversion
			DocVersion docVersion = new DocVersion();
			DocVersionDB docVersionDB = new DocVersionDB();


			// initialize the document
			doc.setName(url);
			doc.setUrlName(url);
			doc.setIsUrl( true );
			if(StringUtils.checkForValue(description)) {
				doc.setDescription(description);
			}

			// generate a unique id for the object
			String id = ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID());

			// insert the document
			docDB.insert(ctx, id, doc);
			dvp.setDocID(doc.getObjectID());

			// initialize the docversion
			docVersion.setDocumentID(doc.getObjectID());
			docVersion.setEncodedName(doc.getName());
			// URL documents are always given this fixed document type and start at version counter
			// 1.
			docVersion.setDocTypeID("00001_0000000005");
			docVersion.setVersionCounter((short) 1);
			docVersion.setAuthorID(authorID);

			// generate a unique id for the object
			id = ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID());

			// insert the docversion
			docVersionDB.insert(ctx, id, docVersion);
			dvp.setVersionID(docVersion.getObjectID());

			projectDoc.setDocumentID(doc.getObjectID());
			projectDoc.setVersionID(docVersion.getObjectID());
			projectDoc.setProjectID(projectID);
			if(null != folderID) {
				folderID = folderID.trim();
				if(16 == folderID.length()) {
					projectDoc.setFolderID(folderID);
				}
			}

			// insert the projectdoc.
			// generate a unique id for the object
			id = ctx.getIdGenerator().getNextProjectDocID(ctx.getSiteID());

			ProjectDocDB projDocDB = new ProjectDocDB();
			projDocDB.insert(ctx, id, projectDoc);

			// return the value
			return dvp;
		}

		throw new DocAlreadyExistsInProjectException("The url - " + url + " - already exists in the project.");
	}

	protected void addOtherPerspectives(AppContext ctx, DocVersion docVersion, Map<String, RemoteFile> perspectives)
			throws Exception {
		// add all the perspectives
		for (String perspectiveName : perspectives.keySet()) {
			// These perspective names are skipped because they are handled separately, such as the
			// thumbnail set on the document or those produced by the default perspective
			// generation; the comparison ignores case.
			if (!perspectiveName.equalsIgnoreCase("thumbnail") && !perspectiveName.equalsIgnoreCase("romd")
					&& !perspectiveName.equalsIgnoreCase("datadoc") && !perspectiveName.equalsIgnoreCase("esvg")
					&& !perspectiveName.equalsIgnoreCase("preview")) {
				RemoteFile perspectiveFile = (perspectives.get(perspectiveName));
				if (null != perspectiveFile) {
					// add the perspective to the db
					addPerspective(ctx, perspectiveName, docVersion.getObjectID(), perspectiveFile);
				}
			}
		}
	}

	public void removeARDDoc3DViewPerspective(AppContext ctx, String projectId, String a3dDocName) throws SQLException, Exception {
		String ardFileName = DocumentnameUtils.getBaseName(a3dDocName) + ".ard";

		final String subSelect;
		{
			SqlSelectFormatter subFormatter = ctx.getSqlSelectFormatter();
			subFormatter.clear();
			subFormatter.setView("ProjectDocumentQ");
			subFormatter.addResultField("pd_Version_Id");
			subFormatter.addIdWhereField(projectId, "pd_Project_Id", (short) 1);
			subFormatter.addStringWhereField(ardFileName, "D_DocName", (short) 1, (short) 4);
			subFormatter.addBooleanWhereField(false, "pd_Deleted");
			subFormatter.addBooleanWhereField(false, "D_Deleted");

			subSelect = subFormatter.getStatement();
		}

		// Issue the query
		final String statementString;
		{
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView("Perspectives");
			statementString = formatter.getDeleteStatement();
		}

		// The subselect restricts deletion to versions of non-deleted documents in this project
		// whose name is the 3D document's base name plus ".ard", e.g. "box.a3d" gives "box.ard";
		// every Perspectives row of those versions is removed, not only a 3D view row.
		final String updateStatement = statementString + " WHERE Version_id IN (" + subSelect + ")";
		try (Statement s =ctx.getConnection().createStatement()) {
			s.executeUpdate(updateStatement);
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "removeARDDoc3DViewPerspective", ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Method that will add a perspective to the database.
	 *
	 * @param ctx
	 * 		This is used to get database connection information, user information, etc.
	 * @param name
	 * 		This is the type of the perspective.
	 * @param versionId
	 * 		This is the version id of the document PCM.
	 * @param perspectiveFile
	 * 		This is the perspective file to add to the database.
	 *
	 * @throws SQLException
	 * 		If there is an error using the database, this is thrown.
	 * @throws Exception
	 * 		If there is some other error, it is thrown.
	 */
	public void addPerspective(AppContext ctx, String name, String versionId, RemoteFile perspectiveFile) throws SQLException, Exception {
		PerspectiveDB perspectiveDB = new PerspectiveDB();
		Perspective perspective = new Perspective();
		perspective.setRemoteFile(perspectiveFile);
		perspective.setVersionID(versionId);
		perspective.setName(name);

		// generate a unique id for the object
		String id = ctx.getIdGenerator().getNextPerspectiveID(ctx.getSiteID());

		// insert the perspective into the db
		perspectiveDB.insert(ctx, id, perspective);
	}

	/**
	 * Method that will update an existing perspective in the database.
	 *
	 * @param ctx
	 * 		This is used to get database connection information, user information, etc.
	 * @param name
	 * 		This is the type of the perspective.
	 * @param versionId
	 * 		This is the version id of the document PCM.
	 * @param perspectiveFile
	 * 		This is the new perspective file.
	 *
	 * @throws SQLException
	 * 		If there is an error using the database, this is thrown.
	 * @throws Exception
	 * 		If there is some other error, it is thrown.
	 */
	public void updatePerspective(AppContext ctx, String name, String versionId, RemoteFile perspectiveFile) throws SQLException, Exception {
		PerspectiveDB perspectiveDB = new PerspectiveDB();
		Perspective perspective = new Perspective();
		// Does nothing when no perspective with this version and name exists; a soft-deleted match
		// is restored as part of the update.
		if (perspectiveDB.findByVersionIdAndName(ctx, versionId, name, perspective, false)) {
			if (perspective.isDeleted()) {
				perspective.setDeleted(false);
			}

			perspective.setRemoteFile( perspectiveFile);
			perspectiveDB.update(ctx, perspective);
		}
	}

	/**
	 * Checks in a document (uploads a new version).
	 *
	 * @param ctx
	 *            Context used for storing multiple information such as database connection properties, document storage configuration etc
	 * @param operator
	 *            The person WebCenter is acting for
	 * @param uploadType
	 *            Information about how the file has to be uploaded, such as which file should be uploaded
	 * @param docID
	 *            Identifier of the document the new version will be associated with
	 * @param comment
	 *            Comment that will be associated with  the new version
	 * @param autocheckout
	 * @param raiseRevision
	 * @param attributes
	 * 			  Container with attribute name and attribute values for adding new attributes and/or updating existing attributes. This may be null.
	 * @param smartInheritWhiteListPattern
	 *            White list regular expression for copying attributes.
	 *
	 * @return the ID of the new DocVersion
	 *
	 * @throws SQLException
	 * @throws InvalidDocumentArchiveException
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	public String checkinDoc(AppContext ctx, Operator operator, DocumentUploadWrapper uploadType, String docID, String comment,
							 boolean autocheckout, boolean raiseRevision, @Nullable AttrValuesContainer attributes, Pattern smartInheritWhiteListPattern)
			throws SQLException, InvalidDocumentArchiveException, IllegalArgumentException, Exception
	{
		// The ID check rejects null, blank and malformed IDs before anything is loaded.
		if (!IdGenerator.isIDFormat(docID)) {
			throw new IllegalArgumentException(
					"The document id parameter is invalid. It cannot be null or blank.");
		}

		PerspectiveFileGenerator perspFileGenerator = null;

		try {
			Document document = getDocumentIfUserCanCheckout(ctx, operator, docID, autocheckout);
			DocVersion latestDocumentversion = getLatestDocVersion(ctx, docID);

			// Clear the encoded thumbnail url of ArtiosCAD documents.
			if (DocTypeIdUtils.isArtiosCADDocument(latestDocumentversion.getDocTypeID())) {
				// ArtiosCAD documents have their encoded thumbnail URL cleared so a stale
				// thumbnail from the previous version is not shown.
				document.setEncodedThumbnailUrl("");
			}

			// An explicit target document type from the upload overrides the type of the latest
			// version.
			String docTypeID = uploadType.getTargetDocTypeID().orElse(latestDocumentversion.getDocTypeID());
			Map<String, RemoteFile> perspectives = uploadType.getPerspectives();

			// Clear the text content template doc version id.
			if (attributes != null) {
				// The text content template link is cleared so the new version does not inherit it
				// from the previous one.
				attributes.putProperty("textcontent_template_docversionId", null);
			}

			// perform the PCMValidation.
			handlePCMValidation(ctx, docTypeID, perspectives, attributes, smartInheritWhiteListPattern);

			// The new version number follows the highest one used so far, e.g. a last index of 4
			// gives version 5.
			short versionCounter = (short) (document.getLastVersionIndex() + 1);
			DocVersion newDocVersion = createAndInsertDocumentVersion(ctx,
					operator, uploadType, document, versionCounter, docTypeID, raiseRevision, comment, latestDocumentversion.getAttributeCategoryID());

			updateDocumentAfterVersionCreation(ctx, uploadType, document, latestDocumentversion, newDocVersion);

			//generate the default perspectives.
			DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin( newDocVersion.getDocTypeID());
			if( plugin != null) {
				perspFileGenerator = new PerspectiveFileGenerator( ctx, plugin, document, newDocVersion, null);
				perspFileGenerator.setPerspectiveMapRef( perspectives);
				perspFileGenerator.generateDefaultPerspectives( latestDocumentversion);
			}

			// Runs after default perspective generation, which receives the same perspective map,
			// so both uploaded and generated entries are considered.
			addOtherPerspectives(ctx, newDocVersion, perspectives);

			return newDocVersion.getObjectID();
		} catch (Exception e) {
			_logger.log(Level.SEVERE, "ProjectMgrDB::checkinDoc", e);
			throw e;
		} finally {
			if (null != perspFileGenerator) {
				perspFileGenerator.cleanWorkingEnv();
			}
		}
	}

	private void updateDocumentAfterVersionCreation(AppContext ctx, DocumentUploadWrapper uploadType, Document document, DocVersion oldDocVersion, DocVersion newDocVersion) throws SQLException, Exception {
		String oldDocTypeID = oldDocVersion.getDocTypeID();
		String newDocTypeID =  newDocVersion.getDocTypeID();

		String newDocumentName = document.getName();

		// Only when the type changes away from this specific type is the document name's extension
		// replaced by that of the uploaded file, e.g. "box.ard" with an uploaded "box.pdf" becomes
		// "box.pdf".
		if (!Objects.equals(oldDocTypeID, newDocTypeID) &&
				Objects.equals(oldDocTypeID, "00001_0000000021")) {

			String oldExtension = DocumentnameUtils.getExtension(newDocumentName);
			String newExtension = FilenameUtils.getExtension(newDocVersion.getOrigFileName());

            if (StringUtils.checkForValue(newExtension) && !newExtension.equalsIgnoreCase(oldExtension)) {
                newDocumentName = DocumentnameUtils.removeExtension(newDocumentName) + "." + newExtension;
            }
        }

		// update the document
		document.setName(newDocumentName);
		document.setLastRevision(newDocVersion.getRevision());
		document.setVersionIndex(newDocVersion.getVersionCounter());
		document.setLastVersionIndex(newDocVersion.getVersionCounter());
		// set the check out info and undo the checkout
		document.setCheckedOwnerID(null);

		// if a thumbnail was uploaded, use it as the document thumbnail
		if (uploadType.getPerspectives().containsKey("thumbnail")) {
			document.setThumbnailFile(uploadType.getPerspectives().get("thumbnail"));
		}

		DocumentDB documentDB = new DocumentDB();
		documentDB.update(ctx, document);
		documentDB.undoCheckout(ctx, oldDocVersion);
	}

	private Document getDocumentIfUserCanCheckout(AppContext ctx, Operator operator, String docID, boolean autocheckout) throws SQLException, ObjectDoesNotExistException {
		Document document = new Document();
		new DocumentDB().load(ctx, docID, document);

		if (!document.isLoaded()) {
			ObjectDoesNotExistException ex = new ObjectDoesNotExistException("document being loaded does not exist");
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "checkinDoc", ex.getMessage());
			throw ex;
		}

		// if the autocheckout is on, and the document is not checked out, check it out automatically.
		if (autocheckout && document.getCheckedOwnerID().equals("")) {
			document.setCheckedOwnerID(operator.getUserID());
		}

		return document;
	}

	private DocVersion getLatestDocVersion(AppContext ctx, String docID) throws SQLException, ObjectDoesNotExistException {
		DocVersion latestVersion = new DocVersion();
		if (!new DocumentDB().loadLatestVersion(ctx, docID, latestVersion)) {
			ObjectDoesNotExistException ex =  new ObjectDoesNotExistException("document being loaded does not exist");
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "checkinDoc", ex.getMessage());
			throw ex;
		}

		return latestVersion;
	}
}

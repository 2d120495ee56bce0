/*
 * Persists Document records and answers document-level queries. It maps rows of the Documents
 * table, or of a view whose columns carry a D_ prefix, onto Document objects, and supplies the
 * column list that the base-class insert and update write back. Around that core it sets and
 * clears the checkout columns, and soft-deletes a document with its related rows after list and
 * reference checks pass. It loads versions singly or in bulk through FetchHandler fetchers and
 * follows document-version references across Doc_Attributes and DocRef_Attributes. For autonaming
 * it builds a property set, resolves the configured prefix and suffix, and returns a placeholder
 * name that getOriginalDocName unpacks.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.discussions.DiscussionThreadDB;
import com.dorviza.webcenter.discussions.DiscussionThreadMgrDB;
import com.dorviza.webcenter.document.DocumentAutonamingReturnValue;
import com.dorviza.webcenter.document.DocumentAutonamingSettings;
import com.dorviza.webcenter.exceptions.CheckoutException;
import com.dorviza.webcenter.exceptions.DocumentInUseByList;
import com.dorviza.webcenter.exceptions.DocumentUsedAsReference;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.exceptions.UrlCheckoutException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.hacks.CHILIHack;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.documentreference.DocRefDependency;
import com.dorviza.webcenter.src.documentreference.DocRefDependencyItems;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.AttributeUtil;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.SmartNameResolver;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class DocumentDB extends BaseObjectDB<Document> implements IDestroy {

	/**
	 * Source-class label passed to every logp call in this class; the plain log calls use their
	 * own literal strings instead.
	 */
	private static String CLASSNAME = "DocumentDB";
	public static final String TABLENAME = "Documents";
	public static final String CHECKOUTVIEWNAME = "CheckedOutDocumentsQ";
	/**
	 * Upper bound checked by insert: a name of 256 characters is stored, a name of 257 is rejected
	 * before any SQL runs.
	 */
	public static final int DOCUMENT_NAME_MAX_LENGTH = 256;
	// marks a document that is in the process of being auto named
	private static final String DOCAUTONAMEKEY = "WillBeAutonamedDocument:";
	/**
	 * Separator between the disk name and the project ID inside the autoname placeholder;
	 * getOriginalDocName cuts the name at the first occurrence of this text.
	 */
	private static final String PROJECTIDKEY = "-ProjectID:";
	
	private static final Logger _logger = LogMgr.getLogger(DocumentDB.class);


	

	/**
	 * Defines all the column for the base Table.
	 * These are not the same - and by design - to the View column
	 *
	 */
	public class Columns {
		public static final String NAME = "DocName";
	
		public static final String DESCRIPTION = "Description";
	
		public static final String CHECKED_OWNER = "Checked_Owner_Id";
	
		public static final String THUMBNAIL = "Thumbnail_Url";
		
		public static final String THUMBNAIL_REMOTE_ID = "Thumbnail_FP_ID";

		public static final String CHECKED_TIMESTAMP = "Checked_TS";

		public static final String LAST_VERSION_INDEX = "Last_Version_Index";

		public static final String isUrl = "isUrl";

		public static final String URLNAME = "UrlName";

		public static final String LAST_REVISION = "last_Revision";
	}
	
	
	/**
	 * Defines all the columns for the view Table.
	 * These are not the same - and by design - to the base Document Table
	 */
	
	public class ViewColumns {
		public static final String ID = "D_Id";
		//mark as deleted fields
		public static final String DELETED = "D_Deleted";
		public static final String LAST_MODIFIED = "D_Last_Modified";
		
		
		public static final String NAME = "D_DocName";
	
		public static final String DESCRIPTION = "D_Description";
	
		public static final String CHECKED_OWNER = "D_Checked_Owner_Id";
	
		public static final String THUMBNAIL = "D_Thumbnail_Url";
		
		public static final String THUMBNAIL_REMOTE_ID = "D_Thumbnail_FP_ID";

		public static final String CHECKED_TIMESTAMP = "D_Checked_TS";

		public static final String LAST_VERSION_INDEX = "D_Last_Version_Index";

		public static final String isUrl = "D_IsUrl";

		public static final String URLNAME = "D_UrlName";
		
		public static final String LAST_REVISION = "D_last_Revision";
	}

	@Override
	protected String tableName() {
		return TABLENAME;
	}
	
	@Override
	protected Document makeItem() {
		return  new Document();
	}
	
	/**
	 * Reads the Document-specific columns only when the base class has already accepted the row,
	 * so a false result from super.loadData returns false without touching these fields.
	 * Exceptions are logged and rethrown unchanged.
	 */
	@Override
	public boolean loadData(ResultSet rs, Document doc) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs,doc);
		if (retval) {
			try {
				doc.setName(JdbcUtility.getString(rs, Columns.NAME));
				doc.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
				doc.setCheckedOwnerID(JdbcUtility.getID(rs, Columns.CHECKED_OWNER));
				doc.setEncodedThumbnailUrl(JdbcUtility.getString(rs, Columns.THUMBNAIL));
				doc.setDocThumbnailRemoteID(JdbcUtility.getID(rs, Columns.THUMBNAIL_REMOTE_ID));
				doc.setCheckedDate(rs.getTimestamp(Columns.CHECKED_TIMESTAMP));
				doc.setUrlName(JdbcUtility.getString(rs, Columns.URLNAME));
				doc.setIsUrl(rs.getBoolean(Columns.isUrl));
				doc.setLastVersionIndex(rs.getInt(Columns.LAST_VERSION_INDEX));
				
				// The same column is read a second time and narrowed to a short for the version
				// index, so it only survives unchanged for values up to 32767.
				doc.setVersionIndex(new Integer(JdbcUtility.getInt(rs, Columns.LAST_VERSION_INDEX)).shortValue());
				doc.setLastRevision(rs.getInt(Columns.LAST_REVISION));
				// Cleared after all setters have run, so a document that was just read from the
				// database is not reported as having a renamed name.
				doc.setIsDocNameModified(false);
				retval = true;
			}
			catch (SQLException ex) {
				_logger.logp(Level.SEVERE, CLASSNAME, "loadData", ex.getMessage());
				throw ex;
			}
			catch (RuntimeException ex) {			
				_logger.logp(Level.SEVERE, CLASSNAME, "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval; 
	}
	
	/**
	 * Appends the thirteen view columns as a comma-separated list with no trailing comma, so a
	 * caller can add further fields with its own leading comma. The list matches, column for
	 * column, what loadDataFromView reads back.
	 */
	public void setupViewResultFields(StringBuilder fields) {
		fields.append(ViewColumns.CHECKED_OWNER).append(',');
		fields.append(ViewColumns.CHECKED_TIMESTAMP).append(',');
		fields.append(ViewColumns.DELETED).append(',');
		fields.append(ViewColumns.DESCRIPTION).append(',');
		fields.append(ViewColumns.ID).append(',');
		fields.append(ViewColumns.isUrl).append(',');
		fields.append(ViewColumns.LAST_MODIFIED).append(',');
		fields.append(ViewColumns.LAST_REVISION).append(',');
		fields.append(ViewColumns.LAST_VERSION_INDEX).append(',');
		fields.append(ViewColumns.NAME).append(',');
		fields.append(ViewColumns.THUMBNAIL).append(',');
		fields.append(ViewColumns.THUMBNAIL_REMOTE_ID).append(',');
		fields.append(ViewColumns.URLNAME);
	}
	
	
	/**
	 * Fills a Document from a row selected with setupViewResultFields. Unlike loadData it does not
	 * call the base loader: it sets the ID, deleted flag and modification timestamp itself, and it
	 * returns true for every row it is given.
	 */
	protected boolean loadDataFromView(ResultSet rs, Document doc) throws SQLException {
					doc.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID ));
					doc.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
					doc.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED ));
				
					doc.setName(JdbcUtility.getString(rs, ViewColumns.NAME));
					doc.setDescription(JdbcUtility.getString(rs, ViewColumns.DESCRIPTION));
					doc.setCheckedOwnerID(JdbcUtility.getID(rs, ViewColumns.CHECKED_OWNER));
					doc.setEncodedThumbnailUrl(JdbcUtility.getString(rs, ViewColumns.THUMBNAIL));
					doc.setDocThumbnailRemoteID(JdbcUtility.getID(rs, ViewColumns.THUMBNAIL_REMOTE_ID));
					doc.setCheckedDate(rs.getTimestamp(ViewColumns.CHECKED_TIMESTAMP));
					
					doc.setVersionIndex(rs.getInt( ViewColumns.LAST_VERSION_INDEX)); 
					doc.setLastVersionIndex(rs.getInt(ViewColumns.LAST_VERSION_INDEX));
					doc.setLastRevision(rs.getInt(ViewColumns.LAST_REVISION));
					doc.setIsUrl(rs.getBoolean(ViewColumns.isUrl));
					doc.setUrlName(JdbcUtility.getString(rs, ViewColumns.URLNAME));
					doc.setIsDocNameModified(false);
					doc.successfulUpdate();
					return true;
	}

	
	/**
	 * Load the Document with the give ID
	 */
	 public boolean load(AppContext ctx, String Id, Document base) throws SQLException {
		// Delegates to the base loader with the Documents table name.
		return super.load(ctx, TABLENAME, Id, base);
	 }

	/**
	 * Look for the Document compared case insensitive to the name given.
	 * Returns whether a document was loaded.
	 */
	 public boolean loadByName(AppContext ctx, String name, Document base) throws SQLException {
			boolean retval = false;
			// The formatter comes from the context and is cleared before use; every
			// formatter-based query in this class follows the same pattern.
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName());
			setupResultFields(formatter);
			formatter.addStringWhereField(name, Columns.NAME, (short) 1, (short) 4);
			String statementString = formatter.getStatement();
			try (Statement statement = ctx.getConnection().createStatement();
					ResultSet rs = statement.executeQuery(statementString);) {
				// Only the first returned row is loaded, so if several documents match the name
				// the others are ignored.
				if ((rs != null) && rs.next()) {
						retval = loadData(rs, base); // will set modified, which we now know is wrong
						if ( retval ){
							base.setLoaded(true);
							base.setModified(false);  // override modified, we just loaded the Document.
						}
				}
			}  catch (SQLException e) {
				_logger.log(Level.SEVERE, "DocumentDB: loadByName", e);
				throw e;
			}
			return retval;
		}
	
	 @Override
	public void update(AppContext ctx, Document base) throws SQLException, Exception {
		// Writes through the base class, which collects the columns from setupData and then calls
		// saveSubitems.
		super.update(ctx, TABLENAME, base);
	}

	 @Override
	public void insert(AppContext ctx, String Id, Document base) throws SQLException, Exception, NameConflictException {
		// The length check runs before the base insert, so an overlong name never reaches the
		// database and a WebCenterRemoteException is thrown instead.
		if (base.getName().length() > DOCUMENT_NAME_MAX_LENGTH) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Cannot store Document in the Database. The Document Name is too long." );
		}
		super.insert(ctx, TABLENAME, Id, base);
	}
	
	/**
	 * Adds nothing to the formatter. The queries in this class that call it therefore gain no
	 * extra result columns from it.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		}
	
	@Override
	protected void setupData(SqlUpdateFormatter formatter, Document document) {
		// Column set for insert and update. Checkout owner and checkout time are left out on
		// purpose, so a plain save never changes who holds the checkout.
		formatter.addStringField(Columns.NAME, document.getName(), false);
		formatter.addStringField(Columns.DESCRIPTION, document.getDescription(), false);
		// the checked out owner is set only through checkout and undoCheckout and not at this level. If a doc is checked out, then selecting the document from
		// the list results in a stale reference being uploaded.		
		formatter.addIntField(Columns.LAST_VERSION_INDEX, document.getVersionIndex());
		formatter.addIntField(Columns.LAST_REVISION, document.getLastRevision());
		formatter.addBooleanField(Columns.isUrl, document.isUrl());
		formatter.addStringField(Columns.URLNAME, document.getUrlName(), false);
		formatter.addStringField(Columns.THUMBNAIL, document.getEncodedThumbnailUrl(), false);
		formatter.addIdField(Columns.THUMBNAIL_REMOTE_ID, document.getThumbnailRemoteID());
		// Soft-delete flag, written under the literal column name "Deleted" rather than through
		// Columns.
		formatter.addBooleanField("Deleted", document.isDeleted());

		
	}
	
	@Override
	protected void saveSubitems(AppContext ctx, Document document) throws SQLException, Exception {
		// Saves each non-null, modified characteristic of the document: loaded ones are updated,
		// and new ones are inserted under a fresh ID. Afterwards it touches the document's
		// timestamp once if anything was saved.
		boolean updateDocumentTimestamp=false;
		Optional<List<DocumentCharacteristic>> docCharListOpt = document.getDocCharList();
		if (docCharListOpt.isPresent()) {
			DocumentCharacteristicDB docCharDB = new DocumentCharacteristicDB();
			for (DocumentCharacteristic docChar:docCharListOpt.get()) {
				if (docChar != null) {
					if (docChar.isModified()) {
						boolean isLoaded = docChar.isLoaded();
						// The owning document's ID is copied onto each characteristic before it is
						// saved, so the document must already have its object ID at this point.
						docChar.setDocumentID(document.getObjectID());
						if (isLoaded) {
							docCharDB.update(ctx, docChar);
						} else {
							// New characteristics get their ID from the site-specific
							// characteristic counter of the context's ID generator.
							String id = ctx.getIdGenerator().getNextDocCharIndex(ctx.getSiteID());
							docCharDB.insert(ctx, id, docChar);
						}
						updateDocumentTimestamp = true; //Updating last_modified field of Document as some docchars are modified.
					}
				}
			}
		}
		// One timestamp update covers all saved characteristics. An empty or absent list, or one
		// with no modified entries, leaves the document row untouched.
		if (updateDocumentTimestamp) {
			Date today = new Date();
			Timestamp lastUpdateTimestamp = new Timestamp(today.getTime());
			updateRecordTimestamp(ctx, DocumentDB.TABLENAME, document.getObjectID(), lastUpdateTimestamp);
		}
	}
	
	/**
	 * Marks a document and its related records as deleted, after checking
	 * that the document is not used in a list or referenced elsewhere.
	 * 
	 * @param ctx
	 * @param Id
	 * @param deletedProjectId The ID of the project from which we are deleting the document, or null/empty
	 *                         when the document is deleted completely.
	 * @param folderId The ID of the folder from which we are deleting the document, or null/empty when not
	 *                 deleting from a folder.
	 * @throws SQLException
	 * @throws Exception
	 */
	public void markAsDeleted(AppContext ctx, String Id, String deletedProjectId, String folderId) throws SQLException, Exception {
		// One map is reused for every foreign-key update that follows. It is cleared and refilled
		// before each update, so only a single key column is ever passed.
		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();

		// Is this document in a list somewhere, either regular list or a logfile list? If so, don't delete.
		WcListMgrDB wcListMgrDB = new WcListMgrDB();
		WcList sourceDocList = wcListMgrDB.loadListSourceDocID(ctx, Id);
		WcList logfileDocList = wcListMgrDB.loadListLogDocID(ctx, Id);
		Document document = new Document();
		// The load result is not checked. If the document is missing, the later exception messages
		// fall back to an empty or null name.
		load(ctx, Id, document); // used in exceptions to get name.
		DocRefDependency docRefDependency = new DocRefDependency(document);
		// The reference check and the list lookups above both run before any row is marked, so a
		// DocumentUsedAsReference or DocumentInUseByList exception leaves every record unchanged.
		docRefDependency.checkDependencies(ctx, true, false);
		// so the deletion is possible without immediately blocking here, either we have dependencies in another project,
		// or the document is referenced somewhere within it's own project.
		// if it's self-referenced, it's only ok to delete if that is the project we are deleting, i.e. it's the project
		// from which we delete the document. Deleting it completely is out of the question.
		if (docRefDependency.hasDependencies()) {
			boolean allowDeletion = false;
			// without a project ID this is a full delete, which is not allowed while the document is referenced.
			if (IdGenerator.isIDFormat(deletedProjectId)) {
				// remove from project, after checking the dependencies
				allowDeletion = projectDeletionAllowed(ctx, deletedProjectId, folderId, docRefDependency);
			}
			if (!allowDeletion) {
				throw new DocumentUsedAsReference(document.getName());
			}
		}

		// Deletion proceeds only when the document is neither the source document of a list nor
		// its log file document.
		if ((sourceDocList == null) && (logfileDocList == null)) {

			markAsDeleted(ctx, Id, TABLENAME, DocumentDB.Columns.NAME, false);

			// Version-keyed rows are marked first. loadVersionsList skips versions that are
			// already deleted, so running this after Doc_Version is marked would find no versions
			// and leave their to-do and cart rows behind.
			List<DocVersion> versionList = new ArrayList<DocVersion>();
			if (loadVersionsList(ctx, Id,versionList) ) {
				for (int i=0; i<versionList.size(); i++) {

					DocVersion docVersion = versionList.get(i);
					// Each pass overwrites the same key with the next version ID, so every call
					// sees only the current version.
					foriegnKeyTable.put("Doc_Version_ID", docVersion.getObjectID());
					markAsDeletedByForeignKey(ctx, foriegnKeyTable, "User_ToDo_List", null, false);
					markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Cart_Item", null, false);
				}
			}


			foriegnKeyTable.clear();
			foriegnKeyTable.put("Doc_Id", Id);
			// The remaining tables are keyed by the document ID, but under differing column
			// spellings (Doc_Id, Doc_ID, Document_ID), which is why the map is rebuilt for each
			// table.
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Doc_Version", null, false);

			foriegnKeyTable.clear();
			foriegnKeyTable.put("Doc_ID", Id);
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, "docVersion_approval_info", null, false);

			foriegnKeyTable.clear();
			foriegnKeyTable.put("Doc_Id", Id);
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Doc_Attributes", null, false);

			foriegnKeyTable.clear();
			foriegnKeyTable.put("Doc_Id", Id);
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Doc_Characteristics", null, false);

			// Discussion threads are deleted one at a time through DiscussionThreadDB, not by a
			// foreign-key update, so that thread-level deletion logic runs for each thread.
			List<com.dorviza.webcenter.discussions.DiscussionThread> curDocDiscussionThreadList = (new DiscussionThreadMgrDB()).loadDiscussionThreadsForContext(ctx, Id, com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType.DOCUMENT);

		 	if (null != curDocDiscussionThreadList && curDocDiscussionThreadList.size() >0) {
		 		for (com.dorviza.webcenter.discussions.DiscussionThread docThread : curDocDiscussionThreadList) {
		 			(new DiscussionThreadDB()).markAsDeleted(ctx, docThread.getObjectID());
		 		}
		 	}

			foriegnKeyTable.clear();
			foriegnKeyTable.put("Document_ID", Id);
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Discussion_Mention", null, false);

			
			foriegnKeyTable.clear();
			foriegnKeyTable.put("Doc_ID", Id);
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Doc_Threads", null, false);
			foriegnKeyTable.clear();
			foriegnKeyTable.put("Doc_ID", Id);
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Doc_Thread_Messages", null, false);

			foriegnKeyTable.clear();
			foriegnKeyTable.put("Document_ID", Id);
			markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Approval_Rule", null, false);

		}
		else {
			// When the document belongs to both kinds of list, the source list's name is the one
			// reported.
			String listName;
			if (sourceDocList != null) {
				listName = sourceDocList.getName();
			}
			else {
				listName = logfileDocList.getName();
			}
			// The name is reported only if the load above succeeded; otherwise an empty string is
			// passed.
			String docName = ( document.isLoaded() ? document.getName() : "" );
			throw new DocumentInUseByList( listName, docName );
		}
	}


	/**
	 * Decides whether a referenced document may be removed from one project, and optionally from
	 * one folder. Dependency kinds 1, 2, 0 and 3 are checked in that order, and each later check
	 * runs only while deletion is still allowed. Any dependency of kind 2 or 3 refuses deletion
	 * outright.
	 */
	private boolean projectDeletionAllowed(AppContext ctx, String deletedProjectId, String folderId, DocRefDependency docRefDependency)
			throws SQLException, Exception {
		boolean allowDeletion = true;
		// check dependency items of kind 1
		DocRefDependencyItems pdi = docRefDependency.getDependencyItems(1);
		// For kind 1, any dependency refuses deletion when a folder is given. Without a folder,
		// the blocking and non-blocking items are combined and must come down to a single item.
		if (pdi.hasDependencies()) {
			if (IdGenerator.isIDFormat(folderId)) {
				allowDeletion = false;
			} else {
				// If we've only got one dep and it's the one we are looking at, we're ok.
				List<DocRefDependencyItems.DocRefDependencyItem> items = pdi.getBlockingDependencies();
				// The non-blocking items are appended to the list returned for the blocking ones,
				// so the combined list is what is checked.
				items.addAll(pdi.getNonBlockingDependencies());
				// Deletion is refused when there is more than one item, or when the single item
				// names the deleted project neither as its project ID nor as its own object ID.
				// Example: deleting from P1 with one item whose project ID is P1 keeps deletion
				// allowed; two items refuse it.
				if (items.size()>1 || ( (!deletedProjectId.equals( items.get(0).getProjectID())) && (!deletedProjectId.equals(items.get(0).getObjectID())) ) ) {
					allowDeletion = false;
				}
			}
		}
		// check dependency items of kind 2
		if (allowDeletion) {
			DocRefDependencyItems tdi = docRefDependency.getDependencyItems(2);
			if (tdi.hasDependencies()) {
				allowDeletion = false;
			}
		}
		if (allowDeletion) {
			ProjectMgrDB pdm = new ProjectMgrDB();
			ProjectDocMgrDB pmdb = new ProjectDocMgrDB();
			Vector<ProjectDoc> docList = new Vector<>();
			// The folder's documents are loaded once, before the loop, and only when a folder ID
			// is given; without one the vector stays empty and is never read.
			if (IdGenerator.isIDFormat(folderId)) {
				pmdb.loadByFolderId(ctx, folderId, docList);
			}
			// check that every project using a referenced document is the project we are deleting from
			DocRefDependencyItems ddi = docRefDependency.getDependencyItems(0);
			List<DocRefDependencyItems.DocRefDependencyItem> items = ddi.getBlockingDependencies();
			items.addAll(ddi.getNonBlockingDependencies());
			if (!items.isEmpty()) {
				for( DocRefDependencyItems.DocRefDependencyItem drdi : items) {
					Vector<Project> list = new Vector<>();
					// get all the projects using the subordinate document
					pdm.loadProjectsUsingDocument(ctx, drdi.getObjectID(), list);
					// Example: if the referenced document is used only by project P1 and P1 is the
					// project being deleted from, deletion stays allowed. If it is used by P1 and
					// P2, or only by P2, deletion is refused. If no project uses it, the check
					// passes.
					if ( list.size() > 1 || ( ( list.size() == 1) && ( !deletedProjectId.equals(list.get(0).getObjectID()) ) ) ) {
						allowDeletion = false;
						// Once deletion has been refused it is never set back to true, so the
						// remaining items only keep the result false.
						continue;
					}
					// if the document is in the folder, we may be able to allow it
					if (IdGenerator.isIDFormat(folderId)) {
						boolean found = false;
						for(ProjectDoc folderDoc : docList ) {
							if(folderDoc.getDocumentID().equals(drdi.getObjectID())) {
								found = true;
								break;
							}
						}
						// With a folder given, each referenced document must also appear among
						// that folder's documents; one that does not appear refuses deletion.
						allowDeletion = allowDeletion && found;
					}
				}
			}
		}
		if (allowDeletion) {
			DocRefDependencyItems sdi = docRefDependency.getDependencyItems(3);
			if (sdi.hasDependencies()) {
				allowDeletion = false;
			}
		}
		return allowDeletion;
	}

	/**
	 * Full delete: with no project or folder ID, any reference dependency refuses deletion.
	 */
	public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception {
		markAsDeleted(ctx, id, null, null);
	}

	/* Destroys the document record and any other records using this as a foreign
	   key, when cascade delete is forced. Use with care! 
	*/
	 @Override
	 public void destroy(AppContext ctx, String Id) throws SQLException  {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			// Nothing is removed unless the context forces cascade deletes; otherwise the call
			// returns without error or effect.
			if (isForceCascadeDelete(ctx) ) {
				// Child tables are cleared first, then each version, and the document row last, so
				// nothing keyed on the document ID is left behind after its row is gone.
				super.destroyByForeignKey(ctx,"Doc_Id", Id, "Doc_Attributes");
				super.destroyByForeignKey(ctx,"Doc_Id", Id, "Doc_Characteristics");
				super.destroyByForeignKey(ctx,"Doc_Id", Id, "Project_Docs");
				super.destroyByForeignKey(ctx,"Doc_ID", Id, "Doc_Thread_Messages");
				super.destroyByForeignKey(ctx,"Doc_ID", Id, "Doc_Threads");
				super.destroyByForeignKey(ctx,"Doc_Id", Id, "Project_Doc_Bom");
				
				// now find all Document_Version records and destroy them
				SqlSelectFormatter formatter  = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView("Doc_Version");
				formatter.addResultField("ID");
				formatter.addIdWhereField(Id, "Doc_Id", (short) 1);
				statementString = formatter.getStatement();
	
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);        
				DocVersionDB dvDB = new DocVersionDB();
				while(rs.next()) {
					String versionid = JdbcUtility.getID(rs, "ID");
					dvDB.destroy(ctx,versionid);
				}
			
				// finally destroy the Document itself
				destroy(ctx,Id, TABLENAME);
			}
		}  
		catch (SQLException x) {
			_logger.logp(Level.SEVERE, CLASSNAME, "destroy", x.getMessage());
			throw x;
		}
		finally {
			// Close failures are ignored, so they cannot hide an exception already thrown from the
			// try block.
			try { 
				if (rs != null) rs.close(); 
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
	 }
	
	/**
	 * The check and the update run as separate statements. A document with no checkout owner is
	 * assigned to userId; one that already has an owner raises CheckoutException.
	 */
	public void checkOut(AppContext ctx, String documentId, String userId) throws SQLException, CheckoutException, ObjectDoesNotExistException, Exception  {
		
		// Despite its name, isDocLocked returns true when the document is free to be checked out.
		boolean checkout = isDocLocked(ctx, documentId);
		
		if (checkout) {
			doCheckout(ctx, documentId, userId);
		}
		else {
			throw new CheckoutException("Document is already checked out.");
		}
		
	}

	/**
	 * Returns true if the document specified by documentId is not checked out yet.
	 * Throws an exception if the document does not exist or is a url.
	 * @param ctx
	 * @param documentId
	 * @throws SQLException
	 * @throws UrlCheckoutException
	 * @throws ObjectDoesNotExistException
	 */
	private boolean isDocLocked(AppContext ctx, String documentId) throws UrlCheckoutException, ObjectDoesNotExistException, SQLException {
		// Reads the document row by ID. A null or empty checkout owner means the document is free.
		// URL documents always raise UrlCheckoutException and missing ones raise
		// ObjectDoesNotExistException; both, along with SQL and runtime errors, are logged under
		// the label checkOut and rethrown.
		boolean checkout = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter  = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName());
			formatter.addIdWhereField(documentId, "ID", (short) 1);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				String checkoutid = JdbcUtility.getID(rs, Columns.CHECKED_OWNER);
				if ( null == checkoutid || 0 == checkoutid.length() ) {
					checkout = true;
				}
				// The URL test comes after the owner test but throws in either case, so a URL
				// document can never be reported as free.
				if ( JdbcUtility.getBoolean(rs, Columns.isUrl) ) {
					throw new UrlCheckoutException("The document being checked out is a url.");
				}
			}
			else {
				throw new ObjectDoesNotExistException("Document requested does not exist.");
			}			
		}
		catch (UrlCheckoutException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "checkOut", statementString, ex.getMessage());
			throw ex;
		}
		catch (ObjectDoesNotExistException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "checkOut", statementString, ex.getMessage());
			throw ex;
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "checkOut", statementString, ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "checkOut", statementString, ex.getMessage());
			throw ex;
		}
		finally {
			try {
				if (rs != null) 
					rs.close();
				if (s != null) 
					s.close();				
				}
			catch (SQLException e) {}
		}
		return checkout;
	}
	
	/**
	 * Writes the new owner, the checkout timestamp and last_modified for the given document ID in
	 * a single update.
	 */
	private void doCheckout(AppContext ctx, String documentId, String userId) throws SQLException {
		String statementString = "";
		Statement s = null;
		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(tableName());
			formatter.addIdField(Columns.CHECKED_OWNER, userId);
			// The one-argument timestamp form is used here, while undoCheckout passes null
			// explicitly to clear the same column.
			formatter.addTimestampField(Columns.CHECKED_TIMESTAMP);
			formatter.addTimestampField("last_modified");
			formatter.addIdWhereField(documentId, "ID", (short) 1);
			statementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "checkOut", statementString, ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "checkOut", statementString, ex.getMessage());
			throw ex;
		}
		finally {
			try {
				if (s != null)
					s.close();				
			}
			catch (SQLException e) {}
		}
	}
	
	/**
	 * Finds the newest non-deleted version of the document and undoes the checkout through it. A
	 * plain Exception is thrown when the document has no such version.
	 */
	public void undoCheckout(AppContext ctx, String documentId) throws SQLException, Exception {
		DocVersion latestDocVersion = new DocVersion();
		if (!loadLatestVersion(ctx, documentId, latestDocVersion)) {
			throw new Exception("Document version does not exist.");
		}
		undoCheckout(ctx, latestDocVersion);
	}

	/**
	 * Clears the checkout owner and checkout time of the document that owns the given version and
	 * touches last_modified. Subversion data is then removed if the context allows subversions or
	 * the version has the document type ID tested here.
	 */
	public void undoCheckout(AppContext ctx, DocVersion versionToUndoCheckout) throws SQLException, Exception {
		//	undo the checkout
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView(tableName());
		formatter.addIdField(Columns.CHECKED_OWNER, null);
		formatter.addTimestampField(Columns.CHECKED_TIMESTAMP, null);
		formatter.addTimestampField("last_modified");
		// The update is keyed by the version's document ID, not by the version ID.
		formatter.addIdWhereField(versionToUndoCheckout.getDocumentID(), "ID", (short) 1);

		try (Statement s = ctx.getConnection().createStatement()) {
			s.executeUpdate(formatter.getUpdateStatement());
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "DocumentDB::undoCheckout", ex);
			throw (ex);
		}

		// Delete subversion that was created...
		if (ctx.isAllowSubversion() || versionToUndoCheckout.getDocTypeID().equals("00001_0000000018") ) {
			// Runs only after the checkout release has been executed, so a failure while deleting
			// subversion data leaves the document already released.
			deleteSubVersion(ctx, versionToUndoCheckout);
		}
	}

	/**
	 * Change the author of the most recent sub version to match the new check out
	 * user.
	 * 
	 * @param ctx
	 * @param documentId
	 * @param userId
	 * @throws Exception
	 */
	protected void changeSubVersionAuthor(AppContext ctx, String documentId, String userId) throws Exception {
		// get latest version
		DocVersion latestDocVersion = new DocVersion();
		if (!loadLatestVersion(ctx, documentId, latestDocVersion)) {
			throw new Exception("Document version does not exist.");
		}
		
		// get zip from version
		DocSubVersionStorageDB dvSubStoreDB = new DocSubVersionStorageDB();
		// Looks up the storage record for the same perspective ID that deleteSubVersion destroys,
		// without loading its blob.
		DocSubVersionStorage dvSubStore = dvSubStoreDB.findByVersionIDPerspectiveTypeIDOwnerIDNoBlob(ctx,  latestDocVersion.getObjectID(), "00001_0000000002", "", false);

		// if no zip doesn't exist
		if (dvSubStore == null || !dvSubStore.isLoaded() || dvSubStore.isDeleted()) 
			return;
		
		// set new author id
		dvSubStore.setOwnerID(userId);
		// The storage record is updated first. The attribute and characteristic rows are then
		// updated by the record's version ID.
		dvSubStoreDB.update(ctx, dvSubStore);
		
		changeSubVersionAttrAuthor(ctx, dvSubStore, userId);
		changeSubVersionCharsAuthor(ctx, dvSubStore, userId);
	}

	/**
	 * Sets Owner_id and last_modified on every Doc_Subversion_Attributes row of the version.
	 * Failures are logged under the label undoCheckout, so log searches should use that name.
	 */
	private void changeSubVersionAttrAuthor(AppContext ctx, DocSubVersionStorage dvSubStore, String userId) throws SQLException {
		// Change the owner of the subversion attributes
		String statementString = "";
		Statement s = null;
		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView("Doc_Subversion_Attributes");
			formatter.addIdField("Owner_id", userId); //change ownerID to new author
			formatter.addTimestampField("last_modified");
			formatter.addIdWhereField(dvSubStore.getDocVersionID(), "Version_Id", (short) 1);
			statementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);            
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "undoCheckout", statementString, ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "undoCheckout", statementString, ex.getMessage());
			throw ex;
		}
		finally {
			try {
				if (s != null) s.close();                
			}
			catch (SQLException e) {}
		}
	}

	/**
	 * Same update as changeSubVersionAttrAuthor, applied to the doc_subversion_char table and also
	 * logged under the label undoCheckout.
	 */
	private void changeSubVersionCharsAuthor(AppContext ctx, DocSubVersionStorage dvSubStore, String userId) throws SQLException {
		// Change the owner of the subversion characteristics
		String statementString = "";
		Statement s = null;
		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView("doc_subversion_char");
			formatter.addIdField("Owner_id", userId);
			formatter.addTimestampField("last_modified");
			formatter.addIdWhereField(dvSubStore.getDocVersionID(), "Version_Id", (short) 1);
			statementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);            
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "undoCheckout", statementString, ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "undoCheckout", statementString, ex.getMessage());
			throw ex;
		}
		finally {
			try {
				if (s != null) 
					s.close();                
			}
			catch (SQLException e) {}
		}
	}

	/**
	 * Destroys the version's storage records for the perspective ID used here, then its subversion
	 * attribute values. For the one document type ID tested below it also calls the external
	 * edit-clone removal helper with the version.
	 */
	protected void deleteSubVersion(AppContext ctx, DocVersion latestDocVersion) throws SQLException, Exception {
		DocSubVersionStorageDB dvSubStoreDB = new DocSubVersionStorageDB();
		dvSubStoreDB.destroyByVersionIDPerspectiveID(ctx, latestDocVersion.getObjectID(), "00001_0000000002");

		DocSubVersionAttrValueDB dsvAttrDB = new DocSubVersionAttrValueDB();
		dsvAttrDB.destroyByVersionID(ctx, latestDocVersion.getObjectID());
		
		if (latestDocVersion.getDocTypeID().equals("00001_0000000018") ){
			CHILIHack.removeEditCloneDocumentOnCHILIServer(latestDocVersion);
		}
	}
	
	/**
	 * Updates only the thumbnail columns and last_modified of one document row.
	 */
	public void setThumbnailUrl(AppContext ctx, String docID, @Nullable RemoteFile file) throws SQLException, ObjectDoesNotExistException {
		String statementString = "";
		Statement s = null;
		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(tableName());
			formatter.addTimestampField("last_modified");
			// A null file clears the thumbnail: the URL column becomes an empty string and the
			// remote ID becomes null.
			if ( file == null ) {
				formatter.addStringField(Columns.THUMBNAIL, "", false);  // try to remove the thumbnail
				formatter.addIdField(Columns.THUMBNAIL_REMOTE_ID, null);		
			}
			else {
				formatter.addStringField(Columns.THUMBNAIL, file.getFileName(), false);
				formatter.addIdField(Columns.THUMBNAIL_REMOTE_ID, file.getRemoteID());		
			}
			formatter.addIdWhereField(docID, "ID", (short) 1);
			statementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "setThumbnailUrl", statementString, ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "setThumbnailUrl", statementString, ex.getMessage());
			throw ex;
		}
		finally {
			try {
				if (s != null) s.close();				
				}
			catch (SQLException e) {}
		}
	}

	/**
	 * Bulk-loads the non-deleted versions of several documents in one query and groups them by
	 * document ID. A null or empty ID collection returns an empty map without querying. Documents
	 * that have no versions get no entry at all.
	 */
	public Map<String, Vector<DocVersion>> loadVersions(AppContext ctx, Collection<String> documentIds) throws SQLException {
		if (documentIds == null || documentIds.isEmpty()) {
			return new HashMap<>();
		}

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Doc_Version");
		formatter.addIdSetWhereField(documentIds, "Doc_Id");
		// Versions marked deleted are filtered out, and the rows come back ordered by document ID.
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addOrderByField("Doc_Id");

		String query = formatter.getStatement();

		Map<String, Vector<DocVersion>> data = new HashMap<>();

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query);) {

			DocVersionDB docVersionDB = new DocVersionDB();
			while (rs.next()) {
				DocVersion docVersion = new DocVersion();
				docVersionDB.loadData(rs, docVersion);
				docVersion.setLoaded(true);

				Vector<DocVersion> docData;
				// The first row for a document creates its vector. Later rows append to it, in the
				// order the database returns them.
				if (data.containsKey(docVersion.getDocumentID())) {
					docData = data.get(docVersion.getDocumentID());
				} else {
					docData = new Vector<>();
					data.put(docVersion.getDocumentID(), docData);
				}
				docData.add(docVersion);
			}

			return data;
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadVersions", e);
			throw e;
		}
	}

	/**
	 * Convenience form that leaves deleted versions out.
	 */
	public boolean loadVersionsList(AppContext ctx, String docId, List<DocVersion> versionList) throws SQLException   {
		return loadVersionsList(ctx, docId, versionList, false);
	}
	
	/**
	 * Clears the caller's list and refills it with the document's versions, ordered by
	 * Created_Date. Rows the version loader rejects are skipped.
	 */
	public boolean loadVersionsList(AppContext ctx, String docId, List<DocVersion> versionList, boolean includeDeleted) throws SQLException   {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter  = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Doc_Version");
			setupResultFields(formatter);
			formatter.addIdWhereField(docId, "Doc_Id", (short) 1);
			if (!includeDeleted) {
				formatter.addBooleanWhereField(false, "Deleted");
			}
			formatter.addOrderByField("Created_Date");
	
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);        
			DocVersionDB objectDB = new DocVersionDB();
			DocVersion object = null; 
			// The list is cleared only after the query has run. If the query fails, the caller's
			// list keeps its previous contents.
			versionList.clear();
			while(rs.next()) {
				object = new DocVersion();
				retval = objectDB.loadData(rs, object);
				if(retval) {
					versionList.add(object);
				}
			}
			
			// Set to true once the query runs, even when it returns no rows, so a document without
			// versions still reports success with an empty list.
			retval=true;
		
		}  
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "loadVersionsList", statementString, ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "loadVersionsList", statementString, ex.getMessage());
			throw ex;
		}
		finally {
			try { 
				if (rs != null) rs.close(); 
				if (s != null) s.close();				
			} catch (SQLException e) {}
		}
		return retval;
	}

	/**
	 * Queues the lookup with the fetch handler, which collects requests with the same bulk
	 * identifier and loads them together through LoadVersionsListFetcher.
	 */
	public FetchResult<List<DocVersion>> loadVersionsList(FetchHandler fh, AppContext ctx, String Id, boolean includeDeleted) {
		return fh.requestItem(ctx, Id, new LoadVersionsListFetcher(includeDeleted));
	}

	/**
	 * Bulk fetcher for versions. Each instance carries whether deleted versions should be
	 * included.
	 */
	private class LoadVersionsListFetcher implements Fetcher<AppContext, String, java.util.List<DocVersion>> {
		private boolean includeDeleted;

		LoadVersionsListFetcher(boolean includeDeleted) {
			this.includeDeleted = includeDeleted;
		}

		@Override
		public String getBulkIdentifier() {
			// The includeDeleted flag is part of the identifier, so requests with and without
			// deleted versions are grouped and loaded separately.
			return this.getClass().getName() + "#" + includeDeleted;
		}

		@Override
		public java.util.Map<String, java.util.List<DocVersion>> load(AppContext ctx, List<String> documentIds) throws Exception {
			Map<String, List<DocVersion>> result = new HashMap<>();
			// Every requested ID is given an empty list first, so documents without versions map
			// to an empty list instead of being absent.
			for (String id : documentIds) {
				result.put(id, new LinkedList<>());
			}

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Doc_Version");
			setupResultFields(formatter);
			formatter.addIdSetWhereField(documentIds, "Doc_Id");
			if (!includeDeleted) {
				formatter.addBooleanWhereField(false, "Deleted");
			}
			formatter.addOrderByField("Created_Date");

			DocVersionDB docVersionDB = new DocVersionDB();

			String statementString = formatter.getStatement();
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
				while (rs.next()) {
					DocVersion docVersion = new DocVersion();

					if (docVersionDB.loadData(rs, docVersion)) {
						// The lookup cannot miss, because the where clause limits Doc_Id to the
						// requested IDs, each of which was given a list above.
						result.get(docVersion.getDocumentID()).add(docVersion);
					}
				}

				return result;
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, CLASSNAME, "LoadVersionsListFetcher:load", statementString,
						ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				_logger.logp(Level.SEVERE, CLASSNAME, "LoadVersionsListFetcher:load", statementString,
						ex.getMessage());
				throw ex;
			}

		}
	}

	/**
	 * Loads into base the non-deleted version of the document with the highest Version_counter. It
	 * returns false, leaving base untouched, when the document has no such version.
	 */
	public boolean loadLatestVersion(AppContext ctx, String docId, DocVersion base) throws SQLException  {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter  = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Doc_Version");
			setupResultFields(formatter);
			formatter.addIdWhereField(docId, "Doc_Id", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			// Descending order puts the newest version first, so only the first row is read.
			// Example: counters 1, 2 and 3 yield the version with counter 3.
			formatter.addOrderByField("Version_counter", (short) -1, SqlSelectFormatter.Order.DESCENDING);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);        
			DocVersionDB objectDB = new DocVersionDB();
			if(rs.next()) {
				retval = objectDB.loadData(rs, base);
			}
		}  
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "loadLatestVersion", statementString, ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "loadLatestVersion", statementString, ex.getMessage());
			throw ex;
		}
		finally {
			try { 
				if (rs != null) 
					rs.close(); 
				if (s != null) 
					s.close();				
				} 
			catch (SQLException e) {}
		}
		return retval;
	}
	
	/**
	 * Returns every document row matched by the substring condition on the ID column, in query
	 * order. The loader's result is ignored, so every row produces an element.
	 */
	public Vector<Document> loadDocumentsWithIdLikeSubString(AppContext ctx, String substring) throws SQLException {
		String statementString = "";
		Statement  s = null;
		ResultSet  rs = null;
		Vector<Document> documents = new Vector<Document>();
		try {
			SqlSelectFormatter sqlGen  = ctx.getSqlSelectFormatter();
			sqlGen.clear();
			setupResultFields(sqlGen);
			sqlGen.setView(TABLENAME);
			sqlGen.addStringWhereField(substring,
					"ID", (short) 2, (short) -1 );
			statementString = sqlGen.getStatement();
			// The generated SQL is logged at INFO level on every call.
			_logger.logp(Level.INFO, CLASSNAME, "loadDocumentsWithIdLikeSubString", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			Document document = null;
			while (rs.next()) {
				document = new Document();
				loadData(rs,document);
				documents.addElement(document);
			}
			return documents;
		} 
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "loadDocumentsWithIdLikeSubString", statementString, ex);
			throw ex;
		}
		finally {
			try { 
				if (rs != null) rs.close(); 
				if (s != null) s.close();				
			} catch (SQLException e) {}
		}
	}

	
	/**
	 * Updates the last modified timestamp of the document record.
	 */
	protected void updateRecordTimestamp(AppContext ctx, String Id, Timestamp ts) throws SQLException  {
		// Same timestamp update as the base method, fixed to the Documents table.
		updateRecordTimestamp( ctx,  TABLENAME, Id, ts);
	}
	
	/**
	 * Hands an existing checkout over to another user. The document must exist, must not be a URL,
	 * and must already have a checkout owner; if it has none, CheckoutException is raised. The
	 * owner and checkout time are then replaced, and with subversions allowed the newest
	 * subversion is reassigned too.
	 */
	public void changeVersionAuthor(AppContext ctx, String documentId, String userId) throws SQLException, CheckoutException, ObjectDoesNotExistException, Exception  {
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean isCheckout = true;
				
		try {
			SqlSelectFormatter formatter  = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName());
			
			formatter.addIdWhereField(documentId, "ID", (short) 1);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				String checkoutid = JdbcUtility.getID(rs, Columns.CHECKED_OWNER);
				// A null or empty owner means there is no checkout to hand over.
				if ( null == checkoutid || 0 == checkoutid.length() ) {
					isCheckout = false;
				}
				if ( JdbcUtility.getBoolean(rs, Columns.isUrl) ) {
					throw new UrlCheckoutException("The document being checked out is a url.");
				}
			}
			else {
				throw new ObjectDoesNotExistException("Document requested does not exist.");
			}			
		}
		catch (UrlCheckoutException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "changeVersionAuthor", statementString, ex.getMessage());
			throw ex;
		}
		catch (ObjectDoesNotExistException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "changeVersionAuthor", statementString, ex.getMessage());
			throw ex;
		}
		catch (Exception ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "changeVersionAuthor", statementString, ex.getMessage());
			throw ex;
		}
		finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch (SQLException e) {}
		}
		
		// The update runs only when the row read above showed a checkout owner. The read and the
		// write are separate statements.
		if (isCheckout) {
			try {
				
				SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
				formatter.clear();
				formatter.setView(tableName());
				formatter.addIdField(Columns.CHECKED_OWNER, userId);
				// Unlike doCheckout, this update leaves last_modified unchanged.
				formatter.addTimestampField(Columns.CHECKED_TIMESTAMP);
				formatter.addIdWhereField(documentId, "ID", (short) 1);
				statementString = formatter.getUpdateStatement();
				s = ctx.getConnection().createStatement();
				s.executeUpdate(statementString);
				
				// The subversion owner is changed only after the document row has been updated,
				// and only when the context allows subversions.
				if (ctx.isAllowSubversion()) {
					changeSubVersionAuthor(ctx, documentId, userId);
				}
			}
			catch (Exception ex) {
				_logger.logp(Level.SEVERE, CLASSNAME, "checkOut", statementString, ex.getMessage());
				throw ex;
			}
			finally {
				try {
					if (s != null)
						s.close();				
				}
				catch (SQLException e) {}
			}			
		}
		else {
			throw new CheckoutException("Document is already checked out.");
		}
	}
	
	/**
	 * 
	 * @param ctx
	 * @param projectID
	 * @param docTypeID
	 * @param inputCategoryID
	 * @return
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	public String resolveDocumentCategory(AppContext ctx, String projectID, String docTypeID, String inputCategoryID ) throws IllegalArgumentException, SQLException {
		// Picks the category for a new document. A caller-supplied ID in ID format wins without
		// any lookup. Otherwise the project's settings for the document type apply, or the global
		// ones when the project defers to them. The input is returned unchanged when there are no
		// settings or the option is NO_DEFAULT_CATEGORY.
		DocTypeAutonamingDB docTypeAutonamingDB = new DocTypeAutonamingDB();
		DocTypeAutonaming docTypeAutonaming = new DocTypeAutonaming();
		
		// if there is an already an input categoryID (valid or not)
		// we keep that.
		if (IdGenerator.isIDFormat(inputCategoryID)) {
			return inputCategoryID;
		}
		
		// Example: with no input category and project settings set to SYSTEM_DEFAULT_CATEGORY, the
		// global record for the same type is loaded and its category ID is returned.
		docTypeAutonaming = docTypeAutonamingDB.loadByProjectIDDocTypeID(ctx, projectID, docTypeID);
		
		//In case the project specific settings "Inherit" category from global settings
		//(same doctype), retrieve the (same doctype) global settings
		if (null != docTypeAutonaming && DocTypeAutonaming.DocTypeCategoryOption.SYSTEM_DEFAULT_CATEGORY == docTypeAutonaming.getCategoryOption()) {
			// A null project ID selects the global settings record.
			docTypeAutonaming = docTypeAutonamingDB.loadByProjectIDDocTypeID(ctx, null, docTypeID);
		}
		
		if (docTypeAutonaming != null) {
			// Any option other than NO_DEFAULT_CATEGORY returns the record's category ID as
			// stored.
			if (docTypeAutonaming.getCategoryOption() != DocTypeAutonaming.DocTypeCategoryOption.NO_DEFAULT_CATEGORY) {
				//use chosen category for the new document
				return docTypeAutonaming.getCategoryID();
			}
		}

		// fall back to blank or inputCategoryID
		// blank should already be set as inputCategoryID
		return inputCategoryID;

	}
	
	/**
	 * Returns the task type ID to start for a new document, or null. The project's settings for
	 * the document type are read first. NO_START_TASK yields null, SYSTEM_START_TASK switches to
	 * the global record, and any other option uses the project's own record.
	 */
	public String resolveStartTaskTypeForNewDocument(AppContext ctx, String projectID, String docTypeID ) throws IllegalArgumentException, SQLException, Exception {
		DocTypeAutonamingDB docTypeAutonamingDB = new DocTypeAutonamingDB();
		DocTypeAutonaming docTypeAutonaming = new DocTypeAutonaming(); 

		docTypeAutonaming = docTypeAutonamingDB.loadByProjectIDDocTypeID(ctx, projectID, docTypeID);
		if (docTypeAutonaming != null) {
			// NO_START_TASK means no start task and SYSTEM_START_TASK uses the global settings.
			// Null is returned when no settings apply.
			if ( docTypeAutonaming.getStartTaskNewOption() == DocTypeAutonaming.DocTypeStartTaskNewOption.NO_START_TASK ) {
				docTypeAutonaming = null;
			}
			else if ( docTypeAutonaming.getStartTaskNewOption() == DocTypeAutonaming.DocTypeStartTaskNewOption.SYSTEM_START_TASK ) {
				// The global record's own option is not consulted; its new-document task type ID
				// is returned as stored.
				docTypeAutonaming = docTypeAutonamingDB.loadByProjectIDDocTypeID(ctx, null, docTypeID);
			}
		}

		if (docTypeAutonaming != null) {			
			return docTypeAutonaming.getStartTaskNewTaskTypeID();
		}
		else {
			// we did not pick up settings
			return null;
		}
	}

	/**
	 * Same resolution as resolveStartTaskTypeForNewDocument, using the new-version options and the
	 * new-version task type ID.
	 */
	public String resolveStartTaskTypeForNewVersion(AppContext ctx, String projectID, String docTypeID ) throws IllegalArgumentException, SQLException, Exception {
		DocTypeAutonamingDB docTypeAutonamingDB = new DocTypeAutonamingDB();
		DocTypeAutonaming docTypeAutonaming = new DocTypeAutonaming(); 

		docTypeAutonaming = docTypeAutonamingDB.loadByProjectIDDocTypeID(ctx, projectID, docTypeID);
		if (docTypeAutonaming != null) {
			if ( docTypeAutonaming.getStartTaskVersionOption() == DocTypeAutonaming.DocTypeStartTaskVersionOption.NO_START_TASK ) {
				docTypeAutonaming = null;
			}
			else if ( docTypeAutonaming.getStartTaskVersionOption() == DocTypeAutonaming.DocTypeStartTaskVersionOption.SYSTEM_START_TASK ) {
				docTypeAutonaming = docTypeAutonamingDB.loadByProjectIDDocTypeID(ctx, null, docTypeID);
			}
		}

		if (docTypeAutonaming != null) {			
			return docTypeAutonaming.getStartTaskVersionTaskTypeID();
		}
		else {
			// we did not pick up settings
			return null;
		}
	}

	/**
	 * Reports whether documents of the type are autonamed in the project, following
	 * SYSTEM_DOCTYPE_AUTONAME_OPTION to the global settings. Only NO_AUTONAME_OPTION returns
	 * false.
	 */
	public static boolean isDocTypeAutonamed(AppContext ctx, String projectID, String docTypeID)
			throws IllegalArgumentException, Exception {
		DocTypeAutonamingDB docTypeAutonamingDB = new DocTypeAutonamingDB();

		// The loaded settings are used without a null check, so both loaders must return an
		// object; a null result would throw NullPointerException.
		DocTypeAutonaming docTypeAutonaming = docTypeAutonamingDB.loadProjectAutonamingSettings(ctx, projectID, docTypeID);
		// SYSTEM_DOCTYPE_AUTONAME_OPTION defers to the global settings, and only NO_AUTONAME_OPTION
		// reports the type as not autonamed.
		if (docTypeAutonaming.getAutoNameOption() == DocTypeAutonaming.DocTypeAutoNameOption.SYSTEM_DOCTYPE_AUTONAME_OPTION) {
			docTypeAutonaming = docTypeAutonamingDB.loadGlobalAutonamingSettings(ctx, docTypeID);
		}
		if (docTypeAutonaming.getAutoNameOption() == DocTypeAutonaming.DocTypeAutoNameOption.NO_AUTONAME_OPTION) {
			return false; //the docType is not AutoNamed.
		}
		return true;
	}


	/**
	 * Decides the name for a new document. It returns the given name, or a placeholder plus
	 * DocumentAutonamingSettings when autonaming with a non-empty prefix applies. The placeholder
	 * has the form DOCAUTONAMEKEY + diskName + PROJECTIDKEY + projectID.
	 */
	public DocumentAutonamingReturnValue resolveDocumentName(AppContext ctx, 
			String projectID, String folderID, String docTypeID, String authorID, String docName, String diskName,
			AttrValuesContainer attributes)
			throws IllegalArgumentException, SQLException {
		// for this document type a .zcp extension is renamed to .clf
		if (docTypeID.equals("00001_0000000008")) {
			// Example: "Box.ZCP" becomes "Box.clf", because the extension test is
			// case-insensitive. A name without a dot, or with a different extension, is kept as it
			// is.
			int docNameExtIndex = docName.toLowerCase().lastIndexOf('.');
			if (docNameExtIndex != -1 && docName.toLowerCase().substring(docNameExtIndex).equals(".zcp")) {
				docName = docName.substring(0, docNameExtIndex) + ".clf";
			}
			int diskNameExtIndex = diskName.toLowerCase().lastIndexOf('.');
			if (diskNameExtIndex != -1 && diskName.toLowerCase().substring(diskNameExtIndex).equals(".zcp")) {
				diskName = diskName.substring(0, diskNameExtIndex) + ".clf";
			}
		}
		DocTypeAutonamingDB docTypeAutonamingDB = new DocTypeAutonamingDB();
		DocTypeAutonaming docTypeAutonaming = new DocTypeAutonaming();
		Properties docProps = null;
		ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
		// parseBoolean yields false for any value other than "true" in any letter case, including
		// a missing key.
		boolean docautoname_doctype_exclusive = Boolean.parseBoolean(profileDefaultDB.loadKey(ctx,
				"WC_AUTONAME_INCLUDE_DOCTYPE"));

		// An "autoname" attribute of "0" turns autonaming off. The extension rename above has
		// already been applied to the returned name.
		if (attributes != null && Objects.equals(attributes.getProperty("autoname"), "0")) {
			return new DocumentAutonamingReturnValue(docName, null);
		}

		// check for alias doctypes and redirect to actual document type
		if (docTypeID.equalsIgnoreCase("00001_0000000016")) {
			// The first type ID is replaced by the second before any settings lookup, so both IDs
			// resolve against the second type's settings.
			docTypeID = "00001_0000000017";
		}

		// Project-level settings are read first. NO_AUTONAME_OPTION turns autonaming off,
		// SYSTEM_DOCTYPE_AUTONAME_OPTION switches to the global record, and any other option keeps
		// the project record.
		docTypeAutonaming = docTypeAutonamingDB.loadByProjectIDDocTypeID(ctx, projectID, docTypeID);
		if (docTypeAutonaming != null) {
			// NO_AUTONAME_OPTION disables autonaming and SYSTEM_DOCTYPE_AUTONAME_OPTION falls back
			// to the global settings of the same type. Any other value uses the project settings
			// as loaded.
			if (docTypeAutonaming.getAutoNameOption() == DocTypeAutonaming.DocTypeAutoNameOption.NO_AUTONAME_OPTION) {
				// Document AutoNaming is not enabled.
				docTypeAutonaming = null;
			}
			// inherit_from_global_settings
			else if (docTypeAutonaming.getAutoNameOption() == DocTypeAutonaming.DocTypeAutoNameOption.SYSTEM_DOCTYPE_AUTONAME_OPTION) {
				docTypeAutonaming = docTypeAutonamingDB.loadByProjectIDDocTypeID(ctx, null, docTypeID);
			}
		}


		// Autonaming requires a non-empty prefix. The suffix may be null.
		if (docTypeAutonaming != null && docTypeAutonaming.getPrefix() != null
				&& docTypeAutonaming.getPrefix().length() > 0) {
			// get the document properties
			// search to see if the suffix contains special marker
			// [EditField]: bearing in mind it is not case sensitive.
			boolean editFieldAvailable = false;
			if (docTypeAutonaming.getSuffixNormalized() != null) {
				// The edit-field value is added to the properties only when the suffix contains
				// the [EditField] marker, in any letter case.
				editFieldAvailable = docTypeAutonaming.getSuffixNormalized().toLowerCase().contains("[editfield]");
			}
			docProps = docProperties(ctx, projectID, folderID, docTypeID, authorID, docName, diskName,
					editFieldAvailable, attributes);

			// Add dates to prefix and suffix, unresolved ones will be resolved below
			// the processdatesinname method will keep the unresolved values
			docProps = putDatesInProperties(docTypeAutonaming.getPrefixNormalized(), docProps);
			docProps = putDatesInProperties(docTypeAutonaming.getSuffixNormalized(), docProps);

			// Get resolved Prefix
			String resolvedPrefix = SmartNameResolver.ResolveSmartName(docTypeAutonaming.getPrefixNormalized(), docProps);
			String resolvedSuffix = SmartNameResolver.ResolveSmartName(docTypeAutonaming.getSuffixNormalized(), docProps);

			// Example: a resolved prefix "JOB-", a counter length of 4 and a resolved suffix "-A"
			// give "JOB-[ID:4]-A". The counter marker is left in place for the second naming step.
			String unresolvedName = resolvedPrefix + "[ID:" + docTypeAutonaming.getCounterLength() + "]" + resolvedSuffix;

			//changing docName to WillBeAutonamedDocument"
			int origExtIndex = diskName.lastIndexOf(".");
			String origDocExtension  = "";

			if (origExtIndex > -1 ) {
				// The extension keeps its dot and its letter case: "plan.PDF" gives ".PDF", and a
				// disk name without a dot gives "".
				origDocExtension = diskName.substring(origExtIndex, diskName.length());
			}

			//pack up the values necessary to serve the Autonaming workflow into one object for the 2-step Doc autonaming
			DocumentAutonamingSettings documentAutonamingSettings = new DocumentAutonamingSettings(unresolvedName, origDocExtension, docTypeAutonaming.getAutoNameScope(), docTypeAutonaming.getCounterLength(), docautoname_doctype_exclusive);

			// Example: disk name "plan.pdf" and project P1 give
			// "WillBeAutonamedDocument:plan.pdf-ProjectID:P1", which getOriginalDocName turns back
			// into "plan.pdf".
			return new DocumentAutonamingReturnValue(DOCAUTONAMEKEY + diskName + PROJECTIDKEY + projectID, documentAutonamingSettings);
		} else {
			return new DocumentAutonamingReturnValue(docName, null);
		}
	}
	

	/**
	 * Collects the properties used to resolve the auto name of a document.
	 * 
	 * @param ctx
	 * @param projectID
	 * @param folderID
	 * @param docTypeID
	 * @param authorID
	 * @param docName
	 * @param docDiskName
	 * @param editField
	 * @param attributes
	 * @return
	 * @throws SQLException
	 */
	private Properties docProperties( AppContext ctx, String projectID,
	String folderID, String docTypeID, String authorID, String docName, String docDiskName, boolean editField,
	AttrValuesContainer attributes) throws SQLException {
		// Builds the lower-case keyed properties that SmartNameResolver substitutes into the
		// prefix and suffix. The sources are the edit field, project, customer, project manager,
		// author, file, folder, and document and project attributes. Each lookup is skipped when
		// its ID is not in ID format.
		Properties docProperties = new Properties();
		//  if the string doesn't contain it, do not add [EditField] to properties
		if (docName != null && editField) {
			// if the attributes include the original editfield prop, we use it.
			// If not we use the docName.
			// if the name starts with a suffix, then [EditField] will also be part of the "suffix"
			// part of the name and we do not want it as part of the editfield.
			if (attributes == null || !attributes.containsProperty("editfield")) {
				// Example: "[name suffix] draft" starts with the marker in a case-insensitive
				// test, so the edit field is set to an empty string rather than the name.
				if (docName.toLowerCase().startsWith("[Name Suffix]".toLowerCase())) {
					docProperties.put("editfield", "");
				} else {
					docProperties.put("editfield", docName.toString());
				}
			}
			else {
				docProperties.put("editfield", attributes.getProperty("editfield"));
			}

		}

		// Project stuff
		Project project = null;
		// The template name is added only when the project has a source project in ID format.
		if (IdGenerator.isIDFormat(projectID)) {
			project = new Project();
			ProjectDB projectDB = new ProjectDB();
			projectDB.load(ctx, projectID, project);
			docProperties.put("project name", project.getName());
			if(IdGenerator.isIDFormat(project.getSrcProjectID())) {
				Project template = new Project();
				projectDB.load(ctx, project.getSrcProjectID() , template);
				docProperties.put("project templatename", template.getName());
			}
		}

		// One User and one Company object are reused. The author load later overwrites the project
		// manager's data, so each value must be copied into the properties before the next load.
		User user = new User();
		UserDB userDB = new UserDB();
		Company company = new Company();
		CompanyDB companyDB = new CompanyDB();

		// Customer stuff
		if ( project != null && IdGenerator.isIDFormat(project.getCustomerID()) ){
	        companyDB.load(ctx, project.getCustomerID(), company);
			docProperties.put("customer name", company.getLegalName());
			docProperties.put("customer shortname", company.getName());
		}
		// Customer location
		if (project != null) {
			String locationID = project.getLocationID();
			if ( IdGenerator.isIDFormat(locationID)) {
				Location location = new Location();
				LocationDB locationDB = new LocationDB();
				locationDB.load(ctx, locationID, location);
				docProperties.put("customer location", location.getName());
				docProperties.put("customer location code", location.getShortName());
			}
		}
		// Project Manager stuff
		if (project != null) {
			String managerID= project.getManagerID();
			boolean isGroupManager = project.isGroupPM();
			if (!isGroupManager) {
				userDB.load(ctx, managerID, user);
				// "project manager name" holds the user's last name, the same value as "project
				// manager lastname".
				docProperties.put("project manager name", user.getLastName());
				docProperties.put("project manager username", user.getName());
		        
				docProperties.put("project manager lastname", user.getLastName());		
				// project manager location
				String locID = user.getLocationID();
				if ( IdGenerator.isIDFormat(locID)) {
					Location location = new Location();
					LocationDB locationDB = new LocationDB();
					locationDB.load(ctx, locID, location);
					docProperties.put("project manager location", location.getName());
					docProperties.put("project manager location code", location.getShortName());
				}		
			}
			else
			{
				// For a group manager the group's name fills both the name and the username keys.
				// No location keys are added.
				Group group = new Group();
				GroupDB groupDB = new GroupDB();
				groupDB.load(ctx, managerID, group);	
				docProperties.put("project manager name",group.getName());	
		        docProperties.put("project manager username", group.getName());
			}
		}
		// Author stuff
		userDB.load(ctx, authorID, user);
		// The author keys are filled for every call, whatever authorID holds; only the author's
		// location and company are guarded by ID checks.
		docProperties.put("author name", user.getLastName());
		docProperties.put("author username", user.getName());
		docProperties.put("author lastname", user.getLastName());
		docProperties.put("author firstname", user.getFirstName());    
		// author company
		String authorLocationID = user.getLocationID();
		if ( IdGenerator.isIDFormat(authorLocationID)) {
			Location location = new Location();
			LocationDB locationDB = new LocationDB();
			locationDB.load(ctx, authorLocationID, location);
			docProperties.put("author location", location.getName());
			docProperties.put("author location code", location.getShortName());	
			
			// The author's company is found through the author's location, so an author without a
			// location gets no company keys.
			String companyID = location.getCompanyId();
			if (IdGenerator.isIDFormat(companyID)) 
			{
				companyDB.load(ctx, companyID, company);
				docProperties.put("author company customer name", company.getLegalName());
				docProperties.put("author company shortname", company.getName());
			}
		}
					// add document extension to properties
					int lastIndexOf = docDiskName.lastIndexOf(".");
					// The extension is stored without its dot and only its last part counts:
					// "archive.tar.gz" gives "gz". A disk name without a dot adds no extension
					// key.
					if (lastIndexOf > -1) {
						String extension = docDiskName.substring(lastIndexOf+1);
						docProperties.put("document extension", extension);
					}        

					docProperties.put("disk filename", docDiskName);


			// Folder stuff
			if (IdGenerator.isIDFormat(folderID)) {
				
					FolderDB folderDB = new FolderDB();
					Folder folder = new Folder();
					folderDB.load(ctx, folderID, folder);
					docProperties.put("folder name", folder.getName());	
				
			}
			
			AttributeDB attributeDB = new AttributeDB();
			AttributeUtil attributeUtil = new AttributeUtil(ctx);
			// Attribute values are converted to this unit system. It defaults to "metric" unless
			// the container provides "userunit".
			String userUnit = "metric";
			if (attributes != null && attributes.containsProperty("userunit")) {
				userUnit = attributes.getProperty("userunit");
			}

			// The offset is stored only when it is non-zero, and as an Integer, so the key is
			// absent when there is no container or the offset is zero.
			int timzoneOffset =  attributes != null ? attributes.getTimezoneOffset() : 0;
			if (timzoneOffset != 0) {
				docProperties.put("timezoneoffset", timzoneOffset);
			}
			
			// used for importing doc
			if (attributes != null && attributes.containsProperty("copyAttributesDocID")) {
				// When importing, the non-empty attribute values of the source document's newest
				// version are copied in, after conversion to the user's unit and offset.
				String sourceDocId = attributes.getProperty("copyAttributesDocID");
				
				DocVersion docVersion = new DocVersion();
				loadLatestVersion(ctx, sourceDocId, docVersion);
				String sourceDocVersionId = docVersion.getObjectID();
				DocVerAttrMgrDB docVerAttrMgrDB = new DocVerAttrMgrDB();
				Vector<DocVerAttrValue> attList = new Vector<DocVerAttrValue>();
				docVerAttrMgrDB.loadAllDocAttrValues(ctx, null, sourceDocVersionId, attList);

				for (DocVerAttrValue docVerAttrValue : attList) {
					Attribute attribute = AttributeDB.getAttribute(docVerAttrValue.getAttributeID());
					String attValue = docVerAttrValue.getValueAsString(false);
					if( (attValue != null) && (attValue.length() > 0) ) {
						String userUnitValue = attributeUtil.convertAttributeValueToUserSettings(ctx, attValue, attribute.getUnitTypeID(), userUnit, timzoneOffset, true);
						// Attributes whose unit type ID equals this literal are stored under the
						// docattributedate: prefix, and all others under docattribute:. Example:
						// an attribute named "Color" becomes "docattribute:color".
						if (attribute.getUnitTypeID().equals("00001_0000000020")) {
							docProperties.put("docattributedate:" + attribute.getName().toLowerCase(), userUnitValue);
						} else {
							docProperties.put("docattribute:" + attribute.getName().toLowerCase(), userUnitValue);
						}
					}
				}
			}
			
			// Doc Attributes - we will use only string values.
			if (attributes != null) {
				// Container attributes are added after the copied ones, so a value for the same
				// attribute name replaces the copied value. Keys not in ID format, and attributes
				// that are not loaded, are skipped.
				Enumeration<String> keys = attributes.getAttrValuesKeys();
				while (keys.hasMoreElements()) {
					String keyID = keys.nextElement();
					if (IdGenerator.isIDFormat(keyID)) {
						Attribute attribute = AttributeDB.getAttribute(keyID);
						if (attribute != null && attribute.isLoaded()) {
						        String value = attributes.getAttrStringValue(keyID);
						        String userUnitValue = attributeUtil.convertAttributeValueToUserSettings(ctx, value, attribute.getUnitTypeID(), userUnit, timzoneOffset, true);
							if (attribute.getUnitTypeID().equals("00001_0000000020")) {
								docProperties.put("docattributedate:" + attribute.getName().toLowerCase(), userUnitValue);
							} else {
								docProperties.put("docattribute:" + attribute.getName().toLowerCase(), userUnitValue);
							}
						}
					}
				}
			}
			
			// Project attributes supplied in the container are used as they are. Only when none
			// are supplied are they loaded from the database, converted, and keyed as attribute:
			// or attributedate:.
			if (attributes != null && attributes.getProjectAttributes() != null) {
				docProperties.putAll(attributes.getProjectAttributes());
			}
			else {
				// project attributes of the new document's project
				ProjectAttributeMgrDB projectAttributeMgrDB = new ProjectAttributeMgrDB();
				Vector<ProjectAttribute> projectAttributes = new Vector<ProjectAttribute>();
				projectAttributeMgrDB.loadAttributes(ctx, projectID, projectAttributes);
				
				if (projectAttributes != null) {
					for (ProjectAttribute projectAttribute : projectAttributes) {
						String value = projectAttribute.getValueAsString(false);
						String attID = projectAttribute.getAttributeID();
						Attribute attribute = new Attribute();
						attributeDB.load(ctx, attID, attribute);
						if(attribute.isLoaded()) {
							String userUnitValue = attributeUtil.convertAttributeValueToUserSettings(ctx, value, attribute.getUnitTypeID(), userUnit, timzoneOffset, true);
							if (attribute.getUnitTypeID().equals("00001_0000000020")) {
								docProperties.put("attributedate:" + attribute.getName().toLowerCase(), userUnitValue);
							} else {
								docProperties.put("attribute:" + attribute.getName().toLowerCase(), userUnitValue);
							}
						}
					}
				}
			}
	
			return docProperties;
	}
	
	/**
	 * Gets the highest auto name counter already used for the given document name.
	 * @param ctx
	 * @param documentName
	 * @return -1 if the document name has no [ID marker, otherwise the highest counter value
	 * found for this autonaming.
	 * @throws InvalidParameterException 
	 * @throws SQLException 
	 */
	public long getDocumentAutoNameNumber(
	AppContext ctx, 
	String documentName, 
	@Nullable String projectID, 
	@Nullable String docExtension) 
	throws InvalidParameterException, SQLException {

		// Null or empty names are rejected with InvalidParameterException before any other work.
		if ((null == documentName) || (0 == documentName.length())) {
			throw new InvalidParameterException( "getDocumentAutoNameNumber: Invalid document " +
					"Name. The document" +
					"  name cannot be empty/blank");
		}
		// The marker search uses the upper-cased name, so "[id:4]" is found as well as "[ID:4]". A
		// name without a marker returns -1 without querying.
		int indexIterator = documentName.toUpperCase().indexOf("[ID");
		if (indexIterator == -1) {
			return -1;
		}
		// Only the text before the marker is used for matching; the suffix of the name itself is
		// ignored, and the extension argument takes its place.
		String prefix = documentName.substring( 0, indexIterator );
		// escape wildcard characters
		prefix = prefix.replaceAll( "\\\\", "\\\\\\\\" );
		// Backslashes are escaped before underscores and percent signs, so the backslashes added
		// for those two are not doubled again. Example: "a%b\c" becomes "a%b\\c" and then
		// "a\%b\\c".
		prefix = prefix.replaceAll( "_", "\\\\_" );
		prefix = prefix.replaceAll( "%", "\\\\%" );
		
		// uppercase for case insensitivity
		String suffix = StringUtils.checkForValue(docExtension)?docExtension.toUpperCase():"";
		long iteratorValue = -1;
		CallableStatement cs = null;      
		String statementString = "";
		try { 
			// The function receives the escaped prefix, the upper-cased extension or an empty
			// string, and the project ID, or an empty string when the ID is null or not in ID
			// format.
			statementString = "{? = call get_highest_documentname(?,?,?)}";

			cs = ctx.getConnection().prepareCall(statementString);
			cs.registerOutParameter(1, Types.BIGINT);
			cs.setString(2, prefix);
			cs.setString(3, suffix);
			//if the project id is null or incorrect in format, then the value should be set to ''
			cs.setString(4, IdGenerator.isIDFormat(projectID)?projectID:"");
			 
			long start_millis = System.currentTimeMillis();
			cs.execute();
			long end_millis = System.currentTimeMillis();
			long duration = end_millis-start_millis;
			// The call's duration is logged through the base-class log helper, with a Throwable
			// supplying the call site.
			log("get_highest_documentname", duration, new Throwable());

			// The stored function's result is read as registered (BIGINT), which the PostgreSQL
			// driver requires.
			iteratorValue = cs.getLong(1);
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "getDocumentAutoNameNumber", statementString, ex);
			throw ex;
		} 
		catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, "getDocumentAutoNameNumber", statementString, ex);
			throw ex;
		}
		finally {
			try {
				if (cs != null) 
					cs.close();
			}
			catch (SQLException e) {}
		}

		// Per JDBC, getLong returns 0 if the function yields SQL NULL. Both -1 and 0 can therefore
		// come back with different causes.
		return iteratorValue;
	}
	
	/**
	 * Adds the date values found in the given name pattern to the properties, creating the
	 * Properties object when it is null, and returns the same instance otherwise.
	 */
	private Properties putDatesInProperties(String docName, Properties docProperties)
	{
		if (docProperties == null) {
			docProperties = new Properties();
		}
		SmartNameResolver.processDatesInName(docName, docProperties, true);
		return docProperties;
	}
	
	/**
	 * Chooses the direction getDocVersionReferences follows, which changes the query's IN column
	 * and the order of its two result columns.
	 */
	private enum DocVersionRelationship {
		REFERENCED, // documents referenced by document versions
		REFERENCING // documents referencing document versions
	};
	
	/**
	 * Fetches document versions referencing a set of document versions.
	 * 
	 * @param ctx
	 * @param docVersionIDs IDs of the referenced document versions.
	 * @param excludeRefIds attribute IDs to exclude.
	 * @return A map where a document version ID has the referencing document version ID's as value.
	 * @throws SQLException
	 */
	public Map<String, Set<String>> getReferencingDocVersionIDs(AppContext ctx, Collection<String> docVersionIDs, List<String> excludeRefIds) throws SQLException {
		// Follows references backwards: each returned set holds all versions that reference the
		// key, directly or through other versions.
		return getDocVersionReferences(ctx, docVersionIDs, excludeRefIds, DocVersionRelationship.REFERENCING);
	}

	/**
	 * Returns one (document ID, document name, referencing version ID) triplet for each attribute
	 * reference to the given version, with no de-duplication. With includeDeleted false, deleted
	 * documents, attributes and reference rows are filtered out.
	 */
	public List<Triplet<String, String, String>> getDirectReferencingDocVersionIDs(AppContext ctx, String docVersionID, List<String> excludeRefIds, boolean includeDeleted) throws SQLException {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.addResultField("Documents.ID");
			formatter.addResultField("Documents.DocName");
			formatter.addResultField("Doc_Attributes.Version_Id");
			formatter.setView("Doc_Attributes");			
			formatter.addJoin("DocRef_Attributes", "DocRef_Attributes", "DocRef_Attributes.Doc_Attr_Id", "Doc_Attributes.ID", JoinField.JOIN_INNER);
			formatter.addJoin("Documents", "Documents", "Documents.ID", "Doc_Attributes.Doc_Id", JoinField.JOIN_INNER);
			formatter.addIdWhereField(docVersionID, "DocRef_Attributes.DocRef_Version_Id", (short) 1);
			if (!includeDeleted) {
				formatter.addBooleanWhereField(false, "Documents.Deleted");
				formatter.addBooleanWhereField(false, "Doc_Attributes.Deleted");
				formatter.addBooleanWhereField(false, "DocRef_Attributes.Deleted");
			}
			
			String sql = formatter.getStatement();
			// The exclusion clause is appended to the finished statement text. This works because
			// the statement always has a where condition on the version ID and no ordering; an
			// ORDER BY added to the formatter would leave this AND after it.
			if (CollectionUtils.checkForValue(excludeRefIds)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" AND ");
				sb.append("Doc_Attributes.Attr_Id");
				sb.append(" NOT IN (");
				sb.append(IdGenerator.getStringFromIdListDb(excludeRefIds));
				sb.append(")");
				sql+=sb.toString();
			}
			
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(sql);) {
				List<Triplet<String, String, String>> referencingDocuments = new ArrayList<>();
				while (rs.next()) {
					// Columns are read by position, in the order the three result fields were
					// added.
					String documentID = JdbcUtility.getString(rs, 1);
					String docName = JdbcUtility.getString(rs, 2);
					String versionID = JdbcUtility.getString(rs, 3);
					referencingDocuments.add(new Triplet<>(documentID, docName, versionID));
				}
				return referencingDocuments;
			} catch (SQLException e) {
				_logger.log(Level.SEVERE, "DocumentDB::getDirectReferencingDocVersionIDs", e);
				throw e;
			}

	}

	/**
	 * Fetches the transitive document version references of a set of document versions.
	 * 
	 * @param ctx
	 * @param docVersionIDs IDs of the starting document versions.
	 * @param excludeRefIds attribute IDs to exclude.
	 * @param relationship the direction in which references are followed.
	 * @return A map where a document version ID has the related document version ID's as value.
	 * @throws SQLException
	 */
	private Map<String, Set<String>> getDocVersionReferences(AppContext ctx, Collection<String> docVersionIDs, List<String> excludeRefIds, DocVersionRelationship relationship)
			throws SQLException {
		// holds an intermediate result
		Map<String, Set<String>> intermediateMap = new HashMap<>();

		// starting with the source document ID's with no references obtained yet,
		// which is every source document:
		Set<String> toAnalyze = new HashSet<String>(docVersionIDs);

		// the map gets a mapping for the source IDs, but doesn't know references yet
		for (String docVersion : docVersionIDs) {
			// Every starting ID gets an empty set up front, so IDs with no references still appear
			// in the result. The walk relies on every queried ID already having a map entry.
			intermediateMap.put(docVersion, new HashSet<>());
		}

		// the graph is walked level by level; every node is queried once.
		while (CollectionUtils.checkForValue(toAnalyze)) {
			// query in batches of 500 IDs
			List<List<String>> batchedToAnalyze = CollectionUtils.batch(toAnalyze, 500);;
			// The set is emptied once its batches have been taken, so it can collect the next
			// level's unseen IDs while this level is queried.
			toAnalyze.clear();

			for (List<String> IDBatch : batchedToAnalyze) {

				StringBuilder sb = new StringBuilder();
				Iterator<String> iter = IDBatch.iterator();

				while (iter.hasNext()) {
					// One placeholder per ID in the batch: a batch of three yields "?,?,?".
					sb.append("?");
					iter.next();
					if (iter.hasNext()) {
						sb.append(",");
					}
				}

				String idField = sb.toString();

				String query = null;

				// Both queries put the queried side first: the version holding the attribute for
				// REFERENCED, the referenced version for REFERENCING. The first column is
				// therefore always an ID from this batch.
				if (relationship == DocVersionRelationship.REFERENCED) {
					query = "SELECT da.Version_Id,dra.DocRef_Version_Id" + " FROM webcenter.Doc_Attributes da"
							+ " JOIN webcenter.DocRef_Attributes dra ON da.id = dra.Doc_Attr_Id"
							+ " WHERE da.deleted = 0 AND dra.deleted = 0" + " AND da.Version_Id IN(" + idField + ")";
				}

				else {

					query = " SELECT dra.DocRef_Version_Id, da.Version_Id"
							+ " FROM webcenter.Doc_Attributes da"
							+ " JOIN webcenter.DocRef_Attributes dra ON da.id = dra.Doc_Attr_Id"
							+ " WHERE dra.Deleted = 0 AND da.Deleted = 0" + " AND dra.DocRef_Version_Id IN("
							+ idField + ")";
				}

				// The exclusion list is inserted as literal SQL text from IdGenerator, while the
				// batch IDs are bound as parameters.
				if (CollectionUtils.checkForValue(excludeRefIds)) {
					StringBuilder sb1 = new StringBuilder();
					sb1.append(" AND da.Attr_Id");
					sb1.append(" NOT IN (");
					sb1.append(IdGenerator.getStringFromIdListDb(excludeRefIds));
					sb1.append(")");

					query += sb1.toString();
				}

				// A database-specific hint is appended unless the named system property is "true";
				// when the database type has no hint, an empty string is added.
				if (!Boolean.getBoolean("com.dorviza.webcenter.documentdb.docversionref.nohint"))
					query += ctx.getDbtype().getSupportedQueryHints().documentReferenceHint().orElse("");

				try (PreparedStatement ps = ctx.getConnection().prepareStatement(query)) {

					int i = 1;
					for (String docVersionID : IDBatch) {
						ps.setString(i, docVersionID);
						i++;
					}

					ResultSet rs = ps.executeQuery();

					while (rs.next()) {

						String sourceID = JdbcUtility.getString(rs, 1);
						String referenceID = JdbcUtility.getString(rs, 2);

						// The key always exists, because column 1 is one of the queried IDs, and
						// each of those received an entry before it was queried.
						intermediateMap.get(sourceID).add(referenceID);
	
						// nodes not seen yet must still be analyzed themselves.
						if (!intermediateMap.containsKey(referenceID)) {
							// Only IDs not yet in the map are queued, so each version is queried
							// once even when the references form a cycle. Example: A to B and B to
							// C are found in rounds 1 and 2, and C is queried in round 3 with no
							// rows.
							toAnalyze.add(referenceID);
							intermediateMap.put(referenceID, new HashSet<>());
						}

					}

				} catch (SQLException e) {
					_logger.log(Level.SEVERE, "DocumentDB::getDocVersionReferences", e);
					throw e;
				}
			}

		}

		// The second phase needs no database access. For each starting ID it walks the collected
		// edges level by level and gathers every version it reaches.
		Map<String, Set<String>> resultMap = new HashMap<>();

		// this part only enumerates the transitive related nodes for particular vertices
		for (String docVersionID : docVersionIDs) {

			Set<String> resultSet = new HashSet<>();
			Set<String> toHandle = new HashSet<>();
			toHandle.add(docVersionID);

			// simple digraph traversal
			while (CollectionUtils.checkForValue(toHandle)) {

				Set<String> nextLevel = new HashSet<>();

				for (String sourceID : toHandle) {

					Set<String> intermediate = intermediateMap.get(sourceID);

					if (CollectionUtils.checkForValue(intermediate)) {

						for (String inter : intermediate) {
							// A version is added and expanded only on first sight, which ends the
							// walk on cycles. If references lead back to the start, the start
							// itself ends up in its own result set.
							if (!resultSet.contains(inter)) {
								resultSet.add(inter);
								nextLevel.add(inter);
							}
						}

					}

				}

				toHandle.clear();
				toHandle.addAll(nextLevel);
			}

			// Example: for edges A to B and B to C, A maps to {B, C}. A starting ID that appears
			// twice in the input still gets a single entry.
			resultMap.put(docVersionID, resultSet);
		}

		return resultMap;
	}

	/**
	 * Fetches document versions referenced by a set of document versions.
	 * 
	 * @param ctx
	 * @param docVersionIDs IDs of the referencing document versions.
	 * @param excludeRefIds attribute IDs to exclude.
	 * @return A map where a document version ID has the referenced document version ID's as value.
	 * @throws SQLException
	 */
	public Map<String, Set<String>> getReferencedDocVersionIDs(AppContext ctx, Collection<String> docVersionIDs, List<String> excludeRefIds) throws SQLException {
		// Follows references forwards: each returned set holds all versions the key references,
		// directly or through other versions.
		return getDocVersionReferences(ctx, docVersionIDs, excludeRefIds, DocVersionRelationship.REFERENCED);
	}

	/**
	 * Queues the lookup with the fetch handler so that several requests are resolved in one
	 * transitive walk.
	 */
	public FetchResult<Set<String>> getReferencingDocVersionIDs(FetchHandler fh, AppContext ctx, String Id) {
		return fh.requestItem(ctx, Id, new GetReferencingDocVersionIDsFetcher());
	}

	private class GetReferencingDocVersionIDsFetcher implements Fetcher<AppContext, String, Set<String>> {

		@Override
		public String getBulkIdentifier() {
			// The identifier is constant, so all requests of this kind are grouped into one bulk
			// load.
			return GetReferencingDocVersionIDsFetcher.class.getName();
		}

		@Override
		public Map<String, Set<String>> load(AppContext ctx, List<String> docVersionIDs) throws Exception {
			// Bulk requests never exclude any reference attributes.
			return getReferencingDocVersionIDs(ctx, docVersionIDs, Collections.emptyList());
		}

	}

	

	/**
	 * Runs the FIND_ALL_DOC_REFS function for one version and groups its RefVerId values by VerId.
	 * An SQL error is logged and not rethrown, so the caller receives whatever was collected
	 * before it, possibly an empty map.
	 */
	public Map<String, List<String>> getReferencedDocVersionMap(AppContext ctx, String docVersionID,
			String docReferenceAttributeId) {

		Map<String, List<String>> referenceMap = new HashMap<>();
		// A null attribute ID is replaced by "%" before it is passed to the function.
		if (docReferenceAttributeId == null)
			docReferenceAttributeId = "%";

		// The context wraps the function call in the FROM-clause form used by the connected
		// database.
		String query = "select VerId, RefVerId from " + ctx.prepareStoredProcedureForFromClause("FIND_ALL_DOC_REFS(?,?)");

		try (PreparedStatement stmt = ctx.getConnection().prepareStatement(query)) {
			stmt.setString(1, docVersionID);
			stmt.setString(2, docReferenceAttributeId);
			ResultSet rs = stmt.executeQuery();
			while (rs != null && rs.next()) {
				String sourceId = rs.getString(1);
				// The first row for a source version creates its list, and later rows append to
				// it, keeping duplicates.
				if (referenceMap.containsKey(sourceId))
					referenceMap.get(sourceId).add(rs.getString(2));
				else {
					List<String> refIDs = new ArrayList<>();
					refIDs.add(rs.getString(2));
					referenceMap.put(sourceId, refIDs);
				}
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "DocumentDB::getReferencedDocVersionAtrrMap", e);
		}

		return referenceMap;
	}

	/**
	 * Returns the IDs of versions that the given version references through its attributes. Rows
	 * whose referenced Doc_Version is marked deleted are dropped; the attribute and reference rows
	 * are taken whether or not they are marked deleted.
	 */
	public List<String> getDirectReferencedDocVersionIDsIncludeDeleted(AppContext ctx, String docVersionID)
			throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("Doc_Version.ID");
		formatter.setView("Doc_Attributes");
		formatter.addJoin("DocRef_Attributes", "DocRef_Attributes",
				"DocRef_Attributes.Doc_Attr_Id",
				"Doc_Attributes.ID", JoinField.JOIN_INNER);
		// The where condition is added before the join that introduces Doc_Version; the formatter
		// is expected to place it in the WHERE clause of the generated statement.
		formatter.addBooleanWhereField(false, "Doc_Version.Deleted");
		formatter.addJoin("Doc_Version", "Doc_Version",
				"Doc_Version.ID",
				"DocRef_Attributes.DocRef_Version_Id", JoinField.JOIN_INNER);
		formatter.addIdWhereField(docVersionID, "Doc_Attributes.Version_Id",
				(short) 1);
		String query = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query);) {
			List<String> result = new ArrayList<>();
			while (rs.next()) {
				result.add(rs.getString(1));
			}
			return result;
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "DocumentDB::getDeletedDocumentReferences", e);
			throw e;
		}

	}

	/**
	 * Loads the given version only to learn its document, then loads that document's newest
	 * non-deleted version into base. Example: with versions v1, v2 and v3 of one document, passing
	 * v1 fills base with v3. It returns false if either step finds nothing.
	 */
	public boolean loadLatestVersionByVersionId(AppContext ctx, String docVersionId, DocVersion base) throws SQLException {
		DocVersion docVersion = new DocVersion();
		DocVersionDB dvdb = new DocVersionDB();
		dvdb.load(ctx, docVersionId, docVersion);
		if (docVersion.isLoaded()) {
			loadLatestVersion(ctx, docVersion.getDocumentID(), base);
			if (base.isLoaded()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reverses the placeholder built by resolveDocumentName. Example:
	 * "WillBeAutonamedDocument:plan.pdf-ProjectID:P1" gives "plan.pdf". Names without the leading
	 * key are returned unchanged.
	 */
	public static String getOriginalDocName(String docName) {
		if (docName.startsWith(DOCAUTONAMEKEY)) {
			String name = docName.substring(DOCAUTONAMEKEY.length());
			int index = name.indexOf(PROJECTIDKEY);
			// The cut happens only when the project separator follows at least one character;
			// otherwise everything after the leading key is returned.
			if (index > 0) {
				return name.substring(0, index);
			}
			return name;
		} else {
			return docName;
		}
	}
	
}

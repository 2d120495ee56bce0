package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.io.GZipUtil;
import com.dorviza.webcenter.exceptions.StructuredContentException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class that does the SQL work for Fonto Annotations.
 * 
 * Annotations are loaded through the <b>SC_AnnotationQ</b> view, which joins the Annotation with its
 * Annotation Versions and the Document Versions they belong to.
 */
public class FontoAnnotationDB extends BaseObjectDB<FontoAnnotation>
{
	private static final Logger _logger = LogMgr.getLogger(FontoAnnotationDB.class);

	public final static String TABLENAME = "SC_Annotation";
	public final static String VIEWNAME = "SC_AnnotationQ";

	public class ViewColumns
	{
		public static final String ID = "A_ID";
		public static final String LAST_MODIFIED = "A_Last_Modified";
		public static final String CREATED_IN_DOCVER_ID = "A_Created_In_DocVer_ID";
		public static final String AUTHOR_ID = "A_Author_ID";
		public static final String STATUS = "A_Status";
		public static final String AV_ID = "AV_Version_ID";
		public static final String AV_DOCVERSION_ID = "AV_DocVersion_ID";
		public static final String AV_JSON_DATA = "AV_JSON_data";
		public static final String DV_VERSION_COUNTER = "DV_Version_Counter";
		public static final String DV_DOCUMENT_ID = "DV_Document_ID";
		public static final String AUTHOR_USERNAME = "U_UserName";
		public static final String AUTHOR_LASTNAME = "U_LastName";
		public static final String AUTHOR_FIRSTNAME = "U_FirstName";
		public static final String AUTHOR_EMAIL = "U_Email";

	}

	public class Columns
	{
		public static final String CREATED_IN_DOCVER_ID = "Created_In_DocVer_ID";
		public static final String AUTHOR_ID = "Author_ID";
		public static final String STATUS = "Status";
	}

	@Override
	public void insert(AppContext ctx, String id, FontoAnnotation base) throws SQLException, Exception
	{
		super.insert(ctx, TABLENAME, id, base);
	}

	public boolean load(AppContext ctx, String id, FontoAnnotation base) throws SQLException
	{
		return super.load(ctx, TABLENAME, id, base);
	}

	@Override
	public boolean loadData(ResultSet rs, FontoAnnotation annot) throws SQLException, StructuredContentException
	{
		// no subitems here
		return super.loadData(rs, annot);
	}

	/**
	 * This function does not load subitems.
	 * 
	 * @param rs
	 *            The SQl ResultSet
	 * @param annot
	 *            The annotation to be filled
	 * @return true if successful
	 * @throws SQLException
	 */
	public boolean loadDataFromView(ResultSet rs, FontoAnnotation annot) throws SQLException
	{
		try {
			// The row comes from the view, so the ID, timestamp and JSON belong to one specific
			// annotation version; the deleted flag is forced off because the view row carries no
			// deleted column that is read here.
			annot.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
			annot.setDeleted(false);
			annot.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
			String jsonDataStr = null;
			byte[] data = JdbcUtility.getBytes(rs, ViewColumns.AV_JSON_DATA);
			// Stored JSON may be either gzip-compressed or plain UTF-8 bytes; the header check
			// lets both forms load, so older uncompressed rows stay readable.
			if (GZipUtil.hasGZipHeader(data))
				jsonDataStr = new String(GZipUtil.unGzip(data), StandardCharsets.UTF_8);
			else
				jsonDataStr = new String(data, StandardCharsets.UTF_8);
			JSONObject annotJSON = new JSONObject(jsonDataStr);
			// Revision and document version IDs are set after the JSON so the row values win over
			// anything the JSON may have set.
			annot.setFromJSON(annotJSON);
			annot.setRevisionId(JdbcUtility.getID(rs, ViewColumns.AV_ID));
			annot.setDocVersionId(JdbcUtility.getID(rs, ViewColumns.AV_DOCVERSION_ID));

			// Marks the object as loaded and unmodified, so a later save does not treat freshly
			// loaded data as a change.
			annot.successfulUpdate();
			return true;
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "Loading Annotation from DB view failed.", ex);
			throw ex;
		} catch (IOException ex) {
			_logger.log(Level.SEVERE, "Cannot unzip Annotation JSON data.", ex);
			throw new SQLException(ex);
		} catch (JSONException ex) {
			_logger.log(Level.SEVERE, "Cannot parse JSON data stored in DB", ex);
			throw new SQLException(ex);
		}
	}

	@Override
	public void update(AppContext ctx, FontoAnnotation base) throws SQLException, Exception
	{
		super.update(ctx, TABLENAME, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
		// do nothing - the view is the default; don't select more
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, FontoAnnotation annot)
	{
		formatter.addIdField(Columns.CREATED_IN_DOCVER_ID, annot.getCreatedInDocVersionId());
		formatter.addIdField(Columns.AUTHOR_ID, annot.getAuthor().getId());
		formatter.addShortField(Columns.STATUS, FontoAnnotation.convertStatusToNumber(annot.getStatus()));
	}

	@Override
	protected void saveSubitems(AppContext ctx, FontoAnnotation annot) throws SQLException, Exception
	{
		// A new annotation version row is written only when the object changed; an unchanged save
		// touches the base table alone.
		if (annot.isModified()) {
			FontoAnnotationVersionDB annotVerDB = new FontoAnnotationVersionDB();
			FontoAnnotation annotToUpdate = new FontoAnnotation();
			// mark as deleted the old version
			loadFontoAnnotationByRevisionID(ctx, annot.getRevisionId(), annotToUpdate);
			// The revision may be gone or already deleted; marking it again is skipped so only a
			// live previous version is retired before the new one is inserted.
			if (annotToUpdate.isLoaded() && !annotToUpdate.isDeleted()) {
				// don't try to delete, if the object is no longer marked as loaded
				annotVerDB.markAsDeleted(ctx, annotToUpdate.getRevisionId());
			}
			// create new version
			String id = ctx.getIdGenerator().getNextSCAnnotationVersionID(ctx.getSiteID());
			annotVerDB.insert(ctx, id, annot);
		}
	}

	/**
	 * Returns false without touching the object when no view row matches the revision ID.
	 */
	public boolean loadFontoAnnotationByRevisionID(AppContext ctx, String annotVersionID, FontoAnnotation annotObj) throws SQLException
	{
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			setupResultFields(formatter);
			// The revision ID is unique per version, so at most the first row is read.
			formatter.addIdWhereField(annotVersionID, ViewColumns.AV_ID, (short) 1);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				retval = loadDataFromView(rs, annotObj);
			}
		}
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, "Loading Annotation from DB view failed.", ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "Unexpected error when laoding Annotations from DB view.", ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch (SQLException e) {
			}
		}
		return retval;
	}

	/**
	 * Finds the version of an annotation stored against exactly this document version; returns
	 * false if the annotation has no version there.
	 */
	public boolean loadAnnotationByIDForDocVersion(AppContext ctx, String annotID, String docVersionID, FontoAnnotation annotObj) throws SQLException
	{
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			setupResultFields(formatter);
			formatter.addIdWhereField(annotID, ViewColumns.ID, (short) 1);
			formatter.addIdWhereField(docVersionID, ViewColumns.AV_DOCVERSION_ID, (short) 1);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				retval = loadDataFromView(rs, annotObj);
			}
		}
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, "Loading Annotation from DB view failed.", ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "Unexpected error when laoding Annotations from DB view.", ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch (SQLException e) {
			}
		}
		return retval;
	}

	/**
	 * Load an Annotation till the given DocVersion.
	 * 
	 * @param ctx
	 *            App context
	 * @param annotID
	 *            ID of the annotation to be searched for
	 * @param docVersion
	 *            Document Version (document id + version counter) till which to search
	 * @param annotList
	 *            List to be filled in with matching Annotations
	 * @return True if successful
	 * @throws SQLException
	 */
	public boolean loadAnnotationByIDOfDocTillVersion(AppContext ctx, String annotID, DocVersion docVersion, List<FontoAnnotation> annotList) throws SQLException
	{
		return loadAnnotationsOfDocTillVersionImpl(ctx, annotID, docVersion, false, annotList);
	}

	/**
	 * Load all the annotations of the document till the given DocVersion.
	 * 
	 * @param ctx
	 *            App context
	 * @param docVersion
	 *            till which Document Version to search
	 * @param annotList
	 *            List (array) to fill in with matching Annotations
	 * @return true if successful
	 * @throws SQLException
	 */
	public boolean loadAllAnnotationsOfDocTillVersion(AppContext ctx, DocVersion docVersion, List<FontoAnnotation> annotList) throws SQLException
	{
		return loadAnnotationsOfDocTillVersionImpl(ctx, null, docVersion, false, annotList);
	}

	public boolean loadLatestAnnotationsOfDoc(AppContext ctx, DocVersion docVersion, List<FontoAnnotation> annotList) throws SQLException
	{
		return loadAnnotationsOfDocTillVersionImpl(ctx, null, docVersion, true, annotList);
	}

	/**
	 * Two-phase load: one grouped query finds the highest revision ID per annotation, then each
	 * revision is reloaded individually. Grouping alone cannot return the matching document
	 * version columns, which is why the reload is needed.
	 */
	private boolean loadAnnotationsOfDocTillVersionImpl(AppContext ctx, String annotID, DocVersion docVersion, boolean includeAllVersions, List<FontoAnnotation> annotList) throws SQLException
	{
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		final String MAX_REVISION_ID = "REVISION_ID";
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			setupResultFields(formatter);
			formatter.addResultField(ViewColumns.ID, (short) -1);
			// The revision column is selected under an alias so the grouped maximum can be read
			// back by name below.
			formatter.addResultField(ViewColumns.AV_ID, (short) 11, MAX_REVISION_ID);
			// A null or non-ID annotation ID means no filter, so every annotation of the document
			// is returned.
			if (IdGenerator.isIDFormat(annotID))
				formatter.addIdWhereField(annotID, ViewColumns.ID, (short) 1);
			formatter.addIdWhereField(docVersion.getDocumentID(), ViewColumns.DV_DOCUMENT_ID, (short) 1);
			// add a condition of the DV version counter being not greater than the
			// required one
			// in case all Annotation Versions are required, then do not add any further condition - just grab
			// all versions by a single SELECT and go ahead parsing the ResultSet
			if (!includeAllVersions)
				formatter.addShortWhereField(docVersion.getVersionCounter(), ViewColumns.DV_VERSION_COUNTER, (short) 5, (short) -1);

			// first perform this query, finding the max. Revision ID for each Annotation ID
			// after that, re-load all the objects considering the specific revisions, only
			// this way the DV version id is correctly included
			formatter.addGroupByField(ViewColumns.ID);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// The list is cleared only after the query succeeds, so on a query failure the
			// caller's list keeps its previous contents.
			annotList.clear();
			while (rs.next()) {
				String annotVersionID = JdbcUtility.getID(rs, MAX_REVISION_ID);
				FontoAnnotation annotObj = new FontoAnnotation();
				// A revision that can no longer be loaded is skipped rather than failing the whole
				// list.
				if (this.loadFontoAnnotationByRevisionID(ctx, annotVersionID, annotObj))
					annotList.add(annotObj);
			}
			retval = true;
		}
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, "Loading Annotation from DB view failed.", ex);
			throw ex;
		}
		catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "Unexpected error when laoding Annotations from DB view.", ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch (SQLException e) {
			}
		}
		return retval;
	}

	/**
	 * Marks the annotation and all its versions as deleted.
	 *
	 * @param ctx
	 * @param annotID
	 */
	public void markAsDeleted(AppContext ctx, String annotID) throws SQLException, Exception
	{
		Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
		foreignKeyTable.put("Annotation_ID", annotID);
		// Versions are marked deleted before the annotation itself, so no live version is left
		// pointing at a deleted annotation.
		markAsDeletedByForeignKey(ctx, foreignKeyTable, "SC_Annotation_Version", null, false);

		super.markAsDeleted(ctx, annotID, TABLENAME);
	}

	@Override
	protected String tableName()
	{
		return TABLENAME;
	}
 
	@Override
	protected FontoAnnotation makeItem()
	{
		return new FontoAnnotation();
	}
}

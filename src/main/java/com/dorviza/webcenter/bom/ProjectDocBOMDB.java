/*
 * Maps ProjectDocBOM objects to rows of the Project_Doc_Bom table on top of BaseObjectDB, and
 * reads rows of the deliverables summary view into DeliverablesSummaryView beans. Each query is
 * built with the context's SqlSelectFormatter, run on a statement from the context's connection,
 * and closed in a finally block. Reading goes through loadData, which defers common fields to the
 * base class and decodes the Details bytes as UTF-8; writing goes through setupData, which encodes
 * them back. insert first looks for a matching project, document and details row through
 * loadByProjectDocumentDetails and becomes an update when one is found.
 */
package com.dorviza.webcenter.bom;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectDocBOMDB extends BaseObjectDB<BaseObject> {

	private static final Logger log = LogMgr.getLogger(ProjectDocBOMDB.class);

	public static final String TABLENAME = "Project_Doc_Bom";
	public static final String DELIVERABLES_SUMMARY_VIEWNAME = "Bom_Deliverables_SummaryQ";

	/**
	 * Column names shared by loadData, which reads them, and setupData, which writes them; both
	 * must change together.
	 */
	public static class Columns {
		public static final String PROJECT_ID = "Project_Id";
		public static final String DOCUMENT_ID = "Doc_Id";
		public static final String FRACTIONAL_COUNT = "FractionalCount";
		public static final String DOC_ORDER = "DocOrder";
		public static final String REVISION = "Revision";
		public static final String DETAILSXML = "Details";
	}
	
	/**
	 * Columns of the deliverables summary view, read only by loadDeliverablesSummaryViewData.
	 */
	public static class DeliverablesSummaryViewColumns {
		public static final String PROJECT_ID = "P_Project_Id";
		public static final String APPROVAL_STATUS_ID = "A_Id";
		public static final String APPROVAL_CYCLE = "A_App_Cycle";
		public static final String APPROVAL_TYPE_NAME = "A_Type_Name";
		public static final String ICON = "A_Icon";
		public static final String DISPLAY_ORDER = "A_Display_Order";
		public static final String LABEL_TAG = "A_Label_Tag";
		public static final String COUNT = "A_Count";
	}

	/**
	 * Lets the base class read common fields first and copies BOM columns only when it succeeds;
	 * the cast assumes a ProjectDocBOM, and any SQL or runtime error, a ClassCastException
	 * included, is logged and rethrown.
	 */
	@Override
	protected boolean loadData(ResultSet rs, BaseObject doc) throws SQLException {
		boolean retval = false;

		retval = super.loadData(rs, doc);

		if (retval) {
			try {
				((ProjectDocBOM) doc).setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
				((ProjectDocBOM) doc).setDocumentID(JdbcUtility.getID(rs, Columns.DOCUMENT_ID));
				((ProjectDocBOM) doc).setCount(JdbcUtility.getDouble(rs, Columns.FRACTIONAL_COUNT));
				((ProjectDocBOM) doc).setDocOrder(JdbcUtility.getInt(rs, Columns.DOC_ORDER));
				((ProjectDocBOM) doc).setRevision(JdbcUtility.getInt(rs, Columns.REVISION));
				((ProjectDocBOM) doc).setDetailsXml(getXmlAsString(rs, Columns.DETAILSXML));
				// Runs after the setters, each of which can raise _Modified, so it is applied to
				// the fully loaded state.
				doc.successfulUpdate();
				retval = true;
			} catch (SQLException ex) {
				log.logp(Level.SEVERE, "ProjectDocbOMDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				log.logp(Level.SEVERE, "ProjectDocbOMDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}
	
	/**
	 * A NULL column yields an empty string rather than null, so callers can call equals on the
	 * result; other values are decoded as UTF-8.
	 */
	private String getXmlAsString(ResultSet rs, String columnName) throws SQLException{
		String result;
		byte[] valueBytes = JdbcUtility.getBytes(rs, columnName);
		if (valueBytes == null) {
			result = "";
		} else {
			String valueString = null;
			try {
				valueString = new String(valueBytes, "UTF-8");
			} catch(UnsupportedEncodingException e){
				//Fallback to default encoding
				valueString = new String(valueBytes);
			}
			result = valueString;
		}
		return result;
	}

	/**
	 * Loads by object ID from the BOM table through the base class.
	 */
	public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * This method loads the BomMetaData according to the projectId, the documentId and the details of the document.
	 */
	public boolean loadByProjectDocumentDetails(AppContext ctx, String projectId, String documentId, String detailsXml, BaseObject base)
			throws SQLException {
		// Cleared first, so when no row matches, the object is left cleared and false is returned.
		base.clear();
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			setupResultFields(formatter);
			// Project and document are filtered in SQL; the details, stored as bytes, are compared
			// in Java below.
			formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
			formatter.addIdWhereField(documentId, Columns.DOCUMENT_ID, (short) 1);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			String currDetailsXml = "";
			while (rs.next()) {
				// A NULL details column reads as "", so a request for "" matches it, while a null
				// request matches no row.
				currDetailsXml = getXmlAsString(rs, Columns.DETAILSXML);
				// stop at the first row whose details match the requested ones
				if (currDetailsXml.equals(detailsXml)) {
					retval = loadData(rs, base);
					base.successfulUpdate();
					break;
				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomDB", "loadByProjectDocumentDetails", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomDB", "loadByProjectDocumentDetails", statementString, ex);
			throw ex;
		} finally {
			// Close errors are swallowed, so the result or the exception from the try block
			// stands.
			try {
				if (rs != null) {rs.close();}
				if (s != null) {s.close();}
			} catch (SQLException e) {}
		}
		return retval;
	}
	
	/**
	 * @param projectId
	 * @return <code>true</code> if the project has at least one non-deleted deliverable, <code>false</code> when no document found in the project BOM.
	 */
	public boolean projectHasDeliverables( AppContext ctx, String projectId ) throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			setupResultFields(formatter);
			formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
			// Deleted rows are excluded, so a project whose BOM entries are all deleted returns
			// false.
			formatter.addNotDeletedWhereField();
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Returning from inside try still runs finally, so the statement is closed.
			if (rs.next())
				return true;
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomDB", "projectHasDeliverables", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomDB", "projectHasDeliverables", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {rs.close();}
				if (s != null) {s.close();}
			} catch (SQLException e) {}
		}
		return false;
	}

	public long getTotalNrOfDocumentsInBOM( AppContext ctx, String projectId ) throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addResultField("ID", (short) 9);
			formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
			formatter.addNotDeletedWhereField();
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only column 1 of the first row is read, as an int widened to long; no row gives 0,
			// and deleted rows are filtered out.
			if (rs.next())
				return JdbcUtility.getInt(rs, 1);
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomDB", "getTotalNrOfDocumentsInBOM", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomDB", "getTotalNrOfDocumentsInBOM", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {rs.close();}
				if (s != null) {s.close();}
			} catch (SQLException e) {}
		}
		return 0;
	}

	/**
	 * Copies one summary-view row into the bean without moving the cursor, so the caller must
	 * position rs first; it returns true whenever it returns normally. Runtime errors are logged
	 * and rethrown, while SQL errors propagate unlogged.
	 */
	public boolean loadDeliverablesSummaryViewData(ResultSet rs, DeliverablesSummaryView del) throws SQLException {
		boolean retval = false;
		try {
			del.setProjectId(JdbcUtility.getID(rs, DeliverablesSummaryViewColumns.PROJECT_ID));
			del.setApprovalStatusId(JdbcUtility.getID(rs, DeliverablesSummaryViewColumns.APPROVAL_STATUS_ID));
			del.setApprovalCycle(JdbcUtility.getInt(rs, DeliverablesSummaryViewColumns.APPROVAL_CYCLE));
			del.setApprovalStatus(JdbcUtility.getString(rs, DeliverablesSummaryViewColumns.APPROVAL_TYPE_NAME));
			del.setIcon(JdbcUtility.getString(rs, DeliverablesSummaryViewColumns.ICON));
			del.setDisplayOrder(JdbcUtility.getInt(rs, DeliverablesSummaryViewColumns.DISPLAY_ORDER));
			del.setLabelTag(JdbcUtility.getString(rs, DeliverablesSummaryViewColumns.LABEL_TAG));
			del.setApprovalStatusCount(JdbcUtility.getInt(rs, DeliverablesSummaryViewColumns.COUNT));
			retval = true;
		} catch (RuntimeException ex) {
			log.logp(Level.SEVERE, "ProjectDocDB", "loadDeliverablesSummaryViewData", ex.getMessage());
			throw ex;
		}
		return retval;
	}

	/**
	 * Acts as an upsert: if a row with the same project, document and details XML exists, deleted
	 * or not, its object ID is copied onto base and that row is updated, leaving the Id argument
	 * unused. A new row is inserted only when none matches.
	 */
	@Override
	public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
		String projectId = ((ProjectDocBOM)base).getProjectID();
		String docId = ((ProjectDocBOM)base).getDocumentID();
		String detailsXml = ((ProjectDocBOM)base).getDetailsXml();
		ProjectDocBOM existObject = new ProjectDocBOM();
		boolean retval = loadByProjectDocumentDetails(ctx, projectId, docId, detailsXml, existObject);
		if (retval) {
			if(existObject.isDeleted())
				existObject.setDeleted(false);
			base.setObjectID(existObject.getObjectID());
			super.update(ctx, TABLENAME, base);
		} else {
			super.insert(ctx, TABLENAME, Id, base);
		}
	}

	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	/**
	 * Adds no result fields, so the selects above run with only what the formatter supplies
	 * itself.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {}

	/**
	 * Writes the same columns that loadData reads, plus the Deleted flag taken from the object.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
		try {
			formatter.addIdField(Columns.PROJECT_ID, ((ProjectDocBOM) object).getProjectID());
			formatter.addIdField(Columns.DOCUMENT_ID, ((ProjectDocBOM) object).getDocumentID());
			formatter.addDoubleField(Columns.FRACTIONAL_COUNT, ((ProjectDocBOM) object).getCount());
			formatter.addIntField(Columns.DOC_ORDER, ((ProjectDocBOM) object).getDocOrder());
			formatter.addIntField(Columns.REVISION, ((ProjectDocBOM) object).getRevision());
			String detailsXml = ((ProjectDocBOM) object).getDetailsXml();
			byte[] detailsBytes = null;
			// Details without a value per StringUtils.checkForValue are stored as NULL bytes,
			// which getXmlAsString reads back as "".
			if(StringUtils.checkForValue(detailsXml)){
				detailsBytes = detailsXml.getBytes("UTF-8");
			}
			formatter.addBytesField(Columns.DETAILSXML, detailsBytes);
			formatter.addBooleanField("Deleted", object.isDeleted());
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "ProjectDocBomDB", "setupData", ex.getMessage());
		}
	}

	/**
	 * Nothing further is saved after the row itself.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {}

	/**
	 * Delegates to the base class with the caller's view name, so the table is not fixed to
	 * TABLENAME here.
	 */
	@Override
	public void markAsDeleted(AppContext ctx, String Id, String viewName) throws SQLException, Exception {
		super.markAsDeleted(ctx, Id, viewName);
	}
}

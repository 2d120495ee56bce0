/*
 * Reads and writes page-list page property rows, one per page of a document version, and
 * bulk-loads pages joined with their document versions for many documents at once. Each query
 * method clears the context's shared select formatter, builds a query on the table, runs it on the
 * context's connection and maps rows through loadData, closing the result set and statement in
 * finally. The nested fetcher instead reads a view that carries page and document version columns
 * side by side, splitting each row between DocVersionDB and loadDataFromView. setupData maps
 * object fields onto the update formatter's columns.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.PageListPageDocVersionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageListPagePropertiesDB extends 
		BaseObjectDB<PageListPageProperties> {

	/**
	 * The table serves the direct loads, insert and update; the view is read only by the bulk
	 * fetcher.
	 */
	public static final String TABLENAME = "PageList_Page_Properties";
	public static final String VIEWNAME = "PageList_Page_DocVersionQ";

	private static final Logger _logger = LogMgr
			.getLogger(PageListPagePropertiesDB.class);

	/**
	 * The same constants feed loadData and setupData, so changing a value changes both the columns
	 * read and the columns written.
	 */
	public class Columns {
		public static final String DOCVERSIONID = "DocVersion_Id";
		public static final String VERSIONPAGEINDEX = "VersionPageIndex";
		public static final String PAGENAME = "PageName";
		public static final String APPROVELSTATUS = "Approval_Status";
		public static final String SOURCEID = "SourceID";
		public static final String SHEETNAME = "SheetName";
		public static final String SHEETSIDE = "SheetSide";
		public static final String BLANK = "Blank";
		public static final String ANNOTATION = "annotation";
	}

	/**
	 * Prefixed page columns of the view, read by loadDataFromView; the view's V_ columns in the
	 * same row are read by DocVersionDB.
	 */
	public class ViewColumns {
		public static final String PL_VERSIONPAGEINDEX = "PL_Page_versionIndex";
		public static final String PL_PAGENAME = "PL_Page_Pagename";
		public static final String PL_APPROVELSTATUS = "PL_Page_Approval_Status";
		public static final String PL_SOURCEID = "PL_Page_SourceID";
		public static final String PL_SHEETNAME = "PL_Page_SheetName";
		public static final String PL_SHEETSIDE = "PL_Page_SheetSide";
		public static final String PL_BLANK = "PL_Page_Blank";
		public static final String PL_ANNOTATION = "PL_Page_annotation";
	}

	/**
	 * Returns true when at least one row of the version has the given status. Deleted rows are not
	 * filtered out here. Any exception is logged and yields false, so a query failure reads as "no
	 * such page".
	 */
	public boolean existPageWithApprovalStatus(AppContext ctx,
			String docVersionID, String appStatus) {
		boolean retval = false;
		String statementString = "";

		SqlSelectFormatter formatter;

		Statement s = null;
		ResultSet rs = null;

		try {
			formatter = ctx.getSqlSelectFormatter();
			// The formatter comes from the context and is shared, so earlier where fields must be
			// cleared before building this query.
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVersionID,
					PageListPagePropertiesDB.Columns.DOCVERSIONID,
					(short) 1);

			formatter.addIdWhereField(appStatus,
					PageListPagePropertiesDB.Columns.APPROVELSTATUS,
					(short) 1);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Only existence matters, so just the first row is checked.
			if (rs.next()) {
				retval = true;
			} else {
				retval = false;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "PageListPageProperties",
					"existPageWithApprovalStatus", statementString, ex);
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "PageListPageProperties",
					"existPageWithApprovalStatus", statementString, ex);
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException e) {
			}

		}
		return retval;
	}

	/**
	 * Returns the first undeleted row matching version and page index, or null when none matches
	 * or the query fails. The returns inside try still run the finally block, so the result set
	 * and statement are closed before the caller gets the object.
	 */
	public PageListPageProperties loadByDocVersionIDandPageNr(
			AppContext ctx, String docVersionID, int pageIndex) {
		boolean retval = false;
		String statementString = "";

		SqlSelectFormatter formatter;

		Statement s = null;
		ResultSet rs = null;

		PageListPageProperties pageListPageProperties = null;

		try {
			formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVersionID,
					PageListPagePropertiesDB.Columns.DOCVERSIONID,
					(short) 1);

			formatter.addIntWhereField(pageIndex,
					PageListPagePropertiesDB.Columns.VERSIONPAGEINDEX,
					(short) 1,
					(short) -1);

			// Excludes soft-deleted pages, which loadByDocVersionID does not do.
			formatter.addBooleanWhereField(false,
					"Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next()) {
				pageListPageProperties = new PageListPageProperties();
				this.loadData(rs, pageListPageProperties);
				pageListPageProperties.successfulUpdate();
				return pageListPageProperties;

			} else {
				return null;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "FolderDB", "existByName",
					statementString, ex);
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "FolderDB", "existByName",
					statementString, ex);
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException e) {
			}

		}
		return pageListPageProperties;
	}

	/**
	 * Builds a map keyed by page index. Two rows with the same index keep only the later one: rows
	 * with indexes 1, 2, 2 give two entries, the second index-2 row winning. On a failure mid-loop
	 * the map holds the pages read so far and is still returned.
	 */
	public Hashtable<Integer, PageListPageProperties> loadByDocVersionID(
			AppContext ctx, String docVersionID) {

		Hashtable<Integer, PageListPageProperties> pages = new Hashtable<Integer, PageListPageProperties>();

		String statementString = "";
		SqlSelectFormatter formatter;
		Statement s = null;
		ResultSet rs = null;

		try {
			formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVersionID,
					PageListPagePropertiesDB.Columns.DOCVERSIONID,
					(short) 1);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				PageListPageProperties pageListPageProperties = new PageListPageProperties();
				this.loadData(rs, pageListPageProperties);
				pageListPageProperties.successfulUpdate();
				int index = pageListPageProperties.getVersionPageIndex();
				pages.put(index, pageListPageProperties);

			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "PageListPagePropertiesDB",
					"loadByDocVersionID", statementString, ex);
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "PageListPagePropertiesDB",
					"loadByDocVersionID", statementString, ex);
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException e) {
			}
		}
		return pages;
	}

	/**
	 * The base class loads its common fields first; only when it reports success are this table's
	 * columns read, so a false result leaves the object unfilled. Errors are logged and rethrown
	 * so callers such as loadList can propagate them.
	 */
	@Override
	protected boolean loadData(ResultSet rs, PageListPageProperties object)
			throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, object);
		if (retval) {
			try {
				object.setDocVersionID(JdbcUtility.getString(rs,
					PageListPagePropertiesDB.Columns.DOCVERSIONID));
				object.setApprovalStatus(JdbcUtility.getString(rs,
					PageListPagePropertiesDB.Columns.APPROVELSTATUS));
				object.setPageName(JdbcUtility.getString(rs,
					PageListPagePropertiesDB.Columns.PAGENAME));
				object.setVersionPageIndex(JdbcUtility.getInt(rs,
					PageListPagePropertiesDB.Columns.VERSIONPAGEINDEX));
				object.setSourceID(JdbcUtility.getString(rs,
					PageListPagePropertiesDB.Columns.SOURCEID));
				object.setSheetName(JdbcUtility.getString(rs,
					PageListPagePropertiesDB.Columns.SHEETNAME));
				object.setSheetSide(JdbcUtility.getString(rs,
					PageListPagePropertiesDB.Columns.SHEETSIDE));
				// Blank and annotation are read as ints, while setupData writes Blank through the
				// boolean field method and annotation as an int.
				object.setBlank(JdbcUtility.getInt(rs,
					PageListPagePropertiesDB.Columns.BLANK));
				object.setHasAnnotation(JdbcUtility.getInt(rs,
					PageListPagePropertiesDB.Columns.ANNOTATION));
				object.setLoaded(true);
				retval = true;
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, "PageListPagePropertiesDB",
						"loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				_logger.logp(Level.SEVERE, "PageListPagePropertiesDB",
						"loadData", ex.getMessage());
				throw ex;
			}
		}

		return retval;
	}
	
	/**
	 * Fills only status, name, page index and version id from a view row; source, sheet, blank and
	 * annotation stay unset, and the base class fields are not loaded. It returns true unless it
	 * throws.
	 */
	protected boolean loadDataFromView(ResultSet rs,
			PageListPageProperties pageProperties) throws SQLException {
		boolean retval = false;
		
			try {
				pageProperties.setApprovalStatus(JdbcUtility.getString(rs, ViewColumns.PL_APPROVELSTATUS));
				pageProperties.setPageName(JdbcUtility.getString(rs, ViewColumns.PL_PAGENAME));
				pageProperties.setVersionPageIndex(JdbcUtility.getInt(rs, ViewColumns.PL_VERSIONPAGEINDEX));
				// The version id comes from the view's V_Id column, shared with the document
				// version part of the row.
				pageProperties.setDocVersionID(JdbcUtility.getString(rs, "V_Id"));
				pageProperties.setLoaded(true);
				
				retval = true;
			} catch (RuntimeException ex) {
				_logger.logp(Level.SEVERE, "PageListPagePropertiesDB",
						"loadDataFromView", ex.getMessage());
				throw ex;
			}

		return retval;
	}
	

	/**
	 * Delegates to the base loader with this class's table.
	 */
	public boolean load(AppContext ctx, String Id, PageListPageProperties base)
			throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Replaces the caller's list with every undeleted row that loadData accepts and returns true
	 * on success. The list is emptied only after the query has run, so a failing query leaves its
	 * old contents; a failure while reading rows leaves it partly filled. Exceptions are logged
	 * and rethrown.
	 */
	public boolean loadList(AppContext ctx,
			Vector<PageListPageProperties> pageListDocVersionPropertiesList)
			throws SQLException, Exception {
		String statementString = "";
		SqlSelectFormatter formatter;
		Statement s = null;
		ResultSet rs = null;

		boolean retval = false;

		try {
			formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			// This class's setupResultFields adds nothing, so the formatter's default field
			// selection stands.
			setupResultFields(formatter);

			formatter.addBooleanWhereField(false,
					"Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			PageListPageProperties pageListDocVersionProperties = null;

			pageListDocVersionPropertiesList.removeAllElements();

			while (rs.next()) {
				pageListDocVersionProperties = new PageListPageProperties();
				if (true == loadData(rs, pageListDocVersionProperties)) {
					pageListDocVersionPropertiesList
							.addElement(pageListDocVersionProperties);
				}
			}

			retval = true;
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "UserMgrDB", "load", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "UserMgrDB", "load", statementString, ex);
			throw ex;
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException e) {
			}
		}

		return retval;				
	}
	
	/**
	 * Hands the request to the FetchHandler with a new fetcher; the fetcher's bulk identifier is
	 * what ties this request to others of the same kind.
	 */
	public FetchResult<List<PageListPageDocVersionView>> loadPageListPageDocVersionViewByDocId(
			FetchHandler fh, AppContext ctx, String docId) {
		return fh.requestItem(ctx, docId, new PageListPageDocVersionViewByDocId());
	}
	
	/**
	 * Bulk loader mapping each document id to its page and version views.
	 */
	public class PageListPageDocVersionViewByDocId implements
	Fetcher<AppContext, String, List<PageListPageDocVersionView>> {
	
		@Override
		public String getBulkIdentifier() {
			// The class name is the same for every instance, so all instances report one
			// identifier whichever outer object created them.
			return this.getClass().getName();
		}
		
		@Override
		public Map<String, List<PageListPageDocVersionView>> load(
				AppContext ctx, List<String> ids) throws Exception {		
			Map<String, List<PageListPageDocVersionView>> results = new HashMap<String, List<PageListPageDocVersionView>>();
			// Seeding an empty list per id makes ids without rows map to an empty list and gives
			// the loop a list to append to; duplicate ids collapse into one key.
			for(String id : ids){
				results.put(id, new LinkedList<PageListPageDocVersionView>());
			}
		
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();		
			formatter.setView(PageListPagePropertiesDB.VIEWNAME);
	
			formatter.addIdSetWhereField(ids,
					"V_Doc_Id");
			
			formatter.addBooleanWhereField(false,
					"V_Deleted");
			
			// Ordering by document, version counter and page index puts each document's list in
			// version order, pages ascending within a version, since rows are appended as read.
			formatter.addOrderByField("V_Doc_Id");
			formatter.addOrderByField("V_Version_counter");
			formatter.addOrderByField(PageListPagePropertiesDB.ViewColumns.PL_VERSIONPAGEINDEX);
			
			String statementString = formatter.getStatement();
			
			// Reads the V_ columns of the same row into a DocVersion.
			DocVersionDB docVersionDB = new DocVersionDB();		
			
			try(Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(statementString);) {
				while (rs.next()) {
					PageListPageProperties pageListPageProperties = new PageListPageProperties();
					DocVersion docVersion = new DocVersion();
					// A row is skipped when either loader reports false; loadDataFromView itself
					// only returns true or throws.
					if (!docVersionDB.loadDataFromView(rs, docVersion) ||
							!loadDataFromView(rs, pageListPageProperties)){
						continue;
					}
					// The document id read from the row selects which pre-seeded list receives the
					// pair.
					results.get(docVersion.getDocumentID()).add(new PageListPageDocVersionView(pageListPageProperties, docVersion));
				}
			}catch(SQLException ex){
				// The query text is logged and the exception rethrown, so no partial map reaches
				// the caller.
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			}
		return results;
		}
	}
	
	/**
	 * Both writes target this class's table through the base class.
	 */
	@Override
	public void update(AppContext ctx, PageListPageProperties base)
			throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, PageListPageProperties base)
			throws SQLException, Exception, NameConflictException {
		super.insert(ctx, TABLENAME, Id, base);
	}

	/**
	 * Selects no extra result fields.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		return;
	}

	/**
	 * Writes every entry of Columns plus Deleted, so a new column needs a line here and in
	 * loadData.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter,
			PageListPageProperties object) {
		formatter.addStringField(PageListPagePropertiesDB.Columns.DOCVERSIONID,
				object.getDocVersionID(),
				false);
		
		formatter.addStringField(PageListPagePropertiesDB.Columns.PAGENAME,
				object.getPageName(), 
				false);
		
		formatter.addStringField(PageListPagePropertiesDB.Columns.APPROVELSTATUS,
				object.getApprovalStatus(), 
				false);
		
		formatter.addIntField(PageListPagePropertiesDB.Columns.VERSIONPAGEINDEX,
				object.getVersionPageIndex());
		
		formatter.addStringField(PageListPagePropertiesDB.Columns.SOURCEID,
				object.getSourceID(), 
				false);
		
		formatter.addStringField(PageListPagePropertiesDB.Columns.SHEETNAME,
				object.getSheetName(), 
				false);
		
		formatter.addStringField(PageListPagePropertiesDB.Columns.SHEETSIDE,
				object.getSheetSide(), 
				false);
		
		formatter.addBooleanField(PageListPagePropertiesDB.Columns.BLANK,
				object.getBlank());
		
		formatter.addIntField(PageListPagePropertiesDB.Columns.ANNOTATION,
				object.getHasAnnotation());
		
		// Deleted is written from the object, which is how the Deleted filters in the loads see
		// soft-deleted pages.
		formatter.addBooleanField("Deleted",
				object.isDeleted());
	}

	/**
	 * Pages have no sub-items, so saving stops at this row.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, PageListPageProperties object)
			throws SQLException, Exception {
	}
}

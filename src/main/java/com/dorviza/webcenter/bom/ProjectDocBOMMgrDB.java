/*
 * Reads rows from the Project_Doc_Bom and Bom_Deliverables_SummaryQ views into collections the
 * caller supplies. Each query method resets the context's shared SqlSelectFormatter, builds a
 * SELECT, runs it on the context connection and passes every row to a ProjectDocBOMDB loader,
 * keeping only rows the loader accepts. For more than 1000 ids, the multi-project summary loader
 * splits them into batches and merges every batch into one map keyed by project id. Failures are
 * logged with the generated statement text and rethrown.
 */
package com.dorviza.webcenter.bom;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectDocBOMMgrDB {
	private static final Logger log = LogMgr.getLogger(ProjectDocBOMMgrDB.class);

	/**
	 * Loads the non-deleted BOM entries of a project, ordered by document order.
	 */
	public boolean loadByProjectId(AppContext iAppContext, String iProjectId,
			Vector<ProjectDocBOM> iList) throws SQLException, Exception {
		// Each row's loadData result overwrites retval, so the method reports only the last row's
		// outcome, and false when the query returns no rows.
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {

			SqlSelectFormatter formatter = iAppContext.getSqlSelectFormatter();
			// The formatter comes from the context and may still hold clauses from an earlier
			// query, so it is cleared before this statement is built.
			formatter.clear();
			formatter.setView("Project_Doc_Bom");
			formatter.addIdWhereField(iProjectId, "Project_Id",
					(short) 1);
			formatter
					.addBooleanWhereField(false, "Deleted");
			// Rows arrive sorted on DocOrder, so the list keeps document order.
			formatter.addOrderByField("DocOrder",
					(short) -1,
					(short) 0);

			statementString = formatter.getStatement();
			s = iAppContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectDocBOMDB lProjDocDB = new ProjectDocBOMDB();
			// The list is emptied only after executeQuery succeeds, so a query failure leaves the
			// caller's earlier content in place.
			iList.removeAllElements();
			while (rs.next()) {
				ProjectDocBOM lProjDoc = new ProjectDocBOM();
				// A row the loader rejects is skipped without error, but it still sets retval.
				retval = lProjDocDB.loadData(rs, lProjDoc);
				if (retval) {
					iList.addElement(lProjDoc);
				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB", "loadByProjectId",
					statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB", "loadByProjectId",
					statementString, ex);
			throw ex;
		} finally {
			// Close failures are ignored here so they cannot replace an exception already leaving
			// the try block or change the return value.
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException exe) {
			}
		}
		return retval;
	}

	/**
	 * Loads the non-deleted BOM entries of a document within a project.
	 */
	public boolean loadByDocumentAndProject(AppContext iAppContext,
			String iProjectId, String iDocumentId, List<ProjectDocBOM> iList)
			throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {

			SqlSelectFormatter formatter = iAppContext.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_Doc_Bom");
			// Both the document id and the project id must match, and deleted rows are excluded.
			formatter.addIdWhereField(iDocumentId, "Doc_Id",
					(short) 1);
			formatter.addIdWhereField(iProjectId, "Project_Id",
					(short) 1);
			formatter
					.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = iAppContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectDocBOMDB lProjDocDB = new ProjectDocBOMDB();
			// This overload takes any List and empties it with clear, again only after the query
			// has run.
			iList.clear();
			while (rs.next()) {
				ProjectDocBOM lProjDoc = new ProjectDocBOM();
				retval = lProjDocDB.loadData(rs, lProjDoc);
				if (retval) {
					iList.add(lProjDoc);
				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB", "loadByDocumentId",
					statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB", "loadByDocumentId",
					statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException exe) {
				// Unlike the other loaders, a close failure here is logged and rethrown, so it
				// replaces whatever the try block returned or threw.
				log.logp(Level.SEVERE, "ProjectDocBomMgrDB", "loadByDocumentId",
						statementString, exe);
				throw exe;
			}
		}
		return retval;
	}

	/**
	 * Loads the non-deleted BOM entries of a document.
	 */
	public boolean loadByDocumentId(AppContext iAppContext, String iDocumentId,
			Vector<ProjectDocBOM> iList) throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {

			SqlSelectFormatter formatter = iAppContext.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_Doc_Bom");
			formatter.addIdWhereField(iDocumentId, "Doc_Id",
					(short) 1);
			formatter
					.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = iAppContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectDocBOMDB lProjDocDB = new ProjectDocBOMDB();
			iList.removeAllElements();
			while (rs.next()) {
				ProjectDocBOM lProjDoc = new ProjectDocBOM();
				retval = lProjDocDB.loadData(rs, lProjDoc);
				if (retval) {
					iList.addElement(lProjDoc);
				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB", "loadByDocumentId",
					statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB", "loadByDocumentId",
					statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException exe) {
			}
		}
		return retval;
	}

	/**
	 * Loads the deliverables summary of a single project.
	 */
	public boolean loadDeliverablesSummaryList(AppContext iAppContext,
			String iProjectId, Vector<DeliverablesSummaryView> iList)
			throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {

			SqlSelectFormatter formatter = iAppContext.getSqlSelectFormatter();
			formatter.clear();
			// Summary rows come from a different view than the BOM entries and are sorted by
			// project and then by A_Display_Order.
			formatter.setView("Bom_Deliverables_SummaryQ");
			formatter.addIdWhereField(iProjectId,
					"P_Project_Id",
					(short) 1);
			formatter.addOrderByField("P_Project_Id");
			formatter
					.addOrderByField("A_Display_Order");

			statementString = formatter.getStatement();
			s = iAppContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectDocBOMDB lProjectDocBomDB = new ProjectDocBOMDB();
			iList.removeAllElements();
			while (rs.next()) {
				DeliverablesSummaryView lDeliverablesSummaryView = new DeliverablesSummaryView();
				// Rows are mapped by loadDeliverablesSummaryViewData rather than loadData, because
				// this view has its own columns.
				retval = lProjectDocBomDB.loadDeliverablesSummaryViewData(rs,
						lDeliverablesSummaryView);
				if (retval) {
					iList.addElement(lDeliverablesSummaryView);
				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB",
					"loadDeliverablesSummaryList", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB",
					"loadDeliverablesSummaryList", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException exe) {
			}
		}
		return retval;
	}

	/**
	 * 
	 * Allows to load summary information for multiple projects at once
	 * 
	 * @param iAppContext
	 * @param projectIDList
	 * @param iSummariesByProjectID
	 *            filled with the summaries per project id
	 * @return true if summary data was loaded
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadDeliverablesSummaryList(AppContext iAppContext,
			Vector<String> projectIDList,
			Map<String, Vector<DeliverablesSummaryView>> iSummariesByProjectID)
			throws SQLException, Exception {
		boolean retval = false;

		// The map is cleared once, before any batch runs, because loadDeliverablesSummaryListImpl
		// only adds to it.
		iSummariesByProjectID.clear();

		SqlSelectFormatter formatter = iAppContext.getSqlSelectFormatter();

		/*
		 * If the set of projects is too large, query it in batches
		 */
		boolean projectListExceedsLimit = false;
		// Example: 2500 ids exceed the limit and are split with chunk size 1000, while exactly
		// 1000 ids take the single-query path. A null list also skips batching and goes to the
		// single-query path unchanged.
		if (projectIDList != null
				&& projectIDList.size() > 1000)
			projectListExceedsLimit = true;

		if (projectListExceedsLimit) {
			// split the query into smaller batches
			Vector<Vector<String>> batchedProjectIDList = VectorUtils
					.splitVectorIntoSmallerChunks(projectIDList,
							1000);
			for (Vector<String> curProjIDs : batchedProjectIDList) {
				// Every batch reuses the same formatter, and the worker clears it before building
				// each query.
				loadDeliverablesSummaryListImpl(iAppContext, formatter,
						curProjIDs, iSummariesByProjectID);
			}

			// In batch mode the per-batch results are ignored, and retval is true once any project
			// has received at least one summary row.
			if (iSummariesByProjectID.size() > 0)
				retval = true;
		} else {
			// On this path the worker's result is returned directly: true for an empty list, which
			// skips the query, otherwise the last row's loader outcome.
			retval = loadDeliverablesSummaryListImpl(iAppContext, formatter,
					projectIDList, iSummariesByProjectID);
		}
		return retval;
	}

	/**
	 * Worker for one id set. It appends to the map and never clears it, so calls for successive
	 * batches accumulate into the same map.
	 */
	public boolean loadDeliverablesSummaryListImpl(AppContext iAppContext,
			SqlSelectFormatter formatter, Collection<String> projectIDList,
			Map<String, Vector<DeliverablesSummaryView>> iSummariesByProjectID)
			throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		// An empty id set returns true at once, without building a statement or touching the map.
		if (projectIDList.isEmpty())
			return true;

		try {

			formatter.clear();
			formatter.setView("Bom_Deliverables_SummaryQ");
			// All ids go into one set condition. The public overload keeps each call to at most
			// 1000 ids.
			formatter
					.addIdSetWhereField(projectIDList,
							"P_Project_Id");
			formatter.addOrderByField("P_Project_Id");
			formatter
					.addOrderByField("A_Display_Order");

			statementString = formatter.getStatement();
			s = iAppContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectDocBOMDB lProjectDocBomDB = new ProjectDocBOMDB();

			while (rs.next()) {
				DeliverablesSummaryView lDeliverablesSummaryView = new DeliverablesSummaryView();
				retval = lProjectDocBomDB.loadDeliverablesSummaryViewData(rs,
						lDeliverablesSummaryView);
				if (retval) {
					// The project id is read again from the row so that each summary can be filed
					// under its project.
					String projectID = JdbcUtility.getID(rs,
							"P_Project_Id");
					Vector<DeliverablesSummaryView> bomList = iSummariesByProjectID
							.get(projectID);
					// A project's list is created on its first row, so projects with no rows get
					// no map entry. Because the rows are sorted, each list keeps A_Display_Order
					// order.
					if (bomList == null) {
						bomList = new Vector<DeliverablesSummaryView>();
						iSummariesByProjectID.put(projectID, bomList);
					}
					bomList.add(lDeliverablesSummaryView);
				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB",
					"loadDeliverablesSummaryList", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "ProjectDocBomMgrDB",
					"loadDeliverablesSummaryList", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException exe) {
			}
		}
		return retval;
	}

}

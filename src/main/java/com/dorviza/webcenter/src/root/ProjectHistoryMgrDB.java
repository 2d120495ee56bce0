/*
 * Reads project audit-trail records through the per-context SqlSelectFormatter, which each method
 * clears before building its query. The overridden hooks from the generic base
 * (addSpecificSQLClause, setupViewResultFields and loadHistoryRecords) send list loads into
 * buildProjectHistory, which passes each row to HistoryUtil.loadHistoryView with a mapper that
 * fills a ProjectHistory through the shared historyDB field. When the filter has no target project
 * ID, the query joins Projects and selects the project name under an alias that the mapper reads
 * back. Other public methods load status-change events for one or several projects, or fetch a
 * single record by ID and join its continuation rows of New_Value onto it.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.audittrail.GenericProjectHistoryMgrDB;
import com.dorviza.webcenter.history.filter.ProjectHistoryFilter;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.HistoryUtil;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.view.ProjectHistoryView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectHistoryMgrDB extends GenericProjectHistoryMgrDB<ProjectHistoryView, ProjectHistoryFilter> {

	/**
	 * Shared reader used by the row mappers in buildProjectHistory and
	 * loadProjectHistoryByMinEventID; the event loaders create their own local ProjectHistoryDB
	 * instead.
	 */
	ProjectHistoryDB historyDB = new ProjectHistoryDB();
	private static final Logger _logger = LogMgr.getLogger(ProjectHistoryMgrDB.class);
	/**
	 * Alias written by setupViewResultFields and read by buildProjectHistory; both sides must use
	 * this same constant or the name lookup finds no column.
	 */
	private final static String PROJECTNAMECOLUMN = "Projects_ProjectName";

	@Override
	protected Logger getLogger() {
		return _logger;
	}

	@Override
	protected void addSpecificSQLClause(SqlSelectFormatter formatter, ProjectHistoryFilter filter) {
		// A target ID narrows the query to one project and needs no join; without one, Projects is
		// inner-joined so the project name can be filtered on here and selected in
		// setupViewResultFields.
		filter.getTargetID().ifPresentOrElse(
				id -> formatter.addIdWhereField(id, "Project_History.Project_id"),
				() -> {
					formatter.addJoin("Projects", "Projects", "Project_History.Project_id", "Projects.ID",
							JoinField.JOIN_INNER);

					// The name condition is added only when checkForValue accepts the name, so an
					// absent name leaves all projects in the result.
					if (StringUtils.checkForValue(filter.getProjectName())) {
						formatter.addStringWhereField(filter.getProjectName(), "Projects.ProjectName");
					}

				});
	}

	@Override
	protected List<ProjectHistoryView> loadHistoryRecords(AppContext ctx, String statement, ProjectHistoryFilter filter)
			throws SQLException {
		// The last argument is true exactly when the filter has no target ID, which is the same
		// case in which setupViewResultFields adds the project-name column the mapper then reads.
		return buildProjectHistory(ctx, statement, true, filter.getPageNumber(), filter.getPageSize(),
				filter.getTargetID().isEmpty());
	}


	/**
	 * Replaces the caller's vector contents with the matching records and returns whether any were
	 * found; the vector is cleared only after the query succeeds, so a failing query leaves it
	 * untouched.
	 */
	public boolean loadProjectStatusHistoryView(AppContext ctx, String projectID, Vector<ProjectHistoryView> objectList,
			boolean loadOperatorInfo) throws SQLException, Exception {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		// A null filter keeps the project-name column out of the select, which matches the false
		// allProjectsHistoryPage flag passed to buildProjectHistory below.
		setupViewResultFields(formatter, null);
		setupGenericView(formatter);
		formatter.addIdWhereField(projectID, "Project_History.Project_id", (short) 1);
		formatter.addStringWhereField("00001_0000000001", "Project_History.Event_id", (short) 1,
				(short) -1);
		formatter.addStringWhereField(null, "Project_History.Extra_Info", (short) 11,
				(short) -1);
		formatter.addOrderByField("PH_Event_Date", (short) -1);

		String statementString = formatter.getStatement();

		// Start 0 and page size -1 are passed through unchanged to HistoryUtil.loadHistoryView.
		List<ProjectHistoryView> historyList = buildProjectHistory(ctx, statementString, loadOperatorInfo, 0, -1, false);
		objectList.clear();
		objectList.addAll(historyList);

		return CollectionUtils.checkForValue(objectList);
	}

	/**
	 * Queries the Project_History table directly, skipping Deleted rows, and returns events oldest
	 * first by Event_Date; it yields an empty list when nothing matches, and logs and rethrows any
	 * SQLException.
	 */
	public List<ProjectHistory> loadProjectStatusChangeEvents(AppContext ctx, String projectID)
			throws SQLException, Exception {
		List<ProjectHistory> projectDurations = new ArrayList<ProjectHistory>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_History");

		formatter.addIdWhereField(projectID, "Project_id", (short) 1);
		formatter.addIdWhereField("00001_0000000001", "Event_id", (short) 1);
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addOrderByField("Event_Date");

		String query = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {

			ProjectHistoryDB projectHistoryDB = new ProjectHistoryDB();

			while (rs.next()) {
				ProjectHistory history = new ProjectHistory();
				// Rows come from the plain table, so loadData is used here rather than the view
				// reader used by the other loaders.
				projectHistoryDB.loadData(rs, history);
				projectDurations.add(history);
			}
			return projectDurations;

		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadProjectStatusChangeEvents", e);
			throw e;
		}
	}

	/**
	 * Same query for a set of projects, grouped by project ID; ordering by Project_id then
	 * Event_Date keeps each list in date order, and projects with no events get no key at all.
	 */
	public HashMap<String, List<ProjectHistory>> loadProjectStatusChangeEvents(AppContext ctx,
			Vector<String> projectIDs) throws SQLException, Exception {
		HashMap<String, List<ProjectHistory>> projectDurations = new HashMap<String, List<ProjectHistory>>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_History");

		formatter.addIdSetWhereField(projectIDs, "Project_id");
		formatter.addIdWhereField("00001_0000000001", "Event_id", (short) 1);
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addOrderByField("Project_id");
		formatter.addOrderByField("Event_Date");

		String query = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {

			ProjectHistoryDB projectHistoryDB = new ProjectHistoryDB();

			while (rs.next()) {
				ProjectHistory history = new ProjectHistory();
				projectHistoryDB.loadData(rs, history);
				List<ProjectHistory> historyList = null;
				// Get-or-create per project: rows for A, A, B give {A: [a1, a2], B: [b1]};
				// re-putting an existing list only stores the same reference again.
				if (projectDurations.containsKey(history.getProjectID())) {
					historyList = projectDurations.get(history.getProjectID());
				} else {
					historyList = new ArrayList<>();
				}

				historyList.add(history);
				projectDurations.put(history.getProjectID(), historyList);
			}
			return projectDurations;

		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadProjectStatusChangeEvents", e);
			throw e;
		}
	}

	/**
	 * The mapper turns a row-level SQLException into a WebCenterRemoteException, which the outer
	 * catch does not intercept, so only statement-level SQL failures are logged and rethrown as
	 * SQLException here.
	 */
	private List<ProjectHistoryView> buildProjectHistory(AppContext ctx, String statementString,
			boolean loadOperatorInfo, int pageNumber, int pageSize, boolean allProjectsHistoryPage) throws SQLException {

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet resultSet = s.executeQuery(statementString)) {

			List<ProjectHistoryView> projectHistoryList = new ArrayList<ProjectHistoryView>();
			HistoryUtil.loadHistoryView(resultSet, projectHistoryList, 0, pageSize, ProjectHistoryView::new, rs -> {
				try {
					ProjectHistory projectHistory = new ProjectHistory();
					historyDB.loadDataFromView(rs, projectHistory);

					// The project-name column is read only when the caller signals that the alias
					// was selected; reading it otherwise would target a column absent from the
					// result set.
					if (allProjectsHistoryPage) {
						// we need to get the project name
						String projectName = JdbcUtility.getString(rs, PROJECTNAMECOLUMN);
						projectHistory.setProjectName(projectName);
					}

					return projectHistory;

				} catch (SQLException e) {
					_logger.log(Level.SEVERE, "ProjectHistoryMgrDB:buildProjectHistory", e);
					throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
				}
			});

			return projectHistoryList;
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "buildProjectHistory", ex);
			throw ex;
		}

	}

	/**
	 * Validates the ID format before any query runs, then loads at most one row, since the page
	 * size is 1, and completes its New_Value from continuation rows.
	 */
	public ProjectHistoryView loadProjectHistoryByMinEventID(AppContext ctx, String minEventID) throws SQLException {
		if (!IdGenerator.isIDFormat(minEventID)) {
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
					"The required 'minEventID' parameter missing");
		}

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		setupViewResultFields(formatter, null);
		setupGenericView(formatter);
		formatter.addIdWhereField(minEventID, "Project_History.ID");

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())) {

			List<ProjectHistoryView> projectHistoryList = new ArrayList<ProjectHistoryView>();
			HistoryUtil.loadHistoryView(rs, projectHistoryList, 0, 1, ProjectHistoryView::new, resultSet -> {
				try {
					ProjectHistory projectHistory = new ProjectHistory();
					historyDB.loadDataFromView(resultSet, projectHistory);

					return projectHistory;
				} catch (SQLException e1) {
					_logger.log(Level.SEVERE, "ProjectHistoryMgrDB:loadProjectHistoryByMinEventID", e1);
					throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e1);
				}
			});

			// An empty list means no record has that ID, so the caller gets an invalid-parameter
			// error rather than null; that exception is not an SQLException, so the catch below
			// leaves it as it is.
			if (CollectionUtils.checkForValue(projectHistoryList)) {
				ProjectHistoryView result = projectHistoryList.get(0);
				loadHistoryRecordDetails(ctx, result);
				return result;
			}

			// no history available
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
					"The provided minEventID does not correspond to an existing audit trail record");
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "ProjectHistoryMgrDB:loadProjectHistoryByMinEventID", e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
	}

	/**
	 * Finds the sibling rows sharing this record's event date, event, operator, delegator,
	 * project, document version and task, filtered on New_Value against "(cont", and appends their
	 * values in ID order.
	 */
	private void loadHistoryRecordDetails(AppContext ctx, ProjectHistoryView phView) {
		ProjectHistory ph = phView.getHistory();
		// Reusing and clearing the shared formatter is harmless here because the caller has
		// already taken its statement string.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField("New_Value");
		formatter.setView("Project_History");
		formatter.addTimestampWhereField(ph.getEventDate(), "Event_Date", (short) 1);
		formatter.addIdWhereField(ph.getEventID(), "Event_id");

		Operator operator = ph.getOperator();

		formatter.addIdWhereField(operator.getOperatorId(), "Operator_id");
		formatter.addIdWhereField(operator.getDelegatorId(), "Delegator_Id");
		formatter.addIdWhereField(ph.getProjectID(), "Project_id");
		formatter.addIdWhereField(ph.getDocVersionID(), "DocVersion_ID");
		formatter.addIdWhereField(ph.getTaskID(), "Task_ID");
		formatter.addStringWhereField("(cont", "New_Value", (short) 2, (short) -1);
		formatter.addOrderByField("ID");

		// append the continuation chunks of New_Value to the first part
		StringBuilder sb = new StringBuilder(ph.getNewValue());

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())) {
			while (rs.next()) {
				String newValue = JdbcUtility.getString(rs, 1);

				HistoryUtil.appendChunk(sb, newValue);
			}

			// The value is replaced only after every chunk is read, so a failing query leaves the
			// record's New_Value as first loaded.
			ph.setNewValue(sb.toString());

		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "ProjectHistoryMgrDB:loadHistoryRecordDetails", e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
	}

	@Override
	protected void setupViewResultFields(SqlSelectFormatter formatter, ProjectHistoryFilter filter) {
		super.setupViewResultFields(formatter, filter);
		
		// A null filter, as the two local loaders pass, skips the column; it is added only when
		// addSpecificSQLClause has joined Projects, which is what gives Projects.ProjectName a
		// source.
		if (filter != null && filter.getTargetID().isEmpty()) {
			formatter.addResultField("Projects.ProjectName", PROJECTNAMECOLUMN);
		}
	}
}

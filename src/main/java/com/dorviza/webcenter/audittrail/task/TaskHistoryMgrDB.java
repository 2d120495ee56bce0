/*
 * Supplies the task-specific parts of a project-history query and turns its result rows into
 * history views. addSpecificSQLClause limits the select to one task ID. loadHistoryRecords runs
 * the finished statement and fills ProjectHistoryView objects through HistoryUtil.loadHistoryView,
 * mapping each row onto a ProjectHistory with ProjectHistoryDB. getLogger returns the class's
 * single static logger.
 */
package com.dorviza.webcenter.audittrail.task;

import com.dorviza.webcenter.audittrail.GenericProjectHistoryMgrDB;
import com.dorviza.webcenter.history.filter.HistoryFilter;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.HistoryUtil;
import com.dorviza.webcenter.src.root.ProjectHistory;
import com.dorviza.webcenter.src.root.ProjectHistoryDB;
import com.dorviza.webcenter.src.root.view.ProjectHistoryView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TaskHistoryMgrDB extends GenericProjectHistoryMgrDB<ProjectHistoryView, HistoryFilter> {

    private static final Logger logger = LogMgr.getLogger(TaskHistoryMgrDB.class);

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected void addSpecificSQLClause(SqlSelectFormatter formatter, HistoryFilter filter) {
        // The filter must carry a target ID, because it is read with get() and is not checked
        // first.
        formatter.addIdWhereField(filter.getTargetID().get(), "Project_History.Task_ID");
    }

    @Override
    protected List<ProjectHistoryView> loadHistoryRecords(AppContext ctx, String statement, HistoryFilter filter) throws SQLException {
        // Try-with-resources closes the result set and the statement even when loading throws.
        try (Statement s =  ctx.getConnection().createStatement(); ResultSet resultSet = s.executeQuery(statement);) {
            List<ProjectHistoryView> projectHistoryList = new ArrayList<>();
            // One ProjectHistoryDB instance maps every row the lambda is handed.
            ProjectHistoryDB histoRecordDB = new ProjectHistoryDB();
            // Passes a fixed page number of 0 together with the filter's page size. The lambda
            // builds the ProjectHistory for each row that HistoryUtil asks for.
            HistoryUtil.loadHistoryView(resultSet, projectHistoryList, 0,
                                        filter.getPageSize(), ProjectHistoryView::new,
                                        (ResultSet rs) -> {
                                            try {
                                                ProjectHistory projectHistory = new ProjectHistory();
                                                histoRecordDB.loadDataFromView(rs, projectHistory);
                                                return projectHistory;
                                            } catch (SQLException e) {
                                                logger.log(Level.SEVERE, "TaskHistoryMgrDB::loadHistoryRecords",
                                                           e);
                                                throw new WebCenterRemoteException(
                                                        GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
                                            }
                                        });
            return projectHistoryList;
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "TaskHistoryMgrDB::loadHistoryRecords", ex);
            throw ex;
        }
    }

}

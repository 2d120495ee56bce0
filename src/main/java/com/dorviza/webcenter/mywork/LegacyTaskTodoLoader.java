package com.dorviza.webcenter.mywork;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.root.ProjectWcTaskMgrDB;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.usermaileventignore.LegacyUserMailEventIgnoreUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loader for Task to-do data from view "project_wctask_TodoQ".
 * <p>Records returned by this loader represent tasks to which a user was assigned</p>
 */
@Deprecated
public class LegacyTaskTodoLoader {

    private static final Logger logger = LogMgr.getLogger(LegacyTaskTodoLoader.class);

    private static final String VIEWNAME = "project_wctask_TodoQ";

    /**
     * Returns list of overdue tasks from <code>VIEWNAME</code> for the specified passed due date.
     *
     * @param reminderType     1 = task assigneee 2 = task owner 3 BPM - alert task assignee 4 BPM - alert task owner
     * @param lastSentBefore   this should be set for getting tasks for which over due notifications were not sent earlier
     *                         this time. for first time call its value should be passed as null.
     * @param lastProcessedUserId can be passed non null for getting tasks of a specific user. In most cases it should be
     *                         passed as non null value if a call to this method has to be made for getting remaining
     *                         tasks of a user. And in this case its value should be equal to last user Id from previous
     *                         call to this method.
     * @return result of loading the last fetched row
     * @throws SQLException
     * @throws Exception
     */
    public static boolean loadProjectWcTasksByPassedDueDate(AppContext ctx, Timestamp passedDate,
                                                            List<ProjectWcTaskView> resultTaskViewList, short reminderType,
                                                            Timestamp lastSentBefore, int numberOfRecordsToFetch, String lastProcessedUserId)
            throws SQLException, Exception {

        // The caller's list is emptied first, so it holds only this call's results.
        resultTaskViewList.clear();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.setView(VIEWNAME);
        // Compares the due date with passedDate using operator code 5.
        formatter.addTimestampWhereField(passedDate, "WCT_Due_Date", (short) 5);
        formatter.addBooleanWhereField(true, "P_Is_project_status_active");

        // only tasks without an overdue notification, or with one sent before lastSentBefore
        if (lastSentBefore == null) {

            // First run: only tasks that never had an overdue notification.
            formatter.addStringWhereField(null, "WCT_ODue_Notification_Sent_At");

        } else {

            // Later runs: a notification never sent, OR one sent before lastSentBefore; the extra
            // arguments group these two tests into one OR clause.
            formatter.addStringWhereField(null, "WCT_ODue_Notification_Sent_At", (short) 1, (short) -1, 2, (short) 1);
            formatter.addTimestampWhereField(lastSentBefore, "WCT_ODue_Notification_Sent_At", (short) 5, 1, (short) 2);
        }

        // for reminder types 2 and 4 only tasks with 'Not Started' status are considered
        if (reminderType == 2 || reminderType == 4) {
            formatter.addIdWhereField("00001_0000000001", "WCT_Task_Status_ID", (short) 11);
        }

        // for ignore overdue email events
        LegacyUserMailEventIgnoreUtil.addMailEventIgnoreCriteria(ctx, formatter, LegacyUserMailEventIgnoreUtil.OverDueType.TASKS);

        // Sorted by owner so that, with the limit below, the next call can continue after
        // lastProcessedUserId.
        formatter.addOrderByField("WCT_Owner_User_Id");
        if (lastProcessedUserId != null) {
            // Operator code 6 is taken to resume after the last user handled in the previous call.
            formatter.addStringWhereField(lastProcessedUserId, "WCT_Owner_User_Id", (short) 6, (short) -1);
        }
        formatter.specifyResultCountLimit(numberOfRecordsToFetch);

        String statementString = formatter.getStatement();

        boolean retval = false;

        try (Statement statement = ctx.getConnection().createStatement();
             ResultSet rs = statement.executeQuery(statementString)) {

            ProjectWcTaskDB projTaskDB = new ProjectWcTaskDB();
            ProjectWcTaskView projTaskView = null;

            while (rs.next()) {
                projTaskView = new ProjectWcTaskView();
                // retval reflects only the last row read; it stays false when no rows come back.
                retval = projTaskDB.loadDataFromView(rs, projTaskView, false);
                if (retval) {
                    projTaskView.setAssigneeUserID(JdbcUtility.getString(rs, "WCT_Owner_User_Id"));
                    projTaskView.successfulUpdate();
                    resultTaskViewList.add(projTaskView);
                }
            }

        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "ProjectWcTaskMgrDB::getOverDueProjectWcTasks", ex);
            throw ex;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "ProjectWcTaskMgrDB::getOverDueProjectWcTasks", ex);
            throw ex;
        }

        // BPM reminder types 3 and 4 drop tasks whose predecessors are not all complete. Removal
        // can leave the list smaller than the fetch limit.
        if (reminderType == 3 || reminderType == 4) {

            if (!VectorUtils.isEmptyOrNull(resultTaskViewList)) {

                ProjectWcTaskMgrDB taskDB = new ProjectWcTaskMgrDB();

                ProjectWcTaskView curTaskView;

                // Walks backwards so removing index i does not shift the entries still to be
                // visited.
                for (int i = resultTaskViewList.size() - 1; i >= 0; i--) {
                    curTaskView = resultTaskViewList.get(i);

                    // firing of BPM alert notification should only be for tasks for which
                    // all pred tasks were complete.
                    if (!taskDB.allTaskPredecessorsCompleted(ctx, curTaskView)) {
                        resultTaskViewList.remove(i);
                    }
                }
            }
        }

        return retval;
    }
}

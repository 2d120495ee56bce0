/*
 * Reads and updates session-tracker rows by building SQL text with the SqlSelectFormatter or
 * SqlUpdateFormatter held by the AppContext and running it on the context's connection. One path
 * returns a filtered, ordered and usually paged list of tracker views with a total count and an
 * overflow flag. The other splits a date range into hourly, daily or weekly periods and, for each
 * period, gathers session totals, peak concurrency, license totals and usage, and failed logins.
 * The shared formatter keeps its state between calls, so each step clears it before building a new
 * statement. A further method closes all open trackers with one UPDATE.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.license.ConcurrentLicenseMgr;
import com.dorviza.webcenter.license.NamedUserLicenseMgr;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.root.view.SessionTrackerView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.time.DateUtils;

public class SessionTrackerMgrDB extends BaseMgr {
    private static final Logger _logger = LogMgr.getLogger(SessionTrackerMgrDB.class);

    /**
     * Same as the three-argument overload with paging enabled, so the filter's page number and
     * size decide which rows are fetched.
     */
    public Triplet<Integer, List<SessionTrackerView>, Boolean> getSessionTrackersIn(AppContext ctx, AdvancedLoginTrackingFilter filter) throws SQLException {

        return getSessionTrackersIn(ctx, filter, false);
    }

    /**
     * Returns (total count, loaded views, overflow flag); throws IllegalArgumentException before
     * any SQL is built when either filter date is null.
     */
    public Triplet<Integer, List<SessionTrackerView>, Boolean> getSessionTrackersIn(AppContext ctx, AdvancedLoginTrackingFilter filter, boolean disablePaging) throws SQLException {
        if (filter.getStartDate() == null || filter.getEndDate() == null) {
            throw new IllegalArgumentException("The start or end date in the passed filter can not be null!");
        }
        List<SessionTrackerView> sessionTrackers = new ArrayList<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // Stays -1 only if no count is reached; every path that returns assigns it first.
        int totalCount = -1;
        // General
        formatter.clear();
        formatter.clear();
        // Listing rows come from this view, whose columns are prefixed ST_, U_, C_, L_ and SSOIC_.
        formatter.setView("Session_Trackers_ViewQ");

        // DateFilters
        Date start = filter.getStartDate();
        Date end = filter.getEndDate();
        // The six login and logout bounds below are wrapped in one group, so they act as a single
        // unit next to the filters added after them.
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
        formatter.addTimestampWhereField(new Timestamp(start.getTime()), "ST_Login_Time", (short) 4, 1, (short) 1);
        formatter.addTimestampWhereField(new Timestamp(end.getTime()), "ST_Login_Time", (short) 5, 2, (short) 2);
        formatter.addTimestampWhereField(new Timestamp(start.getTime()), "ST_Logout_Time", (short) 4, 1, (short) 1);
        formatter.addTimestampWhereField(new Timestamp(end.getTime()), "ST_Logout_Time", (short) 5, 2, (short) 2);
        formatter.addTimestampWhereField(new Timestamp(start.getTime()), "ST_Login_Time", (short) 2, 1, (short) 1);
        formatter.addTimestampWhereField(new Timestamp(end.getTime()), "ST_Logout_Time", (short) 3, 1, (short) 2);
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);

        // Login and logout methods
        if (filter.getLoginMethod() != null) {
            // Login and logout methods are matched by the enum constant name stored in the column.
            formatter.addStringWhereField(filter.getLoginMethod().name(), "ST_Login_Method");
        }
        if (filter.getLogoutMethod() != null) {

            formatter.addStringWhereField(filter.getLogoutMethod().name(), "ST_Logout_Method");
        }
        // Id
        if (filter.getSsoiId() != null) {
            // Two fixed id values do not filter on a real SSOI id: both pass a null SSOI value,
            // and they differ only in requiring ST_From_Id to be null or to be present. Any other
            // id is matched exactly.
            if (filter.getSsoiId().equals("00001_0000000001")) {
                formatter.addStringWhereField(null, "ST_SSOI_Id");
                formatter.addIsNullWhereField("ST_From_Id");
            } else if (filter.getSsoiId().equals("00001_0000000002")) {
                formatter.addStringWhereField(null, "ST_SSOI_Id");
                formatter.addIsNotNullWhereField("ST_From_Id");
            } else {
                formatter.addStringWhereField(filter.getSsoiId(), "ST_SSOI_Id");
            }

        }

        // Users
        if (filter.getUserQuery() != null) {
            // The same user text is applied to user name, first name and last name, with the
            // formatter's grouping arguments tying the three conditions together.
            formatter.addStringWhereField(filter.getUserQuery(), "U_UserName", (short) 1, (short) 4, 2, (short) 1);
            formatter.addStringWhereField(filter.getUserQuery(), "U_FirstName", (short) 1, (short) 4, 2, (short) 0);
            formatter.addStringWhereField(filter.getUserQuery(), "U_LastName", (short) 1, (short) 4, 1, (short) 2);
        }

        if (filter.getCompanyId() != null) {
            formatter.addStringWhereField(filter.getCompanyId(), "C_Id");
        }
        if (filter.getLocationId() != null) {
            formatter.addStringWhereField(filter.getLocationId(), "L_Id");
        }
        // Filters user names against three fixed names (CADX, CLEANUP, WORKFLOW), bracketed by two
        // null-valued entries whose grouping arguments open and close the set.
        if (filter.ignoreSystemUsers()) {
            formatter.addStringWhereField(null, "U_UserName", (short) 15, (short) -1, 2, (short) 1);
            formatter.addStringWhereField("CADX", "U_UserName", (short) 11, (short) -1, 1, (short) 1);
            formatter.addStringWhereField("CLEANUP", "U_UserName", (short) 11, (short) -1, 1, (short) -1);
            formatter.addStringWhereField("WORKFLOW", "U_UserName", (short) 11, (short) -1, 2, (short) 2);
            formatter.addStringWhereField(null, "U_UserName", (short) 15, (short) -1, 1, (short) 2);
        }

        // Each ordering other than the login- and logout-time ones adds login time descending as a
        // second key, so rows with equal primary values list the newest login first; unknown
        // orderings fall back to newest login first.
        switch (filter.getSTOrdering()) {
            case IP_ADDRESS_DESC:
                formatter.addOrderByField("ST_IP_Adress", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case LOGIN_METHOD_DESC:
                formatter.addOrderByField("ST_Login_Method", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case LOGIN_TIME_DESC:
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case LOGOUT_METHOD_DESC:
                formatter.addOrderByField("ST_Logout_Method", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case LOGOUT_TIME_DESC:
                formatter.addOrderByField("ST_Logout_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case SSOI_DESC:
                formatter.addOrderByField("SSOIC_name", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case USER_DESC:
                formatter.addOrderByField("U_UserName", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case IP_ADDRESS_ASC:
                formatter.addOrderByField("ST_IP_Adress");
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case LOGIN_METHOD_ASC:
                formatter.addOrderByField("ST_Login_Method");
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case LOGIN_TIME_ASC:
                formatter.addOrderByField("ST_Login_Time");
                break;
            case LOGOUT_METHOD_ASC:
                formatter.addOrderByField("ST_Logout_Method");
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case LOGOUT_TIME_ASC:
                formatter.addOrderByField("ST_Logout_Time");
                break;
            case SSOI_ASC:
                formatter.addOrderByField("SSOIC_name");
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case USER_ASC:
                formatter.addOrderByField("U_UserName");
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            default:
                formatter.addOrderByField("ST_Login_Time", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
        }

        // Get the paged data
        String sessionTrackerQuery;
        if (disablePaging) {
            sessionTrackerQuery = formatter.getStatement();
        } else {
            // The filter's page number starts at 1 and the formatter's at 0, e.g. page 3 with size
            // 50 becomes getPagedStatement(2, 50).
            sessionTrackerQuery = formatter.getPagedStatement(filter.getPageNumber() - 1, filter.getPageSize());
        }

        boolean queryOverflown = false;

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(sessionTrackerQuery)) {

            SessionTrackerDB sessionTrackerDB = new SessionTrackerDB();
            SessionTrackerView element;
            int rowCount = 0;

            while (rs.next()) {
                // Fetch at most 200000 rows; any further rows mark the result as overflown.
                if (++rowCount > SessionTrackerDB.MAX_RECORDS_SINGLE_SELECT_QUERY) {
                    queryOverflown = true;
                    break;
                }
                element = new SessionTrackerView();
                // Rows that loadDataFromView rejects are skipped, but they have already been
                // counted toward the overflow limit above.
                if (true == sessionTrackerDB.loadDataFromView(rs, element)) {
                    sessionTrackers.add(element);
                }
            }

            // Get the count of all nr of available resuls.
            if (disablePaging) {
                // Without paging the total is the number of views actually kept, so it excludes
                // rejected rows and rows beyond the limit.
                totalCount = sessionTrackers.size();
            } else {
                // The count query reuses the formatter's where fields from the listing query, with
                // the result columns replaced by one on ST_Id and the ordering dropped, so it
                // counts every matching row rather than one page.
                formatter.clearResultFields();
                formatter.clearOrderByFields();
                formatter.addResultField("ST_Id", (short) 9);
                try (ResultSet rs2 = s.executeQuery(formatter.getStatement())) {
                    // The first column of the single returned row is taken as the total count.
                    rs2.next();
                    totalCount = JdbcUtility.getInt(rs2, 1);
                }
            }
            return new Triplet<>(totalCount, sessionTrackers, queryOverflown);
        } catch (SQLException ex) {
            // The exception is logged here and rethrown unchanged, so callers still get the
            // SQLException.
            _logger.log(Level.SEVERE, "SessionTrackerMgrDB::getSessionTrackersIn", ex);
            throw ex;
        }
    }

    /**
     * Moves the caller's Calendar to startDate plus one period (hour, day or week) and returns
     * that time, e.g. HOURLY from 10:00 gives 11:00. Any other scope returns startDate unchanged.
     * The Calendar is overwritten, so callers may pass one instance for every period.
     */
    public static Date getEndDateOfPeriod(Date startDate, SystemUserLoadInfo.Scope scope, Calendar reuseCalendar) {
        reuseCalendar.setTime(startDate);
        switch (scope) {
            case HOURLY:
                reuseCalendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case DAILY:
                reuseCalendar.add(Calendar.DATE, 1);
                break;
            case WEEKLY:
                reuseCalendar.add(Calendar.WEEK_OF_MONTH, 1);
                break;
            default:
                break;
        }
        return reuseCalendar.getTime();
    }

    /**
     * Generates SessionTracker data, grouped by a specified time (hourly, daily or weekly data)
     * for a certain period. This time period is passed with a start- and end date.
     * <p>
     * **NOTE: The earliest dated items will be returned first!!
     * (so will start to retrieve the data from earlier to later dates)
     * <p>
     * The number of periods to retrieve can be limited to a maximum number (maxItemCount).
     *
     * @param durationStart : Start Date from which session trackers need to be grouped
     * @param durationEnd   : End Date from which session trackers need to be grouped
     * @param scope         : How to group the session trackers (Hourly, daily or weekly data)
     * @param maxItemCount  : limit on the number of periods. If more are available and doTruncate is set,
     *                      only the preceding (earliest dates) will be returned, the rest will be truncated.
     * @param doTruncate    : If true, the list of periods is truncated when it exceeds maxItemCount.
     *                      If false, then all items within the specific time period will be returned.
     */
    public Pair<List<SystemUserLoadInfo>, Boolean> getSessionTrackersByScopeType(AppContext ctx,
                                                                                 Date durationStart,
                                                                                 Date durationEnd,
                                                                                 SystemUserLoadInfo.Scope scope,
                                                                                 int maxItemCount,
                                                                                 boolean doTruncate) throws SQLException {
        // Period starts come out in ascending order, each being the start of one hour, day or
        // week.
        List<Date> durationDates = getListOfDatesForSpecificDuration(durationStart, durationEnd, scope);
        boolean wasTruncated = false;
        List<SystemUserLoadInfo> loadData = new ArrayList<>();
        // Truncation applies only when doTruncate is set and there are more dates than
        // maxItemCount; the Boolean in the result reports whether it happened.
        if (doTruncate && durationDates.size() > maxItemCount) {
            durationDates = durationDates.subList(0, maxItemCount - 1);
            wasTruncated = true;
        }

        // One Calendar is reused for all end-date calculations so that no new instance is made per
        // period.
        Calendar c = Calendar.getInstance();
        for (Date start : durationDates) {
            Date end = getEndDateOfPeriod(start, scope, c);
            SystemUserLoadInfo loadInfo = new SystemUserLoadInfo(start, scope);
            setTotalAndUniqueSessions(ctx, loadInfo, start, end);
            setMaxConcurrent(ctx, loadInfo, start, end);
            // setTotalLicenses must run before setLicenseUsage, which reads getTotalRegularLics
            // when moving surplus regular users to project creators.
            setTotalLicenses(loadInfo);
            setLicenseUsage(ctx, loadInfo, start, end);
            setFailedLoginCount(ctx, loadInfo, start, end);
            loadData.add(loadInfo);
        }
        return new Pair<>(loadData, wasTruncated);
    }

    /**
     * Returns the text "WITH x AS(...), cte AS(...)" for callers to extend with more CTEs or a
     * final SELECT. Result fields already added to the formatter before this call become extra
     * columns of x. On return the formatter still holds cte's view and conditions, so callers
     * clear it before building anything else.
     */
    private String baseCTE(SqlSelectFormatter formatter, Date start, Date end) {
        String cte1Name = "x";
        // Orders each tracker's two times so that Login_Time holds the earlier one, e.g. login
        // 10:05 with logout 09:50 becomes 09:50 to 10:05; rows with no logout keep their login
        // time and a null logout.
        String caseCondition = String.format("%s IS NULL or %s < %s", "Logout_Time", "Login_Time", "Logout_Time");
        formatter.addResultField("User_Id");
        formatter.addResultField(String.format("CASE WHEN %s then %s else %s end", caseCondition, "Login_Time", "Logout_Time"), "Login_Time");
        formatter.addResultField(String.format("CASE WHEN %s then %s else %s end", caseCondition, "Logout_Time", "Login_Time"), "Logout_Time");
        formatter.setView("Session_Trackers");
        String cte1Statement = formatter.getStatement();
        formatter.clear();

        // The cte step keeps sessions that touch the period, using the same six login and logout
        // bounds as the listing query.
        formatter.addTimestampWhereField(new Timestamp(start.getTime()), "Login_Time", (short) 4, 1, (short) 1);
        formatter.addTimestampWhereField(new Timestamp(end.getTime()), "Login_Time", (short) 5, 2, (short) 2);
        formatter.addTimestampWhereField(new Timestamp(start.getTime()), "Logout_Time", (short) 4, 1, (short) 1);
        formatter.addTimestampWhereField(new Timestamp(end.getTime()), "Logout_Time", (short) 5, 2, (short) 2);
        formatter.addTimestampWhereField(new Timestamp(start.getTime()), "Login_Time", (short) 2, 1, (short) 1);
        formatter.addTimestampWhereField(new Timestamp(end.getTime()), "Logout_Time", (short) 3, 1, (short) 2);

        formatter.setView(cte1Name);
        return String.format("WITH %s AS(%s), cte AS(%s)", cte1Name, cte1Statement, formatter.getStatement());
    }

    private void setTotalAndUniqueSessions(AppContext ctx, SystemUserLoadInfo loadInfo, Date start, Date end) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        String cte = baseCTE(formatter, start, end);
        formatter.clear();
        // Two aggregates over User_Id are requested; the first column is read as total sessions
        // and the second as unique sessions.
        formatter.addResultField("User_Id", (short) 9);
        formatter.addResultField("User_Id", (short) 15);
        formatter.setView("cte");
        String statement = String.format("%s %s", cte, formatter.getStatement());
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statement)) {
            // With no row the load info keeps its defaults for both counts.
            if (rs.next()) {
                int totalSessions = JdbcUtility.getInt(rs, 1);
                int uniqueSessions = JdbcUtility.getInt(rs, 2);
                loadInfo.setTotalSessions(totalSessions);
                loadInfo.setUniqueSessions(uniqueSessions);
            }
        }
    }

    /**
     * Computes the peak number of sessions open at the same time within the period, kept in the
     * period sessions built by baseCTE.
     */
    private void setMaxConcurrent(AppContext ctx, SystemUserLoadInfo loadInfo, Date start, Date end) throws SQLException {

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        String cte1 = baseCTE(formatter, start, end);
        String baseCTEName = "cte";
        // y turns each session into a +1 event at its login time and a -1 event at its logout
        // time; open sessions add only the +1.
        String cte2 = String.format("y (val,time) as (SELECT %d, %s FROM %s where %s is not null UNION ALL SELECT %d, %s FROM %s where %s is not null)",
                1, "Login_Time", baseCTEName, "Login_Time",
                -1, "Logout_Time", baseCTEName, "Logout_Time");
        formatter.clear();
        formatter.setView("y");
        // Events are sorted by time only, so a login and a logout at the same instant have no
        // defined order between them.
        formatter.addOrderByField("time");
        String statement = String.format("%s,%s %s", cte1, cte2, formatter.getStatement());
        // Stays -1 when the query returns no events, which separates "no data" from a real peak of
        // 0.
        int maxCounter = -1;
        int counter = 0;
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statement)) {
            while (rs.next()) {
                // Running sum of the events, e.g. logins at 9:00 and 9:30, a logout at 10:00 and a
                // login at 10:15 give 1, 2, 1, 2, so the peak is 2.
                counter += JdbcUtility.getInt(rs, 1);
                maxCounter = Math.max(maxCounter, counter);
            }
            loadInfo.setMaxActiveConcurrentSessions(maxCounter);
        }
    }

    private void setTotalLicenses(SystemUserLoadInfo curUsageDataObj) {
        //Get Total # of Concurrent and Power Editor Licenses from License Manager

        int nrCountedSDK = NamedUserLicenseMgr.numberOfCountedLicenses(0);

        int nrCountedAdminPM = NamedUserLicenseMgr.numberOfCountedLicenses(1);
        int nrCountedRegular = NamedUserLicenseMgr.numberOfCountedLicenses(2);
        int nrCountedProjectCreator = NamedUserLicenseMgr.numberOfCountedLicenses(3);
        // If any of the three named-user counts is positive the period is treated as named-user
        // licensing and only those totals are set; otherwise the editor, concurrent and power
        // totals come from ConcurrentLicenseMgr.
        if (nrCountedAdminPM > 0 || nrCountedRegular > 0 || nrCountedProjectCreator > 0) {
            curUsageDataObj.setTotalAdminPMLics(nrCountedAdminPM);
            curUsageDataObj.setTotalRegularLics(nrCountedRegular);
            curUsageDataObj.setTotalProjectCreatorLics(nrCountedProjectCreator);
        } else {
            curUsageDataObj.setTotalNumberOfEditorLicenses(ConcurrentLicenseMgr.numberOfEditorLicenses());
            curUsageDataObj.setTotalNumberOfConcurrentLicenses(ConcurrentLicenseMgr.numberOfConcurrentLicenses());
            curUsageDataObj.setTotalNumberOfPowerLicenses(ConcurrentLicenseMgr.numberOfConcurrentPowerLicenses());
        }

        // The SDK total is set in both licensing modes.
        curUsageDataObj.setTotalSDKLics(nrCountedSDK);
    }

    private void setLicenseUsage(AppContext ctx, SystemUserLoadInfo loadInfo, Date start, Date end) throws SQLException {

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // These result fields are added before baseCTE so they become columns of x, and through
        // cte they are available to z.
        formatter.addResultField("Editor_Lic_Used");
        formatter.addResultField("Pow_Lic_Used");
        formatter.addResultField("Conc_Lic_Used");
        formatter.addResultField("SDK_sessions");
        formatter.addResultField("AdminPM_Users");
        formatter.addResultField("Regular_Users");
        formatter.addResultField("ProjectCreator_Users");
        String cte1 = baseCTE(formatter, start, end);
        formatter.clear();
        String licenseType = "licenseType";
        String licenseSum = "licenseSum";
        // licenseType is 1 for rows with named-user usage (admin/PM or regular) and 0 otherwise;
        // licenseSum adds the named-user columns or the three counted-license columns to match.
        String caseCondition = String.format("%s > 0 or %s > 0", "AdminPM_Users", "Regular_Users");
        formatter.addResultField(String.format("CASE WHEN %s then 1 else 0 end", caseCondition), licenseType);
        String namedLicensesSum = String.format("%s+%s+%s", "AdminPM_Users", "Regular_Users", "ProjectCreator_Users");
        String countedLicensesSum = String.format("%s+%s+%s", "Editor_Lic_Used", "Pow_Lic_Used", "Conc_Lic_Used");
        formatter.addResultField(String.format("CASE WHEN %s then %s else %s end", caseCondition, namedLicensesSum, countedLicensesSum), licenseSum);
        formatter.addResultField("cte.*");
        formatter.setView("cte");
        String cte2 = String.format(",z as (%s)", formatter.getStatement());
        formatter.clear();
        formatter.setView("z");
        formatter.addOrderByField(licenseType, (short) -1, SqlSelectFormatter.Order.DESCENDING);
        formatter.addOrderByField(licenseSum, (short) -1, SqlSelectFormatter.Order.DESCENDING);
        // Sorting by licenseType then licenseSum, both descending, and fetching one row picks the
        // single session row with the highest usage, preferring rows that have named-user usage.
        String query = String.format("%s%s %s", cte1, cte2, formatter.getPagedStatement(0, 1, false));
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query)) {
            if (rs.next()) {
                int editorLicense = JdbcUtility.getInt(rs, "Editor_Lic_Used");
                int powLicense = JdbcUtility.getInt(rs, "Pow_Lic_Used");
                int concLicense = JdbcUtility.getInt(rs, "Conc_Lic_Used");
                int sdkSession = JdbcUtility.getInt(rs, "SDK_sessions");
                int adminPMLicense = JdbcUtility.getInt(rs, "AdminPM_Users");
                int regularLicense = JdbcUtility.getInt(rs, "Regular_Users");
                int projectCreatorLicense = JdbcUtility.getInt(rs, "ProjectCreator_Users");

                // Make a distinction between values in the SessionTracker table which
                //   should never be used in certain license modes, but have a non-null
                //   value nonetheless, and should thus be ignored.
                if (adminPMLicense > 0 || regularLicense > 0) {
                    // Setting the counted-license values to -1 marks them as not applicable in
                    // named-user mode.
                    editorLicense = -1;
                    powLicense = -1;
                    concLicense = -1;
                }

                loadInfo.setNumberOfConcurrentLicensesUsed(concLicense);
                loadInfo.setNumberOfEditorLicensesUsed(editorLicense);
                loadInfo.setNumberOfPowerLicensesUsed(powLicense);
                loadInfo.setTotalAdminPMUsers(adminPMLicense);
                loadInfo.setTotalRegularUsers(regularLicense);
                loadInfo.setTotalProjectCreatorUsers(projectCreatorLicense);
                loadInfo.setTotalSDKSessions(sdkSession);

                // Regular user sessions exceeding the available regular licenses
                // are attributed to project creators
                int nProjectCreatorLicsUsedForRegularUsers =
                        regularLicense > loadInfo.getTotalRegularLics() ? regularLicense - loadInfo.getTotalRegularLics() : 0;
                // Example: with 10 regular licenses, 12 regular users and 3 project-creator users,
                // 2 are moved, giving 10 regular and 5 project-creator users.
                if (nProjectCreatorLicsUsedForRegularUsers > 0) {
                    loadInfo.setTotalProjectCreatorUsers(projectCreatorLicense + nProjectCreatorLicsUsedForRegularUsers);
                    loadInfo.setTotalRegularUsers(regularLicense - nProjectCreatorLicsUsedForRegularUsers);
                }
            }
        }
    }

    private void setFailedLoginCount(AppContext ctx, SystemUserLoadInfo loadInfo, Date start, Date end) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Failed_Login_Records");
        formatter.addResultField("ID", (short) 9);
        // Counts only failures caused by all licenses being in use that fall within the period
        // bounds.
        formatter.addTimestampWhereField(new Timestamp(start.getTime()), "Login_Time", (short) 4, 1, (short) 0);
        formatter.addTimestampWhereField(new Timestamp(end.getTime()), "Login_Time", (short) 5, 1, (short) 0);
        formatter.addStringWhereField(LoginMethod.LoginFailBy.ALL_LIC_USED.name(), "Fail_Cause");
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getStatement())) {
            // If no row comes back the failed-login count keeps its default.
            if (rs.next()) {
                loadInfo.setFailedLoginsCount(JdbcUtility.getInt(rs, 1));
            }
        }
    }

    /**
     * Returns the start of every period from the aligned start up to the aligned end. When the
     * start is on or after the end, the result holds only the aligned start.
     */
    private static List<Date> getListOfDatesForSpecificDuration(Date durationStartDate,
                                                                Date durationEndDate,
                                                                SystemUserLoadInfo.Scope scope) {
        List<Date> resultList = new ArrayList<>();
        Date curDate = durationStartDate;
        Calendar c = Calendar.getInstance();
        if (scope == SystemUserLoadInfo.Scope.DAILY || scope == SystemUserLoadInfo.Scope.HOURLY) { // set the start date at 0 hours, 0 min., 0 sec. ms.
            // Daily and hourly periods start at midnight, and the end is moved to midnight of its
            // own day as well.
            curDate = DateUtils.truncate(curDate, Calendar.DATE);
            durationEndDate = DateUtils.truncate(durationEndDate, Calendar.DATE);
            if (scope == SystemUserLoadInfo.Scope.HOURLY) {

                Date currentTimestamp = new Timestamp(c.getTime().getTime());

                // if the current timestamp is still on the same day that is requested (e.g. Today is selected)
                // then use the current time, truncated to the hour, as the end date. Otherwise, if the endDate is
                // a former date, the end date stays at the start of that day.

                Date currentTimestampDay = DateUtils.truncate(currentTimestamp, Calendar.DATE);
                // Example: for an hourly range ending today at 09:37, the end becomes 09:00, so
                // the list runs from 00:00 to 09:00; for a past end day the end stays at 00:00 of
                // that day.
                if (currentTimestampDay.compareTo(durationEndDate) == 0) {
                    durationEndDate = DateUtils.truncate(currentTimestamp, Calendar.HOUR_OF_DAY);
                }
            }

        } else if (scope == SystemUserLoadInfo.Scope.WEEKLY) {
            curDate = DateUtils.truncate(curDate, Calendar.DATE);
            c.setTime(curDate);
            // Setting DAY_OF_WEEK moves the date to the Sunday of the same calendar week, and
            // which week that is depends on the Calendar's first day of the week.
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            curDate = c.getTime();
            durationEndDate = DateUtils.truncate(durationEndDate, Calendar.DATE);
            c.setTime(durationEndDate);
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            durationEndDate = c.getTime();
        }
        resultList.add(curDate);
        // Start and end are equal after alignment, so only a single period is returned.
        if (curDate.compareTo(durationEndDate) == 0) {
            return resultList;
        } else {
            // The date that first reaches or passes the end is still added, so the last entry is
            // the first step at or beyond the aligned end.
            while (curDate.compareTo(durationEndDate) < 0) { // continue to get every next date element within that duration
                c.setTime(curDate);
                switch (scope) {
                    case HOURLY:
                        c.add(Calendar.HOUR_OF_DAY, 1);
                        break;
                    case DAILY:
                        c.add(Calendar.DATE, 1);
                        break;
                    case WEEKLY:
                        c.add(Calendar.WEEK_OF_MONTH, 1);
                        break;
                    default:
                        break;
                }
                curDate = c.getTime();
                resultList.add(curDate);
            }
            return resultList;
        }
    }

    /**
     * Sets the logout time and the given logoutMethod
     * for all open, non-deleted session trackers, except those of the excluded users
     *
     * @param ctx local AppContext
     * @throws SQLException
     */
    public void closeAllOpenSessionTrackers(AppContext ctx, LoginMethod.LogoutBy logoutBy, Collection<String> userIDsToExclude) throws SQLException {
        Statement s = null;
        ResultSet rs = null;
        String statementString = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView("Session_Trackers");
            formatter.addTimestampWhereField(null, "Logout_Time", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addTimestampField("Logout_Time");
            formatter.addStringField("Logout_Method", logoutBy.name(), false);
            formatter.addTimestampField("last_modified");
            formatter.addIdNotInSetWhereField(userIDsToExclude, "User_Id");
            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);

        } catch (SQLException e) {
            // The statement text is logged with the exception before rethrowing, so the failing
            // SQL can be seen in the log.
            _logger.logp(Level.SEVERE, null, "getSessionTrackersIn", statementString, e);
            throw e;
        } finally {
            // Close all

            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
                // A failure while closing is only logged, so it does not replace an exception
                // already thrown from the try block.
                _logger.logp(Level.SEVERE, null, "getSessionTrackersIn", statementString, x);
            }
        }
    }
}

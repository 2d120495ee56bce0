/*
 * Loads one page of configuration history for a set of referenced entities by querying the
 * System_History and Project_History tables and merging their rows into one result.
 * loadConfigurationHistoryRecords drives the flow. For each source it builds a SQL string with the
 * shared SqlSelectFormatter, reads the rows into ConfigurationHistoryRecord objects, and on the
 * first page may run a count query. The merged list is then sorted, cut to pageSize and given a
 * per-source ID cursor, so the next request resumes each table where this page stopped; after
 * that, the details text of each kept record is sanitized. Each query builder clears the shared
 * formatter before use, so queries are built one at a time, and users read from the joined columns
 * are cached in the result by ID.
 */
package com.dorviza.webcenter.audittrail.configuration;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.enums.Events;
import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.IdReference;
import com.dorviza.webcenter.history.filter.SortOrderOption;
import com.dorviza.webcenter.notification.HistoryUtil;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.root.WcEvent;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.google.common.collect.Sets;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Retrieves the configuration history from the System_History and Project_History tables.
 */
public class ConfigurationHistoryMgrDB extends BaseMgr {

    /**
     * Either source is skipped when its builder returns null, for instance when that source is not
     * requested or no reference maps to it. The time recorded for each source covers both reading
     * its rows and its optional count query. Filtering runs before cleaning, so only the records
     * kept on the page are sanitized.
     */
    public ConfigurationHistoryResult loadConfigurationHistoryRecords(AppContext app, ConfigurationHistoryRequest request) throws SQLException {
        ConfigurationHistoryResult result = new ConfigurationHistoryResult();
        // With no references the empty result is returned before any query is built, so no stats,
        // cursors or completion flags are set.
        if (request.getReferences().isEmpty()) {
            return result;
        }
        String projectHistory = createProjectHistoryQuery(app.getSqlSelectFormatter(), request);
        if (projectHistory != null) {
            long start = System.currentTimeMillis();
            try (Statement s = app.getConnection().createStatement(); ResultSet resultSet = s.executeQuery(projectHistory)) {
                while (resultSet.next()) {
                    loadProjectHistoryRecords(resultSet, result);
                }
            }
            // Runs after the rows are read, because it uses the number of rows just loaded to
            // decide whether a separate count query is needed.
            runProjectHistoryCount(app, request, result);
            result.getProjectHistoryStats().setTime(System.currentTimeMillis() - start);
        }

        String systemHistoryQuery = createSystemHistoryQuery(app.getSqlSelectFormatter(), request);
        if (systemHistoryQuery != null) {
            long start = System.currentTimeMillis();
            try (Statement s = app.getConnection().createStatement(); ResultSet resultSet = s.executeQuery(systemHistoryQuery)) {
                while (resultSet.next()) {
                    loadSystemHistoryRecords(resultSet, result);
                }
            }
            runSystemHistoryCount(app, request, result);
            result.getSystemHistoryStats().setTime(System.currentTimeMillis() - start);
        }

        filterRecords(request, result);
        cleanRecords(result);
        return result;
    }

    /**
     * Fills the total count of system history rows, only on the first page and only when the
     * request asks for counts. If the first page came back with fewer rows than pageSize, that
     * number is the total. For example, pageSize 50 with 12 rows loaded gives a total of 12 and no
     * extra query. Otherwise a count query with the same filters is run and its first column
     * becomes the total. When no count query can be built, the total is left unset.
     */
    private void runSystemHistoryCount(AppContext app, ConfigurationHistoryRequest request, ConfigurationHistoryResult result) throws SQLException {
        if (request.getPageIndex() == 0 && request.isCalculateCounts()) {
            int currentCount = result.getSystemHistoryStats().getCount();
            if (currentCount < request.getPageSize()) {
                // Given the constraints of our initial query, we do not need to check for total count further down the list.
                result.getSystemHistoryStats().setTotalCount(currentCount);
            } else {
                String query = createSystemHistoryCountQuery(app.getSqlSelectFormatter(), request);
                if (query == null) {
                    return;
                }
                try (Statement s = app.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
                    if (rs.next()) {
                        int count = JdbcUtility.getInt(rs, 1);
                        result.getSystemHistoryStats().setTotalCount(count);
                    }
                }
            }
        }
    }

    /**
     * Applies the same rule as runSystemHistoryCount to the project history stats and the project
     * count query.
     */
    private void runProjectHistoryCount(AppContext app, ConfigurationHistoryRequest request, ConfigurationHistoryResult result) throws SQLException {
        if (request.getPageIndex() == 0 && request.isCalculateCounts()) {
            int currentCount = result.getProjectHistoryStats().getCount();
            if (currentCount < request.getPageSize()) {
                // Given the constraints of our initial query, we do not need to check for total count further down the list.
                result.getProjectHistoryStats().setTotalCount(currentCount);
            } else {
                String query = createProjectHistoryCountQuery(app.getSqlSelectFormatter(), request);
                if (query == null) {
                    return;
                }
                try (Statement s = app.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
                    if (rs.next()) {
                        int count = JdbcUtility.getInt(rs, 1);
                        result.getProjectHistoryStats().setTotalCount(count);
                    }
                }
            }
        }
    }

    /**
     * When there are more records than pageSize, we will need to reduce the list to pageSize
     * records. Only the first pageSize records in sorted order will remain. Here we also calculate the
     * lowest remaining ID in both tables. This gives us a value to start from when
     * we retrieve the next page from their respective table.
     * Finally we also check whether there are any records left in the two sources, to flag
     * we are complete for a specific source.
     *
     * @param request the original request.
     * @param result the result to remove records from if needed.
     */
    private void filterRecords(ConfigurationHistoryRequest request, ConfigurationHistoryResult result) {
        final int size = result.getRecords().size();
        // With no records both sources are flagged complete. There is no cursor to compute, so
        // the carried-over cursors are left untouched.
        if (size == 0) {
            result.getProjectHistoryStats().setComplete(true);
            result.getSystemHistoryStats().setComplete(true);
            return;
        }

        // A source has records when its loader added at least one row. Only when both sources did
        // must the lists be merged and trimmed, since each query is built as a paged statement of
        // pageSize rows.
        final boolean hasProjectRecords = result.getProjectHistoryStats().getCount() > 0;
        final boolean hasSystemRecords = result.getSystemHistoryStats().getCount() > 0;

        if (hasProjectRecords && hasSystemRecords) {
            // The list holds the project rows followed by the system rows in load order, so it
            // must be sorted into page order before the first pageSize entries can be kept.
            Collections.sort(result.getRecords(), new ResultComparator(request.getSort()));
            // The next page resumes below the cursor, or above it under DATE_ASC.
            final int direction = request.getSort() == SortOrderOption.DATE_ASC ? -1 : 1;
            // Walking from the end lets remove(i) drop trailing entries without shifting any index
            // still to be visited. Example: pageSize 3 with 3 project rows and 2 system rows gives
            // 5 records. Indices 4 and 3 are removed, and indices 2, 1 and 0 each update the
            // filtered count and the cursor of their own source.
            for (int i = size - 1; i >= 0; --i) {
                // In case there are more records than pageSize, we must remove records starting at
                // index pageSize, so that we are left with pageSize records, and no more.
                if (i >= request.getPageSize()) {
                    result.getRecords().remove(i);
                } else {
                    // We now have the pageSize first records remaining.
                    // Keep the lowest ID (the highest under DATE_ASC) for each source, that
                    // will become our start position for the next page.
                    final ConfigurationHistoryRecord historyRecord = result.getRecords().get(i);
                    // The filtered count per source is compared with its loaded count below to
                    // decide whether that source is exhausted.
                    result.incrementFilteredRecord(historyRecord);
                    if (historyRecord.getSource() == ConfigurationHistorySource.systemHistory) {
                        // The cursor for each source is the smallest ID left on the page (the
                        // largest under DATE_ASC), as compared by String.compareTo. This assumes
                        // IDs sort the same way the query orders them. If the newest-first sort
                        // is replaced by plain descending ID, that assumption no longer holds.
                        if (result.getSystemHistoryStats().getLastRecord() == null
                            || result.getSystemHistoryStats().getLastRecord().compareTo(historyRecord.getId()) * direction > 0) {
                            // Example under the default sort, where direction is 1: a cursor of
                            // "0005" and a record ID of "0003" give a positive compareTo, so the
                            // cursor moves to "0003". Under DATE_ASC the sign flips and the larger
                            // ID is kept instead.
                            result.getSystemHistoryStats().setLastRecord(historyRecord.getId());
                        }
                    } else if (result.getProjectHistoryStats().getLastRecord() == null
                        || result.getProjectHistoryStats().getLastRecord().compareTo(historyRecord.getId()) * direction > 0) {
                        result.getProjectHistoryStats().setLastRecord(historyRecord.getId());
                    }
                }
            }
        } else {
            // With a single source the records are still in that query's ID order, unsorted, so
            // the last entry is the cursor and every record stays on the page.
            if (hasProjectRecords) {
                result.getProjectHistoryStats().setLastRecord(result.getRecords().get(size - 1).getId());
                result.getProjectHistoryStats().setFilteredCount(size);
            } else if (hasSystemRecords) {
                result.getSystemHistoryStats().setLastRecord(result.getRecords().get(size - 1).getId());
                result.getSystemHistoryStats().setFilteredCount(size);
            }
        }

        // A source is complete when none of its rows were cut from the page and its query returned
        // fewer rows than pageSize. Example with pageSize 3: system loaded 2 rows and kept both,
        // so 2 == 2 and 2 < 3, and it is complete. Project loaded 3 rows and is not complete,
        // because a full page means more rows may follow.
        if (result.getProjectHistoryStats().getFilteredCount() == result.getProjectHistoryStats().getCount()
                && result.getProjectHistoryStats().getCount() < request.getPageSize()) {
            result.getProjectHistoryStats().setComplete(true);
        }
        if (result.getSystemHistoryStats().getFilteredCount() == result.getSystemHistoryStats().getCount()
                && result.getSystemHistoryStats().getCount() < request.getPageSize()) {
            result.getSystemHistoryStats().setComplete(true);
        }

        // A source that contributed nothing to this page keeps the cursor it came in with, so the
        // next request does not restart that source from the beginning.
        if (result.getSystemHistoryStats().getLastRecord() == null) {
            request.getLastSystemRecordId().ifPresent(lastRecord -> result.getSystemHistoryStats().setLastRecord(lastRecord));
        }
        if (result.getProjectHistoryStats().getLastRecord() == null) {
            request.getLastProjectRecordId().ifPresent(lastRecord -> result.getProjectHistoryStats().setLastRecord(lastRecord));
        }
    }

    /**
     * Replaces each record's details with the output of DetailsCleaner. It runs only on the page
     * already trimmed by filterRecords.
     */
    private void cleanRecords(ConfigurationHistoryResult result) {
        int size = result.getRecords().size();
        for (int i = size - 1; i >= 0; --i) {
            final ConfigurationHistoryRecord oRecord = result.getRecords().get(i);
            String details = oRecord.getDetails();
            oRecord.setDetails(DetailsCleaner.get().sanitizeHistoryDetails(details));
        }
    }

    /**
     * This comparator orders the last_modified values from newest to oldest, or from oldest to
     * newest when DATE_ASC is requested.
     * For equal values, system history records come before project history records,
     * and records of the same source are ordered by ID in the same direction.
     */
    public static class ResultComparator implements Comparator<ConfigurationHistoryRecord> {
        /**
         * Only DATE_ASC changes the direction; any other value, including null, gives newest
         * first.
         */
        private final SortOrderOption sort;

        public ResultComparator(SortOrderOption sort) {
            this.sort = sort;
        }

        @Override
        public int compare(ConfigurationHistoryRecord o1, ConfigurationHistoryRecord o2) {
            // Both records must carry a lastModified timestamp for this comparison.
            int difference = o1.getLastModified().compareTo(o2.getLastModified());
            if (difference != 0) {
                // Negating the timestamp comparison puts the newest records first. DATE_ASC keeps
                // the oldest records first.
                return sort == SortOrderOption.DATE_ASC ? difference : difference * -1;
            }
            // Across sources, system history sorts first on equal timestamps, whatever the sort
            // direction. Example: a project row and a system row stamped at the same instant
            // always put the system row first.
            if (o1.getSource() != o2.getSource()) {
                return o1.getSource() == ConfigurationHistorySource.systemHistory ? -1 : 1;
            }
            // Ties within the same source fall back to ID in the sort direction, which keeps the
            // order deterministic when timestamps are equal.
            return sort == SortOrderOption.DATE_ASC ? o1.getId().compareTo(o2.getId()) : o2.getId().compareTo(o1.getId());
        }
    }

    /**
     * Each constant holds a Project_History column as a qualified table.column name and the alias
     * it is returned under. setUpView adds every constant to the select list, so a new constant
     * selects a new column. The loaders read values through getView, so the alias is the only name
     * they depend on.
     */
    public enum ProjectHistoryColumn {
        ID("Project_History", "ID", "PH_Id"),
        DELETED("Project_History", "Deleted", "PH_Deleted"),
        LAST_MODIFIED("Project_History", "last_modified", "PH_Last_Modified"),
        PROJECT_ID("Project_History", "Project_id", "PH_Project_id"),
        DOCVERSION_ID("Project_History", "DocVersion_ID", "PH_DocVersion_ID"),
        TASK_ID("Project_History", "Task_ID", "PH_Task_ID"),
        EVENT_ID("Project_History", "Event_id", "PH_Event_id"),
        OPERATOR_ID("Project_History", "Operator_id", "PH_Operator_id"),
        DELEGATOR_ID("Project_History", "Delegator_Id", "PH_Delegator_id"),
        NEW_VALUE("Project_History", "New_Value", "PH_New_Value"),
        EXTRA_INFO("Project_History", "Extra_Info", "PH_Extra_Info");

        private final String column;
        private final String view;

        ProjectHistoryColumn(String tableName, String columnName, String asName) {
            // For example, TASK_ID yields the column "Project_History.Task_ID" and the view
            // "PH_Task_ID".
            this.column = String.format("%s.%s", tableName, columnName);
            this.view = asName;
        }

        public String getColumn() {
            return column;
        }

        public String getView() {
            return view;
        }

        /**
         * Sets Project_History as the main view and selects all constants in declaration order. It
         * does not clear the formatter, so callers clear it first.
         */
        static void setUpView(SqlSelectFormatter formatter) {
            formatter.setView("Project_History");
            for (ProjectHistoryColumn column : values()) {
                formatter.addResultField(column.getColumn(), column.getView());
            }
        }
    }

    /**
     * Mirrors ProjectHistoryColumn for System_History, with DETAILS and VERSION_COMMENT in place
     * of the project, task and document columns.
     */
    public enum SystemHistoryColumn {
        ID("System_History", "ID", "SH_Id"),
        DELETED("System_History", "Deleted", "SH_Deleted"),
        LAST_MODIFIED("System_History", "last_modified", "SH_Last_Modified"),
        OBJECT_ID("System_History", "Object_ID", "SH_Object_id"),
        EVENT_ID("System_History", "Event_ID", "SH_Event_id"),
        OPERATOR_ID("System_History", "Operator_ID", "SH_Operator_id"),
        DELEGATOR_ID("System_History", "Delegator_ID", "SH_Delegator_id"),
        DETAILS("System_History", "Details", "SH_Details"),
        VERSION_COMMENT("System_History", "Version_Comment", "SH_Version_comment");

        private final String column;
        private final String view;

        SystemHistoryColumn(String tableName, String columnName, String asName) {
            this.column = String.format("%s.%s", tableName, columnName);
            this.view = asName;
        }

        public String getColumn() {
            return column;
        }

        public String getView() {
            return view;
        }

        /**
         * Sets System_History as the main view and selects every constant; as with the project
         * variant, the caller clears the formatter beforehand.
         */
        static void setUpView(SqlSelectFormatter formatter) {
            formatter.setView("System_History");
            for (SystemHistoryColumn column : values()) {
                formatter.addResultField(column.getColumn(), column.getView());
            }
        }
    }

    /**
     * Adds the filters shared by both sources. It adds an optional lower and upper bound on the
     * given event date column. When an operator last name is given, it adds one condition on the
     * operator's last-name column and another on the delegator's. Absent optional values add
     * nothing.
     */
    private void setupGenericWhereFields(SqlSelectFormatter formatter, ConfigurationHistoryRequest request,
            String eventDateColumn, String operatorLastNameColumn, String delegatorLastNameColumn) {
        // Date filters
        request.getFromEventDate().ifPresent(startDate -> formatter.addTimestampWhereField(startDate, eventDateColumn, (short) 4));
        request.getToEventDate().ifPresent(endDate -> formatter.addTimestampWhereField(endDate, eventDateColumn, (short) 5));

        // Operator filter
        request.getOperatorLastName().ifPresent(operatorLastName -> {
            formatter.addStringWhereField(operatorLastName, operatorLastNameColumn, (short) 1, (short) -1, 2, (short) 1);
            formatter.addStringWhereField(operatorLastName, delegatorLastNameColumn, (short) 1, (short) -1, 1, (short) 2);
        });
    }

    /**
     * Turns the current row into a system history record and adds it to the result; the caller
     * advances the ResultSet. Details and version comment come straight from the row. Operator and
     * delegator are stored as IDs, with their UserDTO kept once per ID in the result's users map.
     */
    private void loadSystemHistoryRecords(ResultSet rs, ConfigurationHistoryResult result) throws SQLException {
        String id = JdbcUtility.getID(rs, SystemHistoryColumn.ID.getView());
        String eventId = JdbcUtility.getID(rs, SystemHistoryColumn.EVENT_ID.getView());
        ConfigurationHistorySource source = ConfigurationHistorySource.systemHistory;
        ConfigurationHistoryRecord historyRecord = new ConfigurationHistoryRecord(id, eventId, source);
        historyRecord.setDeleted(JdbcUtility.getBoolean(rs, SystemHistoryColumn.DELETED.getView()));
        historyRecord.setLastModified(rs.getTimestamp(SystemHistoryColumn.LAST_MODIFIED.getView()));
        historyRecord.setDetails(JdbcUtility.getString(rs, SystemHistoryColumn.DETAILS.getView()));
        historyRecord.setVersionComment(JdbcUtility.getString(rs, SystemHistoryColumn.VERSION_COMMENT.getView()));

        String operatorId = JdbcUtility.getString(rs, SystemHistoryColumn.OPERATOR_ID.getView());
        // An operator value that is not in ID format leaves the record without an operator and
        // adds no user.
        if (IdGenerator.isIDFormat(operatorId)) {
            // Only the first row seen for a user builds its UserDTO; later rows reuse the cached
            // entry.
            if (!result.getUsers().containsKey(operatorId)) {
                UserDTO operator = loadUser(rs, "U_");
                result.getUsers().put(operatorId, operator);
            }
            historyRecord.setOperator(operatorId);
        }

        String delegatorId = JdbcUtility.getString(rs, SystemHistoryColumn.DELEGATOR_ID.getView());
        if (IdGenerator.isIDFormat(delegatorId)) {
            if (!result.getUsers().containsKey(delegatorId)) {
                // Delegator fields are read from the DEL_-prefixed columns of the same row.
                UserDTO delegator = loadUser(rs, "DEL_");
                result.getUsers().put(delegatorId, delegator);
            }
            historyRecord.setDelegator(delegatorId);
        }
        String objectId = JdbcUtility.getString(rs, SystemHistoryColumn.OBJECT_ID.getView());
        historyRecord.setObjectId(objectId);
        // When the event ID maps to an event with an entity type, the record gets one owner
        // reference of that type, and only if the derived ID is in ID format. Events without a
        // type give no owner.
        Events.getByID(eventId).flatMap(Events::getEntityType).ifPresent(type -> {
            final String newID = getNewID(type, eventId, objectId);
            if (IdGenerator.isIDFormat(newID)) {
                historyRecord.addOwner(new IdReference(type, newID));
            }
        });
        result.addRecord(historyRecord);
    }

    /** Global Preferences derive their entity ID from the event ID */
    private String getNewID(EntityType type, String eventId, String objectID) {
        if (type.equals(EntityType.GLOBAL_PREFERENCES)) {
            return GlobalPreferenceType.findByEventId(eventId).getId();
        }
        return objectID;
    }

    /**
     * Builds a project history record the same way as a system history record, except that details
     * come from New_Value. The record may also collect several owners: the project, plus each
     * document version, task and project status whose column holds a value in ID format.
     */
    private void loadProjectHistoryRecords(ResultSet rs, ConfigurationHistoryResult result) throws SQLException {
        String id = JdbcUtility.getID(rs, ProjectHistoryColumn.ID.getView());
        String eventId = JdbcUtility.getID(rs, ProjectHistoryColumn.EVENT_ID.getView());
        ConfigurationHistorySource source = ConfigurationHistorySource.projectHistory;
        ConfigurationHistoryRecord historyRecord = new ConfigurationHistoryRecord(id, eventId, source);
        historyRecord.setDeleted(JdbcUtility.getBoolean(rs, ProjectHistoryColumn.DELETED.getView()));
        historyRecord.setLastModified(rs.getTimestamp(ProjectHistoryColumn.LAST_MODIFIED.getView()));
        historyRecord.setDetails(JdbcUtility.getString(rs, ProjectHistoryColumn.NEW_VALUE.getView()));

        String operatorId = JdbcUtility.getString(rs, ProjectHistoryColumn.OPERATOR_ID.getView());
        if (IdGenerator.isIDFormat(operatorId)) {
            if (!result.getUsers().containsKey(operatorId)) {
                UserDTO operator = loadUser(rs, "U_");
                result.getUsers().put(operatorId, operator);
            }
            historyRecord.setOperator(operatorId);
        }

        String delegatorId = JdbcUtility.getString(rs, ProjectHistoryColumn.DELEGATOR_ID.getView());
        if (IdGenerator.isIDFormat(delegatorId)) {
            if (!result.getUsers().containsKey(delegatorId)) {
                UserDTO delegator = loadUser(rs, "DEL_");
                result.getUsers().put(delegatorId, delegator);
            }
            historyRecord.setDelegator(delegatorId);
        }

        String projectId = JdbcUtility.getString(rs, ProjectHistoryColumn.PROJECT_ID.getView());
        // The object ID is set from Project_id even when that value is not in ID format; the
        // project owner is added only when it is.
        historyRecord.setObjectId(projectId);
        if (IdGenerator.isIDFormat(projectId)) {
            historyRecord.addOwner(new IdReference(EntityType.PROJECT, projectId));
        }

        String docVersionId = JdbcUtility.getString(rs, ProjectHistoryColumn.DOCVERSION_ID.getView());
        String taskId = JdbcUtility.getString(rs, ProjectHistoryColumn.TASK_ID.getView());
        // Extra_Info is read as a project status ID; a value not in ID format adds no owner.
        String projectStatusId = JdbcUtility.getString(rs, ProjectHistoryColumn.EXTRA_INFO.getView());
        if (IdGenerator.isIDFormat(docVersionId)) {
            historyRecord.addOwner(new IdReference(EntityType.DOCUMENT_VERSION, docVersionId));
        }
        if (IdGenerator.isIDFormat(taskId)) {
            historyRecord.addOwner(new IdReference(EntityType.TASK, taskId));
        }
        if (IdGenerator.isIDFormat(projectStatusId)) {
            historyRecord.addOwner(new IdReference(EntityType.PROJECT_STATUS, projectStatusId));
        }
        result.addRecord(historyRecord);
    }

    /**
     * Returns null, so the caller skips system history, when the request does not ask for it or no
     * referenced entity maps to a remaining event type. The statement selects all system history
     * columns plus the user columns and starts after the carried-over cursor, if there is one. It
     * always asks the formatter for the first pageSize rows, because later pages are reached
     * through the ID cursor rather than an offset.
     */
    public String createSystemHistoryQuery(SqlSelectFormatter formatter, ConfigurationHistoryRequest request) {
        if (!request.isQuerySystemHistory()) {
            return null;
        }
        Map<Integer, List<String>> entityMap = createEntityMap(request);
        if (entityMap.isEmpty()) {
            return null;
        }

        // The formatter is shared by every query built in this class, so state left by a previous
        // query must be cleared first.
        formatter.clear();
        SystemHistoryColumn.setUpView(formatter);
        HistoryUtil.setupUserFields(formatter, "System_History");
        // Page filter
        addPageStart(formatter, request, request.getLastSystemRecordId(), SystemHistoryColumn.ID.getColumn());

        setupSystemHistoryWhereStatement(entityMap, formatter, request);
        addSortField(formatter, request, SystemHistoryColumn.ID.getView());

        return formatter.getPagedStatement(0, request.getPageSize());
    }

    /**
     * Maps each event type to the values that identify matching rows. A global preferences
     * reference contributes the events listed by the preference type named in its key; any other
     * reference contributes its ID. Either is added under every event type its handler declares.
     * When the request lists event types, only those shared with the map are kept. Example: map
     * keys {3, 7} and requested types {7, 9} leave only 7. An empty result means no system history
     * query can be built.
     */
    private Map<Integer, List<String>> createEntityMap(ConfigurationHistoryRequest request) {
        final Map<Integer, List<String>> entityMap = new HashMap<>();
        request.getReferences().forEach(ref -> {
            final EntityTypeHandler<?> handler = EntityTypes.getHandler(ref.getType());
            if (ref.getType().equals(EntityType.GLOBAL_PREFERENCES)) {
                // GlobalPreferenceType.valueOf throws for a key that is not one of its constants.
                handler.getEventTypes().forEach(eventType -> entityMap.computeIfAbsent(eventType, k -> new ArrayList<>())
                        .addAll(Arrays.asList(GlobalPreferenceType.valueOf(ref.getKey()).getEvents())));
            } else {
                handler.getEventTypes().forEach(eventType -> entityMap.computeIfAbsent(eventType, k -> new ArrayList<>())
                        .add(ref.getId()));
            }
        });
        if (entityMap.isEmpty()) {
            return entityMap;
        }
        Set<Integer> filteredEventTypes;
        if (! request.getEventTypes().isEmpty()) {
            filteredEventTypes = Sets.newHashSet(request.getEventTypes());
            filteredEventTypes.retainAll(entityMap.keySet());
        } else {
            filteredEventTypes = Sets.newHashSet(entityMap.keySet());
        }
        if (filteredEventTypes.isEmpty()) {
            return Collections.emptyMap();
        }
        // Removing keys through keySet also removes their ID lists from the map.
        entityMap.keySet().retainAll(filteredEventTypes);
        return entityMap;
    }

    private void setupSystemHistoryWhereStatement(Map<Integer, List<String>> entityMap, SqlSelectFormatter formatter, ConfigurationHistoryRequest request) {
        // The inner join to wc_Events supplies Event_Type for the per-type conditions below.
        // System history rows whose event is absent from wc_Events are never returned.
        formatter.addJoin("wc_Events", "wc_Events", SystemHistoryColumn.EVENT_ID.getColumn(), "wc_Events.ID", JoinField.JOIN_INNER);

        Optional<String[]> eventIDs = request.getEventIDs();
        // Explicit event IDs, when present, add an ID-set condition on Event_ID on top of the type
        // and object conditions.
        if (eventIDs.isPresent()) {
            formatter.addIdSetWhereField(Arrays.asList(eventIDs.get()), SystemHistoryColumn.EVENT_ID.getColumn());
        }
        setupGenericWhereFields(formatter, request, SystemHistoryColumn.LAST_MODIFIED.getColumn(), "U_.LastName", "DEL_.LastName");

        // Event and objectIds filters
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
        for (Map.Entry<Integer, List<String>> eventTypeEntry : entityMap.entrySet()) {
            // IDs are split into batches of 500, each paired with its own event type condition,
            // which keeps every ID set bounded. Example: 1200 IDs for one type give three pairs,
            // of 500, 500 and 200 IDs.
            for (List<String> batch : CollectionUtils.batch(eventTypeEntry.getValue(), 500)) {
                formatter.addIntWhereField(eventTypeEntry.getKey(), "wc_Events.Event_Type", (short) 1, (short) -1, 1, (short) 1);
                // GenericConfiguration events are matched on the event id instead of the object id
                final String fieldName = eventTypeEntry.getKey() == WcEvent.EventTypes.GenericConfiguration ? "Event_ID" : "Object_ID";
                formatter.addIdSetWhereField(batch, "System_History." + fieldName, 2, (short) 2);
            }
        }
        // The group opened before the loop encloses every type-and-batch pair.
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
    }

    /**
     * Adds no condition when there is no cursor. Otherwise it bounds the ID column by the cursor,
     * using one comparison code for the default newest-first order and another for DATE_ASC, to
     * match the ID order that addSortField applies.
     */
    private void addPageStart(SqlSelectFormatter formatter, ConfigurationHistoryRequest request, Optional<String> lastRecord, String idColumn) {
        if (lastRecord.isPresent()) {
            if (request.getSort() != SortOrderOption.DATE_ASC) {
                formatter.addStringWhereField(lastRecord.get(), idColumn, (short) 5, (short) -1);
            } else {
                formatter.addStringWhereField(lastRecord.get(), idColumn, (short) 6, (short) -1);
            }
        }
    }

    /**
     * Orders the query by the ID alias, descending unless DATE_ASC. The cursor computed in
     * filterRecords and its single-source shortcut both depend on rows arriving in this ID order.
     */
    private void addSortField(SqlSelectFormatter formatter, ConfigurationHistoryRequest request, String idView) {
        if (request.getSort() != SortOrderOption.DATE_ASC) {
            formatter.addOrderByField(idView, (short) -1, SqlSelectFormatter.Order.DESCENDING);
        } else {
            formatter.addOrderByField(idView);
        }
    }

    /**
     * Returns null when project history is not requested or the references hold no project or
     * template. Task and document references alone therefore never produce a project history
     * query. Otherwise it is built like the system query: cursor, filters, ID sort and the first
     * pageSize rows.
     */
    public String createProjectHistoryQuery(SqlSelectFormatter formatter, ConfigurationHistoryRequest request) {
        if (!request.isQueryProjectHistory()) {
            return null;
        }
        Set<String> projects = getProjectIdentifiers(request);
        if (projects.isEmpty()) {
            return null;
        }

        formatter.clear();
        ProjectHistoryColumn.setUpView(formatter);
        HistoryUtil.setupUserFields(formatter, "Project_History");
        // Page filter
        addPageStart(formatter, request, request.getLastProjectRecordId(), ProjectHistoryColumn.ID.getColumn());

        setupProjectHistoryWhereStatement(projects, formatter, request);
        addSortField(formatter, request, ProjectHistoryColumn.ID.getView());

        return formatter.getPagedStatement(0, request.getPageSize());
    }

    private void setupProjectHistoryWhereStatement(Set<String> projects, SqlSelectFormatter formatter, ConfigurationHistoryRequest request) {
        // Task and document IDs may be empty sets, in which case their batch loops add no groups
        // and only the project alternative remains.
        Set<String> tasks = getTaskIdentifiers(request);
        Set<String> documents = getDocumentIdentifiers(request);

        // Common filters
        formatter.addBooleanWhereField(false, ProjectHistoryColumn.DELETED.getColumn());
        // Explicit event IDs take precedence: when present, the requested event types are ignored
        // here and no wc_Events join is added.
        Optional<String[]> eventIDs = request.getEventIDs();
        if (eventIDs.isPresent()) {
            formatter.addIdSetWhereField(Arrays.asList(eventIDs.get()), ProjectHistoryColumn.EVENT_ID.getColumn());
        } else if (!request.getEventTypes().isEmpty()) {
            // The join is added only for type filtering, unlike system history, which always joins
            // wc_Events.
            formatter.addJoin("wc_Events", "wc_Events", ProjectHistoryColumn.EVENT_ID.getColumn(), "wc_Events.ID", JoinField.JOIN_INNER);
            formatter.addIntSetWhereField(request.getEventTypes(), "wc_Events.Event_Type", 1, (short) 0);
        }
        setupGenericWhereFields(formatter, request, ProjectHistoryColumn.LAST_MODIFIED.getColumn(), "U_.LastName", "DEL_.LastName");
        // This outer group encloses the project alternative and every task and document batch that
        // follows; each of those opens and closes its own inner group.
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 0);

        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 0);
        formatter.addStringWhereField("(cont", ProjectHistoryColumn.NEW_VALUE.getColumn(), (short) 16, (short) -1);
        // Either on projectids
        formatter.addIdSetWhereField(projects, ProjectHistoryColumn.PROJECT_ID.getColumn(), 1, (short) -1);
        // ... and no task or documents
        formatter.addIsNullWhereField(ProjectHistoryColumn.TASK_ID.getColumn(), 15, (short) -1);
        formatter.addIsNullWhereField(ProjectHistoryColumn.DOCVERSION_ID.getColumn(), 2, (short) 2);

        // Or task ids
        for (List<String> batch : CollectionUtils.batch(tasks, 500)) {
            // Task IDs are batched by 500, and each batch gets its own group with the same
            // New_Value condition as the project group.
            formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 0);
            formatter.addStringWhereField("(cont", ProjectHistoryColumn.NEW_VALUE.getColumn(), (short) 16, (short) -1);
            formatter.addIdSetWhereField(batch, ProjectHistoryColumn.TASK_ID.getColumn(), 2, (short) -1);
            formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 2);
        }

        // Or document ids
        for (List<String> batch : CollectionUtils.batch(documents, 500)) {
            // Document version IDs are batched by 500 in the same way as task IDs.
            formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 0);
            formatter.addStringWhereField("(cont", ProjectHistoryColumn.NEW_VALUE.getColumn(), (short) 16, (short) -1);
            formatter.addIdSetWhereField(batch, ProjectHistoryColumn.DOCVERSION_ID.getColumn(), 2, (short) -1);
            formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 2);
        }

        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 0);
    }

    /**
     * Builds a statement with the same where clauses as the project page query, but without the
     * cursor, sort or paging. It selects a single result field on the ID column, which
     * runProjectHistoryCount reads from column 1. The user joins are still added because the
     * last-name filters refer to U_ and DEL_ columns. It does not check isQueryProjectHistory; it
     * is called only after the page query was built.
     */
    public String createProjectHistoryCountQuery(SqlSelectFormatter formatter, ConfigurationHistoryRequest request) {
        Set<String> projects = getProjectIdentifiers(request);
        if (projects.isEmpty()) {
            return null;
        }

        formatter.clear();
        formatter.setView("Project_History");
        formatter.addResultField(ProjectHistoryColumn.ID.getColumn(), (short) 9);
        HistoryUtil.setupUserFieldJoins(formatter, "Project_History");

        setupProjectHistoryWhereStatement(projects, formatter, request);
        return formatter.getStatement();
    }

    /**
     * Mirrors createProjectHistoryCountQuery for System_History. It rebuilds the entity map, so
     * the event type filtering matches the page query.
     */
    public String createSystemHistoryCountQuery(SqlSelectFormatter formatter, ConfigurationHistoryRequest request) {
        Map<Integer, List<String>> entityMap = createEntityMap(request);
        if (entityMap.isEmpty()) {
            return null;
        }

        formatter.clear();
        formatter.setView("System_History");
        formatter.addResultField(SystemHistoryColumn.ID.getColumn(), (short) 9);
        HistoryUtil.setupUserFieldJoins(formatter, "System_History");

        setupSystemHistoryWhereStatement(entityMap, formatter, request);
        return formatter.getStatement();
    }

    /**
     * A LinkedHashSet drops duplicate IDs while keeping the order of the references; templates
     * count as projects here.
     */
    private static Set<String> getProjectIdentifiers(ConfigurationHistoryRequest request) {
        return request.getReferences()
                .stream()
                .filter(r -> r.getType() == EntityType.PROJECT || r.getType() == EntityType.TEMPLATE)
                .map(EntityReference::getId)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Collects task reference IDs, deduplicated and in reference order.
     */
    private static Set<String> getTaskIdentifiers(ConfigurationHistoryRequest request) {
        return request.getReferences()
                .stream()
                .filter(r -> r.getType() == EntityType.TASK)
                .map(EntityReference::getId)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Collects document version reference IDs, deduplicated and in reference order.
     */
    private static Set<String> getDocumentIdentifiers(ConfigurationHistoryRequest request) {
        return request.getReferences()
                .stream()
                .filter(r -> r.getType() == EntityType.DOCUMENT_VERSION)
                .map(EntityReference::getId)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Reads one user from the current row, forming every column name as the prefix followed by a
     * field name. For example, prefix "U_" reads "U_LastName". The operator uses "U_" and the
     * delegator uses "DEL_".
     */
    private UserDTO loadUser(ResultSet rs, String prefix) throws SQLException {
        UserDTO user = new UserDTO();
        user.setDeleted(JdbcUtility.getBoolean(rs, prefix + "Deleted"));
        user.setId(JdbcUtility.getID(rs, prefix + "ID"));
        user.setName(JdbcUtility.getString(rs, prefix + "UserName", true));
        user.setFirstName(JdbcUtility.getString(rs, prefix + "FirstName", true));
        user.setLastName(JdbcUtility.getString(rs, prefix + "LastName", true));
        user.setEmail(JdbcUtility.getString(rs, prefix + "Email", true));
        user.setActiveUntil(rs.getTimestamp(prefix + "Active_Until"));
        user.setRegistered(JdbcUtility.getBoolean(rs, prefix + "Registered_User"));
        return user;
    }
}

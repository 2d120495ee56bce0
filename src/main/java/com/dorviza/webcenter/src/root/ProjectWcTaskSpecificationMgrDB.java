/*
 * Persists and loads the attribute values ("specifications") stored for project tasks. Most
 * loaders build a TaskAttributeValueLoader with a set of options and this::makeItem as the item
 * factory, then reshape its ProjectWcTaskSpecificationView results into maps, lists or
 * AttributeValueView objects. The remaining queries are built with the connection's shared
 * SqlSelectFormatter against the Project_WCTask_Specifications view or the task type map, and run
 * directly over JDBC. Single-attribute lookups go through a FetchHandler, whose inner Fetcher
 * groups requests by task so each task's values are read once per batch.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.attributes.TaskAttributeValueLoader;
import com.dorviza.webcenter.cache.WCTaskTypeCache;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttributeUtil;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ProjectWcTaskSpecificationMgrDB extends ProjectWcTaskSpecificationDB {
    public static final String TASK_SPECIFICATIONS = "Project_wctask_specifications";
    private static final Logger _logger = LogMgr.getLogger(ProjectWcTaskSpecificationMgrDB.class);

    /**
     * Builds the value views for one task's type. Existing values are first loaded into a map
     * keyed by attribute ID; they are then matched against the task type's specification list from
     * WCTaskTypeCache. Every exception is logged and rethrown unchanged.
     */
    public Vector<AttributeValueView> loadAttributesViewByTask(final AppContext ctx, String projectId, String taskId,
                                                               String taskTypeID, Vector<Criteria> filterList)
            throws java.lang.Exception, java.sql.SQLException {
        Map<String, ProjectWcTaskSpecification> taskSpecs = null;
        try {
            taskSpecs = findTaskSpecByAttIDs(ctx, projectId, taskId, null);
            // When the caller passes no usable type ID, the task itself is loaded to find its type
            // before the cache lookup.
            if (!IdGenerator.isIDFormat(taskTypeID)) {
                ProjectWcTaskDB projectWcTaskDB = new ProjectWcTaskDB();
                ProjectWcTask projectWcTask = new ProjectWcTask();
                projectWcTaskDB.load(ctx, taskId, projectWcTask);
                taskTypeID = projectWcTask.getTaskTypeID();
            }
            // The result is an empty vector rather than null when the type ID is still not in ID
            // format or the cache has no such type.
            if (!IdGenerator.isIDFormat(taskTypeID))
                return new Vector<>();
            final WcTaskTypeView wcTasktype = WCTaskTypeCache.get(ctx, taskTypeID);
            if (wcTasktype == null)
                return new Vector<>();
            return AttributeUtil.convertValuesToSpecifications(taskId, projectId, taskSpecs, wcTasktype.getSpecList());
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadAttributesViewByTask", ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "loadAttributesViewByTask", ex);
            throw ex;
        }
    }

    /**
     * Appends one AttributeValueView per loaded value to the caller's map, under that value's task
     * ID. Existing vectors in the map are extended, not replaced. When it returns normally, the
     * result is true, including when either ID list fails CollectionUtils.checkForValue and
     * nothing is loaded.
     */
    public boolean loadAttributesViewByTasks(AppContext ctx, Vector<String> taskIds, Vector<String> attrIds,
                                             Map<String, Vector<AttributeValueView>> list) throws SQLException {
        boolean retval = true;
        if (!CollectionUtils.checkForValue(taskIds))
            return true;
        if (!CollectionUtils.checkForValue(attrIds))
            return true;

        TaskAttributeValueLoader loader = new TaskAttributeValueLoader(
            options -> {
                options.loadUsingCategory(true);
                options.includeEmptyAttributes(true);
                options.loadBasicDocumentInfo(true);
            },
            this::makeItem);

        List<ProjectWcTaskSpecificationView> specs = loader.loadTasksAttributesByAttributeIDs(ctx, taskIds, attrIds);
        for (ProjectWcTaskSpecificationView specificationView : specs) {
            AttributeValueView view = new AttributeValueView();

            Attribute attribute = new Attribute();
            // The view gets a new Attribute filled by copy from AttributeDB.getAttribute, not the
            // object that call returns.
            attribute.copy(AttributeDB.getAttribute(specificationView.getAttributeID()));

            view.setAttribute(attribute);
            view.setRequired(specificationView.isRequired());
            view.setValue(specificationView.getProjectWcTaskSpecificationObj());

            list.computeIfAbsent(specificationView.getTaskID(), k -> new Vector<>())
                    .add(view);
        }

        return true;
    }

    /**
     * Returns the task's loaded values keyed by attribute ID. If two values share an attribute ID,
     * the later one in the loader's list replaces the earlier.
     */
    public Map<String, ProjectWcTaskSpecification> findTaskSpecByAttIDs(final AppContext ctx, String projectID,
                                                                        String taskID, Collection<String> attrIDs) throws SQLException {
        final Map<String, ProjectWcTaskSpecification> result = new HashMap<>();

        var loader = new TaskAttributeValueLoader(
            options -> {
                options.loadBasicDocumentInfo(true);
            }, this::makeItem);

        List<ProjectWcTaskSpecificationView> specifications = loader.loadTaskAttributesByAttributeIDs(ctx, taskID, attrIDs);
        for (ProjectWcTaskSpecification specification: specifications) {
            result.put(specification.getAttributeID(), specification);
        }

        return result;
    }

    /**
     * The key combines task, project and attribute IDs, so the handler below can group keys that
     * belong to the same task.
     */
    public FetchResult<Optional<ProjectWcTaskSpecification>> loadTaskSpecification(
            FetchHandler fh, AppContext ctx, String projectID, String taskID, String attributeID) {
        return fh.requestItem(ctx,
                new TaskDataWithAttributeID(new TaskData(taskID, projectID), attributeID),
                new TaskSpecificationByCategoryHandler());
    }

    // Bulk loader: loads each task's specifications once and picks the requested attributes from them
    private class TaskSpecificationByCategoryHandler implements
            Fetcher<AppContext, TaskDataWithAttributeID, Optional<ProjectWcTaskSpecification>> {

        @Override
        public String getBulkIdentifier() {
            // The class name is the same for every handler instance, so all requests made through
            // this method share one bulk identifier.
            return getClass().getName();
        }

        @Override
        public Map<TaskDataWithAttributeID, Optional<ProjectWcTaskSpecification>> load(AppContext ctx,
                                                                                       List<TaskDataWithAttributeID> ids) throws Exception {
            Map<TaskDataWithAttributeID, Optional<ProjectWcTaskSpecification>> result = new HashMap<>();
            // The records compare by component values, so keys with equal task and project IDs
            // fall into the same group. For example, (T1,P1,A), (T1,P1,B) and (T2,P1,A) form two
            // groups and cause two loads.
            Map<TaskData, List<TaskDataWithAttributeID>> groups =
                    ids.stream().collect(Collectors.groupingBy(TaskDataWithAttributeID::taskData));

            for (Map.Entry<TaskData, List<TaskDataWithAttributeID>> entry: groups.entrySet()) {
                TaskData item = entry.getKey();
                List<TaskDataWithAttributeID> neededAttributes = entry.getValue();

                var list = new ArrayList<ProjectWcTaskSpecification>();
                loadTaskSpecifications(ctx, item.projectID(), item.taskID, list, false);

                for (TaskDataWithAttributeID neededAttribute : neededAttributes) {
                    // Each requested attribute gets the first loaded value with an equal attribute
                    // ID, or Optional.empty() if the task has none.
                    Optional<ProjectWcTaskSpecification> first = list.stream()
                            .filter(spec -> spec.getAttributeID().equals(neededAttribute.attributeID))
                            .findFirst();

                    result.put(neededAttribute, first);
                }
            }

            return result;
        }
    }

    /**
     * Grouping key for the bulk loader; equality covers both IDs.
     */
    private record TaskData(String taskID, String projectID) {}
    private record TaskDataWithAttributeID(TaskData taskData, String attributeID) {}

    public boolean loadTaskSpecifications(AppContext ctx, String projectId, String taskId,
                                          List<ProjectWcTaskSpecification> list, boolean order)
            throws java.lang.Exception, java.sql.SQLException {
        // The caller's list is cleared first, so afterwards it holds only this task's values.
        list.clear();
        var loader = new TaskAttributeValueLoader(
            options -> {
                options.loadUsingCategory(true);
                options.includeEmptyAttributes(true);
                options.loadBasicDocumentInfo(true);
            }, this::makeItem);

        list.addAll(loader.loadTaskAttributes(ctx, taskId));
        return true;
    }

    public boolean loadTaskSpecificationViews(AppContext ctx, String projectId, String taskId,
                                              Vector<ProjectWcTaskSpecificationView> list, boolean order)
            throws java.lang.Exception, java.sql.SQLException {
        list.clear();
        var loader = new TaskAttributeValueLoader(
            options -> {
                options.loadUsingCategory(true);
                options.loadBasicDocumentInfo(true);
                options.includeEmptyAttributes(true);
            }, this::makeItem);

        // Same loader options as loadTaskSpecifications. Each view additionally gets a copied
        // Attribute definition before being appended to the cleared list.
        loader.loadTaskAttributes(ctx, taskId)
                .stream()
                .map(view -> {
                    Attribute attribute = new Attribute();
                    attribute.copy(AttributeDB.getAttribute(view.getAttributeID()));
                    view.setAttribute(attribute);
                    return view;
                })
                .forEach(list::add);
        return true;
    }

    /**
     * Appends the IDs of tasks that have an undeleted value row for the attribute. The list is not
     * cleared, so the returned flag (list non-empty afterwards) is also true when the list already
     * held entries.
     */
    public boolean loadTasksHavingValueForAttribute(AppContext ctx, String attributeID,
                                                    Vector<String> list) throws java.lang.Exception, java.sql.SQLException {
        boolean retval = false;
        String statementString = "";
        com.dorviza.webcenter.src.util.Statement s = null;
        java.sql.ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Project_WCTask_Specifications");
            formatter.addResultField("Task_Id");
            formatter.addIdWhereField(attributeID, "Attr_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
                list.addElement(rs.getString(1));
            retval = list.size() > 0;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadTasksHavingValueForAttribute", ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "loadTasksHavingValueForAttribute", ex);
            throw ex;
        } finally {
            // Close failures are swallowed, so they never replace the method's result or the
            // exception already being thrown.
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException ex) {
            }
        }
        return retval;
    }

    /**
     * Returns the int in the first column of the first result row, or 0 when no row comes back.
     */
    public int countTasksWithAttValue(AppContext ctx, String attrID, String attrValue,
                                      String excludeID) throws java.sql.SQLException, java.lang.Exception {
        int resultCount = 0;
        String statementString = "";
        java.sql.ResultSet rs = null;
        com.dorviza.webcenter.src.util.Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Project_WCTask_Specifications");
            formatter.addResultField("Attr_Id", (short) 9);
            formatter.addIdWhereField(attrID, "Attr_Id", (short) 1);
            // A null attrValue adds no value condition, so only the attribute ID and the Deleted
            // flag filter the rows.
            if (attrValue != null)
                formatter.addClobEqualsWhereField(attrValue, "Attr_Value");
            // A condition on excludeID is added only when it is in ID format; otherwise it is
            // ignored.
            if (IdGenerator.isIDFormat(excludeID))
                formatter.addIdWhereField(excludeID, "Task_Id", (short) 11);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next())
                resultCount = JdbcUtility.getInt(rs, 1);
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "countTasksWithAttValue", ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "countTasksWithAttValue", ex);
            throw ex;
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException ex) {
            }
        }
        return resultCount;
    }

    /**
     * Joins the task to its type's specification map and keeps undeleted, required map rows for
     * the given task ID. The result is true when the first column of the first row is above zero,
     * and false when there is no row.
     */
    public boolean isTaskHasRequiredSpecifications(AppContext ctx, String projectID,
                                                   String taskID) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField("WCTask_Type_Specification_Map.ID", (short) 9);
        formatter.setView("WCTask_Type_Specification_Map");
        formatter.addJoin("PROJECT_WCTASKS", "PROJECT_WCTASKS", "PROJECT_WCTASKS.Task_type_ID",
                "WCTask_Type_Specification_Map.Task_Type_ID", JoinField.JOIN_INNER);
        formatter.addIdWhereField(taskID, "PROJECT_WCTASKS.ID");
        formatter.addBooleanWhereField(false, "PROJECT_WCTASKS.Deleted");
        formatter.addBooleanWhereField(false, "WCTask_Type_Specification_Map.Deleted");
        formatter.addBooleanWhereField(true, "WCTask_Type_Specification_Map.Is_Required");

        try (com.dorviza.webcenter.src.util.Statement s = ctx.getConnection().createStatement();
             java.sql.ResultSet rs = s.executeQuery(formatter.getStatement())) {
            if (rs.next()) {
                return JdbcUtility.getInt(rs, 1) > 0;
            }
            return false;
        }
    }

    /**
     * Delegates to BaseMgr.cleanup with this table name and a new DB object, passing age and the
     * running flag through unchanged.
     */
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
        BaseMgr.cleanup(ctx, age, running, "Project_WCTask_Specifications", new ProjectWcTaskSpecificationDB());
    }
}

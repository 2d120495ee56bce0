package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.attributes.ProjectAttributeValueLoader;
import com.dorviza.webcenter.cache.CategoryCache;
import com.dorviza.webcenter.exceptions.NoUpdateInactiveProjAttrsException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttributeUtil;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Data access for project attribute values. It adds bulk, per-category and task-specification
 * loading and updating on top of ProjectAttributeDB.
 */
public class ProjectAttributeMgrDB extends ProjectAttributeDB {
    private static final Logger _logger = LogMgr.getLogger(ProjectAttributeMgrDB.class);

    public List<ProjectAttribute> loadAttributes(AppContext ctx, String projectID) throws SQLException {
        // The empty options lambda keeps the loader defaults. Only attributes stored for the
        // project come back, with no document info.
        return new ProjectAttributeValueLoader(options -> {}, this::makeItem).loadProjectAttributes(ctx, projectID);
    }

    public List<ProjectAttribute> loadAttributesWithDocInfo(AppContext ctx, String projectID) throws SQLException {
        // This is the same as loadAttributes, but it also asks the loader for basic document info
        // on document-type values.
        return new ProjectAttributeValueLoader(options -> options.loadBasicDocumentInfo(true), this::makeItem).loadProjectAttributes(ctx, projectID);
    }

    public boolean loadAttributes(AppContext ctx, String projectID, Vector<ProjectAttribute> list) throws SQLException {
        // It appends to the caller's vector and never clears it first. It always returns true, so
        // the flag carries no meaning.
        list.addAll(loadAttributes(ctx, projectID));
        return true;
    }

    public Map<String, List<ProjectAttribute>> loadAttributesByProjectIds(AppContext ctx, Collection<String> projectIDs) throws SQLException {
        // Projects with no attributes get no key in this map. Callers must treat a missing key as
        // an empty list.
        Map<String, List<ProjectAttribute>> result = new HashMap<>();
        for (ProjectAttribute attribute : new ProjectAttributeValueLoader(options -> {}, this::makeItem).loadProjectsAttributes(ctx, projectIDs)) {
            // The loader returns one flat list for all projects, so it is grouped here by owning
            // project ID.
            result.computeIfAbsent(attribute.getProjectID(), k -> new ArrayList<>()).add(attribute);
        }

        return result;
    }

    /**
     * find all projects have attr_value for the specified attribute.
     *
     * @param attributeID - attribute for which we would like to find all associated projects.
     * @param list        - associated project id of the attribute.
     * @return true if at least one project id is in the list.
     * @throws SQLException
     */
    public boolean loadProjectsHavingValueForAttribute(AppContext ctx, String attributeID, Vector<String> list) throws SQLException {
        //Create statement by which we would like to query the project attributes.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // The formatter is taken from the context and may hold clauses from an earlier query, so
        // it is cleared before use.
        formatter.clear();

        formatter.setView("Project_Attributes");
        formatter.addResultField("Project_Id");
        // The short argument selects the comparison kind for the ID where-field. This method and
        // the two query methods below use 1 for a plain match on the attribute.
        formatter.addIdWhereField(attributeID, "Attr_Id", (short) 1);
        // Soft-deleted attribute rows are skipped. The Projects table is not joined here, so rows
        // of deleted projects are still returned.
        formatter.addBooleanWhereField(false, "Deleted");

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getStatement())) {
            // Found IDs are appended to any entries already in the list. The return value below
            // therefore also counts those earlier entries.
            while (rs.next()) {
                //Add the project_id to the list.
                list.addElement(rs.getString(1));
            }
            //Report whether any project was found
            return list.size() > 0;
        }
    }

    /**
     * Finds all the projects having an attribute with a given value
     *
     * @param ctx       Application context
     * @param attrID    The ID of the attribute to check for
     * @param attrValue The value to search for in the attribute
     * @return A vector with the matching project attributes
     * @throws SQLException
     * @throws Exception
     */
    public Vector<ProjectAttribute> loadProjectsWithAttValue(AppContext ctx, String attrID, String attrValue) throws SQLException, Exception {
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        Vector<ProjectAttribute> list = new Vector<>();
        // This caps the result at 10,000 rows, so a very common value can return a partial list
        // with no sign that it was cut off.
        int MAX_ROWS = 10000;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField("Project_Attributes.*");
            formatter.setView("Project_Attributes");
            // The join to Projects exists only so that the deleted flag on the project itself can
            // be filtered below.
            formatter.addJoin("Projects", "Projects", "Projects.ID",
                    "Project_Attributes.Project_Id",
                    JoinField.JOIN_INNER);
            formatter.specifyResultCountLimit(MAX_ROWS);
            formatter.addIdWhereField(attrID, "Attr_Id", (short) 1);

            // If the value is null or empty, no value filter is added, and every non-deleted row
            // for the attribute is returned.
            if (StringUtils.checkForValue(attrValue)) {
                // Attr_Value is a CLOB column, so equality goes through the formatter's CLOB
                // comparison rather than a plain equals.
                formatter.addClobEqualsWhereField(attrValue, "Attr_Value");
            }
            formatter.addBooleanWhereField(false, "Projects.Deleted");
            formatter.addBooleanWhereField(false, "Project_Attributes.Deleted");
            statementString = formatter.getStatement();

            //Create statement by which we would like to query the project attributes.
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            //While we have a row to parse for the result set.
            while (rs.next()) {
                ProjectAttribute projAttr = makeItem();
                // Rows that loadData rejects are dropped silently instead of failing the whole
                // search.
                if (loadData(rs, projAttr)) {
                    list.add(projAttr);
                }
            } // end while
        } //Log the error message and rethrow.
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadProjectsWithAttValue", ex);
            throw ex;
        } //Log the error message and rethrow.
        catch (Exception ex) {
            _logger.log(Level.SEVERE, "loadProjectsWithAttValue", ex);
            throw ex;
        }// some cleanup code here
        finally {
            // Closing happens in the finally block, so it runs on both the success path and the
            // rethrow path. Errors while closing are swallowed, so they never hide the original
            // exception.
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            }
            catch (SQLException ex) {
            }
        }

        return list;
    }

    /**
     * Finds the number of projects having an attribute with a given value
     *
     * @param ctx       Application context
     * @param attrID    The ID of the attribute to check for
     * @param attrValue The value to search for in the attribute
     * @return The number of projects having this value for the given attribute
     * @throws SQLException
     * @throws Exception
     */
    public int countProjectsWithAttValue(AppContext ctx, String attrID, String attrValue, String excludeID) throws SQLException, Exception {
        int resultCount = 0;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Project_Attributes");
            // Result-field type 9 makes the one selected column an aggregate, read below as the
            // count in column 1.
            formatter.addResultField("Attr_Id", (short) 9);
            formatter.addIdWhereField(attrID, "Attr_Id", (short) 1);

            // Unlike loadProjectsWithAttValue, only null skips the value filter here. An empty
            // string is still compared.
            if (attrValue != null)
                formatter.addClobEqualsWhereField(attrValue, "Attr_Value");
            // The exclusion is applied only when excludeID is a well-formed ID. Otherwise no
            // project is excluded. Type 11 is used here for the not-equal case of the ID filter.
            if (IdGenerator.isIDFormat(excludeID))
                formatter.addIdWhereField(excludeID, "Project_Id", (short) 11);
            formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            // An aggregate query yields at most one row. If it yields none, the count stays 0.
            if (rs.next()) {
                resultCount = JdbcUtility.getInt(rs, 1);
            }
        } //Log the error message and rethrow.
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "countProjectsWithAttValue", ex);
            throw ex;
        } //Log the error message and rethrow.
        catch (Exception ex) {
            _logger.log(Level.SEVERE, "countProjectsWithAttValue", ex);
            throw ex;
        }// some cleanup code here
        finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            }
            catch (SQLException ex) {
            }
        }

        return resultCount;
    }

    public void loadAttributesViewByCategory(AppContext ctx, String projectId, List<AttributeValueView> list) throws SQLException {
        // The list is cleared first, so it holds only this project's views afterwards.
        list.clear();

        new ProjectAttributeValueLoader(options -> {
            options.loadBasicDocumentInfo(true);
            options.loadUsingCategory(true);
            // Attributes of the category that have no stored value are included too, so the view
            // shows the full category layout.
            options.includeEmptyAttributes(true);
        }, this::makeItem).loadProjectAttributes(ctx, projectId).stream().map(value -> {
            Attribute attribute = new Attribute();
            // The cached attribute definition is copied, so later changes to the view do not touch
            // the shared definition.
            attribute.copy(AttributeDB.getAttribute(value.getAttributeID()));

            AttributeValueView view = new AttributeValueView();
            view.setAttribute(attribute);
            view.setValue(value);
            return view;
        }).forEach(list::add);

    }

    /**
     * @param ctx
     * @param projectIDs:          list of project IDs
     * @param result:              Map to put projectAttributevalue object, key is ProjectID, value is list of AttributeValueView object.
     * @param attributeFilterList: list of attribute id
     * @return always true.
     * @throws SQLException
     */
    public boolean loadAttributesViewForProjects(AppContext ctx, Vector<String> projectIDs,
                                                 Map<String, Vector<AttributeValueView>> result,
                                                 @Nullable List<String> attributeFilterList) throws SQLException {

        //  ProjectAttributes have not all values (Class,Unit,...). Get these from the attributes -> AttributeValueView
        for (ProjectAttribute attribute : new ProjectAttributeValueLoader(options -> {
            options.loadBasicDocumentInfo(true);
            options.loadUsingCategory(true);
        }, this::makeItem).loadProjectsAttributesByAttributeIDs(ctx, projectIDs, attributeFilterList)) {
            AttributeValueView view = new AttributeValueView();

            Attribute att = new Attribute();
            att.copy(AttributeDB.getAttribute(attribute.getAttributeID()));
            view.setAttribute(att);
            view.setValue(attribute);

            // Each project's views are added to whatever vector the caller's map already holds for
            // that project.
            result.computeIfAbsent(attribute.getProjectID(), k -> new Vector<>()).add(view);
        } // end for loop

        return true;
    }

    public FetchResult<Optional<ProjectAttribute>> loadAttributeByCategory(FetchHandler fh, AppContext ctx, String projectID, String categoryID, String attributeID) throws SQLException {
        // The request goes through the fetch handler, so calls from many places can be batched
        // into one load per project and category.
        return fh.requestItem(ctx, new ProjectDataWithAttributeID(new ProjectData(projectID, categoryID), attributeID), new ProjectAttrByCategoryHandler());
    }

    private class ProjectAttrByCategoryHandler implements Fetcher<AppContext, ProjectDataWithAttributeID, Optional<ProjectAttribute>> {

        @Override
        public String getBulkIdentifier() {
            // The class name serves as the batch key, so all requests of this handler type are
            // grouped together.
            return this.getClass().getName();
        }

        @Override
        public Map<ProjectDataWithAttributeID, Optional<ProjectAttribute>> load(AppContext ctx, List<ProjectDataWithAttributeID> ids) throws Exception {
            HashMap<ProjectDataWithAttributeID, Optional<ProjectAttribute>> result = new HashMap<>();

            // Requests are grouped by project and category, so each combination is loaded once
            // however many attributes are asked for.
            Map<ProjectData, List<ProjectDataWithAttributeID>> groups = ids.stream()
                    .collect(Collectors.groupingBy(ProjectDataWithAttributeID::projectData));

            for (Map.Entry<ProjectData, List<ProjectDataWithAttributeID>> entry : groups.entrySet()) {
                ProjectData item = entry.getKey();
                List<ProjectDataWithAttributeID> neededAttributes = entry.getValue();
                Vector<ProjectAttribute> projAttrValues = ProjectAttributeMgrDB.this.loadAttributesByCategory(ctx, item.projectID(), item.categoryID());
                for (ProjectDataWithAttributeID neededAttribute : neededAttributes) {
                    Optional<ProjectAttribute> found = projAttrValues.stream()
                            .filter(f -> f.getAttributeID().equals(neededAttribute.attributeID()))
                            .findFirst();
                    // Every requested key gets an entry. If the category does not contain the
                    // attribute, the entry is Optional.empty() rather than missing.
                    result.put(neededAttribute, found);
                }
            }
            return result;
        }
    }

    /**
     * These records are used as map keys, and record equality on all fields is what makes the
     * grouping above work.
     */
    private record ProjectData(String projectID, String categoryID) { }

    private record ProjectDataWithAttributeID(ProjectData projectData, String attributeID) { }

    /**
     * Load a vector of all the projectAttribute objects for a project and category
     * combination.  To populate the vector, we select all the projectAttributes
     * associated with the project and category.
     *
     * @param projectID
     * @param categoryID
     * @return Vector of  all the attributes associated with categories
     * that are associated with the project.
     */
    public Vector<ProjectAttribute> loadAttributesByCategory(AppContext ctx, String projectID, String categoryID)
            throws Exception, SQLException {
        try {
            //  Step 1: Retrieve all ProjectAttributes
            Hashtable<String, BaseAttrValue> projectAttributes = findProjectAttributeByAttIDs(ctx, projectID, null);

            //  Step 2: Retrieve Attributes from the used category and replace
            //  the ProjectAttribute object with the version from the category!
            if (!IdGenerator.isIDFormat(categoryID)) {
                ProjectDB projectDB = new ProjectDB();
                Project project = new Project();
                projectDB.load(ctx, projectID, project);
                categoryID = project.getCategoryID();
            }

            if (!IdGenerator.isIDFormat(categoryID)) {
                // If the project still has no category, the result is empty even when attribute
                // values are stored.
                return new Vector<>();
            }

            Category category = CategoryCache.get(ctx, categoryID);

            if (category == null) {
                return new Vector<>();
            }

            // The category's attribute list sets both which attributes appear and in what order.
            // Stored values for attributes outside the category are left out.
            return AttributeUtil.convertValuesToProjectAttributes(projectID, projectAttributes, category.getAttributeList());
        } //Log the error message and rethrow.
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadAttributesByCategory", ex);
            throw ex;
        } //Log the error message and rethrow.
        catch (Exception ex) {
            _logger.log(Level.SEVERE, "loadAttributesByCategory", ex);
            throw ex;
        }
    }

    //--------------------------------------------------------------------------
    //	cleanup
    //--------------------------------------------------------------------------
    //	param			datatype		description
    //	ctx				AppContext		Application context
    //	age          		int				the time specified (in minutes)
    //	               					to delete records if they are old
    //                                      enough
    //	running               AtomicBoolean  true if the program should still run
    //	                                        or stop
    //	TABLE NAME: 		Project_Attributes
    /**
     * This method is used to cleanup project attributes.
     *
     * @param ctx 		Application context
     * @param age     	the time the record needs to be in the database before being
     *                  unused attributes records are deleted from the database.
     * @param running	Boolean used to indicate whether the cleanup program should
     *                  stop or keep on running.
     */
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running)
            throws SQLException, Exception {
        // Row removal is handled by the shared base routine on Project_Attributes. The running
        // flag lets a caller stop it part way.
        BaseMgr.cleanup(ctx, age, running, "Project_Attributes", new ProjectAttributeDB());
    }

    /***************************************************************************************************
     *
     *  In case of task specification updations, attributes against Project should get updated if they
     *  hold same attribute names and unit type IDs in their Attribute objects.
     ***************************************************************************************************/
    public boolean updateProjAttrsByTaskSpecifications(AppContext ctx,
                                                       Project project,
                                                       Vector<AttributeValueView> taskSpecViewList,
                                                       String noInactiveProjAttrUpdateflagStringValue,
                                                       boolean cleanProjAttrsByEmptySpecs)
            throws SQLException, Exception {
        boolean projAttributeUpdated = false;

        if (taskSpecViewList != null && taskSpecViewList.size() != 0) {
            // Only attributes in the project's current category can be updated from task
            // specifications.
            Vector<ProjectAttribute> projAttrs = loadAttributesByCategory(ctx, project.getObjectID(), project.getCategoryID());       // As project attributes already associated with Project.
            if (projAttrs != null && projAttrs.size() != 0) {
                // Fetch flag from db if user has not provided
                if (!StringUtils.checkForValue(noInactiveProjAttrUpdateflagStringValue)) {
                    ProfileDefaultDB profileDefDB = new ProfileDefaultDB();
                    noInactiveProjAttrUpdateflagStringValue = profileDefDB.loadKey(ctx, "WC_PHARMA_NOCHANGEINACTIVEPROJATTRIBUTES");
                }
                // Only the exact string "1" turns on blocking. Any other value, or no value at
                // all, allows updates.
                boolean noUpdateInactiveProjflag =
                        StringUtils.checkForValue(noInactiveProjAttrUpdateflagStringValue)
                                && noInactiveProjAttrUpdateflagStringValue.equals("1");

                // Fetch Custom statuses
                ProjectStatusesDB projStatusDB = new ProjectStatusesDB();
                Map<String, CustomProjectStatus> projectStatusMap = projStatusDB.getCustomProjectStatuses(ctx);
                // Check if project is in active state or not
                boolean isProjectActive = project.isProjectStatusActive(projectStatusMap);

                for (AttributeValueView taskSpecView : taskSpecViewList) {

                    String taskSpecName = taskSpecView.getAttribute().getName();

                    if (taskSpecName == null || taskSpecName.length() == 0)
                        continue;

                    for (ProjectAttribute projAttr : projAttrs) {
                        // Matching is by attribute name first. A later check also requires the
                        // same unit type.
                        if (!(taskSpecName.equals(projAttr.getAttribute().getName())))
                            continue;

                        // An empty specification value is skipped unless the caller asks for empty
                        // values to clear project attributes.
                        if (!cleanProjAttrsByEmptySpecs && taskSpecView.getValue().isEmptyValue(true))
                            continue;

                        String taskSpecUnitTypeID = taskSpecView.getAttribute().getUnitTypeID();
                        // Unit types are compared ignoring case. getUnitTypeID on the project
                        // attribute must not be null here.
                        if (projAttr.getAttribute().getUnitTypeID().equalsIgnoreCase(taskSpecUnitTypeID)) {
                            // take value from task Specification and set it to pojAttr
                            // according to flag value, block the update of an inactive project
                            if (noUpdateInactiveProjflag && !isProjectActive)
                                throw new NoUpdateInactiveProjAttrsException("Cannot update Project Attributes for Project (version ID: " + project.getObjectID() + ") as it is currently inactive.");

                            projAttr.updateValue(taskSpecView.getValue());
                            projAttributeUpdated = true;
                            // Each specification updates at most the first matching project
                            // attribute.
                            break;
                        }

                    }//end for projAttribute
                }//end for taskSpecification

                if (projAttributeUpdated) {
                    // The attribute list is replaced on the project only if something changed.
                    // This method itself does not save to the database.
                    project.setAttributeList(projAttrs);
                }
            } else {
            _logger.log(Level.INFO, "updateProjAttrsByTaskSpecifications", "Project with no defined attributes.");
        }
        } else {
            _logger.log(Level.INFO, "updateProjAttrsByTaskSpecifications", "WCTask with no specifications defined.");

        }
        return projAttributeUpdated;
    }

    /*
     *  Get attribute timestamp value from related project
     *  If no attribute value returns null
     *	If attribute for retrieved for specified project isn't a date attribute type throw exception
     *  If attribute value isn't valid through an exception formatNumberParsing exception
     *  add the offset (optional) to the attribute value and return
     */
    public Timestamp getAttributeTimestampValue(AppContext ctx, String projectID, String attributeID, long offset)
            throws SQLException {

        return getAttributeTimestampValue(ctx, projectID, attributeID, offset, false);
    }

    public Timestamp getAttributeTimestampValue(
            AppContext ctx, String projectID, String attributeID, long offset, boolean approvalContext)
            throws SQLException {
        // An offset string of "0" means no timezone shift is applied.
        return getAttributeTimestampValue(ctx, projectID, attributeID, offset, approvalContext, "0");
    }

    public Timestamp getAttributeTimestampValue(
            AppContext ctx, String projectID, String attributeID, long offset, boolean approvalContext, String timezoneOffsetString)
            throws SQLException {

        if (!IdGenerator.isIDFormat(projectID)) {
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Invalid project ID parameter");
        }

        if (!IdGenerator.isIDFormat(attributeID)) {
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Invalid attribute ID parameter");
        }

        Attribute attr = AttributeDB.getAttribute(attributeID);

        if (attr == null) {
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Attribute with ID " + attributeID + " not found");
        }

        if (!attr.isDateAttributeType()) {
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Attribute with ID " + attributeID + " is not a date attribute");
        }

        Timestamp dueDate = null;
        ProjectAttribute projAttribute = findProjectAttribute(ctx, projectID, attributeID);

        // A missing stored value gives null, and so does an empty one. Only a malformed value
        // throws.
        if (projAttribute != null && projAttribute.getAttribute().isDateAttributeType()) {
            String attributeValue = projAttribute.getValueAsString();

            if (StringUtils.checkForValue(attributeValue)) {
                try {
                    // The stored value is epoch milliseconds in text form. For example, "86400000"
                    // is one day after the epoch.
                    Timestamp date = new Timestamp(Long.parseLong(attributeValue));
                    dueDate = new Timestamp(TimestampUtility.generateNDaysMHoursFromTimestamp(date, timezoneOffsetString, offset, true, approvalContext));
                }
                catch (NumberFormatException ex) {

                    throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Attribute value " + attributeValue + " is not a valid date", ex);
                }
            }
        }

        return dueDate;
    }
} // end class ProjectAttributeMgrDB

/*
 * Reads the parent/child links between projects stored in the Project_Relations table, either one
 * level deep or transitively through a recursive common table expression. The one-level methods
 * build their SQL through the two private query builders. Those builders join Projects to
 * Project_Relations, skip deleted projects and deleted links, and each row is turned into a
 * Project through a shared ProjectDB. The transitive methods put a recursive CTE named
 * previous_level in front of a second select over it. Every query method takes its SQL formatter
 * and connection from the AppContext, logs any SQLException or RuntimeException at SEVERE before
 * rethrowing it, and closes its result set and statement in a finally block.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectRelationMgrDB extends BaseMgr {

    private static final Logger _logger = LogMgr.getLogger(ProjectRelationMgrDB.class);

    /**
     * Maps a Projects row onto a Project. In every method that builds Project objects, the boolean
     * from loadData decides whether the row is kept.
     */
    private ProjectDB _projectDB = new ProjectDB();

    /**
     * Chooses the direction for findRelatedProjects. CHILD_PROJECT looks up the children of the
     * given IDs, and any other value, not only PARENT_PROJECT, looks up their parents.
     */
    public static class RelationType {
        public static final int CHILD_PROJECT = 0;
        public static final int PARENT_PROJECT = 1;
    }

    /**
     * Selects the requested Projects columns for every project that is a parent of one of
     * childIds. The join on Parent_Project_Id makes each output row a parent, while the ID set
     * filters on the link's child side. The formatter comes from the context and is cleared first,
     * so nothing from an earlier statement carries into this one. Callers may still add result
     * fields after it returns.
     */
    private SqlSelectFormatter createFindParentProjectsQuery(SqlSelectFormatter formatter, Collection<String> childIds, String... resultFields) {
        formatter.clear();
        formatter.setView("Projects");

        for (String resultField : resultFields) {
            formatter.addResultField("Projects." + resultField);
        }

        formatter.addJoin( "Project_Relations", "Project_Relations", "Projects.ID", "Project_Relations.Parent_Project_Id", JoinField.JOIN_INNER);

        formatter.addBooleanWhereField(false, "Projects.Deleted");
        formatter.addBooleanWhereField(false, "Project_Relations.Deleted");
        formatter.addIdSetWhereField(childIds, "Child_Project_Id");

        return formatter;
    }

    /**
     * Works like createFindParentProjectsQuery with the join reversed. Joining on Child_Project_Id
     * makes each row a child project, and the ID filter matches links whose parent is in
     * parentIds.
     */
    private SqlSelectFormatter createFindChildProjectsQuery(SqlSelectFormatter formatter, Collection<String> parentIds, String...resultFields) {
        formatter.clear();
        formatter.setView("Projects");

        for (String resultField : resultFields) {
            formatter.addResultField("Projects." + resultField);
        }

        formatter.addJoin( "Project_Relations", "Project_Relations", "Projects.ID", "Project_Relations.Child_Project_Id", JoinField.JOIN_INNER);

        formatter.addBooleanWhereField(false, "Projects.Deleted");
        formatter.addBooleanWhereField(false, "Project_Relations.Deleted");
        formatter.addIdSetWhereField(parentIds, "Parent_Project_Id");

        return formatter;
    }

    /**
     * Returns the live direct parents of one project as loaded Project objects. A project with no
     * parents gives an empty list, not null.
     */
    public List<Project> findProjectParents(AppContext ctx, String childId) throws SQLException {
        Statement s = null;
        ResultSet rs = null;
        List<Project> projects = new ArrayList<Project>();

        try {
            List<String> childIds = new ArrayList<String>();
            childIds.add(childId);
            // "*" becomes Projects.*, so each row carries only project columns for ProjectDB to
            // load.
            String statementString = createFindParentProjectsQuery(ctx.getSqlSelectFormatter(), childIds, "*").getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next()) {
                Project project = new Project();

                if (_projectDB.loadData(rs, project)) {
                    projects.add(project);
                }
            }
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "findProjectParents", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "findProjectParents", ex);
            throw ex;
        }
        finally {
            // Errors from closing are swallowed, so they cannot replace the result or the
            // exception of the try block.
            try {
                if (rs != null) rs.close();

                if (s != null) s.close();
            }
            catch (SQLException e) {}
        }

        return projects;
    }
    
    /**
     * Works like findProjectParents with the join reversed, returning the live direct children of
     * parentId.
     */
    public List<Project> findProjectChildren(AppContext ctx, String parentId) throws SQLException {
        Statement s = null;
        ResultSet rs = null;
        List<Project> projects = new ArrayList<Project>();

        try {
            List<String> parentIds = new ArrayList<String>();
            parentIds.add(parentId);
            String statementString = createFindChildProjectsQuery(ctx.getSqlSelectFormatter(), parentIds, "*").getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next()) {
                Project project = new Project();

                if (_projectDB.loadData(rs, project)) {
                    projects.add(project);
                }
            }
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "findProjectChildren", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "findProjectChildren", ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null) rs.close();

                if (s != null) s.close();
            }
            catch (SQLException e) {}
        }

        return projects;
    }

    /**
     * Looks up direct relatives for many projects at once and groups them by the given ID. For
     * CHILD_PROJECT the table maps each parent ID to its children; otherwise it maps each child ID
     * to its parents. IDs with no live relative get no key at all. A null or empty input returns
     * an empty table without touching the database.
     */
    public Hashtable<String, List<Project>> findRelatedProjects(AppContext ctx, Vector<String> projectIds, int relationType) throws SQLException {
        Hashtable<String, List<Project>> projects = new Hashtable<String, List<Project>>();

        if (VectorUtils.isEmptyOrNull(projectIds)) {
            return projects;
        }

        boolean projectListExceedsLimit = false;

        if (projectIds.size() > AppContext.LIMIT_EXPRESSIONS) {
            projectListExceedsLimit = true;
        }

        // Lists longer than AppContext.LIMIT_EXPRESSIONS are split by VectorUtils using that limit
        // as the chunk size, and the chunks are queried one after another. Every chunk writes into
        // the same table.
        if (projectListExceedsLimit) {
            Vector<Vector<String>> batchedProjectIDList = VectorUtils.splitVectorIntoSmallerChunks(projectIds, AppContext.LIMIT_EXPRESSIONS);

            for (Vector<String> curProjIDs : batchedProjectIDList) {
                findRelatedProjectsImpl(ctx, curProjIDs, relationType, projects);
            }
        }
        else {
            findRelatedProjectsImpl(ctx, projectIds, relationType, projects);
        }

        return projects;
    }

    /**
     * Runs one batch and merges its rows into relatedProjects, which findRelatedProjects creates
     * and shares across batches.
     */
    private void findRelatedProjectsImpl(AppContext ctx, Vector<String> projectIds, int relationType, Hashtable<String, List<Project>> relatedProjects) throws SQLException {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            statementString = null;

            if (relationType == RelationType.CHILD_PROJECT) {
                formatter = createFindChildProjectsQuery(formatter, projectIds, "*");
                // The extra Parent_Project_Id column tells which input ID each child row belongs
                // to; without it the rows could not be grouped. This is also why the builders
                // return the formatter instead of a finished string.
                formatter.addResultField("Parent_Project_Id");
            }
            else {
                formatter = createFindParentProjectsQuery(formatter, projectIds, "*");
                formatter.addResultField("Child_Project_Id");
            }

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            String columnName;

            // The key column must match the one added to the select above, or getID would read a
            // column that is not in the result.
            if (relationType == RelationType.CHILD_PROJECT) {
                columnName = "Parent_Project_Id";
            }
            else {
                columnName = "Child_Project_Id";
            }

            // Example: links P→C1 and P→C2, with CHILD_PROJECT and input [P], give two rows keyed
            // P, so the table ends as {P: [C1, C2]}. A project linked under two input parents is
            // loaded twice, once for each list.
            while (rs.next()) {
                String projectID = JdbcUtility.getID(rs, columnName);
                Project project = new Project();

                if (_projectDB.loadData(rs, project)) {
                    List<Project> projectList = relatedProjects.get(projectID);

                    if (projectList == null) {
                        projectList = new ArrayList<Project>();
                        relatedProjects.put(projectID, projectList);
                    }

                    projectList.add(project);
                }
            }
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "findRelatedProjectsImpl", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "findRelatedProjectsImpl", ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            }
            catch (SQLException e) {}
        }
    }

    /**
     * Builds a statement listing the distinct descendants of parentProjectId, reached through
     * Parent_Project_Id → Child_Project_Id links. The list can be narrowed to childProjectId.
     */
    private String makeSelectChildrenStatement(AppContext ctx, String parentProjectId, String childProjectId) {
        String statementString = "";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        String previousLevel = "previous_level";
        // The CTE text is captured before clear(), because the same formatter is then reset to
        // build the outer select over previous_level. The two strings are joined into one
        // statement. false is passed in the position where findAllRelatedProjectIds passes its
        // includeDeleted flag.
        statementString = formatter.makeRecursiveCte("Project_Relations", "Parent_Project_Id", "Child_Project_Id", parentProjectId, previousLevel, false);

        formatter.clear();

        formatter.setView(previousLevel);

        formatter.setDistinct(true);

        formatter.addResultField("Child_Project_Id");

        // The filter is added only when childProjectId has the ID format; otherwise the statement
        // returns every descendant.
        if (IdGenerator.isIDFormat(childProjectId)) {
            formatter.addIdWhereField(childProjectId, "Child_Project_Id", (short) 1);
        }
        String thirdSelect = formatter.getStatement();
        statementString += thirdSelect;

        return statementString;
    }

    /**
     * Tells whether making childProjectId a child of parentProjectId would close a loop, by
     * searching the proposed child's descendants for the proposed parent. Example: with links A→B
     * and B→C, proposing C as parent of A searches below A, finds C, and returns true. If
     * parentProjectId is not in ID format, the result is true whenever the child has any
     * descendant.
     */
    public boolean checkForCyclicDependency(AppContext ctx, String parentProjectId, String childProjectId) throws SQLException {
        Statement s = null;
        ResultSet rs = null;

        try {
            // The arguments are passed swapped: the proposed child is the root of the walk, and
            // the proposed parent is the target.
            String statementString = makeSelectChildrenStatement(ctx, childProjectId, parentProjectId);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            // Only whether a row exists matters; no column is read.
            if (!rs.next()) {
                return false;
            }
            return true;
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "checkCyclicDependency", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "checkCyclicDependency", ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            }
            catch (SQLException e) {}
        }
    }

    /**
     * Builds the recursive walk from rootProjectId, following linkFieldFrom → linkFieldTo. It then
     * selects each distinct reached ID with its ProjectName, and the join to Projects drops
     * deleted projects from the output.
     */
    private String makeSelectAllRelativesStatement(AppContext ctx, String linkFieldFrom, String linkFieldTo, String rootProjectId) {

        String statementString = "";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        String previousLevel = "previous_level";
        statementString = formatter.makeRecursiveCte("Project_Relations", linkFieldFrom, linkFieldTo, rootProjectId, previousLevel, false);

        formatter.clear();

        formatter.setView(previousLevel);

        formatter.setDistinct(true);

        formatter.addResultField(linkFieldTo);
        formatter.addResultField("Projects.ProjectName");

        formatter.addJoin("Projects", "Projects", previousLevel + "." + linkFieldTo, "Projects.ID", JoinField.JOIN_INNER);
        formatter.addBooleanWhereField(false, "Projects.Deleted");

        String thirdSelect = formatter.getStatement();
        statementString += thirdSelect;

        return statementString;
    }

    /**
     * Collects the IDs of all projects reachable from rootProjectId, downward through children
     * when findChildren is true and upward through parents otherwise. includeDeleted is handed to
     * the CTE builder. No join to Projects is made, so no Projects.Deleted filter applies here.
     * The HashSet also removes any duplicates beyond what DISTINCT does.
     */
    public Set<String> findAllRelatedProjectIds(AppContext ctx, String rootProjectId, boolean findChildren, boolean includeDeleted) throws SQLException {
        String fieldFrom;
        String fieldTo;

        if (findChildren) {
            fieldFrom = "Parent_Project_Id";
            fieldTo = "Child_Project_Id";
        }
        else {
            fieldFrom = "Child_Project_Id";
            fieldTo = "Parent_Project_Id";
        }

        Set<String> relatedProjectIds = new HashSet<String>();
        Statement s = null;
        ResultSet rs = null;

        try {
            String cteName = "previous_level";
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            String statementString = formatter.makeRecursiveCte("Project_Relations", fieldFrom, fieldTo, rootProjectId, cteName, includeDeleted);

            formatter.clear();
            formatter.setView(cteName);
            formatter.setDistinct(true);
            formatter.addResultField(fieldTo);

            statementString += formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next()) {
                String projectId = JdbcUtility.getID(rs, fieldTo);

                relatedProjectIds.add(projectId);
            }
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "ProjectRelationMgrDB: findAllRelatedProjectIds", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "ProjectRelationMgrDB: findAllRelatedProjectIds", ex);
            throw ex;
        }
        finally {
            // Each close has its own try, so a failure closing the result set still lets the
            // statement close.
            try {
                if (rs != null) rs.close();
            }
            catch (SQLException e) {}

            try {
                if (s != null) s.close();
            }
            catch (SQLException e) {}
        }

        return relatedProjectIds;

    }

    /**
     * Returns (ID, project name) pairs for all projects reachable from rootProjectId in the chosen
     * direction. Names come from the Projects join, so deleted projects are left out.
     */
    public List<Pair<String, String>> findAllRelatedProjects(AppContext ctx, String rootProjectId, boolean findChildren) throws SQLException {
        String linkFieldFrom;
        String linkFieldTo;


        if (findChildren) {
            linkFieldFrom = "Parent_Project_Id";
            linkFieldTo = "Child_Project_Id";
        }
        else {
            linkFieldFrom = "Child_Project_Id";
            linkFieldTo = "Parent_Project_Id";
        }

        Statement s = null;
        ResultSet rs = null;
        List<Pair<String, String>> ret = new ArrayList<Pair<String, String>>();

        try {
            String statementString = makeSelectAllRelativesStatement(ctx, linkFieldFrom, linkFieldTo, rootProjectId);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next()) {
                String projectId = JdbcUtility.getID(rs, linkFieldTo);

                // The name is read by its bare column name ProjectName, the label that the
                // Projects.ProjectName result field yields.
                String projectName = JdbcUtility.getString(rs, "ProjectName");

                ret.add(new Pair<String, String>(projectId, projectName));
            }
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "findRelatedProjects", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "findRelatedProjects", ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            }
            catch (SQLException e) {}
        }

        return ret;
    }


    /**
     * Passes the Project_Relations table name and a new ProjectRelationDB to BaseMgr.cleanup, with
     * age and running unchanged.
     */
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
        BaseMgr.cleanup(ctx, age, running, "Project_Relations", new ProjectRelationDB());
    }
}

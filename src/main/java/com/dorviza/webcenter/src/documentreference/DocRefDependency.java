/*
 * Finds which document versions, projects and tasks hold live attribute references to one
 * document, and sorts them into blocking and non-blocking lists that callers read or turn into
 * XML. Every query starts from getSelectBasicStatement, which selects distinct non-deleted
 * DocRef_Attributes rows whose referenced version belongs to the document. The get...UsingDocument
 * builders add joins and status filters, and getDependingObjects runs each query into one of four
 * DocRefDependencyItems buckets, optionally clipped. checkDependencies has to run before the
 * has... and writeTo... methods say anything useful: it first counts the projects using the
 * document, then runs a cheap existence probe, and only then loads details. The two constructor
 * flags decide whether references from approved documents and from inactive projects count as
 * blocking.
 */
package com.dorviza.webcenter.src.documentreference;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * One instance describes one document: checkDependencies or checkDocumentDependencies fills its
 * state, and the has..., getter and writeTo... methods read it afterwards.
 */
public class DocRefDependency implements Serializable {

    private static final Logger _logger = LogMgr.getLogger(DocRefDependency.class);
    private static final long serialVersionUID = -7066164728049671487L;
    /**
     * Row cap for clipped queries: getDependingObjects asks getPagedStatement for rows 0 to 200,
     * ordered by the pass's column, and then counts the full set with a separate query.
     */
    private static final int clippingValue = 200;
    /**
     * Root element name used by both XML writers.
     */
    private static final String DOCREFDEP = "docref_dependencies";
    /**
     * When false, references from approved document versions are loaded as blocking in their own
     * pass. The true default puts all document references into one non-blocking pass.
     */
    private boolean canChangeAppDocsAttributes = true;
    /**
     * When false, project and task references are split by project status, and those from inactive
     * projects are blocking. The true default loads each kind as one non-blocking pass.
     */
    private boolean canChangeInactiveProjectAttr = true;

    /**
     * Tag names shared by both XML writers. PROJECTID_TAG's value matches the "project_id" literal
     * that getDependingObjects reads for tasks and that checkTaskDependencies orders by.
     */
    public static final String SRCDOCID_TAG = "source_doc_id";
    public static final String NAME_TAG = "name";
    public static final String PROJECTID_TAG = "project_id";

    private Document document = null;
    /**
     * Set by checkProject only when exactly one project uses the document. It stays null
     * otherwise, so the XML writers then leave out the project id.
     */
    private String projectID = null;
    /**
     * Attribute ids of every row read by getDependingObjects, across all passes. Being a set, an
     * attribute returned by several passes is kept once. Nothing in this class clears it.
     */
    private HashSet<String> attrIDs = new HashSet<>();
    /**
     * Set true by existDependencies as soon as one reference row exists, even when the details are
     * never loaded afterwards.
     */
    private boolean hasDependencies = false;

    /**
     * Object that decomposes dependencies involving a given document
     * <br>
     * note that only the direct dependecies are kept. 
     * Indirect ones, e.g. to a doc version containing an attribute that used 
     * to reference the document (therefore a doc dependency) can not be 
     * detected
     */
    private DocRefDependencyItems documentDependencies = new DocRefDependencyItems(DocRefDependencyItems.DependencyType.DOCUMENT);
    /**
     * Each bucket keeps blocking and non-blocking items apart, as the boolean passed to its add,
     * reset, count and has... calls shows. getDependingObjects reaches a bucket through
     * getDependencyItems by its type.
     */
    private DocRefDependencyItems projectDependencies = new DocRefDependencyItems(DocRefDependencyItems.DependencyType.PROJECT);
    private DocRefDependencyItems tasksDependencies = new DocRefDependencyItems(DocRefDependencyItems.DependencyType.TASK);
    private DocRefDependencyItems docSubversionDependencies = new DocRefDependencyItems(DocRefDependencyItems.DependencyType.SUBVERSION);

    /**
     * Constructor
     * @param doc document 
     * @param canChangeAppDocsAttributesValue 
     * @param canChangeInactiveProjectAttrValue
     */
    public DocRefDependency(Document doc, boolean canChangeAppDocsAttributesValue, boolean canChangeInactiveProjectAttrValue) {
        // These flags belong to this instance; the one-argument constructor keeps their defaults.
        canChangeAppDocsAttributes = canChangeAppDocsAttributesValue;
        canChangeInactiveProjectAttr = canChangeInactiveProjectAttrValue;
        document = doc;
    }

    /**
     * Constructor
     * @param doc document 
     */
    public DocRefDependency(Document doc) {
        // Only the document is set. Both flags keep their true defaults, so every reference later
        // loaded is non-blocking.
        document = doc;
    }

    public Document getDoc() {
        return document;
    }

    /**
     * Get the dependencies for a given document
     * @param ctx context
     * @param document document to examine
     * @param noChangeAttrApprDoc flag to indicate document reference should not be
     * changed for approved documents
     * @param noChangeAttrInactiveProject flag to indicate document reference should not be
     * changed for inactive projects
     * @param loadDetails load the details of the dependencies
     * @param clip flag indicating whether or not the number of results 
     * should be clipped
     * @param deletionContext 
     * @return a DocRefDependency object
     * @throws Exception 
     */
    public static DocRefDependency getDependencies(AppContext ctx, Document document, boolean noChangeAttrApprDoc,
            boolean noChangeAttrInactiveProject, boolean loadDetails, boolean clip, boolean deletionContext) throws Exception {
        // The caller's "no change" flags are inverted into "can change" flags. For example,
        // noChangeAttrApprDoc true gives canChangeAppDocsAttributes false, so approved-document
        // references are loaded as blocking.
        DocRefDependency docRefUtil = new DocRefDependency(document, !noChangeAttrApprDoc, !noChangeAttrInactiveProject);
        docRefUtil.checkDependencies(ctx, loadDetails, clip, deletionContext);
        return docRefUtil;
    }

    /**
     * Checks if this this document still ha dependencies
     * @return true if document still has dependencies
     */
    public boolean hasDependencies() {
        // Also true when only existDependencies ran with loadDetails false, because the field is
        // set there while the buckets stay empty.
        if (hasDependencies
                || documentDependencies.hasDependencies()
                || projectDependencies.hasDependencies()
                || docSubversionDependencies.hasDependencies()
                || tasksDependencies.hasDependencies()) {
            return true;
        }
        return false;
    }

    /**
     * Checks if this document still has blocking dependencies
     * @return true if document still ha blocking dependencies
     */
    public boolean hasBlockingDependencies() {
        // Unlike hasDependencies, the field is not consulted here, so this stays false until
        // detail loading has put blocking items in a bucket. Locked and approval state only count
        // in writeToXML.
        if (documentDependencies.hasDependencies(true)
                || projectDependencies.hasDependencies(true)
                || docSubversionDependencies.hasDependencies(true)
                || tasksDependencies.hasDependencies(true)) {
            return true;
        }
        return false;
    }

    /**
     * Calculate the dependencies of this document.
     * @param ctx
     * @param loadDetails
     * @param clip
     * @throws Exception
     */
    public void checkDependencies(AppContext ctx, boolean loadDetails, boolean clip) throws Exception {
        // Uses the delete context, so a document used by more than one project returns before any
        // query beyond checkProject.
        checkDependencies(ctx, loadDetails, clip, true);
    }

    public static Vector<DocRefDependencyItems.DocRefDependencyItem> getDocumentDependencies(
				AppContext ctx, Document document) throws SQLException
    {
        // Clipped to clippingValue rows by default.
        return getDocumentDependencies(ctx, document, true);
    }

    public static Vector<DocRefDependencyItems.DocRefDependencyItem> getDocumentDependencies(
				AppContext ctx, Document document, boolean clip) throws SQLException
    {
        // Both "can change" flags are set to true, so the document pass runs as one non-blocking
        // query and every result is in the non-blocking list of type DOCUMENT.
        DocRefDependency docRefUtil = new DocRefDependency(document, true, true);
        // Skips checkProject and existDependencies, so projectID and the hasDependencies field
        // keep their defaults and only the document bucket is filled.
        docRefUtil.checkDocumentDependencies(ctx, clip);
        return docRefUtil.getDependencyItems(DocRefDependencyItems.DependencyType.DOCUMENT).getNonBlockingDependencies();
    }

    /**
     * Calculate the dependencies of this document.
     * @param ctx
     * @param loadDetails true to really calculate the dependencies
     * @param clip true to only give back a subset of the values
     * @param deleteContext true to perform the query in a delete context
     * @throws Exception
     */
    public void checkDependencies(AppContext ctx, boolean loadDetails, boolean clip, boolean deleteContext) throws Exception {

        // checkProject has to run first: it also records projectID for the XML writers when
        // exactly one project uses the document.
        int numberOfInvolvedProjects = checkProject(ctx);
        // On this early return no bucket is filled and the field is left as it was, so on a fresh
        // instance hasDependencies() reports false.
        if (numberOfInvolvedProjects > 1 && deleteContext) {
            // More than one project for one document, we can not treat this without clear strategy in deletion with content case
            return;
        }
        // The existence probe sets the hasDependencies field. The three detail passes run only
        // when it found a row and the caller asked for details.
        boolean existAttribures = existDependencies(ctx);
        if (existAttribures && loadDetails) {
            // The document pass always requests clipping; only the project and task passes follow
            // the clip argument.
            checkDocumentDependencies(ctx, true);
            checkProjectDependencies(ctx, clip);
            checkTaskDependencies(ctx, clip);
            hasDependencies = hasDependencies();
        }
    }

    /**
     * Lists every non-deleted reference to this document made by a document-version attribute,
     * with the referencing document id, version id, attribute id and any project that version
     * belongs to. The items go into a new non-blocking DOCUMENT bucket, which is returned; this
     * instance's buckets are left unchanged, and no clipping is applied.
     */
    public DocRefDependencyItems getVersionProjectsDocDependencies(AppContext ctx) throws SQLException {
        Statement s = null;
        ResultSet rs = null;
        String docVersionID;
        String docID;
        String projectID;
        String attrID;
        DocRefDependencyItems docDependencies = new DocRefDependencyItems(DocRefDependencyItems.DependencyType.DOCUMENT);
        try {
            // No name column is requested. The referencing document id is aliased as id and read
            // back under that name below.
            SqlSelectFormatter formatter = getSelectBasicStatement(ctx, "Doc_Attributes.Doc_Id", null);
            formatter.addResultField("Doc_Attributes.Version_Id", "Version_Id");
            formatter.addResultField("Doc_Attributes.Attr_Id", "Attr_Id");
            formatter.addResultField("Project_Docs.Project_Id", "Project_Id");
            formatter.addJoin("Doc_Attributes", "Doc_Attributes", "Doc_Attributes.ID",
                    "DocRef_Attributes.Doc_Attr_Id", JoinField.JOIN_INNER);
            // The left join keeps versions that belong to no project; their Project_Id reads as
            // null. A version attached to two projects yields two rows.
            formatter.addJoin("Project_Docs", "Project_Docs", "Doc_Attributes.Version_Id",
                    "Project_Docs.Version_Id", JoinField.JOIN_LEFT);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(formatter.getStatement());
            while (rs.next()) {
                docVersionID = rs.getString("Version_Id");
                docID = rs.getString("id");
                projectID = rs.getString("Project_Id");
                attrID = rs.getString("Attr_Id");
                docDependencies.addDependencyItem(docVersionID, docID, projectID, attrID, false);
            }
        } catch (SQLException ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
                _logger.severe(x.getMessage());
            }
        }
        return docDependencies;
    }
	  
    /**
     * Loads task references, ordered by project_id when clipped. Each getDependingObjects call is
     * given its pass's blocking flag, so the blocking and non-blocking passes below each fill
     * their own list of the task bucket.
     */
    private void checkTaskDependencies(AppContext ctx, boolean clip) throws SQLException {
        String clippingOrderByColumn = "project_id";
		
        // With inactive-project attributes frozen, tasks of inactive projects become blocking and
        // tasks of active projects non-blocking. Each formatter is run before the next one is
        // built, which matters because every builder clears the formatter it gets from ctx.
        if (!canChangeInactiveProjectAttr) {
            boolean filterOnActiveProjects = false;
            boolean filterNonOnActiveProjects = true;
            SqlSelectFormatter dependingNonActiveProjectTasksFormatter =
                    getTasksUsingDocument(ctx, filterOnActiveProjects, filterNonOnActiveProjects);
            getDependingObjects(ctx, dependingNonActiveProjectTasksFormatter, true, DocRefDependencyItems.DependencyType.TASK, clip, clippingOrderByColumn);
			
            filterOnActiveProjects = true;
            filterNonOnActiveProjects = false;
            SqlSelectFormatter dependingActiveProjectTasksFormatter = getTasksUsingDocument(ctx, filterOnActiveProjects, filterNonOnActiveProjects);
            getDependingObjects(ctx, dependingActiveProjectTasksFormatter, false, DocRefDependencyItems.DependencyType.TASK, clip, clippingOrderByColumn);
        } else {
            // Without that restriction, no status filter or Projects join is added and every task
            // reference is non-blocking.
            boolean filterOnActiveProjects = false;
            boolean filterNonOnActiveProjects = false;
            SqlSelectFormatter dependingTasksFormatter = getTasksUsingDocument(ctx, filterOnActiveProjects, filterNonOnActiveProjects);
            getDependingObjects(ctx, dependingTasksFormatter, false, DocRefDependencyItems.DependencyType.TASK, clip, clippingOrderByColumn);
        }
    }

    /**
     * Same split as checkTaskDependencies, applied to projects whose attributes reference the
     * document, ordered by id when clipped.
     */
    private void checkProjectDependencies(AppContext ctx, boolean clip) throws SQLException {
        String clippingOrderByColumn = "id";

        if (!canChangeInactiveProjectAttr) {
            boolean filterOnActiveProjects = false;
            boolean filterNonOnActiveProjects = true;
            SqlSelectFormatter dependingNonActiveProjectsFormatter =
                    getProjectsUsingDocument(ctx, filterOnActiveProjects, filterNonOnActiveProjects);
            getDependingObjects(ctx, dependingNonActiveProjectsFormatter, true, DocRefDependencyItems.DependencyType.PROJECT, clip, clippingOrderByColumn);

            filterOnActiveProjects = true;
            filterNonOnActiveProjects = false;
            SqlSelectFormatter dependingActiveProjectsFormatter = getProjectsUsingDocument(ctx, filterOnActiveProjects, filterNonOnActiveProjects);
            getDependingObjects(ctx, dependingActiveProjectsFormatter, false, DocRefDependencyItems.DependencyType.PROJECT, clip, clippingOrderByColumn);
        } else {
            boolean filterOnActiveProjects = false;
            boolean filterNonOnActiveProjects = false;
            SqlSelectFormatter dependingProjectsFormatter = getProjectsUsingDocument(ctx, filterOnActiveProjects, filterNonOnActiveProjects);
            getDependingObjects(ctx, dependingProjectsFormatter, false, DocRefDependencyItems.DependencyType.PROJECT, clip, clippingOrderByColumn);
        }
    }

    /**
     * Loads referencing document versions. When approved documents are frozen, approved versions
     * form a blocking pass and the rest a non-blocking pass; otherwise one unfiltered non-blocking
     * pass runs.
     */
    private void checkDocumentDependencies(AppContext ctx, boolean clip) throws SQLException {
        String clippingOrderByColumn = "id";

        if (!canChangeAppDocsAttributes) {
            boolean includeApprovedDocs = true;
            boolean includeNonApprovedDocs = false;
            boolean blocking = true;
            SqlSelectFormatter approvedDocsformatter = getDocVersionsUsingDocument(ctx, includeApprovedDocs, includeNonApprovedDocs);
            getDependingObjects(ctx, approvedDocsformatter, blocking, DocRefDependencyItems.DependencyType.DOCUMENT, clip, clippingOrderByColumn);

            includeApprovedDocs = false;
            includeNonApprovedDocs = true;
            blocking = false;
            SqlSelectFormatter nonApprovedDocsformatter = getDocVersionsUsingDocument(ctx, includeApprovedDocs, includeNonApprovedDocs);
            getDependingObjects(ctx, nonApprovedDocsformatter, blocking, DocRefDependencyItems.DependencyType.DOCUMENT, clip, clippingOrderByColumn);
        } else {
            boolean includeApprovedDocs = true;
            boolean includeNonApprovedDocs = true;
            boolean blocking = false;
            SqlSelectFormatter dependingDocsFormatter =
                    getDocVersionsUsingDocument(ctx, includeApprovedDocs, includeNonApprovedDocs);
            getDependingObjects(ctx, dependingDocsFormatter, blocking, DocRefDependencyItems.DependencyType.DOCUMENT, clip, clippingOrderByColumn);
        }
    }

    /**
     * Asks ProjectMgrDB for the ids of the projects using the document and returns how many there
     * are. A list with one id sets projectID to that id; zero or two ids leave projectID
     * unchanged.
     */
    private int checkProject(AppContext ctx) throws SQLException, Exception {
    	ProjectMgrDB pmDB = new ProjectMgrDB();
        Vector<String> projectIdList = new Vector<>();
        pmDB.loadIDsOfProjectsUsingDocument(ctx, document.getObjectID(), projectIdList);
        if (projectIdList != null && projectIdList.size() == 1) {
            projectID = projectIdList.elementAt(0);
        }
        return projectIdList.size();
    }

    /**
     * Runs the bare basic statement and returns whether it yields at least one row, setting the
     * hasDependencies field when it does. A failure is logged together with the statement text and
     * then rethrown.
     */
    private boolean existDependencies(AppContext ctx) throws Exception {
        Statement s = null;
        String statementString = null;
        try {
            SqlSelectFormatter formatter = getSelectBasicStatement(ctx, null, null);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(statementString);
            if (!rs.next()) {
                return false;
            }
            hasDependencies = true;
            return true;
        } catch (SQLException ex) {
            _logger.severe("statement " + statementString + ". Details: " + ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.severe( "statement " + statementString + ". Details: " + ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
                _logger.severe(x.getMessage());
            }
        }
    }

    /**
     * get the dependency items objects.
     * @param type a DependencyType: DOCUMENT, PROJECT, TASK or SUBVERSION
     * @return the matching dependency items, or null for an unknown type
     */
    public DocRefDependencyItems getDependencyItems(int type) {
        // Returns the instance's own bucket, so whatever a caller changes in it is shared with
        // later passes and with the XML writers.
        switch (type) {
            case DocRefDependencyItems.DependencyType.DOCUMENT:
                return documentDependencies;
            case DocRefDependencyItems.DependencyType.PROJECT:
                return projectDependencies;
            case DocRefDependencyItems.DependencyType.TASK:
                return tasksDependencies;
            case DocRefDependencyItems.DependencyType.SUBVERSION:
                return  docSubversionDependencies;
            default:
                return null;
        }
    }

    /**
     * Runs one query into the bucket for the given type, reading id, name and Attr_Id from each
     * row. It then stores the total number of items for the pass's blocking flag, so a clipped
     * list can still report how many exist.
     */
    private void getDependingObjects(AppContext ctx, SqlSelectFormatter formatter, boolean blocking, int type, boolean clip, String orderByColumn) throws SQLException {

        try (Statement s = ctx.getConnection().createStatement()) {
            String query;
            if (clip) {
                // Ordering makes the clipped page deterministic. For example, with 350 matching
                // rows, only the first 200 by orderByColumn are loaded.
                formatter.addOrderByField(orderByColumn);
                query = formatter.getPagedStatement(0, clippingValue);
            } else {
                query = formatter.getStatement();
            }

            DocRefDependencyItems objects = getDependencyItems(type);
            // The reset is given the pass's blocking flag before any row is read, so each pass
            // only touches its own list within the bucket.
            objects.resetDependencies(blocking);
            int nrItemsInRS = 0;

            try (ResultSet rs = s.executeQuery(query)) {
                while (rs.next()) {
                    nrItemsInRS++;
                    String objectID = rs.getString("id");
                    String objectName = rs.getString("name");
                    String attrID = rs.getString("Attr_Id");

                    // collect the IDs of the attributes referencing the document
                    attrIDs.add(attrID);

                    // Only tasks (DependencyType.TASK) carry a project id, read from the project_id
                    // column that getTasksUsingDocument adds under PROJECTID_TAG.
                    if (type != DocRefDependencyItems.DependencyType.TASK) {
                        objects.addDependencyItem(objectID, objectName, attrID, blocking);
                    } else {
                        objects.addDependencyItem(objectID, objectName, attrID, rs.getString("project_id"), null, blocking);
                    }
                }
            }

            if (clip) {
                // count the total number of items on the unclipped query
                String cte = "cte";
                // The unclipped statement has to be captured before clear() wipes the formatter,
                // because the count query is rebuilt in the same formatter object.
                String cteQuery = formatter.getStatement();
                formatter.clear();
                formatter.addResultField("id", (short) 9);
                formatter.setView(cte);

                // The full query is wrapped as a CTE and the total is read from column 1. In the
                // earlier example this stores 350 while the bucket holds 200 items. A count query
                // that returns no row is raised as an illegal-state error.
                try (ResultSet totalCount = s.executeQuery(String.format("WITH %s as(%s) %s", cte, cteQuery, formatter.getStatement()))) {
                    if (!totalCount.next()) {
                        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Count query returned no result");
                    }
                    objects.setTotalNrItems(blocking, totalCount.getInt(1));
                }
            } else {
                // Unclipped, every row was read, so the row count is the total.
                objects.setTotalNrItems(blocking, nrItemsInRS);
            }
        }
    }

    /**
     * Builds the query for document versions whose attributes reference the document, returning
     * the referencing document's ID as id and DocName as name. Both flags false yields null; no
     * caller in this class passes that combination.
     */
    private SqlSelectFormatter getDocVersionsUsingDocument(AppContext ctx, boolean includeApprovedDocs, boolean includeNonApprovedDocs) throws SQLException {
        if (!includeApprovedDocs && !includeNonApprovedDocs) {
            return null;
        }
        SqlSelectFormatter formatter = getSelectBasicStatement(ctx, "Documents.ID", "Documents.DocName");
        formatter.addResultField("Doc_Attributes.Attr_Id");

        // Doc_Attributes is reached through DocRef_Attributes.Doc_Attr_Id, so only references made
        // by document attributes match.
        formatter.addJoin("Doc_Attributes", "Doc_Attributes", "Doc_Attributes.ID",
                "DocRef_Attributes.Doc_Attr_Id", JoinField.JOIN_INNER);

        if (!includeApprovedDocs || !includeNonApprovedDocs) { // the "true/true" case doesn't need where clauses
            // Exactly one flag is true at this point, so only one set of status conditions is
            // added.
            if (includeApprovedDocs) {
                includeOnlyApprovedDocuments(formatter);
            }
            if (includeNonApprovedDocs) {
                includeOnlyNonApprovedDocuments(formatter);
            }
        }
        // Documents supplies the id and name columns that getSelectBasicStatement was asked to
        // return.
        formatter.addJoin("Documents", "Documents", "Documents.ID",
                "Doc_Attributes.Doc_Id", JoinField.JOIN_INNER);
        return formatter;
    }

    /* Selects the projects referencing the document, optionally filtered
     * on the active status of the project.
     */
    private SqlSelectFormatter getProjectsUsingDocument(AppContext ctx, boolean filterOnActiveStatus, boolean filterOnNonActiveStatus) throws SQLException {

        // Projects is joined directly, so filterOnProjectActiveStatus can join Project_Statuses on
        // Projects.Status_id without any further join.
        SqlSelectFormatter formatter = getSelectBasicStatement(ctx, "Projects.ID", "Projects.ProjectName");
        formatter.addResultField("Project_Attributes.Attr_Id");

        formatter.addJoin("Project_Attributes", "Project_Attributes", "Project_Attributes.ID",
                "DocRef_Attributes.Proj_Attr_Id", JoinField.JOIN_INNER);

        formatter.addJoin("Projects", "Projects", "Projects.ID",
                "Project_Attributes.Project_Id", JoinField.JOIN_INNER);

        // Callers never pass both flags true, so Project_Statuses is joined at most once.
        if (filterOnActiveStatus) {
            filterOnProjectActiveStatus(formatter, true);
        }
        if (filterOnNonActiveStatus) {
            filterOnProjectActiveStatus(formatter, false);
        }
        return formatter;
    }

    /*
     * Selects the tasks referencing the document, optionally filtered
     * on the active status of their project.
     */    
    private SqlSelectFormatter getTasksUsingDocument(AppContext ctx, boolean filterOnActiveStatus, boolean filterOnNonActiveStatus) throws SQLException {

        // The task's project id is also returned under PROJECTID_TAG, so each task item can carry
        // it.
        SqlSelectFormatter formatter = getSelectBasicStatement(ctx, "PROJECT_WCTASKS.ID", "PROJECT_WCTASKS.Task_Name");
        formatter.addResultField("Project_WCTask_Specifications.Attr_Id");
        formatter.addResultField("PROJECT_WCTASKS.Project_ID", PROJECTID_TAG);

        formatter.addJoin("Project_WCTask_Specifications", "Project_WCTask_Specifications", "Project_WCTask_Specifications.ID",
                "DocRef_Attributes.Task_Attr_Id", JoinField.JOIN_INNER);

        formatter.addJoin("PROJECT_WCTASKS", "PROJECT_WCTASKS", "PROJECT_WCTASKS.ID",
                "Project_WCTask_Specifications.Task_Id", JoinField.JOIN_INNER);

        // Projects is joined only when a status filter needs Projects.Status_id. It is linked
        // through the specification's Project_Id.
        if (filterOnActiveStatus || filterOnNonActiveStatus) {
            formatter.addJoin("Projects", "Projects", "Projects.ID", "Project_WCTask_Specifications.Project_Id",
                    JoinField.JOIN_INNER);
        }
        if (filterOnActiveStatus) {
            filterOnProjectActiveStatus(formatter, true);
        }
        if (filterOnNonActiveStatus) {
            filterOnProjectActiveStatus(formatter, false);
        }
        return formatter;
    }

    /**
     * Joins Doc_Version a second time, this time for the referencing version, kept apart from the
     * REF_DOCVERSION alias used for the referenced one. The four string conditions then restrict
     * the referencing version's App_Status_ID.
     */
    private static void includeOnlyApprovedDocuments(SqlSelectFormatter formatter) {
        formatter.addJoin("Doc_Version", "Doc_Version", "Doc_Version.ID",
                "Doc_Attributes.Version_Id", JoinField.JOIN_INNER);

        formatter.addStringWhereField("00001_0000000003", "Doc_Version.App_Status_ID",
                (short) 1, (short) -1, 2, (short) 1);

        formatter.addStringWhereField("00001_0000000006", "Doc_Version.App_Status_ID",
                (short) 1, (short) -1, 2, (short) 0);

        formatter.addStringWhereField("00001_0000000005", "Doc_Version.App_Status_ID",
                (short) 1, (short) -1, 2, (short) 0);

        formatter.addStringWhereField("00001_0000000007", "Doc_Version.App_Status_ID",
                (short) 1, (short) -1, 2, (short) 2);
    }

    /**
     * Joins Project_Statuses to the project and filters on IsActiveFlag. The branches differ only
     * in the comparison argument passed: callers use true for the active-project pass and false
     * for the inactive-project pass.
     */
    private static void filterOnProjectActiveStatus(SqlSelectFormatter formatter, boolean activeStatus) {

         formatter.addJoin("Project_Statuses", "Project_Statuses", 
                 "Project_Statuses.ID", "Projects.Status_id",
                                JoinField.JOIN_INNER);

         if (activeStatus) {
             formatter.addIntWhereField(1, "Project_Statuses.IsActiveFlag",
                                        (short) 1, (short) -1);
         }
         else {
             formatter.addIntWhereField(1, "Project_Statuses.IsActiveFlag",
                                        (short) 6, (short) -1);
         }
    }

    /**
     * Mirrors includeOnlyApprovedDocuments with a different set of status ids; its last condition
     * passes null as the value.
     */
    private static void includeOnlyNonApprovedDocuments(SqlSelectFormatter formatter) {
        formatter.addJoin("Doc_Version", "Doc_Version", "Doc_Version.ID",
                "Doc_Attributes.Version_Id", JoinField.JOIN_INNER);

        formatter.addStringWhereField("00001_0000000002", "Doc_Version.App_Status_ID",
                (short) 1, (short) -1, 2, 
                (short) 1);

        formatter.addStringWhereField("00001_0000000001", "Doc_Version.App_Status_ID",
                (short) 1, (short) -1, 2, 
                (short) 0);

        formatter.addStringWhereField("00001_0000000004", "Doc_Version.App_Status_ID",
                (short) 1, (short) -1, 2, 
                (short) 0);

        formatter.addStringWhereField(null, "Doc_Version.App_Status_ID", (short) 1, 
                (short) -1, 2, (short) 2);

    }

    /**
     * Starts every dependency query: it clears the formatter from ctx, selects distinct rows from
     * DocRef_Attributes, and aliases the id column as id and, when given, the name column as name.
     * Joining Doc_Version as REF_DOCVERSION on DocRef_Version_Id ties each reference to the
     * document through the referenced version's Doc_Id, so references to any version of the
     * document match.
     */
    private SqlSelectFormatter getSelectBasicStatement(AppContext ctx, String idColName, String nameColName) {
        String DOCVERSIONREFERENCE_TABLENAME = "REF_DOCVERSION";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // Distinct rows stop the same object and attribute from appearing twice when several
        // versions of the document are referenced.
        formatter.setDistinct(true);
        formatter.setView("DocRef_Attributes");
        formatter.addResultField(idColName, "id");
        if (nameColName != null) {
            formatter.addResultField(nameColName, "name");
        }

        formatter.addJoin("Doc_Version", DOCVERSIONREFERENCE_TABLENAME,
                DOCVERSIONREFERENCE_TABLENAME + ".ID", "DocRef_Version_Id", JoinField.JOIN_INNER);

        formatter.addIdWhereField(document.getObjectID(),
                DOCVERSIONREFERENCE_TABLENAME + ".Doc_Id", (short) 1);

        formatter.addBooleanWhereField(false, "DocRef_Attributes.Deleted");
        return formatter;
    }

    /**
     * Checks, without loading anything, whether any non-deleted reference points at one specific
     * document version rather than at any version of a document. Unlike getSelectBasicStatement,
     * it sets neither distinct nor result fields.
     */
    public static boolean existDocVersionDependencies(AppContext ctx, String docVersionID) throws SQLException {
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("DocRef_Attributes");
            formatter.addIdWhereField(docVersionID, "DocRef_Attributes.DocRef_Version_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(formatter.getStatement());
            if (rs.next()) {
                return true;
            }
        } catch (SQLException ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
                _logger.severe(x.getMessage());
            }
        }
        return false;
    }

    /*
     * Writes the source document followed by the document, project and task
     * dependencies.
     */
    public String writeToSDKXML() {

        // The source element holds the name, an optional project id and document_id, followed by
        // the document, project and task buckets. The subversion bucket is not written here, while
        // writeToXML does write it.
        StringBuffer retValueXML = new StringBuffer();
        retValueXML.append(Xml.getBeginTag(DOCREFDEP));
        retValueXML.append(Xml.getBeginTag(SRCDOCID_TAG));
        retValueXML.append(Xml.getFieldXml(NAME_TAG, document.getName()));
        // projectID is only set when exactly one project uses the document; the format check
        // decides whether it is emitted.
        if (IdGenerator.isIDFormat(projectID)) {
            retValueXML.append(Xml.getFieldXml(PROJECTID_TAG, projectID));
        }
        retValueXML.append(Xml.getFieldXml("document_id", document.getObjectID()));
        retValueXML.append(Xml.getEndTag(SRCDOCID_TAG));
        retValueXML.append(documentDependencies.writeToSDKXML());
        retValueXML.append(projectDependencies.writeToSDKXML());
        retValueXML.append(tasksDependencies.writeToSDKXML());
        retValueXML.append(Xml.getEndTag(DOCREFDEP));
        return retValueXML.toString();
    }

    /**
     * Writes the same source element, but with id instead of document_id, plus empty blocking and
     * non_blocking markers, and both markers can appear together. A null list is treated as not
     * containing the document.
     */
    public String writeToXML(Vector<String> approvalDocIDs, Vector<String> lockedDocIDs) {

        boolean lockedDoc = false;
        if (lockedDocIDs != null) {
            lockedDoc = lockedDocIDs.contains(document.getObjectID());
        }
        boolean approvalDoc = false;
        if (approvalDocIDs != null) {
            approvalDoc = approvalDocIDs.contains(document.getObjectID());
        }

        StringBuffer retValueXML = new StringBuffer();
        retValueXML.append(Xml.getBeginTag(DOCREFDEP));
        retValueXML.append(Xml.getBeginTag(SRCDOCID_TAG));
        retValueXML.append(Xml.getFieldXml(NAME_TAG, document.getName()));
        if (IdGenerator.isIDFormat(projectID)) {
            retValueXML.append(Xml.getFieldXml(PROJECTID_TAG, projectID));
        }
        retValueXML.append(Xml.getFieldXml("id", document.getObjectID()));
        // Being locked or in the approval list marks the document as blocking even when it has no
        // blocking references.
        if (documentDependencies.hasDependencies(true)
                || projectDependencies.hasDependencies(true)
                || docSubversionDependencies.hasDependencies(true)
                || tasksDependencies.hasDependencies(true)
                || lockedDoc
                || approvalDoc) {
            retValueXML.append(Xml.getEnclosedTagElemXml("blocking"));
        }
        if (documentDependencies.hasDependencies(false)
                || projectDependencies.hasDependencies(false)
                || docSubversionDependencies.hasDependencies(false)
                || tasksDependencies.hasDependencies(false)) {
            retValueXML.append(Xml.getEnclosedTagElemXml("non_blocking"));
        }
        retValueXML.append(Xml.getEndTag(SRCDOCID_TAG));
        // These markers are written after the source element closes, alongside the bucket lists.
        if (lockedDoc) {
            retValueXML.append(Xml.getEnclosedTagElemXml("locked"));
        }
        if (approvalDoc) {
            retValueXML.append(Xml.getEnclosedTagElemXml("approval_action"));
        }
        retValueXML.append(documentDependencies.writeToXML());
        retValueXML.append(projectDependencies.writeToXML());
        retValueXML.append(tasksDependencies.writeToXML());
        retValueXML.append(docSubversionDependencies.writeToXML());
        retValueXML.append(Xml.getEndTag(DOCREFDEP));
        return retValueXML.toString();
    }
	  
    /**
     * Returns the live set, so later detail passes keep adding to what the caller holds.
     */
    public HashSet<String> getAttrIDs() {
        return attrIDs;
    }
}

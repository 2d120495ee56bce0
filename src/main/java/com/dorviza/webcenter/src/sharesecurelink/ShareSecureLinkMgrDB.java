/*
 * Manages secure share links in the database: saving links, listing them for a paged table,
 * counting them, and removing expired ones. Table requests first work out the user's type, which
 * picks the admin, project-manager or own-links query; the static builders create that query and
 * buildTableDataListFromQuery fills each row with its documents, document names and creator name.
 * Every query is built on the single SqlSelectFormatter or SqlUpdateFormatter held by the
 * AppContext, so each builder calls clear() before adding conditions. cleanup is the expiry path:
 * it fetches expired links, marks their documents deleted, removes perspective files no longer
 * used, then marks the links deleted.
 */
package com.dorviza.webcenter.src.sharesecurelink;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.sharelink.ShareSecureLink;
import com.dorviza.webcenter.sharelink.ShareSecureLinkDocument;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentMgrDB;
import com.dorviza.webcenter.src.root.Perspective;
import com.dorviza.webcenter.src.root.PerspectiveDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDocMgrDB;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserMgrDB;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.sharesecurelink.types.SortColumn;
import com.dorviza.webcenter.src.sharesecurelink.types.SortOrder;
import com.dorviza.webcenter.src.sharesecurelink.types.UserType;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Extends ShareSecureLinkDB, but its methods still create a fresh ShareSecureLinkDB for inserts,
 * updates and row loading rather than calling inherited methods on this instance.
 */
public class ShareSecureLinkMgrDB extends ShareSecureLinkDB {

    private static final Logger logger = LogMgr.getLogger(ShareSecureLinkMgrDB.class);
    /**
     * Added to a document's short file name to build the name of the perspective to look up during
     * cleanup.
     */
    private final static String ZIP_EXT = ".zip";

    /**
     * Whether the link is new is decided by its object ID alone: an ID in the generator's ID
     * format is treated as an existing row and updated, anything else leads to a new site-scoped
     * ID and an insert. The return value is whatever object ID the link holds once the save is
     * done.
     */
    public String saveShareLink(AppContext ctx, ShareSecureLink shareSecureLink) throws Exception {
        ShareSecureLinkDB shareSecureLinkDB = new ShareSecureLinkDB();
        if (IdGenerator.isIDFormat(shareSecureLink.getObjectID())) {
            shareSecureLinkDB.update(ctx, shareSecureLink);
        } else {
            String id = ctx.getIdGenerator().getNextShareSecureLinkID(ctx.getSiteID());
            shareSecureLinkDB.insert(ctx, id, shareSecureLink);
        }
        return shareSecureLink.getObjectID();
    }

    /**
     * Collects the email of every link the user created, with no deleted or expiry condition, so
     * expired and deleted links still count; the Set removes repeated addresses.
     */
    public Set<String> getPreviousEmails(AppContext ctx, String userId) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Share_Secure_Link");
        formatter.addStringWhereField(userId, "Created_By");
        String query = formatter.getStatement();
        Set<String> previousEmails = new HashSet<>();
        // SQL failures become WebCenterRemoteException with the generic SQL tag, and any other
        // exception, for example from loadData, becomes an unchecked RuntimeException.
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query)) {
            while (rs.next()) {
                ShareSecureLink data = new ShareSecureLink();
                new ShareSecureLinkDB().loadData(rs, data);
                previousEmails.add(data.getEmail());
            }
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return previousEmails;
    }

    /**
     * Gets shared links given the page number, rows per page,
     * sorting column, sorting type (ascending/desc)
     */
    public List<ShareSecureLink> getDataToPopulateTablePage(AppContext ctx, String userId,
                                                            int pageNum, int pageSize,
                                                            SortColumn sortColumn, SortOrder sortOrder) throws SQLException {
        // The user's type decides which of the admin, project-manager or own-links listings is
        // used, so one call serves all three roles.
        UserType userType = UserType.getUserTypeForUser(ctx, userId);
        return userType.getSharedLinks(ctx, userId, pageNum, pageSize, sortColumn, sortOrder);
    }

    /**
     * Gets the total count for the table
     */
    public int getTotalTableCount(AppContext ctx, String userId) throws SQLException {
        UserType userType = UserType.getUserTypeForUser(ctx, userId);
        // The count query comes from the same user type as the page query, so the total matches
        // the rows the table pages through.
        String query = userType.getQueryForCount(ctx, userId);

        int totalAmount = 0;
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query)) {
            // The count query returns its value in a column aliased totalItems; if no row comes
            // back the total stays 0.
            if (rs.next()) {
                totalAmount = rs.getInt("totalItems");
            }
        } catch (SQLException ex) {
            throw ex;
        }

        return totalAmount;
    }

    /**
     * Gets the list of shared links for the shared document table
     * as seen by an administrator.
     */
    public static List<ShareSecureLink> getSharedLinksForAdmin(AppContext ctx, int pageNum,
                                                               int pageSize, SortColumn sortColumn, SortOrder sortOrder) throws SQLException {

        // The trailing false requests the paged and sorted SELECT rather than the count query.
        String query = getSQLQueryForAdminTable(ctx, pageNum, pageSize, sortColumn, sortOrder,
                false);
        List<ShareSecureLink> dataList = new ArrayList<>();
        buildTableDataListFromQuery(ctx, query, dataList);
        return dataList;
    }



    /**
     * Gets the list of shared links for the shared document table
     * as seen by a project manager.
     */
    public static List<ShareSecureLink> getSharedLinksForProjectManager(AppContext ctx,
                                                                        String userId, List<String> listOfProjectIdsThatUserManages,
                                                                        int pageNum,
                                                                        int pageSize, SortColumn sortColumn, SortOrder sortOrder) throws SQLException {

        // The list of managed projects must be built beforehand, for example with
        // buildListOfProjectsManagedByUser; it becomes part of the WHERE clause.
        String query = getSQLQueryForProjectManagerTable(ctx, userId, listOfProjectIdsThatUserManages, pageNum, pageSize, sortColumn, sortOrder,
                false);
        List<ShareSecureLink> dataList = new ArrayList<>();
        buildTableDataListFromQuery(ctx, query, dataList);

        return dataList;
    }

    /**
     * Gets the list of shared links for the shared document table
     * as seen by a regular user.
     */
    public static List<ShareSecureLink> getSharedLinksForUser(AppContext ctx,
                                                              String userId,
                                                              int pageNum,
                                                              int pageSize, SortColumn sortColumn, SortOrder sortOrder) throws SQLException {

        String query = getSQLQueryForUserTable(ctx, userId, pageNum, pageSize, sortColumn, sortOrder,
                false);

        List<ShareSecureLink> dataList = new ArrayList<>();
        buildTableDataListFromQuery(ctx, query, dataList);

        return dataList;
    }

    /**
     * Marks all expired shared links and the documents corresponding
     * to those shared links as deleted.
     *
     * Also deletes the perspectives attached to the expired shared docs unless
     * they are still used by another shared doc.
     */
    public static void cleanup(AppContext ctx) throws Exception {
        // One timestamp is taken and passed to both the fetch and the final update, so both steps
        // use the same cutoff even if cleanup runs for some time.
        Timestamp currentSystemTimestamp = new Timestamp(System.currentTimeMillis());
        // Must run before markExpiredLinksAsDeleted, because the fetch only finds links that are
        // not yet deleted; reversing the order would leave nothing to clean up.
        List<ShareSecureLink> dataList = fetchExpiredLinks(ctx, currentSystemTimestamp);

        List<String> shareIds = dataList.stream()
                .map(ShareSecureLink::getShareId)
                .collect(Collectors.toList());

        ShareSecureLinkDocumentsMgrDB shareSecureLinkDocumentsMgrDB = new ShareSecureLinkDocumentsMgrDB();
        // Documents are marked deleted before the perspective step, so the in-use check that
        // follows runs against the updated document rows.
        shareSecureLinkDocumentsMgrDB.markSharedDocumentsAsDeleted(ctx, shareIds);

        deleteUnusedPerspectiveFiles(ctx, dataList);

        markExpiredLinksAsDeleted(ctx, currentSystemTimestamp);
    }

    /**
     * Gets a list of expired shared links
     */
    private static List<ShareSecureLink> fetchExpiredLinks(AppContext ctx, Timestamp currentSystemTimestamp) {
        SqlSelectFormatter selectFormatter = ctx.getSqlSelectFormatter();

        selectFormatter.clear();
        selectFormatter.setView("Share_Secure_Link");
        selectFormatter.addNotDeletedWhereField();
        // Compares Link_Expiration with the cutoff using comparison code 5, the same code the
        // final update uses, so the links fetched here are the ones later marked deleted.
        selectFormatter.addTimestampWhereField(currentSystemTimestamp, "Link_Expiration", (short) 5);

        String selectQuery = selectFormatter.getStatement();
        List<ShareSecureLink> dataList = new ArrayList<>();
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(selectQuery)) {
            while (rs.next()) {
                ShareSecureLink data = new ShareSecureLink();
                new ShareSecureLinkDB().loadData(rs, data);
                // Called after each row is loaded and before the link is added to the list;
                // buildTableDataListFromQuery calls it at the same point.
                data.successfulUpdate();
                dataList.add(data);
            }
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }

        // Documents are loaded after the result set is closed, with one extra query per expired
        // link.
        for (ShareSecureLink shareSecureLink : dataList) {
            List<ShareSecureLinkDocument> docVersionData = new ShareSecureLinkDocumentsMgrDB().getSharedLinkDocVersionData(ctx, shareSecureLink.getShareId());
            shareSecureLink.setShareSecureLinkDocuments(docVersionData);
        }
        return dataList;
    }

    /**
     * Deletes the perspective files attached to the doc versions of the given
     * shared links, as long as they are not being used by another shared doc.
     */
    private static void deleteUnusedPerspectiveFiles(AppContext ctx, List<ShareSecureLink> dataList) throws Exception {
        // A Set is used because several expired links can share a document version; each version
        // is checked and handled once.
        Set<String> allDocVersionIds = new HashSet<>();
        for (ShareSecureLink shareSecureLink : dataList) {
            for (ShareSecureLinkDocument shareSecureLinkDocument : shareSecureLink.getShareSecureLinkDocuments()) {
                allDocVersionIds.add(shareSecureLinkDocument.getDocVersionId());
            }
        }

        ShareSecureLinkDocumentsMgrDB shareSecureLinkDocumentsMgrDB = new ShareSecureLinkDocumentsMgrDB();
        // A version is kept for deletion only when isPerspectiveFileInUse reports that no other
        // shared document still uses its perspective.
        Set<String> unusedDocVersionIds = allDocVersionIds.stream()
                .filter(docVersionId -> !shareSecureLinkDocumentsMgrDB.isPerspectiveFileInUse(ctx, docVersionId))
                .collect(Collectors.toSet());

        // Skips the view lookup when nothing is left to delete, so no query is run with an empty
        // ID list.
        if (!unusedDocVersionIds.isEmpty()) {
            Vector<DocVersionView> docVersionViewList = new Vector<>();
            new ProjectDocMgrDB().loadProjectDocVersionViewListByIds(ctx, new Vector<String>(unusedDocVersionIds), docVersionViewList);

            for (DocVersionView docVersionView : docVersionViewList) {
                // The perspective is found by version ID and a name made from the document's short
                // file name plus .zip; versions with no matching perspective are skipped.
                String perspectiveName = FileUtils.getFileShortName(docVersionView.getDoc().getName()) + ZIP_EXT;
                Perspective perspective = new Perspective();

                if (new PerspectiveDB().findByVersionIdAndName(ctx, docVersionView.getDocVersion().getObjectID(), perspectiveName, perspective, false)) {
                    // The stored file is deleted before the perspective row is destroyed, so if
                    // the file delete throws, the row remains and still points to the file.
                    RemoteFile perspectiveFile = ctx.fileAPI().getPerspectiveFile(perspective);
                    perspectiveFile.delete(ctx);
                    new PerspectiveDB().destroy(ctx, perspective.getObjectID());
                }
            }
        }
    }

    /**
     * Marks all expired shared links as deleted
     */
    private static void markExpiredLinksAsDeleted(AppContext ctx, Timestamp currentSystemTimestamp) throws SQLException {
        // Uses the context's shared update formatter, so clear() is needed to drop any earlier
        // fields and conditions.
        SqlUpdateFormatter updateFormatter = ctx.getSqlUpdateFormatter();

        updateFormatter.clear();
        updateFormatter.setView("Share_Secure_Link");
        updateFormatter.addBooleanField("Deleted", true);
        updateFormatter.addTimestampField("last_modified");
        // Uses the same cutoff and comparison code as fetchExpiredLinks; the Deleted = false
        // condition keeps links that were already deleted from having last_modified changed again.
        updateFormatter.addTimestampWhereField(currentSystemTimestamp, "Link_Expiration", (short) 5);
        updateFormatter.addBooleanWhereField(false, "Deleted");

        String updateQuery = updateFormatter.getUpdateStatement();
        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(updateQuery);
        }
    }

    /**
     * Returns the object IDs of the projects that loadProjectsByPM reports for this user; the
     * result is empty when the user manages no project.
     */
    public static List<String> buildListOfProjectsManagedByUser(AppContext ctx, String userId) throws SQLException {
        List<String> listOfProjectIdsThatUserManages = new ArrayList<>();
        List<Project> projectList = new ArrayList<>();
        com.dorviza.webcenter.src.root.ProjectMgrDB projectMgrDB = new ProjectMgrDB();
        projectMgrDB.loadProjectsByPM(ctx, userId, false, projectList);

        for (Project project : projectList) {
            listOfProjectIdsThatUserManages.add(project.getObjectID());
        }
        return listOfProjectIdsThatUserManages;
    }

    /**
     * Builds the SELECT/COUNT query for the administrator's Share Secure Link Manager Table
     *
     * If this method is called with getCount == false, the first page with a page size of 1 is queried
     *
     * @return the whole query
     */
    public static String getSQLQueryForAdminTable(AppContext ctx, boolean getCount) {
        // Passes null for the sort column, so handleSort adds no ORDER BY; page 1 of size 1 is
        // only a default for the paged form.
        return getSQLQueryForAdminTable(ctx, 1, 1, null, null, getCount);
    }

    /**
     * Builds the query for the administrator's Share Secure Link Manager Table
     *
     * If this method is called with getCount == false, the pagination results will be added
     */
    public static String getSQLQueryForAdminTable(AppContext ctx,
                                                  int pageNum, int pageSize,
                                                  SortColumn sortColumn, SortOrder sortOrder,
                                                  boolean getCount) {
        // Taken on each call, so every query compares expiry against the time it was built.
        Timestamp currentSystemTimestamp = new Timestamp(System.currentTimeMillis());

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Share_Secure_Link");
        formatter.addNotDeletedWhereField();
        // Admins see every link that is not deleted and passes the expiry comparison with code 3,
        // which differs from the code 5 that cleanup uses.
        formatter.addTimestampWhereField(currentSystemTimestamp,
                "Link_Expiration", (short) 3);

        if (!getCount) {
            handleSort(formatter, sortColumn, sortOrder);
            // Sorting is applied only to the paged SELECT; the count query needs no ORDER BY.
            return formatter.getPagedStatement(pageNum, pageSize);
        } else {
            // Adds ID as the count result field under the totalItems alias that getTotalTableCount
            // reads.
            formatter.addResultField("ID", (short) 9, "totalItems");
        }
        return formatter.getStatement();
    }


    /**
     * Builds the SELECT/COUNT query for the project manager's Share Secure Link Manager Table
     *
     * If this method is called with getCount == false, the first page with a page size of 1 is queried
     */
    public static String getSQLQueryForProjectManagerTable(AppContext ctx,  String userId,
                                                           List<String> listOfProjectIdsThatUserManages,
                                                           boolean getCount) {
        return getSQLQueryForProjectManagerTable(ctx, userId, listOfProjectIdsThatUserManages,
                1, 1, null, null, getCount);
    }

    /**
     * Builds the query for the project manager's Share Secure Link Manager Table
     *
     * If this method is called with getCount == false, the pagination results will be added
     */
    public static String getSQLQueryForProjectManagerTable(AppContext ctx,  String userId,
                                               List<String> listOfProjectIdsThatUserManages,
                                               int pageNum, int pageSize,
                                               SortColumn sortColumn, SortOrder sortOrder,
                                               boolean getCount) {
        Timestamp currentSystemTimestamp = new Timestamp(System.currentTimeMillis());
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // Both branches build the same joins and WHERE conditions; only the selected fields,
        // DISTINCT and paging differ, so a change to the filter must be made in both branches.
        if (!getCount) {
            formatter.clear();
            formatter.setView("Share_Secure_Link");
            // Inner joins from each link to its documents and from each document version to its
            // project entries, so links with no document have no row and are never listed.
            formatter.addJoin("Share_Secure_Link_Documents",
                    "Share_Secure_Link_Documents", "Share_Secure_Link.ID",
                    "Share_Secure_Link_Documents.Share_Id", JoinField.JOIN_INNER);
            formatter.addJoin("Project_Docs", "Project_Docs",
                    "Share_Secure_Link_Documents.Doc_Version_Id", "Project_Docs.Version_Id",
                    JoinField.JOIN_INNER);
            addCommonWhereConditions(formatter, currentSystemTimestamp, userId,
                    listOfProjectIdsThatUserManages);
            formatter.addResultField("Share_Secure_Link.*");
            // DISTINCT is needed because the joins give one row per link, document and project
            // match; a link with two documents in managed projects would otherwise be shown twice.
            formatter.setDistinct(true);
            handleSort(formatter, sortColumn, sortOrder);
            return formatter.getPagedStatement(pageNum, pageSize);
        } else {
            formatter.clear();
            formatter.setView("Share_Secure_Link");
            formatter.addJoin("Share_Secure_Link_Documents",
                    "Share_Secure_Link_Documents", "Share_Secure_Link.ID",
                    "Share_Secure_Link_Documents.Share_Id", JoinField.JOIN_INNER);
            formatter.addJoin("Project_Docs", "Project_Docs",
                    "Share_Secure_Link_Documents.Doc_Version_Id", "Project_Docs.Version_Id",
                    JoinField.JOIN_INNER);
            addCommonWhereConditions(formatter, currentSystemTimestamp, userId,
                    listOfProjectIdsThatUserManages);
            // Counts distinct link IDs for the same reason the page query uses DISTINCT, so the
            // total is not inflated by the joins.
            formatter.addResultField("DISTINCT Share_Secure_Link.ID", (short) 9, "totalItems");
        }
        return formatter.getStatement();
    }

    /**
     * Builds the SELECT/COUNT query for a regular user's Share Secure Link Manager Table
     *
     * If this method is called with getCount == false, the first page with a page size of 1 is queried
     *
     * @return the whole query
     */
    public static String getSQLQueryForUserTable(AppContext ctx, String userId, boolean getCount) {
        return getSQLQueryForUserTable(ctx, userId, 1, 1, null, null, getCount);
    }

    /**
     * Builds the query for a regular user's Share Secure Link Manager Table
     *
     * If this method is called with getCount == false, the pagination results will be added
     */
    public static String getSQLQueryForUserTable(AppContext ctx, String userId, int pageNum, int pageSize, SortColumn sortColumn, SortOrder sortOrder, boolean getCount) {
        Timestamp currentSystemTimestamp = new Timestamp(System.currentTimeMillis());
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Share_Secure_Link");
        // A regular user only sees links they created themselves that are not deleted and still
        // pass the expiry comparison.
        formatter.addStringWhereField(userId, "Created_By");
        formatter.addNotDeletedWhereField();
        formatter.addTimestampWhereField(currentSystemTimestamp, "Link_Expiration", (short) 3);

        if (!getCount) {
            handleSort(formatter, sortColumn, sortOrder);
            return formatter.getPagedStatement(pageNum, pageSize);
        } else {
            formatter.addResultField("ID", (short) 9, "totalItems");
        }
        return formatter.getStatement();
    }

    /**
     * Build the table data list from the given query.
     *
     * Adds all the doc version data from {@link ShareSecureLinkDocument}
     * to the shared link data
     */
    private static void buildTableDataListFromQuery(AppContext ctx, String query, List<ShareSecureLink> dataList) {
        // For each row the document, name and creator lookups run while this result set is still
        // open on the same connection.
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query)) {
            while (rs.next()) {
                ShareSecureLink data = new ShareSecureLink();
                new ShareSecureLinkDB().loadData(rs, data);

                String tempShareId = data.getShareId();
                List<ShareSecureLinkDocument> docVersionData = new ShareSecureLinkDocumentsMgrDB().getSharedLinkDocVersionData(ctx, tempShareId);
                data.setShareSecureLinkDocuments(docVersionData);
                // Runs after the list is attached to the link, so the names it sets on those same
                // document objects show up in the link.
                setDocumentNames(ctx, docVersionData);
                setCreatorUserName(ctx, data);

                data.successfulUpdate();
                dataList.add(data);
            }
        } catch (SQLException e) {
            // SQL failures are wrapped with the generic SQL tag, and any other failure, including
            // one from the name lookups, becomes an unchecked RuntimeException.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Retrieve the document names for each instance of {@link ShareSecureLinkDocument}
     * through its doc version
     */
    private static void setDocumentNames(AppContext ctx, List<ShareSecureLinkDocument> docVersionData) throws Exception {
        // Each document costs two lookups: its version to get the document ID, then the document
        // itself for the name.
        for (ShareSecureLinkDocument shareSecureLinkDocument : docVersionData) {
            DocVersionDB docVersionDB = new DocVersionDB();
            DocVersion docVersion = new DocVersion();
            docVersionDB.load(ctx, shareSecureLinkDocument.getDocVersionId(), docVersion);

            Document document = DocumentMgrDB.getDocumentByID(ctx, docVersion.getDocumentID());
            shareSecureLinkDocument.setDocumentName(document.getName());
        }
    }

    /**
     * Loads the creator through the bulk user loader with a one-element list; if no user is
     * loaded, get(0) throws, and buildTableDataListFromQuery turns that into a RuntimeException.
     */
    private static void setCreatorUserName(AppContext ctx, ShareSecureLink data) throws Exception {
        Collection<String> userIdList = new ArrayList<>();
        userIdList.add(data.getCreatedBy());
        List<User> userList = new ArrayList<>();

        com.dorviza.webcenter.src.root.UserMgrDB userMgrDB = new UserMgrDB();
        userMgrDB.loadSpecifiedUserList(ctx, userIdList, userList);
        data.setCreatorUserName(userList.get(0).getName());
    }

    /**
     * Orders by the given column and then by the ID column.
     * Nothing is added if no sort column is given.
     */
    private static void handleSort(SqlSelectFormatter formatter,
                                   SortColumn sortColumn, SortOrder sortOrder) {
        if (sortColumn != null) {
            // Any order other than DESC, null included, gives 0; for example DESC gives 1 and ASC
            // gives 0.
            short sortOrderShort = sortOrder == SortOrder.DESC ? (short) 1 : (short) 0;
            formatter.addOrderByField(sortColumn.getValue(), (short) -1, sortOrderShort);
            // ID is added as a second key in the same direction so rows with equal sort values
            // keep a stable order across pages.
            formatter.addOrderByField("ID", (short) -1, sortOrderShort);
        }
    }

    /**
     * Adds common Where conditions for the query
     */
    private static void addCommonWhereConditions(SqlSelectFormatter formatter,
                                                 Timestamp currentSystemTimestamp,
                                                 String userId,
                                                 List<String> listOfProjectIdsThatUserManages) {
        // The project-ID conditions and the creator condition are put in one bracketed group, so
        // the deleted and expiry conditions added after it apply to the whole group.
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
        // One condition per managed project; with an empty list the group holds only the creator
        // condition.
        for (String projectId : listOfProjectIdsThatUserManages) {
            formatter.addStringWhereField(projectId, "Project_Docs.Project_Id", (short) 1,
                    (short) -1, 2, (short) 0);
        }
        formatter.addStringWhereField(userId, "Share_Secure_Link.Created_By",
                (short) 1, (short) -1, 2, (short) 0);
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);

        // Deleted is compared as the string "0" and both columns are qualified with
        // Share_Secure_Link, because the joined tables are also in the query.
        formatter.addStringWhereField(String.valueOf(0), "Share_Secure_Link.Deleted");
        formatter.addTimestampWhereField(currentSystemTimestamp, "Share_Secure_Link.Link_Expiration", (short) 3);
    }
}

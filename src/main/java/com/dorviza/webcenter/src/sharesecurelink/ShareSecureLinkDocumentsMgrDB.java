/*
 * Adds save and query operations for share link documents on top of the row mapping it inherits.
 * saveShareLinkDocument chooses update or insert by whether the document already has an id.
 * markSharedDocumentsAsDeleted soft-deletes the rows of several shares in one statement. The two
 * readers select non-deleted rows and enrich each one with the names and ids of the projects that
 * use its doc version. The project and file-name helpers look things up by doc version id through
 * the project and doc version persistence classes.
 */
package com.dorviza.webcenter.src.sharesecurelink;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.sharelink.ShareSecureLinkDocument;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ShareSecureLinkDocumentsMgrDB extends ShareSecureLinkDocumentsDB {
    private static final Logger logger = LogMgr.getLogger(ShareSecureLinkDocumentsMgrDB.class);

    public void saveShareLinkDocument(AppContext ctx, ShareSecureLinkDocument shareSecureLinkDocument) throws Exception {
        // A plain mapping instance does the write; this method only decides between insert and
        // update.
        ShareSecureLinkDocumentsDB shareSecureLinkDocumentsDB = new ShareSecureLinkDocumentsDB();

        // An object id already in id format means the row exists and is updated. Anything else
        // gets a new id generated for the current site and is inserted.
        if(IdGenerator.isIDFormat(shareSecureLinkDocument.getObjectID())) {
            shareSecureLinkDocumentsDB.update(ctx, shareSecureLinkDocument);
        }
         else {
            String id = ctx.getIdGenerator().getNextShareSecureLinkDocumentsID(ctx.getSiteID());
            shareSecureLinkDocumentsDB.insert(ctx, id, shareSecureLinkDocument);
        }
    }

    public void markSharedDocumentsAsDeleted(AppContext ctx, List<String> shareIds) throws SQLException {
        // Null or empty input returns without touching the database, so the set condition is never
        // built with no ids.
        if(shareIds == null || shareIds.isEmpty()) return;

        //marking all shared documents as DELETED = TRUE;
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        // Soft delete: rows stay in the table with Deleted set and last_modified set to now, so
        // readers that filter out deleted rows stop seeing them.
        formatter.addBooleanField("Deleted", true);
        formatter.addTimestampField("last_modified", new Timestamp(System.currentTimeMillis()));
        formatter.addStringSetWhereField(shareIds, Columns.SHARE_ID);
        String query = formatter.getUpdateStatement();

        // The statement is complete text with no parameters to bind; it is only prepared so it can
        // be run.
        try (PreparedStatement ps = ctx.getConnection().prepareStatement(query);){
            ps.executeUpdate();
        }
    }

    /**
     * Returns true when at least one non-deleted document row references the doc version. Every
     * matching row is fully loaded with its projects before emptiness is checked, and SQL errors
     * come out as WebCenterRemoteException.
     */
    public boolean isPerspectiveFileInUse(AppContext ctx, String docVersionId) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addStringWhereField(docVersionId, Columns.DOC_VERSION_ID);
        formatter.addNotDeletedWhereField();
        String query = formatter.getStatement();

        List<ShareSecureLinkDocument> docVersionData = new ArrayList<>();
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(query);){
            while (rs.next())
            {
                ShareSecureLinkDocument shareSecureLinkDocument = new ShareSecureLinkDocument();
                new ShareSecureLinkDocumentsDB().loadData(rs, shareSecureLinkDocument);
                List<Project> projectList = getProjects(ctx, shareSecureLinkDocument.getDocVersionId());
                List<String> projectNames = new ArrayList<>();
                List<String> projectIds = new ArrayList<>();
                projectList.forEach(project -> {
                    projectNames.add(project.getName());
                    projectIds.add(project.getObjectID());
                });
                shareSecureLinkDocument.setProjectNames(projectNames);
                shareSecureLinkDocument.setProjectIds(projectIds);
                shareSecureLinkDocument.successfulUpdate();
                docVersionData.add(shareSecureLinkDocument);
            }
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
        return !docVersionData.isEmpty();
    }

    /**
     * Returns every non-deleted document of a share, each with project name and id lists where
     * index i of both lists describes the same project. No match gives an empty list, not null.
     */
    public List<ShareSecureLinkDocument> getSharedLinkDocVersionData(AppContext ctx, String shareId) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addStringWhereField(shareId, Columns.SHARE_ID);
        formatter.addNotDeletedWhereField();
        String query = formatter.getStatement();

        List<ShareSecureLinkDocument> docVersionData = new ArrayList<>();
        try {
            try ( Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(query);){
                while (rs.next())
                {
                    ShareSecureLinkDocument shareSecureLinkDocument = new ShareSecureLinkDocument();
                    new ShareSecureLinkDocumentsDB().loadData(rs, shareSecureLinkDocument);
                    // One project lookup call is made per document row, so a share with 5
                    // documents makes 5 lookup calls.
                    List<Project> projectList = getProjects(ctx, shareSecureLinkDocument.getDocVersionId());
                    List<String> projectNames = new ArrayList<>();
                    List<String> projectIds = new ArrayList<>();
                    projectList.forEach(project -> {
                        projectNames.add(project.getName());
                        projectIds.add(project.getObjectID());
                    });
                    shareSecureLinkDocument.setProjectNames(projectNames);
                    shareSecureLinkDocument.setProjectIds(projectIds);
                    shareSecureLinkDocument.successfulUpdate();
                    docVersionData.add(shareSecureLinkDocument);
                }
            }
        } catch (SQLException e) {
            // SQL errors from the select or from the project lookups are rethrown as
            // WebCenterRemoteException with the unknown-SQL tag, carrying the original exception.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
        return docVersionData;
    }

    /**
     * Collects the projects the project manager loads for the doc version into a new list that the
     * caller owns.
     */
    private List<Project> getProjects(AppContext ctx, String docVersionId) throws SQLException {
        List<Project> projectList = new ArrayList<>();
        ProjectMgrDB projectMgrDB = new ProjectMgrDB();
        projectMgrDB.loadProjectsUsingDocVersion(ctx, docVersionId, projectList);
        return projectList;
    }

    /**
     * Same lookup as getProjects, but keeps only the project ids, in the order they were loaded.
     */
    public List<String> getProjectIds(AppContext ctx, String docVersionId) throws SQLException {
        List<String> projectIds = new ArrayList<>();
        List<Project> projectList = new ArrayList<>();
        ProjectMgrDB projectMgrDB = new ProjectMgrDB();
        projectMgrDB.loadProjectsUsingDocVersion(ctx, docVersionId, projectList);
        projectList.forEach(project -> {
            projectIds.add(project.getObjectID());
        });

        return projectIds;
    }

    /**
     * Loads the doc version by id and returns its original file name.
     */
    public String getDocumentName(AppContext ctx, String docVersionId) throws SQLException {
        DocVersion docVersion = new DocVersion();
        DocVersionDB docVersionDB = new DocVersionDB();
        docVersionDB.load(ctx, docVersionId, docVersion);
        return docVersion.getOrigFileName();
    }


}

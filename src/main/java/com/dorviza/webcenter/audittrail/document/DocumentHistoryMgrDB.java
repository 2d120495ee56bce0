/*
 * Builds and runs the SQL for a document's project history through hooks of the generic
 * project-history base class. One hook adds three aliased columns for the version counter, the
 * revision and the project name. Another joins the version and project tables and limits rows to
 * the target document. The loader then runs the statement and maps each row into a
 * DocumentHistoryView. The column aliases declared below tie the select list to the row mapping,
 * so both have to change together.
 */
package com.dorviza.webcenter.audittrail.document;

import com.dorviza.webcenter.audittrail.GenericProjectHistoryMgrDB;
import com.dorviza.webcenter.history.filter.HistoryFilter;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.HistoryUtil;
import com.dorviza.webcenter.src.root.ProjectHistoryDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the project history records of a document, with its version, revision
 * and project name.
 */
public class DocumentHistoryMgrDB extends GenericProjectHistoryMgrDB<DocumentHistoryView, HistoryFilter> {
  private static final Logger logger = LogMgr.getLogger(DocumentHistoryMgrDB.class);

  /**
   * These aliases are registered in setupViewResultFields and read back by name in
   * loadHistoryRecords. Renaming one on only one side makes the column lookup fail.
   */
  private static final String VERSIONCOLUMN = "Doc_Version_Version_counter";
  private static final String REVISIONCOLUMN = "Doc_Version_Revision";
  private static final String PROJECTNAMECOLUMN = "Projects_ProjectName";

  @Override
  protected Logger getLogger() {
    return logger;
  }

  @Override
  protected void setupViewResultFields(SqlSelectFormatter formatter, HistoryFilter filter) {
    // Calls super first so the base history columns stay selected.
    // ProjectHistoryDB.loadDataFromView reads them from each row.
    super.setupViewResultFields(formatter, filter);
    // add document version, revision, project name
    formatter.addResultField("Doc_Version.Version_counter", VERSIONCOLUMN);
    formatter.addResultField("Doc_Version.Revision", REVISIONCOLUMN);
    formatter.addResultField("Projects.ProjectName", PROJECTNAMECOLUMN);
  }

  @Override
  protected void addSpecificSQLClause(SqlSelectFormatter formatter, HistoryFilter filter) {
    // add document tables and joins
    formatter.addJoin("Doc_Version", "Doc_Version", "Doc_Version.ID", "Project_History.DocVersion_ID", JoinField.JOIN_INNER);
    // The left join keeps history rows that have no project, and for them the project name column
    // reads null.
    formatter.addJoin("Projects", "Projects", "Project_History.Project_id", "Projects.ID", JoinField.JOIN_LEFT);
    // add document criteria
    String docId = filter.getTargetID().get();
    formatter.addIdWhereField(docId, "Doc_Version.Doc_Id");
  }

  @Override
  protected List<DocumentHistoryView> loadHistoryRecords(AppContext ctx, String statement, HistoryFilter filter)
      throws SQLException {
    // Try-with-resources closes the result set and then the statement, on success and on failure
    // alike.
    try (
        Statement s = ctx.getConnection().createStatement();
        ResultSet resultSet = s.executeQuery(statement)) {
      List<DocumentHistoryView> projectHistoryList = new ArrayList<>();
      // One ProjectHistoryDB instance fills the base fields of every row.
      ProjectHistoryDB historyDB = new ProjectHistoryDB();

      // Passes 0 and the filter's page size. The supplier creates each view, and the lambda turns
      // the current row into a fully filled DocumentHistory.
      HistoryUtil.loadHistoryView(resultSet, projectHistoryList, 0, filter.getPageSize(),
          () -> new DocumentHistoryView(), rs -> {
            try {
              DocumentHistory documentHistory = new DocumentHistory();
              historyDB.loadDataFromView(rs, documentHistory);
              documentHistory.setDocumentVersion(JdbcUtility.getShort(rs, VERSIONCOLUMN));
              // Reads the revision as an int and lets setRevision turn it into its letter form
              // through DocVersion.
              documentHistory.setRevision(JdbcUtility.getInt(rs, REVISIONCOLUMN));
              documentHistory.setProjectName(JdbcUtility.getString(rs, PROJECTNAMECOLUMN));
              return documentHistory;
            } catch (SQLException e) {
              logger.log(Level.SEVERE, "DocumentHistoryMgrDB:loadHistoryRecords", e);
              throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
            }
          });
      return projectHistoryList;
    } catch (SQLException ex) {
      logger.log(Level.SEVERE, "DocumentHistoryMgrDB:loadHistoryRecords", ex);
      throw ex;
    }
  }
}

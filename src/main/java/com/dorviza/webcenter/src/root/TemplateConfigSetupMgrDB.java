/*
 * Reads and changes template setup rows in Template_Config_Setup and the TemplateConfigID links
 * that Projects rows hold to them. Each query is built with the context's shared SQL formatter,
 * which every method clears before use, and then run as a plain statement on the context
 * connection. checkDependency ties the parts together: it loads a template's setup, refuses with
 * TemplateInUse while other non-deleted projects still use it, marks the setup deleted, and then
 * clears the link on the projects. Each method that runs its own statement logs SQL and runtime
 * failures at SEVERE and rethrows them unchanged.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.TemplateInUse;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TemplateConfigSetupMgrDB extends BaseMgr {
  private final static Logger _logger = LogMgr.getLogger(TemplateConfigSetupMgrDB.class);

  /**
   * Returns the setup row for one template, or null when no row matches or
   * TemplateConfigSetupDB.loadData rejects the row. Only the first row is read, so if several rows
   * share the Template_Id, only the first one the database returns is used.
   */
  public TemplateConfigSetupExt loadConfigByTemplateID(AppContext ctx, String templateID, boolean loadDeleted) throws SQLException {
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();

    String projectAs = "Projects";

    formatter.setView("Template_Config_Setup");
    // The left join keeps setup rows that have no matching project and supplies ProjectName, which
    // becomes the template name below.
    formatter.addJoin("Projects", projectAs,
                      "Template_Config_Setup.Template_Id",
                      "Projects.ID",
                      JoinField.JOIN_LEFT);
    // With loadDeleted false, soft-deleted setup rows are filtered out, so a deleted setup gives
    // null, just as a missing one does.
    if (!loadDeleted) {
      formatter.addBooleanWhereField(false, "Template_Config_Setup.Deleted");
    }
    formatter.addIdWhereField(templateID, "Template_Id", (short) 1);

    String query = formatter.getStatement();

    // Try-with-resources closes both the result set and the statement, whether the method returns
    // or throws.
    try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
        TemplateConfigSetupDB templateConfigSetupDB = new TemplateConfigSetupDB();
        TemplateConfigSetupExt templateConfigSetupExt = null;
        if (rs.next()) {
          templateConfigSetupExt = new TemplateConfigSetupExt();
          // successfulUpdate and the template name are applied only after loadData accepts the
          // row; a rejected row makes the method return null rather than a half-filled object.
          if (templateConfigSetupDB.loadData(rs, templateConfigSetupExt)) {
            templateConfigSetupExt.successfulUpdate();
            templateConfigSetupExt.setTemplateName(JdbcUtility.getString(rs, "ProjectName"));
          } else {
            templateConfigSetupExt = null;
          }
        }
      return templateConfigSetupExt;
    }
      catch (SQLException ex) {
          _logger.log(Level.SEVERE, "loadEventDefaults", ex);
          throw ex;
      }
      catch (RuntimeException ex) {
          _logger.log(Level.SEVERE, "loadEventDefaults", ex);
          throw ex;
      }
  }

    /**
     * Convenience overload that never returns soft-deleted setups; checkDependency relies on this.
     */
    public TemplateConfigSetupExt loadConfigByTemplateID(AppContext ctx, String templateID) throws SQLException, Exception {
        return loadConfigByTemplateID(ctx, templateID, false);
    }

  /**
   * Lists the non-deleted setups of non-deleted projects that have DocCreation_Setup_XML set,
   * ordered by project name. The result is an empty Vector when nothing matches, and rows rejected
   * by loadData are skipped rather than ending the loop.
   */
  public Vector<TemplateConfigSetupExt> loadDocumentCreationTemplates(AppContext ctx) throws SQLException, Exception {

      String statementString = "";
      Statement s = null;
      ResultSet rs = null;
      Vector<TemplateConfigSetupExt> templates = null;

      try {
          SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
          formatter.clear();

          String projectAs = "Projects";

          formatter.setView("Template_Config_Setup");
          formatter.addBooleanWhereField(false, "Template_Config_Setup.Deleted");
          formatter.addJoin("Projects", projectAs,
                  "Template_Config_Setup.Template_Id",
                  "Projects.ID",
                  JoinField.JOIN_LEFT);
          // The second Deleted filter applies to the joined Projects alias, so setups whose
          // project has been deleted are left out as well.
          formatter.addBooleanWhereField(false, projectAs + ".Deleted");
          formatter.addIsNotNullWhereField("DocCreation_Setup_XML");
          // order by
          formatter.addOrderByField("ProjectName");

          statementString = formatter.getStatement();

          s = ctx.getConnection().createStatement();
          rs = s.executeQuery(statementString);
          TemplateConfigSetupDB templateConfigSetupDB = new TemplateConfigSetupDB();
          TemplateConfigSetupExt templateConfigSetupExt = null;
          templates = new Vector<TemplateConfigSetupExt>();
          while (rs.next()) {
              templateConfigSetupExt = new TemplateConfigSetupExt();

              if (templateConfigSetupDB.loadData(rs, templateConfigSetupExt)) {
                  templateConfigSetupExt.successfulUpdate();
                  templateConfigSetupExt.setTemplateName(JdbcUtility.getString(rs, "ProjectName"));
                  templates.addElement(templateConfigSetupExt);
              }
          }
      }
      catch (SQLException ex) {
          _logger.log(Level.SEVERE, "loadTemplates", ex);
          throw ex;
      }
      catch (RuntimeException ex) {
          _logger.log(Level.SEVERE, "loadTemplates", ex);
          throw ex;
      }
      finally {
          // The result set is closed before its statement, and close failures are swallowed, so
          // they cannot replace an exception already being thrown.
          try {
              if (null != rs)
                  rs.close();
              if (null != s)
                  s.close();
          } catch (SQLException e) {
          }
      }

      return templates;
  }

  /**
   * Returns the integer in the first column of the first result row, or 0 when no non-deleted
   * project with this TemplateConfigID is found apart from the template itself. checkDependency
   * treats any value above 0 as in use.
   */
  public int countProjectsUsingTemplate(AppContext ctx, String templateID) throws SQLException, Exception {

      String statementString = "";
      Statement s = null;
      ResultSet rs = null;

      try {
          SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
          formatter.clear();

          formatter.setView("Projects");
          formatter.addResultField("ID", (short) 9);
          formatter.addBooleanWhereField(false, "Deleted");
          formatter.addStringWhereField(templateID, "TemplateConfigID");
          // also make sure we exclude the template itself
          formatter.addStringWhereField(templateID, "ID", (short) 11, (short) -1);

          statementString = formatter.getStatement();
          s = ctx.getConnection().createStatement();
          rs = s.executeQuery(statementString);
          // The method returns from inside the try block, and the finally block still closes the
          // result set and statement.
          if (!rs.next())
              return 0;

          return JdbcUtility.getInt(rs, 1);
      }
      catch (SQLException ex) {
          _logger.log(Level.SEVERE, "countProjectsUsingTemplate", ex);
          throw ex;
      }
      catch (RuntimeException ex) {
          _logger.log(Level.SEVERE, "countProjectsUsingTemplate", ex);
          throw ex;
      }
      finally {
          try {
              if (null != rs)
                  rs.close();
              if (null != s)
                  s.close();
          } catch (SQLException e) {
          }
      }

  }

  // replace template config id, if new ID = null then the new ID is set to NULL
  public void replaceTemplateConfigID(AppContext ctx, String origTemplateID, String newTemplateID) throws SQLException, Exception {

      String statementString = "";
      Statement s = null;
      ResultSet rs = null;

      try {
          SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
          formatter.clear();

          formatter.clear();
          formatter.setView("Projects");
          // A null newTemplateID writes NULL into TemplateConfigID, which is how checkDependency
          // detaches projects from a removed template.
          formatter.addIdField("TemplateConfigID", newTemplateID);
          // Only non-deleted projects are rewritten; deleted projects keep their old
          // TemplateConfigID.
          formatter.addIdWhereField(origTemplateID, "TemplateConfigID", (short) 1);
          formatter.addBooleanWhereField(false, "Deleted");

          statementString = formatter.getUpdateStatement();
          s = ctx.getConnection().createStatement();
          s.executeUpdate(statementString);
      }
      catch (SQLException ex) {
          _logger.log(Level.SEVERE, "replaceTemplateConfigID", ex);
          throw ex;
      }
      catch (RuntimeException ex) {
          _logger.log(Level.SEVERE, "replaceTemplateConfigID", ex);
          throw ex;
      }
      finally {
          try {
              if (null != rs)
                  rs.close();
              if (null != s)
                  s.close();
          } catch (SQLException e) {
          }
      }
  }

    /**
     * Points one project at a template by rewriting its TemplateConfigID. The update matches only
     * the project's ID and only while that project is not deleted, so a deleted or unknown project
     * leaves no row changed and raises no error.
     */
    public void updateTemplateConfigIDForProject(AppContext ctx, String projectID, String templateID) throws SQLException, Exception {

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();

            formatter.clear();
            formatter.setView("Projects");
            formatter.addIdField("TemplateConfigID", templateID);
            // Nothing is updated when projectID does not have a valid ID format.
            if (!IdGenerator.isIDFormat(projectID)) {
              return;
            }
            formatter.addIdWhereField(projectID, "ID", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "updateTemplateConfigID", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "updateTemplateConfigID", ex);
            throw ex;
        }
        finally {
            try {
                if (null != rs)
                    rs.close();
                if (null != s)
                    s.close();
            } catch (SQLException e) {
            }
        }
    }

  /**
   * The project is loaded first only to supply the name and ID for the TemplateInUse message.
   */
  public void checkDependency(AppContext ctx, String templateID) throws SQLException, Exception {

      ProjectDB projectDB = new ProjectDB();
      Project template = new Project();
      projectDB.load(ctx, templateID, template);

      // mark the template's own setup object as deleted, unless other projects still use it
      TemplateConfigSetupExt templateConfigSetupExt = this.loadConfigByTemplateID(ctx, templateID);
      // The in-use check runs before markAsDeleted, so a refused removal changes nothing. When no
      // non-deleted setup exists, the check is skipped and the method goes straight to clearing
      // project links.
      if (templateConfigSetupExt != null) {
        if (countProjectsUsingTemplate(ctx, templateID) > 0 ) {
          throw new TemplateInUse("Details: template \"" + template.getName() + "\" is in use by other projects.",
                                  template.getObjectID(), template.getName());
        }
        TemplateConfigSetupDB templateConfigSetupDB = new TemplateConfigSetupDB();
        templateConfigSetupDB.markAsDeleted(ctx, templateConfigSetupExt.getObjectID());
      }

      // clear the template config ID on all projects that referenced this template
      replaceTemplateConfigID(ctx, templateID, null);

  }

  /**
   * Passes this manager's table name and a fresh TemplateConfigSetupDB to the shared BaseMgr
   * cleanup, with age and the running flag passed through unchanged.
   */
  public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
      cleanup(ctx, age, running, "Template_Config_Setup", new TemplateConfigSetupDB());
  }

}

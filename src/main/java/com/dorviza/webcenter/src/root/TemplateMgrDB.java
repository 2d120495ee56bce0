/*
 * Loads template projects, which are rows of the Projects table flagged IsTemplate and not
 * deleted, either as full Template objects one page at a time or as list views. Filtering, paging
 * and sorting are pushed into the SQL built by the context's select formatter, and the view list
 * is delegated to ProjectMgrDB.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import jakarta.enterprise.inject.Vetoed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

@Vetoed
public class TemplateMgrDB extends TemplateDB
{
  private final static Logger logger = LogMgr.getLogger(TemplateMgrDB.class);

  public boolean loadList(AppContext ctx,
                           Vector<Template> objectList,
                           Vector<Criteria> filterList) throws SQLException, Exception {

    // Loads the first page with a page size of 10000, so no more than 10000 templates are
    // returned.
    return loadList(ctx, objectList, filterList, 1, 10000);
  }

    /**
     * Fills templateList with one page of templates sorted by project name and returns true when
     * the query runs. Only SQLException is logged here; other failures propagate without logging.
     */
    public boolean loadList(AppContext ctx,
                            List<Template> templateList,
                            List<Criteria> filterList,
                            int page,
                            int maxCount) throws SQLException, Exception {

        // Pages are 1-based for callers but 0-based for getPagedStatement; for example, page 3 is
        // passed as index 2, and any page below 1 is clamped to the first page.
        if (page < 1)
            page = 1;

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.setView("Projects");
        // Caller criteria are added to the WHERE clause before the fixed Deleted and IsTemplate
        // conditions; an empty or missing list adds no filter.
        if (CollectionUtils.checkForValue(filterList)) {
            Filter filter = new Filter();
            filter.buildWhereClause(formatter, filterList);
        }
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addBooleanWhereField(true, "IsTemplate");
        formatter.addOrderByField("ProjectName");

        TemplateDB templateDB = new TemplateDB();
        String query = formatter.getPagedStatement(page - 1, maxCount);

        try (Statement s = ctx.getConnection().createStatement()) {
            try (ResultSet rs = s.executeQuery(query)) {
                // The list is cleared only after the query succeeds, so a failing query leaves the
                // caller's list as it was.
                templateList.clear();
                while (rs.next()) {
                    Template template = new Template();
                    // The return value of loadData is not checked; every row read is added to the
                    // list.
                    templateDB.loadData(rs, template);
                    template.successfulUpdate();
                    templateList.add(template);
                }
                return true;
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "TemplateMgrDB::loadList", ex);
            throw ex;
        }
    }


  public Pair<Integer, Vector<ProjectView>> loadTemplateListViewByPage(AppContext ctx,
                                                                    Vector<Criteria> filterList,
                                                                    int pageNumber,
                                                                    int pageSize,
                                                                    int pageSorting) throws SQLException, Exception {

    // Template list views are produced by the shared project list-view query with the flag
    // argument fixed to true.
    return ProjectMgrDB.loadListViewByPage(ctx, filterList, pageNumber, pageSize, true, pageSorting);
  }
}

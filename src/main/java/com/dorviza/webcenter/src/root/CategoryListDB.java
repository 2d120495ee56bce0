package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

// Database specific implementation
public class CategoryListDB extends BaseMgr {

  private static final String VIEWNAME = "category_AttributesQ";
  private static final Logger log = LogMgr.getLogger(CategoryListDB.class);

  /**
   * Load a list of all categories into a vector. The query is limited by the passed criterias.
   * 
   * @param ctx
   * @param objectList The vector which will be filled with the loaded categories
   * @param filterList A list of criterias, which a category has to fulfill, to be in the list.
   * @return true when no exception.
   * @throws SQLException
   */
  public boolean loadList(AppContext ctx, Vector<Category> objectList, Vector<Criteria> filterList) throws SQLException {
    // Returns true once all rows are read, even if some rows failed to load; those rows are simply
    // left out.
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();

      CategoryDB objectDB = new CategoryDB();
      
      formatter.setView("Categories");
      objectDB.setupResultFields(formatter, false);
      
      if (filterList != null && filterList.size() > 0) {
        Filter filter = new Filter();
        filter.buildWhereClause(formatter, filterList);
      }

      // Deleted categories are always excluded, on top of any caller criteria.
      formatter.addBooleanWhereField(false, "Deleted");
      formatter.addOrderByField("CategoryName", (short)4);
      statementString = formatter.getStatement();

      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      Category object = null;
      // The target list is cleared only after the query succeeded, so on an SQL error the caller's
      // list keeps its old content.
      objectList.removeAllElements();
      while (rs.next()) {
        object = new Category();
        retval = objectDB.loadData(rs, object, false);
        if (retval) {
          object.successfulUpdate();
          objectList.addElement(object);
        }
      }

      retval = true;
    } catch (SQLException ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "loadList", statementString, ex);
      throw ex;
    } catch (RuntimeException ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "loadList", statementString, ex);
      throw ex;
    } finally {
      // Close failures are swallowed so they never hide the original exception or the result.
      try {
        if (rs != null)
          rs.close();
        if (s != null)
          s.close();
      } catch (SQLException e) {
      }
    }
    return retval;
  }

  /**
   * Load the attributes which belong to a certain category.
   * 
   * @param ctx
   * @param categoryId The Category whose Attributes are loaded.
   * @param attributeList The list which will be filled with the attributes
   * @return true when no exception
   * @throws SQLException
   */
  public boolean loadMemberAttributes(AppContext ctx, String categoryId, Vector<Attribute> attributeList) throws SQLException {
    return loadMemberAttributes(ctx, categoryId, attributeList, false);
  }

  /**
   * Load the attributes which belong to an certain category.
   * 
   * @param ctx
   * @param categoryId The Category whose Attributes are loaded.
   * @param attributeList The list which will be filled with the attributes
   * @param loadRSetName Whether the name to each restricted set should be set like successful load
   * @return true when no exception
   * @throws SQLException
   */

  public boolean loadMemberAttributes(AppContext ctx, String categoryId, Vector<Attribute> attributeList, boolean loadRSetName) throws SQLException {
    return loadMemberAttributes(ctx, categoryId, attributeList, null, loadRSetName);
  }

  /**
   * Load the attributes which belong to a certain category.
   * 
   * @param ctx
   * @param categoryId The Category which will be filled with the Attributes.
   * @param attributeList The list which will be filled with the attributes
   * @param attributeCategoryList If the attributecategory map has to be loaded this list should be not null
   * @param loadRSetName Whether the name to each restricted set should be set like successful load
   * @return true when no exception
   * @throws SQLException
   */
  public boolean loadMemberAttributes(AppContext ctx, String categoryId, Vector<Attribute> attributeList, Vector<AttributeCategory> attributeCategoryList, boolean loadRSetName) throws SQLException {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();

      formatter.setView(VIEWNAME); //$NON-NLS-1$
      AttributeDB.setupViewResultFields(formatter);
      // only needed if attributecategory should loaded too
      if (attributeCategoryList != null) {
        AttributeCategoryDB.setupViewResultFields(formatter);
      }

      // Both the mapping and the attribute itself must be not deleted; rows come in the order of
      // the mapping order field.
      formatter.addIdWhereField(categoryId, "ATTRCAT_Category_Id", (short)1);
      formatter.addBooleanWhereField(false, "ATTRCAT_Deleted");
      formatter.addBooleanWhereField(false, "ATTR_Deleted");
      formatter.addOrderByField("ATTRCAT_ORDER_FIELD");
      statementString = formatter.getStatement();

      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      AttributeDB attributeDB = new AttributeDB();
      AttributeCategoryDB attributeCategoryDB = new AttributeCategoryDB();
      Attribute attribute = null;

      attributeList.removeAllElements();
      if (attributeCategoryList != null) {
        attributeCategoryList.removeAllElements();
      }
      while (rs.next()) {
        attribute = new Attribute();
        retval = attributeDB.loadViewData(rs, attribute);
        if (retval) {
          attribute.successfulUpdate();
          attributeList.addElement(attribute);
        }
        // An attribute row and its mapping row are loaded independently, so one can be added while
        // the other is dropped, and the two lists may differ in length.
        if (attributeCategoryList != null) {
          AttributeCategory attrCategory = new AttributeCategory();
          if (attributeCategoryDB.loadViewData(rs, attrCategory)) {
            attrCategory.successfulUpdate();
            attributeCategoryList.addElement(attrCategory);
          }
        }

      }
      // Issues one extra load per attribute that has an id-format restricted set; the name is set
      // only if that set was actually found.
      if (loadRSetName) {
        for (Attribute att : attributeList) {
          String rSetId = att.getRestrictedSetID();
          if (IdGenerator.isIDFormat(rSetId)) {
            RestrictedSetDB restrictedSetDB = new RestrictedSetDB();
            RestrictedSet restrictedSet = new RestrictedSet();
            restrictedSetDB.load(ctx, rSetId, restrictedSet);
            if (restrictedSet.isLoaded()) {
              att.setRestrictedSetName(restrictedSet.getName());
            }
          }
        }
      }
      retval = true;
    } catch (SQLException ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "loadMemberAttributes", statementString, ex);
      throw ex;
    } catch (RuntimeException ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "loadMemberAttributes", statementString, ex);
      throw ex;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (s != null)
          s.close();
      } catch (SQLException e) {
      }
    }
    return retval;
  }

  /**
   * 
   * @param ctx
   * @param age the age in hours which the mapped objects should have to be removed
   * @throws SQLException
   * @throws Exception 
   */
  public static void cleanupAttributeCategoryMap(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
    // Purges old rows of the attribute-category map through the shared cleanup helper for the
    // given table.
    cleanup(ctx, age, running, "Attribute_Category_Map", new AttributeCategoryDB());
  }

  /**
   * Cleans up all categories which are already deleted and also deletes the attr-cat-map entries
   * 
   * @param ctx
   * @param age the age in hours which the mapped objects should have to be removed
   * @throws SQLException
   * @throws Exception
   */
  public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
    // The map entries are purged first, so categories whose mappings are now gone are no longer
    // counted as in use below.
    cleanupAttributeCategoryMap(ctx, age, running);
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    // Age is in hours; for example age 24 gives 86,400,000 ms, and the cutoff is now minus that.
    // The long literal keeps the product from overflowing int.
    long oldAge = 3600000l * age;
    Timestamp now = new Timestamp(System.currentTimeMillis());
    oldAge = now.getTime() - oldAge;
    Timestamp oldTS = new Timestamp(oldAge);
    CategoryDB catDB = new CategoryDB();
    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Categories");
      formatter.addResultField("ID");
      formatter.addBooleanWhereField(true, "Deleted");
      formatter.addTimestampWhereField(oldTS, "last_modified", (short)5);
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      while (rs.next()) {
        String id = JdbcUtility.getID(rs, "ID");
        if (null != id) {
          // Only deleted categories last modified before the cutoff and no longer in use are
          // destroyed; one failed destroy does not stop the loop.
          if (!catDB.isInUse(ctx, id)) {
            try {
              catDB.destroy(ctx, id);
            } catch (Exception e) {
              // silently ignored
            }
          }
        }
      }
    } catch (SQLException ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "cleanup", statementString, ex);
      throw ex;
    } catch (Exception ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "cleanup", statementString, ex);
      throw ex;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (s != null)
          s.close();
      } catch (SQLException e) {
      }
    }

  }

  /**
   * Loads a table of all Attributes for Category categoryName, key is AttributeId
   * 
   * @param ctx
   * @param categoryName
   * @return a Hashtable of Attributes
   * @throws SQLException
   */

  public Hashtable<String, Attribute> loadMemberAttributes(AppContext ctx, String categoryName) throws SQLException {
    // Keyed by attribute object id, so an attribute that appears twice in the category keeps only
    // its last row; there is no ordering.
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    // Unlike the Vector overloads, this returns a fresh table rather than filling a caller list,
    // so an empty table means no matching attributes.
    Hashtable<String, Attribute> resTable = new Hashtable<String, Attribute>();
    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();

      formatter.setView("category_AttributesQ"); //$NON-NLS-1$
      AttributeDB.setupViewResultFields(formatter);
      formatter.addStringWhereField(categoryName, "CAT_CategoryName");
      formatter.addBooleanWhereField(false, "ATTRCAT_Deleted");
      formatter.addBooleanWhereField(false, "ATTR_Deleted");
      formatter.addOrderByField("ATTRCAT_ORDER_FIELD");
      statementString = formatter.getStatement();

      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      AttributeDB objectDB = new AttributeDB();
      Attribute object = null;

      while (rs.next()) {
        object = new Attribute();
        retval = objectDB.loadViewData(rs, object);
        if (retval) {
          object.successfulUpdate();
          resTable.put(object.getObjectID(), object);
        }
      }
      retval = true;
    } catch (SQLException ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "loadMemberAttributes", statementString, ex);
      throw ex;
    } catch (RuntimeException ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "loadMemberAttributes", statementString, ex);
      throw ex;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (s != null)
          s.close();
      } catch (SQLException e) {
      }
    }
    return resTable;
  }

  /**
   * Load the attributes to a category according to the criterias in filterList
   * 
   * @param ctx
   * @param categoryId
   * @param attributeList The list which will be filled with the attributes
   * @param filterList
   * @return true when no exception
   * @throws SQLException
   */
  public boolean loadMemberAttributes(AppContext ctx, String categoryId, Vector<Attribute> attributeList, Vector<Criteria> filterList) throws SQLException {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();

      formatter.setView(VIEWNAME); //$NON-NLS-1$
      AttributeDB.setupViewResultFields(formatter);
      formatter.addIdWhereField(categoryId, "ATTRCAT_Category_Id", (short)1);

      // Caller criteria are added before the deleted flags, so the not-deleted conditions always
      // apply as well.
      if (filterList != null && filterList.size() > 0) {
        Filter filter = new Filter();
        filter.buildWhereClause(formatter, filterList);
      }

      formatter.addBooleanWhereField(false, "ATTRCAT_Deleted");
      formatter.addBooleanWhereField(false, "ATTR_Deleted");
      formatter.addOrderByField("ATTRCAT_ORDER_FIELD");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      AttributeDB objectDB = new AttributeDB();
      Attribute object = null;

      attributeList.removeAllElements();
      while (rs.next()) {
        object = new Attribute();
        retval = objectDB.loadViewData(rs, object);
        if (retval) {
          object.successfulUpdate();
          attributeList.addElement(object);
        }
      }
      retval = true;
    } catch (SQLException ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "loadMemberAttributes", statementString, ex);
      throw ex;
    } catch (RuntimeException ex) {
      log.logp(Level.SEVERE, "CategoryListDB", "loadMemberAttributes", statementString, ex);
      throw ex;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (s != null)
          s.close();
      } catch (SQLException e) {
      }
    }
    return retval;
  }
}

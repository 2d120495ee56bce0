package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CategoryDB extends BaseObjectDB<Category> implements IDestroy
{
    private static final Logger _logger = LogMgr.getLogger(CategoryDB.class);
    
    public static final String TABLENAME = "Categories";
    
    public static final class DefaultCategoryNames
    {
        public static final String DesingCategoryName      = "DEFAULT DESIGN CATEGORY";
        public static final String MfgCategoryName         = "DEFAULT MANUFACTURING CATEGORY";
        public static final String A3DCategoryName         = "DEFAULT A3D CATEGORY";
    } 
             
    public class Columns
    { 
        public final static String NAME                    = "CategoryName";         
        public final static String DESCRIPTION             = "Description";    
        public final static String CATEGORYXML             = "CategoryXML";    
        public final static String CATXMLDIRTY             = "CategoryXMLDirty";       
    }
    
    public class ViewColumns
    {
        public static final String ID                     = "CAT_ID";
        public static final String Deleted                = "CAT_Deleted";
        public static final String LastModified           = "CAT_last_modified";
        public static final String NAME                   = "CAT_CategoryName";         
        public static final String DESCRIPTION            = "CAT_Description";    
        public static final String CATAGORYXML            = "CAT_CategoryXML";  
    }
    

 @Override  
  protected String tableName()
  {
      return TABLENAME;
  }

  
 @Override  
  protected Category makeItem()
  {
      return new Category();
  }

 @Override  
  protected boolean loadData(ResultSet rs, Category category) throws SQLException
  {
      return loadData(rs, category, true/*by default load XML Data*/);
  }
  
  protected boolean loadData(ResultSet rs, Category category, boolean loadXML/*we might want to skip loading XML Data in some cases*/) throws SQLException
  {
     boolean retval = false;
     
     retval = super.loadData(rs, category);
     
     if(retval)
     {
       try
       {
         category.setName(JdbcUtility.getString(rs, Columns.NAME));
         category.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
         /*we want to skip loading XML Data in some cases*/
         if(loadXML)
          category.setCategoryXML(JdbcUtility.getBytes(rs, Columns.CATEGORYXML)); 

         category.setCategoryXMLDirty(JdbcUtility.getBoolean(rs, Columns.CATXMLDIRTY)); 
         
         category.setLoaded(true);
         // Clearing the modified flag after the setters means freshly loaded data does not count
         // as an unsaved change.
         category.setModified(false);  
         
         retval = true;               
       }
       catch(SQLException|RuntimeException ex)
       {
           _logger.log(Level.SEVERE, "CategoryDB::loadData", ex);           
           // The exception is logged and then rethrown, so callers still see the failure. The log
           // line only adds the context.
           throw ex; 
       } 
     }
     
     return retval;
  }
    
    
  public boolean loadViewData(ResultSet rs, Category category) throws Exception
  {
      boolean retval = false;
      try
      {
         category.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID)); 
         category.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
         category.setModTimeStamp(rs.getTimestamp(ViewColumns.LastModified));
         
         category.setName(JdbcUtility.getString(rs, ViewColumns.NAME));
         category.setDescription(JdbcUtility.getString(rs, ViewColumns.DESCRIPTION));
         category.setCategoryXML(JdbcUtility.getBytes(rs, ViewColumns.CATAGORYXML)); 

         category.setModified(false);
         category.setLoaded(true);     
         
         retval = true;
         
          return retval;       
      }
      catch(Exception ex)
      {
          _logger.log(Level.SEVERE, "CategoryDB::loadViewData", ex);  
          throw ex;
      }
  }
  

  public boolean load(AppContext ctx, String id, Category base) throws SQLException
  {
      return super.load(ctx, TABLENAME, id, base);
  }  
  
  public FetchResult<Category> loadNoXml(FetchHandler fh , AppContext ctx, String Id)
  {
      return fh.requestItem(ctx, Id, new CategoryLoadNoXmlDBFetcher() );
  }
    
  @Override  
  public void update(AppContext ctx, Category base) throws Exception
  {
      // The name check skips the category's own row, so saving a category under its current name
      // does not conflict.
      if (super.checkNameOnUpdate(ctx, TABLENAME, Columns.NAME, base.getName(), base.getObjectID()))
      {
          throw new NameConflictException("Name is in use.");
      }
      super.update(ctx, TABLENAME, base);         
  }

  @Override  
  public void insert(AppContext ctx, String id, Category base) throws Exception
  {
      // An insert is refused if any category already has this name.
      if(super.existByName(ctx, TABLENAME, Columns.NAME, base.getName()))
        throw new NameConflictException("Name is in use.");

      super.insert(ctx, TABLENAME, id, base);
  }  
  
  
  
  /**
   * Left empty on purpose. A select built through this override adds no result fields of its own,
   * so callers pick columns with the two-argument overload.
   */
  @Override  
  protected void setupResultFields(SqlSelectFormatter formatter)
  { 
    //NO OP. Use setupResultFields(SqlSelectFormatter formatter, boolean loadXML) instead to decide if XML Data is required or not.
  }  
  
  
  protected void setupResultFields(SqlSelectFormatter formatter, boolean loadXML/*option to load the category's XML in some cases*/)
  {
    // With loadXML true no fields are added at all. The XML column is only left out when loadXML
    // is false.
    if(!loadXML)//Load everything but XML Data
    {
        formatter.addResultField("ID");
        formatter.addResultField("Deleted");
        formatter.addResultField("last_modified");
     
        formatter.addResultField(Columns.NAME);
        formatter.addResultField(Columns.DESCRIPTION);
        formatter.addResultField(Columns.CATXMLDIRTY);        
    }
  } 
  

 @Override  
  protected void setupData(SqlUpdateFormatter formatter, Category object)
  {
      try
      {
          formatter.addStringField(Columns.NAME, object.getName(), false);
          formatter.addStringField(Columns.DESCRIPTION, object.getDescription(), false);
        
          byte[] viewXML = object.getCategoryXML();
        
          if (viewXML == null)
          {/*No XML loaded: leave the stored XML untouched*/
              // A category with no XML in memory does not write the column, so saving an
              // object loaded without XML keeps the stored XML.
          }
          else
          {
              formatter.addPreparedByteArrayField(Columns.CATEGORYXML, viewXML);
              // Writing XML clears the dirty flag, because the XML written here is taken as current.
              formatter.addBooleanField(Columns.CATXMLDIRTY, false);
          } 

          formatter.addBooleanField("Deleted", object.isDeleted());          
      }
      catch(Exception ex)
      {
         _logger.log(Level.SEVERE, "CategoryDB::setupData", ex);            
      }  
  }
  
  @Override
  protected void saveSubitems(AppContext ctx, Category object) throws Exception
  {

  }  
  
  public void markAsDeleted(AppContext ctx, String id) throws Exception
  {
      // Deletion is refused while any project, document version, task type, attribute or
      // autonaming entry still points at the category. Only then are the remaining links cleared.
      if(isInUse(ctx, id))
          throw new SQLForeignKeyException("Category is in use by other objects");
      
      Map<String, String> foreignKeyTable = new HashMap<String, String>();
      //Marking AttrCategoryMap items related to this Category as deleted
      
      foreignKeyTable.put("Category_Id", id);
      // Mapping rows are soft-deleted together with the category. Project and document version
      // links are set to null instead.
      super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Attribute_Category_Map", null, false);      
      //Cleaning up references from Projects
      updateByForeignKey(ctx, "Projects", "Category_Id", id, null, true);
      //Cleaning up references from Docs
      updateByForeignKey(ctx, "Doc_Version", "Category_Id", id, null, true);      
      //Cleaning up references from CategoryDashboards
      foreignKeyTable.clear();        
      foreignKeyTable.put("Category_ID", id);      
      markAsDeletedByForeignKey(ctx, foreignKeyTable, "CategoryDashboards", null, false);
      
      markAsDeleted(ctx, id, TABLENAME, Columns.NAME, false);      
  }
  
  /**
   * This method checks if the category is used in the system.
   * @param id of category to check
   * @return true if category is in use
   */
   protected boolean isInUse(AppContext ctx, String id) throws Exception
   {
       
      // Each later check runs only if nothing was found yet, so the method stops at the first
      // table that references the id.
      boolean retval = existByForeignKey(ctx, "Projects", "Category_Id", id); 
        
      
      if (!retval)
      {
            retval = existByForeignKey(ctx, "Doc_Version", "Category_Id", id);
      }
      
      if (!retval)
      {
            retval = existByForeignKey(ctx, "WCTask_type", "def_doc_attr_cat_id", id);  
            
      } 
      
      if (!retval)
      {
           retval = existByForeignKey(ctx, "Attributes", "Reference_Category_Id", id); 
      }  
      
      if (!retval  )
      {
           retval = existByForeignKey(ctx, "DOCTYPE_AUTONAMING", "Category_Id", id);   
      }
      
        
      return retval;
  }

  /**
   * Unlike markAsDeleted, this skips the in-use check and resets every referencing column to null
   * before the category itself is marked deleted.
   */
  public void markAsDeletedForce(AppContext ctx, String id) throws Exception
  {
    //Cleaning up references from Projects, Docs
    changeProjectsCategory(ctx, id, null);    
    changeDocsCategory(ctx, id, null);    
    changeTaskTypesCategory(ctx, id, null);    
    changeAttributeReferenceCategory(ctx, id, null);    
    changeDocTypeAutonamingCategory(ctx, id, null);
    
    Map<String, String> foriegnKeyTable = new HashMap<String, String>();    
    foriegnKeyTable.put("Category_Id", id);
    super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Attribute_Category_Map", null, false);
    
    markAsDeleted(ctx, id, TABLENAME, Columns.NAME, false);
  }  
  
  protected void changeProjectsCategory(AppContext ctx, String oldCategoryId, String newCategoryId) throws Exception
  {
      updateByForeignKey(ctx, "Projects", "Category_Id", oldCategoryId, newCategoryId);
  }
  
  protected void changeDocsCategory(AppContext ctx, String oldCategoryId, String newCategoryId) throws Exception
  {
      updateByForeignKey(ctx, "Doc_Version", "Category_Id", oldCategoryId, newCategoryId);
  } 
  
  protected void changeTaskTypesCategory(AppContext ctx, String oldCategoryId, String newCategoryId) throws Exception
  {
      updateByForeignKey(ctx, "WCTask_type", "def_doc_attr_cat_id", oldCategoryId, newCategoryId, true);
  } 
  
  protected void changeAttributeReferenceCategory(AppContext ctx, String oldCategoryId, String newCategoryId) throws Exception
  {
      updateByForeignKey(ctx, "Attributes", "Reference_Category_Id", oldCategoryId, newCategoryId, true);
  }

  /**
   * This method updates all the categories that use the modified attribute.
   * @param attributeID ID of the Attribute on which we want to update the category.
   * @param attributeUpdateDetails Conditions on which we will update the category in the DB.
   * @throws SQLException in case of problems.
   */
  public static void updateCategoryUsingAttribute( AppContext ctx, String attributeID, 
                                        AttributeUpdateDetails attributeUpdateDetails) throws SQLException
  {
  /* Updating Categories which include this Attribute directly or through a referenced category.
       * The categories are touched and, if the attribute name changed, their XML is marked as dirty.
       */
      markCategoryAsDirtyFirstLevelAttribute(ctx, attributeID, attributeUpdateDetails);
      // The second pass catches categories that hold an attribute whose referenced category
      // contains the changed attribute. The first pass covers categories that hold it directly.
      markCategoryAsDirtySecondLevelAttribute(ctx, attributeID, attributeUpdateDetails);
  }



  /** The method build the SQL String which update the Categories.
   * @param selectWhereStatement Condition that has to be matched.
   * @return SQL String to modify the Categories.
   */
  private static String buildUpdateCategoryStatement( AppContext ctx, String selectWhereStatement, AttributeUpdateDetails attributeUpdateDetails)
  {
     // The formatter comes from the context and is shared, so clear() must run before building.
     // The second-level select formatter is used the same way.
     SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();  
     
     formatter.clear();
     
     formatter.setView(TABLENAME);
  
     // Every matching category gets a new last_modified. The dirty flag is set only when the
     // attribute name changed.
     formatter.addTimestampField("last_modified");
     
     // The exists subquery comes from buildSelectCatWithAttrIDFirstLevel or
     // buildSelectCatWithAttrIDSecondLevel and refers to Categories.ID, which ties it to the row
     // being updated.
     formatter.addExistsStatement(selectWhereStatement);
     
     formatter.addBooleanWhereField(false, "Deleted");

     if(attributeUpdateDetails.isNameChanged())
     { 
       formatter.addBooleanField("CategoryXMLDirty", true);
     } 
      
     return formatter.getUpdateStatement();
  }
  
  
  /** The method loads the list of categories that are using an attribute.
   * @param attributeID Id of the attribute we have to consider.
   * @return Vector with Categories.
   * @throws SQLException if problems exist.
   */
  public Vector<Category> loadCategories( AppContext ctx,
                                                String attributeID ) throws SQLException
   {
     Vector<Category> categories = new Vector<>();
     String subStatement1stLevel = buildSelectCatWithAttrIDFirstLevel(ctx, attributeID);
     loadFromResultSet(ctx, attributeID, categories, subStatement1stLevel);
     
     String subStatement2ndLevel = buildSelectCatWithAttrIDSecondLevel(ctx,  attributeID);
     loadFromResultSet(ctx, attributeID, categories, subStatement2ndLevel);
     
     return categories;
   }
  

  /** The method load Category list using a SQL String.
   * @param attributeID
   * @param categories Vector into where the Categories are loaded.
   * @param selectStatement SQL String which selects the Categories.
   * @throws SQLException if problems exist.
   */
  private void loadFromResultSet( AppContext ctx, 
                                  String attributeID,
                                  List<Category> categories, 
                                  String selectStatement) throws SQLException
  {
      // The set is seeded from the list passed in, so a second call on the same list only appends
      // categories it does not yet hold.
      String statementString = null;      
      HashSet<String>catIDs = new HashSet<>();
      
      for (Category category : categories)
      {
        catIDs.add(category.getObjectID());    
      }
      
      try
      {           
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        
        formatter.clear();
        formatter.setView(TABLENAME);   
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addExistsStatement(selectStatement);
      
        statementString = formatter.getStatement();
        try (Statement st = ctx.getConnection().createStatement();
             ResultSet rset = st.executeQuery(statementString);)
        {
          while (rset.next())
          {
             // NOTES: We do not need to fetch the layout xml in this case.
             Category category = new Category();
             // The XML column is not in the select list built by setupResultFields(formatter,
             // false), so it must not be read here.
             boolean retval = loadData(rset, category, false);
             if(retval)
             {
               // HashSet.add returns false for an ID already seen, so a category found by both the
               // first-level and the second-level query is added only once. IDs already in the
               // list on entry are skipped too.
               if(catIDs.add(category.getObjectID()))
               {
                 // We only want to insert categories that don't already exist in the list
                 category.setLoaded(true);
                 category.setModified(false);
                 categories.add(category);  
               }
             } 
          }

        }
      }
      catch (Exception ex)
      {
        _logger.logp(Level.SEVERE, "CategoryDB", "loadFromResultSet", statementString, ex); 
        throw ex;
      }   
  }
  
   /** The method build the Category selection SQL String.
   * @param attributeID Attribute to consider.
   * @return SQL String which select the categories which uses the attribute.
   */
  private static String buildSelectCatWithAttrIDFirstLevel( AppContext ctx, String attributeID)
  {
    SqlSelectFormatter selectFormatter = ctx.getSqlSelectFormatter();   
    
    selectFormatter.clear();
    
    selectFormatter.setView("Attribute_Category_Map");

    // This is a column-to-column condition that correlates the subquery with the outer Categories
    // row. Without it, EXISTS would be true for every category once any mapping exists.
    selectFormatter.addColumnWhereField("Attribute_Category_Map.Category_Id", "Categories.ID");   
    
    selectFormatter.addIdWhereField(attributeID, "Attr_Id", (short) 1);   

    selectFormatter.addBooleanWhereField(false, "Deleted");   
    
    return selectFormatter.getStatement();
  }
  
  /*
  *  Select $C where exists ( select $A, $CB, $B 
  *  where join($C,$CB) 
  *  and join($CB,$A) 
  *  and join($A,$B) 
  *  and $B=<id> ) 
  */   
  /** The method build the Attribute selection SQL String.
   * @param attrID Attribute to consider.
   * @return SQL String which selects the categories which use the attribute through a referenced category.
   */  
  private static String buildSelectCatWithAttrIDSecondLevel( AppContext ctx, String attrID)
  {  
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    
    formatter.clear();
    
    /*
      select categories_inner.*     
      FROM Attributes               
      INNER JOIN Attribute_Category_Map acm1 ON (Attributes.ID = acm1.Attr_Id)   
      INNER JOIN Categories categories_inner ON (Attributes.Reference_Category_Id = categories_inner.ID)        
      INNER JOIN Attribute_Category_Map acm2 ON (categories_inner.ID = acm2.Category_Id)              
      WHERE (acm2.Attr_Id = <id>) AND (acm1.Category_Id = Categories.ID) 

      WHERE:
        AND (Categories.Deleted = '0')
        AND (acm1.Deleted = '0')
        AND (acm2.Deleted = '0')
        AND (Attributes.Deleted = '0')
    */
    
    String ACM1 = "acm1";
    String ACM2 = "acm2";
    String CATINNER = "Categories_inner";
    
    formatter.setView("Attributes");
    
    // The chain of joins runs from an outer mapping (acm1), through an attribute that references a
    // category (Categories_inner), to that category's own mapping (acm2), which must contain the
    // attribute.
    formatter.addJoin("Attribute_Category_Map", ACM1, "Attributes.ID", ACM1+".Attr_Id", JoinField.JOIN_INNER); 
    formatter.addJoin(CategoryDB.TABLENAME, CATINNER, "Attributes.Reference_Category_Id", CATINNER+".ID", JoinField.JOIN_INNER);
    formatter.addJoin("Attribute_Category_Map", ACM2, CATINNER+".ID", ACM2+".Category_Id", JoinField.JOIN_INNER);     
    
    formatter.addIdWhereField(attrID, ACM2+".Attr_Id", (short) 1 );
    // This correlates the subquery with the outer Categories row through the outer mapping acm1.
    formatter.addColumnWhereField(ACM1+".Category_Id", CategoryDB.TABLENAME+".ID");
    formatter.addBooleanWhereField(false, CategoryDB.TABLENAME+".Deleted");   
    formatter.addBooleanWhereField(false,          ACM1+".Deleted");   
    formatter.addBooleanWhereField(false,          ACM2+".Deleted");   
    formatter.addBooleanWhereField(false, "Attributes.Deleted");
    
    return formatter.getStatement();
  }
  

  private static void markCategoryAsDirtySecondLevelAttribute(   AppContext ctx, String attributeID,
                                                    AttributeUpdateDetails attributeUpdateDetails) throws SQLException
  {
      String statementString = "";
      
      try
      {
        String selectStatement = buildSelectCatWithAttrIDSecondLevel(ctx, attributeID);
        String updateStatement = buildUpdateCategoryStatement(ctx, selectStatement, attributeUpdateDetails);

        try (Statement s = ctx.getConnection().createStatement();)
        {
           s.executeUpdate(updateStatement);
        }          
      }
      catch (SQLException ex)
      {
        _logger.logp(Level.SEVERE, null, "markCategoryAsDirtySecondLevelAttribute", statementString, ex);  
        throw ex;
      }         
  }
  
  private static void markCategoryAsDirtyFirstLevelAttribute(   AppContext ctx, String attributeID,
                                                    AttributeUpdateDetails attributeUpdateDetails) throws SQLException
  {    
      String statementString = "";   
      
      try 
      {
        String selectStatement = buildSelectCatWithAttrIDFirstLevel(ctx, attributeID);
        String updateStatement = buildUpdateCategoryStatement(ctx, selectStatement, attributeUpdateDetails);

        try (Statement s = ctx.getConnection().createStatement();)
        {
          s.executeUpdate(updateStatement);
        } 
      }
      catch (SQLException ex)
      {
        _logger.logp(Level.SEVERE, null, "markCategoryAsDirty", statementString, ex);   
        throw ex;
      } 
  }  
  
  protected void changeDocTypeAutonamingCategory(AppContext ctx, String oldCategoryId, String newCategoryId) throws Exception
  {
    /*
     Moves the autonaming entries of the old category to the new category and updates their category option.
    */    
    
    List<Triplet<String, String, Short>> newValues = new ArrayList<Triplet<String, String, Short>>();
    
    newValues.add(new Triplet(newCategoryId, "Category_Id", (short) 8));    
    // When the new value is not a category ID (for example null), the moved entries get option 2.
    // A real category ID gives option 1.
    if(!IdGenerator.isIDFormat(newCategoryId)) 
      // The new category is not a regular category ID
      newValues.add(new Triplet(Integer.toString(2), "Category_Option", (short) 6));
    else  
      // We changing to a normal Category
      newValues.add(new Triplet(Integer.toString(1), "Category_Option", (short) 6));
        
    List<Pair<String, String>> conditions = new ArrayList<Pair<String, String>>();
    
    conditions.add(new Pair(oldCategoryId, "Category_Id"));
    
    updateByConditions(ctx, "DOCTYPE_AUTONAMING", newValues, conditions, true);
    
    // This second pass only runs when the new value is not a category ID. It sets option 0 on
    // entries whose category and project are both null.
    if(!IdGenerator.isIDFormat(newCategoryId)) 
    {/*The new category is not a regular category ID:
      reset the category option of entries that have neither category nor project.
      */
     conditions.clear();
     newValues.clear();
     conditions.add(new Pair(null, "Category_Id"));
     conditions.add(new Pair(null, "Project_ID"));      
     newValues.add(new Triplet(Integer.toString(0), "Category_Option", (short) 6));     
       
     updateByConditions(ctx, "DOCTYPE_AUTONAMING", newValues, conditions, true);
    } 
  }
  
  @Override  
  public void destroy(AppContext ctx, String id) throws Exception
  {
        try
        {
            // Projects and document versions are unlinked, and the mappings are removed, only when
            // force-cascade is on. Otherwise the row delete may fail on existing references.
            if (isForceCascadeDelete(ctx))
            {
                changeProjectsCategory(ctx, id, null);
                changeDocsCategory(ctx, id, null);
                super.destroyByForeignKey(ctx, "Category_Id", id, "Attribute_Category_Map");
            }     
            destroy(ctx, id, TABLENAME);
        }
        catch(SQLException x)
        {
            // The SQLException is logged and rethrown here, so callers of destroy are told
            // that it failed.
            _logger.log(Level.SEVERE, "CategoryDB::destroy", x);  
            throw x;
        }
        finally
        {
           
        }
  } 
  
    /** 
         This method loads the category attribute map items of a category. 
         Method returns maxDisplayOrder, this value is used to add new attributes to the end of list and not messing the order.
     * @param ctx Execution context
     * @param categoryID - Category ID
     * @param attributeList List of loaded AttributeCategory, which have categoryID
     * @throws Exception 
     * @return maxDisplayOrder - display order of the last loaded attribute category
    */  
    public int loadAttributeList(AppContext ctx, String categoryID, List<AttributeCategory> attributeList) throws Exception
    {
        String statementString = "";        
        boolean retval = false;
        // The rows are ordered by display_order, so the last row loaded holds the highest value.
        // With no rows the result is 0.
        int maxDisplayOrder = 0;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();

            formatter.setView("Attribute_Category_Map");
            formatter.addIdWhereField(categoryID, "Category_Id", (short) 1);            
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addOrderByField("display_order");
            statementString = formatter.getStatement();

            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(statementString))
            {
                AttributeCategory object = null;
                AttributeCategoryDB objectDB = new AttributeCategoryDB();
                // The caller's list is emptied first, so it only ever holds this category's
                // non-deleted mappings.
                attributeList.clear();
                while (rs.next())
                {
                    object = new AttributeCategory();
                    retval = objectDB.loadData(rs, object);

                    if (retval)
                    {
                        maxDisplayOrder = object.getDisplayOrder();                      
                        
                        // The loaded mapping is marked as matching the database, so saving it
                        // later does not write it again unchanged.
                        object.successfulUpdate();
                        
                        attributeList.add(object);
                    }
                }
            }
            
            retval = true;                                         
        }
        catch(Exception ex)
        {
            _logger.log(Level.SEVERE, "CategoryDB::loadAttributeList", ex); 
            throw ex;
        }           
        
        return maxDisplayOrder;
    }  
    
    
    /**
     * This method returns the aggregated display order of the non-deleted
     * Attribute_Category_Map items of a category, or 0 if there is none.
     *
     * @param ctx  application context
     * @param categoryID category ID
     * @return aggregated display order
     * @throws java.lang.Exception
     */    
    public int loadMaxDisplayOrderForCategory(AppContext ctx, String categoryID) throws Exception
    {
        String statementString = "";      
        int retval = 0;
        
        try
        {           
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            
            formatter.setView("Attribute_Category_Map");
            formatter.addResultField("display_order", (short) 11);            
            formatter.addIdWhereField(categoryID, "Category_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");       
                                
            statementString = formatter.getStatement();
            
            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(statementString))
            {             
              if (rs.next())
              {
                 // The aggregated column is the first in the result. No matching rows leave the
                 // result at its default of 0.
                 retval = JdbcUtility.getInt(rs, 1);
              }  
            }
        }
        catch(Exception ex)
        { 
          _logger.logp(Level.SEVERE, "CategoryDB", "loadMaxDisplayOrderForCategory", statementString, ex);  
          throw ex;
        }       
        return retval;    
    }    
    
    protected void updateRecordTimestamp(AppContext ctx, String Id, Timestamp ts) throws Exception
    {
        updateRecordTimestamp(ctx, TABLENAME, Id, ts);
    }   
    
  /**
    *
    * @param ctx  application context
    * @param name Category name
    * @param base Category object to save data in
    * @return true if category was found otherwise false
    * @throws java.sql.SQLException
  */
  public boolean findByName(AppContext ctx, String name, Category base) throws SQLException
  {
      boolean retval = false;
      String statementString = "";

      // The passed object is cleared first, so when no match is found it comes back empty rather
      // than holding older data.
      base.clear();

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView(TABLENAME);
      formatter.addStringWhereField(name, Columns.NAME, (short) 1, (short) 4);
      formatter.addBooleanWhereField(false, "Deleted");

      statementString = formatter.getStatement();

      try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString))
      {
        // Only the first matching row is loaded, even when more rows match.
        if (rs.next())
        {
            retval = loadData(rs, base);

            if(retval)
            {
               base.setLoaded(true);
               base.setModified(false);
            } 
        }
      } 
      catch(SQLException ex)
      {
          _logger.log(Level.SEVERE, "CategoryDB::findByName", ex);  
          throw ex;
      }  

      // The modified flag is reset even when nothing was found.
      base.setModified(false);

      return retval;
  }
  
  public void updateLayout(AppContext ctx, String id, byte[] layoutXML) throws SQLException
  {
      SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
      
      formatter.clear();
            
      formatter.setView(TABLENAME);
      // A prepared field carries the bytes as a bind parameter. That is why linkPreparedData must
      // run on the PreparedStatement before it executes.
      formatter.addPreparedByteArrayField(Columns.CATEGORYXML, layoutXML);
      // Storing a fresh layout clears the dirty flag that attribute renames set through
      // buildUpdateCategoryStatement.
      formatter.addBooleanField(Columns.CATXMLDIRTY, false);
      formatter.addTimestampField("last_modified");      
      formatter.addIdWhereField(id, "ID");      
      try(Statement s = ctx.getConnection().createStatement();
          PreparedStatement pstmt = ctx.getConnection().prepareStatement(formatter.getUpdateStatement());)
      {
           formatter.linkPreparedData(pstmt);                
           pstmt.executeUpdate(); 
      }
      catch (SQLException e)
      {
          _logger.log(Level.SEVERE, "CategoryDB::updateLayout", e);
          throw e;
      }
  }   
 
  protected class CategoryLoadNoXmlDBFetcher implements Fetcher<AppContext, String, Category>
  {
      
    @Override
    public String getBulkIdentifier() {
        // The class name serves as the batching key, so requests made through this fetcher are
        // grouped together.
        return CategoryLoadNoXmlDBFetcher.class.getName();    
    }
    
    @Override
    public Map<String, Category> load(AppContext ctx, List<String> ids) throws Exception {
        Map<String, Category> loadedItems = new HashMap<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.setView(TABLENAME);
        // The select lists every column except the XML. loadData must therefore be called with
        // loadXML false, or it would read a column that is absent.
        setupResultFields(formatter, false);
        formatter.addIdSetWhereField(ids, "ID");

        String statementString = formatter.getStatement();
        try(Statement s = ctx.getConnection().createStatement();
          ResultSet rs = s.executeQuery(statementString))
        {
          while(rs.next())
          {
              Category base = makeItem();
              boolean retval = loadData(rs, base, false);
              if (retval)
              {
                  base.setLoaded(true);
                  base.setModified(false);
                  // The map key is read back from the row, so IDs with no matching row are simply
                  // missing from the result.
                  loadedItems.put(JdbcUtility.getID(rs,"ID"), base);
              }
          }
        }
        catch (SQLException ex)
        {
          _logger.log(Level.SEVERE, "Fetching of multiple categories failed.", ex);
          throw ex;
        }
        return loadedItems;
    }
    
  }
 
}
